/*
 * Reacts to system broadcasts about package replacement, airplane mode, shutdown, network,
 * Bluetooth and Wi-Fi Direct. Each one becomes an update to stored JiranMDM state, an intent built
 * by JiranMDM.buildServiceIntent, or both. onReceive dispatches on the action string through one
 * if-else chain. Most branches only read or write JiranMDM state and send a broadcast, while the
 * two Bluetooth branches hand the device to blockBluetoothDevice. That method decides from the
 * foreground package and the stored Bluetooth items whether to unpair the device on a worker
 * thread. The Wi-Fi P2P actions are tested after the chain, so they are handled independently of
 * it.
 */
package com.dalrovio.mdm.Receivers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Services.BaseService;
import com.dalrovio.mdm.Services.SPushService;
import com.dalrovio.mdm.Utils.DebugLog;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.seoul2.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.contents.ContentsAdapter;

public class CommonReceiver extends BroadcastReceiver {
    /**
     * Shared tag for every log line of this receiver, including those logged from the worker
     * thread and the P2P listener.
     */
    private static final String logTag = "MK_" + CommonReceiver.class.getSimpleName();

    /**
     * Decides whether a connecting or bonding device must be blocked and, if so, sends a toast
     * request to the service and unpairs the device off the main thread. bBTPairing also makes the
     * worker switch the adapter off and back on after unpairing; both callers in onReceive pass
     * true.
     */
    private void blockBluetoothDevice(final Context context, final BluetoothDevice device, final boolean bBTPairing) {
        // A null context or device is logged and ignored, so nothing is sent and no thread is
        // started.
        if(null == context) {
            DebugLog.error(logTag, "check Bluetooth device failed : context is null");
            return;
        }
        if(null == device) {
            DebugLog.error(logTag, "check Bluetooth device failed : bluetooth device is null");
            return;
        }
        boolean isBlocked = false;
        // The rule applied depends on the app in front. An allowed foreground package is checked
        // against the network entries, and any other package is checked against the stored
        // Bluetooth item for this address.
        String foregroundPackage = Util.getForegroundPackage((ActivityManager) JiranMDM.getAppContext().getSystemService(Context.ACTIVITY_SERVICE));
        if (JiranMDM.isPackageAllowed(foregroundPackage)) {
            // With an allowed foreground app, every address that has no network entry is blocked.
            if (!JiranMDM.hasNetworkEntry(device.getAddress())) {
                isBlocked = true;
            }
        } else {
            ContentsAdapter.TypedContentItem contentItem = JiranMDM.findBluetoothItem(device.getAddress());
            // With any other foreground app, a device with no stored item is never blocked. A
            // device with an item is blocked when its flags are 3 or more, when it has the delete
            // flag inside the security zone, or when it has the install flag outside it. For
            // example, an item with flags below 3 and only the install flag is blocked only while
            // isInSecurityZone() returns false.
            if ((null != contentItem) && ((3 <= contentItem.getFlags())
                    || (contentItem.hasDeleteFlag() && JiranMDM.isInSecurityZone())
                    || (contentItem.hasInstallFlag() && !JiranMDM.isInSecurityZone()))) {
                isBlocked = true;
            }
        }
        if(isBlocked) {
            // The service intent is sent before unpairing starts, so the toast request goes out
            // even if every reflective call below fails.
            context.sendBroadcast(JiranMDM.buildServiceIntent(90)
                    .putExtra("startType", 101)
                    .putExtra("toastType", 6));
            // Unpairing and the adapter restart can sleep for up to ten seconds, so they run on a
            // new thread rather than inside onReceive.
            Thread thread = new Thread(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    BluetoothAdapter mBTAdapter = null;
                    // BluetoothManager is available from API 18; older releases fall back to the
                    // default adapter.
                    if(18 <= Build.VERSION.SDK_INT) {
                        mBTAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                    } else {
                        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
                    }
                    // cancelBondProcess and removeBond are not part of the public BluetoothDevice
                    // API, so they are reached by reflection. Any failure is only printed, and the
                    // socket step below still runs.
                    try {
                        // Cancel bluetooth devices bond process
                        device.getClass().getMethod("cancelBondProcess").invoke(device, (Object[]) null);
                        DebugLog.info(logTag, "Cancel bluetooth devices bond process...");

                        // Remove bond bluetooth devices
                        device.getClass().getMethod("removeBond").invoke(device, (Object[]) null);
                        DebugLog.info(logTag, "Remove bond bluetooth devices...");
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    // An RFCOMM socket on channel 1 is created by reflection, and its streams and
                    // the socket itself are closed. An I/O or reflection error skips the rest of
                    // this block but not the adapter restart.
                    try {
                        // close bluetooth device rfcomm socket
                        BluetoothSocket socket = (BluetoothSocket) device.getClass().getMethod("createRfcommSocket",
                                int.class).invoke(device, 1);
                        socket.getInputStream().close();
                        socket.getOutputStream().close();
                        socket.close();
                        DebugLog.info(logTag, "Close bluetooth device RfcommSocket...");
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if(bBTPairing) {
                        try {
                            // Turns the adapter off, then polls its state once a second for at
                            // most ten seconds. When a poll reads STATE_OFF the adapter is enabled
                            // again, and the loop stops once STATE_ON is read. Example: if the
                            // polls read TURNING_OFF, then OFF, then TURNING_ON, then ON, enable()
                            // is called at the second poll and the loop ends at the fourth.
                            DebugLog.info(logTag, "Execute bluetooth OFF (Not allowed bluetooth device) : " + (mBTAdapter.disable() ? "success" : "failed"));
                            // state starts at -1, which no adapter state equals, so the first poll
                            // is always logged and acted on.
                            int state = -1;
                            for (int i = 0; i < 10; i++) {
                                Thread.sleep(1000);
                                // Only a change of state is acted on, so enable() is called once
                                // per transition to STATE_OFF rather than on every poll.
                                if (state != mBTAdapter.getState()) {
                                    state = mBTAdapter.getState();
                                    DebugLog.debug(logTag, "Bluetooth statue : " + state);
                                    if (BluetoothAdapter.STATE_OFF == state) {
                                        DebugLog.info(logTag, "Execute bluetooth ON : " + (mBTAdapter.enable() ? "success" : "failed"));
                                    } else if (BluetoothAdapter.STATE_ON == state) {
                                        break;
                                    }
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Asks the P2P service for the current peer list. For each peer reported as connected, it
     * turns Wi-Fi off on API 16 and above, or disables P2P through disableWifiP2p on older
     * releases, and then shows the block toast. Without ACCESS_FINE_LOCATION it prints a
     * SecurityException trace and returns before the peers are requested. The channel has already
     * been initialized at that point.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void disconnectWifiDirectPeers(final Context context) {
        WifiP2pManager.Channel channel;
        WifiP2pManager wifiP2pManager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        channel = wifiP2pManager.initialize(context, context.getMainLooper(), null);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            new SecurityException("Permission denied, need android.permission.ACCESS_FINE_LOCATION").printStackTrace();
            return;
        }
        wifiP2pManager.requestPeers(channel, new WifiP2pManager.PeerListListener() {
            @Override
            public void onPeersAvailable(WifiP2pDeviceList peers) {
                // The device list is copied before iterating. Every connected peer triggers its
                // own shutdown call and its own toast.
                List<WifiP2pDevice> members = new ArrayList<WifiP2pDevice>(peers.getDeviceList());

                for (WifiP2pDevice peer : members) {
                    if (peer.status == WifiP2pDevice.CONNECTED) {
                        Log.d(logTag, "Turn off wifi direct: " + peer.deviceName + " connected");
                        if(16 <= Build.VERSION.SDK_INT) {
                            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            wifi.setWifiEnabled(false);
                        } else {
                            disableWifiP2p(context);
                        }
                        // The toast text is taken from index 8 of the block_type_string resource
                        // array, so that array must have at least nine entries.
                        JiranMDM.showToast(JiranMDM.getAppContext().getResources().getStringArray(R.array.block_type_string)[8]);
                    }
                }
            }
        });
    }

    /**
     * Returns false when no manager is given. From API 14 the result is whether an active network
     * exists and is connected. Below API 14 it is derived from getBackgroundDataSetting, which is
     * the only case in which onReceive calls this method.
     */
    private boolean isBackgroundDataEnabled(ConnectivityManager connectivityManager) {
        if (null == connectivityManager) {
            Log.e(logTag, "getBackgroundDataSetting failed :  connectivityManager is null");
            return false;
        }

        if (14 <= Build.VERSION.SDK_INT) {
            // getActiveNetworkInfo is queried twice, and a null first result short-circuits to
            // false.
            return null != connectivityManager.getActiveNetworkInfo() && connectivityManager.getActiveNetworkInfo().isConnected();
        } else {
            return !connectivityManager.getBackgroundDataSetting();
        }
    }

    /**
     * Chooses where leftover APKs are searched for. On API 30 and above, when
     * JiranMDM4LG.isSupportedDevice() is true, this is the public Downloads directory. Otherwise
     * it is the external cache directory if external storage is mounted, or the internal cache
     * directory if not.
     */
    private File getApkDirectory(Context context) {
        File file = null;

        if (30 <= Build.VERSION.SDK_INT && JiranMDM4LG.isSupportedDevice()) {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        } else {
            file = new File(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                context.getExternalCacheDir().getAbsolutePath() : context.getCacheDir().getAbsolutePath());
        }
        return file;
    }

    /**
     * Disable Wifi Peer-to-Peer
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void disableWifiP2p(Context context) {
        // A fresh channel is created and every declared method named disableP2p is invoked with
        // it. If no method has that name, nothing happens. Invocation errors are only printed.
        WifiP2pManager wifiP2pManager;
        WifiP2pManager.Channel channel;

        wifiP2pManager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        channel = wifiP2pManager.initialize(context, context.getMainLooper(), null);

        for (Method method: wifiP2pManager.getClass().getDeclaredMethods())
        {
            if (method.getName().equals("disableP2p"))
            {
                try {
                    method.invoke(wifiP2pManager, channel);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(logTag, "BROADCAST: " + intent.getAction());

        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction()))
        {
            // Delete leftover APK files of this app after reinstall
            File downloadsDir = getApkDirectory(context);
            // listFiles returns null for a missing or unreadable directory, and the cleanup is
            // then skipped.
            if (null != downloadsDir.listFiles())
            {
                PackageManager pm = context.getPackageManager();
                for (File file : downloadsDir.listFiles())
                {
                    if (!file.isDirectory())
                    {
                        String strFileName = file.getName();
                        // Only names ending in .apk are parsed. The length check keeps substring
                        // in range for names shorter than four characters, such as "a.b".
                        if (strFileName.length() >= 4 && ".apk".equals(strFileName.substring(strFileName.length() - 4, strFileName.length())))
                        {
                            // A file is deleted only when its archive's package name equals this
                            // app's. APKs of other apps, and archives that cannot be parsed (null
                            // info), are left in place.
                            PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
                            if(null != info) {
                                if (context.getPackageName().equals(info.packageName)) {
                                    file.delete();
                                }
                            }
                        }
                    }
                }
            }
            // After a replacement an enrolled device registers again. First, when the stored count
            // key is empty or not exactly 32 characters long, the device id is verified. Then a
            // service intent with needToDeviceRegistration is sent.
            if(JiranMDM.isEnrolled()) {
                if (TextUtils.isEmpty(JiranMDM.getStoredCountKey()) ||
                    32 != JiranMDM.getStoredCountKey().length()) {
                    JiranMDM.verifyDeviceId();
                }
                context.sendBroadcast(JiranMDM.buildServiceIntent(48)
                        .putExtra("needToDeviceRegistration", true));
            }
        }
        else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(intent.getAction()))
        {
            // The state extra holds the new airplane-mode setting; a missing extra counts as off.
            boolean isEnabled = intent.getBooleanExtra("state", false);
            if (JiranMDM.isEnrolled())
            {
                // A log event is sent only for an enrolled device with getMobile() above -1 and
                // airplane logging on, and only when the setting differs from the saved one. A
                // repeated broadcast with the same state therefore sends nothing.
                if ((JiranMDM.getMobile() > -1) && (JiranMDM.getSavedAirplaneMode() != isEnabled) && JiranMDM.isAirplaneSendLog())
                {
                    context.sendBroadcast(JiranMDM.buildServiceIntent(12)
                                                    .putExtra("type", 20)
                                                    .putExtra("securityType", "Airplane")
                                                    .putExtra("status", (isEnabled) ? "On" : "Off"));
                }
            }
            // Saving comes after the comparison above and also happens for unenrolled devices, so
            // the next broadcast is compared against this value. The configured action is then
            // applied for every device.
            JiranMDM.saveAirplaneMode(isEnabled);
            JiranMDM.applyAirplaneModeAction(JiranMDM.getAirplaneAction(), isEnabled);
        }
        else if (Intent.ACTION_SHUTDOWN.equals(intent.getAction()))
        {
            // On shutdown the flag is saved first. Next, when the camera is blocked on a device
            // JiranMDM4LG supports, the package restriction list is cleared. The shutdown time is
            // then stored as the last check time before the service is told.
            JiranMDM.saveFlagI0(true);
            if (JiranMDM.isCameraBlocked() && JiranMDM4LG.isSupportedDevice()) {
                JiranMDM4LG.setPackageRestrictionList(false, null);
            }
            JiranMDM.setLastCheckTime(System.currentTimeMillis());
            Log.d(logTag, "Device Shutdown Time Updated : " + JiranMDM.getLastCheckTime());
            context.sendBroadcast(JiranMDM.buildServiceIntent(12).putExtra("data", "Phone shutdown"));
        }
        else if ("android.net.wifi.STATE_CHANGE".equals(intent.getAction())) {
            // Wi-Fi state changes and general connectivity changes run the same network check.
            // Supplicant connection changes and adapter state changes are received but ignored.
            BaseService.checkNetworkState();
        }
        else if ("android.net.wifi.supplicant.CONNECTION_CHANGE".equals(intent.getAction())) {

        }
        else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            BaseService.checkNetworkState();
        }
        else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            // Do nothing
        }
        else if ("android.net.conn.BACKGROUND_DATA_SETTING_CHANGED".equals(intent.getAction())) {
            // A value is forwarded only when an active network exists and the release is below API
            // 14. It goes over the local broadcast manager, and only when the push type contains
            // MPM.
            LocalBroadcastManager jiranLBM = LocalBroadcastManager.getInstance(JiranMDM.getAppContext());
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if(null == connectivityManager.getActiveNetworkInfo()) {
                Log.d(logTag, "Network unavailable");
            } else {
                if (14 > Build.VERSION.SDK_INT) {
                    boolean backgroundData = isBackgroundDataEnabled(connectivityManager);
                    if (JiranMDM.getPushType().contains("MPM")) {
                        jiranLBM.sendBroadcast(new Intent(SPushService.BACKGROUND_DATA_ACTION).putExtra("on", backgroundData));
                    }
                    if (JiranMDM.isDebugMode()) {
                        Log.d(logTag, "backgroundData: " + backgroundData);
                    }
                }
            }
        }
        else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
            // Block Bluetooth Connected
            if((31 <= Build.VERSION.SDK_INT)
                    && (JiranMDM4Samsung.isContainerSupported() || JiranMDM4LG.isSupportedDevice())) {

            } else {
                if(null == intent.getExtras()) {
                    DebugLog.warn(logTag, "Extras is null");
                } else {
                    // The device extra is read as a plain Object and cast, so a missing extra is
                    // logged instead of failing the cast.
                    Object object = intent.getExtras().get(BluetoothDevice.EXTRA_DEVICE);
                    if (null == object) {
                        DebugLog.warn(logTag, "android.bluetooth.device.extra.DEVICE extra is null");
                    } else {
                        BluetoothDevice device = (BluetoothDevice) object;
                        DebugLog.debug(logTag, "Bluetooth device : " + device.getName() + " / " + device.getAddress()
                                + ", type : " + device.getBluetoothClass().getDeviceClass());
                        int nDeviceClass = device.getBluetoothClass().getDeviceClass();
                        if (!(
                                (BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET == nDeviceClass)
                                        || (BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE == nDeviceClass)
                                        || (BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES == nDeviceClass)
                        )) {
                            blockBluetoothDevice(context, device, true);
                        }
                    }
                }
            }
        }
        else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
            // Block Bluetooth paring
            if((31 <= Build.VERSION.SDK_INT)
                    && (JiranMDM4Samsung.isContainerSupported() || JiranMDM4LG.isSupportedDevice())) {

            } else {
                if(null == intent.getExtras()) {
                    DebugLog.warn(logTag, "Extras is null");
                } else {
                    // A missing bond state defaults to -1. Only BOND_NONE is skipped, so
                    // BOND_BONDING, BOND_BONDED and a missing state all get the same device check
                    // as a new connection.
                    int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                    DebugLog.debug(logTag, "android.bluetooth.device.extra.BOND_STATE : " + bondState);
                    if(BluetoothDevice.BOND_NONE == bondState) {
                        // Do nothing
                    } else {
                        Object object = intent.getExtras().get(BluetoothDevice.EXTRA_DEVICE);
                        if (null == object) {
                            DebugLog.warn(logTag, "android.bluetooth.device.extra.DEVICE extra is null");
                        } else {
                            BluetoothDevice device = (BluetoothDevice) object;
                            DebugLog.debug(logTag, "Bluetooth device : " + device.getName() + " / " + device.getAddress()
                                    + ", type : " + device.getBluetoothClass().getDeviceClass());
                            int nDeviceClass = device.getBluetoothClass().getDeviceClass();
                            if (!(
                                    (BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET == nDeviceClass)
                                            || (BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE == nDeviceClass)
                                            || (BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES == nDeviceClass)
                            )) {
                                blockBluetoothDevice(context, device, true);
                            }
                        }
                    }
                }
            }
        }

        // Tested after and independently of the chain above. On API 14 and above, any of the four
        // P2P actions starts a search for connected peers, but only while
        // JiranMDM.isCameraAllowed() returns true.
        if (14 <= Build.VERSION.SDK_INT &&
                (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(intent.getAction())
            || WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(intent.getAction())
            || WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(intent.getAction())
            || WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(intent.getAction())))
        {
            if(JiranMDM.isCameraAllowed()) {
                disconnectWifiDirectPeers(context.getApplicationContext());
            }
        }
    }
}
