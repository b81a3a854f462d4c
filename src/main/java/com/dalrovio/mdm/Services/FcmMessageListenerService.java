package com.dalrovio.mdm.Services;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Utils.DebugLog;

/**
 * This code extends FirebaseMessagingService and receives the MDM data messages sent through FCM,
 * forwarding them to the rest of the app as broadcasts.
 */
public class FcmMessageListenerService extends FirebaseMessagingService {
    private final String logTag = "MK_" + FcmMessageListenerService.class.getSimpleName();
    /**
     * Called by FCM when pending messages were deleted on the server; only the default handling is done.
     */
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /**
     * This overriden method can be used to process the messages receiving from FCM.
     * SendMessage and DistributeMessage commands are forwarded with their command kind and message kind.
     * @param message is message information
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        if (message == null) {
            return;
        }

        // Collapse key example: "a.123" gives command id "123". Only the second dot-separated part
        // is used.
        DebugLog.debugGated(true, logTag, "[ FCM ] Received DATA : " + message.getData());

        //Getting the collapse key, which carries the command ID sent back with the result
        String collapseKey = message.getCollapseKey();
        DebugLog.debug(logTag, "[ FCM ] Collapse key : " + collapseKey);
        // A missing "command" entry gives null, which falls through to the default branch.
        String actionType = message.getData().get("command");
        //if action type is one of the SendMessage or DistributeMessage, then implementation goes through the below logic otherwise
        //the implementation will go with default logic
        if ("SendMessage".equals(actionType) || "DistributeMessage".equals(actionType)) {
            DebugLog.debugGated(true, logTag, "[FCM sendMessage] Message : " + message.getData().get("message"));

            //Getting the command id from the collapsed key
            String commandId = null;
            String strArr[];
            if (!TextUtils.isEmpty(collapseKey)) {
                strArr = collapseKey.split("\\.");
                if (strArr.length > 1) {
                    commandId = strArr[1];
                }

            }

            int commandKind;
            int messageKind;
            if ("SendMessage".equals(actionType)) {
                // Command Kind
                commandKind = 0;
                // Message Kind
                messageKind = 38;
            }
            else {
                // Command Kind
                commandKind = 21;
                // Message Kind
                messageKind = 21;
            }

            // commandId is -1 when the collapse key is empty or its second part is not all digits.
            sendBroadcast(JiranMDM.buildServiceIntent(26)
                    .putExtra("messageType", 0).putExtra("displayType", 0)
                    .putExtra("message", message.getData().get("message"))
                    .putExtra("commandId", ((!TextUtils.isEmpty(commandId)) && TextUtils.isDigitsOnly(commandId))?Integer.parseInt(commandId):-1)
                    .putExtra("type", commandKind).putExtra("commandType", messageKind));
        } else {
            // Every other command clears the command flag before the ordered broadcast for action
            // 31 is sent.
            JiranMDM.setCommandFlag(false);
            sendOrderedBroadcast(JiranMDM.buildServiceIntent(31), null);
        }
    }

    /**
     * The Overriden method will call when InstanceId of FCM received newly.
     * After receiving the new FCM token, a token update is requested through a broadcast.
     * @param token is FCM token
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.i(logTag, "##### InstanceID token is updated #####");
        Log.i(logTag, "onNewToken: " + token);

        // Only requests the update. The token logged above is not stored here.
        sendBroadcast(JiranMDM.buildServiceIntent(73)
                .putExtra("needToUpdateToken", true));
    }
}
