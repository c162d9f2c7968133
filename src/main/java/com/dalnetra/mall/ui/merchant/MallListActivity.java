/*
 * Shows a paged, filterable list of a plaza's merchants fetched from the server, plus an optional
 * plaza header that lists its coupons. afterview starts the list, floor and category requests.
 * Every reply comes back through mHandler, keyed by the tag string passed to request. Successful
 * payloads go to response, which updates the shared lists in place and refreshes the adapter.
 * Three filter bars open a PopupWindow; a choice there updates flId, industry or orderType, resets
 * pageNo to 1 and requests the list again. A search screen started for result supplies one
 * merchant id, and the mallone request then replaces the list with that single entry.
 */
package com.dalnetra.mall.ui.merchant;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.rallelio.czwygjgc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.ImageLoaderInitUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshBase;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshListView;
import com.dalnetra.mall.model.HomeAllMall;
import com.dalnetra.mall.model.HomeAllfloot;
import com.dalnetra.mall.model.HomeCommercialPlaza;
import com.dalnetra.mall.model.HomeCouponInfo;
import com.dalnetra.mall.model.HomeMallInfo;
import com.dalnetra.mall.model.HomeMallmodle;
import com.dalnetra.mall.ui.adapter.MallAdapter;
import com.dalnetra.mall.ui.merchant.adapter.MallAllAdapter;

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
 * Implements the pull-to-refresh callbacks: pulling down reloads page one, and pulling up asks for
 * the next page until a short page shows the end.
 */
@EActivity(R.layout.activity_mall_list)
public class MallListActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener<ListView> {

    @ViewById(R.id.search_name)
    TextView name;
    @ViewById(R.id.mall_lv)
    PullToRefreshListView pl;
    @ViewById(R.id.mall_list_layout)
    RelativeLayout mall_list_layout;
    @ViewById(R.id.mall_layout)
    LinearLayout layout;
    @ViewById(R.id.mall_topBtn)
    Button topBtn;

    @ViewById(R.id.mall_search)
    View search;
    @ViewById(R.id.mall_search_text)
    View search_text;


    @ViewById(R.id.mall_floor_img)
    ImageView mall_floor_img;
    @ViewById(R.id.mall_floor)
    TextView mall_floor;

    @ViewById(R.id.mall_all_img)
    ImageView mall_all_img;
    @ViewById(R.id.mall_all)
    TextView mall_all;
    @ViewById(R.id.mall_keed_img)
    ImageView mall_keed_img;
    @ViewById(R.id.mall_keed)
    TextView mall_keed;
    @ViewById(R.id.mall_all_pop)
    View mall_all_pop;

    /**
     * Filled from the launching intent. ctId, flId and industry are sent by request as the id,
     * flId and cfId filters. Filter choices overwrite flId and industry, and a search result
     * clears them.
     */
    @Extra
    String ctId, flId, industry, industryName;
    View view;
    /**
     * Set from the search result, sent only by the mallone request, and set to null once that
     * reply is handled, so each search id is used once.
     */
    public String Id = "";// 搜索的商户id
    public String orderType = "1";// 排序类型：1默认排序2人气排序
    public String cpId = "";

    /**
     * Each tag selects the branch in request and is also handed back to mHandler as TAG or
     * jsonDataKey, so response, onFailure and resetPopuFlag all route on these same strings.
     */
    final String malllist = "malllist";
    final String allfloot = "allfloot";
    final String allmall = "allmall";
    final String allkeep = "allkeep";
    final String mallone = "mallone";
    final String inmallinfo = "inmallinfo";

    private LayoutInflater inflater;
    private PopupWindow pop;
    private MallAdapter adapter;

    private List<HomeMallInfo> homeMallInfoList;
    private HomeCommercialPlaza homeCommercialPlaza;
    private List<HomeAllfloot> homeAllflootList;
    private List<HomeAllMall> homeAllMallList = new ArrayList<HomeAllMall>();

