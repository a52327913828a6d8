// Stand-in for the Umeng analytics SDK (not served by any registry): logs, sends nothing.
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i("MobclickAgent", "page collection " + mode);
    }
}
