/*
 * Decides at launch where the app goes next. It first stops devices that are not enrolled and pass
 * neither vendor support check, and offers to uninstall the app. It then requires a specific
 * companion package; without it, the screen tells the main UI to close and exits. Enrolled devices
 * go to an existing JiranMDMMain, or to LogIn when a data URI, a resumed main screen or a handled
 * NFC intent calls for it. Otherwise it broadcasts a device-info request, and deviceInfoReceiver
 * collects the reply and hands the bundles to LogIn through launchLogIn.
 */
package com.dalrovio.mdm.Activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Services.DeviceGetAndroidInfoService;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.seoul2.R;

public class Intro extends AppCompatActivity {
    private final String logTag = "MK_" + Intro.class.getSimpleName();

    private ProgressBar progressBar = null;
    private TextView statusText = null;

    /**
     * Both are filled by deviceInfoReceiver and forwarded to LogIn; companyInfo being set is what
     * lets the receiver move on.
     */
    private Bundle companyInfo = null;
    private Bundle appInfo = null;

    private LocalBroadcastManager broadcastManager = null;
    /**
     * A non-null intentFilter marks deviceInfoReceiver as registered. It is cleared after
     * unregistering so that launchLogIn and onDestroy never unregister twice.
     */
    private IntentFilter intentFilter = null;

