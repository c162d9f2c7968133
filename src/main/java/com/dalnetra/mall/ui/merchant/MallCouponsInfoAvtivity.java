/*
 * Shows one coupon's detail page. Startup picks a base request from the cuuponType and cashtype
 * extras and posts it together with detail and applicable-tenant requests; mHandler passes each
 * reply to response, which routes it by its tag string. Base data fills the header, prices,
 * validity text, buy rule and buy button, and tenant data fills the merchant rows. setBaseData
 * re-applies any stored tenant list because setApplyMall reads couponif. A get_userinfo broadcast
 * and a sale-start countdown both end in a fresh base request, and the buy button branches into
 * login, a member prompt, an order page or a receive request.
 */
package com.dalnetra.mall.ui.merchant;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallelio.czwygjgc.Manifest;
import com.rallelio.czwygjgc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.CommonObjectUtil;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.ImageLoaderInitUtil;
import com.dalnetra.mall.constant.LoginUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.constant.TCAgentUtil;
import com.dalnetra.mall.lib.common.DisplayUtil;
import com.dalnetra.mall.lib.common.LogUtil;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.share.CustomerShareBoard;
import com.dalnetra.mall.lib.share.ShareContentBean;
import com.dalnetra.mall.brinotra.ChoosePointActivity_;
import com.dalnetra.mall.model.CouponApplyMall;
import com.dalnetra.mall.model.HomeCouponInfo;
import com.dalnetra.mall.model.UserInfo;
import com.dalnetra.mall.ui.LoginActivity_;
import com.dalnetra.mall.ui.WebActivity_;
import com.dalnetra.mall.ui.account.VipCardActivity_;
import com.dalnetra.mall.ui.merchant.adapter.CouponsInfoAdapter;
import com.dalnetra.mall.widget.DateUtil;
import com.dalnetra.mall.widget.DialogBottomChoose;
import com.dalnetra.mall.widget.DialogTips;
import com.dalnetra.mall.widget.SpecialButton;
import com.dalnetra.mall.widget.SpecialLinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_couponsinfo)
public class MallCouponsInfoAvtivity extends BaseActivity{
	@ViewById(R.id.coupondetail_name)
	TextView coupondetail_name;
	@ViewById(R.id.coupondetail_subname)
	TextView coupondetail_subname;
	@ViewById(R.id.couponsinfo_money)
	TextView couponsinfo_money;
	@ViewById(R.id.couponsinfo_submoney)
	TextView couponsinfo_submoney;
	@ViewById(R.id.couponinfo_effective_text)
	TextView couponinfo_effective_text;
	@ViewById(R.id.couponsinfo_mallname)
	SpecialLinearLayout couponsinfo_mallname;
	@ViewById(R.id.couponsinfo_mallapply)
	SpecialLinearLayout couponsinfo_mallapply;
	@ViewById(R.id.couponsinfo_malladd)
	SpecialLinearLayout couponsinfo_malladd;
	@ViewById(R.id.mallapply_layout)
	LinearLayout mallapply_layout;
	@ViewById(R.id.couponsinfo_mallbuy)
	SpecialButton couponsinfo_mallbuy;
	@ViewById(R.id.coupondetail_head)
	ImageView coupondetail_head;
	@ViewById(R.id.couponinfo_detial_layout)
	LinearLayout couponinfo_detial_layout;
	@ViewById(R.id.aci_rela)
	View rela;
	@ViewById(R.id.couponsinfo_number)
	TextView couponsinfo_number;
	@ViewById(R.id.couponsinfo_unit)
	TextView unit;
	@ViewById(R.id.view_line1)
	View line1;
	@ViewById(R.id.view_line2)
	View line2;
	@ViewById(R.id.buyrule)
	LinearLayout buyRule;
	@ViewById(R.id.buyrule_text)
	TextView ruleText;
	@ViewById(R.id.mallcouponinfo)
	ScrollView mallcouponinfo;
	/**
	 * Coupon kind from the caller: "5" sends templateId parameters and may use the cash-coupon
	 * endpoints, while any other value sends couponId.
	 */
	@Extra
	String cuuponType;
	@Extra
	String couponID;
	/**
	 * When non-empty, setApplyMall shows the tenant whose id equals this value; when empty it
	 * shows the first tenant in the list.
	 */
	@Extra
	String ctId;
	/**
	 * May arrive empty; afterview then sends a tagType request and response stores the returned
	 * body here before the other requests go out.
	 */
	@Extra
	String cashtype;
	private LayoutInflater inflater;
	DialogBottomChoose dialog;
	/**
	 * Last tenant list received, kept so setBaseData can apply it once couponif holds the real
	 * rangeType.
	 */
	List<CouponApplyMall> malllist;
	UserInfo user;
	/**
	 * Replaced with an empty object in afterview, so setApplyMall can read rangeType before base
	 * data arrives; with no rangeType neither of its branches runs.
	 */
	HomeCouponInfo couponif;
	/**
	 * Each tag string is passed to RequestTaskManager and handed back to mHandler, and response
	 * matches replies by comparing against these values.
	 */
	final String tagcoupondetail = "coupondetail";
	final String tagcouponbase = "couponbase";
	final String tagcouponreceive = "couponreceive";
	final String tagapplymall = "applymall";
	final String tagCash = "tagCash";
	final String tagType = "tagtype";
	DisplayImageOptions options = ImageLoaderInitUtil.getDisplayImageOptions(R.drawable.ic_fail_load_white, R.drawable.ic_fail_load_white, R.drawable.ic_fail_load_white, false);
	/**
	 * Read from preferences on each buy tap, just before a receive request that sends it.
	 */
	String token = "";
	String title = "";
	String salePrice = "";
	TimeCount timeCount;
	/**
	 * Client time formatted in setButtonVisible, so it is the time of the last base load; the buy
	 * tap compares it with sellEndTime.
	 */
	String timeStr;
	/*分享相关*/
	ShareContentBean shareContentBean = new ShareContentBean();//分享的实体类
	/**
	 * setUser runs first and already sends a base request when a stored user exists; the routing
	 * below sends its own base request whether or not anyone is logged in.
	 */
	@AfterViews
	void afterview() {
		//判断是否登录
		setUser();
		//初始化广播接收
		initBroadcast();
		inflater = LayoutInflater.from(this);
		// Reset before any request so setApplyMall never reads a null couponif if the tenant reply
		// comes back first.
		couponif = new HomeCouponInfo();
		couponsinfo_mallapply.setLineSingle();
		couponsinfo_mallname.setLineSingle();
		couponsinfo_malladd.setLineSingle();
		//http请求
		if("5".equals(cuuponType)){
			// For kind "5" with a known cashtype, "2" uses the cash endpoint and any other value
			// uses the plain base endpoint; with an empty cashtype only the type query goes out,
			// and response sends the remaining three requests.
			if(!TextUtils.isEmpty(cashtype)){
				if("2".equals(cashtype)){
					request(tagCash);
				}else{
					request(tagcouponbase);
				}
				request(tagcoupondetail);
				request(tagapplymall);
			}else{
				request(tagType);
			}
		}else{
			request(tagcouponbase);
			request(tagcoupondetail);
			request(tagapplymall);
		}
		//设置标题栏
		setheadtext();
		//统计浏览量
		CommonObjectUtil.saveData(context,10007,couponID,TextUtils.equals("5",cuuponType)?"2":"1");
		//按屏幕宽度设置顶部高度
		float h = DeviceInfoUtil.getWidth(context) * 318.0F / 640.0F;
		// The header keeps a 640:318 ratio to screen width; for example, 1080 px wide gives 1080 ×
		// 318 / 640 = 536.625, which is truncated to 536.
		setView(rela, (int) h, 0);
	}

