package com.dalrovio.mdm;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import com.dalrovio.mdm.Activities.EmergencyCallActivity;
import com.dalrovio.mdm.Activities.LauncherShortcutActivity;
import com.dalrovio.mdm.Activities.LockScreen;
import com.dalrovio.mdm.Services.DeviceLockOverlayService;
import com.dalrovio.mdm.Services.ReportACInfoService;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.seoul2.R;

import f0.a_2;

import f3.e_2;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.contents.ContentsAdapter.ManagedAppItem;

public class JiranMDM extends Application {

    public static String androidDeviceStatusKey = null;
    private static String locationAccessControlInoutDataKey = null;
    public static String flagKeyY1;
    private static String qrCodeInOutStatusKey = null;
    private static String deviceOwnerKey;
    private static String flagKeyT;
    private static String emergencyMessageKey;
    private static String emergencyCallNumberKey;
    private static String deviceAdminLockKey;
    private static String flagKeyD;
    private static String booleanPrefKey;
    private static String intKeyQ0;
    private static String intKeyY;
    private static String flagKeyB1;
    public static String appStoreBlockKey;
    public static String lockScreenCaptureKey;
    public static String bluetoothSettingKey;
    private static String deleteMdmAgentKey;
    private static String keyZ1;
    private static String flagKeyO;
    public static String countKeyT1;
    public static String flagKeyS1;
    private static String deviceLockCountKey;
    private static String intKeyC3 = null;
    public static String intKeyU1;
    public static String isLockGpsKey;
    public static String dataAllowKey;
    private static String qrCodeDataKey = null;
    private static String lastAuthKey;
    public static String lastIntSetting;
    private static String isLockFileExplorerKey;
    public static String isLockIncomingCallKey;
    private static String deviceUuidKey = null;
    private static String stringKeyY3 = null;
    private static String stringKeyM2;

    private static String keyC0;
    private static String keyX0;
    private static String keyY0;
    private static String keyZ;
    private static String keyZ0;
    public static String keyZ12;
    private static String agentKey;
    public static String keyI1;
    public static String keyG1;
    private static String keyK1;
    public static String keyR1;
    private static String keyI2;
    public static String keyS1;
    private static String keyX;
    public static String keyX1;
    private static String keyI3 = null;
    private static String keyX3 = null;
    public static String keyT3 = null;

    private static String cachedStringV3 = null;
    private static String cachedStringQ2 = null;

    private static Context appContext = null;
    protected static SharedPreferences prefs;
    protected static a_2 localBroadcastManager = null;
    protected static DevicePolicyManager devicePolicyManager;
    protected static ComponentName adminComponent;
    public static final Object syncLock = new Object();
    public static final Object lockObjectY = new Object();
    public static final Object lockObjectZ = new Object();
    private static HashMap<String, ManagedAppItem> appPolicyMap = null;

    private static int counter = 1;

    // Browser packages
    private static final List<String> browserWhitelist = Arrays.asList("com.android.browser", "com.sec.android.app.sbrowser", "com.android.chrome");

    private static boolean flagB3 = false;

    private static boolean flagH3 = false;

    private static List<Activity> activityList = new ArrayList<>();

