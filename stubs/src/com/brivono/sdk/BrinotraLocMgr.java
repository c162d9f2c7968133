/*
 * Stand-in for the indoor-location SDK's manager (a device: Bluetooth beacons and Wi-Fi). The
 * GARVOTRO type goes through the in-tree GarvotroLoc; the other types report the position given
 * by the setting "mall.location" ("x,y,floorId", a system property), or LOCATION_FAILURE when it
 * is absent.
 */
package com.brivono.sdk;

import android.os.Handler;
import android.os.Looper;

import com.brivono.sdk.bean.BrinotraLocInfo;
import com.brivono.sdk.config.BrinotraLocationConfig;
import com.brivono.sdk.interfaces.OnLocationDataChangeListener;
import com.brivono.sdk.util.BrinotraLocationEnum;
import com.brivono.sdk.wifi.garvotro.GarvotroLoc;
import com.garvotro.loc.location.Coordinate;
import com.garvotro.loc.location.LocationService;

public class BrinotraLocMgr {

	private static BrinotraLocMgr instance;
	private BrinotraLocationEnum.BrinotraLocationType type;
	private OnLocationDataChangeListener navListener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized BrinotraLocMgr getInstance() {
		if (instance == null) {
			instance = new BrinotraLocMgr();
		}
		return instance;
	}

	public void initService(BrinotraLocationEnum.BrinotraLocationType type) {
		this.type = type;
		if (type == BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_GARVOTRO) {
			GarvotroLoc.getInstance().initService();
		}
	}

	public void onDestroy() {
		if (type == BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_GARVOTRO) {
			GarvotroLoc.getInstance().destroyServer();
		}
		navListener = null;
	}

	public void startNavLocation(OnLocationDataChangeListener listener) {
		navListener = listener;
		start(listener);
	}

	public void startSingleLocation(OnLocationDataChangeListener listener) {
		start(listener);
	}

	private void start(final OnLocationDataChangeListener listener) {
		if (type == BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_GARVOTRO) {
			if (listener == navListener) {
				GarvotroLoc.getInstance().startNavLocation(listener);
			} else {
				GarvotroLoc.getInstance().startSingleLocation(listener);
			}
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				Coordinate c = LocationService.settingPosition();
				BrinotraLocInfo info = new BrinotraLocInfo();
				info.setMallID(BrinotraLocationConfig.getMid());
				if (c == null) {
					listener.onLocationChanged(BrinotraLocationEnum.BrinotraLocationStatus.LOCATION_FAILURE, info);
					return;
				}
				info.setFid(c.floorId);
				info.setX(c.x);
				info.setY(c.y);
				listener.onLocationChanged(BrinotraLocationEnum.BrinotraLocationStatus.LOCATION_OK, info);
				listener.onLocation(c.x, c.y, String.valueOf(c.floorId));
			}
		});
	}

	public void stopNavLocation() {
		navListener = null;
		if (type == BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_GARVOTRO) {
			GarvotroLoc.getInstance().stopLocation();
		}
	}

	public void stopSingleLocation() {
		if (type == BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_GARVOTRO) {
			GarvotroLoc.getInstance().stopLocation();
		}
	}
}
