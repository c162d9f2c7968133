/*
 * Lists entries with stStatus 2 for the stored mall id. Unlike the user-specific screens, it sends
 * no custId and uses a different endpoint. The flow runs from afterView through request to
 * mHandler and then response. Pull gestures and the update hook move currentPage before each
 * request, and page 1 replaces the list while later pages append to it. On an empty reply or a
 * failure, hideBackground shows an empty state whose retry reloads page 1.
 */
package com.dalnetra.mall.money;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseFragment;
import com.dalnetra.mall.constant.ConstantHelperUtil;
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
public class AlreadyFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

	@ViewById(R.id.snatch_lv)
	PullToRefreshListView lv;
	
	SnatchAdapter adapter;
	List<SnatchParam> list;
	
	int currentPage = 1;

	@AfterViews
	void afterView() {
		initPullListView(lv, this);
		lv.getListView().setDivider(null);
		lv.setPullRefreshEnabled(true);
		lv.setPullLoadEnabled(true);
		
		list = new ArrayList<SnatchParam>();
		// The adapter is built over the same list object that response later fills.
		adapter = new SnatchAdapter(context, 2, snatchClick, list);
		lv.setAdapter(adapter);
		
		request(true);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		lv.setHasMoreData(true);
		lv.setPullLoadEnabled(true);
		request(true);
	}

	@Override
	public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
		// Paging stops once a page comes back short. For example, 25 rows on page 3 with PAGE_SIZE
		// 10 is under 30.
		if (list.size() < currentPage * ConstantHelperUtil.PAGE_SIZE) {
			lv.doComplete();
			lv.setHasMoreData(false);
			lv.setPullLoadEnabled(false);
		} else {
			currentPage++;
			request(true);
		}
	}

	SnatchAdapter.SnatchClick snatchClick = new SnatchAdapter.SnatchClick() {

		@Override
		public void snatchClick(int position, int type) {
			// The tapped item is looked up only for type 0. Type 1 opens MySnatchInfoActivity_
			// without passing an id.
			switch (type) {
			case 0:
				SnatchParam sp = list.get(position);
				SnatchInfoActivity_.intent(context).snatchId(sp.id).start();
				ToActivityAnim();
				break;
			case 1:
				MySnatchInfoActivity_.intent(context).start();
				ToActivityAnim();
				break;
			}
		}
	};

	/**
	 * show is passed through as requestDataByPost's second argument. Pull and retry pass true,
	 * while update passes false.
	 */
	void request(boolean show) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cpId", util.getData("mall_id", "").toString());
		map.put("stStatus", 2);
		map.put("currentPage", currentPage);
		String url = "/treasure/Treasure/QueryTreasureList.json";
		new RequestTaskManager().requestDataByPost(context, show, url, null, map, mHandler);
	}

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
			// A failure shows the empty state without looking at the error code.
			hideBackground(false, "还没有夺宝活动哦!");
			
			lv.doComplete();
		};
	};

	void response(String result) {
		hideBackground(true, null);
		
		// Page 1 clears the old rows before the parsed page is added. Without this, a refresh
		// would append duplicates.
		if (currentPage == 1) {
			list.clear();
		}
		
		list.addAll(JSON.parseArray(result, SnatchParam.class));
		// The list is revealed first and hidden again if it is still empty after the merge.
		if (list.size() > 0) {
			adapter.notifyDataSetChanged();
		} else {
			hideBackground(false, "还没有夺宝活动哦!");
		}
	}
	
	/**
	 * Reacts only to "update_snatch" and reloads from page 1.
	 */
	void update(String action) {
		if ("update_snatch".equals(action)) {
			currentPage = 1;
			request(false);
		}
	}

	@UiThread
	void hideBackground(boolean flag, String result) {
		if (flag) {
			lv.setVisibility(View.VISIBLE);
			setLoadingResult(false, null, 0, null);
		} else {
			lv.setVisibility(View.GONE);
			setLoadingResult(true, result, 0, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The retry resets to page 1 so the next reply replaces the rows instead of
					// adding to them.
					currentPage = 1;
					request(true);
				}
			});		
		}
	}
}
