/*
 * Stand-in for AMap location (a device: GPS and network positioning). It reports the fix given
 * by the setting "amap.location" ("latitude,longitude,city", a system property) to each listener
 * that asks, on the main thread, at once and then every minTime ms until it is removed; without
 * the setting it reports none.
 */
package com.amap.api.location;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	public static LocationManagerProxy getInstance(Activity activity) {
		return new LocationManagerProxy();
	}

	public void setGpsEnable(boolean enable) {
	}

	public void requestLocationData(String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		listeners.add(listener);
		main.post(new Runnable() {
			@Override
			public void run() {
				String value = System.getProperty("amap.location");
				if (!listeners.contains(listener) || value == null || value.trim().isEmpty()) {
					return;
				}
				String[] parts = value.split(",");
				listener.onLocationChanged(new AMapLocation(Double.parseDouble(parts[0].trim()),
						Double.parseDouble(parts[1].trim()), parts[2].trim()));
				main.postDelayed(this, minTime);
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destroy() {
		listeners.clear();
	}
}