    public static boolean lockPhone(String password, String emergencyMessage, String emergencyCallNumber, boolean forceStart) {
        boolean result = false;

        if (!JiranMDM.isEFlagSet() || JiranMDM.getIntZ() < 0) {
            Log.e("MK_MobileKeeper", "lockPhone failed : unregistered device");
            return false;
        }

        JiranMDM.storeStringJ(TextUtils.isEmpty(emergencyMessage) ? null : emergencyMessage);
        JiranMDM.storeStringK(TextUtils.isEmpty(emergencyCallNumber) ? null : emergencyCallNumber);

        if (JiranMDM4DOPO.isProfileOwner() || JiranMDM4DOPO.isDeviceOwner() || android.os.Build.VERSION_CODES.N > android.os.Build.VERSION.SDK_INT) {
            if (TextUtils.isEmpty(password))
                password = Integer.toString(20100800);

            boolean allowed = JiranMDM.isDeviceAdminActive();
            if (!allowed) {
                Log.w("MK_MobileKeeper", "lockPhone failed : DeviceAdmin is *NOT* active");
                return false;
            }

            if (JiranMDM4LG.isSupportedDevice() && !JiranMDM4DOPO.isDeviceOwner()) {
                result = JiranMDM4LG.setPermissionGrant(password, emergencyMessage, forceStart);
            }
            else {
                int oldQuality = devicePolicyManager.getPasswordQuality(adminComponent);
                if (forceStart) {
                    // Temporarily require a password to check whether the active one is sufficient
                    devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
                    result = devicePolicyManager.isActivePasswordSufficient();

                    devicePolicyManager.setPasswordQuality(adminComponent, oldQuality);

                } else if (!TextUtils.isEmpty(password) && (!password.contains(" "))) {
                    if (!applyNewPassword(password)) {
                        Log.e("MK_MobileKeeper", "Cannot set password");
                        return false;
                    }
                    result = true;
                }
                devicePolicyManager.lockNow();
            }

            if (JiranMDM4DOPO.isProfileOwner()) {
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                ctx().startActivity(i);
            }

        } else {
            boolean lockEnabled = JiranMDM.isLockEnabled();
            if (JiranMDM.isLockStateActive() && lockEnabled) {
                result = true;

            } else if (JiranMDM4Samsung.isContainerSupported()) {
                if (isLauncherShortcutNeeded()) {
                    PackageManager packageManager = ctx().getPackageManager();
                    ComponentName componentName = new ComponentName(ctx(), LauncherShortcutActivity.class);

                    int setting = packageManager.getComponentEnabledSetting(componentName);
                    if (PackageManager.COMPONENT_ENABLED_STATE_ENABLED < setting)
                        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);


                    result = JiranMDM4Samsung.enableKiosk(ctx().getPackageName());

                    JiranMDM4Samsung.setStatusBarExpansion(false);

                    if (android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 <= JiranMDM4Samsung.getApiLevel()) {
                        JiranMDM4Samsung.wipeRecentTasks();
                    } else {
                        JiranMDM4Samsung.setTaskManagerAllowed(false);
                    }

                } else
                    result = true;

            } else if (JiranMDM4LG.isSupportedDevice()) {
                result = JiranMDM4LG.setAppOption(true, ctx().getPackageName());

                JiranMDM4LG.setCameraBlocked(false);
                JiranMDM4LG.setNotificationsBlocked(false);

            } else
                result = true;
        }


