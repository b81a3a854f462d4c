package com.dalrovio.mdm;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import com.dalrovio.library.MDMSupportService;
import com.dalrovio.mdm.Services.ContentsManagementService;
import com.dalrovio.mdm.Services.ReportACInfoService;
import com.dalrovio.mdm.Utils.DatabaseContract;

import json.JsonConverter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.contents.ContentsAdapter;

/**
 * Application subclass that exposes device state through static accessors, mostly backed by the
 * shared preferences in prefs. The accessors use prefs and the key fields with no null check, so
 * they must be assigned before any of these methods is called.
 */
public class JiranMDM extends Application
{
    public static String wifiPolicyKey;
    private static String serverAddressKey;
    private static String inSecurityApZoneKey;
    public static String cameraPolicyKey;
    private static String lastTimestampKey;
    public static String bluetoothPolicyKey;
    private static String deviceModelKey;
    public static String gateFlagKey;
    public static String usbModeKey;
    private static String serverHostKey;
    public static String usbFlagKey;
    private static String serverPortKey;
    private static String registrationIdKey;
    private static String pushTokenKey;
    public static String tetheringPolicyKey;
    private static String dataStateKey;
    public static String wifiModeKey;
    private static String airplanePolicyKey;
    private static String bluetoothModeKey;
    public static String networkFlagKey;
    private static String apRescanTimeKey;
    private static String lastErrorKey;
    private static String appGatheringPolicyKey;
    private static String bluetoothStateKey;
    public static String screenCapturePolicyKey;
    private static String appListKey;
    private static String callPolicyKey;
    private static String afterInstalledApplyItemKey;
    private static String deviceInfoKey;
    private static String bleInOutStatusKey;
    private static String containerIdKey;
    private static String codeKey;
    private static String alertOnKey;
    private static String emergencyMessageKey;
    private static String emergencyCallNumberKey;
    private static String tertiaryFlagKey;
    private static String appStoreApplicationKey;
    private static String appStorePackageNameListKey;
    private static String bleFirewallRuleListKey;
    private static String callFirewallRuleListKey;
    private static String firewallNotificationMessageKey;
    private static String btFirewallRuleListKey;
    private static String btBlockKey;
    private static String nfcBlockKey;
    private static String cacheLimitKey;
    private static String kioskModeKey;
    private static String completeGetCommandKey;
    private static String abnormalReportedKey;
    private static String securityLevelKey;
    private static String adminNameKey;
    public static String microphoneFlagKey;
    public static String gpsModeKey;
    private static String inSecurityZoneKey;
    private static String passwordRetryKey;
    private static String wipeLockKey;
    public static String cameraStateKey;
    private static String macAddressKey;
    public static String bluetoothFlagKey;
    private static String lastIntSettingKey;
    private static String imeiKey;
    public static String locationRestrictionKey;
    private static String installedAppListKey;
    private static String encryptionEnabledKey;
    private static String wipeEnabledKey;
    private static String phoneNumberKey;
    public static String nfcFlagKey;
    private static String emailKey;
    public static String gpsRestrictionKey;
    private static String deviceNameKey;
    public static String appRunRestrictionKey;
    public static String agentPackageKey;
    private static String usageStatsSetKey;
    public static String bluetoothRestrictionKey;
    protected static SharedPreferences prefs;
    private static String lastSyncedKey;
    public static String cameraFlagKey;
    private static String agentVersionKey;
    private static String passwordBlockKey;
    public static String alertPolicyKey;
    private static Context appContext = null;
    /**
     * Writers that must not interleave, such as the flag setters and the admin, password and
     * version setters, take this lock. Reads and several plain setters (push token, server
     * address, status strings) do not take it.
     */
    public static final Object syncLock = new Object();
    private static HashMap<String, ContentsAdapter.ManagedAppItem> appPolicyMap = null;
    private static SparseArray<List<? super ContentsAdapter.TypedContentItem>> pendingActions = null;
    private static String apInOutDataKey = null;
    private static String manualInOutDataKey = null;
    private static String otpInOutDataKey = null;
    private static String locationInOutStatusKey = null;
    private static String apInOutStatusKey = null;
    private static String manualInOutStatusKey = null;
    private static String adminBlockKey = null;
    private static boolean authGate = false;
    private static String accessControlTokenKey = null;
    private static String appBlockKey = null;
    private static String cameraBlockKey = null;
    private static String bypassRestrictionKey = null;
    private static String lockFileExplorerKey = null;
    private static String cameraAllowKey = null;
    private static String nfcModeKey = null;
    private static String wifiRestrictionKey = null;
    private static String bleBlockKey = null;
    public static String screenLockEnabledKey = null;
    private static String currentPackageKey = null;

