/*
 * Shows a title-less, full-screen dialog whose content, buttons and behaviour come from intent
 * extras, with the branch chosen by comparing the alertId extra against string resource ids.
 * onCreate reads the extras, registers a local broadcast receiver for three actions, builds one
 * JiranDialog for the chosen alert and attaches its root view as the activity's content. The
 * receiver later closes the view, turns a waiting dialog into a finished one, or reacts to a
 * license activation result. alertId is static, so it is shared by every instance and holds the id
 * set by the most recent onCreate until onDestroy resets it to -1.
 */
package com.dalrovio.mdm.Activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Receivers.AdminReceiver;
import com.dalrovio.mdm.seoul2.R;

import java.util.Locale;

public class AlertView extends Activity {
    private final String logTag = "MK_" + AlertView.class.getSimpleName();
    /**
     * Action that closes the view. An optional "toastMessage" is shown first. A "finishAlertId" of
     * -1, or none at all, closes the view whatever alert it shows; any other value closes it only
     * when it equals alertId.
     */
    public static final String finishAlertViewAction = AlertView.class.getName() + ".FINISH_ALERT_VIEW";
    /**
     * Action that turns the current dialog into a finished state with a new "alertMessage" and an
     * OK button; it is ignored unless "finishAlertId" equals alertId.
     */
    public static final String completeDialogAction = AlertView.class.getName() + ".COMPLETE_DIALOG";
    private JiranDialog dialog = null;
    /**
     * -1 means no alert; the receiver compares incoming finishAlertId values against it.
     */
    private static int alertId = -1;
    /**
     * Request code for the usage access settings screen; onActivityResult reacts only to this
     * value.
     */
    private final int requestCode = 1000;
    /**
     * Extra data from "alertBundleData": package name, app name, URL scheme, button label ids, app
     * file id, content type and checksum, read by the branches that need them.
     */
    private Bundle alertBundle = null;
    /**
     * While true, onBackPressed ignores the back key; set for the terms agreement alert and once
     * Wi-Fi enabling has started.
     */
    private boolean backPressBlocked = false;

    private LocalBroadcastManager broadcastManager = null;
    private IntentFilter intentFilter = null;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override

