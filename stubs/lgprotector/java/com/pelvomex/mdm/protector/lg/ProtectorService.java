/*
 * Stand-in for the LG MDM protector app (package com.pelvomex.mdm.protector.lg), the device's LG MDM service that
 * BaseService binds by the action IMDMProtectorServiceLG; it can't be had here. The host registers it with Robolectric
 * (Host.lgProtector). It keeps what the app sets and answers with it: set<Name>(value, key...) stores the value under
 * <Name> and the keys, is<Name>(key...) / get<Name>(key...) returns what was stored (false, 0 or null before). The
 * queries that the app's JiranMDM4LG compares before calling a setter of another name (`x == isA()` then `setB(!x)`)
 * answer what that setter stored, "allowed" (true) before: the device starts with nothing restricted. Other calls
 * are the device's actions (lock, install, uninstall, reset ...): each is done (true) and recorded in calls. Its
 * version is the versionName it is installed with.
 */
package com.pelvomex.mdm.protector.lg;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProtectorService extends Service {
    public static final String PACKAGE = "com.pelvomex.mdm.protector.lg";

    /** Every call the app made, as "name[arg, ...]", in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /** What the app set: "Name[key, ...]" to the value. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();
    private final Binder binder = new Binder();

    /** Query to the setter whose state it answers, as JiranMDM4LG pairs them. */
    private static final Map<String, String> PAIRED = new java.util.HashMap<>();

    static {
        String[] pairs = {"isSomeAppEnabled", "setSystemUpdateBlocked", "isKioskActive", "setKioskRestriction",
                "isLocked", "setAllowedByPolicy", "isPolicyAllowedOnSdk", "setAppInstallWhitelist",
                "isLegacyPolicyOn", "setLegacyRestriction", "isAllowedByPolicy", "setSecurityOption",
                "isRootDetectionOn2", "setRestrictedMode", "isInstallBlocked", "setUsbDebugging",
                "isBluetoothAllowedIn", "setDataRoaming", "isDeveloperOptionsBlocked", "setSystemApps",
                "isNfcDisabled", "setNfcDisabled", "isRootDetectionOn", "setTetheringBlocked",
                "isUnknownSourcesBlocked", "setSettingsLock", "isBackupEnabled", "setBootProtection",
                "isRebootBlocked", "setMassStorageBlocked", "isAirplaneModeAllowed", "setBluetoothDiscoverable",
                "isAdminAllowed", "setAdminLock", "isMobileDataAllowedByPolicy", "setBluetoothPairingBlocked",
                "isUninstallBlocked", "setSdCardBlocked", "isEncryptionEnabled", "setPasswordPolicy",
                "isStatusBarDisabled", "setInstallSource", "isCameraRestricted", "setScreenCapture",
                "isFeatureBlocked", "setWifiDirect", "isFlagSet", "setPeripheralRestricted",
                "isGpsEnabled2", "setWifiTethering", "isPolicyUnlocked", "setBluetoothEnabled",
                "isDeviceLocked2", "setUsbHostBlocked"};
        for (int i = 0; i < pairs.length; i += 2) {
            PAIRED.put(pairs[i], pairs[i + 1].substring(3));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Object service = Proxy.newProxyInstance(getClassLoader(), new Class<?>[] {IMDMProtectorServiceLG.class}, (proxy, method, args) -> call(method, args));
        binder.attachInterface((IMDMProtectorServiceLG) service, IMDMProtectorServiceLG.class.getName());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private Object call(Method method, Object[] args) throws Exception {
        String name = method.getName();
        List<Object> values = args == null ? Collections.emptyList() : Arrays.asList(args);
        if ("asBinder".equals(name)) {
            return binder;
        }
        calls.add(name + values);
        if ("getServiceVersion".equals(name)) {
            return Float.parseFloat(getPackageManager().getPackageInfo(PACKAGE, 0).versionName);
        }
        Class<?> type = method.getReturnType();
        if (name.startsWith("set") && !values.isEmpty()) {
            state.put(name.substring(3) + values.subList(1, values.size()), values.get(0));
            return type == boolean.class ? Boolean.TRUE : null;
        }
        String key = PAIRED.containsKey(name) ? PAIRED.get(name) : name.startsWith("is") ? name.substring(2) : name.startsWith("get") ? name.substring(3) : null;
        Object value = key == null ? null : state.getOrDefault(key + values, PAIRED.containsKey(name));
        if (java.lang.invoke.MethodType.methodType(type).wrap().returnType().isInstance(value)) {
            return value;
        }
        if (type == boolean.class) {
            return key == null;
        }
        return type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : type == float.class ? (Object) 0f : null;
    }
}