    /**
     * Empty arguments are only logged and the query still runs. A null cursor, a missing column or
     * any other exception returns null, as does a query with no match. Only the first matching row
     * is read.
     */
    public static ContentsManagementService.DisabledAppInfo getDisabledAppInfo(String packageName, int contentsType) {
        if (TextUtils.isEmpty(packageName)) {
            Log.e("MK_MobileKeeper", "getDisabledAppInfo failed : packageName is empty");
        }
        if (contentsType <= 0) {
            Log.e("MK_MobileKeeper", "getDisabledAppInfo failed : contentsType is empty");
        }
        ContentResolver contentResolver = getAppContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ContentsManagementService.DisabledAppTable.CONTENT_URI, null,
                    "package_name = ? AND app_type = ?", new String[]{packageName, Integer.toString(contentsType)},
                    null);
            if (!cursor.moveToNext()) {
                return null;
            }
            ContentsManagementService.DisabledAppInfo info = new ContentsManagementService.DisabledAppInfo();
            info.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
            info.setAppType(cursor.getInt(cursor.getColumnIndex("app_type")));
            info.setUseDisabled(cursor.getInt(cursor.getColumnIndex("use_disabled")));
            info.setInstallDisabled(cursor.getInt(cursor.getColumnIndex("install_disabled")));
            info.setUpdated(cursor.getLong(cursor.getColumnIndex("updated")));
            info.setInserted(cursor.getLong(cursor.getColumnIndex("inserted")));
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static int getWifiPolicy() {
        return getAuthFlagValue(wifiPolicyKey);
    }

    public static String getImei() {
        return prefs.getString(imeiKey, null);
    }

