/*
 * Maps numeric jump codes to app destinations. getIntent builds an Intent from a code and
 * positional string params. Some codes send a broadcast, open an SDK page or show a dialog
 * instead, and return null. toActivity drops repeated taps through checkStartTime, starts the
 * Intent and picks the transition from the static animType that getIntent has just set. Codes that
 * need a signed-in user redirect guests to the login screen with a toStart value that identifies
 * the requested target.
 */
package com.dalnetra.mall.constant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.rallelio.czwygjgc.R;
import com.sdu.didi.openapi.DIOpenSDK;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.SharedPreferenceUtil;
import com.dalnetra.mall.model.UserInfo;
import com.dalnetra.mall.money.SnatchInfoActivity_;
import com.dalnetra.mall.money.SnatchListActivity_;
import com.dalnetra.mall.ui.LoginActivity_;
import com.dalnetra.mall.ui.WebActivity_;
import com.dalnetra.mall.ui.account.FeedbackActivity_;
import com.dalnetra.mall.ui.account.MyIntegralActivity_;
import com.dalnetra.mall.ui.account.MyParkingActivity_;
import com.dalnetra.mall.ui.account.NewsActvity_;
import com.dalnetra.mall.ui.account.SignActivity_;
import com.dalnetra.mall.ui.account.VipCardActivity_;
import com.dalnetra.mall.ui.body.ActiveListActivity_;
import com.dalnetra.mall.ui.body.ParkingActivity_;
import com.dalnetra.mall.ui.body.WifiActivity_;
import com.dalnetra.mall.ui.merchant.MallCouponsInfoAvtivity_;
import com.dalnetra.mall.ui.merchant.MallInfoActivity_;
import com.dalnetra.mall.widget.DialogTips;

import java.util.Calendar;
import java.util.HashMap;

public class ActivityToActivity {

