/*
 * Applies device-owner and profile-owner policy on Android. It reads policy flags from the
 * JiranMDM base class and pushes them into UserManager restrictions, DevicePolicyManager settings,
 * app hiding, uninstall blocking and screen-capture state. It also installs or removes packages
 * through PackageInstaller. applyUserRestrictions and applyAppPolicies are the entry points: each
 * compares a policy value with the current device state and calls a setter only when they differ,
 * holding the shared ownerPolicyLock, and the first ends by calling the second. Callers pass the
 * negated policy value to the inverted set...Restricted setters, so the resulting restriction
 * matches the policy. init must run before the uninstall-block preference is read or written.
 */
package com.dalrovio.mdm;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;

import com.dalrovio.mdm.Receivers.AppChangeReceiver;
import com.dalrovio.mdm.Services.DownloadService;
import com.dalrovio.mdm.Utils.DebugLog;
import com.dalrovio.mdm.seoul2.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.contents.ContentsAdapter;

public class JiranMDM4DOPO extends JiranMDM {
	private static final String logTag = "MK_" + JiranMDM4DOPO.class.getSimpleName();

	/**
	 * Preference key loaded from resources by init. It stays null until init runs, and both
	 * isAllAppsUninstallBlocked and saveAllAppsUninstallBlocked use it.
	 */
	private static String allowAppUninstallKey;
	/**
	 * volatile because both apply methods read it before taking ownerPolicyLock, so a write from
	 * another thread is seen without the lock. While it is true, applyUserRestrictions and
	 * applyAppPolicies return false at once and change nothing.
	 */
	private static volatile boolean pendingUnlock = false;

	/**
	 * Fixed-size list from Arrays.asList. getContactsPackages hands out this same instance, so
	 * calling add or remove on it throws UnsupportedOperationException.
	 */
	private static final List<String> contactsPackages = Arrays.asList(
			"com.android.contacts",
			"com.samsung.android.app.contacts",
			"com.samsung.android.contacts",
			"com.google.android.contacts"
	);

