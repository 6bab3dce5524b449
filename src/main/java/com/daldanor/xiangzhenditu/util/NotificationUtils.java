/*
 * Wraps a context to build the location service's notifications. The constructor creates the
 * low-importance channel on Android 8 and later. getAndroidChannelNotification returns a builder
 * on that channel, and tapping its notification opens HomeActivity.
 */
package com.daldanor.xiangzhenditu.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import com.daldanor.xiangzhenditu.HomeActivity;
import com.daldanor.xiangzhenditu.R;

/**
 * The notification of the background location service (Android 8 and later need a channel).
 */
public class NotificationUtils extends ContextWrapper {
    public static final String ANDROID_CHANNEL_ID = "com.daldanor.xiangzhenditu.location";
    public static final String ANDROID_CHANNEL_NAME = "后台定位";

    public NotificationUtils(Context base) {
        super(base);
        // Channels exist only from Android 8. Creating a channel whose id already exists leaves
        // the existing one in place, so each new wrapper reuses the same channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(ANDROID_CHANNEL_ID, ANDROID_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * A notification of the channel that opens the home screen.
     */
    public Notification.Builder getAndroidChannelNotification(String title, String text) {
        Intent intent = new Intent(this, HomeActivity.class);
        // FLAG_IMMUTABLE exists from Android 6, and newer Android versions require a mutability
        // flag on every PendingIntent.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        // Each call uses request code 0 and an equal intent, so repeated calls share one
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);
        return new Notification.Builder(getApplicationContext(), ANDROID_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
    }
}
