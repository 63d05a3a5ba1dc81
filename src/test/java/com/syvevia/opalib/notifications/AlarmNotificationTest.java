/*
 * Exercises alarm notifications. AlarmNotificationManager sets RTC_WAKEUP alarms whose
 * PendingIntents target AlarmNotificationReceiver with the notification name as the action, and
 * its AlarmController records each alarm in alarms.json in the files directory. When an alarm
 * fires while the activity is paused, the receiver posts a notification and removes a one-shot
 * alarm from both AlarmManager and the file; while the activity is resumed it posts nothing.
 * start() nulls the singleton INSTANCE by reflection so the manager from a previous test is not
 * reused. Ids count from 1 in scheduling order and are kept when an alarm is rescheduled.
 */
package com.syvevia.opalib.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.syvevia.opalib.R;
import com.syvevia.opalib.notifications.controllers.AlarmController;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmNotificationTest {
    /**
     * One day in milliseconds, 86,400,000. 7 * DAY is 604,800,000, which still fits in an int.
     */
    private static final int DAY = 24 * 60 * 60 * 1000;

    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    private AlarmManager alarmManager;
    private NotificationManager notificationManager;

    @Before
    public void start() {
        ReflectionHelpers.setStaticField(AlarmNotificationManager.class, "INSTANCE", null);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf(alarmManager).getScheduledAlarms();
    }

    private Intent firedIntent(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    private JSONObject saved() throws Exception {
        // In the saved file, "alarms" is a single object when one alarm is stored and an array
        // when there are several, which is why the tests use getJSONObject or getJSONArray
        // accordingly.
        return new JSONObject(new String(Files.readAllBytes(new File(activity.getFilesDir(), "alarms.json").toPath()), "UTF-8"));
    }

    // First time expected: hour:minute today when still ahead, else tomorrow.
    private static long firstTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Uses <=, so a time equal to the current minute still counts as today. At 14:30,
        // firstTime(14, 30) is today and firstTime(9, 0) is tomorrow. Seconds and milliseconds
        // keep their current values, so the asserts allow 2000 ms of slack.
        boolean ahead = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE) <= hour * 60 + minute;
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis() + (ahead ? 0 : DAY);
    }

    @Test
    public void scheduleSavesTheAlarmAndSetsItRepeating() throws Exception {
        assertTrue(AlarmNotificationManager.scheduleNotification("daily", "Come back", "Gems await", 23, 59, DAY, true));

        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(DAY, alarm.interval);
        assertEquals(firstTime(23, 59), alarm.triggerAtTime, 2000);
        // Recent Android versions require PendingIntents to declare mutability; this one must be
        // immutable.
        assertTrue(shadowOf(alarm.operation).isImmutable());
        Intent fired = firedIntent(alarm);
        assertEquals("daily", fired.getAction());
        assertEquals(AlarmNotificationReceiver.class.getName(), fired.getComponent().getClassName());
        JSONObject one = saved();
        // The first scheduled alarm gets id 1, and the next one gets 2.
        assertEquals(1, one.getJSONObject("alarms").getInt("op_notification_id"));

        assertTrue(AlarmNotificationManager.scheduleNotification("weekly", "Week", "New levels", 0, 0, 7 * DAY, true));

        // The interval only spaces out later repeats. Unless it is exactly 00:00, midnight has
        // already passed, so the weekly alarm first fires at tomorrow's midnight, not a week from
        // now.
        assertEquals(firstTime(0, 0), firedAlarm("weekly").triggerAtTime, 2000);
        JSONArray both = saved().getJSONArray("alarms");
        assertEquals(2, both.getJSONObject(1).getInt("op_notification_id"));
    }

    private ScheduledAlarm firedAlarm(String action) {
        for (ScheduledAlarm alarm : alarms()) {
            if (firedIntent(alarm).getAction().equals(action)) return alarm;
        }
        return null;
    }

    @Test
    public void missingTextSchedulesNothing() {
        // An empty action, a null title or an empty message each make scheduleNotification return
        // false, leaving no alarm and no alarms.json file.
        assertFalse(AlarmNotificationManager.scheduleNotification("", "Title", "Body", 9, 0, DAY, true));
        assertFalse(AlarmNotificationManager.scheduleNotification("daily", null, "Body", 9, 0, DAY, true));
        assertFalse(AlarmNotificationManager.scheduleNotification("daily", "Title", "", 9, 0, DAY, true));
        assertEquals(0, alarms().size());
        assertFalse(new File(activity.getFilesDir(), "alarms.json").exists());
    }

    @Test
    public void schedulingTheSameActionAgainReplacesIt() throws Exception {
        AlarmNotificationManager.scheduleNotification("daily", "Come back", "Gems await", 9, 0, DAY, true);
        AlarmNotificationManager.scheduleNotification("daily", "Come back!", "More gems", 10, 30, DAY, true);

        // Scheduling the same action again leaves one alarm, and the single saved record takes the
        // new message and hour.
        assertEquals(1, alarms().size());
        JSONObject record = saved().getJSONObject("alarms");
        assertEquals("More gems", record.getString("op_message"));
        assertEquals(10, record.getInt("op_hours"));
    }

    @Test
    public void rescheduledAlarmsKeepTheirIdsAndFireAsTwoNotifications() {
        // Two rounds schedule a and b twice, yet their ids stay 1 and 2 rather than becoming 3 and
        // 4.
        for (int round = 0; round < 2; round++) {
            AlarmNotificationManager.scheduleNotification("a", "A", "First", 9, 0, DAY, true);
            AlarmNotificationManager.scheduleNotification("b", "B", "Second", 9, 0, DAY, true);
        }
        // The receiver posts only while the activity is paused; compare the visible case at the
        // end.
        controller.pause();

        for (ScheduledAlarm alarm : alarms()) new AlarmNotificationReceiver().onReceive(activity, firedIntent(alarm));

        assertEquals(1, firedIntent(firedAlarm("a")).getIntExtra("op_notification_id", -1));
        assertEquals(2, firedIntent(firedAlarm("b")).getIntExtra("op_notification_id", -1));
        // Distinct id extras make the two alarms post separate notifications rather than one
        // replacing the other.
        assertEquals(2, shadowOf(notificationManager).size());
    }

    @Test
    public void unscheduleDeletesAndCancelsOnlyWhatIsPending() throws Exception {
        AlarmNotificationManager.scheduleNotification("daily", "Come back", "Gems await", 9, 0, DAY, true);
        AlarmNotificationManager.scheduleNotification("weekly", "Week", "New levels", 9, 0, 7 * DAY, true);

        assertTrue(AlarmNotificationManager.unscheduleNotification("daily"));
        // unscheduleNotification returns true only when it removed something, so a second "daily"
        // and the never-scheduled "never" both give false. The overloads with and without a
        // context behave alike.
        assertFalse(AlarmNotificationManager.unscheduleNotification("daily"));
        assertTrue(AlarmNotificationManager.unscheduleNotification(activity, "weekly"));
        assertFalse(AlarmNotificationManager.unscheduleNotification(activity, "never"));

        assertEquals(0, alarms().size());
        // With both alarms removed, the "alarms" key is gone from the file entirely.
        assertFalse(saved().has("alarms"));
    }

    @Test
    public void theStoreReportsSavesAndDeletesOnlyTheNamesItHolds() throws Exception {
        AlarmController alarmController = AlarmNotificationManager.getInstance().getAlarmController();
        Bundle bundle = new Bundle();
        bundle.putString("op_notification_name", "daily");
        // insertOrUpdate keys records by op_notification_name, so reusing the Bundle with a new
        // name adds a second record. Deleting an unknown name returns false and leaves both
        // records in place.
        assertTrue(alarmController.insertOrUpdate(bundle));
        assertFalse(alarmController.delete("never"));
        bundle.putString("op_notification_name", "weekly");
        assertTrue(alarmController.insertOrUpdate(bundle));
        assertFalse(alarmController.delete("never"));

        assertEquals(2, saved().getJSONArray("alarms").length());
    }

    @Test
    public void restartSetsEverySavedAlarmAgain() {
        AlarmNotificationManager.scheduleNotification("daily", "Come back", "Gems await", 9, 0, DAY, true);
        AlarmNotificationManager.scheduleNotification("weekly", "Week", "New levels", 9, 0, 7 * DAY, true);
        // Cancelling through AlarmManager removes only the alarms. alarms.json keeps both records,
        // and restartAllAlarms sets them again from it; the overload taking a context does the
        // same.
        for (ScheduledAlarm alarm : alarms()) alarmManager.cancel(alarm.operation);

        AlarmNotificationManager.restartAllAlarms();
        assertEquals(2, alarms().size());

        for (ScheduledAlarm alarm : alarms()) alarmManager.cancel(alarm.operation);
        AlarmNotificationManager.restartAllAlarms(activity);
        assertEquals(2, alarms().size());
    }

    @Test
    public void setupAndCloseAllCancelShownNotifications() {
        Notification shown = new Notification.Builder(activity, "c").setSmallIcon(R.drawable.ic_notification).build();
        notificationManager.notify(5, shown);
        AlarmNotificationManager.setup();
        // setup() clears notifications already on screen, as closeAllNotifications() does.
        assertEquals(0, shadowOf(notificationManager).size());

        notificationManager.notify(5, shown);
        AlarmNotificationManager.closeAllNotifications();
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void firedAlarmInTheBackgroundPostsTheNotificationAndEndsAOneShot() throws Exception {
        AlarmNotificationManager.scheduleNotification("daily", "Come back", "Gems await", 9, 0, DAY, false);
        Intent fired = firedIntent(alarms().get(0));
        // Pausing puts the app in the background, which is when the receiver posts.
        controller.pause();

        new AlarmNotificationReceiver().onReceive(activity.getApplicationContext(), fired);

        Notification notification = shadowOf(notificationManager).getNotification(1);
        // The notification id is the alarm's id, 1, and the channel id is the action followed by
        // "_01".
        assertEquals("daily_01", notification.getChannelId());
        assertEquals("Come back", shadowOf(notification).getContentTitle().toString());
        assertEquals("Gems await", shadowOf(notification).getContentText().toString());
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
        // Auto-cancel dismisses the notification on tap. Its immutable content intent opens
        // AppActivity.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
        // Because repeat was false, firing cancels the alarm and deletes its record.
        assertEquals(0, alarms().size());
        assertFalse(saved().has("alarms"));
    }

    @Test
    public void aFiredOneShotStaysGoneWhenAnotherIsScheduledAgain() throws Exception {
        AlarmNotificationManager.scheduleNotification("a", "A", "Daily", 9, 0, DAY, true);
        AlarmNotificationManager.scheduleNotification("b", "B", "Once", 9, 0, DAY, false);
        controller.pause();
        new AlarmNotificationReceiver().onReceive(activity.getApplicationContext(), firedIntent(firedAlarm("b")));

        AlarmNotificationManager.scheduleNotification("a", "A", "Daily", 10, 0, DAY, true);
        AlarmNotificationManager.restartAllAlarms();

        JSONArray records = saved().getJSONArray("alarms");
        // After the one-shot b has fired, rescheduling a and restarting do not bring b back. Only
        // a's record and no alarm for b remain.
        assertEquals(1, records.length());
        assertEquals("a", records.getJSONObject(0).getString("op_notification_name"));
        assertNull(firedAlarm("b"));
    }

    @Test
    public void aMissingIconNameFallsBackToTheAppIcon() {
        AlarmNotificationManager.scheduleNotification("daily", "Come back", "Gems await", 9, 0, DAY, true);
        controller.pause();
        Resources base = activity.getResources();
        // These Resources return a drawable name that does not exist for notification_icon_name
        // and pass every other string through. The ContextWrapper hands them to the receiver,
        // which then uses R.drawable.ic_notification.
        Resources renamed = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.notification_icon_name ? "no_such_icon" : super.getString(id);
            }
        };
        Context context = new ContextWrapper(activity.getApplicationContext()) {
            @Override
            public Resources getResources() {
                return renamed;
            }
        };

        new AlarmNotificationReceiver().onReceive(context, firedIntent(alarms().get(0)));

        assertEquals(R.drawable.ic_notification, shadowOf(notificationManager).getNotification(1).getSmallIcon().getResId());
    }

    @Test
    public void firedAlarmWhileVisiblePostsNothingAndARepeatStays() {
        AlarmNotificationManager.scheduleNotification("daily", "Come back", "Gems await", 9, 0, DAY, true);
        Intent fired = firedIntent(alarms().get(0));

        // The activity is still resumed from setup(), so nothing is posted and the repeating alarm
        // stays set.
        new AlarmNotificationReceiver().onReceive(activity.getApplicationContext(), fired);

        assertEquals(0, shadowOf(notificationManager).size());
        assertEquals(1, alarms().size());
    }
}
