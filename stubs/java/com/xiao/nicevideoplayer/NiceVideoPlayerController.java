// Stand-in for the NiceVideoPlayer library (not served by any registry): base of the controllers;
// receives the player's states and runs a one-second progress timer on the main thread.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public abstract class NiceVideoPlayerController extends FrameLayout {
    protected NiceVideoPlayer mNiceVideoPlayer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            mHandler.postDelayed(this, 1000);
        }
    };

    public NiceVideoPlayerController(Context context) {
        super(context);
    }

    protected abstract void onPlayStateChanged(int playState);

    protected abstract void updateProgress();

    protected void startUpdateProgressTimer() {
        cancelUpdateProgressTimer();
        mHandler.post(mTick);
    }

    protected void cancelUpdateProgressTimer() {
        mHandler.removeCallbacks(mTick);
    }
}
