/*
 * Runs a worker thread with its own Looper; callers hand it request Bundles through sendPlain or
 * sendEncrypted, which post work to that Looper so requests go out one at a time in posting order.
 * The encrypted path fetches a public key once and caches it in JiranMDM, then encrypts form
 * parameters with a fresh random session key and posts them. parseResponse then rebuilds the reply
 * with its ENCDATA decrypted. Every accepted send raises requestCount and every reported result
 * raises completedCount, so isIdle is true when they match. Sends only succeed once start() has
 * run, because the handler exists only after run() prepares the Looper; requestStop ends the loop.
 */
package com.dalrovio.mdm.Services;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;
import com.dalrovio.mdm.Utils.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RequestThread extends Thread {

    /** LOG TAG */
    private static final String TAG = "MK_" + RequestThread.class.getSimpleName();

    // Length of the random key used to encrypt the request data
    private final int keyLength = 32;

    /**
     * Bound to this thread's Looper in run() and null until then, which is why both send methods
     * poll for it before posting.
     */
    private Handler handler = null;
    private DataConnectionCallback listener = null;

    /**
     * Both start at zero; requestCount rises when a send is accepted and completedCount after its
     * callback, and the callback receives completedCount + 1 as the number of the result being
     * reported, e.g. with three sends queued the first reply reports (3, 1).
     */
    private int requestCount = 0;
    private int completedCount = 0;

    /**
     * The request the looper is working on; set by sendEncrypted's runnable and read by
     * parseResponse for log labels and for the retry.
     */
    private Bundle currentRequest = null;

    /* Retry */
    private final int maxRetries = 1;
    /**
     * Never reset, so with maxRetries of 1 only the first 0xFFFFFFFF reply over the thread's life
     * is retried.
     */
    private int retryCount = 0;

    /**
     * Constructor
     * @param name Thread name;
     * @param listener DataConnectionCallback object
     */
    public RequestThread(String name, DataConnectionCallback listener) {
        super(name);
        this.listener = listener;
        Log.d(TAG, getName() + "(" + getId() + ") created");
    }

    /**
     * Walks the reply with a pull parser, one flag per element, so each TEXT event is stored for
     * the element it lies in; a non-empty MID attribute on root is stored in JiranMDM. Returns
     * null for null input and the error code when a retry is scheduled. It returns the raw reply
     * when it is empty or has no ENCDATA. Otherwise it returns the reply up to and including
     * </Header>, followed by the decrypted payload and </root>.
     */
    private String parseResponse(String responseData, String pub) {
        String resultErrorCode = null;
        String resultMsg = null;
        String resultENCData = null;

        if (null == responseData) {
            return null;
        }

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new ByteArrayInputStream(responseData.getBytes()), "UTF-8");

            int eventType = xpp.getEventType();

            boolean isError = false;
            boolean isMsg = false;
            boolean isENCData = false;

            while (XmlPullParser.END_DOCUMENT != eventType) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("root".equals(xpp.getName())) {
                            String mdmId = xpp.getAttributeValue(null, "MID");
                            if (!TextUtils.isEmpty(mdmId)) {
                                JiranMDM.setMdmId(mdmId);
                            }
                        } else if ("Error".equals(xpp.getName())) {
                            isError = true;
                        } else if ("Message".equals(xpp.getName())) {
                            isMsg = true;
                        } else if ("ENCDATA".equals(xpp.getName())) {
                            isENCData = true;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        if (isError) {
                            resultErrorCode = xpp.getText();
                        } else if (isMsg) {
                            resultMsg = xpp.getText();
                        } else if (isENCData) {
                            resultENCData = xpp.getText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("Error".equals(xpp.getName())) {
                            isError = false;
                        } else if ("Message".equals(xpp.getName())) {
                            isMsg = false;
                        } else if ("ENCDATA".equals(xpp.getName())) {
                            isENCData = false;
                        }
                        break;
                    default:
                        break;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String logMsg = JiranMDM.requestTypes[currentRequest.getInt("type")] + " => Error : " + resultErrorCode + ", Message : " + resultMsg;

        // Only the all-zero code logs at info level; any other code, or none at all, logs a
        // warning.
        if ("0x00000000".equals(resultErrorCode)) {
            Log.i(TAG, logMsg);
        } else {
            Log.w(TAG, logMsg);
        }

        // On the 0xFFFFFFFF code the cached public key is dropped and the request is resent after
        // one second, so sendEncrypted fetches a fresh key first. The caller ignores the returned
        // code: it sees the empty key and returns without a callback.
        if ("0xFFFFFFFF".equals(resultErrorCode) && maxRetries > retryCount) {
            Log.w(TAG, JiranMDM.requestTypes[currentRequest.getInt("type")] + " => retry " + (++retryCount) + "...");

            JiranMDM.setPublicKey(null); // Clear the public key so the retry fetches it again

            // Created on the looper thread that runs parseResponse, so the delayed resend is
            // queued on this same worker.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // The original request is counted as completed in the same step as the resend
                    synchronized (RequestThread.this) {
                        ++completedCount;
                        // Example: one request leaves the counts at 1 requested and 0 completed;
                        // here completed becomes 1, the resend raises requested to 2, and its own
                        // callback later brings completed to 2, so isIdle stays false during the
                        // wait.
                        sendEncrypted(currentRequest);
                    }
                }
            }, 1000);

            return resultErrorCode;
        }

        if (TextUtils.isEmpty(responseData)) {
            Log.w(TAG, JiranMDM.requestTypes[currentRequest.getInt("type")] + " => response data is empty");
            return responseData;
        }

        StringBuilder resultBuilder = new StringBuilder();

        // Copies the reply verbatim through its </Header> closing tag; the decrypted payload is
        // appended after it.
        resultBuilder.append(responseData.substring(0, responseData.indexOf("</Header>") + "</Header>".length()));
        if (null == resultENCData) {
            Log.w(TAG, JiranMDM.requestTypes[currentRequest.getInt("type")] + " => parseResponseData : resultENCData is null");
            return responseData;
        }

        String publicKey = pub;
        if (TextUtils.isEmpty(publicKey)) {
            Log.w(TAG, JiranMDM.requestTypes[currentRequest.getInt("type")] + " => parseResponseData : public is empty");
        }

        // When the key is empty or decryption yields null, the result is the header part alone
        // followed by </root>.
        if ((null != resultENCData) && !TextUtils.isEmpty(publicKey)) {
            String decryptedData = Util.decryptData(resultENCData, publicKey);

            if (null != decryptedData) {
                resultBuilder.append(decryptedData);
            }
        }

        if(!TextUtils.isEmpty(resultBuilder.toString())) {
            resultBuilder.append("</root>");
        }
        return resultBuilder.toString();
    }

    /**
     * Asks the server for its public key with a plain form POST of API, Action and Company fields
     * and returns the text of the PublicKey element. Returns null when there is no bundle, an
     * error entry or no data. A non-success Error code is only logged, so any PublicKey text
     * present is still returned.
     */
    private String fetchPublicKey() {
        StringBuilder dataBuilder = new StringBuilder();
        dataBuilder.append("API=").append("Company");
        dataBuilder.append('&').append("Action=").append("GetPublicKey");
        dataBuilder.append('&').append("Company=").append(20100800);

        Log.i(TAG, "Request : GetPublicKey, Size : " + dataBuilder.toString().getBytes().length + " Byte");

        String resultErrorCode = null;
        String resultMsg = null;
        String resultPublicKey = null;

        Bundle responseData = Util.sendDataToUrlAsBundle(dataBuilder.toString(), "POST", true, Util.getBypassUA(), null);
        if (null == responseData) {
            Log.e(TAG, "GetPublicKey failed : responseData is null");
            return null;
        } else {
            // A transport failure arrives as an error entry in the bundle; its text is logged only
            // when it is an Exception.
            if (null != responseData.getSerializable("error")) {
                String errorMessage = null;
                if (responseData.getSerializable("error") instanceof Exception) {
                    Exception e = (Exception) responseData.getSerializable("error");
                    errorMessage = e.toString();
                }
                Log.e(TAG, "GetPublicKey error occurred : " + errorMessage);
                return null;
            }

            if (null == responseData.getString("data")) {
                Log.e(TAG, "GetPublicKey failed : receive data is null");
                return null;
            } else {
                Log.i(TAG, "Response : GetPublicKey, Size : " + responseData.getString("data").getBytes().length + " Byte");
            }

            String responseBuilder = responseData.getString("data");

            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();

                xpp.setInput(new ByteArrayInputStream(responseBuilder.getBytes()), "UTF-8");

                int eventType = xpp.getEventType();

                boolean isError = false;
                boolean isMsg = false;
                boolean isPubKey = false;

                while (XmlPullParser.END_DOCUMENT != eventType) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            if ("Error".equals(xpp.getName())) {
                                isError = true;
                            } else if ("Message".equals(xpp.getName())) {
                                isMsg = true;
                            } else if ("PublicKey".equals(xpp.getName())) {
                                isPubKey = true;
                            }
                            break;
                        case XmlPullParser.TEXT:
                            if (isError) {
                                resultErrorCode = xpp.getText();
                            } else if (isMsg) {
                                resultMsg = xpp.getText();
                            } else if (isPubKey) {
                                resultPublicKey = xpp.getText();
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if ("Error".equals(xpp.getName())) {
                                isError = false;
                            } else if ("Message".equals(xpp.getName())) {
                                isMsg = false;
                            } else if ("PublicKey".equals(xpp.getName())) {
                                isPubKey = false;
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = xpp.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            String logMsg = "GetPublicKey => Error : " + resultErrorCode + ", Message : " + resultMsg;

            if ("0x00000000".equals(resultErrorCode)) {
                Log.i(TAG, logMsg);
            } else {
                Log.w(TAG, logMsg);
            }
        }

        return resultPublicKey;
    }

    /**
     * Notify destroy event
     */
    public void destroy() {
        // Only logs; it overrides Thread.destroy and does not stop the looper, which is
        // requestStop's job.
        Log.d(TAG, getName() + "(" + getId() + ") destroy");
    }

    /**
     * @return If there is no data connection request the thread is idle returns true.
     */
    public synchronized boolean isIdle() {
        // Equal counters mean every accepted send has reported back, including sends refused
        // because the handler was missing.
        return requestCount == completedCount;
    }

    /**
     * Request thread stop
     */
    public synchronized void requestStop() {
        // Before run() has created the handler there is no looper to quit, so the call only warns.
        if (null == handler) {
            Log.w(TAG, getName() + "(" + getId() + ") no Handler");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker, so myLooper is this thread's Looper; quitting makes loop()
                // return and run() end, and messages still queued, such as a pending retry, are
                // dropped.
                Looper.myLooper().quit();
            }
        });
        Log.d(TAG, getName() + "(" + getId() + ") requestStop");
    }

    /**
     * Send data as an unencrypted XML body.
     * @param bundle Data to send
     */
    public synchronized void sendPlain(final Bundle bundle) {
        // Counted before the wait so isIdle reports busy even while the handler is still missing.
        ++requestCount;

        // Polls for up to ten seconds in one-second sleeps for run() to create the handler; the
        // monitor stays held, so other synchronized calls on this thread object block meanwhile.
        long endTime = System.currentTimeMillis() + 10 * 1000;
        while (null == handler) {
            if (System.currentTimeMillis() > endTime) {
                break;
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Log.d(TAG, "Thread interrupted while waiting handler creation");
                break;
            }
        }

        // With no handler the send fails at once: the callback gets no data and a
        // NullPointerException, and the completion is still counted so the counters stay balanced.
        if (null == handler) {
            Log.w(TAG, "null handler. Cannot send data");
            listener.onConnectionResult(requestCount, completedCount + 1, bundle.getString("uri"), bundle.getInt("type"), bundle.getInt("subType"), null, new NullPointerException("null handler. Cannot send data"));
            ++completedCount;
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int type = bundle.getInt("type");
                    Exception exception = null;
                    byte[] responseData = null;

                    StringBuffer body = new StringBuffer();
                    int subType = bundle.getInt("subType");

                    // Builds an XML body named after the request type, holding battery, company,
                    // mobile, imei, version and the caller's data; a level of 45 on a scale of 100
                    // writes 0.45 as the battery value.
                    body.append('<').append(JiranMDM.requestTypes[type]).append('>');
                    // A null receiver makes registerReceiver return the sticky battery intent
                    // without registering anything.
                    Intent batteryStatus = JiranMDM.getAppContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                    int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    body.append("<battery>").append((float)level / (float)scale).append("</battery>");
                    body.append("<company>").append(20100800).append("</company>");
                    body.append("<mobile>").append(JiranMDM.getMobile()).append("</mobile>");
                    body.append("<imei>").append(JiranMDM.getImei()).append("</imei>");
                    body.append("<version>").append(JiranMDM.getAppVersion()).append("</version>");
                    body.append("<data>").append(bundle.getString("data")).append("</data>");
                    body.append("</").append(JiranMDM.requestTypes[type]).append('>');

                    if (JiranMDM.isDebugMode()) {
                        Log.d(TAG, "===> [ " + JiranMDM.requestTypes[type] + " ] " + body.toString());
                    }

                    long requestStartTime = System.currentTimeMillis();
                    Log.i(TAG, "Request : " + JiranMDM.requestTypes[type] + ", Size : " + body.toString().getBytes().length + " Byte");

                    try {
                        // Any exception is caught and passed to the callback alongside null data.
                        responseData = Util.sendRawRequest(body.toString(), null, bundle.getString("cb"), type);
                    } catch (Exception e) {
                        e.printStackTrace();
                        exception = e;
                    }

                    long requestEndTime = System.currentTimeMillis();
                    Log.i(TAG, "Response : " + JiranMDM.requestTypes[type] + ", Size : " + (null == responseData ? "Empty" : responseData.length) + " Byte, Turnaround Time : " + (requestEndTime - requestStartTime) + " ms");

                    // The callback runs before the increment, so it sees completedCount + 1 as
                    // this request's completion number.
                    listener.onConnectionResult(requestCount, completedCount + 1, bundle.getString("uri"), type, subType, responseData, exception);
                    ++completedCount;
                }
            });
        }
    }

    /**
     * Send data.
     * @param bundle Data to send
     */
    public synchronized void sendEncrypted(final Bundle bundle) {
        // Counting, the handler wait and the no-handler failure mirror sendPlain; only the posted
        // work differs.
        ++requestCount;

        long endTime = System.currentTimeMillis() + 10 * 1000;
        while (null == handler) {
            if (System.currentTimeMillis() > endTime) {
                break;
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Log.d(TAG, "Thread interrupted while waiting handler creation");
                break;
            }
        }

        if (null == handler) {
            Log.w(TAG, "null handler. Cannot send data");
            listener.onConnectionResult(requestCount, completedCount + 1, bundle.getString("uri"), bundle.getInt("type"), bundle.getInt("subType"), null, new NullPointerException("null handler. Cannot send data"));
            ++completedCount;
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Set first so parseResponse, and any retry it schedules, know which request
                    // is in flight.
                    currentRequest = bundle;

                    int type = bundle.getInt("type");
                    int subType = bundle.getInt("subType", -1);

                    Bundle responseBundle = null;

                    try {
                        String sessionKey = null;

                        // A key is fetched only while JiranMDM holds none, so one fetch serves
                        // later requests until parseResponse clears it.
                        if (TextUtils.isEmpty(JiranMDM.getPublicKey())) {
                            JiranMDM.setPublicKey(fetchPublicKey());

                            if (TextUtils.isEmpty(JiranMDM.getPublicKey())) {
                                Log.e(TAG, "sendData failed : publicKey is empty");
                                // Returning inside try still runs the finally block, which reports
                                // null data and no exception because responseBundle is still null;
                                // the same holds for the early returns below.
                                return;
                            }
                        }

                        // A fresh session key of keyLength per request, passed with the public key
                        // to Util.encryptData.
                        sessionKey = Util.generateRandomString(keyLength);

                        if (TextUtils.isEmpty(sessionKey)) {
                            Log.e(TAG, "sendData failed : randomKey is empty");
                            return;
                        }

                        StringBuilder params = new StringBuilder();

                        // Example: data A=1 in an en_US locale with no real IP gives
                        // A=1&Language=en_US&AgentOS=Android followed by the ProfileOwner pair;
                        // empty data drops the leading A=1&.
                        params.append(TextUtils.isEmpty(bundle.getString("data")) ? "" : bundle.getString("data"));

                        if (!TextUtils.isEmpty(params.toString())) params.append('&');
                        params.append("Language=").append(Locale.getDefault().toString());

                        params.append('&').append("AgentOS=").append("Android");

                        if (!TextUtils.isEmpty(JiranMDM.getRealIp())) {
                            params.append('&').append("RealIP=").append(JiranMDM.getRealIp());
                        }

                        params.append('&').append("ProfileOwner=").append(JiranMDM4DOPO.isProfileOwner());

                        if (JiranMDM.isDebugMode()) {
                            Log.d(TAG, "===> [ " + JiranMDM.requestTypes[type] + " ] " + params.toString());
                        }

                        String encData = Util.encryptData(params.toString(), sessionKey, JiranMDM.getPublicKey());
                        if (TextUtils.isEmpty(encData)) {
                            Log.e(TAG, "sendData failed : encData is empty");
                            return;
                        }

                        StringBuffer body = new StringBuffer();
                        // Only the Company field travels in clear; all request parameters are
                        // inside ENCDATA.
                        body.append("Company=").append(20100800);
                        body.append('&').append("ENCDATA=").append(encData);

                        long requestStartTime = System.currentTimeMillis();
                        Log.i(TAG, "Request : " + JiranMDM.requestTypes[type] + (-1 == subType ? "" : " / SubType : " + subType) + ", Size : " + body.toString().getBytes().length + " Byte");

                        try {
                            responseBundle = Util.sendDataToUrlAsBundle(body.toString(), "POST", true, Util.getBypassUA(), null);
                        } catch (Exception e) {
                            // Report the failure through the response bundle
                            responseBundle = new Bundle();
                            responseBundle.putSerializable("error", e);
                        }

                        long requestEndTime = System.currentTimeMillis();
                        Log.i(TAG, "Response : " + JiranMDM.requestTypes[type] + (-1 == subType ? "" : " / SubType : " + subType) + ", Size : " + (null == responseBundle || null == responseBundle.get("data") ? 0 :  responseBundle.getString("data").getBytes().length) + " Byte, Turnaround Time : " + (requestEndTime - requestStartTime) + " ms");

                        // These branches only log; the finally block decides what the callback
                        // receives.
                        if (null == responseBundle) {
                            Log.e(TAG, JiranMDM.requestTypes[type] + " failed : responseData is null");
                        } else if (null != responseBundle.get("error")) {
                            String errorMessage = responseBundle.getSerializable("error") instanceof Exception ? ((Exception) responseBundle.getSerializable("error")).toString() : null;
                            Log.e(TAG, JiranMDM.requestTypes[type] + " error occurred : " + errorMessage);
                        } else if (null == responseBundle.get("data")) {
                            Log.e(TAG, JiranMDM.requestTypes[type] + " failed : receive data is null");
                        }
                    } finally {
                        // Runs on every way out of try, so early returns and failures above still
                        // reach the callback, except when a retry has been scheduled.
                        Exception exception = null;
                        byte[] responseData = null;

                        if (null != responseBundle) {
                            exception = responseBundle.getSerializable("error") instanceof Exception ? (Exception) responseBundle.getSerializable("error") : null;

                            if (null != responseBundle.get("data")) {
                                String data = parseResponse(responseBundle.getString("data"), JiranMDM.getPublicKey());
                                // A cleared public key means a retry was scheduled, which reports the result itself
                                if (TextUtils.isEmpty(JiranMDM.getPublicKey())) return;
                                if (null != data) {
                                    responseData = data.getBytes();
                                }
                            }
                        }

                        /** Callback */
                        listener.onConnectionResult(requestCount, completedCount + 1, bundle.getString("uri"), type, subType, responseData, exception);
                        // Counted after the callback, as in sendPlain, so isIdle turns true only
                        // once the listener has run.
                        ++completedCount;
                    }
                }
            });
        }
    }

    @Override
    public void run() {
        // Prepares this thread's Looper, publishes a Handler on it for the send methods, then
        // blocks in loop() handling posted requests until requestStop quits it.
        Looper.prepare();

        handler = new Handler();
        Looper.loop();
    }
}
