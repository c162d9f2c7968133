/*
 * Lets the user open a free membership card, or edit an existing one, by picking a sex, entering a
 * mobile number and, unless that number equals the saved one, a 4-digit SMS code. Every text
 * change re-runs isCommit, which copies sex, phone and code into mSex, mPhone and mCode and
 * switches the commit button's check state. request builds its POST body from those copied fields,
 * so isCommit or the code-button handler must run before it. A successful SMS request starts a
 * 60-second countdown on a Timer. A successful apply sends a "card_success" broadcast, and a
 * "get_userinfo" broadcast then closes the screen through onBackPressed.
 */
package com.dalnetra.mall.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallelio.czwygjgc.Manifest;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.model.UserInfo;
import com.dalnetra.mall.widget.SpecialButton;
import com.dalnetra.mall.widget.SpecialLLWithEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_apply_card)
public class ApplyCardActivity extends BaseActivity {
	/**
	 * type is 1 when the cached user is already a member and 2 otherwise. times guards against
	 * double submits: 0 lets one apply request go out, it is set to 1 after sending, and only an
	 * apply failure resets it to 0.
	 */
	public int type, times;
	public String mSex, mPhone, mCode, userPhone;
	final String tagApply = "tagApply", tagSms = "tagSms";
	/**
	 * Tag of the last failed request; request falls back to it when called with an empty or null
	 * tag.
	 */
	private String mTag = "";
	@ViewById(R.id.ac_man)
	TextView man;
	@ViewById(R.id.ac_woman)
	TextView woman;
	private String sex = "1";
	@ViewById(R.id.ac_phone)
	EditText phoneNum;
	@ViewById(R.id.ac_code)
	SpecialLLWithEditText code;
	@ViewById(R.id.ac_codeTime)
	TextView codeTime;
	@ViewById(R.id.ac_commit)
	SpecialButton commit;

	@AfterViews
	void afterview() {
		user = UserInfo.getUserInfo(context);
		if ("1".equals(user.isMember)) {
			setTitle("编辑会员卡");
			type = 1;
		} else {
			setTitle("免费开卡");
			type = 2;
		}
		initBroadcast();
		setBottomLineVisible(true);
		setBackListener(imgBack);
		setSex(sex);
		textChange();
		// A saved number needs no SMS code, so the code field starts hidden whenever one exists.
		userPhone = spUtil.getData("user_phone", "").toString();
		phoneNum.setText(userPhone);
		if (!TextUtils.isEmpty(userPhone)) {
			code.setVisibility(View.GONE);
		}
		times = 0;
	}

