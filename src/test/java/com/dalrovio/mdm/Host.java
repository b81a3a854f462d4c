package com.dalrovio.mdm;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.stream.Stream;

import mdmserver.MdmServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Android and the device give the app, for the tests and the start: the device
 * is a Samsung one (its platform signature is one libmkeeper knows), the push agent app is installed,
 * the stand-in MDM server answers on the address of -Dmdm.server, what the device layer installs or
 * uninstalls Android installs or removes, and started services run as Android runs them.
 */
public final class Host {
    /** Platform certificate of the device played here (any bytes: only its hash is compared). */
    private static final Signature PLATFORM = new Signature("30820122300d06092a864886f70d01010105000382010f00");

    /** The copy of stubs/server/data that the last server() answers from. */
    public static Path data;

    private Host() {
    }

    /** The device as enrollment leaves it: its mobile number stored, logged in, the app's device admin active. */
    public static void enrolled(Application app, int mobile) {
        JiranMDM.setMobile(mobile);
        JiranMDM.setLoggedIn(true);
        shadowOf((android.app.admin.DevicePolicyManager) app.getSystemService(android.content.Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new android.content.ComponentName(app, com.dalrovio.mdm.Receivers.AdminReceiver.class));
    }

    /** The device online: its active network is validated (reaches the internet). */
    public static void online(Application app) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /** The device's own id that every device has (Settings.Secure.ANDROID_ID; Robolectric leaves it unset). */
    public static void androidId(Application app) {
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5a1d3c7e9b2f4a60");
    }

    /** The OTP the administrator reads out for this device now (its Android ID as key, this minute). */
    public static String otp() {
        return com.dalrovio.mdm.Utils.Util.generateOtp(android.text.format.DateFormat.format("yyyy-MM-dd kk:mm", System.currentTimeMillis()).toString(), "5a1d3c7e9b2f4a60").substring(0, 6);
    }

    /** The platform's definitions of the app's requested android.permission.* permissions (ungrouped, as Android 10+ reports them). */
    public static void platformPermissions(Application app) throws Exception {
        for (String name : app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions) {
            if (name.startsWith("android.permission.")) {
                android.content.pm.PermissionInfo info = new android.content.pm.PermissionInfo();
                info.name = name;
                info.packageName = "android";
                info.group = "android.permission-group.UNDEFINED";
                shadowOf(app.getPackageManager()).addPermissionInfo(info);
            }
        }
    }

    /** The battery state Android keeps sticky (ACTION_BATTERY_CHANGED): 80 of 100. */
    public static void battery(Application app) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100));
    }

    /** Changes a data file of the running server's copy: replaces the text from with to. */
    public static void edit(String file, String from, String to) throws Exception {
        Path path = data.resolve(file);
        Files.writeString(path, Files.readString(path).replace(from, to));
    }

    /** Before the Application is created: the library's list of known Samsung platform signatures. */
    public static void samsungDevice() throws Exception {
        System.clearProperty("mkeeper.lg.signatures");
        System.setProperty("mkeeper.samsung.signatures", platformHash());
    }

    /** Before the Application is created: the device is an LG one (the library knows its platform signature). */
    public static void lgDevice() throws Exception {
        System.clearProperty("mkeeper.samsung.signatures");
        System.setProperty("mkeeper.lg.signatures", platformHash());
    }

    private static String platformHash() throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA256");
        StringBuilder hash = new StringBuilder();
        for (byte b : digest.digest(PLATFORM.toByteArray())) {
            hash.append(String.format("%02X:", b));
        }
        return hash.toString();
    }

    /** The LG protector app installed at the given version, its service bound by its action (stubs/lgprotector). */
    @SuppressWarnings("deprecation")
    public static com.pelvomex.mdm.protector.lg.ProtectorService lgProtector(Application app, String version, int versionCode) {
        String name = com.pelvomex.mdm.protector.lg.IMDMProtectorServiceLG.class.getName();
        PackageInfo info = new PackageInfo();
        info.packageName = com.pelvomex.mdm.protector.lg.ProtectorService.PACKAGE;
        info.versionName = version;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
        android.content.pm.ResolveInfo resolve = new android.content.pm.ResolveInfo();
        resolve.serviceInfo = new android.content.pm.ServiceInfo();
        resolve.serviceInfo.packageName = info.packageName;
        resolve.serviceInfo.name = info.packageName + ".ProtectorService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(name), resolve);
        com.pelvomex.mdm.protector.lg.ProtectorService protector = Robolectric.buildService(com.pelvomex.mdm.protector.lg.ProtectorService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(name).setComponent(new android.content.ComponentName(info.packageName, resolve.serviceInfo.name)),
                new android.content.ComponentName(info.packageName, resolve.serviceInfo.name), protector.onBind(null));
        return protector;
    }

    /**
     * The app as the device starts it: the device's packages are there before the app's onCreate, and
     * an exception no code catches fails the run instead of ending the JVM (the app's CrashHandler exits).
     */
    public static class App extends JiranMDM {
        public static final java.util.List<Throwable> UNCAUGHT = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Override
        public void onCreate() {
            UNCAUGHT.clear();
            // a new process: FileProvider's static cache of roots (the last test's data folder) starts empty
            try {
                java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
                cache.setAccessible(true);
                ((java.util.Map<?, ?>) cache.get(null)).clear();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            install(this);
            super.onCreate();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                e.printStackTrace();
                UNCAUGHT.add(e);
            });
        }
    }

    /**
     * The device's packages: the platform ("android"), the push agent the app requires and the home launcher; what
     * the device layer (the Knox stand-in's ApplicationPolicy) installs is installed from its APK file and announced
     * (PACKAGE_ADDED), what it uninstalls is removed.
     */
    public static void install(Application app) {
        PackageInfo platform = new PackageInfo();
        platform.packageName = "android";
        platform.signatures = new Signature[] {PLATFORM};
        shadowOf(app.getPackageManager()).installPackage(platform);
        PackageInfo push = new PackageInfo();
        push.packageName = "kr.go.cseoul.m.push.real";
        shadowOf(app.getPackageManager()).installPackage(push);
        android.content.pm.ResolveInfo home = new android.content.pm.ResolveInfo();
        home.activityInfo = new android.content.pm.ActivityInfo();
        home.activityInfo.packageName = "com.sec.android.app.launcher";
        home.activityInfo.name = "com.sec.android.app.launcher.Launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        com.samsung.android.knox.application.ApplicationPolicy.packages = new com.samsung.android.knox.application.ApplicationPolicy.Packages() {
            @Override
            public void install(String apkPath) {
                try {
                    android.content.pm.PackageParser.Package parsed = new android.content.pm.PackageParser().parsePackage(new java.io.File(apkPath), 0);
                    shadowOf(app.getPackageManager()).addPackageInternal(parsed);
                    app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.fromParts("package", parsed.packageName, null)));
                } catch (android.content.pm.PackageParser.PackageParserException e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void uninstall(String packageName) {
                shadowOf(app.getPackageManager()).deletePackage(packageName);
            }
        };
        // Android's unbindService: no onServiceDisconnected for the caller's own unbind; an unknown connection throws.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
    }

    /** The stand-in MDM server on -Dmdm.server's port, answering from a copy of stubs/server/data. */
    public static MdmServer server() throws Exception {
        data = Files.createTempDirectory("mdm-data");
        try (Stream<Path> files = Files.walk(Path.of("stubs/server/data"))) {
            for (Path from : (Iterable<Path>) files::iterator) {
                Path to = data.resolve(Path.of("stubs/server/data").relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        String address = System.getProperty("mdm.server", "127.0.0.1:18443");
        return MdmServer.start(Integer.parseInt(address.substring(address.indexOf(':') + 1)), data.toFile());
    }

    /** An installed app with a launcher activity (packageName/className), as the device's PackageManager lists it. */
    public static android.content.ComponentName launchable(Application app, String packageName, String className) {
        android.content.ComponentName activity = new android.content.ComponentName(packageName, className);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, launcher);
        return activity;
    }

    /** A zone's NFC tag of that serial number, as Android hands it over: its NDEF message is one jiran/nfc record. */
    public static android.nfc.Tag zoneTag(byte... id) {
        android.os.Bundle ndef = new android.os.Bundle();
        ndef.putParcelable(android.nfc.tech.Ndef.EXTRA_NDEF_MSG, new android.nfc.NdefMessage(android.nfc.NdefRecord.createMime("jiran/nfc", "gate".getBytes())));
        ndef.putInt(android.nfc.tech.Ndef.EXTRA_NDEF_MAXLENGTH, 137);
        ndef.putInt(android.nfc.tech.Ndef.EXTRA_NDEF_CARDSTATE, android.nfc.tech.Ndef.NDEF_MODE_READ_ONLY);
        ndef.putInt(android.nfc.tech.Ndef.EXTRA_NDEF_TYPE, android.nfc.tech.Ndef.TYPE_2);
        return android.nfc.Tag.createMockTag(id, new int[] {android.nfc.tech.TagTechnology.NDEF}, new android.os.Bundle[] {ndef}, 0L);
    }

    /** The server holds the commands (Command/GetTarget) until a status (Command/SetStatus) reaches it after this call. */
    public static void holdCommands(MdmServer server, String commands) throws Exception {
        edit("Command.GetTarget.xml", "</Header>", "</Header>" + commands);
        int before = server.requests().size();
        Thread done = new Thread(() -> {
            try {
                while (!server.requests().subList(before, server.requests().size()).toString().contains("Action=SetStatus")) {
                    Thread.sleep(5);
                }
                edit("Command.GetTarget.xml", commands, "");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        done.setDaemon(true);
        done.start();
    }

    /**
     * The company's app file as the server holds it (binaries/ of the data copy): a package with a launcher activity
     * (.Main) that aapt builds from a manifest alone (as the build makes R); returns its MD5.
     */
    public static String serveApp(String packageName, int versionCode, String label) throws Exception {
        Path manifest = Files.writeString(Files.createTempDirectory("app").resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + packageName + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"1.0\"><application android:label=\"" + label + "\"><activity android:name=\".Main\"><intent-filter>"
                + "<action android:name=\"android.intent.action.MAIN\"/><category android:name=\"android.intent.category.LAUNCHER\"/></intent-filter></activity></application></manifest>");
        Path apk = Files.createDirectories(data.resolve("binaries")).resolve(packageName + ".apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.toString()).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new AssertionError("aapt could not build " + apk);
        }
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk))) {
            md5.append(String.format("%02x", b));
        }
        return md5.toString();
    }

    /**
     * The device's own screens that the app opens (Settings, the admin activation): the user allows what
     * the screen asks and the device applies it; returns the result the screen gives back.
     */
    public static int systemScreen(Application app, Intent intent) {
        if (android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.equals(intent.getAction())) {
            shadowOf((android.os.PowerManager) app.getSystemService(Application.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        } else if (android.app.admin.DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN.equals(intent.getAction())) {
            shadowOf((android.app.admin.DevicePolicyManager) app.getSystemService(Application.DEVICE_POLICY_SERVICE))
                    .setActiveAdmin(intent.getParcelableExtra(android.app.admin.DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        } else {
            return android.app.Activity.RESULT_CANCELED;
        }
        return android.app.Activity.RESULT_OK;
    }

    /** The services of each app that are running (created and not yet destroyed), by class name. */
    private static final java.util.Map<Application, java.util.Map<String, ServiceController<? extends Service>>> RUNNING = new java.util.WeakHashMap<>();

    /** The app's service of that class while it runs (started through runServices), else null. */
    public static Service running(Application app, Class<? extends Service> type) {
        ServiceController<? extends Service> controller = RUNNING.getOrDefault(app, java.util.Map.of()).get(type.getName());
        return controller == null ? null : controller.get();
    }

    /** The end of the app's process: each service still running is destroyed (its threads end with it). */
    public static void stopServices(Application app) {
        java.util.Map<String, ServiceController<? extends Service>> running = RUNNING.remove(app);
        if (running != null) {
            running.values().forEach(ServiceController::destroy);
        }
    }

    /** The app's broadcast (a service start through ServiceLauncher, a system event), then the services it started run. */
    public static void broadcast(Application app, Intent intent) throws Exception {
        app.sendBroadcast(intent);
        runServices(app);
    }

    /**
     * Runs every service the app has started, as Android would, until none is left or busy; returns how many starts
     * ran. A service that is running gets the new start (onStartCommand) without being created again. An
     * IntentService works on its own thread while the main looper goes on (its work may wait for broadcasts); a
     * service that has stopped itself is destroyed. Bounded by one minute.
     */
    public static int runServices(Application app) throws Exception {
        int count = 0;
        java.util.Map<String, ServiceController<? extends Service>> running = RUNNING.computeIfAbsent(app, key -> new java.util.LinkedHashMap<>());
        long deadline = System.currentTimeMillis() + 60_000;
        Field field = IntentService.class.getDeclaredField("mServiceLooper");
        field.setAccessible(true);
        while (true) {
            count += startServices(app);
            String busy = null;
            for (java.util.Map.Entry<String, ServiceController<? extends Service>> entry : new java.util.ArrayList<>(running.entrySet())) {
                Service service = entry.getValue().get();
                if (service instanceof IntentService && !shadowOf((Looper) field.get(service)).isIdle()) {
                    busy = service.getClass().getSimpleName();
                } else if (shadowOf(service).isStoppedBySelf()) {
                    running.remove(entry.getKey());
                    entry.getValue().destroy();
                    busy = busy == null ? "" : busy;
                }
            }
            if (busy == null) {
                return count;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError(busy + " still working after a minute");
            }
            Thread.sleep(20);
        }
    }

    /** Gives each service the app has started its start, as runServices does, without waiting for their work; returns how many starts ran. */
    public static int startServices(Application app) throws Exception {
        int count = 0;
        java.util.Map<String, ServiceController<? extends Service>> running = RUNNING.computeIfAbsent(app, key -> new java.util.LinkedHashMap<>());
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                return count;
            }
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = running.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                running.put(name, controller);
            } else {
                controller.withIntent(intent);
            }
            controller.startCommand(0, ++count);
        }
    }

    /** The texts a view shows: those of its visible text views, in layout order (a screen, a dialog, a list row). */
    public static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return texts;
        }
        if (view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Idles the main looper while the app's own threads work (they post their results there) until the condition holds, for at most 20 s. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        boolean reached = condition.getAsBoolean();
        for (long deadline = System.currentTimeMillis() + 20_000; !reached && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            reached = condition.getAsBoolean();
        }
        org.junit.Assert.assertTrue("not reached in 20 s", reached);
    }
}
