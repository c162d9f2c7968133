/*
 * Shows the outcome of a payment for one of three order kinds, chosen by classType: "9" for cash
 * coupons (also used when the extra is empty), "10" for parking, or "12". afterview sets up the
 * shared views, then one state method sets the icon, title, text and buttons from isSuccess: "1",
 * "2", "3", or any other value, which is shown as an order that cannot be found. For a successful
 * cash-coupon payment, request posts orderId to the server. mHandler passes the reply to response,
 * which fills mList with coupon ids, and setData then rebuilds the coupon rows in llCashCoupon. A
 * "get_userinfo" broadcast repeats the query; its receiver is registered in afterview and
 * unregistered in onDestroy.
 */
package com.dalnetra.mall.ui.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rallelio.czwygjgc.Manifest;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.BaseApplication;
import com.dalnetra.mall.constant.ActivityToActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.LogUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.money.SnatchListActivity_;
import com.dalnetra.mall.ui.MainActivity_;
import com.dalnetra.mall.ui.body.ParkingHistoryActivity_;
import com.dalnetra.mall.widget.DialogQRcode;
import com.dalnetra.mall.widget.DialogTips;
import com.dalnetra.mall.widget.SpecialButton;
import com.dalnetra.mall.widget.SpecialLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pay_result)
public class PayResultActivity extends BaseActivity {

    @ViewById(R.id.pf_call)
    SpecialLinearLayout call;
    @ViewById(R.id.plc_commit)
    SpecialButton commit;
    @ViewById(R.id.plc_home)
    SpecialButton home;
    @ViewById(R.id.come_snatch)
    SpecialButton snatch;
    @ViewById(R.id.pf_notice_text)
    TextView mNtext;
    @ViewById(R.id.pf_notice_state)
    TextView state;
    @ViewById(R.id.pf_notice)
    ImageView notice;
    @ViewById(R.id.ll_cash_coupon)
    LinearLayout llCashCoupon;
    /**
     * Views of the row most recently inflated by setData. They are overwritten for every row, so
     * they only refer to the last row built.
     */
    TextView tvNumber;
    TextView tvCashCoupon;
    View vTopLine;
    View vBottomLine;
    View vDefaultLine;
    ImageView ivRightIcon;
    View view;
    /**
     * Number of rows setData has inserted at the top of llCashCoupon. The next call removes
     * exactly these rows, so a repeated response replaces the rows instead of adding duplicates.
     */
    private int addedRows = 0;

    /**
     * Coupon ids in the order the server returned them. Row click listeners read it by index when
     * clicked, not when the row is built.
     */
    List<String> mList = new ArrayList<>();
    @Extra
    String isSuccess;//1成功 2失败 3异常
    @Extra
    String classType;//现金券9 停车10 夺宝12
    @Extra
    String orderId;

    /**
     * 电话号码
     */
    String phoneNum = "";
    private LayoutInflater inflater;

    @AfterViews
    void afterview() {
        setBottomLineVisible(true);
        setTitle("支付结果");
        LogUtil.logE(context, "支付结果"+isSuccess);
        // A missing classType falls back to the cash-coupon branch. Values other than "9", "10"
        // and "12" run no state method, so the screen keeps only the defaults set here.
        classType = TextUtils.isEmpty(classType) ? "9" : classType;
        // Default icon; each state method replaces it in every branch.
        notice.setImageResource(R.drawable.ic_pay_fail);
        inflater = getLayoutInflater();
        // If the stored number is empty, the call row shows nothing and callPhone opens no dialog.
        phoneNum = spUtil.getData("mall_phone", "").toString();
        call.setRightText(phoneNum);
        // Registered before any request is made, and only broadcasts from senders holding the
        // app's BROADCAST permission are delivered.
        initBroadcast();
        if ("9".equals(classType)) {
            setState();
        } else if ("10".equals(classType)) {
            parkingState();
        } else if ("12".equals(classType)) {
            snatchState();
        }
    }

    /**
     * 停车状态
     */
    void parkingState() {
        // Unlike setState, a successful parking payment makes no network request and only shows
        // the state text asking the user to leave.
        if (TextUtils.equals("1", isSuccess)) {
            notice.setImageResource(R.drawable.icon_agree);
            setTitle("支付成功");
            mNtext.setText("订单支付成功");
            commit.setText("查看缴费记录");
            state.setVisibility(View.VISIBLE);
            state.setText("请尽快离场否则可能产生额外费用");
        } else if (TextUtils.equals("2", isSuccess)) {
            notice.setImageResource(R.drawable.ic_order_fail);
            setTitle("支付失败");
            mNtext.setText("抱歉，支付失败");
            commit.setText("重新支付");
        } else if (TextUtils.equals("3", isSuccess)) {
            notice.setImageResource(R.drawable.ic_order_notice);
            setTitle("支付异常");
            mNtext.setText("抱歉，系统异常！");
            commit.setVisibility(View.GONE);
            state.setVisibility(View.VISIBLE);
        } else {
            // The title is not changed here, so the screen keeps the default title set in
            // afterview.
            notice.setImageResource(R.drawable.ic_order_notice);
            mNtext.setText("订单查询不到");
            commit.setVisibility(View.GONE);
        }
    }

