/*
 * Handles binding to the engine's LocationService. On connect it stores the service in the static
 * GarvotroLocationServer.locationService and starts locating if any listener is already waiting.
 * On disconnect it clears that field.
 */
package com.brivono.sdk.wifi.garvotro;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivono.sdk.util.Common;
import com.garvotro.loc.location.LocationService;

/** Keeps the bound location engine in GarvotroLocationServer, and starts locating when asked. */
class LocationServiceConnection implements ServiceConnection {

	private final GarvotroLocationServer server;

	LocationServiceConnection(GarvotroLocationServer server) {
		this.server = server;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		GarvotroLocationServer.locationService = ((LocationService.LocationBinder) binder).getService();
		Common.println(server.TAG, "connected:" + GarvotroLocationServer.locationService);
		GarvotroLoc loc = GarvotroLoc.getInstance();
		// Listeners may register before the bind finishes. Checking both lists here starts
		// locating only when someone is waiting, so a bare bind does no work.
		if (!loc.navLocationListeners.isEmpty() || !loc.singleLocationListeners.isEmpty()) {
			loc.location();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		GarvotroLocationServer.locationService = null;
	}
}
