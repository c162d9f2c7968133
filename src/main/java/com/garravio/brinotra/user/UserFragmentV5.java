/*
 * Builds the signed-in user's personal center as an Android fragment. The rows shown come from an
 * asset JSON file chosen by mall id, the header and counts come from several server posts, and
 * each tapped row opens a screen picked by mall config flags, release flags and mall checks.
 * onCreateView runs initViews first, because initViews sets mActivity and every field the later
 * calls touch; initViews applies the config through controlUserItem, hides empty sections and
 * wires clicks through openClick. After that come initData, getTodaySignStatus and, when checkMall
 * returns 15, a prefetch of the card package. onResume refreshes the sign status and both sets of
 * counts. The intent and jsonObj fields are reused by many callbacks, and wfjCardPkgJson is cached
 * in memory and in SharedPreferences, then cleared on logout.
 */
package com.garravio.brinotra.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.LookingForwardActivity;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.CoverDate;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.game.MallGamePrizeListActivity;
import com.garravio.brinotra.language.LanguageControl;
import com.garravio.brinotra.language.LanguageSettingActivity;
import com.garravio.brinotra.mall.MallQAActivity;
import com.garravio.brinotra.message.MessageActivity;
import com.garravio.brinotra.more.MoreActivity;
import com.garravio.brinotra.qr.CaptureActivity;
import com.garravio.brinotra.qr.MultiQRUtil;
import com.garravio.brinotra.qr.QrPointsActivity;
import com.garravio.brinotra.shdyc.user.member.MemberCardPackageActivity;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.auction.MyAuctionMainActivity;
import com.garravio.brinotra.user.checkin.MySignGiftListActivity;
import com.garravio.brinotra.user.follow.MyFollowActivity;
import com.garravio.brinotra.user.food.MyFoodMenuActivity;
import com.garravio.brinotra.user.food.MyFoodQueueListActivityV3;
import com.garravio.brinotra.user.food.MyFoodScheduledListActivityV2;
import com.garravio.brinotra.user.groupon.MyGrouponMainActivity;
import com.garravio.brinotra.user.groupon.MyGrouponMainActivityV2;
import com.garravio.brinotra.user.groupon.MyGrouponTicketsMainActivity;
import com.garravio.brinotra.user.groupon.MyGrouponTicketsMainActivityV2;
import com.garravio.brinotra.user.movie.MyMovieOrderListActivity;
import com.garravio.brinotra.user.movie.MyMovieOrderListActivityV2;
import com.garravio.brinotra.user.park.MyParkBindActivity;
import com.garravio.brinotra.user.park.MyParkListActivityV2;
import com.garravio.brinotra.user.park.MyParkListActivityV3;
import com.garravio.brinotra.user.park.MyParkPaymentListActivity;
import com.garravio.brinotra.user.park.MyParkPaymentListActivityV2;
import com.garravio.brinotra.user.preferential.MyPreferentialActivityV2;
import com.garravio.brinotra.user.preferential.MyPreferentialActivityV3;
import com.garravio.brinotra.user.sale.MySaleMainActivity;
import com.garravio.brinotra.user.sale.MySaleMainActivityV2;
import com.garravio.brinotra.user.sale.MySaleMainTicketsActivity;
import com.garravio.brinotra.user.sale.MySaleTicketsListActivity;
import com.garravio.brinotra.user.tickets.CoolTicketsListActivity;
import com.garravio.brinotra.user.tickets.MallVipCarPointQueryActivity;
import com.garravio.brinotra.user.tickets.MallVipConsumePointQueryActivity;
import com.garravio.brinotra.user.tickets.MyCashTicketsListActivity;
import com.garravio.brinotra.user.tickets.MyRaffleTicketsListActivity;
import com.garravio.brinotra.user.tickets.WfjbhPreferentialListActivity;
import com.garravio.brinotra.user.vipcard.MyVipCardsActivityV3;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.ImageUtil;
import com.garravio.brinotra.util.SignUtil;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.CydycUtil;
import com.garravio.brinotra.util.app.ShdycUtil;
import com.garravio.brinotra.util.app.ShxsjUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.app.XtjUtil;
import com.garravio.brinotra.vipcard.MallVipCardMainActivity;
import com.garravio.brinotra.vipcard.MallVipConsumeQueryActivityV2;
import com.garravio.brinotra.vipcard.MallVipGiftTicketListActivityV2;
import com.garravio.brinotra.vipcard.MallVipPointPasswordActivity;
import com.garravio.brinotra.vipcard.MallVipPointsExchangeListActivityV2;
import com.garravio.brinotra.vipcard.MallVipPointsQureyListActivityV2;
import com.garravio.brinotra.vipcard.ModifyVipCardInfoActivityV2;
import com.garravio.brinotra.vipcard.ModifyVipCardInfoActivityV3;
import com.garravio.brinotra.vipcard.shxsj.MallVipXsjPointsQureyListMainActivity;
import com.garravio.brinotra.vipcard.wfj.MallVipWfjPointsQureyListActivityV2;
import com.garravio.brinotra.vipcard.wfj.WfjbhMyVipCardsListActivity;
import com.garravio.brinotra.vipcard.xyh.ModifyXyhVipCardInfoActivity;
import com.garravio.brinotra.webview.CydycFoodWebViewActivity;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.CustomerScrollView;
import com.garravio.brinotra.widget.areaPicker.FileUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for almost every row, so onClick tells the taps apart
 * only by view id; a new row needs both a setOnClickListener(this) call in openClick and a
 * matching id branch in onClick.
 */
public class UserFragmentV5 extends Fragment implements View.OnClickListener {
	/**
	 * Both suffixes are passed to Common.getToday in getTodaySignStatus, where they become the st
	 * and et bounds of today's check-in record query.
	 */
	public static final String TODAYEND = " 23:59:59";
	public static final String TODAYSTART = " 00:00:00";

	/**
	 * These badge labels are filled by getBottomCount and blanked by the logout branch of onClick;
	 * a count of zero is shown as an empty string, not "0".
	 */
	private TextView myGrouponCountV2, mySaleCountV2, myGroupPurchaseCountV2,
			mySaleTicketsCountV2;
	/**
	 * myFollowNumber, myMsgNumber, mySignNumber and myScoreNumber are written by getTopCount,
	 * which shows zero as "0"; the other order and food counters here are written by
	 * getBottomCount.
	 */
	private TextView myMovieCountV2, myFollowNumber, myMsgNumber, mySignNumber,
			myScoreNumber, myTicketCountV2, myBookCountV2, myMenuCountV2,
			myPromotionCountV2, myActivityCountV2, myCydycTakeoutCountV2,
			myCydycMenuCountV2, myCydycBookCountV2, myCydycQueueCountV2,
			myCydycGroupCountV2, myCydycEvaluationCountV2,
			myCydycPaymentCountV2, myGameTicketCountV2, coolTicketCount,
			myAuctionCountV2;
	/**
	 * myCardV2 shows the membership grade text from getTopCount and is hidden on logout; exitLogin
	 * is hidden when no user token is stored.
	 */
	private TextView myCardV2, exitLogin;

	/**
	 * vipRel and myTicketpackage are section wrappers whose visibility initViews works out from
	 * their child rows; wushangRel is shown only when checkMall returns 37.
	 */
	private RelativeLayout vipRel, myTicketpackage, wushangRel, myWushangRel;
	/**
	 * Only one of these two header blocks is meant to be visible: a successful initData and the
	 * logout branch both show commonUserInfoLin and hide wfjUserInfoLin.
	 */
	private LinearLayout commonUserInfoLin, wfjUserInfoLin;
	private TextView wfjCardTypeText, wfjCurGrowUpValueText, wfjUserNameText;
	private LinearLayout wfjGrowUpValueProgressLin, wfjGrowUpvalueProgressItem;
	/**
	 * These four header cells (score, follow, sign, message) are switched by config items 1 to 4
	 * in controlUserItem.
	 */
	private LinearLayout my_avatar_layout_v2, myScoreLayout, myFollowLayout,
			mySignLayout, myMsgLayout;

	/**
	 * mSignTextView takes its label from config item 3, then is overwritten by getTodaySignStatus
	 * and by logout; mUnsignImgView is visible only when the server reports no check-in today.
	 */
	private TextView mSignTextView;
	private ImageView mUnsignImgView;

	private RelativeLayout my_groupon_layout_v2, my_sale_tickets_layout_v2,
			my_grouppurchase_layout_v2, my_sale_layout_v2, my_movie_layout_v2,
			my_promotion_layout_v2, myActivityLayoutV2;

	// 我的小店的项
	private RelativeLayout myAppointment, myBookingOrder;
	/**
	 * Parking and food rows; their wrappers my_park and myFood are hidden in initViews when all
	 * the rows tested for them are gone.
	 */
	private RelativeLayout my_park_layout_v2, my_ticket_layout_v2,
			my_book_layout_v2, my_menu_layout_v2;
	private RelativeLayout myLsjLayout;
	private RelativeLayout unionUnitLayout, monthInfoLayout,
			echelonKeepLayout, childrenPassportLayout;

	/**
	 * Membership rows inside vipRel; each is switched by a config item, and vipRel stays visible
	 * if any one of them is visible.
	 */
	private RelativeLayout myConsumePointLayout, myConsumeLogLayout,
			giftExchangeLayout, myRightLayout, myPasswordLayout,
			my_vipcard_layout_v2, myParkPointLayout;
	private RelativeLayout myParkBindLayout;
	private RelativeLayout my_park_payment_layout_v2, feedback_layout_v3,
			improve_info_layout_v3;
	private TextView myParkPaymentCountV2;
	private RelativeLayout myParkFindCarLayout;
	private RelativeLayout myCoolTicketLayout;
	private RelativeLayout my_card_layout_v2, myAuctionLayoutV2;
	/**
	 * A single Intent field is shared by all click branches and by the getUrl callback; each
	 * branch assigns a fresh Intent before starting it, so no extras carry over from an earlier
	 * tap.
	 */
	private Intent intent;
	private ImageView my_avatar_v2, myMoreSetting, myImgBg;
	private TextView my_name_v2;
	/**
	 * Last avatar URL from initData, also stored as the tag of my_avatar_v2.
	 */
	private String strAvatar;
	/**
	 * A shared parse target that both the initData and getTodaySignStatus callbacks overwrite, so
	 * its contents are only meaningful inside the callback that just set it.
	 */
	private JSONObject jsonObj;
	/**
	 * Host activity captured at the top of initViews; requests, intents, preferences and config
	 * lookups all use it, so nothing here may run before initViews.
	 */
	private Activity mActivity;

	/**
	 * Name of the SharedPreferences file that holds the cached card package; onClick, logout and
	 * getWfjVipCards spell the same literal directly, so the two must stay equal.
	 */
	public static final String WFJ_CARD_PKG_DATA = "wfj_card_pkg_data";
	private String checkInUrl = "";

	private RelativeLayout myCydycTakeoutLayoutV2, myCydycMenuLayoutV2,
			myCydycBookLayoutV2;
	private RelativeLayout myCydycQueueLayoutV2, myCydycGroupLayoutV2,
			myCydycEvaluationLayoutV2, myCydycPaymentLayoutV2;

	private RelativeLayout myGameTicketLayout;

	private RelativeLayout myGiftTicketLayout;
	private TextView myGiftTicketCountV2;

	private RelativeLayout mySignGiftLayout;
	private TextView mySignGiftTicketCountV2;

	private RelativeLayout myLotteryTicketLayout, myCashLayout;

	// 抽奖券
	private RelativeLayout myLuckDrawLayout;

	/**
	 * Wrapper for the order rows; initViews hides it when the movie, sale, group purchase and lsj
	 * rows are all gone.
	 */
	private RelativeLayout myOrderLayout;

	/**
	 * The scroll view is given the cover image, move view and base line in initViews; logout
	 * scrolls it back to 0,0.
	 */
	private CustomerScrollView personalScrollView;

	private View moveView, baseLine;

	/**
	 * Local cover image path from CoverDate; it is re-read after a COVER result, and a null or
	 * empty value leaves the layout's default background in place.
	 */
	private String coverImgUrl = "";

	private RelativeLayout my_more_v2;

	/**
	 * Parsed card package response, used only when checkMall returns 15. It stays null until
	 * getWfjVipCards parses a reply or the vip card tap loads it from SharedPreferences, and
	 * logout sets it back to null.
	 */
	private JSONObject wfjCardPkgJson = null;

