/*
 * Singleton that asks the ad SDK for ads on behalf of the activity last set and shows them in it.
 * Callers set the activity, then request a rewarded video, a full-screen interstitial, or a banner
 * or feed ad placed into a container. The video results arrive only as EventBus events, so callers
 * continue from their event handlers rather than from a return value.
 */
package screen.mengzhu.circle.ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Loads and shows the ads of AdActivity / AdFragment. A video ad always ends in ADCloseEvent and
 * an interstitial in ADDialogCloseEvent, whether it was shown, failed or skipped.
 */
public class AdManager {

    private static AdManager instance;
    /**
     * Shared by every caller of the singleton; it must be set before any load, as both the SDK
     * native object and the shown ad use it.
     */
    private Activity activity;

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public AdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * A new TTAdNative is created for each request from the activity set at that moment.
     */
    private TTAdNative adNative() {
        return TTAdManagerHolder.get().createAdNative(activity);
    }

    private static AdSlot slot(String codeId, float widthDp) {
        // Width in dp for express views; the video requests pass 0.
        return new AdSlot.Builder().setCodeId(codeId).setExpressViewAcceptedSize(widthDp, 0).build();
    }

    /**
     * With onlyOneVideo on, a video plays at most once per AdDelay; the other requests are
     * answered with a close at once.
     */
    public void showVideoAdOnce() {
        // AdDelay is compared with a difference of currentTimeMillis values, so it is in
        // milliseconds: with 60000, a request 30 s after the last video load is closed at once.
        if (AdActivity.onlyOneVideo
                && System.currentTimeMillis() - AdActivity.lastWatchVideo < AdActivity.AdDelay) {
            EventBus.getDefault().post(new ADCloseEvent());
            return;
        }
        // Copied now so the ad is shown in the activity that asked, even if setActivity is called
        // again before the load returns.
        Activity host = activity;
        adNative().loadRewardVideoAd(slot(AdConfig.getVideoCodeId(), 0), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.i(AdConfig.AD_LOG_TAG, "video ad: " + code + " " + msg);
                EventBus.getDefault().post(new ADCloseEvent());
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Stamped when the ad loads, not when it closes; this starts the AdDelay window.
                AdActivity.lastWatchVideo = System.currentTimeMillis();
                ad.setRewardAdInteractionListener(() -> EventBus.getDefault().post(new ADCloseEvent()));
                ad.showRewardVideoAd(host);
            }
        });
    }

    public void loadDialogAdNew() {
        // Copied for the same reason as in showVideoAdOnce.
        Activity host = activity;
        adNative().loadFullScreenVideoAd(slot(AdConfig.getDialogCodeId(), 0), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.i(AdConfig.AD_LOG_TAG, "interstitial: " + code + " " + msg);
                EventBus.getDefault().post(new ADDialogCloseEvent());
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.setFullScreenVideoAdInteractionListener(() -> EventBus.getDefault().post(new ADDialogCloseEvent()));
                ad.showFullScreenVideoAd(host);
            }
        });
    }

    public void showBannerBottom(ViewGroup container) {
        if (container != null) {
            // The banner is as wide as the screen, in dp.
            adNative().loadBannerExpressAd(slot(AdConfig.getBannerCodeId(), UIUtils.getScreenWidthDp(activity)), expressListener(container));
        }
    }

    public void loadExpressAd(ViewGroup container) {
        if (container != null) {
            adNative().loadNativeExpressAd(slot(AdConfig.getFeedCodeId(), UIUtils.getScreenWidthDp(activity)), expressListener(container));
        }
    }

    private static TTAdNative.NativeExpressAdListener expressListener(ViewGroup container) {
        return new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Failures are only logged; the container keeps what it showed before.
                Log.i(AdConfig.AD_LOG_TAG, "express ad: " + code + " " + msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad is used, replacing whatever the container held; an empty or
                // null list leaves the container unchanged.
                if (ads != null && !ads.isEmpty()) {
                    container.removeAllViews();
                    container.addView(ads.get(0).getExpressAdView());
                }
            }
        };
    }
}
