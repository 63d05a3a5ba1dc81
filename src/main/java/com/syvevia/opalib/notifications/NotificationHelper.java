/*
 * Static wrappers around the system NotificationManager that cancel every shown notification,
 * create a channel, and build and post one notification. Channels exist only from Android 8.0 (API
 * 26), so channel creation does nothing below that level. displayNotification passes the channel
 * id to the builder in every case.
 */
package com.syvevia.opalib.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class NotificationHelper {

    public static void cancelAllNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    public static void createNotificationChanels(Context context, String channelId, String channelDescription) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id doubles as its user-visible name. Creating a channel with an id that
            // already exists does not add a second channel.
            String channelName = channelId;
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setDescription(channelDescription);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    public static void displayNotification(
            Context context,
            Intent notificationIntent,
            String channelId,
            int notificationId,
            int smallIconResourceId,
            String notificationName,
            String title,
            String message)
    {
        // Logs the title and body at debug level on every call.
        Log.d("Script", "Test NotificationHelper displayNotification >> Title: "+title+" Body: "+message);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code 0 is shared by every notification this helper shows. Android 12 and later
        // require a mutability flag.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        // Auto-cancel removes the notification once it is tapped, and BigTextStyle lets a long
        // message show in full when expanded.
        builder.setContentTitle(title)
            .setContentInfo(title)
            .setContentText(message)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
            .setSmallIcon(smallIconResourceId)
            .setContentIntent(contentIntent)
            .setAutoCancel(true);

        Notification notification = builder.build();

        // Posting with an id that is already on screen replaces that notification instead of
        // adding another.
        notificationManager.notify(
            notificationId,
            notification
        );
    }
}
