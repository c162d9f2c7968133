/*
 * Lets the user pick a birthday on a three-wheel dialog (year, month, day) and saves it as the
 * membership card's birthday. getTime stores today's year, month and day when the views are ready.
 * chooseDay builds the wheel lists. Its month and year listeners rebuild the day wheel through
 * getDay so it offers 28 to 31 entries. Confirming writes a hyphenated date into the row and sets
 * isChoose, which the commit tap requires before request posts the value. Success returns
 * RESULT_OK to the caller and finishes.
 */
package com.dalnetra.mall.ui.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.model.UserInfo;
import com.dalnetra.mall.widget.CustomerWheelDialog;
import com.dalnetra.mall.widget.SpecialButton;
import com.dalnetra.mall.widget.SpecialLinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Description:修改生日
 */
@EActivity(R.layout.activity_birthday)
public class BirthdayActivity extends BaseActivity {
	@ViewById(R.id.ws_birthday)
	SpecialLinearLayout birthday;
	@ViewById(R.id.ws_commit)
	SpecialButton commit;
	/**
	 * Filled by getTime; only nowYear feeds the year range.
	 */
	public int nowYear, NowMonth, NowDay;

	/**
	 * Latest wheel selections, still 0 until the matching listener fires; isYear(0) is true
	 * because 0 % 400 == 0.
	 */
	public int cYear, cMonth;

	/**
	 * Set only after the dialog is confirmed, so commit does nothing before a date is picked.
	 */
	private boolean isChoose=false;

	@AfterViews
	void afterView() {
		setBackListener(imgBack);

		setBottomLineVisible(true);
		setTitle("生日");

		getTime();

	}

	@Click({ R.id.ws_birthday, R.id.ws_commit })
	void click(View v) {
		switch (v.getId()) {
		case R.id.ws_commit:
			if(isChoose){
				request(birthday.getRightText().toString());
			}
			break;
		case R.id.ws_birthday:
			chooseDay();
			break;
		default:
			break;
		}
	}

	/**
	 * The birthday is sent with the cardCode from the cached UserInfo and also reused as the
	 * request tag.
	 */
	void request(String value) {
		UserInfo user=UserInfo.getUserInfo(context);
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("custId", spUtil.getData("user_id", ""));
		request.put("token", spUtil.getData("user_token", ""));
		request.put("cardCode", user.cardCode);
		request.put("birthday", value);
		new RequestTaskManager()
		.requestDataByPost(context, true,
				"/customer/CustMembershipCard/UpdateCustMembershipCard.json",
				value, request,mHandler);
	}

	MyRequestHandler mHandler=new MyRequestHandler() {

		@Override
		public void onSuccess(Object result, String tag) {
			// Passes an empty tag, so the RESULT extra handed back is "" rather than the birthday.
			response(result.toString(),"");
		}

		@Override
		public void onFailure(Object result, String tag,String errorCode) {
			new ErrorCodeUtil(context).toErrorCode(errorCode, result.toString());
		}
	};


	void response(String result,String tag){
		ToastUtil.show(context, "修改成功");
		goBack(tag);
	}

	void goBack(String value) {
		Intent intent = new Intent();
		intent.putExtra(ConstantHelperUtil.RESULT, value);
		// -1 is Activity.RESULT_OK.
		setResult(-1, intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@SuppressLint("SimpleDateFormat")
	void getTime() {
		// The "yyyy-MM-dd" pattern splits into three parts, and parseInt accepts the leading zeros
		// of month and day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = sdf.format(new Date());

		if (!TextUtils.isEmpty(time) && time.contains("-")) {
			String[] time_arr = time.split("-");
			nowYear = Integer.parseInt(time_arr[0]);
			NowMonth = Integer.parseInt(time_arr[1]);
			NowDay = Integer.parseInt(time_arr[2]);
		}
	}

	void chooseDay() {

		CustomerWheelDialog.MySureClickListener listener = new CustomerWheelDialog.MySureClickListener() {

			@Override
			public void onSureClick(String left, String center, String right) {
				// Wheel entries are a number plus one suffix character, so length 2 means a single
				// digit. For example, "5月" becomes "05月" and then "05-", while "12日" stays two
				// digits and becomes "12".
				if (center.length() == 2) {
					center = "0" + center;
				}
				if (right.length() == 2) {
					right = "0" + right;
				}

				// Swapping each suffix gives year-month-day with hyphens and no trailing
				// separator.
				String date = left.replace("年", "-") + center.replace("月", "-")
						+ right.replace("日", "");
				birthday.setRightText(date);
				isChoose=true;
				// The date has been chosen, so the button drops its need-check state.
				commit.setIsNeedCheck(false);
			}
		};

		CustomerWheelDialog.MySelectedChangedListener leftSelected = new CustomerWheelDialog.MySelectedChangedListener() {

			@Override
			public void onSelectedChanged(String cureectTxt, int Position) {
				if (!TextUtils.isEmpty(cureectTxt)) {
					// Only February's length depends on the year, so a year change rebuilds the
					// day wheel only while February is selected.
					cYear = Integer.parseInt(cureectTxt.replace("年", ""));
					if (cMonth == 2) {
						CustomerWheelDialog.getInstant().setRightData(
								getDay(cMonth, isYear(cYear)));
					}
				}
			}
		};
		CustomerWheelDialog.MySelectedChangedListener centerSelected = new CustomerWheelDialog.MySelectedChangedListener() {

			@Override
			public void onSelectedChanged(String cureectTxt, int Position) {
				if (!TextUtils.isEmpty(cureectTxt)) {
					// Every month change rebuilds the day wheel using the current cYear.
					cMonth = Integer.parseInt(cureectTxt.replace("月", ""));
					CustomerWheelDialog.getInstant().setRightData(
							getDay(cMonth, isYear(cYear)));
				}
			}
		};
		// Day changes need no handling, since the date is read only on confirm.
		CustomerWheelDialog.MySelectedChangedListener rightSelected = null;
		// 71 years from nowYear-70 up to nowYear, which getCenter reverses so the current year is
		// listed first.
		List<String> left = getCenter(nowYear - 70, 71, "年");
		List<String> center = getCenter(1, 12, "月");
		List<String> right = getCenter(1, 31, "日");
		CustomerWheelDialog.showDialog(context, 3, "选择生日", listener,
				leftSelected, centerSelected, rightSelected, left, center, right);
	}

	/**
	 * Builds size consecutive values from min, each with the suffix appended. Any list not
	 * starting at 1 (here only the years) is reversed to descending order, and a size of 0 yields
	 * an empty list.
	 */
	List<String> getCenter(int min, int size, String annotations) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			list.add((min + i) + annotations);
		}
		if (min != 1) {
			Collections.reverse(list);
		}
		return list;
	}

	boolean isYear(int year) {
		// && binds tighter than ||, giving the Gregorian rule: 1900 is false and 2000 is true.
		return (year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0);
	}

	/**
	 * Any month outside the two explicit groups, including 0, falls into the February branch and
	 * gets 28 or 29 days depending on isyear.
	 */
	List<String> getDay(int month, boolean isyear) {
		int days = 0;
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
				|| month == 10 || month == 12) {
			days = 31;
		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			days = 30;
		} else {
			if (isyear) {
				days = 29;
			} else {
				days = 28;
			}
		}
		return getCenter(1, days, "日");
	}
}
