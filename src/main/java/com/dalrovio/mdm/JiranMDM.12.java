package com.dalrovio.mdm;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import com.dalrovio.library.MDMSupportService;
import com.dalrovio.mdm.Services.ContentsManagementService;
import com.dalrovio.mdm.Utils.Util;

import f0.a_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import app.contents.ContentsAdapter;

/**
 * Application subclass holding the agent's state in static fields. Every preference accessor
 * dereferences prefs, so prefs must be assigned before any of them runs.
 */
public class JiranMDM extends Application {
    public static String autoTimePolicyKey;
    public static String wifiPolicyKey;
    public static String usbDebugFlagsKey;
    private static String lastReportTimeKey;
    public static String encryptionPolicyKey;
    private static String lastHeartbeatTimeKey;
    public static String appHidePolicyKey;
    private static String accountIdKey;
    public static String appRunPolicyKey;
    public static String shareDataPolicyKey;
    public static String clipboardPolicyKey;
    private static String deviceStateKey;
    public static String recordingPolicyKey;
    private static String uninstallStateKey;
    private static String syncStatusKey;
    public static String tetheringPolicyKey;
    public static String sdCardFlagsKey;
    public static String smsFlagsKey;
    private static String lastCommandTimeKey;
    public static String passwordPolicyKey;
    private static String rootingStatusKey;
    public static String backupPolicyKey;
    private static String lockStateKey;
    private static String callFlagsKey;
    private static String passcodeFailCountKey;
    private static String bluetoothPolicyKey;
    private static String screenLockPolicyKey;
    private static String appListSentKey;
    private static String soundEnabledKey;
    private static String deviceNameKey;
    private static String phoneNumberKey;
    private static String modelNameKey;
    public static String nfcFlagsKey;
    public static String microphonePolicyKey;
    private static String firstEnrollKey;
    public static String policyVersionKey;
    private static String notificationEnabledKey;
    private static boolean debugMode;
    private static String osVersionKey;
    public static String roamingPolicyKey;
    protected static DevicePolicyManager devicePolicyManager;
    public static String mmsPolicyKey;
    private static String serialNumberKey;
    public static String imeiKey;
    private static String macAddressKey;
    public static String locationFlagsKey;
    private static String configStateKey;
    private static KeyguardManager keyguardManager;
    public static String usbPolicyKey;
    public static String agentVersionKey;
    private static String carrierKey;
    public static String hotspotPolicyKey;
    public static String packageNameKey;
    private static String lastErrorKey;
    public static String factoryResetPolicyKey;
    public static String[] requiredPermissions;
    private static String lockMessageKey;
    public static String wipePolicyKey;
    protected static SharedPreferences prefs;
    private static String lockPasswordKey;
    public static String gpsPolicyKey;
    private static String departmentKey;
    private static String groupIdKey;
    public static String infraredPolicyKey;
    private static String companyCodeKey;
    private static String emailKey;
    public static String browserPolicyKey;
    private static String deviceTokenKey;
    public static String storePolicyKey;
    public static String developerModePolicyKey;
    private static String languageKey;
    public static String airplaneModePolicyKey;
    private static int appVersionCode = 1;
    private static String appVersion = "1.0";
    private static Context appContext = null;
    protected static a_2 localBroadcastManager = null;
    private static boolean isTrackingEnabled = false;
    private static final Object codeLock = new Object();
    public static final Object syncLock = new Object();
    private static Stack<String> cacheStack = null;
    private static SparseArray<List<? super ContentsAdapter.TypedContentItem>> pendingActions = null;
    private static String cachedServerUrl = null;
    private static String cachedPushKey = null;
    private static String cachedDeviceId = null;
    private static String cachedAccountId = null;
    private static String lastAppListTimeKey = null;
    private static String cachedUserId = null;
    private static String appWhitelistPolicyKey = null;
    private static String vpnPolicyKey = null;
    private static String serverAddressKey = null;
    private static String userIdKey = null;
    private static String policyAppliedKey = null;
    public static String currentServerUrl = null;
    private static String cachedPolicyXml = null;
    public static String currentUserName = null;
    public static String currentPhoneNumber = null;
    public static String currentDeviceName = null;
    private static String savedVersionKey = null;
    private static String lastPolicyTimeKey = null;
    private static String lastLocationTimeKey = null;
    private static boolean isInitialized = false;

