// Stand-in for RxHttp (not served by any registry): base URL and the reply cache used when the network fails.
package rxhttp;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import rxhttp.wrapper.cahce.CacheMode;

// RxHttp extends this class only to reach the protected settings below from its own package.
public class RxHttpPlugins {

    protected static String baseUrl;
    private static File cacheDir;
    private static long cacheMaxSize;
    private static CacheMode cacheMode;
    private static final Set<String> excludeKeys = new HashSet<>();

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static void setCache(File dir, long maxSize, CacheMode mode) {
        cacheDir = dir;
        cacheMaxSize = maxSize;
        cacheMode = mode;
    }

    public static void setExcludeCacheKeys(String... keys) {
        excludeKeys.clear();
        excludeKeys.addAll(Arrays.asList(keys));
    }

    protected static synchronized void writeCache(String url, Map<String, String> form, String body) {
        File file = cacheFile(url, form);
        if (file == null || body.length() > cacheMaxSize) {
            return;
        }
        try {
            cacheDir.mkdirs();
            Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
            File[] files = cacheDir.listFiles();
            Arrays.sort(files, Comparator.comparingLong(File::lastModified));
            long total = 0;
            for (File f : files) {
                total += f.length();
            }
            for (int i = 0; total > cacheMaxSize && i < files.length; i++) {
                total -= files[i].length();
                files[i].delete();
            }
        } catch (IOException ignored) {
        }
    }

    protected static synchronized String readCache(String url, Map<String, String> form) {
        File file = cacheFile(url, form);
        try {
            return file != null && file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static File cacheFile(String url, Map<String, String> form) {
        // Caching is on only in the failed-network mode, the one value the enum here holds, and
        // only once a directory is set; RxHttp itself offers further modes that read or write the
        // cache at other times.
        if (cacheDir == null || cacheMode != CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE) {
            return null;
        }
        StringBuilder key = new StringBuilder(url);
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (!excludeKeys.contains(e.getKey())) {
                key.append('&').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(key.toString().getBytes(StandardCharsets.UTF_8));
            return new File(cacheDir, String.format("%040x", new BigInteger(1, hash)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
