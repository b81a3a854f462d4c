/*
 * Shows a full-screen prompt for a content install command carried in the launching intent's
 * "commandData" bundle, then follows the install to its result. For the "Enterprise" app class,
 * confirming sends a service broadcast to start the install elsewhere, and the screen then polls
 * the downloaded APK's size once a second to drive a progress bar. Other classes are installed
 * directly through ProcessSimpleCommandService, and the outcome is shown at once. Cancelling
 * reports an error status for the command and closes the screen. A local receiver registered in
 * onCreate either closes the screen or shows the result for the matching appFile; onDestroy
 * unregisters it, announces finishedAction and stops the polling thread.
 */
package com.dalrovio.mdm.Activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Services.ProcessSimpleCommandService;
import com.dalrovio.mdm.seoul2.R;

import java.io.File;
import java.util.Locale;

import app.contents.ContentsAdapter.ManagedAppItem;

public class InstallContentsActivity extends Activity {
    private final String logTag = "MK_" + InstallContentsActivity.class.getSimpleName();

    /**
     * The three action names are prefixed with the class name. The first closes this screen, the
     * second carries an install result in the extras appFile, success and appName, and the third
     * is sent from onDestroy.
     */
    public static final String finishDownloadViewAction = InstallContentsActivity.class.getName() + ".FINISH_DOWNLOAD_VIEW";
    public static final String installCompleteAction = InstallContentsActivity.class.getName() + ".INSTALL_COMPLETE";
    public static final String finishedAction = InstallContentsActivity.class.getName() + ".FINISHED";

    private JiranDialog dialog = null;
    private LocalBroadcastManager broadcastManager = null;
    private IntentFilter intentFilter = null;

    /**
     * Set once in onCreate and read later by both button listeners and by installReceiver.
     */
    private Bundle commandData;

    /**
     * Holds the polling thread from showDownloadProgress so that onDestroy can interrupt it.
     */
    private Thread progressThread = null;

