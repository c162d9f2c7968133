/*
 * Covers the remaining features: the activities list, the web screen with its JavaScript bridges
 * and coupon exchange, the Wi-Fi page, push handling, upload of usage events and the photo picker.
 * Web tests use bridge to fetch the object a page registered under a JavaScript name. They then
 * use call to invoke its methods reflectively, as a page script would. Other tests reach the app
 * through Robolectric shadows: started intents, notifications, network state and intent services.
 */
package com.dalnetra.mall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalnetra.mall.MallTestBase;
import com.dalnetra.mall.constant.CommonObjectUtil;
import com.dalnetra.mall.constant.UploadDataConstant;
import com.dalnetra.mall.lib.net.photopicker.activity.ImageChooseActivity;
import com.dalnetra.mall.lib.photopicker.util.ImageConstants;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshListView;
import com.dalnetra.mall.receiver.MyReceiver;
import com.dalnetra.mall.service.UploadUserActionService_;
import com.dalnetra.mall.ui.WebActivity_;
import com.dalnetra.mall.ui.LoginActivity_;
import com.dalnetra.mall.ui.body.ActiveListActivity_;
import com.dalnetra.mall.ui.body.WifiActivity_;
import com.dalnetra.mall.ui.merchant.MallCouponsInfoAvtivity_;
import com.rallelio.czwygjgc.R;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Jobs 42-47: activities, web pages and their bridges, Wi-Fi page, push, usage events, photo picker. */
@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest extends MallTestBase {

	/**
	 * Returns the object the screen's WebView registered under this name, as recorded by the
	 * WebView shadow.
	 */
	private static Object bridge(Activity web, String name) {
		WebView view = (WebView) web.findViewById(R.id.wv_commonWebView);
		return Shadows.shadowOf(view).getJavascriptInterface(name);
	}

	/**
	 * Invokes every public method with this name and argument count, so overloads of equal arity
	 * are all called. When nothing matches, nothing is called and nothing fails, so only the later
	 * checks reveal it.
	 */
	private static void call(Object bridge, String method, Object... args) throws Exception {
		for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				m.invoke(bridge, args);
			}
		}
		// idle runs the work the bridge method posted to the main thread.
		idle();
	}

	@Test
	public void job42_activitiesListOpensTheActivityPage() {
		chooseMall("10001", "南京江宁广场");
		Activity list = launch(ActiveListActivity_.intent(app()).get());
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.al_pl)).getListView();
		// Before row 0 is clicked, the wait needs an adapter, at least one row and a non-null
		// first item.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0
				&& ((ListAdapter) rows.getAdapter()).getItem(0) != null);
		rows.performItemClick(null, 0, 0);
		Intent page = Shadows.shadowOf(app()).getNextStartedActivity();
		assertEquals(WebActivity_.class.getName(), page.getComponent().getClassName());
		assertEquals("http://api.mall.example/activity/activityDetail.htm", page.getStringExtra("url"));
		// The first activity row is expected to pass id 801 to the web screen.
		assertEquals("801", page.getStringExtra("activityId"));
	}

	@Test
	public void job43_webPageWithItsParametersAndBridges() throws Exception {
		addUser("13900000043", "pass1234");
		login("13900000043", "pass1234");
		chooseMall("10001", "南京江宁广场");
		// params asks for a title and a login. param names custId, which is appended to the loaded
		// URL from the stored user_id preference, as the next assertion checks.
		Activity web = launch(WebActivity_.intent(app()).url("http://api.mall.example/coupon/myCashCoupons.htm")
				.title("我的现金劵").params("{\"titleShow\":1,\"needLogin\":1}").param("custId").get());
		WebView view = (WebView) web.findViewById(R.id.wv_commonWebView);
		assertEquals("http://api.mall.example/coupon/myCashCoupons.htm?custId=" + prefs().getString("user_id", ""),
				Shadows.shadowOf(view).getLastLoadedUrl());

		// The page script's call is what makes the exchange button appear in the title bar.
		call(bridge(web, "android"), "wygcShowGetCouponBtn");
		click(web, R.id.tv_rightText);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.ed_content)).setText("EX2026A");
		// Submitting a known code is expected to set the user's stored cash coupon count to "1".
		dialog.findViewById(R.id.btn_sure).performClick();
		waitFor(() -> "兑换成功！".equals(toast()));
		assertEquals("1", server.usersByPhone.get("13900000043").getString("myCashCouponCount"));

		// Opening coupon 7001 through the bridge is expected to lead to the coupon detail screen.
		call(bridge(web, "android"), "wygcGoToCoupon", "7001", "1");
		assertTrue(next() instanceof MallCouponsInfoAvtivity_);
	}

	@Test
	public void exchangeRefusesAnEmptyOrUnknownCodeAndAsksAGuestToLogIn() throws Exception {
		// Nobody is logged in, so the exchange button is expected to send the guest to the login
		// screen without showing the code dialog.
		Activity guest = launch(WebActivity_.intent(app()).url("http://api.mall.example/coupon/myCashCoupons.htm").get());
		call(bridge(guest, "android"), "wygcShowGetCouponBtn");
		click(guest, R.id.tv_rightText);
		assertEquals(LoginActivity_.class.getName(),
				Shadows.shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		android.app.Dialog asked = ShadowDialog.getLatestDialog();
		// A dialog from elsewhere may still be the latest one, so the check only requires that it
		// has no code field.
		assertTrue(asked == null || asked.findViewById(R.id.ed_content) == null);

		addUser("13900000143", "pass1234");
		login("13900000143", "pass1234");
		Activity web = launch(WebActivity_.intent(app()).url("http://api.mall.example/coupon/myCashCoupons.htm").get());
		call(bridge(web, "android"), "wygcShowGetCouponBtn");
		// The empty code and an unknown code are expected to give different messages.
		for (String code : new String[] {"", "NOSUCH"}) {
			click(web, R.id.tv_rightText);
			android.app.Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.ed_content)).setText(code);
			dialog.findViewById(R.id.btn_sure).performClick();
			String expected = code.isEmpty() ? "兑换券无效" : "兑换码无效或已使用";
			waitFor(() -> expected.equals(toast()));
		}
		// Neither failed try may change the stored count.
		assertEquals("0", server.usersByPhone.get("13900000143").getString("myCashCouponCount"));
	}

	@Test
	public void job44_indoorWifiPage() {
		Activity wifi = launch(WifiActivity_.intent(app()).url("http://api.mall.example/html/wifi.html").get());
		WebView view = (WebView) wifi.findViewById(R.id.wv_commonWebView);
		assertEquals("http://api.mall.example/html/wifi.html", Shadows.shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void job45_pushMessageNotifiesAndTheTapOpensItsTarget() throws Exception {
		chooseMall("10001", "南京江宁广场");
		// Builds the broadcast the push library sends for a custom message and hands it to
		// MyReceiver directly.
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		push.putExtra(JPushInterface.EXTRA_TITLE, "周末活动");
		push.putExtra(JPushInterface.EXTRA_MESSAGE, "本周末全场满200减30");
		// The extras JSON selects the target: type 30012 with id1 10001 is expected to open the
		// activities list.
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"30012\",\"id1\":\"10001\",\"id2\":\"\",\"id3\":\"\"}");
		new MyReceiver().onReceive(app(), push);
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = Shadows.shadowOf(manager).getAllNotifications().get(0);
		// Sending the notification's content intent plays the user's tap on it.
		n.contentIntent.send();
		idle();
		Intent opened = Shadows.shadowOf(app()).getNextStartedActivity();
		assertEquals(ActiveListActivity_.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void job46_usageEventsAreSavedAndUploadedOnWifiOrOnceThreeHundredAreStored() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// On Wi-Fi, a single saved event is expected to start UploadUserActionService_ at once.
		Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		CommonObjectUtil.saveData(app(), 10000, UploadDataConstant.getTimeTag());
		Intent start = Shadows.shadowOf(app()).getNextStartedService();
		assertEquals(UploadUserActionService_.class.getName(), start.getComponent().getClassName());
		// Robolectric only records started services, so the service is built and handleIntent is
		// run by hand.
		Robolectric.buildIntentService(UploadUserActionService_.class, start).create().handleIntent();
		waitFor(() -> server.events.stream().anyMatch(e -> "10000".equals(e.getString("actionCode"))));
		// The UserAction preferences are expected to be empty once the upload has gone through.
		waitFor(() -> app().getSharedPreferences("UserAction", Context.MODE_PRIVATE).getAll().isEmpty());

		// The 300th stored event forces the upload, on mobile data and for any code.
		Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		SharedPreferences.Editor stored = app().getSharedPreferences("UserAction", Context.MODE_PRIVATE).edit();
		// 299 stored events plus the one saveData adds make 300, which is expected to force the
		// upload even on mobile data and for code 10003.
		for (int i = 0; i < 299; i++) {
			stored.putString("e" + i, "{\"actionCode\":\"10006\"}");
		}
		// commit writes synchronously, so saveData sees all 299 entries.
		stored.commit();
		CommonObjectUtil.saveData(app(), 10003, UploadDataConstant.getTimeTag());
		Robolectric.buildIntentService(UploadUserActionService_.class, Shadows.shadowOf(app()).getNextStartedService()).create().handleIntent();
		waitFor(() -> server.events.stream().anyMatch(e -> "10003".equals(e.getString("actionCode"))));
		waitFor(() -> app().getSharedPreferences("UserAction", Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void job47_photoPickerChoosesUpToTheNumberAndHandsBackCompressedCopies() throws Exception {
		// Three 60 by 40 JPEG files in a DCIM folder under the cache directory form the album the
		// picker lists.
		File album = new File(app().getCacheDir(), "DCIM");
		album.mkdirs();
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			try (FileOutputStream out = new FileOutputStream(new File(album, "p" + i + ".jpg"))) {
				Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			names.add("p" + i + ".jpg");
		}
		ImageConstants.MAX_IMAGE_SIZE = 3; // as TakePhoneToolUtil.startPhotoActivity sets it; one photo is already held
		Intent choose = new Intent(app(), ImageChooseActivity.class).putExtra("buck_name", "DCIM")
				.putExtra("buck_path", album.getPath()).putStringArrayListExtra("image_list", names)
				.putExtra("can_add_image_size", 1);
		// setup runs create, start and resume, so the grid has its adapter before tiles are built.
		Activity picker = Robolectric.buildActivity(ImageChooseActivity.class, choose).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.grid_view);
		for (int i = 0; i < 3; i++) {
			// Each tile is built through the adapter and its image clicked, as a user would tap
			// three photos.
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.image).performClick();
		}
		picker.findViewById(R.id.btn_commit).performClick();
		waitFor(picker::isFinishing);
		ArrayList<String> chosen = Shadows.shadowOf(picker).getResultIntent().getStringArrayListExtra("image_list");
		// The static limit is set back to 1 once the picker has finished.
		ImageConstants.MAX_IMAGE_SIZE = 1;
		// Three taps with one photo already held and a limit of 3 are expected to return two
		// paths.
		assertEquals(2, chosen.size());
		assertTrue(new File(chosen.get(0)).exists());
	}
}
