/*
 * Builds and drives a Wi-Fi access-point picker for the lock screen. The constructor inflates the
 * list layout and wires its buttons, startApScan fills the list through a background scan, and
 * tapping a row opens a connect dialog whose buttons connect to, or forget, the chosen network.
 * One shared scan list is refilled by the scan task and read directly by the adapter, so the
 * adapter sees each change once notifyDataSetChanged runs. Connects and forgets both end in a
 * polling task that waits for the Wi-Fi state to change as wanted and reports the result by toast.
 * registerReceiver must run before dismissTop hides the list or a connect succeeds, because it
 * creates the local broadcast manager those paths send through.
 */
package com.dalrovio.mdm.Activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Utils.BackgroundTask;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.seoul2.R;

import java.util.ArrayList;
import java.util.List;

public class ApListScreen implements AdapterView.OnItemClickListener {
    /**
     * Tag for every log line written by this screen and its inner tasks.
     */
    private final String logTag = "MK_" + ApListScreen.class.getSimpleName(); // MK_ApListScreen

    private final Context context;

    /**
     * The inflated layout handed out by getView. Its visibility, together with the dialog and the
     * progress bar, decides what getVisibilityState reports.
     */
    private final View rootView;

    /**
     * Container that receives the connect dialog's view, added only the first time a dialog is
     * shown.
     */
    private final RelativeLayout mainLayout;
    private ListView apListView = null;

    private Button hideButton = null;

    /**
     * Shared by ApScanTask, onItemClick and the adapter, which holds this same list instance.
     * Between scans it is cleared rather than replaced, so the adapter's reference stays valid.
     */
    private List<ScanResult> scanResults = null;

    /**
     * Created lazily by the first scan and reused afterwards, always around the scanResults list.
     */
    private ApListAdapter adapter = null;
    private ProgressBar progressBar = null;

    private Toast toast;

    /**
     * Created once in showConnectDialog and reused for every later tap. Its title, fields and
     * buttons are refreshed on each show.
     */
    private JiranDialog dialog = null;

    private final int maxItems = 10;

    /**
     * Position of the last tapped row, -1 until the first tap. connectToNetwork and the "do not
     * save" button read the adapter item at this index.
     */
    private int selectedIndex = -1;

    private LocalBroadcastManager broadcastManager = null;
    private BroadcastReceiver connectivityReceiver = null;

    /**
     * Outcome written by WifiConnectTask's background loop and read by its onResult to pick a
     * toast. -1 means unknown and is reset in onPreExecute, 1 means connected to the target BSSID,
     * 0 means disconnected.
     */
    private int connectionStatus = -1;

    /**
     * Turns Wi-Fi on if needed, requests one scan and waits for SCAN_RESULTS_AVAILABLE_ACTION. The
     * receiver registered in onPreExecute sets scanStarted, which doInBackground polls, and
     * onResult then copies the manager's results into the shared list. When a scan comes back
     * empty on API 23 or later with no location provider enabled, it tries to switch GPS on
     * through a device helper and scans again. onResult switches that GPS back off.
     */
    private class ApScanTask extends BackgroundTask {
        /**
         * Written by the broadcast receiver and polled by doInBackground. It becomes true once a
         * results broadcast has been handled without starting a GPS rescan.
         */
        private boolean scanStarted;

        private final WifiManager wifiManager = (WifiManager) ApListScreen.this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        private BroadcastReceiver scanReceiver = null;

        /**
         * True only after this task itself switched GPS on, so onResult turns off only GPS that
         * this scan enabled.
         */
        private boolean gpsEnabled = false;

        public ApScanTask(Context context) {
            super(context);
        }

