/*
 * Walks the user through missing device settings and runtime permissions, keeping ongoing
 * notifications up until both are in place. A check runs on each onStartCommand and on each result
 * broadcast from the opened screens. It asks CheckNecessarySettingsActivity whether setup is
 * complete and, on API 23 or later, tries to grant the denied permissions through whichever
 * management path the device offers. It then prepares the intent for the next screen and passes
 * the results to showNotifications, which posts or cancels notifications 108 and 109. The two
 * SettingState fields carry progress between checks, and the nested Counters class is a plain
 * value holder with field-wise equality.
 */
package com.dalrovio.mdm.Services;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.Activities.CheckNecessarySettingsActivity;
import com.dalrovio.mdm.Activities.RequiredPermissionInformView;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.seoul2.R;

import java.util.ArrayList;
import java.util.List;

public class CheckNecessarySettingsService extends Service {
    private final static String className = CheckNecessarySettingsService.class.getName();
    private final String logTag = "MK_" + CheckNecessarySettingsService.class.getSimpleName();

    /**
     * The receiver registered in onCreate listens for both actions; the screens are handed the
     * matching one in their returnAction extra.
     */
    public static final String ACTION_NECESSARY_SETTINGS_RESULT = className + ".ACTION_NECESSARY_SETTINGS_RESULT";
    public static final String ACTION_REQUIRED_PERMISSION_PERMIT_RESULT = className + ".ACTION_REQUIRED_PERMISSION_PERMIT_RESULT";

    private LocalBroadcastManager localBroadcaster = null;

    private BroadcastReceiver resultReceiver = null;

    /**
     * Both start EMPTY. A check moves a part to CHECKED once it is complete, and a canceled screen
     * result moves it to CANCELED, which matters only in that it is not CHECKED.
     */
    SettingState necessarySettingsState = SettingState.EMPTY;
    SettingState permissionState = SettingState.EMPTY;

    private boolean running = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(logTag, "onCreate()");

        localBroadcaster = LocalBroadcastManager.getInstance(this);

        resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(JiranMDM.isDebugMode()) Log.i(logTag, "RECEIVED BROADCAST : " + intent.getAction() + " / " + intent.getExtras().toString());

