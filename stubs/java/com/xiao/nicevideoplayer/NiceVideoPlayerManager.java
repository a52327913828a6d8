// Stand-in for the NiceVideoPlayer library (not served by any registry): remembers the player last
// started so a screen can release it.
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {
    private static final NiceVideoPlayerManager INSTANCE = new NiceVideoPlayerManager();
    private NiceVideoPlayer mPlayer;

    public static NiceVideoPlayerManager instance() {
        return INSTANCE;
    }

    void setCurrentNiceVideoPlayer(NiceVideoPlayer player) {
        mPlayer = player;
    }

    void forget(NiceVideoPlayer player) {
        if (mPlayer == player) {
            mPlayer = null;
        }
    }

    public void releaseNiceVideoPlayer() {
        if (mPlayer != null) {
            mPlayer.release();
        }
    }
}
