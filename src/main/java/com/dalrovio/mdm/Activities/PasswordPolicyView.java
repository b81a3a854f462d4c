/*
 * Shows the device's current password policy and whether the current password meets it, colouring
 * unmet items red. On each resume, updatePolicyStatus reads the policy either from JiranMDM4LG (on
 * supported devices that are not device owner) or from DevicePolicyManager and JiranMDM settings.
 * It fills the quality, length, wipe-count, expiry and auto-lock rows and records any warning in
 * hasWarning. onResume then uses hasWarning to decide whether to show the unset-password alert.
 * The change-password button launches the system password screen, and this activity finishes when
 * that screen returns.
 */
package com.dalrovio.mdm.Activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.Receivers.AdminReceiver;
import com.dalrovio.mdm.seoul2.R;

import java.util.Calendar;

public class PasswordPolicyView extends Activity {
	private final String TAG = "MK_"+PasswordPolicyView.class.getSimpleName();

	private LinearLayout passwordLengthLayout = null;
	private LinearLayout passwordExpireLayout = null;
	private LinearLayout unsetAlertLayout = null;
	private TextView unsetAlertText = null;
	private TextView unsetCountText = null;

	/**
	 * Reset at the start of each updatePolicyStatus and set by any red row. onResume reads it
	 * right after that call.
	 */
	private boolean hasWarning = false;

	private final int REQUEST_SET_NEW_PASSWORD = 10;

	/**
	 * Splits milliseconds into days, hours, minutes and seconds and joins only the non-zero parts,
	 * each followed by its unit string. For example, 90061000 ms gives 1 day, 1 hour, 1 minute and
	 * 1 second. 3600000 ms gives only the hour part. Zero, negative or sub-second input yields "0"
	 * plus the seconds unit.
	 */
	private String formatDuration(long timeout) {
		long t = timeout / 1000;
		final long seconds = t % 60;
		t /= 60;
		final long totalMins = t;
		final long mins = t % 60;
		t /= 60;
		final long hour = t % 24;
		final long days = t / 24;

		String temp = "";
		temp += (days > 0) ? (days + getString(R.string.common_days)) : "";
		// At this point t holds whole hours, so the hour part is skipped when the total is under
		// one hour.
		temp += (t > 0 && hour > 0) ? (hour + getString(R.string.common_hour)) : "";
		temp += (totalMins > 0 && mins > 0) ? (mins + getString(R.string.common_minute)) : "";
		temp += (timeout > 0 && seconds > 0) ? (seconds + getString(R.string.common_second)) : "";
		return (temp.length() > 0) ? temp : ("0" + getString(R.string.common_second));
	}

