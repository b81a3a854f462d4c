/*
 * Schedules and cancels daily alarms that switch the MDM status on and off at the times given by
 * stored time policies. Each intent's type extra selects the work: 10 registers today's alarms and
 * 11 cancels the alarms of every stored policy. Types 12 and 13, which the registered alarms
 * deliver back to this service, save the MDM status as true or false. Alarms are PendingIntents
 * for this service keyed by policy id, which is how cancelAllAlarms finds the ones that
 * updateAlarms created.
 */
package com.dalrovio.mdm.Services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Utils.DebugLog;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimePolicyService extends IntentService {
    private final String logTag = "MK_" + TimePolicyService.class.getSimpleName();

    public static final class TimePolicyColumns implements BaseColumns {
        /**
         * URI of the time_policy table that holds the stored policies.
         */
        public static final Uri contentUri = Uri.parse("content://" + JiranMDM.PROVIDER_AUTHORITY + "/time_policy");
    }

    /**
     * One stored policy. set decides whether its alarm turns the MDM status on or off, and time,
     * in kk:mm:ss form, is the time of day at which its alarm fires.
     */
    public static class TimePolicy implements Serializable {
        private boolean set = false;
        private String date = null;
        private String time = null;
        private String name = null;
        private boolean enabled = false;
        private int id;
        private long alarmTime;

        public TimePolicy() {
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }

        public String getTime() {
            return time;
        }

        public String getDate() {
            return date;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isSet() {
            return set;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setAlarmTime(long milliseconds) {
            this.alarmTime = milliseconds;
        }

        public void setSet(boolean set) {
            this.set = set;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public TimePolicy(boolean set, String date, String time, boolean enabled, String name) {
            // Leaves id and alarmTime at -1.
            this(-1, set, date, time, enabled, name, -1);
        }

        public TimePolicy(int id, boolean set, String date, String time, boolean enabled, String name, long alarmTime) {
            this.id = id;
            this.set = set;
            this.date = date;
            this.time = time;
            this.enabled = enabled;
            this.name = name;
            this.alarmTime = alarmTime;
        }
    }

    public TimePolicyService() {
        super("TimePolicyService");
    }

    /**
     * Maps today's Calendar weekday to its English name, which updateAlarms matches with LIKE
     * against the week column.
     */
    private String getTodayName() {
        String today = null;

        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SUNDAY) {
            today = "Sunday";
        } else if (day == Calendar.MONDAY) {
            today = "Monday";
        } else if (day == Calendar.TUESDAY) {
            today = "Tuesday";
        } else if (day == Calendar.WEDNESDAY) {
            today = "Wednesday";
        } else if (day == Calendar.THURSDAY) {
            today = "Thursday";
        } else if (day == Calendar.FRIDAY) {
            today = "Friday";
        } else if (day == Calendar.SATURDAY) {
            today = "Saturday";
        }

        return today;
    }

    /**
     * Registers one alarm for each policy that applies today, at today's date joined with the
     * policy's time. A policy applies when today lies within the optional start and end dates, its
     * week column contains today's name, its own dateOfException column does not mention today,
     * and either includeException is 0 or today is not among the global exception dates.
     */
    private void updateAlarms() {
        DebugLog.info(logTag, "Update time policy alarm...");

        Calendar currentCalendar = Calendar.getInstance();
        String currentDate = DateFormat.format("yyyy-MM-dd", currentCalendar.getTime()).toString();
        String currentTime = DateFormat.format("kk:mm:ss", currentCalendar.getTime()).toString();

        String exceptions = "";
        String[] exceptionDates = JiranMDM.getDateOfException().split(",");
        // Each entry is escaped as a SQL string literal and joined with commas for the NOT IN
        // list; for example, two entries become two quoted literals separated by one comma.
        for (String exception : exceptionDates) {
            if (!TextUtils.isEmpty(exceptions)) {
                exceptions += ",";
            }
            // "0000" stands for any year and is replaced by the current one
            exceptions += DatabaseUtils.sqlEscapeString(exception.replace("0000", Integer.toString(currentCalendar.get(Calendar.YEAR))));
        }

        // Dates are compared as yyyy-MM-dd text, whose string order matches date order, so the SQL
        // comparisons below work on plain strings.
        String where = "";

        // When set, the value from getDateOfStart is the earliest date and the value from
        // getDateOfEnd is the latest. Each bound is left out when empty.
        if (!TextUtils.isEmpty(JiranMDM.getDateOfStart())) {
            where += "'" + currentDate + "'" + " >= " + DatabaseUtils.sqlEscapeString(JiranMDM.getDateOfStart()) + " AND ";
        }
        if (!TextUtils.isEmpty(JiranMDM.getDateOfEnd())) {
            where += "'" + currentDate + "'" + " <= " + DatabaseUtils.sqlEscapeString(JiranMDM.getDateOfEnd()) + " AND ";
        }

        where += "week LIKE '%" + getTodayName() + "%' AND " +
                "dateOfException NOT LIKE '%" + currentDate + "%'" + " AND (";

        // With no exception literals, the clause reduces to includeException = 0 and never builds
        // an empty NOT IN list.
        if (!TextUtils.isEmpty(exceptions)) {
            where += "includeException = 0 OR " + "'" + currentDate + "'" + " NOT IN (" + exceptions + "))";
        } else {
            where += "includeException = 0)";
        }

        // Rows come back ordered by time, earliest first.
        List<TimePolicy> timePolicyList = JiranMDM.queryTimePolicies(where, null, "time ASC");
        if (null != timePolicyList && 0 < timePolicyList.size()) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            for (TimePolicy timePolicy : timePolicyList) {
                Date alarmTimeDate = null;
                try {
                    // The policy's time must match kk:mm:ss. A time that fails to parse is skipped
                    // by the catch below, and the other policies still get their alarms.
                    alarmTimeDate = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault()).parse(currentDate + " " + timePolicy.getTime());
                    Intent intent = new Intent(getBaseContext(), TimePolicyService.class);
                    // When the alarm fires, type 12 or 13 reaches onHandleIntent and saves the
                    // status.
                    intent.putExtra("type", timePolicy.isSet() ? 12 : 13);

                    // FLAG_UPDATE_CURRENT reuses a pending intent with the same request code and
                    // refreshes its extras, so scheduling a policy again replaces its alarm
                    // instead of adding one. Android 12 and later also require the mutability
                    // flag.
                    int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                    if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
                        flags |= PendingIntent.FLAG_MUTABLE;
                    }

                    // The policy id serves as the request code, so each policy has its own alarm,
                    // and two policies with the same id would share one.
                    PendingIntent pendingIntent = PendingIntent.getService(getBaseContext(), timePolicy.getId(), intent, flags);

                    // On API 23 and later, the alarm may fire even while the device is idle in
                    // Doze.
                    if (23 <= Build.VERSION.SDK_INT) {
                        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTimeDate.getTime(), pendingIntent);
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTimeDate.getTime(), pendingIntent);
                    }
                    DebugLog.info(logTag, "MDM Time policy alarm registered [Type : " + (timePolicy.isSet() ? "SET" : "UNSET") + "] : " + alarmTimeDate.toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Cancels the alarm of every stored policy, not only those registered today. The intent
     * carries no extras, but extras are ignored when pending intents are matched, so the same
     * component and policy id find the alarm that updateAlarms set.
     */
    private void cancelAllAlarms() {
        DebugLog.info(logTag, "Cancel all time policy alarm...");

        List<TimePolicy> timePolicyList = JiranMDM.queryTimePolicies(null, null, null);
        if (null != timePolicyList && 0 < timePolicyList.size()) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent receiverIntent = new Intent(getBaseContext(), TimePolicyService.class);

            for (TimePolicy timePolicy : timePolicyList) {
                int flags = PendingIntent.FLAG_CANCEL_CURRENT;
                if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
                    flags |= PendingIntent.FLAG_MUTABLE;
                }
                alarmManager.cancel(PendingIntent.getService(getBaseContext(), timePolicy.getId(), receiverIntent, flags));
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.debug(logTag, "onCreate()");
    }

    /**
     * Runs the work chosen by the type extra; any other type, including the default -1, only logs.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (null == intent) {
            DebugLog.error(logTag, "onHandleIntent failed : intent is null");
            return;
        }

        // The flag is cleared before startService so that the repeated delivery runs the work
        // instead of restarting again.
        if (intent.getBooleanExtra("useStartForegroundService", false)) {
            intent.putExtra("useStartForegroundService", false);
            JiranMDM.startForeground(this);
            startService(intent);
            return;
        }

        int type = intent.getIntExtra("type", -1);

        DebugLog.debug(logTag, "Request type : " + type);

        // Types 10 and 11 manage alarms; 12 and 13 are delivered by the alarms themselves.
        if (10 == type) {
            updateAlarms();

        } else if (11 == type) {
            cancelAllAlarms();

        } else if (12 == type) {
            DebugLog.info(logTag, "MDM Time policy : SET");
            JiranMDM.saveMdmStatus(true);

        } else if (13 == type) {
            DebugLog.info(logTag, "MDM Time policy : UNSET");
            JiranMDM.saveMdmStatus(false);

        }
    }
}
