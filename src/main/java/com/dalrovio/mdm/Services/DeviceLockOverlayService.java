/*
 * Shows a full-screen LockScreen overlay window while the device is admin-locked, and moves it
 * aside during phone calls. onStartCommand adds the overlay when the intent has
 * showDeviceLockOverlay, and otherwise stops the service. onDestroy removes the overlay,
 * unregisters the call listener and stops the monitor thread. Call-state changes come through a
 * TelephonyCallback on API 31 and up, or a PhoneStateListener below that. An off-hook call hides
 * the overlay and starts a thread that checks the foreground package every second. That thread
 * posts 10 (show) or 11 (hide) to OverlayHandler, which changes visibility on the main thread.
 */
package com.dalrovio.mdm.Services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.dalrovio.mdm.Activities.LockScreen;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Utils.Util;

import java.lang.ref.WeakReference;

public class DeviceLockOverlayService extends Service {

    private String logTag = "MK_" + DeviceLockOverlayService.class.getSimpleName();
    /**
     * Static, so isOverlayShowing can be asked without an instance. Null means no overlay is
     * attached.
     */
    private static LockScreen overlayView = null;

    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    private TelephonyManager telephonyManager = null;
    private TelephonyCallback telephonyCallback = null;
    private Thread monitorThread = null;
    private OverlayHandler overlayHandler = null;

    public static boolean isOverlayShowing() {
        return (null != overlayView && null != overlayView.getRootView()) ? true : false;
    }

    /**
     * Returns early when the overlay is already in the requested state, which keeps addView from
     * being called twice for the same view.
     */
    private void setOverlayShown(boolean isOverlayShown) {
        if (!isOverlayShown && !isOverlayShowing()) {
            return;
        }
        if (isOverlayShown && isOverlayShowing()) {
            return;
        }

        // Check Permission for Android 7.0 or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && false == JiranMDM.canDrawOverlays()) {
            new SecurityException("showSafeModeInformOverlayView failed : Permission denied, Need android.permission.SYSTEM_ALERT_WINDOW").printStackTrace();
            return;
        }

