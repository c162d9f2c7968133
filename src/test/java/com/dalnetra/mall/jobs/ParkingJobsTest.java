/*
 * Tests the parking flow against the test server: fee lookup for a plate, the saved plate list,
 * payment history, parking coupons and the cashier with its payment ways. fee opens the fee screen
 * for one plate and returns only after the server has seen the fee query and a yuan amount is
 * shown, so later steps start from loaded data. Orders created by the flow or by server.newOrder
 * are read back from server.orders or from the returned record to check their status.
 */
package com.dalnetra.mall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalnetra.mall.MallTestBase;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshListView;
import com.dalnetra.mall.ui.WebActivity_;
import com.dalnetra.mall.ui.account.InputTextActivity_;
import com.dalnetra.mall.ui.account.MyParkingActivity_;
import com.dalnetra.mall.ui.body.CarNumListActivity_;
import com.dalnetra.mall.ui.body.ParkingActivity_;
import com.dalnetra.mall.ui.body.ParkingHistoryActivity_;
import com.dalnetra.mall.ui.body.ParkingPayActivity_;
import com.dalnetra.mall.ui.pay.PayResultActivity_;
import com.dalnetra.mall.ui.pay.PayTypeSelectActivity_;
import com.dalnetra.mall.widget.SpecialLLWithEditText;
import com.rallelio.czwygjgc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/** Jobs 23-27: pay a parking fee, plates, payment history, parking coupons, the cashier. */
@RunWith(RobolectricTestRunner.class)
public class ParkingJobsTest extends MallTestBase {

