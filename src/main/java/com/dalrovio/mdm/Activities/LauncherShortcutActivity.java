/*
 * Reopens Intro with CLEAR_TOP and closes at once, so every launch from this shortcut goes through
 * Intro's device and enrollment checks.
 */
package com.dalrovio.mdm.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LauncherShortcutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(getApplicationContext(), Intro.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
