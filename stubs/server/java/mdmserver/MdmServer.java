/*
 * Stand-in for the company's MDM server (which can't be had here), for runs and tests on this machine.
 * It speaks what the app speaks (RequestThread + Util + CryptoHelper):
 * - HTTPS "POST /" with the body "API=Company&Action=GetPublicKey&Company=20100800" (plain) answered with
 *   the server's RSA public key (Base64 X.509 SubjectPublicKeyInfo), and every other call as
 *   "Company=20100800&ENCDATA=" + Base64url(RSA_public(sessionKey)) (342 chars) + CryptoHelper.encryptAes(params, sessionKey);
 * - replies "<root><Header>...<Error>0x00000000</Error><Message>...</Message></Header><ENCDATA>...</ENCDATA></root>",
 *   ENCDATA = Base64url(RSA_private(replyKey)) + AES(payload, replyKey), which the app opens with the public key;
 * - binary "GET /20100800/Android/<md5>": the file of that MD5 in the data folder's "binaries" subfolder.
 * Each API/Action is answered from the file "<API>.<Action>.xml" of the data folder (names compared ignoring
 * case; read at each request, so a run can change them): the reply as the app sees it once decrypted. What follows
 * "</Header>" travels encrypted; blanks between tags are dropped. ${Mobile}, ${Member}, ${CountOfFail} and ${Certificate} are filled in.
 * Registration gives a new mobile number per UDID, logins a member number per member; Member/Login and
 * Member/DeviceLogin check the password held in the data folder's members.txt ("MemberID Password" lines) and
 * answer "<API>.<Action>.denied.xml" on a mismatch. Every decrypted request is appended to the request log,
 * one line each ("\n" inside a request written as "\\n").
 * TLS key, certificate and RSA key: the key entry of a keystore made by stubs/server/make-certs.sh.
 */
package mdmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MdmServer {
    public static final String STORE_PASSWORD = "changeit";
    private static final Base64.Encoder URL_ENCODER = Base64.getUrlEncoder().withoutPadding();
    private static final SecureRandom random = new SecureRandom();

    private final HttpsServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Path dataDir;
    private final Path logFile;
    private final PrivateKey privateKey;
    private final X509Certificate certificate;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    // UDID -> mobile number, mobile -> member, member key -> member number, MemberID -> failed logins
    private final Map<String, Integer> mobiles = new HashMap<>();
    private final Map<Integer, Integer> memberOfMobile = new HashMap<>();
    private final Map<String, Integer> members = new HashMap<>();
    private final Map<String, Integer> failCounts = new HashMap<>();

    /**
     * Starts on 127.0.0.1:port with the data folder dataDir, the keystore named by the system property
     * "mdm.server.keystore" (default target/certs/server.p12) and the request log named by "mdm.server.log"
     * (default target/mdm-server-requests.log).
     */
    public static MdmServer start(int port, File dataDir) throws Exception {
        File keyStore = new File(System.getProperty("mdm.server.keystore", "target/certs/server.p12"));
        File log = new File(System.getProperty("mdm.server.log", "target/mdm-server-requests.log"));
        return start(port, dataDir, log, keyStore);
    }

    public static MdmServer start(int port, File dataDir, File logFile, File keyStore) throws Exception {
        return new MdmServer(port, dataDir, logFile, keyStore);
    }

    private MdmServer(int port, File dataDir, File logFile, File keyStoreFile) throws Exception {
        this.dataDir = dataDir.toPath();
        this.logFile = logFile.toPath();
        logFile.getAbsoluteFile().getParentFile().mkdirs();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        String alias = null;
        for (Enumeration<String> e = keyStore.aliases(); e.hasMoreElements(); ) {
            String a = e.nextElement();
            if (keyStore.isKeyEntry(a)) {
                alias = a;
            }
        }
        privateKey = (PrivateKey) keyStore.getKey(alias, STORE_PASSWORD.toCharArray());
        certificate = (X509Certificate) keyStore.getCertificate(alias);

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, STORE_PASSWORD.toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The decrypted requests received so far, oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public Path requestLog() {
        return logFile;
    }

    /** Forgets the requests received so far (the log file is kept). */
    public void clearRequests() {
        requests.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] reply;
            if ("GET".equals(exchange.getRequestMethod())) {
                String path = exchange.getRequestURI().getPath();
                log("GET " + path);
                reply = binary(path.substring(path.lastIndexOf('/') + 1));
                if (reply == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            } else {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reply = answer(body).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            }
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private String answer(String body) throws Exception {
        int encAt = body.indexOf("ENCDATA=");
        if (encAt < 0) {
            log(body);
            Map<String, String> params = parse(body);
            if ("GetPublicKey".equalsIgnoreCase(params.get("Action"))) {
                return header("0x00000000", "Success") + "<PublicKey>"
                        + Base64.getEncoder().encodeToString(certificate.getPublicKey().getEncoded()) + "</PublicKey></root>";
            }
            return header("0xFFFFFFFF", "Request is not encrypted") + "</root>";
        }
        String plain;
        try {
            String enc = body.substring(encAt + "ENCDATA=".length()).split("&", 2)[0].trim();
            String sessionKey = new String(rsa(Cipher.DECRYPT_MODE, Base64.getUrlDecoder().decode(enc.substring(0, 342))), StandardCharsets.UTF_8);
            plain = new String(aes(Cipher.DECRYPT_MODE, sessionKey, Base64.getUrlDecoder().decode(enc.substring(342))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            log("UNDECRYPTABLE " + body);
            return header("0xFFFFFFFF", "Decryption failed: " + e) + "</root>";
        }
        log(plain);
        return encryptReply(reply(parse(plain)));
    }

    /** The reply for one request, as the app sees it once decrypted. */
    private synchronized String reply(Map<String, String> params) throws Exception {
        String api = params.getOrDefault("API", "");
        String action = params.getOrDefault("Action", "");
        Map<String, String> vars = new HashMap<>();
        int mobile = parseInt(params.get("Mobile"));
        boolean denied = false;

        if ("Device".equalsIgnoreCase(api) && "Registration".equalsIgnoreCase(action)) {
            String udid = params.getOrDefault("UDID", "");
            if (!mobiles.containsKey(udid)) {
                mobiles.put(udid, mobiles.size() + 1);
            }
            mobile = mobiles.get(udid);
            if (parseInt(params.get("Member")) > 0) {
                memberOfMobile.put(mobile, parseInt(params.get("Member")));
            }
        } else if ("Member".equalsIgnoreCase(api) && params.containsKey("MemberID")
                && ("Login".equalsIgnoreCase(action) || "DeviceLogin".equalsIgnoreCase(action))) {
            String id = loginField(params.get("MemberID"));
            denied = !checkPassword(id, loginField(params.get("MemberPassword")));
            if (denied) {
                failCounts.merge(id, 1, Integer::sum);
            } else {
                failCounts.remove(id);
                vars.put("Member", Integer.toString(memberNumber("id:" + id)));
            }
            vars.put("CountOfFail", Integer.toString(failCounts.getOrDefault(id, 0)));
        } else if ("Member".equalsIgnoreCase(api) && "DeviceLogin".equalsIgnoreCase(action)) {
            // the device itself is the login: one member per device identity
            String identity = params.get("WiFiMAC") + "/" + params.get("IMEI") + "/" + params.get("SerialNumber") + "/" + params.get("Cellular");
            vars.put("Member", Integer.toString(memberNumber("device:" + identity)));
        } else if ("Member".equalsIgnoreCase(api) && "AutoLogin".equalsIgnoreCase(action)) {
            String identity = new String(rsa(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(
                    URLDecoder.decode(params.getOrDefault("CipherText", ""), "UTF-8"))), StandardCharsets.UTF_8);
            log("AutoLogin CipherText: " + identity);
            vars.put("Member", Integer.toString(memberNumber("auto:" + identity)));
        }

        vars.put("Mobile", Integer.toString(mobile));
        vars.putIfAbsent("Member", Integer.toString(memberOfMobile.getOrDefault(mobile, 0)));
        vars.putIfAbsent("CountOfFail", "0");
        vars.put("Certificate", Base64.getEncoder().encodeToString(certificate.getEncoded()));

        String text = dataFile(api + "." + action + (denied ? ".denied" : "") + ".xml");
        if (text == null) {
            return header("0xFFFF0001", "No data file for " + api + "." + action) + "</root>";
        }
        for (Map.Entry<String, String> v : vars.entrySet()) {
            text = text.replace("${" + v.getKey() + "}", v.getValue());
        }
        return text;
    }

    /** A login field as the app sends it: plain, or sealed with the server's certificate (RSA, Base64url of 171/342 chars). */
    private String loginField(String value) throws Exception {
        if (value == null || (value.length() != 171 && value.length() != 342)) {
            return value;
        }
        return new String(rsa(Cipher.DECRYPT_MODE, Base64.getUrlDecoder().decode(value)), StandardCharsets.UTF_8);
    }

    private int memberNumber(String key) {
        if (!members.containsKey(key)) {
            members.put(key, members.size() + 1);
        }
        return members.get(key);
    }

    private boolean checkPassword(String id, String password) throws IOException {
        String text = dataFile("members.txt");
        if (text == null) {
            return false;
        }
        for (String line : text.split("\r?\n")) {
            String[] f = line.trim().split("\\s+", 2);
            if (!line.startsWith("#") && f.length == 2 && f[0].equals(id)) {
                return f[1].equals(password);
            }
        }
        return false;
    }

    /** Splits the reply at "</Header>": the head goes as it is, the rest inside ENCDATA. */
    private String encryptReply(String reply) throws Exception {
        reply = reply.replaceAll(">\\s+<", "><").trim(); // the app's parsers take blank text for values
        int end = reply.indexOf("</Header>") + "</Header>".length();
        int rootEnd = reply.lastIndexOf("</root>");
        String payload = reply.substring(end, rootEnd < end ? reply.length() : rootEnd).trim();
        if (payload.isEmpty()) {
            return reply.substring(0, end) + "</root>";
        }
        byte[] keyBytes = new byte[32];
        random.nextBytes(keyBytes);
        String replyKey = URL_ENCODER.encodeToString(keyBytes).substring(0, 32);
        String enc = URL_ENCODER.encodeToString(rsa(Cipher.ENCRYPT_MODE, replyKey.getBytes(StandardCharsets.UTF_8)))
                + URL_ENCODER.encodeToString(aes(Cipher.ENCRYPT_MODE, replyKey, payload.getBytes(StandardCharsets.UTF_8)));
        return reply.substring(0, end) + "<ENCDATA>" + enc + "</ENCDATA></root>";
    }

    private static String header(String error, String message) {
        return "<root><Header><Error>" + error + "</Error><Message>" + message + "</Message></Header>";
    }

    /** PKCS#1 v1.5 with the private key: decrypts what the app sealed with the public key, seals what it opens with it. */
    private byte[] rsa(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
        cipher.init(mode, privateKey);
        return cipher.doFinal(data);
    }

    /** CryptoHelper's AES: AES/CBC/PKCS5Padding, zero IV, the key string's UTF-8 bytes as the key. */
    private static byte[] aes(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(data);
    }

    private byte[] binary(String md5) throws Exception {
        File[] files = dataDir.resolve("binaries").toFile().listFiles();
        for (File f : files == null ? new File[0] : files) {
            byte[] content = Files.readAllBytes(f.toPath());
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            if (hex.toString().equalsIgnoreCase(md5)) {
                return content;
            }
        }
        return null;
    }

    /** A file of the data folder, its name compared ignoring case; null when there is none. */
    private String dataFile(String name) throws IOException {
        File[] files = dataDir.toFile().listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isFile() && f.getName().equalsIgnoreCase(name)) {
                return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The request's pairs as sent (values not URL-decoded: the app does not encode most of them); the first of a name wins. */
    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.putIfAbsent(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private synchronized void log(String request) {
        requests.add(request);
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " "
                + request.replace("\r", "").replace("\n", "\\n") + "\n";
        try {
            Files.write(logFile, line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** usage: MdmServer PORT DATA_DIR LOG_FILE KEYSTORE.p12 (password "changeit", as make-certs.sh makes it) */
    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("usage: java mdmserver.MdmServer PORT DATA_DIR LOG_FILE KEYSTORE.p12");
            System.exit(2);
        }
        MdmServer server = start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]), new File(args[3]));
        System.out.println("MDM stand-in server on https://127.0.0.1:" + server.getPort() + " (data " + args[1] + ", log " + args[2] + ")");
    }
}
