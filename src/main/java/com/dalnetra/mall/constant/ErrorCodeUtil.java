/*
 * Turns a server error code and message into a user-facing reaction. Code "20" starts a silent
 * re-login with the credentials stored in the "user_info" preferences, at most once per ten
 * seconds. Any other code shows the message as a toast, unless the message is the generic busy
 * text or the code is "-1". An empty message shows a fallback text. Re-login is handed to
 * LoginUtil, so its outcome arrives through LoginUtil's broadcasts, not a return value.
 */
package com.dalnetra.mall.constant;

import android.content.Context;
import android.text.TextUtils;

import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.CryptUtil;
import com.dalnetra.mall.lib.common.LogUtil;
import com.dalnetra.mall.lib.common.SharedPreferenceUtil;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.model.UserInfo;

import java.util.Calendar;

public class ErrorCodeUtil {

	/**
	 * Re-login throttle window in milliseconds: 10000 ms, or ten seconds.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 10000;
	/**
	 * Static, so every ErrorCodeUtil instance shares one throttle; 0 lets the first "20" through
	 * at once.
	 */
	private static long lastClickTime = 0;
	SharedPreferenceUtil spUtil;
	Context context;
	UserInfo user;

	public ErrorCodeUtil(Context context) {
		this.context = context;
		user = UserInfo.getUserInfo(context);
	}

	/**
	 * <pre>
	 * 错误码处理
	 * @param errorcode 错误码，"20"时重新登录
	 * @param msg 提示信息</pre>
	 */
	public void toErrorCode(String errorcode, String msg) {
		if("20".equals(errorcode)) {
			long currentTime = Calendar.getInstance().getTimeInMillis();
			// Example: a "20" at t=5000 ms after one at t=0 is ignored; one at t=12000 ms starts a
			// login and moves the window.
			if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				toLogin();
			}
		} else if(!TextUtils.isEmpty(msg)) {
			// The busy text is what MyRequestHandler reports on a parse error, so those errors and
			// code "-1" stay silent.
			if(!"系统繁忙，请稍后再试".equals(msg) && !"-1".equals(errorcode)) {
				ToastUtil.show(context, msg);
			}
		} else {
			ToastUtil.show(context, "请稍后重试");
		}
	}

	public void toLogin() {
		spUtil = CommonFunction.initSharedPreferences(context, "user_info");
		String custPhone = spUtil.getData("user_phone", "").toString(); // 手机
		String custPassword = spUtil.getData("user_pwd", "").toString(); // 密码
		// The default "0" matches neither branch, so a user who never logged in triggers no
		// request.
		String type = spUtil.getData("user_login_way", "0").toString();

		LogUtil.logI(context, "重新获取token");
		if("1".equals(type)) { // 判断是哪一种登录方式
			if(!TextUtils.isEmpty(custPhone) && !TextUtils.isEmpty(custPassword)) {
				// The stored password was saved by LoginUtil with mode 1, keyed by the user id;
				// mode 2 reverses that transform before sending.
				String pwd = CryptUtil.enOrDecrypt(context, custPassword, spUtil.getData("user_id", "").toString(), 2);
				LoginUtil mLoginUtil = new LoginUtil(context);
				mLoginUtil.phoneLogin(new RequestTaskManager(), custPhone, pwd, false);
			}
		} else if("2".equals(type)) { // 判断是哪一种登录方式
			LoginUtil mLoginUtil = new LoginUtil(context);
			mLoginUtil.thirdLogin(new RequestTaskManager(), spUtil.getData("user_third_party_type", "").toString(),
					spUtil.getData("user_thrid_userid", "").toString(), "", "", "", false);
		}
	}

}
