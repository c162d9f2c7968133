/*
 * Shows the member card screen. After the views are injected, setheadText sizes the card header
 * from the screen width. For a member (isMember "1") it fills phone, sex, card number and birthday
 * from the cached UserInfo, then calls request, whose JSON reply response parses into VipParam and
 * writes over those rows; a non-member sees only the apply and bind entries. A receiver registered
 * in afterView rebuilds the screen when user info is reloaded or a card is issued, and onDestroy
 * unregisters it. A birthday picked in BirthdayActivity returns through onActivityResult, which
 * stores it in dateStr and redraws.
 */
package com.dalnetra.mall.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallelio.czwygjgc.Manifest;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ActivityToActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.LoginUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.constant.NoDoubleClickListener;
import com.dalnetra.mall.lib.common.ConstantUtil;
import com.dalnetra.mall.lib.common.DisplayUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.model.UserInfo;
import com.dalnetra.mall.model.VipParam;
import com.dalnetra.mall.widget.DialogQRcode;
import com.dalnetra.mall.widget.SpecialLinearLayout;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 会员卡
 */
@EActivity(R.layout.activity_vip_card)
public class VipCardActivity extends BaseActivity {

	@ViewById(R.id.vc_head)
	View head;
	@ViewById(R.id.vc_img)
	ImageView img;
	@ViewById(R.id.vc_bind)
	SpecialLinearLayout bind;
	@ViewById(R.id.vc_apply)
	SpecialLinearLayout apply;

	@ViewById(R.id.vc_phone)
	SpecialLinearLayout pheone;
	@ViewById(R.id.vc_birthday)
	SpecialLinearLayout birthday;
	@ViewById(R.id.vc_sex)
	SpecialLinearLayout sex;
	@ViewById(R.id.vc_num)
	TextView mNum;
	@ViewById(R.id.vc_integral)
	SpecialLinearLayout integral;

	/**
	 * When 1, a "card_success" broadcast also closes this screen after asking for fresh user info;
	 * any other value keeps it open.
	 */
	@Extra
	int toStart;

	@ViewById(R.id.vc_noMember)
	LinearLayout noMember;
	@ViewById(R.id.vc_yesMember)
	LinearLayout yesMember;

	/**
	 * Reloaded on each setheadText call, so the QR click listener and request read the UserInfo
	 * cached at that moment.
	 */
	private UserInfo user;

	@AfterViews
	void afterView() {
		setBackListener(imgBack);
		setBottomLineVisible(true);
		setTitle("会员卡");
		setheadText();

		initBroadcast();
	}

	void setheadText() {
		user = UserInfo.getUserInfo(context);
		ViewGroup.LayoutParams params = head.getLayoutParams();
		// Header height keeps the card's ratio over the width minus 20 dp, then adds the 20 dp
		// back. For a 1080 px screen where dip2px gives 60 for 20 dp, 0.632107 * 1020 + 60 =
		// 704.7, truncated to 704.
		int height = (int) (0.632107f * (DeviceInfoUtil.getWidth(context) - DisplayUtil.dip2px(context, 20)) + DisplayUtil.dip2px(context, 20));
		params.height = height;
		// Left inset of the card number, scaled on the same basis: with the numbers above,
		// 0.06187291 * 1020 = 63.1 gives 63 px.
		int w1 = (int) (0.06187291f * (DeviceInfoUtil.getWidth(context) - DisplayUtil.dip2px(context, 20)));
		head.setLayoutParams(params);

		if (TextUtils.equals("1", user.isMember)) {
			yesMember.setVisibility(View.VISIBLE);
			noMember.setVisibility(View.GONE);
			// The top-right QR icon is set only for members and opens a dialog built from the card
			// code.
			setRightImage(R.drawable.ic_more_code, new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					showDialog(user.cardCode);
				}
			});
			tvRightText.setTextColor(getResources().getColor(R.color.tv_col3));

