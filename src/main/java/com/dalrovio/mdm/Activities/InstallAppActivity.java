/*
 * Runs the system package installer for an APK File passed in the apkFile extra and reports the
 * outcome with an installCompletedAction local broadcast. onCreate validates the extra and then
 * launches the installer, except below API 26 without unknown-source permission, where it opens
 * security settings first. onActivityResult starts the installer once that permission is granted,
 * and broadcasts with a canceled extra when the installer returns. With a packageName extra, a
 * PACKAGE_ADDED receiver also reports completion as soon as that package appears and finishes
 * early. onDestroy unregisters the receiver if it is still registered.
 */
package com.dalrovio.mdm.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.JiranMDM;

import java.io.File;

public class InstallAppActivity extends AppCompatActivity {
    /**
     * Validation failures and the package-added receiver send it without a canceled extra, while
     * installer and settings outcomes always carry one.
     */
    public static final String installCompletedAction = InstallAppActivity.class.getName()+".INSTALL_APP_COMPLETED";
    private final String logTag = "MK_"+InstallAppActivity.class.getSimpleName();
    private final int installRequestCode = 100;
    private final int settingsRequestCode = 101;
    private BroadcastReceiver packageAddedReceiver = null;
    private LocalBroadcastManager broadcastManager = null;
    private IntentFilter packageAddedFilter = null;
    /**
     * Set only from a valid File extra; onActivityResult needs it to start the installer after the
     * settings step.
     */
    private File apkFile = null;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if(installRequestCode == requestCode){
            // canceled is true for any result other than RESULT_OK, e.g. the user backing out of
            // the installer.
            broadcastManager.sendBroadcast((new Intent(installCompletedAction)).putExtra("canceled", (RESULT_OK == resultCode ? false:true)));
            finish();
        } else if(settingsRequestCode == requestCode){
            // The installer starts only if the user allowed unknown sources in settings; otherwise
            // the flow ends as canceled.
            if(JiranMDM.canInstallUnknownApps() && null != apkFile){
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                if( Build.VERSION_CODES.N <= Build.VERSION.SDK_INT ){
                    final Uri fileUri = FileProvider.getUriForFile(JiranMDM.getAppContext(), JiranMDM.FILE_PROVIDER_AUTHORITY, apkFile);
                    installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                }
                startActivityForResult(installIntent, installRequestCode);
            } else {
                broadcastManager.sendBroadcast((new Intent(installCompletedAction)).putExtra("canceled", true));
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(0, 0);

        broadcastManager = LocalBroadcastManager.getInstance(this);

        // Every validation failure still broadcasts completion before closing, so a caller waiting
        // on the broadcast is told.
        if( null == getIntent() ) {
            Log.e(logTag, "Install App failed : intent is empty");
            broadcastManager.sendBroadcast(new Intent(installCompletedAction));
            finish();
            return;
        }

        Object obj = getIntent().getSerializableExtra("apkFile");
        if( null == obj ) {
            Log.e(logTag, "Install App failed : APK file parameter is empty");
            broadcastManager.sendBroadcast(new Intent(installCompletedAction));
            finish();
        } else {
            if( obj instanceof File){
                apkFile = (File)obj;
            } else {
                Log.e(logTag, "Install App failed : APK file data is not instance of File");
                broadcastManager.sendBroadcast(new Intent(installCompletedAction));
                finish();
                return;
            }

            // API 26 and up go straight to the installer; earlier versions do so only when
            // canInstallUnknownApps allows it.
            if(android.os.Build.VERSION_CODES.O <= android.os.Build.VERSION.SDK_INT || JiranMDM.canInstallUnknownApps()){
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                if( Build.VERSION_CODES.N <= Build.VERSION.SDK_INT ) {
                    final Uri fileUri = FileProvider.getUriForFile(JiranMDM.getAppContext(), JiranMDM.FILE_PROVIDER_AUTHORITY, apkFile);
                    installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else{
                    installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                }
                startActivityForResult(installIntent, installRequestCode);
            } else {
                // The return skips registering the package receiver; onActivityResult picks up the
                // flow when settings close.
                Intent securityIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                startActivityForResult(securityIntent, settingsRequestCode);
                return;
            }
        }

        final String packageName = this.getIntent().getStringExtra("packageName");
        // Without a package name, completion is reported only through the installer result.
        if( !TextUtils.isEmpty(packageName) ){
            packageAddedFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            // PACKAGE_ADDED carries a package: URI, so the filter needs this scheme to match; its
            // scheme-specific part is the package name compared below.
            packageAddedFilter.addDataScheme("package");
            packageAddedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    Log.d(logTag, "BROADCAST : "+intent.getAction() );

                    if(null == intent.getData()) {
                        Log.w(logTag, "onReceive: intent.getData() is null");
                        return;
                    }

                    String addedPkg = intent.getData().getSchemeSpecificPart();
                    if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && packageName.equals(addedPkg)) {
                        broadcastManager.sendBroadcast((new Intent(installCompletedAction)));
                        // Nulling the filter after unregistering tells onDestroy not to unregister
                        // a second time, which would throw.
                        unregisterReceiver(this);
                        packageAddedFilter = null;
                        finish();
                    }
                }
            };
            registerReceiver(packageAddedReceiver, packageAddedFilter);
        }
    }

    @Override
    protected void onDestroy() {
        // A non-null filter means the receiver is still registered.
        if(null != packageAddedFilter){
            unregisterReceiver(packageAddedReceiver);
            packageAddedFilter = null;
        }
        super.onDestroy();
    }
}
