package com.dalrovio.mdm;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import com.dalrovio.mdm.Services.ContentsManagementService;
import com.dalrovio.mdm.Services.ReportACInfoService;

import f3.e_2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;

import app.contents.ContentsAdapter;

public class JiranMDM extends Application {
    private static final String TAG = "MK_MobileKeeper";

    private static String deviceAdminLockKey;
    public static String primaryCodeKey;
    public static String secondaryCodeKey;
    private static String statusFlagKey;
    private static String configKey;
    public static String cameraBlockKey;
    private static String optionKey;
    private static String profileKey;
    public static String blockedAppKey;
    private static String modeKey;
    private static String deviceKey;
    public static String policyCodeKey;
    private static String stateKey;
    private static String userKey;
    public static String restrictionCodeKey;
    private static String dailyFlagKey;
    private static String bluetoothModeKey;
    public static String bleBlockKey;
    private static String codeKey;
    private static String extraBlockKey;
    private static String adminFlagKey;
    private static String restartTrackingKey;
    private static String serialKey;
    private static String installTypeKey;
    private static String messageKey;
    private static String secondaryFlagKey;
    private static String labelKey;
    public static String deviceCodeKey;
    public static String appCodeKey;
    private static String storedIndexKey;
    private static String containerIdKey;
    private static PowerManager.WakeLock wakeLock;
    private static String alertTitleKey;
    public static String serviceCodeKey;
    protected static SharedPreferences prefs;
    public static String controlCodeKey;
    private static String accountKey2;
    private static String nameKey;
    public static String levelCodeKey;
    private static int appVersionCode = 1;
    private static String appVersion = "1.0";
    private static Context appContext = null;
    private static boolean isTrackingEnabled = false;
    private static final Object codeLock = new Object();
    public static final Object syncLock = new Object();
    private static Stack<String> cacheStack = null;
    private static HashMap<String, ContentsAdapter.ManagedAppItem> appPolicyMap = null;
    private static SparseArray<List<? super ContentsAdapter.TypedContentItem>> pendingActions = null;
    private static SparseArray<List<? super ContentsAdapter.TypedContentItem>> classifiedRuleLists = null;
    private static String apAccessControlInoutDataKey = null;
    private static String cellAccessControlInoutDataKey = null;
    private static String gateAccessControlInoutDataKey = null;
    private static String manualInOutDataKey = null;
    private static String statusTextKey = null;
    private static boolean readyFlag = false;
    private static String extractKey = null;
    private static String levelKey = null;
    private static String intCodeKey = null;
    private static MainHandler mainHandler = null;
    private static String connectionKey = null;
    private static final Object stateLock = new Object();
    /**
     * Starts in BACKGROUND until a state change is recorded.
     */
    private static AppState appState = AppState.BACKGROUND;

    private interface WidevineIdCallback {
        void onResult(boolean success, String widevineId);
    }

    public enum AppState {
        BACKGROUND,
        RETURNED_TO_FOREGROUND,
        FOREGROUND
    }

    public static boolean matchesPrimaryCode(int value) {
        // Shares syncLock with the other code writers, so their read-modify-write steps do not
        // interleave.
        synchronized (syncLock) {
            return setFlagBits(primaryCodeKey, value);
        }
    }

    /**
     * Converts a duration such as "3 DAY" into milliseconds. Values without a unit are hours.
     */
    public static long parseDurationMillis(String val) {
        long duration = 0;

        // Null or empty input gives 0.
        if (TextUtils.isEmpty(val))
            return duration;

        if (!TextUtils.isDigitsOnly(val))
            duration = parseDigits(val);
        else
            duration = Long.parseLong(val);

        // The unit is matched case-insensitively anywhere in the text. "3 DAY" gives 3 * 24 * 60 =
        // 4320 minutes, which is 259,200,000 ms.
        if (val.toUpperCase(Locale.getDefault()).contains("YEAR"))
            duration = duration * 365 * 24 * 60;/* MINUTES */
        else if (val.toUpperCase(Locale.getDefault()).contains("MONTH"))
            duration = duration * 30 * 24 * 60;/* MINUTES */
        else if (val.toUpperCase(Locale.getDefault()).contains("DAY"))
            duration = duration * 24 * 60;/* MINUTES */
        else if (val.toUpperCase(Locale.getDefault()).contains("MINUTE"))
            duration = duration * 1;/* MINUTES */
        else
            duration = duration * 60;/* MINUTES */

        return duration * 60 * 1000;/* SECONDS*/
    }

