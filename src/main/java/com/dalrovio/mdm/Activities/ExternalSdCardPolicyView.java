/*
 * Shows whether external storage is mounted and offers to open the system memory card settings to
 * unmount it. onResume checks the storage path each time the screen returns, and that result
 * decides what the button does. onActivityResult checks again when the settings screen closes.
 */
package com.dalrovio.mdm.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.seoul2.R;

public class ExternalSdCardPolicyView extends Activity implements View.OnClickListener {
    private TextView statusText = null;
    private Button unmountButton = null;
    private boolean sdCardMounted = false;
    /**
     * Tags the memory card settings request, so onActivityResult reacts only to that result.
     */
    private final int requestCode = 10;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == this.requestCode) {
            // An empty storage path counts as unmounted; a card that is still mounted leaves the
            // text as it was.
            if( TextUtils.isEmpty(Util.findStoragePath()) ){
                statusText.setText(getString(R.string.pref_content_sdcard_status_unmounted));
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == unmountButton.getId()){
            // With a card mounted the button opens settings; with none it just closes this screen.
            if(sdCardMounted){
                startActivityForResult(new Intent("android.settings.MEMORY_CARD_SETTINGS"), this.requestCode);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.external_sdcard_policy);

        statusText = (TextView) findViewById(R.id.text_external_sdcard_policy_text);
        unmountButton = (Button) findViewById(R.id.btn_external_sdcard_unmount);
        unmountButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // sdCardMounted is refreshed here, so the button follows the latest check every time the
        // screen comes back.
        sdCardMounted = TextUtils.isEmpty(Util.findStoragePath())?false:true;
        statusText.setText(sdCardMounted?getString(R.string.pref_content_sdcard_status_mounted):getString(R.string.pref_content_sdcard_status_unmounted));
    }

}
