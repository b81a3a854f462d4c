/*
 * Stand-in for the Samsung Knox SDK (the device's API, not served anywhere), written from the
 * app's calls (JiranMDM4Samsung). A Knox container and its policies. The app creates no
 * container; the containers the user made on the device (a Knox Workspace) come from the host that
 * plays the device: the system property knox.containers, their ids comma-separated (without it the
 * device has none). Apps get into a container through its application policy.
 */
package com.samsung.android.knox.container;

import android.content.Context;

import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import java.util.ArrayList;
import java.util.List;

public class KnoxContainerManager {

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
        List<Integer> containerIds = new ArrayList<>();
        for (String id : System.getProperty("knox.containers", "").split(",")) {
            if (!id.trim().isEmpty()) {
                containerIds.add(Integer.parseInt(id.trim()));
            }
        }
        return containerIds;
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
