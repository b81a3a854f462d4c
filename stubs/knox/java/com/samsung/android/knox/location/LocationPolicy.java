/*
 * Stand-in for the Samsung Knox SDK (the device's API, not served anywhere), written from the
 * app's calls (JiranMDM4Samsung). A provider's state is the LocationManager's until the admin
 * sets it.
 */
package com.samsung.android.knox.location;

import android.content.Context;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

public class LocationPolicy {

    private final Context context;
    private final Map<String, Boolean> providerStates = new HashMap<>();
    private boolean gpsStateChangeAllowed = true;

    public LocationPolicy(Context context) {
        this.context = context;
    }

    public synchronized boolean getLocationProviderState(String provider) {
        Boolean enabled = providerStates.get(provider);
        if (enabled != null) {
            return enabled;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(provider);
    }

    public synchronized boolean setLocationProviderState(String provider, boolean enable) {
        providerStates.put(provider, enable);
        return true;
    }

    public synchronized boolean setGPSStateChangeAllowed(boolean allow) {
        gpsStateChangeAllowed = allow;
        return true;
    }

    /**
     * Turns GPS on or off; fails while GPS state changes are not allowed.
     */
    public synchronized boolean startGPS(boolean start) {
        return gpsStateChangeAllowed && setLocationProviderState(LocationManager.GPS_PROVIDER, start);
    }
}
