/*
 * Stand-in for the Samsung Knox SDK (the device's API, not served anywhere), written from the
 * app's calls (JiranMDM4Samsung).
 */
package com.samsung.android.knox.datetime;

public class DateTimePolicy {

    private boolean dateTimeChangeEnabled = true;

    public synchronized boolean setDateTimeChangeEnabled(boolean enable) {
        dateTimeChangeEnabled = enable;
        return true;
    }

    public synchronized boolean isDateTimeChangeEnabled() {
        return dateTimeChangeEnabled;
    }
}
