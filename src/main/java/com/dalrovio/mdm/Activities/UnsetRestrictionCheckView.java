/*
 * Runs a one-shot location check that decides whether the device is inside one of the stored
 * security zones, shows the outcome on a map, and hands it back to the caller as the activity
 * result (21 in zone, 22 out of zone, 23 no usable fix). onCreate makes sure location permission
 * and at least one provider are available, turning providers on through the vendor helper classes
 * where it can, then starts the map and loads zones from a content provider. onResume registers
 * one GPS and one network listener and starts a countdown thread. The first accepted fix from each
 * provider goes to handleLocation, while the thread posts ticks and a final timeout to a handler
 * on the activity's thread. showResult ends the check by stopping the countdown and revealing the
 * OK button, and onDestroy undoes any provider changes and removes the listeners.
 */
package com.dalrovio.mdm.Activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Services.ReportACInfoService;
import com.dalrovio.mdm.Utils.SecurityZoneLocator;
import com.dalrovio.mdm.seoul2.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UnsetRestrictionCheckView extends AppCompatActivity {

    private final String logTag = "MK_" + UnsetRestrictionCheckView.class.getSimpleName();
    private Toolbar toolbar = null;
    /**
     * Zone pins use the red drawable and the current-position pin uses the blue one.
     */
    private final int redPinResId = R.drawable.pin_red_2;
    private final int bluePinResId = R.drawable.pin_blue_1;

    private LocationManager locationManager = null;
    private TextView remainingTimeView = null;
    private TextView messageView = null;
    private Button okButton = null;
    private RelativeLayout checkingLayout = null;
    private GoogleMap googleMap;
    private Marker marker = null;
    private Circle circle = null;
    private CountdownThread countdownThread = null;
    /**
     * Created while the activity is built, so ticks from CountdownThread are handled on that
     * thread, where the views may be touched.
     */
    private final UiHandler uiHandler = new UiHandler(this);
    /**
     * Static, so every instance shares it and other classes can read it through
     * isTemporaryGpsAllowed. onCreate sets it when the GPS policy had providers off and this
     * screen turned them on, and onDestroy clears it.
     */
    private static boolean temporaryGpsAllowed = false;
    /**
     * Set when a recent network fix fell inside a zone while GPS was still on. onLocationTimeout
     * then reports 21 instead of 23.
     */
    private boolean networkLocationReceived = false;

    private final float defaultZoom = 17;

    /**
     * Both onMapReady and onResume can draw the zone pins, whichever finds the map ready first,
     * and this flag keeps them from being drawn twice. onResume also starts location requests and
     * the countdown only while it is false.
     */
    private boolean markersDrawn = false;
    /**
     * Lets onDestroy turn GPS back off only when this screen turned it on.
     */
    private boolean gpsStartedByApp = false;

    private JiranDialog dialog = null;

    private final int permissionRequestCode = 10000;

    /**
     * Filled by loadSecurityZones in onCreate. Read by handleLocation and by the pin drawing in
     * onMapReady and onResume.
     */
    private final List<SecurityZone> securityZones = new ArrayList<>();

    /**
     * Lets other classes see whether this screen has turned location on temporarily under the GPS
     * policy.
     */
    public static boolean isTemporaryGpsAllowed() {
        return temporaryGpsAllowed;
    }

    @TargetApi(23)
    private void requestLocationPermission() {
        // Does nothing when both permissions are already granted.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale should be shown, a dialog laid over the window
            // sends the user to this app's settings page and closes the screen instead of asking
            // again. Otherwise the standard permission prompt appears.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                JiranDialog dialog = new JiranDialog(JiranMDM.getAppContext());
                dialog.setTitle(getString(R.string.block_toast_title));
                dialog.setMessage(getString(R.string.location_permissions_are_required_to_verify_the_security_zone));

                dialog.setPositiveButton(getString(R.string.button_ok), new JiranDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(JiranDialog dialog, View v) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The dialog's view is added on top of the activity's own content rather than
                // shown as a separate window.
                this.getWindow().addContentView(dialog.getRootView(), params);
                dialog.show();
            } else {
                // Coarse is listed first and fine second, and onRequestPermissionsResult reads
                // grantResults in that order.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, permissionRequestCode);
            }
        }
    }

    private void handleLocation(Location location) {
        // The map is only updated once it is ready; the zone test below still runs without a map.
        if (googleMap != null && location != null) {
            LatLng pos = new LatLng(location.getLatitude(), location.getLongitude());
            // The old marker and circle are removed first so that only one current-position pin is
            // on the map at a time.
            if (marker != null) {
                marker.remove();
                marker = null;
            }
            if (circle != null) {
                circle.remove();
                circle = null;
            }
            marker = googleMap.addMarker(new MarkerOptions().position(pos).title(getString(R.string.current_location)).icon(BitmapDescriptorFactory.fromResource(bluePinResId)));
            // The circle's radius is the fix accuracy in metres, drawn with a faint translucent
            // blue fill.
            circle = googleMap.addCircle(new CircleOptions().center(pos).radius(location.getAccuracy()).strokeWidth(2).strokeColor(Color.BLUE).fillColor(0x180000FF));

            // marker 및 범위 원 추가 후 현재위치로 지도 이동
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), defaultZoom));
        }


        boolean checkResult = false;

        // One Location object is reused for every zone so that distanceTo can be applied to it;
        // the loop stops at the first match.
        Location securityLocation = new Location("SecurityZone");
        for (SecurityZone z : securityZones) {
            securityLocation.setLatitude(z.latitude);
            securityLocation.setLongitude(z.longitude);
            securityLocation.setAccuracy(z.accuracy);
            // A zone matches when the centre distance is at most the sum of both radii, that is,
            // when the zone circle and the fix's accuracy circle touch or overlap. For example, a
            // 100 m zone and a 30 m fix 120 m apart match, since 120 ≤ 130, but at 140 m apart
            // they do not.
            if (securityLocation.distanceTo(location) <= securityLocation.getAccuracy() + location.getAccuracy()) {
                checkResult = true;
                break;
            }
        }

        // 위치 정보 생성 시간이 바로 최신 시간인지 확인한다.
        boolean recentLocation = false;
        // A fix without a timestamp counts as stale. A fix is recent when it was taken less than 5
        // minutes (300000 ms) before now, so a fix from 6 minutes ago leads to 23 below rather
        // than an in or out verdict.
        if (location.getTime() > 0) {
            long t = System.currentTimeMillis();
            if((t - 5 * 60 * 1000) < location.getTime())
                recentLocation = true;
        }

        // The reported value is true for an in-zone fix and also for any stale fix, so only a
        // recent out-of-zone fix logs false.
        sendBroadcast(JiranMDM.buildServiceIntent(12).putExtra("data", "Security zone checked: " + (checkResult || !recentLocation)));

        // Only a recent fix outside every zone counts as leaving. The shared zone flag is cleared,
        // access-control state is reset under the shared lock, and a manual OUT event stamped with
        // the current time is stored and broadcast.
        if (!checkResult && recentLocation) {
            JiranMDM.setInSecurityZone(false);
            JiranMDM.saveDailyFlag(JiranMDM.isDailyFlagToday());
            showResult(22);

            synchronized (JiranMDM.syncLock) {
                JiranMDM.resetAccessControlState();
            }

            ReportACInfoService.ManualInOutData mInOutData = new ReportACInfoService.ManualInOutData();
            mInOutData.setInOut("OUT");
            mInOutData.setDateOfEvent(DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
            JiranMDM.setManualInOutData(mInOutData);

            // The broadcast carries the stored manual event, inOut taken from the access-control
            // state after the reset above, and inOutType MANUAL.
            Intent intent = JiranMDM.buildServiceIntent(38);
            intent.putExtra("manual_in_out_data", JiranMDM.getManualInOutData());
            intent.putExtra("inOut", (JiranMDM.isAccessControlIn() ? "IN" : "OUT"));
            intent.putExtra("inOutType", "MANUAL");

            sendBroadcast(intent);
        } else {
            // Stale fixes report 23 whatever the zone test found.
            if (!recentLocation) {
                showResult(23);
            } else {
                // An in-zone GPS fix ends the check with 21 at once.
                if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                    showResult(21);
                } else if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) {
                    networkLocationReceived = true;
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        showResult(21);
                    }
                }
            }
        }
    }

    /**
     * Handles the GPS provider. It stops its own updates after the first accepted fix, so
     * handleLocation runs at most once per registration of this listener.
     */
    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.d(logTag, "GPS onLocationChanged: http://maps.google.com/?q=" + location.getLatitude() + "," + location.getLongitude() + "(" + location.getAccuracy() + ")");

            // On API 18 and later, mock locations are ignored and the listener stays registered to
            // wait for a real fix.
            if (Build.VERSION.SDK_INT >= 18 && location.isFromMockProvider()) {
                Log.w(logTag, "This location info from Mock provider");
                return;
            }

            // Permission is checked again before removeUpdates. If it was revoked, the fix is
            // dropped and updates are left running.
            if (PermissionChecker.checkSelfPermission(JiranMDM.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(JiranMDM.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                new SecurityException("Permission denied, need " + Manifest.permission.ACCESS_COARSE_LOCATION + " and " + Manifest.permission.ACCESS_FINE_LOCATION).printStackTrace();
                return;
            }

            locationManager.removeUpdates(this);

            handleLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            String str;
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    str = "OUT_OF_SERVICE";
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    str = "TEMPORARILY_UNAVAILABLE";
                    break;
                case LocationProvider.AVAILABLE:
                    str = "AVAILABLE";
                    break;
                default:
                    str = "";
            }

            Log.d(logTag, "(" + provider + ") onStatusChanged: " + str);

            // Any status other than AVAILABLE stops this provider's updates, leaving the other
            // provider and the countdown to finish the check.
            if (LocationProvider.AVAILABLE != status) {
                if (PermissionChecker.checkSelfPermission(JiranMDM.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(JiranMDM.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    new SecurityException("Permission denied, need " + Manifest.permission.ACCESS_COARSE_LOCATION + " and " + Manifest.permission.ACCESS_FINE_LOCATION).printStackTrace();
                } else {
                    locationManager.removeUpdates(this);
                }
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(logTag, "(" + provider + ") Enabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(logTag, "(" + provider + ") Disabled");
        }
    };

    /**
     * Mirrors gpsListener for the network provider; handleLocation tells the two apart by the
     * provider name on the fix.
     */
    private final LocationListener networkListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.d(logTag, "Network onLocationChanged: http://maps.google.com/?q=" + location.getLatitude() + "," + location.getLongitude() + "(" + location.getAccuracy() + ")");

            if (Build.VERSION.SDK_INT >= 18 && location.isFromMockProvider()) {
                Log.w(logTag, "This location info from Mock provider");
                return;
            }

            if (PermissionChecker.checkSelfPermission(JiranMDM.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(JiranMDM.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                new SecurityException("Permission denied, need " + Manifest.permission.ACCESS_COARSE_LOCATION + " and " + Manifest.permission.ACCESS_FINE_LOCATION).printStackTrace();
                return;
            }

            locationManager.removeUpdates(this);

            handleLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            String str;
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    str = "OUT_OF_SERVICE";
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    str = "TEMPORARILY_UNAVAILABLE";
                    break;
                case LocationProvider.AVAILABLE:
                    str = "AVAILABLE";
                    break;
                default:
                    str = "";
            }

            Log.d(logTag, "(" + provider + ") onStatusChanged: " + str);

            if (LocationProvider.AVAILABLE != status) {
                if (PermissionChecker.checkSelfPermission(JiranMDM.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(JiranMDM.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    new SecurityException("Permission denied, need " + Manifest.permission.ACCESS_COARSE_LOCATION + " and " + Manifest.permission.ACCESS_FINE_LOCATION).printStackTrace();
                } else {
                    locationManager.removeUpdates(this);
                }
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(logTag, "(" + provider + ") Enabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(logTag, "(" + provider + ") Disabled");
        }
    };

    /**
     * The map loads asynchronously. The callback stores the map, centres it on the last network
     * fix or a fixed default coordinate, and draws the zone pins if they are not drawn yet.
     */
    private void initMap() {
        final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_map);

        OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                UnsetRestrictionCheckView.this.googleMap = googleMap;
                UnsetRestrictionCheckView.this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                Location lastKnownLocation = null;
                LatLng currentLatLng = null;

                if (locationManager != null) {
                    if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        new SecurityException("Permission denied, need " + Manifest.permission.ACCESS_COARSE_LOCATION + " and " + Manifest.permission.ACCESS_FINE_LOCATION).printStackTrace();
                        // Returning here skips the camera move and the zone drawing, which leaves
                        // the drawing to onResume.
                        return;
                    }

                    lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (lastKnownLocation != null) {
                        currentLatLng = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
                    }
                }

                // Also taken when locationManager is null or the network provider has no cached
                // fix.
                if (lastKnownLocation == null) {
                    // 위치를 모르면 서울 시청을 기본으로 보여준다.
                    currentLatLng = new LatLng(37.5663, 126.977701);
                }

                UnsetRestrictionCheckView.this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, defaultZoom));
                if (!markersDrawn) {
                    for (SecurityZone z : securityZones) {
                        UnsetRestrictionCheckView.this.googleMap.addMarker(new MarkerOptions().position(z.toLatLng()).icon(BitmapDescriptorFactory.fromResource(redPinResId)));
                        // Each zone is drawn as a red pin plus a circle whose radius is the zone
                        // accuracy in metres, the same radius handleLocation uses in its test.
                        UnsetRestrictionCheckView.this.googleMap.addCircle(new CircleOptions().center(z.toLatLng()).radius(z.accuracy).strokeWidth(2).strokeColor(Color.RED).fillColor(0x18FF0000));
                    }
                    markersDrawn = true;
                }
            }
        };
        mapFragment.getMapAsync(mapReadyCallback);
    }

    /**
     * Appends one SecurityZone per row and returns the row count. A null cursor gives 0, which
     * onCreate treats as an empty table and closes the screen.
     */
    private int loadSecurityZones() {
        int count = 0;

        Cursor cursor = getContentResolver().query(SecurityZoneLocator.SecurityZoneColumns.CONTENT_URI, new String[] {"latitude", "longitude", "accuracy"}, null, null, null);
        if (cursor == null) {
            Log.e(logTag, "loadSecurityZone: Cannot get " + "SecurityZoneColumn.CONTENT_URI");
            return count;
        }

        try {
            while(cursor.moveToNext()) {
                // Columns are read by position in projection order: latitude, longitude, accuracy.
                // The coordinate floats widen to double.
                securityZones.add(new SecurityZone(cursor.getFloat(0), cursor.getFloat(1), cursor.getFloat(2)));
                ++count;
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            cursor.close();
        }

        return count;
    }

    /**
     * The dialog is built and attached to the window only on the first call; later calls just show
     * it again. The positive button opens the Google Play listing for Play services and closes the
     * screen, and the negative button only closes it.
     */
    private void showGooglePlayDialog() {
        if (dialog == null) {
            dialog = new JiranDialog(JiranMDM.getAppContext());
            dialog.setTitle(getString(R.string.block_toast_title));
            dialog.setMessage(getString(R.string.install_google_play_service_message));

            dialog.setPositiveButton(getString(R.string.app_management_status_not_installed), new JiranDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(JiranDialog dialog, View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms&hl=ko"));
                    startActivity(intent);
                    finish();
                }
            });

            dialog.setNegativeButton(getString(R.string.button_no), new JiranDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(JiranDialog dialog, View v) {
                    finish();
                }
            });

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.getWindow().addContentView(dialog.getRootView(), params);
        }
        dialog.show();
    }

    /**
     * Reached through UiHandler when the countdown runs out before any result was shown.
     */
    public void onLocationTimeout() {
        int resultCode = 23;
        if (networkLocationReceived) {
            resultCode = 21;
        }

        showResult(resultCode);
    }

    /**
     * The thread starts itself on construction. Each tick sends message 31 with the remaining time
     * as mm:ss. When the deadline passes without a stop request, it sends message 30, which
     * UiHandler turns into onLocationTimeout.
     */
    private class CountdownThread extends Thread {

        /**
         * Marked volatile because stopCountdown is called on the activity's thread while run reads
         * the flag on this thread.
         */
        volatile boolean stopRequested = false;

        CountdownThread() {
            start();
        }

        /**
         * For example, 119500 ms gives 119 s, which is minute 1 and second 59, shown as 01:59.
         * Hours are dropped, which a timeout of at most two minutes never reaches.
         */
        private String formatRemaining(long millis) {
            long totalSeconds = millis / 1000L;
            long second = totalSeconds % 60;
            long minute = totalSeconds / 60 % 60;
            return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
        }

        public void stopCountdown() {
            stopRequested = true;
        }

        @Override
        public void run() {
            long timeout;
            // The deadline is 60000 ms or 120000 ms from now.
            if (JiranMDM.useShortLocationTimeout()) {
                timeout = 60 * 1000;
            } else {
                timeout = 2 * 60 * 1000;
            }
            long exit = System.currentTimeMillis() + timeout;
            // Holds the start time, so the first subtraction below yields the full timeout. After
            // each sleep it is reset to the current time, so exit minus it is the time left.
            long remainTime = System.currentTimeMillis();
            while (exit > System.currentTimeMillis()) {
                remainTime = exit - remainTime;
                Message m = uiHandler.obtainMessage(31);
                m.obj = formatRemaining(remainTime);
                uiHandler.sendMessage(m);
                // A stop request is noticed only when the sleep ends, so the thread can outlive
                // stopCountdown by up to about 900 ms, but it posts nothing further.
                try {
                    Thread.sleep(900);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop without setting stopRequested, so message 30 is
                    // still sent.
                    Log.d(logTag, "Thread interrupted while get gps location");
                    break;
                }
                if (stopRequested) {
                    Log.d(logTag, "Abort");
                    break;
                }
                remainTime = System.currentTimeMillis();
            }

            // A stopped countdown posts no timeout, so a result already shown is not replaced by
            // 23.
            if (!stopRequested) {
                uiHandler.sendEmptyMessage(30);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like Back, and the method then returns false for it.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // This code must match permissionRequestCode. Both results (coarse and fine location)
            // must be granted. onResume is called directly so that location updates start without
            // waiting for the next resume.
            case 10000:
                // Requires at least two results, read in the order they were requested in
                // requestLocationPermission.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    onResume();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags let the check appear over the lock screen, turn the screen on, and
        // keep it on while waiting for a fix.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        setContentView(R.layout.unset_restriction_check);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // A non-empty "title" extra replaces the default toolbar title.
            if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            } else {
                getSupportActionBar().setTitle(R.string.unset_device_block_policy_by_user_gps);
            }
        }

        if (getPackageManager().checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, getPackageName()) != PackageManager.PERMISSION_GRANTED || getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            // Below API 23, permissions cannot be requested at runtime, so a missing one closes
            // the screen. On newer versions the request is made and onCreate carries on, while
            // onResume does nothing until permission arrives.
            if (Build.VERSION_CODES.M > Build.VERSION.SDK_INT) {
                finish();
                return;
            } else {
                requestLocationPermission();
            }
        }

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // While the GPS policy is active and the vendor API reports location providers off, they
        // are switched on. temporaryGpsAllowed is set so that onDestroy and other classes know the
        // change is temporary.
        if (JiranMDM.isGpsPolicyActive()) {
            if (JiranMDM4Samsung.isContainerSupported()) {
                if (!JiranMDM4Samsung.areLocationProvidersEnabled()) {
                    JiranMDM4Samsung.setLocationProviders(true);
                    Log.d(logTag, "Temporarily GPS Allowed : UnsetRestriction requested by User");
                    UnsetRestrictionCheckView.setTemporaryGpsAllowed(true);
                }
            } else if (JiranMDM4LG.isSupportedDevice()) {
                if (!JiranMDM4LG.isLocationEnabled()) {
                    JiranMDM4LG.setLocationEnabled(true);
                    Log.d(logTag, "Temporarily GPS Allowed : UnsetRestriction requested by User");
                    UnsetRestrictionCheckView.setTemporaryGpsAllowed(true);
                }
            }
        }

        // If both providers are still off, GPS is started through a supported vendor API, and
        // gpsStartedByApp records this for onDestroy.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (JiranMDM4Samsung.isContainerSupported()) {
                JiranMDM4Samsung.startGps(true);
                Log.d(logTag, "Start GPS : UnsetRestriction requested by User");
                gpsStartedByApp = true;
            } else if (JiranMDM4LG.isSupportedDevice()) {
                JiranMDM4LG.setGpsLocation(true);
                Log.d(logTag, "Start GPS : UnsetRestriction requested by User");
                gpsStartedByApp = true;
            }
        }

        // If nothing managed to turn a provider on, the user is sent to the location settings with
        // a toast and the screen closes.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

            Toast.makeText(getApplicationContext(), String.format(getString(R.string.alert_turn_on_gps_first_for_reset_profile)), Toast.LENGTH_SHORT).show();

            finish();
            return;
        }

        initMap();

        // With no zones there is nothing to test a fix against, so the screen closes.
        if (loadSecurityZones() == 0) {
            Toast.makeText(getApplicationContext(), String.format(getString(R.string.alert_no_security_zone)), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }


        // These views are looked up last, yet onResume, showResult and updateRemainingTime use
        // them, so they must be set before any of those run.
        remainingTimeView = (TextView) findViewById(R.id.tv_unset_restriction_remain);
        messageView = (TextView) findViewById(R.id.tv_unset_restriction_text);
        okButton = (Button) findViewById(R.id.btn_unset_ok);
        checkingLayout = (RelativeLayout) findViewById(R.id.layout_checkingCurrentLocation);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without permission nothing starts; onRequestPermissionsResult calls onResume again once
        // both permissions are granted.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            new SecurityException("Permission denied, need " + Manifest.permission.ACCESS_COARSE_LOCATION + " and " + Manifest.permission.ACCESS_FINE_LOCATION).printStackTrace();
            return;
        }

        // Without Play services there is no map, so the dialog is shown, the checking panel is
        // hidden, and no location requests are made.
        if (!JiranMDM.isGooglePlayServicesAvailable()) {
            showGooglePlayDialog();
            checkingLayout.setVisibility(View.GONE);
            return;
        } else {
            // Listener registration and the countdown both depend on markersDrawn being false at
            // this point.
            if (!markersDrawn) {
                if (googleMap != null) {
                    for (SecurityZone z : securityZones) {
                        googleMap.addMarker(new MarkerOptions().position(z.toLatLng()).icon(BitmapDescriptorFactory.fromResource(redPinResId)));
                        googleMap.addCircle(new CircleOptions().center(z.toLatLng()).radius(z.accuracy).strokeWidth(2).strokeColor(Color.RED).fillColor(0x18FF0000));
                    }
                    markersDrawn = true;
                }
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // A minimum time and distance of 0 ask for updates as often as the provider
                    // delivers them; each listener removes itself after its first accepted fix.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
                }

                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
                }

                // The thread starts in its constructor, so the countdown runs from here.
                countdownThread = new CountdownThread();
            }
        }
        checkingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears the static flag that onCreate set.
        if (isTemporaryGpsAllowed()) {
            Log.d(logTag, "GPS disabled : UnsetRestriction is finished");
            UnsetRestrictionCheckView.setTemporaryGpsAllowed(false);
        }

        // Turns GPS off through the same vendor API that started it.
        if (gpsStartedByApp) {
            if (JiranMDM4Samsung.isContainerSupported()) {
                Log.d(logTag, "Stop GPS : UnsetRestriction is finished");
                JiranMDM4Samsung.startGps(false);
                gpsStartedByApp = false;
            } else if (JiranMDM4LG.isSupportedDevice()) {
                Log.d(logTag, "Stop GPS : UnsetRestriction is finished");
                JiranMDM4LG.setGpsLocation(false);
                gpsStartedByApp = false;
            }
        }

        // Listeners are removed whether or not their providers are still enabled. They are also
        // removed inside the listeners themselves.
        if (getPackageManager().checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, getPackageName()) == PackageManager.PERMISSION_GRANTED || getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            locationManager.removeUpdates(gpsListener);

            locationManager.removeUpdates(networkListener);
        }

        // Stopping the countdown keeps it from posting a timeout after the screen is gone.
        if (countdownThread != null) {
            countdownThread.stopCountdown();
            countdownThread = null;
        }

        // Sent on every destroy, whatever the result was.
        sendBroadcast(JiranMDM.buildServiceIntent(49).putExtra("startType", 102));

        super.onDestroy();
    }

    /**
     * Called by UiHandler for message 31.
     */
    public void updateRemainingTime(String time) {
        remainingTimeView.setText(time);
    }

    /**
     * Closes the screen. The caller receives whatever showResult last passed to setResult, or
     * RESULT_CANCELED if no result was shown.
     */
    public void doExit(View v) {
        finish();
    }

    /**
     * Codes 21, 22 and 23 select the in-zone, out-of-zone and no-location messages, hide the
     * countdown text and stop its thread. Any other code leaves the message unchanged, but it is
     * still set as the result and the OK button is still shown.
     */
    private void showResult(int result) {
        int resId = -1;

        switch (result) {
            case 21:
                resId = R.string.alert_in_security_zone;
                break;
            case 22:
                resId = R.string.alert_out_security_zone;
                break;
            case 23:
                resId = R.string.cannot_get_gps_location;
                break;
        }

        if (-1 != resId) {
            remainingTimeView.setVisibility(View.INVISIBLE);
            messageView.setText(resId);

            if (countdownThread != null) {
                countdownThread.stopCountdown();
                countdownThread = null;
            }
        }

        setResult(result);

        okButton.setVisibility(View.VISIBLE);
    }

    private static void setTemporaryGpsAllowed(boolean set) {
        temporaryGpsAllowed = set;
    }

    /**
     * Static and holding only a weak reference, so pending messages do not keep a finished
     * activity alive; once the activity is collected, messages are ignored.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<UnsetRestrictionCheckView> activityRef;

        UiHandler(UnsetRestrictionCheckView activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message m) {
            UnsetRestrictionCheckView activity = this.activityRef.get();

            if (activity != null && m != null) {
                switch (m.what) {
                    // 30 is the countdown's timeout and 31 is a tick carrying the mm:ss text.
                    case 30:
                        activity.onLocationTimeout();
                        break;

                    case 31:
                        activity.updateRemainingTime((String)m.obj);
                        break;
                }
            }
            super.handleMessage(m);
        }
    }

    /**
     * The accuracy field is the zone's radius in metres, used both for drawing its circle and in
     * the overlap test in handleLocation.
     */
    private class SecurityZone {
        private final double latitude;
        private final double longitude;
        private final float accuracy;

        public SecurityZone(double lat, double lng, float acc) {
            latitude = lat;
            longitude = lng;
            accuracy = acc;
        }

        public LatLng toLatLng() {
            return new LatLng(latitude, longitude);
        }
    }
}
