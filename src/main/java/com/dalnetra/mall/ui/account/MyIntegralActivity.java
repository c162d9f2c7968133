/*
 * Shows the user's 橙贝 points balance and a paged history of point records. Both are fetched by
 * POST through one shared handler that dispatches on the request tag. Creation requests the first
 * list page, and every onResume re-fetches the balance, which is cached in shared preferences
 * under user_integral and shown in mNum. pageNo and mIsShow are fields shared by pull-down, scroll
 * loading, the retry click and a broadcast receiver, which adjust them before calling request. The
 * receiver is registered in initView and unregistered in onDestroy.
 */
package com.dalnetra.mall.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rallelio.czwygjgc.Manifest;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ActivityToActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.common.ConstantUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshBase;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshListView;
import com.dalnetra.mall.model.IntrgralParam;
import com.dalnetra.mall.ui.account.adapter.MyIntegralAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * @Description : 我的橙贝
 */
@EActivity(R.layout.activity_my_integral)
public class MyIntegralActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Balance label: shows the intent extra, the cached user_integral value or a fresh server
     * value, each followed by " 橙贝".
     */
    @ViewById(R.id.mi_now_num)
    TextView mNum;

    @ViewById(R.id.mi_lv)
    PullToRefreshListView pl;

    @ViewById(R.id.mi_title_bg)
    View mBg;

    /**
     * Balance handed in by the launching intent; when empty, afterview falls back to the cached
     * value, or "0" if nothing is cached.
     */
    @Extra
    String num;

    /**
     * 1-based page sent as currentPage; pull-down and the broadcast reset it to 1, and load-more
     * advances it.
     */
    int pageNo = 1;

    List<IntrgralParam> mList;

    private MyIntegralAdapter adapter;

    /**
     * Total record count read from the count field of the last list response.
     */
    private int count;//条目数

    /**
     * Show flag passed with each request; starts true, is set false by pull and scroll loads, and
     * is set back to true by the retry click.
     */
    private boolean mIsShow = true;

    /**
     * These tags must match the literals that request and mHandler compare with equals, or
     * responses are ignored.
     */
    final String tagList = "tagList";

    final String tagIntegral = "tagIntegral";

    @AfterViews
    void afterview() {
        initView();
        // Example: with no extra and nothing cached, the label reads "0 橙贝".
        mNum.setText(TextUtils.isEmpty(num) ? spUtil.getData("user_integral",
                "0").toString()
                + " 橙贝"
                : num + " 橙贝");
        int w = DeviceInfoUtil.getWidth(context);
        // setView receives 2*w/5 and w; for w = 1080 that is 432 and 1080, using integer division.
        setView(mBg, 2 * w / 5, w);
        pl.setPullLoadEnabled(false);
        pl.setPullRefreshEnabled(true);
        pl.setScrollLoadEnabled(true);
        pl.doPullRefreshing(false);
        pl.setOnRefreshListener(this);
        // The adapter is handed this same list, and response mutates it in place, so it must exist
        // before the adapter is built.
        mList = new ArrayList<IntrgralParam>();
        adapter = new MyIntegralAdapter(context, mList);
        pl.setAdapter(adapter);
        request("tagList");
    }

    @Override
    protected void onResume() {
        // 在此刷新积分
        super.onResume();
        // This also runs after the first afterview, so the balance from the extra or the cache is
        // replaced by the server value once it arrives.
        request("tagIntegral");
    }

    void initView() {
        setBackListener(imgBack);
        setTitle("我的橙贝");
        setBottomLineVisible(true);
        // 注册用户信息更新广播
        initBroadcast();
    }

    @Click({R.id.mi_go_integral, R.id.mi_now_ask})
    void click(View v) {
        if (v.getId() == R.id.mi_go_integral) {
            String baseUrl = "https://vip.shop.example";
            String url = baseUrl + "/mobile/jifen/index.htm?";
            ActivityToActivity.toActivity(context, 30001, url, "积分商城",
                    null, "user_id,token,source", "{\"titleShow\":0}", null);
        } else if (v.getId() == R.id.mi_now_ask) {
            ActivityToActivity.toActivity(context, 30001,
                    ConstantUtil.BASE_URL + "/html/chengbei.html", "什么是积分", null,
                    null, "{\"titleShow\":1}", null);
        }
    }

    /**
     * @param type 这里获取当前积分和积分列表
     * @Description 请求我的积分
     */
    void request(String type) {
        // The token goes with both request kinds; only the list call adds paging fields.
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("token", spUtil.getData("user_token", ""));
        // An unknown type leaves url empty and still posts.
        String url = "";
        if (type.equals("tagList")) {
            request.put("pageSize", ConstantHelperUtil.PAGE_SIZE);
            request.put("currentPage", pageNo);
            url = "/customer/customer/getIntegralDetail.json";
        } else if (type.equals("tagIntegral")) {
            url = "/customer/customer/getIntegral.json";
        }
        new RequestTaskManager().requestDataByPost(context, mIsShow, url, type,
                request, mHandler);
    }

    MyRequestHandler mHandler = new MyRequestHandler() {

        @Override
        public void onSuccess(Object result, String value, String tag) {
            // An empty result still ends the refresh for either tag; an empty balance result
            // leaves the label unchanged.
            if (!TextUtils.isEmpty(result.toString())) {
                if (tag.equals("tagList")) {
                    response(result.toString());
                    pl.doComplete();
                } else if (tag.equals("tagIntegral")) {
                    // Caching the balance keeps the afterview fallback current for a later launch
                    // that has no extra.
                    spUtil.saveData("user_integral", result.toString());
                    mNum.setText(result.toString() + " 橙贝");
                }
            } else {
                pl.doComplete();
            }
        }

        @Override
        public void onFailure(Object result, String tag, String errorCode) {
            new ErrorCodeUtil(context).toErrorCode(errorCode, result.toString());
            // Any failure, even of the balance request, hides the list and shows the error text
            // with a retry that reloads the list at the current pageNo.
            hideBackground(result.toString());
            pl.doComplete();
        }

    };

    /**
     * @param result 拿到数据
     * @Description 接收数据
     */
    void response(String result) {
        JSONObject jo = JSON.parseObject(result);
        count = jo.getIntValue("count");//条目数
        // Page 1 replaces the list; later pages append to it.
        if (pageNo == 1) {
            mList.clear();
        }
        // dataList is parsed as a JSON array of IntrgralParam.
        mList.addAll(JSON.parseArray(jo.getString("dataList"),
                IntrgralParam.class));
        adapter.notifyDataSetChanged();
        // When the merged list is empty, the empty-state message shows in place of the list.
        if (mList.size() == 0) {
            hideBackground("你还没有橙贝记录");
        } else {
            pl.setVisibility(View.VISIBLE);
            setLoadingResult(false, null, 0, null);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo = 1;
        mIsShow = false;
        request("tagList");
    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
        // Stops when the last page came back short. With PAGE_SIZE 10 and pageNo 2, fewer than 20
        // items means no page 3; exactly 20 requests page 3.
        if (pageNo * ConstantHelperUtil.PAGE_SIZE > mList.size()) {
            pl.doComplete();
            pl.setHasMoreData(false);
        } else {
            pageNo++;
            mIsShow = false;
            request("tagList");
        }
    }

    /**
     * Runs on the UI thread so the handler callbacks can call it. The retry restores the show flag
     * and reloads the list without resetting pageNo.
     */
    @UiThread
    void hideBackground(String result) {
        pl.setVisibility(View.GONE);
        setLoadingResult(true, result, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsShow = true;
                request("tagList");
            }
        });
    }

    private void initBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        // A "get_userinfo" broadcast reloads the list from page 1.
        intentFilter.addAction("get_userinfo");
        // Registered with a custom permission, so a sender must hold that permission for its
        // broadcast to reach this receiver.
        registerReceiver(mReceiver, intentFilter, Manifest.permission.BROADCAST, null);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("get_userinfo".equals(action)) {
                // mIsShow is left unchanged here, so the reload uses whatever flag the last
                // request set.
                pageNo = 1;
                request("tagList");
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView, which afterview runs during creation.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

}
