/*
 * Shows the app's about page: the version name, an icon area sized from the screen width, and a
 * service phone number fetched by a POST request once the views are ready. A successful reply is
 * shown and stored in shared preferences under "Complaint phone". A failed reply falls back to
 * that stored value, so the last known number still appears without a network. Taps on the phone,
 * agreement and welcome rows all pass one click-interval check before dispatch. Tapping the phone
 * row asks for confirmation in a dialog before opening the dialer.
 */
package com.dalnetra.mall.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ActivityToActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.ConstantUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.ui.GuidActivity_;
import com.dalnetra.mall.widget.DialogTips;
import com.dalnetra.mall.widget.SpecialLinearLayout;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 关于我们
 */
@EActivity(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {

	@ViewById(R.id.au_version)
	TextView version;
	@ViewById(R.id.au_phone)
	SpecialLinearLayout phone;
	@ViewById(R.id.au_icon_lin)
	View lin;

	/**
	 * Created in afterview and used only for the single phone request.
	 */
	RequestTaskManager manager;

	@AfterViews
	void afterview() {
		setTitle("关于吾悦");
		setBackListener(imgBack);
		setBottomLineVisible(true);
		setViewSize();
		version.setText("吾悦 v" + CommonFunction.getVersionName(context));
		manager = new RequestTaskManager();
		Map<String, Object> request = new HashMap<String, Object>();
		manager.requestDataByPost(context,
				"/customer/customer/QueryPhone.json", "queryPhone", request,
				mHandler);
	}

	/**
	 * Makes the icon area's height three fifths of the screen width, so a 1080-pixel-wide screen
	 * gives a 648-pixel-tall area.
	 */
	void setViewSize() {
		int w = DeviceInfoUtil.getWidth(context);
		ViewGroup.LayoutParams params = lin.getLayoutParams();
		params.height = w * 3 / 5;
		lin.setLayoutParams(params);
	}

	/**
	 * Serves only the phone request, so neither callback checks the tag.
	 */
	MyRequestHandler mHandler = new MyRequestHandler() {

		@Override
		public void onSuccess(Object result, String value, String tag) {
			String phoneText = result.toString();
			spUtil.saveData("Complaint phone", phoneText);
			phone.setRightText(phoneText);
		}
		
		@Override
		public void onFailure(Object result, String tag, String errorCode) {
			// When nothing was cached, the row keeps whatever right text it already had.
			if (!TextUtils.isEmpty(spUtil.getData("Complaint phone","").toString())) {
				phone.setRightText(spUtil.getData("Complaint phone","").toString());
			}
		}
	};
	
	
	/**
	 * Accepts a tap only if more than MIN_CLICK_DELAY_TIME milliseconds have passed since the last
	 * accepted one. lastClickTime moves only on acceptance, so rapid repeat taps are dropped
	 * rather than extending the wait.
	 */
	@Click({ R.id.au_phone, R.id.au_agreement, R.id.au_welcome })
	void click(View v) {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		if (currentTime - lastClickTime > ConstantHelperUtil.MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		}
	}

	private void onNoDoubleClick(View v) {
		if (v.getId() == R.id.au_agreement) {
			String url = ConstantUtil.BASE_URL + "/html/agreement.html";
			ActivityToActivity.toActivity(context, 30001,
					url, "应用协议", null, null,
					"{\"titleShow\":" + 1 + "}", null);
		} else if (v.getId() == R.id.au_welcome) {
			GuidActivity_.intent(context).startActivity("1").start();
			ToActivityAnim();
		} else if (v.getId() == R.id.au_phone) {
			// Reads the number back from the row itself, so it is whatever the request handler
			// last displayed; an empty row makes the tap do nothing.
			String phoneNumber = phone.getRightText().toString();
			if (!TextUtils.isEmpty(phoneNumber)) {
				callPhone(phoneNumber);
			}
		}
	}

	/**
	 * Shows a dialog with the number as its message; cancel only closes the dialog.
	 */
	void callPhone(final String phoneNum) {
		DialogTips.showDialog(context, "", phoneNum,
				"取消", "拨出", new DialogTips.OnClickCancelListener() {

					@Override
					public void clickCancel(View view) {
						DialogTips.dismissDialog();
					}
				}, new DialogTips.OnClickSureListener() {

					@Override
					public void clickSure(View view) {
						DialogTips.dismissDialog();
						// ACTION_DIAL opens the dialer prefilled with the number rather than
						// placing the call, and the dialog is dismissed first so it is not left
						// over the activity.
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + phoneNum));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
	}
}
