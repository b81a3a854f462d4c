package com.dalrovio.mdm;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import com.dalrovio.library.MDMSupportService;
import com.dalrovio.mdm.Activities.AlertView;
import com.dalrovio.mdm.Activities.LockScreen;
import com.dalrovio.mdm.Services.ContentsManagementService;
import com.dalrovio.mdm.Services.ReportACInfoService;
import com.dalrovio.mdm.Utils.DebugLog;
import com.dalrovio.mdm.Utils.Util;

import f0.a_2;
import f3.e_2;
import app.fragments.PolicyStatusFragment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import app.contents.ContentsAdapter;

public class JiranMDM extends Application {
	public static String accountPolicyKey;
	private static String accountPrefKey;
	public static String lockPolicyKey;
	public static String devicePolicyKey;
	public static String appPolicyKey;
	private static String passwordMinLengthKey;
	private static String storedCountKey;
	private static String statusCodeKey;
	public static String policyLevelKey;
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
	private static boolean stateFlag;
	private static String licensePrefKey;
	public static String displayPolicyKey;
	private static String versionPrefKey;
	protected static DevicePolicyManager devicePolicyManager;
	private static String storedFlagKey;
	protected static ComponentName adminComponent;
	private static String historyPrefKey;
	private static PowerManager powerManager;
	public static String usagePolicyKey;
	private static PowerManager.WakeLock wakeLock;
	private static String reportPrefKey;
	private static String policyNameKey;
	private static String policyValueKey;
	public static String securityPolicyKey;
	public static String featurePolicyKey;
	protected static SharedPreferences prefs;
	private static String intervalKey;
	public static String locationPolicyKey;
	private static String versionName = "1.0";
	protected static a_2 broadcastManager = null;
	private static final Object lockStateLock = new Object();
	public static final Object policyStateLock = new Object();
	public static final Object appPolicyLock = new Object();
	private static HashMap<String, ContentsAdapter.ManagedAppItem> managedAppCache = null;
	private static SparseArray<List<? super ContentsAdapter.ContentItem>> itemsByType = null;
	private static String cellInOutDataKey = null;
	private static String nfcInOutDataKey = null;
	private static String gateInOutDataKey = null;
	private static String bleInOutDataKey = null;
	private static String nfcInOutStatusKey = null;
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

