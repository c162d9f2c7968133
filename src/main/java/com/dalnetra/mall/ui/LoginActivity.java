/*
 * Logs a user in by phone and password or through Weixin authorization, then routes to the screen
 * chosen by the toStart extra. The stored phone, encrypted password and user ID prefill the form,
 * and stored login phones let a number be completed from its first four digits. Field listeners
 * keep mIsPhone and mIsPwd current, and the login button's check state follows them. LoginUtil
 * sends the request. The result comes back as a login_succeed or login_failure broadcast caught by
 * mReceiver, which clears isLogin and either runs setAppInfo or shows the message.
 */
package com.dalnetra.mall.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallelio.czwygjgc.Manifest;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.BaseApplication;
import com.dalnetra.mall.constant.ActivityToActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.LoginUtil;
import com.dalnetra.mall.constant.TCAgentUtil;
import com.dalnetra.mall.lib.common.CheckAppInstalledUtil;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.Constant;
import com.dalnetra.mall.lib.common.CryptUtil;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.common.WeixinApp;
import com.dalnetra.mall.lib.net.NetCheckUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.umeng.AuthorizeUtil;
import com.dalnetra.mall.model.AppInfoModel;
import com.dalnetra.mall.ui.account.FeedbackActivity_;
import com.dalnetra.mall.ui.account.MyIntegralActivity_;
import com.dalnetra.mall.ui.account.NewsActvity_;
import com.dalnetra.mall.ui.account.SignActivity_;
import com.dalnetra.mall.ui.account.VipCardActivity_;
import com.dalnetra.mall.widget.SpecialButton;
import com.dalnetra.mall.widget.SpecialLLToggleButton;
import com.dalnetra.mall.widget.SpecialLLWithEditText;