    /**
     * The first applied entry for the package decides the result. Mode 1 allows it only inside the
     * security zone, mode 2 only outside it, and any other mode always allows it. With no matching
     * applied entry the app is not allowed.
     */
    public static boolean isZoneAppAllowed(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        SparseArray array = getAppPolicies();
        // policies for zone-dependent apps are stored under type 256
        if (array != null && array.get(256) != null) {
            for (ContentsAdapter.AppContentItem item : (List<ContentsAdapter.AppContentItem>) array.get(256)) {
                if (!packageName.equals(item.getPackageName()) || !item.isApplied()) {
                    continue;
                }
                if (1 == item.getApplyMode()) {
                    return isInsideSecurityZone();
                }
                if (2 == item.getApplyMode()) {
                    return !isInsideSecurityZone();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Only an "AGENT" managed app is checked on its own. Any other name, including an empty or
     * unmanaged one, checks the whole managed package list instead. The answer can therefore
     * depend on packages other than the one passed.
     */
    public static boolean isInstallRestrictedFor(String packageName) {
        ArrayList<String> list = new ArrayList<>();
        ContentsAdapter.ManagedAppItem app;
        if (!TextUtils.isEmpty(packageName)) {
            app = getManagedApp(packageName);
        } else {
            app = null;
        }
        if (app != null && "AGENT".equals(app.getInstallType())) {
            list.add(packageName);
        } else {
            list = MDMSupportService.getManagedPackages();
        }
        return isInstallRestrictedForAny(list);
    }

    /**
     * Both the Wi-Fi restriction and the locked-with-active-admin state must hold.
     */
    public static boolean isWifiLocked() {
        return isAppRestricted2(wifiRestrictionKey) && isLockedAndAdminActive();
    }

    public static boolean isBit5Set() {
        return (getOptionFlags() & 0x20) == 32;
    }

    /**
     * A null value also marks the status "EMPTY". Storing a null string removes the key, so
     * getApInOutData then returns null. The status and the data are committed separately, so the
     * pair is not written atomically.
     */
    public static boolean setApInOutData(ReportACInfoService.ApInOutData data) {
        if (data == null) {
            setApInOutStatus("EMPTY");
        }
        String json = data != null ? new JsonConverter().toJson(data) : null;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(apInOutDataKey, json);
        return editor.commit();
    }

    public static boolean setLocationInOutStatus(String status) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(locationInOutStatusKey, status);
        return editor.commit();
    }

    /**
     * Same null handling as setApInOutData. A null value removes the stored JSON and sets the
     * manual status to "EMPTY".
     */
    public static boolean setManualInOutData(ReportACInfoService.ManualInOutData data) {
        if (data == null) {
            setManualInOutStatus("EMPTY");
        }
        String json = data != null ? new JsonConverter().toJson(data) : null;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(manualInOutDataKey, json);
        return editor.commit();
    }

    public static boolean setAdminName(String name) {
        synchronized (syncLock) {
        SharedPreferences.Editor editor = prefs.edit();
        // A null or empty name is stored as "None", so the getter never sees an empty name from
        // this setter.
        editor.putString(adminNameKey, TextUtils.isEmpty(name) ? "None" : name);
        return editor.commit();
    }
    }

    public static boolean setGateFlag(int value) {
        synchronized (syncLock) {
        return setFlagBits(gateFlagKey, value);
    }
    }

    /**
     * Only items with install state 1 and a single-bit app type (1, 2, 4 or 8) are kept. A
     * combined type such as 3 is excluded. Returns an empty list, never null, when no policy map
     * is stored.
     */
    public static ArrayList<ContentsAdapter.ManagedAppItem> getActiveManagedApps() {
        ArrayList<ContentsAdapter.ManagedAppItem> list = new ArrayList<>();
        HashMap<String, ContentsAdapter.ManagedAppItem> map = getAppPolicyMap();
        if (map != null && map.size() > 0) {
            for (String key : map.keySet()) {
                ContentsAdapter.ManagedAppItem item = map.get(key);
                if (item.getInstallState() == 1 && (item.getAppType() == 1 || item.getAppType() == 2
                        || item.getAppType() == 4 || item.getAppType() == 8)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Lists other installed apps that carry at least one restriction, plus managed apps if
     * requested. Unrestricted apps are left out. This agent's own package is always skipped.
     */
    private static List<ContentsAdapter.AppContentItem> collectInstalledApps(boolean includeRestrictedDetails) {
        ArrayList<ContentsAdapter.AppContentItem> apps = new ArrayList<>();
        PackageManager pm = appContext.getPackageManager();

        List<String> blockedList = null;

        // The blocked list is fetched once before the loop rather than once per package. It stays
        // null below API level 11 or without container support.
        if (JiranMDM4Samsung.isContainerSupported() && 11 <= JiranMDM4Samsung.getApiLevel())
            blockedList = JiranMDM4Samsung.getPreventStartBlackList();

        for (ApplicationInfo pkgObj: pm.getInstalledApplications(0)) {
            if (!getAppContext().getPackageName().equals(pkgObj.packageName)) {
                boolean isEnabled = false;
                ContentsAdapter.AppContentItem appObj = new ContentsAdapter.AppContentItem();

                appObj.setPackageName(pkgObj.packageName);

                // Only one vendor path applies per device. Device or profile owner is checked
                // first, then the Samsung container, then LG.
                if (JiranMDM4DOPO.isDeviceOwner() || JiranMDM4DOPO.isProfileOwner()) {
                    if (JiranMDM4DOPO.isApplicationHidden(pkgObj.packageName)) {
                        appObj.addAppFlags(1);
                        appObj.setHidden(true);
                        isEnabled = true;
                    }

                    if (JiranMDM4DOPO.isUninstallBlocked(pkgObj.packageName)) {
                        appObj.setLocked(true);
                        isEnabled = true;
                    }
                } else if (JiranMDM4Samsung.isContainerSupported()) {
                    if (11 <= JiranMDM4Samsung.getApiLevel() && null != blockedList && blockedList.contains(pkgObj.packageName)) {
                        appObj.addAppFlags(1);
                        appObj.setHidden(true);
                        isEnabled = true;
                    }

                    if (!JiranMDM4Samsung.isAppEnabled(pkgObj.packageName)) {
                        // In this case the package is skipped entirely, even if the blocked-list
                        // check above had already flagged it.
                        if (isPackageAllowed3Check() && "com.wssyncmldm".equals(pkgObj.packageName))
                            continue;
                        appObj.addAppFlags(1);
                        appObj.setHidden(true);
                        isEnabled = true;
                    }

                    if (!JiranMDM4Samsung.isAppInstallPermitted(pkgObj.packageName)) {
                        appObj.addAppFlags(2);
                        isEnabled = true;
                    }

                    if (!JiranMDM4Samsung.isUninstallationEnabled(pkgObj.packageName)) {
                        appObj.setLocked(true);
                        isEnabled = true;
                    }
                } else if (JiranMDM4LG.isSupportedDevice()) {
                    if (!JiranMDM4LG.isPackageBlocked(pkgObj.packageName)) {
                        appObj.addAppFlags(1);
                        appObj.setHidden(true);
                        isEnabled = true;
                    }

                    if (!JiranMDM4LG.isPackageDisabled(pkgObj.packageName)) {
                        appObj.addAppFlags(2);
                        isEnabled = true;
                    }

                    if (!JiranMDM4LG.isPackageAllowed3(pkgObj.packageName)) {
                        appObj.setLocked(true);
                        isEnabled = true;
                    }
                }

                if (isEnabled)
                    apps.add(appObj);
            }
        }

        // Managed apps are appended only when no collected app has the same package name, so each
        // name appears at most once.
        if (includeRestrictedDetails) {
            List<ContentsAdapter.AppContentItem> managedApps = getManagedAppList();
            for (ContentsAdapter.AppContentItem ma : managedApps) {
                if (null == findItemByName(apps, ma.getPackageName()))
                    apps.add(ma);
            }
        }

        return apps;
    }

    /**
     * Keeps only the digit characters of mixed text, for example "a1-b23" gives 123 and "x007"
     * gives 7. Long.parseLong throws if more than 19 digits remain. A null text throws in
     * isDigitsOnly.
     */
    public static long extractDigits(String text) {
        if (!TextUtils.isDigitsOnly(text)) {
            String digits = "";
            for (int i = 0; i < text.length(); i++) {
                if (Character.isDigit(text.charAt(i))) {
                    digits = digits + text.charAt(i);
                }
            }
            if (!TextUtils.isEmpty(digits)) {
                return Long.parseLong(digits);
            }
        }
        return 0L;
    }

    public static String getMacAddress() {
        return prefs.getString(macAddressKey, null);
    }

    /**
     * Only _id is projected because just the row count is needed. A null cursor counts as an empty
     * queue.
     */
    public static boolean hasQueuedItems() {
        Cursor cursor = null;
        try {
            cursor = getAppContext().getContentResolver()
                    .query(DatabaseContract.QueueTable.CONTENT_URI, new String[]{"_id"}, null, null, null);
            if (cursor == null) {
                return false;
            }
            return cursor.getCount() != 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns true as soon as one package has a negative install state, or has state 0 while
     * install is locked or blocked. Other states are skipped. Example: states [2, 0] with the lock
     * off give false, and the same states with the lock on give true.
     */
    public static boolean isInstallRestrictedForAny(List<String> packageNames) {
        boolean installLocked = isAppInstallLocked();
        boolean installBlocked = isAppInstallBlocked();
        boolean exempt = isPolicyExempt();
        // An exempt device, or a null or empty list, does not give false. It falls back to the
        // global lock and block flags.
        if (!exempt && packageNames != null && packageNames.size() > 0) {
            for (String packageName : packageNames) {
                int state = getInstallState(packageName);
                if (state >= 0 && (state != 0 || !installLocked && !installBlocked)) {
                    continue;
                }
                return true;
            }
            return false;
        }
        return installLocked || installBlocked;
    }

    public static boolean isGpsLocked() {
        return isAppRestricted2(gpsRestrictionKey) && isLockedAndAdminActive();
    }

    public static boolean isKioskMode() {
        return prefs.getBoolean(kioskModeKey, false);
    }

    public static boolean setApInOutStatus(String status) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(apInOutStatusKey, status);
        return editor.commit();
    }

    /**
     * Returns true without writing when the mode is unchanged. This avoids a commit on repeated
     * calls.
     */
    public static boolean setGpsMode(int mode) {
        if (mode == getGpsMode()) {
            return true;
        }
        synchronized (syncLock) {
            return saveIntPreference(gpsModeKey, mode);
        }
    }

    public static boolean setManualInOutStatus(String status) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(manualInOutStatusKey, status);
        return editor.commit();
    }

    public static boolean setWipeLockUnlock(boolean enable) {
        synchronized (syncLock) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(wipeLockKey, enable);
            return editor.commit();
        }
    }

    public static boolean setUsbFlag(int onMask) {
        synchronized (syncLock) {
            return setFlagBits(usbFlagKey, onMask);
        }
    }

    public static int getTetheringPolicy() {
        return getAuthFlagValue(tetheringPolicyKey);
    }

    public static String getServerPort() {
        return prefs.getString(serverPortKey, null);
    }

    public static int getBluetoothPolicy() {
        return getAuthFlagValue(bluetoothPolicyKey);
    }

    public static boolean isWipeEnabled() {
        return prefs.getBoolean(wipeEnabledKey, false);
    }

    public static boolean isEncryptionEnabled() {
        return prefs.getBoolean(encryptionEnabledKey, false);
    }

    public static boolean isLocationLocked() {
        return isAppRestricted2(locationRestrictionKey) && isLockedAndAdminActive();
    }

    public static boolean isAppRunLocked() {
        return isAppRestricted2(appRunRestrictionKey) && isLockedAndAdminActive();
    }

    public static boolean isBit6Set() {
        return (getOptionFlags() & 0x40) == 64;
    }

    public static boolean setApRescanTime(int rescanTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(apRescanTimeKey, rescanTime);
        return editor.commit();
    }

    /**
     * Unlike setFlagBits, this replaces the whole stored value, so bits can be cleared here.
     */
    public static boolean setNetworkFlag(int onMask) {
        if (onMask == getNetworkFlagValue())
            return true;
        synchronized (syncLock) {
            return saveIntPreference(networkFlagKey, onMask);
        }
    }

    public static boolean setPushToken(String token) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(pushTokenKey, token);
        return editor.commit();
    }

    public static boolean savePasswordRetry(int retry) {
        synchronized (syncLock) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(passwordRetryKey, retry);
        return editor.commit();
    }
    }

    public static boolean setCameraFlag(int onMask) {
        synchronized (syncLock) {
            return setFlagBits(cameraFlagKey, onMask);
        }
    }

    public static ReportACInfoService.ApInOutData getApInOutData() {
        String string = prefs.getString(apInOutDataKey, null);
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        return new JsonConverter().fromJson(string, ReportACInfoService.ApInOutData.class);
    }

    public static String getServerHost() {
        return prefs.getString(serverHostKey, null);
    }

    public static ReportACInfoService.OTPInOutData getOtpInOutData() {
        String string = prefs.getString(otpInOutDataKey, null);
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        return new JsonConverter().fromJson(string, ReportACInfoService.OTPInOutData.class);
    }

    public static String getDeviceName() {
        return prefs.getString(deviceNameKey, null);
    }

    /**
     * Deactivates the device and requires setup again before clearing all access-control zone
     * state.
     */
    public static void resetDeviceState() {
        setActivated(false);
        setNeedsSetup(true);
        resetAccessControlState();
    }

    /**
     * Tests bit 1 of the stored value. For example, a value of 6 gives true and a value of 5 gives
     * false.
     */
    public static boolean isFlagBit1Set(String key) {
        return 2 == (getAuthFlagValue(key) & 2);
    }

    public static boolean isRunRestrictedFor(String packageName) {
        ArrayList<String> list = new ArrayList<>();
        ContentsAdapter.ManagedAppItem app;
        if (!TextUtils.isEmpty(packageName)) {
            app = getManagedApp(packageName);
        } else {
            app = null;
        }
        if (app != null && "AGENT".equals(app.getInstallType())) {
            list.add(packageName);
        } else {
            list = MDMSupportService.getManagedPackages();
        }
        return isRunRestrictedForAny(list);
    }

    /**
     * True if either kiosk form is active.
     */
    public static boolean isKioskActive() {
        return isKioskLauncherActive() || isKioskAppActive();
    }

    public static boolean setDeviceModel(String model) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(deviceModelKey, model);
        return editor.commit();
    }

    public static boolean setWifiMode(int mode) {
        if (mode == getWifiMode()) {
            return true;
        }
        synchronized (syncLock) {
            return saveIntPreference(wifiModeKey, mode);
        }
    }

    public static boolean setAccessControlToken(String token) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(accessControlTokenKey, token);
        return editor.commit();
    }

    public static boolean savePasswordBlock(String flag) {
        synchronized (syncLock) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(passwordBlockKey, flag);
        return editor.commit();
    }
    }

    public static boolean setNfcFlag(int onMask) {
        synchronized (syncLock) {
            return setFlagBits(nfcFlagKey, onMask);
        }
    }

    /**
     * The default matches the status that reset writes, so a missing key and a reset state read
     * the same.
     */
    public static String getApInOutStatus() {
        return prefs.getString(apInOutStatusKey, "EMPTY");
    }

    /**
     * Returns providers in the order network, then gps. The list is empty, not null, when neither
     * is enabled.
     */
    public static List<String> getEnabledLocationProviders() {
        ArrayList<String> list = new ArrayList<>();
        LocationManager locationManager = (LocationManager) getAppContext().getSystemService("location");
        if (locationManager.isProviderEnabled("network")) {
            list.add("network");
        }
        if (locationManager.isProviderEnabled("gps")) {
            list.add("gps");
        }
        return list;
    }

    public static String getRegistrationId() {
        return prefs.getString(registrationIdKey, null);
    }

    public static String getEmail() {
        return prefs.getString(emailKey, null);
    }

    /**
     * Each setter commits on its own, so a failure partway leaves some zones reset and others not.
     * The AP and manual statuses are set to "EMPTY" twice, because their data setters already do
     * it for null.
     */
    public static void resetAccessControlState() {
        setCellInOutStatus("EMPTY");
        setCellZoneEnabled(false);
        setCellControlActive(false);
        setCellInOutData(null);
        setCellCheckTime(0L);
        setApInOutData(null);
        setApInOutStatus("EMPTY");
        setApZoneEnabled(false);
        setBleInOutData(null);
        setBleInOutStatus("EMPTY");
        setBleThreshold(0);
        setLocationInOutData(null);
        setLocationInOutStatus("EMPTY");
        setLocationZoneEnabled(false);
        setNfcInOutStatus("EMPTY");
        setNfcInOutData(null);
        setOtpInOutStatus("EMPTY");
        setOtpInOutData(null);
        setManualInOutStatus("EMPTY");
        setManualInOutData(null);
        setGateZoneEnabled(false);
        setGateInOutData(null);
        setAccessControlActive(false);
        setAccessControlAlerted(false);
    }

    public static boolean isFeatureBit4Set() {
        return (getFeatureFlags() & 0x10) == 16;
    }

    /**
     * Same rule as isInstallRestrictedForAny, applied to run state and the run lock and block
     * flags.
     */
    public static boolean isRunRestrictedForAny(List<String> packageNames) {
        boolean runLocked = isAppRunLocked();
        boolean runBlocked = isAppRunBlocked();
        boolean exempt = isPolicyExempt();
        if (!exempt && packageNames != null && packageNames.size() > 0) {
            for (String packageName : packageNames) {
                int state = getRunState(packageName);
                if (state >= 0 && (state != 0 || !runLocked && !runBlocked)) {
                    continue;
                }
                return true;
            }
            return false;
        }
        return runLocked || runBlocked;
    }

    public static boolean isScreenLockEnabled() {
        return prefs.getBoolean(screenLockEnabledKey, false);
    }

    /**
     * Maps "Disabled" to 11 and "Only Enterprise" to 12. Any other name, including null, becomes
     * 13. The value is stored under appGatheringPolicyKey.
     */
    public static boolean savePasswordQuality(String passwordQualityName) {
        int passwordQuality = 13;
        if ("Disabled".equals(passwordQualityName))
            passwordQuality = 11;
        else if ("Only Enterprise".equals(passwordQualityName))
            passwordQuality = 12;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(appGatheringPolicyKey, passwordQuality);
        return editor.commit();
    }

    public static boolean setNfcMode(int nfcMode) {
        if (nfcMode == getNfcModeValue())
            return true;
        synchronized (syncLock) {
            return saveIntPreference(nfcModeKey, nfcMode);
        }
    }

    /**
     * Stored under a fixed literal key rather than one of the key fields.
     */
    public static boolean saveMeetPushKey(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("perf_meet_push_key_value", value);
        return editor.commit();
    }

    public static boolean setAgentVersion(String version) {
        synchronized (syncLock) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(agentVersionKey, version);
            return editor.commit();
        }
    }

