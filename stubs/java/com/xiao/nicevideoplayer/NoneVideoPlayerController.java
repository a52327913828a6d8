// Stand-in for the NiceVideoPlayer library (not served by any registry): a controller without UI;
// subclasses react to the play states and progress ticks.
package com.xiao.nicevideoplayer;

import android.content.Context;

public class NoneVideoPlayerController extends NiceVideoPlayerController {
    public NoneVideoPlayerController(Context context) {
        super(context);
    }

    @Override
    protected void onPlayStateChanged(int playState) {
    }

    @Override
    protected void updateProgress() {
    }
}
