package com.dalrovio.mdm;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.dalrovio.mdm.Activities.PasswordPolicyView;
import com.dalrovio.mdm.seoul2.R;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Application subclass that tracks activity lifecycles and runs device policy actions posted to
 * MainHandler by message code.
 */
public class JiranMDM extends Application {

    public static String sharedText;
    private static String cachedText;
    private static String storedText;
    public static String sharedValue;
    private static String cachedValue;

    @SuppressLint("StaticFieldLeak")
    private static Context appContext = null;

    private static String pendingValue = null;

    /** Wi-Fi manager, created on first use; can be null if not supported. */
    private static WifiManager wifiManager = null;

    public enum AppState {
        BACKGROUND, // app is in background or not started
        RETURNED_TO_FOREGROUND, // app just came to foreground
        FOREGROUND // app is in foreground
    }

    private static AppState appState = AppState.BACKGROUND;
    /**
     * Holds each created activity until onActivityDestroyed removes it.
     */
    private static List<Activity> activityList = new ArrayList<>();

    @TargetApi(11)
    private static int getActivityFlags() {
        return 393216;
    }

    private interface ResultListener {
        void onResult(boolean success, String message);
    }

    /**
     * Tracks whether any activity is started, which drives appState.
     */
    public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        private int startedCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { activityList.add(activity); }

        @Override
        public void onActivityStarted(Activity activity) {
            // The count is incremented before it is checked, so a value of 1 means the first
            // activity started after none were visible.
            if (0 < ++startedCount) {
                if (startedCount == 1) {
                    appState = AppState.RETURNED_TO_FOREGROUND;
                } else if (startedCount > 1) {
                    appState = AppState.FOREGROUND;
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {
            // Reaching zero means no activity is started, so the app is treated as in the
            // background.
            if (0 == --startedCount) {
                appState = AppState.BACKGROUND;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {
            if(activityList.contains(activity)){
                activityList.remove(activity);
            }
        }
    }

    private static class MainHandler extends Handler {
        /**
         * Held weakly so the handler does not keep the application instance reachable;
         * handleMessage does not read it.
         */
        private WeakReference<JiranMDM> mdmRef = null;

        public MainHandler(JiranMDM mdm) {
            mdmRef = new WeakReference<JiranMDM>(mdm);
        }

        @SuppressLint("WifiManagerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }

            int msgWhat = msg.what;

            // Codes: 10 Bluetooth off, 11 Wi-Fi off, 12 password change, 13 and 14 wake lock, 15
            // start the Intent in msg.obj.
            if (10 == msgWhat) {
                BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                if (btAdapter != null && btAdapter.isEnabled()) {
                    btAdapter.disable();
                }
            } else if (11 == msgWhat) {
                // Created lazily and cached in the static field; getSystemService can return null,
                // so it is checked again.
                if (null == wifiManager) {
                    wifiManager = (WifiManager) getAppContext().getSystemService(Context.WIFI_SERVICE);
                }
                if (null != wifiManager) {
                    if (wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(false);
                    }
                }
            } else if (12 == msgWhat) {
                if (JiranMDM4DOPO.isProfileOwner()) {

                    if (JiranMDM4Samsung.sdk11OrAbove() && JiranMDM4Samsung.hasContainerPermission()) {
                        JiranMDM4Samsung.enforcePasswordChange();
                    }
                    else
                    {
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // the application context.
                        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;

                        Intent newIntent = new Intent(getAppContext(), PasswordPolicyView.class);
                        newIntent.addFlags(flags);

                        // From API 29 a full-screen notification is used instead of a direct
                        // start. It is skipped if already shown, to avoid duplicates.
                        if (29 <= Build.VERSION.SDK_INT) {
                            if (!isNotificationActive(R.string.password_setting_is_required)) {
                                showFullScreenNotification(R.string.password_setting_is_required,
                                        getAppContext().getString(R.string.password_setting_is_required), getNotificationText(), newIntent, false);
                            }
                        } else {
                            getAppContext().startActivity(newIntent);
                        }
                    }
                } else {
                    // Vendor-specific enforcement is used only below API 29; otherwise a broadcast
                    // is sent.
                    if (JiranMDM4Samsung.isSupportedDevice() && 29 > Build.VERSION.SDK_INT) {
                        JiranMDM4Samsung.enforcePasswordChange();
                    } else if (JiranMDM4LG.isSupportedDevice()&& 29 > Build.VERSION.SDK_INT) {
                        JiranMDM4LG.setSmsBlocked(true);
                    } else {
                        Intent actionIntent = createActionIntent(55);
                        appContext.sendBroadcast(actionIntent);
                    }
                }
            } else if( 13 == msgWhat) {
                acquireScreenWakeLock();
            } else if( 14 == msgWhat) {
                releaseWakeLock();
            } else if (msgWhat == 15) {
                // msg is already known to be non-null here, so only obj matters.
                if ((msg != null) && (msg.obj == null)) {
                    Log.e("MK_MobileKeeper", "Handler startActivity failed : msg.obj is null");
                    return;
                }

                if (!(msg.obj instanceof Intent)) {
                    Log.e("MK_MobileKeeper", "Handler startActivity failed : msg.obj is not instance of Intent");
                    return;
                }

                Intent intent2 = (Intent) msg.obj;
                appContext.startActivity(intent2);
            }

        }
    }

}
