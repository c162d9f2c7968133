/*
 * Shows the current user's entries with stStatus 3 as a paged list that supports pull-to-refresh,
 * and sends taps on an entry to a detail screen. afterView wires the adapter to snatchlist and
 * fires the first request. Pull gestures move currentPage and request again. mHandler passes each
 * reply to response, which replaces the list on page 1 and appends on later pages. hideBackground
 * switches between the list and an empty state whose retry reloads page 1.
 */
package com.dalnetra.mall.money;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseFragment;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshBase;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshListView;
import com.dalnetra.mall.model.SnatchParam;
import com.dalnetra.mall.money.adapter.SnatchAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_mysnatch)
public class AllSnatchFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

	@ViewById(R.id.snatch_lv)
	PullToRefreshListView lv;
	
	/**
	 * A one-based page index sent with every request; response reads it to choose between clearing
	 * and appending.
	 */
	int currentPage = 1;

	SnatchAdapter adapter;
	List<SnatchParam> snatchlist;

	@AfterViews
	void afterView() {
		initPullListView(lv, this);
		lv.getListView().setDivider(null);
		lv.setPullRefreshEnabled(true);
		lv.setPullLoadEnabled(true);
		
		snatchlist = new ArrayList<SnatchParam>();
		// The adapter shares the list instance that response mutates, so notifyDataSetChanged
		// alone refreshes the rows.
		adapter = new SnatchAdapter(context, 3, snatchClick, snatchlist);
		lv.setAdapter(adapter);
		
		request();
	}

	void request() {
		Map<String, Object> request = new HashMap<>();
		request.put("cpId", util.getData("mall_id", "").toString());
		request.put("custId", util.getData("user_id", "").toString());
		request.put("stStatus", 3);
		request.put("currentPage", currentPage);
		String url = "/treasure/Treasure/queryMyTreasureList.json";
		new RequestTaskManager().requestDataByPost(context, true, url, null, request, mHandler);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Going back to page 1 makes response clear old rows, and re-enabling load-more undoes an
		// earlier end-of-data state.
		currentPage = 1;
		lv.setHasMoreData(true);
		lv.setPullLoadEnabled(true);
		request();
	}

	@Override
	public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
		// A short page ends paging. With PAGE_SIZE 10 on page 2, 15 rows is under 20 and stops,
		// while exactly 20 requests page 3.
		if (snatchlist.size() < currentPage * ConstantHelperUtil.PAGE_SIZE) {
			lv.doComplete();
			lv.setHasMoreData(false);
			lv.setPullLoadEnabled(false);
		} else {
			currentPage++;
			request();
		}
	}

	SnatchAdapter.SnatchClick snatchClick = new SnatchAdapter.SnatchClick() {

		@Override
		public void snatchClick(int position, int type) {
			SnatchParam sp = snatchlist.get(position);
			switch (type) {
			case 0:
				// stStatus is compared as a string: "1" opens this entry's detail screen, and any
				// other value opens the general list.
				if ("1".equals(sp.stStatus)) {
					SnatchInfoActivity_.intent(context).snatchId(sp.id).start();
				} else {
					SnatchListActivity_.intent(context).start();
				}
				
				ToActivityAnim();
				break;
			case 1:
				MySnatchInfoActivity_.intent(context).snatchId(sp.id).start();
				ToActivityAnim();
				break;
			}
		}
	};

	MyRequestHandler mHandler = new MyRequestHandler() {
		@Override
		public void onSuccess(Object result, String value, String tag) {
			if (!TextUtils.isEmpty(result.toString())) {
				response(result.toString());
				
			} else {
				hideBackground(false, "还没有夺宝活动哦!");
			}
			
			lv.doComplete();
		}

		@Override
		public void onFailure(Object result, String tag, String errorCode) {
			// Unlike the sibling screens, this one hands the error code and reply to ErrorCodeUtil
			// before showing the empty state.
			new ErrorCodeUtil(context).toErrorCode(errorCode, result.toString());
			hideBackground(false, "还没有夺宝活动哦!");
			
			lv.doComplete();
		};
	};

	void response(String result) {
		hideBackground(true, null);
		
		// Page 1 replaces the contents so that a refresh does not duplicate rows.
		if (currentPage == 1) {
			snatchlist.clear();
		}
		
		snatchlist.addAll(JSON.parseArray(result, SnatchParam.class));
		if (snatchlist.size() > 0) {
			adapter.notifyDataSetChanged();
		} else {
			hideBackground(false, "还没有夺宝活动哦!");
		}
	}
	
	@UiThread
	void hideBackground(boolean flag, String result) {
		// Marked @UiThread, so callers on any thread get the view changes posted to the UI thread.
		if (flag) {
			lv.setVisibility(View.VISIBLE);
			setLoadingResult(false, null, 0, null);
		} else {
			lv.setVisibility(View.GONE);
			setLoadingResult(true, result, 0, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The retry restarts at page 1 so that response discards stale rows.
					currentPage = 1;
					request();
				}
			});		
		}
	}
}
