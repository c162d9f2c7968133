/*
 * Copies the city, latitude and longitude out of an AMap location fix into final fields when
 * constructed, so later reads do not touch the fix. A null city becomes "".
 */
package com.dalnetra.mall.constant;

import com.amap.api.location.AMapLocation;

/** The city and coordinates of a location fix. */
public class LocationUtil {

	private final String city;
	private final double latitude;
	private final double longitude;

	public LocationUtil(AMapLocation location) {
		city = location.getCity() == null ? "" : location.getCity();
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}

	public String getCity() {
		return city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
