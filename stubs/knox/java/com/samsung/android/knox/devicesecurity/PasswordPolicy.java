/*
 * Stand-in for the Samsung Knox SDK (the device's API, not served anywhere), written from the
 * app's calls (JiranMDM4Samsung).
 */
package com.samsung.android.knox.devicesecurity;

public class PasswordPolicy {

    private boolean passwordChangeEnforced;

    /**
     * Asks the user to change the password; true once the request is pending.
     */
    public synchronized boolean enforcePwdChange() {
        passwordChangeEnforced = true;
        return passwordChangeEnforced;
    }
}
