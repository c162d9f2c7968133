/*
 * Shows the list of treasures still in progress, with pull-down refresh, page-by-page loading and
 * a per-second countdown on each running item. request sends either a page query or a single-item
 * detail query, and mHandler routes each reply by its tag into response. A Handler message chain
 * lowers each counting item's leftTime once a second; when an item reaches zero, its position is
 * queued in integers or remIndex and a detail query is sent for it. The detail reply either
 * replaces the item and restarts the countdown, or broadcasts update_snatch and drops the queued
 * removals from the list. Positions in integers are queried again on every onResume.
 */
package com.dalnetra.mall.money;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseFragment;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.common.LogUtil;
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

/**
 * 类描述: 进行中夺宝列表界面
 */
@EFragment(R.layout.fragment_mysnatch)
public class SoonFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {
    @ViewById(R.id.snatch_lv)
    PullToRefreshListView lv;
    SnatchAdapter adapter;
    List<SnatchParam> list;
    /**
     * Scratch list that gathers items by position before removal; it is cleared after each use.
     */
    List<SnatchParam> removes;
    List<String> remove;
    /**
     * Positions, stored as strings, of expired items whose stStatus is not "1"; onResume queries
     * each of them again.
     */
    List<String> integers;
    /**
     * request reads this at the moment it builds the detail query, so each call carries the id set
     * just before it.
     */
    private String snatchId = "";
    /**
     * The list position of the item most recently queued for refresh.
     */
    private int lvindex = 0;
    /**
     * Positions of expired items whose stStatus is "1"; these are removed from the list when a
     * detail reply ends them.
     */
    List<Integer> remIndex;
    SnatchAdapter.SnatchClick snatchClick = new SnatchAdapter.SnatchClick() {
        @Override
        public void snatchClick(int position, int type) {
            // Type 0 opens the item's detail screen by its id; type 1 opens the user's own
            // treasure info screen.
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
     * Set on load-more so the list reply does not start a second countdown chain next to the
     * running one; pull-down and detail queries clear it.
     */
    boolean isHandler = false;
    /**
     * 请求网络tag标记
     */
    private final String tagList = "TagList";
    private final String tagRefresh = "TagRefresh";
    /**
     * Page number sent with list queries; page 1 replaces the list and later pages append to it.
     */
    int currentPage = 1;

    MyRequestHandler mHandler = new MyRequestHandler() {// 创建mHandler对象
        @Override
        public void onSuccess(Object obj, String detail, String tag) {// 请求成功处理
            // An empty body is a normal outcome: on the first page it means there are no items,
            // and for a detail query it is handled like a reply with stStatus "2".
            if (!TextUtils.isEmpty(obj.toString())) {
                response(obj.toString(), tag);
            } else {
                if (TextUtils.equals(tag, tagList) && currentPage == 1) {
                    hideBackground(false, "还没有夺宝活动哦!");
                }
                if (TextUtils.equals(tag, tagRefresh)) {
                    context.sendBroadcast(new Intent("update_snatch"));
                    // Collects the objects first and removes them in one call, because removing by
                    // position one at a time would shift the later positions in remIndex.
                    for (int del = 0; del < remIndex.size(); del++) {

                        SnatchParam snatchParam = list.get(remIndex.get(del));
                        removes.add(snatchParam);
                    }
                    LogUtil.logE(context, "removes==" + JSON.toJSONString(removes));
                    LogUtil.logE(context, "remIndex==" + JSON.toJSONString(remIndex));

                    list.removeAll(removes);
                    adapter.notifyDataSetChanged();
                    LogUtil.logE(context, "list==" + JSON.toJSONString(list));
                    removes.clear();
                    remIndex.clear();
                }
            }
            // Ends the pull gesture's loading state whether or not data came back.
            lv.doComplete();
        }

        @Override
        public void onFailure(Object obj, String tag, String errorCode) {
            if (TextUtils.equals(tag, tagList) && currentPage == 1) {
                hideBackground(false, "还没有夺宝活动哦!");
            }
            lv.doComplete();
        }
    };

    /**
     * 类描述: 初始化视图
     */
    @AfterViews
    void afterView() {
        initPullListView(lv, this);
        lv.getListView().setDivider(null);
        lv.setPullRefreshEnabled(true);
        lv.setPullLoadEnabled(true);
        list = new ArrayList<>();
        integers = new ArrayList<>();
        removes = new ArrayList<>();
        remove = new ArrayList<>();
        remIndex = new ArrayList<>();
        // The adapter holds this same list, so each change below needs only notifyDataSetChanged.
        adapter = new SnatchAdapter(context, 1, snatchClick, list);
        lv.setAdapter(adapter);
        // The first page's reply starts the countdown, since isHandler is still false.
        request(tagList);
    }

    boolean isadd = false;

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.logE(context, "integers====" + integers.size());
        // Each pass sets snatchId and sends its own query; request copies the id into the
        // parameters at once, so one query goes out per queued position.
        if (integers.size() > 0) {
            for (int i = 0; i < integers.size(); i++) {
                SnatchParam sp = list.get(Integer.parseInt(integers.get(i)));
                snatchId = sp.id;
                request(tagRefresh);
            }
        }

    }

    @Override
    public void onDestroy() {
        // Drops pending ticks so the countdown stops once the fragment is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //定时任务：每秒倒计时，到零时请求刷新该条数据
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    boolean isNeedCountTime = false;
                    for (int i = 0; i < list.size(); i++) {
                        SnatchParam sp = list.get(i);
                        // Only items with stStatus "0" or lotteryType "2" count down; leftTime is
                        // a whole number kept as text and lowered by one each second.
                        if (("0".equals(sp.stStatus)) || ("2".equals(sp.lotteryType))) {
                            long time = Long.parseLong(list.get(i).leftTime);
                            if (time > 0) {
                                isNeedCountTime = true;
                                sp.leftTime = time - 1 + "";

                            } else {
                                // Each position is queued at most once across integers and
                                // remIndex, so an item that reaches zero triggers one detail query
                                // rather than one per tick.
                                if (integers != null && integers.size() == 0 && !remIndex.contains(i)) {
                                    lvindex = i;
                                    if (!("1".equals(list.get(i).stStatus))) {
                                        integers.add(lvindex + "");
                                    } else {
                                        remIndex.add(lvindex);
                                    }
                                    snatchId = list.get(lvindex).id;
                                    // request also cancels the next tick and clears isHandler, so
                                    // the countdown pauses until a detail reply with stStatus "1"
                                    // or a fresh first page restarts it.
                                    request(tagRefresh);
                                } else if (!integers.contains(i + "") && !remIndex.contains(i)) {
                                    lvindex = i;
                                    if (!("1".equals(list.get(i).stStatus))) {
                                        integers.add(lvindex + "");
                                    } else {
                                        remIndex.add(lvindex);
                                    }
                                    snatchId = list.get(lvindex).id;
                                    request(tagRefresh);
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The chain goes on only while some item still has time left; otherwise no
                    // further tick is posted.
                    if (isNeedCountTime) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
            }
        }

        ;
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Cancels the running countdown; the page-1 reply clears the queues and starts a fresh
        // one.
        currentPage = 1;
        lv.setHasMoreData(true);
        lv.setPullLoadEnabled(true);
        if (handler != null) {
            handler.removeMessages(1);
        }
        isHandler = false;
        request(tagList);
    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
        // A page shorter than the page size means nothing is left to load: on page 2, having fewer
        // than twice the page size in the list ends paging.
        if (list.size() < currentPage * ConstantHelperUtil.PAGE_SIZE) {
            lv.doComplete();
            lv.setHasMoreData(false);
            lv.setPullLoadEnabled(false);
        } else {
            isHandler = true;
            currentPage++;
            request(tagList);
        }
    }

    /**
     * 类描述: 网络请求
     *
     * @param tag 请求类型
     */
    void request(String tag) {
        Map<String, Object> params = new HashMap<>();
        String url = null;

        if (TextUtils.equals(tag, tagList)) {
            // Filters by the stored mall id and by stStatus 1, for the page held in currentPage.
            params.put("cpId", util.getData("mall_id", "").toString());
            params.put("stStatus", 1);
            params.put("currentPage", currentPage);
            url = "/treasure/Treasure/QueryTreasureList.json";
        } else if (TextUtils.equals(tag, tagRefresh)) {
            // Pausing the tick stops the countdown from queueing more work while this item's state
            // is being fetched.
            if (handler != null) {
                handler.removeMessages(1);
            }
            isHandler = false;
            params.put("id", snatchId);
            url = "/treasure/Treasure/queryTreasureListDetail.json";
        }
        RequestTaskManager requestTaskManager = new RequestTaskManager();
        requestTaskManager.requestDataByPost(context, true, url,
                tag, params, mHandler);
    }

    /**
     * 类描述: 剥离解析data
     *
     * @param data 请求返回的data
     * @param tag  请求类型
     */
    void response(String data, String tag) {
        if (TextUtils.equals(tag, tagList)) {
            if (currentPage == 1) {
                // Clears both queues along with the list, since their positions point into the old
                // contents.
                list.clear();
                integers.clear();
                remIndex.clear();
            }
            list.addAll(JSON.parseArray(data, SnatchParam.class));
            if (list.size() > 0) {
                hideBackground(true, null);
                adapter.notifyDataSetChanged();

                if (!isHandler) {
                    handler.sendEmptyMessage(1);
                }
            } else {
                hideBackground(false, "还没有夺宝活动哦!");
            }
        } else if (TextUtils.equals(tag, tagRefresh)) {
            SnatchParam sp = JSON.parseObject(data, SnatchParam.class);
            // stStatus "2" tells the second tab to reload and removes every item queued in
            // remIndex, not only the one just queried.
            if ("2".equals(sp.stStatus)) {
                context.sendBroadcast(new Intent("update_snatch"));
                for (int del = 0; del < remIndex.size(); del++) {

                    SnatchParam snatchParam = list.get(remIndex.get(del));
                    removes.add(snatchParam);
                }
                LogUtil.logE(context, "removes==" + JSON.toJSONString(removes));
                LogUtil.logE(context, "remIndex==" + JSON.toJSONString(remIndex));

                list.removeAll(removes);
                adapter.notifyDataSetChanged();
                LogUtil.logE(context, "list==" + JSON.toJSONString(list));
                removes.clear();
                remIndex.clear();
            } else if ("1".equals(sp.stStatus)) {

                // stStatus "1" swaps in the fresh item with the same id and resumes the countdown.
                for (int j = 0; j < list.size(); j++) {
                    if (TextUtils.equals(list.get(j).id, sp.id)) {
                        list.remove(j);
                        list.add(j, sp);
                        break;
                    }
                }

                adapter.notifyDataSetChanged();
                // A detail reply restarts the tick unless a load-more has set isHandler; calling
                // removeMessages first keeps only one chain running.
                if (!isHandler) {
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }

    /**
     * 类描述：显示背景
     *
     * @param flag       true 显示列表，false 显示提示
     * @param noteString 描述文字
     */
    @UiThread
    void hideBackground(boolean flag, String noteString) {
        if (flag) {
            lv.setVisibility(View.VISIBLE);
            setLoadingResult(false, null, 0, null);
        } else {
            lv.setVisibility(View.GONE);
            setLoadingResult(true, noteString, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry button reloads from the first page.
                    currentPage = 1;
                    request(tagList);
                }
            });
        }
    }

}
