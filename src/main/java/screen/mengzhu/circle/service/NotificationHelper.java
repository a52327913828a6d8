/*
 * Keeps one lazily created shared instance. Its createSystem method first registers a
 * low-importance channel on Android O and later, then returns a builder already tied to that
 * channel, with the play icon and the app name as title, which the caller finishes and posts.
 */
package screen.mengzhu.circle.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import screen.mengzhu.circle.App;
import screen.mengzhu.circle.R;

/**
 * Builds the notifications of the screen-recording service.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "screen_record";
    private static NotificationHelper instance;

    /**
     * Synchronized, so two threads racing on the first call still share one instance.
     */
    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    public NotificationCompat.Builder createSystem() {
        App app = App.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = app.getSystemService(NotificationManager.class);
            // Creating a channel whose id already exists does not add a second channel, so every
            // call may safely repeat this step.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    app.getString(R.string.service_start), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(app, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_play)
                .setContentTitle(app.getString(R.string.app_name));
    }
}
