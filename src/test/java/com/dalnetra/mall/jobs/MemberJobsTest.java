/*
 * Exercises the member account screens against the test server: the member card and its QR code,
 * opening and binding cards, birthday, daily sign-in, points, messages, feedback threads and the
 * Me tab. Most tests create an account, log in and choose the mall through member or user, then
 * launch one screen. They then poll either its views or the stored user records read through
 * server.usersByPhone. rows counts list items behind the pull-to-refresh wrapper, so waits can
 * compare against an exact number of loaded rows.
 */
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
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalnetra.mall.MallTestBase;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshListView;
import com.dalnetra.mall.ui.MainActivity_;
import com.dalnetra.mall.ui.RegisterSecurityCodeActivity_;
import com.dalnetra.mall.ui.WebActivity_;
import com.dalnetra.mall.ui.account.ApplyCardActivity_;
import com.dalnetra.mall.ui.account.BindCardActivity_;
import com.dalnetra.mall.ui.account.BirthdayActivity_;
import com.dalnetra.mall.ui.account.FeedBackSecondActivity_;
import com.dalnetra.mall.ui.account.FeedbackActivity_;
import com.dalnetra.mall.ui.account.FeedbackInfoActivity_;
import com.dalnetra.mall.ui.account.FeedbackWriteActivity_;
import com.dalnetra.mall.ui.account.MyIntegralActivity_;
import com.dalnetra.mall.ui.account.NewsActvity_;
import com.dalnetra.mall.ui.account.RewardListActivity_;
import com.dalnetra.mall.ui.account.SignActivity_;
import com.dalnetra.mall.ui.account.VipCardActivity_;
import com.dalnetra.mall.ui.setting.SettingActivity_;
import com.dalnetra.mall.widget.SpecialLLWithEditText;
import com.dalnetra.mall.widget.SpecialLinearLayout;
import com.rallelio.czwygjgc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 14-22: member card, sign-in, points, messages, feedback, the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest extends MallTestBase {

	/**
	 * Marks the returned server record as a member with a fixed card number before logging in,
	 * then picks the mall. The record is returned so a test can change it further.
	 */
	private static JSONObject member(String phone) {
		JSONObject user = server.addUser(phone, "pass1234");
		user.put("isMember", "1");
		user.put("cardCode", "860000000123");
		login(phone, "pass1234");
		chooseMall("10001", "南京江宁广场");
		return user;
	}

	/**
	 * Runs the same steps for a non-member account, through the base class's addUser instead of
	 * the server record.
	 */
	private static void user(String phone) {
		addUser(phone, "pass1234");
		login(phone, "pass1234");
		chooseMall("10001", "南京江宁广场");
	}

	private static int rows(Activity screen, int listId) {
		android.widget.ListAdapter adapter = ((PullToRefreshListView) screen.findViewById(listId)).getListView().getAdapter();
		// Once a list has headers or footers it is wrapped in a HeaderViewListAdapter, whose count
		// includes them; the wrapped adapter counts only data rows.
		if (adapter instanceof android.widget.HeaderViewListAdapter) {
			adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// No adapter yet counts as zero rows, so a wait for a positive count keeps polling instead
		// of failing.
		return adapter == null ? 0 : adapter.getCount();
	}

	@Test
	public void job14_memberCardWithItsQrCode() {
		member("13900000014");
		Activity card = launch(VipCardActivity_.intent(app()).get());
		// The phone row filling in marks the card data as loaded; the card number is then expected
		// with the NO. prefix.
		waitFor(() -> "13900000014".equals(((SpecialLinearLayout) card.findViewById(R.id.vc_phone)).getRightText()));
		assertEquals("NO.860000000123", ((TextView) card.findViewById(R.id.vc_num)).getText().toString());
		// The title bar's right image opens the QR dialog, whose image must already hold a bitmap.
		click(card, R.id.iv_rightImage);
		Dialog qr = ShadowDialog.getLatestDialog();
		ImageView code = (ImageView) qr.findViewById(R.id.dialog_qrcode);
		assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
	}

	@Test
	public void job15_openAFreeMemberCard() {
		user("13900000015");
		Activity card = launch(VipCardActivity_.intent(app()).get());
		click(card, R.id.vc_apply);
		Activity apply = next();
		assertTrue(apply instanceof ApplyCardActivity_);
		// Choosing ac_woman is expected to be stored on the server as custSex "2".
		click(apply, R.id.ac_woman);
		click(apply, R.id.ac_commit);
		// The member flag is polled before the toast; both are expected after the commit request
		// is answered.
		waitFor(() -> "1".equals(server.usersByPhone.get("13900000015").getString("isMember")));
		waitFor(() -> "开卡成功！正在刷新信息".equals(toast()));
		assertEquals("2", server.usersByPhone.get("13900000015").getString("custSex"));
	}

	@Test
	public void job16_bindAPhysicalCardAfterTheSmsCheck() {
		user("13900000016");
		Activity bind = launch(BindCardActivity_.intent(app()).get());
		((SpecialLLWithEditText) bind.findViewById(R.id.bc_cardNum)).setText("880000000002");
		((SpecialLLWithEditText) bind.findViewById(R.id.bc_phoneNum)).setText("13900000016");
		// Submitting the card and phone first leads to the SMS code screen; the card number is
		// expected on the record only after enterCode.
		click(bind, R.id.bc_commit);
		Activity code = next();
		assertTrue(code instanceof RegisterSecurityCodeActivity_);
		enterCode(code, "13900000016");
		waitFor(() -> "880000000002".equals(server.usersByPhone.get("13900000016").getString("cardCode")));
	}

	@Test
	public void job17_setTheBirthdayOnce() {
		member("13900000017");
		Activity birthday = launch(BirthdayActivity_.intent(app()).get());
		click(birthday, R.id.ws_birthday);
		// Confirms the date dialog with whatever date it shows, so the test checks only the stored
		// yyyy-MM-dd shape and not a particular day.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		click(birthday, R.id.ws_commit);
		waitFor(() -> server.usersByPhone.get("13900000017").getString("birthday") != null);
		assertTrue(server.usersByPhone.get("13900000017").getString("birthday").matches("\\d{4}-\\d{2}-\\d{2}"));
		// After saving, the screen is expected to close itself.
		waitFor(birthday::isFinishing);
	}

	@Test
	public void job18_dailySignInMarksTheDayAndListsTheReward() {
		user("13900000018");
		Activity sign = launch(SignActivity_.intent(app()).get());
		// The status label first shows the not-yet-signed text; after the tap it must show the
		// signed text and the count must include 1.
		waitFor(() -> "签到".equals(((TextView) sign.findViewById(R.id.tv_sign_status)).getText().toString()));
		click(sign, R.id.ll_sign);
		waitFor(() -> "已签到".equals(((TextView) sign.findViewById(R.id.tv_sign_status)).getText().toString()));
		assertTrue(((TextView) sign.findViewById(R.id.tv_sign_count)).getText().toString().contains("1"));
		click(sign, R.id.tv_my_award);
		Activity rewards = next();
		assertTrue(rewards instanceof RewardListActivity_);
		// One sign-in is expected to yield exactly one reward row.
		waitFor(() -> rows(rewards, R.id.rl_listview) == 1);
	}

	@Test
	public void job19_pointsBalanceHistoryAndPages() {
		// This account is not created by the test, so its balance of 80 and its two history rows
		// are expected to come from the server's own data.
		login("13800138000", "abc123");
		chooseMall("10001", "南京江宁广场");
		Activity points = launch(MyIntegralActivity_.intent(app()).get());
		waitFor(() -> "80 橙贝".equals(((TextView) points.findViewById(R.id.mi_now_num)).getText().toString()));
		waitFor(() -> rows(points, R.id.mi_lv) == 2);
		click(points, R.id.mi_now_ask);
		// The help link is read as the next started intent from the application's shadow, without
		// launching the web screen.
		Intent ask = Shadows.shadowOf(app()).getNextStartedActivity();
		assertEquals(WebActivity_.class.getName(), ask.getComponent().getClassName());
		assertEquals("http://api.mall.example/html/chengbei.html", ask.getStringExtra("url"));
	}

	@Test
	public void job20_systemMessages() {
		user("13900000020");
		Activity news = launch(NewsActvity_.intent(app()).get());
		waitFor(() -> rows(news, R.id.fi_lv) == 2);
	}

	@Test
	public void job21_feedbackWriteFollowUpAndClose() {
		user("13900000021");
		Activity list = launch(FeedbackActivity_.intent(app()).get());
		click(list, R.id.iv_rightImage);
		Activity write = next();
		assertTrue(write instanceof FeedbackWriteActivity_);
		((EditText) write.findViewById(R.id.fw_input)).setText("停车场指示牌不够清楚，希望改进");
		click(write, R.id.fw_commit);
		waitFor(write::isFinishing);
		// Robolectric does not hand a finished activity's result back to its caller. The list's
		// pending request is therefore answered by hand with -1, which is Activity.RESULT_OK,
		// after which the list is expected to show the new feedback.
		Shadows.shadowOf(list).receiveResult(Shadows.shadowOf(list).getNextStartedActivityForResult().intent, -1, null);
		waitFor(() -> rows(list, R.id.fb_lv) == 1);

		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.fb_lv)).getListView();
		// Clicking position 0 of the inner ListView is expected to open the feedback's detail
		// screen.
		rows.performItemClick(null, 0, 0);
		Activity info = next();
		assertTrue(info instanceof FeedbackInfoActivity_);
		waitFor(() -> rows(info, R.id.fi_lv) == 2);
		click(info, R.id.bi_ask);
		Activity second = next();
		assertTrue(second instanceof FeedBackSecondActivity_);
		((EditText) second.findViewById(R.id.fs_input)).setText("补充：B1层");
		// The follow-up is sent from the title bar's right text, which then closes the screen.
		click(second, R.id.tv_rightText);
		waitFor(second::isFinishing);
		JSONObject thread = (JSONObject) server.requests.stream().filter(r -> r.path.endsWith("AddCustFeedbackExpand.json"))
				.findFirst().map(r -> new JSONObject()).orElse(null);
		assertNotNull(thread);

		Thread.yield();
		// Closing the thread opens a choice dialog. Its first item is expected to send
		// UpdateCustFeedback with evaluate=1 and close the detail screen.
		click(info, R.id.bi_end);
		ListView sheet = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dbc_list);
		sheet.performItemClick(null, 0, 0);
		waitFor(info::isFinishing);
		assertTrue(server.requests.stream().anyMatch(r -> r.path.endsWith("UpdateCustFeedback.json") && "1".equals(r.get("evaluate"))));
	}

	@Test
	public void job22_meTabShowsTheMemberAndOpensItsLinks() {
		// The nickname is set on the server record before login, so the Me tab can show it.
		server.addUser("13900000022", "pass1234").put("custNickName", "阿悦");
		login("13900000022", "pass1234");
		chooseMall("10001", "南京江宁广场");
		Activity main = launch(MainActivity_.intent(app()).currentPosition(2).get());
		// The name view is checked for null first, because the Me tab's views may not exist yet
		// when polling starts.
		waitFor(() -> main.findViewById(R.id.mh_my_name) != null
				&& "阿悦".equals(((TextView) main.findViewById(R.id.mh_my_name)).getText().toString()));
		waitFor(() -> "0 张".equals(((SpecialLinearLayout) main.findViewById(R.id.lmc_car_volume)).getRightText()));
		main.findViewById(R.id.lmc_card).performClick();
		assertTrue(next() instanceof VipCardActivity_);

		// Logging out in the settings leaves none of the member's counts on the Me tab.
		Activity settings = launch(SettingActivity_.intent(app()).get());
		click(settings, R.id.btn_exit);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dbc_list)).performItemClick(null, 0, 0);
		// After the first item of the logout dialog is chosen, the Me tab still held in main must
		// blank both its coupon and car_volume counts.
		waitFor(() -> "".equals(((SpecialLinearLayout) main.findViewById(R.id.lmc_coupon)).getRightText()));
		assertEquals("", ((SpecialLinearLayout) main.findViewById(R.id.lmc_car_volume)).getRightText());
	}
}
