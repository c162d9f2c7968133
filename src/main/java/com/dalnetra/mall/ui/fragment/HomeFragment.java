/*
 * Builds a mall home page: a pull-to-zoom list whose header holds an auto-scrolling banner pager,
 * above adapter rows for activities, shops and coupons. initview reads the stored mall id and
 * name. It replays cached JSON for four tags, then posts network requests for banners and coupons.
 * mHandler chains the activity request after a banner success and the shop request after a coupon
 * success. response parses each reply into shared lists and pushes them to the header or adapter,
 * and the shop reply also decides whether an empty-page message replaces the list. Every click
 * handler shares lastClickTime as a double-tap guard.
 */
package com.dalnetra.mall.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rallelio.czwygjgc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.BaseFragment;
import com.dalnetra.mall.constant.ActivityToActivity;
import com.dalnetra.mall.constant.CommonObjectUtil;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.ImageLoaderInitUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.constant.TCAgentUtil;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.DisplayUtil;
import com.dalnetra.mall.lib.common.LogUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshBase;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshListView;
import com.dalnetra.mall.lib.pullrefresh.PullToZoomListViewTwo;
import com.dalnetra.mall.lib.pullrefresh.PullToZoomListViewTwo.OnStateChange;
import com.dalnetra.mall.model.AppInfoModel;
import com.dalnetra.mall.model.HomeActionParam;
import com.dalnetra.mall.model.HomeBarParam;
import com.dalnetra.mall.model.HomeCouponParam;
import com.dalnetra.mall.model.HomeCouponsParam;
import com.dalnetra.mall.model.HomeMallParam;
import com.dalnetra.mall.model.HomeMallsParam;
import com.dalnetra.mall.model.UserInfo;
import com.dalnetra.mall.ui.LoginActivity_;
import com.dalnetra.mall.ui.account.NewsActvity_;
import com.dalnetra.mall.ui.adapter.GuidAdapter;
import com.dalnetra.mall.ui.adapter.GuidAdapter.onGuidClick;
import com.dalnetra.mall.ui.adapter.HomeAdapter;
import com.dalnetra.mall.ui.merchant.MallCouponsInfoAvtivity_;
import com.dalnetra.mall.ui.merchant.MallInfoActivity_;
import com.dalnetra.mall.ui.setting.ChooseCityActivity_;
import com.dalnetra.mall.widget.BaseViewPager;
import com.dalnetra.mall.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 商圈首页
 */
@EFragment(R.layout.fragment_home)
public class HomeFragment extends BaseFragment implements OnRefreshListener<ListView>, OnStateChange, OnClickListener {
	/**
	 * Container that hideBackground shows when any data exists and hides when banners, coupons and
	 * shops are all empty.
	 */
	@ViewById(R.id.home_list)
	RelativeLayout home_list;
	/**
	 * Back-to-top button; plScroll toggles its visibility and its click smooth-scrolls to position
	 * 0.
	 */
	@ViewById(R.id.home_topBtn)
	Button topBtn;
	/**
	 * Its inner list view is cast to PullToZoomListViewTwo throughout, so the layout must supply
	 * that type or each cast throws ClassCastException.
	 */
	@ViewById(R.id.lv)
	PullToRefreshListView pl;
	/**
	 * Placeholder image in the list header, visible whenever there are no pager banners.
	 */
	ImageView headbg;
	private HomeAdapter adapter;
	private BaseViewPager vp;
	private CirclePageIndicator guiIndicatora;
	/**
	 * True only while the user drags the list; onScroll changes topBtn visibility only in that
	 * state.
	 */
	private boolean scrollFlag = false;
	DisplayImageOptions options = ImageLoaderInitUtil.getDisplayImageOptions(R.drawable.ic_fail_home_head, R.drawable.ic_peoper_bg, R.drawable.ic_peoper_bg, false);
	/**
	 * Activity rows, cleared and refilled by each activity response.
	 */
	List<HomeActionParam> mActive;
	List<String> mBarString;
	/**
	 * Every entry of the banner reply; only entries with moduleType "2" reach the pager through
	 * mhead.
	 */
	List<HomeBarParam> mBar;
	/**
	 * Pager subset of mBar; pager position i maps to mhead index i, and mBarString holds the image
	 * URLs in the same order.
	 */
	private List<HomeBarParam> mhead;
	List<HomeMallsParam> mMall;
	List<HomeCouponsParam> mCoupon;
	/**
	 * Mall id sent as "cpId" with every request when non-empty.
	 */
	String cpId;

