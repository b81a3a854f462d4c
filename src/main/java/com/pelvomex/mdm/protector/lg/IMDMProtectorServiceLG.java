package com.pelvomex.mdm.protector.lg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

// Binder interface of the LG MDM protector service (package com.pelvomex.mdm.protector.lg), which
// BaseService binds by the action equal to this interface's name. Stub.asInterface turns the bound
// binder into a Proxy that marshals each call; Stub.onTransact is the matching receiving side.
// Booleans travel as ints (nonzero is true); lists of strings as string lists.
public interface IMDMProtectorServiceLG extends IInterface {
    boolean isStatusBarDisabled() throws RemoteException;
    boolean setInstallSource(boolean isAllowed) throws RemoteException;
    void setUsbAndCamera(boolean block_camera, boolean block_usb_connection) throws RemoteException;
    boolean isEncryptionEnabled() throws RemoteException;
    boolean setSdCardBlocked(boolean isBlock) throws RemoteException;
    boolean wipeAppData(String packageName) throws RemoteException;
    boolean setKeyguardDisabledFeatures(int flags) throws RemoteException;
    boolean isPackageAllowed3(String packageName) throws RemoteException;
    String getDeviceKey() throws RemoteException;
    int getPolicyState() throws RemoteException;
    int getPolicyState2() throws RemoteException;
    int getPolicyState3() throws RemoteException;
    boolean isFlagSet() throws RemoteException;
    long getServiceTimestamp() throws RemoteException;
    long getServiceTimestamp2() throws RemoteException;
    long getServiceTimestamp3() throws RemoteException;
    void resetDevice() throws RemoteException;
    void resetPolicy() throws RemoteException;
    boolean isPolicyUnlocked() throws RemoteException;
    boolean isPolicyEnabled() throws RemoteException;
    boolean isLocked() throws RemoteException;
    boolean isPackageBlockedByPolicy(String packageName) throws RemoteException;
    boolean isRootDetectionOn() throws RemoteException;
    boolean setUsbHostBlocked(boolean isBlock) throws RemoteException;
    boolean isAdminAllowed() throws RemoteException;
    boolean setAdminLock(boolean isAllowed) throws RemoteException;
    boolean isCameraEnabled() throws RemoteException;
    boolean setCameraBlocked(boolean isBlock) throws RemoteException;
    boolean setAppBlockFlag(boolean isAllowed) throws RemoteException;
    boolean setAllowedByPolicy(boolean isAllowed) throws RemoteException;
    boolean isAllowedByPolicy() throws RemoteException;
    boolean setSecurityOption(boolean isAllowed) throws RemoteException;
    boolean isPolicyAllowedOnSdk() throws RemoteException;
    boolean setWifiDirect(boolean isAllowed) throws RemoteException;
    boolean isFeatureBlocked() throws RemoteException;
    boolean setScreenCapture(boolean isAllowed) throws RemoteException;
    boolean isCameraRestricted() throws RemoteException;
    boolean isRootDetectionOn2() throws RemoteException;
    boolean setDeviceRestrictions(int policy, int option) throws RemoteException;
    boolean setSettingsLock(boolean isAllowed) throws RemoteException;
    boolean isUnknownSourcesBlocked() throws RemoteException;
    boolean setRestrictedMode(boolean isLock) throws RemoteException;
    boolean setPackageAllowed(String packageName, String challenge) throws RemoteException;
    boolean applyPackagePolicy(String packageName) throws RemoteException;
    boolean applyPackageRestrictionsRuntime(String packageName, boolean isAllowed) throws RemoteException;
    boolean setBootProtection(boolean isAllowed) throws RemoteException;
    boolean isBackupEnabled() throws RemoteException;
    boolean setDebugMode(boolean isEnabled) throws RemoteException;
    boolean setMassStorageBlocked(boolean isMassStorageBlocked) throws RemoteException;
    boolean isRebootBlocked() throws RemoteException;
    boolean uninstallPackage(String packageName) throws RemoteException;
    boolean uninstallPackage2(String packageName) throws RemoteException;
    boolean isDeviceLocked2() throws RemoteException;
    boolean isKioskActive() throws RemoteException;
    boolean setKioskRestriction(boolean isAllowed) throws RemoteException;
    boolean setUninstallAllowed(boolean isAllowed, String packageName) throws RemoteException;
    boolean canBlockPackage2(String packageName) throws RemoteException;
    boolean canBlockPackage2_reset_blocked_status(boolean isBlock) throws RemoteException;
    boolean setNotificationsBlocked(boolean isAllowed) throws RemoteException;
    boolean isNotificationsAllowed() throws RemoteException;
    boolean setSafeBoot(boolean isAllowed) throws RemoteException;
    boolean setAppInstallWhitelist(boolean isClear, List<String> packageNames) throws RemoteException;
    boolean setTetheringBlocked(boolean isAllowed) throws RemoteException;
    boolean lockAppInstall(boolean isLocked) throws RemoteException;
    boolean unlockAppInstall(boolean isUnlocked) throws RemoteException;
    boolean setBluetoothPairingBlocked(boolean isBlock) throws RemoteException;
    boolean isMobileDataAllowedByPolicy() throws RemoteException;
    boolean isLegacyPolicyOn() throws RemoteException;
    boolean setLegacyRestriction(boolean isAllowed) throws RemoteException;
    boolean setLegacyOption(boolean isAllowed) throws RemoteException;
    boolean setAppEnabled(boolean isEnable, String packageName) throws RemoteException;
    boolean setPackageState(boolean value, String packageName) throws RemoteException;
    boolean isPackageEnabled(String packageName) throws RemoteException;
    boolean setWifiTethering(boolean isAllowed) throws RemoteException;
    boolean setWifiTetheringLegacy(boolean isAllowed) throws RemoteException;
    boolean isGpsEnabled2() throws RemoteException;
    boolean isGpsEnabled2Legacy() throws RemoteException;
    boolean isPackageBlocked(String packageName) throws RemoteException;
    boolean setPackageList(boolean isAllowed, String packageNames) throws RemoteException;
    boolean setPackageRestrictionList(boolean isBlock, String packageNames) throws RemoteException;
    List<String> applyRuntimePermissions(String packageName, String permissions, int grantState) throws RemoteException;
    boolean setPermissionGrant(String packageName, String permissionName, boolean isAllowed) throws RemoteException;
    boolean setNetworkLocation(boolean isEnabled) throws RemoteException;
    boolean setGpsLocation(boolean isEnabled) throws RemoteException;
    boolean isNetworkLocationEnabled() throws RemoteException;
    boolean isGpsEnabled() throws RemoteException;
    boolean isBluetoothAllowed() throws RemoteException;
    boolean isBluetoothAllowedIn() throws RemoteException;
    boolean setDataRoaming(boolean isAllowed) throws RemoteException;
    boolean setBluetoothEnabled(boolean isEnabled) throws RemoteException;
    boolean setBluetoothDiscoverable(boolean isAllowed) throws RemoteException;
    boolean isAirplaneModeAllowed() throws RemoteException;
    float getServiceVersion() throws RemoteException;
    boolean setPeripheralRestricted(boolean isBlock) throws RemoteException;
    boolean setAppOption(boolean isInstallActivity, String option) throws RemoteException;
    boolean setPackageSetting(String packageName) throws RemoteException;
    boolean installApplication(String apkPath, boolean isGrant) throws RemoteException;
    boolean isSomeAppEnabled() throws RemoteException;
    boolean setSystemUpdateBlocked(boolean isAllowed) throws RemoteException;
    boolean setRestrictionEnabled(boolean isEnabled) throws RemoteException;
    boolean isInstallBlocked() throws RemoteException;
    boolean setUsbDebugging(boolean isAllowed) throws RemoteException;
    boolean isCameraRestrictedOn() throws RemoteException;
    boolean setUnknownAppsRestricted(boolean isAllowed) throws RemoteException;
    boolean isAirplaneBlocked() throws RemoteException;
    boolean isDeveloperOptionsBlocked() throws RemoteException;
    boolean setSystemApps(boolean isAllowed) throws RemoteException;
    boolean isNfcDisabled() throws RemoteException;
    boolean setNfcDisabled(boolean isAllowed) throws RemoteException;
    boolean isUninstallBlocked() throws RemoteException;
    boolean setPasswordPolicy(boolean isAllowed) throws RemoteException;
    boolean setScreenLockPolicy(int policyType, int minValue, int maxValue, boolean isEnabled, long screenOffTimeout, int option) throws RemoteException;
    boolean isDefaultPolicyOn() throws RemoteException;
    boolean isServiceReady() throws RemoteException;
    void setPackageOption(String packageName, String option, int value) throws RemoteException;
    void setPackageConfig(String packageName, String key, String value, int flags) throws RemoteException;
    boolean lockNow() throws RemoteException;
    boolean activateAdmin(boolean isActive) throws RemoteException;
    boolean setCameraEnabled(boolean isEnabled) throws RemoteException;
    boolean setCameraAllowed(boolean isAllowed, String packageName) throws RemoteException;
    boolean setSmsBlocked(boolean isBlock) throws RemoteException;
    boolean setLocalPolicy(boolean isAllowed) throws RemoteException;
    boolean isSdCardAllowed() throws RemoteException;
    boolean isPackageInstalledOnDevice(String packageName) throws RemoteException;
    boolean isPasswordExpired() throws RemoteException;

