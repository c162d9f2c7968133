/*
 * Pages through the user's snatch records with stStatus 1 in a pull-to-refresh list. afterView
 * wires the pull callbacks and the adapter over snatchlist, then loads page 1. request posts the
 * mall id, user id, status and currentPage. mHandler sends non-empty bodies to response and ends
 * the pull animation on every outcome. response clears the list only for page 1 and otherwise
 * appends, so later pages accumulate. Pull-down returns to page 1; pull-up either moves to the
 * next page or, when the last page came back short, turns load-more off. Empty bodies and failures
 * hide the list behind a retry that starts again from page 1.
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
public class ProcessingFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

    @ViewById(R.id.snatch_lv)
    PullToRefreshListView lv;

    List<SnatchParam> snatchlist;
    SnatchAdapter adapter;

    /**
     * One-based page number sent with each request; response uses it to decide whether to clear.
     */
    int currentPage = 1;

    @AfterViews
    void afterView() {
        initPullListView(lv, this);
        lv.getListView().setDivider(null);
        lv.setPullRefreshEnabled(true);
        lv.setPullLoadEnabled(true);
        snatchlist = new ArrayList<>();
        adapter = new SnatchAdapter(context, 3, snatchClick, snatchlist);
        lv.setAdapter(adapter);
        request();
    }

    /**
     * Type 0 opens the snatch detail when stStatus is "1" and the general snatch list otherwise;
     * type 1 opens the user's own detail for the same id. The position indexes snatchlist
     * directly.
     */
    SnatchAdapter.SnatchClick snatchClick = new SnatchAdapter.SnatchClick() {
        @Override
        public void snatchClick(int position, int type) {
            SnatchParam sp = snatchlist.get(position);
            switch (type) {
                case 0:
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

    void request() {
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("cpId", util.getData("mall_id","").toString());
        mParams.put("custId", util.getData("user_id","").toString());
        // Limits the query to records with stStatus 1.
        mParams.put("stStatus", 1);
        mParams.put("currentPage", currentPage);
        String mAddress = "/treasure/Treasure/queryMyTreasureList.json";
        RequestTaskManager manager = new RequestTaskManager();
        manager.requestDataByPost(context, true, mAddress, null, mParams, mHandler);
    }

    void response(String result) {
        hideBackground(true, null);
        // Clearing only for page 1 lets a pull-down refresh replace the rows, while later pages
        // are appended.
        if (currentPage == 1) {
            snatchlist.clear();
        }
        snatchlist.addAll(JSON.parseArray(result, SnatchParam.class));
        // An empty later page leaves the earlier rows in place; only an empty first page shows the
        // no-activity message.
        if (snatchlist.size() > 0) {
            adapter.notifyDataSetChanged();
        } else {
            hideBackground(false, "还没有夺宝活动哦!");
        }
    }

    MyRequestHandler mHandler = new MyRequestHandler() {
        @Override
        public void onSuccess(Object result, String info, String desc) {
            if (!(TextUtils.isEmpty(result.toString()))) {
                response(result.toString());
            } else {
                hideBackground(false, "还没有夺宝活动哦!");
            }
            // doComplete runs after both outcomes so the pull header or footer always stops
            // spinning.
            lv.doComplete();
        }
        @Override
        public void onFailure(Object arg0, String arg1, String arg2) {
            hideBackground(false, "还没有夺宝活动哦!");
            lv.doComplete();
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        lv.setHasMoreData(true);
        lv.setPullLoadEnabled(true);
        request();
    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
        // If the list holds fewer rows than currentPage full pages, the last page was short and
        // there is nothing more to load. For example, with PAGE_SIZE 10, 17 rows after page 2 stop
        // loading, while 20 rows ask for page 3.
        if (snatchlist.size() < currentPage*ConstantHelperUtil.PAGE_SIZE) {
            lv.doComplete();
            lv.setHasMoreData(false);
            lv.setPullLoadEnabled(false);
        } else {
            currentPage++;
            request();
        }
    }

    @UiThread
    void hideBackground(boolean flag, String info) {
        if (flag) {
            lv.setVisibility(View.VISIBLE);
            setLoadingResult(false, null, 0, null);
        } else {
            lv.setVisibility(View.GONE);
            setLoadingResult(true, info, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page resets to 1 before retrying, so response clears the old rows
                    // instead of appending to them.
                    currentPage = 1;
                    request();
                }
            });
        }
    }
}
