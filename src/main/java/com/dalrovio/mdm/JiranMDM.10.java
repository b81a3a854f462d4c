package com.dalrovio.mdm;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Binder;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import com.dalrovio.library.MDMSupportService;
import com.dalrovio.mdm.Activities.AlertView;
import com.dalrovio.mdm.Activities.LockScreen;
import com.dalrovio.mdm.Services.ReportACInfoService;
import com.dalrovio.mdm.Services.TimePolicyService;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.seoul2.R;
import app.contents.ContentsAdapter.AppContentItem;
import app.contents.ContentsAdapter.BluetoothContentItem;
import app.contents.ContentsAdapter.GroupedContentItem;
import app.contents.ContentsAdapter.ManagedAppItem;
import app.contents.ContentsAdapter.TypedContentItem;
import app.fragments.PolicyStatusFragment;
import f0.a_2;
import f3.e_2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Application class that holds process-wide policy state as static fields and SharedPreferences
 * accessors. Most getters read prefs directly, so prefs must be initialised before any of them is
 * called. Writers use commit(), which is synchronous and returns whether the write reached disk.
 */
public class JiranMDM extends Application {

    public static String trackingPolicyKey;
    public static String lastIntSetting;
    public static String cameraRestrictionKey;
    private static String storedTimeKey;
    public static String wifiPolicyKey;
    private static String sendingStatusKey;
    public static String authFlagKey;
    public static String cameraKey;
    private static String deviceIdKey2;
    private static String passwordQualityKey;
    private static String bootCompletedKey;
    public static String adminSecretKey;
    private static String checkModeKey;
    private static String accessModeKey;
    public static String countLimitKey;
    private static String airplaneModeKey;
    public static String countPolicyKey;
    public static String notificationChannelId;
    private static String gpsPolicyKey;
    private static String passwordPolicyViewCountKey;
    private static String isLockFileExplorerKey;
    private static String storedIndexKey;
    private static String alertOnKey;
    private static String cameraStateKey;
    private static String alertTitleKey;
    private static String completeGetCommandKey;
    private static String booleanPrefKey;
    private static String deviceAdminKey;
    private static String deviceNameKey2;
    private static String collectItemsKey;
    public static String devicePolicyKey;
    private static String clipboardKey;
    protected static DevicePolicyManager devicePolicyManager;
    private static String hasUsageStatsSettingBeenSetKey;
    public static String adminBlockKey;
    private static String securityActionRootingMethodKey;
    protected static ComponentName adminComponent;
    private static String securityActionRootingContactKey;
    public static String cameraAllowKey;
    private static String androidDeviceStatusKey;
    private static PowerManager powerManager;
    private static String deviceKeepAliveIntervalKey;
    public static String bypassRestrictionKey;
    private static String appBlockKey;
    private static KeyguardManager keyguardManager;
    private static String containerIdKey;
    public static String airplanePolicyKey;
    private static String dataStateKey;
    private static String powerLevelKey;
    public static String lockUsbTetheringKey;
    private static String agentStateKey;
    private static String appStatusKey;
    public static String appStoreAllowKey;
    private static String encryptionEnabledKey;
    public static String storedString;
    protected static SharedPreferences prefs;
    public static String cameraLockKey;
    private static String reportTimeKey;
    private static String appVersion = "1.0";
    private static Context appContext = null;
    protected static a_2 localBroadcastManager = null;
    private static boolean isTrackingEnabled = false;
    /**
     * Serialises the lock and unlock handlers, so adding or removing a lock flag and the lock
     * state change that follows happen together.
     */
    private static final Object codeLock = new Object();
    /**
     * Guards preference read-compare-write sequences and flag-pattern checks that several services
     * can reach at the same time.
     */
    public static final Object syncLock = new Object();
    private static HashMap<String, ManagedAppItem> appPolicyMap = null;
    private static HashMap<String, ArrayList<GroupedContentItem>> groupedItemMap = null;
    private static HashMap<String, ReportACInfoService.ApInOutData> apInOutByBssid = null;
    /**
     * Content items grouped by type code: 256 holds app items and 2048 holds Bluetooth items.
     * Filled lazily through getContentItemSparse().
     */
    private static SparseArray<List<? super TypedContentItem>> pendingActions = null;
    private static String otpDataKey = null;
    private static String hiddenPackageKey = null;
    private static String nfcInOutStatusKey = null;
    private static boolean restrictionFlag = false;
    private static String deviceUuidKey = null;
    private static String bluetoothLockKey = null;
    private static String registeredKey = null;
    private static String deviceNameCache = null;
    private static String profileKey = null;
    private static String settingsKey = null;
    private static String optionKey = null;
    public static String cachedMacAddress = null;
    private static String configKey = null;
    private static String allowMdmAgentLogoutKey = null;
    private static String statusKey = null;
    private static String enrollmentKey = null;
    private static boolean bypassMode = false;
    private static String policyKey = null;
    /**
     * Used only by canDrawOverlays().
     */
    private static final Object stateLock = new Object();
    private static boolean standaloneModeEnabled = true;

