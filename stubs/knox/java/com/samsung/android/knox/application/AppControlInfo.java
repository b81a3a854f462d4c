/*
 * Stand-in for the Samsung Knox SDK (the device's API, not served anywhere), written from the
 * app's calls (JiranMDM4Samsung). One admin's entries of an app control list.
 */
package com.samsung.android.knox.application;

import java.util.List;

public class AppControlInfo {

    public String adminPackageName;
    public List<String> entries;
}
