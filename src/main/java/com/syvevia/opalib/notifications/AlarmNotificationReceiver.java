/*
 * Handles a fired alarm. When the main activity is absent or not visible, it creates a
 * notification channel and shows a notification built from the intent's extras, which opens the
 * activity named in them when tapped. Whether or not anything was shown, a non-repeating alarm is
 * then removed by name.
 */
package com.syvevia.opalib.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvevia.opalib.R;
import com.syvevia.opalib.activity.OpalibActivity;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AlarmNotificationReceiver extends BroadcastReceiver {

    private boolean isActivityRunning() {
        return OpalibActivity.mainActivity != null;
    }

    private boolean isInBackground() {
        return !isInForeground();
    }

    /**
     * False when no main activity exists, so isInBackground is then true.
     */
    private boolean isInForeground() {
        if (!this.isActivityRunning()) {
            return false;
        }
        return Cocos2dxHelper.isActivityVisible();
    }

    public void onReceive(Context context, Intent intent) {
        final String notificationName = intent.getStringExtra(NotificationConstants.NOTIFICATION_NAME_KEY);

        boolean isRepeat = intent.getBooleanExtra(NotificationConstants.REPEAT_KEY, false);

        // Only show the notification when the app is not visible
        if ( !this.isActivityRunning() || this.isInBackground() ) {
            final String activityName = intent.getStringExtra(NotificationConstants.ACTIVITY_NAME_KEY);
            final String title = intent.getStringExtra(NotificationConstants.TITLE_KEY);
            final String message = intent.getStringExtra(NotificationConstants.MESSAGE_KEY);
            // One channel per notification name; for example, the name daily gives channel
            // daily_01.
            final String channelId = notificationName + "_01";
            // Falls back to 1 when the intent carries no id, so such notifications replace each
            // other on display.
            final int notificationId = intent.getIntExtra(NotificationConstants.NOTIFICATION_ID, 1);

            // Get small icon:
            String smallIconName = context.getResources().getString(R.string.notification_icon_name);
            int smallIconResourceId = context.getResources().getIdentifier(smallIconName, "drawable", context.getPackageName());
            // 0 means no drawable matches the configured icon name, so the app's own icon is used
            // instead.
            if (smallIconResourceId == 0) {
                smallIconResourceId = context.getApplicationInfo().icon;
            }

            final Intent notificationIntent = new Intent();
            // NEW_TASK is needed because the activity is started from a receiver and not from an
            // activity context.
            notificationIntent.setClassName(context, activityName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            //create notification channels
            NotificationHelper.createNotificationChanels(
                context, channelId, "OP_Local_Notification"
            );

            //show local notification
            NotificationHelper.displayNotification(
                context,
                notificationIntent,
                channelId,
                notificationId,
                smallIconResourceId,
                notificationName,
                title,
                message
            );
        }

        // Runs whether or not a notification was shown, so a one-shot alarm that fires while the
        // app is visible is removed without showing anything.
        if (!isRepeat) {
            AlarmNotificationManager.unscheduleNotification(context, notificationName);
        }
    }
}
