/*
 * Lets a signed-in user choose how many of one coupon to buy, set the contact phone and submit the
 * order, then passes the server's order to the payment-type screen. The intent extras carry the
 * price, coupon id, title and purchase limits. afterview turns the limits into numlimit and sets
 * the starting state of the minus and plus buttons, and click keeps those buttons in step with
 * couponNum. Submitting posts through RequestTaskManager, and the reply returns through mHandler
 * into response. The loginPending flag links setUser, onActivityResult and onResume so the screen
 * closes once login is no longer awaited and there is still no user.
 */
package com.dalnetra.mall.ui.merchant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallelio.czwygjgc.Manifest;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.constant.TCAgentUtil;
import com.dalnetra.mall.lib.common.LogUtil;
import com.dalnetra.mall.lib.common.WeixinApp;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.model.CouponOrder;
import com.dalnetra.mall.model.UserInfo;
import com.dalnetra.mall.ui.LoginActivity_;
import com.dalnetra.mall.ui.pay.PayTypeSelectActivity_;
import com.dalnetra.mall.widget.DateUtil;
import com.dalnetra.mall.widget.SpecialButton;
import com.dalnetra.mall.widget.SpecialLinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mallorder)
public class MallOrderActivity extends BaseActivity {

    /**
     * Disabled and shown with the grey image whenever the displayed quantity is 1.
     */
    @ViewById(R.id.mallorder_numbercut)
    Button mallorder_numbercut;
    @ViewById(R.id.mallorder_numbers)
    TextView mallorder_numbers;
    @ViewById(R.id.mallorder_numberadd)
    Button mallorder_numberadd;
    @ViewById(R.id.mallorder_price)
    SpecialLinearLayout mallorder_price;
    @ViewById(R.id.mallorder_modphone)
    SpecialLinearLayout mallorder_modphone;
    @ViewById(R.id.mallorder_total)
    SpecialLinearLayout mallorder_total;
    @ViewById(R.id.mallorder_commit)
    SpecialButton mallorder_commit;

    @ViewById(R.id.num_limit)
    TextView limit;

    /**
     * Integer string that is parsed with Integer.parseInt for every total, so it must hold a whole
     * number.
     */
    @Extra
    String salePrice;
    @Extra
    String couponID;
    @Extra
    String title;
    /**
     * Only feeds the hint text, while userplus and surplus decide numlimit.
     */
    @Extra
    String userlimit;
    @Extra
    String userplus;
    @Extra
    String surplus;
    String orderMobile = "";
    /**
     * Upper bound for the quantity: the plus button is disabled as soon as the shown quantity
     * equals it.
     */
    int numlimit;
    //默认数量
    int couponNum = 1;
    //优惠总金额
    int orderTotal;
    /**
     * Reloaded by setUser and onResume; at commit, a null here sends the user to login instead of
     * posting the order.
     */
    UserInfo user;
    /**
     * True while the login screen that setUser started for a result is still open, so onResume
     * does not close this screen during that time.
     */
    boolean loginPending;

    /**
     * Used both as the request tag and to route the reply in response.
     */
    final String tagcommitorder = "commitorder";

