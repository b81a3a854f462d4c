package com.dalrovio.mdm;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.dalrovio.mdm.Services.DeviceAlarmService;
import com.dalrovio.mdm.Services.GpsTrackingService;
import com.samsung.android.knox.EnterpriseDeviceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ProcessCommandService (type 31) carries out the commands Command/GetTarget holds and reports each by Command/SetStatus. */
public class CommandTest extends HostTest {

    @Test
    public void unknownCommandWithoutTargetEndsInErrorAndDeviceLockStillRuns() throws Exception {
        Application app = enrolledApp();
        String requests = runCommands(app, "<Command id=\"7\" class=\"Reboot\"><item Mobile=\"1\"/></Command>"
                + "<Command id=\"8\" class=\"DeviceLock\" Message=\"Locked by IT\" ContactNo=\"0212345678\"><item Target=\"80\" Mobile=\"1\"/></Command>");

        assertTrue(requests.contains("Action=GetTarget"));
        assertTrue(requests.contains("<Error command=\"7\" mobile=\"1\" Class=\"Reboot\">Not supported Command</Error>"));
        assertTrue(JiranMDM.isDeviceAdminLocked());
        assertEquals("Locked by IT", JiranMDM.getEmergencyMessage());
        assertTrue(requests.contains("<Acknowledged target=\"80\" Class=\"DeviceLock\">"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    @Test
    public void installProfileAppliesThePolicyAndIsAcknowledged() throws Exception {
        Application app = enrolledApp();
        String requests = runCommands(app, "<Command id=\"9\" class=\"InstallProfile\"><item Target=\"90\" Mobile=\"1\"/></Command>");

        assertTrue(requests.contains("Action=GetPolicy"));
        assertTrue(JiranMDM.isCameraBlocked());
        assertTrue(requests.contains("<Acknowledged target=\"90\" Class=\"InstallProfile\">"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    @Test
    public void clearPasscodeClearsTheDevicePassword() throws Exception {
        Application app = enrolledApp();
        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        policy.resetPassword("1234", 0);
        String requests = runCommands(app, "<Command id=\"11\" class=\"ClearPasscode\"><item Target=\"110\" Mobile=\"1\"/></Command>");

        assertEquals("", shadowOf(policy).getLastSetPassword());
        assertTrue(requests.contains("<Acknowledged target=\"110\" Class=\"ClearPasscode\">"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    @Test
    public void currentLocationReportsTheDevicesFix() throws Exception {
        Application app = enrolledApp();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5665);
        fix.setLongitude(126.978);
        fix.setAccuracy(12);
        fix.setTime(System.currentTimeMillis());
        fixWhenAsked(app, fix);
        String requests = runCommands(app, "<Command id=\"12\" class=\"CurrentLocation\"><item Target=\"120\" Mobile=\"1\"/></Command>");

        assertTrue(requests.contains("<Acknowledged target=\"120\" Class=\"CurrentLocation\">"
                + "<Latitude>37.5665</Latitude><Longitude>126.978</Longitude><Accuracy>12.0</Accuracy></Acknowledged>"));
        assertFalse(GpsTrackingService.isTracking());
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** The device's GPS gets its fix once the app asks for updates (Robolectric's LocationManager delivers none by itself). */
    private static void fixWhenAsked(Application app, Location fix) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Thread gps = new Thread(() -> {
            try {
                while (!GpsTrackingService.isTracking()) {
                    Thread.sleep(5);
                }
                new Handler(Looper.getMainLooper()).post(() -> shadowOf(manager).simulateLocation(fix));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        gps.setDaemon(true);
        gps.start();
    }

    @Test
    public void eraseDeviceWipesOnceTheServerHasItsAcknowledgement() throws Exception {
        Application app = enrolledApp();
        String requests = runCommands(app, "<Command id=\"13\" class=\"EraseDevice\"><item Target=\"130\" Mobile=\"1\"/></Command>");

        assertTrue(requests.contains("<Acknowledged target=\"130\" Class=\"EraseDevice\">"));
        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        assertEquals(1, shadowOf(policy).getWipeCalledTimes());
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    @Test
    public void unsetRestrictionsLiftsThePolicyAndRemoveProfileUnprotectsTheAgent() throws Exception {
        Application app = enrolledApp();
        EnterpriseDeviceManager knox = EnterpriseDeviceManager.getInstance(app);
        knox.getRestrictionPolicy().setCameraState(false);
        JiranMDM4Samsung.setMdmProtected(true);
        String requests = runCommands(app, "<Command id=\"14\" class=\"UnSetRestrictions\"><item Target=\"140\" Mobile=\"1\"/></Command>");

        assertTrue(requests.contains("Action=GetUnSetRestrictions"));
        assertTrue(knox.getRestrictionPolicy().isCameraEnabled(false));
        assertTrue(requests.contains("<Acknowledged target=\"140\" Class=\"UnSetRestrictions\">"));

        requests = runCommands(app, "<Command id=\"15\" class=\"RemoveProfile\"><item Target=\"150\" Mobile=\"1\"/></Command>");

        assertTrue(requests.contains("<Acknowledged target=\"150\" Class=\"RemoveProfile\">"));
        assertTrue(requests.contains("<ManagerDeleted><item Mobile=\"1\"/></ManagerDeleted>"));
        assertFalse(JiranMDM4Samsung.isMdmProtected());
        assertTrue(knox.getApplicationPolicy().getApplicationUninstallationEnabled(app.getPackageName()));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    @Test
    public void installedApplicationListAndDeviceInformationAreSentAsResults() throws Exception {
        Application app = enrolledApp();
        Host.battery(app);
        String requests = runCommands(app, "<Command id=\"16\" class=\"InstalledApplicationList\"><item Target=\"160\" Mobile=\"1\"/></Command>"
                + "<Command id=\"17\" class=\"DeviceInformation\"><item Target=\"170\" Mobile=\"1\"/></Command>");

        requests = URLDecoder.decode(requests, "UTF-8");
        assertTrue(requests.contains("<InstalledApplicationList target=\"160\">"));
        assertTrue(requests.contains("<Identifier>kr.go.cseoul.m.push.real</Identifier>"));
        assertTrue(requests.contains("<DeviceInformation target=\"170\">"));
        assertTrue(requests.contains("<Acknowledged target=\"170\" Class=\"DeviceInformation\">"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    @Test
    public void removeItemDeletesTheNamedItems() throws Exception {
        Application app = enrolledApp();
        String requests = runCommands(app, "<Command id=\"18\" class=\"RemoveItem\"><item Target=\"180\" Mobile=\"1\"/>"
                + "<RemoveItem>Address</RemoveItem><RemoveItem>Diary</RemoveItem><RemoveItem>CallLog</RemoveItem><RemoveItem>EnterpriseAppData</RemoveItem></Command>");

        List<Uri> deleted = shadowOf(app.getContentResolver()).getDeletedUris();
        assertTrue(deleted.containsAll(List.of(ContactsContract.RawContacts.CONTENT_URI, CalendarContract.Events.CONTENT_URI, CallLog.Calls.CONTENT_URI)));
        assertFalse(deleted.contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertTrue(requests.contains("<Acknowledged target=\"180\" Class=\"RemoveItem\">"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    @Test
    public void accessControlInPutsTheDeviceInTheSecurityZone() throws Exception {
        Application app = enrolledApp();
        String requests = runCommands(app, "<Command id=\"19\" class=\"AccessControlIn\"><item Target=\"190\" Mobile=\"1\" accessControlType=\"MANUAL\"/></Command>");

        assertTrue(JiranMDM.isInSecurityZone());
        assertTrue(requests.contains("<Acknowledged target=\"190\" Class=\"AccessControlIn\">"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    @Test
    public void profileConfigurationAddsTheDistributedWiFiNetworkAndRemovesIt() throws Exception {
        Application app = enrolledApp();
        Host.androidId(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Host.edit("Device.GetPolicy4DistributeApp.xml", "<AllowApp>", "<AllowApp><item PackageName=\"wifi.office\" ApplicationName=\"Office\""
                + " Class=\"Wi-Fi\" AppFile=\"9\" JSON=\"{&quot;SSID_STR&quot;:&quot;Office&quot;,&quot;EncryptionType&quot;:&quot;WPA&quot;,"
                + "&quot;Password&quot;:&quot;secret123&quot;,&quot;ProxyType&quot;:&quot;None&quot;,&quot;AutoJoin&quot;:&quot;TRUE&quot;,&quot;HIDDEN_NETWORK&quot;:&quot;FALSE&quot;}\"/>");
        Host.broadcast(app, JiranMDM.buildServiceIntent(30));
        String requests = runCommands(app, "<Command id=\"29\" class=\"InstallProfileConfiguration\"><item Target=\"290\" Mobile=\"1\" appFile=\"9\" appClass=\"Wi-Fi\"/></Command>");

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        assertEquals(1, wifi.getConfiguredNetworks().size());
        assertEquals("\"Office\"", wifi.getConfiguredNetworks().get(0).SSID);
        assertEquals("\"secret123\"", wifi.getConfiguredNetworks().get(0).preSharedKey);
        assertTrue(requests.contains("<Acknowledged target=\"290\" Class=\"InstallProfileConfiguration\">"));

        requests = runCommands(app, "<Command id=\"30\" class=\"RemoveProfileConfiguration\"><item Target=\"300\" Mobile=\"1\" appFile=\"9\" appClass=\"Wi-Fi\"/></Command>");

        assertTrue(wifi.getConfiguredNetworks().isEmpty());
        assertTrue(requests.contains("<Acknowledged target=\"300\" Class=\"RemoveProfileConfiguration\">"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** The server serves the Sales app (version 3, launcher activity .Main) and commands its install; gives the requests so far. */
    private String installSales(Application app) throws Exception {
        String md5 = Host.serveApp("com.example.sales", 3, "Sales");
        return runCommands(app, "<Command id=\"23\" class=\"InstallApplication\"><item Target=\"230\" Mobile=\"1\" appFile=\"5\" appClass=\"Enterprise\""
                + " Identifier=\"com.example.sales\" checksum=\"" + md5 + "\"/></Command>");
    }

    @Test
    public void installApplicationDownloadsTheAppAndInstallsItThroughKnox() throws Exception {
        Application app = enrolledApp();
        String requests = installSales(app);

        assertEquals(3, app.getPackageManager().getPackageInfo("com.example.sales", 0).getLongVersionCode());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> Intent.ACTION_PACKAGE_ADDED.equals(sent.getAction())
                && "package:com.example.sales".equals(sent.getDataString())));
        assertTrue(requests.contains("<Acknowledged target=\"230\" Class=\"InstallApplication\">"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    @Test
    public void startStopAndRemoveApplicationActOnAnInstalledApp() throws Exception {
        Application app = enrolledApp();
        installSales(app);
        String requests = runCommands(app, "<Command id=\"25\" class=\"StartApplication\"><item Target=\"250\" Mobile=\"1\" Identifier=\"com.example.sales\"/></Command>"
                + "<Command id=\"26\" class=\"StartApplication\"><item Target=\"260\" Mobile=\"1\" Identifier=\"com.example.missing\"/></Command>"
                + "<Command id=\"27\" class=\"StopApplication\"><item Target=\"270\" Mobile=\"1\" Identifier=\"com.example.sales\"/></Command>"
                + "<Command id=\"28\" class=\"RemoveApplication\"><item Target=\"280\" Mobile=\"1\" Identifier=\"com.example.sales\"/></Command>");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.sales", "com.example.sales.Main"), started.getComponent());
        assertTrue(requests.contains("<Acknowledged target=\"250\" Class=\"StartApplication\">"));
        assertTrue(requests.contains("<Error target=\"260\" Class=\"StartApplication\">Application not installed</Error>"));
        assertTrue(requests.contains("<Acknowledged target=\"270\" Class=\"StopApplication\">"));
        assertFalse(List.of(EnterpriseDeviceManager.getInstance(app).getApplicationPolicy().getInstalledApplicationsIDList()).contains("com.example.sales"));
        assertThrows(PackageManager.NameNotFoundException.class, () -> app.getPackageManager().getPackageInfo("com.example.sales", 0));
        assertTrue(requests.contains("<Acknowledged target=\"280\" Class=\"RemoveApplication\">"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    @Test
    public void deviceAlarmPlaysTheSirenUntilTheStopRequest() throws Exception {
        Application app = enrolledApp();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        String requests = runCommands(app, "<Command id=\"21\" class=\"DeviceAlarm\"><item Target=\"210\" Mobile=\"1\" Type=\"START\" Time=\"0\" Volume=\"50\"/></Command>");

        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        File siren = new File(app.getFilesDir(), "siren.mp3");
        assertEquals(DataSource.toDataSource(app, FileProvider.getUriForFile(app, JiranMDM.FILE_PROVIDER_AUTHORITY, siren)), shadowOf(players.get(0)).getDataSource());
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(requests.contains("<Acknowledged target=\"210\" Class=\"DeviceAlarm\">"));

        requests = runCommands(app, "<Command id=\"22\" class=\"DeviceAlarm\"><item Target=\"220\" Mobile=\"1\" Type=\"STOP\"/></Command>");

        assertFalse(players.get(0).isPlaying());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(requests.contains("<Acknowledged target=\"220\" Class=\"DeviceAlarm\">"));
        Service alarm = Host.running(app, DeviceAlarmService.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shadowOf(alarm).isStoppedBySelf());
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** Holds the given commands on the server, runs the command poll (type 31) as the app starts it and gives the requests the server has taken so far. */
    private String runCommands(Application app, String commands) throws Exception {
        Host.holdCommands(server, commands);
        Host.broadcast(app, JiranMDM.buildServiceIntent(31));
        return server.requests().toString();
    }

}
