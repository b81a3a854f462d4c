package com.dalrovio.mdm;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.SQLException;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import com.dalrovio.library.MDMSupportService;
import com.dalrovio.mdm.Activities.LauncherShortcutActivity;
import com.dalrovio.mdm.Activities.LockScreen;
import com.dalrovio.mdm.Services.ContentsManagementService;
import com.dalrovio.mdm.Services.DeviceLockOverlayService;
import com.dalrovio.mdm.Services.ReportACInfoService;
import com.dalrovio.mdm.Utils.DebugLog;

import f0.a_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.contents.ContentsAdapter;

public class JiranMDM extends Application {
    public static String featureFlagsKey;
    public static String groupIdKey;
    public static String restrictionFlagsKey;
    private static String enrollmentFlagKey;
    private static String licenseKey;
    private static String loginIdKey;
    public static String serverUrlKey;
    private static String companyCodeKey;
    private static String policyVersionKey;
    public static String userIdKey;
    private static String modelNameKey;
    private static String osVersionKey;
    public static String userNameKey;
    private static String installTimeKey;
    private static String lastSyncKey;
    public static String deviceNameKey;
    private static String lastReportTimeKey;
    private static String retryCountKey;
    public static String screenPolicyKey;
    private static String tempPasswordKey;
    private static String legacyFlagKey;
    private static String configHashKey;
    private static String stateFlagsKey;
    private static String lastUpdateTimeKey;
    private static String syncIntervalKey;
    private static String pushTypeKey;
    private static String appVersionKey;
    private static String pushTokenKey;
    private static String selectedIndexKey;
    private static String serverAddressKey;
    private static String accountIdKey;
    public static String securityPolicyKey;
    protected static DevicePolicyManager devicePolicyManager;
    protected static ComponentName adminComponent;
    public static String permissionFlagsKey;
    private static String deviceModelKey;
    private static String adminPasswordKey;
    public static String accessPolicyKey;
    private static String lockMessageKey;
    public static String policyStateKey;
    public static String serialNumberKey;
    public static String policyLevelKey;
    private static String loginTokenKey;
    public static String policyModeKey;
    protected static SharedPreferences prefs;
    public static String policyOptionKey;
    public static String agentPolicyKey;
    private static String firstRunFlagKey;
    public static String deviceLockPolicyKey;
    private static String userAccountKey;
    private static String userPasswordKey;
    public static String tokenKey;
    private static String appVersion = "1.0";
    private static Context appContext = null;
    protected static a_2 localBroadcastManager = null;
    private static final Object codeLock = new Object();
    public static final Object syncLock = new Object();
    private static HashMap<String, ContentsAdapter.ManagedAppItem> appPolicyMap = null;
    private static HashMap<String, ArrayList<ContentsAdapter.ContentFile>> contentFileMap = null;
    private static HashMap<String, ReportACInfoService.ApInOutData> apInOutMap = null;
    private static SparseArray<List<? super ContentsAdapter.TypedContentItem>> typedContentLists = null;
    private static String cachedDeviceId = null;
    private static String cachedModel = null;
    private static String cachedVersion = null;
    private static String cachedServerUrl = null;
    private static String cachedAgentName = null;
    private static String lastCheckTimeKey = null;
    private static String cachedLockMessage = null;
    private static MainHandler currentHandler = null;
    private static String pendingMessage = null;
    private static List<Activity> activityList = new ArrayList<>();

