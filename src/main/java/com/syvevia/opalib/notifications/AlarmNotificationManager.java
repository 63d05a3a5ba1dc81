/*
 * Schedules and cancels local notifications through a shared AlarmController, which is built
 * lazily from the Cocos2d-x context on first use. scheduleNotification checks that the activity
 * name, action, title and body are all non-null and non-empty. It then packs them with the time
 * settings into a Bundle and hands it to the controller to register and save.
 * restartAllAlarms(Context) always builds a fresh controller from the given Context.
 * unscheduleNotification(Context) reuses the shared controller when one exists.
 */
package com.syvevia.opalib.notifications;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.notifications.controllers.AlarmController;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AlarmNotificationManager {

    static AlarmNotificationManager INSTANCE;

    AlarmController alarmController = null;

    private AlarmNotificationManager(AlarmController alarmController) {
        this.alarmController = alarmController;
    }

    /**
     * Returns true as soon as any argument is null; called with no arguments it returns false.
     */
    private static boolean checkIfNullObjects(Object... array) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null) return true;
        }
        return false;
    }

    public static void closeAllNotifications() {
        NotificationHelper.cancelAllNotifications(Cocos2dxActivity.getContext());
    }

    /**
     * The controller is built from the Cocos2d-x context on the first call and reused by every
     * later call through INSTANCE.
     */
    public static AlarmNotificationManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE =
                new AlarmNotificationManager(
                    new AlarmController(Cocos2dxActivity.getContext()));
        }
        return INSTANCE;
    }

    public static void restartAllAlarms() {
        AlarmNotificationManager.getInstance().getAlarmController().restartAllAlarms();
    }

    /**
     * Builds its own controller from the given Context instead of using the shared one, so
     * INSTANCE is never created here.
     */
    public static void restartAllAlarms(Context context) {
        AlarmController controller = new AlarmController(context);
        controller.restartAllAlarms();
    }

    /**
     * Clears any notifications already shown, the same call that closeAllNotifications makes.
     */
    public static void setup() {
        NotificationHelper.cancelAllNotifications(Cocos2dxActivity.getContext());
    }

    // Returns true if scheduled notification
    public static boolean scheduleNotification(
        String actionName,
        String title,
        String body,
        int timeHour,
        int timeMinute,
        int timeRepeat,
        boolean repeat)
    {
        // Requires OpalibActivity.mainActivity to be set. Its class name goes into the bundle, and
        // the receiver later opens that activity when the notification is tapped.
        Activity activity = OpalibActivity.mainActivity;
        String activityName = activity.getClass().getName();

        AlarmController alarmController =
            AlarmNotificationManager.getInstance().getAlarmController();

        if (alarmController == null) {
            return false;
        }

        if (!canContinueProcess(activityName, actionName, title, body)) {
            return false;
        }

        // actionName is stored under both the action key and the notification name key. The
        // receiver later uses it as the channel prefix and as the name it unschedules.
        Bundle bundle =
            packingData(activityName, actionName, title, body, timeHour, timeMinute, timeRepeat, repeat);

        alarmController.registerAndSaveNotification(bundle);

        return true;
    }

    // Returns true if remove notification
    public static boolean unscheduleNotification(Context context, String notificationName) {
        // The shared controller, when there is one, so that the alarms it holds lose this one too.
        AlarmController alarmController =
            (INSTANCE != null) ? INSTANCE.getAlarmController() : new AlarmController(context);

        return alarmController.removeNotification(notificationName);
    }

    public static boolean unscheduleNotification(String notificationName) {
        AlarmController alarmController =
            AlarmNotificationManager.getInstance().getAlarmController();

        if (alarmController == null) {
            return false;
        }

        return alarmController.removeNotification(notificationName);
    }

    /**
     * Example: a title of "" passes the null check but fails the empty check, so nothing is
     * scheduled and scheduleNotification returns false.
     */
    private static boolean canContinueProcess(
        String activityName,
        String actionName,
        String title,
        String body)
    {
        boolean isNullParams = checkIfNullObjects(activityName, actionName, title, body);

        if (isNullParams) {
            return false;
        }

        if ( activityName.isEmpty() ||
            actionName.isEmpty() ||
            title.isEmpty() ||
            body.isEmpty())
        {
            return false;
        }
        return true;
    }

    /**
     * timeRepeat goes under the interval key. repeat decides whether the receiver unschedules the
     * alarm after it fires.
     */
    private static Bundle packingData(
        String activityName,
        String actionName,
        String title,
        String body,
        int timeHour,
        int timeMinute,
        int timeRepeat,
        boolean repeat)
    {
        Bundle nBundle = new Bundle();
        nBundle.putString(NotificationConstants.FILTER_KEY, NotificationConstants.OP_LOCAL_NOTIFICATION);
        nBundle.putString(NotificationConstants.ACTION_NAME_KEY, actionName);
        nBundle.putString(NotificationConstants.ACTIVITY_NAME_KEY, activityName);
        nBundle.putString(NotificationConstants.NOTIFICATION_NAME_KEY, actionName);
        nBundle.putString(NotificationConstants.TITLE_KEY, title);
        nBundle.putString(NotificationConstants.MESSAGE_KEY, body);
        nBundle.putInt(NotificationConstants.HOUR_KEY, timeHour);
        nBundle.putInt(NotificationConstants.MINUTE_KEY, timeMinute);
        nBundle.putInt(NotificationConstants.TIME_INTERVAL_KEY, timeRepeat);
        nBundle.putBoolean(NotificationConstants.REPEAT_KEY, repeat);
        return nBundle;
    }

    public AlarmController getAlarmController() {
        return alarmController;
    }
}
