package com.dalrovio.mdm;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrovio.mdm.Activities.CheckNecessarySettingsActivity;
import com.dalrovio.mdm.Activities.Intro;
import com.dalrovio.mdm.Activities.JiranMDMMain;
import com.dalrovio.mdm.Activities.LauncherShortcutActivity;
import com.dalrovio.mdm.Activities.LogIn;
import com.dalrovio.mdm.Activities.RequiredPermissionInformView;
import com.dalrovio.mdm.Activities.TermsAndConditionsAgreement;
import com.dalrovio.mdm.Receivers.AdminReceiver;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.seoul2.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LogIn by form (type 11 regType 3 to a server older than 2.6.5, else type 52 Manual) against the stand-in server's
 * members.txt; login by the device's Wi-Fi MAC; logout; the agent update prompt.
 */
public class LogInTest extends HostTest {
    private Application app;
    private ActivityController<LogIn> controller;
    private LogIn logIn;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Host.server();
        Host.online(app);
        Host.battery(app);
        // the setup before the form: the app's device admin is active
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
    }

    /** Launcher → Intro → company info from a server of that API version → the LogIn form. */
    private void openLogIn(String apiVersion) throws Exception {
        Host.edit("Device.GetAndroidInfo.xml", "<APIVersion>3.0.0</APIVersion>", "<APIVersion>" + apiVersion + "</APIVersion>");
        Robolectric.buildActivity(LauncherShortcutActivity.class).setup();
        Robolectric.buildActivity(Intro.class, shadowOf(app).getNextStartedActivity()).setup();
        Host.runServices(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LogIn.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(LogIn.class, intent).setup();
        logIn = controller.get();
        server.clearRequests();
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Fills the form and presses the keyboard's Done key on the password field. */
    private void submit(String id, String password) throws Exception {
        ((Spinner) logIn.findViewById(R.id.sp_group)).setSelection(1);
        ((EditText) logIn.findViewById(R.id.userid_edittext)).setText(id);
        EditText passwordEdit = logIn.findViewById(R.id.password_edittext);
        passwordEdit.setText(password);
        passwordEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Host.runServices(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void memberLogsInAndTheDeviceIsRegistered() throws Exception {
        openLogIn("2.6.4");
        submit("user1", "password1");
        Host.runServices(app);

        String requests = server.requests().toString();
        assertTrue(requests, requests.contains("API=Member&Action=Login"));
        assertTrue(requests, requests.contains("Action=Registration"));
        assertTrue(requests, requests.contains("Member=1"));
        assertEquals(1, JiranMDM.getSecurityLevel());
        assertEquals(1, JiranMDM.getMobile());
        assertTrue(JiranMDM.isEnrolled());
        assertTrue(requests, requests.contains("Action=GetPolicy"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    @Test
    public void refusedRegistrationStoresNoMobile() throws Exception {
        openLogIn("2.6.4");
        Host.edit("Device.Registration.xml", "<Error>0x00000000</Error>", "<Error>0xFFFF0001</Error>");
        submit("user1", "password1");
        Host.runServices(app);

        assertTrue(server.requests().toString().contains("Action=Registration"));
        assertEquals(-1, JiranMDM.getMobile());
        assertFalse(JiranMDM.isEnrolled());
    }

    /** A server from 2.6.5 on: the form goes as type 52 "Manual" (DeviceLoginService, Member/DeviceLogin). */
    @Test
    public void newerServerTakesTheFormAsDeviceLogin() throws Exception {
        openLogIn("3.0.0");
        submit("user2", "password2");
        Host.runServices(app);

        String requests = server.requests().toString();
        assertTrue(requests, requests.contains("API=Member&Action=DeviceLogin"));
        assertTrue(requests, requests.contains("TargetMethod=Manual"));
        assertEquals(1, JiranMDM.getSecurityLevel());
        assertEquals(1, JiranMDM.getMobile());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndRegistersNothing() throws Exception {
        openLogIn("2.6.4");
        submit("user1", "wrong");

        assertTrue(server.requests().toString().contains("API=Member&Action=Login"));
        assertEquals("The member ID or password is wrong.", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().toString().contains("Action=Registration"));
        assertEquals(-1, JiranMDM.getMobile());
        assertFalse(JiranMDM.isEnrolled());
    }

    @Test
    public void emptyIdOrPasswordSendsNothing() throws Exception {
        openLogIn("2.6.4");
        submit("", "password1");
        assertEquals(logIn.getString(R.string.device_login_failed_message_id_param_is_empty), ShadowToast.getTextOfLatestToast());
        submit("user1", "");
        assertEquals(logIn.getString(R.string.device_login_failed_message_pw_param_is_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().toString(), server.requests().isEmpty());
    }

    /** Intro on a device neither Samsung (Knox) nor LG, not enrolled: it says the device is unsupported and OK opens the app's uninstall screen. */
    @Test
    @Config(application = PolicyTest.OtherMakersDevice.class)
    public void unsupportedDeviceIsSentToTheUninstallScreen() throws Exception {
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        assertEquals(intro.getString(R.string.dialog_message_mdm_delete_unsupported_device), ((TextView) intro.findViewById(R.id.edit_message)).getText().toString());

        intro.findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + app.getPackageName(), uninstall.getDataString());
        assertTrue(intro.isFinishing());
        assertTrue(server.requests().toString(), server.requests().isEmpty());
    }

    /** Without the push agent app Intro asks for it, closes the app's screens and goes no further (no company info, no LogIn). */
    @Test
    public void missingPushAgentStopsTheStart() throws Exception {
        shadowOf(app.getPackageManager()).deletePackage("kr.go.cseoul.m.push.real");
        java.util.List<String> closed = new java.util.ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                closed.add(intent.getAction());
            }
        }, new IntentFilter(JiranMDMMain.ACTION_DESTROY_MDM_UI));

        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        Host.runServices(app);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("MeetPush"));
        assertEquals(1, closed.size());
        assertTrue(intro.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertTrue(server.requests().toString(), server.requests().isEmpty());
    }

    /** The setup before the login as LogIn's chain leaves it: permissions granted, the checklist's settings made (the terms come with the company info). */
    private void setupDone() {
        Host.androidId(app);
        shadowOf(app).grantPermissions(JiranMDM.getRequiredPermissions().toArray(new String[0]));
        shadowOf(app).grantPermissions("com.samsung.android.knox.permission.KNOX_ENTERPRISE_DEVICE_ADMIN");
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
    }

    /** The user accepts the terms LogIn asks for (TermsAndConditionsAgreement stores the date and gives RESULT_OK). */
    private void acceptTerms() {
        Intent terms = shadowOf(logIn).getNextStartedActivityForResult().intent;
        assertEquals(TermsAndConditionsAgreement.class.getName(), terms.getComponent().getClassName());
        JiranMDM.setAccountName("2026-01-02 10:00:00");
        shadowOf(logIn).receiveResult(terms, Activity.RESULT_OK, null);
    }

    /** A company whose login is the device's Wi-Fi MAC: LogIn sends type 52 WiFiMAC at once (no form) and the device is registered. */
    @Test
    public void wifiMacLoginNeedsNoForm() throws Exception {
        setupDone();
        Host.edit("Device.GetAndroidInfo.xml", "<Login>Manual</Login>", "<Login>WiFiMAC</Login>");
        openLogIn("3.0.0");
        acceptTerms();
        Host.runServices(app);
        shadowOf(Looper.getMainLooper()).idle();
        Host.runServices(app);

        String requests = server.requests().toString();
        assertTrue(requests, requests.contains("API=Member&Action=DeviceLogin"));
        assertTrue(requests, requests.contains("TargetMethod=WiFiMAC&WiFiMAC="));
        assertFalse(requests, requests.contains("MemberID="));
        assertTrue(requests, requests.contains("Action=Registration"));
        assertEquals(1, JiranMDM.getMobile());
        assertTrue(JiranMDM.isEnrolled());
    }

    /** A server before 2.6.5 with an automatic login: LogIn sends type 11 regType 19, the device's identity sealed with the server's certificate (Member/AutoLogin), and registers. */
    @Test
    public void certificateLoginRegistersWithoutTheForm() throws Exception {
        setupDone();
        Host.edit("Device.GetAndroidInfo.xml", "<Login>Manual</Login>", "<Login>Cellular</Login>");
        openLogIn("2.6.4");
        acceptTerms();
        Host.runServices(app);
        shadowOf(Looper.getMainLooper()).idle();
        Host.runServices(app);

        String requests = server.requests().toString();
        assertTrue(requests, requests.contains("API=Member&Action=AutoLogin&CipherText="));
        assertTrue(requests, requests.contains("AutoLogin CipherText: <root>"));
        assertTrue(requests, requests.contains("Action=Registration"));
        assertEquals(1, JiranMDM.getMobile());
        assertTrue(JiranMDM.isEnrolled());
    }

    /**
     * LogIn first shows the company's terms (TermsAndConditionsAgreement, the rows stored with the company
     * info); agreeing stamps the row and the date and gives RESULT_FIRST_USER, and the registration after the login reports
     * the acceptance (type 47 requestType 12, Company/AgreementAcceptance). Declining ends the login.
     */
    @Test
    public void agreedTermsAreReportedWithTheRegistration() throws Exception {
        setupDone();
        openLogIn("3.0.0");
        Intent terms = shadowOf(logIn).getNextStartedActivityForResult().intent;
        ActivityController<TermsAndConditionsAgreement> screen = Robolectric.buildActivity(TermsAndConditionsAgreement.class, terms).setup();
        assertEquals("I agree to the terms of use.", ((TextView) screen.get().findViewById(R.id.tv_agree)).getText().toString());
        screen.get().findViewById(R.id.agree_ok_button).performClick();
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(screen.get()).getResultCode());
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        shadowOf(logIn).receiveResult(terms, Activity.RESULT_FIRST_USER, null);
        submit("user2", "password2");
        Host.runServices(app);

        String requests = server.requests().toString();
        assertTrue(requests, requests.contains("Action=Registration"));
        assertTrue(requests, requests.contains("API=Company&Action=AgreementAcceptance&Mobile=1&Version=1&AcceptanceOfTermsDate=" + JiranMDM.getTermsAcceptanceDate()));
    }

    @Test
    public void decliningTheTermsEndsTheLogin() throws Exception {
        openLogIn("3.0.0");
        Intent terms = shadowOf(logIn).getNextStartedActivityForResult().intent;
        ActivityController<TermsAndConditionsAgreement> screen = Robolectric.buildActivity(TermsAndConditionsAgreement.class, terms).setup();
        screen.get().findViewById(R.id.agree_cancel_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen.get()).getResultCode());
        screen.pause().stop().destroy();
        shadowOf(logIn).receiveResult(terms, Activity.RESULT_CANCELED, null);

        assertTrue(logIn.isFinishing());
        assertEquals(null, JiranMDM.getTermsAcceptanceDate());
    }

    /**
     * The setup LogIn walks after the terms: the permissions screen (RequiredPermissionInformView, result
     * 1002) asks Android for the missing permissions and, granted, gives RESULT_OK; the settings checklist
     * (CheckNecessarySettingsActivity, result 3) refuses OK while the battery-optimisation row is unset, sends the user to
     * that setting, and then gives RESULT_OK; LogIn shows the form.
     */
    @Test
    public void setupChainGrantsPermissionsAndSettingsBeforeTheForm() throws Exception {
        Host.androidId(app);
        shadowOf(app).grantPermissions("com.samsung.android.knox.permission.KNOX_ENTERPRISE_DEVICE_ADMIN");
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        openLogIn("3.0.0");
        acceptTerms();
        controller.pause().resume();

        ShadowActivity.IntentForResult permissions = shadowOf(logIn).getNextStartedActivityForResult();
        assertEquals(RequiredPermissionInformView.class.getName(), permissions.intent.getComponent().getClassName());
        assertEquals(1002, permissions.requestCode);
        ActivityController<RequiredPermissionInformView> permissionScreen =
                Robolectric.buildActivity(RequiredPermissionInformView.class, permissions.intent).setup();
        permissionScreen.get().doPermit(null);
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(permissionScreen.get()).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).containsAll(List.of(Manifest.permission.READ_PHONE_STATE)));
        shadowOf(app).grantPermissions(asked);
        permissionScreen.get().onRequestPermissionsResult(1000, asked, new int[asked.length]);
        assertTrue(permissionScreen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(permissionScreen.get()).getResultCode());
        permissionScreen.pause().stop().destroy();
        shadowOf(logIn).receiveResult(permissions.intent, Activity.RESULT_OK, null);
        controller.pause().resume();

        ShadowActivity.IntentForResult settings = shadowOf(logIn).getNextStartedActivityForResult();
        assertEquals(CheckNecessarySettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(3, settings.requestCode);
        ActivityController<CheckNecessarySettingsActivity> checklist =
                Robolectric.buildActivity(CheckNecessarySettingsActivity.class, settings.intent).setup();
        checklist.get().findViewById(R.id.button_ok).performClick();
        assertFalse(checklist.get().isFinishing());
        Button set = setButton(checklist.get().findViewById(R.id.list_settings));
        set.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult battery = shadowOf(checklist.get()).getNextStartedActivityForResult();
        while (!Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.equals(battery.intent.getAction())) { // passes over what was asked before
            battery = shadowOf(checklist.get()).getNextStartedActivityForResult();
        }
        shadowOf(checklist.get()).receiveResult(battery.intent, Host.systemScreen(app, battery.intent), null);
        checklist.pause().resume();
        checklist.get().findViewById(R.id.button_ok).performClick();
        assertTrue(checklist.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(checklist.get()).getResultCode());
        checklist.pause().stop().destroy();
        shadowOf(logIn).receiveResult(settings.intent, Activity.RESULT_OK, null);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, logIn.findViewById(R.id.login_layout).getVisibility());
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /**
     * The device safety check: on a device that carries the marker of an earlier install, LogIn asks the
     * server (type 11 regType 37, Device/AbnormalCheck) before the checklist, and goes on with the server's status: a
     * "Normal" device at once, an abnormal one once the user gives the OTP (a wrong one is refused, the dialog stays).
     */
    @Test
    public void markedDeviceIsCheckedByTheServerBeforeTheForm() throws Exception {
        setupDone();
        File marker = Util.getMarkerFile();
        marker.getParentFile().mkdirs();
        assertTrue(marker.createNewFile());
        openLogIn("3.0.0");
        acceptTerms();
        controller.pause().resume();
        Host.runServices(app);
        shadowOf(Looper.getMainLooper()).idle();

        String requests = server.requests().toString();
        assertTrue(requests, requests.contains("API=Device&Action=AbnormalCheck&UDID=" + JiranMDM.getStoredCountKey() + "&AbnormalStatus=Abnormal"));
        assertEquals(View.VISIBLE, logIn.findViewById(R.id.login_layout).getVisibility());
        assertFalse(app.getString(R.string.otp_authentication).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));

        controller.pause().stop().destroy();
        shadowOf(app).clearNextStartedActivities();
        Host.edit("Device.AbnormalCheck.xml", "<Status>Normal</Status>", "<Status>Abnormal</Status>");
        openLogIn("3.0.0");
        acceptTerms();
        controller.pause().resume();
        Host.runServices(app);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog otp = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(otp.isShowing());
        assertEquals(app.getString(R.string.request_insert_otp_password_because_abnormal_device), shadowOf(otp).getMessage().toString());
        EditText input = (EditText) shadowOf(otp).getView();
        input.setText(Host.otp().equals("000000") ? "111111" : "000000");
        otp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(app.getString(R.string.incorrect_otp_password), ShadowToast.getTextOfLatestToast());
        assertTrue(otp.isShowing());

        input.setText(Host.otp());
        otp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(otp.isShowing());
        assertFalse(logIn.isFinishing());
        assertEquals(View.VISIBLE, logIn.findViewById(R.id.login_layout).getVisibility());
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** The checklist's first enabled "set" button, the list laid out. */
    private static Button setButton(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        ArrayDeque<View> views = new ArrayDeque<>(List.of(list));
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof Button && view.isEnabled()) {
                return (Button) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no setting to set");
    }

    /** Logout (type 12 type 25, as MdmInfoFragment sends it): the server is told the user left, the stored state is cleared and the screens are closed. */
    @Test
    public void logoutTellsTheServerAndClearsTheDevice() throws Exception {
        Host.enrolled(app, 1);
        java.util.List<Intent> closed = new java.util.ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                closed.add(intent);
            }
        }, new IntentFilter(JiranMDMMain.ACTION_DESTROY_MDM_UI));

        Host.broadcast(app, JiranMDM.buildServiceIntent(12).putExtra("type", 25).putExtra("tryResendData", true));

        assertTrue(server.requests().toString(), server.requests().toString().contains("<UserDeleted><item Mobile=\"1\"/></UserDeleted>"));
        assertFalse(JiranMDM.isEnrolled());
        assertEquals(-1, JiranMDM.getMobile());
        assertEquals(1, closed.size());
    }

    /** The server distributes a newer agent (GetPolicy4DistributeApp, Class MDM): with the main screen open, the contents fetch (type 30) prompts the update. */
    @Test
    public void newerAgentOnTheServerPromptsTheUpdate() throws Exception {
        Host.enrolled(app, 1);
        Host.edit("Device.GetPolicy4DistributeApp.xml", "<AllowApp>", "<AllowApp><item PackageName=\"" + app.getPackageName()
                + "\" ApplicationName=\"MDM\" Class=\"MDM\" VersionCode=\"999\" VersionName=\"99.0\" NotifyUpdate=\"ExecNotiEnableCancel\"/>");
        ActivityController<JiranMDMMain> main = Robolectric.buildActivity(JiranMDMMain.class).setup();
        Host.runServices(app);
        String message = app.getString(R.string.mdm_update_notify_message);
        assertFalse(Host.texts(main.get().getWindow().getDecorView()).toString().contains(message));

        Host.broadcast(app, JiranMDM.buildServiceIntent(30).putExtra("type", 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(server.requests().toString().contains("Action=GetPolicy4DistributeApp"));
        assertTrue(Host.texts(main.get().getWindow().getDecorView()).toString().contains(message));
        main.pause().stop().destroy();
    }
}
