/*
 * Keeps a full-screen lock view over the keyguard and lets a phone call show through it. When the
 * call state changes while the device is admin-locked and the call is not off-hook, the overlay is
 * shown; otherwise it is hidden and a background thread polls the foreground package once a
 * second. When a non-dialer app comes to the front, the thread messages the EmergencyCallOverlay
 * handler, which shows the overlay again on the UI thread. The overlay, layout params and resumed
 * flag are static and shared by all instances. A local finishAction broadcast closes the screen,
 * and on API 24 and up onStop starts it again while the device stays locked.
 */
package com.dalrovio.mdm.Activities;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Utils.Util;

/**
 * Full-screen activity kept over the keyguard that hosts a LockScreen overlay. The overlay, its
 * layout params and the resumed flag are static; the overlay is the newest instance's until that
 * instance's onDestroy clears it.
 */
public class EmergencyCallActivity extends AppCompatActivity {
    /**
     * Action for a local broadcast: onCreate registers a receiver that finishes this activity when
     * it arrives, so other code can close the screen without holding a reference to it.
     */
    public static final String finishAction = EmergencyCallActivity.class.getName() + ".ACTION_FINISH";
    private final String logTag = "MK_" + EmergencyCallActivity.class.getSimpleName();

    /**
     * Created in onCreate on the UI thread, so its messages are handled there; the watcher thread
     * posts to it to make the overlay visible again.
     */
    private EmergencyCallOverlay handler;
    private WindowManager windowManager = null;
    private LocalBroadcastManager broadcastManager = null;
    private BroadcastReceiver finishReceiver = null;
    private TelephonyManager telephonyManager = null;
    private PhoneStateListener callStateListener = null;
    /**
     * Background thread that polls the foreground app during an off-hook call; at most one live
     * thread is started at a time, and onDestroy interrupts it.
     */
    private Thread watchThread = null;
    /**
     * This instance's overlay, kept apart from the static overlay so onDestroy can tell whether a
     * newer instance has replaced it.
     */
    private LockScreen ownOverlay = null;
    /**
     * Created lazily by whichever of onPause or onResume runs first; disable and reenable must act
     * on this same lock object to pair up.
     */
    private KeyguardManager.KeyguardLock keyguardLock = null;

    /**
     * Built by the first onCreate in the process and reused by later instances: full screen, not
     * focusable, not touch-modal, translucent.
     */
    private static WindowManager.LayoutParams layoutParams = null;
    private static LockScreen overlay = null;
    /**
     * True between onResume or onNewIntent and the next onPause, onStop, onDestroy or back-key
     * exit; isCallActive falls back to it when no call is in progress.
     */
    private static boolean resumed = false;

    private static boolean hasOverlay(){
        return overlay != null ? true : false;
    }

    /**
     * Returns true when the line is ringing or off-hook; otherwise returns whether this screen is
     * resumed, so an idle line with the screen in front still counts as active.
     */
    public static boolean isCallActive(){
        TelephonyManager manager = (TelephonyManager)JiranMDM.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        if(manager.getCallState() != TelephonyManager.CALL_STATE_IDLE){
            return true;
        } else {
            return resumed;
        }
    }

    @Override
    public void onBackPressed() {
        // The overlay decides whether back may leave the screen; only when it returns true is
        // resumed cleared and the default back handling run.
        if(overlay.handleBackKey()){
            resumed = false;
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Keeps the screen on, draws over the keyguard and wakes the display when the activity
        // appears.
        int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;

        getWindow().addFlags(flag);

        broadcastManager = LocalBroadcastManager.getInstance(this);
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(finishAction.equals(intent.getAction())) finish();
            }
        };
        // Unregistered in onDestroy; the receiver ignores every action except finishAction.
        broadcastManager.registerReceiver(finishReceiver, new IntentFilter(finishAction));
        handler = new EmergencyCallOverlay();

