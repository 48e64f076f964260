/*
 * Posts notifications through NotificationManagerCompat. On Android O and later it first creates
 * the high-importance "messages" channel if the system lacks it. Each call takes the next id from
 * a counter starting at 1, so notifications don't replace one another. The caller's PendingIntent
 * handles the tap, and the notification clears itself when tapped.
 */
package vchat.common.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.concurrent.atomic.AtomicInteger;

import vchat.common.R;

/**
 * Posts the app's message notifications, each under its own id, on one "messages" channel.
 */
public class NotificationUtil {

    private static final String CHANNEL_ID = "messages";
    private static final NotificationUtil INSTANCE = new NotificationUtil();

    /**
     * getAndIncrement hands out 1, 2, 3 and so on, without repeats even to concurrent callers.
     */
    private final AtomicInteger nextId = new AtomicInteger(1);

    public static NotificationUtil getInstance() {
        return INSTANCE;
    }

    /**
     * largeIcon and sound may be null (no picture, the default sound).
     */
    public void showNotification(Context context, String title, String ticker, String content,
                                Bitmap largeIcon, Uri sound, PendingIntent intent) {
        // Channels exist only from Android O on; on earlier versions the builder ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            // The channel is created once and later calls reuse it, so its name and importance are
            // set only at creation.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.common_notification_channel), NotificationManager.IMPORTANCE_HIGH));
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.common_ic_notification)
                .setContentTitle(title)
                .setTicker(ticker)
                .setContentText(content)
                .setContentIntent(intent)
                .setAutoCancel(true);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        if (sound != null) {
            builder.setSound(sound);
        } else {
            // Without a given sound the default one plays; on Android O and later the channel's
            // settings decide the sound.
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        }
        NotificationManagerCompat.from(context).notify(nextId.getAndIncrement(), builder.build());
    }
}
