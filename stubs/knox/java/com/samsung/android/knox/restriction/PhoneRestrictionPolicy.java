/*
 * Stand-in for the Samsung Knox SDK (the device's API, not served anywhere), written from the
 * app's calls (JiranMDM4Samsung). SMS and MMS are allowed until the admin sets otherwise.
 */
package com.samsung.android.knox.restriction;

public class PhoneRestrictionPolicy {

    private boolean outgoingSms = true;
    private boolean incomingSms = true;
    private boolean outgoingMms = true;
    private boolean incomingMms = true;

    public synchronized boolean isOutgoingSmsAllowed() {
        return outgoingSms;
    }

    public synchronized boolean isIncomingSmsAllowed() {
        return incomingSms;
    }

    public synchronized boolean isOutgoingMmsAllowed() {
        return outgoingMms;
    }

    public synchronized boolean isIncomingMmsAllowed() {
        return incomingMms;
    }

    public synchronized boolean allowIncomingSms(boolean allow) {
        incomingSms = allow;
        return true;
    }

    public synchronized boolean allowIncomingMms(boolean allow) {
        incomingMms = allow;
        return true;
    }

    public synchronized boolean allowOutgoingSms(boolean allow) {
        outgoingSms = allow;
        return true;
    }

    public synchronized boolean allowOutgoingMms(boolean allow) {
        outgoingMms = allow;
        return true;
    }
}