        @Override
        protected void onResult(Object result) {
            // The Boolean from doInBackground. True means a results broadcast was handled within
            // the polling window.
            boolean success = (Boolean) result;
            try {
                progressBar.setVisibility(View.GONE);

                // The scan receiver is unregistered on every outcome. The IllegalArgumentException
                // thrown when it is not registered is ignored.
                if (scanReceiver != null) {
                    try {
                        ApListScreen.this.context.unregisterReceiver(scanReceiver);
                    } catch (IllegalArgumentException e) {
                    }
                }

                // Without either location permission, the code prints a stack trace rather than
                // throwing. The list then stays empty and the "no AP" toast below is shown.
                if (success) {
                    if (ApListScreen.this.context.getPackageManager().checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                            ApListScreen.this.context.getPackageName()) != PackageManager.PERMISSION_GRANTED &&
                            ApListScreen.this.context.getPackageManager().checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION,
                                    ApListScreen.this.context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                        new SecurityException("Permission denied, Need ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION " +
                                "permission to get scan results").printStackTrace();
                    } else if (scanResults == null) {
                        // onPreExecute always creates the list first, so this branch only runs
                        // when the field is still null.
                        scanResults = new ArrayList<ScanResult>(wifiManager.getScanResults());
                    } else {
                        // This is the usual path. It appends into the list cleared in
                        // onPreExecute, so the adapter keeps pointing at the same instance.
                        for (ScanResult sr : wifiManager.getScanResults()) {
                            scanResults.add(sr);
                        }
                    }
                }

                // Example: success with 5 results refreshes the adapter. Success with 0 results,
                // or a timeout, falls to the toast instead.
                if (success && scanResults != null && scanResults.size() > 0) {
                    if (adapter == null) {
                        adapter = new ApListAdapter(JiranMDM.getAppContext(),
                                R.layout.lock_screen_ap_list_item, scanResults);
                        apListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Log.w(logTag, "AP ScanResult is empty.");

                    // Cancelling the previous toast stops repeated messages from queuing up one
                    // after another.
                    if (toast != null) {
                        toast.cancel();
                    }

                    toast = Toast.makeText(JiranMDM.getAppContext(),
                            ApListScreen.this.context.getString(R.string.no_list_of_ap),
                            Toast.LENGTH_SHORT);

                    toast.show();
                }
            } finally {
                // Running this in finally switches off GPS that the scan turned on, even if the UI
                // code above throws. The API check mirrors the condition under which it was turned
                // on.
                if (isGpsOn() && Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                    boolean result_ = false;
                    if (JiranMDM4Samsung.isContainerSupported()) {
                        result_ = JiranMDM4Samsung.startGps(false);
                    } else if (JiranMDM4LG.isSupportedDevice()) {
                        result_ = JiranMDM4LG.setGpsLocation(false);
                    }

                    if (result_) {
                        Log.d(logTag, "##### GPS OFF (AP Scan result received) ##### ");
                    } else {
                        Log.w(logTag, "!!!!! GPS OFF Failed (AP Scan result received) !!!!!");
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // The progress bar counts toward getVisibilityState, so dismissTop hides it before it
            // hides the list.
            progressBar.setVisibility(View.VISIBLE);

            // Emptying the list before scanning lets the adapter show a blank list while the scan
            // runs.
            if (scanResults == null) {
                scanResults = new ArrayList<ScanResult>();
            } else {
                scanResults.clear();
            }

            if (adapter == null) {
                adapter = new ApListAdapter(JiranMDM.getAppContext(),
                        R.layout.lock_screen_ap_list_item, scanResults);

                apListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            // Reset before the new receiver is registered, so a flag left over from a previous run
            // cannot end this wait early.
            scanStarted = false;
            scanReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                        if (ApListScreen.this.context.getPackageManager().checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                ApListScreen.this.context.getPackageName()) != PackageManager.PERMISSION_GRANTED &&
                                ApListScreen.this.context.getPackageManager().checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION,
                                        ApListScreen.this.context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                            new SecurityException("Permission denied, Need ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION " +
                                    "permission to get scan results").printStackTrace();
                        } else {
                            // This local list shadows the field. It is used only for the count and
                            // the empty check, and the results are copied into the field in
                            // onResult.
                            final List<ScanResult> scanResults = wifiManager.getScanResults();

                            if (scanResults != null) {
                                if (scanResults.size() > 0) {
                                    Log.d(logTag, scanResults.size() + " AP scanned");
                                } else {
                                    Log.d(logTag, "*NO* AP scanned");
                                    try {
                                        // With no enabled location provider on API 23 or later,
                                        // the code tries to switch GPS on and scan again. The
                                        // first helper that reports support is used.
                                        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT &&
                                                JiranMDM.getEnabledLocationProviders().size() <= 0) {
                                            // GPS on for AP scan
                                            boolean result_ = false;
                                            if (JiranMDM4Samsung.isContainerSupported()) {
                                                result_ = JiranMDM4Samsung.startGps(true);
                                                if (result_) {
                                                    setGpsOn(true);
                                                    Log.d(logTag, "##### GPS ON (because AP Scan) #####");
                                                }
                                            } else if (JiranMDM4LG.isSupportedDevice()) {
                                                result_ = JiranMDM4LG.setGpsLocation(true);
                                                if (result_) {
                                                    setGpsOn(true);
                                                    Log.d(logTag, "##### GPS ON (because AP Scan) #####");
                                                }
                                            } else {
                                                Log.w(logTag, "Location services are unavailable. AP scan may not work properly.");
                                            }

                                            // The return skips setting scanStarted, so
                                            // doInBackground keeps polling and the rescan's
                                            // broadcast is handled by this same receiver.
                                            // doInBackground's ten-try limit bounds how often this
                                            // can repeat.
                                            if (isGpsOn()) {
                                                Log.d(logTag, "Turn on the GPS and rescan the AP.");
                                                wifiManager.startScan();
                                                return;
                                            }
                                        }
                                    } catch (SecurityException se) {
                                        Log.e(logTag, "Location service available check failed in startApScan", se);
                                    }
                                }
                            }
                        }

                        // Reached for non-empty results, denied permission, null results, or an
                        // empty scan that did not lead to a rescan. Any of these ends the wait in
                        // doInBackground.
                        scanStarted = true;
                    }
                }
            };

