/*
 * Handles broadcasts that carry a numeric service type, an interval and a request code, and turns
 * each into one action on an app service: start it now, arm an AlarmManager alarm that starts it
 * later, or cancel such an alarm. onReceive resolves the type to a service class through
 * getServiceClass and copies the broadcast's extras into an Intent for that class. It wraps that
 * Intent in a PendingIntent whose flags come from getPendingIntentFlags, then hands both to
 * startOrScheduleService, whose switch on the same type picks the action. Type 99 instead cancels
 * a fixed set of alarms through scheduleDefaultAlarms. getNextAlarmTime supplies the trigger time
 * for alarms pinned to a daily time-of-day slot.
 */
package com.dalrovio.mdm.Receivers;

import android.app.AlarmManager;
import android.app.ForegroundServiceStartNotAllowedException;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;

import com.dalrovio.library.MDMSupportService;
import com.dalrovio.mdm.Activities.CheckNecessarySettingsActivity;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Services.AppInfoService;
import com.dalrovio.mdm.Services.AppResourceManagementService;
import com.dalrovio.mdm.Services.BLEBasedAccessControlService;
import com.dalrovio.mdm.Services.BaseService;
import com.dalrovio.mdm.Services.CheckNecessarySettingsService;
import com.dalrovio.mdm.Services.CheckWorkingService;
import com.dalrovio.mdm.Services.ContentsManagementService;
import com.dalrovio.mdm.Services.DeviceAlarmService;
import com.dalrovio.mdm.Services.DeviceGetAndroidInfoService;
import com.dalrovio.mdm.Services.DeviceInfoService;
import com.dalrovio.mdm.Services.DeviceKeepAliveService;
import com.dalrovio.mdm.Services.DeviceLockOverlayService;
import com.dalrovio.mdm.Services.DeviceLoginService;
import com.dalrovio.mdm.Services.DownloadService;
import com.dalrovio.mdm.Services.DrawOverlaysCheckService;
import com.dalrovio.mdm.Services.ExtendedProfileService;
import com.dalrovio.mdm.Services.FcmRegistrationIntentService;
import com.dalrovio.mdm.Services.GetMobileService;
import com.dalrovio.mdm.Services.GpsTrackingService;
import com.dalrovio.mdm.Services.MainTaskService;
import com.dalrovio.mdm.Services.MessageFetchService;
import com.dalrovio.mdm.Services.PasswordPolicyViolationService;
import com.dalrovio.mdm.Services.ProcessCommandService;
import com.dalrovio.mdm.Services.ProcessSetCommandStatus;
import com.dalrovio.mdm.Services.ProcessSimpleCommandService;
import com.dalrovio.mdm.Services.RegisterService;
import com.dalrovio.mdm.Services.ReportACInfoService;
import com.dalrovio.mdm.Services.SPushService;
import com.dalrovio.mdm.Services.SendAsContentsService;
import com.dalrovio.mdm.Services.StatusUpdateService;
import com.dalrovio.mdm.Services.TermsAndConditionsAgreementService;
import com.dalrovio.mdm.Services.TimePolicyService;

import java.util.Calendar;
import java.util.TimeZone;

public class ServiceLauncher extends BroadcastReceiver {

    private final String tag = "MK_" + ServiceLauncher.class.getSimpleName();

