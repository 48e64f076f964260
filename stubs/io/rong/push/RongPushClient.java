/*
 * Shows a push as a notification under one fixed tag, with the push id's hash code as its id (0
 * for a null id), so a repeated push id replaces the earlier notification. Shown ids are kept in a
 * synchronized set that clearAllNotifications cancels and then empties.
 */
package io.rong.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for RongCloud push's RongPushClient: shows a push as a system notification (the app's
 * name over the push content) whose click goes to the app's PushMessageReceiver, and clears the
 * notifications it showed.
 */
public class RongPushClient {
    private static final String CHANNEL_ID = "rong_push";
    private static final String NOTIFICATION_TAG = "rong_push";
    private static final Set<Integer> shown = new LinkedHashSet<>();

    public static void sendNotification(Context context, PushNotificationMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = message.getPushId() == null ? 0 : message.getPushId().hashCode();
        Intent click = new Intent(PushMessageReceiver.ACTION_CLICKED);
        click.setPackage(context.getPackageName());
        click.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        click.putExtra(PushMessageReceiver.EXTRA_TYPE, PushType.RONG.getName());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                : android.R.drawable.stat_notify_chat;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message.getPushContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, click, flags));
        manager.notify(NOTIFICATION_TAG, id, builder.build());
        synchronized (shown) {
            shown.add(id);
        }
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (shown) {
            for (int id : shown) {
                manager.cancel(NOTIFICATION_TAG, id);
            }
            shown.clear();
        }
    }
}
