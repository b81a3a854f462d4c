package com.dalrovio.mdm;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dalrovio.mdm.Services.TermsAndConditionsAgreementService.Agreement;
import com.dalrovio.mdm.Services.TermsAndConditionsAgreementService.AgreementColumns;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.seoul2.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import policy.ManagedAppData.ManagedAppItem;

public class JiranMDM extends Application {

	public static String levelPolicyKey;
	public static String secondaryCodeKey;
	public static String tertiaryCodeKey;
	public static String settingsRestrictionKey;
	public static String browserRestrictionKey;
	public static String quaternaryCodeKey;
	private static String storedIdKey;
	public static String appRunRestrictionKey;
	private static String profileKey;
	private static String groupKey;
	public static String modePolicyKey;
	private static String configKey;
	private static String historyKey;
	public static String scopePolicyKey;
	private static String scheduleKey;
	private static String regionKey;
	public static String reportKey;
	private static String channelKey;
	private static String noticeKey;
	public static String statusKey;
	public static String statePolicyKey;
	private static String legacyOptionKey;
	private static String legacySettingKey;
	private static String optionFlagKey;
	private static String bitmaskKey;
	private static String settingFlagKey;
	private static String contextKey;
	private static String deviceIdKey;
	private static String agreementRevisionKey;
	private static String textValueKey;
	private static String recordKey;
	private static String entryKey;
	private static String enabledFlagKey;
	public static String optionPolicyKey;
	public static String sessionKey;
	private static String userKey;
	private static String countValueKey;
	protected static DevicePolicyManager devicePolicyManager;
	private static String deviceAdminKey;
	protected static ComponentName adminComponent;
	public static String mobileDataRestrictionKey;
	private static String tokenKey;
	private static String accountKey;
	private static String packageKey;
	public static String adminSecretKey;
	public static String rulePolicyKey;
	private static String messageKey;
	public static String auxiliaryFlagKey;
	protected static SharedPreferences prefs;
	private static String stringValueKey;
	private static String sourceKey;
	public static String secondaryFlagKey;
	private static String indexValueKey;
	private static String imeiKey;
	public static String primaryFlagKey;
	private static String appVersion = "1.0";
	private static final Object codeLock = new Object();
	public static final Object syncLock = new Object();
	private static HashMap<String, ManagedAppItem> managedAppCache = null;
	private static String cachedIdentifier = null;
	private static String cachedValue = null;
	private static String cachedText = null;
	private static String approvalTypeKey = null;
	private static String cachedName = null;
	private static String storageRestrictionKey = null;
	private static String extraFlagKey = null;
	private static String cachedLabel = null;
	private static String stateFlagKey = null;
	private static String cachedMacAddress = null;
	private static String cachedCode = null;
	private static WifiManager wifiManager = null;
	private static MainHandler currentHandler = null;

