/*
 * Covers the screen with a full-screen transparent window that can close itself after a short
 * delay, optionally ending a ringing or active phone call first. The "USE_END_CALL_KEY" extra
 * chooses between a 1000 ms delay with the informational text shown, and a 100 ms delay with it
 * hidden. "FINISH_WHEN_ACTIVITY_CREATED_KEY" decides whether the delayed finish is scheduled at
 * all.
 */
package com.dalrovio.mdm.Activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.seoul2.R;

public class TransparentActivity extends Activity {
    private final String tag = "MK_" + TransparentActivity.class.getSimpleName();

    private long startTimeMillis = 0;
    /**
     * Delay before the scheduled finish. It is 1000 ms by default and lowered to 100 ms in
     * onCreate when call ending is not requested. With 1000 ms, a back press 400 ms after creation
     * is swallowed.
     */
    private long delayMillis = 1000;

    private boolean waitingToFinish = false;

    @Override
    public void onBackPressed() {
        // Back is ignored until the delayed finish has run
        if(waitingToFinish && delayMillis > (System.currentTimeMillis() - startTimeMillis)){
            return;
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(tag, "onCreate()");

        overridePendingTransition(0, 0);

        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

        getWindow().getDecorView().setSystemUiVisibility(flags);

        setContentView(R.layout.transparent);

        boolean useEndCall = getIntent().getBooleanExtra("USE_END_CALL_KEY", false);

        // The call state is read once here, and the delayed task decides on this snapshot. A call
        // that starts ringing during the delay is therefore not ended.
        int phoneCallStatus = 0;
        if(useEndCall){
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            if(null != telephonyManager){
                phoneCallStatus = telephonyManager.getCallState();
            }
        } else {
            findViewById(R.id.text_inform).setVisibility(View.GONE);
            delayMillis = 100;
        }

        // Without this extra no finish is scheduled, and back presses go through normally because
        // waitingToFinish stays false.
        waitingToFinish = getIntent().getBooleanExtra("FINISH_WHEN_ACTIVITY_CREATED_KEY", false);

        if(waitingToFinish){
            startTimeMillis = System.currentTimeMillis();

            final int capturedCallState = phoneCallStatus;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(useEndCall){
                        Log.d(tag, "phoneCallStatus : " + capturedCallState);

                        if(TelephonyManager.CALL_STATE_RINGING == capturedCallState || TelephonyManager.CALL_STATE_OFFHOOK == capturedCallState){ // 연결중인 상태
                            JiranMDM.endCallIfNeeded();
                            Log.i(tag, "run endCall");
                        }
                    }

                    waitingToFinish = false;

                    finish();

                    overridePendingTransition(0, 0);
                }
            }, delayMillis);
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(tag, "onDestroy()");
        super.onDestroy();
    }


}