    public static boolean setLastPolicyTime(long time) {
        // commit() writes synchronously, and its return value reports whether the write reached
        // storage.
        SharedPreferences.Editor e = prefs.edit();
        e.putLong(lastPolicyTimeKey, time);
        return e.commit();
    }

    public static boolean addLocationFlag(int value) {
        // syncLock serializes this flag update with every other policy writer in this class.
        synchronized (syncLock) {
            return addPolicyFlag(locationFlagsKey, value);
        }
    }

    // Reads the push key published by the push agent's content provider
    public static boolean requestPushKey() {
        Uri uri = Uri.parse("content://push-provider.example/pushKey");
        Cursor cursor = getAppContext().getContentResolver().query(uri, null, null, null, null);
        boolean received = false;
        // Only the first row is read. True is returned only when a non-empty key was stored
        // through setPushKey.
        if (cursor != null && cursor.moveToNext()) {
            int result = cursor.getInt(cursor.getColumnIndex("RESULT"));
            String pushKey = cursor.getString(cursor.getColumnIndex("PUSH_KEY"));
            if (isDebugMode()) {
                // Only whether a key arrived is logged, so the key itself never reaches the log.
                Log.d("MK_MobileKeeper", "onRequestPushKey, ret : " + result + ", hasPushKey : " + !TextUtils.isEmpty(pushKey));
            }
            if (!TextUtils.isEmpty(pushKey)) {
                setPushKey(pushKey);
                received = true;
            }
        } else {
            Log.e("MK_MobileKeeper", "onRequestPushKey, cursor is null");
        }
        if (cursor != null) {
            cursor.close();
        }
        return received;
    }

