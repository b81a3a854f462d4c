package com.dalrovio.mdm;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.preference.PreferenceManager;
import com.dalrovio.mdm.Receivers.AdminReceiver;
import com.dalrovio.mdm.Services.SPushService;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.Utils.CrashHandler;
import com.dalrovio.mdm.seoul2.R;

import f0.a_2;
import java.util.List;
import java.util.Stack;

/**
 * Process-wide application class. Android runs onCreate once per process, before any activity,
 * service or receiver of the app starts, so the static state below is shared by the whole agent
 * and rebuilt on every process start.
 */
public class JiranMDM extends Application
{
	/*****************************************
	 ****************** Flag *****************
	 *****************************************/
	/** Debug build */
	private static boolean isDebuggable;

	/**
	 * The key fields hold SharedPreferences key names read from string resources in onCreate. They
	 * are null until onCreate assigns them, so code that runs earlier in the process sees null
	 * keys.
	 */
	private static String deviceAdminLockKey;
	private static String securityActionPolicySendLogKey;
	public static String lockNfcKey;
	private static String fcmRegistrationIdKey;
	private static String appListRevisionKey;
	public static String allowUsimChangeKey;
	private static String fcmRegistrationAppVersionCodeKey;
	private static String appListXmlDataKey;
	public static String lockFactoryResetKey;
	private static String fcmRegistrationDateKey;
	private static String sdcardMountStatusKey;
	public static String isLockDefaultBrowserKey;
	private static String registerDeviceKey;
	private static String termOfDeviceInformation4AndroidMdmKey;
	public static String isLockOsUpgradeKey;
	private static String registeredAppVersionKey;
	private static String deviceInformationWorkTimeKey;
	public static String lockUserAppKey;
	private static String deviceIdKey;
	private static String apiServerVersionKey;
	public static String isLockUserAppByStopKey;
	private static String pushRetryIntervalKey;
	private static String middlewareServerVersionKey;
	public static String isLockStoreAppInstallKey;
	private static String sendingStatusKey;
	private static String deviceShutdownStatusKey;
	public static String isLockAllowAppUninstallKey;
	private static String emergencyMessageKey;
	private static String receivedDeviceFactoryResetCommandKey;
	public static String isLockUserAppInstallByDeleteKey;
	private static String emergencyCallNumberKey;
	private static String operatorNameKey;
	private static String isLockAndroidCameraKey;
	private static String passwordForcePinKey;
	private static String mccKey;
	public static String isLockAndroidSettingKey;
	private static String passwordQualityKey;
	private static String mncKey;
	public static String isLockGpsKey;
	private static String passwordMinimumLengthKey;
	private static String passwordMaxFailedCountForDeviceWipeKey;
	public static String isLockAirplaneModeKey;
	private static String passwordExpireTimeoutKey;
	private static String passwordMaxFailedCountForDeviceLockKey;
	public static String isLockGoogleBackupKey;
	private static String autolockTimeoutKey;
	private static String passwordFailedCountKey;
	public static String isLockDateTimeChangeKey;
	private static String airplaneModeKey;
	private static String useAccessControlTypeKey;
	public static String isLockAddAccountKey;
	private static String tncAgreeDateKey;
	private static String apRescanTimeKey;
	public static String isLockClipboardKey;
	private static String removeNotiCountKey;
	private static String lastApScanTimeKey;
	public static String isLockSafeModeKey;
	private static String profileInstalledKey;
	private static String todayIsFreeKey;
	public static String isLockMultipleUsersKey;
	private static String appGatheringPolicyKey;
	private static String firstReportAcInfoKey;
	public static String isLockIncomingCallKey;
	private static String rootingStatusKey;
	private static String inSecurityCellTowerKey;
	public static String isLockOutgoingCallKey;
	private static String usimStatusKey;
	private static String inSecurityApZoneKey;
	private static String isLockCrossProfileCopyPasteKey;
	private static String passwordPolicyViewCountKey;
	private static String inSecurityGpsZoneKey;
	private static String isLockFileExplorerKey;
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
	private static String completeGetCommandKey;
	private static String dateOfAppliedAcPolicyKey;
	private static String inSecurityBleZoneKey;
	private static String messageSendTypeKey;
	private static String securityActionAirplaneMethodKey;
	private static String useAccessControlPolicyKey;
	private static String agreementRevisionKey;
	private static String securityActionAirplaneMessageKey;
	private static String recentStatusLockCameraKey;
	private static String isRemovableDeviceKey;
	private static String securityActionAirplaneContactKey;
	public static String lockCameraKey;
	private static String memberKey;
	private static String securityActionAirplaneSendLogKey;
	public static String lockScreenCaptureKey;
	private static String collectItemsKey;
	private static String securityActionPasscodeMethodKey;
	public static String lockWifiKey;
	private static String deleteMdmAgentKey;
	private static String securityActionPasscodeMessageKey;
	public static String lock3gKey;
	private static String isCompletedApplyDisabledAppKey;
	private static String securityActionPasscodeTimeOfAlertKey;
	public static String lockBluetoothKey;
	private static String hasContainerKey;
	protected static DevicePolicyManager devicePolicyManager;
	private static String securityActionPasscodeSendLogKey;
	public static String lockBluetoothDataKey;
	private static String needContainerKey;
	protected static ComponentName adminComponent;
	private static String securityActionRootingMethodKey;
	public static String lockTetheringKey;
	private static String containerIdKey;
	private static PowerManager powerManager;
	private static String securityActionRootingMessageKey;
	public static String lockBluetoothTetheringKey;
	private static String countOfUserHandleKey;
	private static KeyguardManager keyguardManager;
	private static String securityActionRootingContactKey;
	public static String lockUsbTetheringKey;
	private static String hasTheUsageStatsSettingBeenSetKey;
	private static String securityActionRootingSendLogKey;
	public static String lockWifiTetheringKey;
	private static String containerVersionNameKey;
	public static String serviceType;
	private static String securityActionUsimMethodKey;
	public static String lockWifiDirectKey;
	public static String serviceRepeatPeriod;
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
	protected static SharedPreferences preferences;
	private static String securityActionAppMessageKey;
	public static String lockUsbOtgKey;
	private static String startGpsTrackingServiceKey;
	private static String securityActionAppContactKey;
	public static String lockSdcardKey;
	private static String gpsTrackingIntervalKey;
	private static String securityActionAppSendLogKey;
	public static String lockSdcardWriteKey;
	private static String simSerialKey;
	private static String securityActionPolicyMethodKey;
	public static String lockVoiceRecorderKey;
	private static String savedSimSerialKey;
	private static String securityActionPolicyMessageKey;
	public static String lockUnknownSourceInstallKey;
	private static String mobileKey;
	private static String securityActionPolicyContactKey;
	public static String permitUninstallKey;

