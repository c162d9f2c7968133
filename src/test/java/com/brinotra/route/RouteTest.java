package com.brinotra.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnetra.mall.MallTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Route posts to the route service and hands its reply, or the error, to the listener. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest extends MallTestBase {

	/**
	 * A one-slot holder the callback lambda can write into; JUnit makes a new test instance per
	 * test, so each starts empty.
	 */
	private final JSONObject[] reply = new JSONObject[1];

	private JSONObject route(String startFid, float sx, float sy, String endFid, float ex, float ey, String mode) {
		PointInfo p = new PointInfo();
		p.setMid("1001");
		p.setType(mode);
		p.setStartFid(startFid);
		p.setStartX(sx);
		p.setStartY(sy);
		p.setEndFid(endFid);
		p.setEndX(ex);
		p.setEndY(ey);
		new Route(app()).getRoute(p, json -> reply[0] = json);
		waitFor(() -> reply[0] != null);
		return reply[0];
	}

	@Test
	public void routeOnOneFloorIsOneSegment() throws Exception {
		JSONObject json = route("0", 80, 70, "0", 360, 70, "1");
		assertEquals(1, json.optInt("m"));
		JSONArray gs = json.getJSONArray("gs");
		assertEquals(1, gs.length());
		assertEquals("0", gs.getJSONObject(0).getString("fid"));
	}

	@Test
	public void routeAcrossFloorsGoesThroughTheChosenConnector() throws Exception {
		// Mode 4 is the stairs: both segments meet at the stairs (460,220 40x40).
		JSONArray gs = route("0", 80, 70, "1", 80, 70, "4").getJSONArray("gs");
		assertEquals(2, gs.length());
		assertEquals("0", gs.getJSONObject(0).getString("fid"));
		assertEquals("1", gs.getJSONObject(1).getString("fid"));
		JSONArray end = gs.getJSONObject(0).getJSONArray("p").getJSONArray(1);
		// 480,240 is the centre of the stairs box at 460,220, 40x40 in size: 460 + 20 and 220 +
		// 20.
		assertEquals(480, end.getDouble(0), 0.01);
		assertEquals(240, end.getDouble(1), 0.01);
	}

	@Test
	public void unknownStartFloorIsAnErrorReply() {
		JSONObject json = route("9", 80, 70, "0", 80, 70, "1");
		// m defaults to -1 here so that an absent m isn't taken for the expected 0; the error also
		// needs a non-empty _e.
		assertEquals(0, json.optInt("m", -1));
		assertTrue(json.optString("_e").length() > 0);
	}

	@Test
	public void missingStartFloorIsReportedWithoutARequest() {
		int before = server.requests.size();
		JSONObject json = route("", 80, 70, "0", 80, 70, "1");
		// m is -1 and the request count is unchanged, so the empty floor is caught before anything
		// is sent.
		assertEquals(-1, json.optInt("m"));
		assertEquals(before, server.requests.size());
	}
}
