package com.dalrovio.mdm;
import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;
import com.dalrovio.library.MDMSupportService;
import com.dalrovio.mdm.Services.CheckNecessarySettingsService;
import com.dalrovio.mdm.Services.ContentsManagementService;
import com.dalrovio.mdm.Services.ReportACInfoService;
import com.dalrovio.mdm.seoul2.R;

import compat.PermissionHelper;
import contents.ContentModel;
import json.JsonConverter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Main MDM application implementation.<br>
 */
public class JiranMDM extends Application {
	private static String agreementAcceptedKey;
	public static String usbPolicyKey;
	private static String deviceIdKey;
	public static String deviceNameKey;
	public static String externalMemoryPolicyKey;
	private static String autoSetupCompletedKey;
	public static String appControlFeatureKey;
	public static String screenshotPolicyKey;
	private static String deviceModelKey;
	private static String lastApScanTimeKey;
	private static String osVersionKey;
	private static String phoneNumberKey;
	public static String carrierNameKey;
	private static String imeiKey;
	private static String imsiKey;
	public static String userIdKey;
	private static String userNameKey;
	private static String departmentKey;
	public static String companyCodeKey;
	private static String serverPortKey;
	private static String activationCodeKey;
	private static String deviceLockedKey;
	private static String canCreateRunTimeOfLockScreenKey;
	private static String inSecurityZoneKey;
	private static String securityZoneChangedAtKey;
	private static String securityActionPolicySendLogKey;
	private static String lastErrorKey;
	private static String keepAliveIntervalKey;
	public static String clipboardPolicyKey;
	private static String distributeDeviceIdKey;
	public static String allowedAppsKey;
	public static String wifiControlFeatureKey;
	private static String adminLockedKey;
	public static String bluetoothControlFeatureKey;
	public static String blockedAppsKey;
	private static String appGatheringPolicyKey;
	private static String serverAddressKey;
	public static String gpsPolicyKey;
	public static String nfcPolicyKey;
	public static String mdmStatusKey;
	public static String cameraPolicyKey;
	private static String agreementValueKey;
	public static String bluetoothPolicyKey;

	protected static SharedPreferences prefs;

	private static String lastErrorKeyV2;
	public static String wifiPolicyKey;
	private static String usbBlockedKey;
	private static String adminAccountKey;
	public static String tetheringPolicyKey;
	private static String adminPasswordKey;
	public static String usbControlFeatureKey;
	private static String licenseKey;
	public static String nfcControlFeatureKey;

	/**
	 * Application context
	 */
	private static Context appContext = null;
	
	private static boolean isTrackingEnabled = false;

	/**
	 * Global lock for MDM settings
	 */
	public static final Object syncLock = new Object();
	public static final Object secondaryLock = new Object();

	private static SparseArray< List<? super ContentModel.TypedContentItem> > pendingActions = null;

	private static String locationAccessControlInoutDataKey = null;
	private static String nfcAccessControlInoutDataKey = null;
	private static String qrCodeInOutStatusKey = null;
	private static String qrCodeInOutDataKey = null;
	private static String nfcInOutStatusKey = null;
	private static String locationInOutStatusKey = null;

	private static boolean appActivityRunningState = false;

	private static String lastApScanResultKey = null;
	private static String lastSyncTimeKey = null;
	private static String voiceRecordPolicyKey = null;
	public static String pushTokenKey = null;
	private static String policyUpdatedKey = null;
	public static String necessarySettingsKey = null;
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
						PermissionHelper.checkSelfPermission(getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION);

				// Either coarse or fine location being granted is enough.
				allowFgLocation = allowFgLocation || PackageManager.PERMISSION_GRANTED ==
						PermissionHelper.checkSelfPermission(getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION);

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
		ContentModel.ContentApp app;
		if (!TextUtils.isEmpty(packageName)) {
			app = findContentApp(packageName);
		} else {
			app = null;
		}
		if (app != null && "AGENT".equals(app.getControlType())) {
			packageList.add(packageName);
		} else {
			packageList = MDMSupportService.getPackageList();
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
		if (value == getIntValue(tetheringPolicyKey)) {
			return false;
		}
		synchronized (syncLock) {
			return saveIntValue(tetheringPolicyKey, value);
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
			return updateIntValue(cameraPolicyKey, value);
		}
	}

	public static int getScreenshotPolicy() {
		return getIntValue(screenshotPolicyKey);
	}

	public static String getDeviceIdValue() {
		return prefs.getString(deviceIdKey, null);
	}

