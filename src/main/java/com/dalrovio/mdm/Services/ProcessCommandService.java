/*
 * Fetches pending device commands from the server and turns each one into broadcast intents for
 * other components. onHandleIntent posts a GetTarget request with request code 17, and
 * onConnectionResult hands that response to parseCommandXml. The parser walks the XML and, as each
 * Command element closes, calls processCommand or sendRemoveItemCommand. Those methods broadcast
 * the command, send an ordered status broadcast, and then block in waitForCommandProcessed. The
 * wait ends when the receiver registered in onCreate sees ACTION_COMMAND_PROCESSED and clears
 * commandInProgress. After the document is parsed, the service either asks for remaining commands
 * or records that fetching is complete.
 */
package com.dalrovio.mdm.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Utils.DebugLog;
import com.dalrovio.mdm.Utils.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Commands are handled one after another on the calling thread. The commandInProgress flag is the
 * only state shared with the local receiver, and it is what makes each command wait for the
 * previous one to finish.
 */
public class ProcessCommandService extends E2EDataConnectionIntentService {

    /**
     * The action string is built from the package name when the class loads, so the application
     * context must already exist by then. Senders must use LocalBroadcastManager, because the
     * receiver is registered there and not with the system.
     */
    static public final String ACTION_COMMAND_PROCESSED = JiranMDM.getAppContext().getPackageName() + ".COMMAND_PROCESSED";

    private final String TAG = "MK_" + ProcessCommandService.class.getSimpleName();
    /**
     * Set to true just before a command is dispatched. It is cleared either by the local receiver
     * or by the install error path, and waitForCommandProcessed keeps looping while it is true.
     */
    private boolean commandInProgress = false;
    private LocalBroadcastManager localBroadcastManager = null;
    private BroadcastReceiver commandProcessedReceiver = null;

