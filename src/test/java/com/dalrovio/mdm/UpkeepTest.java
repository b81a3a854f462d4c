package com.dalrovio.mdm;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Binder;
import android.os.Looper;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.dalrovio.library.MDMSupportService;
import com.dalrovio.mdm.Activities.RequestAsActivity;
import com.dalrovio.mdm.Services.AppInfoService;
import com.dalrovio.mdm.Services.CheckWorkingService;
import com.dalrovio.mdm.Services.DeviceInfoService;
import com.dalrovio.mdm.Services.DeviceKeepAliveService;
import com.dalrovio.mdm.Services.DeviceLockOverlayService;
import com.dalrovio.mdm.Services.ExtendedProfileService;
import com.dalrovio.mdm.Services.GetMobileService;
import com.dalrovio.mdm.Services.StatusUpdateService;
import com.dalrovio.mdm.seoul2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reports, upkeep, receivers and alarms, each started as the app starts it. */
public class UpkeepTest extends HostTest {

    /** The alarm armed for a service type (the type travels in the PendingIntent's intent), or null. */
    private static ShadowAlarmManager.ScheduledAlarm alarm(Application app, int type) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (type == shadowOf(alarm.operation).getSavedIntent().getIntExtra(JiranMDM.serviceTypeParam, 0)) {
                return alarm;
            }
        }
        return null;
    }

    /** The services started so far, by class name, each with its intent (taken out of the started list). */
    private static java.util.Map<String, Intent> startedServices(Application app) {
        java.util.Map<String, Intent> started = new java.util.HashMap<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.put(intent.getComponent().getClassName(), intent);
        }
        return started;
    }

    /** As in a process of its own, no activity of the app is started (an earlier test's screens leave JiranMDM's static state in the foreground). */
    private static void inBackground() throws Exception {
        java.lang.reflect.Field state = JiranMDM.class.getDeclaredField("appState");
        state.setAccessible(true);
        state.set(null, JiranMDM.AppState.BACKGROUND);
    }

    /** The server's requests so far, their form values decoded. */
    private String requests() {
        return URLDecoder.decode(server.requests().toString(), StandardCharsets.UTF_8);
    }

    @Test
    public void launcherStartsArmsAndCancels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        inBackground();
        Host.enrolled(app, 1000);
        JiranMDM.setKeepAliveInterval(3_600_000L);

        app.sendBroadcast(JiranMDM.buildServiceIntent(48));
        app.sendBroadcast(JiranMDM.buildServiceIntent(43).putExtra(JiranMDM.serviceRequestCode, 1));
        app.sendBroadcast(JiranMDM.buildServiceIntent(59).putExtra(JiranMDM.serviceRequestCode, 6));
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();

        // in the background a started service is told it came by a foreground start
        Intent started = startedServices(app).get(GetMobileService.class.getName());
        assertTrue(started.getBooleanExtra("useStartForegroundService", false));
        // and so started, it goes foreground (and leaves it) before it hands the intent on with startService
        ServiceController<GetMobileService> getMobile = Robolectric.buildService(GetMobileService.class, started).create().startCommand(0, 1);
        Host.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertTrue(shadowOf(getMobile.get()).getLastForegroundNotificationId() != 0 && shadowOf(getMobile.get()).isForegroundStopped());
        getMobile.destroy();
        // 43: the daily slot of mobile 1000 is 16:40, within the next day
        Calendar slot = Calendar.getInstance();
        slot.setTimeInMillis(alarm(app, 43).triggerAtTime);
        assertEquals(16, slot.get(Calendar.HOUR_OF_DAY));
        assertEquals(40, slot.get(Calendar.MINUTE));
        assertTrue(slot.getTimeInMillis() >= now - 1000 && slot.getTimeInMillis() <= now + 86_400_000L);
        // 59: one interval from now
        assertEquals(now + 3_600_000L, alarm(app, 59).triggerAtTime, 5000);

        app.sendBroadcast(JiranMDM.buildServiceIntent(99));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alarm(app, 43));
        assertNull(alarm(app, 59));
    }

    @Test
    public void deviceInfoIsUploadedAndItsAlarmRearmed() throws Exception {
        Application app = enrolledApp();
        Host.battery(app);

        Host.broadcast(app, JiranMDM.buildServiceIntent(23).putExtra("deviceInfoType", 5));

        String requests = requests();
        assertTrue(requests.contains("Action=CollectItem"));
        assertTrue(requests.contains("API=command&Action=Result&XML=<root><DeviceInformation mobile=\"1\"><UDID>"));
        assertTrue(requests.contains("<Model>" + android.os.Build.MODEL + "</Model>"));
        // Company Info's term of 24 hours re-arms the schedule one term from now
        assertEquals(86_400_000L, JiranMDM.getDeviceInfoInterval());
        assertEquals(System.currentTimeMillis() + 86_400_000L, alarm(app, 41).triggerAtTime, 60_000);
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    @Test
    public void keepAliveArmsTheNextAlarmFromTheTerm() throws Exception {
        Application app = enrolledApp();
        Host.edit("Device.KeepAlive.xml", "<TermOfDeviceKeepAlive>1<", "<TermOfDeviceKeepAlive>30 Minute<");

        Host.broadcast(app, JiranMDM.buildServiceIntent(58));

        assertTrue(requests().contains("API=Device&Action=KeepAlive&Mobile=1&DateOfEvent="));
        assertEquals(1_800_000L, JiranMDM.getKeepAliveInterval());
        assertEquals(System.currentTimeMillis() + 1_800_000L, alarm(app, 59).triggerAtTime, 300_000);

        // a term of 0 turns keep-alive off: the armed alarm is cancelled
        Host.edit("Device.KeepAlive.xml", "30 Minute", "0");
        Host.broadcast(app, JiranMDM.buildServiceIntent(58));
        assertEquals(0L, JiranMDM.getKeepAliveInterval());
        assertNull(alarm(app, 59));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    @Test
    public void reportKeptWhileTheServerIsDownIsResent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.enrolled(app, 1);

        Host.broadcast(app, JiranMDM.buildServiceIntent(12).putExtra("type", 20).putExtra("securityType", "Airplane").putExtra("status", "On"));
        try (Cursor cursor = app.getContentResolver().query(StatusUpdateService.PendingStatusColumns.contentUri,
                new String[] {"data", "status"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToNext());
            assertTrue(cursor.getString(0).startsWith("API=Device&Action=SecurityStatus"));
            assertEquals(1, cursor.getInt(1));
        }

        server = Host.server();
        Host.broadcast(app, JiranMDM.buildServiceIntent(12).putExtra("type", 15));

        assertTrue(requests().contains("Action=SecurityStatus&XML=<root><Airplane><item Mobile=\"1\" Status=\"On\""));
        try (Cursor cursor = app.getContentResolver().query(StatusUpdateService.PendingStatusColumns.contentUri, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    @Test
    public void getMobileMarksDeletedAndReRegistersDeactivated() throws Exception {
        Application app = enrolledApp();
        Host.battery(app);
        JiranMDM.setSendType("MPM");
        JiranMDM.saveCollectItems("Model");
        String deleted = app.getString(R.string.pref_device_deleted_key);

        Host.edit("Device.GetMobile.xml", "<Status>ACTIVATED<", "<Status>DELETED<");
        Host.broadcast(app, JiranMDM.buildServiceIntent(48));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(deleted, false));
        assertFalse(requests().contains("Action=Registration"));

        Host.edit("Device.GetMobile.xml", "<Status>DELETED<", "<Status>DEACTIVATED<");
        Host.broadcast(app, JiranMDM.buildServiceIntent(48));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(deleted, true));
        assertTrue(requests().contains("API=Device&Action=Registration"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    @Test
    public void agentNotRunningPastTheTermIsReported() throws Exception {
        Application app = enrolledApp();
        JiranMDM.setAgentNotRunningTerm(600_000);
        // the agent last noted itself running 11 minutes ago
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("pref_device_anomaly_checked_time", System.currentTimeMillis() - 660_000).commit();

        app.sendBroadcast(JiranMDM.buildServiceIntent(76));
        shadowOf(Looper.getMainLooper()).idle();
        // CheckWorkingService runs until stopped: held here so that it is destroyed at the end
        List<ServiceController<CheckWorkingService>> running = new ArrayList<>();
        try {
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                running.add(Robolectric.buildService(CheckWorkingService.class, intent).create().startCommand(0, running.size() + 1));
            }
            long deadline = System.currentTimeMillis() + 30_000;
            while (!requests().contains("API=Device&Action=Anomaly&Type=AgentNotRunning&Mobile=1") && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertTrue(requests().contains("API=Device&Action=Anomaly&Type=AgentNotRunning&Mobile=1"));
        } finally {
            for (ServiceController<CheckWorkingService> controller : running) {
                controller.destroy();
            }
        }
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    @Test
    public void bootStartsTheLockOverlayAndTheListedJobs() {
        Application app = RuntimeEnvironment.getApplication();
        Host.enrolled(app, 1);
        JiranMDM.setActivated(true);
        JiranMDM.setLockPhoneState(true);
        ShadowSettings.setCanDrawOverlays(true);
        JiranMDM.setDeviceInfoInterval(86_400_000L);
        JiranMDM.setKeepAliveInterval(3_600_000L);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        java.util.Map<String, Intent> started = startedServices(app);
        assertTrue(started.get(DeviceLockOverlayService.class.getName()).getBooleanExtra("showDeviceLockOverlay", false));
        for (Class<?> service : new Class<?>[] {MDMSupportService.class, ExtendedProfileService.class, DeviceInfoService.class, DeviceKeepAliveService.class}) {
            assertTrue(service.getSimpleName(), started.containsKey(service.getName()));
        }
        for (int type : new int[] {45, 35, 41, 43, 59, 70, 81}) {
            assertNotNull("alarm of type " + type, alarm(app, type));
        }
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /**
     * CommonReceiver re-registers after the app is replaced, reports airplane mode turned on when the policy
     * asks for its log (SendLog left out counts as on), and notes the shutdown time.
     */
    @Test
    public void commonReceiverReRegistersReportsAirplaneAndNotesShutdown() throws Exception {
        Application app = enrolledApp();
        Host.battery(app);
        JiranMDM.setSendType("MPM");
        JiranMDM.saveCollectItems("Model");
        Host.edit("Device.GetPolicy.xml", "<Restrictions>", "<Security><actionAirplane Value=\"Alert\"/></Security><Restrictions>");
        Host.broadcast(app, JiranMDM.buildServiceIntent(28));

        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        long now = System.currentTimeMillis();
        Host.runServices(app);

        assertTrue(requests().contains("API=Device&Action=GetMobile&Mobile=1"));
        assertTrue(requests().contains("API=Device&Action=Registration"));
        assertTrue(requests().contains("Action=SecurityStatus&XML=<root><Airplane><item Mobile=\"1\" Status=\"On\""));
        assertEquals(now, JiranMDM.getLastCheckTime(), 5000);
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /**
     * Type 72 posts the missing-settings notification while the checklist is incomplete, the denied runtime
     * permissions being granted through Knox (no missing-permissions notification); type 81 posts the overlay
     * notification, started by its alarm, until drawing over other apps is allowed.
     */
    @Test
    public void missingSettingsAndOverlayAreNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.enrolled(app, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(JiranMDM.getDeniedPermissions());

        Host.broadcast(app, JiranMDM.buildServiceIntent(72));
        assertNotNull(shadowOf(notifications).getNotification(108));
        assertNull(shadowOf(notifications).getNotification(109));

        // the user has not let the app draw over other apps (the platform's default for the app op)
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // 81 arms the check (as the boot and the registration do); the alarm starts it
        app.sendBroadcast(JiranMDM.buildServiceIntent(81).putExtra(JiranMDM.serviceRequestCode, 13));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(116));
        alarm(app, 81).operation.send();
        Host.runServices(app);
        assertNotNull(shadowOf(notifications).getNotification(116));
        ShadowSettings.setCanDrawOverlays(true);
        alarm(app, 81).operation.send();
        Host.runServices(app);
        assertNull(shadowOf(notifications).getNotification(116));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** Before enrolment the denied permissions get their own notification; granted, it goes while the settings one stays. */
    @Test
    public void grantedPermissionsDropTheirNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Host.broadcast(app, JiranMDM.buildServiceIntent(72));
        assertNotNull(shadowOf(notifications).getNotification(108));
        assertNotNull(shadowOf(notifications).getNotification(109));

        shadowOf(app).grantPermissions(JiranMDM.getDeniedPermissions().toArray(new String[0]));
        Host.broadcast(app, JiranMDM.buildServiceIntent(72));
        assertNotNull(shadowOf(notifications).getNotification(108));
        assertNull(shadowOf(notifications).getNotification(109));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** The A/S request typed on its screen goes to the server (type 65, AS/Update); on success the screen says so and closes. */
    @Test
    public void asRequestIsSentAndItsScreenCloses() throws Exception {
        Application app = enrolledApp();
        // as the info page opens it
        ActivityController<RequestAsActivity> screen = Robolectric.buildActivity(RequestAsActivity.class,
                new Intent().putExtra("title", "A/S request")).setup();

        ((EditText) screen.get().findViewById(R.id.edit_contents)).setText("Screen stays dark & hot");
        screen.get().findViewById(R.id.button_sendRequest).performClick();
        Host.runServices(app);

        assertTrue(requests().contains("API=AS&Action=Update&Message=Screen stays dark & hot&Mobile=1"));
        assertTrue(screen.get().isFinishing());
        boolean told = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            told |= app.getString(R.string.request_as_success_message).equals(intent.getStringExtra("toastMessage"));
        }
        assertTrue(told);
        screen.pause().stop().destroy();
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /**
     * AppInfoService (type 68, mapped by ServiceLauncher; nothing in the app sends 68) asks App/Info for a
     * package and hands the server's version to local receivers.
     */
    @Test
    public void appInfoHandsOnThePackagesVersion() throws Exception {
        Application app = enrolledApp();
        Host.edit("App.Info.xml", "<Payload>", "<Payload><item PackageName=\"com.example.app\" VersionCode=\"42\" VersionName=\"4.2\""
                + " AppStoreURL=\"https://store.example/app\" MD5=\"0123456789abcdef0123456789abcdef\"/>");
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(AppInfoService.ACTION_APP_INFO_RECEIVED));

        Host.broadcast(app, JiranMDM.buildServiceIntent(68).putExtra("type", 0).putExtra("packageName", "com.example.app"));

        assertTrue(requests().contains("API=App&Action=Info&PackageName=com.example.app"));
        assertEquals(1, received.size());
        assertEquals(42, received.get(0).getIntExtra("versionCode", -1));
        assertEquals("https://store.example/app", received.get(0).getStringExtra("downloadURL"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }
}
