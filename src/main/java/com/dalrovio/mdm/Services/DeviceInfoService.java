/*
 * Collects device, storage, battery, telephony and identifier details, builds them into an XML
 * report and uploads it through the inherited sendDataStored call. onHandleIntent copies the
 * command context from the intent into fields, then either updates the reporting interval, sends
 * the report using the saved list of requested items, or first asks the server for that list and
 * waits up to 30 seconds for it. onConnectionResult parses each server reply: it sends the report
 * once the item list arrives, and for command-driven uploads it broadcasts an acknowledgment or an
 * error. A local broadcast receiver registered in onCreate applies interval settings from company
 * info and ends the second wait; onDestroy unregisters it.
 */
package com.dalrovio.mdm.Services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Utils.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DeviceInfoService extends E2EDataConnectionIntentService {
    /**
     * Resolves to "MK_DeviceInfoService" and tags every log line from this service.
     */
    private final String logTag = "MK_" + DeviceInfoService.class.getSimpleName();
    /**
     * The command fields are reset from each incoming intent in onHandleIntent. They are read
     * again when reporting status, so -1 in both commandId and target means there is no command to
     * answer.
     */
    private int commandId = -1;
    private int target = -1;
    private int deviceInfoType = 0;
    /**
     * Each broadcast that reports a command's status passes commandType back unchanged.
     */
    private int commandType = -1;
    /**
     * Counts one-second sleeps, so each wait loop gives up after about 30 seconds.
     */
    private final int waitLimit = 30;
    /**
     * Set by onConnectionResult once the collect-item list has been received and the report sent;
     * this ends waitForResult early.
     */
    private boolean resultReceived = false;
    /**
     * Set by the company-info receiver; this ends waitForInterval early.
     */
    private boolean intervalReceived = false;
    private LocalBroadcastManager localBroadcastManager = null;
    private BroadcastReceiver intervalReceiver = null;
    private IntentFilter receiverFilter = null;

    public DeviceInfoService() {
        super("DeviceInfoService");
    }

    /**
     * Legacy int-based StatFs getter, used only below API 18 where the long variants do not exist.
     * A null StatFs yields -1, which would make the computed sizes negative.
     */
    private int getAvailableBlockCount(StatFs statFs) {
        if (statFs == null) {
            // This case should not happen
            return -1;
        } else {
            return statFs.getAvailableBlocks();
        }
    }

    /**
     * Long variant of the available-block count, needed on API 18+ where large volumes can exceed
     * int range.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private long getAvailableBlockCountLong(StatFs statFs) {
        if (statFs == null) {
            // This case should not happen
            return -1;
        } else {
            return statFs.getAvailableBlocksLong();
        }
    }

    /**
     * Build.getRadioVersion exists only from API 14, which the caller checks before using it.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private String getBasebandVersion() {
        return Build.getRadioVersion();
    }

    /**
     * Total block count for pre-API-18 devices; returns -1 on a null StatFs like the other
     * helpers.
     */
    private int getBlockCount(StatFs statFs) {
        if (statFs == null) {
            // This case should not happen
            return -1;
        } else {
            return statFs.getBlockCount();
        }
    }

    /**
     * Long total block count, used from API 18.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private long getBlockCountLong(StatFs statFs) {
        if (statFs == null) {
            // This case should not happen
            return -1;
        } else {
            return statFs.getBlockCountLong();
        }
    }

    /**
     * Block size for pre-API-18 devices. It is shared by both the capacity and the free-space
     * calculations.
     */
    private int getBlockSize(StatFs statFs) {
        if (statFs == null) {
            // This case should not happen
            return -1;
        } else {
            return statFs.getBlockSize();
        }
    }

    /**
     * Long block size, used from API 18 for both size calculations.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private long getBlockSizeLong(StatFs statFs) {
        if (statFs == null) {
            // This case should not happen
            return -1;
        } else {
            return statFs.getBlockSizeLong();
        }
    }

    /**
     * Pre-API-14 fallback for the modem firmware version, read from the static Build.RADIO field.
     */
    private String getRadioProperty() {
        return Build.RADIO;
    }

    /**
     * Same call as getBasebandVersion. It is kept separate for the ModemFirmwareVersion item.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private String getRadioVersion() {
        return Build.getRadioVersion();
    }

    @SuppressLint("HardwareIds")
    private boolean sendDeviceInformation(final String requestCollectItem) {
        String imei = null;
        String iccid = null;
        String carrierNetwork = null;
        // Operator values are read only when the phone-state permission is granted. Without it,
        // imei, iccid and carrierNetwork stay null, and the items that depend on them are skipped
        // or left empty.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telephonyManager
                && PackageManager.PERMISSION_GRANTED == getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, this.getPackageName())) {
            // On Android 10 and later the hardware and SIM identifiers are read only when the app
            // holds carrier privileges. Otherwise they remain null, and the IMEI, MEID and ICCID
            // items are skipped.
            if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT && !telephonyManager.hasCarrierPrivileges()) {
                imei = null;
                iccid = null;
            } else {
                imei = telephonyManager.getDeviceId();
                iccid = telephonyManager.getSimSerialNumber();
            }
            carrierNetwork = telephonyManager.getNetworkOperator();
            JiranMDM.setNetworkOperatorName(telephonyManager.getNetworkOperatorName());
            // Splits the MCC+MNC operator string. For example, "12345" gives MCC "123" and MNC
            // "45". A string of three characters or fewer is stored whole in both.
            JiranMDM.setMcc(carrierNetwork.length() <= 3 ? carrierNetwork : carrierNetwork.substring(0, 3));
            JiranMDM.setMnc(carrierNetwork.length() <= 3 ? carrierNetwork : carrierNetwork.substring(3));
        } else {
            imei = null;
            iccid = null;
            carrierNetwork = null;
        }
        String phoneNumber = Util.getFormattedPhoneNumber(true);
        String androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        String widevineId = JiranMDM.getWidevineId();
        // The hardware serial is read only when the vendor helper reports container support;
        // otherwise it is null and HWSerialNumber is skipped.
        String knoxSerialNumber = (true == JiranMDM4Samsung.isContainerSupported()) ? JiranMDM4Samsung.getSerialNumber() : null;
        // Sizes are measured on the data partition.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Capacity in GiB is block count times block size divided by 1024 three times. For
        // example, 1,000,000 blocks of 4096 bytes give 4,096,000,000 / 1,073,741,824 ≈ 3.81. The
        // multiplication is done in double.
        double capacity = Double.parseDouble(Build.VERSION_CODES.JELLY_BEAN_MR2 <= Build.VERSION.SDK_INT ?  Long.toString(this.getBlockCountLong(statFs)) :
                String.valueOf(this.getBlockCount(statFs))) * Double.parseDouble(Build.VERSION_CODES.JELLY_BEAN_MR2 <= Build.VERSION.SDK_INT ? Long.toString(this.getBlockSizeLong(statFs)) :
                String.valueOf(this.getBlockSize(statFs))) / 1024 / 1024 / 1024;
        // Free space uses the same formula with the available-block count in place of the total.
        double freeSpace = Double.parseDouble(Build.VERSION_CODES.JELLY_BEAN_MR2 <= Build.VERSION.SDK_INT ? Long.toString(this.getAvailableBlockCountLong(statFs)) :
                String.valueOf(this.getAvailableBlockCount(statFs))) * Double.parseDouble(Build.VERSION_CODES.JELLY_BEAN_MR2 <= Build.VERSION.SDK_INT ? Long.toString(this.getBlockSizeLong(statFs)) :
                String.valueOf(this.getBlockSize(statFs))) / 1024 / 1024 / 1024;
        // Registering a null receiver for the sticky battery action returns the last battery
        // intent without subscribing to updates.
        Intent batteryIntent = this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The level is reported as a fraction of the scale. For example, level 45 with scale 100
        // gives 0.45.
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The SIM operator code is split into SIMMCC and SIMMNC in the same way as the network
        // operator string.
        String mccMnc = telephonyManager.getSimOperator();
        int simState = telephonyManager.getSimState();
        // Only the READY state counts as inserted. In any other state the SIMMCC and SIMMNC items
        // match no branch and are silently dropped.
        boolean isSimInserted = TelephonyManager.SIM_STATE_READY == simState;
        String wifiAddress = JiranMDM.readMacAddress();
        String bluetoothAddress = null;
        // The Bluetooth address is read only below API 31 and only when an adapter exists;
        // otherwise BluetoothMAC is skipped.
        if (Build.VERSION_CODES.S > Build.VERSION.SDK_INT && null != BluetoothAdapter.getDefaultAdapter()) {
            bluetoothAddress = BluetoothAdapter.getDefaultAdapter().getAddress();
        }
        // Prefers the global device_name setting and falls back to the secure bluetooth_name
        // setting when it is empty.
        String deviceName = Settings.Global.getString(this.getContentResolver(), "device_name");
        if (TextUtils.isEmpty(deviceName)) deviceName = Settings.Secure.getString(this.getContentResolver(), "bluetooth_name");
        try {
            StringBuffer payloadXml = new StringBuffer();
            payloadXml.append("<root>");
            // The root element carries a target attribute when the command named a target (0 or
            // above); otherwise it carries a mobile attribute.
            payloadXml.append("<DeviceInformation " + ((-1 < target) ? ("target=\"" + target + "\"") : ("mobile=\"" + JiranMDM.getMobile() + "\"")) + ">");
            // UDID is always written, before any requested item.
            payloadXml.append("<UDID>").append(JiranMDM.getStoredCountKey()).append("</UDID>");
            // With a null list, only UDID and the fixed trailer elements are sent.
            if (null != requestCollectItem) {
                // The list may be comma- or pipe-separated. "Model|IMEI" splits by comma into one
                // entry, so it is re-split by pipe into two. A single name such as "Model" gives
                // one entry either way.
                String[] collectItems = requestCollectItem.split(",");
                if (collectItems.length <= 1)
                    collectItems = requestCollectItem.split("\\|");
                // Names that match no branch are ignored. Each branch skips its element when the
                // value is empty or null, except where it writes the value unconditionally.
                for (final String item : collectItems) {
                    if ("DeviceName".equals(item)) {
                        if (TextUtils.isEmpty(deviceName)) continue;
                        payloadXml.append("<DeviceName>").append(Util.wrapInCdata(deviceName)).append("</DeviceName>");
                    } else if ("OSVersion".equals(item)) {
                        if (null == Build.VERSION.RELEASE) continue;
                        payloadXml.append("<OSVersion>").append(Build.VERSION.RELEASE).append("</OSVersion>");
                    } else if ("BuildVersion".equals(item)) {
                        if (null == Build.VERSION.INCREMENTAL) continue;
                        payloadXml.append("<BuildVersion>").append(Build.VERSION.INCREMENTAL).append("</BuildVersion>");
                    } else if ("Model".equals(item)) {
                        if (null == Build.MODEL) continue;
                        payloadXml.append("<Model>").append(Build.MODEL).append("</Model>");
                    } else if ("ProductName".equals(item)) {
                        if (null == Build.PRODUCT) continue;
                        payloadXml.append("<ProductName>").append(Build.PRODUCT).append("</ProductName>");
                    } else if ("DeviceCapacity".equals(item)) {
                        payloadXml.append("<DeviceCapacity>").append(capacity).append("</DeviceCapacity>");
                    } else if ("AvailableDeviceCapacity".equals(item)) {
                        payloadXml.append("<AvailableDeviceCapacity>").append(freeSpace).append("</AvailableDeviceCapacity>");
                    } else if ("BatteryLevel".equals(item)) {
                        payloadXml.append("<BatteryLevel>").append((float) level / (float) scale).append("</BatteryLevel>");
                    } else if ("CellularTechnology".equals(item)) {
                        payloadXml.append("<CellularTechnology>").append(telephonyManager.getPhoneType()).append("</CellularTechnology>");
                    } else if ("IMEI".equals(item)) {
                        if (TextUtils.isEmpty(imei)) continue;
                        payloadXml.append("<IMEI>").append(imei).append("</IMEI>");
                    } else if ("MEID".equals(item)) {
                        // MEID is filled from the same device identifier as IMEI.
                        if (TextUtils.isEmpty(imei)) continue;
                        payloadXml.append("<MEID>").append(imei).append("</MEID>");
                    } else if ("ModemFirmwareVersion".equals(item)) {
                        // Below API 14 the value comes from Build.RADIO; otherwise it comes from
                        // getRadioVersion. It is skipped when null.
                        if (null == ((Build.VERSION_CODES.ICE_CREAM_SANDWICH > Build.VERSION.SDK_INT) ? getRadioProperty() : getRadioVersion()))
                            continue;
                        payloadXml.append("<ModemFirmwareVersion>").append(((Build.VERSION_CODES.ICE_CREAM_SANDWICH > Build.VERSION.SDK_INT) ? getRadioProperty() : getRadioVersion())).append("</ModemFirmwareVersion>");
                    } else if ("ICCID".equals(item)) {
                        if (TextUtils.isEmpty(iccid)) continue;
                        payloadXml.append("<ICCID>");
                        if (!TextUtils.isEmpty(iccid)) {
                            payloadXml.append(iccid);
                        }
                        payloadXml.append("</ICCID>");
                    } else if ("BluetoothMAC".equals(item)) {
                        if (TextUtils.isEmpty(bluetoothAddress)) continue;
                        // MAC addresses and the carrier network are passed through
                        // Util.wrapInCdata before they are written into the XML.
                        payloadXml.append("<BluetoothMAC>").append(Util.wrapInCdata(bluetoothAddress)).append("</BluetoothMAC>");
                    } else if ("WiFiMAC".equals(item)) {
                        if (TextUtils.isEmpty(wifiAddress)) continue;
                        payloadXml.append("<WiFiMAC>").append(Util.wrapInCdata(wifiAddress)).append("</WiFiMAC>");
                    } else if ("SIMCarrierNetwork".equals(item) || "SubscriberCarrierNetwork".equals(item)) {
                        if (TextUtils.isEmpty(JiranMDM.getCarrierNetwork())) continue;
                        payloadXml.append("<").append(item).append(">").append(Util.wrapInCdata(JiranMDM.getCarrierNetwork())).append("</").append(item).append(">");
                    } else if ("PhoneNumber".equals(item)) {
                        if (TextUtils.isEmpty(phoneNumber)) continue;
                        payloadXml.append("<PhoneNumber>").append(phoneNumber).append("</PhoneNumber>");
                    } else if ("isRoaming".equals(item)) {
                        payloadXml.append("<isRoaming>").append(telephonyManager.isNetworkRoaming()).append("</isRoaming>");
                    } else if ("SubscriberMCC".equals(item) || "CurrentMCC".equals(item)) {
                        payloadXml.append("<").append(item).append(">");
                        if (!TextUtils.isEmpty(carrierNetwork)) {
                            payloadXml.append(carrierNetwork.length() <= 3 ? carrierNetwork : carrierNetwork.substring(0, 3));
                        }
                        payloadXml.append("</").append(item).append(">");
                    } else if ("SubscriberMNC".equals(item) || "CurrentMNC".equals(item)) {
                        if (TextUtils.isEmpty(carrierNetwork)) continue;
                        // The MNC is everything after the first three characters. A value of three
                        // characters or fewer is written whole.
                        payloadXml.append("<").append(item).append(">").append(carrierNetwork.length() <= 3 ? carrierNetwork : carrierNetwork.substring(3)).append("</").append(item).append(">");
                    } else if (isSimInserted && "SIMMCC".equals(item)) {
                        if (TextUtils.isEmpty(mccMnc)) continue;
                        payloadXml.append("<").append(item).append(">")
                                .append(mccMnc.length() <= 3 ? mccMnc : mccMnc.substring(0, 3))
                                .append("</").append(item).append(">");
                    } else if (isSimInserted && "SIMMNC".equals(item)) {
                        if (TextUtils.isEmpty(mccMnc)) continue;
                        payloadXml.append("<").append(item).append(">")
                                .append(mccMnc.length() <= 3 ? mccMnc : mccMnc.substring(3))
                                .append("</").append(item).append(">");
                    } else if ("HWSerialNumber".equals(item)) {
                        if (TextUtils.isEmpty(knoxSerialNumber)) continue;
                        payloadXml.append("<HWSerialNumber>").append(knoxSerialNumber).append("</HWSerialNumber>");
                    } else if ("WidevineID".equals(item)) {
                        if (TextUtils.isEmpty(widevineId)) continue;
                        payloadXml.append("<WidevineID>").append(widevineId).append("</WidevineID>");
                    } else if ("AndroidID".equals(item)) {
                        if (TextUtils.isEmpty(androidId)) continue;
                        payloadXml.append("<AndroidID>").append(androidId).append("</AndroidID>");
                    }
                }
            }
            // The kernel version and everything after it are written on every report, whatever
            // items were requested.
            payloadXml.append("<KernelVersion>").append(System.getProperty("os.version")).append("</KernelVersion>");
            // Baseband is added only on API 14 and later.
            if (Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT) {
                payloadXml.append("<BasebandVersion>").append(this.getBasebandVersion()).append("</BasebandVersion>");
            }
            // On the first vendor platform, MDMVersion and KNOXSDKVersion both carry that
            // platform's API level. On the second, MDMVersion carries its SDK version, so a device
            // passing both checks gets two MDMVersion elements.
            if (true == JiranMDM4Samsung.isSamsungPlatform()) {
                payloadXml.append("<MDMVersion>").append(JiranMDM4Samsung.getApiLevel()).append("</MDMVersion>");
                payloadXml.append("<KNOXSDKVersion>").append(JiranMDM4Samsung.getApiLevel()).append("</KNOXSDKVersion>");
            }
            if (true == JiranMDM4LG.isPlatformSignatureValid()) {
                payloadXml.append("<MDMVersion>").append(JiranMDM4LG.getSdkVersion()).append("</MDMVersion>");
            }
            payloadXml.append("<Manufacturer>").append(Build.MANUFACTURER).append("</Manufacturer>");
            payloadXml.append("<PlatformSignature>").append(JiranMDM.getSignatureHash()).append("</PlatformSignature>");
            payloadXml.append("<PlatformVersion>").append(Build.VERSION.SDK_INT).append("</PlatformVersion>");
            payloadXml.append("</DeviceInformation>");
            payloadXml.append("</root>");
            // Builds a form-style body whose XML field is URL-encoded as UTF-8.
            StringBuffer deviceInfoRequest = new StringBuffer();
            deviceInfoRequest.append("API=command");
            deviceInfoRequest.append('&');
            deviceInfoRequest.append("Action=Result");
            deviceInfoRequest.append('&');
            deviceInfoRequest.append("XML=").append(URLEncoder.encode(payloadXml.toString(), "UTF-8"));

            // Engine purpose 7 identifies this upload. The server reply is handled by the
            // purpose-7 branch of onConnectionResult.
            this.sendDataStored(deviceInfoRequest.toString(), 7, true);
        } catch (Exception e) {
            e.printStackTrace();

            // An error is reported back only when the upload was driven by a command.
            if (-1 != target || -1 != commandId) {
                this.sendOrderedBroadcast(
                        JiranMDM.buildServiceIntent(54)
                                .putExtra("target", target)
                                .putExtra("commandId", commandId)
                                .putExtra("commandType", commandType)
                                .putExtra("status", "Error")
                                .putExtra("errorMessage", TextUtils.htmlEncode(e.toString()))
                        , null);
            }
        }

        return true;
    }

    /**
     * Stores a new reporting interval and broadcasts whether periodic collection should run. A
     * positive interval requests service 41 with request code 2; zero requests service 42.
     */
    private void updateDeviceInfoInterval(long deviceInfoInterval) {
        // On API 23 and later, a negative interval is replaced by the stored one and re-applied
        // even when unchanged. For example, with 3600 stored and -1 received, 3600 is saved again
        // and service 41 is broadcast.
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            if (0 > deviceInfoInterval) deviceInfoInterval = JiranMDM.getDeviceInfoInterval();
        } else {
            // Below API 23, a negative interval or one equal to the stored value is rejected with
            // no broadcast.
            if (0 > deviceInfoInterval) {
                Log.e(logTag, "updateDeviceInfoAlarm failed : invalid interval");
                return;
            }
            if (deviceInfoInterval == JiranMDM.getDeviceInfoInterval()) {
                Log.d(logTag, "updateDeviceInfoAlarm failed : Is the same as that stored in the requested interval period.");
                return;
            }
        }
        JiranMDM.setDeviceInfoInterval(deviceInfoInterval);
        Log.d(logTag, "TermOfDeviceInformation4AndroidMDM Updated : " + JiranMDM.getDeviceInfoInterval());
        if (0 < deviceInfoInterval) {
            sendBroadcast(JiranMDM.buildServiceIntent(41)
                            .putExtra(JiranMDM.serviceRequestCode, 2)
                            .putExtra("deviceInfoType", 1)
            );
        } else {
            sendBroadcast(JiranMDM.buildServiceIntent(42)
                    .putExtra(JiranMDM.serviceRequestCode, 2));
        }
    }

    /**
     * Polls the flag once per second, up to waitLimit times. An interrupt ends the wait early and
     * is only logged.
     */
    private void waitForResult() {
        try {
            for (int i = 0; !resultReceived && i < waitLimit; i++) Thread.sleep(1000);
        } catch (InterruptedException e) {
            Log.d(logTag, "Thread interrupted");
        }
    }
    /**
     * Same bounded polling as waitForResult, but on the flag set by the company-info receiver.
     */
    private void waitForInterval() {
        try {
            for (int i = 0; !intervalReceived && i < waitLimit; i++) Thread.sleep(1000);
        } catch (InterruptedException e) {
            Log.d(logTag, "Thread interrupted");
        }
    }

    @Override
    public void onConnectionResult(int connectionIdx, int packetId, String result, int enginePurpose, int requestCode, byte[] extraData, Exception networkException) {
        String resultCode = null;
        String message = "";
        String collect = null;
        // With no extra data, resultCode stays null. A purpose-4 reply then does nothing, and a
        // purpose-7 reply is reported as Error.
        if (null != extraData) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xmlPullParser = factory.newPullParser();
                xmlPullParser.setInput(new ByteArrayInputStream(extraData), "UTF-8");
                int currentEventType = xmlPullParser.getEventType();
                boolean inErrorTag = false;
                boolean inMessageTag = false;
                boolean inCollectTag = false;
                while (XmlPullParser.END_DOCUMENT != currentEventType) {
                    if (XmlPullParser.START_TAG == currentEventType) {
                        if ("Error".equals(xmlPullParser.getName())) {
                            inErrorTag = true;
                        } else if ("Message".equals(xmlPullParser.getName())) {
                            inMessageTag = true;
                        } else if ("Collect".equals(xmlPullParser.getName())) {
                            inCollectTag = true;
                        }else if (inCollectTag) {
                            if (!TextUtils.isEmpty(collect)) collect += ",";
                            else collect = "";
                            collect += xmlPullParser.getName();
                        }
                    } else if (XmlPullParser.TEXT == currentEventType) {
                        // Only text inside Error or Message is kept. If such text appears more
                        // than once, the last occurrence wins.
                        if (inErrorTag) {
                            resultCode = xmlPullParser.getText();
                        } else if (inMessageTag) {
                            message = xmlPullParser.getText();
                        }
                    } else if (XmlPullParser.END_TAG == currentEventType) {
                        if ("Error".equals(xmlPullParser.getName())) {
                            inErrorTag = false;
                        } else if ("Message".equals(xmlPullParser.getName())) {
                            inMessageTag = false;
                        } else if ("Collect".equals(xmlPullParser.getName())) {
                            inCollectTag = false;
                        }
                    }
                    currentEventType = xmlPullParser.next();
                }
            } catch (XmlPullParserException xppe) {
                Log.w(logTag, "XmlPullParserException: " + xppe.getMessage());
            } catch (IOException ioe) {
                Log.w(logTag, "IOException: " + ioe.getMessage());
            }
        }

        // Purpose 4 is the collect-item request sent from onHandleIntent. Only code "0x00000000"
        // counts as success, and any other code leaves the wait to run out.
        if (4 == enginePurpose) {
            if ("0x00000000".equals(resultCode)) {
                // The report is sent before the list is saved. The saved list lets later runs skip
                // the server request.
                this.sendDeviceInformation(collect);
                JiranMDM.saveCollectItems(collect);
                // Setting this releases waitForResult in onHandleIntent.
                resultReceived = true;
            }
        } else if (7 == enginePurpose) {
            // Reports Acknowledged for code "0x00000000" and Error for anything else, including a
            // missing code. The server message is passed along as errorMessage.
            if(-1 != target || -1 != commandId) {
                this.sendOrderedBroadcast(JiranMDM.buildServiceIntent(54)
                                .putExtra("target", target)
                                .putExtra("commandId", commandId)
                                .putExtra("commandType", commandType)
                                .putExtra("status", ("0x00000000".equals(resultCode)) ? "Acknowledged" : "Error")
                                .putExtra("errorMessage", message)
                        , null);
            }
            // The last sync time is saved for every purpose-7 reply, whether it succeeded or
            // failed.
            JiranMDM.saveLastSyncTime(System.currentTimeMillis());
        }

        super.onConnectionResult(connectionIdx, packetId, result, enginePurpose, requestCode, extraData, networkException);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(logTag, "onCreate()");
        // The receiver is registered with the in-process LocalBroadcastManager, so it sees only
        // local broadcasts.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Handles the company-info action. It applies the device-info interval, forwards a changed
        // keep-alive interval, and then releases waitForInterval.
        intervalReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (RegisterService.ACTION_RECEIVED_COMPANY_INFO.equals(intent.getAction())) {
                    // A missing deviceInfoInterval extra arrives as -1. On API 23 and later that
                    // re-applies the stored interval; below that it is rejected.
                    updateDeviceInfoInterval(intent.getLongExtra("deviceInfoInterval", -1));
                    long keepAliveInterval = intent.getLongExtra("keepAliveInterval", -1);
                    // A keep-alive of 0 or more that differs from the stored value is forwarded to
                    // service 58 with request type 11. A missing extra (-1) is ignored.
                    if (-1 < keepAliveInterval && JiranMDM.getKeepAliveInterval() != keepAliveInterval) {
                        sendBroadcast(
                                JiranMDM.buildServiceIntent(58)
                                        .putExtra("requestType", 11)
                                        .putExtra("keepAliveInterval", intent.getLongExtra("keepAliveInterval", -1))
                        );
                    }
                    // This flag is set even when neither interval changed.
                    intervalReceived = true;
                }
            }
        };
        receiverFilter = new IntentFilter(RegisterService.ACTION_RECEIVED_COMPANY_INFO);
        localBroadcastManager.registerReceiver(intervalReceiver, receiverFilter);
    }

    @Override
    public void onDestroy() {
        Log.i(logTag, "onDestroy()");
        // A command-driven run (type 2) announces that the command has been processed before the
        // service is torn down.
        if (2 == deviceInfoType) {
            localBroadcastManager.sendBroadcast(new Intent(ProcessCommandService.ACTION_COMMAND_PROCESSED));
        }
        // Unregisters the receiver that onCreate registered, so it does not outlive the service.
        if (null != intervalReceiver) {
            localBroadcastManager.unregisterReceiver(intervalReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (null == intent) {
            Log.e(logTag, "onHandleIntent failed : intent is null");
            return;
        }

        // Clears the flag, enters the foreground and re-delivers the same intent, so the second
        // pass runs the normal path without looping.
        if(intent.getBooleanExtra("useStartForegroundService", false)) {
            intent.putExtra("useStartForegroundService", false);
            JiranMDM.startForeground(this);
            startService(intent);
            return;
        }

        try {
            // The wake lock is released in the finally block, including on the early return for
            // type 6.
            JiranMDM.acquirePartialWakeLock();

            if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                // On API 23 and later, service type 41 re-applies the stored interval, which
                // rebroadcasts the alarm request.
                if (41 == intent.getIntExtra(JiranMDM.serviceTypeParam, 0)) {
                    updateDeviceInfoInterval(JiranMDM.getDeviceInfoInterval());
                }
                // Service type 43 is re-broadcast with request code 1 and deviceInfoType 0.
                if (43 == intent.getIntExtra(JiranMDM.serviceTypeParam, 0)) {
                    sendBroadcast(JiranMDM.buildServiceIntent(43)
                                .putExtra(JiranMDM.serviceRequestCode, 1)
                                .putExtra("deviceInfoType", 0)
                    );
                }
            }

            // Both flags and all command fields are reset here, so a value from a previous intent
            // cannot satisfy the waits or be reported for this one.
            resultReceived = false;
            intervalReceived = false;
            commandId = intent.getIntExtra("commandId", -1);
            target = intent.getIntExtra("target", -1);
            deviceInfoType = intent.getIntExtra("deviceInfoType", 0);
            commandType = intent.getIntExtra("commandType", -1);

            Log.d(logTag, "===== Refresh DeviceInfo Interval ( " + getDeviceInfoTypeName(deviceInfoType) + " ) =====");

            if (6 == deviceInfoType) {
                this.updateDeviceInfoInterval(intent.getLongExtra("deviceInfoInterval", -1));
                // An interval update finishes here without the base handler
                return;
            }
            // Type 0 skips the report entirely and goes straight to the registration broadcast.
            if (0 != deviceInfoType) {
                // Uses the cached item list when one exists. Otherwise it requests the list with
                // purpose 4 and blocks up to 30 seconds until onConnectionResult sends the report.
                if (!TextUtils.isEmpty(JiranMDM.getCollectItems())) {
                    sendDeviceInformation(JiranMDM.getCollectItems());
                } else {
                    this.sendDataStored(new StringBuilder()
                                    .append("API=Company")
                                    .append('&')
                                    .append("Action=CollectItem")
                                    .toString()
                            , 4, false);
                    waitForResult();
                }
            }
            // Broadcasts service 11 with regType 1 and the current type, then blocks up to 30
            // seconds for the company-info receiver.
            sendBroadcast(
                    JiranMDM.buildServiceIntent(11)
                            .putExtra("regType", 1)
                            .putExtra("deviceInfoType", deviceInfoType));
            waitForInterval();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            JiranMDM.releaseWakeLock();
        }
        // The base handler runs after the wake lock has been released. The type-6 return and the
        // foreground re-delivery skip it.
        super.onHandleIntent(intent);
    }

    /**
     * Gives the log label for a type. Any value not listed, such as 1, is labelled "Schedule".
     */
    private String getDeviceInfoTypeName(final int deviceInfoType) {
        switch (deviceInfoType) {
            case 0:
                return "Daily Alarm";
            case 2:
                return "Command";
            case 3:
                return "Roaming";
            case 4:
                return "USIM Changed";
            case 5:
                return "Device Booted";
            case 6:
                return "Interval Updated";
            case -1:
                return "Device Registered";
        }
        return "Schedule";
    }
}
