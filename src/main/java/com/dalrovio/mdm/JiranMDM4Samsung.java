/*
 * Static wrappers around the Knox SDK policy objects, which a device-management app uses to read
 * and change device restrictions. initJiranMDM4Samsung must run first. It loads the preference key
 * names, decides whether Knox is usable and fetches each policy handle only from the API level
 * that supports it. Each wrapper checks the level and its handle, prints a SecurityException and
 * returns a fallback when either is missing. syncPolicies runs under JiranMDM.syncLock. It
 * compares each JiranMDM policy flag with the live device state or a saved 'locked' preference,
 * and calls the matching setter only where the two disagree.
 */
package com.dalrovio.mdm;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.dalrovio.mdm.Activities.UnsetRestrictionCheckView;
import com.dalrovio.mdm.Services.ContentsManagementService;
import com.dalrovio.mdm.Services.GpsTrackingService;
import com.dalrovio.mdm.Utils.CellLocationMonitor;
import com.dalrovio.mdm.Utils.CryptoHelper;
import com.dalrovio.mdm.Utils.DebugLog;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.Utils.WifiApScanner;
import com.dalrovio.mdm.seoul2.R;
import com.samsung.android.knox.AppIdentity;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.EnterpriseKnoxManager;
import com.samsung.android.knox.accounts.DeviceAccountPolicy;
import com.samsung.android.knox.application.AppControlInfo;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.bluetooth.BluetoothPolicy;
import com.samsung.android.knox.container.BasePasswordPolicy;
import com.samsung.android.knox.container.ContainerConfigurationPolicy;
import com.samsung.android.knox.container.KnoxContainerManager;
import com.samsung.android.knox.datetime.DateTimePolicy;
import com.samsung.android.knox.deviceinfo.DeviceInventory;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;
import com.samsung.android.knox.kiosk.KioskMode;
import com.samsung.android.knox.license.EnterpriseLicenseManager;
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;
import com.samsung.android.knox.location.LocationPolicy;
import com.samsung.android.knox.multiuser.MultiUserManager;
import com.samsung.android.knox.nfc.NfcPolicy;
import com.samsung.android.knox.restriction.PhoneRestrictionPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.contents.ContentsAdapter;

/**
 * Samsung KNOX SDK 제어를 위한 유틸 클래스입니다. 메소드 실행 시 사용하는 KNOX SDK 버전에 따라 처리 가능/불가능할 수 있습니다.
 */
@SuppressLint("Registered")
public class JiranMDM4Samsung extends JiranMDM
{

	private static final String logTag = "MK_" + JiranMDM4Samsung.class.getSimpleName();

	/**
	 * Device-wide policy handles. Each stays null until initJiranMDM4Samsung reaches the API level
	 * that fetches it, which is why every wrapper checks its handle for null before use.
	 */
	private static EnterpriseLicenseManager licenseManager = null;
	private static EnterpriseDeviceManager deviceManager = null;
	private static ApplicationPolicy appPolicy = null;
	private static RestrictionPolicy restrictionPolicy = null;
	private static DeviceInventory deviceInventory = null;
	private static PasswordPolicy passwordPolicy = null;
	private static LocationPolicy locationPolicy = null;
	private static BluetoothPolicy bluetoothPolicy = null;
	private static DateTimePolicy dateTimePolicy = null;
	private static DeviceAccountPolicy deviceAccountPolicy = null;
	private static NfcPolicy nfcPolicy = null;
	private static PhoneRestrictionPolicy phoneRestrictionPolicy = null;
	private static KioskMode kioskMode = null;
	private static MultiUserManager multiUserManager = null;
	/**
	 * Written by setPendingUnlock. It is volatile because syncPolicies reads it before entering
	 * JiranMDM.syncLock, so a write from another thread is seen without that lock.
	 */
	private static volatile boolean pendingUnlock = false;

	// KnoxContainerManager 기반 정책
	private static EnterpriseKnoxManager knoxManager = null;
	/**
	 * Container-scoped handles. knoxLicenseManager is assigned only by initKnoxContainers at level
	 * 11 or above. The container policy handles are assigned only when a container id is found, so
	 * on a device without a container they stay null.
	 */
	private static KnoxEnterpriseLicenseManager knoxLicenseManager = null;
	private static KnoxContainerManager knoxContainerManager = null;
	private static BasePasswordPolicy basePasswordPolicy = null;
	private static PasswordPolicy containerPasswordPolicy = null;
	private static ApplicationPolicy containerAppPolicy = null;
	private static RestrictionPolicy containerRestrictionPolicy = null;
	private static ContainerConfigurationPolicy containerConfigPolicy = null;

	/**
	 * Preference key names read from string resources. They are assigned only in
	 * initJiranMDM4Samsung, so that method must run before any of the save/get preference helpers
	 * below.
	 */
	private static String userAppKey = null;
	private static String blackListAppKey = null;
	private static String mdmProtectedKey = null;
	private static String defaultBrowserKey = null;
	private static String userAppExecuteKey = null;
	private static String storeAppInstallKey = null;
	private static String appUninstallKey = null;
	private static String gpsKey = null;
	private static String addAccountKey = null;
	private static String knoxPasswordPolicyKey = null;
	private static String keyguardFeaturesKey = null;
	private static String standardLicenseKey = null;
	private static String premiumLicenseKey = null;

	/**
	 * Cleared whenever the platform check or the legacy level probe fails. While it is false
	 * getApiLevel returns -1, which sends every level-gated wrapper to its fallback.
	 */
	private static boolean knoxAvailable = false;

	/**
	 * Guards the preference writes made by setMdmProtected and setDefaultBrowserEnabled.
	 */
	private static final Object lockObject = new Object();

	/**
	 * Samsung KNOX SDK를 초기화합니다.
	 */
	public static void initJiranMDM4Samsung()
	{
		Log.d(logTag, "initJiranMDM4Samsung()");
		// The key names are loaded before any Knox check, so the preference helpers still work on
		// a device where Knox turns out to be unusable and this method returns early.
		userAppKey = JiranMDM.getAppContext().getString(R.string.pref_samsung_lock_user_app_key);
		blackListAppKey = JiranMDM.getAppContext().getString(R.string.pref_samsung_lock_black_list_app_key);
		mdmProtectedKey = JiranMDM.getAppContext().getString(R.string.pref_samsung_mdm_protected_key);
		defaultBrowserKey = JiranMDM.getAppContext().getString(R.string.pref_samsung_lock_default_browser_key);
		userAppExecuteKey = JiranMDM.getAppContext().getString(R.string.pref_samsung_lock_user_app_execute_key);
		storeAppInstallKey = JiranMDM.getAppContext().getString(R.string.pref_samsung_lock_store_app_install_key);
		appUninstallKey = JiranMDM.getAppContext().getString(R.string.pref_samsung_lock_allow_app_uninstall_key);
		gpsKey = JiranMDM.getAppContext().getString(R.string.pref_samsung_lock_gps_key);
		addAccountKey = JiranMDM.getAppContext().getString(R.string.pref_samsung_lock_add_account_key);
		knoxPasswordPolicyKey = JiranMDM.getAppContext().getString(R.string.pref_samsung_set_knox_password_policy_key);
		keyguardFeaturesKey = JiranMDM.getAppContext().getString(R.string.pref_samsung_keyguard_disabled_features_key);
		standardLicenseKey = JiranMDM.getAppContext().getString(R.string.pref_kpe_standard_license_key);
		premiumLicenseKey = JiranMDM.getAppContext().getString(R.string.pref_kpe_premium_license_key);

		// knoxAvailable has to be set before the first getApiLevel call, because getApiLevel
		// answers -1 while it is false.
		knoxAvailable = isSamsungPlatform();
		if (!knoxAvailable)
			return;

		// A -1 comes from the legacy table's default branch. A legacy probe that fails returns 0
		// instead, but it clears knoxAvailable, so every later getApiLevel call in this method
		// answers -1 and only deviceManager is fetched.
		if (-1 == getApiLevel()) { // 지원하지 않는 KNOX 버전입니다.
			knoxAvailable = false;
			return;
		}

		// In profile-owner mode Knox is used only from API level 24 up. Below that the class
		// behaves as if Knox were absent.
		if (JiranMDM4DOPO.isProfileOwner() && 24 > getApiLevel()) {
			knoxAvailable = false;
			return;
		}

		// Each block below adds the handles available from its level on. For example, at level 5
		// appPolicy, the level-2 group, kioskMode and phoneRestrictionPolicy are set, while
		// deviceAccountPolicy, multiUserManager and nfcPolicy stay null.
		deviceManager = EnterpriseDeviceManager.getInstance(JiranMDM.getAppContext());
		if (1 <= getApiLevel()) {
			appPolicy = deviceManager.getApplicationPolicy();
		}

		if (2 <= getApiLevel()) {
			restrictionPolicy = deviceManager.getRestrictionPolicy();
			deviceInventory = deviceManager.getDeviceInventory();
			passwordPolicy = deviceManager.getPasswordPolicy();
			bluetoothPolicy = deviceManager.getBluetoothPolicy();
			locationPolicy = deviceManager.getLocationPolicy();
			dateTimePolicy = deviceManager.getDateTimePolicy();
		}

		if (5 <= getApiLevel()) {
			kioskMode = deviceManager.getKioskMode();
			phoneRestrictionPolicy = deviceManager.getPhoneRestrictionPolicy();
		}

		if (6 <= getApiLevel()) {
			// Also creates the standard license manager. A failure there is swallowed and leaves
			// licenseManager null, which activateStandardLicense then reports.
			initLicenseManager();
			deviceAccountPolicy = deviceManager.getDeviceAccountPolicy();
			multiUserManager = deviceManager.getMultiUserManager();
		}

		if (11 <= getApiLevel()) {
			// Container setup re-runs the platform check and fetches container policies only when
			// a container exists.
			initKnoxContainers();
			nfcPolicy = deviceManager.getNfcPolicy();
		}
	}

