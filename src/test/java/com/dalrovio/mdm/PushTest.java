package com.dalrovio.mdm;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.Services.FcmMessageListenerService;
import com.dalrovio.mdm.Services.MessageFetchService;
import com.dalrovio.mdm.Services.SPushService;
import com.google.firebase.messaging.RemoteMessage;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLSocketFactory;

import mdmserver.PushPublisher;
import pushagent.PushAgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push reaches the app from the MQTT broker (SPushService), from FCM and from the push agent. */
public class PushTest extends HostTest {
    private static final String BROKER = System.getProperty("mdm.broker", "127.0.0.1:18883");
    private static Path run;

    /** The stand-in broker (mosquitto, TLS) on -Dmdm.broker's port for this class. */
    @BeforeClass
    public static void startBroker() throws Exception {
        run = Files.createTempDirectory("mdm-broker");
        Process start = new ProcessBuilder("bash", "stubs/broker/start.sh", "target/certs",
                BROKER.substring(BROKER.indexOf(':') + 1), run.toString()).inheritIO().start();
        assertEquals(0, start.waitFor());
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        ProcessHandle broker = ProcessHandle.of(Long.parseLong(Files.readString(run.resolve("mosquitto.pid")).trim())).orElseThrow();
        broker.destroy();
        broker.onExit().get(10, TimeUnit.SECONDS);
    }

