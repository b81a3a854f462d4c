/*
 * Asks the user to grant usage-access permission and reports the outcome. doPermit opens the
 * system usage-access settings for a result. When the user returns, onActivityResult checks the
 * permission again and, if it is granted, finishes with RESULT_OK; doCancel finishes with
 * RESULT_CANCELED. Both outcomes are also sent as a local broadcast to the action named by the
 * "returnAction" extra, when one was given.
 */
package com.dalrovio.mdm.Activities;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.seoul2.R;

@TargetApi(14)
public class UsageStatsActivationInformView extends AppCompatActivity {
    private final String tag = "MK_" + UsageStatsActivationInformView.class.getSimpleName();
    private String returnAction = null;

    /**
     * Static flags shared by every instance. isResumed follows the lifecycle callbacks, and
     * isCreated is set in onCreate and cleared in finish.
     */
    private static boolean isResumed;
    private static boolean isCreated;

    private LocalBroadcastManager broadcastManager = null;

    @TargetApi(21)
    public static boolean hasUsageStatsPermission() {
        if(Build.VERSION.SDK_INT < 21) { // usage stats is unsupported before API 21
            return false;
        }

        AppOpsManager appOps = (AppOpsManager) JiranMDM.getAppContext().getSystemService(Context.APP_OPS_SERVICE);

        if(null == appOps){
            return false;
        }

        // Only MODE_ALLOWED counts as granted. MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all
        // read as not granted.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), JiranMDM.getAppContext().getPackageName());
        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    public void openUsageAccessSettings() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // requestCode 1000 links this launch to the check in onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onDestroy() {
        isResumed = false;
        super.onDestroy();
    }

    public void doCancel(View view) {
        setResult(RESULT_CANCELED);

        if(!TextUtils.isEmpty(returnAction)){
            broadcastManager.sendBroadcast(new Intent(returnAction).putExtra("resultCode", RESULT_CANCELED));
        }

        finish();
    }

    public void doPermit(View view) {
        openUsageAccessSettings();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);

        isCreated = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The settings screen's resultCode is ignored, and the permission is read again instead.
        // If it is still missing, the activity stays open so the user can retry or cancel.
        if (this.requestCode == requestCode && hasUsageStatsPermission()) {
            setResult(RESULT_OK);

            if(!TextUtils.isEmpty(returnAction)){
                broadcastManager.sendBroadcast(new Intent(returnAction).putExtra("resultCode", RESULT_OK));
            }

            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isResumed = true;
        isCreated = true;

        overridePendingTransition(0, 0);

        if(null != getIntent()){
            returnAction = getIntent().getStringExtra("returnAction");
        }

        broadcastManager = LocalBroadcastManager.getInstance(this);

        setContentView(R.layout.usage_stats_activation_infom_view);
    }

    private final int requestCode = 1000;
}
