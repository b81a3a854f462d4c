/*
 * Fetches, registers or deletes the FCM push token in the background and waits for it to be
 * stored. onHandleIntent copies the intent extras into fields and dispatches on type. Type 0 runs
 * refreshFcmToken: it either fetches the token, stores it and broadcasts a registration request,
 * or, when an update is asked for and a token exists, deletes it, finishes every activity and
 * exits the process. Type 1 runs a 60-second wait for the token. Failures and time-outs are
 * reported through buildServiceIntent(73) broadcasts that carry the same retry, type and
 * isSettingToken extras onHandleIntent reads, or through a local LogIn.checkFcmTokenAction
 * broadcast while the device is neither profile owner nor enrolled.
 */
package com.dalrovio.mdm.Services;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dalrovio.mdm.Activities.LogIn;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;

/**
 * This class extends IntentService which enables requesting tokens to registering the FCM,
 * retry the request if it fails, and send back to the server like MDM version
 */
public class FcmRegistrationIntentService extends IntentService {
    private final String logTag = "MK_" + FcmRegistrationIntentService.class.getSimpleName();
    private final String retryAction = "retry";
    private boolean isRetry = false;
    private boolean isSettingToken = true;
    /**
     * Starts at -1 so a null first intent matches no case; a null later intent reuses the previous
     * request's field values, which the asynchronous callbacks also read when they run.
     */
    private int requestType = -1;
    private boolean needToUpdateToken = false;
    public FcmRegistrationIntentService() {
        super("FcmRegistrationIntentService");
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (null != intent) {
            // The flag is cleared and the same intent is started again, so the next pass handles
            // it as a normal request. Nothing but startForeground runs in this pass.
            if (intent.getBooleanExtra("useStartForegroundService", false)) {
                intent.putExtra("useStartForegroundService", false);
                JiranMDM.startForeground(this);
                startService(intent);
                return;
            } else {
                requestType = intent.getIntExtra("type", 0);
                needToUpdateToken = intent.getBooleanExtra("needToUpdateToken", false);
                isRetry = intent.getBooleanExtra(retryAction, false);
                // isSettingToken defaults to true, so only an explicit false makes a fetched token
                // go unused.
                isSettingToken = intent.getBooleanExtra("isSettingToken", true);
            }
        }

        switch (requestType) {
            case 0:
                refreshFcmToken();

                // After the fetch starts, a device that is neither profile owner nor enrolled, has
                // no stored token and was sent isSettingToken false also gets a 30-second wait;
                // because that fetch result is not stored, the wait ends early only if something
                // else stores a token.
                if (!JiranMDM4DOPO.isProfileOwner() && !JiranMDM.isEnrolled()) {
                    if (TextUtils.isEmpty(JiranMDM.getPushToken()) && !isSettingToken) {
                        waitForFcmToken(false);
                    }
                }
                break;
            case 1:
                // Type 1 is the long wait, whose time-out broadcasts type 0 with isSettingToken
                // false.
                waitForFcmToken(true);
                break;
            default:
                break;
        }
    }

