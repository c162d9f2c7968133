/*
 * Continues an existing feedback conversation identified by the feedbackId extra. The title bar's
 * right text sends the typed message if it is not blank and is at most 100 characters. A text
 * watcher updates an "n/100" counter and switches the send text between two colours depending on
 * whether anything is typed. request posts the conversation id, content, customer id and nickname.
 * On success it sets RESULT_OK and closes with a fade animation; on failure it shows the server
 * message. dialogShow offers a confirmation dialog whose sure button uses the same close path.
 */
package com.dalnetra.mall.ui.account;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.model.UserInfo;
import com.dalnetra.mall.widget.DialogTips;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Description:会话详情
 */
@EActivity(R.layout.activity_feedback_second)
public class FeedBackSecondActivity extends BaseActivity {
	@Extra
	String feedbackId;
	@ViewById(R.id.fs_input)
	EditText input;
	@ViewById(R.id.fs_notice)
	TextView notice;

	@AfterViews
	void afterview() {
		setTitle("继续会话");
		setBackImage(R.drawable.ic_x_back);
		setBackListener(imgBack);
		setRightText("发送", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String value=input.getText().toString();
				// trim rejects whitespace-only input, but the 100 limit counts the untrimmed text,
				// so surrounding spaces count toward it.
				if(!TextUtils.isEmpty(value)&&value.trim().length()>0){
					if(value.length()<=100){
						request(value);
					}else{
						ToastUtil.show(context, "输入内容不多于100个字", 1);
					}
				}else{
					ToastUtil.show(context, "请输入反馈内容", 1);
				}
			}
		});

		// Starts in the empty-input colour because the field begins empty.
		tvRightText
		.setTextColor(getResources().getColor(R.color.tv_col9));
		input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The counter shows the full current length even past 100; only sending enforces
				// the limit.
				notice.setText(s.length() + "/100");
				if (s.length() > 0) {
					tvRightText.setTextColor(context.getResources().getColor(R.color.tv_col3));
				} else {
					tvRightText.setTextColor(context.getResources().getColor(R.color.tv_col9));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void dialogShow() {
		DialogTips.showDialog(context, "",
				"您的反馈已经提交成功，我们会尽快作出回复", "取消",
				"返回上个界面", new DialogTips.OnClickCancelListener() {
					@Override
					public void clickCancel(View view) {
						// Cancel just closes the dialog and keeps the screen open.
						DialogTips.dismissDialog();
					}
				}, new DialogTips.OnClickSureListener() {
					@Override
					public void clickSure(View v) {
						DialogTips.dismissDialog();
						setResult(Activity.RESULT_OK);
						finish();
						overridePendingTransition(
								com.dalnetra.mall.lib.R.anim.alpha,
								com.dalnetra.mall.lib.R.anim.login_exit);
					}
				});
	}

	MyRequestHandler mHandler=new MyRequestHandler() {

		@Override
		public void onSuccess(Object result, String tag) {
			setResult(Activity.RESULT_OK);
			finish();
			overridePendingTransition(
					com.dalnetra.mall.lib.R.anim.alpha,
					com.dalnetra.mall.lib.R.anim.login_exit);
		}

		@Override
		public void onFailure(Object result, String tag) {
			ToastUtil.show(context, result.toString());
		}
	};

	void request(String value){
		// The nickname comes from the cached UserInfo, not from the server.
		UserInfo user=UserInfo.getUserInfo(context);
		Map<String,Object> request=new HashMap<>();
		request.put("id", feedbackId);
		request.put("content", value);
		request.put("custId", spUtil.getData("user_id", ""));
		request.put("custName", user.custNickName);
		String url="/custfeedback/CustFeedback/AddCustFeedbackExpand.json";
		// An empty tag is passed, and the handler does not read it.
		new RequestTaskManager().requestDataByPost(context, true, url,"", request, mHandler);
	}

}
