package com.dalrovio.mdm;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.preference.PreferenceManager;
import broadcast.LocalBroadcaster;
import com.dalrovio.library.MDMSupportService;
import com.dalrovio.mdm.Activities.AlertView;
import com.dalrovio.mdm.Activities.LockScreenEvents;
import com.dalrovio.mdm.Receivers.ServiceLauncher;
import com.dalrovio.mdm.Services.CheckNecessarySettingsService;
import com.dalrovio.mdm.Services.ReportACInfoService;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.seoul2.R;
import compat.PermissionHelper;
import app.contents.ContentsAdapter;
import json.JsonConverter;
import policy.PolicyActions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiranMDM extends Application {
    private static String securityActionPolicySendLogKey;
    private static String fcmRegistrationIdKey;
    private static String serverAddressKey;
    private static String appListXmlDataKey;
    private static String remindCodeKey;
    public static String bluetoothPolicyKey;
    private static String noticeMessageKey;
    public static String hotspotPolicyKey;
    private static String lockAndroidCameraKey;
    private static String agreementAcceptedKey;
    public static String keyguardPolicyKey;
    private static String deviceNameKey;
    public static String tetheringPolicyKey;
    private static String deviceIdKey;
    private static String remindHourKey;
    private static String adminNameKey;
    private static String remindMinuteKey;
    private static String passwordUpdatedKey;
    private static String appGatheringPolicyKey;
    public static String nfcPolicyKey;
    private static String adminNumberKey;
    private static String usbPolicyKey;
    private static String recoveryUrlKey;
    private static String agreementRevisionKey;
    private static String appListKey;
    private static String appListRevisionKey;
    private static String remindMessageKey;
    private static String adminEmailKey;
    private static String lastSyncTimeKey;
    private static String dataStateKey;
    public static String locationPolicyKey;
    private static String kioskModeKey;
    private static String lockScreenMessageKey;
    public static String usbDebuggingPolicyKey;
    private static String kioskPackageKey;
    private static String accessModeKey;
    public static String sdCardPolicyKey;
    public static String clipboardPolicyKey;
    private static String collectItemsKey;
    public static String cameraPolicyKey;
    private static String dataPolicyKey;
    protected static DevicePolicyManager devicePolicyManager;
    public static String wifiPolicyKey;
    protected static ComponentName adminComponent;
    private static String rootingActionMethodKey;
    public static String airplanePolicyKey;
    private static String rootingActionContactKey;
    public static String screenCapturePolicyKey;
    private static String rootingActionMessageKey;
    private static String rootingActionEnabledKey;
    private static String alertTitleKey;
    public static String serviceTypeParam;
    public static String appStorePolicyKey;
    public static String serviceIntervalParam;
    public static String appInstallPolicyKey;
    public static String browserPolicyKey;
    public static String serviceCommandParam;
    public static String smsPolicyKey;
    public static String voiceCallPolicyKey;
    protected static SharedPreferences prefs;
    public static String microphonePolicyKey;
    public static String vpnPolicyKey;
    private static String remindIntervalKey;
    private static String appVersion = "1.0";
    private static Context appContext = null;
    protected static LocalBroadcaster localBroadcastManager = null;
    private static final Object airplaneModeLock = new Object();
    public static final Object syncLock = new Object();
    private static HashMap<String, ContentsAdapter.ManagedAppItem> managedAppMap = null;
    private static SparseArray<List<? super ContentsAdapter.TypedContentItem>> distributedContents = null;
    private static String bleInOutDataKey = null;
    private static String bleInOutStatusKey = null;
    private static String dataAndSystemStatusKey = null;
    private static String androidVersionKey = null;
    private static String kioskLauncherKey = null;
    private static String scheduleWifiStateKey = null;
    private static String sleepModeKey = null;
    private static String deviceKeepAliveKey = null;
    private static String remindStateKey = null;
    public static String necessarySettingsKey = null;
    private static String lastCheckedSettingKey = null;
    private static String policyRevisionKey = null;
    private static final Object codeLock = new Object();
    private static boolean policyApplying = false;

    /**
     * A managed entry with keyword "AGENT" is judged on its own. Any other package, including an
     * empty or null name, is judged against every app reported as running.
     */
    public static boolean isCameraBlockedForPackage(String packageName) {
        ArrayList<String> runningApps = new ArrayList<>();

        ContentsAdapter.ManagedAppItem hm = null;
        if (!TextUtils.isEmpty(packageName)) {
            hm = getCachedEntry(packageName);
        }
        if (hm != null && "AGENT".equals(hm.getKeyword())) {
            runningApps.add(packageName);
        } else {
            runningApps = MDMSupportService.getRunningAppList();
        }

        return isCameraBlockedForApps(runningApps);
    }

    /**
     * 0x400 is 1024, so this is true exactly when that bit of the security flags is set.
     */
    public static boolean isBit1024Set() {
        return ((getSecurityFlags() & 0x400) == 1024);
    }

    public static boolean saveAppListXml(String la) {
        SharedPreferences.Editor eLa = prefs.edit();
        eLa.putString(appListXmlDataKey, la);
        return eLa.commit();
    }

    public static boolean setLockAndroidCamera(boolean isLock) {
        SharedPreferences.Editor eLa = prefs.edit();
        eLa.putBoolean(lockAndroidCameraKey, isLock);
        return eLa.commit();
    }

    public static boolean saveAgreementRevision(String la) {
        SharedPreferences.Editor eLa = prefs.edit();
        eLa.putString(agreementRevisionKey, la);
        return eLa.commit();
    }

    public static boolean setSendLogPolicy(boolean f) {
        synchronized (syncLock) {
            SharedPreferences.Editor eLa = prefs.edit();
            eLa.putBoolean(securityActionPolicySendLogKey, f);
            return eLa.commit();
        }
    }

    public static boolean checkAppAllowedWithNotify(String packageName, boolean sendNotification) {
        if (TextUtils.isEmpty(packageName)) {
            return true;
        }
        boolean allowed = true, pkgFound = false, sigFound = false;
        List<ContentsAdapter.ManagedAppItem> policyApps = getActiveEntries();
        if (policyApps != null && policyApps.size() > 0) {
            String[] hashes;
            // If the package is not installed or has no readable signature hashes, it is reported
            // as allowed and nothing is sent.
            try {
                getAppContext().getPackageManager().getApplicationInfo(packageName, 0);
                hashes = Util.getInstalledSignatureHashes(packageName, "MD5");
                if (hashes == null) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // not installed: nothing to check
                return allowed;
            }

            for (ContentsAdapter.ManagedAppItem managedApp : policyApps) {
                if (packageName.equals(managedApp.getPackageName())) {
                    pkgFound = true;
                    if (hashes.length > 0) {
                        for (String hash : hashes) {
                            // A policy entry with an empty signature hash accepts any installed
                            // signature. A managed package whose hash list is empty never matches,
                            // so it is refused.
                            if (TextUtils.isEmpty(managedApp.getSignatureHash()) || hash.equals(managedApp.getSignatureHash())) {
                                sigFound = true;
                                break;
                            }
                        }
                    }
                    // Only the first policy entry with this package name is checked. Later
                    // duplicates are ignored.
                    break;
                }
            }

            // a managed app is allowed only when one of its installed signatures matches
            allowed = ((!pkgFound) || (sigFound));

            // The report is only sent when the policy log is enabled. The application info is read
            // again here, and if the package has gone by now, the refusal stands but no report is
            // sent.
            if ((!allowed) && (sendNotification)) {
                try {
                    ApplicationInfo appInfo2 = getAppContext().getPackageManager().getApplicationInfo(packageName, 0);
                    HashMap<String, Object> hmParams = new HashMap<String, Object>();
                    hmParams.put("AppName", appInfo2.loadLabel(getAppContext().getPackageManager()).toString());
                    hmParams.put("PackageName", packageName);

                    if (isPolicyLogEnabled()) {
                        getAppContext().sendBroadcast((buildServiceIntent(12))
                                .putExtra("type", 20)
                                .putExtra("securityType", "App")
                                .putExtra("status", "Modulation")
                                .putExtra("desc", hmParams));
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // removed in the meantime: nothing to report
                }
            }
        }

        return allowed;
    }

    public static int getAppGatheringPolicyValue() {
        return prefs.getInt(appGatheringPolicyKey, 13);
    }

    public static String getFcmRegistrationId() {
        return prefs.getString(fcmRegistrationIdKey, null);
    }

    @TargetApi(11)
    public static long getPasswordExpiry(boolean expirationTime) {
        if (!isDeviceAdminActive()) {
            Log.w("MK_MobileKeeper", "getPasswordExpirationTimeout failed : DeviceAdmin is *NOT* active");
            return -1;
        }

        if (expirationTime) {
            return devicePolicyManager.getPasswordExpiration(adminComponent);
        }

        return devicePolicyManager.getPasswordExpirationTimeout(adminComponent);
    }

    /**
     * Every intent is addressed explicitly to ServiceLauncher in this package. Types not listed
     * below carry no interval extra.
     */
    public static Intent buildServiceIntent(int θ) {
        Intent θθ = new Intent(ServiceLauncher.class.getName());
        θθ.setComponent(new ComponentName(getAppContext().getPackageName(), ServiceLauncher.class.getName()));
        θθ.putExtra(serviceTypeParam, θ);
        switch (θ) {
            case 6:
                θθ.putExtra(serviceIntervalParam, getReportIntervalMillis());
                break;
            case 35:
            case 43:
            case 45:
            case 63:
            case 70:
                // 1000*60*60*24 = 86,400,000 ms, which is one day. This fits in an int before the
                // cast to long.
                θθ.putExtra(serviceIntervalParam, (long) (1000 * 60 * 60 * 24));
                break;
            case 81:
                // 1000*60*60 = 3,600,000 ms, which is one hour.
                θθ.putExtra(serviceIntervalParam, (long) (1000 * 60 * 60));
                break;
            case 59:
            case 60:
                θθ.putExtra(serviceIntervalParam, getAlarmIntervalMillis());
                break;
            case 41:
            case 42:
                θθ.putExtra(serviceIntervalParam, getKeepAliveIntervalMillis());
                break;
        }
        return θθ;
    }

    /**
     * Order matters here. A vendor LG MDM takes over the reset and returns first. From Android Q,
     * only a device owner or profile owner may set password rules, so nothing is reset otherwise.
     * Then quality, minimum length and expiry are cleared.
     */
    public static void initPasswordPolicy() {
        if (!isDeviceAdminActive()) {
            Log.w("MK_MobileKeeper", "initPasswordPolicy failed : DeviceAdmin is *NOT* active");
            return;
        }
        if (JiranMDM4LG.isLGDevice() && JiranMDM4LG.isLGMdmActive()) {
            JiranMDM4LG.setPasswordPolicy(DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED, 0, 0, false, 0L, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
            return;
        }
        if ((Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) && !JiranMDM4DOPO.isDeviceOwner() && !JiranMDM4DOPO.isProfileOwner()) {
            Log.w("MK_MobileKeeper", "initPasswordPolicy failed : This is not DO/PO");
            return;
        }
        devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
        devicePolicyManager.setPasswordMinimumLength(adminComponent, 0);
        setPasswordExpiryMillis(0L);
    }

    public static boolean hasIntPrefBit8(String prefKey) {
        int cv = getIntPref(prefKey);
        return (8 == (cv & 8));
    }

    /**
     * When the phone is locked or no packages are given, the global camera policy decides.
     * Otherwise each package's override decides. A positive override exempts that package, so the
     * result is false when every package has a positive override, even with the camera blocked
     * globally.
     */
    public static boolean isCameraBlockedForApps(List<String> packages) {
        boolean cameraBlocked = isCameraBlocked();
        if (!isPhoneLocked() && packages != null && packages.size() > 0) {
            for (String packageName : packages) {
                // negative: always blocked, zero: follows the global policy
                int policyOverride = getAppPolicyOverride(packageName);
                if (policyOverride < 0 || (policyOverride == 0 && cameraBlocked)) {
                    return true;
                }
            }
            return false;
        }
        return cameraBlocked;
    }

    public static boolean isBit4Set() {
        return (getSecurityFlags() & 4) == 4;
    }

    public static boolean saveDataAndSystemStatus(String la) {
        SharedPreferences.Editor eLa = prefs.edit();
        eLa.putString(dataAndSystemStatusKey, la);
        return eLa.commit();
    }

    /**
     * The unchanged check runs outside syncLock and returns true without writing. Only a real
     * change takes the lock and commits.
     */
    public static boolean setKeyguardPolicy(int policy) {
        if (policy == getKeyguardPolicy()) {
            return true;
        }
        synchronized (syncLock) {
            return saveIntPreference(keyguardPolicyKey, policy);
        }
    }

    public static boolean saveNoticeMessage(String la) {
        SharedPreferences.Editor eLa = prefs.edit();
        eLa.putString(noticeMessageKey, la);
        return eLa.commit();
    }

    public static boolean saveRootingActionMessage(String la) {
        synchronized (syncLock) {
            SharedPreferences.Editor eLa = prefs.edit();
            eLa.putString(rootingActionMessageKey, la);
            return eLa.commit();
        }
    }

    public static void requestSilentInstall(ContentsAdapter.ManagedAppItem app) {
        if (app == null) {
            return;
        }
        // Silent install is requested only on Samsung or LG devices, or by a device owner on API
        // 23 and above. Otherwise the call does nothing.
        if (!JiranMDM4Samsung.isSamsungDevice() && !JiranMDM4LG.isLGDevice()
                && (!JiranMDM4DOPO.isDeviceOwner() || 23 > Build.VERSION.SDK_INT)) {
            return;
        }
        getAppContext().sendBroadcast(buildServiceIntent(53).putExtra("appFile", app.getAppFile())
                .putExtra("packageName", app.getPackageName()));
    }

    public static String getServerAddress() {
        return prefs.getString(serverAddressKey, null);
    }

    public static int getUsbPolicy() {
        return getIntPref(usbPolicyKey);
    }

    public static int getRemindHour() {
        return prefs.getInt(remindHourKey, 0);
    }

    public static int getHotspotPolicy() {
        return getIntPref(hotspotPolicyKey);
    }

    // removes every preference except the registration id
    public static boolean clearPreferences() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        }
        Map<String, ?> all = prefs.getAll();
        SharedPreferences.Editor eLa = prefs.edit();
        for (String key : all.keySet()) {
            if (!TextUtils.isEmpty(key) && !key.equals(fcmRegistrationIdKey)) {
                eLa.remove(key);
            }
        }
        return eLa.commit();
    }

    public static boolean hasLockFlag128() {
        return (getLockFlags() & 0x80) == 128;
    }

    /**
     * Both the stored policy and the microphone policy's active state must hold.
     */
    public static boolean isMicrophoneBlocked() {
        return isPolicyBlocked(microphonePolicyKey) && isMicrophonePolicyActive();
    }

    public static boolean isPolicyApplying() {
        return policyApplying;
    }

    /**
     * A null argument also stores status "EMPTY". putString with a null value removes the data
     * key.
     */
    public static boolean saveBleInOutData(ReportACInfoService.BLEInOutData data) {
        if (data == null) {
            saveBleInOutStatus("EMPTY");
        }
        String json = data != null ? new JsonConverter().toJson(data) : null;
        SharedPreferences.Editor eLa = prefs.edit();
        eLa.putString(bleInOutDataKey, json);
        return eLa.commit();
    }

    public static boolean setCameraPolicy(int policy) {
        if (policy == getCameraPolicy()) {
            return true;
        }
        synchronized (syncLock) {
            return saveIntPreference(cameraPolicyKey, policy);
        }
    }

    public static boolean saveDeviceName(String la) {
        SharedPreferences.Editor eLa = prefs.edit();
        eLa.putString(deviceNameKey, la);
        return eLa.commit();
    }

    public static boolean saveRootingActionContact(String la) {
        synchronized (syncLock) {
            SharedPreferences.Editor eLa = prefs.edit();
            eLa.putString(rootingActionContactKey, la);
            return eLa.commit();
        }
    }

    /**
     * Lock flag 16 marks a lock caused by airplane mode. The whole action runs under
     * airplaneModeLock so that a lock and an unlock for the same toggle cannot interleave.
     */
    public static void applyAirplaneModeAction(String action, boolean airplaneModeOn) {
        synchronized (airplaneModeLock) {
            if ("Lock".equals(action) && airplaneModeOn) {
                addLockFlag(16);
                if (!isPhoneLocked()) {
                    String message = TextUtils.isEmpty(getAirplaneLockMessage())
                            ? getAppContext().getString(R.string.locked_by_airplane_mode) : getAirplaneLockMessage();
                    String detail = getAirplaneLockDetail();
                    // Below API 24 a lock password is passed. From 24 on, null is passed instead.
                    // The lock screen is refreshed only when lockPhone reports success.
                    if (lockPhone(24 > Build.VERSION.SDK_INT ? Util.getLockPassword() : null, message, detail, false)) {
                        localBroadcastManager.sendBroadcast(new Intent(LockScreenEvents.ACTION_REFRESH_LOCK));
                    }
                } else {
                    localBroadcastManager.sendBroadcast(new Intent(LockScreenEvents.ACTION_REFRESH_LOCK));
                }
            } else if (isPhoneLocked() && isLockedByAirplaneMode()) {
                removeLockFlag(16);
                // Other lock reasons still hold their flags, so the phone stays locked and only
                // the lock screen is refreshed. It is unlocked only when no flag is left.
                if (getLockFlags() != 0) {
                    localBroadcastManager.sendBroadcast(new Intent(LockScreenEvents.ACTION_REFRESH_LOCK));
                } else if (unlockPhone(true)) {
                    localBroadcastManager.sendBroadcast(new Intent(LockScreenEvents.ACTION_REFRESH_LOCK));
                }
            }
            // An alert is shown only when airplane mode is on and a message is configured. "Block"
            // also broadcasts ACTION_BLOCK, whether or not an alert was shown.
            if ("Block".equals(action) || "Alert".equals(action)) {
                if (airplaneModeOn && !TextUtils.isEmpty(getAirplaneLockMessage())) {
                    Intent intent = new Intent(getAppContext(), AlertView.class);
                    intent.putExtra("alertMessage", getAirplaneLockMessage());
                    // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
                    intent.addFlags(335544320);
                    // From API 29, starting an activity from the background is restricted, so the
                    // alert goes out as a full-screen notification when the app is not in the
                    // foreground.
                    if (29 <= Build.VERSION.SDK_INT && !isForeground()) {
                        showFullScreenNotification(113, getAirplaneLockMessage(), getAlertTitle(), intent, false);
                    } else {
                        getAppContext().startActivity(intent);
                    }
                }
                if ("Block".equals(action)) {
                    getAppContext().sendBroadcast(new Intent(PolicyActions.ACTION_BLOCK));
                }
            }
        }
    }

    /**
     * Builds the hide and protect rules in a fixed order. Install-scan rules come first, then
     * extra items replace rules of the same name, then managed entries adjust or add rules, and
     * the allowed list removes rules last. So the allowed list overrides every earlier rule,
     * including protected ones. When skip is true, an empty list is returned.
     */
    public static List<ContentsAdapter.AppContentItem> buildAppControlItems(boolean skip) {
        List<ContentsAdapter.AppContentItem> items = new ArrayList<>();
        if (skip) {
            return items;
        }
        PackageManager packageManager = appContext.getPackageManager();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            if (getAppContext().getPackageName().equals(info.packageName) || info.packageName.equals(getHomePackageName())) {
                continue;
            }
            int flags = info.flags;
            // FLAG_SYSTEM (1) or FLAG_UPDATED_SYSTEM_APP (0x80) marks a system app. Such apps are
            // exempt from the third-party block.
            boolean isSystemApp = (flags & 1) > 0 || (flags & 0x80) > 0;
            ContentsAdapter.AppContentItem item = new ContentsAdapter.AppContentItem();
            item.setPackageName(info.packageName);
            ContentsAdapter.ContentItem cached = getCachedEntry(info.packageName);
            if (cached != null) {
                item.setType(cached.getType());
            }
            int hiddenCount;
            if (isHiddenAppListEnabled() && getHiddenAppList().contains(info.packageName)) {
                item.setHidden(true);
                hiddenCount = 1;
            } else {
                hiddenCount = 0;
            }
            // Kiosk mode hides every launchable app except home, the dialer, contacts, settings
            // and search. The third-party block is only checked outside kiosk mode.
            if (isKioskModeEnabled()) {
                if (packageManager.getLaunchIntentForPackage(info.packageName) != null && !info.packageName.equals(getHomePackageName())
                        && !"com.google.android.dialer".equals(info.packageName)
                        && !"com.android.contacts".equals(info.packageName)
                        && !"com.android.settings".equals(info.packageName)
                        && !"com.google.android.googlequicksearchbox".equals(info.packageName)) {
                    item.setHidden(true);
                    hiddenCount++;
                }
            } else if (isThirdPartyAppBlocked() && !isSystemApp) {
                item.setHidden(true);
                hiddenCount++;
            }
            if (JiranMDM4DOPO.isProfileOwner()) {
                if (JiranMDM4DOPO.getHiddenPackages().contains(info.packageName)) {
                    item.setHidden(true);
                    hiddenCount++;
                }
                if (isAppStoreBlocked() && "com.android.vending".equals(info.packageName)) {
                    item.setHidden(true);
                    hiddenCount++;
                }
                if (isFileExplorerBlocked() && ("com.android.documentsui".equals(info.packageName)
                        || "com.sec.android.app.myfiles".equals(info.packageName)
                        || "com.google.android.apps.nbu.files".equals(info.packageName))) {
                    item.setHidden(true);
                    hiddenCount++;
                }
            }
            // Settings can still be hidden here in kiosk mode, because this check runs after the
            // kiosk exemption.
            if (isSettingsBlocked() && "com.android.settings".equals(info.packageName)) {
                item.setHidden(true);
                hiddenCount++;
            }
            // Only packages hidden by at least one rule become items. The count is only compared
            // with zero.
            if (hiddenCount > 0) {
                items.add(item);
            }
        }
        for (ContentsAdapter.AppContentItem extra : getExtraAppItems()) {
            // Apply condition 1 means the item applies only in secure area mode. Condition 2 means
            // it applies only outside it. Any other value always applies.
            boolean skipItem = 1 == extra.getApplyCondition() ? !isSecureAreaMode()
                    : (2 == extra.getApplyCondition() && isSecureAreaMode());
            if (!skipItem) {
                removeRuleByName(items, extra.getPackageName());
                items.add(extra);
            }
        }
        for (ContentsAdapter.ManagedAppItem app : getActiveEntries()) {
            // A managed entry is refused only when it is an "AGENT" entry, is disabled, and
            // isAppAllowed also rejects it. Every other entry clears the existing rules with the
            // same name and type.
            boolean allowed = !("AGENT".equals(app.getKeyword()) && !app.isEnabled()
                    && !isAppAllowed(app.getPackageName(), app.getType(), true, true, true));
            ContentsAdapter.AppContentItem existing = findItemByNameAndType(items, app.getPackageName(), app.getType());
            if (existing != null) {
                if (allowed) {
                    removeMatchingRules(items, app.getPackageName(), app.getType());
                } else {
                    existing.setHidden(true);
                }
            } else if (!allowed) {
                ContentsAdapter.AppContentItem hiddenItem = new ContentsAdapter.AppContentItem();
                hiddenItem.setPackageName(app.getPackageName());
                hiddenItem.setType(app.getType());
                hiddenItem.setHidden(true);
                items.add(hiddenItem);
            }
            // With app protection on, every managed entry gets a separate protected item, even one
            // already hidden above.
            if (isAppProtectionEnabled()) {
                ContentsAdapter.AppContentItem protectedItem = new ContentsAdapter.AppContentItem();
                protectedItem.setPackageName(app.getPackageName());
                protectedItem.setType(app.getType());
                protectedItem.setProtected(true);
                items.add(protectedItem);
            }
        }
        for (ContentsAdapter.AppContentItem allowedItem : getAllowedAppItems()) {
            removeRuleByName(items, allowedItem.getPackageName());
        }
        return items;
    }

    public static String getFirstGoogleAccount() {
        // Returns null without the GET_ACCOUNTS permission (0 is PERMISSION_GRANTED) or when no
        // Google account exists. "First" follows the order AccountManager returns.
        if (PermissionHelper.checkSelfPermission(getAppContext(), "android.permission.GET_ACCOUNTS") != 0) {
            new SecurityException("getFirstGoogleAccount failed : permission denied, need android.permission.GET_ACCOUNTS")
                    .printStackTrace();
            return null;
        }
        Account[] accounts = AccountManager.get(appContext).getAccountsByType("com.google");
        if (accounts.length == 0) {
            return null;
        }
        return accounts[0].name;
    }

    public static int getRemindMinute() {
        return prefs.getInt(remindMinuteKey, 0);
    }

    public static boolean isPasswordUpdated() {
        return prefs.getBoolean(passwordUpdatedKey, false);
    }

    /**
     * Service deactivation and the schedule and lock resets run before the policies are zeroed.
     * The camera is then re-enabled through the vendor path where one applies. The service restart
     * (type 49) is only sent when policies are not suspended.
     */
    public static void resetAllPolicies() {
        setServiceActivated(false);
        resetScheduleState();
        resetLockState();
        resetDevicePolicies();
        initPasswordPolicy();
        if (JiranMDM4Samsung.isSamsungDevice()) {
            JiranMDM4Samsung.applyCameraPolicy(null);
        } else if (JiranMDM4LG.isLGDevice()) {
            JiranMDM4LG.applyCameraPolicy(null);
        } else if (14 <= Build.VERSION.SDK_INT) {
            setCameraDisabled(false);
        }
        if (!isPolicySuspended()) {
            getAppContext().sendBroadcast(buildServiceIntent(49).putExtra("startType", 102));
        }
    }

    public static boolean hasLockFlag4() {
        return (getLockFlags() & 4) == 4;
    }

    /**
     * Works the same way as isCameraBlockedForPackage: an "AGENT" entry is checked alone, and
     * anything else falls back to the running app list.
     */
    public static boolean isMicrophoneBlockedForPackage(String packageName) {
        ArrayList<String> runningApps = new ArrayList<>();

        ContentsAdapter.ManagedAppItem hm = null;
        if (!TextUtils.isEmpty(packageName)) {
            hm = getCachedEntry(packageName);
        }
        if (hm != null && "AGENT".equals(hm.getKeyword())) {
            runningApps.add(packageName);
        } else {
            runningApps = MDMSupportService.getRunningAppList();
        }

        return isMicrophoneBlockedForApps(runningApps);
    }

    public static boolean isSleepModeEnabled() {
        return prefs.getBoolean(sleepModeKey, false);
    }

    public static boolean saveBleInOutStatus(String la) {
        SharedPreferences.Editor eLa = prefs.edit();
        eLa.putString(bleInOutStatusKey, la);
        return eLa.commit();
    }

    public static boolean setWifiPolicy(int policy) {
        if (policy == getWifiPolicy()) {
            return true;
        }
        synchronized (syncLock) {
            return saveIntPreference(wifiPolicyKey, policy);
        }
    }

    public static boolean saveRemindInterval(int interval) {
        SharedPreferences.Editor eLa = prefs.edit();
        eLa.putInt(remindIntervalKey, interval);
        return eLa.commit();
    }

    /**
     * An empty or null method is stored as "None", never as an empty value.
     */
    public static boolean saveRootingActionMethod(String la) {
        synchronized (syncLock) {
            SharedPreferences.Editor eLa = prefs.edit();
            eLa.putString(rootingActionMethodKey, TextUtils.isEmpty(la) ? "None" : la);
            return eLa.commit();
        }
    }

    /**
     * Re-runs the app policy with the current suspended state.
     */
    public static void reapplyAppPolicy() {
        applyAppPolicy(isPolicySuspended());
    }

    /**
     * The stored value is comma-separated. An empty value gives an empty list, and String.split
     * drops trailing empty entries. The result is a new list that the caller may change.
     */
    public static List<String> getHiddenAppList() {
        ArrayList<String> list = new ArrayList<>();
        String packages = getHiddenAppListString();
        if (!TextUtils.isEmpty(packages)) {
            list.addAll(Arrays.asList(packages.split("\\,")));
        }
        return list;
    }

    public static int getTetheringPolicy() {
        return getIntPref(tetheringPolicyKey);
    }

    public static boolean isAgreementAccepted() {
        return prefs.getBoolean(agreementAcceptedKey, false);
    }

    public static String getSavedAndroidVersion() {
        return prefs.getString(androidVersionKey, null);
    }

    /**
     * Each setter returns early when the stored value is already 0, so calling this again only
     * writes what changed.
     */
    public static void resetDevicePolicies() {
        setCameraPolicy(0);
        setWifiPolicy(0);
        setBluetoothPolicy(0);
        setNfcPolicy(0);
        setUsbPolicy(0);
        setLocationPolicy(0);
        setTetheringPolicy(0, false);
        setMobileDataPolicy(0);
        setScreenCapturePolicy(0);
        setMicrophonePolicy(0);
        setSdCardPolicy(0);
        setClipboardPolicy(0);
        setAirplaneModePolicy(0);
        setRoamingPolicy(0);
        setHotspotPolicy(0);
        setVpnPolicy(0);
        setSmsPolicy(0);
        setMmsPolicy(0);
        setVoiceCallPolicy(0);
        setBrowserPolicy(0);
        setAppStorePolicy(0);
        setAppInstallPolicy(0);
        setAppUninstallPolicy(0);
        setFactoryResetPolicy(0);
        setDeveloperOptionsPolicy(0);
        setSettingsChangePolicy(0);
        setAccountAddPolicy(0);
        setAutoTimePolicy(0);
        setBackupPolicy(0);
        setUsbDebuggingPolicy(0);
        setScreenLockPolicy(0);
        Util.applySetting(getAppContext(), Util.getDefaultSetting());
        setKeyguardPolicy(0);
        setShareViaPolicy(0);
        setEmailPolicy(0);
        setCalendarPolicy(0);
        setContactsPolicy(0);
        setGalleryPolicy(0);
        setVoiceRecorderPolicy(0);
        setVideoRecordingPolicy(0);
        setStatusBarPolicy(0);
        setKioskModeEnabled(false);
        setKioskPackageName(null);
        setNotificationPolicy(0);
        setMultiUserPolicy(0);
        setSafeModePolicy(0);
        setWallpaperPolicy(0);
        setKioskHomeEnabled(false);
        setPowerOffPolicy(0);
        setUsbHostPolicy(0);
        setFileTransferPolicy(0);
        setPrintingPolicy(0);
    }

    public static boolean hasLockFlag8() {
        return (getLockFlags() & 8) == 8;
    }

    /**
     * Works the same way as isCameraBlockedForApps, but for the microphone. The global policy
     * applies only while locked or when the list is null or empty. Otherwise one package with a
     * negative override, or a zero override while the microphone is blocked, returns true.
     */
    public static boolean isMicrophoneBlockedForApps(List<String> packages) {
        boolean microphoneBlocked = isMicrophoneBlocked();
        if (!isPhoneLocked() && packages != null && packages.size() > 0) {
            for (String packageName : packages) {
                // negative: always blocked, zero: follows the global policy
                int policyOverride = getAppPolicyOverride(packageName);
                if (policyOverride < 0 || (policyOverride == 0 && microphoneBlocked)) {
                    return true;
                }
            }
            return false;
        }
        return microphoneBlocked;
    }

    public static boolean isBit512Set() {
        return (getSecurityFlags() & 0x200) == 512;
    }

    /**
     * Synchronized on the class. It reuses one SparseArray, keyed 256 for app, 512 for network,
     * 1024 for Wi-Fi and 2048 for file contents. A null query result leaves its key out. An empty
     * list is still stored and counts toward the true result.
     */
    public static synchronized boolean loadDistributedContents() {
        SparseArray<List<? super ContentsAdapter.TypedContentItem>> contents = distributedContents;
        if (contents == null) {
            distributedContents = new SparseArray<>();
        } else {
            contents.clear();
        }
        List<? super ContentsAdapter.TypedContentItem> appContents = queryAppContents("dist_type = 8", null, null);
        if (appContents != null) {
            distributedContents.append(256, appContents);
        }
        List<? super ContentsAdapter.TypedContentItem> networkContents = queryNetworkContents("dist_type = 8", null, null);
        if (networkContents != null) {
            distributedContents.append(512, networkContents);
        }
        List<? super ContentsAdapter.TypedContentItem> wifiContents = queryWifiContents("dist_type = 8", null, null);
        if (wifiContents != null) {
            distributedContents.append(1024, wifiContents);
        }
        List<? super ContentsAdapter.TypedContentItem> fileContents = queryFileContents("dist_type = 8", null, null);
        if (fileContents != null) {
            distributedContents.append(2048, fileContents);
        }
        SparseArray<List<? super ContentsAdapter.TypedContentItem>> loaded = distributedContents;
        return loaded != null && loaded.size() > 0;
    }

    public static boolean setScreenCapturePolicy(int policy) {
        if (policy == getScreenCapturePolicy()) {
            return true;
        }
        synchronized (syncLock) {
            return saveIntPreference(screenCapturePolicyKey, policy);
        }
    }

    public static boolean saveNecessarySettingsState(CheckNecessarySettingsService.SettingsState state) {
        String json = state != null ? new JsonConverter().toJson(state) : null;
        SharedPreferences.Editor eLa = prefs.edit();
        eLa.putString(necessarySettingsKey, json);
        return eLa.commit();
    }

    public static boolean setRootingActionEnabled(boolean f) {
        synchronized (syncLock) {
            SharedPreferences.Editor eLa = prefs.edit();
            eLa.putBoolean(rootingActionEnabledKey, f);
            return eLa.commit();
        }
    }
}
