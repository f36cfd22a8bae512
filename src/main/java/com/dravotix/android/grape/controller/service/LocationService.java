/*
 * Background service that obtains a location fix for the logged-in user and writes it to the
 * cached User. On start with a network connection, it requests updates from the network provider.
 * When GPS is enabled, it also schedules a handler message 10 seconds later that switches to GPS
 * if CommonUtil.isLocation() still returns false. The first fix from either listener removes both
 * listeners, stores the coordinates and broadcasts the change through IntentUtil. A connectivity
 * receiver repeats the request when the network is available and clears listeners and coordinates
 * when it is not.
 */
package com.dravotix.android.grape.controller.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.util.CommonUtil;
import com.dravotix.android.grape.util.IntentUtil;
import com.dravotix.android.grape.util.ToastUtils;

public class LocationService extends Service {

    private LocationManager locationManager;

    /**
     * Minimum distance in metres between updates, passed to requestLocationUpdates for both
     * providers.
     */
    private static final int MININSTANCE = 2;
    /**
     * Minimum time in milliseconds between updates, used for both providers.
     */
    private static final int MINTIME = 2000;

    /**
     * Created without an explicit Looper, so it runs on the thread that constructs the service. It
     * handles the delayed message from getLocation and does nothing except log when no user is
     * cached.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            User user = UserCenter.instance().getUser();

            if (user != null) {
                if (!CommonUtil.isLocation()) {
                    getGPSLocation();
                } else {
                    removeLocationListener();
                }
            } else {
                Log.i("marlo test", "user is null p09-l=p");
            }
        }
    };

    /**
     * Registered for CONNECTIVITY_ACTION in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {

            User user = UserCenter.instance().getUser();

            if (CommonUtil.isNetworkConnected(getApplication())) {

                if (user != null) {
                    if (!CommonUtil.isLocation()) {
                        getLocation();
                    } else {
                        locationManager.removeUpdates(networkLocationListener);
                        locationManager.removeUpdates(gpsLocationListener);
                    }
                }

            } else {
                // Without a network the coordinates are reset to 0,0, so readers of the User see
                // zero rather than the last fix.
                removeLocationListener();
                if (user != null) {
                    user.latitude = 0;
                    user.longitude = 0;
                }
            }
        };
    };

    private LocationListener networkLocationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        // Stops both providers after the first fix, so each request yields at most one update.
        @Override
        public void onLocationChanged(Location location) {
            updateLocation(location);
            removeLocationListener();
        }

    };

    private LocationListener gpsLocationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {
            updateLocation(location);
            removeLocationListener();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, mFilter);

    }

    /**
     * Runs on every startService call; without a network it only shows a toast and requests
     * nothing.
     */
    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        if (CommonUtil.isNetworkConnected(getApplication())) {
            getLocation();
        } else {
            ToastUtils.showMessage(getApplication(), R.string.network_exception,
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Network positioning is always requested first. GPS is added only through the delayed handler
     * message, and only when the GPS provider is enabled.
     */
    private void getLocation() {
        getNetworkLocation();

        boolean locationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!locationEnabled) {
            ToastUtils.showMessage(getApplication(), "GPS导航未打开...将使用基站定位", Toast.LENGTH_SHORT);
        } else {
            // fall back to GPS if the network provider has not delivered a fix in time
            handler.sendEmptyMessageDelayed(0, 10000);
        }

    }

    private void getNetworkLocation() {
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MINTIME,
                MININSTANCE, networkLocationListener);
    }

    private void getGPSLocation() {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MINTIME, MININSTANCE,
                gpsLocationListener);
    }

    /**
     * Returning null makes this a started-only service that cannot be bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeLocationListener();
        unregisterReceiver(mReceiver);
    }

    /**
     * A null location is ignored; the broadcast is still sent when no user is cached.
     */
    private void updateLocation(Location location) {

        User user = UserCenter.instance().getUser();

        if (location != null) {
            if (user != null) {
                user.longitude = location.getLongitude();
                user.latitude = location.getLatitude();
            }
            IntentUtil.sendLocationChange(getApplication(), location);
        }
    }

    private void removeLocationListener() {
        locationManager.removeUpdates(networkLocationListener);
        locationManager.removeUpdates(gpsLocationListener);
    }

}
