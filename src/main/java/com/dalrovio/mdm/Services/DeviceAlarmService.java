/*
 * Plays a looping siren on the music stream for a device alarm command and holds the music volume
 * at a requested percentage while it plays. With requestType 100, onStartCommand starts playback,
 * registers a VolumeObserver that reapplies the target volume when it drifts, and starts an
 * AlarmTimerThread that stops playback after the duration. With requestType 101 it stops playback
 * and restores the volume captured when the observer was built. Both paths stop the service about
 * 3 seconds later if no player remains. When a commandId or target is given, the outcome goes out
 * as an ordered broadcast.
 */
package com.dalrovio.mdm.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Utils.DebugLog;

import java.io.File;
import java.io.IOException;

public class DeviceAlarmService extends Service {

	private final String logTag = "MK_" + DeviceAlarmService.class.getSimpleName();
	/**
	 * Non-null only while a player exists; stopDeviceAlarm nulls it after release, and the delayed
	 * stopSelf checks rely on that.
	 */
	private MediaPlayer mediaPlayer;
	private Thread alarmTimer;

	/**
	 * Set while an alarm holds the volume; cleared after the volume is restored and the observer
	 * unregistered.
	 */
	private VolumeObserver volumeObserver = null;
	/**
	 * Reacts to changes under Settings.System by forcing the stream back to targetVolume, which is
	 * a percentage.
	 */
	private class VolumeObserver extends ContentObserver {
		private int streamType = AudioManager.STREAM_MUSIC;
		private int targetVolume;
		/**
		 * Stream volume read at construction, before forceVolume changes it; restoreVolume writes
		 * it back.
		 */
		private int savedVolume;
		
		public void restoreVolume() {
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.setStreamVolume(streamType, savedVolume, AudioManager.FLAG_PLAY_SOUND);
		}

		public VolumeObserver(int streamType, int targetVolume, Handler handler) {
			super(handler);
			this.targetVolume = targetVolume;
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			this.streamType = streamType;
			this.savedVolume= am.getStreamVolume(streamType);
		}
		
		/*
		 * Force set stream volume (percent)
		 * */
		public void forceVolume(int streamType, int newVolume) {
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			
			// Percent to volume index: with a maximum of 15 and 50 percent, 15 / 100 = 0.15, and
			// 50 * 0.15 = 7.5, which the cast truncates to 7.
			float increment = am.getStreamMaxVolume(streamType) / 100.0F;
		
			am.setStreamVolume(streamType, (int) (newVolume * increment), AudioManager.FLAG_PLAY_SOUND);
			Log.i(logTag, "Force set audio volume : " + newVolume + "%");
		}

		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			float increment = am.getStreamMaxVolume(streamType) / 100F;
			
