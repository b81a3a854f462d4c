/*
 * Runs the enrollment exchanges between this device and the management server. onHandleIntent
 * reads an integer regType extra and builds one form-encoded request: company info, password
 * login, auto-login, device registration, an abnormal-status check, or the mobile and collect-item
 * lookups. Each request goes to sendDataStored or sendDataWithStore with a request number.
 * onConnectionResult takes a response body with reqType and subReqType, walks its XML with a pull
 * parser, and chooses a local broadcast action by reqType. When the Error text equals 0x00000000
 * it also saves settings through JiranMDM and, after registration, fires follow-up service
 * broadcasts; broadcastManager must be set in onCreate before either path runs.
 */
package com.dalrovio.mdm.Services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Process;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.Activities.LauncherShortcutActivity;
import com.dalrovio.mdm.Activities.LogIn;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Utils.DebugLog;
import com.dalrovio.mdm.Utils.RsaUtils;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.seoul2.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Each override here calls its super method after its own work (onCreate calls it first), so the
 * base class sees every request and result only after this class has acted on it.
 */
public class RegisterService extends E2EDataConnectionIntentService {
    private static final String CLASS_NAME = RegisterService.class.getName();
    /**
     * Each action string is the class's full name plus a suffix, for example
     * com.dalrovio.mdm.Services.RegisterService.ACTION_LOGIN_DONE, so receivers must register with
     * these constants rather than the short names.
     */
    public static final String ACTION_RECEIVED_COMPANY_INFO = CLASS_NAME + ".ACTION_RECEIVED_COMPANY_INFO";
    public static final String ACTION_LOGIN_DONE = CLASS_NAME + ".ACTION_LOGIN_DONE";
    public static final String ACTION_REGISTRATION_FINISHED = CLASS_NAME + ".ACTION_REGISTRATION_FINISHED";
    public static final String ACTION_USER_AUTHENTICATION_DONE = CLASS_NAME + ".ACTION_USER_AUTHENTICATION_DONE";
    public static final String ACTION_CHECK_DEVICE_ABNORMAL_STATUS_DONE = CLASS_NAME + ".ACTION_CHECK_DEVICE_ABNORMAL_STATUS_DONE";
    /**
     * Sent with no extras as soon as a registration result is accepted. This comes before the
     * ACTION_REGISTRATION_FINISHED broadcast that carries the result extras at the end of
     * onConnectionResult.
     */
    public static final String ACTION_DEVICE_REGISTERED = CLASS_NAME + ".ACTION_DEVICE_REGISTERED";

    private final String tag = "MK_" + RegisterService.class.getSimpleName();
    /**
     * Stays null until onCreate runs. Every local broadcast in onConnectionResult and autoLogin
     * goes through it, so neither may run before onCreate.
     */
    private LocalBroadcastManager broadcastManager = null;
    /**
     * Set only by a regType 1 intent, from its deviceInfoType extra, and echoed in the
     * company-info result. It is a field, so it keeps the last value between intents, and it is -1
     * if the extra was never supplied.
     */
    private int deviceInfoType = -1;

    public RegisterService() {
        super("RegisterService");
    }

