/*
 * Builds a GetAndroidInfo request for the Device API and applies the XML reply to this device's
 * settings. onHandleIntent builds the form-encoded parameters for type 0 and passes them to
 * sendDataStored with request code 39. onConnectionResult receives the raw reply and hands it to
 * parseResponse. parseResponse walks the XML with a pull parser, collects company, app, agreement
 * and policy values, stores them through JiranMDM for request code 39, and reports the outcome as
 * a local broadcast on actionReceived. onCreate must run before any result is handled, because the
 * broadcast manager is only obtained there.
 */
package com.dalrovio.mdm.Services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dalrovio.mdm.Activities.TermsAndConditionsAgreement;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.seoul2.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DeviceGetAndroidInfoService extends E2EDataConnectionIntentService {
    private final static String className = DeviceGetAndroidInfoService.class.getName();
    /**
     * Log tag used by every Log call here; it is the simple class name with an "MK_" prefix.
     */
    private final String logTag = "MK_".concat(DeviceGetAndroidInfoService.class.getSimpleName());

    /**
     * Local broadcast action for every outcome of a request: a null reply, a parse error, an error
     * code or success. Because it starts with the fully qualified class name, it does not collide
     * with actions built the same way in other services.
     */
    public static final String actionReceived =
            className.concat(".ACTION_DEVICE_GET_ANDROID_INFO_RECEIVED");

    /**
     * Static, so the value is shared by all instances of this service. It holds the "type" extra
     * of the most recently handled intent. onConnectionResult reads it to decide whether a null
     * reply still gets an error broadcast, which only happens when the last request was type 0.
     */
    private static int lastType = -1;

    /**
     * Stays null from the constructor until onCreate runs. Both the error broadcast in
     * onConnectionResult and the final broadcast in parseResponse use it.
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * A fresh list is created each time the parser meets an outer Agreement start tag, so the
     * agreements from one reply never mix with an earlier list. A reply with no Agreement element
     * leaves the previous list on this instance in place.
     */
    private ArrayList<TermsAndConditionsAgreementService.Agreement> agreements = null;

    /**
     * Filled only when a Company end tag is parsed, and then attached to the result broadcast as
     * CompanyInfoData. Like appInfo below, it is never cleared between parses, so a later reply
     * without that element leaves the earlier bundle here.
     */
    private Bundle companyInfo = null;
    private Bundle appInfo = null;

    /**
     * The simple class name goes to the superclass constructor. The broadcast manager cannot be
     * fetched yet because the service has no context until onCreate.
     */
    public DeviceGetAndroidInfoService() {
        super(DeviceGetAndroidInfoService.class.getSimpleName());
        broadcastManager = null;
    }

    // <editor-fold defaultstate="collapsed" desc="IntentService" >

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent can arrive as null, for example when the system restarts the service. Nothing
        // can be read from it, so the request is dropped after logging.
        if (null == intent) {
            Log.e(logTag, "onHandlerIntent failed : intent is null");
            return;
        }

        // This is a two-pass start. The first pass promotes the service to the foreground and then
        // queues the same intent again with the flag cleared. The queued copy then skips this
        // block and does the real work, so the flag must be reset before startService or the
        // service would loop.
        boolean useStartForeground = intent.getBooleanExtra("useStartForegroundService", false);
        if (useStartForeground) {
            intent.putExtra("useStartForegroundService", false);
            JiranMDM.startForeground(this);
            startService(intent);
            return;
        }

        // Stored before any network work so that onConnectionResult can later tell which kind of
        // request produced a null reply. A missing extra gives -1, and then no request is built
        // here.
        lastType = intent.getIntExtra("type", -1);

        StringBuilder parameters = new StringBuilder();

        // Only type 0 sends anything. For revision "12" and locale en_US on a device that is not
        // LG, the parameters become "API=Device&Action=GetAndroidInfo&Revision=12&Locale=en_US&",
        // ending with the separator. The string then goes to sendDataStored with request code 39,
        // which parseResponse later checks for.
        if (lastType == 0) {
            // request device configuration
            parameters.append("API=Device");
            parameters.append('&');
            parameters.append("Action=GetAndroidInfo");
            parameters.append('&');

            // The Revision pair is added only when a revision is already stored. That stored value
            // is the one parseResponse updates from the Revision element of a reply.
            if (!TextUtils.isEmpty(JiranMDM.getRevision()))
                parameters.append("Revision=" + JiranMDM.getRevision()).append('&');

            parameters.append("Locale=" + Locale.getDefault().toString()).append('&');

            // On supported LG devices the fixed package name is appended as the last pair, with no
            // separator after it.
            if (JiranMDM4LG.isSupportedDevice()) {
                parameters.append("PackageName=");
                parameters.append("com.pelvomex.mdm.protector.lg");
            }

            // Network Part
            sendDataStored(parameters.toString(), 39, false);
        }

        // Runs for every non-null intent that is not being re-queued for the foreground start,
        // including types other than 0 that built no request.
        super.onHandleIntent(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(logTag, "onCreate: ");
        // After this line, the broadcastManager field is safe to use by the result handlers.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        Log.d(logTag, "onDestroy: ");

        super.onDestroy();
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="ResultListener" >

    @Override
    public void onConnectionResult(int type, int statusCode, String urlString, int requestCode, int ContentLength, byte[] response, Exception exception) {
        // A null reply cannot be parsed. The error is reported with the error code "0xFFFFFFFF"
        // and the message "response is null", but only when the last handled intent was type 0.
        // Other types get no broadcast at all.
        if (null == response) {
            String errorMessage = "response is null";
            Log.e(logTag, errorMessage);

            if (lastType == 0)
                broadcastManager.sendBroadcast(new Intent(actionReceived)
                        .putExtra("resultError", "0xFFFFFFFF")
                        .putExtra("resultMessage", errorMessage)
                );

            // The early return skips both parseResponse and the superclass result handling for a
            // null reply.
            return;
        }

        // Parsing, storing settings and the result broadcast all happen here, before the
        // superclass sees the result.
        parseResponse(response, requestCode, exception);

        super.onConnectionResult(type, statusCode, urlString, requestCode, ContentLength, response, exception);
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Helper Methods" >

    private String parseResponse(byte[] response, int requestCode, Exception exception) {
        // Returns the text of the Error element, or null when the reply had none or was not
        // parsed. Three phases produce that result. First a single pull-parser pass uses one
        // boolean flag per element to mark where the cursor is. Then END_TAG events build bundles
        // and agreement objects from the values collected so far. Finally, only for request code
        // 39 and error code "0x00000000", the values are stored and the broadcast is sent.
        String errorCode = null;
        String errorMessage = null;
        XmlPullParserFactory xmlPullParserFactory = null;

        // Second null check, so the method also stays safe when called without the guard in
        // onConnectionResult.
        if (null == response)
            return null;

        Exception e = null;
        // Empty rather than null so that the comma-joining inside Collect can test it with
        // TextUtils.isEmpty before adding a separator.
        String collect = "";
        String packageName = null, versionName = null, downloadURL = null, md5 = null;
        // -1 marks "not received" for the app version code. The same convention is used for the
        // agreement numbers and the sequence below.
        int versionCode = -1;
        String login = null, loginFormMessage = null;
        String publicKey = null, apiVersion = null;
        String revision = null;
        int agreementId = -1, TNCAgreementVersion = -1;
        String TNCTNCLanguage = null, TNCName = null, TNCContents = null, TNCAgreeMessage = null,
                TNCDisagreeButton = null, TNCAgreeButton = null, TNCRevision = null;
        // Stays -1 unless a Sequence element inside Member carries text. The save step later only
        // stores values of 0 or more.
        int sequence = -1;
        String TermOfDeviceInformation = null, AllowAndroidSendType = null, AndroidMDMDeletePolicy = null, TermOfDeviceKeepAlive = null;
        String TermOfAgentNotRunning = null, UseLauncherAppAllowCamera = null;
        String usePlayStoreURL = null;

        // When the connection reported an exception, the reply is not parsed at all. errorCode
        // stays null, and the exception is still forwarded as resultException for request code 39.
        if (null != exception) {
            e = exception;
        } else {
            try {
                // With namespace awareness on, getName returns the local name without any prefix,
                // so every tag comparison below works on bare element names.
                xmlPullParserFactory = XmlPullParserFactory.newInstance();
                xmlPullParserFactory.setNamespaceAware(true);

                XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
                // The reply bytes are decoded as UTF-8 whatever encoding the XML declaration
                // names.
                xmlPullParser.setInput(new ByteArrayInputStream(response), "UTF-8");

                int eventType = xmlPullParser.getEventType();
                // Each flag is set by a start tag and cleared by the matching end tag. A TEXT
                // event is routed to the first flag in the TEXT chain that is true, so the order
                // of that chain decides which element wins when flags overlap.
                boolean in_error = false, in_message = false, in_app = false,
                        in_member = false, in_sequenceNumber = false, in_collectItem = false, in_join = false,
                        in_login = false, in_mobile = false, in_AfterInstalled = false, in_appList = false,
                        in_loginFormMessage = false, in_countOfFail = false, in_maxFailedAttempts = false, in_loginLockTime = false,
                        in_termOfDeviceInformation = false, in_allowAndroidSendType = false, in_androidMDMDeletePolicy = false, in_termOfDeviceKeepAlive = false,
                        in_publicKey = false, in_elmLicenseKey = false, in_knoxLicenseKey = false, in_apiVersion = false, in_collect = false,
                        in_data1 = false, in_data2 = false, in_data3 = false, in_data4 = false, in_data5 = false, in_useAgentLogout = false,
                        in_usePlayStoreURL = false, in_mobileStatus = false, in_status = false, in_termOfAgentNotRunning = false, in_useLauncherAppAllowCamera = false,
                        in_agreement = false, in_tnc_id = false, in_tnc_name = false, in_tnc_version = false, in_tnc_language = false, in_tnc_contents = false,
                        in_tnc_agree_message = false, in_tnc_disagree_button = false, in_tnc_agree_button = false, in_tnc_revision = false, in_tnc = false,
                        in_revision = false;

                // One pass over the whole document. Only START_TAG, TEXT and END_TAG events are
                // handled; all other event types are skipped.
                while (XmlPullParser.END_DOCUMENT != eventType) {
                    if (XmlPullParser.START_TAG == eventType) {
                        // The branches are tried in order and the first match wins. A tag name
                        // that appears twice is therefore handled by the earlier branch. For
                        // example, Agreement outside an item opens the agreement list, and
                        // Agreement inside an item marks the agreement id.
                        if ("Error".equals(xmlPullParser.getName())) {
                            in_error = true;
                        } else if ("Message".equals(xmlPullParser.getName())) {
                            in_message = true;
                        } else if ("Payload".equals(xmlPullParser.getName())
                                || "Company".equals(xmlPullParser.getName())) {
                            // container elements, nothing to record
                        } else if (!in_tnc && "Agreement".equals(xmlPullParser.getName())) {
                            // A new Agreement container discards any list built earlier, so only
                            // the last outer Agreement element of a reply survives.
                            agreements = new ArrayList<TermsAndConditionsAgreementService.Agreement>();
                            in_agreement = true;
                        } else if ("App".equals(xmlPullParser.getName())) {
                            in_app = true;
                        } else if ("item".equals(xmlPullParser.getName())) {
                            // The same item tag means two things. Inside Agreement it opens one
                            // terms-and-conditions entry and resets all its fields to -1 or null,
                            // so values from the previous entry cannot leak into it. Inside App it
                            // is read from its attributes only and never sets a flag.
                            if (in_agreement) {
                                in_tnc = true;
                                agreementId = TNCAgreementVersion = -1;
                                TNCTNCLanguage = TNCName = TNCContents = TNCAgreeMessage = TNCDisagreeButton = TNCAgreeButton = TNCRevision = null;
                            } else if (in_app) {
                                // If a reply holds several App items, the attributes of the last
                                // item overwrite the earlier ones before the App end tag copies
                                // them into appInfo.
                                packageName = xmlPullParser.getAttributeValue(null, "PackageName");

                                // Only a non-empty string of digits is parsed. For example, "105"
                                // gives 105, while "1.0.5" or a missing attribute gives -1.
                                if (!TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "VersionCode"))
                                        && TextUtils.isDigitsOnly(xmlPullParser.getAttributeValue(null, "VersionCode")))
                                    versionCode = Integer.parseInt(xmlPullParser.getAttributeValue(null, "VersionCode"));
                                else
                                    versionCode = -1;

                                versionName = xmlPullParser.getAttributeValue(null, "VersionName");
                                downloadURL = xmlPullParser.getAttributeValue(null, "AppStoreURL");
                                md5 = xmlPullParser.getAttributeValue(null, "MD5");
                            }
                        } else if ("Member".equals(xmlPullParser.getName())) {
                            in_member = true;
                        } else if ("Sequence".equals(xmlPullParser.getName())) {
                            in_sequenceNumber = true;
                        } else if ("CollectItem_MK".equals(xmlPullParser.getName())) {
                            in_collectItem = true;
                        } else if ("Join".equals(xmlPullParser.getName())) {
                            in_join = true;
                        } else if ("Login".equals(xmlPullParser.getName())) {
                            in_login = true;
                        } else if ("Mobile".equals(xmlPullParser.getName())) {
                            in_mobile = true;
                        } else if ("AfterInstalledApplyItem".equals(xmlPullParser.getName())) {
                            in_AfterInstalled = true;
                        } else if ("FunctionGatheringAppList".equals(xmlPullParser.getName())) {
                            in_appList = true;
                        } else if ("LoginFormMessage".equals(xmlPullParser.getName())) {
                            in_loginFormMessage = true;
                        } else if ("CountOfFail".equals(xmlPullParser.getName())) {
                            in_countOfFail = true;
                        } else if ("maxFailedAttempts".equals(xmlPullParser.getName())) {
                            in_maxFailedAttempts = true;
                        } else if ("loginLockTime".equals(xmlPullParser.getName())) {
                            in_loginLockTime = true;
                        } else if ("TermOfDeviceInformation4AndroidMDM".equals(xmlPullParser.getName())) {
                            in_termOfDeviceInformation = true;
                        } else if ("AllowAndroidSendType".equals(xmlPullParser.getName())) {
                            in_allowAndroidSendType = true;
                        } else if ("AndroidMDMDeletePolicy".equals(xmlPullParser.getName())) {
                            in_androidMDMDeletePolicy = true;
                        } else if ("PublicKey".equals(xmlPullParser.getName())) {
                            in_publicKey = true;
                        } else if ("ELMLicenseKey".equals(xmlPullParser.getName())) {
                            in_elmLicenseKey = true;
                        } else if ("KNOXLicenseKey".equals(xmlPullParser.getName())) {
                            in_knoxLicenseKey = true;
                        } else if ("APIVersion".equals(xmlPullParser.getName())) {
                            in_apiVersion = true;
                        } else if ("Collect".equals(xmlPullParser.getName())) {
                            // This branch is checked after most named elements. An element inside
                            // Collect whose name matches an earlier branch, such as Login, still
                            // sets that element's flag and is not added to the list.
                            in_collect = true;
                        } else if (in_collect) {
                            // every other element inside Collect is added to the comma separated collect item list
                            if (!TextUtils.isEmpty(collect))
                                collect = collect + ",";
                            // For example, <Collect><GPS/><Wifi/></Collect> yields "GPS,Wifi".
                            // Text of a CollectItem_MK element replaces the whole string instead
                            // of adding to it.
                            collect = collect + xmlPullParser.getName();
                        } else if ("TermOfDeviceKeepAlive".equals(xmlPullParser.getName())) {
                            in_termOfDeviceKeepAlive = true;
                        } else if ("Data1".equals(xmlPullParser.getName())) {
                            in_data1 = true;
                        } else if ("Data2".equals(xmlPullParser.getName())) {
                            in_data2 = true;
                        } else if ("Data3".equals(xmlPullParser.getName())) {
                            in_data3 = true;
                        } else if ("Data4".equals(xmlPullParser.getName())) {
                            in_data4 = true;
                        } else if ("Data5".equals(xmlPullParser.getName())) {
                            in_data5 = true;
                        } else if ("AllowMDMAgentLogout".equals(xmlPullParser.getName())) {
                            in_useAgentLogout = true;
                        } else if ("UsePlayStoreURL".equals(xmlPullParser.getName())) {
                            in_usePlayStoreURL = true;
                        } else if ("MobileStatus".equals(xmlPullParser.getName())) {
                            // While inside MobileStatus, only Status sets a flag. Any other child
                            // element, including names matched by the branches below such as
                            // Revision, is ignored until MobileStatus closes.
                            in_mobileStatus = true;
                        } else if (in_mobileStatus) {
                            if ("Status".equals(xmlPullParser.getName()))
                                in_status = true;
                        } else if ("TermOfAgentNotRunning".equals(xmlPullParser.getName())) {
                            in_termOfAgentNotRunning = true;
                        } else if ("UseLauncherAppAllowCamera".equals(xmlPullParser.getName())) {
                            in_useLauncherAppAllowCamera = true;
                        } else if (in_tnc && "Agreement".equals(xmlPullParser.getName())) {
                            // Inside an item, Agreement holds the entry's numeric id. The outer
                            // Agreement container is excluded by the !in_tnc test in the earlier
                            // branch.
                            in_tnc_id = true;
                        } else if (in_tnc && "Version".equals(xmlPullParser.getName())) {
                            in_tnc_version = true;
                        } else if (in_tnc && "Lang".equals(xmlPullParser.getName())) {
                            in_tnc_language = true;
                        } else if (in_tnc && "Name".equals(xmlPullParser.getName())) {
                            in_tnc_name = true;
                        } else if (in_tnc && "Contents".equals(xmlPullParser.getName())) {
                            in_tnc_contents = true;
                        } else if (in_tnc && "AgreeMessage".equals(xmlPullParser.getName())) {
                            in_tnc_agree_message = true;
                        } else if (in_tnc && "DisagreeButton".equals(xmlPullParser.getName())) {
                            in_tnc_disagree_button = true;
                        } else if (in_tnc && "AgreeButton".equals(xmlPullParser.getName())) {
                            in_tnc_agree_button = true;
                        } else if (in_tnc && "Revision".equals(xmlPullParser.getName())) {
                            // Revision inside an agreement item is that entry's revision. Only a
                            // Revision outside any item sets the stored revision through the
                            // end-tag handler.
                            in_tnc_revision = true;
                        } else if ("Revision".equals(xmlPullParser.getName())) {
                            in_revision = true;
                        }
                    } else if (XmlPullParser.TEXT == eventType) {
                        // Text goes to the first active flag in this chain. A few elements are
                        // handed straight to JiranMDM as they are read, without waiting for the
                        // end of the document: AfterInstalledApplyItem, FunctionGatheringAppList,
                        // the two license keys and AllowMDMAgentLogout. For AllowMDMAgentLogout,
                        // "y" or "Y" means true, and anything else, including empty text, means
                        // false.
                        if (in_error)
                            errorCode = xmlPullParser.getText();
                        else if (in_message)
                            errorMessage = xmlPullParser.getText();
                        else if (in_member) {
                            // The sequence is taken only when Sequence is nested inside Member.
                            // The text is parsed as a decimal int, so "3" gives 3.
                            if (in_sequenceNumber)
                                sequence = Integer.parseInt(xmlPullParser.getText());
                        } else if (in_mobile) {
                            if (in_sequenceNumber)
                                Integer.parseInt(xmlPullParser.getText());
                        } else if (in_collectItem)
                            collect = xmlPullParser.getText();
                        else if (in_join)
                            "Enable".equals(xmlPullParser.getText());
                        else if (in_login)
                            login = xmlPullParser.getText();
                        else if (in_AfterInstalled)
                            JiranMDM.setAfterInstalledApplyItem(xmlPullParser.getText());
                        else if (in_appList)
                            JiranMDM.savePasswordQuality(xmlPullParser.getText());
                        else if (in_loginFormMessage)
                            loginFormMessage = xmlPullParser.getText();
                        else if (in_countOfFail)
                            Integer.parseInt(xmlPullParser.getText());
                        else if (in_maxFailedAttempts)
                            Integer.parseInt(xmlPullParser.getText());
                        else if (in_loginLockTime)
                            xmlPullParser.getText();
                        else if (in_termOfDeviceInformation)
                            TermOfDeviceInformation = xmlPullParser.getText();
                        else if (in_allowAndroidSendType)
                            AllowAndroidSendType = xmlPullParser.getText();
                        else if (in_androidMDMDeletePolicy)
                            AndroidMDMDeletePolicy = xmlPullParser.getText();
                        else if (in_publicKey)
                            publicKey = xmlPullParser.getText();
                        else if (in_elmLicenseKey)
                            JiranMDM4Samsung.saveStandardLicense(xmlPullParser.getText());
                        else if (in_knoxLicenseKey)
                            JiranMDM4Samsung.savePremiumLicense(xmlPullParser.getText());
                        else if (in_apiVersion)
                            apiVersion = xmlPullParser.getText();
                        else if (in_termOfDeviceKeepAlive)
                            TermOfDeviceKeepAlive = xmlPullParser.getText();
                        else if (in_data1)
                            xmlPullParser.getText();
                        else if (in_data2)
                            xmlPullParser.getText();
                        else if (in_data3)
                            xmlPullParser.getText();
                        else if (in_data4)
                            xmlPullParser.getText();
                        else if (in_data5)
                            xmlPullParser.getText();
                        else if (in_useAgentLogout)
                            JiranMDM.setAllowAgentLogout(!TextUtils.isEmpty(xmlPullParser.getText())
                                    && "Y".equals(xmlPullParser.getText().toUpperCase(Locale.getDefault())));
                        else if (in_usePlayStoreURL)
                            usePlayStoreURL = xmlPullParser.getText();
                        else if (in_mobileStatus && in_status)
                            xmlPullParser.getText();
                        else if (in_termOfAgentNotRunning)
                            TermOfAgentNotRunning = xmlPullParser.getText();
                        else if (in_useLauncherAppAllowCamera)
                            UseLauncherAppAllowCamera = xmlPullParser.getText();
                        else if (in_tnc && in_tnc_id)
                            agreementId = TextUtils.isEmpty(xmlPullParser.getText())
                                    ? -1 : Integer.parseInt(xmlPullParser.getText());
                        else if (in_tnc && in_tnc_name)
                            TNCName = xmlPullParser.getText();
                        else if (in_tnc && in_tnc_version)
                            TNCAgreementVersion = TextUtils.isEmpty(xmlPullParser.getText())
                                    ? -1 : Integer.parseInt(xmlPullParser.getText());
                        else if (in_tnc && in_tnc_language)
                            TNCTNCLanguage = xmlPullParser.getText();
                        else if (in_tnc && in_tnc_contents)
                            TNCContents = xmlPullParser.getText();
                        else if (in_tnc && in_tnc_agree_message)
                            TNCAgreeMessage = xmlPullParser.getText();
                        else if (in_tnc && in_tnc_disagree_button)
                            TNCDisagreeButton = xmlPullParser.getText();
                        else if (in_tnc && in_tnc_agree_button)
                            TNCAgreeButton = xmlPullParser.getText();
                        else if (in_tnc_revision)
                            TNCRevision = xmlPullParser.getText();
                        else if (in_revision)
                            revision = xmlPullParser.getText();
                    } else if (XmlPullParser.END_TAG == eventType) {
                        // END_TAG handling mirrors the start tags. It clears the flags, and at the
                        // Company, App and item end tags it also freezes the values collected so
                        // far into objects.
                        if ("Error".equals(xmlPullParser.getName())) {
                            in_error = false;
                        } else if ("Message".equals(xmlPullParser.getName())) {
                            in_message = false;
                        } else if ("Company".equals(xmlPullParser.getName())) {
                            // The bundle holds only values that appeared before </Company>. An
                            // element placed after it in the reply still reaches the storage step
                            // below, but is missing from CompanyInfoData.
                            companyInfo = new Bundle();
                            companyInfo.putString("resultError", errorCode);
                            companyInfo.putString("resultMessage", errorMessage);

                            // Login form values and the allowed send type go into the bundle only
                            // while the device is not yet enrolled. Once enrolled, those keys are
                            // left out entirely.
                            if (!JiranMDM.isEnrolled()) {
                                companyInfo.putString("login", login);
                                companyInfo.putString("loginFormMessage", loginFormMessage);
                                companyInfo.putString("allowAndroidSendType", AllowAndroidSendType);
                            }

                            companyInfo.putString("CertificateData", publicKey);
                            // Both intervals pass through JiranMDM.parseDurationMillis. The same
                            // conversion is repeated in the storage step, so the bundle and the
                            // stored settings agree for the same reply text.
                            companyInfo.putLong("deviceInfoInterval", JiranMDM.parseDurationMillis(TermOfDeviceInformation));
                            companyInfo.putLong("keepAliveInterval", JiranMDM.parseDurationMillis(TermOfDeviceKeepAlive));
                            companyInfo.putString("APIVersion", apiVersion);
                            // A missing or empty UsePlayStoreURL counts as true. Otherwise only an
                            // exact "Y" is true, so "N" and lowercase "y" give false.
                            companyInfo.putBoolean("UsePlayStoreURL", TextUtils.isEmpty(usePlayStoreURL) || "Y".equals(usePlayStoreURL));
                        } else if ("App".equals(xmlPullParser.getName())) {
                            // A new bundle is made for each App end tag. It carries whatever item
                            // attributes were read, or null and -1 when App had no item.
                            appInfo = new Bundle();
                            appInfo.putString("packageName", packageName);
                            appInfo.putInt("versionCode", versionCode);
                            appInfo.putString("versionName", versionName);
                            appInfo.putString("downloadURL", downloadURL);
                            appInfo.putString("MD5", md5);

                            in_app = false;
                        } else if ("Member".equals(xmlPullParser.getName())) {
                            in_member = false;
                        } else if ("Sequence".equals(xmlPullParser.getName())) {
                            in_sequenceNumber = false;
                        } else if ("CollectItem_MK".equals(xmlPullParser.getName())) {
                            in_collectItem = false;
                        } else if ("Join".equals(xmlPullParser.getName())) {
                            in_join = false;
                        } else if ("Login".equals(xmlPullParser.getName())) {
                            in_login = false;
                        } else if ("Mobile".equals(xmlPullParser.getName())) {
                            in_mobile = false;
                        } else if ("AfterInstalledApplyItem".equals(xmlPullParser.getName())) {
                            in_AfterInstalled = false;
                        } else if ("FunctionGatheringAppList".equals(xmlPullParser.getName())) {
                            in_appList = false;
                        } else if ("LoginFormMessage".equals(xmlPullParser.getName())) {
                            in_loginFormMessage = false;
                        } else if ("CountOfFail".equals(xmlPullParser.getName())) {
                            in_countOfFail = false;
                        } else if ("maxFailedAttempts".equals(xmlPullParser.getName())) {
                            in_maxFailedAttempts = false;
                        } else if ("loginLockTime".equals(xmlPullParser.getName())) {
                            in_loginLockTime = false;
                        } else if ("TermOfDeviceInformation4AndroidMDM".equals(xmlPullParser.getName())) {
                            in_termOfDeviceInformation = false;
                        } else if ("AllowAndroidSendType".equals(xmlPullParser.getName())) {
                            in_allowAndroidSendType = false;
                        } else if ("AndroidMDMDeletePolicy".equals(xmlPullParser.getName())) {
                            in_androidMDMDeletePolicy = false;
                        } else if ("PublicKey".equals(xmlPullParser.getName())) {
                            in_publicKey = false;
                        } else if ("ELMLicenseKey".equals(xmlPullParser.getName())) {
                            in_elmLicenseKey = false;
                        } else if ("KNOXLicenseKey".equals(xmlPullParser.getName())) {
                            in_knoxLicenseKey = false;
                        } else if ("APIVersion".equals(xmlPullParser.getName())) {
                            in_apiVersion = false;
                        } else if ("Collect".equals(xmlPullParser.getName())) {
                            in_collect = false;
                        } else if ("TermOfDeviceKeepAlive".equals(xmlPullParser.getName())) {
                            in_termOfDeviceKeepAlive = false;
                        } else if ("Data1".equals(xmlPullParser.getName())) {
                            in_data1 = false;
                        } else if ("Data2".equals(xmlPullParser.getName())) {
                            in_data2 = false;
                        } else if ("Data3".equals(xmlPullParser.getName())) {
                            in_data3 = false;
                        } else if ("Data4".equals(xmlPullParser.getName())) {
                            in_data4 = false;
                        } else if ("Data5".equals(xmlPullParser.getName())) {
                            in_data5 = false;
                        } else if ("AllowMDMAgentLogout".equals(xmlPullParser.getName())) {
                            in_useAgentLogout = false;
                        } else if ("UsePlayStoreURL".equals(xmlPullParser.getName())) {
                            in_usePlayStoreURL = false;
                        } else if ("MobileStatus".equals(xmlPullParser.getName())) {
                            in_mobileStatus = false;
                        } else if (in_mobileStatus && "Status".equals(xmlPullParser.getName())) {
                            in_status = false;
                        } else if ("TermOfAgentNotRunning".equals(xmlPullParser.getName())) {
                            in_termOfAgentNotRunning = false;
                        } else if ("UseLauncherAppAllowCamera".equals(xmlPullParser.getName())) {
                            in_useLauncherAppAllowCamera = false;
                        } else if (in_tnc && "Agreement".equals(xmlPullParser.getName())) {
                            // Inside an item this closes the id element. Outside an item the later
                            // branch closes the whole agreement container instead.
                            in_tnc_id = false;
                        } else if (in_tnc && "Version".equals(xmlPullParser.getName())) {
                            in_tnc_version = false;
                        } else if (in_tnc && "Lang".equals(xmlPullParser.getName())) {
                            in_tnc_language = false;
                        } else if (in_tnc && "Name".equals(xmlPullParser.getName())) {
                            in_tnc_name = false;
                        } else if (in_tnc && "Contents".equals(xmlPullParser.getName())) {
                            in_tnc_contents = false;
                        } else if (in_tnc && "AgreeMessage".equals(xmlPullParser.getName())) {
                            in_tnc_agree_message = false;
                        } else if (in_tnc && "DisagreeButton".equals(xmlPullParser.getName())) {
                            in_tnc_disagree_button = false;
                        } else if (in_tnc && "AgreeButton".equals(xmlPullParser.getName())) {
                            in_tnc_agree_button = false;
                        } else if (in_tnc && "Revision".equals(xmlPullParser.getName())) {
                            in_tnc_revision = false;
                        } else if ("item".equals(xmlPullParser.getName())) {
                            // The item end tag completes one agreement entry built from the values
                            // gathered since its start tag. An item inside App needs no action
                            // here, because its attributes were already read at the start tag.
                            if (in_agreement) {
                                // The list always exists when in_agreement is set, because the
                                // same Agreement start tag creates it. The null check only guards
                                // the add.
                                if (null != agreements) {
                                    TermsAndConditionsAgreementService.Agreement agreementItem =
                                            new TermsAndConditionsAgreementService.Agreement();
                                    agreementItem.setAgreementId(agreementId);
                                    agreementItem.setName(TNCName);
                                    agreementItem.setVersion(TNCAgreementVersion);
                                    agreementItem.setContents(TNCContents);
                                    agreementItem.setAgreeMessage(TNCAgreeMessage);
                                    agreementItem.setDisagreeButton(TNCDisagreeButton);
                                    agreementItem.setAgreeButton(TNCAgreeButton);
                                    agreementItem.setLanguage(TNCTNCLanguage);
                                    agreementItem.setRevision(TNCRevision);
                                    agreements.add(agreementItem);
                                }

                                // Clearing in_tnc makes the next Agreement end tag close the
                                // container rather than an id, and lets a following item open a
                                // new entry.
                                in_tnc = false;
                            } else
                                "app".equals(xmlPullParser.getName());
                        } else if (!in_tnc && "Agreement".equals(xmlPullParser.getName())) {
                            in_agreement = false;
                        } else if ("Revision".equals(xmlPullParser.getName())) {
                            // The revision is stored as soon as the outer Revision closes, even if
                            // the reply later turns out to carry an error code. It is sent back
                            // with the next type 0 request.
                            JiranMDM.setRevision(revision);
                            in_revision = false;
                        }
                    }

                    // next() moves to the next event and merges adjacent text. An element with no
                    // text therefore produces no TEXT event, and its variable keeps its default.
                    eventType = xmlPullParser.next();
                }
            } catch (XmlPullParserException ex) {
                // Parser and I/O errors stop the pass and are kept in e so they can be forwarded
                // as resultException. Values and JiranMDM calls already made before the error stay
                // in effect.
                e = ex;
                ex.printStackTrace();
            } catch (IOException ex) {
                e = ex;
                ex.printStackTrace();
            }
        }

        // Everything below runs only for request code 39, the code onHandleIntent passes for type
        // 0. Any other request code is parsed for its side effects and returns its error code
        // without a broadcast.
        if (39 == requestCode) {
            Intent intent = new Intent(actionReceived);
            intent.putExtra("resultError", errorCode);
            intent.putExtra("resultMessage", errorMessage);

            // The exception is attached whether it came from the connection or from parsing. In
            // both cases errorCode is usually null, so listeners can tell the failure apart from a
            // server-side error.
            if (null != e)
                intent.putExtra("resultException", e);

            // Only the exact success code "0x00000000" stores the received settings. Any other
            // code, or a missing one, still broadcasts the code and message but changes none of
            // the settings below; the revision and the values stored during parsing are the only
            // changes.
            if ("0x00000000".equals(errorCode)) {
                // An empty or absent agreement list leaves the stored agreements untouched. Only a
                // non-empty list replaces them.
                if ((null != agreements) && (0 < agreements.size())) {
                    // 서버에서 받은 T&C agreement 항목을 새로 세팅한다.
                    // 기존의 agreement 항목이 있다면 삭제한다.
                    int ret = getContentResolver()
                            .delete(TermsAndConditionsAgreementService.AgreementColumns.contentUri, null, null);

                    // ret is the number of rows removed. The delete with a null selection targets
                    // every row under the agreement URI, so the inserts below form the complete
                    // new set.
                    Log.d(logTag, "All agreement data Deleted : " + ret);

                    // The account name is cleared whenever a new set of agreements arrives.
                    JiranMDM.setAccountName(null);

                    // Column names must match the agreement table behind contentUri. Each
                    // Agreement field is copied one to one, and -1 is stored for an id or version
                    // that was missing or empty.
                    for (TermsAndConditionsAgreementService.Agreement item : agreements) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("agreement", item.getAgreementId());
                        contentValues.put("name", item.getName());
                        contentValues.put("version", item.getVersion());
                        contentValues.put("contents", item.getContents());
                        contentValues.put("agree_message", item.getAgreeMessage());
                        contentValues.put("disagree_button", item.getDisagreeButton());
                        contentValues.put("agree_button", item.getAgreeButton());
                        contentValues.put("language", item.getLanguage());
                        contentValues.put("revision", item.getRevision());

                        // Each insert is guarded on its own, so an SQLException on one agreement
                        // is logged and the rest are still inserted. A null return from insert is
                        // only logged.
                        try {
                            if (null == getContentResolver()
                                    .insert(TermsAndConditionsAgreementService.AgreementColumns.contentUri, contentValues))
                                Log.e(logTag,
                                        "Agreement(ID : " + item.getAgreementId() + " / Version : " + item.getVersion() + ") Insert Failed");
                            else
                                Log.i(logTag,
                                        "Agreement(ID : " + item.getAgreementId() + " / Version : " + item.getVersion() + ") Insert success");
                        } catch (SQLException E) {
                            E.printStackTrace();
                        }
                    }

                    // On an enrolled device the user is told about the new terms. While the device
                    // is not enrolled, the agreements are only stored.
                    if (JiranMDM.isEnrolled()) {
                        showAgreementNotification();

                        // 전면에 MDM 앱이 설치되어 있다면, Activity를 전면으로 가져온다.
                        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        // Only the first entry of the returned list is compared. The agreement
                        // screen is pushed forward only when this app's own package is listed
                        // first, so another app in the foreground is not interrupted.
                        List<String> runningAppList = Util.getForegroundProcessNames(activityManager);

                        if ((null != runningAppList) && (0 < runningAppList.size()))
                            if (getPackageName().equals(runningAppList.get(0))) {
                                // FLAG_ACTIVITY_NEW_TASK is required because the activity is
                                // started from a service context rather than from an activity.
                                Intent termsAndConditionsAgreementIntent = new Intent(JiranMDM.getAppContext(), TermsAndConditionsAgreement.class);
                                termsAndConditionsAgreementIntent
                                        .putExtra("requestTNCAgreement", false)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                startActivity(termsAndConditionsAgreementIntent);
                            }
                    }
                }

                // Each bundle is attached only if its element appeared in the reply. As noted at
                // the field, a bundle from an earlier parse on this instance can still be present.
                if (null != companyInfo)
                    intent.putExtra("CompanyInfoData", companyInfo);

                if (null != appInfo)
                    intent.putExtra("AppInfoData", appInfo);

                // -1 means no Member/Sequence value arrived. In that case the stored level is
                // kept, while 0 and above are saved.
                if (-1 < sequence)
                    JiranMDM.saveSecurityLevel(sequence);

                // An empty string means no Collect or CollectItem_MK content arrived, and the
                // stored collect items are then left as they are.
                if (!TextUtils.isEmpty(collect))
                    JiranMDM.saveCollectItems(collect);

                // With no AllowAndroidSendType in the reply, the send type falls back to "FCM".
                // The delete policy on the next line is stored as received, even when it is null.
                JiranMDM.setSendType(TextUtils.isEmpty(AllowAndroidSendType) ? "FCM" : AllowAndroidSendType);
                JiranMDM.setDeletePolicy(AndroidMDMDeletePolicy);

                // The durations are parsed again from the raw text rather than read from
                // companyInfo. This still works when the elements appeared after </Company> or
                // when companyInfo was not built at all.
                long deviceInfoInterval = JiranMDM.parseDurationMillis(TermOfDeviceInformation);
                long keepAliveInterval = JiranMDM.parseDurationMillis(TermOfDeviceKeepAlive);

                JiranMDM.setDeviceInfoInterval(deviceInfoInterval);
                Log.d(logTag, "TermOfDeviceInformation4AndroidMDM Updated : " + JiranMDM.getDeviceInfoInterval());

                JiranMDM.setKeepAliveInterval(keepAliveInterval);
                Log.d(logTag, "Device KeepAlive Interval Updated : " + JiranMDM.getKeepAliveInterval());

                // The value is multiplied by 1000 before storing, so "30" becomes 30000. A missing
                // value keeps the stored term, and the log line that follows shows whichever value
                // is now in effect.
                if (!TextUtils.isEmpty(TermOfAgentNotRunning))
                    JiranMDM.setAgentNotRunningTerm(1000 * Integer.parseInt(TermOfAgentNotRunning));
                Log.d(logTag, "Term Of agent not running Updated : " + JiranMDM.getAgentNotRunningTerm());

                // APIVersion
                JiranMDM.setApiVersion(apiVersion);

                // The camera permission for the launcher app is true only for an exact "Y".
                // Lowercase "y", "N" or a missing element all give false.
                JiranMDM.setUseLauncherAppAllowCamera("Y".equals(UseLauncherAppAllowCamera));
            }

            // The broadcast is sent for request code 39 whether parsing succeeded, failed or
            // returned a server error. Listeners tell these cases apart by resultError and
            // resultException.
            broadcastManager.sendBroadcast(intent);
        }

        // The same error code that was put into the broadcast is returned, or null when no Error
        // element was read.
        return errorCode;
    }

    private void showAgreementNotification() {
        // The notification opens the agreement screen in its non-request mode, the same way as the
        // direct start in parseResponse.
        NotificationManager notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));

        // FLAG_ACTIVITY_RESET_TASK_IF_NEEDED is added to the new-task flag so that opening from
        // the notification brings the app's task forward in a reset state.
        Intent intent = new Intent(getApplicationContext(), TermsAndConditionsAgreement.class)
                .putExtra("requestTNCAgreement", false)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        int apilevel = Build.VERSION.SDK_INT;
        int flags = 0;

        // On Android 12 and later a PendingIntent must declare whether it is mutable. Earlier
        // versions pass no flags.
        if (Build.VERSION_CODES.S <= apilevel)
            flags = PendingIntent.FLAG_IMMUTABLE;

        // Request code 0 with an identical intent matches any existing PendingIntent for this
        // screen. Because no update or cancel flag is set, that existing one is reused.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, flags);
        Notification.Builder builder;

        // From Android 8 on, notifications must name a channel. The app's channel id comes from
        // JiranMDM, and older versions use the builder without a channel.
        if (Build.VERSION_CODES.O <= apilevel)
            builder = new Notification.Builder(getApplicationContext(), JiranMDM.getNotificationChannelId());
        else
            builder = new Notification.Builder(getApplicationContext());

        // The notification is ongoing and not auto-cancelled. The user cannot swipe it away, and
        // tapping it leaves it showing until code cancels id 110.
        builder.setContentTitle(getString(R.string.app_name))
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_stat_device_blocking)
                .setContentText(getString(R.string.terms_and_conditions_agreement_update_message))
                .setAutoCancel(false)
                .setOngoing(true)
                .setTicker(getString(R.string.terms_and_conditions_agreement_update_message));

        Notification notification = builder.build();
        // A fixed id means repeated agreement updates replace the same notification instead of
        // stacking new ones.
        notificationManager.notify(110, notification);
    }

    // </editor-fold>
}
