/*
 * Stores server messages for the device in a content-provider table and announces them with
 * notifications and local broadcasts. Intent types 0 and 21 insert a single message right away.
 * Type 37 calls sendDataStored with request type 10, and onConnectionResult handles that request
 * type by parsing the XML reply into MessageBox items. It then keeps the status of rows already
 * stored under the same command id, replaces the whole table and acknowledges the command. The
 * command id, target, command type and restore flag are fields written in onHandleIntent and read
 * back in onConnectionResult.
 */
package com.dalrovio.mdm.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.dalrovio.mdm.Activities.JiranMDMMain;
import com.dalrovio.mdm.Activities.MessageBox;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.seoul2.R;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * This service class performs below tasks.
 * <p>- receive and store message to local database</p>
 * <p>- fetch all messages from server and put them to local database</p>
 */
public class MessageFetchService extends E2EDataConnectionIntentService {
    private final String tag = "MK_"+MessageFetchService.class.getSimpleName();
    /** This is an internal class to handle message. */
    public class ServerMessage {
        /** To store target */
        private int id;
        /** To store command ID */
        private int commandId;
        /** To store message type */
        private int type;
        /** To store display method */
        private int displayType;
        /** To indicate received message is acknowledged. */
        private int status;
        /** To store message contents */
        private String contents;
        /** To store message received time */
        private long dateOfEntry;

        /** Constructor */
        public ServerMessage(int id, int commandId, int type, int displayType, int status, long dateOfEntry, String contents) {
            // The id argument is stored but has no getter; loadMessages passes -1 and
            // onConnectionResult passes the item's Target attribute.
            this.id = id;
            this.commandId = commandId;
            this.type = type;
            this.displayType = displayType;
            this.status = status;
            this.dateOfEntry = dateOfEntry;
            this.contents = contents;
        }

        /** To get message ID */
        public int getCommandId() {
            return commandId;
        }

        /** To get message received time */
        public long getDateOfEntry() {
            return dateOfEntry;
        }

        /** To get message display type */
        public int getDisplayType() {
            return displayType;
        }

        /** To get message contents */
        public String getContents() {
            return contents;
        }

        /** To get message type */
        public int getType() {
            return type;
        }

        /** To get acknowledged status */
        public int getStatus() {
            return status;
        }

        /** To set message contents */
        public void setContents(String contents) {
            this.contents = contents;
        }

        /** To set acknowledged status of message */
        public void setStatus(int status) {
            // syncMessages uses this to give a server copy the status of the matching stored row.
            this.status = status;
        }

    }

    /**
     * Defines the content URI of the table that stores {@link MessageFetchService.ServerMessage}
     */
    public static final class ServerMessageContract implements BaseColumns {
        /** A content:// style uri to the table */
        public static final Uri CONTENT_URI =
                Uri.parse("content://" + JiranMDM.PROVIDER_AUTHORITY + "/server_message");
    }

    /**
     * To broadcast Intent.
     */
    private LocalBroadcastManager broadcastManager = null;
    /**
     * To indicate removed messages should be restored
     */
    private boolean restoreDeleteMessage = false;
    /**
     * To store command ID
     */
    private int commandId = -1;
    /**
     * To store target
     */
    private int target = -1;
    /**
     * To store command type
     */
    private int commandType = -1;

    /**
     * Constructor
     */
    public MessageFetchService() {
        super("MessageFetchService");
    }

