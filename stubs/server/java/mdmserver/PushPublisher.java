/*
 * Stands in for the company's MDM server's push side: publishes a push payload the way the app's SPushService
 * receives it, {"command","message","commandId"} as UTF-8 JSON, QoS 1, to the topic "20100800/<mobileId>" of the
 * MQTT broker (Debian's mosquitto, see stubs/broker/), over TLS trusted through javax.net.ssl.trustStore.
 * Uses Eclipse Paho (on the test class path).
 */
package mdmserver;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLSocketFactory;

public class PushPublisher {

    /** broker is "host:port"; json is the whole payload, e.g. {"command":"GetTarget"}. */
    public static void publish(String broker, int mobileId, String json) throws MqttException {
        MqttClient client = new MqttClient("ssl://" + broker, "MDM_STAND_IN_" + System.nanoTime(), null);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setSocketFactory(SSLSocketFactory.getDefault());
        client.connect(options);
        try {
            MqttMessage message = new MqttMessage(json.getBytes(StandardCharsets.UTF_8));
            message.setQos(1);
            client.publish("20100800/" + mobileId, message);
        } finally {
            client.disconnect();
            client.close();
        }
    }

    /** usage: PushPublisher BROKER_HOST:PORT MOBILE_ID JSON */
    public static void main(String[] args) throws MqttException {
        if (args.length < 3) {
            System.err.println("usage: java mdmserver.PushPublisher HOST:PORT MOBILE_ID '{\"command\":\"...\"}'");
            System.exit(2);
        }
        publish(args[0], Integer.parseInt(args[1]), args[2]);
    }
}