            // Registered on the screen's context and unregistered in onResult, so it is in place
            // while doInBackground waits.
            ApListScreen.this.context.registerReceiver(scanReceiver,
                    new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }

        @Override
        protected Boolean doInBackground() {
            // Polls once a second for up to 10 tries, which is roughly a ten-second window.
            int tries = 0;
            int scanStart = 0;

            while (tries < 10) {
                try {
                    // If Wi-Fi is off, the code asks to enable it and checks again on the next
                    // try. The scan is requested on the first try that sees WIFI_STATE_ENABLED,
                    // and scanStart keeps it to one request.
                    if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                        wifiManager.setWifiEnabled(true);
                    } else {
                        if (scanStart == 0) {
                            wifiManager.startScan();
                            scanStart = 1;
                        }
                    }

                    // Example: with Wi-Fi off, try 0 enables it and try 1 starts the scan; a
                    // broadcast after about 3 s breaks the loop with true. With no broadcast in 10
                    // tries the result is false.
                    if (scanStarted) {
                        break;
                    } else {
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    // An interruption ends the wait and returns whatever scanStarted holds at that
                    // moment.
                    break;
                }

                tries++;
            }

            return scanStarted;
        }

        public boolean isGpsOn() {
            return gpsEnabled;
        }

        /**
         * Called from the receiver only after a device helper reports that GPS was switched on.
         */
        public void setGpsOn(boolean gpsEnabled) {
            this.gpsEnabled = gpsEnabled;
        }
    }

    /**
     * Polls the Wi-Fi NetworkInfo once a second, up to maxAttempts times, until it sees the wanted
     * change. When connecting, that means connected with the current BSSID equal to the target;
     * when disconnecting, it means not connected. The result goes into connectionStatus for
     * onResult, which shows a toast, broadcasts authentication on a connect, closes the dialog and
     * refreshes the list.
     */
    private class WifiConnectTask extends BackgroundTask {
        private final int maxAttempts = 10;
        private boolean connecting = false;
        private String ssid = null;
        private String bssid = null;
        /**
         * Set by connectToNetwork after construction and before start. It is true when addNetwork
         * created the profile during this connect.
         */
        private boolean newConfiguration = false;

        public WifiConnectTask(Context context, boolean connecting, String ssid, String bssid) {
            super(context);
            this.connecting = connecting;
            if (ssid != null) {
                // Quotes are stripped, so "\"Office\"" becomes "Office". The value is used in logs
                // and passed to deleteConfiguration, which also compares unquoted names.
                this.ssid = ssid.replace("\"", "");
            }
            this.bssid = bssid;
        }

