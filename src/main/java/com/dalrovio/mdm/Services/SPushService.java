/*
 * Keeps one MQTT connection over TLS to the push server and turns arriving messages into app
 * broadcasts. onCreate registers a local receiver for the background-data and network-connected
 * actions, and builds the static client with this service as its callback. onStartCommand and that
 * receiver each start a thread that calls connectIfNeeded, which checks the network, connects
 * through connectToServer and then subscribes. The static client is shared by every instance and
 * by isConnected; disconnectFromServer sets it to null, and connectIfNeeded then does nothing
 * until onCreate runs again. Connecting happens only when getPushServiceName contains "MPM";
 * otherwise the service stops itself.
 */
package com.dalrovio.mdm.Services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Utils.Util;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.MqttTopic;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

/**
 * PUSH 서버와의 연결 담당.
 */
public class SPushService extends Service implements MqttCallback {
	private final String tag = "MK_" + SPushService.class.getSimpleName();

	/** PUSH 서버 Client 생성 확인 */
	private static MqttClient client = null;

	private LocalBroadcastManager localBroadcastManager = null;
	private BroadcastReceiver receiver = null;

	// intent actions for background data setting and network connection changes
	public static final String BACKGROUND_DATA_ACTION =
			JiranMDM.getAppContext().getPackageName() + ".BACKGROUND_DATA_SETTING_CHANGED";
	public static final String NETWORK_CONNECTED_ACTION =
			JiranMDM.getAppContext().getPackageName() + ".NETWORK_CONNECTED";

	// Android Client SSL 인증
	TrustManager[] trustAllCerts = defaultTrustManagers();

