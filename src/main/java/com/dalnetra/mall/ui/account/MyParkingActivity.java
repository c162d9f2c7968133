/*
 * Lists the user's parking coupons page by page. Each page is loaded by POST using the mall and
 * user ids from shared preferences. page is shared state: pull-down resets it to 1, scroll loading
 * increments it, and response clears the list on page 1 and appends otherwise. isFirst is passed
 * as the request's show flag and is true for the first load and for the network-error retry.
 */
package com.dalnetra.mall.ui.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.constant.NoDoubleClickListener;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshBase;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshListView;
import com.dalnetra.mall.model.MyParkingParam;
import com.dalnetra.mall.ui.account.adapter.MyParkingAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_parking)
public class MyParkingActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener<ListView> {

    @ViewById(R.id.mp_pl)
    PullToRefreshListView pl;

    /** 页数 */
    public int page = 1;

    /** 优惠券类型，为 0 时不传 */
    public int couponType;

    MyParkingAdapter adapter;

    List<MyParkingParam> mList;

    @AfterViews
    void afterview() {
        setTitle("我的停车券");
        setBackListener(imgBack);
        mList = new ArrayList<MyParkingParam>();
        pl.setOnRefreshListener(this);
        pl.setPullLoadEnabled(false);
        pl.setPullRefreshEnabled(true);
        pl.setScrollLoadEnabled(true);
        pl.doPullRefreshing(false);
        pl.getListView().setDividerHeight(0);
        adapter = new MyParkingAdapter(context, mList);
        pl.setAdapter(adapter);
        pl.getListView().setDividerHeight(0);
        request(true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        request(false);
    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
        // A short previous page means no more data. With PAGE_SIZE 10, page 1 and 7 coupons, 10 >
        // 7 stops loading; with 10 coupons, page 2 is requested.
        if (page * ConstantHelperUtil.PAGE_SIZE > mList.size()) {
            pl.setHasMoreData(false);
        } else {
            page++;
            request(false);
        }
    }

    void request(boolean isFirst) {
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("cpId", spUtil.getData("mall_id", ""));
        request.put("custId", spUtil.getData("user_id", ""));
        // 0, the int default, leaves couponType out of the request body.
        if (couponType != 0) {
            request.put("couponType", couponType);
        }
        request.put("pageSize", ConstantHelperUtil.PAGE_SIZE);
        request.put("currentPage", page);
        String url = "/park/coupon/queryParkingCoupon.json";

        RequestTaskManager taskManager = new RequestTaskManager();
        taskManager.requestDataByPost(context, isFirst, url, "myPark", request,
                mHandler);
    }

    MyRequestHandler mHandler = new MyRequestHandler() {

        @Override
        public void onSuccess(Object result, String value) {
            // doComplete runs before parsing, so the refresh indicator stops even if parsing
            // throws.
            pl.doComplete();
            response(result.toString());
        }

        @Override
        public void onFailure(Object result, String value, String errorCode) {
            pl.doComplete();
            new ErrorCodeUtil(context).toErrorCode(errorCode, result.toString());
        }

        // The one-argument failure is treated as a network error; its retry restarts from page 1
        // with the show flag on.
        @Override
        public void onFailure(Object result) {
            pl.doComplete();
            setLoadingResult(true, "网络错误，点击刷新", 0, new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    page = 1;
                    request(true);
                }
            });
        }

    };

    void response(String result) {
        if (page == 1) {
            mList.clear();
        }
        // An empty body is parsed as an empty array, so an empty first page leads to the
        // empty-state message below.
        mList.addAll(JSON.parseArray(TextUtils.isEmpty(result)?"[]":result, MyParkingParam.class));
        adapter.notifyDataSetChanged();

        // Both branches pass the same message; the first argument decides whether the empty state
        // shows or is hidden.
        if (mList.size() == 0) {
            setLoadingResult(true, "你还没有停车券哦！", 0, null);
        } else {
            setLoadingResult(false, "你还没有停车券哦！", 0, null);
        }
    }

}
