// Stand-in for the NiceVideoPlayer library (not served by any registry): time formatting.
package com.xiao.nicevideoplayer;

import java.util.Locale;

public class NiceUtil {
    public static String formatTime(long milliseconds) {
        long total = Math.max(milliseconds, 0) / 1000;
        long h = total / 3600;
        long m = total / 60 % 60;
        long s = total % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