    @Override
    public void onConnectionResult(int regType, int connectState, String result, int reqType, int subReqType, byte[] response, Exception exception) {
        // The -1 and null starting values mean "not present in the response". Later tests such as
        // -1 < member and TextUtils.isEmpty rely on them to skip storing absent values.
        Exception resultException = null;
        String resultError = null;
        String resultMessage = null;
        int member = -1;
        String mobileStatus = null;
        // Starts as an empty string rather than null so the comma-joining inside <Collect> can
        // append with += and test emptiness with TextUtils.
        String items = "";
        String login = null;
        int mobile = -1;
        String loginFormMessage = null;
        int countOfFail = -1;
        int maxFailedAttempts = -1;
        String loginLockTime = null;
        String allowAndroidSendType = null;
        String androidMdmDeletePolicy = null;
        String deviceInfoPolicy = null;
        String keepAliveTerm = null;
        String certificateData = null;
        String notRunningTerm = null;
        // Captured before any processing. The registration branch later calls applyRegistration
        // and setDeviceStatus, and the terms-agreement step must use the enrollment state from
        // when the result arrived.
        boolean isEFlag = JiranMDM.isEnrolled();
        String apiVersion = null;
        String useGoogleUrl = null;

        // An exception from the connection skips parsing entirely. It is forwarded unchanged as
        // the resultException extra, and resultError stays null, so the persistence branch is not
        // entered.
        if (exception != null) {
            resultException = exception;
        } else {
            if (response != null) {
                // Each in* flag is raised by its start tag and lowered by its end tag. A text
                // event is credited to the first raised flag in the TEXT if/else chain, so the
                // order of that chain decides which value a nested text feeds. For example, text
                // in <Member><Sequence> is checked under inMember before inMobile.
                boolean inCollect = false;
                boolean inMobileStatus = false;
                boolean inApplyItem = false;
                boolean inError = false;
                boolean inMessage = false;
                boolean inMember = false;
                boolean inSequence = false;
                boolean inMobile = false;
                boolean inCollectItem = false;
                boolean inJoin = false;
                boolean inLogin = false;
                boolean inAppList = false;
                boolean inLoginFormMessage = false;
                boolean inCountOfFail = false;
                boolean inMaxFailedAttempts = false;
                boolean inLoginLockTime = false;
                boolean inDeviceInfoTerm = false;
                boolean inSendType = false;
                boolean inDeletePolicy = false;
                boolean inPublicKey = false;
                boolean inElmLicenseKey = false;
                boolean inKnoxLicenseKey = false;
                boolean inApiVersion = false;
                boolean inKeepAliveTerm = false;
                boolean inData1 = false;
                boolean inData2 = false;
                boolean inData3 = false;
                boolean inData4 = false;
                boolean inData5 = false;
                boolean inUsePlayStoreUrl = false;
                boolean inStatus = false;
                boolean inAllowAgentLogout = false;
                boolean inNotRunningTerm = false;
                try {
                    XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                    // With namespace awareness on, getName returns the local name without any
                    // prefix, so a tag written as x:Error still matches "Error".
                    parserFactory.setNamespaceAware(true);
                    XmlPullParser parser = parserFactory.newPullParser();
                    // The byte array is decoded as UTF-8 as given here, and no charset is taken
                    // from the transport.
                    parser.setInput(new ByteArrayInputStream(response), "UTF-8");

                    int eventType = parser.getEventType();
                    // Each pass handles the current event as at most one of start tag, text or end
                    // tag, then advances with parser.next() at the bottom. An exception from
                    // next() leaves the loop through the catch blocks.
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (XmlPullParser.START_TAG == eventType) {
                            // The first name that matches wins. The inCollect test sits in the
                            // middle of the chain, so names above it still set their own flags
                            // even inside <Collect>, while names below it are taken as collect
                            // items there.
                            if ("Error".equals(parser.getName())) {
                                inError = true;
                            } else if ("Message".equals(parser.getName())) {
                                inMessage = true;
                            } else if ("Member".equals(parser.getName())) {
                                inMember = true;
                            } else if ("Sequence".equals(parser.getName())) {
                                inSequence = true;
                            } else if ("CollectItem_MK".equals(parser.getName())) {
                                inCollectItem = true;
                            } else if ("Join".equals(parser.getName())) {
                                inJoin = true;
                            } else if ("Login".equals(parser.getName())) {
                                inLogin = true;
                            } else if ("Mobile".equals(parser.getName())) {
                                inMobile = true;
                            } else if ("AfterInstalledApplyItem".equals(parser.getName())) {
                                inApplyItem = true;
                            } else if ("FunctionGatheringAppList".equals(parser.getName())) {
                                inAppList = true;
                            } else if ("LoginFormMessage".equals(parser.getName())) {
                                inLoginFormMessage = true;
                            } else if ("CountOfFail".equals(parser.getName())) {
                                inCountOfFail = true;
                            } else if ("maxFailedAttempts".equals(parser.getName())) {
                                inMaxFailedAttempts = true;
                            } else if ("loginLockTime".equals(parser.getName())) {
                                inLoginLockTime = true;
                            } else if ("TermOfDeviceInformation4AndroidMDM".equals(parser.getName())) {
                                inDeviceInfoTerm = true;
                            } else if ("AllowAndroidSendType".equals(parser.getName())) {
                                inSendType = true;
                            } else if ("AndroidMDMDeletePolicy".equals(parser.getName())) {
                                inDeletePolicy = true;
                            } else if ("PublicKey".equals(parser.getName())) {
                                inPublicKey = true;
                            } else if ("ELMLicenseKey".equals(parser.getName())) {
                                inElmLicenseKey = true;
                            } else if ("KNOXLicenseKey".equals(parser.getName())) {
                                inKnoxLicenseKey = true;
                            } else if ("APIVersion".equals(parser.getName())) {
                                inApiVersion = true;
                            } else if ("Collect".equals(parser.getName())) {
                                inCollect = true;
                            } else if (inCollect) {
                                // every tag inside <Collect> names one item to collect
                                if (!TextUtils.isEmpty(items)) {
                                    // The comma goes in only from the second name on. For example,
                                    // <Collect><IMEI/><Model/></Collect> builds "IMEI" and then
                                    // "IMEI,Model".
                                    items += ",";
                                }
                                items += parser.getName();
                            } else if ("TermOfDeviceKeepAlive".equals(parser.getName())) {
                                inKeepAliveTerm = true;
                            } else if ("Data1".equals(parser.getName())) {
                                inData1 = true;
                            } else if ("Data2".equals(parser.getName())) {
                                inData2 = true;
                            } else if ("Data3".equals(parser.getName())) {
                                inData3 = true;
                            } else if ("Data4".equals(parser.getName())) {
                                inData4 = true;
                            } else if ("Data5".equals(parser.getName())) {
                                inData5 = true;
                            } else if ("AllowMDMAgentLogout".equals(parser.getName())) {
                                inAllowAgentLogout = true;
                            } else if ("UsePlayStoreURL".equals(parser.getName())) {
                                inUsePlayStoreUrl = true;
                            } else if ("MobileStatus".equals(parser.getName())) {
                                inMobileStatus = true;
                            } else if (inMobileStatus) {
                                if ("Status".equals(parser.getName())) {
                                    inStatus = true;
                                }
                            } else if ("TermOfAgentNotRunning".equals(parser.getName())) {
                                inNotRunningTerm = true;
                            }
                        }

                        if (XmlPullParser.TEXT == eventType) {
                            if (inError) {
                                resultError = parser.getText();
                            } else if (inMessage) {
                                resultMessage = parser.getText();
                            } else if (inMember) {
                                // For subReqType 25, the number requestMobile sends, the Member
                                // text is read directly. For every other request, only a Sequence
                                // nested in Member counts: <Member><Sequence>3</Sequence></Member>
                                // gives member 3.
                                if (25 == subReqType) {
                                    member = Integer.parseInt(parser.getText());
                                } else if (inSequence) {
                                    member = Integer.parseInt(parser.getText());
                                }
                            } else if (inMobile) {
                                // A mobile number is taken only from a Sequence inside Mobile, in
                                // the same way as for Member.
                                if (inSequence) {
                                    mobile = Integer.parseInt(parser.getText());
                                }
                            } else if (inCollectItem) {
                                // Assigns rather than appends, so CollectItem_MK text replaces any
                                // names already gathered from <Collect> in this response.
                                items = parser.getText();
                            } else if (inJoin) {
                                "Enable".equals(parser.getText());
                            } else if (inLogin) {
                                login = parser.getText();
                            } else if (inApplyItem) {
                                // Unlike most values, this is written to JiranMDM as soon as its
                                // text is seen. It is stored whatever the Error code turns out to
                                // be, and even if a later parse error occurs.
                                JiranMDM.setAfterInstalledApplyItem(parser.getText());
                            } else if (inAppList) {
                                // Also stored at once during parsing: the text is handed to
                                // JiranMDM.savePasswordQuality regardless of the later result
                                // code.
                                JiranMDM.savePasswordQuality(parser.getText());
                            } else if (inLoginFormMessage) {
                                loginFormMessage = parser.getText();
                            } else if (inCountOfFail) {
                                countOfFail = Integer.parseInt(parser.getText());
                            } else if (inMaxFailedAttempts) {
                                maxFailedAttempts = Integer.parseInt(parser.getText());
                            } else if (inLoginLockTime) {
                                loginLockTime = parser.getText();
                            } else if (inDeviceInfoTerm) {
                                deviceInfoPolicy = parser.getText();
                            } else if (inSendType) {
                                allowAndroidSendType = parser.getText();
                            } else if (inDeletePolicy) {
                                androidMdmDeletePolicy = parser.getText();
                            } else if (inPublicKey) {
                                certificateData = parser.getText();
                            } else if (inElmLicenseKey) {
                                // Both license texts are saved as they are parsed. The
                                // registration branch later reads them back through
                                // getStandardLicense and getPremiumLicense to activate them.
                                JiranMDM4Samsung.saveStandardLicense(parser.getText());
                            } else if (inKnoxLicenseKey) {
                                JiranMDM4Samsung.savePremiumLicense(parser.getText());
                            } else if (inApiVersion) {
                                apiVersion = parser.getText();
                            } else if (inKeepAliveTerm) {
                                keepAliveTerm = parser.getText();
                            } else if (inData1) {
                                parser.getText();
                            } else if (inData2) {
                                parser.getText();
                            } else if (inData3) {
                                parser.getText();
                            } else if (inData4) {
                                parser.getText();
                            } else if (inData5) {
                                parser.getText();
                            } else if (inAllowAgentLogout) {
                                // True only for y or Y after upper-casing. "Y" and "y" enable it,
                                // while "Yes", "N" and empty text disable it, and the value is
                                // saved immediately.
                                JiranMDM.setAllowAgentLogout(!TextUtils.isEmpty(parser.getText()) && "Y".equals(parser.getText().toUpperCase(Locale.getDefault())));
                            } else if (inUsePlayStoreUrl) {
                                useGoogleUrl = parser.getText();
                            } else if (inMobileStatus && inStatus) {
                                mobileStatus = parser.getText();
                            } else if (inNotRunningTerm) {
                                notRunningTerm = parser.getText();
                            }
                        }

                        // Lowering a flag on its own end tag limits each value to the text between
                        // that tag's start and end. Status is lowered only while inMobileStatus is
                        // still up, which holds because </Status> precedes </MobileStatus>.
                        if (XmlPullParser.END_TAG == eventType) {
                            if ("Error".equals(parser.getName())) {
                                inError = false;
                            } else if ("Message".equals(parser.getName())) {
                                inMessage = false;
                            } else if ("Member".equals(parser.getName())) {
                                inMember = false;
                            } else if ("Sequence".equals(parser.getName())) {
                                inSequence = false;
                            } else if ("CollectItem_MK".equals(parser.getName())) {
                                inCollectItem = false;
                            } else if ("Join".equals(parser.getName())) {
                                inJoin = false;
                            } else if ("Login".equals(parser.getName())) {
                                inLogin = false;
                            } else if ("Mobile".equals(parser.getName())) {
                                inMobile = false;
                            } else if ("AfterInstalledApplyItem".equals(parser.getName())) {
                                inApplyItem = false;
                            } else if ("FunctionGatheringAppList".equals(parser.getName())) {
                                inAppList = false;
                            } else if ("LoginFormMessage".equals(parser.getName())) {
                                inLoginFormMessage = false;
                            } else if ("CountOfFail".equals(parser.getName())) {
                                inCountOfFail = false;
                            } else if ("maxFailedAttempts".equals(parser.getName())) {
                                inMaxFailedAttempts = false;
                            } else if ("loginLockTime".equals(parser.getName())) {
                                inLoginLockTime = false;
                            } else if ("TermOfDeviceInformation4AndroidMDM".equals(parser.getName())) {
                                inDeviceInfoTerm = false;
                            } else if ("AllowAndroidSendType".equals(parser.getName())) {
                                inSendType = false;
                            } else if ("AndroidMDMDeletePolicy".equals(parser.getName())) {
                                inDeletePolicy = false;
                            } else if ("PublicKey".equals(parser.getName())) {
                                inPublicKey = false;
                            } else if ("ELMLicenseKey".equals(parser.getName())) {
                                inElmLicenseKey = false;
                            } else if ("KNOXLicenseKey".equals(parser.getName())) {
                                inKnoxLicenseKey = false;
                            } else if ("APIVersion".equals(parser.getName())) {
                                inApiVersion = false;
                            } else if ("Collect".equals(parser.getName())) {
                                inCollect = false;
                            } else if ("TermOfDeviceKeepAlive".equals(parser.getName())) {
                                inKeepAliveTerm = false;
                            } else if ("Data1".equals(parser.getName())) {
                                inData1 = false;
                            } else if ("Data2".equals(parser.getName())) {
                                inData2 = false;
                            } else if ("Data3".equals(parser.getName())) {
                                inData3 = false;
                            } else if ("Data4".equals(parser.getName())) {
                                inData4 = false;
                            } else if ("Data5".equals(parser.getName())) {
                                inData5 = false;
                            } else if ("AllowMDMAgentLogout".equals(parser.getName())) {
                                inAllowAgentLogout = false;
                            } else if ("UsePlayStoreURL".equals(parser.getName())) {
                                inUsePlayStoreUrl = false;
                            } else if ("MobileStatus".equals(parser.getName())) {
                                inMobileStatus = false;
                            } else if (inMobileStatus && "Status".equals(parser.getName())) {
                                inStatus = false;
                            } else if ("TermOfAgentNotRunning".equals(parser.getName())) {
                                inNotRunningTerm = false;
                            }
                        }
                        eventType = parser.next();
                    }
                } catch (XmlPullParserException e) {
                    // Values parsed before the failure stay in the locals and can still drive the
                    // broadcast and persistence below. The exception itself travels as
                    // resultException.
                    resultException = e;
                    e.printStackTrace();
                } catch (IOException e) {
                    resultException = e;
                    e.printStackTrace();
                }
            } else {
                // With no exception and no body, nothing is parsed. The broadcast still goes out
                // with every result extra null or absent.
                Log.e(tag, "response data is null");
            }
        }

