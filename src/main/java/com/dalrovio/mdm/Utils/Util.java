/*
 * Static helpers for an Android device-management agent: signature and file digests,
 * foreground-app detection, Wi-Fi profiles, logging, hybrid RSA/AES payload encryption, one-time
 * passwords and two ways of talking to the management server. The server host and port come from
 * the "mdm.server" system property when it is set, and otherwise from an embedded AES ciphertext.
 * Both sendRawRequest and sendDataToUrl read that address and then call initSslContext, which also
 * replaces the process-wide default HttpsURLConnection socket factory with one that drops some
 * ECDHE-RSA CBC cipher suites. encryptData and decryptData are mirror images: an RSA-encrypted
 * random key, Base64 encoded, followed by the AES-encrypted body. Several helpers are native
 * methods, so the class depends on its library loading when the class is initialised.
 */
package com.dalrovio.mdm.Utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dalrovio.mdm.Activities.UsageStatsActivationInformView;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Services.ContentsManagementService;

import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class Util {
    /**
     * Relative folder appended to the external storage root for log files before Android 10, for
     * example "/data/" + package name + "/", which then gets "log" appended. Reading the
     * application context here means the application object must already exist when Util is first
     * loaded.
     */
    private static final String dataPath = "/data/" + JiranMDM.getAppContext().getPackageName() + "/";
    /**
     * Shared by generateRandomString; one instance serves every call.
     */
    private static final SecureRandom random = new SecureRandom();
    /**
     * The last package that getForegroundPackage saw on top and that was not a keyboard. It is
     * returned when the newest usage entry is a keyboard or the query window is empty, and it is
     * cleared once the usage-stats permission is gone.
     */
    private static String lastForegroundPackage = null;

    static {
        // Every native method below (getBypassUA, getCrc, genOtpSalt, isRooted and the rest) needs
        // this library. If loading fails, class initialisation fails and no method of Util can be
        // used.
        System.loadLibrary("mkeeper");
    }

    /**
     * Returns one fingerprint per signing certificate of an installed package, or null if the
     * algorithm is unknown or the package is missing. Each fingerprint is uppercase hex with
     * colons, for example "AB:01:FF:…". The algorithm name is passed straight to MessageDigest, so
     * "SHA-256" gives 32 bytes and a string of 95 characters.
     */
    public static String[] getInstalledSignatureHashes(String packageName, String algorithms) {
        String[] signHashes = null;
        MessageDigest md;

        try {
            md = MessageDigest.getInstance(algorithms);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

        PackageManager pm = JiranMDM.getAppContext().getPackageManager();
        StringBuilder builder = new StringBuilder();

        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("MK_Util", "getSignature() failed : '" + packageName + "' is not installed");
            return null;
        }

        // If the package has no signatures, signHashes stays null, so callers must handle null
        // both here and for a missing package.
        if (packageInfo != null && packageInfo.signatures != null) {
            signHashes = new String[packageInfo.signatures.length];
            for (int i = 0; i < packageInfo.signatures.length; i++) {
                // One digest object and one builder are reused for every certificate, so both must
                // be reset before each one. Without the reset, each hash would include the bytes
                // of the certificate before it.
                md.reset();
                md.update(packageInfo.signatures[i].toByteArray());
                byte[] digest = md.digest();
                builder.setLength(0);
                for (int j = 0; j < digest.length; j++) {
                    // With a Byte argument, %02X prints the byte unsigned, so -85 becomes "AB" and
                    // not a sign-extended value. Only the first byte has no leading colon.
                    builder.append(String.format((j == 0 ? "%02X" : ":%02X"), digest[j]));
                }
                signHashes[i] = builder.toString();
            }
        }

        return signHashes;
    }

    /**
     * Same output format as getInstalledSignatureHashes, but for an APK file that may not be
     * installed. It returns null if the algorithm is unknown or no certificates can be read by
     * either route.
     */
    public static String[] getArchiveSignatureHashes(String apkFilePath, String algorithm) {
        String[] signHashes = null;
        MessageDigest md;

        try {
            md = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

        PackageManager pm = JiranMDM.getAppContext().getPackageManager();
        StringBuilder builder = new StringBuilder();

        Signature[] signatures;
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
        // The package manager can return no signatures for some archives. In that case the
        // certificates are read straight from the JAR entry of AndroidManifest.xml.
        if (packageInfo == null || packageInfo.signatures == null) {
            signatures = getApkSignatures(apkFilePath);
        } else {
            signatures = packageInfo.signatures;
        }

        if (signatures != null) {
            signHashes = new String[signatures.length];
            for (int i = 0; i < signatures.length; i++) {
                md.reset();
                md.update(signatures[i].toByteArray());
                byte[] digest = md.digest();
                builder.setLength(0);
                for (int j = 0; j < digest.length; j++) {
                    builder.append(String.format((j == 0 ? "%02X" : ":%02X"), digest[j]));
                }
                signHashes[i] = builder.toString();
            }
        }

        return signHashes;
    }

    /**
     * Returns 32 lowercase hex characters. Empty or null input gives 32 zeros without hashing, and
     * if MD5 is unavailable the result is "". The string is encoded with the platform default
     * charset.
     */
    public static String md5Hex(String value) {
        if (TextUtils.isEmpty(value)) {
            return "00000000000000000000000000000000";
        }

        String out = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(value.getBytes());
            out = toHexString(md.digest(), false, false);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Finds the package in the foreground. It first reads usage stats from the last five seconds,
     * then falls back to the foreground process list on Lollipop and later, or to the top running
     * task on older releases. It returns null when every source fails.
     */
    public static String getForegroundPackage(ActivityManager am) {
        String packageName = null;

        if (android.os.Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            if (UsageStatsActivationInformView.hasUsageStatsPermission()) {
                UsageStatsManager usageStatsManager =
                        (UsageStatsManager) JiranMDM.getAppContext().getSystemService (Context.USAGE_STATS_SERVICE) ;

                long nowTime = System.currentTimeMillis();
                // A five-second window keeps only apps used just now. If nothing was used in that
                // span the map stays empty and the remembered package is used instead.
                List<UsageStats> usages =
                        usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, nowTime - 5000L, nowTime);

                if (usages != null) {
                    // Entries are keyed by last-used time, so lastKey() is the most recent app.
                    // Two apps with the same timestamp collide, and the one later in the list
                    // wins.
                    SortedMap< Long , UsageStats > applications = new TreeMap< Long , UsageStats >() ;

                    for( UsageStats current : usages) {
                        applications.put(current.getLastTimeUsed(), current);
                    }

                    if (!applications.isEmpty()) {
                        // if keyboard find prev
                        String topPackage = applications.get( applications.lastKey() ).getPackageName();

                        // An on-screen keyboard counts as a window on top of the real app. It is
                        // skipped, so the previous real app from lastForegroundPackage is reported
                        // and the field is left unchanged.
                        if (!JiranMDM.isKeyboardApp(topPackage)) {
                            lastForegroundPackage = topPackage;
                            packageName = topPackage;
                        }
                    }

                    if(TextUtils.isEmpty(packageName)) {
                        packageName = lastForegroundPackage;
                    }
                }

            } else {
                // Without the permission the remembered package would go stale, so it is dropped
                // and the process-based fallback below is used.
                lastForegroundPackage = null;
            }
        }

        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }

        if (am == null) {
            return packageName;
        }

        if (android.os.Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            List<String> processList = getForegroundProcessNames(am);
            if (processList != null && processList.size() > 0) {
                // The first process name with foreground importance is taken as the package name.
                // This assumes the process keeps the default name, which is its package.
                packageName = processList.get(0);
            }
        } else {
            try {
                // getRunningTasks(1) returns at most the top task. Its base activity gives the
                // package, and a SecurityException leaves packageName null.
                ActivityManager.RunningTaskInfo task = am.getRunningTasks(1).get(0);
                packageName = task.baseActivity.getPackageName();
            } catch (SecurityException e) {
                // no permission to read running tasks
            }
        }

        return packageName;
    }

    /**
     * Broker host: taken from the "mdm.broker" system property when set, otherwise decrypted from
     * the embedded ciphertext. It returns null if decryption throws. The property is parsed twice,
     * once for the check and once for the value.
     */
    public static String getDecryptedString() {
        if (getAddressSetting("mdm.broker", 0) != null) {
            return getAddressSetting("mdm.broker", 0);
        }
        // Same ciphertext and key as in getServerHost, so without any overriding property the
        // broker and the server resolve to the same default host.
        byte[] decodedValue = Base64.decode("9VmUPMLo+yezKAEHjhEYhgowWE0V5yi+Mh8I4Qk7TT0=", Base64.DEFAULT);
        try {
            // The AES key is the MD5 hex string of a fixed number: 32 ASCII characters, which
            // gives 32 key bytes and so AES-256 in decryptAes.
            return decryptAes(decodedValue, md5Hex(Integer.toString(20100800)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Broker port. It uses the property's text after the last colon when "mdm.broker" is set, and
     * otherwise the decrypted number. It returns -1 when decryption fails or yields an empty
     * string. A property value that is not numeric makes parseInt throw to the caller.
     */
    public static int getDecryptedInt() {
        if (getAddressSetting("mdm.broker", 1) != null) {
            return Integer.parseInt(getAddressSetting("mdm.broker", 1));
        }
        byte[] decodedValue = Base64.decode("wsX1MD3zbSXOoHQE9iFjGg==", Base64.DEFAULT);
        try {
            String s = decryptAes(decodedValue, md5Hex(Integer.toString(20100800)));
            if (!TextUtils.isEmpty(s)) {
                return Integer.parseInt(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Server host for both HTTP helpers. It follows the same property-then-ciphertext order as
     * getDecryptedString, with "mdm.server" as the property.
     */
    public static String getServerHost() {
        if (getAddressSetting("mdm.server", 0) != null) {
            return getAddressSetting("mdm.server", 0);
        }
        byte[] decodedValue = Base64.decode("9VmUPMLo+yezKAEHjhEYhgowWE0V5yi+Mh8I4Qk7TT0=", Base64.DEFAULT);
        try {
            return decryptAes(decodedValue, md5Hex(Integer.toString(20100800)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Server port. It follows the same rules as getDecryptedInt, including -1 on failed
     * decryption, but uses "mdm.server" and its own ciphertext.
     */
    public static int getServerPort() {
        if (getAddressSetting("mdm.server", 1) != null) {
            return Integer.parseInt(getAddressSetting("mdm.server", 1));
        }
        byte[] decodedValue = Base64.decode("Cdq1hoKStME8cT0GkHPAvA==", Base64.DEFAULT);
        try {
            String s = decryptAes(decodedValue, md5Hex(Integer.toString(20100800)));
            if (!TextUtils.isEmpty(s)) {
                return Integer.parseInt(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Host (part 0) or port (part 1) of the system property "mdm.server" (HTTPS server) or "mdm.broker"
     * (MQTT broker), each "host:port". When set it replaces the hidden address; else this returns null.
     */
    private static String getAddressSetting(String name, int part) {
        String address = System.getProperty(name);
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        // The last colon splits host from port, so in "example.org:8443" part 0 is "example.org"
        // and part 1 is "8443".
        int colon = address.lastIndexOf(':');
        return 0 == part ? address.substring(0, colon) : address.substring(colon + 1);
    }

    public static File getMarkerFile() {
        // Hidden marker file in the public DCIM directory. Files there outlive an uninstall of the
        // app, unlike files in app-private storage.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".20100800");
    }

    /**
     * Reads the global airplane-mode setting. A missing value defaults to 0, which means off.
     */
    public static boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Decides whether a mount path from df looks like removable storage: not a system or internal
     * area, and not the primary external storage path itself. SecurityException is swallowed and
     * reported as false.
     */
    private static boolean isRemovableStoragePath(String storagePath) {
        try {
            String mRemovableStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
            String[] mStorageRoot = mRemovableStorage .split("/");
            mRemovableStorage = null ;
            if (mStorageRoot != null && mStorageRoot.length > 2) {
                // From the primary storage path "/storage/emulated/0" the split gives "",
                // "storage", "emulated", "0", so the root becomes "/storage/emulated". That root
                // is what the "/0" and "/legacy" views are built from.
                mRemovableStorage = "/" + mStorageRoot[1] + "/" + mStorageRoot[2];
            }

            ArrayList<String> mInvalids = new ArrayList<String>(Arrays.asList("/dev", "/mnt/asec", "/mnt/obb",
                    "/system", "/data", "/cache", "/efs"));
            if(!TextUtils.isEmpty(mRemovableStorage)) {
                mInvalids.add(mRemovableStorage + "/0");
                mInvalids.add(mRemovableStorage + "/legacy");
            }

            for (String i : mInvalids) {
                // contains, not startsWith, so any path that has one of these fragments anywhere,
                // such as "/mnt/asec/x", is rejected.
                if (storagePath.contains(i)) {
                    return false;
                }
            }

            // A path that passes the filter but equals the primary storage directory is internal
            // storage, so only a different path counts as removable.
            if (!Environment.getExternalStorageDirectory().getAbsolutePath().equals(storagePath)) {
                return true;
            }
        } catch (SecurityException se) {
            se.printStackTrace();
        }

        return false;
    }

    /**
     * A package counts as installed when the package manager can resolve it with no extra flags.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Fallback certificate reader for APKs. It returns the certificates of the AndroidManifest.xml
     * entry, or null when the file cannot be read or the entry is unsigned.
     */
    private static Signature[] getApkSignatures(String apkFilePath) {
        try {
            // Read the certificates of AndroidManifest.xml
            JarFile jar = new JarFile(apkFilePath);
            Certificate[] certs = null;
            JarEntry je = jar.getJarEntry("AndroidManifest.xml");
            byte[] readBuffer = new byte[8192];
            InputStream is = new BufferedInputStream(jar.getInputStream(je));
            // JarEntry.getCertificates() is filled in only after the entry's stream has been read
            // to the end, so the data is read and thrown away first. A bad signature surfaces as a
            // SecurityException during this read.
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
                // We just read. this will throw a SecurityException
                // if a signature was bad.
            }
            is.close();
            certs = je.getCertificates();
            if (certs != null && certs.length > 0) {
                int numCerts = certs.length;
                Signature[] signatures = new Signature[numCerts];
                for (int i = 0; i < numCerts; i++) {
                    signatures[i] = new Signature(certs[i].getEncoded());
                }

                return signatures;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shortcut for logToFile that writes to the default file name.
     */
    public static void log(int level, String tag, String msg) {
        logToFile(level, tag, msg, null);
    }

    /**
     * Sends the message to logcat at the given level and appends it to a file in the log
     * directory. An unknown level skips logcat but still writes the file. Before Android 10 it
     * writes nothing to the file without WRITE_EXTERNAL_STORAGE.
     */
    public static void logToFile(int level, String tag, String msg, String fileName) {
        switch (level) {
            case Log.VERBOSE:
                Log.v(tag, msg);
                break;
            case Log.DEBUG:
                Log.d(tag, msg);
                break;
            case Log.INFO:
                Log.i(tag, msg);
                break;
            case Log.WARN:
                Log.w(tag, msg);
                break;
            case Log.ERROR:
                Log.e(tag, msg);
                break;
            default:
                break;
        }

        // From Android 10 the log goes to the app's own external files directory, which needs no
        // storage permission, so no check is made.
        if (android.os.Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) { // For Android 10
        } else {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(JiranMDM.getAppContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new SecurityException("Permission denied, need " + android.Manifest.permission.WRITE_EXTERNAL_STORAGE).printStackTrace();
                return;
            }
        }

        File mkLogDir = getLogDirectory("log");
        if (mkLogDir != null) {
            Date now = new Date();
            // An empty or null fileName falls back to "MK_Log.txt". Each call opens the file in
            // append mode and closes it again.
            File outputFile = new File(mkLogDir, TextUtils.isEmpty(fileName) ? "MK_Log.txt" : fileName);
            try {
                FileWriter fw = new FileWriter(outputFile, true);
                // Each line looks like "[2024-01-05 PM 14:03:09] (Tag) message". AA is the AM/PM
                // marker and kk is the hour from 1 to 24.
                fw.write(DateFormat.format("[yyyy-MM-dd AA kk:mm:ss] ", now) + "(" + tag + ") " + msg + "\n");
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the folder for log files and creates it if needed. On Android 10 and later it is
     * under the app-specific external directory, otherwise under the external storage root plus
     * dataPath. It returns null when the storage is not writable or the folder cannot be created.
     */
    private static File getLogDirectory(String folder) {
        File mkLogDir;
        if (android.os.Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) { // For Android 10
            mkLogDir = new File(JiranMDM.getAppContext().getExternalFilesDir(null), folder);
        } else {
            File storageBaseDir = null;

            try {
                storageBaseDir = Environment.getExternalStorageDirectory();
                if (!storageBaseDir.canWrite()) {
                    Log.w("MK_Util", "Cannot write on (" + storageBaseDir + ")");
                    return null;
                }
            } catch (SecurityException se) {
                se.printStackTrace();
                return null;
            }

            mkLogDir = new File(storageBaseDir + dataPath + folder);
        }

        if (!mkLogDir.exists()) {
            if (!mkLogDir.mkdirs()) {
                Log.w("MK_Util", "Cannot create directory: " + mkLogDir);
                return null;
            }
        }

        return mkLogDir;
    }

    /**
     * Builds an unsaved Wi-Fi profile for the SSID with settings for open, WEP or WPA/WPA2-PSK
     * networks. Its priority is one above every network already configured, so the new one is
     * preferred. The profile is marked hidden so that the network is probed even if it does not
     * broadcast.
     */
    @SuppressLint("WifiManagerLeak")
    public static WifiConfiguration createWifiConfiguration(String networkSSID, String networkPasswd, WifiSecurityType securityType) {
        // Default priority when no networks are configured or the list cannot be read.
        int priority = 40;

        WifiManager wifiManager = (WifiManager) JiranMDM.getAppContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configuredNetworks = null;
        if (wifiManager != null) {
            configuredNetworks = wifiManager.getConfiguredNetworks();
        }

        if (configuredNetworks != null && configuredNetworks.size() > 0) {
            // Sorting in descending order puts the highest priority first. With priorities 3, 12
            // and 7 the new profile gets 13.
            Collections.sort(configuredNetworks, new Comparator<WifiConfiguration>() {
                @Override
                public int compare(WifiConfiguration wifiConfiguration, WifiConfiguration wifiConfiguration2) {
                    if (wifiConfiguration.priority < wifiConfiguration2.priority) {
                        return 1;
                    } else if (wifiConfiguration.priority > wifiConfiguration2.priority) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            priority = configuredNetworks.get(0).priority + 1;
        }

        WifiConfiguration wifiConfig = new WifiConfiguration();
        // The framework expects SSIDs and passphrases in double quotes, so "Office" is stored as
        // "\"Office\"".
        wifiConfig.SSID = "\"".concat(networkSSID).concat("\"");
        wifiConfig.status = WifiConfiguration.Status.DISABLED;
        wifiConfig.priority = priority;

        if (securityType == WifiSecurityType.NONE) {
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            wifiConfig.allowedAuthAlgorithms.clear();
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        } else if (securityType == WifiSecurityType.WEP) {
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            // The WEP key is stored in quotes, so it is read as an ASCII key in slot 0, and slot 0
            // is also chosen for sending.
            wifiConfig.wepKeys[0] = "\"".concat(networkPasswd).concat("\"");
            wifiConfig.wepTxKeyIndex = 0;
        } else if (securityType == WifiSecurityType.WPA || securityType == WifiSecurityType.WPA2 || securityType == WifiSecurityType.WPAWPA2) {
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.preSharedKey = "\"".concat(networkPasswd).concat("\"");
        }

        wifiConfig.hiddenSSID = true;

        return wifiConfig;
    }

    /**
     * Pads every dot-separated segment to a width equal to the number of segments. For example,
     * "1.10.3" has 3 segments, so each one is padded to width 3 and the result is "  1 10  3".
     */
    public static String padSegmentsByDots(String value) {
        String[] segments = value.split("\\.");
        return padSegments(value, ".", segments.length);
    }

    /**
     * Right-aligns each segment to the given width and joins them without a separator. The
     * separator is matched literally, not as a regex, so "." splits only on dots. A segment longer
     * than the width is kept whole.
     */
    public static String padSegments(String value, String regex, int length) {
        Pattern p = Pattern.compile(regex, Pattern.LITERAL);
        String[] segments = p.split(value);
        StringBuilder builder = new StringBuilder();
        for (String segment : segments) {
            builder.append(String.format("%" + String.valueOf(length) + "s", segment));
        }
        return builder.toString();
    }

    public enum WifiSecurityType {
        NONE, WPA, WPA2, WPAWPA2, WEP
    }

    /**
     * Maps a capabilities string from a Wi-Fi scan to a security type. When WPA and WPA2 both
     * appear it returns WPAWPA2, WPA wins over WEP, and empty input or a string with no match
     * gives NONE.
     */
    public static WifiSecurityType parseSecurityType(String wifiCapacity) {
        if (TextUtils.isEmpty(wifiCapacity)) {
            return WifiSecurityType.NONE;
        }

        // "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" becomes "WPA-PSK-CCMP,WPA2-PSK-CCMP,ESS,", which is
        // then split into one entry per bracket.
        wifiCapacity = wifiCapacity.replace("[", "");
        wifiCapacity = wifiCapacity.replace("]", ",");
        String[] splitParts = wifiCapacity.split(",");
        boolean isWPA = false;
        boolean isWPA2 = false;
        boolean isWEP = false;

        if (splitParts != null) {
            for (int i = 0; i < splitParts.length; i++) {
                if (splitParts[i].toUpperCase(Locale.getDefault()).contains("WPA")) {
                    // Only the text before the first hyphen decides the version. "WPA2-PSK-CCMP"
                    // sets WPA2 and "WPA-EAP" sets WPA, while a token starting with something
                    // else, such as "RSN-...", sets neither.
                    String[] tmpParts = splitParts[i].split("-");
                    if (tmpParts.length > 0) {
                        if (tmpParts[0].toUpperCase(Locale.getDefault()).equals("WPA")) {
                            isWPA = true;
                        } else if (tmpParts[0].toUpperCase(Locale.getDefault()).equals("WPA2")) {
                            isWPA2 = true;
                        }
                    }
                } else if (splitParts[i].toUpperCase(Locale.getDefault()).contains("WEP")) {
                    isWEP = true;
                }
            }
        }

        if (!isWPA && !isWPA2 && !isWEP) {
            return WifiSecurityType.NONE;
        } else if (isWPA && isWPA2) {
            return WifiSecurityType.WPAWPA2;
        } else if (isWPA) {
            return WifiSecurityType.WPA;
        } else if (isWPA2) {
            return WifiSecurityType.WPA2;
        } else if (isWEP) {
            return WifiSecurityType.WEP;
        }

        return null;
    }

    /**
     * SSLSocketFactory wrapper that removes the TLS_ECDHE_RSA_WITH_AES_*_CBC_SHA* cipher suites.
     */
    public static class CipherFilteredSocketFactory extends SSLSocketFactory {
        private final SSLSocketFactory delegate;

        /**
         * Wraps an existing factory. Sockets are created by the delegate, and their enabled suites
         * are then replaced by the filtered list.
         */
        public CipherFilteredSocketFactory(SSLSocketFactory delegate) {
            this.delegate = delegate;
        }

        /**
         * Copies the delegate's default suites and removes each name that matches the pattern, for
         * example TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA or TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384. GCM
         * suites do not match because the pattern requires "_CBC_".
         */
        private String[] getFilteredDefaultCiphers(SSLSocketFactory delegate) {
            String[] ciphers = delegate.getDefaultCipherSuites();
            ArrayList<String> listCiphers = new ArrayList<>(Arrays.asList(ciphers));
            Pattern pat = Pattern.compile("TLS_ECDHE_RSA_WITH_AES_\\d{3}_CBC_SHA\\d{0,3}");
            for (String cipher : ciphers) {
                if (pat.matcher(cipher).matches()) {
                    listCiphers.remove(cipher);
                }
            }
            return listCiphers.toArray(new String[listCiphers.size()]);
        }

        /**
         * Same filter as getFilteredDefaultCiphers, applied to the delegate's supported suites.
         */
        private String[] getFilteredSupportedCiphers(SSLSocketFactory delegate) {
            String[] ciphers = delegate.getSupportedCipherSuites();
            ArrayList<String> listCiphers = new ArrayList<>(Arrays.asList(ciphers));
            Pattern pat = Pattern.compile("TLS_ECDHE_RSA_WITH_AES_\\d{3}_CBC_SHA\\d{0,3}");
            for (String cipher : ciphers) {
                if (pat.matcher(cipher).matches()) {
                    listCiphers.remove(cipher);
                }
            }
            return listCiphers.toArray(new String[listCiphers.size()]);
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            // The delegate's socket is cast to SSLSocket, so the delegate must be an SSL factory.
            // The cipher list is rebuilt on every call.
            final Socket ssl = delegate.createSocket(host, port);
            String[] filteredSuites = getFilteredDefaultCiphers(delegate);
            ((SSLSocket) ssl).setEnabledCipherSuites(filteredSuites);
            return ssl;
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) {
            return null;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return getFilteredSupportedCiphers(delegate);
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return getFilteredSupportedCiphers(delegate);
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            final Socket ssl = delegate.createSocket(host, port);
            String[] filteredSuites = getFilteredDefaultCiphers(delegate);
            ((SSLSocket) ssl).setEnabledCipherSuites(filteredSuites);
            return ssl;
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            final Socket ssl = delegate.createSocket(s, host, port, autoClose);
            String[] filteredSuites = getFilteredDefaultCiphers(delegate);
            ((SSLSocket) ssl).setEnabledCipherSuites(filteredSuites);
            return ssl;
        }

        @Override
        public Socket createSocket(InetAddress localAddress, int localPort, InetAddress localHost, int localPort2) {
            return null;
        }
    }

    /**
     * Sends data to the management server in a raw HTTP/1.1 POST over a TLS socket. The reply is
     * not parsed as HTTP: it must start with a 4-byte little-endian body length followed by that
     * many bytes. IOExceptions are rethrown unchecked through sneakyThrow.
     */
    public static byte[] sendRawRequest(String data, String useragent, String logFile, int progressCode) {
        final int BUFFER_SIZE = 256000;

        // Makes HTTP requests using Socket.
        String host = Util.getServerHost();
        int port = Util.getServerPort();

        // Content-Length counts the bytes in the platform default charset, while the body is
        // written as UTF-8 below. The two agree only when both encodings give the same bytes for
        // the data.
        String requestData = "POST / HTTP/1.1\r\n" +
                "User-Agent: " + (TextUtils.isEmpty(useragent)?"Device":useragent) + "\r\n" +
                "Content-Length: " + data.getBytes().length + "\r\n" +
                "\r\n";

        byte[] retval = null;
        byte[] headByte = new byte[4];
        byte[] temp = null;
        Socket socket = null;
        InputStream reader = null;
        int totlen = 0;
        int len = 0;

        try {
            try {
                SSLContext sc = Util.initSslContext();
                SocketFactory factory = sc.getSocketFactory();
                factory = new Util.CipherFilteredSocketFactory((SSLSocketFactory) factory);
                // The socket comes from the cipher-filtering wrapper, so the ECDHE-RSA CBC suites
                // are disabled before the handshake.
                socket = factory.createSocket(host, port);
                SSLSocket sslSocket = (SSLSocket) socket;
                sslSocket.startHandshake();
                // Hostname checking is not done automatically on a raw SSLSocket, so it is done by
                // hand after the handshake. A mismatch aborts before any data is sent.
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
                    throw new SSLPeerUnverifiedException("Host name mismatch : " + host);
                }
                socket.setReceiveBufferSize(524288000);
                socket.setSendBufferSize(524288000);

                String chunk = requestData + data;

                PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "utf-8"));
                out.write(chunk);
                out.flush();

                reader = socket.getInputStream();

                // The first 4 bytes hold the little-endian length of the response body
                reader.read(headByte, 0, 4);
                // Little-endian header: the bytes 0x10 0x27 0x00 0x00 give 10000, so the buffer is
                // sized to exactly 10000 bytes.
                totlen = Util.readIntLittleEndian(headByte, 0);

                Log.i("MK_Util", "ReceivedData size From Head Data : " + totlen);

                temp = new byte[totlen];

                int j = 0;
                int currentRead = totlen;
                int totalLen = totlen;

                // Reads in slices of at most BUFFER_SIZE bytes until the buffer is full. Once len
                // equals totlen, the requested count is 0 and read returns 0, which ends the loop.
                // A closed stream returns -1 and also ends it.
                do {
                    currentRead = totlen - len;
                    if (currentRead < BUFFER_SIZE) {
                        currentRead = totlen - len;
                    } else {
                        currentRead = BUFFER_SIZE;
                    }

                    j = reader.read(temp, len, currentRead);

                    len += j;

                    if(!TextUtils.isEmpty(logFile)) {
                        // A progress event (bytes so far, total) is sent after each slice, but
                        // only when a log file name is given.
                        ContentsManagementService.dispatchMdmRefresh(len, totalLen, 0, 0);
                    }
                } while (j > 0);

                out.close();

            } catch (OutOfMemoryError e) {
                throw e;
            } catch (Exception e) {
                throw e;
            } finally {
                // The streams and the socket are closed in finally, so they are released on
                // success and on any exception.
                if (reader != null) {
                    reader.close();
                }

                if (socket != null) {
                    socket.close();
                }
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }

        retval = temp;
        temp = null;
        return retval;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic cast trick: T is inferred as RuntimeException at the call site, so a checked
        // exception passes through a method that does not declare it. The declared return type
        // lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }

    /**
     * Sends one request to the management server with HttpURLConnection and returns the whole
     * body. For GET, data is appended to the URL as a path; for POST, it is written as a UTF-8
     * body. A status other than 200 or any failure is logged and thrown.
     */
    public static byte[] sendDataToUrl(String data, String httpMethod, boolean isHttps, String userAgent, String contentType) throws Exception {
        HttpURLConnection urlConnection = null;
        byte[] retval = null;
        InputStream is = null;
        int total = 0;
        int len = 0;
        int currentRead = 0;

        // The address is always built as "host:port", so a null host or a -1 port ends up inside
        // the URL text itself.
        String host = Util.getServerHost() + ":" + Util.getServerPort();
        if(TextUtils.isEmpty(host)) {
            return null;
        }

        if(data == null) {
            data = "";
        }

        try {
            String urlAddr = host;

            if (!host.toLowerCase(Locale.getDefault()).contains("http")) {
                urlAddr = "http".concat(isHttps ? "s://" : "://").concat(urlAddr);
            }

            String bodyData = "";
            // An empty or missing method counts as GET. For GET, "status" as data gives the URL
            // ".../status".
            if (TextUtils.isEmpty(httpMethod) || "GET".equals(httpMethod.toUpperCase(Locale.getDefault()))) {
                if(!TextUtils.isEmpty(data)) {
                    bodyData = "/" + data;
                }
            }

            URL url = new URL(urlAddr + bodyData);

            if (url.getProtocol().toLowerCase(Locale.getDefault()).equals("https")) {
                // Called for its side effect: it installs the cipher-filtered factory as the
                // default for HttpsURLConnection before the connection is opened.
                Util.initSslContext();

                HttpsURLConnection ssl = (HttpsURLConnection) url.openConnection();
                // The peer must pass the default verifier and also be exactly the configured
                // server host (ignoring case), so a certificate that is valid for another name is
                // refused.
                ssl.setHostnameVerifier(new HostnameVerifier() {
                    public boolean verify(String hostname, SSLSession session) {
                        return hostname.equalsIgnoreCase(Util.getServerHost())
                                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
                urlConnection = ssl;
            } else {
                urlConnection = (HttpURLConnection) url.openConnection();
            }

            if (urlConnection != null) {
                urlConnection.setConnectTimeout(10000);
                urlConnection.setUseCaches(false);

                if(!TextUtils.isEmpty(userAgent)) {
                    urlConnection.setRequestProperty("User-Agent", userAgent);
                }

                if(!TextUtils.isEmpty(contentType)) {
                    urlConnection.setRequestProperty("Content-Type", contentType);
                }

                if (!TextUtils.isEmpty(httpMethod) && "POST".equals(httpMethod.toUpperCase(Locale.getDefault()))) {
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);

                    PrintWriter out = new PrintWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "utf-8"));
                    out.write(data);
                    out.flush();
                } else {
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();
                }

                int resultCode = urlConnection.getResponseCode();
                // Any status other than 200, including other 2xx codes, is treated as failure and
                // thrown to the caller.
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.w("MK_Util", "sendDataToUrl() ResultCode : " + resultCode);
                    throw new Exception("ResultCode : " + resultCode);
                }

                is = urlConnection.getInputStream();

                total = urlConnection.getContentLength();

                // The result array is sized from the Content-Length header. The loop then fills it
                // in 1024-byte slices until the array is full or the stream ends.
                retval = new byte[total];
                byte[] buffer = new byte[1024];
                int j = 0;
                do {
                    currentRead = total - len;
                    if (currentRead < buffer.length) {
                        currentRead = total - len;
                    } else {
                        currentRead = buffer.length;
                    }

                    j = is.read(retval, len, currentRead);
                    len += j;
                } while (j > 0);

                is.close();
                is = null;
                urlConnection.disconnect();
            }
        } catch (Exception ex) {
            Log.e("MK_Util", "sendDataToUrl() " + ex.toString());
            throw ex;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return retval;
    }

    /**
     * Variant of sendDataToUrl that never throws. The body goes under "data" as a String decoded
     * with the platform charset (null on failure), and any exception goes under "error".
     */
    @SuppressWarnings("deprecation")
    public static Bundle sendDataToUrlAsBundle(String data, String httpMethod, boolean isHttps, String userAgent, String contentType) {
        Throwable ex = null;
        byte[] content = null;
        Bundle bundle = new Bundle();

        try {
            content = sendDataToUrl(data, httpMethod, isHttps, userAgent, contentType);
        } catch (Exception e) {
            ex = e;
        }

        bundle.putString("data", content != null ? new String(content) : null);

        if (ex != null) {
            bundle.putSerializable("error", ex);
        }

        return bundle;
    }

    /**
     * Returns the first SSLContext available in the listed order, from TLSv1.2 down to "Default",
     * initialised with the default key and trust managers. As a side effect it sets the
     * process-wide default HttpsURLConnection factory to the cipher-filtered wrapper. Any failure
     * is logged and the context may be returned null or uninitialised.
     */
    public static SSLContext initSslContext() {
        SSLContext pTLsSSLContext = null;

        try {
            String[] protocols = {"TLSv1.2", "TLSv1.1", "TLSv1", "TLS", "SSLv3", "SSL", "Default"};
            for (int i = 0; i < protocols.length; i++) {
                String protocol = protocols[i];
                try {
                    pTLsSSLContext = SSLContext.getInstance(protocol);
                    if (pTLsSSLContext != null) {
                        break;
                    }
                } catch (NoSuchAlgorithmException ne) {
                }
            }

            // Null key and trust managers mean the platform defaults, so server certificates are
            // checked against the system trust store.
            pTLsSSLContext.init(null, null, new java.security.SecureRandom());
            SSLSocketFactory factory = pTLsSSLContext.getSocketFactory();
            SocketFactory tempFactory = new CipherFilteredSocketFactory(factory);
            HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory) tempFactory);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pTLsSSLContext;
    }

    /**
     * Adds every file under the directory to the digest, recursing into subdirectories. Paths are
     * sorted at each level so that the same tree always gives the same digest. An unreadable
     * directory adds nothing.
     */
    private static void updateDigestWithDirectory(MessageDigest md, File dirs) {
        if (null == dirs) {
            return;
        }

        File[] files = dirs.listFiles();
        if (files == null) {
            return;
        }

        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                updateDigestWithDirectory(md, f);
            } else {
                updateDigestWithFile(md, f);
            }
        }
    }

    /**
     * Adds the profile and saves the configuration, returning true only if both succeed. If a
     * network with the same quoted SSID already exists, nothing is changed and false is returned.
     */
    @SuppressLint("WifiManagerLeak")
    public static boolean addOrUpdateWifiNetwork(WifiConfiguration conf) {

        WifiManager wifiManager = (WifiManager) JiranMDM.getAppContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();

        int netId = -1;
        if (configuredNetworks != null && configuredNetworks.size() > 0) {
            for (WifiConfiguration wifiConfiguration : configuredNetworks) {
                // SSIDs are compared exactly, quotes included, so conf.SSID must be in the quoted
                // form made by createWifiConfiguration.
                if (wifiConfiguration != null && wifiConfiguration.SSID != null &&
                        wifiConfiguration.SSID.equals(conf.SSID)) {
                    netId = wifiConfiguration.networkId;
                    break;
                }
            }
        }

        // An already configured network is not added again
        boolean result = false;
        if (netId < 0) {
            netId = wifiManager.addNetwork(conf);

            result = (netId > -1);
            if (result) {
                result = wifiManager.saveConfiguration();
            }
        }

        return result;
    }

    /**
     * Streams a file into the digest in 1 MB chunks. A missing or unreadable file is logged and
     * adds nothing, so the digest silently leaves it out.
     */
    private static void updateDigestWithFile(MessageDigest md, File file) {

        if(null == file) return;

        FileInputStream fis = null;
        byte[] buf = new byte[1024 * 1024];
        int numRead;
        try {
            fis = new FileInputStream(file);
            while ((numRead = fis.read(buf)) != -1) {
                md.update(buf, 0, numRead);
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Inverse of encodeBase64: URL-safe alphabet, no padding and no line breaks, as used for the
     * RSA key prefix in decryptData.
     */
    public static byte[] decodeBase64(byte[] value) {
        return Base64.decode(value, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public static native String getBypassUA();

    /**
     * Wraps the text in an XML CDATA section so that characters such as < and & need no escaping.
     */
    public static String wrapInCdata(String str) {
        return "<![CDATA[" + str + "]]>";
    }

    /**
     * Formats each byte as two hex digits. With delimeter set, a space follows every byte,
     * including the last, so {0x0A, 0xFF} in uppercase gives "0A FF ".
     */
    private static String toHexString(byte[] bytes, boolean uppercase, boolean delimeter) {
        StringBuilder sb = new StringBuilder();
        String format = "%02" + (uppercase ? "X" : "x") + (delimeter ? " " : "");
        for (byte b : bytes) {
            sb.append(String.format(format, b));
        }
        return sb.toString();
    }

    /**
     * Copies src to dst in 1 KB chunks, creating or overwriting dst. Errors are only logged, so
     * the caller cannot tell whether the copy is complete.
     */
    public static void copyFile(File src, File dst) {
        try {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            in.close();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the marker by checking permission and deleting any old file. If a stored count key
     * exists, the key is written into the file returned by getMarkerFile(); otherwise the passed
     * file is created empty. It returns false when preparation fails or writing throws.
     */
    public static boolean writeMarkerFile(Context context, File markerFile) {

        boolean retVal = false;

        if (!prepareFileForWrite(context, markerFile)) {
            return false;
        }

        try {
            if (!TextUtils.isEmpty(JiranMDM.getStoredCountKey())) {
                FileWriter fw = new FileWriter(Util.getMarkerFile());
                fw.write(JiranMDM.getStoredCountKey());
                fw.close();

                retVal = true;
            } else {
                retVal = markerFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * AES-CBC decryption with PKCS5 padding and a fixed IV. The key length follows the UTF-8 byte
     * count of the key string (32 bytes for an MD5 hex key). Any error is logged and gives null,
     * which is how the address getters detect failure.
     */
    private static String decryptAes(byte[] data, String key) {

        try {
            byte[] iv = new byte[]{0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
                    0x0, 0x0, 0x0, 0x0, 0x0};
            IvParameterSpec ivParams = new IvParameterSpec(iv);

            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParams);

            return new String(cipher.doFinal(data), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Opens a payload made by encryptData. The first 342 characters are the RSA-encrypted random
     * key in unpadded URL-safe Base64, which is 256 bytes, the size of one 2048-bit RSA block. The
     * rest is the AES body. It returns null on empty input, a short input, a failed key decryption
     * or any crypto exception.
     */
    public static String decryptData(String encryptedData, String key) {
        if (TextUtils.isEmpty(encryptedData)) {
            Log.e("MK_Util", "decryptData failed : encryptedData is empty");
            return null;
        } else if (TextUtils.isEmpty(key)) {
            Log.e("MK_Util", "decryptData failed : randomKey is empty");
            return null;
        } else if(342 > encryptedData.length()) {
            Log.e("MK_Util", "decryptData failed : RandomKey data is not contained");
            return null;
        }

        String retVal = null;

        try {
            // The first 342 characters hold the RSA-encrypted random key
            String randomKey = encryptedData.substring(0, 342);
            String decodedRandomKey = null;
            try {
                decodedRandomKey = decryptWithRsa(decodeBase64(randomKey.getBytes()), key);
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
            if (decodedRandomKey == null) {
                Log.e("MK_Util", "decryptData failed : randomKey decrypt failed");
                return null;
            }

            // The AES body starts right after the fixed-length key prefix and is handed to
            // CryptoHelper as text.
            String body = encryptedData.substring(342, encryptedData.length());

            retVal = CryptoHelper.decryptAes(body, decodedRandomKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Rejects a null data or key with a log entry and null, then delegates to RsaUtils. Crypto
     * errors are thrown to the caller.
     */
    public static String decryptWithRsa(byte[] data, String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (data == null) {
            Log.e("MK_Util", "decryptWithRSA failed : data is null");
            return null;
        } else if (key == null) {
            Log.e("MK_Util", "decryptWithRSA failed : key is null");
            return null;
        }
        return RsaUtils.decryptRsa(data, key);
    }

    /**
     * Returns true when the file may be (re)written: a context and file are present,
     * WRITE_EXTERNAL_STORAGE is granted, and any existing file was deleted. A failed delete
     * returns false.
     */
    public static boolean prepareFileForWrite(Context context, File markerFile) {
        if (context == null) {
            return false;
        }
        if (markerFile == null) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        if (PackageManager.PERMISSION_GRANTED != pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName())) {
            return false;
        }

        if (markerFile.exists()) {
            return markerFile.delete();
        }

        return true;
    }

    /**
     * Reverse of decryptData. The random key is RSA-encrypted with the public key and encoded as
     * unpadded URL-safe Base64, then the AES ciphertext of the data under that same key is
     * appended directly. It returns null on empty input or any crypto failure.
     */
    public static String encryptData(String data, String key, String publicKey) {
        if (TextUtils.isEmpty(data)) {
            Log.e("MK_Util", "encryptData failed : inputData is empty");
            return null;
        } else if (TextUtils.isEmpty(key)) {
            Log.e("MK_Util", "encryptData failed : randomKey is empty");
            return null;
        } else if (TextUtils.isEmpty(publicKey)) {
            Log.e("MK_Util", "encryptData failed : publicKey is empty");
            return null;
        }

        String retVal = null;
        try {
            byte[] encryptedKey = null;
            try {
                encryptedKey = encryptWithRsa(key, publicKey);
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
            if (encryptedKey == null) {
                Log.e("MK_Util", "encryptData failed : randomKey encrypt failed");
                return null;
            }

            String encryptedInputData = CryptoHelper.encryptAes(data, key);

            // No separator is written, so decryptData finds the boundary only by the fixed
            // 342-character length of the encoded key, which holds for a 2048-bit RSA key.
            retVal = encodeBase64(encryptedKey) + encryptedInputData;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Null-checks its arguments like decryptWithRsa, then delegates to RsaUtils.encryptRsa.
     */
    public static byte[] encryptWithRsa(String data, String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (data == null) {
            Log.e("MK_Util", "encryptWithRSA failed : data is null");
            return null;
        } else if (key == null) {
            Log.e("MK_Util", "encryptWithRSA failed : key is null");
            return null;
        }
        return RsaUtils.encryptRsa(data, key);
    }

    /**
     * Width of the generated OTP. An unsigned 32-bit value has at most 10 digits (4294967295), so
     * zero padding always gives exactly 10 characters.
     */
    private static final int OTP_LEN = 10;

    /**
     * Derives a 10-digit code from req and mkey: SHA-256 over req, mkey and a native salt, reduced
     * to a 32-bit value by the native getCrc, then printed unsigned and zero-padded. A CRC of 5
     * gives "0000000005", and a CRC of -1 gives "4294967295".
     */
    public static String generateOtp(String req, String mkey) {
        if (TextUtils.isEmpty(req)) {
            Log.e("MK_Util", "genOtp failed : date is empty");
            return null;
        } else if (TextUtils.isEmpty(mkey)) {
            Log.e("MK_Util", "genOtp failed : key is empty");
            return null;
        }

        byte[] salt = genOtpSalt(req, mkey);

        String otp = null;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA256");
            md.update(req.getBytes());
            md.update(mkey.getBytes());
            md.update(salt);
            byte[] digest = md.digest();

            int crc = getCrc(digest, digest.length);
            otp = String.format(Locale.getDefault(), "%0" + String.valueOf(OTP_LEN) + "d", toUnsignedLong(crc));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return otp;
    }

    /**
     * Reinterprets the int's 32 bits as unsigned, so -1 becomes 4294967295 and 7 stays 7.
     */
    public static long toUnsignedLong(int x) {
        return ((long) x) & 0xffffffffL;
    }

    /**
     * Scans installed packages in the order the package manager lists them. It returns the
     * authority of the first provider whose read or write permission equals the given name, or
     * null if there is none.
     */
    public static String findProviderAuthority(String permission) {

        if (permission == null) {
            return null;
        }

        List<PackageInfo> packs = JiranMDM.getAppContext().getPackageManager().getInstalledPackages(
                PackageManager.GET_PROVIDERS);

        PackageInfo info;
        if (packs != null) {
            for (int i = 0; i < packs.size(); i++) {
                info = packs.get(i);

                ProviderInfo[] providers = info.providers;
                if (providers != null) {
                    for (int k = 0; k < providers.length; k++) {
                        ProviderInfo provider = providers[k];
                        if (permission.equals(provider.readPermission)) {
                            return provider.authority;
                        } else if (permission.equals(provider.writePermission)) {
                            return provider.authority;
                        }
                    }
                }
            }
        }

        return null;
    }

    public static native String[] getLGPlatformSignature();
    public static native String[] getSamsungPlatformSignature();

    public static native int getCrc(byte[] data, int len);

    private static native byte[] genOtpSalt(String req, String mkey);

    /**
     * Builds a CREATE TABLE IF NOT EXISTS statement for tblName from the columns of the URI's
     * query. Column types are taken from the values in the first row, so a null in that row makes
     * the column TEXT. It returns null when the query fails or has no rows.
     */
    public static String getCreateTableSql(Uri uri, String tblName) {

        ContentResolver resolver = JiranMDM.getAppContext().getContentResolver();
        Cursor cs = resolver.query(uri, null, null, null, null);

        if (cs == null) {
            return null;
        }

        try {
            if (cs.getCount() <= 0) {
                return null;
            }

            cs.moveToFirst();

            String[] columns = cs.getColumnNames();
            int colCount = columns.length;

            String maintable = "CREATE TABLE IF NOT EXISTS " + tblName + " (";
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < colCount; i++) {
                int colInfoIndex = cs.getColumnIndex(columns[i]);

                if (sb.length() > 0) {
                    sb.append(", ");
                }

                // In Android framework : int, long, short -> decode Integer Type,  float, double -> Float type, String -> String, binary -> blob

                int colValueType = cs.getType(colInfoIndex);

                switch (colValueType) {
                    case Cursor.FIELD_TYPE_NULL:
                    case Cursor.FIELD_TYPE_STRING:
                        sb.append(columns[i] + " TEXT");
                        break;

                    case Cursor.FIELD_TYPE_INTEGER:
                        sb.append(columns[i] + " INTEGER");
                        break;

                    case Cursor.FIELD_TYPE_FLOAT:
                        sb.append(columns[i] + " FLOAT");
                        break;

                    case Cursor.FIELD_TYPE_BLOB:
                        sb.append(columns[i] + " BLOB");
                        break;

                    default:
                        break;
                }
            }

            if (sb.length() < 0) {
                return null;
            }

            maintable = maintable + sb.toString() + ");";

            return maintable;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
            }
        }

        return null;
    }

    /**
     * Unpadded, unwrapped URL-safe Base64, the counterpart of decodeBase64. For example, 256 bytes
     * become 342 characters.
     */
    static public String encodeBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE).trim();
    }

    /**
     * Maps dBm to 0–100 on a straight line: -100 and below give 0, -50 and above give 100, and -75
     * gives (−75+100)×2 = 50.
     */
    public static int getSignalQuality(int signal) {
        if (-100 >= signal) {
            return 0;
        } else if (-50 <= signal) {
            return 100;
        }

        return (signal + 100) * 2;
    }

    public static native synchronized boolean isRooted(final Context ctx);

    public static native int clearZombieProcesses();
    
    /**
     * Runs df and returns the first mount whose size column contains "G" and that
     * isRemovableStoragePath accepts, or null. Reading stops at end of output, at a match, or when
     * no line is ready more than 100 ms after the start.
     */
    public static String findStoragePath() {
        Process mount = null;
        String path = null ;

        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;

        try {
            mount = Runtime.getRuntime().exec("df");
            inputStreamReader = new InputStreamReader(mount.getInputStream());
            bufferedReader = new BufferedReader(inputStreamReader);
            long startTime = System.currentTimeMillis();
            while (true) {
                if (bufferedReader.ready()) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }

                    // Columns are split on runs of spaces or tabs. Column 0 is the mount and
                    // column 1 the size, as in "/mnt/media_rw/ABCD 29.7G 1.2G 28.5G 4096".
                    String[] parts = line.split("[ \t]+");
                    if (parts.length >= 4) {
                        if (parts[1].toUpperCase(Locale.getDefault()).contains("G")) {
                            if(isRemovableStoragePath(parts[0])) {
                                path = parts[0];

                                break;
                            }
                        }
                    }
                } else if (System.currentTimeMillis() - startTime > 100) {
                    // no more output within the time limit
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return path;
    }

    /**
     * MD5 of a file's contents as 32 lowercase hex characters. A missing file returns "" after
     * logging, while a read error becomes a RuntimeException.
     */
    public static String md5OfFile(String path) {
        String result = "";

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            FileInputStream fis = new FileInputStream(path);
            byte[] dataBytes = new byte[1024]; int nread = 0;

            while ((nread = fis.read(dataBytes)) != -1) {
                md.update(dataBytes, 0, nread);
            }

            result = toHexString(md.digest(), false, false);

            fis.close();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        }

        return result;
    }

    /**
     * Returns the names of processes with foreground importance in the order the activity manager
     * gives them. The list is empty, never null, when am is null or there are no processes.
     */
    @TargetApi(21)
    public static List<String> getForegroundProcessNames(ActivityManager am) {

        List<String> result = new ArrayList<String>();

        if (am == null) {
            return result;
        }

        List< ActivityManager.RunningAppProcessInfo > processes = am.getRunningAppProcesses();
        if (processes == null) {
            return result;
        }

        for ( ActivityManager.RunningAppProcessInfo processInfo : processes ) {
            if ( ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == processInfo.importance ) {
                result.add(processInfo.processName);
            }
        }

        return result;
    }

    /**
     * Reads a string map from an XML resource shaped as <map name="..."><entry
     * key="k">value</entry></map>. Only the map whose name matches is collected, and parsing stops
     * at its closing tag. It returns null for bad arguments, a missing map, an entry without a
     * key, or a parse error.
     */
    public static HashMap<String, String> readHashMapResource(Context context, int resourceId, String mapName) {

        if (context == null) {
            Log.e("MK_Util", "getHashMapResource failed : context is null");
            return null;
        } else if (resourceId < 0) {
            Log.e("MK_Util", "getHashMapResource failed : resId is invalid");
            return null;
        } else if (TextUtils.isEmpty(mapName)) {
            Log.e("MK_Util", "getHashMapResource failed : name is empty");
            return null;
        }

        XmlResourceParser xrp = context.getResources().getXml(resourceId);
        String curKey = null;
        String curValue = null;
        HashMap<String, String> resource = null;

        try {
            int eventType = xrp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (XmlPullParser.START_DOCUMENT == eventType) {
                } else if (XmlPullParser.START_TAG == eventType) {
                    // Entries are collected only after the matching map opens, because entries
                    // under other maps find resource still null.
                    if ("map".equals(xrp.getName()) && mapName.equals(xrp.getAttributeValue(null, "name"))) {
                        resource = new HashMap<String, String>();
                    } else if (resource != null && "entry".equals(xrp.getName())) {
                        curKey = xrp.getAttributeValue(null, "key");
                        if (curKey == null) {
                            xrp.close();
                            resource = null;
                            break;
                        }
                    }
                } else if (XmlPullParser.END_TAG == eventType) {
                    if (resource != null && "map".equals(xrp.getName())) {
                        break;
                    } else if (resource != null && "entry".equals(xrp.getName())) {
                        // An entry with no text is stored with a null value. A key that repeats
                        // keeps its last value.
                        resource.put(curKey, curValue);
                        curKey = null;
                        curValue = null;
                    }
                } else if (XmlPullParser.TEXT == eventType) {
                    if (curKey != null) {
                        curValue = xrp.getText();
                    }
                }
                eventType = xrp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            resource = null;
        }

        return resource;
    }

    /**
     * One digest over filePath's contents followed by extraPath, which may be a file or a
     * directory walked in sorted order. Files that cannot be read are skipped without error. It
     * returns lowercase hex, or "" for an unknown algorithm.
     */
    public static String getFilesDigest(String filePath, String extraPath, String algorithm) {
        String result;
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            updateDigestWithFile(md, new File(filePath));
            if (extraPath != null) {
                File extra = new File(extraPath);
                if (extra.isDirectory()) {
                    updateDigestWithDirectory(md, extra);
                } else {
                    updateDigestWithFile(md, extra);
                }
            }
            result = toHexString(md.digest(), false, false);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * The line-1 number with a leading +82 turned into a 0.
     */
    public static String getPhoneNumber() {
        return getFormattedPhoneNumber(false);
    }

    /**
     * Reads the line-1 number when the permission is granted: READ_PHONE_STATE below Android 11,
     * or READ_PHONE_NUMBERS on any version. It returns null or empty when the number is unknown or
     * access is denied.
     */
    public static String getFormattedPhoneNumber(boolean keepCountryCode) {
        String phoneNumber = null;
        TelephonyManager telephonyManager =
                (TelephonyManager)JiranMDM.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            if ((   android.os.Build.VERSION_CODES.R > Build.VERSION.SDK_INT &&
                    PackageManager.PERMISSION_GRANTED ==
                            JiranMDM.getAppContext().getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, JiranMDM.getAppContext().getPackageName())) ||

                (   PackageManager.PERMISSION_GRANTED ==
                            JiranMDM.getAppContext().getPackageManager().checkPermission(Manifest.permission.READ_PHONE_NUMBERS, JiranMDM.getAppContext().getPackageName())) ) {
                phoneNumber = telephonyManager.getLine1Number();
            }
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            Log.w("MK_Util", "Cannot get phoneNumber.");
        } else {
            // Unless the country code is kept, "+821012345678" becomes "01012345678".
            if (!keepCountryCode && phoneNumber.startsWith("+82")) {
                phoneNumber = "0" + phoneNumber.substring(3);
            }
        }

        return phoneNumber;
    }

    /**
     * Random URL-safe Base64 text cut to the requested length. Encoding n random bytes gives more
     * than n characters, so the cut always has enough input, for example 16 bytes give 22
     * characters, of which 16 are kept.
     */
    public static String generateRandomString(int length) {
        byte[] buf = new byte[length];
        random.nextBytes(buf);
        String generatedString = Base64.encodeToString(buf, Base64.NO_PADDING | Base64.URL_SAFE).trim();
        return generatedString.substring(0, length);
    }

	/**
	 * Reads four bytes at off as a little-endian int, so {0x10, 0x27, 0x00, 0x00} gives 10000. An
	 * offset at or past the end returns -1, but the array must still hold off+3.
	 */
	public static int readIntLittleEndian(byte[] bytes, int off) {
		if (off >= bytes.length) {
			return -1;
		}
		return ((bytes[off + 3] & 0xff) << 24) | ((bytes[off + 2] & 0xff) << 16) |
				((bytes[off + 1] & 0xff) << 8) | (bytes[off] & 0xff);
	}

    /**
     * Today's lock-screen password: the OTP of the local date as "yyyy-MM-dd" under a fixed key,
     * with the time saved as the day it was made. If OTP generation fails, the fixed key itself is
     * returned and -1 is saved as the time.
     */
    public static String generateLockScreenPassword() {
        Calendar currentCal = Calendar.getInstance(Locale.getDefault());

        String password = Util.generateOtp(
                DateFormat.format("yyyy-MM-dd", currentCal.getTimeInMillis()).toString(),
                Integer.toString(20100800));
        if (!TextUtils.isEmpty(password)) {
            JiranMDM.saveLockScreenPasswordTime(currentCal.getTimeInMillis());
        } else {
            Log.e("MK_Util", "Make lock screen password failed : Failed OTP generating");
            password = Integer.toString(20100800);
            JiranMDM.saveLockScreenPasswordTime(-1L);
        }
        return password;
    }
}
