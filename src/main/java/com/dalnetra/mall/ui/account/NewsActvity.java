/*
 * Shows the system notice list from a single unpaged request, and each pull-down refetches the
 * whole list. User id and token from shared preferences are attached only when a user id is
 * stored; otherwise the body is empty. A handler is created for each request. It fills the list,
 * or shows an empty or retry state, and ends the refresh in each case.
 */
package com.dalnetra.mall.ui.account;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.DisplayUtil;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshBase;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshListView;
import com.dalnetra.mall.model.NewsParam;
import com.dalnetra.mall.ui.account.adapter.NewsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 消息中心
 */
@EActivity(R.layout.activity_new)
public class NewsActvity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

    @ViewById(R.id.fi_lv)
    PullToRefreshListView pl;

    List<NewsParam> mList;

    private NewsAdapter adapter;

    @AfterViews
    void afterview() {
        initView();

        mList = new ArrayList<NewsParam>();
        adapter = new NewsAdapter(context, mList);
        pl.setPullLoadEnabled(false);
        pl.setPullRefreshEnabled(true);
        // Scroll loading is off and onPullUpToLoadMore is empty, so nothing beyond one response is
        // loaded.
        pl.setScrollLoadEnabled(false);
        pl.doPullRefreshing(false);
        pl.setOnRefreshListener(this);
        pl.setAdapter(adapter);
        pl.getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.bg_f4)));
        // Rows are separated by a 10 dp gap in the bg_f4 colour, converted to pixels for the
        // device.
        pl.getListView().setDividerHeight(DisplayUtil.dip2px(context, 10.0F));
        request();
    }

    void initView() {
        setBackListener(imgBack);
        setTitle("系统通知");
        setBottomLineVisible(true);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 请求数据
        request();
    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {

    }

    void request() {
        Map<String, Object> request = new HashMap<String, Object>();
        // The stored user id is sent twice, as both custId and receiverId.
        if (!TextUtils.isEmpty(spUtil.getData("user_id", "").toString())) {
            request.put("custId", spUtil.getData("user_id", ""));
            request.put("receiverId", spUtil.getData("user_id", ""));
            request.put("token", spUtil.getData("user_token", ""));
        }
        MyRequestHandler mHandler = new MyRequestHandler() {

            @Override
            public void onSuccess(Object result, String value) {
                // A non-empty result replaces the list. An empty result keeps the old rows in the
                // adapter but shows the empty state over them.
                if (!CommonFunction.isEmpty(result)) {
                    mList.clear();
                    mList.addAll(JSON.parseArray(result.toString(), NewsParam.class));
                    adapter.notifyDataSetChanged();
                    setLoadingResult(false, "你还没有消息", R.drawable.ic_home_message, null);
                } else {
                    setLoadingResult(true, "你还没有消息", R.drawable.ic_home_message, null);
                }
                pl.doComplete();
            }

            @Override
            public void onFailure(Object result) {
                ToastUtil.show(context, result.toString());
                // The retry calls request again, which builds a fresh handler.
                setLoadingResult(true, "点击重试", R.drawable.ic_home_message,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                request();
                            }
                        });
                pl.doComplete();
            }
        };

        RequestTaskManager taskManager = new RequestTaskManager();
        String url = "/homepage/MessagLetter/MessagLetter.json";
        // The tag is empty because this handler overrides only the two-argument success and the
        // one-argument failure and does not check a tag. The show flag is true here even when the
        // call comes from pull-down.
        taskManager.requestDataByPost(context, true, url, "", request, mHandler);
    }

}
