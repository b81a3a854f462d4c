package com.dalrovio.mdm;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrovio.mdm.Activities.AccessControlStatusActivity;
import com.dalrovio.mdm.Activities.AlertView;
import com.dalrovio.mdm.Activities.CustomScannerActivity;
import com.dalrovio.mdm.Activities.Intro;
import com.dalrovio.mdm.Activities.JiranMDMMain;
import com.dalrovio.mdm.Activities.QRCodeActivity;
import com.dalrovio.mdm.Activities.UnsetRestrictionByOTPView;
import com.dalrovio.mdm.Activities.UnsetRestrictionCheckView;
import com.dalrovio.mdm.Services.BaseService;
import com.dalrovio.mdm.Services.CheckWorkingService;
import com.dalrovio.mdm.Services.DeviceLockOverlayService;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.seoul2.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowScanResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Access control. Each kind of zone, from the policy's zones (or the gate's and the admin's codes), reaches
 * IN or OUT through the app's own scanner or screen, stored and reported to the server as AccessControl/InOut.
 */
public class AccessControlTest extends HostTest {

    private Application enrolledWithServer() throws Exception {
        Application app = enrolledApp();
        Host.androidId(app);
        return app;
    }

    /** The InOut reports the server took so far. */
    private String inOutReports() {
        StringBuilder reports = new StringBuilder();
        for (String request : server.requests()) {
            if (request.contains("Action=InOut")) {
                reports.append(request).append('\n');
            }
        }
        return reports.toString();
    }

    /**
     * The zones of the policy (its AccessControlPolicy on), fetched the way the app fetches it (type 28), which
     * starts MainTaskService. Which kinds of zone the device watches (option flags 0x02 cell, 0x08 GPS, 0x40 AP,
     * 0x80 NFC; the cell switch) and the access-control switch (flag T) come with no reply: the app's own setters
     * (setOptionFlags, which the app calls only with 0 at start, storeFlagT, setCellControlActive) are called by no code
     * that sets them on, so the test calls them, with the location permission the user granted.
     */
    private void policyWithZones(Application app, String zones, int optionFlags, boolean cell) throws Exception {
        Host.edit("Device.GetPolicy.xml", "<AccessControlPolicy>FALSE</AccessControlPolicy>",
                "<AccessControlPolicy>TRUE</AccessControlPolicy>" + zones);
        JiranMDM.setOptionFlags(optionFlags);
        JiranMDM.storeFlagT(true);
        JiranMDM.setCellControlActive(cell);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        runningServices(app);
        app.sendBroadcast(JiranMDM.buildServiceIntent(28));
        shadowOf(Looper.getMainLooper()).idle();
        Host.runServices(app);
        assertTrue(JiranMDM.isZoneManagementEnabled());
    }