    // 0: 默认跳转动画, 1: 登录页跳转动画
    public static int animType = 0;
    /**
     * Returns null for codes handled by broadcast, SDK page or dialog, and when the params count
     * does not match what a code expects.
     */
    public static Intent getIntent(
            Context context,
            final String sourceUrl,
            final int intentType,
            final String... params) {
        Intent intent = null;
        // Reset on each call so a login redirect from an earlier call does not carry its
        // transition into this one.
        animType = 0;
        SharedPreferenceUtil util = CommonFunction.initSharedPreferences(context, "user_info");
        UserInfo info = null;
        // A user counts as signed in when user_id in user_info is non-empty; only then is UserInfo
        // loaded, so a null info means guest.
        if (!TextUtils.isEmpty(util.getData("user_id", "").toString())) {
            info = UserInfo.getUserInfo(context);
        }
        if (intentType == 30001) {
            // Five or more params are url, title, activityId, then params[3] to param() and
            // params[4] to params(), with an optional non-empty sixth entry as versionNum. Exactly
            // two params are url and orderId. Any other count yields null.
            if (params.length >= 5) {
                if (params.length > 5 && !TextUtils.isEmpty(params[5])) {
                    intent = WebActivity_.intent(context).url(params[0]).title(params[1])
                            .activityId(params[2]).params(params[4]).param(params[3])
                            .versionNum(params[5]).get();
                } else {
                    intent = WebActivity_.intent(context).url(params[0]).title(params[1])
                            .activityId(params[2]).params(params[4]).param(params[3]).get();
                }
            } else if (params.length == 2) {
                intent = WebActivity_.intent(context).url(params[0]).orderId(params[1]).get();
            }
        } else if (intentType == 30002) { // 签到
            if (info != null) {
                intent = SignActivity_.intent(context).get();
            } else {
                // Guest path: toStart identifies the target for the login screen, and animType 1
                // makes toActivity use the login transition.
                intent = LoginActivity_.intent(context).toStart(5).get();
                animType = 1;
            }
        } else if (intentType == 30003) { // 去导购
            // Only a broadcast is sent; intent stays null, so toActivity starts nothing.
            context.sendBroadcast(new Intent("go_map"));
        } else if (intentType == 30004 && params.length >= 1) { // 入网
            intent = WifiActivity_.intent(context).url(params[0]).get();
        } else if (intentType == 30005) { // 商场列表
            context.sendBroadcast(new Intent("get_mall"));
        } else if (intentType == 30006 && params.length >= 6) { // 商场
            // The mall id is read from index 5, so at least six params are required.
            intent = MallInfoActivity_.intent(context).ctId(params[5]).get();
        } else if (intentType == 30007 || intentType == 30030) { // 优惠券 现金券
            // With eight or more params the coupon id and type are at indexes 6 and 7; with
            // exactly two they are at 0 and 1; other counts yield null.
            if (params.length >= 8)
                intent = MallCouponsInfoAvtivity_.intent(context).couponID(
                        params[6]).cuuponType(params[7]).get();
            else if (params.length == 2)
            {
                intent = MallCouponsInfoAvtivity_.intent(context).couponID(
                        params[0]).cuuponType(params[1]).get();
            }
        } else if (intentType == 30008) { // 消息
            if (info != null) {
                intent = NewsActvity_.intent(context).get();
            } else {
                intent = LoginActivity_.intent(context).toStart(2).get();
                animType = 1;
            }
        } else if (intentType == 30009) { // 积分
            if (info != null) {
                intent = MyIntegralActivity_.intent(context).get();
            } else {
                intent = LoginActivity_.intent(context).toStart(3).get();
                animType = 1;
            }
        } else if (intentType == 30010) { // 反馈
            if (info != null) {
                intent = FeedbackActivity_.intent(context).get();
            } else {
                intent = LoginActivity_.intent(context).toStart(4).get();
                animType = 1;
            }
        } else if (intentType == 30011) { // 活动
            String host = ConstantHelperUtil.URLS[2];
            String url = host + "/activity/activityDetail.htm";
            // Example: with eight params and params[6] equal to "2", params[7] is opened directly.
            // With seven or more otherwise, the fixed detail page opens with title params[1], id
            // params[2] and version params[5]. With fewer, params[0] is the activity id, so at
            // least one entry is required.
            if (params != null && params.length >= 7) {
                if ("2".equals(params[6]) && params.length >= 8) {
                    url = params[7];
                    intent = WebActivity_.intent(context).url(url).get();
                } else {
                    intent = WebActivity_.intent(context).url(url).title(params[1]).activityId(params[2])
                            .params("{\"titleShow\":1,\"needShare\":1}").param("userId").versionNum(params[5]).get();
                }
            } else if (params != null) {
                intent = WebActivity_.intent(context).url(url).title("活动")
                        .activityId(params[0]).params("{\"titleShow\":1,\"needShare\":1}").param("userId").get();
            }

        } else if (intentType == 30012) { // 活动列表
            intent = ActiveListActivity_.intent(context).get();
        } else if (intentType == 30013) { // 找车位
            intent = ParkingActivity_.intent(context).get();
        } else if (intentType == 30014) { // 积分
            String url = "http://vip.mall.example";
            // Guests are sent to login instead of the points web page.
            if (info == null) {
                intent = LoginActivity_.intent(context).toStart(7).get();
                animType = 1;
            } else {
                intent = WebActivity_.intent(context)
                        .url(url + "/mobile/jifen/index.htm?").title("").activityId(null)
                        .params("{\"titleShow\":0}").param("user_id,token,source")
                        .get();
            }
        } else if (intentType == 30015) { // 会员卡
            if (info == null) {
                intent = LoginActivity_.intent(context).toStart(6).get();
                animType = 1;
            } else {
                intent = VipCardActivity_.intent(context).get();
            }


        } else if (intentType == 30016) { // 游戏
            // With no params, nothing opens and null is returned.
            if (params.length >= 1)
                intent = WebActivity_.intent(context).url(params[0]).title("游戏")
                        .params("{\"titleShow\":1,\"needShare\":1,\"needLogin\":1}")
                        .param("mallId,token").get();

        } else if (intentType == 30017) { // 我的优惠劵

            String host = ConstantHelperUtil.URLS[2];
            String url = host + "/coupon/myCoupons.htm";

            intent = WebActivity_.intent(context)
                    .url(url).title("我的优惠劵").params("{\"titleShow\":1,\"needLogin\":1}")
                    .param("custId").get();

        } else if (intentType == 30018) { // 我的现金劵

            String host = ConstantHelperUtil.URLS[2];
            String url = host + "/coupon/myCashCoupons.htm";

            intent = WebActivity_.intent(context)
                    .url(url).title("我的现金劵").params("{\"titleShow\":1,\"needLogin\":1}")
                    .param("custId").get();

        } else if (intentType == 30019) { // 我的停车
            intent = MyParkingActivity_.intent(context).get();
        } else if (intentType == 30020) { // 我的积分
            // Requires at least one param.
            intent = MyIntegralActivity_.intent(context).num(params[0]).get();
        } else if (intentType == 30031) {
            intent = SnatchListActivity_.intent(context).get();
        } else if (intentType == 30032) {
            // Reads index 8, so at least nine params are required.
            intent = SnatchInfoActivity_.intent(context).snatchId(params[8]).get();
        } else if (intentType == 30033) { // 滴滴页面 biz 3
            HashMap<String, String> params1 = new HashMap<>();
            params1.put("biz", "3");
            // The SDK opens its own page, so the transition is applied here and intent stays null;
            // context must be an Activity for the cast.
            DIOpenSDK.showDDPage(context, params1);
            ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        } else if (intentType == 30034) { // 滴滴页面 biz 5
            HashMap<String, String> params1 = new HashMap<String, String>();
            params1.put("biz", "5");
            DIOpenSDK.showDDPage(context, params1);
            ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        } else {
            // Reached by unknown codes, and also by 30004 and 30006 when too few params are given,
            // because their length checks are part of the code test.
            DialogTips.showDialog(
                    context,
                    "",
                    "当前版本不支持该功能,请升级应用再试",
                    "确定", new DialogTips.OnClickCommListener() {

                @Override
                public void clickCommon(View view) {
                    DialogTips.dismissDialog();
                }
            });
        }
        return intent;

    }

