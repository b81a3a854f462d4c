/*
 * Stand-in for the Samsung Knox SDK (the device's API, not served anywhere), written from the
 * app's calls (JiranMDM4Samsung).
 */
package com.samsung.android.knox.multiuser;

import android.os.UserManager;

public class MultiUserManager {

    private boolean multipleUsersAllowed = true;

    public synchronized boolean allowMultipleUsers(boolean allow) {
        if (!multipleUsersSupported()) {
            return false;
        }
        multipleUsersAllowed = allow;
        return true;
    }

    public synchronized boolean multipleUsersAllowed() {
        return multipleUsersSupported() && multipleUsersAllowed;
    }

    public boolean multipleUsersSupported() {
        return UserManager.supportsMultipleUsers();
    }
}
