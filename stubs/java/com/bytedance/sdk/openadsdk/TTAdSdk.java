// Stand-in for the CSJ (Pangle) ad SDK (not served by any registry): never has an ad to show.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {

    private static final TTAdManager manager = new TTAdManager();
    private static TTAdConfig config;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * This stub always reports success, unlike the SDK, whose init can fail.
     */
    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        updateAdConfig(adConfig);
        callback.success();
    }

    public static void updateAdConfig(TTAdConfig adConfig) {
        config = adConfig;
        Log.i("TTAdSdk", "config appId=" + adConfig.appId + " personalized=" + adConfig.personalized);
    }

    public static boolean isInitSuccess() {
        return config != null;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
