package com.amap.api.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The way the app asks for "lbs" fixes: a device fix reaches its AMapLocationListener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationManagerProxyTest {

	private AMapLocation received;

	@Test
	public void deviceFixReachesTheAMapListener() {
		Application app = RuntimeEnvironment.getApplication();
		AMapLocationListener listener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				received = location;
			}

			@Override
			public void onLocationChanged(Location location) {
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
		};
		LocationManagerProxy proxy = LocationManagerProxy.getInstance(app);
		proxy.requestLocationUpdates("lbs", 2000L, 10.0F, listener);

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		LocationManager device = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(device).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		assertNotNull(received);
		assertEquals(31.23, received.getLatitude(), 1e-9);
		assertEquals(121.47, received.getLongitude(), 1e-9);

		proxy.removeUpdates(listener);
		proxy.destroy();
	}
}