        if (result) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);

            Exception e = new Exception();
            e.printStackTrace(ps);

            Log.d("MK_MobileKeeper", "lockPhone ==> " + baos.toString());
            JiranMDM.setLockPhoneState(true);

            if (!JiranMDM4DOPO.isProfileOwner() && android.os.Build.VERSION_CODES.N <= android.os.Build.VERSION.SDK_INT) {
                if (JiranMDM.isLockStateActive() && JiranMDM.isLockEnabled()) {

                    if (!isServiceRunning(DeviceLockOverlayService.class)) {
                        ctx().sendBroadcast(buildActionIntent(75).putExtra("showDeviceLockOverlay", true));

                        Log.d("MK_MobileKeeper", "Start 'DeviceLockOverlayService' because this device is LOCKED");
                    }

                } else {
                    if (isServiceRunning(DeviceLockOverlayService.class))
                        ctx().sendBroadcast(buildActionIntent(75).putExtra("showDeviceLockOverlay", false));

                    if (!EmergencyCallActivity.isCallActive()) {
                        TelephonyManager tm = (TelephonyManager) ctx().getSystemService(TELEPHONY_SERVICE);
                        if (TelephonyManager.CALL_STATE_IDLE == tm.getCallState()) {
                            ctx().startActivity(new Intent(ctx(), EmergencyCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));

                            Log.d("MK_MobileKeeper", "Start 'EmergencyCallView' because this device is LOCKED");
                        }
                    }
                }
            }
        }

        return result;
    }

    public static boolean saveFlagI0(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(deviceOwnerKey, value);
        return editor.commit();
    }

    public static boolean isValidPrimaryPin(int code) {
        if (code == JiranMDM.getWipeFlagValue())
            return true;

        synchronized (syncLock) {
            return saveIntPreference(keyZ1, code);
        }
    }

    public static boolean storeIntY(int tag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(intKeyY, tag);
        return editor.commit();
    }

    public static boolean storeTokenK3(String imeiIMSI) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(deviceUuidKey, imeiIMSI);
        return editor.commit();
    }

    public static boolean isValidCodeC(int code) {
        synchronized (syncLock) {
            return setFlagBits(lastIntSetting, code);
        }
    }

    private static boolean isValidMacAddress(String macAddress) {
        // Six hex groups separated by '.', ':' or '-', excluding placeholder addresses
        boolean result = !TextUtils.isEmpty(macAddress) &&
                (macAddress.matches("^([0-9a-fA-F]{1,2}[\\.:-]){5}([0-9a-fA-F]{1,2})$") &&
                        !"00:00:00:00:00:00".equals(macAddress) &&
                        !"02:00:00:00:00:00".equals(macAddress));

        return result;
    }

    public static File getDownloadFile(String fileName, boolean forceCache) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        if (forceCache ||
                android.os.Build.VERSION_CODES.R > android.os.Build.VERSION.SDK_INT ||
                !JiranMDM4LG.isSupportedDevice()) {

            File path = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                    ctx().getExternalCacheDir() :
                    ctx().getCacheDir();

            return new File(path + "/" + fileName);
        }
        else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

            int index = fileName.lastIndexOf(".");
            String prefix = index > 0 ? fileName.substring(0, index) : "";

            // Newest of the downloaded files sharing the base name
            File[] list = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return !TextUtils.isEmpty(name) && name.startsWith(prefix);
                }
            });

            if (list != null && list.length > 0)
            {
                List<File> fileList = Arrays.asList(list);
                Collections.sort(fileList, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });

                return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileList.get(fileList.size() - 1).getName());
            }

            return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
        }
    }

    public static List<ManagedAppItem> listAppsForDeviceFilter(boolean filterOn) {
        return listAppsByFilter(filterOn, true,
                false, false, false, true, false, false, false, false, false, false, false);
    }

    /**
     * Lists the managed application items (other than this app) for which at least one
     * of the selected settings is negative (isAppInstall = true) or positive (isAppInstall = false).
     * With filterOn, only installed applications are listed.
     */
    public static List<ManagedAppItem> listAppsByFilter(boolean filterOn, boolean isAppInstall,
                                                        boolean getAppSettingValue1,
                                                        boolean getAppSettingValue2,
                                                        boolean getAppSettingValue3,
                                                        boolean getAppSettingValue4,
                                                        boolean getAppSettingValue5,
                                                        boolean getAppSettingValue6,
                                                        boolean getAppSettingValue7,
                                                        boolean getAppSettingValue8,
                                                        boolean getAppSettingValue9,
                                                        boolean getAppSettingValue10,
                                                        boolean getAppSettingValue11)
    {
        List<ManagedAppItem> storeDatas = new ArrayList<ManagedAppItem>();

        HashMap<String, ManagedAppItem> managedApps = getPackageItemMap();
        if (managedApps != null) {
            PackageManager packageManager = ctx().getPackageManager();

            for (Map.Entry<String, ManagedAppItem> nextData : managedApps.entrySet()) {
                ManagedAppItem managedAppItem = nextData.getValue();

                // myself should be excluded
                if (ctx().getPackageName().equals(managedAppItem.getPackageName())) {
                    continue;
                }

                // application items only
                if (1 != managedAppItem.getItemType()) {
                    continue;
                }

                boolean isAppInstl = false;

                try {
                    packageManager.getPackageInfo(managedAppItem.getPackageName(), 0);
                    isAppInstl = true;
                } catch (PackageManager.NameNotFoundException e) {
                }

                boolean matched = false;

                if (isAppInstall) {
                    if (getAppSettingValue1 && managedAppItem.getInstalledCount() < 0)
                        matched = true;
                    if (getAppSettingValue2 && managedAppItem.getPriority() < 0)
                        matched = true;
                    if (getAppSettingValue3 && managedAppItem.getAccessMode() < 0)
                        matched = true;
                    if (getAppSettingValue4 && managedAppItem.getLaunchCount() < 0)
                        matched = true;
                    if (getAppSettingValue5 && managedAppItem.getErrorCode() < 0)
                        matched = true;
                    if (getAppSettingValue6 && managedAppItem.getRetryCount() < 0)
                        matched = true;
                    if (getAppSettingValue7 && managedAppItem.getAttemptCount() < 0)
                        matched = true;
                    if (getAppSettingValue8 && managedAppItem.getFlagsMask() < 0)
                        matched = true;
                    if (getAppSettingValue9 && managedAppItem.getMinSdk() < 0)
                        matched = true;
                    if (getAppSettingValue10 && managedAppItem.getInstallTime() < 0)
                        matched = true;
                    if (getAppSettingValue11 && managedAppItem.getPackageFlags() < 0)
                        matched = true;
                }
                else {
                    if (getAppSettingValue1 && managedAppItem.getInstalledCount() > 0)
                        matched = true;
                    if (getAppSettingValue2 && managedAppItem.getPriority() > 0)
                        matched = true;
                    if (getAppSettingValue3 && managedAppItem.getAccessMode() > 0)
                        matched = true;
                    if (getAppSettingValue4 && managedAppItem.getLaunchCount() > 0)
                        matched = true;
                    if (getAppSettingValue5 && managedAppItem.getErrorCode() > 0)
                        matched = true;
                    if (getAppSettingValue6 && managedAppItem.getRetryCount() > 0)
                        matched = true;
                    if (getAppSettingValue7 && managedAppItem.getAttemptCount() > 0)
                        matched = true;
                    if (getAppSettingValue8 && managedAppItem.getFlagsMask() > 0)
                        matched = true;
                    if (getAppSettingValue9 && managedAppItem.getMinSdk() > 0)
                        matched = true;
                    if (getAppSettingValue10 && managedAppItem.getInstallTime() > 0)
                        matched = true;
                    if (getAppSettingValue11 && managedAppItem.getPackageFlags() > 0)
                        matched = true;
                }

                if (matched && (!filterOn || isAppInstl)) {
                    storeDatas.add(managedAppItem);
                }
            }
        }

        return storeDatas;
    }

    public static List<Activity> getActivityStack() {
        return activityList;
    }

    public static int getIntU1() {
        return JiranMDM.getIntPref(intKeyU1);
    }

    private boolean isAppDebuggable(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean debuggable = false;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            debuggable = 0 != (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE);
        } catch (PackageManager.NameNotFoundException e) {
            /*debuggable variable will remain false*/
        }

        return debuggable;
    }

    public static boolean isU1Allowed() {
        return JiranMDM.isAppRestricted2(isLockIncomingCallKey) && JiranMDM.isLockedAndAdminActive();
    }

    public static boolean isAppRestricted2(String key) {
        int tag = 0;

        if (JiranMDM.isFlag4Set(key))
            tag |= JiranMDM.isAFlagSet() ? 4 : 0;

        if (JiranMDM.isFlag2Set(key))
            tag |= JiranMDM.isNetworkBlocked() || JiranMDM.isDeviceBlocked() || JiranMDM.isAFlagSet() ? 2 : 0;

        if (JiranMDM.isFlag1Set(key))
            tag |= 1;

        if (JiranMDM.isFlag3Set(key))
            tag |= 8;

        return tag > 0;
    }

    @SuppressLint("HardwareIds")
    public static boolean verifyDeviceId() {
        String id = null;

        if (JiranMDM4Samsung.isContainerSupported()) {
            id = JiranMDM4Samsung.getSerialNumber();
        }

        if (TextUtils.isEmpty(id)) {
            TelephonyManager telephony = (TelephonyManager) ctx().getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephony && o.a_2.a(ctx(), "android.permission.READ_PHONE_STATE") == 0
                    && (android.os.Build.VERSION_CODES.Q > android.os.Build.VERSION.SDK_INT || telephony.hasCarrierPrivileges())) {
                id = telephony.getDeviceId();
            }

            if (TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id) || id.length() < 14) {
                id = JiranMDM.readMacAddress();
                if (TextUtils.isEmpty(id)) {
                    id = JiranMDM.getFallbackDeviceId();
                    if (TextUtils.isEmpty(id)) {
                        id = Settings.Secure.getString(JiranMDM.ctx().getContentResolver(), Settings.Secure.ANDROID_ID);
                        if (TextUtils.isEmpty(id)) {
                            return false;
                        }
                    }
                }
            } else {
                id = id.substring(0, 14);
            }
        }

        return JiranMDM.savePushKey(Util.md5Hex(id));
    }

    public static boolean storeStringN3(String tag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(androidDeviceStatusKey, tag);
        return editor.commit();
    }

    public static boolean setLockPhoneState(boolean isLocked) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(deviceAdminLockKey, isLocked);
        boolean rcode = editor.commit();

        HashMap<String, HashMap<String, String>> old = JiranMDM.getDeviceRestrictionMap();
        Log.d("MK_MobileKeeper", "LockPhone : " + isLocked);

        if (rcode) {
            Log.d("MK_MobileKeeper", "LockType : " + JiranMDM.getStoredByteFlag());

            HashMap<String, HashMap<String, String>> curr = JiranMDM.getDeviceRestrictionMap();
            if (!old.equals(curr) && JiranMDM.isPolicyNotifyEnabled()) {
                // 보안정책 변경됨
                appContext.sendBroadcast(buildActionIntent(12).putExtra("type", 20)
                        .putExtra("securityType", "Policy")
                        .putExtra("status", "Set")
                        .putExtra("desc", curr.get("DeviceRestriction")));
            }

            if (!isLocked) {
                // Report the device as activated again
                Bundle bundleObject2 = new Bundle();
                bundleObject2.putString("modifyType", "deviceStatus");
                bundleObject2.putString("deviceStatus", "Activated");

                ctx().sendBroadcast(buildActionIntent(12).putExtra("type", 21)
                        .putExtra("modifyData", bundleObject2));

                saveCode(0);
            }
        }

        return rcode;
    }

    public static boolean storeFlagT(boolean flag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(flagKeyT, flag);
        return editor.commit();
    }

    public static boolean storeIntW(int code) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(deviceLockCountKey, code);
        return editor.commit();
    }

    public static boolean isValidCodeX(int code) {
        synchronized (syncLock) {
            return setFlagBits(isLockFileExplorerKey, code);
        }
    }

    @TargetApi(23)
    public static boolean canWriteSettings() {
        return android.provider.Settings.System.canWrite(ctx());
    }

    @TargetApi(14)
    public static boolean isCameraDisabled2() {
        if (!isDeviceAdminActive()) {
            Log.w("MK_MobileKeeper", "getCameraDisabled failed : DeviceAdmin is *NOT* active");
            return false;
        }
        return devicePolicyManager.getCameraDisabled(adminComponent);
    }

    public static int getIntS1() {
        return JiranMDM.getIntPref(flagKeyS1);
    }

    public static int getIntQ1() {
        return JiranMDM.getIntPref(bluetoothSettingKey);
    }

    public static boolean isBrowserWhitelisted(String packageName) {
        return browserWhitelist.contains(packageName);
    }

    public static boolean isSecondaryAllowed() {
        return JiranMDM.isAppRestricted2(lastAuthKey) && JiranMDM.isLockedAndAdminActive();
    }

    @SuppressLint("HardwareIds")
    public static boolean isDeviceBlocked() {
        boolean allow = "Block".equals(JiranMDM.getServerPort()) && Util.isRooted(ctx())
                || "Block".equals(JiranMDM.getDeviceIdKeyValue()) && JiranMDM.isRootDetected();

        if ("Block".equals(JiranMDM.getServerAddress())) {
            TelephonyManager telephony = (TelephonyManager) ctx().getSystemService(Context.TELEPHONY_SERVICE);

            if (null != telephony) {
                // SIM card absent
                if (TelephonyManager.SIM_STATE_ABSENT == telephony.getSimState())
                    return true;

                if (!TextUtils.isEmpty(JiranMDM.getStoredAccount()) && o.a_2.a(ctx(), "android.permission.READ_PHONE_STATE") == 0) {
                    if (android.os.Build.VERSION_CODES.Q <= android.os.Build.VERSION.SDK_INT && !telephony.hasCarrierPrivileges())
                        return false;

                    // SIM card changed
                    if (!JiranMDM.getStoredAccount().equals(telephony.getSimSerialNumber()))
                        return true;
                }
            }
        }

        return allow;
    }

    public static void showUpdateNotification() {
        NotificationManager manager = (NotificationManager) JiranMDM.ctx().getSystemService(NOTIFICATION_SERVICE);

        CharSequence contentTitle = JiranMDM.ctx().getString(R.string.update_notify_title);
        CharSequence contentMessage = JiranMDM.ctx().getString(R.string.mdm_update_notify_message);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mobilekeeper://"));
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        int extraFlags = 0;
        if (android.os.Build.VERSION_CODES.S <= android.os.Build.VERSION.SDK_INT) {
            extraFlags |= PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent contentIntent = PendingIntent.getActivity(JiranMDM.ctx(), 0, intent, extraFlags);

        Notification.Builder builder;
        if (android.os.Build.VERSION_CODES.O <= android.os.Build.VERSION.SDK_INT) {
            builder = new Notification.Builder(JiranMDM.ctx(), JiranMDM.getNotificationChannelId2());

        } else {
            builder = new Notification.Builder(JiranMDM.ctx());
        }

        builder.setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_stat_server_message)
                .setContentTitle(contentTitle)
                .setContentText(contentMessage)
                .setContentIntent(contentIntent);

        manager.notify(115, builder.build());
    }

    public static boolean storeStringK(String phoneNum) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(emergencyCallNumberKey, phoneNum);
        return editor.commit();
    }

    public static boolean isValidSecondaryPin(int code) {
        if (code == JiranMDM.getIntS1())
            return true;

        synchronized (syncLock) {
            return saveIntPreference(flagKeyS1, code);
        }
    }

    public static boolean saveQRCodeData(ReportACInfoService.QRCodeInOutData qrCodeInOutData) {
        if (qrCodeInOutData == null) {
            storeStringT2("EMPTY");
        }
        String serializeData = qrCodeInOutData != null ? new e_2().r(qrCodeInOutData) : null;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(qrCodeDataKey, serializeData);
        return editor.commit();
    }

    public static boolean saveFlagD1(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(flagKeyD, value);
        return editor.commit();
    }

    public static boolean isValidCodeM(int code) {
        synchronized (syncLock) {
            return setFlagBits(isLockGpsKey, code);
        }
    }

    public static boolean compareOtp(String input, String enrollmentDate, String imeiNumber) {

        if (TextUtils.isEmpty(input)) {
            Log.w("MK_MobileKeeper", "compare OTP failed : input is empty");
            return false;
        }

        if (TextUtils.isEmpty(enrollmentDate)) {
            Log.w("MK_MobileKeeper", "compare OTP failed : date is empty");
            return false;
        }

        if (TextUtils.isEmpty(imeiNumber)) {
            Log.w("MK_MobileKeeper", "compare OTP failed : keyData is empty");
            return false;
        }

        String otp = Util.generateOtp(enrollmentDate, imeiNumber);
        if (!TextUtils.isEmpty(otp)) {
            // 6자리로 고정
            otp = otp.substring(0, 6);
        }

        if (TextUtils.isEmpty(otp)) {
            Log.e("MK_MobileKeeper", "OTP generation failed : OTP generation function check is required.");

            if (input.equals(Integer.toString(20100800))) {
                Log.i("MK_MobileKeeper", "OTP authentication success by default OTP");
                return true;
            }

        } else if (input.equals(otp)) {
            Log.i("MK_MobileKeeper", "OTP authentication success");
            return true;
        }

        return false;
    }

    public static int getIntF1() {
        return JiranMDM.getIntPref(appStoreBlockKey);
    }

    public static ReportACInfoService.LocationInOutData getLocationInOutData() {
        String serializeData = prefs.getString(locationAccessControlInoutDataKey, null);

        return TextUtils.isEmpty(serializeData) ? null : new e_2().i(serializeData, ReportACInfoService.LocationInOutData.class);
    }

    public static String getStringY() {
        return prefs.getString(agentKey, null);
    }

    public static int getIntT1() {
        return JiranMDM.getIntPref(dataAllowKey);
    }

    public static boolean getFlagH2() {
        return prefs.getBoolean(deleteMdmAgentKey, false);
    }

    public static boolean isT1Allowed() {
        return JiranMDM.isAppRestricted2(countKeyT1) && JiranMDM.isLockedAndAdminActive();
    }

    public static boolean isLockedAndAdminActive() {
        return JiranMDM.isEFlagSet() && !JiranMDM.isA0Enabled();
    }

    public static boolean getFlagK2() {
        return prefs.getBoolean(booleanPrefKey, false);
    }

    public static boolean storeStringJ(String emergencyMessage) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(emergencyMessageKey, emergencyMessage);
        boolean result = editor.commit();

        localBroadcastManager.d(new Intent(LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));

        return result;
    }

    public static boolean isValidTertiaryPin(int code) {
        if (code == JiranMDM.getAppCountG1())
            return true;

        synchronized (syncLock) {
            return saveIntPreference(lockScreenCaptureKey, code);
        }
    }

    public static boolean storeStringT2(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(qrCodeInOutStatusKey, value);
        return editor.commit();
    }

    public static boolean storeIntQ0(int st) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(intKeyQ0, st & 0xfff);
        return editor.commit();
    }
}
