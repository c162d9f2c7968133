/*
 * Shows the parking fee for one plate number and hands the user on to payment. After the views are
 * bound it queries the fee with carNum and any chosen couponId, and setData renders the returned
 * ParkingPayParam. Tapping pay posts payMoney to create an order, then opens the pay-type screen,
 * or the pay result screen when the amount is zero. Results from the plate list (request code 1),
 * the voucher screen (2) and code 3, as well as the get_userinfo and card_success broadcasts,
 * re-run the fee query. Each plate whose query succeeds is kept in a JSON list under park_count.
 */
package com.dalnetra.mall.ui.body;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallelio.czwygjgc.Manifest;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.constant.NoDoubleClickListener;
import com.dalnetra.mall.lib.common.WeixinApp;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.model.ParkingPayParam;
import com.dalnetra.mall.model.ParkingPayToParam;
import com.dalnetra.mall.model.UserInfo;
import com.dalnetra.mall.ui.LoginActivity_;
import com.dalnetra.mall.ui.account.VipCardActivity_;
import com.dalnetra.mall.ui.pay.PayResultActivity_;
import com.dalnetra.mall.ui.pay.PayTypeSelectActivity_;
import com.dalnetra.mall.widget.DialogTips;
import com.dalnetra.mall.widget.SpecialButton;
import com.dalnetra.mall.widget.SpecialLinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_parking_pay)
public class ParkingPayActivity extends BaseActivity {
	@ViewById(R.id.pp_car_num)
	TextView	      mCarNum;
	@ViewById(R.id.pp_time)
	TextView	      mTime;
	@ViewById(R.id.pp_time_start)
	TextView	      mStart;
	@ViewById(R.id.pp_name)
	TextView	      mName;
	@ViewById(R.id.pp_money)
	TextView	      mMoney;
	@ViewById(R.id.pp_net_price)
	SpecialLinearLayout	      mNetMoney;
	@ViewById(R.id.pp_parking_members)
	SpecialLinearLayout	      mMembers;
	@ViewById(R.id.pp_parking_volume)
	SpecialLinearLayout	      mVolume;
	@ViewById(R.id.pp_real)
	TextView	      mReal;
	@ViewById(R.id.pp_before)
	TextView	      mBefore;
	@ViewById(R.id.pp_integral_num)
	TextView	      mIntegralNum;
	@ViewById(R.id.pp_integral_use)
	TextView	      mUseIntegral;
	@ViewById(R.id.pp_pay)
	SpecialButton	      commit;														// 支付按钮
	@ViewById(R.id.pp_content)
	View								mContent;
	@ViewById(R.id.pp_bottom)
	View								mBottom;
	@ViewById(R.id.pp_integral)
	ImageView integral;
	/**
	 * Starts true, but afterview calls isUseIntegralUI once, which flips it to false and shows the
	 * unchecked icon, so the screen opens with points off.
	 */
	boolean isUseIntegral = true;
	@Extra
	String							carNum;
	/**
	 * Id of the chosen parking voucher; when empty or null the fee query is sent without couponId.
	 */
	String couponId;
	/**
	 * realPayMoney from the latest fee query, as an integer string in hundredths; the pay button
	 * sends nothing while it is empty.
	 */
	String payMoney;
	/**
	 * Plates already saved under park_count, reloaded from preferences in every onResume.
	 */
	List<String> mList ;
	String	tagInfo	= "tagInfo";
	String	tagPay	= "tagPay";
	UserInfo user;
	@AfterViews
	void afterview() {
		setBackListener(imgBack);
		setTitle("在线缴费");
		isUseIntegralUI();
		setRightText("缴费记录", new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {

				// Falls back to the plate text on screen when no carNum extra was passed.
				ParkingHistoryActivity_.intent(context).carNum(TextUtils.isEmpty(carNum) ? mCarNum.getText().toString() : carNum).start();
				ToActivityAnim();
			}
		});
		// initView calls setUser(0), which only reloads the stored user and sends no request.
		initView();
		// Must exist before onResume, which runs after afterview and clears it.
		mList = new ArrayList<>();
		request(tagInfo);
		initBroadcast();
	}

	void initView() {
		setUser(0);
		mCarNum.setText(carNum);
		mBefore.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mList.clear();
		// park_count holds the JSON array of plate strings written by isAddCarNum.
		String num = spUtil.getData("park_count", "").toString();
		if(!TextUtils.isEmpty(num)){
			mList.addAll(JSON.parseArray(num, String.class));
		}
	}
	/**
	 * Type 0 only reloads the user. Type 1 (get_userinfo) re-queries for members and opens the
	 * card screen otherwise. Type 2 (card_success) re-queries.
	 */
	void setUser(int type) {
		user = UserInfo.getUserInfo(context);
		if (type == 1) {
			if (user != null) {
				if (TextUtils.equals("1", user.isMember)) {
					request(tagInfo);
				} else {
					VipCardActivity_.intent(context).toStart(1).start();
					ToActivityAnim();
				}
			}
		} else if (type == 2) {
			request(tagInfo);
		}
	}
	/**
	 * 选择车牌 开通会员 选择优惠卷 使用积分 确认缴费
	 */
	@Click({ R.id.pp_choose_num, R.id.pp_parking_members, R.id.pp_parking_volume, R.id.pp_use_integral, R.id.pp_pay,R.id.pp_bottom})
	void click(View v) {
		// Debounce: a click within 600 ms of the last accepted one is dropped.
		long nowTime = Calendar.getInstance().getTimeInMillis();

		// Example: with lastClickTime 1000, a click at 1500 gives 500, which is not above 600, so
		// it is ignored; a click at 1700 is handled and becomes the new lastClickTime.
		if ((nowTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
			lastClickTime = nowTime;
			NoDoubleclick(v);
		}
	}

	public static final int	MIN_CLICK_DELAY_TIME	= 600;
	private long	                 lastClickTime			= 0;

	void NoDoubleclick(View v) {
		switch (v.getId()) {
			case R.id.pp_choose_num:
				// The chosen plate comes back in onActivityResult with request code 1.
				CarNumListActivity_.intent(context).startForResult(1);
				ToActivityAnim();
				break;
			case R.id.pp_parking_members:
				// A guest is sent to login, a user without a card code goes to the card screen,
				// and a card holder gets no action.
				if (user == null) {
					LoginActivity_.intent(context).toStart(1).start();
					ToActivityAnim(0);
				} else {
					if (TextUtils.isEmpty(user.cardCode)) {
						VipCardActivity_.intent(context).toStart(1).start();
						ToActivityAnim();
					}
				}
				break;
			case R.id.pp_parking_volume:
				// Passes the current couponId so the voucher screen can preselect it; the choice
				// returns with request code 2.
				UseParkingVouchersActivity_.intent(context).parkingId(couponId).startForResult(2);
				ToActivityAnim();
				break;
			case R.id.pp_use_integral:
				isUseIntegralUI();
				break;
			case R.id.pp_pay:
				// payMoney is set only by setData, so before a fee response arrives, tapping pay
				// does nothing.
				if (!TextUtils.isEmpty(payMoney)) {
					request(tagPay);
				}
				break;
			default:
				break;
		}
	}

	void isUseIntegralUI() {
		if (isUseIntegral) {
			isUseIntegral = false;
			integral.setImageResource(R.drawable.icon_unagree);
		} else {
			isUseIntegral = true;
			integral.setImageResource(R.drawable.icon_agree);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A new plate resets couponId so the fresh query does not carry the voucher picked for the
		// previous plate.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			carNum = data.getStringExtra(ConstantHelperUtil.RESULT);
			initView();
			couponId = "";
			request(tagInfo);
		} else if (resultCode == Activity.RESULT_OK && requestCode == 2) {
			// The voucher screen's no-voucher button returns an empty id, which makes the next
			// query omit couponId.
			couponId = data.getStringExtra(ConstantHelperUtil.RESULT);
			mVolume.setRightTextColor(getResources().getColor(R.color.rb_main_text_selected));
			request(tagInfo);
		} else if (resultCode == Activity.RESULT_OK && requestCode == 3) {
			user = UserInfo.getUserInfo(context);
			request(tagInfo);
		}
	}

	/**
	 * Builds the POST body for both calls: carNo, an optional couponId, and mallId and token from
	 * preferences. The tag picks the endpoint, adds payMoney for payment, and is handed back to
	 * mHandler to route the reply.
	 */
	void request(String tag) {
		Map<String, Object> request = new HashMap<>();
		String url = null;
		request.put("carNo", carNum);
		if (!TextUtils.isEmpty(couponId)) {
			request.put("couponId", couponId);
		}
		request.put("mallId", spUtil.getData("mall_id", ""));
		request.put("token", spUtil.getData("user_token", ""));
		if (tag.equals(tagInfo)) {
			url = "/park/fee/query.json";
		} else if (tag.equals(tagPay)) {
			request.put("payMoney", payMoney);
			url = "/park/order/generate.json";
		}
		new RequestTaskManager().requestDataByPost(context, true, url, tag, request, mHandler);
	}

	MyRequestHandler	mHandler	= new MyRequestHandler() {

		                          @Override
		                          public void onSuccess(Object result, String value, String tag) {
			                          response(result.toString(), tag);
		                          }

		                          @Override
		                          public void onFailure(Object result, String tag, String errorCode) {
			                          new ErrorCodeUtil(context).toErrorCode(errorCode, result.toString());
			                          // Besides the generic error handling, code 112 opens a
			                          // dialog that offers to reload the fee.
			                          if (TextUtils.equals("112", errorCode)) {
				                          updateDialog();
			                          }
		                          }

		                          @Override
		                          public void onFailure(Object result, String tag) {
			                          // Only a failed fee query switches the screen to the empty
			                          // state, showing the failure text.
			                          if (tag.equals(tagInfo)) {
				                          isTureData(true, result.toString());
			                          }
		                          }
	                          };

	void response(String result, String tag) {
		if (tag.equals(tagInfo)) {
			ParkingPayParam cm = JSON.parseObject(TextUtils.isEmpty(result) ? "{}" : result, ParkingPayParam.class);
			// The result counts as no fee info when it is null, the parking name is blank, or the
			// elapsed time is blank or "0".
			if (cm == null || TextUtils.isEmpty(cm.parkingName) || TextUtils.isEmpty(cm.elapsedTime) || TextUtils.equals("0", cm.elapsedTime)) {
				isTureData(true, null);
			} else {
				isTureData(false, null);
			}
			// The plate is recorded in history even when the query returned no fee info.
			isAddCarNum(carNum);
			setData(cm);
		} else if (tag.equals(tagPay)) {
			// Weixin is set up with the stored mall id before the order reaches the payment
			// screens.
			setWeixinInfo();
			spUtil.saveData("parking_num", carNum);
			ParkingPayToParam order = JSON.parseObject(result, ParkingPayToParam.class);
			HashMap<String, Object> values = new HashMap<>();
			values.put("orderId", order.orderId);
			values.put("productSubject", order.parkingName + "缴费订单");
			values.put("totalFee", order.moneyReceivable);
			values.put("module", 10);
			values.put("orderTime", order.orderTime);
			values.put("apiVersion", 1);
			// A zero receivable or zero payMoney skips payment selection and opens the result
			// screen as a success.
			if(TextUtils.equals("0", order.moneyReceivable) || TextUtils.equals("0", payMoney)){
				PayResultActivity_.intent(context).isSuccess("1").orderId(order.orderId).classType("10").start();
			}else{
				PayTypeSelectActivity_.intent(context).requetMap(values).start();
			}

			ToActivityAnim();
		}
	}

	void setWeixinInfo() {
		String mallId = spUtil.getData("mall_id", "").toString();
		if (!TextUtils.isEmpty(mallId)) {
			WeixinApp.setWeixin(context, mallId, 2);
		}
	}

	/**
	 * isTrue means no data: content and bottom bar are hidden and the loading-result view shows
	 * content or a default message; its button re-runs the fee query.
	 */
	void isTureData(boolean isTrue, String content) {
		if (isTrue) {
			mContent.setVisibility(View.GONE);
			mBottom.setVisibility(View.GONE);
		} else {
			mContent.setVisibility(View.VISIBLE);
			mBottom.setVisibility(View.VISIBLE);
		}
		setLoadingResult(isTrue, TextUtils.isEmpty(content) ? "暂无缴费信息" : content, -1, new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				request(tagInfo);
			}
		});
	}

	void setData(ParkingPayParam cm) {
		mName.setText(TextUtils.isEmpty(cm.parkingName) ? " " : cm.parkingName);
		mTime.setText(TextUtils.isEmpty(cm.elapsedTime2) ? " " : cm.elapsedTime2);
		mStart.setText(TextUtils.isEmpty(cm.entryTime) ? " " : cm.entryTime);
		mMoney.setText(TextUtils.isEmpty(cm.payable) ? " " : "¥" + getPrice(cm.payable));
		mBefore.setText(TextUtils.isEmpty(cm.payable) ? " " : "¥ " + getPrice(cm.payable));
		mReal.setText(TextUtils.isEmpty(cm.realPayMoney) ? " " : "¥ " + getPrice(cm.realPayMoney));
		// A missing or zero payable hides the discount rows, bottom bar and amount, and shows the
		// info tip instead.
		if(TextUtils.isEmpty(cm.payable) || Long.parseLong(cm.payable)==0){
			mMembers.setVisibility(View.GONE);
			mNetMoney.setVisibility(View.GONE);
			mVolume.setVisibility(View.GONE);
			mBottom.setVisibility(View.GONE);
			mMoney.setVisibility(View.GONE);
			findViewById(R.id.pp_money_text).setVisibility(View.GONE);
			findViewById(R.id.pp_info_tip).setVisibility(View.VISIBLE);
		}else{
			mMembers.setVisibility(View.VISIBLE);
			mNetMoney.setVisibility(View.VISIBLE);
			mVolume.setVisibility(View.VISIBLE);
			mBottom.setVisibility(View.VISIBLE);
			mMoney.setVisibility(View.VISIBLE);
			findViewById(R.id.pp_money_text).setVisibility(View.VISIBLE);
			findViewById(R.id.pp_info_tip).setVisibility(View.GONE);
		}
		// The pay request sends this value; "0" also relabels the button as a free confirmation.
		payMoney = cm.realPayMoney;
		if(TextUtils.equals("0", payMoney)){
			 commit.setText("确认免单");
		}else{
			commit.setText("去支付");
		}
		// The struck-through original price is hidden when no discount changed the amount; string
		// compare, e.g. "500" against "500".
		if(TextUtils.equals(payMoney, cm.payable)){
			mBefore.setVisibility(View.INVISIBLE);
		}else{
			mBefore.setVisibility(View.VISIBLE);
		}
		mMembers.setNextImageVisible(true);
		// The member row shows only when isMemberDiscount is "1". A member with a nonzero
		// memberMoney sees the deduction and no arrow, and zero or empty shows used up.
		if (TextUtils.equals("1", cm.isMemberDiscount)) {
			mMembers.setVisibility(View.VISIBLE);
			mMembers.setRightTextColor(getResources().getColor(R.color.tv_col9));
			if (user == null) {
				mMembers.setRightText("开通会员享优惠");
			} else {

				if ("1".equals(user.isMember)) {
					mMembers.setRightTextColor(getResources().getColor(
					                (TextUtils.isEmpty(cm.memberMoney) || TextUtils.equals("0", cm.memberMoney)) ? R.color.tv_col9 : R.color.rb_main_text_selected));
					if (TextUtils.isEmpty(cm.memberMoney) || TextUtils.equals("0", cm.memberMoney)) {
						mMembers.setRightText("今日优惠已用完");
					} else {
						mMembers.setRightText("- ¥" + getPrice(cm.memberMoney));
						mMembers.setNextImageVisible(false);
					}
				} else {
					mMembers.setRightText("开通会员享优惠");
				}

			}
		} else {
			mMembers.setVisibility(View.GONE);
		}
		mVolume.setNextImageVisible(true);
		mNetMoney.setNextImageVisible(true);
		// The online discount row shows only for a nonzero onlineMoney, as a fixed deduction with
		// no arrow.
		if(TextUtils.isEmpty(cm.onlineMoney) || TextUtils.equals("0", cm.onlineMoney)){
			mNetMoney.setVisibility(View.GONE);
		}else{
			mNetMoney.setVisibility(View.VISIBLE);
			mNetMoney.setNextImageVisible(false);
			mNetMoney.setRightText("- ¥" + getPrice(cm.onlineMoney));
		}
		// Guests never see the voucher row. With a coupon count it shows how many are usable; with
		// no count but a couponMoney it shows the applied deduction.
		if(user==null){
			mVolume.setVisibility(View.GONE);
		}else{
			mVolume.setVisibility(View.VISIBLE);
			if ((TextUtils.isEmpty(cm.couponNum) || TextUtils.equals("0", cm.couponNum)) && (TextUtils.isEmpty(cm.couponMoney) || TextUtils.equals("0", cm.couponMoney))) {
				mVolume.setVisibility(View.GONE);
			} else {
				if (TextUtils.isEmpty(cm.couponNum) || TextUtils.equals("0", cm.couponNum)) {
					mVolume.setRightText(" -¥ " + getPrice(cm.couponMoney));
					mVolume.setNextImageVisible(false);
					mVolume.setRightTextColor(getResources().getColor(R.color.rb_main_text_selected));
				} else {
					mVolume.setRightText(cm.couponNum + "张可用");
					mVolume.setRightTextColor(getResources().getColor(R.color.tv_col9));
				}
				mVolume.setVisibility(View.VISIBLE);
			}
		}
		// Repeats the zero-payable hiding because the member and voucher branches above may have
		// made those rows visible again.
		if(TextUtils.isEmpty(cm.payable) || Long.parseLong(cm.payable)==0){
			mMembers.setVisibility(View.GONE);
			mNetMoney.setVisibility(View.GONE);
			mVolume.setVisibility(View.GONE);
		}

	}

	private void initBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("get_userinfo");
		filter.addAction("card_success");
		filter.addAction("finish_activity");
		// Registered with a permission, so only broadcasters holding it reach this receiver.
		registerReceiver(mReceiver, filter, Manifest.permission.BROADCAST, null);
	}

	BroadcastReceiver	mReceiver	= new BroadcastReceiver() {

		                          @Override
		                          public void onReceive(Context context, Intent intent) {
			
			                          String action = intent.getAction();
			                          if ("get_userinfo".equals(action)) {
				                          setUser(1);
			                          } else if ("card_success".equals(action)) {
				                          setUser(2);
			                          }else if("finish_activity".equals(action)){
			                        	  finish();
			                          }
		                          }
	                          };

	@Override
	public void onDestroy() {
		// Pairs with the registration in initBroadcast.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 更新弹窗
	 */
	void updateDialog() {
		// The OK button closes the dialog and re-runs the fee query.
		DialogTips.showDialog(context, "", "缴费信息已更新,需重新获取", "确定", new DialogTips.OnClickCommListener() {

			@Override
			public void clickCommon(View view) {
				DialogTips.dismissDialog();
				request(tagInfo);
			}
		});
	}
	/**
	 * Appends the plate only when mList lacks it, then writes the whole list back to park_count.
	 */
	void isAddCarNum(String name){
		if(mList.size()!=0){
			for (int i= 0;i<mList.size();i++) {
				if(TextUtils.equals(name, mList.get(i))){
					return;
				}
			}
		}
		mList.add(name);
		
		spUtil.saveData("park_count", JSON.toJSONString(mList));
	}
	/**
	 * Turns an integer string in hundredths into a two-decimal string: 1205 gives "12.05", 1250
	 * gives "12.50" and 300 gives "3.00". Input that does not parse as an int comes back
	 * unchanged.
	 */
	String getPrice(String price) {
		String s;
		try {
			int p = Integer.parseInt(price);
			s = (p % 100 == 0) ? p / 100 + ".00" : p / 100 + "." + (p % 100 > 9 ? p % 100 : ("0" + p % 100));
		} catch (Exception e) {
			s = price;
		}
		return s;
	}
}
