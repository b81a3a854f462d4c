package com.dalrovio.mdm.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.JiranMDM;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes one location fix for the CurrentLocation command (type 15) and for the tracking alarm
 * (type 6), from every enabled provider, and stops once it has the fix or after a minute. A
 * command gets the fix in its type 54 status and then ACTION_COMMAND_PROCESSED.
 */
public class GpsTrackingService extends Service implements LocationListener {
    private final String logTag = "MK_" + GpsTrackingService.class.getSimpleName();
    private static final long TIMEOUT_MILLIS = 60 * 1000;

    private static boolean running = false;
    private static boolean tracking = false;

    private LocationManager locationManager = null;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Requests waiting for the fix. */
    private final List<Intent> requests = new ArrayList<>();

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // Without a fresh fix, the newest last known one of the providers is taken.
            Location best = null;
            try {
                for (String provider : locationManager.getProviders(true)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (null != location && (null == best || location.getTime() > best.getTime())) best = location;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            finish(best);
        }
    };

    public static boolean isRunning() {
        return running;
    }

    public static boolean isTracking() {
        return tracking;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(timeout);
        locationManager.removeUpdates(this);
        tracking = false;
        running = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null == intent) {
            Log.e(logTag, "onStartCommand failed : intent is null");
            stopSelf();
            return START_NOT_STICKY;
        }

        if (intent.getBooleanExtra("useStartForegroundService", false)) {
            intent.putExtra("useStartForegroundService", false);
            JiranMDM.startForeground(this);
            startService(intent);
            return START_NOT_STICKY;
        }

        requests.add(intent);
        if (!tracking) {
            try {
                for (String provider : locationManager.getProviders(true)) {
                    locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                    tracking = true;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            if (tracking) {
                handler.postDelayed(timeout, TIMEOUT_MILLIS);
            } else {
                finish(null);
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Reports the fix (or its absence) to every waiting command and stops the service.
     */
    private void finish(Location location) {
        handler.removeCallbacks(timeout);
        locationManager.removeUpdates(this);
        tracking = false;

        if (null != location) {
            JiranMDM.setLastLocationTime(location.getTime());
        }
        for (Intent request : requests) {
            int commandId = request.getIntExtra("commandId", -1);
            int target = request.getIntExtra("target", -1);
            if (-1 == commandId && -1 == target) continue;

            int commandType = request.getIntExtra("commandType", 10);
            sendOrderedBroadcast(JiranMDM.buildServiceIntent(54)
                    .putExtra("commandId", commandId)
                    .putExtra("target", target)
                    .putExtra("commandType", commandType)
                    .putExtra("commandClass", ProcessSimpleCommandService.commandName(commandType))
                    .putExtra("status", null != location ? "Acknowledged" : "Error")
                    .putExtra("errorMessage", null != location
                            ? "<Latitude>" + location.getLatitude() + "</Latitude><Longitude>" + location.getLongitude()
                              + "</Longitude><Accuracy>" + location.getAccuracy() + "</Accuracy>"
                            : "Location not available"), null);
            if (request.getBooleanExtra("currentLocation", false)) {
                LocalBroadcastManager.getInstance(JiranMDM.getAppContext()).sendBroadcast(new Intent(ProcessCommandService.ACTION_COMMAND_PROCESSED));
            }
        }
        requests.clear();
        stopSelf();
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(logTag, "Location : " + location.getProvider() + " " + location.getAccuracy());
        finish(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
