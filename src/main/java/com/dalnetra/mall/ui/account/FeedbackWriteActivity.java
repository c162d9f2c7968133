/*
 * Lets the user write a new feedback message for the current mall and post it to the server. A
 * text watcher updates a character counter and enables the commit button only for lengths from 10
 * to 100. The click handler posts the text along with user and mall identifiers. mHandler finishes
 * with RESULT_OK on success and shows the error on failure.
 */
package com.dalnetra.mall.ui.account;

import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.model.UserInfo;
import com.dalnetra.mall.widget.SpecialButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 意见反馈
 */
@EActivity(R.layout.activity_feedback_write)
public class FeedbackWriteActivity extends BaseActivity {
	@ViewById(R.id.fw_name)TextView name;//名字
	@ViewById(R.id.fw_notice)TextView notice;//提示
	@ViewById(R.id.fw_input)EditText input;//输入
	@ViewById(R.id.fw_commit)SpecialButton commit;
	/**
	 * When true, backing out also reports RESULT_OK to the caller.
	 */
	boolean isSuess;
	@AfterViews void afterview(){
		initView();
		// The mall name comes from stored preferences and falls back to
		// ConstantHelperUtil.mallName.
		name.setText(spUtil.getData("mall_name",ConstantHelperUtil.mallName).toString());
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For 7 typed characters the counter reads "7/100", with the minimum of 10 shown
				// in orange.
				notice.setText(Html.fromHtml(s.length()+"/100 (不少于<font color=\"#ec6c00\">10</font>个字)"));
				// 9 characters keep the button disabled, 10 through 100 enable it, and 101
				// disables it again.
				if(s.length()>=10&&s.length()<=100){
					commit.setIsNeedCheck(false);
					commit.setEnabled(true);
				}else{
					commit.setIsNeedCheck(true);
					commit.setEnabled(false);
				}
			}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void afterTextChanged(Editable s) {}
		});
	}
	@Click(R.id.fw_commit)void click(){
		String content=input.getText().toString();
			// Only emptiness is checked here; the length rule is enforced through the button's
			// enabled state.
			if (!TextUtils.isEmpty(content)) {
				request(content);
			}else{
				ToastUtil.show(context, "请输入反馈内容",1);
			}
	}
	 void initView() {
		setBackListener(imgBack);
		setTitle("意见反馈");
		setBottomLineVisible(true);
		// Sets the counter before any typing, since the watcher only fires on change.
		notice.setText(Html.fromHtml("0/100 (不少于<font color=\"#ec6c00\">10</font>个字)"));
	}
	 
	 void request(String content){
		 UserInfo user=UserInfo.getUserInfo(context);
		 Map<String, Object> request=new HashMap<>();
		 // The user id and mall id come from preferences, defaulting to "" and
		 // ConstantHelperUtil.mallId; the nickname comes from the stored UserInfo.
		 request.put("custId", spUtil.getData("user_id", ""));
		 request.put("custName", user.custNickName);
		 request.put("content",content);
		 request.put("cpId", spUtil.getData("mall_id",ConstantHelperUtil.mallId));
		 // An empty tag is passed because this screen sends only one kind of request.
		 new RequestTaskManager().requestDataByPost(context, true, "/custfeedback/CustFeedback/AddCustFeedback.json", "", request, mHandler);
	 }
	 
	 MyRequestHandler mHandler=new MyRequestHandler() {
		@Override public void onSuccess(Object result, String msg, String tag) {
			// RESULT_OK lets the caller know a new message was posted.
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(com.dalnetra.mall.lib.R.anim.alpha, com.dalnetra.mall.lib.R.anim.login_exit);
		}
		@Override public void onFailure(Object result, String tag) {
			// On failure the screen stays open with the text kept, so the user can resend it.
			ToastUtil.show(context,result.toString());
		}};
		@Override
		public void onBackPressed() {
			if (isSuess) {
				setResult(RESULT_OK);
			}
			super.onBackPressed();
		}	
}
