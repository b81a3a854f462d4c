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
import android.nfc.NfcAdapter;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.gson.Gson;
import app.contents.ContentsAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Environment;
import android.util.Base64;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.UUID;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.net.wifi.WifiConfiguration;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import com.android.internal.telephony.ITelephony;
import com.google.android.gms.common.ConnectionResult;
import com.dalrovio.mdm.Activities.UsageStatsActivationInformView;
import com.dalrovio.mdm.Services.ReportACInfoService.ApInOutData;
import com.dalrovio.mdm.seoul2.R;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import app.contents.ContentsAdapter.AppContentItem;
import app.contents.ContentsAdapter.ContentFile;
import app.contents.ContentsAdapter.ManagedAppItem;
import app.contents.ContentsAdapter.TypedContentItem;
import android.content.ContentValues;
import android.content.pm.ServiceInfo;
import android.database.SQLException;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import com.dalrovio.mdm.Activities.LauncherShortcutActivity;
import com.dalrovio.mdm.Activities.LockScreen;
import com.dalrovio.mdm.Services.DeviceLockOverlayService;
import com.dalrovio.mdm.Utils.DebugLog;
import java.util.Iterator;
import android.os.Message;
import com.dalrovio.mdm.Services.TermsAndConditionsAgreementService.Agreement;
import com.dalrovio.mdm.Services.TermsAndConditionsAgreementService.AgreementColumns;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Map;
import android.nfc.NdefRecord;
import android.nfc.tech.Ndef;
import android.widget.Toast;
import com.dalrovio.mdm.Services.CheckNecessarySettingsService;
import androidx.core.content.ContextCompat;
import android.content.pm.ApplicationInfo;
import android.location.LocationManager;
import com.dalrovio.mdm.Services.ProcessCommandService;
import android.accounts.Account;
import android.accounts.AccountManager;
import androidx.preference.PreferenceManager;
import com.dalrovio.mdm.Activities.AlertView;
import com.dalrovio.mdm.Receivers.ServiceLauncher;
import app.fragments.PolicyStatusFragment;
import android.app.AppOpsManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import com.dalrovio.mdm.Services.TimePolicyService;
import app.contents.ContentsAdapter.BluetoothContentItem;
import java.util.regex.Pattern;
import android.content.pm.Signature;
import com.dalrovio.mdm.Activities.JiranMDMMain;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import com.dalrovio.mdm.Activities.EmergencyCallActivity;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Comparator;
import com.dalrovio.mdm.Receivers.AdminReceiver;
import com.dalrovio.mdm.Services.SPushService;
import com.dalrovio.mdm.Utils.CrashHandler;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import com.dalrovio.mdm.Activities.PasswordPolicyView;
import java.lang.ref.WeakReference;
import com.dalrovio.mdm.Services.BaseService;
import com.dalrovio.mdm.Services.CheckWorkingService;

/**
 * The statics here hold app-wide state. prefs, powerManager and the app context must be set before
 * any accessor runs, or the call throws NullPointerException.
 */
/**
 * Main MDM application implementation.<br>
 */
/**
 * Application subclass that exposes device state through static accessors, mostly backed by the
 * shared preferences in prefs. The accessors use prefs and the key fields with no null check, so
 * they must be assigned before any of these methods is called.
 */
/**
 * Application class that holds process-wide policy state as static fields and SharedPreferences
 * accessors. Most getters read prefs directly, so prefs must be initialised before any of them is
 * called. Writers use commit(), which is synchronous and returns whether the write reached disk.
 */
/**
 * Application subclass holding the agent's state in static fields. Every preference accessor
 * dereferences prefs, so prefs must be assigned before any of them runs.
 */
/**
 * Process-wide application class. Android runs onCreate once per process, before any activity,
 * service or receiver of the app starts, so the static state below is shared by the whole agent
 * and rebuilt on every process start.
 */
/**
 * Application subclass that tracks activity lifecycles and runs device policy actions posted to
 * MainHandler by message code.
 */
public class JiranMDM extends Application {

	public enum AppState {
		BACKGROUND,
		RETURNED_TO_FOREGROUND,
		FOREGROUND
	}
	private static String deviceIdKey;
	public static String locationPolicyKey;
	public static String appBlockKey;
	private static String fcmRegistrationIdKey;
	private static String locationIntervalKey;
	public static String wifiBlockKey;
	private static String fcmRegistrationAppVersionCodeKey;
	public static String tetheringBlockKey;
	private static String fcmRegistrationDateKey;
	public static String usbBlockKey;
	private static String featureEnabledKey;
	private static String appVersionNameKey;
	public static String sdCardPolicyKey;
	public static String microphoneBlockKey;
	private static String serverAddressKey;
	public static String gpsModeKey;
	private static String serverPortKey;
	public static String microphonePolicyKey;
	public static String nfcModeKey;
	public static String userIdKey;
	public static String sdCardModeKey;
	public static String userNameKey;
	private static String callStateKey;
	public static String cameraKey;
	public static String companyCodeKey;
	public static String smsPolicyKey;
	private static String microphoneModeKey;
	private static String enrollmentStateKey;
	public static String mmsPolicyKey;
	public static String bluetoothModeKey;
	private static String deviceModelKey;
	public static String browserPolicyKey;
	public static String tetheringModeKey;
	private static String osVersionKey;
	public static String appInstallPolicyKey;
	public static String usbModeKey;
	private static String lastSyncTimeKey;
	private static String appRemovePolicyKey;
	public static String bluetoothBlockKey;
	private static String lastCheckTimeKey;
	public static String clipboardModeKey;
	public static String policyVersionKey;
	public static String developerModePolicyKey;
	public static String browserModeKey;
	private static String lockStateKey;
	public static String vpnPolicyKey;
	public static String vpnModeKey;
	private static String lockMessageKey;
	public static String smsModeKey;
	private static String agentActivatedKey;
	public static String outgoingCallLockKey;
	private static String wipeStateKey;
	private static String accessStateUpdatePendingKey;
	public static String isLockIncomingCallKey;
	public static String cameraStateKey;
	private static String syncPolicyKey;
	public static String mmsModeKey;
	private static String wifiStateKey;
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
	public static String encryptionPolicyKey;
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
	public static String deviceNameKey;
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
	public static String factoryResetModeKey;
	public static String pushTokenKey = null;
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
	public static String serverUrlKey;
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
	protected static LocalBroadcastManager localBroadcastManager = null;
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
	private static HashMap<String, ReportACInfoService.ApInOutData> apInOutByBssid = null;
	private static SparseArray<List<? super ContentsAdapter.TypedContentItem>> classifiedRuleLists = null;
	private static String apAccessControlInoutDataKey = null;
	private static String cellAccessControlInoutDataKey = null;
	private static String locationAccessControlInoutDataKey = null;
	private static String nfcAccessControlInoutDataKey = null;
	private static String gateAccessControlInoutDataKey = null;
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
	public static String androidDeviceStatusKey = null;
	private static String appKeywordKey = null;
	private static String lockBluetoothStatusKey = null;
	private static String lockTimeKey = null;
	private static String kioskStateKey = null;
	private static String kioskStartTimeKey = null;
	private static String kioskExitPasswordKey = null;
	private static String kioskHomePackageKey = null;
	private static String kioskMessageKey = null;
	private static String otpSeedKey = null;
	private static String otpUnlockTimeKey = null;
	private static String unlockByOtpKey = null;
	public static String usageStatsPermissionKey = null;
	private static String accessibilityStateKey = null;
	private static String overlayPermissionKey = null;
	private static String batteryOptimizationKey = null;
	public static String notificationAccessKey = null;
	public static String usageAccessKey = null;
	public static String deviceAdminRequestKey = null;
	private static String corporateUserKey = null;
	private static String phoneNumberKey = null;
	private static String simSerialKey = null;
	public static String dataEnabledKey = null;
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
	public static String currentPackage;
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
		return new Gson().fromJson(jsonStr, ReportACInfoService.CellInOutData.class);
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
		return getIntPreference(lockUsbTetheringKey);
	}

	/**
	 * On devices JiranMDM4LG supports, admin state comes from it and DevicePolicyManager is not
	 * consulted.
	 */
	public static boolean isDeviceAdminActive() {
		if (JiranMDM4LG.isSupportedDevice()) {
			return JiranMDM4LG.isProtectorAdminActive();
		}
		return devicePolicyManager.isAdminActive(adminComponent);
	}

	/**
	 * Requires both the stored app-block policy and the locked, admin-active state.
	 */
	public static boolean isAppBlockEnabled() {
		return isAppRestricted2(appBlockKey) && isLockedAndAdminActive();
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
			return appMap.get(packageName).getMaxSdk();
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
						if (type == appItem.getContentType()) {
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
		return getIntPreference(lockScreenCaptureKey);
	}

	public static String getKioskPackageName() {
		return prefs.getString(useKioskPackageNameKey, null);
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
			return (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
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
				resetAccessControlState();
			}
		}
		saveNfcInOutData(data);
		// Reports an access-control change when an update was left pending, when the saved
		// record's IN/OUT differs from the last reported value, or when the in-state flipped. The
		// pending flag is cleared only after that broadcast.
		if (isAccessStateUpdatePending() || !getNfcInOutData().getInOut().equals(getNfcInOutStatus()) || wasNfcInState != isNfcInState()) {
			saveNfcInOutStatus(getNfcInOutData().getInOut());
			getAppContext().sendBroadcast(buildServiceIntent(49).putExtra("startType", 104).putExtra("accessControlInoutType", "NFC"));
			if (isAccessStateUpdatePending()) {
				setAccessStateUpdatePending(false);
			}
		}
		// Sent for every recognised tag, whether or not the state changed.
		getAppContext().sendBroadcast(buildServiceIntent(49).putExtra("startType", 102));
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
		editor.putString(useKioskPackageNameKey, value);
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
		return getIntPreference(vpnModeKey);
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
		return getIntPreference(gpsModeKey);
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
		if (!isDeviceAdminLocked() && appList != null && appList.size() > 0) {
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
		editor.putBoolean(isUsingKioskPolicyKey, value);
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
				if (name.equals(appContentItem.getPackageName())) {
					if (type > 0) {
						if (type == appContentItem.getContentType()) {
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
					file.setName(cursor.getString(cursor.getColumnIndex("package_name")));
					file.setVersionCode(cursor.getInt(cursor.getColumnIndex("version_code")));
					file.setPath(cursor.getString(cursor.getColumnIndex("version_name")));
					file.setHash(cursor.getString(cursor.getColumnIndex("sha256")));
					file.setUrl(cursor.getString(cursor.getColumnIndex("date_of_hash_update")));
					file.setSize(cursor.getLong(cursor.getColumnIndex("inserted")));
					file.setSortOrder(cursor.getInt(cursor.getColumnIndex("app_type")));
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
		return getIntPreference(wifiModeKey);
	}

	public static int getCameraSetting() {
		return getIntPreference(cameraKey);
	}

	public static boolean isAdminActiveAlias() {
		return isUnlockAllowed();
	}

	/**
	 * Same pairing as isAppBlockEnabled, applied to the camera-block policy.
	 */
	public static boolean isCameraBlocked() {
		return isAppRestricted2(lockCameraKey) && isLockedAndAdminActive();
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
		if (value == getCameraAllowValue()) {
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
    private static final String TAG = "MK_MobileKeeper";

    private static String deviceAdminLockKey;
    public static String primaryCodeKey;
    public static String secondaryCodeKey;
    private static String statusFlagKey;
    private static String configKey;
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
    public static String bleBlockKey;
    private static String extraBlockKey;
    private static String adminFlagKey;
    private static String restartTrackingKey;
    private static String serialKey;
    private static String installTypeKey;
    private static String messageKey;
    public static String secondaryFlagKey;
    private static String secondaryFlagBitsKey;
    private static String labelKey;
    public static String deviceCodeKey;
    public static String appCodeKey;
    private static String storedIndexKey;
    private static String containerIdKey;
    private static String alertTitleKey;
    public static String serviceCodeKey;
    public static String controlCodeKey;
    private static String nameKey;
    public static String levelCodeKey;
    private static boolean readyFlag = false;
    private static String extractKey = null;
    private static String levelKey = null;
    private static String intCodeKey = null;
    private static String connectionKey = null;

    private interface WidevineIdCallback {
        void onResult(boolean success, String widevineId);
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
            duration = extractDigits(val);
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
            if (!refreshAppPolicyMap()) {
                return null;
            }
        }

        return appPolicyMap.get(packageName);
    }

    public static int getControlCode() {
        return getIntPreference(controlCodeKey);
    }

    public static int getBlockedAppCode() {
        return getIntPreference(blockedAppKey);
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

    public static boolean saveSimSerial(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(savedSimSerialKey, value);
        return editor.commit();
    }

    public static void setTestMode(boolean test) {
        isTrackingEnabled = test;
    }

    public static boolean matchesCameraBlockCode(int value) {
        synchronized (syncLock) {
            return setFlagBits(lockCameraKey, value);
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

        HashMap<String, ContentsAdapter.ManagedAppItem> appPolicyMap = getManagedAppMap();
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
        return getIntPreference(secondaryCodeKey);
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
            Gson jsonConverter = new Gson();
            jsonString = jsonConverter.toJson(data);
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
        editor.putString(gateInOutStatusKey, v);
        return editor.commit();
    }

    public static boolean checkLevelCode(int value) {
        // Unlike matchesSecondaryCode, an unchanged value returns false here and nothing is
        // written.
        if (value == getLevelCode())
            return false;

        getIntPreference(levelCodeKey);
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
        String json = prefs.getString(manualAccessControlInoutDataKey, null);
        // A missing or empty entry yields null instead of an object.
        if (TextUtils.isEmpty(json))
            return null;
        return new Gson().fromJson(json, ReportACInfoService.ManualInOutData.class);
    }
    public static String authFlagKey;
    private static String sendingStatusKey;
    private static String emergencyMessageKey;
    private static String emergencyCallNumberKey;
    public static String airplanePolicyKey;
    private static String appListKey;
    private static String clipboardKey;
    private static String isLockAndroidCameraKey;
    private static String browserBlockKey;
    private static String deviceIdKey3;
    private static String rootedFlagKey;
    private static String dataStateKey;
    private static String dataPolicyKey;
    private static String deviceIdKey2;
    public static String updateModeKey;
    public static String bluetoothSettingKey;
    public static String updateSecondModeKey;
    public static String settingsKey;
    private static String browserAllowKey;
    private static String accountKey;
    public static String voicePolicyKey;
    private static String adminKey;
    public static String wifiLimitKey;
    private static String apnAllowKey;
    private static String pushKeyDecryptionPrefKey = null;
    public static String notificationChannelId = null;
    private static String cachedString = null;
    private static boolean stateFlag = false;
    private static boolean enabledFlag = true;

    public static String getDeviceIdKeyValue() {
        return prefs.getString(deviceIdKey3, null);
    }

    public static String getAppVersion() {
        return appVersion;
    }

    /**
     * Returns 0 for an empty name or a package not in the managed map, so 0 also means unknown.
     */
    public static int getBlockedAppLimit(String pkgName) {
        if (TextUtils.isEmpty(pkgName))
            return 0;

        HashMap<String, ManagedAppItem> cachedEntries = getManagedAppMap();
        if (cachedEntries != null && cachedEntries.size() > 0) {
            if (cachedEntries.containsKey(pkgName)) {
                return cachedEntries.get(pkgName).getPackageFlags();
            }
        }

        return 0;
    }

    /**
     * Both the stored policy and isLockedAndAdminActive() must hold.
     */
    public static boolean isSafeModeBlocked() {
        return (isAppRestricted2(isLockSafeModeKey)
                && isLockedAndAdminActive());
    }

    public static boolean isDataEnabled() {
        return prefs.getBoolean(dataEnabledKey, false);
    }

    /**
     * Runs on its own thread. Cached state and Wi-Fi cleanup come first, then app deletion on
     * Samsung container or LG devices. LG devices are reset instead of being shown an uninstall
     * prompt.
     */
    public static void removeManagedApp() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JiranMDM.clearCachedAppState();
                JiranMDM.cleanUpWifiAndShareFiles();
                if (JiranMDM4Samsung.isContainerSupported() || JiranMDM4LG.isSupportedDevice())
                    JiranMDM.deleteDisabledApps();

                if (JiranMDM4LG.isSupportedDevice()) {
                    JiranMDM4LG.resetDevice();
                } else {
                    // The prompt and the admin removal are posted to currentHandler, which must be
                    // set before this runs. Android refuses to uninstall an active device admin,
                    // so the admin is removed here.
                    currentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
                            uninstallIntent.setData(Uri.fromParts("package", getAppContext().getPackageName(), null));
                            uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getAppContext().startActivity(uninstallIntent);
                            removeDeviceAdmin(true, false);
                        }
                    });
                }
            }
        }).start();
    }

    public static boolean saveScreenFlag(boolean flag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(dataPolicyKey, flag);
        return editor.commit();
    }

    /**
     * An unchanged value returns false without writing, the same result as a failed commit. The
     * comparison is against the stored, already masked value.
     */
    public static boolean setWifiLimit(int value) {
        if (value == getIntPreference(wifiLimitKey))
            return false;

        synchronized (syncLock) {
            return saveIntPreference(wifiLimitKey, value);
        }
    }

    public static boolean saveDataEnabled(boolean enable) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(dataEnabledKey, enable);
        return editor.commit();
    }

    /**
     * Synchronized because every caller shares one static SparseArray that is cleared and refilled
     * here. Each query result goes under its own key, and a null result leaves that key absent.
     * Keys are appended in ascending order, which SparseArray.append handles without a search.
     * Returns true when at least one list was stored.
     */
    public static synchronized boolean reloadRuleLists() {
        if (classifiedRuleLists == null)
            classifiedRuleLists = new SparseArray<>();
        else
            classifiedRuleLists.clear();

        List<? super TypedContentItem> rulesList = queryAppRestrictions("dist_type = 4", null, null);
        if (rulesList != null)
            classifiedRuleLists.append(256, rulesList);

        rulesList = queryUrlContents("dist_type = 4", null, null);
        if (rulesList != null)
            classifiedRuleLists.append(512, rulesList);

        rulesList = queryWifiContents("dist_type = 4", null, null);
        if (rulesList != null)
            classifiedRuleLists.append(1024, rulesList);

        rulesList = queryNetworkRules("dist_type = 4", null, null);
        if (rulesList != null)
            classifiedRuleLists.append(2048, rulesList);

        return (classifiedRuleLists != null && classifiedRuleLists.size() > 0);
    }

    /**
     * Runs under syncLock, the lock the limit setters take for their writes.
     */
    public static boolean isWifiRuleBlocked(int ruleId) {
        synchronized (syncLock) {
            return setFlagBits(isLockSafeModeKey, ruleId);
        }
    }

    /**
     * Deletes rows whose package_name equals item.getPath() and whose app_type equals
     * item.getRetryCount() as text. A null item, an empty path or a count of 0 or less returns
     * false without querying. Returns true only when a row was deleted.
     */
    public static boolean deleteDisabledAppData(ContentsManagementService.DownloadInfo item) {
        if (item == null) {
            Log.e("MK_MobileKeeper", "deleteDisabledAppData failed : data is null");
            return false;
        } else if (TextUtils.isEmpty(item.getPath())) {
            Log.e("MK_MobileKeeper", "deleteDisabledAppData failed : PackageName is empty");
            return false;
        } else if (item.getRetryCount() <= 0) {
            Log.e("MK_MobileKeeper", "deleteDisabledAppData failed : ContentsType is empty");
            return false;
        }

        int deletedRows = JiranMDM.getAppContext().getContentResolver()
                .delete(
                        ContentsManagementService.DisabledAppsTable.CONTENT_URI,
                        "package_name = ? AND app_type = ?",
                        new String[]{
                                item.getPath(),
                                Integer.toString(item.getRetryCount())}
                );

        if (deletedRows > 0) {
            Log.d("MK_MobileKeeper", "deleteDisabledAppData (" + item.getPath() + "/" + item.getRetryCount() + ") Update success");
            return true;
        } else {
            Log.e("MK_MobileKeeper", "deleteDisabledAppData (" + item.getPath() + "/" + item.getRetryCount() + ") Update Failed");
            return false;
        }
    }

    public static int getWifiLimit() {
        return getIntPreference(locationPolicyKey);
    }

    public static String getSomeStoredKey() {
        return prefs.getString(locationAccessControlInoutDataKey, null);
    }

    public static boolean isRooted() {
        return prefs.getBoolean(rootedFlagKey, false);
    }

    public static int getCameraLimit() {
        return getIntPreference(bluetoothSettingKey);
    }

    public static boolean isGooglePlayServicesAvailable() {
        return (com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getAppContext()) == ConnectionResult.SUCCESS);
    }

    /**
     * On Android 10 and later, without owner rights or a supported vendor SDK, screen capture is
     * never reported as blocked.
     */
    public static boolean isScreenCaptureBlocked() {
        if (!JiranMDM4DOPO.isDeviceOwner() && !JiranMDM4DOPO.isProfileOwner() &&
                Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT &&
                !JiranMDM4Samsung.isContainerSupported() &&
                !JiranMDM4LG.isSupportedDevice())
            return false;

        // On a rooted device lacking usage-stats access, outside a profile owner, the lock/admin
        // state decides alone, whatever the stored policy.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT &&
                !JiranMDM4DOPO.isProfileOwner() &&
                !UsageStatsActivationInformView.hasUsageStatsPermission() &&
                isRooted()) {
            return isLockedAndAdminActive();
        } else {
            return (isAppRestricted2(lockScreenCaptureKey)
                    && isLockedAndAdminActive());
        }
    }

    /**
     * isInteractive exists from API 20; older releases fall back to PowerManager.isScreenOn.
     */
    public static boolean isScreenOn() {
        if (Build.VERSION_CODES.KITKAT_WATCH <= Build.VERSION.SDK_INT)
            return isDeviceInteractive();
        else
            return powerManager.isScreenOn();
    }

    /**
     * Only entries whose isRequiresNetwork() is true are removed. getApplicationInfo serves as an
     * installed check: a missing package throws NameNotFoundException, is logged, and the loop
     * goes on. Samsung comes before LG and LG before device owner; with none of them nothing is
     * removed.
     */
    private static void deleteDisabledApps() {
        final ArrayList<ManagedAppItem> enabledApps = JiranMDM.getActiveManagedApps();

        PackageManager pm = getAppContext().getPackageManager();
        for (ManagedAppItem deactivatedApp : enabledApps) {
            if (!deactivatedApp.isRequiresNetwork())
                continue;

            try {
                String packageName = deactivatedApp.getPackageName();
                pm.getApplicationInfo(packageName, 0);
                boolean success = false;
                if (JiranMDM4Samsung.isContainerSupported()) {
                    success = JiranMDM4Samsung.uninstallApp(deactivatedApp.getPackageName(), false);
                } else if (JiranMDM4LG.isSupportedDevice()) {
                    // LG SDK 5.2 and later use removeApplication, older ones uninstallPackage.
                    if (JiranMDM4LG.MIN_VERSION_5_2 <= JiranMDM4LG.getSdkVersion())
                        success = JiranMDM4LG.uninstallPackage2(deactivatedApp.getPackageName());
                    else
                        success = JiranMDM4LG.uninstallPackage(deactivatedApp.getPackageName());
                } else if (JiranMDM4DOPO.isDeviceOwner()) {
                    // Device-owner uninstall is only attempted from Android 6.0.
                    if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT)
                        success = JiranMDM4DOPO.uninstallApplication(deactivatedApp.getPackageName());
                }

                if (success)
                    Log.d("MK_MobileKeeper", "\"" + deactivatedApp.getPackageName() + "\" has been deleted");
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("MK_MobileKeeper", "\"" + deactivatedApp.getPackageName() + "\" is not found");
            }
        }

    }

    public static boolean saveScreenPolicy(boolean screenOn) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(hasTheUsageStatsSettingBeenSetKey, screenOn);
        return editor.commit();
    }

    /**
     * Unlike setWifiLimit, an unchanged value returns true.
     */
    public static boolean setScreenLimit(int value) {
        if (value == getScreenLimit())
            return true;

        synchronized (syncLock) {
            return saveIntPreference(appBlockKey, value);
        }
    }

    /**
     * Values outside 0..15 do not survive a round trip: 19 (0x13) is saved as 3 and read back as
     * 3.
     */
    public static boolean saveIntPreference(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();

        // Only the lower four bits are stored
        value = value & 0xF;
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * From Android 12 a PendingIntent must state its mutability, so FLAG_MUTABLE is added there.
     * Request code 0 with FLAG_UPDATE_CURRENT means calls with equal intents share one
     * PendingIntent, and the latest call replaces its extras.
     */
    public static void showFullScreenNotification(int messageId, String message, String channelId, Intent intent, boolean ongoing) {
        NotificationManager notificationManager = (NotificationManager)
                getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) {
            return;
        }

        Notification.Builder builder;
        // channelId is used as given. Unlike showNotification, there is no fallback for an empty
        // id.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            builder = new Notification.Builder(getAppContext(), channelId);
        } else {
            builder = new Notification.Builder(getAppContext());
        }

        int flags;
        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT)
            flags = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        else
            flags = PendingIntent.FLAG_UPDATE_CURRENT;

        PendingIntent pendingIntent = PendingIntent.getActivity(getAppContext(), 0, intent, flags);

        builder.setFullScreenIntent(pendingIntent, true);

        builder.setContentTitle(getAppContext().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .setSmallIcon(R.drawable.ic_stat_device_blocking)
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setContentText(message)
                .setTicker(message);

        notificationManager.notify(messageId, builder.build());
    }

    public static boolean isBluetoothRuleBlocked(int ruleId) {
        synchronized (syncLock) {
            return setFlagBits(lockScreenCaptureKey, ruleId);
        }
    }

    /**
     * The broadcast goes out only after the telephony call succeeded, since && skips it otherwise.
     */
    public static boolean endCallIfNeeded() {
        Log.d("MK_MobileKeeper", "==== End Call =====");
        return ((endCallViaTelephony() && endLgVideoCall()));
    }

    /**
     * Returns -1 when READ_PHONE_STATE is not granted, which is distinct from the TelephonyManager
     * states 0 to 2. The exception is only printed, never thrown.
     */
    public static int getCurrentCallState() {
        int state = TelephonyManager.CALL_STATE_IDLE;
        TelephonyManager manager = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);

        if (ContextCompat.checkSelfPermission(getAppContext(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            SecurityException e = new SecurityException(
                    "getCurrentCallState: Permission denied, need android.permission.READ_PHONE_STATE");
            e.printStackTrace();

            return -1; //Call state unknown
        }

        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT)
            state = manager.getCallStateForSubscription();
        else
            state = manager.getCallState();

        return state;
    }

    public static String getStoredMeetPushValue() {
        return prefs.getString(mdmDeleteReportPolicyKey, null);
    }

    public static String getStoredAccountKey() {
        return prefs.getString(accountKey, null);
    }

    /**
     * Reloads lazily when nothing is cached. Null means the reload found no list, so callers must
     * check for it.
     */
    public static SparseArray<List<? super TypedContentItem>> getClassifiedRuleLists() {
        if (classifiedRuleLists == null || classifiedRuleLists.size() <= 0) {
            if (!reloadRuleLists()) {
                return null;
            }
        }
        return classifiedRuleLists;
    }

    /**
     * WifiConfiguration.SSID holds UTF-8 names inside double quotes, so "Office" is compared as
     * "\"Office\"". Returns -1 for an empty name, a missing location permission, no saved
     * networks, or no match.
     */
    @SuppressLint("WifiManagerLeak")
    public static int findWifiNetworkId(String ssid) {
        if (TextUtils.isEmpty(ssid))
            return -1;
        else {
            if (!ssid.startsWith("\""))
                ssid = "\"" + ssid;
            if (!ssid.endsWith("\""))
                ssid += "\"";
        }

        WifiManager wifi = (WifiManager) JiranMDM.appContext.getSystemService(Context.WIFI_SERVICE);
        if (ContextCompat.checkSelfPermission(getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return -1;
        }
        ArrayList<WifiConfiguration> configs = (ArrayList<WifiConfiguration>) wifi.getConfiguredNetworks();
        if (configs == null || configs.size() <= 0)
            return -1;

        for (WifiConfiguration config : configs) {
            if (config == null || config.SSID == null)
                continue;
            else if (config.SSID.equals(ssid))
                return config.networkId;
        }

        return -1;
    }

    /**
     * Returns the result of isAnyPackageBlocked2, so true means a package was judged blocked. Only
     * a cached entry with keyword "AGENT" limits the check to this package. Otherwise, including
     * for an empty name, every running app is checked.
     */
    public static boolean isPackageAllowed(String packageName) {
        List<String> packages = new ArrayList<>();
        ManagedAppItem managedAppItem = null;
        if (!TextUtils.isEmpty(packageName))
            managedAppItem = JiranMDM.getCachedEntry(packageName);

        if (managedAppItem != null && "AGENT".equals(managedAppItem.getKeyword()))
            packages.add(packageName);
        else
            packages = MDMSupportService.getRunningAppList();

        return isAnyPackageBlocked2(packages);
    }

    /**
     * Same lookup as getBlockedAppLimit but returns the installed count. Here too, 0 covers empty
     * and unknown names.
     */
    public static int getBlockedAppValue(String pkgName) {
        if (TextUtils.isEmpty(pkgName))
            return 0;

        HashMap<String, ManagedAppItem> cachedEntries = getManagedAppMap();
        if (cachedEntries != null && cachedEntries.size() > 0) {
            if (cachedEntries.containsKey(pkgName)) {
                return cachedEntries.get(pkgName).getInstalledCount();
            }
        }

        return 0;
    }

    public static boolean removeRuleByName(List<AppContentItem> items, String packageName) {
        return removeMatchingRules(items, packageName, 0);
    }

    /**
     * getApInOutList() must not return null. An empty list leaves an empty, non-null map and
     * returns false. Otherwise the map is replaced by a new one, and entries sharing a BSSID keep
     * only the last.
     */
    public static synchronized boolean refreshApInOutMap() {
        ArrayList<ApInOutData> apInOuts = getApInOutList();
        if (apInOuts.size() <= 0) {
            if (apInOutByBssid != null)
                apInOutByBssid.clear();
            else
                apInOutByBssid = new HashMap<>();

            return false;
        }

        if (apInOutByBssid != null)
            apInOutByBssid = null;

        apInOutByBssid = new HashMap<String, ApInOutData>();
        for (ApInOutData apInOut : apInOuts) {
            String bssid = apInOut.getBssid();
            apInOutByBssid.put(bssid, apInOut);
        }

        return (apInOutByBssid != null && apInOutByBssid.size() > 0);
    }

    public static boolean setCameraLimit(int value) {
        if (value == getIntPreference(bluetoothSettingKey))
            return false;

        synchronized (syncLock) {
            return saveIntPreference(bluetoothSettingKey, value);
        }
    }

    public static boolean saveUserLimit(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(lockCameraKey, value);
        return editor.commit();
    }

    /**
     * On Android 8.0 and later an empty channel falls back to getDefaultNotificationChannelId(). An
     * empty title falls back to the app name, and a null intent leaves the notification without a
     * tap action.
     */
    public static void showNotification(
            int notificationId, String channelId,
            String title, String message, PendingIntent intent,
            int iconResourceId, boolean ongoing
    ) {
        NotificationManager notificationManager = (NotificationManager)
                getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) {
            return;
        }

        Notification.Builder builder;
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            if (TextUtils.isEmpty(channelId))
                channelId = getDefaultNotificationChannelId();
            builder = new Notification.Builder(getAppContext(), channelId);
        } else {
            builder = new Notification.Builder(getAppContext());
        }

        if (TextUtils.isEmpty(title))
            title = getAppContext().getString(R.string.app_name);
        builder.setContentTitle(title);

        if (intent != null)
            builder.setContentIntent(intent);

        try {
            // Loading the drawable throws when the icon resource does not exist
            if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT)
                getAppContext().getResources().getDrawable(iconResourceId, getAppContext().getTheme());
            else
                getAppContext().getResources().getDrawable(iconResourceId);

            builder.setSmallIcon(iconResourceId);
        } catch (Resources.NotFoundException e) {
            builder.setSmallIcon(R.drawable.ic_stat_no_device_blocking);
        }

        builder.setOngoing(ongoing)
                .setContentText(message)
                .setTicker(message);

        notificationManager.notify(notificationId, builder.build());
    }

    public static boolean isVoiceRuleBlocked(int ruleId) {
        synchronized (syncLock) {
            return setFlagBits(voicePolicyKey, ruleId);
        }
    }

    /**
     * Reaches the hidden getITelephony method by reflection. Any of the listed failures is printed
     * and yields false.
     */
    private static boolean endCallViaTelephony() {
        TelephonyManager tm = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            ITelephony telephonyService = (ITelephony) m.invoke(tm); // Get the internal ITelephony object
            ITelephony.class.getMethod("endCall").invoke(telephonyService); // Ends call by com.android.internal.telephony.ITelephony interface
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Each value is "true" or "false", the negation of the block check beside it; only
     * useBluetoothEnforce is not negated. A profile owner gets the container keys alone, and other
     * modes get the device keys. Both sets sit under the single key "DeviceRestriction".
     */
    public static HashMap<String, HashMap<String, String>> getDeviceRestrictionMap() {
        HashMap<String, HashMap<String, String>> cachedItem = new HashMap<>();
        HashMap<String, String> cachedPolicies = new HashMap<>();

        if (JiranMDM4DOPO.isProfileOwner()) {
            cachedPolicies.put("allowCamera4Container", Boolean.toString(!isCameraBlocked()));
            cachedPolicies.put("allowScreenCapture4Container", Boolean.toString(!isScreenCaptureBlocked()));
            cachedPolicies.put("allowBluetoothSharing4Container", Boolean.toString(!isBluetoothBlocked()));
            cachedPolicies.put("allowCrossProfileCopyPaste4Container", Boolean.toString(!isCrossProfileRestricted()));
            cachedPolicies.put("allowInstallApps4Container", Boolean.toString(!isAppInstallRestricted()));
            cachedPolicies.put("allowInstallUnknownResource4Container", Boolean.toString(!isUnknownSourceBlocked()));
            cachedPolicies.put("allowShareLocation4Container", Boolean.toString(!isGpsPolicyActive()));
            cachedPolicies.put("allowUninstallApps4Container", Boolean.toString(!isAppUninstallRestricted()));
            cachedPolicies.put("allowVoiceRecord4Container", Boolean.toString(!isRecordingBlocked()));
        } else {
            cachedPolicies.put("allow3GData", Boolean.toString(!isMobileDataRestricted()));
            cachedPolicies.put("allowBluetooth", Boolean.toString(!isBluetoothBlocked()));
            cachedPolicies.put("allowCamera", Boolean.toString(!isCameraBlocked()));
            cachedPolicies.put("allowChangeUSIM", Boolean.toString(!isChangeUsimBlocked()));
            cachedPolicies.put("allowExtendMemory", Boolean.toString(!isSdCardRestricted()));
            cachedPolicies.put("allowHotspot", Boolean.toString(!isHotspotRestricted()));
            cachedPolicies.put("allowNFC", Boolean.toString(!isNfcRestricted()));
            cachedPolicies.put("allowScreenShot", Boolean.toString(!isScreenCaptureBlocked()));
            cachedPolicies.put("allowSelfRemoveMK", Boolean.toString(!isSelfRemoveBlocked()));
            cachedPolicies.put("allowUnknownResourceInstall", Boolean.toString(!isUnknownSourceBlocked()));
            cachedPolicies.put("allowUseUSBDebugging", Boolean.toString(!isUsbDebuggingBlocked()));
            cachedPolicies.put("allowUseUSBMTP", Boolean.toString(!isMtpRestricted()));
            cachedPolicies.put("allowUseUSBOTG", Boolean.toString(!isUsbOtgBlocked()));
            cachedPolicies.put("allowUseUSBStorage", Boolean.toString(!isUsbStorageBlocked()));
            cachedPolicies.put("allowVoiceRecord", Boolean.toString(!isRecordingBlocked()));
            cachedPolicies.put("allowWiFi", Boolean.toString(!isWifiBlocked()));
            cachedPolicies.put("allowWiFiDirect", Boolean.toString(!isWifiDirectBlocked()));
            cachedPolicies.put("allowFactoryReset", Boolean.toString(!isFactoryResetRestricted()));
            cachedPolicies.put("allowSafari", Boolean.toString(!isDeviceLockAllowed()));
            cachedPolicies.put("allowOSUpdate", Boolean.toString(!isOsUpdateBlocked()));
            cachedPolicies.put("ratingApps", Boolean.toString(!isBlockedOnDevice()));
            cachedPolicies.put("allowUserApp", Boolean.toString(!isUserAppBlocked()));
            cachedPolicies.put("allowAppInstallation", Boolean.toString(!isAppStoreRestricted()));
            cachedPolicies.put("allowAppRemoval", Boolean.toString(!isAppUninstallRestricted()));
            cachedPolicies.put("allowAndroidAppInstallation", Boolean.toString(!isAppInstallRestricted()));
            cachedPolicies.put("allowSetting", Boolean.toString(!isSettingsRestricted()));
            cachedPolicies.put("allowGPS", Boolean.toString(!isGpsPolicyActive()));
            cachedPolicies.put("allowAirplane", Boolean.toString(!isAirplaneModeRestricted()));
            cachedPolicies.put("allowGoogleBackup", Boolean.toString(!isBackupRestricted()));
            cachedPolicies.put("allowDateTimeChange", Boolean.toString(!isDateTimeRestricted()));
            cachedPolicies.put("allowAccountAdd", Boolean.toString(!isAccountRestricted()));
            cachedPolicies.put("allowClipboard", Boolean.toString(!isClipboardRestricted()));
            cachedPolicies.put("allowSafeMode", Boolean.toString(!isSafeModeBlocked()));
            cachedPolicies.put("allowMultipleUsers", Boolean.toString(!isMultipleUsersBlocked()));
            cachedPolicies.put("allowSystemApp", Boolean.toString(!isSystemAppBlocked()));
            cachedPolicies.put("allowURL", Boolean.toString(!isUrlBlocked()));
            cachedPolicies.put("allowIncomingCall", Boolean.toString(!isIncomingCallBlocked()));
            cachedPolicies.put("allowOutgoingCall", Boolean.toString(!isOutgoingCallBlocked()));
            cachedPolicies.put("useBluetoothEnforce", Boolean.toString(isBluetoothEnforceUsed()));
        }

        cachedItem.put("DeviceRestriction", cachedPolicies);

        return cachedItem;
    }

    public static String getStoredPerfKey() {
        return prefs.getString("perf_meet_push_key_value", null);
    }

    public static String getStoredUserKey() {
        return prefs.getString(browserAllowKey, null);
    }

    /**
     * Returns the first blocked-app entry with this package name. Returns null for an empty name
     * or no match.
     */
    public static AppContentItem findRuleByName(String ruleName) {
        if (TextUtils.isEmpty(ruleName))
            return null;

        for (AppContentItem item : getContentsAppList()) {
            if (ruleName.equals(item.getPackageName()))
                return item;
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public static boolean isDeviceInteractive() {
        return powerManager.isInteractive();
    }

    /**
     * Returns true as soon as one package counts as blocked. A package counts when its stored
     * value is negative, or when it is 0 while screen capture is blocked. Packages missing from
     * the managed map read as 0.
     */
    public static boolean isAnyPackageBlocked2(List<String> pkgs) {
        final int buildSdk = Build.VERSION.SDK_INT;
        // On Android 10 and later, without device or profile owner rights or a supported vendor
        // SDK, nothing is reported as blocked.
        if (Build.VERSION_CODES.Q <= buildSdk) {
            if (!JiranMDM4DOPO.isProfileOwner() && !JiranMDM4DOPO.isDeviceOwner() &&
                    !JiranMDM4Samsung.isContainerSupported() &&
                    !JiranMDM4LG.isSupportedDevice()) {
                return false;
            }
        }

        // On a rooted device lacking usage-stats access, outside a profile owner, the per-package
        // check is skipped and the lock/admin state decides.
        if (Build.VERSION_CODES.LOLLIPOP <= buildSdk &&
                !JiranMDM4DOPO.isProfileOwner() &&
                !UsageStatsActivationInformView.hasUsageStatsPermission() &&
                isRooted()) {
            return isLockedAndAdminActive();
        } else {
            boolean screenCaptureBlocked = isScreenCaptureBlocked();
            // With isDeviceAdminLocked() true, or a null or empty list, no package is checked and the
            // screen-capture result alone decides.
            if (!isDeviceAdminLocked() && pkgs != null && pkgs.size() > 0) {
                for (String targetPackageName : pkgs) {
                    boolean isKnoxManaged = false;

                    // For this package the check also looks at the entry just below the top of
                    // cacheStack, which needs at least two entries. A negative value there marks
                    // it as blocked too.
                    if ("com.samsung.android.service.aircommand".equals(targetPackageName)
                            && cacheStack != null && 1 < cacheStack.size()) {
                        String tempPackageName = getCachedEntry(cacheStack.size() - 2);
                        if (getBlockedAppValue(tempPackageName) < 0)
                            isKnoxManaged = true;
                    }

                    int value = getBlockedAppValue(targetPackageName);
                    if (!isKnoxManaged && value >= 0 && (value != 0 || !screenCaptureBlocked))
                        continue;
                    else
                        return true;
                }

                return false;
            }

            return screenCaptureBlocked;
        }
    }

    public static boolean isStoredFlagSet() {
        return prefs.getBoolean(sendingStatusKey, false);
    }

    /**
     * Removes every item whose package name equals ruleName. With ruleType above 0 only items
     * whose content type also matches are removed; with 0 or less the type is ignored. For [A/1,
     * A/2, B] with "A" and type 2, only A/2 goes and true is returned. A null list or an empty
     * name returns false without touching the list. The list is changed in place, so it must be
     * modifiable.
     */
    public static boolean removeMatchingRules(List<AppContentItem> items, String ruleName, int ruleType) {
        if (items == null || TextUtils.isEmpty(ruleName))
            return false;

        boolean itemRemoved = false;
        // Advance the index only when the item stays. A removal shifts the next item into slot i,
        // so stepping on would skip it.
        for (int i = 0; i < items.size(); ) {
            TypedContentItem item = items.get(i);
            if (ruleName.equals(item.getPackageName())) {
                if (ruleType > 0) {
                    if (ruleType != item.getContentType()) {
                        i++;
                        continue;
                    }
                    items.remove(i);
                } else {
                    items.remove(i);
                }

                itemRemoved = true;
            } else {
                i++;
            }
        }

        return itemRemoved;
    }
    public static String featureFlagsKey;
    public static String groupIdKey;
    public static String restrictionFlagsKey;
    private static String enrollmentFlagKey;
    private static String licenseKey;
    private static String modelNameKey;
    private static String installTimeKey;
    private static String lastSyncKey;
    private static String retryCountKey;
    public static String screenPolicyKey;
    private static String tempPasswordKey;
    private static String legacyFlagKey;
    private static String configHashKey;
    private static String lastUpdateTimeKey;
    private static String syncIntervalKey;
    private static String appVersionKey;
    private static String selectedIndexKey;
    private static String accountIdKey;
    public static String securityPolicyKey;
    public static String permissionFlagsKey;
    private static String adminPasswordKey;
    public static String accessPolicyKey;
    public static String policyStateKey;
    public static String serialNumberKey;
    public static String policyLevelKey;
    private static String loginTokenKey;
    public static String policyModeKey;
    public static String policyOptionKey;
    public static String agentPolicyKey;
    private static String firstRunFlagKey;
    public static String deviceLockPolicyKey;
    private static String userAccountKey;
    private static String userPasswordKey;
    public static String tokenKey;
    private static HashMap<String, ArrayList<ContentsAdapter.ContentFile>> contentFileMap = null;
    private static String cachedDeviceId = null;
    private static String cachedModel = null;
    private static String cachedVersion = null;
    private static String cachedServerUrl = null;
    private static String cachedAgentName = null;
    private static String cachedLockMessage = null;
    private static String pendingMessage = null;

    /** Groups the content files by their key. */
    public static synchronized boolean refreshContentFileMap() {
        List<ContentsAdapter.ContentFile> list = getAppInfoList();
        int size = list.size();
        boolean result = false;
        // With no content files the map is emptied or created but never left null, and the method
        // returns false.
        if (size <= 0) {
            HashMap<String, ArrayList<ContentsAdapter.ContentFile>> map = contentFileMap;
            if (map != null) {
                map.clear();
            } else {
                contentFileMap = new HashMap<>();
            }
            return false;
        }
        // A fresh map replaces the old one, so a caller still holding the previous map keeps its
        // old contents instead of seeing a half-built map.
        if (contentFileMap != null) {
            contentFileMap = null;
        }
        contentFileMap = new HashMap<>();
        // Files sharing a key go into one list in the order getContentFiles returned them. For
        // example, keys A, B, A give A to [first, third] and B to [second].
        for (ContentsAdapter.ContentFile file : list) {
            if (contentFileMap.containsKey(file.getName())) {
                contentFileMap.get(file.getName()).add(file);
                continue;
            }
            ArrayList<ContentsAdapter.ContentFile> files = new ArrayList<>();
            files.add(file);
            contentFileMap.put(file.getName(), files);
        }
        HashMap<String, ArrayList<ContentsAdapter.ContentFile>> map = contentFileMap;
        // True only when at least one group was built.
        return map != null && map.size() > 0 ? true : result;
    }

    public static boolean setPolicyState(int value) {
        // An unchanged value returns false without writing. The comparison runs before syncLock is
        // taken.
        if (value == getIntPreference(policyStateKey)) {
            return false;
        }
        synchronized (syncLock) {
            return saveIntPreference(policyStateKey, value);
        }
    }

    public static boolean setUserAccount(String account) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(userAccountKey, account);
        return editor.commit();
    }

    public static void showToast(String message) {
        getAppContext().sendBroadcast(buildServiceIntent(90).putExtra("startType", 101).putExtra("toastMessage", message));
    }

    /**
     * The new bits are merged into the stored restriction flags under syncLock.
     */
    public static boolean addRestrictionFlags(int flags) {
        synchronized (syncLock) {
            return setFlagBits(restrictionFlagsKey, flags);
        }
    }

    private static boolean endLgVideoCall() {
        getAppContext().sendBroadcast(new Intent("com.lge.vt.action.NOTIFICATION_CALL_END"));
        return true;
    }

    public static int getCurrentFailedPasswordAttempts() {
        boolean active = isDeviceAdminActive();
        // -1 is returned when the admin is inactive and also when a Samsung or LG path is
        // available. Only the plain DevicePolicyManager path reports a real count.
        int attempts = -1;
        if (!active) {
            Log.w("MK_MobileKeeper", "getCurrentFailedPasswordAttempts failed : DeviceAdmin is *NOT* active");
            return -1;
        }
        return !JiranMDM4Samsung.isContainerSupported() && !JiranMDM4LG.isSupportedDevice() && isDeviceAdminActive()
                ? devicePolicyManager.getCurrentFailedPasswordAttempts() : attempts;
    }

    public static int getSelectedIndex() {
        return prefs.getInt(selectedIndexKey, -1);
    }

    public static String getLoginToken() {
        return prefs.getString(loginTokenKey, null);
    }

    public static List<ContentsAdapter.AppContentItem> getActionItems() {
        SparseArray array = getClassifiedRuleLists();
        // Action items are stored in the typed lists at index 256.
        if (array != null && array.get(256) != null) {
            return (List) array.get(256);
        }
        // The fallback list is fixed-size, so callers cannot add to it.
        return Arrays.asList(new ContentsAdapter.AppContentItem[0]);
    }

    public static boolean isScreenLocked() {
        // isKeyguardLocked needs API 16. Older releases fall back to
        // inKeyguardRestrictedInputMode.
        return Build.VERSION.SDK_INT >= 16 ? isKeyguardLocked() : getKeyguardManager().inKeyguardRestrictedInputMode();
    }

    public static boolean isAgentPolicyEnabled() {
        return isAppRestricted2(agentPolicyKey) && isLockedAndAdminActive();
    }

    public static boolean isServiceRunning(Class<?> serviceClass) {
        boolean running = false;
        // Every running service is scanned. The result is true if any entry has the same class
        // name.
        for (ActivityManager.RunningServiceInfo info : ((ActivityManager) getAppContext().getSystemService("activity"))
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                running = true;
            }
        }
        return running;
    }

    /** Removes the Wi-Fi configurations and shared files that were installed as managed contents. */
    @SuppressLint("WifiManagerLeak")
    public static void removeManagedContents() {
        HashMap<String, ContentsAdapter.ManagedAppItem> map = getManagedAppMap();
        if (map != null && map.size() > 0) {
            for (String key : map.keySet()) {
                ContentsAdapter.ManagedAppItem item = map.get(key);
                // Only items marked for removal and in state 1 are touched.
                if (!item.isRequiresNetwork() || item.getCategory() != 1) {
                    continue;
                }
                // Contents type 64 is a Wi-Fi configuration, found by its name. A network id of 0
                // or below means nothing is removed.
                if (item.getContentType() == 64) {
                    int networkId = findWifiNetworkId(item.getLabel());
                    if (networkId > 0) {
                        if (((WifiManager) appContext.getSystemService("wifi")).removeNetwork(networkId)) {
                            DebugLog.info("MK_MobileKeeper",
                                    "Remove Wi-Fi configuration success : " + item.getLabel() + "/" + networkId);
                            continue;
                        }
                        DebugLog.error("MK_MobileKeeper",
                                "Remove Wi-Fi configuration failed : " + item.getLabel() + "/" + networkId);
                    }
                    continue;
                }
                // Only contents type 16 goes on to file removal. Every other type is skipped.
                if (item.getContentType() == 128 || item.getContentType() != 16) {
                    continue;
                }
                boolean deleted = false;
                // Shared files are expected in the public Downloads directory under the item's
                // file name.
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        item.getFileName());
                // Without write permission the item is skipped, and the loop continues with the
                // next one.
                if (getAppContext().getPackageManager()
                        .checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getAppContext().getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    new SecurityException("Permission denied, need android.permission.WRITE_EXTERNAL_STORAGE")
                            .printStackTrace();
                    continue;
                }
                // A file that does not exist is logged as a failed removal.
                if (file.exists()) {
                    deleted = file.delete();
                }
                if (deleted) {
                    DebugLog.info("MK_MobileKeeper",
                            "Remove Share file success : " + file.getAbsolutePath());
                    continue;
                }
                DebugLog.error("MK_MobileKeeper",
                        "Remove Share file failed : " + file.getAbsolutePath());
            }
        }
    }

    /** Rebuilds the managed app map keyed by package name. */
    public static synchronized boolean refreshAppPolicyMap() {
        // The content file map is rebuilt first, while the class lock is held. The lock is
        // reentrant, so the nested synchronized call does not block.
        refreshContentFileMap();
        List<ContentsAdapter.ManagedAppItem> list = loadContentApps();
        int size = list.size();
        boolean result = false;
        // With no managed apps the map is emptied or created but never left null, and the method
        // returns false.
        if (size <= 0) {
            HashMap<String, ContentsAdapter.ManagedAppItem> map = appPolicyMap;
            if (map != null) {
                map.clear();
            } else {
                appPolicyMap = new HashMap<>();
            }
            return false;
        }
        if (appPolicyMap != null) {
            appPolicyMap = null;
        }
        appPolicyMap = new HashMap<>();
        Iterator<ContentsAdapter.ManagedAppItem> iterator = list.iterator();
        // Items are keyed by package name. A later item with the same package replaces an earlier
        // one.
        while (iterator.hasNext()) {
            ContentsAdapter.ManagedAppItem item = iterator.next();
            String packageName = item.getPackageName();
            ((HashMap) appPolicyMap).put(packageName, item);
        }
        HashMap<String, ContentsAdapter.ManagedAppItem> map = appPolicyMap;
        return map != null && map.size() > 0 ? true : result;
    }

    public static boolean setPolicyLevel(int value) {
        if (value == getIntPreference(policyLevelKey)) {
            return false;
        }
        synchronized (syncLock) {
            return saveIntPreference(policyLevelKey, value);
        }
    }

    public static boolean setLastReportTime(long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(lastReportTimeKey, time);
        return editor.commit();
    }

    public static void sendRefreshRequest() {
        getAppContext().sendBroadcast(buildServiceIntent(49).putExtra("startType", 103));
    }

    public static boolean addPermissionFlags(int flags) {
        synchronized (syncLock) {
            return setFlagBits(permissionFlagsKey, flags);
        }
    }

    public static void factoryReset(boolean wipeExternal, boolean wipeProtection) {
        if (!isDeviceAdminActive()) {
            Log.w("MK_MobileKeeper", "factoryReset failed : DeviceAdmin is *NOT* active");
            return;
        }
        // The LG path is used only when this app is not the profile owner. Otherwise, releases
        // above API 8 take the wipeData helper that passes both options.
        if (JiranMDM4LG.isSupportedDevice() && !JiranMDM4DOPO.isProfileOwner()) {
            JiranMDM4LG.resetDevice();
        } else if (Build.VERSION.SDK_INT > 8) {
            wipeDevice(wipeExternal, wipeProtection);
        } else {
            // The oldest releases wipe with no extra flags, so both options are ignored.
            devicePolicyManager.wipeData(0);
        }
    }

    public static String getHomePackageName() {
        PackageManager packageManager = getAppContext().getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        return packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
    }

    private static final int FOREGROUND_START_NOTIFICATION_ID = 117;

    // A service that ServiceLauncher started with startForegroundService has to call startForeground
    // before it hands its intent on with startService; the notification is dropped again at once.
    public static void startForeground(android.app.Service service) {
        if (Build.VERSION_CODES.O > Build.VERSION.SDK_INT)
            return;
        service.startForeground(FOREGROUND_START_NOTIFICATION_ID, new Notification.Builder(service, getDefaultNotificationChannelId())
                .setSmallIcon(R.drawable.ic_stat_device_blocking)
                .setContentTitle(service.getString(R.string.app_name)).build());
        service.stopForeground(true);
    }

    @TargetApi(26)
    public static String getNotificationChannelId() {
        return getAppContext().getString(com.dalrovio.mdm.seoul2.R.string.message_notification_channel_id);
    }

    public static boolean isFirstRunDone() {
        return prefs.getBoolean(firstRunFlagKey, false);
    }

    public static List<ContentsAdapter.BluetoothContentItem> getLabeledItems() {
        SparseArray array = getClassifiedRuleLists();
        // Labeled items are stored in the typed lists at index 2048.
        if (array != null && array.get(2048) != null) {
            return (List) array.get(2048);
        }
        return Arrays.asList(new ContentsAdapter.BluetoothContentItem[0]);
    }

    @TargetApi(16)
    private static boolean isKeyguardLocked() {
        return getKeyguardManager().isKeyguardLocked();
    }

    public static boolean isPolicyEnabledForPackage(String packageName) {
        ArrayList<String> list = new ArrayList<>();
        ContentsAdapter.ManagedAppItem item;
        if (!TextUtils.isEmpty(packageName)) {
            item = getCachedEntry(packageName);
        } else {
            item = null;
        }
        // A package owned by AGENT is checked on its own. An empty, unmanaged or non-agent package
        // falls back to the full agent package list.
        if (item != null && "AGENT".equals(item.getKeyword())) {
            list.add(packageName);
        } else {
            list = MDMSupportService.getRunningAppList();
        }
        return isPolicyEnabledForPackages(list);
    }

    public static boolean isEnrolled() {
        return prefs.getBoolean(enrollmentFlagKey, false);
    }

    public static void removeDeviceAdmin(boolean clearPolicies, boolean notify) {
        try {
            if (isDeviceAdminActive()) {
                // Policies are cleared while the admin is still active, because the admin must be
                // active to change them.
                if (clearPolicies) {
                    resetAllPolicies();
                }
                devicePolicyManager.removeActiveAdmin(adminComponent);
                if (notify) {
                    appContext.sendBroadcast(buildServiceIntent(12).putExtra("type", 14));
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static boolean setLegacyFlag(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(legacyFlagKey, enabled);
        return editor.commit();
    }

    public static boolean setPolicyOption(int value) {
        if (value == getIntPreference(policyOptionKey)) {
            return false;
        }
        synchronized (syncLock) {
            return saveIntPreference(policyOptionKey, value);
        }
    }

    public static boolean setLastCheckTime(long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(lastCheckTimeKey, time);
        return editor.commit();
    }

    public static boolean unlockDevice(boolean restoreDevice) {
        // Nothing else runs unless the lock flag was actually released. The returned value
        // reflects only that release.
        boolean released = setLockPhoneState(false);
        if (released) {
            // Resetting the password to empty is done only as device or profile owner, or below
            // API 24.
            if (restoreDevice && (JiranMDM4DOPO.isDeviceOwner() || JiranMDM4DOPO.isProfileOwner() || 24 > Build.VERSION.SDK_INT)) {
                boolean passwordReset = applyNewPassword("");
                // The unlock state is set even when the password reset fails.
                setUnlockState(true);
                if (passwordReset) {
                    refreshLockState();
                    // A device owner returns straight to the home screen. Otherwise the lock
                    // screen is told it was unlocked, and handler messages 13 and 14 follow after
                    // 1 and 3 seconds.
                    if (JiranMDM4DOPO.isDeviceOwner()) {
                        Intent intent = new Intent("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.HOME");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getAppContext().startActivity(intent);
                    } else {
                        localBroadcastManager.sendBroadcast(new Intent(LockScreen.ACTION_UNLOCK_PHONE_RECEIVED));
                        currentHandler.sendEmptyMessageDelayed(13, 1000L);
                        currentHandler.sendEmptyMessageDelayed(14, 3000L);
                    }
                }
            } else if (24 <= Build.VERSION.SDK_INT) {
                if (isOverlayLockEnabled() && canDrawOverlays()) {
                    if (isServiceRunning(DeviceLockOverlayService.class)) {
                        getAppContext().sendBroadcast(buildServiceIntent(75).putExtra("showDeviceLockOverlay", false));
                    }
                } else {
                    if (JiranMDM4Samsung.isContainerSupported() && JiranMDM4Samsung.isKioskModeEnabled()) {
                        PackageManager packageManager = getAppContext().getPackageManager();
                        ComponentName name = new ComponentName(getAppContext(), LauncherShortcutActivity.class);
                        // The launcher shortcut component is changed only while its current
                        // setting is below 2.
                        if (2 > packageManager.getComponentEnabledSetting(name)) {
                            packageManager.setComponentEnabledSetting(name, 2, 1);
                        }
                        JiranMDM4Samsung.disableKiosk();
                        JiranMDM4Samsung.setStatusBarExpansion(true);
                        // Knox API levels below 17 also need settings changes allowed again.
                        if (17 > JiranMDM4Samsung.getApiLevel()) {
                            JiranMDM4Samsung.setTaskManagerAllowed(true);
                        }
                    }
                    // LG lock task mode is undone only if this package is currently a lock task
                    // package.
                    if (JiranMDM4LG.isSupportedDevice() && JiranMDM4LG.isLockTaskPackage(getAppContext().getPackageName())) {
                        JiranMDM4LG.setAppOption(false, getAppContext().getPackageName());
                        JiranMDM4LG.setCameraBlocked(true);
                        JiranMDM4LG.setNotificationsBlocked(true);
                    }
                }
                localBroadcastManager.sendBroadcast(new Intent(LockScreen.ACTION_UNLOCK_PHONE_RECEIVED));
            }
        }
        return released;
    }

    /** Adds the given bits to the stored state flags, keeping only the low 8 bits. */
    public static boolean addStateFlags(int flags) {
        // Uses codeLock rather than syncLock, so this write is not serialized with the policy
        // setters.
        synchronized (codeLock) {
            SharedPreferences.Editor editor = prefs.edit();
            // For example, flags 0x100 with stored 0x03 gives 0x103, and masking leaves 0x03. The
            // new bit is lost.
            editor.putInt(codeKey, (flags | getStoredByteFlag()) & 0xff);
            return editor.commit();
        }
    }

    public static int getSecurityPolicy() {
        return getIntPreference(securityPolicyKey);
    }

    public static String getPendingMessage() {
        return pendingMessage;
    }

    /** The push type is always reported as MPS. */
    public static String getPushType() {
        String pushType = prefs.getString(messageSendTypeKey, "");
        if (!pushType.contains("FCM")) {
            pushType.replace("GCM", "FCM");
        }
        return "MPS";
    }

    public static String getAccountId() {
        return prefs.getString(accountIdKey, null);
    }

    public static ContentsAdapter.BluetoothContentItem findLabeledItem(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (ContentsAdapter.BluetoothContentItem item : getLabeledItems()) {
            // Matches either the exact name or the name uppercased in the default locale. A
            // lowercase stored name matches only exactly.
            if (!name.equals(item.getAddress()) && !name.toUpperCase(Locale.getDefault()).equals(item.getAddress())) {
                continue;
            }
            return item;
        }
        return null;
    }

    public static boolean isSecurityPolicyEnabled() {
        return isAppRestricted2(securityPolicyKey) && isLockedAndAdminActive();
    }

    public static boolean isPolicyEnabledForPackages(List<String> list) {
        boolean enabled = isAgentPolicyEnabled();
        // When policy is global, or the list is null or empty, the agent policy setting alone
        // decides.
        if (!isDeviceAdminLocked() && list != null && list.size() > 0) {
            for (String packageName : list) {
                int policy = getPolicyValueByName(packageName);
                // A package counts as enabled if its policy is negative, or if it is 0 while the
                // agent policy is enabled. If no package qualifies, the result is false even when
                // the agent policy is enabled.
                if (policy >= 0 && (policy != 0 || !enabled)) {
                    continue;
                }
                return true;
            }
            return false;
        }
        return enabled;
    }

    public static boolean isNotificationShowing(int id) {
        // getActiveNotifications needs API 23, so older releases always report false.
        if (23 > Build.VERSION.SDK_INT) {
            return false;
        }
        NotificationManager systemService = (NotificationManager) getAppContext().getSystemService("notification");
        if (systemService != null && systemService.getActiveNotifications() != null) {
            StatusBarNotification[] activeNotifications = systemService.getActiveNotifications();
            for (StatusBarNotification notification : activeNotifications) {
                if (id == notification.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void clearEnterpriseAppData() {
        PackageManager packageManager = getAppContext().getPackageManager();
        for (ContentsAdapter.ManagedAppItem item : getActiveManagedApps()) {
            // This app's own package is never cleared.
            if (getAppContext().getPackageName().equals(item.getPackageName())) {
                continue;
            }
            boolean cleared = false;
            try {
                // A package that is not installed throws here and is skipped without logging.
                packageManager.getApplicationInfo(item.getPackageName(), 0);
                // Only contents types 2 and 4 are cleared.
                if (2 != item.getContentType() && 4 != item.getContentType()) {
                    continue;
                }
                // As device owner, only the Samsung owner API is tried. Otherwise Samsung takes
                // precedence over LG.
                if (JiranMDM4DOPO.isDeviceOwner()) {
                    if (JiranMDM4Samsung.isContainerSupported() && JiranMDM4Samsung.hasAdminPermission()) {
                        cleared = JiranMDM4Samsung.wipeAppData(item.getPackageName());
                    }
                } else if (JiranMDM4Samsung.isContainerSupported()) {
                    cleared = JiranMDM4Samsung.wipeAppData(item.getPackageName());
                } else if (JiranMDM4LG.isSupportedDevice()) {
                    cleared = JiranMDM4LG.wipeAppData(item.getPackageName());
                }
            } catch (PackageManager.NameNotFoundException e) {}
            if (cleared) {
                Log.i("MK_MobileKeeper", "[ Delete Enterprise App Data ] : " + item.getPackageName());
            }
        }
    }

    public static boolean setSyncInterval(int interval) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(syncIntervalKey, interval);
        return editor.commit();
    }

    public static boolean setPolicyMode(int value) {
        if (value == getIntPreference(policyModeKey)) {
            return false;
        }
        synchronized (syncLock) {
            return saveIntPreference(policyModeKey, value);
        }
    }

    public static boolean setPushToken(String token) {
        synchronized (syncLock) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(pushTokenKey, token);
            return editor.commit();
        }
    }

    public static boolean updateDisabledAppData(ContentsManagementService.DownloadInfo data) {
        if (data == null) {
            Log.e("MK_MobileKeeper", "updateDisabledAppData failed : data is null");
            return false;
        }
        if (TextUtils.isEmpty(data.getPackageName())) {
            Log.e("MK_MobileKeeper", "updateDisabledAppData failed : PackageName is empty");
            return false;
        }
        // The contents type must be positive because it is matched as app_type.
        if (data.getContentsType() <= 0) {
            Log.e("MK_MobileKeeper", "updateDisabledAppData failed : ContentsType is empty");
            return false;
        }
        // A negative value means leave that column unchanged, so at least one of the two values
        // must be 0 or above.
        if (data.getUseDisabled() < 0 && data.getInstallDisabled() < 0) {
            Log.e("MK_MobileKeeper", "updateDisabledAppData failed : disabled app data is empty");
            return false;
        }
        ContentResolver contentResolver = getAppContext().getContentResolver();
        ContentValues values = new ContentValues();
        if (data.getUseDisabled() >= 0) {
            values.put("use_disabled", Integer.valueOf(data.getUseDisabled()));
        }
        if (data.getInstallDisabled() >= 0) {
            values.put("install_disabled", Integer.valueOf(data.getInstallDisabled()));
        }
        try {
            // Rows are matched on package name and on the contents type written as a decimal
            // string. Zero updated rows counts as failure.
            if (contentResolver.update(ContentsManagementService.DisabledAppsTable.CONTENT_URI, values, "package_name = ? AND app_type = ?",
                    new String[]{data.getPackageName(), Integer.toString(data.getContentsType())}) <= 0) {
                Log.e("MK_MobileKeeper", "updateDisabledAppData (" + data.getPackageName() + "/" + data.getContentsType() + ") Update Failed");
                return false;
            }
            Log.d("MK_MobileKeeper", "updateDisabledAppData (" + data.getPackageName() + "/" + data.getContentsType() + ") Update success");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean addFeatureFlags(int flags) {
        synchronized (syncLock) {
            return setFlagBits(featureFlagsKey, flags);
        }
    }

    public static int getRetryCount() {
        return prefs.getInt(retryCountKey, 0);
    }

    public static long getLastUpdateTime() {
        return prefs.getLong(lastUpdateTimeKey, 0L);
    }

    /** Returns the required permissions that are not granted, or null if all are granted. */
    public static List<String> getDeniedPermissions() {
        ArrayList list = new ArrayList<>();
        for (String permission : getRequiredPermissions()) {
            if (ContextCompat.checkSelfPermission(getAppContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list.size() <= 0 ? null : list;
    }

    public static String getServerAddress() {
        return prefs.getString(serverAddressKey, null);
    }

    public static int getAccessPolicy() {
        return getIntPreference(accessPolicyKey);
    }

    public static boolean isScreenPolicyEnabled() {
        return isAppRestricted2(screenPolicyKey) && isLockedAndAdminActive();
    }

    public static boolean isDeviceLockPolicyEnabled() {
        return isAppRestricted2(deviceLockPolicyKey) && isLockedAndAdminActive();
    }

    /** Checks whether the package provides an input method service. */
    public static boolean isKeyboardApp(String packageName) {
        // This package is never treated as a keyboard app.
        if ("com.google.android.googlequicksearchbox".equals(packageName)) {
            return false;
        }
        try {
            ServiceInfo[] services = getAppContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SERVICES).services;
            // A package without services cannot be an input method.
            if (services == null) {
                return false;
            }
            for (ServiceInfo info : services) {
                ComponentName name = new ComponentName(packageName, info.name);
                ServiceInfo serviceInfo = getAppContext().getPackageManager().getServiceInfo(name, PackageManager.GET_META_DATA);
                if (serviceInfo != null) {
                    Bundle metaData = serviceInfo.metaData;
                    String permission = serviceInfo.permission;
                    // A service qualifies only if it requires BIND_INPUT_METHOD and declares
                    // "android.view.im" metadata.
                    if (permission != null && "android.permission.BIND_INPUT_METHOD".equals(permission)
                            && metaData != null) {
                        for (String metaKey : metaData.keySet()) {
                            if ("android.view.im".equals(metaKey)) {
                                Log.i("MK_MobileKeeper", packageName + " is KeyBoard App.");
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {}
        return false;
    }

	public static String levelPolicyKey;
	public static String tertiaryCodeKey;
	public static String browserRestrictionKey;
	public static String quaternaryCodeKey;
	private static String storedIdKey;
	public static String appRunRestrictionKey;
	private static String groupKey;
	public static String modePolicyKey;
	private static String historyKey;
	public static String scopePolicyKey;
	private static String scheduleKey;
	private static String regionKey;
	public static String reportKey;
	private static String channelKey;
	public static String statusKey;
	public static String statePolicyKey;
	private static String legacyOptionKey;
	private static String legacySettingKey;
	private static String optionFlagKey;
	private static String settingFlagKey;
	private static String contextKey;
	private static String agreementRevisionKey;
	private static String textValueKey;
	private static String recordKey;
	private static String entryKey;
	private static String enabledFlagKey;
	public static String optionPolicyKey;
	public static String sessionKey;
	private static String countValueKey;
	private static String deviceAdminKey;
	private static String packageKey;
	public static String adminSecretKey;
	public static String rulePolicyKey;
	public static String auxiliaryFlagKey;
	private static String stringValueKey;
	private static String sourceKey;
	private static String indexValueKey;
	public static String imeiKey;
	public static String primaryFlagKey;
	private static String cachedIdentifier = null;
	private static String cachedValue = null;
	private static String cachedText = null;
	private static String approvalTypeKey = null;
	private static String cachedName = null;
	private static String storageRestrictionKey = null;
	private static String extraFlagKey = null;
	private static String cachedLabel = null;
	private static String stateFlagKey = null;
	private static String cachedCode = null;

	/**
	 * Handles only packages that are installed and whose install type is 2 or 4. Uninstall
	 * blocking is lifted before the uninstall call, since a blocked package cannot be removed.
	 * When no silent method applies, the system uninstall dialog is opened instead.
	 */
	public static void deleteEnterpriseApps(boolean unblockUninstall) {
		PackageManager packageManager = getAppContext().getPackageManager();

		for (ManagedAppItem item : getActiveManagedApps()) {
			boolean deleted = false;
			boolean requestUninstall = false;

			try {
				packageManager.getApplicationInfo(item.getPackageName(), 0);

				if (2 != item.getContentType() && 4 != item.getContentType()) {
					continue;
				}

				// On the profile-owner path a Samsung uninstall does not set deleted, so no log
				// line is written for it.
				if (JiranMDM4DOPO.isProfileOwner()) {
					if (unblockUninstall
							&& JiranMDM4DOPO.isUninstallBlocked(item.getPackageName())) {
						JiranMDM4DOPO.setUninstallBlocked(item.getPackageName(), false);
					}

					if (JiranMDM4Samsung.isContainerSupported()
							&& JiranMDM4Samsung.isContainerSupported()) {
						JiranMDM4Samsung.uninstallApp(item.getPackageName(), false);
					} else {
						requestUninstall = true;
					}
				} else if (JiranMDM4Samsung.isContainerSupported()) {
					if (unblockUninstall
							&& !JiranMDM4Samsung.isUninstallationEnabled(item.getPackageName())) {
						JiranMDM4Samsung.setUninstallEnabled(true, item.getPackageName());
					}

					deleted = JiranMDM4Samsung.uninstallApp(item.getPackageName(), false);
				} else if (JiranMDM4LG.isSupportedDevice()) {
					if (unblockUninstall
							&& !JiranMDM4LG.isPackageAllowed3(item.getPackageName())) {
						JiranMDM4LG.setUninstallAllowed(true, item.getPackageName());
					}

					deleted = JiranMDM4LG.MIN_VERSION_5_2 <= JiranMDM4LG.getSdkVersion()
							? JiranMDM4LG.uninstallPackage2(item.getPackageName())
							: JiranMDM4LG.uninstallPackage(item.getPackageName());
				} else if (JiranMDM4DOPO.isDeviceOwner()
						&& Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
					if (unblockUninstall
							&& JiranMDM4DOPO.isUninstallBlocked(item.getPackageName())) {
						JiranMDM4DOPO.setUninstallBlocked(item.getPackageName(), false);
					}

					deleted = JiranMDM4DOPO.uninstallApplication(item.getPackageName());
				} else {
					requestUninstall = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				continue;
			}

			if (requestUninstall) {
				// no silent uninstall available : ask the user through the system dialog
				try {
					Intent intent = new Intent(Intent.ACTION_DELETE);
					intent.setData(Uri.fromParts("package", item.getPackageName(), null));
					// NEW_TASK is required because the activity is started from the application
					// context.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getAppContext().startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (deleted) {
				Log.i("MK_MobileKeeper", "[ Delete Enterprise App ] : " + item.getPackageName());
			}
		}
	}

	@Deprecated
	public static boolean setLegacyOption(boolean value) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(legacyOptionKey, value);

		return edit.commit();
	}

	/**
	 * An unchanged value returns true without writing. The comparison is made outside the lock.
	 */
	public static boolean setAdminSecret(int value) {
		if (value == getAdminSecret()) {
			return true;
		} else {
			synchronized (syncLock) {
				return saveIntPreference(adminSecretKey, value);
			}
		}
	}

	public static boolean setTextValue(String value) {
		synchronized (syncLock) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(textValueKey, value);

			return edit.commit();
		}
	}

	/**
	 * Needs an active device admin; otherwise this only logs a warning and returns without wiping.
	 */
	@TargetApi(9)
	public static void wipeDevice(boolean wipeExternalStorage, boolean wipeSdCard) {
		if (!isDeviceAdminActive()) {
			Log.w("MK_MobileKeeper", "wipeData failed : DeviceAdmin is *NOT* active");

			return;
		}

		// A value of 1 is DevicePolicyManager.WIPE_EXTERNAL_STORAGE, so either argument being true
		// also wipes external storage. Both false passes 0, which wipes internal data only.
		devicePolicyManager.wipeData(!wipeExternalStorage && !wipeSdCard ? 0 : 1);
	}

	public static boolean setPrimaryFlagBits(int code) {
		synchronized (syncLock) {
			return setFlagBits(primaryFlagKey, code);
		}
	}

	public static int getScopePolicy() {
		return getIntPreference(scopePolicyKey);
	}

	public static int getModePolicy() {
		return getIntPreference(modePolicyKey);
	}

	public static String getStoredId() {
		return prefs.getString(storedIdKey, null);
	}

	public static boolean getDeviceAdminFlag() {
		return prefs.getBoolean(deviceAdminKey, false);
	}

	@SuppressLint("WifiManagerLeak")
	public static String readMacAddress() {
		String result = null;

		if (JiranMDM4DOPO.isDeviceOwner() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			result = JiranMDM4DOPO.getWifiMacAddress();
		}

		if (TextUtils.isEmpty(result)) {
			if (null == wifiManager) {
				wifiManager = (WifiManager) getAppContext()
						.getSystemService(Context.WIFI_SERVICE);
			}

			result = wifiManager.getConnectionInfo().getMacAddress();
		}

		if (!isValidMacAddress(result)) {
			String value = prefs.getString(storedWifiMacAddressKey, null);

			if (!TextUtils.isEmpty(value) && isValidMacAddress(value)) {
				return value;
			}

			// last resort : read the address of the wlan interface directly
			File file = new File("/sys/class/net/wlan0/address");

			if (!file.exists()) {
				Log.e("MK_MobileKeeper", "/sys/class/net/wlan0/address not exist");
			} else {
				try {
					result = new BufferedReader(new FileReader(file))
							.readLine();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (!isValidMacAddress(result)) {
			result = null;
		} else {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(storedWifiMacAddressKey, result);
			edit.commit();
		}

		return result;
	}

	/**
	 * Each restriction check is true only when the stored restriction is set and
	 * isLockedAndAdminActive() also holds.
	 */
	public static boolean isAppRunRestricted() {
		return isAppRestricted2(appRunRestrictionKey) && isLockedAndAdminActive();
	}

	/**
	 * Every restriction is evaluated, but for a profile owner only the cross-profile and
	 * profile-app restrictions decide the result.
	 */
	public static boolean isAnyPolicyActive() {
		boolean result = isCameraBlocked() || isBluetoothBlocked() || isWifiBlocked()
				|| isUsbBlocked() || isTetheringBlocked() || isNfcRestricted()
				|| isGpsPolicyActive() || isScreenCaptureRestricted()
				|| isClipboardRestricted() || isMicrophoneAllowed()
				|| isSdCardRestricted() || isAppInstallRestricted()
				|| isAppUninstallRestricted() || isAppStoreRestricted()
				|| isMobileDataRestricted() || isFactoryResetRestricted() || isSafeModeRestricted()
				|| isDeveloperOptionsRestricted() || isAirplaneModeRestricted()
				|| isVpnRestricted() || isHotspotRestricted()
				|| isSmsRestricted() || isCallRestricted()
				|| isStatusBarRestricted() || isMultiWindowRestricted()
				|| isBackupRestricted() || isSharingRestricted()
				|| isSettingsRestricted() || isAccountRestricted()
				|| isBrowserRestricted() || isDateTimeRestricted()
				|| isAppRunRestricted() || isWallpaperRestricted()
				|| isScreenLockRestricted() || isFingerprintRestricted()
				|| isRecordingBlocked() || isMtpRestricted()
				|| isPrintingRestricted() || isStorageRestricted()
				|| isRoamingRestricted() || isMmsRestricted()
				|| isEmailRestricted() || isNotificationRestricted()
				|| isKeyguardRestricted();

		return JiranMDM4DOPO.isProfileOwner() ? isCrossProfileRestricted()
				|| isProfileAppRestricted() : result;
	}

	/**
	 * Returns 0 for an empty name, a missing or empty map, or an unknown package, so 0 cannot be
	 * told apart from a stored code of 0.
	 */
	public static int getPolicyValueByName(String name) {
		int result = 0;

		if (TextUtils.isEmpty(name)) {
			return result;
		}

		HashMap<String, ManagedAppItem> map = getManagedAppMap();

		if (null != map && 0 < map.size() && map.containsKey(name)) {
			result = map.get(name).getErrorCode();
		}

		return result;
	}

	// clears the given bits from the stored bitmask
	public static boolean saveBitmask(int code) {
		synchronized (codeLock) {
			boolean result = false;

			if (0 < getStoredByteFlag() || 0 < code) {
				SharedPreferences.Editor edit = prefs.edit();
				edit.putInt(codeKey, getStoredByteFlag() & (code ^ 0xFF) & 0xFF);

				result = edit.commit();
			}

			return result;
		}
	}

	public static boolean setOptionFlag(boolean value) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(optionFlagKey, value);

		return edit.commit();
	}

	public static boolean setSecondaryCode(int value) {
		if (value == getSecondaryCode()) {
			return true;
		} else {
			synchronized (syncLock) {
				return saveIntPreference(secondaryCodeKey, value);
			}
		}
	}

	/**
	 * An empty or null id is stored as "None".
	 */
	public static boolean saveDeviceId(String value) {
		synchronized (syncLock) {
			SharedPreferences.Editor edit = prefs.edit();

			if (TextUtils.isEmpty(value)) {
				value = "None";
			}

			edit.putString(deviceIdKey, value);

			return edit.commit();
		}
	}

	public static boolean setSecondaryFlagBits(int code) {
		synchronized (syncLock) {
			return setFlagBits(secondaryFlagBitsKey, code);
		}
	}

	public static String getApprovalType() {
		// Returns "All" when no approval type has been stored.
		return prefs.getString(approvalTypeKey, "All");
	}

	public static int getLevelPolicy() {
		return getIntPreference(levelPolicyKey);
	}

	/**
	 * Returns -1 when the value has never been stored.
	 */
	public static int getIndexValue() {
		return prefs.getInt(indexValueKey, -1);
	}

	public static int getCountValue() {
		return prefs.getInt(countValueKey, -1);
	}

	public static int getOptionPolicy() {
		return getIntPreference(optionPolicyKey);
	}

	public static boolean isStorageRestricted() {
		return isAppRestricted2(storageRestrictionKey) && isLockedAndAdminActive();
	}

	public static boolean isSettingsRestricted() {
		return isAppRestricted2(isLockAndroidSettingKey) && isLockedAndAdminActive();
	}

	public static boolean getStateFlag() {
		return prefs.getBoolean(stateFlagKey, false);
	}

	/**
	 * Temporarily relaxes the quality and minimum-length policies so the new password is accepted,
	 * then restores them in the finally block. On this branch passwordValue must not be null,
	 * because length() is called before any null check.
	 */
	public static boolean applyNewPassword(String passwordValue) {
		boolean result = false;

		if (!isDeviceAdminActive()) {
			Log.w("MK_MobileKeeper",
					"resetPassword failed : DeviceAdmin is *NOT* active");

			return false;
		}

		// On LG devices where this app is not device owner, the result comes from the LG helper,
		// and none of the policy adjustment below runs.
		if (JiranMDM4LG.isSupportedDevice() && !JiranMDM4DOPO.isDeviceOwner()) {
			result = JiranMDM4LG.isPackageBlockedByPolicy(passwordValue);
		} else {
			int originalQuality = devicePolicyManager
					.getPasswordQuality(adminComponent);
			boolean isSecurityLimitationDevice = false;

			int newPasswordQuality = parsePasswordQuality(passwordValue);

			// from Android 10 only DO/PO may lower the password policies
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
					&& !JiranMDM4DOPO.isDeviceOwner()
					&& !JiranMDM4DOPO.isProfileOwner()) {
				isSecurityLimitationDevice = false;
			} else {
				isSecurityLimitationDevice = true;
			}

			// Quality constants grow with strictness, so lowering happens only when the current
			// policy is stricter than the new password. -1 means there is nothing to restore in
			// the finally block.
			if (originalQuality > newPasswordQuality) {
				if (isSecurityLimitationDevice) {
					devicePolicyManager.setPasswordQuality(adminComponent,
							newPasswordQuality);
				} else {
					Log.w("MK_MobileKeeper",
					"resetPassword : Can not change password quality policy : This is not DO/PO");

					originalQuality = -1;
				}
			} else {
				originalQuality = -1;
			}

			int originalPasswordLength = devicePolicyManager
					.getPasswordMinimumLength(adminComponent);
			// For example, with a minimum length of 6 and the password "1234", the minimum becomes
			// 4 for this call and is set back to 6 afterwards.
			int newPasswordLength = passwordValue.length();

			if (originalPasswordLength > newPasswordLength) {
				if (isSecurityLimitationDevice) {
					devicePolicyManager.setPasswordMinimumLength(
							adminComponent, newPasswordLength);
				} else {
					Log.w("MK_MobileKeeper",
					"resetPassword : Can not change password minimum length policy : This is not DO/PO");

					originalPasswordLength = -1;
				}
			} else {
				originalPasswordLength = -1;
			}

			try {
				// Uses the token API for device or profile owners on Android 8.0+ when this app
				// targets API 26 or higher. In that combination the plain resetPassword call is
				// not available to the app.
				if ((JiranMDM4DOPO.isDeviceOwner() || JiranMDM4DOPO
						.isProfileOwner())
						&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
						&& Build.VERSION_CODES.O <= getTargetSdkVersion(getAppContext()
								.getPackageName())) {
					byte[] tokenBytes = Util.md5Hex(Integer.toString(20100800))
							.getBytes();

					// resetPasswordWithToken succeeds only while a reset token is active for this
					// admin. Otherwise the call is skipped and false is returned.
					if (devicePolicyManager
							.isResetPasswordTokenActive(adminComponent)) {
						result = devicePolicyManager.resetPasswordWithToken(
								adminComponent, passwordValue, tokenBytes,
								DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);

						if (!result) {
							Log.e("MK_MobileKeeper",
									"resetPassword failed : resetPasswordWithToken API return false");
						}
					} else {
						Log.e("MK_MobileKeeper",
								"resetPassword failed : resetPasswordWithToken was not activated");
					}
				} else {
					try {
						result = devicePolicyManager.resetPassword(
								passwordValue,
								DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);

						if (!result) {
							Log.e("MK_MobileKeeper",
									"resetPassword failed : resetPassword API return false");
						}
					} catch (SecurityException e) {
						// Clearing the password can be refused with this message. The call is then
						// retried with "0000" when the requested value is empty, and the user is
						// told about it. Any other SecurityException is rethrown to the outer
						// catch.
						if (null != e.getMessage()
								&& e.getMessage().startsWith(
										"You can not clear")) {
							if (TextUtils.isEmpty(passwordValue)) {
								passwordValue = "0000";
							}

							result = devicePolicyManager.resetPassword(
									passwordValue,
									DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);

							if (!result) {
								Log.e("MK_MobileKeeper",
										"resetPassword failed : resetPassword API return false");
							} else {
								Log.w("MK_MobileKeeper",
										"resetPassword notice : Since the password cannot be initialized, it is set to \u201c0000\u201d");

								showNotification(
										114,
										getNotificationChannelId(),
										null,
										getAppContext()
												.getString(
														R.string.unlock_password_has_been_initialized),
										null, -1, false);

								showToast(getAppContext().getString(
										R.string.unlock_password_has_been_initialized));
							}
						} else {
							throw e;
						}
					}
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} finally {
				// Restores the original policies whether the reset succeeded or threw.
				if (-1 < originalQuality) {
					devicePolicyManager.setPasswordQuality(adminComponent,
							originalQuality);
				}

				if (-1 < originalPasswordLength) {
					devicePolicyManager.setPasswordMinimumLength(adminComponent,
							originalPasswordLength);
				}
			}
		}

		return result;
	}

	@Deprecated
	public static boolean setLegacySetting(boolean value) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(legacySettingKey, value);

		return edit.commit();
	}

	public static boolean setTertiaryCode(int value) {
		if (value == getTertiaryCode()) {
			return true;
		} else {
			synchronized (syncLock) {
				return saveIntPreference(tertiaryCodeKey, value);
			}
		}
	}

	public static boolean setEnabledFlag(boolean value) {
		synchronized (syncLock) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean(enabledFlagKey, value);

			return edit.commit();
		}
	}

	public static boolean setExtraFlagBits(int code) {
		synchronized (syncLock) {
			return setFlagBits(extraFlagKey, code);
		}
	}

	/**
	 * Returns null when the provider gives no cursor, and an empty list when there are no rows.
	 * Rows come in ascending _id order, and _id is kept as the priority. If an exception occurs
	 * while reading, the rows read so far are returned.
	 */
	public static List<Agreement> getTermsAgreements() {
		List<Agreement> result = new ArrayList<Agreement>();

		ContentResolver resolver = getAppContext().getContentResolver();
		Cursor cursor = resolver.query(AgreementColumns.contentUri, null, null,
				null, "_id ASC");

		if (null == cursor) {
			if (null != cursor) {
				cursor.close();
			}

			return null;
		}

		try {
			while (cursor.moveToNext()) {
				Agreement agreement = new Agreement();
				agreement
						.setPriority(cursor.getInt(cursor
								.getColumnIndex("_id")));
				agreement.setAgreementId(cursor.getInt(cursor
						.getColumnIndex("agreement")));
				agreement.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				agreement.setContents(cursor.getString(cursor
						.getColumnIndex("contents")));
				agreement.setAgreeMessage(cursor.getString(cursor
						.getColumnIndex("agree_message")));
				agreement.setAgreeButton(cursor.getString(cursor
						.getColumnIndex("agree_button")));
				agreement.setDisagreeButton(cursor.getString(cursor
						.getColumnIndex("disagree_button")));
				agreement.setVersion(cursor.getInt(cursor
						.getColumnIndex("version")));
				agreement
						.setTimestamp(cursor.getLong(cursor
								.getColumnIndex("accept_date")));
				agreement.setLanguage(cursor.getString(cursor
						.getColumnIndex("language")));
				agreement.setRevision(cursor.getString(cursor
						.getColumnIndex("revision")));

				result.add(agreement);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return result;
	}

	public static int getStatePolicy() {
		return getIntPreference(statePolicyKey);
	}

	public static String getImei() {
		return prefs.getString(imeiKey, null);
	}

	public static int getRulePolicy() {
		return getIntPreference(rulePolicyKey);
	}

	public static boolean isBrowserRestricted() {
		return isAppRestricted2(browserRestrictionKey) && isLockedAndAdminActive();
	}

	public static boolean isMobileDataRestricted() {
		return isAppRestricted2(lock3gKey) && isLockedAndAdminActive();
	}

	public static int getLaunchCountByName(String name) {
		int result = 0;

		if (TextUtils.isEmpty(name)) {
			return result;
		}

		HashMap<String, ManagedAppItem> map = getManagedAppMap();

		if (null != map && 0 < map.size() && map.containsKey(name)) {
			result = map.get(name).getLaunchCount();
		}

		return result;
	}

	/**
	 * Starts only category-1 apps that are visible to the user, by posting message 15 with the
	 * launch intent to currentHandler. A null handler or another null along the way is caught and
	 * logged instead of being thrown.
	 */
	public static void runAutoStartManagedApps() {
		HashMap<String, ManagedAppItem> entries = getManagedAppMap();

		if (null == entries) {
			Log.e("MK_MobileKeeper",
					"runManagedAppsOnSecurityZone failed : managed App list data is null");

			return;
		}

		try {
			Iterator<Map.Entry<String, ManagedAppItem>> iterator = entries
					.entrySet().iterator();

			while (iterator.hasNext()) {
				Map.Entry<String, ManagedAppItem> entry = iterator.next();
				ManagedAppItem item = entry.getValue();

				if (1 == item.getCategory() && item.isVisibleToUser()) {
					try {
						// Throws NameNotFoundException for a package that is not installed, and
						// that case is logged as such.
						getAppContext().getPackageManager().getPackageInfo(
								item.getPackageName(), 0);

						Intent intent = getAppContext().getPackageManager()
								.getLaunchIntentForPackage(
										item.getPackageName());

						if (null != intent) {
							intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
									| Intent.FLAG_ACTIVITY_NEW_TASK);

							Message message = currentHandler.obtainMessage(
									15, intent);

							currentHandler.sendMessage(message);
						} else {
							Log.w("MK_MobileKeeper",
									"runManagedAppsOnSecurityZone : auto run on securityzone failed because '"
											+ item.getPackageName()
											+ "' does not contain LaunchIntent");
						}
					} catch (PackageManager.NameNotFoundException e) {
						Log.w("MK_MobileKeeper",
								"runManagedAppsOnSecurityZone : auto run on securityzone failed because '"
										+ item.getPackageName()
										+ "' is not installed.");
					} catch (NullPointerException e) {
						Log.e("MK_MobileKeeper",
								"runManagedAppsOnSecurityZone : auto run on securityzone failed",
								e);
					}
				}
			}
		} catch (NullPointerException e) {
			Log.e("MK_MobileKeeper",
					"runManagedAppsOnSecurityZone failed", e);
		}
	}

	public static boolean setSettingFlag(boolean value) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(settingFlagKey, value);

		return edit.commit();
	}

	public static boolean setQuaternaryCode(int value) {
		if (value == getQuaternaryCode()) {
			return true;
		} else {
			synchronized (syncLock) {
				return saveIntPreference(quaternaryCodeKey, value);
			}
		}
	}

	public static boolean setStringValue(String value) {
		synchronized (syncLock) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(stringValueKey, value);

			return edit.commit();
		}
	}

	public static boolean setAuxiliaryFlagBits(int code) {
		synchronized (syncLock) {
			return setFlagBits(auxiliaryFlagKey, code);
		}
	}

	public static String getAgreementRevision() {
		return prefs.getString(agreementRevisionKey, null);
	}

	public static ComponentName getAdminComponent() {
		return adminComponent;
	}
	private static String agreementAcceptedKey;
	public static String externalMemoryPolicyKey;
	private static String autoSetupCompletedKey;
	public static String appControlFeatureKey;
	public static String screenshotPolicyKey;
	private static String lastApScanTimeKey;
	public static String carrierNameKey;
	private static String imsiKey;
	private static String departmentKey;
	private static String activationCodeKey;
	private static String deviceLockedKey;
	private static String canCreateRunTimeOfLockScreenKey;
	private static String inSecurityZoneKey;
	private static String securityZoneChangedAtKey;
	private static String securityActionPolicySendLogKey;
	private static String policySendLogApScanTimeKey;
	private static String distributeDeviceIdKey;
	public static String allowedAppsKey;
	public static String wifiControlFeatureKey;
	private static String adminLockedKey;
	public static String bluetoothControlFeatureKey;
	public static String blockedAppsKey;
	private static String appGatheringPolicyKey;
	public static String mdmStatusKey;
	private static String agreementValueKey;

	private static String lastErrorKeyV2;
	private static String usbBlockedKey;
	private static String adminAccountKey;
	public static String usbControlFeatureKey;
	public static String nfcControlFeatureKey = "pref_nfc_control_feature_key";
	public static final Object secondaryLock = new Object();
	private static String qrCodeInOutDataKey = null;

	private static boolean appActivityRunningState = false;

	private static String lastApScanResultKey = null;
	private static String voiceRecordPolicyKey = null;
	private static String policyUpdatedKey = null;
	private static String deviceKeepAliveIntervalKey = null;
	private static String firstBootAfterInstallKey = null;
	private static String launchedActivity = null;

	/**
	 * Builds the runtime permission list from the resource array, then adds and removes entries by
	 * API level and active policies. Each added entry is checked first, so the list holds no
	 * duplicates that this method introduced.
	 */
	public static List<String> getRequiredPermissions() {
		List<String> permissionList = new ArrayList<String>(
				Arrays.asList(getAppContext().getResources().getStringArray(R.array.must_be_granted_permission_list)));

	    if (android.os.Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {
			// Both storage permissions are dropped from the resource list on API 29 and above.
			permissionList.remove("android.permission.READ_EXTERNAL_STORAGE");
			permissionList.remove("android.permission.WRITE_EXTERNAL_STORAGE");
		}

		boolean geofenceEnabled = isFenceActive();
		// Foreground location: location policies, or filtered apps on Oreo+ without a vendor container
		boolean locationRequired = geofenceEnabled || isLocationPolicyActive() || isFenceBluetoothActive()
				|| !(26 > Build.VERSION.SDK_INT
						|| getManagedAppCount() <= 0 && listAppsForDeviceFilter(false).size() <= 0
						|| JiranMDM4Samsung.isContainerSupported() || JiranMDM4LG.isSupportedDevice());

		// Background location is considered only from API 29, and only for the location and fence
		// policies, not for app filtering.
		boolean backgroundLocationRequired = 29 <= Build.VERSION.SDK_INT
				&& (isFenceActive() || isLocationPolicyActive() || isFenceBluetoothActive());

		boolean bluetoothRequired = true;
		// Bluetooth permissions are never added below API 31. From 31, a Bluetooth fence always
		// requires them. Without one, they are skipped when a vendor container is available or
		// when there are no unmanaged apps and no admin-list entries.
		if (31 > Build.VERSION.SDK_INT || !isFenceBluetoothActive()
				&& (JiranMDM4Samsung.isContainerSupported() || JiranMDM4LG.isSupportedDevice()
						|| getUnmanagedAppCount() <= 0 && getAdminListAlt(false).size() <= 0)) {
			bluetoothRequired = false;
		}

		if (locationRequired) {
			permissionList.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
			permissionList.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
		}

		if (backgroundLocationRequired) {
			if (30 <= Build.VERSION.SDK_INT) {
				// Background location can only be requested once a foreground location permission is granted
				boolean allowFgLocation = PackageManager.PERMISSION_GRANTED ==
						ContextCompat.checkSelfPermission(getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION);

				// Either coarse or fine location being granted is enough.
				allowFgLocation = allowFgLocation || PackageManager.PERMISSION_GRANTED ==
						ContextCompat.checkSelfPermission(getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION);

				if (allowFgLocation && !permissionList.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
					permissionList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
				}

			} else {
				// On API 29, background location is requested together with the foreground
				// permissions, without waiting for one to be granted.
				if(!permissionList.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
					permissionList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
				}
			}
		}

		// This also strips an entry that came from the resource list, so no background location
		// request is made below API 29.
		if(29 > Build.VERSION.SDK_INT) {
			if (permissionList.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
				permissionList.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
			}
		}

		if(bluetoothRequired) {
			if(!permissionList.contains(Manifest.permission.BLUETOOTH_SCAN)) {
				permissionList.add(Manifest.permission.BLUETOOTH_SCAN);
			}

			if(!permissionList.contains(Manifest.permission.BLUETOOTH_CONNECT)) {
				permissionList.add(Manifest.permission.BLUETOOTH_CONNECT);
			}
		}

		// As profile owner, CALL_PHONE is never requested. READ_PHONE_STATE is dropped only once a
		// device ID has already been stored.
		if(JiranMDM4DOPO.isProfileOwner()) {
			if(permissionList.contains(android.Manifest.permission.CALL_PHONE)) {
				permissionList.remove(Manifest.permission.CALL_PHONE);
			}

			if(!TextUtils.isEmpty(getDeviceIdValue())) {
				if(permissionList.contains(android.Manifest.permission.READ_PHONE_STATE)) {
					permissionList.remove(Manifest.permission.READ_PHONE_STATE);
				}
			}
		}

		// READ_PHONE_NUMBERS is requested only on API 26 and above.
		if(26 > Build.VERSION.SDK_INT) {
			if(permissionList.contains(android.Manifest.permission.READ_PHONE_NUMBERS)) {
				permissionList.remove(Manifest.permission.READ_PHONE_NUMBERS);
			}
		}

		return permissionList;
	}

	/**
	 * Get stored password for admin unlock
	 * @return password text
	 */
    public static String getAdminPassword() {
		// Null until a password has been stored.
		return prefs.getString(adminPasswordKey, null);
	}

	public static String getLaunchedActivity() {
		return launchedActivity;
	}

	public static boolean isAutoSetupCompleted() {
		return prefs.getBoolean(autoSetupCompletedKey, false);
	}

	/**
	 * For a content app with control type AGENT, only that package is checked. An empty name, an
	 * unknown package or any other control type checks the whole list from MDMSupportService
	 * instead.
	 */
	public static boolean isAgentAccessAllowed(String packageName) {
		ArrayList<String> packageList = new ArrayList<>();
		ContentsAdapter.ManagedAppItem app;
		if (!TextUtils.isEmpty(packageName)) {
			app = getCachedEntry(packageName);
		} else {
			app = null;
		}
		if (app != null && "AGENT".equals(app.getKeyword())) {
			packageList.add(packageName);
		} else {
			packageList = MDMSupportService.getRunningAppList();
		}
		return isAnyPackageAllowed(packageList);
	}

	public static boolean isFirstBootAfterInstall() {
		return prefs.getBoolean(firstBootAfterInstallKey, false);
	}

	/**
	 * Writes the flag first. The return value reflects only that first commit. The change
	 * timestamp and the policy refresh happen only when the value actually flips, so repeating the
	 * same state causes no extra work.
	 */
	public static boolean setInSecurityZone(boolean enabled) {
		synchronized (syncLock) {
			boolean wasInZone = isInSecurityZone();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(inSecurityZoneKey, enabled);
			boolean commit = editor.commit();
			if (wasInZone != enabled) {
				// Remember when the state changed; cleared when leaving
				editor.putLong(securityZoneChangedAtKey, enabled ? System.currentTimeMillis() : 0L);
				editor.commit();
				// The refresh runs on its own thread and does not hold syncLock. Entering the zone
				// refreshes and then applies the zone policy, while leaving the zone only
				// refreshes.
				new Thread(new Runnable() {
					@Override
					public void run() {
						JiranMDM.refreshPolicies();
						if (enabled) {
							JiranMDM.applySecurityZonePolicy();
						}
					}
				}).start();
			}
			return commit;
		}
	}

	public static boolean setDeviceLocked(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(deviceLockedKey, value);
		return editor.commit();
	}

	/**
	 * Returns false without writing when the value is unchanged, and the same holds for the NFC
	 * policy. The GPS and clipboard setters return true in that case instead.
	 */
	public static boolean setTetheringPolicy(int value) {
		if (value == getIntPreference(lockTetheringKey)) {
			return false;
		}
		synchronized (syncLock) {
			return saveIntPreference(lockTetheringKey, value);
		}
	}

	public static boolean saveLastErrorV2(String errValue) {
		synchronized (syncLock) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(lastErrorKeyV2, errValue);
			return editor.commit();
		}
	}

	public static boolean updateCameraPolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(lockCameraKey, value);
		}
	}

	public static int getScreenshotPolicy() {
		return getIntPreference(screenshotPolicyKey);
	}

	public static String getDeviceIdValue() {
		return prefs.getString(deviceIdKey, null);
	}

	/**
	 * Returns null when nothing is stored or the stored text is empty.
	 */
	public static CheckNecessarySettingsService.Counters getNecessarySettings() {
		String json = prefs.getString(necessarySettingsSettingDataKey, null);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return new Gson().fromJson(json, CheckNecessarySettingsService.Counters.class);
	}

	public static String getAdminAccount() {
		return prefs.getString(adminAccountKey, null);
	}

	/**
	 * Handles NFC discovery intents.
	 * @return true if the intent was an NFC tag intent and was handled
	 */
	public static boolean handleNfcIntent(Intent intent) {
		// Returns false for a null intent or when the NFC policy or NFC itself is off, even for a
		// real tag intent. NDEF, TECH and TAG discoveries all return true. Any other action
		// returns false.
		if (isNfcPolicyActive() && isNfcEnabled() && intent != null) {
			Log.d("MK_MobileKeeper", "Intent Action : " + intent.getAction());
			if ("android.nfc.action.NDEF_DISCOVERED".equals(intent.getAction())) {
				Tag tag = (Tag) intent.getParcelableExtra("android.nfc.extra.TAG");
				String type = intent.getType();
				// Only tags with this MIME type have their NDEF records logged. The tag is still
				// processed for any MIME type.
				if ("jiran/nfc".equals(type)) {
					Ndef ndef = Ndef.get(tag);
					if (ndef == null) {
						Log.e("MK_MobileKeeper", "NDEF is not supported by this Tag.");
						Toast.makeText(getAppContext(), "\uc9c0\uc6d0\ud558\uc9c0 \uc54a\ub294 NFC TAG \uc785\ub2c8\ub2e4.", Toast.LENGTH_LONG)
								.show();
						// A tag without NDEF support shows a message and counts as handled, but it
						// is never passed to processNfcTag.
						return true;
					}
					NdefRecord[] records = ndef.getCachedNdefMessage().getRecords();
					for (NdefRecord record : records) {
						byte[] payload = record.getPayload();
						if (payload != null) {
							Log.d("MK_MobileKeeper", "Received NDEF Message : " + new String(payload));
						}
					}
				} else {
					Log.d("MK_MobileKeeper", "Wrong mime type: " + type);
				}
				handleNfcTag(tag);
			} else if ("android.nfc.action.TECH_DISCOVERED".equals(intent.getAction())) {
				handleNfcTag((Tag) intent.getParcelableExtra("android.nfc.extra.TAG"));
			} else {
				if (!"android.nfc.action.TAG_DISCOVERED".equals(intent.getAction())) {
					return false;
				}
				handleNfcTag((Tag) intent.getParcelableExtra("android.nfc.extra.TAG"));
			}
			return true;
		}
		return false;
	}

	public static boolean isAppControlEnabled() {
		// On API 24 and above in device-owner mode, the feature flag is ignored and only the
		// applied-policy state counts.
		if (Build.VERSION.SDK_INT >= 24 && isDeviceAdminLocked()) {
			return isLockedAndAdminActive();
		}
		return isAppRestricted2(appControlFeatureKey) && isLockedAndAdminActive();
	}

	/**
	 * Returns the default whenever the device is in device-owner mode or the list is null or
	 * empty. Otherwise it returns true as soon as one package has a negative status, or has status
	 * 0 while the default allows. A positive status never allows. For example, with the default
	 * allowed and statuses [1, 0], the second package gives true. With the default denied and
	 * statuses [0, 1], the result is false.
	 */
	public static boolean isAnyPackageAllowed(List<String> packageList) {
		boolean defaultAllowed = isDefaultAllowed();
		if (!isDeviceAdminLocked() && packageList != null && packageList.size() > 0) {
			for (String packageName : packageList) {
				int status = getBlockedAppLimit(packageName);
				if (status >= 0 && (status != 0 || !defaultAllowed)) {
					continue;
				}
				return true;
			}
			return false;
		}
		return defaultAllowed;
	}

	public static boolean isCanCreateRunTimeOfLockScreen() {
		return prefs.getBoolean(canCreateRunTimeOfLockScreenKey, false);
	}

	public static boolean saveLastApScanResult(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(lastApScanResultKey, value);
		return editor.commit();
	}

	/**
	 * Set boolean variable of application activity running state
	 * @param state boolean type of running state of activity
	 */
	public static void setAppActivityRunningState(boolean state) { appActivityRunningState = state; }

	public static boolean setNfcPolicy(int value) {
		if (value == getIntPreference(primaryCodeKey)) {
			return false;
		}
		synchronized (syncLock) {
			return saveIntPreference(primaryCodeKey, value);
		}
	}

	public static boolean saveAgreementValue(String value) {
		synchronized (syncLock) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(agreementValueKey, value);
			return editor.commit();
		}
	}

	public static boolean updateWifiPolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(lockWifiKey, value);
		}
	}

	public static int getVoiceRecordPolicy() {
		return getIntPreference(voiceRecordPolicyKey);
	}

	public static long getLastSyncTime() {
		return prefs.getLong(lastSyncTimeKey, 0L);
	}

	/**
	 * Returns null when no NFC in/out data is stored or it is empty.
	 */
	public static ReportACInfoService.NfcInOutData getNfcInOutData() {
		String json = prefs.getString(nfcAccessControlInoutDataKey, null);

		if (TextUtils.isEmpty(json)) {
			return null;
		}

		return new Gson().fromJson(json, ReportACInfoService.NfcInOutData.class);
	}

	public static boolean isAgreementAccepted() {
		return prefs.getBoolean(agreementAcceptedKey, false);
	}

	/**
	 * Returns false for an empty package name or when no rule list is stored. Only the first
	 * enabled rule matching the package decides the result, and any range type other than 1 or 2
	 * makes it active everywhere.
	 */
	public static boolean isAppRuleActive(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		SparseArray array = getClassifiedRuleLists();
		if (array != null && array.get(256) != null) {
			for (ContentsAdapter.AppContentItem rule : (List<ContentsAdapter.AppContentItem>) array.get(256)) {
				if (!packageName.equals(rule.getPackageName()) || !rule.isEnabled()) {
					continue;
				}
				// 1: only inside the security zone, 2: only outside of it
				if (1 == rule.getFlags()) {
					return isInSecurityZone();
				}
				if (2 == rule.getFlags()) {
					return !isInSecurityZone();
				}
				return true;
			}
		}
		return false;
	}

	public static boolean isWifiControlEnabled() {
		return isAppRestricted2(wifiControlFeatureKey) && isLockedAndAdminActive();
	}

	public static boolean isNfcControlEnabled() {
		boolean supported = isNfcSupported();
		if (!supported) {
			return false;
		}
		return isAppRestricted2(JiranMDM.nfcControlFeatureKey) && isLockedAndAdminActive();
	}

	/**
	 * Tests bit 0 of the security flags.
	 */
	public static boolean isRootingCheckFlagSet() {
		return (getSecurityFlags() & 1) == 1;
	}

	public static boolean setSecurityActionPolicySendLogAPScanTime(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(policySendLogApScanTimeKey, value);
		return editor.commit();
	}

	public static boolean setLastApScanTime(long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(lastApScanTimeKey, value);
		return editor.commit();
	}

	/**
	 * An unchanged value returns true without touching preferences.
	 */
	public static boolean setGpsPolicy(int value) {
		if (value == getLocationPolicyValue()) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(locationPolicyKey, value);
		}
	}

	public static boolean setUsbBlocked(boolean value) {
		synchronized (syncLock) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(usbBlockedKey, value);
			return editor.commit();
		}
	}

	public static boolean updateBluetoothPolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(lockBluetoothKey, value);
		}
	}

	/**
	 * Reads the installed content apps from the contents provider.
	 */
	public static List<ContentsAdapter.ManagedAppItem> loadContentApps() {
		HashMap<String, ArrayList<ContentsAdapter.ContentFile>> detailMap = getGroupedItemMap();
		List<ContentsAdapter.ManagedAppItem> appList = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = appContext.getContentResolver().query(ContentsManagementService.ManagedAppsTable.CONTENT_URI, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ContentsAdapter.ManagedAppItem app = new ContentsAdapter.ManagedAppItem();
					app.setCategory(1);
					app.setContentType(cursor.getInt(cursor.getColumnIndex("type")));
					app.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
					app.setLabel(cursor.getString(cursor.getColumnIndex("app_name")));
					app.setVersionCode(cursor.getInt(cursor.getColumnIndex("version_code")));
					app.setVersionName(cursor.getString(cursor.getColumnIndex("version_name")));
					app.setFilePath(cursor.getString(cursor.getColumnIndex("path_of_app")));
					app.setIconName(cursor.getString(cursor.getColumnIndex("path_of_icon")));
					app.setSystemApp(cursor.getInt(cursor.getColumnIndex("allow_rooting")) > 0);
					app.setInstalledCount(cursor.getInt(cursor.getColumnIndex("allow_screenshot")));
					app.setAccessMode(cursor.getInt(cursor.getColumnIndex("allow_bluetooth")));
					app.setErrorCode(cursor.getInt(cursor.getColumnIndex("allow_tethering")));
					app.setRetryCount(cursor.getInt(cursor.getColumnIndex("allow_wifi")));
					app.setIconUrl(cursor.getString(cursor.getColumnIndex("signature")));
					app.setDirty(cursor.getInt(cursor.getColumnIndex("managed_by_server")) > 0);
					app.setRequiresNetwork(cursor.getInt(cursor.getColumnIndex("delete_on_mdm_removed")) > 0);
					app.setDescription(cursor.getString(cursor.getColumnIndex("hash")));
					app.setAppFile(cursor.getInt(cursor.getColumnIndex("app_file")));
					app.setChecksum(cursor.getString(cursor.getColumnIndex("checkSum")));
					app.setUrl(cursor.getString(cursor.getColumnIndex("store_url")));
					app.setAutoRedirect(cursor.getInt(cursor.getColumnIndex("use_url")) > 0);
					app.setExtraData(cursor.getString(cursor.getColumnIndex("content_auth_message")));
					app.setManagedBy(cursor.getString(cursor.getColumnIndex("miss_match_version_app_message")));
					app.setSubtitle(cursor.getString(cursor.getColumnIndex("miss_match_version_mdm_message")));
					app.setSource(cursor.getString(cursor.getColumnIndex("miss_match_hash_app_message")));
					app.setPolicy(cursor.getString(cursor.getColumnIndex("rooting_message")));
					app.setUninstallable(cursor.getInt(cursor.getColumnIndex("allow_lost_device")) > 0);
					app.setUpdatable(cursor.getInt(cursor.getColumnIndex("allow_miss_match_hash_app")) > 0);
					app.setLaunchable(cursor.getInt(cursor.getColumnIndex("allow_miss_match_version_app")) > 0);
					app.setConfigurable(cursor.getInt(cursor.getColumnIndex("allow_miss_match_version_mdm")) > 0);
					app.setRemovable(cursor.getInt(cursor.getColumnIndex("allow_not_installed_mdm")) > 0);
					app.setStorePackage(cursor.getString(cursor.getColumnIndex("sync_period")));
					app.setLastModified(cursor.getLong(cursor.getColumnIndex("recently_executed_time")));
					app.setKeyword(cursor.getString(cursor.getColumnIndex("control_type")));
					app.setPriority(cursor.getInt(cursor.getColumnIndex("allow_camera")));
					app.setAttemptCount(cursor.getInt(cursor.getColumnIndex("allow_wifi_direct")));
					app.setLaunchCount(cursor.getInt(cursor.getColumnIndex("allow_USB")));
					app.setFlagsMask(cursor.getInt(cursor.getColumnIndex("allow_external_memory")));
					app.setMinSdk(cursor.getInt(cursor.getColumnIndex("allow_voice_record")));
					app.setMaxSdk(cursor.getInt(cursor.getColumnIndex("allow_nfc")));
					app.setInstallTime(cursor.getInt(cursor.getColumnIndex("allow_clipboard")));
					app.setPackageFlags(cursor.getInt(cursor.getColumnIndex("allow_gps")));
					app.setEnabled(cursor.getInt(cursor.getColumnIndex("view_app_store")) > 0);
					app.setResultCode(cursor.getInt(cursor.getColumnIndex("order_by_num")));
					app.setFallbackUrl(cursor.getString(cursor.getColumnIndex("url_scheme")));
					app.setSecure(cursor.getInt(cursor.getColumnIndex("auto_run_on_install")) > 0);
					app.setTotalSize(cursor.getInt(cursor.getColumnIndex("size")));
					app.setConfirmed(cursor.getInt(cursor.getColumnIndex("install_with_personal")) > 0);
					app.setVisibleToUser(cursor.getInt(cursor.getColumnIndex("autoRunOnSecurityZone")) > 0);
					app.setAllowRange(cursor.getInt(cursor.getColumnIndex("allow_range")));
					app.setFileName(cursor.getString(cursor.getColumnIndex("app_file_name")));
					app.setAltUrl(cursor.getString(cursor.getColumnIndex("notify_update")));
					app.setPinned(cursor.getInt(cursor.getColumnIndex("notify_notibar")) > 0);
					if (detailMap != null) {
						ArrayList<ContentsAdapter.ContentFile> details = detailMap.get(app.getPackageName());
						if (details != null) {
							app.setAttachments(details);
						}
					}
					appList.add(app);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return appList;
	}

	public static String getPushToken() {
		return prefs.getString(pushTokenKey, null);
	}

	/**
	 * Defaults to "EMPTY" rather than null when no status is stored.
	 */
	public static String getNfcInOutStatus() {
		return prefs.getString(nfcInOutStatusKey, "EMPTY");
	}

	public static boolean isAdminLocked() {
		return prefs.getBoolean(adminLockedKey, false);
	}

	public static boolean isBluetoothControlEnabled() {
		return isAppRestricted2(bluetoothControlFeatureKey) && isLockedAndAdminActive();
	}

	public static boolean isUsbControlEnabled() {
		return isAppRestricted2(usbControlFeatureKey) && isLockedAndAdminActive();
	}

	/**
	 * Tests bit 4 (0x10) of the security flags. The value 16 equals 0x10, so the bit alone
	 * decides.
	 */
	public static boolean isSimChangeCheckFlagSet() {
		return (getSecurityFlags() & 0x10) == 16;
	}

	public static boolean setPolicyUpdated(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(policyUpdatedKey, value);
		return editor.commit();
	}

	public static boolean saveLocationInOut(ReportACInfoService.LocationInOutData data) {
		if (null == data) {
			setLocationInOutStatus("EMPTY");
		}
		// A null value passed to putString removes the stored entry, so later reads of the in/out
		// data return null.
		String json = null != data ? new Gson().toJson(data) : null;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(locationAccessControlInoutDataKey, json);
		return editor.commit();
	}

	public static boolean setClipboardPolicy(int value) {
		if (value == getClipboardPolicy()) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(isLockClipboardKey, value);
		}
	}

	public static boolean saveDistributeDeviceId(String value) {
		synchronized (syncLock) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(distributeDeviceIdKey, value);
			return editor.commit();
		}
	}

	public static boolean updateUsbPolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(lockUsbKey, value);
		}
	}

	public static int getExternalMemoryPolicy() {
		return getIntPreference(externalMemoryPolicyKey);
	}
    private static String inSecurityApZoneKey;
    private static String lastTimestampKey;
    private static String serverHostKey;
    private static String registrationIdKey;
    public static String networkFlagKey;
    private static String apRescanTimeKey;
    private static String afterInstalledApplyItemKey;
    private static String deviceInfoKey;
    private static String alertOnKey;
    private static String tertiaryFlagKey;
    private static String appStoreApplicationKey;
    private static String appStorePackageNameListKey;
    private static String bleFirewallRuleListKey;
    private static String callFirewallRuleListKey;
    private static String firewallNotificationMessageKey;
    private static String btFirewallRuleListKey;
    private static String btBlockKey;
    private static String nfcBlockKey;
    private static String cacheLimitKey;
    private static String completeGetCommandKey;
    private static String abnormalReportedKey;
    public static String microphoneFlagKey;
    private static String wipeLockKey;
    private static String macAddressKey;
    private static String lastIntSettingKey;
    public static String locationRestrictionKey;
    private static String installedAppListKey;
    private static String encryptionEnabledKey;
    private static String wipeEnabledKey;
    public static String nfcFlagKey;
    private static String emailKey;
    public static String gpsRestrictionKey;
    public static String agentPackageKey;
    public static String bluetoothRestrictionKey;
    private static String lastSyncedKey;
    public static String cameraFlagKey;
    public static String agentVersionKey;
    private static String passwordBlockKey;
    public static String alertPolicyKey;
    private static String manualInOutStatusKey = null;
    public static String adminBlockKey;
    private static boolean authGate = false;
    private static String accessControlTokenKey = null;
    public static String bypassRestrictionKey;
    private static String lockFileExplorerKey = null;
    private static String wifiRestrictionKey = null;
    public static String screenLockEnabledKey = null;
    private static String currentPackageKey = null;

    /**
     * Empty arguments are only logged and the query still runs. A null cursor, a missing column or
     * any other exception returns null, as does a query with no match. Only the first matching row
     * is read.
     */
    public static ContentsManagementService.DownloadInfo getDisabledAppInfo(String packageName, int contentsType) {
        if (TextUtils.isEmpty(packageName)) {
            Log.e("MK_MobileKeeper", "getDisabledAppInfo failed : packageName is empty");
        }
        if (contentsType <= 0) {
            Log.e("MK_MobileKeeper", "getDisabledAppInfo failed : contentsType is empty");
        }
        ContentResolver contentResolver = getAppContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ContentsManagementService.DisabledAppsTable.CONTENT_URI, null,
                    "package_name = ? AND app_type = ?", new String[]{packageName, Integer.toString(contentsType)},
                    null);
            if (!cursor.moveToNext()) {
                return null;
            }
            ContentsManagementService.DownloadInfo info = new ContentsManagementService.DownloadInfo();
            info.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
            info.setAppType(cursor.getInt(cursor.getColumnIndex("app_type")));
            info.setUseDisabled(cursor.getInt(cursor.getColumnIndex("use_disabled")));
            info.setInstallDisabled(cursor.getInt(cursor.getColumnIndex("install_disabled")));
            info.setUpdated(cursor.getLong(cursor.getColumnIndex("updated")));
            info.setInserted(cursor.getLong(cursor.getColumnIndex("inserted")));
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static int getWifiPolicy() {
        return getIntPreference(lockWifiKey);
    }

    /**
     * The first applied entry for the package decides the result. Mode 1 allows it only inside the
     * security zone, mode 2 only outside it, and any other mode always allows it. With no matching
     * applied entry the app is not allowed.
     */
    public static boolean isZoneAppAllowed(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        SparseArray array = getClassifiedRuleLists();
        // policies for zone-dependent apps are stored under type 256
        if (array != null && array.get(256) != null) {
            for (ContentsAdapter.AppContentItem item : (List<ContentsAdapter.AppContentItem>) array.get(256)) {
                if (!packageName.equals(item.getPackageName()) || 0 == item.getFlags()) {
                    continue;
                }
                if (1 == item.getFlags()) {
                    return isInSecurityZone();
                }
                if (2 == item.getFlags()) {
                    return !isInSecurityZone();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Only an "AGENT" managed app is checked on its own. Any other name, including an empty or
     * unmanaged one, checks the whole managed package list instead. The answer can therefore
     * depend on packages other than the one passed.
     */
    public static boolean isInstallRestrictedFor(String packageName) {
        ArrayList<String> list = new ArrayList<>();
        ContentsAdapter.ManagedAppItem app;
        if (!TextUtils.isEmpty(packageName)) {
            app = getCachedEntry(packageName);
        } else {
            app = null;
        }
        if (app != null && "AGENT".equals(app.getKeyword())) {
            list.add(packageName);
        } else {
            list = MDMSupportService.getRunningAppList();
        }
        return isInstallRestrictedForAny(list);
    }

    /**
     * Both the Wi-Fi restriction and the locked-with-active-admin state must hold.
     */
    public static boolean isWifiLocked() {
        return isAppRestricted2(wifiRestrictionKey) && isLockedAndAdminActive();
    }

    public static boolean isBit5Set() {
        return (getOptionFlags() & 0x20) == 32;
    }

    /**
     * A null value also marks the status "EMPTY". Storing a null string removes the key, so
     * getApInOutData then returns null. The status and the data are committed separately, so the
     * pair is not written atomically.
     */
    public static boolean setApInOutData(ReportACInfoService.ApInOutData data) {
        if (data == null) {
            setApInOutStatus("EMPTY");
        }
        String json = data != null ? new Gson().toJson(data) : null;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(apAccessControlInoutDataKey, json);
        return editor.commit();
    }

    public static boolean setLocationInOutStatus(String status) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(locationInOutStatusKey, status);
        return editor.commit();
    }

    /**
     * Same null handling as setApInOutData. A null value removes the stored JSON and sets the
     * manual status to "EMPTY".
     */
    public static boolean setManualInOutData(ReportACInfoService.ManualInOutData data) {
        if (data == null) {
            setManualInOutStatus("EMPTY");
        }
        String json = data != null ? new Gson().toJson(data) : null;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(manualAccessControlInoutDataKey, json);
        return editor.commit();
    }

    public static boolean setAdminName(String name) {
        synchronized (syncLock) {
        SharedPreferences.Editor editor = prefs.edit();
        // A null or empty name is stored as "None", so the getter never sees an empty name from
        // this setter.
        editor.putString(securityActionPasscodeMethodKey, TextUtils.isEmpty(name) ? "None" : name);
        return editor.commit();
    }
    }

    public static boolean setGateFlag(int value) {
        synchronized (syncLock) {
        return setFlagBits(lockUserAppKey, value);
    }
    }

    /**
     * Only items with install state 1 and a single-bit app type (1, 2, 4 or 8) are kept. A
     * combined type such as 3 is excluded. Returns an empty list, never null, when no policy map
     * is stored.
     */
    public static ArrayList<ContentsAdapter.ManagedAppItem> getActiveManagedApps() {
        ArrayList<ContentsAdapter.ManagedAppItem> list = new ArrayList<>();
        HashMap<String, ContentsAdapter.ManagedAppItem> map = getManagedAppMap();
        if (map != null && map.size() > 0) {
            for (String key : map.keySet()) {
                ContentsAdapter.ManagedAppItem item = map.get(key);
                if (item.getCategory() == 1 && (item.getContentType() == 1 || item.getContentType() == 2
                        || item.getContentType() == 4 || item.getContentType() == 8)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Lists other installed apps that carry at least one restriction, plus managed apps if
     * requested. Unrestricted apps are left out. This agent's own package is always skipped.
     */
    private static List<ContentsAdapter.AppContentItem> collectInstalledApps(boolean includeRestrictedDetails) {
        ArrayList<ContentsAdapter.AppContentItem> apps = new ArrayList<>();
        PackageManager pm = appContext.getPackageManager();

        List<String> blockedList = null;

        // The blocked list is fetched once before the loop rather than once per package. It stays
        // null below API level 11 or without container support.
        if (JiranMDM4Samsung.isContainerSupported() && 11 <= JiranMDM4Samsung.getApiLevel())
            blockedList = JiranMDM4Samsung.getPreventStartBlackList();

        for (ApplicationInfo pkgObj: pm.getInstalledApplications(0)) {
            if (!getAppContext().getPackageName().equals(pkgObj.packageName)) {
                boolean isEnabled = false;
                ContentsAdapter.AppContentItem appObj = new ContentsAdapter.AppContentItem();

                appObj.setPackageName(pkgObj.packageName);

                // Only one vendor path applies per device. Device or profile owner is checked
                // first, then the Samsung container, then LG.
                if (JiranMDM4DOPO.isDeviceOwner() || JiranMDM4DOPO.isProfileOwner()) {
                    if (JiranMDM4DOPO.isApplicationHidden(pkgObj.packageName)) {
                        appObj.addAppFlags(1);
                        appObj.setHidden(true);
                        isEnabled = true;
                    }

                    if (JiranMDM4DOPO.isUninstallBlocked(pkgObj.packageName)) {
                        appObj.setLocked(true);
                        isEnabled = true;
                    }
                } else if (JiranMDM4Samsung.isContainerSupported()) {
                    if (11 <= JiranMDM4Samsung.getApiLevel() && null != blockedList && blockedList.contains(pkgObj.packageName)) {
                        appObj.addAppFlags(1);
                        appObj.setHidden(true);
                        isEnabled = true;
                    }

                    if (!JiranMDM4Samsung.isAppStateEnabled(pkgObj.packageName)) {
                        // In this case the package is skipped entirely, even if the blocked-list
                        // check above had already flagged it.
                        if (isPackageAllowed3Check() && "com.wssyncmldm".equals(pkgObj.packageName))
                            continue;
                        appObj.addAppFlags(1);
                        appObj.setHidden(true);
                        isEnabled = true;
                    }

                    if (!JiranMDM4Samsung.isAppInstallPermitted(pkgObj.packageName)) {
                        appObj.addAppFlags(2);
                        isEnabled = true;
                    }

                    if (!JiranMDM4Samsung.isUninstallationEnabled(pkgObj.packageName)) {
                        appObj.setLocked(true);
                        isEnabled = true;
                    }
                } else if (JiranMDM4LG.isSupportedDevice()) {
                    if (!JiranMDM4LG.isPackageBlocked(pkgObj.packageName)) {
                        appObj.addAppFlags(1);
                        appObj.setHidden(true);
                        isEnabled = true;
                    }

                    if (!JiranMDM4LG.isPackageEnabled(pkgObj.packageName)) {
                        appObj.addAppFlags(2);
                        isEnabled = true;
                    }

                    if (!JiranMDM4LG.isPackageAllowed3(pkgObj.packageName)) {
                        appObj.setLocked(true);
                        isEnabled = true;
                    }
                }

                if (isEnabled)
                    apps.add(appObj);
            }
        }

        // Managed apps are appended only when no collected app has the same package name, so each
        // name appears at most once.
        if (includeRestrictedDetails) {
            List<ContentsAdapter.AppContentItem> managedApps = getContentsAppList();
            for (ContentsAdapter.AppContentItem ma : managedApps) {
                if (null == findItemByName(apps, ma.getPackageName()))
                    apps.add(ma);
            }
        }

        return apps;
    }

    /**
     * Keeps only the digit characters of mixed text, for example "a1-b23" gives 123 and "x007"
     * gives 7. Long.parseLong throws if more than 19 digits remain. A null text throws in
     * isDigitsOnly.
     */
    public static long extractDigits(String text) {
        if (!TextUtils.isDigitsOnly(text)) {
            String digits = "";
            for (int i = 0; i < text.length(); i++) {
                if (Character.isDigit(text.charAt(i))) {
                    digits = digits + text.charAt(i);
                }
            }
            if (!TextUtils.isEmpty(digits)) {
                return Long.parseLong(digits);
            }
        }
        return 0L;
    }

    public static String getMacAddress() {
        return prefs.getString(macAddressKey, null);
    }

    /**
     * Only _id is projected because just the row count is needed. A null cursor counts as an empty
     * queue.
     */
    public static boolean hasQueuedItems() {
        Cursor cursor = null;
        try {
            cursor = getAppContext().getContentResolver()
                    .query(ProcessCommandService.PendingCommandColumns.CONTENT_URI, new String[]{"_id"}, null, null, null);
            if (cursor == null) {
                return false;
            }
            return cursor.getCount() != 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns true as soon as one package has a negative install state, or has state 0 while
     * install is locked or blocked. Other states are skipped. Example: states [2, 0] with the lock
     * off give false, and the same states with the lock on give true.
     */
    public static boolean isInstallRestrictedForAny(List<String> packageNames) {
        boolean installLocked = isAppInstallRestricted();
        boolean installBlocked = isAppInstallRestricted();
        boolean exempt = isDeviceAdminLocked();
        // An exempt device, or a null or empty list, does not give false. It falls back to the
        // global lock and block flags.
        if (!exempt && packageNames != null && packageNames.size() > 0) {
            for (String packageName : packageNames) {
                int state = getInstallState(packageName);
                if (state >= 0 && (state != 0 || !installLocked && !installBlocked)) {
                    continue;
                }
                return true;
            }
            return false;
        }
        return installLocked || installBlocked;
    }

    public static boolean isGpsLocked() {
        return isAppRestricted2(gpsRestrictionKey) && isLockedAndAdminActive();
    }

    public static boolean isKioskMode() {
        return prefs.getBoolean(isUsingKioskPolicyKey, false);
    }

    public static boolean setApInOutStatus(String status) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(apInOutStatusKey, status);
        return editor.commit();
    }

    /**
     * Returns true without writing when the mode is unchanged. This avoids a commit on repeated
     * calls.
     */
    public static boolean setGpsMode(int mode) {
        if (mode == getGpsMode()) {
            return true;
        }
        synchronized (syncLock) {
            return saveIntPreference(gpsModeKey, mode);
        }
    }

    public static boolean setManualInOutStatus(String status) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(manualInOutStatusKey, status);
        return editor.commit();
    }

    public static boolean setWipeLockUnlock(boolean enable) {
        synchronized (syncLock) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(wipeLockKey, enable);
            return editor.commit();
        }
    }

    public static boolean setUsbFlag(int onMask) {
        synchronized (syncLock) {
            return setFlagBits(lockVoiceRecorderKey, onMask);
        }
    }

    public static int getTetheringPolicy() {
        return getIntPreference(lockTetheringKey);
    }

    public static String getServerPort() {
        return prefs.getString(serverPortKey, null);
    }

    public static int getBluetoothPolicy() {
        return getIntPreference(lockBluetoothKey);
    }

    public static boolean isWipeEnabled() {
        return prefs.getBoolean(wipeEnabledKey, false);
    }

    public static boolean isEncryptionEnabled() {
        return prefs.getBoolean(securityActionUsimSendLogKey, false);
    }

    public static boolean isLocationLocked() {
        return isAppRestricted2(locationRestrictionKey) && isLockedAndAdminActive();
    }

    public static boolean isAppRunLocked() {
        return isAppRestricted2(appRunRestrictionKey) && isLockedAndAdminActive();
    }

    public static boolean isApZoneEnabled() {
        return (getOptionFlags() & 0x40) == 64;
    }

    public static boolean setApRescanTime(int rescanTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(apRescanTimeKey, rescanTime);
        return editor.commit();
    }

    /**
     * Unlike setFlagBits, this replaces the whole stored value, so bits can be cleared here.
     */
    public static boolean setNetworkFlag(int onMask) {
        if (onMask == getNetworkFlagValue())
            return true;
        synchronized (syncLock) {
            return saveIntPreference(networkFlagKey, onMask);
        }
    }

    public static boolean savePasswordRetry(int retry) {
        synchronized (syncLock) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(securityActionPasscodeTimeOfAlertKey, retry);
        return editor.commit();
    }
    }

    public static boolean setCameraFlag(int onMask) {
        synchronized (syncLock) {
            return setFlagBits(cameraFlagKey, onMask);
        }
    }

    public static ReportACInfoService.ApInOutData getApInOutData() {
        String string = prefs.getString(apAccessControlInoutDataKey, null);
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        return new Gson().fromJson(string, ReportACInfoService.ApInOutData.class);
    }

    public static String getServerHost() {
        return prefs.getString(serverHostKey, null);
    }

    public static ReportACInfoService.OTPInOutData getOtpInOutData() {
        String string = prefs.getString(otpAccessControlInoutDataKey, null);
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        return new Gson().fromJson(string, ReportACInfoService.OTPInOutData.class);
    }

    public static String getDeviceName() {
        return prefs.getString(deviceNameKey, null);
    }

    /**
     * Deactivates the device and requires setup again before clearing all access-control zone
     * state.
     */
    public static void resetDeviceState() {
        setActivated(false);
        setNeedsSetup(true);
        resetAccessControlState();
    }

    /**
     * Tests bit 1 of the stored value. For example, a value of 6 gives true and a value of 5 gives
     * false.
     */
    public static boolean isFlagBit1Set(String key) {
        return 2 == (getIntPreference(key) & 2);
    }

    public static boolean isRunRestrictedFor(String packageName) {
        ArrayList<String> list = new ArrayList<>();
        ContentsAdapter.ManagedAppItem app;
        if (!TextUtils.isEmpty(packageName)) {
            app = getCachedEntry(packageName);
        } else {
            app = null;
        }
        if (app != null && "AGENT".equals(app.getKeyword())) {
            list.add(packageName);
        } else {
            list = MDMSupportService.getRunningAppList();
        }
        return isRunRestrictedForAny(list);
    }

    /**
     * True if either kiosk form is active.
     */
    public static boolean isKioskActive() {
        return isKioskLauncherActive() || isKioskAppActive();
    }

    public static boolean setDeviceModel(String model) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(deviceModelKey, model);
        return editor.commit();
    }

    public static boolean setWifiMode(int mode) {
        if (mode == getWifiMode()) {
            return true;
        }
        synchronized (syncLock) {
            return saveIntPreference(wifiModeKey, mode);
        }
    }

    public static boolean setAccessControlToken(String token) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(accessControlTokenKey, token);
        return editor.commit();
    }

    public static boolean savePasswordBlock(String flag) {
        synchronized (syncLock) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(passwordBlockKey, flag);
        return editor.commit();
    }
    }

    public static boolean setNfcFlag(int onMask) {
        synchronized (syncLock) {
            return setFlagBits(nfcFlagKey, onMask);
        }
    }

    /**
     * The default matches the status that reset writes, so a missing key and a reset state read
     * the same.
     */
    public static String getApInOutStatus() {
        return prefs.getString(apInOutStatusKey, "EMPTY");
    }

    /**
     * Returns providers in the order network, then gps. The list is empty, not null, when neither
     * is enabled.
     */
    public static List<String> getEnabledLocationProviders() {
        ArrayList<String> list = new ArrayList<>();
        LocationManager locationManager = (LocationManager) getAppContext().getSystemService("location");
        if (locationManager.isProviderEnabled("network")) {
            list.add("network");
        }
        if (locationManager.isProviderEnabled("gps")) {
            list.add("gps");
        }
        return list;
    }

    public static String getRegistrationId() {
        return prefs.getString(registrationIdKey, null);
    }

    public static String getEmail() {
        return prefs.getString(securityActionUsimMessageKey, null);
    }

    /**
     * Each setter commits on its own, so a failure partway leaves some zones reset and others not.
     * The AP and manual statuses are set to "EMPTY" twice, because their data setters already do
     * it for null.
     */
    public static void resetAccessControlState() {
        setCellInOutStatus("EMPTY");
        setCellZoneEnabled(false);
        setCellControlActive(false);
        saveCellInOutData(null);
        setCellCheckTime(0L);
        setApInOutData(null);
        setApInOutStatus("EMPTY");
        setApZoneEnabled(false);
        saveBleInOutData(null);
        saveBleInOutStatus("EMPTY");
        setBleThreshold(0);
        saveLocationInOut(null);
        setLocationInOutStatus("EMPTY");
        setLocationZoneEnabled(false);
        saveNfcInOutStatus("EMPTY");
        saveNfcInOutData(null);
        setOtpInOutStatus("EMPTY");
        saveOtpData(null);
        setManualInOutStatus("EMPTY");
        setManualInOutData(null);
        setGateZoneEnabled(false);
        saveGateInOut(null);
        setAccessControlActive(false);
        setAccessControlAlerted(false);
    }

    public static boolean isFeatureBit4Set() {
        return (getFeatureFlags() & 0x10) == 16;
    }

    /**
     * Same rule as isInstallRestrictedForAny, applied to run state and the run lock and block
     * flags.
     */
    public static boolean isRunRestrictedForAny(List<String> packageNames) {
        boolean runLocked = isAppRunLocked();
        boolean runBlocked = isAppRunRestricted();
        boolean exempt = isDeviceAdminLocked();
        if (!exempt && packageNames != null && packageNames.size() > 0) {
            for (String packageName : packageNames) {
                int state = getLaunchCountByName(packageName);
                if (state >= 0 && (state != 0 || !runLocked && !runBlocked)) {
                    continue;
                }
                return true;
            }
            return false;
        }
        return runLocked || runBlocked;
    }

    public static boolean isScreenLockEnabled() {
        return prefs.getBoolean(screenLockEnabledKey, false);
    }

    /**
     * Maps "Disabled" to 11 and "Only Enterprise" to 12. Any other name, including null, becomes
     * 13. The value is stored under appGatheringPolicyKey.
     */
    public static boolean savePasswordQuality(String passwordQualityName) {
        int passwordQuality = 13;
        if ("Disabled".equals(passwordQualityName))
            passwordQuality = 11;
        else if ("Only Enterprise".equals(passwordQualityName))
            passwordQuality = 12;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(appGatheringPolicyKey, passwordQuality);
        return editor.commit();
    }

    public static boolean setNfcMode(int nfcMode) {
        if (nfcMode == getNfcMode())
            return true;
        synchronized (syncLock) {
            return saveIntPreference(nfcModeKey, nfcMode);
        }
    }

    /**
     * Stored under a fixed literal key rather than one of the key fields.
     */
    public static boolean saveMeetPushKey(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("perf_meet_push_key_value", value);
        return editor.commit();
    }

    public static boolean setAgentVersion(String version) {
        synchronized (syncLock) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(agentVersionKey, version);
            return editor.commit();
        }
    }

    public static boolean setMicrophoneFlag(int onMask) {
        synchronized (syncLock) {
            return setFlagBits(microphoneFlagKey, onMask);
        }
    }

    public static int getApRescanTime() {
        return prefs.getInt(apRescanTimeKey, 0);
    }

    public static int getCameraPolicy() {
        return getIntPreference(lockCameraKey);
    }

    public static String getPhoneNumber() {
        return prefs.getString(securityActionUsimContactKey, null);
    }

    // Empties every table except Android's own metadata table
    public static void clearDatabase() {
        Cursor cursor = null;
        try {
            // A failed delete on one table is caught, so the remaining tables are still emptied.
            // If any table uses AUTOINCREMENT, sqlite_sequence is listed as a table too and gets
            // emptied, so ids restart.
            cursor = JiranMDMProvider.rawQuery("SELECT name FROM sqlite_master WHERE type = \"table\"");
            while (cursor != null && cursor.moveToNext()) {
                if ("android_metadata".equals(cursor.getString(0))) {
                    continue;
                }
                String sql = "DELETE FROM " + cursor.getString(0);
                try {
                    JiranMDMProvider.execSql(sql);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Tests bit 0. For example, a value of 5 gives true and a value of 4 gives false.
     */
    public static boolean isFlagBit0Set(String key) {
        return 1 == (getIntPreference(key) & 1);
    }

    public static boolean isBluetoothLocked() {
        return isAppRestricted2(bluetoothRestrictionKey) && isLockedAndAdminActive();
    }

    public static boolean isCellZoneEnabled() {
        return (getOptionFlags() & 2) == 2;
    }

    public static boolean setServerAddress(String address) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(serverAddressKey, address);
        return editor.commit();
    }

    public static boolean setUsbMode(int mode) {
        if (mode == getUsbMode()) {
            return true;
        }
        synchronized (syncLock) {
            return saveIntPreference(usbModeKey, mode);
        }
    }

    public static boolean saveSecurityLevel(int securityLevel) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(memberKey, securityLevel);
        return editor.commit();
    }

    public static boolean setLastSyncedDate(String date) {
        synchronized (syncLock) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(lastSyncedKey, date);
            return editor.commit();
        }
    }

    // Merges the given bits into the stored mask; only the low four bits are kept
    public static boolean setFlagBits(String key, int mask) {
        int current = prefs.getInt(key, 0);
        SharedPreferences.Editor editor = prefs.edit();
        // When nothing is stored the result is mask & 0xf, which is the same as the OR branch with
        // current 0.
        if (current == 0) {
            editor.putInt(key, mask & 0xf);
        } else {
            editor.putInt(key, (mask | current) & 0xf);
        }
        return editor.commit();
    }

    public static String getDeviceModel() {
        return prefs.getString(deviceModelKey, null);
    }

    public static long getLastTimestamp() {
        return prefs.getLong(lastTimestampKey, 0L);
    }

    public static int getTertiaryFlagValue() {
        return getIntPreference(tertiaryFlagKey);
    }

    public static boolean hasUsageStatsSettingBeenSet() {
        return prefs.getBoolean(hasTheUsageStatsSettingBeenSetKey, false);
    }

    /**
     * Samsung container support takes precedence over LG. Devices with neither only get the camera
     * reset. The database is cleared as the final step.
     */
    public static void resetEverything()
    {
        clearLegacyState();

        if (JiranMDM4Samsung.isContainerSupported()) {
            JiranMDM4Samsung.syncPolicies(null);
            JiranMDM4Samsung.setMdmProtected(false);
        } else if (JiranMDM4LG.isSupportedDevice()) {
            JiranMDM4LG.applyPolicies(null);
            JiranMDM4LG.setMdmProtected(false);
        } else {
            applyCameraDisabled(false);
        }

        applyAppPolicy(true);
        clearDeviceFlags();
        clearDatabase();
    }

    /**
     * Tests bit 2. For example, a value of 5 gives true and a value of 3 gives false.
     */
    public static boolean isFlagBit2Set(String key) {
        return 4 == (getIntPreference(key) & 4);
    }
    private static String appListXmlDataKey;
    private static String remindCodeKey;
    private static String noticeMessageKey;
    public static String keyguardPolicyKey;
    private static String remindHourKey;
    private static String remindMinuteKey;
    private static String passwordUpdatedKey;
    private static String adminNumberKey;
    private static String recoveryUrlKey;
    private static String appListRevisionKey;
    private static String remindMessageKey;
    private static String lockScreenMessageKey;
    public static String usbDebuggingPolicyKey;
    private static String kioskPackageKey;
    private static String accessModeKey;
    private static String rootingActionEnabledKey;
    public static String serviceTypeParam;
    public static String appStorePolicyKey;
    public static String serviceIntervalParam;
    public static String serviceCommandParam;
    public static String voiceCallPolicyKey;
    private static String remindIntervalKey;
    private static final Object airplaneModeLock = new Object();
    private static SparseArray<List<? super ContentsAdapter.TypedContentItem>> distributedContents = null;
    private static String dataAndSystemStatusKey = null;
    private static String androidVersionKey = null;
    private static String kioskLauncherKey = null;
    private static String scheduleWifiStateKey = null;
    private static String sleepModeKey = null;
    private static String deviceKeepAliveKey = null;
    private static String remindStateKey = null;
    private static String lastCheckedSettingKey = null;
    private static String policyRevisionKey = null;
    private static boolean policyApplying = false;

    /**
     * A managed entry with keyword "AGENT" is judged on its own. Any other package, including an
     * empty or null name, is judged against every app reported as running.
     */
    public static boolean isCameraBlockedForPackage(String packageName) {
        ArrayList<String> runningApps = new ArrayList<>();

        ContentsAdapter.ManagedAppItem managedApp = null;
        if (!TextUtils.isEmpty(packageName)) {
            managedApp = getCachedEntry(packageName);
        }
        if (managedApp != null && "AGENT".equals(managedApp.getKeyword())) {
            runningApps.add(packageName);
        } else {
            runningApps = MDMSupportService.getRunningAppList();
        }

        return isCameraBlockedForApps(runningApps);
    }

    /**
     * 0x400 is 1024, so this is true exactly when that bit of the security flags is set.
     */
    public static boolean isBit1024Set() {
        return ((getSecurityFlags() & 0x400) == 1024);
    }

    public static boolean saveAppListXml(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(appListXmlDataKey, value);
        return editor.commit();
    }

    public static boolean setLockAndroidCamera(boolean isLock) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(isLockAndroidCameraKey, isLock);
        return editor.commit();
    }

    public static boolean saveAgreementRevision(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(agreementRevisionKey, value);
        return editor.commit();
    }

    public static boolean setSendLogPolicy(boolean f) {
        synchronized (syncLock) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(securityActionPolicySendLogKey, f);
            return editor.commit();
        }
    }

    public static boolean checkAppAllowedWithNotify(String packageName, boolean sendNotification) {
        if (TextUtils.isEmpty(packageName)) {
            return true;
        }
        boolean allowed = true, pkgFound = false, sigFound = false;
        List<ContentsAdapter.ManagedAppItem> policyApps = getActiveManagedApps();
        if (policyApps != null && policyApps.size() > 0) {
            String[] hashes;
            // If the package is not installed or has no readable signature hashes, it is reported
            // as allowed and nothing is sent.
            try {
                getAppContext().getPackageManager().getApplicationInfo(packageName, 0);
                hashes = Util.getInstalledSignatureHashes(packageName, "MD5");
                if (hashes == null) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // not installed: nothing to check
                return allowed;
            }

            for (ContentsAdapter.ManagedAppItem managedApp : policyApps) {
                if (packageName.equals(managedApp.getPackageName())) {
                    pkgFound = true;
                    if (hashes.length > 0) {
                        for (String hash : hashes) {
                            // A policy entry with an empty signature hash accepts any installed
                            // signature. A managed package whose hash list is empty never matches,
                            // so it is refused.
                            if (TextUtils.isEmpty(managedApp.getIconUrl()) || hash.equals(managedApp.getIconUrl())) {
                                sigFound = true;
                                break;
                            }
                        }
                    }
                    // Only the first policy entry with this package name is checked. Later
                    // duplicates are ignored.
                    break;
                }
            }

            // a managed app is allowed only when one of its installed signatures matches
            allowed = ((!pkgFound) || (sigFound));

            // The report is only sent when the policy log is enabled. The application info is read
            // again here, and if the package has gone by now, the refusal stands but no report is
            // sent.
            if ((!allowed) && (sendNotification)) {
                try {
                    ApplicationInfo appInfo2 = getAppContext().getPackageManager().getApplicationInfo(packageName, 0);
                    HashMap<String, Object> hmParams = new HashMap<String, Object>();
                    hmParams.put("AppName", appInfo2.loadLabel(getAppContext().getPackageManager()).toString());
                    hmParams.put("PackageName", packageName);

                    if (isPolicyLogEnabled()) {
                        getAppContext().sendBroadcast((buildServiceIntent(12))
                                .putExtra("type", 20)
                                .putExtra("securityType", "App")
                                .putExtra("status", "Modulation")
                                .putExtra("desc", hmParams));
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // removed in the meantime: nothing to report
                }
            }
        }

        return allowed;
    }

    public static int getAppGatheringPolicyValue() {
        return prefs.getInt(appGatheringPolicyKey, 13);
    }

    public static String getFcmRegistrationId() {
        return prefs.getString(fcmRegistrationIdKey, null);
    }

    @TargetApi(11)
    public static long getPasswordExpiry(boolean expirationTime) {
        if (!isDeviceAdminActive()) {
            Log.w("MK_MobileKeeper", "getPasswordExpirationTimeout failed : DeviceAdmin is *NOT* active");
            return -1;
        }

        if (expirationTime) {
            return devicePolicyManager.getPasswordExpiration(adminComponent);
        }

        return devicePolicyManager.getPasswordExpirationTimeout(adminComponent);
    }

    /**
     * Every intent is addressed explicitly to ServiceLauncher in this package. Types not listed
     * below carry no interval extra.
     */
    public static Intent buildServiceIntent(int θ) {
        Intent θθ = new Intent(ServiceLauncher.class.getName());
        θθ.setComponent(new ComponentName(getAppContext().getPackageName(), ServiceLauncher.class.getName()));
        θθ.putExtra(serviceTypeParam, θ);
        switch (θ) {
            case 6:
                θθ.putExtra(serviceIntervalParam, getReportIntervalMillis());
                break;
            case 35:
            case 43:
            case 45:
            case 63:
            case 70:
                // 1000*60*60*24 = 86,400,000 ms, which is one day. This fits in an int before the
                // cast to long.
                θθ.putExtra(serviceIntervalParam, (long) (1000 * 60 * 60 * 24));
                break;
            case 81:
                // 1000*60*60 = 3,600,000 ms, which is one hour.
                θθ.putExtra(serviceIntervalParam, (long) (1000 * 60 * 60));
                break;
            case 59:
            case 60:
                θθ.putExtra(serviceIntervalParam, getKeepAliveInterval());
                break;
            case 41:
            case 42:
                θθ.putExtra(serviceIntervalParam, getDeviceInfoInterval());
                break;
        }
        return θθ;
    }

    /**
     * Order matters here. A vendor LG MDM takes over the reset and returns first. From Android Q,
     * only a device owner or profile owner may set password rules, so nothing is reset otherwise.
     * Then quality, minimum length and expiry are cleared.
     */
    public static void initPasswordPolicy() {
        if (!isDeviceAdminActive()) {
            Log.w("MK_MobileKeeper", "initPasswordPolicy failed : DeviceAdmin is *NOT* active");
            return;
        }
        if (JiranMDM4LG.isSupportedDevice() && JiranMDM4LG.isProtectorAdminActive()) {
            JiranMDM4LG.setScreenLockPolicy(DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED, 0, 0, false, 0L, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
            return;
        }
        if ((Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) && !JiranMDM4DOPO.isDeviceOwner() && !JiranMDM4DOPO.isProfileOwner()) {
            Log.w("MK_MobileKeeper", "initPasswordPolicy failed : This is not DO/PO");
            return;
        }
        devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
        devicePolicyManager.setPasswordMinimumLength(adminComponent, 0);
        applyPasswordExpiration(0L);
    }

    public static boolean hasIntPrefBit8(String prefKey) {
        int value = getIntPreference(prefKey);
        return (8 == (value & 8));
    }

    /**
     * When the phone is locked or no packages are given, the global camera policy decides.
     * Otherwise each package's override decides. A positive override exempts that package, so the
     * result is false when every package has a positive override, even with the camera blocked
     * globally.
     */
    public static boolean isCameraBlockedForApps(List<String> packages) {
        boolean cameraBlocked = isCameraBlocked();
        if (!isDeviceAdminLocked() && packages != null && packages.size() > 0) {
            for (String packageName : packages) {
                // negative: always blocked, zero: follows the global policy
                int policyOverride = getAppPolicyOverride(packageName);
                if (policyOverride < 0 || (policyOverride == 0 && cameraBlocked)) {
                    return true;
                }
            }
            return false;
        }
        return cameraBlocked;
    }

    public static boolean isBit4Set() {
        return (getSecurityFlags() & 4) == 4;
    }

    public static boolean saveDataAndSystemStatus(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(dataAndSystemStatusKey, value);
        return editor.commit();
    }

    /**
     * The unchanged check runs outside syncLock and returns true without writing. Only a real
     * change takes the lock and commits.
     */
    public static boolean setKeyguardPolicy(int policy) {
        if (policy == getKeyguardPolicy()) {
            return true;
        }
        synchronized (syncLock) {
            return saveIntPreference(keyguardPolicyKey, policy);
        }
    }

    public static boolean saveNoticeMessage(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(noticeMessageKey, value);
        return editor.commit();
    }

    public static boolean saveRootingActionMessage(String value) {
        synchronized (syncLock) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(securityActionRootingMessageKey, value);
            return editor.commit();
        }
    }

    public static void requestSilentInstall(ContentsAdapter.ManagedAppItem app) {
        if (app == null) {
            return;
        }
        // Silent install is requested only on Samsung or LG devices, or by a device owner on API
        // 23 and above. Otherwise the call does nothing.
        if (!JiranMDM4Samsung.isContainerSupported() && !JiranMDM4LG.isSupportedDevice()
                && (!JiranMDM4DOPO.isDeviceOwner() || 23 > Build.VERSION.SDK_INT)) {
            return;
        }
        getAppContext().sendBroadcast(buildServiceIntent(53).putExtra("appFile", app.getAppFile())
                .putExtra("packageName", app.getPackageName()));
    }

    public static int getUsbPolicy() {
        return getIntPreference(lockUsbKey);
    }

    public static int getRemindHour() {
        return prefs.getInt(remindHourKey, 0);
    }

    public static int getHotspotPolicy() {
        return getIntPreference(lockTetheringKey);
    }

    // removes every preference except the registration id
    public static boolean clearPreferences() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        }
        Map<String, ?> all = prefs.getAll();
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : all.keySet()) {
            if (!TextUtils.isEmpty(key) && !key.equals(fcmRegistrationIdKey)) {
                editor.remove(key);
            }
        }
        return editor.commit();
    }

    public static boolean hasLockFlag128() {
        return (getStoredByteFlag() & 0x80) == 128;
    }

    public static boolean isMicrophoneBlocked() {
        // Unlike the Wi-Fi, USB and similar checks, an exemption also turns the global microphone
        // block off.
        return isAppRestricted2(microphonePolicyKey) && isLockedAndAdminActive() && !isDeviceAdminLocked();
    }

    public static boolean isPolicyApplying() {
        return policyApplying;
    }

    /**
     * A null argument also stores status "EMPTY". putString with a null value removes the data
     * key.
     */
    public static boolean saveBleInOutData(ReportACInfoService.BLEInOutData data) {
        if (data == null) {
            saveBleInOutStatus("EMPTY");
        }
        String json = data != null ? new Gson().toJson(data) : null;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(bleAccessControlInoutDataKey, json);
        return editor.commit();
    }

    public static boolean setCameraPolicy(int policy) {
        if (policy == getCameraPolicy()) {
            return true;
        }
        synchronized (syncLock) {
            return saveIntPreference(lockCameraKey, policy);
        }
    }

    public static boolean saveDeviceName(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(deviceNameKey, value);
        return editor.commit();
    }

    public static boolean saveRootingActionContact(String value) {
        synchronized (syncLock) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(securityActionRootingContactKey, value);
            return editor.commit();
        }
    }

    /**
     * Lock flag 16 marks a lock caused by airplane mode. The whole action runs under
     * airplaneModeLock so that a lock and an unlock for the same toggle cannot interleave.
     */
    public static void applyAirplaneModeAction(String action, boolean airplaneModeOn) {
        synchronized (airplaneModeLock) {
            if ("Lock".equals(action) && airplaneModeOn) {
                addStateFlags(16);
                if (!isDeviceAdminLocked()) {
                    String message = TextUtils.isEmpty(getAirplaneLockMessage())
                            ? getAppContext().getString(R.string.locked_by_airplane_mode) : getAirplaneLockMessage();
                    String detail = getAirplaneLockDetail();
                    // Below API 24 a lock password is passed. From 24 on, null is passed instead.
                    // The lock screen is refreshed only when lockPhone reports success.
                    if (lockPhone(24 > Build.VERSION.SDK_INT ? Util.generateLockScreenPassword() : null, message, detail, false)) {
                        localBroadcastManager.sendBroadcast(new Intent(LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
                    }
                } else {
                    localBroadcastManager.sendBroadcast(new Intent(LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
                }
            } else if (isDeviceAdminLocked() && isLockedByAirplaneMode()) {
                saveBitmask(16);
                // Other lock reasons still hold their flags, so the phone stays locked and only
                // the lock screen is refreshed. It is unlocked only when no flag is left.
                if (getStoredByteFlag() != 0) {
                    localBroadcastManager.sendBroadcast(new Intent(LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
                } else if (unlockDevice(true)) {
                    localBroadcastManager.sendBroadcast(new Intent(LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
                }
            }
            // An alert is shown only when airplane mode is on and a message is configured. "Block"
            // also broadcasts ACTION_BLOCK, whether or not an alert was shown.
            if ("Block".equals(action) || "Alert".equals(action)) {
                if (airplaneModeOn && !TextUtils.isEmpty(getAirplaneLockMessage())) {
                    Intent intent = new Intent(getAppContext(), AlertView.class);
                    intent.putExtra("alertMessage", getAirplaneLockMessage());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // From API 29, starting an activity from the background is restricted, so the
                    // alert goes out as a full-screen notification when the app is not in the
                    // foreground.
                    if (29 <= Build.VERSION.SDK_INT && !isForeground()) {
                        showFullScreenNotification(113, getAirplaneLockMessage(), getHighImportanceChannelId(), intent, false);
                    } else {
                        getAppContext().startActivity(intent);
                    }
                }
                if ("Block".equals(action)) {
                    localBroadcastManager.sendBroadcast(new Intent(PolicyStatusFragment.ACTION_UPDATE_POLICY));
                }
            }
        }
    }

    /**
     * Builds the hide and protect rules in a fixed order. Install-scan rules come first, then
     * extra items replace rules of the same name, then managed entries adjust or add rules, and
     * the allowed list removes rules last. So the allowed list overrides every earlier rule,
     * including protected ones. When skip is true, an empty list is returned.
     */
    public static List<ContentsAdapter.AppContentItem> buildAppControlItems(boolean skip) {
        List<ContentsAdapter.AppContentItem> items = new ArrayList<>();
        if (skip) {
            return items;
        }
        PackageManager packageManager = appContext.getPackageManager();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            if (getAppContext().getPackageName().equals(info.packageName) || info.packageName.equals(getHomePackageName())) {
                continue;
            }
            int flags = info.flags;
            // FLAG_SYSTEM (1) or FLAG_UPDATED_SYSTEM_APP (0x80) marks a system app. Such apps are
            // exempt from the third-party block.
            boolean isSystemApp = (flags & 1) > 0 || (flags & 0x80) > 0;
            ContentsAdapter.AppContentItem item = new ContentsAdapter.AppContentItem();
            item.setPackageName(info.packageName);
            ContentsAdapter.ManagedAppItem cached = getCachedEntry(info.packageName);
            if (cached != null) {
                item.setContentType(cached.getContentType());
            }
            int hiddenCount;
            if (isHiddenAppListEnabled() && getHiddenAppList().contains(info.packageName)) {
                item.setHidden(true);
                hiddenCount = 1;
            } else {
                hiddenCount = 0;
            }
            // Kiosk mode hides every launchable app except home, the dialer, contacts, settings
            // and search. The third-party block is only checked outside kiosk mode.
            if (isKioskMode()) {
                if (packageManager.getLaunchIntentForPackage(info.packageName) != null && !info.packageName.equals(getHomePackageName())
                        && !"com.google.android.dialer".equals(info.packageName)
                        && !"com.android.contacts".equals(info.packageName)
                        && !"com.android.settings".equals(info.packageName)
                        && !"com.google.android.googlequicksearchbox".equals(info.packageName)) {
                    item.setHidden(true);
                    hiddenCount++;
                }
            } else if (isUserAppBlocked() && !isSystemApp) {
                item.setHidden(true);
                hiddenCount++;
            }
            if (JiranMDM4DOPO.isProfileOwner()) {
                if (JiranMDM4DOPO.isApplicationHidden(info.packageName)) {
                    item.setHidden(true);
                    hiddenCount++;
                }
                if (isAppStoreRestricted() && "com.android.vending".equals(info.packageName)) {
                    item.setHidden(true);
                    hiddenCount++;
                }
                if (isFileExplorerBlocked() && ("com.android.documentsui".equals(info.packageName)
                        || "com.sec.android.app.myfiles".equals(info.packageName)
                        || "com.google.android.apps.nbu.files".equals(info.packageName))) {
                    item.setHidden(true);
                    hiddenCount++;
                }
            }
            // Settings can still be hidden here in kiosk mode, because this check runs after the
            // kiosk exemption.
            if (isSettingsRestricted() && "com.android.settings".equals(info.packageName)) {
                item.setHidden(true);
                hiddenCount++;
            }
            // Only packages hidden by at least one rule become items. The count is only compared
            // with zero.
            if (hiddenCount > 0) {
                items.add(item);
            }
        }
        for (ContentsAdapter.AppContentItem extra : getContentsAppList()) {
            // Apply condition 1 means the item applies only in secure area mode. Condition 2 means
            // it applies only outside it. Any other value always applies.
            boolean skipItem = 1 == extra.getFlags() ? !isSecureAreaMode()
                    : (2 == extra.getFlags() && isSecureAreaMode());
            if (!skipItem) {
                removeRuleByName(items, extra.getPackageName());
                items.add(extra);
            }
        }
        for (ContentsAdapter.ManagedAppItem app : getActiveManagedApps()) {
            // A managed entry is refused only when it is an "AGENT" entry, is disabled, and
            // isAppAllowed also rejects it. Every other entry clears the existing rules with the
            // same name and type.
            boolean allowed = !("AGENT".equals(app.getKeyword()) && !app.isEnabled()
                    && !isAppAllowed(app.getPackageName(), app.getContentType(), true, true, true));
            ContentsAdapter.AppContentItem existing = findItemByNameAndType(items, app.getPackageName(), app.getContentType());
            if (existing != null) {
                if (allowed) {
                    removeMatchingRules(items, app.getPackageName(), app.getContentType());
                } else {
                    existing.setHidden(true);
                }
            } else if (!allowed) {
                ContentsAdapter.AppContentItem hiddenItem = new ContentsAdapter.AppContentItem();
                hiddenItem.setPackageName(app.getPackageName());
                hiddenItem.setContentType(app.getContentType());
                hiddenItem.setHidden(true);
                items.add(hiddenItem);
            }
            // With app protection on, every managed entry gets a separate protected item, even one
            // already hidden above.
            if (isAppProtectionEnabled()) {
                ContentsAdapter.AppContentItem protectedItem = new ContentsAdapter.AppContentItem();
                protectedItem.setPackageName(app.getPackageName());
                protectedItem.setContentType(app.getContentType());
                protectedItem.setLocked(true);
                items.add(protectedItem);
            }
        }
        for (ContentsAdapter.AppContentItem allowedItem : getAllowedAppItems()) {
            removeRuleByName(items, allowedItem.getPackageName());
        }
        return items;
    }

    public static String getFirstGoogleAccount() {
        // Returns null without the GET_ACCOUNTS permission (0 is PERMISSION_GRANTED) or when no
        // Google account exists. "First" follows the order AccountManager returns.
        if (ContextCompat.checkSelfPermission(getAppContext(), "android.permission.GET_ACCOUNTS") != PackageManager.PERMISSION_GRANTED) {
            new SecurityException("getFirstGoogleAccount failed : permission denied, need android.permission.GET_ACCOUNTS")
                    .printStackTrace();
            return null;
        }
        Account[] accounts = AccountManager.get(appContext).getAccountsByType("com.google");
        if (accounts.length == 0) {
            return null;
        }
        return accounts[0].name;
    }

    public static int getRemindMinute() {
        return prefs.getInt(remindMinuteKey, 0);
    }

    public static boolean isPasswordUpdated() {
        return prefs.getBoolean(passwordUpdatedKey, false);
    }

    /**
     * Service deactivation and the schedule and lock resets run before the policies are zeroed.
     * The camera is then re-enabled through the vendor path where one applies. The service restart
     * (type 49) is only sent when policies are not suspended.
     */
    public static void resetAllPolicies() {
        setServiceActivated(false);
        resetScheduleState();
        resetLockState();
        resetDevicePolicies();
        initPasswordPolicy();
        if (JiranMDM4Samsung.isContainerSupported()) {
            JiranMDM4Samsung.syncCamera(null);
        } else if (JiranMDM4LG.isSupportedDevice()) {
            JiranMDM4LG.applyCameraPolicy(null);
        } else if (14 <= Build.VERSION.SDK_INT) {
            setCameraDisabled(false);
        }
        if (!isPolicySuspended()) {
            getAppContext().sendBroadcast(buildServiceIntent(49).putExtra("startType", 102));
        }
    }

    public static boolean hasLockFlag4() {
        return (getStoredByteFlag() & 4) == 4;
    }

    /**
     * Works the same way as isCameraBlockedForPackage: an "AGENT" entry is checked alone, and
     * anything else falls back to the running app list.
     */
    public static boolean isMicrophoneBlockedForPackage(String packageName) {
        ArrayList<String> runningApps = new ArrayList<>();

        ContentsAdapter.ManagedAppItem managedApp = null;
        if (!TextUtils.isEmpty(packageName)) {
            managedApp = getCachedEntry(packageName);
        }
        if (managedApp != null && "AGENT".equals(managedApp.getKeyword())) {
            runningApps.add(packageName);
        } else {
            runningApps = MDMSupportService.getRunningAppList();
        }

        return isMicrophoneBlockedForApps(runningApps);
    }

    public static boolean isSleepModeEnabled() {
        return prefs.getBoolean(sleepModeKey, false);
    }

    public static boolean saveBleInOutStatus(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(bleInOutStatusKey, value);
        return editor.commit();
    }

    public static boolean setWifiPolicy(int policy) {
        if (policy == getWifiPolicy()) {
            return true;
        }
        synchronized (syncLock) {
            return saveIntPreference(lockWifiKey, policy);
        }
    }

    public static boolean saveRemindInterval(int interval) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(remindIntervalKey, interval);
        return editor.commit();
    }

    /**
     * An empty or null method is stored as "None", never as an empty value.
     */
    public static boolean saveRootingActionMethod(String value) {
        synchronized (syncLock) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(securityActionRootingMethodKey, TextUtils.isEmpty(value) ? "None" : value);
            return editor.commit();
        }
    }

    /**
     * Re-runs the app policy with the current suspended state.
     */
    public static void reapplyAppPolicy() {
        applyAppPolicy(isPolicySuspended());
    }

    /**
     * The stored value is comma-separated. An empty value gives an empty list, and String.split
     * drops trailing empty entries. The result is a new list that the caller may change.
     */
    public static List<String> getHiddenAppList() {
        ArrayList<String> list = new ArrayList<>();
        String packages = getHiddenAppListString();
        if (!TextUtils.isEmpty(packages)) {
            list.addAll(Arrays.asList(packages.split("\\,")));
        }
        return list;
    }

    public static String getSavedAndroidVersion() {
        return prefs.getString(androidVersionKey, null);
    }

    /**
     * Each setter returns early when the stored value is already 0, so calling this again only
     * writes what changed.
     */
    public static void resetDevicePolicies() {
        setCameraPolicy(0);
        setWifiPolicy(0);
        setBluetoothPolicy(0);
        setNfcPolicy(0);
        setUsbPolicy(0);
        setLocationPolicy(0);
        setTetheringPolicy(0);
        setMobileDataPolicy(0);
        setScreenCapturePolicy(0);
        setMicrophonePolicy(0);
        setSdCardPolicy(0);
        setClipboardPolicy(0);
        setAirplaneModePolicy(0);
        setRoamingPolicy(0);
        setHotspotPolicy(0);
        setVpnPolicy(0);
        setSmsPolicy(0);
        setMmsPolicy(0);
        setVoiceCallPolicy(0);
        setBrowserPolicy(0);
        setAppStorePolicy(0);
        setAppInstallPolicy(0);
        setAppUninstallPolicy(0);
        setFactoryResetPolicy(0);
        setDeveloperOptionsPolicy(0);
        setSettingsChangePolicy(0);
        setAccountAddPolicy(0);
        setAutoTimePolicy(0);
        setBackupPolicy(0);
        setUsbDebuggingPolicy(0);
        setScreenLockPolicy(0);
        setKeyguardPolicy(0);
        setShareViaPolicy(0);
        setEmailPolicy(0);
        setCalendarPolicy(0);
        setContactsPolicy(0);
        setGalleryPolicy(0);
        setVoiceRecorderPolicy(0);
        setVideoRecordingPolicy(0);
        setStatusBarPolicy(0);
        setUsingKioskPolicy(false);
        setKioskPackageName(null);
        setNotificationPolicy(0);
        setMultiUserPolicy(0);
        setSafeModePolicy(0);
        setWallpaperPolicy(0);
        setKioskHomeEnabled(false);
        setPowerOffPolicy(0);
        setUsbHostPolicy(0);
        setFileTransferPolicy(0);
        setPrintingPolicy(0);
    }

    public static boolean hasLockFlag8() {
        return (getStoredByteFlag() & 8) == 8;
    }

    /**
     * Works the same way as isCameraBlockedForApps, but for the microphone. The global policy
     * applies only while locked or when the list is null or empty. Otherwise one package with a
     * negative override, or a zero override while the microphone is blocked, returns true.
     */
    public static boolean isMicrophoneBlockedForApps(List<String> packages) {
        boolean microphoneBlocked = isMicrophoneBlocked();
        if (!isDeviceAdminLocked() && packages != null && packages.size() > 0) {
            for (String packageName : packages) {
                // negative: always blocked, zero: follows the global policy
                int policyOverride = getAppPolicyOverride(packageName);
                if (policyOverride < 0 || (policyOverride == 0 && microphoneBlocked)) {
                    return true;
                }
            }
            return false;
        }
        return microphoneBlocked;
    }

    public static boolean isBit512Set() {
        return (getSecurityFlags() & 0x200) == 512;
    }

    /**
     * Synchronized on the class. It reuses one SparseArray, keyed 256 for app, 512 for network,
     * 1024 for Wi-Fi and 2048 for file contents. A null query result leaves its key out. An empty
     * list is still stored and counts toward the true result.
     */
    public static synchronized boolean loadDistributedContents() {
        SparseArray<List<? super ContentsAdapter.TypedContentItem>> contents = distributedContents;
        if (contents == null) {
            distributedContents = new SparseArray<>();
        } else {
            contents.clear();
        }
        List<? super ContentsAdapter.TypedContentItem> appContents = queryAppRestrictions("dist_type = 8", null, null);
        if (appContents != null) {
            distributedContents.append(256, appContents);
        }
        List<? super ContentsAdapter.TypedContentItem> networkContents = queryUrlContents("dist_type = 8", null, null);
        if (networkContents != null) {
            distributedContents.append(512, networkContents);
        }
        List<? super ContentsAdapter.TypedContentItem> wifiContents = queryWifiContents("dist_type = 8", null, null);
        if (wifiContents != null) {
            distributedContents.append(1024, wifiContents);
        }
        List<? super ContentsAdapter.TypedContentItem> fileContents = queryNetworkRules("dist_type = 8", null, null);
        if (fileContents != null) {
            distributedContents.append(2048, fileContents);
        }
        SparseArray<List<? super ContentsAdapter.TypedContentItem>> loaded = distributedContents;
        return loaded != null && loaded.size() > 0;
    }

    public static boolean setScreenCapturePolicy(int policy) {
        if (policy == getScreenCapturePolicy()) {
            return true;
        }
        synchronized (syncLock) {
            return saveIntPreference(lockScreenCaptureKey, policy);
        }
    }

    public static boolean saveNecessarySettingsState(CheckNecessarySettingsService.Counters state) {
        String json = state != null ? new Gson().toJson(state) : null;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(necessarySettingsSettingDataKey, json);
        return editor.commit();
    }

    public static boolean setRootingActionEnabled(boolean f) {
        synchronized (syncLock) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(rootingActionEnabledKey, f);
            return editor.commit();
        }
    }
	public static String accountPolicyKey;
	private static String accountPrefKey;
	public static String lockPolicyKey;
	public static String devicePolicyKey;
	public static String appPolicyKey;
	private static String storedCountKey;
	private static String statusCodeKey;
	private static String storedTextKey;
	public static String restrictionLevelKey;
	private static String devicePrefKey;
	private static String serverPrefKey;
	public static String restrictionModeKey;
	private static String tokenPrefKey;
	public static String networkPolicyKey;
	private static String userPrefKey;
	private static String statusPrefKey;
	public static String storagePolicyKey;
	private static String configPrefKey;
	private static String licensePrefKey;
	public static String displayPolicyKey;
	private static String versionPrefKey;
	private static String storedFlagKey;
	private static String historyPrefKey;
	public static String usagePolicyKey;
	private static String reportPrefKey;
	private static String policyValueKey;
	public static String featurePolicyKey;
	private static String intervalKey;
	private static String versionName = "1.0";
	private static final Object lockStateLock = new Object();
	public static final Object policyStateLock = new Object();
	public static final Object appPolicyLock = new Object();
	private static String storedLabelKey = null;
	private static String schedulePrefKey = null;
	private static String locationPrefKey = null;
	private static String networkPrefKey = null;
	private static String messagePrefKey = null;
	private static String sessionPrefKey = null;
	private static String savedTimestampKey = null;

	/**
	 * Runs in two passes under appPolicyLock so concurrent callers cannot interleave. The first
	 * pass lifts restrictions from installed apps the policy no longer requires. The second pass
	 * applies what the policy does require. Releasing first means an app still covered by policy
	 * ends up restricted again by the second pass. The applied flag stays false if anything throws
	 * before the end.
	 */
	public static void applyAppPolicy(boolean backgroundThread) {
		synchronized (appPolicyLock) {
			DebugLog.info("MK_MobileKeeper",
					"Set apply App policy start(" + backgroundThread
							+ ") ThreadID : "
							+ Thread.currentThread().getId() + "...");
			setAppPolicyApplied(false);

			List<ContentsAdapter.AppContentItem> policyApps = getContentsAppList();
			List<ContentsAdapter.AppContentItem> installedApps = collectInstalledApps(backgroundThread);
			List<String> preventStartBlackList = null;
			if (JiranMDM4Samsung.isContainerSupported()
					&& 11 <= JiranMDM4Samsung.getApiLevel()) {
				preventStartBlackList = JiranMDM4Samsung.getPreventStartBlackList();
			}
			ArrayList<String> packageBatch = new ArrayList<>();
			ArrayList<String> blackListBatch = new ArrayList<>();
			// Release restrictions on installed apps that the policy no longer covers
			for (ContentsAdapter.PackageContentItem installedItem : installedApps) {
				ContentsAdapter.AppContentItem policyItem = findItemByNameAndType(policyApps,
						installedItem.getPackageName(), installedItem.getContentType());
				// Only one back end acts per package: device or profile owner first, then the
				// Samsung container, then LG. A device with none of them is left untouched.
				if (!JiranMDM4DOPO.isDeviceOwner()
						&& !JiranMDM4DOPO.isProfileOwner()) {
					if (JiranMDM4Samsung.isContainerSupported()) {
						if (!JiranMDM4Samsung.isAppInstallPermitted(installedItem.getPackageName())
								&& (policyItem == null || !policyItem.isReinstallable())) {
							JiranMDM4Samsung.setAppInstallationAllowed(true,
									installedItem.getPackageName());
						}
						if (!JiranMDM4Samsung.isUninstallationEnabled(installedItem.getPackageName())
								&& (policyItem == null || !policyItem.isLocked()
										&& (!isAppProtectionEnabled() || !isProtectedApp(installedItem.getPackageName())))) {
							JiranMDM4Samsung.setUninstallEnabled(true,
									installedItem.getPackageName());
						}
						// Packages blocked by the block policy stay disabled. Skipping them here
						// keeps them out of the re-enable batch.
						if (isBlockedPackage(installedItem.getPackageName()) && isAppBlockEnabled()) {
							continue;
						}
						if (!JiranMDM4Samsung.isAppStateEnabled(installedItem.getPackageName())
								&& (policyItem == null || !policyItem.isDeletable() && !policyItem.isHidden())) {
							packageBatch.add(installedItem.getPackageName());
						}
						// Above Samsung API level 11, apps are also released from the
						// prevent-start blacklist, not only re-enabled.
						if (11 <= JiranMDM4Samsung.getApiLevel() && preventStartBlackList != null
								&& preventStartBlackList.contains(installedItem.getPackageName())
								&& (policyItem == null || !policyItem.isDeletable() && !policyItem.isHidden())) {
							blackListBatch.add(installedItem.getPackageName());
						}
						continue;
					}

					if (JiranMDM4LG.isSupportedDevice()) {
						if (!JiranMDM4LG.isPackageEnabled(installedItem.getPackageName())
								&& (policyItem == null || !policyItem.isReinstallable())) {
							JiranMDM4LG.setPackageState(true,
									installedItem.getPackageName());
						}
						if (!JiranMDM4LG.isPackageAllowed3(installedItem.getPackageName())
								&& (policyItem == null || !policyItem.isLocked()
										&& (!isAppProtectionEnabled() || !isProtectedApp(installedItem.getPackageName())))) {
							JiranMDM4LG.setUninstallAllowed(true,
									installedItem.getPackageName());
						}
						// On LG, a package is re-enabled only if it is currently blocked and the
						// policy neither deletes nor hides it.
						if (isBlockedPackage(installedItem.getPackageName()) && isAppBlockEnabled()
								|| (JiranMDM4LG.isPackageBlocked(installedItem.getPackageName())
										|| policyItem != null && (policyItem.isDeletable() || policyItem.isHidden()))) {
							continue;
						}
						packageBatch.add(installedItem.getPackageName());
					}
					continue;
				}

				if (JiranMDM4DOPO.isUninstallBlocked(installedItem.getPackageName())
						&& (policyItem == null || !policyItem.isLocked()
								&& (!isAppProtectionEnabled() || !isProtectedApp(installedItem.getPackageName())))) {
					JiranMDM4DOPO.setUninstallBlocked(
							installedItem.getPackageName(), false);
				}
				// Under device or profile owner, only hidden apps that the policy neither deletes,
				// hides nor blocks are unhidden.
				if (isBlockedPackage(installedItem.getPackageName()) && isAppBlockEnabled()
						|| (!JiranMDM4DOPO.isApplicationHidden(installedItem.getPackageName())
								|| policyItem != null && (policyItem.isDeletable() || policyItem.isHidden()))) {
					continue;
				}
				packageBatch.add(installedItem.getPackageName());
			}
			if ((JiranMDM4DOPO.isDeviceOwner() || JiranMDM4DOPO.isProfileOwner())
					&& packageBatch.size() > 0) {
				// A SecurityException stops the whole batch, so the remaining packages in the list
				// are not processed.
				for (String packageName : packageBatch) {
					try {
						JiranMDM4DOPO.setApplicationHidden(packageName, false);
					} catch (SecurityException e) {
						e.printStackTrace();
						break;
					}
				}
			} else if (JiranMDM4Samsung.isContainerSupported()) {
				if (packageBatch.size() > 0) {
					JiranMDM4Samsung.setAppListEnabled(true, packageBatch);
				}
				if (blackListBatch.size() > 0) {
					JiranMDM4Samsung.removeFromPreventStartBlackList(blackListBatch);
				}
			} else if (JiranMDM4LG.isSupportedDevice() && packageBatch.size() > 0) {
				JiranMDM4LG.setPackageList(true, packageBatch);
			}
			// Both batches are emptied so the second pass collects only restrictions to apply.
			packageBatch.clear();
			blackListBatch.clear();
			if (preventStartBlackList != null) {
				preventStartBlackList.clear();
			}

			// The blacklist is read again because the first batch may have removed entries from
			// it.
			if (JiranMDM4Samsung.isContainerSupported()
					&& 11 <= JiranMDM4Samsung.getApiLevel()) {
				preventStartBlackList = JiranMDM4Samsung.getPreventStartBlackList();
			}

			// Apply restrictions required by the policy
			for (ContentsAdapter.AppContentItem policyItem : policyApps) {
				if (!JiranMDM4DOPO.isDeviceOwner()
						&& !JiranMDM4DOPO.isProfileOwner()) {
					if (JiranMDM4Samsung.isContainerSupported()) {
						if (JiranMDM4Samsung.isAppInstallPermitted(policyItem.getPackageName())
								&& policyItem.isReinstallable()) {
							JiranMDM4Samsung.setAppInstallationAllowed(false,
									policyItem.getPackageName());
						}
						if (JiranMDM4Samsung.isUninstallationEnabled(policyItem.getPackageName())
								&& (policyItem.isLocked() || isAppProtectionEnabled()
										&& isProtectedApp(policyItem.getPackageName()))) {
							JiranMDM4Samsung.setUninstallEnabled(false,
									policyItem.getPackageName());
						}
						// From Samsung API level 11 on, restriction goes through the prevent-start
						// blacklist instead of disabling. Packages already listed are skipped, as
						// are apps that are neither deletable, hidden nor blocked.
						if (11 <= JiranMDM4Samsung.getApiLevel()) {
							if (preventStartBlackList != null
									&& (preventStartBlackList.contains(policyItem.getPackageName())
											|| !policyItem.isDeletable() && !policyItem.isHidden()
													&& (!isBlockedPackage(policyItem.getPackageName()) || !isAppBlockEnabled()))) {
								continue;
							}
							blackListBatch.add(policyItem.getPackageName());
							continue;
						}
						if (JiranMDM4Samsung.isAppStateEnabled(policyItem.getPackageName())
								&& (policyItem.isDeletable() || policyItem.isHidden()
										|| isBlockedPackage(policyItem.getPackageName()) && isAppBlockEnabled())) {
							packageBatch.add(policyItem.getPackageName());
						}
						continue;
					}
					if (JiranMDM4LG.isSupportedDevice()) {
						if (JiranMDM4LG.isPackageEnabled(policyItem.getPackageName())
								&& policyItem.isReinstallable()) {
							JiranMDM4LG.setPackageState(false,
									policyItem.getPackageName());
						}
						if (JiranMDM4LG.isPackageAllowed3(policyItem.getPackageName())
								&& (policyItem.isLocked() || isAppProtectionEnabled()
										&& isProtectedApp(policyItem.getPackageName()))) {
							JiranMDM4LG.setUninstallAllowed(false, policyItem.getPackageName());
						}
						if (JiranMDM4LG.isPackageBlocked(policyItem.getPackageName())
								&& (policyItem.isDeletable() || policyItem.isHidden()
										|| isBlockedPackage(policyItem.getPackageName()) && isAppBlockEnabled())) {
							packageBatch.add(policyItem.getPackageName());
						}
					}
					continue;
				}
				// Uninstall is blocked for locked apps and, when that policy is on, for protected
				// apps.
				if (!JiranMDM4DOPO.isUninstallBlocked(policyItem.getPackageName())
						&& (policyItem.isLocked() || isAppProtectionEnabled()
								&& isProtectedApp(policyItem.getPackageName()))) {
					JiranMDM4DOPO.setUninstallBlocked(
							policyItem.getPackageName(), true);
				}
				if (!JiranMDM4DOPO.isApplicationHidden(policyItem.getPackageName())
						&& (policyItem.isDeletable() || policyItem.isHidden()
								|| isBlockedPackage(policyItem.getPackageName()) && isAppBlockEnabled())) {
					packageBatch.add(policyItem.getPackageName());
				}
			}

			if ((JiranMDM4DOPO.isDeviceOwner() || JiranMDM4DOPO.isProfileOwner())
					&& packageBatch.size() > 0) {
				for (String packageName : packageBatch) {
					try {
						JiranMDM4DOPO.setApplicationHidden(packageName, true);
					} catch (SecurityException e) {
						e.printStackTrace();
						break;
					}
				}
			} else if (JiranMDM4Samsung.isContainerSupported()) {
				if (packageBatch.size() > 0) {
					JiranMDM4Samsung.setAppListEnabled(false, packageBatch);
				}
				if (blackListBatch.size() > 0) {
					JiranMDM4Samsung.addToPreventStartBlackList(blackListBatch);
				}
			} else if (JiranMDM4LG.isSupportedDevice() && packageBatch.size() > 0) {
				JiranMDM4LG.setPackageList(false, packageBatch);
			}

			// Set only after both passes finish, so readers can tell a completed run from one in
			// progress.
			setAppPolicyApplied(true);
			DebugLog.info("MK_MobileKeeper",
					"Set apply App policy end(" + backgroundThread
							+ ") ThreadID : "
							+ Thread.currentThread().getId() + "...");
		}
	}

	public static String getStoredLabel() {
		return prefs.getString(storedLabelKey, null);
	}

	public static ReportACInfoService.GateInOutData getGateInOutData() {
		String json = prefs.getString(gateAccessControlInoutDataKey, null);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return new Gson().fromJson(json, ReportACInfoService.GateInOutData.class);
	}

	public static int getStatusCode() {
		return prefs.getInt(statusCodeKey, 0);
	}

	public static String getStoredText() {
		return prefs.getString(storedTextKey, null);
	}

	public static void resetPolicyState() {
		// -1 marks the limit, counter and state as unset, and the step restarts at 0.
		saveUserLimit(-1);
		saveCounterValue(-1);
		saveStepValue(0);
		saveStateValue(-1);
	}

	public static boolean hasLockFlag32() {
		// Tests bit 0x20 of the stored byte flag.
		return (getStoredByteFlag() & 0x20) == 32;
	}

	public static boolean isFeaturePolicyActive() {
		return isAppRestricted2(featurePolicyKey) && isLockedAndAdminActive();
	}

	public static boolean isLockStatus8Set() {
		return (getStoredByteFlag() & 8) == 8;
	}

	@TargetApi(14)
	public static void applyCameraDisabled(boolean isDisabled) {
		if (!isDeviceAdminActive()) {
			Log.w("MK_MobileKeeper",
					"setCameraDisabled failed : DeviceAdmin is *NOT* active");
			return;
		}
		// From Android 10 (API 29), only a device or profile owner may disable the camera, so an
		// active admin alone is not enough.
		if (29 <= Build.VERSION.SDK_INT
				&& !JiranMDM4DOPO.isDeviceOwner()
				&& !JiranMDM4DOPO.isProfileOwner()) {
			Log.w("MK_MobileKeeper",
					"setCameraDisabled failed : This is not DO/PO");
			return;
		}
		devicePolicyManager.setCameraDisabled(adminComponent, isDisabled);
		// The state is saved only after the platform call, so a rejected call leaves the stored
		// value unchanged.
		saveCameraDisabled(isDisabled);
	}

	public static boolean setRestrictionMode(int mode, boolean updateEnabled) {
		// An unchanged mode returns true without writing anything.
		int currentMode = getRestrictionMode();
		if (mode == currentMode) {
			return true;
		}
		boolean saved;
		synchronized (policyStateLock) {
			saved = saveIntPreference(restrictionModeKey, mode);
		}
		boolean enabled = isAppRestricted2(restrictionModeKey);
		// The enabled flag is rewritten only when asked and the policy is active. The result is
		// then true only if both writes succeed.
		return updateEnabled && isLockedAndAdminActive() ? saved && saveRestrictionEnabled(enabled) : saved;
	}

	public static boolean setStoredFlag(boolean flag) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(storedFlagKey, flag);
		return editor.commit();
	}

	public static boolean setPolicyValue(String value) {
		synchronized (policyStateLock) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(policyValueKey, value);
			return editor.commit();
		}
	}

	// Full wake lock that also turns the screen on
	@SuppressLint("InvalidWakeLockTag")
	public static synchronized void acquireScreenWakeLock() {
		// Shares the single wakeLock field with acquirePartialWakeLock. Whichever is acquired
		// first stays, and later calls do nothing while it is held.
		if (wakeLock == null) {
			wakeLock = powerManager.newWakeLock(268435482, "MK_MobileKeeper");
			// Not reference counted, so one release frees it however many acquire calls were made.
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire();
		}
	}

	public static void setKioskMode(boolean enable, String kioskPackage) {
		boolean samsung = JiranMDM4Samsung.isContainerSupported();
		String success = "Success";
		if (samsung && 5 <= JiranMDM4Samsung.getApiLevel()) {
			if (enable) {
				// Kiosk mode that is already on is disabled first, then polled once a second for
				// up to 10 seconds. If the wait is interrupted, it stops and enabling proceeds
				// anyway.
				if (JiranMDM4Samsung.isKioskModeEnabled()) {
					if (JiranMDM4Samsung.disableKiosk()) {
						DebugLog.debug("MK_MobileKeeper",
								"KIOSK mode that was previously set to disable....");
					} else {
						DebugLog.error("MK_MobileKeeper",
								"KIOSK mode that was previously set to disable failed...");
					}
					int k = 0;
					while (k < 10) {
						try {
							Thread.sleep(1000L);
							k++;
							DebugLog.debug("MK_MobileKeeper",
									"Wait for KIOSK mode to disabled... " + k);
							if (!JiranMDM4Samsung.isKioskModeEnabled()) {
								break;
							}
						} catch (InterruptedException localInterruptedException) {
							break;
						}
					}
				}
				boolean ok = JiranMDM4Samsung.enableKiosk(kioskPackage);
				Log.i("MK_MobileKeeper", "Enable KIOSK mode "
						+ (!ok ? "Failed" : success));
				if (ok) {
					// From Samsung API level 17, recent tasks are wiped. Below that, the task
					// manager is disabled instead.
					if (17 <= JiranMDM4Samsung.getApiLevel()) {
						if (JiranMDM4Samsung.wipeRecentTasks()) {
							Log.i("MK_MobileKeeper", "Wipe recently tasks...");
						}
					} else if (JiranMDM4Samsung.setTaskManagerAllowed(false)) {
						Log.i("MK_MobileKeeper", "Task manager disabled...");
					}
				}
			} else if (JiranMDM4Samsung.isKioskModeEnabled()) {
				boolean ok = JiranMDM4Samsung.disableKiosk();
				Log.i("MK_MobileKeeper", "Disable KIOSK mode "
						+ (!ok ? "Failed" : success));
				// The task manager is re-enabled only below level 17, matching the enable path.
				if (ok && 17 > JiranMDM4Samsung.getApiLevel()
						&& JiranMDM4Samsung.setTaskManagerAllowed(true)) {
					Log.i("MK_MobileKeeper", "Task manager enabled...");
				}
			} else {
				DebugLog.warn("MK_MobileKeeper",
						"Disable KIOSK mode failed : Kiosk mode is already disabled");
			}
		} else if (JiranMDM4LG.isSupportedDevice()
				&& JiranMDM4LG.KIOSK_MIN_VERSION <= JiranMDM4LG.getSdkVersion()) {
			if (enable) {
				boolean ok = JiranMDM4LG.setAppOption(true, kioskPackage);
				DebugLog.info("MK_MobileKeeper", "Enable KIOSK mode "
						+ (!ok ? "Failed" : success));
				if (ok && JiranMDM4LG.setNotificationsBlocked(false)) {
					Log.i("MK_MobileKeeper", "Task manager disabled...");
				}
			} else {
				// Disabling uses the stored device key as the package. When it is empty, nothing
				// is changed.
				String str = JiranMDM4LG.getDeviceKey();
				if (!TextUtils.isEmpty(str)) {
					boolean ok = JiranMDM4LG.setAppOption(false, str);
					DebugLog.info("MK_MobileKeeper", "Disable Kiosk mode "
							+ (!ok ? "Failed" : success));
					if (ok && JiranMDM4LG.setNotificationsBlocked(true)) {
						Log.i("MK_MobileKeeper", "Task manager enabled...");
					}
				} else {
					DebugLog.warn("MK_MobileKeeper",
							"Enable KIOSK mode failed : KIOSK mode is already enabled");
				}
			}
		} else {
			DebugLog.error("MK_MobileKeeper",
					"Apply KIOSK mode failed : Not supported device");
		}
	}

	public static ReportACInfoService.BLEInOutData getBleInOutData() {
		String json = prefs.getString(bleAccessControlInoutDataKey, null);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return new Gson().fromJson(json, ReportACInfoService.BLEInOutData.class);
	}

	public static int getPolicyLevel() {
		return getIntPreference(policyLevelKey);
	}

	public static int getStoredCount() {
		return prefs.getInt(storedCountKey, 0);
	}

	public static int getTargetSdkVersion(String packageName) {
		PackageManager packageManager = getAppContext().getPackageManager();
		// Stays 0 when the package is not installed.
		int targetSdk = 0;
		try {
			targetSdk = packageManager.getApplicationInfo(packageName, 0).targetSdkVersion;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return targetSdk;
	}

	public static boolean insertDisabledApp(ContentsManagementService.DownloadInfo info) {
		return insertDisabledAppData(Arrays.asList(new ContentsManagementService.DownloadInfo[]{info}));
	}

	public static boolean isRestrictionModeActive() {
		int version = Build.VERSION.SDK_INT;
		// From Android 10 on, restriction mode needs a device or profile owner, or Samsung or LG
		// support. Without one, it always reads inactive.
		if (29 <= version && !JiranMDM4DOPO.isDeviceOwner()
				&& !JiranMDM4DOPO.isProfileOwner()
				&& !JiranMDM4Samsung.isContainerSupported()
				&& !JiranMDM4LG.isSupportedDevice()) {
			return false;
		}
		return isAppRestricted2(restrictionModeKey) && isLockedAndAdminActive() && !isRestrictionSuspended();
	}

	public static boolean isUsagePolicyActive() {
		return isAppRestricted2(usagePolicyKey) && isLockedAndAdminActive();
	}

	public static boolean isLockStatus128Set() {
		return (getStoredByteFlag() & 0x80) == 128;
	}

	public static boolean saveCellInOutData(ReportACInfoService.CellInOutData data) {
		// A null record marks the status "EMPTY". Storing a null string removes the key, so later
		// reads see no data.
		if (data == null) {
			setCellInOutStatus("EMPTY");
		}
		String json = data != null ? new Gson().toJson(data) : null;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(cellAccessControlInoutDataKey, json);
		return editor.commit();
	}

	public static boolean setRestrictionLevel(int level) {
		if (level == getRestrictionLevel()) {
			return true;
		}
		synchronized (policyStateLock) {
			return saveIntPreference(restrictionLevelKey, level);
		}
	}

	public static boolean saveNfcInOutData(ReportACInfoService.NfcInOutData nfcInOutData) {
		// Same rule as the cell data: null clears the stored JSON and sets the status to "EMPTY".
		if (nfcInOutData == null) {
			saveNfcInOutStatus("EMPTY");
		}
		String json = nfcInOutData != null ? new Gson().toJson(nfcInOutData) : null;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(nfcAccessControlInoutDataKey, json);
		return editor.commit();
	}

	public static boolean setPolicyName(String name) {
		synchronized (policyStateLock) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(policyNameKey, name);
			return editor.commit();
		}
	}

	@SuppressLint("InvalidWakeLockTag")
	public static synchronized void acquirePartialWakeLock() {
		if (wakeLock == null) {
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"MK_MobileKeeper");
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire();
		}
	}

	public static void applyLockOrAlert(String flag, boolean code) {
		synchronized (lockStateLock) {
			if ("Lock".equals(flag) && code) {
				// Status 4 is recorded even if the device is already locked. In that case only the
				// lock-screen message is refreshed.
				addStateFlags(4);
				if (!isDeviceAdminLocked()) {
					// Falls back to the rooting message when no lock message is stored.
					String message = TextUtils.isEmpty(getLockMessage())
							? getAppContext().getString(com.dalrovio.mdm.seoul2.R.string.locked_by_rooting)
							: getLockMessage();
					String detail = getLockDetailMessage();
					int j = Build.VERSION.SDK_INT;
					// A lock password is only passed below Android 7.0
					if (lockPhone(24 > j ? Util.generateLockScreenPassword() : null, message,
							detail, false)) {
						localBroadcastManager.sendBroadcast(new Intent(
								LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
					}
				} else {
					localBroadcastManager.sendBroadcast(new Intent(
							LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
				}
			} else if (isDeviceAdminLocked() && hasLockFlag4()) {
				// The lock is released only when the stored byte flag reads zero after this
				// update. Otherwise only the message is refreshed.
				saveBitmask(4);
				if (getStoredByteFlag() != 0) {
					localBroadcastManager.sendBroadcast(new Intent(
							LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
				} else if (unlockDevice(true)) {
					localBroadcastManager.sendBroadcast(new Intent(
							LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
				}
			}

			if ("Block".equals(flag) || "Alert".equals(flag)) {
				if (code && !TextUtils.isEmpty(getLockMessage())) {
					Intent localIntent = new Intent(getAppContext(),
							AlertView.class);
					localIntent.putExtra("alertMessage", getLockMessage());
					localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

					// From Android 10 in the background, the alert goes out as a full-screen
					// notification rather than a direct activity start.
					if (29 <= Build.VERSION.SDK_INT && !isForeground()) {
						showFullScreenNotification(111, getLockMessage(), getHighImportanceChannelId(),
								localIntent, false);
					} else {
						getAppContext().startActivity(localIntent);
					}
				}

				// Only "Block" asks the policy status screen to refresh.
				if ("Block".equals(flag)) {
					localBroadcastManager.sendBroadcast(
							new Intent(PolicyStatusFragment.ACTION_UPDATE_POLICY));
				}
			}
		}
	}

	public static long getIntervalMillis() {
		// Stored as a string, and the default is 600000 ms (10 minutes). A non-numeric stored
		// value throws NumberFormatException.
		return Long.valueOf(prefs.getString(intervalKey, Long.toString(600000L)));
	}

	public static int getPasswordMinimumLength() {
		// With no stored value, the length comes from LG or the platform. It is -1 when the device
		// admin is inactive.
		int defaultLength = isDeviceAdminActive()
				? JiranMDM4LG.isSupportedDevice()
						? JiranMDM4LG.getPasswordMinimumLength()
						: devicePolicyManager.getPasswordMinimumLength(adminComponent)
				: -1;
		return prefs.getInt(passwordMinimumLengthKey, defaultLength);
	}

	public static long getSavedTimestamp() {
		return prefs.getLong(savedTimestampKey, -1L);
	}

	public static boolean insertDisabledAppData(List<ContentsManagementService.DownloadInfo> list) {
		if (list != null && list.size() > 0) {
			ContentResolver contentResolver = getAppContext().getContentResolver();
			for (ContentsManagementService.DownloadInfo info : list) {
				ContentValues values = new ContentValues();
				values.put("package_name", info.getPackageName());
				values.put("app_type", Integer.valueOf(info.getAppType()));
				// Negative values leave the column out of the row.
				if (info.getUseDisabled() >= 0) {
					values.put("use_disabled", Integer.valueOf(info.getUseDisabled()));
				}
				if (info.getInstallDisabled() >= 0) {
					values.put("install_disabled", Integer.valueOf(info.getInstallDisabled()));
				}
				Uri uri = null;
				try {
					uri = contentResolver.insert(ContentsManagementService.DisabledAppsTable.CONTENT_URI, values);
					if (uri != null) {
						Log.d("MK_MobileKeeper", "insertDisabledAppData (" + info.getPackageName() + ") Insert Success");
					}
				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					// Fall back to updating an existing row when the insert did not succeed
					if (uri == null && !updateDisabledAppData(info)) {
						Log.e("MK_MobileKeeper", "insertDisabledAppData (" + info.getPackageName() + ") Insert Failed");
					}
				}
			}
			// Returns true for any non-empty list, even when single rows failed both insert and
			// update.
			return true;
		}
		Log.e("MK_MobileKeeper", "insertDisabledAppData failed : data is empty");
		return false;
	}

	public static boolean updatePackageState(String packageName) {
		ArrayList<String> list = new ArrayList<>();
		ContentsAdapter.ManagedAppItem item;
		// An empty name gives no cached item, so every support package is updated.
		if (!TextUtils.isEmpty(packageName)) {
			item = getCachedEntry(packageName);
		} else {
			item = null;
		}
		List<ContentsAdapter.ManagedAppItem> managedApps = loadContentApps();
		// The home app is refused while restriction mode is active with managed apps and the home
		// policy is applied.
		if (isRestrictionModeActive() && managedApps != null && managedApps.size() > 0
				&& isHomePolicyApplied() && !TextUtils.isEmpty(packageName)
				&& packageName.equals(getHomePackageName())) {
			return false;
		}
		// Apps sourced from "AGENT" update only their own package.
		if (item != null && "AGENT".equals(item.getKeyword())) {
			list.add(packageName);
		} else {
			list = MDMSupportService.getRunningAppList();
		}
		return updatePackageStates(list);
	}

	public static boolean isLockPolicyActive() {
		// On Android 7.0 and later, a locked device keeps the lock policy active even if its key
		// is disabled.
		if (Build.VERSION.SDK_INT >= 24 && isDeviceAdminLocked()) {
			return isLockedAndAdminActive();
		}
		return isAppRestricted2(lockPolicyKey) && isLockedAndAdminActive();
	}

    public static String trackingPolicyKey;
    public static String lastIntSetting;
    public static String cameraRestrictionKey;
    private static String storedTimeKey;
    private static String bootCompletedKey;
    private static String checkModeKey;
    public static String countLimitKey;
    public static String countPolicyKey;
    private static String passwordPolicyViewCountKey;
    private static String isLockFileExplorerKey;
    private static String booleanPrefKey;
    private static String deviceNameKey2;
    private static String securityActionRootingMethodKey;
    private static String securityActionRootingContactKey;
    private static String powerLevelKey;
    private static String agentStateKey;
    private static String appStatusKey;
    public static String appStoreAllowKey;
    public static String storedString;
    public static String cameraLockKey;
    private static String reportTimeKey;
    private static String hiddenPackageKey = null;
    private static boolean restrictionFlag = false;
    private static String deviceUuidKey = null;
    private static String bluetoothLockKey = null;
    private static String registeredKey = null;
    private static String deviceNameCache = null;
    private static String allowMdmAgentLogoutKey = null;
    private static String enrollmentKey = null;
    private static boolean bypassMode = false;
    private static String policyKey = null;
    private static boolean standaloneModeEnabled = true;

    /**
     * Always false when the app is device owner or profile owner, whatever standaloneModeEnabled
     * holds.
     */
    public static boolean isStandaloneMode()
    {
        return !JiranMDM4DOPO.isDeviceOwner() && !JiranMDM4DOPO.isProfileOwner() && standaloneModeEnabled;
    }

    public static boolean saveHiddenPackage(final String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(hiddenPackageKey, value);
        return editor.commit();
    }
    public static boolean checkGpsLimit(int target) {
        if (target == getWifiLimit()) return true;

        synchronized (syncLock) {
            return saveIntPreference(locationPolicyKey, target);
        }
    }

    /**
     *	store last acquired NFC In/Out status data
     */
    public static boolean saveNfcInOutStatus(final String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(nfcInOutStatusKey, value);
        return editor.commit();
    }

    /**
     *	save applied app status, "None" when empty
     */
    public static boolean saveAppStatus(final String packageName) {
        synchronized (syncLock) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(appStatusKey, TextUtils.isEmpty(packageName) ? "None" : packageName);
            return editor.commit();
        }
    }

    public static boolean checkDevicePolicy(int target) {
        synchronized (syncLock) {
            return setFlagBits(devicePolicyKey, target);
        }
    }

    /**
     * Lock flag 32 marks the USIM-change lock. "Lock" with isOnTime locks the device. Any other
     * call, including "Lock" with isOnTime false, releases only a lock held for this reason. The
     * Block/Alert handling afterwards runs regardless of which branch was taken.
     */
    public static void handleLockOrAlert(final String flagType, final boolean isOnTime) {
        synchronized (codeLock) {
            if ("Lock".equals(flagType) && isOnTime) {                                        // Lock
                // The flag is set before locking, so the later unlock branch can see this lock
                // reason even if lockPhone fails.
                addStateFlags(32);

                if (!isDeviceAdminLocked()) {
                    String desc = getAppContext().getString(R.string.locked_by_usim_change);

                    // Contact shown on the lock screen: the first non-empty value of the primary,
                    // alternate and fallback numbers, or null when all are empty.
                    String contactNumber;
                    if (!TextUtils.isEmpty(getPhoneNumber()))
                        contactNumber = getPhoneNumber();
                    else if (!TextUtils.isEmpty(getAltPhoneNumber()))
                        contactNumber = getAltPhoneNumber();
                    else if (!TextUtils.isEmpty(getFallbackContact()))
                        contactNumber = getFallbackContact();
                    else contactNumber = null;

                    String lockPwd;
                    if (24 <= android.os.Build.VERSION.SDK_INT)
                        lockPwd = null;                                                           // no password change for 7.0+
                    else lockPwd = Util.generateLockScreenPassword();

                    if (JiranMDM.lockPhone(lockPwd, desc, contactNumber, false))
                        localBroadcastManager.sendBroadcast(new Intent(LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
                } else localBroadcastManager.sendBroadcast(new Intent(LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
            } else if (isDeviceAdminLocked() && isUsimChangeLocked()) {                              // Unlock
                saveBitmask(32);
                // Flags left after removing 32 mean another reason still holds the lock. The
                // device stays locked, and only the message is refreshed.
                if (0 != getStoredByteFlag())                                                 // more than one being locked
                    localBroadcastManager.sendBroadcast(new Intent(LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
                else if (JiranMDM.unlockDevice(true))                                 // unlock for everything
                    localBroadcastManager.sendBroadcast(new Intent(LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
            }

            if ("Block".equals(flagType) || "Alert".equals(flagType)) {

                /* Show up AlertView per each Alert Event */
                if (isOnTime && !TextUtils.isEmpty(getEmail())) {
                    final Intent alertOnce = new Intent(getAppContext(), AlertView.class).
                            putExtra("alertMessage", getEmail()).
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // From API 29, background apps cannot start activities directly, so the alert
                    // goes out as a full-screen notification unless the app is in the foreground.
                    if (29 <= android.os.Build.VERSION.SDK_INT && !isForeground()) {
                        showFullScreenNotification(112, getEmail(),
                                getHighImportanceChannelId(), alertOnce, false);
                    } else getAppContext().startActivity(alertOnce);
                }
                if ("Block".equals(flagType))
                    localBroadcastManager.sendBroadcast(new Intent(PolicyStatusFragment.ACTION_UPDATE_POLICY));
            }
        }
    }

    /**
     * A non-empty cache is returned as is. An empty or null cache triggers a refresh, and null is
     * returned when the refresh reports failure. An empty result is reloaded on every call.
     */
    public static SparseArray<List<? super TypedContentItem>> getContentItemSparse() {
        return ((classifiedRuleLists != null && classifiedRuleLists.size() > 0) || reloadRuleLists()) ? classifiedRuleLists : null;
    }

    public static HashMap<String, ReportACInfoService.ApInOutData> getApInOutByBssidMap() {
        return ((apInOutByBssid != null && apInOutByBssid.size() > 0) || refreshApInOutMap()) ? apInOutByBssid : null;
    }


    public static int getPasswordPolicyViewCount() {
        return prefs.getInt(passwordPolicyViewCountKey, 0x0);
    }

    public static long getStoredTime() {
        return prefs.getLong(storedTimeKey, -1);
    }

    public static boolean isCameraStateAllowed() {
        synchronized (syncLock) {
            return prefs.getBoolean(cameraStateKey, false) || isCameraStateForced();
        }
    }

    /**
     * A locked device, a set restriction flag, or a null or empty list gives the airplane
     * restriction state alone. Otherwise the result is true on the first package with a negative
     * mask, or a zero mask while airplane mode is restricted.
     */
    public static boolean checkAppListPolicy(final List<String> packageList) {
        final boolean isAirplaneModeRestricted = isAirplaneModeRestricted();
        if (isDeviceAdminLocked() || isRestrictionFlagSet() || null == packageList || 0 >= packageList.size())
            return isAirplaneModeRestricted;

        for (final String serviceName : packageList) {
            int actionMask = getAppActionMask(serviceName);
            if (0 > actionMask || (0 == actionMask && isAirplaneModeRestricted)) {
                // On API 29+ a match reports true only under DO/PO or with Samsung container or LG
                // device support. Below 29 a match always reports true.
                return 29 > android.os.Build.VERSION.SDK_INT ||
                        JiranMDM4DOPO.isDeviceOwner() || JiranMDM4DOPO.isProfileOwner() ||
                        JiranMDM4Samsung.isContainerSupported() || JiranMDM4LG.isSupportedDevice();
            } else continue;
        }

        return false;
    }

    public static boolean isWifiPolicyEnabled() {
        return isAppRestricted2(lockWifiKey) && isLockedAndAdminActive();
    }


    public static boolean hasLimitOrCount() {
        return 0 < getPasswordQuality() || 0 < getPasswordMinimumLength();
    }

    public static boolean saveAlertOn(final boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(alertOnKey, value);
        return editor.commit();
    }

    /**
     * Returns true without writing when the value is unchanged. Otherwise it returns the result of
     * the write.
     */
    public static boolean checkCountLimit(int value) {
        if (value == getCountLimit()) return true;

        synchronized (syncLock) {
            return saveIntPreference(countLimitKey, value);
        }
    }

    /**
     * A null value writes a null string, which SharedPreferences treats as removing the key.
     */
    public static boolean saveOtpData(final ReportACInfoService.OTPInOutData value) {
        final String json = null == value ? null : new Gson().toJson(value);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(otpAccessControlInoutDataKey, json);
        return editor.commit();
    }

    public static boolean saveEncryptionEnabled(final boolean isEnabled) {
        synchronized (syncLock) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(encryptionEnabledKey, isEnabled);
            return editor.commit();
        }
    }

    public static boolean checkCountPolicy(int value) {
        synchronized (syncLock) {
            return setFlagBits(countPolicyKey, value);
        }
    }

    /**
     * Same flow as handleLockOrAlert, using lock flag 8 for the USIM-absent lock. The description
     * falls back to a fixed string when the email is empty.
     */
    public static void handleLockOrAlertAlt(String mode, final boolean isOnTime) {
        synchronized (codeLock) {
            if ("Lock".equals(mode) && isOnTime) {
                addStateFlags(8);

                if (!isDeviceAdminLocked()) {
                    String desc;
                    if (TextUtils.isEmpty(getEmail()))
                        desc = getAppContext().getString(R.string.locked_by_usim_absent);
                    else desc = getEmail();

                    String contactNumber = getPhoneNumber();

                    String lockPwd;
                    if (24 <= android.os.Build.VERSION.SDK_INT)
                        lockPwd = null;
                    else lockPwd = Util.generateLockScreenPassword();

                    if (JiranMDM.lockPhone(lockPwd, desc, contactNumber, false))
                        localBroadcastManager.sendBroadcast(new Intent(LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
                } else localBroadcastManager.sendBroadcast(new Intent(LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
            } else if (isDeviceAdminLocked() && isUsimAbsentLocked()) {
                saveBitmask(8);
                if (0 != getStoredByteFlag())                                                         // more than one being locked
                    localBroadcastManager.sendBroadcast(new Intent(LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
                else if (JiranMDM.unlockDevice(true))                                 // unlock for everything
                    localBroadcastManager.sendBroadcast(new Intent(LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
            }

            if ("Block".equals(mode) || "Alert".equals(mode)) {
                if (isOnTime && !TextUtils.isEmpty(getEmail())) {
                    final Intent alertOnce = new Intent(getAppContext(), AlertView.class).
                            putExtra("alertMessage", getEmail()).
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (29 <= android.os.Build.VERSION.SDK_INT && !isForeground()) {
                        showFullScreenNotification(112, getEmail(),
                                getHighImportanceChannelId(), alertOnce, false);
                    } else getAppContext().startActivity(alertOnce);
                }
                if ("Block".equals(mode))
                    localBroadcastManager.sendBroadcast(new Intent(PolicyStatusFragment.ACTION_UPDATE_POLICY));
            }
        }
    }

    public static AppContentItem findAppContentItem(String packageName) {
        if (TextUtils.isEmpty(packageName))
            return null;

        for (AppContentItem appContentItem : getAppContentItems()) {
            if (packageName.equals(appContentItem.getPackageName()))
                return appContentItem;
        }

        return null;
    }

    public static HashMap<String, ArrayList<ContentFile>> getGroupedItemMap() {
        return ((contentFileMap != null && contentFileMap.size() > 0) || refreshContentFileMap()) ? contentFileMap : null;
    }

    /**
     * 5 << 16 is 0x50000, the value of PASSWORD_QUALITY_ALPHANUMERIC. On API 29+ without DO/PO, a
     * stored 0x60000 is returned as 0x50000. Lower values pass through unchanged.
     */
    public static int getPasswordQuality() {
        int quality = prefs.getInt(passwordQualityKey, 0);
        if (29 <= android.os.Build.VERSION.SDK_INT && !JiranMDM4DOPO.isDeviceOwner() && !JiranMDM4DOPO.isProfileOwner() && quality > (5 << 16))
            quality = 5 << 16;                                                          // capped to alphanumeric quality outside DO/PO
        return quality;
    }

    public static int getCameraAllowValue() {
        return getIntPreference(cameraAllowKey);
    }

    /**
     * Airplane mode moved from System to Global settings in API 17.
     */
    public static boolean isAirplaneModeOn() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
            return 0 != Settings.System.getInt(JiranMDM.getAppContext().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        else return 0 != Settings.Global.getInt(JiranMDM.getAppContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
    }


    public static boolean isNotificationChannelEnabled() {
        return isAppRestricted2(notificationChannelId) && isLockedAndAdminActive();
    }

    public static boolean isCameraEnabled() {
        return isAppRestricted2(cameraKey) && isLockedAndAdminActive();
    }

    /**
     * 0x100 is 256, so this tests bit 8 of the access mode.
     */
    public static boolean isAccessModeBitSet() {
        return (getAccessMode() & 0x100) == 256;
    }

    public static boolean saveCollectItems(final String value) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(collectItemsKey, value);
        return editor.commit();
    }

    public static boolean checkCameraRestriction(final int value) {
        if (value == getCameraRestriction())
            return true;

        synchronized (syncLock) {
            return saveIntPreference(cameraRestrictionKey, value);
        }
    }

    public static boolean saveDeviceId2(final String deviceId) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(deviceIdKey2, deviceId);
        return editor.commit();
    }

    public static boolean saveSendingStatus(final boolean isSent) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(sendingStatusKey, isSent);
        return editor.commit();
    }


    public static boolean checkAdminSecret(int value) {
        synchronized (syncLock) {
            return setFlagBits(adminSecretKey, value);
        }
    }

    /**
     * Sets one bit group per character class that occurs at least once: digit adds 0x1, letter
     * adds 0x10, symbol adds 0x100. Each sum identifies one combination, for example "ab1!" gives
     * 0x111. Java's \W treats whitespace and non-ASCII letters as symbols. Input with no match
     * gives 0, and null input throws from matcher().
     */
    private static int parsePasswordQuality(String passwordStrength)
    {
        int res = 0;
        int condPattern = 0;
        final Pattern NUM = Pattern.compile("[\\d]+");
        final Pattern CHAR = Pattern.compile("[A-Za-z]+");
        final Pattern SYMBOL = Pattern.compile("[\\W_]+");

        if (NUM.matcher(passwordStrength).find())
            condPattern++;
        if (CHAR.matcher(passwordStrength).find())
            condPattern += 0x10;
        if (SYMBOL.matcher(passwordStrength).find())
            condPattern += 0x100;

        switch (condPattern) {
            case 0x1 :                                                                      // Only [0-9]
                res = DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;
                break;

            case 0x10 :                                                                     // Only [A-Za-z]
            case 0x100 :                                                                    // Only [!@#$%...]
            case 0x100 + 0x10:                                                              // [A-Za-z] + [!@#$%...]
                res = DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC;
                break;

            case 0x10 + 0x1:                                                                // [0-9] + [A-Za-z]
            case 0x100 + 0x1:                                                               // [0-9] + [!@#$%...]
                res = DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC;
                break;
            // All three classes present: the quality comes from getActivityFlags() instead of a
            // fixed constant.
            case 0x100 + 0x10 + 0x1:
                res = getActivityFlags();
                break;
        }
        return res;
    }

    /**
     * Falls back to an empty fixed-size list, so callers must not add to the returned list.
     */
    public static List<AppContentItem> getAppContentItems() {
        SparseArray<List<? super TypedContentItem>> sparse = JiranMDM.getContentItemSparse();
        if (null != sparse && null != sparse.get(256)) {
            return (List) sparse.get(256);
        } else return Arrays.asList(new AppContentItem[0]);
    }

    public static HashMap<String, ManagedAppItem> getManagedAppMap() {
        return ((appPolicyMap != null && appPolicyMap.size() > 0) || refreshAppPolicyMap()) ? appPolicyMap : null;
    }

    public static long getEnrollmentTime() {
        return prefs.getLong(enrollmentKey, -1);
    }

    public static boolean isAllowMdmAgentLogout() {
        return prefs.getBoolean(allowMdmAgentLogoutKey, false);
    }

    /**
     * checking the given agent app alone, or else all running apps
     */
    public static boolean isAgentAppAllowed(String given) {
        List<String> running = new ArrayList<>();
        ManagedAppItem item = null;
        if (!TextUtils.isEmpty(given))
            item = JiranMDM.getCachedEntry(given);

        if (null != item && "AGENT".equals(item.getKeyword())) {
            running.add(given);
        } else running =  MDMSupportService.getRunningAppList();

        return JiranMDM.isAnyAppAllowed(running);
    }

    public static boolean isTrackingPolicyEnabled() {
        return isAppRestricted2(trackingPolicyKey) && isLockedAndAdminActive();
    }

    public static boolean isRestrictionFlagSet() {
        return restrictionFlag;
    }

    public static boolean saveCompleteGetCommand(final boolean isSent) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(completeGetCommandKey, isSent);
        return editor.commit();
    }

    /**
     * Unlike the other check* setters, an unchanged value returns false here.
     */
    public static boolean checkLastIntSetting(final int value) {
        if (value == getIntPreference(lastIntSetting))
            return false;

        synchronized (syncLock) {
            return saveIntPreference(lastIntSetting, value);
        }
    }

    /**
     * Needs an active device admin. On API 29+ it also needs DO or PO.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void applyPasswordExpiration(long milliseconds) {
        if (!isDeviceAdminActive()) {
            Log.w("MK_MobileKeeper", "setPasswordExpirationTimeout failed : DeviceAdmin is *NOT* active");
            return;
        } else {
            if (milliseconds == getPasswordExpiry(false)) {
                Log.w("MK_MobileKeeper", "setPasswordExpirationTimeout ignored : It is the same as the previously set timeout data.");
                return;
            }
            if (29 <= android.os.Build.VERSION.SDK_INT && (!JiranMDM4DOPO.isDeviceOwner() && !JiranMDM4DOPO.isProfileOwner())) {
                Log.w("MK_MobileKeeper", "setPasswordExpirationTimeout failed : This is not DO/PO");
                return;
            }
            devicePolicyManager.setPasswordExpirationTimeout(adminComponent, milliseconds);
        }
    }
    public static void setBypassMode(final boolean isOn) {
        bypassMode = isOn;
    }

    public static boolean checkBluetoothLock(int flagType) {
        synchronized (syncLock) {
            return setFlagBits(bluetoothLockKey, flagType);
        }
    }


    /**
     * With both the device and this app's target at API 26+, the per-app install permission
     * decides. Otherwise the legacy global setting decides, and a missing setting gives false.
     */
    public static boolean canInstallUnknownApps() {
        if (26 <= android.os.Build.VERSION.SDK_INT && 26 <= JiranMDM.getTargetSdkVersion(JiranMDM.getAppContext().getPackageName())) {
            return JiranMDM.getAppContext().getPackageManager().canRequestPackageInstalls();
        }
        else {
            try {
                return 1 == Settings.Secure.getInt(
                        JiranMDM.getAppContext().getContentResolver(),
                        Settings.Secure.INSTALL_NON_MARKET_APPS);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Same as getAppContentItems, for key 2048.
     */
    public static List<BluetoothContentItem> getBluetoothContentItems() {
        SparseArray<List<? super TypedContentItem>> sparse = JiranMDM.getContentItemSparse();
        if (null != sparse && null != sparse.get(2048)) {
            return (List) sparse.get(2048);
        } else return Arrays.asList(new BluetoothContentItem[0]);
    }

    /**
     * Counts managed apps that are enabled, in category 1, and need installing or updating. Apps
     * of type 2 or 4 go under "Enterprise". Apps of type 8 go under "Store", but only when not
     * installed. Returns null when no managed app map can be built.
     */
    public static HashMap<String, Integer> countManagedApps() {
        HashMap<String, ManagedAppItem> managedAppMap = JiranMDM.getManagedAppMap();
        if (null == managedAppMap) return null;

        Iterator<String> packageNames = managedAppMap.keySet().iterator();
        PackageManager packageManager = JiranMDM.getAppContext().getPackageManager();
        PackageInfo packageInfo;
        String packageName;
        ManagedAppItem appContent;
        int enterpriseCount = 0, storeCount = 0;
        while (packageNames.hasNext()) {
            packageName = packageNames.next();
            appContent = managedAppMap.get(packageName);
            // Stays true only when the installed version differs from the required one.
            boolean conditionMet = true;
            if (1 == appContent.getCategory() && appContent.isEnabled()) {
                try {
                    packageInfo = packageManager.getPackageInfo(packageName, 0);
                    // This app's own entry is compared by minimum version. Other apps are compared
                    // by exact version.
                    boolean isOurApp = JiranMDM.getAppContext().getPackageName().equals(appContent.getPackageName());
                    // An installed type-8 app is never counted.
                    if (8 != appContent.getContentType()) {
                        if (isOurApp) {
                            String packageVersion;
                            if (null != appContent.getVersionName() && null != (packageVersion = packageInfo.versionName)) {
                                // Version names are normalised before the string comparison, so an
                                // installed version equal to or newer than the required one is not
                                // counted.
                                if (Util.padSegmentsByDots(packageVersion).compareTo(Util.padSegmentsByDots(appContent.getVersionName())) >= 0)
                                    conditionMet = false;
                            } else if (0 >= appContent.getVersionCode() || packageInfo.versionCode >= appContent.getVersionCode())         // minimum version input for keycode
                                conditionMet = false;
                        } else if (0 >= appContent.getVersionCode() || packageInfo.versionCode == appContent.getVersionCode()) {         // exact version input for keycode
                            // The version code matches or none is required, so the version name
                            // decides. A missing installed name also counts as up to date.
                            String packageVersion = packageInfo.versionName;
                            if (null == packageVersion || packageVersion.equals(appContent.getVersionName()))
                                conditionMet = false;
                        }
                    } else conditionMet = false;
                    if (conditionMet && (2 == appContent.getContentType() || 4 == appContent.getContentType())) {
                        enterpriseCount++;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // Not installed: counts only for types 2, 4 and 8. Any other type is skipped.
                    if (2 == appContent.getContentType() || 4 == appContent.getContentType())
                        enterpriseCount++;
                    else if (8 == appContent.getContentType())
                        storeCount++;
                }
            }
        }

        HashMap<String, Integer> countMap = new HashMap<String, Integer>();
        countMap.put("Enterprise", enterpriseCount);
        countMap.put("Store", storeCount);

        return countMap;
    }

    public static String getDeviceNameCache() {
        return prefs.getString(deviceNameCache, "");
    }

    public static boolean isAppAllowedDefault(final String packageName) {
        return isAppAllowed(packageName, -1, false, true, false);
    }

    /**
     * Same matching rule as checkAppListPolicy, using the service mask with the
     * notification-channel policy as the zero-mask condition.
     */
    public static boolean isAnyAppAllowed(final List<String> packageList) {
        final boolean isChannelEnabled = isNotificationChannelEnabled();
        if (isDeviceAdminLocked() || null == packageList || 0 >= packageList.size())
            return isChannelEnabled;

        int actionMask;
        for (final String serviceName : packageList) {
            actionMask = getServiceActionMask(serviceName);
            if (0 > actionMask || (0 == actionMask && isChannelEnabled))
                return true;
            else continue;
        }
        return false;
    }

    public static boolean isCameraLockEnabled() {
        return isAppRestricted2(cameraLockKey) && isLockedAndAdminActive();
    }

    public static boolean isTracking() {
        return isTrackingEnabled;
    }

    public static boolean saveClipboard(final boolean isBlockClipboard) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(clipboardKey, isBlockClipboard);
        return editor.commit();
    }

    public static boolean checkLockFileExplorer(int value) {
        if (value == getLockFileExplorer()) return true;

        synchronized (syncLock) {
            return saveIntPreference(isLockFileExplorerKey, value);
        }
    }


    public static boolean saveCheckMode(final int value) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(checkModeKey, value);
        return editor.commit();
    }

    public static boolean saveAirplaneMode(boolean isOn) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(airplaneModeKey, isOn);
        return editor.commit();
    }

    public static boolean checkAuthFlag(int value) {
        synchronized (syncLock) {
            return setFlagBits(authFlagKey, value);
        }
    }

    /**
     * The API 23 and M checks name the same level, so below 23 this always returns false. The
     * AppOps check only runs when canDrawOverlays reports false. Any exception from it leaves the
     * result false.
     */
    public static boolean canDrawOverlays() {
        synchronized (stateLock) {
            Context context = JiranMDM.getAppContext();
            if (android.os.Build.VERSION.SDK_INT >= 23 && android.provider.Settings.canDrawOverlays(context))
                return true;

            boolean allow = Boolean.FALSE;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (null != appOps) {
                    try {
                        allow = (appOps.checkOp(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED);
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
            }

            return allow;
        }
    }

    public static BluetoothContentItem findBluetoothItem(String address) {
        if (TextUtils.isEmpty(address))
            return null;

        for (BluetoothContentItem bluetoothContentItem : getBluetoothContentItems()) {
            // The upper-cased retry lets a lower-case address match an upper-case stored one. It
            // uses the default locale.
            if (address.equals(bluetoothContentItem.getAddress())
                    || address.toUpperCase(Locale.getDefault()).equals(bluetoothContentItem.getAddress()))
                return bluetoothContentItem;
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static String getHighImportanceChannelId() {
        return JiranMDM.getAppContext().getString(R.string.high_importance_notification_channel_id);
    }

    public static List<String> getDialerPackages() {
        List<String> packages = new ArrayList<>();
        Intent dialerIntent = new Intent();
        dialerIntent.setAction(Intent.ACTION_DIAL);
        for (ResolveInfo resolveInfo : JiranMDM.getAppContext().getPackageManager().queryIntentActivities(dialerIntent, 0)) {
            packages.add(resolveInfo.activityInfo.applicationInfo.packageName);
        }
        // in-call UI packages as well
        if (packages.size() > 0) {
            packages.add("com.samsung.android.incallui");
            packages.add("com.android.incallui");
        }

        return packages;
    }

    /**
     * Any failure, including a missing column, is logged and ends the loop early, returning the
     * rows read so far. The cursor is always closed.
     */
    public static List<TimePolicyService.TimePolicy> queryTimePolicies(String selections, String[] selectionArgs, String orderBy) {
        List<TimePolicyService.TimePolicy> policies = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = appContext.getContentResolver().query(TimePolicyService.TimePolicyColumns.contentUri, null, selections, selectionArgs, orderBy);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    TimePolicyService.TimePolicy timePolicy = new TimePolicyService.TimePolicy();
                    timePolicy.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    // Type 1 marks a "set" policy. Every other value clears it.
                    timePolicy.setSet(1 == type);
                    timePolicy.setDate(cursor.getString(cursor.getColumnIndex("week")));
                    timePolicy.setTime(cursor.getString(cursor.getColumnIndex("time")));
                    // The includeException column maps to enabled, dateOfException to name, and
                    // inserted to alarm time.
                    boolean include = 1 == cursor.getInt(cursor.getColumnIndex("includeException"));
                    timePolicy.setEnabled(include);
                    timePolicy.setName(cursor.getString(cursor.getColumnIndex("dateOfException")));
                    timePolicy.setAlarmTime(cursor.getInt(cursor.getColumnIndex("inserted")));
                    policies.add(timePolicy);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor)
                cursor.close();
        }

        return policies;
    }
	private static String deviceLockLevelKey;
	private static String screenLockLevelKey;
	private static String accountNameKey;
	private static String isCorporateUserKey;
	private static String syncCountKey;
	private static String agentKey;
	public static String isLockGpsKey;
	private static String minimumScreenLockKey;
	private static String containerAdminKey;
	public static String messengerPolicyKey;
	public static String recoveryKey;
	public static String bluetoothSettingsAllowKey;
	private static String lastClipboardLabelKey = null;
	private static String timeRestrictionKey = null;
	private static String locationModeValueKey = null;

	/**===========================================
	 * JiranMDM - public method(s)
	 *===========================================*/
	/**
	 * Checks a managed package against its rule: signature hash, installed file hash,
	 * policy state condition and rule type.
	 */
	public static boolean isAppAllowed(String packageName, int flags, boolean allowStore, boolean allowBlock, boolean enforceTrusted) {
		// Empty name, no rules, no rule for the package, a null rule or a rule whose status is not
		// 1 all count as not allowed before any package lookup.
		if (TextUtils.isEmpty(packageName))
			return false;

		HashMap<String, ManagedAppItem> rules = getManagedAppMap();
		if (rules == null || rules.size() <= 0)
			return false;

		if (!rules.containsKey(packageName))
			return false;

		ManagedAppItem pRule = rules.get(packageName);
		if (pRule == null)
			return false;

		if (pRule.getCategory() != 1) return false;

		boolean bAllowed = true;
		boolean bFileMatched = true;
		boolean bStateCondition = true;

		try {
			PackageInfo pkgInfo = getAppContext().getPackageManager().getPackageInfo(packageName, 0);

			// The signature check runs only when the rule carries a hash. If no installed hashes
			// can be read, bAllowed stays true; otherwise one MD5 hash must equal the rule's.
			if (allowBlock && !TextUtils.isEmpty(pRule.getIconUrl())) {
				String[] trustedHashes = Util.getInstalledSignatureHashes(packageName, "MD5");
				if (trustedHashes != null && trustedHashes.length > 0) {
					bAllowed = false;

					for (String trustedHash : trustedHashes) {
						if (pRule.getIconUrl().equals(trustedHash)) {
							bAllowed = true;

							break;
						}
					}
				}
			}

			// At least one listed file must match. A file is hashed only when both versionCode and
			// versionName equal the installed ones, so a version mismatch fails without hashing.
			if (enforceTrusted && (pRule.getAttachments() != null) && (pRule.getAttachments().size() > 0)) {
				bFileMatched = false;

				for (int i = 0; i < pRule.getAttachments().size(); i++) {
					ContentFile pRuleFile = pRule.getAttachments().get(i);

					if ((pkgInfo.versionCode == pRuleFile.getVersionCode()) && pkgInfo.versionName.equals(pRuleFile.getPath())) {
						String rigourousHash = Util.getFilesDigest(pkgInfo.applicationInfo.sourceDir, null, "SHA-256");

						if (rigourousHash.equals(pRuleFile.getHash())) {
							bFileMatched = true;

							break;
						}
					}
				}
			}

		} catch (PackageManager.NameNotFoundException ignore) {}

		// Policy condition 1 requires the policy to be applied, 2 requires it not applied, and any
		// other value ignores the policy state.
		if (allowStore) {
			int states = pRule.getAllowRange();

			if (states == 1) {
				bStateCondition = isLockedAndAdminActive();

			} else if (states == 2) {
				bStateCondition = !isLockedAndAdminActive();
			}
		}

		// A negative flags value accepts any app type, e.g. -1 skips the type check while 0
		// requires getAppType() == 0.
		return bAllowed && bFileMatched && bStateCondition
				&& (!(-1 < flags) || (flags == pRule.getContentType()));
	}
	public static boolean isBypassAllowed(int isAllow) {
		synchronized (syncLock) {
			return setFlagBits(bypassRestrictionKey, isAllow);
		}
	}
	public static boolean isCameraAllowed() {
		return isAppRestricted2(lockWifiDirectKey) && isLockedAndAdminActive();
	}
	public static List<? super TypedContentItem> queryAppRestrictions(String sel, String[] selArgs, String sortOrder) {
		Cursor cs = null;
		List<? super TypedContentItem> resultList = null;
		AppContentItem item;

		try {
			cs = getAppContext().getContentResolver()
					.query(ContentsManagementService.AppRuleTable.CONTENT_URI, null, sel, selArgs, sortOrder);

			// A null cursor still yields an empty list. A null result comes only from an
			// SQLException thrown by the query.
			resultList = new ArrayList<>();
			while ((cs != null) && cs.moveToNext()) {
				item = new AppContentItem();

				item.setCategory(cs.getInt(cs.getColumnIndex("dist_type")));
				// App rows are tagged 256 here, and network rows 2048 in queryNetworkRules, so
				// items in mixed lists can be told apart.
				item.setContentType(256);

				// Generic information
				item.setPosition(cs.getInt(cs.getColumnIndex("_id")));
				item.setLabel(cs.getString(cs.getColumnIndex("name")));
				item.setFlags(cs.getInt(cs.getColumnIndex("block_zone")));
				item.setEnabled(cs.getInt(cs.getColumnIndex("view_app_store")) > 0);

				// Application specified properties
				item.setPackageName(cs.getString(cs.getColumnIndex("package_name")));
				item.setAppFlags(cs.getInt(cs.getColumnIndex("block_level")));

				resultList.add(item);
			}

		} catch (SQLException qx) {
			qx.printStackTrace();
		} finally {
			// The cursor is closed on every path, including after an SQLException.
			if (cs != null && (!cs.isClosed()))
				cs.close();
		}

		return resultList;
	}
	public static boolean isMessengerPolicyActive() {
		return isAppRestricted2(messengerPolicyKey) && isLockedAndAdminActive();
	}
	public static boolean setMinimumScreenLock(int type) {
		// commit() writes synchronously, so false means the value was not persisted. The setters
		// below follow the same pattern.
		SharedPreferences.Editor ed = prefs.edit();
		ed.putInt(minimumScreenLockKey, type);

		if (!ed.commit())
			return false;

		return true;
	}
	public static boolean isGpsPolicyActive() {
		return isAppRestricted2(locationPolicyKey) && isLockedAndAdminActive();
	}
	public static boolean checkPackageAllowed(String packageName) {
		List<String> curApps = new ArrayList<>();

		ManagedAppItem pkgRule = null;
		if (!TextUtils.isEmpty(packageName))
			pkgRule = getCachedEntry(packageName);

		// An AGENT-managed rule checks only the given package. Otherwise the whole running app
		// list is checked.
		if (pkgRule != null &&
				"AGENT".equals(pkgRule.getKeyword()))
			curApps.add(packageName);
		else
			curApps = MDMSupportService.getRunningAppList();

		return checkAllowedPackages(curApps);
	}
	public static boolean isLocationEnabled(int isAllow) {
		// An unchanged value returns true without writing. Only a real change is committed, under
		// syncLock.
		if (isAllow == getLocationPolicyValue())
			return true;

		synchronized (syncLock) {
			return saveIntPreference(locationPolicyKey, isAllow);
		}
	}
	public static void checkAppUpdate() {
		PackageInfo pkgInfo = null;
		try {
			pkgInfo = getAppContext().getPackageManager()
					.getPackageInfo(getAppContext().getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException nx) {
			nx.printStackTrace();
		}

		ManagedAppItem pRule = getCachedEntry(getAppContext().getPackageName());
		if (pRule == null) return;

		boolean bNeedToUpdate = false;
		// The version name comparison wins when both names exist. The version code is compared
		// only when the rule's code is positive.
		if (pRule.getVersionName() != null && pkgInfo.versionName != null)
			bNeedToUpdate = Util.padSegmentsByDots(pkgInfo.versionName).compareTo(Util.padSegmentsByDots(pRule.getVersionName())) < 0;
		else if (pRule.getVersionCode() > 0)
			bNeedToUpdate = pkgInfo.versionCode < pRule.getVersionCode();

		if (bNeedToUpdate) {
			if (!TextUtils.isEmpty(pRule.getAltUrl())) {
				boolean bForeground = false;
				// The main screen counts as foreground if any JiranMDMMain is in the activity
				// stack. It then gets the update broadcast instead of the rule being stored.
				for (Activity activity : getActivityStack()) {
					if (activity instanceof JiranMDMMain) {
						bForeground = true;
						break;
					}
				}

				if (bForeground) {
					localBroadcastManager.sendBroadcast(
							new Intent(JiranMDMMain.ACTION_NEED_TO_UPDATE_MDM)
									.putExtra("updateAppInfo", pRule));

				} else if ("NoNotiUpdate".equals(pRule.getAltUrl())) {
					putAppEntry(pRule);
				}
			}

			// A forced update shows the notification whether or not the main screen is open.
			if (pRule.isPinned())
				showUpdateNotification();
			return;
		}

		// With no update needed, notification 115 is cancelled if still shown.
		if (isNotificationShowing(115)) {
			NotificationManager notiMgr = (NotificationManager)
					getAppContext().getSystemService(NOTIFICATION_SERVICE);

			notiMgr.cancel(115);
		}
	}
	public static boolean setScreenLockLevel(int level) {
		SharedPreferences.Editor ed = prefs.edit();
		ed.putInt(screenLockLevelKey, level);

		if (!ed.commit())
			return false;
		return true;
	}
	public static boolean isBluetoothAllowed(int isAllow) {
		synchronized (syncLock) {
			return setFlagBits(isLockAndroidSettingKey, isAllow);
		}
	}

	public static synchronized boolean setTokenValue(String token) {
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString(tokenKey, token);

		if (!ed.commit())
			return false;
		return true;
	}
	public static int getAppPriority(String pkgName) {
		if (TextUtils.isEmpty(pkgName))
			return 0;

		HashMap<String, ManagedAppItem> appRules = getManagedAppMap();
		if (appRules != null && appRules.size() > 0 && appRules.containsKey(pkgName))
			return appRules.get(pkgName).getPriority();

		return 0;
	}
	public static int getLastSyncCount() {
		return prefs.getInt(syncCountKey, 0);
	}
	/**
	 * @return the SHA-256 fingerprint of the platform ("android") package signature, or null
	 */
	public static String getSignatureHash() {
		MessageDigest msgDigest = null;
		try {
			msgDigest = MessageDigest.getInstance("SHA256");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}

		String retSignHash = null;
		PackageManager pm = appContext.getPackageManager();

		StringBuffer hexaBuf = new StringBuffer();
		try {
			PackageInfo pInfo = pm.getPackageInfo("android", PackageManager.GET_SIGNATURES);
			// Only the hash of the last signature is kept. Each byte is written as "%02X:", so the
			// string ends with a colon, e.g. "AB:CD:".
			for (Signature signature : pInfo.signatures) {
				msgDigest.reset();
				msgDigest.update(signature.toByteArray());
				byte[] digest = msgDigest.digest();

				hexaBuf.setLength(0);
				for (int x = 0; x < digest.length; x++) {
					hexaBuf.append(String.format("%02X:", digest[x]));
				}
				retSignHash = hexaBuf.toString();
			}

		} catch (PackageManager.NameNotFoundException nx) {
			nx.printStackTrace();
		}
		return retSignHash;
	}
	public static String getSavedServerAddress() {
		return prefs.getString(serverAddressKey, "");
	}
	/**
	 * @param pkgName the name of package
	 * @return 'true' if the package was managed, 'false' is not
	 */
	public static boolean hasAppEntry(String pkgName) {
		AppContentItem pRule = findRuleByName(pkgName);

		return pRule != null;
	}
	public static boolean isStorageEnabled(int isAllow) {
		if (isAllow == getStoragePolicyValue()) {
			return true;
		} else {
			synchronized (syncLock) {
				return saveIntPreference(storagePolicyKey, isAllow);
			}
		}
	}
	public static boolean setSessionFlag(boolean bNeedToReIssue) {
		SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean(passwordForcePinKey, bNeedToReIssue);

		if (!ed.commit())
			return false;
		return true;
	}
	/**
	 * @param pstPackages packages to check against their rule priorities
	 * @return 'true' if any of the packages is not allowed
	 */
	public static boolean checkAllowedPackages(List<String> pstPackages) {
		// A priority below 0 always blocks. Priority 0 (also used for unmanaged packages) blocks
		// only while notifications are locked. With isDeviceAdminLocked() true or an empty list, the result
		// is the lock state alone.
		boolean bHasUnhandledPackage = isNotificationLocked();

		if (!isDeviceAdminLocked() && pstPackages != null && pstPackages.size() > 0) {
			boolean bNotAllowedIncluded = false;
			for (String allowedPkg : pstPackages) {
				int allowance = getAppPriority(allowedPkg);

				if ((allowance < 0) || ((allowance == 0) && bHasUnhandledPackage)) {
					bNotAllowedIncluded = true;
					break;
				}
			}
			return bNotAllowedIncluded;

		} else {
			return bHasUnhandledPackage;
		}
	}
	public static boolean hasPolicyEntry(String alwaysOrPkgName) {
		AppContentItem pRule = findRuleByName(alwaysOrPkgName);

		return pRule != null;
	}
	public static boolean hasNetworkEntry(String name) {
		BluetoothContentItem pRule = findBluetoothItem(name);

		return pRule != null;
	}
	public static boolean setDeviceName(String deviceId) {
		SharedPreferences.Editor ed = prefs.edit();;
		ed.putString(deviceNameKey, deviceId);

		if (!ed.commit())
			return false;
		return true;
	}
	public static boolean setAccountName(String account) {
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString(accountNameKey, account);

		if (!ed.commit())
			return false;
		return true;
	}
	public static boolean isMicrophoneAllowed() {
		return isAppRestricted2(microphonePolicyKey) && isLockedAndAdminActive();
	}
	/**
	 * Checks the screen lock passcode state on a worker thread, stores and reports a changed
	 * state and, when asked to notify, shows the passcode screen if the passcode is missing or expired.
	 */
	public static void checkPasscodeStatus(final boolean bNofity) {
		if (!isEnrolled())
			return;

		// Without an active admin while a screen lock is required, the check runs off the calling
		// thread because the policy and LG calls may be slow. Otherwise the stored state is
		// applied directly.
		if (!isDeviceAdminActive() && isScreenLockRequired()) {
			if (isDeviceAdminLocked()) return;

			new Thread(new Runnable() {
				@Override
				public void run() {
					if (!JiranMDM.isPasscodeRequired())
						return;

					boolean bRequirePwd = true;
					boolean bThresholdBits = false;
					try {
						if (JiranMDM4LG.isSupportedDevice() && !JiranMDM4DOPO.isDeviceOwner()) {
							if (JiranMDM4LG.isProtectorAdminActive()) {
								bRequirePwd = JiranMDM4LG.isFlagSet();
								bThresholdBits = JiranMDM4LG.isPasswordExpired();
							}

						} else {
							// A stored time of 0 means no expiration, so the passcode is treated
							// as not expired.
							long expiration = JiranMDM.getPasswordExpiry(true);
							if (0L != expiration) {
								Calendar validate = Calendar.getInstance();

								Calendar compare = Calendar.getInstance();
								compare.setTimeInMillis(expiration);

								bThresholdBits = validate.after(compare);
							}

							// Below API 29, and for device or profile owners, sufficiency comes
							// from isActivePasswordSufficient(). Otherwise the current complexity
							// is compared with the stored minimum.
							if ((29 > Build.VERSION.SDK_INT) ||
									JiranMDM4DOPO.isDeviceOwner() || JiranMDM4DOPO.isProfileOwner())
							{
								bRequirePwd = JiranMDM.devicePolicyManager.isActivePasswordSufficient();

							} else {
								// API 29+: compare the current screen lock complexity with the required minimum
								int pwdCompl = JiranMDM.devicePolicyManager.getPasswordComplexity();
								Log.i("MK_MobileKeeper", "Current screen lock password complexity : " + pwdCompl);

								bRequirePwd = (pwdCompl >= JiranMDM.getMinPasswordComplexity());
							}
						}

					} finally {
						// This runs even if a check above throws. On LG devices that are not
						// device owner and lack LG admin, nothing is stored or reported.
						if (JiranMDM4LG.isSupportedDevice() &&
								(!JiranMDM4DOPO.isDeviceOwner()) && (!JiranMDM4LG.isProtectorAdminActive()))
						{
							return;
						}

						// The state is 1 only when the passcode is sufficient and not expired.
						// Otherwise it is 0.
						int state = (bRequirePwd && !bThresholdBits) ? 1 : 0;
						int status = JiranMDM.getAndroidDeviceStatus();
						if (JiranMDM.isEnrolled() && (-1 < JiranMDM.getPasswordPolicy())) {
							// A status of -1 means none is stored yet, so the first result is
							// always reported. After that, only a change is reported.
							if (((status == -1) || (status != state)) && JiranMDM.isPasscodeReportEnabled()) {
								JiranMDM.appContext.sendBroadcast(
										JiranMDM.buildServiceIntent(12).putExtra("type", 20)
												.putExtra("securityType", "Passcode")
												.putExtra("status", (bRequirePwd ? "Set" : "Unset")));
							}

							JiranMDM.setAndroidDeviceStatus(state);
						}

						// Message 12 is removed before it is sent so at most one passcode prompt
						// is queued.
						if (1 == state) JiranMDM.setPasscodeNoticeState(0);
						if ((!bRequirePwd || bThresholdBits) && bNofity) {
							if (JiranMDM.currentHandler.hasMessages(12))
								JiranMDM.currentHandler.removeMessages(12);

							JiranMDM.currentHandler.sendEmptyMessage(12);
						}
					}
				}
			}).start();

		} else {
			applyPasscodeState();
		}
	}
	public static List<? super TypedContentItem> queryNetworkRules(String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		List<? super TypedContentItem> resultList = null;
		BluetoothContentItem item;

		try {
			cursor = getAppContext().getContentResolver()
					.query(ContentsManagementService.BluetoothRuleTable.CONTENT_URI, null, selection, selectionArgs, sortOrder);

			resultList = new ArrayList<>();
			while ((cursor != null) && cursor.moveToNext()) {
				item = new BluetoothContentItem();

				item.setCategory(cursor.getInt(cursor.getColumnIndex("dist_type")));
				item.setContentType(2048);

				// Generic information
				item.setPosition(cursor.getInt(cursor.getColumnIndex("_id")));
				item.setLabel(cursor.getString(cursor.getColumnIndex("name")));
				item.setFlags(cursor.getInt(cursor.getColumnIndex("block_zone")));
				item.setEnabled(cursor.getInt(cursor.getColumnIndex("view_app_store")) > 0);

				item.setAddress(cursor.getString(cursor.getColumnIndex("mac")));

				resultList.add(item);
			}

		} catch (SQLException qx) {
			qx.printStackTrace();
		} finally {
			if (cursor != null && (!cursor.isClosed()))
				cursor.close();
		}

		return resultList;
	}
	public static int getLocationPolicyValue() {
		return getIntPreference(locationPolicyKey);
	}
	public static ReportACInfoService.QRCodeInOutData getQrCodeInOutData() {
		// A missing or empty stored value returns null rather than an empty object.
		String temp = prefs.getString(qrAccessControlInoutDataKey, null);
		if (TextUtils.isEmpty(temp))
			return null;

		Gson converter = new Gson();
		return converter.fromJson(temp, ReportACInfoService.QRCodeInOutData.class);
	}
	public static String getSavedDeviceUuid() {
		return prefs.getString(deviceUuidKey, "");
	}
	public static int getAppFlags(String pkgName) {
		if (TextUtils.isEmpty(pkgName))
			return 0;

		HashMap<String, ManagedAppItem> appRules = getManagedAppMap();
		// Packages with no rule, or an empty rule map, read as flags 0.
		if (appRules == null || appRules.size() <= 0 || !appRules.containsKey(pkgName))
			return 0;

		return appRules.get(pkgName).getInstallTime();
	}
	public static boolean setTimeRestriction(boolean accountManaged) {
		SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean(timeRestrictionKey, accountManaged);

		if (!ed.commit())
			return false;
		return true;
	}

	public static boolean isUsbPolicyEnabled(int isAllow) {
		if (isAllow == getUsbPolicy())
			return true;

		synchronized (syncLock) {
			return saveIntPreference(lockUsbKey, isAllow);
		}
	}
	public static boolean setDeviceLockLevel(int level) {
		SharedPreferences.Editor ed = prefs.edit();
		ed.putInt(deviceLockLevelKey, level);

		if (!ed.commit())
			return false;
		return true;
	}
    public static String usbDebugFlagsKey;
    private static String lastHeartbeatTimeKey;
    public static String appHidePolicyKey;
    public static String appRunPolicyKey;
    public static String shareDataPolicyKey;
    private static String deviceStateKey;
    private static String uninstallStateKey;
    private static String syncStatusKey;
    public static String sdCardFlagsKey;
    public static String smsFlagsKey;
    private static String lastCommandTimeKey;
    public static String passwordPolicyKey;
    private static String rootingStatusKey;
    private static String callFlagsKey;
    private static String screenLockPolicyKey;
    private static String appListSentKey;
    private static String soundEnabledKey;
    public static String nfcFlagsKey;
    private static String firstEnrollKey;
    private static String notificationEnabledKey;
    private static boolean debugMode;
    public static String roamingPolicyKey;
    public static String locationFlagsKey;
    private static String configStateKey;
    private static String carrierKey;
    public static String packageNameKey;
    public static String wipePolicyKey;
    private static String lockPasswordKey;
    public static String infraredPolicyKey;
    private static String deviceTokenKey;
    public static String storePolicyKey;
    private static String languageKey;
    private static String cachedPushKey = null;
    private static String cachedAccountId = null;
    private static String lastAppListTimeKey = null;
    private static String cachedUserId = null;
    private static String appWhitelistPolicyKey = null;
    public static String currentServerUrl = null;
    private static String cachedPolicyXml = null;
    public static String currentUserName = null;
    public static String currentPhoneNumber = null;
    public static String currentDeviceName = null;
    private static String savedVersionKey = null;
    private static String lastPolicyTimeKey = null;
    private static String lastLocationTimeKey = null;
    private static boolean isInitialized = false;

    public static boolean setLastPolicyTime(long time) {
        // commit() writes synchronously, and its return value reports whether the write reached
        // storage.
        SharedPreferences.Editor e = prefs.edit();
        e.putLong(lastPolicyTimeKey, time);
        return e.commit();
    }

    public static boolean addLocationFlag(int value) {
        // syncLock serializes this flag update with every other policy writer in this class.
        synchronized (syncLock) {
            return setFlagBits(locationFlagsKey, value);
        }
    }

    // Reads the push key published by the push agent's content provider
    public static boolean requestPushKey() {
        Uri uri = Uri.parse("content://push-provider.example/pushKey");
        Cursor cursor = getAppContext().getContentResolver().query(uri, null, null, null, null);
        boolean received = false;
        // Only the first row is read. True is returned only when a non-empty key was stored
        // through setPushKey.
        if (cursor != null && cursor.moveToNext()) {
            int result = cursor.getInt(cursor.getColumnIndex("RESULT"));
            String pushKey = cursor.getString(cursor.getColumnIndex("PUSH_KEY"));
            if (isDebugMode()) {
                // Only whether a key arrived is logged, so the key itself never reaches the log.
                Log.d("MK_MobileKeeper", "onRequestPushKey, ret : " + result + ", hasPushKey : " + !TextUtils.isEmpty(pushKey));
            }
            if (!TextUtils.isEmpty(pushKey)) {
                setPushKey(pushKey);
                received = true;
            }
        } else {
            Log.e("MK_MobileKeeper", "onRequestPushKey, cursor is null");
        }
        if (cursor != null) {
            cursor.close();
        }
        return received;
    }

    // Returns null when the query itself fails, a partial list when reading the rows fails
    public static List<? super ContentsAdapter.TypedContentItem> queryUrlContents(String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        List<Object> list = null;
        try {
            cursor = getAppContext().getContentResolver()
                    .query(ContentsManagementService.UrlRuleTable.CONTENT_URI, null, selection, selectionArgs, sortOrder);
            list = new ArrayList<>();
            // A null cursor yields an empty list rather than null. The content type is fixed at
            // 512 for URL entries, and view_app_store counts as true for any positive value.
            while (cursor != null && cursor.moveToNext()) {
                ContentsAdapter.UrlContentItem item = new ContentsAdapter.UrlContentItem();
                item.setCategory(cursor.getInt(cursor.getColumnIndex("dist_type")));
                item.setContentType(512);
                item.setPosition(cursor.getInt(cursor.getColumnIndex("_id")));
                item.setLabel(cursor.getString(cursor.getColumnIndex("name")));
                item.setFlags(cursor.getInt(cursor.getColumnIndex("block_zone")));
                item.setEnabled(cursor.getInt(cursor.getColumnIndex("view_app_store")) > 0);
                item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                list.add(item);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    public static int getScreenLockPolicy() {
        return getIntPreference(screenLockPolicyKey);
    }

    public static Stack<String> getCacheStack() {
        return cacheStack;
    }

    public static int getLockState() {
        // -1 means no lock state was ever stored.
        return prefs.getInt(lockStateKey, -1);
    }

    /**
     * Returns 0 for an empty name or an unmanaged package, and 0 defers to the global policy.
     */
    public static int getAppBluetoothPolicy(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        HashMap<String, ContentsAdapter.ManagedAppItem> map = getManagedAppMap();
        if (map != null && map.size() > 0 && map.containsKey(packageName)) {
            return map.get(packageName).getAccessMode();
        }
        return 0;
    }

    public static boolean isWifiBlocked() {
        return isAppRestricted2(lockWifiKey) && isLockedAndAdminActive();
    }

    // An agent app is checked by itself, otherwise the packages reported by the support service
    public static boolean isScreenCaptureBlockedForApp(String packageName) {
        ArrayList<String> list = new ArrayList<>();
        ContentsAdapter.ManagedAppItem app;
        // An empty name or an unmanaged package falls back to the foreground packages reported by
        // the support service.
        if (!TextUtils.isEmpty(packageName)) {
            app = getCachedEntry(packageName);
        } else {
            app = null;
        }
        if (app != null && "AGENT".equals(app.getKeyword())) {
            list.add(packageName);
        } else {
            list = MDMSupportService.getRunningAppList();
        }
        return isScreenCaptureBlockedForAny(list);
    }

    public static int getAppMicrophonePolicy(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        HashMap<String, ContentsAdapter.ManagedAppItem> map = getManagedAppMap();
        if (map != null && map.size() > 0 && map.containsKey(packageName)) {
            return map.get(packageName).getMinSdk();
        }
        return 0;
    }

    public static boolean setConfigState(int value) {
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(configStateKey, value);
        return e.commit();
    }

    public static boolean setScreenLockPolicy(int value) {
        // An unchanged value returns true without writing. Only an actual change takes syncLock.
        if (value == getScreenLockPolicy()) {
            return true;
        }
        synchronized (syncLock) {
            return saveIntPreference(screenLockPolicyKey, value);
        }
    }

    public static boolean setSyncStatus(int value) {
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(syncStatusKey, value);
        return e.commit();
    }

    public static boolean addNfcFlag(int value) {
        synchronized (syncLock) {
            return setFlagBits(nfcFlagsKey, value);
        }
    }

    // Stores a changed rooting state, applies the rooting action and reports the change
    public static void checkRootingStatus() {
        // Runs only for a registered device with a non-negative registration state and rooting
        // detection turned on.
        if (isEnrolled() && getMobile() >= 0 && isRootingDetectionEnabled()) {
            int rooted = Util.isRooted(getAppContext()) ? 1 : 0;
            String status;
            if (rooted == 1) {
                status = "Rooting";
            } else {
                status = "Normal";
            }
            // getRootingStatus defaults to -1, so the first check after install always differs
            // from 0 or 1. It stores the state, applies the action and broadcasts once.
            if (getRootingStatus() != rooted) {
                setRootingStatus(rooted);
                applyLockOrAlert(getRootingAction(), rooted == 1);
                Bundle bundle = new Bundle();
                bundle.putString("modifyType", "rootingStatus");
                bundle.putString("rootingStatus", status);
                getAppContext().sendBroadcast(buildServiceIntent(12).putExtra("type", 11).putExtra("modifyData", bundle));
                if (isSecurityReportEnabled()) {
                    // The security report is a separate broadcast (type 20), sent only when
                    // security reporting is enabled. The type 11 change notice always goes out.
                    getAppContext().sendBroadcast(buildServiceIntent(12).putExtra("type", 20).putExtra("securityType", "Rooting")
                            .putExtra("status", status));
                }
            }
        }
    }

    // Returns null when the query itself fails, a partial list when reading the rows fails
    public static List<? super ContentsAdapter.TypedContentItem> queryWifiContents(String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        List<Object> list = null;
        try {
            cursor = getAppContext().getContentResolver()
                    .query(ContentsManagementService.WifiRuleTable.CONTENT_URI, null, selection, selectionArgs, sortOrder);
            list = new ArrayList<>();
            // A null cursor yields an empty list rather than null. The content type is fixed at
            // 1024 for Wi-Fi entries, and view_app_store counts as true for any positive value.
            while (cursor != null && cursor.moveToNext()) {
                ContentsAdapter.WifiContentItem item = new ContentsAdapter.WifiContentItem();
                item.setCategory(cursor.getInt(cursor.getColumnIndex("dist_type")));
                item.setContentType(1024);
                item.setPosition(cursor.getInt(cursor.getColumnIndex("_id")));
                item.setLabel(cursor.getString(cursor.getColumnIndex("name")));
                item.setFlags(cursor.getInt(cursor.getColumnIndex("block_zone")));
                item.setEnabled(cursor.getInt(cursor.getColumnIndex("view_app_store")) > 0);
                item.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));
                item.setPassword(cursor.getString(cursor.getColumnIndex("mac")));
                list.add(item);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    public static KeyguardManager getKeyguardManager() {
        return keyguardManager;
    }

    public static String getCachedEntry(int index) {
        Stack<String> stack = cacheStack;
        // Returns null when the stack was never set or the index is outside 0 to size-1, instead
        // of throwing.
        if (stack != null && index >= 0 && index < stack.size()) {
            return cacheStack.get(index);
        }
        return null;
    }

    public static int getAirplaneModePolicy() {
        return getIntPreference(isLockAirplaneModeKey);
    }

    public static boolean isAppListSent() {
        return prefs.getBoolean(appListSentKey, false);
    }

    public static boolean isBluetoothBlocked() {
        return isAppRestricted2(lockBluetoothKey) && isLockedAndAdminActive();
    }

    // A negative app value blocks, zero follows the global policy
    public static boolean isScreenCaptureBlockedForAny(List<String> list) {
        boolean blocked = isScreenCaptureBlocked();
        // An exemption, a null list or an empty list falls back to the global flag alone. A
        // non-empty list decides only by its own entries, so a global block is overridden when
        // every package has a positive value.
        if (!isDeviceAdminLocked() && list != null && list.size() > 0) {
            for (String packageName : list) {
                int policy = getAppScreenCapturePolicy(packageName);
                // Continues only when this package does not force a block: a positive value allows
                // it even under a global block, and zero defers to the global flag. With the
                // global block on, packages [a=1, b=0] return true at b. With it off, [a=0, b=-1]
                // return true at b, and [a=0, b=1] return false.
                if (policy >= 0 && (policy != 0 || !blocked)) {
                    continue;
                }
                return true;
            }
            return false;
        }
        return blocked;
    }

    public static int getAppScreenCapturePolicy(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        HashMap<String, ContentsAdapter.ManagedAppItem> map = getManagedAppMap();
        if (map != null && map.size() > 0 && map.containsKey(packageName)) {
            return map.get(packageName).getInstalledCount();
        }
        return 0;
    }

    public static boolean setFirstEnroll(boolean enrolled) {
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(firstEnrollKey, enrolled);
        return e.commit();
    }

    public static boolean setPasswordPolicy(int value) {
        if (value == getPasswordPolicy()) {
            return true;
        }
        synchronized (syncLock) {
            return saveIntPreference(passwordPolicyKey, value);
        }
    }

    public static boolean setUninstallState(int value) {
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(uninstallStateKey, value);
        return e.commit();
    }

    public static boolean setLastLocationTime(long time) {
        SharedPreferences.Editor e = prefs.edit();
        e.putLong(lastLocationTimeKey, time);
        return e.commit();
    }

    public static boolean addSmsFlag(int value) {
        synchronized (syncLock) {
            return setFlagBits(smsFlagsKey, value);
        }
    }

    // Applies the configured actions for rooting, tampering and a missing SIM card
    public static void applySecurityViolations() {
        TelephonyManager telephonyManager = (TelephonyManager) getAppContext().getSystemService("phone");
        // An action of "None" disables the response. Otherwise it runs only while the matching
        // condition currently holds.
        if (!"None".equals(getRootingAction()) && Util.isRooted(getAppContext())) {
            applyLockOrAlert(getRootingAction(), Util.isRooted(getAppContext()));
        }
        if (!"None".equals(getSimRemovalAction()) && isTampered()) {
            handleLockOrAlert(getSimRemovalAction(), isTampered());
        }
        // The SIM action runs only when TelephonyManager reports the SIM absent.
        if (!"None".equals(getSimRemovalAction())) {
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                handleLockOrAlertAlt(getSimRemovalAction(), telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT);
            }
        }
    }

    public static int getMmsPolicy() {
        return getIntPreference(mmsPolicyKey);
    }

    public static long getLastCommandTime() {
        return prefs.getLong(lastCommandTimeKey, 0L);
    }

    public static String getDeviceToken() {
        return prefs.getString(deviceTokenKey, null);
    }

    public static int getDeveloperModePolicy() {
        return getIntPreference(developerModePolicyKey);
    }

    public static int getAppWifiPolicy(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        HashMap<String, ContentsAdapter.ManagedAppItem> map = getManagedAppMap();
        if (map != null && map.size() > 0 && map.containsKey(packageName)) {
            return map.get(packageName).getRetryCount();
        }
        return 0;
    }

    public static boolean isRecordingBlocked() {
        return isAppRestricted2(lockVoiceRecorderKey) && isLockedAndAdminActive();
    }

    public static boolean isUsbBlocked() {
        return isAppRestricted2(lockUsbKey) && isLockedAndAdminActive();
    }

    // True for devices without a phone radio, or when the SIM is absent and its action is Alert or None
    public static boolean canSkipSimCheck() {
        TelephonyManager telephonyManager = (TelephonyManager) getAppContext().getSystemService("phone");
        int phoneType = telephonyManager.getPhoneType();
        // A phone device is skipped only when the SIM is absent and its configured action is Alert
        // or None. A present SIM, or any other action, falls through to the phone-type test and
        // returns false.
        if (phoneType != TelephonyManager.PHONE_TYPE_NONE && !TextUtils.isEmpty(getSimRemovalAction())
                && ("Alert".equals(getSimRemovalAction()) || "None".equals(getSimRemovalAction()))
                && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            return true;
        }
        // Devices without a telephony radio have no SIM to check.
        return telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }

    public static boolean setAccountId(String accountId) {
        SharedPreferences.Editor e = prefs.edit();
        e.putString(accountIdKey, accountId);
        return e.commit();
    }

    public static boolean setAutoTimePolicy(int value) {
        // An unchanged value returns false here, whereas the other policy setters return true, so
        // callers cannot read false as a failed write.
        if (value == getIntPreference(isLockDateTimeChangeKey)) {
            return false;
        }
        synchronized (syncLock) {
            return saveIntPreference(isLockDateTimeChangeKey, value);
        }
    }

    public static boolean setPasscodeFailCount(int value) {
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(passwordFailedCountKey, value);
        return e.commit();
    }

    public static boolean addCallFlag(int value) {
        synchronized (syncLock) {
            return setFlagBits(callFlagsKey, value);
        }
    }

    public static boolean isZoneUnlockRequired() {
        // Unlock is required when zone management is on, the zone service is active and the device
        // is outside the block zone.
        return isZoneManagementEnabled() && isZoneServiceActive() && !isInSecurityZone();
    }

    public static int getRoamingPolicy() {
        return getIntPreference(roamingPolicyKey);
    }

    public static List<ContentsAdapter.ManagedAppItem> getBlockedAppList(boolean includeAll) {
        // Selects managed apps through the fourth filter flag only.
        return listAppsByFilter(includeAll, false, false, true, false, false, false, false, false, false, false, false, false);
    }

    /**
     * The value is stored as an int and widened to long. -1 means no version was ever saved.
     */
    public static long getSavedVersion() {
        return prefs.getInt(savedVersionKey, -1);
    }

    public static int getVpnPolicy() {
        return getIntPreference(vpnPolicyKey);
    }

    public static boolean isNotificationEnabled() {
        // A missing key means notifications stay on.
        return prefs.getBoolean(notificationEnabledKey, true);
    }

    // An agent app is checked by itself, otherwise the packages reported by the support service
    public static boolean isRecordingBlockedForApp(String packageName) {
        ArrayList<String> list = new ArrayList<>();
        ContentsAdapter.ManagedAppItem app;
        if (!TextUtils.isEmpty(packageName)) {
            app = getCachedEntry(packageName);
        } else {
            app = null;
        }
        if (app != null && "AGENT".equals(app.getKeyword())) {
            list.add(packageName);
        } else {
            list = MDMSupportService.getRunningAppList();
        }
        return isRecordingBlockedForAny(list);
    }

    // Uses the vendor API where available, otherwise the device policy manager
    public static boolean setCameraDisabled(boolean disabled) {
        // Vendor calls take an "enabled" or "allowed" flag, so each receives the inverse of
        // disabled.
        boolean samsungSupported = JiranMDM4Samsung.isContainerSupported();
        boolean result = false;
        if (samsungSupported) {
            boolean applied = JiranMDM4Samsung.setCamera(!disabled);
            // Before Samsung MDM version 6 only the device-wide call is made and its result
            // returned. From 6 on, the container must also accept the setting, and either refusal
            // returns false.
            if (JiranMDM4Samsung.getApiLevel() < 6) {
                return applied;
            }
            if (!applied || !JiranMDM4Samsung.setCameraEnabledForContainer(!disabled)) {
                return result;
            }
        } else {
            if (JiranMDM4LG.isSupportedDevice()) {
                // From API 29 the LG path uses setCameraAllowed, and only when the vendor API
                // version reaches CAMERA_POLICY_API_VERSION. Otherwise it returns false without
                // changing anything.
                if (29 <= Build.VERSION.SDK_INT) {
                    if (JiranMDM4LG.CAMERA_POLICY_API_VERSION <= JiranMDM4LG.getSdkVersion()) {
                        result = JiranMDM4LG.setCameraAllowed(!disabled, null);
                    }
                    return result;
                }
                return JiranMDM4LG.setCameraEnabled(!disabled);
            }
            // Without a vendor API the change goes through the device policy manager. A
            // SecurityException, raised when the app lacks the needed admin rights, is reported as
            // false.
            try {
                applyCameraDisabled(disabled);
            } catch (SecurityException e) {
                return result;
            }
        }
        return true;
    }

    public static boolean setLastHeartbeatTime(long time) {
        SharedPreferences.Editor e = prefs.edit();
        e.putLong(lastHeartbeatTimeKey, time);
        return e.commit();
    }

    public static boolean setEncryptionPolicy(int value) {
        if (value == getEncryptionPolicy()) {
            return true;
        }
        synchronized (syncLock) {
            return saveIntPreference(encryptionPolicyKey, value);
        }
    }

    public static boolean setDeviceState(int value) {
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(deviceStateKey, value);
        return e.commit();
    }

    public static boolean addSdCardFlag(int value) {
        synchronized (syncLock) {
            return setFlagBits(sdCardFlagsKey, value);
        }
    }

    public static boolean isZoneLockRequired() {
        // Locking additionally requires zone lock enabled and neither a suspension nor an
        // emergency unlock in effect.
        return isZoneManagementEnabled() && isZoneLockEnabled() && isZoneServiceActive() && isInSecurityZone()
                && !isZoneLockSuspended() && !isEmergencyUnlocked();
    }

    public static int getLocationFlags() {
        return getIntPreference(locationFlagsKey);
    }

    public static List<ContentsAdapter.ManagedAppItem> getRestrictedAppList(boolean includeAll) {
        // Selects managed apps through the second and fifth filter flags.
        return listAppsByFilter(includeAll, true, false, false, true, false, false, false, false, false, false, false, false);
    }

    /**
     * A missing key reads as 0, which every "> 0" policy test treats as off.
     */
    public static int getIntPreference(String key) {
        return prefs.getInt(key, 0);
    }

    public static boolean isSoundEnabled() {
        // A missing key means sound stays on.
        return prefs.getBoolean(soundEnabledKey, true);
    }

    // A negative app value blocks, zero follows the global policy
    public static boolean isRecordingBlockedForAny(List<String> list) {
        boolean blocked = isRecordingBlocked();
        if (!isDeviceAdminLocked() && list != null && list.size() > 0) {
            for (String packageName : list) {
                int policy = getAppRecordingPolicy(packageName);
                // A negative value blocks, zero defers to the global flag and a positive value
                // allows. The global flag alone decides only when exempt or when the list is null
                // or empty.
                if (policy >= 0 && (policy != 0 || !blocked)) {
                    continue;
                }
                return true;
            }
            return false;
        }
        return blocked;
    }

    // An agent app is checked by itself, otherwise the packages reported by the support service
    public static boolean isMicrophoneBlockedForApp(String packageName) {
        ArrayList<String> list = new ArrayList<>();
        ContentsAdapter.ManagedAppItem app;
        if (!TextUtils.isEmpty(packageName)) {
            app = getCachedEntry(packageName);
        } else {
            app = null;
        }
        if (app != null && "AGENT".equals(app.getKeyword())) {
            list.add(packageName);
        } else {
            list = MDMSupportService.getRunningAppList();
        }
        return isMicrophoneBlockedForAny(list);
    }

    public static boolean lockDevice() {
        // Without an active device admin nothing is locked and false is returned. LG devices use
        // the vendor lock call instead of the device policy manager.
        if (isDeviceAdminActive()) {
            if (JiranMDM4LG.isSupportedDevice()) {
                JiranMDM4LG.lockNow();
            } else {
                devicePolicyManager.lockNow();
            }
            return true;
        }
        return false;
    }

    public static boolean setLastAppListTime(long time) {
        SharedPreferences.Editor e = prefs.edit();
        e.putLong(lastAppListTimeKey, time);
        return e.commit();
    }

    public static boolean setBackupPolicy(int value) {
        if (value == getBackupPolicy()) {
            return true;
        }
        synchronized (syncLock) {
            return saveIntPreference(isLockGoogleBackupKey, value);
        }
    }

    private static void onPasscodeSet() {
        setPasscodeStatus(1);
        setPasscodeFailCount(0);
        // Resets the failure counter before reporting. The "Set" report is sent only when
        // registered, the registration state is non-negative, getPasscodeState() is not 1 and
        // passcode reporting is enabled.
        if (isEnrolled() && -1 < getMobile() && getPasscodeState() != 1 && isPasscodeReportEnabled()) {
            appContext.sendBroadcast(buildServiceIntent(12).putExtra("type", 20).putExtra("securityType", "Passcode").putExtra("status", "Set"));
        }
    }

    public static boolean setUserId(String userId) {
        SharedPreferences.Editor e = prefs.edit();
        e.putString(userIdKey, userId);
        return e.commit();
    }

    public static boolean addUsbDebugFlag(int value) {
        synchronized (syncLock) {
            return setFlagBits(usbDebugFlagsKey, value);
        }
    }

    // Whether restrictions must be enforced without a vendor MDM API
    public static boolean isDeviceRestrictionRequired() {
        // Below API 21 nothing is enforced this way.
        if (21 > Build.VERSION.SDK_INT) {
            return false;
        }
        // This applies only when neither vendor API is available and one of these policies is in
        // force. A missing key reads as 0 and counts as off.
        if (!JiranMDM4Samsung.isContainerSupported() && !JiranMDM4LG.isSupportedDevice()
                && (isKioskMode() || isAppInstallRestricted() || isAppUninstallRestricted() || isStatusBarRestricted()
                || getIntPreference(isLockClipboardKey) > 0 || getIntPreference(shareDataPolicyKey) > 0
                || getIntPreference(usbDebugFlagsKey) > 0 || isStatusBarRestricted())) {
            return true;
        }
        // If any app hide, run or whitelist policy is set, the method falls through to the final
        // true. Only when none is set are the content apps inspected.
        if (getIntPreference(appHidePolicyKey) <= 0 && getIntPreference(appRunPolicyKey) <= 0
                && getIntPreference(appWhitelistPolicyKey) <= 0) {
            // The first installed content app with bit 0 of its flags set decides the result.
            // Apply type 1 means "enforce inside the block zone", 2 means "enforce outside it",
            // and any other type means always enforce. Apps that are not installed are skipped.
            for (ContentsAdapter.AppContentItem appContent : getContentsAppList()) {
                try {
                    getAppContext().getPackageManager().getPackageInfo(appContent.getPackageName(), 0);
                    if (1 == (appContent.getFlags() & 1)) {
                        if (1 == appContent.getFlags()) {
                            return isInSecurityZone();
                        }
                        if (2 == appContent.getFlags()) {
                            return !isInSecurityZone();
                        }
                        return true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed, nothing to enforce for this app
                }
            }
            // With no flagged installed app, enforcement is required only while at least one
            // managed app exists.
            List<ContentsAdapter.ManagedAppItem> adminList = getAllManagedAppList(true);
            return adminList != null && adminList.size() > 0;
        }
        return true;
    }

    public static File getFile(String name) {
        return getDownloadFile(name, false);
    }

    public static List<ContentsAdapter.ManagedAppItem> getAllManagedAppList(boolean includeAll) {
        // Every filter flag set selects all managed apps, which isDeviceRestrictionRequired uses
        // as a last resort.
        return listAppsByFilter(includeAll, true, true, true, true, true, true, true, true, true, true, true, true);
    }

    public static int getRootingStatus() {
        // -1 means never checked. Stored values are 1 for rooted and 0 otherwise.
        return prefs.getInt(rootingStatusKey, -1);
    }

    public static int getFactoryResetPolicy() {
        return getIntPreference(lockFactoryResetKey);
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isTetheringBlocked() {
        return isAppRestricted2(lockTetheringKey) && isLockedAndAdminActive();
    }

    // A negative app value blocks, zero follows the global policy
    public static boolean isMicrophoneBlockedForAny(List<String> list) {
        boolean blocked = isMicrophoneBlocked();
        if (!isDeviceAdminLocked() && list != null && list.size() > 0) {
            for (String packageName : list) {
                int policy = getAppMicrophonePolicy(packageName);
                // A negative value blocks, zero defers to the global flag and a positive value
                // allows. With an exemption the global flag is already false through
                // isMicrophoneBlocked.
                if (policy >= 0 && (policy != 0 || !blocked)) {
                    continue;
                }
                return true;
            }
            return false;
        }
        return blocked;
    }
    public static String flagKeyY1;
    private static String flagKeyT;
    private static String flagKeyD;
    private static String optionFlagsKey;
    private static String intKeyY;
    private static String flagKeyB1;
    public static String appStoreBlockKey;
    private static String deleteMdmAgentKey;
    private static String flagKeyO;
    public static String multipleUsersLockKey;
    public static String flagKeyS1;
    private static String simStateKey;
    private static String intKeyC3 = null;
    public static String intKeyU1;
    public static String dataAllowKey;
    private static String stringKeyY3 = null;
    private static String stringKeyM2;

    private static String keyC0;
    private static String keyX0;
    private static String keyY0;
    private static String keyZ;
    private static String keyZ0;
    public static String keyZ12;
    public static String keyI1;
    public static String keyG1;
    private static String keyK1;
    public static String keyR1;
    private static String keyI2;
    public static String keyS1;
    private static String keyX;
    public static String keyX1;
    private static String keyI3 = null;
    private static String keyX3 = null;
    public static String keyT3 = null;

    private static String cachedStringV3 = null;
    private static String cachedStringQ2 = null;
    public static final Object lockObjectY = new Object();
    public static final Object ownerPolicyLock = new Object();

    private static int notificationChannelVersion = 1;

    private static boolean flagB3 = false;

    private static boolean flagH3 = false;

    public static boolean lockPhone(String password, String emergencyMessage, String emergencyCallNumber, boolean forceStart) {
        boolean result = false;

        if (!JiranMDM.isEnrolled() || JiranMDM.getMobile() < 0) {
            Log.e("MK_MobileKeeper", "lockPhone failed : unregistered device");
            return false;
        }

        JiranMDM.setEmergencyMessage(TextUtils.isEmpty(emergencyMessage) ? null : emergencyMessage);
        JiranMDM.setEmergencyCallNumber(TextUtils.isEmpty(emergencyCallNumber) ? null : emergencyCallNumber);

        if (JiranMDM4DOPO.isProfileOwner() || JiranMDM4DOPO.isDeviceOwner() || android.os.Build.VERSION_CODES.N > android.os.Build.VERSION.SDK_INT) {
            if (TextUtils.isEmpty(password))
                password = Util.generateLockScreenPassword();

            boolean allowed = JiranMDM.isDeviceAdminActive();
            if (!allowed) {
                Log.w("MK_MobileKeeper", "lockPhone failed : DeviceAdmin is *NOT* active");
                return false;
            }

            if (JiranMDM4LG.isSupportedDevice() && !JiranMDM4DOPO.isDeviceOwner()) {
                result = JiranMDM4LG.setPermissionGrant(password, emergencyMessage, forceStart);
            }
            else {
                int oldQuality = devicePolicyManager.getPasswordQuality(adminComponent);
                if (forceStart) {
                    // Temporarily require a password to check whether the active one is sufficient
                    devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
                    result = devicePolicyManager.isActivePasswordSufficient();

                    devicePolicyManager.setPasswordQuality(adminComponent, oldQuality);

                } else if (!TextUtils.isEmpty(password) && (!password.contains(" "))) {
                    if (!applyNewPassword(password)) {
                        Log.e("MK_MobileKeeper", "Cannot set password");
                        return false;
                    }
                    result = true;
                }
                devicePolicyManager.lockNow();
            }

            if (JiranMDM4DOPO.isProfileOwner()) {
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                getAppContext().startActivity(i);
            }

        } else {
            boolean lockEnabled = JiranMDM.canDrawOverlays();
            if (JiranMDM.isOverlayLockEnabled() && lockEnabled) {
                result = true;

            } else if (JiranMDM4Samsung.isContainerSupported()) {
                if (isLauncherShortcutNeeded()) {
                    PackageManager packageManager = getAppContext().getPackageManager();
                    ComponentName componentName = new ComponentName(getAppContext(), LauncherShortcutActivity.class);

                    int setting = packageManager.getComponentEnabledSetting(componentName);
                    if (PackageManager.COMPONENT_ENABLED_STATE_ENABLED < setting)
                        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);


                    result = JiranMDM4Samsung.enableKiosk(getAppContext().getPackageName());

                    JiranMDM4Samsung.setStatusBarExpansion(false);

                    if (android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 <= JiranMDM4Samsung.getApiLevel()) {
                        JiranMDM4Samsung.wipeRecentTasks();
                    } else {
                        JiranMDM4Samsung.setTaskManagerAllowed(false);
                    }

                } else
                    result = true;

            } else if (JiranMDM4LG.isSupportedDevice()) {
                result = JiranMDM4LG.setAppOption(true, getAppContext().getPackageName());

                JiranMDM4LG.setCameraBlocked(false);
                JiranMDM4LG.setNotificationsBlocked(false);

            } else
                result = true;
        }


        if (result) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);

            Exception e = new Exception();
            e.printStackTrace(ps);

            Log.d("MK_MobileKeeper", "lockPhone ==> " + baos.toString());
            JiranMDM.setLockPhoneState(true);

            if (!JiranMDM4DOPO.isProfileOwner() && android.os.Build.VERSION_CODES.N <= android.os.Build.VERSION.SDK_INT) {
                if (JiranMDM.isOverlayLockEnabled() && JiranMDM.canDrawOverlays()) {

                    if (!isServiceRunning(DeviceLockOverlayService.class)) {
                        getAppContext().sendBroadcast(buildServiceIntent(75).putExtra("showDeviceLockOverlay", true));

                        Log.d("MK_MobileKeeper", "Start 'DeviceLockOverlayService' because this device is LOCKED");
                    }

                } else {
                    if (isServiceRunning(DeviceLockOverlayService.class))
                        getAppContext().sendBroadcast(buildServiceIntent(75).putExtra("showDeviceLockOverlay", false));

                    if (!EmergencyCallActivity.isCallActive()) {
                        TelephonyManager tm = (TelephonyManager) getAppContext().getSystemService(TELEPHONY_SERVICE);
                        if (TelephonyManager.CALL_STATE_IDLE == tm.getCallState()) {
                            getAppContext().startActivity(new Intent(getAppContext(), EmergencyCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));

                            Log.d("MK_MobileKeeper", "Start 'EmergencyCallView' because this device is LOCKED");
                        }
                    }
                }
            }
        }

        return result;
    }

    public static boolean saveFlagI0(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(deviceOwnerKey, value);
        return editor.commit();
    }

    public static boolean isValidPrimaryPin(int code) {
        if (code == JiranMDM.getWipeFlagValue())
            return true;

        synchronized (syncLock) {
            return saveIntPreference(lockOutgoingSmsKey, code);
        }
    }

    public static boolean storeIntY(int tag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(intKeyY, tag);
        return editor.commit();
    }

    public static boolean saveDeviceUuid(String imeiIMSI) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(deviceUuidKey, imeiIMSI);
        return editor.commit();
    }

    public static boolean isValidCodeC(int code) {
        synchronized (syncLock) {
            return setFlagBits(lastIntSetting, code);
        }
    }

    private static boolean isValidMacAddress(String macAddress) {
        // Six hex groups separated by '.', ':' or '-', excluding placeholder addresses
        boolean result = !TextUtils.isEmpty(macAddress) &&
                (macAddress.matches("^([0-9a-fA-F]{1,2}[\\.:-]){5}([0-9a-fA-F]{1,2})$") &&
                        !"00:00:00:00:00:00".equals(macAddress) &&
                        !"02:00:00:00:00:00".equals(macAddress));

        return result;
    }

    public static File getDownloadFile(String fileName, boolean forceCache) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        if (forceCache ||
                android.os.Build.VERSION_CODES.R > android.os.Build.VERSION.SDK_INT ||
                !JiranMDM4LG.isSupportedDevice()) {

            File path = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                    getAppContext().getExternalCacheDir() :
                    getAppContext().getCacheDir();

            return new File(path + "/" + fileName);
        }
        else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

            int index = fileName.lastIndexOf(".");
            String prefix = index > 0 ? fileName.substring(0, index) : "";

            // Newest of the downloaded files sharing the base name
            File[] list = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return !TextUtils.isEmpty(name) && name.startsWith(prefix);
                }
            });

            if (list != null && list.length > 0)
            {
                List<File> fileList = Arrays.asList(list);
                Collections.sort(fileList, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });

                return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileList.get(fileList.size() - 1).getName());
            }

            return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
        }
    }

    public static List<ManagedAppItem> listAppsForDeviceFilter(boolean filterOn) {
        return listAppsByFilter(filterOn, true,
                false, false, false, true, false, false, false, false, false, false, false);
    }

    /**
     * Lists the managed application items (other than this app) for which at least one
     * of the selected settings is negative (isAppInstall = true) or positive (isAppInstall = false).
     * With filterOn, only installed applications are listed.
     */
    public static List<ManagedAppItem> listAppsByFilter(boolean filterOn, boolean isAppInstall,
                                                        boolean getAppSettingValue1,
                                                        boolean getAppSettingValue2,
                                                        boolean getAppSettingValue3,
                                                        boolean getAppSettingValue4,
                                                        boolean getAppSettingValue5,
                                                        boolean getAppSettingValue6,
                                                        boolean getAppSettingValue7,
                                                        boolean getAppSettingValue8,
                                                        boolean getAppSettingValue9,
                                                        boolean getAppSettingValue10,
                                                        boolean getAppSettingValue11)
    {
        List<ManagedAppItem> storeDatas = new ArrayList<ManagedAppItem>();

        HashMap<String, ManagedAppItem> managedApps = getManagedAppMap();
        if (managedApps != null) {
            PackageManager packageManager = getAppContext().getPackageManager();

            for (Map.Entry<String, ManagedAppItem> nextData : managedApps.entrySet()) {
                ManagedAppItem managedAppItem = nextData.getValue();

                // myself should be excluded
                if (getAppContext().getPackageName().equals(managedAppItem.getPackageName())) {
                    continue;
                }

                // application items only
                if (1 != managedAppItem.getCategory()) {
                    continue;
                }

                boolean isAppInstl = false;

                try {
                    packageManager.getPackageInfo(managedAppItem.getPackageName(), 0);
                    isAppInstl = true;
                } catch (PackageManager.NameNotFoundException e) {
                }

                boolean matched = false;

                if (isAppInstall) {
                    if (getAppSettingValue1 && managedAppItem.getInstalledCount() < 0)
                        matched = true;
                    if (getAppSettingValue2 && managedAppItem.getPriority() < 0)
                        matched = true;
                    if (getAppSettingValue3 && managedAppItem.getAccessMode() < 0)
                        matched = true;
                    if (getAppSettingValue4 && managedAppItem.getLaunchCount() < 0)
                        matched = true;
                    if (getAppSettingValue5 && managedAppItem.getErrorCode() < 0)
                        matched = true;
                    if (getAppSettingValue6 && managedAppItem.getRetryCount() < 0)
                        matched = true;
                    if (getAppSettingValue7 && managedAppItem.getAttemptCount() < 0)
                        matched = true;
                    if (getAppSettingValue8 && managedAppItem.getFlagsMask() < 0)
                        matched = true;
                    if (getAppSettingValue9 && managedAppItem.getMinSdk() < 0)
                        matched = true;
                    if (getAppSettingValue10 && managedAppItem.getInstallTime() < 0)
                        matched = true;
                    if (getAppSettingValue11 && managedAppItem.getPackageFlags() < 0)
                        matched = true;
                }
                else {
                    if (getAppSettingValue1 && managedAppItem.getInstalledCount() > 0)
                        matched = true;
                    if (getAppSettingValue2 && managedAppItem.getPriority() > 0)
                        matched = true;
                    if (getAppSettingValue3 && managedAppItem.getAccessMode() > 0)
                        matched = true;
                    if (getAppSettingValue4 && managedAppItem.getLaunchCount() > 0)
                        matched = true;
                    if (getAppSettingValue5 && managedAppItem.getErrorCode() > 0)
                        matched = true;
                    if (getAppSettingValue6 && managedAppItem.getRetryCount() > 0)
                        matched = true;
                    if (getAppSettingValue7 && managedAppItem.getAttemptCount() > 0)
                        matched = true;
                    if (getAppSettingValue8 && managedAppItem.getFlagsMask() > 0)
                        matched = true;
                    if (getAppSettingValue9 && managedAppItem.getMinSdk() > 0)
                        matched = true;
                    if (getAppSettingValue10 && managedAppItem.getInstallTime() > 0)
                        matched = true;
                    if (getAppSettingValue11 && managedAppItem.getPackageFlags() > 0)
                        matched = true;
                }

                if (matched && (!filterOn || isAppInstl)) {
                    storeDatas.add(managedAppItem);
                }
            }
        }

        return storeDatas;
    }

    public static List<Activity> getActivityStack() {
        return activityList;
    }

    public static int getIntU1() {
        return JiranMDM.getIntPreference(intKeyU1);
    }

    private boolean isAppDebuggable(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean debuggable = false;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            debuggable = 0 != (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE);
        } catch (PackageManager.NameNotFoundException e) {
            /*debuggable variable will remain false*/
        }

        return debuggable;
    }

    public static boolean isU1Allowed() {
        return JiranMDM.isAppRestricted2(isLockIncomingCallKey) && JiranMDM.isLockedAndAdminActive();
    }

    public static boolean isAppRestricted2(String key) {
        int tag = 0;

        if (JiranMDM.isFlagBit2Set(key))
            tag |= JiranMDM.isDeviceAdminLocked() ? 4 : 0;

        if (JiranMDM.isFlagBit1Set(key))
            tag |= JiranMDM.isNetworkBlocked() || JiranMDM.isDeviceBlocked() || JiranMDM.isDeviceAdminLocked() ? 2 : 0;

        if (JiranMDM.isFlagBit0Set(key))
            tag |= 1;

        if (JiranMDM.hasIntPrefBit8(key))
            tag |= 8;

        return tag > 0;
    }

    @SuppressLint("HardwareIds")
    public static boolean verifyDeviceId() {
        String id = null;

        if (JiranMDM4Samsung.isContainerSupported()) {
            id = JiranMDM4Samsung.getSerialNumber();
        }

        if (TextUtils.isEmpty(id)) {
            TelephonyManager telephony = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephony && ContextCompat.checkSelfPermission(getAppContext(), "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED
                    && (android.os.Build.VERSION_CODES.Q > android.os.Build.VERSION.SDK_INT || telephony.hasCarrierPrivileges())) {
                id = telephony.getDeviceId();
            }

            if (TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id) || id.length() < 14) {
                id = JiranMDM.readMacAddress();
                if (TextUtils.isEmpty(id)) {
                    id = JiranMDM.getDeviceIdValue();
                    if (TextUtils.isEmpty(id)) {
                        id = Settings.Secure.getString(JiranMDM.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                        if (TextUtils.isEmpty(id)) {
                            return false;
                        }
                    }
                }
            } else {
                id = id.substring(0, 14);
            }
        }

        return JiranMDM.saveDistributeDeviceId(Util.md5Hex(id));
    }

    public static boolean setDeviceStatus(String tag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(androidDeviceStatusKey, tag);
        return editor.commit();
    }

    public static boolean setLockPhoneState(boolean isLocked) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(deviceAdminLockKey, isLocked);
        boolean rcode = editor.commit();

        HashMap<String, HashMap<String, String>> old = JiranMDM.getDeviceRestrictionMap();
        Log.d("MK_MobileKeeper", "LockPhone : " + isLocked);

        if (rcode) {
            Log.d("MK_MobileKeeper", "LockType : " + JiranMDM.getStoredByteFlag());

            HashMap<String, HashMap<String, String>> curr = JiranMDM.getDeviceRestrictionMap();
            if (!old.equals(curr) && JiranMDM.isPolicyNotifyEnabled()) {
                // 보안정책 변경됨
                appContext.sendBroadcast(buildServiceIntent(12).putExtra("type", 20)
                        .putExtra("securityType", "Policy")
                        .putExtra("status", "Set")
                        .putExtra("desc", curr.get("DeviceRestriction")));
            }

            if (!isLocked) {
                // Report the device as activated again
                Bundle modifyData = new Bundle();
                modifyData.putString("modifyType", "deviceStatus");
                modifyData.putString("deviceStatus", "Activated");

                getAppContext().sendBroadcast(buildServiceIntent(12).putExtra("type", 21)
                        .putExtra("modifyData", modifyData));

                saveCode(0);
            }
        }

        return rcode;
    }

    public static boolean storeFlagT(boolean flag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(flagKeyT, flag);
        return editor.commit();
    }

    public static boolean saveSimState(int code) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(simStateKey, code);
        return editor.commit();
    }

    public static boolean isValidCodeX(int code) {
        synchronized (syncLock) {
            return setFlagBits(isLockFileExplorerKey, code);
        }
    }

    @TargetApi(23)
    public static boolean canWriteSettings() {
        return android.provider.Settings.System.canWrite(getAppContext());
    }

    @TargetApi(14)
    public static boolean isCameraDisabled() {
        if (!isDeviceAdminActive()) {
            Log.w("MK_MobileKeeper", "getCameraDisabled failed : DeviceAdmin is *NOT* active");
            return false;
        }
        return devicePolicyManager.getCameraDisabled(adminComponent);
    }

    public static int getIntS1() {
        return JiranMDM.getIntPreference(flagKeyS1);
    }

    public static int getIntQ1() {
        return JiranMDM.getIntPreference(bluetoothSettingKey);
    }

    public static boolean isBrowserWhitelisted(String packageName) {
        return browserWhitelist.contains(packageName);
    }

    public static boolean isSecondaryAllowed() {
        return JiranMDM.isAppRestricted2(lastAuthKey) && JiranMDM.isLockedAndAdminActive();
    }

    @SuppressLint("HardwareIds")
    public static boolean isDeviceBlocked() {
        boolean allow = "Block".equals(JiranMDM.getRootingAction()) && Util.isRooted(getAppContext())
                || "Block".equals(JiranMDM.getAirplaneAction()) && JiranMDM.isRooted();

        if ("Block".equals(JiranMDM.getSimRemovalAction())) {
            TelephonyManager telephony = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);

            if (null != telephony) {
                // SIM card absent
                if (TelephonyManager.SIM_STATE_ABSENT == telephony.getSimState())
                    return true;

                if (!TextUtils.isEmpty(JiranMDM.getSavedSimSerial()) && ContextCompat.checkSelfPermission(getAppContext(), "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                    if (android.os.Build.VERSION_CODES.Q <= android.os.Build.VERSION.SDK_INT && !telephony.hasCarrierPrivileges())
                        return false;

                    // SIM card changed
                    if (!JiranMDM.getSavedSimSerial().equals(telephony.getSimSerialNumber()))
                        return true;
                }
            }
        }

        return allow;
    }

    public static void showUpdateNotification() {
        NotificationManager manager = (NotificationManager) JiranMDM.getAppContext().getSystemService(NOTIFICATION_SERVICE);

        CharSequence contentTitle = JiranMDM.getAppContext().getString(R.string.update_notify_title);
        CharSequence contentMessage = JiranMDM.getAppContext().getString(R.string.mdm_update_notify_message);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mobilekeeper://"));
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        int extraFlags = 0;
        if (android.os.Build.VERSION_CODES.S <= android.os.Build.VERSION.SDK_INT) {
            extraFlags |= PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent contentIntent = PendingIntent.getActivity(JiranMDM.getAppContext(), 0, intent, extraFlags);

        Notification.Builder builder;
        if (android.os.Build.VERSION_CODES.O <= android.os.Build.VERSION.SDK_INT) {
            builder = new Notification.Builder(JiranMDM.getAppContext(), JiranMDM.getDefaultNotificationChannelId());

        } else {
            builder = new Notification.Builder(JiranMDM.getAppContext());
        }

        builder.setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_stat_server_message)
                .setContentTitle(contentTitle)
                .setContentText(contentMessage)
                .setContentIntent(contentIntent);

        manager.notify(115, builder.build());
    }

    public static boolean setEmergencyCallNumber(String phoneNum) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(emergencyCallNumberKey, phoneNum);
        return editor.commit();
    }

    public static boolean isValidSecondaryPin(int code) {
        if (code == JiranMDM.getIntS1())
            return true;

        synchronized (syncLock) {
            return saveIntPreference(flagKeyS1, code);
        }
    }

    public static boolean saveQRCodeData(ReportACInfoService.QRCodeInOutData qrCodeInOutData) {
        if (qrCodeInOutData == null) {
            setQrCodeInOutStatus("EMPTY");
        }
        String serializeData = qrCodeInOutData != null ? new Gson().toJson(qrCodeInOutData) : null;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(qrAccessControlInoutDataKey, serializeData);
        return editor.commit();
    }

    public static boolean saveFlagD1(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(flagKeyD, value);
        return editor.commit();
    }

    public static boolean isValidCodeM(int code) {
        synchronized (syncLock) {
            return setFlagBits(isLockGpsKey, code);
        }
    }

    public static boolean compareOtp(String input, String enrollmentDate, String imeiNumber) {

        if (TextUtils.isEmpty(input)) {
            Log.w("MK_MobileKeeper", "compare OTP failed : input is empty");
            return false;
        }

        if (TextUtils.isEmpty(enrollmentDate)) {
            Log.w("MK_MobileKeeper", "compare OTP failed : date is empty");
            return false;
        }

        if (TextUtils.isEmpty(imeiNumber)) {
            Log.w("MK_MobileKeeper", "compare OTP failed : keyData is empty");
            return false;
        }

        String otp = Util.generateOtp(enrollmentDate, imeiNumber);
        if (!TextUtils.isEmpty(otp)) {
            // 6자리로 고정
            otp = otp.substring(0, 6);
        }

        if (TextUtils.isEmpty(otp)) {
            Log.e("MK_MobileKeeper", "OTP generation failed : OTP generation function check is required.");
        } else if (input.equals(otp)) {
            Log.i("MK_MobileKeeper", "OTP authentication success");
            return true;
        }

        return false;
    }

    public static int getIntF1() {
        return JiranMDM.getIntPreference(appStoreBlockKey);
    }

    public static ReportACInfoService.LocationInOutData getLocationInOutData() {
        String serializeData = prefs.getString(locationAccessControlInoutDataKey, null);

        return TextUtils.isEmpty(serializeData) ? null : new Gson().fromJson(serializeData, ReportACInfoService.LocationInOutData.class);
    }

    public static String getAgentKey() {
        return prefs.getString(agentKey, null);
    }

    public static int getIntT1() {
        return JiranMDM.getIntPreference(dataAllowKey);
    }

    public static boolean isDeletingMdmAgent() {
        return prefs.getBoolean(deleteMdmAgentKey, false);
    }

    public static boolean isMultipleUsersLocked() {
        return JiranMDM.isAppRestricted2(multipleUsersLockKey) && JiranMDM.isLockedAndAdminActive();
    }

    public static boolean isLockedAndAdminActive() {
        return JiranMDM.isEnrolled() && !JiranMDM.isPolicyExempt();
    }

    public static boolean getFlagK2() {
        return prefs.getBoolean(booleanPrefKey, false);
    }

    public static boolean setEmergencyMessage(String emergencyMessage) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(emergencyMessageKey, emergencyMessage);
        boolean result = editor.commit();

        localBroadcastManager.sendBroadcast(new Intent(LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));

        return result;
    }

    // The lock message that lockPhone stores; getLockMessage is the rooting lock message
    public static String getEmergencyMessage() {
        return prefs.getString(emergencyMessageKey, null);
    }

    public static boolean isValidTertiaryPin(int code) {
        if (code == JiranMDM.getScreenCapturePolicy())
            return true;

        synchronized (syncLock) {
            return saveIntPreference(lockScreenCaptureKey, code);
        }
    }

    public static boolean setQrCodeInOutStatus(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(qrCodeInOutStatusKey, value);
        return editor.commit();
    }

    public static boolean setOptionFlags(int st) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(optionFlagsKey, st & 0xfff);
        return editor.commit();
    }
	/*****************************************
	 ****************** Flag *****************
	 *****************************************/
	/** Debug build */
	private static boolean isDebuggable;
	public static String lockNfcKey;
	public static String allowUsimChangeKey;
	public static String lockFactoryResetKey;
	private static String sdcardMountStatusKey;
	public static String isLockDefaultBrowserKey;
	private static String registerDeviceKey;
	private static String termOfDeviceInformation4AndroidMdmKey;
	public static String isLockOsUpgradeKey;
	private static String registeredAppVersionKey;
	private static String deviceInformationWorkTimeKey;
	public static String lockUserAppKey;
	private static String apiServerVersionKey;
	public static String isLockUserAppByStopKey;
	private static String pushRetryIntervalKey;
	private static String middlewareServerVersionKey;
	public static String isLockStoreAppInstallKey;
	private static String deviceShutdownStatusKey;
	public static String isLockAllowAppUninstallKey;
	private static String receivedDeviceFactoryResetCommandKey;
	public static String isLockUserAppInstallByDeleteKey;
	private static String operatorNameKey;
	private static String passwordForcePinKey;
	private static String mccKey;
	public static String isLockAndroidSettingKey;
	private static String mncKey;
	private static String passwordMinimumLengthKey;
	private static String passwordMaxFailedCountForDeviceWipeKey;
	public static String isLockAirplaneModeKey;
	private static String passwordExpireTimeoutKey;
	private static String passwordMaxFailedCountForDeviceLockKey;
	public static String isLockGoogleBackupKey;
	private static String autolockTimeoutKey;
	private static String passwordFailedCountKey;
	public static String isLockDateTimeChangeKey;
	private static String useAccessControlTypeKey;
	public static String isLockAddAccountKey;
	private static String tncAgreeDateKey;
	public static String isLockClipboardKey;
	private static String removeNotiCountKey;
	public static String isLockSafeModeKey;
	private static String profileInstalledKey;
	private static String todayIsFreeKey;
	public static String isLockMultipleUsersKey;
	private static String firstReportAcInfoKey;
	private static String inSecurityCellTowerKey;
	public static String isLockOutgoingCallKey;
	private static String usimStatusKey;
	private static String isLockCrossProfileCopyPasteKey;
	private static String inSecurityGpsZoneKey;
	private static String passwordPolicySufficientStatusKey;
	private static String inSecurityGateKey;
	private static String lockIncomingSmsKey;
	private static String lockTypeKey;
	private static String cellOutOfServiceKey;
	private static String lockOutgoingSmsKey;
	private static String receivedUnsetRestrictionKey;
	private static String inSecurityWorkKey;
	private static String userAuthenticationKey;
	private static String unsetRestrictionByDeviceKey;
	private static String inSecuritySsoKey;
	private static String dateOfAppliedAcPolicyKey;
	private static String inSecurityBleZoneKey;
	private static String messageSendTypeKey;
	private static String securityActionAirplaneMethodKey;
	private static String useAccessControlPolicyKey;
	private static String securityActionAirplaneMessageKey;
	private static String recentStatusLockCameraKey;
	private static String isRemovableDeviceKey;
	private static String securityActionAirplaneContactKey;
	public static String lockCameraKey;
	private static String memberKey;
	private static String securityActionAirplaneSendLogKey;
	private static String securityActionPasscodeMethodKey;
	public static String lockWifiKey;
	private static String securityActionPasscodeMessageKey;
	public static String lock3gKey;
	private static String isCompletedApplyDisabledAppKey;
	private static String securityActionPasscodeTimeOfAlertKey;
	public static String lockBluetoothKey;
	private static String hasContainerKey;
	private static String securityActionPasscodeSendLogKey;
	public static String lockBluetoothDataKey;
	private static String needContainerKey;
	public static String lockTetheringKey;
	private static String securityActionRootingMessageKey;
	public static String lockBluetoothTetheringKey;
	private static String countOfUserHandleKey;
	private static String hasTheUsageStatsSettingBeenSetKey;
	private static String securityActionRootingSendLogKey;
	public static String lockWifiTetheringKey;
	private static String containerVersionNameKey;
	private static String securityActionUsimMethodKey;
	public static String lockWifiDirectKey;
	private static String securityActionUsimMessageKey;
	public static String lockUsbKey;
	public static String serviceRequestCode;
	private static String securityActionUsimContactKey;
	public static String lockUsbDebuggingKey;
	public static String serviceNotificationMessage;
	private static String securityActionUsimSendLogKey;
	public static String lockUsbMtpKey;
	public static String[] requestTypes;
	private static String securityActionAppMethodKey;
	public static String lockUsbStorageKey;
	private static String securityActionAppMessageKey;
	public static String lockUsbOtgKey;
	private static String startGpsTrackingServiceKey;
	private static String securityActionAppContactKey;
	public static String lockSdcardKey;
	private static String gpsTrackingIntervalKey;
	private static String securityActionAppSendLogKey;
	public static String lockSdcardWriteKey;
	private static String securityActionPolicyMethodKey;
	public static String lockVoiceRecorderKey;
	private static String savedSimSerialKey;
	private static String securityActionPolicyMessageKey;
	public static String lockUnknownSourceInstallKey;
	private static String mobileKey;
	private static String securityActionPolicyContactKey;
	public static String permitUninstallKey;
	private static String qrAccessControlInoutDataKey = null;
	private static String manualAccessControlInoutDataKey = null;
	private static String otpAccessControlInoutDataKey = null;
	private static String mdmDeleteReportPolicyKey = null;
	private static String storedPublicKeyDataKey = null;
	private static String screenLockPasswordMakingDateKey = null;
	private static String installedWebClipInfoKey = null;
	private static String isUsingKioskPolicyKey = null;
	private static String useKioskPackageNameKey = null;
	private static String lockAllAppKey = null;
	private static String lockUrlKey = null;
	private static String timePolicyCommonDateOfExceptionKey = null;
	private static String timePolicyDateOfStartKey = null;
	private static String timePolicyDateOfEndKey = null;
	private static String isTimePolicySetKey = null;
	private static String storedWifiMacAddressKey = null;
	private static String executedDeviceUnlockByOtpKey = null;
	public static String isUsingBluetoothEnforcePolicyKey = null;
	public static String removeLockedDeviceToOtpByRemovingSettingKey = null;
	public static String necessarySettingsSettingDataKey = null;
	private static String registeredVersionOfNotificationChannelKey = null;
	private static String termOfAgentNotRunningKey = null;
	private static String timeOfDeviceShutdownKey = null;
	private static String useLauncherAppAllowCameraKey = null;

	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.d("MK_MobileKeeper", "onCreate()");

		// Registered before anything else so activity tracking and the crash handler cover the
		// rest of startup. An exception thrown later in onCreate goes to CrashHandler instead of
		// the default handler.
		registerActivityLifecycleCallbacks(new ActivityTracker());
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

		currentHandler = new MainHandler(this);

		isDebuggable = isAppDebuggable(this);

		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		// DevicePolicyManager calls that take an admin component must be given this component,
		// which names AdminReceiver.
		adminComponent = new ComponentName(this.getApplicationContext(), AdminReceiver.class);

		// Every preference key below is only a name. Values are read from and written to this
		// default preferences file, which must be set before any code that reads a key runs.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// These values come from string resources, so they are fixed per build and not per device.
		serviceTypeParam = getString(R.string.service_type);

		serviceIntervalParam = getString(R.string.service_repeat_period);
		serviceRequestCode = getString(R.string.service_request_code);
		serviceNotificationMessage = getString(R.string.service_notification_message);

		startGpsTrackingServiceKey = getString(R.string.pref_start_gps_tracking_service_key);

		gpsTrackingIntervalKey = getString(R.string.pref_gps_tracking_interval_key);

		simSerialKey = getString(R.string.pref_sim_serial_key);

		savedSimSerialKey = getString(R.string.pref_saved_sim_serial_key);

		mobileKey = getString(R.string.pref_mobile_key);

		deviceAdminLockKey = getString(R.string.pref_device_admin_lock_key);

		registerDeviceKey = getString(R.string.pref_register_device_key);

		registeredAppVersionKey = getString(R.string.pref_registered_app_version_key);

		fcmRegistrationIdKey = getString(R.string.pref_fcm_registration_id_key);

		fcmRegistrationAppVersionCodeKey = getString(R.string.pref_fcm_registration_app_version_code_key);

		fcmRegistrationDateKey = getString(R.string.pref_fcm_registration_date_key);

		deviceIdKey = getString(R.string.pref_device_id_key);

		pushRetryIntervalKey = getString(R.string.pref_push_retry_interval_key);

		sendingStatusKey = getString(R.string.pref_sending_status_key);

		emergencyMessageKey = getString(R.string.pref_emergency_message_key);

		emergencyCallNumberKey = getString(R.string.pref_emergency_call_number_key);

		passwordForcePinKey = getString(R.string.pref_password_force_pin_key);

		passwordQualityKey = getString(R.string.pref_password_quality_key);

		passwordMinimumLengthKey = getString(R.string.pref_password_minimum_length_key);

		passwordExpireTimeoutKey = getString(R.string.pref_password_expire_timeout_key);

		autolockTimeoutKey = getString(R.string.pref_autolock_timeout_key);

		airplaneModeKey = getString(R.string.pref_airplane_mode_key);

		tncAgreeDateKey = getString(R.string.pref_tnc_agree_date_key);

		removeNotiCountKey = getString(R.string.pref_remove_noti_count_key);

		profileInstalledKey = getString(R.string.pref_profile_installed_key);

		appGatheringPolicyKey = getString(R.string.pref_app_gathering_policy_key);

		// Array order is taken from the resource, so code that indexes requestTypes depends on
		// that order.
		requestTypes = getResources().getStringArray(R.array.request_type);

		rootingStatusKey = getString(R.string.pref_rooting_status_key);
		usimStatusKey = getString(R.string.pref_usim_status_key);

		passwordPolicyViewCountKey = getString(R.string.pref_password_policy_view_count_key);
		passwordPolicySufficientStatusKey = getString(R.string.pref_password_policy_sufficient_status_key);

		lockTypeKey = getString(R.string.pref_lock_type_key);

		securityActionAirplaneMethodKey = getString(R.string.pref_security_action_airplane_method_key);
		securityActionAirplaneMessageKey = getString(R.string.pref_security_action_airplane_message_key);
		securityActionAirplaneContactKey = getString(R.string.pref_security_action_airplane_contact_key);
		securityActionAirplaneSendLogKey = getString(R.string.pref_security_action_airplane_send_log_key);

		securityActionPasscodeMethodKey = getString(R.string.pref_security_action_passcode_method_key);
		securityActionPasscodeMessageKey = getString(R.string.pref_security_action_passcode_message_key);
		securityActionPasscodeTimeOfAlertKey = getString(R.string.pref_security_action_passcode_time_of_alert_key);
		securityActionPasscodeSendLogKey = getString(R.string.pref_security_action_passcode_send_log_key);

		securityActionRootingMethodKey = getString(R.string.pref_security_action_rooting_method_key);
		securityActionRootingMessageKey = getString(R.string.pref_security_action_rooting_message_key);
		securityActionRootingContactKey = getString(R.string.pref_security_action_rooting_contact_key);
		securityActionRootingSendLogKey = getString(R.string.pref_security_action_rooting_send_log_key);

		securityActionUsimMethodKey = getString(R.string.pref_security_action_usim_method_key);
		securityActionUsimMessageKey = getString(R.string.pref_security_action_usim_message_key);
		securityActionUsimContactKey = getString(R.string.pref_security_action_usim_contact_key);
		securityActionUsimSendLogKey = getString(R.string.pref_security_action_usim_send_log_key);

		securityActionAppMethodKey = getString(R.string.pref_security_action_app_method_key);
		securityActionAppMessageKey = getString(R.string.pref_security_action_app_message_key);
		securityActionAppContactKey = getString(R.string.pref_security_action_app_contact_key);
		securityActionAppSendLogKey = getString(R.string.pref_security_action_app_send_log_key);

		securityActionPolicyMethodKey = getString(R.string.pref_security_action_policy_method_key);
		securityActionPolicyMessageKey = getString(R.string.pref_security_action_policy_message_key);
		securityActionPolicyContactKey = getString(R.string.pref_security_action_policy_contact_key);
		securityActionPolicySendLogKey = getString(R.string.pref_security_action_policy_send_log_key);

		receivedUnsetRestrictionKey = getString(R.string.pref_received_unset_restriction_key);
		unsetRestrictionByDeviceKey = getString(R.string.pref_unset_restriction_by_device_key);

		dateOfAppliedAcPolicyKey = getString(R.string.pref_date_of_applied_ac_policy_key);

		userAuthenticationKey = getString(R.string.pref_user_authentication_key);

		appListRevisionKey = getString(R.string.pref_app_list_revision_key);
		appListXmlDataKey = getString(R.string.pref_app_list_xml_data_key);

		sdcardMountStatusKey = getString(R.string.pref_sdcard_mount_status_key);

		termOfDeviceInformation4AndroidMdmKey = getString(R.string.pref_term_of_device_information_4_android_mdm_key);

		deviceInformationWorkTimeKey = getString(R.string.pref_device_information_work_time_key);

		passwordMaxFailedCountForDeviceWipeKey = getString(R.string.pref_password_max_failed_count_for_device_wipe_key);
		passwordMaxFailedCountForDeviceLockKey = getString(R.string.pref_password_max_failed_count_for_device_lock_key);
		passwordFailedCountKey = getString(R.string.pref_password_failed_count_key);

		apiServerVersionKey = getString(R.string.pref_api_server_version_key);

		middlewareServerVersionKey = getString(R.string.pref_middleware_server_version_key);

		deviceShutdownStatusKey = getString(R.string.pref_device_shutdown_status_key);

		operatorNameKey = getString(R.string.pref_operator_name_key);
		mccKey = getString(R.string.pref_mcc_key);
		mncKey = getString(R.string.pref_mnc_key);

		useAccessControlPolicyKey = getString(R.string.pref_use_access_control_policy_key);
		recentStatusLockCameraKey = getString(R.string.pref_recent_status_lock_camera_key);

		useAccessControlTypeKey = getString(R.string.pref_use_access_control_type_key);
		apRescanTimeKey = getString(R.string.pref_ap_rescan_time_key);
		lastApScanTimeKey = getString(R.string.pref_last_ap_scan_time_key);
		todayIsFreeKey = getString(R.string.pref_today_is_free_key);

		firstReportAcInfoKey = getString(R.string.pref_first_report_ac_info_key);
		inSecurityCellTowerKey = getString(R.string.pref_in_security_cell_tower_key);
		inSecurityApZoneKey = getString(R.string.pref_in_security_ap_zone_key);
		inSecurityGpsZoneKey = getString(R.string.pref_in_security_gps_zone_key);
		inSecurityGateKey = getString(R.string.pref_in_security_gate_key);
		cellOutOfServiceKey = getString(R.string.pref_cell_out_of_service_key);
		inSecurityWorkKey = getString(R.string.pref_in_security_work_key);
		inSecuritySsoKey = getString(R.string.pref_in_security_sso_key);

		lockCameraKey = getString(R.string.pref_lock_camera_key);
		lockScreenCaptureKey = getString(R.string.pref_lock_screen_capture_key);
		lockWifiKey = getString(R.string.pref_lock_wifi_key);
		lock3gKey = getString(R.string.pref_lock_3g_key);
		lockBluetoothKey = getString(R.string.pref_lock_bluetooth_key);
		lockBluetoothDataKey = getString(R.string.pref_lock_bluetooth_data_key);

		lockTetheringKey = getString(R.string.pref_lock_tethering_key);
		lockBluetoothTetheringKey = getString(R.string.pref_lock_bluetooth_tethering_key);
		lockUsbTetheringKey = getString(R.string.pref_lock_usb_tethering_key);
		lockWifiTetheringKey = getString(R.string.pref_lock_wifi_tethering_key);

		lockWifiDirectKey = getString(R.string.pref_lock_wifi_direct_key);
		lockUsbKey = getString(R.string.pref_lock_usb_key);
		lockUsbDebuggingKey = getString(R.string.pref_lock_usb_debugging_key);
		lockUsbMtpKey = getString(R.string.pref_lock_usb_mtp_key);
		lockUsbStorageKey = getString(R.string.pref_lock_usb_storage_key);
		lockUsbOtgKey = getString(R.string.pref_lock_usb_otg_key);

		lockSdcardKey = getString(R.string.pref_lock_sdcard_key);
		lockSdcardWriteKey = getString(R.string.pref_lock_sdcard_write_key);
		lockVoiceRecorderKey = getString(R.string.pref_lock_voice_recorder_key);
		lockUnknownSourceInstallKey = getString(R.string.pref_lock_unknown_source_install_key);
		lockUserAppKey = getString(R.string.pref_lock_user_app_key);

		inSecurityBleZoneKey = getString(R.string.pref_in_security_ble_zone_key);

		allowUsimChangeKey = getString(R.string.pref_allow_usim_change_key);
		permitUninstallKey = getString(R.string.pref_permit_uninstall_key);
		lockNfcKey = getString(R.string.pref_lock_nfc_key);

		lockFactoryResetKey = getString(R.string.pref_lock_factory_reset_key);

		isLockAndroidCameraKey = getString(R.string.pref_is_lock_android_camera_key);
		isLockDefaultBrowserKey = getString(R.string.pref_is_lock_default_browser_key);
		isLockOsUpgradeKey = getString(R.string.pref_is_lock_os_upgrade_key);
		isLockUserAppByStopKey = getString(R.string.pref_is_lock_user_app_by_stop_key);
		isLockStoreAppInstallKey = getString(R.string.pref_is_lock_store_app_install_key);
		isLockAllowAppUninstallKey = getString(R.string.pref_is_lock_allow_app_uninstall_key);
		isLockUserAppInstallByDeleteKey = getString(R.string.pref_is_lock_user_app_install_by_delete_key);

		isLockAndroidSettingKey = getString(R.string.pref_is_lock_android_setting_key);
		isLockGpsKey = getString(R.string.pref_is_lock_gps_key);
		isLockAirplaneModeKey = getString(R.string.pref_is_lock_airplane_mode_key);
		isLockGoogleBackupKey = getString(R.string.pref_is_lock_google_backup_key);
		isLockDateTimeChangeKey = getString(R.string.pref_is_lock_date_time_change_key);
		isLockAddAccountKey = getString(R.string.pref_is_lock_add_account_key);
		isLockClipboardKey = getString(R.string.pref_is_lock_clipboard_key);
		isLockSafeModeKey = getString(R.string.pref_is_lock_safe_mode_key);
		isLockMultipleUsersKey = getString(R.string.pref_is_lock_multiple_users_key);
		isLockIncomingCallKey = getString(R.string.pref_is_lock_incoming_call_key);
		isLockOutgoingCallKey = getString(R.string.pref_is_lock_outgoing_call_key);
		isLockCrossProfileCopyPasteKey = getString(R.string.pref_is_lock_cross_profile_copy_paste_key);
		isLockFileExplorerKey = getString(R.string.pref_is_lock_file_explorer_key);

		lockIncomingSmsKey = getString(R.string.pref_lock_incoming_sms_key);

		lockOutgoingSmsKey = getString(R.string.pref_lock_outgoing_sms_key);

		completeGetCommandKey = getString(R.string.pref_complete_get_command_key);
		messageSendTypeKey = getString(R.string.pref_message_send_type_key);

		receivedDeviceFactoryResetCommandKey = getString(R.string.pref_received_device_factory_reset_command_key);

		agreementRevisionKey = getString(R.string.pref_agreement_revision_key);

		isRemovableDeviceKey = getString(R.string.pref_is_removable_device_key);

		memberKey = getString(R.string.pref_member_key);
		collectItemsKey = getString(R.string.pref_collect_items_key);
		deleteMdmAgentKey = getString(R.string.pref_delete_mdm_agent_key);
		isCompletedApplyDisabledAppKey = getString(R.string.pref_is_completed_apply_disabled_app_key);

		cellInOutStatusKey = getString(R.string.pref_cell_in_out_status_key);
		locationInOutStatusKey = getString(R.string.pref_location_in_out_status_key);
		apInOutStatusKey = getString(R.string.pref_ap_in_out_status_key);
		nfcInOutStatusKey = getString(R.string.pref_nfc_in_out_status_key);
		gateInOutStatusKey = getString(R.string.pref_gate_in_out_status_key);
		qrCodeInOutStatusKey = getString(R.string.pref_qr_code_in_out_status_key);
		manualInOutStatusKey = getString(R.string.pref_manual_in_out_status_key);
		bleInOutStatusKey = getString(R.string.pref_ble_in_out_status_key);

		mdmDeleteReportPolicyKey = getString(R.string.pref_mdm_delete_report_policy_key);

		appStorePackageNameListKey = getString(R.string.pref_app_store_package_name_list_key);

		afterInstalledApplyItemKey = getString(R.string.pref_after_installed_apply_item_key);

		storedPublicKeyDataKey = getString(R.string.pref_stored_public_key_data_key);
		screenLockPasswordMakingDateKey = getString(R.string.pref_screen_lock_password_making_date_key);
		deviceKeepAliveIntervalKey = getString(R.string.pref_device_keep_alive_interval_key);

		apAccessControlInoutDataKey = getString(R.string.ap_access_control_inout_data_key);
		cellAccessControlInoutDataKey = getString(R.string.cell_access_control_inout_data_key);
		locationAccessControlInoutDataKey = getString(R.string.location_access_control_inout_data_key);
		nfcAccessControlInoutDataKey = getString(R.string.nfc_access_control_inout_data_key);
		gateAccessControlInoutDataKey = getString(R.string.gate_access_control_inout_data_key);
		qrAccessControlInoutDataKey = getString(R.string.qr_access_control_inout_data_key);
		manualAccessControlInoutDataKey = getString(R.string.manual_access_control_inout_data_key);
		otpAccessControlInoutDataKey = getString(R.string.otp_access_control_inout_data_key);
		bleAccessControlInoutDataKey = getString(R.string.ble_access_control_inout_data_key);

		installedWebClipInfoKey = getString(R.string.pref_installed_web_clip_info_key);

		isUsingKioskPolicyKey = getString(R.string.pref_is_using_kiosk_policy_key);
		useKioskPackageNameKey = getString(R.string.pref_use_kiosk_package_name_key);
		lockAllAppKey = getString(R.string.pref_lock_all_app_key);
		lockUrlKey = getString(R.string.pref_lock_url_key);

		timePolicyCommonDateOfExceptionKey = getString(R.string.time_policy_common_date_of_exception_key);
		timePolicyDateOfStartKey = getString(R.string.time_policy_date_of_start_key);
		timePolicyDateOfEndKey = getString(R.string.time_policy_date_of_end_key);

		isTimePolicySetKey = getString(R.string.is_time_policy_set_key);

		androidDeviceStatusKey = getString(R.string.android_device_status_key);

		storedWifiMacAddressKey = getString(R.string.stored_wifi_mac_address_key);

		allowMdmAgentLogoutKey = getString(R.string.pref_allow_mdm_agent_logout_key);

		isCorporateUserKey = getString(R.string.pref_is_corporate_user_key);

		//registered version of notification channel id
		registeredVersionOfNotificationChannelKey = getString(R.string.pref_registered_version_of_notification_channel_key);

		executedDeviceUnlockByOtpKey = getString(R.string.pref_executed_device_unlock_by_Otp_key);
		isUsingBluetoothEnforcePolicyKey = getString(R.string.pref_is_using_bluetooth_enforce_policy_key);
		removeLockedDeviceToOtpByRemovingSettingKey = getString(R.string.pref_remove_locked_device_to_otp_by_removing_setting_key);
		necessarySettingsSettingDataKey = getString(R.string.pref_necessary_settings_setting_data_key);

		termOfAgentNotRunningKey = getString(R.string.pref_term_of_agent_not_running_key);
		timeOfDeviceShutdownKey = getString(R.string.pref_time_of_device_shutdown_key);

		hasContainerKey = getString(R.string.pref_has_container_key);
		needContainerKey = getString(R.string.pref_need_container_key);

		containerIdKey = getString(R.string.pref_container_id_key);
		countOfUserHandleKey = getString(R.string.pref_count_of_user_handle_key);

		hasTheUsageStatsSettingBeenSetKey = getString(R.string.pref_has_the_usage_stats_setting_been_set_key);

		containerVersionNameKey = getString(R.string.pref_container_version_name_key);

		useLauncherAppAllowCameraKey = getString(R.string.pref_use_launcher_app_allow_camera_key);
		enterpriseAppListInitializedKey = getString(R.string.pref_enterprise_app_list_initialized_key);
		removalRequestedKey = getString(R.string.pref_removal_requested_key);
		accessControlRestrictedKey = getString(R.string.pref_access_control_restricted_key);
		activationStateKey = getString(R.string.pref_activation_state_key);
		adminEnabledKey = getString(R.string.pref_admin_enabled_key);
		agentForegroundKey = getString(R.string.pref_agent_foreground_key);
		agentPackageKey = getString(R.string.pref_agent_package_key);
		appListGatheringFunctionKey = getString(R.string.pref_app_list_gathering_function_key);
		deviceDeletedKey = getString(R.string.pref_device_deleted_key);
		intC1Key = getString(R.string.pref_int_c1_key);
		lockScreenPasswordTimeKey = getString(R.string.pref_long_c3_key);
		managerStatusKey = getString(R.string.pref_manager_status_key);
		manualAccessControlSetKey = getString(R.string.pref_manual_access_control_set_key);
		manualInOutRequestedKey = getString(R.string.pref_manual_in_out_requested_key);
		mdmIdKey = getString(R.string.pref_mdm_id_key);
		mdmStateKey = getString(R.string.pref_mdm_state_key);
		missingSettingsNotificationShownKey = getString(R.string.pref_missing_settings_notification_shown_key);
		overlayNotifiedKey = getString(R.string.pref_overlay_notified_key);
		passwordExpirationDaysKey = getString(R.string.pref_password_expiration_days_key);
		policyEnabledKey = getString(R.string.pref_policy_enabled_key);
		policyReceivedKey = getString(R.string.pref_policy_received_key);
		pollingRequestedKey = getString(R.string.pref_polling_requested_key);
		profileOwnerRemovalKey = getString(R.string.pref_profile_owner_removal_key);
		pushMessageFlagKey = getString(R.string.pref_push_message_flag_key);
		qrCodeScanningKey = getString(R.string.pref_qr_code_scanning_key);
		registrationPendingKey = getString(R.string.pref_registration_pending_key);
		registrationTimeKey = getString(R.string.pref_registration_time_key);
		restrictionStateKey = getString(R.string.pref_restriction_state_key);
		savedFlagKey = getString(R.string.pref_saved_flag_key);
		securityZoneStatusKey = getString(R.string.pref_security_zone_status_key);
		serverResponseKey = getString(R.string.pref_server_response_key);
		settingsNotificationVisibleKey = getString(R.string.pref_settings_notification_visible_key);
		timePolicyStatusKey = getString(R.string.pref_time_policy_status_key);
		accessControlForcedKey = getString(R.string.pref_access_control_forced_key);
		dataCollectEnabledKey = getString(R.string.pref_data_collect_enabled_key);
		lockBluetoothStatusKey = getString(R.string.pref_lock_bluetooth_status_key);
		qrCodeInKey = getString(R.string.pref_qr_code_in_key);
		resendingKey = getString(R.string.pref_resending_key);
		kioskLockedKey = getString(R.string.pref_kiosk_locked_key);
		kioskHomeEnabledKey = getString(R.string.pref_kiosk_home_enabled_key);
		accessControlAlertedKey = getString(R.string.pref_access_control_alerted_key);
		accessModeKey = getString(R.string.pref_access_mode_key);
		adminPhoneKey = getString(R.string.pref_admin_phone_key);
		appInstallPolicyKey = getString(R.string.pref_app_install_policy_key);
		appPolicyAppliedKey = getString(R.string.pref_app_policy_applied_key);
		appProtectionEnabledKey = getString(R.string.pref_app_protection_enabled_key);
		bleThresholdKey = getString(R.string.pref_ble_threshold_key);
		calendarPolicyKey = getString(R.string.pref_calendar_policy_key);
		cellCheckTimeKey = getString(R.string.pref_cell_check_time_key);
		cellControlActiveKey = getString(R.string.pref_cell_control_active_key);
		contactsPolicyKey = getString(R.string.pref_contacts_policy_key);
		counterValueKey = getString(R.string.pref_counter_value_key);
		defaultAllowPolicyKey = getString(R.string.pref_default_allow_policy_key);
		emailPolicyKey = getString(R.string.pref_email_policy_key);
		fenceActiveKey = getString(R.string.pref_fence_active_key);
		fingerprintPolicyKey = getString(R.string.pref_fingerprint_policy_key);
		galleryPolicyKey = getString(R.string.pref_gallery_policy_key);
		hiddenAppListEnabledKey = getString(R.string.pref_hidden_app_list_enabled_key);
		homePolicyAppliedKey = getString(R.string.pref_home_policy_applied_key);
		kioskAppActiveKey = getString(R.string.pref_kiosk_app_active_key);
		kioskLauncherActiveKey = getString(R.string.pref_kiosk_launcher_active_key);
		launcherShortcutNeededKey = getString(R.string.pref_launcher_shortcut_needed_key);
		multiWindowPolicyKey = getString(R.string.pref_multi_window_policy_key);
		needsSetupKey = getString(R.string.pref_needs_setup_key);
		nfcInStateKey = getString(R.string.pref_nfc_in_state_key);
		notificationLockPolicyKey = getString(R.string.pref_notification_lock_policy_key);
		notificationPolicyKey = getString(R.string.pref_notification_policy_key);
		otpInOutStatusKey = getString(R.string.pref_otp_in_out_status_key);
		packageAllowed3CheckKey = getString(R.string.pref_package_allowed_3_check_key);
		passcodeRequiredKey = getString(R.string.pref_passcode_required_key);
		passcodeStatusKey = getString(R.string.pref_passcode_status_key);
		pendingUpdatePackageKey = getString(R.string.pref_pending_update_package_key);
		policyExemptKey = getString(R.string.pref_policy_exempt_key);
		policySuspendedKey = getString(R.string.pref_policy_suspended_key);
		powerOffPolicyKey = getString(R.string.pref_power_off_policy_key);
		printingModeKey = getString(R.string.pref_printing_mode_key);
		profileAppPolicyKey = getString(R.string.pref_profile_app_policy_key);
		pushKeyKey = getString(R.string.pref_push_key_key);
		ratingAppsPolicyKey = getString(R.string.pref_rating_apps_policy_key);
		restrictionEnabledKey = getString(R.string.pref_restriction_enabled_key);
		restrictionSuspendedKey = getString(R.string.pref_restriction_suspended_key);
		sdCardPolicyKey = getString(R.string.pref_sd_card_policy_key);
		securityFlagsKey = getString(R.string.pref_security_flags_key);
		serviceActivatedKey = getString(R.string.pref_service_activated_key);
		serviceFlagKey = getString(R.string.pref_service_flag_key);
		smsPolicyKey = getString(R.string.pref_sms_policy_key);
		stateValueKey = getString(R.string.pref_state_value_key);
		statusBarPolicyKey = getString(R.string.pref_status_bar_policy_key);
		stepValueKey = getString(R.string.pref_step_value_key);
		subFeatureEnabledKey = getString(R.string.pref_sub_feature_enabled_key);
		systemAppPolicyKey = getString(R.string.pref_system_app_policy_key);
		unlockStateKey = getString(R.string.pref_unlock_state_key);
		videoRecordingPolicyKey = getString(R.string.pref_video_recording_policy_key);
		voiceCallPolicyKey = getString(R.string.pref_voice_call_policy_key);
		wallpaperPolicyKey = getString(R.string.pref_wallpaper_policy_key);
		zoneLockEnabledKey = getString(R.string.pref_zone_lock_enabled_key);
		zoneLockSuspendedKey = getString(R.string.pref_zone_lock_suspended_key);
		zoneServiceActiveKey = getString(R.string.pref_zone_service_active_key);
		accessControlTokenKey = getString(R.string.pref_access_control_token_key);
		accessPolicyKey = getString(R.string.pref_access_policy_key);
		accessStateUpdatePendingKey = getString(R.string.pref_access_state_update_pending_key);
		accountIdKey = getString(R.string.pref_account_id_key);
		accountKey = getString(R.string.pref_account_key);
		accountNameKey = getString(R.string.pref_account_name_key);
		adminAccountKey = getString(R.string.pref_admin_account_key);
		adminFlagKey = getString(R.string.pref_admin_flag_key);
		adminLockedKey = getString(R.string.pref_admin_locked_key);
		adminPasswordKey = getString(R.string.pref_admin_password_key);
		adminSecretKey = getString(R.string.pref_admin_secret_key);
		agentActivatedKey = getString(R.string.pref_agent_activated_key);
		agentKey = getString(R.string.pref_agent_key);
		agentPolicyKey = getString(R.string.pref_agent_policy_key);
		agentVersionKey = getString(R.string.pref_agent_version_key);
		agreementAcceptedKey = getString(R.string.pref_agreement_accepted_key);
		agreementValueKey = getString(R.string.pref_agreement_value_key);
		alertOnKey = getString(R.string.pref_alert_on_key);
		alertTitleKey = getString(R.string.pref_alert_title_key);
		androidVersionKey = getString(R.string.pref_android_version_key);
		appBlockKey = getString(R.string.pref_app_block_key);
		appControlFeatureKey = getString(R.string.pref_app_control_feature_key);
		appHidePolicyKey = getString(R.string.pref_app_hide_policy_key);
		appListSentKey = getString(R.string.pref_app_list_sent_key);
		appRunPolicyKey = getString(R.string.pref_app_run_policy_key);
		appRunRestrictionKey = getString(R.string.pref_app_run_restriction_key);
		appStatusKey = getString(R.string.pref_app_status_key);
		appStoreBlockKey = getString(R.string.pref_app_store_block_key);
		appVersionNameKey = getString(R.string.pref_app_version_name_key);
		appWhitelistPolicyKey = getString(R.string.pref_app_whitelist_policy_key);
		approvalTypeKey = getString(R.string.pref_approval_type_key);
		authFlagKey = getString(R.string.pref_auth_flag_key);
		autoSetupCompletedKey = getString(R.string.pref_auto_setup_completed_key);
		auxiliaryFlagKey = getString(R.string.pref_auxiliary_flag_key);
		bleBlockKey = getString(R.string.pref_ble_block_key);
		blockedAppKey = getString(R.string.pref_blocked_app_key);
		bluetoothBlockKey = getString(R.string.pref_bluetooth_block_key);
		bluetoothControlFeatureKey = getString(R.string.pref_bluetooth_control_feature_key);
		bluetoothLockKey = getString(R.string.pref_bluetooth_lock_key);
		bluetoothModeKey = getString(R.string.pref_bluetooth_mode_key);
		bluetoothRestrictionKey = getString(R.string.pref_bluetooth_restriction_key);
		bluetoothSettingKey = getString(R.string.pref_bluetooth_setting_key);
		booleanPrefKey = getString(R.string.pref_boolean_pref_key);
		browserAllowKey = getString(R.string.pref_browser_allow_key);
		browserRestrictionKey = getString(R.string.pref_browser_restriction_key);
		bypassRestrictionKey = getString(R.string.pref_bypass_restriction_key);
		callFlagsKey = getString(R.string.pref_call_flags_key);
		callStateKey = getString(R.string.pref_call_state_key);
		cameraAllowKey = getString(R.string.pref_camera_allow_key);
		cameraFlagKey = getString(R.string.pref_camera_flag_key);
		cameraKey = getString(R.string.pref_camera_key);
		cameraLockKey = getString(R.string.pref_camera_lock_key);
		cameraRestrictionKey = getString(R.string.pref_camera_restriction_key);
		cameraStateKey = getString(R.string.pref_camera_state_key);
		canCreateRunTimeOfLockScreenKey = getString(R.string.pref_can_create_run_time_of_lock_screen_key);
		checkModeKey = getString(R.string.pref_check_mode_key);
		clipboardKey = getString(R.string.pref_clipboard_key);
		codeKey = getString(R.string.pref_code_key);
		configStateKey = getString(R.string.pref_config_state_key);
		controlCodeKey = getString(R.string.pref_control_code_key);
		multipleUsersLockKey = getString(R.string.pref_count_key_t1_key);
		countLimitKey = getString(R.string.pref_count_limit_key);
		countPolicyKey = getString(R.string.pref_count_policy_key);
		countValueKey = getString(R.string.pref_count_value_key);
		dailyFlagKey = getString(R.string.pref_daily_flag_key);
		dataAllowKey = getString(R.string.pref_data_allow_key);
		dataAndSystemStatusKey = getString(R.string.pref_data_and_system_status_key);
		dataEnabledKey = getString(R.string.pref_data_enabled_key);
		dataPolicyKey = getString(R.string.pref_has_container_key);
		developerModePolicyKey = getString(R.string.pref_developer_mode_policy_key);
		deviceAdminKey = getString(R.string.pref_device_admin_key);
		deviceIdKey2 = getString(R.string.pref_device_id_key_2_key);
		deviceIdKey3 = getString(R.string.pref_device_id_key_3_key);
		simStateKey = getString(R.string.pref_device_lock_count_key);
		deviceLockLevelKey = getString(R.string.pref_device_lock_level_key);
		deviceLockPolicyKey = getString(R.string.pref_device_lock_policy_key);
		deviceLockedKey = getString(R.string.pref_device_locked_key);
		deviceModelKey = getString(R.string.pref_device_model_key);
		deviceNameCache = getString(R.string.pref_device_name_cache_key);
		deviceNameKey = getString(R.string.pref_device_name_key);
		deviceOwnerKey = getString(R.string.pref_device_owner_key);
		devicePolicyKey = getString(R.string.pref_device_policy_key);
		deviceStateKey = getString(R.string.pref_device_state_key);
		deviceTokenKey = getString(R.string.pref_device_token_key);
		deviceUuidKey = getString(R.string.pref_device_uuid_key);
		distributeDeviceIdKey = getString(R.string.pref_distribute_device_id_key);
		emailKey = getString(R.string.pref_email_key);
		enabledFlagKey = getString(R.string.pref_enabled_flag_key);
		encryptionEnabledKey = getString(R.string.pref_encryption_enabled_key);
		encryptionPolicyKey = getString(R.string.pref_encryption_policy_key);
		enrollmentFlagKey = getString(R.string.pref_enrollment_flag_key);
		enrollmentKey = getString(R.string.pref_enrollment_key);
		externalMemoryPolicyKey = getString(R.string.pref_external_memory_policy_key);
		extraBlockKey = getString(R.string.pref_extra_block_key);
		extraFlagKey = getString(R.string.pref_extra_flag_key);
		featureEnabledKey = getString(R.string.pref_feature_enabled_key);
		featureFlagsKey = getString(R.string.pref_feature_flags_key);
		featurePolicyKey = getString(R.string.pref_feature_policy_key);
		firstBootAfterInstallKey = getString(R.string.pref_first_boot_after_install_key);
		firstEnrollKey = getString(R.string.pref_first_enroll_key);
		firstRunFlagKey = getString(R.string.pref_first_run_flag_key);
		flagKeyD = getString(R.string.pref_flag_key_d_key);
		flagKeyS1 = getString(R.string.pref_flag_key_s1_key);
		flagKeyT = getString(R.string.pref_flag_key_t_key);
		gpsModeKey = getString(R.string.pref_gps_mode_key);
		gpsRestrictionKey = getString(R.string.pref_gps_restriction_key);
		hiddenPackageKey = getString(R.string.pref_hidden_package_key);
		imeiKey = getString(R.string.pref_imei_key);
		inSecurityZoneKey = getString(R.string.pref_in_security_zone_key);
		indexValueKey = getString(R.string.pref_index_value_key);
		installTypeKey = getString(R.string.pref_install_type_key);
		intCodeKey = getString(R.string.pref_int_code_key);
		optionFlagsKey = getString(R.string.pref_int_key_q0_key);
		intKeyU1 = getString(R.string.pref_int_key_u1_key);
		intKeyY = getString(R.string.pref_int_key_y_key);
		intervalKey = getString(R.string.pref_interval_key);
		keyguardPolicyKey = getString(R.string.pref_keyguard_policy_key);
		labelKey = getString(R.string.pref_label_key);
		lastApScanResultKey = getString(R.string.pref_last_ap_scan_result_key);
		lastAppListTimeKey = getString(R.string.pref_last_app_list_time_key);
		lastAuthKey = getString(R.string.pref_last_auth_key);
		lastCheckTimeKey = getString(R.string.pref_last_check_time_key);
		lastCommandTimeKey = getString(R.string.pref_last_command_time_key);
		lastErrorKeyV2 = getString(R.string.pref_last_error_key_v2_key);
		lastHeartbeatTimeKey = getString(R.string.pref_last_heartbeat_time_key);
		lastIntSetting = getString(R.string.pref_last_int_setting_key);
		lastLocationTimeKey = getString(R.string.pref_last_location_time_key);
		lastPolicyTimeKey = getString(R.string.pref_last_policy_time_key);
		lastReportTimeKey = getString(R.string.pref_last_report_time_key);
		lastSyncTimeKey = getString(R.string.pref_last_sync_time_key);
		lastSyncedKey = getString(R.string.pref_last_synced_key);
		lastTimestampKey = getString(R.string.pref_last_timestamp_key);
		lastUpdateTimeKey = getString(R.string.pref_last_update_time_key);
		legacyFlagKey = getString(R.string.pref_legacy_flag_key);
		legacyOptionKey = getString(R.string.pref_legacy_option_key);
		legacySettingKey = getString(R.string.pref_legacy_setting_key);
		levelCodeKey = getString(R.string.pref_level_code_key);
		levelPolicyKey = getString(R.string.pref_level_policy_key);
		locationFlagsKey = getString(R.string.pref_location_flags_key);
		locationPolicyKey = getString(R.string.pref_location_policy_key);
		locationRestrictionKey = getString(R.string.pref_location_restriction_key);
		lockPolicyKey = getString(R.string.pref_lock_policy_key);
		lockStateKey = getString(R.string.pref_lock_state_key);
		lockTimeKey = getString(R.string.pref_lock_time_key);
		loginTokenKey = getString(R.string.pref_login_token_key);
		macAddressKey = getString(R.string.pref_mac_address_key);
		messengerPolicyKey = getString(R.string.pref_messenger_policy_key);
		microphoneFlagKey = getString(R.string.pref_microphone_flag_key);
		microphonePolicyKey = getString(R.string.pref_microphone_policy_key);
		minimumScreenLockKey = getString(R.string.pref_minimum_screen_lock_key);
		mmsPolicyKey = getString(R.string.pref_mms_policy_key);
		modePolicyKey = getString(R.string.pref_mode_policy_key);
		networkFlagKey = getString(R.string.pref_network_flag_key);
		nfcFlagKey = getString(R.string.pref_nfc_flag_key);
		nfcFlagsKey = getString(R.string.pref_nfc_flags_key);
		nfcModeKey = getString(R.string.pref_nfc_mode_key);
		noticeMessageKey = getString(R.string.pref_notice_message_key);
		notificationAccessKey = getString(R.string.pref_notification_access_key);
		notificationChannelId = getString(R.string.pref_notification_channel_id_key);
		notificationEnabledKey = getString(R.string.pref_notification_enabled_key);
		optionFlagKey = getString(R.string.pref_option_flag_key);
		optionPolicyKey = getString(R.string.pref_option_policy_key);
		outgoingCallLockKey = getString(R.string.pref_outgoing_call_lock_key);
		passwordBlockKey = getString(R.string.pref_password_block_key);
		passwordPolicyKey = getString(R.string.pref_password_policy_key);
		passwordUpdatedKey = getString(R.string.pref_password_updated_key);
		permissionFlagsKey = getString(R.string.pref_permission_flags_key);
		phoneNumberKey = getString(R.string.pref_phone_number_key);
		policyAppliedKey = getString(R.string.pref_policy_applied_key);
		policyLevelKey = getString(R.string.pref_policy_level_key);
		policyModeKey = getString(R.string.pref_policy_mode_key);
		policyNameKey = getString(R.string.pref_policy_name_key);
		policyOptionKey = getString(R.string.pref_policy_option_key);
		policyStateKey = getString(R.string.pref_policy_state_key);
		policyUpdatedKey = getString(R.string.pref_policy_updated_key);
		policyValueKey = getString(R.string.pref_policy_value_key);
		primaryCodeKey = getString(R.string.pref_primary_code_key);
		primaryFlagKey = getString(R.string.pref_primary_flag_key);
		pushTokenKey = getString(R.string.pref_push_token_key);
		quaternaryCodeKey = getString(R.string.pref_quaternary_code_key);
		registrationIdKey = getString(R.string.pref_registration_id_key);
		remindHourKey = getString(R.string.pref_remind_hour_key);
		remindIntervalKey = getString(R.string.pref_remind_interval_key);
		remindMinuteKey = getString(R.string.pref_remind_minute_key);
		restartTrackingKey = getString(R.string.pref_restart_tracking_key);
		restrictionFlagsKey = getString(R.string.pref_restriction_flags_key);
		restrictionLevelKey = getString(R.string.pref_restriction_level_key);
		restrictionModeKey = getString(R.string.pref_restriction_mode_key);
		retryCountKey = getString(R.string.pref_retry_count_key);
		roamingPolicyKey = getString(R.string.pref_roaming_policy_key);
		rootedFlagKey = getString(R.string.pref_rooted_flag_key);
		rootingActionEnabledKey = getString(R.string.pref_rooting_action_enabled_key);
		rulePolicyKey = getString(R.string.pref_rule_policy_key);
		savedTimestampKey = getString(R.string.pref_saved_timestamp_key);
		savedVersionKey = getString(R.string.pref_saved_version_key);
		scopePolicyKey = getString(R.string.pref_scope_policy_key);
		screenLockEnabledKey = getString(R.string.pref_screen_lock_enabled_key);
		screenLockLevelKey = getString(R.string.pref_container_id_key);
		screenLockPolicyKey = getString(R.string.pref_screen_lock_policy_key);
		screenPolicyKey = getString(R.string.pref_screen_policy_key);
		screenshotPolicyKey = getString(R.string.pref_screenshot_policy_key);
		sdCardFlagsKey = getString(R.string.pref_sd_card_flags_key);
		secondaryCodeKey = getString(R.string.pref_secondary_code_key);
		secondaryFlagKey = getString(R.string.pref_secondary_flag_key);
		secondaryFlagBitsKey = getString(R.string.pref_secondary_flag_bits_key);
		policySendLogApScanTimeKey = getString(R.string.pref_policy_send_log_ap_scan_time_key);
		securityPolicyKey = getString(R.string.pref_security_policy_key);
		securityZoneChangedAtKey = getString(R.string.pref_security_zone_changed_at_key);
		selectedIndexKey = getString(R.string.pref_selected_index_key);
		serverAddressKey = getString(R.string.pref_server_address_key);
		serverHostKey = getString(R.string.pref_server_host_key);
		serverPortKey = getString(R.string.pref_server_port_key);
		settingFlagKey = getString(R.string.pref_setting_flag_key);
		shareDataPolicyKey = getString(R.string.pref_share_data_policy_key);
		sleepModeKey = getString(R.string.pref_sleep_mode_key);
		smsFlagsKey = getString(R.string.pref_sms_flags_key);
		soundEnabledKey = getString(R.string.pref_sound_enabled_key);
		stateFlagKey = getString(R.string.pref_state_flag_key);
		statePolicyKey = getString(R.string.pref_state_policy_key);
		statusCodeKey = getString(R.string.pref_status_code_key);
		statusFlagKey = getString(R.string.pref_status_flag_key);
		storagePolicyKey = getString(R.string.pref_storage_policy_key);
		storageRestrictionKey = getString(R.string.pref_storage_restriction_key);
		storedCountKey = getString(R.string.pref_stored_count_key);
		storedFlagKey = getString(R.string.pref_stored_flag_key);
		storedIdKey = getString(R.string.pref_stored_id_key);
		storedIndexKey = getString(R.string.pref_stored_index_key);
		storedLabelKey = getString(R.string.pref_stored_label_key);
		storedTextKey = getString(R.string.pref_stored_text_key);
		storedTimeKey = getString(R.string.pref_stored_time_key);
		stringValueKey = getString(R.string.pref_string_value_key);
		syncCountKey = getString(R.string.pref_sync_count_key);
		syncIntervalKey = getString(R.string.pref_sync_interval_key);
		syncStatusKey = getString(R.string.pref_sync_status_key);
		tertiaryCodeKey = getString(R.string.pref_tertiary_code_key);
		tertiaryFlagKey = getString(R.string.pref_tertiary_flag_key);
		textValueKey = getString(R.string.pref_text_value_key);
		timeRestrictionKey = getString(R.string.pref_time_restriction_key);
		tokenKey = getString(R.string.pref_token_key);
		trackingPolicyKey = getString(R.string.pref_tracking_policy_key);
		uninstallStateKey = getString(R.string.pref_uninstall_state_key);
		usagePolicyKey = getString(R.string.pref_usage_policy_key);
		usbBlockedKey = getString(R.string.pref_usb_blocked_key);
		usbControlFeatureKey = getString(R.string.pref_usb_control_feature_key);
		usbDebugFlagsKey = getString(R.string.pref_usb_debug_flags_key);
		usbModeKey = getString(R.string.pref_usb_mode_key);
		userAccountKey = getString(R.string.pref_user_account_key);
		userIdKey = getString(R.string.pref_user_id_key);
		voicePolicyKey = getString(R.string.pref_voice_policy_key);
		voiceRecordPolicyKey = getString(R.string.pref_voice_record_policy_key);
		vpnModeKey = getString(R.string.pref_vpn_mode_key);
		vpnPolicyKey = getString(R.string.pref_vpn_policy_key);
		wifiControlFeatureKey = getString(R.string.pref_wifi_control_feature_key);
		wifiDirectModeKey = getString(R.string.pref_wifi_direct_mode_key);
		wifiLimitKey = getString(R.string.pref_wifi_limit_key);
		wifiModeKey = getString(R.string.pref_wifi_mode_key);
		wifiRestrictionKey = getString(R.string.pref_wifi_restriction_key);
		wipeEnabledKey = getString(R.string.pref_wipe_enabled_key);
		wipeLockKey = getString(R.string.pref_wipe_lock_key);

		// A new empty stack on each process start. Its contents never survive a restart.
		cacheStack = new Stack<>();

		// Set only after every key and system service above is assigned. Keep the calls that use
		// getAppContext() below this line, including the broadcast at the end of onCreate.
		appContext = getApplicationContext();

		localBroadcastManager = LocalBroadcastManager.getInstance(this);

		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);

		// These vendor initialisations run after preferences and all keys are loaded. Moving them
		// above the key assignments would hand them null keys.
		JiranMDM4DOPO.init();
		JiranMDM4Samsung.initJiranMDM4Samsung();
		JiranMDM4LG.initializePolicy();

		Util.clearZombieProcesses();

		loadPackageVersion();

		sendBroadcast(buildServiceIntent(90));

		sendBroadcast(buildServiceIntent(7));

		checkPasscodeStatus(true);

		// contains() is a case-sensitive substring match. The broadcast is sent only when the flag
		// is set, the push service name includes "MPM", and SPushService reports that it is not
		// connected.
		if (isEnrolled() && getPushType().contains("MPM"))
		{
			if (!SPushService.isConnected())
			{
				sendBroadcast(buildServiceIntent(91));
			}
		}

		updateServiceFlag(false);

		// Notification channels and Color.valueOf(int) exist only from API 26. Every channel call
		// stays inside this check.
		if (Build.VERSION.SDK_INT >= 26)
		{
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// The || chain stops at the first missing channel. Any one of the three being absent
			// is enough to rebuild all of them, so the set is always recreated as a whole.
			boolean channelMissing = (manager.getNotificationChannel(getDefaultNotificationChannelId()) == null) ||
					(manager.getNotificationChannel(getNotificationChannelId()) == null) ||
					(manager.getNotificationChannel(getHighImportanceChannelId()) == null);

			// Recreate all channels when the channel set version changed or one is missing
			if (notificationChannelVersion > getNotificationChannelVersion() || channelMissing)
			{
				// All channels the app owns are deleted here, including ones not in the current
				// set. After an app has created a channel, it cannot change the channel's
				// importance or sound behaviour; only delete and create can apply new settings.
				List<NotificationChannel> list = manager.getNotificationChannels();

				// A null list is treated as no channels to delete, and creation below still runs.
				if (list != null)
				{
					for (NotificationChannel channel : list)
					{
						manager.deleteNotificationChannel(channel.getId());
					}
				}

				// Default-importance channel. The two channels after it use IMPORTANCE_HIGH.
				createNotificationChannel(NotificationManager.IMPORTANCE_DEFAULT,
						getDefaultNotificationChannelId(),
						getString(R.string.default_notification_channel_name),
						getString(R.string.default_notification_channel_description),
						false, null, false, false);

				createNotificationChannel(NotificationManager.IMPORTANCE_HIGH,
						getNotificationChannelId(),
						getString(R.string.message_notification_channel_name),
						getString(R.string.message_notification_channel_description),
						true, Color.valueOf(Color.BLUE), true, true);

				createNotificationChannel(NotificationManager.IMPORTANCE_HIGH,
				 		getHighImportanceChannelId(),
						getString(R.string.high_importance_notification_channel_name),
						getString(R.string.high_importance_notification_channel_description),
						true, Color.valueOf(Color.RED), false, false);

				// The version is stored only after all three channels are created. If startup
				// fails before this point, the next start sees the old version and rebuilds again.
				saveNotificationChannelVersion(notificationChannelVersion);
			}
		}

		setOptionFlags(0);

		// The callback is not awaited. lastPackage may still be null when later code runs, and it
		// stays null if the callback never fires.
		if (Build.VERSION.SDK_INT >= 18)
		{
			readWidevineId(new WidevineIdCallback() {
				@Override
				public void onResult(boolean completed, String value) {
					Log.i("MK_MobileKeeper", "readWidevineIDCompleted: " + completed + " / " + value);

					// Overwritten with whatever value the callback delivers, whether or not the
					// read completed.
					lastPackage = value;
				}
			});
		}

		// All three conditions must hold. On devices below API 23, or where JiranMDM4LG reports no
		// support, removeManagedApp is never called even when the flag is set.
		if (isDeletingMdmAgent() && JiranMDM4LG.isSupportedDevice() && Build.VERSION.SDK_INT >= 23)
		{
			removeManagedApp();
		}

        if (isEnrolled())
		{
			// Runs only on devices where neither the Samsung container nor the LG integration is
			// available.
			if (!JiranMDM4Samsung.isContainerSupported() && !JiranMDM4LG.isSupportedDevice())
			{
				boolean report_only = false;

				// Calling equals on the literal keeps a null stored value from throwing. Null or
				// any other text leaves report_only false. Only the exact, case-sensitive
				// "DeleteAfterSend" sets it to true.
				if ("DeleteAfterSend".equals(getStoredMeetPushValue()))
				{
					report_only = true;
				}

				// tryResendData is the inverse of report_only. For example, a stored
				// "DeleteAfterSend" sends tryResendData=false, and any other value sends true. The
				// broadcast goes out through getAppContext(), so it must stay after appContext is
				// assigned.
				getAppContext().sendBroadcast(buildServiceIntent(12).putExtra("type", 14).putExtra("tryResendData", (report_only == false)));
			}
		}
	}

    public static String sharedText;
    private static String storedText;
    public static String sharedValue;

    private static String pendingValue = null;

    @TargetApi(11)
    private static int getActivityFlags() {
        return 393216;
    }

    /**
     * Tracks whether any activity is started, which drives appState.
     */
    public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        private int startedCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { activityList.add(activity); }

        @Override
        public void onActivityStarted(Activity activity) {
            // The count is incremented before it is checked, so a value of 1 means the first
            // activity started after none were visible.
            if (0 < ++startedCount) {
                if (startedCount == 1) {
                    appState = AppState.RETURNED_TO_FOREGROUND;
                } else if (startedCount > 1) {
                    appState = AppState.FOREGROUND;
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {
            // Reaching zero means no activity is started, so the app is treated as in the
            // background.
            if (0 == --startedCount) {
                appState = AppState.BACKGROUND;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {
            if(activityList.contains(activity)){
                activityList.remove(activity);
            }
        }
    }

    private static class MainHandler extends Handler {
        /**
         * Held weakly so the handler does not keep the application instance reachable;
         * handleMessage does not read it.
         */
        private WeakReference<JiranMDM> mdmRef = null;

        public MainHandler(JiranMDM mdm) {
            mdmRef = new WeakReference<JiranMDM>(mdm);
        }

        @SuppressLint("WifiManagerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }

            int msgWhat = msg.what;

            // Codes: 10 Bluetooth off, 11 Wi-Fi off, 12 password change, 13 and 14 wake lock, 15
            // start the Intent in msg.obj.
            if (10 == msgWhat) {
                BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                if (btAdapter != null && btAdapter.isEnabled()) {
                    btAdapter.disable();
                }
            } else if (11 == msgWhat) {
                // Created lazily and cached in the static field; getSystemService can return null,
                // so it is checked again.
                if (null == wifiManager) {
                    wifiManager = (WifiManager) getAppContext().getSystemService(Context.WIFI_SERVICE);
                }
                if (null != wifiManager) {
                    if (wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(false);
                    }
                }
            } else if (12 == msgWhat) {
                if (JiranMDM4DOPO.isProfileOwner()) {

                    if (JiranMDM4Samsung.isSdk11OrAbove() && JiranMDM4Samsung.hasContainerPermission()) {
                        JiranMDM4Samsung.enforcePasswordChange();
                    }
                    else
                    {
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // the application context.
                        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;

                        Intent newIntent = new Intent(getAppContext(), PasswordPolicyView.class);
                        newIntent.addFlags(flags);

                        // From API 29 a full-screen notification is used instead of a direct
                        // start. It is skipped if already shown, to avoid duplicates.
                        if (29 <= Build.VERSION.SDK_INT) {
                            if (!isNotificationShowing(R.string.password_setting_is_required)) {
                                showFullScreenNotification(R.string.password_setting_is_required,
                                        getAppContext().getString(R.string.password_setting_is_required), getHighImportanceChannelId(), newIntent, false);
                            }
                        } else {
                            getAppContext().startActivity(newIntent);
                        }
                    }
                } else {
                    // Vendor-specific enforcement is used only below API 29; otherwise a broadcast
                    // is sent.
                    if (JiranMDM4Samsung.isContainerSupported() && 29 > Build.VERSION.SDK_INT) {
                        JiranMDM4Samsung.enforcePasswordChange();
                    } else if (JiranMDM4LG.isSupportedDevice()&& 29 > Build.VERSION.SDK_INT) {
                        JiranMDM4LG.setSmsBlocked(true);
                    } else {
                        Intent actionIntent = buildServiceIntent(55);
                        appContext.sendBroadcast(actionIntent);
                    }
                }
            } else if( 13 == msgWhat) {
                acquireScreenWakeLock();
            } else if( 14 == msgWhat) {
                releaseWakeLock();
            } else if (msgWhat == 15) {
                // msg is already known to be non-null here, so only obj matters.
                if ((msg != null) && (msg.obj == null)) {
                    Log.e("MK_MobileKeeper", "Handler startActivity failed : msg.obj is null");
                    return;
                }

                if (!(msg.obj instanceof Intent)) {
                    Log.e("MK_MobileKeeper", "Handler startActivity failed : msg.obj is not instance of Intent");
                    return;
                }

                Intent intent2 = (Intent) msg.obj;
                appContext.startActivity(intent2);
            }

        }
    }

	private static String accessControlAlertedKey;
	private static String kioskHomeEnabledKey;
	private static String appPolicyAppliedKey;
	private static String appProtectionEnabledKey;
	private static String bleThresholdKey;
	private static String calendarPolicyKey;
	private static String cellCheckTimeKey;
	private static String cellControlActiveKey;
	private static String contactsPolicyKey;
	private static String counterValueKey;
	private static String defaultAllowPolicyKey;
	private static String emailPolicyKey;
	private static String fenceActiveKey;
	private static String fingerprintPolicyKey;
	private static String galleryPolicyKey;
	private static String hiddenAppListEnabledKey;
	private static String homePolicyAppliedKey;
	private static String kioskAppActiveKey;
	private static String kioskLauncherActiveKey;
	private static String launcherShortcutNeededKey;
	private static String multiWindowPolicyKey;
	private static String needsSetupKey;
	private static String nfcInStateKey;
	private static String notificationLockPolicyKey;
	private static String otpInOutStatusKey;
	private static String packageAllowed3CheckKey;
	private static String passcodeRequiredKey;
	private static String passcodeStatusKey;
	private static String pendingUpdatePackageKey;
	private static String policyExemptKey;
	private static String policySuspendedKey;
	private static String powerOffPolicyKey;
	private static String profileAppPolicyKey;
	private static String pushKeyKey;
	private static String ratingAppsPolicyKey;
	private static String restrictionEnabledKey;
	private static String restrictionSuspendedKey;
	private static String securityFlagsKey;
	private static String serviceActivatedKey;
	private static String serviceFlagKey;
	private static String stateValueKey;
	private static String statusBarPolicyKey;
	private static String stepValueKey;
	private static String subFeatureEnabledKey;
	private static String systemAppPolicyKey;
	private static String unlockStateKey;
	private static String videoRecordingPolicyKey;
	private static String zoneLockEnabledKey;
	private static String zoneLockSuspendedKey;
	private static String zoneServiceActiveKey;

	public static boolean setBluetoothPolicy(int policy) {
		if (policy == getIntPreference(lockBluetoothKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(lockBluetoothKey, policy);
		}
	}

	public static boolean setUsbPolicy(int policy) {
		if (policy == getIntPreference(lockUsbKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(lockUsbKey, policy);
		}
	}

	public static boolean setLocationPolicy(int policy) {
		if (policy == getIntPreference(locationPolicyKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(locationPolicyKey, policy);
		}
	}

	public static boolean setMobileDataPolicy(int policy) {
		if (policy == getIntPreference(lock3gKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(lock3gKey, policy);
		}
	}

	public static boolean setMicrophonePolicy(int policy) {
		if (policy == getIntPreference(microphonePolicyKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(microphonePolicyKey, policy);
		}
	}

	public static boolean setSdCardPolicy(int policy) {
		if (policy == getIntPreference(sdCardPolicyKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(sdCardPolicyKey, policy);
		}
	}

	public static boolean setAirplaneModePolicy(int policy) {
		if (policy == getIntPreference(isLockAirplaneModeKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(isLockAirplaneModeKey, policy);
		}
	}

	public static boolean setRoamingPolicy(int policy) {
		if (policy == getIntPreference(roamingPolicyKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(roamingPolicyKey, policy);
		}
	}

	public static boolean setHotspotPolicy(int policy) {
		if (policy == getIntPreference(lockTetheringKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(lockTetheringKey, policy);
		}
	}

	public static boolean setVpnPolicy(int policy) {
		if (policy == getIntPreference(vpnPolicyKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(vpnPolicyKey, policy);
		}
	}

	public static boolean setSmsPolicy(int policy) {
		if (policy == getIntPreference(smsPolicyKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(smsPolicyKey, policy);
		}
	}

	public static boolean setMmsPolicy(int policy) {
		if (policy == getIntPreference(mmsPolicyKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(mmsPolicyKey, policy);
		}
	}

	public static boolean setVoiceCallPolicy(int policy) {
		if (policy == getIntPreference(voiceCallPolicyKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(voiceCallPolicyKey, policy);
		}
	}

	public static boolean setBrowserPolicy(int policy) {
		if (policy == getIntPreference(browserRestrictionKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(browserRestrictionKey, policy);
		}
	}

	public static boolean setAppStorePolicy(int policy) {
		if (policy == getIntPreference(isLockStoreAppInstallKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(isLockStoreAppInstallKey, policy);
		}
	}

	public static boolean setAppInstallPolicy(int policy) {
		if (policy == getIntPreference(appInstallPolicyKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(appInstallPolicyKey, policy);
		}
	}

	public static boolean setAppUninstallPolicy(int policy) {
		if (policy == getIntPreference(isLockAllowAppUninstallKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(isLockAllowAppUninstallKey, policy);
		}
	}

	public static boolean setFactoryResetPolicy(int policy) {
		if (policy == getIntPreference(lockFactoryResetKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(lockFactoryResetKey, policy);
		}
	}

	public static boolean setDeveloperOptionsPolicy(int policy) {
		if (policy == getIntPreference(developerModePolicyKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(developerModePolicyKey, policy);
		}
	}

	public static boolean setSettingsChangePolicy(int policy) {
		if (policy == getIntPreference(isLockAndroidSettingKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(isLockAndroidSettingKey, policy);
		}
	}

	public static boolean setAccountAddPolicy(int policy) {
		if (policy == getIntPreference(isLockAddAccountKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(isLockAddAccountKey, policy);
		}
	}

	public static boolean setUsbDebuggingPolicy(int policy) {
		if (policy == getIntPreference(lockUsbDebuggingKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(lockUsbDebuggingKey, policy);
		}
	}

	public static boolean setShareViaPolicy(int policy) {
		if (policy == getIntPreference(shareDataPolicyKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(shareDataPolicyKey, policy);
		}
	}

	public static boolean setEmailPolicy(int policy) {
		if (policy == getIntPreference(emailPolicyKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(emailPolicyKey, policy);
		}
	}

	public static boolean setCalendarPolicy(int policy) {
		if (policy == getIntPreference(calendarPolicyKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(calendarPolicyKey, policy);
		}
	}

	public static boolean setContactsPolicy(int policy) {
		if (policy == getIntPreference(contactsPolicyKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(contactsPolicyKey, policy);
		}
	}

	public static boolean setGalleryPolicy(int policy) {
		if (policy == getIntPreference(galleryPolicyKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(galleryPolicyKey, policy);
		}
	}

	public static boolean setVoiceRecorderPolicy(int policy) {
		if (policy == getIntPreference(lockVoiceRecorderKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(lockVoiceRecorderKey, policy);
		}
	}

	public static boolean setVideoRecordingPolicy(int policy) {
		if (policy == getIntPreference(videoRecordingPolicyKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(videoRecordingPolicyKey, policy);
		}
	}

	public static boolean setStatusBarPolicy(int policy) {
		if (policy == getIntPreference(statusBarPolicyKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(statusBarPolicyKey, policy);
		}
	}

	public static boolean setNotificationPolicy(int policy) {
		if (policy == getIntPreference(notificationPolicyKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(notificationPolicyKey, policy);
		}
	}

	public static boolean setMultiUserPolicy(int policy) {
		if (policy == getIntPreference(isLockMultipleUsersKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(isLockMultipleUsersKey, policy);
		}
	}

	public static boolean setSafeModePolicy(int policy) {
		if (policy == getIntPreference(isLockSafeModeKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(isLockSafeModeKey, policy);
		}
	}

	public static boolean setWallpaperPolicy(int policy) {
		if (policy == getIntPreference(wallpaperPolicyKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(wallpaperPolicyKey, policy);
		}
	}

	public static boolean setPowerOffPolicy(int policy) {
		if (policy == getIntPreference(powerOffPolicyKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(powerOffPolicyKey, policy);
		}
	}

	public static boolean setUsbHostPolicy(int policy) {
		if (policy == getIntPreference(lockUsbOtgKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(lockUsbOtgKey, policy);
		}
	}

	public static boolean setFileTransferPolicy(int policy) {
		if (policy == getIntPreference(lockUsbMtpKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(lockUsbMtpKey, policy);
		}
	}

	public static boolean setPrintingPolicy(int policy) {
		if (policy == getIntPreference(printingModeKey)) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntPreference(printingModeKey, policy);
		}
	}

	public static boolean isNfcRestricted() {
		return isAppRestricted2(primaryCodeKey) && isLockedAndAdminActive();
	}

	public static boolean isScreenCaptureRestricted() {
		return isAppRestricted2(lockScreenCaptureKey) && isLockedAndAdminActive();
	}

	public static boolean isClipboardRestricted() {
		return isAppRestricted2(isLockClipboardKey) && isLockedAndAdminActive();
	}

	public static boolean isSdCardRestricted() {
		return isAppRestricted2(sdCardPolicyKey) && isLockedAndAdminActive();
	}

	public static boolean isAppInstallRestricted() {
		return isAppRestricted2(appInstallPolicyKey) && isLockedAndAdminActive();
	}

	public static boolean isAppUninstallRestricted() {
		return isAppRestricted2(isLockAllowAppUninstallKey) && isLockedAndAdminActive();
	}

	public static boolean isAppStoreRestricted() {
		return isAppRestricted2(isLockStoreAppInstallKey) && isLockedAndAdminActive();
	}

	public static boolean isFactoryResetRestricted() {
		return isAppRestricted2(lockFactoryResetKey) && isLockedAndAdminActive();
	}

	public static boolean isSafeModeRestricted() {
		return isAppRestricted2(isLockSafeModeKey) && isLockedAndAdminActive();
	}

	public static boolean isDeveloperOptionsRestricted() {
		return isAppRestricted2(developerModePolicyKey) && isLockedAndAdminActive();
	}

	public static boolean isAirplaneModeRestricted() {
		return isAppRestricted2(isLockAirplaneModeKey) && isLockedAndAdminActive();
	}

	public static boolean isVpnRestricted() {
		return isAppRestricted2(vpnPolicyKey) && isLockedAndAdminActive();
	}

	public static boolean isHotspotRestricted() {
		return isAppRestricted2(lockTetheringKey) && isLockedAndAdminActive();
	}

	public static boolean isSmsRestricted() {
		return isAppRestricted2(smsPolicyKey) && isLockedAndAdminActive();
	}

	public static boolean isCallRestricted() {
		return isAppRestricted2(voiceCallPolicyKey) && isLockedAndAdminActive();
	}

	public static boolean isStatusBarRestricted() {
		return isAppRestricted2(statusBarPolicyKey) && isLockedAndAdminActive();
	}

	public static boolean isMultiWindowRestricted() {
		return isAppRestricted2(multiWindowPolicyKey) && isLockedAndAdminActive();
	}

	public static boolean isBackupRestricted() {
		return isAppRestricted2(isLockGoogleBackupKey) && isLockedAndAdminActive();
	}

	public static boolean isSharingRestricted() {
		return isAppRestricted2(shareDataPolicyKey) && isLockedAndAdminActive();
	}

	public static boolean isAccountRestricted() {
		return isAppRestricted2(isLockAddAccountKey) && isLockedAndAdminActive();
	}

	public static boolean isDateTimeRestricted() {
		return isAppRestricted2(isLockDateTimeChangeKey) && isLockedAndAdminActive();
	}

	public static boolean isWallpaperRestricted() {
		return isAppRestricted2(wallpaperPolicyKey) && isLockedAndAdminActive();
	}

	public static boolean isScreenLockRestricted() {
		return isAppRestricted2(screenLockPolicyKey) && isLockedAndAdminActive();
	}

	public static boolean isFingerprintRestricted() {
		return isAppRestricted2(fingerprintPolicyKey) && isLockedAndAdminActive();
	}

	public static boolean isMtpRestricted() {
		return isAppRestricted2(lockUsbMtpKey) && isLockedAndAdminActive();
	}

	public static boolean isPrintingRestricted() {
		return isAppRestricted2(printingModeKey) && isLockedAndAdminActive();
	}

	public static boolean isRoamingRestricted() {
		return isAppRestricted2(roamingPolicyKey) && isLockedAndAdminActive();
	}

	public static boolean isMmsRestricted() {
		return isAppRestricted2(mmsPolicyKey) && isLockedAndAdminActive();
	}

	public static boolean isEmailRestricted() {
		return isAppRestricted2(emailPolicyKey) && isLockedAndAdminActive();
	}

	public static boolean isNotificationRestricted() {
		return isAppRestricted2(notificationPolicyKey) && isLockedAndAdminActive();
	}

	public static boolean isKeyguardRestricted() {
		return isAppRestricted2(keyguardPolicyKey) && isLockedAndAdminActive();
	}

	public static boolean isCrossProfileRestricted() {
		return isAppRestricted2(isLockCrossProfileCopyPasteKey) && isLockedAndAdminActive();
	}

	public static boolean isProfileAppRestricted() {
		return isAppRestricted2(profileAppPolicyKey) && isLockedAndAdminActive();
	}

	public static boolean isUnknownSourceBlocked() {
		return isAppRestricted2(lockUnknownSourceInstallKey) && isLockedAndAdminActive();
	}

	public static boolean isChangeUsimBlocked() {
		return isAppRestricted2(allowUsimChangeKey) && isLockedAndAdminActive();
	}

	public static boolean isSelfRemoveBlocked() {
		return isAppRestricted2(permitUninstallKey) && isLockedAndAdminActive();
	}

	public static boolean isUsbDebuggingBlocked() {
		return isAppRestricted2(lockUsbDebuggingKey) && isLockedAndAdminActive();
	}

	public static boolean isUsbOtgBlocked() {
		return isAppRestricted2(lockUsbOtgKey) && isLockedAndAdminActive();
	}

	public static boolean isUsbStorageBlocked() {
		return isAppRestricted2(lockUsbStorageKey) && isLockedAndAdminActive();
	}

	public static boolean isWifiDirectBlocked() {
		return isAppRestricted2(lockWifiDirectKey) && isLockedAndAdminActive();
	}

	public static boolean isDeviceLockAllowed() {
		return isAppRestricted2(isLockDefaultBrowserKey) && isLockedAndAdminActive();
	}

	public static boolean isOsUpdateBlocked() {
		return isAppRestricted2(isLockOsUpgradeKey) && isLockedAndAdminActive();
	}

	public static boolean isBlockedOnDevice() {
		return isAppRestricted2(ratingAppsPolicyKey) && isLockedAndAdminActive();
	}

	public static boolean isUserAppBlocked() {
		return isAppRestricted2(lockUserAppKey) && isLockedAndAdminActive();
	}

	public static boolean isMultipleUsersBlocked() {
		return isAppRestricted2(isLockMultipleUsersKey) && isLockedAndAdminActive();
	}

	public static boolean isSystemAppBlocked() {
		return isAppRestricted2(systemAppPolicyKey) && isLockedAndAdminActive();
	}

	public static boolean isUrlBlocked() {
		return isAppRestricted2(lockUrlKey) && isLockedAndAdminActive();
	}

	public static boolean isIncomingCallBlocked() {
		return isAppRestricted2(isLockIncomingCallKey) && isLockedAndAdminActive();
	}

	public static boolean isOutgoingCallBlocked() {
		return isAppRestricted2(isLockOutgoingCallKey) && isLockedAndAdminActive();
	}

	public static boolean isFileExplorerBlocked() {
		return isAppRestricted2(isLockFileExplorerKey) && isLockedAndAdminActive();
	}

	public static boolean isNotificationLocked() {
		return isAppRestricted2(notificationLockPolicyKey) && isLockedAndAdminActive();
	}

	public static boolean isDefaultAllowed() {
		return isAppRestricted2(defaultAllowPolicyKey) && isLockedAndAdminActive();
	}

	public static int getWifiDirectMode() {
		return getIntPreference(wifiDirectModeKey);
	}

	public static int getNfcMode() {
		return getIntPreference(nfcModeKey);
	}

	public static int getLevelCode() {
		return getIntPreference(levelCodeKey);
	}

	public static int getScreenLimit() {
		return getIntPreference(appBlockKey);
	}

	public static int getAdminSecret() {
		return getIntPreference(adminSecretKey);
	}

	public static int getTertiaryCode() {
		return getIntPreference(tertiaryCodeKey);
	}

	public static int getQuaternaryCode() {
		return getIntPreference(quaternaryCodeKey);
	}

	public static int getClipboardPolicy() {
		return getIntPreference(isLockClipboardKey);
	}

	public static int getNetworkFlagValue() {
		return getIntPreference(networkFlagKey);
	}

	public static int getUsbMode() {
		return getIntPreference(usbModeKey);
	}

	public static int getKeyguardPolicy() {
		return getIntPreference(keyguardPolicyKey);
	}

	public static int getRestrictionLevel() {
		return getIntPreference(restrictionLevelKey);
	}

	public static int getCountLimit() {
		return getIntPreference(countLimitKey);
	}

	public static int getCameraRestriction() {
		return getIntPreference(cameraRestrictionKey);
	}

	public static int getLockFileExplorer() {
		return getIntPreference(isLockFileExplorerKey);
	}

	public static int getStoragePolicyValue() {
		return getIntPreference(storagePolicyKey);
	}

	public static int getPasswordPolicy() {
		return getIntPreference(passwordPolicyKey);
	}

	public static int getEncryptionPolicy() {
		return getIntPreference(encryptionPolicyKey);
	}

	public static int getBackupPolicy() {
		return getIntPreference(isLockGoogleBackupKey);
	}

	public static int getWipeFlagValue() {
		return getIntPreference(lockOutgoingSmsKey);
	}

	public static int getRestrictionMode() {
		return getIntPreference(restrictionModeKey);
	}

	public static int getFeatureFlags() {
		return getIntPreference(featureFlagsKey);
	}

	public static int getSecurityFlags() {
		return prefs.getInt(securityFlagsKey, 0);
	}

	public static int getOptionFlags() {
		return prefs.getInt(optionFlagsKey, 0);
	}

	public static int getAccessMode() {
		return prefs.getInt(accessModeKey, 0);
	}

	public static int getAndroidDeviceStatus() {
		return prefs.getInt(passwordPolicySufficientStatusKey, -1);
	}

	public static int getPasscodeState() {
		return prefs.getInt(passcodeStatusKey, 0);
	}

	public static int getNotificationChannelVersion() {
		return prefs.getInt(registeredVersionOfNotificationChannelKey, 0);
	}

	public static int getMobile() {
		return prefs.getInt(mobileKey, -1);
	}

	public static boolean isNfcInState() {
		return prefs.getBoolean(nfcInStateKey, false);
	}

	public static boolean isAccessStateUpdatePending() {
		return prefs.getBoolean(accessStateUpdatePendingKey, false);
	}

	public static boolean isInSecurityZone() {
		return prefs.getBoolean(inSecurityZoneKey, false);
	}

	// In a security zone, or checked in by hand: the manual IN stands until a release resets it
	public static boolean isAccessControlIn() {
		return isInSecurityZone() || "IN".equals(prefs.getString(manualInOutStatusKey, null));
	}

	public static boolean isHiddenAppListEnabled() {
		return prefs.getBoolean(hiddenAppListEnabledKey, false);
	}

	public static boolean isAppProtectionEnabled() {
		return prefs.getBoolean(appProtectionEnabledKey, false);
	}

	public static boolean isSecureAreaMode() {
		return prefs.getBoolean(inSecurityWorkKey, false);
	}

	public static boolean isPolicySuspended() {
		return prefs.getBoolean(policySuspendedKey, false);
	}

	public static boolean isRestrictionSuspended() {
		return prefs.getBoolean(restrictionSuspendedKey, false);
	}

	public static boolean isCameraStateForced() {
		return prefs.getBoolean(recentStatusLockCameraKey, false);
	}

	public static boolean isHomePolicyApplied() {
		return prefs.getBoolean(homePolicyAppliedKey, false);
	}

	public static boolean isScreenLockRequired() {
		return prefs.getBoolean(passwordForcePinKey, false);
	}

	public static boolean isPasscodeRequired() {
		return prefs.getBoolean(passcodeRequiredKey, true);
	}

	public static boolean isRootingDetectionEnabled() {
		return prefs.getBoolean(rootingActionEnabledKey, false);
	}

	public static boolean isSecurityReportEnabled() {
		return prefs.getBoolean(securityActionRootingSendLogKey, false);
	}

	public static boolean isPolicyLogEnabled() {
		return prefs.getBoolean(securityActionAppSendLogKey, false);
	}

	public static boolean isPolicyNotifyEnabled() {
		return prefs.getBoolean(securityActionPolicySendLogKey, false);
	}

	public static boolean isPasscodeReportEnabled() {
		return prefs.getBoolean(securityActionPasscodeSendLogKey, false);
	}

	public static boolean isZoneManagementEnabled() {
		return prefs.getBoolean(useAccessControlPolicyKey, false);
	}

	public static boolean isZoneServiceActive() {
		return prefs.getBoolean(zoneServiceActiveKey, false);
	}

	public static boolean isZoneLockEnabled() {
		return prefs.getBoolean(zoneLockEnabledKey, false);
	}

	public static boolean isZoneLockSuspended() {
		return prefs.getBoolean(zoneLockSuspendedKey, false);
	}

	public static boolean isEmergencyUnlocked() {
		return prefs.getBoolean(executedDeviceUnlockByOtpKey, false);
	}

	public static boolean isLauncherShortcutNeeded() {
		return prefs.getBoolean(launcherShortcutNeededKey, false);
	}

	public static boolean isPolicyExempt() {
		return prefs.getBoolean(policyExemptKey, false);
	}

	public static boolean isFenceActive() {
		return prefs.getBoolean(fenceActiveKey, false);
	}

	public static boolean isFenceBluetoothActive() {
		return prefs.getBoolean(inSecurityBleZoneKey, false);
	}

	public static boolean isLocationPolicyActive() {
		return prefs.getBoolean(startGpsTrackingServiceKey, false);
	}

	public static boolean isNfcPolicyActive() {
		return prefs.getBoolean(lockNfcKey, false);
	}

	public static boolean isKioskLauncherActive() {
		return prefs.getBoolean(kioskLauncherActiveKey, false);
	}

	public static boolean isKioskAppActive() {
		return prefs.getBoolean(kioskAppActiveKey, false);
	}

	public static boolean isPackageAllowed3Check() {
		return prefs.getBoolean(packageAllowed3CheckKey, false);
	}

	public static boolean setNfcInState(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(nfcInStateKey, value);
		return editor.commit();
	}

	public static boolean setSubFeatureEnabled(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(subFeatureEnabledKey, value);
		return editor.commit();
	}

	public static boolean setUnlockState(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(unlockStateKey, value);
		return editor.commit();
	}

	public static boolean setActivated(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(agentActivatedKey, value);
		return editor.commit();
	}

	public static boolean setNeedsSetup(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(needsSetupKey, value);
		return editor.commit();
	}

	public static boolean setCellZoneEnabled(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(inSecurityCellTowerKey, value);
		return editor.commit();
	}

	public static boolean setCellControlActive(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(cellControlActiveKey, value);
		return editor.commit();
	}

	public static boolean setApZoneEnabled(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(inSecurityApZoneKey, value);
		return editor.commit();
	}

	public static boolean setLocationZoneEnabled(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(inSecurityGpsZoneKey, value);
		return editor.commit();
	}

	public static boolean setGateZoneEnabled(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(inSecurityGateKey, value);
		return editor.commit();
	}

	public static boolean setAccessControlActive(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(inSecurityWorkKey, value);
		return editor.commit();
	}

	public static boolean setAccessControlAlerted(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(accessControlAlertedKey, value);
		return editor.commit();
	}

	public static boolean setServiceActivated(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(serviceActivatedKey, value);
		return editor.commit();
	}

	public static boolean setAppPolicyApplied(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(appPolicyAppliedKey, value);
		return editor.commit();
	}

	public static boolean saveCameraDisabled(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(recentStatusLockCameraKey, value);
		return editor.commit();
	}

	public static boolean saveRestrictionEnabled(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(restrictionEnabledKey, value);
		return editor.commit();
	}

	public static boolean setLoggedIn(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(enrollmentFlagKey, value);
		return editor.commit();
	}

	public static boolean updateServiceFlag(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(serviceFlagKey, value);
		return editor.commit();
	}

	public static boolean setCellInOutStatus(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(cellInOutStatusKey, value);
		return editor.commit();
	}

	public static boolean setOtpInOutStatus(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(otpInOutStatusKey, value);
		return editor.commit();
	}

	public static boolean setPushKey(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(pushKeyKey, value);
		return editor.commit();
	}

	public static boolean setBleThreshold(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(bleThresholdKey, value);
		return editor.commit();
	}

	public static boolean saveCounterValue(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(counterValueKey, value);
		return editor.commit();
	}

	public static boolean saveStepValue(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(stepValueKey, value);
		return editor.commit();
	}

	public static boolean saveStateValue(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(stateValueKey, value);
		return editor.commit();
	}

	public static boolean setRootingStatus(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(rootingStatusKey, value);
		return editor.commit();
	}

	public static boolean setAndroidDeviceStatus(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(passwordPolicySufficientStatusKey, value);
		return editor.commit();
	}

	public static boolean setPasscodeNoticeState(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(passwordPolicyViewCountKey, value);
		return editor.commit();
	}

	public static boolean setPasscodeStatus(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(passcodeStatusKey, value);
		return editor.commit();
	}

	public static boolean saveNotificationChannelVersion(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(registeredVersionOfNotificationChannelKey, value);
		return editor.commit();
	}

	public static boolean setCellCheckTime(long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(cellCheckTimeKey, value);
		return editor.commit();
	}

	public static boolean setKeepAliveInterval(long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(deviceKeepAliveIntervalKey, value);
		return editor.commit();
	}

	public static boolean setDeviceInfoInterval(long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(termOfDeviceInformation4AndroidMdmKey, value);
		return editor.commit();
	}

	public static String getAirplaneLockMessage() {
		return prefs.getString(securityActionAirplaneMessageKey, null);
	}

	public static String getAirplaneLockDetail() {
		return prefs.getString(securityActionAirplaneContactKey, null);
	}

	public static String getAirplaneAction() {
		return prefs.getString(securityActionAirplaneMethodKey, null);
	}

	public static String getLockMessage() {
		return prefs.getString(securityActionRootingMessageKey, null);
	}

	public static String getLockDetailMessage() {
		return prefs.getString(securityActionRootingContactKey, null);
	}

	public static String getRootingAction() {
		return prefs.getString(securityActionRootingMethodKey, null);
	}

	public static String getSimRemovalAction() {
		return prefs.getString(securityActionUsimMethodKey, null);
	}

	public static String getAltPhoneNumber() {
		return prefs.getString(securityActionUsimContactKey, null);
	}

	public static String getFallbackContact() {
		return prefs.getString(adminPhoneKey, null);
	}

	public static String getSimSerial() {
		return prefs.getString(simSerialKey, null);
	}

	public static String getSavedSimSerial() {
		return prefs.getString(savedSimSerialKey, null);
	}

	public static String getHiddenAppListString() {
		return prefs.getString(hiddenPackageKey, null);
	}

	public static long getReportIntervalMillis() {
		return prefs.getLong(gpsTrackingIntervalKey, -1);
	}

	public static long getKeepAliveInterval() {
		return prefs.getLong(deviceKeepAliveIntervalKey, -1);
	}

	public static long getDeviceInfoInterval() {
		return prefs.getLong(termOfDeviceInformation4AndroidMdmKey, -1);
	}

	// A negative app value blocks, zero follows the global policy
	public static int getAppPolicyOverride(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return 0;
		}
		HashMap<String, ContentsAdapter.ManagedAppItem> map = getManagedAppMap();
		if (map != null && map.size() > 0 && map.containsKey(packageName)) {
			return map.get(packageName).getPriority();
		}
		return 0;
	}

	// A negative app value blocks, zero follows the global policy
	public static int getAppRecordingPolicy(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return 0;
		}
		HashMap<String, ContentsAdapter.ManagedAppItem> map = getManagedAppMap();
		if (map != null && map.size() > 0 && map.containsKey(packageName)) {
			return map.get(packageName).getMinSdk();
		}
		return 0;
	}

	// A negative app value blocks, zero follows the global policy
	public static int getInstallState(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return 0;
		}
		HashMap<String, ContentsAdapter.ManagedAppItem> map = getManagedAppMap();
		if (map != null && map.size() > 0 && map.containsKey(packageName)) {
			return map.get(packageName).getRetryCount();
		}
		return 0;
	}

	// A negative app value blocks, zero follows the global policy
	public static int getAppActionMask(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return 0;
		}
		HashMap<String, ContentsAdapter.ManagedAppItem> map = getManagedAppMap();
		if (map != null && map.size() > 0 && map.containsKey(packageName)) {
			return map.get(packageName).getAttemptCount();
		}
		return 0;
	}

	// A negative app value blocks, zero follows the global policy
	public static int getServiceActionMask(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return 0;
		}
		HashMap<String, ContentsAdapter.ManagedAppItem> map = getManagedAppMap();
		if (map != null && map.size() > 0 && map.containsKey(packageName)) {
			return map.get(packageName).getMinSdk();
		}
		return 0;
	}

	public static boolean isTampered() {
		TelephonyManager telephony = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		// Same SIM-change test as isDeviceBlocked: a stored serial that differs from the current one
		if (null == telephony || TextUtils.isEmpty(getSavedSimSerial())
				|| ContextCompat.checkSelfPermission(getAppContext(), "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED
				|| android.os.Build.VERSION_CODES.Q <= android.os.Build.VERSION.SDK_INT && !telephony.hasCarrierPrivileges())
			return false;
		return !getSavedSimSerial().equals(telephony.getSimSerialNumber());
	}

	// An airplane action of "Block" while airplane mode is on

	public static boolean isNetworkBlocked() {
		return "Block".equals(getAirplaneAction())
				&& 0 != Settings.Global.getInt(getAppContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
	}

	public static boolean isNfcSupported() {
		return NfcAdapter.getDefaultAdapter(getAppContext()) != null;
	}

	public static boolean isNfcEnabled() {
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(getAppContext());
		return adapter != null && adapter.isEnabled();
	}

	public static boolean isLockedByAirplaneMode() {
		return (getStoredByteFlag() & 16) != 0;
	}

	public static boolean isUsimAbsentLocked() {
		return (getStoredByteFlag() & 8) != 0;
	}

	public static boolean isUsimChangeLocked() {
		return (getStoredByteFlag() & 32) != 0;
	}

	public static boolean isOverlayLockEnabled() {
		return 24 <= Build.VERSION.SDK_INT && !JiranMDM4DOPO.isDeviceOwner() && !JiranMDM4DOPO.isProfileOwner();
	}

	public static String getDefaultNotificationChannelId() {
		return JiranMDM.getAppContext().getString(R.string.default_notification_channel_id);
	}

	public static int getMinPasswordComplexity() {
		int quality = getPasswordQuality();
		if (DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC <= quality)
			return DevicePolicyManager.PASSWORD_COMPLEXITY_HIGH;
		if (DevicePolicyManager.PASSWORD_QUALITY_NUMERIC_COMPLEX <= quality)
			return DevicePolicyManager.PASSWORD_COMPLEXITY_MEDIUM;
		return DevicePolicyManager.PASSWORD_QUALITY_SOMETHING <= quality
				? DevicePolicyManager.PASSWORD_COMPLEXITY_LOW : DevicePolicyManager.PASSWORD_COMPLEXITY_NONE;
	}

	// Rows of black_n_white_app (list 256 of the classified rules)

	public static List<ContentsAdapter.AppContentItem> getContentsAppList() {
		ArrayList<ContentsAdapter.AppContentItem> list = new ArrayList<>();
		SparseArray<List<? super TypedContentItem>> rules = getClassifiedRuleLists();
		if (rules != null && rules.get(256) != null) {
			for (Object item : rules.get(256)) {
				list.add((ContentsAdapter.AppContentItem) item);
			}
		}
		return list;
	}

	public static int getManagedAppCount() {
		HashMap<String, ContentsAdapter.ManagedAppItem> map = getManagedAppMap();
		return map == null ? 0 : map.size();
	}

	// Bluetooth rules (list 2048 of the classified rules)

	public static int getUnmanagedAppCount() {
		SparseArray<List<? super TypedContentItem>> rules = getClassifiedRuleLists();
		return rules == null || rules.get(2048) == null ? 0 : rules.get(2048).size();
	}

	public static void clearCachedAppState() {
		synchronized (JiranMDM.class) {
			appPolicyMap = null;
			contentFileMap = null;
			classifiedRuleLists = null;
			apInOutByBssid = null;
		}
	}

	// Removes the Wi-Fi configurations this agent installed and the files it downloaded

	public static void cleanUpWifiAndShareFiles() {
		removeManagedContents();
		File[] files = getAppContext().getFilesDir().listFiles();
		if (files != null) {
			for (File file : files) {
				deleteDownloadedFiles(file);
			}
		}
	}

	public static void refreshPolicies() {
		reloadRuleLists();
		refreshAppPolicyMap();
	}

	public static void applySecurityZonePolicy() {
		applyAppPolicy(true);
	}

	public static void applyPasscodeState() {
		if (currentHandler.hasMessages(12))
			currentHandler.removeMessages(12);
		setPasscodeNoticeState(0);
	}

	public static void resetScheduleState() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(isTimePolicySetKey);
		editor.remove(timePolicyDateOfStartKey);
		editor.remove(timePolicyDateOfEndKey);
		editor.remove(timePolicyCommonDateOfExceptionKey);
		editor.commit();
	}

	public static void resetLockState() {
		if (isDeviceAdminLocked())
			unlockDevice(false);
		saveCode(0);
	}

	public static void clearLegacyState() {
		resetAllPolicies();
		resetPolicyState();
	}

	public static void clearDeviceFlags() {
		saveCode(0);
		setLockPhoneState(false);
		setLoggedIn(false);
	}

	public static void putAppEntry(ContentsAdapter.ManagedAppItem item) {
		if (item == null)
			return;
		synchronized (syncLock) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(pendingUpdatePackageKey, item.getPackageName());
			editor.commit();
		}
	}

	public static boolean updatePackageStates(ArrayList<String> packageNames) {
		boolean restricted = isRestrictionModeActive();
		if (!isDeviceAdminLocked() && packageNames != null && packageNames.size() > 0) {
			for (String packageName : packageNames) {
				int state = getAppFlagsMask(packageName);
				if (state >= 0 && (state != 0 || !restricted)) {
					continue;
				}
				return true;
			}
			return false;
		}
		return restricted;
	}

	// Rules of list 256 that block nothing (block level 0)
	public static List<ContentsAdapter.AppContentItem> getAllowedAppItems() {
		ArrayList<ContentsAdapter.AppContentItem> list = new ArrayList<>();
		for (ContentsAdapter.AppContentItem item : getContentsAppList()) {
			if (0 == item.getAppFlags()) {
				list.add(item);
			}
		}
		return list;
	}

	public static boolean isBluetoothEnforceUsed() {
		return prefs.getBoolean(isUsingBluetoothEnforcePolicyKey, false);
	}

	public static boolean setKioskHomeEnabled(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(kioskHomeEnabledKey, value);
		return editor.commit();
	}

	// Tells the lock screen to reread its state after the lock was released
	public static void refreshLockState() {
		localBroadcastManager.sendBroadcast(new Intent(LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
	}

	// Managed apps with a per-app Bluetooth value; with filterOn, installed ones only
	public static List<ManagedAppItem> getAdminListAlt(boolean filterOn) {
		List<ManagedAppItem> list = new ArrayList<>();
		HashMap<String, ManagedAppItem> map = getManagedAppMap();
		if (map != null) {
			for (ManagedAppItem item : map.values()) {
				if (0 == getAppBluetoothPolicy(item.getPackageName())) {
					continue;
				}
				try {
					if (filterOn) {
						getAppContext().getPackageManager().getPackageInfo(item.getPackageName(), 0);
					}
					list.add(item);
				} catch (PackageManager.NameNotFoundException e) {
				}
			}
		}
		return list;
	}

	public static boolean isProtectedApp(String packageName) {
		return getCachedEntry(packageName) != null;
	}

	public static boolean isBlockedPackage(String packageName) {
		return getAppStatusValue(packageName) < 0;
	}

	private static String kioskLockedKey;

	public static int getMobileNetworkPolicy() {
		return getIntPreference(lock3gKey);
	}

	public static int getUsimChangePolicy() {
		return getIntPreference(allowUsimChangeKey);
	}

	public static int getSdCardPolicy() {
		return getIntPreference(sdCardPolicyKey);
	}

	public static int getBluetoothTetheringPolicy() {
		return getIntPreference(lockBluetoothTetheringKey);
	}

	public static int getUnknownResourceInstallPolicy() {
		return getIntPreference(lockUnknownSourceInstallKey);
	}

	public static int getUsbDebuggingPolicy() {
		return getIntPreference(lockUsbDebuggingKey);
	}

	public static int getUsbMtpPolicy() {
		return getIntPreference(lockUsbMtpKey);
	}

	public static int getUsbOtgPolicy() {
		return getIntPreference(lockUsbOtgKey);
	}

	public static int getUsbStoragePolicy() {
		return getIntPreference(lockUsbStorageKey);
	}

	public static int getDefaultBrowserPolicy() {
		return getIntPreference(isLockDefaultBrowserKey);
	}

	public static int getStoreAppInstallPolicy() {
		return getIntPreference(isLockStoreAppInstallKey);
	}

	public static int getUninstallPolicy() {
		return getIntPreference(isLockAllowAppUninstallKey);
	}

	public static int getWifiDirectPolicy() {
		return getIntPreference(lockWifiDirectKey);
	}

	public static int getDateTimeChangePolicy() {
		return getIntPreference(isLockDateTimeChangeKey);
	}

	public static int getAccountAddPolicy() {
		return getIntPreference(isLockAddAccountKey);
	}

	public static int getSafeModePolicy() {
		return getIntPreference(isLockSafeModeKey);
	}

	public static int getMultipleUsersPolicy() {
		return getIntPreference(isLockMultipleUsersKey);
	}

	public static int getUrlPolicy() {
		return getIntPreference(lockUrlKey);
	}

	public static int getUserAppInstallPolicy() {
		return getIntPreference(isLockUserAppInstallByDeleteKey);
	}

	public static int getUserAppExecutePolicy() {
		return getIntPreference(lockUserAppKey);
	}

	public static int getUserAppStopPolicy() {
		return getIntPreference(isLockUserAppByStopKey);
	}

	public static int getAllAppExecutePolicy() {
		return getIntPreference(lockAllAppKey);
	}

	public static int getBluetoothDataTransferPolicy() {
		return getIntPreference(lockBluetoothDataKey);
	}

	public static int getManagedAppUninstallPolicy() {
		return getIntPreference(permitUninstallKey);
	}

	public static int getSecurityLevel() {
		return prefs.getInt(memberKey, 0);
	}

	public static int getMaxFailedForWipe() {
		return prefs.getInt(passwordMaxFailedCountForDeviceWipeKey, 0);
	}

	public static int getMaxFailedForLock() {
		return prefs.getInt(passwordMaxFailedCountForDeviceLockKey, 0);
	}

	public static int getSavedSimState() {
		return prefs.getInt(simStateKey, 0);
	}

	public static int getPasscodeTimesOfAlert() {
		return prefs.getInt(securityActionPasscodeTimeOfAlertKey, 0);
	}

	public static boolean isForcePin() {
		return prefs.getBoolean(passwordForcePinKey, false);
	}

	public static boolean isKioskLocked() {
		return prefs.getBoolean(kioskLockedKey, false);
	}

	public static boolean hasContainer() {
		return prefs.getBoolean(hasContainerKey, false);
	}

	public static boolean setAirplaneSendLog(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(securityActionAirplaneSendLogKey, value);
		return editor.commit();
	}

	public static boolean isAirplaneSendLog() {
		return prefs.getBoolean(securityActionAirplaneSendLogKey, false);
	}

	public static boolean setRootingSendLog(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(securityActionRootingSendLogKey, value);
		return editor.commit();
	}

	public static boolean setUsimSendLog(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(securityActionUsimSendLogKey, value);
		return editor.commit();
	}

	public static boolean setAppSendLog(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(securityActionAppSendLogKey, value);
		return editor.commit();
	}

	public static boolean setPasscodeSendLog(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(securityActionPasscodeSendLogKey, value);
		return editor.commit();
	}

	public static boolean setKioskLocked(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(kioskLockedKey, value);
		return editor.commit();
	}

	public static boolean setAccessControlPolicy(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(useAccessControlPolicyKey, value);
		return editor.commit();
	}

	public static boolean setUseBluetoothEnforce(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(isUsingBluetoothEnforcePolicyKey, value);
		return editor.commit();
	}

	public static boolean setHasContainer(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(hasContainerKey, value);
		return editor.commit();
	}

	public static boolean saveNeedContainer(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(needContainerKey, value);
		return editor.commit();
	}

	public static boolean setAirplaneAction(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(securityActionAirplaneMethodKey, value);
		return editor.commit();
	}

	public static boolean setAirplaneMessage(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(securityActionAirplaneMessageKey, value);
		return editor.commit();
	}

	public static boolean setAirplaneContact(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(securityActionAirplaneContactKey, value);
		return editor.commit();
	}

	public static boolean setRootingAction(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(securityActionRootingMethodKey, value);
		return editor.commit();
	}

	public static boolean setRootingMessage(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(securityActionRootingMessageKey, value);
		return editor.commit();
	}

	public static boolean setRootingContact(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(securityActionRootingContactKey, value);
		return editor.commit();
	}

	public static boolean setUsimAction(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(securityActionUsimMethodKey, value);
		return editor.commit();
	}

	public static boolean setUsimMessage(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(securityActionUsimMessageKey, value);
		return editor.commit();
	}

	public static boolean setUsimContact(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(securityActionUsimContactKey, value);
		return editor.commit();
	}

	public static boolean setAppAction(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(securityActionAppMethodKey, value);
		return editor.commit();
	}

	public static boolean setAppMessage(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(securityActionAppMessageKey, value);
		return editor.commit();
	}

	public static boolean setAppContact(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(securityActionAppContactKey, value);
		return editor.commit();
	}

	public static boolean setPolicyAction(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(securityActionPolicyMethodKey, value);
		return editor.commit();
	}

	public static boolean setPolicyMessage(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(securityActionPolicyMessageKey, value);
		return editor.commit();
	}

	public static boolean setPolicyContact(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(securityActionPolicyContactKey, value);
		return editor.commit();
	}

	public static boolean setPasscodeMessage(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(securityActionPasscodeMessageKey, value);
		return editor.commit();
	}

	public static boolean setApiVersion(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(apiServerVersionKey, value);
		return editor.commit();
	}

	public static boolean setCollectItems(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(collectItemsKey, value);
		return editor.commit();
	}

	public static boolean setSendType(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(messageSendTypeKey, value);
		return editor.commit();
	}

	public static boolean setDeletePolicy(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(mdmDeleteReportPolicyKey, value);
		return editor.commit();
	}

	public static boolean saveAgentKey(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(agentKey, value);
		return editor.commit();
	}

	public static boolean setNetworkOperatorName(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(operatorNameKey, value);
		return editor.commit();
	}

	public static boolean setMcc(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(mccKey, value);
		return editor.commit();
	}

	public static boolean setMnc(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(mncKey, value);
		return editor.commit();
	}

	public static boolean setDateOfStart(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(timePolicyDateOfStartKey, value);
		return editor.commit();
	}

	public static boolean setDateOfEnd(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(timePolicyDateOfEndKey, value);
		return editor.commit();
	}

	public static boolean setDateOfException(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(timePolicyCommonDateOfExceptionKey, value);
		return editor.commit();
	}

	public static boolean setAfterInstalledApplyItem(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(afterInstalledApplyItemKey, value);
		return editor.commit();
	}

	public static boolean setMobile(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(mobileKey, value);
		return editor.commit();
	}

	public static boolean setPasswordMaxFailedForWipe(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(passwordMaxFailedCountForDeviceWipeKey, value);
		return editor.commit();
	}

	public static boolean setPasswordMaxFailedForLock(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(passwordMaxFailedCountForDeviceLockKey, value);
		return editor.commit();
	}

	public static boolean setPasswordMinimumLength(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(passwordMinimumLengthKey, value);
		return editor.commit();
	}

	public static boolean setContainerId(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(containerIdKey, value);
		return editor.commit();
	}

	public static boolean setPasswordExpirationTimeout(long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(passwordExpireTimeoutKey, value);
		return editor.commit();
	}

	public static String getAppAction() {
		return prefs.getString(securityActionAppMethodKey, null);
	}

	public static String getPolicyAction() {
		return prefs.getString(securityActionPolicyMethodKey, null);
	}

	public static String getPolicyMessage() {
		return prefs.getString(securityActionPolicyMessageKey, null);
	}

	public static String getPolicyContact() {
		return prefs.getString(securityActionPolicyContactKey, null);
	}

	public static String getPasscodeMessage() {
		return prefs.getString(securityActionPasscodeMessageKey, null);
	}

	public static String getPasscodeAction() {
		return prefs.getString(securityActionPasscodeMethodKey, null);
	}

	public static String getServerVersion() {
		return prefs.getString(apiServerVersionKey, null);
	}

	public static String getCarrierNetwork() {
		return prefs.getString(operatorNameKey, null);
	}

	public static String getMnc() {
		return prefs.getString(mncKey, null);
	}

	public static String getDateOfStart() {
		return prefs.getString(timePolicyDateOfStartKey, null);
	}

	public static String getDateOfEnd() {
		return prefs.getString(timePolicyDateOfEndKey, null);
	}

	public static String getDateOfException() {
		return prefs.getString(timePolicyCommonDateOfExceptionKey, "");
	}

	public static long getAgentNotRunningTerm() {
		return prefs.getLong(termOfAgentNotRunningKey, -1);
	}

	public static long getPasswordExpirationTimeout() {
		return prefs.getLong(passwordExpireTimeoutKey, 0);
	}

	public static boolean setAgentNotRunningTerm(int milliseconds) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(termOfAgentNotRunningKey, (long) milliseconds);
		return editor.commit();
	}

	public static boolean isAnyLockSet() {
		return 0 != getStoredByteFlag();
	}

	// API 29 and later refuse background activity starts unless the app may draw overlays

	public static boolean canStartActivityFromBackground() {
		return 29 > Build.VERSION.SDK_INT || isForeground() || canDrawOverlays();
	}

	public static String getDeviceStatus() {
		return prefs.getString(androidDeviceStatusKey, null);
	}

	private static String accessControlForcedKey;
	private static String dataCollectEnabledKey;
	private static String qrCodeInKey;
	private static String resendingKey;

	public static int getPasswordFailCount() {
		return prefs.getInt(passwordFailedCountKey, 0);
	}

	public static boolean isAccessControlForced() {
		return prefs.getBoolean(accessControlForcedKey, false);
	}

	public static boolean isDataCollectEnabled() {
		return prefs.getBoolean(dataCollectEnabledKey, false);
	}

	public static boolean isFirstLogPending() {
		return prefs.getBoolean(firstReportAcInfoKey, false);
	}

	public static boolean isInShadowArea() {
		return prefs.getBoolean(cellOutOfServiceKey, false);
	}

	public static boolean isQrCodeIn() {
		return prefs.getBoolean(qrCodeInKey, false);
	}

	public static boolean isResending() {
		return prefs.getBoolean(resendingKey, false);
	}

	public static boolean isUserAuthenticated() {
		return prefs.getBoolean(userAuthenticationKey, false);
	}

	public static boolean setAccessControlForced(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(accessControlForcedKey, value);
		return editor.commit();
	}

	public static boolean setDataCollectEnabled(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(dataCollectEnabledKey, value);
		return editor.commit();
	}

	public static boolean setFirstLogPending(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(firstReportAcInfoKey, value);
		return editor.commit();
	}

	public static boolean setInShadowArea(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(cellOutOfServiceKey, value);
		return editor.commit();
	}

	public static boolean setQrCodeIn(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(qrCodeInKey, value);
		return editor.commit();
	}

	public static boolean setResending(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(resendingKey, value);
		return editor.commit();
	}

	public static boolean setUserAuthenticated(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(userAuthenticationKey, value);
		return editor.commit();
	}

	public static boolean setPublicKey(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(storedPublicKeyDataKey, value);
		return editor.commit();
	}

	public static boolean setBluetoothStateLocked(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(lockBluetoothStatusKey, value);
		return editor.commit();
	}

	public static boolean setMaxInactivityTime(long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(autolockTimeoutKey, value);
		return editor.commit();
	}

	public static String getPublicKey() {
		return prefs.getString(storedPublicKeyDataKey, null);
	}

	public static String getBleInOutStatus() {
		return prefs.getString(bleInOutStatusKey, null);
	}

	public static String getCellInOutStatus() {
		return prefs.getString(cellInOutStatusKey, null);
	}

	public static long getMaxInactivityTime() {
		return prefs.getLong(autolockTimeoutKey, 0);
	}

	public static boolean isBluetoothStateLocked() {
		return 0 != prefs.getInt(lockBluetoothStatusKey, 0);
	}


	public static boolean setMobileNetworkPolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(lock3gKey, value);
		}
	}

	public static boolean setUsimChangePolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(allowUsimChangeKey, value);
		}
	}

	public static boolean setExtendMemoryPolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(sdCardPolicyKey, value);
		}
	}

	public static boolean setSelfRemovePolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(permitUninstallKey, value);
		}
	}

	public static boolean setUnknownResourceInstallPolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(lockUnknownSourceInstallKey, value);
		}
	}

	public static boolean setUsbMtpPolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(lockUsbMtpKey, value);
		}
	}

	public static boolean setUsbOtgPolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(lockUsbOtgKey, value);
		}
	}

	public static boolean setUsbStoragePolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(lockUsbStorageKey, value);
		}
	}

	public static boolean setGpsFlag(int value) {
		synchronized (syncLock) {
			return setFlagBits(lockWifiDirectKey, value);
		}
	}

	public static boolean setWifiFlag(int value) {
		synchronized (syncLock) {
			return setFlagBits(appInstallPolicyKey, value);
		}
	}

	public static boolean setDefaultBrowserPolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(isLockDefaultBrowserKey, value);
		}
	}

	public static boolean setOsUpdatePolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(isLockOsUpgradeKey, value);
		}
	}

	public static boolean setRatingAppsPolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(ratingAppsPolicyKey, value);
		}
	}

	public static boolean setStoreAppInstallPolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(isLockStoreAppInstallKey, value);
		}
	}

	public static boolean setAppRemovalPolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(isLockAllowAppUninstallKey, value);
		}
	}

	public static boolean setAirplanePolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(isLockAirplaneModeKey, value);
		}
	}

	public static boolean setGoogleBackupPolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(isLockGoogleBackupKey, value);
		}
	}

	public static boolean setDateTimeChangePolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(isLockDateTimeChangeKey, value);
		}
	}

	public static boolean setMultipleUsersPolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(isLockMultipleUsersKey, value);
		}
	}

	public static boolean setSystemAppPolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(systemAppPolicyKey, value);
		}
	}

	public static boolean setUrlPolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(lockUrlKey, value);
		}
	}

	public static boolean setOutgoingCallPolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(isLockOutgoingCallKey, value);
		}
	}

	public static boolean setIncomingSmsPolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(lockIncomingSmsKey, value);
		}
	}

	public static boolean setOutgoingSmsPolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(lockOutgoingSmsKey, value);
		}
	}

	public static boolean setCrossProfileCopyPastePolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(isLockCrossProfileCopyPasteKey, value);
		}
	}

	public static boolean setFileExplorerPolicy(int value) {
		synchronized (syncLock) {
			return setFlagBits(isLockFileExplorerKey, value);
		}
	}

	public static boolean isIncomingMessageRestricted() {
		return isAppRestricted2(lockIncomingSmsKey) && isLockedAndAdminActive();
	}

	public static boolean isOutgoingMessageRestricted() {
		return isAppRestricted2(lockOutgoingSmsKey) && isLockedAndAdminActive();
	}

	public static boolean isSdCardWriteRestricted() {
		return isAppRestricted2(lockSdcardWriteKey) && isLockedAndAdminActive();
	}

	public static boolean isUserAppInstallBlocked() {
		return isAppRestricted2(isLockUserAppInstallByDeleteKey) && isLockedAndAdminActive();
	}

	public static int getBluetoothFlagValue() {
		return getIntPreference(isLockAndroidSettingKey);
	}

	public static int getPrimaryFlagValue() {
		return getIntPreference(primaryCodeKey);
	}

	public static int getRootedBlockValue() {
		return getIntPreference(lockIncomingSmsKey);
	}

	public static boolean setAppInstallStore(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(appStorePackageNameListKey, value);
		return editor.commit();
	}

	public static String getUsimMessage() {
		return prefs.getString(securityActionUsimMessageKey, null);
	}

	private static String accessControlRestrictedKey;
	private static String enterpriseAppListInitializedKey;
	private static String removalRequestedKey;
	private static String activationStateKey;
	private static String adminEnabledKey;
	private static String agentForegroundKey;
	private static String appListGatheringFunctionKey;
	private static String deviceDeletedKey;
	private static String intC1Key;
	private static String lockScreenPasswordTimeKey;
	private static String managerStatusKey;
	private static String manualAccessControlSetKey;
	private static String manualInOutRequestedKey;
	private static String mdmIdKey;
	private static String mdmStateKey;
	private static String missingSettingsNotificationShownKey;
	private static String overlayNotifiedKey;
	private static String passwordExpirationDaysKey;
	private static String policyEnabledKey;
	private static String pollingRequestedKey;
	private static String profileOwnerRemovalKey;
	private static String pushMessageFlagKey;
	private static String qrCodeScanningKey;
	private static String registrationPendingKey;
	private static String registrationTimeKey;
	private static String restrictionStateKey;
	private static String savedFlagKey;
	private static String securityZoneStatusKey;
	private static String serverResponseKey;
	private static String settingsNotificationVisibleKey;
	private static String timePolicyStatusKey;

	public static boolean setAdminEnabled(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(adminEnabledKey, value);
		return editor.commit();
	}

	public static boolean setAgentForeground(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(agentForegroundKey, value);
		return editor.commit();
	}

	public static boolean setAllowAgentLogout(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(allowMdmAgentLogoutKey, value);
		return editor.commit();
	}

	public static boolean setUseLauncherAppAllowCamera(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(useLauncherAppAllowCameraKey, value);
		return editor.commit();
	}

	public static boolean setCommandFlag(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(completeGetCommandKey, value);
		return editor.commit();
	}

	public static boolean setEnterpriseAppListInitialized(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(enterpriseAppListInitializedKey, value);
		return editor.commit();
	}

	public static boolean setManualAccessControlSet(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(manualAccessControlSetKey, value);
		return editor.commit();
	}

	public static boolean setManualInOutRequested(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(manualInOutRequestedKey, value);
		return editor.commit();
	}

	public static boolean setMissingSettingsNotificationShown(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(missingSettingsNotificationShownKey, value);
		return editor.commit();
	}

	public static boolean setNoCommandRemained(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(completeGetCommandKey, value);
		return editor.commit();
	}

	public static boolean setOverlayNotified(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(overlayNotifiedKey, value);
		return editor.commit();
	}

	public static boolean setPolicyEnabled(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(policyEnabledKey, value);
		return editor.commit();
	}

	public static boolean setPolicyReceived(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(policyReceivedKey, value);
		return editor.commit();
	}

	public static boolean setPollingRequested(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(pollingRequestedKey, value);
		return editor.commit();
	}

	public static boolean setProfileOwnerRemoval(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(profileOwnerRemovalKey, value);
		return editor.commit();
	}

	public static boolean setPushMessageFlag(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(pushMessageFlagKey, value);
		return editor.commit();
	}

	public static boolean setQrCodeScanning(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(qrCodeScanningKey, value);
		return editor.commit();
	}

	public static boolean setRegistrationPending(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(registrationPendingKey, value);
		return editor.commit();
	}

	public static boolean setRemovalRequested(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(removalRequestedKey, value);
		return editor.commit();
	}

	public static boolean setSavedFlag(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(savedFlagKey, value);
		return editor.commit();
	}

	public static boolean setSettingsNotificationVisible(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(settingsNotificationVisibleKey, value);
		return editor.commit();
	}

	public static boolean setUnlockAllowed(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(bluetoothModeKey, value);
		return editor.commit();
	}

	public static boolean setUnlockRequested(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(receivedUnsetRestrictionKey, value);
		return editor.commit();
	}

	public static boolean setUnsetRequested(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(unsetRestrictionByDeviceKey, value);
		return editor.commit();
	}

	public static boolean isUnsetRequested() {
		return prefs.getBoolean(unsetRestrictionByDeviceKey, false);
	}

	public static boolean setUsageStatsActivated(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(hasTheUsageStatsSettingBeenSetKey, value);
		return editor.commit();
	}

	public static boolean saveDeviceDeleted(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(deviceDeletedKey, value);
		return editor.commit();
	}

	public static boolean saveMdmStatus(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(isTimePolicySetKey, value);
		return editor.commit();
	}

	public static boolean setAccessControlRestricted(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(accessControlRestrictedKey, value);
		return editor.commit();
	}

	public static boolean setMdmId(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(mdmIdKey, value);
		return editor.commit();
	}

	public static boolean setRevision(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(appListRevisionKey, value);
		return editor.commit();
	}

	public static boolean setAppListGatheringFunction(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(appListGatheringFunctionKey, value);
		return editor.commit();
	}

	public static boolean saveAgentPackage(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(agentPackageKey, value);
		return editor.commit();
	}

	public static boolean saveServerResponse(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(serverResponseKey, value);
		return editor.commit();
	}

	public static boolean setActivationState(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(activationStateKey, value);
		return editor.commit();
	}

	public static boolean setManagerStatus(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(managerStatusKey, value);
		return editor.commit();
	}

	public static boolean setMdmState(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(mdmStateKey, value);
		return editor.commit();
	}

	public static boolean setPasscodeAlertStatus(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(securityActionPasscodeTimeOfAlertKey, value);
		return editor.commit();
	}

	public static boolean setPasswordExpirationDays(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(passwordExpirationDaysKey, value);
		return editor.commit();
	}

	public static boolean setPasswordQuality(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(passwordQualityKey, value);
		return editor.commit();
	}

	public static boolean setRestrictionState(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(restrictionStateKey, value);
		return editor.commit();
	}

	public static boolean setSecurityZoneStatus(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(securityZoneStatusKey, value);
		return editor.commit();
	}

	public static boolean setTimePolicyStatus(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(timePolicyStatusKey, value);
		return editor.commit();
	}

	public static boolean saveIntC1(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(intC1Key, value);
		return editor.commit();
	}

	public static boolean saveRootedCount(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(countOfUserHandleKey, value);
		return editor.commit();
	}

	public static boolean setRegistrationTime(long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(registrationTimeKey, value);
		return editor.commit();
	}

	public static boolean saveLastSyncTime(long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(lastSyncTimeKey, value);
		return editor.commit();
	}

	public static boolean saveLockScreenPasswordTime(long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(lockScreenPasswordTimeKey, value);
		return editor.commit();
	}

	public static String getRevision() {
		return prefs.getString(appListRevisionKey, null);
	}

	// The MD5 of the device id that savePushKey stores
	public static String getStoredCountKey() {
		return prefs.getString(distributeDeviceIdKey, null);
	}

	public static long getLastApScanTime() {
		return prefs.getLong(lastApScanTimeKey, 0L);
	}

	public static boolean isInApSecurityZone() {
		return prefs.getBoolean(inSecurityApZoneKey, false);
	}

	// The acceptance date is stored through setAccountName (TermsAndConditionsAgreement.doAgree).
	public static String getTermsAcceptanceDate() {
		return prefs.getString(accountNameKey, null);
	}

	// The Widevine device id that readWidevineId delivered in onCreate
	public static String getWidevineId() {
		return lastPackage;
	}

	public static String getOwnPackageName() {
		return getAppContext().getPackageName();
	}

	public static boolean isNfcBlocked() {
		return isAppRestricted2(primaryCodeKey) && isLockedAndAdminActive();
	}

	public static boolean isZ1Ready() {
		return isAppRestricted2(lockOutgoingSmsKey) && isLockedAndAdminActive();
	}

	public static int getDataFlagValue() {
		return getIntPreference(isLockOutgoingCallKey);
	}

	public static boolean setContainerVersion(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(containerVersionNameKey, value);
		return editor.commit();
	}

	public static String getContainerVersion() {
		return prefs.getString(containerVersionNameKey, null);
	}

	// The key shown in the unlock QR code is the first identifier checkOtpAuthentication tries
	public static String getOtpSecretKey() {
		if (!TextUtils.isEmpty(getSimSerial()))
			return getSimSerial();
		if (!TextUtils.isEmpty(Util.getPhoneNumber()))
			return Util.getPhoneNumber();
		if (!TextUtils.isEmpty(readMacAddress()))
			return readMacAddress();
		return Settings.Secure.getString(getAppContext().getContentResolver(), "android_id");
	}

	// Lock flag 4 is the rooting lock; any other flag is a lock that the OTP unlock does not end
	public static boolean isExitOnUnlock() {
		return (getStoredByteFlag() & 4) != 0;
	}

	public static boolean isExitBlocked() {
		return (getStoredByteFlag() & ~4) != 0;
	}

	// A new app policy run is refused while the previous one is still applying
	public static boolean canApplyAppPolicy() {
		return !isPolicyApplying();
	}

	// Starts the base and watchdog services again when either is not running
	public static void checkServices() {
		if (!isServiceRunning(BaseService.class))
			getAppContext().sendBroadcast(buildServiceIntent(90));
		if (!isServiceRunning(CheckWorkingService.class))
			getAppContext().sendBroadcast(buildServiceIntent(76));
	}

	// Managed apps with at least one positive (allowing) setting
	public static List<ContentsAdapter.ManagedAppItem> getAllowedList(boolean includeAll) {
		return listAppsByFilter(includeAll, false, true, true, true, true, true, true, true, true, true, true, true);
	}

	// Revision of the distributed app policy, stored by saveAgentPackage
	public static String getPolicyRevision() {
		return prefs.getString(agentPackageKey, null);
	}

	// The stored AndroidStore value is a comma-separated package list, read like getHiddenAppList
	public static List<String> getStoreAppPackages() {
		ArrayList<String> list = new ArrayList<>();
		String packages = prefs.getString(appStorePackageNameListKey, null);
		if (!TextUtils.isEmpty(packages)) {
			list.addAll(Arrays.asList(packages.split("\\,")));
		}
		return list;
	}

	// Installed managed apps older than their distributed version, compared as in checkAppUpdate
	public static List<ContentsAdapter.ManagedAppItem> getUpdateList() {
		List<ContentsAdapter.ManagedAppItem> updateList = new ArrayList<>();
		HashMap<String, ContentsAdapter.ManagedAppItem> map = getManagedAppMap();
		if (map == null) {
			return updateList;
		}
		PackageManager packageManager = getAppContext().getPackageManager();
		for (ContentsAdapter.ManagedAppItem app : map.values()) {
			try {
				PackageInfo pkgInfo = packageManager.getPackageInfo(app.getPackageName(), 0);
				boolean needToUpdate = false;
				if (app.getVersionName() != null && pkgInfo.versionName != null)
					needToUpdate = Util.padSegmentsByDots(pkgInfo.versionName).compareTo(Util.padSegmentsByDots(app.getVersionName())) < 0;
				else if (app.getVersionCode() > 0)
					needToUpdate = pkgInfo.versionCode < app.getVersionCode();
				if (needToUpdate) {
					updateList.add(app);
				}
			} catch (PackageManager.NameNotFoundException e) {
				// not installed, nothing to update
			}
		}
		return updateList;
	}

	public static boolean isPhoneTypeNone() {
		TelephonyManager telephonyManager = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager == null || TelephonyManager.PHONE_TYPE_NONE == telephonyManager.getPhoneType();
	}

	// Same conditions as applyNewPassword: an active admin, and from Android 8.0 (target 26+) a
	// device or profile owner with an active reset token
	public static boolean isPasswordResetSupported() {
		if (!isDeviceAdminActive()) {
			return false;
		}
		if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT
				&& Build.VERSION_CODES.O <= getTargetSdkVersion(getAppContext().getPackageName())) {
			return (JiranMDM4DOPO.isDeviceOwner() || JiranMDM4DOPO.isProfileOwner())
					&& devicePolicyManager.isResetPasswordTokenActive(adminComponent);
		}
		return true;
	}

	// Location access control: security flag 8 uses the network provider, option flag 8 the GPS provider
	public static boolean isLocationTrackingEnabled() {
		return (getSecurityFlags() & 8) == 8;
	}

	public static boolean isGpsProviderUsed() {
		return (getOptionFlags() & 8) == 8;
	}

	// Packages that are active device administrators are left out of the app blocking
	public static boolean isAdminApp(String packageName) {
		List<ComponentName> admins = devicePolicyManager.getActiveAdmins();
		if (admins != null) {
			for (ComponentName admin : admins) {
				if (admin.getPackageName().equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	// Only installed user apps other than the home app are blocked, as in the unlisted-app check
	// of MainTaskService
	public static boolean isBlockCandidate(String packageName) {
		try {
			ApplicationInfo info = getAppContext().getPackageManager().getApplicationInfo(packageName, 0);
			return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0
					&& (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
					&& !packageName.equals(getHomePackageName());
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// Listed among the allowed content apps (block level 0)
	public static boolean isAllowedApp(String packageName) {
		for (ContentsAdapter.AppContentItem item : getAllowedAppItems()) {
			if (packageName.equals(item.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isPolicyApplied() {
		return prefs.getBoolean(policyAppliedKey, false);
	}

	// Brings the device restrictions in line with the stored policy through the vendor or owner
	// API; with notify, a change also refreshes the policy status screen
	public static void applyRestrictions(boolean notify) {
		boolean changed = false;
		synchronized (syncLock) {
			if (JiranMDM4Samsung.isContainerSupported()) {
				changed = JiranMDM4Samsung.syncPolicies(null);
			} else if (JiranMDM4LG.isSupportedDevice()) {
				changed = JiranMDM4LG.applyPolicies(null);
				JiranMDM4LG.applyCameraPolicy(null);
			} else if (JiranMDM4DOPO.isDeviceOwner()) {
				changed = JiranMDM4DOPO.applyUserRestrictions(getAppContext().getPackageName());
			} else if (JiranMDM4DOPO.isProfileOwner()) {
				changed = JiranMDM4DOPO.applyAppPolicies(getAppContext().getPackageName());
			}
		}
		if (notify && changed) {
			localBroadcastManager.sendBroadcast(new Intent(PolicyStatusFragment.ACTION_UPDATE_POLICY));
		}
	}

	// Expiry time of the screen-lock password from DevicePolicyManager, 0 when none is set; with
	// ownAdminOnly only this agent's expiration timeout counts, otherwise that of every admin
	public static long getPasswordExpiryTime(boolean ownAdminOnly) {
		if (!isDeviceAdminActive()) {
			return 0L;
		}
		return devicePolicyManager.getPasswordExpiration(ownAdminOnly ? adminComponent : null);
	}

	// BLE scan modes, beside the beacon and accumulate modes
	private static String beaconGroupModeKey = "pref_beacon_group_mode_key";

	private static String bleLatestOnlyModeKey = "pref_ble_latest_only_mode_key";

	public static boolean isBeaconGroupMode() {
		return prefs.getBoolean(beaconGroupModeKey, false);
	}

	public static boolean isLatestOnlyMode() {
		return prefs.getBoolean(bleLatestOnlyModeKey, false);
	}

	// The lock launcher shortcut is needed only while the device is locked (see unlockDevice)
	public static boolean shouldHideShortcut() {
		return !isDeviceAdminLocked();
	}

	// The agent lifts its own vendor block on unknown sources only when the policy allows them
	public static boolean isVendorPolicyEnabled() {
		return !isUnknownSourceBlocked();
	}

	// Counterpart of resetDeviceState, run once the server has registered the device
	public static void applyRegistration() {
		setActivated(true);
		setNeedsSetup(false);
	}

	private static String realIpKey = "pref_real_ip_key";

	public static void applyPolicies(boolean vendorPolicies, boolean appPolicy) {
		if (vendorPolicies) {
			applyVendorPolicies();
		}
		if (appPolicy) {
			reapplyAppPolicy();
		}
	}

	public static void applyVendorPolicies() {
		synchronized (syncLock) {
			if (JiranMDM4Samsung.isContainerSupported()) {
				JiranMDM4Samsung.syncPolicies(null);
			} else if (JiranMDM4LG.isSupportedDevice()) {
				JiranMDM4LG.applyPolicies(null);
			} else if (JiranMDM4DOPO.isDeviceOwner()) {
				JiranMDM4DOPO.applyUserRestrictions(null);
			}
		}
	}

	public static SparseArray<List<? super TypedContentItem>> getBlockRuleLists() {
		if (distributedContents == null || distributedContents.size() <= 0) {
			if (!loadDistributedContents()) {
				return null;
			}
		}
		return distributedContents;
	}

	public static String getLockPhoneNumber() {
		return prefs.getString(emergencyCallNumberKey, null);
	}

	public static String getMcc() {
		return prefs.getString(mccKey, null);
	}

	public static String getRealIp() {
		return prefs.getString(realIpKey, null);
	}

	private static String managerPhoneKey = "pref_manager_phone_key";

	private static String policyScopeKey = "pref_policy_scope_key";

	public static long getAccessControlAppliedTime() {
		return prefs.getLong(securityZoneChangedAtKey, 0L);
	}

	public static String getManagerPhone() {
		return prefs.getString(managerPhoneKey, null);
	}

	public static String getPushServiceName() {
		return prefs.getString(messageSendTypeKey, "FCM");
	}

	public static String getPolicyScope() {
		return prefs.getString(policyScopeKey, null);
	}

	public static boolean isRemovalWithoutOtpAllowed() {
		return prefs.getBoolean(isRemovableDeviceKey, false);
	}

	public static boolean isDeviceBlockedByUser() {
		return prefs.getBoolean(manualAccessControlSetKey, false);
	}

	private static String bleAccumulateModeKey = "pref_ble_accumulate_mode_key";

	private static String beaconModeKey = "pref_beacon_mode_key";

	private static String deactivationDeferredKey = "pref_deactivation_deferred_key";

	private static String managedAppRemovalSkippedKey = "pref_managed_app_removal_skipped_key";

	private static String passwordPolicyExemptKey = "pref_password_policy_exempt_key";

	private static String settingsCheckDisabledKey = "pref_settings_check_disabled_key";

	private static String playStoreDependentAppsKey = "pref_play_store_dependent_apps_key";

	public static boolean isAccumulateMode() {
		return prefs.getBoolean(bleAccumulateModeKey, false);
	}

	public static boolean isBeaconMode() {
		return prefs.getBoolean(beaconModeKey, false);
	}

	public static boolean isCompleteGetCommand() {
		return prefs.getBoolean(completeGetCommandKey, false);
	}

	public static boolean isDeactivationDeferred() {
		return prefs.getBoolean(deactivationDeferredKey, false);
	}

	public static boolean isManagedAppRemovalSkipped() {
		return prefs.getBoolean(managedAppRemovalSkippedKey, false);
	}

	public static boolean isPasswordPolicyExempt() {
		return prefs.getBoolean(passwordPolicyExemptKey, false);
	}

	public static boolean isSettingsCheckDisabled() {
		return prefs.getBoolean(settingsCheckDisabledKey, false);
	}

	public static List<String> getPlayStoreDependentApps() {
		ArrayList<String> list = new ArrayList<>();
		String packages = prefs.getString(playStoreDependentAppsKey, null);
		if (!TextUtils.isEmpty(packages)) {
			list.addAll(Arrays.asList(packages.split("\\,")));
		}
		return list;
	}

	public static boolean isSettingsBlocked() {
		return isAppRestricted2(isLockAndroidSettingKey) && isLockedAndAdminActive();
	}

	public static boolean isDateTimeChangeRestricted() {
		return isAppRestricted2(isLockDateTimeChangeKey) && isLockedAndAdminActive();
	}

	public static boolean isLockedByPasswordFailure() {
		return isDeviceAdminLocked() && 0 < getMaxFailedForLock() && getMaxFailedForLock() <= getPasswordFailCount();
	}

	public static boolean isWifiRestricted(String packageName) {
		boolean restricted = isWifiBlocked();
		if (!isDeviceAdminLocked() && !TextUtils.isEmpty(packageName)) {
			int policy = getAppWifiPolicy(packageName);
			return policy < 0 || (policy == 0 && restricted);
		}
		return restricted;
	}

	public static boolean isBluetoothDataTransferRestricted(String packageName) {
		boolean restricted = isAppRestricted2(bypassRestrictionKey) && isLockedAndAdminActive();
		if (!isDeviceAdminLocked() && !TextUtils.isEmpty(packageName)) {
			int policy = getAppBluetoothPolicy(packageName);
			return policy < 0 || (policy == 0 && restricted);
		}
		return restricted;
	}

	public static void scheduleTimePolicy() {
		getAppContext().sendBroadcast(buildServiceIntent(66).putExtra("type", 10));
	}

	public static void sendRestartBroadcast() {
		getAppContext().sendBroadcast(buildServiceIntent(90));
	}

	public static void resetModifyState() {
		TelephonyManager telephonyManager = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		if (null == telephonyManager) {
			return;
		}
		String operator = telephonyManager.getNetworkOperator();
		setNetworkOperatorName(telephonyManager.getNetworkOperatorName());
		setMcc(operator.length() <= 3 ? operator : operator.substring(0, 3));
		setMnc(operator.length() <= 3 ? operator : operator.substring(3));
	}

	public static boolean isCellScanEnabled() {
		return prefs.getBoolean(cellControlActiveKey, false);
	}

	public static boolean verifyAppIntegrity(String packageName, boolean checkFiles) {
		HashMap<String, ManagedAppItem> rules = getManagedAppMap();
		if (TextUtils.isEmpty(packageName) || rules == null || !rules.containsKey(packageName)) {
			return true;
		}
		return isAppAllowed(packageName, -1, false, true, checkFiles);
	}

	public static boolean isRestrictionActive() {
		return 0 != prefs.getInt(restrictionStateKey, 0);
	}

	private static String writeSettingsCountKey = "pref_write_settings_count_key";

	public static int getWriteSettingsCount() {
		return prefs.getInt(writeSettingsCountKey, 0);
	}

	public static final Object appLock = new Object();

	public static boolean isBluetoothPairingBlocked() {
		return isAppRestricted2(lockBluetoothDataKey) && isLockedAndAdminActive();
	}

	public static boolean isUserAppInstallByDeleteBlocked() {
		return isAppRestricted2(isLockUserAppInstallByDeleteKey) && isLockedAndAdminActive();
	}

	public static boolean isAllAppLocked() {
		return isAppRestricted2(lockAllAppKey) && isLockedAndAdminActive();
	}

	public static boolean getBooleanT() {
		return prefs.getBoolean(flagKeyT, false);
	}

	public static boolean getSavedAirplaneMode() {
		return prefs.getBoolean(airplaneModeKey, false);
	}

	public static String getMpsToken() {
		return prefs.getString(pushKeyKey, null);
	}

	public static boolean isPolicyCached() {
		return prefs.getBoolean(policyReceivedKey, false);
	}

	public static int getStoredMode() {
		return prefs.getInt(countOfUserHandleKey, -1);
	}

	public static boolean isContainerSupported() {
		return prefs.getBoolean(needContainerKey, false);
	}

	public static boolean isGpsZoneEnabled() {
		return (getOptionFlags() & 8) == 8;
	}

	public static boolean isNfcZoneEnabled() {
		return (getOptionFlags() & 0x80) == 128;
	}

	public static boolean isQrZoneEnabled() {
		return (getSecurityFlags() & 0x80) == 128;
	}

	public static boolean isAppBlocked(String packageName) {
		if (JiranMDM4Samsung.isContainerSupported()) {
			if (11 <= JiranMDM4Samsung.getApiLevel()) {
				List<String> blackList = JiranMDM4Samsung.getPreventStartBlackList();
				return blackList != null && blackList.contains(packageName);
			}
			return !JiranMDM4Samsung.isAppStateEnabled(packageName);
		} else if (JiranMDM4LG.isSupportedDevice()) {
			return !JiranMDM4LG.isPackageBlocked(packageName);
		}
		return false;
	}

	public static boolean isWorkProfileSupported() {
		return getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_MANAGED_USERS);
	}

	public static boolean useShortLocationTimeout() {
		return getEnabledLocationProviders().contains(LocationManager.GPS_PROVIDER);
	}

	public static boolean isLocationCheckRequired() {
		return isCellZoneEnabled() || isApZoneEnabled() || isGpsZoneEnabled() || isLocationTrackingEnabled();
	}

	public static boolean canSetDeviceBlockByUser() {
		return isZoneManagementEnabled();
	}

	public static boolean canUnsetDeviceBlockByGps() {
		return isGpsZoneEnabled();
	}

	public static boolean isExemptPackage(String packageName) {
		return JiranMDM4DOPO.getProtectedPackages().contains(packageName);
	}

	private static String shadowAreaIgnoredKey = "pref_shadow_area_ignored_key";

	private static String lastLongKey = "pref_last_long_key";

	public static boolean isShadowAreaIgnored() {
		return prefs.getBoolean(shadowAreaIgnoredKey, false);
	}

	public static long getLastLongKey() {
		return prefs.getLong(lastLongKey, 0L);
	}
}
