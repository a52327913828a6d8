// Stand-in for the NiceVideoPlayer library (not served by any registry): a FrameLayout that plays
// one source with android.media.MediaPlayer on a TextureView and reports play states to its controller.
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * Plays through android.media.MediaPlayer only, whatever setPlayerType is given, and has no
 * tiny-window mode. Every state change goes through setState to the controller. STATE_SIZE_KNOWN
 * is only reported to the controller through report, never stored in mState, so checks on mState
 * never see it.
 */
public class NiceVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int TYPE_NATIVE = 222;
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;
    public static final int STATE_SIZE_KNOWN = 8;

    private final AudioManager mAudioManager;
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private NiceVideoPlayerController mController;
    private String mUrl;
    private Map<String, String> mHeaders;
    private int mState = STATE_IDLE;
    private boolean mFullScreen;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        setBackgroundColor(Color.BLACK);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayerType(int playerType) {
        // Only the MediaPlayer type exists here.
    }

    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    public void setUpStart(String url) {
        setUp(url, null);
        start();
    }

    public void setController(NiceVideoPlayerController controller) {
        if (mController != null) {
            mController.cancelUpdateProgressTimer();
            removeView(mController);
        }
        mController = controller;
        controller.mNiceVideoPlayer = this;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Unlike the library, this neither requests audio focus nor seeks to a saved play position
     * once prepared.
     */
    public void start() {
        if (mState != STATE_IDLE || mUrl == null) {
            return;
        }
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        MediaPlayer mp = new MediaPlayer();
        mMediaPlayer = mp;
        mp.setOnPreparedListener(p -> {
            setState(STATE_PREPARED);
            p.start();
            setState(STATE_PLAYING);
            if (p.getVideoWidth() > 0 && p.getVideoHeight() > 0) {
                report(STATE_SIZE_KNOWN);
            }
        });
        mp.setOnVideoSizeChangedListener((p, w, h) -> {
            if (w > 0 && h > 0 && mState >= STATE_PREPARED) {
                report(STATE_SIZE_KNOWN);
            }
        });
        mp.setOnCompletionListener(p -> setState(STATE_COMPLETED));
        mp.setOnErrorListener((p, what, extra) -> {
            setState(STATE_ERROR);
            return true;
        });
        mp.setOnInfoListener((p, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                if (mState == STATE_PLAYING) {
                    setState(STATE_BUFFERING_PLAYING);
                } else if (mState == STATE_PAUSED) {
                    setState(STATE_BUFFERING_PAUSED);
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (mState == STATE_BUFFERING_PLAYING) {
                    setState(STATE_PLAYING);
                } else if (mState == STATE_BUFFERING_PAUSED) {
                    setState(STATE_PAUSED);
                }
            }
            return true;
        });
        if (mSurface != null) {
            mp.setSurface(mSurface);
        }
        try {
            if (mHeaders == null) {
                mp.setDataSource(mUrl);
            } else {
                mp.setDataSource(getContext(), Uri.parse(mUrl), mHeaders);
            }
            setState(STATE_PREPARING);
            mp.prepareAsync();
        } catch (Exception e) {
            setState(STATE_ERROR);
        }
    }

    public void restart() {
        if (mState == STATE_PAUSED || mState == STATE_COMPLETED) {
            mMediaPlayer.start();
            setState(STATE_PLAYING);
        } else if (mState == STATE_BUFFERING_PAUSED) {
            mMediaPlayer.start();
            setState(STATE_BUFFERING_PLAYING);
        } else if (mState == STATE_ERROR || mState == STATE_IDLE) {
            releasePlayer();
            start();
        }
    }

    public void pause() {
        if (mState == STATE_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED);
        } else if (mState == STATE_BUFFERING_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_BUFFERING_PAUSED);
        }
    }

    public void seekTo(long pos) {
        if (hasMedia()) {
            mMediaPlayer.seekTo((int) pos);
        }
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    public boolean isBufferingPlaying() {
        return mState == STATE_BUFFERING_PLAYING;
    }

    public boolean isBufferingPaused() {
        return mState == STATE_BUFFERING_PAUSED;
    }

    // Full screen here turns the screen to landscape; the view stays where it is.
    public void enterFullScreen() {
        if (!mFullScreen) {
            mFullScreen = true;
            orient(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    public boolean exitFullScreen() {
        if (!mFullScreen) {
            return false;
        }
        mFullScreen = false;
        orient(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return true;
    }

    private void orient(int orientation) {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Activity) {
            ((Activity) c).setRequestedOrientation(orientation);
        }
    }

    public long getDuration() {
        return hasMedia() ? mMediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return hasMedia() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getVideoWidth() {
        return mMediaPlayer != null && mState != STATE_ERROR ? mMediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mMediaPlayer != null && mState != STATE_ERROR ? mMediaPlayer.getVideoHeight() : 0;
    }

    public int getMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * Unlike the library's release, this leaves full screen, and the landscape orientation it
     * asked for, as they are, and does not reset the controller.
     */
    public void release() {
        releasePlayer();
        if (mController != null) {
            mController.cancelUpdateProgressTimer();
        }
        NiceVideoPlayerManager.instance().forget(this);
    }

    String getUrl() {
        return mUrl;
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mState = STATE_IDLE;
    }

    private boolean hasMedia() {
        return mMediaPlayer != null && mState >= STATE_PREPARED;
    }

    private void setState(int state) {
        mState = state;
        report(state);
    }

    private void report(int state) {
        if (mController != null) {
            mController.onPlayStateChanged(state);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        mSurface = new Surface(texture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
