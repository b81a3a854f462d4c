/*
 * Stand-in for the Samsung Knox SDK (the device's API, not served anywhere), written from the
 * app's calls (JiranMDM4Samsung).
 */
package com.samsung.android.knox.deviceinfo;

import android.os.Build;

public class DeviceInventory {

    /**
     * The device's hardware serial number (Knox reads it with system rights; without them the
     * public build value is what is known).
     */
    @SuppressWarnings("deprecation")
    public String getSerialNumber() {
        if (26 <= Build.VERSION.SDK_INT) {
            try {
                return Build.getSerial();
            } catch (SecurityException e) {
                // 시스템 권한 없음
            }
        }
        return Build.SERIAL;
    }
}