        public void onReceive(Context context, Intent intent) {
            if (finishAlertViewAction.equals(intent.getAction())) {
                // The toast uses the application context, so it is shown even though the activity
                // finishes right after.
                if (!TextUtils.isEmpty(intent.getStringExtra("toastMessage"))) {
                    Toast.makeText(JiranMDM.getAppContext(), intent.getStringExtra("toastMessage"), Toast.LENGTH_LONG).show();
                }

                int finishAlertId = intent.getIntExtra("finishAlertId", -1);
                // For example, finishAlertId 5 closes the view when alertId is 5 and is ignored
                // when alertId is 7; -1 closes it unconditionally.
                if (-1 < finishAlertId) {
                    if (alertId == finishAlertId) {
                        finish();
                    }
                } else {
                    finish();
                }
            } else if (completeDialogAction.equals(intent.getAction())) {
                int finishAlertId = intent.getIntExtra("finishAlertId", -1);
                // Needs an exact, non-negative id match, so a broadcast without "finishAlertId"
                // never completes a dialog.
                if (dialog != null && (-1 < finishAlertId && alertId == finishAlertId)) {
                    dialog.setMessage(intent.getStringExtra("alertMessage"));
                    // Style 0 replaces the waiting state (the license branch uses 1 while
                    // waiting); the new OK button only closes the view.
                    dialog.setProgressStyle(0);
                    dialog.setPositiveButton(getString(R.string.button_ok), new JiranDialog.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(JiranDialog dialog, View v) {
                            finish();
                        }
                    });
                }
            } else if (AdminReceiver.knoxActivationAction.equals(intent.getAction())) {
                // Result of the license activation request started by the "set" button; -1 marks a
                // missing extra.
                int result = intent.getIntExtra("resultCode", -1);
                int type = intent.getIntExtra("resultType", -1);

                // Result 0 is success: close and send the service intent with code 53, carrying
                // the app file (default -1), package name and content type (default 2) from
                // alertBundle.
                if (0 == result) {
                    Log.i(logTag, "Samsung License activation success");
                    finish();
                    sendBroadcast(JiranMDM.buildServiceIntent(53)
                            .putExtra("appFile", alertBundle.getInt("appFile", -1))
                            .putExtra("packageName", alertBundle.getString("packageName"))
                            .putExtra("contentType", alertBundle.getInt("contentType", 2)));
                } else {
                    Log.e(logTag, "Samsung License Activation failed (ResultCode : " + result + ", ResultType : " + type + ")");
                    // Diagnostic lines are appended only for values other than -1; for example
                    // result 301 with no type gives the two strings followed by "\nCODE : 301".
                    String message = String.format(Locale.getDefault(), "%s %s", getString(R.string.dialog_message_elm_license_activation_failed), getString(R.string.would_you_like_to_continue_the_installation));

                    if (-1 != result) {
                        message += "\nCODE : " + result;
                    }

                    if (-1 != type) {
                        message += "\nTYPE : " + type;
                    }

                    // Reuses the dialog left waiting by the "set" button. OK continues with the
                    // same service broadcast as on success; Cancel only closes.
                    dialog.setMessage(message);
                    dialog.setPositiveButton(getString(R.string.button_ok), new JiranDialog.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(JiranDialog dialog, View v) {
                            finish();
                            sendBroadcast(JiranMDM.buildServiceIntent(53)
                                    .putExtra("appFile", alertBundle.getInt("appFile", -1))
                                    .putExtra("packageName", alertBundle.getString("packageName"))
                                    .putExtra("contentType", alertBundle.getInt("contentType", 2)));
                        }
                    });

                    dialog.setNegativeButton(getString(R.string.button_cancel), new JiranDialog.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(JiranDialog dialog, View v) {
                            finish();
                        }
                    });