        String action = null;
        // Defaults to the parsed Status. Only the abnormal-status check (reqType 37) rewrites it.
        String requestMobileStatus = mobileStatus;
        switch (reqType) {
            case 1:
                action = ACTION_RECEIVED_COMPANY_INFO;
                break;

            case 2:
                action = ACTION_REGISTRATION_FINISHED;
                break;

            case 3:
            // Auto-login, which autoLogin sends as 19, is reported under the same action as
            // password login 3, so receivers cannot tell the two apart by action.
            case 19:
                action = ACTION_LOGIN_DONE;
                break;

            case 21:
                action = ACTION_USER_AUTHENTICATION_DONE;
                break;

            case 37:
                action = ACTION_CHECK_DEVICE_ABNORMAL_STATUS_DONE;
                // The status is derived from the Error code. 0x00000000 uses the server's Status
                // or "Normal" when it is empty, 0xFFFF000A reports the local marker file (present
                // gives "Abnormal"), and 0xFFFF0006 forces "Normal". Any other code keeps the
                // parsed Status, which may be empty and then adds no extra.
                if ("0x00000000".equals(resultError)) {
                    requestMobileStatus = !TextUtils.isEmpty(mobileStatus) ? mobileStatus : "Normal";
                } else if ("0xFFFF000A".equals(resultError)) {
                    requestMobileStatus = Util.getMarkerFile().exists() ? "Abnormal" : "Normal";
                } else if ("0xFFFF0006".equals(resultError)) {
                    requestMobileStatus = "Normal";
                }
                break;
        }
        // A null action still makes a valid Intent. It is filled below but sent only if the action
        // is non-empty.
        Intent intent = new Intent(action);
        intent.putExtra("resultError", resultError);
        intent.putExtra("resultMessage", resultMessage);
        if (resultException != null) {
            // The exception is stored as a Serializable extra and added only when one occurred, so
            // receivers must handle the key being absent.
            intent.putExtra("resultException", resultException);
        }
        if (!TextUtils.isEmpty(requestMobileStatus)) {
            intent.putExtra("resultMobileStatus", requestMobileStatus);
        }

