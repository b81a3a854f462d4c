package com.dalrovio.mdm;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrovio.mdm.Activities.PasswordPolicyView;
import com.dalrovio.mdm.Receivers.AdminReceiver;
import com.dalrovio.mdm.seoul2.R;
import com.samsung.android.knox.EnterpriseDeviceManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;

import app.fragments.PolicyStatusFragment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 15: the policy fetch (type 28, Device/GetPolicy) stores the server's policy and applies it through Knox or, on
 * another maker's device, DevicePolicyManager; the password policy, its screen and the failed-attempt count; the
 * policy status screen's refresh.
 */
public class PolicyTest extends HostTest {

    @Test
    public void policyFetchBlocksTheCameraThroughKnox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Host.server();
        Host.enrolled(app, 1);

        app.sendBroadcast(JiranMDM.buildServiceIntent(28));
        shadowOf(Looper.getMainLooper()).idle();
        Host.runServices(app);

        assertTrue(server.requests().toString().contains("Action=GetPolicy"));
        assertTrue(JiranMDM.isCameraBlocked());
        assertFalse(EnterpriseDeviceManager.getInstance(app).getRestrictionPolicy().isCameraEnabled(false));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    @Test
    public void policyTheServerRefusesIsNotApplied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Host.server();
        Host.enrolled(app, 1);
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
            shadowOf((DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE)).setDeviceOwner(new ComponentName(this, AdminReceiver.class));
            super.onCreate();
        }
    }

    @After
    public void samsungAgain() throws Exception {
        Host.samsungDevice();
    }

    /** Not a Samsung device: the camera and the password policy go through DevicePolicyManager (JiranMDM4DOPO). */
    @Test
    @Config(application = OtherMakersDevice.class)
    public void deviceOwnerAppliesCameraAndPasswordThroughDevicePolicyManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Host.server();
        Host.enrolled(app, 1);
        Host.edit("Device.GetPolicy.xml", "<forcePIN>FALSE</forcePIN>", "<forcePIN>TRUE</forcePIN><PasswordQuality>2</PasswordQuality><minLength>6</minLength>");
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, AdminReceiver.class);

        app.sendBroadcast(JiranMDM.buildServiceIntent(28));
        Host.runServices(app);

        assertFalse(JiranMDM4Samsung.isContainerSupported());
        assertTrue(dpm.getCameraDisabled(admin));
        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_NUMERIC, dpm.getPasswordQuality(admin));
        assertEquals(6, dpm.getPasswordMinimumLength(admin));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** A password below the policy (type 55, PasswordPolicyViolationService) opens PasswordPolicyView, which marks the quality unmet. */
    @Test
    @Config(application = OtherMakersDevice.class)
    public void passwordBelowThePolicyOpensThePasswordPolicyScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Host.server();
        Host.enrolled(app, 1);
        Host.edit("Device.GetPolicy.xml", "<forcePIN>FALSE</forcePIN>", "<forcePIN>TRUE</forcePIN><PasswordQuality>2</PasswordQuality><minLength>6</minLength>");
        app.sendBroadcast(JiranMDM.buildServiceIntent(28));
        Host.runServices(app);
        // the user gave the app usage access and the overlay permission in the setup
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        // the user is in another app
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.notes")
                        .setFirstTimeStamp(System.currentTimeMillis()).setLastTimeStamp(Long.MAX_VALUE).setLastTimeUsed(System.currentTimeMillis()).build());

        app.sendBroadcast(JiranMDM.buildServiceIntent(55));
        Host.runServices(app);
        Intent view = null;
        for (int i = 0; i < 100 && view == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            view = shadowOf(app).getNextStartedActivity();
        }

        assertNotNull("no screen opened", view);
        assertEquals(PasswordPolicyView.class.getName(), view.getComponent().getClassName());
        PasswordPolicyView screen = Robolectric.buildActivity(PasswordPolicyView.class, view).setup().get();
        TextView quality = screen.findViewById(R.id.password_quality);
        assertEquals(0xFFFF0000, quality.getCurrentTextColor());
    }

    /** Wrong screen-lock passwords (AdminReceiver → type 12 type 901) are counted, a right one (902) clears the count; the lock limit locks the device. */
    @Test
    public void failedPasswordsAreCountedAndLockTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Host.server();
        Host.enrolled(app, 1);
        Host.edit("Device.GetPolicy.xml", "<forcePIN>FALSE</forcePIN>", "<forcePIN>TRUE</forcePIN><maxFailedLock>2</maxFailedLock><maxFailedAttempts>5</maxFailedAttempts>");
        app.sendBroadcast(JiranMDM.buildServiceIntent(28));
        Host.runServices(app);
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
        Application app = RuntimeEnvironment.getApplication();
        server = Host.server();
        Host.enrolled(app, 1);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PolicyStatusFragment fragment = new PolicyStatusFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        String camera = app.getString(R.string.pref_title_lock_camera);
        assertFalse(texts(fragment.getView()).contains(camera));

        fragment.onRefresh();
        Host.runServices(app);
        shadowOf(Looper.getMainLooper()).idle();

        String requests = server.requests().toString();
        assertTrue(requests, requests.contains("Action=GetPolicy"));
        assertTrue(requests, requests.contains("Action=GetTarget"));
        assertTrue(texts(fragment.getView()).contains(camera));
        assertFalse(((SwipeRefreshLayout) fragment.getView().findViewById(R.id.swipe)).isRefreshing());
    }

    private static java.util.List<String> texts(View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
