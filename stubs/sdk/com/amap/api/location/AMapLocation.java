/*
 * Stand-in for the old AMap location API (com.amap.api.location, with LocationManagerProxy),
 * which no package registry serves. It has only the members this app calls and takes its fixes
 * from Android's LocationManager on the device.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * A fix with the city where it is known. The city and the administrative area code are empty
 * otherwise.
 */
public class AMapLocation extends Location {

	private String city = "";
	/**
	 * Never set in this stub, so getAdCode always gives "", unlike AMap, which fills in the area
	 * code.
	 */
	private String adCode = "";

	public AMapLocation(Location location) {
		super(location);
	}

	public String getCity() {
		return city;
	}

	void setCity(String city) {
		this.city = city == null ? "" : city;
	}

	public String getAdCode() {
		return adCode;
	}
}