	/**
	 * afterviews.
	 * 
	 * @see 无
	 */
	@AfterViews
	void afterview() {
		addBar();
		pl.setView(rlHeader, null);
		setHeaderText();
		initPullListView(pl, this);
		pl.setScrollLoadEnabled(false);
		((PullToZoomListViewTwo) pl.getListView()).setOnStateChange(this);
		pl.getListView().setDividerHeight(0);
		// The lists must exist before initview, because the cached replays it triggers call
		// clear() on them straight away.
		mBar = new ArrayList<HomeBarParam>();
		mActive = new ArrayList<HomeActionParam>();
		mMall = new ArrayList<HomeMallsParam>();
		mCoupon = new ArrayList<HomeCouponsParam>();
		addViewHeader();
		// Created before initview since activity and shop responses push data into the adapter.
		adapter = new HomeAdapter(context, click);
		pl.setAdapter(adapter);

		tvTitle.setOnClickListener(this);
		imgRightImage.setOnClickListener(this);
		initview();
		plScroll();
		// reloadHeaderView gets 25dp converted to pixels, so the value scales with screen density.
		if (isAddBar) {
			((PullToZoomListViewTwo) pl.getListView()).reloadHeaderView(DisplayUtil.dip2px(context, 25));
		}
	}

	/**
	 * 初始化页面.
	 * 
	 * @see 无
	 */
	void initview() {
		// When nothing is stored, the defaults from ConstantHelperUtil supply the mall id and
		// name.
		cpId = util.getData("mall_id", ConstantHelperUtil.mallId).toString();
		String cityName = util.getData("mall_name", ConstantHelperUtil.mallName).toString();
		tvTitle.setText(cityName);
		tvTitle.setShadowLayer(5, 0, 2, context.getResources().getColor(R.color.tv_col9));
		// Cached replays run in this order: banners before activities, because the activity branch
		// hands mBar to the adapter; coupons before shops, because the shop branch hands mCoupon
		// to the adapter.
		request(tagBanner, true, false);
		request(tagCoupon, true, false);
		request(tagActivity, true, false);
		request(tagMall, true, false);
		// Only banners and coupons go to the network here, with a loading indicator; activities
		// and shops follow from mHandler.onSuccess.
		request(tagBanner);
		request(tagCoupon);
	}

