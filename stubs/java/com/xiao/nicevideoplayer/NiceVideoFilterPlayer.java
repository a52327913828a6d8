// Stand-in for the NiceVideoPlayer library's filter player (not served by any registry): plays
// like NiceVideoPlayer and keeps the chosen filter for the export; the preview is not filtered.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.util.AttributeSet;

import com.marvhong.videoeffect.ComproserParams;
import com.marvhong.videoeffect.helper.MagicFilter;
import com.marvhong.videoeffect.helper.MagicFilterFactory;
import com.marvhong.videoeffect.helper.MagicFilterType;

public class NiceVideoFilterPlayer extends NiceVideoPlayer {
    private MagicFilter mFilter = MagicFilterFactory.getFilter(MagicFilterType.NONE);

    public NiceVideoFilterPlayer(Context context) {
        super(context);
    }

    public NiceVideoFilterPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFilter(MagicFilter filter) {
        mFilter = filter;
    }

    public ComproserParams getComproserParams() {
        return new ComproserParams(getUrl(), mFilter);
    }
}
