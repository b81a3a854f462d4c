/*
 * Keeps a BLE scanner running while any lock is set and turns each scan result into a kiosk lock
 * decision and a stored in/out record. onCreate and onStartCommand start the scanner, results come
 * back through onScanResults, and onDestroy stops it. A result takes effect only when the device
 * is enrolled, isDailyFlagToday is false, zone management is enabled and a lock is set. It then
 * sets the kiosk lock from the black and white zone flags and saves a BLEInOutData record.
 * Broadcasts built by buildServiceIntent(49) go out when the lock flips, when the in/out text
 * changes or when unlock is allowed.
 */
package com.dalrovio.mdm.Services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.util.Log;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Utils.BleScanner;
import com.dalrovio.mdm.Utils.DebugLog;

import java.util.List;

public class BLEBasedAccessControlService extends Service implements BleScanner.ScanListener {
    private final String logTag = "MK_" + BLEBasedAccessControlService.class.getSimpleName();

    /**
     * Null whenever scanning is stopped; onCreate, onDestroy and the delayed rescan use this null
     * check to tell whether a scanner exists.
     */
    private BleScanner bleScanner = null;

    private void startScanning() {
        // With no lock set nothing starts, and bleScanner is left as it was.
        if(JiranMDM.isAnyLockSet()) {
            if(null == bleScanner) {
                bleScanner = new BleScanner(JiranMDM.getAppContext());
            }

            bleScanner.setListener(this);
            bleScanner.startScan(0);
        }
    }

    private void stopScanning() {
        if(null != bleScanner) {
            bleScanner.stopScan(true);
            bleScanner.setListener(null);
            bleScanner = null;
        }

        // Saved in/out data is cleared only when no lock remains, so a stop while a lock is still
        // set keeps the last record.
        if(!JiranMDM.isAnyLockSet()) {
            JiranMDM.saveBleInOutData(null);
        }
    }

    @Override
    public void onScanResults(boolean inSecurityZone, boolean inBlackZone, boolean inWhiteZone, List<BleScanner.ScannedDevice> scannedDeviceList) {
        // If any of these conditions fails, the results are dropped without touching the lock
        // state or the saved data.
        if(JiranMDM.isEnrolled() && !JiranMDM.isDailyFlagToday() && JiranMDM.isZoneManagementEnabled() && JiranMDM.isAnyLockSet()) {
            DebugLog.debug(logTag, "onBLEScanCompleted() " +
                    (null == scannedDeviceList? "BLE List is NULL": scannedDeviceList.size() <= 0? "BLE List is Empty":"inSecurityZone : " + (inSecurityZone?"IN":"OUT") + ", inBlackZone : " + (inBlackZone?"IN":"OUT") + ", inWhiteZone : " + (inWhiteZone?"IN":"OUT")));

            // Keep prev-state
            boolean wasKioskLocked = JiranMDM.isKioskLocked();

            // Decide the result for BLE scan
            if(JiranMDM.isZoneManagementEnabled()) {
                // Beacon mode follows the black zone alone: being inside locks and being outside
                // unlocks.
                if(JiranMDM.isBeaconMode()) {
                    if(inBlackZone) { // IN
                        JiranMDM.setKioskLocked(true);
                    } else { // OUT
                        JiranMDM.setKioskLocked(false);
                    }
                } else if(JiranMDM.isBeaconGroupMode()) {
                    if(inBlackZone) { // IN
                        JiranMDM.setKioskLocked(true);
                    } else { // OUT
                        // Group mode unlocks only when the device is also seen in the white zone,
                        // so being in neither zone keeps the previous lock state.
                        if(inWhiteZone) {
                            JiranMDM.setKioskLocked(false);
                        }
                    }
                }
            }

            // Build BLE scan result
            ReportACInfoService.BLEInOutData bleInOutData = new ReportACInfoService.BLEInOutData();
            // Worked cases: black only gives "IN" and type 1, white only gives "OUT" and 2, both
            // give "IN" and 3, and neither gives "EMPTY" and 0.
            bleInOutData.setInOut((inBlackZone ? "IN" : (inWhiteZone ? "OUT" : "EMPTY")));
            bleInOutData.setBLEType((inBlackZone ? 0x01 : 0x00) | (inWhiteZone ? 0x02 : 0x00));
            bleInOutData.setDateOfEvent(DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
            // This must be saved before the comparison below, which reads the record back through
            // getBleInOutData.
            JiranMDM.saveBleInOutData(bleInOutData);

            // Notification if the kiosk lock state changed
            if(wasKioskLocked != JiranMDM.isKioskLocked()) {
                // Update lock state
                sendBroadcast(JiranMDM.buildServiceIntent(49).putExtra("startType", 102));
            }

            // Broadcast In/Out status changes
            if(JiranMDM.isUnlockAllowed() || !JiranMDM.getBleInOutData().getInOut().equals(JiranMDM.getBleInOutStatus()) || wasKioskLocked != JiranMDM.isKioskLocked()) {
                // The unlock-allowed flag is consumed after one broadcast, so on later scans only
                // a change in the in/out text or in the lock state triggers another.
                String accessControlType = JiranMDM.isBeaconMode()?"BEACON":JiranMDM.isBeaconGroupMode()?"BEACON(G)":"BLE";
                sendBroadcast(JiranMDM.buildServiceIntent(49).putExtra("startType", 104).putExtra("accessControlInoutType", accessControlType));

                if(JiranMDM.isUnlockAllowed()) {
                    JiranMDM.setUnlockAllowed(false);
                }
            }

            // Store latest In/Out result
            JiranMDM.saveBleInOutStatus(JiranMDM.getBleInOutData().getInOut());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.debug(logTag, "onCreate");

        // A leftover scanner is stopped when no lock is set, and that stop also clears the saved
        // in/out data.
        if(JiranMDM.isAnyLockSet()) {
            if(null == bleScanner) {
                startScanning();
            }
        } else {
            if(null != bleScanner) {
                stopScanning();
            }
        }
    }

    @Override
    public void onDestroy() {
        DebugLog.debug(logTag, "onDestroy");

        // The scanner is stopped at onDestroy; onCreate starts it again while any lock is set.
        if(null != bleScanner) {
            stopScanning();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every path returns START_STICKY, so the system recreates the service after killing it.
        int returnCode = Service.START_STICKY;

        if(null == intent) {
            Log.w(logTag, "onStartCommand failed : intent is null");
            return Service.START_STICKY;
        }

        if(intent.getBooleanExtra("useStartForegroundService", false)) {
            intent.putExtra("useStartForegroundService", false);
            JiranMDM.startForeground(this);
            startService(intent);
            return Service.START_STICKY;
        }

        int startType = intent.getIntExtra("startType", -1);
        if(100 == startType) {
            // Restart scanning
            if(null == bleScanner) {
                startScanning();
            } else {
                // The scan restarts 500 ms later on a Handler bound to the calling thread's
                // looper. The null check inside run covers the scanner being stopped and released
                // in the meantime, for example by onDestroy.
                bleScanner.stopScan(true);

                // Re-scan after 0.5 second
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(null != bleScanner) {
                            bleScanner.startScan(0);
                        }
                    }
                }, 500);
            }
        }

        return returnCode;
    }
}