        if(null == windowManager) windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        // The params are static, so only the first instance in the process builds them.
        if(null == layoutParams){
            DisplayMetrics metrics = null;
            if(android.os.Build.VERSION_CODES.R <= android.os.Build.VERSION.SDK_INT){
                windowManager.getCurrentWindowMetrics();
            } else {
                metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
            }

            // change layout params
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                    WindowManager.LayoutParams.FLAG_SPLIT_TOUCH,
                    PixelFormat.TRANSLUCENT);
        }

        // Each instance adds its own overlay view and takes over the static reference.
        if(null == ownOverlay){
            ownOverlay = new LockScreen(this, layoutParams);
            overlay = ownOverlay;

            // The overlay root is added as extra content of this activity's window with the shared
            // params, so it covers the whole screen.
            addContentView(overlay.getRootView(), layoutParams);
        }

        telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // Devices without a telephony radio get no call listener; onDestroy makes the same check
        // before unregistering.
        if (TelephonyManager.PHONE_TYPE_NONE != telephonyManager.getPhoneType()) {
            callStateListener = new PhoneStateListener(){
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);
                    // Both branches act on the static overlay, i.e. the newest instance's view.
                    // For example, RINGING while locked shows it, while OFFHOOK hides it and may
                    // start the watcher.
                    if (JiranMDM.isDeviceAdminLocked() && hasOverlay() && (TelephonyManager.CALL_STATE_OFFHOOK != state)) {
                        // Flag set and not off-hook: show the lock view.
                        overlay.getRootView().setVisibility(View.VISIBLE);
                    } else if (hasOverlay()) {
                        // Otherwise hide the lock view and watch the foreground app while the call is off-hook.
                        overlay.getRootView().setVisibility(View.GONE);

                        // Only one watcher runs at a time; further state changes while one is
                        // alive just toggle visibility.
                        if(null == watchThread || !watchThread.isAlive()){
                            // Captures the overlay current at start, so the thread keeps checking
                            // the same view even if the static reference changes.
                            final LockScreen shown = overlay;
                            watchThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
                                    String predict = null;
                                    try{
                                        // state is the callback argument and never changes, so for
                                        // an off-hook call the loop ends only by returning or by
                                        // interruption; for any other state the thread exits at
                                        // once.
                                        while(TelephonyManager.CALL_STATE_OFFHOOK == state){
                                            Thread.sleep(1000);
                                            // After each one-second sleep, an empty package name
                                            // skips the dialer test and falls through to the
                                            // visibility check below.
                                            if(!TextUtils.isEmpty(predict = Util.getForegroundPackage(activityManager))){
                                                if (!JiranMDM.getDialerPackages().contains(predict)) {
                                                    // 0 is View.VISIBLE: if the view is already shown
                                                    // there is nothing to post, so polling goes on.
                                                    if( 0 == shown.getRootView().getVisibility()) continue;

                                                    // Views may only be changed on the UI thread, so the
                                                    // thread posts to the handler instead of touching
                                                    // the view, then ends.
                                                    handler.sendMessage(Message.obtain(handler));
                                                    return;
                                                }
                                            }

                                            // If the view is no longer GONE, the handler is asked
                                            // to show it and the watcher stops.
                                            if (View.GONE != shown.getRootView().getVisibility()) {
                                                handler.sendMessage(Message.obtain(handler));
                                                return;
                                            }
                                        };
                                    }catch(InterruptedException ie){
                                        // onDestroy interrupts the thread, which ends it here
                                        // during the sleep.
                                        ie.printStackTrace();
                                    }
                                }
                            });
                            watchThread.start();
                        }
                    }
                }
            };
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared first so that isCallActive no longer counts this screen.
        resumed = false;

        if(null != ownOverlay){
            // hideAll runs on this instance's overlay; the static reference is cleared only while
            // it still points to it, so a newer instance keeps its own.
            ownOverlay.hideAll();
            if(overlay == ownOverlay) overlay = null;
            ownOverlay = null;
        }

        if(null != broadcastManager) broadcastManager.unregisterReceiver(finishReceiver);

        // Repeats the onCreate check so that listen is only called when a listener was created.
        if(TelephonyManager.PHONE_TYPE_NONE != telephonyManager.getPhoneType()){
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }

        // Interrupting wakes the watcher from its sleep, so it does not outlive this instance.
        if(null != watchThread && watchThread.isAlive()){
            watchThread.interrupt();
            watchThread = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        resumed = true;
        // Reached when onStop's SINGLE_TOP relaunch finds this instance; marks it resumed and
        // refreshes the overlay's contents.
        overlay.refreshInfo();
    }

    @Override
    protected void onPause() {
        resumed = false;

        // Uses the same lock object as onResume; re-enabling here pairs with disableKeyguard there.
        KeyguardManager keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        if(null == keyguardLock) keyguardLock = keyguardManager.newKeyguardLock(logTag);
        keyguardLock.reenableKeyguard();

        super.onPause();
    }

    @Override
    protected void onResume() {
        resumed = true;

        KeyguardManager keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        if(null == keyguardLock) keyguardLock = keyguardManager.newKeyguardLock(logTag);
        // Disables the keyguard while this screen is in front; onPause re-enables it with the same
        // lock.
        keyguardLock.disableKeyguard();

        // overlay is the static reference, set in onCreate before onResume runs.
        overlay.refreshInfo();

        super.onResume();
    }

    @Override
    protected void onStop() {
        resumed = false;

        // Any authentication the overlay has in progress is cancelled once the screen is no longer
        // visible.
        if(null != overlay) overlay.cancelAuthentication();

        Intent intent = null;
        // On API 24 and up, leaving the screen while the device is admin-locked starts it again;
        // CLEAR_TOP with SINGLE_TOP lets an existing top instance get onNewIntent rather than a
        // new instance.
        if(Build.VERSION_CODES.N <= Build.VERSION.SDK_INT && JiranMDM.isDeviceAdminLocked()){
            // While the device is locked, bring this screen back.
            intent = new Intent(getApplicationContext(), EmergencyCallActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            startActivity(intent);

            Log.d(logTag, "Start \'EmergencyCallView\' because this device is LOCKED");
        }
        super.onStop();
    }

    // Shows the lock view again when the call watcher finds a non-dialer app in front.
    private static class EmergencyCallOverlay extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the UI thread and does nothing once onDestroy has cleared the overlay.
            if (hasOverlay()) overlay.getRootView().setVisibility(View.VISIBLE);
        }
    }
}