	private void updatePolicyStatus() {
		hasWarning = false;

		// Without an active device admin, nothing is read or drawn, and hasWarning stays false.
		if (!JiranMDM.isDeviceAdminActive()) {
			showToast(getString(R.string.device_admin_not_activated));
			return;
		}

		final Calendar oNow = Calendar.getInstance();
		final DevicePolicyManager devicePolicyManager =
				(DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		final ComponentName adminReceiver =
				new ComponentName(getApplicationContext(), AdminReceiver.class);

		final int quality;
		final int maxLength;
		final int wipeCount;
		final long autolockTimeout;
		final boolean isComplexEnough;
		final boolean isExpired;
		final long passwordExpireTimeout;
		final long passwordExpiredTime;

		// The LG path takes every value from JiranMDM4LG. The other path combines
		// DevicePolicyManager queries with expiry values kept by JiranMDM.
		if (JiranMDM4LG.isSupportedDevice() && !JiranMDM4DOPO.isDeviceOwner()) {
			quality = JiranMDM4LG.getPolicyState();
			maxLength = JiranMDM4LG.getPolicyState2();
			wipeCount = JiranMDM4LG.getPolicyState3();
			autolockTimeout = JiranMDM4LG.getServiceTimestamp();
			passwordExpireTimeout = JiranMDM4LG.getServiceTimestamp2();
			isComplexEnough = JiranMDM4LG.isFlagSet();
			isExpired = JiranMDM4LG.isPasswordExpired();
			passwordExpiredTime = JiranMDM4LG.getServiceTimestamp3();
		} else {
			quality = devicePolicyManager.getPasswordQuality(adminReceiver);
			maxLength = devicePolicyManager.getPasswordMinimumLength(adminReceiver);
			wipeCount = devicePolicyManager.getMaximumFailedPasswordsForWipe(adminReceiver);
			autolockTimeout = devicePolicyManager.getMaximumTimeToLock(adminReceiver);

			// On Android 10 and later, unless the app is device or profile owner, sufficiency is
			// judged by comparing the current password complexity against JiranMDM's configured
			// minimum. Otherwise the admin's isActivePasswordSufficient answer is used.
			if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT && !JiranMDM4DOPO.isDeviceOwner() && !JiranMDM4DOPO.isProfileOwner()) {
				isComplexEnough = (devicePolicyManager.getPasswordComplexity() >= JiranMDM.getMinPasswordComplexity());
			} else {
				isComplexEnough = devicePolicyManager.isActivePasswordSufficient();
			}

			passwordExpireTimeout = JiranMDM.getPasswordExpiry(false);
			passwordExpiredTime = JiranMDM.getPasswordExpiry(true);
			final Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(passwordExpiredTime);
			// The password counts as expired once the current time is after the stored expiry
			// moment.
			isExpired = oNow.after(calendar);
		}

		// From Android 10 on, the configured minimum complexity is displayed in place of the
		// queried quality, and it is also the value tested against PASSWORD_QUALITY_UNSPECIFIED
		// below.
		final int changedQuality =
				(Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) ? JiranMDM.getMinPasswordComplexity() : quality;
		TextView passwordQuality = (TextView)findViewById(R.id.password_quality);
		if (null != passwordQuality) {
			String passwordQualityValue = null;
			if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT && !JiranMDM4DOPO.isDeviceOwner() && !JiranMDM4DOPO.isProfileOwner()) {
				final String[] descriptions =
						getResources().getStringArray(R.array.password_complexity_description_android_10);
				// Buckets the value by upper bounds of 0, 65536, 131072 and 327680 into the first
				// four descriptions. A value above the last bound matches no branch, so the text
				// is set to null.
				if (changedQuality <= 0) {
					passwordQualityValue = descriptions[0];
				} else if (changedQuality <= 65536) {
					passwordQualityValue = descriptions[1];
				} else if (changedQuality <= 131072) {
					passwordQualityValue = descriptions[2];
				} else if (changedQuality <= 327680) {
					passwordQualityValue = descriptions[3];
				}
			} else {
				final String[] values = getResources().getStringArray(R.array.password_quality_v2);
				// Maps each DevicePolicyManager quality constant to the same position in the
				// password_quality_v2 array. Any other value leaves the text null.
				switch (changedQuality) {
					case DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED:
						passwordQualityValue = values[0];
						break;
					case DevicePolicyManager.PASSWORD_QUALITY_SOMETHING:
						passwordQualityValue = values[1];
						break;
					case DevicePolicyManager.PASSWORD_QUALITY_NUMERIC:
						passwordQualityValue = values[2];
						break;
					case DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC:
						passwordQualityValue = values[3];
						break;
					case DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC:
						passwordQualityValue = values[4];
						break;
					case DevicePolicyManager.PASSWORD_QUALITY_COMPLEX:
						passwordQualityValue = values[5];
						break;
				}
			}
			passwordQuality.setText(passwordQualityValue);
			// A quality row only turns red when a quality is actually required. An unspecified
			// quality never warns, even when the password is reported as insufficient.
			if (!isComplexEnough && changedQuality != DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED) {
				passwordQuality.setTextColor(0xFFFF0000);
				hasWarning = true;
			} else {
				passwordQuality.setTextColor(0xFFFFFFFF);
			}
		}

		if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {
			passwordLengthLayout.setVisibility(View.GONE);
		} else {
			passwordLengthLayout.setVisibility(View.VISIBLE);
			final TextView passwordLength = (TextView)findViewById(R.id.password_length);
			// The value named maxLength holds the policy's minimum length. Here it is compared
			// with the largest length allowed for the quality. For example, a minimum of 6 against
			// a maximum of 16 shows the range format with 6 and 16, while a minimum at or above
			// the maximum shows the fixed format.
			final int maxQuality = devicePolicyManager.getPasswordMaximumLength(changedQuality);
			final String passwordLengthValue;
			if (maxLength == 0) {
				passwordLengthValue = getString(R.string.common_unlimited);
			} else {
				if (maxLength >= maxQuality) {
					passwordLengthValue = String.format(
							getString(R.string.format_fixed_password_length), maxLength);
				} else {
					passwordLengthValue = String.format(
							getString(R.string.format_range_password_length), maxLength, maxQuality);
				}
			}
			passwordLength.setText(passwordLengthValue);
			// A length row turns red only when a minimum is set and the password is insufficient.
			if (!isComplexEnough && maxLength != 0) {
				passwordLength.setTextColor(0xFFFF0000);
				hasWarning = true;
			} else {
				passwordLength.setTextColor(0xFFFFFFFF);
			}
		}

		final TextView passwordFailureCountForWipe = (TextView)findViewById(R.id.password_failure_count_for_wipe);
		if (wipeCount != 0) {
			passwordFailureCountForWipe.setText(String.format(
					getString(R.string.format_password_failure_count_for_wipe), wipeCount));
		} else {
			passwordFailureCountForWipe.setText(getString(R.string.common_unused));
		}

