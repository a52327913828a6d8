// Stand-in for RxHttp (not served by any registry): posts a form with OkHttp on the io scheduler and parses the JSON reply with Gson.
package rxhttp.wrapper.param;

import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rxhttp.RxHttpPlugins;

public class RxHttp extends RxHttpPlugins {

    private static final String TAG = "RxHttp";
    private static OkHttpClient client;
    private static boolean debug;

    private final String path;
    private final Map<String, String> form = new LinkedHashMap<>();

    private RxHttp(String path) {
        this.path = path;
    }

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * segmentPrint is ignored here, whereas RxHttp uses it to split long log output into pieces.
     */
    public static void setDebug(boolean debugMode, boolean segmentPrint) {
        debug = debugMode;
    }

    /**
     * Returns this single class for every form post, where RxHttp hands back its generated request
     * classes.
     */
    public static RxHttp postForm(String path) {
        return new RxHttp(path);
    }

    public RxHttp add(String key, Object value) {
        form.put(key, String.valueOf(value));
        return this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> new Gson().fromJson(execute(), type))
                .subscribeOn(Schedulers.io());
    }

    private String execute() throws IOException {
        if (!path.startsWith("http") && baseUrl == null) {
            throw new IOException("No base URL set for " + path);
        }
        String url = path.startsWith("http") ? path : baseUrl + path;
        FormBody.Builder body = new FormBody.Builder();
        form.forEach(body::add);
        if (debug) {
            Log.d(TAG, "POST " + url + " " + form);
        }
        try {
            String reply;
            synchronized (RxHttp.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
            }
            try (Response response = client.newCall(new Request.Builder().url(url).post(body.build()).build()).execute()) {
                reply = response.body().string();
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
            }
            if (debug) {
                Log.d(TAG, "Reply " + url + " " + reply);
            }
            writeCache(url, form, reply);
            return reply;
        } catch (IOException e) {
            String cached = readCache(url, form);
            if (cached == null) {
                throw e;
            }
            if (debug) {
                Log.d(TAG, "Cached reply " + url + " (" + e.getMessage() + ") " + cached);
            }
            return cached;
        }
    }
}