    void setState() {
        if (TextUtils.equals("1", isSuccess)) {
            // The request runs asynchronously, so the coupon rows appear later, when mHandler
            // receives the reply.
            request();
            notice.setImageResource(R.drawable.icon_agree);
            setTitle("支付成功");
            mNtext.setText("订单支付成功");
            commit.setText("查看现金券");
            commit.setVisibility(View.VISIBLE);
            findViewById(R.id.pay_reult_line).setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("2", isSuccess)) {
            notice.setImageResource(R.drawable.ic_order_fail);
            setTitle("支付失败");
            mNtext.setText("抱歉，支付失败");
            commit.setText("重新支付");
        } else if (TextUtils.equals("3", isSuccess)) {
            notice.setImageResource(R.drawable.ic_order_notice);
            setTitle("支付异常");
            mNtext.setText("抱歉，系统异常！");
            commit.setVisibility(View.GONE);
            state.setVisibility(View.VISIBLE);
        } else {
            notice.setImageResource(R.drawable.ic_order_notice);
            mNtext.setText("订单查询不到");
            commit.setVisibility(View.GONE);
        }
    }

    void snatchState() {
        if (TextUtils.equals("1", isSuccess)) {
            notice.setImageResource(R.drawable.icon_agree);
            setTitle("支付成功");
            findViewById(R.id.pf_snatch_text).setVisibility(View.VISIBLE);
            mNtext.setText("订单支付成功");
            // On success this kind hides commit and shows the separate snatch button instead.
            commit.setVisibility(View.GONE);
            snatch.setVisibility(View.VISIBLE);
            findViewById(R.id.pay_reult_line).setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("2", isSuccess)) {
            notice.setImageResource(R.drawable.ic_order_fail);
            setTitle("支付失败");
            mNtext.setText("抱歉，支付失败");
            commit.setText("重新支付");
        } else if (TextUtils.equals("3", isSuccess)) {
            notice.setImageResource(R.drawable.ic_order_notice);
            setTitle("支付异常");
            mNtext.setText("抱歉，系统异常！");
            commit.setVisibility(View.GONE);
            state.setVisibility(View.VISIBLE);
        } else {
            notice.setImageResource(R.drawable.ic_order_notice);
            mNtext.setText("订单查询不到");
            commit.setVisibility(View.GONE);
        }
    }