    /** Groups the content files by their key. */
    public static synchronized boolean refreshContentFileMap() {
        List<ContentsAdapter.ContentFile> list = getContentFiles();
        int size = list.size();
        boolean result = false;
        // With no content files the map is emptied or created but never left null, and the method
        // returns false.
        if (size <= 0) {
            HashMap<String, ArrayList<ContentsAdapter.ContentFile>> map = contentFileMap;
            if (map != null) {
                map.clear();
            } else {
                contentFileMap = new HashMap<>();
            }
            return false;
        }
        // A fresh map replaces the old one, so a caller still holding the previous map keeps its
        // old contents instead of seeing a half-built map.
        if (contentFileMap != null) {
            contentFileMap = null;
        }
        contentFileMap = new HashMap<>();
        // Files sharing a key go into one list in the order getContentFiles returned them. For
        // example, keys A, B, A give A to [first, third] and B to [second].
        for (ContentsAdapter.ContentFile file : list) {
            if (contentFileMap.containsKey(file.getKey())) {
                contentFileMap.get(file.getKey()).add(file);
                continue;
            }
            ArrayList<ContentsAdapter.ContentFile> files = new ArrayList<>();
            files.add(file);
            contentFileMap.put(file.getKey(), files);
        }
        HashMap<String, ArrayList<ContentsAdapter.ContentFile>> map = contentFileMap;
        // True only when at least one group was built.
        return map != null && map.size() > 0 ? true : result;
    }

    public static boolean setPolicyState(int value) {
        // An unchanged value returns false without writing. The comparison runs before syncLock is
        // taken.
        if (value == getPolicyValue(policyStateKey)) {
            return false;
        }
        synchronized (syncLock) {
            return putPolicyValue(policyStateKey, value);
        }
    }