			List<ContentsAdapter.AppContentItem> list1 = getAppPolicyItems(backgroundThread);
			List<ContentsAdapter.AppContentItem> list2 = collectInstalledApps(backgroundThread);
			List<String> list3 = null;
			if (JiranMDM4Samsung.isContainerSupported()
					&& 11 <= JiranMDM4Samsung.getApiLevel()) {
				list3 = JiranMDM4Samsung.getPreventStartBlackList();
			}
			ArrayList<String> list4 = new ArrayList<>();
			ArrayList<String> list5 = new ArrayList<>();
			// Release restrictions on installed apps that the policy no longer covers
			for (ContentsAdapter.PackageContentItem item2 : list2) {
				ContentsAdapter.AppContentItem item3 = findItemByNameAndType(list1,
						item2.getPackageName(), item2.getContentType());
				// Only one back end acts per package: device or profile owner first, then the
				// Samsung container, then LG. A device with none of them is left untouched.
				if (!JiranMDM4DOPO.isDeviceOwner()
						&& !JiranMDM4DOPO.isProfileOwner()) {
					if (JiranMDM4Samsung.isContainerSupported()) {
						if (!JiranMDM4Samsung.isAppInstallPermitted(item2.getPackageName())
								&& (item3 == null || !item3.isReinstallable())) {
							JiranMDM4Samsung.setAppInstallState(true,
									item2.getPackageName());
						}
						if (!JiranMDM4Samsung.isUninstallationEnabled(item2.getPackageName())
								&& (item3 == null || !item3.isLocked()
										&& (!isProtectedAppPolicyEnabled() || !isProtectedApp(item2.getPackageName())))) {
							JiranMDM4Samsung.setUninstallEnabled(true,
									item2.getPackageName());
						}
						// Packages blocked by the block policy stay disabled. Skipping them here
						// keeps them out of the re-enable batch.
						if (isBlockedPackage(item2.getPackageName()) && isAppBlockPolicyEnabled()) {
							continue;
						}
						if (!JiranMDM4Samsung.isAppEnabled(item2.getPackageName())
								&& (item3 == null || !item3.isDeletable() && !item3.isHidden())) {
							list4.add(item2.getPackageName());
						}
						// Above Samsung API level 11, apps are also released from the
						// prevent-start blacklist, not only re-enabled.
						if (11 <= JiranMDM4Samsung.getApiLevel() && list3 != null
								&& list3.contains(item2.getPackageName())
								&& (item3 == null || !item3.isDeletable() && !item3.isHidden())) {
							list5.add(item2.getPackageName());
						}
						continue;
					}

					if (JiranMDM4LG.isSupportedDevice()) {
						if (!JiranMDM4LG.isPackageDisabled(item2.getPackageName())
								&& (item3 == null || !item3.isReinstallable())) {
							JiranMDM4LG.setAppBlocked(true,
									item2.getPackageName());
						}
						if (!JiranMDM4LG.isPackageAllowed3(item2.getPackageName())
								&& (item3 == null || !item3.isLocked()
										&& (!isProtectedAppPolicyEnabled() || !isProtectedApp(item2.getPackageName())))) {
							JiranMDM4LG.setPackageFlag(true,
									item2.getPackageName());
						}
						// On LG, a package is re-enabled only if it is currently blocked and the
						// policy neither deletes nor hides it.
						if (isBlockedPackage(item2.getPackageName()) && isAppBlockPolicyEnabled()
								|| (JiranMDM4LG.isPackageBlocked(item2.getPackageName())
										|| item3 != null && (item3.isDeletable() || item3.isHidden()))) {
							continue;
						}
						list4.add(item2.getPackageName());
					}
					continue;
				}

				if (JiranMDM4DOPO.isUninstallBlocked(item2.getPackageName())
						&& (item3 == null || !item3.isLocked()
								&& (!isProtectedAppPolicyEnabled() || !isProtectedApp(item2.getPackageName())))) {
					JiranMDM4DOPO.setUninstallBlocked(
							item2.getPackageName(), false);
				}
				// Under device or profile owner, only hidden apps that the policy neither deletes,
				// hides nor blocks are unhidden.
				if (isBlockedPackage(item2.getPackageName()) && isAppBlockPolicyEnabled()
						|| (!JiranMDM4DOPO.isApplicationHidden(item2.getPackageName())
								|| item3 != null && (item3.isDeletable() || item3.isHidden()))) {
					continue;
				}
				list4.add(item2.getPackageName());
			}
			if ((JiranMDM4DOPO.isDeviceOwner() || JiranMDM4DOPO.isProfileOwner())
					&& list4.size() > 0) {
				// A SecurityException stops the whole batch, so the remaining packages in the list
				// are not processed.
				for (String s1 : list4) {
					try {
						JiranMDM4DOPO.setApplicationHidden(s1, false);
					} catch (SecurityException e) {
						e.printStackTrace();
						break;
					}
				}
			} else if (JiranMDM4Samsung.isContainerSupported()) {
				if (list4.size() > 0) {
					JiranMDM4Samsung.setAppListEnabled(true, list4);
				}
				if (list5.size() > 0) {
					JiranMDM4Samsung.removeFromPreventStartBlackList(list5);
				}
			} else if (JiranMDM4LG.isSupportedDevice() && list4.size() > 0) {
				JiranMDM4LG.setPackageList(true, list4);
			}
			// Both batches are emptied so the second pass collects only restrictions to apply.
			list4.clear();
			list5.clear();
			if (list3 != null) {
				list3.clear();
			}

			// The blacklist is read again because the first batch may have removed entries from
			// it.
			if (JiranMDM4Samsung.isContainerSupported()
					&& 11 <= JiranMDM4Samsung.getApiLevel()) {
				list3 = JiranMDM4Samsung.getPreventStartBlackList();
			}

