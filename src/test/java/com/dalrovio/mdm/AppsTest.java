package com.dalrovio.mdm;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.mdm.AppResourceCallback;
import app.mdm.AppResourceService;

import com.dalrovio.mdm.Activities.AlertView;
import com.dalrovio.mdm.Activities.InstallContentsActivity;
import com.dalrovio.mdm.Activities.JiranMDMMain;
import com.dalrovio.mdm.Services.AppResourceManagementService;
import com.dalrovio.mdm.Services.ContentsManagementService;
import com.dalrovio.mdm.Services.DownloadService;
import com.dalrovio.mdm.seoul2.R;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.application.ApplicationPolicy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app-distribution policy (type 30), the contents list, the install of a managed app (DownloadService,
 * type 53), the uninstall from the list and the removal of the apps DeleteOnMDMRemove marks; AppChangeReceiver's
 * black-app enforcement, the resource service managed apps bind, and the install prompt of a command.
 */
public class AppsTest extends HostTest {
    private static final String APP = "<item PackageName=\"com.example.app\" ApplicationName=\"Example\" Class=\"Enterprise\""
            + " MD5=\"${md5}\" PathOfApp=\"${md5}.apk\" VersionCode=\"1\" VersionName=\"1.0\" AppFile=\"7\" AppFileName=\"example.apk\">"
            + "<hash VersionName=\"1.0\" VersionCode=\"1\" SHA256=\"5f1e\" DateOfHashUpdate=\"2026-01-02\"/></item>";

    /** The server distributes the example app with the given MD5 and blacklists a game. */
    private void distribute(String md5) throws Exception {
        Host.edit("Device.GetPolicy4DistributeApp.xml", "<AllowApp>", "<AllowApp>" + APP.replace("${md5}", md5));
        Host.edit("Device.GetPolicy4DistributeApp.xml", "</AllowApp>",
                "</AllowApp><BlackApp><item Name=\"Game\" PackageName=\"com.example.game\" BlockLevel=\"2\"/></BlackApp>");
    }

    /** The agent fetches the app-distribution policy (type 30) and applies it. */
    private static void fetchPolicy(Application app) throws Exception {
        Host.broadcast(app, JiranMDM.buildServiceIntent(30).putExtra("type", 0));
    }

