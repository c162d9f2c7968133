/*
 * Builds the member page as a pull-to-zoom scroll view from three layouts inflated in code. It
 * fills the header and rows from the cached UserInfo and stored values in util, and posts a points
 * request whose reply fills the points row. afterview must run loadViewForCode before request,
 * because setViewDate writes to the views found there. Row clicks are debounced and then open
 * pages, open a dialer prompt, or, when no user is cached, go to login or log in again with the
 * saved phone and password. update lets the host refresh after a profile fetch or after logout.
 */
package com.dalnetra.mall.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.kogitune.activity_transition.ActivityTransitionLauncher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalnetra.mall.BaseFragment;
import com.dalnetra.mall.constant.ActivityToActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.ImageLoaderInitUtil;
import com.dalnetra.mall.constant.LoginUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.constant.TCAgentUtil;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.CryptUtil;
import com.dalnetra.mall.lib.common.DisplayUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.pullrefresh.PullToZoomScrollView;
import com.dalnetra.mall.model.UserInfo;
import com.dalnetra.mall.money.MySnatchListActivity_;
import com.dalnetra.mall.ui.LoginActivity_;
import com.dalnetra.mall.ui.account.BaseInfoActivity_;
import com.dalnetra.mall.ui.setting.SettingActivity_;
import com.dalnetra.mall.widget.DialogTips;
import com.dalnetra.mall.widget.SpecialLinearLayout;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_my)
public class MyFragment extends BaseFragment implements View.OnClickListener {

    @ViewById(R.id.scroll_view)
    PullToZoomScrollView pullToZoomScrollView;
    /**
     * Set in afterview before loadViewForCode inflates the three parts.
     */
    private LayoutInflater inflater;
    @SuppressWarnings("FieldCanBeLocal")
    private TextView name;
    @SuppressWarnings("FieldCanBeLocal")
    private ImageView headImg;
    private ImageView mSex;
    private ImageView mType;
    /**
     * Found in setBodyOnclick and kept so that setViewDate and the request handler can set their
     * right-hand text.
     */
    SpecialLinearLayout mCard, mCoupon, mCashVolume, mCarVolume, mIntegral, mPhone, snatch;
    RequestTaskManager manager;
    //用户信息
    UserInfo user;
    /**
     * Circular head image that uses the same drawable while loading, when empty and on failure.
     */
    DisplayImageOptions options = ImageLoaderInitUtil.getCircleDisplayImageOptions(
            R.drawable.ic_injoy_headbg_bg, R.drawable.ic_injoy_headbg_bg, R.drawable.ic_injoy_headbg_bg, true);
    DisplayImageOptions options1 = ImageLoaderInitUtil.getDisplayImageOptions(
            -1, R.drawable.ic_peoper_bg, R.drawable.ic_peoper_bg, false);
    /**
     * Keys that choose the endpoint in getIntgral.
     */
    final String tag_Intgral = "tag_Intgral";
    final String tag_Card = "tag_Card";

    @AfterViews
    void afterview() {
        addBar();
        // A color of 0 is fully transparent, so the header bar overlays the zoom image.
        rlHeader.setBackgroundColor(0);
        inflater = LayoutInflater.from(context);
        loadViewForCode();
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setText("会员");
        setRightImage(R.drawable.ic_setting_right, this);
        // Must exist before request(), which posts through it.
        manager = new RequestTaskManager();
        request();
        if (isAddBar) {
            int w = DeviceInfoUtil.getWidth(context);
            // The zoom header is 3/5 of the screen width plus 25 dp. For example, width 1080 at
            // density 3 gives 648 + 75 = 723 px.
            pullToZoomScrollView.setHeaderViewSize(w, w * 3 / 5 + DisplayUtil.dip2px(context, 25));
        }
    }

    /**
     * 通过代码来加载布局
     */
    void loadViewForCode() {
        pullToZoomScrollView.setView(rlHeader, bottomLine);
        View zoomView = inflater.inflate(R.layout.layout_my_zoom, null, false);
        View HeadView = inflater.inflate(R.layout.layout_my_header, null, false);
        View contentView = inflater.inflate(R.layout.layout_my_center, null, false);
        ImageView imageView = (ImageView) zoomView.findViewById(R.id.iv_zoom);
        ImageLoader.getInstance().displayImage(
                "drawable://2130837768", imageView, options1);
        // Both helpers store views in fields that setViewDate reads later, so they must run before
        // request().
        setBodyOnclick(contentView);
        setDateHeader(HeadView);

        pullToZoomScrollView.setHeaderView(HeadView);
        pullToZoomScrollView.setZoomView(zoomView);
        pullToZoomScrollView.setScrollContentView(contentView);
        pullToZoomScrollView.setParallax(false);
    }

