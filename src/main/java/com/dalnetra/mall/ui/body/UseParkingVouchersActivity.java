/*
 * Lists the user's parking vouchers in two tabs, usable and unusable, and returns the chosen one
 * to the caller. Both lists are fetched on start with couponType "1" and "2", and the type string
 * doubles as the request tag that routes each reply. Switching tabs fetches that type again.
 * Tapping a usable voucher returns its id and couponPrice with RESULT_OK, the no-voucher button
 * returns empty strings, and parkingId preselects the matching usable voucher.
 */
package com.dalnetra.mall.ui.body;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshListView;
import com.dalnetra.mall.model.MyParkingParam;
import com.dalnetra.mall.ui.body.adapter.UseParkingVouchersAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_use_parking_vouchers)
public class UseParkingVouchersActivity extends BaseActivity {

	@ViewById(R.id.upv_pl)
	PullToRefreshListView pl;
	@ViewById(R.id.upv_rg)
	RadioGroup rg;
	@ViewById(R.id.upv_tab1)
	RadioButton mTab1;
	@ViewById(R.id.upv_tab2)
	RadioButton mTab2;
	/**
	 * mUse holds couponType 1 results (usable) and mNoUse holds type 2 (unusable).
	 */
	List<MyParkingParam> mUse;
	List<MyParkingParam> mNoUse;
	@Extra
	String parkingId;
	@ViewById(R.id.upv_no)
	TextView noUse;
	@AfterViews
	void afterview() {
		setBackListener(imgBack);
		setTitle("使用停车券");
		mUse = new ArrayList<>();
		mNoUse = new ArrayList<>();
		pl.setPullLoadEnabled(false);
		pl.setPullRefreshEnabled(false);
		pl.doPullRefreshing(false);
		pl.setScrollLoadEnabled(false);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.upv_tab1:
					adapter.setTab(0, mUse);
					noUse.setVisibility(View.VISIBLE);
					couponType = 1;
					// page is still 1, so the reply replaces this tab's list and does not append
					// to it.
					request(true, couponType+"");
					noUse.setVisibility(View.VISIBLE);
					break;
				case R.id.upv_tab2:
					adapter.setTab(0, mNoUse);
					noUse.setVisibility(View.GONE);
					couponType = 2;
					request(true, couponType+"");
					noUse.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		});
		pl.getListView().setDividerHeight(0);
		// Created before the first requests so their replies can fill it.
		adapter = new UseParkingVouchersAdapter(context, useParking);
		pl.setAdapter(adapter);
		// Both types are fetched up front so both tab titles show their counts at once.
		request(true, "1");
		request(true, "2");
	}
	@Click(R.id.upv_no)
	void click(){
		// Empty id and name tell the caller that no voucher is used.
		Intent date = new Intent();
		date.putExtra(ConstantHelperUtil.RESULT, "");
		date.putExtra("name", "");
		setResult(RESULT_OK, date);
		onBackPressed();
	}
	UseParkingVouchersAdapter adapter;
	/**
	 * couponType = 1 || 2
	 */
	public int couponType = 1;
	public int page  = 1;
	
	/**
	 * 使用停车券
	 */
	UseParkingVouchersAdapter.onClickUseParking useParking = new UseParkingVouchersAdapter.onClickUseParking() {
		
		@Override
		public void back(int position) {
			adapter.setIndex(position);
			Intent date = new Intent();
			// position indexes mUse, the usable list.
			date.putExtra(ConstantHelperUtil.RESULT, mUse.get(position).id);
			date.putExtra("name", mUse.get(position).couponPrice);
			setResult(RESULT_OK, date);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	};

	/**
	 * tag is both the couponType sent and the tag that response uses to choose a list.
	 */
	void request(boolean isShow, String tag) {
		Map<String, Object> request = new HashMap<>();
		request.put("cpId", spUtil.getData("mall_id", ""));
		request.put("custId", spUtil.getData("user_id", ""));
		request.put("couponType", tag);
		request.put("pageSize", ConstantHelperUtil.PAGE_SIZE);
		request.put("currentPage", page);
		String url = "/park/coupon/queryParkingCoupon.json";
		new RequestTaskManager().requestDataByPost(context, isShow, url, tag, request, mHandler);
	}

	MyRequestHandler mHandler = new MyRequestHandler() {

		@Override
		public void onSuccess(Object result, String value, String tag) {
			response(result.toString(), tag);
		}

		@Override
		public void onFailure(Object result, String tag, String errorCode) {
			new ErrorCodeUtil(context).toErrorCode(errorCode, result.toString());
		}

		@Override
		public void onFailure(Object result) {
			
		}
	};

	void response(String result, String tag) {
		if("1".equals(tag)){
			// On page 1 the list is replaced; on any other page results are appended.
			if(page==1){
				mUse.clear();
			}
			mUse.addAll(JSON
					.parseArray(TextUtils.isEmpty(result) ? "[]" : result, MyParkingParam.class));
			// The adapter is refreshed only while the usable tab is selected.
			if(couponType == 1){
					adapter.setTab(0, mUse);
			}
			mTab1.setText("可用停车券("+mUse.size()+")");
			getIndex();
		}else if("2".equals(tag)){
			if(page == 1){
				mNoUse.clear();
			}
			mNoUse.addAll(JSON
					.parseArray(TextUtils.isEmpty(result) ? "[]" : result, MyParkingParam.class));
			if(couponType==2){
				adapter.setTab(1, mNoUse);
			}
			mTab2.setText("不可用停车券("+mNoUse.size()+")");
		}
	}

	/**
	 * Marks the usable voucher whose id equals parkingId; if several match the last one wins, and
	 * if none match no index is set.
	 */
	void getIndex() {
		if (!TextUtils.isEmpty(parkingId)) {
			for (int i = 0; i < mUse.size(); i++) {
				if (parkingId.equals(mUse.get(i).id)) {
					adapter.setIndex(i);
				}
			}

		}
	}

}
