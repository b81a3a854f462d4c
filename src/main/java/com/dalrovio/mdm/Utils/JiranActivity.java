/*
 * An activity base that asks for a second back press before finishing, and ignores back entirely
 * while the kiosk-mode check holds.
 */
package com.dalrovio.mdm.Utils;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.seoul2.R;

public class JiranActivity extends AppCompatActivity {

    private long lastBackPressTime = 0;
    private Toast exitToast;

    public void showExitToast() {
        exitToast = Toast.makeText(JiranActivity.this, getString(R.string.once_again_press_the_back_button_will_exit), Toast.LENGTH_SHORT);
        exitToast.show();
    }

    // Back must be pressed twice within two seconds to leave the activity
    @Override
    public void onBackPressed() {
        // All three checks must pass, including an API level of at least 5, for back to be
        // swallowed.
        if (JiranMDM4Samsung.isContainerSupported() && 5 <= JiranMDM4Samsung.getApiLevel() && JiranMDM4Samsung.isKioskModeEnabled()) {
            return;
        }
        if (System.currentTimeMillis() > lastBackPressTime + 2000) {
            lastBackPressTime = System.currentTimeMillis();
            showExitToast();
            return;
        }
        // lastBackPressTime starts at 0, so the first press always takes the branch above and
        // creates exitToast, and a press within 2000 ms lands here with that toast set.
        if (System.currentTimeMillis() <= lastBackPressTime + 2000) {
            finish();
            exitToast.cancel();
        }
    }
}