import java.util.Calendar;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 登录页
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
	/**
	 * True means the field is empty or too short; if either is true, the login button goes into
	 * its check state.
	 */
	private boolean mIsPhone = true, mIsPwd = true;
	@ViewById(R.id.set_phone)
	SpecialLLWithEditText setPhone;
	@ViewById(R.id.set_pwd)
	SpecialLLToggleButton setPwd;
	@ViewById(R.id.btn_login)
	SpecialButton btnLogin;
	@ViewById(R.id.tv_forgetPwd)
	TextView tvForgetPwd;
	@ViewById(R.id.login_weixin)
	LinearLayout login_weixin;
	/**
	 * Set while a Weixin authorization is in progress so repeated taps start no second login;
	 * cleared by the receiver or by the authorization callback.
	 */
	boolean isLogin = false;
	/**
	 * Destination after login: 1 returns a result to the caller and 2 to 7 open a fixed screen.
	 * Any other value, including 0 when the extra is absent, takes the home route.
	 */
	@Extra
	int toStart;
	private String mPwd, mPhone;
	private String mUserId;
	private RequestTaskManager manager;
	/**
	 * Numbers of earlier logins, split from a '-' separated preference.
	 */
	private String[] historyLoginPhone;
	/**
	 * Phone length after the previous text change, used so autocomplete fires only while typing
	 * forward.
	 */
	private int historylength = 0;
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions end the login attempt, so isLogin is cleared before either branch.
			isLogin = false;
			String action = intent.getAction();
			if ("login_succeed".equals(action)) {
				// 登录成功
				setAppInfo();
			} else if ("login_failure".equals(action)) {
				// 登录失败
				String msg = intent.getStringExtra("msg");
				ToastUtil.show(context, msg);
			}
		}
	};

	@AfterViews
	void afterView() {
		setTitle("登录吾悦广场");
		manager = new RequestTaskManager();
		Constant cons = new Constant();
		// Registers the Weixin keys from the first entries of WeixinApp's arrays before
		// loginWeixin can attempt any authorization.
		cons.initShareKeys(context, WeixinApp.appid[0], WeixinApp.appSecret[0], "", "");
		setBottomLineVisible(true);
		setSwipeBackEnable(false);
		setBackImage(R.drawable.ic_x_back);
		setBackListener(imgBack, 1);
		setRightText("注册", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is matched in onActivityResult, which prefills the newly
				// registered account.
				RegisterActivity_.intent(context).startForResult(1);
				ToActivityAnim();
			}
		});
		tvRightText.setTextColor(getResources().getColor(R.color.tv_col3));
		// initData must run before initHead, which reads the values it loads.
		initData();
		initHead();
		initBroadcast();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (null != data) {
					// 填充注册返回的账号密码
					setPhone.setText(data.getStringExtra("result_phone"));
					setPwd.setValue(data.getStringExtra("result_pwd"));
				}
				break;
			}
		}
	}

	private void initHead() {
		setPhone.setText(mPhone);
		// The stored password is kept encrypted; mode 2 with the user ID turns it back into the
		// text shown in the field.
		setPwd.setValue(CryptUtil.enOrDecrypt(context, mPwd, mUserId, 2));
		// This tests the stored, still encrypted string: over 6 characters counts as a usable
		// password.
		if (mPwd != null && mPwd.length() > 6) {
			mIsPwd = false;
		}
		if (mPhone != null) {
			mIsPhone = false;
		}
		updateButtonState();
		setPhone.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {
			// Autocomplete fires when the fourth digit is typed. With history '13800001111',
			// typing '1380' after '138' (historylength 3) fills the whole number and moves focus
			// to the password. Deleting from '13800' back to '1380' leaves historylength at 5, so
			// nothing is filled.
			@Override
			public void afterTextChange(String phone, boolean phoneisnull) {
				// 如果长度为4，就自动匹配
				if (phone.length() == 4 && historyLoginPhone != null) {
					// 匹配
					for (int i = 0; i < historyLoginPhone.length; i++) {
						String tempPhone = historyLoginPhone[i];
						if (phone.equals(tempPhone.substring(0, 4))) {
							// 前四位数相同，则切换密码框
							if (phone.length() > historylength) {
								setPhone.setText(tempPhone);
								setPwd.setFocus();
							}
						}
					}
				}
				mIsPhone = phoneisnull;
				updateButtonState();
				// Stored after the checks above so the next change compares against this length.
				historylength = phoneisnull ? 0 : phone.length();
			}
		});
		setPwd.setMyChangeTextListener(new SpecialLLToggleButton.MyChangeTextListener() {
			@Override
			public void afterTextChange(String pwd, boolean pwdisnull) {
				mIsPwd = pwdisnull;
				// Passwords under 6 characters count as missing, matching the minimum in
				// checkText.
				if (pwd.length() < 6) {
					mIsPwd = true;
				}
				updateButtonState();
			}
		});
		// Starts with the password hidden; the toggle then passes its state straight to
		// changePwdVisible.
		setPwd.changePwdVisible(false);
		setPwd.setOnChangeListener(new SpecialLLToggleButton.OnChangeLister() {
			@Override
			public void onChange(boolean isPwdVInvisible) {
				setPwd.changePwdVisible(isPwdVInvisible);
			}
		});
		// 检查安卓是否安装微信
		if (!CheckAppInstalledUtil.getInstant().isInstalled(context, Constant.PLAT_FORM.WEIXIN)) {
			// 没安装微信
			login_weixin.setVisibility(View.GONE);
		} else {
			//授权登陆删除微信授权缓存
			AuthorizeUtil.getAuthorizeUtil().DelWinxin(context);
		}
	}

	private void updateButtonState() {
		// If either flag is true the form is incomplete, so the button is switched to its check
		// state.
		if (mIsPhone || mIsPwd) {
			btnLogin.setIsNeedCheck(true);
		} else {
			btnLogin.setIsNeedCheck(false);
		}
	}

	/**
	 * 获取本地存储的数据
	 */
	private void initData() {
		mPwd = (String) spUtil.getData("user_pwd", "");
		mPhone = (String) spUtil.getData("user_phone", "");
		mUserId = (String) spUtil.getData("user_id", "");
		String loginPhone = (String) spUtil.getData("user_login_phone", "");
		if (!TextUtils.isEmpty(loginPhone)) {
			// Only a non-empty history is split; otherwise historyLoginPhone stays null and
			// autocomplete is skipped.
			historyLoginPhone = loginPhone.split("-");
		}
	}

	@Click({ R.id.btn_login, R.id.tv_forgetPwd, R.id.login_weixin })
	void click(View view) {
		long currentClickTime = Calendar.getInstance().getTimeInMillis();
		// Taps that come less than MIN_CLICK_DELAY_TIME after the last accepted one are dropped;
		// lastClickTime comes from the base class.
		if ((currentClickTime - lastClickTime) > ConstantHelperUtil.MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentClickTime;
			onNoDoubleClick(view);
		}
	}

	private void onNoDoubleClick(View view) {
		switch (view.getId()) {
		case R.id.btn_login:
			// checkText also copies the current field values into mPhone and mPwd, so it must run
			// before phoneLogin uses them; a null tip means the input passed.
			String tip = checkText();
			if (CommonFunction.isEmpty(tip)) {
				// 登录
				if (!isLogin) {
					LoginUtil loginUtil = new LoginUtil(context);
					loginUtil.phoneLogin(manager, mPhone, mPwd, true);
				}
				// The event is logged for every accepted tap with valid input.
				TCAgentUtil.collectionEvents(context, "login_phone_submit");
			} else {
				ToastUtil.show(context, tip);
			}
			break;
		case R.id.tv_forgetPwd:
			// 忘记密码
			ForgetPwdActivity_.intent(context).start();
			TCAgentUtil.collectionEvents(context, "psw_forget_link");
			break;
		case R.id.login_weixin:
			// 微信登录
			if (!isLogin) {
				loginWeixin();
			}
			break;
		}

	}

	/**
	 * 验证
	 */
	private String checkText() {
		String tip = null;
		mPhone = setPhone.getText();
		mPwd = setPwd.getValue();
		// Checks run in order and the first failure wins. For example, a valid number with
		// password 'abc12' (5 characters) gets the length message, and 'abc 123' passes the length
		// check but fails the space check.
		if (CommonFunction.isEmpty(mPhone)) {
			tip = "请输入手机号";
		} else if (!CommonFunction.isMobileNO(mPhone)) {
			tip = "你输入的是一个无效的手机号";
		} else if (CommonFunction.isEmpty(mPwd) || mPwd.length() < 6 || mPwd.length() > 20) {
			tip = "密码必须在6~20位之间，可以是数字、字母、符号或组合";
		} else if (!CommonFunction.ChekIsEmpty(mPwd)) {
			tip = "密码不能包含空格";
		}
		return tip;
	}

	@Override
	public void onBackPressed() {
		finish();
		// Uses the library's alpha and login exit animations, so leaving looks different from the
		// forward transitions.
		overridePendingTransition(com.dalnetra.mall.lib.R.anim.alpha, com.dalnetra.mall.lib.R.anim.login_exit);
	}

	private void initBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("login_succeed");
		filter.addAction("login_failure");
		// Only senders holding the app's BROADCAST permission can deliver these actions; the
		// receiver is removed again in onDestroy.
		registerReceiver(mReceiver, filter, Manifest.permission.BROADCAST, null);
	}

	@Override
	public void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	void setAppInfo() {
		// 登录成功之后的处理
		AppInfoModel appInfoModel = AppInfoModel.getAppInfo(context);
		// Tells other screens that a login succeeded, before routing away.
		sendBroadcast(new Intent("login_succeed_isShow"));
		// When no info is stored or the login flag is off, a fresh model with both the first-start
		// and login flags set replaces it, so later launches skip the guide.
		if (appInfoModel == null || !appInfoModel.isLoginNO()) {
			appInfoModel = new AppInfoModel();
			appInfoModel.setFirstStartNO(true);
			appInfoModel.setLoginNO(true);
			AppInfoModel.saveAppInfo(context, JSON.toJSONString(appInfoModel));
		}
		// Values 1 to 7 are handled in turn. Every branch finishes this activity directly except
		// the home route when GoHome returns true.
		if (toStart == 1) {
			// Hands control back to the activity that started this one for a result.
			setResult(RESULT_OK, null);
			finish();
		} else if (toStart == 2) {
			// 去消息中心
			NewsActvity_.intent(context).start();
			ToActivityAnim();
			finish();
		} else if (toStart == 3) {
			// 去我的积分
			MyIntegralActivity_.intent(context).start();
			ToActivityAnim();
			finish();
		} else if (toStart == 4) {
			// 去意见反馈
			FeedbackActivity_.intent(context).start();
			ToActivityAnim();
			finish();
		} else if (toStart == 5) {
			// 去签到
			SignActivity_.intent(context).start();
			ToActivityAnim();
			finish();
		} else if (toStart == 6) {
			// 去会员卡
			VipCardActivity_.intent(context).start();
			ToActivityAnim();
			finish();
		} else if (toStart == 7) {
			// 去积分商城
			String url = "http://vip.shop.example/mobile/jifen/index.htm?";
			// Opens the points mall page through ActivityToActivity with type 30001, a title, the
			// parameter names to attach and a titleShow option of 0.
			ActivityToActivity.toActivity(context, 30001, url, "积分商城", null, "user_id,token,source", "{\"titleShow\":0}", null);
			ToActivityAnim();
			finish();
		} else {
			// When GoHome returns false, the main screen opens at tab position 2; otherwise this
			// screen just closes with the back animation.
			if (!BaseApplication.GoHome()) {
				// 到首页
				MainActivity_.intent(context).currentPosition(2).start();
				ToActivityAnim();
			} else {
				// 关闭当前界面
				onBackPressed();
			}
		}
	}

	/**
	 * 微信登录
	 */
	void loginWeixin() {
		AuthorizeUtil.AuthorizeSuccessListener listener = new AuthorizeUtil.AuthorizeSuccessListener() {

			@Override
			public void onAuthorizeSuccess(Map<String, Object> maps) {
				// The sex code is mapped: '1' to male, '2' to female, and anything else or empty
				// to the undisclosed label.
				String sex = maps.get("sex").toString();
				if (TextUtils.isEmpty(sex)) {
					sex = "保密";
				} else {
					if ("1".equals(sex)) {
						sex = "男";
					} else if ("2".equals(sex)) {
						sex = "女";
					} else {
						sex = "保密";
					}
				}
				String unionid = "";
				// A missing or empty unionid, nickname or headimgurl becomes an empty string
				// before the login call.
				if (!CommonFunction.isEmpty(maps.get("unionid"))) {
					unionid = maps.get("unionid").toString();
				}

				String nickname = "";
				if (!CommonFunction.isEmpty(maps.get("nickname"))) {
					nickname = maps.get("nickname").toString();
				}
				String userImage = "";
				if (!CommonFunction.isEmpty(maps.get("headimgurl"))) {
					userImage = maps.get("headimgurl").toString();
				}
				LoginUtil login = new LoginUtil(context);
				// Type '1' is passed for this Weixin login; the outcome arrives through the same
				// broadcasts as phone login.
				login.thirdLogin(new RequestTaskManager(), "1", unionid, nickname, userImage, sex, true);
				isLogin = false;
			}
		};
		// Without a network nothing starts and isLogin stays false, so the user can tap again.
		if (NetCheckUtil.isNetOk(context)) {
			AuthorizeUtil.getAuthorizeUtil().doAuthorize(context,Constant.PLAT_FORM.WEIXIN, listener);
			// Set after doAuthorize returns; it blocks new attempts until a callback or broadcast
			// clears it.
			isLogin = true;
		}
	}
}