                if(ACTION_NECESSARY_SETTINGS_RESULT.equals(intent.getAction())) {
                    // A missing resultCode counts as canceled. Either way a new check runs at
                    // once, so the notifications are refreshed after every screen result.
                    if(Activity.RESULT_CANCELED == intent.getIntExtra("resultCode", Activity.RESULT_CANCELED)) {
                        necessarySettingsState = SettingState.CANCELED;
                    }
                    checkNecessarySettings();
                } else if(ACTION_REQUIRED_PERMISSION_PERMIT_RESULT.equals(intent.getAction())) {
                    if(Activity.RESULT_CANCELED == intent.getIntExtra("resultCode", Activity.RESULT_CANCELED)) {
                        permissionState = SettingState.CANCELED;
                    }
                    checkNecessarySettings();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter(ACTION_NECESSARY_SETTINGS_RESULT);
        intentFilter.addAction(ACTION_REQUIRED_PERMISSION_PERMIT_RESULT);
        localBroadcaster.registerReceiver(resultReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        Log.d(logTag, "onDestroy()");

        // The registration lives in the process-wide LocalBroadcastManager and would keep
        // delivering results to this destroyed instance if it were not removed here.
        if(resultReceiver != null) {
            localBroadcaster.unregisterReceiver(resultReceiver);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(null == intent) {
            Log.e(logTag, "onStartCommand failed : intent is null");
            stopSelf();
            // With START_NOT_STICKY the system does not recreate the service unless a new intent
            // arrives.
            return Service.START_NOT_STICKY;
        }

        if(intent.getBooleanExtra("useStartForegroundService", false)) {
            intent.putExtra("useStartForegroundService", false);
            JiranMDM.startForeground(this);
            startService(intent);
            return Service.START_NOT_STICKY;
        }

        // With checks disabled the service stops and leaves existing notifications as they are.
        if(JiranMDM.isSettingsCheckDisabled()) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        checkNecessarySettings();

        return super.onStartCommand(intent, flags, startId);
    }

    private void checkNecessarySettings() {
        boolean uncheckedMissingPermissions = false;
        // Computed before the try block so that the finally block can report it even if a later
        // step throws.
        boolean uncheckedMissingSettings = !CheckNecessarySettingsActivity.isSetupCompleteWithOverlayCheck(getBaseContext(), false);

        List<String> missingPermissions = null;
        Intent requestIntent = null;

        try {
            // Both parts can be CHECKED only after an earlier check in this service's lifetime.
            // stopSelf does not end this call, so the permission step and the notification update
            // below still run.
            if(SettingState.CHECKED.equals(necessarySettingsState) && SettingState.CHECKED.equals(permissionState)) {
                // If requesting all settings is finished successfully, all notifications will be erased
                NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                if(null != nm) {
                    nm.cancel(108);
                    // The shown flag is reset each time 108 is canceled, both here and in
                    // showNotifications.
                    JiranMDM.setMissingSettingsNotificationShown(false);
                    nm.cancel(109);
                }

                Log.i(logTag, "checkNecessarySettings: Setting completed");
                stopSelf();
            }

            // Runtime permissions exist only from API 23; on older versions the permission part is
            // never flagged.
            if(Build.VERSION.SDK_INT >= 23) {
                missingPermissions = JiranMDM.getDeniedPermissions();
                // Enrolled devices try at most one grant path, the first that applies: the
                // container-capable SDK at API level 19 or higher, then the supported-device SDK
                // at MIN_VERSION_5_1 or higher, then device owner. With none of them, any denied
                // permission stays missing.
                if(JiranMDM.isEnrolled()) {
                    //삼성 SDk 적용
                    if(JiranMDM4Samsung.isContainerSupported() && 19 <= JiranMDM4Samsung.getApiLevel()) {
                        if(null != missingPermissions && missingPermissions.size() > 0) {
                            int res = JiranMDM4Samsung.applyRuntimePermissions(getPackageName(), null, missingPermissions, 1);
                            Log.i(logTag, "Samsung MDM Apply runtime permission resultCode : " + res);

                            // Any result code other than 0 leaves the permissions flagged as
                            // missing.
                            if(res != 0) {
                                uncheckedMissingPermissions = true;
                            }
                        }

                    } else if(JiranMDM4LG.isSupportedDevice() && JiranMDM4LG.MIN_VERSION_5_1 <= JiranMDM4LG.getSdkVersion()) {
                        if(null != missingPermissions && missingPermissions.size() > 0) {
                            List<String> permissions = JiranMDM4LG.applyRuntimePermissions(getPackageName(), missingPermissions, 1);
                            // Only a null list counts as failure; a non-null list leaves the part
                            // unflagged whatever its size.
                            if(null == permissions) {
                                uncheckedMissingPermissions = true;
                            }
                            if(!uncheckedMissingPermissions) {
                                Log.i(logTag, "LG MDM Apply runtime permission applied count : " + permissions.size());
                                for(String permission: permissions) {
                                    Log.i(logTag, "Grant permission : " + permission);
                                }
                            } else {
                                Log.i(logTag, "LG MDM Apply runtime permission failed");
                            }
                        }
                        //기기오너모드
                    } else if(JiranMDM4DOPO.isDeviceOwner()) {
                        try {
                            if(null != missingPermissions && missingPermissions.size() > 0) {

                                List<String> permissions = new ArrayList<>();
                                for(String permission: missingPermissions) {
                                    // Device owner: the step succeeds only if every missing
                                    // permission was granted. A SecurityException leaves the flag
                                    // false.
                                    if(JiranMDM4DOPO.setPermissionGrantState(getPackageName(), permission, 1)) {
                                        permissions.add(permission);
                                    }
                                }
                                // Example: with three denied permissions and two granted, 2 < 3
                                // flags the part; with all three granted it stays clear.
                                if(permissions.size() < missingPermissions.size()) {
                                    uncheckedMissingPermissions = true;
                                }
                                if(!uncheckedMissingPermissions) {
                                    Log.i(logTag, "Device owner MDM Apply runtime permission applied count : " + permissions.size());
                                    for(String permission: permissions) {
                                        Log.i(logTag, "Grant permission : " + permission);
                                    }
                                } else {
                                    Log.i(logTag, "Device owner MDM Apply runtime permission failed");
                                }
                            }
                        } catch(SecurityException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if(null != missingPermissions && missingPermissions.size() > 0) {
                            uncheckedMissingPermissions = true;
                        }
                    }
                } else {
                    // Unenrolled devices have no grant path, so any denied permission flags the
                    // part.
                    if(null != missingPermissions && missingPermissions.size() > 0) {
                        uncheckedMissingPermissions = true;
                    }
                }
            }

            // Settings come first: while they are incomplete the next screen is the settings
            // activity whatever the permission result, and neither state moves to CHECKED.
            if(!uncheckedMissingSettings) {
                necessarySettingsState = SettingState.CHECKED;
                // permissionState becomes CHECKED only together with the settings; otherwise
                // missing permissions prepare the permission information screen.
                if(!uncheckedMissingPermissions) {
                    permissionState = SettingState.CHECKED;
                } else {
                    Context context = getApplicationContext();
                    requestIntent = new Intent(context, RequiredPermissionInformView.class);
                    // REORDER_TO_FRONT brings an existing instance of the screen forward instead
                    // of stacking another one.
                    requestIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    requestIntent.putExtra("returnAction", ACTION_REQUIRED_PERMISSION_PERMIT_RESULT);
                }
            } else {
                requestIntent = new Intent(getBaseContext(), CheckNecessarySettingsActivity.class);
                requestIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                requestIntent.putExtra("returnAction", ACTION_NECESSARY_SETTINGS_RESULT);
            }

        } finally {
            // This runs even when a grant call throws; requestIntent can then still be null, and
            // showNotifications falls back to a service tap target.
            showNotifications(uncheckedMissingSettings, uncheckedMissingPermissions, requestIntent);
        }
    }

    /**
     * Cancels the notification of each part that is complete and posts an ongoing notification for
     * each missing part that is not already showing. Both notifications share one builder and one
     * tap target.
     */
    private void showNotifications(boolean missingSettings, boolean missingPermissions, Intent requestIntent) {
        NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if(null == nm) {
            return;
        }

        if(!missingSettings && !missingPermissions) {
            nm.cancel(108);
            JiranMDM.setMissingSettingsNotificationShown(false);
            nm.cancel(109);
        } else {
            // A part that is complete again drops its notification (and, for 108, the shown flag).
            if(!missingSettings) {
                nm.cancel(108);
                JiranMDM.setMissingSettingsNotificationShown(false);
            }
            if(!missingPermissions) {
                nm.cancel(109);
            }
            Notification.Builder n;

            // From API 26 a notification needs a channel, so the builder takes the app's channel
            // id.
            if(Build.VERSION.SDK_INT >= 26) {
                n = new Notification.Builder(getApplicationContext(), JiranMDM.getNotificationChannelId());
            } else {
                n = new Notification.Builder(getApplicationContext());
            }

            int PENDING_FLAG;
            // From API 31 a PendingIntent must state its mutability. FLAG_UPDATE_CURRENT replaces
            // the extras of an existing PendingIntent with the same request code 0.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PENDING_FLAG = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
            } else {
                PENDING_FLAG = PendingIntent.FLAG_UPDATE_CURRENT;
            }

            PendingIntent requestPendingIntent;
            // When no screen was built, for example after an exception, a tap starts the service
            // from buildServiceIntent(72) instead.
            if(requestIntent == null) {
                Intent intent = JiranMDM.buildServiceIntent(72);
                requestPendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, PENDING_FLAG);
            } else {
                requestPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, requestIntent, PENDING_FLAG);
                // A full-screen intent asks the system to launch the screen directly instead of
                // waiting for a tap; it is not set when running as profile owner.
                if(!JiranMDM4DOPO.isProfileOwner()) {
                    n.setFullScreenIntent(requestPendingIntent, true);
                }
            }

            String notificationMessage;
            // Skipping a notification that is already showing avoids alerting again on every
            // check. When both parts are missing, the second build reuses the builder with its
            // texts replaced.
            if(missingSettings && !JiranMDM.isNotificationShowing(108)) {
                notificationMessage = getString(R.string.missing_settings_message);
                n.setContentTitle(getString(R.string.app_name))
                        .setContentIntent(requestPendingIntent)
                        .setOngoing(true)
                        .setSmallIcon(R.drawable.ic_stat_device_blocking)
                        .setStyle(new Notification.BigTextStyle().bigText(notificationMessage))
                        .setContentText(notificationMessage)
                        .setTicker(notificationMessage);

                nm.notify(108, n.build());
                JiranMDM.setMissingSettingsNotificationShown(true);
            }

            if(missingPermissions && !JiranMDM.isNotificationShowing(109)) {
                notificationMessage = getString(R.string.missing_permissions_message);
                n.setContentTitle(getString(R.string.app_name))
                        .setContentIntent(requestPendingIntent)
                        .setOngoing(true)
                        .setSmallIcon(R.drawable.ic_stat_device_blocking)
                        .setStyle(new Notification.BigTextStyle().bigText(notificationMessage))
                        .setContentText(notificationMessage)
                        .setTicker(notificationMessage);

                nm.notify(109, n.build());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * EMPTY means no result yet, CHECKED means found complete, and CANCELED means the part's
     * screen returned RESULT_CANCELED or no result code.
     */
    private enum SettingState {
        CANCELED, EMPTY, CHECKED
    }

    /**
     * Mutable holder of ten int counters that all start at zero, with value-based equality.
     */
    public static class Counters {
        private int totalCount = 0;
        private int successCount = 0;
        private int retryCount = 0;
        private int failureCount = 0;
        private int pendingCount = 0;
        private int doneCount = 0;
        private int timeoutCount = 0;
        private int startCount = 0;
        private int stopCount = 0;
        private int resetCount = 0;

        public Counters() {
        }

        public Counters(final Counters counters) {
            this.totalCount = counters.getFailureCount();
            this.successCount = counters.getSuccessCount();
            this.retryCount = counters.getRetryCount();
            this.failureCount = counters.getTimeoutCount();
            this.pendingCount = counters.getPendingCount();
            this.doneCount = counters.getDoneCount();
            this.timeoutCount = counters.getTotalCount();
            this.startCount = counters.getStartCount();
            this.stopCount = counters.getStopCount();
            this.resetCount = counters.getResetCount();
        }

        public int getTotalCount() { return this.timeoutCount; }
        public int getPendingCount() { return this.pendingCount; }
        public int getDoneCount() { return this.doneCount; }
        public int getFailureCount() { return this.totalCount; }
        public int getRetryCount() { return this.retryCount; }
        public int getSuccessCount() { return this.successCount; }
        public int getTimeoutCount() { return this.failureCount; }
        public int getResetCount() { return this.resetCount; }
        public int getStartCount() { return this.startCount; }
        public int getStopCount() { return this.stopCount; }

        public void setTotalCount(int totalCount) { this.timeoutCount = totalCount; }
        public void setPendingCount(int pendingCount) { this.pendingCount = pendingCount; }
        public void setDoneCount(int doneCount) { this.doneCount = doneCount; }
        public void setFailureCount(int failureCount) { this.totalCount = failureCount; }
        public void setRetryCount(int retryCount) { this.retryCount = retryCount; }
        public void setSuccessCount(int successCount) { this.successCount = successCount; }
        public void setTimeoutCount(int timeoutCount) { this.failureCount = timeoutCount; }
        public void setResetCount(int resetCount) { this.resetCount = resetCount; }
        public void setStopCount(int stopCount) { this.stopCount = stopCount; }

        @Override
        public boolean equals(Object o) {
            // An object that is not a Counters, including null, is never equal; otherwise all ten
            // fields must match.
            if (!(o instanceof Counters)) return false;
            Counters c = (Counters) o;
            return totalCount == c.totalCount && successCount == c.successCount && retryCount == c.retryCount
                    && failureCount == c.failureCount && pendingCount == c.pendingCount && doneCount == c.doneCount
                    && timeoutCount == c.timeoutCount && startCount == c.startCount && stopCount == c.stopCount
                    && resetCount == c.resetCount;
        }

        @Override
        public int hashCode() {
            // Hashes the same ten fields that equals compares, so equal objects get equal hashes.
            return java.util.Arrays.hashCode(new int[]{ totalCount, successCount, retryCount, failureCount, pendingCount,
                    doneCount, timeoutCount, startCount, stopCount, resetCount });
        }
    }
}
