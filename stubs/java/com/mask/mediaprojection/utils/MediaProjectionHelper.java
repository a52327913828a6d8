// Stand-in for the MediaProjection helper library (not served by any registry). Screen capture is
// a device, so this is plain: it asks for the system's capture permission, then draws the
// activity's window into PNG frames a few times a second and encodes them to mp4 with ffmpeg
// (through the RxFFmpeg stand-in). No sound is recorded.
package com.mask.mediaprojection.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mask.mediaprojection.interfaces.MediaProjectionNotificationEngine;
import com.mask.mediaprojection.interfaces.MediaRecorderCallback;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * No MediaProjection or virtual display is ever made here. createVirtualDisplay keeps only whether
 * the user granted capture, as the granted flag that startMediaRecorder checks. Its portrait and
 * audio arguments, and startMediaRecorder's audio argument, are ignored. Frames come from the
 * shared main-thread capture loop and go through the single writer thread, and that thread also
 * runs the encode on stop.
 */
public class MediaProjectionHelper {
    // Request code of the capture-permission activity; its result goes to createVirtualDisplay.
    private static final int REQUEST_CODE = 10086;
    private static final int NOTIFICATION_ID = 10086;
    private static final int FPS = 5;
    private static final MediaProjectionHelper INSTANCE = new MediaProjectionHelper();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "screen-frames");
        t.setDaemon(true);
        return t;
    });
    private final Runnable capture = this::captureFrame;
    private MediaProjectionNotificationEngine notificationEngine;
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private Context appContext;
    private MediaRecorderCallback callback;
    private boolean granted;
    private boolean recording;
    private File frameDir;
    private int frameCount;
    private int width;
    private int height;

    public static MediaProjectionHelper getInstance() {
        return INSTANCE;
    }

    public void setNotificationEngine(MediaProjectionNotificationEngine engine) {
        notificationEngine = engine;
    }

    /**
     * The engine's notification is only posted through NotificationManager, and stopService
     * cancels it; no service is started, despite the method names.
     */
    public void startService(Activity a) {
        if (a == null) return;
        activity = new WeakReference<>(a);
        appContext = a.getApplicationContext();
        if (notificationEngine != null) {
            notificationManager().notify(NOTIFICATION_ID, notificationEngine.getNotification());
        }
        MediaProjectionManager manager = (MediaProjectionManager) a.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        a.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    public void createVirtualDisplay(int requestCode, int resultCode, Intent data, boolean portrait, boolean audio) {
        granted = requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null;
    }

    public void startMediaRecorder(boolean audio, MediaRecorderCallback cb) {
        callback = cb;
        if (!granted || recording || activity.get() == null) return;
        recording = true;
        frameDir = new File(appContext.getCacheDir(), "screen_frames_" + System.currentTimeMillis());
        frameDir.mkdirs();
        frameCount = 0;
        width = 0;
        height = 0;
        main.post(capture);
    }

    private void captureFrame() {
        Activity a = activity.get();
        if (!recording || a == null) return;
        View decor = a.getWindow().getDecorView();
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            if (width == 0) {
                width = decor.getWidth();
                height = decor.getHeight();
            }
            // Every frame keeps the first frame's size, so a turned screen is scaled into it.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(width / (float) decor.getWidth(), height / (float) decor.getHeight());
            decor.draw(canvas);
            File file = new File(frameDir, String.format(Locale.US, "%05d.png", frameCount++));
            writer.execute(() -> {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException ignored) {
                }
                bitmap.recycle();
            });
        }
        main.postDelayed(capture, 1000 / FPS);
    }

    public void stopMediaRecorder() {
        if (!recording) return;
        recording = false;
        main.removeCallbacks(capture);
        MediaRecorderCallback cb = callback;
        File dir = frameDir;
        int count = frameCount;
        File out = new File(appContext.getCacheDir(), "screen_" + System.currentTimeMillis() + ".mp4");
        if (cb != null) cb.onstop();
        writer.execute(() -> {
            if (count == 0) {
                deleteDir(dir);
                main.post(() -> {
                    if (cb != null) cb.onFail();
                });
                return;
            }
            String[] command = new RxFFmpegCommandList()
                    .append("-framerate").append(String.valueOf(FPS))
                    .append("-i").append(new File(dir, "%05d.png").getPath())
                    .append("-pix_fmt").append("yuv420p")
                    .append("-vf").append("scale=trunc(iw/2)*2:trunc(ih/2)*2")
                    .append(out.getPath())
                    .build();
            RxFFmpegInvoke.getInstance().runCommandRxJava(command).subscribe(new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    deleteDir(dir);
                    if (cb != null) cb.onSuccess(out);
                }

                @Override
                public void onProgress(int progress, long progressTime) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(String message) {
                    deleteDir(dir);
                    out.delete();
                    if (cb != null) cb.onFail();
                }
            });
        });
    }

    // Stopping from a screen that is going away drops the frames: no one is left to take them.
    public void stopService(Activity a) {
        granted = false;
        if (appContext != null) notificationManager().cancel(NOTIFICATION_ID);
        if (a == null || a.isFinishing() || a.isChangingConfigurations()) {
            if (!recording) return;
            recording = false;
            main.removeCallbacks(capture);
            File dir = frameDir;
            writer.execute(() -> deleteDir(dir));
        } else {
            stopMediaRecorder();
        }
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) f.delete();
        }
        dir.delete();
    }
}