    // Returns null when the query itself fails, a partial list when reading the rows fails
    public static List<? super ContentsAdapter.TypedContentItem> queryUrlContents(String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        List<Object> list = null;
        try {
            cursor = getAppContext().getContentResolver()
                    .query(ContentsManagementService.UrlBlockTable.CONTENT_URI, null, selection, selectionArgs, sortOrder);
            list = new ArrayList<>();
            // A null cursor yields an empty list rather than null. The content type is fixed at
            // 512 for URL entries, and view_app_store counts as true for any positive value.
            while (cursor != null && cursor.moveToNext()) {
                ContentsAdapter.UrlContentItem item = new ContentsAdapter.UrlContentItem();
                item.setDistType(cursor.getInt(cursor.getColumnIndex("dist_type")));
                item.setContentType(512);
                item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                item.setName(cursor.getString(cursor.getColumnIndex("name")));
                item.setBlockZone(cursor.getInt(cursor.getColumnIndex("block_zone")));
                item.setViewAppStore(cursor.getInt(cursor.getColumnIndex("view_app_store")) > 0);
                item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                list.add(item);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    public static int getScreenLockPolicy() {
        return getIntPreference(screenLockPolicyKey);
    }

    public static Stack<String> getCacheStack() {
        return cacheStack;
    }

    public static int getLockState() {
        // -1 means no lock state was ever stored.
        return prefs.getInt(lockStateKey, -1);
    }

    /**
     * Returns 0 for an empty name or an unmanaged package, and 0 defers to the global policy.
     */
    public static int getAppBluetoothPolicy(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        HashMap<String, ContentsAdapter.ManagedAppItem> map = getManagedAppMap();
        if (map != null && map.size() > 0 && map.containsKey(packageName)) {
            return map.get(packageName).getBluetoothPolicy();
        }
        return 0;
    }

    public static boolean isWifiBlocked() {
        return isPolicyEnabled(wifiPolicyKey) && isPolicyActive();
    }

    // An agent app is checked by itself, otherwise the packages reported by the support service
    public static boolean isScreenCaptureBlockedForApp(String packageName) {
        ArrayList<String> list = new ArrayList<>();
        ContentsAdapter.ManagedAppItem app;
        // An empty name or an unmanaged package falls back to the foreground packages reported by
        // the support service.
        if (!TextUtils.isEmpty(packageName)) {
            app = getManagedApp(packageName);
        } else {
            app = null;
        }
        if (app != null && "AGENT".equals(app.getAppType())) {
            list.add(packageName);
        } else {
            list = MDMSupportService.getForegroundPackages();
        }
        return isScreenCaptureBlockedForAny(list);
    }

    public static int getAppMicrophonePolicy(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        HashMap<String, ContentsAdapter.ManagedAppItem> map = getManagedAppMap();
        if (map != null && map.size() > 0 && map.containsKey(packageName)) {
            return map.get(packageName).getMicrophonePolicy();
        }
        return 0;
    }

    public static boolean setConfigState(int value) {
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(configStateKey, value);
        return e.commit();
    }

    public static boolean setScreenLockPolicy(int value) {
        // An unchanged value returns true without writing. Only an actual change takes syncLock.
        if (value == getScreenLockPolicy()) {
            return true;
        }
        synchronized (syncLock) {
            return putPolicyValue(screenLockPolicyKey, value);
        }
    }

    public static boolean setSyncStatus(int value) {
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(syncStatusKey, value);
        return e.commit();
    }

    public static boolean setLastReportTime(long time) {
        SharedPreferences.Editor e = prefs.edit();
        e.putLong(lastReportTimeKey, time);
        return e.commit();
    }

    public static boolean addNfcFlag(int value) {
        synchronized (syncLock) {
            return addPolicyFlag(nfcFlagsKey, value);
        }
    }

    // Stores a changed rooting state, applies the rooting action and reports the change
    public static void checkRootingStatus() {
        // Runs only for a registered device with a non-negative registration state and rooting
        // detection turned on.
        if (isRegistered() && getRegistrationState() >= 0 && isRootingDetectionEnabled()) {
            int rooted = Util.isRooted(getAppContext()) ? 1 : 0;
            String status;
            if (rooted == 1) {
                status = "Rooting";
            } else {
                status = "Normal";
            }
            // getRootingStatus defaults to -1, so the first check after install always differs
            // from 0 or 1. It stores the state, applies the action and broadcasts once.
            if (getRootingStatus() != rooted) {
                setRootingStatus(rooted);
                applyRootingAction(getRootingAction(), rooted == 1);
                Bundle bundle = new Bundle();
                bundle.putString("modifyType", "rootingStatus");
                bundle.putString("rootingStatus", status);
                getAppContext().sendBroadcast(buildRequestIntent(12).putExtra("type", 11).putExtra("modifyData", bundle));
                if (isSecurityReportEnabled()) {
                    // The security report is a separate broadcast (type 20), sent only when
                    // security reporting is enabled. The type 11 change notice always goes out.
                    getAppContext().sendBroadcast(buildRequestIntent(12).putExtra("type", 20).putExtra("securityType", "Rooting")
                            .putExtra("status", status));
                }
            }
        }
    }

    // Returns null when the query itself fails, a partial list when reading the rows fails
    public static List<? super ContentsAdapter.TypedContentItem> queryWifiContents(String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        List<Object> list = null;
        try {
            cursor = getAppContext().getContentResolver()
                    .query(ContentsManagementService.WifiBlockTable.CONTENT_URI, null, selection, selectionArgs, sortOrder);
            list = new ArrayList<>();
            // A null cursor yields an empty list rather than null. The content type is fixed at
            // 1024 for Wi-Fi entries, and view_app_store counts as true for any positive value.
            while (cursor != null && cursor.moveToNext()) {
                ContentsAdapter.WifiContentItem item = new ContentsAdapter.WifiContentItem();
                item.setDistType(cursor.getInt(cursor.getColumnIndex("dist_type")));
                item.setContentType(1024);
                item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                item.setName(cursor.getString(cursor.getColumnIndex("name")));
                item.setBlockZone(cursor.getInt(cursor.getColumnIndex("block_zone")));
                item.setViewAppStore(cursor.getInt(cursor.getColumnIndex("view_app_store")) > 0);
                item.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));
                item.setMac(cursor.getString(cursor.getColumnIndex("mac")));
                list.add(item);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    public static KeyguardManager getKeyguardManager() {
        return keyguardManager;
    }

    public static String getCachedEntry(int index) {
        Stack<String> stack = cacheStack;
        // Returns null when the stack was never set or the index is outside 0 to size-1, instead
        // of throwing.
        if (stack != null && index >= 0 && index < stack.size()) {
            return cacheStack.get(index);
        }
        return null;
    }

    public static int getAirplaneModePolicy() {
        return getIntPreference(airplaneModePolicyKey);
    }

    public static boolean isAppListSent() {
        return prefs.getBoolean(appListSentKey, false);
    }

    public static boolean isBluetoothBlocked() {
        return isPolicyEnabled(bluetoothPolicyKey) && isPolicyActive();
    }

    // A negative app value blocks, zero follows the global policy
    public static boolean isScreenCaptureBlockedForAny(List<String> list) {
        boolean blocked = isScreenCaptureBlocked();
        // An exemption, a null list or an empty list falls back to the global flag alone. A
        // non-empty list decides only by its own entries, so a global block is overridden when
        // every package has a positive value.
        if (!isPolicyExempt() && list != null && list.size() > 0) {
            for (String packageName : list) {
                int policy = getAppScreenCapturePolicy(packageName);
                // Continues only when this package does not force a block: a positive value allows
                // it even under a global block, and zero defers to the global flag. With the
                // global block on, packages [a=1, b=0] return true at b. With it off, [a=0, b=-1]
                // return true at b, and [a=0, b=1] return false.
                if (policy >= 0 && (policy != 0 || !blocked)) {
                    continue;
                }
                return true;
            }
            return false;
        }
        return blocked;
    }

    public static int getAppScreenCapturePolicy(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        HashMap<String, ContentsAdapter.ManagedAppItem> map = getManagedAppMap();
        if (map != null && map.size() > 0 && map.containsKey(packageName)) {
            return map.get(packageName).getScreenCapturePolicy();
        }
        return 0;
    }

    public static boolean setFirstEnroll(boolean enrolled) {
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(firstEnrollKey, enrolled);
        return e.commit();
    }

    public static boolean setPasswordPolicy(int value) {
        if (value == getPasswordPolicy()) {
            return true;
        }
        synchronized (syncLock) {
            return putPolicyValue(passwordPolicyKey, value);
        }
    }

    public static boolean setUninstallState(int value) {
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(uninstallStateKey, value);
        return e.commit();
    }

    public static boolean setLastLocationTime(long time) {
        SharedPreferences.Editor e = prefs.edit();
        e.putLong(lastLocationTimeKey, time);
        return e.commit();
    }

    public static boolean addSmsFlag(int value) {
        synchronized (syncLock) {
            return addPolicyFlag(smsFlagsKey, value);
        }
    }

    // Applies the configured actions for rooting, tampering and a missing SIM card
    public static void applySecurityViolations() {
        TelephonyManager telephonyManager = (TelephonyManager) getAppContext().getSystemService("phone");
        // An action of "None" disables the response. Otherwise it runs only while the matching
        // condition currently holds.
        if (!"None".equals(getRootingAction()) && Util.isRooted(getAppContext())) {
            applyRootingAction(getRootingAction(), Util.isRooted(getAppContext()));
        }
        if (!"None".equals(getTamperAction()) && isTampered()) {
            applyTamperAction(getTamperAction(), isTampered());
        }
        // The SIM action runs only when TelephonyManager reports the SIM absent.
        if (!"None".equals(getSimRemovalAction())) {
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                applySimRemovalAction(getSimRemovalAction(), telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT);
            }
        }
    }

    public static int getMmsPolicy() {
        return getIntPreference(mmsPolicyKey);
    }

    public static long getLastCommandTime() {
        return prefs.getLong(lastCommandTimeKey, 0L);
    }

    public static String getDeviceToken() {
        return prefs.getString(deviceTokenKey, null);
    }

    public static int getDeveloperModePolicy() {
        return getIntPreference(developerModePolicyKey);
    }

    public static int getAppWifiPolicy(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        HashMap<String, ContentsAdapter.ManagedAppItem> map = getManagedAppMap();
        if (map != null && map.size() > 0 && map.containsKey(packageName)) {
            return map.get(packageName).getWifiPolicy();
        }
        return 0;
    }

    public static boolean isRecordingBlocked() {
        return isPolicyEnabled(recordingPolicyKey) && isPolicyActive();
    }

    public static boolean isUsbBlocked() {
        return isPolicyEnabled(usbPolicyKey) && isPolicyActive();
    }

    // True for devices without a phone radio, or when the SIM is absent and its action is Alert or None
    public static boolean canSkipSimCheck() {
        TelephonyManager telephonyManager = (TelephonyManager) getAppContext().getSystemService("phone");
        int phoneType = telephonyManager.getPhoneType();
        // A phone device is skipped only when the SIM is absent and its configured action is Alert
        // or None. A present SIM, or any other action, falls through to the phone-type test and
        // returns false.
        if (phoneType != TelephonyManager.PHONE_TYPE_NONE && !TextUtils.isEmpty(getSimRemovalAction())
                && ("Alert".equals(getSimRemovalAction()) || "None".equals(getSimRemovalAction()))
                && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            return true;
        }
        // Devices without a telephony radio have no SIM to check.
        return telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }

    public static boolean setAccountId(String accountId) {
        SharedPreferences.Editor e = prefs.edit();
        e.putString(accountIdKey, accountId);
        return e.commit();
    }

    public static boolean setAutoTimePolicy(int value) {
        // An unchanged value returns false here, whereas the other policy setters return true, so
        // callers cannot read false as a failed write.
        if (value == getIntPreference(autoTimePolicyKey)) {
            return false;
        }
        synchronized (syncLock) {
            return putPolicyValue(autoTimePolicyKey, value);
        }
    }

    public static boolean setPasscodeFailCount(int value) {
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(passcodeFailCountKey, value);
        return e.commit();
    }

    public static boolean setPolicyApplied(boolean applied) {
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(policyAppliedKey, applied);
        return e.commit();
    }

    public static boolean addCallFlag(int value) {
        synchronized (syncLock) {
            return addPolicyFlag(callFlagsKey, value);
        }
    }

    public static boolean isZoneUnlockRequired() {
        // Unlock is required when zone management is on, the zone service is active and the device
        // is outside the block zone.
        return isZoneManagementEnabled() && isZoneServiceActive() && !isInBlockZone();
    }

    public static int getRoamingPolicy() {
        return getIntPreference(roamingPolicyKey);
    }

    public static List<ContentsAdapter.ManagedAppItem> getBlockedAppList(boolean includeAll) {
        // Selects managed apps through the fourth filter flag only.
        return getManagedAppList(includeAll, false, false, true, false, false, false, false, false, false, false, false, false);
    }

    /**
     * The value is stored as an int and widened to long. -1 means no version was ever saved.
     */
    public static long getSavedVersion() {
        return prefs.getInt(savedVersionKey, -1);
    }

    public static int getVpnPolicy() {
        return getIntPreference(vpnPolicyKey);
    }

    public static boolean isNotificationEnabled() {
        // A missing key means notifications stay on.
        return prefs.getBoolean(notificationEnabledKey, true);
    }

    // An agent app is checked by itself, otherwise the packages reported by the support service
    public static boolean isRecordingBlockedForApp(String packageName) {
        ArrayList<String> list = new ArrayList<>();
        ContentsAdapter.ManagedAppItem app;
        if (!TextUtils.isEmpty(packageName)) {
            app = getManagedApp(packageName);
        } else {
            app = null;
        }
        if (app != null && "AGENT".equals(app.getAppType())) {
            list.add(packageName);
        } else {
            list = MDMSupportService.getForegroundPackages();
        }
        return isRecordingBlockedForAny(list);
    }

    public static boolean isMicrophoneBlocked() {
        // Unlike the Wi-Fi, USB and similar checks, an exemption also turns the global microphone
        // block off.
        return isPolicyEnabled(microphonePolicyKey) && isPolicyActive() && !isPolicyExempt();
    }

    // Uses the vendor API where available, otherwise the device policy manager
    public static boolean setCameraDisabled(boolean disabled) {
        // Vendor calls take an "enabled" or "allowed" flag, so each receives the inverse of
        // disabled.
        boolean samsungSupported = JiranMDM4Samsung.isSupported();
        boolean result = false;
        if (samsungSupported) {
            boolean applied = JiranMDM4Samsung.setCameraEnabled(!disabled);
            // Before Samsung MDM version 6 only the device-wide call is made and its result
            // returned. From 6 on, the container must also accept the setting, and either refusal
            // returns false.
            if (JiranMDM4Samsung.getMdmVersion() < 6) {
                return applied;
            }
            if (!applied || !JiranMDM4Samsung.setCameraEnabledForContainer(!disabled)) {
                return result;
            }
        } else {
            if (JiranMDM4LG.isSupportedDevice()) {
                // From API 29 the LG path uses setCameraAllowed, and only when the vendor API
                // version reaches CAMERA_POLICY_API_VERSION. Otherwise it returns false without
                // changing anything.
                if (29 <= Build.VERSION.SDK_INT) {
                    if (JiranMDM4LG.CAMERA_POLICY_API_VERSION <= JiranMDM4LG.getMdmApiVersion()) {
                        result = JiranMDM4LG.setCameraAllowed(!disabled, null);
                    }
                    return result;
                }
                return JiranMDM4LG.setCameraEnabled(!disabled);
            }
            // Without a vendor API the change goes through the device policy manager. A
            // SecurityException, raised when the app lacks the needed admin rights, is reported as
            // false.
            try {
                disableCamera(disabled);
            } catch (SecurityException e) {
                return result;
            }
        }
        return true;
    }

    public static boolean setLastHeartbeatTime(long time) {
        SharedPreferences.Editor e = prefs.edit();
        e.putLong(lastHeartbeatTimeKey, time);
        return e.commit();
    }

    public static boolean setEncryptionPolicy(int value) {
        if (value == getEncryptionPolicy()) {
            return true;
        }
        synchronized (syncLock) {
            return putPolicyValue(encryptionPolicyKey, value);
        }
    }

    public static boolean setDeviceState(int value) {
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(deviceStateKey, value);
        return e.commit();
    }

    public static boolean setServerAddress(String address) {
        SharedPreferences.Editor e = prefs.edit();
        e.putString(serverAddressKey, address);
        return e.commit();
    }

    public static boolean addSdCardFlag(int value) {
        synchronized (syncLock) {
            return addPolicyFlag(sdCardFlagsKey, value);
        }
    }

    public static boolean isZoneLockRequired() {
        // Locking additionally requires zone lock enabled and neither a suspension nor an
        // emergency unlock in effect.
        return isZoneManagementEnabled() && isZoneLockEnabled() && isZoneServiceActive() && isInBlockZone()
                && !isZoneLockSuspended() && !isEmergencyUnlocked();
    }

    public static int getLocationFlags() {
        return getIntPreference(locationFlagsKey);
    }

    public static List<ContentsAdapter.ManagedAppItem> getRestrictedAppList(boolean includeAll) {
        // Selects managed apps through the second and fifth filter flags.
        return getManagedAppList(includeAll, true, false, false, true, false, false, false, false, false, false, false, false);
    }

    /**
     * A missing key reads as 0, which every "> 0" policy test treats as off.
     */
    public static int getIntPreference(String key) {
        return prefs.getInt(key, 0);
    }

    public static int getHotspotPolicy() {
        return getIntPreference(hotspotPolicyKey);
    }

    public static boolean isSoundEnabled() {
        // A missing key means sound stays on.
        return prefs.getBoolean(soundEnabledKey, true);
    }

    // A negative app value blocks, zero follows the global policy
    public static boolean isRecordingBlockedForAny(List<String> list) {
        boolean blocked = isRecordingBlocked();
        if (!isPolicyExempt() && list != null && list.size() > 0) {
            for (String packageName : list) {
                int policy = getAppRecordingPolicy(packageName);
                // A negative value blocks, zero defers to the global flag and a positive value
                // allows. The global flag alone decides only when exempt or when the list is null
                // or empty.
                if (policy >= 0 && (policy != 0 || !blocked)) {
                    continue;
                }
                return true;
            }
            return false;
        }
        return blocked;
    }

    // An agent app is checked by itself, otherwise the packages reported by the support service
    public static boolean isMicrophoneBlockedForApp(String packageName) {
        ArrayList<String> list = new ArrayList<>();
        ContentsAdapter.ManagedAppItem app;
        if (!TextUtils.isEmpty(packageName)) {
            app = getManagedApp(packageName);
        } else {
            app = null;
        }
        if (app != null && "AGENT".equals(app.getAppType())) {
            list.add(packageName);
        } else {
            list = MDMSupportService.getForegroundPackages();
        }
        return isMicrophoneBlockedForAny(list);
    }

    public static boolean lockDevice() {
        // Without an active device admin nothing is locked and false is returned. LG devices use
        // the vendor lock call instead of the device policy manager.
        if (isAdminActive()) {
            if (JiranMDM4LG.isSupportedDevice()) {
                JiranMDM4LG.lockNow();
            } else {
                devicePolicyManager.lockNow();
            }
            return true;
        }
        return false;
    }

    public static boolean setLastAppListTime(long time) {
        SharedPreferences.Editor e = prefs.edit();
        e.putLong(lastAppListTimeKey, time);
        return e.commit();
    }

    public static boolean setBackupPolicy(int value) {
        if (value == getBackupPolicy()) {
            return true;
        }
        synchronized (syncLock) {
            return putPolicyValue(backupPolicyKey, value);
        }
    }

    private static void onPasscodeSet() {
        setPasscodeStatus(1);
        setPasscodeFailCount(0);
        // Resets the failure counter before reporting. The "Set" report is sent only when
        // registered, the registration state is non-negative, getPasscodeState() is not 1 and
        // passcode reporting is enabled.
        if (isRegistered() && -1 < getRegistrationState() && getPasscodeState() != 1 && isPasscodeReportEnabled()) {
            appContext.sendBroadcast(buildRequestIntent(12).putExtra("type", 20).putExtra("securityType", "Passcode").putExtra("status", "Set"));
        }
    }

    public static boolean setUserId(String userId) {
        SharedPreferences.Editor e = prefs.edit();
        e.putString(userIdKey, userId);
        return e.commit();
    }

    public static boolean addUsbDebugFlag(int value) {
        synchronized (syncLock) {
            return addPolicyFlag(usbDebugFlagsKey, value);
        }
    }

    // Whether restrictions must be enforced without a vendor MDM API
    public static boolean isDeviceRestrictionRequired() {
        // Below API 21 nothing is enforced this way.
        if (21 > Build.VERSION.SDK_INT) {
            return false;
        }
        // This applies only when neither vendor API is available and one of these policies is in
        // force. A missing key reads as 0 and counts as off.
        if (!JiranMDM4Samsung.isSupported() && !JiranMDM4LG.isSupportedDevice()
                && (isKioskModeEnabled() || isAppInstallBlocked() || isAppUninstallBlocked() || isStatusBarBlocked()
                || getIntPreference(clipboardPolicyKey) > 0 || getIntPreference(shareDataPolicyKey) > 0
                || getIntPreference(usbDebugFlagsKey) > 0 || isStatusBarBlocked())) {
            return true;
        }
        // If any app hide, run or whitelist policy is set, the method falls through to the final
        // true. Only when none is set are the content apps inspected.
        if (getIntPreference(appHidePolicyKey) <= 0 && getIntPreference(appRunPolicyKey) <= 0
                && getIntPreference(appWhitelistPolicyKey) <= 0) {
            // The first installed content app with bit 0 of its flags set decides the result.
            // Apply type 1 means "enforce inside the block zone", 2 means "enforce outside it",
            // and any other type means always enforce. Apps that are not installed are skipped.
            for (ContentsAdapter.AppContentItem appContent : getContentsAppList()) {
                try {
                    getAppContext().getPackageManager().getPackageInfo(appContent.getPackageName(), 0);
                    if (1 == (appContent.getFlags() & 1)) {
                        if (1 == appContent.getApplyType()) {
                            return isInBlockZone();
                        }
                        if (2 == appContent.getApplyType()) {
                            return !isInBlockZone();
                        }
                        return true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed, nothing to enforce for this app
                }
            }
            // With no flagged installed app, enforcement is required only while at least one
            // managed app exists.
            List<ContentsAdapter.ManagedAppItem> adminList = getAllManagedAppList(true);
            return adminList != null && adminList.size() > 0;
        }
        return true;
    }

    public static File getFile(String name) {
        return resolveFile(name, false);
    }

    public static List<ContentsAdapter.ManagedAppItem> getAllManagedAppList(boolean includeAll) {
        // Every filter flag set selects all managed apps, which isDeviceRestrictionRequired uses
        // as a last resort.
        return getManagedAppList(includeAll, true, true, true, true, true, true, true, true, true, true, true, true);
    }

    public static int getRootingStatus() {
        // -1 means never checked. Stored values are 1 for rooted and 0 otherwise.
        return prefs.getInt(rootingStatusKey, -1);
    }

    public static int getFactoryResetPolicy() {
        return getIntPreference(factoryResetPolicyKey);
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isTetheringBlocked() {
        return isPolicyEnabled(tetheringPolicyKey) && isPolicyActive();
    }

    // A negative app value blocks, zero follows the global policy
    public static boolean isMicrophoneBlockedForAny(List<String> list) {
        boolean blocked = isMicrophoneBlocked();
        if (!isPolicyExempt() && list != null && list.size() > 0) {
            for (String packageName : list) {
                int policy = getAppMicrophonePolicy(packageName);
                // A negative value blocks, zero defers to the global flag and a positive value
                // allows. With an exemption the global flag is already false through
                // isMicrophoneBlocked.
                if (policy >= 0 && (policy != 0 || !blocked)) {
                    continue;
                }
                return true;
            }
            return false;
        }
        return blocked;
    }
}
