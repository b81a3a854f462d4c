/*
 * Reports a device keep-alive to the server and reschedules the keep-alive alarm from the interval
 * the server sends back. onHandleIntent either builds a form-encoded KeepAlive request and passes
 * it to sendDataStored with code 31, or applies an interval given in the intent. The reply comes
 * back through onConnectionResult, which reads the Error, Message and TermOfDeviceKeepAlive texts
 * from the XML body. parseKeepAliveInterval turns that term into milliseconds, and
 * updateKeepAliveAlarm stores it and broadcasts service intent 59 or 60. Failed, empty or
 * unparsable replies still reach updateKeepAliveAlarm with -1, so the stored interval decides what
 * happens.
 */
package com.dalrovio.mdm.Services;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.dalrovio.mdm.JiranMDM;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DeviceKeepAliveService extends E2EDataConnectionIntentService {

    private final String logTag = "MK_" + DeviceKeepAliveService.class.getSimpleName();

    public DeviceKeepAliveService() {
        super("DeviceKeepAliveService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(logTag, "onCreate()");
    }

    @Override
    public void onDestroy() {
        Log.i(logTag, "onDestroy()");

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent == null) {
            Log.e(logTag, "onHandleIntent failed : intent is null");
            return;
        }

        // Check Need Start Foreground Service
        if (intent.getBooleanExtra("useStartForegroundService", false)) {
            // The flag is cleared before the same intent is started again, so the second delivery
            // takes the normal path instead of calling startForeground and restarting forever.
            intent.putExtra("useStartForegroundService", false);
            JiranMDM.startForeground(this);
            startService(intent);
            return;
        }

        // Check mobile number
        if (JiranMDM.getMobile() < 0) {
            Log.e(logTag, "onHandleIntent failed : mobile number is invalid");
            return;
        }

        // The wake lock is taken inside the try so the finally releases it even when building or
        // sending the request throws. Exceptions are only printed, and super.onHandleIntent still
        // runs afterwards.
        try {
            // Set WakeLock
            JiranMDM.acquirePartialWakeLock();

            StringBuilder strBuilder = new StringBuilder();

            // Get RequestType
            int requestType = intent.getIntExtra("requestType", 10);

            // A missing requestType extra defaults to 10, a KeepAlive send. Any value other than
            // 10 or 11 does nothing.
            switch (requestType) {
                case 10:    // RequestType 10 : Request Device KeepAlive
                    strBuilder.append(
                            "API=Device").append('&').append("Action=KeepAlive").append('&').append("Mobile=").append(JiranMDM.getMobile()).append('&').append("DateOfEvent=").append(DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString()
                    );
                    // 31 is the request code that returns as requestType in onConnectionResult.
                    // Only a reply carrying 31 is checked for success and a new interval.
                    sendDataStored(strBuilder.toString(), 31, false);
                    Log.i(logTag, "Send KeepAlive");
                    sendOrderedBroadcast(JiranMDM.buildServiceIntent(31), null);
                    break;
                case 11:    // RequestType 11 : Update Device KeepAlive Alarm
                    // A missing extra gives -1, which updateKeepAliveAlarm treats as an invalid
                    // interval.
                    long keepAliveInterval = intent.getLongExtra("keepAliveInterval", -1);

                    // Update Device KeepAlive Alarm
                    updateKeepAliveAlarm(keepAliveInterval);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Release WakeLock
            JiranMDM.releaseWakeLock();
        }
        super.onHandleIntent(intent);
    }

    @Override
    public void onConnectionResult(int tcpConnectionId, int connectionResult, String ipAddr, int requestType, int protocolVersion, byte[] recvBuffer, Exception fastComException) {
        super.onConnectionResult(tcpConnectionId, connectionResult, ipAddr, requestType, protocolVersion, recvBuffer, fastComException);

        // This stays -1 unless a successful reply carries a term that parses. Every failure path
        // therefore asks updateKeepAliveAlarm to keep or reject the stored interval.
        long curKeepAliveInterval = -1;

        if (null == recvBuffer) {
            Log.e(logTag, "response data is null");

            updateKeepAliveAlarm(-1);

            return;
        }

        String responseCode = null;
        String responseMessage = null;
        String termOfDeviceKeepAlive = null;

        // Each flag marks which element is open, so a TEXT event is credited to that element.
        // END_TAG clears the flag again, so whitespace between elements is not picked up.
        boolean isReadError = false;
        boolean isReadMessage = false;
        boolean isReadTermOfDeviceKeepAlive = false;

        try {
            // Create XMLPullParser
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

            factory.setNamespaceAware(true);

            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new ByteArrayInputStream(recvBuffer), "UTF-8");

            int eventType = xpp.getEventType();

            while (XmlPullParser.END_DOCUMENT != eventType) {
                if (XmlPullParser.START_TAG == eventType) {
                    if ("Error".equals(xpp.getName())) {
                        isReadError = true;
                    } else if ("Message".equals(xpp.getName())) {
                        isReadMessage = true;
                    } else if ("TermOfDeviceKeepAlive".equals(xpp.getName())) {
                        isReadTermOfDeviceKeepAlive = true;
                    }
                } else if (XmlPullParser.TEXT == eventType) {
                    if (isReadError) {
                        responseCode = xpp.getText();
                    } else if (isReadMessage) {
                        responseMessage = xpp.getText();
                    } else if (isReadTermOfDeviceKeepAlive) {
                        termOfDeviceKeepAlive = xpp.getText();
                    }
                } else if (XmlPullParser.END_TAG == eventType) {
                    if ("Error".equals(xpp.getName())) {
                        isReadError = false;
                    } else if ("Message".equals(xpp.getName())) {
                        isReadMessage = false;
                    } else if ("TermOfDeviceKeepAlive".equals(xpp.getName())) {
                        isReadTermOfDeviceKeepAlive = false;
                    }
                }

                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // For example, an Error of 0x00000000 with a TermOfDeviceKeepAlive of 2DAY gives 2 *
        // 86,400,000 = 172,800,000 ms. Replies to other request codes are not checked and leave
        // the interval at -1.
        if (31 == requestType) {
            if ("0x00000000".equals(responseCode)) {
                Log.i(logTag, "Send KeepAlive success");

                if (TextUtils.isEmpty(termOfDeviceKeepAlive)) {
                    Log.e(logTag, "Received TermOfDeviceKeepAlive is empty");
                } else {
                    try {
                        curKeepAliveInterval = parseKeepAliveInterval(termOfDeviceKeepAlive);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                Log.e(logTag, "Send KeepAlive failed : " + responseCode + " (" + responseMessage + ")");
            }
        }

        // Update Alarm
        updateKeepAliveAlarm(curKeepAliveInterval);
    }

    /**
     * Converts the term to milliseconds. The number comes from its digits, and the unit from the
     * first of YEAR, MONTH, DAY and MINUTE found in the upper-cased text. With no unit the value
     * counts as hours. For example, 30MINUTE gives 30 * 60,000 = 1,800,000, and a bare 3 gives 3 *
     * 3,600,000 = 10,800,000. A year counts as 365 days and a month as 30.
     */
    private long parseKeepAliveInterval(String termOfDeviceKeepAlive) {
        // term of KeepAlive must not empty
        if (TextUtils.isEmpty(termOfDeviceKeepAlive)) {
            return 0;
        }

        long interval = 0;

        // Take only the digits when the term contains a unit
        if (!TextUtils.isDigitsOnly(termOfDeviceKeepAlive)) {
            // All digit characters are joined together wherever they sit. For example, 2DAY gives
            // 2, and text with no digits gives 0.
            interval = parseDigits(termOfDeviceKeepAlive);
        } else {
            interval = Long.parseLong(termOfDeviceKeepAlive);
        }

        // Year parsing case
        if (termOfDeviceKeepAlive.toUpperCase(Locale.getDefault()).contains("YEAR")) {
            interval = interval * 365/* days */ * 24/* hours */ * 60/* minutes */ * 60/* seconds */ * 1000/* MilliSeconds */;
        }

        // Month parsing case
        else if (termOfDeviceKeepAlive.toUpperCase(Locale.getDefault()).contains("MONTH")) {
            interval = interval * 30/* days */ * 24/* hours */ * 60/* minutes */ * 60/* seconds */ * 1000/* MilliSeconds */;
        }

        // Day parsing case
        else if (termOfDeviceKeepAlive.toUpperCase(Locale.getDefault()).contains("DAY")) {
            interval = interval * 24/* hours */ * 60/* minutes */ * 60/* seconds */ * 1000/* MilliSeconds */;
        }

        // Minute parsing case
        else if (termOfDeviceKeepAlive.toUpperCase(Locale.getDefault()).contains("MINUTE")) {
            interval = interval * 60/* seconds */ * 1000/* MilliSeconds */;
        } else {
            // Without a known unit the value is taken as hours
            interval = interval * 60/* minutes */ * 60/* seconds */ * 1000/* MilliSeconds */;
        }

        return interval;
    }

    /**
     * Returns 0 for an all-digit string, because the caller parses that case itself. Otherwise it
     * joins every digit in order and parses them, returning 0 when there are none.
     */
    private long parseDigits(String termOfDeviceKeepAlive) {
        if (TextUtils.isDigitsOnly(termOfDeviceKeepAlive)) {
            return 0;
        } else {
            String s = "";
            for (int i = 0; i < termOfDeviceKeepAlive.length(); i++) {
                if (Character.isDigit(termOfDeviceKeepAlive.charAt(i))) {
                    s += termOfDeviceKeepAlive.charAt(i);
                }
            }

            if (!TextUtils.isEmpty(s)) {
                return Long.parseLong(s);
            }
        }

        // return default
        return 0;
    }

    /**
     * From API 23 on, a negative interval is replaced by the stored getKeepAliveInterval() value
     * without saving it. Below API 23, a negative or unchanged interval returns before any
     * broadcast.
     */
    private void updateKeepAliveAlarm(long curKeepAliveInterval) {
        // Only a change worth saving sets this, so the stored interval is written just for valid
        // new values.
        boolean isUpdatePerformed = false;

        // Check Android SDK Version for updating Interval
        if (Build.VERSION.SDK_INT >= 23) {
            // Invalid interval: keep the stored one
            if (0 > curKeepAliveInterval) {
                // The stored interval stands in for a rejected value but is not saved again. The
                // broadcast below then re-arms or stops the alarm according to that stored value.
                curKeepAliveInterval = JiranMDM.getKeepAliveInterval();
                isUpdatePerformed = false;
            } else {
                isUpdatePerformed = true;
            }
        } else {    // For below Android 6.0
            if (0 > curKeepAliveInterval) {
                Log.e(logTag, "updateKeepAliveAlarm failed : invalid interval");
                return;
            }

            // Below API 23 an unchanged interval returns before any broadcast, so the existing
            // alarm is left alone.
            if (curKeepAliveInterval == JiranMDM.getKeepAliveInterval()) {
                Log.d(logTag, "updateKeepAliveAlarm failed : Is the same as that stored in the requested interval period.");
                return;
            }

            isUpdatePerformed = true;
        }

        // 3. 업데이트 하야
        if (isUpdatePerformed) {
            // A zero interval is also stored, because only negative values are rejected. It then
            // leads to broadcast 60 below.
            JiranMDM.setKeepAliveInterval(curKeepAliveInterval);

            // Update Alarm Log
            Log.d(logTag, "Device KeepAlive Interval Updated : " + JiranMDM.getKeepAliveInterval());
        }

        // A positive interval broadcasts 59. Zero, such as from a term without digits, broadcasts
        // 60. Both carry request code 6.
        if (0 < curKeepAliveInterval) {
            // 2. 바뀐시간으로 알람을 어 등록함.
            sendBroadcast(JiranMDM.buildServiceIntent(59).putExtra(JiranMDM.serviceRequestCode, 6));
        } else {
            sendBroadcast(JiranMDM.buildServiceIntent(60).putExtra(JiranMDM.serviceRequestCode, 6));
        }
    }
}
