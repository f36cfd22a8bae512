/*
 * Stand-in for the old AMap location API (com.amap.api.location, with LocationManagerProxy),
 * which no package registry serves. It has only the members this app calls and takes its fixes
 * from Android's LocationManager on the device.
 */
package com.amap.api.location;

import android.location.LocationListener;

/**
 * Gets AMap fixes, and the status callbacks of the providers behind them.
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