    /**
     * Returns today's time-of-day slot taken from JiranMDM.getMobile(). If that slot has already
     * passed, it returns the first slot after now, counting forward in steps of the interval.
     */
    private long getNextAlarmTime(int serviceType, long intervalMilliseconds) {
        // Both calendars start at the same instant. nextTime is then moved to today's slot, while
        // currentTime keeps "now" for the comparison below.
        Calendar currentTime = Calendar.getInstance(TimeZone.getDefault());
        Calendar nextTime = Calendar.getInstance(TimeZone.getDefault());

        int year = currentTime.get(Calendar.YEAR);
        int month = currentTime.get(Calendar.MONTH);
        int day = currentTime.get(Calendar.DAY_OF_MONTH);

        // The value from getMobile() is read as minutes since midnight and folded into one day.
        // For example, 1530 % 1440 = 90, giving hour 1 and minute 30.
        int serviceMinute = JiranMDM.getMobile() % (24 * 60);
        int serviceHour = serviceMinute / 60;

        serviceMinute = serviceMinute % 60;

        // Seconds are zeroed, so the slot lands on a whole minute of today in the default time
        // zone.
        nextTime.set(year, month, day, serviceHour, serviceMinute, 0);

        // Advance past the current time by a whole number of intervals
        if (nextTime.getTimeInMillis() < currentTime.getTimeInMillis()) {
            try {
                // Counts how many whole intervals have passed since the slot, in seconds, then
                // adds one so the result is strictly after now, and converts that to seconds for
                // Calendar.add. Example: slot 01:30:00, now 01:47:10, interval 600000 ms gives
                // 1030 s / 600 = 1, plus 1 = 2, and 600000 × 2 / 1000 = 1200 s, so the result is
                // 01:50:00. A slot exactly equal to now is not moved, because the test above is
                // strict.
                nextTime.add(Calendar.SECOND, (int) (intervalMilliseconds *
                        (((currentTime.getTimeInMillis() / 1000) - (nextTime.getTimeInMillis() / 1000)) / (intervalMilliseconds / 1000) + 1) / 1000));
            } catch (IllegalArgumentException exception) {
                // If add rejects the offset, the slot keeps today's already-passed time and is
                // returned as is.
                exception.printStackTrace();
            }
        }

        Log.d(tag, "ServiceType : " + serviceType + ", Next Alarm Time : " + DateFormat.format("yyyy-MM-dd kk:mm:ss", nextTime.getTimeInMillis()));

        // Returned as epoch milliseconds, the form RTC_WAKEUP alarms expect.
        return nextTime.getTimeInMillis();
    }

    /**
     * Cancels the alarms of the ten service types below; nothing is started or armed here, despite
     * the call to startOrScheduleService. AlarmManager.cancel only matches an alarm registered
     * with an equal PendingIntent, so the request code paired with each intent decides which alarm
     * it hits. The interval -1 and the null intent are harmless because the cancel branch reads
     * neither.
     */
    private void scheduleDefaultAlarms(Context context) {
        Intent gpsIntent = new Intent(context, GpsTrackingService.class);
        Intent passwordPolicyIntent = new Intent(context, PasswordPolicyViolationService.class);
        Intent contentsManageIntent = new Intent(context, ContentsManagementService.class);
        Intent extendedProfilesIntent = new Intent(context, ExtendedProfileService.class);
        Intent deviceInfoIntent = new Intent(context, DeviceInfoService.class);
        Intent deviceKeepAliveIntent = new Intent(context, DeviceKeepAliveService.class);
        Intent appResourceManageIntent = new Intent(context, AppResourceManagementService.class);
        Intent termsAndConditionAgreementIntent = new Intent(context, TermsAndConditionsAgreementService.class);
        Intent drawOverlaysCheckIntent = new Intent(context, DrawOverlaysCheckService.class);

        // FLAG_CANCEL_CURRENT discards any existing matching PendingIntent before creating a new
        // one. From API 31 a mutability flag must be stated explicitly, which is why FLAG_MUTABLE
        // is added there.
        int pendingIntentFlags = PendingIntent.FLAG_CANCEL_CURRENT;
        if (31 <= Build.VERSION.SDK_INT) {
            pendingIntentFlags = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT;
        }

        PendingIntent gpsPendingIntent = PendingIntent.getService(context, 12, gpsIntent, pendingIntentFlags);
        PendingIntent passwordPolicyPendingIntent = PendingIntent.getService(context, 10, passwordPolicyIntent, pendingIntentFlags);
        PendingIntent contentsManagementPendingIntent = PendingIntent.getService(context, 3, contentsManageIntent, pendingIntentFlags);
        PendingIntent extendedProfilePendingIntent = PendingIntent.getService(context, 4, extendedProfilesIntent, pendingIntentFlags);
        // This and the next PendingIntent wrap the same DeviceInfoService intent. The different
        // request codes, 2 and 1, make them two separate PendingIntents, so each can cancel its
        // own alarm.
        PendingIntent deviceInfoPendingIntent = PendingIntent.getService(context, 2, deviceInfoIntent, pendingIntentFlags);
        PendingIntent deviceStatusPendingIntent = PendingIntent.getService(context, 1, deviceInfoIntent, pendingIntentFlags);
        PendingIntent deviceKeepAlivePendingIntent = PendingIntent.getService(context, 6, deviceKeepAliveIntent, pendingIntentFlags);
        PendingIntent appResourceManagePendingIntent = PendingIntent.getService(context, 7, appResourceManageIntent, pendingIntentFlags);
        PendingIntent termsAndConditionAgreementPendingIntent = PendingIntent.getService(context, 5, termsAndConditionAgreementIntent, pendingIntentFlags);
        PendingIntent drawOverlaysCheckPendingIntent = PendingIntent.getService(context, 13
                , drawOverlaysCheckIntent, pendingIntentFlags);

        // Service types whose alarms get cancelled
        startOrScheduleService(context, 7, -1, gpsPendingIntent, null);
        startOrScheduleService(context, 22, -1, passwordPolicyPendingIntent, null);
        startOrScheduleService(context, 36, -1, contentsManagementPendingIntent, null);
        startOrScheduleService(context, 46, -1, extendedProfilePendingIntent, null);
        startOrScheduleService(context, 42, -1, deviceInfoPendingIntent, null);
        startOrScheduleService(context, 44, -1, deviceStatusPendingIntent, null);
        startOrScheduleService(context, 60, -1, deviceKeepAlivePendingIntent, null);
        startOrScheduleService(context, 64, -1, appResourceManagePendingIntent, null);
        startOrScheduleService(context, 71, -1, termsAndConditionAgreementPendingIntent, null);
        startOrScheduleService(context, 82, -1, drawOverlaysCheckPendingIntent, null);
    }