    public static int getStoredIndex() {
        // Returns -1 when nothing has been stored.
        return prefs.getInt(storedIndexKey, -1);
    }

    public static ContentsAdapter.ManagedAppItem getCachedEntry(String packageName) {
        // The map is built lazily, and an empty map is rebuilt too. Null is returned only when the
        // rebuild fails.
        if (appPolicyMap == null || appPolicyMap.size() <= 0) {
            if (!rebuildAppPolicyMap()) {
                return null;
            }
        }

        return appPolicyMap.get(packageName);
    }

    public static int getControlCode() {
        return getIntPref(controlCodeKey);
    }

    public static int getBlockedAppCode() {
        return getIntPref(blockedAppKey);
    }

    public static boolean isUnlockAllowed() {
        // Defaults to true when the value has never been stored.
        return prefs.getBoolean(bluetoothModeKey, true);
    }

    public static boolean isBleBlockActive() {
        // Both conditions must hold; the restriction alone does not activate the block.
        return isAppRestricted2(bleBlockKey) && isLockedAndAdminActive();
    }

    public static boolean isAdminFlagEnabled() {
        synchronized (syncLock) {
            return prefs.getBoolean(adminFlagKey, false);
        }
    }

    /**
     * Remembers the value; only the two most recent entries are kept.
     */
    public static boolean pushRecent(String value) {
        if (cacheStack != null) {
            // Stack.push returns its argument, so this is true exactly when the value is non-null.
            boolean pushed = cacheStack.push(value) != null;
            if (cacheStack.size() > 2) {
                // Index 0 is the bottom of the stack, so the oldest entry is dropped and at most
                // two remain.
                cacheStack.remove(0);
            }
            return pushed;
        }
        // Nothing is stored until the stack has been created.
        return false;
    }

    public static boolean saveDailyFlag(boolean date) {
        SharedPreferences.Editor editor = prefs.edit();
        if (date) {
            java.util.Calendar cal = java.util.Calendar.getInstance();
            // Calendar.MONTH is zero-based, hence the + 1. The value reads as the digits of year,
            // month and day; isDailyFlagToday must build it the same way or the comparison never
            // matches.
            int today = cal.get(java.util.Calendar.YEAR) * 10000 +
                    (cal.get(java.util.Calendar.MONTH) + 1) * 100 + cal.get(java.util.Calendar.DAY_OF_MONTH);
            editor.putInt(dailyFlagKey, today);
        } else {
            // 0 marks the flag as cleared and never equals a real encoded day.
            editor.putInt(dailyFlagKey, 0);
        }
        return editor.commit();
    }

    public static boolean saveCode(int value) {
        // Uses codeLock instead of syncLock, so this write is not ordered against the syncLock
        // writers.
        synchronized (codeLock) {
            SharedPreferences.Editor editor = prefs.edit();
            // Only the low 8 bits are kept: 0x1FF is stored as 0xFF (255).
            editor.putInt(codeKey, (value & 0xff));
            return editor.commit();
        }
    }

    public static boolean saveText(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(accountKey2, value);
        return editor.commit();
    }

    public static void setTestMode(boolean test) {
        isTrackingEnabled = test;
    }

    public static boolean matchesCameraBlockCode(int value) {
        synchronized (syncLock) {
            return setFlagBits(cameraBlockKey, value);
        }
    }

