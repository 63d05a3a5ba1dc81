/*
 * Holds the extra keys shared by the Bundle that AlarmNotificationManager builds and the intent
 * that AlarmNotificationReceiver reads, plus time unit numbers.
 */
package com.syvevia.opalib.notifications;

public class NotificationConstants {
    
    public static int HOURS_IN_DAY = 24;
    /**
     * Evaluated once when the class loads: 3,600,000 ms per hour times 24 gives 86,400,000, which
     * fits in an int. Later changes to HOURS_IN_DAY do not update it.
     */
    public static int HOURS_IN_DAY_IN_MILLISECONDS = (60*60*1000) * HOURS_IN_DAY;
    public static int MILLISECONDS = 1000;
    public static int SECS = 60;
    
    public static final String ACTION_NAME_KEY = "op_action";
    public static final String ACTIVITY_NAME_KEY = "op_activity";
    public static final String DATA_KEY = "op_data";
    public static final String FILTER_KEY = "op_filter";
    public static final String HOUR_KEY = "op_hours";
    public static final String MESSAGE_KEY = "op_message";
    public static final String MINUTE_KEY =  "op_minutes";
    public static final String NOTIFICATION_ID = "op_notification_id";
    public static final String NOTIFICATION_NAME_KEY = "op_notification_name";
    
    public static final String OP_LOCAL_NOTIFICATION = "OP_LOCAL_NOTIFICATION";

    public static final String REPEAT_KEY = "op_repeat";
    public static final String SECOND_KEY = "op_seconds";
    public static final String TIME_INTERVAL_KEY = "op_time_repeat";
    public static final String TITLE_KEY = "op_title";
}