    /**
     * Types 7, 22, 36, 42, 44, 46 and 60 get FLAG_CANCEL_CURRENT. Every other type gets
     * FLAG_UPDATE_CURRENT, which keeps an existing matching PendingIntent but replaces its extras
     * with the new intent's, so a re-armed alarm carries the latest interval and data. On API 31
     * and above FLAG_MUTABLE is OR'd into either result.
     */
    private int getPendingIntentFlags(int serviceType) {
        int flag = -1;

        switch (serviceType) {
            case 7:
            case 22:
            case 36:
            case 42:
            case 44:
            case 46:
            case 60:
                flag = PendingIntent.FLAG_CANCEL_CURRENT;
                break;
            default :
                flag = -1;
                break;
        }

        // -1 only marks "no case matched" and is never returned.
        if(-1 == flag) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        if(31 <= Build.VERSION.SDK_INT) {
            flag |= PendingIntent.FLAG_MUTABLE;
        }

        return flag;
    }

    /**
     * Several types share one class and differ only in what startOrScheduleService does with them.
     * For example, 23, 41, 42, 43 and 44 all reach DeviceInfoService: 23 starts it now, 41 arms an
     * alarm one interval away, 43 arms a daily-slot alarm, and 42 and 44 cancel. Any unlisted
     * type, including 0 and 99, yields null, which onReceive uses to drop the broadcast.
     */
    public static Class<?> getServiceClass(int serviceType) {
        switch (serviceType) {
            case 11:
                return RegisterService.class;
            case 26:
                return MessageFetchService.class;
            case 23:
            case 41:
            case 42:
            case 43:
            case 44:
                return DeviceInfoService.class;
            case 58:
            case 59:
            case 60:
                return DeviceKeepAliveService.class;
            case 28:
            case 45:
            case 46:
                return ExtendedProfileService.class;
            case 30:
            case 35:
            case 36:
                return ContentsManagementService.class;
            case 31:
                return ProcessCommandService.class;
            case 32:
                return ProcessSimpleCommandService.class;
            case 38:
                return ReportACInfoService.class;
            case 47:
            case 70:
            case 71:
                return TermsAndConditionsAgreementService.class;
            case 6:
            case 7:
            case 15:
                return GpsTrackingService.class;
            case 21:
            case 22:
            case 55:
                return PasswordPolicyViolationService.class;
            case 48:
                return GetMobileService.class;
            case 49:
                return MainTaskService.class;
            case 52:
                return DeviceLoginService.class;
            case 53:
                return DownloadService.class;
            case 54:
                return ProcessSetCommandStatus.class;
            case 61:
                return BLEBasedAccessControlService.class;
            case 62:
            case 63:
            case 64:
                return AppResourceManagementService.class;
            case 66:
                return TimePolicyService.class;
            case 67:
                return DeviceAlarmService.class;
            case 68:
                return AppInfoService.class;
            case 72:
                return CheckNecessarySettingsService.class;
            case 73:
                return FcmRegistrationIntentService.class;
            case 74:
                return MDMSupportService.class;
            case 75:
                return DeviceLockOverlayService.class;
            case 76:
                return CheckWorkingService.class;
            case 77:
                return DeviceGetAndroidInfoService.class;
            case 81:
            case 82:
                return DrawOverlaysCheckService.class;
            case 65:
                return SendAsContentsService.class;
            case 12:
                return StatusUpdateService.class;
            case 91:
                return SPushService.class;
            case 90:
                return BaseService.class;
            default:
                break;
        }

        return null;
    }

