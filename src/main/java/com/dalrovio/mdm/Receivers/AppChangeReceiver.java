/*
 * Reacts to package-installer session results and to package add and remove broadcasts, doing
 * nothing unless the agent is activated and JiranMDM.getMobile() is positive. An installer result
 * either opens the system confirmation screen or is only logged. When a package is added, a
 * background thread holding JiranMDM.appLock applies allow and deny rules through the first
 * device-management back end that matches (device owner, Samsung container, LG, profile owner),
 * sends log and toast broadcasts, and walks the block list. Afterwards it posts to a main-thread
 * Handler that may launch the app. A non-replacing removal cancels the app's notification and,
 * under the same lock, lifts restrictions the add path may have set.
 */
package com.dalrovio.mdm.Receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.seoul2.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.contents.ContentsAdapter.AppContentItem;
import app.contents.ContentsAdapter.ManagedAppItem;

public class AppChangeReceiver extends BroadcastReceiver {
	private static final String logTag = "MK_" + AppChangeReceiver.class.getSimpleName();
	private static final String className = AppChangeReceiver.class.getName();
	/**
	 * The installer-status branch runs only for intents whose action is exactly this string.
	 */
	public static final String packageInstallerStatusAction = className + ".ACTION_PACKAGE_INSTALLER_STATUS";