	void textChange() {
		code.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {

			@Override
			public void afterTextChange(String text, boolean isNull) {
				isCommit();
			}
		});
		phoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				isCommit();
				// isCommit on the line above has just set mPhone to the current text, so the
				// comparison below sees what was typed.
				if (CommonFunction.isMobileNO(phoneNum.getText().toString())) {
					codeTime.setTextColor(getResources().getColor(R.color.tv_col3));
					if (!TextUtils.isEmpty(userPhone) && TextUtils.equals(userPhone, mPhone)) {
						codeTime.setVisibility(View.INVISIBLE);
						code.setVisibility(View.GONE);
					} else {
						codeTime.setVisibility(View.VISIBLE);
						code.setVisibility(View.VISIBLE);
					}
				} else {
					codeTime.setTextColor(getResources().getColor(R.color.tv_col9));
					codeTime.setVisibility(View.VISIBLE);
					code.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Click({R.id.ac_man, R.id.ac_woman, R.id.ac_codeTime, R.id.ac_commit})
	void click(View v) {
		switch (v.getId()) {
			case R.id.ac_man:
				sex = "1";
				setSex(sex);
				break;
			case R.id.ac_woman:
				sex = "2";
				setSex(sex);
				break;
			case R.id.ac_codeTime:
				if (!TextUtils.isEmpty(phoneNum.getText().toString()) && CommonFunction.isMobileNO(phoneNum.getText().toString())) {
					// request reads mPhone, so the validated number is stored before sending.
					mPhone = phoneNum.getText().toString();
					request(tagSms);
				} else {
					ToastUtil.show(context, "请输入正确手机号码", Toast.LENGTH_LONG);
				}
				break;
			case R.id.ac_commit:
				if (isCommit()) {
					// With times already 1 only a toast is shown, until onFailure resets the
					// guard.
					if (times == 0) {
						request(tagApply);
						times = 1;
					} else {
						ToastUtil.show(context, "请不要重复提交");
					}
				}
				break;
		}
	}

	void setSex(String sextab) {
		switch (sextab) {
			case "1":
				sex = "1";
				man.setBackgroundResource(R.drawable.vc_yesman);
				woman.setBackgroundResource(R.drawable.vc_nowoman);
				break;
			case "2":
				sex = "2";
				man.setBackgroundResource(R.drawable.vc_noman);
				woman.setBackgroundResource(R.drawable.vc_yeswoman);
				break;
		}
	}

	/**
	 * Returns whether the form may be sent and sets the button's check state to match. A number
	 * equal to the saved one passes with any code. Otherwise all three fields must be non-empty,
	 * the phone must be 11 characters and the code 4. For example, 11 digits with code "123" fails
	 * without a toast. The invalid-number toast only appears once both lengths are right.
	 */
	boolean isCommit() {
		boolean canCommit = true;
		mSex = sex;
		mPhone = phoneNum.getText().toString();
		mCode = code.getText().toString();
		if (!TextUtils.isEmpty(userPhone) && TextUtils.equals(userPhone, mPhone)) {
			commit.setIsNeedCheck(false);
			canCommit = true;
		} else {
			if (TextUtils.isEmpty(mSex) || TextUtils.isEmpty(mPhone) || TextUtils.isEmpty(mCode)) {
				commit.setIsNeedCheck(true);
				canCommit = false;
			} else {
				if (mPhone.length() == 11 && mCode.length() == 4) {
					if (CommonFunction.isMobileNO(mPhone)) {
						commit.setIsNeedCheck(false);
						canCommit = true;
					} else {
						ToastUtil.show(context, "请输入正确手机号码", Toast.LENGTH_LONG);
						commit.setIsNeedCheck(true);
						canCommit = false;
					}
				} else {
					commit.setIsNeedCheck(true);
					canCommit = false;
				}
			}
		}
		return canCommit;
	}

	void request(String tag) {
		Map<String, Object> request = new HashMap<String, Object>();
		String url = "";
		// If mTag is also empty, neither branch matches and the POST goes out with an empty url.
		if (TextUtils.isEmpty(tag)) {
			tag = mTag;
		}
		if (tag.equals(tagApply)) {
			request.put("custId", spUtil.getData("user_id", ""));
			request.put("token", spUtil.getData("user_token", ""));
			request.put("cpId", spUtil.getData("mall_id", ConstantHelperUtil.mallId));
			request.put("sex", mSex);
			request.put("mobile", mPhone);
			request.put("vcode", mCode);
			url = "/customer/custMembershipCard/addCustMembershipCard.json";
		} else if (tag.equals(tagSms)) {
			request.put("custPhone", mPhone);
			request.put("operationType", 23);
			url = "/customer/customer/sendVcodeMsg.json";
		}
		new RequestTaskManager().requestDataByPost(context, true, url, tag, request, mHandler);
	}

	MyRequestHandler mHandler = new MyRequestHandler() {
		@Override
		public void onSuccess(Object result, String method, String tag) {
			if (tag.equals(tagApply)) {
				dialogShow();
			} else if (tag.equals(tagSms)) {
				response();
			}
		}

		@Override
		public void onFailure(Object result, String tag, String errorCode) {
			// Clearing times lets the user press commit again after a failed apply.
			if (tagApply.equals(tag)) {
				times = 0;
			}
			mTag = tag;
			new ErrorCodeUtil(context).toErrorCode(errorCode, result.toString());
		}
	};

	int recordTime;
	Timer smsTimer;

	void response() {
		recordTime = 60;
		smsTimer = new Timer();
		smsTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				recordTime--;
				countDown();
			}
		}, 0, 1000);
	}

	@UiThread
	void countDown() {
		if (recordTime > 0) {
			codeTime.setText("剩余" + recordTime + "秒");
			codeTime.setTextColor(getResources().getColor(R.color.tv_col9));
			codeTime.setEnabled(false);
		} else {
			// Cancelling stops further ticks, so showGetCodeView runs only once per countdown.
			smsTimer.cancel();
			showGetCodeView();
		}
	}

	@UiThread
	void showGetCodeView() {
		codeTime.setText("收不到验证码？");
		codeTime.setEnabled(true);
		codeTime.setTextColor(getResources().getColor(R.color.tv_col3));
	}

	public void dialogShow() {
		ToastUtil.show(context, "开卡成功！正在刷新信息", Toast.LENGTH_LONG);
		sendBroadcast(new Intent("card_success"));
	}

	void back() {
		// Reports RESULT_OK to the caller before finishing, then applies the slide-out animation.
		setResult(android.app.Activity.RESULT_OK);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	private void initBroadcast() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("get_userinfo");
		// Only senders holding this permission can deliver "get_userinfo" here. onDestroy
		// unregisters the receiver.
		registerReceiver(mReceiver, mFilter, Manifest.permission.BROADCAST, null);
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("get_userinfo".equals(action)) {
				onBackPressed();
			}
		}
	};

	@Override
	protected void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		if (smsTimer != null) {
			smsTimer.cancel();
		}
		super.onDestroy();
	}


	private UserInfo user;
}
