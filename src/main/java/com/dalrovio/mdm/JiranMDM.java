package com.dalrovio.mdm;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.nfc.Tag;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseArray;
import com.dalrovio.library.MDMSupportService;
import com.dalrovio.mdm.Services.ContentsManagementService;
import com.dalrovio.mdm.Services.ReportACInfoService;
import com.dalrovio.mdm.Utils.NfcInOutReader;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.Utils.WifiApScanner;

import f0.a_2;

import f3.e_2;
import app.contents.ContentsAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

public class JiranMDM extends Application {

	public enum AppState {
		BACKGROUND,
		RETURNED_TO_FOREGROUND,
		FOREGROUND
	}
	private static String deviceIdKey;
	private static String locationPolicyKey;
	public static String appBlockKey;
	private static String fcmRegistrationIdKey;
	private static String locationIntervalKey;
	public static String wifiBlockKey;
	private static String fcmRegistrationAppVersionCodeKey;
	private static String wifiPolicyKey;
	public static String tetheringBlockKey;
	private static String fcmRegistrationDateKey;
	private static String bluetoothPolicyKey;
	public static String usbBlockKey;
	private static String featureEnabledKey;
	private static String tetheringPolicyKey;
	public static String cameraBlockKey;
	private static String appVersionNameKey;
	private static String sdCardPolicyKey;
	public static String microphoneBlockKey;
	private static String serverAddressKey;
	private static String screenCapturePolicyKey;
	public static String gpsModeKey;
	private static String serverPortKey;
	private static String microphonePolicyKey;
	public static String nfcModeKey;
	private static String userIdKey;
	private static String nfcPolicyKey;
	public static String sdCardModeKey;
	private static String userNameKey;
	private static String callStateKey;
	public static String cameraKey;
	private static String companyCodeKey;
	private static String smsPolicyKey;
	private static String microphoneModeKey;
	private static String enrollmentStateKey;
	private static String mmsPolicyKey;
	public static String bluetoothModeKey;
	private static String deviceModelKey;
	private static String browserPolicyKey;
	public static String tetheringModeKey;
	private static String osVersionKey;
	private static String appInstallPolicyKey;
	public static String usbModeKey;
	private static String lastSyncTimeKey;
	private static String appRemovePolicyKey;
	public static String bluetoothBlockKey;
	private static String lastCheckTimeKey;
	private static String factoryResetPolicyKey;
	public static String clipboardModeKey;
	private static String policyVersionKey;
	private static String developerModePolicyKey;
	public static String browserModeKey;
	private static String lockStateKey;
	private static String vpnPolicyKey;
	public static String vpnModeKey;
	private static String lockMessageKey;
	private static String clipboardPolicyKey;
	public static String smsModeKey;
	private static String agentActivatedKey;
	private static String recordingPolicyKey;
	public static String outgoingCallLockKey;
	private static String wipeStateKey;
	private static String accessStateUpdatePendingKey;
	public static String isLockIncomingCallKey;
	private static String cameraStateKey;
	private static String syncPolicyKey;
	public static String mmsModeKey;
	private static String wifiStateKey;
	private static String backupPolicyKey;
	private static String screenTimeoutKey;
	private static String bluetoothStateKey;
	private static String keyboardPolicyKey;
	private static String keyguardFeatureKey;
	private static String usbStateKey;
	private static String notificationPolicyKey;
	private static String lastAuthKey;
	private static String codeKey;
	private static String wallpaperPolicyKey;
	private static String passwordQualityKey;
	private static String policyAppliedKey;
	private static String passwordLengthKey;
	private static String adminMessageKey;
	private static String policyReceivedKey;
	private static String passwordHistoryKey;
	private static String adminPhoneKey;
	private static String policyUpdateTimeKey;
	private static String passwordExpiryKey;
	private static String adminEmailKey;
	private static String policyIdKey;
	private static String maxFailedAttemptsKey;
	private static String noticeKey;
	private static String policyNameKey;
	private static String encryptionPolicyKey;
	private static String noticeTimeKey;
	private static String policyDescriptionKey;
	public static String recoveryModeKey;
	private static String updateUrlKey;
	private static String accessControlTypeKey;
	public static String lockScreenCaptureKey;
	private static String collectItemsKey;
	private static String accessControlZoneKey;
	public static String wallpaperModeKey;
	private static String logLevelKey;
	private static String beaconPolicyKey;
	public static String ringtoneModeKey;
	private static String lastErrorKey;
	private static boolean initialized;
	private static String beaconListKey;
	public static String airplaneModeKey;
	private static String lastReportTimeKey;
	protected static DevicePolicyManager devicePolicyManager;
	private static String gpsZoneKey;
	public static String mobileDataModeKey;
	private static String reportIntervalKey;
	protected static ComponentName adminComponent;
	private static String gpsRadiusKey;
	public static String cameraAllowKey;
	private static String keepAliveIntervalKey;
	private static PowerManager powerManager;
	private static String apListKey;
	public static String roamingModeKey;
	private static String lastKeepAliveKey;
	private static KeyguardManager keyguardManager;
	private static String cellListKey;
	public static String lockUsbTetheringKey;
	private static String deviceOwnerKey;
	private static PowerManager.WakeLock wakeLock;
	private static String qrCodeListKey;
	public static String hotspotModeKey;
	private static String deviceNameKey;
	public static String deviceId;
	private static String nfcTagListKey;
	public static String syncModeKey;
	public static String userId;
	private static String gateListKey;
	public static String backupModeKey;
	public static String companyId;
	private static String inOutHistoryKey;
	public static String dateTimeModeKey;
	public static String serverUrl;
	private static String lastInTimeKey;
	public static String languageModeKey;
	public static String[] requiredPermissions;
	private static String lastOutTimeKey;
	public static String accountModeKey;
	protected static SharedPreferences prefs;
	private static String kioskModeKey;
	public static String factoryResetModeKey;
	private static String pushTokenKey;
	private static String kioskPackageListKey;
	public static String wifiModeKey;
	private static String loginIdKey;
	private static String exceptionPackageListKey;
	public static String wifiDirectModeKey;
	private static String loginPasswordKey;
	private static String allowedAppListKey;
	public static String nfcBeamModeKey;
	private static String authTokenKey;
	private static String blockedAppListKey;
	public static String printingModeKey;
	private static String serverUrlKey;
	private static String appCategoryKey;
	public static String locationModeKey;
	/**
	 * Provider authorities are built from fixed parts. They must match the authorities declared
	 * for the providers, or URIs built from them will not resolve.
	 */
	public static final String PROVIDER_AUTHORITY = new StringBuilder().append("com.dalrovio.provider.mdm").append(".seoul2")
			.toString();
	public static final String FILE_PROVIDER_AUTHORITY = new StringBuilder().append("com.dalrovio.mdm").append(".seoul2")
			.append(".fileprovider").toString();
	private static int appVersionCode = 1;
	private static String appVersion = "1.0";
	private static Context appContext = null;
	protected static a_2 localBroadcastManager = null;
	private static boolean isTrackingEnabled = false;
	/**
	 * Guards the byte flag read in getStoredByteFlag. It is separate from syncLock, which guards
	 * the policy writes.
	 */
	private static final Object codeLock = new Object();
	public static final Object syncLock = new Object();
	public static final Object dataLock = new Object();
	public static final Object reportLock = new Object();
	private static Stack<String> cacheStack = null;
	/**
	 * These caches start as null. Readers such as getAppStatusValue treat a null map like an empty
	 * one.
	 */
	private static HashMap<String, ContentsAdapter.ManagedAppItem> appPolicyMap = null;
	private static HashMap<String, ArrayList<ContentsAdapter.ContentFile>> appHashMap = null;
	private static HashMap<String, ReportACInfoService.ApInOutData> apInOutByBssid = null;
	private static SparseArray<List<? super ContentsAdapter.TypedContentItem>> pendingActions = null;
	private static SparseArray<List<? super ContentsAdapter.TypedContentItem>> classifiedRuleLists = null;
	private static String apAccessControlInoutDataKey = null;
	private static String cellAccessControlInoutDataKey = null;
	private static String locationAccessControlInoutDataKey = null;
	private static String nfcAccessControlInoutDataKey = null;
	private static String gateAccessControlInoutDataKey = null;
	private static String qrCodeDataKey = null;
	private static String bleAccessControlInoutDataKey = null;
	private static String apInOutStatusKey = null;
	private static String cellInOutStatusKey = null;
	private static String locationInOutStatusKey = null;
	private static String gateInOutStatusKey = null;
	private static String qrCodeInOutStatusKey = null;
	private static String nfcInOutStatusKey = null;
	private static String bleInOutStatusKey = null;
	private static String accessInOutStatusKey = null;
	private static String lastInOutTypeKey = null;
	private static String inOutReasonKey = null;
	private static boolean inOutChanged = false;
	private static String deviceStatusKey = null;
	private static String androidDeviceStatusKey = null;
	private static String appKeywordKey = null;
	private static String lockBluetoothStatusKey = null;
	private static String lockTimeKey = null;
	private static String kioskStateKey = null;
	private static String kioskStartTimeKey = null;
	private static String usingKioskPolicyKey = null;
	private static String kioskPackageNameKey = null;
	private static String kioskExitPasswordKey = null;
	private static String kioskHomePackageKey = null;
	private static String kioskMessageKey = null;
	private static String otpSeedKey = null;
	private static String otpUnlockTimeKey = null;
	private static String unlockByOtpKey = null;
	public static String usageStatsPermissionKey = null;
	private static String usageStatsSetKey = null;
	private static String accessibilityStateKey = null;
	private static String overlayPermissionKey = null;
	private static String batteryOptimizationKey = null;
	public static String notificationAccessKey = null;
	public static String usageAccessKey = null;
	public static String deviceAdminRequestKey = null;
	private static String corporateUserKey = null;
	private static String phoneNumberKey = null;
	private static String simSerialKey = null;
	private static String dataEnabledKey = null;
	private static int retryCount = 1;
	/**
	 * Arrays.asList gives a fixed-size list, so adding to or removing from it throws.
	 */
	private static final List<String> browserWhitelist = Arrays.asList(new String[]{"com.android.browser",
			"com.sec.android.app.sbrowser", "com.android.chrome"});
	private static boolean browserCheckEnabled = false;
	private static WifiManager wifiManager = null;
	private static ActivityManager activityManager = null;
	private static MainHandler currentHandler = null;
	private static String lastPackage = null;
	private static final Object stateLock = new Object();
	private static boolean handlerStarted = false;
	/**
	 * Starts locked until some other code changes it.
	 */
	private static boolean isLocked = true;
	private static String currentPackage = null;
	private static AppState appState = AppState.BACKGROUND;
	private static List<Activity> activityList = new ArrayList<>();

