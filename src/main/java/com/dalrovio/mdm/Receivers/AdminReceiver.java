package com.dalrovio.mdm.Receivers;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;
import com.dalrovio.mdm.Utils.Util;
import com.samsung.android.knox.license.EnterpriseLicenseManager;
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

/**
 * The device admin component of the agent. Besides the admin callbacks it receives the Samsung
 * licence results and relays them inside the app through LocalBroadcastManager, with the int
 * extras "resultCode" (0 is success) and "resultType".
 */
public class AdminReceiver extends DeviceAdminReceiver {
	private static final String logTag = "MK_" + AdminReceiver.class.getSimpleName();
	private static final String className = AdminReceiver.class.getName();
	// Result of a Knox (KPE) licence activation, awaited by AlertView.
	public static final String knoxActivationAction = className + ".ACTION_KNOX_LICENSE_ACTIVATION";
	// Result of an Enterprise (ELM) licence activation.
	public static final String actionLicenseResult = className + ".ACTION_LICENSE_RESULT";
	// Status of a Knox (KPE) licence.
	public static final String actionLicenseStatus = className + ".ACTION_LICENSE_STATUS";

	private void relayLicenseResult(Context context, String action, int resultCode, int resultType) {
		Log.i(logTag, action + " (ResultCode : " + resultCode + ", ResultType : " + resultType + ")");
		LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent(action)
				.putExtra("resultCode", resultCode)
				.putExtra("resultType", resultType));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (EnterpriseLicenseManager.ACTION_LICENSE_STATUS.equals(intent.getAction())) {
			relayLicenseResult(context, actionLicenseResult,
					intent.getIntExtra(EnterpriseLicenseManager.EXTRA_LICENSE_ERROR_CODE, -1),
					intent.getIntExtra(EnterpriseLicenseManager.EXTRA_LICENSE_RESULT_TYPE, -1));
		} else if (KnoxEnterpriseLicenseManager.ACTION_LICENSE_STATUS.equals(intent.getAction())) {
			int resultCode = intent.getIntExtra(KnoxEnterpriseLicenseManager.EXTRA_LICENSE_ERROR_CODE, -1);
			int resultType = intent.getIntExtra(KnoxEnterpriseLicenseManager.EXTRA_LICENSE_RESULT_TYPE, -1);
			relayLicenseResult(context, actionLicenseStatus, resultCode, resultType);
			relayLicenseResult(context, knoxActivationAction, resultCode, resultType);
		} else {
			super.onReceive(context, intent);
		}
	}

	// Registers the token JiranMDM.applyNewPassword resets the password with; only a device or
	// profile owner may, from Android 8.0.
	private void registerResetPasswordToken(Context context) {
		if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT && (JiranMDM4DOPO.isDeviceOwner() || JiranMDM4DOPO.isProfileOwner())) {
			getManager(context).setResetPasswordToken(getWho(context), Util.md5Hex(Integer.toString(20100800)).getBytes());
		}
	}

	@Override
	public void onEnabled(Context context, Intent intent) {
		registerResetPasswordToken(context);
	}

	@Override
	public void onDisabled(Context context, Intent intent) {
		context.sendBroadcast(JiranMDM.buildServiceIntent(12).putExtra("type", 17));
	}

	@Override
	public void onPasswordFailed(Context context, Intent intent) {
		context.sendBroadcast(JiranMDM.buildServiceIntent(12).putExtra("type", 901));
	}

	@Override
	public void onPasswordSucceeded(Context context, Intent intent) {
		context.sendBroadcast(JiranMDM.buildServiceIntent(12).putExtra("type", 902));
	}

	@Override
	public void onPasswordChanged(Context context, Intent intent) {
		context.sendBroadcast(JiranMDM.buildServiceIntent(12).putExtra("type", 903));
	}

	@Override
	public void onPasswordExpiring(Context context, Intent intent) {
		context.sendBroadcast(JiranMDM.buildServiceIntent(12).putExtra("type", 904));
	}

	@Override
	public void onProfileProvisioningComplete(Context context, Intent intent) {
		registerResetPasswordToken(context);
		// A new work profile stays hidden until its admin enables it.
		((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE)).setProfileEnabled(getWho(context));
	}
}
