/*
 * Shows the merchants of one shopping plaza as a paged, pull-to-refresh list, filtered by floor
 * and business category, sorted by default or popularity order, or narrowed to one merchant picked
 * on a search screen. Every network call goes through request with a string tag, and mHandler
 * passes results back through response, which uses the same tag to decide which list to fill. The
 * filter tabs open popups built from lazily fetched floor and category lists. Picking an entry
 * updates the filter fields and reloads page 1. When the plaza has coupons, a header view showing
 * its picture and coupons sits above the list.
 */
package com.dalnetra.mall.ui.fragment;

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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.rallelio.czwygjgc.R;
import com.kogitune.activity_transition.ActivityTransitionLauncher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dalnetra.mall.BaseFragment;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.constant.ImageLoaderInitUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.common.ToastUtil;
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
import com.dalnetra.mall.ui.merchant.MallCouponsInfoAvtivity_;
import com.dalnetra.mall.ui.merchant.MallInfoActivity_;
import com.dalnetra.mall.ui.merchant.MallSearchActivity_;
import com.dalnetra.mall.ui.merchant.adapter.MallAllAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

//fragment_mall_list
@EFragment(R.layout.fragment_mall_list)
public class MallListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {



    /**
     * Pull-to-refresh wrapper whose inner ListView holds the merchant rows, the plaza header and
     * the scroll listener.
     */
    @ViewById(R.id.mall_lv)
    PullToRefreshListView pl;
    @ViewById(R.id.search_name)
    TextView name;
    @ViewById(R.id.mall_search)
    View search;
    @ViewById(R.id.mall_search_text)
    View search_text;
    /**
     * Text of this tab and the two below is passed to showpop as the current selection, and
     * clickMall rewrites it when the user chooses.
     */
    @ViewById(R.id.mall_floor)
    TextView mall_floor;
    @ViewById(R.id.mall_all)
    TextView mall_all;
    @ViewById(R.id.mall_keed)
    TextView mall_keed;
    @ViewById(R.id.mall_floor_img)
    ImageView mall_floor_img;
    @ViewById(R.id.mall_all_img)
    ImageView mall_all_img;
    @ViewById(R.id.mall_keed_img)
    ImageView mall_keed_img;
    /**
     * Anchor view the filter popups drop down from.
     */
    @ViewById(R.id.mall_all_pop)
    View mall_all_pop;
    /**
     * Hidden whenever hideBackground shows the empty or error state instead of the list.
     */
    @ViewById(R.id.mall_list_layout)
    View mall_list_layout;
    /**
     * Back-to-top button; plScroll controls its visibility and initView makes a click scroll to
     * position 0.
     */
    @ViewById(R.id.mall_topBtn)
    Button topBtn;

    /**
     * Rebuilt by each initView; it wraps homeMallInfoList, so changes to that list show after
     * notifyDataSetChanged.
     */
    private MallAdapter adapter;
    /**
     * Plaza header currently added to the list; it is kept so response can remove it before a new
     * one is added.
     */
    View view;
    /**
     * Merchant id returned by the search screen; sent only by the mallone request and set to null
     * once that response is parsed.
     */
    public String Id = "";
    /**
     * Name of the searched merchant; when non-empty, the search label is shown instead of the
     * search box. clearName empties it.
     */
    public String ctName;
    private List<HomeMallInfo> homeMallInfoList;
    private HomeCommercialPlaza homeCommercialPlaza;
    private  LayoutInflater inflater;
    /**
     * Floor filter id, sent as flId; an empty value leaves the parameter out, meaning all floors.
     */
    public String flId;
    /**
     * Business category id, sent as cfId; an empty value means all categories.
     */
    public String industry;
    /**
     * "1" for default order, "2" for popularity order; set from the sort popup in clickMall.
     */
    public String orderType = "1";
    /**
     * Plaza id read from stored data; onResume compares it with the stored value to notice a plaza
     * change.
     */
    public String cpId = "";
    /**
     * These tags name each request type and route its answer in response and in the failure
     * handler.
     */
    final String malllist = "malllist";
    final String allfloot = "allfloot";
    final String allmall = "allmall";
    final String allkeep = "allkeep";
    final String mallone = "mallone";
    final String inmallinfo="inmallinfo";
    private List<HomeAllfloot> homeAllflootList;
    private List<HomeAllMall> homeAllMallList;
    /**
     * Records a popup waiting on data: 1 for floors, 2 for categories, 0 for none. It prevents
     * duplicate fetches and lets response open the popup once the list arrives.
     */
    private int mallOrFlootFlag;
    private PopupWindow pop;
    private boolean isFirst = false;