    /** The push connection ends with the test: background data off, as CommonReceiver relays it to SPushService. */
    @After
    public void disconnect() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent(SPushService.BACKGROUND_DATA_ACTION).putExtra("on", false));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits (bounded) for what another thread brings about (a push arrives on the MQTT client's thread), running the
     * services the app starts meanwhile.
     */
    private static void await(Application app, BooleanSupplier condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            Host.runServices(app);
        }
    }

    /**
     * The app's push connection as it starts it (JiranMDM.onCreate, LogIn after registration, MainTaskService) when the
     * send type it stored from the server's AllowAndroidSendType is MPM: type 91, connected and subscribed.
     */
    private static void pushConnected(Application app) throws Exception {
        JiranMDM.setSendType("MPM");
        app.sendBroadcast(JiranMDM.buildServiceIntent(91));
        await(app, () -> SPushService.isConnected() && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().equals("MK_SPushService")));
    }

    /** The contents server_message holds for a command id, or null. */
    private static String message(Application app, int commandId) {
        try (Cursor cursor = app.getContentResolver().query(MessageFetchService.ServerMessageContract.CONTENT_URI,
                new String[] {"contents"}, "command_id = ?", new String[] {Integer.toString(commandId)}, null)) {
            return cursor.moveToNext() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void brokerPushesStartMessageFetchAndCommandPoll() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Host.server();
        Host.enrolled(app, 7);
        pushConnected(app);

        PushPublisher.publish(BROKER, 7, "{\"command\":\"SendMessage\",\"message\":\"Pushed by IT\",\"commandId\":\"81\"}");
        await(app, () -> "Pushed by IT".equals(message(app, 81)));

        PushPublisher.publish(BROKER, 7, "{\"command\":\"DeviceLock\"}");
        await(app, () -> server.requests().toString().contains("Action=GetTarget"));
    }

    @Test
    public void reconnectsWhenTheBrokerDropsTheConnection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Host.server();
        Host.enrolled(app, 8);
        pushConnected(app);

        // A client taking the app's client id makes the broker drop the app's connection (connectionLost).
        MqttClient other = new MqttClient("ssl://" + BROKER, "MK_APP_20100800_8", null);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setSocketFactory(SSLSocketFactory.getDefault());
        options.setCleanSession(false);
        other.connect(options);
        await(app, () -> !other.isConnected());
        other.close();

        PushPublisher.publish(BROKER, 8, "{\"command\":\"SendMessage\",\"message\":\"After reconnect\",\"commandId\":\"83\"}");
        await(app, () -> "After reconnect".equals(message(app, 83)));
    }

    /**
     * A connection lost while the network is down is taken up again when the network comes back: CommonReceiver's
     * connectivity change → BaseService.checkNetworkState → SPushService's NETWORK_CONNECTED.
     */
    @Test
    public void reconnectsWhenTheNetworkComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Host.server();
        Host.enrolled(app, 9);
        pushConnected(app);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        // the network goes down, and the broker drops the app's connection (a client taking its id)
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MqttClient other = new MqttClient("ssl://" + BROKER, "MK_APP_20100800_9", null);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setSocketFactory(SSLSocketFactory.getDefault());
        options.setCleanSession(false);
        other.connect(options);
        await(app, () -> !other.isConnected() || !SPushService.isConnected());
        other.disconnect();
        other.close();
        Thread.sleep(500);
        assertFalse(SPushService.isConnected());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // no service start is run meanwhile (MainTaskService's own retries start type 91 again)
        long deadline = System.currentTimeMillis() + 10_000;
        while (!SPushService.isConnected() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(SPushService.isConnected());
        PushPublisher.publish(BROKER, 9, "{\"command\":\"SendMessage\",\"message\":\"After network\",\"commandId\":\"84\"}");
        await(app, () -> "After network".equals(message(app, 84)));
    }

    /**
     * FCM hands the service a data message; its collapse key's second part is the command id. A command it announces
     * stays to be fetched until a poll gets through, so the network's return polls (Command/GetTarget) again.
     */
    @Test
    public void fcmDataMessageIsStoredAndACommandIsPolledWhenTheNetworkComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Host.server();
        Host.enrolled(app, 1);
        Host.broadcast(app, JiranMDM.buildServiceIntent(31));
        Bundle data = new Bundle();
        data.putString("command", "SendMessage");
        data.putString("message", "From FCM");
        data.putString("collapse_key", "msg.82");

        Robolectric.buildService(FcmMessageListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
        Host.runServices(app);

        assertEquals("From FCM", message(app, 82));

        // a collapse key without a command id part: the message is stored with none (-1)
        data.putString("message", "No command id");
        data.putString("collapse_key", "msg");
        Robolectric.buildService(FcmMessageListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
        Host.runServices(app);
        assertEquals("No command id", message(app, -1));

        server.clearRequests();
        data.putString("command", "DeviceLock");
        Robolectric.buildService(FcmMessageListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
        Host.broadcast(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(server.requests().stream().filter(request -> request.contains("Action=GetTarget")).count() > 1);
    }

    /**
     * Send type MPS: the registration reads the push agent's key from its provider; a new key the agent announces
     * (PUSH_KEY) is stored and registered anew (type 48 → Device/GetMobile → Device/Registration).
     */
    @Test
    public void pushAgentKeyIsRegistered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Host.server();
        PushAgent agent = PushAgent.install(app);
        String first = agent.register(); // before the app is enrolled: its PUSH_KEY changes nothing
        shadowOf(Looper.getMainLooper()).idle();
        Host.enrolled(app, 1);
        Host.battery(app);
        JiranMDM.setSendType("MPS");
        Host.edit("Device.GetPolicy.xml", "MPM", "MPS");
        JiranMDM.setCollectItems("DeviceName,Model");

        Host.broadcast(app, JiranMDM.buildServiceIntent(48).putExtra("needToDeviceRegistration", true));
        assertTrue(server.requests().toString().contains("SendType=MPS&Token=" + first));

        String second = agent.register();
        Host.runServices(app);
        assertEquals(second, JiranMDM.getStoredPerfKey());
        assertTrue(server.requests().toString().contains("SendType=MPS&Token=" + second));

        // a GetMobile reply without a Status: the new key is registered all the same
        Host.edit("Device.GetMobile.xml", "<Status>ACTIVATED</Status>", "");
        String third = agent.register();
        Host.runServices(app);
        assertTrue(server.requests().toString().contains("SendType=MPS&Token=" + third));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /** A push the agent delivers is acknowledged to it, and a command push (or data without a command) polls the server's commands. */
    @Test
    public void pushAgentDataIsAcknowledged() throws Exception {
        Application app = enrolledApp();
        PushAgent agent = PushAgent.install(app);

        agent.push("{\"command\":\"DeviceLock\"}");
        Host.runServices(app);

        assertTrue(agent.waiting().isEmpty());
        assertTrue(server.requests().toString().contains("Action=GetTarget"));

        // data without a command: the commands are polled all the same
        server.clearRequests();
        agent.push("{\"type\":\"Notice\"}");
        Host.runServices(app);
        assertTrue(agent.waiting().isEmpty());
        assertTrue(server.requests().toString().contains("Action=GetTarget"));
    }
}