    /**
     * 设置用户信息
     */
    void setDateHeader(View headerView) {
        // Kept in a field because it is the shared element for the profile transition in
        // onNoDoubleClick.
        headImg = (ImageView) headerView.findViewById(R.id.mh_my_head);
        ImageView arrow = (ImageView) headerView.findViewById(R.id.mh_my_line);
        arrow.setOnClickListener(this);
        name = (TextView) headerView.findViewById(R.id.mh_my_name);
        ImageLoader.getInstance().displayImage(
                "drawable://2130837662", headImg, options);
        mSex = (ImageView) headerView.findViewById(R.id.mh_my_sex);
        mType = (ImageView) headerView.findViewById(R.id.mh_my_type);
        // Default name. setViewDate replaces it with the nickname when a user is cached.
        name.setText("吾悦用户");
    }

    /**
     * 设置中间视图点击事件
     */
    void setBodyOnclick(View bodyView) {
        mCard = (SpecialLinearLayout) bodyView.findViewById(R.id.lmc_card);
        mCard.setOnClickListener(this);
        mCashVolume = (SpecialLinearLayout) bodyView.findViewById(R.id.lmc_cash_volume);
        mCashVolume.setOnClickListener(this);
        mCarVolume = (SpecialLinearLayout) bodyView.findViewById(R.id.lmc_car_volume);
        mCarVolume.setOnClickListener(this);
        snatch = (SpecialLinearLayout) bodyView.findViewById(R.id.lmc_snatch_volume);
        snatch.setOnClickListener(this);
        // The follows and feedback rows only need listeners, so they are not kept in fields.
        bodyView.findViewById(R.id.lmc_concerns).setOnClickListener(this);
        mCoupon = (SpecialLinearLayout) bodyView.findViewById(R.id.lmc_coupon);
        mCoupon.setOnClickListener(this);
        bodyView.findViewById(R.id.lmc_feedback).setOnClickListener(this);
        mIntegral = (SpecialLinearLayout) bodyView.findViewById(R.id.lmc_integral);
        mIntegral.setOnClickListener(this);
        mPhone = (SpecialLinearLayout) bodyView.findViewById(R.id.lmc_phone);
        mPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        long time = Calendar.getInstance().getTimeInMillis();
        // Same debounce as the tab page: clicks within MIN_CLICK_DELAY_TIME of the last accepted
        // click are ignored.
        if (time - lastClickTime > ConstantHelperUtil.MIN_CLICK_DELAY_TIME) {
            lastClickTime = time;
            onNoDoubleClick(v);
        }
    }

