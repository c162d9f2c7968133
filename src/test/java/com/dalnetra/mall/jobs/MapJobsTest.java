/*
 * Drives the mall map screens end to end in Robolectric: the map tab, the route screens and a shop
 * shown on the map. Each test opens a screen, then polls two things until the expected state
 * appears: the server's recorded requests, through asked, and the UI, through dialogText or
 * redAreas. tap sends synthetic touches straight to the MapView, and settle gives asynchronous map
 * loads time to finish. The mall.location system property sets the position the locating steps are
 * expected to use, and it is cleared after every test.
 */
package com.dalnetra.mall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brinotra.map.MapView;
import com.dalnetra.mall.MallTestBase;
import com.dalnetra.mall.brinotra.BrinotraPathActivity_;
import com.dalnetra.mall.brinotra.ChoosePointActivity_;
import com.dalnetra.mall.ui.MainActivity_;
import com.rallelio.czwygjgc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Jobs 39-41: the map tab, a route from A to B, a shop on the map. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest extends MallTestBase {

	/**
	 * mall.location is a JVM-wide system property, so it is cleared after every test to keep one
	 * test's position from leaking into the next.
	 */
	@After
	public void clearLocation() {
		System.clearProperty("mall.location");
	}

	/** Lets the map stand-in's loads and the route reply arrive. */
	private static void settle() {
		// Fifty rounds of idle plus a 20 ms sleep give about one second of wall-clock time, so
		// work on other threads can post its results back before the next idle runs them.
		for (int i = 0; i < 50; i++) {
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt is rethrown unchecked, so the test fails instead of silently
				// cutting the wait short.
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Builds a plain tap at view-local coordinates: a down and an up at the same point 50 ms
	 * apart, well short of a long press. Both events are dispatched straight to the view, so no
	 * parent hit testing is involved.
	 */
	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// idle runs whatever the touch posted, such as the click handling, before the caller
		// checks for dialogs or requests.
		idle();
	}

	/**
	 * Returns an empty string when there is no dialog or it lacks the text_poi view, so a polling
	 * comparison keeps waiting instead of throwing.
	 */
	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView name = dialog == null ? null : (TextView) dialog.findViewById(R.id.text_poi);
		return name == null ? "" : name.getText().toString();
	}

	/**
	 * value.equals(r.get(key)) means a request that lacks the parameter never matches, and any one
	 * matching request is enough.
	 */
	private static boolean asked(String path, String key, String value) {
		return server.requests.stream().anyMatch(r -> r.path.equals(path) && value.equals(r.get(key)));
	}

	@Test
	public void job39_mapTabTapsAShopAndAFacilityAndLocatesTheUser() {
		chooseMall("10001", "南京江宁广场");
		Activity main = launch(MainActivity_.intent(app()).currentPosition(1).get());
		click(main, R.id.mall_tab2);
		// Both requests are required, floor 0's drawing and the mall's map data, before the view
		// is looked up.
		waitFor(() -> asked("/map/api/map_down.svg", "floorId", "0") && asked("/map/api/mall_map.json", "mallId", "10001"));
		MapView map = (MapView) main.findViewById(R.id.fg_map);
		settle();

		// (80, 70) lies on area A101: the tap is expected to look that shop up by mapAreaId and
		// then show its name in the dialog.
		tap(map, 80, 70);
		waitFor(() -> asked("/map/api/shop.json", "mapAreaId", "A101"));
		waitFor(() -> "星巴克".equals(dialogText()));
		ShadowDialog.getLatestDialog().dismiss();

		// The second tap, at (480, 340), is checked at once with no request wait, so the
		// facility's name is expected to come from data already loaded.
		tap(map, 480, 340);
		assertEquals("洗手间", dialogText());
		ShadowDialog.getLatestDialog().dismiss();

		// Bluetooth is switched on in the shadow adapter and a position is set before the locate
		// button is pressed; the second test does the same.
		Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		System.setProperty("mall.location", "100,80,1");
		click(main, R.id.fm_location);
		// The trailing 1 in the position matches the floor id the map is expected to load after
		// locating.
		waitFor(() -> asked("/map/api/map_down.svg", "floorId", "1"));
	}

	@Test
	public void job40_routeFromAToBByStairsAndAnErrorReachesTheUser() {
		chooseMall("10001", "南京江宁广场");
		// The start is on floor 0 and the end on floor 1, so the route crosses floors and the
		// stairs choice is carried into the request.
		Activity path = launch(BrinotraPathActivity_.intent(app()).mid("10001").fid("0").floor("[]")
				.pointS("{\"fid\":\"0\",\"x\":80.0,\"y\":70.0}").startName("星巴克")
				.pointE("{\"fid\":\"1\",\"x\":220.0,\"y\":70.0}").endName("无印良品").isStart("B202").get());
		click(path, R.id.lp_stairs);
		Activity route = next();
		assertTrue(route instanceof ChoosePointActivity_);
		// Choosing stairs is expected to send the segment request with rm=4.
		waitFor(() -> asked("/Navigation/GetGSegment", "rm", "4"));
		settle();
		// No toast once the route has settled means the route service reported no error.
		assertEquals(null, toast());

		// B1 has no escalator: the route service's error is shown.
		launch(ChoosePointActivity_.intent(app()).mid("10001").fid("0").type("3")
				.startp("{\"fid\":\"0\",\"x\":80.0,\"y\":70.0}").endp("{\"fid\":\"-1\",\"x\":300.0,\"y\":200.0}").get());
		waitFor(() -> "两层之间没有可用的通道".equals(toast()));
	}

	@Test
	public void job41_aShopOnTheMapWithTheRouteFromMyPosition() {
		chooseMall("10001", "南京江宁广场");
		Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// The user stands on the shop's floor, where the map stays after locating them.
		System.setProperty("mall.location", "300,200,1");
		// This JSON is what the screen receives as mallfloor; its mapAreaId B201 and end point
		// (80, 70) define the target shop.
		String shop = "{\"ctId\":\"5004\",\"flName\":\"F2\",\"shopNo\":\"B201\",\"mapAreaId\":\"B201\",\"relId\":\"1\",\"enx\":\"80.0\",\"eny\":\"70.0\"}";
		Activity screen = launch(ChoosePointActivity_.intent(app()).mid("10001").fid("1").mallfloor(shop).get());
		// tpfid and fpfid must both be 1: the route starts and ends on the floor the user was
		// located on.
		waitFor(() -> asked("/Navigation/GetGSegment", "tpfid", "1") && asked("/Navigation/GetGSegment", "fpfid", "1"));
		// The shop's area, B201 of the floor data, is the one filled red.
		MapView map = (MapView) screen.findViewById(R.id.cp_map);
		// Exactly one red area is expected, with bounds exactly (20, 20) to (140, 120), so any
		// extra highlighted area also keeps the wait failing.
		waitFor(() -> Collections.singletonList(new RectF(20, 20, 140, 120)).equals(redAreas(map)));
	}

	/** The bounds of the areas the map fills red, as the app's MyAreaDrawer fills highlighted ones. */
	private static List<RectF> redAreas(MapView map) {
		List<RectF> red = new ArrayList<>();
		// Draws the map once onto a Canvas whose drawPath records paths instead of painting them.
		// Bounds are in the path's own coordinates, so they can exceed the 100 by 100 bitmap, as
		// the expected corner at 140 by 120 does.
		map.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawPath(Path path, Paint paint) {
				// Only paint whose colour is exactly Color.RED counts; a red with a different
				// alpha would not match.
				if (paint.getColor() == Color.RED) {
					RectF bounds = new RectF();
					path.computeBounds(bounds, true);
					red.add(bounds);
				}
			}
		});
		return red;
	}
}