    /**
     * Needs the cached entry for packageName to get the total size, and returns without polling
     * when there is none. Each tick passes that total and the file's current length to
     * updateProgress, for example 10000000 and 2500000 when a quarter has arrived.
     */
    private void showDownloadProgress(final JiranDialog dialog, final File file, final String packageName, final int appFile) {
        final ManagedAppItem appInfo = JiranMDM.getCachedEntry(packageName);
        if (appInfo == null) {
            Log.e(logTag, "updateDownloadProgressBar failed : appInfo is null (PackageName : " + packageName + ", AppFile : " + appFile + ")");
            return;
        }

        dialog.updateProgress(0, 0);

        // The no-argument Handler binds to the calling thread's looper, which is the UI thread
        // here because a click listener calls this method. The worker thread only posts empty
        // messages, so dialog updates stay on the UI thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // File.length() returns 0 while the file does not exist yet, so progress stays at
                // zero until the download creates it.
                dialog.updateProgress(appInfo.getTotalSize(), (int) file.length());
            }
        };

        // 1초마다 다운로드된 파일 크기로 진행률 갱신
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    try {
                        // Loops until interrupted. An interrupt from onDestroy makes sleep throw,
                        // which ends the thread, and an interrupt that arrives between sleeps
                        // makes the next sleep throw at once.
                        while (true) {
                            Thread.sleep(1000);
                            handler.sendEmptyMessage(0);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
        progressThread = thread;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(logTag, "onCreate()");

        final Intent intent = getIntent();
        commandData = intent.getBundleExtra("commandData");
        String message = intent.getStringExtra("message");
        // Defaults to false, so the keyguard is dismissed and the screen kept on only when the
        // sender asks for it.
        boolean keepScreenOn = intent.getBooleanExtra("keepScreenOn", false);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Turns the screen on and shows this activity over the lock screen, so the prompt is
        // visible on a locked device.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        broadcastManager = LocalBroadcastManager.getInstance(JiranMDM.getAppContext());

        intentFilter = new IntentFilter(finishDownloadViewAction);
        intentFilter.addAction(installCompleteAction);
        // Registered before the dialog is built so that results arriving early are not missed;
        // onDestroy undoes this.
        broadcastManager.registerReceiver(installReceiver, intentFilter);

        // The field starts null in every new instance, so the dialog is built on each onCreate.
        if (dialog == null) {
            dialog = new JiranDialog(this);
            dialog.setTitle(getString(R.string.block_toast_title));
            dialog.setMessage(message);
            dialog.setPositiveButton(getString(R.string.button_ok), new JiranDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(JiranDialog dialog, View widget) {
                    // In the Enterprise path the install runs outside this screen. The handler
                    // switches the dialog into progress mode and returns without finishing, and
                    // the result arrives later through installCompleteAction.
                    if ("Enterprise".equals(commandData.get("appClass"))) {
                        final File file = JiranMDM.getDownloadFile(commandData.getString("checksum") + ".apk", false);
                        // An empty appFile becomes -1; a non-numeric value makes Integer.parseInt
                        // throw NumberFormatException. commandId and target default to -1 and
                        // commandType to 0.
                        sendBroadcast(JiranMDM.buildServiceIntent(53)
                                .putExtra("appFile", TextUtils.isEmpty(commandData.getString("appFile")) ? -1 : Integer.parseInt(commandData.getString("appFile")))
                                .putExtra("appClass", commandData.getString("appClass"))
                                .putExtra("packageName", commandData.getString("packageName"))
                                .putExtra("checksum", commandData.getString("checksum"))
                                .putExtra("fromCommand", true)
                                .putExtra("commandId", commandData.getInt("commandId", -1))
                                .putExtra("target", commandData.getInt("target", -1))
                                .putExtra("commandType", commandData.getInt("commandType", 0)));

                        InstallContentsActivity.this.dialog.setMessage(getString(R.string.installing_application_by_command));
                        InstallContentsActivity.this.dialog.setProgressStyleAndType(1, 1);
                        InstallContentsActivity.this.dialog.updateProgress(0, 0);
                        // Both buttons are hidden during the install and the back key is ignored,
                        // so from here the screen closes only through installReceiver or
                        // finishDownloadViewAction.
                        InstallContentsActivity.this.dialog.setPositiveButtonVisibility(View.GONE);
                        InstallContentsActivity.this.dialog.setNegativeButtonVisibility(View.GONE);
                        showDownloadProgress(InstallContentsActivity.this.dialog, file, commandData.getString("packageName"),
                                TextUtils.isEmpty(commandData.getString("appFile")) ? -1 : Integer.parseInt(commandData.getString("appFile")));
                        return;
                    }

                    // Installs on the UI thread and waits for the result; a null or empty error
                    // string counts as success.
                    String errMessage =
                            ProcessSimpleCommandService.installContent(commandData, commandData.getInt("commandType", 0), true);
                    if (InstallContentsActivity.this.dialog != null) {
                        InstallContentsActivity.this.dialog.setMessage((TextUtils.isEmpty(errMessage) ? "설치가 완료되었습니다." : "설치하지 못했습니다."));
                        InstallContentsActivity.this.dialog.setProgressStyle(0);
                        // Replaces the confirm handler so the next press only closes the screen
                        // instead of installing again.
                        InstallContentsActivity.this.dialog.setPositiveButton(InstallContentsActivity.this.getString(R.string.button_ok), new JiranDialog.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(JiranDialog dialog, View view) {
                                finish();
                            }
                        });
                    }

                }
            });
            dialog.setNegativeButton(getString(R.string.button_cancel), new JiranDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(JiranDialog dialog, View view) {
                    // Reports the command as failed with "Cancelled by user". The ordered
                    // broadcast is sent with no receiver permission.
                    sendOrderedBroadcast(JiranMDM.buildServiceIntent(54)
                            .putExtra("target", commandData.getInt("target", -1))
                            .putExtra("commandId", commandData.getInt("commandId", -1))
                            .putExtra("commandType", commandData.getInt("commandType", 0))
                            .putExtra("status", "Error")
                            .putExtra("errorMessage", "Cancelled by user"), null);

                    finish();
                }
            });
        }

        // The dialog's root view fills the window; the activity has no layout of its own.
        addContentView(dialog.getRootView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Because the back key is swallowed, the screen can close only through a button or a
     * broadcast.
     */
    @Override
    public void onBackPressed() {
        // Doing nothing here to prevent closing activity
    }

    @Override
    protected void onDestroy() {
        Log.i(logTag, "onDestroy()");

        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(installReceiver);
            // Tells local listeners that this screen has closed, whatever the reason for closing.
            broadcastManager.sendBroadcast(new Intent(finishedAction));
        }

        if (progressThread != null) {
            progressThread.interrupt();
            progressThread = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private final BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (finishDownloadViewAction.equals(intent.getAction())) {
                finish();
            } else if (installCompleteAction.equals(intent.getAction())) {
                // 이 화면의 명령과 같은 appFile 인 경우에만 결과 표시
                boolean showResult = false;
                // The result is shown only when the string appFile extra equals commandData's
                // appFile. A missing extra or missing command data leaves the dialog unchanged.
                final String appFile = intent.getStringExtra("appFile");
                if (commandData != null) {
                    if (appFile != null && appFile.equals(commandData.getString("appFile"))) {
                        showResult = true;
                    }
                }

                if (dialog != null && showResult) {
                    boolean success = intent.getBooleanExtra("success", false);
                    String appName = intent.getStringExtra("appName");
                    // The success extra defaults to false, so a broadcast without it shows the
                    // failure text formatted with appName.
                    dialog.setMessage(String.format(Locale.getDefault(), getString(success ? R.string.install_complete : R.string.failed_to_install), appName));
                    dialog.setProgressStyle(0);
                    dialog.setPositiveButton(getString(R.string.button_ok), new JiranDialog.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(JiranDialog dialog, View view) {
                            finish();
                        }
                    });
                }
            }
        }
    };
}
