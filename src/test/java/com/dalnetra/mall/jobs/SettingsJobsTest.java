/*
 * Drives the settings and profile screens end to end under Robolectric, one test per job, against
 * the fake server held by MallTestBase. Each test first sets up a user or a mall. It then launches
 * a screen and clicks through the activities that screen starts, in the order they appear. Finally
 * it checks the server's stored user, the shared preferences or the last toast. Choices in a
 * bottom sheet go through pick, which clicks a row in the list of the latest dialog.
 */
package com.dalnetra.mall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalnetra.mall.MallTestBase;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.LoginUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.net.photopicker.activity.TakePhoneToolActivity;
import com.dalnetra.mall.ui.GuidActivity_;
import com.dalnetra.mall.ui.SetPwdActivity_;
import com.dalnetra.mall.ui.WebActivity_;
import com.dalnetra.mall.ui.account.BaseInfoActivity_;
import com.dalnetra.mall.ui.account.InputTextActivity_;
import com.dalnetra.mall.ui.setting.AboutUsActivity_;
import com.dalnetra.mall.ui.setting.AmendPhoneActivity_;
import com.dalnetra.mall.ui.setting.SettingActivity_;
import com.dalnetra.mall.widget.SpecialLLToggleButton;
import com.dalnetra.mall.widget.SpecialLLWithEditText;
import com.dalnetra.mall.widget.SpecialLinearLayout;
import com.rallelio.czwygjgc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs 9-13: change the password or the phone, bind a phone or WeChat, settings, profile. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends MallTestBase {

	/** Picks a row of the bottom sheet that is showing. */
	private static void pick(int row) {
		// Uses the most recent dialog, so pick must run right after the click that opens the sheet
		// and before any other dialog appears.
		Dialog sheet = ShadowDialog.getLatestDialog();
		ListView list = (ListView) sheet.findViewById(R.id.dbc_list);
		// Passes a null view and uses the row as both position and id, so the list's item listener
		// receives the row index directly.
		list.performItemClick(null, row, row);
		idle();
	}

	@Test
	public void job9_changeThePasswordKnowingTheOldOne() {
		addUser("13900000009", "oldpass9");
		login("13900000009", "oldpass9");
		// The user is already logged in here, so the settings screen opens on that user's account.
		Activity settings = launch(SettingActivity_.intent(app()).get());
		click(settings, R.id.setting_pwd);
		// Before asking for a new password, the settings screen first asks for the old one on a
		// text input screen.
		Activity old = next();
		assertTrue(old instanceof InputTextActivity_);
		((SpecialLLWithEditText) old.findViewById(R.id.input_text)).setText("oldpass9");
		click(old, R.id.input_commit);
		// The old password is followed by a verification code sent to the account's own phone.
		enterCode(next(), "13900000009");
		Activity setPwd = next();
		assertTrue(setPwd instanceof SetPwdActivity_);
		((SpecialLLToggleButton) setPwd.findViewById(R.id.set_pwd)).setValue("newpass9");
		click(setPwd, R.id.btn_submit);
		// The screen finishing is the sign that the save round trip is done, so the server can be
		// read only after this.
		waitFor(setPwd::isFinishing);
		// Reads the password straight from the server's user record rather than trying a new
		// login.
		assertEquals("newpass9", server.usersByPhone.get("13900000009").getString("custPassword"));
	}

	@Test
	public void job10_changeTheLoginPhone() {
		addUser("13900000010", "pass1010");
		login("13900000010", "pass1010");
		Activity settings = launch(SettingActivity_.intent(app()).get());
		// The row shows the masked number: 13900000010 keeps its first three digits, 139, and its
		// last four, 0010, with four stars in between.
		assertEquals("139****0010", ((SpecialLinearLayout) settings.findViewById(R.id.setting_phone)).getRightText());
		click(settings, R.id.setting_phone);
		// The phone row first opens a confirm dialog, and its sure button leads to the code
		// screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		// The current phone is verified first, and the new one is verified later.
		enterCode(next(), "13900000010");
		Activity amend = next();
		assertTrue(amend instanceof AmendPhoneActivity_);
		((SpecialLLWithEditText) amend.findViewById(R.id.ap_phone)).setText("13900000110");
		click(amend, R.id.tv_rightText);
		enterCode(next(), "13900000110");
		// Polls until the preference holds the new number, which also shows the app took the
		// change as its login phone.
		waitFor(() -> "13900000110".equals(prefs().getString("user_phone", "")));
		assertTrue(server.usersByPhone.containsKey("13900000110"));
		// The account is re-keyed on the server: the new number is present and the old one is
		// gone.
		assertFalse(server.usersByPhone.containsKey("13900000010"));
	}

	@Test
	public void job11_bindAPhoneToAWeixinAccount() {
		chooseMall("10001", "南京江宁广场");
		// The WeChat account is seeded under a third-party key and has an empty password.
		JSONObject wx = server.addUser("third:1:wx-11", "");
		wx.put("thirdPartyType", "1");
		wx.put("thridUserId", "wx-11");
		// Logs in as that WeChat user directly, without going through a login screen.
		new LoginUtil(app()).thirdLogin(new RequestTaskManager(), "1", "wx-11", "", "", "", false);
		// Filled user info in the preferences marks the third-party login as complete.
		waitFor(() -> !prefs().getString("user_info", "").isEmpty());
		Activity settings = launch(SettingActivity_.intent(app()).get());
		// For a user with no phone, the phone row goes straight to the amend screen, with no
		// confirm dialog.
		click(settings, R.id.setting_phone);
		Activity amend = next();
		((SpecialLLWithEditText) amend.findViewById(R.id.ap_phone)).setText("13900000011");
		// A password shorter than six is refused on the screen, which keeps what was typed.
		((SpecialLLToggleButton) amend.findViewById(R.id.ap_pwd)).setValue("pass");
		click(amend, R.id.tv_rightText);
		assertFalse(amend.isFinishing());
		// No activity was started, so the short password was rejected before any code screen
		// opened.
		assertNull(Shadows.shadowOf(app()).getNextStartedActivity());
		((SpecialLLToggleButton) amend.findViewById(R.id.ap_pwd)).setValue("pass1111");
		click(amend, R.id.tv_rightText);
		Activity code = next();
		enterCode(code, "13900000011");
		// The code screen finishing marks the end of the bind request.
		waitFor(code::isFinishing);
		assertEquals("绑定成功！", toast());
		// Binding also sets the password typed on the amend screen on the new phone account.
		assertEquals("pass1111", server.usersByPhone.get("13900000011").getString("custPassword"));
	}

	@Test
	public void job11_bindingWeixinToAPhoneAccountIsCancelled() {
		addUser("13900000111", "pass1111");
		login("13900000111", "pass1111");
		chooseMall("10001", "南京江宁广场");
		Activity phoneUser = launch(SettingActivity_.intent(app()).get());
		click(phoneUser, R.id.setting_third);
		// Row 0 is the WeChat choice, and the sign-in is cancelled.
		pick(0);
		waitFor(() -> "你取消微信登录".equals(toast()));
		// After the cancel, the phone account must hold no third-party id.
		assertFalse(server.usersByPhone.get("13900000111").containsKey("thridUserId"));
	}

	@Test
	public void job12_settingsClearCacheAboutAgreementGuideAndLogOut() throws Exception {
		addUser("13900000012", "pass1212");
		login("13900000012", "pass1212");
		chooseMall("10001", "南京江宁广场");
		// Fills the app's cache folder with one 2048-byte file, so that clearing the cache has
		// something to delete.
		File cache = new File(ConstantHelperUtil.SD_CACHE);
		cache.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(cache, "a.img"))) {
			out.write(new byte[2048]);
		}
		Activity settings = launch(SettingActivity_.intent(app()).get());
		click(settings, R.id.setting_cache);
		// The toast is passed as the failure message so a wrong text shows up in the report.
		assertTrue(toast(), toast().startsWith("已清除"));
		assertFalse(cache.exists());

		// Waits in real wall-clock time between clicks, which idling the looper does not provide.
		Thread.sleep(650);
		click(settings, R.id.setting_us);
		Activity about = next();
		assertTrue(about instanceof AboutUsActivity_);
		// The about screen loads the service phone asynchronously, so the test polls for it.
		waitFor(() -> "400-820-0001".equals(((SpecialLinearLayout) about.findViewById(R.id.au_phone)).getRightText()));
		click(about, R.id.au_agreement);
		// The agreement opens the web screen. Only the intent is checked, and the screen itself is
		// not launched.
		Intent web = Shadows.shadowOf(app()).getNextStartedActivity();
		assertEquals(WebActivity_.class.getName(), web.getComponent().getClassName());
		assertEquals("http://api.mall.example/html/agreement.html", web.getStringExtra("url"));
		Thread.sleep(650);
		click(about, R.id.au_welcome);
		Activity guide = next();
		assertTrue(guide instanceof GuidActivity_);

		Thread.sleep(650);
		click(settings, R.id.btn_exit);
		// Row 0 confirms logging out, which empties the user id and user info and closes settings.
		pick(0);
		assertEquals("", prefs().getString("user_id", ""));
		assertEquals("", prefs().getString("user_info", ""));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void job13_editTheProfileNicknameSexAndAvatar() throws Exception {
		addUser("13900000013", "pass1313");
		login("13900000013", "pass1313");
		Activity info = launch(BaseInfoActivity_.intent(app()).get());
		click(info, R.id.bi_name);
		Activity input = next();
		((SpecialLLWithEditText) input.findViewById(R.id.input_text)).setText("小悦悦悦悦");
		click(input, R.id.input_commit);
		// Robolectric does not hand one activity's result to another, so the input screen's result
		// intent is given back to the profile screen here.
		Shadows.shadowOf(info).receiveResult(Shadows.shadowOf(info).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, Shadows.shadowOf(input).getResultIntent());
		waitFor(() -> "小悦悦悦悦".equals(server.usersByPhone.get("13900000013").getString("custNickName")));

		Thread.sleep(650);
		click(info, R.id.bi_sex);
		// Row 1 of the sex sheet is stored on the server as "2".
		pick(1);
		waitFor(() -> "2".equals(server.usersByPhone.get("13900000013").getString("custSex")));

		Thread.sleep(650);
		click(info, R.id.bi_lin);
		// The avatar row opens the photo picker for a result.
		Intent picker = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(TakePhoneToolActivity.class.getName(), picker.getComponent().getClassName());
		File photo = new File(app().getCacheDir(), "avatar.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Writes a real 40 by 40 JPEG, so the picked path points to an image the upload can
			// read.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Shadows.shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("picPath", photo.getPath()));
		// The head picture on the server ends with the uploaded file's name, and the upload itself
		// is recorded separately.
		waitFor(() -> server.usersByPhone.get("13900000013").getString("custHeadpic").endsWith("avatar.jpg"));
		assertTrue(server.uploads.keySet().stream().anyMatch(p -> p.endsWith("avatar.jpg")));
	}
}
