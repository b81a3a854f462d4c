package com.dalrovio.mdm.Services;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.Activities.InstallContentsActivity;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Utils.CryptoHelper;
import com.dalrovio.mdm.Utils.Util;

/**
 * Carries out one server command handed over by ProcessCommandService (type 32), reports its
 * status through type 54 and then sends ACTION_COMMAND_PROCESSED, which ProcessCommandService
 * waits for before it handles the next command.
 */
public class ProcessSimpleCommandService extends IntentService {
    private static final String logTag = "MK_" + ProcessSimpleCommandService.class.getSimpleName();

    public ProcessSimpleCommandService() {
        super("ProcessSimpleCommandService");
    }

    /**
     * Class name of a command type, as the server names it in Command@class.
     */
    public static String commandName(int commandType) {
        switch (commandType) {
            case 2: return "DeviceLock";
            case 8: return "ClearPasscode";
            case 10: return "CurrentLocation";
            case 15: return "InstallProfile";
            case 16: return "RemoveProfile";
            case 18: return "InstalledApplicationList";
            case 21: return "DistributeMessage";
            case 22: return "UnSetRestrictions";
            case 23: return "EraseDevice";
            case 24: return "RemoveItem";
            case 25: return "AccessControlIn";
            case 26: return "AccessControlOut";
            case 27: return "InstallApplication";
            case 28: return "RemoveApplication";
            case 29: return "StartApplication";
            case 30: return "StopApplication";
            case 35: return "ClearPasscode4KNOX";
            case 36: return "DeviceInformation";
            case 38: return "SendMessage";
            case 39: return "InstallProfileConfiguration";
            case 40: return "RemoveProfileConfiguration";
            case 41: return "DeviceAlarm";
            default: return null;
        }
    }

