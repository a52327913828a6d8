/*
 * Runs the app's launch screen, which fetches remote ad settings and then either shows a
 * full-screen splash ad or goes straight to MainActivity. init picks one of two server requests,
 * queryAdMethod or initAdConfig, and each writes its results into static fields on AdConfig and
 * AdActivity for later screens. Both requests end in showMain, which waits 500 ms and then, if ads
 * are still enabled, starts analytics and the ad SDK and calls loadSplashAd. A load failure, a
 * render failure or the ad closing all lead to goToMainActivity. The loadCount field is one retry
 * counter shared by both requests.
 */
package screen.mengzhu.circle.activty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.ResourceObserver;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;

import screen.mengzhu.circle.MainActivity;
import screen.mengzhu.circle.R;
import screen.mengzhu.circle.ad.AdActivity;
import screen.mengzhu.circle.ad.AdConfig;
import screen.mengzhu.circle.ad.TTAdManagerHolder;
import screen.mengzhu.circle.ad.UIUtils;
import screen.mengzhu.circle.base.BaseActivity;
import screen.mengzhu.circle.entity.AdConfigModel;

/**
 * 开屏广告展示
 */
public class LauncherActivity extends BaseActivity {

    /**
     * Filled by LauncherActivity_ViewBinding; it holds the splash ad view and is made visible only
     * once an ad has rendered.
     */
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;
    //开屏广告加载发生超时但是sdk没有及时回调结果的时候，做的一层保护。
    private static final int AD_TIME_OUT = 3500;
    /**
     * Counts request attempts for the retry rule in onError: first error 1→2 and retry, second 2→3
     * and retry, third sees 3 > 2 and gives up, so at most three requests are sent.
     */
    private int loadCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so these calls come
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        // A launcher intent with FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was only
        // brought forward, so this screen closes at once instead of running the splash flow again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Resets static ad state kept on AdActivity so that values left from an earlier run in the
        // same process do not carry over into this session.
        AdActivity.lastWatchVideo = 0;
        AdActivity.lastShowDialog = 0;
        AdActivity.onlyOneVideo = true;
        // With no usable stored ad app id (the string "1") or no splash code id, queryAdMethod
        // fetches with a fixed key and fills every code id. Otherwise initAdConfig queries by the
        // stored app id and only updates the flags.
        if ("1".equals(AdConfig.getAdAppId()) || TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            queryAdMethod();
        } else {
            initAdConfig();
        }
    }

    //初始化友盟统计信息
    private void initUmeng() {
        // Starts analytics with the key from AdConfig and the build's channel string, as a phone
        // device, with an empty push secret.
        UMConfigure.init(this, AdConfig.UmengId, getString(R.string.channel),
                UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    @Override
    public void finish() {
        // The zero transition runs on every finish, including the early exit in init and the
        // hand-off in goToMainActivity, so leaving this screen has no exit animation.
        super.finish();
        //表示没有使用过渡动画
        overridePendingTransition(0, 0);
    }

    private void showMain() {
        // Without a splash code id no ad can be requested, so ads are turned off before the
        // delayed check reads the flag.
        if (TextUtils.isEmpty(AdConfig.getSplashCodeId()))
            AdConfig.adDisable = true;
        // Handler() binds to the calling thread's looper, which is the main thread here because
        // both requests deliver results through RxLife.toMain.
        new Handler().postDelayed(() -> {
            if (!AdConfig.adDisable) {
                //初始化广告
                initUmeng();
                Log.i("广告TAG", "开始初始化");
                // Skips a second SDK initialisation when the SDK is already up in this process and
                // goes directly to loading the ad.
                if (TTAdSdk.isInitSuccess()) {
                    Log.i("广告TAG", "初始化成功1");
                    loadSplashAd();
                } else {
                    TTAdManagerHolder.init(new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                            Log.i("广告TAG", "初始化成功");
                            loadSplashAd();
                        }

                        @Override
                        public void fail(int code, String msg) {
                            Log.i("广告TAG", "初始化失败");
                            // Setting the shared flag tells later screens that reading
                            // AdConfig.adDisable that ads are unavailable, not just this splash.
                            AdConfig.adDisable = true;
                            goToMainActivity();
                        }
                    });
                }
            } else
                goToMainActivity();
        }, 500);
    }

    //初始化广告
    private void queryAdMethod() {
        // Posts a form with a fixed key. RxLife.toMain delivers callbacks on the main thread and
        // ties the subscription to this activity's lifecycle.
        RxHttp.postForm("api/queryConfigByKey")
                .add("key", "screen.idit.recording")
                .asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        // Only a code of 200 with a non-null map updates the stored app id and the
                        // five ad code ids, each taken from its own key of the map.
                        if (adConfigModel.getCode() == 200) {
                            Map<String, String> obj = adConfigModel.getObj();
                            if (obj != null) {
                                AdConfig.setAdAppId(obj.get("appName"));
                                AdConfig.setSplashCodeId(obj.get("huawei"));
                                AdConfig.setVideoCodeId(obj.get("vivo"));
                                AdConfig.setDialogCodeId(obj.get("xiaomi"));
                                AdConfig.setBannerCodeId(obj.get("oppo"));
                                AdConfig.setFeedCodeId(obj.get("three"));
                                String channel = getString(R.string.channel);
                                // Ad on/off rule. If closeAd is -1, ads are off when the map's
                                // value under this channel's name equals "1.1", ignoring case.
                                // Otherwise two specific channel names use closeAd == 1, and every
                                // other channel uses the "1.1" check. Example: channel "x",
                                // closeAd 0, map x="1.1" gives ads off.
                                if (adConfigModel.getCloseAd() == -1)
                                    AdConfig.adDisable = "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                                else {
                                    if ("huawei".equals(channel) || "vivo".equals(channel))
                                        AdConfig.adDisable = adConfigModel.getCloseAd() == 1;
                                    else
                                        AdConfig.adDisable = "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                                }
                                // Later checks override earlier ones. The mode starts from the
                                // model, status "0" forces VACATION_WORKING, and then a value of
                                // "1" or "2" under a separate key forces VACATION_OFF_WORK or
                                // VACATION_HOLIDAY.
                                AdConfig.vacation = adConfigModel.getVacation();
                                String status = obj.get("status");
                                if ("0".equals(status)) {
                                    AdConfig.vacation = AdConfig.VACATION_WORKING;
                                }
                                String meizu = obj.get("meizu");
                                if ("1".equals(meizu)) {
                                    AdConfig.vacation = AdConfig.VACATION_OFF_WORK;
                                } else if ("2".equals(meizu)) {
                                    AdConfig.vacation = AdConfig.VACATION_HOLIDAY;
                                }
                                String baidu = obj.get("baidu");
                                if (!TextUtils.isEmpty(baidu)) {
                                    try {
                                        // The value is read as minutes and stored as milliseconds,
                                        // for example "5" gives 5 * 60 * 1000 = 300000. A
                                        // non-numeric value is logged and leaves AdDelay
                                        // unchanged.
                                        AdActivity.AdDelay = Integer.parseInt(baidu) * 60 * 1000;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // With no map or a non-200 code, only closeAd == 1 decides, and
                                // the vacation, delay and code ids keep their previous values.
                                AdConfig.adDisable = adConfigModel.getCloseAd() == 1;
                            }
                        } else {
                            AdConfig.adDisable = adConfigModel.getCloseAd() == 1;
                        }
                        // showMain runs whatever the response held, so the screen always moves on
                        // after a reply.
                        showMain();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Retries by starting a fresh request, and after the attempt limit on
                        // loadCount it continues with whatever settings are already stored.
                        if (loadCount > 2) {
                            showMain();
                        } else {
                            loadCount++;
                            queryAdMethod();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //初始化广告参数
    private void initAdConfig() {
        // Sends the same request as queryAdMethod but keyed by the stored ad app id, and it never
        // changes the ad code ids.
        RxHttp.postForm("api/queryConfigByKey")
                .add("key", AdConfig.getAdAppId())
                .asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        if (adConfigModel.getCode() == 200) {
                            Map<String, String> obj = adConfigModel.getObj();
                            if (obj != null) {
                                String status = obj.get("status");
                                // Status "0" together with a "1.1" value for this channel turns
                                // ads off without looking at closeAd. Any other case falls back to
                                // the same channel rule used in queryAdMethod.
                                if ("0".equals(status) && "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)))) {
                                    AdConfig.adDisable = true;
                                } else {
                                    String channel = getString(R.string.channel);
                                    if (adConfigModel.getCloseAd() == -1)
                                        AdConfig.adDisable = "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                                    else {
                                        if ("huawei".equals(channel) || "vivo".equals(channel))
                                            AdConfig.adDisable = adConfigModel.getCloseAd() == 1;
                                        else
                                            AdConfig.adDisable = "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                                    }
                                }
                                // Vacation and delay are set exactly as in queryAdMethod. status
                                // was read above and is reused here.
                                AdConfig.vacation = adConfigModel.getVacation();
                                if ("0".equals(status)) {
                                    AdConfig.vacation = AdConfig.VACATION_WORKING;
                                }
                                String meizu = obj.get("meizu");
                                if ("1".equals(meizu)) {
                                    AdConfig.vacation = AdConfig.VACATION_OFF_WORK;
                                } else if ("2".equals(meizu)) {
                                    AdConfig.vacation = AdConfig.VACATION_HOLIDAY;
                                }
                                String baidu = obj.get("baidu");
                                if (!TextUtils.isEmpty(baidu)) {
                                    try {
                                        AdActivity.AdDelay = Integer.parseInt(baidu) * 60 * 1000;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                AdConfig.adDisable = adConfigModel.getCloseAd() == 1;
                            }
                        } else {
                            AdConfig.adDisable = adConfigModel.getCloseAd() == 1;
                        }
                        showMain();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Same retry rule as queryAdMethod and the same shared loadCount, so
                        // errors across both requests count together.
                        if (loadCount > 2) {
                            showMain();
                        } else {
                            loadCount++;
                            initAdConfig();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 加载开屏广告
     */
    final void loadSplashAd() {
        //宽高为实际需要展示的View大小，单位为dp
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        // The express size is given in dp (screen width in dp, and height converted from px) and
        // the image size in raw pixels. Both describe the full screen.
        int widthPixels = UIUtils.getScreenWidthInPx(this);
        int heightPixels = UIUtils.getScreenHeight(this);
        float expectExpressWidth = UIUtils.getScreenWidthDp(this);
        float expectExpressHeight = UIUtils.px2dip(this, heightPixels);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getSplashCodeId())
                .setExpressViewAcceptedSize(expectExpressWidth, expectExpressHeight)
                .setImageAcceptedSize(widthPixels, heightPixels)
                .build();
        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        TTAdManagerHolder.get().createAdNative(this).loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            // Nothing is shown on load. Display waits for onSplashRenderSuccess, and load errors
            // go to onSplashLoadFail.
            @Override
            public void onSplashLoadSuccess() {
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                // If no ad loads within AD_TIME_OUT, the user goes on to the main screen.
                goToMainActivity();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                if (ad == null) {
                    return;
                }
                //获取SplashView
                mSplashContainer.setVisibility(View.VISIBLE);
                // The ad draws into the bound container. Of its callbacks, only close moves on;
                // show and click only log.
                ad.showSplashView(mSplashContainer);
                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                        // Every close type, whether skipped or finished, leads to the same
                        // hand-off.
                        goToMainActivity();
                    }
                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                goToMainActivity();
            }
        }, AD_TIME_OUT);
    }

    /**
     * 跳转到主页面
     */
    final void goToMainActivity() {
        // Clears the container so the ad view is released, and the null check covers a field
        // already nulled by unbind. finish removes this screen so Back from MainActivity does not
        // return to it.
        startActivity(new Intent(this, MainActivity.class));
        if (mSplashContainer != null)
            mSplashContainer.removeAllViews();
        finish();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_launcher;
    }
}
