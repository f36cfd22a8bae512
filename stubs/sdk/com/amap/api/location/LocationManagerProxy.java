/*
 * Stand-in for the old AMap location API (com.amap.api.location, with LocationManagerProxy),
 * which no package registry serves. It has only the members this app calls and takes its fixes
 * from Android's LocationManager on the device.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Location updates over the device's LocationManager. The provider "lbs" means every enabled
 * provider except the passive one. The city comes from the Geocoder when one is present, else from the fix's
 * "city" extra where the location source gives one.
 */
public class LocationManagerProxy {

	public static final String LBS_PROVIDER = "lbs";

	private static LocationManagerProxy instance;

	private final Context context;
	private final LocationManager locationManager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
		this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy(context);
		}
		return instance;
	}

	/**
	 * Callbacks come on the calling thread's looper, or the main looper for a thread without one.
	 */
	public synchronized void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		LocationListener forwarder = listeners.get(listener);
		if (forwarder == null) {
			forwarder = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					listener.onLocationChanged(toAMapLocation(location));
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
					listener.onStatusChanged(provider, status, extras);
				}

				@Override
				public void onProviderEnabled(String provider) {
					listener.onProviderEnabled(provider);
				}

				@Override
				public void onProviderDisabled(String provider) {
					listener.onProviderDisabled(provider);
				}
			};
			listeners.put(listener, forwarder);
		}
		Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		// Here "lbs" only registers with each enabled platform provider except the passive one,
		// unlike AMap, where it names AMap's own network positioning.
		if (LBS_PROVIDER.equals(provider)) {
			for (String name : locationManager.getProviders(true)) {
				if (!LocationManager.PASSIVE_PROVIDER.equals(name)) {
					locationManager.requestLocationUpdates(name, minTime, minDistance, forwarder, looper);
				}
			}
		} else {
			locationManager.requestLocationUpdates(provider, minTime, minDistance, forwarder, looper);
		}
	}

	public synchronized void removeUpdates(AMapLocationListener listener) {
		LocationListener forwarder = listeners.remove(listener);
		if (forwarder != null) {
			locationManager.removeUpdates(forwarder);
		}
	}

	/**
	 * Stops all updates; the next getInstance makes a new proxy.
	 */
	public void destroy() {
		synchronized (this) {
			for (LocationListener forwarder : listeners.values()) {
				locationManager.removeUpdates(forwarder);
			}
			listeners.clear();
		}
		synchronized (LocationManagerProxy.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private AMapLocation toAMapLocation(Location location) {
		AMapLocation aMapLocation = new AMapLocation(location);
		// The city comes from the platform Geocoder, called on the callback thread, where AMap
		// fixes carry the city its own service resolved; without a Geocoder it stays empty.
		if (Geocoder.isPresent()) {
			try {
				List<Address> addresses = new Geocoder(context, Locale.CHINA)
						.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					aMapLocation.setCity(addresses.get(0).getLocality());
				}
				if (aMapLocation.getCity().isEmpty() && location.getExtras() != null) {
					aMapLocation.setCity(location.getExtras().getString("city"));
				}
			} catch (Exception e) {
				Log.w("LocationManagerProxy", "no address for " + location, e);
			}
		}
		return aMapLocation;
	}
}
