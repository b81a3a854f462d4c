/*
 * Stand-in for the Samsung Knox SDK (the device's API, not served anywhere), written from the
 * app's calls (JiranMDM4Samsung). The supported account types are those of the device's account
 * authenticators; the addition blacklists are kept in memory per type.
 */
package com.samsung.android.knox.accounts;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceAccountPolicy {

    private final Context context;
    private final Map<String, Set<String>> additionBlackLists = new HashMap<>();

    public DeviceAccountPolicy(Context context) {
        this.context = context;
    }

    public List<String> getSupportedAccountTypes() {
        List<String> types = new ArrayList<>();
        for (AuthenticatorDescription description : AccountManager.get(context).getAuthenticatorTypes()) {
            if (!types.contains(description.type)) {
                types.add(description.type);
            }
        }
        return types;
    }

    /**
     * Adds account name patterns to the type's addition blacklist; fails for a type the device
     * does not support.
     */
    public synchronized boolean addAccountsToAdditionBlackList(String type, List<String> accounts) {
        if (accounts == null || !getSupportedAccountTypes().contains(type)) {
            return false;
        }
        Set<String> blackList = additionBlackLists.get(type);
        if (blackList == null) {
            blackList = new LinkedHashSet<>();
            additionBlackLists.put(type, blackList);
        }
        blackList.addAll(accounts);
        return true;
    }

    public synchronized boolean clearAccountsFromAdditionBlackList(String type) {
        if (!getSupportedAccountTypes().contains(type)) {
            return false;
        }
        additionBlackLists.remove(type);
        return true;
    }
}
