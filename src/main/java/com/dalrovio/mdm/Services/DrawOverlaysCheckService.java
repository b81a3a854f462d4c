/*
 * Checks whether the app may draw over other apps and, when it may not, posts an ongoing
 * notification with id 116 that opens CheckNecessarySettingsActivity; when it may, that
 * notification is cancelled. onHandleIntent first handles the foreground restart and, for service
 * type 81 on API 23 and up, a broadcast. It then runs the check only on API 24 and up, only for a
 * non profile owner, and only outside a call.
 */
package com.dalrovio.mdm.Services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.dalrovio.mdm.Activities.CheckNecessarySettingsActivity;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;
import com.dalrovio.mdm.seoul2.R;

/**
 * 다른 앱 위에 표시(Overlay) 권한을 부여 받았는지 확인하는 서비스
 */

public class DrawOverlaysCheckService extends IntentService {
    private final String tag = "MK_" + DrawOverlaysCheckService.class.getSimpleName();

    public DrawOverlaysCheckService() {
        super("DrawOverlaysCheckService");
    }

    /**
     * Returns without posting if the notification manager is missing or id 116 is already showing;
     * otherwise it posts and records the state with JiranMDM.setOverlayNotified(true).
     */
    private void showOverlayNotification() {
        final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        final Notification.Builder builder;
        if (26 <= Build.VERSION.SDK_INT) {
            builder = new Notification.Builder(getApplicationContext(), JiranMDM.getNotificationChannelId());
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }
        // From API 31 a PendingIntent must state its mutability, so FLAG_MUTABLE is added there;
        // FLAG_UPDATE_CURRENT refreshes an existing one with request code 0.
        final int pendingIntentFlags = 31 <= Build.VERSION.SDK_INT ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        final PendingIntent necessarySettingsActivity = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getBaseContext(), CheckNecessarySettingsActivity.class).setFlags(2293760), pendingIntentFlags);

        // When called from onHandleIntent this is always true, since that path already requires a
        // non profile owner.
        if (!JiranMDM4DOPO.isProfileOwner()) {
            builder.setFullScreenIntent(necessarySettingsActivity, true);
        }

        // Checked before notify, so a repeated check does not re-post a notification that is still
        // showing.
        if (JiranMDM.isNotificationShowing(116)) {
            return;
        }

        final String title = getString(R.string.missing_settings_overlays_message);
        // setOngoing keeps the user from swiping the prompt away while the permission is missing.
        builder.setContentTitle(getString(R.string.app_name)).setContentIntent(necessarySettingsActivity).setOngoing(true).setSmallIcon(R.drawable.ic_stat_device_blocking).setStyle(new Notification.BigTextStyle().bigText(title)).setContentText(title).setTicker(title);
        notificationManager.notify(116, builder.build());
        JiranMDM.setOverlayNotified(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(tag, "onCreate: ");
    }

    @Override
    public void onDestroy() {
        Log.d(tag, "onDestroy: ");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            Log.e(tag, "onHandleIntent failed : intent is null");
            return;
        }

        // After startForeground the intent is re-sent with the flag cleared, so the check runs on
        // that second delivery.
        if (intent.getBooleanExtra("useStartForegroundService", false)) {
            intent.putExtra("useStartForegroundService", false);
            JiranMDM.startForeground(this);
            startService(intent);
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The recovery broadcast is sent only on API 23+ when the service type is 81. It is sent
            // regardless of the overlay check below.
            if (81 == intent.getIntExtra(JiranMDM.serviceTypeParam, 0)) {
                sendBroadcast(JiranMDM.buildServiceIntent(81).putExtra(JiranMDM.serviceRequestCode, 13));
            }
        }

        if (24 <= Build.VERSION.SDK_INT && !JiranMDM4DOPO.isProfileOwner()) {
            // 통화 중에는 Overlay 권한 확인을 하지 않는다.
            boolean inOutCall = 1 == JiranMDM.getCurrentCallState() || 2 == JiranMDM.getCurrentCallState() || BaseService.isInCall();

            if (inOutCall) {
                return;
            }

            if (!JiranMDM.canDrawOverlays()) {
                Log.w(tag, "DrawOverlay permission is required.");
                showOverlayNotification();
            } else {
                // Once the permission is present the prompt is removed; cancelling an id that is
                // not showing has no effect.
                final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(116);
                }
            }
        }
    }
}