    /**
     * 0 means no popup is waiting; 1 or 2 means the floor or category popup was tapped before its
     * data arrived. getPopu sets it and resetPopuFlag clears it.
     */
    private int mallOrFlootFlag;

    /**
     * One-based page sent as currentPage. Pull-up increments it, a failed later page decrements it
     * again, and a filter change or pull-down resets it to 1.
     */
    public int pageNo = 1;
    /**
     * True only while a finger drags the list, so onScroll toggles the top button during touch
     * scrolling and not during flings.
     */
    private boolean scrollFlag = false;
    private String ctName = "";

    @AfterViews
    void afterview() {
        setTitle("商户列表");
        setBackListener(imgBack);
        setBottomLineVisible(true);
        homeMallInfoList = new ArrayList<HomeMallInfo>();
        homeCommercialPlaza = new HomeCommercialPlaza();
        homeAllflootList = new ArrayList<HomeAllfloot>();
        homeAllMallList = new ArrayList<HomeAllMall>();
        inflater = LayoutInflater.from(context);


        // Floors and categories are fetched up front, so a filter popup can usually open on the
        // first tap instead of waiting for a reply.
        request(malllist);
        request(allfloot);
        request(allmall);
        initPullListView(pl, this);
        pl.setPullRefreshEnabled(true);
        pl.setPullLoadEnabled(true);
        // The adapter holds homeMallInfoList itself, which is why response clears and fills that
        // same list instead of assigning a new one.
        adapter = new MallAdapter(context, homeMallInfoList, viewClick);
        pl.setAdapter(adapter);

        plScroll();

        // A category name passed in at launch is shown on the category bar in the highlight
        // colour.
        if (!TextUtils.isEmpty(industryName)) {
            mall_all.setText(industryName);
            mall_all.setTextColor(getResources().getColor(
                    R.color.btnStartUnClicked));
        }
    }

    // 返回到列表顶部
    @Click(R.id.mall_topBtn)
    void click() {
        setListViewPos(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            Id = data.getStringExtra(ConstantHelperUtil.RESULT);// 搜索得到的商户id
            ctName = data.getStringExtra(ConstantHelperUtil.TYPE);// 商户名称
            // A non-empty merchant name replaces the search box with a text view showing that
            // name.
            if (!TextUtils.isEmpty(ctName)) {
                search.setVisibility(View.GONE);
                search_text.setVisibility(View.VISIBLE);
                name.setText("   " + ctName);
            } else {
                search.setVisibility(View.VISIBLE);
                search_text.setVisibility(View.GONE);
            }
            // A named result resets all three filter labels and their values, so a later list
            // request starts unfiltered with default ordering.
            if (!TextUtils.isEmpty(ctName)) {
                mall_floor.setText("全部楼层");
                mall_floor.setTextColor(getResources().getColor(R.color.tv_col6));
                mall_all.setText("全部商户");
                mall_all.setTextColor(getResources().getColor(R.color.tv_col6));
                mall_keed.setText("默认排序");
                mall_keed.setTextColor(getResources().getColor(R.color.tv_col6));
                industry = "";
                flId = "";
                orderType = "1";
            }
            // The single-merchant request is sent even when the name is empty, using whatever id
            // the result carried.
            request(mallone);
        }
    }

