/*
 * Runs as a background Android service that, once the device is enrolled, polls the foreground app
 * every second on a worker thread and enforces policy on it. It kills, disables or blocks apps
 * through Samsung, LG or owner-specific calls, or through a generic kill, and it switches off
 * Wi-Fi tethering and checks SIM and carrier changes; below Android 4.0 it also blocks camera use
 * seen in logcat. It also owns the cell, Wi-Fi and location scanners, receives their in/out
 * callbacks, and decides from them whether the device is in the security zone, a state kept in
 * JiranMDM. When that state changes, it sends an access-control log and refresh broadcasts. Work
 * that must run on the main thread, such as toasts and SIM checks, is handed to MainHandler by
 * message code. onCreate and onStartCommand start the threads and scanners, and onDestroy stops
 * them.
 */
package com.dalrovio.mdm.Services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.Activities.AccessControlStatusActivity;
import com.dalrovio.mdm.Activities.AlertView;
import com.dalrovio.mdm.Activities.EmergencyCallActivity;
import com.dalrovio.mdm.Activities.TransparentActivity;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Utils.CellLocationMonitor;
import com.dalrovio.mdm.Utils.DebugLog;
import com.dalrovio.mdm.Utils.SecurityZoneLocator;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.Utils.WifiApScanner;
import com.dalrovio.mdm.seoul2.R;

import app.contents.ContentsAdapter;
import app.fragments.ContentsListFragment;
import app.fragments.PolicyStatusFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Main background service: monitors the foreground application, applies app / camera / tethering
 * blocking policies and evaluates access control results from the cell, Wi-Fi and location scanners.
 */
