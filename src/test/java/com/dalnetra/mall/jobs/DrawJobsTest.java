package com.dalnetra.mall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalnetra.mall.MallTestBase;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshListView;
import com.dalnetra.mall.model.SnatchWinMap;
import com.dalnetra.mall.money.AlreadyFragment;
import com.dalnetra.mall.money.CalculateInfoActivity_;
import com.dalnetra.mall.money.MySnatchInfoActivity_;
import com.dalnetra.mall.money.MySnatchListActivity_;
import com.dalnetra.mall.money.SnatchInfoActivity_;
import com.dalnetra.mall.money.SnatchListActivity_;
import com.dalnetra.mall.money.TeletextActivity_;
import com.dalnetra.mall.ui.WebActivity_;
import com.dalnetra.mall.ui.pay.PayTypeSelectActivity_;
import com.dalnetra.mall.widget.SpecialLinearLayout;
import com.rallelio.czwygjgc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/** Jobs 35-38: one-yuan draws. */
@RunWith(RobolectricTestRunner.class)
public class DrawJobsTest extends MallTestBase {

	/**
	 * Row count of the list with this id in the screen, or -1 if the screen has no such view.
	 */
	private static int rows(Activity screen, int listId) {
		return rows(screen.findViewById(listId));
	}

	/**
	 * Counts only data rows: with headers or footers the list wraps its adapter in a
	 * HeaderViewListAdapter whose count includes them, so the wrapped adapter is counted instead.
	 * No adapter yet counts as 0, unlike -1 for a missing view.
	 */
	private static int rows(android.view.View view) {
		if (view == null) {
			return -1;
		}
		ListAdapter adapter = ((PullToRefreshListView) view).getListView().getAdapter();
		if (adapter instanceof android.widget.HeaderViewListAdapter) {
			adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter == null ? 0 : adapter.getCount();
	}

	private static JSONObject member(String phone) {
		JSONObject user = server.addUser(phone, "pass1234");
		// Membership, and a nickname ending in the phone's last four digits (0036 for
		// 13900000036), are set on the server's record before logging in.
		user.put("isMember", "1");
		user.put("custNickName", "悦友" + phone.substring(7));
		login(phone, "pass1234");
		// The mall is chosen after login, writing the mall keys into the same preferences.
		chooseMall("10001", "南京江宁广场");
		return user;
	}

	/** Another buyer's paid order for shares of a draw, placed through the stand-in's order endpoint. */
	private static void bought(JSONObject user, String drawId, int count) {
		String url = "http://localhost:" + server.port() + "/treasure/Treasure/AddTreasureOrderBase.json?token="
				+ server.newToken(user) + "&id=" + drawId + "&buyCount=" + count;
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			JSONObject answer = com.alibaba.fastjson.JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
			// The reply carries the order id under model.orderId; that order is then marked paid
			// on the server.
			server.markPaid(server.orders.get(answer.getJSONObject("model").getString("orderId")));
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until the draw screen shows the draw's details, the list header its answer adds. */
	private static void shown(Activity info) {
		waitFor(() -> ((PullToRefreshListView) info.findViewById(R.id.snatch_info_list)).getListView().getHeaderViewsCount() > 0);
	}

	/** A person takes more than the screen's 600 ms click guard between two taps. */
	private static void pause() {
		try {
			// 650 ms clears the 600 ms guard by 50 ms.
			Thread.sleep(650);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Joins a draw through its screen and returns the order the cashier gets. */
	private static HashMap<String, Object> join(Activity info, int shares) {
		// The buy button opens the share-count dialog, which is fetched as the latest dialog
		// shown.
		click(info, R.id.snatch_info_snatch);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.snatch_numbers)).setText(String.valueOf(shares));
		pause();
		// Clicked directly rather than through click(), so the looper runs only inside next()
		// while it waits for the cashier's intent.
		dialog.findViewById(R.id.snatch_go).performClick();
		Activity cashier = next();
		assertTrue(cashier instanceof PayTypeSelectActivity_);
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) cashier.getIntent().getSerializableExtra("requetMap");
		return map;
	}

	@Test
	public void job35_runningAndAnnouncedDraws() {
		chooseMall("10001", "南京江宁广场");
		Activity list = launch(SnatchListActivity_.intent(app()).get());
		// The first tab must show at least two rows before the second tab is tried.
		waitFor(() -> rows(list, R.id.snatch_lv) >= 2);
		click(list, R.id.snatch_tab2);
		// The second tab's request is recognised by stStatus 2.
		waitFor(() -> server.requests.stream().anyMatch(r -> r.path.endsWith("QueryTreasureList.json") && "2".equals(r.get("stStatus"))));
		// The announced tab lists the drawn draw once its answer is in.
		waitFor(() -> ((android.support.v4.app.FragmentActivity) list).getSupportFragmentManager().getFragments().stream()
				.anyMatch(f -> f instanceof AlreadyFragment && f.getView() != null && rows(f.getView().findViewById(R.id.snatch_lv)) > 0));
	}

	@Test
	public void job36_joinADrawToTheCashierAndAFinishedDrawIsRefused() {
		JSONObject user = member("13900000036");
		Activity info = launch(SnatchInfoActivity_.intent(app()).snatchId("601").get());
		shown(info);
		HashMap<String, Object> order = join(info, 3);
		// 3 shares give a totalFee of 300, i.e. 100 per share; module must be 12.
		assertEquals("300", order.get("totalFee").toString());
		assertEquals("12", order.get("module").toString());

		// Another member buys the other 97 shares while the draw is open here; the next buy is refused.
		Activity small = launch(SnatchInfoActivity_.intent(app()).snatchId("601").get());
		shown(small);
		bought(server.addUser("13900000136", "pass1234"), "601", 97);
		click(small, R.id.snatch_info_snatch);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.snatch_numbers)).setText("1");
		pause();
		// Runs the looper before the header count and the last header view are noted for
		// comparison.
		idle();
		ListView headers = ((PullToRefreshListView) small.findViewById(R.id.snatch_info_list)).getListView();
		int before = headers.getHeaderViewsCount();
		// The last header view is kept so that a rebuilt header can be told from the old one by
		// identity.
		android.view.View last = headers.getChildAt(before - 1);
		dialog.findViewById(R.id.snatch_go).performClick();
		// The buy first asks the server for the draw's sold count; only after that is the ended
		// toast waited for.
		waitFor(() -> server.requests.stream().anyMatch(r -> r.path.endsWith("queryTreasureBuyCount.json") && "601".equals(r.get("id"))));
		waitFor(() -> "本期夺宝已结束".equals(toast()));
		// The ended draw is shown again, its new header in place of the last one.
		waitFor(() -> headers.getHeaderViewsCount() >= before && headers.getChildAt(headers.getHeaderViewsCount() - 1) != last);
		// The count equals the earlier one, so the new header replaced the old one rather than
		// being added.
		assertEquals(before, headers.getHeaderViewsCount());
	}

	@Test
	public void job37_winnerCalculationAndThePictureDetail() {
		JSONObject user = member("13900000037");
		// Buys 10 shares of draw 602 as this member before the calculation screen opens.
		bought(user, "602", 10);
		Activity calc = launch(CalculateInfoActivity_.intent(app()).snatchId("602").get());
		// The header's placeholder number gives way to the server's numA.
		waitFor(() -> !((TextView) calc.findViewById(R.id.calculate_number_a)).getText().toString().contains("985673862721"));

		Activity info = launch(SnatchInfoActivity_.intent(app()).snatchId("602").get());
		shown(info);
		// The record row's right text must be a date and a time to the minute followed by 开始, all
		// in parentheses.
		String start = ((SpecialLinearLayout) info.findViewById(R.id.snatch_info_record)).getRightText();
		assertTrue(start, start.matches("\\(\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}开始\\)"));
		info.findViewById(R.id.snatch_info_picture_text).performClick();
		// Tapping the picture text must start the picture-and-text screen, checked by its class.
		assertTrue(next() instanceof TeletextActivity_);
	}

	@Test
	public void job38_myDrawsCodesPrizeQrAndFaq() {
		JSONObject user = member("13900000038");
		bought(user, "604", 5);
		// The list screen is opened only to check that it asks the server for this user's draws.
		Activity mine = launch(MySnatchListActivity_.intent(app()).get());
		waitFor(() -> server.requests.stream().anyMatch(r -> r.path.endsWith("queryMyTreasureList.json")));
		Activity detail = launch(MySnatchInfoActivity_.intent(app()).snatchId("604").get());
		ListView list = ((PullToRefreshListView) detail.findViewById(R.id.snatch_list_view)).getListView();
		// The adapter's count includes the headers, so rows beyond the header count mean the codes
		// have arrived.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		idle();
		// All five shares are this user's, so the drawn code is theirs: one of their codes is marked won,
		// and the prize code is the draw's id and that code.
		ListAdapter codes = list.getAdapter();
		String won = null;
		for (int i = 0; i < codes.getCount(); i++) {
			if (codes.getItem(i) instanceof SnatchWinMap && "已中奖".equals(((SnatchWinMap) codes.getItem(i)).winInfo)) {
				// won must still be null here, so a second won code fails the test.
				assertEquals(null, won);
				won = ((SnatchWinMap) codes.getItem(i)).stCode;
			}
		}
		assertNotNull(won);
		// Spaces are removed before comparing, so the shown code may be grouped; a won code X must
		// appear as PZ604X.
		assertEquals("PZ604" + won, ((TextView) detail.findViewById(R.id.my_snatch_code)).getText().toString().replace(" ", ""));
		detail.findViewById(R.id.rela_snatch_code).performClick();
		Dialog qr = ShadowDialog.getLatestDialog();
		// The QR dialog must hold an actual bitmap, not just an image view.
		assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.dialog_qrcode)).getDrawable()).getBitmap());
		click(detail, R.id.iv_rightImage);
		// getNextStartedActivity returns the intent without launching it, which is enough to check
		// its target and url extra.
		Intent faq = Shadows.shadowOf(app()).getNextStartedActivity();
		assertEquals(WebActivity_.class.getName(), faq.getComponent().getClassName());
		assertEquals("http://www.mall.example/onebuy/problem.html", faq.getStringExtra("url"));
	}
}
