package com.dalnetra.mall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.dalnetra.mall.MallTestBase;
import com.dalnetra.mall.ui.ForgetPwdActivity_;
import com.dalnetra.mall.ui.LoginActivity_;
import com.dalnetra.mall.ui.RegisterActivity_;
import com.dalnetra.mall.ui.RegisterSecurityCodeActivity_;
import com.dalnetra.mall.ui.SetPwdActivity_;
import com.dalnetra.mall.widget.SpecialLLToggleButton;
import com.dalnetra.mall.widget.SpecialLLWithEditText;
import com.rallelio.czwygjgc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Jobs 5-8: log in with phone or WeChat, register, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends MallTestBase {

	/**
	 * Fills the phone row and, unless pwd is null, the password row; a null pwd leaves the
	 * password row untouched.
	 */
	private static void type(Activity screen, String phone, String pwd) {
		((SpecialLLWithEditText) screen.findViewById(R.id.set_phone)).setText(phone);
		if (pwd != null) {
			((SpecialLLToggleButton) screen.findViewById(R.id.set_pwd)).setValue(pwd);
		}
	}

	@Test
	public void job5_logInWithPhoneAndPassword() {
		addUser("13900000005", "pass1234");
		Activity login = launch(LoginActivity_.intent(app()).toStart(1).get());
		type(login, "13900000005", "pass1234");
		click(login, R.id.btn_login);
		// Login counts as done only once the screen finishes and the user_info entry is non-empty;
		// phone and token are checked after that.
		waitFor(login::isFinishing);
		waitFor(() -> !prefs().getString("user_info", "").isEmpty());
		assertEquals("13900000005", prefs().getString("user_phone", ""));
		assertFalse(prefs().getString("user_token", "").isEmpty());
	}

	@Test
	public void job5_wrongPasswordIsRefusedAndClearsTheStoredLogin() {
		addUser("13900000015", "pass1234");
		Activity login = launch(LoginActivity_.intent(app()).toStart(1).get());
		type(login, "13900000015", "wrong123");
		click(login, R.id.btn_login);
		waitFor(() -> "密码错误".equals(toast()));
		// A refused login keeps the screen open and leaves user_id at the empty default, meaning
		// nothing was stored.
		assertFalse(login.isFinishing());
		assertEquals("", prefs().getString("user_id", ""));
	}

	@Test
	public void job6_weixinSignInIsCancelledAndStaysLoggedOut() {
		// Registering a package named com.tencent.mm with the shadow package manager makes WeChat
		// appear installed to the app's package checks.
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		Shadows.shadowOf(app().getPackageManager()).installPackage(weixin);
		Activity login = launch(LoginActivity_.intent(app()).toStart(1).get());
		click(login, R.id.login_weixin);
		waitFor(() -> "你取消微信登录".equals(toast()));
		assertEquals("", prefs().getString("user_id", ""));
		assertFalse(login.isFinishing());
	}

	@Test
	public void job7_registerWithPhonePasswordAndSmsCode() {
		Activity register = launch(RegisterActivity_.intent(app()).get());
		type(register, "13900000007", "newpass1");
		click(register, R.id.btn_next);
		// next() waits for the intent the register screen starts after the phone check and
		// launches it; it must be the code screen.
		Activity code = next();
		assertTrue(code instanceof RegisterSecurityCodeActivity_);
		enterCode(code, "13900000007");
		waitFor(() -> "注册成功".equals(toast()));
		assertTrue(code.isFinishing());
		// The server keeps the password as typed, so the value entered on the register screen is
		// read back from the user record.
		assertEquals("newpass1", server.usersByPhone.get("13900000007").getString("custPassword"));
		waitFor(register::isFinishing);
	}

	@Test
	public void job7_registeredPhoneAndWrongCodeAreRefused() {
		addUser("13900000017", "pass1234");
		Activity register = launch(RegisterActivity_.intent(app()).get());
		type(register, "13900000017", "newpass1");
		click(register, R.id.btn_next);
		// Waits until the check for this phone has reached the server, then runs the looper once
		// more so the app handles the answer.
		waitFor(() -> server.requests.stream().anyMatch(r -> r.path.endsWith("phoneRegistCheck.json")
				&& "13900000017".equals(r.get("custPhone"))));
		idle();
		// Nothing was started: an already registered phone doesn't lead on to the code screen.
		assertNull(Shadows.shadowOf(app()).getNextStartedActivity());

		// Launches the code screen directly with a new phone and a password, as the register
		// screen would pass them.
		Activity code = launch(RegisterSecurityCodeActivity_.intent(app()).custPhone("13900000107")
				.custPassword("newpass1").startActivity("1").get());
		sms("13900000107");
		((EditText) code.findViewById(R.id.set_invitation_code)).setText("0000".equals(server.smsCodes.get("13900000107")) ? "1111" : "0000");
		click(code, R.id.btn_submit);
		waitFor(() -> "验证码错误".equals(toast()));
		// After the wrong code the new phone still has no account on the server.
		assertFalse(server.usersByPhone.containsKey("13900000107"));
	}

	@Test
	public void job8_resetAForgottenPassword() {
		addUser("13900000008", "oldpass1");
		Activity forget = launch(ForgetPwdActivity_.intent(app()).get());
		((SpecialLLWithEditText) forget.findViewById(R.id.set_phone)).setText("13900000008");
		click(forget, R.id.btn_next);
		Activity code = next();
		enterCode(code, "13900000008");
		Activity setPwd = next();
		assertTrue(setPwd instanceof SetPwdActivity_);
		((SpecialLLToggleButton) setPwd.findViewById(R.id.set_pwd)).setValue("newpass8");
		click(setPwd, R.id.btn_submit);
		waitFor(setPwd::isFinishing);
		// The reset is judged on the server's record: the stored password must now be the new one.
		assertEquals("newpass8", server.usersByPhone.get("13900000008").getString("custPassword"));
	}

	/**
	 * A local helper so this class can call assertNull without a static import.
	 */
	private static void assertNull(Object o) {
		org.junit.Assert.assertNull(o);
	}
}