        try {
            if (isOverlayShown) {
                if (null == overlayView) {
                    if (null == windowManager) {
                        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    }

                    if (null == layoutParams) {
                        if (30/*Build.VERSION_CODES.R*/ <= Build.VERSION.SDK_INT) {
                            windowManager.getCurrentWindowMetrics();
                        } else {
                            DisplayMetrics dm = new DisplayMetrics();
                            windowManager.getDefaultDisplay().getMetrics(dm);
                        }

                        // The window fills the screen. API 26 and up must use
                        // TYPE_APPLICATION_OVERLAY, because apps can no longer add
                        // TYPE_SYSTEM_ALERT windows there.
                        layoutParams = new WindowManager.LayoutParams(
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT,
                                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                                8782120,
                                PixelFormat.TRANSLUCENT
                        );
                    }

                    // The overlay is built once and reused. Its window manager and layout
                    // parameters are handed over so LockScreen works with the same window.
                    overlayView = new LockScreen(this, windowManager, layoutParams);
                }

                windowManager.addView(overlayView.getRootView(), layoutParams);
            } else {
                if (null != overlayView) {
                    overlayView.hideAll();

                    // hideAll runs before the view is detached. Clearing the field afterwards
                    // makes isOverlayShowing return false.
                    windowManager.removeView(overlayView.getRootView());
                    overlayView = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            // On failure the overlay is dropped, so the next request to show it builds a new one.
            if (null != overlayView) {
                overlayView.hideAll();
                overlayView = null;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(logTag, "onCreate()");

        // Create Overlay Handler
        overlayHandler = new OverlayHandler(this);

        // Get TelephonyManager
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Devices without a phone radio register no call listener. onDestroy makes the same check,
        // so registering and unregistering stay paired.
        if (TelephonyManager.PHONE_TYPE_NONE != telephonyManager.getPhoneType()) {
            try {
                if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
                    telephonyCallback = new CallStateCallback();

                    // The main executor delivers call-state changes on the main thread, where the
                    // overlay view is changed.
                    telephonyManager.registerTelephonyCallback(getMainExecutor(), telephonyCallback);
                } else {
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            } catch (SecurityException e) {
                // A SecurityException from registering is printed, and the service keeps running
                // without call-state updates.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.d(logTag, "onDestroy()");

        // The overlay window is removed first, so it does not outlive the service.
        if (isOverlayShowing()) {
            setOverlayShown(false);
        }

        if (TelephonyManager.PHONE_TYPE_NONE != telephonyManager.getPhoneType()) {
            if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
                if (null != telephonyCallback) {
                    telephonyManager.unregisterTelephonyCallback(telephonyCallback);
                }
            } else {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }

        if (null != monitorThread && monitorThread.isAlive()) {
            // Interrupting wakes the monitor thread from its sleep. InterruptedException then ends
            // its loop.
            monitorThread.interrupt();
            monitorThread = null;
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(logTag, "onStartCommand()");

        // A null intent, as on a sticky restart, leaves the current overlay state unchanged.
        if (null != intent) {
            // Check Need Start Foreground Service
            if (intent.getBooleanExtra("useStartForegroundService", false)) {
                // Clears the flag so that starting the service again takes the normal path and
                // does not loop.
                intent.putExtra("useStartForegroundService", false);
                JiranMDM.startForeground(this);
                startService(intent);
                return START_STICKY;
            }

            boolean isServiceControlIntent = intent.getBooleanExtra("showDeviceLockOverlay", false);

            if (isServiceControlIntent) {
                setOverlayShown(true);
            } else {
                // Any start without showDeviceLockOverlay stops the service, and onDestroy then
                // removes the overlay.
                stopSelf();
            }
        }

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Used below API 31. Its logic matches CallStateCallback.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, final String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            if (false == isOverlayShowing()) {
                return;
            }

            // 통화 중이 아닌 경우 Overlay 표시
            if (JiranMDM.isDeviceAdminLocked() && TelephonyManager.CALL_STATE_OFFHOOK != state) {
                // The overlay shows only while the admin lock holds and the phone is not off-hook.
                // Any running monitor is stopped, since there is no call to watch.
                overlayView.getRootView().setVisibility(View.VISIBLE);

                // Monitor Thread 종료
                if (null != monitorThread && monitorThread.isAlive()) {
                    monitorThread.interrupt();
                    monitorThread = null;
                }
            } else {
                // This branch also runs when the device is not admin-locked. The overlay is then
                // hidden whatever the call state.
                overlayView.getRootView().setVisibility(View.GONE);

                // Monitor Thread 생성
                if (null == monitorThread || false == monitorThread.isAlive()) {
                    // The thread captures the call state at creation and its loop condition never
                    // changes. It runs until interrupted when started on an off-hook state, and
                    // ends at once for any other state.
                    monitorThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final int callState = state;

                            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

                            try {
                                while (TelephonyManager.CALL_STATE_OFFHOOK == callState) {
                                    Thread.sleep(1000);

                                    String packageName = Util.getForegroundPackage(activityManager);

                                    // An empty package name or a dialer in front asks for the
                                    // overlay to be hidden (11). Any other app asks for it to be
                                    // shown (10). A message is posted only when the visibility
                                    // differs from the one wanted.
                                    if (TextUtils.isEmpty(packageName) || JiranMDM.getDialerPackages().contains(packageName)) {
                                        if (View.GONE != overlayView.getRootView().getVisibility()) {
                                            overlayHandler.sendMessage(overlayHandler.obtainMessage(11));
                                        }
                                    } else {
                                        if (View.VISIBLE != overlayView.getRootView().getVisibility()) {
                                            overlayHandler.sendMessage(overlayHandler.obtainMessage(10));
                                        }
                                    }
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    monitorThread.start();
                }
            }
        }
    };

    /**
     * The API 31 and up counterpart of phoneStateListener, registered with
     * registerTelephonyCallback in onCreate.
     */
    private class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {

        @Override
        public void onCallStateChanged(int callState) {
            if (false == isOverlayShowing()) {
                return;
            }

            // Copies the state into a final local so the monitor thread's Runnable can capture it.
            final int s = callState;

            // 통화 중이 아닌 경우 Overlay 표시
            if (JiranMDM.isDeviceAdminLocked() && TelephonyManager.CALL_STATE_OFFHOOK != callState) {
                overlayView.getRootView().setVisibility(View.VISIBLE);

                // Monitor Thread 종료
                if (null != monitorThread && monitorThread.isAlive()) {
                    monitorThread.interrupt();
                    monitorThread = null;
                }
            } else {
                overlayView.getRootView().setVisibility(View.GONE);

                // Monitor Thread 생성
                if (null == monitorThread || false == monitorThread.isAlive()) {
                    monitorThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final int callState = s;

                            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

                            try {
                                while (TelephonyManager.CALL_STATE_OFFHOOK == callState) {
                                    Thread.sleep(1000);

                                    String packageName = Util.getForegroundPackage(activityManager);

                                    if (TextUtils.isEmpty(packageName) || JiranMDM.getDialerPackages().contains(packageName)) {
                                        if (View.GONE != overlayView.getRootView().getVisibility()) {
                                            overlayHandler.sendMessage(overlayHandler.obtainMessage(11));
                                        }
                                    } else {
                                        if (View.VISIBLE != overlayView.getRootView().getVisibility()) {
                                            overlayHandler.sendMessage(overlayHandler.obtainMessage(10));
                                        }
                                    }
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    monitorThread.start();
                }
            }
        }
    }

    /**
     * Holds the service through a WeakReference, so queued messages do not keep a destroyed
     * service alive.
     */
    private static class OverlayHandler extends Handler {
        private WeakReference<DeviceLockOverlayService> serviceRef = null;

        public OverlayHandler(DeviceLockOverlayService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            DeviceLockOverlayService service = serviceRef.get();

            // The lock and the overlay are checked again here, because either may have changed
            // after the monitor posted the message. 10 makes the view visible, 11 hides it, and
            // other codes are ignored.
            switch (msg.what) {
                case 10:
                    if (JiranMDM.isDeviceAdminLocked() && isOverlayShowing()) {
                        overlayView.getRootView().setVisibility(View.VISIBLE);
                    }
                    break;
                case 11:
                    if (JiranMDM.isDeviceAdminLocked() && isOverlayShowing()) {
                        overlayView.getRootView().setVisibility(View.GONE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
