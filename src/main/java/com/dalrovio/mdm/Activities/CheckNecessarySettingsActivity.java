/*
 * Shows a checklist of device settings and permissions that the app needs, rebuilds it on every
 * resume, and lets the user open the screen or dialog that fixes each one. buildSettingItems reads
 * device state through the JiranMDM helper classes and refills settingItems, the list the
 * RecyclerView adapter shares; refreshList then redraws the rows and puts a done count on the
 * button. Rows that need more than a system Settings screen carry this class's action strings, and
 * the local receiver registered in onCreate handles them: device admin requests, license
 * activation with progress and failure dialogs, and battery guidance dialogs. doOK and doCancel
 * close the screen and, when the launcher passed returnAction, report the result by local
 * broadcast. The public static checks repeat the row conditions so other code can test setup state
 * without showing this screen.
 */
package com.dalrovio.mdm.Activities;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contents.SettingsChecklistAdapter;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Receivers.AdminReceiver;
import com.dalrovio.mdm.Services.CheckNecessarySettingsService;
import com.dalrovio.mdm.seoul2.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class CheckNecessarySettingsActivity extends AppCompatActivity {
  private static final String logTag = "MK_" + CheckNecessarySettingsActivity.class.getSimpleName();
  private static final String className = CheckNecessarySettingsActivity.class.getName();
  /**
   * Each action string serves two purposes: it is the Intent action on a checklist row, and it is
   * a filter action of resultReceiver, where it selects one branch of onReceive.
   */
  public static final String actionDeviceAdminActivation = className + ".ACTION_DEVICE_ADMIN_ACTIVATION";
  public static final String actionMkpDeviceAdminActivation = className + ".ACTION_MKP_DEVICE_ADMIN_ACTIVATION";
  public static final String actionSamsungLicenseActivation = className + ".ACTION_SAMSUNG_LICENSE_ACTIVATION";
  public static final String actionAllowBackgroundRestriction = className + ".ACTION_ALLOW_BACKGROUND_RESTRICTION";
  public static final String actionAllowBatteryOptimizationTemporary = className + ".ACTION_ALLOW_BATTERY_OPTIMIZATION_TEMPORARY";
  public static final String actionIgnoreBatteryOptimization = className + ".ACTION_IGNORE_BATTERY_OPTIMIZATION";

  /**
   * These fields are static, so they outlive this instance. onCreate overwrites both from every
   * launch intent, and sets them to null when the extra is absent. buildSettingItems reads them
   * only to choose the download target for the install row.
   */
  private static Bundle companyInfo = null;
  private static Bundle mkpAppInfo = null;

  /**
   * Passed to startActivityForResult for the ignore-battery-optimization request and matched again
   * in onActivityResult. No other request in this class uses it.
   */
  private final int requestCode = 1000;
  /**
   * Local broadcast action supplied by the launcher. While it is set, back presses are ignored, so
   * the caller receives a result only through doOK or doCancel.
   */
  private String returnAction = null;

  private TextView informView = null;
  private RecyclerView settingsList = null;
  private Button okButton = null;
  private SettingsChecklistAdapter adapter = null;
  private List<SettingsChecklistAdapter.SettingsItem> settingItems = null;
  private LocalBroadcastManager localBroadcastManager = null;
  private BroadcastReceiver resultReceiver = null;

  /**
   * Rebuilds the rows, attaches the adapter on the first call and only notifies it on later calls,
   * then sets the button text. Example: with 4 rows and 1 not done, the button reads Next (3/4);
   * with every row done it reads OK when enrolled and Next otherwise. Nothing happens before
   * onCreate has found the list view.
   */
  private void refreshList() {
    if (settingsList != null) {
      buildSettingItems();

      if (adapter == null) {
        adapter = new SettingsChecklistAdapter(getBaseContext(), settingItems);
        settingsList.setAdapter(adapter);
      } else {
        adapter.notifyDataSetChanged();
      }

      if (settingItems != null) {
        int notDone = 0;

        for (SettingsChecklistAdapter.SettingsItem item : settingItems) {
          if (!item.isDone()) {
            notDone++;
          }
        }

        String status = notDone > 0 ? getString(R.string.button_next) + " (" + (settingItems.size() - notDone) + "/" + settingItems.size() + ")"
          : JiranMDM.isEnrolled() ? getString(R.string.button_ok) : getString(R.string.button_next);

        okButton.setText(status);
      }
    }
  }

  /**
   * Each numbered block adds a row when its condition holds, or when a row with the same title
   * existed before this rebuild. That keeps a row on screen with its new done status instead of
   * letting it vanish once it is satisfied. A row holds a title, a description, a done flag, a
   * status text, an intent to fix it, and a final flag that is true only for rows whose intent
   * uses this class's own actions. The method also saves the reset counter back through
   * saveNecessarySettingsState.
   */
  private List<SettingsChecklistAdapter.SettingsItem> buildSettingItems() {
    List<SettingsChecklistAdapter.SettingsItem> oldSettingItems = new ArrayList<>();

    // The same list instance is cleared and refilled rather than replaced, because the adapter was
    // built around this instance and later refreshes only call adapter.notifyDataSetChanged().
    if (settingItems == null) {
      settingItems = new ArrayList<>();
    } else {
      oldSettingItems.addAll(settingItems);
      settingItems.clear();
    }

    // A null from the store is replaced by fresh Counters, so the reset-count update in block 6
    // and the final save always have an object to work on.
    CheckNecessarySettingsService.Counters counters = JiranMDM.getNecessarySettings();

    if (counters == null) {
      counters = new CheckNecessarySettingsService.Counters();
    }

    // 1. To get LGMDM protector for LG Devices
    if (JiranMDM4LG.isSupportedDevice()) {
      // versionChecked and serviceVersionCode drive both the download choice and the row's done
      // flag. A negative code means no service is installed.
      boolean versionChecked = JiranMDM4LG.checkServiceVersion(false);
      int serviceVersionCode = JiranMDM4LG.getServiceVersionCodeOrNegative();

      Intent downloadIntent = null;
      String downloadURL = null;
      String appPackageName = "com.pelvomex.mdm.protector.lg";

      // A download target is offered only when the service is absent (negative version code) or
      // older than getProtectorVersionCode. Otherwise downloadIntent stays null.
      if (serviceVersionCode < 0 || (JiranMDM4LG.getProtectorVersionCode() > serviceVersionCode)) {
        // mkpAppInfo overrides both the URL list and the package name. If it holds no packageName
        // and no URL, the row ends up with no intent at all.
        if (mkpAppInfo != null) {
          downloadURL = mkpAppInfo.getString("downloadURL");
          appPackageName = mkpAppInfo.getString("packageName");

          if (!TextUtils.isEmpty(downloadURL)) {
            // downloadURL may hold several comma-separated URLs; a single entry is used as it is.
            String[] downloadURLs = downloadURL.split("\\,");

            if (1 < downloadURLs.length) {
              // When companyInfo sets UsePlayStoreURL, the first entry is always taken and the
              // random pick is skipped.
              if (companyInfo != null && companyInfo.getBoolean("UsePlayStoreURL")) {
                downloadURL = downloadURLs[0];
              } else {
                // Prefer a random URL other than the first one
                Random random = new Random();
                int index = 1;

                // Draws up to ten indexes and stops at the first nonzero one. With three URLs,
                // draws of 0 then 2 pick index 2. Ten zero draws in a row leave index at 0, so the
                // first URL is used after all.
                for (int r = 0; r < 10; r++) {
                  if ((index = random.nextInt(downloadURLs.length)) != 0) {
                    break;
                  }
                }

                downloadURL = downloadURLs[index];
              }
            } else {
              downloadURL = downloadURLs[0];
            }
          }
        }

        // A resolved URL takes priority. Otherwise a market: details URI is built from
        // appPackageName.
        if (!TextUtils.isEmpty(downloadURL)) {
          downloadIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(downloadURL));
        } else if (!TextUtils.isEmpty(appPackageName)) {
          downloadIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + appPackageName));
        }
      }

      // Marked set only when the version check passes and the installed service is at least
      // getProtectorVersionCode. The status reads not installed for a negative code and update for an
      // older one.
      settingItems.add(new SettingsChecklistAdapter.SettingsItem(getString(R.string.mkp_install_title), getString(R.string.mkp_install_description),
        versionChecked && (JiranMDM4LG.getProtectorVersionCode() <= serviceVersionCode),
        versionChecked && (JiranMDM4LG.getProtectorVersionCode() <= serviceVersionCode) ?
          getString(R.string.app_management_status_installed) : (serviceVersionCode < 0 ? getString(R.string.app_management_status_not_installed) : getString(R.string.app_management_status_update)),
        downloadIntent, false));
    }

    // 2. To check Usage Statistics Permission
    if (hasItemWithTitle(oldSettingItems, getString(R.string.usage_stats_activation_title)) || ((21 <= Build.VERSION.SDK_INT) &&
      ((JiranMDM4DOPO.isProfileOwner() ? JiranMDM.isUsagePolicyActive() : (!JiranMDM.isEnrolled() || JiranMDM.isUsagePolicyActive()))))) {
      boolean hasPermission = UsageStatsActivationInformView.hasUsageStatsPermission();
      // A done row gets a null intent, so nothing is launched once the permission is held. The
      // write settings, overlay, device admin and license rows below follow the same pattern.
      settingItems.add(new SettingsChecklistAdapter.SettingsItem(getString(R.string.usage_stats_activation_title), getString(R.string.usage_stats_activation_description),
        hasPermission, hasPermission ? getString(R.string.status_set) : getString(R.string.status_need_to_set),
        hasPermission ? null : new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), false));
    }

    // 3-1. To check write settings permission
    if (hasItemWithTitle(oldSettingItems, getString(R.string.must_be_granted_permission_groups_write_setting)) ||
      (23 <= Build.VERSION.SDK_INT && JiranMDM.getWriteSettingsCount() > 0 &&
        !JiranMDM4DOPO.isProfileOwner() && !JiranMDM4DOPO.isDeviceOwner() && !JiranMDM4Samsung.isContainerSupported() && !JiranMDM4LG.isSupportedDevice())) {
      boolean writeSettingCheck = JiranMDM.canWriteSettings();
      settingItems.add(new SettingsChecklistAdapter.SettingsItem(getString(R.string.must_be_granted_permission_groups_write_setting),
        getString(R.string.must_be_granted_permission_groups_descriptions_write_setting), writeSettingCheck,
        writeSettingCheck ? getString(R.string.status_set) : getString(R.string.status_need_to_set),
        writeSettingCheck ? null : new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).setData(Uri.parse("package:" + getPackageName())), false));
    }

    // 3-2. To check display over other apps permission
    if (hasItemWithTitle(oldSettingItems, getString(R.string.must_be_granted_permission_groups_system_alert_window)) ||
      (24 <= Build.VERSION.SDK_INT && !JiranMDM4DOPO.isProfileOwner())) {
      boolean setOverlaySetting = JiranMDM.canDrawOverlays();
      settingItems.add(new SettingsChecklistAdapter.SettingsItem(getString(R.string.must_be_granted_permission_groups_system_alert_window),
        getString(R.string.must_be_granted_permission_groups_descriptions_system_alert_window), setOverlaySetting,
        setOverlaySetting ? getString(R.string.status_set) : getString(R.string.status_need_to_set),
        setOverlaySetting ? null : new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION).setData(Uri.parse("package:" + getPackageName())), false));

      // Once overlays are allowed, notification 116 is cancelled, so any rebuild with the
      // permission granted clears it.
      if (setOverlaySetting) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
          notificationManager.cancel(116);
        }
      }
    }

    // 4. To check Data Saver configuration status
    ConnectivityManager connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));

    if (24 <= Build.VERSION.SDK_INT && connectivityManager != null) {
      // The status values are DISABLED 1, WHITELISTED 2 and ENABLED 3. The row therefore appears
      // only while Data Saver is on, and it counts as done when this app is whitelisted. Its
      // settings intent is kept even when done.
      int restrictBackgroundStatus = connectivityManager.getRestrictBackgroundStatus();

      if (hasItemWithTitle(oldSettingItems, getString(R.string.ignore_data_saver_settings_title)) || (1 < restrictBackgroundStatus)) {
        boolean settingOk = ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED == restrictBackgroundStatus;
        settingItems.add(new SettingsChecklistAdapter.SettingsItem(getBaseContext().getString(R.string.ignore_data_saver_settings_title), getBaseContext().getString(R.string.ignore_data_saver_settings_description), settingOk,
          settingOk ? getString(R.string.status_set) : getString(R.string.status_need_to_set),
          new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS).setData(Uri.parse("package:" + getBaseContext().getPackageName())), false));
      }
    }

    // 5. To check battery optimization status
    PowerManager power = (PowerManager) getSystemService(Context.POWER_SERVICE);

    if (23 <= Build.VERSION.SDK_INT && power != null) {
      boolean ignoreOptimizations = power.isIgnoringBatteryOptimizations(getPackageName());

      if (28 <= Build.VERSION.SDK_INT) {
        // From API 28 the row appears while the app is background restricted. Its action opens
        // dialog 4 when battery optimization is already ignored, and dialog 3 otherwise.
        boolean backgroundRestricted = isBackgroundRestricted(getBaseContext());
        if (hasItemWithTitle(oldSettingItems, getString(R.string.allow_background_restriction_title)) || backgroundRestricted) {
          settingItems.add(new SettingsChecklistAdapter.SettingsItem(getBaseContext().getString(R.string.allow_background_restriction_title), getBaseContext().getString(R.string.allow_background_restriction_description), !backgroundRestricted,
            getString(!backgroundRestricted ? R.string.status_allowed : R.string.status_need_to_allow),
            new Intent(ignoreOptimizations ? actionAllowBatteryOptimizationTemporary : actionAllowBackgroundRestriction), true));
        }
      }
      // Shown in every mode except a profile owner that already ignores optimization.
      // resultReceiver handles the action and shows dialog 5 instead of the system request while
      // background restriction is still on.
      if (hasItemWithTitle(oldSettingItems, getString(R.string.ignore_battery_optimization_settings_title)) || !JiranMDM4DOPO.isProfileOwner() || !ignoreOptimizations) {
        settingItems.add(new SettingsChecklistAdapter.SettingsItem(getBaseContext().getString(R.string.ignore_battery_optimization_settings_title), getBaseContext().getString(R.string.ignore_battery_optimization_settings_description), ignoreOptimizations,
          ignoreOptimizations ? getString(R.string.status_set) : getString(R.string.status_need_to_set),
          new Intent(actionIgnoreBatteryOptimization), true));
      }
    }

    // 6. To check whether device admin is active or not
    if (!JiranMDM4LG.isSupportedDevice()) {
      // Owners skip the admin row, but the reset-count update below still runs for them.
      boolean isAdminActive = JiranMDM.isDeviceAdminActive();

      if (!JiranMDM4DOPO.isProfileOwner() && !JiranMDM4DOPO.isDeviceOwner()) {
        settingItems.add(new SettingsChecklistAdapter.SettingsItem(getBaseContext().getString(R.string.device_admin_activation_title), getBaseContext().getString(R.string.device_admin_activation_description), isAdminActive,
          isAdminActive ? getString(R.string.status_set) : getString(R.string.status_need_to_set),
          isAdminActive ? null : new Intent(actionDeviceAdminActivation).putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, JiranMDM.getAdminComponent())
            .putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getBaseContext().getString(R.string.device_admin_activation_info)), true));
      }

      // The reset count becomes 1 while device admin is active. A stored 1 flips to -1 once admin
      // is lost, while other values such as 0 stay unchanged while inactive.
      if (isAdminActive) {
        if (1 != counters.getResetCount()) {
          counters.setResetCount(1);
        }

      } else {
        if (1 == counters.getResetCount()) {
          counters.setResetCount(-1);
        }
      }
    }

    // 7. To check MKP Device Admin Activation
    if (JiranMDM4LG.isSupportedDevice()) {
      // Done only when the service version check passes and the protector admin is active. While
      // the check fails, resultReceiver refuses this row's activation action.
      boolean versionMatched = JiranMDM4LG.checkServiceVersion(false);
      boolean isAdminActive = JiranMDM4LG.isProtectorAdminActive();

      settingItems.add(new SettingsChecklistAdapter.SettingsItem(getBaseContext().getString(R.string.mkp_device_admin_activation_title),
        getBaseContext().getString(R.string.mkp_device_admin_activation_description), versionMatched && isAdminActive,
        getString(versionMatched && isAdminActive ? R.string.status_set : R.string.status_need_to_set),
        versionMatched && isAdminActive ? null : new Intent(actionMkpDeviceAdminActivation)
          .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, JiranMDM4LG.getProtectorAdminComponent())
          .putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getBaseContext().getString(R.string.mkp_device_admin_activation_info)), true));
    }

    // 8. To check Samsung License Activation
    if (hasItemWithTitle(oldSettingItems, getString(R.string.samsung_license_activation_title)) ||
      (JiranMDM4Samsung.isContainerSupported() && (6 <= JiranMDM4Samsung.getApiLevel()))) {
      // Shown when the container is supported at API level 6 or above. A profile owner is checked
      // for container permission, every other mode for admin permission.
      boolean licenseActivationCheck = JiranMDM4DOPO.isProfileOwner() ? JiranMDM4Samsung.hasContainerPermission() : JiranMDM4Samsung.hasAdminPermission();
      settingItems.add(new SettingsChecklistAdapter.SettingsItem(getBaseContext().getString(R.string.samsung_license_activation_title),
        getBaseContext().getString(R.string.samsung_license_activation_description), licenseActivationCheck,
        getString(licenseActivationCheck ? R.string.status_set : R.string.status_need_to_set),
        licenseActivationCheck ? null : new Intent(actionSamsungLicenseActivation), true));
    }

    // 9. To check Location Services
    if ((29 <= Build.VERSION.SDK_INT) && (JiranMDM.isLocationCheckRequired())) {
      // From API 29, when a location check is required, location counts as set once at least one
      // provider is enabled. This row and the accuracy row always keep their settings intent.
      boolean setLocationService = JiranMDM.getEnabledLocationProviders().size() > 0;

      settingItems.add(new SettingsChecklistAdapter.SettingsItem(getString(R.string.location_service), getString(R.string.location_service_are_required),
        setLocationService, getString(setLocationService ? R.string.status_set : R.string.status_need_to_set),
        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), false));

      // 10. To check Improve Location Accuracy
      WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      // Improve accuracy counts as set only when Wi-Fi scanning is always available. A missing
      // WifiManager reads as not set.
      boolean isScanAlwaysAvailable = (wifiManager != null) && (wifiManager.isScanAlwaysAvailable());
      settingItems.add(new SettingsChecklistAdapter.SettingsItem(getString(R.string.improve_accuracy), getString(R.string.accuracy_improvement_setting_is_required),
        isScanAlwaysAvailable, getString(isScanAlwaysAvailable ? R.string.status_set : R.string.status_need_to_set),
        new Intent(WifiManager.ACTION_REQUEST_SCAN_ALWAYS_AVAILABLE), false));
    }

    // Saves the counters even if the admin block did not run, which writes back a fresh object
    // when none was stored.
    JiranMDM.saveNecessarySettingsState(counters);

    return settingItems;
  }

  /**
   * True only from API 24 while Data Saver is ENABLED. A whitelisted app counts as not affected.
   */
  public static boolean isDataSaverEnabled(final @NonNull Context context) {
    return (24 <= Build.VERSION.SDK_INT) && (ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED == ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getRestrictBackgroundStatus());
  }

  /**
   * Below API 23 there is no battery optimization, so the method reports true.
   */
  public static boolean isBatteryOptimizationIgnored(final @NonNull Context context) {
    return (23 > Build.VERSION.SDK_INT) ||
      ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(context.getPackageName());
  }

  /**
   * The four theme getters give the device default light styles that createDialogBuilder and
   * createProgressDialog pick per API level.
   */
  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  private int getLegacyBuilderTheme() {
    return AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  private int getBuilderTheme() {
    return android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar;
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
  private int getProgressTheme() {
    return android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  private int getLegacyProgressTheme() {
    return ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT;
  }

  /**
   * Returns null below API 14, and createDialog then falls back to a plain builder.
   */
  @TargetApi(11)
  private AlertDialog.Builder createDialogBuilder() {
    AlertDialog.Builder builder = null;

    if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
      builder = new AlertDialog.Builder(this, getBuilderTheme());
    } else if (Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT) {
      builder = new AlertDialog.Builder(this, getLegacyBuilderTheme());
    }

    return builder;
  }

  /**
   * Builds alert dialogs 2 to 5 for onCreateDialog; any other id yields null.
   */
  private AlertDialog createDialog(final int id, Bundle bundle) {
    AlertDialog.Builder builder = null;

    if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
      builder = createDialogBuilder();
    }

    if (builder == null) {
      builder = new AlertDialog.Builder(this);
    }

    switch (id) {
      case 2:
        // Code and type come from the extras of a license broadcast. A value of -1 means absent,
        // and that line is left out. Example: resultCode 7 with no type appends only CODE : 7.
        int resultCode = (bundle != null) ? bundle.getInt("resultCode", -1) : -1;
        int resultType = (bundle != null) ? bundle.getInt("resultType", -1) : -1;

        String message = getString(R.string.dialog_message_elm_license_activation_failed);

        if (-1 != resultCode) {
          message += "\nCODE : " + resultCode;
        }

        if (-1 != resultType) {
          message += "\nTYPE : " + resultType;
        }

        return builder.setMessage(message).setCancelable(false)
          .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
              dialog.cancel();
            }
          }).create();

      case 3:
        // Sends the user to this app's details page in Settings, where background restriction is
        // changed.
        return builder.setTitle(getString(R.string.allow_background_restriction))
          .setMessage(getString(R.string.allow_background_restriction_message_and_direction))
          .setCancelable(false)
          .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getPackageName())));
            }
          }).create();

      case 4:
        // Also opens the app details page, and from API M also starts a watcher thread for the
        // user's change.
        return builder.setTitle(getString(R.string.allow_background_restriction))
          .setMessage(getString(R.string.allow_battery_optimization_temporary_message_and_direction))
          .setCancelable(false)
          .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getPackageName())));

              if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                // Waits up to about a minute for the battery optimization to be allowed again
                new Thread(new Runnable() {
                  public void run() {
                    Log.d(logTag, "[Battery Optimization checker] Control ID : " + Thread.currentThread().getId());

                    try {
                      final int RESPONSE_TIMEOUT = 60;
                      int responseTime = 0;
                      boolean isOptimizationUnignored = false;
                      PowerManager pw = (PowerManager) getSystemService(Context.POWER_SERVICE);

                      // Checks once a second at counts 0 through 60 and stops when the count
                      // passes 60, so it makes about 61 checks before giving up.
                      while (true) {
                        if (responseTime > RESPONSE_TIMEOUT) {
                          Log.d(logTag, "[Battery Optimization checker] Time over...");
                          break;
                        } else if ((pw != null) && (!pw.isIgnoringBatteryOptimizations(getPackageName()))) {
                          Log.d(logTag, "[Battery Optimization checker] Battery optimization allowed!");
                          isOptimizationUnignored = true;
                          break;
                        }

                        Thread.sleep(1000);
                        responseTime++;
                      }

                      // When optimization is no longer ignored, the matching vendor helper stops
                      // the Settings app. Devices without either helper get a toast asking the
                      // user to press back instead.
                      if (isOptimizationUnignored) {
                        boolean stopAppResult = false;

                        if (JiranMDM4Samsung.isContainerSupported()) {
                          stopAppResult = JiranMDM4Samsung.stopApp("com.android.settings");
                        } else if (JiranMDM4LG.isSupportedDevice()) {
                          stopAppResult = JiranMDM4LG.stopApp("com.android.settings");
                        } else {
                          JiranMDM.showToast(getString(R.string.click_the_back_button_to_go_to_mdm));
                        }

                        Log.d(logTag, "[Battery Optimization checker] Stop '" + "com.android.settings" + "' result: " + (stopAppResult ? "Success" : "Failed"));
                      }
                    } catch (InterruptedException e) {
                      e.printStackTrace();
                    }
                  }
                }).start();
              }
            }
          }).create();

      case 5:
        // Shown instead of the battery optimization request while background restriction is still
        // on.
        return builder.setMessage(getString(R.string.turn_off_background_restriction_setting_first))
          .setCancelable(false)
          .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.cancel();
            }
          }).create();

      default:
        break;
    }

    return null;
  }

  /**
   * Builds a spinner dialog (style 0) for id 1, the wait during license activation. onCreateDialog
   * sends only id 1 here.
   */
  private ProgressDialog createProgressDialog(final int id, Bundle bundle) {
    ProgressDialog dialog = null;

    if (23 <= Build.VERSION.SDK_INT) {
      dialog = new ProgressDialog(this, getProgressTheme());
    } else if (Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT) {
      dialog = new ProgressDialog(this, getLegacyProgressTheme());
    } else {
      dialog = new ProgressDialog(this);
    }

    int titleId = 0;
    int messageId = 0;

    dialog.setProgressStyle(0);

    switch (id) {
      case 1:
        titleId = R.string.dialog_title_elm_license_activation;
        messageId = R.string.dialog_wait_for_elm_license_activated_progress;
        break;
    }

    dialog.setTitle(titleId);
    dialog.setMessage(getString(messageId));
    dialog.setCanceledOnTouchOutside(false);

    return dialog;
  }

  /**
   * Linear search for an exact title match. A null or empty list, or an empty title, yields false.
   */
  private boolean hasItemWithTitle(List<SettingsChecklistAdapter.SettingsItem> items, String title) {
    boolean hasOne = false;

    if ((items != null) && (items.size() > 0) && !TextUtils.isEmpty(title)) {
      for (SettingsChecklistAdapter.SettingsItem item : items) {
        if (title.equals(item.getTitle())) {
          hasOne = true;
          break;
        }
      }
    }

    return hasOne;
  }

  public static boolean isBackgroundRestricted(final @NonNull Context context) {
    // Always false below API 28, where this restriction does not exist.
    return (28 <= Build.VERSION.SDK_INT) && ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isBackgroundRestricted();
  }

  public static boolean isSetupComplete(final @NonNull Context context) {
    return isSetupCompleteWithOverlayCheck(context, true);
  }

  /**
   * Repeats the row conditions of buildSettingItems as one boolean, without the rule that keeps
   * old rows. It also requires device admin and ignored battery optimization in every mode.
   * Passing checkOverlay as false skips the overlay permission.
   */
  public static boolean isSetupCompleteWithOverlayCheck(final @NonNull Context context, final boolean checkOverlay) {
    boolean basicSettingsDone = !isUsageStatsPending() && !isWriteSettingsPending() &&
      (!(checkOverlay && ((24 <= Build.VERSION.SDK_INT) && !JiranMDM4DOPO.isProfileOwner()) && !JiranMDM.canDrawOverlays())) &&
      !isDataSaverEnabled(context) && !isBackgroundRestricted(context) && isBatteryOptimizationIgnored(context) &&
      JiranMDM.isDeviceAdminActive() && JiranMDM4LG.checkServiceVersion(true) &&
      (!(JiranMDM4Samsung.isContainerSupported() && (6 <= JiranMDM4Samsung.getApiLevel()) &&
        !JiranMDM4Samsung.hasAdminPermission()));

    if (!basicSettingsDone) {
      return false;
    }

    // Location and Wi-Fi scan checks apply only before enrollment. Once enrolled, the basic
    // settings alone decide.
    if (!JiranMDM.isEnrolled() && (29 <= Build.VERSION.SDK_INT) && JiranMDM.isLocationCheckRequired()) {
      if (JiranMDM.getEnabledLocationProviders().size() <= 0) {
        return false;
      }

      WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

      return (wifiManager != null) && wifiManager.isScanAlwaysAvailable();
    }

    return true;
  }

  public static boolean isUsageStatsPending() {
    // Pending means the same condition that shows the usage row holds and the permission is
    // missing.
    return ((21 <= Build.VERSION.SDK_INT) && ((JiranMDM4DOPO.isProfileOwner() ? JiranMDM.isUsagePolicyActive() : (!JiranMDM.isEnrolled() || JiranMDM.isUsagePolicyActive())) &&
      !UsageStatsActivationInformView.hasUsageStatsPermission()));
  }

  public static boolean isWriteSettingsPending() {
    // Pending means the same condition that shows the write settings row holds and the permission
    // is missing.
    return ((23 <= Build.VERSION.SDK_INT) && (JiranMDM.getWriteSettingsCount() > 0) && !JiranMDM4DOPO.isProfileOwner() && !JiranMDM4DOPO.isDeviceOwner() && !JiranMDM4Samsung.isContainerSupported() && !JiranMDM4LG.isSupportedDevice()) &&
      !JiranMDM.canWriteSettings();
  }

  /**
   * Activates the license key with the standard type, or premium for a profile owner. Only a false
   * return from the activation call produces a message. On success, progress dialog 1 stays up
   * until a license broadcast reaches resultReceiver.
   */
  private void showLicenseFailure(String samsungLicense) {
    String licenseType = "Standard";
    String message = null;

    if (JiranMDM4DOPO.isProfileOwner()) {
      licenseType = "Premium";
    }

    if (!TextUtils.isEmpty(samsungLicense)) {
      boolean activated = JiranMDM4Samsung.activateKnoxLicense(samsungLicense);

      if (!activated) {
        message = "Samsung KPE(" + licenseType + ") License activation failed : API return false";
      }
    }

    if (!TextUtils.isEmpty(message)) {
      Log.e(logTag, message);

      JiranMDM.showToast(message);

      // Replaces the progress dialog with dialog 2. No bundle is passed, so only the base failure
      // message appears.
      removeDialog(1);
      showDialog(2);
    }
  }

  /**
   * Clears notification 108 and its shown flag, reports the outcome and closes the screen whether
   * or not every row is done.
   */
  public void doCancel(final View view) {
    boolean allItemsSet = true;

    if (settingItems != null) {
      for (SettingsChecklistAdapter.SettingsItem item : settingItems) {
        if (!item.isDone()) {
          allItemsSet = false;

          break;
        }
      }
    }

    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    if (notificationManager != null) {
      notificationManager.cancel(108);
      JiranMDM.setMissingSettingsNotificationShown(false);
    }

    if (!TextUtils.isEmpty(returnAction)) {
      // Reports RESULT_OK when every row is done, and RESULT_CANCELED otherwise.
      localBroadcastManager.sendBroadcast(new Intent(returnAction).putExtra("resultCode", allItemsSet ? RESULT_OK : RESULT_CANCELED));
    }

    finish();
  }

  /**
   * Finishes only when every row is done. Otherwise a toast names the first row that is not done,
   * and the screen stays open.
   */
  public void doOK(final View view) {
    boolean allItemsSet = true;
    String missedSettingTitle = null;

    if (settingItems != null) {
      for (SettingsChecklistAdapter.SettingsItem item : settingItems) {
        if (!item.isDone()) {
          allItemsSet = false;
          missedSettingTitle = item.getTitle();

          break;
        }
      }
    }

    if (allItemsSet) {
      // This result goes to a caller that used startActivityForResult. The broadcast below serves
      // callers that passed returnAction.
      setResult(RESULT_OK);
      NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

      if (notificationManager != null) {
        notificationManager.cancel(108);
        JiranMDM.setMissingSettingsNotificationShown(false);
        notificationManager.cancel(116);
      }

      if (!TextUtils.isEmpty(returnAction)) {
        localBroadcastManager.sendBroadcast(new Intent(returnAction).putExtra("resultCode", RESULT_OK));
      }

      finish();
    } else {
      JiranMDM.showToast(String.format(Locale.getDefault(), getString(R.string.try_again_after_set_missed_settings), missedSettingTitle));
    }
  }

  public void goPrivacyGuide(final View view) {
    // Opens the privacy manual in a browser.
    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://privacy.mdm-vendor.example/manual")));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Stops the Settings app after the battery optimization request so that it reloads its data
    if ((this.requestCode == requestCode) && (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT)) {
      // Stopping Settings requires active device admin, plus either container admin permission or
      // a JiranMDM4LG-supported device.
      boolean stopSettingUIeditor = JiranMDM.isDeviceAdminActive() && ((JiranMDM4Samsung.isContainerSupported() && JiranMDM4Samsung.hasAdminPermission()) || JiranMDM4LG.isSupportedDevice());
      PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

      if ((powerManager != null) && powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
        if (!stopSettingUIeditor) {
          return;
        }

        boolean stopAppResult = false;

        if (JiranMDM4Samsung.isContainerSupported()) {
          stopAppResult = JiranMDM4Samsung.stopApp("com.android.settings");
        } else if (JiranMDM4LG.isSupportedDevice()) {
          stopAppResult = JiranMDM4LG.stopApp("com.android.settings");
        }

        if (stopAppResult) {
          Log.i(logTag, "Stopped the Setting app. To reload setting data.");
        }
      } else {
        Log.w(logTag, getString(R.string.app_name) + " is not ignoring battery optimizations");
      }
    }
  }

  @Override
  public void onBackPressed() {
    // While returnAction is set, back does nothing, so the launcher always receives a broadcast
    // result from doOK or doCancel.
    if (TextUtils.isEmpty(returnAction)) {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Log.d(logTag, "onCreate()");

    if (getIntent() != null) {
      // The launch extras set the return action and the two static bundles. A relaunch without
      // them nulls the bundles.
      returnAction = getIntent().getStringExtra("returnAction");

      companyInfo = getIntent().getBundleExtra("CompanyInfo");
      mkpAppInfo = getIntent().getBundleExtra("MKPAppInfo");
    }

    setContentView(R.layout.check_necessary_settings);

    informView = (TextView) findViewById(R.id.text_inform);
    settingsList = (RecyclerView) findViewById(R.id.list_settings);

    settingsList.setLayoutManager(new LinearLayoutManager(getBaseContext()));

    okButton = (Button) findViewById(R.id.button_ok);

    informView.setText(getString(R.string.necessary_settings_inform_message));
    // Initial text only; the first refreshList in onResume replaces it with the done count.
    okButton.setText(getString(JiranMDM.isEnrolled() ? R.string.button_ok : R.string.button_next));

    // Runs on the main thread for local broadcasts and turns each action into a system request or
    // a managed dialog.
    resultReceiver = new BroadcastReceiver() {
      public void onReceive(Context context, Intent broadcastIntent) {
        if (actionDeviceAdminActivation.equals(broadcastIntent.getAction())) {
          // Rebuilds ACTION_ADD_DEVICE_ADMIN from the extras that buildSettingItems put on the row
          // intent.
          ComponentName receiverName = broadcastIntent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
          String desc = broadcastIntent.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION);

          Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);

          intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, receiverName);
          intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, desc);
          startActivity(intent);
        } else if (actionMkpDeviceAdminActivation.equals(broadcastIntent.getAction())) {
          ComponentName receiverName = broadcastIntent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
          String desc = broadcastIntent.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION);

          // The protector admin can only be requested after the service version check passes;
          // otherwise a toast asks the user to install it first.
          boolean versionChecked = JiranMDM4LG.checkServiceVersion(false);

          if (!versionChecked) {
            String message = getString(R.string.try_again_after_installing_mkp);

            JiranMDM.showToast(message);
            Log.e(logTag, "Device admin activation failed : " + getString(R.string.mkp_app_name) + " was not installed");

            return;
          }

          Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);

          intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, receiverName);
          intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, desc);
          startActivity(intent);
        } else if (actionSamsungLicenseActivation.equals(broadcastIntent.getAction())) {
          // A profile owner uses the premium license, every other mode the standard one. An empty
          // key stops here with a toast.
          String samsungLicense = JiranMDM4DOPO.isProfileOwner() ? JiranMDM4Samsung.getPremiumLicense() : JiranMDM4Samsung.getStandardLicense();

          if (TextUtils.isEmpty(samsungLicense)) {
            String message = getString(R.string.samsung_license_is_empty);

            JiranMDM.showToast(message);
            Log.e(logTag, "Samsung License activation failed : License key was empty");

            return;
          }

          // Shows progress dialog 1 before activation. showLicenseFailure swaps it for dialog 2 at
          // once if activation is refused.
          showDialog(1);
          showLicenseFailure(samsungLicense);
        } else if (AdminReceiver.actionLicenseResult.equals(broadcastIntent.getAction()) || AdminReceiver.actionLicenseStatus.equals(broadcastIntent.getAction())) {
          int resultCode = broadcastIntent.getIntExtra("resultCode", -1);
          int resultType = broadcastIntent.getIntExtra("resultType", -1);

          // A resultCode of 0 means success. A missing extra reads as -1 and counts as failure,
          // and dialog 2 then shows the broadcast's code and type.
          if (resultCode == 0) {
            Log.i(logTag, "Samsung License activation success");

            refreshList();
            removeDialog(1);
          } else {
            removeDialog(1);

            Log.e(logTag, "Samsung License Activation failed (ResultCode : " + resultCode + ", ResultType : " + resultType + ")");
            showDialog(2, broadcastIntent.getExtras());
          }
        } else if (actionAllowBackgroundRestriction.equals(broadcastIntent.getAction())) {
          showDialog(3);
        } else if (actionAllowBatteryOptimizationTemporary.equals(broadcastIntent.getAction())) {
          showDialog(4);
        } else if (actionIgnoreBatteryOptimization.equals(broadcastIntent.getAction())) {
          // Below API 23 this action does nothing.
          if (23 <= Build.VERSION.SDK_INT) {
            if (28 <= Build.VERSION.SDK_INT && isBackgroundRestricted(getBaseContext())) {
              showDialog(5);
            } else {
              // Uses requestCode, so onActivityResult can stop Settings afterwards.
              startActivityForResult(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).setData(Uri.parse("package:" + getBaseContext().getPackageName())), requestCode);
            }
          }
        }
      }
    };

    localBroadcastManager = LocalBroadcastManager.getInstance(this);

    final IntentFilter resultFilter = new IntentFilter(actionDeviceAdminActivation);

    resultFilter.addAction(actionMkpDeviceAdminActivation);
    resultFilter.addAction(actionSamsungLicenseActivation);
    resultFilter.addAction(AdminReceiver.actionLicenseResult);
    resultFilter.addAction(AdminReceiver.actionLicenseStatus);
    resultFilter.addAction(actionAllowBackgroundRestriction);
    resultFilter.addAction(actionIgnoreBatteryOptimization);
    resultFilter.addAction(actionAllowBatteryOptimizationTemporary);
    // Registered here and unregistered in onDestroy, so row actions work only while this activity
    // exists.
    localBroadcastManager.registerReceiver(resultReceiver, resultFilter);
  }

  @Override
  protected Dialog onCreateDialog(final int id, final Bundle args) {
    switch (id) {
      case 1:
        return createProgressDialog(id, args);

      case 2:
      case 3:
      case 4:
      case 5:
        return createDialog(id, args);

      default:
        break;
    }

    return null;
  }

  @Override
  protected void onDestroy() {
    Log.d(logTag, "onDestroy()");

    if (localBroadcastManager != null) {
      // Unregisters the receiver registered in onCreate, so no local broadcast reaches a destroyed
      // activity.
      localBroadcastManager.unregisterReceiver(resultReceiver);
    }

    super.onDestroy();
  }

  @Override
  protected void onPrepareDialog(final int id, Dialog dialog, final Bundle args) {
    // showDialog caches a dialog per id. Removing it on cancel makes the next showDialog build it
    // again, so dialog 2 shows the current code and type instead of stale ones.
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        removeDialog(id);
      }
    });

    super.onPrepareDialog(id, dialog, args);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Rebuilds the list on every return, including from the Settings screens the rows open, so the
    // done flags and button count match the current device state.
    refreshList();
  }
}
