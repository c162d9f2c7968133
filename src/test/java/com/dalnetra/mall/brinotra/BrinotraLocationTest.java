/*
 * Checks that the location SDK, set up for mall 1001, reports a position given through the
 * mall.location system property, written as x,y,floor, to the listener's onLocationChanged. Each
 * report is kept as one string of status, mall id, floor and coordinates, so a test compares whole
 * reports in order. The navigation case first starts without the property and expects a failure
 * with zeros, then sets a fix and expects it passed on.
 */
package com.dalnetra.mall.brinotra;

import static org.junit.Assert.assertEquals;

import com.brivono.sdk.bean.BrinotraLocInfo;
import com.brivono.sdk.bluetooth.bean.BrinotraLocServerBeaconInfo;
import com.brivono.sdk.config.BrinotraLocationConfig;
import com.brivono.sdk.interfaces.OnLocationDataChangeListener;
import com.brivono.sdk.util.BrinotraLocationEnum;
import com.brivono.sdk.wifi.bean.ServerApInfo;
import com.brivono.sdk.wifi.garvotro.GarvotroLoc;
import com.dalnetra.mall.MallTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A position set for the location device reaches the app's listeners. */
@RunWith(RobolectricTestRunner.class)
public class BrinotraLocationTest extends MallTestBase {

	/**
	 * Reports in arrival order; each test gets a new instance, so the list starts empty.
	 */
	private final List<String> got = new ArrayList<String>();

	/**
	 * Only onLocationChanged records anything; the other callbacks are left empty, so they never
	 * add entries.
	 */
	private final OnLocationDataChangeListener listener = new OnLocationDataChangeListener() {
		@Override
		public void onLocationInertialChanged(float x, float y) {
		}

		@Override
		public void onLocationChanged(BrinotraLocationEnum.BrinotraLocationStatus status, BrinotraLocInfo info) {
			got.add(status + " " + info.getMallID() + " " + info.getFid() + " " + info.getX() + "," + info.getY());
		}

		@Override
		public void onLocation(float x, float y, String fid) {
		}

		@Override
		public void onScanBeaconList(List<BrinotraLocServerBeaconInfo> list, String fid) {
		}

		@Override
		public void onAngleChanged(float angle) {
		}

		@Override
		public void onScanAPList(List<ServerApInfo> list, String fid) {
		}
	};

	@Before
	public void configure() {
		BrinotraLocationConfig.setContext(app());
		BrinotraLocationConfig.setMid("1001");
	}

	@After
	public void clear() {
		// System properties outlive a test; clearing this one lets the next test start without a
		// fix.
		System.clearProperty("mall.location");
	}

	@Test
	public void garvotroLocDeliversTheSetPosition() {
		System.setProperty("mall.location", "120.5,80,1");
		GarvotroLoc.getInstance().startSingleLocation(listener);
		waitFor(() -> !got.isEmpty());
		// Floats print with a decimal, so 80 appears as 80.0, and the third value becomes the
		// floor id 1.
		assertEquals("LOCATION_OK 1001 1 120.5,80.0", got.get(0));
	}

	@Test
	public void navigationRelayCopiesTheFixAndReportsFailureWithoutOne() {
		BrinotraLocation location = BrinotraLocation.getInstance();
		location.initService(BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_BT);
		location.startNavBrinotraLocation(listener);
		waitFor(() -> !got.isEmpty());
		assertEquals("LOCATION_FAILURE 1001 0 0.0,0.0", got.get(0));

		// A negative floor value is passed through unchanged and shows as -1 in the report.
		System.setProperty("mall.location", "30,40,-1");
		location.startNavBrinotraLocation(listener);
		waitFor(() -> got.size() > 1);
		assertEquals("LOCATION_OK 1001 -1 30.0,40.0", got.get(1));
		location.stopNavBrinotraLocation();
	}
}