    /**
     * Content URI of the pending_command table under the app's provider authority.
     */
    public static final class PendingCommandColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + JiranMDM.PROVIDER_AUTHORITY + "/pending_command");
    }

    /**
     * Commands that processCommand accepts. RemoveItem is not listed because parseCommandXml sends
     * it straight to sendRemoveItemCommand and it never reaches this check.
     */
    private final List<String> SUPPORTED_COMMANDS = Arrays.asList(
            "InstalledApplicationList",
            "DeviceInformation",
            "CurrentLocation",
            "InstallProfile",
            "UnSetRestrictions",
            "DeviceLock",
            "ClearPasscode",
            "RemoveProfile",
            "EraseDevice",
            "AccessControlIn",
            "AccessControlOut",
            "InstallApplication",
            "RemoveApplication",
            "StartApplication",
            "StopApplication",
            "ClearPasscode4KNOX",
            "InstallProfileConfiguration",
            "RemoveProfileConfiguration",
            "DeviceAlarm");

    public ProcessCommandService() {
        super("ProcessCommandService");
    }

    /**
     * Logs the command, rejects unsupported classes, and broadcasts one service intent with a
     * per-command commandType. It then sends a status broadcast and blocks until the command is
     * reported processed. commandType stays -1 for any branch that does not set it, and that value
     * goes out in the status broadcast.
     */
    private void processCommand(String command, int commandId, int target, Bundle parameters) {
        int commandType = -1;
        DebugLog.infoGated(true, TAG, "[ Received Command ]=====");
        DebugLog.infoGated(true, TAG, "Command : " + command + ", CommandId : " + commandId + ", Target : " + target);

        if (null != parameters) {
            Set<String> keys = parameters.keySet();
            String prefix = "Data => ";
            for (String key : keys) {
                // The unlock password is not written to the log
                Object value = "lockPassword".equals(key) ? "****" : parameters.get(key);
                DebugLog.infoGated(true, TAG, prefix + key + " : " + value);
                // Only the first logged key carries the "Data => " label. Every later key is
                // indented with spaces of the same width so the values line up.
                prefix = "        ";
            }
        }

        if (SUPPORTED_COMMANDS.contains(command)) {
            // This must be set before dispatching, so that a processed broadcast arriving early is
            // not lost before the wait starts.
            commandInProgress = true;
        } else {
            // Unknown classes get an Error status with commandType 0. The method returns before
            // commandInProgress is set, so there is no wait and the next command is handled
            // immediately.
            sendOrderedBroadcast(JiranMDM.buildServiceIntent(54)
                            .putExtra("target", target)
                            .putExtra("commandId", commandId)
                            .putExtra("commandType", 0)
                            .putExtra("commandClass", command)
                            .putExtra("status", "Error")
                            .putExtra("errorMessage", "Not supported Command")
                    , null);
            return;
        }

        // This branch sets no commandType, so the Idle status sent further down carries -1.
        if ("InstalledApplicationList".equals(command)) {
            sendBroadcast(JiranMDM.buildServiceIntent(30)
                    .putExtra("commandId", commandId)
                    .putExtra("target", target)
                    .putExtra("type", 2)
            );
        } else if ("DeviceInformation".equals(command)) {
            commandType = 36;
            sendBroadcast(JiranMDM.buildServiceIntent(23)
                    .putExtra("commandId", commandId)
                    .putExtra("target", target)
                    .putExtra("deviceInfoType", 2)
                    .putExtra("commandType", commandType)
            );
        } else if ("CurrentLocation".equals(command)) {
            commandType = 10;
            sendBroadcast(JiranMDM.buildServiceIntent(15)
                    .putExtra("currentLocation", true)
                    .putExtra("commandId", commandId)
                    .putExtra("target", target)
                    .putExtra("commandType", commandType)
            );
        } else if ("InstallProfile".equals(command)) {
            commandType = 15;
            // InstallProfile and UnSetRestrictions use the same service intent 28. Only the unset
            // extra and the commandType of 15 or 22 tell them apart.
            sendBroadcast(JiranMDM.buildServiceIntent(28)
                    .putExtra("commandId", commandId)
                    .putExtra("target", target)
                    .putExtra("commandType", commandType)
            );
        } else if ("UnSetRestrictions".equals(command)) {
            commandType = 22;
            sendBroadcast(JiranMDM.buildServiceIntent(28)
                    .putExtra("commandId", commandId)
                    .putExtra("target", target)
                    .putExtra("unset", true)
                    .putExtra("commandType", 22)
            );
        } else if ("DeviceLock".equals(command)) {
            commandType = 2;
            // Values are read from the extras that parseCommandXml put in the Bundle. A key it
            // left out because the attribute was empty gives null here, and PlaySound falls back
            // to false.
            sendBroadcast(JiranMDM.buildServiceIntent(32)
                    .putExtra("commandId", commandId)
                    .putExtra("target", target)
                    .putExtra("commandType", commandType)
                    .putExtra("message", parameters.getString("commandMessage"))
                    .putExtra("number", parameters.getString("contactNumber"))
                    .putExtra("password", parameters.getString("lockPassword"))
                    .putExtra("PlaySound", parameters.getBoolean("PlaySound", false)));
        } else if ("ClearPasscode".equals(command)) {
            commandType = 8;
            sendBroadcast(JiranMDM.buildServiceIntent(32)
                    .putExtra("commandId", commandId)
                    .putExtra("target", target)
                    .putExtra("commandType", commandType)
            );
        } else if ("RemoveProfile".equals(command)) {
            commandType = 16;
            sendBroadcast(JiranMDM.buildServiceIntent(32)
                    .putExtra("commandId", commandId)
                    .putExtra("target", target)
                    .putExtra("commandType", commandType)
            );
        } else if ("EraseDevice".equals(command)) {
            commandType = 23;
            sendBroadcast(JiranMDM.buildServiceIntent(32)
                    .putExtra("commandId", commandId)
                    .putExtra("target", target)
                    .putExtra("commandType", commandType)
            );
        } else if ("AccessControlIn".equals(command)) {
            commandType = 25;
            sendBroadcast(JiranMDM.buildServiceIntent(32)
                    .putExtra("commandId", commandId)
                    .putExtra("target", target)
                    .putExtra("accessControlType", parameters.getString("accessControlType"))
                    .putExtra("commandType", commandType)
            );
        } else if ("AccessControlOut".equals(command)) {
            commandType = 26;
            sendBroadcast(JiranMDM.buildServiceIntent(32)
                    .putExtra("commandId", commandId)
                    .putExtra("target", target)
                    .putExtra("accessControlType", parameters.getString("accessControlType"))
                    .putExtra("commandType", commandType)
            );
        } else if ("InstallApplication".equals(command)) {
            commandType = 27;
            // One specific package name is forwarded only when that package is already installed
            // on the device. Any other package name goes through the generic install broadcast in
            // the else branch.
            if ("com.dalrovio.mdm.seoul".equals(parameters.getString("packageName"))) {
                if (Util.isPackageInstalled(JiranMDM.getAppContext(), "com.dalrovio.mdm.seoul")) {
                    sendBroadcast(JiranMDM.buildServiceIntent(32)
                            .putExtra("commandId", commandId)
                            .putExtra("target", target)
                            .putExtra("commandType", commandType)
                            .putExtra("appFile", parameters.getString("appFile"))
                            .putExtra("appClass", parameters.getString("appClass"))
                            .putExtra("pathOfApp", parameters.getString("pathOfApp"))
                            .putExtra("installAppConfirm", parameters.getString("installAppConfirm"))
                            .putExtra("checksum", parameters.getString("checksum"))
                            .putExtra("packageName", parameters.getString("packageName")));

                } else {
                    // The flag is cleared by hand here because the return skips
                    // waitForCommandProcessed, and nothing else would reset it for this command.
                    commandInProgress = false;
                    sendOrderedBroadcast(JiranMDM.buildServiceIntent(54)
                                    .putExtra("target", target)
                                    .putExtra("commandId", commandId)
                                    .putExtra("commandType", 0)
                                    .putExtra("commandClass", command)
                                    .putExtra("status", "Error")
                                    .putExtra("errorMessage", "Old Version MDM Not Installed")
                            , null);
                    return;
                }
            } else {
                sendBroadcast(JiranMDM.buildServiceIntent(32)
                        .putExtra("commandId", commandId)
                        .putExtra("target", target)
                        .putExtra("commandType", commandType)
                        .putExtra("appFile", parameters.getString("appFile"))
                        .putExtra("appClass", parameters.getString("appClass"))
                        .putExtra("pathOfApp", parameters.getString("pathOfApp"))
                        .putExtra("installAppConfirm", parameters.getString("installAppConfirm"))
                        .putExtra("checksum", parameters.getString("checksum"))
                        .putExtra("packageName", parameters.getString("packageName")));
            }
        } else if ("RemoveApplication".equals(command)) {
            commandType = 28;
            sendBroadcast(JiranMDM.buildServiceIntent(32)
                    .putExtra("commandId", commandId)
                    .putExtra("target", target)
                    .putExtra("commandType", commandType)
                    .putExtra("packageName", parameters.getString("packageName"))
                    .putExtra("appClass", parameters.getString("appClass")));
        } else if ("StartApplication".equals(command)) {
            commandType = 29;
            sendBroadcast(JiranMDM.buildServiceIntent(32)
                    .putExtra("commandId", commandId)
                    .putExtra("target", target)
                    .putExtra("commandType", commandType)
                    .putExtra("packageName", parameters.getString("packageName"))
                    .putExtra("appClass", parameters.getString("appClass")));
        } else if ("StopApplication".equals(command)) {
            commandType = 30;
            sendBroadcast(JiranMDM.buildServiceIntent(32)
                    .putExtra("commandId", commandId)
                    .putExtra("target", target)
                    .putExtra("commandType", commandType)
                    .putExtra("packageName", parameters.getString("packageName"))
                    .putExtra("appClass", parameters.getString("appClass")));
        } else if ("ClearPasscode4KNOX".equals(command)) {
            commandType = 35;
            sendBroadcast(JiranMDM.buildServiceIntent(32)
                    .putExtra("commandId", commandId)
                    .putExtra("target", target)
                    .putExtra("commandType", commandType)
            );
        } else if ("InstallProfileConfiguration".equals(command)) {
            commandType = 39;
            sendBroadcast(JiranMDM.buildServiceIntent(32)
                    .putExtra("commandId", commandId)
                    .putExtra("target", target)
                    .putExtra("commandType", commandType)
                    .putExtra("appFile", parameters.getString("appFile"))
                    .putExtra("appClass", parameters.getString("appClass"))
                    .putExtra("pathOfApp", parameters.getString("pathOfApp"))
                    .putExtra("installAppConfirm", parameters.getString("installAppConfirm"))
                    .putExtra("checksum", parameters.getString("checksum"))
                    .putExtra("packageName", parameters.getString("packageName")));
        } else if ("RemoveProfileConfiguration".equals(command)) {
            commandType = 40;
            // Only appFile and appClass are forwarded for a removal, unlike the install branch
            // above, which also sends path, confirm text, checksum and package name.
            sendBroadcast(JiranMDM.buildServiceIntent(32)
                    .putExtra("commandId", commandId)
                    .putExtra("target", target)
                    .putExtra("commandType", commandType)
                    .putExtra("appFile", parameters.getString("appFile"))
                    .putExtra("appClass", parameters.getString("appClass"))
            );
        } else if ("DeviceAlarm".equals(command)) {
            commandType = 41;
            // The default of 0 for Time and Volume only applies when Type is absent.
            // parseCommandXml stores all three keys together, so Volume arrives as 100 when the
            // item had no Volume attribute but did have a Type.
            sendBroadcast(JiranMDM.buildServiceIntent(32)
                    .putExtra("commandId", commandId)
                    .putExtra("target", target)
                    .putExtra("commandType", commandType)
                    .putExtra("Type", parameters.getString("Type"))
                    .putExtra("Time", parameters.getInt("Time", 0))
                    .putExtra("Volume", parameters.getInt("Volume", 0))
            );
        }

        // EraseDevice is reported as Acknowledged, while every other supported command reports
        // Idle, including InstallApplication when it was forwarded.
        if ("EraseDevice".equals(command)) {
            sendOrderedBroadcast(JiranMDM.buildServiceIntent(54)
                            .putExtra("target", target)
                            .putExtra("commandId", commandId)
                            .putExtra("commandType", commandType)
                            .putExtra("commandClass", command)
                            .putExtra("status", "Acknowledged")
                    , null);
        } else {
            sendOrderedBroadcast(JiranMDM.buildServiceIntent(54)
                            .putExtra("target", target)
                            .putExtra("commandId", commandId)
                            .putExtra("commandType", commandType)
                            .putExtra("commandClass", command)
                            .putExtra("status", "Idle")
                    , null);
        }

        // Blocks this thread until the receiver clears commandInProgress or the thread is
        // interrupted, so the caller's parse loop pauses here.
        waitForCommandProcessed();
    }

    /**
     * Pull-parses the command document and collects attributes into locals as elements open. It
     * dispatches a command when its Command element closes, and the item element must appear
     * inside that Command. Flags for NeedToResetToken and RemoveItem mark which text nodes are
     * meaningful. After the loop it decides between requesting more commands and recording
     * completion, and it may also trigger a token refresh.
     */
    private void parseCommandXml(byte[] commandXml) {
        int eventType = -1;
        String commandClass = null;
        String commandMessage = null;
        String contactNumber = null;
        String lockPassword = null;
        String appFile = null;
        String appClass = null;
        String pathOfApp = null;
        String checksum = null;
        String packageName = null;
        String installAppConfirm = null;
        String accessControlType = null;
        String type = null;
        boolean bInCommand = false;
        boolean bRemoveItem = false;
        boolean needToUpdateToken = false;
        boolean bNeedToResetToken = false;
        boolean removeItemPicture = false;
        boolean removeItemAddress = false;
        boolean removeItemDiary = false;
        boolean removeItemExtendMemoryCard = false;
        boolean removeItemEnterpriseApp = false;
        boolean removeItemEnterpriseAppData = false;
        boolean removeItemCallLog = false;
        boolean playSound = false;
        int target = -1;
        int commandId = -1;
        // Id of the last command seen, kept after the command has been handled
        int lastCommandId = -1;
        // These defaults apply until an item element overrides them. When the item lacks the
        // attribute, Time becomes 0 and Volume becomes 100.
        int time = 0;
        int volume = 0;

        if (null != commandXml) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();

                // The raw bytes are decoded as UTF-8 whatever encoding the XML declaration names.
                xpp.setInput(new ByteArrayInputStream(commandXml), "UTF-8");
                eventType = xpp.getEventType();
                while (XmlPullParser.END_DOCUMENT != eventType) {
                    if (XmlPullParser.START_TAG == eventType) {
                        // Only marks that the following text node holds the token-reset value. The
                        // end tag clears the mark again.
                        if ("NeedToResetToken".equals(xpp.getName())) {
                            bNeedToResetToken = true;

                        } else if ("Command".equals(xpp.getName())) {
                            // The id attribute is parsed as a decimal int. Attributes are read
                            // with a null namespace, so they must carry no prefix.
                            commandId = Integer.parseInt(xpp.getAttributeValue(null, "id"));
                            commandClass = xpp.getAttributeValue(null, "class");
                            commandMessage = xpp.getAttributeValue(null, "Message");
                            contactNumber = xpp.getAttributeValue(null, "ContactNo");
                            lockPassword = xpp.getAttributeValue(null, "UnlockPassword");

                            // The check ignores case, so "True" or "true" turns sound on. A
                            // missing or empty attribute, or any other text, leaves it off.
                            if (!TextUtils.isEmpty(xpp.getAttributeValue(null, "PlaySound")) && "TRUE".equals(xpp.getAttributeValue(null, "PlaySound").toUpperCase(Locale.getDefault()))) {
                                playSound = true;
                            } else {
                                playSound = false;
                            }
                            // Remembered separately because commandId is reset to -1 when the
                            // Command element closes, while the follow-up request after the loop
                            // needs to know that any command was seen.
                            lastCommandId = commandId;
                            bInCommand = true;

                        } else if ("item".equals(xpp.getName())) {
                            // Item attributes are taken only between a Command start tag and its
                            // end tag. An item outside a Command is ignored.
                            if (bInCommand) {
                                // A missing Target leaves -1: the status then names the command id.
                                target = TextUtils.isEmpty(xpp.getAttributeValue(null, "Target")) ? -1 : Integer.parseInt(xpp.getAttributeValue(null, "Target"));
                                // The mobile number is filled in from the item's Mobile attribute
                                // only while it is still unset at -1. Once set, it is kept across
                                // items and documents.
                                if (-1 == JiranMDM.getMobile()) {
                                    JiranMDM.setMobile(Integer.parseInt(xpp.getAttributeValue(null, "Mobile")));
                                }
                                appFile = xpp.getAttributeValue(null, "appFile");
                                appClass = xpp.getAttributeValue(null, "appClass");
                                pathOfApp = xpp.getAttributeValue(null, "pathOfApp");
                                checksum = xpp.getAttributeValue(null, "checksum");
                                packageName = xpp.getAttributeValue(null, "Identifier");
                                installAppConfirm = xpp.getAttributeValue(null, "InstallAppConfirm");
                                accessControlType = xpp.getAttributeValue(null, "accessControlType");
                                type = xpp.getAttributeValue(null, "Type");
                                time = TextUtils.isEmpty(xpp.getAttributeValue(null, "Time")) ? 0 : Integer.parseInt(xpp.getAttributeValue(null, "Time"));
                                // For example, an item with Type="x" and no Time or Volume
                                // attributes gives Time 0 and Volume 100.
                                volume = TextUtils.isEmpty(xpp.getAttributeValue(null, "Volume")) ? 100 : Integer.parseInt(xpp.getAttributeValue(null, "Volume"));
                            }

                        } else if ("RemoveItem".equals(xpp.getName())) {
                            bRemoveItem = true;
                        }
                    } else if (XmlPullParser.END_TAG == eventType) {
                        if ("NeedToResetToken".equals(xpp.getName())) {
                            bNeedToResetToken = false;

                        } else if ("Command".equals(xpp.getName())) {
                            // RemoveItem commands skip the Bundle entirely. The flags gathered
                            // from RemoveItem text nodes are passed one by one to
                            // sendRemoveItemCommand.
                            if ("RemoveItem".equals(commandClass)) {
                                sendRemoveItemCommand(commandId, target, removeItemPicture,
                                        removeItemAddress,
                                        removeItemDiary,
                                        removeItemExtendMemoryCard,
                                        removeItemEnterpriseApp,
                                        removeItemEnterpriseAppData,
                                        removeItemCallLog);
                            } else {
                                // Only non-empty values become extras. processCommand therefore
                                // finds absent keys for empty or missing attributes.
                                Bundle extras = new Bundle();

                                if (!TextUtils.isEmpty(commandMessage)) {
                                    extras.putString("commandMessage", commandMessage);
                                }

                                if (!TextUtils.isEmpty(contactNumber)) {
                                    extras.putString("contactNumber", contactNumber);
                                }

                                if (!TextUtils.isEmpty(lockPassword)) {
                                    extras.putString("lockPassword", lockPassword);
                                }

                                if (!TextUtils.isEmpty(appFile)) {
                                    extras.putString("appFile", appFile);
                                }

                                if (!TextUtils.isEmpty(appClass)) {
                                    extras.putString("appClass", appClass);
                                }

                                if (!TextUtils.isEmpty(pathOfApp)) {
                                    extras.putString("pathOfApp", pathOfApp);
                                }

                                if (!TextUtils.isEmpty(checksum)) {
                                    extras.putString("checksum", checksum);
                                }

                                if (!TextUtils.isEmpty(packageName)) {
                                    extras.putString("packageName", packageName);
                                }

                                if (!TextUtils.isEmpty(installAppConfirm)) {
                                    // Turns the two-character sequence backslash-n into a real
                                    // newline. For example, the attribute text a\nb becomes two
                                    // lines, a and b.
                                    extras.putString("installAppConfirm", installAppConfirm.replace("\\n", "\n"));
                                }

                                if (!TextUtils.isEmpty(accessControlType)) {
                                    extras.putString("accessControlType", accessControlType);
                                }

                                // PlaySound is added only when it is true, and processCommand's
                                // default of false covers the absent case.
                                if (playSound) {
                                    extras.putBoolean("PlaySound", playSound);
                                }

                                // Type gates the alarm values, so Time and Volume are stored only
                                // when a Type attribute was present.
                                if (!TextUtils.isEmpty(type)) {
                                    extras.putString("Type", type);
                                    extras.putInt("Time", time);
                                    extras.putInt("Volume", volume);
                                }

                                // Returns only after the command has been reported processed, so
                                // the parse loop handles commands strictly in document order.
                                processCommand(commandClass, commandId, target, extras);
                            }

                            // Clears the per-command fields so the next Command element starts
                            // fresh for these values. lastCommandId keeps the id.
                            commandMessage = null;
                            commandClass = null;
                            commandId = -1;
                            bInCommand = false;
                            playSound = false;
                            contactNumber = null;
                            lockPassword = null;

                        } else if ("RemoveItem".equals(xpp.getName())) {
                            bRemoveItem = false;
                        }
                    } else if (XmlPullParser.TEXT == eventType) {
                        if (bNeedToResetToken) {
                            // Any capitalisation of "true" enables the token update, and any other
                            // text sets it back to false.
                            needToUpdateToken = "TRUE".equals(xpp.getText().toUpperCase(Locale.getDefault()));
                        } else if (bRemoveItem) {
                            // Each recognised text sets its flag. Unrecognised text inside
                            // RemoveItem is ignored.
                            if ("Picture".equals(xpp.getText())) {
                                removeItemPicture = true;
                            } else if ("Address".equals(xpp.getText())) {
                                removeItemAddress = true;
                            } else if ("Diary".equals(xpp.getText())) {
                                removeItemDiary = true;
                            } else if ("ExtendMemoryCard".equals(xpp.getText())) {
                                removeItemExtendMemoryCard = true;
                            } else if ("EnterpriseApp".equals(xpp.getText())) {
                                removeItemEnterpriseApp = true;
                            } else if ("EnterpriseAppData".equals(xpp.getText())) {
                                removeItemEnterpriseAppData = true;
                            } else if ("CallLog".equals(xpp.getText())) {
                                removeItemCallLog = true;
                            }
                        }
                    }
                    // Advances the parser. TEXT events are reported separately from the start and
                    // end tags handled above.
                    eventType = xpp.next();
                }

            } catch (XmlPullParserException e) {
                Log.w(TAG, "XmlPullParserException: " + e.getMessage());

            } catch (IOException e) {
                Log.w(TAG, "IOException: " + e.getMessage());
            }
        }

        Util.log(Log.DEBUG, TAG, "Request remained command...");
        // If at least one Command was seen, it sends the ordered broadcast that the log line above
        // describes as requesting remaining commands. A document with no Command element, a null
        // response or a parse failure before the first Command instead saves completion as true.
        if (-1 != lastCommandId) {
            sendOrderedBroadcast(JiranMDM.buildServiceIntent(31), null);
        } else {
            JiranMDM.saveCompleteGetCommand(true);
        }

        // The token refresh is requested only when the document asked for it and the configured
        // push service name contains "FCM".
        if (needToUpdateToken
                && JiranMDM.getPushServiceName().contains("FCM")
        ) {
            Log.i(TAG, "FCM Registering...");
            sendBroadcast(JiranMDM.buildServiceIntent(73)
                    .putExtra("needToUpdateToken", true)
            );
        }
    }

    /**
     * Logs and dispatches a RemoveItem command with commandType 24. The server's item names become
     * intent extras: Address becomes Contacts, Diary becomes Calendar and ExtendMemoryCard becomes
     * Sdcard. It then sends an Idle status and blocks, in the same way as processCommand.
     */
    private void sendRemoveItemCommand(int commandId, int target,
                                       boolean removeItemPicture,
                                       boolean removeItemAddress,
                                       boolean removeItemDiary,
                                       boolean removeItemExtendMemoryCard,
                                       boolean removeItemEnterpriseApp,
                                       boolean removeItemEnterpriseAppData,
                                       boolean removeItemCallLog
    ) {
        int commandType = 24;
        DebugLog.infoGated(true, TAG, "[ Received RemoveItem ]=====");
        DebugLog.infoGated(true, TAG, "Command : " + "RemoveItem" + ", CommandId : " + commandId + ", Target : " + target);
        DebugLog.infoGated(true, TAG, "Data => Picture           : " + removeItemPicture);
        DebugLog.infoGated(true, TAG, "        Contacts          : " + removeItemAddress);
        DebugLog.infoGated(true, TAG, "        Calendar          : " + removeItemDiary);
        DebugLog.infoGated(true, TAG, "        Sdcard            : " + removeItemExtendMemoryCard);
        DebugLog.infoGated(true, TAG, "        EnterpriseApp     : " + removeItemEnterpriseApp);
        DebugLog.infoGated(true, TAG, "        EnterpriseAppData : " + removeItemEnterpriseAppData);
        DebugLog.infoGated(true, TAG, "        CallLog           : " + removeItemCallLog);
        // Set before the broadcast for the same reason as in processCommand, so the wait below
        // covers this command.
        commandInProgress = true;
        sendBroadcast(JiranMDM.buildServiceIntent(32)
                .putExtra("commandId", commandId)
                .putExtra("target", target)
                .putExtra("commandType", commandType)
                .putExtra("Picture", removeItemPicture)
                .putExtra("Contacts", removeItemAddress)
                .putExtra("Calendar", removeItemDiary)
                .putExtra("Sdcard", removeItemExtendMemoryCard)
                .putExtra("EnterpriseApp", removeItemEnterpriseApp)
                .putExtra("EnterpriseAppData", removeItemEnterpriseAppData)
                .putExtra("CallLog", removeItemCallLog)
        );

        // Unlike processCommand's status broadcasts, this one carries no commandClass extra.
        sendOrderedBroadcast(JiranMDM.buildServiceIntent(54)
                        .putExtra("target", target)
                        .putExtra("commandId", commandId)
                        .putExtra("commandType", commandType)
                        .putExtra("status", "Idle")
                , null);

        waitForCommandProcessed();
    }

    /**
     * Polls commandInProgress once per second. An interrupt ends the wait early and only logs, and
     * the caller carries on as if the command had finished.
     */
    private void waitForCommandProcessed() {
        int timeout = 0;
        final int TIMEOUT_SEC = 5 * 60;

        try {
            while (commandInProgress) {
                if (timeout++ > TIMEOUT_SEC) {
                    Log.w(TAG, "waitForCommandProcessed: Waiting timeout (" + TIMEOUT_SEC + " sec) !!!!!");
                }
                Thread.sleep(1000);
            }

        } catch (InterruptedException e) {
            Log.d(TAG, "Thread interrupted");
        }
    }

    /**
     * Only responses to request code 17, the GetTarget post made in onHandleIntent, are parsed. A
     * null response reaches parseCommandXml, which then skips parsing and records completion.
     */
    @Override
    public void onConnectionResult(int requestId, int resultCode, String requestUrl, int requestCode, int responseCode, byte[] response, Exception exception) {
        super.onConnectionResult(requestId, resultCode, requestUrl, requestCode, responseCode, response, exception);

        Util.log(Log.DEBUG, TAG, "Response command... " + ((null != exception) ? exception.toString() : ""));

        if (requestCode == 17) {
            parseCommandXml(response);
        }
    }

    @Override
    public void onCreate() {
        // The receiver is registered here, before any intent is handled, so a processed broadcast
        // can always reach the waiting command.
        super.onCreate();

        Util.log(Log.INFO, TAG, "onCreate()");

        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());

        commandProcessedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (ProcessCommandService.ACTION_COMMAND_PROCESSED.equals(action)) {
                    // Releases waitForCommandProcessed. Any ACTION_COMMAND_PROCESSED clears the
                    // flag, whichever command it refers to.
                    commandInProgress = false;
                }
            }
        };
        localBroadcastManager.registerReceiver(commandProcessedReceiver, new IntentFilter(ACTION_COMMAND_PROCESSED));
    }

    @Override
    public void onDestroy() {
        Util.log(Log.INFO, TAG, "onDestroy()");

        // Unregisters only when onCreate got far enough to create the manager, which avoids
        // touching a null field.
        if (null != localBroadcastManager) {
            localBroadcastManager.unregisterReceiver(commandProcessedReceiver);
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent is checked for null before any request is built.
        if (null == intent) {
            Util.log(Log.ERROR, TAG, "onHandleIntent failed : intent is null");
            return;
        }

        // The flag is cleared first so that the restarted intent does not loop back into this
        // branch. The service goes to the foreground and then restarts itself with the same intent
        // to handle it normally.
        if (intent.getBooleanExtra("useStartForegroundService", false)) {
            intent.putExtra("useStartForegroundService", false);
            JiranMDM.startForeground(this);
            startService(intent);
            return;
        }

        // Without a non-negative mobile number there is nothing to ask the server for, so no
        // request is sent.
        if (0 > JiranMDM.getMobile()) {
            Util.log(Log.ERROR, TAG, "onHandleIntent failed : mobile number is invalid");
            return;
        }

        // Builds a form body such as
        // API=Command&Action=GetTarget&Class=Mobile&OS=Android&Status=Send&Mobile=1234. The
        // request code 17 passed below is what onConnectionResult checks for.
        final StringBuffer postContent = new StringBuffer()
                .append("API=Command").append('&')
                .append("Action=GetTarget").append('&')
                .append("Class=Mobile").append('&')
                .append("OS=Android").append('&')
                .append("Status=Send").append('&')
                .append("Mobile=").append(JiranMDM.getMobile());

        sendDataStored(postContent.toString(), 17, false);

        Util.log(Log.DEBUG, TAG, "Request command...");

        // The superclass handler runs after the request has been queued with sendDataStored.
        super.onHandleIntent(intent);
    }

}