	/**
	 * 본 앱이 KNOX 디바이스 관리자 권한을 가지고 있는지 조회합니다.
	 */
	public static boolean hasAdminPermission()
	{
		PackageManager packageManager = JiranMDM.getAppContext().getPackageManager();
		// From Android 10 (SDK 29) only the newer Knox permission name counts. On older releases
		// either the legacy name or the newer one is enough.
		if (29 <= Build.VERSION.SDK_INT) {
			if (packageManager.checkPermission("com.samsung.android.knox.permission.KNOX_ENTERPRISE_DEVICE_ADMIN", JiranMDM.getAppContext().getPackageName()) == PackageManager.PERMISSION_GRANTED) {
				return true;
			}
		} else {
			if (packageManager.checkPermission("android.permission.sec.ENTERPRISE_DEVICE_ADMIN", JiranMDM.getAppContext().getPackageName()) == PackageManager.PERMISSION_GRANTED
					|| packageManager.checkPermission("com.samsung.android.knox.permission.KNOX_ENTERPRISE_DEVICE_ADMIN", JiranMDM.getAppContext().getPackageName()) == PackageManager.PERMISSION_GRANTED) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 본 앱이 KNOX Container 권한을 가지고 있는지 조회합니다.
	 */
	public static boolean hasContainerPermission()
	{
		PackageManager packageManager = JiranMDM.getAppContext().getPackageManager();
		// True when the app holds either the legacy or the newer container permission name.
		// isContainerSupported uses this only in the profile-owner case.
		return packageManager.checkPermission("android.permission.sec.MDM_ENTERPRISE_CONTAINER", JiranMDM.getAppContext().getPackageName()) == PackageManager.PERMISSION_GRANTED
				|| packageManager.checkPermission("com.samsung.android.knox.permission.KNOX_CONTAINER", JiranMDM.getAppContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 레거시 EnterpriseDeviceManager의 SDK 버전으로 KNOX API Level을 구합니다.
	 */
	private static int getLegacyApiLevel()
	{
		// Tries the system service first. If the service is absent, the legacy manager is
		// constructed directly, and a RuntimeException from that constructor leaves edm null.
		android.app.enterprise.EnterpriseDeviceManager edm = (android.app.enterprise.EnterpriseDeviceManager) JiranMDM.getAppContext().getSystemService("enterprise_policy");

		if (null == edm) {
			try {
				edm = new android.app.enterprise.EnterpriseDeviceManager(JiranMDM.getAppContext());
			} catch (RuntimeException re) {
				// 레거시 EnterpriseDeviceManager를 사용할 수 없음
			}
		}

		// Side effect: a missing legacy manager clears knoxAvailable. The 0 returned here is
		// therefore followed by -1 from every later getApiLevel call.
		knoxAvailable = edm != null;
		if (!knoxAvailable)
			return 0;

		int sdkVersion;
		try {
			// The version getter is called by reflection, so its absence or failure lands in the
			// catch below and does not break class loading. The enum ordinal is then mapped to a
			// level.
			android.app.enterprise.EnterpriseDeviceManager.EnterpriseSdkVersion version = (android.app.enterprise.EnterpriseDeviceManager.EnterpriseSdkVersion) edm.getClass()
					.getMethod("getEnterpriseSdkVer").invoke(edm);
			sdkVersion = version.ordinal();
		} catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
			knoxAvailable = false;
			return 0;
		}

		// The table is not a fixed offset. Ordinal 5 gives 7, but ordinal 6 gives 9 and ordinal 7
		// gives 11, so levels 8 and 10 never come from here. Ordinals past 19 give -1, which
		// initJiranMDM4Samsung treats as unsupported.
		switch (sdkVersion)
		{
			case 0:
				return 2;
			case 1:
				return 3;
			case 2:
				return 4;
			case 3:
				return 5;
			case 4:
				return 6;
			case 5:
				return 7;
			case 6:
				return 9;
			case 7:
				return 11;
			case 8:
				return 12;
			case 9:
				return 13;
			case 10:
				return 14;
			case 11:
				return 15;
			case 12:
				return 16;
			case 13:
				return 17;
			case 14:
				return 18;
			case 15:
				return 19;
			case 16:
				return 20;
			case 17:
				return 21;
			case 18:
				return 22;
			case 19:
				return 23;
			default:
				return -1;
		}
	}

	/**
	 * KNOX SDK와 함께 사용할 Standard Key를 암호화하여 저장합니다.
	 *
	 * @param licenseKey 라이선스 키.
	 * @return 저장 성공 시 true.
	 */
	public static boolean saveStandardLicense(String licenseKey)
	{
		// The encryption key is the MD5 hex digest of ANDROID_ID with any colons stripped. A value
		// saved under one device id decrypts only with that same id.
		String deviceIdKey = Util.md5Hex(Settings.Secure.getString(JiranMDM.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID));
		if (null != deviceIdKey)
			deviceIdKey = deviceIdKey.replace(":", "");

		// Starts as the plain key. When the key or device id is empty, or any crypto exception is
		// caught below, the value stored is the key exactly as given.
		String encryptedLicense = licenseKey;

		try {
			if (!TextUtils.isEmpty(licenseKey) && !TextUtils.isEmpty(deviceIdKey)) {
				encryptedLicense = CryptoHelper.encrypt(licenseKey, deviceIdKey);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		// commit() writes synchronously and its result is returned, so false means the preference
		// write itself failed.
		SharedPreferences.Editor editor = JiranMDM.prefs.edit();
		editor.putString(standardLicenseKey, encryptedLicense);
		return editor.commit();
	}

	/**
	 * 저장된 Standard Key를 조회합니다.
	 *
	 * @return 현재 저장된 키를 반환합니다.
	 */
	public static String getStandardLicense()
	{
		// Must derive the same key as saveStandardLicense, or decryption fails and the raw stored
		// string is returned.
		String deviceIdKey = Util.md5Hex(Settings.Secure.getString(JiranMDM.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID));
		if (null != deviceIdKey)
			deviceIdKey = deviceIdKey.replace(":", "");

		String encryptedLicense = JiranMDM.prefs.getString(standardLicenseKey, null);
		// Falls back to the stored string unchanged when nothing is stored (null), when the device
		// id is empty, or when decryption throws. Callers cannot tell a decrypted key from a raw
		// stored one.
		String licenseKey = encryptedLicense;

		try {
			if (!TextUtils.isEmpty(encryptedLicense) && !TextUtils.isEmpty(deviceIdKey)) {
				licenseKey = CryptoHelper.decrypt(encryptedLicense, deviceIdKey);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		return licenseKey;
	}

	/**
	 * KNOX SDK Standard Key를 활성화합니다.
	 *
	 * @param licenseKey 라이선스 키.
	 * @return 활성화 요청 시 true를 반환합니다.
	 */
	public static boolean activateStandardLicense(String licenseKey)
	{
		// Level 6 is where initJiranMDM4Samsung creates licenseManager. The null check also covers
		// the case where that creation failed.
		if (6 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (licenseManager == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// The outcome of the SDK call is not checked here, so true only means the activation
		// request was made.
		licenseManager.activateLicense(licenseKey);

		return true;
	}

	/**
	 * 저장된 Premium Key를 조회합니다.
	 *
	 * @return 현재 저장된 키를 반환합니다.
	 */
	public static String getPremiumLicense()
	{
		// Same key derivation and fallbacks as getStandardLicense, but reading the premium
		// preference key.
		String deviceIdKey = Util.md5Hex(Settings.Secure.getString(JiranMDM.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID));
		if (null != deviceIdKey)
			deviceIdKey = deviceIdKey.replace(":", "");

		String encryptedLicense = JiranMDM.prefs.getString(premiumLicenseKey, null);
		String licenseKey = encryptedLicense;

		try {
			if (!TextUtils.isEmpty(encryptedLicense) && !TextUtils.isEmpty(deviceIdKey)) {
				licenseKey = CryptoHelper.decrypt(encryptedLicense, deviceIdKey);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		return licenseKey;
	}

	/**
	 * KNOX SDK와 함께 사용할 Premium Key를 암호화하여 저장합니다.
	 *
	 * @param licenseKey 라이선스 키.
	 * @return 저장 성공 시 true.
	 */
	public static boolean savePremiumLicense(String licenseKey)
	{
		// Mirrors saveStandardLicense for the premium preference key, including storing the key as
		// given when encryption is skipped or fails.
		String deviceIdKey = Util.md5Hex(Settings.Secure.getString(JiranMDM.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID));
		if (null != deviceIdKey)
			deviceIdKey = deviceIdKey.replace(":", "");

		String encryptedLicense = licenseKey;

		try {
			if (!TextUtils.isEmpty(licenseKey) && !TextUtils.isEmpty(deviceIdKey)) {
				encryptedLicense = CryptoHelper.encrypt(licenseKey, deviceIdKey);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		SharedPreferences.Editor editor = JiranMDM.prefs.edit();
		editor.putString(premiumLicenseKey, encryptedLicense);
		return editor.commit();
	}

	/**
	 * KNOX SDK Premium Key를 활성화합니다.
	 *
	 * @param licenseKey 라이선스 키.
	 * @return 활성화 요청 시 true를 반환합니다.
	 */
	public static boolean activateKnoxLicense(String licenseKey)
	{
		// Although the gate is level 7, knoxLicenseManager is assigned only by initKnoxContainers
		// at level 11 or above, so below 11 this returns false at the null check.
		if (7 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (knoxLicenseManager == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// As with the standard license, true only means the request was made; the SDK call's
		// outcome is not read here.
		knoxLicenseManager.activateLicense(licenseKey);

		return true;
	}

	/**
	 * Fetches the container-scoped handles. It is public and may be called apart from
	 * initJiranMDM4Samsung. Each call resets knoxAvailable from the platform check, so a failed
	 * check disables every wrapper.
	 */
	public static void initKnoxContainers()
	{
		knoxAvailable = isSamsungPlatform();
		if (!knoxAvailable)
			return;

		if (11 <= getApiLevel()) {
			// Only the first container id is used. With no container (-1) the two managers are
			// still created, but the container policies stay null, so container wrappers stop at
			// their null check.
			int containerId = getContainerId();
			knoxManager = EnterpriseKnoxManager.getInstance(JiranMDM.getAppContext());
			knoxLicenseManager = KnoxEnterpriseLicenseManager.getInstance(JiranMDM.getAppContext());

			if (-1 < containerId) {
				knoxContainerManager = knoxManager.getKnoxContainerManager(containerId);
				basePasswordPolicy = knoxContainerManager.getBasePasswordPolicy();
				containerPasswordPolicy = knoxContainerManager.getPasswordPolicy();
				containerAppPolicy = knoxContainerManager.getApplicationPolicy();
				containerRestrictionPolicy = knoxContainerManager.getRestrictionPolicy();
				containerConfigPolicy = knoxContainerManager.getContainerConfigurationPolicy();
			}
		}
	}

	/**
	 * Catches Error as well as Exception, so any failure, including linkage errors, leaves
	 * licenseManager null instead of aborting initialization.
	 */
	public static void initLicenseManager()
	{
		try {
			licenseManager = EnterpriseLicenseManager.getInstance(JiranMDM.getAppContext());
		} catch (Error | Exception e) {
			// 라이브러리 사용 불가
		}
	}

	/**
	 * 플랫폼 서명이 Samsung 플랫폼 서명 중 하나인지 조회합니다.
	 */
	public static boolean isSamsungPlatform()
	{
		// Compares the app's signing hash with each entry of the platform signature list from
		// Util. A null hash never matches, so the answer is false.
		String platformSignature = JiranMDM.getSignatureHash();
		String[] samsungPlatformSignatures = Util.getSamsungPlatformSignature();
		boolean matched = false;
		for (String signature : samsungPlatformSignatures) {
			if (signature.equals(platformSignature)) {
				matched = true;
				break;
			}
		}
		return matched;
	}

	/**
	 * KNOX Container가 지원되는지 조회합니다.
	 */
	public static boolean isContainerSupported()
	{
		// Container use is refused only for a profile owner that lacks container permission. For
		// example, knoxAvailable true, profile owner and no permission give false, while a device
		// owner without the permission gives true.
		return knoxAvailable && !(JiranMDM4DOPO.isProfileOwner() && !hasContainerPermission());
	}

	/**
	 * KNOX API Level이 11 이상인지 조회합니다.
	 *
	 * @return KNOX API Level 11 이상이면 true를 반환합니다.
	 */
	public static boolean isSdk11OrAbove()
	{
		return 11 <= getApiLevel();
	}

	/**
	 * 사용 가능한 Container 목록을 조회합니다.
	 */
	private static List<Integer> getContainerIds()
	{
		// Returns null below level 11 rather than an empty list; getContainerId handles both
		// cases.
		if (11 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return null;
		}

		return KnoxContainerManager.getContainers();
	}

	/**
	 * 첫 번째 Container Id를 반환합니다.
	 *
	 * @return Container가 없으면 -1을 반환합니다.
	 */
	public static int getContainerId()
	{
		if (11 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return -1;
		}

		// -1 means no container. It is returned below level 11, when the list is null, or when the
		// list is empty; otherwise the first id in the order the SDK returned.
		int containerId = -1;
		List<Integer> containerIds = getContainerIds();
		if (null != containerIds && 0 < containerIds.size()) {
			containerId = containerIds.get(0);
		}

		return containerId;
	}

	/**
	 * Samsung 단말에서 사용 가능한 KNOX API Level을 반환합니다.
	 *
	 * @return 사용 가능한 KNOX API Level.
	 */
	public static int getApiLevel()
	{
		if (!knoxAvailable)
			return -1;

		try {
			return EnterpriseDeviceManager.getAPILevel();
		} catch (Exception | Error e) {
			return getLegacyApiLevel();
		}
	}

	/**
	 * Container 내부에 설치된 앱 목록을 조회합니다.
	 */
	public static List<String> getInstalledAppIds()
	{
		if (11 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return null;
		}
		if (containerAppPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return null;
		}

		// Wraps the SDK array in a fixed-size list view, so callers can read it but not add to it
		// or remove from it.
		return Arrays.asList(containerAppPolicy.getInstalledApplicationsIDList());
	}

	/**
	 * Container 내부에 설치된 앱 정보를 JSON 배열 문자열로 반환합니다.
	 */
	public static String getInstalledAppsJson()
	{
		if (11 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return null;
		}
		if (containerAppPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return null;
		}

		// Re-checks what the two gates above already checked, because getInstalledAppIds applies
		// the same level and handle checks on its own.
		List<String> installedApps = getInstalledAppIds();
		if (null == installedApps) {
			new SecurityException("Not Installed Application").printStackTrace();
			return null;
		}

		// Each field helper re-checks the level and re-reads the installed list. Building N
		// entries therefore makes about 4N extra installed-list queries, and a package removed
		// mid-loop gets null or 0 from the helpers.
		JSONArray appArray = new JSONArray();
		try {
			for (String packageName : installedApps) {
				JSONObject appObject = new JSONObject();
				appObject.put("PackageName", packageName);
				appObject.put("Name", getAppName(packageName));
				appObject.put("VersionName", getAppVersion(packageName));
				appObject.put("VersionCode", getAppVersionCode(packageName));
				appObject.put("Size", getAppTotalSize(packageName));
				appArray.put(appObject);
			}
		} catch (JSONException e) {
			// The JSONException is rethrown unchecked as a SecurityException built from that
			// exception's cause, not from the exception itself.
			throw new SecurityException(e.getCause());
		}

		return appArray.toString();
	}

	/**
	 * Container 내부에서 앱 설치 허용 상태를 설정하고, 비활성화 앱 정보를 갱신합니다.
	 *
	 * @param enable true 이면 설치를 허용한다.
	 * @param packageName 패키지 명.
	 */
	public static boolean setAppInstallEnabled(boolean enable, String packageName)
	{
		if (11 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (containerAppPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// The SDK setter's result is not checked; the method returns true whenever the level and
		// handle checks pass.
		if (enable) {
			containerAppPolicy.setApplicationInstallationEnabled(packageName);
		}
		else {
			containerAppPolicy.setApplicationInstallationDisabled(packageName);
		}

		// Keeps the disabled-app records in step with the install state. On enable, a record with
		// error code 0 or below is deleted, and any other record is kept with its state reset to 0
		// and updated. On disable, a new record for the package is inserted with retry count 4 and
		// state 1.
		ContentsManagementService.DownloadInfo disabledAppInfo = JiranMDM.getDisabledAppInfo(packageName, 4);
		if (enable) {
			if (null != disabledAppInfo) {
				if (0 >= disabledAppInfo.getErrorCode()) {
					JiranMDM.deleteDisabledAppData(disabledAppInfo);
				}
				else {
					disabledAppInfo.setState(0);
					JiranMDM.updateDisabledAppData(disabledAppInfo);
				}
			}
		}
		else {
			ContentsManagementService.DownloadInfo newDisabledAppInfo = new ContentsManagementService.DownloadInfo();
			newDisabledAppInfo.setPath(packageName);
			newDisabledAppInfo.setRetryCount(4);
			newDisabledAppInfo.setState(1);
			JiranMDM.insertDisabledApp(newDisabledAppInfo);
		}

		return true;
	}

	/**
	 * Container 내부에서 앱 설치 허용 상태를 조회합니다.
	 */
	public static boolean isAppInstallEnabled(String packageName)
	{
		// When the SDK can't be asked, installation is reported as allowed.
		if (11 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (containerAppPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return containerAppPolicy.getApplicationInstallationEnabled(packageName);
	}

	/**
	 * Container 내부에서 설치된 앱 명을 조회합니다.
	 *
	 * @param packageName 패키지 명.
	 */
	public static String getAppName(String packageName)
	{
		if (11 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return null;
		}
		if (containerAppPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return null;
		}

		// The membership check returns null for a package that is not in the container's installed
		// list, before the SDK is asked for the name.
		List<String> installedApps = getInstalledAppIds();
		if (null == installedApps || !installedApps.contains(packageName)) {
			new SecurityException("Not Installed Application").printStackTrace();
			return null;
		}

		return containerAppPolicy.getApplicationName(packageName);
	}

	/**
	 * Container 내부에서 설치된 앱 버전 명을 조회합니다.
	 *
	 * @param packageName 패키지 명.
	 */
	public static String getAppVersion(String packageName)
	{
		if (11 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return null;
		}
		if (containerAppPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return null;
		}

		// Same membership check as getAppName, with null for a missing package.
		List<String> installedApps = getInstalledAppIds();
		if (null == installedApps || !installedApps.contains(packageName)) {
			new SecurityException("Not Installed Application").printStackTrace();
			return null;
		}

		return containerAppPolicy.getApplicationVersion(packageName);
	}

	/**
	 * Container 내부에서 설치된 앱 버전 코드를 조회합니다.
	 *
	 * @param packageName 패키지 명.
	 */
	public static int getAppVersionCode(String packageName)
	{
		if (11 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return 0;
		}
		if (containerAppPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return 0;
		}

		// Returns 0 when unavailable or not installed, so that case can't be told apart from a
		// real version code of 0.
		List<String> installedApps = getInstalledAppIds();
		if (null == installedApps || !installedApps.contains(packageName)) {
			new SecurityException("Not Installed Application").printStackTrace();
			return 0;
		}

		return containerAppPolicy.getApplicationVersionCode(packageName);
	}

	/**
	 * Container 내부에서 설치된 앱 크기를 조회합니다.
	 *
	 * @param packageName 패키지 명.
	 */
	public static long getAppTotalSize(String packageName)
	{
		if (11 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return 0L;
		}
		if (containerAppPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return 0L;
		}

		// 0L also stands for 'unknown', whether the level, the handle or the package is missing.
		List<String> installedApps = getInstalledAppIds();
		if (null == installedApps || !installedApps.contains(packageName)) {
			new SecurityException("Not Installed Application").printStackTrace();
			return 0L;
		}

		return containerAppPolicy.getApplicationTotalSize(packageName);
	}

	/**
	 * KNOX Container에 앱을 설치합니다.
	 *
	 * @param packageName 패키지 명.
	 */
	public static boolean installAppInContainer(String packageName)
	{
		if (11 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (containerAppPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// Unlike installApp, this passes a package name rather than an APK path and has no
		// empty-name check.
		return containerAppPolicy.installApplication(packageName, false);
	}

	/**
	 * KNOX Container에 설치한 앱을 제거합니다.
	 *
	 * @param packageName 패키지 명.
	 */
	public static boolean uninstallAppInContainer(String packageName)
	{
		if (11 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (containerAppPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// Unlike uninstallApp, there is no installed check or own-package check here.
		return containerAppPolicy.uninstallApplication(packageName, false);
	}

	/**
	 * KNOX Container 내부 앱의 데이터를 Wipe합니다.
	 *
	 * @param packageName 패키지 명.
	 */
	public static boolean wipeAppDataInContainer(String packageName)
	{
		if (11 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (containerAppPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// No installed check is made first; the SDK's wipe result is returned as is.
		return containerAppPolicy.wipeApplicationData(packageName);
	}

	/**
	 * KNOX Container 내부에서 앱을 실행합니다.
	 *
	 * @param packageName 패키지 명.
	 * @param className 앱 실행이 시작되는 클래스 명.
	 */
	public static boolean startAppInContainer(String packageName, String className)
	{
		if (11 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (containerAppPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// packageName and className go to the container's start call unchanged.
		return containerAppPolicy.startApp(packageName, className);
	}

	/**
	 * KNOX Container 내에서 실행되고 있는 앱을 종료합니다.
	 *
	 * @param packageName 패키지 명.
	 */
	public static boolean stopAppInContainer(String packageName)
	{
		if (11 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (containerAppPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return containerAppPolicy.stopApp(packageName);
	}

	/**
	 * NFC 설정 변경 허용 상태를 반환합니다.
	 *
	 * @return true : 설정값 변경 가능. false : 설정값 변경 불가능.
	 */
	public static boolean isNfcStateChangeAllowed()
	{
		// Gated at level 2, but nfcPolicy is fetched only from level 11, so levels 2 to 10 reach
		// the null check and report true.
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (nfcPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return nfcPolicy.isNFCStateChangeAllowed();
	}

	/**
	 * USB Media Player 설정 상태를 반환합니다.
	 *
	 * @return true : Media Player 사용 가능. false : Media Player 사용 불가능.
	 */
	public static boolean isUsbMediaPlayerAvailable()
	{
		// Reports true when the SDK can't be asked, so syncUsb treats an unreadable state as
		// 'available'.
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return restrictionPolicy.isUsbMediaPlayerAvailable(false);
	}

	/**
	 * USB 호스트 저장소 설정 상태를 반환합니다.
	 *
	 * @return true : USB 호스트 저장소 사용 가능. false : 사용 불가능.
	 */
	public static boolean isUsbHostStorageAllowed()
	{
		// syncUsb uses this both for the pre-29 comparison and to re-allow host storage at level
		// 29 and above.
		if (6 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return restrictionPolicy.isUsbHostStorageAllowed();
	}

	/**
	 * Safe Mode 설정 상태를 반환합니다.
	 *
	 * @return true : Safe Mode 사용 가능. false : Safe Mode 사용 불가능.
	 */
	public static boolean isSafeModeAllowed()
	{
		// syncPolicies compares this with isSafeModeRestricted from level 6 on.
		if (6 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return restrictionPolicy.isSafeModeAllowed();
	}

	/**
	 * SD 카드 쓰기 설정 상태를 반환합니다.
	 *
	 * @return true : SD 카드 쓰기 사용 가능. false : SD 카드 쓰기 사용 불가능.
	 */
	public static boolean isSdCardWriteAllowed()
	{
		// syncPolicies compares this with isSdCardWriteRestricted from level 5 on.
		if (5 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return restrictionPolicy.isSDCardWriteAllowed();
	}

	/**
	 * 메시지 전송 설정 상태를 반환합니다.
	 *
	 * @return true : 메시지 전송 사용 가능. false : 메시지 전송 사용 불가능.
	 */
	public static boolean isOutgoingSmsAllowed()
	{
		// phoneRestrictionPolicy is fetched from level 5, matching this gate. syncPolicies drives
		// the four SMS/MMS checks here from just two flags, incoming and outgoing.
		if (5 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (phoneRestrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return phoneRestrictionPolicy.isOutgoingSmsAllowed();
	}

	/**
	 * 메시지 수신 설정 상태를 반환합니다.
	 *
	 * @return true : 메시지 수신 사용 가능. false : 메시지 수신 사용 불가능.
	 */
	public static boolean isIncomingSmsAllowed()
	{
		if (5 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (phoneRestrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return phoneRestrictionPolicy.isIncomingSmsAllowed();
	}

	/**
	 * 멀티미디어 메시지 전송 설정 상태를 반환합니다.
	 *
	 * @return true : 멀티미디어 메시지 전송 사용 가능. false : 멀티미디어 메시지 전송 사용 불가능.
	 */
	public static boolean isOutgoingMmsAllowed()
	{
		if (5 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (phoneRestrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return phoneRestrictionPolicy.isOutgoingMmsAllowed();
	}

	/**
	 * 멀티미디어 메시지 수신 설정 상태를 반환합니다.
	 *
	 * @return true : 멀티미디어 메시지 수신 사용 가능. false : 멀티미디어 메시지 수신 사용 불가능.
	 */
	public static boolean isIncomingMmsAllowed()
	{
		if (5 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (phoneRestrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return phoneRestrictionPolicy.isIncomingMmsAllowed();
	}

	/**
	 * 와이파이 설정 상태를 반환합니다.
	 */
	public static boolean isWifiEnabled()
	{
		// syncPolicies compares this with isWifiRestricted and calls setWifiAllowed when they are
		// equal.
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return restrictionPolicy.isWiFiEnabled(false);
	}

	/**
	 * 카메라 설정 상태를 반환합니다.
	 */
	public static boolean isCameraEnabled()
	{
		// syncCamera uses this reading: equal to the restricted flag means the camera must be
		// switched.
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return restrictionPolicy.isCameraEnabled(false);
	}

	/**
	 * 마이크 설정 상태를 반환합니다.
	 */
	public static boolean isMicrophoneEnabled()
	{
		// syncMicrophone uses this reading in the same way.
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return restrictionPolicy.isMicrophoneEnabled(false);
	}

	/**
	 * Bluetooth 설정 상태를 반환합니다.
	 */
	public static boolean isBluetoothEnabled()
	{
		// syncPolicies re-allows Bluetooth whenever this returns false, whatever the policy says.
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return restrictionPolicy.isBluetoothEnabled(false);
	}

	/**
	 * 정책에 맞게 USB 디버깅, USB 미디어, USB 호스트 설정을 동기화합니다.
	 *
	 * @param packageName 패키지명
	 * @return 설정이 변경되었으면 true 반환
	 */
	public static boolean syncUsb(String packageName)
	{
		// Returns false without changing anything when device admin is inactive.
		boolean syncStatus = false;
		if (!JiranMDM.isDeviceAdminActive()) {
			return false;
		}

		if (2 <= getApiLevel()) {
			// Exempt devices never count as restricted. A mismatch is 'restricted and still
			// enabled' or 'unrestricted and disabled'; for example, blocked=true and enabled=true
			// lead to setUsbDebugging(false).
			boolean debugRestricted = !JiranMDM.isPolicyExempt() && JiranMDM.isUsbDebuggingBlocked();
			if (debugRestricted == isUsbDebuggingEnabled()) {
				setUsbDebugging(!debugRestricted);
				syncStatus = true;
			}

			boolean mediaRestricted = !JiranMDM.isPolicyExempt() && JiranMDM.isMtpRestricted();
			// On SDK 31 and above a restricted media player is re-applied on every sync even when
			// it already reads as unavailable, and the sync is then always reported as a change.
			if ((mediaRestricted == isUsbMediaPlayerAvailable()) || (31 <= Build.VERSION.SDK_INT && mediaRestricted)) {
				setUsbMediaPlayer(!mediaRestricted);
				syncStatus = true;
			}
		}

		// The storage restriction ignores the policy exemption, unlike the two checks above.
		boolean storageRestricted = JiranMDM.isUsbStorageBlocked();
		// From API level 29, host storage itself is left allowed and the restriction is expressed
		// through the USB exception list. Below 29, from level 6, host storage is toggled
		// directly.
		if (29 <= getApiLevel()) {
			if (!isUsbHostStorageAllowed()) {
				setUsbHostStorageAllowed(true);
			}

			int settingUsbFlags;
			if (storageRestricted) {
				// When restricted, only the AUD and HID interface flags are put in the exception
				// list; otherwise the OFF value is used. A write happens only when the current
				// list differs from the chosen value.
				settingUsbFlags = RestrictionPolicy.USBInterface.AUD.getValue() | RestrictionPolicy.USBInterface.HID.getValue();
			}
			else {
				settingUsbFlags = RestrictionPolicy.USBInterface.OFF.getValue();
			}

			if (settingUsbFlags != getUsbExceptionList()) {
				setUsbExceptionList(settingUsbFlags);
				syncStatus = true;
			}
		}
		else {
			if (6 <= getApiLevel()) {
				if (storageRestricted == isUsbHostStorageAllowed()) {
					setUsbHostStorageAllowed(!storageRestricted);
					syncStatus = true;
				}
			}
		}

		return syncStatus;
	}

	/**
	 * USB 테더링 설정 상태를 반환합니다.
	 */
	public static boolean isUsbTetheringEnabled()
	{
		// syncPolicies pairs this with the shared tethering flag, as it does for Wi-Fi and
		// Bluetooth tethering.
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return restrictionPolicy.isUsbTetheringEnabled();
	}

	/**
	 * Usb 디버깅 설정 상태를 반환합니다.
	 *
	 * @return Usb 디버깅 사용 가능 시 true를 반환합니다.
	 */
	public static boolean isUsbDebuggingEnabled()
	{
		// syncUsb compares this with the debugging restriction.
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return restrictionPolicy.isUsbDebuggingEnabled();
	}

	/**
	 * Wi-Fi 테더링 설정 상태를 반환합니다.
	 */
	public static boolean isWifiTetheringEnabled()
	{
		// True on failure, like the other tethering queries.
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return restrictionPolicy.isWifiTetheringEnabled();
	}

	/**
	 * Bluetooth Tethering 사용 설정 상태를 반환합니다.
	 *
	 * @return Bluetooth Tethering 사용 가능 시 true를 반환합니다.
	 */
	public static boolean isBluetoothTetheringEnabled()
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return restrictionPolicy.isBluetoothTetheringEnabled();
	}

	/**
	 * WiFi Direct 사용 설정 상태를 반환합니다.
	 *
	 * @return WiFi Direct 사용 가능 시 true를 반환합니다.
	 */
	public static boolean isWifiDirectAllowed()
	{
		// syncPolicies compares this with isWifiDirectBlocked from level 6 on.
		if (6 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return restrictionPolicy.isWifiDirectAllowed();
	}

	/**
	 * Wi-Fi Direct 설정을 변경합니다.
	 *
	 * @param enable true : Wi-Fi Direct 사용 가능. false : Wi-Fi Direct 사용 불가능.
	 */
	public static boolean setWifiDirect(boolean enable)
	{
		if (6 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return restrictionPolicy.allowWifiDirect(enable);
	}

	/**
	 * Google 계정 자동 동기화 설정 상태를 반환합니다.
	 *
	 * @return Google 계정 동기화 기능 사용 가능 시 true를 반환합니다.
	 */
	public static boolean isGoogleAccountsAutoSyncAllowed()
	{
		// syncPolicies drives this from isBackupRestricted, not from a flag of its own.
		if (11 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return restrictionPolicy.isGoogleAccountsAutoSyncAllowed();
	}

	/**
	 * Google 계정 자동 동기화 설정을 변경합니다.
	 */
	public static boolean setGoogleAccountsAutoSync(boolean enable)
	{
		if (11 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return restrictionPolicy.allowGoogleAccountsAutoSync(enable);
	}

	/**
	 * 오디오 녹음 설정 상태를 반환합니다.
	 *
	 * @return 오디오 녹음 사용 가능 시 true를 반환합니다.
	 */
	public static boolean isAudioRecordAllowed()
	{
		// syncMicrophone follows the microphone restriction here from level 6.
		if (6 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return restrictionPolicy.isAudioRecordAllowed();
	}

	/**
	 * 오디오 녹음 설정을 변경합니다.
	 */
	public static boolean setAudioRecord(boolean enable)
	{
		if (6 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return restrictionPolicy.allowAudioRecord(enable);
	}

	/**
	 * 비디오 녹화 설정 상태를 반환합니다.
	 */
	public static boolean isVideoRecordAllowed()
	{
		// syncCamera follows the camera restriction here from level 6.
		if (6 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return restrictionPolicy.isVideoRecordAllowed();
	}

	/**
	 * 비디오 녹화 설정을 변경합니다.
	 */
	public static boolean setVideoRecord(boolean enable)
	{
		if (6 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return restrictionPolicy.allowVideoRecord(enable);
	}

	/**
	 * 스크린 캡쳐 설정 상태를 반환합니다.
	 *
	 * @return 스크린 캡쳐 사용 가능 시 true를 반환합니다.
	 */
	public static boolean isScreenCaptureEnabled()
	{
		// syncPolicies compares this with the screen-capture restriction left after the own-app
		// exemption.
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return restrictionPolicy.isScreenCaptureEnabled(false);
	}

	/**
	 * 위치 제공자 설정 상태를 반환합니다.
	 *
	 * @param provider 위치 제공자명.
	 */
	public static boolean getLocationProviderState(String provider)
	{
		// Only levels 2 through 29 use the provider API. From level 30 syncPolicies switches to
		// startGps and setGpsStateChange.
		if (2 <= getApiLevel() && 30 > getApiLevel()) {
			if (locationPolicy == null) {
				new SecurityException("SDK was Not initialized").printStackTrace();
				return true;
			}

			return locationPolicy.getLocationProviderState(provider);
		}

		new SecurityException("Not supported SDK version").printStackTrace();
		return true;
	}

	/**
	 * MDM Protected 설정값을 저장합니다.
	 *
	 * @param enable true 이면 MDM Protected 설정값을 true로 저장한다.
	 * @return 설정 성공 시 true를 반환합니다.
	 */
	public static boolean saveMdmProtected(boolean enable)
	{
		// Stores only the flag; setMdmProtected is what changes the device.
		SharedPreferences.Editor prefsEdit = JiranMDM.prefs.edit();
		prefsEdit.putBoolean(mdmProtectedKey, enable);
		return prefsEdit.commit();
	}

	/**
	 * MDM 앱의 관리자 해제 및 삭제를 막거나 허용하고, 보호 상태를 저장합니다.
	 *
	 * @param enable true 이면 MDM 앱을 보호한다.
	 */
	public static boolean setMdmProtected(boolean enable)
	{
		// Admin removal is changed only from level 2, while the uninstall lock on this app is
		// attempted at any level. The results of both calls are ignored, and the method returns
		// true after saving.
		if (getApiLevel() >= 2) {
			setAdminRemovable(!enable);
		}
		setUninstallEnabled(!enable, JiranMDM.getAppContext().getPackageName());
		synchronized (lockObject) {
			saveMdmProtected(enable);
			return true;
		}
	}

	/**
	 * Mdm protected 설정 상태를 반환합니다.
	 *
	 * @return true 이면 Mdm protected 상태라는 의미입니다.
	 */
	public static boolean isMdmProtected()
	{
		// Reads the saved flag, not the device state. disableKiosk uses it to restore the
		// uninstall lock.
		return JiranMDM.prefs.getBoolean(mdmProtectedKey, false);
	}

	/**
	 * 기본 브라우저 잠금 설정값을 저장합니다.
	 *
	 * @param enable true 이면 기본 브라우저 잠금 설정값을 true로 저장한다.
	 * @return 설정 성공 시 true를 반환합니다.
	 */
	private static boolean saveDefaultBrowserPref(boolean enable)
	{
		// Stores the locked flag; setDefaultBrowserEnabled passes the inverse of its enable
		// argument.
		SharedPreferences.Editor prefsEdit = JiranMDM.prefs.edit();
		prefsEdit.putBoolean(defaultBrowserKey, enable);
		return prefsEdit.commit();
	}

	/**
	 * 잠금 화면에서 비활성화 기능에 대한 설정값을 저장합니다.
	 *
	 * @param feature 설정값.
	 * @return 설정 성공 시 true를 반환합니다.
	 */
	private static boolean saveKeyguardFeatures(int feature)
	{
		SharedPreferences.Editor prefsEdit = JiranMDM.prefs.edit();
		prefsEdit.putInt(keyguardFeaturesKey, feature);
		return prefsEdit.commit();
	}

	/**
	 * 잠금 화면에서 비활성화 기능에 대한 저장된 설정값을 반환합니다.
	 *
	 * @return 저장된 값이 없으면 -1.
	 */
	public static int getKeyguardFeatures()
	{
		// -1 when nothing has been saved. syncPolicies compares this saved value with 16 to decide
		// whether the keyguard setting already matches.
		return JiranMDM.prefs.getInt(keyguardFeaturesKey, -1);
	}

	/**
	 * 잠금 화면에서 비활성화할 기능을 설정하고 저장합니다.
	 *
	 * @param features DevicePolicyManager 잠금 화면 기능 플래그.
	 */
	public static boolean setKeyguardDisabledFeatures(int features)
	{
		int sdkInt = Build.VERSION.SDK_INT;
		// Allowed on SDK 17 and above, but from SDK 29 only when the app is device or profile
		// owner. Otherwise it logs and returns false without saving.
		if (17 <= sdkInt && (29 > sdkInt || JiranMDM4DOPO.isDeviceOwner() || JiranMDM4DOPO.isProfileOwner())) {
			DevicePolicyManager devicePolicyManager = JiranMDM.devicePolicyManager;
			if (devicePolicyManager == null) {
				new SecurityException("SDK was Not initialized").printStackTrace();
				return false;
			}

			// The value is saved only after the DevicePolicyManager call returns, so
			// getKeyguardFeatures reflects the last value applied.
			devicePolicyManager.setKeyguardDisabledFeatures(JiranMDM.adminComponent, features);
			saveKeyguardFeatures(features);
			return true;
		}

		new SecurityException("Not supported method").printStackTrace();
		return false;
	}

	/**
	 * OTA 업그레이드 설정 상태를 반환합니다.
	 *
	 * @return OTA 업그레이드 사용 가능 시 true를 반환합니다.
	 */
	public static boolean isOtaUpgradeAllowed()
	{
		if (5 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		// syncPolicies compares this with isOsUpdateBlocked from level 5 on.
		return restrictionPolicy.isOTAUpgradeAllowed();
	}

	/**
	 * OTA 업그레이드 설정을 변경합니다.
	 */
	public static boolean setOtaUpgrade(boolean enable)
	{
		if (5 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return restrictionPolicy.allowOTAUpgrade(enable);
	}

	/**
	 * 관리 대상 사용자 앱의 삭제 허용 상태를 일괄 적용합니다.
	 *
	 * @param enable true 이면 앱 삭제를 허용한다.
	 * @return 설정 저장 성공 시 true를 반환합니다.
	 */
	public static boolean applyPackageRestrictions(boolean enable)
	{
		if (1 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (appPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		PackageManager packageManager = JiranMDM.getAppContext().getPackageManager();

		// Snapshot of the installed packages whose uninstallation is currently disabled. It takes
		// one SDK query per installed package.
		List<String> disablePackageList = new ArrayList<>();
		for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
			if (!isUninstallationEnabled(packageInfo.packageName)) {
				disablePackageList.add(packageInfo.packageName);
			}
		}

		// Only the items returned for flag 1 are changed. Enable unlocks those found in the
		// snapshot and disable locks those not in it, so packages already in the right state get
		// no call.
		for (ContentsAdapter.PackageContentItem item : JiranMDM.filterCallbacksByFlag(1)) {
			// 본 앱은 제외
			if (JiranMDM.getAppContext().getPackageName().equals(item.getPackageName())) {
				continue;
			}

			if (enable && disablePackageList.contains(item.getPackageName())) {
				setUninstallEnabled(true, item.getPackageName());
			}
			else if (!enable && !disablePackageList.contains(item.getPackageName())) {
				setUninstallEnabled(false, item.getPackageName());
			}
		}

		// The saved flag is the inverse of enable and is written whatever the per-package results.
		// syncPolicies compares it with isAppUninstallRestricted.
		return saveAppUninstallPref(!enable);
	}

	/**
	 * 기본 브라우저 잠금 설정값을 반환합니다.
	 */
	public static boolean getDefaultBrowserPref()
	{
		return JiranMDM.prefs.getBoolean(defaultBrowserKey, false);
	}

	/**
	 * 기본 브라우저 앱들의 사용 상태를 변경합니다.
	 *
	 * @param enable true 이면 브라우저를 활성화한다.
	 * @return 설치된 브라우저가 모두 적용되었다면 true 반환.
	 */
	public static boolean setDefaultBrowserEnabled(boolean enable)
	{
		if (1 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (appPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// Each of the three browser packages is probed first, so a package that is not installed
		// doesn't count against success.
		boolean androidBrowserInstalled;
		try {
			androidBrowserInstalled = JiranMDM.getAppContext().getPackageManager().getPackageInfo("com.android.browser", 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			androidBrowserInstalled = false;
		}
		boolean samsungBrowserInstalled;
		try {
			samsungBrowserInstalled = JiranMDM.getAppContext().getPackageManager().getPackageInfo("com.sec.android.app.sbrowser", 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			samsungBrowserInstalled = false;
		}
		boolean chromeInstalled;
		try {
			chromeInstalled = JiranMDM.getAppContext().getPackageManager().getPackageInfo("com.android.chrome", 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			chromeInstalled = false;
		}

		// A browser is enabled only when enable is true and that package isn't individually
		// blocked. For example, enable=true with one browser blocked disables that one and enables
		// the others.
		boolean androidBrowserResult = setAppStateEnabled(enable && !JiranMDM.isBlockedPackage("com.android.browser"), "com.android.browser");
		boolean samsungBrowserResult = setAppStateEnabled(enable && !JiranMDM.isBlockedPackage("com.sec.android.app.sbrowser"), "com.sec.android.app.sbrowser");
		boolean chromeResult = setAppStateEnabled(enable && !JiranMDM.isBlockedPackage("com.android.chrome"), "com.android.chrome");

		boolean success;
		// Fails when none of the three is installed, or when any installed one failed. For
		// example, only the second installed and its call returning true gives success.
		if ((!androidBrowserInstalled && !samsungBrowserInstalled && !chromeInstalled)
				|| (androidBrowserInstalled && !androidBrowserResult)
				|| (samsungBrowserInstalled && !samsungBrowserResult)
				|| (chromeInstalled && !chromeResult)) {
			success = false;
		}
		else {
			success = true;
		}

		// The pref is saved only on success, so after a failure syncPolicies still sees a mismatch
		// and tries again on its next run.
		if (success) {
			synchronized (lockObject) {
				saveDefaultBrowserPref(!enable);
			}
		}

		return success;
	}

	/**
	 * 앱 설치 모드가 1인지 조회합니다.
	 */
	public static boolean isAppInstallModeSet()
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (appPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		// Compares the SDK's installation mode with 1, the value setAppInstallMode writes for
		// enable=true.
		return 1 == appPolicy.getApplicationInstallationMode();
	}

	/**
	 * 앱 설치 허용 상태를 반환합니다.
	 *
	 * @return true : 설치 허용.
	 */
	public static boolean isAppInstallPermitted(String packageName)
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (appPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		// An empty package name is treated as allowed.
		if (TextUtils.isEmpty(packageName)) {
			return true;
		}

		return appPolicy.getApplicationInstallationEnabled(packageName);
	}

	/**
	 * 앱 설치 허용 상태를 변경합니다.
	 *
	 * @param enable true 이면 설치를 허용한다.
	 * @param packageName 패키지명.
	 */
	public static boolean setAppInstallationAllowed(boolean enable, String packageName)
	{
		if (1 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (appPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}
		// Empty names are refused with false, unlike isAppInstallPermitted, which treats them as
		// allowed.
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}

		// From level 2 the current state is read first, and a state that already matches returns
		// true with no change.
		if (2 <= getApiLevel() && enable == appPolicy.getApplicationInstallationEnabled(packageName)) {
			return true;
		}

		// From level 3 the change goes through this admin's app blacklist, which
		// removeAllAppsFromBlackList can undo. Levels 1 and 2 use the per-package install toggle
		// instead.
		if (3 <= getApiLevel()) {
			if (enable) {
				appPolicy.removeAppPackageNameFromBlackList(packageName);
			}
			else {
				appPolicy.addAppPackageNameToBlackList(packageName);
			}
		}
		else if (enable) {
			appPolicy.setApplicationInstallationEnabled(packageName);
		}
		else {
			appPolicy.setApplicationInstallationDisabled(packageName);
		}

		return true;
	}

	/**
	 * 본 앱이 등록한 앱 블랙리스트 항목을 모두 제거합니다.
	 */
	public static boolean removeAllAppsFromBlackList()
	{
		if (3 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (appPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// Only entries registered by this app are removed, and other admins' blacklists stay in
		// place. Returns true even if a removal fails.
		for (AppControlInfo controlInfo : appPolicy.getAppPackageNamesAllBlackLists()) {
			if (controlInfo.adminPackageName.equals(JiranMDM.getAppContext().getPackageName())) {
				for (String packageName : controlInfo.entries) {
					appPolicy.removeAppPackageNameFromBlackList(packageName);
				}
			}
		}

		return true;
	}

	/**
	 * 사용자 앱 실행 잠금 설정값을 저장합니다.
	 *
	 * @return 설정 성공 시 true를 반환합니다.
	 */
	private static boolean saveUserAppExecuteState(boolean enable)
	{
		SharedPreferences.Editor prefsEdit = JiranMDM.prefs.edit();
		prefsEdit.putBoolean(userAppExecuteKey, enable);
		return prefsEdit.commit();
	}

	/**
	 * 스토어 앱 설치 잠금 설정값을 저장합니다.
	 *
	 * @return 설정 성공 시 true를 반환합니다.
	 */
	private static boolean saveStoreAppInstallState(boolean enable)
	{
		SharedPreferences.Editor prefsEdit = JiranMDM.prefs.edit();
		prefsEdit.putBoolean(storeAppInstallKey, enable);
		return prefsEdit.commit();
	}

	/**
	 * 스토어 앱 설치 잠금 설정값을 반환합니다.
	 */
	public static boolean getStoreAppInstallPref()
	{
		return JiranMDM.prefs.getBoolean(storeAppInstallKey, false);
	}

	/**
	 * 스토어 앱들의 사용 상태를 변경합니다.
	 *
	 * @param enable true 이면 스토어 앱을 허용한다.
	 * @return 설정 저장 성공 시 true를 반환합니다.
	 */
	public static boolean setStoreAppInstallEnabled(boolean enable)
	{
		if (1 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (appPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		PackageManager packageManager = JiranMDM.getAppContext().getPackageManager();
		// Iterates the store packages from JiranMDM. Packages that aren't installed throw
		// NameNotFoundException and are skipped, and protected or exempt ones are left alone.
		for (String packageName : JiranMDM.getStoreAppPackages()) {
			try {
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
				if (JiranMDM.isProtectedApp(applicationInfo.packageName) || JiranMDM.isExemptPackage(applicationInfo.packageName)) {
					continue;
				}

				// From level 11 the app is kept enabled, and launching is controlled by the
				// prevent-start list instead of the app state.
				if (11 <= getApiLevel() && !isAppStateEnabled(packageName)) {
					setAppStateEnabled(true, packageName);
				}

				int flags = applicationInfo.flags;
				// A user app here is one that is neither a system app nor an updated system app.
				boolean userApp = (flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
				if (11 <= getApiLevel()) {
					// Allowed when enabling and either it is a system store or user apps aren't
					// blocked. For example, enable=true for a user-installed store while
					// isUserAppBlocked is true still adds it to the prevent-start list.
					if (enable && (!userApp || !JiranMDM.isUserAppBlocked())) {
						removeFromPreventStartBlackList(Arrays.asList(packageName));
					}
					else {
						addToPreventStartBlackList(Arrays.asList(packageName));
					}
				}
				else {
					setAppStateEnabled(enable, packageName);
				}
			} catch (PackageManager.NameNotFoundException e) {
				// 설치되지 않은 패키지는 건너뛴다.
			}
		}

		// Saves the locked flag, the inverse of enable, whatever the per-package outcome.
		return saveStoreAppInstallState(!enable);
	}

	/**
	 * 사용자 앱 실행 잠금 설정값을 반환합니다.
	 */
	public static boolean getUserAppExecutePref()
	{
		return JiranMDM.prefs.getBoolean(userAppExecuteKey, false);
	}

	/**
	 * 관리 대상이 아닌 사용자 앱의 실행 가능 상태를 일괄 변경합니다.
	 *
	 * @param enable true 이면 사용자 앱 실행을 허용한다.
	 * @return 적용 성공 시 true를 반환합니다.
	 */
	public static boolean setUserAppExecuteEnabled(boolean enable)
	{
		boolean success = false;
		if (1 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (appPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		List<ApplicationInfo> installedApplications = JiranMDM.getAppContext().getPackageManager().getInstalledApplications(0);
		List<String> targetPackages = new ArrayList<>();
		// Read once before the loop and consulted only from level 11.
		List<String> preventStartBlackList = null;
		if (11 <= getApiLevel()) {
			preventStartBlackList = getPreventStartBlackList();
		}

		for (ApplicationInfo info : installedApplications) {
			ContentsAdapter.ManagedAppItem managedApp = JiranMDM.getCachedEntry(info.packageName);
			ContentsAdapter.AppContentItem appPolicyItem = JiranMDM.findAppContentItem(info.packageName);
			// This app and apps with a cached managed entry are never touched.
			if (JiranMDM.getAppContext().getPackageName().equals(info.packageName) || managedApp != null) {
				continue;
			}

			int flags = info.flags;
			// System apps and updated system apps are skipped too, so only user apps are
			// candidates.
			if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
				continue;
			}

			if (enable) {
				// When enabling, apps whose policy item has bit 1 of its app flags set are left as
				// they are.
				if (appPolicyItem != null && 1 == (appPolicyItem.getAppFlags() & 1)) {
					continue;
				}
				// At level 11+ an app on the prevent-start list is a target; otherwise an app
				// whose state is disabled is a target.
				if (11 <= getApiLevel() && preventStartBlackList != null && preventStartBlackList.contains(info.packageName)) {
					targetPackages.add(info.packageName);
					continue;
				}
				if (!isAppStateEnabled(info.packageName)) {
					targetPackages.add(info.packageName);
				}
				continue;
			}

			// When disabling at level 11+, any app not yet on the list is a target. An app already
			// listed, or any app below 11, is a target only while its state is enabled.
			if (11 <= getApiLevel() && (preventStartBlackList == null || !preventStartBlackList.contains(info.packageName))) {
				targetPackages.add(info.packageName);
				continue;
			}
			if (isAppStateEnabled(info.packageName)) {
				targetPackages.add(info.packageName);
			}
		}

		if (11 <= getApiLevel()) {
			if (enable) {
				// Enabling at 11+: an empty target list counts as success; otherwise the SDK
				// removal result decides.
				if (targetPackages.size() <= 0 || removeFromPreventStartBlackList(targetPackages)) {
					success = true;
				}
				if (success) {
					Log.d(logTag, "User Apps enable success by sMUserAppExecuteEnabled");
				}
				else {
					Log.e(logTag, "User Apps enable failed by sMUserAppExecuteEnabled : 'sMRemovePackagesFromPreventStartBlackList' return false");
				}
			}
			else if (targetPackages.size() <= 0) {
				Log.d(logTag, "User Apps disable result : 0 / 0");
				success = true;
			}
			else {
				// Disabling at 11+ succeeds if the SDK added at least one package. For example, 3
				// targets with 2 added logs '2/3' and still succeeds, with each package logged as
				// Success or Failed.
				List<String> addedPackages = addToPreventStartBlackList(targetPackages);
				if (addedPackages == null || addedPackages.size() <= 0) {
					Log.e(logTag, "User Apps disable failed by sMUserAppExecuteEnabled : 'sMAddPackagesToPreventStartBlackList' return null or empty list");
				}
				else {
					Log.d(logTag, "User Apps disable result : " + addedPackages.size() + "/" + targetPackages.size());
					for (String packageName : targetPackages) {
						boolean added = addedPackages.contains(packageName);
						Log.d(logTag, "    Disable '" + packageName + "' " + (added ? "Success" : "Failed"));
					}
					success = true;
				}
			}
		}
		else {
			// Below 11 the app states are toggled in one batch, and success needs every target
			// applied. setAppListEnabled returns false for an empty list and below level 2.
			success = setAppListEnabled(enable, targetPackages);
		}

		// The locked flag is saved only on success, so a failed run is tried again by the next
		// syncPolicies pass.
		if (success) {
			saveUserAppExecuteState(!enable);
		}

		return success;
	}

	/**
	 * 앱 삭제 잠금 설정값을 저장합니다.
	 *
	 * @return 설정 성공 시 true를 반환합니다.
	 */
	private static boolean saveAppUninstallPref(boolean enable)
	{
		SharedPreferences.Editor prefsEdit = JiranMDM.prefs.edit();
		prefsEdit.putBoolean(appUninstallKey, enable);
		return prefsEdit.commit();
	}

	/**
	 * 앱 삭제 잠금 설정값을 반환합니다.
	 */
	public static boolean getAppUninstallPref()
	{
		// syncPolicies compares this locked flag with isAppUninstallRestricted.
		return JiranMDM.prefs.getBoolean(appUninstallKey, false);
	}

	/**
	 * Wifi 사용 허용 상태를 변경합니다.
	 *
	 * @param enable true 이면 Wifi 사용을 허용합니다.
	 */
	public static boolean setWifiAllowed(boolean enable)
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// syncPolicies calls this with the inverse of the per-package Wi-Fi restriction.
		return restrictionPolicy.allowWiFi(enable);
	}

	/**
	 * GPS 잠금 설정 상태를 저장합니다.
	 */
	private static boolean saveGpsPref(boolean enable)
	{
		SharedPreferences.Editor prefsEdit = JiranMDM.prefs.edit();
		prefsEdit.putBoolean(gpsKey, enable);
		return prefsEdit.commit();
	}

	/**
	 * GPS 잠금 설정 상태를 반환합니다.
	 */
	public static boolean getGpsPref()
	{
		// At level 30+ syncPolicies compares this saved flag with the computed location
		// restriction and rewrites it.
		return JiranMDM.prefs.getBoolean(gpsKey, false);
	}

	/**
	 * Micro SD Card 사용 설정 상태를 반환합니다.
	 *
	 * @return true : 메모리 카드 사용 가능. false : 메모리 카드 사용 불가능.
	 */
	public static boolean isSdCardEnabled()
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		// syncPolicies compares this with isSdCardRestricted from level 2 on.
		return restrictionPolicy.isSdCardEnabled();
	}

	/**
	 * 계정 추가 잠금 설정 상태를 반환합니다.
	 */
	public static boolean getAddAccountPref()
	{
		// syncPolicies compares this locked flag with isAccountRestricted from level 6 on.
		return JiranMDM.prefs.getBoolean(addAccountKey, false);
	}

	/**
	 * 계정 추가 잠금 설정 상태를 저장합니다.
	 */
	private static boolean saveAddAccountPref(boolean enable)
	{
		SharedPreferences.Editor prefsEdit = JiranMDM.prefs.edit();
		prefsEdit.putBoolean(addAccountKey, enable);
		return prefsEdit.commit();
	}

	/**
	 * 패스워드 변경을 요구합니다.
	 */
	public static boolean enforcePasswordChange()
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (passwordPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// The SDK's result is returned unchanged.
		return passwordPolicy.enforcePwdChange();
	}

	/**
	 * MDM 관리자 해제 허용 상태를 설정합니다.
	 *
	 * @param enable true 이면 관리자 해제가 허용된다.
	 */
	public static boolean setAdminRemovable(boolean enable)
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (deviceManager == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// setMdmProtected calls this with the inverse of the protection flag.
		return deviceManager.setAdminRemovable(enable);
	}

	/**
	 * 클립보드 사용 설정 상태를 반환합니다.
	 *
	 * @return true : 클립보드 사용 가능. false : 클립보드 사용 불가능.
	 */
	public static boolean isClipboardAllowed(boolean showMessage)
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		// showMessage is passed to the SDK query; syncPolicies passes false.
		return restrictionPolicy.isClipboardAllowed(showMessage);
	}

	/**
	 * 클립보드 사용 설정을 변경합니다.
	 */
	public static boolean setClipboard(boolean enable)
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return restrictionPolicy.setClipboardEnabled(enable);
	}

	/**
	 * GPS 상태 변경 허용 여부를 설정합니다.
	 */
	public static boolean setGpsStateChange(boolean enable)
	{
		// Gated at level 5, while locationPolicy exists from level 2. syncPolicies calls this only
		// at level 30 and above.
		if (5 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (locationPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return locationPolicy.setGPSStateChangeAllowed(enable);
	}

	/**
	 * 카메라 사용 설정 상태를 변경합니다.
	 *
	 * @param enable true 이면 카메라를 사용한다.
	 */
	public static boolean setCamera(boolean enable)
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return restrictionPolicy.setCameraState(enable);
	}

	/**
	 * Sets the camera state inside the KNOX container, as setCamera does for the device.
	 *
	 * @param enable true 이면 카메라를 사용한다.
	 */
	public static boolean setCameraEnabledForContainer(boolean enable)
	{
		if (11 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		// Acts on containerRestrictionPolicy, which exists only when initKnoxContainers found a
		// container.
		if (containerRestrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return containerRestrictionPolicy.setCameraState(enable);
	}

	/**
	 * 스크린 캡쳐 사용 설정 상태를 변경합니다.
	 *
	 * @param enable true 이면 스크린 캡쳐를 사용한다.
	 */
	public static boolean setScreenCapture(boolean enable)
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return restrictionPolicy.setScreenCapture(enable);
	}

	/**
	 * Air Command 사용 설정 상태를 변경합니다.
	 */
	public static boolean setAirCommandMode(boolean enable)
	{
		// kioskMode exists from level 5, but this call needs level 13.
		if (13 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (kioskMode == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return kioskMode.allowAirCommandMode(enable);
	}

	/**
	 * Air Command 설정 상태를 반환합니다.
	 */
	public static boolean isAirCommandModeAllowed()
	{
		// True when the SDK can't be asked, so syncPolicies treats Air Command as allowed in that
		// case.
		if (13 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (kioskMode == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return kioskMode.isAirCommandModeAllowed();
	}

	/**
	 * 마이크 사용 설정 상태를 변경합니다.
	 *
	 * @param enable true 이면 마이크를 사용한다.
	 */
	public static boolean setMicrophone(boolean enable)
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return restrictionPolicy.setMicrophoneState(enable);
	}

	/**
	 * 정책에 맞게 마이크와 오디오 녹음 설정을 동기화합니다.
	 *
	 * @param packageName 패키지명.
	 * @return 설정이 변경되었으면 true 반환.
	 */
	private static boolean syncMicrophone(String packageName)
	{
		boolean syncStatus = false;
		if (!JiranMDM.isDeviceAdminActive()) {
			return false;
		}

		// Same mismatch rule as syncCamera: restricted == enabled means a write is due. Audio
		// recording follows the same flag from level 6.
		boolean restricted = JiranMDM.isMicrophoneBlockedForApp(packageName);
		if (restricted == isMicrophoneEnabled()) {
			setMicrophone(!restricted);
			syncStatus = true;
		}
		if (6 <= getApiLevel() && restricted == isAudioRecordAllowed()) {
			setAudioRecord(!restricted);
			syncStatus = true;
		}

		return syncStatus;
	}

	/**
	 * 정책에 맞게 카메라와 비디오 녹화 설정을 동기화합니다.
	 *
	 * @param packageName 패키지명.
	 * @return 설정이 변경되었으면 true 반환.
	 */
	public static boolean syncCamera(String packageName)
	{
		boolean syncStatus = false;
		if (!JiranMDM.isDeviceAdminActive()) {
			return false;
		}

		// The per-package camera restriction drives the camera and, from level 6, video recording.
		// For example, restricted=true with the camera enabled leads to setCamera(false), and a
		// change is reported.
		boolean restricted = JiranMDM.isCameraBlockedForPackage(packageName);
		if (restricted == isCameraEnabled()) {
			setCamera(!restricted);
			syncStatus = true;
		}
		if (6 <= getApiLevel() && restricted == isVideoRecordAllowed()) {
			setVideoRecord(!restricted);
			syncStatus = true;
		}

		return syncStatus;
	}

	/**
	 * Set while the MDM is being removed during a policy update; syncPolicies then changes
	 * nothing, so that update does not put restrictions back after the removal.
	 */
	public static void setPendingUnlock(boolean pending)
	{
		// Not reset automatically; the caller must clear it, or every syncPolicies call keeps
		// returning false.
		pendingUnlock = pending;
	}

	/**
	 * 정책에 맞게 KNOX 제한 설정 전체를 동기화합니다.
	 *
	 * @param packageName 패키지명.
	 * @return 설정이 변경되었으면 true 반환.
	 */
	public static boolean syncPolicies(String packageName)
	{
		if (!JiranMDM.isDeviceAdminActive()) {
			return false;
		}
		// Without the Knox admin permission, or while pendingUnlock is set, nothing is changed and
		// false is returned.
		if (!hasAdminPermission() || pendingUnlock) {
			return false;
		}

		// syncStatus becomes true whenever a setter is called, whether or not that setter
		// succeeds.
		boolean syncStatus = false;
		// The whole pass runs under JiranMDM.syncLock, so two syncs don't interleave their reads
		// and writes.
		synchronized (JiranMDM.syncLock) {
			if (2 <= getApiLevel()) {
				// One tethering flag controls Wi-Fi, Bluetooth and USB tethering. Each is written
				// only when its reading equals the flag; for example, restricted=true with Wi-Fi
				// tethering enabled leads to setWifiTethering(false).
				boolean tetheringRestricted = JiranMDM.isTetheringBlocked();
				if (tetheringRestricted == isWifiTetheringEnabled()) {
					setWifiTethering(!tetheringRestricted);
					syncStatus = true;
				}
				if (tetheringRestricted == isBluetoothTetheringEnabled()) {
					setBluetoothTethering(!tetheringRestricted);
					syncStatus = true;
				}
				if (tetheringRestricted == isUsbTetheringEnabled()) {
					setUsbTethering(!tetheringRestricted);
					syncStatus = true;
				}
			}
			if (6 <= getApiLevel()) {
				boolean wifiDirectRestricted = JiranMDM.isWifiDirectBlocked();
				if (wifiDirectRestricted == isWifiDirectAllowed()) {
					setWifiDirect(!wifiDirectRestricted);
					syncStatus = true;
				}
			}
			// Bluetooth itself is always re-allowed, and policy limits only data transfer, from
			// SDK 31 on. Below SDK 31, data transfer is re-allowed too. Neither re-allow counts as
			// a change.
			if (!isBluetoothEnabled()) {
				setBluetooth(true);
			}
			if (31 <= Build.VERSION.SDK_INT) {
				boolean dataTransferRestricted = JiranMDM.isBluetoothDataTransferRestricted(packageName);
				if (dataTransferRestricted == isBluetoothDataTransferAllowed()) {
					setBluetoothDataTransfer(!dataTransferRestricted);
					syncStatus = true;
				}
			}
			else if (!isBluetoothDataTransferAllowed()) {
				setBluetoothDataTransfer(true);
			}
			boolean wifiRestricted = JiranMDM.isWifiRestricted(packageName);
			if (wifiRestricted == isWifiEnabled()) {
				setWifiAllowed(!wifiRestricted);
				syncStatus = true;
			}

			boolean screenCaptureRestricted = JiranMDM.isScreenCaptureBlockedForApp(packageName);
			// 대상이 본 앱이고 화면 캡처 정책 단계가 있으면 캡처를 막지 않는다.
			if (screenCaptureRestricted && JiranMDM.getAppContext().getPackageName().equals(packageName) && JiranMDM.getAppScreenCapturePolicy(packageName) > 0) {
				screenCaptureRestricted = false;
			}
			// The screen-capture flag left after the own-app exemption also controls Air Command
			// from level 13.
			if (screenCaptureRestricted == isScreenCaptureEnabled()) {
				setScreenCapture(!screenCaptureRestricted);
				syncStatus = true;
			}
			if (13 <= getApiLevel() && screenCaptureRestricted == isAirCommandModeAllowed()) {
				setAirCommandMode(!screenCaptureRestricted);
				syncStatus = true;
			}

			// isMobileDataRestricted is read twice here: once to compare and once to choose the
			// new value.
			if (JiranMDM.isMobileDataRestricted() == isCellularDataAllowed()) {
				setCellularData(!JiranMDM.isMobileDataRestricted());
				syncStatus = true;
			}
			boolean nonMarketRestricted = JiranMDM.isUnknownSourceBlocked();
			if (nonMarketRestricted == isNonMarketAppAllowed()) {
				setNonMarketAppAllowed(!nonMarketRestricted);
				syncStatus = true;
			}
			// nfcPolicy exists only from level 11, matching this gate.
			if (11 <= getApiLevel()) {
				boolean nfcRestricted = JiranMDM.isNfcRestricted();
				if (nfcRestricted == isNfcStateChangeAllowed()) {
					setNfcStateChange(!nfcRestricted);
					syncStatus = true;
				}
			}
			if (5 <= getApiLevel()) {
				boolean sdCardWriteRestricted = JiranMDM.isSdCardWriteRestricted();
				if (sdCardWriteRestricted == isSdCardWriteAllowed()) {
					setSdCardWrite(!sdCardWriteRestricted);
					syncStatus = true;
				}
			}
			if (2 <= getApiLevel()) {
				boolean sdCardRestricted = JiranMDM.isSdCardRestricted();
				if (sdCardRestricted == isSdCardEnabled()) {
					setSdCardState(!sdCardRestricted);
					syncStatus = true;
				}
			}
			if (2 <= getApiLevel() && JiranMDM.isFactoryResetRestricted() == isFactoryResetAllowed()) {
				setFactoryReset(!JiranMDM.isFactoryResetRestricted());
				syncStatus = true;
			}

			if (syncCamera(packageName)) {
				syncStatus = true;
			}
			if (syncMicrophone(packageName)) {
				syncStatus = true;
			}
			if (syncUsb(packageName)) {
				syncStatus = true;
			}

			// Preference-backed locks compare with != because the prefs store the locked flag. For
			// example, browser restricted=true with pref false leads to
			// setDefaultBrowserEnabled(false), which saves true when it succeeds.
			if (JiranMDM.isBrowserRestricted() != getDefaultBrowserPref()) {
				setDefaultBrowserEnabled(!JiranMDM.isBrowserRestricted());
				syncStatus = true;
			}
			if (1 <= getApiLevel()) {
				if (JiranMDM.isAppStoreRestricted() != getStoreAppInstallPref()) {
					setStoreAppInstallEnabled(!JiranMDM.isAppStoreRestricted());
					syncStatus = true;
				}
				// The same != rule applies to the uninstall lock, with applyPackageRestrictions
				// saving the flag.
				if (JiranMDM.isAppUninstallRestricted() != getAppUninstallPref()) {
					applyPackageRestrictions(!JiranMDM.isAppUninstallRestricted());
					syncStatus = true;
				}
			}

			if (2 <= getApiLevel()) {
				if (JiranMDM.isUserAppBlocked() != getUserAppExecutePref()) {
					setUserAppExecuteEnabled(!JiranMDM.isUserAppBlocked());
					syncStatus = true;
				}
				// Settings is locked through the prevent-start list: restricted and absent means
				// add, unrestricted and present means remove. Below level 11 the list reads empty
				// and both list calls are refused.
				if (JiranMDM.isSettingsRestricted() == !getPreventStartBlackList().contains("com.android.settings")) {
					if (JiranMDM.isSettingsRestricted())
						addToPreventStartBlackList(Arrays.asList("com.android.settings"));
					else
						removeFromPreventStartBlackList(Arrays.asList("com.android.settings"));
					syncStatus = true;
				}
				boolean clipboardRestricted = JiranMDM.isClipboardRestricted();
				if (clipboardRestricted == isClipboardAllowed(false)) {
					setClipboard(!clipboardRestricted);
					syncStatus = true;
				}
			}

			if (5 <= getApiLevel() && JiranMDM.isOsUpdateBlocked() == isOtaUpgradeAllowed()) {
				setOtaUpgrade(!JiranMDM.isOsUpdateBlocked());
				syncStatus = true;
			}

			if (6 <= getApiLevel() && JiranMDM.isSafeModeRestricted() == isSafeModeAllowed()) {
				setSafeMode(!JiranMDM.isSafeModeRestricted());
				syncStatus = true;
			}

			// Location counts as restricted only while the GPS policy is active and none of the
			// four components checked here reports GPS in use or allowed.
			boolean locationRestricted = JiranMDM.isGpsPolicyActive()
					&& !GpsTrackingService.isTracking()
					&& !WifiApScanner.isGpsOnByApp()
					&& !UnsetRestrictionCheckView.isTemporaryGpsAllowed()
					&& !CellLocationMonitor.isGpsTurnedOn();

			// Below level 30 both providers are toggled and the results logged. From 30, GPS is
			// switched off when restricted and on, and the state-change lock is rewritten only
			// when it differs from the saved pref. That branch does not set syncStatus.
			if (30 > getApiLevel()) {
				if (locationRestricted == getLocationProviderState(LocationManager.NETWORK_PROVIDER)) {
					Log.i(logTag, "Network Location provider " + (locationRestricted ? "Disable" : "Enable") + " : " + (setLocationProvider(LocationManager.NETWORK_PROVIDER, !locationRestricted) ? "Success" : "Failed"));
					syncStatus = true;
				}
				if (locationRestricted == getLocationProviderState(LocationManager.GPS_PROVIDER)) {
					Log.i(logTag, "GPS Location provider " + (locationRestricted ? "Disable" : "Enable") + " : " + (setLocationProvider(LocationManager.GPS_PROVIDER, !locationRestricted) ? "Success" : "Failed"));
					syncStatus = true;
				}
			}
			else {
				if (locationRestricted && JiranMDM.getEnabledLocationProviders().contains(LocationManager.GPS_PROVIDER)) {
					startGps(false);
				}
				if (locationRestricted != getGpsPref()) {
					setGpsStateChange(!locationRestricted);
					saveGpsPref(locationRestricted);
				}
			}

			if (5 <= getApiLevel() && JiranMDM.isDateTimeRestricted() == isDateTimeChangeEnabled()) {
				setDateTimeChange(!JiranMDM.isDateTimeRestricted());
				syncStatus = true;
			}

			if (6 <= getApiLevel() && isMultipleUsersSupported() && JiranMDM.isMultipleUsersBlocked() == isMultipleUsersAllowed()) {
				setMultipleUsersAllowed(!JiranMDM.isMultipleUsersBlocked());
				syncStatus = true;
			}

			if (2 <= getApiLevel() && JiranMDM.isBackupRestricted() == isBackupAllowed()) {
				setBackupEnabled(!JiranMDM.isBackupRestricted());
				syncStatus = true;
			}

			// Restricting blacklists every supported account type with the catch-all pattern, and
			// unrestricting clears each type's list. The pref is saved whatever the SDK results.
			if (6 <= getApiLevel() && JiranMDM.isAccountRestricted() != getAddAccountPref()) {
				List<String> supportedAccountTypes = getAccountTypes();
				if (JiranMDM.isAccountRestricted()) {
					if (null != supportedAccountTypes) {
						for (String accountType : supportedAccountTypes)
							addAccountsToBlackList(accountType, null);
					}
					saveAddAccountPref(true);
				}
				else {
					if (null != supportedAccountTypes) {
						for (String accountType : supportedAccountTypes)
							clearAdditionBlackList(accountType);
					}
					saveAddAccountPref(false);
				}
				syncStatus = true;
			}

			if (11 <= getApiLevel()) {
				if (JiranMDM.isAirplaneModeRestricted() == isAirplaneModeAllowed()) {
					setAirplaneMode(!JiranMDM.isAirplaneModeRestricted());
					syncStatus = true;
				}
				// The backup restriction also governs Google account auto-sync from level 11.
				if (JiranMDM.isBackupRestricted() == isGoogleAccountsAutoSyncAllowed()) {
					setGoogleAccountsAutoSync(!JiranMDM.isBackupRestricted());
					syncStatus = true;
				}
			}

			if (5 <= getApiLevel()) {
				// Incoming SMS and MMS share one flag, as outgoing SMS and MMS share the other.
				if (JiranMDM.isIncomingMessageRestricted() == isIncomingSmsAllowed()) {
					setIncomingSms(!JiranMDM.isIncomingMessageRestricted());
					syncStatus = true;
				}
				if (JiranMDM.isIncomingMessageRestricted() == isIncomingMmsAllowed()) {
					setIncomingMms(!JiranMDM.isIncomingMessageRestricted());
					syncStatus = true;
				}
				if (JiranMDM.isOutgoingMessageRestricted() == isOutgoingSmsAllowed()) {
					setOutgoingSms(!JiranMDM.isOutgoingMessageRestricted());
					syncStatus = true;
				}
				if (JiranMDM.isOutgoingMessageRestricted() == isOutgoingMmsAllowed()) {
					setOutgoingMms(!JiranMDM.isOutgoingMessageRestricted());
					syncStatus = true;
				}
			}

			// Keyguard requires level 15, SDK 21 and the owner rule of
			// setKeyguardDisabledFeatures. The target is 16 when restricted and 0 otherwise,
			// checked against the saved value rather than the device; for example, saved -1 and
			// restricted=true differ, so 16 is set.
			boolean keyguardRestricted = JiranMDM.isKeyguardRestricted();
			int sdkInt = Build.VERSION.SDK_INT;
			if (15 <= getApiLevel() && sdkInt >= 21
					&& (29 > sdkInt || JiranMDM4DOPO.isDeviceOwner() || JiranMDM4DOPO.isProfileOwner())
					&& keyguardRestricted != (16 == getKeyguardFeatures())) {
				setKeyguardDisabledFeatures(keyguardRestricted ? 16 : 0);
				syncStatus = true;
			}
		}

		return syncStatus;
	}

	/**
	 * 상태 바 확장 설정 상태를 변경합니다.
	 *
	 * @param enable true 이면 상태 바 확장을 허용한다.
	 */
	public static boolean setStatusBarExpansion(boolean enable)
	{
		if (5 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// The SDK's result is returned unchanged.
		return restrictionPolicy.allowStatusBarExpansion(enable);
	}

	/**
	 * 작업 관리자 사용 허용 상태를 변경합니다.
	 *
	 * @param enable true 이면 작업 관리자를 허용한다.
	 */
	@Deprecated
	public static boolean setTaskManagerAllowed(boolean enable)
	{
		if (5 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (kioskMode == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// The SDK's result is returned unchanged.
		return kioskMode.allowTaskManager(enable);
	}

	/**
	 * 최근 작업 목록을 지웁니다.
	 */
	public static boolean wipeRecentTasks()
	{
		if (5 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (kioskMode == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return kioskMode.wipeRecentTasks();
	}

	/**
	 * Kiosk mode를 활성화합니다.
	 *
	 * @param packageName Kiosk mode 적용할 패키지명.
	 */
	public static boolean enableKiosk(String packageName)
	{
		if (5 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (kioskMode == null)
		{
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// The SDK call's outcome isn't checked; true only means the request was made.
		kioskMode.enableKioskMode(packageName);
		return true;
	}

	/**
	 * Kiosk mode를 비활성화합니다.
	 */
	public static boolean disableKiosk()
	{
		if (5 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (kioskMode == null)
		{
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// After leaving kiosk mode, this app's uninstall lock is brought back in line with the
		// saved protection flag. A mismatch is 'protected and uninstallable' or 'unprotected and
		// locked'.
		kioskMode.disableKioskMode();
		// 본 앱의 삭제 허용 상태를 MDM 보호 설정에 맞게 다시 맞춘다.
		if (isMdmProtected() == isUninstallationEnabled(JiranMDM.getAppContext().getPackageName())) {
			setUninstallEnabled(!isMdmProtected(), JiranMDM.getAppContext().getPackageName());
			DebugLog.debug(logTag, "Set MDM uninstall " + (isMdmProtected() ? "Disabled" : "Enabled") + " : Because KIOSK disabled");
		}

		return true;
	}

	/**
	 * Kiosk mode 적용 상태를 반환합니다.
	 */
	public static boolean isKioskModeEnabled()
	{
		// Unlike most queries here, unsupported or uninitialized cases report false, meaning not
		// in kiosk mode.
		if (5 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (kioskMode == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return kioskMode.isKioskModeEnabled();
	}

	/**
	 * 지정한 패키지명, 클래스 명으로 앱을 실행합니다.
	 *
	 * @param packageName 패키지명.
	 * @param className 클래스 명.
	 */
	public static boolean startApp(String packageName, String className)
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (appPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// The SDK's start result is returned; no installed check is made first.
		return appPolicy.startApp(packageName, className);
	}

	/**
	 * 실행 중인 앱을 종료합니다.
	 *
	 * @param packageName 패키지명.
	 */
	public static boolean stopApp(String packageName)
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (appPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return appPolicy.stopApp(packageName);
	}

	/**
	 * 앱 데이터를 Wipe합니다.
	 */
	public static boolean wipeAppData(String packageName)
	{
		if (1 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (appPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// The SDK's wipe result is returned; no installed check is made first.
		return appPolicy.wipeApplicationData(packageName);
	}

	/**
	 * 앱을 설치합니다.
	 *
	 * @param apkPath APK 경로.
	 * @param installOnSdCard true 이면 SD 카드에 설치한다.
	 */
	public static boolean installApp(String apkPath, boolean installOnSdCard)
	{
		if (1 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (appPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}
		// apkPath is a file path, not a package name; empty paths are refused.
		if (TextUtils.isEmpty(apkPath)) {
			return false;
		}

		return appPolicy.installApplication(apkPath, installOnSdCard);
	}

	/**
	 * 앱을 삭제합니다. 본 앱은 삭제하지 않습니다.
	 */
	public static boolean uninstallApp(String packageName, boolean keepData)
	{
		// Delegates with allowSelf=false, so this overload never uninstalls the app itself.
		return uninstallApp(packageName, keepData, false);
	}

	/**
	 * 앱을 삭제합니다.
	 *
	 * @param packageName 패키지명.
	 * @param keepData true 이면 데이터를 유지한다.
	 * @param allowSelf true 이면 본 앱도 삭제할 수 있다.
	 */
	public static boolean uninstallApp(String packageName, boolean keepData, boolean allowSelf)
	{
		if (1 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (appPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		try {
			// The lookup throws for a package that isn't installed. That case is logged and
			// answered with false before the SDK is called.
			JiranMDM.getAppContext().getPackageManager().getApplicationInfo(packageName, 0);
			if (!allowSelf && JiranMDM.getAppContext().getPackageName().equals(packageName)) {
				Log.w(logTag, "Uninstall Failed : \"" + packageName + "\" can not be deleted.");
				return false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(logTag, "Uninstall Failed : \"" + packageName + "\" is Not installed.");
			return false;
		}

		return appPolicy.uninstallApplication(packageName, keepData);
	}

	/**
	 * 앱 삭제 허용 상태를 반환합니다.
	 */
	public static boolean isUninstallationEnabled(String packageName)
	{
		if (1 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (appPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}
		// An empty name is reported as uninstall-enabled.
		if (TextUtils.isEmpty(packageName)) {
			return true;
		}

		return appPolicy.getApplicationUninstallationEnabled(packageName);
	}

	/**
	 * 앱 삭제 허용 상태를 변경합니다.
	 *
	 * @param enable true 이면 삭제를 허용한다.
	 * @param packageName 패키지명.
	 */
	public static boolean setUninstallEnabled(boolean enable, String packageName)
	{
		if (1 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (appPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}

		// From level 2 the current state is read, and a state that already matches returns true
		// with no SDK write. At level 1 the write always happens.
		if (2 <= getApiLevel() && enable == appPolicy.getApplicationUninstallationEnabled(packageName)) {
			return true;
		}

		// The SDK setters' outcome isn't read here, so true means only that the request was made.
		if (enable) {
			appPolicy.setApplicationUninstallationEnabled(packageName);
		}
		else {
			appPolicy.setApplicationUninstallationDisabled(packageName);
		}

		return true;
	}

	/**
	 * 앱 사용 가능 상태를 반환합니다.
	 */
	public static boolean isAppStateEnabled(String packageName)
	{
		if (1 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (appPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}
		// An empty name is reported as enabled.
		if (TextUtils.isEmpty(packageName)) {
			return true;
		}

		return appPolicy.getApplicationStateEnabled(packageName);
	}

	/**
	 * 앱 사용 가능 상태를 변경합니다.
	 *
	 * @param enable true 이면 앱을 활성화한다.
	 * @param packageName 패키지명.
	 */
	public static boolean setAppStateEnabled(boolean enable, String packageName)
	{
		if (1 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (appPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}

		// Same short-circuit as setUninstallEnabled, but here the SDK's enable or disable result
		// is returned.
		if (2 <= getApiLevel() && enable == appPolicy.getApplicationStateEnabled(packageName)) {
			return true;
		}

		if (enable) {
			return appPolicy.setEnableApplication(packageName);
		}
		return appPolicy.setDisableApplication(packageName);
	}

	/**
	 * 여러 앱의 사용 가능 상태를 한꺼번에 변경합니다.
	 *
	 * @return 목록의 모든 앱이 적용되었다면 true 반환.
	 */
	public static boolean setAppListEnabled(boolean enable, List<String> packageNames)
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (appPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		if (packageNames != null && packageNames.size() > 0) {
			// results lists the packages the SDK applied. Success needs every requested name among
			// them; for example, a request for [a, b] with results [a] gives false.
			String[] results = appPolicy.setApplicationStateList(packageNames.toArray(new String[packageNames.size()]), enable);
			if (results == null) {
				Log.w(logTag, "sMAppListEnabled : result is null");
				return false;
			}
			return Arrays.asList(results).containsAll(packageNames);
		}

		Log.w(logTag, "sMAppListEnabled : PackageList is empty");
		return false;
	}

	/**
	 * 실행 차단 목록을 반환합니다.
	 *
	 * @return 조회할 수 없으면 빈 목록.
	 */
	public static List<String> getPreventStartBlackList()
	{
		// Never returns null, so callers can call contains on it directly. Failures and a null SDK
		// answer both give an empty list.
		List<String> emptyList = new ArrayList<>();
		if (11 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return emptyList;
		}
		if (appPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return emptyList;
		}

		List<String> preventStartBlackList = appPolicy.getPackagesFromPreventStartBlackList();
		return preventStartBlackList == null ? new ArrayList<>() : preventStartBlackList;
	}

	/**
	 * 실행 차단 목록에 패키지를 추가합니다. 본 앱은 목록에서 제외됩니다.
	 *
	 * @return 추가된 패키지 목록.
	 */
	public static List<String> addToPreventStartBlackList(List<String> packageNames)
	{
		if (11 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return null;
		}
		if (appPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return null;
		}

		if (packageNames != null && packageNames.size() > 0) {
			// This app's own package is removed from the caller's list in place before it is sent,
			// so the caller's list changes too.
			packageNames.remove(JiranMDM.getAppContext().getPackageName());
			// Returns the SDK's list of the packages it added. Null is returned for an unsupported
			// level, a missing handle, or null or empty input.
			return appPolicy.addPackagesToPreventStartBlackList(packageNames);
		}

		return null;
	}

	/**
	 * 실행 차단 목록에서 패키지를 제거합니다.
	 */
	public static boolean removeFromPreventStartBlackList(List<String> packageNames)
	{
		if (11 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (appPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		if (packageNames != null && packageNames.size() > 0) {
			// Null or empty input returns false without an SDK call.
			return appPolicy.removePackagesFromPreventStartBlackList(packageNames);
		}

		return false;
	}

	/**
	 * 배터리 최적화 예외 목록을 반환합니다.
	 */
	public static List<String> getBatteryOptimizationWhiteList()
	{
		// Needs level 20; returns null otherwise.
		if (20 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return null;
		}
		if (appPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return null;
		}

		return appPolicy.getPackagesFromBatteryOptimizationWhiteList();
	}

	/**
	 * 배터리 최적화 예외 목록에 앱을 추가합니다.
	 *
	 * @param packageName 패키지명.
	 * @param signature 패키지 서명.
	 */
	public static int addToBatteryOptimizationWhiteList(String packageName, String signature)
	{
		if (20 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			// -2 is this wrapper's own failure value for an unsupported level or a missing handle.
			// Any other value comes from the SDK.
			return -2;
		}
		if (appPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return -2;
		}

		return appPolicy.addPackageToBatteryOptimizationWhiteList(new AppIdentity(packageName, signature));
	}

	/**
	 * 앱 설치 모드를 설정합니다.
	 *
	 * @param enable true 이면 모드 1, false 이면 모드 0.
	 */
	public static boolean setAppInstallMode(boolean enable)
	{
		if (4 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (appPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// The write is skipped when the mode already matches, and true is reported.
		int mode = enable ? 1 : 0;
		if (mode == appPolicy.getApplicationInstallationMode()) {
			return true;
		}

		return appPolicy.setApplicationInstallationMode(mode);
	}

	/**
	 * Runtime Permission을 설정합니다.
	 *
	 * @param packageName 패키지명.
	 * @param signature 패키지 Signature.
	 * @param permissions Permission 목록.
	 * @param permState Permission 상태 (0, 1, 2).
	 */
	public static int applyRuntimePermissions(String packageName, String signature, List<String> permissions, int permState)
	{
		// Needs SDK 23. 9999 is returned for an unsupported platform or level, a missing handle or
		// an empty package name, and -1 for a permState outside 0, 1 and 2.
		if (23 > Build.VERSION.SDK_INT) {
			new SecurityException("Not supported method").printStackTrace();
			return 9999;
		}
		if (19 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return 9999;
		}
		if (appPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return 9999;
		}
		if (TextUtils.isEmpty(packageName)) {
			Log.e(logTag, "ApplyRuntimePermissions failed : packageName is empty");
			return 9999;
		}
		if (permState != 0 && permState != 1 && permState != 2) {
			Log.e(logTag, "ApplyRuntimePermissions failed : permState is INVALID_INPUT");
			return -1;
		}

		AppIdentity appIdentity = new AppIdentity();
		if (TextUtils.isEmpty(packageName))
			return -1;

		appIdentity.setPackageName(packageName);
		// The signature is set only when given; without it the identity carries only the package
		// name.
		if (!TextUtils.isEmpty(signature)) {
			appIdentity.setSignature(signature);
		}

		return appPolicy.applyRuntimePermissions(appIdentity, permissions, permState);
	}

	/**
	 * 위치 제공자 설정값을 변경합니다.
	 *
	 * @param providerName 위치 제공자명.
	 * @param enable false 이면 위치 제공자를 차단한다.
	 */
	public static boolean setLocationProvider(String providerName, boolean enable)
	{
		// Shares the level 2–29 window with getLocationProviderState.
		if (2 <= getApiLevel() && 30 > getApiLevel()) {
			if (locationPolicy == null) {
				new SecurityException("SDK was Not initialized").printStackTrace();
				return false;
			}

			return locationPolicy.setLocationProviderState(providerName, enable);
		}

		new SecurityException("Not supported SDK version").printStackTrace();
		return false;
	}

	/**
	 * 블루투스 설정값을 변경합니다.
	 *
	 * @param enable false 이면 블루투스를 비활성화한다.
	 */
	public static boolean setBluetooth(boolean enable)
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// syncPolicies calls this with true whenever Bluetooth reads as disabled.
		return restrictionPolicy.allowBluetooth(enable);
	}

	/**
	 * 블루투스 테더링 설정값을 변경합니다.
	 *
	 * @param enable false 이면 블루투스 테더링을 비활성화한다.
	 */
	public static boolean setBluetoothTethering(boolean enable)
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return restrictionPolicy.setBluetoothTethering(enable);
	}

	/**
	 * 블루투스 데이터 전송 설정값을 변경합니다.
	 *
	 * @param enable false 이면 블루투스 데이터 전송을 비활성화한다.
	 */
	public static boolean setBluetoothDataTransfer(boolean enable)
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (bluetoothPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// syncPolicies sets this per package from SDK 31, and re-allows it below that.
		return bluetoothPolicy.setAllowBluetoothDataTransfer(enable);
	}

	/**
	 * 블루투스 데이터 전송 설정값을 반환합니다.
	 */
	public static boolean isBluetoothDataTransferAllowed()
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (bluetoothPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		// True when the SDK can't be asked.
		return bluetoothPolicy.getAllowBluetoothDataTransfer();
	}

	/**
	 * 와이파이 테더링 설정값을 변경합니다.
	 *
	 * @param enable false 이면 와이파이 테더링을 비활성화한다.
	 */
	public static boolean setWifiTethering(boolean enable)
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return restrictionPolicy.setWifiTethering(enable);
	}

	/**
	 * Usb 테더링 설정값을 변경합니다.
	 *
	 * @param enable true 이면 Usb 테더링을 활성화한다.
	 */
	public static boolean setUsbTethering(boolean enable)
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return restrictionPolicy.setUsbTethering(enable);
	}

	/**
	 * Usb 디버그 설정값을 변경합니다.
	 *
	 * @param enable true 이면 Usb 디버그를 활성화한다.
	 */
	public static boolean setUsbDebugging(boolean enable)
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return restrictionPolicy.setUsbDebuggingEnabled(enable);
	}

	/**
	 * Usb 미디어 설정값을 변경합니다.
	 *
	 * @param enable true 이면 Usb 미디어 기능을 활성화한다.
	 */
	public static boolean setUsbMediaPlayer(boolean enable)
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// syncUsb calls this with the inverse of the media restriction.
		return restrictionPolicy.setUsbMediaPlayerAvailability(enable);
	}

	/**
	 * Usb 호스트 저장소 설정값을 변경합니다.
	 *
	 * @param enable true 이면 Usb 호스트 저장소 기능을 활성화한다.
	 */
	public static boolean setUsbHostStorageAllowed(boolean enable)
	{
		if (6 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// syncUsb uses this to toggle storage below level 29, and to keep it allowed from level
		// 29.
		return restrictionPolicy.allowUsbHostStorage(enable);
	}

	/**
	 * USB 예외 인터페이스 목록을 설정합니다.
	 *
	 * @param settingUsbFlags USBInterface 플래그.
	 */
	public static boolean setUsbExceptionList(int settingUsbFlags)
	{
		// Only from level 29; syncUsb is the caller that writes the list.
		if (29 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return restrictionPolicy.setUsbExceptionList(settingUsbFlags);
	}

	/**
	 * USB 예외 인터페이스 목록을 반환합니다.
	 *
	 * @return USBInterface 플래그. 조회할 수 없으면 -1.
	 */
	public static int getUsbExceptionList()
	{
		// -1 marks an unsupported level or a missing handle.
		if (29 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return -1;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return -1;
		}

		return restrictionPolicy.getUsbExceptionList();
	}

	/**
	 * GPS를 켜거나 끕니다.
	 *
	 * @param enable false 이면 GPS를 끈다.
	 */
	public static boolean startGps(boolean enable)
	{
		// syncPolicies calls this with false at level 30+ to switch GPS off when location is
		// restricted.
		if (5 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (locationPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return locationPolicy.startGPS(enable);
	}

	/**
	 * 네트워크, GPS 위치 제공자 설정값을 함께 변경합니다.
	 *
	 * @param enable false 이면 위치 제공자를 비활성화한다.
	 * @return 두 위치 제공자 모두 적용되었다면 true 반환.
	 */
	public static boolean setLocationProviders(boolean enable)
	{
		if (2 <= getApiLevel() && 30 > getApiLevel()) {
			if (locationPolicy == null) {
				new SecurityException("SDK was Not initialized").printStackTrace();
				return false;
			}

			// Both providers are always attempted, even if the network one fails, and each result
			// is logged.
			boolean networkResult = setLocationProvider(LocationManager.NETWORK_PROVIDER, enable);
			Log.i(logTag, "Network Location provider " + (enable ? "Enable" : "Disable") + " : " + (networkResult ? "Success" : "Failed"));
			boolean gpsResult = setLocationProvider(LocationManager.GPS_PROVIDER, enable);
			Log.i(logTag, "GPS Location provider " + (enable ? "Enable" : "Disable") + " : " + (gpsResult ? "Success" : "Failed"));

			// The GPS pref, the locked flag and inverse of enable, is saved only when both
			// providers succeed.
			if (networkResult && gpsResult) {
				saveGpsPref(!enable);
			}

			return networkResult && gpsResult;
		}

		new SecurityException("Not supported SDK version").printStackTrace();
		return false;
	}

	/**
	 * GPS, 네트워크 위치 제공자가 모두 활성화 상태인지 반환합니다.
	 */
	public static boolean areLocationProvidersEnabled()
	{
		if (2 <= getApiLevel() && 30 > getApiLevel()) {
			if (locationPolicy == null) {
				new SecurityException("SDK was Not initialized").printStackTrace();
				return true;
			}

			// True only when both providers are on.
			return getLocationProviderState(LocationManager.GPS_PROVIDER) && getLocationProviderState(LocationManager.NETWORK_PROVIDER);
		}

		new SecurityException("Not supported SDK version").printStackTrace();
		return true;
	}

	/**
	 * 알 수 없는 출처 앱 설치 허용 상태를 변경합니다.
	 *
	 * @param enable true 이면 알 수 없는 출처 앱 설치를 허용한다.
	 */
	public static boolean setNonMarketAppAllowed(boolean enable)
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// syncPolicies compares the reading below with isUnknownSourceBlocked.
		return restrictionPolicy.setAllowNonMarketApps(enable);
	}

	/**
	 * 알 수 없는 출처 앱 설치 허용 상태를 반환합니다.
	 */
	public static boolean isNonMarketAppAllowed()
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return restrictionPolicy.isNonMarketAppAllowed();
	}

	/**
	 * 비행기 모드 설정값을 변경합니다.
	 *
	 * @param enable true 이면 비행기 모드를 허용한다.
	 */
	public static boolean setAirplaneMode(boolean enable)
	{
		if (11 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// syncPolicies compares this with isAirplaneModeRestricted from level 11 on.
		return restrictionPolicy.allowAirplaneMode(enable);
	}

	/**
	 * 비행기 모드 설정 상태를 반환합니다.
	 */
	public static boolean isAirplaneModeAllowed()
	{
		if (11 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return restrictionPolicy.isAirplaneModeAllowed();
	}

	/**
	 * NFC 상태 변경 허용 여부를 설정합니다. 허용하지 않으면 NFC를 끕니다.
	 *
	 * @param enable true 이면 NFC 상태 변경을 허용한다.
	 */
	public static boolean setNfcStateChange(boolean enable)
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (nfcPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}
		// NFC is switched off before the state-change lock is applied. When enabling, NFC is not
		// switched on; changes are only allowed again.
		if (!enable) {
			nfcPolicy.startNFC(false);
		}

		return nfcPolicy.allowNFCStateChange(enable);
	}

	/**
	 * 셀룰러 데이터 설정값을 변경합니다.
	 *
	 * @param enable true 이면 셀룰러 데이터를 활성화한다.
	 */
	public static boolean setCellularData(boolean enable)
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// syncPolicies passes the inverse of isMobileDataRestricted.
		return restrictionPolicy.setCellularData(enable);
	}

	/**
	 * 셀룰러 데이터 허용 상태를 반환합니다.
	 */
	public static boolean isCellularDataAllowed()
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return restrictionPolicy.isCellularDataAllowed();
	}

	/**
	 * 시스템 백업 설정값을 변경합니다.
	 *
	 * @param enable true 이면 시스템 백업을 활성화한다.
	 */
	public static boolean setBackupEnabled(boolean enable)
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// syncPolicies drives this and Google auto-sync from the same backup flag.
		return restrictionPolicy.setBackup(enable);
	}

	/**
	 * 시스템 백업 허용 상태를 반환합니다.
	 */
	public static boolean isBackupAllowed()
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return restrictionPolicy.isBackupAllowed(false);
	}

	/**
	 * 공장 초기화 허용 상태를 변경합니다.
	 *
	 * @param enable true 이면 초기화를 허용한다.
	 */
	public static boolean setFactoryReset(boolean enable)
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// syncPolicies compares this with isFactoryResetRestricted from level 2 on.
		return restrictionPolicy.allowFactoryReset(enable);
	}

	/**
	 * 공장 초기화 허용 상태를 반환합니다.
	 */
	public static boolean isFactoryResetAllowed()
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return restrictionPolicy.isFactoryResetAllowed();
	}

	/**
	 * 날짜/시간 변경 허용 상태를 변경합니다.
	 */
	public static boolean setDateTimeChange(boolean enable)
	{
		if (5 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (dateTimePolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// dateTimePolicy is fetched from level 2, but this call is gated at 5.
		return dateTimePolicy.setDateTimeChangeEnabled(enable);
	}

	/**
	 * 날짜/시간 변경 허용 상태를 반환합니다.
	 */
	public static boolean isDateTimeChangeEnabled()
	{
		if (5 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (dateTimePolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return dateTimePolicy.isDateTimeChangeEnabled();
	}

	/**
	 * Safe Mode 허용 상태를 변경합니다.
	 */
	public static boolean setSafeMode(boolean enable)
	{
		if (6 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return restrictionPolicy.allowSafeMode(enable);
	}

	/**
	 * 다중 사용자 허용 상태를 변경합니다.
	 *
	 * @param enable true 이면 다중 사용자를 허용한다.
	 */
	public static boolean setMultipleUsersAllowed(boolean enable)
	{
		if (6 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (multiUserManager == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// syncPolicies calls this only when isMultipleUsersSupported is true.
		return multiUserManager.allowMultipleUsers(enable);
	}

	/**
	 * 다중 사용자 허용 상태를 반환합니다.
	 */
	public static boolean isMultipleUsersAllowed()
	{
		if (6 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return true;
		}
		if (multiUserManager == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return true;
		}

		return multiUserManager.multipleUsersAllowed();
	}

	/**
	 * 다중 사용자 지원 여부를 반환합니다.
	 */
	public static boolean isMultipleUsersSupported()
	{
		// False when the SDK can't be asked, which makes syncPolicies skip the multi-user check.
		if (6 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (multiUserManager == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return multiUserManager.multipleUsersSupported();
	}

	/**
	 * SD 카드 사용 설정값을 변경합니다.
	 *
	 * @param enable true 이면 SD 카드를 사용한다.
	 */
	public static boolean setSdCardState(boolean enable)
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// syncPolicies calls this with the inverse of isSdCardRestricted.
		return restrictionPolicy.setSdCardState(enable);
	}

	/**
	 * SD 카드 쓰기 설정값을 변경합니다.
	 *
	 * @param enable true 이면 SD 카드 쓰기를 허용한다.
	 */
	public static boolean setSdCardWrite(boolean enable)
	{
		if (5 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (restrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return restrictionPolicy.allowSDCardWrite(enable);
	}

	/**
	 * 메시지 수신 허용 상태를 변경합니다.
	 */
	public static boolean setIncomingSms(boolean enable)
	{
		if (5 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (phoneRestrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// syncPolicies calls this with the inverse of the incoming-message flag; setIncomingMms
		// uses the same flag.
		return phoneRestrictionPolicy.allowIncomingSms(enable);
	}

	/**
	 * 멀티미디어 메시지 수신 허용 상태를 변경합니다.
	 */
	public static boolean setIncomingMms(boolean enable)
	{
		if (5 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (phoneRestrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return phoneRestrictionPolicy.allowIncomingMms(enable);
	}

	/**
	 * 메시지 전송 허용 상태를 변경합니다.
	 */
	public static boolean setOutgoingSms(boolean enable)
	{
		if (5 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (phoneRestrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		// syncPolicies calls this with the inverse of the outgoing-message flag; setOutgoingMms
		// uses the same flag.
		return phoneRestrictionPolicy.allowOutgoingSms(enable);
	}

	/**
	 * 멀티미디어 메시지 전송 허용 상태를 변경합니다.
	 */
	public static boolean setOutgoingMms(boolean enable)
	{
		if (5 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (phoneRestrictionPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		return phoneRestrictionPolicy.allowOutgoingMms(enable);
	}

	/**
	 * 단말 시리얼 번호를 반환합니다. Android 11 이상에서는 null을 반환합니다.
	 */
	public static String getSerialNumber()
	{
		if (2 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return null;
		}
		if (deviceInventory == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return null;
		}
		// On SDK 30 and above null is returned before the SDK is asked.
		if (30 <= Build.VERSION.SDK_INT) {
			return null;
		}

		return deviceInventory.getSerialNumber();
	}

	/**
	 * 사용 가능한 계정 타입 리스트를 얻는다.
	 *
	 * @return 사용 가능한 계정 타입 리스트
	 */
	public static List<String> getAccountTypes()
	{
		if (6 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return null;
		}
		if (deviceAccountPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return null;
		}

		// Also used by the two blacklist helpers below to check a type before changing its list.
		return deviceAccountPolicy.getSupportedAccountTypes();
	}

	/**
	 * 주어진 계정 타입의 계정을 추가 차단 목록에 등록한다.
	 * 계정 목록이 비어 있으면 모든 계정을 차단한다.
	 *
	 * @param accountType 계정 타입
	 * @param accounts 계정 목록 (정규표현식 지원)
	 * @return 정상적으로 등록되면 true를 반환한다.
	 */
	public static boolean addAccountsToBlackList(String accountType, List<String> accounts)
	{
		if (6 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (deviceAccountPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		if (accountType == null) {
			Log.e(logTag, "Add accounts to AdditionBlackList failed" + " : account type is null");
			return false;
		}

		// accountType must be one of the supported types. The list is fetched again here, so each
		// call makes one extra SDK query.
		List<String> list = getAccountTypes();
		if (list == null) {
			Log.e(logTag, "Add accounts to AdditionBlackList failed" + " : supportedAccountType is null");
			return false;
		}

		if (!list.contains(accountType)) {
			Log.e(logTag, "Add accounts to AdditionBlackList failed" + " : " + accountType + " is not supported account type");
			return false;
		}

		boolean result;

		if (accounts != null && accounts.size() > 0) {
			result = deviceAccountPolicy.addAccountsToAdditionBlackList(accountType, accounts);
		}
		else {
			// A null or empty account list falls back to the single pattern '.*@*.*', which as a
			// regular expression matches any name, so the whole type is blocked.
			result = deviceAccountPolicy.addAccountsToAdditionBlackList(accountType, Collections.singletonList(".*@*.*"));
		}

		Log.i(logTag, "Add accounts to AdditionBlackList (" + "Account type : " + accountType + ") : " + (result ? "Success" : "Failed"));

		return result;
	}

	/**
	 * 주어진 계정 타입의 추가 차단 목록을 비운다.
	 *
	 * @param accountType 계정 타입
	 * @return 정상적으로 삭제되면 true를 반환한다.
	 */
	public static boolean clearAdditionBlackList(String accountType)
	{
		if (6 > getApiLevel()) {
			new SecurityException("Not supported SDK version").printStackTrace();
			return false;
		}
		if (deviceAccountPolicy == null) {
			new SecurityException("SDK was Not initialized").printStackTrace();
			return false;
		}

		if (accountType == null) {
			Log.e(logTag, "Clear accounts from AdditionBlackList failed" + " : account type is null");
			return false;
		}

		List<String> list = getAccountTypes();
		if (list == null) {
			Log.e(logTag, "Clear accounts from AdditionBlackList failed" + " : supportedAccountType is null");
			return false;
		}

		if (!list.contains(accountType)) {
			Log.e(logTag, "Clear accounts from AdditionBlackList failed" + " : " + accountType + " is not supported account type");
			return false;
		}

		// Clears this type's addition blacklist. syncPolicies calls this for every supported type
		// when account addition is unblocked.
		boolean result = deviceAccountPolicy.clearAccountsFromAdditionBlackList(accountType);
		Log.i(logTag, "Clear accounts from AdditionBlackList (" + "Account type : " + accountType + ") : " + (result ? "Success" : "Failed"));

		return result;
	}
}
