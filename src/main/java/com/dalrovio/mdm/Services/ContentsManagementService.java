/*
 * An IntentService that handles four kinds of request, chosen by the "type" extra. It fetches the
 * app-distribution policy and stores its XML items in several content provider tables: managed
 * apps, app hashes, four allow and deny rule tables, and Wi-Fi configs. It uploads an inventory of
 * installed apps, and it reports app-install events. Requests go out through sendDataStored with a
 * request type, and replies come back in onConnectionResult. There, type 14 is parsed as a policy
 * and any other type as a possible error. The static commandType and broadcastManager, and the
 * commandId and targetId fields, carry state from onCreate and onHandleIntent into those later
 * reply handlers.
 */
package com.dalrovio.mdm.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.Activities.JiranMDMMain;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Utils.CryptoHelper;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.seoul2.R;

import app.fragments.ContentsListFragment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ContentsManagementService extends E2EDataConnectionIntentService {

    /**
     * Every Log call in this service uses this tag, so all its messages can be filtered together.
     */
    private final String logTag = "MK_" + ContentsManagementService.class.getSimpleName();

    /**
     * commandId and targetId are -1 until a type 2 request sets them. Code checks the pair with
     * !((-1 >= commandId) && (-1 >= targetId)), which is true as soon as either one is 0 or more.
     * For example, commandId 7 with target -1 still counts as a pending command.
     */
    private int commandId = -1;
    private int targetId = -1;

    /**
     * This is static, so it is shared by every instance. onHandleIntent writes it for each intent,
     * and onConnectionResult reads it later to decide whether to show the distribution
     * notification. The value 3 enables the notification.
     */
    private static int commandType = -1;
    /**
     * This is read in the finally block of parsePolicyXml. When it is false, a policy refresh ends
     * with an app update check.
     */
    private boolean callByMdm = false;

    /**
     * This is assigned in onCreate and used without a null check in parsePolicyXml and onDestroy,
     * so it relies on onCreate having run first.
     */
    private static LocalBroadcastManager broadcastManager;

    /**
     * This holds the install-info bundle taken from the intent. When it is non-null, it is
     * forwarded in a local broadcast after every policy parse, whether the parse succeeded or
     * failed.
     */
    private Bundle installInfo = null;

    public static void dispatchMdmRefresh(int first, int second, int third, int fourth) {
        JiranMDM.isDebugMode();
    }

    /**
     * A Serializable value holder for a server result. Its fields are status, code, key and
     * message texts, plus allowed and verified flags. Every field can be set, but only message,
     * notice and key have getters.
     */
    public static class ResultInfo implements Serializable {

        private int status;
        private int code;
        private String key;
        private String message;
        private String notice;
        private String detail;
        private boolean allowed;
        private boolean verified;

        public String getMessage() {
            return this.message;
        }

        public String getNotice() {
            return this.notice;
        }

        public String getKey() {
            return this.key;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setAllowed(boolean allowed) {
            this.allowed = allowed;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setVerified(boolean verified) {
            this.verified = verified;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    /**
     * A Serializable record of a download's path, state, retry count, error code and byte counts.
     * retryCount, errorCode and state start at -1 to mean unset, and the byte counts start at 0.
     * The aliased accessors below reuse the same fields for other row shapes.
     */
    public static class DownloadInfo implements Serializable {

        private String path;

        /**
         * The -1 defaults let a reader tell a record that was never filled from one whose state or
         * error code was set to 0.
         */
        private int retryCount = -1;
        private int errorCode = -1;
        private int state = -1;

        public int getRetryCount() {
            return retryCount;
        }

        public void setTotalBytes(long value) {
            totalBytes = value;
        }

        public void setState(int value) {
            state = value;
        }

        public void setPath(String value) {
            path = value;
        }

        public void setDownloadedBytes(long value) {
            downloadedBytes = value;
        }

        public int getState() {
            return state;
        }

        public String getPath() {
            return path;
        }

        public void setErrorCode(int value) {
            errorCode = value;
        }

        public void setRetryCount(int value) {
            retryCount = value;
        }

        public int getErrorCode() {
            return errorCode;
        }

        /**
         * These are declared after the methods that use them, which is legal Java for fields.
         * updated and inserted have setters but no getters.
         */
        private long totalBytes = 0;
        private long downloadedBytes = 0;
        private long updated = 0;
        private long inserted = 0;

        // As a disabled_apps row: path is package_name, retryCount is app_type, state is
        // use_disabled and errorCode is install_disabled.
        public String getPackageName() { return path; }
        public void setPackageName(String value) { path = value; }
        public int getAppType() { return retryCount; }
        /**
         * getContentsType reads the same retryCount field as getAppType and getRetryCount, so all
         * three always report one value.
         */
        public int getContentsType() { return retryCount; }
        public void setAppType(int value) { retryCount = value; }
        public int getUseDisabled() { return state; }
        public void setUseDisabled(int value) { state = value; }
        public int getInstallDisabled() { return errorCode; }
        public void setInstallDisabled(int value) { errorCode = value; }
        public void setUpdated(long value) { updated = value; }
        public void setInserted(long value) { inserted = value; }

    }

    /**
     * Receives the items parsed under WhiteApp or BlackApp (groupType 256). Each row holds
     * dist_type 4 or 8, a name, block_zone, view_app_store, package_name and block_level. A policy
     * reply with the success error code clears the whole table.
     */
    public static final class AppRuleTable extends ContentsManagementService.RuleTable {
        public static final Uri CONTENT_URI = Uri.parse("content://" + JiranMDM.PROVIDER_AUTHORITY + "/black_n_white_app");
    }

    /**
     * Receives WhiteBluetooth and BlackBluetooth items (groupType 2048). Each row holds dist_type,
     * name, block_zone, view_app_store and mac.
     */
    public static final class BluetoothRuleTable extends ContentsManagementService.RuleTable {
        public static final Uri CONTENT_URI = Uri.parse("content://" + JiranMDM.PROVIDER_AUTHORITY + "/black_n_white_bluetooth");
    }

    /**
     * The content URI for the disabled_apps table. Its row layout is described by the aliased
     * accessors on DownloadInfo.
     */
    public static final class DisabledAppsTable implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + JiranMDM.PROVIDER_AUTHORITY + "/disabled_apps");
    }

    public static class FavoritesTable implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + JiranMDM.PROVIDER_AUTHORITY + "/favorites");
    }

    /**
     * Receives one row for each hash tag nested inside an AllowApp item. Each row holds that
     * item's package name and type plus the hash tag's version and SHA256 value.
     */
    public static class ManagedAppHashTable implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + JiranMDM.PROVIDER_AUTHORITY + "/managed_app_hash");
    }

    /**
     * Receives one row for each item under AllowApp, with about fifty columns filled in
     * parsePolicyXml. A policy reply with the success error code deletes all of its rows before
     * the new items are inserted.
     */
    public static final class ManagedAppsTable implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + JiranMDM.PROVIDER_AUTHORITY + "/managed_apps");
    }

    /**
     * An empty base class, so the four rule tables share BaseColumns' _ID and _COUNT through a
     * single parent type.
     */
    public static class RuleTable implements BaseColumns {
    }

    /**
     * Receives WhiteURL and BlackURL items (groupType 512). Each row holds dist_type, name,
     * block_zone, view_app_store and url.
     */
    public static final class UrlRuleTable extends ContentsManagementService.RuleTable {
        public static final Uri CONTENT_URI = Uri.parse("content://" + JiranMDM.PROVIDER_AUTHORITY + "/black_n_white_url");
    }

    /**
     * One wifi_config row: the Wi-Fi configuration distributed as a content (group 64). The
     * password is kept as stored, encrypted with the device-derived key.
     */
    public static class WifiConfigItem implements Serializable {
        private int id;
        /**
         * Holds the same AppFile number that parsePolicyXml writes to the app_file column of the
         * matching managed_apps row, which links the two.
         */
        private int appFile;
        private String ssid;
        private String encryptionType;
        private String password;
        private String proxyType;
        private boolean autoConnection;
        private boolean hidden;

        public void setId(int id) { this.id = id; }
        public int getAppFile() { return appFile; }
        public void setAppFile(int appFile) { this.appFile = appFile; }
        public String getSsid() { return ssid; }
        public void setSsid(String ssid) { this.ssid = ssid; }
        /**
         * Returns the encryptionType field under a different name; there is no separate security
         * type.
         */
        public String getSecurityType() { return encryptionType; }
        public void setEncryptionType(String encryptionType) { this.encryptionType = encryptionType; }
        public String getPassword() { return password; }
        public void setPassword(String password) { this.password = password; }
        public void setProxyType(String proxyType) { this.proxyType = proxyType; }
        public void setAutoConnection(boolean autoConnection) { this.autoConnection = autoConnection; }
        public void setHidden(boolean hidden) { this.hidden = hidden; }
    }

    /**
     * Receives the JSON settings of items whose Class is "Wi-Fi" (groupType 64). Each row holds
     * app_file, ssid, encryption_type, the encrypted password, proxy_type, auto_connection and
     * hidden.
     */
    public static final class WifiConfigTable implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + JiranMDM.PROVIDER_AUTHORITY + "/wifi_config");
    }

    /**
     * Receives WhiteWiFi and BlackWiFi items (groupType 1024). Each row holds dist_type, name,
     * block_zone, view_app_store, ssid and mac.
     */
    public static final class WifiRuleTable extends ContentsManagementService.RuleTable {
        public static final Uri CONTENT_URI = Uri.parse("content://" + JiranMDM.PROVIDER_AUTHORITY + "/black_n_white_wifi");
    }

    public ContentsManagementService() {
        super("ContentsManagementService");
    }

    /**
     * Posts a notification telling the user that contents were distributed. Tapping it fires a
     * view intent on a custom-scheme URI that targets the app list page. The method returns true
     * on every path that completes.
     */
    private boolean showDistributeNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String title = this.getString(R.string.distribute_message_notification);
        String body = this.getString(R.string.distribute_message_notification_detail);

        // FLAG_ACTIVITY_RESET_TASK_IF_NEEDED lets the tap bring the app's existing task to the
        // front and reset it, rather than stacking a new copy on top of its old state.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mobilekeeper://redirect?page=applist")).setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        int flags = 0;

        // From Android 12 (API 31), a PendingIntent must declare FLAG_IMMUTABLE or FLAG_MUTABLE.
        // Without one, getActivity throws for apps targeting that level. Adding to flags works
        // because flags starts at 0.
        if (31 <= android.os.Build.VERSION.SDK_INT) flags += PendingIntent.FLAG_IMMUTABLE; //android12+
        PendingIntent contentIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, intent, flags);

        Notification.Builder builder;
        // From API 26, a notification needs a channel id or it is not shown. Older releases use
        // the constructor without a channel.
        if (26 <= android.os.Build.VERSION.SDK_INT) builder = new Notification.Builder(this.getApplicationContext(), JiranMDM.getNotificationChannelId());
        else builder = new Notification.Builder(this.getApplicationContext());

        builder.setAutoCancel(true).setSmallIcon(R.drawable.ic_stat_server_message)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(contentIntent);

        // The fixed id 105 makes each new distribution notice replace the previous one instead of
        // stacking. setAutoCancel removes it once it is tapped.
        notificationManager.notify(105, builder.build());

        return true;
    }

    /**
     * Encrypts text with a key derived from this device's ANDROID_ID. The key is the MD5 hex of
     * that id with any colons removed. A null input returns null without touching the crypto code.
     * Any of the caught crypto exceptions is printed and also yields null, so a failed encryption
     * stores a null password column.
     */
    private String encryptWithDeviceId(String plainText) {
        if (plainText == null) {
            return null;
        }

        String result = null;
        // ANDROID_ID is specific to the device, so any code that decrypts the stored password has
        // to derive the key the same way on the same device.
        String androidId = Util.md5Hex(Settings.Secure.getString(this.getContentResolver(), "android_id"));

        if (androidId != null) {
            androidId = androidId.replace(":", "");
        }

        try {
            result = CryptoHelper.encrypt(plainText, androidId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Handles replies that are not policy replies. It collects the text inside Error and Message
     * elements. While a flag is set, each text event overwrites the earlier value, so the last
     * text node inside the element wins. Parse failures are only logged, which leaves both values
     * null.
     */
    private void parseErrorResponse(byte[] payload, int requestType, int commandId, int targetId) {
        String errorCode = null;
        String errorMessage = null;

        if (payload != null) {

            XmlPullParser xmlPullParser;
            try {

                XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
                xppf.setNamespaceAware(true);
                xmlPullParser = xppf.newPullParser();
                xmlPullParser.setInput(new ByteArrayInputStream(payload), "UTF-8");

                int eventType = xmlPullParser.getEventType();
                boolean isError = false;
                boolean isMsg = false;
                while (XmlPullParser.END_DOCUMENT != eventType) {
                    if (XmlPullParser.START_TAG == eventType) {
                        if ("Error".equals(xmlPullParser.getName())) {
                            isError = true;
                        } else if ("Message".equals(xmlPullParser.getName())) {
                            isMsg = true;
                        }
                    } else if (XmlPullParser.TEXT == eventType) {
                        if (isError) {
                            errorCode = xmlPullParser.getText();
                        } else if (isMsg) {
                            errorMessage = xmlPullParser.getText();
                        }
                    } else if (XmlPullParser.END_TAG == eventType) {
                        if ("Error".equals(xmlPullParser.getName())) {
                            isError = false;
                        } else if ("Message".equals(xmlPullParser.getName())) {
                            isMsg = false;
                        }
                    }

                    eventType = xmlPullParser.next();
                }
            } catch (XmlPullParserException e) {
                Log.w(logTag, "XmlPullParserException: " + e.getMessage());
            } catch (IOException e) {
                Log.w(logTag, "IOException: " + e.getMessage());
            }
        }

        // Request type 8 is the one sendInstalledAppList uses for its upload, so only replies to
        // that upload can produce a command result here.
        if (8 == requestType) {
            // A result is sent only for a pending command and only when the code is not
            // "0x00000000". A null payload leaves errorCode null, which passes the check. In that
            // case errorMessage is also null, so sendCommandResult reports "Acknowledged".
            if (!((-1 >= commandId) && (-1 >= targetId)) && !"0x00000000".equals(errorCode)) {
                ContentsManagementService.this.sendCommandResult(commandId, targetId, errorMessage, 18, ProcessSimpleCommandService.commandName(18));
            }
        }
    }

    /**
     * Sends an ordered broadcast of service intent 54 that carries the command's ids, type and
     * class name. Status is "Acknowledged" when errorMsg is null or empty and "Error" otherwise.
     * The null second argument means no receiver permission is required.
     */
    private void sendCommandResult(int reqCommandId, int reqTargetId, String errorMsg, int reqType, String reqCls) {
        ContentsManagementService.this.sendOrderedBroadcast(JiranMDM.buildServiceIntent(54)
                        .putExtra("target", reqTargetId)
                        .putExtra("commandId", reqCommandId)
                        .putExtra("commandType", reqType)
                        .putExtra("commandClass", reqCls)
                        .putExtra("status", TextUtils.isEmpty(errorMsg) ? "Acknowledged" : "Error")
                        .putExtra("errorMessage", errorMsg)
                , null);
    }

    /**
     * Walks the policy XML one event at a time. Group start tags set groupType and distType. Item
     * tags are written to the table those values select, and hash tags nested in an item go to the
     * hash table. A success error code first wipes every table. After the loop, caches are
     * reloaded, counts are broadcast and vendor policies are applied. The finally block always
     * runs.
     */
    private void parsePolicyXml(byte[] payload, boolean showNotification) {

        XmlPullParser xmlPullParser;

        try {

            // This return is inside the try, so the finally block still runs. The contents-list
            // broadcast, the update check and the install-info broadcast all happen even when no
            // data arrived.
            if (payload == null) {
                Log.d(this.logTag, "No data");
                return;
            }

            // packageName must outlive a single item tag, because the hash tags nested inside that
            // item reuse it. It is cleared at the end of each item and at the end of WhiteApp and
            // BlackApp.
            String packageName = null;
            String versionName,
                    signature,
                    checkSum,
                    tmpString,
                    tmpString2,
                    tmpString3,
                    tmpString5,
                    url,
                    pathOfApp,
                    pathOfIcon;

            // groupType starts at 2 and is reset to -1 at the end of a group. Integer flags use 0
            // for an absent attribute, 1 for true and -1 for any other value, unless noted
            // otherwise where each one is parsed.
            int tmpInt = 0,
                    groupId2 = 0,
                    groupType = 2,
                    distType = 0,
                    isRooted = 0,
                    isScreenShareAllowed = 0,
                    isBluetoothAllowed = 0,
                    isTetheringAllowed = 0,
                    isWifiAllowed = 0,
                    versionCode = -1,
                    allowRange = 0,
                    appFile = 0,
                    allowCamera = 0,
                    allowWifiDirect = 0,
                    allowUSB = 0,
                    allowExtendMemory = 0,
                    allowVoiceRecord = 0,
                    allowNFC = 0,
                    allowClipboard = 0,
                    allowGPS = 0,
                    viewAppStore = 0,
                    orderByNum = 0,
                    isAutoRunOnInstall = 0,
                    sizeOfApp = -1,
                    installWithPersonal = 0,
                    autoRunOnSecurityZone = 0,
                    notifyNotibar = 0,
                    useUrl = 0;

            // The allow booleans start true because an absent attribute means allowed. isStopped
            // ends the loop early, and isItemParsed marks that the parser is inside an item whose
            // hash children may follow.
            boolean isError = false,
                    isRevision = false,
                    isItemParsed = false,
                    isStopped = false,
                    isManagedApp = true,
                    isDeleteOnMDMRemove = true,
                    allowLostDevice = true,
                    allowMissMatchHashApp = true,
                    allowMissMatchVersionApp = true,
                    allowMissMatchVersionMDM = true,
                    allowNotInstalledMDM = true;

            XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
            xppf.setNamespaceAware(true);
            xmlPullParser = xppf.newPullParser();
            xmlPullParser.setInput(new ByteArrayInputStream(payload), "UTF-8");
            int eventType = xmlPullParser.getEventType();
            // The loop ends at the end of the document or once a failing error code sets
            // isStopped. Stopping early still lets the post-loop refresh run.
            while (XmlPullParser.END_DOCUMENT != eventType && !isStopped) {
                if (XmlPullParser.END_TAG != eventType) {
                    if (XmlPullParser.START_TAG == eventType) {
                        // Only the flag is set here. The code itself is checked when the element's
                        // text event arrives.
                        if ("Error".equals(xmlPullParser.getName())) {
                            isError = true;
                        } else if ("AllowApp".equals(xmlPullParser.getName())) {
                            // Items under AllowApp take the distType 1 branch. Their groupType is
                            // decided per item from the Class attribute, not from the group tag.
                            distType = 1;
                        } else if ("DenyApp".equals(xmlPullParser.getName())) {
                            distType = 2;
                        } else if ("WhiteApp".equals(xmlPullParser.getName())) {
                            // White and Black groups select the rule table through groupType (256
                            // app, 512 URL, 1024 Wi-Fi, 2048 Bluetooth). distType 4 or 8 is stored
                            // in the dist_type column to tell allow lists from deny lists.
                            groupType = 256;
                            distType = 4;
                        } else if ("WhiteURL".equals(xmlPullParser.getName())) {
                            groupType = 512;
                            distType = 4;
                        } else if ("WhiteWiFi".equals(xmlPullParser.getName())) {
                            groupType = 1024;
                            distType = 4;
                        } else if ("WhiteBluetooth".equals(xmlPullParser.getName())) {
                            groupType = 2048;
                            distType = 4;
                        } else if ("BlackApp".equals(xmlPullParser.getName())) {
                            groupType = 256;
                            distType = 8;
                        } else if ("BlackURL".equals(xmlPullParser.getName())) {
                            groupType = 512;
                            distType = 8;
                        } else if ("BlackWiFi".equals(xmlPullParser.getName())) {
                            groupType = 1024;
                            distType = 8;
                        } else if ("BlackBluetooth".equals(xmlPullParser.getName())) {
                            groupType = 2048;
                            distType = 8;
                        } else if ("Revision".equals(xmlPullParser.getName())) {
                            isRevision = true;
                        } else if ("item".equals(xmlPullParser.getName())) {
                            // distType 1 is tested first, so inside AllowApp the rule-table
                            // branches are never reached. An unrecognised Class leaves groupType
                            // at the previous item's value within the same group. For example, a
                            // Store item followed by an unknown Class stores type 8 twice.
                            if (1 == distType) {
                                packageName = xmlPullParser.getAttributeValue(null, "PackageName");
                                String appName = xmlPullParser.getAttributeValue(null, "ApplicationName");

                                if ("MDM".equals(xmlPullParser.getAttributeValue(null, "Class"))) {
                                    groupType = 1;
                                } else if ("Enterprise".equals(xmlPullParser.getAttributeValue(null, "Class"))) {
                                    // An Enterprise item whose package is this app itself gets
                                    // type 1, the same as an MDM item, instead of 2.
                                    if (getPackageName().equals(xmlPullParser.getAttributeValue(null, "PackageName"))) {
                                        groupType = 1;
                                    } else {
                                        groupType = 2;
                                    }
                                } else if ("Container".equals(xmlPullParser.getAttributeValue(null, "Class"))) {
                                    groupType = 4;
                                } else if ("Store".equals(xmlPullParser.getAttributeValue(null, "Class"))) {
                                    groupType = 8;
                                } else if ("Wi-Fi".equals(xmlPullParser.getAttributeValue(null, "Class"))) {
                                    groupType = 64;
                                } else if ("VPN".equals(xmlPullParser.getAttributeValue(null, "Class"))) {
                                    groupType = 128;
                                } else if ("WebClip".equals(xmlPullParser.getAttributeValue(null, "Class"))) {
                                    groupType = 32;
                                } else if ("ShareFile".equals(xmlPullParser.getAttributeValue(null, "Class"))) {
                                    groupType = 16;
                                }

                                pathOfApp = xmlPullParser.getAttributeValue(null, "PathOfApp");
                                pathOfIcon = xmlPullParser.getAttributeValue(null, "PathOfIcon");
                                signature = xmlPullParser.getAttributeValue(null, "Signature");
                                checkSum = xmlPullParser.getAttributeValue(null, "MD5");
                                // An empty or missing allowRooting gives 1, as does "true" in any
                                // case. Any other present value gives 0. The column later stores
                                // just 0 or 1.
                                isRooted = !TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "allowRooting")) && !"TRUE".equals(xmlPullParser.getAttributeValue(null, "allowRooting").toUpperCase(Locale.getDefault())) ? 0 : 1;
                                // This tri-state rule is repeated for the allow attributes below:
                                // empty gives 0, "true" in any case gives 1, and anything else
                                // gives -1. For example, allowScreenShot="false" stores -1.
                                isScreenShareAllowed = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "allowScreenShot")) ? 0 : "TRUE".equals(xmlPullParser.getAttributeValue(null, "allowScreenShot").toUpperCase(Locale.getDefault())) ? 1 : -1;
                                isBluetoothAllowed = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "allowUseBluetooth")) ? 0 : "TRUE".equals(xmlPullParser.getAttributeValue(null, "allowUseBluetooth").toUpperCase(Locale.getDefault())) ? 1 : -1;
                                isTetheringAllowed = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "allowUseTethering")) ? 0 : "TRUE".equals(xmlPullParser.getAttributeValue(null, "allowUseTethering").toUpperCase(Locale.getDefault())) ? 1 : -1;
                                isWifiAllowed = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "allowUseWiFi")) ? 0 : "TRUE".equals(xmlPullParser.getAttributeValue(null, "allowUseWiFi").toUpperCase(Locale.getDefault())) ? 1 : -1;
                                // A non-numeric VersionCode throws NumberFormatException. Neither
                                // catch clause of this method handles it, so it propagates out
                                // after the finally block runs. The same holds for every other
                                // Integer.parseInt below.
                                versionCode = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "VersionCode")) ? -1 : Integer.parseInt(xmlPullParser.getAttributeValue(null, "VersionCode"));
                                versionName = xmlPullParser.getAttributeValue(null, "VersionName");
                                // isManagedApp and isDeleteOnMDMRemove default to true. They
                                // become false only when the attribute is present and is not
                                // "true" in any case.
                                isManagedApp = !TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "ManagedApp")) && !"TRUE".equals(xmlPullParser.getAttributeValue(null, "ManagedApp").toUpperCase(Locale.getDefault())) ? false : true;
                                isDeleteOnMDMRemove = !TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "DeleteOnMDMRemove")) && !"TRUE".equals(xmlPullParser.getAttributeValue(null, "DeleteOnMDMRemove").toUpperCase(Locale.getDefault())) ? false : true;
                                allowCamera = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "allowCamera")) ? 0 : "TRUE".equals(xmlPullParser.getAttributeValue(null, "allowCamera").toUpperCase(Locale.getDefault())) ? 1 : -1;
                                allowWifiDirect = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "allowWiFiDirect")) ? 0 : "TRUE".equals(xmlPullParser.getAttributeValue(null, "allowWiFiDirect").toUpperCase(Locale.getDefault())) ? 1 : -1;
                                allowUSB = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "allowUseUSB")) ? 0 : "TRUE".equals(xmlPullParser.getAttributeValue(null, "allowUseUSB").toUpperCase(Locale.getDefault())) ? 1 : -1;
                                allowExtendMemory = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "allowExtendMemory")) ? 0 : "TRUE".equals(xmlPullParser.getAttributeValue(null, "allowExtendMemory").toUpperCase(Locale.getDefault())) ? 1 : -1;
                                allowVoiceRecord = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "allowVoiceRecord")) ? 0 : "TRUE".equals(xmlPullParser.getAttributeValue(null, "allowVoiceRecord").toUpperCase(Locale.getDefault())) ? 1 : -1;
                                allowNFC = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "allowNFC")) ? 0 : "TRUE".equals(xmlPullParser.getAttributeValue(null, "allowNFC").toUpperCase(Locale.getDefault())) ? 1 : -1;
                                allowClipboard = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "allowClipboard")) ? 0 : "TRUE".equals(xmlPullParser.getAttributeValue(null, "allowClipboard").toUpperCase(Locale.getDefault())) ? 1 : -1;
                                allowGPS = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "allowGPS")) ? 0 : "TRUE".equals(xmlPullParser.getAttributeValue(null, "allowGPS").toUpperCase(Locale.getDefault())) ? 1 : -1;
                                autoRunOnSecurityZone = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "AutoRunOnSecurityZone")) ? 0 : "TRUE".equals(xmlPullParser.getAttributeValue(null, "AutoRunOnSecurityZone").toUpperCase(Locale.getDefault())) ? 1 : -1;
                                // allowRange and AppFile are plain numbers, with 0 when the
                                // attribute is empty.
                                allowRange = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "allowRange")) ? 0 : Integer.parseInt(xmlPullParser.getAttributeValue(null, "allowRange"));
                                appFile = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "AppFile")) ? 0 : Integer.parseInt(xmlPullParser.getAttributeValue(null, "AppFile"));
                                url = xmlPullParser.getAttributeValue(null, "StoreURL");

                                String tmpAppFile = xmlPullParser.getAttributeValue(null, "AppFileName");

                                // a web clip carries its address in the JSON attribute
                                if (32 == groupType) {
                                    tmpString5 = xmlPullParser.getAttributeValue(null, "JSON");

                                    if (!TextUtils.isEmpty(tmpString5)) {
                                        try {
                                            // A JSON value without a URL key makes getString throw
                                            // JSONException. That is printed, and url keeps the
                                            // StoreURL value read above.
                                            url = new JSONObject(tmpString5).getString("URL");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // UseURL is compared with "Y", not "TRUE", so only "y" or "Y"
                                // gives 1.
                                useUrl = !TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "UseURL")) && "Y".equals(xmlPullParser.getAttributeValue(null, "UseURL").toUpperCase(Locale.getDefault())) ? 1 : 0;
                                String contentAuthMessage = xmlPullParser.getAttributeValue(null, "contentAuthMessage");
                                String missMatchVersionAppMessage = xmlPullParser.getAttributeValue(null, "allowMissMatchVersionAppMessage");
                                String missMatchVersionMdmMessage = xmlPullParser.getAttributeValue(null, "allowMissMatchVersionMDMMessage");
                                String missMatchHashAppMessage = xmlPullParser.getAttributeValue(null, "allowMissMatchHashAppMessage");
                                String rootingMessage = xmlPullParser.getAttributeValue(null, "allowRootingMessage");
                                // These five flags are stored as Booleans. A missing attribute
                                // counts as allowed, and only a present value other than "true" in
                                // any case turns one off.
                                allowLostDevice = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "allowLostDevice")) || "TRUE".equals(xmlPullParser.getAttributeValue(null, "allowLostDevice").toUpperCase(Locale.getDefault()));
                                allowMissMatchHashApp = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "allowMissMatchHashApp")) || "TRUE".equals(xmlPullParser.getAttributeValue(null, "allowMissMatchHashApp").toUpperCase(Locale.getDefault()));
                                allowMissMatchVersionApp = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "allowMissMatchVersionApp")) || "TRUE".equals(xmlPullParser.getAttributeValue(null, "allowMissMatchVersionApp").toUpperCase(Locale.getDefault()));
                                allowMissMatchVersionMDM = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "allowMissMatchVersionMDM")) || "TRUE".equals(xmlPullParser.getAttributeValue(null, "allowMissMatchVersionMDM").toUpperCase(Locale.getDefault()));
                                allowNotInstalledMDM = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "allowNotInstalledMDM")) || "TRUE".equals(xmlPullParser.getAttributeValue(null, "allowNotInstalledMDM").toUpperCase(Locale.getDefault()));
                                String syncPeriodValue = xmlPullParser.getAttributeValue(null, "SyncPeriod");
                                // SyncPeriod and ControlType are stored upper-cased, or as null
                                // when they are empty.
                                String syncPeriod = TextUtils.isEmpty(syncPeriodValue) ? null : syncPeriodValue.toUpperCase(Locale.getDefault());
                                String controlTypeValue = xmlPullParser.getAttributeValue(null, "ControlType");
                                String controlType = TextUtils.isEmpty(controlTypeValue) ? null : controlTypeValue.toUpperCase(Locale.getDefault());
                                // ViewAppStore is 1 when it is missing or "Y" in any case, and 0
                                // for any other present value.
                                viewAppStore = !TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "ViewAppStore")) && !"Y".equals(xmlPullParser.getAttributeValue(null, "ViewAppStore").toUpperCase(Locale.getDefault())) ? 0 : 1;
                                orderByNum = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "OrderBy")) ? 0 : Integer.parseInt(xmlPullParser.getAttributeValue(null, "OrderBy"));
                                String urlScheme = xmlPullParser.getAttributeValue(null, "URLScheme");
                                isAutoRunOnInstall = !TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "AutoRunOnInstall")) && "TRUE".equals(xmlPullParser.getAttributeValue(null, "AutoRunOnInstall").toUpperCase(Locale.getDefault())) ? 1 : 0;
                                // sizeOfApp is reset for each item, so an item without a valid
                                // size stores -1 rather than the previous item's size.
                                sizeOfApp = -1;
                                // isDigitsOnly rejects signs and decimals, which keeps parseInt
                                // from failing on them. A digit string too large for an int, such
                                // as "9999999999", still makes parseInt throw.
                                if (!TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "SizeOfApp")) && TextUtils.isDigitsOnly(xmlPullParser.getAttributeValue(null, "SizeOfApp"))) {
                                    sizeOfApp = Integer.parseInt(xmlPullParser.getAttributeValue(null, "SizeOfApp"));
                                }
                                // Boolean.parseBoolean is true only for "true" in any case, so
                                // InstallWithPersonal and NotifyNotibar store 1 only for that
                                // word.
                                installWithPersonal = !TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "InstallWithPersonal")) && Boolean.parseBoolean(xmlPullParser.getAttributeValue(null, "InstallWithPersonal")) ? 1 : 0;
                                String notifyUpdate = xmlPullParser.getAttributeValue(null, "NotifyUpdate");
                                notifyNotibar = !TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "NotifyNotibar")) && Boolean.parseBoolean(xmlPullParser.getAttributeValue(null, "NotifyNotibar")) ? 1 : 0;

                                ContentValues appValues = new ContentValues();
                                appValues.put("type", groupType);
                                appValues.put("package_name", packageName);
                                appValues.put("app_name", appName);
                                appValues.put("version_code", versionCode);
                                appValues.put("version_name", versionName);
                                appValues.put("path_of_app", pathOfApp);
                                appValues.put("path_of_icon", pathOfIcon);
                                appValues.put("allow_rooting", isRooted == 0 ? 0 : 1);
                                appValues.put("allow_screenshot", isScreenShareAllowed);
                                appValues.put("allow_bluetooth", isBluetoothAllowed);
                                appValues.put("allow_tethering", isTetheringAllowed);
                                appValues.put("allow_wifi", isWifiAllowed);
                                appValues.put("signature", signature);
                                appValues.put("managed_by_server", isManagedApp ? 1 : 0);
                                appValues.put("delete_on_mdm_removed", isDeleteOnMDMRemove ? 1 : 0);
                                appValues.put("app_file", appFile);
                                appValues.put("checkSum", checkSum);
                                // The MD5 attribute fills both the checkSum and the hash columns
                                // with the same value.
                                appValues.put("hash", checkSum);
                                appValues.put("store_url", url);
                                appValues.put("use_url", useUrl == 0 ? 0 : 1);
                                appValues.put("content_auth_message", contentAuthMessage);
                                appValues.put("miss_match_version_app_message", missMatchVersionAppMessage);
                                appValues.put("miss_match_version_mdm_message", missMatchVersionMdmMessage);
                                appValues.put("miss_match_hash_app_message", missMatchHashAppMessage);
                                appValues.put("rooting_message", rootingMessage);
                                appValues.put("allow_lost_device", allowLostDevice);
                                appValues.put("allow_miss_match_hash_app", allowMissMatchHashApp);
                                appValues.put("allow_miss_match_version_app", allowMissMatchVersionApp);
                                appValues.put("allow_miss_match_version_mdm", allowMissMatchVersionMDM);
                                appValues.put("allow_not_installed_mdm", allowNotInstalledMDM);
                                appValues.put("sync_period", syncPeriod);
                                appValues.put("control_type", controlType);
                                appValues.put("allow_camera", allowCamera);
                                appValues.put("allow_wifi_direct", allowWifiDirect);
                                appValues.put("allow_USB", allowUSB);
                                appValues.put("allow_external_memory", allowExtendMemory);
                                appValues.put("allow_voice_record", allowVoiceRecord);
                                appValues.put("allow_nfc", allowNFC);
                                appValues.put("allow_clipboard", allowClipboard);
                                appValues.put("allow_gps", allowGPS);
                                appValues.put("view_app_store", viewAppStore == 0 ? 0 : 1);
                                appValues.put("order_by_num", orderByNum);
                                appValues.put("url_scheme", urlScheme);
                                appValues.put("auto_run_on_install", isAutoRunOnInstall == 0 ? 0 : 1);
                                appValues.put("size", sizeOfApp);
                                appValues.put("install_with_personal", installWithPersonal == 0 ? 0 : 1);
                                appValues.put("autoRunOnSecurityZone", autoRunOnSecurityZone);
                                appValues.put("allow_range", allowRange);
                                appValues.put("app_file_name", tmpAppFile);
                                appValues.put("notify_update", notifyUpdate);
                                appValues.put("notify_notibar", notifyNotibar == 0 ? 0 : 1);

                                try {
                                    // A failed insert is printed and parsing carries on with the
                                    // next event, so one bad row does not stop the rest of the
                                    // policy.
                                    JiranMDM.getAppContext().getContentResolver().insert(ContentsManagementService.ManagedAppsTable.CONTENT_URI, appValues);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }

                                // The JSON attribute is read again, but only Wi-Fi items
                                // (groupType 64) turn it into a row. A web clip's JSON is parsed
                                // here too and then ignored.
                                String configJson = xmlPullParser.getAttributeValue(null, "JSON");
                                if (!TextUtils.isEmpty(configJson)) {
                                    ContentValues wifiConfigValues = new ContentValues();
                                    try {
                                        JSONObject jsonObject = new JSONObject(configJson);
                                        if (64 == groupType) {
                                            wifiConfigValues.put("app_file", appFile);
                                            // getString throws JSONException for any missing key.
                                            // Then no wifi_config row is written for this item,
                                            // while its managed_apps row is already in place.
                                            wifiConfigValues.put("ssid", jsonObject.getString("SSID_STR"));
                                            wifiConfigValues.put("encryption_type", jsonObject.getString("EncryptionType"));
                                            // The password is stored encrypted with the
                                            // device-derived key. If encryption fails, the column
                                            // holds null.
                                            wifiConfigValues.put("password", encryptWithDeviceId(jsonObject.getString("Password")));
                                            wifiConfigValues.put("proxy_type", jsonObject.getString("ProxyType"));
                                            // auto_connection and hidden are 1 only for "true" in
                                            // any case. Any other text gives 0.
                                            wifiConfigValues.put("auto_connection", !TextUtils.isEmpty(jsonObject.getString("AutoJoin")) && "TRUE".equals(jsonObject.getString("AutoJoin").toUpperCase(Locale.getDefault())) ? 1 : 0);
                                            wifiConfigValues.put("hidden", !TextUtils.isEmpty(jsonObject.getString("HIDDEN_NETWORK")) && "TRUE".equals(jsonObject.getString("HIDDEN_NETWORK").toUpperCase(Locale.getDefault())) ? 1 : 0);
                                            JiranMDM.getAppContext().getContentResolver().insert(ContentsManagementService.WifiConfigTable.CONTENT_URI, wifiConfigValues);
                                        }
                                    } catch (JSONException | SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (256 == groupType) {
                                // This branch is reached only for items outside AllowApp.
                                // groupType 256 means the item sits under WhiteApp or BlackApp.
                                String appRuleName = xmlPullParser.getAttributeValue(null, "Name");
                                packageName = xmlPullParser.getAttributeValue(null, "PackageName");
                                // BlockLevel and BlockZone default to 0 when empty. The zone value
                                // goes to block_zone in every rule table.
                                tmpInt = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "BlockLevel")) ? 0 : Integer.parseInt(xmlPullParser.getAttributeValue(null, "BlockLevel"));
                                groupId2 = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "BlockZone")) ? 0 : Integer.parseInt(xmlPullParser.getAttributeValue(null, "BlockZone"));
                                viewAppStore = !TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "ViewAppStore")) && !"Y".equals(xmlPullParser.getAttributeValue(null, "ViewAppStore").toUpperCase(Locale.getDefault())) ? 0 : 1;
                                ContentValues contentValuesApp = new ContentValues();
                                contentValuesApp.put("dist_type", distType);
                                contentValuesApp.put("name", appRuleName);
                                contentValuesApp.put("block_zone", groupId2);
                                contentValuesApp.put("view_app_store", viewAppStore == 0 ? 0 : 1);
                                contentValuesApp.put("package_name", packageName);
                                contentValuesApp.put("block_level", tmpInt);

                                try {
                                    JiranMDM.getAppContext().getContentResolver().insert(ContentsManagementService.AppRuleTable.CONTENT_URI, contentValuesApp);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            } else if (512 == groupType) {
                                // URL rules keep only the name, zone, view flag and the URL
                                // attribute, with no package name.
                                String urlRuleName = xmlPullParser.getAttributeValue(null, "Name");
                                groupId2 = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "BlockZone")) ? 0 : Integer.parseInt(xmlPullParser.getAttributeValue(null, "BlockZone"));
                                viewAppStore = !TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "ViewAppStore")) && !"Y".equals(xmlPullParser.getAttributeValue(null, "ViewAppStore").toUpperCase(Locale.getDefault())) ? 0 : 1;
                                tmpString = xmlPullParser.getAttributeValue(null, "URL");
                                ContentValues contentValuesUrl = new ContentValues();
                                contentValuesUrl.put("dist_type", distType);
                                contentValuesUrl.put("name", urlRuleName);
                                contentValuesUrl.put("block_zone", groupId2);
                                contentValuesUrl.put("view_app_store", viewAppStore == 0 ? 0 : 1);
                                contentValuesUrl.put("url", tmpString);

                                try {
                                    JiranMDM.getAppContext().getContentResolver().insert(ContentsManagementService.UrlRuleTable.CONTENT_URI, contentValuesUrl);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            } else if (1024 == groupType) {
                                // Wi-Fi rules identify a network by its SSID and MAC attributes.
                                String wifiRuleName = xmlPullParser.getAttributeValue(null, "Name");
                                groupId2 = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "BlockZone")) ? 0 : Integer.parseInt(xmlPullParser.getAttributeValue(null, "BlockZone"));
                                viewAppStore = !TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "ViewAppStore")) && !"Y".equals(xmlPullParser.getAttributeValue(null, "ViewAppStore").toUpperCase(Locale.getDefault())) ? 0 : 1;
                                tmpString3 = xmlPullParser.getAttributeValue(null, "SSID");
                                tmpString2 = xmlPullParser.getAttributeValue(null, "MAC");
                                ContentValues contentValuesWifi = new ContentValues();
                                contentValuesWifi.put("dist_type", distType);
                                contentValuesWifi.put("name", wifiRuleName);
                                contentValuesWifi.put("block_zone", groupId2);
                                contentValuesWifi.put("view_app_store", viewAppStore == 0 ? 0 : 1);
                                contentValuesWifi.put("ssid", tmpString3);
                                contentValuesWifi.put("mac", tmpString2);

                                try {
                                    JiranMDM.getAppContext().getContentResolver().insert(ContentsManagementService.WifiRuleTable.CONTENT_URI, contentValuesWifi);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            } else if (2048 == groupType) {
                                // Bluetooth rules identify a device by its MAC attribute alone.
                                String bluetoothRuleName = xmlPullParser.getAttributeValue(null, "Name");
                                groupId2 = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "BlockZone")) ? 0 : Integer.parseInt(xmlPullParser.getAttributeValue(null, "BlockZone"));
                                viewAppStore = !TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "ViewAppStore")) && !"Y".equals(xmlPullParser.getAttributeValue(null, "ViewAppStore").toUpperCase(Locale.getDefault())) ? 0 : 1;
                                tmpString2 = xmlPullParser.getAttributeValue(null, "MAC");
                                ContentValues contentValuesBle = new ContentValues();
                                contentValuesBle.put("dist_type", distType);
                                contentValuesBle.put("name", bluetoothRuleName);
                                contentValuesBle.put("block_zone", groupId2);
                                contentValuesBle.put("view_app_store", viewAppStore == 0 ? 0 : 1);
                                contentValuesBle.put("mac", tmpString2);

                                try {
                                    JiranMDM.getAppContext().getContentResolver().insert(ContentsManagementService.BluetoothRuleTable.CONTENT_URI, contentValuesBle);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }

                            // This is set after any item, even one that matched no branch. It lets
                            // hash tags nested inside the item be stored until the item's end tag
                            // clears it.
                            isItemParsed = true;
                        } else if (isItemParsed && (1 == distType && "hash".equals(xmlPullParser.getName()))) {
                            String dateOfHashUpdate;
                            String hashId;
                            int hashVersion;

                            versionName = xmlPullParser.getAttributeValue(null, "VersionName");
                            // A missing VersionCode gives 0 here, unlike the -1 that the item's
                            // own version_code uses.
                            hashVersion = TextUtils.isEmpty(xmlPullParser.getAttributeValue(null, "VersionCode")) ? 0 : Integer.parseInt(xmlPullParser.getAttributeValue(null, "VersionCode"));
                            hashId = xmlPullParser.getAttributeValue(null, "SHA256");
                            dateOfHashUpdate = xmlPullParser.getAttributeValue(null, "DateOfHashUpdate");
                            ContentValues hashValues = new ContentValues();
                            hashValues.put("package_name", packageName);
                            hashValues.put("app_type", groupType);
                            hashValues.put("version_code", hashVersion);
                            hashValues.put("version_name", versionName);
                            hashValues.put("sha256", hashId);
                            hashValues.put("date_of_hash_update", dateOfHashUpdate);

                            try {
                                JiranMDM.getAppContext().getContentResolver().insert(ContentsManagementService.ManagedAppHashTable.CONTENT_URI, hashValues);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (XmlPullParser.TEXT == eventType) {
                        // any error code other than success ends the parsing
                        if (isError && !"0x00000000".equals(xmlPullParser.getText())) {
                            // Stopping here skips the wipe below, so the rows already in the
                            // tables stay as they were when the server reports a failure.
                            isStopped = true;
                        } else {
                            // On the success code, the whole payload is saved, any vendor block
                            // list is cleared and all six tables are emptied. Items that appear
                            // before the Error element would be deleted by this wipe, so the
                            // payload must put the code first.
                            if (isError) {
                                JiranMDM.saveServerResponse(new String(payload));
                                if (JiranMDM4Samsung.isContainerSupported()) {
                                    JiranMDM4Samsung.removeAllAppsFromBlackList();
                                } else if (JiranMDM4LG.isSupportedDevice()) {
                                    JiranMDM4LG.setPackageRestrictionList(false, null);
                                }

                                JiranMDM.getAppContext().getContentResolver().delete(ContentsManagementService.ManagedAppsTable.CONTENT_URI, null, null);
                                JiranMDM.getAppContext().getContentResolver().delete(ContentsManagementService.AppRuleTable.CONTENT_URI, null, null);
                                JiranMDM.getAppContext().getContentResolver().delete(ContentsManagementService.UrlRuleTable.CONTENT_URI, null, null);
                                JiranMDM.getAppContext().getContentResolver().delete(ContentsManagementService.WifiRuleTable.CONTENT_URI, null, null);
                                JiranMDM.getAppContext().getContentResolver().delete(ContentsManagementService.BluetoothRuleTable.CONTENT_URI, null, null);
                                JiranMDM.getAppContext().getContentResolver().delete(ContentsManagementService.WifiConfigTable.CONTENT_URI, null, null);
                                // Clearing the flag ensures that later text events cannot repeat
                                // the wipe.
                                isError = false;
                            }

                            // The text inside a Revision element is passed to saveAgentPackage.
                            if (isRevision) {
                                JiranMDM.saveAgentPackage(xmlPullParser.getText());
                            }
                        }
                    }
                } else {
                    // End tags undo the state their start tags set. Leaving a group returns
                    // groupType to -1 and distType to 0, so items outside any group match no
                    // branch.
                    if ("Error".equals(xmlPullParser.getName())) {
                        isError = false;
                    } else if ("AllowApp".equals(xmlPullParser.getName())
                            || "DenyApp".equals(xmlPullParser.getName())
                            || "WhiteURL".equals(xmlPullParser.getName())
                            || "WhiteWiFi".equals(xmlPullParser.getName())
                            || "WhiteBluetooth".equals(xmlPullParser.getName())
                            || "BlackURL".equals(xmlPullParser.getName())
                            || "BlackWiFi".equals(xmlPullParser.getName())
                            || "BlackBluetooth".equals(xmlPullParser.getName())) {
                        groupType = -1;
                        distType = 0;
                    } else if ("WhiteApp".equals(xmlPullParser.getName())
                            || "BlackApp".equals(xmlPullParser.getName())) {
                        packageName = null;
                        groupType = -1;
                        distType = 0;
                    } else if ("Revision".equals(xmlPullParser.getName())) {
                        isRevision = false;
                    } else if ("item".equals(xmlPullParser.getName())) {
                        packageName = null;
                        isItemParsed = false;
                    }
                }

                eventType = xmlPullParser.next();
            }

            // This is true only when commandType was 3 at the time the reply arrived.
            if (showNotification) {
                showDistributeNotification();
            }

            // These reloads run after all the table writes, so the in-memory policy maps and lists
            // reflect the new rows.
            JiranMDM.refreshAppPolicyMap();
            JiranMDM.reloadRuleLists();
            JiranMDM.loadDistributedContents();

            // The counts map is read under the keys "Enterprise" and "Store". A null map skips the
            // broadcast.
            HashMap<String, Integer> contentsCount = JiranMDM.countManagedApps();
            if (contentsCount != null) {
                broadcastManager.sendBroadcast(new Intent(JiranMDMMain.ACTION_UPDATE_NEW_APP_COUNT)
                        .putExtra("enterpriseCount", contentsCount.get("Enterprise"))
                        .putExtra("storeCount", contentsCount.get("Store")));
            }

            // Vendor policies are applied only when one of the vendor or device-owner checks
            // passes. They run on a new thread so this method does not wait for them.
            if (JiranMDM4Samsung.isContainerSupported() || JiranMDM4LG.isSupportedDevice() || JiranMDM4DOPO.isDeviceOwner()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JiranMDM.applyVendorPolicies();
                    }
                }).start();
            }

            // The finally block still runs after this return. Without it, control would simply
            // fall to the finally block anyway.
            return;
        } catch (XmlPullParserException e) {
            Log.w(this.logTag, "XmlPullParserException: " + e.getMessage());
        } catch (IOException e) {
            Log.w(this.logTag, "IOException: " + e.getMessage());
        } finally {
            // This runs on every exit, including early return and exceptions, so the contents list
            // screen is always told that the request finished.
            broadcastManager.sendBroadcast(new Intent(ContentsListFragment.ACTION_CONTENTS_LIST_RECEIVED));
            // An update check follows every policy fetch that was not started by MDM execution.
            if (!this.callByMdm) {
                JiranMDM.checkAppUpdate();
            }

            if (this.installInfo != null) {
                broadcastManager.sendBroadcast(new Intent(JiranMDMMain.ACTION_URL_SCHEME_COMMAND_INSTALL)
                        .putExtra("URLSchemeCommandInstallInfo", this.installInfo));
            }
        }
    }

    /**
     * Request type 14 is the policy request that onHandleIntent sends for command types 0, 3 and
     * 4. Any other reply, such as the type 8 inventory upload, goes to the error parser together
     * with the pending command ids.
     */
    @Override
    public void onConnectionResult(
            int handle, int extra, String url,
            int requestType, int errorCode, byte[] payload, Exception exception
    ) {
        if (14 == requestType) {
            ContentsManagementService.this.parsePolicyXml(payload, 3 == ContentsManagementService.commandType);
        } else {
            ContentsManagementService.this.parseErrorResponse(payload, requestType, this.commandId, this.targetId);
        }
    }

    /**
     * Builds an XML list of installed apps and uploads it as a command result with request type 8.
     * The root element carries target when targetId is 0 or more, and mobile otherwise. Any
     * exception reports an error result with the exception text, but only for a pending command.
     */
    public void sendInstalledAppList(int commandId, int targetId) {
        try {
            PackageManager pkgManager = this.getPackageManager();
            List<ApplicationInfo> packageList = pkgManager.getInstalledApplications(0);
            StringBuffer dataSet = new StringBuffer();
            dataSet.append("<root>");
            dataSet.append("<InstalledApplicationList "
                    + ((targetId > -1) ? "target=\"" + targetId + "\"" : "mobile=\"" + JiranMDM.getMobile() + "\"")
                    + ">");
            // Policy value 11 sends an empty list. Policy value 12 limits the list to registered
            // packages plus this app.
            if (11 != JiranMDM.getAppGatheringPolicyValue()) {
                File srcFile = null;
                PackageInfo pkgInfo = null;

                for (ApplicationInfo appInfo : packageList) {
                    // A NameNotFoundException is silently ignored, for example when the package is
                    // removed while the loop runs.
                    try {
                        pkgInfo = pkgManager.getPackageInfo(appInfo.packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                    }

                    if (pkgInfo == null) {
                        Log.d(this.logTag, "$$$$$ [ " + appInfo.loadLabel(pkgManager) + " ] PackageInfo is null $$$$$");
                    } else {

                        if (12 == JiranMDM.getAppGatheringPolicyValue()) {
                            if (!JiranMDM.isPackageRegistered(appInfo.packageName) && !appInfo.packageName.equals(this.getPackageName())) {
                                continue;
                            }
                        }

                        // Updated system apps count as system apps as well.
                        boolean isSystemApp
                                = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0
                                || ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0);

                        // System apps without a launcher entry are left out, so the list only
                        // shows system apps a user can open.
                        if (isSystemApp && (pkgManager.getLaunchIntentForPackage(appInfo.packageName) == null)) {
                            continue;
                        }

                        // From API 17, apps without FLAG_INSTALLED are skipped. This flag is
                        // cleared for packages that are not installed for the current user.
                        if (17 <= android.os.Build.VERSION.SDK_INT) {
                            if ((appInfo.flags & ApplicationInfo.FLAG_INSTALLED) <= 0) {
                                continue;
                            }
                        }

                        srcFile = null;
                        try {
                            // new File with a null sourceDir throws NullPointerException. That
                            // leaves srcFile null, and BundleSize is reported as 0.
                            srcFile = new File(appInfo.sourceDir);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                        String name = appInfo.loadLabel(pkgManager).toString();
                        dataSet.append("<item>");
                        // BundleSize is the APK file length in bytes. DynamicSize is always sent
                        // empty.
                        dataSet.append("<BundleSize>" + ((srcFile == null) ? 0 : srcFile.length()) + "</BundleSize>");
                        dataSet.append("<DynamicSize>" + "" + "</DynamicSize>");
                        dataSet.append("<Identifier>" + appInfo.packageName + "</Identifier>");
                        // Line breaks are removed from the label before it is wrapped by
                        // Util.wrapInCdata.
                        dataSet.append("<Name>" + Util.wrapInCdata(name.replace("\n", "").replace("\r", "")) + "</Name>");
                        dataSet.append("<Version>" + pkgInfo.versionName + "</Version>");
                        dataSet.append("<VersionCode>" + pkgInfo.versionCode + "</VersionCode>");
                        dataSet.append("<Classification>" + ((isSystemApp) ? "System" : "User") + "</Classification>");
                        dataSet.append("</item>");
                    }
                }
            }

            dataSet.append("</InstalledApplicationList>");
            dataSet.append("</root>");
            // The XML is URL-encoded as UTF-8 into a form-style body. The reply to this type 8
            // request is handled by parseErrorResponse.
            this.sendDataStored(new StringBuffer()
                    .append("API=command")
                    .append('&')
                    .append("Action=Result")
                    .append('&')
                    .append("XML=")
                    .append(URLEncoder.encode(dataSet.toString(), "UTF-8"))
                    .toString(), 8, true);
        } catch (Exception e) {
            // This catches everything, including UnsupportedEncodingException from URLEncoder and
            // runtime errors from the package manager.
            e.printStackTrace();
            if (!((-1 >= commandId) && (-1 >= targetId))) {
                this.sendCommandResult(commandId, targetId, e.toString(), 18, ProcessSimpleCommandService.commandName(18));
            }
        }
    }

    /**
     * Sets the static broadcast manager before any intent is handled. parsePolicyXml and onDestroy
     * depend on it.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(this.logTag, "onCreate()");

        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * ProcessCommandService is told the command has finished only when this instance handled a
     * type 2 request, which set a commandId or target of 0 or more.
     */
    @Override
    public void onDestroy() {
        Log.d(this.logTag, "onDestroy()");
        if (!((-1 >= this.commandId) && (-1 >= this.targetId))) {
            broadcastManager.sendBroadcast(
                    new Intent(ProcessCommandService.ACTION_COMMAND_PROCESSED));
        }

        super.onDestroy();
    }

    /**
     * The first step relaunches the service in the foreground when asked. Then it checks that a
     * mobile number is set and relays service type 35. Finally it reads the type and either sends
     * the matching server request or skips it while downloads are active.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (null == intent) {
            Log.e(this.logTag, "onHandleIntent failed : intent is null");
            return;
        }

        // The flag is cleared before the intent is restarted. The second delivery therefore passes
        // this check and is processed normally, after startForeground has been called.
        if (intent.getBooleanExtra("useStartForegroundService", false)) {
            intent.putExtra("useStartForegroundService", false);
            JiranMDM.startForeground(this);
            this.startService(intent);
            return;
        }

        // A negative mobile number stops everything, because each request below carries it.
        if (JiranMDM.getMobile() < 0) {
            Log.e(this.logTag, "onHandleIntent failed : mobile number is invalid");
            return;

        }

        // On API 23 and above, a service type 35 intent is relayed as a broadcast with request
        // code 3 and type 4 before normal handling continues.
        if (23 <= android.os.Build.VERSION.SDK_INT) {
            if (35 == intent.getIntExtra(JiranMDM.serviceTypeParam, 0)) {
                ContentsManagementService.this.sendBroadcast(
                        JiranMDM.buildServiceIntent(35).putExtra(JiranMDM.serviceRequestCode, 3).putExtra("type", 4)
                );
            }
        }

        // A missing "type" extra gives 0, the policy refresh that sends the saved revision.
        ContentsManagementService.commandType = intent.getIntExtra("type", 0);
        this.callByMdm = intent.getBooleanExtra("callByMDMExecution", false);
        this.installInfo = intent.getBundleExtra("URLSchemeCommandInstallInfo");

        // Types 0, 3 and 4 fetch the policy, so they are skipped while DownloadService reports
        // active downloads. Other types always proceed. For example, type 0 during two active
        // downloads sends nothing and does not reach super.onHandleIntent.
        if (DownloadService.getActiveCount() <= 0 ||
                (ContentsManagementService.commandType != 0
                        && 4 != ContentsManagementService.commandType
                        && 3 != ContentsManagementService.commandType)) {
            StringBuilder stringBuilder = new StringBuilder();
            switch (ContentsManagementService.commandType) {
                case 0:
                    stringBuilder.append("API=Device")
                            .append('&')
                            .append("Action=GetPolicy4DistributeApp")
                            .append('&')
                            .append("Mobile=")
                            .append(JiranMDM.getMobile());
                    // A revision is appended only when one is saved. Without one, the request has
                    // no Revision parameter.
                    if ((JiranMDM.getPolicyRevision() == null)
                            || TextUtils.isEmpty(JiranMDM.getPolicyRevision())) {
                        ContentsManagementService.this.sendDataStored(stringBuilder.toString(), 14, false);
                    } else {
                        stringBuilder.append('&').append("Revision=").append(JiranMDM.getPolicyRevision());
                        ContentsManagementService.this.sendDataStored(stringBuilder.toString(), 14, false);
                    }
                    break;
                case 2:
                    // Only this case stores the command ids. onDestroy, parseErrorResponse and the
                    // inventory error path read them.
                    ContentsManagementService.this.commandId = intent.getIntExtra("commandId", -1);
                    ContentsManagementService.this.targetId = intent.getIntExtra("target", -1);
                    ContentsManagementService.this.sendInstalledAppList(ContentsManagementService.this.commandId, ContentsManagementService.this.targetId);
                    break;
                case 3:
                case 4:
                    // Types 3 and 4 never send the revision, unlike type 0. Type 3 also makes the
                    // reply show the distribution notification.
                    stringBuilder.append("API=Device")
                            .append('&')
                            .append("Action=GetPolicy4DistributeApp")
                            .append('&')
                            .append("Mobile=")
                            .append(JiranMDM.getMobile());
                    ContentsManagementService.this.sendDataStored(stringBuilder.toString(), 14, false);
                    break;
                case 5:
                    String packageName = intent.getStringExtra("packageName");
                    // The event time uses the device clock and default time zone, formatted as
                    // "yyyy-MM-dd kk:mm:ss".
                    String timestamp = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
                    String apiListStr = stringBuilder.append("API=Device")
                            .append('&')
                            .append("Action=AppInstalled")
                            .append('&')
                            .append("Mobile=")
                            .append(JiranMDM.getMobile())
                            .append('&')
                            .append("PackageName=")
                            .append(packageName)
                            .append('&')
                            .append("DateOfEvent=")
                            .append(timestamp)
                            .toString();
                    // The app-installed event is sent with request type 32. Its reply goes through
                    // parseErrorResponse, which reports results only for request type 8.
                    ContentsManagementService.this.sendDataStored(apiListStr, 32, true);
            }

            // This runs once for every intent that passes the download check, including types that
            // matched no case and sent nothing.
            super.onHandleIntent(intent);
        }
    }
}
