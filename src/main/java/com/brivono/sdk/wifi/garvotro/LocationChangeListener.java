package com.brivono.sdk.wifi.garvotro;

import com.garvotro.loc.interfaces.OnLocationChangedListener;
import com.garvotro.loc.location.Coordinate;

/** Keeps the engine's newest position in GarvotroLoc and passes it to the main thread. */
class LocationChangeListener implements OnLocationChangedListener {

	private final GarvotroLoc loc;

	LocationChangeListener(GarvotroLoc loc) {
		this.loc = loc;
	}

	@Override
	public void onLocationChanged(Coordinate coordinate) {
		loc.coordinate = coordinate;
		loc.mHandler.obtainMessage(MainThreadHandler.MSG_LOCATION, coordinate).sendToTarget();
	}
}