    public static boolean copyAssetToFile(String assetFileName, File outputFile, boolean isUsingBuffered) {
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        DataInputStream dataInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = appContext.getAssets().open(assetFileName);
            bufferedInputStream = new BufferedInputStream(inputStream);
            dataInputStream = new DataInputStream(bufferedInputStream);
            // In this branch outputFile is not used; the copy lands in the app's files directory
            // under the asset's own name.
            if (isUsingBuffered) {
                // below Android N the private copy is opened world readable
                fileOutputStream = getAppContext().openFileOutput(assetFileName, Build.VERSION.SDK_INT >= 24 ? Context.MODE_PRIVATE : Context.MODE_WORLD_READABLE);
            } else {
                fileOutputStream = new FileOutputStream(outputFile.getAbsolutePath());
            }
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

            byte[] buffer = new byte[dataInputStream.available()];
            int count = -1;
            while ((count = dataInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any failure returns false; true means the copy loop ran to the end.
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    public static String getAlertTitle() {
        return prefs.getString(alertTitleKey, null);
    }

    public static ArrayList<ContentsAdapter.ManagedAppItem> filterCallbacksByFlag(int flag) {
        ArrayList<ContentsAdapter.ManagedAppItem> itemList = new ArrayList<>();

        HashMap<String, ContentsAdapter.ManagedAppItem> appPolicyMap = getAppPolicyMap();
        if (appPolicyMap != null && appPolicyMap.size() > 0) {
            Set<String> stringSet = appPolicyMap.keySet();
            for (String key : stringSet) {
                ContentsAdapter.ManagedAppItem itemInfo = appPolicyMap.get(key);
                // An item matches when all of its category bits lie inside the flag. Category
                // 0b0101 matches flag 0b0111 but not 0b0110; category 0 matches any flag.
                if (itemInfo.getCategory() == (itemInfo.getCategory() & flag)) {
                    itemList.add(itemInfo);
                }
            }
        }

        return itemList;
    }

    public static String getLabel() {
        return prefs.getString(labelKey, null);
    }

    public static int getSecondaryCode() {
        return getIntPref(secondaryCodeKey);
    }

    public static boolean isForeground() {
        // Every state declared after BACKGROUND counts as foreground, so the enum order carries
        // meaning.
        return appState.ordinal() > AppState.BACKGROUND.ordinal() ? true : false;
    }

    public static boolean isExtraBlockActive() {
        // Both conditions must hold; the restriction alone does not activate the block.
        return isAppRestricted2(extraBlockKey) && isLockedAndAdminActive();
    }

    public static boolean isStatusFlagSet() {
        return prefs.getBoolean(statusFlagKey, false);
    }

    /**
     * Reads the Widevine device unique id on a worker thread and reports it to the callback.
     */
    @TargetApi(18)
    private boolean readWidevineId(final WidevineIdCallback callback) {
        // Passed to MediaDrm to select the DRM scheme.
        UUID widevineUuid = new UUID(-1301668207276963122L, -6645017420763422227L);
        final MediaDrm mediaDrm;
        try {
            // MediaDrm is created on the calling thread, so an unsupported scheme is reported
            // synchronously with false.
            mediaDrm = new MediaDrm(widevineUuid);
        } catch (UnsupportedSchemeException e) {
            Log.e(TAG, "Read Widevine ID: Not supported device", e);
            if (callback != null) {
                callback.onResult(false, null);
            }
            return false;
        }
        // The property is read off the calling thread; the callback therefore runs on this new
        // thread, not on the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Read Widevine ID START");
                byte[] propertyByteArray = mediaDrm.getPropertyByteArray("deviceUniqueId");
                Log.d(TAG, "Read Widevine ID size : " + propertyByteArray.length);
                String widevineId = Base64.encodeToString(propertyByteArray, Base64.DEFAULT);
                Log.d(TAG, "Widevine ID : " + widevineId);
                WidevineIdCallback resultCallback = callback;
                if (resultCallback != null) {
                    resultCallback.onResult(true, widevineId);
                }
            }
        }).start();
        // True only means the read was started, not that an id was obtained.
        return true;
    }

