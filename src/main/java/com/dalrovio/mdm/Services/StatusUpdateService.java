/*
 * Turns intents carrying an integer "type" extra into form-encoded server queries, sends them
 * through the inherited sendDataStored, sendDataWithStore and sendDataSimple calls, and reacts in
 * onConnectionResult to the Error and Message text of the server's XML reply. onHandleIntent
 * records the request type in lastRequestType, and onConnectionResult reads it to decide what
 * follows: removal of the MDM agent, clearing preferences and exiting the process, polling for
 * container removal, or resetting state. All instances share one background looper that hosts
 * StatusHandler. That handler finishes the unlock and device-admin removal after a wipe report has
 * been answered, and then sets the static ready flag. onDestroy polls ready so the service is not
 * torn down while that report is still outstanding. Password-failure intents keep a failure count
 * and choose between an alert, a lock, a wipe report or a count report.
 */
package com.dalrovio.mdm.Services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.BaseColumns;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.contents.ContentsAdapter;

import com.dalrovio.mdm.Activities.AlertView;
import com.dalrovio.mdm.Activities.JiranMDMMain;
import com.dalrovio.mdm.Activities.MdmInfoFragment;
import com.dalrovio.mdm.Activities.WorkProfileFragment;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Utils.DebugLog;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.seoul2.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class StatusUpdateService extends E2EDataConnectionIntentService {
    private final String tag = "MK_" + StatusUpdateService.class.getSimpleName();
    private final StatusHandler statusHandler;
    /**
     * Passed as the request code only by the wipe report in case 901. onConnectionResult matches
     * it together with method 13 to route that reply to StatusHandler message 100 instead of the
     * normal result handling.
     */
    private final int retryRequestCode = 1000;
    private final int replyRequestCode = 1001;

    /**
     * Holds the type of the most recently handled intent and is -1 until then. onConnectionResult
     * interprets each reply against this single value, so a reply is matched to whichever intent
     * was handled last on this instance.
     */
    private int lastRequestType = -1;
    /**
     * Static and volatile because the worker thread clears it in case 901, the StatusHandler
     * thread sets it again, and onDestroy reads it. It starts as true so that onDestroy does not
     * wait unless a wipe report is pending.
     */
    private static volatile boolean ready = true;

    private static Looper statusLooper = null;

    /**
     * Creates the shared HandlerThread on first use and returns its looper to every later caller.
     * The method is synchronized so that two services constructed at once cannot start two
     * threads.
     */
    private static synchronized Looper getStatusLooper() {
        if (null == statusLooper) {
            HandlerThread thread = new HandlerThread("StatusHandler");
            thread.start();
            statusLooper = thread.getLooper();
        }
        return statusLooper;
    }

    private LocalBroadcastManager broadcastManager = null;

    /**
     * Runs on the shared looper and holds the service only weakly, so queued messages do not keep
     * a finished service reachable. Messages that arrive after the service has been collected are
     * dropped.
     */
    private static final class StatusHandler extends Handler {
        private final WeakReference<StatusUpdateService> wrService;

        public StatusHandler(StatusUpdateService service) {
            super(getStatusLooper());
            wrService = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            if (wrService.get() == null || msg == null) return;

            if (100 == msg.what) {
                // retry the unlock after the wipe status has been reported
                if (JiranMDM.isLockedByPasswordFailure() && JiranMDM.getMaxFailedForWipe() > 0) {
                    // This only runs while the device is still locked by password failures and a
                    // wipe limit is set. Setting the unlock state comes first, before device-admin
                    // removal.
                    JiranMDM.setUnlockState(true);
                    // While a policy is being applied, the work takes JiranMDM.syncLock, and only
                    // the first matching vendor path is flagged for a pending unlock. The checks
                    // run in order: Samsung container, then LG, then device owner. Admin removal
                    // happens inside the same lock.
                    if (JiranMDM.isPolicyApplying()) {
                        synchronized (JiranMDM.syncLock) {
                            if (JiranMDM4Samsung.isContainerSupported()) {
                                JiranMDM4Samsung.setPendingUnlock(true);
                            } else if (JiranMDM4LG.isSupportedDevice()) {
                                JiranMDM4LG.setPendingUnlock(true);
                            } else if (JiranMDM4DOPO.isDeviceOwner()) {
                                JiranMDM4DOPO.setPendingUnlock(true);
                            }
                            JiranMDM.removeDeviceAdmin(true, true);
                        }
                    } else {
                        JiranMDM.removeDeviceAdmin(true, true);
                    }
                }
                // This is set after every message 100, whether or not the unlock branch ran. It
                // releases waitUntilReady, which onDestroy may be blocked in.
                ready = true;
            }

            super.handleMessage(msg);
        }
    }

    @ColorInt
    private int getColorCompat(@ColorRes int colorId, @Nullable Resources.Theme theme) {
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            return getResources().getColor(colorId, theme);
        } else {
            return getResources().getColor(colorId);
        }
    }

    @SuppressLint("HardwareIds")
    private String buildModifyQuery(Bundle bundle) {
        String modifyType = bundle.getString("modifyType");

        StringBuilder queryString = new StringBuilder();

        queryString.append("API=Device");
        queryString.append('&');

        queryString.append("Action=Modify");
        queryString.append('&');

        queryString.append("Mobile=").append(JiranMDM.getMobile());

        if ("USIM".equals(modifyType)) {
            // Without READ_PHONE_STATE, the USIM case adds nothing beyond the base query.
            if (getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                if (tm != null) {
                    // device id & ICCID
                    if (Build.VERSION_CODES.Q > Build.VERSION.SDK_INT || tm.hasCarrierPrivileges()) {
                        String deviceId = tm.getDeviceId();
                        String iccId = tm.getSimSerialNumber();
                        queryString.append('&');
                        queryString.append("IMEI=").append(deviceId);
                        queryString.append('&');
                        queryString.append("MEID=").append(deviceId);
                        queryString.append('&');
                        queryString.append("ICCID=").append(iccId);
                    }

                    // phone number
                    String phoneNumber = Util.getFormattedPhoneNumber(true);

                    // network
                    String currentNetworkOperator = tm.getNetworkOperator();
                    queryString.append('&');
                    queryString.append("CellularTechnology=").append(tm.getPhoneType());
                    queryString.append('&');
                    // Each '&' in the operator name is replaced with "&amp;" so that the name
                    // cannot split the query into extra key-value pairs.
                    queryString.append("SIMCarrierNetwork=").append(tm.getNetworkOperatorName().replaceAll("&", "&amp;"));
                    queryString.append('&');
                    queryString.append("SubscriberCarrierNetwork=").append(tm.getNetworkOperatorName().replaceAll("&", "&amp;"));
                    queryString.append('&');
                    queryString.append("PhoneNumber=").append(phoneNumber);
                    queryString.append('&');
                    queryString.append("isRoaming=").append(tm.isNetworkRoaming());
                    queryString.append('&');
                    // getNetworkOperator gives MCC digits followed by MNC digits, so the first
                    // three characters are the MCC and the rest the MNC. For example, "310260"
                    // gives MCC "310" and MNC "260". A string of three characters or fewer,
                    // including an empty one, goes whole into both fields. The Subscriber, SIM and
                    // Current pairs are all taken from this same current-operator value.
                    queryString.append("SubscriberMCC=").append((currentNetworkOperator.length() <= 3) ? currentNetworkOperator : currentNetworkOperator.substring(0, 3));
                    queryString.append('&');
                    queryString.append("SubscriberMNC=").append((currentNetworkOperator.length() <= 3) ? currentNetworkOperator : currentNetworkOperator.substring(3));
                    queryString.append('&');
                    queryString.append("SIMMCC=").append((currentNetworkOperator.length() <= 3) ? currentNetworkOperator : currentNetworkOperator.substring(0, 3));
                    queryString.append('&');
                    queryString.append("SIMMNC=").append((currentNetworkOperator.length() <= 3) ? currentNetworkOperator : currentNetworkOperator.substring(3));
                    queryString.append('&');
                    queryString.append("CurrentMCC=").append((currentNetworkOperator.length() <= 3) ? currentNetworkOperator : currentNetworkOperator.substring(0, 3));
                    queryString.append('&');
                    queryString.append("CurrentMNC=").append((currentNetworkOperator.length() <= 3) ? currentNetworkOperator : currentNetworkOperator.substring(3));
                }
            }
        } else {
            if ("deviceStatus".equals(modifyType)) {
                queryString.append('&');
                queryString.append("Status=").append(bundle.getString("deviceStatus"));
            } else if ("rootingStatus".equals(modifyType)) {
                queryString.append('&');
                queryString.append("Rooting=").append(bundle.getString("rootingStatus"));
            } else if ("agentVersion".equals(modifyType)) {
                queryString.append('&');
                queryString.append("VersionForApp=").append(bundle.getString("versionForApp"));
            }
        }

        return queryString.toString();
    }

    /**
     * Content URI of the pending_status table in the app's provider. resendPendingStatuses reads
     * and updates its _id, type, data, retry_count, status and last_try columns through this URI.
     */
    public final static class PendingStatusColumns implements BaseColumns {
        public final static Uri contentUri = Uri.parse("content://" + JiranMDM.PROVIDER_AUTHORITY + "/pending_status");
    }

    /**
     * Returns null when nothing should be shown. Both notice thresholds are half their limits,
     * using integer division. Example: count 5, lock limit 6, wipe limit 10 gives thresholds 3 and
     * 5. A message is built because 5 is at least min(3,5). A lock countdown of 1 is added because
     * 5 is between 3 and 6, and a wipe countdown of 5 because 5 is at least 5 and below 10.
     */
    private String buildPasswordFailedMessage(int passwordFailCount, int maxFailHideAlert, int maxFailBroadcast) {
        int hideAlertNoticeCount = maxFailHideAlert / 2;
        int hideBroadcastNoticeCount = maxFailBroadcast / 2;
        String alertMessage = null;

        // A limit of 0 makes the first clause false for every non-negative count. In that case
        // only the Android 7+ overlay-lock clause can produce a message, and it also lets counts
        // at or above a limit through.
        if ((passwordFailCount < maxFailHideAlert && passwordFailCount < maxFailBroadcast)
                || (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT && JiranMDM.isOverlayLockEnabled() && JiranMDM.canDrawOverlays())) {
            if (passwordFailCount >= Math.min(hideAlertNoticeCount, hideBroadcastNoticeCount)) {
                alertMessage = String.format(Locale.getDefault(), getString(R.string.password_failed_alert_message), passwordFailCount);
            }

            if (!TextUtils.isEmpty(alertMessage)) {
                // This is reachable only through the overlay clause. Once the lock limit is
                // reached, it appends the "locked" line instead of the remaining-attempts
                // countdown.
                if (passwordFailCount >= maxFailHideAlert) {
                    alertMessage += "\n" + getString(R.string.device_lock_because_password_failed);
                } else if (passwordFailCount >= hideAlertNoticeCount) {
                    alertMessage += "\n" + String.format(Locale.getDefault(), getString(R.string.password_failed_alert_device_lock), (maxFailHideAlert - passwordFailCount));
                }
            }

            if (!TextUtils.isEmpty(alertMessage) && passwordFailCount < maxFailBroadcast && passwordFailCount >= hideBroadcastNoticeCount) {
                alertMessage += "\n" + String.format(Locale.getDefault(), getString(R.string.password_failed_alert_device_wipe), (maxFailBroadcast - passwordFailCount));
            }
        }

        return alertMessage;
    }

    /**
     * Wraps one item element for the given security type in a root element, with the mobile, the
     * status and the current local time as attributes. The whole XML is URL-encoded as UTF-8 into
     * the XML parameter of an API=Device&Action=SecurityStatus query. The desc elements follow
     * HashMap iteration order.
     */
    private String buildSecurityStatusQuery(@NonNull String securityType, @NonNull String status, @Nullable HashMap<String, String> descriptions) {
        String dateOfEvent = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
        StringBuilder xmlData = new StringBuilder();

        xmlData.append("<root>");

        xmlData.append("<" + securityType + ">");
        xmlData.append("<item Mobile=\"" + JiranMDM.getMobile() + "\" Status=\"" + status + "\" DateOfEvent=\"" + dateOfEvent + "\" >");

        if (null != descriptions && 0 < descriptions.size()) {
            for (String name : descriptions.keySet()) {
                // for a policy, only failed items of a "SET" status are reported
                if ("POLICY".equals(securityType.toUpperCase(Locale.getDefault()))) {
                    // For the POLICY type, a status other than SET produces no desc elements at
                    // all, and under SET only entries whose value is "false" (in any case) are
                    // written.
                    if ("SET".equals(status.toUpperCase(Locale.getDefault()))) {
                        if ("FALSE".equals(descriptions.get(name).toUpperCase(Locale.getDefault()))) {
                            xmlData.append("<desc Name=\"" + name + "\">" + descriptions.get(name) + "</desc>");
                        }
                    }
                } else {
                    xmlData.append("<desc Name=\"" + name + "\">" + descriptions.get(name) + "</desc>");
                }
            }
        }

        xmlData.append("</item>");
        xmlData.append("</" + securityType + ">");

        xmlData.append("</root>");

        StringBuilder queryString = new StringBuilder();

        try {
            queryString.append("API=Device");
            queryString.append('&');
            queryString.append("Action=SecurityStatus");
            queryString.append('&');
            queryString.append("XML=");
            queryString.append(URLEncoder.encode(xmlData.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return queryString.toString();
    }

    /**
     * Removes the agent locally in a fixed order. It clears the restriction state, marks
     * profile-owner removal, and sends service intent 99. On Samsung container or LG devices it
     * flags removal and drops MDM protection. It then closes the UI and resets all state. On
     * devices other than LG it then prompts for managed-app uninstalls and posts the notification
     * offering removal of this app.
     */
    private void perforMdmRemoval() {
        if (JiranMDM.isRestrictionActive()) {
            JiranMDM.setRestrictionState(0);
        }

        if (JiranMDM4DOPO.isProfileOwner()) {
            JiranMDM.setProfileOwnerRemoval(true);
        }
        sendBroadcast(JiranMDM.buildServiceIntent(99));

        if (JiranMDM4Samsung.isContainerSupported() || JiranMDM4LG.isSupportedDevice()) {
            JiranMDM.setRemovalRequested(true);
            if (JiranMDM4Samsung.isContainerSupported() && JiranMDM4Samsung.isMdmProtected()) {
                JiranMDM4Samsung.setMdmProtected(false);
            }
            if (JiranMDM4LG.isSupportedDevice() && JiranMDM4LG.isMdmProtected()) {
                JiranMDM4LG.setMdmProtected(false);
            }
        }

        broadcastManager.sendBroadcast(new Intent(JiranMDMMain.ACTION_DESTROY_MDM_UI));

        JiranMDM.resetEverything();

        // LG devices stop here after the reset, so no uninstall prompts and no notification are
        // shown.
        if (JiranMDM4LG.isSupportedDevice()) {
            return;
        }

        if (!JiranMDM.isManagedAppRemovalSkipped()) {
            // Each managed app that requires the network and is installed gets its own system
            // uninstall dialog. getPackageInfo throws NameNotFoundException for an absent package,
            // which skips that app. FLAG_ACTIVITY_NEW_TASK is needed because the activity is
            // started from a service context.
            for (ContentsAdapter.ManagedAppItem app : JiranMDM.getActiveManagedApps()) {
                if (app.isRequiresNetwork()) {
                    try {
                        getPackageManager().getPackageInfo(app.getPackageName(), 0);

                        // ask the user to uninstall the installed app
                        Intent intent = new Intent(Intent.ACTION_DELETE);
                        intent.setData(Uri.fromParts("package", app.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (PackageManager.NameNotFoundException e) {
                        // not installed, nothing to remove
                    }
                }
            }
        }

        JiranMDM.setRemovalRequested(true);

        showUninstallNotification(getPackageName());
    }

    /**
     * Sets the resending flag so that a second type 15 intent does not start a parallel pass, then
     * resends every row whose status is 1. Each resend increments retry_count and stamps last_try.
     * A row whose retry_count was already 5 or more is also moved to status 2, so later passes
     * skip it. Example: a row at retry_count 5 is sent once more and stored with retry_count 6 and
     * status 2. The finally block closes the cursor and clears the flag even when an exception
     * escapes.
     */
    private void resendPendingStatuses() {
        JiranMDM.setResending(true);

        final ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(PendingStatusColumns.contentUri, new String[]{BaseColumns._ID, "type", "data", "retry_count"}, "status = ?", new String[]{Integer.toString(1)}, null);

        try {
            if (null != cursor && 0 != cursor.getCount()) {
                Uri uri;

                while (cursor.moveToNext()) {
                    // The row URI is built from the _id column and passed to sendDataSimple
                    // together with the stored data and type.
                    uri = Uri.withAppendedPath(PendingStatusColumns.contentUri, cursor.getString(0));

                    // pending entries of type 6 are dropped instead of resent
                    if (cursor.getInt(1) == 6) {
                        cr.delete(uri, null, null);
                        continue;
                    }

                    sendDataSimple(cursor.getString(2), cursor.getInt(1), uri.toString());

                    // The capacity is only a sizing hint: 3 when status is also written, otherwise
                    // 2.
                    ContentValues values = new ContentValues((cursor.getInt(3) >= 5) ? 3 : 2);
                    values.put("retry_count", cursor.getInt(3) + 1);
                    values.put("last_try", System.currentTimeMillis());
                    if (cursor.getInt(3) >= 5) {
                        values.put("status", Integer.valueOf(2));

                        // after 5 retries the entry is marked as failed
                        Log.w(tag, JiranMDM.requestTypes[cursor.getInt(1)] + " goto failure state.");
                    }

                    // A failed update is printed and the loop continues, so one bad row does not
                    // stop the remaining rows from being resent.
                    try {
                        cr.update(uri, values, null, null);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }

            JiranMDM.setResending(false);
        }
    }

    private HashMap<String, String> castToHashMap(final Serializable serializable) {
        // This is an unchecked cast. A Serializable that is not a HashMap throws
        // ClassCastException here, and the types of its keys and values are not checked.
        return (null == serializable) ? null : (HashMap<String, String>) serializable;
    }

    /**
     * Posts notification id 101, which replaces any earlier one with that id. Tapping it opens the
     * system uninstall dialog for packageName, and auto-cancel removes the notification on tap.
     * The method returns true once notify has returned.
     */
    private boolean showUninstallNotification(final String packageName) {
        boolean success = false;
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // set notification
        String title = getString(R.string.app_uninstall_notification);
        String message = getString(R.string.can_uninstall_mobilekeeper);

        Notification.Builder builder;

        // uninstall request for the given package
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        int flags = 0;
        // From Android 12, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there.
        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, flags);

        // From Android 8, a notification must name a channel, so the app's default channel id is
        // passed.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            builder = new Notification.Builder(getApplicationContext(), JiranMDM.getDefaultNotificationChannelId());
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }

        builder.setAutoCancel(true)
            .setDefaults(Notification.DEFAULT_SOUND)
            .setSmallIcon(android.R.drawable.ic_menu_delete)
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(pendingIntent);

        nm.notify(101, builder.build());
        success = true;

        return success;
    }

    /**
     * Polls ready once a second, at most 20 times, so onDestroy can be delayed by up to about 20
     * seconds while a wipe report is outstanding. An interrupt ends the wait early.
     */
    private void waitUntilReady() {
        try {
            long wait = 1000;
            int timeout = 0;

            while (!ready && timeout < 20) {
                Thread.sleep(wait);

                timeout++;
            }
        } catch (InterruptedException e) {
            // stop waiting
        }
    }

    public StatusUpdateService() {
        super("StatusUpdateService");

        // The handler is created at construction, on the shared looper, so it exists before any
        // intent is handled or any reply arrives.
        statusHandler = new StatusHandler(this);
    }

    @Override
    public void onConnectionResult(final int resultCode, final int requestId, final String url, final int method, final int reqCode, final byte[] response, final Exception exception) {
        String errorCode = null;
        String errorMessage = null;

        if (response != null) {
            try {
                XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
                xmlPullParserFactory.setNamespaceAware(true);
                XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
                xmlPullParser.setInput(new ByteArrayInputStream(response), "UTF-8");

                int eventType = xmlPullParser.getEventType();

                boolean element_error = false;
                boolean element_message = false;
                String tagName;

                // Flags are set on a start tag and cleared on the matching end tag, so only text
                // directly inside Error or Message is captured. If an element repeats, the last
                // text wins.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            tagName = xmlPullParser.getName();
                            if ("Error".equals(tagName)) {
                                element_error = true;
                            } else if ("Message".equals(tagName)) {
                                element_message = true;
                            }
                            break;
                        case XmlPullParser.TEXT:
                            if (element_error) {
                                errorCode = xmlPullParser.getText();
                            } else if (element_message) {
                                errorMessage = xmlPullParser.getText();
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            tagName = xmlPullParser.getName();
                            if ("Error".equals(tagName)) {
                                element_error = false;
                            } else if ("Message".equals(tagName)) {
                                element_message = false;
                            }
                    }

                    eventType = xmlPullParser.next();
                }
            } catch (XmlPullParserException e) {
                Log.w(tag, "XmlPullParserException: " + e.getMessage());
            } catch (IOException e) {
                Log.w(tag, "IOException: " + e.getMessage());
            }
        }

        // Method 13 together with retryRequestCode identifies the wipe report sent by case 901.
        // That reply goes to StatusHandler whatever its error code, and none of the type-specific
        // handling below runs for it.
        if (method == 13 && reqCode == retryRequestCode) {
            // the wipe status has been sent, continue in the handler
            statusHandler.sendEmptyMessage(100);
        } else {
            boolean errorFree = false;

            if (14 == lastRequestType) {
                // This is treated as a failure only when a deletion is not already in progress,
                // the stored value is "DeleteAfterSend", and the server did not return
                // "0x00000000". Example: "DeleteAfterSend" with "0xFFFF0006" fails, while any
                // other stored value counts as success even on an error code.
                if (!JiranMDM.isDeletingMdmAgent() && "DeleteAfterSend".equals(JiranMDM.getStoredMeetPushValue()) && !"0x00000000".equals(errorCode)) {
                    errorFree = false;
                } else {
                    errorFree = true;
                }

                // For profile or device owners, only device-admin removal happens here, before
                // errorFree is even consulted.
                if (JiranMDM4DOPO.isProfileOwner() || JiranMDM4DOPO.isDeviceOwner()) {
                    JiranMDM.removeDeviceAdmin(true, false);
                    return;
                }

                // Local removal runs before the activation, activated and admin flags are reset.
                if (errorFree) {
                    perforMdmRemoval();

                    JiranMDM.setActivationState(-1);
                    JiranMDM.setActivated(false);
                    JiranMDM.setAdminEnabled(false);
                    return;
                }

                // The failure path then falls through to the shared error-code checks below.
                Log.e(tag, "Remove MDM Failed : " + errorCode + "(" + errorMessage + ")");
                broadcastManager.sendBroadcast(new Intent(MdmInfoFragment.ACTION_MDM_DELETE_FAILED));
            } else if (17 == lastRequestType) {
                // Unless deactivation is deferred on a profile owner, this clears preferences,
                // closes the UI and ends the process two seconds later on the shared looper. The
                // delay lets the local broadcast be delivered before System.exit. In the deferred
                // case only the status "Deactivated" is stored, and handling continues below.
                if (!JiranMDM.isDeactivationDeferred() || !JiranMDM4DOPO.isProfileOwner()) {
                    JiranMDM.clearPreferences();
                    broadcastManager.sendBroadcast(new Intent(JiranMDMMain.ACTION_DESTROY_MDM_UI));
                    statusHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            System.exit(0);
                        }
                    }, 2000);
                    return;
                }

                String stat = "Deactivated";
                JiranMDM.setDeviceStatus(stat);
            } else if (25 == lastRequestType) {
                // Uses the same success rule as type 14, but without the check for a deletion
                // already in progress.
                if ("DeleteAfterSend".equals(JiranMDM.getStoredMeetPushValue()) && !"0x00000000".equals(errorCode)) {
                    errorFree = false;
                } else {
                    errorFree = true;
                }

                if (errorFree) {
                    JiranMDM.clearPreferences();
                    broadcastManager.sendBroadcast(new Intent(JiranMDMMain.ACTION_DESTROY_MDM_UI));
                    statusHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            System.exit(0);
                        }
                    }, 2000);
                    return;
                }

                Log.e(tag, "Logout MDM Failed : " + errorCode + "(" + errorMessage + ")");
                broadcastManager.sendBroadcast(new Intent(MdmInfoFragment.ACTION_MDM_LOGOUT_FAILED));
            } else if (27 == lastRequestType) {
                // On success, a separate thread polls hasContainer once a second for up to 30
                // seconds. It resends service intent 48 every third second (3, 6, …, 30) and then
                // broadcasts whether a container remains. On failure, the result is broadcast at
                // once with the error code and message.
                if ("0x00000000".equals(errorCode)) {
                    // poll for up to 30 seconds until the container is gone, then report the result
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int cnt = 0;

                                while (cnt < 30) {
                                    Thread.sleep(1000);
                                    cnt++;
                                    if (0 == (cnt % 3)) {
                                        sendBroadcast(JiranMDM.buildServiceIntent(48));
                                    }

                                    if (!JiranMDM.hasContainer()) break;
                                }

                                broadcastManager.sendBroadcast(new Intent(WorkProfileFragment.actionRemoveContainerResult)
                                    .putExtra("removeContainerResult", JiranMDM.hasContainer()));
                            } catch (InterruptedException e) {
                                // ignore
                            }
                        }
                    }).start();
                } else {
                    broadcastManager.sendBroadcast(new Intent(WorkProfileFragment.actionRemoveContainerResult)
                            .putExtra("removeContainerResult", JiranMDM.hasContainer())
                            .putExtra("error", errorCode)
                            .putExtra("message", errorMessage));
                }
                return;
            } else if (19 == lastRequestType) {
                // Preferences and the database are cleared, and the process exits, whatever error
                // code the server returned.
                JiranMDM.clearPreferences();
                JiranMDM.clearDatabase();
                broadcastManager.sendBroadcast(new Intent(JiranMDMMain.ACTION_DESTROY_MDM_UI));
                statusHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.exit(0);
                    }
                }, 2000);
                return;
            }

            // These checks are reached by all other types, by a deferred type 17, and by failed
            // type 14 or 25 replies. Only type 12 and type 28 on success, and type 13 on
            // "0xFFFF0006", change state here.
            if ("0x00000000".equals(errorCode)) {
                if (12 == lastRequestType) {
                    JiranMDM.resetModifyState();
                } else if (28 == lastRequestType) {
                    JiranMDM.setHasContainer(false);
                    Log.d(tag, "Init hasContainer");

                    JiranMDM.setContainerId(-1);
                    Log.d(tag, "Init containerID");

                    broadcastManager.sendBroadcast(new Intent(WorkProfileFragment.actionRemoveContainerResult));
                }
            } else if ("0xFFFF0006".equals(errorCode) && 13 == lastRequestType) {
                JiranMDM.setMdmState(0);
                perforMdmRemoval();
            }
        }

        // The request code is always passed on as 0, not as the value the reply arrived with.
        super.onConnectionResult(resultCode, requestId, url, method, 0, response, exception);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(tag, "onCreate()");

        // The manager is built from the application context once per instance. perforMdmRemoval
        // and onConnectionResult use it, so both rely on onCreate having run first.
        if (null == broadcastManager) {
            broadcastManager = LocalBroadcastManager.getInstance(JiranMDM.getAppContext());
        }
    }

    @Override
    public void onDestroy() {
        // This blocks until StatusHandler has answered a pending wipe report, or for about 20
        // seconds, whichever comes first.
        waitUntilReady();
        Log.d(tag, "onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (null == intent) {
            Log.e(tag, "onHandleIntent failed : intent is null");
            return;
        }

        boolean useStartForegroundService = intent.getBooleanExtra("useStartForegroundService", false);
        // The flag is cleared before the intent is re-sent. The service then goes to the
        // foreground and starts itself again with the same intent, so the second pass handles the
        // request normally instead of looping back here.
        if (useStartForegroundService) {
            intent.putExtra("useStartForegroundService", false);

            JiranMDM.startForeground(this);
            startService(intent);
            return;
        }

        // A negative mobile number stops handling before lastRequestType is updated, so a later
        // reply is still matched to the previous type.
        if (0 > JiranMDM.getMobile()) {
            Log.e(tag, "onHandleIntent failed : mobile number is invalid");
            return;
        }

        int type = intent.getIntExtra("type", -1);
        // This is recorded before any send so that the reply is interpreted against this type. A
        // missing extra gives -1, which falls to the default case.
        lastRequestType = type;
        String query = "";

        switch (type) {
            case 11:
            case 12:
            case 21: {
                // Types 11, 12 and 21 all build their query from the "modifyData" bundle, send it
                // with value 27, and always allow resending. Without the bundle, nothing is sent.
                if (null != intent.getBundleExtra("modifyData")) {
                    query = buildModifyQuery(intent.getBundleExtra("modifyData"));
                    sendDataStored(query, 27, true);
                }
                break;
            }

            case 13: {
                if (JiranMDM.isEnrolled()) {
                    query = String.format(Locale.getDefault(), "API=Device&Action=GetMobile&Mobile=%d", JiranMDM.getMobile());
                    sendDataStored(query, 25, true);
                }
                break;
            }

            case 14: {
                if (JiranMDM.isEnrolled()) {
                    String deletedBy;
                    // The isManagerDeleted extra picks which element name reports the deletion. An
                    // unenrolled device skips the report and removes the agent locally right away.
                    if (intent.getBooleanExtra("isManagerDeleted", false)) {
                        deletedBy = "ManagerDeleted";
                    } else {
                        deletedBy = "UserDeleted";
                    }
                    query = String.format(Locale.getDefault(),
                        "API=Device&Action=Status&XML=<root><" + deletedBy + "><item Mobile=\"%d\"/></" + deletedBy + "></root>",
                        JiranMDM.getMobile());
                    // Resending defaults to true unless the intent says otherwise. The same rule
                    // applies in cases 19, 25, 26 and 28.
                    sendDataStored(query, 13, intent.getBooleanExtra("tryResendData", true));
                } else {
                    perforMdmRemoval();
                }
                break;
            }

            case 15: {
                // This is skipped while a resend pass is already running; the flag is set and
                // cleared by resendPendingStatuses.
                if (!JiranMDM.isResending()) {
                    resendPendingStatuses();
                }
                break;
            }

            case 17:
                if (JiranMDM.isEnrolled()) {
                    query = String.format(Locale.getDefault(),
                        "API=Device&Action=Status&XML=<root><Deactivated><item Mobile=\"%d\"/></Deactivated></root>",
                        JiranMDM.getMobile());
                    sendDataStored(query, 13, true);
                }
                break;

            case 19: {
                // This report is sent only on enrolled LG devices.
                if (JiranMDM.isEnrolled() && JiranMDM4LG.isSupportedDevice()) {
                    query = String.format(Locale.getDefault(),
                        "API=Device&Action=Status&XML=<root><ManagerDeleted><item Mobile=\"%d\"/></ManagerDeleted></root>",
                        JiranMDM.getMobile());
                    sendDataStored(query, 13, intent.getBooleanExtra("tryResendData", true));
                }
                break;
            }

            case 20: {
                if (-1 < JiranMDM.getMobile()) {
                    Serializable serializable = intent.getSerializableExtra("desc");
                    HashMap<String, String> desc = (serializable == null) ? null : castToHashMap(serializable);
                    // The securityType and status extras go straight into the query builder, which
                    // expects both to be non-null.
                    String xmlData = buildSecurityStatusQuery(intent.getStringExtra("securityType"), intent.getStringExtra("status"), desc);
                    sendDataStored(xmlData, 28, true);
                } else {
                    Log.e(tag, "SecurityStatus failed: Mobile is invalid...");
                }
                break;
            }

            case 25: {
                if (JiranMDM.isEnrolled()) {
                    query = String.format(Locale.getDefault(),
                        "API=Device&Action=Status&XML=<root><UserDeleted><item Mobile=\"%d\"/></UserDeleted></root>",
                        JiranMDM.getMobile());
                    sendDataStored(query, 13, intent.getBooleanExtra("tryResendData", true));
                } else {
                    Log.w(tag, "Device logout failed : unregistered device");
                }
                break;
            }

            case 26: {
                if (JiranMDM.isEnrolled()) {
                    String deviceStatus = intent.getStringExtra("deviceStatus");
                    if (TextUtils.isEmpty(deviceStatus)) {
                        DebugLog.error(tag, "Send Device Status failed : status deviceStatus is empty");
                    } else {
                        // The deviceStatus extra becomes the XML element name, so an empty value
                        // is rejected above instead of producing an unnamed element.
                        query = String.format(Locale.getDefault(), "API=Device&Action=Status&XML=<root><" + deviceStatus + "><item Mobile=\"%d\"/></" + deviceStatus + "></root>", JiranMDM.getMobile());
                        sendDataStored(query, 13, intent.getBooleanExtra("tryResendData", true));
                    }
                }
                break;
            }

            case 27: {
                if (JiranMDM.isEnrolled()) {
                    query = "API=Container&Action=Delete&Mobile=" + JiranMDM.getMobile();
                    // The container delete request is sent without resend.
                    sendDataStored(query, 13, false);
                } else {
                    Log.w(tag, "Container delete failed : unregistered device");
                }
                break;
            }

            case 28: {
                if (JiranMDM.isEnrolled()) {
                    query = String.format(Locale.getDefault(),
                        "API=Device&Action=Status&XML=<root><ContainerDeleted><item Mobile=\"%d\"/></ContainerDeleted></root>",
                        JiranMDM.getMobile());
                    sendDataStored(query, 13, intent.getBooleanExtra("tryResendData", true));

                } else {
                    Log.w(tag, "Remove container failed : unregistered device");
                }
                break;
            }

            case 901: {
                // The count is incremented before any check, so the message and the limit tests
                // below see the new value.
                JiranMDM.setPasscodeFailCount(JiranMDM.getPasswordFailCount() + 1);
                Log.d(tag, "Password failed : " + JiranMDM.getPasswordFailCount());

                // The alert is built only when at least one of the lock and wipe limits is set.
                if (0 < JiranMDM.getMaxFailedForLock() || 0 < JiranMDM.getMaxFailedForWipe()) {
                    String alertMessage = buildPasswordFailedMessage(JiranMDM.getPasswordFailCount(), JiranMDM.getMaxFailedForLock(), JiranMDM.getMaxFailedForWipe());
                    if (!TextUtils.isEmpty(alertMessage)) {
                        @ColorInt int backgroundColor = getColorCompat(R.color.black, getTheme());
                        Intent alertIntent = new Intent(JiranMDM.getAppContext(), AlertView.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("alertId", R.string.password_failed_alert_message)
                            .putExtra("alertMessage", alertMessage)
                            .putExtra("alertBackgroundColor", backgroundColor);

                        // Android 10 and later restrict starting activities from the background.
                        // There, while the app is not in the foreground, the alert is shown as a
                        // full-screen notification that carries the same intent.
                        if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT && !JiranMDM.isForeground()) {
                            // show a notification instead of starting the alert activity
                            String channelId = JiranMDM.getHighImportanceChannelId();
                            JiranMDM.showFullScreenNotification(R.string.password_failed_alert_message, alertMessage, channelId, alertIntent, false);
                        } else {
                            startActivity(alertIntent);
                        }
                    }
                }

                // The wipe limit is tested before the lock limit, so when both are reached only
                // the wipe path runs. Example: with lock limit 5 and wipe limit 10, count 7 locks
                // and count 10 wipes.
                if (0 < JiranMDM.getMaxFailedForWipe() && JiranMDM.getPasswordFailCount() >= JiranMDM.getMaxFailedForWipe()) {
                    // wipe limit reached
                    if (JiranMDM.isPasscodeReportEnabled()) {
                        query = buildSecurityStatusQuery("Passcode", "MaxFailed", null);
                        sendDataStored(query, 28, true);
                    }

                    // Sent with retryRequestCode so that its reply is handed to StatusHandler,
                    // which finishes the unlock and sets ready again.
                    sendDataWithStore(String.format(Locale.getDefault(), "API=Device&Action=Status&XML=<root><Deleted><item Mobile=\"%d\"/></Deleted></root>", JiranMDM.getMobile()), 13, retryRequestCode, true);

                    // keep the service alive until the result has been handled
                    ready = false;
                } else if (0 < JiranMDM.getMaxFailedForLock() && JiranMDM.getPasswordFailCount() >= JiranMDM.getMaxFailedForLock()) {
                    // lock limit reached
                    if (JiranMDM.isPasscodeReportEnabled()) {
                        query = buildSecurityStatusQuery("Passcode", "MaxFailed", null);
                        sendDataStored(query, 28, true);
                    }

                    // Profile owners report the limit but do not lock the phone.
                    if (!JiranMDM4DOPO.isProfileOwner()) {
                        String lockMessage = getString(R.string.device_lock_message_by_password_max_failed_key);
                        String phoneNumber = null;

                        // The contact is taken from the first non-empty of policy contact, manager
                        // phone and fallback contact. It stays null when all three are empty.
                        if (!TextUtils.isEmpty(JiranMDM.getPolicyContact())) {
                            phoneNumber = JiranMDM.getPolicyContact();
                        } else if (!TextUtils.isEmpty(JiranMDM.getManagerPhone())) {
                            phoneNumber = JiranMDM.getManagerPhone();
                        } else if (!TextUtils.isEmpty(JiranMDM.getFallbackContact())) {
                            phoneNumber = JiranMDM.getFallbackContact();
                        }

                        // A generated lock-screen password is passed only below API 24; from
                        // Android 7 on, the lock is requested with a null password.
                        String secretTag = (24 > Build.VERSION.SDK_INT) ? Util.generateLockScreenPassword() : null;
                        JiranMDM.lockPhone(secretTag, lockMessage, phoneNumber, false);
                    }
                } else {
                    // report the current failure count
                    if (JiranMDM.isPasscodeReportEnabled()) {
                        // Below both limits, the new failure count is reported as a "Count"
                        // description when passcode reporting is enabled.
                        HashMap<String, String> desc = new HashMap<>();
                        desc.put("Count", Integer.toString(JiranMDM.getPasswordFailCount()));

                        query = buildSecurityStatusQuery("Passcode", "Failed", desc);
                        sendDataStored(query, 28, true);
                    }
                }
                break;
            }

            case 902: {
                // Only a success after at least one failure resets the count and reports, so
                // repeated successes send no repeated reports.
                if (0 < JiranMDM.getPasswordFailCount()) {
                    JiranMDM.setPasscodeFailCount(0);

                    if (JiranMDM.isPasscodeReportEnabled()) {
                        query = buildSecurityStatusQuery("Passcode", "Success", null);
                        sendDataStored(query, 28, true);
                    }
                }
                break;
            }

            case 903:
            case 904: {
                JiranMDM.checkPasscodeStatus(true);
                break;
            }

            default:
                break;
        }

        // This is reached for every type, including unknown ones. Only a null intent, the
        // foreground restart and an invalid mobile number return before it.
        super.onHandleIntent(intent);
    }
}
