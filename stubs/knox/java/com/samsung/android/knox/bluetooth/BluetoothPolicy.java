/*
 * Stand-in for the Samsung Knox SDK (the device's API, not served anywhere), written from the
 * app's calls (JiranMDM4Samsung).
 */
package com.samsung.android.knox.bluetooth;

public class BluetoothPolicy {

    private boolean dataTransferAllowed = true;

    public synchronized boolean setAllowBluetoothDataTransfer(boolean allow) {
        dataTransferAllowed = allow;
        return true;
    }

    public synchronized boolean getAllowBluetoothDataTransfer() {
        return dataTransferAllowed;
    }
}
