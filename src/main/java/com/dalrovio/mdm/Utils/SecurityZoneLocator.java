package com.dalrovio.mdm.Utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Services.ReportACInfoService;

import java.util.ArrayList;
import java.util.List;

public class SecurityZoneLocator {
    /**
     * Single instance of the tag, built from the simple class name so it survives a class rename.
     */
    private final String tag = "MK_" + SecurityZoneLocator.class.getSimpleName();
    private Context context = null;
    private LocationManager locationManager = null;
    private boolean networkEnabled = false;
    private boolean gpsEnabled = false;
    private boolean networkRegistered = false;
    private boolean gpsRegistered = false;
    /**
     * Static, so every instance shares these availability flags. Setting or clearing them through
     * one locator changes what registerGps/registerNetwork do on all others.
     */
    private static boolean networkAvailable = false;
    private static boolean gpsAvailable = false;
    private LocationInOutListener inOutListener = null;
    private ProviderStatusListener statusListener = null;
    
    // 정확도 기반 필터링을 위한 변수
    private final int accuracyThreshold = 100; // 정확도 임계값 100미터
    /**
     * In milliseconds. After the first bad fix, bad fixes keep being dropped until this much time
     * has passed.
     */
    private final int badAccuracyWindow = 60000; // 정확도 불량이 60초 이상 지속되면 업데이트 허용
    /**
     * 0 means no bad-accuracy run is being timed. Otherwise this is the wall-clock time of the
     * first bad fix in the current run.
     */
    private long badAccuracySince = 0;
    /**
     * Set only when a network fix is delivered to a listener. It stays null until then, so the
     * accuracy filter stays off.
     */
    private Location lastLocation = null;
    
    // 허용되는 위치 정보의 최대 경과 시간 (5분)
    private final long maxLocationAge = 5 * 60 * 1000;
    
    // 마지막 위치 업데이트 시간 추적
    private long lastLocationTime = 0;

    public interface LocationInOutListener {
        void onLocationResult(String providerName, boolean isMockProvider, boolean isInSecurityZone, ReportACInfoService.LocationInOutData data);
    }

    public interface ProviderStatusListener {
        void onProviderStatusChanged(String providerName, boolean isProviderEnabled, int status);
    }

