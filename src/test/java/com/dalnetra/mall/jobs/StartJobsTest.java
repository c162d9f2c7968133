/*
 * Runs the start-up jobs under Robolectric: a silent re-login with the start advert, choosing a
 * mall by location, the home grid opening a module, and leaving with a double back press. Location
 * is fed through the "amap.location" system property as latitude, longitude and city.
 * clearLocation removes the property after each test, so a fix never carries over to the next
 * test. findGrid and latestDialogText read views that appear only after asynchronous loads, and
 * findGrid returns null until the grid has rows.
 */
package com.dalnetra.mall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalnetra.mall.BaseApplication;
import com.dalnetra.mall.MallTestBase;
import com.dalnetra.mall.lib.common.CryptUtil;
import com.dalnetra.mall.ui.MainActivity_;
import com.dalnetra.mall.ui.body.ParkingActivity_;
import com.dalnetra.mall.ui.setting.ChooseCityActivity_;
import com.rallelio.czwygjgc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/** Jobs 1-4: open the app, choose the mall, the home page, leave with double back. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends MallTestBase {

	@After
	public void clearLocation() {
		// System properties are shared by the whole JVM, so they are cleared after every test,
		// whether or not that test set them.
		System.clearProperty("amap.location");
	}

	@Test
	public void job1_startReLogsInSilentlyAndShowsTheAdvertInItsWindow() {
		addUser("13900000001", "pass1234");
		// Stores the password through CryptUtil with id 10001 and mode 1, so preferences hold it
		// in the stored form used for the silent login.
		String stored = CryptUtil.enOrDecrypt(app(), "pass1234", "10001", 1);
		// The advert's start and end times bracket the present, so the advert falls inside its
		// window.
		prefs().edit().putString("user_login_way", "1").putString("user_phone", "13900000001").putString("user_id", "10001")
				.putString("user_pwd", stored)
				.putString("loadparam", "{\"picUrl\":\"http://img.mall.example/upload/advert/start_1080.png\","
						+ "\"startTime\":\"2016-01-01 00:00:00\",\"endTime\":\"2036-12-31 23:59:59\"}").commit();
		// Starts from the launcher entry, not from a particular screen, so the start-up path runs.
		launchApp();
		// The silent login must send the stored phone.
		waitFor(() -> server.requests.stream().anyMatch(r -> r.path.endsWith("login.json") && "13900000001".equals(r.get("custPhone"))));
		// The advert image is fetched by its path on the server.
		waitFor(() -> server.requests.stream().anyMatch(r -> r.path.equals("/upload/advert/start_1080.png")));
		waitFor(() -> !prefs().getString("user_info", "").isEmpty());
		assertEquals("13900000001", prefs().getString("user_phone", ""));
	}

	@Test
	public void job2_chooserSuggestsTheNearestMallOfTheLocatedCity() {
		System.setProperty("amap.location", "32.01,118.73,南京市");
		Activity chooser = launch(ChooseCityActivity_.intent(app()).classType(1).get());
		waitFor(() -> ((ExpandableListView) chooser.findViewById(R.id.sbv_lv)).getExpandableListAdapter() != null);
		// Advances the main looper clock by one minute, so delayed location and list work runs
		// before the title is read.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals("南京市 南京河西广场", ((TextView) chooser.findViewById(R.id.cc_title)).getText().toString());

		ExpandableListView malls = (ExpandableListView) chooser.findViewById(R.id.sbv_lv);
		// Item 2 of the expandable list is the Hexi mall, id 10002, which the preferences must
		// then hold.
		malls.performItemClick(malls.getChildAt(2), 2, malls.getItemIdAtPosition(2));
		assertTrue(next() instanceof MainActivity_);
		assertEquals("10002", prefs().getString("mall_id", ""));
		assertEquals("南京河西广场", prefs().getString("mall_name", ""));
	}

	@Test
	public void job2_aFixInAnotherCityOffersToSwitchTheMall() {
		chooseMall("10001", "南京江宁广场");
		System.setProperty("amap.location", "31.07,121.51,上海市");
		launch(MainActivity_.intent(app()).get());
		idle();
		// A fix in a city other than the chosen mall's city offers to switch malls, with the
		// located city named in the dialog.
		assertEquals("你目前所在的城市是上海市,是否切换广场", latestDialogText());
	}

	@Test
	public void job3_homePageFillsFromTheMallAndOpensAModule() {
		chooseMall("10001", "南京江宁广场");
		Activity main = launch(MainActivity_.intent(app()).get());
		waitFor(() -> server.requests.stream().anyMatch(r -> r.path.endsWith("QueryCommercialTenantHome.json")));
		waitFor(() -> findGrid(main) != null);
		AdapterView<?> grid = findGrid(main);
		int parking = -1;
		// Scans each grid item's title for the parking module. The last match wins, and the index
		// stays -1 if none is found.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView title = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.ihh_title);
			if ("停车缴费".equals(title.getText().toString())) {
				parking = i;
			}
		}
		grid.performItemClick(null, parking, parking);
		assertTrue(next() instanceof ParkingActivity_);
	}

	@Test
	public void job4_doubleBackLeavesTheApp() {
		chooseMall("10001", "南京江宁广场");
		Activity main = launch(MainActivity_.intent(app()).get());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only shows a prompt and keeps the screen open.
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// Installs a security manager that allows everything except exit, so the second back press
		// cannot stop the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Turns the exit call into an exception that carries its status.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} catch (SecurityException e) {
			// The app exits with status -1.
			assertEquals("exit -1", e.getMessage());
		} finally {
			// Restores the earlier manager, even if the assertion fails.
			System.setSecurityManager(before);
		}
		assertTrue(main.isFinishing());
		// The finished activity is still in the application's activity list.
		assertTrue(BaseApplication.activitys.contains(main));
	}

	private static AdapterView<?> findGrid(Activity main) {
		android.view.View grid = main.getWindow().getDecorView().findViewById(R.id.imb_gv);
		// Returns null until the grid is an adapter view with at least one item, which makes it
		// usable inside waitFor.
		return grid instanceof AdapterView && ((AdapterView<?>) grid).getAdapter() != null
				&& ((AdapterView<?>) grid).getAdapter().getCount() > 0 ? (AdapterView<?>) grid : null;
	}

	private static String latestDialogText() {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// Reads the message text view of the most recent dialog.
		TextView content = (TextView) dialog.findViewById(R.id.tv_Content);
		return content.getText().toString();
	}
}
