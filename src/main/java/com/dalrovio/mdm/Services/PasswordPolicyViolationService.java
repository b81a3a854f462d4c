/*
 * Keeps prompting the user until the device password meets the required policy. onStartCommand
 * starts a single background thread that wakes every second and stops when enforcement no longer
 * applies or isPasswordViolated reports compliance. Otherwise the thread opens PasswordPolicyView,
 * or posts a full-screen notification when the app may not start activities from the background.
 * The thread stops the service when it ends, and onDestroy interrupts the thread, so the two share
 * one lifetime.
 */
package com.dalrovio.mdm.Services;

import android.app.ActivityManager;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.dalrovio.mdm.Activities.MdmInfoFragment;
import com.dalrovio.mdm.Activities.PasswordPolicyView;
import com.dalrovio.mdm.Activities.UsageStatsActivationInformView;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.seoul2.R;

import java.util.Calendar;

/**
 * This service class makes users to follow the password policies.
 */
public class PasswordPolicyViolationService extends Service { // 단말 비밀번호 보안정책 준수를 체크하는 서비스
    private final String tag = "MK_"+PasswordPolicyViolationService.class.getSimpleName();
    /**
     * At most one monitor thread runs; onStartCommand creates a new one only when this one is null
     * or has finished.
     */
    private Thread monitorThread = null;
    /**
     * Sleep between checks, so the first check comes one second after the thread starts.
     */
    private final int checkIntervalMs = 1000;

    private ActivityManager activityManager = null;
    private Runnable monitorTask = new Runnable() {
        @Override
        public void run() {
            try {
                while (true) {
                    Thread.sleep(PasswordPolicyViolationService.this.checkIntervalMs);
                    // Enforcement ends when a PIN is not forced, the device is exempt or a reset
                    // was done. It also ends below API 29 when either vendor support check passes.
                    if (!JiranMDM.isForcePin()
                            || JiranMDM.isPasswordPolicyExempt()
                            || MdmInfoFragment.isPasswordResetDone()
                            || ((JiranMDM4Samsung.isContainerSupported() || JiranMDM4LG.isSupportedDevice()) && 29 > Build.VERSION.SDK_INT)) {
                        break;
                    }

                    // Without usage-stats access the foreground package cannot be read, so the
                    // loop waits and retries instead of stopping.
                    if (21 <= Build.VERSION.SDK_INT && !UsageStatsActivationInformView.hasUsageStatsPermission()) {
                        // API Level 21+(5.0): the usage stats permission is required to check the foreground app.
                        continue;
                    }

                    String foregroundActivity = Util.getForegroundPackage(
                            PasswordPolicyViolationService.this.activityManager);
                    // On API 23+, with a passcode state above 0 and none of the owner, container,
                    // vendor or write-settings capabilities, the loop keeps waiting without
                    // judging the password.
                    if (23 <= Build.VERSION.SDK_INT && 0 < JiranMDM.getPasscodeState()
                            && !JiranMDM4DOPO.isProfileOwner()
                            && !JiranMDM4DOPO.isDeviceOwner()
                            && !JiranMDM4Samsung.isContainerSupported()
                            && !JiranMDM4LG.isSupportedDevice()
                            && !JiranMDM.canWriteSettings()) {
                        continue;
                    }

                    // A compliant password sends service intent 22 and ends the loop, which then
                    // stops the service.
                    if (!PasswordPolicyViolationService.this.isPasswordViolated()) {
                        Intent successOrder = JiranMDM.buildServiceIntent(22);
                        PasswordPolicyViolationService.this.sendBroadcast(successOrder);
                        break;

                    } else if ("com.android.settings".equals(foregroundActivity)
                            || getPackageName().equals(foregroundActivity)
                            || (JiranMDM.getCacheStack().contains("com.android.settings")
                            || JiranMDM.getCacheStack().contains(getPackageName()))
                            && (foregroundActivity.startsWith("com.google.android.inputmethod.")
                            || "com.lge.lockscreensettings".equals(foregroundActivity)
                            || "com.samsung.android.fingerprint.service".equals(foregroundActivity))) {
                        // && binds tighter than ||. The prompt is skipped when settings or this
                        // app is in front, or when either is in the cache stack and the front
                        // package is a listed input method, the lock-screen settings or the
                        // fingerprint service, so the user is not interrupted while setting the
                        // password.
                        continue;
                    }

                    // SINGLE_TOP and CLEAR_TOP reuse an open PasswordPolicyView instead of
                    // stacking a new one each second; NEW_TASK is needed to start an activity from
                    // a service.
                    Intent passwordPolicyView = new Intent(
                            PasswordPolicyViolationService.this.getApplicationContext(), PasswordPolicyView.class);
                    passwordPolicyView.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // From API 29, background activity starts can be blocked. Without that
                    // permission, a full-screen notification is posted only if it is not already
                    // showing.
                    if (29 <= Build.VERSION.SDK_INT && !JiranMDM.canStartActivityFromBackground()) {
                        if (!JiranMDM.isNotificationShowing(R.string.password_setting_is_required)) {
                            JiranMDM.showFullScreenNotification(R.string.password_setting_is_required,
                                    PasswordPolicyViolationService.this.getString(R.string.password_setting_is_required), JiranMDM.getHighImportanceChannelId(), passwordPolicyView, false);
                        }

                    } else {
                        PasswordPolicyViolationService.this.startActivity(passwordPolicyView);
                    }

                    // Prompting repeats only when the passcode action is not None and the
                    // expiration timeout is positive; otherwise one prompt ends the loop.
                    if (!"None".equals(JiranMDM.getPasscodeAction())
                            && 0 < JiranMDM.getPasswordExpirationTimeout()) {
                        continue;
                    }
                    break;
                }

            } catch (InterruptedException ie) {
                // An interrupt from onDestroy during the sleep ends the loop here.
                ie.printStackTrace();

            } finally {
                // Runs on every exit path, so the service stops whenever monitoring ends.
                PasswordPolicyViolationService.this.stopSelf();
            }
        }
    };

