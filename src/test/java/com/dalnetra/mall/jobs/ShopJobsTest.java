/*
 * Runs the shop jobs under Robolectric against the MallTestBase server: shop lists, search, shop
 * details, coupon claim and purchase, sharing, and where a coupon applies. Tests launch screens
 * with their intent builders, then wait on the server's request log or on view contents before
 * clicking further. The helpers adapter and rows count the data rows of a pull-to-refresh list,
 * ignoring headers. The helper user seeds a user, logs in and picks a mall, in that order.
 * couponBase reads a coupon straight from the server, so counts can be compared before and after
 * an action in the app.
 */
package com.dalnetra.mall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalnetra.mall.MallTestBase;
import com.dalnetra.mall.brinotra.ChoosePointActivity_;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshListView;
import com.dalnetra.mall.model.HomeMallInfo;
import com.dalnetra.mall.ui.MainActivity_;
import com.dalnetra.mall.ui.WebActivity_;
import com.dalnetra.mall.ui.merchant.MallCouponsInfoAvtivity_;
import com.dalnetra.mall.ui.merchant.MallDesActivity_;
import com.dalnetra.mall.ui.merchant.MallInfoActivity_;
import com.dalnetra.mall.ui.merchant.MallListActivity_;
import com.dalnetra.mall.ui.merchant.MallOrderActivity_;
import com.dalnetra.mall.ui.merchant.MallSearchActivity_;
import com.dalnetra.mall.ui.merchant.ModifyPhone_;
import com.dalnetra.mall.ui.pay.PayResultActivity_;
import com.dalnetra.mall.ui.pay.PayTypeSelectActivity_;
import com.dalnetra.mall.widget.SpecialLLWithEditText;
import com.rallelio.czwygjgc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

