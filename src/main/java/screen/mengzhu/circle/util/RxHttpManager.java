/*
 * Configures RxHttp once per application with an OkHttpClient that has a file-backed cookie jar,
 * 10-second connect, read and write timeouts, debug logging and a global response cache. The
 * separate simpleClient is built at class load with none of these settings. init has to run before
 * RxHttp requests for them to use this configuration.
 */
package screen.mengzhu.circle.util;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.cookie.CookieStore;
import rxhttp.wrapper.param.RxHttp;

public class RxHttpManager {

    public static OkHttpClient simpleClient = new OkHttpClient.Builder()
            .build();

    //初始化RxHttp及全局参数
    public static void init(Application application) {
        // Cookies and the cache both live under the app's external cache directory, so clearing
        // the app cache removes saved logins as well as cached responses.
        File cookieFile = new File(application.getExternalCacheDir(), "RxHttpCookie");

        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new CookieStore(cookieFile))  //设置CookieJar管理类，保存cookie，退出应用可继续保持登录
                .connectTimeout(10, TimeUnit.SECONDS) //连接超时
                .readTimeout(10, TimeUnit.SECONDS) //读取超时
                .writeTimeout(10, TimeUnit.SECONDS) //写入超时
                .build();

        RxHttp.init(okHttpClient); //设置OkHttpClient（可选）

        //Debug模式设置（可选）
        RxHttp.setDebug(true, true);

        //全局缓存目录设置，请求前设置CacheMode才有效（可选）
        RxHttpPlugins.setCache(new File(application.getExternalCacheDir(), "RxHttpCache"),
                100000L, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);

        //生成缓存key时忽略time参数
        RxHttpPlugins.setExcludeCacheKeys("time");
    }

}