	/**
	 * Stays null until onCreate reaches the assignment after all keys are loaded.
	 */
	private static Context appContext = null;
	protected static a_2 broadcastManager = null;
	private static Stack<String> stringStack = null;

	private static String apAccessControlInoutDataKey = null;
	private static String cellAccessControlInoutDataKey = null;
	private static String locationAccessControlInoutDataKey = null;
	private static String nfcAccessControlInoutDataKey = null;
	private static String gateAccessControlInoutDataKey = null;
	private static String qrAccessControlInoutDataKey = null;
	private static String manualAccessControlInoutDataKey = null;
	private static String otpAccessControlInoutDataKey = null;
	private static String bleAccessControlInoutDataKey = null;
	private static String cellInOutStatusKey = null;
	private static String locationInOutStatusKey = null;
	private static String apInOutStatusKey = null;
	private static String gateInOutStatusKey = null;
	private static String qrCodeInOutStatusKey = null;
	private static String nfcInOutStatusKey = null;
	private static String manualInOutStatusKey = null;
	private static String bleInOutStatusKey = null;
	private static String mdmDeleteReportPolicyKey = null;
	private static String appStorePackageNameListKey = null;
	private static String afterInstalledApplyItemKey = null;
	private static String storedPublicKeyDataKey = null;
	private static String screenLockPasswordMakingDateKey = null;
	private static String deviceKeepAliveIntervalKey = null;
	private static String installedWebClipInfoKey = null;
	private static String isUsingKioskPolicyKey = null;
	private static String useKioskPackageNameKey = null;
	private static String lockAllAppKey = null;
	private static String lockUrlKey = null;
	private static String timePolicyCommonDateOfExceptionKey = null;
	private static String timePolicyDateOfStartKey = null;
	private static String timePolicyDateOfEndKey = null;
	private static String isTimePolicySetKey = null;
	public static String androidDeviceStatusKey = null;
	private static String storedWifiMacAddressKey = null;
	private static String allowMdmAgentLogoutKey = null;
	private static String isCorporateUserKey = null;
	private static String executedDeviceUnlockByOtpKey = null;
	public static String isUsingBluetoothEnforcePolicyKey = null;
	public static String removeLockedDeviceToOtpByRemovingSettingKey = null;
	public static String necessarySettingsSettingDataKey = null;
	private static String registeredVersionOfNotificationChannelKey = null;
	private static String termOfAgentNotRunningKey = null;
	private static String timeOfDeviceShutdownKey = null;
	private static String useLauncherAppAllowCameraKey = null;
	/** Current version of the notification channel set */
	private static int counter = 1;
	private static WifiManager wifiManager = null;
	private static ActivityManager activityManager = null;
	private static MainHandler mainHandler = null;
	private static String lastPackage = null;

