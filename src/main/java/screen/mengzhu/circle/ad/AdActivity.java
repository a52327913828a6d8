/*
 * Base activity that stays registered with EventBus from onCreate to onDestroy and gives
 * subclasses video, interstitial, banner and feed ad helpers gated by AdConfig flags. Static
 * fields shared by every page record which class last asked for a video and when an interstitial
 * last ran, so the hourly throttle spans pages. A video request ends in adCloseCallBack, either at
 * once or when an ADCloseEvent arrives while curVideoClass names this class.
 */
package screen.mengzhu.circle.ad;

import android.os.Bundle;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import screen.mengzhu.circle.base.BaseActivity;

/**
 * 处理广告
 */
public abstract class AdActivity extends BaseActivity {

    /**
     * 最后请求视频广告的Class
     */
    public static String curVideoClass;
    /**
     * 默认每隔一小时展示一次广告
     */
    public static long AdDelay = 1000 * 60 * 60;
    public static long lastWatchVideo = 0;
    /**
     * Starting at zero makes the first throttle check pass, so the first page after launch may
     * request an interstitial.
     */
    public static long lastShowDialog = 0;
    public static boolean onlyOneVideo = true;
    /**
     * Set when an interstitial is requested and cleared when ADDialogCloseEvent arrives.
     */
    protected boolean isShowDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //订阅广告事件
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解绑广告事件
        EventBus.getDefault().unregister(this);
    }

    public void showVideoAd() {
        if (AdConfig.adDisable) {
            adCloseCallBack();
            return;
        }
        // Recorded before the vacation check so the matching ADCloseEvent is handled only by this
        // class; any registered instance of the same class also matches.
        curVideoClass = getClass().getName();
        // Only VACATION_HOLIDAY plays a video; other states report a close immediately, so
        // callers always get adCloseCallBack.
        if (AdConfig.vacation == AdConfig.VACATION_HOLIDAY) {
            AdManager.getInstance().setActivity(this).showVideoAdOnce();
        } else {
            adCloseCallBack();
        }
    }

    /**
     * 加载插屏广告
     */
    private void loadDialogAd() {
        // VACATION_WORKING suppresses interstitials; the flag is set only when one is really
        // requested.
        if (AdConfig.vacation == AdConfig.VACATION_WORKING) return;
        isShowDialog = true;
        AdManager.getInstance().setActivity(this).loadDialogAdNew();
    }

    /**
     * 加载Banner广告并展示
     */
    private void showBannerAd(ViewGroup bannerView) {
        AdManager.getInstance().setActivity(this).showBannerBottom(bannerView);
    }

    /**
     * @param bannerView 广告展示位
     * @param secondBannerView 第二个广告展示位，仅在vacation不为0时展示banner广告
     */
    protected void showSecondPageAd_TwoBanner(ViewGroup bannerView, ViewGroup secondBannerView) {
        if (AdConfig.adDisable) return;
        // 每隔一段时间弹广告
        if (System.currentTimeMillis() - lastShowDialog >= AdDelay) {
            lastShowDialog = System.currentTimeMillis();

            loadDialogAd();
        }

        // Banners show on every page; only the interstitial waits for the delay.
        // The second banner is shown only when vacation is nonzero.
        if (AdConfig.vacation != AdConfig.VACATION_WORKING) showBannerAd(secondBannerView);

        showBannerAd(bannerView);
    }

    /**
     * 在二级页面中应该加载插屏广告
     *
     * @param bannerView 广告展示位
     */
    protected void showSecondPage_OneBanner(ViewGroup bannerView) {
        if (AdConfig.adDisable) return;

        // 每隔一段时间弹广告
        if (System.currentTimeMillis() - lastShowDialog >= AdDelay) {
            lastShowDialog = System.currentTimeMillis();

            loadDialogAd();
        }

        showBannerAd(bannerView);
    }

    /**
     * 加载信息流广告
     */
    protected void showFeedAd(ViewGroup bannerView) {
        if (AdConfig.adDisable) return;
        AdManager.getInstance().setActivity(this).loadExpressAd(bannerView);
    }

    /**
     * 当广告关闭时执行此方法，子类可重写
     */
    protected void adCloseCallBack() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(ADCloseEvent event) {
        // Matches by class name, so only the page that requested the video runs its callback, and
        // clearing curVideoClass stops a second event from running it again.
        if (getClass().getName().equals(curVideoClass)) {
            curVideoClass = null;
            adCloseCallBack();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(ADDialogCloseEvent event) {
        if (isShowDialog) isShowDialog = false;
    }
}
