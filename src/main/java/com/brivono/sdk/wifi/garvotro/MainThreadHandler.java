package com.brivono.sdk.wifi.garvotro;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivono.sdk.bean.BrinotraLocInfo;
import com.brivono.sdk.config.BrinotraLocationConfig;
import com.brivono.sdk.interfaces.OnLocationDataChangeListener;
import com.brivono.sdk.util.BrinotraLocationEnum.BrinotraLocationStatus;
import com.garvotro.loc.location.Coordinate;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands GarvotroLoc's results to its listeners on the main thread: a position (MSG_LOCATION)
 * goes to the navigation listeners and once to the single-fix listeners, which are then
 * dropped; a state (MSG_STATE) that is not OK goes to all as a failure; a heading (MSG_HEADING)
 * goes to all.
 */
class MainThreadHandler extends Handler {

	static final int MSG_LOCATION = 1;
	static final int MSG_STATE = 2;
	static final int MSG_HEADING = 3;

	private final GarvotroLoc loc;

	MainThreadHandler(GarvotroLoc loc, Looper looper) {
		super(looper);
		this.loc = loc;
	}

	@Override
	public void handleMessage(Message msg) {
		List<OnLocationDataChangeListener> all = new ArrayList<OnLocationDataChangeListener>(loc.navLocationListeners);
		all.addAll(loc.singleLocationListeners);
		switch (msg.what) {
			case MSG_LOCATION:
				Coordinate c = (Coordinate) msg.obj;
				BrinotraLocInfo info = new BrinotraLocInfo();
				info.setFid(c.floorId);
				info.setMallID(BrinotraLocationConfig.getMid());
				info.setX(c.x);
				info.setY(c.y);
				for (OnLocationDataChangeListener l : all) {
					l.onLocationChanged(BrinotraLocationStatus.LOCATION_OK, info);
					l.onLocation(c.x, c.y, String.valueOf(c.floorId));
				}
				loc.singleLocationListeners.clear();
				break;
			case MSG_STATE:
				int state = msg.arg1;
				loc.locationState = state;
				if (state != GarvotroLoc.LOCATION_OK) {
					BrinotraLocationStatus status = BrinotraLocationStatus.values()[Math.min(state,
							BrinotraLocationStatus.values().length - 1)];
					for (OnLocationDataChangeListener l : all) {
						l.onLocationChanged(status, new BrinotraLocInfo());
					}
				}
				break;
			case MSG_HEADING:
				for (OnLocationDataChangeListener l : all) {
					l.onAngleChanged((Float) msg.obj);
				}
				break;
			default:
				break;
		}
	}
}
