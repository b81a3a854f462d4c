/*
 * Stand-in for the Samsung Knox SDK (the device's API, not served anywhere), written from the
 * app's calls (JiranMDM4Samsung). Each restriction is allowed until the admin sets it otherwise;
 * the getters return what the setters last stored.
 */
package com.samsung.android.knox.restriction;

import java.util.HashMap;
import java.util.Map;

public class RestrictionPolicy {

    /**
     * USB interface classes the app uses; getValue() is the class mask (values from the SDK's
     * documentation; OFF opens every class).
     */
    public enum USBInterface {
        AUD(0x2),
        HID(0x40),
        OFF(0x1FFFF);

        private final int value;

        USBInterface(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Map<String, Boolean> allowed = new HashMap<>();
    // No exception list means every interface class is open.
    private int usbExceptionList = USBInterface.OFF.getValue();

    private synchronized boolean set(String key, boolean allow) {
        allowed.put(key, allow);
        return true;
    }

    private synchronized boolean get(String key) {
        Boolean allow = allowed.get(key);
        return allow == null || allow;
    }

    public boolean isUsbMediaPlayerAvailable(boolean showMsg) { return get("usbMediaPlayer"); }
    public boolean setUsbMediaPlayerAvailability(boolean enable) { return set("usbMediaPlayer", enable); }

    public boolean isWiFiEnabled(boolean showMsg) { return get("wifi"); }
    public boolean allowWiFi(boolean allow) { return set("wifi", allow); }

    public boolean isCameraEnabled(boolean showMsg) { return get("camera"); }
    public boolean setCameraState(boolean enable) { return set("camera", enable); }

    public boolean isMicrophoneEnabled(boolean showMsg) { return get("microphone"); }
    public boolean setMicrophoneState(boolean enable) { return set("microphone", enable); }

    public boolean isBluetoothEnabled(boolean showMsg) { return get("bluetooth"); }
    public boolean allowBluetooth(boolean allow) { return set("bluetooth", allow); }

    public boolean isScreenCaptureEnabled(boolean showMsg) { return get("screenCapture"); }
    public boolean setScreenCapture(boolean enable) { return set("screenCapture", enable); }

    public boolean isClipboardAllowed(boolean showMsg) { return get("clipboard"); }
    public boolean setClipboardEnabled(boolean enable) { return set("clipboard", enable); }

    public boolean isBackupAllowed(boolean showMsg) { return get("backup"); }
    public boolean setBackup(boolean enable) { return set("backup", enable); }

    public boolean isUsbHostStorageAllowed() { return get("usbHostStorage"); }
    public boolean allowUsbHostStorage(boolean allow) { return set("usbHostStorage", allow); }

    public boolean isSafeModeAllowed() { return get("safeMode"); }
    public boolean allowSafeMode(boolean allow) { return set("safeMode", allow); }

    public boolean isSDCardWriteAllowed() { return get("sdCardWrite"); }
    public boolean allowSDCardWrite(boolean allow) { return set("sdCardWrite", allow); }

    public boolean isUsbTetheringEnabled() { return get("usbTethering"); }
    public boolean setUsbTethering(boolean enable) { return set("usbTethering", enable); }

    public boolean isUsbDebuggingEnabled() { return get("usbDebugging"); }
    public boolean setUsbDebuggingEnabled(boolean enable) { return set("usbDebugging", enable); }

    public boolean isWifiTetheringEnabled() { return get("wifiTethering"); }
    public boolean setWifiTethering(boolean enable) { return set("wifiTethering", enable); }

    public boolean isBluetoothTetheringEnabled() { return get("bluetoothTethering"); }
    public boolean setBluetoothTethering(boolean enable) { return set("bluetoothTethering", enable); }

    public boolean isWifiDirectAllowed() { return get("wifiDirect"); }
    public boolean allowWifiDirect(boolean allow) { return set("wifiDirect", allow); }

    public boolean isGoogleAccountsAutoSyncAllowed() { return get("googleAccountsAutoSync"); }
    public boolean allowGoogleAccountsAutoSync(boolean allow) { return set("googleAccountsAutoSync", allow); }

    public boolean isAudioRecordAllowed() { return get("audioRecord"); }
    public boolean allowAudioRecord(boolean allow) { return set("audioRecord", allow); }

    public boolean isVideoRecordAllowed() { return get("videoRecord"); }
    public boolean allowVideoRecord(boolean allow) { return set("videoRecord", allow); }

    public boolean isOTAUpgradeAllowed() { return get("otaUpgrade"); }
    public boolean allowOTAUpgrade(boolean allow) { return set("otaUpgrade", allow); }

    public boolean isSdCardEnabled() { return get("sdCard"); }
    public boolean setSdCardState(boolean enable) { return set("sdCard", enable); }

    public boolean isNonMarketAppAllowed() { return get("nonMarketApps"); }
    public boolean setAllowNonMarketApps(boolean allow) { return set("nonMarketApps", allow); }

    public boolean isAirplaneModeAllowed() { return get("airplaneMode"); }
    public boolean allowAirplaneMode(boolean allow) { return set("airplaneMode", allow); }

    public boolean isCellularDataAllowed() { return get("cellularData"); }
    public boolean setCellularData(boolean allow) { return set("cellularData", allow); }

    public boolean isFactoryResetAllowed() { return get("factoryReset"); }
    public boolean allowFactoryReset(boolean allow) { return set("factoryReset", allow); }

    public boolean allowStatusBarExpansion(boolean allow) { return set("statusBarExpansion", allow); }

    /**
     * Sets the USB interface classes left open (an OR of USBInterface values); fails for bits
     * that name no class.
     */
    public synchronized boolean setUsbExceptionList(int usbInterfaces) {
        if (usbInterfaces < 0 || (usbInterfaces & ~USBInterface.OFF.getValue()) != 0) {
            return false;
        }
        usbExceptionList = usbInterfaces;
        return true;
    }

    public synchronized int getUsbExceptionList() {
        return usbExceptionList;
    }
}
