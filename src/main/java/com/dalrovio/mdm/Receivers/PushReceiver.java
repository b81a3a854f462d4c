/*
 * Handles two broadcasts from an external push client. For enrolled devices, a push key that
 * differs from the stored one is saved and triggers device registration again. A push payload is
 * always acknowledged first by an explicit broadcast carrying its push id and message UUID back to
 * the client's receiver. Then the JSON payload becomes a message intent when its command is
 * SendMessage or DistributeMessage. Any other payload, whether empty, malformed or carrying
 * another command, makes the service fetch commands.
 */
package com.dalrovio.mdm.Receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dalrovio.mdm.JiranMDM;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    private static final String logTag = PushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("kr.go.cseoul.m.push.real.action.PUSH_KEY")) {
            Log.d(logTag, "onReceive, ============== PUSH_KEY ==============");
            String pushKey = intent.getStringExtra("EXTRA_PUSH_KEY");
            if(JiranMDM.isDebugMode()) Log.e(logTag, "onReceive, pushKey : " + pushKey);
            if (JiranMDM.isEnrolled())
            {
                // The key is compared with getStoredPerfKey() but saved through saveMeetPushKey.
                // TextUtils.equals treats two nulls as equal, so a null key with no stored key
                // requests nothing.
                if (!TextUtils.equals(JiranMDM.getStoredPerfKey(), pushKey)) {
                    JiranMDM.saveMeetPushKey(pushKey);
                    context.sendBroadcast(JiranMDM.buildServiceIntent(48)
                            .putExtra("needToDeviceRegistration", true));
                }
            }
        }
        if (intent.getAction().equals("jiran.PUSH_DATA")) {
            int pushId = intent.getIntExtra("pushId", -1);
            String deviceMessageUuid = intent.getStringExtra("deviceMessageUuid");
            String pushData = intent.getStringExtra("data");
            String summaryYn = intent.getStringExtra("summaryYn");
            int summaryCnt = intent.getIntExtra("summaryCnt", 0);
            String lastSummaryYn = intent.getStringExtra("lastSummaryYn");
            Log.d(logTag, "onReceive, ============== PUSH_DATA ==============");
            if(JiranMDM.isDebugMode()) {
                Log.e(logTag, "onReceive, pushId : " + pushId);
                Log.e(logTag, "onReceive, deviceMessageUuid : " + deviceMessageUuid);
                Log.e(logTag, "onReceive, pushData : " + pushData);
                Log.e(logTag, "onReceive, summaryYn : " + summaryYn);
                Log.e(logTag, "onReceive, summaryCnt : " + summaryCnt);
                Log.e(logTag, "onReceive, lastSummaryYn : " + lastSummaryYn);
            }

            // The acknowledgement is addressed to an explicit component and sent before the
            // payload is parsed, so it goes out even when the data is empty or invalid.
            Intent ack_intent = new Intent("kr.go.cseoul.m.push.real.action.PUSH_ACK");
            ack_intent.setComponent(new ComponentName("kr.go.cseoul.m.push.real", "com.btse.tpc.receiver.EventReceiver"));

            ack_intent.putExtra("pushId", pushId);
            ack_intent.putExtra("deviceMessageUuid", deviceMessageUuid);
            context.sendBroadcast(ack_intent);

            try {
                JSONObject data = null;
                if(!TextUtils.isEmpty(pushData)) {
                    data = new JSONObject(pushData);

                    // getString throws when command or message is missing. Either case lands in
                    // the catch block and falls back to the command fetch.
                    String command = data.getString("command");
                    if (!TextUtils.isEmpty(command) &&
                            ("SendMessage".equals(command) || "DistributeMessage".equals(command))) {
                        // commandId is parsed only when it is non-empty and contains only digits,
                        // otherwise it is -1. For example, "42" gives 42, while "4a" or an absent
                        // value gives -1. A digit string too large for an int makes parseInt
                        // throw, which falls back to the fetch.
                        Intent messageIntent = JiranMDM.buildServiceIntent(26).putExtra("messageType",
                                            0).putExtra("displayType", 0).putExtra("message",
                                data.getString("message")).putExtra("commandId", !TextUtils.isEmpty(data.optString("commandId")) &&
                                TextUtils.isDigitsOnly(data.optString("commandId")) ? Integer.parseInt(data.optString("commandId")) : -1);
                        // The two message commands differ only in the type extra, 0 or 21.
                        if ("SendMessage".equals(command)) {
                            messageIntent.putExtra("type", 0);
                        } else if ("DistributeMessage".equals(command)) {
                            messageIntent.putExtra("type", 21);
                        }
                        context.sendBroadcast(messageIntent);
                        // Returning here skips the command fetch, which is reached only for other
                        // commands or empty data.
                        return ;
                    }
                }
                // The completion flag is cleared before the service is asked to fetch commands.
                // The catch block repeats both steps, so a parse failure behaves like an
                // unrecognized command.
                JiranMDM.saveCompleteGetCommand(false);
                context.sendBroadcast(JiranMDM.buildServiceIntent(31), null);
            }
            catch (Exception e) {
                e.printStackTrace();
                JiranMDM.saveCompleteGetCommand(false);
                context.sendBroadcast(JiranMDM.buildServiceIntent(31), null);
            }
        }
    }
}
