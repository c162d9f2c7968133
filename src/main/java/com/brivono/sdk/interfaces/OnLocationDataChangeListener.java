/*
 * Callbacks for location results. MainThreadHandler calls onLocationChanged, onLocation and
 * onAngleChanged on its looper's thread. The floor id arrives as an int in BrinotraLocInfo but as
 * a string in onLocation.
 */
package com.brivono.sdk.interfaces;

import com.brivono.sdk.bean.BrinotraLocInfo;
import com.brivono.sdk.bluetooth.bean.BrinotraLocServerBeaconInfo;
import com.brivono.sdk.util.BrinotraLocationEnum;
import com.brivono.sdk.wifi.bean.ServerApInfo;

import java.util.List;

/** What a location run reports. */
public interface OnLocationDataChangeListener {
	void onLocationInertialChanged(float x, float y);

	void onLocationChanged(BrinotraLocationEnum.BrinotraLocationStatus status, BrinotraLocInfo info);

	/** The live position. */
	void onLocation(float x, float y, String fid);

	void onScanBeaconList(List<BrinotraLocServerBeaconInfo> list, String fid);

	/** The live heading. */
	void onAngleChanged(float angle);

	void onScanAPList(List<ServerApInfo> list, String fid);
}
