package com.dalrovio.mdm;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.PersistableBundle;
import android.os.Process;
import android.os.UserManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrovio.library.IMDMSupportService;
import com.dalrovio.library.MDMSupportService;
import com.dalrovio.mdm.Activities.PasswordPolicyView;
import com.dalrovio.mdm.Activities.WorkProfileFragment;
import com.dalrovio.mdm.Receivers.AdminReceiver;
import com.dalrovio.mdm.Services.BaseService;
import com.dalrovio.mdm.Services.CheckWorkingService;
import com.dalrovio.mdm.Services.DeviceLockOverlayService;
import com.dalrovio.mdm.Services.TimePolicyService;
import com.dalrovio.mdm.seoul2.R;
import com.samsung.android.knox.EnterpriseDeviceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowUserManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.fragments.PolicyStatusFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The policy fetch (type 28, Device/GetPolicy) stores the server's policy and applies it through Knox or, on
 * another maker's device, DevicePolicyManager; the password policy, its screen and the failed-attempt count; the
 * policy status screen's refresh; the USIM security action; business hours; the enterprise-app binder; the work
 * profile's creation.
 */
public class PolicyTest extends HostTest {

    @Test
    public void policyFetchBlocksTheCameraAndTheHotspotThroughKnox() throws Exception {
        Application app = enrolledApp();
        Host.edit("Device.GetPolicy.xml", "<allowHotspot>TRUE", "<allowHotspot>FALSE");

        app.sendBroadcast(JiranMDM.buildServiceIntent(28));
        shadowOf(Looper.getMainLooper()).idle();
        Host.runServices(app);

        assertTrue(server.requests().toString().contains("Action=GetPolicy"));
        assertTrue(JiranMDM.isCameraBlocked());
        assertFalse(EnterpriseDeviceManager.getInstance(app).getRestrictionPolicy().isCameraEnabled(false));
        assertFalse(EnterpriseDeviceManager.getInstance(app).getRestrictionPolicy().isWifiTetheringEnabled());

        // a policy that lifts the hotspot block turns tethering back on
        Host.edit("Device.GetPolicy.xml", "<allowHotspot>FALSE", "<allowHotspot>TRUE");
        Host.broadcast(app, JiranMDM.buildServiceIntent(28));
        assertTrue(EnterpriseDeviceManager.getInstance(app).getRestrictionPolicy().isWifiTetheringEnabled());
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    @Test
    public void policyTheServerRefusesIsNotApplied() throws Exception {
        Application app = enrolledApp();
        Host.edit("Device.GetPolicy.xml", "<Error>0x00000000</Error>", "<Error>0xFFFF0006</Error>");

        app.sendBroadcast(JiranMDM.buildServiceIntent(28));
        shadowOf(Looper.getMainLooper()).idle();
        Host.runServices(app);

        assertTrue(server.requests().toString().contains("Action=GetPolicy"));
        assertFalse(JiranMDM.isCameraBlocked());
        assertTrue(EnterpriseDeviceManager.getInstance(app).getRestrictionPolicy().isCameraEnabled(false));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** A device of another maker (no Samsung platform signature, a secure lock screen) on which the app is device owner. */
    public static class OtherMakersDevice extends Host.App {
        @Override
        public void onCreate() {
            System.clearProperty("mkeeper.samsung.signatures");
            shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_SECURE_LOCK_SCREEN, true);
            own(shadowOf((DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE)), new ComponentName(this, AdminReceiver.class));
            super.onCreate();
        }

        /** The app is the device's owner. */
        protected void own(org.robolectric.shadows.ShadowDevicePolicyManager dpm, ComponentName admin) {
            dpm.setDeviceOwner(admin);
        }
    }

    /** Not a Samsung device: the camera and the password policy go through DevicePolicyManager (JiranMDM4DOPO). */
    @Test
    @Config(application = OtherMakersDevice.class)
    public void deviceOwnerAppliesCameraHotspotAndPasswordThroughDevicePolicyManager() throws Exception {
        Application app = enrolledApp();
        Host.edit("Device.GetPolicy.xml", "<forcePIN>FALSE</forcePIN>", "<forcePIN>TRUE</forcePIN><PasswordQuality>2</PasswordQuality><minLength>6</minLength><maxPINAgeInDays>30</maxPINAgeInDays>");
        Host.edit("Device.GetPolicy.xml", "<allowHotspot>TRUE", "<allowHotspot>FALSE");
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, AdminReceiver.class);

        Host.broadcast(app, JiranMDM.buildServiceIntent(28));

        assertFalse(JiranMDM4Samsung.isContainerSupported());
        assertTrue(dpm.getCameraDisabled(admin));
        assertTrue(((UserManager) app.getSystemService(Context.USER_SERVICE)).hasUserRestriction(UserManager.DISALLOW_CONFIG_TETHERING));
        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_NUMERIC, dpm.getPasswordQuality(admin));
        assertEquals(6, dpm.getPasswordMinimumLength(admin));
        assertEquals(30L * 24 * 60 * 60 * 1000, dpm.getPasswordExpirationTimeout(admin));
        assertEquals(30L, JiranMDM.getPasswordExpirationTimeout());
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** A password below the policy (type 55, PasswordPolicyViolationService) opens PasswordPolicyView, which marks the quality unmet. */
    @Test
    @Config(application = OtherMakersDevice.class)
    public void passwordBelowThePolicyOpensThePasswordPolicyScreen() throws Exception {
        Application app = enrolledApp();
        Host.edit("Device.GetPolicy.xml", "<forcePIN>FALSE</forcePIN>", "<forcePIN>TRUE</forcePIN><PasswordQuality>2</PasswordQuality><minLength>6</minLength>");
        Host.broadcast(app, JiranMDM.buildServiceIntent(28));
        // the user gave the app usage access and the overlay permission in the setup
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        // the user is in another app
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.notes")
                        .setFirstTimeStamp(System.currentTimeMillis()).setLastTimeStamp(Long.MAX_VALUE).setLastTimeUsed(System.currentTimeMillis()).build());

