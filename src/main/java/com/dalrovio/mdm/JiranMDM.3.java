package com.dalrovio.mdm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.android.internal.telephony.ITelephony;
import com.google.android.gms.common.ConnectionResult;
import com.dalrovio.library.MDMSupportService;
import com.dalrovio.mdm.Activities.UsageStatsActivationInformView;
import com.dalrovio.mdm.Services.ContentsManagementService;
import com.dalrovio.mdm.Services.ReportACInfoService.ApInOutData;
import com.dalrovio.mdm.seoul2.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import app.contents.ContentsAdapter.AppContentItem;
import app.contents.ContentsAdapter.BaseContentItem;
import app.contents.ContentsAdapter.ContentFile;
import app.contents.ContentsAdapter.ManagedAppItem;
import app.contents.ContentsAdapter.TypedContentItem;

/**
 * The statics here hold app-wide state. prefs, powerManager and the app context must be set before
 * any accessor runs, or the call throws NullPointerException.
 */
public class JiranMDM extends Application {
    public static String authFlagKey;
    private static String sendingStatusKey;
    private static String emergencyMessageKey;
    public static String cameraKey;
    private static String emergencyCallNumberKey;
    private static String airplanePolicyKey;
    public static String cameraBlockKey;
    private static String kioskModeKey;
    private static String appListKey;
    private static String clipboardKey;
    private static String locationAccessControlInoutDataKey;
    public static String bluetoothPolicyKey;
    public static String safeModePolicyKey;
    private static String cameraPolicyKey;
    private static String gpsPolicyKey;
    private static String isLockAndroidCameraKey;
    private static String browserBlockKey;
    private static String deviceIdKey3;
    private static String callStateKey;
    private static String rootedFlagKey;
    public static String lockScreenCaptureKey;
    private static String dataStateKey;
    private static String dataPolicyKey;
    private static PowerManager powerManager;
    private static String deviceIdKey2;
    private static String hasUsageStatsSettingBeenSetKey;
    public static String updateModeKey;
    public static String bluetoothSettingKey;
    public static String updateSecondModeKey;
    public static String currentPackage;
    public static String settingsKey;
    protected static SharedPreferences prefs;
    private static String browserAllowKey;
    private static String accountKey;
    public static String voicePolicyKey;
    private static String adminKey;
    public static String cameraLimitKey;
    public static String wifiLimitKey;
    private static String apnAllowKey;
    private static String appVersion = "1.0";
    private static Context appContext = null;
    /**
     * Shared by the limit setters and the rule flag methods. Keep writes to these keys under it.
     */
    public static final Object syncLock = new Object();
    private static Stack<String> cacheStack = null;
    private static HashMap<String, ArrayList<ContentFile>> apInOutMap = null;
    private static HashMap<String, ApInOutData> apInOutByBssid = null;
    private static SparseArray<List<? super TypedContentItem>> pendingActions = null;
    private static SparseArray<List<? super TypedContentItem>> classifiedRuleLists = null;
    private static String nfcAccessControlInoutDataKey = null;
    private static String gateAccessControlInoutDataKey = null;
    private static String pushKeyDecryptionPrefKey = null;
    private static String callPolicyKey = null;
    private static String appBlockKey = null;
    public static String notificationChannelId = null;
    public static String dataEnabledKey = null;
    private static String cachedString = null;
    private static AppHandler currentHandler = null;
    private static boolean stateFlag = false;
    private static boolean enabledFlag = true;
    private static String lastPackage = null;
    private static AppState appState = AppState.BACKGROUND;

    public static String getDeviceIdKeyValue() {
        return prefs.getString(deviceIdKey3, null);
    }

    public static String getAppVersion() {
        return appVersion;
    }

    /**
     * Returns 0 for an empty name or a package not in the managed map, so 0 also means unknown.
     */
    public static int getBlockedAppLimit(String pkgName) {
        if (TextUtils.isEmpty(pkgName))
            return 0;

        HashMap<String, ManagedAppItem> cachedEntries = getManagedAppMap();
        if (cachedEntries != null && cachedEntries.size() > 0) {
            if (cachedEntries.containsKey(pkgName)) {
                return cachedEntries.get(pkgName).getPackageFlags();
            }
        }

        return 0;
    }

