/*
 * Schedules, replaces and cancels repeating broadcast alarms sent to AlarmNotificationReceiver,
 * and keeps their settings in an AlarmRepository so they can be scheduled again later. An alarm is
 * identified by its action string, because the pending intent lookup ignores extras. Registering
 * an action first cancels whatever was pending for it, then schedules a new intent built from the
 * bundle's op_ fields. registerAndSaveNotification stores the record before registering it, and
 * restartAllAlarms re-registers every stored record. The repository is null when its file could
 * not be read, and the data methods then return false or null.
 */
package com.syvevia.opalib.notifications.controllers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syvevia.opalib.notifications.AlarmNotificationReceiver;
import com.syvevia.opalib.notifications.repository.AlarmRepository;

import java.util.Calendar;
import java.util.List;

public class AlarmController {


    private Context context;
    /**
     * Null when AlarmRepository.create failed, so each data method checks it before use.
     */
    private AlarmRepository alarmRepository;


    public AlarmController(Context context){
        this.context = context;
        this.alarmRepository = AlarmRepository.create(context);
    }


    /**
     * Returns true only when a pending intent for this action already existed and was removed from
     * AlarmManager; otherwise nothing is touched.
     */
    private boolean cancelAlarm(Context context, Intent intent){
        if(this.isAlarmActive(context, intent)){
            PendingIntent pendingIntent = this.getPendingIntent(context, intent);
            this.getAlarmManager(context).cancel(pendingIntent);
            // Cancelled too, so that isAlarmActive no longer finds it.
            pendingIntent.cancel();
            return true;
        }
        return false;
    }


    private AlarmManager getAlarmManager(Context context){
        return (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    }


    private Intent getLocalNotificationIntent(Context context, String action){
        Intent intent = new Intent(action);
        intent.setClass(context, AlarmNotificationReceiver.class);
        return intent;
    }


    /**
     * The request code is always 0, and the intent is matched by action and class, so each action
     * maps to one pending alarm. FLAG_UPDATE_CURRENT replaces the extras of an existing one.
     * Android 12 and later require a mutability flag, here and in isAlarmActive.
     */
    private PendingIntent getPendingIntent(Context context, Intent intent){
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }


    /**
     * With FLAG_NO_CREATE, getBroadcast returns null instead of creating a pending intent, so this
     * only reports whether one is pending for the intent's action.
     */
    private boolean isAlarmActive(Context context, Intent intent){
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null;
    }


    /**
     * Missing bundle keys give null strings, 0 for the id and false for op_repeat. op_hours,
     * op_minutes and op_time_repeat are not copied; they only shape the schedule.
     */
    private Intent newIntent(Context context, Bundle bundle){
        Intent intent = this
            .getLocalNotificationIntent(context, bundle.getString("op_action"));
        intent.setAction(bundle.getString("op_action"))
                .putExtra("op_activity", bundle.getString("op_activity"))
                .putExtra("op_notification_id", bundle.getInt("op_notification_id"))
                .putExtra("op_notification_name", bundle.getString("op_notification_name"))
                .putExtra("op_title", bundle.getString("op_title"))
                .putExtra("op_message", bundle.getString("op_message"))
                .putExtra("op_repeat", bundle.getBoolean("op_repeat"));
        return intent;
    }


    private void scheduleAlarm(Context context, Intent intent, int hours, int minutes, int timeRepeat){
        PendingIntent pendingIntent = this.getPendingIntent(context, intent);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int millisAux = 60;
        // A negative repeat time becomes 0. The interval is in milliseconds, as AlarmManager
        // expects.
        int interval = (timeRepeat >= 0) ? timeRepeat : 0;
        if(hours >= 0 && minutes >= 0){
            // Both values are milliseconds since midnight, and the largest, 23:59, is 86,340,000,
            // which fits in an int. Example: at 14:30 with hours 9 and minutes 0, 52,200,000 >
            // 32,400,000, so the first trigger is tomorrow at 9:00.
            int currentTime = (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)) * 60 * 1000;
            int comparisonTime = (hours * 60 + minutes) * 60 * 1000;
            // Still ahead today: the first alarm is at hours:minutes; else at hours:minutes tomorrow.
            if(currentTime > comparisonTime)
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            // Only the hour and minute are set, so the current second and millisecond carry over
            // into the trigger time, plus 60 ms.
            calendar.set(Calendar.HOUR_OF_DAY, hours);
            calendar.set(Calendar.MINUTE, minutes);
            calendar.add(Calendar.MILLISECOND, millisAux);
        }
        else{
            // With no clock time the alarm is relative to now: a timeRepeat of 60000 gives a first
            // trigger 60,060 ms from now and the same repeat interval.
            interval = timeRepeat + 60;
            calendar.add(Calendar.MILLISECOND, interval);
        }
        // RTC_WAKEUP measures wall-clock time and wakes the device when the alarm fires.
        this.getAlarmManager(context).setRepeating(
            AlarmManager.RTC_WAKEUP,
            calendar.getTimeInMillis(),
            interval,
            pendingIntent
        );
    }


    public boolean delete(String notificationName){
        if(this.alarmRepository == null) return false;
        return this.alarmRepository.delete(notificationName);
    }


    public Bundle getAlarm(String notificationName){
        if(this.alarmRepository == null) return null;
        return this.alarmRepository.getAlarm(notificationName);
    }


    public List<Bundle> getAllAlarms(){
        if(this.alarmRepository == null) return null;
        return this.alarmRepository.getAllAlarms();
    }


    public boolean insertOrUpdate(Bundle bundle){
        if(this.alarmRepository == null) return false;
        return this.alarmRepository.insertOrUpdate(
            bundle.getString("op_notification_name"),
            bundle
        );
    }


    /**
     * Order matters: insertOrUpdate writes op_notification_id into the bundle, so the scheduled
     * intent carries the stored id. The alarm is scheduled even if saving fails.
     */
    public void registerAndSaveNotification(Bundle bundle){
        this.insertOrUpdate(bundle);
        this.registerNotification(bundle);
    }


    public void registerNotification(Bundle bundle){
        int hours = bundle.getInt("op_hours");
        int minutes = bundle.getInt("op_minutes");
        int timeRepeat = bundle.getInt("op_time_repeat");
        Context context = this.context;
        // Action and class alone are enough to match the alarm pending for this action.
        Intent intent = this.getLocalNotificationIntent(
                context,
                bundle.getString("op_action")
        );
        // Cancelling first means the pending intent is created fresh, with the new extras and
        // timing.
        this.cancelAlarm(context, intent);
        intent = this.newIntent(context, bundle);
        this.scheduleAlarm(context, intent, hours, minutes, timeRepeat);
    }


    /**
     * The same string serves as the stored notification name and as the intent action. The result
     * only tells whether a pending alarm was cancelled, not whether a record was deleted.
     */
    public boolean removeNotification(String action){
        if(this.getAlarm(action) != null)
            this.delete(action);
        Intent intent = this.getLocalNotificationIntent(this.context, action);
        return this.cancelAlarm(this.context, intent);
    }


    /**
     * Records saved with negative hours hold the clock time at which they were saved. Here they
     * are therefore scheduled at that hour and minute, not relative to now.
     */
    public void restartAllAlarms(){
        List<Bundle> allAlarms = this.getAllAlarms();
        if(allAlarms == null || allAlarms.isEmpty())
            return;
        for(Bundle alarmBundle: allAlarms){
            this.registerNotification(alarmBundle);
        }
    }


}