        Host.broadcast(app, JiranMDM.buildServiceIntent(55));
        Intent[] opened = {null};
        Host.waitFor(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent view = opened[0];

        assertNotNull("no screen opened", view);
        assertEquals(PasswordPolicyView.class.getName(), view.getComponent().getClassName());
        PasswordPolicyView screen = Robolectric.buildActivity(PasswordPolicyView.class, view).setup().get();
        TextView quality = screen.findViewById(R.id.password_quality);
        assertEquals(0xFFFF0000, quality.getCurrentTextColor());
    }

    /** Wrong screen-lock passwords (AdminReceiver → type 12 type 901) are counted, a right one (902) clears the count; the lock limit locks the device. */
    @Test
    public void failedPasswordsAreCountedAndLockTheDevice() throws Exception {
        failPasswordsToTheLockLimit(enrolledApp());
    }

    /**
     * The same on another maker's device, the app its owner as Android provisions it (the admin enabled, the provisioning
     * complete): the lock limit locks the device (lockNow) with the new password set, and the wipe limit reports the
     * device deleted and drops the admin.
     */
    @Test
    @Config(application = OtherMakersDevice.class)
    public void failedPasswordsLockTheDeviceOwnersDevice() throws Exception {
        Application app = enrolledApp();
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        AdminReceiver admin = new AdminReceiver();
        admin.onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        admin.onReceive(app, new Intent(DeviceAdminReceiver.ACTION_PROFILE_PROVISIONING_COMPLETE));
        // then the user sets a screen lock
        shadowOf(keyguard).setIsDeviceSecure(true);

        failPasswordsToTheLockLimit(app);
        assertTrue(keyguard.isDeviceLocked());
        assertEquals(com.dalrovio.mdm.Utils.Util.generateLockScreenPassword(), shadowOf(dpm).getLastSetPassword());

        for (int i = 0; i < 2; i++) {
            admin.onReceive(app, new Intent(DeviceAdminReceiver.ACTION_PASSWORD_FAILED));
            Host.runServices(app);
        }
        String requests = java.net.URLDecoder.decode(server.requests().toString(), "UTF-8");
        assertTrue(requests, requests.contains("Action=SecurityStatus&XML=<root><Passcode><item Mobile=\"1\" Status=\"MaxFailed\""));
        assertTrue(requests, requests.contains("<Deleted><item Mobile=\"1\"/></Deleted>"));
        assertTrue(requests, requests.contains("<UserDeleted><item Mobile=\"1\"/></UserDeleted>"));
        assertFalse(dpm.isAdminActive(new ComponentName(app, AdminReceiver.class)));
    }