/** Jobs 28-34: shops, search, shop details, coupons, sharing, where a coupon applies. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest extends MallTestBase {

	/**
	 * A list with header or footer views wraps its adapter. Unwrapping it makes getCount count
	 * only data rows.
	 */
	private static ListAdapter adapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// When the list has no headers, the adapter is returned as it is.
		return adapter instanceof android.widget.HeaderViewListAdapter
				? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static int rows(Activity screen, int listId) {
		ListAdapter adapter = adapter(((PullToRefreshListView) screen.findViewById(listId)).getListView());
		// Returns 0 while no adapter is set, so polling predicates stay false instead of throwing
		// before the list loads.
		return adapter == null ? 0 : adapter.getCount();
	}

	private static void user(String phone) {
		// The same password is used for every user, because the jobs here test shops and not
		// login.
		addUser(phone, "pass1234");
		login(phone, "pass1234");
		chooseMall("10001", "南京江宁广场");
	}

	@Test
	public void job28_shopsOfACategoryInTheListAndAllShopsInTheMallTab() {
		chooseMall("10001", "南京江宁广场");
		Activity list = launch(MallListActivity_.intent(app()).industry("1").industryName("餐饮").get());
		waitFor(() -> rows(list, R.id.mall_lv) == 2);
		// The category passed as industry "1" must reach the server as the cfId parameter of the
		// list request.
		assertTrue(server.requests.stream().anyMatch(r -> r.path.endsWith("QueryNewCommercialTenantList.json") && "1".equals(r.get("cfId"))));

		Activity main = launch(MainActivity_.intent(app()).currentPosition(1).get());
		// On the main screen the shop tab's list may not exist until the tab is built, so it is
		// null-checked before counting. The mall tab shows 6 shops, against 2 for the category.
		waitFor(() -> main.findViewById(R.id.mall_lv) != null && rows(main, R.id.mall_lv) == 6);
		// A row opens its shop, with the logo the row shows.
		ListView rows = ((PullToRefreshListView) main.findViewById(R.id.mall_lv)).getListView();
		// Child views start with the headers, so the child at the header count is the first shop
		// row.
		rows.getChildAt(rows.getHeaderViewsCount()).performClick();
		Activity shop = next();
		// The shop screen gets the row's shop id, 5001, which is the shop loaded as the first row.
		assertEquals("5001", shop.getIntent().getStringExtra("ctId"));
		waitFor(() -> "星巴克".equals(((TextView) shop.findViewById(R.id.mallinfo_mallname)).getText().toString()));
	}

	@Test
	public void job29_searchShopsByNameWithHistory() {
		chooseMall("10001", "南京江宁广场");
		Activity search = launch(MallSearchActivity_.intent(app()).get());
		((SpecialLLWithEditText) search.findViewById(R.id.mallsearch_inputtext)).setText("星");
		ListView results = (ListView) search.findViewById(R.id.mallsearch_result);
		// Typing one character triggers a search. The test waits for exactly one match.
		waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
		// Builds a fresh row view from the adapter and clicks it. This relies on the row's click
		// handling being set up in getView.
		results.getAdapter().getView(0, null, results).performClick();
		idle();
		assertTrue(search.isFinishing());
		// Search returns the chosen shop's id as its result and then closes.
		assertEquals("5001", Shadows.shadowOf(search).getResultIntent().getStringExtra("result"));
		// History is stored in preferences under the mall id 10001 and holds the chosen shop's
		// name.
		assertTrue(prefs().getString("10001", "").contains("星巴克"));
	}

	@Test
	public void job30_shopDetailsFollowUnfollowIntroductionAndPictures() throws Exception {
		user("13900000030");
		Activity shop = launch(MallInfoActivity_.intent(app()).ctId("5001").get());
		waitFor(() -> "星巴克".equals(((TextView) shop.findViewById(R.id.mallinfo_mallname)).getText().toString()));
		click(shop, R.id.mallinfo_follow);
		// Following sends an add request. The test waits for it before unfollowing, so the two
		// requests are not overlapped.
		waitFor(() -> server.requests.stream().anyMatch(r -> r.path.endsWith("AddCustCt.json")));
		// Waits in real time between clicks on the same screen.
		Thread.sleep(650);
		click(shop, R.id.mallinfo_follow1);
		// The second follow control sends the delete request.
		waitFor(() -> server.requests.stream().anyMatch(r -> r.path.endsWith("DeleteCustCt.json")));
		Thread.sleep(650);
		click(shop, R.id.mallinfo_mallintroduce);
		assertTrue(next() instanceof MallDesActivity_);
	}

	@Test
	public void job31_claimAFreeCouponOnce() throws Exception {
		user("13900000031");
		Activity coupon = launch(MallCouponsInfoAvtivity_.intent(app()).couponID("7001").cuuponType("1").cashtype("0").get());
		waitFor(() -> server.requests.stream().anyMatch(r -> r.path.endsWith("QueryCouponBase.json")));
		// Lets the screen apply the coupon details it received before the claim click.
		idle();
		// The remaining count is read with an empty customer id, before anyone claims.
		int before = couponBase("7001", "").getIntValue("surplus");
		click(coupon, R.id.couponsinfo_mallbuy);
		waitFor(() -> "已成功领取".equals(toast()));
		String custId = prefs().getString("user_id", "");
		// Claiming lowers surplus by exactly one: for example, 10 before gives 9 after, as read
		// for the claiming customer.
		assertEquals(before - 1, couponBase("7001", custId).getIntValue("surplus"));
		// For the customer who claimed, the coupon now reports type "2".
		assertEquals("2", couponBase("7001", custId).getString("type"));
		// An ordinary coupon is never looked up as a cash coupon template.
		assertFalse(server.requests.stream().anyMatch(r -> r.path.endsWith("QueryNewCouponBase.json")));
	}

	@Test
	public void job32_buyACashCouponWithAnotherPhoneToTheCashier() {
		user("13900000032");
		Activity coupon = launch(MallCouponsInfoAvtivity_.intent(app()).couponID("7002").cuuponType("5").cashtype("1").get());
		// Waits for the lookup of template 7002 itself, not just any coupon request.
		waitFor(() -> server.requests.stream().anyMatch(r -> r.path.endsWith("QueryCouponBase.json") && "7002".equals(r.get("templateId"))));
		idle();
		click(coupon, R.id.couponsinfo_mallbuy);
		Activity order = next();
		assertTrue(order instanceof MallOrderActivity_);
		click(order, R.id.mallorder_modphone);
		// The order screen asks for a phone by starting ModifyPhone for a result. The test
		// launches that intent itself.
		Intent modify = Shadows.shadowOf(order).getNextStartedActivityForResult().intent;
		Activity phone = launch(modify);
		assertTrue(phone instanceof ModifyPhone_);
		((SpecialLLWithEditText) phone.findViewById(R.id.modifyphone_input)).setText("13900000132");
		click(phone, R.id.tv_rightText);
		// Returns the new phone's result to the order screen, as Robolectric does not route
		// results itself.
		Shadows.shadowOf(order).receiveResult(modify, Activity.RESULT_OK, Shadows.shadowOf(phone).getResultIntent());
		Shadows.shadowOf(app()).getNextStartedActivity();
		click(order, R.id.mallorder_commit);
		Activity cashier = next();
		assertTrue(cashier instanceof PayTypeSelectActivity_);
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) cashier.getIntent().getSerializableExtra("requetMap");
		// The cashier gets the order as a serialized map, whose total fee is "9000".
		assertEquals("9000", map.get("totalFee").toString());
		// The order request must carry the phone entered on ModifyPhone, not the login phone.
		assertTrue(server.requests.stream().anyMatch(r -> r.path.endsWith("AddCouponCashOrder.json") && "13900000132".equals(r.get("orderMobile"))));

		// Once paid, the result page lists the coupon once, also after the profile is refreshed.
		server.markPaid(server.orders.get(map.get("orderId").toString()));
		// classType "9" and isSuccess "1" put the result page on the cash-coupon path for this
		// order.
		Activity result = launch(PayResultActivity_.intent(app()).classType("9").isSuccess("1").orderId(map.get("orderId").toString()).get());
		LinearLayout coupons = (LinearLayout) result.findViewById(R.id.ll_cash_coupon);
		waitFor(() -> coupons.getChildCount() == 1);
		View first = coupons.getChildAt(0);
		// The broadcast is limited to the app's own package so its receivers get it. It makes the
		// page refresh the profile and rebuild the coupon rows.
		app().sendBroadcast(new Intent("get_userinfo").setPackage(app().getPackageName()));
		// A different first child shows that the rows were rebuilt.
		waitFor(() -> coupons.getChildAt(0) != first);
		// After the rebuild there is still one row, so the refresh did not add a duplicate.
		assertEquals(1, coupons.getChildCount());
	}

	@Test
	public void job33_shareACouponDoesNotGoOut() {
		user("13900000033");
		Activity coupon = launch(MallCouponsInfoAvtivity_.intent(app()).couponID("7001").cuuponType("1").cashtype("0").get());
		waitFor(() -> server.requests.stream().anyMatch(r -> r.path.endsWith("QueryCouponBase.json")));
		idle();
		// Clears earlier logs so that entry 0 of the share tag is this share.
		ShadowLog.clear();
		click(coupon, R.id.iv_rightImage);
		// The share popup's WeChat button is clicked directly from the latest popup window.
		Shadows.shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.wechat).performClick();
		idle();
		// The share service logs the share as not sent, and the log holds the coupon's share
		// address with id 7001.
		assertTrue(ShadowLog.getLogsForTag("UMSocialService").get(0).msg.contains("(not sent)"));
		assertTrue(ShadowLog.getLogsForTag("UMSocialService").get(0).msg.contains("http://api.mall.example/share/coupon.htm?id=7001"));
	}

	@Test
	public void job34_whereACouponAppliesAndTheShopOnTheMap() throws Exception {
		chooseMall("10001", "南京江宁广场");
		Activity coupon = launch(MallCouponsInfoAvtivity_.intent(app()).couponID("7002").cuuponType("5").cashtype("1").get());
		// This coupon's screen also loads its shop list, which is awaited before the apply click.
		waitFor(() -> server.requests.stream().anyMatch(r -> r.path.endsWith("QueryCommercialTenantList.json")));
		idle();
		click(coupon, R.id.couponsinfo_mallapply);
		Intent web = Shadows.shadowOf(coupon).getNextStartedActivity();
		assertEquals(WebActivity_.class.getName(), web.getComponent().getClassName());
		// The address is built from the coupon id and from couponClass equal to the cuuponType 5
		// passed in.
		assertEquals("http://api.mall.example/coupon/applyCtList.htm?couponId=7002&couponClass=5", web.getStringExtra("url"));

		Activity shop = launch(MallInfoActivity_.intent(app()).ctId("5001").get());
		waitFor(() -> "星巴克".equals(((TextView) shop.findViewById(R.id.mallinfo_mallname)).getText().toString()));
		click(shop, R.id.mallinfo_addmap);
		// The map button opens a bottom sheet, and row 0 leads to the map picker.
		ListView sheet = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dbc_list);
		sheet.performItemClick(null, 0, 0);
		Intent map = Shadows.shadowOf(shop).getNextStartedActivity();
		assertEquals(ChoosePointActivity_.class.getName(), map.getComponent().getClassName());
		// The map picker gets fid "0" and the shop's floor as JSON holding the map area id "A101".
		assertEquals("0", map.getStringExtra("fid"));
		assertEquals("A101", JSON.parseObject(map.getStringExtra("mallfloor")).getString("mapAreaId"));
	}

	/** The coupon as the server answers it now. */
	private static com.alibaba.fastjson.JSONObject couponBase(String couponId, String custId) throws Exception {
		// Sends a plain HTTP GET for the coupon outside the app. An empty customer id asks without
		// a customer.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				"http://api.mall.example/coupon/CouponDetail/QueryCouponBase.json?couponId=" + couponId + "&custId=" + custId)
				.openConnection();
		// The whole body is read and decoded as UTF-8 before parsing.
		String body = new String(c.getInputStream().readAllBytes(), "UTF-8");
		// Returns only the "model" object of the answer, which holds surplus and type.
		return JSON.parseObject(body).getJSONObject("model");
	}
}
