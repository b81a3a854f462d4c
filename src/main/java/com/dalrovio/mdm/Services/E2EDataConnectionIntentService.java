/*
 * Base IntentService that owns one RequestThread for sending data and handles the reply in
 * onConnectionResult. The thread is started in onCreate and stopped in onDestroy. Subclasses call
 * a send method while handling an intent and then call this onHandleIntent, which waits until the
 * thread is idle so the service is not destroyed mid-request. When sending with the store flag, a
 * row is first inserted in the pending status table and its uri travels with the request. On reply
 * that row is deleted for code 0x00000000 or marked pending otherwise.
 */
package com.dalrovio.mdm.Services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.dalrovio.mdm.JiranMDM;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.ConnectException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 네트워크를 통해 데이타를 전송하고 결과를 처리하는 기반클래스
 */
public class E2EDataConnectionIntentService extends IntentService implements DataConnectionCallback {
	private final String tag = "MK_" + E2EDataConnectionIntentService.class.getSimpleName();

	/**
	 * Null before onCreate and after onDestroy; while it is null the send methods report failure
	 * instead of sending.
	 */
	protected RequestThread requestThread = null;

	public E2EDataConnectionIntentService(String name) {
		super(name);
	}

	/**
	 * synchronized with stopConnectionThread so that at most one thread is created; the thread
	 * gets this service as its callback.
	 */
	private synchronized void startConnectionThread() {
		if (null == requestThread) {
			requestThread = new RequestThread(this.getClass().getSimpleName(), E2EDataConnectionIntentService.this);
			requestThread.start();
		}
	}

	private synchronized void stopConnectionThread() {
		if (null != requestThread) {
			requestThread.requestStop();

			// The field is cleared before the interrupt so the wait loop in onHandleIntent sees
			// null and exits.
			Thread t = requestThread;
			requestThread = null;
			t.interrupt();
		}
	}

	@Override
	public void onConnectionResult(int clientCallbackResult, int httpStatusCode, String uriString, int type, int subType, byte[] response, Exception e) {
		if (JiranMDM.isDebugMode()) {
			Log.d(tag, "<=== [ " + JiranMDM.requestTypes[type] + " (" + httpStatusCode + "/" + clientCallbackResult + ") ] " + (null != response ? new String(response) : ""));
		}

		if (null == uriString) {
			// DB에 저장하지 않고 전송한 데이타이므로 처리할 것이 없다
			return;
		}

		Uri uri = Uri.parse(uriString);
		if (null == uri) {
			return;
		}

		String errorCode = null;
		// A transport exception leaves errorCode null, which takes the failure branch below.
		if (null != e) {
			e.printStackTrace();
		} else if (null != response) {
			try {
				boolean isError = false;

				final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);

				final XmlPullParser parser = factory.newPullParser();
				parser.setInput(new ByteArrayInputStream(response), "UTF-8");

				int eventType = parser.getEventType();
				while (XmlPullParser.END_DOCUMENT != eventType) {
					if (XmlPullParser.START_TAG == eventType) {
						if ("Error".equals(parser.getName())) {
							isError = true;
						}
					} else if (XmlPullParser.TEXT == eventType) {
						if (isError) {
							// The text of the last Error element wins; a parse failure keeps
							// whatever was read before it.
							errorCode = parser.getText();
						}
					} else if (XmlPullParser.END_TAG == eventType) {
						if ("Error".equals(parser.getName())) {
							isError = false;
						}
					}
					eventType = parser.next();
				}
			} catch (XmlPullParserException ex) {
				Log.w(tag, "XmlPullParserException: " + ex.getMessage());
			} catch (IOException ex) {
				Log.w(tag, "IOException: " + ex.getMessage());
			}
		}

