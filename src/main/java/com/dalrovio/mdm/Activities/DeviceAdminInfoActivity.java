/*
 * Explains device administration and lets the user turn it on, returning RESULT_OK or
 * RESULT_CANCELED to the caller. doCancel, doOK and doPermit each take a View, as click handlers
 * named in a layout do. onResume shows the activated or the deactivated layout, so the screen also
 * updates after returning from the system prompt.
 */
package com.dalrovio.mdm.Activities;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.seoul2.R;

public class DeviceAdminInfoActivity extends AppCompatActivity {
    private final int requestCode = 1000;
    private LinearLayout activatedLayout = null;
    private LinearLayout deactivatedLayout = null;

    public void doCancel(View view) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public void doOK(View view) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    public void doPermit(View view) {
        // Opens the system screen that asks to enable this app's admin component, with an
        // explanation; the answer returns through onActivityResult with requestCode.
        Intent activateIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        activateIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, JiranMDM.getAdminComponent());
        activateIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.device_admin_activation_info));
        startActivityForResult(activateIntent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (this.requestCode == requestCode) {
            // The system screen's result code is ignored; the admin state is checked directly, and
            // the view closes either way.
            if (JiranMDM.isDeviceAdminActive()) {
                setResult(Activity.RESULT_OK);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }

            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate to turn off the opening animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_admin_info);

        activatedLayout = (LinearLayout) findViewById(R.id.layout_activated);
        deactivatedLayout = (LinearLayout) findViewById(R.id.layout_deactivated);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Exactly one of the two layouts is visible at a time.
        boolean isActivated = JiranMDM.isDeviceAdminActive();
        activatedLayout.setVisibility(isActivated ? View.VISIBLE : View.GONE);
        deactivatedLayout.setVisibility(isActivated ? View.GONE : View.VISIBLE);
    }
}
