/*
 * Shows a full-screen lock view with help text, an emergency number and lock details, all read
 * from JiranMDM, and opens in-place dialogs over it: a keypad password dialog that unlocks after
 * an OTP check, an access point list, and an ID/password dialog. Views are attached through the
 * Activity when one is given, otherwise through the WindowManager. A LocalBroadcastManager
 * receiver registered in initViews routes outside events to refreshInfo, showDialog and
 * onRegisterResult, and hideAll unregisters it. A 20-second handler message bounds user
 * authentication. appContext and layoutParams are static, so each new instance replaces the values
 * every instance sees.
 */
package com.dalrovio.mdm.Activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.ContextCompat;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Services.RegisterService;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.seoul2.R;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class LockScreen implements View.OnClickListener{
	private static final String className = LockScreen.class.getName();
	/**
	 * These three actions, plus RegisterService.ACTION_USER_AUTHENTICATION_DONE, are the only
	 * actions the local receiver built in initViews reacts to; they are matched by exact string.
	 */
	public static final String ACTION_UPDATE_EMERGENCY_MESSAGE = className + ".UPDATE_EMERGENCY_MESSAGE";
	public static final String ACTION_USER_AUTHENTICATION = className + ".USER_AUTHENTICATION";
	public static final String ACTION_UNLOCK_PHONE_RECEIVED = className + ".UNLOCK_PHONE_RECEIVED";
	private final String tag = "MK_" + LockScreen.class.getSimpleName();

	/**
	 * Static so the static TimeoutHandler can read strings through it; every constructor call
	 * overwrites it and layoutParams for all instances.
	 */
	private static Context appContext = null;
	private static WindowManager.LayoutParams layoutParams = null;

	/**
	 * Exactly one attach path is used: when activity is not null its addContentView is used,
	 * otherwise windowManager.addView. The Activity constructor leaves windowManager null.
	 */
	private Activity activity = null;
	private WindowManager windowManager = null;
	private LocalBroadcastManager localBroadcastManager = null;
	private BroadcastReceiver unlockReceiver = null;
	private ConnectivityManager connectivityManager = null;
	private WifiManager wifiManager = null;

	private View rootView = null;
	private TextView helpMessageView = null;
	private TextView emergencyCallNumberView = null;
	private LinearLayout helpMessageLayout = null;
	private LinearLayout emergencyCallLayout = null;
	private ImageButton emergencyCallButton = null;
	private LinearLayout wifiLayout = null;
	private LinearLayout unlockLayout = null;
	private TextView infoTextView = null;
	private ApListScreen apListScreen;

	/**
	 * These values select a dialog in showDialog. passwordMode (10) also serves as the timeout
	 * message code, which is why TimeoutHandler tests msg.what == 10.
	 */
	private final int passwordMode = 10;
	private final int passwordModeAlt = 11;
	private final int airplaneMode = 12;
	private final int userAuthMode = 13;
	private JiranDialog airplaneDialog = null;
	private JiranDialog passwordDialog = null;
	private JiranDialog spareDialog = null;
	private JiranDialog userAuthDialog = null;

	/**
	 * The handler holds LockScreen only weakly, so a pending delayed message does not keep it
	 * reachable; once it is collected, handleMessage just returns.
	 */
	private final TimeoutHandler timeoutHandler = new TimeoutHandler(this);
	private static class TimeoutHandler extends Handler {
		private final WeakReference<LockScreen> lockScreenRef;
		public TimeoutHandler(LockScreen lockScreen) {
			lockScreenRef = new WeakReference<LockScreen>(lockScreen);
		}

		@Override
		public void handleMessage(Message msg) {
			LockScreen lockScreen = lockScreenRef.get();
			if (lockScreen == null || msg == null)
				return;

			// user authentication timeout
			if (msg.what == 10) {
				// If authentication already succeeded before the 20 seconds ran out, the message
				// is ignored; otherwise it is reported as a failed result with error "-1", which
				// turns Wi-Fi off and closes the dialogs.
				if (!JiranMDM.isUserAuthenticated()) {
					lockScreen.onRegisterResult("-1",
											appContext.getString(R.string.exceeded_time_limit_for_user_authentication),
											-1, -1, null);
				}
			}
			super.handleMessage(msg);
		}
	}

	@TargetApi(21)
	private NetworkInfo findNetworkInfo(ConnectivityManager cm, int type) {
		if (cm == null) {
			Log.e(tag, "getNetworkInfo failed :  connectivityManager is null");
			return null;
		}

		NetworkInfo networkInfo = null;
		if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
			Network[] networks = cm.getAllNetworks();
			if (networks != null) {
				for (Network network : networks) {
					networkInfo = cm.getNetworkInfo(network);
					if (type == networkInfo.getType()) {
						return networkInfo;
					}
				}
			}
		}
		else {
			return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		}

		return null;
	}

	/**
	 * Both constructors build the views and then fill the text at once, so refreshInfo can rely on
	 * the views existing. The base context of the Activity becomes the shared appContext.
	 */
	public LockScreen(Activity activity, WindowManager.LayoutParams lp) {
		appContext = activity.getBaseContext();
		this.activity = activity;
		layoutParams = lp;

    	initViews();
    	refreshInfo();
	}

	public LockScreen(Context context, WindowManager wm, WindowManager.LayoutParams lp) {
		appContext = context;
		windowManager = wm;
		layoutParams = lp;

    	initViews();
    	refreshInfo();
	}

	/**
	 * Throws NullPointerException when the context or layoutParams is null, or when both activity
	 * and windowManager are null. rootView is inflated without a parent and is not attached here;
	 * it is handed out through getRootView.
	 */
	private void initViews() {
		Objects.requireNonNull(appContext, "Context is null");
		if (null == activity)
			Objects.requireNonNull(windowManager, "Activity and WindowManager is null");

		Objects.requireNonNull(layoutParams, "LayoutParams is null");

 		rootView = LayoutInflater.from(appContext).inflate(R.layout.lock_screen, null);
 		rootView.setBackgroundColor(appContext.getResources().getColor(R.color.main_bg_color));
    	helpMessageView = (TextView)rootView.findViewById(R.id.tv_lock_help_message);
    	helpMessageLayout = (LinearLayout)rootView.findViewById(R.id.ll_lock_help_message);
    	emergencyCallLayout = (LinearLayout)rootView.findViewById(R.id.ll_emergency_call_layout);
    	emergencyCallNumberView = (TextView)rootView.findViewById(R.id.tv_emergency_call_number);
    	emergencyCallButton = (ImageButton)rootView.findViewById(R.id.ib_emergency_call_button);
		wifiLayout = (LinearLayout)rootView.findViewById(R.id.ll_show_wifi);
    	unlockLayout = (LinearLayout)rootView.findViewById(R.id.ll_show_unlock);
		infoTextView = (TextView)rootView.findViewById(R.id.text_info);

    	if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) { // Wi-Fi list is hidden from Android Q (29)
    		wifiLayout.setVisibility(View.GONE);
		}

		emergencyCallButton.setOnClickListener(this);
		wifiLayout.setOnClickListener(this);
		unlockLayout.setOnClickListener(this);

    	emergencyCallButton.setVisibility(View.GONE);

		connectivityManager = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		wifiManager = (WifiManager)appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		// A long press on the Wi-Fi area shows the connected SSID in a toast, but only while a
		// Wi-Fi network reports itself connected; otherwise it does nothing, yet still consumes
		// the press.
		wifiLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				NetworkInfo info = findNetworkInfo(connectivityManager, ConnectivityManager.TYPE_WIFI);
				if (info != null && info.isConnected()) {
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					Toast.makeText(appContext, "Connected AP : " + wifiInfo.getSSID(), Toast.LENGTH_LONG).show();
				}
				return true;
			}
		});

		// Each long press flips the info text between shown and hidden. The text is filled only
		// when the lock time is above 0; with a lock time of 0 the view still toggles, but it
		// holds an empty string.
		rootView.findViewById(R.id.image_logo).setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				String infoText = "";
				if (0L < JiranMDM.getLockTime()) {
					infoText = "Lock PasswordType : OTP\n" +
							"Making Date : " + DateFormat.format("yyyy-MM-dd", JiranMDM.getLockTime());
				}

				infoTextView.setText(infoText);
				infoTextView.setVisibility(infoTextView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

				return true;
			}
		});

		// for local broadcast receiver
		localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
		// Dispatches by action: an emergency message update refreshes the screen, an
		// authentication request opens the ID/password dialog, an authentication reply goes to
		// onRegisterResult, and an unlock notice closes EmergencyCallActivity.
		unlockReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (ACTION_UPDATE_EMERGENCY_MESSAGE.equals(intent.getAction())) {
					refreshInfo();
				}
				else if (ACTION_USER_AUTHENTICATION.equals(intent.getAction())) {
					// The authentication dialog opens only while Wi-Fi is blocked; otherwise the
					// request is dropped.
					if (JiranMDM.isWifiBlocked()) {
						showDialog(userAuthMode);
					}
				}
				else if (RegisterService.ACTION_USER_AUTHENTICATION_DONE.equals(intent.getAction())) {
					if (userAuthDialog != null) {
						userAuthDialog.hideProgressLayout();
					}
					// Missing int extras default to -1. A missing resultError arrives as null,
					// which fails the success test in onRegisterResult and so counts as a failure.
					onRegisterResult(
							intent.getStringExtra("resultError"),
							intent.getStringExtra("resultMessage"),
							intent.getIntExtra("countOfFail", -1),
							intent.getIntExtra("maxFailedAttempts", -1),
							intent.getStringExtra("loginLockTime"));
				}
				else if (ACTION_UNLOCK_PHONE_RECEIVED.equals(intent.getAction())) {
					localBroadcastManager.sendBroadcast(new Intent(EmergencyCallActivity.finishAction));
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter(ACTION_UPDATE_EMERGENCY_MESSAGE);
		intentFilter.addAction(ACTION_USER_AUTHENTICATION);
		intentFilter.addAction(RegisterService.ACTION_USER_AUTHENTICATION_DONE);
		intentFilter.addAction(ACTION_UNLOCK_PHONE_RECEIVED);
		// The registration lasts until hideAll; an instance dropped without calling hideAll keeps
		// receiving these broadcasts.
		localBroadcastManager.registerReceiver(unlockReceiver, intentFilter);

		// Both constructors call refreshInfo right after this, which shows the info text again
		// when a lock time is set.
		infoTextView.setVisibility(View.GONE);
	}

	/**
	 * Each dialog is built on first use and its root view is attached once; later calls only show
	 * it again. passwordModeAlt opens the same dialog as passwordMode, and any other mode does
	 * nothing.
	 */
	private void showDialog(int mode) {
		switch (mode) {
		case passwordMode:
		case passwordModeAlt:
			if (null == passwordDialog) {
				passwordDialog = new JiranDialog(appContext);
				passwordDialog.setTitle(appContext.getString(R.string.unlock));
				passwordDialog.setContentLayout(R.layout.lock_screen_unlock_by_password, null);

				// The field can be neither focused nor clicked, so no soft keyboard opens; digits
				// reach it only through the keypad buttons handled in onClick.
				final EditText text = (EditText)passwordDialog.getRootView().findViewById(R.id.edit_password);
				text.setClickable(false);
				text.setFocusable(false);
				final LockScreen lockScreen = this;
				passwordDialog.setOnShowListener(new JiranDialog.OnShowListener() {
					@Override
					public void onShow(JiranDialog dialog, View dialogContentView) {
						((TextView) dialogContentView.findViewById(R.id.text_password_title)).setText(appContext.getString(R.string.unlock_password));

						dialogContentView.findViewById(R.id.ll_keyboard).setVisibility(View.VISIBLE);
						// The keypad buttons use LockScreen itself as their listener, so their
						// taps reach the last branch of onClick.
						dialogContentView.findViewById(R.id.btn_num_0).setOnClickListener(lockScreen);
						dialogContentView.findViewById(R.id.btn_num_1).setOnClickListener(lockScreen);
						dialogContentView.findViewById(R.id.btn_num_2).setOnClickListener(lockScreen);
						dialogContentView.findViewById(R.id.btn_num_3).setOnClickListener(lockScreen);
						dialogContentView.findViewById(R.id.btn_num_4).setOnClickListener(lockScreen);
						dialogContentView.findViewById(R.id.btn_num_5).setOnClickListener(lockScreen);
						dialogContentView.findViewById(R.id.btn_num_6).setOnClickListener(lockScreen);
						dialogContentView.findViewById(R.id.btn_num_7).setOnClickListener(lockScreen);
						dialogContentView.findViewById(R.id.btn_num_8).setOnClickListener(lockScreen);
						dialogContentView.findViewById(R.id.btn_num_9).setOnClickListener(lockScreen);
						dialogContentView.findViewById(R.id.btn_num_del).setOnClickListener(lockScreen);
						dialogContentView.findViewById(R.id.btn_num_reset).setOnClickListener(lockScreen);
					}
				});

				passwordDialog.setPositiveButton(appContext.getString(R.string.button_ok), new JiranDialog.OnButtonClickListener() {
					@Override
					public void onButtonClick(JiranDialog dialog, View dialogContentView) {
						dialog.showProgress();
						// On a wrong code the field is cleared and a toast is shown, and the
						// dialog stays open.
						if (JiranMDM.checkOtpAuthentication(text.getText().toString(), 5, 12)) {
							// Both flags are read before unlockDevice, so they reflect the locked
							// state. Data collection is switched back on afterwards only if it was
							// on before.
							boolean wasLockedByRoot = JiranMDM.isExitOnUnlock() && JiranMDM.isDeviceAdminLocked() && !JiranMDM.isExitBlocked();
							boolean wasDataCollect = JiranMDM.isDataCollectEnabled();
							// If unlockDevice returns false, nothing is reported or dismissed; the
							// progress is hidden below and the dialog stays up.
							if (JiranMDM.unlockDevice(true)) {
								if (wasDataCollect) {
									JiranMDM.setDataCollectEnabled(true);
								}
								appContext.sendBroadcast(JiranMDM.buildServiceIntent(12)
										.putExtra("type", 20).putExtra("securityType", "OTP").putExtra("status", "UNLOCK"));
								dialog.dismiss();
								// A correct OTP resets the passcode failure count to 0; the
								// passcode success report is sent only when passcode reporting is
								// enabled.
								JiranMDM.setPasscodeFailCount(0);
								if (JiranMDM.isPasscodeReportEnabled()) {
									appContext.sendBroadcast(JiranMDM.buildServiceIntent(12)
											.putExtra("type", 20).putExtra("securityType", "Passcode").putExtra("status", "Success"));
								}
								localBroadcastManager.sendBroadcast(new Intent(EmergencyCallActivity.finishAction));
								// In this case preferences are cleared, the main UI is told to
								// close, and the process exits 2000 ms later. The return skips
								// hideProgressLayout because the process is ending.
								if (wasLockedByRoot) {
									JiranMDM.clearPreferences();
									localBroadcastManager.sendBroadcast(new Intent(JiranMDMMain.ACTION_DESTROY_MDM_UI));
									// A posted Runnable runs directly and does not go through
									// TimeoutHandler.handleMessage, so the weak reference does not
									// affect it.
									timeoutHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											System.exit(0);
										}
									}, 2000);
									return;
								}
							}
						} else {
							text.setText("");
							Toast.makeText(appContext, appContext.getString(R.string.incorrect_password), Toast.LENGTH_LONG).show();
						}
						dialog.hideProgressLayout();
					}
				});
				passwordDialog.setNegativeButton(appContext.getString(R.string.button_cancel), new JiranDialog.OnButtonClickListener() {
					@Override
					public void onButtonClick(JiranDialog dialog, View dialogContentView) {
						dialog.dismiss();
					}
				});
				// Closing the dialog in any way clears the typed password, so the next opening
				// starts empty.
				passwordDialog.setOnDismissListener(new JiranDialog.OnDismissListener() {
					@Override
					public void onDismiss(JiranDialog dialog, View dialogContentView) {
						text.setText("");
					}
				});

				if (activity != null) {
					activity.addContentView(passwordDialog.getRootView(), layoutParams);
				}
				else {
					windowManager.addView(passwordDialog.getRootView(), layoutParams);
				}
			}

			passwordDialog.show();
			break;
		case airplaneMode:
			if (airplaneDialog == null) {
				airplaneDialog = new JiranDialog(appContext);
				airplaneDialog.setTitle(appContext.getString(R.string.unlock));
				// Informational only: its single button just closes it.
				airplaneDialog.setMessage(appContext.getString(R.string.airplane_mode_unset_by_power_button));
				airplaneDialog.setPositiveButton(appContext.getString(R.string.button_ok), new JiranDialog.OnButtonClickListener() {
					@Override
					public void onButtonClick(JiranDialog dialog, View dialogContentView) {
						dialog.dismiss();
					}
				});

				if (activity != null) {
					activity.addContentView(airplaneDialog.getRootView(), layoutParams);
				}
				else {
					windowManager.addView(airplaneDialog.getRootView(), layoutParams);
				}
			}

			airplaneDialog.show();
			break;
		case userAuthMode:
			if (null == userAuthDialog) {
				userAuthDialog = new JiranDialog(appContext);
				userAuthDialog.setTitle(appContext.getString(R.string.dialog_title_user_authentication));
				userAuthDialog.setMessage(appContext.getString(R.string.dialog_message_user_authentication));
				userAuthDialog.setContentLayout(R.layout.lock_screen_user_certification, null);
				userAuthDialog.setPositiveButton(appContext.getString(R.string.button_ok), new JiranDialog.OnButtonClickListener() {
					@Override
					public void onButtonClick(JiranDialog dialog, View dialogContentView) {
						EditText idView = (EditText)dialogContentView.findViewById(R.id.edit_id);
						EditText passwordView = (EditText)dialogContentView.findViewById(R.id.edit_password);
						String id = idView.getText().toString();
						String password = passwordView.getText().toString();

						// With either field empty, the tap is ignored apart from a log line; no
						// progress is shown and the dialog stays open.
						if (TextUtils.isEmpty(id) || TextUtils.isEmpty(password)) {
							Log.i(tag, "ID or Password was not Inserted");
							return;
						}

						ConnectivityManager cm = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
						// A request is sent only when the active network's detailed state is
						// CONNECTED; otherwise the tap is ignored apart from a warning.
						boolean isConnected = activeNetwork != null &&
								NetworkInfo.DetailedState.CONNECTED == activeNetwork.getDetailedState();
						if (!isConnected) {
							Log.w(tag, "Network is not connected.");
							return;
						}

						// Each "&" in the id and password is escaped before sending, so "a&b" goes
						// out as "a&amp;b". setPackage keeps the broadcast inside this app. The
						// result comes back as ACTION_USER_AUTHENTICATION_DONE and is handled by
						// onRegisterResult.
						appContext.sendBroadcast(
								JiranMDM.buildServiceIntent(11)
										.putExtra("regType", 21)
										.putExtra("id", id.replaceAll("&", "&amp;"))
										.putExtra("password", password.replaceAll("&", "&amp;"))
										.setPackage(appContext.getPackageName())
						);
						// The progress stays until the ACTION_USER_AUTHENTICATION_DONE branch of
						// the receiver hides it, or until the timeout closes the dialog.
						dialog.showProgress();

						// Both fields may have held the keyboard, so it is hidden from each window
						// token.
						InputMethodManager imm = (InputMethodManager)appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(idView.getWindowToken(), 0);
						imm.hideSoftInputFromWindow(passwordView.getWindowToken(), 0);
					}
				});
				userAuthDialog.setNegativeButton(appContext.getString(R.string.button_cancel), new JiranDialog.OnButtonClickListener() {
					@Override
					public void onButtonClick(JiranDialog dialog, View dialogContentView) {
						// Cancel removes the saved configuration of the current access point, but
						// only when the AP list has been created, and then closes the dialog.
						WifiInfo wifiInfo = wifiManager.getConnectionInfo();
						if (wifiInfo != null && apListScreen != null) {
							apListScreen.deleteConfiguration(wifiInfo.getSSID(), wifiInfo.getBSSID());
						}
						dialog.dismiss();
					}
				});
				userAuthDialog.setOnShowListener(new JiranDialog.OnShowListener() {
					@Override
					public void onShow(JiranDialog dialog, View dialogContentView) {
						((EditText)dialogContentView.findViewById(R.id.edit_id)).setText("");
						((EditText)dialogContentView.findViewById(R.id.edit_password)).setText("");
						// Each showing resets the flag to false, so an earlier success does not
						// count for a new attempt and the timeout can fire.
						JiranMDM.setUserAuthenticated(false);
					}
				});
				userAuthDialog.setOnDismissListener(new JiranDialog.OnDismissListener() {
					@Override
					public void onDismiss(JiranDialog dialog, View dialogContentView) {
						// Closing the dialog cancels any pending timeout, so a dismissed dialog
						// cannot later report a timeout failure.
						if (timeoutHandler.hasMessages(passwordMode)) {
							timeoutHandler.removeMessages(passwordMode);
						}
					}
				});

				if (activity != null) {
					activity.addContentView(userAuthDialog.getRootView(), layoutParams);
				}
				else {
					windowManager.addView(userAuthDialog.getRootView(), layoutParams);
				}
			}

			userAuthDialog.show();
			// Removing first leaves only one pending timeout, so showing the dialog again restarts
			// the full 20-second window.
			if (timeoutHandler.hasMessages(passwordMode)) {
				timeoutHandler.removeMessages(passwordMode);
			}
			// user authentication must complete within 20 seconds
			timeoutHandler.sendEmptyMessageDelayed(passwordMode, 20000L);
			break;
		default:
			break;
		}
	}

	/**
	 * The timer is cancelled first so that a late timeout cannot report a second result. Only the
	 * exact resultError string checked below counts as success; any other value, including null or
	 * the "-1" used by the timeout, marks the user unauthenticated, shows the message, turns Wi-Fi
	 * off and closes the AP list and the dialog.
	 */
	private void onRegisterResult(String resultError, String resultMessage, int countOfFail, int maxFailedAttempts, String loginLockTime) {
		if (timeoutHandler.hasMessages(passwordMode)) {
			timeoutHandler.removeMessages(passwordMode);
		}

		if ("0x00000000".equals(resultError)) {
			JiranMDM.setUserAuthenticated(true);
			if (userAuthDialog != null) {
				userAuthDialog.dismiss();
			}
		}
		else {
			JiranMDM.setUserAuthenticated(false);
			Toast.makeText(appContext, resultMessage, Toast.LENGTH_LONG).show();

			if (wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(false);
			}

			if (apListScreen != null) {
				apListScreen.dismiss();
			}

			if (userAuthDialog != null) {
				userAuthDialog.dismiss();
			}
		}
	}

	/**
	 * Closes only the topmost visible layer, in this order: authentication dialog, AP list (its
	 * top page), password, spare, then airplane dialog. It returns true only when none of them is
	 * visible and the device is not admin-locked, which leaves the back key to the caller.
	 */
	public boolean handleBackKey() {
		boolean leaveBackKeyEvent = false;

    	if (userAuthDialog != null && userAuthDialog.getVisibility() == View.VISIBLE) {
			userAuthDialog.tryDismiss();
		}
    	else if (apListScreen != null && apListScreen.getVisibilityState() == View.VISIBLE) {
    		apListScreen.dismissTop();
    	}
    	else if (passwordDialog != null && passwordDialog.getVisibility() == View.VISIBLE) {
    		passwordDialog.tryDismiss();
    	}
    	else if (spareDialog != null && spareDialog.getVisibility() == View.VISIBLE) {
    		spareDialog.tryDismiss();
    	}
    	else if (airplaneDialog != null && airplaneDialog.getVisibility() == View.VISIBLE) {
    		airplaneDialog.tryDismiss();
    	}
    	else if (!JiranMDM.isDeviceAdminLocked()){
    		leaveBackKeyEvent = true;
    	}

    	return leaveBackKeyEvent;
	}

	/**
	 * Closes every dialog that was created and unregisters the local receiver; after this the
	 * instance no longer reacts to the broadcast actions.
	 */
	public void hideAll() {
		if (userAuthDialog != null) {
			userAuthDialog.dismiss();
		}
		if (airplaneDialog != null) {
			airplaneDialog.dismiss();
		}
		if (spareDialog != null) {
			spareDialog.dismiss();
		}
		if (passwordDialog != null) {
			passwordDialog.dismiss();
		}
    	if (apListScreen != null) {
    		apListScreen.dismiss();
    	}

		if (localBroadcastManager != null) {
			localBroadcastManager.unregisterReceiver(unlockReceiver);
		}
	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == emergencyCallButton.getId()) {
            // Without CALL_PHONE, a stack trace is printed and a toast is shown, and no call is
            // made.
            int result = ContextCompat.checkSelfPermission(JiranMDM.getAppContext(), android.Manifest.permission.CALL_PHONE);
            if (result != PackageManager.PERMISSION_GRANTED) {
            	new SecurityException("Permission denied, need android.permission.CALL_PHONE").printStackTrace();
                Toast.makeText(JiranMDM.getAppContext(), R.string.need_to_read_phone_state_permission, Toast.LENGTH_LONG).show();
                return;
            }

			// Dashes are dropped from the displayed number, so "02-123-4567" dials
			// "tel:021234567".
			Intent callIntent = new Intent(Intent.ACTION_CALL,
											Uri.parse("tel:" + emergencyCallNumberView.getText().toString().replace("-", "")));
			// NEW_TASK is needed because appContext may not be an Activity, and starting an
			// activity from such a context requires it.
			callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(callIntent);
		}
		else if (v.getId() == wifiLayout.getId()) {
        	// The AP list is created and attached once; every tap registers its receiver again and
        	// starts a new scan.
        	if (apListScreen == null) {
        		apListScreen = new ApListScreen(appContext);
				if (activity != null) {
					activity.addContentView(apListScreen.getView(), layoutParams);
				}
				else {
					windowManager.addView(apListScreen.getView(), layoutParams);
				}
        	}

			apListScreen.registerReceiver();
        	apListScreen.startApScan();
		}
		else if (v.getId() == unlockLayout.getId()) {
			// When airplane mode is on and the lock came from it, passwordModeAlt is passed; both
			// modes open the same password dialog.
			if (Util.isAirplaneModeOn(appContext) && JiranMDM.isLockedByAirplaneMode()) {
				showDialog(passwordModeAlt);
				return;
			}
			showDialog(passwordMode);
        }
        else {
        	// Keypad taps can come only from the password dialog, so without it, or without its
        	// field, they are ignored.
        	if (passwordDialog == null) {
        		return;
        	}

        	final EditText editText = (EditText)passwordDialog.getRootView().findViewById(R.id.edit_password);
        	if (null == editText)
        		return;

        	switch (v.getId()) {
        	case R.id.btn_num_del:
				// Removes the last character, so "123" becomes "12"; an empty field stays
				// unchanged.
				int length = editText.getText().length();
				if (0 < length) {
					String pw = editText.getText().toString();
					String sub = pw.substring(0, length - 1);
					editText.setText(sub);
				}
        		break;
        	case R.id.btn_num_reset:
        		editText.setText("");
        		break;
        	case R.id.btn_num_0:
        	case R.id.btn_num_1:
        	case R.id.btn_num_2:
        	case R.id.btn_num_3:
        	case R.id.btn_num_4:
        	case R.id.btn_num_5:
        	case R.id.btn_num_6:
        	case R.id.btn_num_7:
        	case R.id.btn_num_8:
        	case R.id.btn_num_9:
				// The digit is taken from the button's own label and appended, so "12" plus the
				// button labelled "3" gives "123".
				String editTenkey = ((Button)passwordDialog.getRootView().findViewById(v.getId())).getText().toString();
				String pw = editText.getText().toString();
				String enablePw = pw.concat(editTenkey);
				editText.setText(enablePw);
        		break;
        	default:
        		break;
        	}
        }
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * Help text and number come from the first matching lock reason, in this order: lock flag 4,
	 * airplane mode, USIM absent, otherwise the emergency message and lock phone number. Where a
	 * stored message is empty, the string resource is used instead. It then closes the AP list and
	 * any open dialogs, so a refresh always leaves the bare lock view.
	 */
	protected void refreshInfo() {
		long lockTime = JiranMDM.getLockTime();
		if (0L < lockTime) {
			String infoText = "Lock PasswordType : OTP\n" + "Making Date : " + DateFormat.format("yyyy-MM-dd", JiranMDM.getLockTime());
			infoTextView.setText(infoText);
			infoTextView.setVisibility(View.VISIBLE);
		}
		else {
			infoTextView.setVisibility(View.GONE);
		}

		String help = "";
		String number = "";
		if (JiranMDM.hasLockFlag4()) {
			if (TextUtils.isEmpty(JiranMDM.getLockMessage())) {
				help = appContext.getString(R.string.locked_by_rooting);
			}
			else {
				help = JiranMDM.getLockMessage();
			}
			number = JiranMDM.getLockDetailMessage();
		}
		else if (JiranMDM.isLockedByAirplaneMode()) {
			if (TextUtils.isEmpty(JiranMDM.getAirplaneLockMessage())) {
				help = appContext.getString(R.string.locked_by_airplane_mode);
			}
			else {
				help = JiranMDM.getAirplaneLockMessage();
			}
			number = JiranMDM.getAirplaneLockDetail();
		}
		else if (JiranMDM.isUsimAbsentLocked()) {
			if (TextUtils.isEmpty(JiranMDM.getUsimMessage())) {
				help = appContext.getString(R.string.locked_by_usim_absent);
			}
			else {
				help = JiranMDM.getUsimMessage();
			}
			number = JiranMDM.getAltPhoneNumber();
		}
		else {
			help = JiranMDM.getEmergencyMessage();
			number = JiranMDM.getLockPhoneNumber();
		}

		// A null number becomes "" so the empty check and setText below treat it as having no
		// number.
		if (number == null) {
			number = "";
		}

		NetworkInfo info = findNetworkInfo(connectivityManager, ConnectivityManager.TYPE_WIFI);
		if (info != null && info.isConnected()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// The AP line is added only when the SSID is known and is not "<unknown ssid>". With
			// an empty help text it becomes the whole help text; otherwise it is appended on a new
			// line.
			if (!TextUtils.isEmpty(wifiInfo.getSSID()) && !"<unknown ssid>".equals(wifiInfo.getSSID())) {
				String connectedAp = appContext.getString(R.string.connected_ap) + " : " + wifiInfo.getSSID();
				if (TextUtils.isEmpty(help)) {
					help = connectedAp;
				}
				else {
					help = help + "\n" + connectedAp;
				}
			}
		}

    	// Each layout is hidden when its text is empty, so an empty help text and an empty number
    	// leave only the buttons.
    	helpMessageLayout.setVisibility(!TextUtils.isEmpty(help) ? View.VISIBLE : View.GONE);
    	emergencyCallLayout.setVisibility(!TextUtils.isEmpty(number) ? View.VISIBLE : View.GONE);

    	helpMessageView.setText(help);
    	helpMessageView.invalidate();

    	emergencyCallNumberView.setText(number);
    	emergencyCallNumberView.invalidate();

    	if (apListScreen != null) {
    		if (apListScreen.getVisibilityState() == View.VISIBLE) {
    			apListScreen.dismissAll();
    		}
    		// The connected BSSID mark is cleared only when a Wi-Fi network exists but is not
    		// connected; when no Wi-Fi info is found at all, it is left as it is.
    		if (info != null && !info.isConnected()) {
				apListScreen.clearConnectedBssid(null);
			}
    	}

		if (userAuthDialog != null && userAuthDialog.getVisibility() == View.VISIBLE) {
			userAuthDialog.dismiss();
		}

    	if (spareDialog != null) {
    		spareDialog.dismiss();
    	}

    	if (passwordDialog != null) {
    		passwordDialog.dismiss();
    	}

    	if (airplaneDialog != null) {
    		airplaneDialog.dismiss();
    	}
	}

	/**
	 * Stops the authentication timer, and turns Wi-Fi off when it is blocked and the user has not
	 * authenticated. Open dialogs are left as they are.
	 */
	protected void cancelAuthentication() {
		if (timeoutHandler.hasMessages(passwordMode)) {
			timeoutHandler.removeMessages(passwordMode);
		}

		if (JiranMDM.isWifiBlocked() && !JiranMDM.isUserAuthenticated()) {
			if (wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(false);
			}
		}
	}
}
