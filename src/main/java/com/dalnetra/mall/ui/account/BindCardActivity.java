/*
 * Binds a physical membership card to the signed-in customer. Every edit in either input field
 * re-runs isCommit, which sets the commit button's check state and keeps mCardNum and mMobile
 * current. Tapping commit re-validates, checks the phone with CommonFunction.isMobileNO and posts
 * the bind request. On success it broadcasts "card_success", which this activity's own receiver
 * catches in order to finish. Error code "97" instead opens RegisterSecurityCodeActivity_ with the
 * card and phone. The receiver is registered after the views are bound and unregistered in
 * onDestroy.
 */
package com.dalnetra.mall.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.rallelio.czwygjgc.Manifest;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.ui.RegisterSecurityCodeActivity_;
import com.dalnetra.mall.widget.SpecialButton;
import com.dalnetra.mall.widget.SpecialLLWithEditText;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Description: 绑定实体卡
 */
@EActivity(R.layout.activity_bind_card)
public class BindCardActivity extends BaseActivity {
	@ViewById(R.id.bc_cardNum)
	SpecialLLWithEditText card;
	@ViewById(R.id.bc_phoneNum)
	SpecialLLWithEditText phone;
	@ViewById(R.id.bc_commit)
	SpecialButton commit;

	public String mCardNum, mMobile;

	@AfterViews
	void afterview() {
		setBackListener(imgBack);
		setTitle("绑定实体卡");

		initBroadcast();
		textChange();
		// Copies the phone row's left width onto the card row so both rows use the same left
		// width.
		card.setLeftwidth(phone.getLeftwidth());
	}

	void textChange() {
		card.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {

			@Override
			public void afterTextChange(String cs, boolean isNull) {
				isCommit();
			}
		});
		phone.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {

			@Override
			public void afterTextChange(String cs, boolean isNull) {
				isCommit();
			}
		});
	}

	/**
	 * Reads both fields into mCardNum and mMobile, which checkPhone later sends. It returns true
	 * only for an 11-character mobile and a 12-character card, checking length alone. For example,
	 * an 11-character phone with an 11-character card returns false and puts the button back into
	 * the need-check state.
	 */
	boolean isCommit() {
		mCardNum = card.getText().toString();
		mMobile = phone.getText().toString();

		if (!TextUtils.isEmpty(mMobile) && mMobile.length() == 11
				&& !TextUtils.isEmpty(mCardNum) && mCardNum.length() == 12) {
			commit.setIsNeedCheck(false);
			return true;
		}
		commit.setIsNeedCheck(true);
		return false;
	}

	@Click({ R.id.bc_commit })
	void click(View v) {
		switch (v.getId()) {
		case R.id.bc_commit:
			// isCommit also refreshes mCardNum and mMobile right before checkPhone reads them.
			if (isCommit()) {
				if (CommonFunction.isMobileNO(mMobile)) {
					checkPhone(mMobile);
				} else {
					ToastUtil.show(context, "你输入的是一个无效号码");
				}
			}
			// Runs on every commit tap, whether or not a request was sent.
			ToActivityAnim();
			break;
		default:
			break;
		}

	}

	void checkPhone(String custPhone) {

		Map<String, Object> values = new HashMap<String, Object>();
		// Missing stored values are sent as empty strings.
		values.put("custId", spUtil.getData("user_id", ""));
		values.put("token", spUtil.getData("user_token", ""));
		values.put("mobile", custPhone);
		values.put("cardCode", mCardNum);

		new RequestTaskManager().requestDataByPost(context, true,
				"/customer/custMembershipCard/bindCustMembershipCard.json",
				"BIND_CARD", values, new MyRequestHandler() {

					@Override
					public void onSuccess(Object result, String tag) {
						ToastUtil.show(context, "绑定成功！");
						// The activity's own mReceiver matches this action and calls finish;
						// onBackPressed also closes the screen.
						sendBroadcast(new Intent("card_success"));
						onBackPressed();
					}

					@Override
					public void onFailure(Object result, String tag, String errorCode) {
						// Only this error code leaves the screen, handing card and phone to the
						// security-code activity with startActivity "6"; every other failure just
						// shows the server message.
						if ("97".equals(errorCode)) {
							RegisterSecurityCodeActivity_
									.intent(context).startActivity("6")
									.mCardNum(mCardNum).custPhone(mMobile)
									.start();

							ToActivityAnim();
						} else {
							ToastUtil.show(context, result.toString());
						}

					}
				});

	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("card_success".equals(action)) {
				finish();
			}
		}
	};

	private void initBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("card_success");
		// With a broadcast permission, only senders holding Manifest.permission.BROADCAST reach
		// mReceiver, and the null scheduler delivers onReceive on the main thread.
		registerReceiver(mReceiver, filter, Manifest.permission.BROADCAST, null);
	}

	@Override
	protected void onDestroy() {
		// Balances the registerReceiver call made in initBroadcast from afterview.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

}