	@Override
	public void onReceive(final Context context, Intent intent) {
		// This guard comes before the action check, so installer results are also dropped while
		// the agent is inactive.
		if (!JiranMDM.isAgentActivated() || JiranMDM.getMobile() <= 0)
			return;

		Log.i(logTag, "BROADCAST: " + intent.getAction());
		if (packageInstallerStatusAction.equals(intent.getAction())) {

			// A missing EXTRA_STATUS reads as 0, which is PackageInstaller.STATUS_SUCCESS, so it
			// would be logged as a success.
			Bundle extras = intent.getExtras();
			int status = extras.getInt(PackageInstaller.EXTRA_STATUS);
			String statusMessage = extras.getString(PackageInstaller.EXTRA_STATUS_MESSAGE);
			switch (status) {
				case PackageInstaller.STATUS_PENDING_USER_ACTION: {
					// Package installer will prompt the user for confirmation
					Intent uiIntent = (Intent) extras.get(Intent.EXTRA_INTENT);
					// The confirmation activity is started from a receiver context, so
					// FLAG_ACTIVITY_NEW_TASK is needed; setFlags replaces any flags the intent
					// already carried.
					uiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(uiIntent);
					break;
				}
				case PackageInstaller.STATUS_SUCCESS: {
					// Package installed
					Log.d(logTag, "PackageInstaller succeeded");
					break;
				}
				case PackageInstaller.STATUS_FAILURE:
				case PackageInstaller.STATUS_FAILURE_BLOCKED:
				case PackageInstaller.STATUS_FAILURE_ABORTED:
				case PackageInstaller.STATUS_FAILURE_INVALID:
				case PackageInstaller.STATUS_FAILURE_CONFLICT:
				case PackageInstaller.STATUS_FAILURE_STORAGE:
				case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE: { // Failure
					Log.e(logTag, "PackageInstaller failed! " + status + ", " + statusMessage);
					break;
				}
				default: {
					Log.e(logTag, "Unrecognized status received from installer: " + status);
					break;
				}
			}

			// Returning here matters because installer-status intents have no package data URI,
			// and getData() below would fail on them.
			return;
		}
		String appName = null;
		// Package broadcasts carry a "package:<name>" URI, and its scheme-specific part is the
		// bare package name.
		final String packageName = intent.getData().getSchemeSpecificPart();

		boolean silentContext = false;
		boolean silentContext2 = false;
		String installerName = null;
		final PackageManager pm = context.getPackageManager();
		try {
			// For a package that is no longer installed, such as after a full removal, this throws
			// NameNotFoundException. appName then stays null, silentContext stays false and
			// installerName stays null.
			ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			appName = (String) appInfo.loadLabel(pm);
			// The result is true for system apps, for updated system apps and for this agent
			// itself. Example: flags containing FLAG_SYSTEM give a non-zero AND, so the allow/deny
			// section below is skipped for that package.
			silentContext = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 ||
					(appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0 ||
					JiranMDM.getOwnPackageName().equals(appInfo.packageName);

			// The installer is only looked up when the package itself was found
			try {
				// silentContext2 becomes true only when the installer's own application info
				// resolves, and it alone gates the integrity check at the end of onReceive.
				ApplicationInfo installerInfo = pm.getApplicationInfo(pm.getInstallerPackageName(packageName), PackageManager.GET_META_DATA);
				installerName = (String) installerInfo.loadLabel(pm);
				silentContext2 = true;
			} catch (PackageManager.NameNotFoundException e) {
				// Ignore
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Ignore
		}
		// These final copies exist because the anonymous Runnable and Handler can capture only
		// effectively final locals, and the originals are reassigned above.
		final boolean isSystemFinal = silentContext;
		final boolean collectInstallerInfo = silentContext2;
		final String installerNameFinal = installerName;

		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			if (JiranMDM.isDebugMode())
				Log.d(logTag, "[ 앱 설치 이벤트 발생 : " + appName + "(" + packageName + ") ]");
			boolean isReplace = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			final String appNameFinal = appName; //must be final

			// Launches the installed app when it is flagged as secure.
			final Handler handler = new Handler(Looper.getMainLooper()) {
				@Override public void handleMessage(Message msg) {
					super.handleMessage(msg);
					HashMap<String, ManagedAppItem> managedApps = JiranMDM.getManagedAppMap();
					if (managedApps != null) {
						ManagedAppItem managedApp = managedApps.get(packageName);
						if (managedApp != null && managedApp.isSecure()) {
							Intent mIntent = pm.getLaunchIntentForPackage(packageName);
							if (mIntent != null) {
								context.startActivity(mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
							}
						}
					}
				}
			};

			new Thread(new Runnable() {
				public void run() {
					// The removal thread takes the same appLock, so add and remove handling for
					// packages never interleave.
					synchronized (JiranMDM.appLock) {
						if (!isSystemFinal) {
							ManagedAppItem managedApp = JiranMDM.getCachedEntry(packageName);
							// An unmanaged package gets a null entry and is never a working app.
							// Being a working app only exempts a package from the app-store
							// restriction; the user-install block below still applies to it.
							boolean isWorkingApp = managedApp != null && 1 == managedApp.getCategory() && 8 != managedApp.getContentType();
							// The three branches that follow are exclusive: an allowed app is
							// logged, protected and zone-checked; otherwise a restricted install
							// is removed; otherwise a blocked user app is suspended.
							boolean isAllowedApp = JiranMDM.isAllowedApp(packageName) || JiranMDM.isAppAllowedDefault(packageName);

							if (isAllowedApp) {
								if (JiranMDM.isDebugMode())
									Log.d(logTag, "[ 허용된 앱 설치 로그 전송 ]");
								HashMap<String, String> extraInfo = new HashMap<String, String>();
								// TextUtils.isEmpty handles null, so a missing label passes
								// through unescaped instead of throwing; otherwise "&" becomes
								// "&amp;".
								extraInfo.put("AppName", TextUtils.isEmpty(appNameFinal) ? appNameFinal : appNameFinal.replaceAll("&", "&amp;"));
								extraInfo.put("PackageName", packageName);
								extraInfo.put("InstallerName", installerNameFinal);
								// The install log broadcast is sent only when policy logging is
								// on. The uninstall protection below still runs either way.
								if (JiranMDM.isPolicyLogEnabled()) {
									context.sendBroadcast(JiranMDM.buildServiceIntent(12)
											.putExtra("type", 20)
											.putExtra("securityType", "App")
											.putExtra("status", "Install")
											.putExtra("desc", extraInfo));
								}

								// Only the first matching back end is used, in the order device
								// owner, Samsung, LG, profile owner. If none matches, no uninstall
								// protection is set.
								if (JiranMDM.isAppProtectionEnabled()) {
									if (JiranMDM4DOPO.isDeviceOwner()) {
										JiranMDM4DOPO.setUninstallBlocked(packageName, true);
									} else if (JiranMDM4Samsung.isContainerSupported()) {
										JiranMDM4Samsung.setUninstallEnabled(false, packageName);
									} else if (JiranMDM4LG.isSupportedDevice()) {
										JiranMDM4LG.setUninstallAllowed(false, packageName);
									} else if (JiranMDM4DOPO.isProfileOwner()) {
										JiranMDM4DOPO.setUninstallBlocked(packageName, true);
									}
								}

								// Zone-based suspension is skipped for device owners and for
								// allowed apps that have no managed entry.
								if (!JiranMDM4DOPO.isDeviceOwner() && managedApp != null) {
									// The allow range decides whether the app is suspended in the current area
									boolean disabled;
									// Example: with allow range 1, an app outside the security
									// zone is disabled and one inside is not. Range 2 is the
									// reverse, and any other value never disables.
									switch (managedApp.getAllowRange()) {
										case 1:
											disabled = !JiranMDM.isInSecurityZone();
											break;
										case 2:
											disabled = JiranMDM.isInSecurityZone();
											break;
										default:
											disabled = false;
											break;
									}
									if (disabled) {
										if (JiranMDM4Samsung.isContainerSupported()) {
											// Samsung API level 11 or higher uses the
											// prevent-start blacklist; lower levels turn the app
											// state off instead.
											if (11 <= JiranMDM4Samsung.getApiLevel()) {
												JiranMDM4Samsung.addToPreventStartBlackList(Arrays.asList(packageName));
											} else {
												JiranMDM4Samsung.setAppStateEnabled(false, packageName);
											}
										} else if (JiranMDM4LG.isSupportedDevice()) {
											JiranMDM4LG.setAppEnabled2(false, packageName);
										}
									}
								}
							} else if ((JiranMDM.isAppStoreRestricted() && !isWorkingApp) || JiranMDM.isUserAppInstallBlocked()) {
								if (JiranMDM.isDebugMode())
									Log.d(logTag, "[ 허용되지 않은 앱 삭제 로그 전송 ]");
								HashMap<String, String> extraInfo = new HashMap<String, String>();
								extraInfo.put("AppName", TextUtils.isEmpty(appNameFinal) ? appNameFinal : appNameFinal.replaceAll("&", "&amp;"));
								extraInfo.put("PackageName", packageName);
								if (JiranMDM.isPolicyLogEnabled()) {
									context.sendBroadcast(JiranMDM.buildServiceIntent(12)
											.putExtra("type", 20)
											.putExtra("securityType", "App")
											.putExtra("status", "Delete")
											.putExtra("desc", extraInfo));
								}

								boolean disabled;
								if (JiranMDM4DOPO.isDeviceOwner()) {
									if (JiranMDM4DOPO.isUninstallBlocked(packageName))
										JiranMDM4DOPO.setUninstallBlocked(packageName, false);

									if (JiranMDM4Samsung.isContainerSupported() && JiranMDM4Samsung.hasAdminPermission()) {
										disabled = JiranMDM4Samsung.uninstallApp(packageName, false);
									} else {
										// Here disabled reflects only whether hiding succeeded,
										// not whether the user confirms the uninstall dialog.
										disabled = JiranMDM4DOPO.setApplicationHidden(packageName, true);
										Intent toDelete = new Intent(Intent.ACTION_DELETE);
										toDelete.setData(Uri.fromParts("package", packageName, null));
										toDelete.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(toDelete);
									}
								} else if (JiranMDM4Samsung.isContainerSupported()) {
									disabled = JiranMDM4Samsung.uninstallApp(packageName, false);
								} else if (JiranMDM4LG.isSupportedDevice()) {
									if (JiranMDM4LG.MIN_VERSION_5_2 <= JiranMDM4LG.getSdkVersion()) {
										disabled = JiranMDM4LG.uninstallPackage2(packageName);
									} else {
										disabled = JiranMDM4LG.uninstallPackage(packageName);
									}
								} else if (JiranMDM4DOPO.isProfileOwner() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									disabled = JiranMDM4DOPO.uninstallApplication(packageName);
								} else {
									// With no silent removal path, the system uninstall dialog is
									// shown and disabled is set true whatever the user chooses.
									Intent toDelete = new Intent(Intent.ACTION_DELETE);
									toDelete.setData(Uri.fromParts("package", packageName, null));
									toDelete.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(toDelete);
									disabled = true;
								}

								if (disabled) {
									String toastMessage = "";

									// The store-restriction message takes precedence when both
									// restrictions are on.
									if (JiranMDM.isAppStoreRestricted())
										toastMessage = context.getString(R.string.block_message_store_app_installation);
									else if (JiranMDM.isUserAppInstallBlocked())
										toastMessage = context.getString(R.string.block_message_user_app_installation);

									if (!TextUtils.isEmpty(toastMessage))
										context.sendBroadcast(JiranMDM.buildServiceIntent(90)
												.putExtra("startType", 101)
												.putExtra("toastMessage", toastMessage));
								}
							} else	if (JiranMDM.isUserAppBlocked()) {
								if (JiranMDM.isDebugMode())
									Log.d(logTag, "[ 허용되지 않은 앱 실행 차단 적용 ]");
								// suspended is also true when nothing was changed: a Samsung app
								// already disabled, an LG package that isPackageBlocked rejects,
								// or a device with neither back end. The toast is still sent in
								// those cases.
								boolean suspended;

								if (JiranMDM4Samsung.isContainerSupported()) {
									if (11 <= JiranMDM4Samsung.getApiLevel()) {
										JiranMDM4Samsung.addToPreventStartBlackList(Arrays.asList(packageName));
										suspended = true;
									} else if (JiranMDM4Samsung.isAppStateEnabled(packageName)) {
										suspended = JiranMDM4Samsung.setAppStateEnabled(false, packageName);
									} else {
										suspended = true;
									}
								} else if (JiranMDM4LG.isSupportedDevice() && JiranMDM4LG.isPackageBlocked(packageName)) {
									suspended = JiranMDM4LG.setAppEnabled2(false, packageName);
								} else {
									suspended = true;
								}

								if (suspended) {
									context.sendBroadcast(JiranMDM.buildServiceIntent(90)
											.putExtra("startType", 101)
											.putExtra("toastMessage", context.getString(R.string.block_message_user_app_execution)));
								}
							}
						}

						// Entry 256 of the block rule map is read through an unchecked raw cast.
						// This loop runs for every added package, system apps included, because it
						// sits outside the isSystemFinal check.
						List<AppContentItem> blackAppList = null == JiranMDM.getBlockRuleLists() ? null : (List) JiranMDM.getBlockRuleLists().get(256);
						if (blackAppList != null) {
							for (AppContentItem appItem : blackAppList) {
								// An item applies only when its package matches, the package is on
								// neither allow list, its flags are not 1 or the device is in the
								// security zone, and a label was resolved. Example: an item with
								// flags 1 outside the zone is skipped.
								if (packageName.equals(appItem.getPackageName())
										&& !JiranMDM.isAllowedApp(packageName) && !JiranMDM.isAppAllowedDefault(packageName)
										&& (appItem.getFlags() != 1 || JiranMDM.isInSecurityZone())
										&& !TextUtils.isEmpty(appNameFinal)) {
									// An item can be both deletable and reinstallable, in which
									// case it is first disabled here and then removed below.
									if (appItem.isDeletable()) {
										context.sendBroadcast(JiranMDM.buildServiceIntent(90)
												.putExtra("startType", 101)
												.putExtra("toastMessage", String.format(Locale.getDefault(), context.getString(R.string.block_message_black_app_usage), appNameFinal)));
										if (JiranMDM4DOPO.isDeviceOwner()) {
											JiranMDM4DOPO.setApplicationHidden(appItem.getPackageName(), true);
										} else if (JiranMDM4Samsung.isContainerSupported()) {
											if (11 <= JiranMDM4Samsung.getApiLevel()) {
												JiranMDM4Samsung.addToPreventStartBlackList(Arrays.asList(appItem.getPackageName()));
											} else {
												JiranMDM4Samsung.setAppStateEnabled(false, appItem.getPackageName());
											}
										} else if (JiranMDM4LG.isSupportedDevice() && JiranMDM4LG.isPackageBlocked(appItem.getPackageName())) {
											JiranMDM4LG.setAppEnabled2(false, appItem.getPackageName());
										} else if (JiranMDM4DOPO.isProfileOwner()) {
											JiranMDM4DOPO.setApplicationHidden(appItem.getPackageName(), true);
										}
										Log.d(logTag, "BlackApp \"" + appItem.getPackageName() + "\" Disabled");
									}

									// Besides removing the app, the Samsung and LG paths also deny
									// reinstalling it; setAppInstallationAllowed(true) on removal
									// later reverses the Samsung part.
									if (appItem.isReinstallable()) {
										HashMap<String, String> extraInfo = new HashMap<String, String>();
										extraInfo.put("AppName", TextUtils.isEmpty(appNameFinal) ? appNameFinal : appNameFinal.replaceAll("&", "&amp;"));
										extraInfo.put("PackageName", packageName);
										if (JiranMDM.isPolicyLogEnabled()) {
											context.sendBroadcast(JiranMDM.buildServiceIntent(12)
													.putExtra("type", 20)
													.putExtra("securityType", "App")
													.putExtra("status", "Delete")
													.putExtra("desc", extraInfo));
										}
										context.sendBroadcast(JiranMDM.buildServiceIntent(90)
												.putExtra("startType", 101)
												.putExtra("toastMessage", String.format(Locale.getDefault(), context.getString(R.string.block_message_black_app_installation), appNameFinal)));

										boolean deleted;
										if (JiranMDM4DOPO.isDeviceOwner()) {
											if (JiranMDM4DOPO.isUninstallBlocked(packageName))
												JiranMDM4DOPO.setUninstallBlocked(packageName, false);

											if (JiranMDM4Samsung.isContainerSupported() && JiranMDM4Samsung.hasAdminPermission()) {
												deleted = JiranMDM4Samsung.uninstallApp(appItem.getPackageName(), false);
												JiranMDM4Samsung.setAppInstallationAllowed(false, appItem.getPackageName());
											} else {
												deleted = JiranMDM4DOPO.setApplicationHidden(packageName, true);
												Intent toDelete = new Intent(Intent.ACTION_DELETE);
												toDelete.setData(Uri.fromParts("package", packageName, null));
												toDelete.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												context.startActivity(toDelete);
											}
										} else if (JiranMDM4Samsung.isContainerSupported()) {
											deleted = JiranMDM4Samsung.uninstallApp(appItem.getPackageName(), false);
											JiranMDM4Samsung.setAppInstallationAllowed(false, appItem.getPackageName());
										} else if (JiranMDM4LG.isSupportedDevice()) {
											if (JiranMDM4LG.MIN_VERSION_5_2 <= JiranMDM4LG.getSdkVersion()) {
												deleted = JiranMDM4LG.uninstallPackage2(appItem.getPackageName());
											} else {
												deleted = JiranMDM4LG.uninstallPackage(appItem.getPackageName());
											}
											JiranMDM4LG.setPackageState(false, appItem.getPackageName());
										} else {
											// Outside device owner, Samsung and LG, silent removal
											// happens only for a profile owner on Android M or
											// later; otherwise deleted is false and the dialog
											// below is shown.
											deleted = JiranMDM4DOPO.isProfileOwner() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
													? JiranMDM4DOPO.uninstallApplication(appItem.getPackageName()) : false;
										}

										if (deleted) {
											Log.d(logTag, "BlackApp \"" + appItem.getPackageName() + "\" Deleted");
											// continue skips only the dialog for this item; the
											// loop goes on to the remaining block-list entries.
											continue;
										}

										// Could not remove it silently, so ask the user to uninstall it
										try {
											// Any failure to start the dialog is printed and
											// swallowed, so the loop carries on to the remaining
											// block-list entries.
											Intent toDelete = new Intent(Intent.ACTION_DELETE);
											toDelete.setData(Uri.fromParts("package", appItem.getPackageName(), null));
											toDelete.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											JiranMDM.getAppContext().startActivity(toDelete);
										} catch (Exception e) {
											e.printStackTrace();
										}
										Log.d(logTag, "Show BlackApp \"" + appItem.getPackageName() + "\" Delete alert");
									}
								}
							}
						}
					}
					// The message is sent after appLock is released, so the main-thread launch
					// check never waits on the lock.
					handler.sendEmptyMessage(0);
				}
			}).start();
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			// Removals that are part of an update report EXTRA_REPLACING as true and skip this
			// cleanup.
			boolean isReplace = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			if (!isReplace) {
				NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				ManagedAppItem applicationVo = JiranMDM.getCachedEntry(packageName);
				if (notiManager != null && applicationVo != null) {
					// The managed entry's getAppFile value serves as the notification id. This
					// lookup runs on the receiver thread, outside appLock.
					notiManager.cancel(applicationVo.getAppFile());
				}

				new Thread(new Runnable() {
					public void run() {
						synchronized (JiranMDM.appLock) {
							if (JiranMDM4DOPO.isDeviceOwner()) {
								// This re-allows a Samsung installation that the block-list path
								// may have denied for this package.
								if (JiranMDM4Samsung.isContainerSupported() && JiranMDM4Samsung.hasAdminPermission() && !JiranMDM4Samsung.isAppInstallPermitted(packageName)) {
									JiranMDM4Samsung.setAppInstallationAllowed(true, packageName);
								}

								// Unhiding is skipped for protected packages, for the Play Store
								// while user installs are blocked, and for the listed file-manager
								// packages while the file explorer is blocked; it happens only if
								// the app is currently hidden.
								if (!JiranMDM4DOPO.getProtectedPackages().contains(packageName)
										&& !("com.android.vending".equals(packageName) && JiranMDM.isUserAppInstallBlocked())
										&& !(("com.android.documentsui".equals(packageName) || "com.sec.android.app.myfiles".equals(packageName) || "com.google.android.apps.nbu.files".equals(packageName)) && JiranMDM.isFileExplorerBlocked())
										&& JiranMDM4DOPO.isApplicationHidden(packageName)) {
									JiranMDM4DOPO.setApplicationHidden(packageName, false);
								}
							} else if (JiranMDM4Samsung.isContainerSupported()) {
								// On Samsung the app state is re-enabled, prevent-start entries
								// are removed on API level 11 or higher, and installation is
								// re-allowed.
								if (!JiranMDM4Samsung.isAppStateEnabled(packageName))
									JiranMDM4Samsung.setAppStateEnabled(true, packageName);
								if (11 <= JiranMDM4Samsung.getApiLevel()) {
									JiranMDM4Samsung.removeFromPreventStartBlackList(Arrays.asList(packageName));
								}
								if (!JiranMDM4Samsung.isAppInstallPermitted(packageName))
									JiranMDM4Samsung.setAppInstallationAllowed(true, packageName);
							} else if (JiranMDM4LG.isSupportedDevice()) {
								// On LG, setAppEnabled2(true) runs only when isPackageBlocked
								// returns false; the package state is then enabled if it is off.
								if (!JiranMDM4LG.isPackageBlocked(packageName))
									JiranMDM4LG.setAppEnabled2(true, packageName);
								if (!JiranMDM4LG.isPackageEnabled(packageName))
									JiranMDM4LG.setPackageState(true, packageName);
							}
						}
					}
				}).start();
			}
		}
		else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
		}

		// This runs for every package action that reaches this point, but only when the
		// installer's label resolved; a failed check is only logged.
		if (collectInstallerInfo && !JiranMDM.verifyAppIntegrity(packageName, true)) {
			Log.e(logTag, "APP Modulation : " + packageName);
		}
	}
}