	/**
	 * Counts data rows behind any header wrapper, and gives zero while no adapter is set, so waits
	 * keep polling.
	 */
	private static int rows(Activity screen, int listId) {
		android.widget.ListAdapter adapter = ((PullToRefreshListView) screen.findViewById(listId)).getListView().getAdapter();
		if (adapter instanceof android.widget.HeaderViewListAdapter) {
			adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter == null ? 0 : adapter.getCount();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The fee screen of a plate, loaded. */
	private static Activity fee(String plate) {
		Activity pay = launch(ParkingPayActivity_.intent(app()).carNum(plate).get());
		// The query for this exact plate and the ¥ sign both appearing mark the fee as loaded.
		waitFor(() -> server.requests.stream().anyMatch(r -> r.path.endsWith("/park/fee/query.json")
				&& plate.equals(r.get("carNo"))));
		waitFor(() -> text(pay, R.id.pp_real).contains("¥"));
		return pay;
	}

	@Test
	public void job23_payAParkingFeeFromTheTypedPlateToTheCashier() {
		addUser("13900000023", "pass1234");
		login("13900000023", "pass1234");
		chooseMall("10001", "南京江宁广场");
		Activity parking = launch(ParkingActivity_.intent(app()).get());
		waitFor(() -> "江宁广场停车场".equals(text(parking, R.id.parking_name)));
		click(parking, R.id.parking_search);
		Activity plate = next();
		assertTrue(plate instanceof InputTextActivity_);
		((SpecialLLWithEditText) plate.findViewById(R.id.input_text)).setText("苏A12345");
		click(plate, R.id.input_commit);
		Activity pay = next();
		assertTrue(pay instanceof ParkingPayActivity_);
		// 150 minutes: three started hours at 5 yuan.
		waitFor(() -> text(pay, R.id.pp_real).contains("15.00"));
		click(pay, R.id.pp_pay);
		Activity cashier = next();
		assertTrue(cashier instanceof PayTypeSelectActivity_);
		@SuppressWarnings("unchecked")
		HashMap<String, Object> order = (HashMap<String, Object>) cashier.getIntent().getSerializableExtra("requetMap");
		// totalFee is in fen: 15.00 yuan times 100 gives 1500.
		assertEquals("1500", order.get("totalFee").toString());
		// The order is expected to be on the server with status 1 by the time the cashier opens.
		assertEquals("1", server.orders.get(order.get("orderId").toString()).getString("status"));
		// The typed plate is also expected in the park_count preference list.
		assertTrue(prefs().getString("park_count", "").contains("苏A12345"));
	}

	@Test
	public void job23_aFeeThatChangedMeanwhileIsFetchedAgain() {
		JSONObject user = server.addUser("13900000123", "pass1234");
		login("13900000123", "pass1234");
		chooseMall("10001", "南京江宁广场");
		Activity pay = fee("沪B00001");
		// The number of fee queries so far is captured, so the later wait can detect a fresh one.
		int queries = (int) server.requests.stream().filter(r -> r.path.endsWith("/park/fee/query.json")).count();
		// Changing the member flag after the fee was quoted is expected to make the pay request
		// answer with the updated-fee message in a dialog.
		user.put("isMember", "1");
		click(pay, R.id.pp_pay);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_Content) != null);
		assertEquals("缴费信息已更新,需重新获取",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_Content)).getText().toString());
		// Confirming that dialog must send a new fee query.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_common).performClick();
		waitFor(() -> server.requests.stream().filter(r -> r.path.endsWith("/park/fee/query.json")).count() > queries);
	}

	@Test
	public void job24_manageSavedPlates() {
		chooseMall("10001", "南京江宁广场");
		// Saved plates are stored as a JSON array string.
		prefs().edit().putString("park_count", "[\"苏A12345\",\"苏A88888\"]").commit();
		Activity plates = launch(CarNumListActivity_.intent(app()).type(0).get());
		click(plates, R.id.tv_tvRightText);
		// The add button starts the input screen for a result. The test launches that intent
		// itself and returns the input's result by hand, because Robolectric does not deliver it.
		Intent add = Shadows.shadowOf(plates).getNextStartedActivityForResult().intent;
		Activity input = launch(add);
		((SpecialLLWithEditText) input.findViewById(R.id.input_text)).setText("沪B00001");
		click(input, R.id.input_commit);
		Shadows.shadowOf(plates).receiveResult(add, Activity.RESULT_OK, Shadows.shadowOf(input).getResultIntent());
		// The new plate is appended after the existing two.
		assertEquals("[\"苏A12345\",\"苏A88888\",\"沪B00001\"]", prefs().getString("park_count", ""));
		// The new plate is drawn as the list's third row.
		idle();
		android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) plates.findViewById(R.id.cnl_pl);
		assertEquals(3, list.getChildCount());
		assertEquals("沪B00001", ((TextView) list.getChildAt(2).findViewById(R.id.icnl_text)).getText().toString());
	}

	@Test
	public void job25_parkingPaymentHistory() {
		addUser("13900000025", "pass1234");
		login("13900000025", "pass1234");
		chooseMall("10001", "南京江宁广场");
		Activity pay = fee("苏A88888");
		// 20 minutes are free: the order is paid at once and the result page opens.
		click(pay, R.id.pp_pay);
		Activity result = next();
		assertTrue(result instanceof PayResultActivity_);
		Activity history = launch(ParkingHistoryActivity_.intent(app()).carNum("苏A88888").get());
		waitFor(() -> rows(history, R.id.ph_pl) == 1);
	}

	@Test
	public void job26_myParkingCoupons() {
		login("13800138000", "abc123");
		chooseMall("10001", "南京江宁广场");
		Activity coupons = launch(MyParkingActivity_.intent(app()).get());
		// This account's two parking coupons are expected to come from the server's own data.
		waitFor(() -> rows(coupons, R.id.mp_pl) == 2);
	}

	@Test
	public void job27_cashierPaysUnpaidThroughEachWayAndCancels() throws Exception {
		// Registers a package with the shadow package manager, so the cashier finds that payment
		// app installed.
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		Shadows.shadowOf(app().getPackageManager()).installPackage(weixin);
		JSONObject user = server.addUser("13900000027", "pass1234");
		login("13900000027", "pass1234");
		chooseMall("10001", "南京江宁广场");
		// An unpaid order of 1500 fen for module 10 is created on the server directly. The map
		// mirrors what the fee screen passes to the cashier under requetMap.
		JSONObject order = server.newOrder("10", 1500, user);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("orderId", order.getString("orderId"));
		map.put("productSubject", "江宁广场停车场缴费订单");
		map.put("totalFee", "1500");
		map.put("module", "10");
		map.put("orderTime", order.getString("orderTime"));
		map.put("apiVersion", "1");
		com.dalnetra.mall.lib.common.WeixinApp.setWeixin(app(), "10001", 2);
		Activity cashier = launch(PayTypeSelectActivity_.intent(app()).requetMap(map).get());
		// A payment notice starting with 请在 marks the cashier as loaded.
		waitFor(() -> text(cashier, R.id.pay_notice).startsWith("请在"));
		LinearLayout ways = (LinearLayout) cashier.findViewById(R.id.ps_way);

		// The first way opens a screen, which next takes, and is expected to end with the cancel
		// toast.
		ways.getChildAt(0).performClick();
		click(cashier, R.id.btn_pay);
		next();
		waitFor(() -> "支付取消".equals(toast()));

		Thread.sleep(650);
		ways.getChildAt(1).performClick();
		click(cashier, R.id.btn_pay);
		// The second way must both reach the payment.json request and end with the cancel toast.
		waitFor(() -> "支付取消".equals(toast()) && server.requests.stream().anyMatch(r -> r.path.endsWith("multi_alipay_sdk/payment.json")));

		Thread.sleep(650);
		ways.getChildAt(2).performClick();
		click(cashier, R.id.btn_pay);
		Intent web = null;
		// Polls up to 200 times, 10 ms apart, taking started intents until one targets
		// WebActivity_, since other activities may have been started first.
		for (int i = 0; i < 200 && (web == null || !web.getComponent().getClassName().equals(WebActivity_.class.getName())); i++) {
			idle();
			Thread.sleep(10);
			web = Shadows.shadowOf(cashier).getNextStartedActivity();
		}
		assertEquals(WebActivity_.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").startsWith("http://api.mall.example/paymentapi/multi_alipay_wap/payment.json?"));
		// Opening the web payment leaves the order unpaid, still at status 1.
		assertEquals("1", order.getString("status"));

		// Back on the cashier asks the user to confirm leaving; confirming is expected to cancel
		// the order, which becomes status 4.
		cashier.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		waitFor(() -> "4".equals(order.getString("status")));
	}
}
