/*
 * Connects the MDM app to the LG protector service through a binder interface. Most public methods
 * check whether the device is supported and whether the protector and its SDK are new enough, then
 * forward one call and turn a failure into a fixed result. initializePolicy() has to run before
 * the version gates, the pref-backed getters and the package filters give real answers: it caches
 * the protector SDK version, builds the protected package list and loads the SharedPreferences
 * keys. applyPolicies() and applyPackageRestrictions() sit on top of the single-call wrappers.
 * They compare each JiranMDM policy with a state read back from the service and only re-send the
 * setters that disagree. A few lock states are read from prefs instead of the service: user app
 * execution, store app install, app uninstall, keyguard features and MDM protection.
 */
package com.dalrovio.mdm;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.dalrovio.mdm.Activities.UnsetRestrictionCheckView;
import com.dalrovio.mdm.Services.GpsTrackingService;
import com.dalrovio.mdm.Utils.CellLocationMonitor;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.Utils.WifiApScanner;
import com.dalrovio.mdm.seoul2.R;
import com.pelvomex.mdm.protector.lg.IMDMProtectorServiceLG;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.contents.ContentsAdapter;

/**
 * Static wrapper around the LG protector service binder. Call initializePolicy() first: until then
 * the device counts as unsupported, the SDK version is 0.0, and the pref keys and protected list
 * are null. Every service call first checks isServiceConnected(); if not connected, it broadcasts
 * buildServiceIntent(90) and returns a fallback (mostly true for queries, false for setters, 0 or
 * null otherwise). RemoteException and SecurityException from the service are only printed, and a
 * NullPointerException also clears service so the next call takes the disconnected path.
 */
@SuppressLint("Registered")
public class JiranMDM4LG extends JiranMDM {
    /**
     * Log tag, for example "MK_JiranMDM4LG". It is used by the warnings for refused wipes and
     * uninstalls, by the install polling messages and by the location provider results.
     */
    private static final String TAG = "MK_" + JiranMDM4LG.class.getSimpleName();
    /**
     * Every wrapper reads this one binder reference. setService() replaces it. Any wrapper that
     * catches a NullPointerException sets it back to null, and isServiceConnected() then reports
     * false until a new binder is supplied.
     */
    private static IMDMProtectorServiceLG service = null;
    /**
     * Result of the platform signature check made in initializePolicy(). isSupportedDevice() needs
     * it to be true, so every method gated on the device throws SecurityException until that check
     * has passed.
     */
    private static boolean verified = false;

    /**
     * The version reported when the device is unsupported, the binder is down or the version call
     * fails. Comparing it with any MIN_VERSION threshold fails, so gated features stay off.
     */
    public static float DEFAULT_VERSION = 0.0f;
    /**
     * Compared with getSdkVersion(), the float cached from the protector; a feature is used when
     * the cached value is at least the threshold. These fields are public and not final, so
     * assigning one elsewhere changes every gate that reads it.
     */
    public static float MIN_VERSION_1_0 = 1.0f;
    public static float MIN_VERSION_2_0 = 2.0f;
    public static float MIN_VERSION_2_1 = 2.1f;
    public static float MIN_VERSION_2_2 = 2.2f;
    public static float MIN_VERSION_2_3 = 2.3f;
    public static float MIN_VERSION_3_0 = 3.0f;
    public static float MIN_VERSION_3_2 = 3.2f;
    public static float MIN_VERSION_4_0 = 4.0f;
    public static float MIN_VERSION_4_1 = 4.1f;
    public static float MIN_VERSION_4_2 = 4.2f;
    public static float MIN_VERSION_5_0 = 5.0f;
    public static float MIN_VERSION_5_1 = 5.1f;
    public static float MIN_VERSION_5_2 = 5.2f;
    public static float MIN_VERSION_6_0 = 6.0f;
    public static float MIN_VERSION_6_1 = 6.1f;
    public static float MIN_VERSION_6_2 = 6.2f;
    public static float MIN_VERSION_6_3 = 6.3f;
    public static float MIN_VERSION_6_4 = 6.4f;
    public static float MIN_VERSION_7_1 = 7.1f;
    public static float MIN_VERSION_8_0 = 8.0f;
    /**
     * These two copy existing thresholds when the class initializes. Assigning MIN_VERSION_2_2 or
     * MIN_VERSION_8_0 later does not change them.
     */
    public static float KIOSK_MIN_VERSION = MIN_VERSION_2_2;
    public static float CAMERA_POLICY_API_VERSION = MIN_VERSION_8_0;

    /**
     * Written only by initializePolicy(), from getServiceVersion(). If no live binder was set at
     * that moment, the value is 0.0: every MIN_VERSION gate then fails, and it stays that way
     * until initializePolicy() runs again.
     */
    private static float sdkVersion = 0;

    private static ComponentName protectorAdminComponent = null;
    /**
     * After initializePolicy() this holds two entries: this app's own package and the protector
     * package. Wipe, uninstall and enable calls and the package list builders check it. It is null
     * until then, so those checks throw NullPointerException.
     */
    private static List<String> protectedPackages = null;

    /**
     * Keys read from string resources in initializePolicy(). The matching getters read prefs with
     * a default (-1, null or false), so a key that was never written reads as that default.
     */
    private static String md5HashPrefKey = null;
    private static String versionCodePrefKey = null;
    private static String userAppLockPrefKey = null;
    private static String mdmProtectedPrefKey = null;
    private static String userAppExecutePrefKey = null;
    private static String storeAppInstallPrefKey = null;
    private static String allowAppUninstallPrefKey = null;
    private static String keyguardDisabledFeaturesPrefKey = null;

    /**
     * Guards only the mdmProtected pref write in setMdmProtected(). applyPolicies() uses
     * JiranMDM.syncLock, and the other pref writes here take no lock.
     */
    private static final Object lock = new Object();

    /**
     * Declared volatile so that a write from setPendingUnlock() on one thread is seen by
     * applyPolicies() on another. It is read before syncLock is taken, so a pass that has already
     * started is not stopped by a later write.
     */
    private static volatile boolean pendingUnlock = false;

    /**
     * The gates run in a fixed order before the connection check, so they throw even when the
     * binder is down: unsupported device, then a protector version code below 20 (0 when the
     * package is missing), then an SDK version below 3.2. applyPolicies compares this result with
     * JiranMDM.isUnknownSourceBlocked() and calls setInstallSource() with the negated policy when
     * the two are equal.
     */
    public static boolean isStatusBarDisabled() {
        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        if( getServiceVersionCode() < 20 ) {
            throw new SecurityException( "Not supported Service version" );
        }

        if( getSdkVersion() < MIN_VERSION_3_2 ) {
            throw new SecurityException( "Not supported SDK version" );
        }

        // Each call made while the binder is down sends one more broadcast of
        // buildServiceIntent(90) and returns the fallback at once. A loop of wrapper calls
        // therefore sends one broadcast per call.
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isStatusBarDisabled();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        // The fallback true also applies after a caught exception. In applyPolicies this means the
        // setter runs whenever the policy value is true, even though that setter will likely fail
        // as well.
        return true;
    }