	/**
	 * Only logs; all setup happens in onCreateView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Common.buryPrintln("onActivityCreated");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is inflated with attachToRoot false, so the fragment manager attaches it to the
		// container itself.
		View v_user = inflater.inflate(R.layout.my_v5, container, false);
		// initViews must run first: it sets mActivity and finds exitLogin, both of which the next
		// lines use.
		initViews(v_user);
		String userToken = UserData.getUserToken(getActivity());
		Common.buryPrintln("onCreateView");
		// With no token only the logout button is hidden; initData and getTodaySignStatus are
		// still called but return at once on a missing token.
		if (TextUtils.isEmpty(userToken)) {
			Common.buryPrintln("userToken == null");
			exitLogin.setVisibility(View.GONE);
		}
		initData();
		getTodaySignStatus();

		// When checkMall returns 15, the card package is fetched early so that a later vip card
		// tap can usually go straight to gotoWfjActivity.
		if (Common.checkMall(mActivity) == 15) {
			getWfjVipCards();
		}

		return v_user;
	}

	/**
	 * Finds every view, sets each config-driven row from UserConfig.json, hides any section whose
	 * rows all ended up gone, sets the cover and settings icon, and wires clicks last through
	 * openClick.
	 */
	public void initViews(View v_user) {
		mActivity = getActivity();
		vipRel = (RelativeLayout) v_user.findViewById(R.id.vip_rel);
		// In Android's View, passing null still marks the wrapper clickable, so taps on the
		// section background are absorbed without any action.
		vipRel.setOnClickListener(null);
		myTicketpackage = (RelativeLayout) v_user.findViewById(R.id.myticketpackage);
		myTicketpackage.setOnClickListener(null);

		commonUserInfoLin = (LinearLayout) v_user.findViewById(R.id.common_user_info_lin);
		wfjUserInfoLin = (LinearLayout) v_user.findViewById(R.id.wfj_user_info_lin);
		wfjCardTypeText = (TextView) v_user.findViewById(R.id.wfj_card_type_text);
		wfjGrowUpValueProgressLin = (LinearLayout) v_user.findViewById(R.id.wfj_growup_value_progress_lin);
		wfjGrowUpvalueProgressItem = (LinearLayout) v_user.findViewById(R.id.wfj_growup_value_progress_item);
		wfjCurGrowUpValueText = (TextView) v_user.findViewById(R.id.wfj_cur_grow_up_value_text);
		wfjUserNameText = (TextView) v_user.findViewById(R.id.user_name_text);

		wushangRel = (RelativeLayout) v_user.findViewById(R.id.my_wushang);
		myWushangRel = (RelativeLayout) v_user.findViewById(R.id.my_wushang_rel);
		// The wushang block exists only for checkMall 37; for other malls it is removed from
		// layout.
		if (Common.checkMall(mActivity) == 37) {
			wushangRel.setVisibility(View.VISIBLE);
		} else {
			wushangRel.setVisibility(View.GONE);
		}
		// Its own listener, outside onClick, so it works without the login check; the URL always
		// carries _mid=158, whatever the current mid is.
		myWushangRel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent btnAppIntent = new Intent(mActivity, NewWebViewActivity.class);
				btnAppIntent.putExtra("url", Constant.APP_LAPP_URL + "?_mid=158");
				mActivity.startActivity(btnAppIntent);
			}
		});

		// myAppointment is a header that initViews hides when myBookingOrder (config item 50) is
		// gone.
		myAppointment = (RelativeLayout) v_user
				.findViewById(R.id.my_appointment);
		myBookingOrder = (RelativeLayout) v_user
				.findViewById(R.id.my_booking_order);

		// 我的小店
		myScoreLayout = (LinearLayout) v_user
				.findViewById(R.id.my_score_layout);
		myScoreNumber = (TextView) v_user.findViewById(R.id.my_score_number);
		myFollowLayout = (LinearLayout) v_user
				.findViewById(R.id.my_follow_layout);
		myFollowNumber = (TextView) v_user.findViewById(R.id.my_follow_number);

		mySignLayout = (LinearLayout) v_user.findViewById(R.id.my_sign_layout);
		mySignNumber = (TextView) v_user.findViewById(R.id.my_sign_number);
		mSignTextView = (TextView) v_user.findViewById(R.id.sign_text);
		mUnsignImgView = (ImageView) v_user
				.findViewById(R.id.unsigned_point_img);

		myMsgLayout = (LinearLayout) v_user.findViewById(R.id.my_msg_layout);
		myMsgNumber = (TextView) v_user.findViewById(R.id.my_msg_number);

		myConsumePointLayout = (RelativeLayout) v_user
				.findViewById(R.id.my_consume_point_layout_v3);
		myParkPointLayout = (RelativeLayout) v_user
				.findViewById(R.id.my_park_point_layout_v2);
		myConsumeLogLayout = (RelativeLayout) v_user
				.findViewById(R.id.my_consume_log_layout_v2);
		giftExchangeLayout = (RelativeLayout) v_user
				.findViewById(R.id.giftexchange_layout_v3);
		myRightLayout = (RelativeLayout) v_user
				.findViewById(R.id.my_right_layout_v3);
		myPasswordLayout = (RelativeLayout) v_user
				.findViewById(R.id.my_password_layout_v3);
		// These two fields are declared further down the class; Java lets methods use fields
		// before their textual declaration.
		myPointRegisterLayout = (RelativeLayout) v_user
				.findViewById(R.id.my_point_register_layout_v3);
		myPointQueryLayout = (RelativeLayout) v_user
				.findViewById(R.id.my_point_query_layout_v3);
		my_vipcard_layout_v2 = (RelativeLayout) v_user
				.findViewById(R.id.my_vipcard_layout_v2);
		my_card_layout_v2 = (RelativeLayout) v_user
				.findViewById(R.id.my_card_layout_v2);
		feedback_layout_v3 = (RelativeLayout) v_user
				.findViewById(R.id.feedback_layout_v3);
		echelonKeepLayout = (RelativeLayout) v_user
				.findViewById(R.id.echelon_keep_v3);
		monthInfoLayout = (RelativeLayout) v_user
				.findViewById(R.id.month_info_layout_v3);
		unionUnitLayout = (RelativeLayout) v_user
				.findViewById(R.id.union_unit_layout_v3);
		childrenPassportLayout = (RelativeLayout) v_user
				.findViewById(R.id.children_passport_layout_v3);
		improve_info_layout_v3 = (RelativeLayout) v_user
				.findViewById(R.id.improve_info_layout_v3);

		// 我的服务
		my_groupon_layout_v2 = (RelativeLayout) v_user
				.findViewById(R.id.my_groupon_layout_v2);
		myGrouponCountV2 = (TextView) v_user
				.findViewById(R.id.my_groupon_count_v2);

		my_promotion_layout_v2 = (RelativeLayout) v_user
				.findViewById(R.id.my_promotion_layout_v2);
		myPromotionCountV2 = (TextView) v_user
				.findViewById(R.id.my_promotion_count_v2);

		myActivityLayoutV2 = (RelativeLayout) v_user
				.findViewById(R.id.my_activity_layout_v2);
		myActivityCountV2 = (TextView) v_user
				.findViewById(R.id.my_activity_count_v2);
		myCashLayout = (RelativeLayout) v_user
				.findViewById(R.id.my_cash_layout_v2);

		mySignGiftLayout = (RelativeLayout) v_user
				.findViewById(R.id.my_sign_gift_ticket_layout_v3);
		mySignGiftTicketCountV2 = (TextView) v_user
				.findViewById(R.id.my_sign_gift_ticket_count_v2);

		my_sale_tickets_layout_v2 = (RelativeLayout) v_user
				.findViewById(R.id.my_sale_tickets_layout_v2);
		mySaleTicketsCountV2 = (TextView) v_user
				.findViewById(R.id.my_sale_tickets_count_v2);

		myGiftTicketLayout = (RelativeLayout) v_user
				.findViewById(R.id.my_gift_ticket_layout_v3);
		myGiftTicketCountV2 = (TextView) v_user
				.findViewById(R.id.my_gift_ticket_count_v2);

		myGameTicketLayout = (RelativeLayout) v_user
				.findViewById(R.id.my_game_ticket_layout_v3);
		myGameTicketCountV2 = (TextView) v_user
				.findViewById(R.id.my_game_ticket_count_v2);
		myLotteryTicketLayout = (RelativeLayout) v_user
				.findViewById(R.id.my_lottery_ticket_layout_v3);
		myLuckDrawLayout = (RelativeLayout) v_user
				.findViewById(R.id.my_luck_draw_layout_v3);
		myCoolTicketLayout = (RelativeLayout) v_user
				.findViewById(R.id.my_cool_ticket_layout_v3);
		coolTicketCount = (TextView) v_user
				.findViewById(R.id.my_cool_ticket_count_v2);

		myOrderLayout = (RelativeLayout) v_user
				.findViewById(R.id.my_order_layout);
		my_movie_layout_v2 = (RelativeLayout) v_user
				.findViewById(R.id.my_movie_layout_v2);
		myMovieCountV2 = (TextView) v_user.findViewById(R.id.my_movie_count_v2);

		my_sale_layout_v2 = (RelativeLayout) v_user
				.findViewById(R.id.my_sale_layout_v2);
		mySaleCountV2 = (TextView) v_user.findViewById(R.id.my_sale_count_v2);

		myAuctionLayoutV2 = (RelativeLayout) v_user
				.findViewById(R.id.my_auction_layout_v2);
		myAuctionCountV2 = (TextView) v_user
				.findViewById(R.id.my_auction_count_v2);

		my_grouppurchase_layout_v2 = (RelativeLayout) v_user
				.findViewById(R.id.my_grouppurchase_layout_v2);
		myGroupPurchaseCountV2 = (TextView) v_user
				.findViewById(R.id.my_grouppurchase_count_v2);

		myLsjLayout = (RelativeLayout) v_user
				.findViewById(R.id.my_lsj_layout_v2);
		// my_park is declared near getBottomCount and is the wrapper for the parking rows.
		my_park = (RelativeLayout) v_user.findViewById(R.id.my_park);

		my_park_layout_v2 = (RelativeLayout) v_user
				.findViewById(R.id.my_park_layout_v2);
		my_park_payment_layout_v2 = (RelativeLayout) v_user
				.findViewById(R.id.my_park_payment_layout_v2);
		myParkPaymentCountV2 = (TextView) v_user
				.findViewById(R.id.my_park_payment_count_v2);
		myParkFindCarLayout = (RelativeLayout) v_user
				.findViewById(R.id.my_park_find_car_layout_v2);
		myParkBindLayout = (RelativeLayout) v_user
				.findViewById(R.id.my_park_bind_layout_v2);

		// myFood wraps the food rows and is hidden below when all nine tested rows are gone.
		myFood = (RelativeLayout) v_user.findViewById(R.id.my_food);

		my_ticket_layout_v2 = (RelativeLayout) v_user
				.findViewById(R.id.my_ticket_layout_v2);
		myTicketCountV2 = (TextView) v_user
				.findViewById(R.id.my_ticket_count_v2);

		my_book_layout_v2 = (RelativeLayout) v_user
				.findViewById(R.id.my_book_layout_v2);
		myBookCountV2 = (TextView) v_user.findViewById(R.id.my_book_count_v2);

		my_menu_layout_v2 = (RelativeLayout) v_user
				.findViewById(R.id.my_menu_layout_v2);
		myMenuCountV2 = (TextView) v_user.findViewById(R.id.my_menu_count_v2);

		myCydycTakeoutLayoutV2 = (RelativeLayout) v_user
				.findViewById(R.id.my_cydyc_takeout_layout_v2);
		myCydycTakeoutCountV2 = (TextView) v_user
				.findViewById(R.id.my_cydyc_takeout_count_v2);

		myCydycMenuLayoutV2 = (RelativeLayout) v_user
				.findViewById(R.id.my_cydyc_menu_layout_v2);
		myCydycMenuCountV2 = (TextView) v_user
				.findViewById(R.id.my_cydyc_menu_count_v2);

		myCydycBookLayoutV2 = (RelativeLayout) v_user
				.findViewById(R.id.my_cydyc_book_layout_v2);
		myCydycBookCountV2 = (TextView) v_user
				.findViewById(R.id.my_cydyc_book_count_v2);

		myCydycQueueLayoutV2 = (RelativeLayout) v_user
				.findViewById(R.id.my_cydyc_queue_layout_v2);
		myCydycQueueCountV2 = (TextView) v_user
				.findViewById(R.id.my_cydyc_queue_count_v2);

		myCydycGroupLayoutV2 = (RelativeLayout) v_user
				.findViewById(R.id.my_cydyc_group_layout_v2);
		myCydycGroupCountV2 = (TextView) v_user
				.findViewById(R.id.my_cydyc_group_count_v2);

		myCydycEvaluationLayoutV2 = (RelativeLayout) v_user
				.findViewById(R.id.my_cydyc_evaluation_layout_v2);
		myCydycEvaluationCountV2 = (TextView) v_user
				.findViewById(R.id.my_cydyc_evaluation_count_v2);

		myCydycPaymentLayoutV2 = (RelativeLayout) v_user
				.findViewById(R.id.my_cydyc_payment_layout_v2);
		myCydycPaymentCountV2 = (TextView) v_user
				.findViewById(R.id.my_cydyc_payment_count_v2);

		monthInfoLayout = (RelativeLayout) v_user
				.findViewById(R.id.month_info_layout_v3);

		my_more_v2 = (RelativeLayout) v_user.findViewById(R.id.my_more_v2);

		// 读取assets中的配置文件，根据配置文件动态显示用户中心的所有条目
		String userConfigString = FileUtil.readAssets(mActivity,
				"UserConfig.json"); // 读取配置文件
		// Stays null unless an entry's mid matches; the per-item loop below then does nothing and
		// every row keeps its layout XML visibility.
		JSONArray userConfig = null;
		try {
			JSONArray userConfigJsonArray = new JSONArray(userConfigString);
			// First pass: look for an entry whose mid equals Common.getMid, and take its d array
			// as the item list.
			if (userConfigJsonArray.length() > 0) {
				for (int i = 0; i < userConfigJsonArray.length(); i++) {
					if (userConfigJsonArray.optJSONObject(i).optString("mid")
							.equals(Common.getMid(mActivity))) {
						userConfig = userConfigJsonArray.optJSONObject(i)
								.optJSONArray("d"); // 如果此商场有单独特殊配置，则使用优先使用
						break;
					}
				}

				// Fallback when the mall has no entry or an empty d: use the entry whose mid
				// equals the R.string.mid resource. For example, a current mid with no entry of
				// its own gets the rows of that default entry.
				if (userConfig == null || userConfig.length() == 0) {
					// 使用系统默认配置，如果没有mid没有单独配置
					for (int j = 0; j < userConfigJsonArray.length(); j++) {
						if (userConfigJsonArray.optJSONObject(j)
								.optString("mid")
								.equals(mActivity.getResources().getString(
										R.string.mid))) {
							userConfig = userConfigJsonArray.optJSONObject(j)
									.optJSONArray("d");
							break;
						}
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (userConfig != null) {
			// Each element supplies item_num (which row), a label chosen by LanguageControl from
			// item_name and item_name_en, and is (1 shows the row, anything else hides it). A
			// missing item_num reads as 0 and hits the default branch.
			for (int t = 0; t < userConfig.length(); t++) {
				int item = userConfig.optJSONObject(t).optInt("item_num");
				LanguageControl lControl = new LanguageControl(mActivity);
				String itemNameString = lControl.getStringInJSON(userConfig.optJSONObject(t),"item_name", "item_name_en");
				int is = userConfig.optJSONObject(t).optInt("is");
				Common.println("UserFragmentV5 =========== " + t + ", item: "
						+ item + ", itemNameString: " + itemNameString + ", is: "
						+ is);
				controlUserItem(item, itemNameString, is, v_user);
			}
		}

		// The order wrapper is only ever hidden here, never re-shown; it hides when all four order
		// rows are gone.
		if (my_movie_layout_v2.getVisibility() == View.GONE
				&& my_sale_layout_v2.getVisibility() == View.GONE
				&& my_grouppurchase_layout_v2.getVisibility() == View.GONE
				&& myLsjLayout.getVisibility() == View.GONE) {
			myOrderLayout.setVisibility(View.GONE);
		}

		// The parking wrapper hides only when the list, payment and bind rows are all gone.
		if (my_park_layout_v2.getVisibility() == View.GONE
				&& my_park_payment_layout_v2.getVisibility() == View.GONE
				&& myParkBindLayout.getVisibility() == View.GONE) {
			my_park.setVisibility(View.GONE);
		}

		// vipRel is set both ways: gone when all sixteen listed rows are gone, visible as soon as
		// any one of them is visible.
		if (myConsumePointLayout.getVisibility() == View.GONE
				&& myParkPointLayout.getVisibility() == View.GONE
				&& myConsumeLogLayout.getVisibility() == View.GONE
				&& giftExchangeLayout.getVisibility() == View.GONE
				&& myRightLayout.getVisibility() == View.GONE
				&& myPasswordLayout.getVisibility() == View.GONE
				&& myPointRegisterLayout.getVisibility() == View.GONE
				&& myPointQueryLayout.getVisibility() == View.GONE
				&& my_vipcard_layout_v2.getVisibility() == View.GONE
				&& my_card_layout_v2.getVisibility() == View.GONE
				&& feedback_layout_v3.getVisibility() == View.GONE
				&& myBookingOrder.getVisibility() == View.GONE
				&& echelonKeepLayout.getVisibility() == View.GONE
				&& monthInfoLayout.getVisibility() == View.GONE
				&& unionUnitLayout.getVisibility() == View.GONE
				&& childrenPassportLayout.getVisibility() == View.GONE) {
			vipRel.setVisibility(View.GONE);
		} else {
			vipRel.setVisibility(View.VISIBLE);
		}

		// The ticket package wrapper follows the seven listed ticket rows in the same both-ways
		// manner as vipRel.
		if (my_groupon_layout_v2.getVisibility() == View.GONE
				&& my_promotion_layout_v2.getVisibility() == View.GONE
				&& myActivityLayoutV2.getVisibility() == View.GONE
				&& myCashLayout.getVisibility() == View.GONE
				&& mySignGiftLayout.getVisibility() == View.GONE
				&& my_sale_tickets_layout_v2.getVisibility() == View.GONE
				&& myGiftTicketLayout.getVisibility() == View.GONE) {
			myTicketpackage.setVisibility(View.GONE);
		} else {
			myTicketpackage.setVisibility(View.VISIBLE);
		}

		// The food wrapper is only hidden here, when all nine listed food rows are gone.
		if (my_ticket_layout_v2.getVisibility() == View.GONE
				&& my_book_layout_v2.getVisibility() == View.GONE
				&& my_menu_layout_v2.getVisibility() == View.GONE
				&& myCydycTakeoutLayoutV2.getVisibility() == View.GONE
				&& myCydycMenuLayoutV2.getVisibility() == View.GONE
				&& myCydycBookLayoutV2.getVisibility() == View.GONE
				&& myCydycQueueLayoutV2.getVisibility() == View.GONE
				&& myCydycGroupLayoutV2.getVisibility() == View.GONE
				&& myCydycEvaluationLayoutV2.getVisibility() == View.GONE) {
			myFood.setVisibility(View.GONE);
		}

		// The appointment header follows the booking row alone.
		if (myBookingOrder.getVisibility() == View.GONE) {
			myAppointment.setVisibility(View.GONE);
		}

		myCardV2 = (TextView) v_user.findViewById(R.id.my_card_v2);

		my_avatar_v2 = (ImageView) v_user.findViewById(R.id.my_avatar_v2);

		my_name_v2 = (TextView) v_user.findViewById(R.id.my_name_v2);

		my_avatar_layout_v2 = (LinearLayout) v_user
				.findViewById(R.id.my_avatar_layout_v2);

		myMoreSetting = (ImageView) v_user.findViewById(R.id.my_more_setting);
		exitLogin = (TextView) v_user.findViewById(R.id.exit_login);

		personalScrollView = (CustomerScrollView) v_user
				.findViewById(R.id.personalScrollView);
		myImgBg = (ImageView) v_user.findViewById(R.id.my_img_bg);
		moveView = v_user.findViewById(R.id.move_view);
		baseLine = v_user.findViewById(R.id.base_line);
		// These three setters hand the header views to the custom scroll view and must run before
		// the user can scroll.
		personalScrollView.setImageView(myImgBg);
		personalScrollView.setMoveView(moveView);
		personalScrollView.setBaseLine(baseLine);
		coverImgUrl = CoverDate.getCoverImgUrl(mActivity);
		// A null or empty cover path keeps the default background; otherwise the bitmap is read
		// from that local path.
		if (coverImgUrl != null) {
			if (!coverImgUrl.equals("")) {
				myImgBg.setImageBitmap(ImageUtil.readBitmap(mActivity,
						coverImgUrl));
			}
		}
		// A static flag on MainActivity; when it is set the settings icon is hidden, presumably
		// because the host already offers a More tab.
		if (MainActivity.isTabMore)
			myMoreSetting.setVisibility(View.GONE);
		else
			myMoreSetting.setVisibility(View.VISIBLE);

		// Listeners are wired last, after every field they use has been assigned above.
		openClick();
	}

	/**
	 * Maps one config item number (1 to 52) to one row. When is equals 1, the row's label is set
	 * to itemNameString and the row is made visible; any other value makes it gone. Numbers
	 * outside 1 to 52 change nothing. For example, item 36 with is 1 labels and shows the parking
	 * list row.
	 */
	private void controlUserItem(int item, String itemNameString, int is, View v) {
		switch (item) {
		case 1:
			if (is == 1) {
				TextView my_score_text = (TextView) v
						.findViewById(R.id.my_score_text);
				my_score_text.setText(itemNameString);
				myScoreLayout.setVisibility(View.VISIBLE);
			} else {
				myScoreLayout.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (is == 1){
				TextView my_follow_text = (TextView) v
						.findViewById(R.id.my_follow_text);
				my_follow_text.setText(itemNameString);
				myFollowLayout.setVisibility(View.VISIBLE);
			} else {
				myFollowLayout.setVisibility(View.GONE);
			}
			break;
		case 3:
			// Item 3 writes the label into the mSignTextView field, which getTodaySignStatus later
			// overwrites with its own text.
			if (is == 1) {

				mSignTextView.setText(itemNameString);
				mySignLayout.setVisibility(View.VISIBLE);
			} else {
				mySignLayout.setVisibility(View.GONE);
			}
			break;
		case 4:
			if (is == 1){
				TextView my_msg_text = (TextView) v
						.findViewById(R.id.my_msg_text);
				my_msg_text.setText(itemNameString);
				myMsgLayout.setVisibility(View.VISIBLE);
			} else {
				myMsgLayout.setVisibility(View.GONE);
			}
			break;
		case 5:
			if (is == 1){
				TextView my_consume_point_text = (TextView) v
						.findViewById(R.id.my_consume_point_text);
				my_consume_point_text.setText(itemNameString);
				myConsumePointLayout.setVisibility(View.VISIBLE);
			} else {
				myConsumePointLayout.setVisibility(View.GONE);
			}
			break;
		case 6:
			if (is == 1) {
				TextView my_park_point_text = (TextView) v
						.findViewById(R.id.my_park_point_text);
				my_park_point_text.setText(itemNameString);
				myParkPointLayout.setVisibility(View.VISIBLE);
			} else {
				myParkPointLayout.setVisibility(View.GONE);
			}
			break;
		case 7:
			if (is == 1) {
				TextView my_consume_point_query_text = (TextView) v
						.findViewById(R.id.my_consume_point_query_text);
				my_consume_point_query_text.setText(itemNameString);
				myConsumeLogLayout.setVisibility(View.VISIBLE);
			} else {
				myConsumeLogLayout.setVisibility(View.GONE);
			}
			break;
		case 8:
			if (is == 1){
				TextView my_gift_exchange_text = (TextView) v
						.findViewById(R.id.my_gift_exchange_text);
				my_gift_exchange_text.setText(itemNameString);
				giftExchangeLayout.setVisibility(View.VISIBLE);
			} else {
				giftExchangeLayout.setVisibility(View.GONE);
			}
			break;
		case 9:
			if (is == 1){
				TextView my_vip_rights_text = (TextView) v
						.findViewById(R.id.my_vip_rights_text);
				my_vip_rights_text.setText(itemNameString);
				myRightLayout.setVisibility(View.VISIBLE);
			} else {
				myRightLayout.setVisibility(View.GONE);
			}
			break;
		case 10:
			if (is == 1){
				TextView my_payment_password_text = (TextView) v
						.findViewById(R.id.my_payment_password_text);
				my_payment_password_text.setText(itemNameString);
				myPasswordLayout.setVisibility(View.VISIBLE);
			} else {
				myPasswordLayout.setVisibility(View.GONE);
			}
			break;
		case 11:
			if (is == 1){
				TextView my_point_register_text = (TextView) v
						.findViewById(R.id.my_point_register_text);
				my_point_register_text.setText(itemNameString);
				myPointRegisterLayout.setVisibility(View.VISIBLE);
			} else {
				myPointRegisterLayout.setVisibility(View.GONE);
			}
			break;
		case 12:
			if (is == 1){
				TextView my_point_query_text = (TextView) v
						.findViewById(R.id.my_point_query_text);
				my_point_query_text.setText(itemNameString);
				myPointQueryLayout.setVisibility(View.VISIBLE);
			} else {
				myPointQueryLayout.setVisibility(View.GONE);
			}
			break;
		case 13:
			if (is == 1){
				TextView my_mall_vipcard_text = (TextView) v
						.findViewById(R.id.my_mall_vipcard_text);
				my_mall_vipcard_text.setText(itemNameString);
				my_vipcard_layout_v2.setVisibility(View.VISIBLE);
			} else {
				my_vipcard_layout_v2.setVisibility(View.GONE);
			}
			break;
		case 14:
			if (is == 1){
				TextView my_shop_vipcard_text = (TextView) v
						.findViewById(R.id.my_shop_vipcard_text);
				my_shop_vipcard_text.setText(itemNameString);
				my_card_layout_v2.setVisibility(View.VISIBLE);
			} else {
				my_card_layout_v2.setVisibility(View.GONE);
			}
			break;
		case 15:
			if (is == 1){
				TextView my_feedback_text = (TextView) v
						.findViewById(R.id.my_feedback_text);
				my_feedback_text.setText(itemNameString);
				feedback_layout_v3.setVisibility(View.VISIBLE);
			} else {
				feedback_layout_v3.setVisibility(View.GONE);
			}
			break;
		case 16:
			if (is == 1){
				TextView my_month_info_text = (TextView) v
						.findViewById(R.id.my_month_info_text);
				my_month_info_text.setText(itemNameString);
				monthInfoLayout.setVisibility(View.VISIBLE);
			} else {
				monthInfoLayout.setVisibility(View.GONE);
			}
			break;
		case 17:
			if (is == 1){
				TextView my_union_unit_text = (TextView) v
						.findViewById(R.id.my_union_unit_text);
				my_union_unit_text.setText(itemNameString);
				unionUnitLayout.setVisibility(View.VISIBLE);
			} else {
				unionUnitLayout.setVisibility(View.GONE);
			}
			break;
		case 18:
			if (is == 1){
				TextView my_echelon_keep_text = (TextView) v
						.findViewById(R.id.my_echelon_keep_text);
				my_echelon_keep_text.setText(itemNameString);
				echelonKeepLayout.setVisibility(View.VISIBLE);
			} else {
				echelonKeepLayout.setVisibility(View.GONE);
			}
			break;
		case 19:
			if (is == 1){
				TextView my_children_passport_text = (TextView) v
						.findViewById(R.id.my_children_passport_text);
				my_children_passport_text.setText(itemNameString);
				childrenPassportLayout.setVisibility(View.VISIBLE);
			} else {
				childrenPassportLayout.setVisibility(View.GONE);
			}
			break;
		// Item 20 finds improve_info_layout_v3 again from the root; it is the same view initViews
		// already assigned.
		case 20:
			if (is == 1){
				improve_info_layout_v3 = (RelativeLayout) v
						.findViewById(R.id.improve_info_layout_v3);
				TextView improve_info_v3 = (TextView) v
						.findViewById(R.id.improve_info_v3);
				improve_info_v3.setText(itemNameString);
				improve_info_layout_v3.setVisibility(View.VISIBLE);
			} else {
				improve_info_layout_v3.setVisibility(View.GONE);
			}
			break;
		case 21:
			if (is == 1){
				TextView my_groupon_ticket_text = (TextView) v
						.findViewById(R.id.my_groupon_ticket_text);
				my_groupon_ticket_text.setText(itemNameString);
				my_groupon_layout_v2.setVisibility(View.VISIBLE);
			} else {
				my_groupon_layout_v2.setVisibility(View.GONE);
			}
			break;
		case 22:
			if (is == 1){
				TextView my_promotion_text = (TextView) v
						.findViewById(R.id.my_promotion_text);
				my_promotion_text.setText(itemNameString);
				my_promotion_layout_v2.setVisibility(View.VISIBLE);
			} else {
				my_promotion_layout_v2.setVisibility(View.GONE);
			}
			break;
		case 23:
			if (is == 1){
				TextView my_activity_text = (TextView) v
						.findViewById(R.id.my_activity_text);
				my_activity_text.setText(itemNameString);
				myActivityLayoutV2.setVisibility(View.VISIBLE);
			} else {
				myActivityLayoutV2.setVisibility(View.GONE);
			}
			break;
		case 24:
			if (is == 1){
				TextView my_cash_ticket_text = (TextView) v
						.findViewById(R.id.my_cash_ticket_text);
				my_cash_ticket_text.setText(itemNameString);
				myCashLayout.setVisibility(View.VISIBLE);
			} else {
				myCashLayout.setVisibility(View.GONE);
			}
			break;
		case 25:
			if (is == 1){
				TextView my_sign_gift_ticket_text = (TextView) v
						.findViewById(R.id.my_sign_gift_ticket_text);
				my_sign_gift_ticket_text.setText(itemNameString);
				mySignGiftLayout.setVisibility(View.VISIBLE);
			} else {
				mySignGiftLayout.setVisibility(View.GONE);
			}
			break;
		case 26:
			if (is == 1){
				TextView my_sale_ticket_text = (TextView) v
						.findViewById(R.id.my_sale_ticket_text);
				my_sale_ticket_text.setText(itemNameString);
				my_sale_tickets_layout_v2.setVisibility(View.VISIBLE);
			} else {
				my_sale_tickets_layout_v2.setVisibility(View.GONE);
			}
			break;
		case 27:
			if (is == 1){
				TextView my_gift_ticket_text = (TextView) v
						.findViewById(R.id.my_gift_ticket_text);
				my_gift_ticket_text.setText(itemNameString);
				myGiftTicketLayout.setVisibility(View.VISIBLE);
			} else {
				myGiftTicketLayout.setVisibility(View.GONE);
			}
			break;
		case 28:
			if (is == 1){
				TextView my_game_ticket_text = (TextView) v
						.findViewById(R.id.my_game_ticket_text);
				my_game_ticket_text.setText(itemNameString);
				myGameTicketLayout.setVisibility(View.VISIBLE);
			} else {
				myGameTicketLayout.setVisibility(View.GONE);
			}
			break;
		case 29:
			if (is == 1){
				TextView my_lottery_ticket_text = (TextView) v
						.findViewById(R.id.my_lottery_ticket_text);
				my_lottery_ticket_text.setText(itemNameString);
				myLotteryTicketLayout.setVisibility(View.VISIBLE);
			} else {
				myLotteryTicketLayout.setVisibility(View.GONE);
			}
			break;
		case 30:
			if (is == 1){
				TextView my_luck_draw_ticket_text = (TextView) v
						.findViewById(R.id.my_luck_draw_ticket_text);
				my_luck_draw_ticket_text.setText(itemNameString);
				myLuckDrawLayout.setVisibility(View.VISIBLE);
			} else {
				myLuckDrawLayout.setVisibility(View.GONE);
			}
			break;
		case 31:
			if (is == 1){
				TextView my_cool_ticket_text = (TextView) v
						.findViewById(R.id.my_cool_ticket_text);
				my_cool_ticket_text.setText(itemNameString);
				myCoolTicketLayout.setVisibility(View.VISIBLE);
			} else {
				myCoolTicketLayout.setVisibility(View.GONE);
			}
			break;
		case 32:
			if (is == 1){
				TextView my_movie_order_text = (TextView) v
						.findViewById(R.id.my_movie_order_text);
				my_movie_order_text.setText(itemNameString);
				my_movie_layout_v2.setVisibility(View.VISIBLE);
			} else {
				my_movie_layout_v2.setVisibility(View.GONE);
			}
			break;
		case 33:
			if (is == 1){
				TextView my_sale_order_text = (TextView) v
						.findViewById(R.id.my_sale_order_text);
				my_sale_order_text.setText(itemNameString);
				my_sale_layout_v2.setVisibility(View.VISIBLE);
			} else {
				my_sale_layout_v2.setVisibility(View.GONE);
			}
			break;
		case 34:
			if (is == 1){
				TextView my_groupon_order_text = (TextView) v
						.findViewById(R.id.my_groupon_order_text);
				my_groupon_order_text.setText(itemNameString);
				my_grouppurchase_layout_v2.setVisibility(View.VISIBLE);
			} else {
				my_grouppurchase_layout_v2.setVisibility(View.GONE);
			}
			break;
		case 35:
			if (is == 1){
				TextView my_lsj_order_text = (TextView) v
						.findViewById(R.id.my_lsj_order_text);
				my_lsj_order_text.setText(itemNameString);
				myLsjLayout.setVisibility(View.VISIBLE);
			} else {
				myLsjLayout.setVisibility(View.GONE);
			}
			break;
		case 36:
			if (is == 1){
				TextView my_park_text = (TextView) v
						.findViewById(R.id.my_park_text);
				my_park_text.setText(itemNameString);
				my_park_layout_v2.setVisibility(View.VISIBLE);
			} else {
				my_park_layout_v2.setVisibility(View.GONE);
			}
			break;
		case 37:
			if (is == 1){
				TextView my_park_payment_text = (TextView) v
						.findViewById(R.id.my_park_payment_text);
				my_park_payment_text.setText(itemNameString);
				my_park_payment_layout_v2.setVisibility(View.VISIBLE);
			} else {
				my_park_payment_layout_v2.setVisibility(View.GONE);
			}
			break;
		case 38:
			if (is ==1 ){
				TextView my_park_find_car_text = (TextView) v
						.findViewById(R.id.my_park_find_car_text);
				my_park_find_car_text.setText(itemNameString);
				myParkFindCarLayout.setVisibility(View.VISIBLE);
			} else {
				myParkFindCarLayout.setVisibility(View.GONE);
			}
			break;
		case 39:
			if (is == 1){
				TextView my_park_bind_text = (TextView) v
						.findViewById(R.id.my_park_bind_text);
				my_park_bind_text.setText(itemNameString);
				myParkBindLayout.setVisibility(View.VISIBLE);
			} else {
				myParkBindLayout.setVisibility(View.GONE);
			}
			break;
		case 40:
			if (is == 1){
				TextView my_queue_text = (TextView) v
						.findViewById(R.id.my_queue_text);
				my_queue_text.setText(itemNameString);
				my_ticket_layout_v2.setVisibility(View.VISIBLE);
			} else {
				my_ticket_layout_v2.setVisibility(View.GONE);
			}
			break;
		case 41:
			if (is == 1){
				TextView my_book_text = (TextView) v
						.findViewById(R.id.my_book_text);
				my_book_text.setText(itemNameString);
				my_book_layout_v2.setVisibility(View.VISIBLE);
			} else {
				my_book_layout_v2.setVisibility(View.GONE);
			}
			break;
		case 42:
			if (is == 1){
				TextView my_menu_text = (TextView) v
						.findViewById(R.id.my_menu_text);
				my_menu_text.setText(itemNameString);
				my_menu_layout_v2.setVisibility(View.VISIBLE);
			} else {
				my_menu_layout_v2.setVisibility(View.GONE);
			}
			break;
		case 43:
			if (is == 1){
				TextView my_cydyc_takeaway_text = (TextView) v
						.findViewById(R.id.my_cydyc_takeaway_text);
				my_cydyc_takeaway_text.setText(itemNameString);
				myCydycTakeoutLayoutV2.setVisibility(View.VISIBLE);
			} else {
				myCydycTakeoutLayoutV2.setVisibility(View.GONE);
			}
			break;
		case 44:
			if (is == 1){
				TextView my_cydyc_menu_text = (TextView) v
						.findViewById(R.id.my_cydyc_menu_text);
				my_cydyc_menu_text.setText(itemNameString);
				myCydycMenuLayoutV2.setVisibility(View.VISIBLE);
			} else {
				myCydycMenuLayoutV2.setVisibility(View.GONE);
			}
			break;
		case 45:
			if (is == 1){
				TextView my_cydyc_book_text = (TextView) v
						.findViewById(R.id.my_cydyc_book_text);
				my_cydyc_book_text.setText(itemNameString);
				myCydycBookLayoutV2.setVisibility(View.VISIBLE);
			} else {
				myCydycBookLayoutV2.setVisibility(View.GONE);
			}
			break;
		case 46:
			if (is == 1){
				TextView my_cydyc_queue_text = (TextView) v
						.findViewById(R.id.my_cydyc_queue_text);
				my_cydyc_queue_text.setText(itemNameString);
				myCydycQueueLayoutV2.setVisibility(View.VISIBLE);
			} else {
				myCydycQueueLayoutV2.setVisibility(View.GONE);
			}
			break;
		case 47:
			if (is == 1){
				TextView my_cydyc_groupon_text = (TextView) v
						.findViewById(R.id.my_cydyc_groupon_text);
				my_cydyc_groupon_text.setText(itemNameString);
				myCydycGroupLayoutV2.setVisibility(View.VISIBLE);
			} else {
				myCydycGroupLayoutV2.setVisibility(View.GONE);
			}
			break;
		case 48:
			if (is == 1){
				TextView my_cydyc_evaluation_text = (TextView) v
						.findViewById(R.id.my_cydyc_evaluation_text);
				my_cydyc_evaluation_text.setText(itemNameString);
				myCydycEvaluationLayoutV2.setVisibility(View.VISIBLE);
			} else {
				myCydycEvaluationLayoutV2.setVisibility(View.GONE);
			}
			break;
		case 49:
			if (is == 1){
				TextView my_cydyc_payment_text = (TextView) v
						.findViewById(R.id.my_cydyc_payment_text);
				my_cydyc_payment_text.setText(itemNameString);
				myCydycPaymentLayoutV2.setVisibility(View.VISIBLE);
			} else {
				myCydycPaymentLayoutV2.setVisibility(View.GONE);
			}
			break;
		case 50:
			if (is == 1){
				TextView my_booking_order_text = (TextView) v
						.findViewById(R.id.my_booking_order_text);
				my_booking_order_text.setText(itemNameString);
				myBookingOrder.setVisibility(View.VISIBLE);
			} else {
				myBookingOrder.setVisibility(View.GONE);
			}
			break;
		case 51:
			if (is == 1){
				TextView my_more_text_v2 = (TextView) v
						.findViewById(R.id.my_more_text_v2);
				my_more_text_v2.setText(itemNameString);
				my_more_v2.setVisibility(View.VISIBLE);
			} else {
				my_more_v2.setVisibility(View.GONE);
			}
			break;
		// Item 52 drives the auction order row; the local name is reused from item 51, but the id
		// looked up is my_auction_order_text.
		case 52:
			if (is == 1){
				TextView my_more_text_v2 = (TextView) v
						.findViewById(R.id.my_auction_order_text);
				my_more_text_v2.setText(itemNameString);
				myAuctionLayoutV2.setVisibility(View.VISIBLE);
			} else {
				myAuctionLayoutV2.setVisibility(View.GONE);
			}
			break;
		// Unknown item numbers, including 0 from a missing item_num, are ignored.
		default:
			break;
		}

	}

	/**
	 * Registers this fragment as listener on the rows and header cells that onClick handles;
	 * section wrappers are left alone.
	 */
	public void openClick() {
		my_groupon_layout_v2.setOnClickListener(this);
		my_promotion_layout_v2.setOnClickListener(this);

		myActivityLayoutV2.setOnClickListener(this);

		my_card_layout_v2.setOnClickListener(this);

		my_grouppurchase_layout_v2.setOnClickListener(this);

		my_sale_tickets_layout_v2.setOnClickListener(this);
		my_sale_layout_v2.setOnClickListener(this);

		my_movie_layout_v2.setOnClickListener(this);

		my_ticket_layout_v2.setOnClickListener(this);
		my_book_layout_v2.setOnClickListener(this);
		my_menu_layout_v2.setOnClickListener(this);

		my_avatar_layout_v2.setOnClickListener(this);

		myMsgLayout.setOnClickListener(this);
		myFollowLayout.setOnClickListener(this);
		mySignLayout.setOnClickListener(this);
		myScoreLayout.setOnClickListener(this);

		myMoreSetting.setOnClickListener(this);
		exitLogin.setOnClickListener(this);

		myPointRegisterLayout.setOnClickListener(this);
		myPointQueryLayout.setOnClickListener(this);
		myGiftTicketLayout.setOnClickListener(this);
		mySignGiftLayout.setOnClickListener(this);

		my_park_layout_v2.setOnClickListener(this);

		my_park_payment_layout_v2.setOnClickListener(this);
		feedback_layout_v3.setOnClickListener(this);

		my_vipcard_layout_v2.setOnClickListener(this);

		myImgBg.setOnClickListener(this);

		myGameTicketLayout.setOnClickListener(this);

		myCoolTicketLayout.setOnClickListener(this);

		myCydycTakeoutLayoutV2.setOnClickListener(this);
		myCydycMenuLayoutV2.setOnClickListener(this);
		myCydycBookLayoutV2.setOnClickListener(this);
		myCydycQueueLayoutV2.setOnClickListener(this);
		myCydycGroupLayoutV2.setOnClickListener(this);
		myCydycEvaluationLayoutV2.setOnClickListener(this);
		myCydycPaymentLayoutV2.setOnClickListener(this);

		myLotteryTicketLayout.setOnClickListener(this);

		myLsjLayout.setOnClickListener(this);

		myParkBindLayout.setOnClickListener(this);

		myCashLayout.setOnClickListener(this);

		myLuckDrawLayout.setOnClickListener(this);

		improve_info_layout_v3.setOnClickListener(this);

		myConsumePointLayout.setOnClickListener(this);
		myParkPointLayout.setOnClickListener(this);
		myConsumeLogLayout.setOnClickListener(this);
		giftExchangeLayout.setOnClickListener(this);
		myRightLayout.setOnClickListener(this);
		myPasswordLayout.setOnClickListener(this);

		echelonKeepLayout.setOnClickListener(this);
		monthInfoLayout.setOnClickListener(this);
		unionUnitLayout.setOnClickListener(this);
		childrenPassportLayout.setOnClickListener(this);

		myParkFindCarLayout.setOnClickListener(this);

		myBookingOrder.setOnClickListener(this);
		my_more_v2.setOnClickListener(this);

		// 拍卖
		myAuctionLayoutV2.setOnClickListener(this);
	}

	/**
	 * Declared here, but assigned in initViews and used by openClick, controlUserItem and onClick.
	 */
	private RelativeLayout myPointRegisterLayout;
	private RelativeLayout myPointQueryLayout;
	private RelativeLayout myFood;

	/**
	 * Dispatches by view id. The settings icon and avatar are handled first, outside the login
	 * gate; every other id runs only while UserUtil.isLogin is true. Config Wait flags send a row
	 * to the LookingForwardActivity placeholder, and release flags choose between older and newer
	 * screens.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.my_more_setting) {
			intent = new Intent(mActivity, MoreActivity.class);
			// The request is started on the host activity with LANGUAGE_SETTING as the code, so
			// that activity's onActivityResult gets the result.
			mActivity.startActivityForResult(intent,
					LanguageSettingActivity.LANGUAGE_SETTING);
		} else if (v.getId() == R.id.my_avatar_layout_v2) {
			// The avatar opens the account screen only when logged in, with request code 1000
			// started on the host activity.
			if (UserUtil.isLogin(mActivity)) {
				intent = new Intent(mActivity, AccountActivity.class);
				mActivity.startActivityForResult(intent, 1000);
			}
		}

		else {

			if (UserUtil.isLogin(mActivity)) {
				if (v.getId() == R.id.feedback_layout_v3) {
					intent = new Intent(mActivity, MallQAActivity.class);
					mActivity.startActivity(intent);
				} else if (v.getId() == R.id.improve_info_layout_v3) {
					// getClass().toString() gives "class " plus the full class name; stripping the
					// prefix leaves, for example, "com.garravio.brinotra.user.UserFragmentV5" as
					// the behavior source.
					Common.uploadBehavior(mActivity,
							UserActions.UserActionEnum.MallCardInfoModify, this.getClass()
									.toString().replace("class ", ""));
					// Mid "43" has its own card info editor; other mids choose V2 or V3 by
					// ReleaseConfig.isOldLogin.
					if (Common.getMid(mActivity).equals("43")) {
						intent = new Intent(mActivity,
								ModifyXyhVipCardInfoActivity.class);
						mActivity.startActivity(intent);
					} else {
						if (ReleaseConfig.isOldLogin(mActivity)) {
							intent = new Intent(mActivity,
									ModifyVipCardInfoActivityV2.class);
							mActivity.startActivity(intent);
						} else {
							// 新接口
							intent = new Intent(mActivity,
									ModifyVipCardInfoActivityV3.class);
							// Only the V3 editor gets isFromMallVip set to true.
							intent.putExtra("isFromMallVip", true);
							mActivity.startActivity(intent);
						}
					}
				} else if (v.getId() == R.id.echelon_keep_v3) {
					// Web rows put the host's local class name in the preActivity extra along with
					// the url.
					intent = new Intent(mActivity, NewWebViewActivity.class);
					String url = Constant.APP_LAPP_URL + "custom/qdhx/keepechelon";
					intent.putExtra("url", url);
					intent.putExtra("preActivity",
							mActivity.getLocalClassName());// 上个页面名称
					mActivity.startActivity(intent);
				}

				else if (v.getId() == R.id.month_info_layout_v3) {
					intent = new Intent(mActivity, NewWebViewActivity.class);
					String url = Constant.APP_LAPP_URL + "custom/qdhx/monthrights";
					intent.putExtra("url", url);
					intent.putExtra("preActivity",
							mActivity.getLocalClassName());// 上个页面名称
					mActivity.startActivity(intent);
				}

				else if (v.getId() == R.id.union_unit_layout_v3) {
					intent = new Intent(mActivity, NewWebViewActivity.class);
					String url = Constant.APP_LAPP_URL + "article/list";
					intent.putExtra("url", url);
					intent.putExtra("preActivity",
							mActivity.getLocalClassName());// 上个页面名称
					mActivity.startActivity(intent);
				} else if (v.getId() == R.id.children_passport_layout_v3) {
					intent = new Intent(mActivity, NewWebViewActivity.class);
					String url = Constant.APP_LAPP_URL + "custom/qdhx/childpassport";
					intent.putExtra("url", url);
					intent.putExtra("preActivity",
							mActivity.getLocalClassName());// 上个页面名称
					mActivity.startActivity(intent);
				} else if (v.getId() == R.id.my_park_find_car_layout_v2) {
					// Finding the car is delegated to StartActivityUtil, created with an empty
					// string second argument.
					StartActivityUtil startUtil = new StartActivityUtil(
							mActivity, "");
					startUtil.startPark();
				} else if (v.getId() == R.id.my_booking_order) {
					intent = new Intent(mActivity, NewWebViewActivity.class);
					String url = Constant.getHXbookingOrderUrl(mActivity);
					intent.putExtra("url", url);
					intent.putExtra("preActivity",
							mActivity.getLocalClassName());// 上个页面名称
					mActivity.startActivity(intent);
				} else if (v.getId() == R.id.my_groupon_layout_v2) {

					// The mall config is read again from MallConfigDB on each tap, so a Wait flag
					// changed since startup takes effect at once.
					if (new MallConfigDB(mActivity).getMallConfig()
							.isGrouponWait()) {
						intent = new Intent(mActivity,
								LookingForwardActivity.class);
					} else {
						if (ReleaseConfig.isOldGroupon(mActivity)) {
							// 旧项目
							intent = new Intent(mActivity,
									MyGrouponTicketsMainActivity.class);
						} else {
							intent = new Intent(mActivity,
									MyGrouponTicketsMainActivityV2.class);
						}
					}

					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_promotion_layout_v2) {

					if (new MallConfigDB(mActivity).getMallConfig()
							.isPromotionWait()) {
						intent = new Intent(mActivity,
								LookingForwardActivity.class);
					} else {
						// 区分商场，进入不同的优惠券列表页面
						if (Common.checkMall(mActivity) == 15) {
							intent = new Intent(mActivity,
									WfjbhPreferentialListActivity.class);
						} else if (ReleaseConfig.isOldPreferential(mActivity)) {
							// 升级前
							intent = new Intent(mActivity,
									MyPreferentialActivityV2.class);
						} else {
							// 升级后
							intent = new Intent(mActivity,
									MyPreferentialActivityV3.class);
							// The same V3 list serves two rows: ct 2 here for promotions and ct 1
							// for activities.
							intent.putExtra("ct", 2);
						}
					}

					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_activity_layout_v2) {

					if (new MallConfigDB(mActivity).getMallConfig()
							.isActivitiesWait()) {
						intent = new Intent(mActivity,
								LookingForwardActivity.class);

					} else {
						if (ReleaseConfig.isOldActivity(mActivity)) {
							// 升级前的优惠券
							intent = new Intent(mActivity,
									MyPreferentialActivityV2.class);
						} else {
							// 升级之后的优惠券
							intent = new Intent(mActivity,
									MyPreferentialActivityV3.class);
							intent.putExtra("ct", 1);
						}
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_card_layout_v2) {

					if (new MallConfigDB(mActivity).getMallConfig()
							.isVipWait()) {
						intent = new Intent(mActivity,
								LookingForwardActivity.class);
					} else {
						// For the Shdyc app type the card row opens the member card package with
						// type 1; otherwise it opens the card list.
						boolean isSHDYCAPP = ShdycUtil
								.isShdycByAppType(mActivity);
						if (isSHDYCAPP) {
							intent = new Intent(mActivity,
									MemberCardPackageActivity.class);
							intent.putExtra("type", 1);
						} else {
							intent = new Intent(mActivity,
									MyVipCardsActivityV3.class);
						}
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_grouppurchase_layout_v2) {
					if (new MallConfigDB(mActivity).getMallConfig()
							.isGrouponWait()) {
						intent = new Intent(mActivity,
								LookingForwardActivity.class);
					} else {
						if (ReleaseConfig.isOldGroupon(mActivity)) {
							intent = new Intent(mActivity,
									MyGrouponMainActivity.class);
						} else {
							intent = new Intent(mActivity,
									MyGrouponMainActivityV2.class);
						}
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_sale_layout_v2) {

					if (new MallConfigDB(mActivity).getMallConfig().isSaleWait()) {
						intent = new Intent(mActivity,
								LookingForwardActivity.class);
					} else {
						if (ReleaseConfig.isOldSale(mActivity)) {
							intent = new Intent(mActivity,
									MySaleMainActivity.class);
						} else {
							intent = new Intent(mActivity,
									MySaleMainActivityV2.class);
						}
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_sale_tickets_layout_v2) {
					// 商品券
					if (new MallConfigDB(mActivity).getMallConfig()
							.isSaleWait()) {
						intent = new Intent(mActivity,
								LookingForwardActivity.class);
					} else {
						if (ReleaseConfig.isOldSale(mActivity)) {
							intent = new Intent(mActivity,
									MySaleMainTicketsActivity.class);
						} else {
							intent = new Intent(mActivity,
									MySaleTicketsListActivity.class);
						}
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_movie_layout_v2) {

					if (new MallConfigDB(mActivity).getMallConfig()
							.isMovieWait()) {
						intent = new Intent(mActivity,
								LookingForwardActivity.class);
					} else {
						if (ReleaseConfig.isOldMovie(mActivity)) {
							intent = new Intent(mActivity,
									MyMovieOrderListActivity.class);
						} else {
							intent = new Intent(mActivity,
									MyMovieOrderListActivityV2.class);
						}
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_ticket_layout_v2) {

					if (new MallConfigDB(mActivity).getMallConfig().isFoodWait()) {
						intent = new Intent(mActivity,
								LookingForwardActivity.class);
					} else {
						intent = new Intent(mActivity,
								MyFoodQueueListActivityV3.class);
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_book_layout_v2) {

					if (new MallConfigDB(mActivity).getMallConfig().isFoodWait()) {
						intent = new Intent(mActivity,
								LookingForwardActivity.class);
					} else {
						intent = new Intent(mActivity,
								MyFoodScheduledListActivityV2.class);
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_menu_layout_v2) {

					if (new MallConfigDB(mActivity).getMallConfig().isFoodWait()) {
						intent = new Intent(mActivity,
								LookingForwardActivity.class);
					} else {
						intent = new Intent(mActivity, MyFoodMenuActivity.class);
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_park_layout_v2) {
					// Mid "103" always gets the placeholder for the parking list, before the
					// parking Wait flag is checked.
					if (Common.getMid(mActivity).equals("103")) {
						intent = new Intent(mActivity,
								LookingForwardActivity.class);
						mActivity.startActivity(intent);
					} else {

						if (new MallConfigDB(mActivity).getMallConfig()
								.isParkingWait()) {
							intent = new Intent(mActivity,
									LookingForwardActivity.class);
						} else {
							if (ReleaseConfig.isOldPark(mActivity)) {
								intent = new Intent(mActivity,
										MyParkListActivityV2.class);
							} else {
								intent = new Intent(mActivity,
										MyParkListActivityV3.class);
							}
						}
						mActivity.startActivity(intent);
					}
				} else if (v.getId() == R.id.my_park_payment_layout_v2) {
					if (new MallConfigDB(mActivity).getMallConfig()
							.isParkingWait()) {
						intent = new Intent(mActivity,
								LookingForwardActivity.class);
					} else {
						if (ReleaseConfig.isOldPark(mActivity)) {
							intent = new Intent(mActivity,
									MyParkPaymentListActivity.class);
						} else {
							intent = new Intent(mActivity,
									MyParkPaymentListActivityV2.class);
						}
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_point_register_layout_v3) {
					// The old flow opens the scanner with request code 1234 on the host activity,
					// adding isPoints when photograph points are enabled; the newer flow opens
					// QrPointsActivity.
					if (ReleaseConfig.isOldQrPoints(mActivity)) {
						// 旧扫码
						if (UserUtil.isLogin(mActivity)) {
							intent = new Intent(mActivity, CaptureActivity.class);
							if (ReleaseConfig.isOpenPhotographPoints(mActivity)) {
								// 拍照
								intent.putExtra("isPoints", true);
							}
							mActivity.startActivityForResult(intent, 1234);
						}
					} else {
						intent = new Intent(mActivity, QrPointsActivity.class);
						mActivity.startActivity(intent);
					}

				} else if (v.getId() == R.id.my_gift_ticket_layout_v3) {

					if (new MallConfigDB(mActivity).getMallConfig().isVipWait()) {
						intent = new Intent(mActivity,
								LookingForwardActivity.class);
					} else {
						intent = new Intent(mActivity,
								MallVipGiftTicketListActivityV2.class);
					}
					startActivity(intent);

				} else if (v.getId() == R.id.my_game_ticket_layout_v3) {

					intent = new Intent(mActivity,
							MallGamePrizeListActivity.class);
					startActivity(intent);
				} else if (v.getId() == R.id.my_sign_gift_ticket_layout_v3) {

					intent = new Intent(mActivity,
							MySignGiftListActivity.class);
					startActivity(intent);
				} else if (v.getId() == R.id.my_msg_layout) {

					if (UserUtil.isLogin(mActivity)) {
						intent = new Intent(mActivity, MessageActivity.class);
						startActivity(intent);
					}
				} else if (v.getId() == R.id.my_follow_layout) {
					intent = new Intent(mActivity, MyFollowActivity.class);
					mActivity.startActivity(intent);
				} else if (v.getId() == R.id.my_sign_layout) {

					// Check-in type from mall config: 1 opens the web check-in list, 2 signs
					// through SignUtil, and any other value, 0 included, does nothing on tap.
					int checkInType = new MallConfigDB(mActivity)
							.getMallConfig().getCheckInType();
					{
						String str = "";
						if (checkInType == 1) {
							str = "自动签到";
						} else if (checkInType == 2) {
							str = "手动签到";
						} else {
							// checkInType == 0
							str = "无签到功能";
						}
						Common.println(">>>>>>>>>>>>>>>>>> check in type: "
								+ checkInType + " >>> " + str);
					}
					if (checkInType == 1) {
						// 自动签到
						// 跳转h5
						String url = Constant.APP_LAPP_URL + "user/checkinlist";
						// The base URL gets the query appended and then filled; for example mid
						// "12", UID "u1" and checkMall 15 give
						// ".../user/checkinlist?mid=12&m=u1&type=15".
						url = String.format(url + "?mid=%s&m=%s&type=%s",
								Common.getMid(mActivity),
								UserData.getUserUID(mActivity),
								Common.checkMall(mActivity));
						intent = new Intent(mActivity, NewWebViewActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("preActivity",
								mActivity.getLocalClassName());// 上个页面名称
						mActivity.startActivity(intent);

					} else if (checkInType == 2) {
						// 手动签到
						SignUtil.clickSign(mActivity,
								new StartActivityUtil.SignSuccessLinstener() {

									@Override
									public void onSignSuccess() {
										// A successful manual sign refreshes the top counts so
										// that the sign count updates without waiting for
										// onResume.
										getTopCount();
									}
								});
					}

				} else if (v.getId() == R.id.my_score_layout
						|| v.getId() == R.id.my_point_query_layout_v3) {

					// Points query order: mall group id 1 first, then the Shxsj mid check, then
					// checkMall 97's web page; only the last branch looks at the vip Wait flag.
					boolean isWFJ;
					if (new MallInfoDB(mActivity).getMallInfo().getGroupId() == 1)
						isWFJ = true;
					else
						isWFJ = false;

					if (isWFJ) {
						intent = new Intent(mActivity,
								MallVipWfjPointsQureyListActivityV2.class);
						mActivity.startActivity(intent);
					} else if (ShxsjUtil.isShxsjByMid(mActivity)) {
						intent = new Intent(mActivity,
								MallVipXsjPointsQureyListMainActivity.class);
						mActivity.startActivity(intent);
					} else if (Common.checkMall(mActivity) == 97) {
						intent = new Intent(mActivity, NewWebViewActivity.class);
						String url = Constant.APP_LAPP_URL + "custom/qdhx/pointquery";
						intent.putExtra("url", url);
						intent.putExtra("preActivity",
								mActivity.getLocalClassName());// 上个页面名称
						mActivity.startActivity(intent);
					} else {
						if (new MallConfigDB(mActivity).getMallConfig()
								.isVipWait()) {
							intent = new Intent(mActivity,
									LookingForwardActivity.class);
						} else {
							intent = new Intent(mActivity,
									MallVipPointsQureyListActivityV2.class);
						}
						startActivity(intent);
					}

				}

				else if (v.getId() == R.id.my_vipcard_layout_v2) {

					if (new MallConfigDB(mActivity).getMallConfig().isVipWait()) {
						intent = new Intent(mActivity,
								LookingForwardActivity.class);
						startActivity(intent);
					} else {
						// When checkMall returns 15 the card package JSON decides where to go;
						// other malls always open MallVipCardMainActivity.
						if (Common.checkMall(mActivity) == 15) {
							// Only an in-memory package navigates straight away; the other paths
							// just load data and ask the user to wait.
							if (wfjCardPkgJson != null) {
								// 已经获取了数据，就直接进入相应界面
								gotoWfjActivity();
							} else {
								// 否则，去本地文件中查看数据
								String key = "data";
								SharedPreferences sharedPreferences = mActivity.getSharedPreferences("wfj_card_pkg_data", Context.MODE_PRIVATE);
								String data = sharedPreferences.getString(key, null);
								// A stored package is parsed into wfjCardPkgJson, but this tap
								// still does not navigate. The finally block refreshes from the
								// network and shows the toast whether the parse worked or not, so
								// the next tap finds wfjCardPkgJson set.
								if (data != null && !TextUtils.isEmpty(data)) {
									try {
										wfjCardPkgJson = new JSONObject(data);
									} catch (JSONException e) {
										e.printStackTrace();
									} finally {
										// 最后都要再次联网更新数据
										getWfjVipCards();
										Toast.makeText(mActivity,
												"正在获取您的星河卡包数据，请稍等", Toast.LENGTH_SHORT).show();
									}
								} else {
									getWfjVipCards();
									Toast.makeText(mActivity,
											"正在获取您的星河卡包数据，请稍等", Toast.LENGTH_SHORT).show();
								}
								Common.println("wfjCardPkgJson --> "+wfjCardPkgJson);
							}
						} else {
							// 旧项目和新项目 都是进入 MallVipCardMainActivity
							intent = new Intent(mActivity,
									MallVipCardMainActivity.class);
							startActivity(intent);
						}
					}
				}

				else if (v.getId() == R.id.exit_login) {
					// Logout clears stored login data first, then blanks every count and header
					// field, refreshes the host, reloads through initData and resets the scroll
					// position.
					UserData.exitLogin(mActivity);

					wfjUserInfoLin.setVisibility(View.GONE);
					wfjUserNameText.setVisibility(View.GONE);
					mUnsignImgView.setVisibility(View.GONE);
					mSignTextView.setText("签到");
					mySignNumber.setText("");
					myMsgNumber.setText("");
					myFollowNumber.setText("");
					myGrouponCountV2.setText("");
					mySaleTicketsCountV2.setText("");
					myGroupPurchaseCountV2.setText("");
					mySaleCountV2.setText("");
					myMovieCountV2.setText("");
					myTicketCountV2.setText("");
					myBookCountV2.setText("");
					myMenuCountV2.setText("");
					myPromotionCountV2.setText("");
					myActivityCountV2.setText("");
					myCardV2.setText("");
					myScoreNumber.setText("");

					myCydycTakeoutCountV2.setText("");
					myCydycMenuCountV2.setText("");
					myCydycBookCountV2.setText("");
					myCydycQueueCountV2.setText("");
					myCydycGroupCountV2.setText("");
					myCydycEvaluationCountV2.setText("");
					myCydycPaymentCountV2.setText("");

					coolTicketCount.setText("");

					// The grade label is hidden, and getTopCount shows it again only when a
					// non-empty grade arrives.
					myCardV2.setVisibility(View.GONE);

					wfjUserInfoLin.setVisibility(View.GONE);
					wfjUserNameText.setVisibility(View.GONE);
					commonUserInfoLin.setVisibility(View.VISIBLE);

					// This is the package name plus the local class name, e.g.
					// "com.garravio.brinotra.MainActivity" when hosted by MainActivity. The home
					// refresh below runs only then, and only outside mid "66", the Shdyc app type
					// and checkMall 115. The Xtj refresh after it has no host check, so for that
					// app type the host must be MainActivity or the cast throws
					// ClassCastException.
					String mActivityName = mActivity.getPackageName()
							+ "."
							+ mActivity.getLocalClassName();// 包名+类名
					// 登出时如果在首页，刷新首页
					if (mActivityName
							.contains("com.garravio.brinotra.MainActivity")
							&& !Common.getMid(mActivity).equals("66")
							&& !ShdycUtil.isShdycByAppType(mActivity)
							&& Common.checkMall(mActivity) != 115) {
						// This cast is reached only when the host's name contains MainActivity, so
						// it is guarded by the check above.
						MainActivity ma = ((MainActivity) mActivity);

						ma.getMyState();
						ma.favoriteFragmentReload();
					}
					// 登出重新刷新首页
					if (XtjUtil.isXtjByAppType(mActivity)) {
						((MainActivity) mActivity).refreshHome();
					}

					// The logout behavior upload uses the same stripped class name as the card
					// info upload.
					Common.uploadBehavior(mActivity,
							UserActions.UserActionEnum.UserLoginOut, this.getClass()
									.toString().replace("class ", ""));

					my_avatar_v2.setImageResource(R.drawable.bg_my_icon_v2);

					// The header falls back to the default avatar and the "请登录" prompt until
					// initData fills them again.
					my_name_v2.setText("请登录");

					exitLogin.setVisibility(View.GONE);
					// Both calls read the token again and return immediately if it is null, empty
					// or "null".
					initData();
					getTodaySignStatus();
					personalScrollView.scrollTo(0, 0);

					// 注销登录后清空本地保存的会员卡包数据
					if (Common.checkMall(mActivity) == 15) {
						Common.println("========== set WFJ vip data NULL when logout");
						String key = "data";
						SharedPreferences.Editor editor = mActivity.getSharedPreferences("wfj_card_pkg_data", Context.MODE_PRIVATE).edit();
						editor.putString(key, null);
						editor.commit();
						wfjCardPkgJson = null;
					}
				} else if (v.getId() == R.id.my_img_bg) {
					// The cover picker opens only if the assets img folder has at least one entry
					// and checkMall is not 1; failing to list the folder is logged and ignored.
					AssetManager am = mActivity.getAssets();
					try {
						if (Arrays.asList(am.list("img")).size() > 0) {
							if (Common.checkMall(mActivity) != 1) {
								intent = new Intent(mActivity, UserCoverActivity.class);
								// This is started from the fragment, not the activity, so the
								// COVER result comes back to this fragment's onActivityResult.
								startActivityForResult(intent, UserCoverActivity.COVER);
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (v.getId() == R.id.my_cydyc_takeout_layout_v2) {
					// All seven Cydyc rows open one web activity and differ only in which boolean
					// extra is set to true.
					intent = new Intent(mActivity,
							CydycFoodWebViewActivity.class);
					intent.putExtra("isTakeout", true);
					startActivity(intent);
				} else if (v.getId() == R.id.my_cydyc_menu_layout_v2) {
					intent = new Intent(mActivity,
							CydycFoodWebViewActivity.class);
					intent.putExtra("isMenu", true);
					startActivity(intent);
				} else if (v.getId() == R.id.my_cydyc_book_layout_v2) {
					intent = new Intent(mActivity,
							CydycFoodWebViewActivity.class);
					intent.putExtra("isBook", true);
					startActivity(intent);
				} else if (v.getId() == R.id.my_cydyc_queue_layout_v2) {
					intent = new Intent(mActivity,
							CydycFoodWebViewActivity.class);
					intent.putExtra("isQueue", true);
					startActivity(intent);
				} else if (v.getId() == R.id.my_cydyc_group_layout_v2) {
					intent = new Intent(mActivity,
							CydycFoodWebViewActivity.class);
					intent.putExtra("isGroup", true);
					startActivity(intent);
				} else if (v.getId() == R.id.my_cydyc_evaluation_layout_v2) {
					intent = new Intent(mActivity,
							CydycFoodWebViewActivity.class);
					intent.putExtra("isEvaluation", true);
					startActivity(intent);
				} else if (v.getId() == R.id.my_cydyc_payment_layout_v2) {
					intent = new Intent(mActivity,
							CydycFoodWebViewActivity.class);
					intent.putExtra("isPayment", true);
					startActivity(intent);
				} else if (v.getId() == R.id.my_lottery_ticket_layout_v3) {
					// The lottery row has no fixed URL; getUrl fetches it and opens the page
					// itself.
					getUrl();

				} else if (v.getId() == R.id.my_lsj_layout_v2) {
					// Opens the lsj order list page with a fixed title and the preActivity extra.
					String url = Constant.APP_LAPP_URL + "mmall/order/list";
					intent = new Intent(mActivity, NewWebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "良食局订单");
					intent.putExtra("preActivity",
							mActivity.getLocalClassName());// 上个页面名称
					startActivity(intent);
				} else if (v.getId() == R.id.my_park_bind_layout_v2) {
					intent = new Intent(mActivity, MyParkBindActivity.class);
					startActivity(intent);

				} else if (v.getId() == R.id.my_cash_layout_v2) {

					intent = new Intent(mActivity,
							MyCashTicketsListActivity.class);
					startActivity(intent);
				} else if (v.getId() == R.id.my_luck_draw_layout_v3) {
					intent = new Intent(mActivity,
							MyRaffleTicketsListActivity.class);
					startActivity(intent);
				} else if (v.getId() == R.id.my_consume_point_layout_v3) {
					intent = new Intent(mActivity,
							MallVipConsumePointQueryActivity.class);
					mActivity.startActivity(intent);
				} else if (v.getId() == R.id.my_park_point_layout_v2) {
					intent = new Intent(mActivity,
							MallVipCarPointQueryActivity.class);
					mActivity.startActivity(intent);
				} else if (v.getId() == R.id.my_consume_log_layout_v2) {

					intent = new Intent(mActivity,
							MallVipConsumeQueryActivityV2.class);
					startActivity(intent);
				} else if (v.getId() == R.id.giftexchange_layout_v3) {
					// checkMall 65 exchanges points on a web integral mall; other malls use the
					// native exchange list.
					if (Common.checkMall(mActivity) == 65) {
						String url = Constant.APP_LAPP_URL
								+ "ThirdParty/WuYue/IntegralMall";
						intent = new Intent(mActivity, NewWebViewActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("preActivity",
								mActivity.getLocalClassName());// 上个页面名称
						mActivity.startActivity(intent);
					} else {
						intent = new Intent(mActivity,
								MallVipPointsExchangeListActivityV2.class);
						mActivity.startActivity(intent);
					}

				} else if (v.getId() == R.id.my_right_layout_v3) {

					// Built URL, for example with mid "12": APP_LAPP_URL +
					// "mallcard/memberright?_mid=12&type=2".
					String url = Constant.APP_LAPP_URL
							+ "mallcard/memberright?_mid="
							+ Common.getMid(mActivity)
							+ "&type="
							+ "2";
					intent = new Intent(mActivity, NewWebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("preActivity",
							mActivity.getLocalClassName());// 上个页面名称
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_password_layout_v3) {
					intent = new Intent(mActivity,
							MallVipPointPasswordActivity.class);
					mActivity.startActivity(intent);
				} else if (v.getId() == R.id.my_cool_ticket_layout_v3) {
					intent = new Intent(mActivity, CoolTicketsListActivity.class);
					mActivity.startActivity(intent);
				} else if (v.getId() == R.id.my_more_v2) {
					intent = new Intent(mActivity, MoreActivity.class);
					mActivity.startActivity(intent);
				} else if (v.getId() == R.id.my_auction_layout_v2) {
					intent = new Intent(mActivity, MyAuctionMainActivity.class);
					mActivity.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Shared by getUrl and its callbacks; each getUrl call replaces it with a new dialog.
	 */
	private LoadingDialog dialog;

	/**
	 * Shows a cancelable loading dialog and posts to LOTTERY_ORDER_LIST. On a result code of 1 it
	 * opens d.olUrl in the web view titled "我的彩票"; the dialog is dismissed on response, on error
	 * or on the cancel click.
	 */
	private void getUrl() {

		dialog = new LoadingDialog();
		dialog.progressDialogShowIsCancelable(mActivity, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Dismissing does not cancel the request, so a later successful reply still opens
				// the page.
				dialog.progressDialogDismiss();
			}
		});

		// No parameters are added here; the post is sent with an empty map.
		Map<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(mActivity).requestPost(Constant.LOTTERY_ORDER_LIST, map,

		new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dialog.progressDialogDismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only result code 1 navigates. A missing d object throws inside getJSONObject
					// and is caught below without opening anything.
					if (CheckCallback.checkHttpResult(mActivity, jsonObject) == 1) {
						String url = jsonObject.getJSONObject("d").optString(
								"olUrl");
						intent = new Intent(mActivity, NewWebViewActivity.class);
						intent.putExtra("preActivity",
								mActivity.getLocalClassName());// 上个页面名称
						intent.putExtra("title", "我的彩票");
						intent.putExtra("url", url);
						startActivity(intent);
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.progressDialogDismiss();
			}

		});
	}

	/**
	 * Loads the name and avatar for the header. It returns at once when the token is null, empty
	 * or the literal "null", which is the case right after logout or before login.
	 */
	public void initData() {
		String strToken = UserData.getUserToken(mActivity);// 判断用户是否登录
		if (strToken == null || "".equals(strToken) || "null".equals(strToken)) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();

		WebAPI.getInstance(mActivity).requestPost(Constant.USER_INFO_ALL, map,

		new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {

				try {

					// Writes the shared jsonObj field that getTodaySignStatus also writes.
					jsonObj = new JSONObject(arg0);

					int m = CheckCallback.checkHttpResult(mActivity, jsonObj);

					if (m == 1) {

						// On success the common header is shown and the alternate block hidden,
						// the same arrangement logout leaves.
						commonUserInfoLin.setVisibility(View.VISIBLE);
						wfjUserInfoLin.setVisibility(View.GONE);
						wfjUserNameText.setVisibility(View.GONE);

						// getString throws when nn is missing, which skips the name and avatar
						// updates; nn is handled before a, so a missing avatar key still leaves
						// the name shown.
						UserData.setUserName(mActivity,
								jsonObj.getString("nn"));
						my_name_v2.setText(jsonObj.getString("nn"));

						wfjUserNameText.setText(jsonObj.getString("nn"));

						// 头像
						strAvatar = jsonObj.getString("a");
						// The avatar URL is kept as the image view's tag whether or not it is
						// downloaded.
						my_avatar_v2.setTag(strAvatar);

						// Empty values and the literal "null" skip the download, leaving the
						// current image.
						if (strAvatar != null && !"".equals(strAvatar)
								&& !"null".equals(strAvatar)) {
							// The avatar is requested at 75 by 75 and drawn with rounded corners.
							DownImage
									.getInstance(mActivity)
									.singleDownloadImg(
											strAvatar,
											75,
											75,
											new ImageLoader.ImageListener() {

												@Override
												public void onErrorResponse(
														VolleyError arg0) {
												}

												@Override
												public void onResponse(
														ImageLoader.ImageContainer arg0,
														boolean arg1) {

													// Volley's ImageLoader can call onResponse with a
													// null bitmap before the download finishes, so only
													// a non-null bitmap replaces the image.
													if (arg0.getBitmap() != null) {
														Bitmap bitmap = arg0
																.getBitmap();
														bitmap = ImageUtil
																.getRoundedCornerBitmap(bitmap);
														my_avatar_v2.setImageBitmap(bitmap);
													}

												}

											});
						}

					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {

			}

		});
	}

	/**
	 * Asks whether the user has a check-in record today and switches the sign label and unsigned
	 * marker to match; it returns at once without a usable token.
	 */
	private void getTodaySignStatus() {

		String strToken = UserData.getUserToken(mActivity);// 判断用户是否登录
		if (strToken == null || "".equals(strToken) || "null".equals(strToken)) {
			return;
		}

		HashMap<String, String> params = new HashMap<String, String>();

		// Page 1 of size 10 is enough, since only the count c is read from the reply.
		params.put("pi", "1");
		params.put("ps", "10");
		params.put("st", Common.getToday(TODAYSTART));
		params.put("et", Common.getToday(TODAYEND));

		WebAPI.getInstance(mActivity).requestPost(Constant.CHECKIN_RECORD_LIST,
				params,

				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {

						try {

							jsonObj = new JSONObject(arg0);
							System.out.println("sign:" + arg0);
							int m = CheckCallback.checkHttpResult(mActivity,
									jsonObj);
							if (m == 1) {
								int c = jsonObj.optInt("c");
								// A count of 1 or more means signed today: the plain label shows
								// and the marker hides. A count of 0 shows "今日未签到" with the
								// marker.
								if (c >= 1) {// 已经签到

									mSignTextView.setText("签到");

									mUnsignImgView.setVisibility(View.GONE);

								} else {

									mSignTextView.setText("今日未签到");

									mUnsignImgView.setVisibility(View.VISIBLE);
								}

							} else if (m == -1) {// 请登录

								mSignTextView.setText("签到");
								mUnsignImgView.setVisibility(View.GONE);
							}

						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
					}

				});
	}

	/**
	 * Fills the header numbers and the grade label. Unlike initData it checks only for a null or
	 * empty token, and it reads the reply's fields without calling checkHttpResult.
	 */
	public void getTopCount() {

		String userToken = UserData.getUserToken(mActivity);
		if (userToken == null || "".equals(userToken)) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_V3_COUNT, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Common.println("response=============:" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// optInt returns 0 for missing keys, so a reply without these fields
							// shows "0" in each header number.
							int unc = jsonObject.optInt("unc");
							int fc = jsonObject.optInt("fc");// 关注
							int cc = jsonObject.optInt("cc");// 签到
							int p = jsonObject.optInt("p");
							String g = jsonObject.optString("g");

							myMsgNumber.setText(unc + "");
							myFollowNumber.setText(fc + "");
							mySignNumber.setText(cc + "");

							myScoreNumber.setText(p + "");

							// A grade without "会员" gets it appended, so "Gold" becomes "Gold会员"
							// while "Gold会员" is kept as is; an empty grade leaves the label
							// unchanged.
							if (g != null && !TextUtils.isEmpty(g)) {
								if (!g.contains("会员")) {
									myCardV2.setText(g + "会员");
								} else {
									myCardV2.setText(g);
								}
								myCardV2.setVisibility(View.VISIBLE);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						if (error.networkResponse != null) {

						}
					}
				});
	}

	/**
	 * Fills the order, ticket and food badge counters from one post; like getTopCount it returns
	 * on a null or empty token and skips checkHttpResult.
	 */
	private void getBottomCount() {

		String userToken = UserData.getUserToken(mActivity);
		if (userToken == null || "".equals(userToken)) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(mActivity).requestPost(
				Constant.GET_MY_PAGE_ALL_COUNTS, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						Common.println(response);
						try {
							JSONObject jsonObject = new JSONObject(response);

							int gcc = jsonObject.optInt("gcc");// 团购
							int tc = jsonObject.optInt("tc");// 酷票
							int pcc = jsonObject.optInt("pcc");// 商品券
							int goc = jsonObject.optInt("goc");// 团购消费
							int poc = jsonObject.optInt("poc");// 商品消费
							int moc = jsonObject.optInt("moc");// 电影票
							int loc = jsonObject.optInt("loc");// 排号
							int bc = jsonObject.optInt("bc");// 预订餐位
							int odc = jsonObject.optInt("odc");// 点餐
							int pc = jsonObject.optInt("pc");// 优惠
							int ac = jsonObject.optInt("ac");// 活动
							/** 外卖订单 */
							int ytswm = jsonObject.optInt("ytswm");
							/** 订餐订单 */
							int ytsdc = jsonObject.optInt("ytsdc");
							/** 外卖 预约单 */
							int ytswz = jsonObject.optInt("ytswz");
							/** 排队订单 */
							int ytspd = jsonObject.optInt("ytspd");
							/** 团购券 */
							int ytstg = jsonObject.optInt("ytstg");
							/** 待评价 */
							int ytspj = jsonObject.optInt("ytspj");
							/** 待支付 */
							int ytszf = jsonObject.optInt("ytszf");
							// 竞拍
							int adc = jsonObject.optInt("adc");

							// Counts of zero or below show as empty text, so no badge number
							// appears; for example gcc 3 shows "3" and gcc 0 shows "".
							myGrouponCountV2.setText(gcc > 0 ? gcc + "" : "");

							mySaleTicketsCountV2
									.setText(pcc > 0 ? pcc + "" : "");
							myGroupPurchaseCountV2
									.setText(goc > 0 ? goc + "" : "");
							mySaleCountV2.setText(poc > 0 ? poc + "" : "");

							myMovieCountV2.setText(moc > 0 ? moc + "" : "");

							myTicketCountV2.setText(loc > 0 ? loc + "" : "");
							myBookCountV2.setText(bc > 0 ? bc + "" : "");
							myMenuCountV2.setText(odc > 0 ? odc + "" : "");

							myPromotionCountV2.setText(pc > 0 ? pc + "" : "");
							myActivityCountV2.setText(ac > 0 ? ac + "" : "");

							myCydycTakeoutCountV2.setText(ytswm > 0 ? ytswm
									+ "" : "");
							myCydycMenuCountV2.setText(ytsdc > 0 ? ytsdc + ""
									: "");
							myCydycBookCountV2.setText(ytswz > 0 ? ytswz + ""
									: "");
							myCydycQueueCountV2.setText(ytspd > 0 ? ytspd + ""
									: "");
							myCydycGroupCountV2.setText(ytstg > 0 ? ytstg + ""
									: "");
							myCydycEvaluationCountV2.setText(ytspj > 0 ? ytspj
									+ "" : "");
							myCydycPaymentCountV2.setText(ytszf > 0 ? ytszf
									+ "" : "");

							myAuctionCountV2.setText(adc > 0 ? adc + "" : "");

							coolTicketCount.setText(tc > 0 ? tc + "" : "");

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						// Errors are only logged, and only when the error carries an HTTP status.
						if (error.networkResponse != null) {
							Common.println("error.networkResponse:"
									+ error.networkResponse.statusCode);
						}
					}
				});
	}

	/**
	 * Parking section wrapper, found in initViews and hidden there when its tested rows are all
	 * gone.
	 */
	private RelativeLayout my_park;

	private void getMenuInfo() {
		if (Common.getMid(mActivity).equals("73")) {
			my_park.setVisibility(View.GONE);
		}

		if (Common.getMid(mActivity).equals("72")) {
			my_park_layout_v2.setVisibility(View.GONE);
		}

		MallConfig config = new MallConfigDB(mActivity).getMallConfig();

		if (config != null) {

			// 积分(查询)
			boolean isPointCheck = config.getPointCheck();
			config.getPointQuery();
			// 会员卡
			boolean isEcard = config.getEcard();
			// 签到;

			int checkInType = new MallConfigDB(mActivity).getMallConfig()
					.getCheckInType();
			// 团购
			boolean isGroupon = config.getGroupon();
			// 商品
			boolean isSale = config.getSale();
			// 点餐
			boolean isFood = config.getFood();
			// 电影
			boolean isMovie = config.getMovie();

			// 积分兑换
			boolean isPointExchange = config.getPointExchange();
			// 关注商城
			boolean isAttentionShop = config.getAttentionShop();
			// 用户消息
			boolean isUserMessage = config.getUserMessage();
			// 商城积分 要判断是开启签到 还是积分兑换
			boolean isMemberPoint = config.getMemberPoint();

			// 停车缴费
			boolean isParkPayment = config.getParkPayment();
			// 游戏券
			boolean isGameTickets = config.isGameTickits();
			checkInUrl = config.getCheckinUrl();

			if (isPointCheck)
				myPointRegisterLayout.setVisibility(View.VISIBLE);
			else
				myPointRegisterLayout.setVisibility(View.GONE);

			if (Common.getMid(mActivity).equals("66")) {
				feedback_layout_v3.setVisibility(View.GONE);
			}

			if (isEcard) {
				if (Common.getMid(mActivity).equals("53")
						|| Common.checkMall(mActivity) == 89) {
					// 这些商场不要会员卡
					my_card_layout_v2.setVisibility(View.GONE);
				} else {
					my_card_layout_v2.setVisibility(View.VISIBLE);
				}
			} else {
				my_card_layout_v2.setVisibility(View.GONE);
			}

			my_card_layout_v2.setVisibility(View.GONE);
			if (Common.getMid(mActivity).equals("42")
					|| Common.checkMall(mActivity) == 89) {
				mySignGiftLayout.setVisibility(View.VISIBLE);
			} else {
				mySignGiftLayout.setVisibility(View.GONE);
			}

			if (checkInType == 0) {
				// 无签到
				mySignLayout.setVisibility(View.GONE);
			} else {
				mySignLayout.setVisibility(View.VISIBLE);
			}

			if (isAttentionShop)
				myFollowLayout.setVisibility(View.VISIBLE);
			else
				myFollowLayout.setVisibility(View.GONE);

			if (isUserMessage)
				myMsgLayout.setVisibility(View.VISIBLE);
			else
				myMsgLayout.setVisibility(View.GONE);

			if (isMemberPoint) {
				myScoreLayout.setVisibility(View.VISIBLE);
			} else {
				myScoreLayout.setVisibility(View.GONE);
			}
			if (Common.getMid(mActivity).equals("103")) {
				my_groupon_layout_v2.setVisibility(View.GONE);
			} else if (isGroupon) {
				my_groupon_layout_v2.setVisibility(View.VISIBLE);
				my_grouppurchase_layout_v2.setVisibility(View.VISIBLE);
			} else {
				my_groupon_layout_v2.setVisibility(View.GONE);
				my_grouppurchase_layout_v2.setVisibility(View.GONE);
			}

			if (Common.getMid(mActivity).equals("103")) {
				my_sale_tickets_layout_v2.setVisibility(View.GONE);
			} else if (isSale) {
				my_sale_tickets_layout_v2.setVisibility(View.VISIBLE);
				my_sale_layout_v2.setVisibility(View.VISIBLE);
			} else {
				my_sale_tickets_layout_v2.setVisibility(View.GONE);
				my_sale_layout_v2.setVisibility(View.GONE);
			}

			if (isFood) {
				myFood.setVisibility(View.VISIBLE);
			} else {
				myFood.setVisibility(View.GONE);
			}

			if (CydycUtil.isCydycByMid(mActivity)) {
				myFood.setVisibility(View.GONE);
			}

			if (isMovie) {
				my_movie_layout_v2.setVisibility(View.VISIBLE);
			} else {
				my_movie_layout_v2.setVisibility(View.GONE);
			}

			if (isPointExchange) {
				myGiftTicketLayout.setVisibility(View.VISIBLE);
			} else {
				myGiftTicketLayout.setVisibility(View.GONE);
			}

			if (isMovie || isSale || isGroupon)
				myOrderLayout.setVisibility(View.VISIBLE);
			else
				myOrderLayout.setVisibility(View.GONE);

			if (isParkPayment)
				my_park_payment_layout_v2.setVisibility(View.VISIBLE);
			else
				my_park_payment_layout_v2.setVisibility(View.GONE);

			if (isGameTickets) {
				myGameTicketLayout.setVisibility(View.VISIBLE);
			} else {
				myGameTicketLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs after onCreateView and on every return to this screen, so counts changed in screens
	 * opened from here are reloaded; on first display getTodaySignStatus therefore runs twice.
	 */
	@Override
	public void onResume() {
		super.onResume();

		System.out.println("appdev2015- fragment onResume..............");

		getTodaySignStatus();
		getTopCount();
		getBottomCount();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The switch is on resultCode, so child screens signal what to refresh through the result
		// code they set.
		switch (resultCode) {
		case MyFollowActivity.RESET_FOLLOW_NUMBER:
			break;
		case 1234:
			// This case reads data without a null check, so whatever sets result code 1234 must
			// return an Intent carrying str; the text goes to MultiQRUtil.checkQR.
			String str = data.getStringExtra("str");
			{
				MultiQRUtil mqu = new MultiQRUtil(mActivity);
				mqu.checkQR(str, null, null);
			}
			break;
		// After the cover picker returns, the new local cover path is re-read and drawn; a null or
		// empty path keeps the current image.
		case UserCoverActivity.COVER:
			coverImgUrl = CoverDate.getCoverImgUrl(mActivity);
			if (coverImgUrl != null) {
				if (!coverImgUrl.equals("")) {
					myImgBg.setImageBitmap(ImageUtil.readBitmap(mActivity,
							coverImgUrl));
				}
			}
			break;
		}

	}

	private void getMyVipCard() {
		Map<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_MALLVIPCARD,
				map,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {

						try {
							Common.println("UserFragmentV5 getMyVipCard == "
									+ arg0);
							JSONObject jsonObject = new JSONObject(arg0);
							if (CheckCallback.checkHttpResult(mActivity,
									jsonObject) == 1) {
								wfjGrowUpValueProgressLin
										.setVisibility(View.VISIBLE);
								wfjCurGrowUpValueText.setVisibility(View.VISIBLE);// 显示成长值
								jsonObject = jsonObject.optJSONObject("d")
										.optJSONObject("mc");
								wfjCardTypeText.setText(jsonObject
										.optString("g"));
								double gp = jsonObject.optDouble("gp");
								double ng = jsonObject.optDouble("ng");
								int width = (int) (gp / ng * wfjGrowUpValueProgressLin
										.getWidth());
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										width, LinearLayout.LayoutParams.MATCH_PARENT);
								wfjGrowUpvalueProgressItem
										.setLayoutParams(params);

								String cv = jsonObject.optString("gp");
								String text = "当前成长值<font color=\"#DF380F\">"
										+ cv + "</font>";
								wfjCurGrowUpValueText.setText(Html
										.fromHtml(text));
							}

						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
	}

	/**
	 * Posts the user's phone as b and caches the whole reply, both in wfjCardPkgJson and as the
	 * data key in SharedPreferences. The result code is not checked here; gotoWfjActivity treats a
	 * missing or empty d array as failure.
	 */
	private void getWfjVipCards() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("b", UserData.getUserPhone(mActivity));
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_VIP_CARD, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Common.println("================== UserFragmentV5 getWfjVipCards: " + response);
						try {
							wfjCardPkgJson = new JSONObject(response);
							// 保存到本地 wfj_card_pkg_data
							String key = "data";
							// commit writes synchronously on the main thread, so the stored copy
							// is in place as soon as the callback returns.
							SharedPreferences.Editor editor = mActivity.getSharedPreferences("wfj_card_pkg_data", Context.MODE_PRIVATE).edit();
							editor.putString(key, wfjCardPkgJson.toString());
							editor.commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (error != null) {
							Common.println("error: " + error.getMessage());
						}
					}
				});
	}

	/**
	 * Needs wfjCardPkgJson to be non-null; the only caller checks this first. It branches on the
	 * size of the d array of cards.
	 */
	private void gotoWfjActivity() {
		// An empty or missing card array shows a failure toast and refetches instead of
		// navigating.
		if (wfjCardPkgJson.optJSONArray("d") == null ||
				wfjCardPkgJson.optJSONArray("d").length() == 0) {
			Toast.makeText(mActivity, "获取您的会员数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
			getWfjVipCards();
		} else { 
			// 调试用
			Common.println("card num: "+wfjCardPkgJson.optJSONArray("d").length());
			// 如果会员卡数量>1，就进入“我的会员卡”列表
			if (wfjCardPkgJson.optJSONArray("d").length() > 1) {
				// 调试用
				Common.println("card num > 1  --> "+wfjCardPkgJson.optJSONArray("d").length());
				intent = new Intent(mActivity, WfjbhMyVipCardsListActivity.class);
				intent.putExtra("jsonStr", wfjCardPkgJson.toString());
			} else {
				// 调试用
				Common.println("card num = 1  --> "+wfjCardPkgJson.optJSONArray("d").length());
				// 如果会员卡数量==1，就进入会员卡详情
				intent = new Intent(mActivity, MallVipCardMainActivity.class);
				// The mid string must be numeric text, or Integer.parseInt throws
				// NumberFormatException.
				int mid = Integer.parseInt(Common.getMid(mActivity));
				String cn = wfjCardPkgJson.optJSONArray("d").optJSONObject(0).optString("cn");
				String imgUrl = wfjCardPkgJson.optJSONArray("d").optJSONObject(0).optString("bgi");
				String wfj = wfjCardPkgJson.optJSONArray("d").optJSONObject(0).optString("s");
				String mkt = wfjCardPkgJson.optJSONArray("d").optJSONObject(0).optString("mkt");
				int wfjs = -1;
				// The card's s field maps "Y" to 1 and "N" to 2; any other value leaves -1.
				if (wfj.equals("Y")) {
					wfjs = 1;
				} else if (wfj.equals("N")) {
					wfjs = 2;
				}
				intent.putExtra("mid", mid);
				intent.putExtra("wfjs", wfjs);
				// cn, imgUrl and mkt are added only when s was "Y" or "N"; with -1 the detail
				// screen gets just mid and wfjs.
				if (wfjs != -1) {
					intent.putExtra("cn", cn);
					intent.putExtra("imgUrl", imgUrl);
					intent.putExtra("mkt", mkt);
				}
			}
			// Started from the fragment with the intent built in whichever branch ran above.
			startActivity(intent);
		}
	}
}