    /**
     * Always false when the app is device owner or profile owner, whatever standaloneModeEnabled
     * holds.
     */
    public static boolean isStandaloneMode()
    {
        boolean enabled = !JiranMDM4DOPO.isDeviceOwner() && !JiranMDM4DOPO.isProfileOwner() && standaloneModeEnabled;

        return enabled;
    }

    public static boolean saveHiddenPackage(final String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(hiddenPackageKey, value);
        return editor.commit();
    }
    public static boolean checkGpsLimit(int target) {
        if (target == getWifiLimit()) return true;

        synchronized (syncLock) {
            return saveIntPreference(gpsPolicyKey, target);
        }
    }

    /**
     *	store last acquired NFC In/Out status data
     */
    public static boolean saveNfcInOutStatus(final String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(nfcInOutStatusKey, value);
        return editor.commit();
    }

    /**
     *	save applied app status, "None" when empty
     */
    public static boolean saveAppStatus(final String packageName) {
        synchronized (syncLock) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(appStatusKey, TextUtils.isEmpty(packageName) ? "None" : packageName);
            return editor.commit();
        }
    }

    public static boolean checkDevicePolicy(int target) {
        synchronized (syncLock) {
            return checkFlagPattern(devicePolicyKey, target);
        }
    }

    /**
     * Lock flag 32 marks the USIM-change lock. "Lock" with isOnTime locks the device. Any other
     * call, including "Lock" with isOnTime false, releases only a lock held for this reason. The
     * Block/Alert handling afterwards runs regardless of which branch was taken.
     */
    public static void handleLockOrAlert(final String flagType, final boolean isOnTime) {
        synchronized (codeLock) {
            if ("Lock".equals(flagType) && isOnTime) {                                        // Lock
                // The flag is set before locking, so the later unlock branch can see this lock
                // reason even if lockPhone fails.
                addLockFlag(32);

                if (!isDeviceLocked()) {
                    String desc = getAppContext().getString(R.string.locked_by_usim_change);

                    // Contact shown on the lock screen: the first non-empty value of the primary,
                    // alternate and fallback numbers, or null when all are empty.
                    String contactNumberL1;
                    if (!TextUtils.isEmpty(getPhoneNumber()))
                        contactNumberL1 = getPhoneNumber();
                    else if (!TextUtils.isEmpty(getAltPhoneNumber()))
                        contactNumberL1 = getAltPhoneNumber();
                    else if (!TextUtils.isEmpty(getFallbackContact()))
                        contactNumberL1 = getFallbackContact();
                    else contactNumberL1 = null;

                    String lockPwd;
                    if (24 <= android.os.Build.VERSION.SDK_INT)
                        lockPwd = null;                                                           // no password change for 7.0+
                    else lockPwd = Util.generateLockScreenPassword();

                    if (JiranMDM.lockPhone(lockPwd, desc, contactNumberL1, false))
                        localBroadcastManager.d(new Intent(LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
                } else localBroadcastManager.d(new Intent(LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
            } else if (isDeviceLocked() && isUsimChangeLocked()) {                              // Unlock
                removeLockFlag(32);
                // Flags left after removing 32 mean another reason still holds the lock. The
                // device stays locked, and only the message is refreshed.
                if (0 != getStoredByteFlag())                                                 // more than one being locked
                    localBroadcastManager.d(new Intent(LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
                else if (JiranMDM.applyDeviceLockState(true))                                 // unlock for everything
                    localBroadcastManager.d(new Intent(LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
            }

            if ("Block".equals(flagType) || "Alert".equals(flagType)) {

                /* Show up AlertView per each Alert Event */
                if (isOnTime && !TextUtils.isEmpty(getEmail())) {
                    final Intent alertOnce = new Intent(getAppContext(), AlertView.class).
                            putExtra("alertMessage", getEmail()).
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // From API 29, background apps cannot start activities directly, so the alert
                    // goes out as a full-screen notification unless the app is in the foreground.
                    if (29 <= android.os.Build.VERSION.SDK_INT && !isAppInForeground()) {
                        showFullScreenNotification(112, getEmail(),
                                getHighImportanceChannelId(), alertOnce, false);
                    } else getAppContext().startActivity(alertOnce);
                }
                if ("Block".equals(flagType))
                    getAppContext().sendBroadcast(new Intent(PolicyStatusFragment.ACTION_UPDATE_POLICY));
            }
        }
    }

    /**
     * A non-empty cache is returned as is. An empty or null cache triggers a refresh, and null is
     * returned when the refresh reports failure. An empty result is reloaded on every call.
     */
    public static SparseArray<List<? super TypedContentItem>> getContentItemSparse() {
        return ((pendingActions != null && pendingActions.size() > 0) || refreshContentItems()) ? pendingActions : null;
    }

    public static HashMap<String, ReportACInfoService.ApInOutData> getApInOutByBssidMap() {
        return ((apInOutByBssid != null && apInOutByBssid.size() > 0) || refreshApInOutMap()) ? apInOutByBssid : null;
    }


    public static int getPasswordPolicyViewCount() {
        return prefs.getInt(passwordPolicyViewCountKey, 0x0);
    }

    public static long getStoredTime() {
        return prefs.getLong(storedTimeKey, -1);
    }

    public static boolean isCameraStateAllowed() {
        synchronized (syncLock) {
            return prefs.getBoolean(cameraStateKey, false) || isCameraStateForced();
        }
    }

    /**
     * A locked device, a set restriction flag, or a null or empty list gives the airplane
     * restriction state alone. Otherwise the result is true on the first package with a negative
     * mask, or a zero mask while airplane mode is restricted.
     */
    public static boolean checkAppListPolicy(final List<String> packageList) {
        final boolean isAirplaneModeRestricted = isAirplaneModeRestricted();
        if (isDeviceLocked() || isRestrictionFlagSet() || null == packageList || 0 >= packageList.size())
            return isAirplaneModeRestricted;

        for (final String serviceName : packageList) {
            int actionMask = getAppActionMask(serviceName);
            if (0 > actionMask || (0 == actionMask && isAirplaneModeRestricted)) {
                // On API 29+ a match reports true only under DO/PO or with Samsung container or LG
                // device support. Below 29 a match always reports true.
                return 29 > android.os.Build.VERSION.SDK_INT ||
                        JiranMDM4DOPO.isDeviceOwner() || JiranMDM4DOPO.isProfileOwner() ||
                        JiranMDM4Samsung.isContainerSupported() || JiranMDM4LG.isSupportedDevice();
            } else continue;
        }

        return false;
    }

    public static boolean isWifiPolicyEnabled() {
        return isPolicyEnabled(wifiPolicyKey) && isLockedAndAdminActive();
    }


    public static boolean hasLimitOrCount() {
        return 0 < getPasswordQuality() || 0 < getPasswordMinLength();
    }

    public static boolean saveAlertOn(final boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(alertOnKey, value);
        return editor.commit();
    }

    /**
     * Returns true without writing when the value is unchanged. Otherwise it returns the result of
     * the write.
     */
    public static boolean checkCountLimit(int value) {
        if (value == getCountLimit()) return true;

        synchronized (syncLock) {
            return saveIntPreference(countLimitKey, value);
        }
    }

    /**
     * A null value writes a null string, which SharedPreferences treats as removing the key.
     */
    public static boolean saveOtpData(final ReportACInfoService.OTPInOutData value) {
        final String json = null == value ? null : new e_2().r(value);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(otpDataKey, json);
        return editor.commit();
    }

    public static boolean saveEncryptionEnabled(final boolean isEnabled) {
        synchronized (syncLock) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(encryptionEnabledKey, isEnabled);
            return editor.commit();
        }
    }

    public static boolean checkCountPolicy(int value) {
        synchronized (syncLock) {
            return checkFlagPattern(countPolicyKey, value);
        }
    }

    /**
     * Same flow as handleLockOrAlert, using lock flag 8 for the USIM-absent lock. The description
     * falls back to a fixed string when the email is empty.
     */
    public static void handleLockOrAlertAlt(String mode, final boolean isOnTime) {
        synchronized (codeLock) {
            if ("Lock".equals(mode) && isOnTime) {
                addLockFlag(8);

                if (!isDeviceLocked()) {
                    String desc;
                    if (TextUtils.isEmpty(getEmail()))
                        desc = getAppContext().getString(R.string.locked_by_usim_absent);
                    else desc = getEmail();

                    String contactNumber = getPhoneNumber();

                    String lockPwd;
                    if (24 <= android.os.Build.VERSION.SDK_INT)
                        lockPwd = null;
                    else lockPwd = Util.generateLockScreenPassword();

                    if (JiranMDM.lockPhone(lockPwd, desc, contactNumber, false))
                        localBroadcastManager.d(new Intent(LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
                } else localBroadcastManager.d(new Intent(LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
            } else if (isDeviceLocked() && isUsimAbsentLocked()) {
                removeLockFlag(8);
                if (0 != getStoredByteFlag())                                                         // more than one being locked
                    localBroadcastManager.d(new Intent(LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
                else if (JiranMDM.applyDeviceLockState(true))                                 // unlock for everything
                    localBroadcastManager.d(new Intent(LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
            }

            if ("Block".equals(mode) || "Alert".equals(mode)) {
                if (isOnTime && !TextUtils.isEmpty(getEmail())) {
                    final Intent alertOnce = new Intent(getAppContext(), AlertView.class).
                            putExtra("alertMessage", getEmail()).
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (29 <= android.os.Build.VERSION.SDK_INT && !isAppInForeground()) {
                        showFullScreenNotification(112, getEmail(),
                                getHighImportanceChannelId(), alertOnce, false);
                    } else getAppContext().startActivity(alertOnce);
                }
                if ("Block".equals(mode))
                    getAppContext().sendBroadcast(new Intent(PolicyStatusFragment.ACTION_UPDATE_POLICY));
            }
        }
    }

    public static AppContentItem findAppContentItem(String packageName) {
        if (TextUtils.isEmpty(packageName))
            return null;

        for (AppContentItem appContentItem : getAppContentItems()) {
            if (packageName.equals(appContentItem.getPackageName()))
                return appContentItem;
        }

        return null;
    }

    public static HashMap<String, ArrayList<GroupedContentItem>> getGroupedItemMap() {
        return ((groupedItemMap != null && groupedItemMap.size() > 0) || refreshGroupedItemMap()) ? groupedItemMap : null;
    }

    /**
     * 5 << 16 is 0x50000, the value of PASSWORD_QUALITY_ALPHANUMERIC. On API 29+ without DO/PO, a
     * stored 0x60000 is returned as 0x50000. Lower values pass through unchanged.
     */
    public static int getPasswordQuality() {
        int quality = prefs.getInt(passwordQualityKey, 0);
        if (29 <= android.os.Build.VERSION.SDK_INT && !JiranMDM4DOPO.isDeviceOwner() && !JiranMDM4DOPO.isProfileOwner() && quality > (5 << 16))
            quality = 5 << 16;                                                          // capped to alphanumeric quality outside DO/PO
        return quality;
    }

    public static int getCameraAllowValue() {
        return getIntPref(cameraAllowKey);
    }

    /**
     * Airplane mode moved from System to Global settings in API 17.
     */
    public static boolean isAirplaneModeOn() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
            return 0 != Settings.System.getInt(JiranMDM.getAppContext().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        else return 0 != Settings.Global.getInt(JiranMDM.getAppContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
    }


    public static boolean isNotificationChannelEnabled() {
        return isPolicyEnabled(notificationChannelId) && isLockedAndAdminActive();
    }

    public static boolean isCameraEnabled() {
        return isPolicyEnabled(cameraKey) && isLockedAndAdminActive();
    }

    /**
     * 0x100 is 256, so this tests bit 8 of the access mode.
     */
    public static boolean isAccessModeBitSet() {
        return (getAccessMode() & 0x100) == 256;
    }

    public static boolean saveCollectItems(final String value) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(collectItemsKey, value);
        return editor.commit();
    }

    public static boolean checkCameraRestriction(final int value) {
        if (value == getCameraRestriction())
            return true;

        synchronized (syncLock) {
            return saveIntPreference(cameraRestrictionKey, value);
        }
    }

    public static boolean saveDeviceId2(final String deviceId) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(deviceIdKey2, deviceId);
        return editor.commit();
    }

    public static boolean saveSendingStatus(final boolean isSent) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(sendingStatusKey, isSent);
        return editor.commit();
    }


    public static boolean checkAdminSecret(int value) {
        synchronized (syncLock) {
            return checkFlagPattern(adminSecretKey, value);
        }
    }

    /**
     * Sets one bit group per character class that occurs at least once: digit adds 0x1, letter
     * adds 0x10, symbol adds 0x100. Each sum identifies one combination, for example "ab1!" gives
     * 0x111. Java's \W treats whitespace and non-ASCII letters as symbols. Input with no match
     * gives 0, and null input throws from matcher().
     */
    private static int parsePasswordQuality(String passwordStrength)
    {
        int res = 0;
        int condPattern = 0;
        final Pattern NUM = Pattern.compile("[\\d]+");
        final Pattern CHAR = Pattern.compile("[A-Za-z]+");
        final Pattern SYMBOL = Pattern.compile("[\\W_]+");

        if (NUM.matcher(passwordStrength).find())
            condPattern++;
        if (CHAR.matcher(passwordStrength).find())
            condPattern += 0x10;
        if (SYMBOL.matcher(passwordStrength).find())
            condPattern += 0x100;

        switch (condPattern) {
            case 0x1 :                                                                      // Only [0-9]
                res = DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;
                break;

            case 0x10 :                                                                     // Only [A-Za-z]
            case 0x100 :                                                                    // Only [!@#$%...]
            case 0x100 + 0x10:                                                              // [A-Za-z] + [!@#$%...]
                res = DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC;
                break;

            case 0x10 + 0x1:                                                                // [0-9] + [A-Za-z]
            case 0x100 + 0x1:                                                               // [0-9] + [!@#$%...]
                res = DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC;
                break;
            // All three classes present: the quality comes from getActivityFlags() instead of a
            // fixed constant.
            case 0x100 + 0x10 + 0x1:
                res = getActivityFlags();
                break;
        }
        return res;
    }

    /**
     * Falls back to an empty fixed-size list, so callers must not add to the returned list.
     */
    public static List<AppContentItem> getAppContentItems() {
        SparseArray<List<? super TypedContentItem>> sparse = JiranMDM.getContentItemSparse();
        if (null != sparse && null != sparse.get(256)) {
            return (List) sparse.get(256);
        } else return Arrays.asList(new AppContentItem[0]);
    }

    public static HashMap<String, ManagedAppItem> getManagedAppMap() {
        return ((appPolicyMap != null && appPolicyMap.size() > 0) || rebuildAppPolicyMap()) ? appPolicyMap : null;
    }

    public static long getEnrollmentTime() {
        return prefs.getLong(enrollmentKey, -1);
    }

    public static boolean isAllowMdmAgentLogout() {
        return prefs.getBoolean(allowMdmAgentLogoutKey, false);
    }

    /**
     * checking the given agent app alone, or else all running apps
     */
    public static boolean isAgentAppAllowed(String given) {
        List<String> running = new ArrayList<>();
        ManagedAppItem item = null;
        if (!TextUtils.isEmpty(given))
            item = JiranMDM.getCachedEntry(given);

        if (null != item && "AGENT".equals(item.getKeyword())) {
            running.add(given);
        } else running =  MDMSupportService.getRunningAppList();

        return JiranMDM.isAnyAppAllowed(running);
    }

    public static boolean isTrackingPolicyEnabled() {
        return isPolicyEnabled(trackingPolicyKey) && isTrackingForeground();
    }

    public static boolean isRestrictionFlagSet() {
        return restrictionFlag;
    }

    public static boolean saveCompleteGetCommand(final boolean isSent) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(completeGetCommandKey, isSent);
        return editor.commit();
    }

    /**
     * Unlike the other check* setters, an unchanged value returns false here.
     */
    public static boolean checkLastIntSetting(final int value) {
        if (value == getIntPref(lastIntSetting))
            return false;

        synchronized (syncLock) {
            return saveIntPreference(lastIntSetting, value);
        }
    }

    /**
     * Needs an active device admin. On API 29+ it also needs DO or PO.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void applyPasswordExpiration(long milliseconds) {
        if (!isDeviceAdminActive()) {
            Log.w("MK_MobileKeeper", "setPasswordExpirationTimeout failed : DeviceAdmin is *NOT* active");
            return;
        } else {
            if (milliseconds == getKeepAliveInterval(false)) {
                Log.w("MK_MobileKeeper", "setPasswordExpirationTimeout ignored : It is the same as the previously set timeout data.");
                return;
            }
            if (29 <= android.os.Build.VERSION.SDK_INT && (!JiranMDM4DOPO.isDeviceOwner() && !JiranMDM4DOPO.isProfileOwner())) {
                Log.w("MK_MobileKeeper", "setPasswordExpirationTimeout failed : This is not DO/PO");
                return;
            }
            devicePolicyManager.setPasswordExpirationTimeout(adminComponent, milliseconds);
        }
    }
    public static void setBypassMode(final boolean isOn) {
        bypassMode = isOn;
    }

    public static boolean checkBluetoothLock(int flagType) {
        synchronized (syncLock) {
            return checkFlagPattern(bluetoothLockKey, flagType);
        }
    }


    /**
     * With both the device and this app's target at API 26+, the per-app install permission
     * decides. Otherwise the legacy global setting decides, and a missing setting gives false.
     */
    public static boolean canInstallUnknownApps() {
        if (26 <= android.os.Build.VERSION.SDK_INT && 26 <= JiranMDM.getTargetSdkVersion(JiranMDM.getAppContext().getPackageName())) {
            return JiranMDM.getAppContext().getPackageManager().canRequestPackageInstalls();
        }
        else {
            try {
                return 1 == Settings.Secure.getInt(
                        JiranMDM.getAppContext().getContentResolver(),
                        Settings.Secure.INSTALL_NON_MARKET_APPS);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Same as getAppContentItems, for key 2048.
     */
    public static List<BluetoothContentItem> getBluetoothContentItems() {
        SparseArray<List<? super TypedContentItem>> sparse = JiranMDM.getContentItemSparse();
        if (null != sparse && null != sparse.get(2048)) {
            return (List) sparse.get(2048);
        } else return Arrays.asList(new BluetoothContentItem[0]);
    }

    /**
     * Counts managed apps that are enabled, in category 1, and need installing or updating. Apps
     * of type 2 or 4 go under "Enterprise". Apps of type 8 go under "Store", but only when not
     * installed. Returns null when no managed app map can be built.
     */
    public static HashMap<String, Integer> countManagedApps() {
        HashMap<String, ManagedAppItem> managedAppMap = JiranMDM.getManagedAppMap();
        if (null == managedAppMap) return null;

        Iterator<String> packageNames = managedAppMap.keySet().iterator();
        PackageManager packageManager = JiranMDM.getAppContext().getPackageManager();
        PackageInfo packageInfo;
        String packageName;
        ManagedAppItem appContent;
        int enterpriseCount = 0, storeCount = 0;
        while (packageNames.hasNext()) {
            packageName = packageNames.next();
            appContent = managedAppMap.get(packageName);
            // Stays true only when the installed version differs from the required one.
            boolean conditionMet = true;
            if (1 == appContent.getCategory() && appContent.isEnabled()) {
                try {
                    packageInfo = packageManager.getPackageInfo(packageName, 0);
                    // This app's own entry is compared by minimum version. Other apps are compared
                    // by exact version.
                    boolean isOurApp = JiranMDM.getAppContext().getPackageName().equals(appContent.getPackageName());
                    // An installed type-8 app is never counted.
                    if (8 != appContent.getContentType()) {
                        if (isOurApp) {
                            String packageVersion;
                            if (null != appContent.getVersionName() && null != (packageVersion = packageInfo.versionName)) {
                                // Version names are normalised before the string comparison, so an
                                // installed version equal to or newer than the required one is not
                                // counted.
                                if (Util.normalizeVersion(packageVersion).compareTo(Util.normalizeVersion(appContent.getVersionName())) >= 0)
                                    conditionMet = false;
                            } else if (0 >= appContent.getVersionCode() || packageInfo.versionCode >= appContent.getVersionCode())         // minimum version input for keycode
                                conditionMet = false;
                        } else if (0 >= appContent.getVersionCode() || packageInfo.versionCode == appContent.getVersionCode()) {         // exact version input for keycode
                            // The version code matches or none is required, so the version name
                            // decides. A missing installed name also counts as up to date.
                            String packageVersion = packageInfo.versionName;
                            if (null == packageVersion || packageVersion.equals(appContent.getVersionName()))
                                conditionMet = false;
                        }
                    } else conditionMet = false;
                    if (conditionMet && (2 == appContent.getContentType() || 4 == appContent.getContentType())) {
                        enterpriseCount++;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // Not installed: counts only for types 2, 4 and 8. Any other type is skipped.
                    if (2 == appContent.getContentType() || 4 == appContent.getContentType())
                        enterpriseCount++;
                    else if (8 == appContent.getContentType())
                        storeCount++;
                }
            }
        }

        HashMap<String, Integer> countMap = new HashMap<String, Integer>();
        countMap.put("Enterprise", enterpriseCount);
        countMap.put("Store", storeCount);

        return countMap;
    }

    public static int getStoredIndex() {
        return prefs.getInt(storedIndexKey, -1);
    }

    public static String getDeviceNameCache() {
        return prefs.getString(deviceNameCache, "");
    }

    public static boolean isAppAllowedDefault(final String packageName) {
        return isAppAllowed(packageName, -1, false, true, false);
    }

    /**
     * Same matching rule as checkAppListPolicy, using the service mask with the
     * notification-channel policy as the zero-mask condition.
     */
    public static boolean isAnyAppAllowed(final List<String> packageList) {
        final boolean isChannelEnabled = isNotificationChannelEnabled();
        if (isDeviceLocked() || null == packageList || 0 >= packageList.size())
            return isChannelEnabled;

        int actionMask;
        for (final String serviceName : packageList) {
            actionMask = getServiceActionMask(serviceName);
            if (0 > actionMask || (0 == actionMask && isChannelEnabled))
                return true;
            else continue;
        }
        return false;
    }

    public static boolean isCameraLockEnabled() {
        return isPolicyEnabled(cameraLockKey) && isLockedAndAdminActive();
    }

    public static boolean isTracking() {
        return isTrackingEnabled;
    }

    public static boolean saveClipboard(final boolean isBlockClipboard) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(clipboardKey, isBlockClipboard);
        return editor.commit();
    }

    public static boolean checkLockFileExplorer(int value) {
        if (value == getLockFileExplorer()) return true;

        synchronized (syncLock) {
            return saveIntPreference(isLockFileExplorerKey, value);
        }
    }


    public static boolean saveCheckMode(final int value) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(checkModeKey, value);
        return editor.commit();
    }

    public static boolean saveAirplaneMode(boolean isOn) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(airplaneModeKey, isOn);
        return editor.commit();
    }

    public static boolean checkAuthFlag(int value) {
        synchronized (syncLock) {
            return checkFlagPattern(authFlagKey, value);
        }
    }

    /**
     * The API 23 and M checks name the same level, so below 23 this always returns false. The
     * AppOps check only runs when canDrawOverlays reports false. Any exception from it leaves the
     * result false.
     */
    public static boolean canDrawOverlays() {
        synchronized (stateLock) {
            Context context = JiranMDM.getAppContext();
            if (android.os.Build.VERSION.SDK_INT >= 23 && android.provider.Settings.canDrawOverlays(context))
                return true;

            boolean allow = Boolean.FALSE;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (null != appOps) {
                    try {
                        allow = (appOps.checkOp(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED);
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
            }

            return allow;
        }
    }

    public static BluetoothContentItem findBluetoothItem(String address) {
        if (TextUtils.isEmpty(address))
            return null;

        for (BluetoothContentItem bluetoothContentItem : getBluetoothContentItems()) {
            // The upper-cased retry lets a lower-case address match an upper-case stored one. It
            // uses the default locale.
            if (address.equals(bluetoothContentItem.getAddress())
                    || address.toUpperCase(Locale.getDefault()).equals(bluetoothContentItem.getAddress()))
                return bluetoothContentItem;
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static String getHighImportanceChannelId() {
        return JiranMDM.getAppContext().getString(R.string.high_importance_notification_channel_id);
    }

    public static List<String> getDialerPackages() {
        List<String> packages = new ArrayList<>();
        Intent dialerIntent = new Intent();
        dialerIntent.setAction(Intent.ACTION_DIAL);
        for (ResolveInfo resolveInfo : JiranMDM.getAppContext().getPackageManager().queryIntentActivities(dialerIntent, 0)) {
            packages.add(resolveInfo.activityInfo.applicationInfo.packageName);
        }
        // in-call UI packages as well
        if (packages.size() > 0) {
            packages.add("com.samsung.android.incallui");
            packages.add("com.android.incallui");
        }

        return packages;
    }

    /**
     * Any failure, including a missing column, is logged and ends the loop early, returning the
     * rows read so far. The cursor is always closed.
     */
    public static List<TimePolicyService.TimePolicy> queryTimePolicies(String selections, String[] selectionArgs, String orderBy) {
        List<TimePolicyService.TimePolicy> policies = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = appContext.getContentResolver().query(TimePolicyService.TimePolicyColumns.contentUri, null, selections, selectionArgs, orderBy);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    TimePolicyService.TimePolicy timePolicy = new TimePolicyService.TimePolicy();
                    timePolicy.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    // Type 1 marks a "set" policy. Every other value clears it.
                    timePolicy.setSet(1 == type);
                    timePolicy.setDate(cursor.getString(cursor.getColumnIndex("week")));
                    timePolicy.setTime(cursor.getString(cursor.getColumnIndex("time")));
                    // The includeException column maps to enabled, dateOfException to name, and
                    // inserted to alarm time.
                    boolean include = 1 == cursor.getInt(cursor.getColumnIndex("includeException"));
                    timePolicy.setEnabled(include);
                    timePolicy.setName(cursor.getString(cursor.getColumnIndex("dateOfException")));
                    timePolicy.setAlarmTime(cursor.getInt(cursor.getColumnIndex("inserted")));
                    policies.add(timePolicy);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor)
                cursor.close();
        }

        return policies;
    }

}