    /**
     * Both the stored policy and isLockedAndAdminActive() must hold.
     */
    public static boolean isSafeModeBlocked() {
        return (isAppRestricted2(safeModePolicyKey)
                && isLockedAndAdminActive());
    }

    public static boolean isDataEnabled() {
        return prefs.getBoolean(dataEnabledKey, false);
    }

    /**
     * Runs on its own thread. Cached state and Wi-Fi cleanup come first, then app deletion on
     * Samsung container or LG devices. LG devices are reset instead of being shown an uninstall
     * prompt.
     */
    public static void removeManagedApp() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JiranMDM.clearCachedAppState();
                JiranMDM.cleanUpWifiAndShareFiles();
                if (JiranMDM4Samsung.isContainerSupported() || JiranMDM4LG.isSupportedDevice())
                    JiranMDM.deleteDisabledApps();

                if (JiranMDM4LG.isSupportedDevice()) {
                    JiranMDM4LG.resetDevice();
                } else {
                    // The prompt and the admin removal are posted to currentHandler, which must be
                    // set before this runs. Android refuses to uninstall an active device admin,
                    // so the admin is removed here.
                    currentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
                            uninstallIntent.setData(Uri.fromParts("package", getAppContext().getPackageName(), null));
                            uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getAppContext().startActivity(uninstallIntent);
                            removeDeviceAdmin(true, false);
                        }
                    });
                }
            }
        }).start();
    }

    public static boolean saveScreenFlag(boolean flag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(dataPolicyKey, flag);
        return editor.commit();
    }

    /**
     * An unchanged value returns false without writing, the same result as a failed commit. The
     * comparison is against the stored, already masked value.
     */
    public static boolean setWifiLimit(int value) {
        if (value == getIntPref(wifiLimitKey))
            return false;

        synchronized (syncLock) {
            return saveIntPreference(wifiLimitKey, value);
        }
    }

    public static boolean saveDataEnabled(boolean enable) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(dataEnabledKey, enable);
        return editor.commit();
    }

    /**
     * Synchronized because every caller shares one static SparseArray that is cleared and refilled
     * here. Each query result goes under its own key, and a null result leaves that key absent.
     * Keys are appended in ascending order, which SparseArray.append handles without a search.
     * Returns true when at least one list was stored.
     */
    public static synchronized boolean reloadRuleLists() {
        if (classifiedRuleLists == null)
            classifiedRuleLists = new SparseArray<>();
        else
            classifiedRuleLists.clear();

        List<? super TypedContentItem> rulesList = queryAppRestrictions("dist_type = 4", null, null);
        if (rulesList != null)
            classifiedRuleLists.append(256, rulesList);

        rulesList = queryAppBlockList("dist_type = 4", null, null);
        if (rulesList != null)
            classifiedRuleLists.append(512, rulesList);

        rulesList = queryWifiList("dist_type = 4", null, null);
        if (rulesList != null)
            classifiedRuleLists.append(1024, rulesList);

        rulesList = queryNetworkRules("dist_type = 4", null, null);
        if (rulesList != null)
            classifiedRuleLists.append(2048, rulesList);

        return (classifiedRuleLists != null && classifiedRuleLists.size() > 0);
    }

    /**
     * Runs under syncLock, the lock the limit setters take for their writes.
     */
    public static boolean isWifiRuleBlocked(int ruleId) {
        synchronized (syncLock) {
            return setFlagBits(safeModePolicyKey, ruleId);
        }
    }

    /**
     * Deletes rows whose package_name equals item.getPath() and whose app_type equals
     * item.getRetryCount() as text. A null item, an empty path or a count of 0 or less returns
     * false without querying. Returns true only when a row was deleted.
     */
    public static boolean deleteDisabledAppData(ContentsManagementService.DownloadInfo item) {
        if (item == null) {
            Log.e("MK_MobileKeeper", "deleteDisabledAppData failed : data is null");
            return false;
        } else if (TextUtils.isEmpty(item.getPath())) {
            Log.e("MK_MobileKeeper", "deleteDisabledAppData failed : PackageName is empty");
            return false;
        } else if (item.getRetryCount() <= 0) {
            Log.e("MK_MobileKeeper", "deleteDisabledAppData failed : ContentsType is empty");
            return false;
        }

        int deletedRows = JiranMDM.getAppContext().getContentResolver()
                .delete(
                        ContentsManagementService.DisabledAppsTable.CONTENT_URI,
                        "package_name = ? AND app_type = ?",
                        new String[]{
                                item.getPath(),
                                Integer.toString(item.getRetryCount())}
                );

        if (deletedRows > 0) {
            Log.d("MK_MobileKeeper", "deleteDisabledAppData (" + item.getPath() + "/" + item.getRetryCount() + ") Update success");
            return true;
        } else {
            Log.e("MK_MobileKeeper", "deleteDisabledAppData (" + item.getPath() + "/" + item.getRetryCount() + ") Update Failed");
            return false;
        }
    }

    public static int getWifiLimit() {
        return getIntPref(gpsPolicyKey);
    }

    public static String getSomeStoredKey() {
        return prefs.getString(locationAccessControlInoutDataKey, null);
    }

    public static boolean isRooted() {
        return prefs.getBoolean(rootedFlagKey, false);
    }

    public static int getCameraLimit() {
        return getIntPref(cameraLimitKey);
    }

    public static boolean isGooglePlayServicesAvailable() {
        return (com.google.android.gms.common.c_2.f(getAppContext()) == ConnectionResult.SUCCESS);
    }

    /**
     * On Android 10 and later, without owner rights or a supported vendor SDK, screen capture is
     * never reported as blocked.
     */
    public static boolean isScreenCaptureBlocked() {
        if (!JiranMDM4DOPO.isDeviceOwner() && !JiranMDM4DOPO.isProfileOwner() &&
                Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT &&
                !JiranMDM4Samsung.isContainerSupported() &&
                !JiranMDM4LG.isSupportedDevice())
            return false;

        // On a rooted device lacking usage-stats access, outside a profile owner, the lock/admin
        // state decides alone, whatever the stored policy.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT &&
                !JiranMDM4DOPO.isProfileOwner() &&
                !UsageStatsActivationInformView.hasUsageStatsPermission() &&
                isRootedDevice()) {
            return isLockedAndAdminActive();
        } else {
            return (isAppRestricted2(lockScreenCaptureKey)
                    && isLockedAndAdminActive());
        }
    }

    /**
     * isInteractive exists from API 20; older releases fall back to PowerManager.isScreenOn.
     */
    public static boolean isScreenOn() {
        if (Build.VERSION_CODES.KITKAT_WATCH <= Build.VERSION.SDK_INT)
            return isDeviceInteractive();
        else
            return powerManager.isScreenOn();
    }

    /**
     * Only entries whose isRequiresNetwork() is true are removed. getApplicationInfo serves as an
     * installed check: a missing package throws NameNotFoundException, is logged, and the loop
     * goes on. Samsung comes before LG and LG before device owner; with none of them nothing is
     * removed.
     */
    private static void deleteDisabledApps() {
        final ArrayList<ManagedAppItem> enabledApps = JiranMDM.getActiveEntries();

        PackageManager pm = getAppContext().getPackageManager();
        for (ManagedAppItem deactivatedApp : enabledApps) {
            if (!deactivatedApp.isRequiresNetwork())
                continue;

            try {
                String packageName = deactivatedApp.getPackageName();
                pm.getApplicationInfo(packageName, 0);
                boolean success = false;
                if (JiranMDM4Samsung.isContainerSupported()) {
                    success = JiranMDM4Samsung.uninstallApp(deactivatedApp.getPackageName(), false);
                } else if (JiranMDM4LG.isSupportedDevice()) {
                    // LG SDK 5.2 and later use removeApplication, older ones uninstallPackage.
                    if (JiranMDM4LG.MIN_VERSION_5_2 <= JiranMDM4LG.getSdkVersion())
                        success = JiranMDM4LG.removeApplication(deactivatedApp.getPackageName());
                    else
                        success = JiranMDM4LG.uninstallPackage(deactivatedApp.getPackageName());
                } else if (JiranMDM4DOPO.isDeviceOwner()) {
                    // Device-owner uninstall is only attempted from Android 6.0.
                    if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT)
                        success = JiranMDM4DOPO.uninstallApplication(deactivatedApp.getPackageName());
                }

                if (success)
                    Log.d("MK_MobileKeeper", "\"" + deactivatedApp.getPackageName() + "\" has been deleted");
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("MK_MobileKeeper", "\"" + deactivatedApp.getPackageName() + "\" is not found");
            }
        }

    }

    public static boolean saveScreenPolicy(boolean screenOn) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(hasUsageStatsSettingBeenSetKey, screenOn);
        return editor.commit();
    }

    /**
     * Unlike setWifiLimit, an unchanged value returns true.
     */
    public static boolean setScreenLimit(int value) {
        if (value == getScreenLimit())
            return true;

        synchronized (syncLock) {
            return saveIntPreference(appBlockKey, value);
        }
    }

    /**
     * Values outside 0..15 do not survive a round trip: 19 (0x13) is saved as 3 and read back as
     * 3.
     */
    public static boolean saveIntPreference(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();

        // Only the lower four bits are stored
        value = value & 0xF;
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * From Android 12 a PendingIntent must state its mutability, so FLAG_MUTABLE is added there.
     * Request code 0 with FLAG_UPDATE_CURRENT means calls with equal intents share one
     * PendingIntent, and the latest call replaces its extras.
     */
    public static void showFullScreenNotification(int messageId, String message, String channelId, Intent intent, boolean ongoing) {
        NotificationManager notificationManager = (NotificationManager)
                getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) {
            return;
        }

        Notification.Builder builder;
        // channelId is used as given. Unlike showNotification, there is no fallback for an empty
        // id.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            builder = new Notification.Builder(getAppContext(), channelId);
        } else {
            builder = new Notification.Builder(getAppContext());
        }

        int flags;
        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT)
            flags = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        else
            flags = PendingIntent.FLAG_UPDATE_CURRENT;

        PendingIntent pendingIntent = PendingIntent.getActivity(getAppContext(), 0, intent, flags);

        builder.setFullScreenIntent(pendingIntent, true);

        builder.setContentTitle(getAppContext().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .setSmallIcon(R.drawable.ic_stat_device_blocking)
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setContentText(message)
                .setTicker(message);

        notificationManager.notify(messageId, builder.build());
    }

    public static boolean isBluetoothRuleBlocked(int ruleId) {
        synchronized (syncLock) {
            return setFlagBits(lockScreenCaptureKey, ruleId);
        }
    }

    /**
     * The broadcast goes out only after the telephony call succeeded, since && skips it otherwise.
     */
    public static boolean endCallIfNeeded() {
        Log.d("MK_MobileKeeper", "==== End Call =====");
        return ((endCallViaTelephony() && sendCallEndBroadcast()));
    }

    /**
     * Returns -1 when READ_PHONE_STATE is not granted, which is distinct from the TelephonyManager
     * states 0 to 2. The exception is only printed, never thrown.
     */
    public static int getCurrentCallState() {
        int state = TelephonyManager.CALL_STATE_IDLE;
        TelephonyManager manager = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);

        if (o.a_2.a(getAppContext(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            SecurityException e = new SecurityException(
                    "getCurrentCallState: Permission denied, need android.permission.READ_PHONE_STATE");
            e.printStackTrace();

            return -1; //Call state unknown
        }

        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT)
            state = manager.getCallStateForSubscription();
        else
            state = manager.getCallState();

        return state;
    }

    public static String getStoredMeetPushValue() {
        return prefs.getString(callPolicyKey, null);
    }

    public static String getStoredAccountKey() {
        return prefs.getString(accountKey, null);
    }

    /**
     * Reloads lazily when nothing is cached. Null means the reload found no list, so callers must
     * check for it.
     */
    public static SparseArray<List<? super TypedContentItem>> getClassifiedRuleLists() {
        if (classifiedRuleLists == null || classifiedRuleLists.size() <= 0) {
            if (!reloadRuleLists()) {
                return null;
            }
        }
        return classifiedRuleLists;
    }

    /**
     * WifiConfiguration.SSID holds UTF-8 names inside double quotes, so "Office" is compared as
     * "\"Office\"". Returns -1 for an empty name, a missing location permission, no saved
     * networks, or no match.
     */
    @SuppressLint("WifiManagerLeak")
    public static int findWifiNetworkId(String ssid) {
        if (TextUtils.isEmpty(ssid))
            return -1;
        else {
            if (!ssid.startsWith("\""))
                ssid = "\"" + ssid;
            if (!ssid.endsWith("\""))
                ssid += "\"";
        }

        WifiManager wifi = (WifiManager) JiranMDM.appContext.getSystemService(Context.WIFI_SERVICE);
        if (o.a_2.a(getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return -1;
        }
        ArrayList<WifiConfiguration> configs = (ArrayList<WifiConfiguration>) wifi.getConfiguredNetworks();
        if (configs == null || configs.size() <= 0)
            return -1;

        for (WifiConfiguration config : configs) {
            if (config == null || config.SSID == null)
                continue;
            else if (config.SSID.equals(ssid))
                return config.networkId;
        }

        return -1;
    }

    /**
     * Returns the result of isAnyPackageBlocked2, so true means a package was judged blocked. Only
     * a cached entry with keyword "AGENT" limits the check to this package. Otherwise, including
     * for an empty name, every running app is checked.
     */
    public static boolean isPackageAllowed(String packageName) {
        List<String> packages = new ArrayList<>();
        ManagedAppItem managedAppItem = null;
        if (!TextUtils.isEmpty(packageName))
            managedAppItem = JiranMDM.getCachedEntry(packageName);

        if (managedAppItem != null && "AGENT".equals(managedAppItem.getKeyword()))
            packages.add(packageName);
        else
            packages = MDMSupportService.getRunningAppList();

        return isAnyPackageBlocked2(packages);
    }

    /**
     * Same lookup as getBlockedAppLimit but returns the installed count. Here too, 0 covers empty
     * and unknown names.
     */
    public static int getBlockedAppValue(String pkgName) {
        if (TextUtils.isEmpty(pkgName))
            return 0;

        HashMap<String, ManagedAppItem> cachedEntries = getManagedAppMap();
        if (cachedEntries != null && cachedEntries.size() > 0) {
            if (cachedEntries.containsKey(pkgName)) {
                return cachedEntries.get(pkgName).getInstalledCount();
            }
        }

        return 0;
    }

    public static boolean removeRuleByName(List<AppContentItem> items, String packageName) {
        return removeMatchingRules(items, packageName, 0);
    }

    /**
     * getApInOutList() must not return null. An empty list leaves an empty, non-null map and
     * returns false. Otherwise the map is replaced by a new one, and entries sharing a BSSID keep
     * only the last.
     */
    public static synchronized boolean refreshApInOutMap() {
        ArrayList<ApInOutData> apInOuts = getApInOutList();
        if (apInOuts.size() <= 0) {
            if (apInOutByBssid != null)
                apInOutByBssid.clear();
            else
                apInOutByBssid = new HashMap<>();

            return false;
        }

        if (apInOutByBssid != null)
            apInOutByBssid = null;

        apInOutByBssid = new HashMap<String, ApInOutData>();
        for (ApInOutData apInOut : apInOuts) {
            String bssid = apInOut.getBssid();
            apInOutByBssid.put(bssid, apInOut);
        }

        return (apInOutByBssid != null && apInOutByBssid.size() > 0);
    }

    public static boolean setCameraLimit(int value) {
        if (value == getIntPref(bluetoothSettingKey))
            return false;

        synchronized (syncLock) {
            return saveIntPreference(bluetoothSettingKey, value);
        }
    }

    public static boolean saveUserLimit(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(cameraPolicyKey, value);
        return editor.commit();
    }

    /**
     * On Android 8.0 and later an empty channel falls back to getNotificationChannelId2(). An
     * empty title falls back to the app name, and a null intent leaves the notification without a
     * tap action.
     */
    public static void showNotification(
            int notificationId, String channelId,
            String title, String message, PendingIntent intent,
            int iconResourceId, boolean ongoing
    ) {
        NotificationManager notificationManager = (NotificationManager)
                getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) {
            return;
        }

        Notification.Builder builder;
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            if (TextUtils.isEmpty(channelId))
                channelId = getNotificationChannelId2();
            builder = new Notification.Builder(getAppContext(), channelId);
        } else {
            builder = new Notification.Builder(getAppContext());
        }

        if (TextUtils.isEmpty(title))
            title = getAppContext().getString(R.string.app_name);
        builder.setContentTitle(title);

        if (intent != null)
            builder.setContentIntent(intent);

        try {
            // Loading the drawable throws when the icon resource does not exist
            if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT)
                getAppContext().getResources().getDrawable(iconResourceId, getAppContext().getTheme());
            else
                getAppContext().getResources().getDrawable(iconResourceId);

            builder.setSmallIcon(iconResourceId);
        } catch (Resources.NotFoundException e) {
            builder.setSmallIcon(R.drawable.ic_stat_no_device_blocking);
        }

        builder.setOngoing(ongoing)
                .setContentText(message)
                .setTicker(message);

        notificationManager.notify(notificationId, builder.build());
    }

    public static boolean isVoiceRuleBlocked(int ruleId) {
        synchronized (syncLock) {
            return setFlagBits(voicePolicyKey, ruleId);
        }
    }

    /**
     * Reaches the hidden getITelephony method by reflection. Any of the listed failures is printed
     * and yields false.
     */
    private static boolean endCallViaTelephony() {
        TelephonyManager tm = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            ITelephony telephonyService = (ITelephony) m.invoke(tm); // Get the internal ITelephony object
            telephonyService.endCall(); // Ends call by com.android.internal.telephony.ITelephony interface
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Each value is "true" or "false", the negation of the block check beside it; only
     * useBluetoothEnforce is not negated. A profile owner gets the container keys alone, and other
     * modes get the device keys. Both sets sit under the single key "DeviceRestriction".
     */
    public static HashMap<String, HashMap<String, String>> getDeviceRestrictionMap() {
        HashMap<String, HashMap<String, String>> cachedItem = new HashMap<>();
        HashMap<String, String> cachedPolicies = new HashMap<>();

        if (JiranMDM4DOPO.isProfileOwner()) {
            cachedPolicies.put("allowCamera4Container", Boolean.toString(!isCameraBlocked()));
            cachedPolicies.put("allowScreenCapture4Container", Boolean.toString(!isScreenCaptureBlocked()));
            cachedPolicies.put("allowBluetoothSharing4Container", Boolean.toString(!isBluetoothBlocked()));
            cachedPolicies.put("allowCrossProfileCopyPaste4Container", Boolean.toString(!isGpsPolicyActive()));
            cachedPolicies.put("allowInstallApps4Container", Boolean.toString(!isAppInstallBlocked()));
            cachedPolicies.put("allowInstallUnknownResource4Container", Boolean.toString(!isUnknownSourceBlocked()));
            cachedPolicies.put("allowShareLocation4Container", Boolean.toString(!isStorageBlocked()));
            cachedPolicies.put("allowUninstallApps4Container", Boolean.toString(!isRestrictionActive()));
            cachedPolicies.put("allowVoiceRecord4Container", Boolean.toString(!isVoiceRecordBlocked()));
        } else {
            cachedPolicies.put("allow3GData", Boolean.toString(!isMobileDataBlocked()));
            cachedPolicies.put("allowBluetooth", Boolean.toString(!isBluetoothBlocked()));
            cachedPolicies.put("allowCamera", Boolean.toString(!isCameraBlocked()));
            cachedPolicies.put("allowChangeUSIM", Boolean.toString(!isChangeUsimBlocked()));
            cachedPolicies.put("allowExtendMemory", Boolean.toString(!isProfileActive()));
            cachedPolicies.put("allowHotspot", Boolean.toString(!isHotspotBlocked()));
            cachedPolicies.put("allowNFC", Boolean.toString(!isNfcBlocked()));
            cachedPolicies.put("allowScreenShot", Boolean.toString(!isScreenCaptureBlocked()));
            cachedPolicies.put("allowSelfRemoveMK", Boolean.toString(!isSelfRemoveBlocked()));
            cachedPolicies.put("allowUnknownResourceInstall", Boolean.toString(!isUnknownSourceBlocked()));
            cachedPolicies.put("allowUseUSBDebugging", Boolean.toString(!isUsbDebuggingBlocked()));
            cachedPolicies.put("allowUseUSBMTP", Boolean.toString(!isCameraDisabled()));
            cachedPolicies.put("allowUseUSBOTG", Boolean.toString(!isUsbOtgBlocked()));
            cachedPolicies.put("allowUseUSBStorage", Boolean.toString(!isUsbStorageBlocked()));
            cachedPolicies.put("allowVoiceRecord", Boolean.toString(!isVoiceRecordBlocked()));
            cachedPolicies.put("allowWiFi", Boolean.toString(!isGpsBlocked()));
            cachedPolicies.put("allowWiFiDirect", Boolean.toString(!isCameraAllowed()));
            cachedPolicies.put("allowFactoryReset", Boolean.toString(!isVpnBlocked()));
            cachedPolicies.put("allowSafari", Boolean.toString(!isDeviceLockAllowed()));
            cachedPolicies.put("allowOSUpdate", Boolean.toString(!isOsUpdateBlocked()));
            cachedPolicies.put("ratingApps", Boolean.toString(!isBlockedOnDevice()));
            cachedPolicies.put("allowUserApp", Boolean.toString(!isUserAppBlocked()));
            cachedPolicies.put("allowAppInstallation", Boolean.toString(!isAppInstallationBlocked()));
            cachedPolicies.put("allowAppRemoval", Boolean.toString(!isRestrictionActive()));
            cachedPolicies.put("allowAndroidAppInstallation", Boolean.toString(!isAppInstallBlocked()));
            cachedPolicies.put("allowSetting", Boolean.toString(!isSettingBlocked()));
            cachedPolicies.put("allowGPS", Boolean.toString(!isStorageBlocked()));
            cachedPolicies.put("allowAirplane", Boolean.toString(!isAirplaneModeBlocked()));
            cachedPolicies.put("allowGoogleBackup", Boolean.toString(!isGoogleBackupBlocked()));
            cachedPolicies.put("allowDateTimeChange", Boolean.toString(!isMicrophoneAllowed()));
            cachedPolicies.put("allowAccountAdd", Boolean.toString(!isAccountAddBlocked()));
            cachedPolicies.put("allowClipboard", Boolean.toString(!isClipboardBlocked()));
            cachedPolicies.put("allowSafeMode", Boolean.toString(!isSafeModeBlocked()));
            cachedPolicies.put("allowMultipleUsers", Boolean.toString(!isMultipleUsersBlocked()));
            cachedPolicies.put("allowSystemApp", Boolean.toString(!isSystemAppBlocked()));
            cachedPolicies.put("allowURL", Boolean.toString(!isAppBlockEnabled()));
            cachedPolicies.put("allowIncomingCall", Boolean.toString(!isIncomingCallBlocked()));
            cachedPolicies.put("allowOutgoingCall", Boolean.toString(!isOutgoingCallBlocked()));
            cachedPolicies.put("useBluetoothEnforce", Boolean.toString(isKioskMode()));
        }

        cachedItem.put("DeviceRestriction", cachedPolicies);

        return cachedItem;
    }

    public static String getStoredPerfKey() {
        return prefs.getString("perf_meet_push_key_value", null);
    }

    public static String getStoredUserKey() {
        return prefs.getString(browserAllowKey, null);
    }

    /**
     * Returns the first blocked-app entry with this package name. Returns null for an empty name
     * or no match.
     */
    public static AppContentItem findRuleByName(String ruleName) {
        if (TextUtils.isEmpty(ruleName))
            return null;

        for (AppContentItem item : getBlockedAppList()) {
            if (ruleName.equals(item.getPackageName()))
                return item;
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public static boolean isDeviceInteractive() {
        return powerManager.isInteractive();
    }

    /**
     * Returns true as soon as one package counts as blocked. A package counts when its stored
     * value is negative, or when it is 0 while screen capture is blocked. Packages missing from
     * the managed map read as 0.
     */
    public static boolean isAnyPackageBlocked2(List<String> pkgs) {
        final int buildSdk = Build.VERSION.SDK_INT;
        // On Android 10 and later, without device or profile owner rights or a supported vendor
        // SDK, nothing is reported as blocked.
        if (Build.VERSION_CODES.Q <= buildSdk) {
            if (!JiranMDM4DOPO.isProfileOwner() && !JiranMDM4DOPO.isDeviceOwner() &&
                    !JiranMDM4Samsung.isContainerSupported() &&
                    !JiranMDM4LG.isSupportedDevice()) {
                return false;
            }
        }

        // On a rooted device lacking usage-stats access, outside a profile owner, the per-package
        // check is skipped and the lock/admin state decides.
        if (Build.VERSION_CODES.LOLLIPOP <= buildSdk &&
                !JiranMDM4DOPO.isProfileOwner() &&
                !UsageStatsActivationInformView.hasUsageStatsPermission() &&
                isRootedDevice()) {
            return isLockedAndAdminActive();
        } else {
            boolean screenCaptureBlocked = isScreenCaptureBlocked();
            // With isFlagSet() true, or a null or empty list, no package is checked and the
            // screen-capture result alone decides.
            if (!isFlagSet() && pkgs != null && pkgs.size() > 0) {
                for (String targetPackageName : pkgs) {
                    boolean isKnoxManaged = false;

                    // For this package the check also looks at the entry just below the top of
                    // cacheStack, which needs at least two entries. A negative value there marks
                    // it as blocked too.
                    if ("com.samsung.android.service.aircommand".equals(targetPackageName)
                            && cacheStack != null && 1 < cacheStack.size()) {
                        String tempPackageName = getPendingItem(cacheStack.size() - 2);
                        if (getBlockedAppValue(tempPackageName) < 0)
                            isKnoxManaged = true;
                    }

                    int value = getBlockedAppValue(targetPackageName);
                    if (!isKnoxManaged && value >= 0 && (value != 0 || !screenCaptureBlocked))
                        continue;
                    else
                        return true;
                }

                return false;
            }

            return screenCaptureBlocked;
        }
    }

    public static boolean isStoredFlagSet() {
        return prefs.getBoolean(sendingStatusKey, false);
    }

    /**
     * Removes every item whose package name equals ruleName. With ruleType above 0 only items
     * whose content type also matches are removed; with 0 or less the type is ignored. For [A/1,
     * A/2, B] with "A" and type 2, only A/2 goes and true is returned. A null list or an empty
     * name returns false without touching the list. The list is changed in place, so it must be
     * modifiable.
     */
    public static boolean removeMatchingRules(List<AppContentItem> items, String ruleName, int ruleType) {
        if (items == null || TextUtils.isEmpty(ruleName))
            return false;

        boolean itemRemoved = false;
        // Advance the index only when the item stays. A removal shifts the next item into slot i,
        // so stepping on would skip it.
        for (int i = 0; i < items.size(); ) {
            BaseContentItem item = items.get(i);
            if (ruleName.equals(item.getPackageName())) {
                if (ruleType > 0) {
                    if (ruleType != item.getContentType()) {
                        i++;
                        continue;
                    }
                    items.remove(i);
                } else {
                    items.remove(i);
                }

                itemRemoved = true;
            } else {
                i++;
            }
        }

        return itemRemoved;
    }

}