    private void onNoDoubleClick(View v) {
        // Re-read on every click so that a login or logout since the page opened takes effect.
        userInfo = UserInfo.getUserInfo(context);
        switch (v.getId()) {
            case R.id.lmc_phone:
                // The number comes from the row text, which setViewDate and onActivityResult fill
                // from the stored "mall_phone".
                callPhone(mPhone.getRightText());
                TCAgentUtil.collectionEvents(context, "my_phone");
                break;
            // Settings and the phone row work without login. Every other id goes through the login
            // check below.
            case R.id.iv_rightImage:
                //设置
                SettingActivity_.intent(context).start();
                TCAgentUtil.collectionEvents(context, "my_setting");
                ToActivityAnim();
                break;
            default:
                if (userInfo != null) {
                    String url = "";
                    switch (v.getId()) {
                        //会员信息
                        case R.id.mh_my_line:
                            //跳转到会员信息界面
                            Intent intent = BaseInfoActivity_.intent(context).get();
                            // On API 21 and above the profile opens with a transition from
                            // headImg, and the return skips ToActivityAnim. Older versions start
                            // it plainly and fall through to ToActivityAnim.
                            if (Build.VERSION.SDK_INT >= 21) {
                                //设置过渡动画
                                ActivityTransitionLauncher.with(context)
                                        .from(headImg)
                                        .launch(intent);
                                return;
                            } else {
                                //跳转
                                BaseInfoActivity_.intent(context).start();
                            }
                            break;
                        case R.id.lmc_concerns: //我的关注
                            // Web pages are built from base URL URLS[2] plus a path and opened
                            // through ActivityToActivity with code 30001, a title, the "custId"
                            // key and a JSON flag with titleShow 1.
                            url = ConstantHelperUtil.URLS[2] + "/commercialtenant/myAttention.htm";
                            ActivityToActivity.toActivity(context, 30001, url,
                                    "我的关注", null, "custId", "{\"titleShow\":1}", null);
                            TCAgentUtil.collectionEvents(context, "my_concerns");
                            break;
                        case R.id.lmc_coupon:   //我的优惠券
                            url = ConstantHelperUtil.URLS[2] + "/coupon/myCoupons.htm";
                            ActivityToActivity.toActivity(context, 30001, url,
                                    "我的优惠券", null, "custId", "{\"titleShow\":1}", null);
                            TCAgentUtil.collectionEvents(context, "my_coupon");
                            break;
                        case R.id.lmc_cash_volume:  //我的现金券
                            url = ConstantHelperUtil.URLS[2] + "/coupon/myCashCoupons.htm";
                            ActivityToActivity.toActivity(context, 30001, url,
                                    "我的现金券", null, "custId", "{\"titleShow\":1}",
                                    CommonFunction.getVersionName(context));
                            TCAgentUtil.collectionEvents(context, "my_cash_volume");
                            break;
                        case R.id.lmc_car_volume:
                            //跳转到我的停车券
                            ActivityToActivity.toActivity(context, 30019, "");
                            break;
                        case R.id.lmc_snatch_volume: //抢购券
                            //跳转到我的抢购券
                            MySnatchListActivity_.intent(context).start();
                            break;
                        case R.id.lmc_integral: //积分
                            ActivityToActivity.toActivity(context, 30020,
                                    util.getData("user_integral", "0").toString());
                            break;
                        case R.id.lmc_feedback: //意见反馈
                            ActivityToActivity.toActivity(context, 30010, "");
                            TCAgentUtil.collectionEvents(context, "my_feedback");
                            break;
                        case R.id.lmc_card:     //会员卡
                            ActivityToActivity.toActivity(context, 30015, "");
                            TCAgentUtil.collectionEvents(context, "my_card");
                            break;
                    }
                    // Runs for every logged-in case except the API 21 transition branch, including
                    // ids that match no case.
                    ToActivityAnim();
                } else if (TextUtils.isEmpty(util.getData("city_id", "").toString())
                        || TextUtils.isEmpty(util.getData("user_phone", "").toString())
                        || TextUtils.isEmpty(util.getData("user_pwd", "").toString())) {
                    //没有登录跳转到登录页面
                    LoginActivity_.intent(context).start();
                    context.overridePendingTransition(R.anim.login_enter, com.dalnetra.mall.lib.R.anim.alpha);
                } else {
                    LoginUtil login = new LoginUtil(context);
                    String phone = util.getData("user_phone", "").toString();
                    String pwd = util.getData("user_pwd", "").toString();
                    // The stored password goes through CryptUtil.enOrDecrypt, keyed by the stored
                    // user_id with mode 2, before phoneLogin receives it.
                    pwd = CryptUtil
                            .enOrDecrypt(context, pwd, util.getData("user_id", "").toString(), 2);
                    login.phoneLogin(manager, phone, pwd, true);
                }
                break;
        }
    }

    /**
     * 页面加载完时调用
     */
    @Override
    public void onResume() {
        super.onResume();
        // 已经登录了获取用户信息
        if (UserInfo.getUserInfo(context) != null) {
            new LoginUtil(context).getUserInfo(new RequestTaskManager(),
                    util.getData("user_token", "").toString());
        }
    }

