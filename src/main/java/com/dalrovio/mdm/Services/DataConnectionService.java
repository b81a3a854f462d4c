/*
 * An IntentService base that owns one DataConnectionThread for its lifetime: onCreate starts it,
 * and onDestroy asks it to stop and interrupts it. Each handled intent blocks the worker thread
 * until the data thread reports idle, so the service stays alive while queued sends finish. The
 * thread reports back through onConnectionResult, which reads a numeric result element from the
 * reply. On 0 it deletes the queued row named by the postData URI; otherwise it marks that row
 * pending with status 1.
 */
package com.dalrovio.mdm.Services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.util.Log;

import com.dalrovio.mdm.JiranMDM;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DataConnectionService extends IntentService 
							implements DataConnectionCallback {
	private String logTag;
	protected DataConnectionThread dataThread;
	
	/**
	 * Synchronized with stopDataThread so start and stop cannot interleave; a call while a thread
	 * already exists does nothing.
	 */
	private synchronized void startDataThread() {
		if (null == dataThread) {
			dataThread = new DataConnectionThread(getClass().getSimpleName(), this);
			dataThread.start();
		}
	}
	
	private synchronized void stopDataThread() {
		if (null != dataThread) {
			dataThread.requestStop();
			
			// The field is cleared before the interrupt so awaitDataThread, which reads the field
			// without locking, sees null and returns.
			Thread dataThreadHandle = dataThread;
			dataThread = null;
			dataThreadHandle.interrupt();
		}
	}
	
	/**
	 * Polls once a second until there is no thread or it is idle; an interrupt is only logged and
	 * the wait goes on.
	 */
	private void awaitDataThread() {
		while (true) {
			DataConnectionThread thread = dataThread;
			if (null == thread || thread.isIdle()) {
				return;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Log.d(logTag,  "Thread interrupted");
			}
		}
	}

	@Override
	public void onConnectionResult(int maxRetry, int retryCount, String postData, int cmd, int extra, byte[] response, Exception ex) {
		
		if (JiranMDM.isDebugMode()) {
			// Only in debug mode is the raw reply decoded with the platform charset and logged.
			String logString = response == null ? "" : new String(response);
			Log.d(logTag, "<=== [ " + JiranMDM.requestTypes[cmd] + " (" + retryCount + "/" + maxRetry + ") ] " + logString);
		}
		
		if (null == postData) {
			return;
		}
		
		// postData carries the content URI of the queued row, which the delete or update below
		// targets.
		Uri dataUri = Uri.parse(postData);
		if (null == dataUri) return;
		
		// Stays -1 when ex is set, the reply is null, no result element exists, or its text is not
		// a number, and all of these take the pending branch.
		int errorCode = -1;
		
		if (null != ex) {
			ex.printStackTrace();
		} else if (null != response) {
			
			XmlPullParser parser;
			try {
				// result 태그의 값을 결과 코드로 읽는다.
				boolean isResult = false;
				
				XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
		        xppf.setNamespaceAware(true);
		        parser = xppf.newPullParser();
		        parser.setInput(new ByteArrayInputStream(response), "UTF-8");
			        
		        int eventType = parser.getEventType();
		        while (XmlPullParser.END_DOCUMENT != eventType) {
	            	if (XmlPullParser.START_TAG == eventType && "result".equals(parser.getName())) {
	            		isResult = true;
	            	}
	            	
	            	if (XmlPullParser.TEXT == eventType && isResult) {
	            		// Example: <result>0</result> gives 0 and the row is deleted;
	            		// <result>3</result> gives 3 and the row is marked pending.
	            		errorCode = Integer.parseInt(parser.getText());
	            		isResult = false;
	            	}
	            	
	            	eventType = parser.next();
		        }
			} catch (XmlPullParserException e) {
				Log.w(logTag, "XmlPullParserException: " + e.getMessage());
			} catch (IOException e) {
				Log.w(logTag, "IOException: " + e.getMessage());
			} catch (NumberFormatException e) {
				Log.w(logTag, "NumberFormatException: " + e.getMessage());
			}
		}
		
		if (0 == errorCode) {
			int count = getContentResolver().delete(dataUri, null, null);
			Log.i(logTag, count + " " + JiranMDM.requestTypes[cmd] + " success to send.");
		} else {
    		ContentValues newVal = new ContentValues(1);
    		newVal.put("status", 1);
			
    		try {
				// Only rows with fewer than 5 retries that are not already in status 1 change, so
				// rows past the retry limit are left as they are.
				int count = getContentResolver().update(dataUri, newVal,
						"retry_count < ? and status <> 1",
						new String[] { Integer.toString(5) });
				if (count > 0)
					Log.w(logTag, count + " " + JiranMDM.requestTypes[cmd] + " goto pending state.");
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	protected DataConnectionService() {
		super(null);
	}
	
	public void onCreate() {
		super.onCreate();
		startDataThread();
	}
	
	@Override
	public void onDestroy() {
		stopDataThread();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// IntentService calls this on its worker thread and stops itself after the last intent, so
		// waiting here keeps the service and its data thread alive until sending goes idle.
		awaitDataThread();
	}
}