    @AfterViews
    void afterview() {
        setheadtext();
        // Runs before the views are filled, so a missing login opens the login screen right away
        // with loginPending set.
        setUser();
        // Registered here so a get_userinfo broadcast can reload the user after a login, and
        // finish_activity can close this screen.
        initBroadcast();
        mallorder_price.setTitleText(title);
        if (!TextUtils.isEmpty(userlimit)) {
            limit.setText("数量：(每人限购" + userlimit + "张)");
        }
        // numlimit becomes the smaller of userplus and surplus, and a surplus of 0 means userplus
        // alone applies. For example, userplus 3 and surplus 2 give 2. If only one is given it is
        // used as is. If neither is given, numlimit stays 0.
        if(!TextUtils.isEmpty(userplus) && !TextUtils.isEmpty(surplus))
        {
            LogUtil.logE(context,userplus+"@@@@@@"+surplus);
            if(Integer.parseInt(surplus) == 0)
            {
                numlimit=Integer.parseInt(userplus);
            }else {
                if (Integer.parseInt(userplus) < Integer.parseInt(surplus)) {
                    numlimit = Integer.parseInt(userplus);
                } else if (Integer.parseInt(userplus) > Integer.parseInt(surplus)) {
                    numlimit = Integer.parseInt(surplus);
                } else {
                    numlimit = Integer.parseInt(userplus);
                }
            }
        }else if(TextUtils.isEmpty(userplus) && !TextUtils.isEmpty(surplus))
        {
            numlimit=Integer.parseInt(surplus);
        }else if(!TextUtils.isEmpty(userplus))
        {
            numlimit=Integer.parseInt(userplus);
        }
        // Price and total both show the unit price because the quantity starts at 1.
        mallorder_price.setRightText("¥" + DateUtil.getPrice(salePrice));
        mallorder_total.setRightText("¥" + DateUtil.getPrice(salePrice));
        mallorder_numbers.setText(couponNum + "");
        // The stored phone is only a default: the text of this row is what commit later sends as
        // orderMobile.
        String phone = (String) spUtil.getData("user_phone", "");
        mallorder_modphone.setRightText(phone);

        // The quantity starts at 1, so minus begins disabled; if numlimit is also 1, plus is
        // disabled below as well and the quantity stays at 1.
        if (Integer.parseInt(mallorder_numbers.getText().toString()) == 1) {
            mallorder_numbercut.setEnabled(false);
            mallorder_numbercut.setBackgroundResource(R.drawable.ic_mall_numbercut_no);
        }
        if (Integer.valueOf(mallorder_numbers.getText().toString()) == numlimit) {
            mallorder_numberadd.setEnabled(false);
            mallorder_numberadd.setBackgroundResource(R.drawable.ic_mall_numberadd_no);

        }
    }


    void setheadtext() {
        setBackListener(imgBack);
        setBottomLineVisible(true);
        setTitle("提交订单");
    }

