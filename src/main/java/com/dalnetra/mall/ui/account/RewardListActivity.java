/*
 * Shows the user's sign-in records that carry a reward, fetched page by page by row range. Two
 * lists are kept. mList1 holds every record received and drives the paging check, while mList,
 * which the adapter shows, keeps only records with a non-empty reward. pageNo is 0-based:
 * pull-down resets it and load-more raises it, and response clears both lists on page 0. afterview
 * prepares the list but does not send a request itself.
 */
package com.dalnetra.mall.ui.account;

import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshBase;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshListView;
import com.dalnetra.mall.model.SignQueryParam;
import com.dalnetra.mall.ui.account.adapter.RewardListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * @Description : 我的奖励
 *
 */
@EActivity(R.layout.activity_reward_list)
public class RewardListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

	@ViewById(R.id.rl_listview)PullToRefreshListView pl;

	/**
	 * Header label: the stored mall name followed by the sign-in reward text.
	 */
	@ViewById(R.id.rl_address)TextView address;

	/**
	 * 0-based page index; request derives the row range from it.
	 */
	public int  pageNo=0;

	List<SignQueryParam> mList;

	/**
	 * Every record received, rewarded or not, used only for the load-more check.
	 */
	List<SignQueryParam> mList1;

	private RewardListAdapter adapter ;

	@AfterViews
	void afterview() {
		initview();
		mList = new ArrayList<SignQueryParam>();
		mList1 = new ArrayList<SignQueryParam>();
		initPullListView(pl, this);
		adapter = new RewardListAdapter(context, mList);
		pl.setAdapter(adapter);
	}

	void initview() {
		setTitle("我的奖励");
		setBackListener(imgBack);
		setBottomLineVisible(true);
		address.setText(spUtil.getData("mall_name","").toString()+"签到奖励");
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo=0;
		request("",false);
	}

	@Override
	public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
		// Loads more only when mList1 holds exactly pageNo+1 full pages. With PAGE_SIZE 10 and
		// pageNo 0, 10 items trigger page 1. mList1 counts all records, rewarded or not.
		if (mList1.size()==(pageNo+1)*ConstantHelperUtil.PAGE_SIZE){
			pageNo++;
			request("",false);
		}else{
			pl.setHasMoreData(false);
		}
	}

	void request(String type,boolean isShow) {
		Map<String, Object> values=new HashMap<String,Object>();
		String url="/sign/sign/QuerySignList.json";
		// Falls back to ConstantHelperUtil.mallId when no mall id is stored.
		values.put("cpId", spUtil.getData("mall_id",ConstantHelperUtil.mallId));
		values.put("custId", spUtil.getData("user_id",""));
		// Rows are 1-based. pageNo 1 gives startRow PAGE_SIZE+1 and endRow 2*PAGE_SIZE, e.g. 11 to
		// 20 with PAGE_SIZE 10.
		values.put("startRow", pageNo*ConstantHelperUtil.PAGE_SIZE+1);
		values.put("endRow", pageNo*ConstantHelperUtil.PAGE_SIZE+ConstantHelperUtil.PAGE_SIZE);
		// type becomes the request tag; response receives it but does not use it.
		new RequestTaskManager().requestDataByPost(context, isShow, url, type, values, mHandler);
	}

	MyRequestHandler mHandler = new MyRequestHandler() {
		@Override
		public void onSuccess(Object result, String value, String tag) {
			pl.doComplete();
			response(result.toString(), tag);
		}

		@Override
		public void onFailure(Object result, String value, String errorCode) {
			pl.doComplete();
			// Failure only shows a toast; the lists and pageNo stay as they were.
			ToastUtil.show(context, result.toString());
		}
	};

	void response(String result, String tag) {
		JSONObject jo = JSON.parseObject(result);
		if (pageNo==0){
			mList.clear();
			mList1.clear();
		}
		// signLogList is parsed as an array of SignQueryParam for this page.
		List<SignQueryParam> pageList = JSON.parseArray(jo.getString("signLogList"), SignQueryParam.class);
		mList1.addAll(pageList);
		// 只显示本页中带奖励的记录
		for (int i=0;i<pageList.size();i++){
			if (!TextUtils.isEmpty(pageList.get(i).reward)){
				mList.add(pageList.get(i));
			}
		}
		// Runs once per page after filtering, so a page with no rewarded records leaves the
		// visible list unchanged.
		adapter.notifyDataSetChanged();
	}

}
