// Stand-in for the videoeffect library (not served by any registry): name, thumbnail and filter of
// each filter type.
package com.marvhong.videoeffect.helper;

public class MagicFilterFactory {
    public static int filterType2Name(MagicFilterType type) {
        return type.nameRes;
    }

    public static int filterType2Thumb(MagicFilterType type) {
        return type.thumbRes;
    }

    public static MagicFilter getFilter(MagicFilterType type) {
        return new MagicFilter(type.vf);
    }
}
