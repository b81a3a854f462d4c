package com.dalrovio.mdm.Services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.Activities.AccessControlStatusActivity;
import com.dalrovio.mdm.Activities.EmergencyCallActivity;
import com.dalrovio.mdm.Activities.Intro;
import com.dalrovio.mdm.Activities.MdmInfoFragment;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Receivers.AppChangeReceiver;
import com.dalrovio.mdm.Receivers.CommonReceiver;
import com.dalrovio.mdm.Receivers.ServiceLauncher;
import com.dalrovio.mdm.Services.CheckNecessarySettingsService.Counters;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.Utils.DebugLog;
import com.dalrovio.mdm.seoul2.R;
import com.pelvomex.mdm.protector.lg.IMDMProtectorServiceLG;
import app.mdm.MdmService;
import app.contents.ContentsAdapter.ManagedAppItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Long-running service that enforces device policy. It owns the screen, network, package and
 * telephony receivers, the media and settings observers, the monitor thread and the binder handed
 * to bound clients. Everything registered in onCreate is released in onDestroy, so each register
 * step must have a matching unregister step under the same conditions.
 */
public class BaseService extends Service {
    private static final String LOG_TAG = "MK_" + BaseService.class.getSimpleName();

    /**
     * Static, so it outlives a single service instance in the same process. onDestroy puts it back
     * to MODE_DEFAULT so the next instance starts from a known value.
     */
    private static int usageStatsOpMode = AppOpsManager.MODE_DEFAULT;
    private static boolean locationEnabled = false;

    private TelephonyManager telephonyManager = null;
    private TelephonyCallback telephonyCallback = null;
    /**
     * Static and shared by every instance. Both call-state listeners write it through setInCall,
     * and isInCall reads it.
     */
    private static boolean inCall = false;

    private IntentFilter extendedProfileFilter;
    private LocalBroadcastManager localBroadcastManager = null;
    private BroadcastReceiver extendedProfileReceiver = null;

    public static boolean isInCall() { return inCall; }

    private final ServiceHandler handler = new ServiceHandler(BaseService.this);

    /**
     * Holds the service only through a WeakReference, so queued messages do not keep a destroyed
     * service alive. Once the service is collected, messages are dropped.
     */
    private static class ServiceHandler extends Handler {
        private final WeakReference<BaseService> serviceRef;

