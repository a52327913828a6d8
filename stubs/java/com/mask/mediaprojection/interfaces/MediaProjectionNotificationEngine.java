// Stand-in for the MediaProjection helper library (not served by any registry): supplies the
// notification shown while screen capture runs.
package com.mask.mediaprojection.interfaces;

import android.app.Notification;

public interface MediaProjectionNotificationEngine {
    Notification getNotification();
}