    /**
     * The type decides which arguments matter. The alarm branches use pendingIntent and
     * intervalMilliseconds, the direct-start branches use only intent, and the cancel branch uses
     * only pendingIntent. Every type handled here is also mapped by getServiceClass, so the
     * getName() calls in the log lines always find a class.
     */
    private void startOrScheduleService(Context context, int serviceType, long intervalMilliseconds,
                                        PendingIntent pendingIntent, Intent intent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        switch (serviceType) {
            case 6:
            case 21:
                // Fire immediately
                if (Build.VERSION.SDK_INT >= 23) {
                    // On API 23 and above this is a one-shot alarm at the current time that may
                    // fire during Doze. It does not repeat, so a later run needs another
                    // broadcast.
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
                    Log.d(tag, "Alarm Registered ON SDK Level '" + Build.VERSION.SDK_INT + "' (ServiceType : " + serviceType + ", " + getServiceClass(serviceType).getName() + ")");
                } else {
                    // Before API 23 a repeating alarm starts now and recurs every
                    // intervalMilliseconds.
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), intervalMilliseconds, pendingIntent);
                    Log.d(tag, "Alarm Registered (ServiceType : " + serviceType + ", " + getServiceClass(serviceType).getName() + ")");
                }
                break;
            case 7:
            case 22:
            case 36:
            case 42:
            case 44:
            case 46:
            case 60:
            case 64:
            case 71:
            case 82:
                // Removes any alarm matching this PendingIntent; the service itself is not
                // started.
                alarmManager.cancel(pendingIntent);
                Log.d(tag, "Alarm Cancel (ServiceType : " + serviceType + ", " + getServiceClass(serviceType).getName() + ")");
                break;
            case 72:
            case 11:
            case 31:
            case 52:
            case 23:
            case 30:
            case 54:
            case 32:
            case 58:
            case 15:
            case 26:
            case 28:
            case 47:
            case 48:
            case 49:
            case 53:
            case 55:
                // Starts the service at once without an alarm. pendingIntent goes unused here, and
                // intent must be non-null.
                int sdkVersion = Build.VERSION.SDK_INT;

