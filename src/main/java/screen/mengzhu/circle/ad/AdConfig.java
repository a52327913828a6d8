/*
 * Process-wide static ad settings: the vacation mode picks which ads AdActivity and AdFragment
 * show, adDisable turns them off, and the app id and per-format code ids are kept here behind
 * getters and setters. No value is validated when set.
 */
package screen.mengzhu.circle.ad;

public class AdConfig {
    /**
     * 工作中
     */
    public static final int VACATION_WORKING = 0;
    /**
     * 假期
     */
    public static final int VACATION_HOLIDAY = 2;
    /**
     * 下班
     */
    public static final int VACATION_OFF_WORK = 1;
    public static final String AD_LOG_TAG = "广告TAG";
    private static String AD_APP_ID = "1";
    private static String SplashCodeId = "";
    private static String VideoCodeId = "";
    private static String DialogCodeId = "";
    private static String BannerCodeId = "";
    private static String BannerCodeId_600x150 = "";
    private static String FeedCodeId = "";
    /**
     * Defaults to WORKING, which in AdActivity blocks interstitials and the second banner and
     * turns each video request into an immediate close.
     */
    public static int vacation = VACATION_WORKING;
    /**
     * Checked first by the ad helpers; when true they show nothing, and video requests report a
     * close at once.
     */
    public static boolean adDisable = false;
    public static String UmengId = "YOUR_UMENG_APP_KEY";
    public static boolean isShowAd = true;

    public static String getAdAppId() {
        return AD_APP_ID;
    }

    public static String getSplashCodeId() {
        return SplashCodeId;
    }

    public static String getVideoCodeId() {
        return VideoCodeId;
    }

    public static String getDialogCodeId() {
        return DialogCodeId;
    }

    public static String getBannerCodeId() {
        return BannerCodeId;
    }

    public static void setAdAppId(String adAppId) {
        AD_APP_ID = adAppId;
    }

    public static void setSplashCodeId(String CodeId) {
        SplashCodeId = CodeId;
    }

    public static void setVideoCodeId(String CodeId) {
        VideoCodeId = CodeId;
    }

    public static void setDialogCodeId(String CodeId) {
        DialogCodeId = CodeId;
    }

    public static void setBannerCodeId(String CodeId) {
        BannerCodeId = CodeId;
    }

    public static String getBannerCodeId_600x150() {
        return BannerCodeId_600x150;
    }

    public static void setBannerCodeId_600x150(String bannerCodeId_600x150) {
        BannerCodeId_600x150 = bannerCodeId_600x150;
    }

    public static String getFeedCodeId() {
        return FeedCodeId;
    }

    public static void setFeedCodeId(String feedCodeId) {
        FeedCodeId = feedCodeId;
    }

}