	/**
	 * Passing a null KeyStore to init makes the factory use the platform's system certificate
	 * store, so these are the default trust managers.
	 */
	private static TrustManager[] defaultTrustManagers() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			return tmf.getTrustManagers();
		} catch (GeneralSecurityException e) {
			// SSLContext.init falls back to the platform default trust managers for null
			return null;
		}
	}

	/**
	 * Start MQTT Client
	 */
	private boolean connectToServer()
	{
		try
		{
			SSLContext sslContext = SSLContext.getInstance("TLS");

			// No key managers are given, so no client certificate is offered; the server
			// certificate is checked with trustAllCerts.
			sslContext.init(null, trustAllCerts, new SecureRandom());
			MqttConnectOptions options = new MqttConnectOptions();
			// A persistent session lets the broker keep this client id's subscription and queued
			// QoS 1 messages across reconnects; the keep-alive is given in seconds.
			options.setCleanSession(false);
			options.setKeepAliveInterval(1200);
			options.setSocketFactory(sslContext.getSocketFactory());

			// Blocks until the connection is made or fails; a failure throws MqttException, which
			// is logged below and makes the method return false.
			client.connect(options);

			if (client.isConnected())
				Log.d(tag, "===== Push server is connected =====");

			return client.isConnected();
		}
		catch (NoSuchAlgorithmException e)
		{
			Log.e(tag, "NoSuchAlgorithmException: " + e.toString());

		} catch (KeyManagementException e)
		{
			Log.e(tag, "KeyManagementException: " + e.toString());
		} catch (MqttSecurityException e)
		{
			Log.e(tag, "MqttSecurityException: " + e.toString());
		} catch (MqttException e)
		{
			Log.e(tag, "MqttException: " + e.toString());
		}

		return false;
	}

	// Disconnect from push server
	private void disconnectFromServer() {
		if (client != null) {
			try {
				client.disconnect();
				Log.d(tag, "===== Push server is disconnected =====");
			} catch (MqttException e) {
				Log.e(tag, "MqttException: " + e.toString());
			}finally{
				// Cleared even when disconnect throws, so isConnected reports false and
				// connectIfNeeded returns early from then on.
				client = null;
			}
		}
	}

	/**
	 * Instance 유무로 Push Server 와 연결되어 있는지 확인.
	 * @return	Push Server 유무
	 */
	public static boolean isConnected() {
		return client != null && client.isConnected();
	}

	/**
	 * True only when there is an active network that is both available and connected; each check
	 * asks ConnectivityManager again.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected();
	}

	// Topic Subscribe
	private void subscribeToTopic() {
		if (!isConnected()) {
			Log.e(tag, "Unable to subscribe as we are not connected");
		} else {
			// The topic is "20100800/" plus getMobile, for example "20100800/7" for 7. The same
			// number is also in the client id.
			String topic = Integer.toString(20100800) + "/" + JiranMDM.getMobile();
			try {
				// QoS 1 means at-least-once delivery, so messageArrived may see the same message
				// twice.
				client.subscribe(topic, 1);
			} catch (MqttSecurityException e) {
				Log.e(tag, "MqttSecurityException: " + e.toString());
			} catch (MqttException e) {
				Log.e(tag, "MqttException: " + e.toString());
			}
		}
	}

	@Override
	public void connectionLost(Throwable cause) {
		try {
			// The wake lock keeps the CPU awake during the reconnect attempt; the finally releases
			// it on every path, exceptions included.
			JiranMDM.acquirePartialWakeLock();

			if (!isNetworkAvailable()) {
				Log.d(tag, "Connection lost - no network connection");
			} else {
				Log.d(tag, "Connection lost - reconnecting...");
				// With no network there is no retry here; a later NETWORK_CONNECTED_ACTION
				// broadcast leads to connectIfNeeded instead.
				if (JiranMDM.getPushServiceName().contains("MPM")) {
					if (connectToServer()) {
						subscribeToTopic();
					}
				}
			}

			if(!JiranMDM.getPushServiceName().contains("MPM"))
				SPushService.this.stopSelf();

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			JiranMDM.releaseWakeLock();
		}
	}

	@Override
	public void messageArrived(final String topic, final MqttMessage message) {
		Log.d(tag, "PUSH Message Arrived");
		try {
			JiranMDM.acquirePartialWakeLock();

			// The payload is decoded with the platform default charset; an empty payload leads to
			// no broadcast at all.
			byte[] publish = message.getPayload();
			if (publish.length > 0) {
				String MessagePayloadJson = new String(publish);

				if (JiranMDM.isDebugMode()) Log.d(tag, "Received Message : " + MessagePayloadJson);

				boolean isNotify = false;
				if (!TextUtils.isEmpty(MessagePayloadJson)) {
					JSONObject jsonObject = new JSONObject(MessagePayloadJson);
					// getString throws when "command" is absent. The catch below then polls the
					// commands as for any other command.
					String command = jsonObject.getString("command");

					// command : SendMessage or DistributeMessage
					if (!TextUtils.isEmpty(command) && "SendMessage".equals(command) || "DistributeMessage".equals(command)) {
						// Service intent 26 carries the message text. commandId becomes a number
						// only when it is non-empty and all digits, so "42" gives 42 while "" or
						// "abc" give -1. A missing "message" or "commandId" key makes getString
						// throw, which falls through to the catch.
						Intent intent = JiranMDM.buildServiceIntent(26)
								.putExtra("messageType", 0)
								.putExtra("displayType", 0)
								.putExtra("message", jsonObject.getString("message"))
								.putExtra("commandId", !TextUtils.isEmpty(jsonObject.getString("commandId")) && TextUtils.isDigitsOnly(jsonObject.getString("commandId")) ? Integer.parseInt(jsonObject.getString("commandId")) : -1);

						// SendMessage is sent with type 0 and DistributeMessage with type 21.
						if ("SendMessage".equals(command)) {
							intent.putExtra("type", 0);
						} else if ("DistributeMessage".equals(command)) {
							intent.putExtra("type", 21);
						}

						isNotify = true;
						sendBroadcast(intent);
					}
				}

				if (!isNotify) {
					// Any other command marks the get-command step as not complete and broadcasts
					// service intent 31 without a required permission.
					JiranMDM.saveCompleteGetCommand(false);

					sendBroadcast(JiranMDM.buildServiceIntent(31), null);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// The same fallback as an unknown command, so a payload that is not JSON or lacks a
			// key still triggers intent 31.
			JiranMDM.saveCompleteGetCommand(false);
			sendBroadcast(JiranMDM.buildServiceIntent(31), null);
		} finally {
			JiranMDM.releaseWakeLock();
		}
	}

	@Override
	public void deliveryComplete(final IMqttDeliveryToken token) {
		// Do nothing.
	}

	/**
	 * Synchronized, so the threads started by onStartCommand and the receiver connect one at a
	 * time. It returns early when there is no client (creation failed or a disconnect happened) or
	 * when getMobile is -1.
	 */
	synchronized void connectIfNeeded(Intent intent, int startId) {
		if (client == null || -1 == JiranMDM.getMobile()) return;

		ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		// From ICE_CREAM_SANDWICH on, the active network must be connected; older versions check
		// the background data setting instead.
		if (Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT) {
			if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isConnected()) {
				Log.w(tag, "Not connected - There is no one available network");
				return;
			}
		} else {
			if (!cm.getBackgroundDataSetting()) {
				Log.w(tag, "Not connected - background data disabled");
				return;
			}
		}

		// An existing connection is left alone, so repeated start commands and broadcasts do not
		// reconnect.
		if(!isConnected()) {
			if (isNetworkAvailable()) {
				if (JiranMDM.getPushServiceName().contains("MPM")) {
					if (connectToServer()) {
						subscribeToTopic();
					}
				}
			} else {
				Log.d(tag, "Waiting for network connection");
			}
		}

		// Runs after any connect attempt, so a non-MPM push service always stops here.
		if(!JiranMDM.getPushServiceName().contains("MPM"))
			SPushService.this.stopSelf();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());

		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, final Intent intent) {
				if (BACKGROUND_DATA_ACTION.equals(intent.getAction())) {
					JiranMDM.acquirePartialWakeLock();
					// The "on" extra decides the direction: true connects on a new thread if not
					// connected; false disconnects, which nulls the client so later connect
					// attempts return early.
					if (intent.getBooleanExtra("on", false)) {
						if (!isConnected()) {
							new Thread(new Runnable() {
								public void run() {
									connectIfNeeded(intent, 0);
								}
							}, tag).start();
						}
					} else if (isConnected()) {
						Log.d(tag, "Not connected - background data disabled");
						disconnectFromServer();
					}
					// The wake lock covers only starting the thread, not the connection work done
					// on it.
					JiranMDM.releaseWakeLock();
				} else if (NETWORK_CONNECTED_ACTION.equals(intent.getAction())) {
					JiranMDM.acquirePartialWakeLock();
					new Thread(new Runnable() {
						public void run() {
							connectIfNeeded(intent, 0);
						}
					}, tag).start();
					JiranMDM.releaseWakeLock();
				}
			}
		};
		// 이벤트 발생 BroadcastReceiver 등록
		final IntentFilter filter = new IntentFilter(BACKGROUND_DATA_ACTION);
		filter.addAction(NETWORK_CONNECTED_ACTION);
		// Registered on LocalBroadcastManager, so only broadcasts sent inside this process reach
		// it; onDestroy unregisters it.
		localBroadcastManager.registerReceiver(receiver, filter);

		try {
			// Host and port come from Util; the client id ends with getMobile, so mobile 7 gives
			// "MK_APP_20100800_7". On failure the error is only logged and the static client keeps
			// its prior value.
			client = new MqttClient("ssl://" + Util.getDecryptedString() + ":" + Util.getDecryptedInt(),
									"MK_APP_20100800_" + JiranMDM.getMobile(),
									null);
			// Routes connectionLost and messageArrived for this client to this service.
			client.setCallback(this);
		} catch (MqttException e) {
			Log.e(tag, "Unable to create Push client: " + e.toString());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (localBroadcastManager != null)
			localBroadcastManager.unregisterReceiver(receiver);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		// Clears the flag, calls startForeground, then re-delivers the same intent, so the second
		// pass takes the connection path below. START_STICKY lets the system restart the service
		// with a null intent, which also takes that path.
		if (intent != null && intent.getBooleanExtra("useStartForegroundService", false)) {
			intent.putExtra("useStartForegroundService", false);
			JiranMDM.startForeground(this);
			startService(intent);
			return Service.START_STICKY;
		}

		// Connecting blocks on the network, so it runs on a new thread rather than the main
		// thread.
		new Thread(new Runnable() {
			public void run() {
				connectIfNeeded(intent, startId);
			}
		}, tag).start();

		return Service.START_STICKY;
	}

}
