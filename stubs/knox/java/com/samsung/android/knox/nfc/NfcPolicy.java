/*
 * Stand-in for the Samsung Knox SDK (the device's API, not served anywhere), written from the
 * app's calls (JiranMDM4Samsung). NFC on/off and whether the user may change it.
 */
package com.samsung.android.knox.nfc;

public class NfcPolicy {

    private boolean nfcOn;
    private boolean stateChangeAllowed = true;

    public synchronized boolean isNFCStateChangeAllowed() {
        return stateChangeAllowed;
    }

    public synchronized boolean startNFC(boolean start) {
        nfcOn = start;
        return true;
    }

    public synchronized boolean allowNFCStateChange(boolean allow) {
        stateChangeAllowed = allow;
        return true;
    }
}