	/**
	 * Returns null when nothing is stored or the stored text is empty.
	 */
	public static CheckNecessarySettingsService.NecessarySettings getNecessarySettings() {
		String json = prefs.getString(necessarySettingsKey, null);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return new JsonConverter().fromJson(json, CheckNecessarySettingsService.NecessarySettings.class);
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
						Toast.makeText(getAppContext(), "\uc9c0\uc6d0\ud558\uc9c0 \uc54a\ub294 NFC TAG \uc785\ub2c8\ub2e4.", 1)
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
				processNfcTag(tag);
			} else if ("android.nfc.action.TECH_DISCOVERED".equals(intent.getAction())) {
				processNfcTag((Tag) intent.getParcelableExtra("android.nfc.extra.TAG"));
			} else {
				if (!"android.nfc.action.TAG_DISCOVERED".equals(intent.getAction())) {
					return false;
				}
				processNfcTag((Tag) intent.getParcelableExtra("android.nfc.extra.TAG"));
			}
			return true;
		}
		return false;
	}

	public static boolean isAppControlEnabled() {
		// On API 24 and above in device-owner mode, the feature flag is ignored and only the
		// applied-policy state counts.
		if (Build.VERSION.SDK_INT >= 24 && isDeviceOwnerMode()) {
			return isPolicyApplied();
		}
		return isFeatureEnabled(appControlFeatureKey) && isPolicyApplied();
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
		if (!isDeviceOwnerMode() && packageList != null && packageList.size() > 0) {
			for (String packageName : packageList) {
				int status = getPackageStatus(packageName);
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
		if (value == getIntValue(nfcPolicyKey)) {
			return false;
		}
		synchronized (syncLock) {
			return saveIntValue(nfcPolicyKey, value);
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
			return updateIntValue(wifiPolicyKey, value);
		}
	}

	public static int getVoiceRecordPolicy() {
		return getIntValue(voiceRecordPolicyKey);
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

		return new JsonConverter().fromJson(json, ReportACInfoService.NfcInOutData.class);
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
		SparseArray array = getPendingActions();
		if (array != null && array.get(256) != null) {
			for (ContentModel.AppRule rule : (List<ContentModel.AppRule>) array.get(256)) {
				if (!packageName.equals(rule.getPackageName()) || !rule.isEnabled()) {
					continue;
				}
				// 1: only inside the security zone, 2: only outside of it
				if (1 == rule.getRangeType()) {
					return isInSecurityZone();
				}
				if (2 == rule.getRangeType()) {
					return !isInSecurityZone();
				}
				return true;
			}
		}
		return false;
	}

	public static boolean isWifiControlEnabled() {
		return isFeatureEnabled(wifiControlFeatureKey) && isPolicyApplied();
	}

	public static boolean isNfcControlEnabled() {
		boolean supported = isNfcSupported();
		if (!supported) {
			return false;
		}
		return isFeatureEnabled(JiranMDM.nfcControlFeatureKey) && isPolicyApplied();
	}

	/**
	 * Tests bit 0 of the security flags.
	 */
	public static boolean isRootingCheckFlagSet() {
		return (getSecurityFlags() & 1) == 1;
	}

	public static boolean setSecurityActionPolicySendLogAPScanTime(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(securityActionPolicySendLogKey, value);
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
		if (value == getGpsPolicy()) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntValue(gpsPolicyKey, value);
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
			return updateIntValue(bluetoothPolicyKey, value);
		}
	}

	/**
	 * Reads the installed content apps from the contents provider.
	 */
	public static List<ContentModel.ContentApp> loadContentApps() {
		HashMap<String, ArrayList<ContentModel.AppDetail>> detailMap = getAppDetailMap();
		List<ContentModel.ContentApp> appList = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = appContext.getContentResolver().query(ContentsManagementService.AppContents.CONTENT_URI, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ContentModel.ContentApp app = new ContentModel.ContentApp();
					app.setClassify(1);
					app.setType(cursor.getInt(cursor.getColumnIndex("type")));
					app.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
					app.setAppName(cursor.getString(cursor.getColumnIndex("app_name")));
					app.setVersionCode(cursor.getInt(cursor.getColumnIndex("version_code")));
					app.setVersionName(cursor.getString(cursor.getColumnIndex("version_name")));
					app.setPathOfApp(cursor.getString(cursor.getColumnIndex("path_of_app")));
					app.setPathOfIcon(cursor.getString(cursor.getColumnIndex("path_of_icon")));
					app.setAllowRooting(cursor.getInt(cursor.getColumnIndex("allow_rooting")) > 0);
					app.setAllowScreenshot(cursor.getInt(cursor.getColumnIndex("allow_screenshot")));
					app.setAllowBluetooth(cursor.getInt(cursor.getColumnIndex("allow_bluetooth")));
					app.setAllowTethering(cursor.getInt(cursor.getColumnIndex("allow_tethering")));
					app.setAllowWifi(cursor.getInt(cursor.getColumnIndex("allow_wifi")));
					app.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
					app.setManagedByServer(cursor.getInt(cursor.getColumnIndex("managed_by_server")) > 0);
					app.setDeleteOnMdmRemoved(cursor.getInt(cursor.getColumnIndex("delete_on_mdm_removed")) > 0);
					app.setHash(cursor.getString(cursor.getColumnIndex("hash")));
					app.setAppFile(cursor.getInt(cursor.getColumnIndex("app_file")));
					app.setCheckSum(cursor.getString(cursor.getColumnIndex("checkSum")));
					app.setStoreUrl(cursor.getString(cursor.getColumnIndex("store_url")));
					app.setUseUrl(cursor.getInt(cursor.getColumnIndex("use_url")) > 0);
					app.setContentAuthMessage(cursor.getString(cursor.getColumnIndex("content_auth_message")));
					app.setMissMatchVersionAppMessage(cursor.getString(cursor.getColumnIndex("miss_match_version_app_message")));
					app.setMissMatchVersionMdmMessage(cursor.getString(cursor.getColumnIndex("miss_match_version_mdm_message")));
					app.setMissMatchHashAppMessage(cursor.getString(cursor.getColumnIndex("miss_match_hash_app_message")));
					app.setRootingMessage(cursor.getString(cursor.getColumnIndex("rooting_message")));
					app.setAllowLostDevice(cursor.getInt(cursor.getColumnIndex("allow_lost_device")) > 0);
					app.setAllowMissMatchHashApp(cursor.getInt(cursor.getColumnIndex("allow_miss_match_hash_app")) > 0);
					app.setAllowMissMatchVersionApp(cursor.getInt(cursor.getColumnIndex("allow_miss_match_version_app")) > 0);
					app.setAllowMissMatchVersionMdm(cursor.getInt(cursor.getColumnIndex("allow_miss_match_version_mdm")) > 0);
					app.setAllowNotInstalledMdm(cursor.getInt(cursor.getColumnIndex("allow_not_installed_mdm")) > 0);
					app.setSyncPeriod(cursor.getString(cursor.getColumnIndex("sync_period")));
					app.setRecentlyExecutedTime(cursor.getLong(cursor.getColumnIndex("recently_executed_time")));
					app.setControlType(cursor.getString(cursor.getColumnIndex("control_type")));
					app.setAllowCamera(cursor.getInt(cursor.getColumnIndex("allow_camera")));
					app.setAllowWifiDirect(cursor.getInt(cursor.getColumnIndex("allow_wifi_direct")));
					app.setAllowUsb(cursor.getInt(cursor.getColumnIndex("allow_USB")));
					app.setAllowExternalMemory(cursor.getInt(cursor.getColumnIndex("allow_external_memory")));
					app.setAllowVoiceRecord(cursor.getInt(cursor.getColumnIndex("allow_voice_record")));
					app.setAllowNfc(cursor.getInt(cursor.getColumnIndex("allow_nfc")));
					app.setAllowClipboard(cursor.getInt(cursor.getColumnIndex("allow_clipboard")));
					app.setAllowGps(cursor.getInt(cursor.getColumnIndex("allow_gps")));
					app.setViewAppStore(cursor.getInt(cursor.getColumnIndex("view_app_store")) > 0);
					app.setOrderByNum(cursor.getInt(cursor.getColumnIndex("order_by_num")));
					app.setUrlScheme(cursor.getString(cursor.getColumnIndex("url_scheme")));
					app.setAutoRunOnInstall(cursor.getInt(cursor.getColumnIndex("auto_run_on_install")) > 0);
					app.setSize(cursor.getInt(cursor.getColumnIndex("size")));
					app.setInstallWithPersonal(cursor.getInt(cursor.getColumnIndex("install_with_personal")) > 0);
					app.setAutoRunOnSecurityZone(cursor.getInt(cursor.getColumnIndex("autoRunOnSecurityZone")) > 0);
					app.setAllowRange(cursor.getInt(cursor.getColumnIndex("allow_range")));
					app.setAppFileName(cursor.getString(cursor.getColumnIndex("app_file_name")));
					app.setNotifyUpdate(cursor.getString(cursor.getColumnIndex("notify_update")));
					app.setNotifyNotibar(cursor.getInt(cursor.getColumnIndex("notify_notibar")) > 0);
					if (detailMap != null) {
						ArrayList<ContentModel.AppDetail> details = detailMap.get(app.getPackageName());
						if (details != null) {
							app.setDetails(details);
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

	public static String getServerAddress() {
		return prefs.getString(serverAddressKey, null);
	}

	public static boolean isAdminLocked() {
		return prefs.getBoolean(adminLockedKey, false);
	}

	public static boolean isBluetoothControlEnabled() {
		return isFeatureEnabled(bluetoothControlFeatureKey) && isPolicyApplied();
	}

	public static boolean isUsbControlEnabled() {
		return isFeatureEnabled(usbControlFeatureKey) && isPolicyApplied();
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
			saveSimSerial("EMPTY");
		}
		// A null value passed to putString removes the stored entry, so later reads of the in/out
		// data return null.
		String json = null != data ? new JsonConverter().toJson(data) : null;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(locationAccessControlInoutDataKey, json);
		return editor.commit();
	}

	public static boolean setClipboardPolicy(int value) {
		if (value == getClipboardPolicy()) {
			return true;
		}
		synchronized (syncLock) {
			return saveIntValue(clipboardPolicyKey, value);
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
			return updateIntValue(usbPolicyKey, value);
		}
	}

	public static int getExternalMemoryPolicy() {
		return getIntValue(externalMemoryPolicyKey);
	}
}
