// The host's part of running the app under Robolectric, used by the start command and the tests:
// the config server on 127.0.0.1, what the shadowed media devices report (read from the real file
// with ffprobe/ffmpeg), starting the activities the app asks for, running the main looper, and
// screenshots of what a screen shows.
package screen.mengzhu.circle.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import configserver.ConfigServer;

/**
 * Static helpers only; the private constructor keeps it from being instantiated.
 */
public final class Host {

    private Host() {
    }

    /** Starts the config server on this machine and points the app's base-URL setting at it. */
    public static ConfigServer startServer(File data) {
        ConfigServer server = ConfigServer.start(data);
        // App reads this property once, in onCreate, so it must be set before the application is
        // created.
        System.setProperty("app.baseUrl", server.baseUrl());
        return server;
    }

    /**
     * The shadow of the player created last. The media info provider below writes the video size
     * into it, so it assumes the source being prepared belongs to that player.
     */
    private static ShadowMediaPlayer lastPlayer;

    /** MediaPlayer reports each file's real duration and video size. */
    public static void useMediaFiles() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = shadow);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = pathOf(source);
            try {
                // For a sound file, ffprobe prints nothing and the split gives one empty element,
                // or the call throws. Either way the size is left unset.
                String[] wh = videoSize(path);
                if (lastPlayer != null && wh.length == 2) {
                    ReflectionHelpers.setField(lastPlayer, "videoWidth", Integer.parseInt(wh[0]));
                    ReflectionHelpers.setField(lastPlayer, "videoHeight", Integer.parseInt(wh[1]));
                }
            } catch (Exception e) {
                // no video stream: a sound file
            }
            // Preparing takes a second of looper time, so a screen that starts playing once prepared
            // does so in a bounded idle(), not inside the unbounded idle of an activity's setup.
            return new ShadowMediaPlayer.MediaInfo((int) durationMs(path), 1000);
        });
    }

    /** MediaMetadataRetriever reports the video's duration, size and a frame at each second. */
    public static void registerVideo(String path) throws Exception {
        // The path must hold a video stream. Without one, wh has a single element and wh[1]
        // throws.
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path));
        String[] wh = videoSize(path);
        long duration = durationMs(path);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(duration));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, wh[0]);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, wh[1]);
        // Frames are taken only at whole seconds strictly inside the video. A 3500 ms video gets
        // frames at 1, 2 and 3 s; a 3000 ms one gets 1 and 2; none is added at 0.
        for (long s = 1; s * 1000 < duration; s++) {
            File png = File.createTempFile("frame", ".png");
            run("ffmpeg", "-v", "error", "-y", "-ss", String.valueOf(s), "-i", path, "-frames:v", "1", png.getPath());
            // Frame times are in microseconds, so second 2 is stored at 2,000,000.
            ShadowMediaMetadataRetriever.addFrame(source, s * 1000 * 1000, BitmapFactory.decodeFile(png.getPath()));
            png.delete();
        }
    }

    /**
     * With csv=p=0, ffprobe prints "320,240", which splits into {"320", "240"}.
     */
    private static String[] videoSize(String path) throws IOException, InterruptedException {
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height", "-of", "csv=p=0", path).trim().split(",");
    }

    /** A test video made with ffmpeg: moving colour bars, a 440 Hz tone when sound is asked for. */
    public static File makeVideo(File file, int seconds, boolean sound) throws Exception {
        // Both inputs last the same number of seconds, so -shortest only keeps the tone from
        // running past the picture. The picture is 320x240 at 10 frames a second.
        if (sound) {
            run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10:duration=" + seconds,
                    "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-pix_fmt", "yuv420p",
                    "-shortest", file.getPath());
        } else {
            run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10:duration=" + seconds,
                    "-pix_fmt", "yuv420p", file.getPath());
        }
        return file;
    }

    /** A test sound made with ffmpeg: a sine tone of the given frequency. */
    public static File makeTone(File file, int hz, int seconds) throws Exception {
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=" + hz + ":duration=" + seconds,
                file.getPath());
        return file;
    }

    /**
     * ffprobe prints seconds, e.g. "3.500000", which becomes 3500; fractions of a millisecond are
     * dropped. Any failure gives 0, not an exception.
     */
    public static long durationMs(String path) {
        try {
            return (long) (Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries",
                    "format=duration", "-of", "csv=p=0", path).trim()) * 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Runs a media tool and returns what it printed; a failure throws. */
    public static String run(String... command) throws IOException, InterruptedException {
        // Error output goes to the same stream, so a failure's message ends up in the exception.
        // All of it is read before waitFor, so a full pipe cannot stall the tool.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + ": " + out);
        }
        return out;
    }

    /**
     * setup() takes the activity through create, start, resume and visible before returning it.
     */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // ButterKnife turns its click listeners back on through a post that Robolectric drops when it
        // resets the looper between tests; a device never drops it.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity the app last asked for, as the system would; null when it asked for none. */
    public static Activity startNext() throws ClassNotFoundException {
        // Each call takes the intent off the queue, so the next call returns the one after it. An
        // intent with no component gives null here as well.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        // A class that is not an Activity makes asSubclass throw.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return launch(cls, intent);
    }

    /** Runs the main looper (its clock included) until the condition holds or the time is up. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        // The timeout is wall-clock time, not looper time. Each round moves the looper clock 50 ms
        // and then sleeps 20 ms for real, so other threads can make progress. The condition is
        // checked at least once, even with a timeout of 0.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle(50);
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with false.
                return false;
            }
        }
    }

    /**
     * Runs the main looper's tasks that fall due within the next ms and moves its clock on. The number
     * of tasks is bounded: a handler that re-posts itself at once while a video plays never lets a
     * plain idle() end.
     */
    public static void idle(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        // At most 5000 tasks per call.
        for (int i = 0; i < 5000; i++) {
            Duration next = looper.getNextScheduledTaskTime();
            // A zero time means nothing is queued. Tasks due after end stay queued.
            if (next.isZero() || next.toMillis() > end) {
                break;
            }
            looper.runOneTask();
        }
        // Running tasks may already have moved the clock. The rest is added so it ends at end:
        // idle(100) at 1000 leaves it at 1100, or later if a task moved it further.
        long now = SystemClock.uptimeMillis();
        if (now < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - now));
        }
    }

    /** A step of a test or of the start run that may throw. */
    public interface Step {
        void run() throws Exception;
    }

    /** What the app's threads throw and nothing catches while the step runs; on a device each closes the app. */
    public static List<Throwable> uncaught(Step step) throws Exception {
        // The handler runs on the crashing thread while the test thread reads the list.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Only the default handler is replaced. A thread with its own handler does not report
        // here.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            step.run();
        } finally {
            // Restored even when the step throws; in that case the collected crashes are not
            // returned.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return crashes;
    }

    /** The first TextView under root (root included) that shows exactly this text; null when none does. */
    public static View findText(View root, String text) {
        // contentEquals compares characters, so styled text such as a Spanned matches as well.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Depth-first in child order, so the first match in that order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Draws what a window shows into a PNG file. */
    public static File screenshot(View root, File file) throws IOException {
        // A view not yet laid out has size 0 and is drawn at 1080x1920 instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file path must name a parent directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * DataSource keeps its string in a private field. The provider needs that string to run
     * ffprobe on it.
     */
    private static String pathOf(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return (String) f.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