		if ("0x00000000".equals(errorCode)) {
			// 전송 성공했으니 삭제
			int result = getContentResolver().delete(uri, null, null);
			Log.i(tag, result + " " + JiranMDM.requestTypes[type] + " success to send.");
		} else {
			final ContentValues values = new ContentValues(1);
			values.put("status", 1);

			try {
				// Only rows with retry_count below 5 that are not already pending are changed; for
				// example, a row with retry_count 5 keeps its status.
				int result = getContentResolver().update(uri, values, "retry_count < ? and status <> 1", new String[]{ Integer.toString(5) });
				if (result > 0) {
					Log.w(tag, result + " " + JiranMDM.requestTypes[type] + " goto pending state.");
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Sends without storing, always encrypted, reusing a uri the caller already holds; subType
	 * goes to the failure callbacks but is not put in the request.
	 */
	public void sendDataNow(String data, int type, int subType, String uri) {
		final ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		if (null == requestThread) {
			Log.w(tag, "mDataConnectionThread is null. Cannot send data");
			final Exception e = new NullPointerException("mDataConnectionThread is null. Cannot send data");
			// Failures are reported synchronously through onConnectionResult on the calling
			// thread, so a stored row is marked pending just as after a failed reply.
			onConnectionResult(0, 0, uri, type, subType, null, e);
		} else {
			if (null == activeNetwork || !activeNetwork.isConnectedOrConnecting()) {
				Log.w(tag, "Network is unavailable. Cannot send data");
				final Exception e = new ConnectException("Network is unavailable. Cannot send data");
				onConnectionResult(0, 0, uri, type, subType, null, e);
			} else {
				final Bundle b = new Bundle();
				b.putInt("type", type);
				b.putString("data", data);
				b.putString("uri", uri);
				requestThread.sendEncrypted(b);
			}
		}
	}

	/**
	 * isLogin decides whether a pending row is stored; the request is always encrypted.
	 */
	public void sendDataWithStore(String data, int type, int subType, boolean isLogin) {
		sendDataInternal(data, type, subType, isLogin, true);
	}

	/**
	 * isLogin chooses whether the data is stored in the pending table before sending, and
	 * mustEncrypt picks sendEncrypted or sendPlain.
	 */
	public void sendDataInternal(String data, int type, int subType, boolean isLogin, boolean mustEncrypt) {
		final Bundle b = new Bundle();
		b.putInt("type", type);
		b.putInt("subType", subType);
		b.putString("data", data);

		final Uri uri;
		if (isLogin) {
			// 전송 전에 DB에 저장해 둔다
			final ContentValues values = new ContentValues(3);
			values.put("type", type);
			values.put("data", data);
			values.put("status", 0);

			Uri uri0 = null;
			try {
				uri0 = getContentResolver().insert(StatusUpdateService.PendingStatusColumns.contentUri, values);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// If the insert fails, uri stays null and the callback later has no row to delete or
			// update.
			uri = uri0;
			b.putString("uri", (null != uri ? uri.toString() : null));
		} else {
			uri = null;
		}

		final ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		if (null == requestThread) {
			Log.w(tag, "mDataConnectionThread is null. Cannot send data");
			final Exception e = new NullPointerException("mDataConnectionThread is null. Cannot send data");
			onConnectionResult(0, 0, (null != uri ? uri.toString() : null), type, subType, null, e);
		} else {
			if (null == activeNetwork || !activeNetwork.isConnectedOrConnecting()) {
				Log.w(tag, "Network is unavailable. Cannot send data");
				final Exception e = new ConnectException("Network is unavailable. Cannot send data");
				onConnectionResult(0, 0, (null != uri ? uri.toString() : null), type, subType, null, e);
			} else {
				if (mustEncrypt) {
					requestThread.sendEncrypted(b);
				} else {
					requestThread.sendPlain(b);
				}
			}
		}
	}

	public void sendDataSimple(String data, int type, String uri) {
		sendDataNow(data, type, 0, uri);
	}

	/**
	 * Same as sendDataWithStore with subType 0.
	 */
	public void sendDataStored(String data, int type, boolean isLogin) {
		sendDataInternal(data, type, 0, isLogin, true);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		startConnectionThread();
	}

	@Override
	public void onDestroy() {
		stopConnectionThread();

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// 전송 스레드가 유휴 상태가 될 때까지 대기
		while (null != requestThread && !requestThread.isIdle()) {
			try {
                //noinspection BusyWait
                Thread.sleep(1000);  // 1초
			} catch (InterruptedException e) {
				Log.d(tag, "Thread interrupted");
			}
		}
	}
}