			// Apply restrictions required by the policy
			for (ContentsAdapter.AppContentItem item1 : list1) {
				if (!JiranMDM4DOPO.isDeviceOwner()
						&& !JiranMDM4DOPO.isProfileOwner()) {
					if (JiranMDM4Samsung.isContainerSupported()) {
						if (JiranMDM4Samsung.isAppInstallPermitted(item1.getPackageName())
								&& item1.isReinstallable()) {
							JiranMDM4Samsung.setAppInstallState(false,
									item1.getPackageName());
						}
						if (JiranMDM4Samsung.isUninstallationEnabled(item1.getPackageName())
								&& (item1.isLocked() || isProtectedAppPolicyEnabled()
										&& isProtectedApp(item1.getPackageName()))) {
							JiranMDM4Samsung.setUninstallEnabled(false,
									item1.getPackageName());
						}
						// From Samsung API level 11 on, restriction goes through the prevent-start
						// blacklist instead of disabling. Packages already listed are skipped, as
						// are apps that are neither deletable, hidden nor blocked.
						if (11 <= JiranMDM4Samsung.getApiLevel()) {
							if (list3 != null
									&& (list3.contains(item1.getPackageName())
											|| !item1.isDeletable() && !item1.isHidden()
													&& (!isBlockedPackage(item1.getPackageName()) || !isAppBlockPolicyEnabled()))) {
								continue;
							}
							list5.add(item1.getPackageName());
							continue;
						}
						if (JiranMDM4Samsung.isAppEnabled(item1.getPackageName())
								&& (item1.isDeletable() || item1.isHidden()
										|| isBlockedPackage(item1.getPackageName()) && isAppBlockPolicyEnabled())) {
							list4.add(item1.getPackageName());
						}
						continue;
					}
					if (JiranMDM4LG.isSupportedDevice()) {
						if (JiranMDM4LG.isPackageDisabled(item1.getPackageName())
								&& item1.isReinstallable()) {
							JiranMDM4LG.setAppBlocked(false,
									item1.getPackageName());
						}
						if (JiranMDM4LG.isPackageAllowed3(item1.getPackageName())
								&& (item1.isLocked() || isProtectedAppPolicyEnabled()
										&& isProtectedApp(item1.getPackageName()))) {
							JiranMDM4LG.setPackageFlag(false, item1.getPackageName());
						}
						if (JiranMDM4LG.isPackageBlocked(item1.getPackageName())
								&& (item1.isDeletable() || item1.isHidden()
										|| isBlockedPackage(item1.getPackageName()) && isAppBlockPolicyEnabled())) {
							list4.add(item1.getPackageName());
						}
					}
					continue;
				}
				// Uninstall is blocked for locked apps and, when that policy is on, for protected
				// apps.
				if (!JiranMDM4DOPO.isUninstallBlocked(item1.getPackageName())
						&& (item1.isLocked() || isProtectedAppPolicyEnabled()
								&& isProtectedApp(item1.getPackageName()))) {
					JiranMDM4DOPO.setUninstallBlocked(
							item1.getPackageName(), true);
				}
				if (!JiranMDM4DOPO.isApplicationHidden(item1.getPackageName())
						&& (item1.isDeletable() || item1.isHidden()
								|| isBlockedPackage(item1.getPackageName()) && isAppBlockPolicyEnabled())) {
					list4.add(item1.getPackageName());
				}
			}

			if ((JiranMDM4DOPO.isDeviceOwner() || JiranMDM4DOPO.isProfileOwner())
					&& list4.size() > 0) {
				for (String s1 : list4) {
					try {
						JiranMDM4DOPO.setApplicationHidden(s1, true);
					} catch (SecurityException e) {
						e.printStackTrace();
						break;
					}
				}
			} else if (JiranMDM4Samsung.isContainerSupported()) {
				if (list4.size() > 0) {
					JiranMDM4Samsung.setAppListEnabled(false, list4);
				}
				if (list5.size() > 0) {
					JiranMDM4Samsung.addToPreventStartBlackList(list5);
				}
			} else if (JiranMDM4LG.isSupportedDevice() && list4.size() > 0) {
				JiranMDM4LG.setPackageList(false, list4);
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
		String json = prefs.getString(gateInOutDataKey, null);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return new e_2().i(json, ReportACInfoService.GateInOutData.class);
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
		return isPolicyEnabled(featurePolicyKey) && isPolicyActive();
	}

	public static boolean isLockStatus8Set() {
		return (getLockStatus() & 8) == 8;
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
		boolean enabled = isPolicyEnabled(restrictionModeKey);
		// The enabled flag is rewritten only when asked and the policy is active. The result is
		// then true only if both writes succeed.
		return updateEnabled && isPolicyActive() ? saved && saveRestrictionEnabled(enabled) : saved;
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
		String json = prefs.getString(bleInOutDataKey, null);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return new e_2().i(json, ReportACInfoService.BLEInOutData.class);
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
		return isPolicyEnabled(restrictionModeKey) && isPolicyActive() && !isRestrictionSuspended();
	}