	/**
	 * Handles only packages that are installed and whose install type is 2 or 4. Uninstall
	 * blocking is lifted before the uninstall call, since a blocked package cannot be removed.
	 * When no silent method applies, the system uninstall dialog is opened instead.
	 */
	public static void deleteEnterpriseApps(boolean unblockUninstall) {
		PackageManager packageManager = getAppContext().getPackageManager();

		for (ManagedAppItem item : getActiveEntries()) {
			boolean deleted = false;
			boolean requestUninstall = false;

			try {
				packageManager.getApplicationInfo(item.getPackageName(), 0);

				if (2 != item.getInstallType() && 4 != item.getInstallType()) {
					continue;
				}

				// On the profile-owner path a Samsung uninstall does not set deleted, so no log
				// line is written for it.
				if (JiranMDM4DOPO.isProfileOwner()) {
					if (unblockUninstall
							&& JiranMDM4DOPO.isUninstallBlocked(item.getPackageName())) {
						JiranMDM4DOPO.setUninstallBlocked(item.getPackageName(), false);
					}

					if (JiranMDM4Samsung.isSupportedDevice()
							&& JiranMDM4Samsung.isPolicyAvailable()) {
						JiranMDM4Samsung.uninstallPackage(item.getPackageName());
					} else {
						requestUninstall = true;
					}
				} else if (JiranMDM4Samsung.isSupportedDevice()) {
					if (unblockUninstall
							&& !JiranMDM4Samsung.isAppRemovalAllowed(item.getPackageName())) {
						JiranMDM4Samsung.setAppRemovalAllowed(true, item.getPackageName());
					}

					deleted = JiranMDM4Samsung.uninstallApplication(item.getPackageName(), false);
				} else if (JiranMDM4LG.isSupportedDevice()) {
					if (unblockUninstall
							&& !JiranMDM4LG.isAppRemovalAllowed(item.getPackageName())) {
						JiranMDM4LG.setAppRemovalAllowed(true, item.getPackageName());
					}

					deleted = JiranMDM4LG.newUninstallApiVersion <= JiranMDM4LG.getApiVersion()
							? JiranMDM4LG.uninstallPackage(item.getPackageName())
							: JiranMDM4LG.uninstallPackageLegacy(item.getPackageName());
				} else if (JiranMDM4DOPO.isDeviceOwner()
						&& Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
					if (unblockUninstall
							&& JiranMDM4DOPO.isUninstallBlocked(item.getPackageName())) {
						JiranMDM4DOPO.setUninstallBlocked(item.getPackageName(), false);
					}

					deleted = JiranMDM4DOPO.uninstallPackage(item.getPackageName());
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
		return getIntPref(scopePolicyKey);
	}

	public static int getModePolicy() {
		return getIntPref(modePolicyKey);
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
			String value = prefs.getString(cachedMacAddress, null);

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
			edit.putString(cachedMacAddress, result);
			edit.commit();
		}

		return result;
	}

	/**
	 * Each restriction check is true only when the stored restriction is set and
	 * isLockedAndAdminActive() also holds.
	 */
	public static boolean isAppRunRestricted() {
		return isRestrictionSet(appRunRestrictionKey) && isLockedAndAdminActive();
	}

	/**
	 * Every restriction is evaluated, but for a profile owner only the cross-profile and
	 * profile-app restrictions decide the result.
	 */
	public static boolean isAnyPolicyActive() {
		boolean result = isCameraRestricted() || isBluetoothRestricted() || isWifiRestricted()
				|| isUsbRestricted() || isTetheringRestricted() || isNfcRestricted()
				|| isLocationRestricted() || isScreenCaptureRestricted()
				|| isClipboardRestricted() || isMicrophoneRestricted()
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
				|| isRecordingRestricted() || isMtpRestricted()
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

			if (0 < getBitmask() || 0 < code) {
				SharedPreferences.Editor edit = prefs.edit();
				edit.putInt(bitmaskKey, getBitmask() & (code ^ 0xFF) & 0xFF);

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
			return setFlagBits(secondaryFlagKey, code);
		}
	}

	public static String getApprovalType() {
		// Returns "All" when no approval type has been stored.
		return prefs.getString(approvalTypeKey, "All");
	}

	public static int getLevelPolicy() {
		return getIntPref(levelPolicyKey);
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
		return getIntPref(optionPolicyKey);
	}

	public static boolean isStorageRestricted() {
		return isRestrictionSet(storageRestrictionKey) && isLockedAndAdminActive();
	}

	public static boolean isSettingsRestricted() {
		return isRestrictionSet(settingsRestrictionKey) && isLockedAndAdminActive();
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
										getAlertTitleValue(),
										null,
										getAppContext()
												.getString(
														R.string.unlock_password_has_been_initialized),
										null, -1, false);

								showToastMessage(getAppContext().getString(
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

	@TargetApi(26)
	public static String getNotificationChannelId() {
		return getAppContext().getString(R.string.default_notification_channel_id);
	}

	public static int getStatePolicy() {
		return getIntPref(statePolicyKey);
	}

	public static String getImei() {
		return prefs.getString(imeiKey, null);
	}

	public static int getRulePolicy() {
		return getIntPref(rulePolicyKey);
	}

	public static boolean isBrowserRestricted() {
		return isRestrictionSet(browserRestrictionKey) && isLockedAndAdminActive();
	}

	public static boolean isMobileDataRestricted() {
		return isRestrictionSet(mobileDataRestrictionKey) && isLockedAndAdminActive();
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
}
