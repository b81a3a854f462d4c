/*
 * Scans nearby Wi-Fi access points and decides whether the device is in a black-listed or
 * white-listed zone by matching scanned BSSIDs against rows of the app's ap_mac content provider.
 * startApScan turns location and Wi-Fi on when a scan needs them and starts the scan, and a
 * watchdog thread switches Wi-Fi back off if no result arrives in time. The broadcast receiver
 * added by register evaluates each result, restores GPS and Wi-Fi, may start one rescan below
 * Android 10, and reports through the ScanListener. The "turned on by app" flags, the scan request
 * flag and the WifiManager are static, so every instance sees the same values. On API 29 and
 * above, register also starts a once-per-second preparation thread that manages GPS, forces the
 * access control policy and posts notifications when scan prerequisites are missing, and
 * unregister interrupts that thread.
 */
package com.dalrovio.mdm.Utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Services.ReportACInfoService;
import com.dalrovio.mdm.seoul2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WifiApScanner {
    private final String logTag = "MK_" + WifiApScanner.class.getSimpleName();

    /**
     * Used to register the receiver, query the content provider and post notifications, so a scan
     * must not outlive the component it belongs to.
     */
    private Context context = null;
    /**
     * When null, scan results are still evaluated and Wi-Fi and GPS are still restored, but
     * nothing is reported and scanRequested is not cleared by the receiver.
     */
    private ScanListener scanListener = null;

    /**
     * Set by startApScan and handed to the listener, so the listener can tell a scan this class
     * asked for from one the system ran on its own; cleared after reporting, on the unknown Wi-Fi
     * state and on the watchdog timeout.
     */
    private static boolean scanRequested = false;
    /**
     * Static and shared: each constructor call overwrites it, and isWifiOnByApp fills it lazily
     * when no instance has been created yet.
     */
    private static WifiManager wifiManager = null;
    /**
     * True means Wi-Fi was switched on here and should be switched back off; the watchdog thread
     * and the receiver both read it.
     */
    private static boolean wifiOnByApp = false;
    private static boolean gpsOnByApp = false;      // For Android >= 6.0 (API 23)
    /**
     * Limits the below-Android-10 security zone rescan to one extra scan for each reported result.
     */
    private boolean rescanPending = false;
    private static boolean receiverRegistered = false;
    /**
     * Only created and started on API 29 and above; the receiver signals it when GPS was turned on
     * by this class.
     */
    private ApScanPreparationTask preparationTask = null;

    /**
     * wifiState carries a WifiManager WIFI_STATE_* value; scanResultList is null when the Wi-Fi
     * state was unknown, and inSecurityZone is true whenever the zone bitmask is non-zero.
     */
    public interface ScanListener {
        /**
         * The callback to receive AP scan result
         *
         * @param wifiState
         * @param inSecurityZone True if device detect at least one attribute(BLACK, WHITE)
         * @param isBlackZone True if device detect 'BLACKLIST'
         * @param isWhiteZone True if device detect 'WHITELIST'
         */
        public void onScanResult(int wifiState, boolean inSecurityZone, boolean isBlackZone, boolean isWhiteZone, List<ScanResult> scanResultList, boolean scanRequested, boolean locationEnabled);
    }

    /**
     * Table of registered access points; the code reads the columns ap_mac, ssid, rssi and
     * ap_type, where ap_type 1 marks a black-listed AP and 2 a white-listed one.
     */
    public static final class ApMacColumns implements BaseColumns {
        public static final Uri contentUri = Uri.parse("content://" + JiranMDM.PROVIDER_AUTHORITY + "/ap_mac");
    }

    public WifiApScanner(Context context) {
        this.context = context;
        // The system service is taken from the application context, so the static field does not
        // hold on to the Context that was passed in.
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isReceiverRegistered() {
        return receiverRegistered;
    }

    private void setReceiverRegistered(boolean registered) {
        receiverRegistered = registered;
    }

    /**
     * Results are only evaluated while this receiver is registered, so register must run before
     * startApScan for the listener to hear anything; the preparation task starts only when none is
     * already alive.
     */
    public void register() {
        context.registerReceiver(scanResultReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        setReceiverRegistered(true);
        Log.i(logTag, "AP Scan receiver registered");
        if (29 <= Build.VERSION.SDK_INT) {
            startPreparationTask();
        }
    }

    public void unregister() {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so callers can check isReceiverRegistered first.
        context.unregisterReceiver(scanResultReceiver);
        setReceiverRegistered(false);
        Log.i(logTag, "AP Scan receiver unregistered");
        if (29 <= Build.VERSION.SDK_INT) {
            stopPreparationTask();
        }
    }


    /**
     * Watchdog started right after each startScan: it polls once a second while Wi-Fi is on and
     * wifiOnByApp is set, and it ends quietly once the receiver has turned Wi-Fi off and cleared
     * the flag.
     */
    private void turnOffWifiAfterScanTimeout() {
        final Thread thread = new Thread(new Runnable() {
            int wifiStateWaitingMaxTime = 10;   // 10 seconds
            int currentWaitingTime = 0;         // Current waiting time in second.

            @Override
            public void run() {
                try {
                    boolean scanTimeOut = false;

                    // Example: with no scan result the counter reaches 11 after eleven one-second
                    // sleeps, 11 > 10 holds, and the loop ends with a timeout; if the flag clears
                    // or Wi-Fi goes off first, the loop ends without one.
                    while (wifiOnByApp && wifiManager.isWifiEnabled()) {
                        if (currentWaitingTime > wifiStateWaitingMaxTime) {
                            scanTimeOut = true;
                            break;
                        }

                        Thread.sleep(1000);
                        currentWaitingTime++;
                    }

                    // WifiManager is called directly rather than through setWifi, so the flags are
                    // cleared at once instead of by the asynchronous state wait.
                    if(scanTimeOut) {
                        // Turning off Wi-Fi aborts the scan, so clear the scan request flag.
                        wifiManager.setWifiEnabled(false);
                        scanRequested = false;
                        setWifiOnByApp(false);
                        Util.log(Log.DEBUG, logTag, "##### Wi-Fi OFF By MobileKeeper (AP scan timeout...) #####");
                    }

                } catch (InterruptedException e) {
                }
            }
        });

        thread.start();
    }

    /**
     * Start a Wi-Fi scan to look for security zones.
     * Wi-Fi is enabled first to perform the scan and then disabled after the scan is complete.
     */
    public void startApScan() {
        // The one-second sleep below runs on the calling thread, including the receiver's thread
        // when a rescan is started from onReceive; everything after the unknown-state check runs
        // on a new worker thread.
        Log.d(logTag, "===== startApScan =====");

        // Mark that this scan was requested by the app.
        scanRequested = true;

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {}

        // An unknown Wi-Fi state ends the request at once: the listener gets all-false zones, a
        // null list, scanRequested true and locationEnabled true, and the flag is cleared even
        // without a listener.
        if (WifiManager.WIFI_STATE_UNKNOWN == wifiManager.getWifiState()) {
            if (scanListener != null) {
                Log.e(logTag, "##### WiFi STATE is UNKNOWN #####");
                scanListener.onScanResult(wifiManager.getWifiState(), false, false, false, null, true, true);
            }
            scanRequested = false;
            return;
        }

        // The worker first makes sure location is available, then tries a scan without turning
        // Wi-Fi on, and only then falls back to switching Wi-Fi on and waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean locationCheck = false;
                try {
                    // On Android 6 and above without any location provider, GPS is switched on
                    // through the vendor API and polled for up to five seconds; locationCheck is
                    // then set true even if no provider has appeared by then.
                    locationCheck = JiranMDM.getEnabledLocationProviders().size() > 0;

                    if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT && !locationCheck) {
                        if (switchGps(true)) {
                            setGpsOnByApp(true);
                            Log.d(logTag, "##### GPS ON (because AP Scan) #####");
                            // 최대 5초 동안 GPS 활성화를 기다림
                            for (int waitTime = 1; waitTime <= 5; waitTime++) {
                                Log.d(logTag, "##### Waiting for GPS ON... " + waitTime + " sec #####");
                                Thread.sleep(1000);
                                if (JiranMDM.getEnabledLocationProviders().size() > 0) {
                                    break;
                                }
                            }
                            locationCheck = true;
                        } else {
                            Log.w(logTag, "Location services are unavailable. AP scan may not work properly.");
                        }
                    }
                } catch (SecurityException e) {
                    // If the provider query throws, locationCheck stays false, which on Android 9
                    // and above blocks both the scan-always path and the generic fallback.
                    Log.e(logTag, "Location service available check failed in startApScan", e);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // With background scanning ("scan always available") the scan runs without
                // switching Wi-Fi on; from Android 9 this path also needs location, and airplane
                // mode always disables it.
                if (Build.VERSION_CODES.JELLY_BEAN_MR2 <= Build.VERSION.SDK_INT) {
                    boolean scanAlwaysAvailable = isScanAlwaysAvailable();

                    if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT && scanAlwaysAvailable) {
                        scanAlwaysAvailable = locationCheck;
                    }

                    if (Util.isAirplaneModeOn(JiranMDM.getAppContext())) {
                        scanAlwaysAvailable = false;
                    }

                    if (scanAlwaysAvailable) {
                        wifiManager.startScan();
                        // The watchdog only acts while wifiOnByApp is set, so on this path it
                        // usually ends at its first check.
                        turnOffWifiAfterScanTimeout();
                        return;
                    }
                }

                // On Android 9 and above without location and without Samsung container or LG
                // support, the request ends here with no listener callback and scanRequested still
                // true.
                if ((Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) &&
                        !JiranMDM4Samsung.isContainerSupported() &&
                        !JiranMDM4LG.isSupportedDevice() && !locationCheck) {
                    return;
                }
                // Wait for Wi-Fi STATE to be enabled.
                int wifiStateWaitingMaxTime = 10;   // 10 seconds
                int currentWaitingTime = 0;         // Current waiting time in second.

                // Up to ten one-second passes: a pass that finds Wi-Fi disabled asks for it to be
                // switched on, and the first pass that sees WIFI_STATE_ENABLED starts the scan.
                // Example: if Wi-Fi reaches ENABLED three seconds after the request, the fourth
                // pass scans. On Android 10 and above setWifi does not toggle Wi-Fi, so this loop
                // only scans when Wi-Fi is already on; after ten passes the thread ends without a
                // scan or a callback.
                while (currentWaitingTime < wifiStateWaitingMaxTime) {
                    // Only turn Wi-Fi on if it is in a disabled state. (Prevent duplicate requests)
                    if (!wifiManager.isWifiEnabled() && WifiManager.WIFI_STATE_ENABLED != wifiManager.getWifiState()) {
                        if (WifiManager.WIFI_STATE_UNKNOWN == wifiManager.getWifiState()) {
                            Log.e(logTag, "#####[ Wi-Fi Enable Failed. ( Wi-Fi STATE UNKNOWN ) ]#####");
                            return;
                        }
                        setWifi(true);
                        Log.d(logTag, "##### Wi-Fi ON By MobileKeeper #####");
                    } else {
                        // Once Wi-Fi has been enabled, start a scan for APs and terminate
                        // this Runnable.
                        if (WifiManager.WIFI_STATE_ENABLED == wifiManager.getWifiState()) {
                            wifiManager.startScan();
                            turnOffWifiAfterScanTimeout();
                            return;
                        }
                    }

                    try {
                        Thread.sleep(1000);
                        currentWaitingTime++;
                    } catch (InterruptedException e) {
                        // Stop waiting if the sleep is interrupted.
                        break;
                    }
                }
            }
        }).start();
    }

    @SuppressLint("WifiManagerLeak")
    public static boolean isWifiOnByApp() {
        if (null == wifiManager) {
            wifiManager = (WifiManager) JiranMDM.getAppContext().getSystemService(Context.WIFI_SERVICE);
        }
        return wifiManager.isWifiEnabled() && wifiOnByApp;
    }

    /**
     * Writes the static flag, so the value is shared by all instances.
     */
    public void setWifiOnByApp(boolean onByApp) {
        wifiOnByApp = onByApp;
    }

    public void setGpsOnByApp(boolean onByApp) {
        gpsOnByApp = onByApp;
    }

    public static boolean isGpsOnByApp() {
        return gpsOnByApp;
    }

    /**
     * Below Android 10 the flag is not set here: only an accepted setWifiEnabled request starts
     * the thread that updates it later, and a rejected request leaves it unchanged.
     */
    public void setWifi(boolean enabled) {
        // From Android 10 Wi-Fi is not toggled; only the flag is cleared.
        if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {
            setWifiOnByApp(false);
            return;
        }

        if (wifiManager.setWifiEnabled(enabled)) {
            waitForWifiState(enabled);
        }
    }

    // Waits up to 5 seconds for the Wi-Fi state to follow the request, then updates the flag.
    private void waitForWifiState(final boolean enabled) {
        // Polls once a second for up to five checks. Example: enabling requested and the state
        // reaches ENABLED two seconds later, so the third check sets the flag to true. After five
        // misses the flag is set to the requested value anyway, so it can disagree with the real
        // Wi-Fi state.
        new Thread(new Runnable() {
            int maxRetries = 5;
            int retryCount = 0;

            @Override
            public void run() {
                try {
                    while (retryCount < maxRetries) {
                        if (enabled) {
                            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                                setWifiOnByApp(enabled);
                                Log.d(logTag, "##### Wi-Fi Status Update (Wi-Fi ON) #####");
                                break;
                            }
                        } else {
                            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
                                setWifiOnByApp(enabled);
                                Log.d(logTag, "##### Wi-Fi Status Update (Wi-Fi OFF) #####");
                                break;
                            }
                        }

                        Thread.sleep(1000);
                        retryCount++;
                    }

                    if (retryCount >= maxRetries) {
                        setWifiOnByApp(enabled);
                        Log.d(logTag, "##### Wi-Fi Status Update Timeout (Wi-Fi " + (enabled ? "ON" : "OFF") + ") #####");
                    }
                } catch (InterruptedException e) {
                    // do nothing...
                }
            }
        }).start();
    }

    public void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    /**
     * Returns a bitmask: 1 for a matching black-listed AP, 2 for a white-listed one, 3 for both
     * and 0 for none, including when the list is null or empty (no query is made then).
     */
    private int evaluateApZone(List<ScanResult> scanResultList) {
        int apType = 0;

        if (null != scanResultList) {
            if (scanResultList.size() > 0) {
                StringBuilder strApList = new StringBuilder();
                for (ScanResult scanResult : scanResultList) {
                    // Each BSSID adds an upper-case and a lower-case literal, so a stored ap_mac
                    // in either case matches. Example: two results give 'AA:..', 'aa:..', 'BB:..',
                    // 'bb:..', with the comma before a pair added only once the builder is
                    // non-empty.
                    if (!TextUtils.isEmpty(strApList.toString())) {
                        strApList.append(", ");
                    }
                    strApList.append("'").append(scanResult.BSSID.toUpperCase(Locale.getDefault())).append("'");
                    strApList.append(", ");
                    strApList.append("'").append(scanResult.BSSID.toLowerCase(Locale.getDefault())).append("'");
                }

                String macFilterSelection = "ap_mac IN (" + strApList.toString() + ")";
                Cursor apMacCursor = context.getContentResolver().query(ApMacColumns.contentUri,
                        null, macFilterSelection, null, null);

                // A null cursor leaves the result at 0; the cursor is closed after the rows have
                // been read.
                if (null != apMacCursor) {
                    if (apMacCursor.getCount() > 0) {
                        {
                            DebugLog.debugGated(true, logTag, "[ isSecurityApZone ]=========================");
                            int apCount = 1;
                            // For every stored row that matched, the scan result with the same
                            // BSSID is found again to compare its signal quality against the row's
                            // rssi threshold.
                            while (apMacCursor.moveToNext()) {
                                DebugLog.debugGated(true, logTag, "# " + apCount++);
                                DebugLog.debugGated(true, logTag, "SSID  : " + apMacCursor.getString(apMacCursor.getColumnIndex("ssid")));
                                String apMac = apMacCursor.getString(apMacCursor.getColumnIndex("ap_mac"));
                                DebugLog.debugGated(true, logTag, "BSSID : " + apMac);
                                for (ScanResult scanResult : scanResultList) {
                                    if (apMac.equals(scanResult.BSSID.toUpperCase(Locale.getDefault()))
                                            || apMac.equals(scanResult.BSSID.toLowerCase(Locale.getDefault()))) {
                                        int signalQuality = Util.getSignalQuality(scanResult.level);
                                        int rssi = apMacCursor.getInt(apMacCursor.getColumnIndex("rssi"));
                                        DebugLog.debugGated(true, logTag, "Signal Strength : " + signalQuality + "% / " + rssi + "%");
                                        // The row counts only when the current signal quality, as
                                        // a percentage from Util.getSignalQuality, is at least the
                                        // stored value. Example: threshold 60 with quality 72
                                        // counts, and quality 50 is skipped with "Pass". Rows
                                        // whose ap_type is neither 1 nor 2 add nothing.
                                        if (rssi <= signalQuality) {
                                            if (1 == apMacCursor.getInt(apMacCursor.getColumnIndex("ap_type"))) {
                                                apType = apType | 1;
                                                DebugLog.debugGated(true, logTag, "AP Type : BLACK");
                                            } else if (2 == apMacCursor.getInt(apMacCursor.getColumnIndex("ap_type"))) {
                                                apType = apType | 2;
                                                DebugLog.debugGated(true, logTag, "AP Type : WHITE");
                                            }
                                        } else {
                                            DebugLog.debugGated(true, logTag, "Pass......");
                                        }
                                        // Only the first scan result with this BSSID is compared.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    apMacCursor.close();
                }
            }
        }
        return apType;
    }

    /**
     * Handles every scan result broadcast, whether this class or the system started the scan, on
     * the thread that delivers broadcasts.
     */
    private final BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                List<ScanResult> scanResultList = wifiManager.getScanResults();
                // Location availability is sampled at delivery time and passed on to the listener
                // as locationEnabled.
                boolean locationCheck = JiranMDM.getEnabledLocationProviders().size() > 0;
                int scanResultListSize = 0;
                if (null != scanResultList) {
                    scanResultListSize = scanResultList.size();
                    if (scanResultListSize > 0) {
                        Log.d(logTag, scanResultList.size() + " AP scanned");
                    } else {
                        Log.d(logTag, "*NO* AP scanned");
                    }
                }

                // On Android 10 and above GPS switched on by this class is left to the preparation
                // task, which switches it off on its next tick once notified; an empty result
                // returns before notifying, evaluating or reporting. Below Android 10, GPS that
                // was turned on here is switched off right away.
                if (isGpsOnByApp() && Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {
                    if (0 >= scanResultListSize) return;
                    if (null != preparationTask && preparationTask.isAlive()) {
                        preparationTask.notifyScanResult();
                    }
                } else {
                    if (isGpsOnByApp()) {
                        // GPS was turned on by this app, so turn it off again.
                        setGpsOnByApp(false);
                        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                            if (switchGps(false)) {
                                Log.d(logTag, "##### GPS OFF (AP Scan result received) ##### ");
                            } else {
                                Log.w(logTag, "!!!!! GPS OFF Failed (AP Scan result received) !!!!!");
                            }
                        }
                    }
                }

                boolean isBlackZone = false;
                boolean isWhiteZone = false;

                int apType = WifiApScanner.this.evaluateApZone(scanResultList);

                // Maps the bitmask to flags: 3 sets both, 1 sets black only, 2 sets white only,
                // and 0 leaves both false.
                if ((1 | 2) == apType) {
                    isBlackZone = true;
                    isWhiteZone = true;
                } else if (1 == (apType & 1)) {
                    isBlackZone = true;
                } else if (2 == (apType & 2)) {
                    isWhiteZone = true;
                }

                // Below Android 10, while the current AP data says IN, a result without a
                // black-listed AP triggers one rescan instead of a report; rescanPending makes the
                // next result report whatever it finds.
                if (Build.VERSION_CODES.Q > Build.VERSION.SDK_INT) {
                    ReportACInfoService.BaseInOutData apInOutData = JiranMDM.getApInOutData();

                    if (null != apInOutData && "IN".equals(apInOutData.getInOut()) && !rescanPending) {
                        // Security zone check is only for In (connected AP), and run it only once.
                        if (1 != (apType & 1)) {
                            // No black-listed AP detected; scan again.
                            Log.d(logTag, "AP Rescan for security zone validate");
                            rescanPending = true;
                            startApScan();
                            return;
                        }
                    }
                }

                // scanRequested is cleared only after a listener has been given it, so without a
                // listener it stays set for the next result.
                if (null != scanListener) {
                    scanListener.onScanResult(wifiManager.getWifiState(),
                            apType > 0,
                            isBlackZone, isWhiteZone,
                            scanResultList, scanRequested, locationCheck);
                    scanRequested = false;
                }

                // Reset after each report, so the next IN result may trigger another rescan.
                rescanPending = false;

                // Wi-Fi is only switched off when this class switched it on and it is still on.
                if (isWifiOnByApp()) {
                    // @@@ Turn off wi-fi as this app has turned it on @@@
                    setWifi(false);
                    Log.d(logTag, "##### Wi-Fi OFF By MobileKeeper #####");
                }
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean isScanAlwaysAvailable() {
        return wifiManager.isScanAlwaysAvailable();
    }

    /**
     * Reads every registered AP with no selection; the result is empty when the provider returns
     * no cursor, and the cursor is closed even if a row read throws.
     */
    public List<ReportACInfoService.ApInOutData> loadApInOutList() {
        List<ReportACInfoService.ApInOutData> apInOutDataList = new ArrayList<>();
        Cursor apMacCursor = null;

        String[] userApProjection = {"ssid", "ap_mac", "ap_type"};
        String userApSelection = null;
        String[] userApSelectionArgs = null;

        apMacCursor = context.getContentResolver().query(ApMacColumns.contentUri,
                userApProjection, userApSelection, userApSelectionArgs, null);
        if (null != apMacCursor) {
            try {
                while (apMacCursor.moveToNext()) {
                    ReportACInfoService.ApInOutData apInOutData = new ReportACInfoService.ApInOutData();
                    apInOutData.setSsid(apMacCursor.getString(apMacCursor.getColumnIndex("ssid")));
                    apInOutData.setBssid(apMacCursor.getString(apMacCursor.getColumnIndex("ap_mac")));
                    apInOutData.setApType(apMacCursor.getInt(apMacCursor.getColumnIndex("ap_type")));
                    apInOutDataList.add(apInOutData);
                }
            } finally {
                apMacCursor.close();
            }
        }

        return apInOutDataList;
    }

    /**
     * Tries the Samsung container API first and then the LG API, and returns false on other
     * devices. Enabling on Samsung below API level R and on LG first allows location providers
     * when they are off, and only then turns GPS on. Disabling only turns GPS off and leaves the
     * provider setting as it is. The result is true only when the vendor call reports success.
     */
    private boolean switchGps(boolean enable) {
        if (JiranMDM4Samsung.isContainerSupported()) {
            if (enable) {
                if (Build.VERSION_CODES.R <= JiranMDM4Samsung.getApiLevel()) {
                    if (JiranMDM4Samsung.startGps(true)) {
                        return true;
                    }
                } else {
                    if (!JiranMDM4Samsung.areLocationProvidersEnabled()) {
                        JiranMDM4Samsung.setLocationProviders(true);
                        Log.d(logTag, "Temporarily GPS Allowed : AP scan required");
                    }
                    if (JiranMDM4Samsung.areLocationProvidersEnabled() && JiranMDM4Samsung.startGps(true)) {
                        return true;
                    }
                }
            } else {
                if (JiranMDM4Samsung.startGps(false)) {
                    return true;
                }
            }
        } else {
            if (JiranMDM4LG.isSupportedDevice()) {
                if (enable) {
                    if (!JiranMDM4LG.isLocationEnabled()) {
                        JiranMDM4LG.setLocationEnabled(true);
                        Log.d(logTag, "Temporarily GPS Allowed : AP scan required");
                    }
                    if (JiranMDM4LG.isLocationEnabled() && JiranMDM4LG.setGpsLocation(true)) {
                        return true;
                    }
                } else {
                    if (JiranMDM4LG.setGpsLocation(false)) {
                        return true;
                    }
                }
            } else {
                Log.w(logTag, "##### Not supported method... #####");
            }
        }

        return false;
    }

    /**
     * The string resource id doubles as the notification id, so posting the same message replaces
     * the earlier one and cancelNotification with that id removes it. An ongoing notification is
     * never auto-cancelled.
     */
    private void showNotification(Context context, int stringRes, boolean isOngoing, Intent tapAction, String channelId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (null != notificationManager) {
            Notification.Builder notifBuilder;

            if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                // From Android 8 a channel is required; an empty channelId falls back to the app's
                // default channel.
                if (TextUtils.isEmpty(channelId)) {
                    channelId = JiranMDM.getNotificationChannelId();
                }
                notifBuilder = new Notification.Builder(context, channelId);
            } else {
                notifBuilder = new Notification.Builder(context);
            }

            PendingIntent pendingIntent = null;
            if (null != tapAction) {
                int flag = PendingIntent.FLAG_UPDATE_CURRENT;
                // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
                // added to FLAG_UPDATE_CURRENT.
                if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
                    flag = flag | PendingIntent.FLAG_IMMUTABLE;
                }
                pendingIntent = PendingIntent.getActivity(context, 0, tapAction, flag);
            }

            // The full-screen intent is set even when no tap action was given, in which case it is
            // null.
            notifBuilder.setFullScreenIntent(pendingIntent, true);

            String notiMsg = context.getString(stringRes);

            notifBuilder
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentIntent(pendingIntent)
                    .setOngoing(isOngoing)
                    .setAutoCancel(!isOngoing)
                    .setSmallIcon(R.drawable.ic_stat_device_blocking)
                    .setStyle(new Notification.BigTextStyle().bigText(notiMsg))
                    .setContentText(notiMsg)
                    .setTicker(notiMsg);

            notificationManager.notify(stringRes, notifBuilder.build());
        } else {
            Log.w(logTag, "showNotification failed : Notification manager is null");
        }
    }

    /**
     * A missing NotificationManager makes this a no-op.
     */
    private void cancelNotification(Context context, int stringRes) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (null != notificationManager) {
            // On M and above, cancel only when the notification is currently active.
            if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                if (JiranMDM.isNotificationShowing(stringRes)) {
                    notificationManager.cancel(stringRes);
                }
            } else {
                notificationManager.cancel(stringRes);
            }
        }
    }

    /**
     * Starts a new thread only when none is alive, so repeated register calls do not run two tasks
     * at once.
     */
    public void startPreparationTask() {
        if (null == preparationTask || !preparationTask.isAlive()) {
            preparationTask = new ApScanPreparationTask();
            preparationTask.start();
        }
    }

    /**
     * The task ends through the InterruptedException thrown by its next sleep; an interrupt that
     * arrives between sleeps makes the next sleep throw at once.
     */
    public void stopPreparationTask() {
        if (null != preparationTask && preparationTask.isAlive()) {
            preparationTask.interrupt();
        }
    }

    /**
     * Records the screen state sampled on each tick; EMPTY only before the first tick.
     */
    private enum GpsState {
        EMPTY,
        OFF,
        ON
    }

    /**
     * Runs on API 29 and above while the receiver is registered; each one-second tick checks the
     * scan prerequisites, switches GPS on or off as needed, and forces the access control policy
     * when a prerequisite or a black-listed connection is found.
     */
    private class ApScanPreparationTask extends Thread {
        /**
         * Set through notifyScanResult from the receiver's thread and consumed once by the GPS off
         * check.
         */
        private boolean scanResultReceived = false;
        private GpsState gpsState = GpsState.EMPTY;
        /**
         * True for exactly one tick after the screen turns on, including the first tick when the
         * screen is already on, since the previous state then is EMPTY.
         */
        private boolean gpsTurnedOn = false;

        public ApScanPreparationTask() {
        }

        public void notifyScanResult() {
            scanResultReceived = true;
        }

        @Override
        public void run() {
            super.run();

            long gpsOnByAppAt;
            long gpsCheckTime = 0;
            // Retain interval between GPS attempts, compared against millisecond differences.
            // Example: 60000 becomes 180000, and 300000 stays as it is.
            long retainMax = JiranMDM.getApRescanTime();
            if (120000 >= retainMax) {
                retainMax = retainMax + 120000;
            }

            Log.d(logTag, "Start ApScanPreparationTask ID : " + this.getId());

            // Always keep GPS on at least this time to ensure AP scan result.
            long keepAtLeastYouCan = 120000;
            // Zero means no GPS start time has been recorded.
            gpsOnByAppAt = 0;
            try {
                while (true) {
                    Thread.sleep(1000);

                    GpsState prev = this.gpsState;
                    this.gpsState = (JiranMDM.isScreenOn() ? GpsState.ON : GpsState.OFF);

                    if (prev != this.gpsState && GpsState.ON == this.gpsState) {
                        this.gpsTurnedOn = true;
                    } else {
                        this.gpsTurnedOn = false;
                    }

                    // A scan needs either background scanning or Wi-Fi on; otherwise the policy is
                    // forced once, a notification pointing to the scan-always setting is posted,
                    // and the rest of the tick is skipped. Once the condition holds, that
                    // notification is removed.
                    if (!isScanAlwaysAvailable() && !wifiManager.isWifiEnabled()) {
                        if (!JiranMDM.isAccessControlForced()) {
                            Log.w(logTag, "Force set access control policy : Not enough condition to perform AP scan.");
                            JiranMDM.setAccessControlForced(true);
                            Intent intent = new Intent("android.net.wifi.action.REQUEST_SCAN_ALWAYS_AVAILABLE").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            showNotification(context, R.string.forced_set_access_control_policy_because_setting_was_not_set_that_ap_scan_always_available, false, intent, JiranMDM.getHighImportanceChannelId());
                        }
                        continue;
                    } else {
                        cancelNotification(context, R.string.forced_set_access_control_policy_because_setting_was_not_set_that_ap_scan_always_available);
                    }

                    // Check GPS on for needs.
                    if (JiranMDM.getEnabledLocationProviders().size() > 0) {
                        // Location is available, so the notification about missing location
                        // services is removed.
                        cancelNotification(context, R.string.forced_set_access_control_policy_because_location_services_was_not_set);

                        // While the policy is not yet forced, a connection to a stored type-1 AP
                        // (compared case-insensitively) forces it and sends the service broadcast;
                        // the loop keeps going, so each matching row sends a broadcast.
                        if (!JiranMDM.isAccessControlForced()) {
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            if (null != wifiInfo) {
                                String curBssid = wifiInfo.getBSSID();
                                if (!TextUtils.isEmpty(curBssid)) {
                                    List<ReportACInfoService.ApInOutData> apInOutList = loadApInOutList();
                                    for (ReportACInfoService.ApInOutData apInOutData : apInOutList) {
                                        // Restrict when the connected AP is a black-listed one.
                                        if (curBssid.toUpperCase(Locale.getDefault()).equals(apInOutData.getBssid().toUpperCase(Locale.getDefault()))
                                                && 1 == apInOutData.getApType()) {
                                            JiranMDM.setAccessControlForced(true);
                                            context.sendBroadcast(JiranMDM.buildServiceIntent(49)
                                                    .putExtra("startType", 102));
                                        }
                                    }
                                }
                            }
                        }

                        // GPS switched on by this class goes off 120000 ms after its start time or
                        // at the first tick after a scan result was notified. Example: GPS on at t
                        // and a result at t+30 s means off on the next tick; with no result, off
                        // at t+120 s.
                        if (isGpsOnByApp()) {
                            long currentTime = System.currentTimeMillis();
                            boolean turnOffGps = false;

                            // gpsOnByAppAt is still 0 when GPS was switched on by startApScan
                            // rather than this task, so the retain time starts from this tick.
                            if (0 == gpsOnByAppAt) {
                                gpsOnByAppAt = currentTime;
                            }
                            if (keepAtLeastYouCan <= (currentTime - gpsOnByAppAt)) {
                                turnOffGps = true;
                                Log.d(logTag, "##### GPS OFF (Retain time has elapsed) #####");
                            } else if (scanResultReceived) {
                                turnOffGps = true;
                                Log.d(logTag, "##### GPS OFF (AP Scan result received) ##### ");
                                scanResultReceived = false;
                            }
                            // After switching off it waits up to five seconds for the providers to
                            // disappear; the flag, start time and notification are reset even when
                            // switching off fails.
                            if (turnOffGps) {
                                if (switchGps(false)) {
                                    for (int waitTime = 0; waitTime < 5; waitTime++) {
                                        Thread.sleep(1000);
                                        Log.d(logTag, "##### Waiting for GPS OFF... " + waitTime + " sec #####");
                                        if (0 >= JiranMDM.getEnabledLocationProviders().size()) {
                                            break;
                                        }
                                    }
                                } else {
                                    Log.w(logTag, "!!!!! GPS OFF Failed !!!!!");
                                }
                                setGpsOnByApp(false);
                                // Restarts the retain interval, so GPS is not switched on again
                                // until retainMax has passed or the screen turns on.
                                gpsCheckTime = System.currentTimeMillis();

                                cancelNotification(context, R.string.use_location_information_to_ensure_security_zones);
                                gpsOnByAppAt = 0;
                            }
                        } else {
                            // Location was on without this class, so only the retain timer is
                            // restarted.
                            if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {
                                cancelNotification(context, R.string.use_location_information_to_ensure_security_zones);
                            }
                            gpsCheckTime = System.currentTimeMillis();
                        }
                        continue;
                    } else {
                        // This local shadows the field: here it means location counts as usable
                        // for this tick.
                        boolean gpsTurnedOn = false;

                        // GPS is not tried again while less than retainMax has passed since the
                        // last check and the screen did not just turn on, and that skip counts as
                        // success. Example: retainMax 180000 with the last check 100 s ago means
                        // skip; at 181 s GPS is tried. gpsCheckTime starts at 0, so the first tick
                        // without location tries at once.
                        if (false == this.gpsTurnedOn && retainMax >= System.currentTimeMillis() - gpsCheckTime) {
                            // Skip turning on GPS until the retain time since the last check has elapsed,
                            // unless the screen has just turned on.
                            gpsTurnedOn = true;
                        } else {
                            // Success is judged by the providers after up to five one-second
                            // waits, and only then is the location-use notification shown.
                            if (switchGps(true)) {
                                setGpsOnByApp(true);
                                gpsOnByAppAt = System.currentTimeMillis();
                                Log.d(logTag, "##### GPS ON (because AP Scan) #####");

                                for (int waitTime = 0; waitTime < 5; waitTime++) {
                                    Thread.sleep(1000);
                                    Log.d(logTag, "##### Waiting for GPS ON... " + waitTime + " sec #####");

                                    if (0 < JiranMDM.getEnabledLocationProviders().size()) {
                                        break;
                                    }
                                }

                                gpsTurnedOn = JiranMDM.getEnabledLocationProviders().size() > 0;

                                if (gpsTurnedOn) {
                                    showNotification(context
                                            , R.string.use_location_information_to_ensure_security_zones
                                            , false
                                            , null
                                            , null);
                                }
                            }
                            // Updated even when switchGps fails, so a failed attempt also waits
                            // out retainMax before the next one.
                            gpsCheckTime = System.currentTimeMillis();
                        }

                        // When location could not be made usable, the policy is forced once and a
                        // notification pointing to the location settings is posted.
                        if (!gpsTurnedOn) {
                            if (!JiranMDM.isAccessControlForced()) {
                                Log.w(logTag, "Force set access control policy : Location services are unavailable. AP scan may not work properly.");
                                JiranMDM.setAccessControlForced(true);
                                Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS")
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                showNotification(context, R.string.forced_set_access_control_policy_because_location_services_was_not_set, false, intent, JiranMDM.getHighImportanceChannelId());
                            }
                        }
                    }
                }
            } catch (InterruptedException ie) {
                // Interruption is the only way out of the loop and ends the thread.
                Log.d(logTag, "Stop ApScanPreparationTask ID : " + this.getId(), ie);
            }
        }
    }
}