        if ("0x00000000".equals(resultError)) {
            // The -1 sentinel keeps a missing Member from overwriting a stored security level.
            if (-1 < member) {
                JiranMDM.saveSecurityLevel(member);
            }
            if (!TextUtils.isEmpty(items)) {
                JiranMDM.saveCollectItems(items);
            }

            switch (reqType) {
                case 1:
                    // The login form fields are passed to the receiver only before enrollment. The
                    // send type, delete policy and intervals below are stored in either case.
                    if (!JiranMDM.isEnrolled()) {
                        intent.putExtra("login", login);
                        intent.putExtra("loginFormMessage", loginFormMessage);
                        intent.putExtra("allowAndroidSendType", allowAndroidSendType);
                    }

                    // A missing AllowAndroidSendType tag stores "FCM". That same string is one of
                    // the three values registerDevice recognises for its sendType argument.
                    JiranMDM.setSendType(TextUtils.isEmpty(allowAndroidSendType) ? "FCM" : allowAndroidSendType);
                    JiranMDM.setDeletePolicy(androidMdmDeletePolicy);

                    // Both intervals are converted by JiranMDM.parseDurationMillis and stored
                    // before the broadcast. The registration branch later branches on these stored
                    // values, so company info must be fetched before registration for the server's
                    // values to take effect.
                    long deviceInfoInterval = JiranMDM.parseDurationMillis(deviceInfoPolicy);
                    long keepAliveInterval = JiranMDM.parseDurationMillis(keepAliveTerm);

                    JiranMDM.setDeviceInfoInterval(deviceInfoInterval);
                    Log.d(tag, "TermOfDeviceInformation4AndroidMDM Updated : " + JiranMDM.getDeviceInfoInterval());
                    JiranMDM.setKeepAliveInterval(keepAliveInterval);
                    Log.d(tag, "Device KeepAlive Interval Updated : " + JiranMDM.getKeepAliveInterval());
                    // The TermOfAgentNotRunning text is read as an integer and multiplied by 1000
                    // before storing, so a text of 30 becomes 30000.
                    JiranMDM.setAgentNotRunningTerm(Integer.parseInt(notRunningTerm) * 1000);
                    Log.d(tag, "Term Of agent not running Updated : " + JiranMDM.getAgentNotRunningTerm());

                    // The PublicKey text travels as CertificateData. That is the same extra name
                    // onHandleIntent reads for an auto-login intent, so a caller can pass it
                    // straight back.
                    intent.putExtra("deviceInfoType", deviceInfoType);
                    intent.putExtra("deviceInfoInterval", deviceInfoInterval);
                    intent.putExtra("keepAliveInterval", keepAliveInterval);
                    intent.putExtra("CertificateData", certificateData);
                    intent.putExtra("APIVersion", apiVersion);
                    JiranMDM.setApiVersion(apiVersion);
                    // Case-sensitive: the extra is true when the tag is missing or empty, or
                    // exactly "Y". "y" or "N" gives false, unlike the upper-cased test used for
                    // AllowMDMAgentLogout.
                    intent.putExtra("UsePlayStoreURL", TextUtils.isEmpty(useGoogleUrl) || "Y".equals(useGoogleUrl));
                    break;

                case 2:
                    // Once registration succeeds, the assigned mobile number and the logged-in
                    // flag are stored first. Every follow-up below is a global sendBroadcast of an
                    // intent built by JiranMDM.buildServiceIntent with a numeric code, with its
                    // extras passed through as written.
                    JiranMDM.setMobile(mobile);
                    JiranMDM.setLoggedIn(true);
                    sendBroadcast(JiranMDM.buildServiceIntent(90).putExtra("startType", 106));
                    // unset is true when the approval type is "none" in any letter case, and
                    // onlyRefresh is always true here.
                    sendBroadcast(JiranMDM.buildServiceIntent(28).putExtra("unset", "NONE".equals(JiranMDM.getApprovalType().toUpperCase(Locale.getDefault()))).putExtra("onlyRefresh", true));
                    sendBroadcast(JiranMDM.buildServiceIntent(30).putExtra("type", 0));
                    broadcastManager.sendBroadcast(new Intent(ACTION_DEVICE_REGISTERED));
                    JiranMDM.applyRegistration();
                    JiranMDM.setRegistrationTime(System.currentTimeMillis());

                    // The stored device-info interval chooses between codes 41 and 42, and both
                    // carry serviceRequestCode 2. A zero or negative interval therefore selects
                    // 42.
                    if (JiranMDM.getDeviceInfoInterval() > 0L)
                        sendBroadcast(JiranMDM.buildServiceIntent(41).putExtra(JiranMDM.serviceRequestCode, 2).putExtra("deviceInfoType", 1));
                    else
                        sendBroadcast(JiranMDM.buildServiceIntent(42).putExtra(JiranMDM.serviceRequestCode, 2));

                    // The keep-alive choice works the same way: 59 when the stored interval is
                    // positive, otherwise 60, both with serviceRequestCode 6.
                    if (JiranMDM.getKeepAliveInterval() > 0L)
                        sendBroadcast(JiranMDM.buildServiceIntent(59).putExtra(JiranMDM.serviceRequestCode, 6));
                    else
                        sendBroadcast(JiranMDM.buildServiceIntent(60).putExtra(JiranMDM.serviceRequestCode, 6));
                    sendBroadcast(JiranMDM.buildServiceIntent(43).putExtra(JiranMDM.serviceRequestCode, 1).putExtra("deviceInfoType", 0));
                    sendBroadcast(JiranMDM.buildServiceIntent(45).putExtra(JiranMDM.serviceRequestCode, 4).putExtra("unset", false).putExtra("onlyRefresh", true));
                    sendBroadcast(JiranMDM.buildServiceIntent(35).putExtra(JiranMDM.serviceRequestCode, 3).putExtra("type", 4));
                    sendBroadcast(JiranMDM.buildServiceIntent(70).putExtra(JiranMDM.serviceRequestCode, 5).putExtra("requestType", 11));
                    sendBroadcast(JiranMDM.buildServiceIntent(81).putExtra(JiranMDM.serviceRequestCode, 13));

                    // Skipped only when the app-gathering policy value is exactly 11.
                    if (11 != JiranMDM.getAppGatheringPolicyValue())
                        sendBroadcast(JiranMDM.buildServiceIntent(30).putExtra("type", 2));

                    if (JiranMDM.isAnyLockSet())
                        sendBroadcast(JiranMDM.buildServiceIntent(61));

                    // Runs only if the device was not enrolled when the result arrived and the
                    // server version is known and at least 2.6.6, compared as Strings after
                    // Util.padSegmentsByDots. registerDevice sends AcceptanceOfTermsDate on the
                    // opposite side of the same threshold.
                    if (!isEFlag && !TextUtils.isEmpty(JiranMDM.getServerVersion()) && Util.padSegmentsByDots("2.6.6").compareTo(Util.padSegmentsByDots(JiranMDM.getServerVersion())) <= 0) {
                        List<TermsAndConditionsAgreementService.Agreement> list = JiranMDM.getTermsAgreements();
                        if (list != null) {
                            for (TermsAndConditionsAgreementService.Agreement termsAndConditionsAgreementItem : list) {
                                // At most one broadcast is sent: the first agreement is reported
                                // and the loop breaks. If no acceptance date is stored, no
                                // agreement is reported.
                                if (null != JiranMDM.getTermsAcceptanceDate()) {
                                    String acceptanceDate = DateFormat.format("yyyy-MM-dd kk:mm:ss", termsAndConditionsAgreementItem.getTimestamp()).toString();
                                    sendBroadcast(JiranMDM.buildServiceIntent(47).putExtra("requestType", 12).putExtra("version", termsAndConditionsAgreementItem.getVersion()).putExtra("acceptDate", acceptanceDate));
                                    break;
                                }
                            }
                        }
                    }
                    // License and admin activation happen only when the response carried a
                    // Sequence inside Mobile greater than zero.
                    if (mobile > 0) {
                        // Activation is attempted only when container support is present and admin
                        // permission is not yet held, using the licenses saved during parsing.
                        if (JiranMDM4Samsung.isContainerSupported()) {
                            if (!JiranMDM4Samsung.hasAdminPermission()) {
                                JiranMDM4Samsung.activateStandardLicense(JiranMDM4Samsung.getStandardLicense());
                                JiranMDM4Samsung.activateKnoxLicense(JiranMDM4Samsung.getPremiumLicense());
                            }
                        }
                        if (JiranMDM4LG.isSupportedDevice()) {
                            // Runs on its own thread because it can sleep for up to 65 seconds: 5
                            // seconds first, then up to sixty 1-second polls. This keeps
                            // onConnectionResult from waiting on it.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(5000);
                                        // M is API 23 and N is API 24, so the polling runs only on
                                        // API 23. It stops as soon as ProcessCommandService is no
                                        // longer running.
                                        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT && Build.VERSION_CODES.N > Build.VERSION.SDK_INT) {
                                            for (int i = 0; i < 60; i++) {
                                                if (!JiranMDM.isServiceRunning(ProcessCommandService.class)) break;
                                                DebugLog.debug(tag, "Waiting for complete of MDM Command...");
                                                Thread.sleep(1000);
                                            }
                                        }
                                    } catch (InterruptedException e) {
                                    }
                                    if (!JiranMDM4LG.isProtectorAdminActive()) {
                                        JiranMDM4LG.activateAdmin(true);
                                    }
                                }
                            }
                            ).start();
                        }
                    }

                    // The shortcut is disabled only when it should be hidden and is not needed.
                    if (JiranMDM.shouldHideShortcut() && !JiranMDM.isLauncherShortcutNeeded()) {
                        PackageManager pm = JiranMDM.getAppContext().getPackageManager();
                        ComponentName cn = new ComponentName(this, LauncherShortcutActivity.class);

                        // COMPONENT_ENABLED_STATE_DISABLED is 2, so states 0 (default) and 1
                        // (enabled) are switched to disabled. States 3 and 4, both disabled
                        // variants, are left alone. DONT_KILL_APP keeps the running process alive
                        // through the change.
                        if (PackageManager.COMPONENT_ENABLED_STATE_DISABLED > pm.getComponentEnabledSetting(cn)) {
                            pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        }
                    }
                    JiranMDM.setRegistrationPending(false);
                    // Once status is "Activated", any later registerDevice call reports
                    // RegistrationType=Update instead of Install.
                    JiranMDM.setDeviceStatus("Activated");

                    // Whitelisting is attempted only when every test passes: container support, an
                    // API level of 20 or more from getApiLevel, Android M or later, the package
                    // already ignoring battery optimizations, and a non-null whitelist that lacks
                    // the package.
                    if (JiranMDM4Samsung.isContainerSupported() && 20 <= JiranMDM4Samsung.getApiLevel()
                            && Build.VERSION_CODES.M <= Build.VERSION.SDK_INT
                            && ((PowerManager) getSystemService(POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName())
                            && JiranMDM4Samsung.getBatteryOptimizationWhiteList() != null
                            && !JiranMDM4Samsung.getBatteryOptimizationWhiteList().contains(getPackageName())) {
                        int ret = JiranMDM4Samsung.addToBatteryOptimizationWhiteList(getPackageName(), null);
                        // A return value of 0 is logged as success. Any other value is logged with
                        // the number.
                        Log.d(tag, "Add MDM Package to battery optimization whiteList. result : "
                                + ((ret == 0) ? "success" : ("failed(" + ret + ")")));
                    }
                    break;

                case 3:
                case 19:
                    // getCollectItems is read after the items from this response were saved above,
                    // so it returns the new list when one was sent and the earlier stored list
                    // otherwise.
                    intent.putExtra("member", member);
                    intent.putExtra("items", JiranMDM.getCollectItems());
                    break;

                case 18:
                    if (4 == subReqType) {
                        // the collect items are known: hand over to the login screen without broadcasting
                        if (-1 < JiranMDM.getSecurityLevel() && !TextUtils.isEmpty(JiranMDM.getCollectItems())) {
                            // The early return also skips the super.onConnectionResult call at the
                            // end of this method. If the condition fails, the case breaks, and
                            // since reqType 18 has no action, nothing is broadcast.
                            LogIn.sendRegisterRequest(JiranMDM.getSecurityLevel(), JiranMDM.getMobile(), JiranMDM.getCollectItems());
                            return;
                        }
                    } else if (25 == subReqType) {
                        // Chains to the next lookup. collectItems sends request 18 with
                        // sub-request 4, which is the pair handled by the branch just above.
                        collectItems();
                    }
                    break;
            }
        } else {
            // Only password login 3 clears the logged-in flag. Auto-login 19 failures leave it
            // untouched.
            if (3 == reqType) {
                JiranMDM.setLoggedIn(false);
            }
            if (3 == reqType || 21 == reqType) {
                // The lockout values are -1 or null when the tags were absent, so receivers must
                // treat those as "not provided".
                intent.putExtra("countOfFail", countOfFail);
                intent.putExtra("maxFailedAttempts", maxFailedAttempts);
                intent.putExtra("loginLockTime", loginLockTime);
            }
        }
        if (!TextUtils.isEmpty(action)) {
            broadcastManager.sendBroadcast(intent);
        }
        super.onConnectionResult(regType, connectState, result, reqType, subReqType, response, exception);
    }

    /**
     * Without READ_PHONE_STATE it sends nothing to the server. Instead it broadcasts
     * ACTION_LOGIN_DONE locally with error 0xFFFF0055 and returns false. onHandleIntent ignores
     * the return value.
     */
    private boolean autoLogin(String publicKey) {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            Log.w(tag, "autoLogin failead : " + getString(R.string.can_not_identify_the_device));
            broadcastManager.sendBroadcast(new Intent(ACTION_LOGIN_DONE).putExtra("resultError", "0xFFFF0055").putExtra("resultMessage", getString(R.string.can_not_identify_the_device)));
            return false;
        }

        String phone = Util.getPhoneNumber();
        // The operator string is split into its first three characters and the rest. "45005" gives
        // MCC 450 and MNC 05. A string of three or fewer characters, such as "450", is used whole
        // for both.
        String tapPhoneInfo = manager.getNetworkOperator();
        String wifiMacAddress = JiranMDM.readMacAddress();

        StringBuilder builder = new StringBuilder();
        builder.append("<root>");
        if (!TextUtils.isEmpty(phone)) {
            builder.append("<Cellular>");
            builder.append(phone);
            builder.append("</Cellular>");
        }
        if (!TextUtils.isEmpty(tapPhoneInfo)) {
            String mcc = 3 >= tapPhoneInfo.length() ? tapPhoneInfo : tapPhoneInfo.substring(0, 3);
            String mnc = 3 < tapPhoneInfo.length() ? tapPhoneInfo.substring(3) : tapPhoneInfo;

            builder.append("<MCC>");
            builder.append(mcc);
            builder.append("</MCC>");

            builder.append("<MNC>");
            builder.append(mnc);
            builder.append("</MNC>");
        }
        if (!TextUtils.isEmpty(wifiMacAddress)) {
            builder.append("<WiFiMAC>");
            // The MAC address is wrapped by Util.wrapInCdata before it is placed in the XML, while
            // the phone number and operator codes are appended as they are.
            builder.append(Util.wrapInCdata(wifiMacAddress));
            builder.append("</WiFiMAC>");
        }
        builder.append("</root>");
        String encryptedData = null;
        try {
            // The XML is encrypted with the given certificate through RsaUtils, Base64-encoded
            // without padding, and then URL-encoded, because Base64 output can contain + and /,
            // which have meaning in a form body.
            encryptedData = URLEncoder.encode(Base64.encodeToString(RsaUtils.encryptWithCertificate(builder.toString(), publicKey), Base64.NO_PADDING), "UTF-8");
        } catch (Exception e) {
            Log.e(tag, "autoLogIn data encryption failed", e);
        }

        sendDataStored("API=Member&Action=AutoLogin&CipherText=" + encryptedData, 19, false);
        return true;
    }

    private void checkDeviceStatus() {
        // With no stored UDID, nothing is sent, so no reqType 37 result and no
        // ACTION_CHECK_DEVICE_ABNORMAL_STATUS_DONE broadcast follow.
        if (TextUtils.isEmpty(JiranMDM.getStoredCountKey())) {
            Log.w(tag, "Check device status: Device ID is empty");
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("API=Device");
        builder.append('&').append("Action=AbnormalCheck");
        builder.append('&').append("UDID=").append(JiranMDM.getStoredCountKey());
        // Reports the same marker-file test that onConnectionResult falls back to when the check
        // returns 0xFFFF000A.
        builder.append('&').append("AbnormalStatus=").append(Util.getMarkerFile().exists() ? "Abnormal" : "Normal");
        sendDataStored(builder.toString(), 37, false);
    }

    private boolean requestCompanyInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append("API=Company");
        builder.append('&').append("Action=Info");

        // Always returns true. The request number 1 matches the case that yields
        // ACTION_RECEIVED_COMPANY_INFO.
        sendDataStored(builder.toString(), 1, false);
        return true;
    }

    private int getAvailableBlockCount(StatFs statFs) {
        // The StatFs helpers return -1 for a null StatFs. The int forms serve platforms below
        // JELLY_BEAN_MR2 (API 18), and the Long forms serve API 18 and up. @TargetApi only
        // silences lint, so callers must check the version, as registerDevice does.
        if (null == statFs) {
            return -1;
        }
        return statFs.getAvailableBlocks();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private long getAvailableBlockCountLong(StatFs statFs) {
        if (null == statFs) {
            return -1L;
        }
        return statFs.getAvailableBlocksLong();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private String getBasebandVersion() {
        // Returns the same Build.getRadioVersion() value as getModemVersion. getRadioFirmware
        // supplies Build.RADIO for platforms below ICE_CREAM_SANDWICH.
        return Build.getRadioVersion();
    }

    private int getBlockCount(StatFs statFs) {
        if (null == statFs) {
            return -1;
        }
        return statFs.getBlockCount();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private long getBlockCountLong(StatFs statFs) {
        if (null == statFs) {
            return -1L;
        }
        return statFs.getBlockCountLong();
    }

    private int getBlockSize(StatFs statFs) {
        if (null == statFs) {
            return -1;
        }
        return statFs.getBlockSize();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private long getBlockSizeLong(StatFs statFs) {
        if (null == statFs) {
            return -1L;
        }
        return statFs.getBlockSizeLong();
    }

    private String getRadioFirmware() {
        return Build.RADIO;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private String getModemVersion() {
        return Build.getRadioVersion();
    }

    /**
     * Serves both regType 3 and 21. The caller's regType is used unchanged as the request number,
     * so the two send identical forms that differ only in that number, and onConnectionResult
     * tells their results apart by it.
     */
    private boolean login(String id, String password, String affiliate, int regType) {
        StringBuffer request = new StringBuffer();
        if (null != id && null != password) {
            request.append("API=Member");
            request.append('&').append("Action=Login");
            request.append('&').append("MemberID=").append(id);
            request.append('&').append("MemberTDS=").append(affiliate);
            request.append('&').append("MemberPassword=").append(password);
        }

        sendDataStored(request.toString(), regType, false);
        return true;
    }

    @SuppressLint("HardwareIds")
    private boolean registerDevice(int member, int mobile, String items, String senType) {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null, iccid = null;
        String tapPhoneInfo = null;
        // IMEI and ICCID require READ_PHONE_STATE. From Q (API 29) on they also require carrier
        // privileges and otherwise stay null, which makes the IMEI, MEID and ICCID items drop out
        // of the form below.
        if (null != manager && PackageManager.PERMISSION_GRANTED == getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName())) {
            if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT && !manager.hasCarrierPrivileges()) {
                imei = null;
                iccid = null;
            } else {
                imei = manager.getDeviceId();
                iccid = manager.getSimSerialNumber();
            }
            tapPhoneInfo = manager.getNetworkOperator();

            JiranMDM.setNetworkOperatorName(manager.getNetworkOperatorName());
            JiranMDM.setMcc(3 >= tapPhoneInfo.length() ? tapPhoneInfo : tapPhoneInfo.substring(0, 3));
            // MNC is everything after the first three characters when the string is longer.
            // "310260" stores MCC 310 and MNC 260.
            JiranMDM.setMnc(3 >= tapPhoneInfo.length() ? tapPhoneInfo : tapPhoneInfo.substring(3));
        }
        String phone = Util.getFormattedPhoneNumber(true);
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String widewineId = JiranMDM.getWidevineId();
        String hwSerial = null;
        if (JiranMDM4Samsung.isContainerSupported()) {
            hwSerial = JiranMDM4Samsung.getSerialNumber();
        }
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Size in GiB is block count times block size divided by 1024 three times. For example,
        // 1,000,000 blocks of 4096 bytes gives 4,096,000,000 bytes, about 3.81. The values pass
        // through strings and parseDouble so the int and long paths share one expression.
        double totalSize = Double.parseDouble(Build.VERSION_CODES.JELLY_BEAN_MR2 <= Build.VERSION.SDK_INT ? Long.toString(getBlockCountLong(statFs)) : Integer.toString(getBlockCount(statFs))) * Double.parseDouble(Build.VERSION_CODES.JELLY_BEAN_MR2 <= Build.VERSION.SDK_INT ? Long.toString(getBlockSizeLong(statFs)) : Integer.toString(getBlockSize(statFs))) / 1024 / 1024 / 1024;
        double availableSize = Double.parseDouble(Build.VERSION_CODES.JELLY_BEAN_MR2 <= Build.VERSION.SDK_INT ? Long.toString(getAvailableBlockCountLong(statFs)) : Integer.toString(getAvailableBlockCount(statFs))) * Double.parseDouble(Build.VERSION_CODES.JELLY_BEAN_MR2 <= Build.VERSION.SDK_INT ? Long.toString(getBlockSizeLong(statFs)) : Integer.toString(getBlockSize(statFs))) / 1024 / 1024 / 1024;

        // registerReceiver with a null receiver returns the sticky battery broadcast. BatteryLevel
        // is level divided by scale, so 85 out of 100 reports 0.85.
        int level = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)).getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)).getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        String simOperator = manager.getSimOperator();
        // SIMMCC and SIMMNC are sent only when the SIM state is READY.
        boolean isActiveSim = (TelephonyManager.SIM_STATE_READY == manager.getSimState()) ? true : false;

        String wifiMac = JiranMDM.readMacAddress();
        String bluetoothMac = null;
        // The Bluetooth MAC is read only below Android S (API 31). On newer platforms the item is
        // left out.
        if (Build.VERSION_CODES.S > Build.VERSION.SDK_INT) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (null != bluetoothAdapter) {
                bluetoothMac = bluetoothAdapter.getAddress();
            }
        }
        // The device name comes from the global DEVICE_NAME setting, falling back to the secure
        // bluetooth_name setting when that is empty.
        String bluetoothName = Settings.Global.getString(getContentResolver(), Settings.Global.DEVICE_NAME);
        if (TextUtils.isEmpty(bluetoothName)) {
            bluetoothName = Settings.Secure.getString(getContentResolver(), "bluetooth_name");
        }

        StringBuffer request = new StringBuffer();
        request.append("API=Device");
        request.append('&').append("Action=Registration");
        request.append('&').append("OS=Android");
        request.append('&').append("UDID=").append(JiranMDM.getStoredCountKey());
        request.append('&').append("Status=").append("Activated");
        request.append('&');
        if (null != items) {
            String[] itemList = items.split(",");
            // Comma is tried first, and a result of one element or fewer is re-split on '|'.
            // "IMEI|Model" becomes two items, while a single name such as "IMEI" stays one item
            // either way.
            if (1 >= itemList.length) itemList = items.split("\\|");

            // The order of the items list sets the order of the form fields. Unknown names and
            // names whose value is empty are skipped without a placeholder, except PhoneNumber,
            // which is sent even when empty.
            for (String item : itemList) {
                if ("DeviceName".equals(item) && !TextUtils.isEmpty(bluetoothName)) {
                    request.append("DeviceName=").append(bluetoothName);
                    request.append('&');
                } else if ("OSVersion".equals(item) && null != Build.VERSION.RELEASE) {
                    request.append("OSVersion=").append(Build.VERSION.RELEASE);
                    request.append('&');
                } else if ("BuildVersion".equals(item) && null != Build.VERSION.INCREMENTAL) {
                    request.append("BuildVersion=").append(Build.VERSION.INCREMENTAL);
                    request.append('&');
                } else if ("Model".equals(item) && null != Build.MODEL) {
                    request.append("Model=").append(Build.MODEL);
                    request.append('&');
                } else if ("ProductName".equals(item) && null != Build.PRODUCT) {
                    request.append("ProductName=").append(Build.PRODUCT);
                    request.append('&');
                } else if ("DeviceCapacity".equals(item)) {
                    request.append("DeviceCapacity=").append(totalSize);
                    request.append('&');
                } else if ("AvailableDeviceCapacity".equals(item)) {
                    request.append("AvailableDeviceCapacity=").append(availableSize);
                    request.append('&');
                } else if ("BatteryLevel".equals(item)) {
                    request.append("BatteryLevel=").append(level / (float) scale);
                    request.append('&');
                } else if ("CellularTechnology".equals(item)) {
                    request.append("CellularTechnology=").append(manager.getPhoneType());
                    request.append('&');
                } else if ("IMEI".equals(item) && !TextUtils.isEmpty(imei)) {
                    request.append("IMEI=").append(imei);
                    request.append('&');
                } else if ("MEID".equals(item) && !TextUtils.isEmpty(imei)) {
                    // MEID is filled from the same getDeviceId value as IMEI.
                    request.append("MEID=").append(imei);
                    request.append('&');
                } else if ("ModemFirmwareVersion".equals(item) && (null != ((Build.VERSION_CODES.ICE_CREAM_SANDWICH > Build.VERSION.SDK_INT) ? getRadioFirmware() : getModemVersion()))) {
                    request.append("ModemFirmwareVersion=").append((Build.VERSION_CODES.ICE_CREAM_SANDWICH > Build.VERSION.SDK_INT) ? getRadioFirmware() : getModemVersion());
                    request.append('&');
                } else if ("ICCID".equals(item) && !TextUtils.isEmpty(iccid)) {
                    request.append("ICCID=").append(iccid);
                    request.append('&');
                } else if ("BluetoothMAC".equals(item) && !TextUtils.isEmpty(bluetoothMac)) {
                    request.append("BluetoothMAC=").append(bluetoothMac);
                    request.append('&');
                } else if ("WiFiMAC".equals(item) && !TextUtils.isEmpty(wifiMac)) {
                    request.append("WiFiMAC=").append(wifiMac);
                    request.append('&');
                } else if (("SIMCarrierNetwork".equals(item) || "SubscriberCarrierNetwork".equals(item)) && !TextUtils.isEmpty(JiranMDM.getCarrierNetwork())) {
                    request.append(item).append("=").append(JiranMDM.getCarrierNetwork());
                    request.append('&');
                } else if ("PhoneNumber".equals(item)) {
                    request.append("PhoneNumber=").append(TextUtils.isEmpty(phone) ? "" : phone);
                    request.append('&');
                } else if ("isRoaming".equals(item)) {
                    request.append("isRoaming=").append(manager.isNetworkRoaming());
                    request.append('&');
                } else if (("SubscriberMCC".equals(item) || "CurrentMCC".equals(item)) && !TextUtils.isEmpty(tapPhoneInfo)) {
                    request.append(item).append("=").append((3 >= tapPhoneInfo.length() ? tapPhoneInfo : tapPhoneInfo.substring(0, 3)));
                    request.append('&');
                } else if (("SubscriberMNC".equals(item) || "CurrentMNC".equals(item)) && !TextUtils.isEmpty(tapPhoneInfo)) {
                    request.append(item).append("=").append((3 >= tapPhoneInfo.length() ? tapPhoneInfo : tapPhoneInfo.substring(3)));
                    request.append('&');
                } else if (isActiveSim && "SIMMCC".equals(item) && null != simOperator) {
                    request.append(item).append("=").append((3 >= simOperator.length() ? simOperator : simOperator.substring(0, 3)));
                    request.append('&');
                } else if (isActiveSim && "SIMMNC".equals(item) && null != simOperator) {
                    request.append(item).append("=").append(3 >= simOperator.length() ? simOperator : simOperator.substring(3));
                    request.append('&');
                } else if ("HWSerialNumber".equals(item) && !TextUtils.isEmpty(hwSerial)) {
                    request.append("HWSerialNumber=").append(hwSerial);
                    request.append('&');
                } else if ("WidevineID".equals(item) && !TextUtils.isEmpty(widewineId)) {
                    request.append("WidevineID=").append(widewineId);
                    request.append('&');
                } else if ("AndroidID".equals(item) && !TextUtils.isEmpty(androidId)) {
                    request.append("AndroidID=").append(androidId);
                    request.append('&');
                }
            }
        }
        request.append("Member=").append(member);
        request.append('&').append("Topic=").append(getPackageName());
        request.append('&');

        // Only MPM, FCM and MPS are recognised. Any other value, including null, leaves SendType
        // and Token out of the form.
        if ("MPM".equals(senType)) {
            request.append("SendType=").append("MPM");
            request.append('&');
            request.append("Token=").append("MPM");
            request.append('&');
        } else if ("FCM".equals(senType)) {
            request.append("SendType=").append("FCM");
            request.append('&');
            request.append("Token=").append(JiranMDM.getPushToken());
            request.append('&');
        } else if ("MPS".equals(senType)) {
            request.append("SendType=").append("MPS");
            request.append('&');
            request.append("Token=").append(JiranMDM.getMpsToken());
            request.append('&');
        }

        // The terms date is sent only while no mobile number is stored and the server version is
        // empty or below 2.6.6. Newer servers get the date through the broadcast sent after
        // registration succeeds.
        if (0 > JiranMDM.getMobile() && (TextUtils.isEmpty(JiranMDM.getServerVersion()) || 0 > Util.padSegmentsByDots(JiranMDM.getServerVersion()).compareTo(Util.padSegmentsByDots("2.6.6")))) {
            request.append("AcceptanceOfTermsDate=").append(JiranMDM.getTermsAcceptanceDate());
            request.append('&');
        }
        request.append("KernelVersion=").append(System.getProperty("os.version"));
        request.append('&').append("BasebandVersion=").append(getBasebandVersion());
        request.append('&');

        if (JiranMDM4Samsung.isSamsungPlatform()) {
            request.append("MDMVersion=").append(JiranMDM4Samsung.getApiLevel());
            request.append('&').append("KNOXSDKVersion=").append(JiranMDM4Samsung.getApiLevel());
            request.append('&');
        }
        if (JiranMDM4LG.isPlatformSignatureValid()) {
            request.append("MDMVersion=").append(JiranMDM4LG.getSdkVersion());
            request.append('&');
        }
        request.append("Manufacturer=").append(Build.MANUFACTURER);
        request.append('&').append("PlatformSignature=").append(JiranMDM.getSignatureHash());
        request.append('&');

        // Stored status "Activated" reports Update, "Deactivated" reports Normalization, and
        // anything else, including null, reports Install.
        String registerType = null;
        if ("Activated".equals(JiranMDM.getDeviceStatus())) {
            registerType = "Update";
        } else if ("Deactivated".equals(JiranMDM.getDeviceStatus())) {
            registerType = "Normalization";
        } else {
            registerType = "Install";
        }
        request.append("RegistrationType=").append(registerType);
        request.append('&');

        request.append("VersionForApp=").append(JiranMDM.getAppVersion());
        // PlatformVersion is the last field without a trailing '&', which is why the optional
        // fields after it begin with '&'.
        request.append('&').append("PlatformVersion=").append(Build.VERSION.SDK_INT);

        if (-1 < mobile) {
            request.append('&').append("Mobile=").append(mobile);
        }
        if (JiranMDM4DOPO.isProfileOwner()) {
            // The ContainerID is the hashCode of the current user handle and is added only when
            // running as profile owner.
            request.append('&').append("ContainerID=").append(Process.myUserHandle().hashCode());
        }
        sendDataStored(request.toString(), 2, false);
        return true;
    }

    private void collectItems() {
        StringBuilder builder = new StringBuilder();
        builder.append("API=Company");
        builder.append("&Action=CollectItem");
        // Uses request 18 with sub-request 4. Its reply is the one onConnectionResult can turn
        // into a LogIn.sendRegisterRequest.
        sendDataWithStore(builder.toString(), 18, 4, false);
    }

    private void requestMobile() {
        String value = "&Mobile=" + JiranMDM.getMobile();
        // Starts the lookup chain: 18 with 25 here, then collectItems with 18 and 4 once this
        // result arrives. The stored mobile value is sent as is and may be negative.
        sendDataWithStore("API=Device&Action=GetMobile" + value, 18, 25, false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(tag, "onCreate()");

        // Must be set before any result or auto-login failure is reported, since those broadcasts
        // go through this manager.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        Log.d(tag, "onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent returns before super.onHandleIntent, so the base class never sees it.
        if (null == intent) {
            Log.e(tag, "onHandleIntent failed : intent is null");
            return;
        }
        // The flag is cleared before the intent is passed back to startService. The second
        // delivery therefore takes the normal path instead of repeating this step, and this pass
        // returns without calling super.
        if (intent.getBooleanExtra("useStartForegroundService", false)) {
            intent.putExtra("useStartForegroundService", false);
            JiranMDM.startForeground(this);
            startService(intent);
            return;
        }

        // An unknown or missing regType sends no request but still reaches super.onHandleIntent.
        // Cases 3 and 21 re-read regType so login receives the same number.
        switch (intent.getIntExtra("regType", -1)) {
            case 1:
                deviceInfoType = intent.getIntExtra("deviceInfoType", -1);
                requestCompanyInfo();
                break;

            case 2:
                registerDevice(intent.getIntExtra("member", -1), intent.getIntExtra("mobile", -1), intent.getStringExtra("items"), intent.getStringExtra("sendType"));
                break;

            case 3:
                login(intent.getStringExtra("id"), intent.getStringExtra("password"), intent.getStringExtra("affiliateId"), intent.getIntExtra("regType", -1));
                break;

            case 19:
                autoLogin(intent.getStringExtra("CertificateData"));
                break;
            case 21:
                login(intent.getStringExtra("id"), intent.getStringExtra("password"), intent.getStringExtra("affiliateId"), intent.getIntExtra("regType", -1));
                break;

            case 18:
                requestMobile();
                break;

            case 37:
                checkDeviceStatus();
        }
        super.onHandleIntent(intent);
    }
}