			int vol = am.getStreamVolume(streamType);
			// Uses the same percent-to-index math as forceVolume, so nothing is written when the
			// current index already matches, which ends any change-and-reforce cycle.
			if ((int)(targetVolume * increment) != vol) {
				forceVolume(streamType, targetVolume);
			}
		}
	};
	
	private class AlarmTimerThread extends Thread {
		private long startTime = 0;
		private long durationMillis = 0;
		/**
		 * A duration of 0 keeps playing until stopped; a negative one stops at once.
		 */
		private int durationSeconds = 0;
		
		public AlarmTimerThread (int seconds) {
			setDuration (seconds);
		}
		
		public void setDuration(int seconds) {
			durationSeconds = seconds;
			// seconds * 1000 is computed in int arithmetic and then stored as long; for example,
			// 30 becomes 30000.
			durationMillis = seconds * 1000;
		}

		@Override
		public void run() {
			super.run();
			
			// The start time is taken when the thread runs, not when it is built.
			startTime = System.currentTimeMillis();
			
			try {
				// 0 이면 계속 울리고, 음수이거나 시간이 지나면 멈춘다.
				while (0 == durationSeconds || (0 <= durationSeconds && System.currentTimeMillis() <= (startTime + durationMillis))) {
					Thread.sleep(1000);
				}
				
				// Once time runs out, the player is released; 3 seconds later the service stops
				// itself unless a new alarm has created another player in the meantime.
				stopDeviceAlarm();
				Thread.sleep(3000);				
				if (null == mediaPlayer) stopSelf();
			} catch (InterruptedException e) {
				// An interrupt from onDestroy lands here and skips the stop steps, which onDestroy
				// performs itself.
				e.printStackTrace();
			}
		}
	}

	private String playDeviceAlarm() throws IOException {
		boolean configured = true;
		Uri alertSound;

		// The bundled siren asset is copied into the app's files directory once and reused
		// afterwards.
		File alarmFile = new File(getBaseContext().getFilesDir(), "siren.mp3");
		if (!alarmFile.exists()) {
			configured = JiranMDM.copyAssetToFile("siren.mp3", alarmFile, true);
			if (!configured) {
				// If the copy fails, the default ringtone plays instead.
				alertSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					// From Android N the file is passed as a FileProvider content URI; older
					// versions use the plain file path.
					alertSound = FileProvider.getUriForFile(
							getBaseContext(),
							JiranMDM.FILE_PROVIDER_AUTHORITY, alarmFile);
				} else {
					alertSound = Uri.parse(alarmFile.getAbsolutePath());
				}
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				alertSound = FileProvider.getUriForFile(
						getBaseContext(),
						JiranMDM.FILE_PROVIDER_AUTHORITY, alarmFile);
			} else {
				alertSound = Uri.parse(alarmFile.getAbsolutePath());
			}
		}

		String errorMessage = null;
		// Each call builds a new player into the field; onStartCommand returns early while one is
		// playing, so this is not reached during playback.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDataSource(getBaseContext(), alertSound);
		if (mediaPlayer.isPlaying()) {
			errorMessage = "Device alarm being played";
			Log.w(logTag, "playDeviceAlarm failed : " + errorMessage);
		} else {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setLooping(true);
			// prepare is synchronous and throws IOException for an unreadable source, which
			// onStartCommand turns into the error message.
			mediaPlayer.prepare();
			mediaPlayer.start();
			Log.d(logTag, "playDeviceAlarm success");
		}
		// A null return means playback started.
		return errorMessage;
	}
	
	/**
	 * Returns null only when a playing player was stopped and released; otherwise it returns a
	 * message and leaves a non-playing player in place.
	 */
	private String stopDeviceAlarm() {
		String error = null;
		
		if (mediaPlayer == null) {
			error = "MediaPlayer is null";
			Log.w(logTag, "stopDeviceAlarm failed : " + error);
			return error;
		}
		
		if (mediaPlayer.isPlaying() ) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			Log.d(logTag, "stopDeviceAlarm success");
		} else {
			error = "Device alarm is not being played.";
			Log.d(logTag, error);
		}
		
		return error;
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DebugLog.info(logTag, "onCreate");
	}
	
	@Override
	public void onDestroy() {
		DebugLog.info(logTag, "onDestroy");
		
    	// Teardown runs in order: the timer first, then playback, then volume restore and
    	// unregistering of the observer.
    	if (null != alarmTimer && alarmTimer.isAlive()) {
    		alarmTimer.interrupt();
    	}
    	stopDeviceAlarm();
    	if (null != volumeObserver) {
    		volumeObserver.restoreVolume();
    		getContentResolver().unregisterContentObserver(volumeObserver);
    		volumeObserver = null;
    	}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart delivers a null intent; there is no command to run.
		if (null == intent) {
			DebugLog.error(logTag, "onStartCommand failed : intent is null");
			return START_STICKY;
		}
		
		// 플래그를 해제한 뒤 같은 intent 로 서비스를 다시 시작한다.
		if (intent.getBooleanExtra("useStartForegroundService", false)) {
			// Clearing the flag before re-sending keeps the second delivery of this intent out of
			// this branch.
			intent.putExtra("useStartForegroundService", false);
			JiranMDM.startForeground(this);
			startService(intent);
			return START_STICKY;
		}
		
		int commandId = intent.getIntExtra("commandId", -1);
		int target = intent.getIntExtra("target", -1);
		int commandType = intent.getIntExtra("commandType", -1);
		int requestType = intent.getIntExtra("requestType", -1);
		// Seconds; the default of 0 makes the alarm run until stopped.
		int duration = intent.getIntExtra("duration", 0);
		// Music volume control 관련 코드
		int volume = intent.getIntExtra("volume", 100);
		
		// Stays null on success, which sendAlarmResult reports as Acknowledged.
		String errorMessage = null;
		
		if (100 == requestType) {
			// A second start while playing returns at once, with no new timer, no new observer and
			// no result broadcast.
			if (null != mediaPlayer && mediaPlayer.isPlaying()) {
				return START_STICKY;
			}
			
			try {
				errorMessage = playDeviceAlarm();
				
				// Music Volume control 관련 코드
				volumeObserver = new VolumeObserver(AudioManager.STREAM_MUSIC, volume, new Handler());
				// notifyForDescendants is true, so changes to any setting under Settings.System,
				// volume included, reach the observer.
				getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
				// 볼륨을 한번 보정함
				volumeObserver.forceVolume(AudioManager.STREAM_MUSIC, volume);				
				
				// If playDeviceAlarm throws, the observer and timer are skipped and the exception
				// message becomes the reported error.
				alarmTimer = new AlarmTimerThread(duration);
				alarmTimer.start();				
			} catch (IOException e) {
				errorMessage = e.getMessage();
				e.printStackTrace();
			}
			
		} else if (101 == requestType) {
			errorMessage = stopDeviceAlarm();
			
			// Music Volume control 관련 코드
			if (null != volumeObserver) {
				volumeObserver.restoreVolume();
	    		getContentResolver().unregisterContentObserver(volumeObserver);
	    		volumeObserver = null;
	    	}			
			
			// The delay lets a start arriving within 3 seconds create a new player, in which case
			// the service keeps running.
			Handler handler = new Handler(Looper.myLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (null == mediaPlayer) stopSelf();
				}
			}, 3000 );
		}
		
		// commandId 나 target 이 있으면 결과를 broadcast 한다.
		if (-1 < commandId || -1 < target) {
			// commandName supplies the class name sent with the result.
			sendAlarmResult(commandId, target, errorMessage, commandType, ProcessSimpleCommandService.commandName(commandType));
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Sends the result as an ordered broadcast with no receiver permission; status is Acknowledged
	 * for a null or empty error and Error otherwise, and the parameter named permission carries
	 * the command type.
	 */
	private static void sendAlarmResult(int _cmd, int _target, String errorMessage, int permission, String _className) {

		Intent result = JiranMDM.buildServiceIntent(54)
				.putExtra("commandId", _cmd)
				.putExtra("target", _target)
				.putExtra("commandType", permission)
				.putExtra("commandClass", _className)
				.putExtra("status", TextUtils.isEmpty(errorMessage) ? "Acknowledged" : "Error")
				.putExtra("errorMessage", errorMessage);

		JiranMDM.getAppContext().sendOrderedBroadcast(result, null);
	}
}
