/*
 * Shows the mall's activities in a pull-to-refresh list. afterview sets up the list and sends the
 * first POST to QueryActivityList.json, and a pull down repeats it without a progress dialog.
 * mHandler either parses a non-empty JSON result into ActiveParam items through response or shows
 * a retry view. A tap opens the selected activity, and a receiver registered in afterview and
 * removed in onDestroy closes the screen.
 */
package com.dalnetra.mall.ui.body;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.rallelio.czwygjgc.Manifest;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ActivityToActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshBase;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshListView;
import com.dalnetra.mall.model.ActiveParam;
import com.dalnetra.mall.ui.body.adapter.ActiveListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_active_list)
public class ActiveListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
    @ViewById(R.id.al_pl)
    PullToRefreshListView pl;
    ActiveListAdapter adapter;
    List<ActiveParam> mList;
    /**
     * Both callbacks first call doComplete to end the refresh animation; success with an empty
     * result shows a retry view that reloads with the progress dialog, while failure only shows
     * the result text as a toast.
     */
    MyRequestHandler mHandler = new MyRequestHandler() {
        @Override
        public void onSuccess(Object result, String tag) {
            pl.doComplete();
            if (!CommonFunction.isEmpty(result)) {
                setLoadingResult(false, null, R.drawable.ic_mall_activity, null);
                response(result.toString());
            } else {
                setLoadingResult(true, tag, R.drawable.ic_mall_activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        request(true);
                    }
                });
            }
        }

        @Override
        public void onFailure(Object result, String tag) {
            pl.doComplete();
            ToastUtil.show(context, result.toString());
        }
    };

    @AfterViews
    void afterview() {
        setBackListener(imgBack);
        setTitle("商场活动");
        initPullListView(pl, this);
        pl.doPullRefreshing(false);
        // Scroll loading is off, and onPullUpToLoadMore only ends the gesture, so the list is
        // never paged.
        pl.setScrollLoadEnabled(false);
        request(true);
        mList = new ArrayList<>();
        adapter = new ActiveListAdapter(this, mList);
        pl.setAdapter(adapter);
        pl.getListView().setDividerHeight(0);
        pl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens a page through ActivityToActivity with code 30011, passing the tapped
                // activity's acName and id plus a fixed JSON options string.
                ActivityToActivity.toActivity(context, 30011, "", mList.get(position).acName, mList.get(position).id, "userId", "{\"titleShow\":1,\"needShare\":1}", CommonFunction.getVersionName(context), null, null);
            }
        });
        initBroadcast();
    }

    /**
     * @param b true 显示progressdialog
     */
    void request(boolean b) {
        Map<String, Object> request = new HashMap<>();
        // The mall id is read from the stored "mall_id" value, with ConstantHelperUtil.mallId as
        // the default.
        request.put("cpId", spUtil.getData("mall_id", ConstantHelperUtil.mallId));
        new RequestTaskManager().requestDataByPost(context, b, "/activity/Activity/QueryActivityList.json", "tag", request, mHandler);
    }

    void response(String response) {
        // Clearing first makes each response replace the list rather than append to it, so a pull
        // refresh does not duplicate entries.
        mList.clear();
        mList.addAll(JSON.parseArray(response, ActiveParam.class));
        adapter.notifyDataSetChanged();
    }

    /**
     * Closes this screen on a "finish_activity" broadcast, the action CarNumListActivity sends
     * when its last plate is deleted.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private void initBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("finish_activity");
        // Registered with Manifest.permission.BROADCAST as the broadcast permission, so only
        // senders holding that permission reach the receiver.
        context.registerReceiver(mReceiver, filter, Manifest.permission.BROADCAST, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration made in afterview.
        if (mReceiver != null)
            context.unregisterReceiver(mReceiver);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        request(false);
    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
        pl.doComplete();
    }
}