    /**
     * Installs the content of an InstallApplication / InstallProfileConfiguration command. Without
     * confirmed, a command carrying installAppConfirm first asks the user in InstallContentsActivity,
     * which calls back here with confirmed set. Downloaded classes go to DownloadService, which
     * reports the result. Returns null on success (or hand-over), the error text otherwise; a
     * result reached here is reported through type 54.
     */
    public static String installContent(Bundle commandData, int commandType, boolean confirmed) {
        final String appClass = commandData.getString("appClass");
        final String packageName = commandData.getString("packageName");
        final String appFile = commandData.getString("appFile");
        String errorMessage = null;

        if (!confirmed && !TextUtils.isEmpty(commandData.getString("installAppConfirm"))) {
            JiranMDM.getAppContext().startActivity(new Intent(JiranMDM.getAppContext(), InstallContentsActivity.class)
                    .putExtra("commandData", commandData)
                    .putExtra("message", commandData.getString("installAppConfirm"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return null;
        }

        if ("Enterprise".equals(appClass) || "Container".equals(appClass) || "MDM".equals(appClass)) {
            JiranMDM.getAppContext().sendBroadcast(JiranMDM.buildServiceIntent(53)
                    .putExtra("appFile", TextUtils.isEmpty(appFile) ? -1 : Integer.parseInt(appFile))
                    .putExtra("appClass", appClass)
                    .putExtra("packageName", packageName)
                    .putExtra("checksum", commandData.getString("checksum"))
                    .putExtra("fromCommand", true)
                    .putExtra("commandId", commandData.getInt("commandId", -1))
                    .putExtra("target", commandData.getInt("target", -1))
                    .putExtra("commandType", commandType));
            return null;
        } else if ("Store".equals(appClass)) {
            String url = commandData.getString("pathOfApp");
            JiranMDM.getAppContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(TextUtils.isEmpty(url) ? "market://details?id=" + packageName : url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if ("Wi-Fi".equals(appClass)) {
            ContentsManagementService.WifiConfigItem config = findWifiConfig(appFile);
            if (null == config) {
                errorMessage = "Wi-Fi configuration not found";
            } else {
                String password = null;
                try {
                    // Stored encrypted with the MD5 hex of ANDROID_ID, as ContentsManagementService wrote it.
                    String key = Util.md5Hex(Settings.Secure.getString(JiranMDM.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                    password = null == config.getPassword() ? null : CryptoHelper.decrypt(config.getPassword(), null == key ? null : key.replace(":", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!Util.addOrUpdateWifiNetwork(Util.createWifiConfiguration(config.getSsid(), password, Util.parseSecurityType(config.getSecurityType())))) {
                    errorMessage = "Add Wi-Fi configuration failed";
                }
            }
        } else {
            errorMessage = TextUtils.htmlEncode("Not supported class : " + appClass);
        }

        sendStatus(commandData.getInt("commandId", -1), commandData.getInt("target", -1), commandType, errorMessage);
        return errorMessage;
    }

    private static ContentsManagementService.WifiConfigItem findWifiConfig(String appFile) {
        for (ContentsManagementService.WifiConfigItem config : JiranMDM.queryWifiConfigs(null, null)) {
            if (Integer.toString(config.getAppFile()).equals(appFile)) return config;
        }
        return null;
    }

    private static void sendStatus(int commandId, int target, int commandType, String errorMessage) {
        JiranMDM.getAppContext().sendOrderedBroadcast(JiranMDM.buildServiceIntent(54)
                .putExtra("commandId", commandId)
                .putExtra("target", target)
                .putExtra("commandType", commandType)
                .putExtra("commandClass", commandName(commandType))
                .putExtra("status", TextUtils.isEmpty(errorMessage) ? "Acknowledged" : "Error")
                .putExtra("errorMessage", errorMessage), null);
    }

    private String removeItems(Intent intent) {
        StringBuilder errors = new StringBuilder();
        Uri[] uris = { MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContactsContract.RawContacts.CONTENT_URI,
                CalendarContract.Events.CONTENT_URI, CallLog.Calls.CONTENT_URI };
        String[] keys = { "Picture", "Contacts", "Calendar", "CallLog" };
        for (int i = 0; i < keys.length; i++) {
            if (!intent.getBooleanExtra(keys[i], false)) continue;
            try {
                getContentResolver().delete(uris[i], null, null);
            } catch (Exception e) {
                errors.append(keys[i]).append(" : ").append(e.getMessage()).append(' ');
            }
        }
        if (intent.getBooleanExtra("EnterpriseApp", false)) {
            JiranMDM.deleteEnterpriseApps(true);
        }
        // Without managed apps getManagedAppMap() is null: nothing to wipe.
        if (intent.getBooleanExtra("EnterpriseAppData", false) && null != JiranMDM.getManagedAppMap()) {
            for (String pkg : JiranMDM.getManagedAppMap().keySet()) {
                if (JiranMDM4Samsung.isContainerSupported()) {
                    JiranMDM4Samsung.wipeAppData(pkg);
                } else if (JiranMDM4LG.isSupportedDevice()) {
                    JiranMDM4LG.wipeAppData(pkg);
                } else {
                    errors.append("EnterpriseAppData : Not supported device ");
                    break;
                }
            }
        }
        if (intent.getBooleanExtra("Sdcard", false)) {
            errors.append("Sdcard : Not supported ");
        }
        return 0 == errors.length() ? null : errors.toString().trim();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (null == intent) {
            Log.e(logTag, "onHandleIntent failed : intent is null");
            return;
        }

        if (intent.getBooleanExtra("useStartForegroundService", false)) {
            intent.putExtra("useStartForegroundService", false);
            JiranMDM.startForeground(this);
            startService(intent);
            return;
        }

        final int commandId = intent.getIntExtra("commandId", -1);
        final int target = intent.getIntExtra("target", -1);
        final int commandType = intent.getIntExtra("commandType", -1);
        final String packageName = intent.getStringExtra("packageName");
        String errorMessage = null;
        // Erase is acknowledged by ProcessCommandService itself; the alarm and the installs report
        // from where they finish.
        boolean report = true;

        Log.i(logTag, "Command : " + commandName(commandType) + ", CommandId : " + commandId + ", Target : " + target);
        try {
            switch (commandType) {
                case 2:
                    if (!JiranMDM.lockPhone(intent.getStringExtra("password"), intent.getStringExtra("message"), intent.getStringExtra("number"), false)) {
                        errorMessage = "Device lock failed";
                    } else if (intent.getBooleanExtra("PlaySound", false)) {
                        sendBroadcast(JiranMDM.buildServiceIntent(67).putExtra("requestType", 100));
                    }
                    break;
                case 8:
                case 35:
                    if (!JiranMDM.applyNewPassword("")) errorMessage = "Clear passcode failed";
                    break;
                case 16:
                    break;
                case 23:
                    report = false;
                    break;
                case 24:
                    errorMessage = removeItems(intent);
                    break;
                case 25:
                case 26:
                    JiranMDM.setInSecurityZone(25 == commandType);
                    sendBroadcast(JiranMDM.buildServiceIntent(49).putExtra("startType", 104)
                            .putExtra("accessControlInoutType", intent.getStringExtra("accessControlType"))
                            .putExtra("accessControlInout", 25 == commandType ? "IN" : "OUT"));
                    break;
                case 27:
                case 39:
                    report = false;
                    installContent(intent.getExtras(), commandType, false);
                    break;
                case 28:
                    if (JiranMDM4Samsung.isContainerSupported()) {
                        if (!JiranMDM4Samsung.uninstallApp(packageName, false)) errorMessage = "Remove application failed";
                    } else if (JiranMDM4LG.isSupportedDevice()) {
                        if (!(JiranMDM4LG.MIN_VERSION_5_2 <= JiranMDM4LG.getSdkVersion() ? JiranMDM4LG.uninstallPackage2(packageName) : JiranMDM4LG.uninstallPackage(packageName)))
                            errorMessage = "Remove application failed";
                    } else if ((JiranMDM4DOPO.isDeviceOwner() || JiranMDM4DOPO.isProfileOwner()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!JiranMDM4DOPO.uninstallApplication(packageName)) errorMessage = "Remove application failed";
                    } else {
                        startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    break;
                case 29:
                    Intent launchIntent = TextUtils.isEmpty(packageName) ? null : getPackageManager().getLaunchIntentForPackage(packageName);
                    if (null == launchIntent) {
                        errorMessage = "Application not installed";
                    } else {
                        startActivity(launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    break;
                case 30:
                    if (JiranMDM4Samsung.isContainerSupported()) {
                        if (!JiranMDM4Samsung.stopApp(packageName)) errorMessage = "Stop application failed";
                    } else {
                        ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).killBackgroundProcesses(packageName);
                    }
                    break;
                case 40:
                    ContentsManagementService.WifiConfigItem config = findWifiConfig(intent.getStringExtra("appFile"));
                    int networkId = null == config ? -1 : JiranMDM.findWifiNetworkId(config.getSsid());
                    if (-1 == networkId || !((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).removeNetwork(networkId)) {
                        errorMessage = "Remove Wi-Fi configuration failed";
                    }
                    break;
                case 41:
                    report = false;
                    sendBroadcast(JiranMDM.buildServiceIntent(67)
                            .putExtra("requestType", "STOP".equalsIgnoreCase(intent.getStringExtra("Type")) ? 101 : 100)
                            .putExtra("duration", intent.getIntExtra("Time", 0))
                            .putExtra("volume", intent.getIntExtra("Volume", 100))
                            .putExtra("commandId", commandId)
                            .putExtra("target", target)
                            .putExtra("commandType", commandType));
                    break;
                default:
                    errorMessage = "Not supported Command";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = TextUtils.htmlEncode(e.toString());
        }

        if (report || null != errorMessage) {
            sendStatus(commandId, target, commandType, errorMessage);
        }
        LocalBroadcastManager.getInstance(JiranMDM.getAppContext()).sendBroadcast(new Intent(ProcessCommandService.ACTION_COMMAND_PROCESSED));
    }
}
