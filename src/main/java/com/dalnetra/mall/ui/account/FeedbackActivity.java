/*
 * Shows the customer's feedback history as a paged pull-to-refresh list. currentPage drives each
 * request. response clears the list on page 1, appends the parsed FeedbackParam items and switches
 * between the list and a placeholder through hideBackground. Pulling down resets to page 1, and
 * loading more advances the page only when the previous page came back full. Tapping an item opens
 * its details as JSON, the right-hand icon opens the write screen, and returning from either with
 * result -1 or 1 reloads page 1.
 */
package com.dalnetra.mall.ui.account;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshBase;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshListView;
import com.dalnetra.mall.model.FeedbackParam;
import com.dalnetra.mall.ui.account.adapter.FeedbackAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Description:意见反馈
 */
@EActivity(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	@ViewById(R.id.fb_lv)
	PullToRefreshListView pl;
	List<FeedbackParam> mList;
	private FeedbackAdapter adapter;
	/**
	 * 1-based page index sent with each request and reset to 1 for every full reload.
	 */
	int currentPage=1;

	@AfterViews
	void afterview() {
		initView();

		mList = new ArrayList<FeedbackParam>();
		pl.setPullLoadEnabled(false);
		pl.setPullRefreshEnabled(true);
		pl.setScrollLoadEnabled(true);
		pl.doPullRefreshing(false);
		pl.setOnRefreshListener(this);

		// The adapter shares mList, so changes made in response appear after notifyDataSetChanged.
		adapter = new FeedbackAdapter(context, mList);
		pl.setAdapter(adapter);

		pl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				long currentTime = Calendar.getInstance().getTimeInMillis();
				// Taps within MIN_CLICK_DELAY_TIME of the last accepted tap are ignored, which
				// stops a double tap from opening the details screen twice.
				if (currentTime - lastClickTime > ConstantHelperUtil.MIN_CLICK_DELAY_TIME) {
					lastClickTime = currentTime;
					FeedbackParam item = adapter.getItem(arg2);
					if (item != null) {
						// The whole item is passed as a JSON string under request code 1.
						FeedbackInfoActivity_
								.intent(context)
								.result(JSON.toJSONString(item))
								.startForResult(1);
						overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					}
				}

			}
		});
		pl.getListView().setDividerHeight(0);
		// First load, for page 1.
		request();
	}

	void initView() {
		setBackListener(imgBack);
		setTitle("意见反馈");

		setBottomLineVisible(true);
		setRightImage(R.drawable.ic_feedback_write, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 2; onActivityResult checks only the result code, not which screen
				// returned.
				FeedbackWriteActivity_.intent(context).startForResult(2);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				
			}
		});
	}
	
	void request(){
		Map<String,Object> request=new HashMap<>();
		request.put("custId", spUtil.getData("user_id", ""));
		request.put("currentPage", currentPage);
		// Falls back to ConstantHelperUtil.mallId when no mall id is stored.
		request.put("cpId", spUtil.getData("mall_id", ConstantHelperUtil.mallId));
		
		new RequestTaskManager().requestDataByPost(context, true, "/custfeedback/CustFeedback/QueryCustFeedbackList.json", "", request,mHandler );
	}

	MyRequestHandler mHandler=new MyRequestHandler() {

		@Override
		public void onSuccess(Object result,String value, String tag) {
			response(result.toString());
			// Called on both success and failure so the refresh or load indicator always stops.
			pl.doComplete();
		}

		@Override
		public void onFailure(Object result, String tag, String errorCode) {
			new ErrorCodeUtil(context).toErrorCode(errorCode, result.toString());
			hideBackground(false, result.toString());
			pl.doComplete();
		}
	};
	void response(String result){
		// An empty result on page 1 shows the placeholder, while an empty later page leaves the
		// loaded items untouched.
		if(!CommonFunction.isEmpty(result)){
			// Clearing only on page 1 makes a refresh replace the list and later pages append to
			// it.
			if(currentPage==1){
				mList.clear();
			}
			mList.addAll(JSON.parseArray(result, FeedbackParam.class));
			pl.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			hideBackground(true, "你还没有反馈记录");
		}else{
			if(currentPage==1){
				hideBackground(false, "你还没有反馈记录");
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		currentPage=1;
		request();
	}

	@Override
	public void onPullUpToLoadMore(PullToRefreshBase<ListView> pullToRefreshBase) {
		// Fewer items than currentPage × PAGE_SIZE means the last page was short. With a page size
		// of 10, 17 items after page 2 stops loading, while 20 items requests page 3.
		if (mList.size() < currentPage * ConstantHelperUtil.PAGE_SIZE) {
			pl.doComplete();
			pl.setHasMoreData(false);
			pl.setPullLoadEnabled(false);
		} else {
			currentPage++;
			request();
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// -1 (RESULT_OK) means a new entry was posted and 1 means a conversation ended. Both
		// reload from page 1.
		if(arg1==-1){
			ToastUtil.show(context, "发布成功！");
			currentPage=1;
			request();
		}else if(arg1==1){
			ToastUtil.show(context, "会话结束！");
			currentPage=1;
			request();
		}
	}
	
	@UiThread
	void hideBackground(boolean isSuccess, String notice) {
		if (isSuccess) {
			pl.setVisibility(View.VISIBLE);
			setLoadingResult(false, null, 0, null);
		} else {
			pl.setVisibility(View.GONE);
			// The placeholder's click listener re-requests the current page.
			setLoadingResult(true, notice, 0, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FeedbackActivity.this.request();
				}
			});
		}
	}
}
