/*
 * Stand-in for the Samsung Knox SDK (the device's API, not served anywhere), written from the
 * app's calls (JiranMDM4Samsung). Hands out the manager of an existing Knox container.
 */
package com.samsung.android.knox;

import android.content.Context;

import com.samsung.android.knox.container.KnoxContainerManager;

import java.util.HashMap;
import java.util.Map;

public class EnterpriseKnoxManager {

    private static EnterpriseKnoxManager instance;

    private final Context context;
    private final Map<Integer, KnoxContainerManager> containerManagers = new HashMap<>();

    private EnterpriseKnoxManager(Context context) {
        this.context = context;
    }

    public static synchronized EnterpriseKnoxManager getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new EnterpriseKnoxManager(appContext);
        }
        return instance;
    }

    /**
     * The manager of the container with this id, or null when no such container exists.
     */
    public synchronized KnoxContainerManager getKnoxContainerManager(int containerId) {
        if (!KnoxContainerManager.getContainers().contains(containerId)) {
            return null;
        }
        KnoxContainerManager manager = containerManagers.get(containerId);
        if (manager == null) {
            manager = new KnoxContainerManager(context, EnterpriseDeviceManager.getInstance(context).getApplicationPolicy());
            containerManagers.put(containerId, manager);
        }
        return manager;
    }
}
