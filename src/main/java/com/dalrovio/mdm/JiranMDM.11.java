package com.dalrovio.mdm;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import com.dalrovio.library.MDMSupportService;
import com.dalrovio.mdm.Activities.JiranMDMMain;
import com.dalrovio.mdm.Services.ContentsManagementService;
import com.dalrovio.mdm.Services.ReportACInfoService;
import com.dalrovio.mdm.Utils.Util;
import f0.a_2;
import f3.e_2;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import model.Contents.AppContentItem;
import model.Contents.BluetoothContentItem;
import model.Contents.ContentFile;
import model.Contents.ManagedAppItem;
import model.Contents.TypedContentItem;

public class JiranMDM extends Application {
	/**=========================================
	 * JiranMDM - static member declaration(s)
	 *=========================================*/
	public static String gpsPolicyKey;
	public static String bluetoothBlockKey;
	private static String sessionFlagKey;
	public static String bypassRestrictionKey;
	public static String storagePolicyKey;
	private static String deviceLockLevelKey;
	public static String usbPolicyKey;
	private static String screenLockLevelKey;
	public static String microphonePolicyKey;
	private static String accountNameKey;
	private static String isCorporateUserKey;
	public static String locationPolicyKey;
	private static String cameraPolicyKey;
	private static String isLockIncomingCallKey;
	private static String syncCountKey;
	private static String agentKey;
	private static String emailKey;
	private static String serverUrlKey;
	private static String alertTitleKey;
	public static String isLockGpsKey;
	private static String containerIdKey;
	protected static DevicePolicyManager devicePolicyManager;
	public static String bluetoothFlagKey;
	public static String airplanePolicyKey;
	private static String minimumScreenLockKey;
	private static String containerAdminKey;
	public static String bluetoothPolicyKey;
	private static String deviceNameKey;
	public static String cameraAllowKey;
	private static String dataStateKey;
	public static String messengerPolicyKey;
	public static String appBlockKey;
	private static String bluetoothStateKey;
	public static String cameraRestrictionKey;
	public static String recoveryKey;
	public static String appStoreAllowKey;
	protected static SharedPreferences prefs;
	private static String deviceKeepAliveIntervalKey;
	private static String clipboardKey;
	public static String bluetoothSettingsAllowKey;
	/**
	 * This string is used as a content provider authority, so it has to equal the authority the
	 * provider is declared with.
	 */
	public static final String PROVIDER_AUTHORITY = new StringBuilder().append("com.dalrovio.provider.mdm").append(".seoul2")
			.toString();
	/**
	 * FileProvider URIs are built from this authority, so it has to equal the one the FileProvider
	 * is declared with.
	 */
	public static final String FILE_PROVIDER_AUTHORITY = new StringBuilder().append("com.dalrovio.mdm").append(".seoul2")
			.append(".fileprovider").toString();
	private static Context appContext = null;
	protected static a_2 broadcastManager = null;
	public static final Object syncLock = new Object();
	private static SparseArray<List<? super TypedContentItem>> pendingActions = null;
	private static String qrCodeDataKey = null;
	private static String allowMdmAgentLogoutKey = null;
	private static String tokenKey = null;
	private static String accessModeKey = null;
	private static String enrollmentKey = null;
	private static String collectItemsKey = null;
	private static String deviceUuidKey = null;
	private static String serverAddressKey = null;
	public static String androidDeviceStatusKey = null;
	private static String lastClipboardLabelKey = null;
	private static String timeRestrictionKey = null;
	private static String locationModeValueKey = null;
	private static String appStatusKey = null;
	private static MainHandler currentHandler = null;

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

		HashMap<String, ManagedAppItem> rules = getAppRuleMap();
		if (rules == null || rules.size() <= 0)
			return false;

		if (!rules.containsKey(packageName))
			return false;

		ManagedAppItem pRule = rules.get(packageName);
		if (pRule == null)
			return false;

		if (pRule.getStatus() != 1) return false;

		boolean bAllowed = true;
		boolean bFileMatched = true;
		boolean bStateCondition = true;