	public static boolean isUsagePolicyActive() {
		return isPolicyEnabled(usagePolicyKey) && isPolicyActive();
	}

	public static boolean isLockStatus128Set() {
		return (getLockStatus() & 0x80) == 128;
	}

	public static boolean saveCellInOutData(ReportACInfoService.CellInOutData data) {
		// A null record marks the status "EMPTY". Storing a null string removes the key, so later
		// reads see no data.
		if (data == null) {
			setCellInOutStatus("EMPTY");
		}
		String json = data != null ? new e_2().r(data) : null;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(cellInOutDataKey, json);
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
			setNfcInOutStatus("EMPTY");
		}
		String json = nfcInOutData != null ? new e_2().r(nfcInOutData) : null;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(nfcInOutDataKey, json);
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
				setLockStatus(4);
				if (!isDeviceLocked()) {
					// Falls back to the rooting message when no lock message is stored.
					String message = TextUtils.isEmpty(getLockMessage())
							? getAppContext().getString(com.dalrovio.mdm.seoul2.R.string.locked_by_rooting)
							: getLockMessage();
					String detail = getLockDetailMessage();
					int j = Build.VERSION.SDK_INT;
					// A lock password is only passed below Android 7.0
					if (lockPhone(24 > j ? Util.getLockPassword() : null, message,
							detail, false)) {
						broadcastManager.d(new Intent(
								LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
					}
				} else {
					broadcastManager.d(new Intent(
							LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
				}
			} else if (isDeviceLocked() && isUnlockAllowed()) {
				// The lock is released only when the stored byte flag reads zero after this
				// update. Otherwise only the message is refreshed.
				setStoredByteFlag(4);
				if (getStoredByteFlag() != 0) {
					broadcastManager.d(new Intent(
							LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
				} else if (applyDeviceLockState(true)) {
					broadcastManager.d(new Intent(
							LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
				}
			}

			if ("Block".equals(flag) || "Alert".equals(flag)) {
				if (code && !TextUtils.isEmpty(getLockMessage())) {
					Intent localIntent = new Intent(getAppContext(),
							AlertView.class);
					localIntent.putExtra("alertMessage", getLockMessage());
					localIntent.addFlags(335544320);

					// From Android 10 in the background, the alert goes out as a full-screen
					// notification rather than a direct activity start.
					if (29 <= Build.VERSION.SDK_INT && !isForeground()) {
						showFullScreenNotification(111, getLockMessage(), getNotificationText(),
								localIntent, false);
					} else {
						getAppContext().startActivity(localIntent);
					}
				}

				// Only "Block" asks the policy status screen to refresh.
				if ("Block".equals(flag)) {
					getAppContext().sendBroadcast(
							new Intent(PolicyStatusFragment.ACTION_UPDATE_POLICY));
				}
			}
		}
	}

	public static String getNfcInOutStatus() {
		// The default matches the "EMPTY" marker written when NFC data is cleared.
		return prefs.getString(nfcInOutStatusKey, "EMPTY");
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
		return prefs.getInt(passwordMinLengthKey, defaultLength);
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
		List<ContentsAdapter.ManagedAppItem> managedApps = getManagedApps(true);
		// The home app is refused while restriction mode is active with managed apps and the home
		// policy is applied.
		if (isRestrictionModeActive() && managedApps != null && managedApps.size() > 0
				&& isHomePolicyApplied() && !TextUtils.isEmpty(packageName)
				&& packageName.equals(getHomePackageName())) {
			return false;
		}
		// Apps sourced from "AGENT" update only their own package.
		if (item != null && "AGENT".equals(item.getSourceType())) {
			list.add(packageName);
		} else {
			list = MDMSupportService.getSupportPackages();
		}
		return updatePackageStates(list);
	}

	public static boolean isLockPolicyActive() {
		// On Android 7.0 and later, a locked device keeps the lock policy active even if its key
		// is disabled.
		if (Build.VERSION.SDK_INT >= 24 && isDeviceLocked()) {
			return isPolicyActive();
		}
		return isPolicyEnabled(lockPolicyKey) && isPolicyActive();
	}
}