                    // The "set" handler hid both buttons while waiting, so they are shown again
                    // here.
                    dialog.setPositiveButtonVisibility(View.VISIBLE);
                    dialog.setNegativeButtonVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Launches packageName's launcher activity; if the package has none, it views urlScheme as a
     * URI instead. An empty packageName returns at once; a launch failure is logged and, when
     * appName is given, reported in a toast.
     */
    private void executeApp(String packageName, String appName, String urlScheme) {
        if (TextUtils.isEmpty(packageName)) {
            Log.e(logTag, "executeApp failed : packageName is null");
            return;
        }

        try {
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);

            if (null == intent) {
                // A scheme without a colon gets one appended so Uri.parse reads it as a scheme;
                // for example "myapp" becomes "myapp:".
                if (!TextUtils.isEmpty(urlScheme) && !urlScheme.contains(":")) {
                    urlScheme += ":";
                }

                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlScheme));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }

            startActivity(intent);
        } catch (Exception e) {
            Log.e(logTag, "[ Launch App Exception ] " + e.getMessage());

            if (!TextUtils.isEmpty(appName)) {
                Toast.makeText(getBaseContext(), String.format(JiranMDM.getAppContext().getString(R.string.app_execute_failed_message), appName), Toast.LENGTH_LONG).show();
            }

            e.printStackTrace();
        }
    }

    /**
     * Each close path in this class goes through finish, so the closing animation is always turned
     * off.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (this.requestCode == requestCode) {
            if (UsageStatsActivationInformView.hasUsageStatsPermission()) {
                JiranMDM.setUsageStatsActivated(true);
            }

            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (backPressBlocked) {
            return;
        }

        super.onBackPressed();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);

        // alertId also picks the dialog's branch below, being compared against string resource
        // ids.
        alertId = getIntent().getIntExtra("alertId", -1);
        alertBundle = getIntent().getBundleExtra("alertBundleData");
        int alertMessageId = getIntent().getIntExtra("alertMessageId", -1);
        String alertMessage = getIntent().getStringExtra("alertMessage");
        // Defaults: transparent background, screen kept on, and -1 for title and message ids
        // meaning not given.
        int alertBackgroundColor = getIntent().getIntExtra("alertBackgroundColor", Color.TRANSPARENT);
        boolean alertKeepScreenOn = getIntent().getBooleanExtra("alertKeepScreenOn", true);
        int alertTitleId = getIntent().getIntExtra("alertTitleId", -1);
        String alertTitle = getIntent().getStringExtra("alertTitleMessage");

        // With neither an id nor a message there is nothing to show; finish only schedules the
        // close, so the rest of onCreate still runs.
        if ((-1 == alertId) && TextUtils.isEmpty(alertMessage)) {
            finish();
        }

        // Window features must be requested before any content is added by addContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lets the alert appear over the lock screen and turns the display on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        if (alertKeepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        // Registered on the application's local broadcast manager, so only broadcasts sent inside
        // this process arrive; onDestroy unregisters it.
        broadcastManager = LocalBroadcastManager.getInstance(JiranMDM.getAppContext());
        intentFilter = new IntentFilter(finishAlertViewAction);
        intentFilter.addAction(completeDialogAction);
        intentFilter.addAction(AdminReceiver.knoxActivationAction);
        broadcastManager.registerReceiver(receiver, intentFilter);

        // The password failure alert clears the notification that was posted under the same id.
        if (R.string.password_failed_alert_message == alertId) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (null != mNotificationManager) {
                mNotificationManager.cancel(alertId);
            }
        }

        if (null == dialog) {
            dialog = new JiranDialog(this);

            // Title priority: resource id, then literal title, then the block_toast_title default.
            // The message follows the same order, with no default.
            if (-1 < alertTitleId) {
                dialog.setTitle(getString(alertTitleId));
            } else if (!TextUtils.isEmpty(alertTitle)) {
                dialog.setTitle(alertTitle);
            } else {
                dialog.setTitle(getString(R.string.block_toast_title));
            }

            if (alertMessageId > -1) {
                dialog.setMessage(getString(alertMessageId));
            } else if (!TextUtils.isEmpty(alertMessage)) {
                dialog.setMessage(alertMessage);
            }

            dialog.setBackgroundColor(alertBackgroundColor);

            // The update alert shows progress in style 1, type 0, and this branch adds no buttons,
            // so it is closed by a finish broadcast.
            if (R.string.mobilekeeper_service_update_message == alertId) {
                dialog.setProgressStyleAndType(1, 0);
            } else if (R.string.execute_app == alertId) {
                // Both button labels come from resource ids in the bundle, and both buttons do the
                // same thing: close and launch the app.
                final int positiveButtonId = alertBundle.getInt("positiveButton");
                final int negativeButtonId = alertBundle.getInt("negativeButton");

                dialog.setPositiveButton(getString(positiveButtonId), new JiranDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(JiranDialog dialog, View v) {
                        finish();
                        executeApp(alertBundle.getString("packageName"), alertBundle.getString("appName"), alertBundle.getString("urlScheme"));
                    }
                });

                dialog.setNegativeButton(getString(negativeButtonId), new JiranDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(JiranDialog dialog, View v) {
                        finish();
                        executeApp(alertBundle.getString("packageName"), alertBundle.getString("appName"), alertBundle.getString("urlScheme"));
                    }
                });
            } else if (R.string.dialog_message_tnc_agreement_changed == alertId) {
                // Back is blocked, so the only way out is OK, which opens the terms screen with
                // requestTNCAgreement set to false.
                backPressBlocked = true;

                dialog.setPositiveButton(getString(R.string.button_ok), new JiranDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(JiranDialog dialog, View v) {
                        finish();

                        Intent intent = new Intent(JiranMDM.getAppContext(), TermsAndConditionsAgreement.class);
                        intent.putExtra("requestTNCAgreement", false);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
            } else if (R.string.turn_on_wifi_because_add_wifi_configuration == alertId) {
                // Bound to the looper of the thread running onCreate, so dismiss and finish run
                // there when the background thread sends its message.
                final Handler wifiHandler = new Handler(Looper.myLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        dialog.dismiss();
                        finish();
                    }
                };

                dialog.setPositiveButton(getString(R.string.button_ok), new JiranDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(final JiranDialog dialog, View v) {
                        // Blocks back, shows progress and hides OK so the request cannot be
                        // started twice.
                        backPressBlocked = true;
                        dialog.setProgressStyleAndType(1, 0);
                        dialog.setPositiveButtonVisibility(View.GONE);

                        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                        // Polling runs on a separate thread so the one-second sleeps do not block
                        // the dialog.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                wifiManager.setWifiEnabled(true);

                                try {
                                    // Wait up to 10 seconds for Wi-Fi to come up, then close the alert either way
                                    for (int i = 0; i < 10; i++) {
                                        Thread.sleep(1000);

                                        if (wifiManager.isWifiEnabled()) {
                                            break;
                                        }
                                    }

                                    // Sent once Wi-Fi is on or after ten seconds without it; if
                                    // the thread is interrupted, nothing is sent.
                                    wifiHandler.sendEmptyMessage(0);
                                } catch (InterruptedException e) {

                                }
                            }
                        }).start();
                    }
                });
            } else if (R.string.block_user_apps_message == alertId) {
                // Swaps in a layout with an icon and label, which are filled in for the blocked
                // package when the dialog is shown.
                dialog.setContentLayout(R.layout.block_user_apps_view, null);
                dialog.setOnShowListener(new JiranDialog.OnShowListener() {
                    @Override
                    public void onShow(JiranDialog dialog, View dialogView) {
                        ImageView iconView = (ImageView) dialogView.findViewById(R.id.iv_block_user_app_icon);
                        TextView labelView = (TextView) dialogView.findViewById(R.id.tv_block_user_app_label);
                        String packageName = alertBundle.getString("packageName");

                        try {
                            ApplicationInfo ai = getPackageManager().getApplicationInfo(packageName, 0);
                            Drawable iconDrawable = ai.loadIcon(getPackageManager());
                            String label = (String) ai.loadLabel(getPackageManager());

                            // Falls back to a default icon and the label "NoName"; an unknown
                            // package leaves both views as laid out.
                            if (null == iconDrawable) {
                                iconDrawable = getResources().getDrawable(R.drawable.ic_launcher_default);
                            }

                            if (TextUtils.isEmpty(label)) {
                                label = "NoName";
                            }

                            iconView.setImageDrawable(iconDrawable);
                            labelView.setText(label);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });

                dialog.setPositiveButton(getString(R.string.button_ok), new JiranDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(JiranDialog dialog, View v) {
                        finish();
                    }
                });
            } else if (R.string.usage_stats_activation_is_required_in_order_to_use_enterprise_apps == alertId) {
                // The screen's outcome is handled in onActivityResult through requestCode.
                dialog.setPositiveButton(getString(R.string.button_ok), new JiranDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(JiranDialog dialog, View v) {
                        Intent usageAccessIntent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);

                        startActivityForResult(usageAccessIntent, requestCode);
                    }
                });
            } else if (R.string.samsung_license_activation_title == alertId) {
                dialog.setPositiveButton(getString(R.string.button_set), new JiranDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(final JiranDialog dialog, View v) {
                        String samsungLicenseKey = JiranMDM4Samsung.getPremiumLicense();
                        // The key must be six groups of five capital letters or digits joined by
                        // ':' or '-', for example "AAAAA-BBBBB-CCCCC-DDDDD-EEEEE-FFFFF".
                        final String licenseRegex = "^([A-Z0-9]{5})([:-][A-Z0-9]{5}){5}$";

                        if (TextUtils.isEmpty(samsungLicenseKey) || !samsungLicenseKey.matches(licenseRegex)) {
                            Log.e(logTag, "Samsung KPE(Premium) License activation failed : license key is empty or not matched");
                            finish();
                            return;
                        }

                        // A bad key or a refused request closes the view without sending the
                        // service intent.
                        if (!JiranMDM4Samsung.activateKnoxLicense(samsungLicenseKey)) {
                            Log.e(logTag, "Samsung KPE(Premium) License activation failed : API return false");
                            finish();
                            return;
                        }

                        // The dialog waits with progress style 1 and no buttons; the result
                        // arrives as an AdminReceiver.knoxActivationAction broadcast handled by
                        // the receiver.
                        dialog.setProgressStyle(1);
                        dialog.setMessage(getString(R.string.dialog_wait_for_elm_license_activated_progress));
                        dialog.setPositiveButtonVisibility(View.GONE);
                        dialog.setNegativeButtonVisibility(View.GONE);
                    }
                });

                // Cancel skips activation but still sends the service intent with code 53, as
                // success does.
                dialog.setNegativeButton(getString(R.string.button_cancel), new JiranDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(JiranDialog dialog, View v) {
                        finish();
                        sendBroadcast(JiranMDM.buildServiceIntent(53)
                                .putExtra("appFile", alertBundle.getInt("appFile", -1))
                                .putExtra("packageName", alertBundle.getString("packageName"))
                                .putExtra("contentType", alertBundle.getInt("contentType", 2)));
                    }
                });
            } else {
                // Default branch: OK runs an extra action for a few alert ids and then always
                // closes the view.
                dialog.setPositiveButton(getString(R.string.button_ok), new JiranDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(JiranDialog dialog, View v) {
                        if (R.string.alert_need_google_account == alertId) {
                            startActivity(new Intent(android.provider.Settings.ACTION_ADD_ACCOUNT));
                        } else if (R.string.dialog_message_send_error_message == alertId) {
                        } else if (R.string.installation_cancel_confirm_message == alertId) {
                            // Deletes the downloaded file named after the checksum, sends service
                            // intent 53 with startType 101, and cancels the notification keyed by
                            // the app file id.
                            JiranMDM.getDownloadFile(alertBundle.getString("checksum") + ".apk", false).delete();
                            sendBroadcast(JiranMDM.buildServiceIntent(53)
                                    .putExtra("startType", 101)
                                    .putExtra("appFile", alertBundle.getInt("appFile", -1))
                                    .putExtra("packageName", alertBundle.getString("packageName"))
                                    .putExtra("contentType", alertBundle.getInt("contentType", 2)));
                            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(alertBundle.getInt("appFile", -1));
                        }

                        finish();
                    }
                });
            }

            // These two alerts also get a Cancel button that only closes the view.
            if ((R.string.dialog_message_send_error_message == alertId) || (R.string.installation_cancel_confirm_message == alertId)) {
                dialog.setNegativeButton(getString(R.string.button_cancel), new JiranDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(JiranDialog dialog, View v) {
                        finish();
                    }
                });
            }

            // The dialog's root view, sized to fill the window, is the activity's whole content.
            addContentView(dialog.getRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        dialog.show();

        // The restored shortcut message closes itself after 10000 ms.
        if (R.string.restored_home_short_cut_message == alertId) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 10000);
        }
    }

    @Override
    protected void onDestroy() {
        if (null != broadcastManager) {
            broadcastManager.unregisterReceiver(receiver);
        }

        if (R.string.dialog_message_send_error_message == alertId) {
            // Closing the send-error alert by any path ends the whole process.
            System.exit(0);
        }

        // Reset after unregistering, so a later finishAlertId cannot match the id of a closed
        // alert.
        alertId = -1;

        super.onDestroy();
    }
}