    /**
     * Rows hold latitude, longitude and accuracy. Accuracy is read as a radius in meters by
     * isInSecurityZone.
     */
    public static final class SecurityZoneColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + JiranMDM.PROVIDER_AUTHORITY + "/security_zone");
    }

    public static class SecurityZone {
        private final float accuracy;
        private final float latitude;
        private final float longitude;

        /**
         * The argument order (latitude, longitude, accuracy) matches the column order in
         * loadSecurityZones' projection.
         */
        public SecurityZone(final float latitude, final float longitude, final float accuracy) {
            this.accuracy = accuracy;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public float getAccuracy() {
            return accuracy;
        }

        public float getLatitude() {
            return latitude;
        }

        public float getLongitude() {
            return longitude;
        }
    }

    public SecurityZoneLocator(Context context) {
        this.context = context;
        locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns false for an empty name, and also for any name other than "gps" or "network" when
     * the location mode can be read.
     */
    private boolean isProviderEnabled(String locationProvider) {
        if (TextUtils.isEmpty(locationProvider)) {
            Log.e(tag, "checkLocationProviderEnabled failed : locationProvider is empty");
            return false;
        }
        String locationProviders;
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                // LOCATION_MODE is 0 off, 1 sensors only, 2 battery saving, 3 high accuracy. Bit 1
                // therefore means GPS is on, and bit 2 means network location is on.
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                if ("gps".equals(locationProvider)) {
                    if ( (locationMode & 1) > 0) {
                        return true;
                    }
                } else if ("network".equals(locationProvider) && (locationMode & 2) > 0) {
                    return true;
                }
                return false;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
        // 위치 모드를 읽을 수 없으면 허용된 제공자 목록으로 확인
        locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        // This is a substring test on the comma-separated provider list. API levels below 19
        // always take this path.
        return locationProviders.contains(locationProvider);
    }

    private void setGpsRegistered(boolean gpsRegistered) {
        this.gpsRegistered = gpsRegistered;
    }

    private void setNetworkRegistered(boolean networkRegistered) {
        this.networkRegistered = networkRegistered;
    }

    private void setGpsAvailable(boolean gpsAvailable) {
        SecurityZoneLocator.gpsAvailable = gpsAvailable;
    }

    private void setNetworkAvailable(boolean networkAvailable) {
        SecurityZoneLocator.networkAvailable = networkAvailable;
    }

    public void unregisterAll() {
        unregisterReceivers(true, true);
    }

    /**
     * Each provider is removed only if it was registered. Its shared availability flag is cleared
     * too, so registering it later needs registerReceivers again.
     */
    public void unregisterReceivers(boolean unregisterNetwork, boolean unregisterGps) {
        if (!(unregisterNetwork || unregisterGps)) {
            Log.w(tag, "Location receiver unregister failed");
            return;
        }
        // Either coarse or fine permission is enough. On denial the exception is only printed,
        // never thrown, and nothing is unregistered.
        if (JiranMDM.getAppContext().getPackageManager().checkPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION, JiranMDM.getAppContext().getPackageName())
                != PackageManager.PERMISSION_GRANTED
                && JiranMDM.getAppContext().getPackageManager().checkPermission(
                Manifest.permission.ACCESS_FINE_LOCATION, JiranMDM.getAppContext().getPackageName())
                != PackageManager.PERMISSION_GRANTED) {
            new SecurityException("Permission denied, need " + Manifest.permission.ACCESS_COARSE_LOCATION +
                    " or " + Manifest.permission.ACCESS_FINE_LOCATION).printStackTrace();
            return;
        }
        if (unregisterNetwork && isNetworkRegistered()) {
            locationManager.removeUpdates(networkListener);
            setNetworkRegistered(false);
            setNetworkAvailable(false);
            Log.i(tag, "Network location receiver unregistered");
        }
        if (unregisterGps && isGpsRegistered()) {
            locationManager.removeUpdates(gpsListener);
            setGpsRegistered(false);
            setGpsAvailable(false);
            Log.i(tag, "GPS location receiver unregistered"); 
        }
    }

    /**
     * Works only after gpsAvailable has been set, normally by registerReceivers. Otherwise it
     * returns false and requests nothing.
     */
    public boolean registerGps() {
        if (JiranMDM.getAppContext().getPackageManager().checkPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION, JiranMDM.getAppContext().getPackageName())
                != PackageManager.PERMISSION_GRANTED
                && JiranMDM.getAppContext().getPackageManager().checkPermission(
                Manifest.permission.ACCESS_FINE_LOCATION, JiranMDM.getAppContext().getPackageName())
                != PackageManager.PERMISSION_GRANTED) {
            new SecurityException("Permission denied, need " + Manifest.permission.ACCESS_COARSE_LOCATION +
                    " or " + Manifest.permission.ACCESS_FINE_LOCATION).printStackTrace();
            return false;
        }
        if (gpsAvailable) {
            // Minimum time 0 and minimum distance 0, so every fix the provider produces is
            // delivered.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
            setGpsRegistered(true);
            // This is read after registering, so the enabled flag reflects the provider state at
            // registration time.
            gpsEnabled = isProviderEnabled(LocationManager.GPS_PROVIDER);
            return true;
        }
        return false;
    }

    /**
     * Works only after networkAvailable has been set, normally by registerReceivers.
     */
    public boolean registerNetwork() {
        if (JiranMDM.getAppContext().getPackageManager().checkPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION, JiranMDM.getAppContext().getPackageName())
                != PackageManager.PERMISSION_GRANTED
                && JiranMDM.getAppContext().getPackageManager().checkPermission(
                Manifest.permission.ACCESS_FINE_LOCATION, JiranMDM.getAppContext().getPackageName())
                != PackageManager.PERMISSION_GRANTED) {
            new SecurityException("Permission denied, need " + Manifest.permission.ACCESS_COARSE_LOCATION +
                    " or " + Manifest.permission.ACCESS_FINE_LOCATION).printStackTrace();
            return false;
        }
        if (networkAvailable) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
            setNetworkRegistered(true);
            networkEnabled = isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            return true;
        }
        return false;
    }

    /**
     * Returns null if the provider query gives no cursor. An empty table gives an empty list.
     */
    public List<SecurityZone> loadSecurityZones() {
        List<SecurityZone> securityZones = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(SecurityZoneColumns.CONTENT_URI,
                new String[]{"latitude", "longitude", "accuracy"},
                null,
                null,
                null);
        if (cursor == null) {
            Log.e(tag, "loadSecurityZone: Cannot get SecurityZoneColumn.CONTENT_URI");
            return null;
        }
        try {
            while (cursor.moveToNext()) {
                securityZones.add(new SecurityZone(cursor.getFloat(0), cursor.getFloat(1), cursor.getFloat(2)));
            }
        } finally {
            cursor.close();
        }
        return securityZones;
    }

    public boolean refreshGpsEnabled() {
        gpsEnabled = isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gpsEnabled;
    }

    /**
     * Zones are reloaded from the provider on every call, and the first match wins. Example: zone
     * radius 50 m and fix accuracy 30 m give a 70 m distance, which counts as inside since 70 <=
     * 80.
     */
    public boolean isInSecurityZone(Location currentLocation) {
        // One Location object is reused for every zone, and its fields are overwritten on each
        // pass.
        Location securityZone = new Location("SecurityZone");
        for (SecurityZone zone : loadSecurityZones()) {
            securityZone.setLatitude(zone.getLatitude());
            securityZone.setLongitude(zone.getLongitude());
            securityZone.setAccuracy(zone.getAccuracy());
            if (securityZone.distanceTo(currentLocation) <= (securityZone.getAccuracy() + currentLocation.getAccuracy())) {
                return true;
            }
        }
        return false;
    }

    public boolean refreshNetworkEnabled() {
        networkEnabled = isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return networkEnabled;
    }

    public boolean isGpsRegistered() {
        return gpsRegistered;
    }

    public boolean isNetworkRegistered() {
        return networkRegistered;
    }

    /**
     * The availability flag must be set before calling registerNetwork/registerGps, because those
     * return false without it.
     */
    public void registerReceivers(boolean registerNetwork, boolean registerGps) {
        if (!(registerNetwork || registerGps)) {
            Log.w(tag, "Location receiver register failed");
            return;
        }
        if (registerNetwork) {
            setNetworkAvailable(registerNetwork);
            if (registerNetwork()) {
                Log.i(tag, "Network location receiver registered");
            }
        }
        if (registerGps) {
            setGpsAvailable(registerGps);
            if (registerGps()) {
                Log.i(tag, "GPS location receiver registered");
            }
        }
    }

    public void setInOutListener(LocationInOutListener inOutListener) {
        this.inOutListener = inOutListener;
    }

    public void setStatusListener(ProviderStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    private final LocationListener networkListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // 최신성 체크: 5분 초과한 구형 위치 정보 무시
            if (location.getTime() > 0 && (System.currentTimeMillis() - maxLocationAge) > location.getTime()) {
                Log.d(tag, "===== [ Wrong location Data ( Network Provider ) ] =====");
                Log.d(tag, "Current Time  : " + DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()));
                Log.d(tag, "Location Time : " + DateFormat.format("yyyy-MM-dd kk:mm:ss", location.getTime()));
                return;
            }

            boolean isMockProvider = false;
            // isFromMockProvider exists from API 18. On older devices every fix is reported as not
            // mocked.
            if (Build.VERSION.SDK_INT >= 18) {
                isMockProvider = location.isFromMockProvider();
            }

            // 정확도 기반 필터링 로직
            boolean shouldSendUpdate = true;

            // 첫 위치 정보이거나 정확도가 충분히 좋으면 즉시 업데이트 허용
            if (lastLocation != null) {
                // 정확도 기준 미달 상황 처리 로직
                if (location.getAccuracy() > accuracyThreshold) { // 불량 정확도 (100미터 초과)
                    if (badAccuracySince == 0) {
                        // 처음으로 임계값보다 나쁜 값이 발견됨 - 타이머 시작
                        badAccuracySince = System.currentTimeMillis();
                        shouldSendUpdate = false;
                    } else if (System.currentTimeMillis() - badAccuracySince < badAccuracyWindow) {
                        // 아직 허용 윈도우 내에 있음 - 업데이트 차단
                        shouldSendUpdate = false;
                    }
                    // 그 외에는 허용 윈도우가 지난 후이므로 업데이트 진행
                } else {
                    // 정확도가 좋아지면 타이머 리셋
                    badAccuracySince = 0;
                }
            }

            // 필터 정책을 통과한 위치 정보만 전송
            if (inOutListener != null && shouldSendUpdate) {
                ReportACInfoService.LocationInOutData data = new ReportACInfoService.LocationInOutData();
                // isInSecurityZone is called once here, and the boolean passed to the listener is
                // derived from this string.
                data.setInOut(isInSecurityZone(location) ? "IN" : "OUT");
                data.setAccuracy(location.getAccuracy());
                data.setMethod(location.getAccuracy() > accuracyThreshold ? "Cell" : "WiFi");
                data.setLatitude(location.getLatitude());
                data.setLongitude(location.getLongitude());
                // The event time is the time of delivery, not location.getTime().
                data.setDateOfEvent(DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                data.setProviderType("network");
                data.setMockLocation(isMockProvider);

                inOutListener.onLocationResult("network", isMockProvider, "IN".equals(data.getInOut()), data);
                lastLocation = location;
                lastLocationTime = System.currentTimeMillis(); // 타임스탬프 업데이트
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(tag, "(" + provider + ") Disabled");
            if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
                networkEnabled = false;
                if (statusListener != null) {
                    // -1 marks an enable/disable event, as opposed to a LocationProvider status
                    // code.
                    statusListener.onProviderStatusChanged(provider, networkEnabled, -1);
                }
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(tag, "(" + provider + ") Enabled");
            if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
                networkEnabled = true;
                if (statusListener != null) {
                    statusListener.onProviderStatusChanged(provider, networkEnabled, -1);
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
                String str = "";
                // Only the three LocationProvider codes are forwarded. Any other status is only
                // logged, with an empty label.
                switch (status) {
                    case LocationProvider.AVAILABLE:
                        if (statusListener != null) {
                            statusListener.onProviderStatusChanged(provider, networkEnabled, status);
                        }
                        str = "AVAILABLE";
                        break;
                    case LocationProvider.OUT_OF_SERVICE:
                        if (statusListener != null) {
                            statusListener.onProviderStatusChanged(provider, networkEnabled, status);
                        }
                        str = "OUT_OF_SERVICE";
                        break;
                    case LocationProvider.TEMPORARILY_UNAVAILABLE:
                        if (statusListener != null) {
                            statusListener.onProviderStatusChanged(provider, networkEnabled, status);
                        }
                        str = "TEMPORARILY_UNAVAILABLE";
                        break;
                    default:
                        break;
                }
                Log.d(tag, "(" + provider + ") onStatusChanged: " + str);
            }
        }
    };

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // 최신성 체크: 5분 초과한 구형 위치 정보 무시
            if (location.getTime() > 0 && (System.currentTimeMillis() - maxLocationAge) > location.getTime()) {
                Log.d(tag, "===== [ Wrong location Data ( GPS Provider ) ] =====");
                Log.d(tag, "Current Time  : " + DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()));
                Log.d(tag, "Location Time : " + DateFormat.format("yyyy-MM-dd kk:mm:ss", location.getTime()));
                return;
            }

            boolean isMockProvider = false;
            if (Build.VERSION.SDK_INT >= 18) {
                isMockProvider = location.isFromMockProvider();
            }

            // GPS 위치는 정확도 필터 없이 모든 업데이트 전송
            if (inOutListener != null) {
                ReportACInfoService.LocationInOutData data = new ReportACInfoService.LocationInOutData();
                data.setInOut(isInSecurityZone(location) ? "IN" : "OUT");
                data.setAccuracy(location.getAccuracy());
                data.setMethod("GPS");
                data.setLatitude(location.getLatitude());
                data.setLongitude(location.getLongitude());
                data.setDateOfEvent(DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                data.setProviderType("gps");
                data.setHasSpeed(location.hasSpeed());
                data.setSpeed(location.getSpeed());
                data.setMockLocation(isMockProvider);

                inOutListener.onLocationResult("gps", isMockProvider, "IN".equals(data.getInOut()), data);
                lastLocationTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(tag, "(" + provider + ") Disabled");
            if (provider.equals(LocationManager.GPS_PROVIDER)) {
                gpsEnabled = false;
                if (statusListener != null) {
                    // -1 marks an enable/disable event, as opposed to a LocationProvider status
                    // code.
                    statusListener.onProviderStatusChanged(provider, gpsEnabled, -1);
                }
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(tag, "(" + provider + ") Enabled");
            if (provider.equals(LocationManager.GPS_PROVIDER)) {
                gpsEnabled = true;
                if (statusListener != null) {
                    statusListener.onProviderStatusChanged(provider, gpsEnabled, -1);
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (provider.equals(LocationManager.GPS_PROVIDER)) {
                String str = "";
                switch (status) {
                    case LocationProvider.AVAILABLE:
                        if (statusListener != null) {
                            statusListener.onProviderStatusChanged(provider, gpsEnabled, status);
                        }
                        str = "AVAILABLE";
                        break;
                    case LocationProvider.OUT_OF_SERVICE:
                        if (statusListener != null) {
                            statusListener.onProviderStatusChanged(provider, gpsEnabled, status);
                        }
                        str = "OUT_OF_SERVICE";
                        break;
                    case LocationProvider.TEMPORARILY_UNAVAILABLE:
                        if (statusListener != null) {
                            statusListener.onProviderStatusChanged(provider, gpsEnabled, status);
                        }
                        str = "TEMPORARILY_UNAVAILABLE";
                        break;
                    default:
                        break;
                }
                Log.d(tag, "(" + provider + ") onStatusChanged: " + str);
            }
        }
    };
}