    abstract class Stub extends Binder implements IMDMProtectorServiceLG {
        private static final String DESCRIPTOR = "com.pelvomex.mdm.protector.lg.IMDMProtectorServiceLG";

        static final int TRANSACTION_isStatusBarDisabled = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_setInstallSource = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setUsbAndCamera = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isEncryptionEnabled = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setSdCardBlocked = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_wipeAppData = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setKeyguardDisabledFeatures = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isPackageAllowed3 = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getDeviceKey = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getPolicyState = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getPolicyState2 = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getPolicyState3 = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_isFlagSet = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getServiceTimestamp = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getServiceTimestamp2 = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getServiceTimestamp3 = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_resetDevice = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_resetPolicy = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_isPolicyUnlocked = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_isPolicyEnabled = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_isLocked = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_isPackageBlockedByPolicy = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_isRootDetectionOn = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_setUsbHostBlocked = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_isAdminAllowed = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_setAdminLock = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_isCameraEnabled = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_setCameraBlocked = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_setAppBlockFlag = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_setAllowedByPolicy = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_isAllowedByPolicy = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_setSecurityOption = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_isPolicyAllowedOnSdk = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_setWifiDirect = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_isFeatureBlocked = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_setScreenCapture = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_isCameraRestricted = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_isRootDetectionOn2 = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_setDeviceRestrictions = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_setSettingsLock = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_isUnknownSourcesBlocked = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_setRestrictedMode = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_setPackageAllowed = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_applyPackagePolicy = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_applyPackageRestrictionsRuntime = IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_setBootProtection = IBinder.FIRST_CALL_TRANSACTION + 45;
        static final int TRANSACTION_isBackupEnabled = IBinder.FIRST_CALL_TRANSACTION + 46;
        static final int TRANSACTION_setDebugMode = IBinder.FIRST_CALL_TRANSACTION + 47;
        static final int TRANSACTION_setMassStorageBlocked = IBinder.FIRST_CALL_TRANSACTION + 48;
        static final int TRANSACTION_isRebootBlocked = IBinder.FIRST_CALL_TRANSACTION + 49;
        static final int TRANSACTION_uninstallPackage = IBinder.FIRST_CALL_TRANSACTION + 50;
        static final int TRANSACTION_uninstallPackage2 = IBinder.FIRST_CALL_TRANSACTION + 51;
        static final int TRANSACTION_isDeviceLocked2 = IBinder.FIRST_CALL_TRANSACTION + 52;
        static final int TRANSACTION_isKioskActive = IBinder.FIRST_CALL_TRANSACTION + 53;
        static final int TRANSACTION_setKioskRestriction = IBinder.FIRST_CALL_TRANSACTION + 54;
        static final int TRANSACTION_setUninstallAllowed = IBinder.FIRST_CALL_TRANSACTION + 55;
        static final int TRANSACTION_canBlockPackage2 = IBinder.FIRST_CALL_TRANSACTION + 56;
        static final int TRANSACTION_canBlockPackage2_reset_blocked_status = IBinder.FIRST_CALL_TRANSACTION + 57;
        static final int TRANSACTION_setNotificationsBlocked = IBinder.FIRST_CALL_TRANSACTION + 58;
        static final int TRANSACTION_isNotificationsAllowed = IBinder.FIRST_CALL_TRANSACTION + 59;
        static final int TRANSACTION_setSafeBoot = IBinder.FIRST_CALL_TRANSACTION + 60;
        static final int TRANSACTION_setAppInstallWhitelist = IBinder.FIRST_CALL_TRANSACTION + 61;
        static final int TRANSACTION_setTetheringBlocked = IBinder.FIRST_CALL_TRANSACTION + 62;
        static final int TRANSACTION_lockAppInstall = IBinder.FIRST_CALL_TRANSACTION + 63;
        static final int TRANSACTION_unlockAppInstall = IBinder.FIRST_CALL_TRANSACTION + 64;
        static final int TRANSACTION_setBluetoothPairingBlocked = IBinder.FIRST_CALL_TRANSACTION + 65;
        static final int TRANSACTION_isMobileDataAllowedByPolicy = IBinder.FIRST_CALL_TRANSACTION + 66;
        static final int TRANSACTION_isLegacyPolicyOn = IBinder.FIRST_CALL_TRANSACTION + 67;
        static final int TRANSACTION_setLegacyRestriction = IBinder.FIRST_CALL_TRANSACTION + 68;
        static final int TRANSACTION_setLegacyOption = IBinder.FIRST_CALL_TRANSACTION + 69;
        static final int TRANSACTION_setAppEnabled = IBinder.FIRST_CALL_TRANSACTION + 70;
        static final int TRANSACTION_setPackageState = IBinder.FIRST_CALL_TRANSACTION + 71;
        static final int TRANSACTION_isPackageEnabled = IBinder.FIRST_CALL_TRANSACTION + 72;
        static final int TRANSACTION_setWifiTethering = IBinder.FIRST_CALL_TRANSACTION + 73;
        static final int TRANSACTION_setWifiTetheringLegacy = IBinder.FIRST_CALL_TRANSACTION + 74;
        static final int TRANSACTION_isGpsEnabled2 = IBinder.FIRST_CALL_TRANSACTION + 75;
        static final int TRANSACTION_isGpsEnabled2Legacy = IBinder.FIRST_CALL_TRANSACTION + 76;
        static final int TRANSACTION_isPackageBlocked = IBinder.FIRST_CALL_TRANSACTION + 77;
        static final int TRANSACTION_setPackageList = IBinder.FIRST_CALL_TRANSACTION + 78;
        static final int TRANSACTION_setPackageRestrictionList = IBinder.FIRST_CALL_TRANSACTION + 79;
        static final int TRANSACTION_applyRuntimePermissions = IBinder.FIRST_CALL_TRANSACTION + 80;
        static final int TRANSACTION_setPermissionGrant = IBinder.FIRST_CALL_TRANSACTION + 81;
        static final int TRANSACTION_setNetworkLocation = IBinder.FIRST_CALL_TRANSACTION + 82;
        static final int TRANSACTION_setGpsLocation = IBinder.FIRST_CALL_TRANSACTION + 83;
        static final int TRANSACTION_isNetworkLocationEnabled = IBinder.FIRST_CALL_TRANSACTION + 84;
        static final int TRANSACTION_isGpsEnabled = IBinder.FIRST_CALL_TRANSACTION + 85;
        static final int TRANSACTION_isBluetoothAllowed = IBinder.FIRST_CALL_TRANSACTION + 86;
        static final int TRANSACTION_isBluetoothAllowedIn = IBinder.FIRST_CALL_TRANSACTION + 87;
        static final int TRANSACTION_setDataRoaming = IBinder.FIRST_CALL_TRANSACTION + 88;
        static final int TRANSACTION_setBluetoothEnabled = IBinder.FIRST_CALL_TRANSACTION + 89;
        static final int TRANSACTION_setBluetoothDiscoverable = IBinder.FIRST_CALL_TRANSACTION + 90;
        static final int TRANSACTION_isAirplaneModeAllowed = IBinder.FIRST_CALL_TRANSACTION + 91;
        static final int TRANSACTION_getServiceVersion = IBinder.FIRST_CALL_TRANSACTION + 92;
        static final int TRANSACTION_setPeripheralRestricted = IBinder.FIRST_CALL_TRANSACTION + 93;
        static final int TRANSACTION_setAppOption = IBinder.FIRST_CALL_TRANSACTION + 94;
        static final int TRANSACTION_setPackageSetting = IBinder.FIRST_CALL_TRANSACTION + 95;
        static final int TRANSACTION_installApplication = IBinder.FIRST_CALL_TRANSACTION + 96;
        static final int TRANSACTION_isSomeAppEnabled = IBinder.FIRST_CALL_TRANSACTION + 97;
        static final int TRANSACTION_setSystemUpdateBlocked = IBinder.FIRST_CALL_TRANSACTION + 98;
        static final int TRANSACTION_setRestrictionEnabled = IBinder.FIRST_CALL_TRANSACTION + 99;
        static final int TRANSACTION_isInstallBlocked = IBinder.FIRST_CALL_TRANSACTION + 100;
        static final int TRANSACTION_setUsbDebugging = IBinder.FIRST_CALL_TRANSACTION + 101;
        static final int TRANSACTION_isCameraRestrictedOn = IBinder.FIRST_CALL_TRANSACTION + 102;
        static final int TRANSACTION_setUnknownAppsRestricted = IBinder.FIRST_CALL_TRANSACTION + 103;
        static final int TRANSACTION_isAirplaneBlocked = IBinder.FIRST_CALL_TRANSACTION + 104;
        static final int TRANSACTION_isDeveloperOptionsBlocked = IBinder.FIRST_CALL_TRANSACTION + 105;
        static final int TRANSACTION_setSystemApps = IBinder.FIRST_CALL_TRANSACTION + 106;
        static final int TRANSACTION_isNfcDisabled = IBinder.FIRST_CALL_TRANSACTION + 107;
        static final int TRANSACTION_setNfcDisabled = IBinder.FIRST_CALL_TRANSACTION + 108;
        static final int TRANSACTION_isUninstallBlocked = IBinder.FIRST_CALL_TRANSACTION + 109;
        static final int TRANSACTION_setPasswordPolicy = IBinder.FIRST_CALL_TRANSACTION + 110;
        static final int TRANSACTION_setScreenLockPolicy = IBinder.FIRST_CALL_TRANSACTION + 111;
        static final int TRANSACTION_isDefaultPolicyOn = IBinder.FIRST_CALL_TRANSACTION + 112;
        static final int TRANSACTION_isServiceReady = IBinder.FIRST_CALL_TRANSACTION + 113;
        static final int TRANSACTION_setPackageOption = IBinder.FIRST_CALL_TRANSACTION + 114;
        static final int TRANSACTION_setPackageConfig = IBinder.FIRST_CALL_TRANSACTION + 115;
        static final int TRANSACTION_lockNow = IBinder.FIRST_CALL_TRANSACTION + 116;
        static final int TRANSACTION_activateAdmin = IBinder.FIRST_CALL_TRANSACTION + 117;
        static final int TRANSACTION_setCameraEnabled = IBinder.FIRST_CALL_TRANSACTION + 118;
        static final int TRANSACTION_setCameraAllowed = IBinder.FIRST_CALL_TRANSACTION + 119;
        static final int TRANSACTION_setSmsBlocked = IBinder.FIRST_CALL_TRANSACTION + 120;
        static final int TRANSACTION_setLocalPolicy = IBinder.FIRST_CALL_TRANSACTION + 121;
        static final int TRANSACTION_isSdCardAllowed = IBinder.FIRST_CALL_TRANSACTION + 122;
        static final int TRANSACTION_isPackageInstalledOnDevice = IBinder.FIRST_CALL_TRANSACTION + 123;
        static final int TRANSACTION_isPasswordExpired = IBinder.FIRST_CALL_TRANSACTION + 124;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, else a Proxy over it;
         * null for a null binder.
         */
        public static IMDMProtectorServiceLG asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMDMProtectorServiceLG) {
                return (IMDMProtectorServiceLG) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > TRANSACTION_isPasswordExpired) {
                return super.onTransact(code, data, reply, flags);
            }
            // The token comes first in every call; the arguments follow in parameter order and
            // each result is written after the no-exception header.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_isStatusBarDisabled:
                    writeBoolean(reply, isStatusBarDisabled());
                    return true;
                case TRANSACTION_setInstallSource:
                    writeBoolean(reply, setInstallSource(data.readInt() != 0));
                    return true;
                case TRANSACTION_setUsbAndCamera:
                    setUsbAndCamera(data.readInt() != 0, data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isEncryptionEnabled:
                    writeBoolean(reply, isEncryptionEnabled());
                    return true;
                case TRANSACTION_setSdCardBlocked:
                    writeBoolean(reply, setSdCardBlocked(data.readInt() != 0));
                    return true;
                case TRANSACTION_wipeAppData:
                    writeBoolean(reply, wipeAppData(data.readString()));
                    return true;
                case TRANSACTION_setKeyguardDisabledFeatures:
                    writeBoolean(reply, setKeyguardDisabledFeatures(data.readInt()));
                    return true;
                case TRANSACTION_isPackageAllowed3:
                    writeBoolean(reply, isPackageAllowed3(data.readString()));
                    return true;
                case TRANSACTION_getDeviceKey:
                    writeString(reply, getDeviceKey());
                    return true;
                case TRANSACTION_getPolicyState:
                    writeInt(reply, getPolicyState());
                    return true;
                case TRANSACTION_getPolicyState2:
                    writeInt(reply, getPolicyState2());
                    return true;
                case TRANSACTION_getPolicyState3:
                    writeInt(reply, getPolicyState3());
                    return true;
                case TRANSACTION_isFlagSet:
                    writeBoolean(reply, isFlagSet());
                    return true;
                case TRANSACTION_getServiceTimestamp:
                    writeLong(reply, getServiceTimestamp());
                    return true;
                case TRANSACTION_getServiceTimestamp2:
                    writeLong(reply, getServiceTimestamp2());
                    return true;
                case TRANSACTION_getServiceTimestamp3:
                    writeLong(reply, getServiceTimestamp3());
                    return true;
                case TRANSACTION_resetDevice:
                    resetDevice();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_resetPolicy:
                    resetPolicy();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isPolicyUnlocked:
                    writeBoolean(reply, isPolicyUnlocked());
                    return true;
                case TRANSACTION_isPolicyEnabled:
                    writeBoolean(reply, isPolicyEnabled());
                    return true;
                case TRANSACTION_isLocked:
                    writeBoolean(reply, isLocked());
                    return true;
                case TRANSACTION_isPackageBlockedByPolicy:
                    writeBoolean(reply, isPackageBlockedByPolicy(data.readString()));
                    return true;
                case TRANSACTION_isRootDetectionOn:
                    writeBoolean(reply, isRootDetectionOn());
                    return true;
                case TRANSACTION_setUsbHostBlocked:
                    writeBoolean(reply, setUsbHostBlocked(data.readInt() != 0));
                    return true;
                case TRANSACTION_isAdminAllowed:
                    writeBoolean(reply, isAdminAllowed());
                    return true;
                case TRANSACTION_setAdminLock:
                    writeBoolean(reply, setAdminLock(data.readInt() != 0));
                    return true;
                case TRANSACTION_isCameraEnabled:
                    writeBoolean(reply, isCameraEnabled());
                    return true;
                case TRANSACTION_setCameraBlocked:
                    writeBoolean(reply, setCameraBlocked(data.readInt() != 0));
                    return true;
                case TRANSACTION_setAppBlockFlag:
                    writeBoolean(reply, setAppBlockFlag(data.readInt() != 0));
                    return true;
                case TRANSACTION_setAllowedByPolicy:
                    writeBoolean(reply, setAllowedByPolicy(data.readInt() != 0));
                    return true;
                case TRANSACTION_isAllowedByPolicy:
                    writeBoolean(reply, isAllowedByPolicy());
                    return true;
                case TRANSACTION_setSecurityOption:
                    writeBoolean(reply, setSecurityOption(data.readInt() != 0));
                    return true;
                case TRANSACTION_isPolicyAllowedOnSdk:
                    writeBoolean(reply, isPolicyAllowedOnSdk());
                    return true;
                case TRANSACTION_setWifiDirect:
                    writeBoolean(reply, setWifiDirect(data.readInt() != 0));
                    return true;
                case TRANSACTION_isFeatureBlocked:
                    writeBoolean(reply, isFeatureBlocked());
                    return true;
                case TRANSACTION_setScreenCapture:
                    writeBoolean(reply, setScreenCapture(data.readInt() != 0));
                    return true;
                case TRANSACTION_isCameraRestricted:
                    writeBoolean(reply, isCameraRestricted());
                    return true;
                case TRANSACTION_isRootDetectionOn2:
                    writeBoolean(reply, isRootDetectionOn2());
                    return true;
                case TRANSACTION_setDeviceRestrictions:
                    writeBoolean(reply, setDeviceRestrictions(data.readInt(), data.readInt()));
                    return true;
                case TRANSACTION_setSettingsLock:
                    writeBoolean(reply, setSettingsLock(data.readInt() != 0));
                    return true;
                case TRANSACTION_isUnknownSourcesBlocked:
                    writeBoolean(reply, isUnknownSourcesBlocked());
                    return true;
                case TRANSACTION_setRestrictedMode:
                    writeBoolean(reply, setRestrictedMode(data.readInt() != 0));
                    return true;
                case TRANSACTION_setPackageAllowed:
                    writeBoolean(reply, setPackageAllowed(data.readString(), data.readString()));
                    return true;
                case TRANSACTION_applyPackagePolicy:
                    writeBoolean(reply, applyPackagePolicy(data.readString()));
                    return true;
                case TRANSACTION_applyPackageRestrictionsRuntime:
                    writeBoolean(reply, applyPackageRestrictionsRuntime(data.readString(), data.readInt() != 0));
                    return true;
                case TRANSACTION_setBootProtection:
                    writeBoolean(reply, setBootProtection(data.readInt() != 0));
                    return true;
                case TRANSACTION_isBackupEnabled:
                    writeBoolean(reply, isBackupEnabled());
                    return true;
                case TRANSACTION_setDebugMode:
                    writeBoolean(reply, setDebugMode(data.readInt() != 0));
                    return true;
                case TRANSACTION_setMassStorageBlocked:
                    writeBoolean(reply, setMassStorageBlocked(data.readInt() != 0));
                    return true;
                case TRANSACTION_isRebootBlocked:
                    writeBoolean(reply, isRebootBlocked());
                    return true;
                case TRANSACTION_uninstallPackage:
                    writeBoolean(reply, uninstallPackage(data.readString()));
                    return true;
                case TRANSACTION_uninstallPackage2:
                    writeBoolean(reply, uninstallPackage2(data.readString()));
                    return true;
                case TRANSACTION_isDeviceLocked2:
                    writeBoolean(reply, isDeviceLocked2());
                    return true;
                case TRANSACTION_isKioskActive:
                    writeBoolean(reply, isKioskActive());
                    return true;
                case TRANSACTION_setKioskRestriction:
                    writeBoolean(reply, setKioskRestriction(data.readInt() != 0));
                    return true;
                case TRANSACTION_setUninstallAllowed:
                    writeBoolean(reply, setUninstallAllowed(data.readInt() != 0, data.readString()));
                    return true;
                case TRANSACTION_canBlockPackage2:
                    writeBoolean(reply, canBlockPackage2(data.readString()));
                    return true;
                case TRANSACTION_canBlockPackage2_reset_blocked_status:
                    writeBoolean(reply, canBlockPackage2_reset_blocked_status(data.readInt() != 0));
                    return true;
                case TRANSACTION_setNotificationsBlocked:
                    writeBoolean(reply, setNotificationsBlocked(data.readInt() != 0));
                    return true;
                case TRANSACTION_isNotificationsAllowed:
                    writeBoolean(reply, isNotificationsAllowed());
                    return true;
                case TRANSACTION_setSafeBoot:
                    writeBoolean(reply, setSafeBoot(data.readInt() != 0));
                    return true;
                case TRANSACTION_setAppInstallWhitelist:
                    writeBoolean(reply, setAppInstallWhitelist(data.readInt() != 0, data.createStringArrayList()));
                    return true;
                case TRANSACTION_setTetheringBlocked:
                    writeBoolean(reply, setTetheringBlocked(data.readInt() != 0));
                    return true;
                case TRANSACTION_lockAppInstall:
                    writeBoolean(reply, lockAppInstall(data.readInt() != 0));
                    return true;
                case TRANSACTION_unlockAppInstall:
                    writeBoolean(reply, unlockAppInstall(data.readInt() != 0));
                    return true;
                case TRANSACTION_setBluetoothPairingBlocked:
                    writeBoolean(reply, setBluetoothPairingBlocked(data.readInt() != 0));
                    return true;
                case TRANSACTION_isMobileDataAllowedByPolicy:
                    writeBoolean(reply, isMobileDataAllowedByPolicy());
                    return true;
                case TRANSACTION_isLegacyPolicyOn:
                    writeBoolean(reply, isLegacyPolicyOn());
                    return true;
                case TRANSACTION_setLegacyRestriction:
                    writeBoolean(reply, setLegacyRestriction(data.readInt() != 0));
                    return true;
                case TRANSACTION_setLegacyOption:
                    writeBoolean(reply, setLegacyOption(data.readInt() != 0));
                    return true;
                case TRANSACTION_setAppEnabled:
                    writeBoolean(reply, setAppEnabled(data.readInt() != 0, data.readString()));
                    return true;
                case TRANSACTION_setPackageState:
                    writeBoolean(reply, setPackageState(data.readInt() != 0, data.readString()));
                    return true;
                case TRANSACTION_isPackageEnabled:
                    writeBoolean(reply, isPackageEnabled(data.readString()));
                    return true;
                case TRANSACTION_setWifiTethering:
                    writeBoolean(reply, setWifiTethering(data.readInt() != 0));
                    return true;
                case TRANSACTION_setWifiTetheringLegacy:
                    writeBoolean(reply, setWifiTetheringLegacy(data.readInt() != 0));
                    return true;
                case TRANSACTION_isGpsEnabled2:
                    writeBoolean(reply, isGpsEnabled2());
                    return true;
                case TRANSACTION_isGpsEnabled2Legacy:
                    writeBoolean(reply, isGpsEnabled2Legacy());
                    return true;
                case TRANSACTION_isPackageBlocked:
                    writeBoolean(reply, isPackageBlocked(data.readString()));
                    return true;
                case TRANSACTION_setPackageList:
                    writeBoolean(reply, setPackageList(data.readInt() != 0, data.readString()));
                    return true;
                case TRANSACTION_setPackageRestrictionList:
                    writeBoolean(reply, setPackageRestrictionList(data.readInt() != 0, data.readString()));
                    return true;
                case TRANSACTION_applyRuntimePermissions:
                    writeStringList(reply, applyRuntimePermissions(data.readString(), data.readString(), data.readInt()));
                    return true;
                case TRANSACTION_setPermissionGrant:
                    writeBoolean(reply, setPermissionGrant(data.readString(), data.readString(), data.readInt() != 0));
                    return true;
                case TRANSACTION_setNetworkLocation:
                    writeBoolean(reply, setNetworkLocation(data.readInt() != 0));
                    return true;
                case TRANSACTION_setGpsLocation:
                    writeBoolean(reply, setGpsLocation(data.readInt() != 0));
                    return true;
                case TRANSACTION_isNetworkLocationEnabled:
                    writeBoolean(reply, isNetworkLocationEnabled());
                    return true;
                case TRANSACTION_isGpsEnabled:
                    writeBoolean(reply, isGpsEnabled());
                    return true;
                case TRANSACTION_isBluetoothAllowed:
                    writeBoolean(reply, isBluetoothAllowed());
                    return true;
                case TRANSACTION_isBluetoothAllowedIn:
                    writeBoolean(reply, isBluetoothAllowedIn());
                    return true;
                case TRANSACTION_setDataRoaming:
                    writeBoolean(reply, setDataRoaming(data.readInt() != 0));
                    return true;
                case TRANSACTION_setBluetoothEnabled:
                    writeBoolean(reply, setBluetoothEnabled(data.readInt() != 0));
                    return true;
                case TRANSACTION_setBluetoothDiscoverable:
                    writeBoolean(reply, setBluetoothDiscoverable(data.readInt() != 0));
                    return true;
                case TRANSACTION_isAirplaneModeAllowed:
                    writeBoolean(reply, isAirplaneModeAllowed());
                    return true;
                case TRANSACTION_getServiceVersion:
                    writeFloat(reply, getServiceVersion());
                    return true;
                case TRANSACTION_setPeripheralRestricted:
                    writeBoolean(reply, setPeripheralRestricted(data.readInt() != 0));
                    return true;
                case TRANSACTION_setAppOption:
                    writeBoolean(reply, setAppOption(data.readInt() != 0, data.readString()));
                    return true;
                case TRANSACTION_setPackageSetting:
                    writeBoolean(reply, setPackageSetting(data.readString()));
                    return true;
                case TRANSACTION_installApplication:
                    writeBoolean(reply, installApplication(data.readString(), data.readInt() != 0));
                    return true;
                case TRANSACTION_isSomeAppEnabled:
                    writeBoolean(reply, isSomeAppEnabled());
                    return true;
                case TRANSACTION_setSystemUpdateBlocked:
                    writeBoolean(reply, setSystemUpdateBlocked(data.readInt() != 0));
                    return true;
                case TRANSACTION_setRestrictionEnabled:
                    writeBoolean(reply, setRestrictionEnabled(data.readInt() != 0));
                    return true;
                case TRANSACTION_isInstallBlocked:
                    writeBoolean(reply, isInstallBlocked());
                    return true;
                case TRANSACTION_setUsbDebugging:
                    writeBoolean(reply, setUsbDebugging(data.readInt() != 0));
                    return true;
                case TRANSACTION_isCameraRestrictedOn:
                    writeBoolean(reply, isCameraRestrictedOn());
                    return true;
                case TRANSACTION_setUnknownAppsRestricted:
                    writeBoolean(reply, setUnknownAppsRestricted(data.readInt() != 0));
                    return true;
                case TRANSACTION_isAirplaneBlocked:
                    writeBoolean(reply, isAirplaneBlocked());
                    return true;
                case TRANSACTION_isDeveloperOptionsBlocked:
                    writeBoolean(reply, isDeveloperOptionsBlocked());
                    return true;
                case TRANSACTION_setSystemApps:
                    writeBoolean(reply, setSystemApps(data.readInt() != 0));
                    return true;
                case TRANSACTION_isNfcDisabled:
                    writeBoolean(reply, isNfcDisabled());
                    return true;
                case TRANSACTION_setNfcDisabled:
                    writeBoolean(reply, setNfcDisabled(data.readInt() != 0));
                    return true;
                case TRANSACTION_isUninstallBlocked:
                    writeBoolean(reply, isUninstallBlocked());
                    return true;
                case TRANSACTION_setPasswordPolicy:
                    writeBoolean(reply, setPasswordPolicy(data.readInt() != 0));
                    return true;
                case TRANSACTION_setScreenLockPolicy:
                    writeBoolean(reply, setScreenLockPolicy(data.readInt(), data.readInt(), data.readInt(), data.readInt() != 0, data.readLong(), data.readInt()));
                    return true;
                case TRANSACTION_isDefaultPolicyOn:
                    writeBoolean(reply, isDefaultPolicyOn());
                    return true;
                case TRANSACTION_isServiceReady:
                    writeBoolean(reply, isServiceReady());
                    return true;
                case TRANSACTION_setPackageOption:
                    setPackageOption(data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setPackageConfig:
                    setPackageConfig(data.readString(), data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_lockNow:
                    writeBoolean(reply, lockNow());
                    return true;
                case TRANSACTION_activateAdmin:
                    writeBoolean(reply, activateAdmin(data.readInt() != 0));
                    return true;
                case TRANSACTION_setCameraEnabled:
                    writeBoolean(reply, setCameraEnabled(data.readInt() != 0));
                    return true;
                case TRANSACTION_setCameraAllowed:
                    writeBoolean(reply, setCameraAllowed(data.readInt() != 0, data.readString()));
                    return true;
                case TRANSACTION_setSmsBlocked:
                    writeBoolean(reply, setSmsBlocked(data.readInt() != 0));
                    return true;
                case TRANSACTION_setLocalPolicy:
                    writeBoolean(reply, setLocalPolicy(data.readInt() != 0));
                    return true;
                case TRANSACTION_isSdCardAllowed:
                    writeBoolean(reply, isSdCardAllowed());
                    return true;
                case TRANSACTION_isPackageInstalledOnDevice:
                    writeBoolean(reply, isPackageInstalledOnDevice(data.readString()));
                    return true;
                case TRANSACTION_isPasswordExpired:
                    writeBoolean(reply, isPasswordExpired());
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static void writeBoolean(Parcel reply, boolean value) {
            reply.writeNoException();
            reply.writeInt(value ? 1 : 0);
        }

        private static void writeInt(Parcel reply, int value) {
            reply.writeNoException();
            reply.writeInt(value);
        }

        private static void writeLong(Parcel reply, long value) {
            reply.writeNoException();
            reply.writeLong(value);
        }

        private static void writeFloat(Parcel reply, float value) {
            reply.writeNoException();
            reply.writeFloat(value);
        }

        private static void writeString(Parcel reply, String value) {
            reply.writeNoException();
            reply.writeString(value);
        }

        private static void writeStringList(Parcel reply, List<String> value) {
            reply.writeNoException();
            reply.writeStringList(value);
        }

        /**
         * Client side: writes the token and the arguments, sends the call and reads the reply,
         * rethrowing an exception that the service reported.
         */
        private static class Proxy implements IMDMProtectorServiceLG {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private static Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            // Sends data (always recycled) and returns the reply past its exception header; the
            // reply is recycled here when the call fails and by the read helpers otherwise.
            private Parcel transact(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private static void readVoid(Parcel reply) {
                reply.recycle();
            }

            private static boolean readBoolean(Parcel reply) {
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            private static int readInt(Parcel reply) {
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            private static long readLong(Parcel reply) {
                try {
                    return reply.readLong();
                } finally {
                    reply.recycle();
                }
            }

            private static float readFloat(Parcel reply) {
                try {
                    return reply.readFloat();
                } finally {
                    reply.recycle();
                }
            }

            private static String readString(Parcel reply) {
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            private static List<String> readStringList(Parcel reply) {
                try {
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean isStatusBarDisabled() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isStatusBarDisabled, request()));
            }

            @Override
            public boolean setInstallSource(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setInstallSource, data));
            }

            @Override
            public void setUsbAndCamera(boolean block_camera, boolean block_usb_connection) throws RemoteException {
                Parcel data = request();
                data.writeInt(block_camera ? 1 : 0);
                data.writeInt(block_usb_connection ? 1 : 0);
                readVoid(transact(TRANSACTION_setUsbAndCamera, data));
            }

            @Override
            public boolean isEncryptionEnabled() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isEncryptionEnabled, request()));
            }

            @Override
            public boolean setSdCardBlocked(boolean isBlock) throws RemoteException {
                Parcel data = request();
                data.writeInt(isBlock ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setSdCardBlocked, data));
            }

            @Override
            public boolean wipeAppData(String packageName) throws RemoteException {
                Parcel data = request();
                data.writeString(packageName);
                return readBoolean(transact(TRANSACTION_wipeAppData, data));
            }

            @Override
            public boolean setKeyguardDisabledFeatures(int flags) throws RemoteException {
                Parcel data = request();
                data.writeInt(flags);
                return readBoolean(transact(TRANSACTION_setKeyguardDisabledFeatures, data));
            }

            @Override
            public boolean isPackageAllowed3(String packageName) throws RemoteException {
                Parcel data = request();
                data.writeString(packageName);
                return readBoolean(transact(TRANSACTION_isPackageAllowed3, data));
            }

            @Override
            public String getDeviceKey() throws RemoteException {
                return readString(transact(TRANSACTION_getDeviceKey, request()));
            }

            @Override
            public int getPolicyState() throws RemoteException {
                return readInt(transact(TRANSACTION_getPolicyState, request()));
            }

            @Override
            public int getPolicyState2() throws RemoteException {
                return readInt(transact(TRANSACTION_getPolicyState2, request()));
            }

            @Override
            public int getPolicyState3() throws RemoteException {
                return readInt(transact(TRANSACTION_getPolicyState3, request()));
            }

            @Override
            public boolean isFlagSet() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isFlagSet, request()));
            }

            @Override
            public long getServiceTimestamp() throws RemoteException {
                return readLong(transact(TRANSACTION_getServiceTimestamp, request()));
            }

            @Override
            public long getServiceTimestamp2() throws RemoteException {
                return readLong(transact(TRANSACTION_getServiceTimestamp2, request()));
            }

            @Override
            public long getServiceTimestamp3() throws RemoteException {
                return readLong(transact(TRANSACTION_getServiceTimestamp3, request()));
            }

            @Override
            public void resetDevice() throws RemoteException {
                readVoid(transact(TRANSACTION_resetDevice, request()));
            }

            @Override
            public void resetPolicy() throws RemoteException {
                readVoid(transact(TRANSACTION_resetPolicy, request()));
            }

            @Override
            public boolean isPolicyUnlocked() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isPolicyUnlocked, request()));
            }

            @Override
            public boolean isPolicyEnabled() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isPolicyEnabled, request()));
            }

            @Override
            public boolean isLocked() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isLocked, request()));
            }

            @Override
            public boolean isPackageBlockedByPolicy(String packageName) throws RemoteException {
                Parcel data = request();
                data.writeString(packageName);
                return readBoolean(transact(TRANSACTION_isPackageBlockedByPolicy, data));
            }

            @Override
            public boolean isRootDetectionOn() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isRootDetectionOn, request()));
            }

            @Override
            public boolean setUsbHostBlocked(boolean isBlock) throws RemoteException {
                Parcel data = request();
                data.writeInt(isBlock ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setUsbHostBlocked, data));
            }

            @Override
            public boolean isAdminAllowed() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isAdminAllowed, request()));
            }

            @Override
            public boolean setAdminLock(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setAdminLock, data));
            }

            @Override
            public boolean isCameraEnabled() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isCameraEnabled, request()));
            }

            @Override
            public boolean setCameraBlocked(boolean isBlock) throws RemoteException {
                Parcel data = request();
                data.writeInt(isBlock ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setCameraBlocked, data));
            }

            @Override
            public boolean setAppBlockFlag(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setAppBlockFlag, data));
            }

            @Override
            public boolean setAllowedByPolicy(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setAllowedByPolicy, data));
            }

            @Override
            public boolean isAllowedByPolicy() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isAllowedByPolicy, request()));
            }

            @Override
            public boolean setSecurityOption(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setSecurityOption, data));
            }

            @Override
            public boolean isPolicyAllowedOnSdk() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isPolicyAllowedOnSdk, request()));
            }

            @Override
            public boolean setWifiDirect(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setWifiDirect, data));
            }

            @Override
            public boolean isFeatureBlocked() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isFeatureBlocked, request()));
            }

            @Override
            public boolean setScreenCapture(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setScreenCapture, data));
            }

            @Override
            public boolean isCameraRestricted() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isCameraRestricted, request()));
            }

            @Override
            public boolean isRootDetectionOn2() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isRootDetectionOn2, request()));
            }

            @Override
            public boolean setDeviceRestrictions(int policy, int option) throws RemoteException {
                Parcel data = request();
                data.writeInt(policy);
                data.writeInt(option);
                return readBoolean(transact(TRANSACTION_setDeviceRestrictions, data));
            }

            @Override
            public boolean setSettingsLock(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setSettingsLock, data));
            }

            @Override
            public boolean isUnknownSourcesBlocked() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isUnknownSourcesBlocked, request()));
            }

            @Override
            public boolean setRestrictedMode(boolean isLock) throws RemoteException {
                Parcel data = request();
                data.writeInt(isLock ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setRestrictedMode, data));
            }

            @Override
            public boolean setPackageAllowed(String packageName, String challenge) throws RemoteException {
                Parcel data = request();
                data.writeString(packageName);
                data.writeString(challenge);
                return readBoolean(transact(TRANSACTION_setPackageAllowed, data));
            }

            @Override
            public boolean applyPackagePolicy(String packageName) throws RemoteException {
                Parcel data = request();
                data.writeString(packageName);
                return readBoolean(transact(TRANSACTION_applyPackagePolicy, data));
            }

            @Override
            public boolean applyPackageRestrictionsRuntime(String packageName, boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeString(packageName);
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_applyPackageRestrictionsRuntime, data));
            }

            @Override
            public boolean setBootProtection(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setBootProtection, data));
            }

            @Override
            public boolean isBackupEnabled() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isBackupEnabled, request()));
            }

            @Override
            public boolean setDebugMode(boolean isEnabled) throws RemoteException {
                Parcel data = request();
                data.writeInt(isEnabled ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setDebugMode, data));
            }

            @Override
            public boolean setMassStorageBlocked(boolean isMassStorageBlocked) throws RemoteException {
                Parcel data = request();
                data.writeInt(isMassStorageBlocked ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setMassStorageBlocked, data));
            }

            @Override
            public boolean isRebootBlocked() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isRebootBlocked, request()));
            }

            @Override
            public boolean uninstallPackage(String packageName) throws RemoteException {
                Parcel data = request();
                data.writeString(packageName);
                return readBoolean(transact(TRANSACTION_uninstallPackage, data));
            }

            @Override
            public boolean uninstallPackage2(String packageName) throws RemoteException {
                Parcel data = request();
                data.writeString(packageName);
                return readBoolean(transact(TRANSACTION_uninstallPackage2, data));
            }

            @Override
            public boolean isDeviceLocked2() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isDeviceLocked2, request()));
            }

            @Override
            public boolean isKioskActive() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isKioskActive, request()));
            }

            @Override
            public boolean setKioskRestriction(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setKioskRestriction, data));
            }

            @Override
            public boolean setUninstallAllowed(boolean isAllowed, String packageName) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                data.writeString(packageName);
                return readBoolean(transact(TRANSACTION_setUninstallAllowed, data));
            }

            @Override
            public boolean canBlockPackage2(String packageName) throws RemoteException {
                Parcel data = request();
                data.writeString(packageName);
                return readBoolean(transact(TRANSACTION_canBlockPackage2, data));
            }

            @Override
            public boolean canBlockPackage2_reset_blocked_status(boolean isBlock) throws RemoteException {
                Parcel data = request();
                data.writeInt(isBlock ? 1 : 0);
                return readBoolean(transact(TRANSACTION_canBlockPackage2_reset_blocked_status, data));
            }

            @Override
            public boolean setNotificationsBlocked(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setNotificationsBlocked, data));
            }

            @Override
            public boolean isNotificationsAllowed() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isNotificationsAllowed, request()));
            }

            @Override
            public boolean setSafeBoot(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setSafeBoot, data));
            }

            @Override
            public boolean setAppInstallWhitelist(boolean isClear, List<String> packageNames) throws RemoteException {
                Parcel data = request();
                data.writeInt(isClear ? 1 : 0);
                data.writeStringList(packageNames);
                return readBoolean(transact(TRANSACTION_setAppInstallWhitelist, data));
            }

            @Override
            public boolean setTetheringBlocked(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setTetheringBlocked, data));
            }

            @Override
            public boolean lockAppInstall(boolean isLocked) throws RemoteException {
                Parcel data = request();
                data.writeInt(isLocked ? 1 : 0);
                return readBoolean(transact(TRANSACTION_lockAppInstall, data));
            }

            @Override
            public boolean unlockAppInstall(boolean isUnlocked) throws RemoteException {
                Parcel data = request();
                data.writeInt(isUnlocked ? 1 : 0);
                return readBoolean(transact(TRANSACTION_unlockAppInstall, data));
            }

            @Override
            public boolean setBluetoothPairingBlocked(boolean isBlock) throws RemoteException {
                Parcel data = request();
                data.writeInt(isBlock ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setBluetoothPairingBlocked, data));
            }

            @Override
            public boolean isMobileDataAllowedByPolicy() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isMobileDataAllowedByPolicy, request()));
            }

            @Override
            public boolean isLegacyPolicyOn() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isLegacyPolicyOn, request()));
            }

            @Override
            public boolean setLegacyRestriction(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setLegacyRestriction, data));
            }

            @Override
            public boolean setLegacyOption(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setLegacyOption, data));
            }

            @Override
            public boolean setAppEnabled(boolean isEnable, String packageName) throws RemoteException {
                Parcel data = request();
                data.writeInt(isEnable ? 1 : 0);
                data.writeString(packageName);
                return readBoolean(transact(TRANSACTION_setAppEnabled, data));
            }

            @Override
            public boolean setPackageState(boolean value, String packageName) throws RemoteException {
                Parcel data = request();
                data.writeInt(value ? 1 : 0);
                data.writeString(packageName);
                return readBoolean(transact(TRANSACTION_setPackageState, data));
            }

            @Override
            public boolean isPackageEnabled(String packageName) throws RemoteException {
                Parcel data = request();
                data.writeString(packageName);
                return readBoolean(transact(TRANSACTION_isPackageEnabled, data));
            }

            @Override
            public boolean setWifiTethering(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setWifiTethering, data));
            }

            @Override
            public boolean setWifiTetheringLegacy(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setWifiTetheringLegacy, data));
            }

            @Override
            public boolean isGpsEnabled2() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isGpsEnabled2, request()));
            }

            @Override
            public boolean isGpsEnabled2Legacy() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isGpsEnabled2Legacy, request()));
            }

            @Override
            public boolean isPackageBlocked(String packageName) throws RemoteException {
                Parcel data = request();
                data.writeString(packageName);
                return readBoolean(transact(TRANSACTION_isPackageBlocked, data));
            }

            @Override
            public boolean setPackageList(boolean isAllowed, String packageNames) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                data.writeString(packageNames);
                return readBoolean(transact(TRANSACTION_setPackageList, data));
            }

            @Override
            public boolean setPackageRestrictionList(boolean isBlock, String packageNames) throws RemoteException {
                Parcel data = request();
                data.writeInt(isBlock ? 1 : 0);
                data.writeString(packageNames);
                return readBoolean(transact(TRANSACTION_setPackageRestrictionList, data));
            }

            @Override
            public List<String> applyRuntimePermissions(String packageName, String permissions, int grantState) throws RemoteException {
                Parcel data = request();
                data.writeString(packageName);
                data.writeString(permissions);
                data.writeInt(grantState);
                return readStringList(transact(TRANSACTION_applyRuntimePermissions, data));
            }

            @Override
            public boolean setPermissionGrant(String packageName, String permissionName, boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeString(packageName);
                data.writeString(permissionName);
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setPermissionGrant, data));
            }

            @Override
            public boolean setNetworkLocation(boolean isEnabled) throws RemoteException {
                Parcel data = request();
                data.writeInt(isEnabled ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setNetworkLocation, data));
            }

            @Override
            public boolean setGpsLocation(boolean isEnabled) throws RemoteException {
                Parcel data = request();
                data.writeInt(isEnabled ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setGpsLocation, data));
            }

            @Override
            public boolean isNetworkLocationEnabled() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isNetworkLocationEnabled, request()));
            }

            @Override
            public boolean isGpsEnabled() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isGpsEnabled, request()));
            }

            @Override
            public boolean isBluetoothAllowed() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isBluetoothAllowed, request()));
            }

            @Override
            public boolean isBluetoothAllowedIn() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isBluetoothAllowedIn, request()));
            }

            @Override
            public boolean setDataRoaming(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setDataRoaming, data));
            }

            @Override
            public boolean setBluetoothEnabled(boolean isEnabled) throws RemoteException {
                Parcel data = request();
                data.writeInt(isEnabled ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setBluetoothEnabled, data));
            }

            @Override
            public boolean setBluetoothDiscoverable(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setBluetoothDiscoverable, data));
            }

            @Override
            public boolean isAirplaneModeAllowed() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isAirplaneModeAllowed, request()));
            }

            @Override
            public float getServiceVersion() throws RemoteException {
                return readFloat(transact(TRANSACTION_getServiceVersion, request()));
            }

            @Override
            public boolean setPeripheralRestricted(boolean isBlock) throws RemoteException {
                Parcel data = request();
                data.writeInt(isBlock ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setPeripheralRestricted, data));
            }

            @Override
            public boolean setAppOption(boolean isInstallActivity, String option) throws RemoteException {
                Parcel data = request();
                data.writeInt(isInstallActivity ? 1 : 0);
                data.writeString(option);
                return readBoolean(transact(TRANSACTION_setAppOption, data));
            }

            @Override
            public boolean setPackageSetting(String packageName) throws RemoteException {
                Parcel data = request();
                data.writeString(packageName);
                return readBoolean(transact(TRANSACTION_setPackageSetting, data));
            }

            @Override
            public boolean installApplication(String apkPath, boolean isGrant) throws RemoteException {
                Parcel data = request();
                data.writeString(apkPath);
                data.writeInt(isGrant ? 1 : 0);
                return readBoolean(transact(TRANSACTION_installApplication, data));
            }

            @Override
            public boolean isSomeAppEnabled() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isSomeAppEnabled, request()));
            }

            @Override
            public boolean setSystemUpdateBlocked(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setSystemUpdateBlocked, data));
            }

            @Override
            public boolean setRestrictionEnabled(boolean isEnabled) throws RemoteException {
                Parcel data = request();
                data.writeInt(isEnabled ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setRestrictionEnabled, data));
            }

            @Override
            public boolean isInstallBlocked() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isInstallBlocked, request()));
            }

            @Override
            public boolean setUsbDebugging(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setUsbDebugging, data));
            }

            @Override
            public boolean isCameraRestrictedOn() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isCameraRestrictedOn, request()));
            }

            @Override
            public boolean setUnknownAppsRestricted(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setUnknownAppsRestricted, data));
            }

            @Override
            public boolean isAirplaneBlocked() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isAirplaneBlocked, request()));
            }

            @Override
            public boolean isDeveloperOptionsBlocked() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isDeveloperOptionsBlocked, request()));
            }

            @Override
            public boolean setSystemApps(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setSystemApps, data));
            }

            @Override
            public boolean isNfcDisabled() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isNfcDisabled, request()));
            }

            @Override
            public boolean setNfcDisabled(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setNfcDisabled, data));
            }

            @Override
            public boolean isUninstallBlocked() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isUninstallBlocked, request()));
            }

            @Override
            public boolean setPasswordPolicy(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setPasswordPolicy, data));
            }

            @Override
            public boolean setScreenLockPolicy(int policyType, int minValue, int maxValue, boolean isEnabled, long screenOffTimeout, int option) throws RemoteException {
                Parcel data = request();
                data.writeInt(policyType);
                data.writeInt(minValue);
                data.writeInt(maxValue);
                data.writeInt(isEnabled ? 1 : 0);
                data.writeLong(screenOffTimeout);
                data.writeInt(option);
                return readBoolean(transact(TRANSACTION_setScreenLockPolicy, data));
            }

            @Override
            public boolean isDefaultPolicyOn() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isDefaultPolicyOn, request()));
            }

            @Override
            public boolean isServiceReady() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isServiceReady, request()));
            }

            @Override
            public void setPackageOption(String packageName, String option, int value) throws RemoteException {
                Parcel data = request();
                data.writeString(packageName);
                data.writeString(option);
                data.writeInt(value);
                readVoid(transact(TRANSACTION_setPackageOption, data));
            }

            @Override
            public void setPackageConfig(String packageName, String key, String value, int flags) throws RemoteException {
                Parcel data = request();
                data.writeString(packageName);
                data.writeString(key);
                data.writeString(value);
                data.writeInt(flags);
                readVoid(transact(TRANSACTION_setPackageConfig, data));
            }

            @Override
            public boolean lockNow() throws RemoteException {
                return readBoolean(transact(TRANSACTION_lockNow, request()));
            }

            @Override
            public boolean activateAdmin(boolean isActive) throws RemoteException {
                Parcel data = request();
                data.writeInt(isActive ? 1 : 0);
                return readBoolean(transact(TRANSACTION_activateAdmin, data));
            }

            @Override
            public boolean setCameraEnabled(boolean isEnabled) throws RemoteException {
                Parcel data = request();
                data.writeInt(isEnabled ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setCameraEnabled, data));
            }

            @Override
            public boolean setCameraAllowed(boolean isAllowed, String packageName) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                data.writeString(packageName);
                return readBoolean(transact(TRANSACTION_setCameraAllowed, data));
            }

            @Override
            public boolean setSmsBlocked(boolean isBlock) throws RemoteException {
                Parcel data = request();
                data.writeInt(isBlock ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setSmsBlocked, data));
            }

            @Override
            public boolean setLocalPolicy(boolean isAllowed) throws RemoteException {
                Parcel data = request();
                data.writeInt(isAllowed ? 1 : 0);
                return readBoolean(transact(TRANSACTION_setLocalPolicy, data));
            }

            @Override
            public boolean isSdCardAllowed() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isSdCardAllowed, request()));
            }

            @Override
            public boolean isPackageInstalledOnDevice(String packageName) throws RemoteException {
                Parcel data = request();
                data.writeString(packageName);
                return readBoolean(transact(TRANSACTION_isPackageInstalledOnDevice, data));
            }

            @Override
            public boolean isPasswordExpired() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isPasswordExpired, request()));
            }
        }
    }
}