        ServiceHandler(BaseService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseService service = serviceRef.get();
            if (service != null && msg != null) {
                // Message 37 shows obj as a toast. It is ignored when obj is null.
                if (37 == msg.what && msg.obj != null)
                    service.showToast(msg.obj.toString());
                else if (38 == msg.what) {
                    if (msg.obj == null)
                        return;
                    try {
                        // Throws NameNotFoundException when the package is not installed. That
                        // skips the delete screen and only logs.
                        service.getPackageManager().getPackageInfo(msg.obj.toString(), 0);
                        Intent intent = new Intent(Intent.ACTION_DELETE);
                        intent.setData(Uri.fromParts("package", msg.obj.toString(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        service.startActivity(intent);
                    } catch (PackageManager.NameNotFoundException exception) {
                        Log.e(LOG_TAG, "Show Delete Intent Failed : \"" + msg.obj.toString() + "\" is not installed APP");
                    }
                }

                super.handleMessage(msg);
            }
        }
    }

    private String[] blockTypeStrings = null;
    private Toast toast = null;
    /**
     * -1 matches neither 0 nor 1. This forces the first updateAccessControlNotification call to
     * post or cancel the notification.
     */
    private int lastAccessControlState = -1;

    private ActivityManager activityManager = null;

    private String elmLicense = null;

    private ServiceConnection lgServiceConnection = null;
    private AppChangeReceiver appChangeReceiver = null;
    private CommonReceiver commonReceiver = null;

    /**
     * Body of the monitor thread. It polls once a second and saves a changed ServiceState. While
     * the data flag is off, it locks the device if a permission the policy needs has been taken
     * away.
     */
    private final Runnable monitorRunnable = new Runnable() {
        @Override
        public void run() {
            Context app = JiranMDM.getAppContext();
            long id = monitorThread == null ? -1 : monitorThread.getId();
            Log.d(LOG_TAG, "Start control: " + id);
            try {
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                // The condition is re-read on every pass. The loop ends as soon as the screen goes
                // off, the A flag is set, the E flag is cleared or the app becomes profile owner.
                // startMonitorThread starts it again later.
                while (JiranMDM.isEnrolled() && !JiranMDM4DOPO.isProfileOwner()
                        && !JiranMDM.isDeviceAdminLocked() && JiranMDM.isScreenOn()) {
                    // The sleep comes first, so each check runs one second after the last. An
                    // interrupt from stopMonitorThread lands here and ends the thread through the
                    // catch below.
                    Thread.sleep(1000);

                    // Starts empty on every pass. The "\n" guards below join several reasons,
                    // giving for example "...Device admin is removed\n...Location permission
                    // removed".
                    String message = "";
                    String appPkg = Util.getForegroundPackage(activityManager);
                    Counters serviceState = JiranMDM.getNecessarySettings();
                    if (serviceState == null)
                        serviceState = new Counters();
                    // A copy taken before any change, so the comparison at the end can tell
                    // whether this pass altered the state.
                    Counters lastServiceState = new Counters(serviceState);

                    boolean needUpdateState = false;

                    if (JiranMDM.isPackageAllowed(appPkg) && !JiranMDM.isDeviceAdminActive() && serviceState.getResetCount() != 0) {
                        needUpdateState = true;
                        // -1 marks the counter as tripped. The != 0 guard means each reason is
                        // reported once, until something else sets the counter back to 0.
                        serviceState.setResetCount(-1);
                        if (!TextUtils.isEmpty(message)) message += "\n";
                        message += "Set device lock : Device admin is removed";
                    }

                    // Applies only from API 26, and only when neither container support nor the LG
                    // device path is active. Both coarse and fine location must be denied for this
                    // to trip.
                    if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                        if (!JiranMDM4Samsung.isContainerSupported() && !JiranMDM4LG.isSupportedDevice() && JiranMDM.isGpsPolicyActive()
                                && ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            if (serviceState.getPendingCount() != 0 || serviceState.getDoneCount() != 0) {
                                needUpdateState = true;
                                serviceState.setPendingCount(-1);
                                serviceState.setDoneCount(-1);
                                if (!TextUtils.isEmpty(message)) message += "\n";
                                message += "Set device lock : Location permission removed";
                            }
                        }
                    }

                    // From API 23. The write-settings rule applies while a count is configured and
                    // the app is neither profile nor device owner. Otherwise, below API 29, losing
                    // either external storage permission trips the storage counters.
                    if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                        if (0 < JiranMDM.getWriteSettingsCount() && !JiranMDM4DOPO.isProfileOwner()
                                && !JiranMDM4DOPO.isDeviceOwner() && !JiranMDM4Samsung.isContainerSupported()
                                && !JiranMDM4LG.isSupportedDevice() && !JiranMDM.canWriteSettings()) {
                            if (serviceState.getStopCount() != 0) {
                                needUpdateState = true;
                                serviceState.setStopCount(-1);
                                if (!TextUtils.isEmpty(message)) message += "\n";
                                message += "Set device lock : Write system permission is removed";
                            }
                        } else if (Build.VERSION_CODES.Q > Build.VERSION.SDK_INT && !JiranMDM4Samsung.isContainerSupported()
                                && !JiranMDM4LG.isSupportedDevice() && (ContextCompat.checkSelfPermission(app, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(app, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                            if (serviceState.getRetryCount() != 0 || serviceState.getTimeoutCount() != 0) {
                                needUpdateState = true;
                                serviceState.setRetryCount(-1);
                                serviceState.setTimeoutCount(-1);
                                if (!TextUtils.isEmpty(message)) message += "\n";
                                message += "Set device lock : External storage permission is removed";
                            }
                        }
                    }

                    // The lock is applied only while isDataEnabled is false. When nothing tripped,
                    // a stored true is reset to false.
                    if (needUpdateState) {
                        if (!JiranMDM.isDataEnabled()) {
                            if (!TextUtils.isEmpty(message))
                                Log.i(LOG_TAG, message);

                            JiranMDM.addStateFlags(128);
                            // A generated password is passed only below API 24. From API 24, null
                            // is passed.
                            JiranMDM.lockPhone(Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                                    ? Util.generateLockScreenPassword() : null
                                    , getString(R.string.missing_settings_message)
                                    , JiranMDM.getLockPhoneNumber()
                                    , false);
                        }
                    } else if (JiranMDM.isDataEnabled())
                        JiranMDM.saveDataEnabled(false);

                    // The state is written back only when this pass changed it, which avoids a
                    // save every second.
                    if (!lastServiceState.equals(serviceState))
                        JiranMDM.saveNecessarySettingsState(serviceState);
                }
            } catch (InterruptedException ex) {
                // The interrupt from stopMonitorThread arrives here and ends the thread.
                ex.printStackTrace();
            }
        }
    };

    /**
     * Binder returned from onBind. Every call checks the calling UID with isCallerAllowed.
     * Failures are thrown as SecurityException, which the binder carries back to the remote
     * caller.
     */
    private final MdmService.MdmServiceStub binder = new MdmService.MdmServiceStub() {
        private final String unauthorizedCallerMsg = "Unauthorized Caller";
        private final String notRegisteredMsg = "Not Registered Device";
        private final String noKnoxSupportMsg = "Does not support KNOX container";
        private final String noKnoxContainerMsg = "KNOX conatiner is not exist";
        private final String unboundMsg = "MDM Service was unbound";

        @Override
        public boolean isCompliant() {
            // Order of checks: registration, then caller, then KNOX support. An unregistered
            // device reports "Not Registered Device" before the caller is looked at.
            if (!JiranMDM.isEnrolled())
                throw new SecurityException(notRegisteredMsg);

            if (!isCallerAllowed(getCallingUid()))
                throw new SecurityException(unauthorizedCallerMsg);

            if (!JiranMDM4Samsung.isSdk11OrAbove())
                throw new SecurityException(noKnoxSupportMsg);

            DebugLog.info(LOG_TAG, "[ 'isKNOXContainerInstalled' requested"
                    + " (UID : " + Binder.getCallingUid() + " / PID : " + Binder.getCallingPid()
                    + ") ]");

            // true only for a positive container id. 0 and negative ids mean no container.
            return JiranMDM4Samsung.getContainerId() > 0;
        }

        @Override
        public Map<String, String> getPolicies(String packageName) {
            if (!JiranMDM.isEnrolled())
                throw new SecurityException(notRegisteredMsg);

            if (!isCallerAllowed(getCallingUid()))
                throw new SecurityException(unauthorizedCallerMsg);

            DebugLog.info(LOG_TAG, "[ 'getAppInfoOnMDMServer' requested"
                    + " (UID : " + Binder.getCallingUid() + " / PID : " + Binder.getCallingPid()
                    + ") ]"
                    + " packageName : " + packageName);

            // A null packageName is rejected only after the access checks and the log line.
            Objects.requireNonNull(packageName, "packageName is null");

            HashMap<String, ManagedAppItem> appMap = JiranMDM.getManagedAppMap();
            // Returns null, not an empty map, when there is no managed app map or no entry for the
            // package.
            if (appMap == null)
                return null;

            ManagedAppItem item = appMap.get(packageName);
            if (item == null)
                return null;

            Map<String, String> retMap = new HashMap<>();

            try {
                retMap.put("PackageName", item.getPackageName());
                retMap.put("Name", item.getLabel());
                retMap.put("VersionName", item.getVersionName());
                retMap.put("VersionCode", Integer.toString(item.getVersionCode()));
                retMap.put("Size", Integer.toString(item.getTotalSize()));
            } catch (Exception ex) {
                // Any failure while reading the item is rethrown as SecurityException carrying the
                // exception text and stack. Plain SecurityException is one of the types the binder
                // passes back to the caller.
                String errMsg = ex.toString();
                for (StackTraceElement stackTraceElement : ex.getStackTrace()) {
                    errMsg += "\n" + stackTraceElement.toString();
                }
                throw new SecurityException(errMsg);
            }

            return retMap;
        }

        @Override
        public Map<String, String> getSettings(String packageName) {
            if (!JiranMDM.isEnrolled())
                throw new SecurityException(notRegisteredMsg);

            if (!isCallerAllowed(getCallingUid()))
                throw new SecurityException(unauthorizedCallerMsg);

            if (!JiranMDM4Samsung.isSdk11OrAbove())
                throw new SecurityException(noKnoxSupportMsg);

            DebugLog.info(LOG_TAG, "[ 'getInstalledKNOXAppInfo' requested"
                    + " (UID : " + Binder.getCallingUid() + " / PID : " + Binder.getCallingPid()
                    + ") ]"
                    + " packageName : " + packageName);

            Objects.requireNonNull(packageName, "packageName is null");

            Map<String, String> retMap = null;

            String installedAppList = JiranMDM4Samsung.getInstalledAppsJson();
            // Throws only when the list is null and the container id is negative. A null list with
            // a non-negative id goes on to the parse.
            if (installedAppList == null && JiranMDM4Samsung.getContainerId() < 0)
                throw new SecurityException(noKnoxContainerMsg);

            try {
                JSONArray listArray = new JSONArray(installedAppList);
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject jsonObject = listArray.getJSONObject(i);
                    if (jsonObject != null) {
                        // No break after a match. With duplicate entries for a package, the last
                        // one in the array fills the returned map, and null is returned when none
                        // match.
                        if (packageName.equals(jsonObject.getString("PackageName"))) {
                            retMap = new HashMap<String, String>();
                            retMap.put("PackageName", jsonObject.getString("PackageName"));
                            retMap.put("Name", jsonObject.getString("Name"));
                            retMap.put("VersionName", jsonObject.getString("VersionName"));
                            retMap.put("VersionCode", jsonObject.getString("VersionCode"));
                            retMap.put("Size", jsonObject.getString("Size"));
                        }
                    }
                }
            } catch (Exception ex) {
                String errMsg = ex.toString();
                for (StackTraceElement stackTraceElement : ex.getStackTrace()) {
                    errMsg += "\n" + stackTraceElement.toString();
                }
                // A JSON error, including a required key absent from an entry, reaches the caller
                // as SecurityException.
                throw new SecurityException(errMsg);
            }

            return retMap;
        }

        @Override
        public boolean isActive() {
            // No registration check here, so an allowed caller can ask about registration on an
            // unregistered device and gets false.
            if (!isCallerAllowed(getCallingUid()))
                throw new SecurityException(unauthorizedCallerMsg);

            DebugLog.info
                    (
                            LOG_TAG, "[ 'isRegistered' requested"
                                    + " (UID : " + Binder.getCallingUid()
                                    + " / PID : " + Binder.getCallingPid() + ") ]"
                    );

            return JiranMDM.isEnrolled();
        }
    };

    /**
     * Call-state listener used below API 31, registered through TelephonyManager.listen.
     * PhoneCallStateListener repeats the same logic for API 31 and up.
     */
    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        // Per-listener memory of the previous state. OFFHOOK after RINGING is an answered incoming
        // call. OFFHOOK after IDLE is an outgoing call.
        private int lastCallState = TelephonyManager.CALL_STATE_IDLE;

        @Override
        public void onCallStateChanged(final int state, final String incomingNumber) {
            if (!JiranMDM.isEnrolled())
                return;

            // The permission is checked on every event. If it was revoked after registration, the
            // event is logged and ignored, and inCall is not updated.
            if (PackageManager.PERMISSION_GRANTED !=
                    getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName())) {
                new SecurityException
                        (
                                "changed call state receive failed : permission denied, " + Manifest.permission.READ_PHONE_STATE
                        ).printStackTrace();
                return;
            }

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d(LOG_TAG, "PhoneState : CALL_STATE_IDLE");
                    setInCall(false);
                    lastCallState = state;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.d(LOG_TAG, "PhoneState : CALL_STATE_OFFHOOK");
                    setInCall(true);
                    // Also catches an incoming call answered before the RINGING-state block could
                    // end it.
                    if (JiranMDM.isIncomingCallBlocked() && TelephonyManager.CALL_STATE_RINGING == lastCallState) {
                        DebugLog.info(LOG_TAG, "End call by Incoming call policy");
                        JiranMDM.endCallIfNeeded();
                        showToast(getString(R.string.message_lock_incoming_call));
                    }

                    if (JiranMDM.isOutgoingCallBlocked() && TelephonyManager.CALL_STATE_IDLE == lastCallState) {
                        DebugLog.info(LOG_TAG, "End call by Outgoing call policy");
                        JiranMDM.endCallIfNeeded();
                        showToast(getString(R.string.message_lock_outgoing_call));
                    }
                    lastCallState = state;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d(LOG_TAG, "PhoneState : CALL_STATE_RINGING");
                    setInCall(true);
                    if (JiranMDM.isIncomingCallBlocked()) {
                        DebugLog.info(LOG_TAG, "End call by Incoming call policy");
                        JiranMDM.endCallIfNeeded();
                        showToast(getString(R.string.message_lock_incoming_call));
                    }
                    lastCallState = state;
                    break;
                default:
                    break;
            }
            // Reached on every path past the two early returns, including unknown states.
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * TelephonyCallback form of phoneStateListener for API 31 and up. The two must be kept in
     * step, since registerTelephonyListener uses one or the other depending on the SDK level.
     */
    private class PhoneCallStateListener extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        private int lastCallState = TelephonyManager.CALL_STATE_IDLE;

        @Override
        public void onCallStateChanged(final int state) {
            if (!JiranMDM.isEnrolled())
                return;

            if (PackageManager.PERMISSION_GRANTED !=
                    getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName())) {
                new SecurityException
                        (
                                "changed call state receive failed : permission denied, " + Manifest.permission.READ_PHONE_STATE
                        ).printStackTrace();
                return;
            }

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d(LOG_TAG, "PhoneState : CALL_STATE_IDLE");
                    setInCall(false);
                    lastCallState = state;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.d(LOG_TAG, "PhoneState : CALL_STATE_OFFHOOK");
                    setInCall(true);
                    if (JiranMDM.isIncomingCallBlocked() && TelephonyManager.CALL_STATE_RINGING == lastCallState) {
                        DebugLog.info(LOG_TAG, "End call by Incoming call policy");
                        JiranMDM.endCallIfNeeded();
                        showToast(getString(R.string.message_lock_incoming_call));
                    }

                    if (JiranMDM.isOutgoingCallBlocked() && TelephonyManager.CALL_STATE_IDLE == lastCallState) {
                        DebugLog.info(LOG_TAG, "End call by Outgoing call policy");
                        JiranMDM.endCallIfNeeded();
                        showToast(getString(R.string.message_lock_outgoing_call));
                    }
                    lastCallState = state;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d(LOG_TAG, "PhoneState : CALL_STATE_RINGING");
                    setInCall(true);
                    if (JiranMDM.isIncomingCallBlocked()) {
                        DebugLog.info(LOG_TAG, "End call by Incoming call policy");
                        JiranMDM.endCallIfNeeded();
                        showToast(getString(R.string.message_lock_incoming_call));
                    }
                    lastCallState = state;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the main thread, like the other receivers registered without a handler. On screen
     * on, a registered device either shows the lock UI (A flag set, not profile owner) or
     * re-checks the passcode and restarts the monitor thread.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(LOG_TAG, "BROADCAST: " + intent.getAction());
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                if (JiranMDM.isEnrolled()) {
                    showAccessControlNotification();

                    Intent commandIntent = JiranMDM.buildServiceIntent(49);
                    // In kiosk state, action 49 carries startType 101.
                    if (JiranMDM.isZoneManagementEnabled())
                        commandIntent.putExtra("startType", 101);

                    sendBroadcast(commandIntent);

                    // The locked branch. From API 24, the overlay service is started when overlay
                    // is enabled and the key flag is set. Otherwise the emergency-call screen
                    // opens, but only when it is not already showing and no call is in progress.
                    if (!JiranMDM4DOPO.isProfileOwner() && JiranMDM.isDeviceAdminLocked()) {
                        if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT &&
                                JiranMDM.canDrawOverlays() && JiranMDM.isOverlayLockEnabled()) {
                            if (!JiranMDM.isServiceRunning(DeviceLockOverlayService.class)) {
                                sendBroadcast(JiranMDM.buildServiceIntent(75).
                                        putExtra("showDeviceLockOverlay", true));
                                Log.d(LOG_TAG, "Start 'DeviceLockOverlayService' because this device is LOCKED");
                            }
                        } else if (!EmergencyCallActivity.isCallActive() && telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                            // telephonyManager is set in onCreate before registerReceivers, so it
                            // is not null here.
                            startActivity(new Intent(getApplicationContext(), EmergencyCallActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    )
                            );
                            Log.d(LOG_TAG, "Start 'EmergencyCallView' because this device is LOCKED");
                        }
                    } else {
                        // Unlocked path. The passcode is checked first, then the monitor thread is
                        // restarted, because the monitor loop exits whenever the screen goes off.
                        if (JiranMDM.isForcePin())
                            JiranMDM.checkPasscodeStatus(true);

                        startMonitorThread();
                        sendBroadcast(JiranMDM.buildServiceIntent(72));
                    }
                }

