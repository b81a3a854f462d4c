/*
 * Runs device enrollment. onCreate first hands a locked device to an overlay service or an
 * emergency-call screen, and sends a fully set up, enrolled device straight to the main screen.
 * onResume then performs the first unmet setup step on each pass: Play services, terms,
 * permissions, a device status check, then necessary settings. Each sub-activity's result comes
 * back through onActivityResult before onResume runs again. Once setup is done, readyToLogIn reads
 * the company info bundle and shows the manual form or broadcasts an automatic or certificate
 * login. Results arrive as local broadcasts on resultReceiver, leading through onLoginDone and
 * sendRegisterRequest to onRegistrationFinished and the main screen.
 */
package com.dalrovio.mdm.Activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;
import com.dalrovio.mdm.Services.DeviceLockOverlayService;
import com.dalrovio.mdm.Services.RegisterService;
import com.dalrovio.mdm.Services.SPushService;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.Utils.RsaUtils;
import com.dalrovio.mdm.seoul2.R;

import java.lang.ref.WeakReference;

public class LogIn extends Activity {
   private static final String logTag = "MK_" + LogIn.class.getSimpleName();
   private static final String className = LogIn.class.getName();
   
   /**
    * Built from the class name, so it is unique to this activity. resultReceiver acts on it only
    * while the FCM-token progress dialog is showing. It then either reports failure or resumes the
    * login or setup flow.
    */
   public static final String checkFcmTokenAction = className + ".ACTION_CHECK_FCM_TOKEN_DONE";
   
   /**
    * Ids 10 to 15 are progress dialogs, built by getProgressDialog. Ids 20 to 24 are alert
    * dialogs, built by createDialog. onCreateDialog routes by these two groups, so any new id must
    * also be listed there or showDialog receives null.
    */
   private static final int dialogRemoteRegistrationInProgress = 10;
   private static final int dialogLoginInProgress = 11;
   private static final int dialogPushRegistrationInProgress = 12;
   private static final int dialogWifiOnInProgress = 13;
   private static final int dialogDeviceCheckInProgress = 14;
   private static final int dialogWaitForGettingFcmToken = 15;
   private static final int dialogNotFoundGooglePlay = 20;
   private static final int dialogRequestPermissions = 21;
   private static final int dialogCheckDeviceCannotIdentify = 22;
   private static final int dialogOtpErrorOccurred = 23;
   private static final int dialogFailWaitingForGettingFcmToken = 24;

   /**
    * Posted by ensureWifiEnabled, either directly or from its polling thread. LogInHandler handles
    * it on the main thread and removes the Wi-Fi progress dialog.
    */
   private static final int HANDLER_FINISH_WIFI = 100;

   /**
    * These static fields are set in onCreate and read by the static sendRegisterRequest and
    * checkPlayServices. They outlive a single activity object, and each new onCreate overwrites
    * them.
    */
   private static Spinner groupSpinner = null;
   private static String[] groupCodes = null;
   /**
    * Loaded in onCreate after the early-return branches. sendRegisterRequest reads index 20 as the
    * toast text for push-registration failures.
    */
   private static String[] serverResponseMessages = null;
   /**
    * One ProgressDialog object serves every progress id. getProgressDialog creates it once and
    * only changes its title and message, so showing one progress id relabels whatever is on
    * screen. onDestroy dismisses it and sets it to null so the next activity builds its own.
    */
   private static ProgressDialog progressDialog = null;
   private static LogInHandler uiHandler = null;
   /**
    * Taken from the launching intent's "CompanyInfo" extra. Its keys resultError, resultMessage,
    * login, loginFormMessage, APIVersion and CertificateData feed readyToLogIn and doLogin. The
    * whole bundle is forwarded to the main and settings screens.
    */
   private static Bundle companyInfo = null;
   /**
    * Forwarded to CheckNecessarySettingsActivity only when the launching intent carried it.
    */
   private static Bundle mkpAppInfo = null;
   /**
    * Set in onCreate so the static checkPlayServices can attach its error dialog to this activity
    * or finish it.
    */
   private static LogIn instance = null;
   private static LocalBroadcastManager localBroadcastManager = null;
   private LinearLayout mainLayout = null;
   private TextView loginMessageView = null;
   private EditText userIdEdit = null;
   private EditText passwordEdit = null;
   private RelativeLayout loginLayout = null;
   private ArrayAdapter<CharSequence> groupAdapter = null;
   /**
    * Stays null until a device status result arrives, and onResume starts the status check only
    * while it is null. The OTP dialog sets it to "Normal" on a correct code. While it is anything
    * else, the OTP dialog's dismiss listener reopens that dialog.
    */
   private String mobileStatus = null;