    @Click({R.id.mallorder_numberadd, R.id.mallorder_numbercut, R.id.mallorder_commit, R.id.mallorder_modphone})
    void click(View view) {
        switch (view.getId()) {
            case R.id.mallorder_numbercut:
                // The couponNum == 1 guard keeps the quantity from dropping below 1. The total is
                // then recomputed as salePrice times couponNum, so 500 with 2 coupons gives 1000
                // before DateUtil.getPrice formats it.
                mallorder_numbers.setText(couponNum == 1 ? couponNum + "" : (--couponNum) + "");
                mallorder_total.setRightText("¥" + DateUtil.getPrice((Integer.parseInt(salePrice) * couponNum) + ""));
                if (Integer.valueOf(mallorder_numbers.getText().toString()) == 1) {
                    mallorder_numbercut.setEnabled(false);
                    mallorder_numbercut.setBackgroundResource(R.drawable.ic_mall_numbercut_no);
                }
                // Going below the limit re-enables plus; with numlimit 3, stepping from 3 down to
                // 2 turns it back on.
                if (Integer.valueOf(mallorder_numbers.getText().toString()) < numlimit) {
                    mallorder_numberadd.setEnabled(true);
                    mallorder_numberadd.setBackgroundResource(R.drawable.ic_mall_numberadd);
                }
                break;
            case R.id.mallorder_numberadd:
                // There is no bound check here. The limit holds only because the plus button is
                // disabled once the quantity equals numlimit.
                mallorder_numbers.setText((++couponNum) + "");
                mallorder_total.setRightText("¥" + DateUtil.getPrice((Integer.parseInt(salePrice) * couponNum) + ""));
                if(Integer.valueOf(mallorder_numbers.getText().toString())>1){
                    mallorder_numbercut.setEnabled(true);
                    mallorder_numbercut.setBackgroundResource(R.drawable.selector_numbercut_bg);
                }
                if (Integer.valueOf(mallorder_numbers.getText().toString()) == numlimit) {
                    mallorder_numberadd.setEnabled(false);
                    mallorder_numberadd.setBackgroundResource(R.drawable.ic_mall_numberadd_no);
                }
                break;
            case R.id.mallorder_modphone:
                // Uses request code 1. onActivityResult writes the returned phone into this row.
                ModifyPhone_.intent(context).startForResult(1);
                ToActivityAnim();
                break;
            case R.id.mallorder_commit:
                TCAgentUtil.collectionEvents(context, "mall_submit_order");
                // Total and phone are copied into fields just before request reads them; salePrice
                // "500" with 3 coupons gives orderTotal 1500.
                orderTotal = Integer.parseInt(salePrice) * couponNum;
                orderMobile = mallorder_modphone.getRightText().toString();
                if (user != null) {

                    request(tagcommitorder);
                } else {
                    // This login is started without awaiting a result, so loginPending is not set
                    // on this path.
                    LoginActivity_.intent(context).toStart(1).start();
                    overridePendingTransition(R.anim.login_enter, com.dalnetra.mall.lib.R.anim.alpha);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the POST parameters for the commit tag only; for any other tag, url stays null.
     */
    void request(String tag) {
        Map<String, Object> request = new HashMap<String, Object>();
        String url = null;
        if (TextUtils.equals(tagcommitorder, tag)) {
            request.put("templateId", couponID);
            // Customer id and token come from stored preferences, not from the user object.
            request.put("custId", spUtil.getData("user_id", ""));
            request.put("itemNum", couponNum);
            request.put("token", spUtil.getData("user_token", ""));
            request.put("orderTotal", orderTotal);
            request.put("orderMobile", orderMobile);
            url = "/coupon/CouponCashOrder/AddCouponCashOrder.json";
        }

        // The reply arrives at mHandler under the same tag, which forwards it to response.
        new RequestTaskManager().requestDataByPost(context, true, url, tag, request, mHandler);
    }

    /**
     * Parses the reply into a CouponOrder and opens the payment-type screen with it. The total
     * sent on is the server's orderTotal, not the locally computed one.
     */
    void response(String result, String tag) {
        if (tagcommitorder.equals(tag)) {
            CouponOrder order = JSON.parseObject(result, CouponOrder.class);
            HashMap<String, Object> values = new HashMap<String, Object>();
            values.put("orderId", order.orderId);
            values.put("productSubject", title);
            values.put("totalFee", order.orderTotal);
            values.put("module", 9);
            values.put("orderTime", order.orderTime);
            values.put("apiVersion", 1);
            // Sets the merchant's WeChat settings before the payment screen opens; this step is
            // skipped when cpId is empty.
            setWeixinInfo(order.cpId);

            PayTypeSelectActivity_.intent(context)
                    .requetMap(values)
                    .start();
            ToActivityAnim();
        }

    }

    /**
     * 按商户ID设置微信信息
     */
    void setWeixinInfo(String mallId) {
        if (!TextUtils.isEmpty(mallId)) {
            WeixinApp.setWeixin(context, mallId, 2);
        }
    }

    MyRequestHandler mHandler = new MyRequestHandler() {

        @Override
        public void onSuccess(Object testObj, String successJson, String tag) {
            // An empty reply body is dropped, so no payment screen opens.
            if (!TextUtils.isEmpty(testObj.toString())) {
                response(testObj.toString(), tag);
            }
        }

        @Override
        public void onFailure(Object failObj, String tag, String errorCode) {

            // Passes the error code and failure text to ErrorCodeUtil.
            new ErrorCodeUtil(context).toErrorCode(errorCode, failObj.toString());
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any returning result, from login or from the phone change, clears the flag so the next
        // onResume can close the screen if there is still no user.
        loginPending = false;
        // On RESULT_OK with data, the RESULT extra becomes the displayed phone.
        if (resultCode == RESULT_OK && data != null) {
            String result = data.getStringExtra(ConstantHelperUtil.RESULT);
            mallorder_modphone.setRightText(result);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android delivers onActivityResult before onResume. So a cancelled login clears
        // loginPending first, then this check sees a null user and finishes.
        user = UserInfo.getUserInfo(context);
        if (user == null && !loginPending) {
            finish();
        }
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("get_userinfo".equals(action)) {
                setUser();
            } else if ("finish_activity".equals(action)) {
                finish();
            }

        }
    };

    /**
     * 初始化广播
     */
    private void initBroadcast() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("get_userinfo");
        filter.addAction("finish_activity");
        // Only senders holding the app's BROADCAST permission can reach this receiver.
        registerReceiver(mReceiver, filter, Manifest.permission.BROADCAST, null);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy pairs with the registration in initBroadcast.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    /**
     * Treats the user as missing when the user_id preference is empty, even if UserInfo returns an
     * object. In that case it starts login for result code 1 and sets loginPending.
     */
    void setUser() {
        user = UserInfo.getUserInfo(context);
        if (user == null || TextUtils.isEmpty(spUtil.getData("user_id", "").toString())) {
            loginPending = true;
            LoginActivity_.intent(context).toStart(1).startForResult(1);
            ToActivityAnim(0);
        }


    }
}