    /**
     * Android lists the services it runs (ActivityManager.getRunningServices); Robolectric lists none, and the
     * watch loop of MainTaskService would start BaseService and CheckWorkingService again each second.
     */
    private static void runningServices(Application app, Class<?>... more) {
        List<Class<?>> types = new ArrayList<>(Arrays.asList(more));
        types.add(BaseService.class);
        types.add(CheckWorkingService.class);
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        for (Class<?> type : types) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, type);
            services.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
    }

    /** Android ends MainTaskService's watch loop and its scanners' threads with the app; Robolectric keeps them running. */
    @After
    public void endWatchLoops() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                String name = frame.getClassName();
                if (name.startsWith("com.dalrovio.mdm.Services.MainTaskService$") || name.startsWith("com.dalrovio.mdm.Utils.WifiApScanner$")
                        || name.startsWith("com.dalrovio.mdm.Utils.CellLocationMonitor$") || name.startsWith("com.dalrovio.mdm.Utils.BleScanner$")) {
                    thread.interrupt();
                    break;
                }
            }
        }
    }

    /** The device's location settings on (both providers), as the zone scanners need them. */
    private static void locationOn(Application app) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** Lets a scanner's own thread hand its result to the main looper (bounded), then runs the services started. */
    private static void settle(Application app, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Host.runServices(app);
    }

    private static void scanned(Application app, android.net.wifi.ScanResult... results) throws Exception {
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(results));
        Host.broadcast(app, new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    @Test
    public void wifiScanOfABlackApReportsInAndAWeakOneOut() throws Exception {
        Application app = enrolledWithServer();
        policyWithZones(app, "<AccessPoint><item SSID=\"Lab\" MAC=\"00:11:22:33:44:55\" IsHidden=\"N\" APType=\"BLACK\" RSSI=\"40\"/></AccessPoint>", 0x40, false);

        scanned(app, ShadowScanResult.newInstance("Lab", "00:11:22:33:44:55", "", -50, 2412),
                ShadowScanResult.newInstance("Cafe", "66:77:88:99:aa:bb", "", -40, 2412));
        assertTrue(JiranMDM.isInSecurityZone());
        assertTrue(inOutReports().contains("<InOut>IN</InOut><InOutType>AP</InOutType>"));
        assertTrue(inOutReports().contains("<item type=\"AP\"><InOut>IN</InOut><WhiteAP>Out</WhiteAP><BlackAP>In</BlackAP>"));

        // Signal 10 %, under the zone's 40 %.
        server.clearRequests();
        scanned(app, ShadowScanResult.newInstance("Lab", "00:11:22:33:44:55", "", -95, 2412));
        assertFalse(JiranMDM.isInSecurityZone());
        assertTrue(inOutReports().contains("<item type=\"AP\"><InOut>OUT</InOut>"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    private static GsmCellLocation cell(int lac, int cid) {
        GsmCellLocation location = new GsmCellLocation();
        location.setLacAndCid(lac, cid);
        return location;
    }

    @Test
    public void cellOfTheZoneReportsInAndAnUnknownCellOut() throws Exception {
        Application app = enrolledWithServer();
        locationOn(app);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(telephony).setCellLocation(cell(56, 4321));

        policyWithZones(app, "<GSM><item CellID=\"1234\" LAC=\"56\"/></GSM>", 0x02, true);
        settle(app, () -> inOutReports().contains("type=\"CELL\""));
        assertFalse(JiranMDM.isInSecurityZone());
        assertTrue(inOutReports().contains("<item type=\"CELL\"><InOut>OUT</InOut><CellType>GSM</CellType><CellID>4321</CellID>"));

        server.clearRequests();
        shadowOf(telephony).setCellLocation(cell(56, 1234));
        settle(app, JiranMDM::isInSecurityZone);
        assertTrue(JiranMDM.isInSecurityZone());
        assertTrue(inOutReports().contains("<InOut>IN</InOut><InOutType>CELL</InOutType>"));
        assertTrue(inOutReports().contains("<item type=\"CELL\"><InOut>IN</InOut><CellType>GSM</CellType><CellID>1234</CellID>"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    private static void located(Application app, double latitude, float accuracy, long time) throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(126.978);
        location.setAccuracy(accuracy);
        location.setTime(time);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        Host.runServices(app);
    }

    @Test
    public void gpsFixWithinTheZoneReportsInAndAnOldFixIsIgnored() throws Exception {
        Application app = enrolledWithServer();
        locationOn(app);
        policyWithZones(app, "<SecurityZone><item Latitude=\"37.5665\" Longitude=\"126.978\" Accuracy=\"100\"/></SecurityZone>", 0x08, false);

        // About 1.1 km north of the zone's centre.
        located(app, 37.5765, 10, System.currentTimeMillis());
        assertFalse(JiranMDM.isInSecurityZone());
        assertTrue(inOutReports().contains("<item type=\"GPS\"><InOut>OUT</InOut>"));

        // Inside, but ten minutes old: dropped.
        server.clearRequests();
        located(app, 37.5667, 10, System.currentTimeMillis() - 10 * 60_000L);
        assertFalse(JiranMDM.isInSecurityZone());
        assertEquals("", inOutReports());

        // About 120 m from the centre with 30 m accuracy: within 100 + 30 m.
        located(app, 37.5676, 30, System.currentTimeMillis());
        assertTrue(JiranMDM.isInSecurityZone());
        assertTrue(inOutReports().contains("<InOut>IN</InOut><InOutType>GPS</InOutType>"));
        assertTrue(inOutReports().contains("<item type=\"GPS\"><InOut>IN</InOut>"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** The running BLE scan of the app sees a device (its registered callback is called). */
    private static void beaconSeen(Application app, String mac) throws Exception {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        List<ScanCallback> callbacks = new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks());
        assertFalse(callbacks.isEmpty());
        for (ScanCallback callback : callbacks) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new android.bluetooth.le.ScanResult(adapter.getRemoteDevice(mac), null, -45, 0L));
        }
        Host.runServices(app);
    }

    @Test
    public void beaconOfTheBlackZoneLocksTheKioskAndReportsInAndAWhiteOneOut() throws Exception {
        Application app = enrolledWithServer();
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        policyWithZones(app, "<Security><actionAirplane Value=\"Lock\" Message=\"Airplane mode is not allowed\"/></Security>"
                + "<AccessPoint><item SSID=\"Gate\" MAC=\"AA:BB:CC:DD:EE:01\" APType=\"BLACK\" RSSI=\"50\"/>"
                + "<item SSID=\"Lobby\" MAC=\"AA:BB:CC:DD:EE:02\" APType=\"WHITE\" RSSI=\"50\"/></AccessPoint>", 0, false);
        // The BLE switches (beacon mode, latest result only) are stored by no code of the app either.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_beacon_mode_key", true).putBoolean("pref_ble_latest_only_mode_key", true).commit();
        // BLE access control runs while a lock is in force: the policy's airplane-mode lock.
        Host.broadcast(app, new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        assertTrue(JiranMDM.isAnyLockSet());
        // The lock screen it started runs on; BaseService, created again (as at boot), starts BLE access control.
        Host.stopServices(app);
        runningServices(app, DeviceLockOverlayService.class);
        Host.broadcast(app, JiranMDM.buildServiceIntent(90));

        beaconSeen(app, "AA:BB:CC:DD:EE:01");
        assertTrue(JiranMDM.isKioskLocked());
        assertTrue(inOutReports().contains("<InOutType>BEACON</InOutType>"));
        assertTrue(inOutReports().contains("<item type=\"BEACON\"><InOut>IN</InOut><WhiteAP>Out</WhiteAP><BlackAP>In</BlackAP>"));

        server.clearRequests();
        beaconSeen(app, "AA:BB:CC:DD:EE:02");
        assertFalse(JiranMDM.isKioskLocked());
        assertTrue(inOutReports().contains("<item type=\"BEACON\"><InOut>OUT</InOut><WhiteAP>In</WhiteAP><BlackAP>Out</BlackAP>"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** What Android hands the app (Intro, by its manifest filter) for a tag with a jiran/nfc NDEF record. */
    private static void tagRead(Application app, byte... id) throws Exception {
        Tag tag = Host.zoneTag(id);
        NdefMessage message = Ndef.get(tag).getCachedNdefMessage();
        Robolectric.buildActivity(Intro.class, new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setClass(app, Intro.class).setType("jiran/nfc")
                .putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] {message})).setup();
        Host.runServices(app);
    }

    @Test
    public void nfcTagOfTheZoneReportsInAndItsOutTagOut() throws Exception {
        Application app = enrolledWithServer();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // an item without its serial number (in the console's policy) drops out; the zone's tags still count
        policyWithZones(app, "<NFC><item SerialNumber=\"04:a1:b2:c3\" InOutType=\"in\"/><item InOutType=\"IN\"/><item SerialNumber=\"04:D4:E5:F6\" InOutType=\"OUT\"/></NFC>", 0x80, false);
        // The NFC switch of the zones is stored by no code of the app either.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_lock_nfc_key), true).commit();

        tagRead(app, (byte) 0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3);
        assertTrue(JiranMDM.isNfcInState());
        assertTrue(inOutReports().contains("<InOutType>NFC</InOutType>"));
        assertTrue(inOutReports().contains("<item type=\"NFC\"><InOut>IN</InOut><SerialNumber>04:A1:B2:C3</SerialNumber>"));

        server.clearRequests();
        tagRead(app, (byte) 0x04, (byte) 0xD4, (byte) 0xE5, (byte) 0xF6);
        assertFalse(JiranMDM.isNfcInState());
        assertTrue(inOutReports().contains("<item type=\"NFC\"><InOut>OUT</InOut><SerialNumber>04:D4:E5:F6</SerialNumber>"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** Waits (bounded) until the screen's own thread has drawn its QR code, and reads it. */
    private static String shownQr(ImageView view) throws Exception {
        Host.waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))), java.util.Map.of(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void qrViewShowsTheDevicesOtpCode() throws Exception {
        Application app = enrolledWithServer();

        ActivityController<QRCodeActivity> screen = Robolectric.buildActivity(QRCodeActivity.class, new Intent(app, QRCodeActivity.class)).setup();
        String shown = shownQr(screen.get().findViewById(R.id.image_qrCode));
        screen.pause();

        String key = JiranMDM.getOtpSecretKey();
        assertTrue(shown.startsWith(key + Util.generateOtp(DateFormat.format("yyyy-MM-dd HH:mm", new Date()).toString(), key)));
        assertEquals(key.length() + 21, shown.length());
        assertTrue(shown.endsWith("1"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** The gate's QR code: the company's OTP of a minute (the last five are accepted), then IN or OUT. */
    private static String gateCode(long time, String inOut) {
        return Util.generateOtp(DateFormat.format("yyyy-MM-dd kk:mm", time).toString(), "20100800") + inOut;
    }

    /** QRCodeActivity type 2 opens the scanner, which hands back what it read. */
    private static void gateScanned(Application app, String contents) throws Exception {
        ActivityController<QRCodeActivity> screen = Robolectric.buildActivity(QRCodeActivity.class,
                new Intent(app, QRCodeActivity.class).putExtra("type", 2)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult scan = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(CustomScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(screen.get()).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
        assertTrue(screen.get().isFinishing());
        Host.runServices(app);
    }

    @Test
    public void gateQrScanReportsInAndAStaleCodeIsRefused() throws Exception {
        Application app = enrolledWithServer();

        gateScanned(app, gateCode(System.currentTimeMillis() - 10 * 60_000L, "IN"));
        assertFalse(JiranMDM.isQrCodeIn());
        assertEquals("", inOutReports());

        gateScanned(app, gateCode(System.currentTimeMillis(), "IN"));
        assertTrue(JiranMDM.isQrCodeIn());
        assertTrue(inOutReports().contains("<InOut>IN</InOut><InOutType>QRCODE</InOutType>"));
        assertTrue(inOutReports().contains("<item type=\"QRCODE\"><InOut>IN</InOut>"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    @Test
    public void otpForTheShownCodeLiftsTheRestrictionsAndAWrongOneIsRefused() throws Exception {
        Application app = enrolledWithServer();
        JiranMDM.setPolicyEnabled(true);
        ActivityController<UnsetRestrictionByOTPView> screen = Robolectric.buildActivity(UnsetRestrictionByOTPView.class,
                new Intent(app, UnsetRestrictionByOTPView.class)).setup();
        String key = JiranMDM.getOtpSecretKey();
        assertTrue(shownQr(screen.get().findViewById(R.id.image_qrCode)).startsWith(key));
        // What the company's admin answers for the code shown: the first six digits of the minute's OTP.
        String otp = Util.generateOtp(DateFormat.format("yyyy-MM-dd kk:mm", System.currentTimeMillis()).toString(), key).substring(0, 6);
        EditText input = screen.get().findViewById(R.id.edit_input);

        input.setText(otp.equals("000000") ? "111111" : "000000");
        screen.get().doOK(input);
        assertEquals("", input.getText().toString());
        assertFalse(screen.get().isFinishing());

        input.setText(otp);
        screen.get().doOK(input);
        screen.pause();
        assertTrue(screen.get().isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.pref_policy_enabled_key), true));
        Host.runServices(app);
        assertTrue(inOutReports().contains("<InOut>OUT</InOut><InOutType>MANUAL</InOutType>"));
        assertTrue(inOutReports().contains("<item type=\"MANUAL\"><InOut>OUT</InOut>"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** The info page's row with the title, built and bound by the list's own adapter, or null. */
    private static View row(RecyclerView list, String title) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView text = holder.itemView.findViewById(R.id.text_info);
            if (text != null && title.contentEquals(text.getText())) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** The next screen the app opened of the type (those of other types are passed over). */
    private static Intent started(Application app, Class<?> type) {
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void manualInFromTheInfoPageIsReportedAppliedAndReleased() throws Exception {
        Application app = enrolledWithServer();
        locationOn(app);
        policyWithZones(app, "<SecurityZone><item Latitude=\"37.5665\" Longitude=\"126.978\" Accuracy=\"100\"/></SecurityZone>", 0x08, false);
        ActivityController<JiranMDMMain> main = Robolectric.buildActivity(JiranMDMMain.class,
                new Intent().putExtra("uri", "mobilekeeper://redirect?page=info")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.get().findViewById(R.id.list_info);

        server.clearRequests();
        row(list, app.getString(R.string.set_device_block_policy_by_user)).findViewById(R.id.layout_detail).performClick();
        Host.runServices(app);
        assertTrue(inOutReports().contains("<InOut>IN</InOut><InOutType>MANUAL</InOutType>"));
        assertTrue(inOutReports().contains("<item type=\"MANUAL\"><InOut>IN</InOut>"));
        assertEquals("IN", JiranMDM.getManualInOutData().getInOut());

        // Set by hand, the release by GPS is offered instead: its check screen opens. Without Google Play services
        // (not on this host) it offers to install them and takes no fix.
        shadowOf(app).clearNextStartedActivities();
        row(list, app.getString(R.string.unset_device_block_policy_by_user_gps)).findViewById(R.id.layout_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<UnsetRestrictionCheckView> check = Robolectric.buildActivity(UnsetRestrictionCheckView.class,
                started(app, UnsetRestrictionCheckView.class)).setup();
        server.clearRequests();
        located(app, 37.5765, 10, System.currentTimeMillis());
        assertFalse(inOutReports().contains("<InOutType>MANUAL</InOutType>"));
        assertEquals("IN", JiranMDM.getManualInOutData().getInOut());
        check.pause().stop().destroy();

        // The status screen shows the restriction applied; the release by OTP (its code tells the restriction is
        // applied) reports OUT.
        ActivityController<AccessControlStatusActivity> status = Robolectric.buildActivity(AccessControlStatusActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.applied_ac_policy), ((TextView) status.get().findViewById(R.id.text_stateInfo)).getText().toString());
        status.pause().stop().destroy();
        ActivityController<UnsetRestrictionByOTPView> release = Robolectric.buildActivity(UnsetRestrictionByOTPView.class,
                new Intent(app, UnsetRestrictionByOTPView.class)).setup();
        String key = JiranMDM.getOtpSecretKey();
        String otp = Util.generateOtp(DateFormat.format("yyyy-MM-dd HH:mm", new Date()).toString(), key);
        assertEquals(key + otp + Util.md5Hex(key + otp).substring(0, 10) + "1", shownQr(release.get().findViewById(R.id.image_qrCode)));
        EditText input = release.get().findViewById(R.id.edit_input);
        input.setText(otp.substring(0, 6));
        server.clearRequests();
        release.get().doOK(input);
        Host.runServices(app);
        assertTrue(inOutReports().contains("<InOut>OUT</InOut><InOutType>MANUAL</InOutType>"));
        release.pause().stop().destroy();
        main.pause().stop().destroy();
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    @Test
    public void statusScreenShowsTheZoneStateSinceWhenAndTheLastInOutOfEachKind() throws Exception {
        Application app = enrolledWithServer();
        policyWithZones(app, "<AccessPoint><item SSID=\"Lab\" MAC=\"00:11:22:33:44:55\" IsHidden=\"N\" APType=\"BLACK\" RSSI=\"40\"/></AccessPoint>", 0x40, false);
        scanned(app, ShadowScanResult.newInstance("Lab", "00:11:22:33:44:55", "", -50, 2412));
        ActivityController<AccessControlStatusActivity> screen = Robolectric.buildActivity(AccessControlStatusActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Activity status = screen.get();
        assertEquals(app.getString(R.string.applied_ac_policy), ((TextView) status.findViewById(R.id.text_stateInfo)).getText().toString());
        assertTrue(((TextView) status.findViewById(R.id.text_elapsedTime)).getText().toString().matches("00:00:0\\d"));

        // OUT: the screen follows (the report tells it), and the details list the AP's last OUT.
        scanned(app, ShadowScanResult.newInstance("Lab", "00:11:22:33:44:55", "", -95, 2412));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.disabled_ac_policy), ((TextView) status.findViewById(R.id.text_stateInfo)).getText().toString());
        assertEquals(app.getString(R.string.apply_ac_policy), ((TextView) status.findViewById(R.id.button_requestAccessControl)).getText().toString());
        shadowOf(status).clickMenuItem(R.id.im_access_control_detain_info);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView details = status.findViewById(R.id.list_accessControlInfo);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < details.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = details.getAdapter().createViewHolder(details, details.getAdapter().getItemViewType(i));
            details.getAdapter().bindViewHolder(holder, i);
            shown.append(String.join(" ", Host.texts(holder.itemView))).append('|');
        }
        assertTrue(shown.toString().contains(app.getString(R.string.mdm_agent_access_control_status) + " OUT"));
        Thread.sleep(1500); // the status view's timer queues its refresh, which runs after the screen is gone
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** What Android lists as the app in front (the process of foreground importance). */
    private static void inFront(Application app, String packageName) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(packageName, 4321, new String[] {packageName});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    private static void installed(Application app, String packageName) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void userAppBlockSendsAnUnlistedAppInFrontAwayAndLetsAListedOneStay() throws Exception {
        Application app = enrolledWithServer();
        Host.edit("Device.GetPolicy.xml", "<allowUserApp>TRUE</allowUserApp>", "<allowUserApp>FALSE</allowUserApp>");
        Host.edit("Device.GetPolicy4DistributeApp.xml", "</AllowApp>", "</AllowApp><WhiteApp><item Name=\"Example\" PackageName=\"com.example.app\"/></WhiteApp>");
        installed(app, "com.example.app");
        installed(app, "com.example.other");
        Host.broadcast(app, JiranMDM.buildServiceIntent(30).putExtra("type", 0));
        policyWithZones(app, "", 0, false);
        assertTrue(JiranMDM.isUserAppBlocked());

        shadowOf(app).clearNextStartedActivities();
        inFront(app, "com.example.app");
        settle(app, () -> false);
        assertEquals(null, started(app, AlertView.class));

        inFront(app, "com.example.other");
        Intent[] alert = new Intent[1];
        settle(app, () -> (alert[0] = started(app, AlertView.class)) != null);
        assertEquals("com.example.other", alert[0].getBundleExtra("alertBundleData").getString("packageName"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }
}