    /**
     * 디바이스의 비밀번호가 보안정책을 준수하고 있는지를 체크합니다. <br>
     * 보안정책은 비밀번호 설정 상태 및 설정해야 하는 주기로 나뉩니다.
     *
     * @return
     * {@code true} if the password policy is violated, {@code false} otherwise.
     */
    private boolean isPasswordViolated() {
        // Without an active device admin the policy cannot be queried, so no violation is
        // reported.
        if (!JiranMDM.isDeviceAdminActive()) {
            Log.w(tag, "Password policy violation check failed : deviceAdmin was not activated");
            return false;
        }

        boolean isPasswordAppropriate = true;
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) this.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (null != devicePolicyManager) {
            // On API 29+ without device or profile ownership, the password's complexity level is
            // compared with the required minimum; otherwise the admin sufficiency check decides. A
            // null DevicePolicyManager leaves the password treated as appropriate.
            if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT && !JiranMDM4DOPO.isDeviceOwner() && !JiranMDM4DOPO.isProfileOwner()) {
                if (devicePolicyManager.getPasswordComplexity() < JiranMDM.getMinPasswordComplexity()) {
                    isPasswordAppropriate = false;
                }
            } else {
                isPasswordAppropriate = devicePolicyManager.isActivePasswordSufficient();
            }
        }

        boolean isChangePeriodViolated = false;
        long expiryDate = JiranMDM.getPasswordExpiryTime(true);
        // An expiry of 0 means no change period is enforced. Otherwise any moment after the expiry
        // counts, so an expiry one hour ago makes this true.
        if (0L != expiryDate) {
            Calendar today = Calendar.getInstance();
            Calendar expiry = Calendar.getInstance();
            expiry.setTimeInMillis(expiryDate);
            isChangePeriodViolated = today.after(expiry);
        }

        // 비밀번호 설정이 정상적이지 못한 경우 또는 비밀번호 변경 주기가 만료된 경우 -> 비밀 번호 설정 페이지 호출
        return !isPasswordAppropriate || isChangePeriodViolated;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null == intent) {
            Log.e(tag, "onHandleIntent failed : intent is null");
            return START_NOT_STICKY;
        }

        // restart the service without the foreground start request
        if( intent.getBooleanExtra("useStartForegroundService", false)) {
            intent.putExtra("useStartForegroundService", false);
            JiranMDM.startForeground(this);
            startService(intent);
            return START_NOT_STICKY;
        }

        // startType defaults to 100, which starts monitoring if no thread is alive; 101 stops the
        // service, and other values are ignored.
        int startId2 = intent.getIntExtra("startType", 100);
        switch (startId2) {
            case 100:
                if (null == monitorThread || !monitorThread.isAlive()) {
                    monitorThread = new Thread(monitorTask);
                    monitorThread.start();
                }
                break;

            case 101:
                stopSelf();
                break;

            default:
                break;
        }

        // START_NOT_STICKY: the system does not recreate the service after killing it, so
        // monitoring resumes only when another start intent arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (null != monitorThread && monitorThread.isAlive()) {
            // Interrupting breaks the thread out of its sleep so it ends.
            monitorThread.interrupt();
        }

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding returns null.
        return null;
    }
}