    public static boolean setUserAccount(String account) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(userAccountKey, account);
        return editor.commit();
    }

    public static void showToast(String message) {
        getContext().sendBroadcast(createServiceIntent(90).putExtra("startType", 101).putExtra("toastMessage", message));
    }

    /**
     * The new bits are merged into the stored restriction flags under syncLock.
     */
    public static boolean addRestrictionFlags(int flags) {
        synchronized (syncLock) {
            return addPolicyFlags(restrictionFlagsKey, flags);
        }
    }

    private static boolean endLgVideoCall() {
        getContext().sendBroadcast(new Intent("com.lge.vt.action.NOTIFICATION_CALL_END"));
        return true;
    }

    public static int getCurrentFailedPasswordAttempts() {
        boolean active = isAdminActive();
        // -1 is returned when the admin is inactive and also when a Samsung or LG path is
        // available. Only the plain DevicePolicyManager path reports a real count.
        int attempts = -1;
        if (!active) {
            Log.w("MK_MobileKeeper", "getCurrentFailedPasswordAttempts failed : DeviceAdmin is *NOT* active");
            return -1;
        }
        return !JiranMDM4Samsung.isAvailable() && !JiranMDM4LG.isAvailable() && isAdminActive()
                ? devicePolicyManager.getCurrentFailedPasswordAttempts() : attempts;
    }

    public static int getSelectedIndex() {
        return prefs.getInt(selectedIndexKey, -1);
    }

    public static String getLoginToken() {
        return prefs.getString(loginTokenKey, null);
    }

    public static List<ContentsAdapter.ActionItem> getActionItems() {
        SparseArray array = getTypedContentLists();
        // Action items are stored in the typed lists at index 256.
        if (array != null && array.get(256) != null) {
            return (List) array.get(256);
        }
        // The fallback list is fixed-size, so callers cannot add to it.
        return Arrays.asList(new ContentsAdapter.ActionItem[0]);
    }

    public static boolean isScreenLocked() {
        // isKeyguardLocked needs API 16. Older releases fall back to
        // inKeyguardRestrictedInputMode.
        return Build.VERSION.SDK_INT >= 16 ? isKeyguardLocked() : getKeyguardManager().inKeyguardRestrictedInputMode();
    }

    public static boolean isAgentPolicyEnabled() {
        return isPolicySet(agentPolicyKey) && isPolicyApplied();
    }

    public static boolean isServiceRunning(Class<?> serviceClass) {
        boolean running = false;
        // Every running service is scanned. The result is true if any entry has the same class
        // name.
        for (ActivityManager.RunningServiceInfo info : ((ActivityManager) getContext().getSystemService("activity"))
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                running = true;
            }
        }
        return running;
    }

    /** Removes the Wi-Fi configurations and shared files that were installed as managed contents. */
    @SuppressLint("WifiManagerLeak")
    public static void removeManagedContents() {
        HashMap<String, ContentsAdapter.ManagedAppItem> map = getManagedAppMap();
        if (map != null && map.size() > 0) {
            for (String key : map.keySet()) {
                ContentsAdapter.ManagedAppItem item = map.get(key);
                // Only items marked for removal and in state 1 are touched.
                if (!item.isRemoveTarget() || item.getState() != 1) {
                    continue;
                }
                // Contents type 64 is a Wi-Fi configuration, found by its name. A network id of 0
                // or below means nothing is removed.
                if (item.getContentsType() == 64) {
                    int networkId = getWifiNetworkId(item.getName());
                    if (networkId > 0) {
                        if (((WifiManager) appContext.getSystemService("wifi")).removeNetwork(networkId)) {
                            DebugLog.info("MK_MobileKeeper",
                                    "Remove Wi-Fi configuration success : " + item.getName() + "/" + networkId);
                            continue;
                        }
                        DebugLog.error("MK_MobileKeeper",
                                "Remove Wi-Fi configuration failed : " + item.getName() + "/" + networkId);
                    }
                    continue;
                }
                // Only contents type 16 goes on to file removal. Every other type is skipped.
                if (item.getContentsType() == 128 || item.getContentsType() != 16) {
                    continue;
                }
                boolean deleted = false;
                // Shared files are expected in the public Downloads directory under the item's
                // file name.
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        item.getFileName());
                // Without write permission the item is skipped, and the loop continues with the
                // next one.
                if (getContext().getPackageManager()
                        .checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getContext().getPackageName()) != 0) {
                    new SecurityException("Permission denied, need android.permission.WRITE_EXTERNAL_STORAGE")
                            .printStackTrace();
                    continue;
                }
                // A file that does not exist is logged as a failed removal.
                if (file.exists()) {
                    deleted = file.delete();
                }
                if (deleted) {
                    DebugLog.info("MK_MobileKeeper",
                            "Remove Share file success : " + file.getAbsolutePath());
                    continue;
                }
                DebugLog.error("MK_MobileKeeper",
                        "Remove Share file failed : " + file.getAbsolutePath());
            }
        }
    }

    /** Rebuilds the managed app map keyed by package name. */
    public static synchronized boolean refreshAppPolicyMap() {
        // The content file map is rebuilt first, while the class lock is held. The lock is
        // reentrant, so the nested synchronized call does not block.
        refreshContentFileMap();
        List<ContentsAdapter.ManagedAppItem> list = getManagedApps();
        int size = list.size();
        boolean result = false;
        // With no managed apps the map is emptied or created but never left null, and the method
        // returns false.
        if (size <= 0) {
            HashMap<String, ContentsAdapter.ManagedAppItem> map = appPolicyMap;
            if (map != null) {
                map.clear();
            } else {
                appPolicyMap = new HashMap<>();
            }
            return false;
        }
        if (appPolicyMap != null) {
            appPolicyMap = null;
        }
        appPolicyMap = new HashMap<>();
        Iterator<ContentsAdapter.ManagedAppItem> iterator = list.iterator();
        // Items are keyed by package name. A later item with the same package replaces an earlier
        // one.
        while (iterator.hasNext()) {
            ContentsAdapter.ContentItem item = (ContentsAdapter.ManagedAppItem) iterator.next();
            String packageName = item.getPackageName();
            ((HashMap) appPolicyMap).put(packageName, item);
        }
        HashMap<String, ContentsAdapter.ManagedAppItem> map = appPolicyMap;
        return map != null && map.size() > 0 ? true : result;
    }

    public static boolean setPolicyLevel(int value) {
        if (value == getPolicyValue(policyLevelKey)) {
            return false;
        }
        synchronized (syncLock) {
            return putPolicyValue(policyLevelKey, value);
        }
    }

    public static boolean setLastReportTime(long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(lastReportTimeKey, time);
        return editor.commit();
    }

    public static void sendRefreshRequest() {
        getContext().sendBroadcast(createServiceIntent(49).putExtra("startType", 103));
    }

    public static boolean addPermissionFlags(int flags) {
        synchronized (syncLock) {
            return addPolicyFlags(permissionFlagsKey, flags);
        }
    }

    public static void factoryReset(boolean wipeExternal, boolean wipeProtection) {
        if (!isAdminActive()) {
            Log.w("MK_MobileKeeper", "factoryReset failed : DeviceAdmin is *NOT* active");
            return;
        }
        // The LG path is used only when this app is not the profile owner. Otherwise, releases
        // above API 8 take the wipeData helper that passes both options.
        if (JiranMDM4LG.isAvailable() && !JiranMDM4DOPO.isProfileOwner()) {
            JiranMDM4LG.factoryReset(wipeExternal, wipeProtection);
        } else if (Build.VERSION.SDK_INT > 8) {
            wipeData(wipeExternal, wipeProtection);
        } else {
            // The oldest releases wipe with no extra flags, so both options are ignored.
            devicePolicyManager.wipeData(0);
        }
    }

    public static String getHomePackageName() {
        PackageManager packageManager = getContext().getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        return packageManager.resolveActivity(intent, 65536).activityInfo.packageName;
    }

    @TargetApi(26)
    public static String getNotificationChannelId() {
        return getContext().getString(com.dalrovio.mdm.seoul2.R.string.message_notification_channel_id);
    }

    public static boolean isFirstRunDone() {
        return prefs.getBoolean(firstRunFlagKey, false);
    }

    public static List<ContentsAdapter.LabeledItem> getLabeledItems() {
        SparseArray array = getTypedContentLists();
        // Labeled items are stored in the typed lists at index 2048.
        if (array != null && array.get(2048) != null) {
            return (List) array.get(2048);
        }
        return Arrays.asList(new ContentsAdapter.LabeledItem[0]);
    }

    @TargetApi(16)
    private static boolean isKeyguardLocked() {
        return getKeyguardManager().isKeyguardLocked();
    }

    public static boolean isPolicyEnabledForPackage(String packageName) {
        ArrayList<String> list = new ArrayList<>();
        ContentsAdapter.ManagedAppItem item;
        if (!TextUtils.isEmpty(packageName)) {
            item = getManagedApp(packageName);
        } else {
            item = null;
        }
        // A package owned by AGENT is checked on its own. An empty, unmanaged or non-agent package
        // falls back to the full agent package list.
        if (item != null && "AGENT".equals(item.getOwnerType())) {
            list.add(packageName);
        } else {
            list = MDMSupportService.getAgentPackages();
        }
        return isPolicyEnabledForPackages(list);
    }

    public static boolean isEnrolled() {
        return prefs.getBoolean(enrollmentFlagKey, false);
    }

    public static void removeDeviceAdmin(boolean clearPolicies, boolean notify) {
        try {
            if (isAdminActive()) {
                // Policies are cleared while the admin is still active, because the admin must be
                // active to change them.
                if (clearPolicies) {
                    clearPolicies();
                }
                devicePolicyManager.removeActiveAdmin(adminComponent);
                if (notify) {
                    appContext.sendBroadcast(createServiceIntent(12).putExtra("type", 14));
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static boolean setLegacyFlag(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(legacyFlagKey, enabled);
        return editor.commit();
    }

    public static boolean setPolicyOption(int value) {
        if (value == getPolicyValue(policyOptionKey)) {
            return false;
        }
        synchronized (syncLock) {
            return putPolicyValue(policyOptionKey, value);
        }
    }

    public static boolean setLastCheckTime(long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(lastCheckTimeKey, time);
        return editor.commit();
    }

    public static boolean unlockDevice(boolean restoreDevice) {
        // Nothing else runs unless the lock flag was actually released. The returned value
        // reflects only that release.
        boolean released = setDeviceLock(false);
        if (released) {
            // Resetting the password to empty is done only as device or profile owner, or below
            // API 24.
            if (restoreDevice && (JiranMDM4DOPO.isDeviceOwner() || JiranMDM4DOPO.isProfileOwner() || 24 > Build.VERSION.SDK_INT)) {
                boolean passwordReset = resetPassword("");
                // The unlock state is set even when the password reset fails.
                setUnlockState(true);
                if (passwordReset) {
                    refreshLockState();
                    // A device owner returns straight to the home screen. Otherwise the lock
                    // screen is told it was unlocked, and handler messages 13 and 14 follow after
                    // 1 and 3 seconds.
                    if (JiranMDM4DOPO.isDeviceOwner()) {
                        Intent intent = new Intent("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.HOME");
                        intent.setFlags(335544320);
                        getContext().startActivity(intent);
                    } else {
                        localBroadcastManager.d(new Intent(LockScreen.ACTION_UNLOCKED));
                        currentHandler.sendEmptyMessageDelayed(13, 1000L);
                        currentHandler.sendEmptyMessageDelayed(14, 3000L);
                    }
                }
            } else if (24 <= Build.VERSION.SDK_INT) {
                if (isOverlayLockEnabled() && canDrawOverlays()) {
                    if (isServiceRunning(DeviceLockOverlayService.class)) {
                        getContext().sendBroadcast(createServiceIntent(75).putExtra("showDeviceLockOverlay", false));
                    }
                } else {
                    if (JiranMDM4Samsung.isAvailable() && JiranMDM4Samsung.hasDeviceLockRestrictions()) {
                        PackageManager packageManager = getContext().getPackageManager();
                        ComponentName name = new ComponentName(getContext(), LauncherShortcutActivity.class);
                        // The launcher shortcut component is changed only while its current
                        // setting is below 2.
                        if (2 > packageManager.getComponentEnabledSetting(name)) {
                            packageManager.setComponentEnabledSetting(name, 2, 1);
                        }
                        JiranMDM4Samsung.releaseDeviceLockRestrictions();
                        JiranMDM4Samsung.setHomeKeyEnabled(true);
                        // Knox API levels below 17 also need settings changes allowed again.
                        if (17 > JiranMDM4Samsung.getKnoxApiLevel()) {
                            JiranMDM4Samsung.setSettingsChangesAllowed(true);
                        }
                    }
                    // LG lock task mode is undone only if this package is currently a lock task
                    // package.
                    if (JiranMDM4LG.isAvailable() && JiranMDM4LG.isLockTaskPackage(getContext().getPackageName())) {
                        JiranMDM4LG.setLockTaskPackage(false, getContext().getPackageName());
                        JiranMDM4LG.setHomeKeyEnabled(true);
                        JiranMDM4LG.setStatusBarEnabled(true);
                    }
                }
                localBroadcastManager.d(new Intent(LockScreen.ACTION_UNLOCKED));
            }
        }
        return released;
    }

    /** Adds the given bits to the stored state flags, keeping only the low 8 bits. */
    public static boolean addStateFlags(int flags) {
        // Uses codeLock rather than syncLock, so this write is not serialized with the policy
        // setters.
        synchronized (codeLock) {
            SharedPreferences.Editor editor = prefs.edit();
            // For example, flags 0x100 with stored 0x03 gives 0x103, and masking leaves 0x03. The
            // new bit is lost.
            editor.putInt(stateFlagsKey, (flags | getStateFlags()) & 0xff);
            return editor.commit();
        }
    }

    public static int getSecurityPolicy() {
        return getPolicyValue(securityPolicyKey);
    }

    public static String getPendingMessage() {
        return pendingMessage;
    }

    /** The push type is always reported as MPS. */
    public static String getPushType() {
        String pushType = prefs.getString(pushTypeKey, "");
        if (!pushType.contains("FCM")) {
            pushType.replace("GCM", "FCM");
        }
        return "MPS";
    }

    public static String getAccountId() {
        return prefs.getString(accountIdKey, null);
    }

    public static ContentsAdapter.LabeledItem findLabeledItem(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (ContentsAdapter.LabeledItem item : getLabeledItems()) {
            // Matches either the exact name or the name uppercased in the default locale. A
            // lowercase stored name matches only exactly.
            if (!name.equals(item.getName()) && !name.toUpperCase(Locale.getDefault()).equals(item.getName())) {
                continue;
            }
            return item;
        }
        return null;
    }

    public static boolean isSecurityPolicyEnabled() {
        return isPolicySet(securityPolicyKey) && isPolicyApplied();
    }

    public static boolean isPolicyEnabledForPackages(List<String> list) {
        boolean enabled = isAgentPolicyEnabled();
        // When policy is global, or the list is null or empty, the agent policy setting alone
        // decides.
        if (!isPolicyGlobal() && list != null && list.size() > 0) {
            for (String packageName : list) {
                int policy = getPackagePolicy(packageName);
                // A package counts as enabled if its policy is negative, or if it is 0 while the
                // agent policy is enabled. If no package qualifies, the result is false even when
                // the agent policy is enabled.
                if (policy >= 0 && (policy != 0 || !enabled)) {
                    continue;
                }
                return true;
            }
            return false;
        }
        return enabled;
    }

    public static boolean isNotificationShowing(int id) {
        // getActiveNotifications needs API 23, so older releases always report false.
        if (23 > Build.VERSION.SDK_INT) {
            return false;
        }
        NotificationManager systemService = (NotificationManager) getContext().getSystemService("notification");
        if (systemService != null && systemService.getActiveNotifications() != null) {
            StatusBarNotification[] activeNotifications = systemService.getActiveNotifications();
            for (StatusBarNotification notification : activeNotifications) {
                if (id == notification.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void clearEnterpriseAppData() {
        PackageManager packageManager = getContext().getPackageManager();
        for (ContentsAdapter.ManagedAppItem item : getEnterpriseApps()) {
            // This app's own package is never cleared.
            if (getContext().getPackageName().equals(item.getPackageName())) {
                continue;
            }
            boolean cleared = false;
            try {
                // A package that is not installed throws here and is skipped without logging.
                packageManager.getApplicationInfo(item.getPackageName(), 0);
                // Only contents types 2 and 4 are cleared.
                if (2 != item.getContentsType() && 4 != item.getContentsType()) {
                    continue;
                }
                // As device owner, only the Samsung owner API is tried. Otherwise Samsung takes
                // precedence over LG.
                if (JiranMDM4DOPO.isDeviceOwner()) {
                    if (JiranMDM4Samsung.isAvailable() && JiranMDM4Samsung.isOwnerApiSupported()) {
                        cleared = JiranMDM4Samsung.clearAppDataAsOwner(item.getPackageName());
                    }
                } else if (JiranMDM4Samsung.isAvailable()) {
                    cleared = JiranMDM4Samsung.wipeAppData(item.getPackageName());
                } else if (JiranMDM4LG.isAvailable()) {
                    cleared = JiranMDM4LG.clearAppData(item.getPackageName());
                }
            } catch (PackageManager.NameNotFoundException e) {}
            if (cleared) {
                Log.i("MK_MobileKeeper", "[ Delete Enterprise App Data ] : " + item.getPackageName());
            }
        }
    }

    public static boolean setSyncInterval(int interval) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(syncIntervalKey, interval);
        return editor.commit();
    }

    public static boolean setPolicyMode(int value) {
        if (value == getPolicyValue(policyModeKey)) {
            return false;
        }
        synchronized (syncLock) {
            return putPolicyValue(policyModeKey, value);
        }
    }

    public static boolean setPushToken(String token) {
        synchronized (syncLock) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(pushTokenKey, token);
            return editor.commit();
        }
    }

    public static boolean updateDisabledAppData(ContentsManagementService.DisabledAppData data) {
        if (data == null) {
            Log.e("MK_MobileKeeper", "updateDisabledAppData failed : data is null");
            return false;
        }
        if (TextUtils.isEmpty(data.getPackageName())) {
            Log.e("MK_MobileKeeper", "updateDisabledAppData failed : PackageName is empty");
            return false;
        }
        // The contents type must be positive because it is matched as app_type.
        if (data.getContentsType() <= 0) {
            Log.e("MK_MobileKeeper", "updateDisabledAppData failed : ContentsType is empty");
            return false;
        }
        // A negative value means leave that column unchanged, so at least one of the two values
        // must be 0 or above.
        if (data.getUseDisabled() < 0 && data.getInstallDisabled() < 0) {
            Log.e("MK_MobileKeeper", "updateDisabledAppData failed : disabled app data is empty");
            return false;
        }
        ContentResolver contentResolver = getContext().getContentResolver();
        ContentValues values = new ContentValues();
        if (data.getUseDisabled() >= 0) {
            values.put("use_disabled", Integer.valueOf(data.getUseDisabled()));
        }
        if (data.getInstallDisabled() >= 0) {
            values.put("install_disabled", Integer.valueOf(data.getInstallDisabled()));
        }
        try {
            // Rows are matched on package name and on the contents type written as a decimal
            // string. Zero updated rows counts as failure.
            if (contentResolver.update(ContentsManagementService.DisabledApps.CONTENT_URI, values, "package_name = ? AND app_type = ?",
                    new String[]{data.getPackageName(), Integer.toString(data.getContentsType())}) <= 0) {
                Log.e("MK_MobileKeeper", "updateDisabledAppData (" + data.getPackageName() + "/" + data.getContentsType() + ") Update Failed");
                return false;
            }
            Log.d("MK_MobileKeeper", "updateDisabledAppData (" + data.getPackageName() + "/" + data.getContentsType() + ") Update success");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean addFeatureFlags(int flags) {
        synchronized (syncLock) {
            return addPolicyFlags(featureFlagsKey, flags);
        }
    }

    public static int getRetryCount() {
        return prefs.getInt(retryCountKey, 0);
    }

    public static long getLastUpdateTime() {
        return prefs.getLong(lastUpdateTimeKey, 0L);
    }

    /** Returns the required permissions that are not granted, or null if all are granted. */
    public static List<String> getDeniedPermissions() {
        ArrayList list = new ArrayList<>();
        for (String permission : getRequiredPermissions()) {
            if (o.a_2.a(getContext(), permission) != 0) {
                list.add(permission);
            }
        }
        return list.size() <= 0 ? null : list;
    }

    public static String getServerAddress() {
        return prefs.getString(serverAddressKey, null);
    }

    public static int getAccessPolicy() {
        return getPolicyValue(accessPolicyKey);
    }

    public static boolean isScreenPolicyEnabled() {
        return isPolicySet(screenPolicyKey) && isPolicyApplied();
    }

    public static boolean isDeviceLockPolicyEnabled() {
        return isPolicySet(deviceLockPolicyKey) && isPolicyApplied();
    }

    /** Checks whether the package provides an input method service. */
    public static boolean isKeyboardApp(String packageName) {
        // This package is never treated as a keyboard app.
        if ("com.google.android.googlequicksearchbox".equals(packageName)) {
            return false;
        }
        try {
            ServiceInfo[] services = getContext().getPackageManager().getPackageInfo(packageName, 4).services;
            // A package without services cannot be an input method.
            if (services == null) {
                return false;
            }
            for (ServiceInfo info : services) {
                ComponentName name = new ComponentName(packageName, info.name);
                ServiceInfo serviceInfo = getContext().getPackageManager().getServiceInfo(name, 128);
                if (serviceInfo != null) {
                    Bundle metaData = serviceInfo.metaData;
                    String permission = serviceInfo.permission;
                    // A service qualifies only if it requires BIND_INPUT_METHOD and declares
                    // "android.view.im" metadata.
                    if (permission != null && "android.permission.BIND_INPUT_METHOD".equals(permission)
                            && metaData != null) {
                        for (String metaKey : metaData.keySet()) {
                            if ("android.view.im".equals(metaKey)) {
                                Log.i("MK_MobileKeeper", packageName + " is KeyBoard App.");
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {}
        return false;
    }
}
