// Stand-in for the videoeffect library (not served by any registry): a chosen filter, carried as
// its ffmpeg video filter expression.
package com.marvhong.videoeffect.helper;

public class MagicFilter {
    private final String vf;

    MagicFilter(String vf) {
        this.vf = vf;
    }

    public String getVf() {
        return vf;
    }
}