			sex.setRightText(user.custSex);
			// Phone comes from the stored "user_phone" preference here; response replaces it with
			// the server's mobile.
			String phone = (String) spUtil.getData("user_phone", "");
			pheone.setRightText(phone);
			mNum.setText("NO." + user.cardCode);
			ViewGroup.LayoutParams params2 = mNum.getLayoutParams();
			// Card number row height uses the same width basis, e.g. 0.10535117 * 1020 = 107 px.
			params2.height = (int) (0.10535117f * (DeviceInfoUtil.getWidth(context) - DisplayUtil.dip2px(context, 20)));
			mNum.setLayoutParams(params2);
			mNum.setPadding(w1, 0, 0, DisplayUtil.dip2px(context, 5));
			// dateStr is set only after BirthdayActivity returns a result, so a freshly picked
			// birthday shows before the server reply arrives.
			if (!TextUtils.isEmpty(dateStr)) {
				birthday.setRightText(dateStr);
			}
			// The arrow shows only while no birthday text is present, matching the click handler,
			// which opens the picker only when that text is empty.
			if (!TextUtils.isEmpty(birthday.getRightText().toString())) {
				birthday.setNextImageVisible(false);
			} else {
				birthday.setNextImageVisible(true);
			}
			// Runs on every setheadText call for a member, including after broadcasts and activity
			// results.
			request();
		} else {
			noMember.setVisibility(View.VISIBLE);
			yesMember.setVisibility(View.GONE);
		}
	}

	@Click({R.id.vc_apply, R.id.vc_bind, R.id.vc_birthday, R.id.vc_goweb})
	void click(View v) {
		// A click within MIN_CLICK_DELAY_TIME ms of the last accepted one is dropped; only
		// accepted clicks update lastClickTime.
		long currentTime = Calendar.getInstance().getTimeInMillis();
		if (currentTime - lastClickTime > ConstantHelperUtil.MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		}
	}

	private void onNoDoubleClick(View v) {
		if (v.getId() == R.id.vc_apply) {
			ApplyCardActivity_.intent(context).start();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		} else if (v.getId() == R.id.vc_bind) {
			BindCardActivity_.intent(context).start();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		} else if (v.getId() == R.id.vc_birthday) {
			if (TextUtils.isEmpty(birthday.getRightText().toString())) {
				// Request code 1; onActivityResult takes any RESULT_OK reply that carries data,
				// without checking the code.
				BirthdayActivity_.intent(context).startForResult(1);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		} else if (v.getId() == R.id.vc_goweb) {

			ActivityToActivity.toActivity(context, 30001,
					ConstantUtil.BASE_URL + "/html/member-rights.html", "会员权益",
					null, "custId", "{\"titleShow\":1}", null);
		}
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// "get_userinfo" redraws from the cached user; "card_success" asks LoginUtil to fetch
			// user info again with the stored token.
			if ("get_userinfo".equals(action)) {
				setheadText();
			} else if ("card_success".equals(action)) {
				new LoginUtil(context).getUserInfo(new RequestTaskManager(),
						spUtil.getData("user_token", "").toString(), true);
				if (toStart == 1) {
					onBackPressed();
				}
			}
		}
	};

	private void initBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("get_userinfo");
		filter.addAction("card_success");

		// Only broadcasts from senders holding the given permission are delivered; with no handler
		// given, onReceive runs on the main thread.
		registerReceiver(mReceiver, filter, Manifest.permission.BROADCAST, null);
	}

	@Override
	public void onDestroy() {
		// mReceiver is assigned when the activity is built, so this unregisters the receiver added
		// in initBroadcast.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}

		super.onDestroy();
	}

	String dateStr;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			dateStr = data.getStringExtra(ConstantHelperUtil.RESULT);
			setheadText();
		}
	}

	////////========================================================会员卡

	void request() {
		Map<String, Object> request = new HashMap<>();
		// Posts custId, the stored token and the card code under the tag "tagInfo"; the reply goes
		// to mHandler.
		request.put("custId", user.custId);
		request.put("token", spUtil.getData("user_token", ""));
		request.put("cardCode", user.cardCode);
		new RequestTaskManager().requestDataByPost(context, true, "/customer/CustMembershipCard/QueryCustMembershipCard.json", "tagInfo", request, mHandler);
	}

	void response(String result, String tag) {
		VipParam cm = JSON.parseObject(result, VipParam.class);
		pheone.setRightText(cm.mobile);
		// A server birthday such as "1990年5月1日" becomes "1990-5-1"; an empty or null value becomes
		// "".
		birthday.setRightText(TextUtils.isEmpty(cm.birthday) ? "" : cm.birthday
				.replace("年", "-").replace("月", "-").replace("日", ""));
		birthday.setRightTextColor(getResources().getColor(R.color.tv_col3));
		// A known birthday locks the row: it is disabled, its text turns grey and the arrow hides.
		// Without one, the row stays enabled so the picker can open.
		if (!TextUtils.isEmpty(cm.birthday)) {
			birthday.setNextImageVisible(false);
			birthday.setEnabled(false);
			birthday.setTextColor(getResources().getColor(R.color.tv_col9));
		} else {
			birthday.setTextColor(getResources().getColor(R.color.tv_col3));
			birthday.setNextImageVisible(true);
			birthday.setEnabled(true);
		}
		// Sex codes map "1" to 男 and "2" to 女; any other value, including null, gives 保密. An empty
		// integral shows "0".
		sex.setRightText(TextUtils.equals("1", cm.sex) ? "男" : (TextUtils.equals("2", cm.sex) ? "女" : "保密"));
		integral.setRightText(TextUtils.isEmpty(cm.cardIntegral) ? "0" : cm.cardIntegral);
	}

	/**
	 * onFailure passes the error code and raw result to ErrorCodeUtil; onSuccess passes the result
	 * text to response with an empty tag, which response does not read.
	 */
	MyRequestHandler mHandler = new MyRequestHandler() {

		@Override
		public void onFailure(Object result, String tag, String error) {
			new ErrorCodeUtil(context).toErrorCode(error, result.toString());
		}

		@Override
		public void onSuccess(Object result, String value) {
			response(result.toString(), "");
		}

	};

	void showDialog(String num) {
		DialogQRcode qRcode = new DialogQRcode(context, num, "", 3);
		qRcode.show();
	}

}