    public static boolean saveGateInOut(ReportACInfoService.GateInOutData data) {
        if (data == null) {
            // A null record still updates the status text to "EMPTY" before the entry is written.
            saveStatusText("EMPTY");
        }

        String jsonString = null;
        if (data != null) {
            e_2 jsonConverter = new e_2();
            jsonString = jsonConverter.r(data);
        }

        SharedPreferences.Editor editor = prefs.edit();
        // A null string removes the key from the preferences, so a null record clears any stored
        // gate data.
        editor.putString(gateAccessControlInoutDataKey, jsonString);
        return editor.commit();
    }

    public static boolean matchesSecondaryCode(int value) {
        // An unchanged value returns true without writing.
        if (value == getSecondaryCode())
            return true;

        synchronized (syncLock) {
            return saveIntPreference(secondaryCodeKey, value);
        }
    }

    private boolean saveIntCode(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(intCodeKey, value);
        return editor.commit();
    }

    public static boolean saveRestartTracking(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(restartTrackingKey, value);
        return editor.commit();
    }

    public static boolean matchesBleBlockCode(int value) {
        synchronized (syncLock) {
            return setFlagBits(bleBlockKey, value);
        }
    }

    /**
     * Requires API 26 or higher, so callers must check the SDK level first.
     */
    @TargetApi(26)
    private boolean createNotificationChannel(int importance, String channelId, String channelName, String description,
                                              boolean enableLights, Color lightColor, boolean enableSound, boolean enableVibration) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(description);
            channel.enableLights(enableLights);
            if (enableLights) {
                channel.setLightColor(lightColor.toArgb());
            }
            // Sound is switched off by clearing it; when sound is enabled the channel keeps its
            // default sound.
            if (!enableSound) {
                channel.setSound(null, null);
            }
            channel.enableVibration(enableVibration);
            if (enableVibration) {
                // The timings are in ms and alternate off and on, starting with a pause: 100 off,
                // 200 on, 100 off, 200 on.
                channel.setVibrationPattern(new long[]{100L, 200L, 100L, 200L});
            }
            // 0 is Notification.VISIBILITY_PRIVATE.
            channel.setLockscreenVisibility(0);
            notificationManager.createNotificationChannel(channel);
            return true;
        }
        // False means no channel was created because the notification service is unavailable.
        return false;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static List<ContentsManagementService.WifiConfigItem> queryWifiConfigs(String selection, String sortOrder) {
        List<ContentsManagementService.WifiConfigItem> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = appContext.getContentResolver().query(ContentsManagementService.WifiConfigTable.CONTENT_URI, null, selection, null, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ContentsManagementService.WifiConfigItem item = new ContentsManagementService.WifiConfigItem();
                    item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    item.setAppFile(cursor.getInt(cursor.getColumnIndex("app_file")));
                    item.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));
                    item.setEncryptionType(cursor.getString(cursor.getColumnIndex("encryption_type")));
                    item.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                    item.setProxyType(cursor.getString(cursor.getColumnIndex("proxy_type")));
                    // Only the value 1 counts as true; any other integer is false.
                    item.setAutoConnection(1 == cursor.getInt(cursor.getColumnIndex("auto_connection")));
                    item.setHidden(1 == cursor.getInt(cursor.getColumnIndex("hidden")));
                    list.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public static String getInstallType() {
        return prefs.getString(installTypeKey, null);
    }

    public static int getVersionCode() {
        return appVersionCode;
    }

    public static boolean isDailyFlagToday() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        // Must stay identical to the encoding in saveDailyFlag.
        int today = cal.get(java.util.Calendar.YEAR) * 10000 +
                (cal.get(java.util.Calendar.MONTH) + 1) * 100 + cal.get(java.util.Calendar.DAY_OF_MONTH);
        return prefs.getInt(dailyFlagKey, 0) == today;
    }

    public static boolean isDeviceAdminLocked() {
        return prefs.getBoolean(deviceAdminLockKey, false);
    }

    public static boolean isSecondaryFlagSet() {
        return prefs.getBoolean(secondaryFlagKey, false);
    }

    public static synchronized void releaseWakeLock() {
        if (wakeLock != null) {
            // The field is cleared after release so that a second call does nothing.
            wakeLock.release();
            wakeLock = null;
        }
    }

    public static boolean saveStatusText(String v) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(statusTextKey, v);
        return editor.commit();
    }

    public static boolean checkLevelCode(int value) {
        // Unlike matchesSecondaryCode, an unchanged value returns false here and nothing is
        // written.
        if (value == getLevelCode())
            return false;

        getIntPref(levelCodeKey);
        synchronized (syncLock) {
            return saveIntPreference(levelCodeKey, value);
        }
    }

    public static boolean saveSecondaryFlag(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(secondaryFlagKey, value);
        return editor.commit();
    }

    private void loadPackageVersion() {
        try {
            final PackageInfo packageInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            appVersionCode = packageInfo.versionCode;
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the defaults of version code 1 and "1.0" stay in place.
            e.printStackTrace();
        }
    }

    public static boolean matchesExtraBlockCode(int value) {
        synchronized (syncLock) {
            return setFlagBits(extraBlockKey, value);
        }
    }

    /**
     * Deletes the file; inside the public download folder every file sharing its name prefix is deleted too.
     */
    public static void deleteDownloadedFiles(final File downloadFile) {
        if (downloadFile == null) {
            return;
        }

        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!downloadFile.exists()) {
            return;
        }

        // Inside the public download folder the name prefix decides what goes. For "report_2.pdf"
        // the prefix is "report", so every file there whose name starts with "report" is deleted.
        // "report.pdf" gives the same prefix via the dot.
        if (downloadFile.getParentFile().getAbsolutePath().equals(downloadDir.getAbsolutePath())) {
            int startIndex = downloadFile.getName().lastIndexOf("_");
            int endIndex = downloadFile.getName().lastIndexOf(".");
            String fileName = "";
            // A leading underscore or dot (index 0) does not count, so such names, and names with
            // neither, leave the prefix empty.
            if (startIndex > 0) {
                fileName = downloadFile.getName().substring(0, startIndex);
            } else if (endIndex > 0) {
                fileName = downloadFile.getName().substring(0, endIndex);
            }

            final String prefix = fileName;
            FilenameFilter fileNameFilterWithName = new FilenameFilter() {
                @Override
                public boolean accept(File file, String name) {
                    if (!TextUtils.isEmpty(name)
                            && (TextUtils.isEmpty(prefix) ? name.equals(downloadFile.getName()) : name.startsWith(prefix)))
                        return true;
                    return false;
                }
            };

            File delFiles[] = downloadDir.listFiles(fileNameFilterWithName);
            if (delFiles != null && delFiles.length > 0) {
                for (File file : delFiles) {
                    Log.d(TAG, "Delete File : " + file.getAbsolutePath());
                    file.delete();
                }
            }
        } else {
            Log.d(TAG, "Delete File : " + downloadFile.getAbsolutePath());
            downloadFile.delete();
        }
    }

    public static int getStoredLevel() {
        // Returns -1 when nothing has been stored.
        return prefs.getInt(containerIdKey, -1);
    }

    public static ReportACInfoService.ManualInOutData getManualInOutData() {
        String mj = prefs.getString(manualInOutDataKey, null);
        // A missing or empty entry yields null instead of an object.
        if (TextUtils.isEmpty(mj))
            return null;
        return (ReportACInfoService.ManualInOutData) (new e_2().i(mj, ReportACInfoService.ManualInOutData.class));
    }
}