		try {
			PackageInfo pkgInfo = getAppContext().getPackageManager().getPackageInfo(packageName, 0);

			// The signature check runs only when the rule carries a hash. If no installed hashes
			// can be read, bAllowed stays true; otherwise one MD5 hash must equal the rule's.
			if (allowBlock && !TextUtils.isEmpty(pRule.getSignatureHash())) {
				String[] trustedHashes = Util.getSignatureHashes(packageName, "MD5");
				if (trustedHashes != null && trustedHashes.length > 0) {
					bAllowed = false;

					for (String trustedHash : trustedHashes) {
						if (pRule.getSignatureHash().equals(trustedHash)) {
							bAllowed = true;

							break;
						}
					}
				}
			}

			// At least one listed file must match. A file is hashed only when both versionCode and
			// versionName equal the installed ones, so a version mismatch fails without hashing.
			if (enforceTrusted && (pRule.getFileInfoList() != null) && (pRule.getFileInfoList().size() > 0)) {
				bFileMatched = false;

				for (int i = 0; i < pRule.getFileInfoList().size(); i++) {
					ContentFile pRuleFile = (ContentFile) pRule.getFileInfoList().get(i);

					if ((pkgInfo.versionCode == pRuleFile.getVersionCode()) && pkgInfo.versionName.equals(pRuleFile.getVersionName())) {
						String rigourousHash = Util.getFileHash(pkgInfo.applicationInfo.sourceDir, null, "SHA-256");

						if (rigourousHash.equals(pRuleFile.getFileHash())) {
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
			int states = pRule.getPolicyCondition();

			if (states == 1) {
				bStateCondition = isPolicyApplied();

			} else if (states == 2) {
				bStateCondition = !isPolicyApplied();
			}
		}

		// A negative flags value accepts any app type, e.g. -1 skips the type check while 0
		// requires getAppType() == 0.
		return bAllowed && bFileMatched && bStateCondition
				&& (!(-1 < flags) || (flags == pRule.getAppType()));
	}
	public static boolean isBypassAllowed(int isAllow) {
		synchronized (syncLock) {
			return setFlagBits(bypassRestrictionKey, isAllow);
		}
	}
	public static boolean isCameraAllowed() {
		return isRestrictionEnabled(cameraPolicyKey) && isLockedAndAdminActive();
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

				item.setDistType(cs.getInt(cs.getColumnIndex("dist_type")));
				// App rows are tagged 256 here, and network rows 2048 in queryNetworkRules, so
				// items in mixed lists can be told apart.
				item.setContentType(256);

				// Generic information
				item.setId(cs.getInt(cs.getColumnIndex("_id")));
				item.setName(cs.getString(cs.getColumnIndex("name")));
				item.setBlockZone(cs.getInt(cs.getColumnIndex("block_zone")));
				item.setViewAppStore(cs.getInt(cs.getColumnIndex("view_app_store")) > 0);

				// Application specified properties
				item.setPackageName(cs.getString(cs.getColumnIndex("package_name")));
				item.setBlockLevel(cs.getInt(cs.getColumnIndex("block_level")));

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
		return isRestrictionEnabled(messengerPolicyKey) && isLockedAndAdminActive();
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
		return isRestrictionEnabled(gpsPolicyKey) && isLockedAndAdminActive();
	}
	public static boolean checkPackageAllowed(String packageName) {
		List<String> curApps = new ArrayList<>();

		ManagedAppItem pkgRule = null;
		if (!TextUtils.isEmpty(packageName))
			pkgRule = getCachedEntry(packageName);

		// An AGENT-managed rule checks only the given package. Otherwise the whole running app
		// list is checked.
		if (pkgRule != null &&
				"AGENT".equals(pkgRule.getManageType()))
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
			bNeedToUpdate = Util.parseVersion(pkgInfo.versionName).compareTo(Util.parseVersion(pRule.getVersionName())) < 0;
		else if (pRule.getVersionCode() > 0)
			bNeedToUpdate = pkgInfo.versionCode < pRule.getVersionCode();

		if (bNeedToUpdate) {
			if (!TextUtils.isEmpty(pRule.getUpdateType())) {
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
					broadcastManager.d(
							new Intent(JiranMDMMain.ACTION_NEED_TO_UPDATE_MDM)
									.putExtra("updateAppInfo", pRule));

				} else if ("NoNotiUpdate".equals(pRule.getUpdateType())) {
					putAppEntry(pRule);
				}
			}

			// A forced update shows the notification whether or not the main screen is open.
			if (pRule.isForceUpdate())
				showUpdateNotification();
			return;
		}

		// With no update needed, notification 115 is cancelled if still shown.
		if (isNotificationActive(115)) {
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
			return setFlagBits(bluetoothFlagKey, isAllow);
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

		HashMap<String, ManagedAppItem> appRules = getAppRuleMap();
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
		ed.putBoolean(sessionFlagKey, bNeedToReIssue);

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
		// only while notifications are locked. With isAFlagSet() true or an empty list, the result
		// is the lock state alone.
		boolean bHasUnhandledPackage = isNotificationLocked();

		if (!isAFlagSet() && pstPackages != null && pstPackages.size() > 0) {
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
		AppContentItem pRule = findAppByName(alwaysOrPkgName);

		return pRule != null;
	}
	public static boolean hasNetworkEntry(String name) {
		BluetoothContentItem pRule = findNetworkByName(name);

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
		return isRestrictionEnabled(microphonePolicyKey) && isLockedAndAdminActive();
	}
	/**
	 * Checks the screen lock passcode state on a worker thread, stores and reports a changed
	 * state and, when asked to notify, shows the passcode screen if the passcode is missing or expired.
	 */
	public static void checkPasscodeStatus(final boolean bNofity) {
		if (!isEFlagSet())
			return;

		// Without an active admin while a screen lock is required, the check runs off the calling
		// thread because the policy and LG calls may be slow. Otherwise the stored state is
		// applied directly.
		if (!isDeviceAdminActive() && isScreenLockRequired()) {
			if (isAFlagSet()) return;

			new Thread(new Runnable() {
				@Override
				public void run() {
					if (!JiranMDM.isPasscodeRequired())
						return;

					boolean bRequirePwd = true;
					boolean bThresholdBits = false;
					try {
						if (JiranMDM4LG.isLgDevice() && !JiranMDM4DOPO.isDeviceOwner()) {
							if (JiranMDM4LG.isLgAdminActive()) {
								bRequirePwd = JiranMDM4LG.isLgPasswordSufficient();
								bThresholdBits = JiranMDM4LG.isLgPasswordExpired();
							}

						} else {
							// A stored time of 0 means no expiration, so the passcode is treated
							// as not expired.
							long expiration = JiranMDM.getStoredTimeMillis(true);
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
						if (JiranMDM4LG.isLgDevice() &&
								(!JiranMDM4DOPO.isDeviceOwner()) && (!JiranMDM4LG.isLgAdminActive()))
						{
							return;
						}

						// The state is 1 only when the passcode is sufficient and not expired.
						// Otherwise it is 0.
						int state = (bRequirePwd && !bThresholdBits) ? 1 : 0;
						int status = JiranMDM.getAndroidDeviceStatus();
						if (JiranMDM.isEFlagSet() && (-1 < JiranMDM.getPasscodePolicy())) {
							// A status of -1 means none is stored yet, so the first result is
							// always reported. After that, only a change is reported.
							if (((status == -1) || (status != state)) && JiranMDM.isStatusReportEnabled()) {
								JiranMDM.appContext.sendBroadcast(
										JiranMDM.createActionIntent(12).putExtra("type", 20)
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

				item.setDistType(cursor.getInt(cursor.getColumnIndex("dist_type")));
				item.setContentType(2048);

				// Generic information
				item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				item.setName(cursor.getString(cursor.getColumnIndex("name")));
				item.setBlockZone(cursor.getInt(cursor.getColumnIndex("block_zone")));
				item.setViewAppStore(cursor.getInt(cursor.getColumnIndex("view_app_store")) > 0);

				item.setMac(cursor.getString(cursor.getColumnIndex("mac")));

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
		return getIntPref(locationPolicyKey);
	}
	public static ReportACInfoService.QRCodeInOutData getQrCodeInOutData() {
		// A missing or empty stored value returns null rather than an empty object.
		String temp = prefs.getString(qrCodeDataKey, null);
		if (TextUtils.isEmpty(temp))
			return null;

		e_2 converter = new e_2();
		return converter.i(temp, ReportACInfoService.QRCodeInOutData.class);
	}
	public static String getSavedDeviceUuid() {
		return prefs.getString(deviceUuidKey, "");
	}
	public static int getAppFlags(String pkgName) {
		if (TextUtils.isEmpty(pkgName))
			return 0;

		HashMap<String, ManagedAppItem> appRules = getAppRuleMap();
		// Packages with no rule, or an empty rule map, read as flags 0.
		if (appRules == null || appRules.size() <= 0 || !appRules.containsKey(pkgName))
			return 0;

		return appRules.get(pkgName).getFlags();
	}
	public static boolean setTimeRestriction(boolean accountManaged) {
		SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean(timeRestrictionKey, accountManaged);

		if (!ed.commit())
			return false;
		return true;
	}

	public static boolean isUsbPolicyEnabled(int isAllow) {
		if (isAllow == getUsbPolicyValue())
			return true;

		synchronized (syncLock) {
			return saveIntPreference(usbPolicyKey, isAllow);
		}
	}
	public static boolean setDeviceLockLevel(int level) {
		SharedPreferences.Editor ed = prefs.edit();
		ed.putInt(deviceLockLevelKey, level);

		if (!ed.commit())
			return false;
		return true;
	}
}