    /**
     * 电话
     */
    @SuppressWarnings("ConstantConditions")
    void callPhone(final String phoneNum) {
        // An empty number does nothing. Confirming opens the dialer prefilled with a tel: URI and
        // does not place the call itself.
        if (!TextUtils.isEmpty(phoneNum)) {
            DialogTips.showDialog(context, "",
                    phoneNum, "取消", "拨出",
                    new DialogTips.OnClickCancelListener() {
                        @Override
                        public void clickCancel(View v) {
                            DialogTips.dismissDialog();
                        }
                    },
                    new DialogTips.OnClickSureListener() {
                        @Override
                        public void clickSure(View v) {
                            DialogTips.dismissDialog();
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
        }
    }

    /**
     * 页面初始化请求数据
     */
    void request() {
        // Takes a fresh profile snapshot, sends the points request (only if a token is stored),
        // then redraws with the snapshot.
        user = UserInfo.getUserInfo(context);
        getIntgral(tag_Intgral);
        setViewDate();
    }

    /**
     * 请求后刷新页面
     */
    void setViewDate() {
        // Both icons start hidden and are shown only by the data below. A sex other than the two
        // matched values leaves the icon hidden.
        mSex.setVisibility(View.GONE);
        mType.setVisibility(View.GONE);
        // The phone row is filled whether or not a user is cached.
        mPhone.setRightText(util.getData("mall_phone", "").toString());
        if (user != null) {
            // Counts are shown with the unit suffix. For example, "3" becomes "3 张".
            mCoupon.setRightText("0".equals(user.myExCouponCount) ? "0 张"
                    : user.myExCouponCount + " 张");
            mCashVolume.setRightText("0".equals(user.myCashCouponCount) ? "0 张"
                    : user.myCashCouponCount + " 张");
            mCarVolume.setRightText("0".equals(user.myParkCouponCount) ? "0 张"
                    : user.myParkCouponCount + " 张");
            ImageLoader.getInstance().displayImage(user.custHeadpic, headImg, options);
            name.setText(user.custNickName);
            // Only isMember "1" shows the member icon and "NO." plus the card code. Any other
            // value shows the open-card prompt in the highlight color.
            if ("1".equals(user.isMember)) {
                mType.setVisibility(View.VISIBLE);
                mCard.setRightText("NO." + user.cardCode);
                mCard.setRightTextColor(context.getResources().getColor(R.color.tv_col9));
            } else {
                mCard.setRightText("立即开卡");
                mCard.setRightTextColor(context.getResources().getColor(
                        R.color.rb_main_text_selected));
            }
            if ("男".equals(user.custSex)) {
                mSex.setVisibility(View.VISIBLE);
                mSex.setImageResource(R.drawable.ic_sex_men);
            } else if ("女".equals(user.custSex)) {
                mSex.setVisibility(View.VISIBLE);
                mSex.setImageResource(R.drawable.ic_sex_women);
            }
        } else {
            // Logged-out display: row texts are cleared and the default avatar and name are
            // restored.
            mCard.setRightText("");
            mCoupon.setRightText("");
            mCashVolume.setRightText("");
            mCarVolume.setRightText("");
            mIntegral.setRightText("");
            ImageLoader.getInstance().displayImage(
                    "drawable://2130837662", headImg, options);
            name.setText("吾悦用户");
            String userid = util.getData("user_id", "").toString();
            // A stored user_id without a cached profile triggers a profile fetch with the stored
            // token.
            if (!TextUtils.isEmpty(userid)) {
                LoginUtil login = new LoginUtil(context);
                login.getUserInfo(manager, util.getData("user_token", "").toString());
            }
        }
    }

    /**
     * 获取,积分
     */
    void getIntgral(String TAG) {
        // Without a stored token no request is sent, and the points row keeps its current text.
        if (!TextUtils.isEmpty(util.getData("user_token", "").toString())) {
            String url = null;
            Map<String, Object> request = new HashMap<>();
            request.put("token", util.getData("user_token", ""));
            if (TAG.equals(this.tag_Intgral)) {
                url = "/customer/customer/getIntegral.json";
            } else if (TAG.equals(this.tag_Card)) {
                url = "/customer/CustMembershipCard/QueryCustMembershipCard.json";
            }
            // The request goes through the shared manager and its reply is handled by mHandler.
            manager.requestDataByPost(context, url, tag_Intgral, request, mHandler);

        }
    }

    /**
     * Handles the points reply.
     */
    MyRequestHandler mHandler = new MyRequestHandler() {

        @Override
        public void onSuccess(Object data, String request, String requestcode) {
            String val = data.toString();
            if (!TextUtils.isEmpty(val)) {
                // A non-empty value is saved for the points page link. The row shows the value in
                // any case, for example "120" as "120 橙贝".
                util.saveData("user_integral", val);
            }
            mIntegral.setRightText(val + " 橙贝");
        }

        @Override
        public void onFailure(Object obj, String requestcode, String errorcode) {
            // Passes the error code and the text of the failure object to ErrorCodeUtil.
            new ErrorCodeUtil(context).toErrorCode(
                    errorcode, obj.toString());
        }

    };

    /**
     * 当跳转到其他页面，该页面返回时，调用
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the phone row is refreshed when another page returns, whatever the request code.
        mPhone.setRightText(util.getData("mall_phone",
                "").toString());// 设置电话
    }

    /**
     * Login state as of the last click. It is separate from user, which drives the display.
     */
    private UserInfo userInfo;// 登录用户

    /**
     * 更新界面
     */
    public void update(String action) {
        // "get_userinfo" rebuilds from the cache and requests points again. "login_exit" drops the
        // snapshot and shows the logged-out view. Any other action is ignored.
        if ("get_userinfo".equals(action)) {
            this.request();
        } else if ("login_exit".equals(action)) {
            user = null;
            setViewDate();
        }
    }
}
