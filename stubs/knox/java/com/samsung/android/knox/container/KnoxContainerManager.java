/*
 * Stand-in for the Samsung Knox SDK (the device's API, not served anywhere), written from the
 * app's calls (JiranMDM4Samsung). A Knox container and its policies. The app creates no
 * container and the stand-in device has none, so getContainers() lists none.
 */
package com.samsung.android.knox.container;

import android.content.Context;

import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import java.util.ArrayList;
import java.util.List;

public class KnoxContainerManager {

    private static final List<Integer> containerIds = new ArrayList<>();

    private final BasePasswordPolicy basePasswordPolicy = new BasePasswordPolicy();
    private final PasswordPolicy passwordPolicy = new PasswordPolicy();
    private final ApplicationPolicy applicationPolicy;
    private final RestrictionPolicy restrictionPolicy = new RestrictionPolicy();
    private final ContainerConfigurationPolicy containerConfigurationPolicy = new ContainerConfigurationPolicy();

    /**
     * @param devicePolicy the device's application policy, whose apps can be installed into the
     *                     container by package name.
     */
    public KnoxContainerManager(Context context, ApplicationPolicy devicePolicy) {
        applicationPolicy = new ApplicationPolicy(context, devicePolicy);
    }

    public static List<Integer> getContainers() {
        synchronized (containerIds) {
            return new ArrayList<>(containerIds);
        }
    }

    public BasePasswordPolicy getBasePasswordPolicy() {
        return basePasswordPolicy;
    }

    public PasswordPolicy getPasswordPolicy() {
        return passwordPolicy;
    }

    public ApplicationPolicy getApplicationPolicy() {
        return applicationPolicy;
    }

    public RestrictionPolicy getRestrictionPolicy() {
        return restrictionPolicy;
    }

    public ContainerConfigurationPolicy getContainerConfigurationPolicy() {
        return containerConfigurationPolicy;
    }
}