public class MainTaskService extends Service implements CellLocationMonitor.CellInOutListener,
        WifiApScanner.ScanListener, SecurityZoneLocator.LocationInOutListener, SecurityZoneLocator.ProviderStatusListener {


    /**
     * Log tag used by every log call in this service; the "MK_" prefix is joined to the simple
     * class name once, when the class loads.
     */
    private static final String TAG = "MK_" + MainTaskService.class.getSimpleName();
    /**
     * Timestamp taken on the last occurrence of a face detection service log line.
     */
    private static long lastCameraEventTime = 0L;
    /**
     * Timestamp (in half seconds) taken on the last time the home screen was launched.
     */
    private static long lastHomeLaunchTime = 0L;
    /**
     * Flag indicating whether a screen capture application is in the foreground.
     */
    private static boolean captureBlockActive = false;

    /**
     * Screen capture packages watched in the foreground.
     */
    private static ArrayList<String> captureWhitelist = new ArrayList<>(
            Arrays.asList(
                    "com.diotek.screen_capture",
                    "com.lge.QuickClip"
            )
    );
    /**
     * Toast used to show force stop messages.
     */
    private static Toast blockToast = null;
    /**
     * ActivityManager class
     */
    private ActivityManager activityManager = null;
    /**
     * WifiMananger class
     */
    private WifiManager wifiManager = null;
    /**
     * ConnectivityManager class
     */
    private ConnectivityManager connectivityManager = null;
    /**
     * telephonyManager class
     */
    private TelephonyManager telephonyManager = null;
    /**
     * Thread object used to monitor Logcat in the background.
     */
    protected Thread logcatThread = null;
    /**
     * Thread object for starting and executing application monitor in background
     */
    protected Thread monitorThread = null;
    /**
     * Created while the service object is constructed on the main thread, so its messages and
     * posted runnables run on the main looper. The two worker threads use it to hand off toasts,
     * broadcasts, SIM checks and carrier checks instead of doing that work themselves.
     */
    private final MainHandler handler = new MainHandler(this);
    /**
     * LocalBroadcastManager class
     */
    private LocalBroadcastManager localBroadcaster = null;
    /**
     * Each scanner field is null while that scanner is stopped. The start methods create and
     * register a scanner, the stop methods unregister it and reset the field to null, and
     * countActiveScanners counts the registered ones.
     */
    private CellLocationMonitor cellScanner = null;
    /**
     * Besides delivering scan results, a non-null wifiScanner is what lets the monitor loop and
     * start type 101 call rescanWifi, which calls startApScan on it.
     */
    private WifiApScanner wifiScanner = null;
    /**
     * Also used from onLocationResult, which re-reads both provider states through it while
     * location tracking is on.
     */
    private SecurityZoneLocator locationScanner = null;
    /**
     * Flag determines if the network location provider is enabled.
     * Assume it is until this has been updated by the ProviderStatusListener.
     */
    private boolean locationProviderEnabled = true;
    /**
     * Works like locationProviderEnabled but for the GPS provider. It is updated only while
     * JiranMDM.isGpsProviderUsed() is true, by applyScannerPolicies and by
     * onProviderStatusChanged.
     */
    private boolean gpsProviderEnabled = true;
    /**
     * Indicates if there has been a forced Wi-Fi rescan
     */
    private boolean wifiRescanForced = false;
    /**
     * Additional delay added to the rescan interval after a forced rescan.
     */
    private long rescanElapsedOffset = 0L;
    /**
     * Indicates that the voice assistant apps were restricted due to the state of AC.
     */
    private boolean voiceAssistantBlocked = false;
    /**
     * Thread Task that watches the camera related logcat output and blocks camera use
     */
    private final Runnable logcatTask = new Runnable() {


        // Reads a filtered logcat stream line by line until the stream ends or fails. Lines older
        // than the service start are skipped, and FaceDetectionService lines refresh
        // lastCameraEventTime. A matching camera line while camera blocking is on sends the user
        // home, ends an active call and posts a toast broadcast. Nothing in the loop checks for
        // interruption, so the thread ends only when readLine returns null or throws.
        @Override
        public void run() {


            // logcatThread is assigned before start() is called, so this is normally the running
            // thread's own id; -1 is logged only if the field was already cleared.
            long threadId = (logcatThread == null) ? -1L : logcatThread.getId();
            Log.d(TAG, "Start control: " + threadId);

            // Define the camera service log patterns
            Pattern cameraEventPattern = Pattern.compile("[VDIWEF]/(.*[cC]amera.*)\\([\\d ]+\\): (.*)");
            // Captures everything before the level letter, which with "-v time" output is the
            // month-day and time stamp, so it can be compared with serviceStartTime.
            Pattern cameraLogTimePattern = Pattern.compile("^(.+) [VDIWEF]/");
            // A FaceDetectionService line at any level matches, because the leading dot stands for
            // the level letter before the slash.
            Pattern cameraReleasePattern = Pattern.compile("./FaceDetectionService.*\\([\\d ]+\\): ");

            // get the date and time when the service started
            String serviceStartTime = DateFormat.format("MM-dd kk:mm:ss.000", new Date()).toString();
            // Both are declared outside the try so the finally block can close the reader and
            // destroy the logcat process however the loop ends.
            BufferedReader reader = null;
            Process process = null;
            try {
                // Each listed tag is enabled at verbose level and "*:S" silences every other tag,
                // so the reader receives only the camera-related lines listed here.
                process = new ProcessBuilder().command(
                        "logcat",
                        "-v", "time",
                        // filter for the following tags, then silence all others
                        "CameraService:V",
                        "Camera:V",
                        "camera:V",
                        "Camera-JNI:V",
                        "HTCCamera:V",
                        "QualcommCameraHardwareZSL:V",
                        "ISecCameraHardware:V",
                        "SecCamera:V",
                        "SecCameraHardware:V",
                        "SecCamera-JNI-Cpp:V",
                        "CameraHal:V",
                        "ICamera:V",
                        "QualcommCameraHardware:V",
                        "NvOmxCamera:V",
                        "SKYCamera:V",
                        "FaceDetectionService:V",
                        "*:S").start();
                // The buffer holds 1024 characters; each readLine blocks this thread until logcat
                // emits a full line.
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                // Stays true until the first line stamped at or after the service start, so the
                // log history that logcat replays on start is skipped once. After that first line,
                // no timestamp check is done.
                boolean startingDate = true;
                String line;
                while ((line = reader.readLine()) != null) {

                    // While the device is not enrolled, the agent is being removed, or the screen
                    // is off, lines are read and dropped before the start-time check, so
                    // startingDate can stay true through such a period.
                    if (!JiranMDM.isEnrolled() || JiranMDM.isDeletingMdmAgent() || !JiranMDM.isScreenOn()) {
                        continue;
                    }

                    if (startingDate) {

                        // skip log lines older than the service start
                        Matcher matcherTime = cameraLogTimePattern.matcher(line);
                        // Both strings have the same month-day-time layout, so a plain string
                        // compare orders them by time within a year. A line with no timestamp
                        // prefix is also skipped while the start time is still being looked for.
                        if (!matcherTime.find() || matcherTime.group(1).compareTo(serviceStartTime) < 0) {
                            continue;
                        }
                        startingDate = false;

                    } // end if (startingDate)

                    /** Refresh camera event time when the face detection service logs. **/
                    if (cameraReleasePattern.matcher(line).find()) {

                        // This timestamp lets isCameraRecentlyUsed excuse camera lines that appear
                        // within 2 seconds after a face detection line.
                        lastCameraEventTime = System.currentTimeMillis();

                    }

                    // An empty line cannot match the camera event pattern below, so it is only
                    // logged and skipped.
                    if (line.length() == 0) {
                        Log.d(TAG, "empty line. continue......");
                        continue;
                    }

                    /** avoid executing rest of the loop when camera block is disabled **/
                    if (!JiranMDM.isCameraBlocked()) {
                        // Checked on every line, so turning camera blocking on or off takes effect
                        // without restarting the thread.
                        continue;
                    }

                    /** Check that a camera event occurred **/
                    Matcher matcherCameraEvent = cameraEventPattern.matcher(line);

                    // Group 1 is the tag and group 2 the message. A line whose tag is exactly
                    // "camera" in any case triggers the block at any time; any other camera tag
                    // triggers it only when no FaceDetectionService line came in the last 2
                    // seconds. Example: a face detection line at 10.0 s and a CameraService line
                    // at 11.5 s gives no block, while the same CameraService line at 12.5 s does.
                    if (matcherCameraEvent.find()
                            && JiranMDM.isCameraBlocked()
                            && (matcherCameraEvent.group(1).trim().toLowerCase(Locale.getDefault()).equals("camera")
                            || !isCameraRecentlyUsed())
                            && (matcherCameraEvent.groupCount() <= 2
                            || !matcherCameraEvent.group(2).trim().toLowerCase(Locale.getDefault())
                            .equals("release camera"))) {

                        Log.w(TAG, "camera use has been detected");

                        // notify user camera use is not allowed
                        launchHomeScreen();

                        // The call state is read on this worker thread. Only ringing and off-hook
                        // states lead to endCallIfNeeded; an idle phone is left alone.
                        int phoneState = telephonyManager.getCallState();
                        if (phoneState == TelephonyManager.CALL_STATE_RINGING
                                || phoneState == TelephonyManager.CALL_STATE_OFFHOOK) {

                            JiranMDM.endCallIfNeeded();

                        }

                        // The toast broadcast is posted to the main-thread handler rather than
                        // sent from the logcat thread. It uses the same service intent and start
                        // type as the tethering notice, with toastType 0.
                        handler.post(new Runnable() {


                            @Override
                            public void run() {

                                sendBroadcast(JiranMDM
                                        .buildServiceIntent(90)
                                        .putExtra("startType", 101)
                                        .putExtra("toastType", 0));

                            }
                        });

                    } // end if

                } // end while

            } catch (IOException e) {

                // An IOException ends the read loop; the finally block still closes the reader and
                // destroys the logcat process.
                Log.e(TAG, "IOException: " + e.getMessage());

            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Log.e(TAG, "error closing stream", e);
                    }
                }

                if (process != null) {
                    Log.d(TAG, "Stopping logcat");
                    // Destroying the process stops the logcat child once this thread is done with
                    // it, so it does not keep running with no reader.
                    process.destroy();
                }
            }

            Log.d(TAG, "Stop control: " + threadId);

        }


    };


    /**
     * Thread Task that checks the status of the application in the background and applies policies
     */
    private final Runnable monitorTask = new Runnable() {


        // Polls once a second for as long as the thread lives; a pass does nothing unless the
        // device is enrolled and the agent is not being removed. Each pass checks the device-lock
        // screen, Wi-Fi pruning, and the push and screen-off watchdogs, and posts SIM, service and
        // carrier checks to the handler. It then applies the foreground-app rules in a fixed
        // order: managed-app stack, owner or vendor policy or the generic rules, capture tracking,
        // block lists, zone rules, settings and Play Store rules, integrity check, voice
        // assistants and agent checks. An interrupt during the sleep ends the loop through the
        // catch below.
        @Override
        public void run() {


            long threadId = (monitorThread == null) ? -1L : monitorThread.getId();
            Log.d(TAG, "Start control: " + threadId);
            // pollCount paces the push-daemon broadcast and screenOffCount paces the restart
            // broadcast. Both are local to this run, so a newly started thread begins them at
            // zero.
            int pollCount = 0;
            int screenOffCount = 0;

            try {

                while (true) {


                    // The sleep comes first, so the first pass runs one second after start. This
                    // sleep is also where the interrupt from stopMonitorThreads is noticed.
                    Thread.sleep(1000L);

                    if ((JiranMDM.isEnrolled() && !JiranMDM.isDeletingMdmAgent())) {

                        /** Check device locked status */
                        if (!JiranMDM4DOPO.isProfileOwner()
                                && (Build.VERSION.SDK_INT >= 24)
                                && (JiranMDM.isDeviceAdminLocked())) {

                            // With the overlay lock enabled and overlay permission granted, the
                            // lock overlay service is started through a broadcast, and only if it
                            // is not already running. Otherwise the emergency call screen is used
                            // instead.
                            if (JiranMDM.isOverlayLockEnabled() && JiranMDM.canDrawOverlays()) {

                                if (!JiranMDM.isServiceRunning(DeviceLockOverlayService.class)) {

                                    sendBroadcast(JiranMDM.buildServiceIntent(75)
                                            .putExtra("showDeviceLockOverlay", true));

                                    Log.d(TAG, "Start 'DeviceLockOverlayService' because this device is LOCKED");

                                }

                            } else if (!EmergencyCallActivity.isCallActive()
                                    && (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE)) {

                                // Launched only when no emergency call is active and the phone is
                                // idle, so it never covers a ringing or ongoing call. CLEAR_TOP
                                // and SINGLE_TOP let each one-second pass reuse an existing
                                // instance instead of stacking new ones.
                                startActivity(new Intent(getApplicationContext(), EmergencyCallActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_SINGLE_TOP));

                                Log.d(TAG, "Start 'EmergencyCallView' because this device is LOCKED");

                            }

                        }

                        /** Remove non-whitelisted saved wireless APs */
                        if (JiranMDM.isApZoneEnabled()) {

                            // Runs on every pass while AP zone management is on, so the hidden
                            // security APs are re-added each second.
                            pruneWifiNetworks();

                        }

                        // Send push daemon checking broadcast every 10 polls
                        if (JiranMDM.getMobile() > -1
                                && JiranMDM.getPushServiceName().contains("MPM")
                                && !SPushService.isConnected()
                                && (pollCount % 10) == 0
                                && pollCount != 0) {

                            // Sent only when the push service name contains "MPM" and that service
                            // is not connected. Trace: after a reset the counter reads 0 and
                            // climbs by one on each non-firing pass; the pass that sees 10 sends
                            // the broadcast and resets it, so while disconnected it fires every 11
                            // passes. If the conditions were false for a while, the counter keeps
                            // climbing and the next multiple of 10 fires.
                            sendBroadcast(JiranMDM.buildServiceIntent(91));

                            pollCount = 0;

                        } else {

                            pollCount++;

                        }

                        /** Check screen on */
                        if (!JiranMDM.isScreenOn()) {

                            // Counts consecutive passes with the screen off. Once the count has
                            // reached 60, the next off pass sends the restart broadcast and starts
                            // over, so it fires about every 61 seconds while the screen stays off.
                            // Any pass with the screen on resets the count.
                            if (60 > screenOffCount) {

                                screenOffCount++;

                            } else {

                                JiranMDM.sendRestartBroadcast();
                                screenOffCount = 0;

                            }

                        } else {

                            screenOffCount = 0;

                        }

                        // Read once per pass and used by every rule below, so all of them judge
                        // the same foreground app even if it changes during the pass.
                        String topPackageName = Util.getForegroundPackage(activityManager);
                        if (JiranMDM.getBooleanT()) {

                            // Handled on the main thread by MainHandler: 34 runs the SIM serial
                            // and SIM state checks, and 33 calls JiranMDM.checkServices. Both are
                            // queued on every pass while getBooleanT is true.
                            handler.sendEmptyMessage(34);
                            handler.sendEmptyMessage(33);

                        }

                        /** report carrier info if needed */
                        if (!JiranMDM.isAirplaneModeOn()) {

                            // 36 runs reportOperatorInfo on the main thread; it is not queued in
                            // airplane mode.
                            handler.sendEmptyMessage(36);

                        }

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                                && !JiranMDM.isDeviceAdminLocked()
                                && JiranMDM.isZoneManagementEnabled()
                                && JiranMDM.isApZoneEnabled()
                                && JiranMDM.isScreenOn()
                                && (null != wifiScanner)) {

                            // This is a non-forced rescan: rescanWifi decides from the last scan
                            // time whether a scan is due, so it can be called on every pass.
                            rescanWifi(false);

                        }

                        if (!getPackageName().equals(topPackageName)) {

                            // Clears the agent-foreground flag whenever another package is on top;
                            // nothing in this service sets it back to true.
                            JiranMDM.setAgentForeground(false);

                        }

                        /** check app usage **/
                        HashMap<String, ContentsAdapter.ManagedAppItem> managedAppsCache = JiranMDM.getManagedAppMap();
                        // Acts only when the foreground package differs from the last recorded
                        // one. pushRecent records it, so an app that stays on top triggers nothing
                        // on later passes.
                        if ((topPackageName != null)
                                && !topPackageName.equals(JiranMDM.peekStackTop())) {

                            JiranMDM.pushRecent(topPackageName);
                            if (!getPackageName().equals(topPackageName) && managedAppsCache != null) {

                                ContentsAdapter.ManagedAppItem item = managedAppsCache.get(topPackageName);
                                if ((item != null) && (1 == item.getCategory())) {

                                    // When a managed app of category 1 comes to the front, the
                                    // policy of this agent's own managed entry is applied, not the
                                    // entry of the app on top.
                                    applyPackagePolicy(managedAppsCache.get(getPackageName()));

                                } // end if
                            }
                        } // end if

                        /** Apply application restrictions */
                        if (JiranMDM4DOPO.isDeviceOwner()
                                && JiranMDM4DOPO.applyUserRestrictions(topPackageName)) {

                            // The owner and vendor policy calls return true when something
                            // changed; only then are the service and the policy and contents
                            // screens told to refresh.
                            notifyAccessControlChanged();

                        }

                        /** apply app blocking **/
                        if (JiranMDM4DOPO.isProfileOwner()) {

                            // Exactly one branch runs, in this order of priority: profile owner,
                            // Samsung container, LG, then the generic rules below.
                            if (JiranMDM4DOPO.applyAppPolicies(topPackageName)) {

                                notifyAccessControlChanged();

                            }

                        } else if (JiranMDM4Samsung.isContainerSupported()) {

                            if (JiranMDM4Samsung.syncPolicies(topPackageName)) {

                                notifyAccessControlChanged();

                            }

                        } else if (JiranMDM4LG.isSupportedDevice()) {

                            if (JiranMDM4LG.applyPolicies(topPackageName)) {

                                notifyAccessControlChanged();

                            }

                        } else {

                            // The generic branch has no vendor API, so it enforces tethering,
                            // camera and browser rules by itself.
                            if (JiranMDM.isTetheringBlocked()) {

                                blockWifiTethering();

                            } // end if

                            // The forced camera state is saved only when it differs from what this
                            // package requires, so the setting is written once per change instead
                            // of every second.
                            boolean cameraBlockRequired = JiranMDM.isCameraBlockedForPackage(topPackageName);
                            if (cameraBlockRequired != JiranMDM.isCameraStateForced()) {

                                JiranMDM.saveCameraDisabled(cameraBlockRequired);

                            }

                            // When device lock is allowed and the top app is on the browser
                            // whitelist, the app is killed and a toast is queued.
                            // getApplicationInfo first confirms the package is installed; for an
                            // unknown name only the exception is logged.
                            if (JiranMDM.isDeviceLockAllowed() && JiranMDM.isBrowserWhitelisted(topPackageName)) {

                                try {

                                    getPackageManager().getApplicationInfo(topPackageName, 0);
                                    killApp(topPackageName);
                                    handler.sendMessage(
                                            handler.obtainMessage(37
                                                    , getString(R.string.app_force_stop_message))
                                    );

                                } catch (PackageManager.NameNotFoundException e) {

                                    Log.e(TAG, "NameNotFoundException: " + e.getMessage());

                                }

                            }

                        } // end if

                        /** Capture Block */
                        updateCaptureWhitelist(topPackageName);

                        // Runs for every branch above, unlike the tethering, camera and browser
                        // rules of the generic branch.
                        enforceAppBlock(topPackageName);

                        try {

                            PackageManager pm = getPackageManager();
                            // Throws for an unknown package, which skips every rule in this try
                            // block, including the integrity check.
                            ApplicationInfo applicationInfo = pm.getApplicationInfo(topPackageName, 0);

                            /** Check whether the foreground app should be blocked */
                            if (!getPackageName().equals(topPackageName)) {

                                // Apps with an admin or policy entry are exempt from both the
                                // user-app rule and the all-app lock below.
                                if (!JiranMDM.isAdminApp(topPackageName)
                                        && !JiranMDM.hasPolicyEntry(topPackageName)) {

                                    int flags = applicationInfo.flags;
                                    // Only apps that are neither system nor updated system apps,
                                    // and are not the home app, fall under the user-app rules.
                                    // Blocking on the device is checked first and takes priority
                                    // over the alert-style block.
                                    if (((flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                                            && ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)
                                            && !applicationInfo.packageName.equals(JiranMDM.getHomePackageName())) {

                                        if (JiranMDM.isBlockedOnDevice()) {

                                            setAppBlocked(false, topPackageName);

                                        } else if (JiranMDM.isUserAppBlocked()) {

                                            blockAppWithAlert(topPackageName);

                                        }

                                    }

                                    // With all apps locked, any launchable app is blocked, except
                                    // the home app, the listed dialer, contacts, settings and
                                    // search packages, and Google input methods, which stay
                                    // usable.
                                    if (JiranMDM.isAllAppLocked()
                                            && (pm.getLaunchIntentForPackage(applicationInfo.packageName) != null)
                                            && !applicationInfo.packageName.equals(JiranMDM.getHomePackageName())
                                            && !"com.google.android.dialer".equals(applicationInfo.packageName)
                                            && !"com.android.contacts".equals(applicationInfo.packageName)
                                            && !"com.android.settings".equals(applicationInfo.packageName)
                                            && !"com.google.android.googlequicksearchbox".equals(applicationInfo.packageName)
                                            && !applicationInfo.packageName.startsWith("com.google.android.inputmethod.")) {

                                        setAppBlocked(false, topPackageName);

                                    } // end if

                                } // end if


                                // Uses the cached managed entry; only category 1 entries carry the
                                // allowed range checked below.
                                ContentsAdapter.ManagedAppItem managedApp = JiranMDM.getCachedEntry(topPackageName);
                                if ((managedApp != null) && (1 == managedApp.getCategory())) {

                                    // access mode 1 is allowed only inside the zone, 2 only outside
                                    int accessMode = managedApp.getAllowRange();
                                    if ((accessMode == 1 && !JiranMDM.isInSecurityZone())
                                            || (accessMode == 2 && JiranMDM.isInSecurityZone())) {

                                        blockAppWithAlert(topPackageName);

                                    } // end if

                                } // end if

                            } // end if

                            // block the settings app when the settings block is enabled
                            if (JiranMDM.isSettingsRestricted()
                                    && "com.android.settings".equals(topPackageName)) {

                                // Applies to the settings app whether or not it has an admin or
                                // policy entry, because it sits outside the exemption check above.
                                blockAppWithAlert(topPackageName);

                            }

                            // block the PlayStore again once the user has left it
                            if (ContentsListFragment.isPlayStoreAllowed()
                                    && !"com.android.vending".equals(topPackageName)) {

                                // isPlayStoreAllowed works as a temporary grant that lasts while
                                // the store stays in front; the first pass with another app on top
                                // revokes it and, if the store is restricted, blocks the store
                                // again.
                                ContentsListFragment.setPlayStoreAllowed(false);

                                if (JiranMDM.isAppStoreRestricted()) {

                                    setAppBlocked(false, "com.android.vending");

                                } // end if
                            } // end if

                            // Apps listed as depending on the Play Store are blocked while the
                            // store is restricted and no temporary grant is active.
                            if (JiranMDM.isAppStoreRestricted()
                                    && JiranMDM.getPlayStoreDependentApps().contains(topPackageName)
                                    && !ContentsListFragment.isPlayStoreAllowed()) {

                                setAppBlocked(false, topPackageName);

                            } // end if

                            // A package that fails verifyAppIntegrity gets a toast, a kill and
                            // then the blocking alert, in that order. The agent's own package is
                            // never checked.
                            if (!JiranMDM.getAppContext().getPackageName().equals(topPackageName)
                                    && !JiranMDM.verifyAppIntegrity(topPackageName, true)) {

                                // Notify user
                                handler.sendMessage(handler.obtainMessage(37
                                        , getString(R.string.app_force_stop_message)));

                                Log.e(TAG, "Stop App (Because Modulation) : " + topPackageName);
                                killApp(topPackageName);
                                blockAppWithAlert(topPackageName);

                            } // end if

                        } catch (PackageManager.NameNotFoundException e) {

                            // the foreground package is not installed; nothing to check

                        }

                        // Voice assistants are reapplied only when the zone state differs from the
                        // last one applied. voiceAssistantBlocked records the zone state, not the
                        // value passed, so a change in camera blocking alone does not reapply
                        // them.
                        if ((JiranMDM.getAppContentItems() != null)) {

                            boolean securityZoneActivated = JiranMDM.isInSecurityZone();
                            if (voiceAssistantBlocked != securityZoneActivated) {

                                applyVoiceAssistantPolicy(
                                        (JiranMDM.isCameraBlocked() && securityZoneActivated));
                                voiceAssistantBlocked = securityZoneActivated;

                            }

                        } //endif

                        // Agent-managed app checks run last on each pass and never for this
                        // package.
                        if (!getPackageName().equals(topPackageName)) {

                            checkAgentPolicy(topPackageName);

                        }

                    }

                } // end while

            } catch (InterruptedException e) {

                // An interrupted sleep ends this thread; nothing here restarts it.
                e.printStackTrace();

            }


        }


    };


    /**
     * Checks an agent managed application (version and file hash) and blocks it with a notification
     * when it does not match the registered information.
     *
     * @param applicationId the application package name.
     */
    private void checkAgentPolicy(String applicationId) {

        // Only entries keyed "AGENT" are checked, in one of three cases: the registered entry for
        // this agent is newer than the running agent, the installed version matches the registered
        // one, or it differs. Each case picks a message and may set notify. The finally block then
        // shows the message and kills the app if notify is set, even after the early return in the
        // file-match branch.
        HashMap<String, ContentsAdapter.ManagedAppItem> managedAppsCache = JiranMDM.getManagedAppMap();
        if (managedAppsCache == null)
            return;

        ContentsAdapter.ManagedAppItem contentsItem = managedAppsCache.get(applicationId);
        if (contentsItem == null)
            return;

        if (!"AGENT".equals(contentsItem.getKeyword()))
            return;

        // A non-empty message is shown as a notification; notify set to true means the app is also
        // killed.
        String message = null;
        boolean notify = false;

        try {

            PackageInfo packageInfo;
            try {

                // The return for an uninstalled package still runs the finally block, but with
                // message null and notify false it does nothing.
                packageInfo = getPackageManager()
                        .getPackageInfo(applicationId, 0);

            } catch (PackageManager.NameNotFoundException e) {

                return;

            }

            // a newer agent version has been registered
            ContentsAdapter.ManagedAppItem managedAppItem = managedAppsCache.get(getPackageName());
            // The agent counts as outdated when its version code is lower than the registered one,
            // or when its version name, after Util.padSegmentsByDots, sorts lower as a string than
            // the registered name after the same call.
            if ((managedAppItem != null)
                    && ((JiranMDM.getVersionCode() < managedAppItem.getVersionCode())
                    || (Util
                    .padSegmentsByDots(JiranMDM.getAppVersion())
                    .compareTo(Util.padSegmentsByDots(managedAppItem.getVersionName())) < 0))) {

                // Under profile owner the subtitle is only shown; for a non-configurable entry it
                // is shown and the app is also killed.
                if (JiranMDM4DOPO.isProfileOwner()) {

                    message = contentsItem.getSubtitle();

                }

                if (!contentsItem.isConfigurable()) {

                    message = contentsItem.getSubtitle();
                    notify = true;

                }

            } else if (packageInfo.versionCode == contentsItem.getVersionCode()
                    && packageInfo.versionName.equals(contentsItem.getVersionName())) {

                // the installed file must match one of the registered files
                if (contentsItem.getAttachments() != null) {

                    boolean matched = false;
                    // A match needs three things: the registered version code, a version name
                    // equal to the attachment path, and a SHA-256 digest of the installed APK at
                    // sourceDir equal to the attachment hash. The first match ends the search.
                    for (ContentsAdapter.ContentFile attachment : contentsItem.getAttachments()) {

                        if ((packageInfo.versionCode == attachment.getVersionCode())
                                && packageInfo.versionName.equals(attachment.getPath())
                                && Util.getFilesDigest(
                                packageInfo.applicationInfo.sourceDir,
                                null,
                                "SHA-256").equals(attachment.getHash())) {

                            matched = true;
                            break;

                        }

                    } // end for

                    // When no registered file matched, the source text is chosen and the method
                    // returns; that return passes through finally, so the notification and the
                    // kill still happen.
                    if (!matched) {

                        if (JiranMDM4DOPO.isProfileOwner()) {

                            message = contentsItem.getSource();

                        }

                        if (!contentsItem.isUpdatable()) {

                            message = contentsItem.getSource();
                            notify = true;

                        }

                        return;

                    }

                } // end if

                // Reached when a file matched or there are no attachments. A non-uninstallable
                // entry while getLastLongKey is positive shows its extra data and kills the app;
                // otherwise the entry is marked verified.
                if (!contentsItem.isUninstallable()
                        && (JiranMDM.getLastLongKey() > 0)) {

                    message = contentsItem.getExtraData();
                    notify = true;

                } else {

                    contentsItem.markVerified();

                } // end if

            } else {

                // The installed version differs from the registered one: profile owner only shows
                // the managedBy text, and a non-launchable entry also kills the app.
                if (JiranMDM4DOPO.isProfileOwner()) {

                    message = contentsItem.getManagedBy();

                }

                if (!contentsItem.isLaunchable()) {

                    message = contentsItem.getManagedBy();
                    notify = true;

                }

            } // end if

        } finally {

            // Literal backslash-n pairs in the text are turned into real line breaks before
            // display.
            if (!TextUtils.isEmpty(message)) {

                message = message.replace("\\n", "\n");

                // showBlockNotification adds 2000 to the app id, so each app id always reuses the
                // same notification and a later call replaces it.
                showBlockNotification(contentsItem.getAppId(), message);
                // Below Android 10, or with overlay permission, a transparent activity that
                // finishes on creation is started 500 ms later with NEW_TASK and CLEAR_TOP.
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) || JiranMDM.canDrawOverlays()) {

                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            startActivity(new Intent(
                                    JiranMDM.getAppContext(),
                                    TransparentActivity.class)
                                    .putExtra(
                                            "FINISH_WHEN_ACTIVITY_CREATED_KEY",
                                            true
                                    )
                                    .addFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    )
                            );

                        }

                    }, 500L);

                }

            }

            if (notify) {

                // The kill shows the blocking alert only when no message was chosen, so the user
                // sees either the notification or the alert.
                killAppOptionalAlert(applicationId, TextUtils.isEmpty(message));

            }

        }

    }


    /**
     * Checks whether an application should be blocked.
     *
     * @param applicationId the application package name.
     */
    private void enforceAppBlock(String applicationId) {


        // Only block candidates without an admin or policy entry are handled. The uninstall block
        // and the app block are checked separately, so one package can receive both.
        if (JiranMDM.isBlockCandidate(applicationId)
                && !JiranMDM.isAdminApp(applicationId)
                && !JiranMDM.hasPolicyEntry(applicationId)) {

            if (JiranMDM.isInstallRestrictedFor(applicationId)) {

                setAppUninstallBlocked(false, applicationId);

            }

            if (JiranMDM.isAppBlocked(applicationId)) {

                setAppBlocked(false, applicationId);

            }

        }


    }


    /**
     * Report changed carrier information.
     */
    private void reportOperatorInfo() {


        //Check the permission.
        if (getPackageManager().checkPermission("android.permission.READ_PHONE_STATE",
                getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            // Without READ_PHONE_STATE the telephony reads below are skipped entirely.
            return;
        }

        //get network operator information
        String networkOperator = telephonyManager.getNetworkOperatorName();
        String mcc = telephonyManager.getNetworkOperator();
        // The operator string is split at three characters: mnc takes the first three and mcc the
        // rest. Example: "45006" gives mnc "450" and mcc "06"; a string of three characters or
        // fewer is kept whole in both variables.
        String mnc = (mcc.length() <= 3) ? mcc : mcc.substring(0, 3);
        mcc = (mcc.length() > 3) ? mcc.substring(3) : mcc;


        //Whether the device connected with internet
        boolean networkConnected = JiranMDM.isNetworkConnected();
        // Nothing is compared while offline; the next carrier check queued by the monitor loop
        // tries again.
        if (!networkConnected) {

            return;

        }

        // An empty stored value never counts as a change. Any non-empty stored carrier name, or
        // either code, that differs from the current one triggers the device-info broadcast,
        // except under profile owner.
        if ((((!TextUtils.isEmpty(JiranMDM.getCarrierNetwork())
                && !JiranMDM.getCarrierNetwork().equals(networkOperator)))
                || (!TextUtils.isEmpty(JiranMDM.getMcc())
                && !JiranMDM.getMcc().equals(mnc))
                || (!TextUtils.isEmpty(JiranMDM.getMnc())
                && !JiranMDM.getMnc().equals(mcc)))
                && !JiranMDM4DOPO.isProfileOwner()) {

            sendBroadcast(JiranMDM
                    .buildServiceIntent(23)
                    .putExtra("deviceInfoType", 3));

        }


    }


    /**
     * Tracks whether a screen capture application is in the foreground.
     * The flag is reset 5 seconds after the application has left the foreground.
     */
    private void updateCaptureWhitelist(String foregroundApp) {

        // capturing is true only for an allowed package that is also in captureWhitelist. Leaving
        // the capture app queues a reset (message 32) 5 seconds later on every pass while the flag
        // is still true, so several resets can be pending, and the first to run clears the flag.
        boolean capturing = JiranMDM.isPackageAllowed(foregroundApp)
                && captureWhitelist.contains(foregroundApp);
        if (capturing) {

            if (!captureBlockActive) {

                // Resets can still be queued from earlier passes after one of them cleared the
                // flag; removing them keeps them from clearing the flag again soon after the
                // capture app returns.
                if (handler.hasMessages(32)) {

                    handler.removeMessages(32);

                }
                captureBlockActive = true;

            }

        } else if (captureBlockActive) {

            Message message = new Message();
            message.what = 32;
            handler.sendMessageDelayed(message, 5000L);

        }

    }


    /**
     * Rescans the WiFi devices.
     *
     * @param force whether to rescan immediately.
     */
    private void rescanWifi(boolean force) {

        // Android 10 and later never rescan from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return;
        }

        if (force) {

            // A forced scan clears the extra delay and marks the scan as forced; onScanResult
            // clears that mark when a usable result arrives.
            rescanElapsedOffset = 0L;
            wifiScanner.startApScan();
            wifiRescanForced = true;

        } else if (JiranMDM.getApRescanTime() > 0) {

            long elapsedTime = System.currentTimeMillis() - JiranMDM.getLastApScanTime();
            if (elapsedTime > (JiranMDM.getApRescanTime() + rescanElapsedOffset)) {

                // While a scan is still unanswered, a 10-second extra delay is added, and a scan
                // waits for an elapsed whole-second count divisible by 10. Example with a 30 s
                // rescan time and no answer: at 31.5 s the offset becomes 10 s and 31 % 10 is not
                // 0, so the call returns. The threshold is then 40 s, and at 40.5 s (40 % 10 == 0)
                // the scan starts and the offset resets. This repeats every 10 s until a result
                // arrives.
                if (wifiRescanForced && (rescanElapsedOffset <= 0L)) {

                    rescanElapsedOffset = 10000L;

                } // end if

                if (wifiRescanForced) {

                    if ((1000L > elapsedTime)
                            || (1000L > rescanElapsedOffset)
                            || (((elapsedTime / 1000L)
                            % (rescanElapsedOffset / 1000L)) != 0L)) {

                        return;

                    } // end if

                } // end if

                rescanElapsedOffset = 0L;

                if (JiranMDM.isDebugMode()) {

                    Util.log(
                            Log.DEBUG,
                            TAG,
                            "===== RescanTime  : "
                                    + JiranMDM.getApRescanTime() / 1000
                                    + " sec ====="
                    );

                    Util.log(
                            Log.DEBUG,
                            TAG,
                            "===== ElapsedTime : "
                                    + elapsedTime / 1000L
                                    + " sec ====="
                    );

                } // end if

                // Marked forced here too, so an unanswered periodic scan enters the 10-second
                // retry cycle described above.
                wifiScanner.startApScan();
                wifiRescanForced = true;

            } // end if
        } // end if

    }


    /**
     * Compares the current SIM serial number with the stored one.
     */
    private void checkSimSerial() {

        // Runs only when enrolled and getMobile() is not negative. Without READ_PHONE_STATE
        // nothing is read, and on Android 10 and later the serial is read only with carrier
        // privileges.
        if (JiranMDM.isEnrolled()
                && (JiranMDM.getMobile() >= 0)) {

            if (getPackageManager().checkPermission("android.permission.READ_PHONE_STATE",
                    getPackageName()) != PackageManager.PERMISSION_GRANTED) {

                return;

            } // end if

            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (null == tm) {
                return;
            }

            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    && !tm.hasCarrierPrivileges()) {
                return;
            } // end if

            String simSerialNumber = tm.getSimSerialNumber();
            // An empty serial is logged as a warning only when it is unexpected: a phone radio is
            // present, airplane mode is off, and the saved SIM state is unset or differs from the
            // current one. In every case the method then returns without comparing.
            if (TextUtils.isEmpty(simSerialNumber)) {

                if (!JiranMDM.isPhoneTypeNone()
                        && !JiranMDM.isAirplaneModeOn()
                        && ((JiranMDM.getSavedSimState() < 0)
                        || (JiranMDM.getSavedSimState() != tm.getSimState()))) {

                    Log.w(TAG, "Cannot get USIM serial number");

                } // end if

                return;

            } // end if

            String simSerial = JiranMDM.getSavedSimSerial();
            String simAgtKey = JiranMDM.getAgentKey();

            // On-device sim serial is not set yet
            if (null == simSerial) {

                // The first serial read is stored as simSerial, and no comparison happens on that
                // pass.
                if (JiranMDM.saveSimSerial(simSerialNumber)) {

                    Log.d(TAG, "Write sim serial success");

                } else {

                    Log.d(TAG, "Write sim serial failure");

                } // end if

            } else if (TextUtils.isEmpty(simAgtKey)) {

                // With a saved serial but no agent key, the key is seeded from the current serial,
                // again without comparing.
                JiranMDM.saveAgentKey(simSerialNumber);

            } else {

                // current SIM serial is different from last known value
                if (!simAgtKey.equals(simSerialNumber)) {

                    // A change in the agent key is reported once: after the broadcasts the key is
                    // overwritten with the current serial, so later passes see no change until the
                    // SIM changes again.
                    if (JiranMDM.isDebugMode()) {

                        Log.i(TAG, "USIM changed: saved(" + simSerial + ") current(" + simSerialNumber + ")");

                    } else {

                        Log.d(TAG, "USIM Changed");

                    }

                    if ((JiranMDM.isEncryptionEnabled())) {

                        sendBroadcast(JiranMDM
                                .buildServiceIntent(12)
                                .putExtra(
                                        "type",
                                        20
                                )
                                .putExtra(
                                        "securityType",
                                        "USIM"
                                )
                                .putExtra(
                                        "status",
                                        "SIM_STATE_CHANGED"
                                )
                        );

                    } // end if

                    if (!JiranMDM4DOPO.isProfileOwner()) {

                        sendBroadcast(JiranMDM
                                .buildServiceIntent(23)
                                .putExtra(
                                        "deviceInfoType",
                                        4
                                )
                        );

                    } // end if

                    // synchronize simAgtKey
                    JiranMDM.saveAgentKey(simSerialNumber);

                    JiranMDM.handleLockOrAlert(JiranMDM.getSimRemovalAction(), true);
                } // end if

                // With isUsimChangeLocked(), the lock is released when the serial matches the saved one
                // or the USIM action is not "Lock". Without it, a different serial under "Lock"
                // applies the lock.
                if (JiranMDM.isUsimChangeLocked()) {

                    // simSerial is the first serial stored; this method never overwrites it, so
                    // the comparison here and below is always against that first SIM.
                    if (simSerial.equals(simSerialNumber)
                            || !"Lock".equals(JiranMDM.getSimRemovalAction())) {

                        JiranMDM.handleLockOrAlert(JiranMDM.getSimRemovalAction(), false);

                    } // end if

                } else if ((!simSerial.equals(simSerialNumber))
                        && "Lock".equals(JiranMDM.getSimRemovalAction())) {

                    JiranMDM.handleLockOrAlert(JiranMDM.getSimRemovalAction(), true);

                } // end if
            } // end if
        } // end if
    }


    /**
     * Check for changes in the SIM card state.
     */
    private void checkSimState() {

        // Names the six known SIM states; any other state maps to an empty name and is ignored
        // below.
        if (JiranMDM.isEnrolled()
                && (JiranMDM.getMobile() >= 0)) {

            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String simState;

            switch (tm.getSimState()) {

                case TelephonyManager.SIM_STATE_UNKNOWN:

                    simState = "SIM_STATE_UNKNOWN";
                    break;

                case TelephonyManager.SIM_STATE_ABSENT:

                    simState = "SIM_STATE_ABSENT";
                    break;

                case TelephonyManager.SIM_STATE_PIN_REQUIRED:

                    simState = "SIM_STATE_PIN_REQUIRED";
                    break;

                case TelephonyManager.SIM_STATE_PUK_REQUIRED:

                    simState = "SIM_STATE_PUK_REQUIRED";
                    break;

                case TelephonyManager.SIM_STATE_NETWORK_LOCKED:

                    simState = "SIM_STATE_NETWORK_LOCKED";
                    break;

                case TelephonyManager.SIM_STATE_READY:

                    simState = "SIM_STATE_READY";
                    break;

                default:

                    simState = "";
                    break;

            } // end switch

            // Acts once per change: the new state is saved before the broadcasts, so the next pass
            // with the same state does nothing. SIM_STATE_UNKNOWN is never saved or reported.
            if ((tm.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN)
                    && !TextUtils.isEmpty(simState)
                    && (JiranMDM.getSavedSimState() != tm.getSimState())) {

                // store last SIM state
                JiranMDM.saveSimState(tm.getSimState());

                Log.d(TAG, "SIM_STATE : " + simState);

                if ((JiranMDM.isEncryptionEnabled())) {

                    sendBroadcast(JiranMDM
                            .buildServiceIntent(12)
                            .putExtra(
                                    "type",
                                    20
                            )
                            .putExtra(
                                    "securityType",
                                    "USIM"
                            )
                            .putExtra(
                                    "status",
                                    simState
                            )
                    );

                }

                // ABSENT applies the SIM-removal action with true; every other state that gets
                // this far calls it with false.
                if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {

                    JiranMDM.handleLockOrAlertAlt(JiranMDM.getSimRemovalAction(), true);

                } else if (tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {

                    JiranMDM.handleLockOrAlertAlt(JiranMDM.getSimRemovalAction(), false);

                }

            } // end if
        } // end if

    }


    /**
     * Turns off the Wi-Fi hotspot or untethers the tethered interfaces.
     *
     * @return always true.
     */
    private boolean blockWifiTethering() {


        // Uses reflection on the concrete manager classes because isWifiApEnabled,
        // getTetheredIfaces and untether are hidden framework methods, not public SDK calls.
        Method[] wmMethods = wifiManager.getClass().getDeclaredMethods();
        Method[] cmMethods = connectivityManager.getClass().getDeclaredMethods();

        boolean wifiApEnabled = false;
        // Any exception from the reflective call leaves wifiApEnabled false, which sends control
        // on to the untether path.
        for (Method method : wmMethods) {

            if (method.getName().equals("isWifiApEnabled")) {

                try {

                    wifiApEnabled = (Boolean) method.invoke(wifiManager);

                } catch (IllegalArgumentException e) {

                    e.printStackTrace();

                } catch (IllegalAccessException e) {

                    e.printStackTrace();

                } catch (InvocationTargetException e) {

                    e.printStackTrace();

                }

            }

        } // end for


        if (wifiApEnabled) {


            // turnOffHotspot runs on the main thread, and the toast broadcast is sent only when it
            // reports success. The method then returns without trying the untether path.
            handler.post(new Runnable() {

                @Override
                public void run() {

                    if (turnOffHotspot()) {

                        sendBroadcast(JiranMDM
                                .buildServiceIntent(90)
                                .putExtra("startType", 101)
                                .putExtra("toastType", 7)
                        );

                    }

                }

            });

            return true;

        }

        String[] iFaces = null;

        // getDeclaredMethods returns methods in no fixed order, so untether is invoked only when
        // getTetheredIfaces came earlier in the array and left iFaces non-null. Each interface
        // gets one untether call and one toast broadcast, whatever the call returned.
        for (Method method : cmMethods) {

            if (method.getName().equals("getTetheredIfaces")) {

                try {

                    iFaces = (String[]) method.invoke(connectivityManager);

                } catch (IllegalArgumentException e) {

                    e.printStackTrace();

                } catch (IllegalAccessException e) {

                    e.printStackTrace();

                } catch (InvocationTargetException e) {

                    e.printStackTrace();

                }

            } else if (method.getName().equals("untether") && (iFaces != null)) {

                for (String ifname : iFaces) {

                    try {

                        int result = (Integer) method.invoke(connectivityManager, ifname);
                        Log.d(TAG, "untether result => " + result);

                    } catch (IllegalArgumentException e) {

                        e.printStackTrace();

                    } catch (IllegalAccessException e) {

                        e.printStackTrace();

                    } catch (InvocationTargetException e) {

                        e.printStackTrace();
                    }

                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            sendBroadcast(JiranMDM
                                    .buildServiceIntent(90)
                                    .putExtra("startType", 101)
                                    .putExtra("toastType", 7)
                            );

                        }

                    });

                }

            }

        }

        return true;

    }


    /**
     * Return whether a screen capture application is in the foreground.
     *
     * @return screen capture status.
     */
    public static boolean isCaptureBlockActive() {
        // Read by other classes. updateCaptureWhitelist sets it on the monitor thread, and message
        // 32 clears it on the main thread.
        return captureBlockActive;
    }


    /**
     * Count the number of scanners that are active.
     *
     * @return number of active scanners.
     */
    private int countActiveScanners() {

        // The location scanner counts once even when both its network and GPS listeners are
        // registered, so the result ranges from 0 to 3.
        int count = 0;

        if ((null != cellScanner)
                && cellScanner.isRegistered()) {

            count++;

        } // end if

        if ((null != locationScanner)
                && (locationScanner.isNetworkRegistered() || locationScanner.isGpsRegistered())) {

            count++;

        } // end if

        if ((null != wifiScanner)
                && wifiScanner.isReceiverRegistered()) {

            count++;

        } // end if

        return count;

    }


    /**
     * Get the last camera event time.
     *
     * @return The last camera event time.
     */
    public static long getLastCameraTime() {

        // Zero until the first FaceDetectionService line, so at first isCameraRecentlyUsed is
        // false.
        return lastCameraEventTime;

    }


    /**
     * Get application label.
     *
     * @param pkg application package name.
     * @return name label of the application.
     */
    private String getAppLabel(final String pkg) {


        // Returns null for a package that is not installed; killAppWithToast uses that to skip the
        // toast.
        PackageManager pm = getPackageManager();
        ApplicationInfo info;
        try {

            info = pm.getApplicationInfo(pkg, 0);

        } catch (final PackageManager.NameNotFoundException e) {

            Log.w(TAG, "NameNotFoundException: " + e.getMessage());
            return null;

        }

        return info.loadLabel(pm).toString();


    }


    /**
     * Determine whether the camera was used within the last 2 seconds.
     *
     * @return whether the camera was recently used.
     */
    private boolean isCameraRecentlyUsed() {
        // Example: a last event at 1,000,000 ms and a current time of 1,001,500 ms gives 1,500 <
        // 2,000, so the camera counts as recently used.
        return ((System.currentTimeMillis() - getLastCameraTime()) < 2000L);
    }


    /**
     * Determine whether the current date and target date are the same.
     *
     * @param dateOfService The date to compare.
     * @return Whether current date and target date are the same.
     */
    private boolean isSameDay(final long dateOfService) {


        // Both times are formatted as year/month/day in the default time zone and compared as
        // strings, so 23:59 and 00:01 on consecutive days count as different days.
        final String serviceDay = (String) DateFormat.format("yyyy/MM/dd", Calendar.getInstance(Locale.getDefault()).getTime());
        final String buildDay = (String) DateFormat.format("yyyy/MM/dd", dateOfService);
        return serviceDay.equals(buildDay);


    }


    /**
     * Launch the home screen.
     */
    private void launchHomeScreen() {

        // Dividing by 500 gives half-second buckets, and a second call in the same bucket is
        // skipped, so back-to-back blocks launch home only once. Example: calls at 1,000,100 and
        // 1,000,400 ms both give 2000, so the second is skipped, while a call at 1,000,600 ms
        // gives 2001 and runs.
        final long timestamp = System.currentTimeMillis() / 500L;
        if (lastHomeLaunchTime == timestamp) {

            Log.d(TAG, "Skip launch home again");

        } else if (Build.VERSION.SDK_INT > 7) {

            try {

                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startMain);
                // The bucket is recorded only after startActivity succeeds, so a failed launch is
                // tried again on the next call.
                lastHomeLaunchTime = timestamp;

            } catch (final Exception e) {

                e.printStackTrace();

            }

        }

    }


    /**
     * Adds the hidden security APs and removes saved Wi-Fi networks beyond the 12 with highest priority.
     */
    private void pruneWifiNetworks() {

        if (wifiManager == null) {
            return;
        }

        // The first 12 networks by priority are always kept; only entries after them can be
        // removed.
        int keepSize = 12;
        List<String> whiteList = new ArrayList<>();
        HashMap<String, ReportACInfoService.ApInOutData> securityWiFis = JiranMDM.getApInOutByBssidMap();

        if (null == securityWiFis) {

            return;

        }

        // Each hidden security AP puts its SSID on the keep list, and a configuration for it is
        // added or updated through Util on every call.
        if (securityWiFis.size() > 0) {

            for (String key : securityWiFis.keySet()) {

                if (securityWiFis.get(key).isHidden()) {

                    String ssid = securityWiFis.get(key).getSsid();
                    whiteList.add(ssid);

                    Util.addOrUpdateWifiNetwork(Util.createWifiConfiguration(ssid, null, null));

                }

            } // end for

        } // end if

        // From Android 6 (M) on, only the hidden-AP step above runs; the listing and removal below
        // happen only on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            return;

        } // end if

        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if ((configuredNetworks != null) && (configuredNetworks.size() > keepSize)) {

            // Sorted by descending priority, so indexes 0 to 11 hold the highest-priority networks
            // and only entries from index 12 on are candidates.
            Collections.sort(configuredNetworks, new Comparator<WifiConfiguration>() {

                @Override
                public int compare(WifiConfiguration lhs, WifiConfiguration rhs) {

                    if (lhs.priority < rhs.priority) {

                        return 1;

                    } else if (lhs.priority > rhs.priority) {

                        return -1;

                    }

                    return 0;

                }

            });

            int pos = keepSize;
            while (pos < configuredNetworks.size()) {

                WifiConfiguration config = configuredNetworks.get(pos);

                // An entry past the first 12 is removed unless its network id is negative or its
                // SSID is on the keep list. The index advances after every entry and the local
                // list is not changed by a removal, so each entry is visited once.
                boolean kept = -1 < config.networkId
                        && (whiteList.contains(config.SSID)
                        || !wifiManager.removeNetwork(configuredNetworks.get(pos).networkId));

                if (!kept) {

                    pos++;
                    continue;

                }

                pos++;

            } // end while

        } // end if

    }


    /**
     * Requests the policy and app updates for the agent's own managed item.
     *
     * @param item the managed item of the agent.
     */
    private void applyPackagePolicy(ContentsAdapter.ManagedAppItem item) {


        // Skips a null item, a store package of "NONE", "DAY" when the item was modified today,
        // and any item modified less than 60 seconds ago. Otherwise it sends the policy and update
        // broadcasts and stamps the row's recently executed time.
        if (item == null) {

            return;

        }

        if ("NONE".equals(item.getStorePackage())) {
            return;
        }

        if ("DAY".equals(item.getStorePackage())
                && isSameDay(item.getLastModified())) {

            return;

        }

        long lastModified = item.getLastModified();
        if (60000L > System.currentTimeMillis() - lastModified) {

            return;

        }

        if (JiranMDM4DOPO.isProfileOwner()) {

            sendBroadcast(JiranMDM.buildServiceIntent(28));

        }

        // Type 0 is requested unless the item is this agent and the contents management service is
        // already running.
        if (!getPackageName().equals(item.getPackageName())
                || !JiranMDM.isServiceRunning(ContentsManagementService.class)) {

            sendBroadcast(JiranMDM.buildServiceIntent(30)
                    .putExtra("type", 0));

        }

        // Type 2 is requested unless the gathering policy value is 11.
        if (11 != JiranMDM.getAppGatheringPolicyValue()) {

            sendBroadcast(JiranMDM.buildServiceIntent(30)
                    .putExtra("type", 2));

        }

        // update the last executed time
        updateRecentlyExecutedTime(item.getPackageName());

    }


    /**
     * Starts or stops the scanners according to the current settings.
     */
    private void applyScannerPolicies() {


        /** CELL SCAN SETTING **/
        if (JiranMDM.isCellScanEnabled()) {

            // The cell scanner is used only on a device with a phone radio, and its cell location
            // is reloaded on every call, whether the scanner is new or already running.
            if (!JiranMDM.isPhoneTypeNone()) {
                if (null == cellScanner) {
                    startCellScanner();
                    cellScanner.reloadCellLocation();
                } else {
                    cellScanner.reloadCellLocation();
                } // end if
            } // end if

        } else if (null != cellScanner) {

            stopCellScanner();

        }

        /** LOCATION SCAN SETTING **/
        if (!JiranMDM.isLocationTrackingEnabled() && !JiranMDM.isGpsZoneEnabled()) {

            // With neither location tracking nor GPS zones on, the location scanner is stopped.
            // Otherwise it is started or kept, and its network and GPS listeners are registered as
            // each setting requires.
            if (null != locationScanner) {

                stopLocationScanner();

            }

        } else {

            if (null == locationScanner) {

                startLocationScanner();
                if (JiranMDM.isLocationTrackingEnabled()) locationScanner.registerNetwork();
                if (JiranMDM.isGpsZoneEnabled()) locationScanner.registerGps();

            } else {

                if (JiranMDM.isLocationTrackingEnabled()) locationScanner.registerNetwork();
                if (JiranMDM.isGpsZoneEnabled()) locationScanner.registerGps();

            } // end if

            if (JiranMDM.isLocationTrackingEnabled()) {

                // Provider flags are re-read here so the cached values match the system after each
                // pass of this method.
                locationProviderEnabled = locationScanner.refreshNetworkEnabled();

            }

            if (JiranMDM.isGpsProviderUsed()) {

                gpsProviderEnabled = locationScanner.refreshGpsEnabled();

            }

        }

        /** AP SCAN SETTING **/
        if (JiranMDM.isApZoneEnabled()) {

            // An existing Wi-Fi scanner is left as it is. A new one gets a first non-forced rescan
            // check when the screen is on, before Android 10.
            if (null == wifiScanner) {

                startWifiScanner();

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                        && JiranMDM.isScreenOn()) {

                    rescanWifi(false);

                }

            } // end if

        } else if (null != wifiScanner) {

            stopWifiScanner();

        }


    }


    /**
     * Launch the Wi-Fi AP scanner.
     */
    private void startWifiScanner() {


        // Does nothing unless AP zones are on. register is called every time, even on an existing
        // scanner, and then this service becomes the scan listener.
        if (JiranMDM.isApZoneEnabled()) {

            if (null == wifiScanner) {

                wifiScanner = new WifiApScanner(JiranMDM.getAppContext());

            }

            wifiScanner.register();
            wifiScanner.setScanListener(this);

        }


    }


    /**
     * Launch the cell scanner.
     */
    private void startCellScanner() {


        // Does nothing unless cell scanning is on; an existing scanner is reused and registered
        // again, with this service as its listener.
        if (JiranMDM.isCellScanEnabled()) {

            if (null == cellScanner) {

                cellScanner = new CellLocationMonitor(JiranMDM.getAppContext());

            } // end if

            cellScanner.registerListener();
            cellScanner.setListener(this);

        } // end if


    }


    /**
     * Launch the location scanner.
     */
    private void startLocationScanner() {


        // Runs when either GPS zones or location tracking is on, and registers the network and GPS
        // receivers according to those two settings.
        if (JiranMDM.isGpsZoneEnabled() || JiranMDM.isLocationTrackingEnabled()) {

            if (null == locationScanner) {

                locationScanner = new SecurityZoneLocator(JiranMDM.getAppContext());

            }

            locationScanner.registerReceivers(JiranMDM.isLocationTrackingEnabled(), JiranMDM.isGpsZoneEnabled());
            locationScanner.setInOutListener(this);
            locationScanner.setStatusListener(this);

        }


    }


    /**
     * Kills the background processes of a package.
     *
     * @param pkg package name.
     */
    private void killApp(final String pkg) {

        // The toast type -1 means no toast follows the kill.
        killAppWithToast(pkg, -1);

    }


    /**
     * Kills the background processes of a package and displays a toast message.
     *
     * @param pkg       package name.
     * @param toastType toast message type, -1 for none.
     */
    private void killAppWithToast(final String pkg, final int toastType) {


        // Home is launched first so the app leaves the foreground, then killBackgroundProcesses
        // ends its background processes. A toast broadcast is posted only for an installed package
        // with a non-negative toast type.
        launchHomeScreen();

        activityManager.killBackgroundProcesses(pkg);

        if ((null != getAppLabel(pkg))
                && (-1 < toastType)) {

            handler.post(new Runnable() {

                @Override
                public void run() {

                    sendBroadcast(JiranMDM
                            .buildServiceIntent(90)
                            .putExtra("startType", 101)
                            .putExtra("toastType", toastType));

                }

            });

        }


    }


    /**
     * Sends the access control in/out log information.
     *
     * @param inOutType type of the event source.
     * @param inOut     Whether inside or outside the range.
     */
    private void sendAccessControlLog(String inOutType
            , String inOut
            , ReportACInfoService.ApInOutData apData
            , ReportACInfoService.CellInOutData cellData
            , ReportACInfoService.LocationInOutData gpsData
            , ReportACInfoService.NfcInOutData nfcData
            , ReportACInfoService.GateInOutData gateData
            , ReportACInfoService.ManualInOutData manualData
            , ReportACInfoService.QRCodeInOutData qrData
            , ReportACInfoService.OTPInOutData otpData
            , ReportACInfoService.BLEInOutData bleData) {


        // The status screen is refreshed even when there is no data to send.
        localBroadcaster.sendBroadcast(new Intent(AccessControlStatusActivity.AccessControlStatusFragment.statusUpdatedAction));

        if ((apData == null)
                && (cellData == null)
                && (gpsData == null)
                && (nfcData == null)
                && (gateData == null)
                && manualData == null
                && qrData == null
                && otpData == null
                && bleData == null) {

            Log.i(TAG, "Failed sendAccessControlLogData : No Data");
            return;

        }


        // Each non-null record is attached under its own key; null records are left out.
        Intent intent = JiranMDM.buildServiceIntent(38);

        if (cellData != null) {

            intent.putExtra("cell_in_out_data", cellData);

        }

        if (gpsData != null) {

            intent.putExtra("gps_in_out_data", gpsData);

        }

        if (apData != null) {

            intent.putExtra("ap_in_out_data", apData);

        }

        if (nfcData != null) {

            intent.putExtra("nfc_in_out_data", nfcData);

        }

        if (gateData != null) {

            intent.putExtra("gate_in_out_data", gateData);

        }

        if (manualData != null) {

            intent.putExtra("manual_in_out_data", manualData);

        }

        if (qrData != null) {

            intent.putExtra("qrcode_in_out_data", qrData);

        }

        if (otpData != null) {

            intent.putExtra("otp_in_out_data", otpData);

        }

        if (bleData != null) {

            intent.putExtra("ble_in_out_data", bleData);

        }


        // An empty inOut falls back to the current zone state, "IN" or "OUT".
        if (!TextUtils.isEmpty(inOut)) {

            intent.putExtra("inOut", inOut);

        } else {

            intent.putExtra("inOut", JiranMDM.isInSecurityZone() ? "IN" : "OUT");

        }

        intent.putExtra("inOutType", inOutType);

        sendBroadcast(intent);


    }


    /**
     * Blocks or unblocks the installed voice assistant applications.
     *
     * @param isVoiceAssitantGood whether the voice assistant apps should be blocked.
     */
    private void applyVoiceAssistantPolicy(boolean isVoiceAssitantGood) {

        // The parameter is true when the apps should be blocked. Each of the three packages is
        // handled only if it is installed and is either missing from the app contents or marked
        // controllable.
        String packageVlingo = "com.vlingo.midas";
        String packageSviceplatform = "com.samsung.voiceserviceplatform";
        String packageLG = "com.lge.pa";

        String[] packageArray = new String[]{
                packageVlingo,
                packageSviceplatform,
                packageLG
        };


        List<ContentsAdapter.AppContentItem> appContents = JiranMDM.getAppContentItems();
        for (String packageName : packageArray) {

            if (Util.isPackageInstalled(JiranMDM.getAppContext(), packageName)) {

                ContentsAdapter.AppContentItem voiceAssitantItem = JiranMDM.findItemByName(appContents,
                        packageName);

                if ((voiceAssitantItem == null)
                        || voiceAssitantItem.isControllable()) {

                    if (JiranMDM4Samsung.isContainerSupported()) {

                        // On Samsung API level 11 and up, blocking keeps the app state enabled and
                        // uses the prevent-start list instead; the list changes only when its
                        // membership differs from the wanted state. Below level 11, the app state
                        // itself is toggled.
                        if (11 <= JiranMDM4Samsung.getApiLevel()) {

                            if (!JiranMDM4Samsung.isAppStateEnabled(packageName)) {

                                JiranMDM4Samsung.setAppStateEnabled(true, packageName);

                            }

                            List<String> preventBlackList = JiranMDM4Samsung.getPreventStartBlackList();
                            boolean isPreventStartBlackList = preventBlackList != null && preventBlackList.contains(packageName);
                            if (isVoiceAssitantGood != isPreventStartBlackList) {

                                if (isVoiceAssitantGood) {

                                    JiranMDM4Samsung.addToPreventStartBlackList(Arrays.asList(packageName));

                                } else {

                                    JiranMDM4Samsung.removeFromPreventStartBlackList(Arrays.asList(packageName));

                                }

                            }

                        } else {

                            // Disables the app when blocking is wanted and it is enabled, and
                            // enables it when blocking is not wanted and it is disabled.
                            if (isVoiceAssitantGood == JiranMDM4Samsung.isAppStateEnabled(packageName)) {

                                JiranMDM4Samsung.setAppStateEnabled(!isVoiceAssitantGood, packageName);

                            }

                        }

                    } else if (JiranMDM4LG.isSupportedDevice()
                            && isVoiceAssitantGood == JiranMDM4LG.isPackageBlocked(packageName)) {

                        // On LG, setAppEnabled2 is called with the opposite of the wanted value
                        // whenever the wanted value equals isPackageBlocked.
                        JiranMDM4LG.setAppEnabled2(!isVoiceAssitantGood, packageName);

                    }

                }

            }

        } // end for


    }


    /**
     * Blocks or unblocks an application and alerts the user when it is blocked.
     *
     * @param appEnabled    Enabled / disabled state
     * @param applicationId Application package name
     */
    private void setAppBlocked(boolean appEnabled, String applicationId) {
        // Always shows the alert when blocking; the three-argument form can skip it.
        setAppBlockedWithAlert(appEnabled, applicationId, true);
    }


    /**
     * Blocks or unblocks an application.
     *
     * @param appEnabled    Enabled / disabled state
     * @param applicationId Application package name
     * @param notifyUser    Whether to notify the user
     */
    private void setAppBlockedWithAlert(boolean appEnabled, String applicationId, boolean notifyUser) {


        // This agent's own package and uninstalled packages are never touched.
        if (getPackageName().equals(applicationId)) {

            return;

        } // end if

        try {

            getPackageManager().getApplicationInfo(applicationId, 0);

        } catch (final PackageManager.NameNotFoundException e) {

            return;

        }


        // Samsung API 11+ path: first makes sure the app state is enabled. It then adds the app to
        // the prevent-start list and stops it when blocking, or removes it from the list when
        // unblocking, but only if membership differs.
        if (JiranMDM4Samsung.isContainerSupported()) {

            if (11 <= JiranMDM4Samsung.getApiLevel()) {

                if (!JiranMDM4Samsung.isAppStateEnabled(applicationId)) {

                    JiranMDM4Samsung.setAppStateEnabled(true, applicationId);

                }

                List<String> preventBlackList = JiranMDM4Samsung.getPreventStartBlackList();
                boolean isPreventStartBlackList = preventBlackList != null && preventBlackList.contains(applicationId);
                if (appEnabled == isPreventStartBlackList) {

                    if (appEnabled) {
                        JiranMDM4Samsung.removeFromPreventStartBlackList(Arrays.asList(applicationId));

                    } else {
                        JiranMDM4Samsung.addToPreventStartBlackList(Arrays.asList(applicationId));
                        JiranMDM4Samsung.stopApp(applicationId);

                    }

                }

            } else {

                if (appEnabled != JiranMDM4Samsung.isAppStateEnabled(applicationId)) {

                    JiranMDM4Samsung.setAppStateEnabled(appEnabled, applicationId);

                } // end if

            } // end if

        } else if (JiranMDM4LG.isSupportedDevice()
                && appEnabled != JiranMDM4LG.isPackageBlocked(applicationId)) {

            // If LG is supported but the condition above is false, control falls through to the
            // generic foreground-kill path below.
            JiranMDM4LG.setAppEnabled2(appEnabled, applicationId);

        } else {

            // only kill the app when it is in the foreground
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // The generic path kills only an app that is in the foreground; otherwise it returns
            // before the alert.
            if (!applicationId.equals(Util.getForegroundPackage(am))) {

                return;

            } // end if

            killApp(applicationId);

        }


        // The Samsung and LG paths reach here even when nothing changed, so every blocking call
        // from them shows the alert.
        if (notifyUser && !appEnabled) {

            Bundle blkpkgInfo = new Bundle();
            blkpkgInfo.putString("packageName", applicationId);

            Intent alert = new Intent(JiranMDM.getAppContext(), AlertView.class);
            alert.putExtra("alertId", R.string.block_user_apps_message);
            alert.putExtra("alertBundleData", blkpkgInfo);
            alert.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // From Android 10 (API 29), activities may not be startable from the background; in
            // that case the alert intent is wrapped in a full-screen notification instead.
            if ((29 <= Build.VERSION.SDK_INT)
                    && !JiranMDM.canStartActivityFromBackground()) {

                JiranMDM.showFullScreenNotification(
                        R.string.block_user_apps_message,
                        getString(R.string.block_user_apps_message),
                        JiranMDM.getNotificationChannelId(),
                        alert,
                        false
                );

            } else {

                startActivity(alert);

            }

        } // end if

    }


    /**
     * Blocks or allows the uninstallation of an application.
     *
     * @param appInstallState Whether the app can be uninstalled
     * @param applicationId   Application package name
     */
    private void setAppUninstallBlocked(boolean appInstallState, String applicationId) {


        // Same guards as setAppBlockedWithAlert: this agent's own package and uninstalled packages
        // are ignored.
        if (getPackageName().equals(applicationId)) {

            return;

        } // end if


        try {

            getPackageManager().getApplicationInfo(applicationId, 0);

        } catch (final PackageManager.NameNotFoundException e) {

            return;

        }


        // Vendor state is updated only when it differs from the wanted value; with neither vendor
        // supported, only the foreground handling below applies.
        if (JiranMDM4Samsung.isContainerSupported()
                && appInstallState != JiranMDM4Samsung.isAppInstallPermitted(applicationId)) {

            JiranMDM4Samsung.setAppInstallationAllowed(appInstallState, applicationId);

        } else if (JiranMDM4LG.isSupportedDevice()
                && appInstallState != JiranMDM4LG.isPackageEnabled(applicationId)) {

            JiranMDM4LG.setPackageState(appInstallState, applicationId);

        } // end if


        if (!appInstallState) {

            // only act when the app is in the foreground
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Blocking acts only on the foreground app: it is killed, the system uninstall screen
            // is opened for it, and the toast follows. A background app returns here without any
            // of that.
            if (!applicationId.equals(Util.getForegroundPackage(am))) {

                return;

            } // end if

            killApp(applicationId);

            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
            uninstallIntent.setData(Uri.fromParts("package", applicationId, null));
            uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(uninstallIntent);

        } // end if

        if (!appInstallState) {

            // Uses the sixth entry, index 5, of the block_type_string array.
            JiranMDM.showToast(
                    getResources().getStringArray(R.array.block_type_string)[5]
            );

        } // end if


    }


    /**
     * Set capture block state.
     *
     * @param state capture block state.
     */
    private void setCaptureBlockActive(boolean state) {
        captureBlockActive = state;
    }


    /**
     * Update the most recently executed time of the application using the application package name.
     *
     * @param packageName Package name to update its last execution time.
     * @return Whether a row was updated.
     */
    private boolean updateRecentlyExecutedTime(final String packageName) {


        // Returns false for a null or empty name without touching the content provider.
        if (TextUtils.isEmpty(packageName)) {

            Log.w(TAG, "setRecentlyExecutedTime() failed. packageName is empty.");
            return false;

        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(
                "recently_executed_time",
                Long.valueOf(System.currentTimeMillis())
        );

        int updateResult = 0;
        try {

            // Updates every managed-app row whose package_name equals the name; a count of 0 means
            // no row matched.
            updateResult = getContentResolver().update(
                    ContentsManagementService.ManagedAppsTable.CONTENT_URI,
                    contentValues,
                    "package_name = ?",
                    new String[]{packageName}
            );

            if (updateResult > 0) {

                Log.d(TAG, "setRecentlyExecutedTime() success.");

            } else {

                Log.e(TAG, "setRecentlyExecutedTime() failed.");

            }

        } catch (SQLException e) {

            e.printStackTrace();

        }

        return updateResult > 0;


    }


    /**
     * Shows a notification that opens the app list.
     *
     * @param rStrId base of the notification id.
     * @param text   content of the notification.
     */
    private void showBlockNotification(int rStrId, final String text) {


        // Nothing is shown unless the device is enrolled.
        if (!JiranMDM.isEnrolled()) {

            return;

        } // end if

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {

            return;

        } // end if

        // The id is offset by 2000, so the same app id always reuses the same notification slot.
        rStrId += 2000;

        Intent forwardBlkInfo = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("mobilekeeper://redirect?page=applist"))
                .setFlags(
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                );

        // Android 12 (S) and later require an explicit mutability flag on a PendingIntent; older
        // releases get 0.
        int flag = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? PendingIntent.FLAG_IMMUTABLE : 0;

        PendingIntent pendingIntent =
                PendingIntent.getActivity(getApplicationContext(), 0, forwardBlkInfo, flag);

        Notification.Builder builder;
        // From Android 8 the builder needs a channel id; older releases set a high priority on the
        // builder instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            builder = new Notification.Builder(getApplicationContext(), JiranMDM.getNotificationChannelId());

        } else {

            builder = new Notification.Builder(getApplicationContext());
            builder.setPriority(Notification.PRIORITY_HIGH);

        } // end if

        builder.setContentTitle(getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_stat_device_blocking)
                .setContentText(text)
                .setTicker(text);

        notificationManager.notify(rStrId, builder.build());


    }


    /**
     * Starts the logcat and monitor threads if they are not running.
     */
    private synchronized void startMonitorThreads() {
        // The logcat camera watcher is started only below Android 4.0, while the monitor thread
        // starts on every release. A thread that is still alive is left running, so repeated calls
        // from onStartCommand do not start duplicates, and synchronized makes this wait for
        // stopMonitorThreads.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            if (logcatThread == null || !logcatThread.isAlive()) {
                logcatThread = new Thread(logcatTask);
                logcatThread.start();
            }
        if (monitorThread == null || !monitorThread.isAlive()) {
            monitorThread = new Thread(monitorTask);
            monitorThread.start();
        }
    }

    /**
     * A set of commands to initialize monitoring.
     */
    private void startMonitoring() {

        if (JiranMDM.isDebugMode()) Log.d(TAG, "MainTaskService Start");
        startMonitorThreads();

        // Scanners are started only when enrolled, getBooleanT and zone management are true, and
        // getOptionFlags is non-zero; otherwise running scanners are left as they are.
        if (JiranMDM.isEnrolled()
                && JiranMDM.getBooleanT()
                && JiranMDM.isZoneManagementEnabled()
                && (0 != JiranMDM.getOptionFlags())) {

            applyScannerPolicies();

        }


    }


    /**
     * Blocks with the alert always shown; the work is done by killAppOptionalAlert.
     */
    private void blockAppWithAlert(String pkg) {
        killAppOptionalAlert(pkg, true);
    }


    /**
     * Skips an empty name, this package, the home app and uninstalled packages. Samsung and LG
     * devices stop the app through the vendor call whether or not it is in front; elsewhere only a
     * foreground app is killed, and a background one returns before any alert. The alert opens
     * AlertView, or a full-screen notification when background starts are not allowed on Android
     * 10 and later.
     */
    private void killAppOptionalAlert(final String pkg, final boolean alert) {

        if (TextUtils.isEmpty(pkg)) {
            return;
        }

        if (getPackageName().equals(pkg)) {
            return;
        }

        if (pkg.equals(JiranMDM.getHomePackageName())) {
            return;
        }

        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        if (JiranMDM4Samsung.isContainerSupported()) {

            JiranMDM4Samsung.stopApp(pkg);

        } else if (JiranMDM4LG.isSupportedDevice()) {

            JiranMDM4LG.stopApp(pkg);

        } else {

            // only kill the app when it is in the foreground
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            if (!pkg.equals(Util.getForegroundPackage(am)))
                return;

            killApp(pkg);

        }

        if (!alert)
            return;


        Bundle blkpkgInfo = new Bundle();
        blkpkgInfo.putString("packageName", pkg);

        Intent alertIntent = new Intent(JiranMDM.getAppContext(), AlertView.class);
        alertIntent.putExtra("alertId", R.string.block_user_apps_message);
        alertIntent.putExtra("alertBundleData", blkpkgInfo);
        alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if ((29 <= Build.VERSION.SDK_INT)
                && !JiranMDM.canStartActivityFromBackground()) {

            JiranMDM.showFullScreenNotification(
                    R.string.block_user_apps_message,
                    getString(R.string.block_user_apps_message),
                    JiranMDM.getNotificationChannelId(),
                    alertIntent,
                    false
            );

        } else {

            startActivity(alertIntent);

        } // end if

    }


    /**
     * Interrupts the monitor threads and waits up to 30 seconds for them to end.
     */
    private synchronized void stopMonitorThreads() {
        // Interrupts both threads and checks whether they ended, once a second for at most 30
        // rounds. Each round sleeps a second even after both have stopped, so a call takes at
        // least one second. The fields are cleared only when both threads ended; otherwise they
        // keep the live references.
        int pollCount = 0;
        boolean stopped = false;
        try {
            while (30 > pollCount && !stopped) {
                if (logcatThread != null) {
                    Log.d(TAG, "Stop control: " + logcatThread.getId());
                    logcatThread.interrupt();
                }
                if (monitorThread != null) {
                    Log.d(TAG, "Stop control: " + monitorThread.getId());
                    monitorThread.interrupt();
                }
                stopped = (logcatThread == null || !logcatThread.isAlive())
                        && (monitorThread == null || !monitorThread.isAlive());
                pollCount++;
                Thread.sleep(1000L);
            }
        } catch (InterruptedException e) {
            // stop waiting when interrupted
        } finally {
            if (stopped) {
                logcatThread = null;
                monitorThread = null;
            }
        }
    }


    /**
     * Stops the monitor threads and the scanners, then stops the service.
     */
    private void stopMonitoring() {


        if (JiranMDM.isDebugMode()) {

            Log.d(TAG, "MainTaskService Stop");

        }

        stopMonitorThreads();

        // Scanners are stopped only when at least one is registered.
        if (0 < countActiveScanners()) {

            stopAllScanners();

        }

        // stopSelf comes last, after the threads and scanners have been asked to stop.
        stopSelf();


    }


    /**
     * Stop the active scanners.
     */
    private void stopAllScanners() {


        // Each stop method handles a null scanner, and each also clears its stored in/out data
        // when the related setting is off.
        stopCellScanner();
        stopWifiScanner();
        stopLocationScanner();


    }


    /**
     * Stop the Wi-Fi AP scanner.
     */
    private void stopWifiScanner() {


        // The listener is removed before the field is cleared so no more results reach this
        // service. Stored AP data is kept while AP zones remain enabled.
        if (null != wifiScanner) {

            wifiScanner.unregister();
            wifiScanner.setScanListener(null);
            wifiScanner = null;

        } // end if

        if (!JiranMDM.isApZoneEnabled()) {

            JiranMDM.setApInOutData(null);

        } // end if


    }


    /**
     * Stop the cell scanner.
     */
    private void stopCellScanner() {


        // Same order as stopWifiScanner; stored cell data is kept while cell scanning is still
        // enabled.
        if (null != cellScanner) {

            cellScanner.unregisterListener();
            cellScanner.setListener(null);
            cellScanner = null;

        } // end if

        if (!JiranMDM.isCellScanEnabled()) {

            JiranMDM.saveCellInOutData(null);

        } // end if


    }


    /**
     * Stop the location scanner.
     */
    private void stopLocationScanner() {


        // Both receivers and both listeners are removed; stored location data is kept while GPS
        // zones or location tracking remain enabled.
        if (null != locationScanner) {

            locationScanner.unregisterAll();
            locationScanner.setInOutListener(null);
            locationScanner.setStatusListener(null);
            locationScanner = null;

        } // end if

        if ((!JiranMDM.isGpsZoneEnabled() && !JiranMDM.isLocationTrackingEnabled())) {

            JiranMDM.saveLocationInOut(null);

        } // end if


    }


    /**
     * Notifies the access control state change to the service and the policy / contents screens.
     */
    private void notifyAccessControlChanged() {

        // Sends the service intent with startType 103 system-wide, then two in-process broadcasts
        // that refresh the policy status and contents list screens.
        sendBroadcast(JiranMDM
                .buildServiceIntent(90)
                .putExtra("startType", 103)
        );

        localBroadcaster.sendBroadcast(new Intent(PolicyStatusFragment.ACTION_UPDATE_POLICY));

        localBroadcaster.sendBroadcast(new Intent(ContentsListFragment.ACTION_CONTENTS_LIST_RECEIVED));

    }


    /**
     * Result of the cell scanner.
     *
     * @param endServince whether the device is in the security zone
     * @param cellData    object containing cellular base station information.
     */
    @Override
    public void onInOutResult(boolean endServince, final ReportACInfoService.CellInOutData cellData) {


        // Ignored unless the device is enrolled, the agent is not being removed, getBooleanT is
        // true and cell scanning is on.
        if (!JiranMDM.isEnrolled()
                || JiranMDM.isDeletingMdmAgent()
                || !JiranMDM.getBooleanT()
                || !JiranMDM.isCellScanEnabled()) {

            return;

        } // end if

        Log.d(TAG, "onCellChanged()"
                + " inSecurityZone : "
                + (cellData.getCellId() > 0 ? (endServince ? "IN" : "OUT") : "OUT OF SERVICE"));

        // set shadow area state
        if (!JiranMDM.isShadowAreaIgnored()) {
            // A cell id of 0 or less counts as out of service; unless shadow areas are ignored,
            // that sets the shadow-area flag.
            JiranMDM.setInShadowArea(cellData.getCellId() <= 0);
        }

        // Read before the zone is recomputed so the change check below can compare against it.
        boolean previousStatus = JiranMDM.isInSecurityZone();

        // determine current status
        if (JiranMDM.isZoneManagementEnabled()
                && (JiranMDM.isInShadowArea()
                || (endServince
                && (!JiranMDM.isApZoneEnabled()
                || !JiranMDM.isInApSecurityZone())))) {

            // In zone when zone management is on and either the device is in a shadow area, or the
            // cell says inside and AP zones are off or the device is outside them. Example: the
            // cell says inside, AP zones are on and the device is inside an AP zone, which gives
            // false here.
            JiranMDM.setInSecurityZone(true);

        } else {

            JiranMDM.setInSecurityZone(false);

        } // end if

        // Saved before the log check so that getCellInOutData below returns this record.
        JiranMDM.saveCellInOutData(cellData);

        // notify change
        if (previousStatus != JiranMDM.isInSecurityZone()) {

            notifyAccessControlChanged();

        } // end if

        // A log is sent on the first report, when the cell in/out differs from the last sent
        // value, when the shadow flag disagrees with this cell id, or when the zone changed.
        if (JiranMDM.isFirstLogPending()
                || !JiranMDM.getCellInOutData().getInOut().equals(JiranMDM.getCellInOutStatus())
                || (!JiranMDM.isShadowAreaIgnored()
                && JiranMDM.isInShadowArea() != (cellData.getCellId() <= 0))
                || previousStatus != JiranMDM.isInSecurityZone()) {

            DebugLog.debugGated(true, TAG, "========== [ \ubcf4\uc548\uae30\uc9c0\uad6d \ub85c\uadf8 \uc804\uc1a1 ] ==========");
            DebugLog.debugGated(true, TAG, "* \ucd5c\ucd08 \uc804\uc1a1 \uc5ec\ubd80 : " + JiranMDM.isFirstLogPending());
            DebugLog.debugGated(true, TAG, "* \uae30\uc874 \ubcf4\uc548\uad6c\uc5ed \uc0c1\ud0dc : " + JiranMDM.getCellInOutStatus() + ", \ud604\uc7ac \ubcf4\uc548\uad6c\uc5ed \uc0c1\ud0dc : " + endServince);
            DebugLog.debugGated(true, TAG, "* \uae30\uc874 \uc74c\uc601\uad6c\uc5ed \uc0c1\ud0dc : " + JiranMDM.isInShadowArea() + ", \ud604\uc7ac \uc74c\uc601\uad6c\uc5ed \uc0c1\ud0dc : " + (cellData.getCellId() <= 0));

            sendAccessControlLog("CELL"
                    , JiranMDM.isInSecurityZone() ? "IN" : "OUT"
                    , JiranMDM.getApInOutData()
                    , JiranMDM.getCellInOutData()
                    , JiranMDM.getLocationInOutData()
                    , JiranMDM.getNfcInOutData()
                    , JiranMDM.getGateInOutData()
                    , JiranMDM.getManualInOutData()
                    , JiranMDM.getQrCodeInOutData()
                    , JiranMDM.getOtpInOutData()
                    , JiranMDM.getBleInOutData());

            // The first-log flag is shared by all three scanner callbacks, so whichever sends
            // first clears it for the others.
            if (JiranMDM.isFirstLogPending()) {
                JiranMDM.setFirstLogPending(false);
            }
        }

        // save sent data
        JiranMDM.setCellInOutStatus(JiranMDM.getCellInOutData().getInOut());


    }


    /**
     * Result of the Wi-Fi AP scanner.
     *
     * @param wifiState   Wi-Fi state value (WifiManager.WIFI_STATE_*).
     * @param onSite      Whether the device is in the security AP zone.
     * @param blackZone   Whether the device is in the black AP zone.
     * @param whiteZone   Whether the device is in the white AP zone.
     * @param scanList    List of visible AP devices.
     * @param endServince unused.
     * @param wifiStandby Whether an enabled location provider exists.
     */
    @Override
    public void onScanResult(int wifiState,
                             boolean onSite,
                             boolean blackZone,
                             boolean whiteZone,
                             List<ScanResult> scanList,
                             boolean endServince,
                             boolean wifiStandby) {


        // Ignored unless the device is enrolled, the agent is not being removed, getBooleanT is
        // true and AP zones are on.
        if (!JiranMDM.isEnrolled()
                || JiranMDM.isDeletingMdmAgent()
                || !JiranMDM.getBooleanT()
                || !JiranMDM.isApZoneEnabled()) {

            return;

        } // end if

        String message = "onApScanListChanged() ";

        if (WifiManager.WIFI_STATE_UNKNOWN == wifiState) {

            message += "Wi-Fi UNKNOWN";

        } else if (null == scanList) {

            message += "AP List is NULL";

        } else if (scanList.size() <= 0) {

            message += "AP List is Empty";

        } else {

            message += "inSecurityApZone : " + (onSite ? "IN" : "OUT")
                    + ", inBlackApZone : " + (blackZone ? "IN" : "OUT")
                    + ", inWhiteApZone : " + (whiteZone ? "IN" : "OUT");

        }

        Log.d(TAG, message);

        // An UNKNOWN Wi-Fi state returns after logging without touching the rescan state, so a
        // forced rescan stays pending.
        if (WifiManager.WIFI_STATE_UNKNOWN == wifiState) {

            return;

        }

        // On Android 6 and later, a null or empty list with wifiStandby false is ignored, leaving
        // the forced-rescan state and the last scan time unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !wifiStandby
                && ((null == scanList)
                || (scanList.size() <= 0))) {

            return;

        } // end if

        // A usable result ends the forced-rescan cycle and restarts the rescan interval from now.
        wifiRescanForced = false;
        rescanElapsedOffset = 0L;
        JiranMDM.setLastApScanTime(System.currentTimeMillis());

        // Gets the previous value before re-determination of control information.
        boolean previousStatus = JiranMDM.isInSecurityZone();

        if (JiranMDM.isZoneManagementEnabled()) {

            // The zone follows the black-zone flag alone; onSite and whiteZone are only logged and
            // stored.
            if (blackZone) {

                JiranMDM.setInSecurityZone(true);

            } else {

                JiranMDM.setInSecurityZone(false);

            } // end if

        } // end if

        // Store access control information at JiranMDM
        ReportACInfoService.ApInOutData apInoutData = new ReportACInfoService.ApInOutData();

        // apType is a bit set: 1 for the black zone and 2 for the white zone. Example: both true
        // gives 3, and only white gives 2.
        apInoutData.setInOut(blackZone ? "IN" : "OUT");

        apInoutData.setApType(
                (blackZone ? 1 : 0)
                        | (whiteZone ? 2 : 0)
        );

        apInoutData.setDateOfEvent(DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());

        boolean notify = false;

        // store connected AP information
        if ((null != this.wifiManager)
                && (null != this.wifiManager.getConnectionInfo())
                && !TextUtils.isEmpty(this.wifiManager.getConnectionInfo().getBSSID())) {

            WifiInfo apInfo = wifiManager.getConnectionInfo();
            // A connected BSSID that differs from the stored one sets notify so the status screen
            // refreshes; with no stored record, notify stays false.
            if (null != JiranMDM.getApInOutData()) {

                notify = !apInfo.getBSSID().equals(
                        JiranMDM.getApInOutData().getBssid());

            }

            String ssid = apInfo.getSSID();
            if (!TextUtils.isEmpty(ssid)) {

                // getSSID wraps a UTF-8 name in double quotes, and those quotes are stripped
                // before storing.
                ssid = ssid.replace("\"", "");

            }

            apInoutData.setSsid(ssid);
            apInoutData.setBssid(wifiManager.getConnectionInfo().getBSSID());

        }

        // Stored even with no connected AP, in which case the SSID and BSSID stay unset.
        JiranMDM.setApInOutData(apInoutData);

        // notify connected AP change
        if (notify) {

            localBroadcaster.sendBroadcast(new Intent(AccessControlStatusActivity.AccessControlStatusFragment.statusUpdatedAction));

        }

        DebugLog.debugGated(true, TAG, "[ onApScanListChanged ]=========================");
        DebugLog.debugGated(true, TAG, "isInSecurityGpsZone            : " + JiranMDM.getLocationInOutStatus());
        DebugLog.debugGated(true, TAG, "NetworkLocationProviderEnabled : " + locationProviderEnabled);
        DebugLog.debugGated(true, TAG, "isInSecurityApZone             : " + JiranMDM.getApInOutData().getInOut());
        DebugLog.debugGated(true, TAG, "wifiState                      : "
                + (WifiManager.WIFI_STATE_DISABLING == wifiState ? "DISABLING" :
                WifiManager.WIFI_STATE_DISABLED == wifiState ? "DISABLED" :
                        WifiManager.WIFI_STATE_ENABLING == wifiState ? "ENABLING" :
                                WifiManager.WIFI_STATE_ENABLED == wifiState ? "ENABLED" : "UNKNOWN"));
        DebugLog.debugGated(true, TAG, "enabledLocationProviderExists  : " + wifiStandby);
        DebugLog.debugGated(true, TAG, "isAccessControlActivated       : " + JiranMDM.isInSecurityZone());

        // notify change
        if (previousStatus != JiranMDM.isInSecurityZone()) {

            notifyAccessControlChanged();

        } // end if

        // A log is sent on the first report, when the AP in/out differs from the last sent value,
        // or when the zone changed.
        if (JiranMDM.isFirstLogPending()
                || !JiranMDM.getApInOutData().getInOut().equals(JiranMDM.getApInOutStatus())
                || previousStatus != JiranMDM.isInSecurityZone()) {

            sendAccessControlLog("AP"
                    , JiranMDM.isInSecurityZone() ? "IN" : "OUT"
                    , JiranMDM.getApInOutData()
                    , JiranMDM.getCellInOutData()
                    , JiranMDM.getLocationInOutData()
                    , JiranMDM.getNfcInOutData()
                    , JiranMDM.getGateInOutData()
                    , JiranMDM.getManualInOutData()
                    , JiranMDM.getQrCodeInOutData()
                    , JiranMDM.getOtpInOutData()
                    , JiranMDM.getBleInOutData());

            if (JiranMDM.isFirstLogPending()) {

                JiranMDM.setFirstLogPending(false);

            } // end if

        } // end if

        // save sent data
        JiranMDM.setApInOutStatus(JiranMDM.getApInOutData().getInOut());

    }


    /**
     * Result of the location scanner.
     *
     * @param provider        location provider
     * @param isFakeLocation  Whether the current location is a mock location
     * @param onSite          Whether the device is in the security zone
     * @param currentLocation Location information of current location
     */
    @Override
    public void onLocationResult(String provider, boolean isFakeLocation
            , boolean onSite
            , ReportACInfoService.LocationInOutData currentLocation) {

        if (!JiranMDM.isEnrolled()
                || JiranMDM.isDeletingMdmAgent()
                || !JiranMDM.getBooleanT()) {

            return;

        }

        if (!JiranMDM.isGpsZoneEnabled()
                && !JiranMDM.isLocationTrackingEnabled()) {

            return;

        } // end if

        Log.d(TAG, "onLocationChanged() [ "
                + provider
                + "] isMockLocation : " + isFakeLocation
                + ", inSecurityZone : " + (onSite ? "IN" : "OUT"));


        // Gets the previous value before re-determination of control information.
        boolean previousStatus = JiranMDM.isInSecurityZone();
        // A mock location counts as inside. So does location tracking with both providers
        // disabled, as re-read from the scanner here.
        if (JiranMDM.isZoneManagementEnabled()
                && (onSite || isFakeLocation)) {

            JiranMDM.setInSecurityZone(true);

        } else if (JiranMDM.isLocationTrackingEnabled()
                && !locationScanner.refreshGpsEnabled()
                && !locationScanner.refreshNetworkEnabled()) {

            JiranMDM.setInSecurityZone(true);

        } else {

            JiranMDM.setInSecurityZone(false);

        } // end if


        // Store access control information at JiranMDM
        JiranMDM.saveLocationInOut(currentLocation);

        // notify AC information change
        if (previousStatus != JiranMDM.isInSecurityZone()) {

            notifyAccessControlChanged();

        } // end if

        // A log is sent on the first report, when the location in/out differs from the last sent
        // value, or when the zone changed.
        if (JiranMDM.isFirstLogPending()
                || !JiranMDM.getLocationInOutData().getInOut().equals(JiranMDM.getLocationInOutStatus())
                || previousStatus != JiranMDM.isInSecurityZone()) {

            sendAccessControlLog("GPS"
                    , JiranMDM.isInSecurityZone() ? "IN" : "OUT"
                    , JiranMDM.getApInOutData()
                    , JiranMDM.getCellInOutData()
                    , JiranMDM.getLocationInOutData()
                    , JiranMDM.getNfcInOutData()
                    , JiranMDM.getGateInOutData()
                    , JiranMDM.getManualInOutData()
                    , JiranMDM.getQrCodeInOutData()
                    , JiranMDM.getOtpInOutData()
                    , JiranMDM.getBleInOutData());

            if (JiranMDM.isFirstLogPending()) {

                JiranMDM.setFirstLogPending(false);

            } // end if


            if ((null != JiranMDM.getLocationInOutData())
                    && JiranMDM.isDebugMode()) {


                Util.log(Log.DEBUG, TAG, "[ onLocationChanged ]===========================");
                Util.log(Log.DEBUG, TAG, "isSecurityZone : " + JiranMDM.getLocationInOutData().getInOut());
                Util.log(Log.DEBUG, TAG, "Method         : " + JiranMDM.getLocationInOutData().getMethod());
                Util.log(Log.DEBUG, TAG, "ProviderType   : " + JiranMDM.getLocationInOutData().getProviderType());
                Util.log(Log.DEBUG, TAG, "Latitude       : " + JiranMDM.getLocationInOutData().getLatitude());
                Util.log(Log.DEBUG, TAG, "Longitude      : " + JiranMDM.getLocationInOutData().getLongitude());
                Util.log(Log.DEBUG, TAG, "Accuracy       : " + JiranMDM.getLocationInOutData().getAccuracy());
                Util.log(Log.DEBUG, TAG, "DateOfEvent    : " + JiranMDM.getLocationInOutData().getDateOfEvent());
                Util.log(Log.DEBUG, TAG, "["
                        + " https://maps.google.co.kr/maps?q="
                        + JiranMDM.getLocationInOutData().getLatitude()
                        + ","
                        + JiranMDM.getLocationInOutData().getLongitude()
                        + "&z=15 ]");


            }

        } // end if


        // save sent data
        JiranMDM.setLocationInOutStatus(JiranMDM.getLocationInOutData().getInOut());


    }


    /**
     * Status change of a location provider.
     *
     * @param provider location provider.
     * @param enabled  Whether the provider is enabled.
     * @param status   Provider status code.
     */
    @Override
    public void onProviderStatusChanged(String provider, boolean enabled, int status) {

        if (!JiranMDM.isEnrolled()
                || JiranMDM.isDeletingMdmAgent()
                || !JiranMDM.getBooleanT()) {

            return;

        }

        // Status values 0, 1 and 2 index these names; a negative status prints NONE.
        final String STATUS[] = {"OUT_OF_SERVICE", "TEMPORARILY_UNAVAILABLE", "AVAILABLE"};

        if (JiranMDM.isLocationTrackingEnabled() && LocationManager.NETWORK_PROVIDER.equals(provider)) {

            if (JiranMDM.isDebugMode()) {
                String logString = "[ onLocationProviderStatusChanged ]==========" + "\n PROVIDER : " + provider + "\nENABLED  : " + (!enabled ? "Disabled" : "Enabled") + "\nSTATUS   : " + ((-1 < status) ? STATUS[status] : "NONE");

                Util.log(Log.DEBUG, TAG, logString);

            } else {

                Log.d(TAG, "onLocationProviderStatusChanged()"
                        + " PROVIDER : " + provider
                        + ", ENABLED : " + (!enabled ? "Disabled" : "Enabled")
                        + ", STATUS : " + ((-1 < status) ? STATUS[status] : "NONE"));

            } // end if

            // Only network provider changes made while location tracking is on update this flag.
            // GPS changes update gpsProviderEnabled only while the GPS provider is in use, and
            // other providers are ignored.
            this.locationProviderEnabled = enabled;

            JiranMDM.isZoneManagementEnabled();

        } else if (JiranMDM.isGpsProviderUsed()
                && LocationManager.GPS_PROVIDER.equals(provider)) {

            Log.d(TAG, "onLocationProviderStatusChanged()"
                    + " PROVIDER : " + provider
                    + ", ENABLED : " + (!enabled ? "Disabled" : "Enabled")
                    + ", STATUS : " + ((-1 < status) ? STATUS[status] : "NONE"));

            this.gpsProviderEnabled = enabled;

        }


    }


    /**
     * Caches the system managers, clears leftover processes through Util, starts monitoring, and
     * may ask for an FCM token refresh. The refresh is requested when a token exists and more than
     * 30 days have passed since getLastTimestamp: 2,592,000,000 ms is 30 × 86,400,000.
     */
    @Override
    public void onCreate() {


        super.onCreate();

        Log.d(TAG, "onCreate()");

        // The managers are fetched before startMonitoring because the threads and scanners it
        // starts use them right away.
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        localBroadcaster = LocalBroadcastManager.getInstance(this);

        // purge logcat and setup a monitor task
        Util.clearZombieProcesses();
        startMonitoring();

        // Renew FCM token every 30 days
        if (JiranMDM.getPushServiceName().contains("FCM")) {
            long lastTimeToken = JiranMDM.getLastTimestamp();
            if (!TextUtils.isEmpty(JiranMDM.getPushToken()) && (2592000000L < System.currentTimeMillis() - lastTimeToken)) {
                Log.i(TAG, "FCM Registering...");
                sendBroadcast(JiranMDM
                        .buildServiceIntent(73)
                        .putExtra("needToUpdateToken", true));
            }
        }


    }


    /**
     * Stops threads and scanners, and sends service intent 49 only while the screen is on, before
     * handing over to the base class.
     */
    @Override
    public void onDestroy() {

        Log.d(TAG, "onDestroy()");

        // purge logcat and stop the monitor task
        Util.clearZombieProcesses();
        stopMonitoring();

        if (JiranMDM.isScreenOn()) {
            sendBroadcast(JiranMDM.buildServiceIntent(49));
        }

        super.onDestroy();


    }


    /**
     * startType defaults to 100 for a null intent or a missing extra, and every type except 103
     * first makes sure monitoring is running. 101 forces a Wi-Fi rescan before Android 10 when AP
     * zone control applies, 102 refreshes listeners, 103 stops the service, and 104 sends a log
     * with the type and in/out from the intent. START_NOT_STICKY means the system does not
     * recreate the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        int startType = 100;
        if (null != intent) {

            startType = intent.getIntExtra("startType", 100);

            // restart the service through startService() when asked to
            if (intent.getBooleanExtra("useStartForegroundService", false)) {

                // The flag is cleared before resending, so the second delivery skips this branch
                // and goes on to the start type; startForeground is called on this instance first.
                intent.putExtra("useStartForegroundService", false);
                JiranMDM.startForeground(this);
                startService(intent);
                return START_NOT_STICKY;

            } // end if
        } // end if

        if (103 != startType) {

            startMonitoring();

        }

        switch (startType) {

            case 101:

                if (!JiranMDM.isDeviceAdminLocked()
                        && JiranMDM.isZoneManagementEnabled()
                        && JiranMDM.isApZoneEnabled()
                        && (null != wifiScanner)
                        && 29 > Build.VERSION.SDK_INT) {

                    Log.d(TAG, "***** Screen ON : Start AP Scan *****");

                    rescanWifi(true);

                }

                break;

            case 102:

                notifyAccessControlChanged();

                break;

            case 103:

                stopSelf();
                break;

            case 104:

                // Type 104 can only come from an intent extra, because the default is 100, so the
                // intent is non-null here.
                sendAccessControlLog(intent.getStringExtra("accessControlInoutType")
                        , intent.getStringExtra("accessControlInout")
                        , JiranMDM.getApInOutData()
                        , JiranMDM.getCellInOutData()
                        , JiranMDM.getLocationInOutData()
                        , JiranMDM.getNfcInOutData()
                        , JiranMDM.getGateInOutData()
                        , JiranMDM.getManualInOutData()
                        , JiranMDM.getQrCodeInOutData()
                        , JiranMDM.getOtpInOutData()
                        , JiranMDM.getBleInOutData()
                );

                break;

            default:
                break;

        }

        return START_NOT_STICKY;

    }


    /**
     * Turns off the Wi-Fi hotspot through hidden framework methods.
     *
     * @return whether the hotspot was turned off.
     */
    public boolean turnOffHotspot() {

        // From Android 8, ACCESS_COARSE_LOCATION must be granted, otherwise broadcast 72 is sent
        // and false returned; then the hidden stopTethering(int) method is invoked with 0. Before
        // Android 8, setWifiApEnabled(null, false) is invoked and its result returned. Any
        // reflection failure is printed and ends in false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (ContextCompat.checkSelfPermission(getBaseContext(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {

                sendBroadcast(JiranMDM.buildServiceIntent(72));
                return false;

            }

            if (connectivityManager == null) {

                connectivityManager = getApplicationContext().getSystemService(ConnectivityManager.class);

            }

            try {

                Method declaredMethod = connectivityManager.getClass().getDeclaredMethod("stopTethering", int.class);
                if (declaredMethod != null) {

                    declaredMethod.invoke(connectivityManager, 0);
                    return true;

                }

                Log.e(TAG, "Turn off Wi-Fi hotspot failed : stopTethering method is null");

            } catch (NoSuchMethodException e) {

                e.printStackTrace();

            } catch (IllegalArgumentException e) {

                e.printStackTrace();

            } catch (IllegalAccessException e) {

                e.printStackTrace();

            } catch (InvocationTargetException e) {

                e.printStackTrace();

            }

        } else {

            if (wifiManager == null) {

                wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            }

            try {

                Method declaredMethod = wifiManager.getClass()
                        .getDeclaredMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                if (declaredMethod != null) {

                    return (Boolean) declaredMethod.invoke(wifiManager, null, Boolean.FALSE);

                }

                Log.e(TAG, "Turn off Wi-Fi hotspot failed : setWifiApEnabled method is null");

            } catch (NoSuchMethodException e) {

                e.printStackTrace();

            } catch (IllegalArgumentException e) {

                e.printStackTrace();

            } catch (IllegalAccessException e) {

                e.printStackTrace();

            } catch (InvocationTargetException e) {

                e.printStackTrace();

            }

        }

        return false;

    }


    /**
     * Binding is not supported; the service is used only through start intents.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }


    /**
     * Handler for the messages posted by the monitor thread.
     */
    private static class MainHandler extends Handler {

        /**
         * A weak reference, so queued messages do not keep a destroyed service alive; messages
         * that arrive after it is collected are dropped.
         */
        private final WeakReference<MainTaskService> parentClass;


        MainHandler(MainTaskService parentClass) {
            this.parentClass = new WeakReference<>(parentClass);
        }


        /**
         * Dispatches on msg.what: 32 clears the capture flag, 33 checks services, 34 runs both SIM
         * checks, 36 reports carrier changes, and 37 shows msg.obj as a long toast. Other codes do
         * nothing here but still reach the base handler.
         */
        @Override
        public void handleMessage(final Message msg) {

            MainTaskService parentObject = parentClass.get();
            if (parentObject == null || msg == null) return;

            int what = msg.what;
            if (32 == what) {

                parentObject.setCaptureBlockActive(false);

            } else if (33 == what) {

                JiranMDM.checkServices();

            } else if (34 == what) {

                parentObject.checkSimSerial();
                parentObject.checkSimState();

            } else if (36 == what) {

                parentObject.reportOperatorInfo();

            } else if (37 == what && null != msg.obj) {

                // only one toast is shown at a time
                if (null != blockToast) {

                    // Cancelling the previous toast keeps repeated block messages from queuing up
                    // one after another.
                    blockToast.cancel();

                } // end if

                blockToast = Toast.makeText(JiranMDM.getAppContext()
                        , msg.obj.toString()
                        , Toast.LENGTH_LONG
                );

                blockToast.show();

            } // end if

            super.handleMessage(msg);


        }


    }


}