   /**
    * Registered on the LocalBroadcastManager, so only in-process local broadcasts with the four
    * actions from registerReceivers reach it. Each action is dispatched to its own handling path.
    */
   private BroadcastReceiver resultReceiver =
         new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
               // Missing int extras arrive as -1, and missing string extras as null.
               if (RegisterService.ACTION_LOGIN_DONE.equals(intent.getAction())) {
                  onLoginDone(
                        intent.getStringExtra("resultError"),
                        intent.getStringExtra("resultMessage"),
                        intent.getIntExtra("member", -1),
                        intent.getStringExtra("items"),
                        intent.getIntExtra("countOfFail", -1),
                        intent.getIntExtra("maxFailedAttempts", -1),
                        intent.getStringExtra("loginLockTime")
                  );
               } else if (RegisterService.ACTION_REGISTRATION_FINISHED.equals(intent.getAction())) {
                  onRegistrationFinished(
                        intent.getStringExtra("resultError"),
                        intent.getStringExtra("resultMessage")
                  );
               } else if (RegisterService.ACTION_CHECK_DEVICE_ABNORMAL_STATUS_DONE.equals(intent.getAction())) {
                  // Closes the progress dialog opened by onResume when it sent the status check.
                  removeDialog(dialogDeviceCheckInProgress);
                  String resultError = intent.getStringExtra("resultError");
                  String resultMessage = intent.getStringExtra("resultMessage");
                  // Any non-null mobileStatus, even a failed one, stops onResume from starting the
                  // device check again. A status other than "Normal" asks the OTP first; otherwise
                  // the marker file is prepared before onResume continues the setup chain.
                  mobileStatus = intent.getStringExtra("resultMobileStatus");

                  Log.d(logTag, "Checked device status : " + resultError + " / " + resultMessage + " / " + mobileStatus);
                  if (!"Normal".equals(mobileStatus)) {
                     showDialog(dialogOtpErrorOccurred);
                     return;
                  }
                  Util.prepareFileForWrite(getBaseContext(), Util.getMarkerFile());
                  onResume();
               } else if (checkFcmTokenAction.equals(intent.getAction())) {
                  // The check acts only while the shared progress dialog is showing.
                  // getProgressDialog returns the same shared object once it exists, so the
                  // identity test holds whenever progressDialog is non-null. The call also resets
                  // the dialog's title and message to the FCM-token texts.
                  if (progressDialog != null && progressDialog.isShowing() && progressDialog == getProgressDialog(dialogWaitForGettingFcmToken)) {
                     removeDialog(dialogWaitForGettingFcmToken);
                     // An empty token means the wait failed. The failure dialog's only button ends
                     // the process.
                     if (TextUtils.isEmpty(JiranMDM.getFcmRegistrationId())) {
                        showDialog(dialogFailWaitingForGettingFcmToken);
                     }
                     else {
                        // With a token in hand, login resumes from the cached company info if
                        // setup is complete. Otherwise onResume continues the setup chain.
                        if (isAllSetupDone() && companyInfo != null) {
                           readyToLogIn(
                                 companyInfo.getString("resultError"),
                                 companyInfo.getString("resultMessage"),
                                 companyInfo.getString("login"),
                                 companyInfo.getString("loginFormMessage"),
                                 companyInfo.getString("APIVersion")
                           );
                        }
                        else
                           onResume();
                     }
                  }
               }
            }
         };

   /**
    * Called once from onCreate, after the branches that finish early, so those paths never
    * register. onDestroy unregisters only when localBroadcastManager has been set.
    */
   private void registerReceivers() {
      IntentFilter filter = new IntentFilter(RegisterService.ACTION_REGISTRATION_FINISHED);
      filter.addAction(RegisterService.ACTION_LOGIN_DONE);
      filter.addAction(RegisterService.ACTION_CHECK_DEVICE_ABNORMAL_STATUS_DONE);
      filter.addAction(checkFcmTokenAction);
      localBroadcastManager.registerReceiver(resultReceiver, filter);
   }

   /**
    * On success, the member value from the login result goes to registration with mobile -1. For
    * example, member 7 becomes sendRegisterRequest(7, -1, items). On failure, the progress dialog
    * is cancelled and the server message is shown as a toast.
    */
   private void onLoginDone(String resultError, String resultMessage, int member, String items, int countOfFail, int maxFailedAttempts, String loginLockTime) {
      if ("0x00000000".equals(resultError)) { // 로그인 성공
         sendRegisterRequest(member, -1, items);
      }
      else { // 로그인 실패 시 처리
         if (progressDialog != null)
            progressDialog.cancel();

         // A login type such as "WiFiMACOrManual" or "CellularOrManual" contains "OrManual". A
         // failed automatic attempt then reveals the form so the user can log in by hand.
         if (!TextUtils.isEmpty(companyInfo.getString("login")) && companyInfo.getString("login").contains("OrManual"))
            loginLayout.setVisibility(View.VISIBLE);
         if (!TextUtils.isEmpty(resultMessage))
            Toast.makeText(JiranMDM.getAppContext(), resultMessage, Toast.LENGTH_SHORT).show();

         Log.e(logTag, "loginDone, code : " + resultError + ", message : " + resultMessage);
      }
   }

   /**
    * Three branches are checked in order. First, a missing FCM token: the method waits for it.
    * Second, an unenrolled profile owner that already holds its identifiers: it registers without
    * any login. Third, the normal login path chosen by loginType and apiVersion. The first branch
    * is re-entered through resultReceiver's checkFcmTokenAction handler, which calls this method
    * again once a token exists.
    */
   private void readyToLogIn(String resultError, String resultMessage, String loginType, String loginFormMessage, String apiVersion) {
      if (!JiranMDM4DOPO.isProfileOwner() && JiranMDM.getPushServiceName().contains("FCM") && TextUtils.isEmpty(JiranMDM.getFcmRegistrationId())) {
         Log.w(logTag, "FCM token is empty. (Retry getToken)");
         showDialog(dialogWaitForGettingFcmToken);
         // Asks the service for a token and leaves the wait dialog up. Nothing here retries; the
         // next step comes from a checkFcmTokenAction broadcast.
         sendBroadcast(JiranMDM.buildServiceIntent(73)
               .putExtra("type", 0)
               .putExtra("isSettingToken", false));
      }
      else if (JiranMDM4DOPO.isProfileOwner() && !JiranMDM.isEnrolled() && JiranMDM.getMobile() > -1 && !TextUtils.isEmpty(JiranMDM.getStoredCountKey())
               && (!JiranMDM.getPushServiceName().contains("FCM") || !TextUtils.isEmpty(JiranMDM.getFcmRegistrationId()))) {
         // Registration skips login: member is -1 and the stored mobile value is passed instead.
         // This is the reverse of onLoginDone, which passes member and -1.
         showDialog(dialogRemoteRegistrationInProgress);
         sendRegisterRequest(-1, JiranMDM.getMobile(), JiranMDM.getCollectItems());
      }
      else {
         // A null or empty login type counts as manual, like "Manual". Only the manual case
         // cancels any progress dialog already on screen.
         boolean isManual = (TextUtils.isEmpty(loginType) || "Manual".equals(loginType));

         if (isManual && progressDialog != null)
            progressDialog.cancel();

         if ("0x00000000".equals(resultError)) {
            // The optional server text above the form is hidden when it is empty.
            loginMessageView.setVisibility(TextUtils.isEmpty(loginFormMessage) ? View.GONE : View.VISIBLE);
            loginMessageView.setText(TextUtils.isEmpty(loginFormMessage) ? "" : loginFormMessage);

            // Stops before any login when no usable device ID exists. The form stays hidden and
            // only a log line records why.
            if (!isDeviceIdReady()) {
               Log.e(logTag, "readyToLogIn failed : Failed to create DeviceID");
               return;
            }

            if (isManual) {
               loginLayout.setVisibility(View.VISIBLE);
            }
            else if (!TextUtils.isEmpty(apiVersion) && Util.padSegmentsByDots(apiVersion).compareTo(Util.padSegmentsByDots("2.6.5")) >= 0) {
               if ("Manual".equals(loginType) || "WiFiMAC".equals(loginType) || "Cellular".equals(loginType)) {
                  sendBroadcast(JiranMDM.buildServiceIntent(52)
                        .putExtra("loginType", loginType)
                        .putExtra("currentLoginType", loginType));
                  showDialog(dialogLoginInProgress);
               }
               // Login data = "WiFiMACOrManual"
               else if ("WiFiMACOrManual".equals(loginType)) {
                  // For the "...OrManual" types, the automatic half is tried first as
                  // currentLoginType. onLoginDone shows the form if it fails.
                  sendBroadcast(JiranMDM.buildServiceIntent(52)
                        .putExtra("loginType", loginType)
                        .putExtra("currentLoginType", "WiFiMAC"));
                  showDialog(dialogLoginInProgress);

               }
               // Login data = "CellularOrManual"
               else if ("CellularOrManual".equals(loginType)) {
                  sendBroadcast(JiranMDM.buildServiceIntent(52)
                        .putExtra("loginType", loginType)
                        .putExtra("currentLoginType", "Cellular"));
                  showDialog(dialogLoginInProgress);
               }
               else if ("CellularAndWiFiMAC".equals(loginType)) {
                  // Only this combined type is sent without a currentLoginType extra.
                  sendBroadcast(JiranMDM.buildServiceIntent(52)
                        .putExtra("loginType", loginType));
                  showDialog(dialogLoginInProgress);
               }
               else {
                  // An unrecognised login type falls back to the manual form.
                  if (progressDialog != null)
                     progressDialog.cancel();

                  loginLayout.setVisibility(View.VISIBLE);
               }
            }
            else
               requestCertificateLogin(companyInfo.getString("CertificateData"));
         }
         else {
            // A failed company-info result shows only a toast and a log line. Neither the form nor
            // a progress dialog is opened.
            if (!TextUtils.isEmpty(resultMessage))
               Toast.makeText(JiranMDM.getAppContext(), resultMessage, Toast.LENGTH_SHORT).show();

            Log.e(logTag, "readyToLogIn, code : " + resultError + ", message : " + resultMessage);
         }
      }
   }

   /**
    * The method is static, so it reads the static progressDialog and serverResponseMessages, and
    * sends through the application context. The push service name is matched in this order:
    * exactly "MPM", exactly "MPS", containing "FCM", then anything else. Each success branch
    * broadcasts service intent 11 with regType 2 and its sendType. Each failure branch cancels the
    * progress dialog and broadcasts intent 90 with startType 101 and a toast message.
    */
   public static void sendRegisterRequest(int member, int mobile, String items) {
      if ("MPM".equals(JiranMDM.getPushServiceName())) { // MPM setting
         if (progressDialog != null) {
            // Relabels whatever progress dialog is showing, often the login one, as device
            // registration while the request runs.
            progressDialog.setTitle(R.string.dialog_title_register_device);
            progressDialog.setMessage(JiranMDM.getAppContext().getString(R.string.dialog_register_progress));
         }
         JiranMDM.getAppContext().sendBroadcast(JiranMDM.buildServiceIntent(11)
               .putExtra("regType", 2) // Registration action
               .putExtra("member", member)
               .putExtra("mobile", mobile)
               .putExtra("items", items)
               .putExtra("sendType", "MPM"));
      }
      else if (JiranMDM.getPushServiceName().equals("MPS")) { // MPS setting
         if (progressDialog != null) {
            progressDialog.setTitle(R.string.dialog_title_register_device);
            progressDialog.setMessage(JiranMDM.getAppContext().getString(R.string.dialog_register_progress));
         }
         // requestPushKey is tried only when no stored key exists, through short-circuit
         // evaluation. The failure path runs only when the key is empty and that request also
         // returns false.
         if (TextUtils.isEmpty(JiranMDM.getStoredPerfKey()) && !JiranMDM.requestPushKey()) {
            if (progressDialog != null) {
               if (progressDialog.isShowing())
                  progressDialog.cancel();
            }

            JiranMDM.getAppContext().sendBroadcast(JiranMDM.buildServiceIntent(90)
                  .putExtra("startType", 101)
                  .putExtra("toastMessage", serverResponseMessages[20]));
         }
         else {
            JiranMDM.getAppContext().sendBroadcast(JiranMDM.buildServiceIntent(11)
                  .putExtra("regType", 2) // Registration action
                  .putExtra("member", member)
                  .putExtra("mobile", mobile)
                  .putExtra("items", items)
                  .putExtra("sendType", "MPS"));
         }
      }
      else if (JiranMDM.getPushServiceName().contains("FCM")) { // FCM setting
         if (progressDialog != null) {
            progressDialog.setTitle(R.string.dialog_title_register_device);
            progressDialog.setMessage(JiranMDM.getAppContext().getString(R.string.dialog_register_progress));
         }

         // When checkPlayServices returns false, it has already shown Google's resolution dialog
         // or finished the activity. This branch then adds the failure broadcast.
         if (checkPlayServices()) {
            JiranMDM.getAppContext().sendBroadcast(JiranMDM.buildServiceIntent(11)
                  .putExtra("regType", 2)
                  .putExtra("member", member)
                  .putExtra("mobile", mobile)
                  .putExtra("items", items)
                  .putExtra("sendType", "FCM"));
         }
         else {
            if (progressDialog != null && progressDialog.isShowing())
               progressDialog.cancel();

            JiranMDM.getAppContext().sendBroadcast(JiranMDM.buildServiceIntent(90)
                  .putExtra("startType", 101)
                  .putExtra("toastMessage", serverResponseMessages[20]));
         }
      }
      else {
         // Any other push service name cannot register. The toast text comes from a string
         // resource instead of serverResponseMessages.
         if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();

         JiranMDM.getAppContext().sendBroadcast(JiranMDM.buildServiceIntent(90)
               .putExtra("startType", 101)
               .putExtra("toastMessage", JiranMDM.getAppContext().getString(R.string.not_available_push_service)));

		 Log.w(logTag, "MessageSendType(" + JiranMDM.getPushServiceName() + ") is not available");
      }
   }
   
   /**
    * The progress dialog is cancelled first on every outcome. If setup became incomplete while
    * registration ran, the result is not acted on and onResume resumes the setup chain.
    */
   private void onRegistrationFinished(String resultError, String resultMessage) {
      if (progressDialog != null)
         progressDialog.cancel();
      
      if (!isAllSetupDone()) {
         onResume();
         return;
      }

      if ("0x00000000".equals(resultError)) { // Result : 성공
         // The extra intent 91 is sent only for an enrolled device whose push name contains "MPM"
         // while SPushService is disconnected. Intent 90 is sent on every success.
         if (JiranMDM.isEnrolled()
               && JiranMDM.getPushServiceName().contains("MPM") && !SPushService.isConnected())
            sendBroadcast(JiranMDM.buildServiceIntent(91));
         
         sendBroadcast(JiranMDM.buildServiceIntent(90));
         
         if (isAllSetupDone()) {
            // callByDeviceRegister and the company info tell the main screen it was reached by a
            // fresh registration. CLEAR_TOP with REORDER_TO_FRONT reuses an existing main screen
            // instead of stacking a new one.
            startActivity(new Intent(getApplicationContext(), JiranMDMMain.class).putExtra("callByDeviceRegister", true)
                  .putExtra("CompanyInfo", companyInfo).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            finish();
         }
         else
            Log.w(logTag, "Finish " + getString(R.string.app_name) + " : Required settings are not applied.");
      }
      else {
         // A visible form means the user can simply retry, so only a toast is shown. When the form
         // is hidden (automatic, certificate or remote path), a blocking alert is shown whose OK
         // finishes the activity.
         if (loginLayout.getVisibility() != View.VISIBLE)
            new AlertDialog.Builder(this)
            .setMessage(getString(R.string.log_in_failure))
            .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
               @Override public void onClick(DialogInterface di, int which) {
                  finish();
               }
            }).show();
         
         if (!TextUtils.isEmpty(resultMessage))
            Toast.makeText(JiranMDM.getAppContext(), resultMessage, Toast.LENGTH_SHORT).show();

         Log.e(logTag, "registrationFinished, code : " + resultError + ", message : " + resultMessage);
      }
   }

   /**
    * Used by onResume on API levels up to ICE_CREAM_SANDWICH_MR1 when Play services are missing.
    * Request code 2 is ignored in onActivityResult.
    */
   private void showGoogleAccountAlert() {
      Intent intent = new Intent(getApplicationContext(), AlertView.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_SINGLE_TOP
            | Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("alertId", R.string.alert_need_google_account);
      intent.putExtra("alertMessageId", R.string.alert_need_google_account);
      startActivityForResult(intent, 2);
   }

   /**
    * Without a network connection the activity finishes at once after a toast. Otherwise the
    * certificate data goes out with regType 19 and the login progress dialog is shown.
    */
   private void requestCertificateLogin(String certificateData) {
      if (!JiranMDM.isNetworkConnected()) {
         Toast.makeText(JiranMDM.getAppContext(), getString(R.string.alert_network_not_connected), Toast.LENGTH_LONG).show();
         finish();
         return;
      }

      Intent intent = JiranMDM.buildServiceIntent(11);
      intent.putExtra("regType", 19);
      intent.putExtra("CertificateData", certificateData);
      sendBroadcast(intent);
      showDialog(dialogLoginInProgress);
   }

   /**
    * A stored count key of exactly 32 characters is accepted as-is. A key of 31 or 33 characters,
    * or an empty one, falls through to verifyDeviceId, whose answer is returned. onResume calls
    * this method and ignores the result.
    */
   private boolean isDeviceIdReady() {
      if (!TextUtils.isEmpty(JiranMDM.getStoredCountKey()) && 32 == JiranMDM.getStoredCountKey().length())
         return true;
      else
         return JiranMDM.verifyDeviceId();
   }

   /**
    * 구글 플레이 서비스를 사용할 수 있는 지 확인
    */
   private static boolean checkPlayServices() {
      // The method depends on instance having been set by onCreate. Both non-success cases return
      // false. A user-resolvable error shows Google's dialog with request code 1001, which
      // onActivityResult has no case for. Any other error finishes the activity.
      GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
      int resultCode = apiAvailability.isGooglePlayServicesAvailable(JiranMDM.getAppContext());
      if (resultCode != ConnectionResult.SUCCESS) {
         if (apiAvailability.isUserResolvableError(resultCode))
            apiAvailability.getErrorDialog(instance, resultCode, 1001).show();
         else {
            Log.i(logTag, "This device is not supported.");
            instance.finish();
         }
         return false;
      }
      return true;
   }

   /**
    * Called from onCreate only below API N. When no MAC address can be read, Wi-Fi is switched on
    * and a background thread polls its state once a second, up to ten times. Once Wi-Fi reports
    * enabled, it is switched back off if it was off at the start. For example, if it is enabled at
    * the third poll, about two seconds pass before the message. If it never reports enabled, the
    * message is still posted after about ten seconds, with no call to switch it off.
    */
   @SuppressLint("WifiManagerLeak") private void ensureWifiEnabled() {
      final WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE); 
      final boolean wasEnabled = (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED);
      
      // MAC 주소가 없으면 켜보고 된다면 다시 끈다.
      if (TextUtils.isEmpty(JiranMDM.readMacAddress())) {
         showDialog(dialogWifiOnInProgress);
         wifiManager.setWifiEnabled(true);
         new Thread(new Runnable() {
            @Override public void run() {
             try {
                for (int i=0; i<10; i++) {
                   if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                      if (!wasEnabled)
                         wifiManager.setWifiEnabled(false);
                      break;
                   }
                   Thread.sleep(1000);
                }
                // The thread cannot touch the dialog itself, so it posts to uiHandler, which
                // removes the dialog on the main thread.
                uiHandler.sendEmptyMessage(HANDLER_FINISH_WIFI);
             } catch (InterruptedException ie) {}
            };
         }).start();
      } else {
         // With a MAC already known, no dialog was opened. The message is still sent so the
         // handler path is the same.
         uiHandler.sendEmptyMessage(HANDLER_FINISH_WIFI);
      }
   }
   
   /**
    * Builds the five alert dialogs. A themed builder is used where the API level allows, otherwise
    * a plain one. Any id outside this set returns null.
    */
   private AlertDialog createDialog(int id) {
      AlertDialog.Builder builder = null;
      if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT)
         builder = createDialogBuilder();
      if (null == builder)
         builder = new AlertDialog.Builder(this);
      
      switch (id) {
         case dialogNotFoundGooglePlay:
            return builder
                  .setMessage(getString(R.string.need_install_google_play_service))
                  .setCancelable(false)
                  .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                     @Override public void onClick(DialogInterface di, int id) {
                        // OK opens the Play services store page and only dismisses this dialog.
                        // The activity stays open for the user's return.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                              Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms&hl=ko"));
                        startActivity(intent);
                        di.dismiss();
                     }
                  })
                  .create();
         case dialogRequestPermissions:
            return builder.setMessage(getString(R.string.request_permission_message_and_direction))
                  .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialogInterface, int i) {
                        // Opens this app's system settings page and finishes the activity, so the
                        // user must relaunch after granting permissions.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        finish();
                     }
                  })
                  .setCancelable(false)
                  .create();
            
         case dialogCheckDeviceCannotIdentify:
            return builder.setMessage(R.string.terminate_app_because_can_not_identify_the_device)
                  .setCancelable(false)
                  .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                     }
                  })
                  .create();
         case dialogOtpErrorOccurred:
            // 복잡하지만 이렇게 추가한다.
            final EditText otpInput = new EditText(LogIn.this);
            otpInput.setTextColor(Color.BLACK);
            otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

            builder.setTitle(R.string.otp_authentication)
                  .setMessage(R.string.request_insert_otp_password_because_abnormal_device)
                  .setCancelable(false)
                  .setView(otpInput)
                  .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                        // A correct code marks the device "Normal", which also stops the dismiss
                        // listener from reopening the dialog. It prepares the marker file as the
                        // status-check handler does, then resumes login or the setup chain.
                        if (JiranMDM.checkOtpAuthentication(otpInput.getText().toString(), 5, 12)) {
                           if (imm != null)
                              imm.hideSoftInputFromWindow(otpInput.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

                           mobileStatus = "Normal";
                           Util.prepareFileForWrite(getBaseContext(), Util.getMarkerFile());

                           if (isAllSetupDone() && companyInfo != null) {
                              readyToLogIn(
                                    companyInfo.getString("resultError"),
                                    companyInfo.getString("resultMessage"),
                                    companyInfo.getString("login"),
                                    companyInfo.getString("loginFormMessage"),
                                    companyInfo.getString("APIVersion")
                              );
                           }
                           else
                              onResume();
                        } else {
                           Toast.makeText(getBaseContext(), getString(R.string.incorrect_otp_password), Toast.LENGTH_LONG).show();
                           otpInput.setText("");

                           if (imm != null)
                              imm.showSoftInputFromInputMethod(otpInput.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);

                           // Below JELLY_BEAN_MR1 there is no dismiss listener to re-prompt, so a
                           // wrong code finishes the activity one second later. On newer levels
                           // this runnable does nothing and the listener reopens the dialog.
                           new Handler().postDelayed(new Runnable() {
                              @Override
                              public void run() {
                                 if (Build.VERSION_CODES.JELLY_BEAN_MR1 > Build.VERSION.SDK_INT)
                                    finish();
                              }
                           }, 1000);
                        }
                     }
                  })
                  .setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                        finish();
                     }
                  });

            // OnDismissListener on the builder only exists from JELLY_BEAN_MR1. From that level,
            // any dismissal while the status is not "Normal", including via Cancel, reopens the
            // dialog after one second. Any exception from showing it is swallowed.
            if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
               builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                  @Override
                  public void onDismiss(DialogInterface dialog) {
                     if (!"Normal".equals(mobileStatus)) {
                        new Handler().postDelayed(new Runnable() {
                           @Override
                           public void run() {
                              try {
                                 LogIn.this.showDialog(dialogOtpErrorOccurred);
                              }
                              catch (Exception e) {}
                           }
                        }, 1000);
                     }
                  }
               });
            }

            return builder.create();
         case dialogFailWaitingForGettingFcmToken:
            return builder.setMessage(R.string.dialog_message_get_fcm_token_failed)
                  .setCancelable(false)
                  .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialogInterface, int i) {
                        // OK ends the whole process, not just this activity.
                        System.exit(0);
                     }
                  })
                  .create();
      }
      
      return null;
   }

   @TargetApi(Build.VERSION_CODES.HONEYCOMB)
   private AlertDialog.Builder createDialogBuilder() {
      // Returns the no-action-bar light theme on M and above, and the device-default light theme
      // from ICE_CREAM_SANDWICH. Below that it returns null, so createDialog falls back to an
      // unthemed builder.
      if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT)
         return new AlertDialog.Builder(this, getNoActionBarDialogTheme());
      if (Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT)
         return new AlertDialog.Builder(this, getDefaultLightDialogTheme());
      return null;
   }

   /**
    * The shared dialog is created on the first call with a theme chosen by API level, then
    * relabelled on every call. For example, dialogLoginInProgress sets the title to
    * dialog_title_login and the message to dialog_login_progress. The registration and
    * push-registration ids keep the default register title.
    */
   private ProgressDialog getProgressDialog(int type) {
      // 테마가 있어야 한다.
      if (progressDialog == null) {
         if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT)
            progressDialog = new ProgressDialog(this, getAlertDialogTheme());
         else if (Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT)
            progressDialog = new ProgressDialog(this, getDefaultLightProgressTheme());
         else
            progressDialog = new ProgressDialog(this);
         progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      }
      
      int titleId = R.string.dialog_title_register_device;
      int msgId = 0;
      switch (type) {
         case dialogRemoteRegistrationInProgress: // Registration
            msgId = R.string.dialog_register_progress;
            break;
         case dialogWifiOnInProgress: // Wi-Fi - ensureWifiEnabled
            titleId = R.string.dialog_title_wifi_on;
            msgId = R.string.dialog_wifi_on_progress;
            break;
         case dialogLoginInProgress: // Login
            titleId = R.string.dialog_title_login;
            msgId = R.string.dialog_login_progress;
            break;
         case dialogPushRegistrationInProgress:
            msgId = R.string.dialog_push_register_progress;
            break;
         case dialogDeviceCheckInProgress:
            titleId = R.string.dialog_title_device_check;
            msgId = R.string.dialog_device_check_progress;
            break;
         case dialogWaitForGettingFcmToken:
            titleId = R.string.dialog_title_check_fcm_token;
            msgId = R.string.dialog_message_check_fcm_token;
            break;
         default:
            titleId = 0;
            msgId = 0;
            break;
      }
      
      progressDialog.setTitle(titleId);
      progressDialog.setMessage(getString(msgId));
      // A touch outside does not close it. Back can still cancel it, and onPrepareDialog's cancel
      // listener turns that into removeDialog for the id.
      progressDialog.setCanceledOnTouchOutside(false);
      return progressDialog;
   }
   
   /**
    * Hides the keyboard for both fields. Called from a tap on the main layout and from onLogo.
    */
   private void hideKeyboard() {
      InputMethodManager input = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
      input.hideSoftInputFromWindow(userIdEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      input.hideSoftInputFromWindow(passwordEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
   }
   
   /**
    * 모든 셋업이 완료되었는지 확인
    */
   public static boolean isAllSetupDone() {
      // Four prerequisites are checked in this order: terms accepted, device admin active,
      // required permissions granted, necessary settings complete. The first failure returns
      // false.
      if (JiranMDM.getTermsAcceptanceDate() == null)
         return false;
      if (!JiranMDM.isDeviceAdminActive()) // Device Admin 체크
         return false;
      if (!RequiredPermissionInformView.checkRequiredPermissions())
         return false;

      if (!CheckNecessarySettingsActivity.isSetupComplete(JiranMDM.getAppContext()))
         return false;

      return true;
   }
   
   /**
    * id, pw 있을 시에만 id, pw, affiliate ID를 담아 전송
    */
   private void requestLogin(String id, String pw, String aid) {
      // A missing network finishes the activity after a toast, as in requestCertificateLogin.
      if (!JiranMDM.isNetworkConnected()) {
         Toast.makeText(JiranMDM.getAppContext(), getString(R.string.alert_network_not_connected), Toast.LENGTH_LONG).show();
         finish();
         return;
      }

      Intent si = JiranMDM.buildServiceIntent(11);
      si.putExtra("regType", 3);
      // Credentials go out only when both id and password are non-null. The affiliate ID may be
      // null and is still added in that case. doLogin uses this path for servers below 2.6.5.
      if (id != null && pw != null) {
         si.putExtra("id", id);
         si.putExtra("password", pw);
         si.putExtra("affiliateId", aid);
      }
      sendBroadcast(si);
      showDialog(dialogLoginInProgress);   
   }
   
   public void doLogin(View view) {
    // Reached from the login button and from any editor action on the password field.
    String id = userIdEdit.getText().toString();
    String pw = passwordEdit.getText().toString();
    String aid = null; // affiliate ID

    int selIdx = groupSpinner.getSelectedItemPosition();
    // Position 0 counts as no group chosen, so the spinner is opened instead of logging in. The
    // chosen position indexes groupCodes directly, so login_group_code must list its entries in
    // the same order as login_group_name.
    if (selIdx <= 0) {
        groupSpinner.performClick();
        return;
    } else {
        aid = groupCodes[selIdx];
    }
    if (TextUtils.isEmpty(userIdEdit.getText().toString())) {
        Toast.makeText(this, getString(R.string.device_login_failed_message_id_param_is_empty), Toast.LENGTH_LONG).show();
        userIdEdit.requestFocus();
        InputMethodManager input = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Moves focus to the empty field and forces the keyboard open. The same happens for an
        // empty password below.
        input.toggleSoftInputFromWindow(userIdEdit.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        return;
    }
    if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
        Toast.makeText(this, getString(R.string.device_login_failed_message_pw_param_is_empty), Toast.LENGTH_LONG).show();
        passwordEdit.requestFocus();
        InputMethodManager input = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        input.toggleSoftInputFromWindow(passwordEdit.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        return;
    }

    byte[] encIdBytes = null;
    byte[] encAidBytes = null;
    byte[] encPwBytes = null;

    // Each field is encrypted separately with the certificate. An exception stops the remaining
    // calls. For example, if the affiliate ID throws, encIdBytes stays set while the affiliate and
    // password bytes stay null. The ID then goes out encrypted and the other two go out as escaped
    // plain text.
    if (!TextUtils.isEmpty(companyInfo.getString("CertificateData"))) {
        try {
            encIdBytes = RsaUtils.encryptWithCertificate(id, companyInfo.getString("CertificateData"));
            encAidBytes = RsaUtils.encryptWithCertificate(aid, companyInfo.getString("CertificateData"));
            encPwBytes = RsaUtils.encryptWithCertificate(pw, companyInfo.getString("CertificateData"));
        } catch (Exception e) {
            Log.e(logTag, "doLogin data(id/pw) encryption failed", e);
        }
    }

    String encId = null;
    String encAid = null;
    String encPw = null;

    // Each field falls back on its own. A null byte array, from no certificate or a thrown
    // encryption, sends the plain value with every '&' escaped as "&amp;".
    if (encIdBytes == null) {
        encId = id.replaceAll("&", "&amp;");
    } else {
        encId = Util.encodeBase64(encIdBytes);
        // 171 and 342 are the unpadded Base64 lengths of 128- and 256-byte blocks (128 bytes = 42
        // triples plus 2 bytes, giving 168 + 3 = 171 chars). Any other length, or an empty result,
        // sends the raw value instead, without the "&amp;" escaping.
        if (TextUtils.isEmpty(encId) || (encId.length() != 171 && encId.length() != 342))
            encId = id;
    }

    if (encAidBytes == null) {
        // Same fallback rule as for the ID: escaped plain text without bytes, the raw value when
        // the encoded length is unexpected.
        encAid = aid.replaceAll("&", "&amp;");
    } else {
        encAid = Util.encodeBase64(encAidBytes);
        if (TextUtils.isEmpty(encAid) || (encAid.length() != 171 && encAid.length() != 342))
            encAid = aid;
    }

    if (encPwBytes == null) {
        encPw = pw.replaceAll("&", "&amp;");
    } else {
        encPw = Util.encodeBase64(encPwBytes);
        if (TextUtils.isEmpty(encPw) || (encPw.length() != 171 && encPw.length() != 342))
            encPw = pw;
    }

    // When "2.6.5" orders above the padded server version, the older regType 3 request is used.
    // Otherwise intent 52 carries the company login type with "Manual" as the current type,
    // matching how readyToLogIn starts automatic logins.
    if (Util.padSegmentsByDots("2.6.5").compareTo(Util.padSegmentsByDots(JiranMDM.getServerVersion())) > 0)
        requestLogin(encId, encPw, encAid);
    else {
        sendBroadcast(JiranMDM.buildServiceIntent(52)
                .putExtra("loginType", companyInfo.getString("login"))
                .putExtra("currentLoginType", "Manual")
                .putExtra("id", encId)
                .putExtra("password", encPw)
                .putExtra("affiliateId", encAid));
        showDialog(dialogLoginInProgress);
    }
   }
   
   @Override
   public void finish() {
      // Suppresses the transition animation for every finish, including the ones called
      // internally.
      super.finish();
      overridePendingTransition(0, 0);
   }
   
   public void loginCancel(View view) {
      // Click handler for the cancel button; it only finishes.
      finish();
   }
   
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
      super.onActivityResult(requestCode, resultCode, data);
      
      // onActivityResult arrives before onResume. A non-cancel result resumes login here only when
      // setup is complete and company info exists. In all other cases the following onResume picks
      // the next setup step.
      switch (requestCode) {
         case 1: // TNC Agree
            // Declining the terms ends the activity.
            if (resultCode == RESULT_CANCELED) // 거절 시 바로 Activity 종료
               finish();
            else if (isAllSetupDone() && companyInfo != null) {
               readyToLogIn(
                     companyInfo.getString("resultError"),
                     companyInfo.getString("resultMessage"),
                     companyInfo.getString("login"),
                     companyInfo.getString("loginFormMessage"),
                     companyInfo.getString("APIVersion")
               );
            }
            break;
         case 1002: // Permission Grant View
            // 권한 부여 거절 시 종료
            if (resultCode == RESULT_CANCELED) {
               Log.w(logTag, "Finish " + getString(R.string.app_name) + " : Required permission was not granted");
               finish();
            }
            else if (isAllSetupDone() && companyInfo != null)
               readyToLogIn(
                     companyInfo.getString("resultError"),
                     companyInfo.getString("resultMessage"),
                     companyInfo.getString("login"),
                     companyInfo.getString("loginFormMessage"),
                     companyInfo.getString("APIVersion")
               );
            break;
         case 2: // AlertView
            break;
         // Unlike cases 1 and 1002, an OK result that still leaves setup incomplete finishes the
         // activity. It is not left for onResume to retry.
         case 3: // CheckNecessarySettingsActivity
            // 설정 거절 시 바로 Activity 종료
            if (resultCode == RESULT_CANCELED) {
               Log.w(logTag, "Finish " + getString(R.string.app_name) + " : Users do not want to set the necessary setup item.");
               finish();
            }
            else if (isAllSetupDone()) {
               if (companyInfo != null)
                  readyToLogIn(
                        companyInfo.getString("resultError"),
                        companyInfo.getString("resultMessage"),
                        companyInfo.getString("login"),
                        companyInfo.getString("loginFormMessage"),
                        companyInfo.getString("APIVersion")
                  );
            }
            else {
               Log.w(logTag, "Finish " + getString(R.string.app_name) + " : Necessary settings was not set");
               finish();
            }
      }
   }
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // instance and uiHandler must be set before ensureWifiEnabled and any checkPlayServices
      // call, which both rely on them. The Handler is created here on the main thread, so its
      // messages run on the main looper.
      instance = this;
      uiHandler = new LogInHandler(this);
      
      if (getIntent() != null) {
         companyInfo = getIntent().getBundleExtra("CompanyInfo");
         mkpAppInfo = getIntent().getBundleExtra("MKPAppInfo");
      }

      // Intent 90 is broadcast on every start, before any branch can finish the activity.
      sendBroadcast(JiranMDM.buildServiceIntent(90));
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
         ensureWifiEnabled();

      if (JiranMDM.isEnrolled()
            && !JiranMDM.isPolicyCached()) {
         // An enrolled device without a cached policy asks the service to fetch it (intent 28).
         sendBroadcast(JiranMDM.buildServiceIntent(28));
      }

      if (!JiranMDM4DOPO.isProfileOwner() && JiranMDM.isDeviceAdminLocked()) { // device locked
         // From API N, with overlay permission and the overlay lock enabled, the overlay service
         // is started unless it is already running. onCreate then continues normally.
         if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT
               && JiranMDM.canDrawOverlays() && JiranMDM.isOverlayLockEnabled()) {
            if (!JiranMDM.isServiceRunning(DeviceLockOverlayService.class)) {
               sendBroadcast(JiranMDM.buildServiceIntent(75)
                  .putExtra("showDeviceLockOverlay", true));
               Log.d(logTag, "Start 'DeviceLockOverlayService' because this device is LOCKED");
            }
         }
         else {
            // Without the overlay path, an active emergency call lets onCreate continue. Otherwise
            // the emergency-call screen opens only while the phone is idle, and the activity
            // finishes either way.
            if (!EmergencyCallActivity.isCallActive()) {
               TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

               if ((tm.getCallState() == TelephonyManager.CALL_STATE_IDLE)) {
                  startActivity(new Intent(getApplicationContext(), EmergencyCallActivity.class)
                     .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                           | Intent.FLAG_ACTIVITY_SINGLE_TOP
                           | Intent.FLAG_ACTIVITY_NEW_TASK));
                  Log.d(logTag, "Start 'EmergencyCallView' because this device is LOCKED");
               }
               finish();
               return;
            }
         }
      }
      
      // 등록이 되었는지 check
      if (isAllSetupDone() && JiranMDM.isEnrolled()) {
         // An enrolled, fully set up device goes straight to the main screen with the launch URI.
         // It returns before the layout or receivers are set up.
         startActivity(new Intent(getApplicationContext(), JiranMDMMain.class)
               .putExtra("uri", getIntent().getDataString())
               .putExtra("CompanyInfo", companyInfo).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
         finish();
         return;
      }
      
         
      // Receivers are registered only from here, so any broadcast sent before this point is not
      // seen by this activity.
      setContentView(R.layout.login_main);
      localBroadcastManager = LocalBroadcastManager.getInstance(this);
      registerReceivers();

      serverResponseMessages = getResources().getStringArray(R.array.server_response_message);

      mainLayout = (LinearLayout)findViewById(R.id.main_layout);
      loginMessageView = (TextView)findViewById(R.id.text_login_message);
      loginLayout = (RelativeLayout)findViewById(R.id.login_layout);
      userIdEdit = (EditText)findViewById(R.id.userid_edittext);

      passwordEdit = (EditText)findViewById(R.id.password_edittext);
      // Any editor action on the password field submits the form. Returning false lets the default
      // action handling run as well.
      passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
            doLogin(passwordEdit);
            return false;
         }
      });
      // Display names and codes come from two parallel resource arrays; doLogin maps the selected
      // position back to a code.
      groupSpinner = (Spinner)findViewById(R.id.sp_group);
      groupCodes = getResources().getStringArray(R.array.login_group_code);
      groupAdapter = ArrayAdapter.createFromResource(this, R.array.login_group_name, R.layout.spinner_custom_item);
      groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      groupSpinner.setAdapter(groupAdapter);
      // Tapping the background hides the keyboard.
      mainLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            hideKeyboard();
         }
      });

      // When setup is already complete, login starts at once. Otherwise the onResume that follows
      // onCreate drives the setup steps.
      if (isAllSetupDone() && companyInfo != null) {
         readyToLogIn(
               companyInfo.getString("resultError"),
               companyInfo.getString("resultMessage"),
               companyInfo.getString("login"),
               companyInfo.getString("loginFormMessage"),
               companyInfo.getString("APIVersion")
         );
      }
   }

   @Override
   protected Dialog onCreateDialog(int id) {
      // Routes each id to the builder for its group. An unlisted id yields null.
      switch (id) {
         case dialogNotFoundGooglePlay:
         case dialogRequestPermissions:
         case dialogCheckDeviceCannotIdentify:
         case dialogOtpErrorOccurred:
         case dialogFailWaitingForGettingFcmToken:
            return createDialog(id);
         case dialogRemoteRegistrationInProgress: // Registration
         case dialogWifiOnInProgress: // Wi-Fi - ensureWifiEnabled
         case dialogLoginInProgress: // Login
         case dialogPushRegistrationInProgress:
         case dialogDeviceCheckInProgress:
         case dialogWaitForGettingFcmToken:
            return getProgressDialog(id);
      }
      return null;
   }
   
   @Override
   protected void onDestroy() {
      // The static dialog was built with this activity as its context. Clearing it makes the next
      // activity's getProgressDialog build a fresh one.
      if (progressDialog != null) {
         progressDialog.dismiss();
         progressDialog = null;
      }
      
      if (localBroadcastManager != null)
         localBroadcastManager.unregisterReceiver(resultReceiver);

      super.onDestroy();
   }

   /**
    * Click handler for the logo; it only hides the keyboard.
    */
   public void onLogo(View view) {
      hideKeyboard();
   }

   @Override
   protected void onPrepareDialog(final int id, Dialog dialog, Bundle args) {
      // Attached on every showDialog. A cancel removes the cached dialog, so the next showDialog
      // rebuilds it through onCreateDialog; for progress ids that returns the same shared object.
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
         @Override public void onCancel(DialogInterface dialog) {
            removeDialog(id);
         }
      });
      super.onPrepareDialog(id, dialog, args);
   }
   
   @Override
   protected void onResume() {

      // Only the first matching step runs per call, and super.onResume runs last on every path.
      // The Play services prompt applies only to a push name containing "FCM" and not "MPM". A
      // missing Play services is reported with a dialog above ICE_CREAM_SANDWICH_MR1, and
      // otherwise with the AlertView screen.
      if (JiranMDM.getPushServiceName().contains("FCM")
            && !JiranMDM.isGooglePlayServicesAvailable() && !JiranMDM.getPushServiceName().contains("MPM")) {

         if (Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 < Build.VERSION.SDK_INT)
            showDialog(dialogNotFoundGooglePlay);
         else
            showGoogleAccountAlert();
      }
      else if (JiranMDM.getTermsAcceptanceDate() == null)
         startActivityForResult(new Intent(this, TermsAndConditionsAgreement.class)
            .putExtra("requestTNCAgreement", false), 1);
      else if (!RequiredPermissionInformView.checkRequiredPermissions() && !RequiredPermissionInformView.isViewResumed()) {
         // Skipped while the permission screen reports itself resumed, so repeated onResume calls
         // do not stack copies. Its result returns with request code 1002.
         startActivityForResult(new Intent(getBaseContext(), RequiredPermissionInformView.class)
           .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
           1002);
      }
      // 모바일 단말 안전성 체크
      else if (!JiranMDM.isEnrolled() && mobileStatus == null && Util.getMarkerFile().exists()) {
         // Runs only for an unenrolled device whose status is still unknown and whose marker file
         // exists. While RegisterService is running, nothing is sent and mobileStatus stays null,
         // so a later onResume tries again.
         if (!JiranMDM.isServiceRunning(RegisterService.class)) {
            isDeviceIdReady();
            showDialog(dialogDeviceCheckInProgress);
            sendBroadcast(JiranMDM.buildServiceIntent(11)
               .putExtra("regType", 37)); // Device status checking code
         }
      }
      // setup이 완료되었는지 확인
      else if (!CheckNecessarySettingsActivity.isSetupComplete(getBaseContext())) {
         // REORDER_TO_FRONT reuses an existing settings screen. Its result returns with request
         // code 3.
         Intent intent = new Intent(this, CheckNecessarySettingsActivity.class)
               .putExtra("CompanyInfo", companyInfo)
               .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

         if (mkpAppInfo != null)
            intent.putExtra("MKPAppInfo", mkpAppInfo);
         startActivityForResult(intent, 3);
      }
      // 모든 셋업과 등록이 완료된 경우 메인으로 진입
      else if (isAllSetupDone() && JiranMDM.isEnrolled()) {
         // Same hand-off as onCreate's enrolled path, reached here after setup finishes while this
         // activity is alive. With setup done but no enrollment, no branch matches and the login
         // state set by readyToLogIn stays on screen.
         sendBroadcast(JiranMDM.buildServiceIntent(90));
         startActivity(new Intent(getApplicationContext(), JiranMDMMain.class)
               .putExtra("CompanyInfo", companyInfo).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
         finish();
      }
      super.onResume();
   }
   
   // helper methods to allow for backward compatibility
   @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
   private int getDefaultLightDialogTheme() {
      // These helpers return API-gated theme constants. @TargetApi marks the level each needs, and
      // callers check SDK_INT before calling them.
      return AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
   }
   @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
   private int getNoActionBarDialogTheme() {
      return android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar;
   }

   @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
   private int getAlertDialogTheme() {
      return android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
   }

   @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
   private int getDefaultLightProgressTheme() {
      return ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT;
   }


   /*
    * ********************************* HANDLER ****************************************
    */
   private static class LogInHandler extends Handler {
      /**
       * A weak reference lets a message posted by the Wi-Fi thread arrive after the activity is
       * gone without keeping it in memory. In that case the message is dropped.
       */
      private WeakReference<LogIn> activityRef = null;
      
      public LogInHandler(LogIn activity) {
         this.activityRef = new WeakReference<LogIn>(activity);
      }
      
      @Override
      public void handleMessage(Message msg) {
         if (msg == null) return;
         
         LogIn activity = activityRef.get();
         switch (msg.what) {
            case HANDLER_FINISH_WIFI:
               // The activity may already be collected, so the dialog is removed only while the
               // reference still resolves.
               if (activity != null)
                  activity.removeDialog(dialogWifiOnInProgress);
               break;
            default:
               break;
         }
         super.handleMessage(msg);
      }
   }
}
