/*
 * Fetches the terms-and-conditions agreement list from the server, stores it through the content
 * provider and reports it, and sends the user's acceptance back. onHandleIntent builds a
 * form-style parameter string and passes it to sendDataStored, with request id 22 for the list or
 * 30 for acceptance. Each reply reaches onConnectionResult, which runs parseResponse before the
 * base class. For id 22, parseResponse rewrites the stored agreements and then either notifies the
 * user or broadcasts the outcome locally. The requestType field, stored by the latest
 * onHandleIntent, decides which of the two happens.
 */
package com.dalrovio.mdm.Services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.Activities.TermsAndConditionsAgreement;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.seoul2.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TermsAndConditionsAgreementService extends E2EDataConnectionIntentService {
    private final static String className = TermsAndConditionsAgreementService.class.getName();
    private final String logTag = "MK_" + TermsAndConditionsAgreementService.class.getSimpleName();
    /**
     * Action of the local broadcast sent after a list reply whenever requestType is not 11; its
     * extras are resultError, resultMessage and resultException.
     */
    public final static String downloadCompleteAction = className + ".ACTION_TNC_AGREEMENT_DOWNLOAD_COMPLETE";
    /**
     * Agreements parsed from the latest list reply. A new list is created only when an Error tag
     * closes with the success code 0x00000000 for request 22, and items are added only after that,
     * so the Error element must come before the items in the reply.
     */
    private ArrayList<Agreement> agreements = null;
    private LocalBroadcastManager broadcastManager = null;
    /**
     * Request type of the latest handled intent (10, 11 or 12). parseResponse reads it to choose
     * between notifying the user (11) and broadcasting (any other value).
     */
    private int requestType = 0;

    public static final class AgreementColumns implements BaseColumns {
        /**
         * URI of the agreement_list table; parseResponse deletes every row here and then inserts
         * the new list.
         */
        public static final Uri contentUri = Uri.parse("content://" + JiranMDM.PROVIDER_AUTHORITY + "/agreement_list");
    }

    /**
     * Plain holder for one agreement. parseResponse fills every field except priority and
     * timestamp, which keep -1 unless something else sets them.
     */
    public static class Agreement {
        private int priority = -1;
        private int agreementId = -1;
        private String name = null;
        private String contents = null;
        private String agreeMessage = null;
        private String disagreeButton = null;
        private String agreeButton = null;
        private int version = -1;
        private long timestamp = -1;
        private String language = null;
        private String revision = null;

        public Agreement() {
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getAgreeButton() {
            return agreeButton;
        }

        public String getAgreeMessage() {
            return agreeMessage;
        }

        public int getAgreementId() {
            return agreementId;
        }

        public String getContents() {
            return contents;
        }

        public String getDisagreeButton() {
            return disagreeButton;
        }

        public String getLanguage() {
            return language;
        }

        public String getName() {
            return name;
        }

        public String getRevision() {
            return revision;
        }

        public int getVersion() {
            return version;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setAgreeButton(String agreeButton) {
            this.agreeButton = agreeButton;
        }

        public void setAgreeMessage(String agreeMessage) {
            this.agreeMessage = agreeMessage;
        }

        public void setAgreementId(int agreementId) {
            this.agreementId = agreementId;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public void setDisagreeButton(String disagreeButton) {
            this.disagreeButton = disagreeButton;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRevision(String revision) {
            this.revision = revision;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }

    public TermsAndConditionsAgreementService() {
        super("TermsAndConditionsAgreementService");
    }

    /**
     * Reads an XML reply made of Error, Message, an optional top-level Revision, and Payload
     * holding item elements, then acts on it for request 22. With an exception or null data,
     * nothing is parsed, resultError stays null and no stored agreements change. A parse failure
     * replaces e so that the broadcast reports it. Returns the Error text, or null when there was
     * none.
     */
    private String parseResponse(byte[] responseData, int requestId, Exception e) {
        String resultError = null;
        String resultMessage = null;
        if (null != e) {
            // the connection exception is reported as the result
        } else if (null != responseData) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // With namespace awareness on, getName returns local names, so prefixed tags still
                // match the plain names tested below.
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                ByteArrayInputStream bis = new ByteArrayInputStream(responseData);
                // The reply bytes are read as UTF-8.
                parser.setInput(bis, "UTF-8");
                int status = parser.getEventType();
                // Each flag is set at its start tag and cleared at its end tag, so a TEXT event
                // goes to whichever element is open; when several flags are open, the first one in
                // the if-chain below wins.
                boolean inTagError = false;
                boolean inTagMessage = false;
                boolean inTagPayload = false;
                boolean inTagItem = false;
                boolean inTagAgreementId = false;
                boolean inTagName = false;
                boolean inTagVersion = false;
                boolean inTagLanguage = false;
                boolean inTagContents = false;
                boolean inTagAgreeMessage = false;
                boolean inTagDisagreeButton = false;
                boolean inTagAgreeButton = false;
                boolean inTagRevision = false;
                boolean inTagTopRevision = false;
                // Values of the current item. They are reset at each item start so that nothing
                // carries over from one item to the next.
                int agreementId = -1;
                String name = null;
                int version = -1;
                String language = null;
                String contents = null;
                String agreeMessage = null;
                String disagreeButton = null;
                String agreeButton = null;
                String revision = null;
                String topRevision = null;

                while (XmlPullParser.END_DOCUMENT != status) {
                    if (XmlPullParser.START_TAG == status) {
                        if ("Error".equals(parser.getName())) {
                            inTagError = true;
                        } else if ("Message".equals(parser.getName())) {
                            inTagMessage = true;
                        } else if ("Payload".equals(parser.getName())) {
                            inTagPayload = true;
                        } else if ("item".equals(parser.getName())) {
                            inTagItem = true;
                            agreementId = -1;
                            name = null;
                            version = -1;
                            language = null;
                            contents = null;
                            agreeMessage = null;
                            disagreeButton = null;
                            agreeButton = null;
                            revision = null;
                        } else if (inTagItem && "Agreement".equals(parser.getName())) {
                            inTagAgreementId = true;
                        } else if (inTagItem && "Version".equals(parser.getName())) {
                            inTagVersion = true;
                        } else if (inTagItem && "Lang".equals(parser.getName())) {
                            inTagLanguage = true;
                        } else if (inTagItem && "Name".equals(parser.getName())) {
                            inTagName = true;
                        } else if (inTagItem && "Contents".equals(parser.getName())) {
                            inTagContents = true;
                        } else if (inTagItem && "AgreeMessage".equals(parser.getName())) {
                            inTagAgreeMessage = true;
                        } else if (inTagItem && "DisagreeButton".equals(parser.getName())) {
                            inTagDisagreeButton = true;
                        } else if (inTagItem && "AgreeButton".equals(parser.getName())) {
                            inTagAgreeButton = true;
                        } else if (inTagItem && "Revision".equals(parser.getName())) {
                            inTagRevision = true;
                        } else if ("Revision".equals(parser.getName())) {
                            inTagTopRevision = true;
                        }

                    } else if (XmlPullParser.TEXT == status) {
                        // Error and Message text is captured wherever those tags appear, not only
                        // at the top level.
                        if (inTagError) {
                            resultError = parser.getText();

                        } else if (inTagMessage) {
                            resultMessage = parser.getText();

                        } else if (inTagItem && inTagAgreementId) {
                            // An empty Agreement or Version element is stored as -1, the same
                            // value an item gets when it lacks the tag.
                            if (TextUtils.isEmpty(parser.getText())) {
                                agreementId = -1;
                            } else {
                                agreementId = Integer.parseInt(parser.getText());
                            }

                        } else if (inTagItem && inTagName) {
                            name = parser.getText();

                        } else if (inTagItem && inTagVersion) {
                            if (TextUtils.isEmpty(parser.getText())) {
                                version = -1;
                            } else {
                                version = Integer.parseInt(parser.getText());
                            }

                        } else if (inTagItem && inTagLanguage) {
                            language = parser.getText();

                        } else if (inTagItem && inTagContents) {
                            contents = parser.getText();

                        } else if (inTagItem && inTagAgreeMessage) {
                            agreeMessage = parser.getText();

                        } else if (inTagItem && inTagDisagreeButton) {
                            disagreeButton = parser.getText();

                        } else if (inTagItem && inTagAgreeButton) {
                            agreeButton = parser.getText();

                        } else if (inTagRevision) {
                            revision = parser.getText();

                        } else if (inTagTopRevision) {
                            topRevision = parser.getText();
                        }

                    } else if (XmlPullParser.END_TAG == status) {
                        if ("Error".equals(parser.getName())) {
                            // Only the success code for the list request starts a fresh list to
                            // collect the items that follow.
                            if (22
                                    == requestId
                                    && "0x00000000".equals(resultError)) {
                                agreements = new ArrayList<Agreement>();
                            }
                            inTagError = false;

                        } else if ("Message".equals(parser.getName())) {
                            inTagMessage = false;

                        } else if ("Payload".equals(parser.getName())) {
                            inTagPayload = false;

                        } else if (inTagItem && "Agreement".equals(parser.getName())) {
                            inTagAgreementId = false;

                        } else if (inTagItem && "Version".equals(parser.getName())) {
                            inTagVersion = false;

                        } else if (inTagItem && "Lang".equals(parser.getName())) {
                            inTagLanguage = false;

                        } else if (inTagItem && "Name".equals(parser.getName())) {
                            inTagName = false;

                        } else if (inTagItem && "Contents".equals(parser.getName())) {
                            inTagContents = false;

                        } else if (inTagItem && "AgreeMessage".equals(parser.getName())) {
                            inTagAgreeMessage = false;

                        } else if (inTagItem && "DisagreeButton".equals(parser.getName())) {
                            inTagDisagreeButton = false;

                        } else if (inTagItem && "AgreeButton".equals(parser.getName())) {
                            inTagAgreeButton = false;

                        } else if (inTagItem && "Revision".equals(parser.getName())) {
                            inTagRevision = false;

                        } else if ("Revision".equals(parser.getName())) {
                            // The list-wide revision is saved as soon as its element closes, for
                            // any request id, even if parsing fails later.
                            JiranMDM.saveAgreementRevision(topRevision);
                            inTagTopRevision = false;

                        } else if ("item".equals(parser.getName())) {
                            // An item becomes an Agreement only for request 22, only after a
                            // successful Error has created the list, and only while inside
                            // Payload.
                            if (22
                                    == requestId
                                    && null != agreements && inTagPayload) {
                                Agreement agreement = new Agreement();
                                agreement.setAgreementId(agreementId);
                                agreement.setName(name);
                                agreement.setVersion(version);
                                agreement.setContents(contents);
                                agreement.setAgreeMessage(agreeMessage);
                                agreement.setDisagreeButton(disagreeButton);
                                agreement.setAgreeButton(agreeButton);
                                agreement.setLanguage(language);
                                agreement.setRevision(revision);
                                agreements.add(agreement);
                            }
                            inTagItem = false;
                        }
                    }

                    // Advances after every event, whichever branch ran, until END_DOCUMENT ends
                    // the loop.
                    status = parser.next();
                }
            } catch (XmlPullParserException e1) {
                e = e1;
                e1.printStackTrace();
            } catch (IOException e1) {
                e = e1;
                e.printStackTrace();
            }
        } else {
            Log.e(logTag, "response data is null");
        }

        // Only replies to the list request (id 22) change stored agreements or notify anyone.
        // Acceptance replies (id 30) are parsed, and apart from a saved top-level Revision they
        // are otherwise ignored here.
        if (22
                == requestId) {
            // Stored agreements are replaced only when the reply succeeded and held at least one
            // item; a success with an empty list leaves the old rows in place.
            if ("0x00000000".equals(resultError)
                    && (null != agreements && 0 < agreements.size())) {
                int res = getContentResolver().delete(AgreementColumns.contentUri, null, null);
                Log.d(logTag, "All agreement data Deleted : " + res);

                JiranMDM.setAccountName(null);
                for (Agreement agreement : agreements) {
                    ContentValues values = new ContentValues();
                    values.put("agreement", agreement.getAgreementId());
                    values.put("name", agreement.getName());
                    values.put("version", agreement.getVersion());
                    values.put("contents", agreement.getContents());
                    values.put("agree_message", agreement.getAgreeMessage());
                    values.put("disagree_button", agreement.getDisagreeButton());
                    values.put("agree_button", agreement.getAgreeButton());
                    values.put("language", agreement.getLanguage());
                    values.put("revision", agreement.getRevision());
                    try {
                        // A failed insert, whether a null URI or an SQLException, is only logged,
                        // and the loop moves on to the next agreement, so a partial list can
                        // remain.
                        if (null == (getContentResolver().insert(AgreementColumns.contentUri, values))) {
                            Log.e(logTag, "Agreement(ID : " + agreement.getAgreementId() + " / Version : " + agreement.getVersion() + ") Insert Failed");
                        } else {
                            Log.i(logTag, "Agreement(ID : " + agreement.getAgreementId() + " / Version : " + agreement.getVersion() + ") Insert success");
                        }
                    } catch (SQLException e1) {
                        e1.printStackTrace();
                    }

                }
            }
            // For request type 11, a successful check shows the ongoing notification and also
            // opens the agreement screen when this app's package is first among the foreground
            // process names. A failed check is only logged and sends no broadcast.
            if (11 == requestType) {
                if ("0x00000000".equals(resultError)) {

                    JiranMDM.setAccountName(null);
                    showAgreementNotification();

                    // Only the first returned name is compared with this package; a null or empty
                    // list skips opening the screen.
                    List<String> processNames = Util.getForegroundProcessNames((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
                    if (null != processNames && 0 < processNames.size() && getPackageName().equals(processNames.get(0))) {
                        Intent tncAgreementIntent = new Intent(JiranMDM.getAppContext(), TermsAndConditionsAgreement.class);
                        tncAgreementIntent.putExtra("requestTNCAgreement", false);
                        // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
                        tncAgreementIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(tncAgreementIntent);
                    }
                } else {
                    Log.e(logTag, "TNC Agreement check failed : " + resultError + " / " + resultMessage);
                }
            } else {
                // Every request type other than 11 gets this broadcast, whether or not the check
                // succeeded; resultError is null when no Error element was read.
                Intent tncAgreementCheckCompleteIntent = new Intent(downloadCompleteAction);
                tncAgreementCheckCompleteIntent.putExtra("resultError", resultError);
                tncAgreementCheckCompleteIntent.putExtra("resultMessage", resultMessage);
                // The exception travels as a Serializable extra. It is null when there was neither
                // a connection exception nor a parse failure.
                tncAgreementCheckCompleteIntent.putExtra("resultException", e);
                broadcastManager.sendBroadcast(tncAgreementCheckCompleteIntent);
            }
        }

        return resultError;
    }

    /**
     * Posts an ongoing notification that opens the agreement screen. Auto-cancel is off, so
     * tapping it does not remove it.
     */
    private void showAgreementNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(getApplicationContext(), TermsAndConditionsAgreement.class)
                .putExtra("requestTNCAgreement", false)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        int flags = 0;
        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
            // Android 12 and later require an explicit mutability flag on a PendingIntent; earlier
            // versions get 0.
            flags = PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, flags);

        Notification.Builder builder = null;
        // Android 8 and later need a notification channel, whose id comes from JiranMDM.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            builder = new Notification.Builder(getApplicationContext(), JiranMDM.getNotificationChannelId());
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }
        builder.setContentTitle(getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_stat_device_blocking)
                .setContentText(getString(R.string.terms_and_conditions_agreement_update_message))
                .setAutoCancel(false)
                .setOngoing(true)
                .setTicker(getString(R.string.terms_and_conditions_agreement_update_message));
        // The fixed id 110 means repeated calls replace one notification instead of stacking new
        // ones.
        notificationManager.notify(110, builder.build());
    }

    @Override
    public void onConnectionResult(int id, int requestType, String serverUrl, int requestId, int responseCode, byte[] responseData, Exception e) {
        parseResponse(responseData, requestId, e);
        super.onConnectionResult(id, requestType, serverUrl, requestId, responseCode, responseData, e);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(logTag, "onCreate");

        // This must be set before any reply arrives, because parseResponse broadcasts through it.
        broadcastManager = LocalBroadcastManager.getInstance(JiranMDM.getAppContext());
    }

    @Override
    public void onDestroy() {
        Log.d(logTag, "onDestroy");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (null == intent) {
            Log.e(logTag, "onHandleIntent failed : intent is null");
            return;
        }

        // When asked to run in the foreground, it clears the flag, calls JiranMDM.startForeground
        // and starts itself again with the same intent; because the flag is cleared, the second
        // delivery does not come back here.
        if (intent.getBooleanExtra("useStartForegroundService", false)) {
            intent.putExtra("useStartForegroundService", false);
            JiranMDM.startForeground(this);
            startService(intent);
            return;
        }

        // On API 23 and later, an intent whose service type is 70 also triggers a broadcast of a
        // type-70 service intent with request code 5 and requestType 11.
        if (23 <= Build.VERSION.SDK_INT) {
            if (70 == intent.getIntExtra(JiranMDM.serviceTypeParam, 0)) {
                sendBroadcast(JiranMDM.buildServiceIntent(70).putExtra(JiranMDM.serviceRequestCode, 5).putExtra("requestType", 11));
            }
        }

        // Stored in the field so the later reply can be handled by type. An intent without the
        // extra gives 0 and sends nothing.
        requestType = intent.getIntExtra("requestType", 0);
        StringBuilder paramsBuffer = new StringBuilder();

        switch (requestType) {
            case 10:
            case 11:
                // Types 10 and 11 send the same list request and differ only in how parseResponse
                // reports the reply. For example, mobile 7, no saved revision and locale en_US
                // give API=Company&Action=AgreementList&Mobile=7&Locale=en_US.
                paramsBuffer.append("API=Company").append('&');
                paramsBuffer.append("Action=AgreementList").append('&');

                // Mobile is left out when getMobile() returns a negative value.
                if (-1 < JiranMDM.getMobile()) {
                    paramsBuffer.append("Mobile=").append(JiranMDM.getMobile()).append('&');
                }
                if (!TextUtils.isEmpty(JiranMDM.getAgreementRevision())) {
                    paramsBuffer.append("Revision=" + JiranMDM.getAgreementRevision()).append('&');
                }
                paramsBuffer.append("Locale=" + Locale.getDefault().toString());

                sendDataStored(paramsBuffer.toString(), 22, false);
                break;

            case 12:
                int version = intent.getIntExtra("version", -1);
                String acceptDate = intent.getStringExtra("acceptDate");
                // The acceptance is sent only with a positive version and a non-empty date;
                // otherwise the intent sends nothing. Unlike the list request, Mobile is always
                // included here.
                if (version > 0 && !TextUtils.isEmpty(acceptDate)) {
                    sendDataStored(paramsBuffer.append("API=Company").append('&')
                            .append("Action=AgreementAcceptance").append('&')
                            .append("Mobile=").append(JiranMDM.getMobile()).append('&')
                            .append("Version=").append(intent.getIntExtra("version", -1)).append('&')
                            .append("AcceptanceOfTermsDate=").append(intent.getStringExtra("acceptDate")).toString(), 30, false);
                }
                break;

            default:
                break;
        }

        // The base class handling runs after any request has been passed to sendDataStored.
        super.onHandleIntent(intent);
    }
}