    /**
     * Has the same three gates as isStatusBarDisabled(). Returns false when the binder is down or
     * the call fails. applyPolicies repeats the version-code and SDK checks before calling it, so
     * from there only an unsupported device makes it throw.
     */
    public static boolean setInstallSource(boolean isAllowed) {
        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        if( getServiceVersionCode() < 20 ) {
            throw new SecurityException( "Not supported Service version" );
        }

        if( getSdkVersion() < MIN_VERSION_3_2 ) {
            throw new SecurityException( "Not supported SDK version" );
        }

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setInstallSource( isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @param block_camera
     * @param block_usb_connection
     * @return true if the service call went through
     */
    public static boolean setUsbAndCamera(boolean block_camera, boolean block_usb_connection) {
        // No device or version gate runs first. The service method returns nothing, so true only
        // means that no exception came back from the call.
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            service.setUsbAndCamera( block_camera, block_usb_connection );
            return true;
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Gates: protector version code 19 and SDK 3.2. Inside its version-code-19 block,
     * applyPolicies compares this with JiranMDM.isUnknownSourceBlocked() and calls
     * setPasswordPolicy() with the negation when they match.
     */
    public static boolean isEncryptionEnabled() {
        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        if( getServiceVersionCode() < 19 ) {
            throw new SecurityException( "Not supported Service version" );
        }

        if( getSdkVersion() < MIN_VERSION_3_2 ) {
            throw new SecurityException( "Not supported SDK version" );
        }

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isEncryptionEnabled();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Gates: version code 19 and SDK 2.2. applyPolicies sends the negated
     * JiranMDM.isSdCardRestricted() here when that policy equals isUninstallBlocked().
     */
    public static boolean setSdCardBlocked(boolean isBlock) {
        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        if( getServiceVersionCode() < 19 ) {
            throw new SecurityException( "Not supported Service version" );
        }

        if( getSdkVersion() < MIN_VERSION_2_2 ) {
            throw new SecurityException( "Not supported SDK version" );
        }

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setSdCardBlocked( isBlock );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The steps run in this order: connection, installed check, protected check, service call.
     * With flags 0, getApplicationInfo does not find a package that was uninstalled but kept its
     * data, so such a package counts as not installed here. The uninstall wrappers pass
     * GET_UNINSTALLED_PACKAGES instead.
     */
    public static boolean wipeAppData(String packageName) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            try {
                JiranMDM.getAppContext().getPackageManager().getApplicationInfo( packageName, 0 );

                // Needs initializePolicy() to have filled the protected list. A null list throws
                // NullPointerException, and the catch below then clears service just as it does
                // for a lost binder.
                if( getProtectedPackages().contains( packageName ) ) {
                    Log.w( TAG, "WipeAppData Failed : \"" + packageName + "\" can not be deleted." );
                    return false;
                }
            } catch( PackageManager.NameNotFoundException e ) {
                // A new exception is built only to print a clear message. Nothing is thrown, and
                // the caller simply sees false.
                new PackageManager.NameNotFoundException( "Not Installed Application" ).printStackTrace();
                return false;
            }

            return service.wipeAppData( packageName );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Applies keyguard disabled features (DevicePolicyManager.KEYGUARD_DISABLE_* flags, can be OR-ed)
     * and stores them on success.
     *
     * @param flags
     */
    public static boolean setKeyguardDisabledFeatures(int flags) {
        // From API 29 the method returns false before any gate and prints the exception instead of
        // throwing it. Callers on those releases therefore get no SecurityException, even on an
        // unsupported device.
        if( android.os.Build.VERSION.SDK_INT >= 29 ) {
            new SecurityException( "Not supported method" ).printStackTrace();
            return false;
        }

        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        // Needs protector version code 26. Then, below API 17 (JELLY_BEAN_MR1), it throws rather
        // than returning false.
        if( getServiceVersionCode() < 26 ) {
            throw new SecurityException( "Not supported Service version" );
        }

        if( Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
            throw new SecurityException( "Not supported SDK version" );
        }

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        boolean isSuccess = false;

        try {
            // Only flags the service accepted are stored. getKeyguardDisabledFeatures() therefore
            // keeps the last accepted value, and applyPolicies retries a rejected value on its
            // next pass.
            isSuccess = service.setKeyguardDisabledFeatures( flags );

            if( isSuccess ) {
                saveKeyguardDisabledFeatures( flags );
            }
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Returns -1 until a call succeeds. applyPolicies tests for equality with
     * KEYGUARD_DISABLE_TRUST_AGENTS, so -1, 0, or that flag OR-ed with any other bit all count as
     * trust agents not disabled.
     */
    public static int getKeyguardDisabledFeatures() {
        return prefs.getInt( keyguardDisabledFeaturesPrefKey, -1 );
    }

    /**
     * commit() writes synchronously and returns whether the write succeeded.
     * setKeyguardDisabledFeatures() ignores that result and reports the service's answer.
     */
    private static boolean saveKeyguardDisabledFeatures(int flags) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt( keyguardDisabledFeaturesPrefKey, flags );
        return editor.commit();
    }

    /**
     * applyAllAppRestriction() calls this once for each installed package and whitelists the
     * packages reported false. The fallback true keeps a package out of that whitelist.
     */
    public static boolean isPackageAllowed3(String packageName) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isPackageAllowed3( packageName );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * The only way a binder enters this class. Passing null sends every wrapper down the
     * disconnected path until a live binder is set again.
     */
    public static void setService(IMDMProtectorServiceLG s) {
        service = s;
    }

    public static IMDMProtectorServiceLG getService() {
        return service;
    }

    /**
     * Asks the service on every call and returns 0.0 on unsupported devices. initializePolicy()
     * caches the result as sdkVersion, so the gates do not see a protector update until
     * initializePolicy() runs again.
     */
    public static float getServiceVersion() {
        if( isSupportedDevice() == false ) {
            return DEFAULT_VERSION;
        }

        return fetchServiceVersion();
    }

    public static float getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Returns -1 when no version code was stored. isServiceUpToDate() then treats any installed
     * protector as newer, because every real version code is above -1.
     */
    public static int getProtectorVersionCode() {
        return prefs.getInt( versionCodePrefKey, -1 );
    }

    /**
     * Stores the version code that isServiceUpToDate() compares against. The return value is the
     * commit() result, false if the write failed.
     */
    public static boolean setProtectorVersionCode(int versionCode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt( versionCodePrefKey, versionCode );
        return editor.commit();
    }

    /**
     * Read together with the stored version code. isServiceUpToDate(…, true) compares it with the
     * APK digest, but only when the installed version code equals the stored one.
     */
    public static String getMd5Hash() {
        return prefs.getString( md5HashPrefKey, null );
    }

    public static boolean setMd5Hash(String md5Hash) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString( md5HashPrefKey, md5Hash );
        return editor.commit();
    }

    /**
     * Throws on an unsupported device but has no version gate. isLockTaskPackage() compares a
     * package name with this value, so a null result (disconnected or failed) matches no package.
     */
    public static String getDeviceKey() {
        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return null;
        }

        try {
            return service.getDeviceKey();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns 0 both when disconnected and on error, so a 0 from the service cannot be told apart
     * from a failure. getPolicyState2/3 and the three timestamp getters share this pattern.
     */
    public static int getPolicyState() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return 0;
        }

        try {
            return service.getPolicyState();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return 0;
    }

    public static int getPolicyState2() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return 0;
        }

        try {
            return service.getPolicyState2();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return 0;
    }

    public static int getPolicyState3() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return 0;
        }

        try {
            return service.getPolicyState3();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * applyPackageRestrictions() compares this with isAllBlocked on SDK 2.2 and up, and with
     * isPeripheralBlock below 2.2. On equality it calls setPeripheralRestricted() with the negated
     * value.
     */
    public static boolean isFlagSet() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isFlagSet();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * The timestamp is 0 when disconnected or on error. A caller that treats 0 as a real time
     * cannot detect the failure.
     */
    public static long getServiceTimestamp() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return 0;
        }

        try {
            return service.getServiceTimestamp();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return 0;
    }

    public static long getServiceTimestamp2() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return 0;
        }

        try {
            return service.getServiceTimestamp2();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return 0;
    }

    public static long getServiceTimestamp3() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return 0;
        }

        try {
            return service.getServiceTimestamp3();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * The service method returns nothing, so true only means the request was delivered without an
     * exception. resetPolicy() works the same way.
     */
    public static boolean resetDevice() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            service.resetDevice();
            return true;
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    public static boolean resetPolicy() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            service.resetPolicy();
            return true;
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Passes false for the MD5 check, so when the installed and stored version codes are equal,
     * the result is true without reading the APK.
     */
    public static boolean checkServiceVersion(boolean isProvisioned) {
        return isServiceUpToDate( isProvisioned, false );
    }

    /**
     * Version code of the LG protector service package, 0 if it is not installed
     */
    public static int getServiceVersionCode() {
        // Reads PackageManager on each call. The version-code gates therefore see an updated or
        // removed protector at once, while sdkVersion keeps its cached value. A missing package
        // prints a stack trace and gives 0, which is below every threshold used here (16 to 41),
        // so gated methods throw.
        try {
            return JiranMDM.getAppContext().getPackageManager().getPackageInfo( "com.pelvomex.mdm.protector.lg", PackageManager.GET_UNINSTALLED_PACKAGES ).versionCode;
        } catch( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Version code of the LG protector service package, -1 if it is not installed
     */
    public static int getServiceVersionCodeOrNegative() {
        // Returns -1 for a missing package, so a caller can tell it apart from a reported version
        // code of 0. getServiceVersionCode() returns 0 for both cases.
        try {
            return JiranMDM.getAppContext().getPackageManager().getPackageInfo( "com.pelvomex.mdm.protector.lg", PackageManager.GET_UNINSTALLED_PACKAGES ).versionCode;
        } catch( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * applyPackageRestrictions() compares isBluetoothBlock with this result and calls
     * setBluetoothEnabled(!isBluetoothBlock) when they match. Disconnected, it returns true, so
     * any Bluetooth block request triggers the setter.
     */
    public static boolean isPolicyUnlocked() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isPolicyUnlocked();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Unlike most queries here, the fallback is false, so a broken binder reads as policy not
     * enabled.
     */
    public static boolean isPolicyEnabled() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.isPolicyEnabled();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * applyPolicies compares JiranMDM.isAgentAppAllowed(packageName) with this result and calls
     * setAllowedByPolicy() with the negation when they are equal.
     */
    public static boolean isLocked() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isLocked();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * @param packageName
     */
    public static boolean isPackageBlockedByPolicy(String packageName) {
        // No device or version gate. The fallback false reports an unreachable service as not
        // blocking the package.
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.isPackageBlockedByPolicy( packageName );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * applyPolicies pairs this, from SDK 2.0, with JiranMDM.isNfcRestricted() and calls
     * setTetheringBlocked() with the negated NFC policy when they are equal.
     */
    public static boolean isRootDetectionOn() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isRootDetectionOn();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * @param isBlock
     * @return
     */
    public static boolean setUsbHostBlocked(boolean isBlock) {
        // Called by applyPackageRestrictions() on SDK 2.2 and up when isUsbHostBlock equals
        // isDeviceLocked2().
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setUsbHostBlocked( isBlock );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Gates: version code 19 and SDK 2.0. Inside its version-code-19 block, applyPolicies checks
     * SDK 2.0 and compares this with JiranMDM.isSelfRemoveBlocked(), calling setAdminLock() with
     * the negation when they match.
     */
    public static boolean isAdminAllowed() {
        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        if( getServiceVersionCode() < 19 ) {
            throw new SecurityException( "Not supported Service version" );
        }

        if( getSdkVersion() < MIN_VERSION_2_0 ) {
            throw new SecurityException( "Not supported SDK version" );
        }

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isAdminAllowed();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * @param isAllowed or not
     */
    public static boolean setAdminLock(boolean isAllowed) {
        // Has the same gates as isAdminAllowed(), so the reconcile step that reads one can call
        // the other without a version-based exception.
        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        if( getServiceVersionCode() < 19 ) {
            throw new SecurityException( "Not supported Service version" );
        }

        if( getSdkVersion() < MIN_VERSION_2_0 ) {
            throw new SecurityException( "Not supported SDK version" );
        }

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setAdminLock( isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @return
     */
    public static boolean isCameraEnabled() {
        // isAppLockActive() also returns this result, so the app install lock step in
        // applyPolicies reads this same service call and the same fallback of true.
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isCameraEnabled();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * @param isBlock
     * @return
     */
    public static boolean setCameraBlocked(boolean isBlock) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setCameraBlocked( isBlock );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @param isAllowed
     */
    public static boolean setAppBlockFlag(boolean isAllowed) {
        // applyPolicies calls this with true whenever isAirplaneBlocked() reports false on SDK 2.0
        // and up. That call does not count as an update.
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setAppBlockFlag( isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @param isAllowed
     * @return
     */
    public static boolean setAllowedByPolicy(boolean isAllowed) {
        // applyPolicies calls this with the negated JiranMDM.isAgentAppAllowed() value when that
        // value equals isLocked().
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setAllowedByPolicy( isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Read by the last branch of the package step in applyPolicies, which runs below Android 13
     * when neither the SDK 2.0 condition nor the no-debug-mode condition holds.
     */
    public static boolean isAllowedByPolicy() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isAllowedByPolicy();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * @param isAllowed
     */
    public static boolean setSecurityOption(boolean isAllowed) {
        // The setter for that last branch. It receives the negation of
        // JiranMDM.isPackageAllowed(), adjusted for this app's blocked-app value.
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setSecurityOption( isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @return
     */
    public static boolean isPolicyAllowedOnSdk() {
        // Gates: version code 41 and SDK 3.0. Disconnected, the result is false, which in
        // applyPackageRestrictions makes the last term of isBluetoothBlock true once the gates are
        // met.
        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        if( getServiceVersionCode() < 41 ) {
            throw new SecurityException( "Not supported Service version" );
        }

        if( getSdkVersion() < MIN_VERSION_3_0 ) {
            throw new SecurityException( "Not supported SDK version" );
        }

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.isPolicyAllowedOnSdk();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @return
     */
    public static ComponentName getProtectorAdminComponent() {
        return protectorAdminComponent;
    }

    /**
     * protectorAdminComponent is set only by initializePolicy().
     */
    public static boolean isProtectorAdminActive() {
        return JiranMDM.devicePolicyManager.isAdminActive( getProtectorAdminComponent() );
    }

    /**
     * @param isAllowed or not
     */
    public static boolean setWifiDirect(boolean isAllowed) {
        // Gates: version code 22 and SDK 4.1. applyPolicies repeats both before comparing
        // JiranMDM.isWifiDirectBlocked() with isFeatureBlocked().
        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        if( getServiceVersionCode() < 22 ) {
            throw new SecurityException( "Not supported Service version" );
        }

        if( getSdkVersion() < MIN_VERSION_4_1 ) {
            throw new SecurityException( "Not supported SDK version" );
        }

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setWifiDirect( isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @return
     */
    public static boolean isFeatureBlocked() {
        // Has the same gates as setWifiDirect(). On a disconnected binder the fallback true makes
        // applyPolicies call setWifiDirect(false) whenever Wi-Fi Direct is blocked by policy.
        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        if( getServiceVersionCode() < 22 ) {
            throw new SecurityException( "Not supported Service version" );
        }

        if( getSdkVersion() < MIN_VERSION_4_1 ) {
            throw new SecurityException( "Not supported SDK version" );
        }

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isFeatureBlocked();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * @param isAllowed or not
     */
    public static boolean setScreenCapture(boolean isAllowed) {
        // Gates: version code 16 and SDK 2.3, the lowest thresholds in this class. applyPolicies
        // sends the negated JiranMDM.isScreenCaptureBlocked() here when that value equals
        // isCameraRestricted().
        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        if( getServiceVersionCode() < 16 ) {
            throw new SecurityException( "Not supported Service version" );
        }

        if( getSdkVersion() < MIN_VERSION_2_3 ) {
            throw new SecurityException( "Not supported SDK version" );
        }

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setScreenCapture( isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Paired with setScreenCapture(), with the same two gates, so the reconcile step can call both
     * after its own 16 and 2.3 checks.
     */
    public static boolean isCameraRestricted() {
        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        if( getServiceVersionCode() < 16 ) {
            throw new SecurityException( "Not supported Service version" );
        }

        if( getSdkVersion() < MIN_VERSION_2_3 ) {
            throw new SecurityException( "Not supported SDK version" );
        }

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isCameraRestricted();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * @return
     */
    public static boolean isRootDetectionOn2() {
        // applyPolicies compares JiranMDM.isRestrictionModeActive() with this result on SDK 1.0
        // and up and calls setRestrictedMode() with the negated policy when they are equal.
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isRootDetectionOn2();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Sends the JiranMDM level and option policies together in one call. Nothing here compares
     * them with the current state, so every call sends them again.
     */
    public static boolean setDeviceRestrictions() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setDeviceRestrictions( JiranMDM.getLevelPolicy(), JiranMDM.getOptionPolicy() );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @param isAllowed or not
     */
    public static boolean setSettingsLock(boolean isAllowed) {
        // Called only below Android 10 by the reconcile pass, with the negated
        // JiranMDM.isSettingsRestricted() value.
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setSettingsLock( isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Read by applyPolicies below Android 10 against JiranMDM.isSettingsRestricted(). The same
     * policy is also compared with isBluetoothAllowed() on every release.
     */
    public static boolean isUnknownSourcesBlocked() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isUnknownSourcesBlocked();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * @return True if success, False otherwise
     */
    public static boolean setRestrictedMode(boolean isLock) {
        // applyPolicies passes the negated JiranMDM.isRestrictionModeActive() value.
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setRestrictedMode( isLock );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Brings every LG policy in line with the current MDM policy for the given package.
     *
     * @return true if any policy had to be changed
     */
    public static boolean applyPolicies(String packageName) {
        // Checked before JiranMDM.syncLock is taken. While the flag is set, each pass returns
        // false at once and no setter runs.
        if( pendingUnlock ) {
            return false;
        }

        // This runs under JiranMDM.syncLock, so concurrent callers apply policies one at a time.
        // Each step compares an MDM policy value with a state read from the service; when the two
        // are equal, it calls the setter with the negated policy value. isUpdateRequired only
        // records that a counted setter was called, and setter results are not checked.
        synchronized( JiranMDM.syncLock ) {
            // Also becomes true when a counted setter ran but failed. For example, with the binder
            // down each query returns its fallback true, so any policy that is true equals it, its
            // setter returns false, and this flag is set anyway.
            boolean isUpdateRequired = false;

            // Each step is gated on the cached SDK version. Before a successful initializePolicy()
            // that version is 0.0, so the SDK-gated steps are skipped. The settings package step,
            // the keyguard step and the older-SDK path of applyPackageRestrictions still run.
            if( MIN_VERSION_1_0 <= getSdkVersion() ) {
                boolean isBlocked = JiranMDM.isOsUpdateBlocked();

                if( isBlocked == isSomeAppEnabled() ) {
                    setSystemUpdateBlocked( !isBlocked );
                    isUpdateRequired = true;
                }
            }

            if( MIN_VERSION_2_2 <= getSdkVersion() ) {
                boolean isAllowed = JiranMDM.checkPackageAllowed( packageName );

                // Example: checkPackageAllowed true and isKioskActive() true are equal, so
                // setKioskRestriction(false) runs. With true and false, nothing is sent.
                if( isAllowed == isKioskActive() ) {
                    setKioskRestriction( !isAllowed );
                    isUpdateRequired = true;
                }
            }

            if( MIN_VERSION_1_0 <= getSdkVersion() ) {
                // From Android 12 the install lock follows JiranMDM.isAppInstallRestricted().
                // Below that it is switched on when it reads as off, and that call is not counted
                // as an update.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ) {
                    boolean isAllowed = JiranMDM.isAppInstallRestricted();

                    if( isAllowed == isAppLockActive() ) {
                        setAppInstallLock( !isAllowed );
                        isUpdateRequired = true;
                    }
                } else {
                    if( isAppLockActive() == false ) {
                        setAppInstallLock( true );
                    }
                }

                if( MIN_VERSION_2_0 <= getSdkVersion() ) {
                    // Needs SDK 2.0 on top of the outer 1.0 gate. setSafeBoot(true) is sent,
                    // uncounted, each time isNotificationsAllowed() is false.
                    if( isNotificationsAllowed() == false ) {
                        setSafeBoot( true );
                    }
                }
            }

            if( MIN_VERSION_1_0 <= getSdkVersion() ) {
                boolean isAllowed = JiranMDM.isAgentAppAllowed( packageName );

                if( isAllowed == isLocked() ) {
                    setAllowedByPolicy( !isAllowed );
                    isUpdateRequired = true;
                }
            }

            if( MIN_VERSION_2_0 <= getSdkVersion() ) {
                if( isAirplaneBlocked() == false ) {
                    setAppBlockFlag( true );
                }
            }

            if( MIN_VERSION_1_0 <= getSdkVersion() ) {
                boolean isAllowed = JiranMDM.isPackageAllowed( packageName );

                // This app itself counts as not allowed while it has a blocked-app value
                if( isAllowed && JiranMDM.getAppContext().getPackageName().equals( packageName )
                        && JiranMDM.getBlockedAppValue( packageName ) > 0 ) {
                    isAllowed = false;
                }

                // Only one branch is taken. Android 13 and up uses the app install whitelist, but
                // only from SDK 3.0, so Android 13 with an older SDK changes nothing here. Below
                // Android 13, SDK 2.0 without debug mode uses the legacy restriction, and any
                // other case uses the security option.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
                    if( MIN_VERSION_3_0 <= getSdkVersion() && isAllowed == isPolicyAllowedOnSdk() ) {
                        setAppInstallWhitelist( !isAllowed, null );
                        isUpdateRequired = true;
                    }
                } else if( MIN_VERSION_2_0 <= getSdkVersion() && JiranMDM.isDebugMode() == false ) {
                    if( isAllowed == isLegacyPolicyOn() ) {
                        setLegacyRestriction( !isAllowed );
                        isUpdateRequired = true;
                    }
                } else if( isAllowed == isAllowedByPolicy() ) {
                    setSecurityOption( !isAllowed );
                    isUpdateRequired = true;
                }
            }

            if( MIN_VERSION_1_0 <= getSdkVersion() && JiranMDM.isRestrictionModeActive() == isRootDetectionOn2() ) {
                setRestrictedMode( !JiranMDM.isRestrictionModeActive() );
                isUpdateRequired = true;
            }

            if( MIN_VERSION_1_0 <= getSdkVersion() && JiranMDM.isUsbDebuggingBlocked() == isInstallBlocked() ) {
                setUsbDebugging( !JiranMDM.isUsbDebuggingBlocked() );
                isUpdateRequired = true;
            }

            if( MIN_VERSION_2_0 <= getSdkVersion() ) {
                boolean isAllowed = JiranMDM.isRoamingRestricted();

                if( isAllowed == isBluetoothAllowedIn() ) {
                    setDataRoaming( !isAllowed );
                    isUpdateRequired = true;
                }
            }

            if( MIN_VERSION_1_0 <= getSdkVersion() ) {
                boolean isAllowed = JiranMDM.isSystemAppBlocked();

                if( isAllowed == isDeveloperOptionsBlocked() ) {
                    setSystemApps( !isAllowed );
                    isUpdateRequired = true;
                }
            }

            // Read once and used by two steps: NFC from SDK 1.0 and tethering from SDK 2.0. One
            // NFC policy value drives both setters.
            boolean isBlock = JiranMDM.isNfcRestricted();

            if( MIN_VERSION_1_0 <= getSdkVersion() && isBlock == isNfcDisabled() ) {
                setNfcDisabled( !isBlock );
                isUpdateRequired = true;
            }

            if( MIN_VERSION_2_0 <= getSdkVersion() && isBlock == isRootDetectionOn() ) {
                setTetheringBlocked( !isBlock );
                isUpdateRequired = true;
            }

            if( MIN_VERSION_1_0 <= getSdkVersion() ) {
                boolean isAllowed = JiranMDM.isSettingsRestricted();

                // The settings lock step runs only below Android 10. The package restriction list
                // step that follows runs on every release.
                if( Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && isAllowed == isUnknownSourcesBlocked() ) {
                    setSettingsLock( !isAllowed );
                    isUpdateRequired = true;
                }

                if( isAllowed == isBluetoothAllowed() ) {
                    // With a null list, setPackageRestrictionList sends an empty name list when
                    // blocking. When unblocking it sends only the packages from
                    // JiranMDM.getAllowedList(false).
                    setPackageRestrictionList( !isAllowed, null );
                    isUpdateRequired = true;
                }
            }

            if( MIN_VERSION_1_0 <= getSdkVersion() ) {
                boolean isAllowed = JiranMDM.isSafeModeRestricted();

                if( isAllowed == isBackupEnabled() ) {
                    setBootProtection( !isAllowed );
                    isUpdateRequired = true;
                }
            }

            // Runs at every SDK level. Its own gates choose the 2.2-and-up or the older path, and
            // a true result only adds to the update flag.
            if( applyPackageRestrictions( packageName ) ) {
                isUpdateRequired = true;
            }

            // From SDK 3.0 the USB storage policy drives mass storage. Below that, the same policy
            // drives the Chrome package through isChromeInstalled() and setChromeAppEnabled().
            if( MIN_VERSION_3_0 <= getSdkVersion() ) {
                if( JiranMDM.isUsbStorageBlocked() == isRebootBlocked() ) {
                    setMassStorageBlocked( !JiranMDM.isUsbStorageBlocked() );
                    isUpdateRequired = true;
                }
            } else if( JiranMDM.isUsbStorageBlocked() == isChromeInstalled() ) {
                setChromeAppEnabled( !JiranMDM.isUsbStorageBlocked() );
                isUpdateRequired = true;
            }

            if( MIN_VERSION_2_1 <= getSdkVersion() && JiranMDM.isBluetoothBlocked() == isAirplaneModeAllowed() ) {
                setBluetoothDiscoverable( !JiranMDM.isBluetoothBlocked() );
                isUpdateRequired = true;
            }

            // These three steps use != because each pref-backed setter stores the negation of its
            // argument. lockUserAppExecution() is called with !isUserAppBlocked(), so it stores
            // the policy value. Example: policy true, stored false, the call stores true, and the
            // next pass sees them equal and skips. lockUserAppExecution stores only after the
            // service accepts the list; the other two setters always store.
            if( MIN_VERSION_1_0 <= getSdkVersion() && JiranMDM.isUserAppBlocked() != isUserAppExecuteLocked() ) {
                lockUserAppExecution( !JiranMDM.isUserAppBlocked() );
                isUpdateRequired = true;
            }

            if( MIN_VERSION_1_0 <= getSdkVersion() && JiranMDM.isAppStoreRestricted() != isStoreAppInstallLocked() ) {
                setAppsRestricted( !JiranMDM.isAppStoreRestricted() );
                isUpdateRequired = true;
            }

            if( MIN_VERSION_1_0 <= getSdkVersion() && JiranMDM.isAppUninstallRestricted() != isAppUninstallAllowed() ) {
                applyAllAppRestriction( !JiranMDM.isAppUninstallRestricted() );
                isUpdateRequired = true;
            }

            // Has no SDK gate. A restricted settings policy calls setPackageList(false, …) and an
            // unrestricted one setPackageList(true, …). Either runs when the policy equals the
            // blocked state the service reports for com.android.settings.
            if( JiranMDM.isSettingsRestricted() == isPackageBlocked( "com.android.settings" ) ) {
                if( JiranMDM.isSettingsRestricted() ) {
                    setPackageList( false, Arrays.asList( new String[] { "com.android.settings" } ) );
                } else {
                    setPackageList( true, Arrays.asList( new String[] { "com.android.settings" } ) );
                }
                isUpdateRequired = true;
            }

            if( MIN_VERSION_1_0 <= getSdkVersion() ) {
                // Location stays available while any location feature of the app is in use
                boolean isLocationBlocked = JiranMDM.isGpsPolicyActive()
                        && GpsTrackingService.isTracking() == false
                        && WifiApScanner.isGpsOnByApp() == false
                        && UnsetRestrictionCheckView.isTemporaryGpsAllowed() == false
                        && CellLocationMonitor.isGpsTurnedOn() == false;

                // The setter result is only logged; isUpdateRequired is set either way. The
                // network and GPS providers are compared and switched separately, so one can
                // change while the other already matches.
                if( isLocationBlocked == isNetworkLocationEnabled() ) {
                    Log.i( TAG, "Network Location provider " + (isLocationBlocked ? "Disable" : "Enable") + " : " + (setNetworkLocation( !isLocationBlocked ) ? "Success" : "Failed") );
                    isUpdateRequired = true;
                }

                if( isLocationBlocked == isGpsEnabled() ) {
                    Log.i( TAG, "GPS Location provider " + (isLocationBlocked ? "Disable" : "Enable") + " : " + (setGpsLocation( !isLocationBlocked ) ? "Success" : "Failed") );
                    isUpdateRequired = true;
                }
            }

            // The inner steps repeat the gates of the methods they call: version code 19, SDK 2.0,
            // 2.2 or 3.2, and below Android 10 for Bluetooth pairing. Those methods therefore do
            // not throw for version reasons, but they still throw SecurityException if the device
            // counts as unsupported.
            if( 19 <= getServiceVersionCode() ) {
                if( MIN_VERSION_2_0 <= getSdkVersion() && JiranMDM.isSelfRemoveBlocked() == isAdminAllowed() ) {
                    setAdminLock( !JiranMDM.isSelfRemoveBlocked() );
                    isUpdateRequired = true;
                }

                if( MIN_VERSION_2_2 <= getSdkVersion() ) {
                    if( Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && JiranMDM.isBluetoothPairingBlocked() == isMobileDataAllowedByPolicy() ) {
                        setBluetoothPairingBlocked( !JiranMDM.isBluetoothPairingBlocked() );
                        isUpdateRequired = true;
                    }

                    boolean isAllowed2 = JiranMDM.isSdCardRestricted();

                    if( isAllowed2 == isUninstallBlocked() ) {
                        setSdCardBlocked( !isAllowed2 );
                        isUpdateRequired = true;
                    }
                }

                if( MIN_VERSION_3_2 <= getSdkVersion() && JiranMDM.isUnknownSourceBlocked() == isEncryptionEnabled() ) {
                    setPasswordPolicy( !JiranMDM.isUnknownSourceBlocked() );
                    isUpdateRequired = true;
                }
            }

            // Gated on version code 20 and SDK 3.2, the same gates as isStatusBarDisabled() and
            // setInstallSource(). The unknown-source policy also drives setPasswordPolicy() in the
            // block above.
            if( 20 <= getServiceVersionCode() && MIN_VERSION_3_2 <= getSdkVersion() && JiranMDM.isUnknownSourceBlocked() == isStatusBarDisabled() ) {
                setInstallSource( !JiranMDM.isUnknownSourceBlocked() );
                isUpdateRequired = true;
            }

            if( 16 <= getServiceVersionCode() && MIN_VERSION_2_3 <= getSdkVersion() && JiranMDM.isScreenCaptureBlocked() == isCameraRestricted() ) {
                setScreenCapture( !JiranMDM.isScreenCaptureBlocked() );
                isUpdateRequired = true;
            }

            if( 22 <= getServiceVersionCode() && MIN_VERSION_4_1 <= getSdkVersion() && JiranMDM.isWifiDirectBlocked() == isFeatureBlocked() ) {
                setWifiDirect( !JiranMDM.isWifiDirectBlocked() );
                isUpdateRequired = true;
            }

            // This step compares against the stored flags rather than a service query. It runs
            // only on Android 5 to 9 with version code 26, and on a mismatch it returns true at
            // once, whatever setKeyguardDisabledFeatures() returns.
            boolean isTrustAgentsDisabled = JiranMDM.isKeyguardRestricted();

            if( 26 <= getServiceVersionCode() ) {
                int sdkInt = Build.VERSION.SDK_INT;

                // Example: policy true with stored -1. -1 differs from
                // KEYGUARD_DISABLE_TRUST_AGENTS, so the right side is false, the values differ,
                // and KEYGUARD_DISABLE_TRUST_AGENTS is applied.
                if( sdkInt >= Build.VERSION_CODES.LOLLIPOP && sdkInt < Build.VERSION_CODES.Q
                        && isTrustAgentsDisabled != (DevicePolicyManager.KEYGUARD_DISABLE_TRUST_AGENTS == getKeyguardDisabledFeatures()) ) {
                    setKeyguardDisabledFeatures( isTrustAgentsDisabled ? DevicePolicyManager.KEYGUARD_DISABLE_TRUST_AGENTS : 0 );
                    return true;
                }
            }

            return isUpdateRequired;
        }
    }

    /**
     * applyPolicies calls this while holding JiranMDM.syncLock, but the method itself takes no
     * lock, so a direct caller does not hold it. Returns true when a counted setter ran. The
     * peripheral step on SDK 2.2 and up and the unknown-apps step are not counted.
     */
    public static boolean applyPackageRestrictions(String packageName) {
        boolean isUpdateRequired = false;

        // Used only below SDK 2.2, where any single peripheral policy blocks the whole peripheral
        // group.
        boolean isAnyBlocked = JiranMDM.isUsbBlocked() || JiranMDM.isBluetoothBlocked() || JiranMDM.isWifiBlocked()
                || JiranMDM.isTetheringBlocked() || JiranMDM.isUsbOtgBlocked();
        // Inside the 2.2-and-up branch the SDK term is false, so this is true when USB is blocked
        // or when OTG, Bluetooth, tethering and Wi-Fi are all blocked. Example: only Wi-Fi blocked
        // gives false here, but isAnyBlocked is true.
        boolean isAllBlocked = JiranMDM.isUsbBlocked() || (getSdkVersion() < MIN_VERSION_2_2)
                || (JiranMDM.isUsbOtgBlocked() && JiranMDM.isBluetoothBlocked() && JiranMDM.isTetheringBlocked() && JiranMDM.isWifiBlocked());

        // A negative value blocks tethering, Bluetooth (outside debug mode), USB host and, below
        // SDK 2.2, the peripheral group regardless of policy. Zero defers to the JiranMDM feature
        // policies, and a positive value blocks none of these. isAllBlocked does not look at it.
        int policyType = JiranMDM.getLaunchCountByName( packageName );

        if( MIN_VERSION_2_2 <= getSdkVersion() ) {
            if( isAllBlocked == isFlagSet() ) {
                setPeripheralRestricted( !isAllBlocked );
            }

            // Example: policyType 0 with tethering blocked gives true. policyType 3 gives false
            // even when tethering is blocked.
            boolean isTetheringBlock = policyType < 0 || (policyType == 0 && JiranMDM.isTetheringBlocked());

            if( isTetheringBlock == isGpsEnabled2() ) {
                setWifiTethering( !isTetheringBlock );
                isUpdateRequired = true;
            }

            // Debug mode never blocks this feature. isPolicyAllowedOnSdk() is evaluated last and
            // only when the other terms leave the result open, from service version code 41 and
            // SDK version 3.0 on: below those it throws SecurityException.
            boolean isBluetoothBlock = JiranMDM.isDebugMode() == false
                    && (policyType < 0 || (policyType == 0 && (JiranMDM.isBluetoothBlocked() || JiranMDM.isUsbDebuggingBlocked() || (41 <= getServiceVersionCode() && MIN_VERSION_3_0 <= getSdkVersion() && isPolicyAllowedOnSdk() == false))));

            if( isBluetoothBlock == isPolicyUnlocked() ) {
                setBluetoothEnabled( !isBluetoothBlock );
                isUpdateRequired = true;
            }

            // Follows the same rule with the OTG policy. The service state it is compared with
            // comes from isDeviceLocked2().
            boolean isUsbHostBlock = policyType < 0 || (policyType == 0 && JiranMDM.isUsbOtgBlocked());

            if( isUsbHostBlock == isDeviceLocked2() ) {
                setUsbHostBlocked( !isUsbHostBlock );
                isUpdateRequired = true;
            }
        } else {
            // Below SDK 2.2 one flag covers every peripheral. Example: policyType 0 with only
            // Bluetooth blocked gives true through isAnyBlocked.
            boolean isPeripheralBlock = policyType < 0 || (policyType == 0 && isAnyBlocked);

            if( isPeripheralBlock == isFlagSet() ) {
                setPeripheralRestricted( !isPeripheralBlock );
                isUpdateRequired = true;
            }
        }

        // Runs on every pass, uncounted: when isCameraRestrictedOn() reports false,
        // setUnknownAppsRestricted(true) is sent. The disconnected fallback true skips it.
        if( isCameraRestrictedOn() == false ) {
            setUnknownAppsRestricted( true );
        }

        return isUpdateRequired;
    }

    /**
     * @param packageName
     * @param challenge
     * @return
     */
    public static boolean setPackageAllowed(String packageName, String challenge) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            try {
                // GET_UNINSTALLED_PACKAGES also accepts a package that was removed but kept its
                // data. Unlike wipeAppData, there is no protected-package check before the service
                // call.
                JiranMDM.getAppContext().getPackageManager().getApplicationInfo( packageName, PackageManager.GET_UNINSTALLED_PACKAGES );
            } catch( PackageManager.NameNotFoundException e ) {
                new PackageManager.NameNotFoundException( "Not Installed Application" ).printStackTrace();
                return false;
            }

            return service.setPackageAllowed( packageName, challenge );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Checks only that PackageManager knows the package, including one uninstalled with data kept,
     * then forwards it. No protected-package filter applies.
     */
    public static boolean applyPackagePolicy(String packageName) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            try {
                JiranMDM.getAppContext().getPackageManager().getApplicationInfo( packageName, PackageManager.GET_UNINSTALLED_PACKAGES );
            } catch( PackageManager.NameNotFoundException e ) {
                new PackageManager.NameNotFoundException( "Not Installed Application" ).printStackTrace();
                return false;
            }

            return service.applyPackagePolicy( packageName );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Gates: version code 23 and SDK 5.2. installApplication() uses it on Android 10 and up,
     * passing the APK path as packageName. canBlockPackage2() uses it from SDK 8.0, passing false.
     */
    public static boolean applyPackageRestrictionsRuntime(String packageName, boolean isAllowed) {
        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        if( getServiceVersionCode() < 23 ) {
            throw new SecurityException( "Not supported Service version" );
        }

        if( getSdkVersion() < MIN_VERSION_5_2 ) {
            throw new SecurityException( "Not supported SDK version" );
        }

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.applyPackageRestrictionsRuntime( packageName, isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @return
     */
    public static boolean setBootProtection(boolean isAllowed) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setBootProtection( isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * applyPolicies compares JiranMDM.isSafeModeRestricted() with this result and calls
     * setBootProtection() with the negated policy when they are equal.
     */
    public static boolean isBackupEnabled() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isBackupEnabled();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Returns false until setMdmProtected() has stored a value. The stored value is what was
     * requested, not what the service confirmed.
     */
    public static boolean isMdmProtected() {
        return prefs.getBoolean( mdmProtectedPrefKey, false );
    }

    /**
     * Protects this app and the LG protector service package and stores the state.
     *
     * @param isMdmProtected
     * @return
     */
    public static boolean setMdmProtected(boolean isMdmProtected) {
        // All three service calls run even if an earlier one fails, and their results are ignored.
        // The pref therefore records the requested state. With the binder down, three broadcasts
        // go out and the flag is still stored.
        canBlockPackage2_reset_blocked_status( !isMdmProtected );

        setUninstallAllowed( !isMdmProtected, JiranMDM.getAppContext().getPackageName() );

        setUninstallAllowed( !isMdmProtected, "com.pelvomex.mdm.protector.lg" );

        synchronized( lock ) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean( mdmProtectedPrefKey, isMdmProtected );
            return editor.commit();
        }
    }

    /**
     * @return
     */
    public static boolean setDebugMode(boolean useDebugMode) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            // The argument is OR-ed with the global debug flag. While JiranMDM.isDebugMode() is
            // true, setDebugMode(false) still sends true.
            return service.setDebugMode( JiranMDM.isDebugMode() || useDebugMode );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Blocks or unblocks the execution of installed user apps, skipping protected packages,
     * managed apps and the home app, and stores the state.
     *
     * @param isBlock
     * @return
     */
    public static boolean lockUserAppExecution(boolean isBlock) {
        boolean isSuccess = false;

        // Each candidate costs one isPackageBlocked() binder call (plus a ping), so the time this
        // takes grows with the number of installed applications.
        List<ApplicationInfo> installedApps = JiranMDM.getAppContext().getPackageManager().getInstalledApplications( 0 );

        ArrayList<String> targets = new ArrayList<>();

        for( ApplicationInfo appInfo : installedApps ) {
            ContentsAdapter.ManagedAppItem managedApp = getCachedEntry( appInfo.packageName );
            ContentsAdapter.AppContentItem appInfoEx = JiranMDM.findAppContentItem( appInfo.packageName );

            // Candidates exclude protected packages, packages with a cached managed-app entry, the
            // home app, and system or updated system apps. Nothing here catches exceptions, so a
            // null protected list before initializePolicy() throws to the caller.
            if( false == getProtectedPackages().contains( appInfo.packageName )
                    && null == managedApp
                    && false == appInfo.packageName.equals( JiranMDM.getHomePackageName() )
                    && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 ) {

                if( isBlock ) {
                    if( isPackageBlocked( appInfo.packageName ) == false ) {
                        // When blocking, an unblocked candidate is added only if its app content
                        // item is missing or lacks bit 1 of getAppFlags(). When unblocking, only
                        // currently blocked candidates are added, so repeated calls send just the
                        // difference.
                        if( appInfoEx == null || 1 != (appInfoEx.getAppFlags() & 1) ) {
                            targets.add( appInfo.packageName );
                        }
                    }
                } else {
                    // With the binder down, isPackageBlocked() returns true for each app and
                    // broadcasts each time. Blocking then collects nothing, unblocking collects
                    // every candidate, setPackageList() fails, and nothing is stored.
                    if( isPackageBlocked( appInfo.packageName ) ) {
                        targets.add( appInfo.packageName );
                    }
                }
            }
        }

        // The pref stores the negation of isBlock and is written only after setPackageList()
        // succeeds, so applyPolicies repeats the step until the service accepts the list. An empty
        // target list is still sent, as an empty string.
        if( setPackageList( isBlock, targets ) ) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean( userAppExecutePrefKey, !isBlock );
            isSuccess = editor.commit();
        }

        return isSuccess;
    }

    /**
     * Holds !isBlock from the last lockUserAppExecution() that the service accepted. It is false
     * when never written.
     */
    public static boolean isUserAppExecuteLocked() {
        return prefs.getBoolean( userAppExecutePrefKey, false );
    }

    /**
     * Returns the live list, not a copy, so anything a caller adds to it changes every later
     * protected-package check.
     */
    public static List<String> getProtectedPackages() {
        return protectedPackages;
    }

    /**
     * @return true if the LG protector service binder is alive
     */
    public static boolean isServiceConnected() {
        // pingBinder() makes a round trip to the remote process, so each wrapper pays one extra
        // IPC before its real call. A null service fails the first test and skips both binder
        // checks.
        if( service != null && service.asBinder().pingBinder() && service.asBinder().isBinderAlive() ) {
            return true;
        }

        return false;
    }

    /**
     * Both conditions are checked on every call. If this app becomes profile owner later, support
     * turns off without initializePolicy() running again.
     */
    public static boolean isSupportedDevice() {
        return verified && JiranMDM4DOPO.isProfileOwner() == false;
    }

    /**
     * Compares the app's signature hash with each entry of Util.getLGPlatformSignature() and stops
     * at the first match. A null hash matches nothing, because equals(null) is false.
     */
    public static boolean isPlatformSignatureValid() {
        String signature = JiranMDM.getSignatureHash();
        String[] lgPlatformSignature = Util.getLGPlatformSignature();
        boolean isValid = false;

        for( String platformSignature : lgPlatformSignature ) {
            if( platformSignature.equals( signature ) ) {
                isValid = true;
                break;
            }
        }

        return isValid;
    }

    /**
     * applyPolicies calls this from SDK 3.0 with the negated JiranMDM.isUsbStorageBlocked() when
     * that policy equals isRebootBlocked().
     */
    public static boolean setMassStorageBlocked(boolean isMassStorageBlocked) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setMassStorageBlocked( isMassStorageBlocked );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The state compared with the USB storage policy from SDK 3.0. Disconnected, it returns true,
     * so a blocked policy triggers setMassStorageBlocked(false).
     */
    public static boolean isRebootBlocked() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isRebootBlocked();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Returns the blocked state the service reports for com.android.chrome through
     * isPackageBlocked(), or true when disconnected. It is the state read below SDK 3.0 for the
     * USB storage step.
     */
    public static boolean isChromeInstalled() {
        return isPackageBlocked( "com.android.chrome" );
    }

    /**
     * The connection is checked before the SDK gate. With the binder down this returns false even
     * from SDK 8.0, while a connected call there throws SecurityException. No device or
     * version-code gate applies.
     */
    public static boolean uninstallPackage(String packageName) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        if( getSdkVersion() >= MIN_VERSION_8_0 ) {
            throw new SecurityException( "Not supported SDK version" );
        }

        try {
            try {
                JiranMDM.getAppContext().getPackageManager().getApplicationInfo( packageName, PackageManager.GET_UNINSTALLED_PACKAGES );

                if( getProtectedPackages().contains( packageName ) ) {
                    Log.w( TAG, "Uninstall Failed : \"" + packageName + "\" can not be deleted." );
                    return false;
                }
            } catch( PackageManager.NameNotFoundException e ) {
                new PackageManager.NameNotFoundException( "Not Installed Application" ).printStackTrace();
                return false;
            }

            return service.uninstallPackage( packageName );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Gated on version code 23 and SDK 5.2 with no upper SDK bound, unlike uninstallPackage(). It
     * makes the same installed and protected checks before calling the service.
     */
    public static boolean uninstallPackage2(String packageName) {
        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        if( getServiceVersionCode() < 23 ) {
            throw new SecurityException( "Not supported Service version" );
        }

        if( getSdkVersion() < MIN_VERSION_5_2 ) {
            throw new SecurityException( "Not supported SDK version" );
        }

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            try {
                JiranMDM.getAppContext().getPackageManager().getApplicationInfo( packageName, PackageManager.GET_UNINSTALLED_PACKAGES );

                if( getProtectedPackages().contains( packageName ) ) {
                    Log.w( TAG, "Uninstall Failed : \"" + packageName + "\" can not be deleted." );
                    return false;
                }
            } catch( PackageManager.NameNotFoundException e ) {
                new PackageManager.NameNotFoundException( "Not Installed Application" ).printStackTrace();
                return false;
            }

            return service.uninstallPackage2( packageName );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @return
     */
    public static boolean isDeviceLocked2() {
        // Compared in applyPackageRestrictions with isUsbHostBlock. The fallback true means a USB
        // host block request triggers setUsbHostBlocked(false).
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isDeviceLocked2();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * @return
     */
    public static boolean isKioskActive() {
        // Compared from SDK 2.2 with JiranMDM.checkPackageAllowed(packageName). Disconnected, an
        // allowed package makes applyPolicies call setKioskRestriction(false).
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isKioskActive();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Receives the negated checkPackageAllowed() value from applyPolicies. KIOSK_MIN_VERSION holds
     * the same 2.2 threshold that gates that step.
     */
    public static boolean setKioskRestriction(boolean isAllowed) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setKioskRestriction( isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @param isAllowed
     * @param packageName
     * @return
     */
    public static boolean setUninstallAllowed(boolean isAllowed, String packageName) {
        // No protected-package filter here. setMdmProtected() applies it to this app and the
        // protector, and applyAllAppRestriction() skips protected packages before calling it.
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setUninstallAllowed( isAllowed, packageName );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * From SDK version 8.0 on this goes through applyPackageRestrictionsRuntime().
     *
     * @param packageName
     * @return
     */
    public static boolean canBlockPackage2(String packageName) {
        // The connection is checked first, then the SDK 8.0 switch. From 8.0,
        // applyPackageRestrictionsRuntime() throws SecurityException when the version code is
        // below 23 or the device is unsupported.
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        if( MIN_VERSION_8_0 <= getSdkVersion() ) {
            return applyPackageRestrictionsRuntime( packageName, false );
        }

        try {
            return service.canBlockPackage2( packageName );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @param isBlock
     * @return
     */
    public static boolean canBlockPackage2_reset_blocked_status(boolean isBlock) {
        // setMdmProtected() calls this first, with the negation of the requested protection state.
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.canBlockPackage2_reset_blocked_status( isBlock );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @param isAllowed
     * @return
     */
    public static boolean setNotificationsBlocked(boolean isAllowed) {
        // No gates, and no reconcile step calls it. It returns false when disconnected or on
        // error.
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setNotificationsBlocked( isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Fallback true. applyPolicies calls setSafeBoot(true) only when this reports false, so a
     * disconnected binder sends nothing.
     */
    public static boolean isNotificationsAllowed() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isNotificationsAllowed();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * @param isAllowed
     * @return
     */
    public static boolean setSafeBoot(boolean isAllowed) {
        // The reconcile pass sends only true here, uncounted, and only when
        // isNotificationsAllowed() is false on SDK 2.0 and up.
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setSafeBoot( isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @param isClear
     * @param packageNames null is sent as an empty list
     * @return
     */
    public static boolean setAppInstallWhitelist(boolean isClear, List<String> packageNames) {
        // Gates: version code 41 and SDK 3.0, the same as isPolicyAllowedOnSdk(). applyPolicies
        // passes null on Android 13 and up, so the service receives an empty list with the flag.
        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        if( getServiceVersionCode() < 41 ) {
            throw new SecurityException( "Not supported Service version" );
        }

        if( getSdkVersion() < MIN_VERSION_3_0 ) {
            throw new SecurityException( "Not supported SDK version" );
        }

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        if( packageNames == null ) {
            packageNames = new ArrayList<String>();
        }

        try {
            return service.setAppInstallWhitelist( isClear, packageNames );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @return
     */
    public static boolean setTetheringBlocked(boolean isAllowed) {
        // applyPolicies calls this from SDK 2.0 with the negated JiranMDM.isNfcRestricted() when
        // that value equals isRootDetectionOn().
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setTetheringBlocked( isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * true goes to lockAppInstall and false to unlockAppInstall. Both service calls receive the
     * argument true.
     */
    public static boolean setAppInstallLock(boolean isAllowed) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            if( isAllowed ) {
                return service.lockAppInstall( true );
            } else {
                return service.unlockAppInstall( true );
            }
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Delegates to isCameraEnabled(), so the install lock state and the camera query share one
     * service call and one fallback (true).
     */
    public static boolean isAppLockActive() {
        return isCameraEnabled();
    }

    /**
     * @param isBlock
     * @return
     */
    public static boolean setBluetoothPairingBlocked(boolean isBlock) {
        // The Android 10 check comes after the connection check. Below it, a disconnected binder
        // returns false; on Android 10 and up, a connected call returns false and prints the
        // exception instead of throwing it.
        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        if( getServiceVersionCode() < 19 ) {
            throw new SecurityException( "Not supported Service version" );
        }

        if( getSdkVersion() < MIN_VERSION_2_2 ) {
            throw new SecurityException( "Not supported SDK version" );
        }

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
            new SecurityException( "Not supported SDK version" ).printStackTrace();
            return false;
        }

        try {
            return service.setBluetoothPairingBlocked( isBlock );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Follows the same order as setBluetoothPairingBlocked(), but its fallback is true.
     * applyPolicies calls it only below Android 10, so the printed path is not reached from there.
     */
    public static boolean isMobileDataAllowedByPolicy() {
        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        if( getServiceVersionCode() < 19 ) {
            throw new SecurityException( "Not supported Service version" );
        }

        if( getSdkVersion() < MIN_VERSION_2_2 ) {
            throw new SecurityException( "Not supported SDK version" );
        }

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
            new SecurityException( "Not supported SDK version" ).printStackTrace();
            return true;
        }

        try {
            return service.isMobileDataAllowedByPolicy();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * The state read in the SDK 2.0, no-debug-mode branch of the package step. Its fallback of
     * true makes an allowed package trigger setLegacyRestriction(false).
     */
    public static boolean isLegacyPolicyOn() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isLegacyPolicyOn();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Receives the negated isPackageAllowed() result from that branch of applyPolicies.
     */
    public static boolean setLegacyRestriction(boolean isAllowed) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setLegacyRestriction( isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * On Android 10 and up it returns false and prints the exception. No reconcile step calls it.
     */
    public static boolean setLegacyOption(boolean isAllowed) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
            new SecurityException( "Not supported method" ).printStackTrace();
            return false;
        }

        try {
            return service.setLegacyOption( isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Goes through setAppEnabled2(), so the protected-package override applies to
     * com.android.chrome as well.
     */
    public static boolean setChromeAppEnabled(boolean isAllowed) {
        return setAppEnabled2( isAllowed, "com.android.chrome" );
    }

    /**
     * Protected packages are forced to enabled, so a request to disable this app or the protector
     * becomes an enable call. The debug log shows the forced value, not the requested one.
     */
    public static boolean setAppEnabled2(boolean isEnable, String packageName) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        boolean isSuccess = false;

        try {
            if( getProtectedPackages().contains( packageName ) ) {
                isEnable = true;
            }

            isSuccess = service.setAppEnabled( isEnable, packageName );

            if( JiranMDM.isDebugMode() ) {
                Log.d( TAG, "[ " + packageName + " ] setAppEnabled(" + isEnable + ") Result : " + isSuccess );
            }
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Applies the same override as setAppEnabled2(): a protected package is sent true whatever
     * isEnabled says.
     */
    public static boolean setPackageState(boolean isEnabled, String packageName) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            boolean value = getProtectedPackages().contains( packageName ) ? true : isEnabled;
            return service.setPackageState( value, packageName );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Fallback true, so an unreachable service reports every package as enabled.
     */
    public static boolean isPackageEnabled(String packageName) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isPackageEnabled( packageName );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Below Android 10 both calls must succeed. The && skips the legacy call when the first one
     * returns false.
     */
    public static boolean setWifiTethering(boolean isAllowed) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        boolean isSuccess = false;

        try {
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
                isSuccess = service.setWifiTethering( isAllowed );
            } else {
                isSuccess = service.setWifiTethering( isAllowed ) && service.setWifiTetheringLegacy( isAllowed );
            }
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Below Android 10 both reads must be true. The && skips the legacy read when the first is
     * false. applyPackageRestrictions compares the result with isTetheringBlock.
     */
    public static boolean isGpsEnabled2() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
                return service.isGpsEnabled2();
            }

            return service.isGpsEnabled2() && service.isGpsEnabled2Legacy();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Fallback true. lockUserAppExecution(), isChromeInstalled() and the settings step depend on
     * it, so a down binder makes every package look blocked.
     */
    public static boolean isPackageBlocked(String packageName) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isPackageBlocked( packageName );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Sends the packages, except protected ones, joined with "^".
     */
    public static boolean setPackageList(boolean isAllowed, List<String> packageNames) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        StringBuilder sb = new StringBuilder();

        // Example: ["a", this app's package, "b"] gives "a^b", and an empty or all-protected list
        // gives "". A null list throws NullPointerException here, outside the try.
        for( String packagename : packageNames ) {
            if( getProtectedPackages().contains( packagename ) == true ) {
                continue;
            }

            if( sb.length() > 0 ) {
                sb.append( "^" );
            }

            sb.append( packagename );
        }

        try {
            return service.setPackageList( isAllowed, sb.toString() );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Sends the given packages plus the protected packages joined with "^"; when unblocking,
     * the packages of JiranMDM.getAllowedList(false) are appended as well.
     */
    public static boolean setPackageRestrictionList(boolean isBlock, ArrayList<String> packageNames) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        String joinedNames = "";

        // Protected packages are appended to the caller's list in place, so a list passed in comes
        // back with them. A null list skips this and the join, leaving an empty string.
        if( packageNames != null ) {
            for( String protectedPackage : getProtectedPackages() ) {
                if( packageNames.contains( protectedPackage ) == false ) {
                    packageNames.add( protectedPackage );
                }
            }

            // Example: ["x"] with the protected list [this app's package,
            // "com.pelvomex.mdm.protector.lg"] gives "x^" + this app's package +
            // "^com.pelvomex.mdm.protector.lg".
            for( String packagename : packageNames ) {
                if( TextUtils.isEmpty( joinedNames ) == false ) {
                    joinedNames += "^";
                }

                joinedNames += packagename;
            }
        }

        try {
            if( isBlock ) {
                return service.setPackageRestrictionList( true, joinedNames );
            }

            Iterator<ContentsAdapter.ManagedAppItem> iterator = JiranMDM.getAllowedList( false ).iterator();

            while( iterator.hasNext() ) {
                ContentsAdapter.ManagedAppItem info = iterator.next();

                if( TextUtils.isEmpty( joinedNames ) == false ) {
                    joinedNames += "^";
                }

                joinedNames += info.getPackageName();
            }

            return service.setPackageRestrictionList( false, joinedNames );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @param packageName
     * @param permissionList joined with "^" before it is sent
     * @param grantState 0 (default), 1 (granted) or 2 (denied)
     * @return list returned by the service
     */
    public static List<String> applyRuntimePermissions(String packageName, List<String> permissionList, int grantState) {
        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        if( getServiceVersionCode() < 21 ) {
            throw new SecurityException( "Not supported Service version" );
        }

        // Runtime permissions begin at API 23, so below it the method throws before checking the
        // SDK version.
        if( Build.VERSION.SDK_INT < 23 ) {
            throw new SecurityException( "Not supported method" );
        }

        if( getSdkVersion() < MIN_VERSION_5_1 ) {
            throw new SecurityException( "Not supported SDK version" );
        }

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return null;
        }

        if( TextUtils.isEmpty( packageName ) ) {
            Log.e( TAG, "Apply runtime permissions Failed : packageName is empty" );
            return null;
        }

        try {
            // getPackageInfo with flags 0 needs a package that is installed now. If it is missing,
            // the method prints a SecurityException and returns null.
            JiranMDM.getAppContext().getPackageManager().getPackageInfo( packageName, 0 );
        } catch( PackageManager.NameNotFoundException e ) {
            new SecurityException( "Not Installed Application" ).printStackTrace();
            return null;
        }

        if( (permissionList == null) || (permissionList.size() <= 0) ) {
            Log.e( TAG, "Apply runtime permissions Failed : permissionList is empty" );
            return null;
        }

        if( grantState != DevicePolicyManager.PERMISSION_GRANT_STATE_DEFAULT
                && grantState != DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED
                && grantState != DevicePolicyManager.PERMISSION_GRANT_STATE_DENIED ) {
            Log.e( TAG, "Apply runtime permissions Failed : grantState is INVALID_INPUT" );
            return null;
        }

        String requiredPermissions = "";

        // Example: ["android.permission.CAMERA", "android.permission.RECORD_AUDIO"] becomes
        // "android.permission.CAMERA^android.permission.RECORD_AUDIO".
        for( String permission : permissionList ) {
            if( TextUtils.isEmpty( requiredPermissions ) == false ) {
                requiredPermissions += "^";
            }

            requiredPermissions += permission;
        }

        try {
            return service.applyRuntimePermissions( packageName, requiredPermissions, grantState );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return null;
    }

    /**
     * No gates, no installed check and no empty-input check, unlike applyRuntimePermissions().
     * Every argument goes to the service unchanged.
     */
    public static boolean setPermissionGrant(String packageName, String permissionName, boolean isAllowed) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setPermissionGrant( packageName, permissionName, isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Both providers are set even when the first fails, and the result is true only when both
     * succeed. No RemoteException catch is needed here because each setter catches it itself.
     */
    public static boolean setLocationEnabled(boolean isEnabled) {
        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        boolean isNetworkLocationEnabled = false;
        boolean isGpsEnabled = false;

        try {
            isNetworkLocationEnabled = setNetworkLocation( isEnabled );
            isGpsEnabled = setGpsLocation( isEnabled );

            Log.i( TAG, "Network Location provider " + (isEnabled ? "Enable" : "Disable") + " : " + (isNetworkLocationEnabled ? "Success" : "Failed") );
            Log.i( TAG, "GPS Location provider " + (isEnabled ? "Enable" : "Disable") + " : " + (isGpsEnabled ? "Success" : "Failed") );

            return (isNetworkLocationEnabled && isGpsEnabled);
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Called from the location step of applyPolicies, whose log line reports this result. Failure
     * does not stop the GPS step.
     */
    public static boolean setNetworkLocation(boolean isEnabled) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setNetworkLocation( isEnabled );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    public static boolean setGpsLocation(boolean isEnabled) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setGpsLocation( isEnabled );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Compared with isLocationBlocked in applyPolicies. Disconnected, it returns true, so a
     * blocked location policy triggers setNetworkLocation(false).
     */
    public static boolean isNetworkLocationEnabled() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isNetworkLocationEnabled();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Works the same way for the GPS provider and is compared separately, so the two providers can
     * disagree after a partial failure.
     */
    public static boolean isGpsEnabled() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isGpsEnabled();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Returns true when disconnected, because both queries then return their fallback true.
     */
    public static boolean isLocationEnabled() {
        return (isGpsEnabled() && isNetworkLocationEnabled());
    }

    /**
     * @return
     */
    public static boolean isBluetoothAllowed() {
        // Compared with JiranMDM.isSettingsRestricted() on every release. A match calls
        // setPackageRestrictionList() with the negated policy and a null list.
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isBluetoothAllowed();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Read from SDK 2.0 against JiranMDM.isRoamingRestricted(). A match calls setDataRoaming()
     * with the negated policy.
     */
    public static boolean isBluetoothAllowedIn() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isBluetoothAllowedIn();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    public static boolean setDataRoaming(boolean isAllowed) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setDataRoaming( isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @param isEnable
     * @return
     */
    public static boolean setBluetoothEnabled(boolean isEnable) {
        // Both branches pass the argument to the service unchanged.
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            if( isEnable ) {
                return service.setBluetoothEnabled( true );
            } else {
                return service.setBluetoothEnabled( false );
            }
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * applyPolicies calls this from SDK 2.1 with the negated JiranMDM.isBluetoothBlocked() value
     * when it equals isAirplaneModeAllowed().
     */
    public static boolean setBluetoothDiscoverable(boolean isAllowed) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setBluetoothDiscoverable( isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The state read for the Bluetooth discoverable step. Disconnected, it returns true, so a
     * blocked Bluetooth policy triggers the setter.
     */
    public static boolean isAirplaneModeAllowed() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isAirplaneModeAllowed();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Returns DEFAULT_VERSION (0.0) when the binder is down or the call fails, and
     * initializePolicy() then caches that value as sdkVersion.
     */
    private static float fetchServiceVersion() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return DEFAULT_VERSION;
        }

        float version = DEFAULT_VERSION;

        try {
            version = service.getServiceVersion();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Debug mode forces true whatever isBlock is. applyPackageRestrictions() calls this with the
     * negation of its own block value.
     */
    public static boolean setPeripheralRestricted(boolean isBlock) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setPeripheralRestricted( JiranMDM.isDebugMode() || isBlock );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Checks that the LG protector service is installed and not older than the stored version code;
     * for the same version the stored MD5 hash of its APK is compared as well when checkMd5Hash is set.
     *
     * @return
     */
    public static boolean isServiceUpToDate(boolean isProvisioned, boolean checkMd5Hash) {
        // An unsupported device counts as up to date, before any package lookup.
        if( isSupportedDevice() == false ) {
            return true;
        }

        int vcode = getProtectorVersionCode();
        String md5Hash = getMd5Hash();

        PackageManager pm = JiranMDM.getAppContext().getPackageManager();

        try {
            PackageInfo pinfo = pm.getPackageInfo( "com.pelvomex.mdm.protector.lg", PackageManager.GET_UNINSTALLED_PACKAGES );

            // Without provisioning, it is enough that the protector package is present.
            if( isProvisioned == false ) {
                return true;
            }

            int versionCode = pinfo.versionCode;

            // Example with stored code 25: installed 26 gives true and 24 gives false. Installed
            // 25 gives true unless the MD5 check is requested and the APK digest differs from the
            // stored hash.
            if( versionCode == vcode ) {
                if( checkMd5Hash ) {
                    ApplicationInfo applicationInfo = pinfo.applicationInfo;

                    // If the APK path is unknown, the digest is not compared and the code falls
                    // through to true.
                    if( applicationInfo != null && false == TextUtils.isEmpty( applicationInfo.sourceDir )
                            && false == md5Hash.equals( Util.getFilesDigest( pinfo.applicationInfo.sourceDir, null, "MD5" ) ) ) {
                        return false;
                    }
                }

                return true;
            }

            return versionCode > vcode;
        } catch( PackageManager.NameNotFoundException e ) {
            return false;
        }
    }

    /**
     * Must run before the gates, the pref getters and the package filters are used. Running it
     * again refreshes sdkVersion, and it is the only method that writes it. On a signature
     * mismatch it returns early: verified becomes false and every other field keeps its value,
     * which on a first call is null or 0.0.
     */
    public static void initializePolicy() {
        Log.d( TAG, "initJiranMDM4LG()" );

        verified = isPlatformSignatureValid();

        if( verified == false ) {
            return;
        }

        // Reads the version through the binder. If setService() has not supplied a live binder
        // yet, 0.0 is stored and a connection broadcast goes out.
        sdkVersion = getServiceVersion();
        protectorAdminComponent = new ComponentName( "com.pelvomex.mdm.protector.lg", "com.pelvomex.mdm.protector.lg.AdminReceiver" );
        // Each run builds a new mutable list. The app's own package name comes from the context,
        // so the list matches the running package.
        protectedPackages = new ArrayList<String>( Arrays.asList( new String[] { JiranMDM.getAppContext().getPackageName(), "com.pelvomex.mdm.protector.lg" } ) );

        md5HashPrefKey = getAppContext().getString( R.string.pref_mkp_binary_md5_hash_key );
        versionCodePrefKey = getAppContext().getString( R.string.pref_mkp_version_code_key );

        userAppLockPrefKey = getAppContext().getString( R.string.pref_lg_lock_user_app_key );
        mdmProtectedPrefKey = getAppContext().getString( R.string.pref_lg_lock_mdm_protected_key );

        userAppExecutePrefKey = getAppContext().getString( R.string.pref_lg_lock_user_app_execute_key );
        storeAppInstallPrefKey = getAppContext().getString( R.string.pref_lg_lock_store_app_install_key );
        allowAppUninstallPrefKey = getAppContext().getString( R.string.pref_lg_lock_allow_app_uninstall_key );

        keyguardDisabledFeaturesPrefKey = getAppContext().getString( R.string.pref_lg_keyguard_disabled_features_key );
    }

    /**
     * The only gate is device support; there is no version check before forwarding.
     */
    public static boolean setAppOption(boolean isInstallActivity, String option) {
        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setAppOption( isInstallActivity, option );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Like setAppOption(), gated only on device support.
     */
    public static boolean setPackageSetting(String packageName) {
        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setPackageSetting( packageName );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Builds a whitelist of installed packages for which isPackageAllowed3() is false, then walks
     * JiranMDM.filterCallbacksByFlag(1). When allowing uninstall, whitelisted entries are allowed;
     * when blocking, non-whitelisted entries are blocked; other entries are left alone. The pref
     * stores !allowUninstall whatever the service answered.
     */
    public static boolean applyAllAppRestriction(boolean allowUninstall) {
        PackageManager pm = JiranMDM.getAppContext().getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages( 0 );

        List<String> whiteList = new ArrayList<>();
        for( PackageInfo packageInfo : packages ) {
            // Makes one binder call per installed package. Disconnected, each call returns true
            // and broadcasts, so the whitelist stays empty: allowing changes nothing, and blocking
            // tries every entry and fails.
            if( isPackageAllowed3( packageInfo.packageName ) == false ) {
                whiteList.add( packageInfo.packageName );
            }
        }

        List<ContentsAdapter.ManagedAppItem> blockedList = JiranMDM.filterCallbacksByFlag( 1 );
        for( ContentsAdapter.ManagedAppItem info : blockedList ) {
            if( getProtectedPackages().contains( info.getPackageName() ) ) {
                continue;
            }

            if( true == allowUninstall && whiteList.contains( info.getPackageName() ) ) {
                setUninstallAllowed( true, info.getPackageName() );
            }
            else if( false == allowUninstall && (false == whiteList.contains( info.getPackageName() )) ) {
                setUninstallAllowed( false, info.getPackageName() );
            }
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean( allowAppUninstallPrefKey, !allowUninstall );
        return editor.commit();
    }

    public static boolean isAppUninstallAllowed() {
        return prefs.getBoolean( allowAppUninstallPrefKey, false );
    }

    public static boolean setAppsRestricted(boolean allowStoreInstall) {
        PackageManager pm = JiranMDM.getAppContext().getPackageManager();

        for( String packageName : JiranMDM.getStoreAppPackages() ) {
            try {
                ApplicationInfo applicationInfo = pm.getApplicationInfo( packageName, 0 );

                if( JiranMDM.isProtectedApp( applicationInfo.packageName ) || JiranMDM.isExemptPackage( applicationInfo.packageName )
                        || applicationInfo.packageName.equals( JiranMDM.getHomePackageName() ) ) {
                    continue;
                }

                // System and updated system store apps follow allowStoreInstall alone;
                // user-installed ones also need user apps not to be blocked. Example:
                // allowStoreInstall true with JiranMDM.isUserAppBlocked() true enables the system
                // store apps and disables the user-installed ones.
                if( (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                        || (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 ) {
                    setAppEnabled2( (allowStoreInstall), packageName );
                } else {
                    setAppEnabled2( (allowStoreInstall && false == JiranMDM.isUserAppBlocked()), packageName );
                }
            } catch( PackageManager.NameNotFoundException e ) {
                // not installed, skipped
            }
        }

        // Always written, even if every setAppEnabled2() call failed, so applyPolicies treats the
        // step as done on its next pass.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean( storeAppInstallPrefKey, !allowStoreInstall );
        return editor.commit();
    }

    public static boolean isStoreAppInstallLocked() {
        return prefs.getBoolean( storeAppInstallPrefKey, false );
    }

    /**
     * Installs an application. From Android 10 on the install goes through
     * applyPackageRestrictionsRuntime() and the package is polled for up to 300 seconds.
     *
     * @param apkPath
     * @param isGrant
     * @return
     */
    public static boolean installApplication(String apkPath, boolean isGrant) {
        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        if( getServiceVersionCode() < 23 ) {
            throw new SecurityException( "Not supported Service version" );
        }

        if( getSdkVersion() < MIN_VERSION_5_2 ) {
            throw new SecurityException( "Not supported SDK version" );
        }

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        String installedPackageName = null;

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
            // The APK path is passed as the package name argument, together with isGrant.
            if( applyPackageRestrictionsRuntime( apkPath, isGrant ) ) {
                try {
                    // The package name is read from the archive so it can be polled for. Without
                    // it the install cannot be confirmed, and the method returns false.
                    PackageInfo packageArchiveInfo = JiranMDM.getAppContext().getPackageManager().getPackageArchiveInfo( apkPath, 0 );

                    if( packageArchiveInfo != null && TextUtils.isEmpty( packageArchiveInfo.packageName ) == false ) {
                        installedPackageName = packageArchiveInfo.packageName;
                    }

                    if( TextUtils.isEmpty( installedPackageName ) ) {
                        Log.w( TAG, "lgMInstallApplicationSyncTask: Failed to extract APK information. I can't confirm the app installation." );
                        return false;
                    }

                    int retryCount = 0;

                    // Polls once a second, up to 300 times, blocking the calling thread for about
                    // 300 s at most, so it must not run on the main thread. A package with that
                    // name that is already installed is found at once, and the method returns
                    // true.
                    while( retryCount < 300 ) {
                        try {
                            JiranMDM.getAppContext().getPackageManager().getPackageInfo( installedPackageName, 0 );
                            Log.d( TAG, "lgMInstallApplicationSyncTask success : " + installedPackageName );
                            return true;
                        } catch( PackageManager.NameNotFoundException e ) {
                            Thread.sleep( 1000L );
                            retryCount++;
                        }
                    }

                    Log.w( TAG, "lgMInstallApplicationSyncTask failed : timeout (" + 300 + " sec)" );
                    return false;
                } catch( InterruptedException e ) {
                    return false;
                }
            }

            return false;
        }

        try {
            // Below Android 10 the service installs the APK directly, with no polling.
            return service.installApplication( apkPath, isGrant );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * applyPolicies compares JiranMDM.isOsUpdateBlocked() with this from SDK 1.0 and calls
     * setSystemUpdateBlocked() with the negated policy when they are equal.
     */
    public static boolean isSomeAppEnabled() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isSomeAppEnabled();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    public static boolean setSystemUpdateBlocked(boolean isAllowed) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setSystemUpdateBlocked( isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * No gate, and no reconcile step calls it.
     */
    public static boolean setRestrictionEnabled(boolean isEnabled) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setRestrictionEnabled( isEnabled );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The state compared with JiranMDM.isUsbDebuggingBlocked(). A match calls setUsbDebugging()
     * with the negated policy.
     */
    public static boolean isInstallBlocked() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isInstallBlocked();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    public static boolean setUsbDebugging(boolean isAllowed) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setUsbDebugging( isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Fallback true, so applyPackageRestrictions does not send setUnknownAppsRestricted(true)
     * while the binder is down.
     */
    public static boolean isCameraRestrictedOn() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isCameraRestrictedOn();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * applyPackageRestrictions sends only true here, uncounted, and only when
     * isCameraRestrictedOn() is false.
     */
    public static boolean setUnknownAppsRestricted(boolean isAllowed) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setUnknownAppsRestricted( isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Fallback true. applyPolicies calls setAppBlockFlag(true) only when this reports false.
     */
    public static boolean isAirplaneBlocked() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isAirplaneBlocked();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Compared with JiranMDM.isSystemAppBlocked(). A match calls setSystemApps() with the negated
     * policy.
     */
    public static boolean isDeveloperOptionsBlocked() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isDeveloperOptionsBlocked();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    public static boolean setSystemApps(boolean isAllowed) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setSystemApps( isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Compared with JiranMDM.isNfcRestricted() from SDK 1.0. A match calls setNfcDisabled() with
     * the negated policy.
     */
    public static boolean isNfcDisabled() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isNfcDisabled();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    public static boolean setNfcDisabled(boolean isAllowed) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setNfcDisabled( isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Gates: version code 19 and SDK 2.2. applyPolicies compares the SD card policy with this
     * result inside both gates.
     */
    public static boolean isUninstallBlocked() {
        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        if( getServiceVersionCode() < 19 ) {
            throw new SecurityException( "Not supported Service version" );
        }

        if( getSdkVersion() < MIN_VERSION_2_2 ) {
            throw new SecurityException( "Not supported SDK version" );
        }

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isUninstallBlocked();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Gates: version code 19 and SDK 3.2. applyPolicies sends the negated
     * JiranMDM.isUnknownSourceBlocked() here.
     */
    public static boolean setPasswordPolicy(boolean isAllowed) {
        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        if( getServiceVersionCode() < 19 ) {
            throw new SecurityException( "Not supported Service version" );
        }

        if( getSdkVersion() < MIN_VERSION_3_2 ) {
            throw new SecurityException( "Not supported SDK version" );
        }

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setPasswordPolicy( isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Applies the screen lock policy; on success a positive screenOffTimeout also caps
     * the system screen_off_timeout setting when settings may be written.
     */
    public static boolean setScreenLockPolicy(int policyType, int minValue, int maxValue, boolean isEnabled, long screenOffTimeout, int option) {
        boolean isSuccess = false;

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            isSuccess = service.setScreenLockPolicy( policyType, minValue, maxValue, isEnabled, screenOffTimeout, option );

            // Example: current timeout 600000 and requested 300000 lowers it to 300000. A current
            // value of 60000 stays as it is, and 0 is replaced. From Android 6 the write also
            // needs JiranMDM.canWriteSettings().
            if( isSuccess && screenOffTimeout > 0L && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || JiranMDM.canWriteSettings()) ) {
                try {
                    long currentTimeout = Settings.System.getLong( JiranMDM.getAppContext().getContentResolver(), "screen_off_timeout" );

                    if( currentTimeout == 0L || currentTimeout > screenOffTimeout ) {
                        // A SecurityException from this write reaches the outer catch after
                        // isSuccess was set, so the method still returns true.
                        Settings.System.putLong( JiranMDM.getAppContext().getContentResolver(), "screen_off_timeout", screenOffTimeout );
                    }
                } catch( Settings.SettingNotFoundException e ) {
                    // setting missing, left unchanged
                }
            }
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Fallback true. No reconcile step reads it.
     */
    public static boolean isDefaultPolicyOn() {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isDefaultPolicyOn();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    public static boolean isServiceReady() {
        // Returns false both when the binder is down and when the service reports not ready, so
        // the two cases cannot be told apart.
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.isServiceReady();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns nothing, so the caller cannot see a disconnected binder or a failed call.
     */
    public static void setPackageOption(String packageName, String option, int value) {
        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return;
        }

        try {
            service.setPackageOption( packageName, option, value );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }
    }

    /**
     * Gated on device support and version code 28, with no SDK gate. A SecurityException from the
     * service is rethrown to the caller instead of being printed, unlike the other wrappers.
     */
    public static void setPackageConfig(String packageName, String key, String value, int flags) {
        if( isSupportedDevice() == false ) {
            throw new SecurityException( "Not supported device" );
        }

        if( getServiceVersionCode() < 28 ) {
            throw new SecurityException( "Not supported Service version" );
        }

        if( isServiceConnected() == false ) {
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return;
        }

        try {
            service.setPackageConfig( packageName, key, value, flags );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            throw e;
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }
    }

    /**
     * The kiosk (lock task) package is the one the service reports as device key, as
     * JiranMDM.setKioskMode() uses it.
     */
    public static boolean isLockTaskPackage(String packageName) {
        // getDeviceKey() throws SecurityException on an unsupported device and returns null when
        // disconnected, which gives false here. A null packageName throws NullPointerException.
        return packageName.equals( getDeviceKey() );
    }

    /**
     * Twin of JiranMDM4Samsung.syncCamera(): applies the camera policy of the package (null: of
     * the running apps) through JiranMDM.setCameraDisabled().
     */
    public static boolean applyCameraPolicy(String packageName) {
        // Passes JiranMDM.isCameraBlockedForPackage(packageName) to JiranMDM.setCameraDisabled()
        // and returns its result.
        return JiranMDM.setCameraDisabled( JiranMDM.isCameraBlockedForPackage( packageName ) );
    }

    /**
     * Set while the MDM is being removed during a policy update; applyPolicies then changes
     * nothing, so that update does not put restrictions back after the removal.
     */
    public static void setPendingUnlock(boolean pending) {
        // Stays in effect until reset: while it is true, every applyPolicies pass returns false
        // without touching the service.
        pendingUnlock = pending;
    }

    /**
     * Locks the screen through the protector (its device admin).
     */
    public static boolean lockNow() {
        if( isServiceConnected() == false ) {
            // Returns the service result, or false when disconnected or on error. No gates.
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.lockNow();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Asks the protector to activate (true) or deactivate its device admin, getProtectorAdminComponent().
     */
    public static boolean activateAdmin(boolean isActive) {
        if( isServiceConnected() == false ) {
            // Has no gates, and the result is the service's answer. isProtectorAdminActive()
            // checks the outcome through DevicePolicyManager.
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.activateAdmin( isActive );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Camera on or off, below API 29 (JiranMDM.setCameraDisabled()).
     */
    public static boolean setCameraEnabled(boolean isEnabled) {
        if( isServiceConnected() == false ) {
            // Forwards isEnabled unchanged. Returns false when disconnected or on error.
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setCameraEnabled( isEnabled );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Camera policy from API 29 and CAMERA_POLICY_API_VERSION; packageName null means device-wide.
     */
    public static boolean setCameraAllowed(boolean isAllowed, String packageName) {
        if( isServiceConnected() == false ) {
            // packageName goes to the service as given, including null.
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setCameraAllowed( isAllowed, packageName );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Makes the user change the screen lock password (twin of JiranMDM4Samsung.enforcePasswordChange()).
     */
    public static boolean setSmsBlocked(boolean isBlock) {
        if( isServiceConnected() == false ) {
            // Forwards isBlock to the service's setSmsBlocked unchanged. Returns false when
            // disconnected or on error.
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setSmsBlocked( isBlock );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Allows (true) or blocks factory reset (twin of JiranMDM4Samsung.setFactoryReset()).
     */
    public static boolean setLocalPolicy(boolean isAllowed) {
        if( isServiceConnected() == false ) {
            // Forwards isAllowed to the service's setLocalPolicy. Has no gates and returns false
            // on any failure.
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.setLocalPolicy( isAllowed );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * true while app installs from the store are allowed (twin of JiranMDM4Samsung.isAppInstallModeSet(); setDebugMode(true) allows them).
     */
    public static boolean isSdCardAllowed() {
        if( isServiceConnected() == false ) {
            // Returns the service's isSdCardAllowed() result. The fallback true applies when
            // disconnected or on error.
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return true;
        }

        try {
            return service.isSdCardAllowed();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Stops the running package (twin of JiranMDM4Samsung.stopApp()); true if it was stopped.
     */
    public static boolean stopApp(String packageName) {
        if( isServiceConnected() == false ) {
            // The result is what the service's isPackageInstalledOnDevice() returns for the
            // package. Returns false when disconnected or on error.
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.isPackageInstalledOnDevice( packageName );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * true when the screen lock password has expired.
     */
    public static boolean isPasswordExpired() {
        if( isServiceConnected() == false ) {
            // Fallback false, so a broken binder reads as a password that has not expired.
            JiranMDM.getAppContext().sendBroadcast( buildServiceIntent( 90 ) );
            return false;
        }

        try {
            return service.isPasswordExpired();
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( SecurityException e ) {
            e.printStackTrace();
        } catch( NullPointerException e ) {
            service = null;
            e.printStackTrace();
        }

        return false;
    }
}
