/*
 * Starts the ad SDK and hands out its manager, building the SDK config from the app id and the
 * personalised-ads flag, which is read from and written to the app's ad_setting preferences.
 */
package screen.mengzhu.circle.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import screen.mengzhu.circle.App;

/**
 * Starts the ad SDK and keeps the personalised-ads choice (stored, on by default).
 */
public class TTAdManagerHolder {

    private static final String KEY_NOTICE = "notice";

    public static void init(TTAdSdk.InitCallback callback) {
        TTAdSdk.init(App.getContext(), config(), callback);
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static boolean getNoticeState() {
        return prefs().getBoolean(KEY_NOTICE, true);
    }

    public static void updateNotice(boolean open) {
        prefs().edit().putBoolean(KEY_NOTICE, open).apply();
        // The SDK gets a new config carrying the choice just stored, as well as the preferences.
        TTAdSdk.updateAdConfig(config());
    }

    private static TTAdConfig config() {
        return new TTAdConfig(AdConfig.getAdAppId(), getNoticeState());
    }

    private static SharedPreferences prefs() {
        // Relies on App.getContext, so it only works once the application's onCreate has run.
        return App.getContext().getSharedPreferences("ad_setting", Context.MODE_PRIVATE);
    }
}