	// set...Restricted 계열의 인자는 반전되어있음 : true 이면 제한을 해제하고 false 이면 제한을 건다
	@TargetApi(18)
	public static boolean setUnknownSourcesRestricted(boolean isRestricted) {
		// A SecurityException from the add or clear helpers (inactive admin, or a refusal by the
		// platform) is caught here and turned into false, so applyAppPolicies carries on with its
		// other blocks. Below API 18 the helpers return false without changing anything.
		try {
			if (isRestricted) {
				return clearUserRestriction(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
			}
			else {
				return addUserRestriction(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
			}
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * applyUserRestrictions calls this only on Lollipop or later. Passing false adds
	 * DISALLOW_DEBUGGING_FEATURES and passing true clears it.
	 */
	@TargetApi(21)
	public static boolean setDebuggingFeaturesRestricted(boolean isRestricted) {
		try {
			if (isRestricted) {
				return clearUserRestriction(UserManager.DISALLOW_DEBUGGING_FEATURES);
			}
			else {
				return addUserRestriction(UserManager.DISALLOW_DEBUGGING_FEATURES);
			}
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * applyUserRestrictions passes !isMtpRestricted(). With MTP restricted it passes false, which
	 * adds DISALLOW_USB_FILE_TRANSFER.
	 */
	@TargetApi(18)
	public static boolean setUsbFileTransferRestricted(boolean isRestricted) {
		try {
			if (isRestricted) {
				return clearUserRestriction(UserManager.DISALLOW_USB_FILE_TRANSFER);
			}
			else {
				return addUserRestriction(UserManager.DISALLOW_USB_FILE_TRANSFER);
			}
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Unlike the other restriction setters, this one checks device ownership first and returns
	 * false for a profile owner or plain admin. doBlock follows the same inversion: true clears
	 * DISALLOW_UNMUTE_MICROPHONE. applyUserRestrictions sets its result only when this returns
	 * true.
	 */
	@TargetApi(21)
	public static boolean setUnmuteMicrophoneBlocked(boolean doBlock) {
		if (! isDeviceOwner()) {
			Log.e(logTag, "dpMVoiceRecordEnabled failed : 'no_unmute_microphone is only available device owner");
			return false;
		}
		try {
			if (doBlock) {
				return clearUserRestriction(UserManager.DISALLOW_UNMUTE_MICROPHONE);
			}
			else {
				return addUserRestriction(UserManager.DISALLOW_UNMUTE_MICROPHONE);
			}
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;
	}

	@TargetApi(21)
	public static boolean setWifiConfigRestricted(boolean isRestricted) {
		try {
			if (isRestricted) {
				return clearUserRestriction(UserManager.DISALLOW_CONFIG_WIFI);
			}
			else {
				return addUserRestriction(UserManager.DISALLOW_CONFIG_WIFI);
			}
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Queries DevicePolicyManager directly, with no admin-active check first.
	 * applyUserRestrictions reads it only on API 21 to 27, where date and time policy is enforced
	 * through auto time.
	 */
	@TargetApi(21)
	public static boolean isAutoTimeRequired() {
		return devicePolicyManager.getAutoTimeRequired();
	}

	/**
	 * Returns the shared list itself, not a copy.
	 */
	public static List<String> getContactsPackages() {
		return contactsPackages;
	}

	/** Packages AppChangeReceiver leaves hidden when they are removed: this app, as in JiranMDM4LG. */
	public static List<String> getProtectedPackages() {
		// A new one-element list holding the running package name is built on each call.
		return Arrays.asList(getAppContext().getPackageName());
	}

	/**
	 * Set while the MDM is being removed during a policy update; the restriction passes above then
	 * change nothing, so that update does not put restrictions back after the removal.
	 */
	public static void setPendingUnlock(boolean pending) {
		pendingUnlock = pending;
	}

	/**
	 * Throws SecurityException when the admin is inactive. isScreenCaptureDisabledSafely wraps
	 * this for callers that want false instead.
	 */
	@TargetApi(21)
	public static boolean isScreenCaptureDisabled() {
		if (! isDeviceAdminActive()) {
			throw new SecurityException("getScreenCaptureDisabled failed : Device admin is not activated");
		}

		return devicePolicyManager.getScreenCaptureDisabled(adminComponent);
	}


	/**
	 * A SecurityException raised by the platform is logged and rethrown, not swallowed.
	 */
	@TargetApi(24)
	public static String getWifiMacAddress() {
		if (! isDeviceAdminActive()) {
			throw new SecurityException("getWifiMacAddress failed : Device admin is not activated");
		}

		try {
			return devicePolicyManager.getWifiMacAddress(adminComponent);
		}
		catch (SecurityException e) {
			DebugLog.error(logTag, "getWifiMacAddress failed");
			throw e;
		}
	}

	@TargetApi(21)
	public static boolean hasUserRestriction(String restrictionKey) {
		// Reads the restriction for the calling user. If the UserManager service is missing this
		// yields false, which the apply methods treat as unrestricted.
		UserManager um = (UserManager)getAppContext().getSystemService(Context.USER_SERVICE);
		if (um == null) {
			return false;
		}
		return um.hasUserRestriction(restrictionKey);
	}

	/**
	 * Must run before any read or write of the uninstall-block preference, because it loads
	 * allowAppUninstallKey from resources.
	 */
	public static void init() {
		DebugLog.debug(logTag, "initJiranMDM4DOPO()");

		allowAppUninstallKey = getAppContext().getString(R.string.pref_dopo_lock_allow_app_uninstall_key);
	}

	/**
	 * Streams an APK file into a PackageInstaller session and commits it. A true result only means
	 * the commit was requested; the outcome arrives later as a broadcast to AppChangeReceiver. It
	 * returns false if the file is missing, cannot be parsed as a package, cannot be opened, or
	 * any session I/O fails.
	 */
	@TargetApi(23)
	public static boolean installApplication(String apkFilePath) {
		File apkFile = new File(apkFilePath);
		if (! apkFile.exists()) {
			DebugLog.error(logTag, "installApplication failed : apk file is not exist");
			return false;
		}

		// Parsing the archive first rejects files that are not packages. It also yields the
		// package name used for the session and its write stream.
		PackageInfo packageInfo = getAppContext().getPackageManager().getPackageArchiveInfo(apkFilePath, 0);

		if (packageInfo == null) {
			DebugLog.error(logTag, "installApplication failed : apk file can not parse...");
			return false;
		}
		else {
			InputStream in;
			try {
				in = new FileInputStream(apkFile);
			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			}

			PackageInstaller packageInstaller = getAppContext().getPackageManager().getPackageInstaller();
			// MODE_FULL_INSTALL installs the whole package. setAppPackageName tells the installer
			// which package the session is for.
			PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
			params.setAppPackageName(packageInfo.packageName);
			
			try {
				int sessionId = packageInstaller.createSession(params);
				PackageInstaller.Session session = packageInstaller.openSession(sessionId);

				// Offset 0 and length -1 mean the size is not declared up front. The loop below
				// copies until end of stream in 64 KiB chunks, writing only the c bytes each read
				// returned.
				OutputStream out = session.openWrite(packageInfo.packageName, 0, -1);
				byte[] buffer = new byte[65536];
				int c;
				
				while ((c = in.read(buffer)) != -1) {
					out.write(buffer, 0, c);
				}
				// fsync runs before the streams close, so the written bytes are persisted before
				// commit hands the session to the installer.
				session.fsync(out);
				in.close();
				out.close();

				// An explicit component sends the status broadcast only to AppChangeReceiver,
				// carrying the action constant that class defines.
				Intent intent = new Intent(AppChangeReceiver.packageInstallerStatusAction);
				intent.setComponent(new ComponentName(getAppContext(), AppChangeReceiver.class));
				IntentSender statusReceiver;

				// From API 31 a PendingIntent must declare its mutability. It is made mutable
				// because the installer fills status extras into the intent before sending it.
				int flags = Build.VERSION.SDK_INT < 31 ?
						PendingIntent.FLAG_UPDATE_CURRENT :
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;

				// Using the session id as the request code gives each session its own
				// PendingIntent, so FLAG_UPDATE_CURRENT does not merge two pending installs into
				// one.
				PendingIntent pi = PendingIntent.getBroadcast(getAppContext(), sessionId, intent, flags);
				statusReceiver = pi.getIntentSender();

				session.commit(statusReceiver);

				return true;
			}
			catch (IOException e) {
				e.printStackTrace();
				return false;
			}

		}
	}

	/**
	 * Throws SecurityException when the admin is inactive, and logs and rethrows one raised by the
	 * platform. applyAppPolicies calls this without catching.
	 */
	@TargetApi(21)
	public static boolean isApplicationHidden(String pckName) {
		if (! isDeviceAdminActive()) {
			throw new SecurityException("isApplicationHidden failed : Device admin is not activated");
		}

		try {
			return devicePolicyManager.isApplicationHidden(adminComponent, pckName);
		}
		catch (SecurityException e) {
			DebugLog.error(logTag, "isApplicationHidden failed");
			throw e;
		}
	}

	@TargetApi(18)
	public static boolean isDeviceOwner() {
		return isDeviceOwnerApp(getAppContext().getPackageName());
	}

	@TargetApi(18)
	public static boolean isDeviceOwnerApp(String pckName) {
		// A null or empty name returns false before the platform is asked.
		if (TextUtils.isEmpty(pckName)) {
			return false;
		}

		// Device owner support starts at API 18 (JELLY_BEAN_MR2), so older versions always report
		// false.
		if (Build.VERSION_CODES.JELLY_BEAN_MR2 > Build.VERSION.SDK_INT) {
			return false;
		}

		return devicePolicyManager.isDeviceOwnerApp(pckName);
	}

	@TargetApi(18)
	public static boolean addUserRestriction(String key) {
		if (! isDeviceAdminActive()) {
			throw new SecurityException("addUserRestriction '" + key + "' failed : Device admin is not activated");
		}

		try {
			if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
				devicePolicyManager.addUserRestriction(adminComponent, key);
			}
			else if (Build.VERSION_CODES.JELLY_BEAN_MR2 <= Build.VERSION.SDK_INT) {
				UserManager userManager = (UserManager)getAppContext().getSystemService(Context.USER_SERVICE);
				userManager.setUserRestriction(key, true);
			}
			else {
				DebugLog.warn(logTag, "addUserRestriction '" + key + "' failed : not supported OS version");
				return false;
			}

			DebugLog.debug(logTag, "addUserRestriction : " + key + " executed");
			return true;
		}
		catch (SecurityException e) {
			DebugLog.error(logTag, "addUserRestriction '" + key + "' failed");
			throw e;
		}
	}

	@TargetApi(21)
	public static boolean isProfileOwner() {
		return isProfileOwnerApp(getAppContext().getPackageName());
	}

	/**
	 * Brings device-wide restrictions in line with policy for the given package, then runs
	 * applyAppPolicies. It returns true if any block here called its setter; the app-policy
	 * outcome is not included.
	 */
	public static boolean applyUserRestrictions(String pckName) {
		// This check runs before the lock, so a non-owner or a pending unlock returns without
		// waiting.
		if (! isDeviceOwner() || pendingUnlock) {
			return false;
		}

		boolean result = false;

		synchronized (ownerPolicyLock) {
			// Ownership is read again under the lock. When it no longer holds, every restriction
			// block is skipped but applyAppPolicies still runs, and that method proceeds for a
			// profile owner.
			if (isDeviceOwner()) {
				int sdk = Build.VERSION.SDK_INT;

				// Example: MTP restricted (true) while DISALLOW_USB_FILE_TRANSFER is unset
				// (false). The values differ, so setUsbFileTransferRestricted(false) adds the
				// restriction and result becomes true. On the next call both are true and nothing
				// is done.
				boolean usbBlocked = JiranMDM.isMtpRestricted();
				if (usbBlocked != isUsbFileTransferRestricted()) {
					setUsbFileTransferRestricted(! usbBlocked); // 인자는 반전되어있음
					result = true;
				}


				if (Build.VERSION_CODES.LOLLIPOP <= sdk) {
					boolean debuggingBlocked = JiranMDM.isUsbDebuggingBlocked();
					if (debuggingBlocked != isDebuggingFeaturesRestricted()) {
						setDebuggingFeaturesRestricted(! debuggingBlocked);
						result = true;
					}
				}


				if (Build.VERSION_CODES.LOLLIPOP <= sdk) {
					// Physical media is restricted when either the SD-card policy or the
					// USB-storage policy is on. Example: SD card off and USB storage on gives
					// true, so setPhysicalMediaRestricted(false) adds
					// DISALLOW_MOUNT_PHYSICAL_MEDIA.
					boolean newValue = JiranMDM.isSdCardRestricted() || JiranMDM.isUsbStorageBlocked();

					if (newValue != isPhysicalMediaRestricted()) {
						setPhysicalMediaRestricted(! newValue);
						result = true;
					}
				}


				if (Build.VERSION_CODES.LOLLIPOP <= sdk) {
					boolean factoryResetBlocked = JiranMDM.isFactoryResetRestricted();

					if (factoryResetBlocked != isFactoryResetRestricted()) {
						setFactoryResetRestricted(! factoryResetBlocked);
						result = true;
					}
				}

				if (Build.VERSION_CODES.LOLLIPOP <= sdk) {
					// checkPackageAllowed(pckName) is compared with the unmute-microphone
					// restriction. result is set only on success, because
					// setUnmuteMicrophoneBlocked returns false for a non-device-owner or when it
					// catches an exception.
					boolean unmuteBlocked = checkPackageAllowed(pckName);
					if (unmuteBlocked != isUnmuteMicrophoneBlocked()) {
						if (setUnmuteMicrophoneBlocked(! unmuteBlocked)) {
							result = true;
						}
					}
				}

				if (Build.VERSION_CODES.M <= sdk) {
					boolean safeModeBlocked = isSafeModeBlocked();
					if (safeModeBlocked != isSafeBootRestricted()) {
						setSafeBootRestricted(! safeModeBlocked);
						result = true;
					}
				}

				if (Build.VERSION_CODES.LOLLIPOP <= sdk) {
					boolean isTethering = JiranMDM.isTetheringBlocked();

					if (isTethering != isTetheringRestricted()) {
						setTetheringRestricted(! isTethering);
						result = true;
					}
				}

				if (Build.VERSION_CODES.LOLLIPOP <= sdk) {
					// isGpsEnabled holds the value of isWifiBlocked and drives
					// DISALLOW_CONFIG_WIFI through the inverted setter.
					boolean isGpsEnabled = JiranMDM.isWifiBlocked();

					if (isGpsEnabled != isWifiConfigRestricted()) {
						setWifiConfigRestricted(! isGpsEnabled);
						result = true;
					}
				}

				if (Build.VERSION_CODES.P <= sdk) {
					// isMdmActive holds the airplane-mode policy. This block runs only on API 28
					// and later, where DISALLOW_AIRPLANE_MODE exists.
					boolean isMdmActive = JiranMDM.isAirplaneModeRestricted();

					if (isMdmActive != isAirplaneModeRestricted()) {
						setAirplaneModeRestricted(! isMdmActive);
						result = true;
					}
				}

				// P 이상은 시간설정 제한, 그 미만은 자동시간 강제로 처리
				boolean micAllowed = isMicrophoneAllowed();

				// micAllowed drives date and time settings. On 28 and later it becomes
				// DISALLOW_CONFIG_DATE_TIME through the inverted setter. On 21 to 27 it is passed
				// to setAutoTimeRequired without inversion, so true forces automatic time. Below
				// 21 nothing changes.
				if (Build.VERSION_CODES.P <= sdk) {
					if (micAllowed != isDateTimeConfigRestricted()) {
						setDateTimeConfigRestricted(! micAllowed);
						result = true;
					}
				}
				else if (Build.VERSION_CODES.LOLLIPOP <= sdk) {
					if (micAllowed != isAutoTimeRequired()) {
						setAutoTimeRequired(micAllowed);
						result = true;
					}
				}

				if (Build.VERSION_CODES.LOLLIPOP <= sdk) {
					// isMultipleUsersLocked maps to DISALLOW_ADD_USER. A true value leads to
					// setAddUserRestricted(false), which adds the restriction.
					boolean multipleUsersLocked = isMultipleUsersLocked();

					if (multipleUsersLocked != isAddUserRestricted()) {
						setAddUserRestricted(! multipleUsersLocked);
						result = true;
					}
				}
			}

			// 앱 정책 적용 결과는 반환값에 반영하지 않음
			applyAppPolicies(pckName);
		}

		return result;
	}

	/**
	 * Unlike isDeviceOwnerApp, this has no empty-name or OS-version guard.
	 */
	@TargetApi(21)
	public static boolean isProfileOwnerApp(String pckName) {
		return devicePolicyManager.isProfileOwnerApp(pckName);
	}

	/**
	 * Syncs per-app and sharing policies for pckName while holding ownerPolicyLock. It returns
	 * true if any block other than the camera block called its setter.
	 */
	public static boolean applyAppPolicies(String pckName) {
		// && binds tighter than ||. So this returns false when the app is neither device owner nor
		// profile owner, or whenever an unlock is pending.
		if (!isDeviceOwner() && !isProfileOwner() || pendingUnlock) {
			return false;
		}

		boolean result = false;

		synchronized (ownerPolicyLock) {
			// Camera changes go through applyCameraDisabled and never set result.
			boolean appBlocked = JiranMDM.isCameraBlockedForPackage(pckName);
			if (appBlocked != JiranMDM.isCameraDisabled()) {
				applyCameraDisabled(appBlocked);
			}

			if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
				boolean locationBlocked = JiranMDM.isGpsPolicyActive();
				if (locationBlocked != isShareLocationRestricted()) {
					setShareLocationRestricted(! locationBlocked);
					result = true;
				}
			}

			boolean unknownSourcesBlocked = JiranMDM.isUnknownSourceBlocked();
			// While DownloadService is running this block is skipped and the unknown-sources
			// restriction is left as it is. A later call, made when the service is idle, compares
			// and applies it.
			if (! DownloadService.isRunning() && unknownSourcesBlocked != isUnknownSourcesRestricted()) {
				setUnknownSourcesRestricted(! unknownSourcesBlocked);
				result = true;
			}


			boolean accountBlocked = JiranMDM.isAccountRestricted();
			if (accountBlocked != isAccountModificationRestricted()) {
				setAccountModificationRestricted(! accountBlocked);
				result = true;
			}

			if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
				// Example: uninstall restricted (true) while the stored preference is false.
				// setAllAppsUninstallBlocked(false) then blocks uninstall of the managed apps and
				// stores true, so the next call finds no difference.
				boolean app_uninstall = JiranMDM.isAppUninstallRestricted();

				if (app_uninstall != isAllAppsUninstallBlocked()) {
					setAllAppsUninstallBlocked(! app_uninstall);
					result = true;
				}
			}

			if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
				// Traced through the inverted setter, screen capture ends up disabled exactly when
				// isPackageAllowed(pckName) returns true. result is set only if the setter
				// succeeds.
				boolean captureAllowed = isPackageAllowed(pckName);
				if (captureAllowed != isScreenCaptureDisabledSafely()) {
					if (setScreenCaptureDisabledSafely(! captureAllowed)) {
						result = true;
					}
				}
			}

			if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
				boolean isBluetoothEnabled = JiranMDM.isBluetoothBlocked();

				if (isBluetoothEnabled != isBluetoothSharingRestricted()) {
					setBluetoothSharingRestricted(! isBluetoothEnabled);
					result = true;
				}
			}

			if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
				boolean isAllowCopy = isCrossProfileRestricted();

				if (isAllowCopy != isCrossProfileCopyPasteRestricted()) {
					setCrossProfileCopyPasteRestricted(! isAllowCopy);
					result = true;
				}
			}

			if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
				boolean playstore = JiranMDM.isAppStoreRestricted();

				// The Play Store package is hidden or shown using the policy value itself, not its
				// inverse, so true hides it. result is set even if setApplicationHidden returns
				// false.
				if (playstore != isApplicationHidden("com.android.vending")) {
					setApplicationHidden("com.android.vending", playstore);
					result = true;
				}
			}

			if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
				boolean fileExplorerBlocked = JiranMDM.isFileExplorerBlocked();

				// 설치되지 않은 파일 탐색기 앱은 건너뜀
				String[] fileExplorers = {"com.android.documentsui", "com.sec.android.app.myfiles", "com.google.android.apps.nbu.files"};
				// Each listed package is looked up first. NameNotFoundException skips it, so only
				// installed explorers are compared and changed.
				for (String pckgName : fileExplorers) {
					PackageInfo packageInfo = null;
					try {
						packageInfo = getAppContext().getPackageManager().getPackageInfo(pckgName, 0);
						Log.d(logTag, "packageInfo.applicationInfo.flags : " + packageInfo.applicationInfo.flags);
					}
					catch (PackageManager.NameNotFoundException ignored) {
						continue;
					}

					// fileExplorerBlocked is passed straight through, so true hides each installed explorer
					// listed above.
					if (fileExplorerBlocked != isApplicationHidden(pckgName)) {
						setApplicationHidden(pckgName, fileExplorerBlocked);
						result = true;
					}
				}
			}
		}

		return result;
	}

	@TargetApi(21)
	public static boolean isUninstallBlocked(String packageName) {
		if (! isDeviceAdminActive()) {
			throw new SecurityException("isUninstallBlocked failed : Device admin is not activated");
		}
		try {
			return devicePolicyManager.isUninstallBlocked(adminComponent, packageName);
		}
		catch (SecurityException e) {
			DebugLog.error(logTag, "isUninstallBlocked failed");
			throw e;
		}
	}

	@TargetApi(18)
	public static boolean clearUserRestriction(String RestrictionCode) {
		if (! isDeviceAdminActive()) {
			throw new SecurityException("clearUserRestriction '" + RestrictionCode + "'  failed : Device admin is not activated");
		}

		try {
			if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
				devicePolicyManager.clearUserRestriction(adminComponent, RestrictionCode);
			}
			else if (Build.VERSION_CODES.JELLY_BEAN_MR2 <= Build.VERSION.SDK_INT) {
				UserManager userManager = (UserManager)getAppContext().getSystemService(Context.USER_SERVICE);
				userManager.setUserRestriction(RestrictionCode, false);
			}
			else {
				DebugLog.warn(logTag, "clearUserRestriction '" + RestrictionCode + "'  failed : not supported OS version");
				return false;
			}

			DebugLog.debug(logTag, "clearUserRestriction : " + RestrictionCode + " executed");
			return true;
		}
		catch (SecurityException e) {
			DebugLog.error(logTag, "clearUserRestriction '" + RestrictionCode + "' failed");
			throw e;
		}
	}

	@TargetApi(21)
	public static boolean setApplicationHidden(String pckName, boolean hidden) {
		if (! isDeviceAdminActive()) {
			throw new SecurityException("setApplicationHidden failed : Device admin is not activated");
		}

		try {
			boolean result = devicePolicyManager.setApplicationHidden(adminComponent, pckName, hidden);

			if (result) {
				DebugLog.debug(logTag, "setApplicationHidden success");
			}
			else {
				DebugLog.error(logTag, "setApplicationHidden failed");
			}

			return result;
		}
		catch (SecurityException e) {
			DebugLog.error(logTag, "setApplicationHidden failed");
			throw e;
		}
	}

	@TargetApi(18)
	public static boolean setAccountModificationRestricted(boolean isRestricted) {
		try {
			if (isRestricted) { // no_modify_accounts 는 역순으로 기능이 반영되어있음
				return clearUserRestriction(UserManager.DISALLOW_MODIFY_ACCOUNTS);
			}
			else {
				return addUserRestriction(UserManager.DISALLOW_MODIFY_ACCOUNTS);
			}
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;
	}

	@TargetApi(21)
	public static boolean setAutoTimeRequired(boolean required) {
		if (! isDeviceAdminActive()) {
			throw new SecurityException("setAutoTimeRequired failed : Device admin is not activated");
		}

		try {
			devicePolicyManager.setAutoTimeRequired(adminComponent, required);
			DebugLog.debug(logTag, "setAutoTimeRequired success");
			return true;
		}
		catch (SecurityException e) {
			DebugLog.error(logTag, "setAutoTimeRequired failed");
			throw e;
		}
	}

	@TargetApi(21)
	public static boolean setAddUserRestricted(boolean isRestricted) {
		try {
			if (isRestricted) {
				return clearUserRestriction(UserManager.DISALLOW_ADD_USER);
			}
			else {
				return addUserRestriction(UserManager.DISALLOW_ADD_USER);
			}
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;
	}

	@TargetApi(21)
	public static boolean setGlobalSetting(String setting, String value) {
		if (! isDeviceAdminActive()) {
			throw new SecurityException("setGlobalSetting failed : Device admin is not activated");
		}

		try {
			devicePolicyManager.setGlobalSetting(adminComponent, setting, value);
			DebugLog.debug(logTag, "setGlobalSetting success");
			return true;
		}
		catch (SecurityException e) {
			DebugLog.error(logTag, "setGlobalSetting failed");
			throw e;
		}
	}

	@TargetApi(28)
	public static boolean setAirplaneModeRestricted(boolean isRestricted) {
		try {
			if (isRestricted) { // 파라미터가 no_airplane_mode 는 역순으로 기능이 반영되어있음
				return clearUserRestriction(UserManager.DISALLOW_AIRPLANE_MODE);
			}
			else {
				return addUserRestriction(UserManager.DISALLOW_AIRPLANE_MODE);
			}
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;
	}

	@TargetApi(23)
	public static boolean setPermissionGrantState(String pckName, String permission, int state) {
		if (! isDeviceAdminActive()) {
			throw new SecurityException("setPermissionGrantState failed : Device admin is not activated");
		}

		try {
			boolean result = devicePolicyManager.setPermissionGrantState(adminComponent, pckName, permission, state);

			if (result) {
				DebugLog.debug(logTag, "setPermissionGrantState success");
			}
			else {
				DebugLog.error(logTag, "setPermissionGrantState failed");
			}

			return result;
		}
		catch (SecurityException e) {
			DebugLog.error(logTag, "setPermissionGrantState failed");
			throw e;
		}
	}

	@TargetApi(21)
	public static boolean setAllAppsUninstallBlocked(boolean blocked) {
		PackageManager packageManager = getAppContext().getPackageManager();

		// 삭제가 차단된 설치 앱 목록 구하기
		List<PackageInfo> apps = packageManager.getInstalledPackages(0);
		// tmpList holds every installed package whose uninstall is currently blocked. Checking
		// membership here avoids calling setUninstallBlocked for apps already in the wanted state.
		List<String> tmpList = new ArrayList<String>();

		for (PackageInfo info : apps) {
			if (isUninstallBlocked(info.packageName)) {
				tmpList.add(info.packageName);
			}
		}

		// filterCallbacksByFlag(1) supplies the managed app items this loop acts on. This app's
		// own entry is skipped, so its uninstall block is never changed here.
		List<ContentsAdapter.ManagedAppItem> blackList = filterCallbacksByFlag(1);

		for (ContentsAdapter.ManagedAppItem addBlackItem : blackList) {
			if (getAppContext().getPackageName().equals(addBlackItem.getPackageName())) {
				continue;
			}

			// Example: blocked=false, and an app in the list is not in tmpList, so its uninstall
			// gets blocked. With blocked=true, an app that is in tmpList gets unblocked. All other
			// combinations are left alone.
			if (blocked && tmpList.contains(addBlackItem.getPackageName())) {
				setUninstallBlocked(addBlackItem.getPackageName(), false);
			}
			else if (!blocked && !tmpList.contains(addBlackItem.getPackageName())) {
				setUninstallBlocked(addBlackItem.getPackageName(), true);
			}
		}

		// Saves the negated argument, so the stored value means "uninstall blocked".
		// isAllAppsUninstallBlocked reads it back for the next comparison in applyAppPolicies.
		return saveAllAppsUninstallBlocked(! blocked);
	}

	@TargetApi(21)
	public static boolean setScreenCaptureDisabled(boolean disabled) {
		if (! isDeviceAdminActive()) {
			throw new SecurityException("setScreenCaptureDisabled failed : Device admin is not activated");
		}

		try {
			devicePolicyManager.setScreenCaptureDisabled(adminComponent, disabled);
			DebugLog.debug(logTag, "setScreenCaptureDisabled success");
			return true;
		}
		catch (SecurityException e) {
			DebugLog.error(logTag, "setScreenCaptureDisabled failed");
			throw e;
		}
	}

	@TargetApi(26)
	public static boolean setBluetoothSharingRestricted(boolean isRestricted) {
		try {
			if (isRestricted) { // 파라미터상 no_bluetooth_sharing 는 반전되어있음
				return clearUserRestriction(UserManager.DISALLOW_BLUETOOTH_SHARING);
			}
			else {
				return addUserRestriction(UserManager.DISALLOW_BLUETOOTH_SHARING);
			}
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;
	}

	@TargetApi(21)
	public static boolean setUninstallBlocked(String pckName, boolean blocked) {
		if (! isDeviceAdminActive()) {
			throw new SecurityException("setUninstallBlocked failed : Device admin is not activated");
		}

		try {
			devicePolicyManager.setUninstallBlocked(adminComponent, pckName, blocked);
			DebugLog.debug(logTag, "setUninstallBlocked success");
			return true;
		}
		catch (SecurityException e) {
			DebugLog.error(logTag, "setUninstallBlocked failed");
			throw e;
		}
	}

	@TargetApi(28)
	public static boolean setDateTimeConfigRestricted(boolean isRestricted) {
		try {
			if (isRestricted) { // 파라미터상 no_config_date_time 는 반전되어있음
				return clearUserRestriction(UserManager.DISALLOW_CONFIG_DATE_TIME);
			}
			else {
				return addUserRestriction(UserManager.DISALLOW_CONFIG_DATE_TIME);
			}
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;
	}

	@TargetApi(23)
	public static boolean uninstallApplication(String packageName) {
		PackageInfo packageInfo;
		try {
			// The lookup only serves to return false early when the package is not installed.
			packageInfo = getAppContext().getPackageManager().getPackageInfo(packageName, 0);
		}
		catch (PackageManager.NameNotFoundException e) {
			DebugLog.error(logTag, "uninstallApplication failed : '" + packageName + "' is not installed");
			return false;
		}

		PackageInstaller packageInstaller = getAppContext().getPackageManager().getPackageInstaller();
		PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
		params.setAppPackageName(packageName);

		int sessionId;
		try {
			// The session id serves only as the request code for the status PendingIntent, so
			// separate calls get distinct PendingIntents.
			sessionId = packageInstaller.createSession(params);
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		Intent intent = new Intent(AppChangeReceiver.packageInstallerStatusAction);
		intent.setComponent(new ComponentName(getAppContext(), AppChangeReceiver.class));
		IntentSender statusReceiver;

		// No flags below API 31. From 31 FLAG_MUTABLE is set, so the installer can add its status
		// extras to the intent.
		int flags = 0;
		if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
			flags = PendingIntent.FLAG_MUTABLE;
		}
		statusReceiver = PendingIntent.getBroadcast(getAppContext(), sessionId, intent, flags).getIntentSender();

		packageInstaller.uninstall(packageName, statusReceiver);

		return true;
	}

	@TargetApi(21)
	public static boolean setCrossProfileCopyPasteRestricted(boolean isRestricted) {
		try {
			if (isRestricted) { // 파라미터 no_cross_profile_copy_paste 는 역순으로 반영되어있음
				return clearUserRestriction(UserManager.DISALLOW_CROSS_PROFILE_COPY_PASTE);
			}
			else {
				return addUserRestriction(UserManager.DISALLOW_CROSS_PROFILE_COPY_PASTE);
			}
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;
	}

	@TargetApi(21)
	public static boolean setPhysicalMediaRestricted(boolean isRestricted) {
		try {
			if (isRestricted) {
				return clearUserRestriction(UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA);
			}
			else {
				return addUserRestriction(UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA);
			}
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;
	}


	@TargetApi(21)
	public static boolean setFactoryResetRestricted(boolean isRestricted) {
		try {
			if (isRestricted) {
				return clearUserRestriction(UserManager.DISALLOW_FACTORY_RESET);
			}
			else {
				return addUserRestriction(UserManager.DISALLOW_FACTORY_RESET);
			}
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;
	}

	@TargetApi(21)
	public static boolean setShareLocationRestricted(boolean isRestricted) {
		try {
			if (isRestricted) { // 해당 값은 반전되어있음
				return clearUserRestriction(UserManager.DISALLOW_SHARE_LOCATION);
			}
			else {
				return addUserRestriction(UserManager.DISALLOW_SHARE_LOCATION);
			}
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Like the other is...Restricted getters, this reports the current UserManager state, not the
	 * stored policy.
	 */
	public static boolean isAccountModificationRestricted() {
		return hasUserRestriction(UserManager.DISALLOW_MODIFY_ACCOUNTS);
	}

	@TargetApi(21)
	public static boolean isAddUserRestricted() {
		return hasUserRestriction(UserManager.DISALLOW_ADD_USER);
	}

	@TargetApi(28)
	public static boolean isAirplaneModeRestricted()
	{
		return hasUserRestriction(UserManager.DISALLOW_AIRPLANE_MODE);
	}

	/**
	 * Reads the stored preference, not the platform's state. It defaults to false until
	 * saveAllAppsUninstallBlocked has written true.
	 */
	public static boolean isAllAppsUninstallBlocked() {
		return prefs.getBoolean(allowAppUninstallKey, false);
	}

	@TargetApi(26)
	public static boolean isBluetoothSharingRestricted() {
		return hasUserRestriction(UserManager.DISALLOW_BLUETOOTH_SHARING);
	}

	@TargetApi(28)
	public static boolean isDateTimeConfigRestricted() {
		return hasUserRestriction(UserManager.DISALLOW_CONFIG_DATE_TIME);
	}

	@TargetApi(21)
	public static boolean isCrossProfileCopyPasteRestricted() {
		return hasUserRestriction(UserManager.DISALLOW_CROSS_PROFILE_COPY_PASTE);
	}


	public static boolean isPhysicalMediaRestricted() {
		return hasUserRestriction(UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA);
	}

	public static boolean isFactoryResetRestricted() {
		return hasUserRestriction(UserManager.DISALLOW_FACTORY_RESET);
	}

	public static boolean isShareLocationRestricted() {
		return hasUserRestriction(UserManager.DISALLOW_SHARE_LOCATION);
	}

	@TargetApi(23)
	public static boolean isSafeBootRestricted() {
		return hasUserRestriction(UserManager.DISALLOW_SAFE_BOOT);
	}

	/**
	 * Turns a SecurityException into false. With an inactive admin, applyAppPolicies therefore
	 * sees screen capture as enabled.
	 */
	public static boolean isScreenCaptureDisabledSafely() {
		try {
			return isScreenCaptureDisabled();
		}
		catch (SecurityException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean isTetheringRestricted() {
		return hasUserRestriction(UserManager.DISALLOW_CONFIG_TETHERING);
	}

	public static boolean isUnknownSourcesRestricted() {
		return hasUserRestriction(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
	}

	public static boolean isDebuggingFeaturesRestricted()
	{
		return hasUserRestriction(UserManager.DISALLOW_DEBUGGING_FEATURES);
	}

	public static boolean isUsbFileTransferRestricted() {
		return hasUserRestriction(UserManager.DISALLOW_USB_FILE_TRANSFER);
	}

	public static boolean isUnmuteMicrophoneBlocked() {
		return hasUserRestriction(UserManager.DISALLOW_UNMUTE_MICROPHONE);
	}

	public static boolean isWifiConfigRestricted() {
		return hasUserRestriction(UserManager.DISALLOW_CONFIG_WIFI);
	}

	@TargetApi(23)
	public static boolean setSafeBootRestricted(boolean isRestricted) {
		try {
			if (isRestricted) {
				return clearUserRestriction(UserManager.DISALLOW_SAFE_BOOT);
			}
			else {
				return addUserRestriction(UserManager.DISALLOW_SAFE_BOOT);
			}
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;
	}

	@TargetApi(21)
	public static boolean setScreenCaptureDisabledSafely(boolean isBypassingSS) {
		boolean isDisabled = !isBypassingSS;
		try {
			boolean result = setScreenCaptureDisabled(isDisabled);
			if (result) {
				return true;
			}
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * commit writes synchronously and returns its boolean. If the write fails,
	 * setAllAppsUninstallBlocked therefore reports false.
	 */
	public static boolean saveAllAppsUninstallBlocked(boolean blocked) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(allowAppUninstallKey, blocked);

		return edit.commit();
	}

	@TargetApi(21)
	public static boolean setTetheringRestricted(boolean isRestricted) {
		try {
			if (isRestricted) { // 해당 값은 반전되어있음
				return clearUserRestriction(UserManager.DISALLOW_CONFIG_TETHERING);
			}
			else {
				return addUserRestriction(UserManager.DISALLOW_CONFIG_TETHERING);
			}
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;
	}

	@TargetApi(28)
	public static boolean setUnifiedPasswordRestricted(boolean isRestricted) {
		try {
			if (isRestricted) { // 해당 값은 반전되어있음
				return clearUserRestriction(UserManager.DISALLOW_UNIFIED_PASSWORD);
			}
			else {
				return addUserRestriction(UserManager.DISALLOW_UNIFIED_PASSWORD);
			}
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;
	}
}