		if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {
			passwordExpireLayout.setVisibility(View.GONE);
		} else {
			passwordExpireLayout.setVisibility(View.VISIBLE);
			TextView passwordExpireView = (TextView)findViewById(R.id.tv_password_expire_timeout);
			// Red and a warning only when expiry is enabled (a timeout above 0) and the deadline
			// has passed.
			passwordExpireView.setTextColor((0 < passwordExpireTimeout && isExpired) ? 0xFFFF0000 : 0xFFFFFFFF);
			if (0 < passwordExpireTimeout && isExpired) {
				hasWarning = true;
			}
			if (0 == passwordExpireTimeout) {
				passwordExpireView.setText(R.string.common_unused);
			} else {
				final String passwordExpireValue;
				final CharSequence passwordExpiredTimeString =
						DateFormat.format("yyyy-MM-dd AA h:mm:ss", passwordExpiredTime);
				if (isExpired) {
					// How long ago the password expired, in milliseconds, shown through
					// formatDuration next to the configured timeout.
					final long passwordExpiredElapsedTime = oNow.getTimeInMillis() - passwordExpiredTime;
					passwordExpireValue =
							String.format(getString(R.string.format_password_expired),
									formatDuration(passwordExpireTimeout),
									formatDuration(passwordExpiredElapsedTime));
				} else {
					passwordExpireValue =
							String.format(getString(R.string.format_password_expire_timeout),
									formatDuration(passwordExpireTimeout),
									passwordExpiredTimeString);
				}
				passwordExpireView.setText(passwordExpireValue);
			}
		}

		final TextView autolockTimeoutView = (TextView)findViewById(R.id.autolock_timeout);
		if (null != autolockTimeoutView) {
			if (0 != autolockTimeout) {
				autolockTimeoutView.setText(
						String.format(getString(R.string.format_autolock_timeout),
								formatDuration(autolockTimeout)));
			} else {
				autolockTimeoutView.setText(getString(R.string.common_unused));
			}
		}

		// Notification 102 is cancelled only when the password is sufficient and either no expiry
		// is set or it has not yet expired.
		if (isComplexEnough && (0 == passwordExpireTimeout || !isExpired)) {
			final NotificationManager notificationManager =
					(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(102);
		}
	}

	private void showToast(CharSequence message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		Log.d(TAG, message.toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the password screen closes this activity, whatever the result code.
		if (requestCode == REQUEST_SET_NEW_PASSWORD) {
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onChangePassword(View view) {
		startActivityForResult(new Intent(
				DevicePolicyManager.ACTION_SET_NEW_PASSWORD), REQUEST_SET_NEW_PASSWORD);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The count is increased and saved through setPasscodeNoticeState only when
		// getPasscodeState() returns 0. Otherwise the stored value is just logged.
		int passwordViewCount = JiranMDM.getPasswordPolicyViewCount();
		if (0 == JiranMDM.getPasscodeState()) {
			++passwordViewCount;
			JiranMDM.setPasscodeNoticeState(passwordViewCount);
		}
		Log.i(TAG, "PasswordPolicyViewCount : " + passwordViewCount);

		setContentView(R.layout.password_policy);

		unsetAlertLayout = (LinearLayout)findViewById(R.id.ll_password_unset_alert);
		unsetAlertText = (TextView)findViewById(R.id.password_unset_alert);
		unsetCountText = (TextView)findViewById(R.id.password_unset_count);
		// Nothing else in this class makes the count visible, so the text set in onResume stays
		// hidden.
		unsetCountText.setVisibility(View.GONE);

		passwordLengthLayout = (LinearLayout)findViewById(R.id.ll_password_length);
		passwordExpireLayout = (LinearLayout)findViewById(R.id.ll_password_expire_timeout);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The notification id used here is the string resource id itself.
		if (JiranMDM.isNotificationShowing(R.string.password_setting_is_required)) {
			final NotificationManager notificationManager =
					(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (null != notificationManager) {
				notificationManager.cancel(R.string.password_setting_is_required);
			}
		}

		// Must run before the visibility check below, because it is what sets hasWarning.
		updatePolicyStatus();

		// The alert shows only when a row was flagged, the configured passcode action is "Alert",
		// and the alert-times setting is 0 or more.
		unsetAlertLayout.setVisibility(
				(hasWarning && "Alert".equals(JiranMDM.getPasscodeAction()) && JiranMDM.getPasscodeTimesOfAlert() > -1)
				? View.VISIBLE : View.GONE
		);
		// An empty or null configured message falls back to the default summary string.
		final String alertText = TextUtils.isEmpty(JiranMDM.getPasscodeMessage())
				? getString(R.string.pref_summary_password_unset_alert)
				: JiranMDM.getPasscodeMessage();
		unsetAlertText.setText(alertText);
		final String alertCount = getString(R.string.pref_notice_count_password_unset_alert);
		unsetCountText.setText(alertCount + JiranMDM.getPasswordPolicyViewCount());
	}
}
