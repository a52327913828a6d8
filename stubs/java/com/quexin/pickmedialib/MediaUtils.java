// Stand-in for the PickMediaLib library (not served by any registry): media scan and time labels.
package com.quexin.pickmedialib;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.util.Locale;

public class MediaUtils {

    public static void refreshSystemMedia(Context context, String path) {
        if (context != null && path != null) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }

    public static String updateTime2(int millis) {
        return updateTime2((long) millis);
    }

    public static String updateTime2(long millis) {
        long s = Math.max(0, millis) / 1000;
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
