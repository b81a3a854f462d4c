/*
 * Performs a device login. onHandleIntent reads the login type and credentials from the intent.
 * deviceLogin builds an ampersand-joined parameter string from device identifiers and sends it
 * through the inherited request thread as type 23, without storing it first. onConnectionResult
 * parses the XML reply and reports the outcome as a local RegisterService.ACTION_LOGIN_DONE
 * broadcast. On success the security level, collect items and time restriction are saved through
 * JiranMDM before the broadcast. The broadcast manager is set in onCreate and used by both
 * deviceLogin and onConnectionResult, so both rely on onCreate having run first.
 */
package com.dalrovio.mdm.Services;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.seoul2.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 기기 정보를 서버로 전송하여 기기 로그인을 수행하고 결과를 브로드캐스트로 전달하는 서비스
 */
public class DeviceLoginService extends E2EDataConnectionIntentService {
    private final String tag = "MK_" + DeviceLoginService.class.getSimpleName();
    /**
     * Assigned in onCreate and null until then.
     */
    private LocalBroadcastManager broadcastManager = null;

    public DeviceLoginService() {
        super("DeviceLoginService");
    }

    /**
     * intentLoginType picks which identifiers are sent, and substring checks decide the sections,
     * so "CellularOrManual" adds both the Manual credentials and the Cellular fields. Only an
     * empty type fails here; otherwise the result arrives later through onConnectionResult.
     */
    private void deviceLogin(String intentLoginType, String workingLoginType, String memberId, String password, String affiliateId) {
        if (TextUtils.isEmpty(intentLoginType)) {
            Log.e(tag, "DeviceLogin failed : Login type is empty");
            // The early return means no request is sent, so this broadcast is the only reply the
            // caller gets for an empty type.
            broadcastManager.sendBroadcast(new Intent(RegisterService.ACTION_LOGIN_DONE).putExtra("resultError", "0xFFFF0055").putExtra("resultMessage", getString(R.string.device_login_failed_message_login_type_is_empty)));
            return;
        }

        final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        // Falls back to the Bluetooth name when the global device name is unset; if both are empty
        // the DeviceName parameter is left out.
        String deviceName = Settings.Global.getString(getContentResolver(), Settings.Global.DEVICE_NAME);
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = Settings.Secure.getString(getContentResolver(), "bluetooth_name");
        }

        final StringBuilder paramsBuilder = new StringBuilder();
        paramsBuilder.append("API=Member");
        paramsBuilder.append("&Action=DeviceLogin");
        paramsBuilder.append("&Company=").append(20100800);

        if (!TextUtils.isEmpty(deviceName)) {
            paramsBuilder.append("&DeviceName=").append(deviceName);
        }
        // Only these exact values add TargetMethod from workingLoginType; a type that merely
        // contains one of them, such as "CellularWiFiMAC", still gets the sections below but no
        // TargetMethod.
        if ("Cellular".equals(intentLoginType) || "WiFiMAC".equals(intentLoginType) || "Manual".equals(intentLoginType) || "CellularOrManual".equals(intentLoginType) || "WiFiMACOrManual".equals(intentLoginType)) {
            paramsBuilder.append("&TargetMethod=").append(workingLoginType);
        }
        if (intentLoginType.contains("Manual")) {
            paramsBuilder.append("&MemberID=").append(memberId);
            paramsBuilder.append("&MemberTDS=").append(affiliateId);
            paramsBuilder.append("&MemberPassword=").append(password);
        }
        if (intentLoginType.contains("Cellular")) {
            paramsBuilder.append("&Cellular=").append(Util.getPhoneNumber());

            String simOperator = telephonyManager.getNetworkOperator();
            paramsBuilder.append("&MCC=");
            // MCC is the first three characters of the network operator string, e.g. "12345" gives
            // "123"; a string of three or fewer characters is sent whole.
            paramsBuilder.append(simOperator.length() > 3 ? simOperator.substring(0, 3) : simOperator);
        }
        if (intentLoginType.contains("WiFiMAC")) {
            final String macAddress = JiranMDM.readMacAddress();
            if (TextUtils.isEmpty(macAddress)) {
                paramsBuilder.append("&WiFiMAC=NotSupported");
            } else {
                paramsBuilder.append("&WiFiMAC=").append(macAddress);
            }
            if (null != telephonyManager) {
                if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(DeviceLoginService.this, Manifest.permission.READ_PHONE_STATE)) {
                    // On API 29 and up the IMEI is added only when the app has carrier privileges;
                    // below 29 the READ_PHONE_STATE grant is enough.
                    if (29 <= Build.VERSION.SDK_INT) {
                        if (telephonyManager.hasCarrierPrivileges()) {
                            paramsBuilder.append("&IMEI=").append(telephonyManager.getDeviceId());
                        }
                    } else {
                        paramsBuilder.append("&IMEI=").append(telephonyManager.getDeviceId());
                    }
                }
            }
            // SerialNumber carries ANDROID_ID and is sent in the WiFiMAC case even when the MAC
            // and IMEI are absent.
            paramsBuilder.append("&SerialNumber=").append(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        }