    /** The policy's lock limit 2 and wipe limit 4 (their reports on) applied; one wrong password, a right one, two wrong. */
    private void failPasswordsToTheLockLimit(Application app) throws Exception {
        Host.edit("Device.GetPolicy.xml", "<forcePIN>FALSE</forcePIN>", "<forcePIN>TRUE</forcePIN><maxFailedLock>2</maxFailedLock><maxFailedAttempts>4</maxFailedAttempts>");
        Host.edit("Device.GetPolicy.xml", "<Restrictions>", "<Security><actionPasscode Value=\"Alert\" SendLog=\"TRUE\"/></Security><Restrictions>");
        Host.broadcast(app, JiranMDM.buildServiceIntent(28));
        AdminReceiver admin = new AdminReceiver();

        admin.onReceive(app, new Intent(DeviceAdminReceiver.ACTION_PASSWORD_FAILED));
        Host.runServices(app);
        assertEquals(1, JiranMDM.getPasswordFailCount());
        admin.onReceive(app, new Intent(DeviceAdminReceiver.ACTION_PASSWORD_SUCCEEDED));
        Host.runServices(app);
        assertEquals(0, JiranMDM.getPasswordFailCount());

        for (int i = 0; i < 2; i++) {
            admin.onReceive(app, new Intent(DeviceAdminReceiver.ACTION_PASSWORD_FAILED));
            Host.runServices(app);
        }
        assertTrue(JiranMDM.isDeviceAdminLocked());
        assertEquals(2, JiranMDM.getPasswordFailCount());
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** The policy status screen (PolicyStatusFragment) pulled to refresh: type 28 onlyRefresh fetches the policy, and the list shows the camera blocked. */
    @Test
    public void policyStatusScreenRefreshShowsTheNewPolicy() throws Exception {
        Application app = enrolledApp();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PolicyStatusFragment fragment = new PolicyStatusFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        String camera = app.getString(R.string.pref_title_lock_camera);
        assertFalse(Host.texts(fragment.getView()).contains(camera));

        fragment.onRefresh();
        Host.runServices(app);
        shadowOf(Looper.getMainLooper()).idle();

        String requests = server.requests().toString();
        assertTrue(requests, requests.contains("Action=GetPolicy"));
        assertTrue(requests, requests.contains("Action=GetTarget"));
        assertTrue(Host.texts(fragment.getView()).contains(camera));
        assertFalse(((SwipeRefreshLayout) fragment.getView().findViewById(R.id.swipe)).isRefreshing());
    }

    /**
     * Business hours: the policy's BusinessHour rows (stored by type 28, scheduled by type 66 type 10) set an alarm
     * for each of today's times, except a row that keeps the exception dates when today is one; the alarm starts
     * TimePolicyService with its type (12 on, 13 off), which stores the time policy's state.
     */
    @Test
    public void businessHoursSetTodaysAlarmsSkippingExceptionDates() throws Exception {
        Application app = enrolledApp();
        String week = "Sunday,Monday,Tuesday,Wednesday,Thursday,Friday,Saturday";
        String today = android.text.format.DateFormat.format("MM-dd", System.currentTimeMillis()).toString();
        Host.edit("Device.GetPolicy.xml", "<Passcode>", "<BusinessHour DateOfException=\"0000-" + today + "\">"
                + "<item Type=\"Set\" Week=\"" + week + "\" Time=\"09:00:00\" IncludeException=\"N\" DateOfException=\"\"/>"
                + "<item Type=\"Unset\" Week=\"" + week + "\" Time=\"18:00:00\" IncludeException=\"Y\" DateOfException=\"\"/></BusinessHour><Passcode>");

        Host.broadcast(app, JiranMDM.buildServiceIntent(28));

        List<Intent> alarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? new Intent() : shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && TimePolicyService.class.getName().equals(intent.getComponent().getClassName())) {
                alarms.add(intent);
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(alarm.getTriggerAtMs());
                assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
            }
        }
        assertEquals(1, alarms.size());
        assertEquals(12, alarms.get(0).getIntExtra("type", -1));
        app.startService(alarms.get(0));
        Host.runServices(app);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.is_time_policy_set_key), false));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** Security actions: the policy's USIM action "Lock" on a device whose SIM is out locks it when the policy is applied (type 28), the lock overlay showing the action's message and contact. */
    @Test
    public void usimLockActionLocksADeviceWithoutItsSim() throws Exception {
        Application app = enrolledApp();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        Host.edit("Device.GetPolicy.xml", "<Restrictions>",
                "<Security><actionUSIM Value=\"Lock\" Message=\"Put the SIM back\" Contact=\"02-1234-5678\"/></Security><Restrictions>");

        Host.broadcast(app, JiranMDM.buildServiceIntent(28));

        assertTrue(JiranMDM.isDeviceAdminLocked());
        assertTrue(DeviceLockOverlayService.isOverlayShowing());
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        View overlay = views.get(views.size() - 1);
        assertEquals("Put the SIM back", ((TextView) overlay.findViewById(R.id.tv_lock_help_message)).getText().toString());
        assertEquals("02-1234-5678", ((TextView) overlay.findViewById(R.id.tv_emergency_call_number)).getText().toString());
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /**
     * Enterprise apps: an app binds MDMSupportService (IMDMSupportService); an app the server distributes (type 30),
     * installed with the signature the server names, is let activate (the running-app list) and deactivate; one signed
     * otherwise is refused.
     */
    @Test
    public void distributedAppActivatesThroughTheSupportBinderAndOtherSignaturesAreRefused() throws Exception {
        Application app = enrolledApp();
        String item = "<item PackageName=\"com.example.%s\" ApplicationName=\"Example\" Class=\"Enterprise\" Signature=\"%s\""
                + " MD5=\"0cc175b9c0f1b6a831c399e269772661\" VersionCode=\"1\" VersionName=\"1.0\" AppFile=\"7\" AppFileName=\"example.apk\"/>";
        // the MD5 of the certificate both apps are signed with (bytes 30 82 01), and another
        Host.edit("Device.GetPolicy4DistributeApp.xml", "<AllowApp>", "<AllowApp>" + String.format(item, "app", "10:18:A3:2B:70:E0:73:EE:0D:D9:51:28:26:5A:87:93")
                + String.format(item, "other", "00:11:22:33:44:55:66:77:88:99:AA:BB:CC:DD:EE:FF"));
        Host.broadcast(app, JiranMDM.buildServiceIntent(30).putExtra("type", 0));
        for (String name : new String[] {"com.example.app", "com.example.other"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.signatures = new Signature[] {new Signature("308201")};
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        shadowOf(app.getPackageManager()).setPackagesForUid(10123, "com.example.app");
        shadowOf(app.getPackageManager()).setPackagesForUid(10124, "com.example.other");
        IMDMSupportService support = (IMDMSupportService) Robolectric.buildService(MDMSupportService.class)
                .create().get().onBind(new Intent("com.dalrovio.library.IMDMSupportService")).queryLocalInterface("com.dalrovio.library.IMDMSupportService");

        ShadowBinder.setCallingUid(10123);
        assertTrue(support.activateAdmin());
        assertTrue(support.isRunningApp());
        assertEquals(List.of("com.example.app"), MDMSupportService.getRunningAppList());
        // the app's custom functions: a second one stored keeps the first
        assertTrue(support.putCustomFunction(1, "true"));
        assertTrue(support.putCustomFunction(2, "1"));
        assertEquals("true", support.getCustomFunction(1));
        assertEquals("1", support.getCustomFunction(2));
        assertTrue(support.deactivateAdmin());
        assertFalse(support.isRunningApp());

        ShadowBinder.setCallingUid(10124);
        try {
            support.activateAdmin();
            throw new AssertionError("an app of another signature was let in");
        } catch (SecurityException e) {
            assertEquals("Unauthorized Caller", e.getMessage());
        }
    }

    /**
     * Work profile: on a device that supports managed users the work-profile page offers to create one; its dialog's
     * OK starts Android's provisioning (ACTION_PROVISION_MANAGED_PROFILE) naming the app's admin and handing the
     * device's mobile number to the new profile, and closes the screen.
     */
    @Test
    public void workProfilePageStartsTheProvisioning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.enrolled(app, 1);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MANAGED_USERS, true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WorkProfileFragment page = new WorkProfileFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ComponentName provisioning = new ComponentName("com.android.managedprovisioning", "com.android.managedprovisioning.ProvisioningActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(provisioning);
        IntentFilter filter = new IntentFilter(DevicePolicyManager.ACTION_PROVISION_MANAGED_PROFILE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(provisioning, filter);
        View create = page.getView().findViewById(R.id.button_createContainer);
        assertEquals(View.VISIBLE, create.getVisibility());

        create.performClick();
        dialogOk(activity);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_PROVISION_MANAGED_PROFILE, started.intent.getAction());
        assertEquals(new ComponentName(app, AdminReceiver.class), started.intent.getParcelableExtra(DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME));
        assertEquals(1, ((PersistableBundle) started.intent.getParcelableExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE)).getInt("mobile"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Enterprise apps: an app the server distributes (type 30) with the signature it names binds BaseService by
     * its action (com.dalrovio.mdm.IMDMService) and calls it by the transaction codes a client uses: isActive (1) says
     * the device is enrolled, getPolicies (4) gives the app's entry as the server distributed it.
     */
    @Test
    public void distributedAppReadsItsEntryThroughTheMdmServiceBinder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IBinder mdm = boundMdmService(app);

        ShadowBinder.setCallingUid(10123);
        assertEquals(1, call(mdm, 1, null).readInt());
        java.util.Map<?, ?> entry = call(mdm, 4, "com.example.app").readHashMap(getClass().getClassLoader());
        assertEquals("com.example.app", entry.get("PackageName"));
        assertEquals("Example", entry.get("Name"));
        assertEquals("1.0", entry.get("VersionName"));
        assertEquals("1", entry.get("VersionCode"));
    }

    /** The IMDMService binder refuses a distributed app installed with another signature than the server names. */
    @Test
    public void mdmServiceBinderRefusesAnAppOfAnotherSignature() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IBinder mdm = boundMdmService(app);

        ShadowBinder.setCallingUid(10124);
        try {
            call(mdm, 4, "com.example.other");
            throw new AssertionError("an app of another signature was let in");
        } catch (SecurityException e) {
            assertEquals("Unauthorized Caller", e.getMessage());
        }
    }

    /**
     * An enrolled device whose server distributes com.example.app (uid 10123) signed as installed and com.example.other
     * (uid 10124) named with another signature; BaseService runs (type 90) and is bound by its action as an app binds it.
     */
    private IBinder boundMdmService(Application app) throws Exception {
        server = Host.server();
        Host.enrolled(app, 1);
        String item = "<item PackageName=\"com.example.%s\" ApplicationName=\"Example\" Class=\"Enterprise\" Signature=\"%s\""
                + " MD5=\"0cc175b9c0f1b6a831c399e269772661\" VersionCode=\"1\" VersionName=\"1.0\" AppFile=\"7\" AppFileName=\"example.apk\"/>";
        Host.edit("Device.GetPolicy4DistributeApp.xml", "<AllowApp>", "<AllowApp>" + String.format(item, "app", "10:18:A3:2B:70:E0:73:EE:0D:D9:51:28:26:5A:87:93")
                + String.format(item, "other", "00:11:22:33:44:55:66:77:88:99:AA:BB:CC:DD:EE:FF"));
        app.sendBroadcast(JiranMDM.buildServiceIntent(30).putExtra("type", 0));
        Host.broadcast(app, JiranMDM.buildServiceIntent(90));
        for (String name : new String[] {"com.example.app", "com.example.other"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.signatures = new Signature[] {new Signature("308201")};
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        shadowOf(app.getPackageManager()).setPackagesForUid(10123, "com.example.app");
        shadowOf(app.getPackageManager()).setPackagesForUid(10124, "com.example.other");
        Intent bind = new Intent("com.dalrovio.mdm.IMDMService").setPackage(app.getPackageName());
        ServiceInfo service = app.getPackageManager().resolveService(bind, 0).serviceInfo;
        assertEquals(BaseService.class.getName(), service.name);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(service.packageName, service.name),
                Host.running(app, BaseService.class).onBind(bind));
        IBinder[] bound = new IBinder[1];
        app.bindService(bind, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        return bound[0];
    }

    /** One call on the IMDMService binder as a client makes it: the interface token, the argument; the reply past its no-exception header. */
    private static Parcel call(IBinder binder, int code, String argument) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.dalrovio.mdm.IMDMService");
        if (argument != null) {
            data.writeString(argument);
        }
        binder.transact(code, data, reply, 0);
        reply.readException();
        return reply;
    }

    /**
     * Work profile removal: the server names the device's work profile (GetMobile, type 48: hasContainer, its
     * ContainerID); the work-profile page offers its removal, whose OK asks the server (type 12 type 27,
     * Container/Delete). Once the server has the profile removed, the next GetMobile says so, the page hears the result
     * and, the profile gone, reports it (type 12 type 28, ContainerDeleted), forgets it and offers to create one again.
     */
    @Test
    public void workProfilePageRemovesTheProfileThroughTheServer() throws Exception {
        Application app = enrolledApp();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MANAGED_USERS, true);
        UserManager users = (UserManager) app.getSystemService(Context.USER_SERVICE);
        shadowOf(users).addProfile(0, 10, "Work", ShadowUserManager.FLAG_MANAGED_PROFILE);
        Host.edit("Device.GetMobile.xml", "<needContainer>N</needContainer>\n  <hasContainer>N</hasContainer>",
                "<needContainer>Y</needContainer><hasContainer>Y</hasContainer><ContainerID>10</ContainerID>");
        Host.broadcast(app, JiranMDM.buildServiceIntent(48));
        assertTrue(JiranMDM.hasContainer());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WorkProfileFragment page = new WorkProfileFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View remove = page.getView().findViewById(R.id.button_removeContainer);
        assertEquals(View.VISIBLE, remove.getVisibility());

        remove.performClick();
        dialogOk(activity);
        Host.runServices(app);
        assertTrue(server.requests().toString().contains("API=Container&Action=Delete&Mobile=1"));
        // the server has the profile removed
        Host.edit("Device.GetMobile.xml", "<hasContainer>Y</hasContainer><ContainerID>10</ContainerID>", "<hasContainer>N</hasContainer>");
        users.removeUser(android.os.UserHandle.of(10));
        View create = page.getView().findViewById(R.id.button_createContainer);
        for (int i = 0; i < 200 && create.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            Host.runServices(app);
        }

        assertEquals(View.VISIBLE, create.getVisibility());
        assertTrue(server.requests().toString().contains("<ContainerDeleted><item Mobile=\"1\"/></ContainerDeleted>"));
        assertFalse(JiranMDM.hasContainer());
        assertEquals(-1, JiranMDM.getStoredLevel());
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** The app inside the work profile it owns (profile owner) on a device without Knox, with a secure lock screen. */
    public static class WorkProfileSide extends OtherMakersDevice {
        @Override
        protected void own(org.robolectric.shadows.ShadowDevicePolicyManager dpm, ComponentName admin) {
            dpm.setProfileOwner(admin);
        }
    }

    /**
     * Container policies: in the work profile, the policy fetch (type 28) applies the reply's Container section
     * through DevicePolicyManager: the profile's camera blocked though the device's is allowed, and its password quality
     * and length (which require a password there).
     */
    @Test
    @Config(application = WorkProfileSide.class)
    public void workProfileAppliesTheContainerPolicy() throws Exception {
        Application app = enrolledApp();
        Host.edit("Device.GetPolicy.xml", "<allowCamera>FALSE</allowCamera>", "<allowCamera>TRUE</allowCamera>");
        Host.edit("Device.GetPolicy.xml", "</Passcode>", "</Passcode><Container><allowCamera4Container>FALSE</allowCamera4Container>"
                + "<allowCrossProfileCopyPaste4Container>FALSE</allowCrossProfileCopyPaste4Container>"
                + "<MinimumPasswordQuality4Container>2</MinimumPasswordQuality4Container><MinimumPasswordLength4Container>6</MinimumPasswordLength4Container></Container>");
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, AdminReceiver.class);

        Host.broadcast(app, JiranMDM.buildServiceIntent(28));

        assertTrue(dpm.getCameraDisabled(admin));
        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_NUMERIC, dpm.getPasswordQuality(admin));
        assertEquals(6, dpm.getPasswordMinimumLength(admin));
        // copy and paste across the profiles blocked (location left allowed), and listed as such
        assertTrue(((UserManager) app.getSystemService(Context.USER_SERVICE)).hasUserRestriction(UserManager.DISALLOW_CROSS_PROFILE_COPY_PASTE));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PolicyStatusFragment fragment = new PolicyStatusFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Host.texts(fragment.getView()).contains(app.getString(R.string.pref_title_lock_cross_profile_copy_paste)));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** Presses OK on the dialog the page last put over its window. */
    private static void dialogOk(android.app.Activity activity) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        assertTrue(views.get(views.size() - 1).isShown());
        views.get(views.size() - 1).findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen lock the policy requires (forcePIN): without the agent's admin, each screen-on checks the passcode (type 55). */
    @Test
    public void screenOnWithoutAdminUnderForcePinStartsThePasswordCheck() throws Exception {
        Application app = enrolledApp();
        Host.edit("Device.GetPolicy.xml", "<forcePIN>FALSE</forcePIN>", "<forcePIN>TRUE</forcePIN><PasswordQuality>2</PasswordQuality>");
        Host.broadcast(app, JiranMDM.buildServiceIntent(28));
        app.sendBroadcast(JiranMDM.buildServiceIntent(90));
        Host.runServices(app);
        // the user deactivated the agent's device admin in the device's settings
        ((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).removeActiveAdmin(new ComponentName(app, AdminReceiver.class));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Host.waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> 55 == sent.getIntExtra(JiranMDM.serviceTypeParam, 0)));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /**
     * Wipe: the policy's wipe limit (maxFailedAttempts) reached by wrong screen-lock passwords (AdminReceiver →
     * type 12 type 901) on a device the lock limit locked: the server gets the security report (Passcode MaxFailed) and
     * the device's Deleted status, and on its answer the agent gives up its device admin and reports its removal.
     */
    @Test
    public void wipeLimitReportsTheDeviceDeletedAndDropsTheAdmin() throws Exception {
        Application app = enrolledApp();
        Host.edit("Device.GetPolicy.xml", "<forcePIN>FALSE</forcePIN>", "<forcePIN>TRUE</forcePIN><maxFailedLock>2</maxFailedLock><maxFailedAttempts>3</maxFailedAttempts>");
        Host.edit("Device.GetPolicy.xml", "<Restrictions>", "<Security><actionPasscode Value=\"Alert\" SendLog=\"TRUE\"/></Security><Restrictions>");
        Host.broadcast(app, JiranMDM.buildServiceIntent(28));
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, AdminReceiver.class);

        for (int i = 0; i < 3; i++) {
            new AdminReceiver().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_PASSWORD_FAILED));
            Host.runServices(app);
        }

        String requests = java.net.URLDecoder.decode(server.requests().toString(), "UTF-8");
        assertTrue(requests, requests.contains("Action=SecurityStatus&XML=<root><Passcode><item Mobile=\"1\" Status=\"MaxFailed\""));
        assertTrue(requests, requests.contains("<Deleted><item Mobile=\"1\"/></Deleted>"));
        assertTrue(requests, requests.contains("<UserDeleted><item Mobile=\"1\"/></UserDeleted>"));
        assertFalse(dpm.isAdminActive(admin));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /**
     * Rooting: on a rooted device (an su binary on its file system, the libmkeeper stand-in's mkeeper.root) the
     * policy's rooting action "Lock" locks the device when the policy is applied (type 28), the lock overlay showing
     * the action's message and contact.
     */
    @Test
    public void rootingLockActionLocksARootedDevice() throws Exception {
        Application app = enrolledApp();
        ShadowSettings.setCanDrawOverlays(true);
        java.nio.file.Path device = java.nio.file.Files.createTempDirectory("device");
        java.nio.file.Files.createFile(java.nio.file.Files.createDirectories(device.resolve("system/xbin")).resolve("su"));
        Host.edit("Device.GetPolicy.xml", "<Restrictions>",
                "<Security><actionRooting Value=\"Lock\" Message=\"Rooted devices are locked\" Contact=\"02-1234-5678\"/></Security><Restrictions>");

        System.setProperty("mkeeper.root", device.toString());
        try {
            Host.broadcast(app, JiranMDM.buildServiceIntent(28));
        } finally {
            System.clearProperty("mkeeper.root");
        }

        assertTrue(JiranMDM.isDeviceAdminLocked());
        assertEquals("Rooted devices are locked", overlayText(app, R.id.tv_lock_help_message));
        assertEquals("02-1234-5678", overlayText(app, R.id.tv_emergency_call_number));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /**
     * USIM change: MainTaskService's watch loop (type 49) stores the SIM's serial, and when another SIM is put in,
     * the policy's USIM action "Lock" locks the device and, its SendLog on, the change is reported (SecurityStatus USIM
     * SIM_STATE_CHANGED). The loop checks the SIM under the access-control switch (flag T), which no code of the app
     * stores: the test stores it, as AccessControlTest does.
     */
    @Test
    public void usimChangeSeenByTheWatchLoopLocksTheDeviceAndIsReported() throws Exception {
        Application app = enrolledApp();
        Host.battery(app);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setHasCarrierPrivileges(true);
        shadowOf(phone).setSimSerialNumber("8982300000000000001");
        Host.edit("Device.GetPolicy.xml", "<Restrictions>",
                "<Security><actionUSIM Value=\"Lock\" Message=\"SIM changed\" Contact=\"02-1234-5678\" SendLog=\"TRUE\"/></Security><Restrictions>");
        Host.broadcast(app, JiranMDM.buildServiceIntent(28));
        JiranMDM.storeFlagT(true);
        // Android lists the services it runs; Robolectric none, and the loop would start them again each second
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        for (Class<?> type : new Class<?>[] {BaseService.class, CheckWorkingService.class, DeviceLockOverlayService.class}) {
            services.add(new ActivityManager.RunningServiceInfo());
            services.get(services.size() - 1).service = new ComponentName(app, type);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);

        Host.broadcast(app, JiranMDM.buildServiceIntent(49));
        Host.waitFor(() -> "8982300000000000001".equals(JiranMDM.getAgentKey()));
        shadowOf(phone).setSimSerialNumber("8982300000000000002");
        Host.waitFor(JiranMDM::isDeviceAdminLocked);
        Host.runServices(app);

        assertTrue(JiranMDM.isUsimChangeLocked());
        String requests = java.net.URLDecoder.decode(server.requests().toString(), "UTF-8");
        assertTrue(requests, requests.contains("Action=SecurityStatus&XML=<root><USIM><item Mobile=\"1\" Status=\"SIM_STATE_CHANGED\""));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /**
     * Policy: with the policy's actionPolicy SendLog on, a fetched policy (type 28) that changes the restrictions
     * in force is reported (SecurityStatus Policy Set, naming what is not allowed: the camera).
     */
    @Test
    public void policySendLogReportsTheChangedRestrictions() throws Exception {
        Application app = enrolledApp();
        Host.edit("Device.GetPolicy.xml", "<Restrictions>", "<Security><actionPolicy Value=\"Alert\" SendLog=\"TRUE\"/></Security><Restrictions>");

        Host.broadcast(app, JiranMDM.buildServiceIntent(28));

        String requests = java.net.URLDecoder.decode(server.requests().toString(), "UTF-8");
        assertTrue(requests, requests.contains("Action=SecurityStatus&XML=<root><Policy><item Mobile=\"1\" Status=\"Set\""));
        assertTrue(requests, requests.contains("<desc Name=\"allowCamera\">false</desc>"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** The text of a view of the lock overlay the app last put on the screen. */
    private static String overlayText(Application app, int id) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return ((TextView) views.get(views.size() - 1).findViewById(id)).getText().toString();
    }

    /** A Samsung device on which the user made a Knox Workspace (container 100) before the app starts. */
    public static class KnoxWorkspaceDevice extends Host.App {
        @Override
        public void onCreate() {
            System.setProperty("knox.containers", "100");
            super.onCreate();
        }
    }

    /** The app's process ends: a next start sees no Knox Workspace, and the container handles JiranMDM4Samsung took go. */
    @org.junit.After
    public void noKnoxWorkspace() throws Exception {
        System.clearProperty("knox.containers");
        for (String name : new String[] {"knoxContainerManager", "basePasswordPolicy", "containerPasswordPolicy", "containerAppPolicy",
                "containerRestrictionPolicy", "containerConfigPolicy"}) {
            java.lang.reflect.Field field = JiranMDM4Samsung.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * The Knox container through the IMDMService binder: on a device with a Knox Workspace into which the user
     * installed the distributed app, the app asks isCompliant (2), true, and getSettings (3), its copy in the container.
     */
    @Test
    @Config(application = KnoxWorkspaceDevice.class)
    public void distributedAppReadsItsKnoxContainerCopyThroughTheMdmServiceBinder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IBinder mdm = boundMdmService(app);
        Host.serveApp("com.example.app", 1, "Example");
        String apk = Host.data.resolve("binaries/com.example.app.apk").toString();
        assertTrue(com.samsung.android.knox.EnterpriseKnoxManager.getInstance(app).getKnoxContainerManager(100).getApplicationPolicy().installApplication(apk, false));

        ShadowBinder.setCallingUid(10123);
        assertEquals(1, call(mdm, 2, null).readInt());
        java.util.Map<?, ?> entry = call(mdm, 3, "com.example.app").readHashMap(getClass().getClassLoader());
        assertEquals("com.example.app", entry.get("PackageName"));
        assertEquals("Example", entry.get("Name"));
        assertEquals("1.0", entry.get("VersionName"));
        assertEquals("1", entry.get("VersionCode"));
        assertEquals(String.valueOf(new java.io.File(apk).length()), entry.get("Size"));
    }

    /** Without a Knox container the device is not compliant and getSettings refuses: no container. */
    @Test
    public void mdmServiceBinderWithoutAKnoxContainer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IBinder mdm = boundMdmService(app);

        ShadowBinder.setCallingUid(10123);
        assertEquals(0, call(mdm, 2, null).readInt());
        try {
            call(mdm, 3, "com.example.app");
            throw new AssertionError("getSettings answered without a container");
        } catch (SecurityException e) {
            assertEquals("KNOX conatiner is not exist", e.getMessage());
        }
    }
}
