/*
 * Explains that the app must be exempt from Data Saver's background data restriction and opens
 * this app's exemption page in system settings. When the user cancels, or returns with the
 * exemption granted, the result is set. If the launching intent carried a returnAction extra, the
 * result is also sent as a local broadcast with a resultCode extra, so callers that did not use
 * startActivityForResult still learn it. If the restriction is still on after settings, the screen
 * only logs and stays open. doCancel and doPermit take a View, which matches layout click
 * handlers.
 */
package com.dalrovio.mdm.Activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.seoul2.R;

@TargetApi(Build.VERSION_CODES.M)
public class IgnoreBackgroundDataRestrictionsSettingsInformView extends AppCompatActivity {
    private final String logTag = "MK_" + IgnoreBackgroundDataRestrictionsSettingsInformView.class.getSimpleName();
    /**
     * Must equal the literal passed in openBackgroundDataSettings, since onActivityResult compares
     * the returned code against this field.
     */
    private final int requestCode = 1000; //Data saver
    private TextView informText = null;
    private TextView directionText = null;
    private TextView dataSaverPathText = null;
    private LinearLayout dataSaverLayout = null;
    private LocalBroadcastManager broadcastManager = null;
    /**
     * Local broadcast action read from the launching intent; when it is empty, results go only
     * through setResult.
     */
    private String returnAction = null;
    private static boolean resumed = false;

    public IgnoreBackgroundDataRestrictionsSettingsInformView() {
        super();
    }

    @TargetApi(Build.VERSION_CODES.N)
    public void openBackgroundDataSettings() {
        // The package: data URI points the settings screen at this app's own entry.
        Intent intent = new Intent(android.provider.Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setData(Uri.parse("package:" + this.getPackageName()));

        // Open this app's data saver page in the system settings app.
        startActivityForResult(intent, 1000);
    }

    /**
     * Reports RESULT_CANCELED both as the activity result and, when returnAction is set, as a
     * broadcast, then closes without animation.
     */
    public void doCancel(View view){
        this.setResult(RESULT_CANCELED);

        if( !TextUtils.isEmpty(returnAction) ) {
            broadcastManager.sendBroadcast(
                    (new Intent(returnAction)).putExtra("resultCode", RESULT_CANCELED));
        }
        finish();
    }

    public void doPermit(View view){
        // android 7.0++
        if( android.os.Build.VERSION.SDK_INT >= 24 ) {
            final ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // 3 is ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED: settings open only
            // while Data Saver is on and this app is not exempt; otherwise the tap does nothing.
            if (3 == connMgr.getRestrictBackgroundStatus()) {
                openBackgroundDataSettings();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the closing animation, matching the call in onCreate.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if( Build.VERSION.SDK_INT >= 24) {
            if ( this.requestCode == requestCode ) {
                final ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // Values below 3 are the disabled and whitelisted statuses, where background data
                // works, so OK is reported and the screen closes; a value of 3 keeps it open for
                // another try.
                if( 3 > connMgr.getRestrictBackgroundStatus() ){
                    setResult(RESULT_OK);
                    if( !TextUtils.isEmpty(returnAction) ){
                        broadcastManager.sendBroadcast( (new Intent(returnAction)).putExtra("resultCode", RESULT_OK));
                    }
                    finish();
                }else {
                    Log.i(logTag, getString(R.string.app_name) + " is background data restricted");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        overridePendingTransition(0, 0);

        if(null != getIntent()){
            returnAction = getIntent().getStringExtra("returnAction");
        }

        broadcastManager = LocalBroadcastManager.getInstance(this);
        this.setContentView(R.layout.ignore_settings_inform_view);

        informText = (TextView) findViewById(R.id.text_inform);
        directionText = (TextView) findViewById(R.id.text_direction);
        dataSaverPathText = (TextView) findViewById(R.id.text_dataSaverPath);
        dataSaverLayout = (LinearLayout) findViewById(R.id.layout_dataSaver);

        informText.setText(getString(R.string.ignore_settings_required_in_order_to_working_in_background));

        String direction = "";
        // The numbered steps and the settings path are shown only while the restriction is in
        // force; otherwise the Data Saver section is hidden and the direction text stays empty.
        if( Build.VERSION.SDK_INT >= 24
                && 3 == ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getRestrictBackgroundStatus() ){
            if( !TextUtils.isEmpty(direction) )direction += "\n";
            direction += "1. " + getString(R.string.ignore_background_data_restriction_direction_1);
            direction += "\n2. " + getString(R.string.ignore_background_data_restriction_direction_2);
            dataSaverPathText.setText(getString(R.string.ignore_background_data_restriction_path));
            dataSaverLayout.setVisibility(android.view.View.VISIBLE);
        }else{
            dataSaverLayout.setVisibility(android.view.View.GONE);
        }
        directionText.setText(direction);
    }

    @Override
    protected void onDestroy() {
        resumed = false;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }
}
