/*
 * Stand-in for the Samsung Knox SDK (the device's API, not served anywhere), written from the
 * app's calls (JiranMDM4Samsung): the app only keeps a reference to a container's base password
 * policy and calls none of its members.
 */
package com.samsung.android.knox.container;

public class BasePasswordPolicy {
}
