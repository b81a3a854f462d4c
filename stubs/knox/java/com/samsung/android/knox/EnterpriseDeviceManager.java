/*
 * Stand-in for the Samsung Knox SDK (the device's API, not served anywhere), written from the
 * app's calls (JiranMDM4Samsung). One device per application context; its policies keep in memory
 * what the admin sets, for the life of the process.
 */
package com.samsung.android.knox;

import android.content.Context;

import com.samsung.android.knox.accounts.DeviceAccountPolicy;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.bluetooth.BluetoothPolicy;
import com.samsung.android.knox.datetime.DateTimePolicy;
import com.samsung.android.knox.deviceinfo.DeviceInventory;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;
import com.samsung.android.knox.kiosk.KioskMode;
import com.samsung.android.knox.location.LocationPolicy;
import com.samsung.android.knox.multiuser.MultiUserManager;
import com.samsung.android.knox.nfc.NfcPolicy;
import com.samsung.android.knox.restriction.PhoneRestrictionPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;

public class EnterpriseDeviceManager {

    // The Knox API level this stand-in implements: the highest level the app asks about.
    private static final int API_LEVEL = 30;

    private static EnterpriseDeviceManager instance;

    private final Context context;
    private final ApplicationPolicy applicationPolicy;
    private final RestrictionPolicy restrictionPolicy = new RestrictionPolicy();
    private final DeviceInventory deviceInventory = new DeviceInventory();
    private final PasswordPolicy passwordPolicy = new PasswordPolicy();
    private final BluetoothPolicy bluetoothPolicy = new BluetoothPolicy();
    private final LocationPolicy locationPolicy;
    private final DateTimePolicy dateTimePolicy = new DateTimePolicy();
    private final KioskMode kioskMode = new KioskMode();
    private final PhoneRestrictionPolicy phoneRestrictionPolicy = new PhoneRestrictionPolicy();
    private final DeviceAccountPolicy deviceAccountPolicy;
    private final MultiUserManager multiUserManager = new MultiUserManager();
    private final NfcPolicy nfcPolicy = new NfcPolicy();
    private boolean adminRemovable = true;

    private EnterpriseDeviceManager(Context context) {
        this.context = context;
        applicationPolicy = new ApplicationPolicy(context, null);
        locationPolicy = new LocationPolicy(context);
        deviceAccountPolicy = new DeviceAccountPolicy(context);
    }

    public static synchronized EnterpriseDeviceManager getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new EnterpriseDeviceManager(appContext);
        }
        return instance;
    }

    public static int getAPILevel() {
        return API_LEVEL;
    }

    public ApplicationPolicy getApplicationPolicy() {
        return applicationPolicy;
    }

    public RestrictionPolicy getRestrictionPolicy() {
        return restrictionPolicy;
    }

    public DeviceInventory getDeviceInventory() {
        return deviceInventory;
    }

    public PasswordPolicy getPasswordPolicy() {
        return passwordPolicy;
    }

    public BluetoothPolicy getBluetoothPolicy() {
        return bluetoothPolicy;
    }

    public LocationPolicy getLocationPolicy() {
        return locationPolicy;
    }

    public DateTimePolicy getDateTimePolicy() {
        return dateTimePolicy;
    }

    public KioskMode getKioskMode() {
        return kioskMode;
    }

    public PhoneRestrictionPolicy getPhoneRestrictionPolicy() {
        return phoneRestrictionPolicy;
    }

    public DeviceAccountPolicy getDeviceAccountPolicy() {
        return deviceAccountPolicy;
    }

    public MultiUserManager getMultiUserManager() {
        return multiUserManager;
    }

    public NfcPolicy getNfcPolicy() {
        return nfcPolicy;
    }

    public boolean setAdminRemovable(boolean removable) {
        adminRemovable = removable;
        return true;
    }
}