    /**
     * Displays a notification message that leads users to the application list update.
     *
     * @return {@code true} if the notification had been successfully processed. {@code false},
     *         otherwise.
     */
    private boolean showDistributeNotification() {
        NotificationManager nm = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // Title and text come from string resources, and a tap opens the app's deep link to the
        // app-list page with the ListUpdate command.
        String title = getString(R.string.distribute_message_notification);
        String description = getString(R.string.distribute_message_notification_detail);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "mobilekeeper://redirect?page=applist&command=ListUpdate"))
                .setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is set there;
        // older releases get 0.
        int flag = 0;
        if (31 <= Build.VERSION.SDK_INT) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, intent, flag);

        Notification.Builder notificationBuilder;
        // From API 26 a notification needs a channel, so the channel-aware constructor is used;
        // earlier releases fall back to the deprecated one.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            notificationBuilder = new Notification.Builder(getApplicationContext(), JiranMDM.getNotificationChannelId());
        } else {
            //noinspection deprecation
            notificationBuilder = new Notification.Builder(getApplicationContext());
        }

        notificationBuilder
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_stat_server_message)
                .setContentTitle(title).setContentText(description)
                .setContentIntent(pendingIntent);

        // Id 105 differs from the 104 used by showMessageNotification, so the two notifications
        // coexist; a later call with 105 replaces the earlier one.
        nm.notify(105, notificationBuilder.build());

        // Returns true whenever it gets this far; the caller in onHandleIntent ignores the value.
        return true;
    }

    /**
     * To load all saved messages from the internal database.
     */
    private List<ServerMessage> loadMessages() {
        // The id column is not read, so every loaded message carries -1 as its id.
        String[] projection = new String[] {
                "command_id", "type",
                "display_type", "status",
                "date_of_entry", "contents"
        };
        // Newest entry first; syncMessages matches only by command id, so this order does not
        // affect it.
        String orderBy = "date_of_entry DESC";

        Cursor localCursor =
                getContentResolver().query(ServerMessageContract.CONTENT_URI, projection, null, null,
                        orderBy);
        List<ServerMessage> result = new ArrayList<>();
        try {
            // A null cursor from the resolver yields an empty list instead of an exception.
            while (null != localCursor && localCursor.moveToNext()) {
                result.add(new ServerMessage(-1,
                        localCursor.getInt(localCursor.getColumnIndex("command_id")),
                        localCursor.getInt(localCursor.getColumnIndex("type")),
                        localCursor.getInt(localCursor.getColumnIndex("display_type")),
                        localCursor.getInt(localCursor.getColumnIndex("status")),
                        localCursor.getInt(localCursor.getColumnIndex("date_of_entry")),
                        localCursor.getString(localCursor.getColumnIndex("contents"))));
            }

        } finally {
            // The cursor is closed even if a column read throws.
            if (null != localCursor) {
                localCursor.close();
            }
        }

        return result;
    }

    /**
     * To save received message into the internal database.
     *
     * @param type
     *         specify the message type - plain, HTML, or URL
     * @param displayType
     *         specify the display type
     * @param commandId
     *         specify the command ID
     * @param dateOfEntry
     *         specify the message creation time(Epoch format)
     * @param contents
     *         specify the message contents
     */
    private boolean insertMessage(int type, int displayType, int commandId,
                                    long dateOfEntry, String contents) {
        // Unlike syncMessages, no status value is written here.
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("display_type", displayType);
        values.put("contents", contents);
        values.put("command_id", commandId);
        values.put("date_of_entry", dateOfEntry);

        boolean result = false;
        try {
            // A null URI from insert means the row was not stored, so no notification is shown and
            // false is returned; a SQLException also leaves the result false.
            if (null != getContentResolver()
                    .insert(ServerMessageContract.CONTENT_URI, values)) {
                result = showMessageNotification(contents);
            }

        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }

        return result;
    }

    /**
     * To save all messages from the server, replacing all stored messages.
     *
     * @param messages
     *         specify the message list
     * @param restoreDeleteMessage
     *         specify whether the deleted messages should be restored with the given list
     */
    private void syncMessages(List<ServerMessage> messages, boolean restoreDeleteMessage) {
        // Stored rows must be read before the delete below, or the statuses they carry would be
        // lost.
        List<ServerMessage> existingMessages = new ArrayList<>(loadMessages());
        // keep the status of the messages already stored
        for (ServerMessage msg : messages) {
            for (ServerMessage repl : existingMessages) {
                // Matching is by command id only, and the inner loop does not stop on a match, so
                // if several stored rows share an id the last one wins. Server messages with no
                // stored match keep the status 1 they were created with in onConnectionResult.
                if (msg.getCommandId() == repl.getCommandId()) {
                    int status = repl.getStatus();
                    // Example: a stored status of 2 becomes 0 when restoring is requested and
                    // stays 2 otherwise; any other status carries over unchanged.
                    if (restoreDeleteMessage && 2 == status) {
                        status = 0;
                    }

                    msg.setStatus(status);
                }
            }
        }

        // The whole table is cleared and rewritten from the server list, so stored messages the
        // server no longer returns are dropped. A failed insert is only logged, and that message
        // is then absent from the table.
        getContentResolver().delete(ServerMessageContract.CONTENT_URI, null, null);
        for (ServerMessage msg : messages) {
            ContentValues values = new ContentValues();
            values.put("command_id", msg.getCommandId());
            values.put("type", msg.getType());
            values.put("display_type", msg.getDisplayType());
            values.put("status", msg.getStatus());
            values.put("date_of_entry", msg.getDateOfEntry());
            values.put("contents", msg.getContents());
            try {
                getContentResolver().insert(ServerMessageContract.CONTENT_URI, values);
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
        }
    }

    /**
     * To broadcast the acknowledgement of the command
     *
     * @param target
     *         target of the request
     * @param commandId
     *         unique command id
     * @param commandType
     *         command type
     * @param errorMessage
     *         error info
     */
    private void sendAcknowledgement(int target, int commandId, int commandType, String errorMessage) {
        // The acknowledgement is service intent 54 sent as an ordered broadcast. Its status is
        // Acknowledged when errorMessage is null or empty and Error otherwise, and errorMessage is
        // attached in both cases.
        Intent ackIntent = JiranMDM.buildServiceIntent(54)
                .putExtra("target", target).putExtra("commandId", commandId)
                .putExtra("commandType", commandType)
                .putExtra("status", (TextUtils.isEmpty(errorMessage)) ? "Acknowledged" : "Error")
                .putExtra("errorMessage", errorMessage);

        sendOrderedBroadcast(ackIntent, null);
    }

    /**
     * Displays a notification message to remind users that the messages have arrived from the
     * server.
     *
     * @return {@code true} if the notification had been successfully processed.
     *         {@code false} if otherwise.
     */
    private boolean showMessageNotification(String contents) {
        NotificationManager nm = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification body is the message contents themselves, under a fixed title.
        String title = getString(R.string.service_msg_notification);

        int flag = 0;
        if (31 <= Build.VERSION.SDK_INT) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }

        // Tapping opens the app's deep link to the message page; the PendingIntent flag and the
        // builder follow the same API checks as showDistributeNotification.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mobilekeeper://redirect?page=message"))
                .setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(getApplicationContext(), 0, intent, flag);

        Notification.Builder notificationBuilder;
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            notificationBuilder = new Notification.Builder(getApplicationContext(), JiranMDM.getNotificationChannelId());
        } else {
            //noinspection deprecation
            notificationBuilder = new Notification.Builder(getApplicationContext());
        }

        // Unlike the app-list notification, this one also plays the default sound.
        notificationBuilder
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setSmallIcon(R.drawable.ic_stat_server_message)
                .setContentTitle(title)
                .setContentText(contents)
                .setContentIntent(pendingIntent);
        // With the fixed id 104, a newer message replaces the previous message notification
        // instead of stacking.
        nm.notify(104, notificationBuilder.build());

        // sendBroadcastSync runs the reload receivers before returning, while the count update is
        // queued asynchronously. broadcastManager is set in onCreate, so this cannot run before
        // onCreate.
        broadcastManager.sendBroadcastSync(new Intent(MessageBox.MESSAGE_RELOAD_ACTION));
        broadcastManager.sendBroadcast(new Intent(JiranMDMMain.ACTION_UPDATE_NEW_MESSAGE_COUNT));

        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is logged and ignored.
        if (null == intent) {
            Log.e(tag, "onHandleIntent failed : intent is null");
            return;
        }

        // restart the service without the foreground start request
        if( intent.getBooleanExtra("useStartForegroundService", false)) {
            intent.putExtra("useStartForegroundService", false);
            JiranMDM.startForeground(this);
            startService(intent);
            return;
        }

        // A negative mobile number stops all handling; the fetch request below embeds this number.
        if (0 > JiranMDM.getMobile()) {
            Log.e(tag, "onHandleIntent failed : mobile number is invalid");
            return;
        }

        // The command fields are kept in members because onConnectionResult needs them for the
        // acknowledgement. A missing commandId stays -1, which suppresses that acknowledgement.
        int type = intent.getIntExtra("type", 0);
        commandId = intent.getIntExtra("commandId", -1);
        target = intent.getIntExtra("target", -1);
        commandType = intent.getIntExtra("commandType", -1);
        switch (type) {
            case 0:
                // Type 0 inserts even when the message extra is absent, and stamps the message
                // with the current time rather than a server time.
                insertMessage(intent.getIntExtra("messageType", 0),
                        intent.getIntExtra("displayType", 0), commandId,
                        System.currentTimeMillis(), intent.getStringExtra("message"));

                break;

            case 21:
                // Type 21 stores a message only if one is given, but always shows the app-list
                // notification.
                if (!TextUtils.isEmpty(intent.getStringExtra("message"))) {
                    insertMessage(intent.getIntExtra("messageType", 0),
                            intent.getIntExtra("displayType", 0), commandId,
                            System.currentTimeMillis(), intent.getStringExtra("message"));
                }

                showDistributeNotification();
                break;


            case 37:
                // The restore flag is kept for syncMessages, which onConnectionResult runs for
                // request type 10, the type sent here.
                restoreDeleteMessage = intent.getBooleanExtra("restoreDeleteMessage", false);
                sendDataStored("API=Device&Action=MessageBox&Company=20100800&Mobile=" + JiranMDM.getMobile()
                        , 10, false);

                break;

            default:
                break;
        }

        // Reached for every intent that passed the three early returns, whatever its type.
        super.onHandleIntent(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The broadcast manager must exist before any handler runs, because
        // showMessageNotification and onConnectionResult use it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Tells local listeners that command processing has finished each time the service is
        // destroyed.
        broadcastManager.sendBroadcast(new Intent(ProcessCommandService.ACTION_COMMAND_PROCESSED));
        super.onDestroy();
    }

    @Override
    public void onConnectionResult(int result, int error, String url,
                                   int requestType, int body, byte[] returnValue, Exception e) {
        XmlPullParserFactory factory;
        XmlPullParser parser;
        // The booleans track which element the parser is inside, so each TEXT event is routed to
        // the error code, the error description or the current item's contents.
        List<ServerMessage> messages = new ArrayList<>();
        ServerMessage message = null;
        String errorCode = null, errorDesc = null;
        boolean isError = false;
        boolean isData = false;
        boolean isIntoItem = false;
        boolean isIntoMessageBox = false;

        // With no reply bytes nothing is parsed, errorCode stays null and the error branch below
        // is taken.
        if (null != returnValue) {
            try {
                factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                parser = factory.newPullParser();
                parser.setInput(new ByteArrayInputStream(returnValue), "UTF-8");

                int eventType = parser.getEventType();
                while (XmlPullParser.END_DOCUMENT != eventType) {
                    if (XmlPullParser.START_TAG == eventType) {
                        // Text under Error becomes errorCode, and text under data becomes
                        // errorDesc.
                        if ("Error".equals(parser.getName())) {  // 에러
                            isError = true;

                        } else if ("data".equals(parser.getName())) {
                            isData = true;

                        } else if ("MessageBox".equals(parser.getName())) {
                            isIntoMessageBox = true;

                        } else if ("item".equals(parser.getName()) && isIntoMessageBox) {
                            isIntoItem = true;
                            // A missing or empty Target or Command attribute becomes -1.
                            int target = (TextUtils.isEmpty(parser.getAttributeValue(null, "Target")))
                                    ? -1 : Integer.parseInt(parser.getAttributeValue(null, "Target"));
                            int command = (TextUtils.isEmpty(parser.getAttributeValue(null, "Command")))
                                    ? -1 : Integer.parseInt(parser.getAttributeValue(null, "Command"));
                            String serviceMessage = parser.getAttributeValue(null, "MessageType");
                            int messageType = 0;
                            // The comparison ignores case: HTML maps to 1, URL to 2, and anything
                            // else, including no attribute, to 0.
                            if (!TextUtils.isEmpty(serviceMessage)) {
                                // int type 0 = Plain, 1 = HTML, 2 = URL
                                if ("HTML".equals(serviceMessage.toUpperCase(Locale.getDefault()))) {
                                    messageType = 1;
                                } else if ("URL".equals(serviceMessage.toUpperCase(Locale.getDefault()))) {
                                    messageType = 2;
                                }
                            }
                            String serviceDisplayMethod = parser.getAttributeValue(null, "DisplayMethod");
                            int method = 0; // Default
                            // Only RELAY, in any case, maps to display method 1; every other value
                            // gives 0.
                            if (!TextUtils.isEmpty(serviceDisplayMethod)) {
                                if ("RELAY".equals(serviceDisplayMethod.toUpperCase(Locale.getDefault()))) {
                                    method = 1;
                                }
                            }

                            String serviceMessageDate = parser.getAttributeValue(null, "DateOfEntry"); // e.g. 2014-08-21 15:03:13
                            // kk is the 1–24 hour field. The text is read in the device's default
                            // time zone and stored as epoch milliseconds, and a malformed date
                            // throws ParseException, which ends the whole parse.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
                            Date dateInEpoch = dateFormat.parse(serviceMessageDate);
                            // Status starts at 1 and the contents at null; syncMessages may
                            // replace the status with the stored one.
                            message = new ServerMessage(target, command, messageType, method, 1, dateInEpoch.getTime(), null);
                        }

                    } else if (XmlPullParser.TEXT == eventType) {
                        if (isError) {
                            errorCode = parser.getText();

                        } else if (isData) {
                            errorDesc = parser.getText();

                        } else if (isIntoItem && null != message) {
                            // If the text arrives in several TEXT events, only the last one is
                            // kept as the contents.
                            message.setContents(parser.getText());
                        }

                    } else if (XmlPullParser.END_TAG == eventType) {
                        if ("Error".equals(parser.getName())) {
                            isError = false;

                        } else if ("data".equals(parser.getName())) {
                            isData = false;

                        } else if ("MessageBox".equals(parser.getName())) {
                            isIntoMessageBox = false;

                        } else if ("item".equals(parser.getName()) && isIntoItem) {
                            // The item is committed on its closing tag; clearing message keeps
                            // later stray text from being attached to it.
                            messages.add(message);
                            isIntoItem = false;
                            message = null;
                        }
                    }

                    eventType = parser.next();
                }

            } catch (XmlPullParserException xppe) {
                // Any parse failure stops the loop, but items already collected and any error code
                // already read are still used below.
                Log.w(tag, "XmlPullParserException: " + xppe.getMessage());

            } catch (IOException ioe) {
                Log.w(tag, "IOException: " + ioe.getMessage());

            } catch (ParseException pe) {
                Log.w(tag, "ParseException: " + pe.getMessage());
            }
        }

        // Only the exact string 0x00000000 counts as success. Any other code, or none, logs
        // errorDesc and, when a command id was given, acknowledges with it.
        if (!"0x00000000".equals(errorCode)) {
            Log.e(tag, "Cannot fetch message: " + errorDesc);
            if (-1 < commandId) sendAcknowledgement(target, commandId, commandType, errorDesc);
        } else {
            // Request type 10 is the message-box fetch sent from onHandleIntent; other request
            // types do nothing here beyond the base call.
            switch (requestType) {
                case 10:
                    syncMessages(messages, restoreDeleteMessage);
                    if (-1 < commandId) sendAcknowledgement(target, commandId, commandType, null);
                    // this sentence triggers other broadcast receiver
                    broadcastManager.sendBroadcastSync(new Intent(MessageBox.MESSAGE_RELOAD_ACTION));
                    break;

                default:
                    break;
            }
        }

        super.onConnectionResult(result, error, url, requestType, body, returnValue, e);
    }
}
