/*
 * Sends an A/S inquiry text to the server and reports the outcome in a local SEND_COMPLETE_ACTION
 * broadcast. onHandleIntent checks the intent and getMobile, then sendContents form-encodes the
 * text and passes it to the parent's sendDataInternal with request code 35. When the parent
 * reports back through onConnectionResult, the XML response is scanned for Error and Message
 * elements. For command 35, an error code of "0x00000000" counts as success. Empty contents and
 * encoding failures go out through the same broadcast with result false.
 */
package com.dalrovio.mdm.Services;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.Activities.RequestAsActivity;
import com.dalrovio.mdm.JiranMDM;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A/S 문의 내용 전송 요청 및 결과 처리 Service
 */
public class SendAsContentsService extends E2EDataConnectionIntentService {
    private final String tag = "MK_" + SendAsContentsService.class.getSimpleName();
    /**
     * Set in onCreate, which runs before onHandleIntent, so sendContents and onConnectionResult
     * can use it.
     */
    private LocalBroadcastManager localBroadcastManager;

    public SendAsContentsService() {
        super("SendAsContentsService");
    }

    /**
     * 문의 내용 전송
     * @param contents 문의 내용
     */
    private void sendContents(String contents) {
        if (TextUtils.isEmpty(contents)) {
            Log.e(tag, "send A/S contents failed : contents is empty");
            // A missing or empty "contents" extra is reported as a failure without sending any
            // request.
            localBroadcastManager.sendBroadcast(new Intent(RequestAsActivity.RequestAsFragment.SEND_COMPLETE_ACTION)
                    .putExtra("result", false)
                    .putExtra("message", "contents is empty"));
            return;
        }

        try {
            StringBuffer sb = new StringBuffer();
            sb.append("API=AS");
            sb.append('&').append("Action=Update");
            // The body is form-encoded. For example, contents "hi there" and getMobile 7 give
            // "API=AS&Action=Update&Message=hi+there&Mobile=7".
            sb.append('&').append("Message=").append(URLEncoder.encode(contents, "UTF-8"));
            sb.append('&').append("Mobile=").append(JiranMDM.getMobile());
            // 35 is the cmd value that onConnectionResult later checks to recognise this request.
            super.sendDataInternal(sb.toString(), 35, 0, true, true);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this path is not expected to run.
            e.printStackTrace();
            localBroadcastManager.sendBroadcast(new Intent(RequestAsActivity.RequestAsFragment.SEND_COMPLETE_ACTION)
                    .putExtra("result", false)
                    .putExtra("message", e.toString()));
        }
    }

    @Override
    public void onConnectionResult(int connectionType, int status, String statusMessage, int cmd, int extraValue1, byte[] extraValue2, Exception e) {
        super.onConnectionResult(connectionType, status, statusMessage, cmd, extraValue1, extraValue2, e);

        String ErrorCode = null;
        String Message = null;
        if (extraValue2 == null) {
            // cmd indexes requestTypes, so it must be within its range.
            Log.e(tag, JiranMDM.requestTypes[cmd] + " failed : response data is null");
        } else {
            try {
                // These flags track whether the parser is inside an Error or Message element, so
                // the next text event goes to the right variable. For example,
                // <Error>0x00000000</Error><Message>ok</Message> gives ErrorCode "0x00000000" and
                // Message "ok". If an element repeats, the last text wins.
                boolean parseError = false;
                boolean parseMessage = false;
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new ByteArrayInputStream(extraValue2), "UTF-8");
                int eventType = parser.getEventType();

                while(XmlPullParser.END_DOCUMENT != eventType) {
                    if(XmlPullParser.START_TAG == eventType) {
                        if("Error".equals(parser.getName()))
                            parseError = true;
                        else if("Message".equals(parser.getName()))
                            parseMessage = true;
                    } else if(XmlPullParser.TEXT == eventType) {
                        if(parseError)
                            ErrorCode = parser.getText();
                        else if(parseMessage)
                            Message = parser.getText();
                    } else if(XmlPullParser.END_TAG == eventType) {
                        if("Error".equals(parser.getName())) parseError = false;
                        else if("Message".equals(parser.getName())) parseMessage = false;
                    }
                    eventType = parser.next();
                }
            } catch (XmlPullParserException e1) {
                // Parse errors are only logged; values read before the error are kept, so a
                // truncated response can still yield an ErrorCode.
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        // Only command 35 is broadcast. A null response leaves ErrorCode null, so it is reported
        // as a failure with a null message.
        if(35 == cmd) {
            if("0x00000000".equals(ErrorCode)) {
                Log.i(tag, "Send A/S contents success");
                localBroadcastManager.sendBroadcast(new Intent(RequestAsActivity.RequestAsFragment.SEND_COMPLETE_ACTION)
                        .putExtra("result", true)
                        .putExtra("message", Message));
            } else {
                Log.e(tag, "Send A/S contents failed : " + ErrorCode + " (" + Message + ")");
                localBroadcastManager.sendBroadcast(new Intent(RequestAsActivity.RequestAsFragment.SEND_COMPLETE_ACTION)
                        .putExtra("result", false)
                        .putExtra("message", Message));
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(tag, "onCreate()");
        localBroadcastManager = LocalBroadcastManager.getInstance(getBaseContext());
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
            return;
        }
        if (intent.getBooleanExtra("useStartForegroundService", false)) {
            // Clears the flag, starts foreground, and resubmits the intent, so the send happens on
            // a later pass through this method.
            intent.putExtra("useStartForegroundService", false);
            JiranMDM.startForeground(this);
            startService(intent);
            return;
        }
        // A negative getMobile sends nothing and broadcasts no result.
        if (JiranMDM.getMobile() < 0) {
            Log.e(tag, "onHandleIntent failed : mobile number is invalid");
            return;
        }

        sendContents(intent.getStringExtra("contents"));

        // The parent's handling runs only after the send has been started.
        super.onHandleIntent(intent);
    }
}