    @Test
    public void distributionPolicyFillsTheManagedAppAndRuleTables() throws Exception {
        Application app = enrolledApp();
        distribute("0cc175b9c0f1b6a831c399e269772661");

        fetchPolicy(app);

        assertTrue(server.requests().toString().contains("Action=GetPolicy4DistributeApp"));
        try (Cursor cursor = app.getContentResolver().query(ContentsManagementService.ManagedAppsTable.CONTENT_URI,
                new String[] {"package_name", "type", "checkSum", "app_file"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToNext());
            assertEquals("com.example.app", cursor.getString(0));
            assertEquals(2, cursor.getInt(1));
            assertEquals("0cc175b9c0f1b6a831c399e269772661", cursor.getString(2));
            assertEquals(7, cursor.getInt(3));
        }
        try (Cursor cursor = app.getContentResolver().query(ContentsManagementService.ManagedAppHashTable.CONTENT_URI,
                new String[] {"package_name", "sha256"}, null, null, null)) {
            assertTrue(cursor.moveToNext());
            assertEquals("com.example.app", cursor.getString(0));
            assertEquals("5f1e", cursor.getString(1));
        }
        try (Cursor cursor = app.getContentResolver().query(ContentsManagementService.AppRuleTable.CONTENT_URI,
                new String[] {"package_name", "dist_type"}, null, null, null)) {
            assertTrue(cursor.moveToNext());
            assertEquals("com.example.game", cursor.getString(0));
            assertEquals(8, cursor.getInt(1));
        }
        assertEquals("0cc175b9c0f1b6a831c399e269772661", JiranMDM.getCachedEntry("com.example.app").getChecksum());
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** The main screen opened on its app list (mobilekeeper://redirect?page=applist) once the policy has arrived. */
    private RecyclerView openAppList(Application app) throws Exception {
        mainScreen = Robolectric.buildActivity(JiranMDMMain.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mobilekeeper://redirect?page=applist"))).setup();
        JiranMDMMain main = mainScreen.get();
        Host.runServices(app);
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.list_contents);
    }

    private org.robolectric.android.controller.ActivityController<JiranMDMMain> mainScreen;

    /** The user leaves the main screen at the end (it is kept as resumed in a static). */
    @org.junit.After
    public void closeMainScreen() {
        if (mainScreen != null) {
            mainScreen.pause().stop().destroy();
        }
    }

    /** The row of the list that shows the label, or null. */
    private static View row(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_app_mgmt_app_label);
            if (text != null && label.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void contentsListShowsTheDistributedApp() throws Exception {
        Application app = enrolledApp();
        distribute("0cc175b9c0f1b6a831c399e269772661");

        RecyclerView list = openAppList(app);

        View row = row(list, "Example");
        assertNotNull(row);
        Button install = row.findViewById(R.id.btn_app_mgmt_install_status);
        assertEquals(app.getString(R.string.app_management_status_not_installed), install.getText().toString());
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /**
     * The server distributes the example app (its file served by the test) under the given MD5; once the list shows it
     * (and the server's requests so far are cleared) the user taps its Install button; returns the list.
     */
    private RecyclerView tapInstall(Application app, String md5) throws Exception {
        distribute(md5);
        RecyclerView list = openAppList(app);
        server.clearRequests();
        row(list, "Example").findViewById(R.id.btn_app_mgmt_install_status).performClick();
        return list;
    }

    /** The example app is not installed, its install not reported, its file (of that MD5) gone, no download left. */
    private void assertNothingInstalled(Application app, String md5) {
        assertEquals(-1, EnterpriseDeviceManager.getInstance(app).getApplicationPolicy().getApplicationVersionCode("com.example.app"));
        assertFalse(server.requests().toString().contains("Action=AppInstalled&Mobile=1&PackageName=com.example.app"));
        assertFalse(JiranMDM.getFile(md5 + ".apk").exists());
        assertEquals(0, DownloadService.getRemainedDownloadCount());
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** Once installed the row offers to open the app (the list refreshes 2 s after the install); the user opens it. */
    @Test
    public void installFromTheListDownloadsChecksInstallsAndReports() throws Exception {
        Application app = enrolledApp();
        String md5 = Host.serveApp("com.example.app", 1, "Example");
        RecyclerView list = tapInstall(app, md5);
        Host.runServices(app);

        String requests = server.requests().toString();
        assertTrue(requests.contains("GET /20100800/Android/" + md5));
        assertEquals(1, app.getPackageManager().getPackageInfo("com.example.app", 0).getLongVersionCode());
        assertTrue(requests.contains("Action=AppInstalled&Mobile=1&PackageName=com.example.app"));
        assertEquals(0, DownloadService.getRemainedDownloadCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Button open = row(list, "Example").findViewById(R.id.btn_app_mgmt_install_status);
        assertEquals(app.getString(R.string.app_management_status_execute), open.getText().toString());
        open.performClick();
        assertEquals(new android.content.ComponentName("com.example.app", "com.example.app.Main"), shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** The policy names an MD5 that is not the MD5 of the server's file: nothing is downloaded, installed or reported. */
    @Test
    public void installWithAWrongMd5IsRefused() throws Exception {
        Application app = enrolledApp();
        Host.serveApp("com.example.app", 1, "Example");
        tapInstall(app, "0cc175b9c0f1b6a831c399e269772661");
        Host.runServices(app);

        assertTrue(server.requests().toString().contains("GET /20100800/Android/0cc175b9c0f1b6a831c399e269772661"));
        assertNothingInstalled(app, "0cc175b9c0f1b6a831c399e269772661");
    }

    /**
     * The user cancels the install from the alert the list opens for a download (type 53 startType 101) while the
     * download is queued: two apps installed from the list, the first downloading (the server's file held back until
     * the cancel is in), the second queued behind it ("Cancel download"). The user confirms and leaves the app before
     * the cancel reaches the service launcher, so DownloadService is started for the foreground: the second is not
     * fetched, installed or reported and its row shows "Install" again, while the first completes.
     */
    @Test
    public void installCancelledFromTheAlertInstallsNothing() throws Exception {
        Application app = enrolledApp();
        String md5 = Host.serveApp("com.example.app", 1, "Example");
        String first = Host.serveApp("com.example.first", 1, "First");
        Host.edit("Device.GetPolicy4DistributeApp.xml", "<AllowApp>", "<AllowApp>" + APP.replace("${md5}", first)
                .replace("com.example.app", "com.example.first").replace("\"Example\"", "\"First\"").replace("AppFile=\"7\"", "AppFile=\"8\""));
        // the server's file of the first is a pipe: its GET waits until the file is written into it (then a plain file again)
        java.nio.file.Path held = Host.data.resolve("binaries/com.example.first.apk");
        byte[] firstFile = java.nio.file.Files.readAllBytes(held);
        java.nio.file.Files.delete(held);
        assertEquals(0, new ProcessBuilder("mkfifo", held.toString()).inheritIO().start().waitFor());
        distribute(md5);
        RecyclerView list = openAppList(app);
        server.clearRequests();
        row(list, "First").findViewById(R.id.btn_app_mgmt_install_status).performClick();
        row(list, "Example").findViewById(R.id.btn_app_mgmt_install_status).performClick();
        Host.startServices(app);
        String cancel = app.getString(R.string.app_management_status_download_cancel);
        Host.waitFor(() -> DownloadService.findDownloadProgress(2, "com.example.first") != null
                && cancel.contentEquals(((Button) row(list, "Example").findViewById(R.id.btn_app_mgmt_install_status)).getText()));

        row(list, "Example").findViewById(R.id.btn_app_mgmt_install_status).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertView.class.getName(), opened.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<AlertView> alert = Robolectric.buildActivity(AlertView.class, opened).setup();
        alert.get().findViewById(R.id.btn_positive).performClick();
        // the user leaves the app before its cancel reaches the service launcher
        alert.pause().stop().destroy();
        mainScreen.pause().stop();
        Host.startServices(app);
        java.nio.file.Files.write(held, firstFile);
        java.nio.file.Files.delete(held);
        java.nio.file.Files.write(held, firstFile);
        Host.runServices(app);
        mainScreen.restart().resume();

        assertEquals(1, EnterpriseDeviceManager.getInstance(app).getApplicationPolicy().getApplicationVersionCode("com.example.first"));
        assertTrue(server.requests().toString().contains("Action=AppInstalled&Mobile=1&PackageName=com.example.first"));
        assertFalse(server.requests().toString().contains("GET /20100800/Android/" + md5));
        assertNothingInstalled(app, md5);
        String install = app.getString(R.string.app_management_status_not_installed);
        Host.waitFor(() -> install.contentEquals(((Button) row(list, "Example").findViewById(R.id.btn_app_mgmt_install_status)).getText()));
    }

    /**
     * The agent's own update (JiranMDMMain's updatePackage, type 53 with terminate): once the new agent is installed
     * the list hears of it and closes the main screen.
     */
    @Test
    public void agentUpdateClosesTheMainScreenOnceInstalled() throws Exception {
        Application app = enrolledApp();
        JiranMDM.refreshAppPolicyMap(); // the agent's managed-app cache from this app's own (empty) database
        String md5 = Host.serveApp(app.getPackageName(), 2, "Example");
        Host.edit("Device.GetPolicy4DistributeApp.xml", "<AllowApp>", "<AllowApp>" + APP.replace("${md5}", md5)
                .replace("com.example.app", app.getPackageName()).replace("VersionCode=\"1\" VersionName", "VersionCode=\"2\" VersionName"));

        mainScreen = Robolectric.buildActivity(JiranMDMMain.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("mobilekeeper://redirect?page=applist&updatePackage=" + app.getPackageName()))).setup();
        // a second main screen on the list, which the user leaves before the list would close it
        org.robolectric.android.controller.ActivityController<JiranMDMMain> left = Robolectric.buildActivity(JiranMDMMain.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mobilekeeper://redirect?page=applist"))).setup();
        Host.runServices(app);
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(2, EnterpriseDeviceManager.getInstance(app).getApplicationPolicy().getApplicationVersionCode(app.getPackageName()));
        assertTrue(mainScreen.get().isFinishing());
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** Android has the package installed (a bare PackageInfo of that name). */
    private static void installed(Application app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void blacklistedAppIsUninstalledFromTheList() throws Exception {
        Application app = enrolledApp();
        installed(app, "com.example.game");
        distribute("0cc175b9c0f1b6a831c399e269772661");
        RecyclerView list = openAppList(app);
        ApplicationPolicy device = EnterpriseDeviceManager.getInstance(app).getApplicationPolicy();
        assertTrue(device.getApplicationVersionCode("com.example.game") != -1);

        View uninstall = row(list, "Game").findViewById(R.id.btn_app_mgmt_uninstall);
        assertEquals(View.VISIBLE, uninstall.getVisibility());
        uninstall.performClick();

        assertEquals(-1, device.getApplicationVersionCode("com.example.game"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    @Test
    public void removalOfTheAgentAsksToUninstallTheAppsMarkedDeleteOnMdmRemove() throws Exception {
        Application app = enrolledApp();
        tapInstall(app, Host.serveApp("com.example.app", 1, "Example"));
        Host.runServices(app);

        Host.broadcast(app, JiranMDM.buildServiceIntent(12).putExtra("type", 14));

        assertTrue(server.requests().toString().contains("<UserDeleted><item Mobile=\"1\"/></UserDeleted>"));
        Intent delete = shadowOf(app).getNextStartedActivity();
        while (delete != null && !Intent.ACTION_DELETE.equals(delete.getAction())) {
            delete = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(delete);
        assertEquals("package:com.example.app", delete.getDataString());
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    @Test
    public void removalWithoutManagedAppsEndsWithTheAgentsUninstallNotification() throws Exception {
        Application app = enrolledApp();

        Host.broadcast(app, JiranMDM.buildServiceIntent(12).putExtra("type", 14));

        assertTrue(server.requests().toString().contains("<UserDeleted><item Mobile=\"1\"/></UserDeleted>"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(101));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }
    /**
     * A black-listed app (BlockLevel 2) is installed after the policy arrived: AppChangeReceiver reports its removal
     * (SecurityStatus App Delete) and uninstalls it through the device layer.
     */
    @Test
    public void blacklistedAppInstalledIsUninstalledAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationPolicy device = EnterpriseDeviceManager.getInstance(app).getApplicationPolicy();

        gameInstalled(app, "2", () -> device.getApplicationVersionCode("com.example.game") == -1);

        assertEquals(-1, device.getApplicationVersionCode("com.example.game"));
        String requests = java.net.URLDecoder.decode(server.requests().toString(), "UTF-8");
        assertTrue(requests.contains("Action=SecurityStatus&XML=<root><App><item Mobile=\"1\" Status=\"Delete\""));
        assertTrue(requests.contains("<desc Name=\"PackageName\">com.example.game</desc>"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** A black app whose use only is blocked (BlockLevel 1) stays installed but may not start. */
    @Test
    public void blacklistedAppForUseOnlyIsKeptFromStarting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationPolicy device = EnterpriseDeviceManager.getInstance(app).getApplicationPolicy();

        gameInstalled(app, "1", () -> device.getPackagesFromPreventStartBlackList().contains("com.example.game"));

        assertTrue(device.getPackagesFromPreventStartBlackList().contains("com.example.game"));
        assertTrue(device.getApplicationVersionCode("com.example.game") != -1);
        assertFalse(server.requests().toString().contains("Action=SecurityStatus"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /**
     * The enrolled, activated agent has the policy that black-lists the game at that block level (security logs on);
     * then the game is installed and Android tells AppChangeReceiver (PACKAGE_ADDED), whose thread works until done.
     */
    private void gameInstalled(Application app, String blockLevel, java.util.function.BooleanSupplier done) throws Exception {
        server = Host.server();
        Host.enrolled(app, 1);
        JiranMDM.setActivated(true);
        JiranMDM.setAppSendLog(true);
        distribute("0cc175b9c0f1b6a831c399e269772661");
        Host.edit("Device.GetPolicy4DistributeApp.xml", "BlockLevel=\"2\"", "BlockLevel=\"" + blockLevel + "\"");
        fetchPolicy(app);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new android.content.pm.ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(app.getPackageManager()).installPackage(game);
        server.clearRequests();

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Host.runServices(app);
    }

    /** The user cancels the install prompt of an InstallApplication command (InstallAppConfirm): the server gets Error "Cancelled by user". */
    @Test
    public void installPromptCancelledReportsErrorToTheServer() throws Exception {
        Application app = enrolledApp();
        Host.holdCommands(server, "<Command id=\"15\" class=\"InstallApplication\"><item Target=\"150\" Mobile=\"1\" appClass=\"Enterprise\""
                + " appFile=\"7\" Identifier=\"com.example.app\" checksum=\"0cc175b9c0f1b6a831c399e269772661\" InstallAppConfirm=\"Install Example?\"/></Command>");
        answerPrompt(app, R.id.btn_negative);

        Host.broadcast(app, JiranMDM.buildServiceIntent(31));

        String requests = server.requests().toString();
        assertTrue(requests.contains("target=\"150\"") && requests.contains("Cancelled by user"));
        assertEquals(-1, EnterpriseDeviceManager.getInstance(app).getApplicationPolicy().getApplicationVersionCode("com.example.app"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** The user answers the install prompt once the command opens it (the main looper runs it while services work). */
    private static void answerPrompt(Application app, int button) {
        Thread user = new Thread(() -> {
            try {
                while (shadowOf(app).peekNextStartedActivity() == null
                        || !InstallContentsActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName())) {
                    Thread.sleep(5);
                }
                Intent prompt = shadowOf(app).getNextStartedActivity();
                new android.os.Handler(Looper.getMainLooper()).post(() -> {
                    View answer = Robolectric.buildActivity(InstallContentsActivity.class, prompt).setup().get().findViewById(button);
                    assertTrue(answer.isShown());
                    answer.performClick();
                });
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        user.setDaemon(true);
        user.start();
    }
    /**
     * A managed app binds the resource service (com.dalrovio.mdm.IMDMAppResourceManagementService) and asks for its
     * resources and one file: the service fetches App/ResourceList and the file, and hands back the list and the file's URI.
     */
    @Test
    public void resourceServiceHandsAManagedAppItsResourceList() throws Exception {
        Application app = enrolledApp();
        distribute("0cc175b9c0f1b6a831c399e269772661");
        fetchPolicy(app);
        java.nio.file.Files.createDirectories(Host.data.resolve("binaries"));
        java.nio.file.Files.writeString(Host.data.resolve("binaries/logo.png"), "The quick brown fox jumps over the lazy dog");
        Host.edit("App.ResourceList.xml", "<AppResource>", "<AppResource><item PackageName=\"com.example.app\" AppFile=\"3\""
                + " VersionCode=\"1\" VersionName=\"1.0\" MD5=\"9e107d9d372bb6826bd81d3542a419d6\" FileName=\"logo.png\" FileSize=\"43\"/>");
        PackageInfo example = new PackageInfo();
        example.packageName = "com.example.app";
        example.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature("3082010a0282010100")};
        example.applicationInfo = new android.content.pm.ApplicationInfo();
        example.applicationInfo.packageName = example.packageName;
        example.applicationInfo.uid = 10123;
        shadowOf(app.getPackageManager()).installPackage(example);
        shadowOf(app.getPackageManager()).setPackagesForUid(10123, "com.example.app");
        org.robolectric.shadows.ShadowBinder.setCallingUid(10123);
        Intent bind = new Intent("com.dalrovio.mdm.IMDMAppResourceManagementService");
        org.robolectric.android.controller.ServiceController<AppResourceManagementService> bound = Robolectric.buildService(AppResourceManagementService.class, bind).create();
        AppResourceService service = (AppResourceService) bound.get().onBind(bind);
        String[] answer = new String[1];
        Uri[] file = new Uri[1];
        AppResourceCallback callback = new AppResourceCallback.AppResourceCallbackStub() {
            @Override public void notifyPackage(String resources) { answer[0] = resources; }
            @Override public void uploadResource(Uri resourceUri) { file[0] = resourceUri; }
            @Override public void reportAppResource(int operation, int cmdType, String packageName, String resourceName, Uri uri) { }
            @Override public android.os.IBinder asBinder() { return this; }
        };

        // handed over as the service's binder hands a managed app's callback on
        callback = AppResourceCallback.AppResourceCallbackStub.asInterface(callback.asBinder());
        service.addCallback("com.example.app", 1, "DESC", callback);
        service.removeCallback("com.example.app", 3, "9e107d9d372bb6826bd81d3542a419d6", callback);
        long deadline = System.currentTimeMillis() + 40_000;
        while ((answer[0] == null || file[0] == null) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(server.requests().toString().contains("API=App&Action=ResourceList&PackageName=com.example.app&VersionCode=1&OrderBy=DESC"));
        assertNotNull(answer[0]);
        assertTrue(answer[0], answer[0].contains("\"FileName\":\"logo.png\"") && answer[0].contains("\"ResourceId\":3"));
        assertTrue(server.requests().toString().contains("GET /20100800/Android/9e107d9d372bb6826bd81d3542a419d6"));
        assertEquals(JiranMDM.FILE_PROVIDER_AUTHORITY, file[0].getAuthority());
        assertEquals("9e107d9d372bb6826bd81d3542a419d6", file[0].getLastPathSegment());
        assertEquals("The quick brown fox jumps over the lazy dog", java.nio.file.Files.readString(
                app.getFilesDir().toPath().resolve("resources/com.example.app/9e107d9d372bb6826bd81d3542a419d6")));
        bound.destroy();
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }
    /** The user confirms the install prompt of an InstallApplication command: the app is downloaded, installed and acknowledged. */
    @Test
    public void installPromptConfirmedInstallsAndAcknowledges() throws Exception {
        Application app = enrolledApp();
        String md5 = Host.serveApp("com.example.app", 1, "Example");
        distribute(md5);
        fetchPolicy(app);
        Host.holdCommands(server, "<Command id=\"16\" class=\"InstallApplication\"><item Target=\"160\" Mobile=\"1\" appClass=\"Enterprise\""
                + " appFile=\"7\" Identifier=\"com.example.app\" checksum=\"" + md5 + "\" InstallAppConfirm=\"Install Example?\"/></Command>");
        answerPrompt(app, R.id.btn_positive);

        Host.broadcast(app, JiranMDM.buildServiceIntent(31));

        assertEquals(1, EnterpriseDeviceManager.getInstance(app).getApplicationPolicy().getApplicationVersionCode("com.example.app"));
        assertTrue(server.requests().toString().contains("<Acknowledged target=\"160\""));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** A package that is not a managed app binds the resource service: it is refused. */
    @Test(expected = SecurityException.class)
    public void resourceServiceRefusesAnUnmanagedCaller() throws Exception {
        Application app = enrolledApp();
        distribute("0cc175b9c0f1b6a831c399e269772661");
        fetchPolicy(app);
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature("3082010a0282010100")};
        shadowOf(app.getPackageManager()).installPackage(other);
        shadowOf(app.getPackageManager()).setPackagesForUid(10124, "com.example.other");
        org.robolectric.shadows.ShadowBinder.setCallingUid(10124);
        Intent bind = new Intent("com.dalrovio.mdm.IMDMAppResourceManagementService");
        AppResourceService service = (AppResourceService) Robolectric.buildService(AppResourceManagementService.class, bind).create().get().onBind(bind);

        service.addCallback("com.example.app", 1, "DESC", null);
    }
}
