/*
 * Reports a device-management command's status to the server and, once the server acknowledges it,
 * carries out follow-up work. onHandleIntent copies target, command id, status, type, class and
 * error text from the intent into instance fields. It builds an XML body from them and passes it
 * to sendDataStored. onConnectionResult takes the Error and Message text from the reply XML and
 * reads the same fields to choose a follow-up: a factory reset for type 23 or clearing the manager
 * for type 16. The fields therefore carry state from the last handled intent into the response
 * callback.
 */
package com.dalrovio.mdm.Services;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ProcessSetCommandStatus extends E2EDataConnectionIntentService {
    private final String logTag = "MK_" + ProcessSetCommandStatus.class.getSimpleName();

    public ProcessSetCommandStatus() {
        super("ProcessSetCommandStatus");
    }

    /**
     * Per-request state set in onHandleIntent and read again in onConnectionResult; -1 or null
     * means the value was not supplied.
     */
    private int target = -1;
    private int commandId = -1;
    private String commandClass = null;
    private int commandType = -1;
    private String status = null;
    private String errorMessage = null;


    /**
     * Runs follow-up work only for a non-null response body; a null body is logged and ignored.
     */
    @Override
    public void onConnectionResult(int connectionId, int requestId, String url, int jsonParseRet, int errorCode, byte[] responseBody, Exception errorObject) {
        super.onConnectionResult(connectionId, requestId, url, jsonParseRet, errorCode, responseBody, errorObject);
        if (responseBody == null) {
            Log.e(logTag, "response is null");
        } else {
            // These flags record whether the parser is inside an Error or Message element, so that
            // a TEXT event is stored in the matching variable and text elsewhere is skipped.
            boolean bItemError = false, bItemMessage = false;
            String Error = null, Message = null;
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(new ByteArrayInputStream(responseBody), "UTF-8");

                int eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        if ("Error".equals(xpp.getName())) {
                            bItemError = true;
                        } else if ("Message".equals(xpp.getName())) {
                            bItemMessage = true;
                        }
                    } else if (eventType == XmlPullParser.TEXT) {
                        if (bItemError) {
                            Error = xpp.getText();
                        } else if (bItemMessage) {
                            Message = xpp.getText();
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if ("Error".equals(xpp.getName())) {
                            bItemError = false;
                        } else if ("Message".equals(xpp.getName())) {
                            bItemMessage = false;
                        }
                    }
                    eventType = xpp.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.i(logTag, "Send CommandStatus => Error : " + Error + ", Message : " + Message +
                    "\n                  Name : " + commandClass + ", Status : " + status + ", CommandId : " + commandId + ", Target : " + target);
            // Only an "Acknowledged" status leads to follow-up; other statuses just log the reply.
            if ("Acknowledged".equals(status)) {
                // follow-up work once the server has acknowledged the status
                switch (commandType) {
                    case 23:
                        // The reset happens only while device admin is active, and the saved flag
                        // is set before either reset path.
                        if (JiranMDM.isDeviceAdminActive()) {
                            JiranMDM.setSavedFlag(true);

                            if (JiranMDM.isFactoryResetRestricted()) {
                                // Under syncLock, only the first vendor branch that applies sets
                                // its factory-reset policy before the reset runs; if none applies,
                                // the reset still runs.
                                synchronized (JiranMDM.syncLock) {
                                    if (JiranMDM4Samsung.isContainerSupported()) {
                                        JiranMDM4Samsung.setFactoryReset(true);
                                    } else if (JiranMDM4LG.isSupportedDevice()) {
                                        JiranMDM4LG.setLocalPolicy(true);
                                    } else if (JiranMDM4DOPO.isDeviceOwner()) {
                                        JiranMDM4DOPO.setFactoryResetRestricted(true);
                                    }
                                    JiranMDM.factoryReset(true, true);
                                }
                            } else {
                                JiranMDM.factoryReset(true, true);
                            }
                        }
                        break;
                    case 16:
                        // With the stored value "DeleteAfterSend", the manager is cleared only
                        // when the reply's Error text is exactly "0x00000000"; otherwise it is
                        // cleared unconditionally and the same broadcast is sent.
                        if ("DeleteAfterSend".equals(JiranMDM.getStoredMeetPushValue())) {
                            if ("0x00000000".equals(Error)) {
                                JiranMDM.setManagerStatus(0);
                                sendBroadcast(JiranMDM.buildServiceIntent(12).putExtra("type", 14).putExtra("isManagerDeleted", true));
                            } else {
                                Log.e(logTag, "Remove MDM Command Failed : " + Error + "(" + Message + ")");
                            }
                        } else {
                            JiranMDM.setManagerStatus(0);
                            sendBroadcast(JiranMDM.buildServiceIntent(12).putExtra("type", 14).putExtra("isManagerDeleted", true));
                        }
                        break;
                }
            }
        }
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

        // The flag is cleared before the intent is re-sent, so the restarted service takes the
        // else branch and does not loop back into startForeground.
        boolean useStartForegroundService = intent.getBooleanExtra("useStartForegroundService", false);
        if (useStartForegroundService) {

            intent.putExtra("useStartForegroundService", false);
            JiranMDM.startForeground(this);
            startService(intent);

        } else {

            // A negative mobile value stops the request before any field is overwritten.
            if (JiranMDM.getMobile() < 0) {
                Log.e(logTag, "onHandleIntent failed : mobile number is invalid");
                return;
            }

            target = intent.getIntExtra("target", -1);
            commandId = intent.getIntExtra("commandId", -1);
            status = intent.getStringExtra("status");
            commandType = intent.getIntExtra("commandType", -1);
            errorMessage = intent.getStringExtra("errorMessage");
            commandClass = intent.getStringExtra("commandClass");


            // A missing class name is derived from commandType, so an intent may carry only the
            // type.
            if (TextUtils.isEmpty(commandClass)) {
                commandClass = ProcessSimpleCommandService.commandName(commandType);
            }

            // The status is required, and so is at least one of target or commandId; otherwise
            // nothing is sent.
            if (TextUtils.isEmpty(status) || (-1 == target && -1 == commandId)) {
                Log.e(logTag, "Send CommandStatus failed => Name : " + commandClass + ", Status : " + status +
                        ", CommandId : " + commandId + ", Target : " + target);
            } else {

                StringBuilder xml = new StringBuilder();
                xml.append("<root>");

                xml.append("<Company>");

                // The status string itself becomes the element name. Target wins over commandId:
                // status "Acknowledged", target 5 and class "Lock" give <Acknowledged target="5"
                // Class="Lock">, while target -1 and commandId 7 give command="7" plus the mobile
                // attribute.
                xml.append("<" + status);
                if (-1 != target) {
                    xml.append(" target=\"" + target + "\"");
                    if (!TextUtils.isEmpty(commandClass))
                        xml.append(" Class=\"" + TextUtils.htmlEncode(commandClass) + "\"");
                    xml.append(">");
                } else if (-1 != commandId) {
                    xml.append(" command=\"" + commandId + "\" mobile=\"" + JiranMDM.getMobile() + "\"");
                    if (!TextUtils.isEmpty(commandClass))
                        xml.append(" Class=\"" + TextUtils.htmlEncode(commandClass) + "\"");
                    xml.append(">");
                }

                // errorMessage is appended as-is, whereas the Class attribute is passed through
                // htmlEncode.
                if (!TextUtils.isEmpty(errorMessage))
                    xml.append(errorMessage);

                xml.append("</" + status + ">");

                xml.append("</Company>");
                xml.append("</root>");

                // The XML is appended straight after the XML= parameter, and the call passes the
                // fixed arguments 29 and true.
                sendDataStored("API=Command&Action=SetStatus&XML=" + xml.toString(), 29, true);

                Log.i(logTag, "Send CommandStatus => Name : " + commandClass + ", Status : " + status + ", CommandId : " + commandId + ", Target : " + target);
                // The superclass handler runs only after a status was actually queued for sending.
                super.onHandleIntent(intent);
            }
        }
    }
}
