// Stand-in for the NiceVideoPlayer library (not served by any registry): a controller showing the
// title and a full-screen button; a tap pauses or resumes the player.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class TxVideoPlayerController extends NiceVideoPlayerController {
    private final TextView mTitle;

    public TxVideoPlayerController(Context context) {
        super(context);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setPadding(24, 24, 24, 24);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        TextView fullScreen = new TextView(context);
        fullScreen.setText("全屏");
        fullScreen.setTextColor(Color.WHITE);
        fullScreen.setPadding(24, 24, 24, 24);
        fullScreen.setOnClickListener(v -> {
            if (mNiceVideoPlayer != null && !mNiceVideoPlayer.exitFullScreen()) {
                mNiceVideoPlayer.enterFullScreen();
            }
        });
        addView(fullScreen, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setOnClickListener(v -> {
            if (mNiceVideoPlayer == null) {
                return;
            }
            if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
                mNiceVideoPlayer.pause();
            } else {
                mNiceVideoPlayer.restart();
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Empty here, where the library's controller swaps its loading, play and error views on each
     * state; updateProgress below likewise moves no seek bar.
     */
    @Override
    protected void onPlayStateChanged(int playState) {
    }

    @Override
    protected void updateProgress() {
    }
}