    /**
     * 1-based page number sent as currentPage; reset to 1 by every refresh or filter change.
     */
    public int pageNo = 1;

    @AfterViews
    void afterview() {
        // The lists must exist before initView, because the adapter is bound to homeMallInfoList
        // and the responses fill these lists.
        homeMallInfoList = new ArrayList<>();
        homeCommercialPlaza = new HomeCommercialPlaza();
        homeAllflootList = new ArrayList<>();
        homeAllMallList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        initPullListView(pl, this);
        pl.setPullRefreshEnabled(true);
        pl.setPullLoadEnabled(true);
        initView();
    }

    public void initView() {
        // Resets the paging and the floor and category filters for the current plaza, then fetches
        // the first page of merchants and both filter lists. orderType keeps its value here.
        cpId = util.getData("mall_id", ConstantHelperUtil.mallId).toString();
        pageNo = 1;
        flId = "";
        industry = "";
        mall_floor.setText("全部楼层");
        mall_all.setText("全部商户");
        request(malllist, true);
        request(allfloot, true);
        request(allmall, true);
        clearName();
        // A new adapter on each call, so a plaza change rebinds the list to the shared
        // homeMallInfoList.
        adapter = new MallAdapter(context, homeMallInfoList,viewClick);
        pl.setAdapter(adapter);
        plScroll();
        topBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListViewPos(0);
            }
        });
    }

    private boolean scrollFlag = false;
    /**
     * Shows the back-to-top button once the user has scrolled away from the top and hides it again
     * at the top.
     */
    private void plScroll() {
        pl.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // When the list stops, reaching the last row shows the button. Being at
                        // the first row hides it, and because that check runs second, a list short
                        // enough to show both ends keeps the button hidden.
                        scrollFlag = false;
                        // 判断滚动到底部
                        if (pl.getListView().getLastVisiblePosition() == (pl.getListView().getCount() - 1)) {
                            topBtn.setVisibility(View.VISIBLE);
                        }
                        // 判断滚动到顶部
                        if (pl.getListView().getFirstVisiblePosition() == 0) {
                            topBtn.setVisibility(View.GONE);
                        }

                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        scrollFlag = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Only during a finger drag: the button appears once the first visible index
                // reaches the count of visible rows, i.e. after about one screen. With 6 rows
                // visible, first index 6 shows it and index 5 hides it.
                if (scrollFlag) {// 滑动时
                    if (firstVisibleItem >= visibleItemCount) {
                        topBtn.setVisibility(View.VISIBLE);
                    } else {
                        topBtn.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
    /**
     * ListView 滑动到顶部
     *
     * @param pos
     */
    private void setListViewPos(int pos) {
        // smoothScrollToPosition is available only from API level 8, so older devices jump
        // straight to the row instead.
        if (Build.VERSION.SDK_INT >= 8) {
            pl.getListView().smoothScrollToPosition(pos);
        } else {
            pl.getListView().setSelection(pos);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The stored plaza changed while the fragment was away, so reload everything for the new
        // plaza.
        if (!cpId.equals(util.getData("mall_id", ConstantHelperUtil.mallId).toString())){
            initView();
        }

        // While a searched name is shown, the floor filter and sort order go back to their
        // defaults and all three tabs show their default labels. onActivityResult has already
        // emptied industry.
        if (!TextUtils.isEmpty(ctName)) {
            flId = "";
            orderType = "1";
            mall_floor.setText("全部楼层");
            mall_floor.setTextColor(getResources().getColor(R.color.tv_col6));
            mall_all.setText("全部商户");
            mall_all.setTextColor(getResources().getColor(R.color.tv_col6));
            mall_keed.setText("默认排序");
            mall_keed.setTextColor(getResources().getColor(R.color.tv_col6));
        }
    }

    @Click({R.id.mall_floor_lin, R.id.mall_all_lin, R.id.mall_keed_lin,R.id.mall_search,R.id.mall_search_text})
    void click(View v) {
        // The tapped tab is highlighted and its arrow turned up; the popup's dismiss listener
        // restores all three tabs.
        if (v.getId() == R.id.mall_floor_lin) {
            mall_floor.setTextColor(getResources().getColor(R.color.btnStartUnClicked));
            mall_floor_img.setImageResource(R.drawable.ic_mall_top);
            getPopu(1);
        } else if (v.getId() == R.id.mall_all_lin) {
            mall_all.setTextColor(getResources().getColor(R.color.btnStartUnClicked));
            mall_all_img.setImageResource(R.drawable.ic_mall_top);
            getPopu(2);
        } else if (v.getId() == R.id.mall_keed_lin) {
            mall_keed.setTextColor(getResources().getColor(R.color.btnStartUnClicked));
            mall_keed_img.setImageResource(R.drawable.ic_mall_top);
            getPopu(3);
        }else if (v.getId() == R.id.mall_search){
            // Request code 2 is the one onActivityResult checks to read the chosen merchant.
            MallSearchActivity_.intent(context).startForResult(2);
            ToActivityAnim();
        }else if (v.getId() == R.id.mall_search_text){
            MallSearchActivity_.intent(context).startForResult(2);
            ToActivityAnim();
        }
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {

        // Drops any search, then reloads page 1 with the current filters and no progress dialog.
        clearName();
        pageNo = 1;
        request(malllist, false);
    }

    @Override
    public void onPullUpToLoadMore(final PullToRefreshBase<ListView> refreshView) {
        // A result shorter than pageNo full pages means the last page was partial, so loading more
        // stops. With PAGE_SIZE 10 on page 2, 17 rows stop here, while 20 rows request page 3.
        if (homeMallInfoList.size() < pageNo * ConstantHelperUtil.PAGE_SIZE) {
            pl.doComplete();
            pl.setHasMoreData(false);
            pl.setPullLoadEnabled(false);
        } else {
            pageNo++;
            request(malllist, false);
        }

    }

    public void clearName() {
        ctName = "";
        search.setVisibility(View.VISIBLE);
        search_text.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT carries the merchant id and TYPE carries its name; the answer from the search
        // screen is used only when data is present.
        if (requestCode == 2 && data != null) {
            String result = data.getStringExtra(ConstantHelperUtil.RESULT);
            ctName = data.getStringExtra(ConstantHelperUtil.TYPE);
            if (!TextUtils.isEmpty(ctName)) {
                search.setVisibility(View.GONE);
                search_text.setVisibility(View.VISIBLE);
                name.setText("   " + ctName);
                // The category filter is dropped when a name is chosen.
                industry = "";
            }  else {
                search.setVisibility(View.VISIBLE);
                search_text.setVisibility(View.GONE);
            }
            Id = result;
            // Replaces the list with the single merchant Id names; see the mallone branch of
            // response.
            request(mallone, false);
        }
    }

    /**
     * 请求数据，获取商商场户
     */
    public void request(String tag, boolean isShow) {
        // cpId goes with every request. Only malllist adds the optional filters and the page
        // number.
        final Map<String, Object> request = new HashMap<>();
        String url = null;
        request.put("cpId", cpId);
        if (TextUtils.equals(malllist, tag)) {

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
            url = "/commercialtenant/NewCommercialTenant/QueryNewCommercialTenantList.json";

        } else if (TextUtils.equals(allfloot, tag)) {

            url = "/commercialtenant/CommercialTenant/QueryCpfloors.json";
        } else if (TextUtils.equals(allmall, tag)) {

            url = "/commercialtenant/CommercialTenant/SearchCommercialFormat.json";
        } else if(TextUtils.equals(mallone,tag)){

            request.put("id",Id);
            url ="/commercialtenant/NewCommercialTenant/QueryNewCommercialTenant.json";

        }
        else if (TextUtils.equals(allkeep, tag)) {
        }
        // For the allkeep tag, url stays null.
        RequestTaskManager manager = new RequestTaskManager();
        manager.requestDataByPost(context, isShow, url, tag, request, mHandler, 86400000L);
    }

    MyRequestHandler mHandler = new MyRequestHandler() {
        @Override
        public void onSuccess(Object result, String state, String tag) {
            // An empty body on the merchant list shows the empty state. doComplete ends the
            // refresh or load-more indicator in every case.
            if (!TextUtils.isEmpty(result.toString())) {
                response(result.toString(), tag);
            } else if (tag.equals(malllist)) {
                hideBackground(false, "还没有满足条件的商户哦!");
            }
            pl.doComplete();

        }

        @Override
        public void onFailure(Object result, String tag) {

            // Failures of list-shaping requests replace the list with an error view; other
            // failures only show a toast.
            if (malllist.equals(tag) || mallone.equals(tag)) {
                hideBackground(false, result.toString());
            } else {
                ToastUtil.show(context, result.toString());
            }
            // If the failed fetch was feeding a waiting popup, the pending flag is cleared so the
            // next tab tap retries.
            if ((allfloot.equals(tag) && mallOrFlootFlag == 1) || (allmall.equals(tag) && mallOrFlootFlag == 2)) {
                mallOrFlootFlag = 0;
            }
            pl.doComplete();
        }
    };

    /**
     * 解析数据
     *
     * @param tag
     */
    void response(String result, String tag) {
        if (tag.equals(malllist)) {
            // Parses the page; the plaza header is rebuilt from each page's plaza data.
            HomeMallmodle cm = JSON.parseObject(result, HomeMallmodle.class);
            if (cm != null) {
                hideBackground(true, null);
                // Removing the old header first keeps at most one header; a new one is added only
                // if the plaza has coupons.
                if (view != null) {
                    pl.getListView().removeHeaderView(view);
                }
                homeCommercialPlaza = cm.commercialPlazaDO;
                if (homeCommercialPlaza.couponList.size() > 0) {
                    setMallShop(homeCommercialPlaza);
                }

                // Page 1 replaces the rows and re-enables load-more, which onPullUpToLoadMore may
                // have turned off. Later pages append.
                if (pageNo == 1){
                    homeMallInfoList.clear();
                    pl.setHasMoreData(true);
                    pl.setPullLoadEnabled(true);
                }
                homeMallInfoList.addAll(cm.commercialTenant);
                adapter.notifyDataSetChanged();
            } else {
                hideBackground(false, "还没有满足条件的商户哦!");
            }
        } else if (tag.equals(allfloot)) {
            homeAllflootList.clear();
            // The parsed list replaces the old one; if the floor tab was tapped while it was
            // empty, its popup opens now.
            homeAllflootList = JSON.parseArray(result, HomeAllfloot.class);
            if (mallOrFlootFlag == 1) {
                getPopu(mallOrFlootFlag);
                mallOrFlootFlag = 0;
            }
        } else if (tag.equals(allmall)) {
            homeAllMallList.clear();
            homeAllMallList = JSON.parseArray(result, HomeAllMall.class);
            if (mallOrFlootFlag == 2) {
                getPopu(mallOrFlootFlag);
                mallOrFlootFlag = 0;
            }
        } else if (tag.equals(mallone)){
            // A single-merchant result: the list is cleared to that one row, or shows the empty
            // state when the parsed id is empty.
            Id = null;
            if (pl.getListView().getHeaderViewsCount() != 0 ) {
                pl.getListView().removeHeaderView(view);
            }
            homeMallInfoList.clear();

            HomeMallInfo mall =  JSON.parseObject(result,HomeMallInfo.class);

            if (!TextUtils.isEmpty(mall.id)) {
                hideBackground(true, null);
                homeMallInfoList.add(mall);
                adapter.notifyDataSetChanged();
            }else {
                hideBackground(false, "还没有满足条件的商户哦!");
            }
        } else if (tag.equals(allkeep)) {
        }

    }

    /**
     * 点击标题弹出列表
     */
    void getPopu(int type) {
        // Type 1 is floors, 2 is categories, anything else is sort. A list that is still empty
        // triggers one fetch and records the waiting popup, and repeated taps meanwhile send no
        // more requests.
        if (type == 1) {
            if (homeAllflootList == null || homeAllflootList.size() == 0) {
                if (mallOrFlootFlag != 1) {
                    request(allfloot, true);
                    mallOrFlootFlag = 1;
                }
            } else {
                showpop(mall_all_pop, homeAllflootList, allfloot, mall_floor);
            }
        } else if (type == 2) {
            if (homeAllMallList == null || homeAllMallList.size() == 0) {
                if (mallOrFlootFlag != 2) {
                    mallOrFlootFlag = 2;
                    request(allmall, true);
                }
            } else {
                showpop(mall_all_pop, homeAllMallList, allmall, mall_all);
            }
        } else {
            // The sort popup gets one built-in option, popularity order; selecting the default
            // label sets orderType back to "1" in clickMall.
            List<String> list = new ArrayList<>();
            list.add("人气排序");
            showpop(mall_all_pop, list, allkeep, mall_keed);
        }

    }

    /**
     * 点击标题弹出列表
     */
    private void showpop(View view, List<?> items, String tag, TextView chooseKind) {
        // Builds a new full-screen popup on each call. The tab's current text goes to
        // MallAllAdapter together with the popup and the clickMall callback.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_popwindow, null);
        View layout_pop = contentView.findViewById(R.id.layout_pop);
        ListView popListview = (ListView) contentView.findViewById(R.id.lv_popup_list);
        pop = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        String content = chooseKind.getText().toString();
        MallAllAdapter allAdapter = new MallAllAdapter(context, items, tag, content, pop, clickMall);
        //设置分隔线
        popListview.setDivider(new ColorDrawable(this.getResources()
                .getColor(com.dalnetra.mall.lib.R.color.col_tv_hint)));
        popListview.setDividerHeight(2);
        popListview.setLayoutAnimation(getAnimationController());
        popListview.setAdapter(allAdapter);
        pop.setFocusable(true);// 让popwindow可获取焦点
        pop.setTouchable(true);// 让popwindow可触摸
        pop.setBackgroundDrawable(new BitmapDrawable());// 让popwindow的空白区域可消失
        pop.setOutsideTouchable(true);// 让popwindow的外部区域可消失
        pop.showAsDropDown(view);
        // Tapping the popup's background area closes it.
        layout_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // All three tabs are reset on dismiss, whichever one opened the popup.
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

    /**
     * 做popwindow出现动画
     */
    protected LayoutAnimationController getAnimationController() {
        // Each row fades in while sliding down from one row height above its place over 200 ms.
        // The 0.5 delay starts each row 100 ms after the one before.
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

    public void dismiss() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    @UiThread
    void hideBackground(boolean isShow, String result) {
        if (isShow) {
            mall_list_layout.setVisibility(View.VISIBLE);
            setLoadingResult(false, null, 0, null);
        } else {
            mall_list_layout.setVisibility(View.GONE);
            // The empty state's retry action drops any search and reloads the list with the
            // current filters and a progress dialog.
            setLoadingResult(true, result, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearName();
                    request(malllist, true);
                }
            });
        }

    }

    /**
     * Called by MallAllAdapter when a popup entry is chosen. It updates the matching tab and
     * filter, then reloads from page 1 and clears any search.
     */
    MallAllAdapter.onClickMall clickMall = new MallAllAdapter.onClickMall() {
        @Override
        public void back(int type, String result, int index) {
            pageNo = 1;
            if (type == 1) {
                mall_floor.setText(result);
                mall_floor.setTextColor(getResources().getColor(R.color.tv_col6));
                // index counts the popup rows with the "all" entry at 0, so index - 1 maps into
                // homeAllflootList; the same holds for categories below.
                flId = (result.equals("全部楼层") ? "" : homeAllflootList.get(index - 1).id);
            } else if (type == 2) {
                mall_all.setText(result);
                mall_all.setTextColor(getResources().getColor(R.color.tv_col6));
                industry = (result.equals("全部商户") ? "" : homeAllMallList.get(index - 1).id);
            } else if (type == 3) {
                mall_keed.setText(result);
                mall_keed.setTextColor(getResources().getColor(R.color.tv_col6));
                orderType = (result.equals("默认排序") ? "1" : "2");
            }
            request(malllist, true);
            clearName();
        }
    };

    MallAdapter.ViewClick viewClick = new MallAdapter.ViewClick() {
        @Override
        public void viewClick(HomeMallInfo mall, int type, View v) {
            // Clicks within MIN_CLICK_DELAY_TIME of the last accepted one are ignored;
            // lastClickTime is kept outside this callback.
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > ConstantHelperUtil.MIN_CLICK_DELAY_TIME) {//设置双击间隔为600ms
                lastClickTime = currentTime;
                // 进行点击事件后的逻辑操作
                switch (type) {
                    case 1://商户
                        Intent intent = MallInfoActivity_.intent(context)
                                .ctId(mall.id)
                                .headImg(mall.logoPic)
                                .get();
                        // On API 21 and above with a source view, the shared-element transition
                        // starts the detail screen. Otherwise it opens with request code 1 and the
                        // usual animation.
                        if (v != null && Build.VERSION.SDK_INT >= 21) {
                            ActivityTransitionLauncher
                                    .with(context)
                                    .from(v)
                                    .launch(intent);
                        } else {
                            startActivityForResult(intent, 1);
                            ToActivityAnim();
                        }
                        break;
                    case 2://优惠券
                        // Types 2 and 3 open the merchant's first and second coupon.
                        MallCouponsInfoAvtivity_.intent(context)
                                .couponID(mall.counponList.get(0).couponsId)
                                .ctId(mall.id)
                                .cuuponType(mall.counponList.get(0).couponClass)
                                .cashtype(mall.counponList.get(0).cashType)
                                .start();
                        ToActivityAnim();
                        break;
                    case 3:
                        MallCouponsInfoAvtivity_.intent(context)
                                .couponID(mall.counponList.get(1).couponsId)
                                .ctId(mall.id)
                                .cuuponType(mall.counponList.get(1).couponClass)
                                .cashtype(mall.counponList.get(1).cashType)
                                .start();
                        ToActivityAnim();
                        break;
                }
            }

        }
    };

    /**
     * Builds the plaza header: a picture whose height is half the screen width (1080 px wide gives
     * 540 px), the plaza name, and one row per coupon that opens that coupon's detail screen.
     */
    private void setMallShop(final HomeCommercialPlaza homeCommercialPlaza) {
        view =  inflater.inflate(R.layout.mall_item_mall,null);
        ImageView im_img = (ImageView) view.findViewById(R.id.im_img);
        TextView im_title = (TextView) view.findViewById(R.id.im_title);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.im_lin1);
        ViewGroup.LayoutParams params = im_img.getLayoutParams();
        int height = (int) (DeviceInfoUtil.getWidth(context) / 2.0f);
        params.height = height;
        im_img.setLayoutParams(params);
        Glide.with(context)
                .load(ConstantHelperUtil.getUrlPic(homeCommercialPlaza.showPic))
                .placeholder(R.drawable.ic_fail_load_white)
                .error(R.drawable.ic_fail_load_white)
                .into(im_img);
        im_title.setText(homeCommercialPlaza.cpName);

        for (int i = 0; i < homeCommercialPlaza.couponList.size();i++) {
            View v  = inflater.inflate(R.layout.mall_item_mall_item,null);
            TextView text1 = (TextView) v.findViewById(R.id.im_text1);
            ImageView tag1 = (ImageView) v.findViewById(R.id.im_tag1);
            final HomeCouponInfo couponInfo = homeCommercialPlaza.couponList.get(i);
            // The coupon's class picks its badge icon through getTypeImg.
            tag1.setImageDrawable(getResources().getDrawable(getTypeImg(couponInfo.couponClass)));
            text1.setText(couponInfo.title);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MallCouponsInfoAvtivity_.intent(context)
                            .couponID(couponInfo.couponsId)
                            .cuuponType(couponInfo.couponClass)
                            .cashtype(couponInfo.cashType)
                            .start();
                    ToActivityAnim();
                }
            });
            layout.addView(v);
        }
        pl.getListView().addHeaderView(view);
    }
    /**
     * Maps coupon classes "1" to "5" to colours; any other value, null included, gets the class
     * "1" colour.
     */
    int getTypeColor(String couponClass) {
        return "1".equals(couponClass) ? context.getResources().getColor(R.color.rb_main_text_selected) : "2".equals(couponClass) ? context.getResources().getColor(R.color.coupon_brown) : "3".equals(couponClass) ? context.getResources().getColor(R.color.coupon_red)
                : "4".equals(couponClass) ? context.getResources().getColor(R.color.coupon_blue) : "5".equals(couponClass) ? context.getResources().getColor(R.color.coupon_green) : context.getResources().getColor(R.color.rb_main_text_selected);
    }

    /**
     * Maps coupon classes "2" to "5" to their badge icons; "1" and any unknown or null class give
     * ic_zhe.
     */
    private int getTypeImg(String couponClass) {
        int i = R.drawable.ic_zhe;
        if ("1".equals(couponClass)) {
            i = R.drawable.ic_zhe;
        } else if ("2".equals(couponClass)) {
            i = R.drawable.ic_jian;
        } else if ("3".equals(couponClass)) {
            i = R.drawable.ic_mian;
        } else if ("4".equals(couponClass)) {
            i = R.drawable.ic_zeng;
        } else if ("5".equals(couponClass)) {
            i = R.drawable.ic_dai;
        }
        return i;
    }
    /**
     * 图片加载策略
     */
    DisplayImageOptions options = ImageLoaderInitUtil.getDisplayImageOptions(R.drawable.ic_fail_load, R.drawable.ic_peoper_bg, R.drawable.ic_peoper_bg, true);
}