	/**
	 * Receives the outcome of readWidevineId: whether the read completed, and the value read,
	 * which may be absent when it did not complete.
	 */
	private interface ResultCallback
	{
		void onResult(boolean completed, String value);
	}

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

		mainHandler = new MainHandler(this);

		isDebuggable = isAppDebuggable(this);

		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		// DevicePolicyManager calls that take an admin component must be given this component,
		// which names AdminReceiver.
		adminComponent = new ComponentName(this.getApplicationContext(), AdminReceiver.class);

		// Every preference key below is only a name. Values are read from and written to this
		// default preferences file, which must be set before any code that reads a key runs.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// These values come from string resources, so they are fixed per build and not per device.
		serviceType = getString(R.string.service_type);

		serviceRepeatPeriod = getString(R.string.service_repeat_period);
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

		// A new empty stack on each process start. Its contents never survive a restart.
		stringStack = new Stack<>();

		// Set only after every key and system service above is assigned. Keep the calls that use
		// getAppContext() below this line, including the broadcast at the end of onCreate.
		appContext = getApplicationContext();

		broadcastManager = a_2.b(this);

		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);

		// These vendor initialisations run after preferences and all keys are loaded. Moving them
		// above the key assignments would hand them null keys.
		JiranMDM4DOPO.init();
		JiranMDM4Samsung.initialize();
		JiranMDM4LG.initializePolicy();

		Util.clearZombieProcesses();

		loadPackageVersion();

		sendBroadcast(buildBroadcastIntent(90));

		sendBroadcast(buildBroadcastIntent(7));

		checkPasscodeStatus(true);

		// contains() is a case-sensitive substring match. The broadcast is sent only when the flag
		// is set, the push service name includes "MPM", and SPushService reports that it is not
		// connected.
		if (isEFlagSet() && getPushServiceName().contains("MPM"))
		{
			if (!SPushService.isConnected3())
			{
				sendBroadcast(buildBroadcastIntent(91));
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
			boolean o = (manager.getNotificationChannel(getNotificationChannelId2()) == null) ||
					(manager.getNotificationChannel(getNotificationChannelId()) == null) ||
					(manager.getNotificationChannel(getHighImportanceChannelId()) == null);

			// Recreate all channels when the channel set version changed or one is missing
			if (counter > getCounter() || o)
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
						getNotificationChannelId2(),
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
				saveV3Code(counter);
			}
		}

		storeIntQ0(0);

		// The callback is not awaited. lastPackage may still be null when later code runs, and it
		// stays null if the callback never fires.
		if (Build.VERSION.SDK_INT >= 18)
		{
			readWidevineId(new ResultCallback() {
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
		if (getFlagH2() && JiranMDM4LG.isSupportedDevice() && Build.VERSION.SDK_INT >= 23)
		{
			removeManagedApp();
		}

        if (isEFlagSet())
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
				getAppContext().sendBroadcast(buildBroadcastIntent(12).putExtra("type", 14).putExtra("tryResendData", (report_only == false)));
			}
		}
	}
}