        @Override
        protected void onResult(Object result) {
            boolean success = (Boolean) result;

            if (success) {
                // Status 0 can only come from a disconnect run and status 1 only from a connect
                // run.
                if (connectionStatus == 0) {
                    Log.d(logTag, "========== Disconnected from \"" + ssid + "\" ==========");

                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(JiranMDM.getAppContext(), ApListScreen.this.context.getString(R.string.not_connected), Toast.LENGTH_SHORT);
                    toast.show();
                } else if (connectionStatus == 1) {
                    Log.d(logTag, "========== Connected to \"" + ssid + "\" ==========");

                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(JiranMDM.getAppContext(), ApListScreen.this.context.getString(R.string.connected), Toast.LENGTH_SHORT);
                    toast.show();

                    // A confirmed connection is announced as LockScreen.ACTION_USER_AUTHENTICATION
                    // through the local broadcast manager created in registerReceiver.
                    broadcastManager.sendBroadcast(new Intent(LockScreen.ACTION_USER_AUTHENTICATION));
                }

                if (dialog != null) {
                    dialog.dismiss();
                }

                // Refreshing recomputes the connected row, so the icon moves to the newly joined
                // AP or clears after a disconnect.
                if (apListView != null && adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // A connect attempt with a newly added configuration that never reached this BSSID
                // removes that configuration by SSID, so a wrongly typed password is not kept. The
                // next connect then asks for it again.
                if (connecting && newConfiguration && connectionStatus != 1) {
                    deleteConfiguration(ssid, bssid);
                }

                Log.w(logTag, "Failed WiFi connection status changes.");

                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(JiranMDM.getAppContext(), ApListScreen.this.context.getString(R.string.failed_wifi_connection_status_changes), Toast.LENGTH_SHORT);
                toast.show();
            }

            // Runs on both outcomes to clear the progress shown in onPreExecute.
            if (dialog != null) {
                dialog.hideProgressLayout();
            }
        }

        @Override
        protected void onPreExecute() {
            // Reset so that a status from an earlier run cannot decide this run's toast.
            connectionStatus = -1;

            if (dialog != null) {
                dialog.showProgress();
            }
        }

        @Override
        protected Boolean doInBackground() {
            ConnectivityManager connManager = (ConnectivityManager) ApListScreen.this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            WifiManager wifiManager = (WifiManager) ApListScreen.this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            int tries = 0;

            boolean connectionChanged = false;
            while (!connectionChanged && tries < maxAttempts) {
                try {
                    NetworkInfo ni = getNetworkInfo(connManager, ConnectivityManager.TYPE_WIFI);

                    if (connecting && ni != null && ni.isConnected()) {
                        //AP에 접속시 OK
                        if (!TextUtils.isEmpty(bssid) && bssid.equals(wifiManager.getConnectionInfo().getBSSID())) {
                            connectionStatus = 1;
                            connectionChanged = true;
                        }
                    } else if (!connecting && ni != null && !ni.isConnected()) {
                        //Disconnected from Access Point OK
                        connectionStatus = 0;
                        connectionChanged = true;
                    }

                    // The sleep also runs after a match, so even a success returns one second
                    // after it is seen.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }

                tries++;
            }

            // Example: a connection seen on the third poll returns true after about 3 s. If it is
            // never seen, the task returns false after about 10 s.
            return connectionChanged;
        }
    }

    public ApListScreen(Context context) {
        this.context = context;
        // Inflated without a parent, so the root's layout params from the XML are not applied. The
        // caller adds the view from getView where it is needed.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.lock_screen_ap_list, null);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.rl_main);

        apListView = (ListView) rootView.findViewById(R.id.list_ap_list);
        hideButton = (Button) rootView.findViewById(R.id.btn_hide_ap_list);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar_ap_list);

        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while some layer is visible. dismissAll then closes the dialog, the
                // progress bar and the list in turn.
                if (getVisibilityState() == View.VISIBLE) {
                    dismissAll();
                }
            }
        });

        hideButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press shows the SSID of the current connection as reported by WifiInfo,
                // in a long toast.
                WifiManager wm = (WifiManager) ApListScreen.this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wm.getConnectionInfo();
                Toast.makeText(ApListScreen.this.context, "Connected AP : " + wifiInfo.getSSID(), Toast.LENGTH_LONG).show();
                return true;
            }
        });

        // Row taps are routed to onItemClick, which picks the dialog mode.
        apListView.setOnItemClickListener(this);
    }

    /**
     * Handles only dialogId 10. The dialog and its listeners are built once. On every call the
     * title, signal, password row and buttons are set from the "type" ordinal and from the
     * security type parsed from the AP's capabilities; a missing "apInfo" makes the call do
     * nothing.
     */
    private void showConnectDialog(final int dialogId, Bundle argument) {
        final ScanResult scanResult = argument.getParcelable("apInfo");

        if (scanResult == null) {
            return;
        }

        switch (dialogId) {
            case 10:
                // The listeners read selectedIndex and the dialog view at click time, so they act
                // on the latest tapped AP rather than the one shown when the dialog was built.
                if (dialog == null) {
                    dialog = new JiranDialog(context);

                    dialog.setContentLayout(R.layout.lock_screen_connect_ap_dialog_content, null);

                    dialog.setPositiveButton(context.getString(R.string.connect), new JiranDialog.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(JiranDialog dialog, View rootView) {
                            EditText editPassword = (EditText) rootView.findViewById(R.id.edit_password);
                            String password = editPassword.getText().toString();

                            LinearLayout passwordLayout = (LinearLayout) rootView.findViewById(R.id.ll_password);
                            // A password is required only while the password row is visible.
                            // Saved, connected and open networks hide that row.
                            if (passwordLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(password)) {
                                Toast.makeText(context, context.getString(R.string.require_password), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            connectToNetwork(password);
                        }
                    });

                    dialog.setNeutralButton(context.getString(R.string.do_not_save), new JiranDialog.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(JiranDialog dialog, View rootView) {
                            // Forgets the saved profile matching the tapped AP's SSID.
                            ScanResult result = adapter.getItem(selectedIndex);
                            deleteConfiguration(result.SSID, result.BSSID);
                        }
                    });

                    dialog.setNegativeButton(context.getString(R.string.button_cancel), new JiranDialog.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(JiranDialog dialog, View rootView) {
                            dialog.dismiss();
                        }
                    });

                    // Added to mainLayout only once; later calls only reset its content.
                    mainLayout.addView(dialog.getRootView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                }

                LinearLayout lPassword = (LinearLayout) dialog.getRootView().findViewById(R.id.ll_password);
                Button bPositive = (Button) dialog.getRootView().findViewById(R.id.btn_positive);
                Button bNeutral = (Button) dialog.getRootView().findViewById(R.id.btn_middle);
                Button bNegative = (Button) dialog.getRootView().findViewById(R.id.btn_negative);


                dialog.setTitle(scanResult.SSID);
                TextView textLevel = (TextView) dialog.getRootView().findViewById(R.id.text_level);
                // Shows Util.getSignalQuality of the scan level as a percentage.
                textLevel.setText(Util.getSignalQuality(scanResult.level) + "%");

                EditText editPassword = (EditText) dialog.getRootView().findViewById(R.id.edit_password);
                // Clears any password typed for a previously shown AP.
                editPassword.setText("");

                final int type = argument.getInt("type");
                // Buttons by state: CONNECTED shows forget and cancel with no password;
                // DISCONNECTED shows connect and cancel with a password field; a stored profile
                // shows connect, forget and cancel with no password, because the saved profile is
                // reused.
                if (type == WifiConnectionState.WIFI_CONNECTED.ordinal()) {
                    bPositive.setVisibility(View.GONE);
                    bNeutral.setVisibility(View.VISIBLE);
                    bNegative.setVisibility(View.VISIBLE);

                    lPassword.setVisibility(View.GONE);
                } else if (type == WifiConnectionState.WIFI_DISCONNECTED.ordinal()) {
                    bPositive.setVisibility(View.VISIBLE);
                    bNeutral.setVisibility(View.GONE);
                    bNegative.setVisibility(View.VISIBLE);

                    lPassword.setVisibility(View.VISIBLE);
                } else if (type == WifiConnectionState.WIFI_DISCONNECTED_N_STORED_CONFIGURATION.ordinal()) {
                    bPositive.setVisibility(View.VISIBLE);
                    bNeutral.setVisibility(View.VISIBLE);
                    bNegative.setVisibility(View.VISIBLE);

                    lPassword.setVisibility(View.GONE);
                }

                // Any security type not listed below is shown as OPEN. That also hides the
                // password row, overriding the choice made above, so the connect button accepts an
                // empty password.
                final Util.WifiSecurityType securityType = Util.parseSecurityType(scanResult.capabilities);
                final String security;
                if (securityType == Util.WifiSecurityType.WPA) {
                    security = "WPA";
                } else if (securityType == Util.WifiSecurityType.WPA2) {
                    security = "WPA2";
                } else if (securityType == Util.WifiSecurityType.WPAWPA2) {
                    security = "WPA/WPA2";
                } else if (securityType == Util.WifiSecurityType.WEP) {
                    security = "WEP";
                } else {
                    security = "OPEN";
                    lPassword.setVisibility(View.GONE);
                }

                TextView textSecurity = (TextView) dialog.getRootView().findViewById(R.id.text_security);
                textSecurity.setText(security);

                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the saved profile whose unquoted SSID matches the tapped AP, or adds one built from
     * the password and the parsed security type. It then enables that profile with disableOthers
     * set to true and starts a WifiConnectTask to wait for the result. Nothing happens before a
     * row has been tapped.
     */
    private void connectToNetwork(String password) {
        if (selectedIndex < 0) {
            return;
        }

        int netId = -1;
        final ScanResult scanResult = adapter.getItem(selectedIndex);
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        for (WifiConfiguration config : wm.getConfiguredNetworks()) {
            if (config == null) {
                continue;
            }

            final String wifiSsid = config.SSID;
            if (wifiSsid == null) {
                continue;
            }

            // Saved SSIDs carry quotes. For example, "\"Office\"" loses them and is compared with
            // the raw scan SSID "Office".
            if (wifiSsid.replace("\"", "").equals(scanResult.SSID)) {
                netId = config.networkId;
                break;
            }
        }

        // Recorded so that a failed connect removes only a profile that this call created.
        final boolean newConfiguration = netId < 0;
        if (netId < 0) {
            final Util.WifiSecurityType securityType = Util.parseSecurityType(scanResult.capabilities);
            netId = wm.addNetwork(Util.createWifiConfiguration(scanResult.SSID, password, securityType));
            wm.saveConfiguration();
        }

        // A false result, for example when addNetwork returned -1, shows the configuration-failed
        // toast instead of starting a wait.
        boolean result = wm.enableNetwork(netId, true);
        if (result) {
            WifiConnectTask task = new WifiConnectTask(JiranMDM.getAppContext(), true, scanResult.SSID, scanResult.BSSID);
            task.newConfiguration = newConfiguration;
            task.start();
        } else {
            Log.w(logTag, "Wi-Fi configuration settings failed.");

            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(JiranMDM.getAppContext(), context.getString(R.string.wifi_configuration_failed), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * On API 21 and later, returns the first network from getAllNetworks whose type matches. Older
     * versions ask directly for TYPE_WIFI, whatever type is passed. It returns null when the
     * manager is null or no network matches.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private NetworkInfo getNetworkInfo(ConnectivityManager connectionManager, int type) {
        NetworkInfo wifiNetwork = null;

        ConnectivityManager cm = connectionManager;
        if (cm == null) {
            Log.e(logTag, "getNetworkInfo failed :  connectivityManager is null");
            return wifiNetwork;
        }

        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            Network[] allNetworks = cm.getAllNetworks();
            if (allNetworks != null) {
                for (Network network : allNetworks) {
                    NetworkInfo networkInfo = cm.getNetworkInfo(network);

                    // The first network of the wanted type wins; later ones are not examined.
                    if (type == networkInfo.getType()) {
                        wifiNetwork = networkInfo;
                        break;
                    }
                }
            }
        } else {
            /*
             * getNetworkInfo 파라미터 사용 가능 Value @see ConnectivityManager
             * TYPE_ETHERNET
             * TYPE_MOBILE
             * TYPE_WIFI
             */
            wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }

        return wifiNetwork;
    }

    /**
     * Unmarks the connected row. The adapter's notifyDataSetChanged then recomputes the mark from
     * WifiManager, so the mark comes back while Wi-Fi is still connected.
     */
    public void clearConnectedBssid(String ssid) {
        if (adapter != null) {
            adapter.setConnectedBssid(null);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the list view, creates the local broadcast manager on first use, and registers a
     * connectivity receiver on the context. The receiver object is built once and reused;
     * dismissTop unregisters it and sets it to null.
     */
    public void registerReceiver() {
        if (getVisibilityState() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }

        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(context);
        }

        if (connectivityReceiver == null) {
            connectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                        ConnectivityManager cm = (ConnectivityManager) ApListScreen.this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

                        NetworkInfo wifiNetwork = getNetworkInfo(cm, ConnectivityManager.TYPE_WIFI);

                        WifiManager wm = (WifiManager) ApListScreen.this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                        // Without a Wi-Fi NetworkInfo the event is ignored, and the dialog stays
                        // open.
                        if (wifiNetwork == null) {
                            Log.d(logTag, "WiFi network unavailable");
                            return;
                        }

                        // Any Wi-Fi connectivity change closes the connect dialog.
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        if (wifiNetwork.isConnected()) {
                            Log.d(logTag, "========== WiFi Connected() ==========");
                            Log.d(logTag, "Connected to \"" + wm.getConnectionInfo().getSSID() + "\"");

                            // Any connected Wi-Fi network triggers the authentication broadcast,
                            // not only one chosen on this screen.
                            broadcastManager.sendBroadcast(new Intent(LockScreen.ACTION_USER_AUTHENTICATION));
                        } else {
                            Log.d(logTag, "========== WiFi Disconnected() ==========");
                        }

                        // The list is refreshed only while the list itself is shown.
                        if (rootView.getVisibility() == View.VISIBLE) {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            };
        }

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, filter);
    }

    public void startApScan() {
        // Each call starts a new scan task with its own receiver and GPS flag.
        new ApScanTask(JiranMDM.getAppContext()).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against a tap on a row whose data was cleared by a new scan.
        if (scanResults.size() <= position) {
            return;
        }

        selectedIndex = position;
        // Stays DISCONNECTED when Wi-Fi is off or no saved profile matches.
        WifiConnectionState type = WifiConnectionState.WIFI_DISCONNECTED;

        ScanResult result = scanResults.get(position);

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            for (WifiConfiguration config : configuredNetworks) {
                if (config == null) {
                    continue;
                }

                final String wifiSsid = config.SSID;
                if (wifiSsid == null) {
                    continue;
                }

                // Here the scan SSID is wrapped in quotes instead. For example, "Office" becomes
                // "\"Office\"" before it is compared with the saved SSID.
                if (wifiSsid.equals("\"" + result.SSID + "\"")) {
                    NetworkInfo ni = getNetworkInfo(connManager, ConnectivityManager.TYPE_WIFI);
                    if (ni != null && ni.isConnected()) {
                        // Connected with the same BSSID gives CONNECTED. Connected elsewhere,
                        // including another AP with the same SSID, gives the stored-profile state.
                        type = wifiManager.getConnectionInfo().getBSSID().equals(result.BSSID) ?
                                WifiConnectionState.WIFI_CONNECTED : WifiConnectionState.WIFI_DISCONNECTED_N_STORED_CONFIGURATION;
                    } else {
                        type = WifiConnectionState.WIFI_DISCONNECTED_N_STORED_CONFIGURATION;
                    }
                    break;
                }
            }
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("apInfo", result);
        bundle.putInt("type", type.ordinal());

        // The bundle carries the ScanResult as "apInfo" and the state ordinal as "type", which
        // showConnectDialog reads back.
        showConnectDialog(10, bundle);
    }

    /**
     * Closes every layer, but only when something is showing.
     */
    public void dismiss() {
        if (getVisibilityState() == View.VISIBLE) {
            dismissAll();
        }
    }

    /**
     * Closes only the topmost visible layer per call, in this order: dialog, progress bar, list.
     * Hiding the list also unregisters the connectivity receiver, turns Wi-Fi back off while Wi-Fi
     * is blocked and the user is not authenticated, and broadcasts an emergency-message update.
     */
    public void dismissTop() {
        if (dialog != null && dialog.getVisibility() == View.VISIBLE) {
            dialog.tryDismiss();
        } else if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        } else if (rootView.getVisibility() == View.VISIBLE) {
            rootView.setVisibility(View.GONE);

            if (connectivityReceiver != null) {
                try {
                    // An IllegalArgumentException from a receiver that is not registered is
                    // ignored, and the field is cleared either way.
                    context.unregisterReceiver(connectivityReceiver);
                } catch (IllegalArgumentException e) {
                }

                connectivityReceiver = null;
            }

            // Wi-Fi that the scan may have switched on is turned off again while Wi-Fi is blocked
            // and the user has not authenticated.
            if (JiranMDM.isWifiBlocked() && !JiranMDM.isUserAuthenticated()) {

                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                }
            }

            broadcastManager.sendBroadcast(new Intent(LockScreen.ACTION_UPDATE_EMERGENCY_MESSAGE));
        }
    }

    public void dismissAll() {
        // Repeats dismissTop until getVisibilityState reports nothing visible.
        while (getVisibilityState() == View.VISIBLE) {
            dismissTop();
        }
    }

    public View getView() {
        return rootView;
    }

    /**
     * Reports VISIBLE while the dialog or the progress bar shows. Otherwise it reports the root
     * view's own state, which is GONE after dismissTop hides the list.
     */
    public int getVisibilityState() {
        if (dialog != null && dialog.getVisibility() == View.VISIBLE) {
            return View.VISIBLE;
        }

        if (progressBar.getVisibility() == View.VISIBLE) {
            return View.VISIBLE;
        }

        return rootView.getVisibility();
    }

    /**
     * Removes the first saved profile whose unquoted SSID matches. The BSSID only decides what
     * follows: if it is the current connection, a disconnect wait starts; otherwise a visible
     * dialog is closed. A null argument makes the call do nothing.
     */
    public void deleteConfiguration(String SSID, String BSSID) {
        if (SSID == null || BSSID == null) {
            return;
        }

        SSID = SSID.replace("\"", "");

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();

        int networkId = -1;
        if (configuredNetworks != null) {
            for (WifiConfiguration conf : configuredNetworks) {
                if (conf == null) {
                    continue;
                }

                final String wifiSsid = conf.SSID;
                if (wifiSsid == null) {
                    continue;
                }

                // compare SSID
                if (conf.SSID.replace("\"", "").equals(SSID)) {
                    networkId = conf.networkId;
                    break;
                }
            }
        }

        // No matching profile, or removeNetwork returning false, leads to the delete-failed toast.
        if (networkId > -1 && wifiManager.removeNetwork(networkId)) {
            wifiManager.saveConfiguration();

            // Removing the active profile drops the connection. A WifiConnectTask with connecting
            // set to false waits for the disconnect and reports it.
            if (BSSID.equals(wifiManager.getConnectionInfo().getBSSID())) {
                new WifiConnectTask(JiranMDM.getAppContext(), false, SSID, BSSID).start();
            } else if (dialog != null && dialog.getVisibility() == View.VISIBLE) {
                dialog.tryDismiss();
            }
        } else {
            Log.w(logTag, "Wi-Fi configuration data delete failed.");

            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(JiranMDM.getAppContext(), context.getString(R.string.wifi_configuration_delete_failed), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Passed through the Bundle as an ordinal and compared with ordinal() on the reading side.
     */
    private enum WifiConnectionState {
        WIFI_CONNECTED,
        WIFI_DISCONNECTED,
        WIFI_DISCONNECTED_N_STORED_CONFIGURATION
    }

    /**
     * Draws rows for the shared scan list and marks the row whose BSSID equals the current
     * connection's BSSID. The mark is computed in the constructor and again on every
     * notifyDataSetChanged.
     */
    public class ApListAdapter extends BaseAdapter {
        private final Context context;
        private final int itemLayoutId;
        private final List<ScanResult> items;

        /**
         * Index of the row marked as connected. It is -1 when there is no connected BSSID.
         */
        private int selectedPosition;

        public ApListAdapter(Context context, int itemLayoutId, List<ScanResult> items) {
            this.context = context;
            this.itemLayoutId = itemLayoutId;
            this.items = items;

            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo ni = getNetworkInfo(connManager, ConnectivityManager.TYPE_WIFI);

            if (wifiManager.isWifiEnabled() && ni != null && ni.isConnected()) {
                setConnectedBssid(wifiManager.getConnectionInfo().getBSSID());
            } else {
                setConnectedBssid(null);
            }
        }

        @Override
        public ScanResult getItem(int position) {
            // Out-of-range positions return null rather than throwing.
            if (items != null && items.size() > position) {
                return items.get(position);
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setConnectedBssid(String bssid) {
            if (TextUtils.isEmpty(bssid)) {
                selectedPosition = -1;
                return;
            }

            // The first row with a matching BSSID gets the mark.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).BSSID.equals(bssid)) {
                    selectedPosition = i;
                    break;
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled views are reused; new ones are inflated without a parent.
                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(itemLayoutId, null);
            }

            if (items != null && items.size() > position) {
                ScanResult result = items.get(position);

                TextView ssid = (TextView) convertView.findViewById(R.id.tv_ap_list_item_ssid);
                TextView encryption = (TextView) convertView.findViewById(R.id.tv_ap_list_item_encryption);
                ImageView img = (ImageView) convertView.findViewById(R.id.img_connected);

                ssid.setText(result.SSID);
                encryption.setText(result.capabilities);

                // The connected row gets the normal Wi-Fi icon and every other row gets the
                // disabled icon.
                if (position == selectedPosition) {
                    img.setImageResource(R.drawable.ic_wifi_normal);
                } else {
                    img.setImageResource(R.drawable.ic_wifi_disable);
                }
            }

            return convertView;
        }

        @SuppressLint("WifiManagerLeak")
        @Override
        public void notifyDataSetChanged() {
            // Unlike the constructor, this looks up the Wi-Fi service on the adapter's own
            // context.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo ni = getNetworkInfo(connManager, ConnectivityManager.TYPE_WIFI);

            if (wifiManager.isWifiEnabled() && ni != null && ni.isConnected()) {
                setConnectedBssid(wifiManager.getConnectionInfo().getBSSID());
            } else {
                setConnectedBssid(null);
            }

            // The connected mark is recomputed before the base class tells the list to redraw.
            super.notifyDataSetChanged();
        }
    }
}
