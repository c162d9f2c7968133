/*
 * First step of password recovery. The user enters a phone number, and the next button is enabled
 * only while the text is a valid mobile number. A tap sends a registration check, and only failure
 * code "18" moves on to the verification-code screen with the same number. A success means the
 * number is unregistered, and it shows a toast.
 */
package com.dalnetra.mall.ui;

import android.view.View;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.constant.TCAgentUtil;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.widget.SpecialButton;
import com.dalnetra.mall.widget.SpecialLLWithEditText;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * @Description 找回登录密码
 *
 */
@EActivity(R.layout.activity_forget_pwd)
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	@ViewById(R.id.set_phone)
	SpecialLLWithEditText setPhone;
	@ViewById(R.id.btn_next)
	SpecialButton btnNext;
	private RequestTaskManager manager;
	private boolean mIsPhone = true;
	private String mPhone;
	@Extra
	String phone;
	@AfterViews
	void initView() {
		// The request manager is created here, so checkPhoneValidRequest must not run before the
		// views are ready.
		manager = new RequestTaskManager();
		setSwipeBackEnable(false);
		initHeader();
		// A phone passed in as an extra pre-fills the field.
		if(!CommonFunction.isEmpty(phone)) {
			setPhone.setText(phone);
		}
	}
	
	private void initHeader() {
		setBottomLineVisible(true);
		setBackListener(imgBack);
		setTitle(context.getResources().getString(R.string.find_pwd));
		btnNext.setOnClickListener(this);
		
		setPhone.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {
			@Override
			public void afterTextChange(String temp, boolean isEmpty) {
				// Recomputed after each edit, so the button tracks the current text. Invalid input
				// also turns the button's check flag on.
				if(CommonFunction.isMobileNO(temp)) {
					btnNext.setIsNeedCheck(false);
					btnNext.setEnabled(true);
				} else {
					btnNext.setIsNeedCheck(true);
					btnNext.setEnabled(false);
				}
			}
		});
	}
	
	/**
     * 检测手机号是否已注册
     */
	private void checkPhoneValidRequest(String phone) {
		Map<String,Object> pathsAndValues = new HashMap<String, Object>();
		pathsAndValues.put("custPhone", phone);
		// The tag "checkPhoneValidRequest" is passed back to myHandler's callbacks.
		manager.requestDataByPost(context, true, "/customer/customer/phoneRegistCheck.json", 
				"checkPhoneValidRequest", pathsAndValues, myHandler);
    }
    
    MyRequestHandler myHandler = new MyRequestHandler() {
    	@Override
    	public void onSuccess(Object result, String tag) {
    		ToastUtil.show(context, "该手机号未注册示例会员账号");
    	}
    	
    	@Override
    	public void onFailure(Object result, String tag, String code) {
    		// Any failure code other than "18" shows the server's result text as a toast.
    		if("18".equals(code)) {
    			startActivity();
    		} else {
    			ToastUtil.show(context, result.toString());
    		}
    	}
    };
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			mPhone = setPhone.getText().toString();
			// The number is validated again on click because the button state depends only on the
			// text listener.
			if(CommonFunction.isMobileNO(mPhone)) {
				checkPhoneValidRequest(mPhone);
				TCAgentUtil.collectionEvents(context, "psw_forget_phone_nextBtn");
			} else {
				ToastUtil.show(context, "你输入的是一个无效的手机号码");
			}
			break;

		default:
			break;
		}
	}
	
	private void startActivity() {
		// finish() drops this screen, so Back from the verification-code screen does not return
		// here.
		RegisterSecurityCodeActivity_.intent(context).custPhone(mPhone).startActivity("2").start();
		finish();
	}
}