	/**
	 * 设置文字状态.
	 * 
	 * @see 无
	 */
	void setHeaderText() {
		// A color of 0 is fully transparent, so the header shows what lies beneath it.
		rlHeader.setBackgroundColor(0);
		tvTitle.setTextColor(Color.WHITE);
		// These listeners do nothing; afterview later registers this fragment on tvTitle and
		// imgRightImage, and onClick does the real work.
		setTitle("", true, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		setRightImage(R.drawable.ic_message, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		topBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				setListViewPos(0);
			}
		});
	}

	/**
	 * 加载ListViewHeader.
	 * 
	 * @see 无
	 */
	void addViewHeader() {
		// Inflated without a parent and then handed to the zoom list as its header.
		View HeaderView = View.inflate(context, R.layout.layout_home_header, null);
		vp = (BaseViewPager) HeaderView.findViewById(R.id.hh_vp);
		headbg = (ImageView) HeaderView.findViewById(R.id.lhh_bg);
		guiIndicatora = (CirclePageIndicator) HeaderView.findViewById(R.id.hh_indicatora);
		// The placeholder stays visible until a banner reply with pager entries arrives.
		headbg.setVisibility(View.VISIBLE);
		((PullToZoomListViewTwo) pl.getListView()).setHeaderView(HeaderView);
	}

	/***
	 * 把滚动条加入header.
	 * 
	 * @see 无
	 */
	void setDateHeader() {
		// Starts in the no-banner state and switches only when views exist. Example: one banner
		// shows the pager but no indicator; three banners show both.
		List<View> viewList = initViewPagerData();
		vp.setVisibility(View.INVISIBLE);
		guiIndicatora.setVisibility(View.INVISIBLE);
		headbg.setVisibility(View.VISIBLE);
		if (viewList == null || viewList.size() == 0) {
		} else {
			headbg.setVisibility(View.INVISIBLE);
			vp.setVisibility(View.VISIBLE);
			if (viewList.size() != 1) {
				guiIndicatora.setVisibility(View.VISIBLE);
			}
			// Pager taps resolve to mhead by position, and the bounds check ignores out-of-range
			// positions.
			onGuidClick click = new onGuidClick() {
				@Override
				public void back(int position) {
					if (position < mhead.size() && position >= 0 && mhead != null) {
						HomeBarParam cm = mhead.get(position);
						// modeName stays 0 for an empty templateCode; a non-numeric code makes
						// parseInt throw NumberFormatException.
						int modeName = Integer.parseInt("0");
						if (!CommonFunction.isEmpty(cm.templateCode)) {
							modeName = Integer.parseInt(cm.templateCode);
						}
						// 页面逻辑和user对象相关
						if (!TextUtils.isEmpty(cm.params)) {
							JSONObject obj = JSON.parseObject(cm.params);
							String isLogin = obj.getString("needLogin");
							if (TextUtils.equals("1", isLogin)) {
								UserInfo user = UserInfo.getUserInfo(context);
								if (user == null) {
									LoginActivity_.intent(context).toStart(1).start();
									ToActivityAnim(0);
									return;
								}
							}
						}
						// 数据统计
						CommonObjectUtil.saveData(context, 10009, position + 1 + "", cm.templateCode, cm.url, util.getData("mall_id", null).toString());
						LogUtil.logE(context, cm.treasureId);
						// 30011 为活动
						if (!"30011".equals(cm.templateCode)) {
							ActivityToActivity.toActivity(context, modeName, cm.url, cm.title, cm.activityId, cm.paramNames, cm.params, cm.shopId, cm.couponId, cm.couponType,
									cm.treasureId);
						} else {
							ActivityToActivity.toActivity(context, modeName, cm.url, cm.title, cm.activityId, cm.paramNames, cm.params, CommonFunction.getVersionName(context), cm.shopId,
									cm.couponId, cm.couponType, cm.treasureId);
						}
					}
				}
			};
			// Views and URLs share mhead's order, which keeps pager positions equal to mhead
			// indexes.
			GuidAdapter adapter = new GuidAdapter(viewList, mBarString, ((BaseActivity) context).destoryBitMapListener, click);
			vp.setAdapter(adapter);
			guiIndicatora.setViewPager(vp);
			vp.setIsOutScroll(true);
			vp.startScroll();
		}
	}

	/**
	 * 初始化数据.
	 * 
	 * @return
	 * @see 无
	 */
	private List<View> initViewPagerData() {
		// Returns null, not an empty list, when no banner has moduleType "2"; setDateHeader treats
		// both the same.
		List<View> viewList = null;
		mBarString = new ArrayList<String>();
		// 轮播图
		mhead = new ArrayList<HomeBarParam>();

		if (mBar == null && mBar.size() == 0) {
		} else {
			// Example: moduleTypes "1","2","2" put two entries in mhead, so two pager views and
			// two URLs are built.
			for (int i = 0; i < mBar.size(); i++) {
				if ("2".equals(mBar.get(i).moduleType)) {
					mhead.add(mBar.get(i));
				}
			}
			if (mhead == null || mhead.size() == 0) {
			} else {
				viewList = new ArrayList<View>();
				for (int i = 0; i < mhead.size(); i++) {
					// Each page is a fresh ImageView from item_guid; its image comes from the
					// matching URL in mBarString.
					ImageView guidView = (ImageView) View.inflate(context, R.layout.item_guid, null);
					mBarString.add(mhead.get(i).headImageUrl);
					viewList.add(guidView);
				}
			}
		}
		return viewList;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onRefresh() {
		// Banners are refetched only when none are held; coupons are always refetched, which
		// chains the shop request on success. Neither call shows a loading indicator.
		if (mBar == null || mBar.size() == 0) {
			request(tagBanner, false, false);
		}
		request(tagCoupon, false, false);
	}

	@Override
	public void isState(int pos, int Stateme) {

	}

	/**
	 * Each tag picks a request URL and routes the reply in response; response has no branch for
	 * tagNews.
	 */
	final String tagBanner = "tagBanner";
	final String tagActivity = "tagActivity";
	final String tagNews = "tagNews";
	final String tagMall = "tagMall";
	final String tagCoupon = "tagCoupon";

	/**
	 * 显示加载状态.
	 * 
	 * @see 无
	 */
	void request(String tag) {
		// Network request with the loading indicator shown.
		request(tag, false, true);
	}

	/**
	 * isdb true reads the cached reply for this URL and parameters and parses it synchronously,
	 * skipping an empty cache; false posts to the server and replies arrive in mHandler. 86400000
	 * ms is 24 hours. An unknown tag leaves url null.
	 */
	void request(String tag, boolean isdb, boolean isShow) {
		Map<String, Object> request = new HashMap<String, Object>();
		String url = null;
		if (!TextUtils.isEmpty(cpId)) {
			request.put("cpId", cpId);
		}
		if (TextUtils.equals(tagBanner, tag)) {
			// Only the banner request sends the app version.
			request.put("versionNum", CommonFunction.getVersionName(context));
			url = "/homepage/HomePage/GetBanner.json";
		} else if (TextUtils.equals(tagActivity, tag)) {
			url = "/homepage/Activity/QueryActivity.json";
		} else if (TextUtils.equals(tagNews, tag)) {
			url = "/homepage/MessagLetter/MessagLetter.json";
		} else if (TextUtils.equals(tagCoupon, tag)) {
			url = "/coupon/NewCoupon/QueryNewCoupons.json";
		} else if (TextUtils.equals(tagMall, tag)) {
			url = "/commercialtenant/CommercialTenantHome/QueryCommercialTenantHome.json";
		}
		if (isdb) {
			MyRequestHandler my = new MyRequestHandler();
			String result = my.getDbJson(new RequestTaskManager().getNetDbLast(context, url, request, 86400000L));
			if (CommonFunction.isEmpty(result)) {
			} else {
				response(result, tag);
			}

		} else {
			new RequestTaskManager().requestDataByPost(context, isShow, url, tag, request, mHandler, 86400000L);
		}
	}

	/**
	 * 解析.
	 * 
	 * @param result
	 *            respanse
	 */
	void response(String result, String tag) {
		// Every branch clears its list first; an empty result becomes "[]", so the list ends up
		// empty.
		if (tag.equals(tagActivity)) {
			mActive.clear();
			if (TextUtils.isEmpty(result)) {
				result = "[]";
			}
			List<HomeActionParam> argcate = JSON.parseArray(result, HomeActionParam.class);
			mActive.addAll(argcate);
			// The adapter receives the current mBar along with the activities.
			adapter.setFirst(mBar, mActive);
		} else if (tag.equals(tagBanner)) {

			mBar.clear();
			if (TextUtils.isEmpty(result)) {
				result = "[]";
			}
			List<HomeBarParam> argcate = JSON.parseArray(result, HomeBarParam.class);
			mBar.addAll(argcate);
			// Every banner reply rebuilds the pager header.
			setDateHeader();
		} else if (tag.equals(tagCoupon)) {
			mCoupon.clear();
			if (TextUtils.isEmpty(result)) {
				result = "[]";
			}
			List<HomeCouponsParam> argcate = JSON.parseArray(result, HomeCouponsParam.class);
			// The coupon branch leaves the adapter alone; coupons appear only when the shop reply
			// passes mCoupon along.
			mCoupon.addAll(argcate);
		} else if (tag.equals(tagMall)) {
			mMall.clear();
			if (TextUtils.isEmpty(result)) {
				result = "[]";
			}
			List<HomeMallsParam> argcate = JSON.parseArray(result, HomeMallsParam.class);
			mMall.addAll(argcate);
			// Uses whatever mCoupon holds at this moment, so the coupon reply must be parsed
			// first. Then it sets the empty-page state with 0 (no network failure) and ends the
			// refresh animation.
			adapter.setMallCoupon(mMall, mCoupon);
			setErrorDate(0);
			((PullToZoomListViewTwo) pl.getListView()).computeRefresh();
		}
	}

	/**
	 * 请求回调.
	 * 
	 * @see 无
	 */
	MyRequestHandler mHandler = new MyRequestHandler() {
		@Override
		public void onFailure(Object result, String tag, String errorcode) {
			// result.toString() requires a non-null failure payload.
			new ErrorCodeUtil(context).toErrorCode(errorcode, result.toString());
			((PullToZoomListViewTwo) pl.getListView()).computeRefresh();
			// Only a coupon failure sets the network message, because it also prevents the shop
			// request, which would otherwise set the page state.
			if (tag.equals(tagCoupon)) {
				setErrorDate(1);
			}
		}

		@Override
		public void onSuccess(Object result, String value, String tag) {
			// Parses first, then chains: banner leads to activities and coupon leads to shops.
			response(result.toString(), tag);
			if (tag.equals(tagBanner)) {
				request(tagActivity, false, false);
			}
			if (tag.equals(tagCoupon)) {
				request(tagMall, false, false);
			}

		}
	};

	void setErrorDate(int result) {
		// The empty page appears only when banners, coupons and shops are all empty. Example:
		// banners loaded and coupons failed still show the list.
		if ((mBar == null || mBar.size() == 0) && (mCoupon == null || mCoupon.size() == 0) && (mMall == null || mMall.size() == 0)) {
			if (result == 1) {
				// Message for failure code 1, asking the user to tap to refresh.
				hideBackground(false, "网络限制，请点击刷新");
			} else {
				// Message for every other code, saying the mall's information is not yet open.
				hideBackground(false, "广场信息暂未开放，敬请关注");
			}
		} else {
			hideBackground(true, null);
		}
	}

	/**
	 * AndroidAnnotations runs this on the UI thread, so callbacks from other threads can call it.
	 */
	@UiThread
	void hideBackground(boolean flag, String result) {
		if (flag) {
			home_list.setVisibility(View.VISIBLE);
			setLoadingResult(false, null, 0, null);
		} else {
			home_list.setVisibility(View.GONE);
			// Passing this as the listener sends taps on the prompt to onClick, where the
			// lp_prompt case reloads through initview.
			setLoadingResult(true, result, 0, this);
		}
	}

	@Override
	public void onClick(View v) {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		// Ignores clicks within MIN_CLICK_DELAY_TIME of the last accepted one; the adapter
		// callbacks share lastClickTime, so a tap in either place briefly blocks the other.
		if (currentTime - lastClickTime > ConstantHelperUtil.MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		}
	}

	private void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.tv_Title:// 选择商场
			TCAgentUtil.collectionEvents(context, "set_address_mall");
			// Request code 100 makes onActivityResult reload the page for the chosen mall.
			ChooseCityActivity_.intent(context).startForResult(100);
			ToActivityAnim(0);
			break;
		case R.id.iv_rightImage:// 商圈通知
			UserInfo.getUserInfo(context);
			// Opening the message screen depends only on AppInfoModel's login flag; otherwise
			// login opens with toStart(2).
			if (AppInfoModel.getAppInfo(context).isLoginNO()) {
				NewsActvity_.intent(context).start();
				ToActivityAnim();
			} else {
				LoginActivity_.intent(context).toStart(2).start();
				context.overridePendingTransition(R.anim.login_enter, com.dalnetra.mall.lib.R.anim.alpha);
			}
			break;
		case R.id.lp_prompt:
			initview();
			break;
		default:
			break;
		}
	}

	/**
	 * pl滚动事件.
	 * 
	 * @see 无
	 */
	private void plScroll() {
		pl.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 是当屏幕停止滚动时
					scrollFlag = false;
					// At idle, the button shows when the last row is visible, then hides if the
					// first row is visible; on a list short enough for both, the hide wins.
					if (pl.getListView().getLastVisiblePosition() == (pl.getListView().getCount() - 1)) {
						topBtn.setVisibility(View.VISIBLE);
					}
					if (pl.getListView().getFirstVisiblePosition() == 0) {
						topBtn.setVisibility(View.GONE);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 滚动时
					scrollFlag = true;
					break;
				// Flinging clears scrollFlag, so visibility stays as it was until the list goes
				// idle.
				case SCROLL_STATE_FLING:// 是当用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动时
					scrollFlag = false;
					break;
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Log.e("firstVisibleItem====", firstVisibleItem + "");
				if (scrollFlag) {
					// Shows the button once the list has scrolled past about one screen. Example:
					// 5 rows visible and first visible index 5 shows it; index 4 hides it.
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
	 * 设置ListView要显示位置
	 */
	@SuppressLint("NewApi")
	private void setListViewPos(int pos) {
		// smoothScrollToPosition exists from API 8; older devices jump with setSelection instead.
		if (Build.VERSION.SDK_INT >= 8) {

			pl.getListView().smoothScrollToPosition(pos);

		} else {
			pl.getListView().setSelection(pos);
		}
	}

	/**
	 * 回到顶部.
	 * 
	 * @see 无
	 */
	public void toTop() {
		// Refreshes the rows, then jumps to the top without animation.
		adapter.notifyDataSetChanged();
		pl.getListView().setSelection(0);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads after the mall chooser returns, whatever the resultCode.
		if (requestCode == 100) {
			initview();
		}
	}

	/**
	 * Adapter row callbacks, each behind the shared lastClickTime throttle.
	 */
	HomeAdapter.homeClick click = new HomeAdapter.homeClick() {

		@Override
		public void heardModule(HomeBarParam cm, int position) {
			long currentTime = Calendar.getInstance().getTimeInMillis();
			if (currentTime - lastClickTime > ConstantHelperUtil.MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				String templateCode = cm.templateCode;
				int modeName = 0;
				if (!CommonFunction.isEmpty(templateCode)) {
					modeName = Integer.parseInt(templateCode);
				}
				// 数据统计
				CommonObjectUtil.saveData(context, 10010, position + 1 + "", templateCode, cm.url, util.getData("mall_id", null).toString());
				// 页面逻辑和user对象相关
				if (!TextUtils.isEmpty(cm.params)) {
					JSONObject obj = JSON.parseObject(cm.params);
					String isLogin = obj.getString("needLogin");
					if (TextUtils.equals("1", isLogin)) {
						UserInfo user = UserInfo.getUserInfo(context);
						if (user == null) {
							LoginActivity_.intent(context).toStart(1).start();
							ToActivityAnim(0);
							return;
						}
					}
				}
				// 30011 为活动
				if (!"30011".equals(cm.templateCode)) {
					ActivityToActivity.toActivity(context, modeName, cm.url, cm.title, cm.activityId, cm.paramNames, cm.params, cm.shopId, cm.couponId, cm.couponType, cm.treasureId);
				} else {
					ActivityToActivity.toActivity(context, modeName, cm.url, cm.title, cm.activityId, cm.paramNames, cm.params, CommonFunction.getVersionName(context), cm.shopId, cm.couponId,
							cm.couponType, cm.treasureId);
				}
			}
		}

		@Override
		public void heardActiveModule(HomeActionParam hp, int position) {
			long currentTime = Calendar.getInstance().getTimeInMillis();
			if (currentTime - lastClickTime > ConstantHelperUtil.MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				// 数据统计
				CommonObjectUtil.saveData(context, 10011, position + 1 + "", hp.id, util.getData("mall_id", null).toString());
				// Every activity row opens template 30011 with a fixed title, "userId" as the
				// parameter name and JSON that turns on the title bar and sharing.
				ActivityToActivity.toActivity(context, 30011, "", "活动", hp.id, "userId", "{\"titleShow\":1,\"needShare\":1}", CommonFunction.getVersionName(context), hp.type, hp.addH5, null,
						null);
			}
		}

		@Override
		public void MallModule(HomeMallParam hp, int index, int group) {
			long currentTime = Calendar.getInstance().getTimeInMillis();
			if (currentTime - lastClickTime > ConstantHelperUtil.MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				// Event 10013 labels the tap as 1-based "group-index", e.g. group 0 and index 2
				// give "1-3".
				CommonObjectUtil.saveData(context, 10013, hp.shopId, util.getData("mall_id", "").toString(), group + 1 + "-" + (index + 1));
				MallInfoActivity_.intent(context).ctId(hp.shopId).start();
				ToActivityAnim();
			}
		}

		@Override
		public void CouponModule(HomeCouponParam hp, int index, int group) {
			long currentTime = Calendar.getInstance().getTimeInMillis();
			if (currentTime - lastClickTime > ConstantHelperUtil.MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				CommonObjectUtil.saveData(context, 10012, hp.couponId, hp.couponType, util.getData("mall_id", "").toString(), group + 1 + "-" + (index + 1));
				// couponType "1" is passed through unchanged and any other value becomes "5".
				MallCouponsInfoAvtivity_.intent(context).couponID(hp.couponId).cuuponType("1".equals(hp.couponType) ? "1" : "5").cashtype(hp.cashType).start();
				ToActivityAnim();
			}
		}
	};
}