                // Runs on every screen-on, whether or not the device is registered.
                Util.clearZombieProcesses();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Util.clearZombieProcesses();
            }
        }
    };

    /**
     * Registered only from API 24, which is the level this action exists at.
     */
    private BroadcastReceiver restrictBackgroundReceiver = new BroadcastReceiver() {
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onReceive(Context context, Intent intent) {
            if (!JiranMDM.isEnrolled())
                return;

            Log.i(LOG_TAG, "BROADCAST: " + intent.getAction());
            if (ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED.equals(intent.getAction())) {
                sendBroadcast(JiranMDM.buildServiceIntent(72));
            }
        }
    };

    /**
     * Registered at runtime from API 24, because manifest receivers no longer get
     * CONNECTIVITY_ACTION there.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!JiranMDM.isEnrolled())
                return;

            Log.i(LOG_TAG, "BROADCAST: " + intent.getAction());
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast
                        (
                                new Intent(MdmInfoFragment.ACTION_NETWORK_STATUS_CHANGED)
                        );

                // Static and context-free, so it can also be called from outside this receiver.
                BaseService.checkNetworkState();
            }
        }
    };

    /**
     * Fires on any change under external images. While capture is restricted, it deletes images
     * added in the last five seconds that match the rules in deleteMediaRows.
     */
    private final ContentObserver imagesObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // The OS restriction applies only below API 14.
            boolean restrictOs = JiranMDM.isCameraBlocked() &&
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
            // A negative blocked-app value for the foreground package counts as a capture
            // restriction. It also makes deleteMediaRows treat every screen-capture-looking row as
            // final.
            boolean restrictedCapture = JiranMDM.getBlockedAppValue(Util.getForegroundPackage(activityManager)) < 0;

            if (restrictOs || JiranMDM.isScreenCaptureBlockedForApp(Util.getForegroundPackage(activityManager)) ||
                    MainTaskService.isCaptureBlockActive() ||
                    restrictedCapture) {
                ContentResolver resolver = getContentResolver();

                // Window of five seconds, in seconds. For now = 100,000 ms: t = 95 s, and the
                // millisecond form is 95,000.
                long t = System.currentTimeMillis() / 1000 - 5L;
                String imageLimitTimestamp = Long.toString(t);
                // datetaken is compared in milliseconds, date_added in seconds
                t = t * 1000L;
                String imageLimitTimestampMillis = Long.toString(t);

                Cursor cursor = null;

                // The query runs only with READ_EXTERNAL_STORAGE. Without it, the change is only
                // logged.
                if (PackageManager.PERMISSION_GRANTED ==
                        getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getPackageName())) {
                    try {
                        cursor = resolver.query
                                (
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                        , new String[]{MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
                                                ,MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED}
                                        , MediaStore.Images.Media.DATE_TAKEN + " > ? or ((" +
                                                MediaStore.Images.Media.DATE_TAKEN + " <= 0 or " +
                                                MediaStore.Images.Media.DATE_TAKEN + " is null) and " +
                                                MediaStore.Images.Media.DATE_ADDED + " > ? )"
                                        , new String[]{imageLimitTimestampMillis, imageLimitTimestamp}
                                        , null
                                );

                        // Matches are deleted only when there are fewer than 20. A larger batch is
                        // left alone.
                        if (cursor != null && cursor.getCount() < 20) {
                            Log.i(LOG_TAG, deleteMediaRows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor
                                    , MainTaskService.isCaptureBlockActive() || restrictedCapture) + " Images removed");
                        }
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }
                } else {
                    new SecurityException
                            (
                                    "Permission denied, need " + Manifest.permission.READ_EXTERNAL_STORAGE
                            ).printStackTrace();
                }
            }
        }
    };

    /**
     * Runs only when the OS restriction applies, which is below API 14. It passes false, so
     * deletion depends on the per-row rules alone.
     */
    private final ContentObserver videosObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            boolean restrictedVideo = JiranMDM.isCameraBlocked() &&
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
            if (restrictedVideo) {
                ContentResolver resolver = getContentResolver();

                // Same five-second window as images. DATE_TAKEN is compared in milliseconds and
                // DATE_ADDED in seconds.
                long t = System.currentTimeMillis() / 1000 - 5L;
                String limitTimestamp = Long.toString(t);
                String limitTimestampMillis = Long.toString(t * 1000L);

                Cursor cursor = null;

                if (PackageManager.PERMISSION_GRANTED ==
                        getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getPackageName())) {
                    try {
                        cursor = resolver.query
                                (
                                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                        , new String[]{MediaStore.Video.Media._ID, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME
                                                ,MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATE_ADDED}
                                        , "( " + MediaStore.Video.Media.DATE_TAKEN + " >  0 and " +
                                                MediaStore.Video.Media.DATE_TAKEN + " > ? ) or ( " +
                                                MediaStore.Video.Media.DATE_TAKEN + " <= 0 and " +
                                                MediaStore.Video.Media.DATE_ADDED + " > ? )"
                                        , new String[]{limitTimestampMillis, limitTimestamp}
                                        , null
                                );

                        if (cursor != null)
                            Log.i(LOG_TAG, deleteMediaRows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor, false) + " Videos removed");

                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }
                } else {
                    new SecurityException
                            (
                                    "Permission denied, need " + Manifest.permission.READ_EXTERNAL_STORAGE
                            ).printStackTrace();
                }
            }
        }
    };

    /**
     * Registered only on container-supported or LG devices. It deletes recordings while recording
     * is blocked.
     */
    private final ContentObserver audioObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (JiranMDM.isRecordingBlocked()) {
                // Both DATE_MODIFIED and DATE_ADDED are in seconds, so the same value fills both
                // arguments.
                String limitTimestamp = Long.toString(System.currentTimeMillis() / 1000 - 5L);

                ContentResolver resolver = getContentResolver();

                Cursor cursor = null;

                if (PackageManager.PERMISSION_GRANTED ==
                        getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getPackageName())) {
                    try {
                        cursor = resolver.query
                                (
                                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                                        , new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.AudioColumns.DISPLAY_NAME
                                                ,MediaStore.Audio.Media.DATA, MediaStore.Audio.AudioColumns.DATE_ADDED, MediaStore.Audio.AudioColumns.DATE_MODIFIED}
                                        , "( " + MediaStore.Audio.Media.DATE_MODIFIED + " >  0 and " +
                                                MediaStore.Audio.Media.DATE_MODIFIED + " > ? ) or ( " +
                                                MediaStore.Audio.Media.DATE_MODIFIED + " <= 0 and " +
                                                MediaStore.Audio.Media.DATE_ADDED + " > ? )"
                                        , new String[]{limitTimestamp, limitTimestamp}
                                        , null
                                );

                        if (cursor != null)
                            Log.i(LOG_TAG, deleteMediaRows(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI

                                    , cursor, false) + " Audio files removed");

                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }
                } else {
                    new SecurityException
                            (
                                    "Permission denied, need " + Manifest.permission.READ_EXTERNAL_STORAGE
                            ).printStackTrace();
                }
            }
        }
    };

    /**
     * Registered only for the device owner from API 17. If automatic time or time zone has been
     * turned off, it is set back to 1.
     */
    private final ContentObserver settingsObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // An absent setting throws SettingNotFoundException. This skips the time-zone check as
            // well.
            if (JiranMDM.isMicrophoneAllowed() || JiranMDM4DOPO.isDeviceOwner()) {
                try {
                    if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 0)
                        JiranMDM4DOPO.setGlobalSetting(Settings.Global.AUTO_TIME, "1");
                    if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME_ZONE) == 0)
                        JiranMDM4DOPO.setGlobalSetting(Settings.Global.AUTO_TIME_ZONE, "1");
                } catch (Settings.SettingNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    /**
     * Watches all of Settings.Secure, so it fires on unrelated changes too. The comparison with
     * the static locationEnabled passes on only real on/off transitions.
     */
    private final ContentObserver locationObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            boolean enabled = isLocationEnabled();
            if (locationEnabled != enabled) {
                Log.i(LOG_TAG, "Location Settings Changed : " + (enabled ? "Enabled" : "Disabled"));

                locationEnabled = enabled;
                onLocationStateChanged(enabled);
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private AppOpsManager.OnOpChangedListener opChangedListener = null;

    /**
     * Registers observers on the current SDK level and device type. unregisterObservers must test
     * the same conditions, or it will unregister observers that were never added.
     */
    private void registerObservers() {
        ContentResolver resolver = getContentResolver();

        // Below API 29 only. The images and video observers are used on other devices, and the
        // audio observer on container-supported or LG devices.
        if (Build.VERSION_CODES.Q > Build.VERSION.SDK_INT) {
            if (!JiranMDM4Samsung.isContainerSupported() && !JiranMDM4LG.isSupportedDevice()) {
                resolver.registerContentObserver
                        (
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, imagesObserver
                        );
                resolver.registerContentObserver
                        (
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, videosObserver
                        );
            }

            if (JiranMDM4Samsung.isContainerSupported() || JiranMDM4LG.isSupportedDevice()) {
                resolver.registerContentObserver
                        (
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, audioObserver
                        );
            }
        }

        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT &&
                JiranMDM4DOPO.isDeviceOwner()) {
            resolver.registerContentObserver
                    (
                            Settings.Global.CONTENT_URI, true, settingsObserver
                    );
        }

        // From API 21, usage-stats app-op changes are watched. stopWatchingUsageStatsMode is the
        // matching step.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) watchUsageStatsMode();

        // Always registered, on every SDK level.
        resolver.registerContentObserver
                (
                        Settings.Secure.CONTENT_URI, true, locationObserver
                );
    }

    /**
     * Registers receivers at runtime under SDK checks. unregisterReceivers must use the same
     * checks, since unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);

        if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
            filter = new IntentFilter(ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED);
            registerReceiver(restrictBackgroundReceiver, filter);

            filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, filter);
        }

        // From API 26, manifest receivers no longer get most implicit broadcasts, so package and
        // radio events are received here instead.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addDataScheme("package");

            appChangeReceiver = new AppChangeReceiver();
            registerReceiver(appChangeReceiver, filter);
        }

        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            filter = new IntentFilter("android.intent.action.AIRPLANE_MODE");
            filter.addAction("android.intent.action.ACTION_SHUTDOWN");
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
            filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
            filter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE");
            filter.addAction("android.net.wifi.p2p.STATE_CHANGED");
            filter.addAction("android.net.wifi.p2p.PEERS_CHANGED");
            filter.addAction("android.net.wifi.p2p.THIS_DEVICE_CHANGED");

            commonReceiver = new CommonReceiver();
            registerReceiver(commonReceiver, filter);
        }

        // Does nothing on an unregistered device. Start type 106 calls it again later.
        registerTelephonyListener();
    }

    /**
     * Uses TelephonyCallback from API 31 and listen below that. A SecurityException, for example
     * when phone-state permission is absent, is logged and the listener stays unregistered.
     */
    private void registerTelephonyListener() {
        if (!JiranMDM.isEnrolled())
            return;

        try {
            if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
                telephonyCallback = new PhoneCallStateListener();
                telephonyManager.registerTelephonyCallback(
                        getMainExecutor(),
                        telephonyCallback);
            } else {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
    }

    public static void setInCall(boolean inCall) {
        BaseService.inCall = inCall;
    }

    /**
     * blockType indexes block_type_string. A value outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private void showBlockToast(int blockType, String additionalMessage) {
        Toast.makeText(JiranMDM.getAppContext(), blockTypeStrings[blockType], Toast.LENGTH_LONG).show();
    }

    private void showAccessControlNotification() {
        updateAccessControlNotification(false);
    }

    /**
     * Shows or cancels the ongoing access-control notification. It rebuilds only when the
     * activated state has flipped since the last call, or when updateForceYn is true.
     */
    private void updateAccessControlNotification(boolean updateForceYn) {
        if (JiranMDM.isEnrolled()) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            if (lastAccessControlState != (JiranMDM.isInSecurityZone() ? 1 : 0) || updateForceYn) {
                lastAccessControlState = JiranMDM.isInSecurityZone() ? 1 : 0;

                if (JiranMDM.isInSecurityZone()) {
                    String messageString = getString(R.string.device_policy_set_by_access_control_activated);

                    // With location off, the location message replaces the default. This happens
                    // when bit 6 is set on a device that is neither container-supported nor LG, or
                    // when any lock is set from API 26.
                    if (!locationEnabled) {
                        boolean locationChecked = JiranMDM.isApZoneEnabled() && !JiranMDM4Samsung.isContainerSupported()
                                && !JiranMDM4LG.isSupportedDevice();
                        if (JiranMDM.isAnyLockSet() && Build.VERSION_CODES.O <= Build.VERSION.SDK_INT)
                            locationChecked = true;

                        if (locationChecked)
                            messageString = getString(R.string.device_policy_set_by_location_service_disabled);
                    }

                    // In kiosk state, the permissions message takes priority over both messages
                    // above.
                    if (JiranMDM.isZoneManagementEnabled() && !checkAccessPermissions())
                        messageString = getString(R.string.device_policy_set_by_access_control_permissions_disabled);

                    Intent clickIntent = new Intent(getApplicationContext(), Intro.class).setFlags
                            (
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            );

                    // From API 31, a PendingIntent must state its mutability.
                    int pendingIntentFlags = 0;
                    if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT)
                        pendingIntentFlags |= PendingIntent.FLAG_IMMUTABLE;

                    PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, clickIntent, pendingIntentFlags);

                    Notification.Builder builder;

                    if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT)
                        builder = new Notification.Builder(getApplicationContext(), JiranMDM.getNotificationChannelId());
                    else
                        builder = new Notification.Builder(getApplicationContext());

                    builder.setContentTitle(getString(R.string.app_name)).
                            setContentIntent(contentIntent).
                            setOngoing(true).
                            setSmallIcon(R.drawable.ic_stat_device_blocking).
                            setContentText(messageString).
                            setTicker(messageString);

                    // The same id 107 is used by cancel below, so one notification is replaced in
                    // place.
                    notificationManager.notify(107, builder.build());
                } else {
                    notificationManager.cancel(107);
                }
            }
        }
    }

    /**
     * Cancels the previous toast first, so a new message replaces it and does not queue behind it.
     */
    private void showToast(String message) {
        if (toast != null)
            toast.cancel();

        (toast = Toast.makeText(JiranMDM.getAppContext(), message, Toast.LENGTH_LONG)).show();
    }

    private Thread monitorThread = null;

    /**
     * At most one monitor thread at a time. Callers run on the main thread, so the check and the
     * start do not race.
     */
    private void startMonitorThread() {
        if (monitorThread == null || !monitorThread.isAlive())
            (monitorThread = new Thread(monitorRunnable)).start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void watchUsageStatsMode()
    {
        // The listener is created once and kept, so stopWatchingUsageStatsMode can remove that
        // same instance.
        if (null == opChangedListener)
            opChangedListener = new AppOpsManager.OnOpChangedListener() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onOpChanged(String op, final String packageName) {
                    if (!JiranMDM.isEnrolled())
                        return;

                    AppOpsManager manager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                    int mode = manager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                            android.os.Process.myUid(), getPackageName());
                    if (usageStatsOpMode != mode) {
                        usageStatsOpMode = mode;
                    }
                }
            };

        AppOpsManager manager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        manager.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, getPackageName(), opChangedListener);
    }

    private void stopMonitorThread() {
        if (monitorThread != null && monitorThread.isAlive()) {
            // Interrupting wakes the thread's sleep, and it exits through InterruptedException.
            // The field is cleared so startMonitorThread creates a fresh thread.
            monitorThread.interrupt();
            monitorThread = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void stopWatchingUsageStatsMode()
    {
        AppOpsManager manager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        manager.stopWatchingMode(opChangedListener);
    }

    /**
     * Conditions must stay identical to registerObservers. A change in device-owner or container
     * status between the two calls makes them differ.
     */
    private void unregisterObservers() {
        ContentResolver resolver = getContentResolver();

        if (Build.VERSION_CODES.Q > Build.VERSION.SDK_INT) {
            if (!JiranMDM4Samsung.isContainerSupported() && !JiranMDM4LG.isSupportedDevice()) {
                resolver.unregisterContentObserver(imagesObserver);
                resolver.unregisterContentObserver(videosObserver);
            }

            if (JiranMDM4Samsung.isContainerSupported() || JiranMDM4LG.isSupportedDevice()) {
                resolver.unregisterContentObserver(audioObserver);
            }
        }

        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT &&
                JiranMDM4DOPO.isDeviceOwner()) {
            resolver.unregisterContentObserver(settingsObserver);
        }

        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) stopWatchingUsageStatsMode();

        resolver.unregisterContentObserver(locationObserver);
    }

    /**
     * Mirrors registerReceivers' SDK checks one for one.
     */
    private void unregisterReceivers() {
        unregisterReceiver(screenReceiver);

        if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
            unregisterReceiver(restrictBackgroundReceiver);
            unregisterReceiver(connectivityReceiver);
        }

        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            unregisterReceiver(appChangeReceiver);
        }

        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            unregisterReceiver(commonReceiver);
        }

        unregisterTelephonyListener();
    }

    /**
     * Same E-flag guard as registerTelephonyListener. telephonyCallback is null when registration
     * never ran on API 31 and up.
     */
    private void unregisterTelephonyListener() {
        if (!JiranMDM.isEnrolled())
            return;

        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
            if (telephonyCallback != null)
                telephonyManager.unregisterTelephonyCallback(telephonyCallback);
        } else {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Binds to the LG protector service when its package is installed. It is synchronized because
     * it is called from the main thread and from the reconnect thread in onServiceDisconnected. It
     * returns at once when a service is already set.
     */
    @SuppressLint("WrongConstant")
    private synchronized void bindLgProtectorService()
    {
        if (null != JiranMDM4LG.getService())
            return;

        try {
            // getPackageInfo throws NameNotFoundException when the package is absent. The catch at
            // the end ignores it, so nothing is bound.
            if (null != getPackageManager().getPackageInfo("com.pelvomex.mdm.protector.lg",
                           8192)) {
                Intent serviceIntent = new Intent(IMDMProtectorServiceLG.class.getName());
                ResolveInfo info = getPackageManager().resolveService(serviceIntent,
                                         PackageManager.GET_SERVICES);
                if (null == info) {
                    Log.e(LOG_TAG, "Failure of bind with LG service : ResolveInfo is null");
                } else if (null == serviceIntent.setComponent(
                                        new ComponentName(info.serviceInfo.packageName,
                                        info.serviceInfo.name))) {
                    Log.e(LOG_TAG, "Failure of bind with LG service : intent is null");
                } else {
                    lgServiceConnection = new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName composit, IBinder binder) {
                            Log.i(LOG_TAG, "onServiceConnected: " + composit.toString());
                            final int sdkVersion = JiranMDM4LG.getServiceVersionCode();
                            JiranMDM4LG.setService(IMDMProtectorServiceLG.Stub.asInterface(binder));

                            // Service version 28 and above gets the application-policy call. Older
                            // versions get the package-policy call.
                            if (28 <= sdkVersion) {
                                JiranMDM4LG.setPackageConfig(getPackageName(),
                                        ServiceLauncher.class.getName(),
                                        ServiceLauncher.class.getName(),
                                        90);
                            } else {
                                JiranMDM4LG.setPackageOption(getPackageName(),
                                        ServiceLauncher.class.getName(),
                                        90);
                            }

                            JiranMDM4LG.initializePolicy();

                            if (0 < JiranMDM.getMobile() && !JiranMDM4LG.isMdmProtected() && JiranMDM.isEnrolled())
                                JiranMDM4LG.setMdmProtected(true);

                            if (JiranMDM.isEnrolled()) {
                                List<String> missingPermissions = JiranMDM.getDeniedPermissions();
                                // Asks the LG service to grant runtime permissions that are not
                                // yet granted. This happens only when the SDK and service versions
                                // are high enough.
                                if (null != missingPermissions && missingPermissions.size() > 0 &&
                                        JiranMDM4LG.MIN_VERSION_5_1 <= JiranMDM4LG.getSdkVersion() &&
                                        21 <= JiranMDM4LG.getServiceVersionCode()) {
                                    List<String> grantedPermissions =
                                            JiranMDM4LG.applyRuntimePermissions(getPackageName(),
                                                    missingPermissions,
                                                    1);
                                    if (null != grantedPermissions) {
                                        Log.i(LOG_TAG, "LG MDM Apply runtime permission applied count : " + grantedPermissions.size());
                                        for (String permission : grantedPermissions)
                                            Log.i(LOG_TAG, "Grant permission : " + permission);
                                    } else
                                        Log.i(LOG_TAG, "LG MDM Apply runtime permission failed");
                                }

                                // SecurityException or UnsupportedOperationException from either
                                // LG call is logged, and the rest of the setup continues.
                                try {
                                    if (JiranMDM.isSafeModeBlocked() == JiranMDM4LG.isFeatureBlocked())
                                        JiranMDM4LG.setWifiDirect(!JiranMDM.isSafeModeBlocked());

                                    if (JiranMDM.isMultipleUsersLocked() == JiranMDM4LG.isCameraRestricted())
                                        JiranMDM4LG.setScreenCapture(!JiranMDM.isMultipleUsersLocked());
                                } catch (SecurityException | UnsupportedOperationException ex) {
                                    ex.printStackTrace();
                                }

                                if (!JiranMDM.isDeviceAdminLocked() && JiranMDM.isForcePin())
                                    JiranMDM.checkPasscodeStatus(true);
                            }
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName composit) {
                            Log.i(LOG_TAG, "onServiceDisconnected: " + composit.toString());

                            // Cleared before rebinding. Otherwise the getService check in
                            // bindLgProtectorService would return early.
                            JiranMDM4LG.setService(null);

                            bindLgProtectorService();

                            // Wait up to about 30 seconds for the protector service to come back
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Intent intent = new Intent(IMDMProtectorServiceLG.class.getName());
                                        int timeoutCount = 0;

                                        ResolveInfo info;
                                        // Polls once a second. timeoutCount is checked before each
                                        // sleep and gives up only above 30, so it waits through 31
                                        // sleeps. It stops at once if the E flag is cleared.
                                        while (null == (info = getPackageManager().resolveService(intent, PackageManager.GET_SERVICES))) {
                                            if (JiranMDM.isEnrolled()) {
                                                if (timeoutCount > 30) {
                                                    Log.e(LOG_TAG, "'com.pelvomex.mdm.protector.lg' is not installed");
                                                    break;
                                                }
                                                Thread.sleep(1000);
                                                ++timeoutCount;
                                            } else
                                                break;
                                        }

                                        // info is null after a timeout or a cleared flag, and then
                                        // no further bind is tried.
                                        if (null != info)
                                            bindLgProtectorService();
                                    } catch (InterruptedException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    };

                    // A false return only logs. lgServiceConnection stays set even though nothing
                    // was bound.
                    if (!bindService(serviceIntent, lgServiceConnection, Context.BIND_AUTO_CREATE)) {
                        Log.e(LOG_TAG, "Failure of bind with LG service : bindService return false");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (SecurityException ex) {
            Log.e(LOG_TAG, ex.getMessage());
        }
    }

    /**
     * Order matters. The system services and string array must exist before receivers and
     * observers are registered, because their callbacks use them.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(LOG_TAG, "onCreate()");

        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        blockTypeStrings = getResources().getStringArray(R.array.block_type_string);
        Util.clearZombieProcesses();

        registerReceivers();
        registerObservers();
        if (JiranMDM.isScreenOn())
            sendBroadcast(JiranMDM.buildServiceIntent(49));

        // Read after locationObserver is registered, so later changes are compared against this
        // value.
        locationEnabled = isLocationEnabled();

        // The setup below runs only on a registered device.
        if (JiranMDM.isEnrolled()) {
            if (JiranMDM.isAnyLockSet())
                sendBroadcast(JiranMDM.buildServiceIntent(61));

            showAccessControlNotification();

            if (!JiranMDM.isDeviceAdminLocked())
                startMonitorThread();

            onLocationStateChanged(locationEnabled);

            checkLocationPermissionState();

            if (!TextUtils.isEmpty(JiranMDM.getAgreementRevision()))
                sendOrderedBroadcast(JiranMDM.buildServiceIntent(31),null);
        }

        // Receives ACTION_POLICY_UPDATED through LocalBroadcastManager. It re-reads location state and
        // permissions, since the policy may have changed what is required.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        extendedProfileReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!JiranMDM.isEnrolled())
                    return;

                Log.d(LOG_TAG, "onReceive: " + intent.getAction());
                if (ExtendedProfileService.ACTION_POLICY_UPDATED.equals(intent.getAction())) {
                    locationEnabled = isLocationEnabled();
                    onLocationStateChanged(locationEnabled);

                    checkLocationPermissionState();
                }
            }
        };

        extendedProfileFilter = new IntentFilter(ExtendedProfileService.ACTION_POLICY_UPDATED);
        localBroadcastManager.registerReceiver(extendedProfileReceiver, extendedProfileFilter);
    }

    /**
     * Releases what onCreate and onStartCommand set up. The LG connection is released first, and
     * any error from it is swallowed so the rest still runs.
     */
    @Override
    public void onDestroy() {
        Log.d(LOG_TAG, "onDestroy()");

        try {
            if (null != JiranMDM4LG.getService()) {
                JiranMDM4LG.setService(null);
                unbindService(lgServiceConnection);
                lgServiceConnection = null;
            }
        } catch (Exception ex) {
        }

        Util.clearZombieProcesses();

        unregisterReceivers();
        unregisterObservers();

        // Stopped after receivers are unregistered, so a late screen-on cannot start a new monitor
        // thread.
        stopMonitorThread();

        if (JiranMDM.isServiceRunning(CheckWorkingService.class))
            sendOrderedBroadcast
                    (
                            JiranMDM.buildServiceIntent(76)
                                    .putExtra("startType", 11)
                            , null
                    );

        sendBroadcast(JiranMDM.buildServiceIntent(90));

        // The static field survives the instance, so it is reset here.
        usageStatsOpMode = AppOpsManager.MODE_DEFAULT;

        if (null != localBroadcastManager && null != extendedProfileReceiver)
            localBroadcastManager.unregisterReceiver(extendedProfileReceiver);

        super.onDestroy();
    }

    /**
     * startType defaults to 100 when the intent or its extra is absent. The switch cases that read
     * the intent therefore run only when an intent was supplied.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int startType = 100;
        if (null != intent) {
            startType = intent.getIntExtra("startType", startType);
            // The license is kept in a field until start type 104 uses it and clears it. A later
            // start without the extra overwrites it with null.
            elmLicense = intent.getStringExtra("ELMLicense");
            // Restarts itself with the flag cleared and returns right away. On the second delivery
            // the flag is false, so this cannot loop.
            if (intent.getBooleanExtra("useStartForegroundService", false)) {
                intent.putExtra("useStartForegroundService", false);
                JiranMDM.startForeground(this);
                startService(intent);
                return START_STICKY;
            }
        }

        if (JiranMDM4LG.isSupportedDevice() && !JiranMDM4LG.isServiceConnected())
            bindLgProtectorService();

        // Same condition as the screen-on path. startMonitorThread ignores the call when a monitor
        // thread is already running.
        if (JiranMDM.isEnrolled() && !JiranMDM4DOPO.isProfileOwner() && !JiranMDM.isDeviceAdminLocked())
            startMonitorThread();

        sendOrderedBroadcast
                (
                        JiranMDM.buildServiceIntent(76)
                                .putExtra("startType", 10)
                        , null
                );

        switch (startType) {
            case 101:
                // 99 means no toast type, and toastMessage is shown instead when it is not empty.
                int toastType = intent.getIntExtra("toastType", 99);
                if (toastType != 99) {
                    showBlockToast(toastType, null);
                } else {
                    if (!TextUtils.isEmpty(intent.getStringExtra("toastMessage"))) {
                        showToast(intent.getStringExtra("toastMessage"));
                    }
                }
                break;
            case 103:
                updateAccessControlNotification(intent.getBooleanExtra("isForceUpdate", false));
                break;
            case 104:
                if (!TextUtils.isEmpty(elmLicense)) {
                    boolean isActivated = JiranMDM4Samsung.activateStandardLicense(elmLicense);
                    Log.i(LOG_TAG, "Request ELM License activation : " + isActivated);
                    elmLicense = null;
                }
                break;
            // From API 26, foreground is dropped before stopping.
            case 105:
                if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT)
                    stopForeground(true);
                stopSelf();
                break;
            // Falls through to default, which only breaks.
            case 106:
                registerTelephonyListener();
            default:
                break;
        }
        return START_STICKY;
    }

    /**
     * Checks the permissions the kiosk state needs. From API 31, with any lock set, both Bluetooth
     * scan and connect are required. When bit 6, bit 1 or any lock is set, fine and coarse
     * location are required, plus background location from API 29.
     */
    private boolean checkAccessPermissions() {
        // Parsed as (lock set && API 31+) ? both Bluetooth grants : true.
        boolean permitted = JiranMDM.isAnyLockSet() && Build.VERSION_CODES.S <= Build.VERSION.SDK_INT
                ? PackageManager.PERMISSION_GRANTED == JiranMDM.getAppContext().getPackageManager().checkPermission(Manifest.permission.BLUETOOTH_SCAN, JiranMDM.getAppContext().getPackageName())
                && PackageManager.PERMISSION_GRANTED == JiranMDM.getAppContext().getPackageManager().checkPermission(Manifest.permission.BLUETOOTH_CONNECT, JiranMDM.getAppContext().getPackageName())
                : true;

        if (JiranMDM.isApZoneEnabled() || JiranMDM.isCellZoneEnabled() || JiranMDM.isAnyLockSet()) {
            if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT
                    && PackageManager.PERMISSION_GRANTED != JiranMDM.getAppContext().getPackageManager()
                        .checkPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION, JiranMDM.getAppContext().getPackageName())) {
                permitted = false;
            }

            if (PackageManager.PERMISSION_GRANTED !=
                    JiranMDM.getAppContext().getPackageManager().checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, JiranMDM.getAppContext().getPackageName())
                    || PackageManager.PERMISSION_GRANTED !=
                    JiranMDM.getAppContext().getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, JiranMDM.getAppContext().getPackageName()))
                permitted = false;
        }
        return permitted;
    }

    /**
     * Acts only in kiosk state. Turning location on re-sends action 49 and forces the notification
     * to refresh. Turning it off restricts access control under the same conditions
     * updateAccessControlNotification uses for its location message.
     */
    private void onLocationStateChanged(boolean enabled) {
        if (JiranMDM.isZoneManagementEnabled()) {
            if (enabled) {
                if (!JiranMDM4Samsung.isContainerSupported() && !JiranMDM4LG.isSupportedDevice()
                        && JiranMDM.isApZoneEnabled())
                    sendBroadcast(JiranMDM.buildServiceIntent(49).
                            putExtra("startType", 101));
                updateAccessControlNotification(true);
            } else {
                boolean locationUnChecked = JiranMDM.isApZoneEnabled() && !JiranMDM4Samsung.isContainerSupported()
                        && !JiranMDM4LG.isSupportedDevice();
                if (JiranMDM.isAnyLockSet() && Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                    locationUnChecked = true;
                }

                if (locationUnChecked) {
                    JiranMDM.setAccessControlRestricted(true);
                    sendBroadcast(JiranMDM.buildServiceIntent(49).
                            putExtra("startType", 102));
                }
            }
        }
    }

    /**
     * In kiosk state, restricts access control when checkAccessPermissions fails. Otherwise it
     * forces the notification to refresh.
     */
    private void checkLocationPermissionState() {
        if (JiranMDM.isZoneManagementEnabled()) {
            if (!checkAccessPermissions()) {
                JiranMDM.setAccessControlRestricted(true);
                sendBroadcast(JiranMDM.buildServiceIntent(49).
                        putExtra("startType", 102));
            } else {
                updateAccessControlNotification(true);
            }
        }
    }

    // A caller is allowed when it is a managed app whose signing hash matches the registered one
    private boolean isCallerAllowed(int callerId) {
        // null when the UID has no packages. The caller is then refused.
        String[] packages = getPackageManager().getPackagesForUid(callerId);
        if (null == packages)
            return false;

        for (String packageName : packages) {
            // This app's own package never grants access. One other package in a shared UID that
            // passes is enough.
            if (getPackageName().equals(packageName))
                continue;

            boolean isAllowed = false;

            Uri contentUri = ContentsManagementService.ManagedAppsTable.CONTENT_URI;
            try {
                // Read access to the managed apps table is granted only for the duration of the
                // check. The finally revokes it even when a lookup throws.
                grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                if (!TextUtils.isEmpty(packageName)) {
                    List<ManagedAppItem> managedAppList = JiranMDM.getActiveManagedApps();
                    if (null != managedAppList && managedAppList.size() > 0) {
                        try {
                            getPackageManager().getApplicationInfo(packageName, 0);
                            String[] signatureHashes = Util.getInstalledSignatureHashes(packageName, "MD5");
                            if (null != signatureHashes) {
                                // Only the first managed entry with this package name is checked.
                                // Each installed signature hash is compared against that entry's
                                // getIconUrl value.
                                for (ManagedAppItem managedApp : managedAppList) {
                                    if (packageName.equals(managedApp.getPackageName())) {
                                        for (String runningSigHash : signatureHashes) {
                                            if (!TextUtils.isEmpty(managedApp.getIconUrl()) &&
                                                    runningSigHash.equals(managedApp.getIconUrl())) {
                                                isAllowed = true;
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        } catch (PackageManager.NameNotFoundException ignored) {
                        }
                    }
                }
            } finally {
                revokeUriPermission(ContentsManagementService.ManagedAppsTable.CONTENT_URI
                        , Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            if (isAllowed)
                return true;
        }

        return false;
    }

    /**
     * API 28 and up asks LocationManager. API 19 to 27 treats any LOCATION_MODE above 0 as
     * enabled. Older versions treat a non-empty allowed-providers list as enabled.
     */
    private boolean isLocationEnabled()
    {
        if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) {
            return ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isLocationEnabled();
        } else if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
            try {
                return Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE) > 0;
            } catch (Settings.SettingNotFoundException ex) {
                ex.printStackTrace();
                // An absent setting counts as disabled.
                return false;
            }
        }

        return !TextUtils.isEmpty(Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
    }

    /**
     * Deletes files at every depth but leaves the directories themselves. A path that is not a
     * readable directory makes listFiles return null, and nothing is done.
     */
    private void deleteRecursively(File file) {
        File[] files = file.listFiles();
        if (null == files)
            return;

        for (File f: files) {
            if (f.isDirectory()) {
                deleteRecursively(f);
            } else {
                try {
                    f.delete();
                } catch (SecurityException ignored) {}
            }
        }
    }

    /**
     * Static and uses the application context, so it works without a live instance. The finally
     * block updates the stored Wi-Fi AP info whenever bit 6 is set, even when the network is down
     * or the body throws.
     */
    public static void checkNetworkState() {
        NetworkInfo info = ((ConnectivityManager) JiranMDM.getAppContext().
                getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        WifiManager wifiManager = (WifiManager) JiranMDM.getAppContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // A null active network is only logged. Only a CONNECTED state triggers the sync
            // broadcasts.
            if (info == null) {
                Log.d(LOG_TAG, "Network unavailable");
            } else if (NetworkInfo.DetailedState.CONNECTED == info.getDetailedState()) {
                if (!JiranMDM.isCompleteGetCommand())
                    JiranMDM.getAppContext().sendOrderedBroadcast
                            (
                                    JiranMDM.buildServiceIntent(31),
                                    null
                            );

                // Looks for pending status rows with status 1, oldest first. Any row at all
                // triggers action 12 unless the stored flag is set.
                Cursor cursor = JiranMDM.getAppContext().getContentResolver().query(
                        StatusUpdateService.PendingStatusColumns.contentUri,
                        new String[]{"_id"},
                        "status = ?",
                        new String[]{Integer.toString(1)},
                        "inserted ASC"
                );

                try {
                    if (cursor != null && cursor.getCount() > 0) {
                        if (!JiranMDM.isStoredFlagSet())
                            JiranMDM.getAppContext().sendBroadcast
                                    (
                                            JiranMDM.buildServiceIntent(12)
                                                    .putExtra("type", 15)
                                    );
                    }
                } finally {
                    if (cursor != null)
                        cursor.close();
                }

                if (JiranMDM.getPushServiceName().contains("MPM")) {
                    LocalBroadcastManager.getInstance(JiranMDM.getAppContext()).sendBroadcast(new Intent(SPushService.NETWORK_CONNECTED_ACTION));
                }

            }
        } finally {
            if (null != wifiManager) {
                if (JiranMDM.isApZoneEnabled()) {
                    ReportACInfoService.ApInOutData apInfo = JiranMDM.getApInOutData() == null ? new ReportACInfoService.ApInOutData() : JiranMDM.getApInOutData();
                    String ssid = null, bssid = null;

                    if (null != wifiManager.getConnectionInfo()) {
                        ssid = wifiManager.getConnectionInfo().getSSID();
                        bssid = wifiManager.getConnectionInfo().getBSSID();
                    }

                    // getSSID wraps UTF-8 names in quotes. "\"Lab\"" is stored as Lab.
                    apInfo.setSsid(ssid == null ? null : ssid.replace("\"", ""));
                    apInfo.setBssid(bssid);

                    JiranMDM.setApInOutData(apInfo);
                    LocalBroadcastManager.getInstance(JiranMDM.getAppContext()).sendBroadcast(
                            new Intent(AccessControlStatusActivity.AccessControlStatusFragment.statusUpdatedAction));
                }
            }
        }
    }

    /**
     * Case-insensitive substring match on bucket or path. "/storage/DCIM/x.jpg" matches through
     * "dcim". Both arguments must be non-null, or toLowerCase throws NullPointerException.
     */
    private boolean isCameraMedia(String bucket, String data) {
        String lowerCaseBucket = bucket.toLowerCase(Locale.getDefault());
        String lowerCaseData = data.toLowerCase(Locale.getDefault());

        return lowerCaseBucket.contains("camera") || lowerCaseData.contains("camera")
                || lowerCaseBucket.contains("dcim") || lowerCaseData.contains("dcim")
                || lowerCaseBucket.contains("cymera") || lowerCaseData.contains("cymera");
    }

    /**
     * Same matching as isCameraMedia, using screen and capture words. Both arguments must be
     * non-null.
     */
    private boolean isScreenCaptureMedia(String bucket, String data) {
        String lowerCaseBucket = bucket.toLowerCase(Locale.getDefault());
        String lowerCaseData = data.toLowerCase(Locale.getDefault());

        return lowerCaseBucket.contains("screen") || lowerCaseData.contains("screen")
                || lowerCaseBucket.contains("capture") || lowerCaseData.contains("capture")
                || lowerCaseBucket.contains("截屏") || lowerCaseData.contains("截屏");
    }

    /**
     * Deletes each row of the cursor that matches a screen-capture, OS-camera or recording rule.
     * It returns the number of provider rows deleted. Callers' projections must keep _ID at column
     * 0, the bucket or display name at 1 and DATA at 2, because rows are read by position.
     */
    public int deleteMediaRows(Uri UriImages, Cursor imagesCursor, boolean isFinalDeletion)
    {
        if (imagesCursor == null) {
            Log.d(LOG_TAG, UriImages + ": null cursor");
            return 0;
        }

        // An empty cursor returns 0 without sending the action 12 report.
        if (imagesCursor.getCount() == 0) {
            Log.i(LOG_TAG, "cursor is empty");
            return 0;
        }

        ContentResolver resolver = getContentResolver();
        int deletedEntriesCount = 0;

        StringBuffer data = new StringBuffer();
        String foreGroundPackage = Util.getForegroundPackage(activityManager);

        while (imagesCursor.moveToNext()) {
            boolean isMediaFinal = false;
            // isFinalDeletion applies the screen-capture rule even when screen capture is not
            // blocked by policy.
            if ((JiranMDM.isScreenCaptureBlocked() || isFinalDeletion) && isScreenCaptureMedia(imagesCursor.getString(1), imagesCursor.getString(2))) {
                isMediaFinal = true;
                // Posted once for each matching row, so several matches in one batch send several
                // broadcasts.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendBroadcast(JiranMDM.buildServiceIntent(90)
                                .putExtra("startType", 101)
                                .putExtra("toastType", 1));
                    }
                });

                // Run for each matching row. It clears only files under the directory.
                deleteRecursively(new File("/data/clipboard"));
            }

            if (JiranMDM.isCameraBlocked() && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                    isCameraMedia(imagesCursor.getString(1), imagesCursor.getString(2))) {
                isMediaFinal = true;
            }

            // Matches any path whose upper-cased form contains REC. "/Music/Recent/a.mp3" matches
            // as well as recordings.
            if (JiranMDM.isRecordingBlocked() && (imagesCursor.getString(2).contains("녹음") || imagesCursor.getString(2).toUpperCase(Locale.getDefault()).contains("REC"))) {
                isMediaFinal = true;
            }

            if (isMediaFinal) {
                int deletedMediaRows = resolver.delete
                        (
                                Uri.withAppendedPath(UriImages, imagesCursor.getString(0))
                                , null
                                , null
                        );
                deletedEntriesCount += deletedMediaRows;

                // The file is removed from disk only when DATA is in the projection. The provider
                // row is deleted either way.
                if (Arrays.asList(imagesCursor.getColumnNames()).contains(MediaStore.Files.FileColumns.DATA)) {
                    String temp = imagesCursor.getString(
                            imagesCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));

                    File delFile = new File(temp);
                    if (delFile.exists()) {
                        delFile.delete();
                        Log.w(LOG_TAG, "Remove File : " + temp);
                    }
                }

                data.append("  Remove media: ").append(UriImages.toString())
                        .append(" - ").append(imagesCursor.getString(1))
                        .append(" - ").append(imagesCursor.getString(2))
                        .append(" - ").append(foreGroundPackage);
            }
        }
        // A single report is sent per call, and only when at least one row matched.
        if (data.length() > 0)
        {
            sendBroadcast(JiranMDM.buildServiceIntent(12).putExtra("data", data.toString()));
            Log.w(LOG_TAG, data.toString());
        }

        return deletedEntriesCount;
    }
}
