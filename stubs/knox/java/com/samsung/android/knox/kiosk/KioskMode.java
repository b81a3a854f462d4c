/*
 * Stand-in for the Samsung Knox SDK (the device's API, not served anywhere), written from the
 * app's calls (JiranMDM4Samsung). Kiosk mode runs one package; the admin's settings are kept in
 * memory.
 */
package com.samsung.android.knox.kiosk;

public class KioskMode {

    private String kioskPackage;
    private boolean airCommandModeAllowed = true;
    private boolean taskManagerAllowed = true;

    public synchronized boolean allowAirCommandMode(boolean allow) {
        airCommandModeAllowed = allow;
        return true;
    }

    public synchronized boolean isAirCommandModeAllowed() {
        return airCommandModeAllowed;
    }

    public synchronized boolean allowTaskManager(boolean allow) {
        taskManagerAllowed = allow;
        return true;
    }

    /**
     * The stand-in keeps no recent tasks: succeeds unless the task manager is blocked.
     */
    public synchronized boolean wipeRecentTasks() {
        return taskManagerAllowed;
    }

    public synchronized void enableKioskMode(String kioskPackageName) {
        kioskPackage = kioskPackageName;
    }

    public synchronized void disableKioskMode() {
        kioskPackage = null;
    }

    public synchronized boolean isKioskModeEnabled() {
        return kioskPackage != null;
    }
}
