/*
 * Stand-in for the wifiPix location engine (a device: it scans Wi-Fi and senses motion). It
 * reports the position given by the setting "mall.location" ("x,y,floorId", a system property)
 * to each location listener that registers, and LOCATION_FAILURE (1) to the state listeners when
 * the setting is absent.
 */
package com.garvotro.loc.location;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.garvotro.loc.interfaces.OnLocationChangedListener;
import com.garvotro.loc.interfaces.OnServiceStateListener;

import java.util.ArrayList;
import java.util.List;

public class LocationService extends Service {

	public class LocationBinder extends Binder {
		public LocationService getService() {
			return LocationService.this;
		}
	}

	private final List<OnLocationChangedListener> locationListeners = new ArrayList<OnLocationChangedListener>();
	private final List<OnServiceStateListener> stateListeners = new ArrayList<OnServiceStateListener>();

	@Override
	public IBinder onBind(Intent intent) {
		return new LocationBinder();
	}

	/** The position of the setting, or null. */
	public static Coordinate settingPosition() {
		String value = System.getProperty("mall.location");
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		String[] parts = value.split(",");
		return new Coordinate(Float.parseFloat(parts[0].trim()), Float.parseFloat(parts[1].trim()),
				Integer.parseInt(parts[2].trim()));
	}

	public void registerLocationChangedListener(OnLocationChangedListener listener) {
		locationListeners.add(listener);
		Coordinate c = settingPosition();
		if (c != null) {
			listener.onLocationChanged(c);
		} else {
			for (OnServiceStateListener l : stateListeners) {
				l.onServiceStateChanged(1);
			}
		}
	}

	public void unregisterLocationChangedListener(OnLocationChangedListener listener) {
		locationListeners.remove(listener);
	}

	public void registerServiceStateListener(OnServiceStateListener listener) {
		stateListeners.add(listener);
		listener.onServiceStateChanged(settingPosition() != null ? 0 : 1);
	}

	public void unregisterServiceStateListener(OnServiceStateListener listener) {
		stateListeners.remove(listener);
	}

	public void useSimulator() {
	}

	public void nonAdsorb() {
	}
}