                // From API 26 a background app cannot rely on plain startService. So when the app
                // is not in the foreground and not background-restricted, startForegroundService
                // is used, and the extra records on the intent that this call was the one used.
                if (26 <= sdkVersion && !JiranMDM.isForeground() &&
                        !CheckNecessarySettingsActivity.isBackgroundRestricted(context)) {
                    intent.putExtra("useStartForegroundService", true);
                        if(31 <= Build.VERSION.SDK_INT) {
                            // On API 31 and above the system may refuse a foreground start from
                            // the background with ForegroundServiceStartNotAllowedException. The
                            // exception is caught and printed, and the service is then not started
                            // for this broadcast.
                            try {
                                context.startForegroundService(intent);
                            } catch (ForegroundServiceStartNotAllowedException e) {
                                e.printStackTrace();
                            }
                        }else {
                            context.startForegroundService(intent);
                        }
                } else {
                        // Used below API 26, while the app is in the foreground, or when
                        // background use is restricted.
                        context.startService(intent);
                }
                break;
            case 73:
            case 74:
            case 12:
            case 38:
            case 62:
            case 65:
            case 66:
            case 61:
            case 75:
            case 77:
            case 67:
            case 68:
            case 76:
            case 90:
            case 91:
                // Same start logic as the group above, applied to a second list of types.
                if (26 <= Build.VERSION.SDK_INT && !JiranMDM.isForeground() &&
                        !CheckNecessarySettingsActivity.isBackgroundRestricted(context)) {
                    intent.putExtra("useStartForegroundService", true);
                    if(31 <= Build.VERSION.SDK_INT) {
                        try {
                            context.startForegroundService(intent);
                        } catch (ForegroundServiceStartNotAllowedException e) {
                            e.printStackTrace();
                        }
                    }else {
                        context.startForegroundService(intent);
                    }
                } else {
                        context.startService(intent);
                }
                break;
            case 35:
            case 43:
            case 45:
            case 63:
            case 70:
            case 81:
                if (Build.VERSION.SDK_INT >= 23) {
                    // Fires at the next daily slot from getNextAlarmTime. On API 23 and above it
                    // is a one-shot alarm; on older versions it repeats every interval from that
                    // slot.
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, getNextAlarmTime(serviceType, intervalMilliseconds), pendingIntent);
                    Log.d(tag, "Alarm Registered ON SDK Level '" + Build.VERSION.SDK_INT + "' (ServiceType : " + serviceType + ", " + getServiceClass(serviceType).getName() + ")");
                } else {
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, getNextAlarmTime(serviceType, intervalMilliseconds), intervalMilliseconds, pendingIntent);
                    Log.d(tag, "Alarm Registered (ServiceType : " + serviceType + ", " + getServiceClass(serviceType).getName() + ")");
                }
                break;
            case 41:
            case 59:
                if (Build.VERSION.SDK_INT >= 23) {
                    // Fires one interval after now. With the default interval of 600000 ms, that
                    // is ten minutes from now.
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMilliseconds, pendingIntent);
                    Log.d(tag, "Alarm Registered ON SDK Level '" + Build.VERSION.SDK_INT + "' (ServiceType : " + serviceType + ", " + getServiceClass(serviceType).getName() + ")");
                } else {
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMilliseconds, intervalMilliseconds, pendingIntent);
                    Log.d(tag, "Alarm Registered (ServiceType : " + serviceType + ", " + getServiceClass(serviceType).getName() + ")");
                }
                break;
            // Only reached for types getServiceClass does not map, which onReceive already filters
            // out.
            default:
                break;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing type reads as 0, which getServiceClass maps to null, so the broadcast is
        // ignored.
        int serviceType = intent.getIntExtra(JiranMDM.serviceTypeParam, 0);
        // If the broadcast carries no interval, it defaults to 10 × 60 × 1000 = 600000 ms.
        long serviceInterval = intent.getLongExtra(JiranMDM.serviceIntervalParam, 10 * 60 * 1000);
        // Together with the target service, the request code identifies the PendingIntent. A later
        // broadcast with the same code and service therefore reuses or replaces it instead of
        // adding another.
        int requestCode = intent.getIntExtra(JiranMDM.serviceRequestCode, 0);

        // 99 resets the default periodic alarms
        if (99 == serviceType) {
            scheduleDefaultAlarms(context);

            return;
        }

        Class<?> service = ServiceLauncher.getServiceClass(serviceType);

        if (service != null) {
            Intent serviceIntent = new Intent(context, service);
            // Copies every extra from the broadcast, including the type and interval, so the
            // started service receives them too.
            serviceIntent.putExtras(intent);

            // The PendingIntent is built for every mapped type, even direct-start types, where
            // startOrScheduleService ignores it.
            startOrScheduleService(context, serviceType, serviceInterval, PendingIntent.getService(context, requestCode, serviceIntent, getPendingIntentFlags(serviceType)), serviceIntent);
        }
    }
}