	public static boolean setBluetoothBlockFlag(int value) {
		synchronized (syncLock) {
			return setFlagBits(bluetoothBlockKey, value);
		}
	}

	/**
	 * Type 0 means the first entry with this package, whatever its type.
	 */
	public static ContentsAdapter.ManagedAppItem findAppByPackage(List<ContentsAdapter.ManagedAppItem> appList, String packageName) {
		return findAppByPackageAndType(appList, packageName, 0);
	}

	/**
	 * A missing or empty entry gives null. Otherwise the stored text is parsed into CellInOutData.
	 */
	public static ReportACInfoService.CellInOutData getCellInOutData() {
		String jsonStr = prefs.getString(cellAccessControlInoutDataKey, null);
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}
		return new e_2().i(jsonStr, ReportACInfoService.CellInOutData.class);
	}

	/**
	 * "EMPTY" is returned when no gate status has been stored.
	 */
	public static String getGateInOutStatus() {
		return prefs.getString(gateInOutStatusKey, "EMPTY");
	}

	/**
	 * 0 is returned when no check has been recorded.
	 */
	public static long getLastCheckTime() {
		return prefs.getLong(lastCheckTimeKey, 0L);
	}

	public static int getUsbTetheringLock() {
		return getIntPref(lockUsbTetheringKey);
	}

	/**
	 * On devices JiranMDM4LG supports, admin state comes from it and DevicePolicyManager is not
	 * consulted.
	 */
	public static boolean isDeviceAdminActive() {
		if (JiranMDM4LG.isSupportedDevice()) {
			return JiranMDM4LG.isLgDeviceAdminActive();
		}
		return devicePolicyManager.isAdminActive(adminComponent);
	}

	/**
	 * Requires both the stored app-block policy and the locked, admin-active state.
	 */
	public static boolean isAppBlockEnabled() {
		return isPolicyRestricted(appBlockKey) && isLockedAndAdminActive();
	}

	/**
	 * Returns 0 for an empty name, an empty or missing map, or an unknown package.
	 * isAnyPackageBlocked reads that 0 as "no per-app status".
	 */
	public static int getAppStatusValue(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return 0;
		}
		HashMap<String, ContentsAdapter.ManagedAppItem> appMap = getManagedAppMap();
		if (appMap != null && appMap.size() > 0 && appMap.containsKey(packageName)) {
			return appMap.get(packageName).getBlockStatus();
		}
		return 0;
	}

	// Formats the bytes as upper-case hex pairs separated by ':'
	private static String bytesToHexColon(byte[] data) {
		// Each byte becomes two hex digits. "& 0xf" after the shift drops the sign bits of bytes
		// at or above 0x80: 0xFF >> 4 is -1, and -1 & 0xf is 15, which gives 'F'. For example,
		// {0x0A, 0xFF} becomes "0A:FF", and an empty array returns "".
		StringBuilder hexBuilder = new StringBuilder();
		int index = 0;
		for (int i = 0; i < data.length; i++) {
			hexBuilder.append("0123456789ABCDEF".charAt(data[i] >> 4 & 0xf));
			hexBuilder.append("0123456789ABCDEF".charAt(data[i] & 0xf));
		}
		StringBuilder colonHexBuilder = new StringBuilder();
		if (!TextUtils.isEmpty(hexBuilder.toString())) {
			int length = hexBuilder.length();
			char[] hexChars = new char[length];
			hexBuilder.toString().getChars(0, hexBuilder.length(), hexChars, 0);
			for (; index < length; index++) {
				// A colon goes before every even index except the first, which separates the digit
				// pairs.
				if (index > 0 && index % 2 == 0) {
					colonHexBuilder.append(':');
				}
				colonHexBuilder.append(hexChars[index]);
			}
		}
		return colonHexBuilder.toString();
	}

	public static boolean saveAppVersionCode() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(fcmRegistrationAppVersionCodeKey, appVersionCode);
		return editor.commit();
	}

	/**
	 * An unchanged value returns true without taking syncLock or writing. The comparison is read
	 * outside the lock.
	 */
	public static boolean saveWifiMode(int value) {
		if (value == getWifiMode()) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(wifiModeKey, value);
		}
	}

	public static boolean setCallState(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(callStateKey, value);
		return editor.commit();
	}

	public static boolean setNotificationAccess(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(notificationAccessKey, value);
		return editor.commit();
	}

	public static boolean setIncomingCallLockFlag(int value) {
		synchronized (syncLock) {
			return setFlagBits(isLockIncomingCallKey, value);
		}
	}

	/**
	 * With type 0 or below, the first entry with a matching package is returned whatever its type.
	 * With a positive type, entries with that package but another type are skipped. A null list or
	 * an empty name returns null.
	 */
	public static ContentsAdapter.ManagedAppItem findAppByPackageAndType(List<ContentsAdapter.ManagedAppItem> appList, String packageName, int type) {
		ContentsAdapter.ManagedAppItem result = null;
		if (appList != null && !TextUtils.isEmpty(packageName)) {
			for (ContentsAdapter.ManagedAppItem appItem : appList) {
				if (packageName.equals(appItem.getPackageName())) {
					if (type > 0) {
						if (type == appItem.getAppType()) {
							return appItem;
						}
						continue;
					}
					return appItem;
				}
			}
			return result;
		}
		return result;
	}

	/**
	 * "EMPTY" is returned when no location status has been stored.
	 */
	public static String getLocationInOutStatus() {
		return prefs.getString(locationInOutStatusKey, "EMPTY");
	}

	/**
	 * Only the low 8 bits of the stored int are returned; a stored 0x1234 reads as 0x34. The read
	 * is made under codeLock.
	 */
	public static int getStoredByteFlag() {
		synchronized (codeLock) {
			return prefs.getInt(codeKey, 0) & 0xff;
		}
	}

	public static int getScreenCapturePolicy() {
		return getIntPref(lockScreenCaptureKey);
	}

	public static String getKioskPackageName() {
		return prefs.getString(kioskPackageNameKey, null);
	}

	/**
	 * Counts only rows of type 2 for the package. Only _id is fetched because just the row count
	 * matters. A null cursor gives false.
	 */
	public static boolean isPackageRegistered(String packageName) {
		ContentResolver contentResolver = getAppContext().getContentResolver();
		Uri contentUri = ContentsManagementService.ManagedAppsTable.CONTENT_URI;
		String[] projection = {"_id"};
		String[] selectionArgs = new String[2];
		boolean found = false;
		selectionArgs[0] = packageName;
		selectionArgs[1] = Integer.toString(2);
		Cursor cursor = contentResolver.query(contentUri, projection, "package_name = ? AND type = ?", selectionArgs, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				found = true;
			}
			cursor.close();
		}
		return found;
	}

	/**
	 * Only a cached entry with the keyword "AGENT" is checked on its own. For any other package,
	 * an empty name or an uncached name, the whole running-app list is checked instead of pkgName.
	 */
	public static boolean isPackageBlocked(String pkgName) {
		ArrayList<String> appList = new ArrayList<>();
		ContentsAdapter.ManagedAppItem appItem;
		if (!TextUtils.isEmpty(pkgName)) {
			appItem = getCachedEntry(pkgName);
		} else {
			appItem = null;
		}
		if (appItem != null && "AGENT".equals(appItem.getKeyword())) {
			appList.add(pkgName);
		} else {
			appList = MDMSupportService.getRunningAppList();
		}
		return isAnyPackageBlocked(appList);
	}

	public static boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		// getActiveNetwork and getNetworkCapabilities need API 23. Older releases fall back to
		// NetworkInfo.
		if (23 <= Build.VERSION.SDK_INT) {
			Network activeNetwork = connectivityManager.getActiveNetwork();
			if (activeNetwork == null) {
				return false;
			}
			NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
			return !(capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
		}
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * Tags missing from the NFC table are ignored completely, and neither broadcast is sent for
	 * them. wasNfcInState is read before the state is changed, so the change can be detected
	 * below.
	 */
	private static void handleNfcTag(Tag tag) {
		if (tag == null) {
			return;
		}
		String tagId = bytesToHexColon(tag.getId());
		Log.d("MK_MobileKeeper", "NFC Tag : " + tagId);
		ReportACInfoService.NfcInOutData data = new NfcInOutReader(getAppContext()).findNfcData(tagId);
		if (data == null) {
			return;
		}
		boolean wasNfcInState = isNfcInState();
		if ("IN".equals(data.getInOut())) {
			setNfcInState(true);
		} else if ("OUT".equals(data.getInOut())) {
			setNfcInState(false);
			synchronized (syncLock) {
				// Runs before saveNfcInOutData below, so the record just read is written after the
				// clear rather than wiped by it.
				clearAllPreferences();
			}
		}
		saveNfcInOutData(data);
		// Reports an access-control change when an update was left pending, when the saved
		// record's IN/OUT differs from the last reported value, or when the in-state flipped. The
		// pending flag is cleared only after that broadcast.
		if (isAccessStateUpdatePending() || !getLastNfcData().getInOut().equals(getLastNfcInOut()) || wasNfcInState != isNfcInState()) {
			setNfcInOutState(getLastNfcData().getInOut());
			getAppContext().sendBroadcast(createStartIntent(49).putExtra("startType", 104).putExtra("accessControlInoutType", "NFC"));
			if (isAccessStateUpdatePending()) {
				setAccessStateUpdatePending(false);
			}
		}
		// Sent for every recognised tag, whether or not the state changed.
		getAppContext().sendBroadcast(createStartIntent(49).putExtra("startType", 102));
	}

	public static boolean setFcmRegistrationDate(long timestamp) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(fcmRegistrationDateKey, timestamp);
		return editor.commit();
	}

	public static boolean saveWifiDirectMode(int value) {
		if (value == getWifiDirectMode()) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(wifiDirectModeKey, value);
		}
	}

	public static boolean setPolicyApplied(boolean value) {
		synchronized (syncLock) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(policyAppliedKey, value);
			return editor.commit();
		}
	}

	public static boolean setKioskPackageName(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(kioskPackageNameKey, value);
		return editor.commit();
	}

	public static boolean setLastAuthFlag(int value) {
		synchronized (syncLock) {
			return setFlagBits(lastAuthKey, value);
		}
	}

	public static ContentsAdapter.AppContentItem findItemByName(List<ContentsAdapter.AppContentItem> appContentItemList, String name) {
		return findItemByNameAndType(appContentItemList, name, 0);
	}

	public static int getVpnMode() {
		return getIntPref(vpnModeKey);
	}

	/**
	 * Any exception ends the read and returns the rows gathered so far. The cursor is closed in
	 * every case. A "hidden" value above 0 counts as hidden.
	 */
	public static ArrayList<ReportACInfoService.ApInOutData> getApInOutList() {
		ArrayList<ReportACInfoService.ApInOutData> apInOutList = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = appContext.getContentResolver().query(WifiApScanner.ApMacColumns.contentUri, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ReportACInfoService.ApInOutData item = new ReportACInfoService.ApInOutData();
					item.setBssid(cursor.getString(cursor.getColumnIndex("ap_mac")));
					item.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));
					item.setHidden(cursor.getInt(cursor.getColumnIndex("hidden")) > 0);
					item.setApType(cursor.getInt(cursor.getColumnIndex("ap_type")));
					apInOutList.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return apInOutList;
	}

	/**
	 * -1 means no lock time was ever stored, which keeps it distinct from a real timestamp of 0.
	 */
	public static long getLockTime() {
		return prefs.getLong(lockTimeKey, -1L);
	}

	public static int getGpsMode() {
		return getIntPref(gpsModeKey);
	}

	/**
	 * Returns 0, meaning no flags, under the same conditions as getAppStatusValue.
	 */
	public static int getAppFlagsMask(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return 0;
		}
		HashMap<String, ContentsAdapter.ManagedAppItem> map = getManagedAppMap();
		if (map != null && map.size() > 0 && map.containsKey(packageName)) {
			return map.get(packageName).getFlagsMask();
		}
		return 0;
	}

	/**
	 * Returns true when any listed package has a negative status, or has status 0 while app
	 * blocking is enabled. With a null or empty list, or when app policy is ignored, the result is
	 * the global app-block flag alone.
	 */
	public static boolean isAnyPackageBlocked(List<String> appList) {
		boolean restricted = isAppBlockEnabled();
		if (!isAppPolicyIgnored() && appList != null && appList.size() > 0) {
			for (String pkgName : appList) {
				int status = getAppStatusValue(pkgName);
				// A positive status never blocks. A negative status always blocks. Status 0,
				// meaning unknown or unmanaged, blocks only under the global restriction.
				if (status >= 0 && (status != 0 || !restricted)) {
					continue;
				}
				return true;
			}
			return false;
		}
		return restricted;
	}

	public static boolean isAgentActivated() {
		return prefs.getBoolean(agentActivatedKey, false);
	}

	/**
	 * Tries the OTP against the current period and then each earlier one, allowedTermValue periods
	 * in all, formatting the date only to the granularity of allowedTermType. For example, with
	 * Calendar.HOUR and a value of 3 at 14:20, it tries "yyyy-MM-dd 14", then 13, then 12, using a
	 * 24-hour clock. A value of 0 or less returns false without checking anything.
	 */
	public static boolean checkOtpAuthentication(String otp, int allowedTermValue, int allowedTermType) {
		String macAddress = readMacAddress();
		String phoneNumber = Util.getPhoneNumber();
		String androidId = Settings.Secure.getString(getAppContext().getContentResolver(), "android_id");
		String simSerial = getSimSerial();
		// Fails only when all four identifiers are empty. If any one is present, the loop runs and
		// the empty ones are simply compared as well.
		if (TextUtils.isEmpty(macAddress) && TextUtils.isEmpty(phoneNumber) && TextUtils.isEmpty(androidId) && TextUtils.isEmpty(simSerial)) {
			Log.d("MK_MobileKeeper", "OTP Failed : Failed to extract the OTP Key");
			return false;
		}
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		for (int i = 0; i < allowedTermValue; i++) {
			String dateStr;
			// An unsupported term type is rejected on the first pass of the loop, before the OTP
			// itself is looked at.
			switch (allowedTermType) {
			case Calendar.YEAR:
				dateStr = DateFormat.format("yyyy", calendar.getTimeInMillis()).toString();
				break;
			case Calendar.MONTH:
				dateStr = DateFormat.format("yyyy-MM", calendar.getTimeInMillis()).toString();
				break;
			case Calendar.DATE:
				dateStr = DateFormat.format("yyyy-MM-dd", calendar.getTimeInMillis()).toString();
				break;
			case Calendar.HOUR:
				dateStr = DateFormat.format("yyyy-MM-dd kk", calendar.getTimeInMillis()).toString();
				break;
			case Calendar.MINUTE:
				dateStr = DateFormat.format("yyyy-MM-dd kk:mm", calendar.getTimeInMillis()).toString();
				break;
			default:
				Log.e("MK_MobileKeeper",
						"otpAuthentication failed : Not supported allowedTermType (Supported Type : Calendar.YEAR, Calendar.MONTH, Calendar.DATE, Calendar.HOUR, Calendar.MINUTE)");
				return false;
			}
			if (TextUtils.isEmpty(otp)) {
				Log.e("MK_MobileKeeper", "OTP Failed : inserted OTP is empty");
				return false;
			}
			// Identifiers are tried in this order: SIM serial, phone number, MAC address, Android
			// ID. The first match wins.
			if (compareOtp(otp, dateStr, simSerial)) {
				return true;
			}
			if (compareOtp(otp, dateStr, phoneNumber)) {
				return true;
			}
			if (compareOtp(otp, dateStr, macAddress)) {
				return true;
			}
			if (compareOtp(otp, dateStr, androidId)) {
				return true;
			}
			// Steps back one unit of the same field, so the next pass formats the previous year,
			// month, day, hour or minute.
			calendar.add(allowedTermType, -1);
		}
		return false;
	}

	/**
	 * The registration date is stamped only after a successful commit of a non-empty ID. Clearing
	 * the ID leaves the old date in place.
	 */
	public static boolean setFcmRegistrationId(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(fcmRegistrationIdKey, value);
		boolean result = editor.commit();
		if (result && !TextUtils.isEmpty(value)) {
			setFcmRegistrationDate(System.currentTimeMillis());
		}
		return result;
	}

	public static boolean saveNfcMode(int value) {
		if (value == getNfcMode()) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(nfcModeKey, value);
		}
	}

	public static boolean saveAppVersionName() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(appVersionNameKey, appVersion);
		return editor.commit();
	}

	public static boolean setUsingKioskPolicy(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(usingKioskPolicyKey, value);
		return editor.commit();
	}

	public static boolean setOutgoingCallLockFlag(int value) {
		synchronized (syncLock) {
			return setFlagBits(outgoingCallLockKey, value);
		}
	}

	/**
	 * Same rules as findAppByPackageAndType, but matching on the item name instead of the package.
	 */
	public static ContentsAdapter.AppContentItem findItemByNameAndType(List<ContentsAdapter.AppContentItem> appContentItemList, String name, int type) {
		ContentsAdapter.AppContentItem result = null;
		if (appContentItemList != null && !TextUtils.isEmpty(name)) {
			for (ContentsAdapter.AppContentItem appContentItem : appContentItemList) {
				if (name.equals(appContentItem.getName())) {
					if (type > 0) {
						if (type == appContentItem.getAppType()) {
							return appContentItem;
						}
						continue;
					}
					return appContentItem;
				}
			}
			return result;
		}
		return result;
	}

	public static String getCollectItems() {
		return prefs.getString(collectItemsKey, null);
	}

	/**
	 * Rows are copied field by field from the hash table. An exception stops the copy but keeps
	 * what was already read.
	 */
	public static List<ContentsAdapter.ContentFile> getAppInfoList() {
		ArrayList<ContentsAdapter.ContentFile> appInfoList = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = getAppContext().getContentResolver().query(ContentsManagementService.ManagedAppHashTable.CONTENT_URI, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ContentsAdapter.ContentFile file = new ContentsAdapter.ContentFile();
					file.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
					file.setVersionCode(cursor.getInt(cursor.getColumnIndex("version_code")));
					file.setVersionName(cursor.getString(cursor.getColumnIndex("version_name")));
					file.setSha256(cursor.getString(cursor.getColumnIndex("sha256")));
					file.setHashUpdateDate(cursor.getString(cursor.getColumnIndex("date_of_hash_update")));
					file.setInserted(cursor.getLong(cursor.getColumnIndex("inserted")));
					file.setAppType(cursor.getInt(cursor.getColumnIndex("app_type")));
					appInfoList.add(file);
				}
			}
		} catch (Exception e) {
			// the rows read so far are returned
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return appInfoList;
	}

	public static int getWifiMode() {
		return getIntPref(wifiModeKey);
	}

	public static int getCameraSetting() {
		return getIntPref(cameraKey);
	}

	public static boolean isAdminActiveAlias() {
		return isUnlockAllowedAlias();
	}

	/**
	 * Same pairing as isAppBlockEnabled, applied to the camera-block policy.
	 */
	public static boolean isCameraBlocked() {
		return isPolicyRestricted(cameraBlockKey) && isLockedAndAdminActive();
	}

	public static boolean getCallState() {
		return prefs.getBoolean(callStateKey, false);
	}

	/**
	 * Returns null when the stack has not been created or holds nothing.
	 */
	public static String peekStackTop() {
		Stack<String> stack = cacheStack;
		if (stack != null && !stack.isEmpty()) {
			return cacheStack.peek();
		}
		return null;
	}

	public static boolean setAccessStateUpdatePending(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(accessStateUpdatePendingKey, value);
		return editor.commit();
	}

	public static boolean saveCameraAllow(int value) {
		if (value == getCameraAllow()) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(cameraAllowKey, value);
		}
	}

	/**
	 * Disabling also switches the sub-feature off, and that happens before this editor commits.
	 * Enabling leaves the sub-feature as it was.
	 */
	public static boolean setFeatureEnabled(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(featureEnabledKey, value);
		if (!value) {
			setSubFeatureEnabled(false);
		}
		return editor.commit();
	}

	public static boolean setDataEnabled(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(dataEnabledKey, value);
		return editor.commit();
	}
}
