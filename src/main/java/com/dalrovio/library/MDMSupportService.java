/*
 * Exposes a bound binder through which other installed apps, once the device is enrolled, mark
 * themselves active or inactive, read device identifiers and store small custom settings. It also
 * accepts started intents that replace the stored list of active packages. Every binder call
 * except getAdminInfo first resolves the calling uid to a package through getAuthorizedPackage and
 * throws SecurityException when none qualifies. The list of active packages lives as a JSON array
 * string in the default SharedPreferences, read by getRunningAppList and written by
 * saveRunningAppList. The static prefs and key fields are set in onCreate, or lazily from the
 * application context when a static list method runs first.
 */
package com.dalrovio.library;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Services.ContentsManagementService;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.seoul2.R;

import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.contents.ContentsAdapter;

public class MDMSupportService extends IntentService
{
    private final String TAG = "MK_" + MDMSupportService.class.getSimpleName();
    /**
     * Shared by every instance and by the static list methods; null until onCreate or the first
     * lazy initPrefs call, which also fills the two key fields from string resources.
     */
    private static SharedPreferences prefs;
    private static String runningAppListKey;
    private static String customFunctionJsonKey;

    /**
     * Each method runs for a remote caller, so Binder.getCallingUid() inside it identifies the
     * calling app rather than this service.
     */
    private IMDMSupportService.Stub binder = new IMDMSupportService.Stub()
    {
        private final String unauthorizedCallerMessage = "Unauthorized Caller";
        private final String notRegisteredDeviceMessage = "Not Registered Device";

        // Removes the caller from the active list and then re-applies vendor policies for it:
        // Samsung when containers are supported, otherwise LG on supported devices.
        // removeFromRunningAppList also returns true when the caller was not listed, so a repeated
        // deactivate still logs and re-syncs policies. False only means the preference commit
        // failed.
        @Override
        public boolean deactivateAdmin()
        {
            if (!JiranMDM.isEnrolled())
                throw new SecurityException(notRegisteredDeviceMessage);

            String authorizedPackage = getAuthorizedPackage(Binder.getCallingUid());

            if (TextUtils.isEmpty(authorizedPackage))
                throw new SecurityException(unauthorizedCallerMessage);

            if (removeFromRunningAppList(authorizedPackage))
            {
                Log.i(TAG, "'" + authorizedPackage + "' will resign active.");

                if (JiranMDM4Samsung.isContainerSupported())
                    JiranMDM4Samsung.syncPolicies(authorizedPackage);
                else if (JiranMDM4LG.isSupportedDevice())
                    JiranMDM4LG.applyPolicies(authorizedPackage);

                return true;
            }

            return false;
        }

        // Mirror of deactivateAdmin: adding an already listed package leaves the list unchanged
        // but still rewrites it and returns the commit result, so repeated calls also re-sync
        // policies.
        @Override
        public boolean activateAdmin()
        {
            if (!JiranMDM.isEnrolled())
                throw new SecurityException(notRegisteredDeviceMessage);

            String authorizedPackage = getAuthorizedPackage(Binder.getCallingUid());

            if (TextUtils.isEmpty(authorizedPackage))
                throw new SecurityException(unauthorizedCallerMessage);

            if (addToRunningAppList(authorizedPackage))
            {
                Log.i(TAG, "'" + authorizedPackage + "' did become active.");

                if (JiranMDM4Samsung.isContainerSupported())
                    JiranMDM4Samsung.syncPolicies(authorizedPackage);
                else if (JiranMDM4LG.isSupportedDevice())
                    JiranMDM4LG.applyPolicies(authorizedPackage);

                return true;
            }

            return false;
        }

        // Never returns false: it either returns true or throws SecurityException, so callers
        // learn availability from whether the call throws.
        @Override
        public boolean isAvailable()
        {
            if (!JiranMDM.isEnrolled())
                throw new SecurityException(notRegisteredDeviceMessage);

            String authorizedPackage = getAuthorizedPackage(Binder.getCallingUid());

            if (TextUtils.isEmpty(authorizedPackage))
                throw new SecurityException(unauthorizedCallerMessage);

            return true;
        }

        @Override
        public boolean isRunningApp()
        {
            if (!JiranMDM.isEnrolled())
                throw new SecurityException(notRegisteredDeviceMessage);

            String authorizedPackage = getAuthorizedPackage(Binder.getCallingUid());

            if (TextUtils.isEmpty(authorizedPackage))
                throw new SecurityException(unauthorizedCallerMessage);

            // A missing or unparsable stored list reads as null, which answers false here.
            List<String> runningAppList = getRunningAppList();

            return runningAppList != null && runningAppList.contains(authorizedPackage);
        }

        // Unlike the other calls, this one checks only enrollment, not the caller's package, and
        // returns the count value as a decimal string.
        @Override
        public String getAdminInfo()
        {
            if (!JiranMDM.isEnrolled())
                throw new SecurityException(notRegisteredDeviceMessage);

            return String.valueOf(JiranMDM.getCountValue());
        }

        // Returns five fixed keys; any identifier that could not be read stays null, but its key
        // is still present in the map.
        @Override
        public HashMap<String, String> getDeviceInfo()
        {
            if (!JiranMDM.isEnrolled()) {
                throw new SecurityException(notRegisteredDeviceMessage);
            }

            String authorizedPackage = getAuthorizedPackage(Binder.getCallingUid());

            if (TextUtils.isEmpty(authorizedPackage)) {
                throw new SecurityException(unauthorizedCallerMessage);
            }

            HashMap<String, String> hashMap = new HashMap<>();

            String imei = null;
            String macAddress = null;
            String androidId = null;
            String storedDeviceId = null;
            String containerId = null;

            // Values read before a failure are still reported
            try {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

                // Needs both a telephony service and READ_PHONE_STATE granted to the app context;
                // otherwise the IMEI entry stays null.
                if (telephonyManager != null
                        && PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(JiranMDM.getAppContext(), "android.permission.READ_PHONE_STATE")) {

                    // From API 29 the device id is only read with carrier privileges
                    if (29 <= Build.VERSION.SDK_INT) {
                        if (telephonyManager.hasCarrierPrivileges()) {
                            imei = telephonyManager.getDeviceId();
                        }
                    } else {
                        imei = telephonyManager.getDeviceId();
                    }
                }

                macAddress = JiranMDM.readMacAddress();

                androidId = Settings.Secure.getString(MDMSupportService.this.getContentResolver(), Settings.Secure.ANDROID_ID);

                storedDeviceId = JiranMDM.getDeviceIdValue();

                // Only set where Samsung containers are supported; other devices report null under
                // this key.
                if (JiranMDM4Samsung.isContainerSupported())
                    containerId = JiranMDM4Samsung.getSerialNumber();

            } catch (Exception e) {
                e.printStackTrace();
            }

            hashMap.put("a", imei);
            hashMap.put("b", macAddress);
            hashMap.put("c", androidId);
            hashMap.put("d", storedDeviceId);
            hashMap.put("e", containerId);

            return hashMap;
        }

        // Accepts only index 1 with "true" or "false" and index 2 with "1" or "2"; any other index
        // leaves isChecked false and returns false. A null value throws inside the switch and is
        // caught as a false result.
        @Override
        public boolean putCustomFunction(int index, String value) {
            if (!JiranMDM.isEnrolled())
                throw new SecurityException(notRegisteredDeviceMessage);

            String authorizedPackage = getAuthorizedPackage(Binder.getCallingUid());

            if (TextUtils.isEmpty(authorizedPackage))
                throw new SecurityException(unauthorizedCallerMessage);

            boolean isChecked = false;

            try {
                switch (index) {
                    /**
                     * Valid Values {"true","false"}
                     */
                    case 1:
                        if (value.equals("true") || value.equals("false")) {
                            isChecked = true;
                        }
                        break;
                    /**
                     * Valid Values {'1','2'}
                     */
                    case 2:
                        if (value.equals("1") || value.equals("2")) {
                            isChecked = true;
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            if (!isChecked) {
                return false;
            }

            try {
                // Relies on prefs having been set in onCreate, which runs before onBind hands out
                // this binder.
                String storedJson = prefs.getString(customFunctionJsonKey, "");

                /**
                 * Remove cached values
                 */
                prefs.edit().putString(customFunctionJsonKey, "").commit();

                JSONArray jsonArray;

                if (TextUtils.isEmpty(storedJson)) {
                    jsonArray = new JSONArray();
                } else {
                    jsonArray = new JSONArray(storedJson);
                }

                // JSONArray.put(int, Object) pads missing slots with null, so storing index 2 with
                // "1" into an empty array gives [null,null,"1"].
                jsonArray.put(index, value);

                // On a failed commit the key keeps the empty string written above.
                if (!prefs.edit().putString(customFunctionJsonKey, jsonArray.toString()).commit()) {
                    return false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        // Returns "" when nothing is stored, when the index is past the end, or when the slot
        // holds null, since JSONArray.get throws JSONException in the last two cases. For example,
        // after only putCustomFunction(2, "1"), index 1 returns "" and index 2 returns "1".
        @Override
        public String getCustomFunction(int index) {
            if (!JiranMDM.isEnrolled())
                throw new SecurityException(notRegisteredDeviceMessage);

            String authorizedPackage = getAuthorizedPackage(Binder.getCallingUid());

            if (TextUtils.isEmpty(authorizedPackage))
                throw new SecurityException(unauthorizedCallerMessage);

            try {
                if (TextUtils.isEmpty(prefs.getString(customFunctionJsonKey, ""))) {
                    return "";
                }

                JSONArray jsonArray = new JSONArray(prefs.getString(customFunctionJsonKey, ""));
                return jsonArray.get(index).toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return "";
        }
    };

    /**
     * IntentService needs a worker thread name; this passes the class name.
     */
    public MDMSupportService() {
        super("MDMSupportService");
    }

    /**
     * Appends the package only if absent, so the stored list holds no duplicates, and always
     * rewrites the preference. An empty name returns false without touching storage.
     */
    private boolean addToRunningAppList(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Log.w(TAG, "Add to running app list failed : packageName is empty");
            return false;
        }

        List<String> runningAppList = getRunningAppList();

        if (runningAppList == null) runningAppList = new ArrayList<>();
        if (!runningAppList.contains(packageName)) runningAppList.add(packageName);

        return saveRunningAppList(runningAppList);
    }

    /**
     * Walks every package sharing the uid, skipping this app's own package. It returns the first
     * one that is installed, appears among the active managed apps, and has a signing certificate
     * whose MD5 hash equals that entry's getIconUrl() value, or whose entry has an empty
     * getIconUrl(). Returns null when the uid has no packages or none qualifies.
     */
    private String getAuthorizedPackage(int uid) {
        PackageManager packageManager = this.getPackageManager();
        String[] packagesForUid = packageManager.getPackagesForUid(uid);

        // Did not find packages for the uid
        if (packagesForUid == null)
            return null;

        for (String packageName : packagesForUid) {
            if (!this.getPackageName().equals(packageName)) {
                try {
                    /* Grant temporary permission to access */
                    grantUriPermission(packageName, ContentsManagementService.ManagedAppsTable.CONTENT_URI,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    if (TextUtils.isEmpty(packageName)) {
                        continue;
                    }

                    // Fetched for each candidate package while the read grant is in place; a null
                    // or empty list skips the package.
                    List<ContentsAdapter.ManagedAppItem> activeEntries = JiranMDM.getActiveManagedApps();

                    if (activeEntries == null || activeEntries.size() <= 0) {
                        continue;
                    }

                    try {
                        // Throws NameNotFoundException when the package is not installed, which
                        // moves straight on to the next package.
                        getPackageManager().getApplicationInfo(packageName, 0);
                        String[] installedHashKeys =
                                Util.getInstalledSignatureHashes(packageName, "MD5");

                        if (installedHashKeys == null) {
                            continue;
                        }

                        for (ContentsAdapter.ManagedAppItem managedAppItem : activeEntries) {
                            if (packageName.equals(managedAppItem.getPackageName())) {
                                for (String installedHashKey : installedHashKeys) {
                                    if (TextUtils.isEmpty(managedAppItem.getIconUrl())
                                            || installedHashKey.equals(managedAppItem.getIconUrl())) {
                                        return packageName;
                                    }
                                }
                                // Only the first entry for the package is checked
                                break;
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // Not installed; try the next package
                    }
                } finally {
                    /* Revoke access permission */
                    revokeUriPermission(ContentsManagementService.ManagedAppsTable.CONTENT_URI,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
        }

        return null;
    }

    /**
     * Builds a new ArrayList from the stored JSON array on each call, so callers can modify it
     * before saving it back. Returns null when nothing is stored or the JSON fails to parse.
     */
    public static ArrayList<String> getRunningAppList() {
        if (prefs == null) initPrefs(JiranMDM.getAppContext());

        String jsonString = prefs.getString(runningAppListKey, null);

        if (!TextUtils.isEmpty(jsonString)) {
            try {
                ArrayList<String> resultList = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(jsonString);

                for (int i = 0; i < jsonArray.length(); i++) {
                    resultList.add(jsonArray.getString(i));
                }

                return resultList;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Fills all three static fields together; the key names come from string resources, so the
     * list methods and the custom function calls depend on this running first.
     */
    private static void initPrefs(Context appContext) {
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        runningAppListKey = appContext.getString(R.string.pref_running_enterprise_app_list_key);
        customFunctionJsonKey = appContext.getString(R.string.pref_custom_function_json);
    }

    /**
     * Returns true without writing when the package is absent or nothing is stored; only an actual
     * removal reaches saveRunningAppList and its commit result.
     */
    private boolean removeFromRunningAppList(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Log.w(TAG, "Remove from running app list failed : packageName is empty");
            return false;
        }

        List<String> runningAppList = getRunningAppList();

        if (runningAppList != null && runningAppList.contains(packageName)) {
            runningAppList.remove(packageName);
            return saveRunningAppList(runningAppList);
        }

        return true;
    }

    /**
     * A null or empty list writes null, which SharedPreferences treats as removing the key, so a
     * later getRunningAppList returns null rather than an empty list. commit() is synchronous, and
     * its boolean is the result reported to binder callers.
     */
    private boolean saveRunningAppList(List<String> appList) {
        if (prefs == null) initPrefs(JiranMDM.getAppContext());

        SharedPreferences.Editor editor = prefs.edit();

        if (appList != null && !appList.isEmpty()) {
            JSONArray jsonArray = new JSONArray();

            for (String packageName : appList) {
                jsonArray.put(packageName);
            }

            editor.putString(runningAppListKey, jsonArray.toString());
        } else {
            editor.putString(runningAppListKey, null);
        }

        return editor.commit();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Every bind gets the same binder instance; bound calls do not pass through
        // onHandleIntent.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate()");
        // Sets the static prefs and keys before any binder call can reach them.
        initPrefs(this);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
    }

    /**
     * Runs on the IntentService worker thread, handling one intent at a time.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent == null) {
            Log.w(TAG, "onHandleIntent failed : intent is null");
            return;
        }

        // The flag is cleared before re-sending, so the second delivery skips this branch and
        // reaches the request handling below once the service is in the foreground.
        if (intent.getBooleanExtra("useStartForegroundService", false)) {
            intent.putExtra("useStartForegroundService", false);
            JiranMDM.startForeground(this);
            startService(intent);
            return;
        }

        // Request type 1000 replaces the stored running app list
        if (1000 == intent.getIntExtra("requestType", -1)) {
            Serializable appList = intent.getSerializableExtra("appList");

            // The unchecked cast only verifies that the extra is a List; element types are not
            // checked until entries are read. A missing extra clears the stored list.
            if (appList != null) {
                try {
                    //noinspection unchecked
                    List<String> runningAppList = (List<String>)appList;
                    saveRunningAppList(runningAppList);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            } else {
                saveRunningAppList(null);
            }
        }
    }
}