    /**
     * The back key is ignored on purpose, so the screen can only be left through its buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Click({R.id.pf_call, R.id.plc_home, R.id.come_snatch, R.id.plc_commit})
    void click(View v) {
        if (v.getId() == R.id.pf_call) {
            callPhone(phoneNum);
        } else if (v.getId() == R.id.plc_home) {
            // Closes the activities tracked by BaseApplication before opening the main screen on
            // its first tab.
            BaseApplication.closeActivitys();
            MainActivity_.intent(context).currentPosition(0).start();
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        } else if (v.getId() == R.id.come_snatch) {
            // These broadcasts let other open screens finish before the list screen starts.
            sendBroadcast(new Intent("finish_activity"));
            sendBroadcast(new Intent("close_pay"));
            SnatchListActivity_.intent(context).start();
            finish();
            ToActivityAnim();
        } else if (v.getId() == R.id.plc_commit) {
            // Only "1" and "2" react here; for the other states the button is hidden. On success,
            // "9" opens the cash-coupon web page and any other class opens the parking history
            // with an empty car number.
            if (TextUtils.equals("1", isSuccess)) {
                sendBroadcast(new Intent("finish_activity"));
                sendBroadcast(new Intent("close_pay"));
                if ("9".equals(classType)) {
                    String url = ConstantHelperUtil.URLS[2] + "/coupon/myCashCoupons.htm";
                    ActivityToActivity.toActivity(context, 30001, url, "我的现金券", null, "custId", "{\"titleShow\":1}", CommonFunction.getVersionName(context));
                } else {
                    ParkingHistoryActivity_.intent(context).carNum("").start();
                }
                ToActivityAnim();
                finish();
            } else if (TextUtils.equals("2", isSuccess)) {
                // A failed payment just closes this screen, returning to the previous one to pay
                // again.
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        }
    }

    /**
     * 拨打电话
     */
    void callPhone(final String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum)) {
            DialogTips.showDialog(context, "", phoneNum, "取消", "拨出", new DialogTips.OnClickCancelListener() {

                @Override
                public void clickCancel(View v) {
                    DialogTips.dismissDialog();
                }

            }, new DialogTips.OnClickSureListener() {
                @Override
                public void clickSure(View v) {
                    DialogTips.dismissDialog();
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                    // NEW_TASK lets the dialer start even when the context used is not this
                    // activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * onSuccess forwards the reply text to response. onFailure hands the error code and message to
     * ErrorCodeUtil, leaving any existing rows in place.
     */
    MyRequestHandler mHandler = new MyRequestHandler() {

        @Override
        public void onSuccess(Object result, String resultExt, String url) {
            response(result.toString(), url);
        }

        @Override
        public void onFailure(Object result, String resultExt, String errorcode) {
            new ErrorCodeUtil(PayResultActivity.this.context).toErrorCode(errorcode, result.toString());
        }
    };

    void request() {
        Map<String, Object> values = new HashMap<>();
        String url = "/coupon/CouponCashOrder/QueryCouponId.json";
        values.put("orderId", orderId);
        new RequestTaskManager().requestDataByPost(context, true, url, "QueryCoupon", values, mHandler);
    }

    void response(String result, String url) {
        // The reply must be a JSON array whose elements are objects with a "couponId" field. An
        // empty array clears mList and, through setData, removes every row.
        JSONArray ja = JSON.parseArray(result);
        mList.clear();
        for (int i = 0; i < ja.size(); i++) {
            JSONObject jo = (JSONObject) ja.get(i);
            mList.add(jo.getString("couponId"));
        }
        Log.e("mlist", JSON.toJSONString(mList));
        setData();
    }

    void setData() {
        // On the first call addedRows is 0, so nothing is removed. Views after the inserted rows
        // are never touched.
        llCashCoupon.removeViews(0, addedRows);
        addedRows = mList.size();
        for (int i = 0; i < mList.size(); i++) {
            view = inflater.inflate(R.layout.view_pay_layout, null);
            tvNumber = (TextView) view.findViewById(R.id.tv_number);
            tvCashCoupon = (TextView) view.findViewById(R.id.tv_cash_coupon);
            vTopLine = view.findViewById(R.id.v_top_line);
            vBottomLine = view.findViewById(R.id.v_bottom_line);
            vDefaultLine = view.findViewById(R.id.v_default_line);
            ivRightIcon = (ImageView) view.findViewById(R.id.iv_right_icon);
            tvCashCoupon.setText("现金券");
            // Only the first row keeps its top line and its default text colour.
            if (i > 0) {
                tvCashCoupon.setTextColor(getResources().getColor(com.brinotra.map.R.color.white));
                vTopLine.setVisibility(View.GONE);
            }
            // The last row swaps the default divider for the bottom line. With one coupon, the
            // single row is both first and last.
            if (i + 1 == mList.size()) {
                vDefaultLine.setVisibility(View.GONE);
                vBottomLine.setVisibility(View.VISIBLE);
            }
            setClick(tvNumber, i);
            tvNumber.setText(getCode(mList.get(i)));
            // Inserting at index i keeps the rows in list order and ahead of any child views the
            // layout already holds.
            llCashCoupon.addView(view, i);
        }
    }

    void setClick(View v, final int position) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QR content is a small JSON object carrying the coupon id for the clicked
                // row, for example {"code":"ABC"}.
                showDialog("{\"code\":\"" + mList.get(position) + "\"}");
            }
        });
    }

    void showDialog(String content) {
        DialogQRcode dialog = new DialogQRcode(context, content, "请服务员扫码以上二维码", 2);
        dialog.show();
    }
    private void initBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("get_userinfo");
        registerReceiver(mReceiver, filter, Manifest.permission.BROADCAST, null);
    }
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("get_userinfo".equals(action)) {
                request();
            }
        }
    };
    @Override
    protected void onDestroy() {
        // Balances the registerReceiver call in initBroadcast so the receiver does not outlive the
        // activity.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }
    /**
     * Splits the code into groups of four characters for display. j counts the spaces already
     * inserted, so each insert point is shifted past them. For "123456789": at i=4 a space goes in
     * at 4, giving "1234 56789" with j=1; at i=8 it goes in at 9, giving "1234 5678 9". An
     * 8-character code gets only one space, because i never reaches 8.
     */
    String getCode(String str){
        StringBuffer sb = new StringBuffer(str);
        int j = 0;//为每一个空格预留一个position
        for (int i = 0; i < str.length(); i++){
            if (i%4==0&&i!=0){
                sb.insert(i + j, " ");
                j++;
            }
        }
        return sb.toString();
    }
}
