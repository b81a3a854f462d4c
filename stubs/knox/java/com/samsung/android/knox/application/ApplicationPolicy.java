/*
 * Stand-in for the Samsung Knox SDK (the device's API, not served anywhere), written from the
 * app's calls (JiranMDM4Samsung). The device's application policy, or a container's: the device's
 * sees the packages of the PackageManager plus those installed through it, and has the host install
 * and remove them (Packages); a container's sees only those installed into it. The admin's lists and
 * states are kept in memory.
 */
package com.samsung.android.knox.application;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.samsung.android.knox.AppIdentity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ApplicationPolicy {

    public static final int ERROR_NONE = 0;
    public static final int ERROR_INVALID_INPUT = -1;

    public static final int APPLICATION_INSTALLATION_MODE_DISALLOW = 0;
    public static final int APPLICATION_INSTALLATION_MODE_ALLOW = 1;

    public static final int PERMISSION_POLICY_STATE_DEFAULT = 0;
    public static final int PERMISSION_POLICY_STATE_GRANT = 1;
    public static final int PERMISSION_POLICY_STATE_DENY = 2;

    /** The device's packages, as the host that plays the device gives them: they install and uninstall for real. */
    public interface Packages {
        void install(String apkPath);

        void uninstall(String packageName);
    }

    /** The device's packages, null when the host gives none (then only this policy knows its installs). */
    public static Packages packages;

    private final Context context;
    // The device's policy for a container's, null for the device's own.
    private final ApplicationPolicy devicePolicy;

    private final Map<String, PackageInfo> installed = new HashMap<>();
    private final Set<String> uninstalled = new HashSet<>();
    private final Set<String> installationDisabled = new HashSet<>();
    private final Set<String> blackList = new LinkedHashSet<>();
    private final Set<String> uninstallationDisabled = new HashSet<>();
    private final Set<String> disabledApps = new HashSet<>();
    private final List<String> preventStartBlackList = new ArrayList<>();
    private final List<String> batteryOptimizationWhiteList = new ArrayList<>();
    private final Map<String, Map<String, Integer>> runtimePermissions = new HashMap<>();
    private int installationMode = APPLICATION_INSTALLATION_MODE_ALLOW;

    public ApplicationPolicy(Context context, ApplicationPolicy devicePolicy) {
        this.context = context;
        this.devicePolicy = devicePolicy;
    }

    private synchronized PackageInfo getPackageInfo(String packageName) {
        if (installed.containsKey(packageName)) {
            return installed.get(packageName);
        }
        if (devicePolicy != null || uninstalled.contains(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public synchronized String[] getInstalledApplicationsIDList() {
        Set<String> packageNames = new TreeSet<>(installed.keySet());
        if (devicePolicy == null) {
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                if (!uninstalled.contains(info.packageName)) {
                    packageNames.add(info.packageName);
                }
            }
        }
        return packageNames.toArray(new String[0]);
    }

    public String getApplicationName(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        if (info == null) {
            return null;
        }
        return info.applicationInfo == null ? packageName : context.getPackageManager().getApplicationLabel(info.applicationInfo).toString();
    }

    public String getApplicationVersion(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        return info == null ? null : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public int getApplicationVersionCode(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        return info == null ? -1 : info.versionCode;
    }

    /**
     * The size of the package's APK file, -1 when the package or its file is unknown.
     */
    public long getApplicationTotalSize(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        if (info == null || info.applicationInfo == null || info.applicationInfo.sourceDir == null) {
            return -1;
        }
        return new File(info.applicationInfo.sourceDir).length();
    }

    /**
     * Installs the APK at the given path; a container's policy also takes the package name of a
     * device app. Fails for a package whose installation is disabled or blacklisted.
     */
    public synchronized boolean installApplication(String apkPathOrPackageName, boolean installOnSDCard) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPathOrPackageName, 0);
        if (info != null && info.applicationInfo != null) {
            info.applicationInfo.sourceDir = apkPathOrPackageName;
            info.applicationInfo.publicSourceDir = apkPathOrPackageName;
        } else if (devicePolicy != null) {
            info = devicePolicy.getPackageInfo(apkPathOrPackageName);
        }
        if (info == null || !getApplicationInstallationEnabled(info.packageName)) {
            return false;
        }
        installed.put(info.packageName, info);
        uninstalled.remove(info.packageName);
        if (devicePolicy == null && packages != null) {
            packages.install(apkPathOrPackageName);
        }
        return true;
    }

    public synchronized boolean uninstallApplication(String packageName, boolean keepDataAndCache) {
        if (getPackageInfo(packageName) == null) {
            return false;
        }
        installed.remove(packageName);
        uninstalled.add(packageName);
        if (devicePolicy == null && packages != null) {
            packages.uninstall(packageName);
        }
        return true;
    }

    /**
     * The stand-in holds no application data: succeeds for an installed package.
     */
    public boolean wipeApplicationData(String packageName) {
        return getPackageInfo(packageName) != null;
    }

    /**
     * Starts the given activity of the package, or its launcher activity when className is null.
     * A disabled package or one on the prevent-start blacklist does not start.
     */
    public boolean startApp(String packageName, String className) {
        if (getPackageInfo(packageName) == null || !getApplicationStateEnabled(packageName) || getPackagesFromPreventStartBlackList().contains(packageName)) {
            return false;
        }
        Intent intent = className == null ? context.getPackageManager().getLaunchIntentForPackage(packageName) : new Intent().setClassName(packageName, className);
        if (intent == null) {
            return false;
        }
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public boolean stopApp(String packageName) {
        return getPackageInfo(packageName) != null;
    }

    public synchronized void setApplicationInstallationEnabled(String packageName) {
        installationDisabled.remove(packageName);
    }

    public synchronized void setApplicationInstallationDisabled(String packageName) {
        installationDisabled.add(packageName);
    }

    /**
     * False when the package's installation was disabled or the package is blacklisted.
     */
    public synchronized boolean getApplicationInstallationEnabled(String packageName) {
        return !installationDisabled.contains(packageName) && !blackList.contains(packageName);
    }

    public synchronized int getApplicationInstallationMode() {
        return installationMode;
    }

    public synchronized boolean setApplicationInstallationMode(int mode) {
        if (mode != APPLICATION_INSTALLATION_MODE_DISALLOW && mode != APPLICATION_INSTALLATION_MODE_ALLOW) {
            return false;
        }
        installationMode = mode;
        return true;
    }

    public synchronized boolean addAppPackageNameToBlackList(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        blackList.add(packageName);
        return true;
    }

    public synchronized boolean removeAppPackageNameFromBlackList(String packageName) {
        return blackList.remove(packageName);
    }

    /**
     * The blacklists by admin: this admin's list, when it has entries.
     */
    public synchronized List<AppControlInfo> getAppPackageNamesAllBlackLists() {
        List<AppControlInfo> lists = new ArrayList<>();
        if (!blackList.isEmpty()) {
            AppControlInfo info = new AppControlInfo();
            info.adminPackageName = context.getPackageName();
            info.entries = new ArrayList<>(blackList);
            lists.add(info);
        }
        return lists;
    }

    public synchronized boolean getApplicationUninstallationEnabled(String packageName) {
        return !uninstallationDisabled.contains(packageName);
    }

    public synchronized void setApplicationUninstallationEnabled(String packageName) {
        uninstallationDisabled.remove(packageName);
    }

    public synchronized void setApplicationUninstallationDisabled(String packageName) {
        uninstallationDisabled.add(packageName);
    }

    public synchronized boolean getApplicationStateEnabled(String packageName) {
        return !disabledApps.contains(packageName);
    }

    public synchronized boolean setEnableApplication(String packageName) {
        if (getPackageInfo(packageName) == null) {
            return false;
        }
        disabledApps.remove(packageName);
        return true;
    }

    public synchronized boolean setDisableApplication(String packageName) {
        if (getPackageInfo(packageName) == null) {
            return false;
        }
        disabledApps.add(packageName);
        return true;
    }

    /**
     * Enables or disables each package; returns the packages that changed state successfully.
     */
    public synchronized String[] setApplicationStateList(String[] packageNames, boolean enable) {
        List<String> done = new ArrayList<>();
        for (String packageName : packageNames) {
            if (enable ? setEnableApplication(packageName) : setDisableApplication(packageName)) {
                done.add(packageName);
            }
        }
        return done.toArray(new String[0]);
    }

    public synchronized List<String> getPackagesFromPreventStartBlackList() {
        return new ArrayList<>(preventStartBlackList);
    }

    /**
     * Returns the given packages that are on the list afterwards.
     */
    public synchronized List<String> addPackagesToPreventStartBlackList(List<String> packageNames) {
        List<String> added = new ArrayList<>();
        for (String packageName : packageNames) {
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }
            if (!preventStartBlackList.contains(packageName)) {
                preventStartBlackList.add(packageName);
            }
            added.add(packageName);
        }
        return added;
    }

    /**
     * True when any of the given packages was on the list.
     */
    public synchronized boolean removePackagesFromPreventStartBlackList(List<String> packageNames) {
        return preventStartBlackList.removeAll(packageNames);
    }

    public synchronized List<String> getPackagesFromBatteryOptimizationWhiteList() {
        return new ArrayList<>(batteryOptimizationWhiteList);
    }

    public synchronized int addPackageToBatteryOptimizationWhiteList(AppIdentity appIdentity) {
        if (appIdentity == null || getPackageInfo(appIdentity.getPackageName()) == null) {
            return ERROR_INVALID_INPUT;
        }
        if (!batteryOptimizationWhiteList.contains(appIdentity.getPackageName())) {
            batteryOptimizationWhiteList.add(appIdentity.getPackageName());
        }
        return ERROR_NONE;
    }

    /**
     * Sets the policy state (default, grant or deny) of the given runtime permissions of an
     * installed package.
     */
    public synchronized int applyRuntimePermissions(AppIdentity appIdentity, List<String> runtimePermissionList, int permissionState) {
        if (appIdentity == null || getPackageInfo(appIdentity.getPackageName()) == null || runtimePermissionList == null
                || permissionState < PERMISSION_POLICY_STATE_DEFAULT || permissionState > PERMISSION_POLICY_STATE_DENY) {
            return ERROR_INVALID_INPUT;
        }
        Map<String, Integer> states = runtimePermissions.get(appIdentity.getPackageName());
        if (states == null) {
            states = new HashMap<>();
            runtimePermissions.put(appIdentity.getPackageName(), states);
        }
        for (String permission : runtimePermissionList) {
            states.put(permission, permissionState);
        }
        return ERROR_NONE;
    }
}
