/*
 * Runs a background thread that, while the device is enrolled, stores the current time in shared
 * preferences about once a minute, so a later start can tell how long the agent was not running.
 * When the thread starts, it rebuilds a start time from that saved value and from JiranMDM's last
 * check time. If the gap reaches JiranMDM's not-running term, it queues an anomaly report through
 * enqueueDataDefault. onStartCommand starts the thread (startType 10) or stops the service
 * (startType 11), and onDestroy interrupts it. Replies to the report arrive in onConnectionResult,
 * which logs the Error and Message text before passing the call to the parent class.
 */
package com.dalrovio.mdm.Services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Utils.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CheckWorkingService extends E2EDataConnectionService {

	private final String logTag2  = "MK_" + CheckWorkingService.class.getSimpleName();
	
	/**
	 * Holds the single checking thread; startCheckThread replaces it only after the old one has
	 * died, and stopCheckThread clears it.
	 */
	private CheckingThread checkThread = null;
	
	private class CheckingThread extends Thread{
		private SharedPreferences prefs = null;
		/**
		 * Preference key for the last time the loop saved, in epoch milliseconds.
		 */
		private final String prefKey = "pref_device_anomaly_checked_time";
		
		public CheckingThread(Context ctx) {
			prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		
		/**
		 * When nothing has been saved yet, the current time is returned, so the gap computed in
		 * run is about zero and no report follows unless the term is 0.
		 */
		private long getCheckedTime() {
			return prefs.getLong(prefKey, System.currentTimeMillis());
		}
		
		private void setCheckedTime(long time) {
			SharedPreferences.Editor e = prefs.edit();
			e.putLong(prefKey, time);
			e.commit();
		}
		
		@Override
		public void run() {
			super.run();
			// Starts at 0 so the first enrolled tick saves at once, because any current time is at
			// least 60000 ms past 0.
			long lastSavedTime = 0;
			Log.d(logTag2, "Start Check working Thread ID : " + getId());
			try {
				long startedTime = 0;
				//
				// 시작 시각이 저장되어 있으면 그 뒤로 지난 시간만큼 마지막 확인 시각에 더한다.
				//
				if (0 < JiranMDM.getLastCheckTime())
				{
					// Example: saved time 1,000,000, last check time 1,030,000, now 1,100,000
					// gives 1,000,000 + 70,000 = 1,070,000, so the gap tested below is 30,000 ms.
					startedTime = getCheckedTime() + (System.currentTimeMillis() - JiranMDM.getLastCheckTime());
				}else {
					startedTime = getCheckedTime();
				}
				
				//
				// 사용한 시작 시각은 초기화한다.
				//
				if (0 < JiranMDM.getLastCheckTime()) {
					// Resetting to -1 keeps a later thread start from adding the same offset again
					// unless the value is set anew.
					JiranMDM.setLastCheckTime(-1L);
				}
				
				// A term of -1 or lower turns the check off; with a term of 0, any non-negative
				// gap reports.
				if (JiranMDM.isEnrolled() && -1L < JiranMDM.getAgentNotRunningTerm() && JiranMDM.getAgentNotRunningTerm() <= (System.currentTimeMillis() - startedTime))
				{
					reportAgentNotRunning();
				}
				while (true) {
					// The one-second sleep is where the interrupt from stopCheckThread lands,
					// ending the loop through InterruptedException.
					Thread.sleep(1000);
					// While not enrolled, nothing is saved, so the stored time stays at the last
					// enrolled minute.
					if (!JiranMDM.isEnrolled())	continue;
					
					// 1분마다 확인 시각을 저장한다.
					long checkedTime = System.currentTimeMillis();
					// Saves at most once per 60 seconds to limit preference writes.
					if (60000 <= checkedTime - lastSavedTime)
					{
						setCheckedTime(checkedTime);
						lastSavedTime = checkedTime;
					}
				}
			} catch (InterruptedException e) {
				Log.d(logTag2, "Stop Check working Thread ID : " + getId(), e);
			}
		}
		
	}

	/**
	 * Builds form-style parameters carrying the mobile value and hands them to the parent's queue
	 * with request type 38 and the flag true, both passed as given.
	 */
	private void reportAgentNotRunning() {
		String params = "API=Device&Action=Anomaly&Type=AgentNotRunning&Mobile=" + JiranMDM.getMobile();
		enqueueDataDefault(params, 38, true);
		
	}

	private void startCheckThread() {
		// isAlive lets a finished or interrupted thread be replaced, while a running one is left
		// alone so repeated start commands do not spawn duplicates.
		if (null == checkThread || !checkThread.isAlive()) {
			checkThread = new CheckingThread(getBaseContext());
			checkThread.start();
		}
	}
	
	private void stopCheckThread() {
		if (null != checkThread && checkThread.isAlive()) {
			checkThread.interrupt();
		}
		// The field is cleared even if the thread was already dead, so the next start builds a
		// fresh thread.
		checkThread = null;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		 throw new UnsupportedOperationException("Not yet implemented");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(logTag2, "onCreate: ");
	}
	
	@Override
	public void onDestroy() {
		Log.d(logTag2, "onDestroy: ");
		
		stopCheckThread();
		
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int startType;
		// A sticky restart delivers a null intent; nothing is started in that case.
		if (null == intent) {
			Log.e(logTag2, "onStartCommand: intent is null");
			return START_STICKY;
		}
		
		// 플래그를 해제한 뒤 같은 intent 로 서비스를 다시 시작한다.
		if (intent.getBooleanExtra("useStartForegroundService", false)) {
			// Clearing the flag before re-sending keeps the second delivery of this intent out of
			// this branch, so it reaches the startType switch.
			intent.putExtra("useStartForegroundService", false);
			JiranMDM.startForeground(this);
			startService(intent);
			return START_STICKY;
		}
		
		// A missing startType defaults to 10, so a plain start intent starts the checking thread.
		startType = intent.getIntExtra("startType", 10);
		
		switch (startType) {
			case 10:
				startCheckThread();
				break;
	
			case 11:
				stopSelf();
				break;
				
			default:
				;
		}
		return START_STICKY;
	}


	
	@Override
	public void onConnectionResult(int total, int progress, String url, int which,
										int retry, byte [] data, Exception ex) {
		// A null reply is only logged; the parent still gets the call below.
		if (null == data) {
			DebugLog.error(logTag2, "dataSendCompleted failed : " + JiranMDM.requestTypes[which] + " received data is null");
		} else {

			String errorData = null;
			String message = null;
						
			XmlPullParser parser;
			try {
				XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
		        xppf.setNamespaceAware(true);
		        parser = xppf.newPullParser();
		        parser.setInput(new ByteArrayInputStream(data), "UTF-8");

		        boolean isError = false;
		        boolean isMessage = false;
		        
		        int eventType = parser.getEventType();
		        // Walks the reply, keeping the last text seen inside an Error element and inside a
		        // Message element; each flag drops at its end tag so text outside them is ignored.
		        while (XmlPullParser.END_DOCUMENT != eventType) {
	            	if (XmlPullParser.START_TAG == eventType) {
	            		if("Error".equals(parser.getName())) {
	            			isError = true;
	            		} else if ("Message".equals(parser.getName())) {
	            			isMessage = true;
	            		}
	            	} else if (XmlPullParser.TEXT == eventType) {
	            		if(isError) {
	            			errorData = parser.getText();
	            		} else if (isMessage) {
	            			message = parser.getText();
	            		}
	            	} else if (XmlPullParser.END_TAG == eventType) {
	            		if("Error".equals(parser.getName())) {
	            			isError = false;
	            		} else if ("Message".equals(parser.getName())) {
	            			isMessage = false;
	            		}
	            	}
	            	eventType = parser.next();
		        }
			} catch (XmlPullParserException e) {
				// Parse failures are printed, and whatever was read so far is still logged below.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.d(logTag2, "Send DeviceAnomaly : " + errorData + " / " + message);
		}
		// The parent's handling runs for every result, whether or not data was null.
		super.onConnectionResult(total, progress, url, which, retry, data, ex);
	}
	
}
