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

import java.io.File;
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
 * the stand-in MDM server answers on the address of -Dmdm.server, and started services run as Android
 * runs them.
 */
public final class Host {
    /** Platform certificate of the device played here (any bytes: only its hash is compared). */
    private static final Signature PLATFORM = new Signature("30820122300d06092a864886f70d01010105000382010f00");

    private Host() {
    }

    /** Before the Application is created: the library's list of known Samsung platform signatures. */
    public static void samsungDevice() throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA256");
        StringBuilder hash = new StringBuilder();
        for (byte b : digest.digest(PLATFORM.toByteArray())) {
            hash.append(String.format("%02X:", b));
        }
        System.setProperty("mkeeper.samsung.signatures", hash.toString());
    }

    /**
     * The app as the device starts it: the device's packages are there before the app's onCreate, and
     * an exception no code catches fails the run instead of ending the JVM (the app's CrashHandler exits).
     */
    public static class App extends JiranMDM {
        public static final java.util.List<Throwable> UNCAUGHT = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Override
        public void onCreate() {
            install(this);
            super.onCreate();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                e.printStackTrace();
                UNCAUGHT.add(e);
            });
        }
    }

    /** The device's packages: the platform ("android") and the push agent the app requires. */
    public static void install(Application app) {
        PackageInfo platform = new PackageInfo();
        platform.packageName = "android";
        platform.signatures = new Signature[] {PLATFORM};
        shadowOf(app.getPackageManager()).installPackage(platform);
        PackageInfo push = new PackageInfo();
        push.packageName = "kr.go.cseoul.m.push.real";
        shadowOf(app.getPackageManager()).installPackage(push);
    }

    /** The stand-in MDM server on -Dmdm.server's port, answering from a copy of stubs/server/data. */
    public static MdmServer server() throws Exception {
        Path data = Files.createTempDirectory("mdm-data");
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

    /** Runs every service the app has started, as Android would, until none is left; returns how many ran. */
    public static int runServices(Application app) throws Exception {
        int count = 0;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create().startCommand(0, ++count);
            if (controller.get() instanceof IntentService) {
                Field field = IntentService.class.getDeclaredField("mServiceLooper");
                field.setAccessible(true);
                shadowOf((Looper) field.get(controller.get())).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return count;
    }
}