    /**
     * 拦截短时间内对同一跳转的重复点击
     */
    public static boolean checkStartTime(int intentCode) {
        // Example: a second tap of the same code within MIN_CLICK_DELAY_TIME of the last accepted
        // tap returns false and leaves the stored time alone. A different code is always accepted
        // and becomes the new reference.
        boolean isStart = true;
        long lClickTime = Calendar.getInstance().getTimeInMillis();
        if (ConstantHelperUtil.START_CODE == intentCode && (lClickTime - ConstantHelperUtil.LAST_CLICK_TIME) < ConstantHelperUtil.MIN_CLICK_DELAY_TIME) {
            isStart = false;
        } else {
            ConstantHelperUtil.START_CODE = intentCode;
            ConstantHelperUtil.LAST_CLICK_TIME = lClickTime;
            isStart = true;
        }
        return isStart;
    }

    public static void toActivity(Context context, int intentType, String... params) {
        // The check comes before getIntent, so a rejected tap also skips broadcasts, SDK pages and
        // dialogs.
        if (checkStartTime(intentType)) {
            Intent intent = getIntent(context, "", intentType, params);
            if (intent != null) {
                context.startActivity(intent);
                // animType is read only after getIntent has set it; context must be an Activity
                // for the casts.
                if (animType == 0)
                    ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                else
                    ((Activity) context).overridePendingTransition(R.anim.login_enter, com.dalnetra.mall.lib.R.anim.alpha);
            }
        }

    }
}
