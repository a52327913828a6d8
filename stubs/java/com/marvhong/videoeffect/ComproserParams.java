// Stand-in for the videoeffect library (not served by any registry): what an export reads (source,
// filter) and writes (destination).
package com.marvhong.videoeffect;

import com.marvhong.videoeffect.helper.MagicFilter;

public class ComproserParams {
    private final String srcPath;
    private final MagicFilter filter;
    private String destPath;

    public ComproserParams(String srcPath, MagicFilter filter) {
        this.srcPath = srcPath;
        this.filter = filter;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public MagicFilter getFilter() {
        return filter;
    }

    public String getDestPath() {
        return destPath;
    }

    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }
}
