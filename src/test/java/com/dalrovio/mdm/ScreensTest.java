package com.dalrovio.mdm;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.fragments.ContentsListFragment;
import app.fragments.PolicyStatusFragment;
import com.dalrovio.mdm.Activities.AlertView;
import com.dalrovio.mdm.Activities.DeviceAdminInfoActivity;
import com.dalrovio.mdm.Activities.EmergencyCallActivity;
import com.dalrovio.mdm.Activities.IgnoreBackgroundDataRestrictionsSettingsInformView;
import com.dalrovio.mdm.Activities.Intro;
import com.dalrovio.mdm.Activities.JiranMDMMain;
import com.dalrovio.mdm.Activities.LockScreen;
import com.dalrovio.mdm.Activities.MdmInfoFragment;
import com.dalrovio.mdm.Activities.MessageBox;
import com.dalrovio.mdm.Activities.RequestPermissionView;
import com.dalrovio.mdm.Activities.RequestWriteSettingsView;
import com.dalrovio.mdm.Activities.TNCAgreementActivity;
import com.dalrovio.mdm.Activities.TransparentActivity;
import com.dalrovio.mdm.Activities.UsageStatsActivationInformView;
import com.dalrovio.mdm.Services.BaseService;
import com.dalrovio.mdm.Services.CheckWorkingService;
import com.dalrovio.mdm.Services.DeviceLockOverlayService;
import com.dalrovio.mdm.Services.MessageFetchService;
import com.dalrovio.mdm.seoul2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens (lock screen, main screen, info page, alerts; every activity opens) as the
 * app opens them.
 */
public class ScreensTest extends HostTest {
    /** Each test answers for its own uncaught exceptions (services of earlier tests may still run their threads). */
    @Before
    public void clearUncaught() {
        Host.App.UNCAUGHT.clear();
    }

    /** The host's part: the user has not let the app draw over other apps (the platform's default for the app op). */
    private static void noOverlayPermission(Application app) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    /** The lock overlay lives in the service's static field: taken down after the test that showed it (the service's onDestroy). */
    @After
    public void removeOverlay() {
        if (DeviceLockOverlayService.isOverlayShowing()) {
            Robolectric.buildService(DeviceLockOverlayService.class).create().destroy();
        }
    }

