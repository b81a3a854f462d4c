/*
 * Runs a Bluetooth LE scan and turns the devices it sees into a black/white zone bit mask for a
 * ScanListener. startScan registers a receiver for adapter-state and screen-on broadcasts. It then
 * starts either the API 21 ScanCallback path, filtered by the MACs stored in the ap_mac table, or
 * the older LeScanCallback path; both write into the shared scannedDevices list under lock. In
 * latest-only mode each callback replaces the list and posts it to ScanHandler at once; in
 * accumulate mode devices are upserted by address and a background thread ages them out and posts
 * copies. ScanHandler matches the list against the same table through checkSecurityBleZone and
 * notifies the listener when the mask changes and the mode allows it.
 */
package com.dalrovio.mdm.Utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.dalrovio.mdm.JiranMDM;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleScanner {
	private static final String TAG = "MK_" + BleScanner.class.getSimpleName();

	/**
	 * result is true when any bit of the mask is set, blackResult reflects bit 1 and whiteResult
	 * bit 2; scannedDevices is the list that produced the mask.
	 */
	public interface ScanListener {
		void onScanResults(boolean result, boolean blackResult, boolean whiteResult, List<ScannedDevice> scannedDevices);
	}

	/**
	 * One sighting of a device: the adapter's device object, the raw RSSI reported with it, and
	 * the wall-clock time in ms when it was stored; the list thread compares that time with now to
	 * age entries out.
	 */
	public class ScannedDevice {
		private BluetoothDevice device;
		private int rssi;
		private long timestamp;

		public ScannedDevice(BluetoothDevice device, int rssi, long timestamp) {
			this.device = device;
			this.rssi = rssi;
			this.timestamp = timestamp;
		}

		public BluetoothDevice getDevice() {
			return device;
		}

		public int getRssi() {
			return rssi;
		}

		public long getTimestamp() {
			return timestamp;
		}
	}

	/**
	 * Holds the scanner only through a WeakReference; message handling works on the static
	 * listener, the static checkSecurityBleZone and the list carried in msg.obj.
	 */
	private static class ScanHandler extends Handler {
		private WeakReference<BleScanner> owner;

		public ScanHandler(BleScanner parent) {
			owner = new WeakReference<BleScanner>(parent);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// What 100 is the only message this class sends; a null obj, which the list thread
			// sends before any list exists, fails the instanceof test and is ignored.
			if (100 == msg.what) {
				if (null != msg.obj && msg.obj instanceof List<?>) {
					List<ScannedDevice> scannedDevices = (List<ScannedDevice>) msg.obj;

					if (null != listener) {
						int result = checkSecurityBleZone(scannedDevices);

						// Work happens only on a change from the mask stored by JiranMDM: last 0
						// and now 1 saves 1 and may notify, while a second 1 does nothing until
						// the mask changes again.
						if (JiranMDM.getLastSyncCount() != result) {
							JiranMDM.saveIntC1(result);
							// && binds tighter than ||, so this reads (latest-only and mask > 0)
							// or (accumulate and screen on); in latest-only mode a drop back to 0
							// is saved but not reported. Mask 3 gives (true, true, true), mask 2
							// gives (true, false, true).
							if (JiranMDM.isLatestOnlyMode() && 0 < result
									|| (JiranMDM.isAccumulateMode() && JiranMDM.isScreenOn())) {
								listener.onScanResults((0 < result ? true : false),
										((1 & result) == 1 ? true
												: false),
										((2 & result) == 2 ? true
												: false), scannedDevices);
							}
						}
					} else {
						Log.w(TAG, "BLE scan callback failed : Listener is null");
					}
				}
			}
		}
	}

	/**
	 * Receives results from the API 21 scanner: onScanResult when startScan set no report delay,
	 * onBatchScanResults when it was given a positive power value.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private class ModernScanCallback extends ScanCallback {
		/**
		 * Wall-clock time of the last accepted batch, 0 until the first one arrives.
		 */
		private long lastBatchTime;

		public ModernScanCallback() {
			lastBatchTime = 0;
		}

		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			super.onScanResult(callbackType, result);

			if (null == result || null == result.getDevice()) {
				DebugLog.warn(TAG, "[ onScanResult ] BLE scan result is null");
				return;
			}

			// The list is created by whichever callback runs first and this class never sets it
			// back to null.
			if (null == scannedDevices) {
				scannedDevices = new ArrayList<ScannedDevice>();
			}

			DebugLog.debugGated(true, TAG, "##########");
			DebugLog.debugGated(true, TAG, "Received BLE Device : " + result.toString());

			int index = -1;
			synchronized (lock) {
				// Latest-only keeps just this one device and posts the shared list itself rather
				// than a copy, so ScanHandler reads whatever the list holds when it runs.
				if (JiranMDM.isLatestOnlyMode()) {
					scannedDevices.clear();
					scannedDevices.add(new ScannedDevice(result.getDevice(), result.getRssi(), System.currentTimeMillis()));

					handler.sendMessage(handler.obtainMessage(100, scannedDevices));
				} else if (JiranMDM.isAccumulateMode()) {
					// Accumulate mode upserts by MAC address: an entry with the same address is
					// replaced with the new RSSI and time, otherwise the device is appended;
					// nothing is posted here, the list thread does that.
					for (int i = 0; i < scannedDevices.size(); i++) {
						ScannedDevice device = scannedDevices.get(i);

						if (result.getDevice().getAddress().equals(device.getDevice().getAddress())) {
							index = i;
							break;
						}
					}

					ScannedDevice device = new ScannedDevice(result.getDevice(), result.getRssi(), System.currentTimeMillis());
					if (index < 0) {
						scannedDevices.add(device);
					} else {
						scannedDevices.set(index, device);
					}
				}
			}
		}

		@Override
		public void onBatchScanResults(List<ScanResult> results) {
			super.onBatchScanResults(results);

			// Drops a batch when the clock reads earlier than the last accepted batch, e.g. last
			// at 10,000 ms and now 9,500 ms gives a negative difference and returns; the first
			// batch is never dropped by this check.
			if (0 < lastBatchTime && 0 > (System.currentTimeMillis() - lastBatchTime)) {
				return;
			}

			if (null == results) {
				DebugLog.warn(TAG, "[ onBatchScanResults ] BLE scan result is null");
				return;
			}

			if (null == scannedDevices) {
				scannedDevices = new ArrayList<ScannedDevice>();
			}

			int index = -1;

			lastBatchTime = System.currentTimeMillis();
			synchronized (lock) {
				// Latest-only treats the batch as the whole picture: the list is emptied and
				// refilled with every result, each stamped with its own current time.
				if (JiranMDM.isLatestOnlyMode()) {
					scannedDevices.clear();
				}

				if (0 < results.size()) {
					// In accumulate mode every result of this batch is stamped with this single
					// time.
					long eventTime = System.currentTimeMillis();
					for (ScanResult result : results) {
						DebugLog.debugGated(true, TAG, "##########");
						DebugLog.debugGated(true, TAG, "Received BLE Device : " + result.toString());

						if (JiranMDM.isLatestOnlyMode()) {
							scannedDevices.add(new ScannedDevice(result.getDevice(), result.getRssi(), System.currentTimeMillis()));
						} else if (JiranMDM.isAccumulateMode()) {
							for (int i = 0; i < scannedDevices.size(); i++) {
								ScannedDevice device = scannedDevices.get(i);

								if (result.getDevice().getAddress().equals(device.getDevice().getAddress())) {
									index = i;
									break;
								}
							}

							ScannedDevice device = new ScannedDevice(result.getDevice(), result.getRssi(), eventTime);
							if (index < 0) {
								scannedDevices.add(device);
							} else {
								scannedDevices.set(index, device);
							}

							// Reset so the next result's search starts fresh; without it a new
							// address would overwrite the slot found for the previous result.
							index = -1;
						}
					}
				}

				DebugLog.debugGated(true, TAG, "Result BLE list : " + scannedDevices.size() + " / EventTime : "
						+ DateFormat.format("yyyy-MM-dd kk:mm:ss", lastBatchTime).toString());

				// An empty batch in latest-only mode leaves an empty list and posts nothing, so
				// the stored mask stays as it was.
				if (JiranMDM.isLatestOnlyMode() && 0 < scannedDevices.size()) {
					handler.sendMessage(handler.obtainMessage(100, scannedDevices));
				}
			}
		}

		@Override
		public void onScanFailed(int errorCode) {
			super.onScanFailed(errorCode);

			Log.d(TAG, "[ onScanFailed ] ErrorCode : " + errorCode);
			Log.d(TAG, "[ onScanFailed ] retry BLE Scan start...");

			// Retries 3 s later: stops without unregistering the receiver, then starts again with
			// power 0, so results then come one by one through onScanResult.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					stopScan(false);
					startScan(0);
				}
			}, 3000);
		}
	}

	/**
	 * Pre-Lollipop counterpart of onScanResult with the same latest-only and accumulate handling;
	 * the raw advertisement record is not read.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private class LegacyScanCallback implements BluetoothAdapter.LeScanCallback {
		/*
		 * (non-Javadoc)
		 * @see
		 * android.bluetooth.BluetoothAdapter.LeScanCallback#onLeScan(android.bluetooth.BluetoothDevice, int, byte[])
		 */
		@Override
		public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] record) {
			if (null == bluetoothDevice) {
				DebugLog.warn(TAG, "[ onLeScan ] BLE scan result is null");
				return;
			}

			if (null == scannedDevices) {
				scannedDevices = new ArrayList<ScannedDevice>();
			}

			DebugLog.debugGated(true, TAG, "##########");
			DebugLog.debugGated(true, TAG,
					"Received BLE Name : " + bluetoothDevice.getName() + ", MAC : " + bluetoothDevice.getAddress() + ", RSSI : " + rssi);

			int index = -1;
			synchronized (lock) {
				long eventTime = System.currentTimeMillis();

				if (JiranMDM.isLatestOnlyMode()) {
					scannedDevices.clear();
					scannedDevices.add(new ScannedDevice(bluetoothDevice, rssi, eventTime));

					handler.sendMessage(handler.obtainMessage(100, scannedDevices));
				} else if (JiranMDM.isAccumulateMode()) {
					for (int i = 0; i < scannedDevices.size(); i++) {
						ScannedDevice device = scannedDevices.get(i);

						if (bluetoothDevice.getAddress().equals(device.getDevice().getAddress())) {
							index = i;
							break;
						}
					}

					ScannedDevice device = new ScannedDevice(bluetoothDevice, rssi, eventTime);
					if (index < 0) {
						scannedDevices.add(device);
					} else {
						scannedDevices.set(index, device);
					}
				}
			}
		}
	}

	private final long delay = (500L / 25);
	/**
	 * scanning and listener are static, so all BleScanner instances share them: setListener on one
	 * replaces the listener every ScanHandler calls.
	 */
	private static boolean scanning = false;
	private static ScanListener listener = null;
	private Context context;
	/**
	 * Shared by the scan callbacks, the list thread and ScanHandler; changes to it are made while
	 * holding lock, which the list thread also holds while aging entries.
	 */
	private List<ScannedDevice> scannedDevices = null;
	/**
	 * startScan registers stateReceiver only while this is null, and stopScan(true) sets it back
	 * to null after unregistering, so repeated starts register the receiver once.
	 */
	private IntentFilter filter = null;
	private ScanHandler handler;
	private LegacyScanCallback legacyCallback;
	private ModernScanCallback modernCallback;
	private final Object lock = new Object();
	private Thread listThread = null;

	/**
	 * ScanHandler uses Handler's no-argument constructor, so it is bound to the Looper of the
	 * thread running this constructor, and listener callbacks run on that thread.
	 */
	public BleScanner(Context context) {
		this.context = context;

		handler = new ScanHandler(this);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private List<ScanFilter> getBleScanFilters() {
		Cursor cursor = null;

		try {
			cursor = JiranMDM.getAppContext().getContentResolver()
					.query(WifiApScanner.ApMacColumns.contentUri, new String[] { "ap_mac" }, null, null, null);
			if (null == cursor) {
				return null;
			}

			List<ScanFilter> filters = new ArrayList<>();
			while (cursor.moveToNext()) {
				String mac = cursor.getString(cursor.getColumnIndex("ap_mac"));
				if (!TextUtils.isEmpty(mac)) {
					mac = mac.toUpperCase(Locale.getDefault());
					if (BluetoothAdapter.checkBluetoothAddress(mac)) {
						filters.add(new ScanFilter.Builder().setDeviceAddress(mac).build());
					} else {
						Log.w(TAG, "getBLEScanFilters: bluetooth mac(" + mac + ") is invalid");
					}
				} else {
					Log.w(TAG, "getBLEScanFilters: bluetooth mac is empty");
				}
			}

			if (0 < filters.size()) {
				return filters;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return null;
	}

	// Returns a bit mask: 1 = a black-listed device is in range, 2 = a white-listed device is in range
	private static int checkSecurityBleZone(List<ScannedDevice> scannedDevices) {
		// Stays 0 for a null or empty list, when the query returns no cursor, or when no row
		// passes its signal threshold.
		int status = 0;

		if (null != scannedDevices && 0 < scannedDevices.size()) {
			Cursor c = null;

			String where = "";
			StringBuilder devices = new StringBuilder();
			StringBuilder log = new StringBuilder();
			BluetoothDevice device = null;

			for (ScannedDevice d : scannedDevices) {
				device = d.getDevice();

				if (!TextUtils.isEmpty(devices)) {
					devices.append(", ");
				}

				// Each address goes into the IN clause in both upper and lower case so rows stored
				// in either case match, e.g. one device adds 'AA:BB:CC:DD:EE:FF',
				// 'aa:bb:cc:dd:ee:ff'.
				devices.append("'").append(device.getAddress().toUpperCase(Locale.getDefault())).append("', '")
						.append(device.getAddress().toLowerCase(Locale.getDefault())).append("'");
			}

			where = "ap_mac IN (" + devices.toString() + ")";
			c = JiranMDM.getAppContext().getContentResolver().query(WifiApScanner.ApMacColumns.contentUri,
					new String[] { BaseColumns._ID, "ssid", "ap_mac", "ap_type", "rssi" }, where, null, null);
			if (null != c) {
				if(0 < c.getCount()) {
					DebugLog.debugGated(true, TAG, "[ isSecurityBLEZone ]=========================");
					int cnt = 1;
					String bssid = null;

					while (c.moveToNext()) {
						if (0 < log.length()) {
							log.append("\n");
						}

						log.append(DebugLog.debugGated(true, TAG, "# " + cnt++));

						bssid = c.getString(c.getColumnIndex("ap_mac"));
						// For each matched row only the first scanned device with that address is
						// evaluated, because of the break below.
						for (ScannedDevice d : scannedDevices) {
							device = d.getDevice();

							if (bssid.equals(device.getAddress().toUpperCase(Locale.getDefault()))
									|| bssid.equals(device.getAddress().toLowerCase(Locale.getDefault()))) {
								log.append("\n").append(
										DebugLog.debugGated(true, TAG, "DeviceName  : " + device.getName() + "(" + c.getString(c
												.getColumnIndex("ssid")) + ")")).append("\n")
										.append(DebugLog.debugGated(true, TAG, "DeviceAddress : " + bssid));

								// The device RSSI is converted with Util.getSignalQuality and
								// compared with the row's rssi column as a minimum, e.g. 72
								// against 60 passes, while 55 against 60 is logged as Pass and
								// sets no bit.
								int currentRssi = Util.getSignalQuality(d.getRssi());
								int minimumRssi = c.getInt(c.getColumnIndex("rssi"));
								log.append("\n").append(DebugLog.debugGated(true, TAG,
										"SignalStrength : " + currentRssi + "% / " + minimumRssi + "%"));

								if (minimumRssi <= currentRssi) {
									// ap_type 1 sets bit 1 (black) and 2 sets bit 2 (white); other
									// types set nothing. Bits are ORed, so a passing black device
									// plus a passing white device give 3.
									if (1 == c.getInt(c.getColumnIndex("ap_type"))) {
										status = status | 1;
										log.append("\n").append(DebugLog.debugGated(true, TAG, "BLE Type : BLACK"));
									} else if (2 == c.getInt(c.getColumnIndex("ap_type"))) {
										status = status | 2;
										log.append("\n").append(DebugLog.debugGated(true, TAG, "BLE Type : WHITE"));
									}
								} else {
									log.append("\n").append(DebugLog.debugGated(true, TAG, "Pass......"));
								}

								break;
							}
						}
					}

					// All collected log lines are shown together as one toast, and only in debug
					// mode.
					if (JiranMDM.isDebugMode() && 0 < log.length()) {
						JiranMDM.showToast(log.toString());
					}
				}

				c.close();
			}

			return status;
		}

		return status;
	}

	private void setScanning(boolean scanning) {
		this.scanning = scanning;
	}

	/**
	 * Starts the accumulate-mode housekeeping thread unless one is alive; the thread loops until
	 * interrupted, since the InterruptedException from sleep ends run.
	 */
	private void startListThread() {
		if (null != listThread && listThread.isAlive()) {
			DebugLog.warn(TAG, "ManageScannedBLEDeviceListThread(ID : " + listThread.getId() + ") is already started...");
		} else {
			listThread = new Thread(new Runnable() {

				@Override
				public void run() {
					Log.i(TAG, "ManageScannedBLEDeviceListThread(ID : " + Thread.currentThread().getId() + ") is started");

					try {
						while (true == true) {
							Thread.sleep(1000);

							synchronized (lock) {
								long currentTime = System.currentTimeMillis();
								if (null != scannedDevices && 0 < scannedDevices.size()) {
									// i advances only when nothing is removed, because remove
									// shifts the next entry into slot i. Entries 20 s or older are
									// dropped, e.g. stored at 100,000 ms and checked at 120,000
									// ms.
									for (int i = 0; i < scannedDevices.size();) {
										ScannedDevice device = scannedDevices.get(i);

										if (20000L <= (currentTime - device.getTimestamp())) {
											scannedDevices.remove(device);
											continue;
										}

										i++;
									}
								}

								// Posts only when the wall-clock second is a multiple of 5,
								// roughly every fifth pass given the 1 s sleep. The copy lets
								// ScanHandler read the devices while callbacks keep changing the
								// shared list.
								if (0 == ((System.currentTimeMillis() / 1000) % 5)) {
									handler.sendMessage(handler.obtainMessage(100, null == scannedDevices ? null : new ArrayList<ScannedDevice>(scannedDevices)));
								}
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});

			listThread.start();
		}
	}

	private void stopListThread() {
		if (null != listThread && listThread.isAlive()) {
			// Interrupting wakes the sleep and ends run; dropping the reference makes
			// startListThread build a fresh thread next time.
			listThread.interrupt();
			DebugLog.info(TAG, "ManageScannedBLEDeviceListThread(ID : " + listThread.getId() + ") is stop...");
			listThread = null;
		} else {
			DebugLog.warn(TAG, "ManageScannedBLEDeviceListThread is already stopped...");
		}
	}

	public boolean isScanning() {
		return scanning;
	}

	public void setListener(ScanListener listener) {
		BleScanner.listener = listener;
	}

	/**
	 * On Android 12 (S) and later both BLUETOOTH_SCAN and BLUETOOTH_CONNECT must be granted; below
	 * S the ternary always resolves to BLUETOOTH_ADMIN. A missing permission prints a stack trace
	 * and returns without throwing.
	 */
	public void enableBluetooth() {
		BluetoothAdapter btAdapter = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			btAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		} else {
			btAdapter = BluetoothAdapter.getDefaultAdapter();
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			if (PackageManager.PERMISSION_GRANTED != JiranMDM.getAppContext().getPackageManager()
					.checkPermission(Manifest.permission.BLUETOOTH_SCAN, JiranMDM.getAppContext().getPackageName())
					|| PackageManager.PERMISSION_GRANTED != JiranMDM.getAppContext().getPackageManager()
							.checkPermission(Manifest.permission.BLUETOOTH_CONNECT, JiranMDM.getAppContext().getPackageName())) {
				Log.e(TAG, "Bluetooth ON failed");
				new SecurityException("Permission denied, need android.permission.BLUETOOTH_SCAN or android.permission.BLUETOOTH_CONNECT").printStackTrace();
				return;
			}
		} else {
			if (PackageManager.PERMISSION_GRANTED != JiranMDM.getAppContext().getPackageManager()
					.checkPermission(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH_SCAN : Manifest.permission.BLUETOOTH_ADMIN,
							JiranMDM.getAppContext().getPackageName())) {
				Log.e(TAG, "Bluetooth ON failed");
				new SecurityException("Permission denied, need android.permission.BLUETOOTH_ADMIN").printStackTrace();
				return;
			}
		}

		boolean result = btAdapter.enable();
		Log.i(TAG, "Bluetooth ON : " + (result ? "Success" : "Failed"));
	}

	/**
	 * power is the ScanSettings report delay in ms: 0 or less delivers results one by one, a
	 * positive value batches them. Early returns leave the scanning flag unchanged; only a failed
	 * callback registration clears it.
	 */
	public void startScan(long power) {
		Log.d(TAG, "start BLE scan...");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			if (PackageManager.PERMISSION_GRANTED != JiranMDM.getAppContext().getPackageManager()
					.checkPermission(Manifest.permission.BLUETOOTH_SCAN, JiranMDM.getAppContext().getPackageName())
					|| PackageManager.PERMISSION_GRANTED != JiranMDM.getAppContext().getPackageManager()
							.checkPermission(Manifest.permission.BLUETOOTH_CONNECT, JiranMDM.getAppContext().getPackageName())) {
				Log.e(TAG, "startLeScan failed");
				new SecurityException("Permission denied, need android.permission.BLUETOOTH_SCAN or android.permission.BLUETOOTH_CONNECT").printStackTrace();
				return;
			}
		} else {
			if (PackageManager.PERMISSION_GRANTED != JiranMDM.getAppContext().getPackageManager()
					.checkPermission(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH_SCAN : Manifest.permission.BLUETOOTH_ADMIN,
							JiranMDM.getAppContext().getPackageName())) {
				Log.e(TAG, "startLeScan failed");
				new SecurityException("Permission denied, need android.permission.BLUETOOTH_ADMIN").printStackTrace();
				return;
			}
		}

		// Stays registered across stopScan(false), so Bluetooth turning back on restarts the scan
		// through stateReceiver.
		if (null == filter) {
			filter = new IntentFilter();
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			filter.addAction(Intent.ACTION_SCREEN_ON);

			context.registerReceiver(stateReceiver, filter);
		}

		BluetoothAdapter btAdapter = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			btAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		} else {
			btAdapter = BluetoothAdapter.getDefaultAdapter();
		}

		// With the adapter not on, no scan starts here; under Bluetooth enforcement it asks the
		// adapter to turn on, and the scan then starts from stateReceiver on STATE_ON.
		if (BluetoothAdapter.STATE_ON != btAdapter.getState()) {
			Log.e(TAG, "start BLE scan : Bluetooth is not ON (State : " + btAdapter.getState() + ")");

			if (JiranMDM.isBluetoothEnforceUsed()) {
				Log.i(TAG, "Bluetooth must be turned on. (BluetoothEnforce)");
				enableBluetooth();
			}

			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			BluetoothLeScanner scanner = btAdapter.getBluetoothLeScanner();
			modernCallback = new ModernScanCallback();

			try {
				// Fails only when both location permissions are denied; either one is enough.
				if (PackageManager.PERMISSION_GRANTED != JiranMDM.getAppContext().getPackageManager()
						.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, JiranMDM.getAppContext().getPackageName())
						&& PackageManager.PERMISSION_GRANTED != JiranMDM.getAppContext().getPackageManager()
								.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, JiranMDM.getAppContext().getPackageName())) {
					Log.e(TAG, "startLeScan failed");
					new SecurityException("Permission denied, need android.permission.ACCESS_COARSE_LOCATION and android.permission.ACCESS_FINE_LOCATION")
							.printStackTrace();
					return;
				}

				ScanSettings.Builder builder = new ScanSettings.Builder();
				if (0 < power) {
					builder.setReportDelay(power);
				}
				builder.setScanMode(ScanSettings.SCAN_MODE_BALANCED);

				scanner.startScan(getBleScanFilters(), builder.build(), modernCallback);

				Log.d(TAG, "BLE scan callback registration success");
				setScanning(true);

				// The list thread is needed only in accumulate mode, where the callbacks never
				// post; latest-only posts straight from the callbacks.
				if (JiranMDM.isAccumulateMode()) {
					startListThread();
				}
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "BLE scan callback registration failed");
				setScanning(false);
				e.printStackTrace();
			}
		} else {
			legacyCallback = new LegacyScanCallback();

			if (btAdapter.startLeScan(legacyCallback)) {
				Log.d(TAG, "BLE scan callback registration success");
				setScanning(true);

				if (JiranMDM.isAccumulateMode()) {
					startListThread();
				}
			} else {
				Log.e(TAG, "BLE scan callback registration failed");
				setScanning(false);
			}
		}
	}

	/**
	 * unregist true also unregisters stateReceiver, so Bluetooth state changes no longer restart
	 * scanning; the retry and state handling pass false to keep it. A denied permission returns
	 * before anything is stopped.
	 */
	public void stopScan(boolean unregist) {
		Log.d(TAG, "stop BLE scan...");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			if (PackageManager.PERMISSION_GRANTED != JiranMDM.getAppContext().getPackageManager()
					.checkPermission(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH_SCAN : Manifest.permission.BLUETOOTH,
							JiranMDM.getAppContext().getPackageName())
					|| PackageManager.PERMISSION_GRANTED != JiranMDM.getAppContext().getPackageManager()
							.checkPermission(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH_CONNECT : Manifest.permission.BLUETOOTH_ADMIN,
									JiranMDM.getAppContext().getPackageName())) {
				Log.e(TAG, "stopLeScan failed");
				new SecurityException("Permission denied, need android.permission.BLUETOOTH_SCAN or android.permission.BLUETOOTH_CONNECT").printStackTrace();
				return;
			}
		} else {
			if (PackageManager.PERMISSION_GRANTED != JiranMDM.getAppContext().getPackageManager()
					.checkPermission(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH_SCAN : Manifest.permission.BLUETOOTH_ADMIN,
							JiranMDM.getAppContext().getPackageName())) {
				Log.e(TAG, "stopLeScan failed");
				new SecurityException("Permission denied, need android.permission.BLUETOOTH_ADMIN").printStackTrace();
				return;
			}
		}

		if (unregist) {
			try {
				// IllegalArgumentException, thrown when the receiver is not registered, is
				// swallowed and filter is then left as it was.
				context.unregisterReceiver(stateReceiver);

				filter = null;
			} catch (IllegalArgumentException e) {
			}
		}

		BluetoothAdapter btAdapter = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			btAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		} else {
			btAdapter = BluetoothAdapter.getDefaultAdapter();
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (null != modernCallback) {
				BluetoothLeScanner scanner = btAdapter.getBluetoothLeScanner();
				// getBluetoothLeScanner can return null while Bluetooth is off, as when reached
				// from stateReceiver on STATE_OFF; the scanning flag is still cleared.
				if (null != scanner) {
					scanner.stopScan(modernCallback);
				}

				setScanning(false);
			}
		} else {
			if (null != legacyCallback) {
				btAdapter.stopLeScan(legacyCallback);

				setScanning(false);
			}
		}

		// The mode is read again here, so the mode at stop time decides whether the list thread is
		// stopped.
		if (JiranMDM.isAccumulateMode()) {
			stopListThread();
		}
	}

	/**
	 * Bluetooth going off stops the scan but keeps this receiver registered, and under enforcement
	 * re-enables the adapter; STATE_ON restarts the scan with no report delay.
	 */
	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "Received Action : " + intent.getAction());
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
				BluetoothAdapter btAdapter = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					btAdapter = ((BluetoothManager) BleScanner.this.context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
				} else {
					btAdapter = BluetoothAdapter.getDefaultAdapter();
				}

				Log.d(TAG, "Bluetooth statue : " + btAdapter.getState());
				if (BluetoothAdapter.STATE_OFF == btAdapter.getState() || BluetoothAdapter.STATE_TURNING_OFF == btAdapter.getState()) {
					if (isScanning()) {
						stopScan(false);
					}

					if (BluetoothAdapter.STATE_OFF == btAdapter.getState() && JiranMDM.isBluetoothEnforceUsed()) {
						Log.i(TAG, "Bluetooth must be turned on. (BluetoothEnforce)");
						enableBluetooth();
					}
				}

				if (BluetoothAdapter.STATE_ON == btAdapter.getState()) {
					startScan(0);
				}
			} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				// Screen-on in accumulate mode re-reports the mask last saved by ScanHandler with
				// the current list, without running checkSecurityBleZone again; 1 <= (1 & result)
				// is the same bit test ScanHandler uses.
				if (null != listener && null != scannedDevices) {
					int result = JiranMDM.getLastSyncCount();

					if (JiranMDM.isAccumulateMode()) {
						listener.onScanResults((0 < result ? true : false),
								(1 <= (1 & result) ? true : false),
								(2 <= (2 & result) ? true : false),
								scannedDevices);
					}
				} else {
					DebugLog.warn(TAG, "[ SCREEN ON ] BLE scan event listener is null");
				}
			}
		}
	};
}