    @Click({R.id.mall_floor_lin, R.id.mall_all_lin, R.id.mall_keed_lin,
            R.id.mall_search, R.id.mall_search_text})
    void click(View v) {

        // Each filter bar turns its label to the highlight colour and its arrow upward before
        // opening. The popup's dismiss listener turns all three back.
        if (v.getId() == R.id.mall_floor_lin) {
            mall_floor.setTextColor(getResources().getColor(
                    R.color.btnStartUnClicked));
            mall_floor_img.setImageResource(R.drawable.ic_mall_top);
            getPopu(1);
        } else if (v.getId() == R.id.mall_all_lin) {
            mall_all.setTextColor(getResources().getColor(
                    R.color.btnStartUnClicked));
            mall_all_img.setImageResource(R.drawable.ic_mall_top);
            getPopu(2);
        } else if (v.getId() == R.id.mall_keed_lin) {
            mall_keed.setTextColor(getResources().getColor(
                    R.color.btnStartUnClicked));
            mall_keed_img.setImageResource(R.drawable.ic_mall_top);
            getPopu(3);
        } else if (v.getId() == R.id.mall_search) {
            MallSearchActivity_.intent(context).startForResult(1);
            ToActivityAnim();
        } else if (v.getId() == R.id.mall_search_text) {
            MallSearchActivity_.intent(context).startForResult(1);
            ToActivityAnim();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Drops any searched-merchant name and reloads from page 1 using the current filters.
        clearName();
        pageNo = 1;
        request(malllist);
    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
        // When fewer items are held than full pages would give, the last page was short and
        // loading stops. For example, if PAGE_SIZE were 10 on page 2, holding 17 items ends
        // loading, while holding 20 requests page 3.
        if (homeMallInfoList.size() < pageNo * ConstantHelperUtil.PAGE_SIZE) {
            pl.doComplete();
            pl.setHasMoreData(false);
            pl.setPullLoadEnabled(false);
        } else {
            pageNo++;
            request(malllist);
        }
    }
    private void plScroll() {
        pl.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                        scrollFlag = false;
                        break;
                    // When scrolling stops, the button shows if the last row is visible and hides
                    // if the first row is visible. The hide check runs second, so a list whose two
                    // ends fit on screen keeps the button hidden.
                    case SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        if (pl.getListView().getLastVisiblePosition() == pl.getListView().getCount() - 1) {
                            topBtn.setVisibility(View.VISIBLE);
                        }
                        if (pl.getListView().getFirstVisiblePosition() == 0) {
                            topBtn.setVisibility(View.GONE);
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollFlag) {
                    // Shows the button once the first visible row is at least one screenful down.
                    // For example, with 6 rows visible, the button appears from row index 6
                    // onward.
                    if (firstVisibleItem >= visibleItemCount) {
                        topBtn.setVisibility(View.VISIBLE);
                    } else {
                        topBtn.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    // 返回到列表顶部
    private void setListViewPos(int pos) {
        // Scrolls smoothly on API 8 and later and jumps straight to the row on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            pl.getListView().smoothScrollToPosition(pos);
        } else {
            pl.getListView().setSelection(pos);
        }
    }

    MallAllAdapter.onClickMall clickMall = new MallAllAdapter.onClickMall() {
        @Override
        public void back(int type, String result, int index) {
            // Every choice restarts at page 1. The current rows stay until the reply arrives, and
            // response clears them because pageNo is 1.
            pageNo = 1;
            if (type == 1) {
                mall_floor.setText(result);
                mall_floor.setTextColor(getResources().getColor(R.color.tv_col6));
                // The index is one ahead of homeAllflootList, so index 1 picks element 0. The
                // all-floors label gives an empty id, which request then leaves out.
                flId = result.equals("全部楼层") ? "" : homeAllflootList.get(index - 1).id;
            } else if (type == 2) {
                mall_all.setText(result);
                mall_all.setTextColor(getResources().getColor(R.color.tv_col6));
                // Uses the same one-ahead indexing into homeAllMallList. The all-merchants label
                // clears the category filter.
                industry = result.equals("全部商户") ? "" : homeAllMallList.get(index - 1).id;
            } else if (type == 3) {
                mall_keed.setText(result);
                mall_keed.setTextColor(getResources().getColor(R.color.tv_col6));
                // Any label other than the default one selects popularity ordering, "2".
                orderType = result.equals("默认排序") ? "1" : "2";
            }
            request(malllist);
        }
    };

    public void request(String url) {
        Map<String, Object> request = new HashMap<String, Object>();
        String uri = null;
        // Every request carries the plaza id stored in preferences under mall_id, with
        // ConstantHelperUtil.mallId as the fallback.
        request.put("cpId", spUtil.getData("mall_id", ConstantHelperUtil.mallId));
        // Only the list request carries filters and paging, and each empty filter is left out of
        // the map entirely.
        if (TextUtils.equals(malllist, url)) {
            if (!TextUtils.isEmpty(ctId)) {
                request.put("id", ctId);
            }
            if (!TextUtils.isEmpty(flId)) {
                request.put("flId", flId);
            }
            if (!TextUtils.isEmpty(industry)) {
                request.put("cfId", industry);
            }
            if (!TextUtils.isEmpty(orderType)) {
                request.put("orderType", orderType);
            }
            request.put("currentPage", pageNo);
            uri = "/commercialtenant/NewCommercialTenant/QueryNewCommercialTenantList.json";
        } else if (TextUtils.equals(allfloot, url)) {
            uri = "/commercialtenant/CommercialTenant/QueryCpfloors.json";
        } else if (TextUtils.equals(allmall, url)) {
            uri = "/commercialtenant/CommercialTenant/SearchCommercialFormat.json";
        } else if (TextUtils.equals(mallone, url)) {
            request.put("id", Id);
            uri = "/commercialtenant/NewCommercialTenant/QueryNewCommercialTenant.json";
        } else if (TextUtils.equals(allkeep, url)) {

        }
        RequestTaskManager manager = new RequestTaskManager();
        // The tag string goes along with the request, so the reply can be routed back to the
        // matching branch.
        manager.requestDataByPost(context, true, uri, url, request, mHandler);
    }

    MallAdapter.ViewClick viewClick = new MallAdapter.ViewClick() {
        @Override
        public void viewClick(HomeMallInfo homeMallInfo, int type, View v) {
            // Type 1 opens the merchant's detail page. Types 2 and 3 open the first and second
            // coupon in counponList, so they need that many entries.
            switch (type) {
                case 1://商户详情
                    MallInfoActivity_.intent(context).ctId(homeMallInfo.id)
                            .start();
                    ToActivityAnim();
                    break;
                case 2://优惠券详情
                    MallCouponsInfoAvtivity_
                            .intent(context)
                            .couponID(homeMallInfo.counponList.get(0).couponsId)
                            .ctId(homeMallInfo.id)
                            .cuuponType(homeMallInfo.counponList.get(0).couponClass)
                            .cashtype(homeMallInfo.counponList.get(0).cashType)
                            .start();
                    ToActivityAnim();
                    break;
                case 3://优惠券详情
                    MallCouponsInfoAvtivity_
                            .intent(context)
                            .couponID(homeMallInfo.counponList.get(1).couponsId)
                            .ctId(homeMallInfo.id)
                            .cuuponType(homeMallInfo.counponList.get(1).couponClass)
                            .cashtype(homeMallInfo.counponList.get(1).cashType)
                            .start();
                    ToActivityAnim();
                    break;
            }
        }
    };

    MyRequestHandler mHandler = new MyRequestHandler() {
        @Override
        public void onSuccess(Object result, String jsonDataKey, String TAG) {
            // A non-empty payload is parsed in response. An empty list payload shows the
            // no-results message, and empty payloads for other tags change nothing.
            if (!TextUtils.isEmpty(result.toString())) {
                response(result.toString(), TAG);
            } else if (TAG.equals(malllist)) {
                hideBackground(false, "还没有满足条件的商户哦!");
            }
            // Runs after response, which may already have opened the waiting popup. This lets a
            // later tap request the data again if it is still missing.
            resetPopuFlag(TAG);
            // Ends the pull indicator after every reply, whatever the tag.
            pl.doComplete();
        }

        @Override
        public void onFailure(Object errString, String jsonDataKey, String errorCode) {
            // Failures of the two list requests show the message in the page with a retry, except a
            // later page, which keeps the loaded list. Other failures go through the shared
            // error-code handling.
            if (TextUtils.equals(malllist, jsonDataKey) && pageNo > 1) {
                // Moves back to the page that failed, so the next pull-up asks for the same page
                // again.
                pageNo--;
                new ErrorCodeUtil(context).toErrorCode(errorCode, errString.toString());
            } else if (TextUtils.equals(malllist, jsonDataKey)
                    || TextUtils.equals(mallone, jsonDataKey)) {
                hideBackground(false, errString.toString());
            }else {
                // Clears a waiting floor or category popup so the user can tap again and send a
                // new request.
                resetPopuFlag(jsonDataKey);
                new ErrorCodeUtil(context).toErrorCode(errorCode, errString.toString());
            }
            pl.doComplete();
        }

    };

    void response(String result, String which) {
        if (which.equals(malllist)) {
            // The list reply is parsed as a HomeMallmodle. A null result shows the no-results
            // message instead of the list.
            HomeMallmodle cm = JSON.parseObject(result, HomeMallmodle.class);
            if (cm != null) {
                hideBackground(true, null);
                // Removes the plaza header added by an earlier reply before a new one may be
                // added, so headers do not pile up across reloads and pages.
                if (view != null) {
                    pl.getListView().removeHeaderView(view);
                }
                homeCommercialPlaza = cm.commercialPlazaDO;
                // The plaza header is built only when the plaza has at least one coupon.
                if (homeCommercialPlaza.couponList.size() > 0) {
                    setMallShop(homeCommercialPlaza);
                }
                // Page 1 replaces the rows and turns load-more back on after onPullUpToLoadMore
                // turned it off. Later pages append.
                if (pageNo == 1) {
                    homeMallInfoList.clear();
                    pl.setHasMoreData(true);
                    pl.setPullLoadEnabled(true);
                }
                homeMallInfoList.addAll(cm.commercialTenant);
                adapter.notifyDataSetChanged();
            } else {
                hideBackground(false, "还没有满足条件的商户哦!");
            }
        } else if (which.equals(allfloot)) {
            homeAllflootList.clear();
            // The parsed array replaces the field with a new list. The clear call before it only
            // empties the old list.
            homeAllflootList = JSON.parseArray(result, HomeAllfloot.class);
            // Opens the floor popup the user tapped for before this data had arrived.
            if (mallOrFlootFlag == 1) {
                getPopu(mallOrFlootFlag);
            }
        } else if (which.equals(allmall)) {
            homeAllMallList.clear();
            homeAllMallList = JSON.parseArray(result, HomeAllMall.class);
            if (mallOrFlootFlag == 2) {
                getPopu(mallOrFlootFlag);
            }
        } else if (which.equals(allkeep)) {

        } else if (which.equals(mallone)) {
            // Consumes the searched id, then clears the list and header so only the found merchant
            // is shown.
            Id = null;
            if (pl.getListView().getHeaderViewsCount() != 0) {
                pl.getListView().removeHeaderView(view);
            }
            homeMallInfoList.clear();
            HomeMallInfo mall = JSON.parseObject(result, HomeMallInfo.class);
            // A parsed merchant with an empty id counts as not found and shows the no-results
            // message.
            if (!TextUtils.isEmpty(mall.id)) {
                hideBackground(true, null);
                homeMallInfoList.add(mall);
                adapter.notifyDataSetChanged();
            } else {
                hideBackground(false, "还没有满足条件的商户哦!");
            }

        }
    }

    /**
     * Puts the search box back in place of the searched name; the id and filters are not touched.
     */
    public void clearName() {
        ctName = "";
        search.setVisibility(View.VISIBLE);
        search_text.setVisibility(View.GONE);
    }

    private void resetPopuFlag(String tag) {
        // Clears the flag only when the reply matches the waiting popup. For example, with flag 2,
        // a floor reply leaves it at 2.
        if ((TextUtils.equals(allfloot, tag) && mallOrFlootFlag == 1)
                || (TextUtils.equals(allmall, tag) && mallOrFlootFlag == 2)) {
            mallOrFlootFlag = 0;
        }
    }

    /**
     * If the data is missing, the first tap sends one request and records the waiting popup, and
     * further taps send nothing while it is pending. The reply then calls this method again, which
     * now shows the popup.
     */
    void getPopu(int num) {
        if (num == 1) {
            if (null == homeAllflootList || homeAllflootList.size() == 0) {
                if (mallOrFlootFlag != 1) {
                    request(allfloot);
                    mallOrFlootFlag = 1;
                }
            } else {
                showpop(mall_all_pop, homeAllflootList, allfloot, mall_floor);
            }
        } else if (num == 2) {
            if (null == homeAllMallList || homeAllMallList.size() == 0) {
                if (mallOrFlootFlag != 2) {
                    request(allmall);
                    mallOrFlootFlag = 2;
                }
            } else {
                showpop(mall_all_pop, homeAllMallList, allmall, mall_all);
            }
        } else {
			// The sort popup gets a fixed one-item list and needs no request.
			List<String> list = new ArrayList<String>();
			list.add("人气排序");
            showpop(mall_all_pop, list, allkeep, mall_keed);
        }
    }

    private void showpop(View view, List<?> List, String tag, TextView chooseKind) {

        View contentView = LayoutInflater.from(context).inflate(
                R.layout.layout_popwindow, null);
        View layout_pop = contentView.findViewById(R.id.layout_pop);

        ListView popListview = (ListView) contentView
                .findViewById(R.id.lv_popup_list);
        // The popup fills the screen below the anchor, and its background area layout_pop closes
        // it when tapped.
        pop = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // The label currently on the tapped bar is handed to the adapter along with the popup and
        // clickMall, which receives the choice.
        String content = chooseKind.getText().toString();
        final MallAllAdapter allAdapter = new MallAllAdapter(context, List, tag,
                content, pop, clickMall);
        popListview.setDivider(new ColorDrawable(getResources().getColor(
                com.dalnetra.mall.lib.R.color.col_tv_hint)));
        popListview.setDividerHeight(1);
        popListview.setLayoutAnimation(getAnimationController());
        popListview.setAdapter(allAdapter);
        pop.setFocusable(true);
        pop.setTouchable(true);
        // A background drawable together with focus and outside touch lets the popup close on an
        // outside tap or the back key.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.showAsDropDown(view);
        layout_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pop.dismiss();
            }
        });
        // On close, all three arrows and label colours are reset, whichever bar opened the popup,
        // which undoes the highlighting done in click.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mall_keed_img.setImageResource(R.drawable.ic_mall_down);
                mall_floor_img.setImageResource(R.drawable.ic_mall_down);
                mall_all_img.setImageResource(R.drawable.ic_mall_down);
                mall_floor.setTextColor(getResources().getColor(R.color.tv_col6));
                mall_keed.setTextColor(getResources().getColor(R.color.tv_col6));
                mall_all.setTextColor(getResources().getColor(R.color.tv_col6));
            }
        });
    }

    // 切换列表与加载结果的显示
    @UiThread
    void hideBackground(boolean flag, String text) {
        if (flag) {
            mall_list_layout.setVisibility(View.VISIBLE);
            setLoadingResult(false, null, 0, null);
        } else {
            mall_list_layout.setVisibility(View.GONE);
            // The retry action drops any searched name and requests the list again with the
            // current filters and pageNo.
            setLoadingResult(true, text, 0, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearName();
                    request(malllist);
                }
            });
        }
    }

    private void setMallShop(HomeCommercialPlaza homeCommercialPlaza) {
        // Kept in the view field so response can remove this header before the next reload.
        view = inflater.inflate(R.layout.mall_item_mall, null);
        ImageView im_img = (ImageView) view.findViewById(R.id.im_img);
        TextView im_title = (TextView) view.findViewById(R.id.im_title);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.im_lin1);
        ViewGroup.LayoutParams params = im_img.getLayoutParams();
        // The banner height is half the screen width. For example, a 1080-pixel-wide screen gives
        // a 540-pixel banner.
        int height = (int) (DeviceInfoUtil.getWidth(context) / 2.0f);
        params.height = height;
        im_img.setLayoutParams(params);

        Glide.with(context).load(ConstantHelperUtil.getUrlPic(homeCommercialPlaza.
                showPic))
                .placeholder(R.drawable.ic_fail_load_white)
                .error(R.drawable.ic_fail_load_white)
                .into(im_img);


        im_title.setText(homeCommercialPlaza.cpName);
        // Adds one row per plaza coupon, with an icon from getTypeImg. Tapping a row opens that
        // coupon's details without a merchant id.
        for (int i = 0; i < homeCommercialPlaza.couponList.size(); i++) {
            View v = inflater.inflate(R.layout.mall_item_mall_item, null);
            TextView text1 = (TextView) v.findViewById(R.id.im_text1);
            ImageView tag1 = (ImageView) v.findViewById(R.id.im_tag1);

            final HomeCouponInfo couponInfo = homeCommercialPlaza.couponList.get(i);
            tag1.setImageDrawable(getResources().getDrawable(getTypeImg(couponInfo.couponClass)));
            text1.setText(couponInfo.title);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MallCouponsInfoAvtivity_
                            .intent(context)
                            .couponID(couponInfo.couponsId)
                            .cuuponType(couponInfo.couponClass)
                            .cashtype(couponInfo.cashType)
                            .start();
                    ToActivityAnim();
                }
            });
            layout.addView(v);
        }
        // The header goes above the adapter rows and stays until the next list or single-merchant
        // reply removes it.
        pl.getListView().addHeaderView(view);
    }

    /**
     * Maps the codes "1" to "5" to colour resources. Any other value, including null, gets the
     * same colour as "1".
     */
    int getColor(String color1) {
        return "1".equals(color1) ? context.getResources().getColor(
                R.color.rb_main_text_selected)
                : "2".equals(color1) ? context.getResources().getColor(
                R.color.coupon_brown)
                : "3".equals(color1) ? context.getResources().getColor(
                R.color.coupon_red)
                : "4".equals(color1) ? context.getResources().getColor(
                R.color.coupon_blue)
                : "5".equals(color1) ? context.getResources().getColor(
                R.color.coupon_green) : context.getResources()
                .getColor(R.color.rb_main_text_selected);
    }


    /**
     * Maps the coupon class codes "1" to "5" to icons. Calling equals on the literal means a null
     * code falls back to the "1" icon without an exception.
     */
    private int getTypeImg(String i) {
        int s = R.drawable.ic_zhe;
        if ("1".equals(i)) {
            s = R.drawable.ic_zhe;
        } else if ("2".equals(i)) {
            s = R.drawable.ic_jian;
        } else if ("3".equals(i)) {
            s = R.drawable.ic_mian;
        } else if ("4".equals(i)) {
            s = R.drawable.ic_zeng;
        } else if ("5".equals(i)) {
            s = R.drawable.ic_dai;
        }
        return s;
    }

    /**
     * Each popup row fades in while sliding down one row height from above over 200 ms. With a
     * delay of 0.5, each row starts 100 ms after the one before it.
     */
    protected LayoutAnimationController getAnimationController() {
        int duration = 200;
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    /**
     * Image-loader display options that set the placeholder images for loading, empty and failed
     * states.
     */
    DisplayImageOptions options = ImageLoaderInitUtil.getDisplayImageOptions(R.drawable.ic_fail_load, R.drawable.ic_peoper_bg, R.drawable.ic_peoper_bg, true);

}
