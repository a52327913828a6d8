/*
 * Application object that keeps itself in a static field for global access, starts LitePal and the
 * HTTP client when created, and hands out per-purpose folders under the external files folder, or
 * under internal storage when that is unavailable.
 */
package screen.mengzhu.circle;

import android.app.Application;

import org.litepal.LitePal;

import java.io.File;

import rxhttp.RxHttpPlugins;

import screen.mengzhu.circle.entity.ApiConfig;
import screen.mengzhu.circle.util.RxHttpManager;

public class App extends Application {

    /**
     * Set in onCreate; null until the application has been created.
     */
    public static App context;

    public static App getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        LitePal.initialize(this);
        RxHttpManager.init(this);
        // The system property points the app at another config server (tests, local runs).
        RxHttpPlugins.setBaseUrl(System.getProperty("app.baseUrl", ApiConfig.baseUrl));
    }

    public String getVideoPath() {
        return folder("video");
    }

    public String getDownloadPath() {
        return folder("download");
    }

    /**
     * One fixed file: each export rewrites the mask image here.
     */
    public String getCacheTempPath() {
        return new File(getCacheDir(), "mask_temp.png").getAbsolutePath();
    }

    private String folder(String name) {
        File base = getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files folder is used instead.
        File dir = new File(base != null ? base : getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