    /**
     * 지원되지 않는 단말이면 안내 후 앱 삭제 화면으로 이동
     */
    private boolean checkAvailableDevice() {
        final boolean[] available = {true};

        String message = null;
        // A device fails only when all three checks are false, so an enrolled device always
        // passes.
        if (!JiranMDM.isEnrolled() && !JiranMDM4Samsung.isContainerSupported() && !JiranMDM4LG.isSupportedDevice()) {
            Log.w(logTag, "checkAvailableDevice : is not available device.");
            available[0] = false;
            message = getString(R.string.dialog_message_mdm_delete_unsupported_device);
        }

        if (!available[0]) {
            JiranDialog dialog = new JiranDialog(JiranMDM.getAppContext());
            dialog.setTitle(getString(R.string.block_toast_title));
            dialog.setMessage(message);
            dialog.setPositiveButton(getString(R.string.button_ok), new JiranDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(JiranDialog dialog, View widget) {
                    // After a one-second delay, opens the system uninstall prompt for this app's
                    // own package. The delay lets the prompt appear after finish() has closed this
                    // screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_DELETE);
                            Uri packageURI = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(packageURI);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }, 1000);

                    finish();
                }
            });

            getWindow().addContentView(dialog.getRootView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            dialog.show();
        }

        // When this returns false, onCreate stops and leaves the dialog on screen.
        return available[0];
    }

    private void requestDeviceInfo() {
        progressBar.setVisibility(View.VISIBLE);

        broadcastManager = LocalBroadcastManager.getInstance(this);
        intentFilter = new IntentFilter(DeviceGetAndroidInfoService.actionReceived);

        // Registered before the request is sent so the reply cannot arrive unobserved.
        broadcastManager.registerReceiver(deviceInfoReceiver, intentFilter);

        statusText.setText(getString(R.string.checking_device_get_android_info));
        progressBar.setVisibility(View.VISIBLE);
        // The reply comes back as a local broadcast with
        // DeviceGetAndroidInfoService.actionReceived.
        sendBroadcast(JiranMDM.buildServiceIntent(77).putExtra("type", 0));

        // 컨테이너 미지원 단말이거나 컨테이너 관리자 권한이 활성화된 경우 바로 Login 화면으로 이동
        if (JiranMDM.isEnrolled() && (!JiranMDM4Samsung.isContainerSupported() || JiranMDM4Samsung.hasAdminPermission())) {
            // Goes straight to LogIn without waiting for the reply, so companyInfo may still be
            // null. launchLogIn unregisters the receiver, so a later reply is ignored.
            launchLogIn();
        }

    }

    private void launchLogIn() {
        Intent logInIntent = new Intent(getApplicationContext(), LogIn.class);
        // CompanyInfo is always put, even when null; MKPAppInfo is added only when an app info
        // bundle was received.
        logInIntent.putExtra("CompanyInfo", companyInfo);
        if (appInfo != null) {
            logInIntent.putExtra("MKPAppInfo", appInfo);
        }

        startActivity(logInIntent);

        // Skips unregistering when the receiver was never registered or has already been removed.
        if (broadcastManager != null && intentFilter != null) {
            broadcastManager.unregisterReceiver(deviceInfoReceiver);
            intentFilter = null;
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);

        progressBar = (ProgressBar) findViewById(R.id.progressBar_checking);
        statusText = (TextView) findViewById(R.id.text_currentChecking);

        if (!checkAvailableDevice()) {
            return;
        }

        // When the required package is missing, a toast asks the user to install it and run it
        // once. A local broadcast tells JiranMDMMain to close, and this screen finishes.
        if (!Util.isPackageInstalled(this, "kr.go.cseoul.m.push.real")) {
            Toast.makeText(this, "MeetPush 앱을 설치 및 1회 실행 후 MDM 앱을 실행 해주시기 바랍니다.", Toast.LENGTH_SHORT).show();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(JiranMDMMain.ACTION_DESTROY_MDM_UI));
            finish();
            return;
        }

        if (JiranMDM.isEnrolled()) {
            boolean activityExists = false;
            for (Activity activity : JiranMDM.getActivityStack()) {
                if (activity instanceof JiranMDMMain) {
                    activityExists = true;
                    break;
                }
            }

            if (activityExists) {
                // Reuses the launching intent, retargeted to JiranMDMMain, so its data and extras
                // carry over. CLEAR_TOP brings the existing instance forward and removes any
                // activities above it.
                Intent intent = getIntent();
                if (intent == null) {
                    intent = new Intent(getBaseContext(), JiranMDMMain.class);
                } else {
                    intent.setComponent(new ComponentName(getBaseContext(), JiranMDMMain.class));
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                startActivity(intent);

                Log.d(logTag, "onCreate: Move to Main UI...");
                finish();

                return;
            }

            Uri uri = null;
            if (getIntent() != null) {
                uri = getIntent().getData();
            }

            Intent intent = null;
            // A data URI or an already resumed main screen sends the user to LogIn, and the URI
            // goes with it.
            if (uri != null || JiranMDMMain.isMainResumed()) {
                intent = new Intent(getApplicationContext(), LogIn.class);
                if (uri != null) {
                    intent.setData(uri);
                }
            }

            // handleNfcIntent is called only when zone management and the NFC zone are both
            // enabled. The null check on intent comes last, so the NFC intent is handled even when
            // LogIn was already chosen.
            if (JiranMDM.isZoneManagementEnabled() && JiranMDM.isNfcZoneEnabled() && JiranMDM.handleNfcIntent(getIntent()) && intent == null) {
                intent = new Intent(getApplicationContext(), LogIn.class);
            }

            if (intent != null) {
                startActivity(intent);
                finish();
                return;
            }
        }

        // Reached on devices that are not enrolled, or when an enrolled device took none of the
        // routes above.
        requestDeviceInfo();
    }

    @Override
    protected void onDestroy() {
        if (broadcastManager != null && intentFilter != null) {
            broadcastManager.unregisterReceiver(deviceInfoReceiver);
            intentFilter = null;
        }
        super.onDestroy();
    }

    private BroadcastReceiver deviceInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Exception resultException = null;
            if (DeviceGetAndroidInfoService.actionReceived.equals(intent.getAction())) {
                final String resultError = intent.getStringExtra("resultError");
                final String resultMessage = intent.getStringExtra("resultMessage");
                // Kept only when the serialized extra is an Exception, because that is what
                // decides the enrolled-device fallback below.
                final Object resultObject = intent.getSerializableExtra("resultException");

                if (resultObject instanceof Exception) {
                    resultException = (Exception) resultObject;
                }

                // Only this result code stores the bundles. The app info also passes its
                // versionCode and MD5 to JiranMDM4LG.
                if ("0x00000000".equals(resultError)) {
                    if (intent.getBundleExtra("CompanyInfoData") != null) {
                        companyInfo = intent.getBundleExtra("CompanyInfoData");
                    }

                    if (intent.getBundleExtra("AppInfoData") != null) {
                        appInfo = intent.getBundleExtra("AppInfoData");
                        JiranMDM4LG.setProtectorVersionCode(appInfo.getInt("versionCode"));
                        JiranMDM4LG.setMd5Hash(appInfo.getString("MD5"));
                    }
                } else {
                    Log.e(logTag, "DeviceGetAndroidInfo check failed : " + resultError + " / " + resultMessage);
                    // A failed check only updates the status text; the screen stays unless the
                    // fallback below applies.
                    statusText.setText(getString(R.string.failed_to_receive_device_get_android_info));
                }
            }

            // 회사 정보를 받았거나, EFLAG 단말에서 예외가 발생한 경우 Login 화면으로 이동
            if (companyInfo != null || (JiranMDM.isEnrolled() && resultException != null)) {
                // launchLogIn unregisters this receiver and finishes, so this runs at most once.
                launchLogIn();
            }
        }
    };
}
