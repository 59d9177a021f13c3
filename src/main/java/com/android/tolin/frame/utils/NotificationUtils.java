/*
 * Builds notifications on the app's single default channel, creating that channel on first use on
 * Android 8 and later and naming it after the app.
 */
package com.android.tolin.frame.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class NotificationUtils {
    /**
     * Channel id shared by getNotifyManager and createNotification; both must use the same value.
     */
    private static final String CHANNEL_ID = "tolin_default";

    /**
     * The notification manager, with the app's default channel created on Android 8 and later.
     */
    public static NotificationManager getNotifyManager(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The lookup skips creation once the channel exists, so repeated calls do not rebuild it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    AppPackageUtils.getAppName(context), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return manager;
    }

    /**
     * A notification that opens contentIntent when tapped and then goes away.
     */
    public static NotificationCompat.Builder createNotification(Context context, PendingIntent contentIntent, int smallIcon, String title, String text) {
        // Called only for its side effect: the channel must exist before a notification posted on
        // CHANNEL_ID can show on Android 8 and later.
        getNotifyManager(context);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
    }
}