	/**
	 * Returns true only for kind "5" and sets the currency unit; for other kinds it clears the
	 * price fields, so setBaseData skips filling prices.
	 */
	boolean setlayoutType(){
		boolean type=false;
		if(TextUtils.equals("5",cuuponType)){
			unit.setText("¥");
			type = true;
		}else{
			couponsinfo_money.setText("");
			unit.setText("");
			couponsinfo_submoney.setText("");
		}
		return type;
	}

	/**
	 * 设置标题
	 */
	void setheadtext() {
		setBackListener(imgBack);
		setBottomLineVisible(true);
		setTitle("优惠详情");
		//分享
		setRightImage(R.drawable.ic_share, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The target URL is set only in setBaseData from shareUrl, so before a base reply
				// arrives the tap shows a retry toast instead of the share board.
				if(!TextUtils.isEmpty(shareContentBean.getTargetURL())){
					shareContentBean.setContent("吾悦广场专享优惠，点击领取");
					shareContentBean.setImage(null);
					// The SMS text joins the stored mall_name, the coupon title and the target
					// URL; the title also comes from setBaseData.
					shareContentBean.setSmsContent(spUtil.getData("mall_name","")+shareContentBean.getTitle()+"等你来拿，点击领取"+shareContentBean.getTargetURL());
					LogUtil.logE(context,"分享："+JSON.toJSON(shareContentBean));
					CustomerShareBoard shareBoard = new CustomerShareBoard(context,shareContentBean,1);
					shareBoard.setClick(click);
					shareBoard.showAsDropDown(rlHeader);
				}else{
					ToastUtil.show(context,"请稍后重试");
				}
			}
		});
	}

	CustomerShareBoard.onClickType click = new CustomerShareBoard.onClickType() {
		@Override
		public void back(String indext) {
			// Logs the chosen share channel index with the same coupon id and "2"/"1" kind flag
			// that the view tracking in afterview uses.
			CommonObjectUtil.saveData(context,10008,couponID,TextUtils.equals("5",cuuponType)?"2":"1",indext);
		}
	};

	@Click({ R.id.couponsinfo_mallapply, R.id.couponsinfo_malladd, R.id.couponsinfo_mallbuy })
	void click(View view) {
		// Taps that come within MIN_CLICK_DELAY_TIME ms of the last accepted tap are dropped, and
		// lastClickTime only moves forward on accepted taps.
		long currentClickTime = Calendar.getInstance().getTimeInMillis();
		if(currentClickTime-lastClickTime>ConstantHelperUtil.MIN_CLICK_DELAY_TIME){
			lastClickTime = currentClickTime;
			onNoDoubleClick(view);
		}
	}

	private void onNoDoubleClick(View v){
		switch (v.getId()) {
			case R.id.couponsinfo_mallbuy:
				// With no stored user, every branch is skipped and the login page opens with
				// toStart(1).
				if (user != null) {
					token = (String) spUtil.getData("user_token", "");
					if("5".equals(cuuponType)){
						if("2".equals(cashtype)){
							// A compare result of 1 between the stored timeStr and sellEndTime
							// stops the purchase with a sale-ended toast.
							if(DateUtil.compare_date(timeStr, couponif.sellEndTime) == 1){
								ToastUtil.show( context , "抢购已结束");
								break;
							}
							// A coupon with limitMember "2" opens the membership dialog for a user
							// whose isMember is not "1", instead of the order page.
							if ("2".equals(couponif.limitMember) && !"1".equals(user.isMember)) {//买会员
								vipCard();
								break;
							}
							TCAgentUtil.collectionEvents(context,"mall_cashcoupon_receive");
							// The order page also gets the per-user limit and the user's remaining
							// quota, which the other cash branch does not pass.
							MallOrderActivity_.intent(context).couponID(couponID).title(title).salePrice(salePrice).userlimit(couponif.limitCustNum).userplus(couponif.limitSurplus).surplus(couponif.surplus).start();
							ToActivityAnim();
							break;
						}else{
							TCAgentUtil.collectionEvents(context,"mall_cashcoupon_receive");
							MallOrderActivity_.intent(context).couponID(couponID).title(title).salePrice(salePrice).surplus(couponif.surplus).start();
							ToActivityAnim();
							break;
						}
					}else{
						// Kinds other than "5" are received in place; response checks for a "1"
						// body and then locks the button.
						TCAgentUtil.collectionEvents(context,"mall_coupon_receive");
						request(tagcouponreceive);
						break;
					}
				} else {
					LoginActivity_.intent(context).toStart(1).start();
					overridePendingTransition(R.anim.login_enter, com.dalnetra.mall.lib.R.anim.alpha);
					break;
				}
			case R.id.couponsinfo_mallapply:
				// Builds the merchant list page URL from URLS[2], with couponId and couponClass
				// taken from the extras.
				String url0 = ConstantHelperUtil.URLS[2] + "/coupon/applyCtList.htm?couponId="+ couponID+"&couponClass="+cuuponType;
				WebActivity_.intent(context).url(url0).title("适用商户").params("{\"titleShow\":1}").start();
				ToActivityAnim();
				break;
			case R.id.couponsinfo_malladd:
				// mAddList is filled only by the rangeType "2" branch of setApplyMall, so for
				// whole-mall coupons the tap does nothing; each tap builds a new dialog.
				if(mAddList.size()>0){
					setCouponAdd(mAddList);
					dialog.showDialog();
				}
				break;
		}
	}

	/**
	 * Holds "flName-shopNo" strings for the shown tenant in flshops order, so a dialog index maps
	 * straight back into mAddMall.flshops.
	 */
	private List<String> mAddList = new ArrayList<>();
	private CouponApplyMall mAddMall;

	/**
	 * Adds one title/detail row per entry without clearing the layout, so a second detail reply
	 * adds more rows.
	 */
	private void setDetailData(List<HomeCouponInfo> list){
		for(int i = 0;i<list.size();i++){
			View view = inflater.inflate(R.layout.item_coupon_des, null);
			SpecialLinearLayout couponinfo_detial = (SpecialLinearLayout) view.findViewById(R.id.couponinfo_detial);
			TextView couponinfo_detial_text = (TextView) view.findViewById(R.id.couponinfo_detial_text);
			couponinfo_detial.setTitleText(list.get(i).title);
			couponinfo_detial_text.setText(list.get(i).detail);
			couponinfo_detial_layout.addView(view);
		}
	}

	/**
	 * setApplyMall reads rangeType from couponif. If the applied-mall response lands before this
	 * runs, its list is applied again here once couponif is set.
	 */
	private void setBaseData(HomeCouponInfo info){
		mallcouponinfo.setVisibility(View.VISIBLE);
		couponif = info;
		if(malllist != null){
			setApplyMall(malllist);
		}
		// Runs before title and share fields are set; it also captures timeStr, which the buy tap
		// uses.
		setButtonVisible(info);
		title = info.title;
		salePrice = info.salePrice;
		// Setting the share URL here is what allows the share button to open the board.
		shareContentBean.setTargetURL(info.shareUrl);
		shareContentBean.setTitle(title);
		ImageLoader.getInstance().displayImage(ConstantHelperUtil.getUrlPic(info.picUrl), coupondetail_head, options);
		coupondetail_name.setText(info.title);
		coupondetail_subname.setText(info.subtitle);
		if(setlayoutType()){
			couponsinfo_money.setText(DateUtil.getPrice(info.salePrice));
			couponsinfo_money.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			// The original coupon price is shown struck through next to the sale price.
			couponsinfo_submoney.setText("¥"+DateUtil.getPrice(info.couponPrice));
			couponsinfo_submoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		// limitWeek "0" adds a blank, "1" adds the weekend-only note, and any other value adds the
		// weekday-only note after the start-to-end date range.
		couponinfo_effective_text.setText(DateUtil.getDate(info.effectiveStartTime)+"至"+DateUtil.getDate(info.effectiveEndTime)+" "+("0".equals(info.limitWeek)?" ":("1".equals(info.limitWeek)?"仅限周末使用,工作日不可用":"仅限工作日使用,周末不可用")));
		//设置购买提示
		if(!TextUtils.isEmpty(info.cashType) && "2".equals(info.cashType) && "1".equals(info.isShow) && !TextUtils.isEmpty(info.sellStartTime) && !TextUtils.isEmpty(info.sellEndTime)){
			// Reached only for cashType "2" with isShow "1" and both sell times set. Four
			// limitCustType/limitMember pairs pick the text: limitCustType "1" adds the per-person
			// limit and limitMember "2" adds members-only, while any other pair leaves ruleText as
			// it was.
			findViewById(R.id.buyrule_layout).setVisibility(View.VISIBLE);
			if("1".equals(info.limitCustType) && "2".equals(info.limitMember)){
				ruleText.setText(DateUtil.getSignTime1(info.sellStartTime)+"开抢,"+DateUtil.getSignTime1(info.sellEndTime)+"结束\n每人限购"+info.limitCustNum+"张,会员专享");
			}else if("1".equals(info.limitCustType) && "1".equals(info.limitMember)){
				ruleText.setText(DateUtil.getSignTime1(info.sellStartTime)+"开抢,"+DateUtil.getSignTime1(info.sellEndTime)+"结束\n每人限购"+ info.limitCustNum+"张");
			}else if("0".equals(info.limitCustType) && "2".equals(info.limitMember)){
				ruleText.setText(DateUtil.getSignTime1(info.sellStartTime)+"开抢,"+DateUtil.getSignTime1(info.sellEndTime)+"结束\n会员专享");
			}else if("0".equals(info.limitCustType) && "1".equals(info.limitMember)){
				ruleText.setText(DateUtil.getSignTime1(info.sellStartTime)+"开抢,"+DateUtil.getSignTime1(info.sellEndTime)+"结束");
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void setButtonVisible(HomeCouponInfo info){
		// The button starts disabled with a sold-out or claimed-out label, and only the enabling
		// branches below change that.
		couponsinfo_mallbuy.setEnabled(false);
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");    
		SimpleDateFormat sDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		timeStr = sDateFormat1.format(new Date());
		String date = sDateFormat.format(new Date());
		if(TextUtils.equals("5",cuuponType)){
			couponsinfo_mallbuy.setText("已抢光");
			couponsinfo_mallbuy.setIsNeedCheck(true);
			//抢购优惠券
			if (TextUtils.equals("1", info.status) && TextUtils.equals("1", info.isShow)) {
				// Non-"2" cash coupons are checked by date against the show window; "2" coupons
				// are checked by server localTime against the sell window.
				if(!"2".equals(info.cashType)){
					// The window is inclusive on both ends: compare_date1 must give 1 or 0 against
					// the start and -1 or 0 against the end.
					if((DateUtil.compare_date1(date,info.showStartTime)==1 || DateUtil.compare_date1(date,info.showStartTime)==0) &&(DateUtil.compare_date1(date, info.showEndTime)==-1 || DateUtil.compare_date1(date,info.showEndTime)==0)){
						// The remaining-count label appears only for 1 to 49; for example, surplus
						// "12" shows it, while "0" or "50" hides it and keeps its space
						// (INVISIBLE).
						if(Integer.parseInt(info.surplus)>0&&Integer.parseInt(info.surplus)<50){
							couponsinfo_number.setVisibility(View.VISIBLE);
							couponsinfo_number.setText("剩余"+info.surplus+"张");
						}else{
							couponsinfo_number.setVisibility(View.INVISIBLE);
						}
						// With limitType "1" the button is enabled only while surplus is positive;
						// any other limitType enables it regardless of stock.
						if("1".equals(info.limitType)){//显示抢购
							if(Integer.parseInt(info.surplus)>0){
								couponsinfo_mallbuy.setText("立即抢购");
								couponsinfo_mallbuy.setEnabled(true);
								couponsinfo_mallbuy.setIsNeedCheck(false);
							}
						}else{
							couponsinfo_mallbuy.setText("立即抢购");
							couponsinfo_mallbuy.setEnabled(true);
							couponsinfo_mallbuy.setIsNeedCheck(false);
						}
					}
				}else{
					// A per-user-limited coupon whose limitSurplus is 0 or less shows the
					// already-bought label and stays disabled.
					if("1".equals(info.limitCustType)&& !TextUtils.isEmpty(info.limitSurplus) && Integer.parseInt(info.limitSurplus)<=0){
						couponsinfo_mallbuy.setText("已购买");
					}else{
						// Before sale start, the button shows the coming-soon label, and a
						// countdown starts only when the server reports at most 3600 seconds left.
						if(DateUtil.compare_date(info.localTime, info.sellStartTime)==-1){
							if(Integer.parseInt(info.surplus)>0&&Integer.parseInt(info.surplus)<50){
								couponsinfo_number.setVisibility(View.VISIBLE);
								couponsinfo_number.setText("剩余"+info.surplus+"张");
							}else{
								couponsinfo_number.setVisibility(View.INVISIBLE);
							}
							couponsinfo_mallbuy.setText("即将开始");
							if(!TextUtils.isEmpty(info.remainingTime)){
								int second = Integer.parseInt(info.remainingTime);
								if(second<=3600){
									// remainingTime is in seconds; for example, 1800 becomes
									// 1,800,000 ms, and the 3600 cap keeps the int product small.
									long times = second*1000;//转换成毫秒
									// Any earlier timer is cancelled first, so only one countdown
									// writes into buyRule.
									if(timeCount != null){
										timeCount.cancel();
									}
									timeCount = new TimeCount(times, 1000);
									timeCount.start();
								}
							}
						}else if((DateUtil.compare_date(info.localTime, info.sellStartTime)==1||DateUtil.compare_date(info.localTime, info.sellStartTime)==0) && (DateUtil.compare_date(info.localTime, info.sellEndTime)==-1||DateUtil.compare_date(info.localTime, info.sellEndTime)==0)){
							// Inside the inclusive sell window this repeats the stock label and
							// enabling rules of the show-window branch; after sellEndTime no
							// branch matches and the button stays disabled.
							if(Integer.parseInt(info.surplus)>0&&Integer.parseInt(info.surplus)<50){
								couponsinfo_number.setVisibility(View.VISIBLE);
								couponsinfo_number.setText("剩余"+info.surplus+"张");
							}else{
								couponsinfo_number.setVisibility(View.INVISIBLE);
							}
							if("1".equals(info.limitType)){//显示抢购
								if(Integer.parseInt(info.surplus)>0){
									couponsinfo_mallbuy.setText("立即抢购");
									couponsinfo_mallbuy.setEnabled(true);
									couponsinfo_mallbuy.setIsNeedCheck(false);
								}
							}else{
								couponsinfo_mallbuy.setText("立即抢购");
								couponsinfo_mallbuy.setEnabled(true);
								couponsinfo_mallbuy.setIsNeedCheck(false);
							}
						}
					}
				}
			}
		}else{
			couponsinfo_mallbuy.setText("已领完");
			couponsinfo_mallbuy.setIsNeedCheck(true);
			// For other kinds, the button can change only when isShow is "1" and today's date
			// falls inside the show window.
			if(("1").equals(info.isShow)){
				if((DateUtil.compare_date1(date,info.showStartTime)==1 || DateUtil.compare_date1(date,info.showStartTime)==0) &&(DateUtil.compare_date1(date, info.showEndTime)==-1 || DateUtil.compare_date1(date,info.showEndTime)==0)){
					// type "1" means the coupon can still be claimed and enables the button; any
					// other type shows the claimed label and stays disabled.
					couponsinfo_mallbuy.setText("1".equals(info.type) ? "免费领取" : "已领取");
					if("1".equals(info.type)){
						couponsinfo_mallbuy.setEnabled(true);
						couponsinfo_mallbuy.setIsNeedCheck(false);
					}
				}
			}
			// type "2" forces the claimed label even outside the show window.
			if("2".equals(info.type)){
				couponsinfo_mallbuy.setText("已领取");
			}
		}
	}

	/**
	 * rangeType "1" shows a single whole-mall row, "2" lists tenant data, and any other value
	 * changes nothing.
	 */
	private void setApplyMall(List<CouponApplyMall> list){
		if("1".equals(couponif.rangeType)){
			mallapply_layout.setVisibility(View.VISIBLE);
			couponsinfo_mallapply.setTitleText("适用商户");
			couponsinfo_mallapply.setEnabled(false);
			couponsinfo_mallapply.setNextImageVisible(false);
			couponsinfo_mallname.setTitleText(spUtil.getData("mall_name",ConstantHelperUtil.mallName)+"  全场商户");
			couponsinfo_malladd.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
		}else if("2".equals(couponif.rangeType)){
			// The address list is rebuilt on each call, so it only holds the shops of the tenant
			// shown now.
			mAddList.clear();
			line1.setVisibility(View.VISIBLE);
			// An empty list leaves the merchant block hidden; only line1 is made visible.
			if(list.size()>0){
				malllist = list;
				mallapply_layout.setVisibility(View.VISIBLE);
				// The count appears only with more than one tenant; with one, the row is disabled
				// and loses its arrow because there is nothing more to list.
				if(list.size()>1){
					couponsinfo_mallapply.setTitleText("适用商户("+list.size() + ")");
				}else{
					couponsinfo_mallapply.setTitleText("适用商户");
					couponsinfo_mallapply.setEnabled(false);
					couponsinfo_mallapply.setNextImageVisible(false);
				}
				if(TextUtils.isEmpty(ctId)){//商户详情没有传
					CouponApplyMall info = list.get(0);
					mAddMall = info;
					couponsinfo_mallname.setTitleText(info.ctName);
					StringBuffer sb = new StringBuffer();
					// Joins shops as "flName-shopNo" with commas between them; for example, two
					// shops give "F1-101,F2-205", and each entry is also added to mAddList.
					for(int i=0;i<info.flshops.size();i++){
						if(i<info.flshops.size()-1){
							sb.append(info.flshops.get(i).flName+"-"+info.flshops.get(i).shopNo+",");
						}else{
							sb.append(info.flshops.get(i).flName+"-"+info.flshops.get(i).shopNo);
						}
						mAddList.add(info.flshops.get(i).flName+"-"+info.flshops.get(i).shopNo);
					}
					couponsinfo_malladd.setTitleText(spUtil.getData("mall_name",ConstantHelperUtil.mallName)+"  "+sb.toString());
					// A tenant with no shops gives an empty string, so the address row is disabled
					// and its arrow hidden.
					if(TextUtils.isEmpty(sb.toString())){
						couponsinfo_malladd.setEnabled(false);
						couponsinfo_malladd.setNextImageVisible(false);
					}
				}else{
					// If no tenant id equals ctId, the name and address rows keep their earlier
					// text and mAddMall is not changed.
					for (CouponApplyMall info : list) {
						if(ctId.equals(info.id)){
							mAddMall = info;
							couponsinfo_mallname.setTitleText(info.ctName);
							StringBuffer sb = new StringBuffer();
							for(int i=0;i<info.flshops.size();i++){
								if(i<info.flshops.size()-1){
									sb.append(info.flshops.get(i).flName+"-"+info.flshops.get(i).shopNo+",");
								}else{
									sb.append(info.flshops.get(i).flName+"-"+info.flshops.get(i).shopNo);
								}
								mAddList.add(info.flshops.get(i).flName+"-"+info.flshops.get(i).shopNo);
							}
							couponsinfo_malladd.setTitleText(spUtil.getData("mall_name",ConstantHelperUtil.mallName)+"  "+sb.toString());
							if(TextUtils.isEmpty(sb.toString())){
								couponsinfo_malladd.setEnabled(false);
								couponsinfo_malladd.setNextImageVisible(false);
							}
						}
					}
				}

			}
		}

	}

	/**
	 * Builds POST parameters and an endpoint path for one tag; an empty couponID is sent as "0"
	 * everywhere except the receive request.
	 */
	void request(String goal) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		String URLsoucre = null;
		if(TextUtils.equals(tagType,goal)){
			dataMap.put("templateId",TextUtils.isEmpty(couponID)?"0":couponID);
			URLsoucre = "/coupon/NewCouponBase/QueryCoupon.json";
		}
		else if (TextUtils.equals(tagcoupondetail, goal)) {
			if("5".equals(cuuponType)){
				dataMap.put("templateId",TextUtils.isEmpty(couponID)?"0":couponID);//优惠券活动id
			}else{
				dataMap.put("couponId", TextUtils.isEmpty(couponID)?"0":couponID);//优惠券活动id
			}
			// The detail endpoint takes a numeric kind: "2" for cuuponType "5" and "1" otherwise.
			dataMap.put("couponType","5".equals(cuuponType) ? "2" : "1");//优惠券类别
			URLsoucre = "/coupon/CouponDetail/QueryCouponDetails.json";
		} else if (TextUtils.equals(tagcouponbase, goal)) {
			if("5".equals(cuuponType)){
				dataMap.put("templateId",TextUtils.isEmpty(couponID)?"0":couponID);//优惠券活动id
			}else{
				dataMap.put("couponId", TextUtils.isEmpty(couponID)?"0":couponID);//优惠券活动id
			}
			// custId is added only when a user_id is stored, so anonymous users get base data
			// without user-specific fields.
			if(!TextUtils.isEmpty(spUtil.getData("user_id", "").toString())){
				dataMap.put("custId", spUtil.getData("user_id", "").toString());
			}
			URLsoucre = "/coupon/CouponDetail/QueryCouponBase.json";
		}else if(TextUtils.equals(tagCash, goal)){
			dataMap.put("templateId",TextUtils.isEmpty(couponID)?"0":couponID);
			if(!TextUtils.isEmpty(spUtil.getData("user_id", "").toString())){
				dataMap.put("custId", spUtil.getData("user_id", "").toString());
			}
			URLsoucre = "/coupon/NewCouponBase/QueryNewCouponBase.json";
		}else if (TextUtils.equals(tagapplymall, goal)) {//适用商户
			if("5".equals(cuuponType)){
				dataMap.put("templateId",TextUtils.isEmpty(couponID)?"0":couponID);
			}else{
				dataMap.put("couponId", TextUtils.isEmpty(couponID)?"0":couponID);//优惠券活动id
			}
			URLsoucre = "/coupon/CouponDetail/QueryCommercialTenantList.json";
		} else if (TextUtils.equals(tagcouponreceive, goal)) {
			// The token comes from the buy tap, which reads it just before sending this request.
			dataMap.put("couponId", couponID);//优惠券活动id
			dataMap.put("custId", spUtil.getData("user_id", "").toString());//用户id
			dataMap.put("couponChannel", "3");//优惠券领取途径
			dataMap.put("token", token);
			URLsoucre = "/coupon/CouponDetail/AddCouponExhibition.json";
		}
		// goal goes along as the request tag, which mHandler passes back so response can route the
		// reply.
		new RequestTaskManager().requestDataByPost(context, true, URLsoucre, goal, dataMap, mHandler);
	}

	/**
	 * Dispatches one reply by tag; mHandler never passes empty bodies here.
	 */
	void response(String content, String goal) {
		if(goal.equals(tagType)){
			// The type query's body is the cash type itself: "1" selects the plain base endpoint
			// and any other value selects the cash endpoint, then detail and tenants are
			// requested.
			cashtype = content;
			if("1".equals(content)){
				request(tagcouponbase);
			}else{
				request(tagCash);
			}
			request(tagcoupondetail);
			request(tagapplymall);
		}else if (goal.equals(tagcoupondetail)) {
			List<HomeCouponInfo> coupondlist = new ArrayList<HomeCouponInfo>();//优惠详情
			// The detail body is parsed as a JSON array of title/detail pairs, and an empty array
			// leaves the detail block hidden.
			coupondlist.addAll( JSON.parseArray(content, HomeCouponInfo.class));
			if (coupondlist.size() > 0) {
				couponinfo_detial_layout.setVisibility(View.VISIBLE);
				setDetailData(coupondlist);
			}
		} else if (goal.equals(tagcouponbase)) {
			// Cash and plain base replies both go into setBaseData, because they parse into the
			// same HomeCouponInfo model.
			if(!TextUtils.isEmpty(content)){
				//实体类对象
				HomeCouponInfo info = JSON.parseObject(content, HomeCouponInfo.class);
				setBaseData(info);
			}else{
				hideBackground(false,content);
			}
		} else if (goal.equals(tagCash)) {
			if(!TextUtils.isEmpty(content)){
				HomeCouponInfo info = JSON.parseObject(content, HomeCouponInfo.class);
				setBaseData(info);
			}else{
				hideBackground(false,content);
			}

		} else if (goal.equals(tagapplymall)) {
			List<CouponApplyMall> coupondlist = new ArrayList<CouponApplyMall>();//适用商户
			coupondlist.addAll( JSON.parseArray(content, CouponApplyMall.class));
			// Stored before applying, so a later setBaseData can apply the list again with the
			// real rangeType.
			malllist = coupondlist;
			setApplyMall(coupondlist);
		} else if (goal.equals(tagcouponreceive)) {//领取优惠券
			// Only the body "1" counts as success: the button is locked to the claimed state and
			// the user info is fetched again.
			if("1".equals(content)){
				ToastUtil.show(context,"已成功领取");
				couponsinfo_mallbuy.setText("已领取");
				couponsinfo_mallbuy.setEnabled(false);
				couponsinfo_mallbuy.setIsNeedCheck(true);
				//重新请求用户信息，刷新优惠卷
				LoginUtil loginUtil = new LoginUtil(context);
				loginUtil.getUserInfo(new RequestTaskManager(), spUtil.getData("user_token", "").toString());
			}
		}
	}

	MyRequestHandler mHandler = new MyRequestHandler() {

		@Override
		public void onSuccess(Object content, String info, String tag) {
			// Empty bodies are dropped, so a successful but empty reply leaves the page unchanged.
			if (!TextUtils.isEmpty(content.toString())) {
				response(content.toString(), tag);
			}
		}

		@Override
		public void onFailure(Object content, String goal, String info) {
			// Only a plain base failure swaps the page for the error view with retry; every
			// failure is also passed to ErrorCodeUtil.
			if (goal.equals(tagcouponbase)) {
				hideBackground(false,content.toString());
			}
			new ErrorCodeUtil(context).toErrorCode(info, content.toString());
		}
	};

	CouponsInfoAdapter adapter;

	private void setCouponAdd(List<String> list){
		// Replaces the dialog field each time; the listener dismisses whichever dialog the field
		// holds when an item is tapped.
		dialog = new DialogBottomChoose(context, new DialogBottomChoose.ItemClickListener() {

			@Override
			public void onItemClick(int postion) {
				// postion indexes mAddList, which is built in flshops order. The map jump reads
				// the listed tenant's flshops at that index.
				dialog.dismiss();
				// The map opens only when the stored enablemap flag is "1", with the mall id, the
				// chosen shop's relId and the shop serialized as JSON; otherwise a no-map toast is
				// shown.
				if("1".equals(spUtil.getData("enablemap","0").toString())){
					//跳转地图
					ChoosePointActivity_.intent(context).mid(spUtil
							.getData("mall_id", "").toString())
							.fid(mAddMall.flshops.get(postion).relId)
							.mallfloor(JSON.toJSONString(mAddMall.flshops.get(postion))).start();

				}else{
					ToastUtil.show(context, "暂时没有地图！");
				}
			}
		}, list);
	}
	/*****************************************************************
	 * 判断是否登录刷新优惠券
	 ******************************************************************/
	//初始化广播
	private void initBroadcast(){
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("get_userinfo");
		// Only senders holding the app's BROADCAST permission can deliver get_userinfo here;
		// onDestroy unregisters the receiver.
		registerReceiver(mReceiver, mFilter, Manifest.permission.BROADCAST, null);
	}
	//设置user两个地方需要用
	void setUser(){
		// Reloads the stored user and, when one exists, refetches base data so user-specific
		// fields are refreshed.
		user = UserInfo.getUserInfo(context);
		if(user!=null){
			// The plain base endpoint is used when cashtype is "1" or the kind is not "5"; for
			// kind "5" the cash endpoint is used, including while cashtype is still empty.
			if("1".equals(cashtype) || !"5".equals(cuuponType)){
				request(tagcouponbase);
			}else{
				request(tagCash);
			}
		}
	}
	//广播监听
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any other action is ignored.
			if("get_userinfo".equals(action)){
				setUser();
			}
		}
	};

	/**
	 * 如果当前界面没有获取到任何数据，显示的图片,true显示
	 */
	@UiThread
	void hideBackground(boolean data, String content){
		// Runs on the UI thread so handler callbacks can call it. false hides the content and
		// shows the error view, whose retry always sends the plain base request.
		if(data){
			mallcouponinfo.setVisibility(View.VISIBLE);
			setLoadingResult(false, null, 0, null);
		}else{
			mallcouponinfo.setVisibility(View.GONE);
			setLoadingResult(true, content, 0, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					request(tagcouponbase);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops ticks from writing into views after the activity is gone.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		if (timeCount != null) {
			timeCount.cancel();
		}
		super.onDestroy();
	}

	/****
	 * 时间倒计时
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * Counts down the seconds before a sale starts and writes minutes and seconds through
		 * setTime.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			// Finishing sends "00","00", which triggers the refresh branch of setTime.
			setTime("00", "00");
		}
		@Override
		public void onTick(long millisUntilFinished){// 计时过程显示
			// Truncates to whole seconds and zero-pads both parts; for example, 754,000 ms gives
			// 754 s, shown as "12" and "34", and 65,000 ms gives "01" and "05".
			int s = (int )(millisUntilFinished/1000);
			String min = (""+s/60).length()==1?"0"+s/60:(""+s/60);
			String second = (""+s%60).length()==1?"0"+s%60:(""+s%60);
			setTime(min,second);
		}
	}

	void setTime(String min ,String second){
		// At zero the countdown is cleared and base data is fetched again, so setButtonVisible can
		// switch the button to its sale state.
		if("00".equals(min) && "00".equals(second)){
			if(timeCount != null){
				timeCount.cancel();
			}
			// Removing the views also means the next timeShow call rebuilds all five cells.
			buyRule.removeAllViews();
			if("5".equals(cuuponType)){
				//先需要判断cashtype是不是1或者2，1是一般，2是新规
				if("1".equals(cashtype) && !TextUtils.isEmpty(cashtype)){
					request(tagcouponbase);
				}else{
					request(tagCash);
				}
			}else{
				request(tagcouponbase);
			}
		}else{
			timeShow(min,second);
		}
	}

	void timeShow(String min, String second){
		// buyRule holds five cells in a fixed order: label, minutes, minute unit, seconds, second
		// unit. When all five exist, only cells 1 and 3 are updated in place.
		if(buyRule.getChildCount() == 5){
			TextView t1 = (TextView)buyRule.getChildAt(1);
			TextView t2 = (TextView)buyRule.getChildAt(3);
			t1.setText(min);
			t2.setText(second);
		}else{
			buyRule.removeAllViews();
			getNewTextView(false, "距抢购:");
			getNewTextView(true, min);
			getNewTextView(false, "分");
			getNewTextView(true, second);
			getNewTextView(false, "秒");
		}
		// In the last minute the minutes cell and its unit are hidden; later in-place updates only
		// set text, so they stay hidden.
		if("00".equals(min)&&!"00".equals(second)){
			buyRule.getChildAt(1).setVisibility(View.GONE);
			buyRule.getChildAt(2).setVisibility(View.GONE);
		}
	}

	/**
	 * true makes a padded white-on-red rounded cell for a number, and false makes red label text;
	 * cells appear in the order these calls are made.
	 */
	void getNewTextView(boolean b,String str){
		TextView t = new TextView(context);
		t.setText(str);
		t.setTextSize(14);
		if(b){
			t.setPadding(DisplayUtil.dip2px(context, 3), 0, DisplayUtil.dip2px(context, 3), 0);
			t.setBackgroundResource(R.drawable.common_round_red);
			t.setTextColor(Color.WHITE);
		}else{
			t.setTextColor(Color.parseColor("#ef2d2a"));
		}
		buyRule.addView(t);
	}
	/**********************************************************************************
	 * vipcard
	 *********************************************************************************/
	void vipCard(){
		// The cancel button only closes the dialog, and the confirm button closes it and opens the
		// membership card page.
		DialogTips.showDialog(context, "","开通会员才能抢购哦","再想想", "去开通", new DialogTips.OnClickCancelListener() {

			@Override
			public void clickCancel(View v) {
				DialogTips.dismissDialog();
			}
		}, new DialogTips.OnClickSureListener() {

			@Override
			public void clickSure(View v) {
				DialogTips.dismissDialog();
				VipCardActivity_.intent(context).start();
				ToActivityAnim();
			}
		});
	}
}