    /**
     * This method waits on a background thread, once per second, until the FCM token is stored or the time runs out
     * @param isLongTime waits 60 seconds instead of 30 and requests the token again on time out
     */
    private void waitForFcmToken(boolean isLongTime) {
        Thread checkFcmTokenWaitingThread = new Thread(new Runnable() {
            // Polling once per second makes roughly 60 or 30 seconds; for example a token stored
            // after 12 seconds ends the loop with attempts 12, and the else branch below logs it.
            int maxAttempts = isLongTime ? 60 : 30;
            int attempts = 0;

            @Override
            public void run() {
                try {
                    while(attempts < maxAttempts && (TextUtils.isEmpty(JiranMDM.getPushToken()))) {
                        Thread.sleep(1000);
                        attempts++;
                    }

                    if (attempts >= maxAttempts) {
                        Log.w(logTag, "checkFcmTokenWaitingThread: Token retrieval by time out.");
                        if (isLongTime) {
                            JiranMDM.getAppContext().sendBroadcast(JiranMDM.buildServiceIntent(73)
                                    .putExtra("type", 0).putExtra("isSettingToken", false));
                        } else if (JiranMDM4DOPO.isProfileOwner() || JiranMDM.isEnrolled()) {
                            // An enrolled or profile-owner device does nothing on a short
                            // time-out, the same condition that gates the local broadcasts in
                            // refreshFcmToken.
                            return;
                        } else {
                            LocalBroadcastManager.getInstance(JiranMDM.getAppContext()).sendBroadcast(new Intent(LogIn.checkFcmTokenAction));
                        }
                    } else {
                        Log.d(logTag, "checkFcmTokenWaitingThread: Token is not empty.");
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the wait with no time-out broadcast.
                    e.printStackTrace();
                }
            }
        });

        checkFcmTokenWaitingThread.start();
    }

    /**
     * When a token update is requested and a token is stored, the FCM token is deleted and the app exits.
     * Otherwise the FCM token is fetched, stored and registered with the server; on failure the request is retried once.
     */
    private void refreshFcmToken() {
        final String token = JiranMDM.getPushToken();

        // An update request with no stored token also fetches, since there is nothing to delete.
        if (!needToUpdateToken || TextUtils.isEmpty(token)) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        Log.w(logTag, "getToken failure: Fetching FCM registration token failed", task.getException());
                        // isRetry comes from the intent, so a first failure schedules one
                        // broadcast with retry set to true, and a failure on that retry reports
                        // the agent version instead of retrying again.
                        if (!isRetry) {
                            Log.d(logTag, "getToken failure: Retry FCM registration After 5 sec...");
                            // Task listeners added without an executor run on the main thread, so
                            // this Handler posts to the main looper; the application context is
                            // used because the IntentService stops itself once onHandleIntent
                            // returns.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    JiranMDM.getAppContext().sendBroadcast(JiranMDM.buildServiceIntent(73)
                                            .putExtra(retryAction, true));
                                }
                            }, 5000L);
                        } else {
                            Log.d(logTag, "getToken failure: Send MDM agent version To server");

                            if (JiranMDM.isEnrolled()) {
                                // Report the agent version
                                Bundle data = new Bundle();
                                data.putString("modifyType", "agentVersion");
                                data.putString("versionForApp", "3.5.0.4");
                                JiranMDM.getAppContext().sendBroadcast(JiranMDM.buildServiceIntent(12)
                                        .putExtra("type", 12)
                                        .putExtra("modifyData", data));
                            }

                            if (!JiranMDM4DOPO.isProfileOwner() && !JiranMDM.isEnrolled()) {
                                LocalBroadcastManager.getInstance(JiranMDM.getAppContext()).sendBroadcast(new Intent(LogIn.checkFcmTokenAction));
                            }
                        }
                        return;
                    }
                    // Get new FCM registration token
                    String token = task.getResult();

                    Log.d(logTag, "getToken success: FCM registered, received InstanceID = " + token);

                    // With isSettingToken false the token is only logged, neither stored nor
                    // registered.
                    if (isSettingToken) {

                        JiranMDM.setPushToken(token);
                        JiranMDM.saveAppVersionCode();
                        // A profile owner that is not enrolled qualifies when getMobile returns 0
                        // or more; any other device must be enrolled, and the push service name
                        // must contain FCM in both cases.
                        if ((JiranMDM4DOPO.isProfileOwner() && !JiranMDM.isEnrolled() ? (-1 < JiranMDM.getMobile()) : JiranMDM.isEnrolled())
                                && JiranMDM.getPushServiceName().contains("FCM")) {
                            // A stored count key that is empty or not exactly 32 characters
                            // triggers verifyDeviceId before registering.
                            if (TextUtils.isEmpty(JiranMDM.getStoredCountKey()) || JiranMDM.getStoredCountKey().length() != 32) {
                                JiranMDM.verifyDeviceId();
                            }

                            // A non-negative security level with collect items sends regType 2
                            // with member, mobile, items and sendType; otherwise only regType 18
                            // is sent.
                            if ((JiranMDM.getSecurityLevel() >= 0) && (!TextUtils.isEmpty(JiranMDM.getCollectItems()))) {
                                JiranMDM.getAppContext().sendBroadcast(JiranMDM.buildServiceIntent(11)
                                        .putExtra("regType", 2).putExtra("member", JiranMDM.getSecurityLevel())
                                        .putExtra("mobile", JiranMDM.getMobile()).putExtra("items", JiranMDM.getCollectItems())
                                        .putExtra("sendType", "FCM"));
                            } else {
                                JiranMDM.getAppContext().sendBroadcast(JiranMDM.buildServiceIntent(11)
                                        .putExtra("regType", 18));
                            }
                        }

                        if (JiranMDM4DOPO.isProfileOwner() || JiranMDM.isEnrolled()) {
                            return;
                        } else {
                            LocalBroadcastManager.getInstance(JiranMDM.getAppContext()).sendBroadcast(new Intent(LogIn.checkFcmTokenAction));
                        }
                    }
                }
            });
        } else {
            // On success the token is cleared and every activity finished before System.exit, so
            // the process ends with no stored token; a failed delete changes nothing.
            FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        Log.i(logTag, "deleteToken success: FCM delete stored InstanceID = " + token);
                        JiranMDM.setPushToken(null);

                        for (Activity activity : JiranMDM.getActivityStack()) {
                            activity.finish();
                        }

                        System.exit(0);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
