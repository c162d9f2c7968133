/*
 * Lets the user submit a phone number, either to bind one (type 1, which also asks for a password)
 * or to change the login number (any other type). Submitting checks the number and, when binding,
 * a password of at least six characters. It then opens the security-code screen with those values
 * and finishes this screen. The submit label's color only reflects whether the typed number looks
 * valid and does not block the tap.
 */
package com.dalnetra.mall.ui.setting;

import android.text.TextUtils;
import android.view.View;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.ui.RegisterSecurityCodeActivity_;
import com.dalnetra.mall.widget.SpecialLLToggleButton;
import com.dalnetra.mall.widget.SpecialLLWithEditText;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 更改登录手机号
 * 绑定手机号
 */
@EActivity(R.layout.activity_amend_phone)
public class AmendPhoneActivity extends BaseActivity {

	@ViewById(R.id.ap_phone)
	SpecialLLWithEditText phone;
	@ViewById(R.id.ap_pwd)
	SpecialLLToggleButton pwd;

	/** 1:绑定手机号 其他:更改登录手机号 */
	@Extra
	int type;

	@AfterViews
	void afterview() {
		setBackListener(imgBack);
		setBottomLineVisible(true);
		setTitle((type == 1) ? "绑定手机号"
				: "更改登录手机号");
		// INVISIBLE hides the password row but keeps its space in the layout; types other than 1
		// and 2 leave it visible, though click reads it only for type 1.
		if (type == 2) {
			pwd.setVisibility(View.INVISIBLE);
		}
		setRightText("提交", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click();
			}
		});
		tvRightText
				.setTextColor(getResources().getColor(R.color.tv_col9));
		// Dark color once the text passes isMobileNO, gray otherwise, so the label follows each
		// edit.
		phone.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {

			@Override
			public void afterTextChange(String text, boolean isNull) {
				if (!TextUtils.isEmpty(text)
						&& CommonFunction.isMobileNO(text)) {
					tvRightText.setTextColor(getResources().getColor(
							R.color.tv_col3));
				} else {
					tvRightText.setTextColor(getResources().getColor(
							R.color.tv_col9));
				}
			}
		});
	}

	/**
	 * When the number fails isMobileNO, nothing is launched and the screen stays open, with the
	 * toast as the only feedback.
	 */
	void click() {
		String custPhone = phone.getText().toString();
		if (CommonFunction.isMobileNO(custPhone)) {
			if (type == 1) {
				String custPwd = pwd.getValue();
				if (!TextUtils.isEmpty(custPwd) && custPwd.length() >= 6) {
					// In this branch type is 1, so the code screen gets "4" together with the
					// password; the else branch sends "3" and no password.
					RegisterSecurityCodeActivity_.intent(context)
							.custPhone(custPhone)
							.startActivity((type == 1) ? "4" : "3")
							.custPassword(custPwd).start();
					ToActivityAnim();
				} else {
					ToastUtil.show(context, getString(R.string.login_pwdTips2));
					// Returns before finish so the user can correct the password on this screen.
					return;
				}
			} else {
				RegisterSecurityCodeActivity_.intent(context)
						.custPhone(custPhone)
						.startActivity((type == 1) ? "4" : "3").start();
				ToActivityAnim();
			}
			finish();
		} else {
			ToastUtil.show(context, "手机号码输入有误");
		}
	}
}
