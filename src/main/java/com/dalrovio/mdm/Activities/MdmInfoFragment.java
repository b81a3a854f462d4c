/*
 * Shows a list of device information and runs the logout and removal flows through overlay
 * dialogs. A receiver registered with LocalBroadcastManager in onCreate is the main entry point.
 * Each action it handles either starts another activity with the forwarded title, refreshes the
 * list, reloads IP addresses, or opens one of the cached dialogs. Dialogs are attached to and
 * detached from the WindowManager directly with one shared set of layout params. A confirmation
 * passes from the delete or logout dialog, possibly through the OTP and password reset dialogs, to
 * the progress dialog and a broadcast from buildServiceIntent. IP addresses are gathered on a
 * worker thread and handed to the list adapter through a Handler, while the adapter itself is
 * built or refreshed in onResume.
 */
package com.dalrovio.mdm.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contents.DeviceInfoAdapter;
import app.fragments.PolicyStatusFragment;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Services.ReportACInfoService;
import com.dalrovio.mdm.Utils.DebugLog;
import com.dalrovio.mdm.seoul2.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;

public class MdmInfoFragment extends Fragment {
    /**
     * getName gives the fully qualified class name, so every action below is prefixed with it,
     * which keeps the action strings distinct from those of other classes.
     */
    private static final String LOG_CLASS_NAME = MdmInfoFragment.class.getName();
    /**
     * For example this evaluates to
     * "com.dalrovio.mdm.Activities.MdmInfoFragment.ACTION_SHOW_TNC_AGREEMENT_VIEW".
     */
    public static final String ACTION_SHOW_TNC_AGREEMENT_VIEW = LOG_CLASS_NAME
            + ".ACTION_SHOW_TNC_AGREEMENT_VIEW";
    public static final String ACTION_SHOW_ACCESS_CONTROL_STATUS_VIEW = LOG_CLASS_NAME
            + ".ACTION_SHOW_ACCESS_CONTROL_STATUS_VIEW";
    public static final String ACTION_SET_ACCESS_CONTROL_POLICY_BY_USER = LOG_CLASS_NAME
            + ".ACTION_SET_ACCESS_CONTROL_POLICY_BY_USER";
    public static final String ACTION_UNSET_ACCESS_CONTROL_POLICY_BY_USER_GPS = LOG_CLASS_NAME
            + ".ACTION_UNSET_ACCESS_CONTROL_POLICY_BY_USER_GPS";
    public static final String ACTION_UNSET_ACCESS_CONTROL_POLICY_BY_USER_OTP = LOG_CLASS_NAME
            + ".ACTION_UNSET_ACCESS_CONTROL_POLICY_BY_USER_OTP";
    public static final String ACTION_SHOW_QR_CODE_VIEW = LOG_CLASS_NAME
            + ".ACTION_SHOW_QR_CODE_VIEW";
    public static final String ACTION_SHOW_QR_CODE_READER = LOG_CLASS_NAME
            + ".ACTION_SHOW_QR_CODE_READER";
    public static final String ACTION_REQUEST_AS = LOG_CLASS_NAME + ".ACTION_REQUEST_AS";
    public static final String ACTION_NETWORK_STATUS_CHANGED = LOG_CLASS_NAME
            + ".ACTION_NETWORK_STATUS_CHANGED";
    public static final String ACTION_MANAGE_NOTIFICATIONS = LOG_CLASS_NAME
            + ".ACTION_MANAGE_NOTIFICATIONS";
    public static final String ACTION_LOGOUT_MDM_AGENT = LOG_CLASS_NAME + ".ACTION_LOGOUT_MDM_AGENT";
    public static final String ACTION_DELETE_MDM_AGENT = LOG_CLASS_NAME + ".ACTION_DELETE_MDM_AGENT";
    public static final String ACTION_MDM_DELETE_FAILED = LOG_CLASS_NAME + ".ACTION_MDM_DELETE_FAILED";
    public static final String ACTION_MDM_LOGOUT_FAILED = LOG_CLASS_NAME + ".ACTION_MDM_LOGOUT_FAILED";
    /**
     * Evaluates to "MK_MdmInfoFragment" and is used only for the IP address debug logging.
     */
    private final String logTag = "MK_" + MdmInfoFragment.class.getSimpleName();
    /**
     * Stays null until onCreate fetches it, so no dialog method may run before onCreate.
     */
    private WindowManager windowManager = null;
    /**
     * One params object is shared by every overlay this class attaches, so every dialog gets the
     * same window type, fullscreen flag and translucent pixel format.
     */
    private WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            PixelFormat.TRANSLUCENT);
    /**
     * Both fields are assigned in onCreate and read again in onDestroy to unregister the receiver.
     */
    private LocalBroadcastManager broadcastHelper;
    private BroadcastReceiver actionReceiver;

    // Fragment Variables
    private DeviceInfoAdapter adapter;

    // The Adapter view
    private RecyclerView infoList;

    /**
     * Set in onCreateView from whether a saved state bundle was passed. While it is true,
     * refreshList builds a new adapter on each call instead of refreshing the current one.
     */
    private boolean restoredState = false;

    /**
     * Static, so the value is shared by every instance and outlives the fragment. It is only ever
     * set to true, after applyNewPassword succeeds.
     */
    private static boolean passwordResetDone;

    /**
     * The dialogs are built on first use and kept. Their button listeners are bound once, and
     * later calls only attach the cached root view again.
     */
    private JiranDialog logoutDialog = null;
    private JiranDialog deleteDialog = null;
    private JiranDialog otpDialog = null;
    /**
     * Read by the OTP dialog's OK listener to choose between the logout and removal paths.
     */
    private boolean otpForLogout = false;
    private JiranDialog passwordResetDialog = null;

    /**
     * Built once and reused. showProgressDialog resets its title, message and buttons on every
     * call, and the failure actions in the receiver change it in place.
     */
    private JiranDialog progressDialog = null;

    private JiranDialog notificationDialog = null;

    private boolean passwordResetRequired = false;

    /**
     * The Handler is bound to the looper of the thread that constructs the fragment, so
     * handleMessage runs there and not on the IP lookup thread.
     */
    private Handler messageHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The instanceof check drops any message whose payload is not a map. The result is
            // also dropped when no adapter exists yet, for example if the lookup started in
            // onCreateView finishes before the first onResume builds the adapter.
            if (adapter != null && msg.obj != null && msg.obj instanceof HashMap) {
                adapter.setExtraInfo((HashMap<String, String>) msg.obj);
            }
        }
    };

    /**
     * Does nothing until onCreateView has set infoList. On the first call the adapter is null, so
     * a new one is created and attached. Later calls with restoredState false only reload the
     * items and notify the RecyclerView.
     */
    private void refreshList() {
        if (infoList != null) {
            if (adapter != null && !restoredState) {
                adapter.refreshItems();
                adapter.notifyDataSetChanged();
            } else {
                // Also reached whenever restoredState is true, so a restored fragment gets a fresh
                // adapter on every refresh.
                adapter = new DeviceInfoAdapter(getContext());
                infoList.setAdapter(adapter);
            }
        }
    }

    /**
     * A new thread is started on each call, for example on every view creation and on every
     * network change action, so several lookups can overlap and each one posts its own result.
     */
    private void loadIpAddresses() {
        new Thread(new Runnable() {

            // Lowercases with the default locale and maps only two prefixes. For example
            // "rmnet_data0" gives "MOBILE" and "wlan0" gives "Wi-Fi", while "lo", "eth0" or an
            // empty name give null.
            private String toDisplayName(String itfName) {
                if (!TextUtils.isEmpty(itfName)) {
                    itfName = itfName.toLowerCase(Locale.getDefault());

                    if (itfName.startsWith("rmnet")) {
                        return "MOBILE";
                    }

                    if (itfName.startsWith("wlan")) {
                        return "Wi-Fi";
                    }
                }

                return null;
            }

            @Override
            public void run() {
                try {
                    HashMap<String, String> ipData = new HashMap<>();
                    String displayName, ipAddress;
                    // The loop visits every interface and every address of each interface, but it
                    // keeps only those whose interface has a display name.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        DebugLog.debugGated(true, logTag, "NetworkInterface Name : " + intf.getName());
                        displayName = toDisplayName(intf.getName());
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                // getHostName can perform a reverse name lookup and may return a
                                // name rather than the dotted address. Running this on the worker
                                // thread keeps any blocking off the Handler's looper.
                                ipAddress = inetAddress.getHostName();
                                DebugLog.debugGated(true, logTag, "        IP Address : " + ipAddress);
                                // The map is keyed by display name, so if two cellular interfaces
                                // each carry an IPv4 address, only the one visited last is kept
                                // under "MOBILE".
                                if (!TextUtils.isEmpty(displayName)) {
                                    ipData.put(displayName, ipAddress);
                                }
                            }
                        }
                    }
                    // The map is sent even when it is empty, so the adapter may receive an empty
                    // extra info map.
                    messageHandler.sendMessage(messageHandler.obtainMessage(0, ipData));
                } catch (SocketException ex) {
                    // On SocketException no message is sent, and the adapter keeps whatever it
                    // showed before.
                    Log.e("getIpAddress failed : ", ex.toString(), ex);
                }
            }
        }).start();
    }

    /**
     * Other classes can read this to learn whether a password reset from this screen succeeded
     * during the life of the process.
     */
    public static boolean isPasswordResetDone() {
        return passwordResetDone;
    }

    private static void sendLogoutBroadcast() {
        // Static, because it needs no fragment state. It sends a global broadcast through the
        // application context, not through the LocalBroadcastManager used for the receiver.
        Intent logoutIntent = JiranMDM.buildServiceIntent(12)
                .putExtra("type", 25);
        //Logout 전송 시 missionType이 DeleteAfterSend인 경우에는 재전송 하지 않는다.
        if (!"DeleteAfterSend".equals(JiranMDM.getStoredMeetPushValue())) {
            // equals is called on the literal, so a null stored value also takes this branch and
            // asks for a resend.
            logoutIntent.putExtra("tryResendData", true);
        } else {
            logoutIntent.putExtra("tryResendData", false);
        }
        // Because the application context is used, the broadcast is still sent if the fragment has
        // already been detached by the time the call runs.
        JiranMDM.getAppContext()
                .sendBroadcast(logoutIntent);
    }

    /**
     * Builds the same broadcast as the logout path, but with a different type value and the
     * isManagerDeleted extra set to true.
     */
    private static void sendRemoveBroadcast() {
        Intent removeIntent = JiranMDM.buildServiceIntent(12)
                .putExtra("type", 14)
                .putExtra("isManagerDeleted", true);
        //MDM Delete 전송 시 missionType이 DeleteAfterSend인 경우에는 재전송 하지 않는다.
        if (!"DeleteAfterSend".equals(JiranMDM.getStoredMeetPushValue())) {
            // As with logout, resending is switched off only when the stored value equals
            // "DeleteAfterSend", and a null value leaves it on.
            removeIntent.putExtra("tryResendData", true);
        } else {
            removeIntent.putExtra("tryResendData", false);
        }
        JiranMDM.getAppContext()
                .sendBroadcast(removeIntent);
    }

    /**
     * The dismiss listener is bound when the dialog is first built, so it keeps the removeDevice
     * value from that first call. Every call in this class passes true.
     */
    private void showPasswordResetDialog(final boolean removeDevice) {

        if (passwordResetDialog == null) {
            passwordResetDialog = new JiranDialog(getContext());
            passwordResetDialog.setTitle(getContext()
                    .getString(R.string.dialog_title_password_reset));
            passwordResetDialog.setMessage(getContext()
                    .getString(R.string.dialog_message_password_reset));
            passwordResetDialog.setPositiveButton(getContext().
                    getString(R.string.button_yes), new JiranDialog.OnButtonClickListener() {

                @Override
                public void onButtonClick(JiranDialog dialog, View view) {
                    // On success the static flag is set. On failure a toast is shown. In both
                    // cases the dialog is then detached.
                    if (JiranMDM.applyNewPassword("")) {
                        passwordResetDone = true;
                    } else {
                        Toast.makeText(getContext(), getContext()
                                .getString(R.string.failed_to_reset_the_password), Toast.LENGTH_LONG).show();
                    }
                    windowManager.removeView(view);
                }
            });

            passwordResetDialog.setNegativeButton(getContext().
                    getString(R.string.button_no), new JiranDialog.OnButtonClickListener() {

                @Override
                public void onButtonClick(JiranDialog dialog, View view) {
                    windowManager.removeView(view);
                }
            });

            // When removeDevice is true, this opens the removal progress dialog and sends the
            // remove broadcast once the dialog reports that it was dismissed.
            passwordResetDialog.setOnDismissListener(new JiranDialog.OnDismissListener() {
                @Override
                public void onDismiss(JiranDialog dialog, View view) {
                    if (removeDevice) {
                        showProgressDialog(false);
                        sendRemoveBroadcast();
                    }
                }
            });
        }
        if (passwordResetDialog != null) {
            // addView throws if the same root view is still attached, so the button listeners must
            // detach the dialog before it can be shown again.
            windowManager.addView(passwordResetDialog.getRootView(), overlayParams);
        }
    }

    /**
     * Opened by ACTION_DELETE_MDM_AGENT. The positive button decides whether OTP entry is needed
     * before the removal broadcast goes out.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new JiranDialog(getContext());
            deleteDialog.setTitle(getContext().getString(R.string.dialog_title_delete));
            deleteDialog.setMessage(getContext().getString(R.string.dialog_message_mdm_delete));
            deleteDialog.setPositiveButton(getContext()
                    .getString(R.string.dialog_title_delete), new JiranDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(JiranDialog dialog, View rootView) {
                    // removeViewImmediate detaches the view synchronously, so it is gone before
                    // any follow-up overlay is added.
                    windowManager.removeViewImmediate(rootView);
                    // OTP is skipped when the device admin is not locked and removal without OTP
                    // is allowed, or when the emergency unlock is active. For example, locked
                    // true, allowed true and emergency false evaluates to false, so the OTP dialog
                    // opens.
                    if ((!JiranMDM.isDeviceAdminLocked() && JiranMDM.isRemovalWithoutOtpAllowed())
                            || JiranMDM.isEmergencyUnlocked()) {
                        if (passwordResetRequired && JiranMDM.isPasswordResetSupported()) {
                            showPasswordResetDialog(true);
                        } else {
                            showProgressDialog(false);
                            sendRemoveBroadcast();
                        }
                    } else {
                        // Passing false sets the OTP dialog up for removal rather than logout.
                        showOtpDialog(false);
                    }
                }
            });
            deleteDialog.setNegativeButton(getContext()
                    .getString(R.string.dialog_cancel_button), new JiranDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(JiranDialog dialog, View rootView) {
                    windowManager.removeViewImmediate(rootView);
                }
            });
        }
        if (deleteDialog != null) {
            // As with the other cached dialogs, a second show while the view is still attached
            // would make addView throw.
            windowManager.addView(deleteDialog.getRootView(), overlayParams);
        }
    }

    /**
     * Mirrors showDeleteDialog with the same OTP condition, but its plain path shows the logout
     * progress and sends the logout broadcast.
     */
    private void showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = new JiranDialog(getContext());
            logoutDialog.setTitle(getContext().getString(R.string.tab_text_logout));
            logoutDialog.setMessage(getContext().getString(R.string.dialog_message_logout));
            logoutDialog.setPositiveButton(getContext()
                    .getString(R.string.tab_text_logout), new JiranDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(JiranDialog dialog, View rootView) {
                    // Unlike the delete dialog, this uses the asynchronous removeView before the
                    // next overlay is added.
                    windowManager.removeView(rootView);
                    // Same condition as in the delete flow: (not locked and allowed) or emergency
                    // unlocked skips the OTP dialog.
                    if ((!JiranMDM.isDeviceAdminLocked() && JiranMDM.isRemovalWithoutOtpAllowed())
                            || JiranMDM.isEmergencyUnlocked()) {
                        if (passwordResetRequired && JiranMDM.isPasswordResetSupported()) {
                            showPasswordResetDialog(true);
                        } else {
                            showProgressDialog(true);
                            sendLogoutBroadcast();
                        }
                    } else {
                        showOtpDialog(true);
                    }
                }
            });
            logoutDialog.setNegativeButton(getContext()
                    .getString(R.string.dialog_cancel_button), new JiranDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(JiranDialog dialog, View rootView) {
                    windowManager.removeView(rootView);
                }
            });
        }
        if (logoutDialog != null) {
            windowManager.addView(logoutDialog.getRootView(), overlayParams);
        }
    }

    private void showNotificationDialog() {
        if (notificationDialog == null) {
            notificationDialog = new JiranDialog(getContext());
            // A fully transparent background colour is set for this dialog only.
            notificationDialog.setBackgroundColor(0x00000000);
            notificationDialog.setTitle(getString(R.string.setting_notification));
            notificationDialog.setMessage(getString(R.string.alert_message_of_notification_setting_off));

            notificationDialog.setPositiveButton(getString(R.string.execute), new JiranDialog.OnButtonClickListener() {

                @Override
                public void onButtonClick(JiranDialog dialog, View view) {
                    // The package name and UID are read when the button is tapped, not when the
                    // dialog is built.
                    String PackageName = getContext().getPackageName();
                    int UID = getContext().getApplicationInfo().uid;

                    Intent intent = new Intent();
                    // Oreo API 26 이후
                    if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                        // On API 26 and later the documented EXTRA_APP_PACKAGE extra names the
                        // app.
                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, PackageName);
                        // Lollipop API 21 이후
                    } else if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        // On API 21 to 25 the same action is used, but the app is named through
                        // the "app_package" and "app_uid" extras instead.
                        intent.putExtra("app_package", PackageName);
                        intent.putExtra("app_uid", UID);
                        // kitkat API 19 부터
                    } else if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
                        // On API 19 and 20 there is no per-app notification screen, so this opens
                        // the app details settings for the package instead.
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + PackageName));
                    } else {
                        // Below API 19 the method returns before starting anything and before
                        // detaching the view, so the dialog stays on screen.
                        return;
                    }
                    // The settings screen is started first, and the overlay is detached
                    // afterwards.
                    startActivity(intent);
                    windowManager.removeView(view);
                }
            });

            notificationDialog.setNegativeButton(getString(R.string.button_cancel), new JiranDialog.OnButtonClickListener() {

                @Override
                public void onButtonClick(JiranDialog dialog, View view) {
                    windowManager.removeView(view);
                }
            });
        }
        if (notificationDialog != null) {
            windowManager.addView(notificationDialog.getRootView(), overlayParams);
        }
    }

    /**
     * The dialog is cached, but logout is stored on every call, so the listeners follow the most
     * recent request.
     */
    private void showOtpDialog(final boolean logout) {
        // Assigned before the cached dialog is reused, so the listeners bound in an earlier call
        // read the current value.
        otpForLogout = logout;
        if (otpDialog == null) {
            otpDialog = new JiranDialog(getContext());
            otpDialog.setTitle(getString(R.string.otp_authentication));
            // Reuses the password unlock layout and retitles it in onShow, so the edit_password
            // and text_password_title ids must exist in that layout.
            otpDialog.setContentLayout(R.layout.lock_screen_unlock_by_password, null);
            otpDialog.setOnShowListener(new JiranDialog.OnShowListener() {
                @Override
                public void onShow(JiranDialog dialog, View rootView) {
                    ((TextView) rootView.findViewById(R.id.text_password_title))
                            .setText(getString(R.string.request_insert_otp_password));
                }
            });
            otpDialog.setPositiveButton(getString(R.string.button_ok), new JiranDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(JiranDialog dialog, View rootView) {
                    // The progress layout is shown for the duration of the synchronous check and
                    // hidden again at the end of the listener on both paths.
                    dialog.showProgress();
                    EditText editText = (EditText) rootView.findViewById(R.id.edit_password);
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the check, so it does not stay on screen after
                    // the overlay is detached.
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    // The entered text and two fixed numbers are passed to checkOtpAuthentication.
                    // A true result moves on to the next step, and a false result keeps the dialog
                    // open.
                    if (JiranMDM.checkOtpAuthentication(editText.getText().toString(), 5, 12)) {
                        // The OTP overlay is detached before the next overlay is added, so the two
                        // do not stack.
                        windowManager.removeView(rootView);
                        if (passwordResetRequired && JiranMDM.isPasswordResetSupported()) {
                            showPasswordResetDialog(true);
                        } else if (otpForLogout) {
                            showProgressDialog(true);
                            sendLogoutBroadcast();
                        } else {
                            showProgressDialog(false);
                            sendRemoveBroadcast();
                        }
                    } else {
                        // A wrong code clears the field and shows a toast, and the dialog stays
                        // attached for another try.
                        editText.setText("");
                        Toast.makeText(JiranMDM.getAppContext(), getString(R.string.incorrect_password), Toast.LENGTH_LONG)
                                .show();
                    }
                    // Also runs after a successful check, when the root view has already been
                    // detached.
                    dialog.hideProgressLayout();
                }
            });
            otpDialog.setNegativeButton(getString(R.string.button_cancel), new JiranDialog.OnButtonClickListener() {

                @Override
                public void onButtonClick(JiranDialog dialog, View rootView) {
                    EditText editText = (EditText) rootView.findViewById(R.id.edit_password);
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    windowManager.removeView(rootView);
                }
            });
        }
        // The input field is cleared each time the dialog is shown, so a code from an earlier
        // attempt is not left behind.
        if (otpDialog != null) {
            ((EditText) otpDialog.getRootView().findViewById(R.id.edit_password)).setText("");
            windowManager.addView(otpDialog.getRootView(), overlayParams);
        }
    }

    /**
     * Both the logout and removal paths use this method. The boolean only chooses between the two
     * title and message resources.
     */
    private void showProgressDialog(boolean logout) {
        if (progressDialog == null) {
            progressDialog = new JiranDialog(getContext());
        }
        progressDialog.setTitle(logout ?
                getContext().getString(R.string.tab_text_logout) :
                getContext().getString(R.string.dialog_title_remove_progress));
        progressDialog.setMessage(logout ?
                getContext().getString(R.string.dialog_message_logout_progress) :
                getContext().getString(R.string.dialog_message_remove_progress));
        // The numeric style and type arguments are passed through to the dialog unchanged.
        progressDialog.setProgressStyleAndType(1, 0);
        // Both buttons are hidden on every call, which also hides the OK button that a failure
        // action may have added to the cached dialog.
        progressDialog.setPositiveButtonVisibility(View.GONE);
        progressDialog.setNegativeButtonVisibility(View.GONE);
        if (progressDialog != null) {
            // Nothing in this class detaches the progress overlay on success. It is only removed
            // through the OK button added by a failure action or by ACTION_DESTROY_MDM_UI.
            windowManager.addView(progressDialog.getRootView(), overlayParams);
        }
    }

    @Override
    public void onResume() {
        // The list is refreshed after the super call, on every resume, so it picks up policy
        // changes made while the fragment was in the background.
        super.onResume();
        // The list is refreshed or rebuilt each time onResume runs.
        refreshList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained from the fragment's context, which is the host context at this point in the
        // lifecycle.
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        broadcastHelper = LocalBroadcastManager.getInstance(getContext());
        // The receiver compares the action against each constant in turn and handles at most one
        // branch per broadcast. An action that is not listed does nothing.
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_SHOW_TNC_AGREEMENT_VIEW.equals(intent.getAction())) {
                    Intent tncIntent = new Intent(getContext(), TNCAgreementActivity.class);
                    // Each activity launched from here uses CLEAR_TOP with NO_ANIMATION and
                    // forwards the broadcast's "title" extra unchanged.
                    tncIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    tncIntent.putExtra("title", intent.getStringExtra("title"));
                    startActivity(tncIntent);
                } else if (ACTION_SHOW_ACCESS_CONTROL_STATUS_VIEW.equals(intent.getAction())) {
                    Intent statusIntent = new Intent(getContext(), AccessControlStatusActivity.class);
                    statusIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    statusIntent.putExtra("title", intent.getStringExtra("title"));
                    startActivity(statusIntent);
                } else if (ACTION_SET_ACCESS_CONTROL_POLICY_BY_USER.equals(intent.getAction())) {
                    //Manual Access Control
                    //manual in/out 정보(in/out, 발생 시간)를 저장하고 mdm status 전송 시 전달
                    ReportACInfoService.ManualInOutData manualInOutData = new ReportACInfoService.ManualInOutData();
                    // A manual access control request always records an IN event.
                    manualInOutData.setInOut("IN");
                    // The event time is the current time formatted with the pattern "yyyy-MM-dd
                    // kk:mm:ss".
                    manualInOutData.setDateOfEvent(DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                    JiranMDM.setManualInOutData(manualInOutData);
                    JiranMDM.setManualInOutStatus("IN");
                    JiranMDM.setManualAccessControlSet(true);
                    //MDM Status 전송 시 manual in out 정보를 함께 전송
                    Intent reportMdmStatusIntent = JiranMDM.buildServiceIntent(38);
                    // The report carries the stored manual data read back through the getter, and
                    // its inOut value comes from isAccessControlIn rather than from the literal
                    // set above.
                    reportMdmStatusIntent.putExtra("manual_in_out_data", JiranMDM.getManualInOutData());
                    reportMdmStatusIntent.putExtra("inOut", JiranMDM.isAccessControlIn() ? "IN" : "OUT");
                    reportMdmStatusIntent.putExtra("inOutType", "MANUAL");
                    // Sent through the receiving context's global sendBroadcast, not through the
                    // local broadcast manager.
                    context.sendBroadcast(reportMdmStatusIntent);

                    //IN/OUT Table 갱신
                    refreshList();
                } else if (ACTION_UNSET_ACCESS_CONTROL_POLICY_BY_USER_GPS.equals(intent.getAction())) {
                    //Manual Access Control
                    Intent reAuthIntent = new Intent(context, UnsetRestrictionCheckView.class);
                    reAuthIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    reAuthIntent.putExtra("title", intent.getStringExtra("title"));
                    startActivity(reAuthIntent);
                } else if (ACTION_UNSET_ACCESS_CONTROL_POLICY_BY_USER_OTP.equals(intent.getAction())) {
                    Intent otpIntent = new Intent(context, UnsetRestrictionByOTPView.class);
                    otpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    otpIntent.putExtra("title", intent.getStringExtra("title"));
                    startActivity(otpIntent);
                } else if (ACTION_SHOW_QR_CODE_VIEW.equals(intent.getAction())) {
                    Intent qrcodeViewIntent = new Intent(getContext(), QRCodeActivity.class);
                    qrcodeViewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    qrcodeViewIntent.putExtra("title", intent.getStringExtra("title"));
                    startActivity(qrcodeViewIntent);
                } else if (ACTION_SHOW_QR_CODE_READER.equals(intent.getAction())) {
                    Intent qrcodeViewIntent = new Intent(getContext(), QRCodeActivity.class);
                    qrcodeViewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    qrcodeViewIntent.putExtra("title", intent.getStringExtra("title"));
                    // Differs from the QR view branch only by the added "type" extra, so both
                    // actions open the same activity.
                    qrcodeViewIntent.putExtra("type", 2);
                    startActivity(qrcodeViewIntent);
                } else if (ACTION_REQUEST_AS.equals(intent.getAction())) {
                    Intent requestAsInto = new Intent(getContext(), RequestAsActivity.class);
                    requestAsInto.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    requestAsInto.putExtra("title", intent.getStringExtra("title"));
                    startActivity(requestAsInto);
                } else if (ACTION_LOGOUT_MDM_AGENT.equals(intent.getAction())) {
                    // Logout and delete requests open the cached confirmation dialogs, so a second
                    // request while one is attached would make addView throw.
                    showLogoutDialog();
                } else if (ACTION_DELETE_MDM_AGENT.equals(intent.getAction())) {
                    showDeleteDialog();
                } else if (PolicyStatusFragment.ACTION_UPDATE_POLICY.equals(intent.getAction())) {
                    refreshList();
                } else if (ACTION_NETWORK_STATUS_CHANGED.equals(intent.getAction())) {
                    loadIpAddresses();
                } else if (ACTION_MANAGE_NOTIFICATIONS.equals(intent.getAction())) {
                    showNotificationDialog();
                } else if (ACTION_MDM_DELETE_FAILED.equals(intent.getAction())) {
                    // The failure actions change the cached progress dialog in place. Nothing
                    // happens if no progress dialog has been built yet.
                    if (progressDialog != null) {
                        progressDialog.setMessage(getString(R.string.dialog_message_mdm_remove_failed));
                        progressDialog.setBackgroundColor(0);
                        // An OK button is added so the user can detach the failed progress
                        // overlay. The next showProgressDialog call hides it again.
                        progressDialog.setPositiveButton(getString(R.string.button_ok), new JiranDialog.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(JiranDialog dialog, View rootView) {
                                windowManager.removeView(rootView);
                            }
                        });
                    }
                } else if (ACTION_MDM_LOGOUT_FAILED.equals(intent.getAction())) {
                    if (progressDialog != null) {
                        progressDialog.setMessage(getString(R.string.dialog_message_logout_failed));
                        progressDialog.setBackgroundColor(0);
                        progressDialog.setPositiveButton(getString(R.string.button_ok), new JiranDialog.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(JiranDialog dialog, View rootView) {
                                windowManager.removeView(rootView);
                            }
                        });
                    }
                } else if (JiranMDMMain.ACTION_DESTROY_MDM_UI.equals(intent.getAction())) {
                    // Detaches the progress overlay when another part of the app asks for the UI
                    // to be torn down.
                    if (progressDialog != null && windowManager != null) {
                        windowManager.removeView(progressDialog.getRootView());
                    }
                }
            }
        };
        // Every action tested in onReceive must also be added to this filter, or the receiver will
        // never see it.
        IntentFilter filter = new IntentFilter(ACTION_SHOW_TNC_AGREEMENT_VIEW);
        filter.addAction(ACTION_SHOW_ACCESS_CONTROL_STATUS_VIEW);
        filter.addAction(ACTION_SET_ACCESS_CONTROL_POLICY_BY_USER);
        filter.addAction(ACTION_UNSET_ACCESS_CONTROL_POLICY_BY_USER_GPS);
        filter.addAction(ACTION_UNSET_ACCESS_CONTROL_POLICY_BY_USER_OTP);
        filter.addAction(ACTION_SHOW_QR_CODE_VIEW);
        filter.addAction(ACTION_SHOW_QR_CODE_READER);
        filter.addAction(ACTION_REQUEST_AS);
        filter.addAction(ACTION_MANAGE_NOTIFICATIONS);
        filter.addAction(ACTION_LOGOUT_MDM_AGENT);
        filter.addAction(ACTION_DELETE_MDM_AGENT);
        filter.addAction(ACTION_MDM_DELETE_FAILED);
        filter.addAction(ACTION_MDM_LOGOUT_FAILED);
        filter.addAction(PolicyStatusFragment.ACTION_UPDATE_POLICY);
        filter.addAction(ACTION_NETWORK_STATUS_CHANGED);
        filter.addAction(JiranMDMMain.ACTION_DESTROY_MDM_UI);
        // The receiver is registered with LocalBroadcastManager, so only broadcasts sent through
        // it in this process arrive here. It is unregistered in onDestroy.
        broadcastHelper.registerReceiver(actionReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set on each view creation, so a fragment recreated from a saved state switches
        // refreshList to building new adapters.
        restoredState = savedInstanceState != null;
        View view = inflater.inflate(R.layout.mdm_info, container, false);
        infoList = (RecyclerView) view.findViewById(R.id.list_info);
        infoList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The lookup starts before the adapter exists. Its result only reaches the list if an
        // adapter has been built by the time the Handler runs.
        loadIpAddresses();
        return view;
    }


    @Override
    public void onDestroy() {
        // The guard covers the case where registration in onCreate never took place. The receiver is
        // unregistered before the super call.
        if (broadcastHelper != null && actionReceiver != null)
            broadcastHelper.unregisterReceiver(actionReceiver);
        // onDestroy is the counterpart of the registration in onCreate, so the receiver can still
        // handle broadcasts while the fragment is stopped or its view is destroyed.
        super.onDestroy();
    }

}