    /**
     * Every activity of the manifest is created and shown with the extras its sender gives (an enrolled
     * device, a stored message); each but the screens without a view (launcher, installer, message box host, write
     * settings) shows its layout. A missing resource throws here.
     */
    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.enrolled(app, 1);
        ContentValues message = new ContentValues();
        message.put("contents", "Hello");
        message.put("status", 1);
        Uri stored = app.getContentResolver().insert(MessageFetchService.ServerMessageContract.CONTENT_URI, message);
        Bundle block = new Bundle();
        block.putString("packageName", "kr.go.cseoul.m.push.real");
        Bundle command = new Bundle();
        command.putString("appClass", "Enterprise");
        Map<String, Intent> extras = Map.of(
                "AlertView", new Intent().putExtra("alertId", R.string.block_user_apps_message).putExtra("alertBundleData", block),
                "MessageBox$MessageDetails", new Intent().putExtra("uri", stored.toString()),
                "InstallContentsActivity", new Intent().putExtra("commandData", command).putExtra("message", "Install?"),
                "RequestPermissionView", new Intent().putExtra("permissions", new String[] {"android.permission.CAMERA"}),
                "QRCodeActivity", new Intent().putExtra("title", "QR code").putExtra("type", 1),
                "TransparentActivity", new Intent().putExtra("FINISH_WHEN_ACTIVITY_CREATED_KEY", true));
        List<String> noView = List.of("LauncherShortcutActivity", "InstallAppActivity", "MessageBox", "RequestWriteSettingsView");
        int count = 0;
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            String name = info.name.substring(info.name.lastIndexOf('.') + 1);
            if (info.name.startsWith("com.dalrovio.mdm.")) {
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                        Class.forName(info.name).asSubclass(Activity.class), extras.getOrDefault(name, new Intent())).setup();
                ViewGroup content = screen.get().findViewById(android.R.id.content);
                assertTrue(name, noView.contains(name) || content.getChildCount() > 0);
                screen.pause().stop().destroy();
                count++;
            }
        }
        assertEquals(28, count);
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** The next activity the app started of that class (others started before it are passed over). */
    private static Intent started(Application app, Class<?> type) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The policy's airplane-mode lock: CommonReceiver → lockPhone → EmergencyCallActivity with the policy's help text and number; airplane mode off unlocks. */
    @Test
    public void airplaneModeLockShowsThePolicysHelpUntilAirplaneModeEnds() throws Exception {
        Application app = enrolledApp();
        noOverlayPermission(app);
        Host.edit("Device.GetPolicy.xml", "<Restrictions>",
                "<Security><actionAirplane Value=\"Lock\" Message=\"Airplane mode is not allowed\" Contact=\"02-1234-5678\"/></Security><Restrictions>");
        Host.broadcast(app, JiranMDM.buildServiceIntent(28));

        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(JiranMDM.isDeviceAdminLocked());
        ActivityController<EmergencyCallActivity> controller = Robolectric.buildActivity(EmergencyCallActivity.class, started(app, EmergencyCallActivity.class)).setup();
        EmergencyCallActivity lock = controller.get();
        View root = lock.findViewById(R.id.tv_lock_help_message).getRootView();
        assertEquals("Airplane mode is not allowed", text(root, R.id.tv_lock_help_message));
        assertEquals("02-1234-5678", text(root, R.id.tv_emergency_call_number));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_emergency_call_layout).getVisibility());

        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(JiranMDM.isDeviceAdminLocked());
        assertTrue(lock.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** With the overlay permission the server's lock shows the LockScreen overlay (type 75) with its message and number; hidden while a call is off-hook. */
    @Test
    public void serverLockShowsTheOverlayHiddenDuringCalls() throws Exception {
        Application app = enrolledApp();
        ShadowSettings.setCanDrawOverlays(true);
        lockByServer(app, "0212345678");

        assertTrue(DeviceLockOverlayService.isOverlayShowing());
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        View overlay = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().get(0);
        assertEquals("Locked by IT", text(overlay, R.id.tv_lock_help_message));
        assertEquals("0212345678", text(overlay, R.id.tv_emergency_call_number));
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay.getVisibility());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** On the lock screen the OTP keypad unlocks with the current OTP of the device (a wrong one is refused) and reports OTP/UNLOCK (type 12 type 20). */
    @Test
    public void otpKeypadUnlocksTheLockScreen() throws Exception {
        Application app = enrolledApp();
        noOverlayPermission(app);
        Host.androidId(app);
        lockByServer(app, "0212345678");
        ActivityController<EmergencyCallActivity> controller = Robolectric.buildActivity(EmergencyCallActivity.class, started(app, EmergencyCallActivity.class)).setup();
        EmergencyCallActivity lock = controller.get();
        server.clearRequests();

        lock.findViewById(R.id.ll_show_unlock).performClick();
        type(lock, "000000");
        assertEquals(lock.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());
        assertTrue(JiranMDM.isDeviceAdminLocked());
        type(lock, Host.otp());
        Host.runServices(app);

        assertFalse(JiranMDM.isDeviceAdminLocked());
        assertTrue(lock.isFinishing());
        controller.pause().stop().destroy();
        String requests = server.requests().toString();
        assertTrue(requests, requests.contains("Action=SecurityStatus") && requests.contains("UNLOCK"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** Types the digits on the unlock dialog's keypad and presses OK. */
    private static void type(Activity lock, String digits) {
        int[] keys = {R.id.btn_num_0, R.id.btn_num_1, R.id.btn_num_2, R.id.btn_num_3, R.id.btn_num_4,
                R.id.btn_num_5, R.id.btn_num_6, R.id.btn_num_7, R.id.btn_num_8, R.id.btn_num_9};
        for (char digit : digits.toCharArray()) {
            lock.findViewById(keys[digit - '0']).performClick();
        }
        lock.findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server's DeviceLock command (type 31), held until its status reaches the server (as CommandTest does). */
    private void lockByServer(Application app, String contactNo) throws Exception {
        Host.holdCommands(server, "<Command id=\"8\" class=\"DeviceLock\" Message=\"Locked by IT\" ContactNo=\"" + contactNo + "\"><item Target=\"80\" Mobile=\"1\"/></Command>");
        Host.broadcast(app, JiranMDM.buildServiceIntent(31));
    }

    /** The page JiranMDMMain shows in its frame. */
    private static Object page(ActivityController<JiranMDMMain> main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.get().getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** A mobilekeeper:// link opened while the main screen is up: Intro hands it to JiranMDMMain (onNewIntent). */
    private static void deepLink(Application app, ActivityController<JiranMDMMain> main, String uri) {
        Robolectric.buildActivity(Intro.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup();
        main.newIntent(started(app, JiranMDMMain.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** JiranMDMMain's URI hosts: redirect?page= selects the drawer page; command?command=install|open|delete acts on the package. */
    @Test
    public void uriHostsOpenTheirPageOrRunTheirCommand() throws Exception {
        Application app = enrolledApp();
        ComponentName other = Host.launchable(app, "com.example.app", "com.example.app.Main");

        // as LogIn opens it with the link it was given
        ActivityController<JiranMDMMain> main = Robolectric.buildActivity(JiranMDMMain.class,
                new Intent().putExtra("uri", "mobilekeeper://redirect?page=message")).setup();
        assertTrue(page(main) instanceof MessageBox.MessageListFragment);
        deepLink(app, main, "mobilekeeper://redirect?page=info");
        assertTrue(page(main) instanceof MdmInfoFragment);
        deepLink(app, main, "mobilekeeper://redirect?page=policy");
        assertTrue(page(main) instanceof PolicyStatusFragment);

        deepLink(app, main, "mobilekeeper://command?command=install&package=com.example.app&apptype=STORE");
        assertTrue(page(main) instanceof ContentsListFragment);
        Bundle install = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getIntExtra(JiranMDM.serviceTypeParam, -1) == 30 && intent.hasExtra("URLSchemeCommandInstallInfo")) {
                install = intent.getBundleExtra("URLSchemeCommandInstallInfo");
            }
        }
        assertEquals("com.example.app", install.getString("URLSchemePackageName"));
        assertEquals(8, install.getInt("URLSchemeContentsType"));
        deepLink(app, main, "mobilekeeper://command?command=open&package=com.example.app");
        assertEquals(other, shadowOf(app).getNextStartedActivity().getComponent());
        deepLink(app, main, "mobilekeeper://command?command=delete&package=com.example.app");
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.app", delete.getDataString());
        main.pause().stop().destroy();
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** In the work profile (no message page) the message notification's link opens the main screen on its first page. */
    @Test
    @Config(application = PolicyTest.WorkProfileSide.class)
    public void messageLinkInTheWorkProfileOpensTheFirstPage() throws Exception {
        Application app = enrolledApp();
        // as LogIn opens it with the link of MessageFetchService's notification
        ActivityController<JiranMDMMain> main = Robolectric.buildActivity(JiranMDMMain.class,
                new Intent().putExtra("uri", "mobilekeeper://redirect?page=message")).setup();
        assertTrue(page(main) instanceof PolicyStatusFragment);
        main.pause().stop().destroy();
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** The drawer lists the policy, contents, messages and info pages; each item shows its page and titles the screen. */
    @Test
    public void drawerItemsShowTheirPages() throws Exception {
        Application app = enrolledApp();
        ActivityController<JiranMDMMain> main = Robolectric.buildActivity(JiranMDMMain.class).setup();
        Host.runServices(app);
        assertTrue(page(main) instanceof PolicyStatusFragment);

        ListView drawer = main.get().findViewById(R.id.list_drawerMenu);
        List<Class<?>> pages = List.of(PolicyStatusFragment.class, ContentsListFragment.class, MessageBox.MessageListFragment.class, MdmInfoFragment.class);
        assertEquals(pages.size(), drawer.getAdapter().getCount());
        for (int i = pages.size() - 1; i >= 0; i--) {
            View item = drawer.getAdapter().getView(i, null, drawer);
            drawer.performItemClick(item, i, drawer.getItemIdAtPosition(i));
            Host.runServices(app);
            assertTrue(i + ": " + page(main), pages.get(i).isInstance(page(main)));
            String label = ((TextView) find(item)).getText().toString();
            assertEquals(label, main.get().<Toolbar>findViewById(R.id.toolbar).getTitle().toString());
        }
        main.pause().stop().destroy();
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /**
     * With an NFC zone in the policy the main screen takes the NFC tags while it is in front (foreground dispatch,
     * given up when it pauses); a tag of the zone delivered to it is reported IN (AccessControl/InOut).
     */
    @Test
    public void mainScreenTakesNfcTagsOfTheZoneWhileInFront() throws Exception {
        Application app = enrolledApp();
        Host.androidId(app);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(app);
        shadowOf(nfc).setEnabled(true);
        // the zone kinds the device watches (0x80 NFC) and the zones' switches are stored by no code of the app (as AccessControlTest)
        JiranMDM.setOptionFlags(0x80);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_lock_nfc_key), true).commit();
        JiranMDM.storeFlagT(true);
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Class<?> type : List.of(BaseService.class, CheckWorkingService.class)) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, type);
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
        Host.edit("Device.GetPolicy.xml", "<AccessControlPolicy>FALSE</AccessControlPolicy>",
                "<AccessControlPolicy>TRUE</AccessControlPolicy><NFC><item SerialNumber=\"04:A1:B2:C3\" InOutType=\"IN\"/></NFC>");
        Host.broadcast(app, JiranMDM.buildServiceIntent(28));
        try {
            ActivityController<JiranMDMMain> main = Robolectric.buildActivity(JiranMDMMain.class).setup();
            assertEquals(main.get(), shadowOf(nfc).getEnabledActivity());
            server.clearRequests();

            Tag tag = Host.zoneTag((byte) 0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3);
            main.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)
                    .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] {Ndef.get(tag).getCachedNdefMessage()}));
            Host.runServices(app);
            assertTrue(JiranMDM.isNfcInState());
            String requests = server.requests().toString();
            assertTrue(requests, requests.contains("<item type=\"NFC\"><InOut>IN</InOut><SerialNumber>04:A1:B2:C3</SerialNumber>"));

            main.pause();
            assertEquals(main.get(), shadowOf(nfc).getDisabledActivity());
            main.stop().destroy();
            assertTrue(Host.App.UNCAUGHT.isEmpty());
        } finally {
            // Android ends MainTaskService's watch loop with the app; Robolectric keeps it running
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                for (StackTraceElement frame : thread.getStackTrace()) {
                    if (frame.getClassName().startsWith("com.dalrovio.mdm.Services.MainTaskService$")) {
                        thread.interrupt();
                        break;
                    }
                }
            }
        }
    }

    /** The first text of a view (a drawer item's label). */
    private static View find(View view) {
        if (view instanceof TextView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view the app last added to the window manager (its JiranDialog overlays). */
    private static View onTop(Context context) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.get(views.size() - 1);
    }

    /** The row of the info list with that title, the whole list laid out. */
    private static View row(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.text_info);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(title + " not listed");
    }

    /**
     * The info page lists the device and the agent; logout (allowed by the policy), after a removal whose OTP
     * was cancelled, asks the OTP, reports UserDeleted (not the removal) and clears the agent.
     */
    @Test
    public void infoPageShowsTheDeviceAndLogsOutWithTheOtp() throws Exception {
        Application app = enrolledApp();
        Host.androidId(app);
        Host.broadcast(app, JiranMDM.buildServiceIntent(28));
        ActivityController<JiranMDMMain> main = Robolectric.buildActivity(JiranMDMMain.class,
                new Intent().putExtra("uri", "mobilekeeper://redirect?page=info")).setup();
        Host.runServices(app);

        RecyclerView list = main.get().findViewById(R.id.list_info);
        assertEquals(Build.MODEL, text(row(list, app.getString(R.string.model_name)), R.id.text_detail));
        assertEquals(app.getString(R.string.app_name), text(row(list, app.getString(R.string.mdm_agent_name)), R.id.text_detail));
        // the user starts removing the device first and cancels its OTP
        row(list, app.getString(R.string.delete_mdm_agent)).findViewById(R.id.layout_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        onTop(app).findViewById(R.id.btn_positive).performClick();
        View cancelled = onTop(app);
        assertTrue(cancelled.isShown());
        cancelled.findViewById(R.id.btn_negative).performClick();
        assertFalse(cancelled.isShown());
        row(list, app.getString(R.string.logout_mdm_agent)).findViewById(R.id.layout_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View logout = onTop(app);
        assertTrue(logout.isShown());
        assertEquals(app.getString(R.string.tab_text_logout), text(logout, R.id.text_title));
        logout.findViewById(R.id.btn_positive).performClick();
        View otp = onTop(app);
        assertTrue(otp.isShown());
        ((EditText) otp.findViewById(R.id.edit_password)).setText(Host.otp());
        otp.findViewById(R.id.btn_positive).performClick();
        Host.runServices(app);
        assertFalse(otp.isShown());

        String requests = server.requests().toString();
        assertTrue(requests, requests.contains("<UserDeleted><item Mobile=\"1\"/></UserDeleted>") && !requests.contains("<ManagerDeleted>"));
        assertFalse(JiranMDM.isEnrolled());
        assertTrue(main.get().isFinishing());
        main.pause().stop().destroy();
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /**
     * The info page's terms row opens TNCAgreementActivity, which fetches the terms (type 47 requestType 10,
     * Company/AgreementList), stores the rows and shows the first; the notification row's dialog opens the app's
     * notification settings.
     */
    @Test
    public void infoPageRowsShowTheTermsAndTheNotificationSettings() throws Exception {
        Application app = enrolledApp();
        ActivityController<JiranMDMMain> main = Robolectric.buildActivity(JiranMDMMain.class,
                new Intent().putExtra("uri", "mobilekeeper://redirect?page=info")).setup();
        Host.runServices(app);
        server.clearRequests();
        shadowOf(app).clearNextStartedActivities();

        String title = app.getString(R.string.protection_policy_of_personal_information);
        row(main.get().findViewById(R.id.list_info), title).findViewById(R.id.layout_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = started(app, TNCAgreementActivity.class);
        assertEquals(title, opened.getStringExtra("title"));
        ActivityController<TNCAgreementActivity> terms = Robolectric.buildActivity(TNCAgreementActivity.class, opened).setup();
        Host.runServices(app);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(server.requests().toString(), server.requests().toString().contains("API=Company&Action=AgreementList&Mobile=1"));
        WebView web = terms.get().findViewById(R.id.wv_app_info_terms_and_conditions);
        String shown = new String(Base64.decode(shadowOf(web).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(shown, shown.startsWith("This device is managed by your company."));
        assertEquals(View.GONE, terms.get().findViewById(R.id.progressBar_agreement).getVisibility());
        terms.pause().stop().destroy();

        row(main.get().findViewById(R.id.list_info), app.getString(R.string.setting_notification)).findViewById(R.id.layout_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View notification = onTop(app);
        assertTrue(notification.isShown());
        notification.findViewById(R.id.btn_positive).performClick();
        assertFalse(notification.isShown());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        main.pause().stop().destroy();
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** An AlertView as the app starts it for that alertId (ContentsAdapter's extras), shown. */
    private static ActivityController<AlertView> alert(int alertId, String message, Bundle bundle) {
        return Robolectric.buildActivity(AlertView.class, new Intent().putExtra("alertId", alertId)
                .putExtra("alertMessage", message).putExtra("alertBundleData", bundle)).setup();
    }

    /** The Knox licence alert: Set activates the stored licence, the licence stand-in refuses, the alert shows the refusal and Cancel closes it. */
    @Test
    public void licenceActivationAlertEndsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.androidId(app);
        JiranMDM4Samsung.savePremiumLicense("ABCDE-FGHIJ-KLMNO-PQRST-UVWXY-Z0123");
        Bundle install = new Bundle();
        install.putString("packageName", "com.example.app");
        install.putInt("appFile", 5);
        AlertView alert = alert(R.string.samsung_license_activation_title, app.getString(R.string.samsung_license_activation_description), install).get();

        alert.findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String message = text(alert.getWindow().getDecorView(), R.id.edit_message);
        assertTrue(message, message.startsWith(app.getString(R.string.dialog_message_elm_license_activation_failed)) && message.contains("CODE : 201"));
        assertFalse(alert.isFinishing());
        alert.findViewById(R.id.btn_negative).performClick();
        assertTrue(alert.isFinishing());
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** Each other alert acts on OK: usage access (settings, then the flag), Wi-Fi on, app launch, install cancel (type 53 startType 101). */
    @Test
    public void alertsActOnTheirButton() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlertView usage = alert(R.string.usage_stats_activation_is_required_in_order_to_use_enterprise_apps, "Usage access", null).get();
        usage.findViewById(R.id.btn_positive).performClick();
        Intent settings = shadowOf(usage).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        shadowOf(usage).receiveResult(settings, Activity.RESULT_OK, null);
        assertTrue(JiranMDM.hasUsageStatsSettingBeenSet());
        assertTrue(usage.isFinishing());

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        AlertView wifiAlert = alert(R.string.turn_on_wifi_because_add_wifi_configuration, "Turn on Wi-Fi", null).get();
        wifiAlert.findViewById(R.id.btn_positive).performClick();
        Host.waitFor(wifiAlert::isFinishing);
        assertTrue(wifi.isWifiEnabled());
        assertTrue(wifiAlert.isFinishing());

        ComponentName other = Host.launchable(app, "com.example.app", "com.example.app.Main");
        Bundle launch = new Bundle();
        launch.putString("packageName", "com.example.app");
        launch.putInt("positiveButton", R.string.button_ok);
        launch.putInt("negativeButton", R.string.button_cancel);
        AlertView launchAlert = alert(R.string.execute_app, "Open Example?", launch).get();
        launchAlert.findViewById(R.id.btn_positive).performClick();
        assertEquals(other, shadowOf(launchAlert).getNextStartedActivity().getComponent());

        Bundle download = new Bundle();
        download.putString("packageName", "com.example.app");
        download.putInt("appFile", 5);
        download.putString("checksum", "0123456789abcdef0123456789abcdef");
        AlertView cancel = alert(R.string.installation_cancel_confirm_message, "Cancel the installation?", download).get();
        cancel.findViewById(R.id.btn_positive).performClick();
        Intent stop = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(53, stop.getIntExtra(JiranMDM.serviceTypeParam, -1));
        assertEquals(101, stop.getIntExtra("startType", -1));
        assertEquals(5, stop.getIntExtra("appFile", -1));
        assertTrue(cancel.isFinishing());
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /**
     * The inform screens send the user to their setting and hand back what the user did there: device admin
     * (the system's admin prompt; active on return → RESULT_OK), background data (the data-saver page while
     * restricted; allowed on return → OK), usage access (its settings page; granted on return → OK), write settings
     * (the system page for the package; refused → CANCELED), the outcome also broadcast on the caller's returnAction;
     * a permission refused for good → the app's settings page. (The SD-card screen reads the host's `df`: opened only.)
     */
    @Test
    public void informScreensSendTheUserToTheirSettingAndHandBackTheResult() {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> results = new ArrayList<>();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getIntExtra("resultCode", 99));
            }
        }, new android.content.IntentFilter("inform.result"));

        DeviceAdminInfoActivity admin = Robolectric.buildActivity(DeviceAdminInfoActivity.class).setup().get();
        admin.doPermit(null);
        Intent prompt = shadowOf(admin).getNextStartedActivityForResult().intent;
        assertEquals(android.app.admin.DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, prompt.getAction());
        shadowOf((android.app.admin.DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(JiranMDM.getAdminComponent());
        shadowOf(admin).receiveResult(prompt, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_OK, shadowOf(admin).getResultCode());

        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setRestrictBackgroundStatus(android.net.ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);
        Intent asked = new Intent().putExtra("returnAction", "inform.result").putExtra("packageName", app.getPackageName());
        IgnoreBackgroundDataRestrictionsSettingsInformView data = Robolectric.buildActivity(IgnoreBackgroundDataRestrictionsSettingsInformView.class, asked).setup().get();
        data.doPermit(null);
        Intent page = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, page.getAction());
        shadowOf(connectivity).setRestrictBackgroundStatus(android.net.ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED);
        shadowOf(data).receiveResult(page, Activity.RESULT_CANCELED, null);
        assertTrue(data.isFinishing());

        UsageStatsActivationInformView usage = Robolectric.buildActivity(UsageStatsActivationInformView.class, asked).setup().get();
        usage.doPermit(null);
        Intent usagePage = shadowOf(usage).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usagePage.getAction());
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(usage).receiveResult(usagePage, Activity.RESULT_CANCELED, null);
        assertTrue(usage.isFinishing());

        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        RequestWriteSettingsView write = Robolectric.buildActivity(RequestWriteSettingsView.class, asked).setup().get();
        Intent writePage = shadowOf(write).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, writePage.getAction());
        assertEquals("package:" + app.getPackageName(), writePage.getDataString());
        shadowOf(write).receiveResult(writePage, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(write).getResultCode());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList(Activity.RESULT_OK, Activity.RESULT_OK, Activity.RESULT_CANCELED), results);

        String[] location = {android.Manifest.permission.ACCESS_FINE_LOCATION};
        RequestPermissionView permission = Robolectric.buildActivity(RequestPermissionView.class, new Intent().putExtra("permissions", location)).setup().get();
        permission.findViewById(R.id.btn_positive).performClick();
        assertEquals(location[0], shadowOf(permission).getLastRequestedPermission().requestedPermissions[0]);
        permission.onRequestPermissionsResult(shadowOf(permission).getLastRequestedPermission().requestCode, location, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(permission.isFinishing());
    }

    /** The lock screen's emergency-call button calls the lock's number without its dashes; without CALL_PHONE it only says so. */
    @Test
    public void emergencyCallButtonCallsTheLocksNumber() throws Exception {
        Application app = enrolledApp();
        ShadowSettings.setCanDrawOverlays(true);
        lockByServer(app, "02-1234-5678");
        View call = onTop(app).findViewById(R.id.ib_emergency_call_button);
        shadowOf(app).clearNextStartedActivities();

        call.performClick();
        assertEquals(app.getString(R.string.need_to_read_phone_state_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        call.performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** An AP the device's Wi-Fi scan sees. */
    private static ScanResult ap(String ssid, String bssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        result.level = -50;
        return result;
    }

    /** The host's part: the device's Wi-Fi joins that AP (or leaves it, ssid null) and Android announces it (CONNECTIVITY_ACTION). */
    private static void wifiJoined(Application app, String ssid, String bssid) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(ssid != null ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, ssid != null);
        for (Network network : connectivity.getAllNetworks()) {
            if (connectivity.getNetworkInfo(network).getType() == ConnectivityManager.TYPE_WIFI) {
                shadowOf(connectivity).addNetwork(network, info);
            }
        }
        WifiInfo joined = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            shadowOf(joined).setSSID(ssid);
            shadowOf(joined).setBSSID(bssid);
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(joined);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Taps a row of a list. */
    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * The lock screen's Wi-Fi item opens ApListScreen, which scans and lists the APs the device sees; a secured
     * AP connects with the password typed (its configuration added and enabled), and "do not save" on the connected
     * AP forgets it. (The item is hidden from Android 10 on; the screen is reached here by its click.)
     */
    @Test
    public void apListOnTheLockScreenConnectsWithAPasswordAndForgets() throws Exception {
        Application app = enrolledApp();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(List.of(ap("Office", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]"), ap("Guest", "00:11:22:33:44:66", "[ESS]")));
        lockByServer(app, "0212345678");

        onTop(app).findViewById(R.id.ll_show_wifi).performClick();
        View apList = onTop(app);
        ListView list = apList.findViewById(R.id.list_ap_list);
        Host.waitFor(() -> apList.findViewById(R.id.progressBar_ap_list).getVisibility() == View.GONE);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Office", text(list.getAdapter().getView(0, null, list), R.id.tv_ap_list_item_ssid));
        assertEquals("Guest", text(list.getAdapter().getView(1, null, list), R.id.tv_ap_list_item_ssid));

        tap(list, 0);
        assertEquals("WPA2", text(apList, R.id.text_security));
        ((EditText) apList.findViewById(R.id.edit_password)).setText("secret123");
        apList.findViewById(R.id.btn_positive).performClick();
        WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"Office\"", added.SSID);
        assertEquals("\"secret123\"", added.preSharedKey);
        assertEquals(android.util.Pair.create(added.networkId, true), shadowOf(wifi).getLastEnabledNetwork());
        wifiJoined(app, "Office", "00:11:22:33:44:55");
        Host.waitFor(() -> app.getString(R.string.connected).equals(ShadowToast.getTextOfLatestToast()));

        tap(list, 0);
        apList.findViewById(R.id.btn_middle).performClick();
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
        wifiJoined(app, null, null);
        Host.waitFor(() -> app.getString(R.string.not_connected).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** Types the ID and password on the user-authentication dialog and presses OK; the server's answer comes back. */
    private static void authenticate(Application app, View dialog, String id, String password) throws Exception {
        ((EditText) dialog.findViewById(R.id.edit_id)).setText(id);
        ((EditText) dialog.findViewById(R.id.edit_password)).setText(password);
        dialog.findViewById(R.id.btn_positive).performClick();
        Host.runServices(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With Wi-Fi blocked while the device is locked, Wi-Fi joined from the lock screen's AP list asks the user
     * to authenticate (type 11 regType 21, Member/Login; Cancel closes it even before the AP list was opened): the right
     * password authenticates and closes the dialog; on the next join a wrong one shows the server's message, turns
     * Wi-Fi off and closes the dialog; left unanswered for 20 s, the dialog closes the same way with the time-limit
     * message.
     */
    @Test
    public void wifiJoinedOnTheLockScreenAsksTheUserToAuthenticate() throws Exception {
        Application app = enrolledApp();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Host.edit("Device.GetPolicy.xml", "<allowWiFi>TRUE</allowWiFi>", "<allowWiFi>TRUE</allowWiFi><allowWiFiOnDeviceLock>FALSE</allowWiFiOnDeviceLock>");
        Host.broadcast(app, JiranMDM.buildServiceIntent(28));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(List.of(ap("Office", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]")));
        lockByServer(app, "0212345678");
        assertTrue(JiranMDM.isWifiBlocked());
        View lock = onTop(app);
        // a join announced (as ApListScreen does) before this lock screen's AP list was opened: Cancel closes the dialog
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(LockScreen.ACTION_USER_AUTHENTICATION));
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = onTop(app);
        assertEquals(app.getString(R.string.dialog_title_user_authentication), text(dialog, R.id.text_title));
        dialog.findViewById(R.id.btn_negative).performClick();
        assertEquals(View.GONE, dialog.getVisibility());
        lock.findViewById(R.id.ll_show_wifi).performClick();
        View apList = onTop(app);
        Host.waitFor(() -> apList.findViewById(R.id.progressBar_ap_list).getVisibility() == View.GONE);
        server.clearRequests();

        wifiJoined(app, "Office", "00:11:22:33:44:55");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dialog.getVisibility());
        authenticate(app, dialog, "user1", "password1");
        assertTrue(server.requests().toString(), server.requests().toString().contains("API=Member&Action=Login&MemberID=user1"));
        assertTrue(JiranMDM.isUserAuthenticated());
        assertEquals(View.GONE, dialog.getVisibility());

        wifiJoined(app, "Office", "00:11:22:33:44:55");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dialog.getVisibility());
        authenticate(app, dialog, "user1", "wrong");
        assertEquals("The member ID or password is wrong.", ShadowToast.getTextOfLatestToast());
        assertFalse(JiranMDM.isUserAuthenticated());
        assertFalse(wifi.isWifiEnabled());
        assertEquals(View.GONE, dialog.getVisibility());

        lock.findViewById(R.id.ll_show_wifi).performClick();
        Host.waitFor(() -> apList.findViewById(R.id.progressBar_ap_list).getVisibility() == View.GONE);
        wifiJoined(app, "Office", "00:11:22:33:44:55");
        shadowOf(Looper.getMainLooper()).idle(); // the join's broadcasts first: idleFor moves the clock before it runs them
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(20));
        assertEquals(app.getString(R.string.exceeded_time_limit_for_user_authentication), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, dialog.getVisibility());
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** TransparentActivity, as MainTaskService starts it over an agent app that fails its check, shows no text and closes itself 100 ms later. */
    @Test
    public void transparentActivityClosesItselfAfterItsDelay() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<TransparentActivity> controller = Robolectric.buildActivity(TransparentActivity.class,
                new Intent(app, TransparentActivity.class).putExtra("FINISH_WHEN_ACTIVITY_CREATED_KEY", true)).setup();
        TransparentActivity cover = controller.get();
        assertEquals(View.GONE, cover.findViewById(R.id.text_inform).getVisibility());
        assertFalse(cover.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(cover.isFinishing());
        controller.pause().stop().destroy();
    }
}
