/*
 * Re-establishes the agent's work after the device finishes booting, driven by service broadcasts
 * built with JiranMDM.buildServiceIntent. The enterprise app list is marked uninitialized and a
 * rebuild is requested on every boot. The rest happens only when the agent is activated with a
 * positive mobile value. Kiosk mode reapplies policies, first pushing cached policies to the
 * matching vendor back end. Otherwise a series of service requests is broadcast, and a device
 * locked by its admin gets a lock overlay or the emergency call screen.
 */
package com.dalrovio.mdm.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dalrovio.mdm.Activities.EmergencyCallActivity;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Services.DeviceLockOverlayService;

public class BootUpReceiver extends BroadcastReceiver {
	private static final String logTag = "MK_" + BootUpReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(logTag, "BROADCAST: " + intent.getAction());
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) ) {
			// This happens before the activation check, so it runs even on an inactive agent.
			JiranMDM.setEnterpriseAppListInitialized(false);
			Log.i(logTag, "init Running enterprise appList data...");
			context.sendBroadcast(JiranMDM.buildServiceIntent(74)
					.putExtra("requestType", 1000));
			if (JiranMDM.getMobile() > 0 && JiranMDM.isAgentActivated()) {
				if (JiranMDM.isKioskMode()) {
					// syncLock makes the vendor sync and JiranMDM.applyPolicies one step. Without
					// a cached policy, only applyPolicies runs, and it runs without the lock.
					if (JiranMDM.isPolicyCached()) {
						synchronized (JiranMDM.syncLock) {
							if (JiranMDM4Samsung.isContainerSupported()) {
								JiranMDM4Samsung.syncPolicies(null);
							} else if (JiranMDM4LG.isSupportedDevice()) {
								JiranMDM4LG.applyPolicies(null);
							} else if (JiranMDM4DOPO.isProfileOwner()) {
								JiranMDM4DOPO.applyAppPolicies(null);
							}

							JiranMDM.applyPolicies(true, true);
						}
					} else {
						JiranMDM.applyPolicies(true, true);
					}
				} else {
					context.sendBroadcast(JiranMDM.buildServiceIntent(12)
							.putExtra("data", "Phone booted"));

					// Device owners never get the boot-time lock screen from this receiver.
					if (!JiranMDM4DOPO.isDeviceOwner() && JiranMDM.isDeviceAdminLocked()) {
						// The overlay path needs API 24 or higher, overlay lock enabled and
						// overlay permission. If all three hold but the service is already
						// running, neither the overlay nor the emergency screen is started.
						if (Build.VERSION.SDK_INT >= 24
								&& JiranMDM.isOverlayLockEnabled()
								&& JiranMDM.canDrawOverlays()) {
							if (!JiranMDM.isServiceRunning(DeviceLockOverlayService.class)) {
								context.sendBroadcast(JiranMDM.buildServiceIntent(75)
										.putExtra("showDeviceLockOverlay", true));
								Log.d(logTag, "Start 'DeviceLockOverlayService' because this device is LOCKED");
							}
						} else if (!EmergencyCallActivity.isCallActive() && ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState() == TelephonyManager.CALL_STATE_IDLE) {
							context.startActivity(new Intent(context, EmergencyCallActivity.class).addFlags(
									Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
							Log.d(logTag, "Start 'EmergencyCallView' because this device is LOCKED");
						}
					}

					context.sendBroadcast(JiranMDM.buildServiceIntent(45)
							.putExtra(JiranMDM.serviceRequestCode, 4)
							.putExtra("unset", false)
							.putExtra("onlyRefresh", true));

					context.sendBroadcast(JiranMDM.buildServiceIntent(35).putExtra(JiranMDM.serviceRequestCode, 3)
									.putExtra("type", 4));


					// Device-info requests are skipped for device owners, and the one with code 41
					// is sent only when its interval is positive.
					if (!JiranMDM4DOPO.isDeviceOwner()) {
						if (JiranMDM.getDeviceInfoInterval() > 0) {
							context.sendBroadcast(JiranMDM.buildServiceIntent(41)
									.putExtra(JiranMDM.serviceRequestCode, 2)
									.putExtra("deviceInfoType", 1));
						}

						context.sendBroadcast(JiranMDM.buildServiceIntent(43)
								.putExtra(JiranMDM.serviceRequestCode, 1)
								.putExtra("deviceInfoType", 0));
					}

					// A keep-alive interval of zero or less means no keep-alive request is sent.
					if (JiranMDM.getKeepAliveInterval() > 0) {
						context.sendBroadcast(JiranMDM.buildServiceIntent(59)
								.putExtra(JiranMDM.serviceRequestCode, 6));
					}

					context.sendBroadcast(JiranMDM.buildServiceIntent(70)
							.putExtra(JiranMDM.serviceRequestCode, 5)
							.putExtra("requestType", 11));

					context.sendBroadcast(JiranMDM.buildServiceIntent(81)
							.putExtra(JiranMDM.serviceRequestCode, 13));

					context.sendBroadcast(JiranMDM.buildServiceIntent(28)
							.putExtra("unset", false)
							.putExtra("onlyRefresh", true));

					if (!JiranMDM4DOPO.isDeviceOwner())
						context.sendBroadcast(JiranMDM.buildServiceIntent(23).putExtra("deviceInfoType", 5));
					context.sendBroadcast(JiranMDM.buildServiceIntent(58));
				}
			}
		}
	}
}