        // Passing isLogin false skips the pending-row insert, so the callback gets a null uri and
        // the base class neither deletes nor retries anything; a failed login is not resent.
        sendDataStored(paramsBuilder.toString(), 23, false);
    }

    /**
     * xml 형태의 응답을 파싱한다.
     *
     * @param responseData 파싱할 응답 데이타 (xml format)
     * @return HashMap 응답 데이타
     * @throws IOException
     * @throws XmlPullParserException
     */
    private HashMap<String, String> parseResponse(byte[] responseData) throws IOException, XmlPullParserException {
        // A null body returns null, which onConnectionResult treats the same as a reply without an
        // Error code.
        if (responseData == null) {
            Log.e(tag, "responseData is null");
            return null;
        }

        // Each flag is raised by its start tag and cleared by its end tag, so text is routed by
        // its enclosing elements, checked in the order Error, Message, then Member.
        String currentCollectItem = "";
        boolean isError = false;
        boolean isMessage = false;
        boolean isMember = false;
        boolean isSequence = false;
        boolean isStatus = false;
        boolean isCollect = false;
        final HashMap<String, String> responseData2 = new HashMap<>();
        try {
            final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);

            final XmlPullParser parser = factory.newPullParser();
            parser.setInput(new ByteArrayInputStream(responseData), "UTF-8");

            int eventType = parser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                if (XmlPullParser.START_TAG == eventType) {
                    if ("Error".equals(parser.getName())) {
                        isError = true;
                    } else if ("Message".equals(parser.getName())) {
                        isMessage = true;
                    } else if ("Member".equals(parser.getName())) {
                        isMember = true;
                    } else if ("Sequence".equals(parser.getName())) {
                        isSequence = true;
                    } else if ("Status".equals(parser.getName())) {
                        isStatus = true;
                    } else if ("Collect".equals(parser.getName())) {
                        isCollect = true;
                    } else if (isCollect) {
                        // Collect 하위 노드의 태그 이름들을 쉼표로 이어 붙인다
                        if (!TextUtils.isEmpty(currentCollectItem)) {
                            currentCollectItem += ",";
                        }
                        // For example, <Collect><A/><B/></Collect> builds "A,B"; a child named
                        // like one of the tags above sets its flag instead of being collected.
                        currentCollectItem += parser.getName();
                    }
                } else if (XmlPullParser.TEXT == eventType) {
                    if (isError) {
                        // put overwrites, so if Error yields several text events the last one
                        // wins.
                        responseData2.put("Code", parser.getText());
                    } else if (isMessage) {
                        responseData2.put("Message", parser.getText());
                    } else if (isMember) {
                        // Sequence and Status text is kept only inside Member; outside Member it
                        // is dropped.
                        if (isSequence) {
                            responseData2.put("Member", parser.getText());
                        } else if (isStatus) {
                            responseData2.put("Status", parser.getText());
                        }
                    }
                } else if (XmlPullParser.END_TAG == eventType) {
                    if ("Error".equals(parser.getName())) {
                        isError = false;
                    } else if ("Message".equals(parser.getName())) {
                        isMessage = false;
                    } else if ("Member".equals(parser.getName())) {
                        isMember = false;
                    } else if ("Sequence".equals(parser.getName())) {
                        isSequence = false;
                    } else if ("Status".equals(parser.getName())) {
                        isStatus = false;
                    } else if ("Collect".equals(parser.getName())) {
                        // Stored only when Collect closes, so an empty Collect gives an empty
                        // string and a reply without Collect leaves the key absent.
                        responseData2.put("CollectItem", currentCollectItem);
                        isCollect = false;
                    }
                }
                eventType = parser.next();
            }
            return responseData2;
        } catch (XmlPullParserException | IOException e) {
            // Parse errors propagate to onConnectionResult, which prints them and treats the
            // result as null.
            throw e;
        }
    }

    @Override
    public void onConnectionResult(int clientCallbackResult, int httpStatusCode, String uri, int type, int subType, byte[] response, Exception e) {
        // The base call only logs here, because the request was sent without a stored row and the
        // uri is null.
        super.onConnectionResult(clientCallbackResult, httpStatusCode, uri, type, subType, response, e);

        String errorMessage = null;
        HashMap<String, String> result = null;
        try {
            // Any parse failure leaves result null and falls into the generic failure broadcast
            // below.
            result = parseResponse(response);
        } catch (Exception e1) { e1.printStackTrace(); }

        if (result == null || !result.containsKey("Code")) {
            Log.e(tag, "DeviceLogin failed : " + (result == null ? "result is null" : "result is not contained \"Code\" key"));
            broadcastManager.sendBroadcast(new Intent(RegisterService.ACTION_LOGIN_DONE).putExtra("resultError", "0xFFFFFFFF").putExtra("resultMessage", getString(R.string.device_login_failed_message_received_data_is_incorrect) + "(0)"));
            return;
        }

        boolean isLoginSuccess = false;
        // Only this exact code counts as success; any other code is reported as a failure with the
        // server's message.
        if ("0x00000000".equals(result.get("Code"))) {
            // The security level is saved only when Member is present and all digits.
            if (result.containsKey("Member") && TextUtils.isDigitsOnly(result.get("Member"))) {
                JiranMDM.saveSecurityLevel(Integer.parseInt(result.get("Member")));
            }
            if (result.containsKey("CollectItem")) {
                JiranMDM.saveCollectItems(result.get("CollectItem"));
            }

            // Time restriction is turned on only when Status is exactly "Corporate"; a missing
            // Status turns it off.
            JiranMDM.setTimeRestriction("Corporate".equals(result.get("Status")));

            isLoginSuccess = true;
        } else {
            // errorMessage is assigned inside the log expression and later sent as the failure
            // message; it is null when the reply has no Message.
            Log.e(tag, "DeviceLogin failed : " + result.get("Code") + " (" + (errorMessage = result.get("Message")) + ")");
        }

        Intent intent = new Intent(RegisterService.ACTION_LOGIN_DONE);
        if (isLoginSuccess) {
            // member and items are read back from JiranMDM rather than from the parsed map, so
            // they reflect whatever is stored after the saves above.
            intent.putExtra("resultError", result.get("Code")).putExtra("resultMessage", getString(R.string.device_login_success_message)).putExtra("member", JiranMDM.getSecurityLevel()).putExtra("items", JiranMDM.getCollectItems());
        } else {
            intent.putExtra("resultError", result.get("Code")).putExtra("resultMessage", errorMessage);
        }
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(tag, "onCreate()");
        // Set before any intent is handled; deviceLogin and onConnectionResult use it without a
        // null check.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        Log.d(tag, "onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            Log.e(tag, "onHandleIntent failed : intent is null");
        } else {
            // After startForeground the same intent is re-sent with the flag cleared, so the login
            // itself runs on that second delivery.
            if (intent.getBooleanExtra("useStartForegroundService", false)) {
                intent.putExtra("useStartForegroundService", false);
                JiranMDM.startForeground(this);
                startService(intent);
                return;
            }
            deviceLogin(intent.getStringExtra("loginType"), intent.getStringExtra("currentLoginType"), intent.getStringExtra("id"), intent.getStringExtra("password"), intent.getStringExtra("affiliateId"));
            // The base method blocks until the request thread is idle, keeping the service alive
            // until the reply has been handled and broadcast.
            super.onHandleIntent(intent);
        }
    }
}