    public static boolean setMicrophoneFlag(int onMask) {
        synchronized (syncLock) {
            return setFlagBits(microphoneFlagKey, onMask);
        }
    }

    public static int getApRescanTime() {
        return prefs.getInt(apRescanTimeKey, 0);
    }

    public static int getCameraPolicy() {
        return getAuthFlagValue(cameraPolicyKey);
    }

    public static int getScreenCapturePolicy() {
        return getAuthFlagValue(screenCapturePolicyKey);
    }

    public static String getPhoneNumber() {
        return prefs.getString(phoneNumberKey, null);
    }

    // Empties every table except Android's own metadata table
    public static void clearDatabase() {
        Cursor cursor = null;
        try {
            // A failed delete on one table is caught, so the remaining tables are still emptied.
            // If any table uses AUTOINCREMENT, sqlite_sequence is listed as a table too and gets
            // emptied, so ids restart.
            cursor = JiranMDMProvider.rawQuery("SELECT name FROM sqlite_master WHERE type = \"table\"");
            while (cursor != null && cursor.moveToNext()) {
                if ("android_metadata".equals(cursor.getString(0))) {
                    continue;
                }
                String sql = "DELETE FROM " + cursor.getString(0);
                try {
                    JiranMDMProvider.execSQL(sql);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Tests bit 0. For example, a value of 5 gives true and a value of 4 gives false.
     */
    public static boolean isFlagBit0Set(String key) {
        return 1 == (getAuthFlagValue(key) & 1);
    }

    public static boolean isBluetoothLocked() {
        return isAppRestricted2(bluetoothRestrictionKey) && isLockedAndAdminActive();
    }

    public static boolean isBit1Set() {
        return (getOptionFlags() & 2) == 2;
    }

    public static boolean setServerAddress(String address) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(serverAddressKey, address);
        return editor.commit();
    }

    public static boolean setUsbMode(int mode) {
        if (mode == getUsbMode()) {
            return true;
        }
        synchronized (syncLock) {
            return saveIntPreference(usbModeKey, mode);
        }
    }

    public static boolean saveSecurityLevel(int securityLevel) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(securityLevelKey, securityLevel);
        return editor.commit();
    }

    public static boolean setLastSyncedDate(String date) {
        synchronized (syncLock) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(lastSyncedKey, date);
            return editor.commit();
        }
    }

    // Merges the given bits into the stored mask; only the low four bits are kept
    public static boolean setFlagBits(String key, int mask) {
        int current = prefs.getInt(key, 0);
        SharedPreferences.Editor editor = prefs.edit();
        // When nothing is stored the result is mask & 0xf, which is the same as the OR branch with
        // current 0.
        if (current == 0) {
            editor.putInt(key, mask & 0xf);
        } else {
            editor.putInt(key, (mask | current) & 0xf);
        }
        return editor.commit();
    }

    public static String getDeviceModel() {
        return prefs.getString(deviceModelKey, null);
    }

    public static long getLastTimestamp() {
        return prefs.getLong(lastTimestampKey, 0L);
    }

    public static int getTertiaryFlagValue() {
        return getAuthFlagValue(tertiaryFlagKey);
    }

    public static boolean hasUsageStatsSettingBeenSet() {
        return prefs.getBoolean(usageStatsSetKey, false);
    }

    /**
     * Samsung container support takes precedence over LG. Devices with neither only get the camera
     * reset. The database is cleared as the final step.
     */
    public static void resetEverything()
    {
        clearLegacyState();

        if (JiranMDM4Samsung.isContainerSupported()) {
            JiranMDM4Samsung.syncPolicies(null);
            JiranMDM4Samsung.applyAdminLock(false);
        } else if (JiranMDM4LG.isSupportedDevice()) {
            JiranMDM4LG.applyPolicies(null);
            JiranMDM4LG.setMdmProtected(false);
        } else {
            applyCameraDisabled(false);
        }

        applyAppPolicy(true);
        clearDeviceFlags();
        clearDatabase();
    }

    /**
     * Tests bit 2. For example, a value of 5 gives true and a value of 3 gives false.
     */
    public static boolean isFlagBit2Set(String key) {
        return 4 == (getAuthFlagValue(key) & 4);
    }

}
