/*
 * Asks the server for information about one app package and passes the parsed XML reply on as a
 * local broadcast. onHandleIntent stores the intent's "type" extra in the static requestType. For
 * type 0 it builds a form-style query naming the package and hands it to sendDataStored of the
 * parent connection service. The reply comes back through onConnectionResult into parseResponse,
 * which pulls out the Error and Message texts and the attributes of the Payload item. When the
 * stored requestType is 0, parseResponse then broadcasts ACTION_APP_INFO_RECEIVED through the
 * LocalBroadcastManager created in onCreate.
 */
package com.dalrovio.mdm.Services;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppInfoService extends E2EDataConnectionIntentService {
    private final static String className = AppInfoService.class.getName();

    /**
     * Receivers must match this exact string, which is built from the full class name.
     */
    public static final String ACTION_APP_INFO_RECEIVED = className + ".ACTION_APP_INFO_RECEIVED";

    private final String logTag = "MK_" + AppInfoService.class.getSimpleName();

    private LocalBroadcastManager localBroadcaster = null;

    /**
     * Static, so parseResponse reads whatever value the most recently handled intent stored; -1
     * stands for a missing extra, and only 0 leads to a request and a result broadcast.
     */
    private static int requestType = -1;
    private String returnAction = null;

    public AppInfoService() {
        super("AppInfoService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(logTag, "onCreate()");
        // Must be set before any reply is parsed, because the result broadcast is sent through it.
        localBroadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        Log.d(logTag, "onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            Log.e(logTag, "onHandlerIntent failed : intent is null");
            return;
        }

        // When started with this flag, the intent is sent again with the flag cleared and this run
        // does nothing else but call startForeground. Clearing it first keeps the re-sent intent
        // from bouncing back here.
        if(intent.getBooleanExtra("useStartForegroundService", false)) {
            intent.putExtra("useStartForegroundService", false);
            com.dalrovio.mdm.JiranMDM.startForeground(this);
            startService(intent);
            return;
        }

        // A missing extra gives -1, so that intent sends nothing and produces no broadcast, but
        // the parent handler below still runs.
        requestType = intent.getIntExtra("type", -1);

        StringBuilder strBuilder = new StringBuilder();
        if (requestType == 0) {
            returnAction = intent.getStringExtra("returnAction");
            // For a package com.example.app the query is
            // "API=App&Action=Info&PackageName=com.example.app"; the value is appended as is, and
            // a missing extra becomes the text "null" through string concatenation.
            strBuilder.append(
                "API=App" + '&' +
                "Action=Info" + '&' +
                "PackageName=" + intent.getStringExtra("packageName")
            );
            // Nothing is returned here; the server's answer is handled later in
            // onConnectionResult.
            sendDataStored(strBuilder.toString(), 36, false);
        }
        super.onHandleIntent(intent);
    }

    /**
     * @param response		It has just children including <Error> tag.
     */
    private String parseResponse(byte[] response, int httpStatusCode, int cause, Exception eInfo) {
        // A passed-in exception skips parsing and is forwarded unchanged as resultException. A
        // parse or read failure is caught and forwarded the same way. The method returns the Error
        // text, or null if there was none.
        String strError = null;
        String strMessage = null;
        Exception resultException = eInfo;

        String packageName = null;
        int currentVersionCode = -1;
        String currentVersionName = null;
        String downloadURL = null;
        String MD5 = null;

        if(eInfo != null) {
            resultException = eInfo;
        } else if(response != null) {
            try {
                boolean gotError = false;
                boolean gotMessage = false;
                boolean gotPayload = false;
                XmlPullParserFactory parserFactory;
                XmlPullParser xmlPullParser;
                InputStream input = new ByteArrayInputStream(response);
                parserFactory = XmlPullParserFactory.newInstance();
                parserFactory.setNamespaceAware(true);
                xmlPullParser = parserFactory.newPullParser();
                xmlPullParser.setInput(input, "UTF-8");
                int eventType = xmlPullParser.getEventType();
                // The flags are set on a start tag and cleared on the matching end tag, and they
                // decide where each text event belongs; Error is checked before Message, so text
                // under both counts as error text.
                while(XmlPullParser.END_DOCUMENT != eventType) {
                    if(XmlPullParser.START_TAG == eventType) {
                        if("Error".equals(xmlPullParser.getName())) {
                            gotError = true;
                        } else if ("Message".equals(xmlPullParser.getName())) {
                            gotMessage = true;
                        } else if ("Payload".equals(xmlPullParser.getName())) {
                            gotPayload = true;
                        } else if ("item".equals(xmlPullParser.getName())) {
                            // Item tags outside Payload are ignored, and each item inside Payload
                            // overwrites the previous values, so the last item wins.
                            if (gotPayload) {
                                packageName = xmlPullParser.getAttributeValue(null, "PackageName");
                                // The version code is -1 when the attribute is missing, empty or
                                // contains any non-digit ("12" gives 12, while "1.2" or "-3" gives
                                // -1). A digits-only value beyond int range makes parseInt throw
                                // NumberFormatException, which is not one of the exceptions caught
                                // below.
                                currentVersionCode = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "VersionCode")) ? -1 : (TextUtils.isDigitsOnly(xmlPullParser.getAttributeValue(null, "VersionCode"))? Integer.parseInt(xmlPullParser.getAttributeValue(null, "VersionCode")): -1);
                                currentVersionName = xmlPullParser.getAttributeValue(null, "VersionName");
                                downloadURL = xmlPullParser.getAttributeValue(null, "AppStoreURL");
                                MD5 = xmlPullParser.getAttributeValue(null, "MD5");
                            }
                        }
                    } else if(XmlPullParser.TEXT == eventType) {
                        if (gotError) {
                            // Each text event replaces the stored value, so if the text is split
                            // across several events only the last piece is kept.
                            strError = xmlPullParser.getText();
                        } else if(gotMessage) {
                            strMessage = xmlPullParser.getText();
                        }
                    } else if(XmlPullParser.END_TAG == eventType) {
                        if ("Error".equals(xmlPullParser.getName())) {
                            gotError = false;
                        } else if ("Message".equals(xmlPullParser.getName())) {
                            gotMessage = false;
                        } else if ("Payload".equals(xmlPullParser.getName())) {
                            gotPayload = false;
                        }
                    }

                    eventType = xmlPullParser.next();
                }
            } catch(XmlPullParserException xppException) {
                xppException.printStackTrace();
                resultException = xppException;
            } catch(IOException ioException) {
                ioException.printStackTrace();
                resultException = ioException;
            }

        } else {
            Log.e(logTag, "parseResponse: response is null");
        }

        // The broadcast is also sent after a failed parse or a null reply; in those cases the
        // error, message and exception extras may be null.
        if (requestType == 0) {
            Intent returnIntent = new Intent(ACTION_APP_INFO_RECEIVED);
            returnIntent.putExtra("resultError", strError);
            returnIntent.putExtra("resultMessage", strMessage);
            returnIntent.putExtra("resultException", resultException);

            // App fields are attached only when the Error text equals "0x00000000"; otherwise
            // receivers get just the three result extras.
            if ("0x00000000".equals(strError)) {
                returnIntent.putExtra("packageName", packageName);
                returnIntent.putExtra("versionCode", currentVersionCode);
                returnIntent.putExtra("versionName", currentVersionName);
                returnIntent.putExtra("downloadURL", downloadURL);
                returnIntent.putExtra("MD5", MD5);
            }
            localBroadcaster.sendBroadcast(returnIntent);
        }

        return strError;
    }

    @Override
    public void onConnectionResult(int userData, int httpStatusCode, String contentType, int e2eResult, int autoCheckResult, byte[] response, Exception eInfo) {
        // The reply is parsed and broadcast before the parent's onConnectionResult runs; the
        // returned error text is not used here.
        parseResponse(response, e2eResult, autoCheckResult, eInfo);
        super.onConnectionResult(userData, httpStatusCode, contentType, e2eResult, autoCheckResult, response, eInfo);
    }
}
