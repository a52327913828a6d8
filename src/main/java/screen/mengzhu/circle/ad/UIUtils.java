/*
 * Reads the screen width and height from the context's display metrics, and converts pixels to dp
 * by dividing by the density.
 */
package screen.mengzhu.circle.ad;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes for ad slots.
 */
public class UIUtils {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidthInPx(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        return px2dip(context, getScreenWidthInPx(context));
    }

    public static float px2dip(Context context, int px) {
        // For example, 1080 px at density 2.75 gives about 392.7 dp.
        return px / metrics(context).density;
    }
}
