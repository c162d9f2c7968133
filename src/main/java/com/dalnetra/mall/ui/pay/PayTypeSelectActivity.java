/*
 * Runs a checkout screen for one order described by requetMap: the user picks one of three payment
 * channels, a countdown shows the time left to pay, and the server is asked for the order's status
 * before and after paying. Tapping pay first checks the status; a pending order goes on to goPay,
 * which asks PayParams for channel parameters that come back through handler to PayUtil or a web
 * page. Payment results arrive by a "weixin_pay" broadcast, an mHander message or
 * onActivityResult, and each calls isPay again. isPay may re-poll itself through sleepTime until a
 * PayResultActivity_ screen opens. The flags isGoPay, orderType, position and getFailCount are
 * shared across these callbacks.
 */
package com.dalnetra.mall.ui.pay;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rallelio.czwygjgc.Manifest;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ActivityToActivity;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.constant.PayParams;
import com.dalnetra.mall.lib.common.CheckAppInstalledUtil;
import com.dalnetra.mall.lib.common.Constant;
import com.dalnetra.mall.lib.common.ConstantUtil;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.pay.PayUtil;
import com.dalnetra.mall.widget.DateUtil;
import com.dalnetra.mall.widget.DialogTips;
import com.dalnetra.mall.widget.SpecialButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pay_select)
public class PayTypeSelectActivity extends BaseActivity {
    @ViewById(R.id.pay_notice)
    TextView mNotice;
    @ViewById(R.id.pay_total)
    TextView mTotal;
    @ViewById(R.id.ps_way)
    LinearLayout mWay;
    @ViewById(R.id.btn_pay)
    SpecialButton btnPay;
    /**
     * payType, drawable and payName are parallel arrays indexed by row; addLin loops over
     * payType.length, so the other two must be at least as long. goPay maps row 0, 1 and 2 to its
     * three channels.
     */
    public int[] payType = {2, 3, 4};
    public int[] drawable = {R.drawable.ic_weixin_small,
            R.drawable.ic_alipay, R.drawable.ic_union};
    public String[] payName = {"微信支付", "支付宝支付", "银行卡支付"};
    /**
     * Index of the selected row, where -1 means none is chosen; pay refuses to go on while it is
     * -1.
     */
    public int position = -1;
    /**
     * Check-mark image of each row, added in row order so that setImageType can match a list index
     * to position.
     */
    public List<ImageView> mImage = new ArrayList<>();
    public String orderId; // 订单id
    public long totalPrice;
    public int type;// 支付请求的类型==订单的类型
    public Object object;
    public int orderType = 1;
    public String orderClass;
    /**
     * Set false when pay is tapped and back to true by a WeChat success broadcast or by onResume's
     * home-key path. It lets a success broadcast be handled once and lets onResume prompt only
     * during an unfinished attempt.
     */
    private boolean isGoPay = true;
    /**
     * Delay in milliseconds between two status polls.
     */
    private static final int SLEEP_TIME = 1000*1;
    RequestTaskManager manager;
    final String TAG_ORDER_TIME = "TAG_ORDER_TIME";
    final String TAG_ORDER_CHECK = "TAG_ORDER_CHECK";
    @Extra
    HashMap<String, Object> requetMap;
    ProgressDialog pd;
    TimeCount timeCount;
    Handler pollHandler = new Handler();

    @AfterViews
    void afterview() {
        // An empty module becomes 0; for example "10" gives type 10, while the same text is kept
        // in orderClass for the string checks used to pick endpoints.
        type = Integer.parseInt(TextUtils.isEmpty(requetMap.get("module").toString()) ? "0"
                : requetMap.get("module").toString());
        totalPrice = Long.parseLong(TextUtils.isEmpty(requetMap.get("totalFee").toString()) ? "0"
                : requetMap.get("totalFee").toString());
        orderId = requetMap.get("orderId").toString();
        orderClass = requetMap.get("module").toString();
        // Added before goPay hands the map to PayParams.
        requetMap.put("platformId", Constant.platformId);
        initHeader();
        addLin();
        manager = new RequestTaskManager();
        registerBroadCast();
        mTotal.setText("" + DateUtil.getPrice(requetMap.get("totalFee").toString() == null ? "" : requetMap.get("totalFee").toString()));

        /**根据订单class类型判断获取请求的时间*/
        request();
    }

    /**
     * Asks the server for the time left to pay and restarts the countdown from its "second" field.
     * Any running timer is cancelled first, so only one TimeCount writes to mNotice; second 900
     * gives a 900000 ms countdown.
     */
    void request() {
        MyRequestHandler mHandler = new MyRequestHandler() {
            @Override
            public void onSuccess(Object result, String value) {
                JSONObject jo = JSON.parseObject(result.toString());
                int second = jo.getIntValue("second");
                // s is used only in the log line below.
                long s = System.currentTimeMillis() - DateUtil.getSysTime(jo.getString("orderTime"));
                long times = second * 1000;
                Log.e("request", times + "//" + second + "//" + s);
                if (timeCount != null) {
                    timeCount.cancel();
                }
                timeCount = new TimeCount(times, 1000);
                timeCount.start();
            }
        };
        String url = "/park/order/queryOrderTimeLeft.json";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", orderId);
        // orderClass "10" sends type 2, "9" sends 1, and any other class sends 3.
        map.put("type", "10".equals(orderClass) ? 2 : "9".equals(orderClass) ? 1 : 3);
        new RequestTaskManager().requestDataByPost(context, true, url, "", map, mHandler);
    }

    private void initHeader() {
        setBackImage(R.drawable.back_left_icon);
        // The back arrow goes through the same cancel dialog as the back key, so leaving always
        // offers to cancel the order.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCancelOrderDialog();
            }
        });
        setBottomLineVisible(true);
        setTitle("收银台");
        tvTitle.setTextColor(getResources().getColor(R.color.tv_col3));
    }

    /**
     * Inflates one row per payment type, then calls setImageType(-1) so every row starts unchecked
     * and position is -1.
     */
    public void addLin() {
        for (int i = 0; i < payType.length; i++) {
            View v = View.inflate(context, R.layout.item_choose_pay,
                    null);
            mWay.addView(setView(v, drawable[i], payName[i], i));
            mImage.add((ImageView) v.findViewById(R.id.cp_pay_check));
        }
        setImageType(-1);
    }

    /**
     * Stores the selection and repaints every check image; -1 matches no index, so all rows show
     * unchecked.
     */
    void setImageType(int position) {
        this.position = position;
        for (int i = 0; i < mImage.size(); i++) {
            if (i == position) {
                mImage.get(i).setImageResource(R.drawable.icon_agree);
            } else {
                mImage.get(i).setImageResource(R.drawable.icon_unagree);
            }
        }
    }

    /**
     * position is final so each row's click listener selects its own index.
     */
    public View setView(View v, int icon, String title, final int position) {
        ImageView logo = (ImageView) v.findViewById(R.id.cp_pay_icon);
        TextView text = (TextView) v.findViewById(R.id.cp_pay_title);
        logo.setImageResource(icon);
        text.setText(title);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setImageType(position);
            }
        });
        return v;
    }

    /**
     * On confirm, noPay sends the cancel request and the screen closes at once without waiting for
     * its reply.
     */
    private void showCancelOrderDialog() {
        DialogTips.showDialog(context, "取消订单提示", "放弃付款并取消订单？", "取消", "确定", null, new DialogTips.OnClickSureListener() {
            @Override
            public void clickSure(View view) {
                noPay();
                DialogTips.dismissDialog();
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        }, null);
    }

    void noPay() {
        MyRequestHandler mHandler = new MyRequestHandler();
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        // orderClass "12" deletes a treasure order; any other class updates a coupon order's
        // status. The handler has no overrides here, so the reply is not acted on.
        new RequestTaskManager().requestDataByPost(context, "12".equals(orderClass) ? "/treasure/Treasure/deleteTreasureOrder.json" : "/coupon/CouponCashOrder/UpdateOrderStatus.json", "", map, mHandler);
    }

    /**
     * Shown when the status check returns "4" while orderType is 1; confirming cancels the order
     * like the back dialog does.
     */
    private void showCancelSnatchOrderDialog() {
        DialogTips.showDialog(context, "提示", "份数不足,是否重新选择份数？", "取消", "确定", null, new DialogTips.OnClickSureListener() {
            @Override
            public void clickSure(View view) {
                noPay();
                DialogTips.dismissDialog();
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        }, null);
    }

    /*****检查该订单的状态*****/
    int getFailCount = 0;
    /**
     * Asks for the order status and branches on the reply. "1" means pending: with isGopay it
     * starts payment; otherwise it re-polls after SLEEP_TIME, or on the eighth pending reply opens
     * the result screen with "2" when isGoActivity is set. "2" opens the success screen and closes
     * this one. "4" before payment (orderType 1) offers to reselect, and any other code shows a
     * timeout or refund toast.
     */
    void isPay(final boolean isGopay,final boolean isGoActivity) {
        if (isGopay) {
            getFailCount = 0;
        }
        if(isGoActivity){
            showOrderLoading(true);
        }
        MyRequestHandler mHandler = new MyRequestHandler() {

            @Override
            public void onSuccess(Object result, String value) {

                if ("1".equals(result) && isGopay) {
                    goPay();
                }else if("1".equals(result)){
                    getFailCount++;
                    // With polls one second apart, the eighth consecutive pending reply ends
                    // polling roughly eight seconds plus request time after the first.
                    if(getFailCount>7){
                        showOrderLoading(false);
                        if(isGoActivity&&!isFinishing()){
                            PayResultActivity_.intent(context)
                                    .isSuccess("2")
                                    .orderId(orderId)
                                    .classType(orderClass)
                                    .start();
                            ToActivityAnim();
                        }
                    }else{
                        sleepTime(isGoActivity);
                    }

                } else if ("2".equals(result)) {
                    showOrderLoading(false);
                    PayResultActivity_.intent(context)
                            .isSuccess("1")
                            .orderId(orderId)
                            .classType(orderClass)
                            .start();
                    ToActivityAnim();
                    finish();
                } else if (orderType == 1 && "4".equals(result)) {
                    showCancelSnatchOrderDialog();
                } else {
                    // While polling after a payment, an end state closes the screen with result
                    // "3"; before payment only the toast is shown, so the user stays on the
                    // checkout.
                    if(!isGopay){
                        if(!isFinishing()) {
                            showOrderLoading(false);
                            ToastUtil.show(context,TextUtils.equals("3",result.toString())?"订单支付超时":TextUtils.equals("4",result.toString())?"订单全部退订":"订单部分退订");
                            PayResultActivity_.intent(context)
                                    .isSuccess("3")
                                    .orderId(orderId)
                                    .classType(orderClass)
                                    .start();
                            ToActivityAnim();
                            finish();
                        }
                    }else{
                        ToastUtil.show(context,TextUtils.equals("3",result.toString())?"订单支付超时":TextUtils.equals("4",result.toString())?"订单全部退订":"订单部分退订");
                    }
                }
            }
            @Override
            public void onFailure(Object result) {
                showOrderLoading(false);
                ToastUtil.show(context,result.toString());
            }
        };
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        // The type field is sent only for class "12" orders.
        if ("12".equals(orderClass)) {
            map.put("type", orderType);
        }
        // Class "10" queries the park endpoint, "9" the coupon endpoint and every other class the
        // treasure endpoint.
        String url = "10".equals(orderClass) ? "/park/order/queryParkOrderStatus.json" : "9".equals(orderClass) ? "/coupon/CouponCashOrder/QueryOrderStatus.json" : "/treasure/Treasure/queryTreasureOrder.json";
        new RequestTaskManager().requestDataByPost(context, url, "", map, mHandler);
    }

    @Override
    public void onBackPressed() {
        showCancelOrderDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish does not run and the cancel
        // dialog decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelOrderDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //注册广播
    private void registerBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("weixin_pay");
        filter.addAction("close_pay");
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered with a permission, so only senders holding Manifest.permission.BROADCAST
        // reach this receiver; onDestroy unregisters it.
        registerReceiver(refreshReceiver, filter, Manifest.permission.BROADCAST, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            context.unregisterReceiver(refreshReceiver);
        }
        if (timeCount != null) {
            timeCount.cancel();
        }
        // Drops any pending poll so isPay is not run after the activity is destroyed.
        pollHandler.removeCallbacksAndMessages(null);
        DialogTips.dismissDialog();
    }

    /**
     * Handles three actions: "close_pay" closes the screen, "weixin_pay" carries a result code,
     * and the system-dialog close with reason "homekey" records that Home was pressed so onResume
     * can ask about the payment.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            final String action = intent.getAction();
            final String SYSTEM_REASON = "reason";
            final String SYSTEM_HOME_KEY = "homekey";
            final String SYSTEM_HOME_KEY_LONG = "recentapps";
            if ("close_pay".equals(action)) {
                PayTypeSelectActivity.this.finish();
            } else if ("weixin_pay".equals(action)) {
                int result = intent.getIntExtra("result", 0);
                if (result == 1) {
                    // Acts only while isGoPay is false and then sets it true, so a repeated
                    // success broadcast does not start a second poll. orderType 2 keeps a "4"
                    // reply from showing the reselect dialog.
                    if (!isGoPay) {
                        orderType = 2;
                        isPay(false,true);
                        ToastUtil.show(context, "微信支付成功");
                        isGoPay = true;
                    }
                } else if (result == 2) {
                    // A reported failure still polls, so the server's status decides the outcome.
                    isPay(false,true);
                    ToastUtil.show(context, "微信支付失败");
                } else if (result == 3) {
                    ToastUtil.show(context, "支付取消");
                }
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    isClickHome = true;
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                }
            }
        }
    };

    @Click(2131493243)
    void pay() {
        // Cleared even when no row is chosen, so onResume and the broadcast treat any tap as an
        // attempt in progress.
        isGoPay = false;
        if (position == -1) {
            ToastUtil.show(context, "请选择支付方式");
        } else {
            orderType = 1;
            // orderType 1 marks the check before payment; isGopay true resets getFailCount and
            // sends a pending order to goPay.
            isPay(true, false);
        }
    }

    /**
     * Row 0 needs both share keys set and the WeChat client installed before asking for
     * parameters; rows 1 and 2 ask PayParams directly. Every path returns its result as a message
     * to handler.
     */
    public void goPay() {
        if (position == 0) {
            if (TextUtils.isEmpty(Constant.SHARE_APP_KEY) || TextUtils.isEmpty(Constant.SHARE_APP_SECRET)) {
                ToastUtil.show(context, "该广场尚未开通微信支付！");
            } else {
                if (CheckAppInstalledUtil.getInstant().isInstalled(context,
                        Constant.PLAT_FORM.WEIXIN)) {
                    PayParams.getWXPayParam(context, manager, requetMap, handler);
                } else {
                    ToastUtil.show(context, "你还未安装微信客户端");
                }

            }
        } else if (position == 1) {
            PayParams.getAliPaySDkParam(context, manager, requetMap, handler);
        } else if (position == 2) {
            PayParams.getAliWebParam(requetMap, handler);
        }
    }

    /**
     * what 1 to 3 passes the payload and code to PayUtil.doPay with mHander for the reply. what 4
     * appends the payload to the web payment URL and opens it with request code 1, which
     * onActivityResult handles. The toast from showLoading shows for every message, even an
     * unknown code.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int code = msg.what;
            showLoading();
            switch (code) {
                case 1:
                    object = msg.obj;
                    PayUtil.getInstant().doPay(context, code, object, mHander);
                    break;
                case 2:
                    object = msg.obj;
                    PayUtil.getInstant().doPay(context, code, object, mHander);
                    break;
                case 3:
                    object = msg.obj;
                    PayUtil.getInstant().doPay(context, code, object, mHander);
                    break;
                case 4://--支付宝网页支付
                    object = msg.obj;
                    Intent intent = ActivityToActivity.getIntent(context, "", 30001,
                            ConstantUtil.BASE_URL + "/paymentapi/multi_alipay_wap/payment.json" + object, orderId);
                    startActivityForResult(intent, 1);
                    ToActivityAnim();
                    break;
            }
        }
    };

    void showLoading() {
        ToastUtil.show(context, "正在调起支付，请稍后");
    }

    @SuppressLint("HandlerLeak")
    Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int code = msg.what;
            switch (code) {
                case 256:
                    aliPayResult(msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Splits the result on ";" and reads the resultStatus piece. For example
     * "resultStatus={9000};memo={}" yields "9000", which sets orderType 2 and polls with the
     * result screen. 8000 means still confirming, 6001 cancelled, and any other value a failure;
     * an empty result is ignored.
     */
    public void aliPayResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            String[] resultParams = result.split(";");
            String resultStatus = null;
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = gatValue(resultParam, "resultStatus");
                }
            }
            if (TextUtils.equals(resultStatus, "9000")) {
                ToastUtil.show(context, "支付成功！");
                orderType = 2;
                isPay(false,true);
            } else {
                if (TextUtils.equals(resultStatus, "8000")) {
                    ToastUtil.show(context, "支付确认中");
                } else {
                    if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtil.show(context, "支付取消");
                    } else {
                        ToastUtil.show(context, "支付失败！");
                    }
                }
            }
        }
    }

    /**
     * Returns the text between key + "={" and the last "}"; for "resultStatus={9000}" that is the
     * range from index 14 up to the final brace, "9000".
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

    /**
     * Request code 1 is the web payment page. RESULT_OK polls and opens the result screen; any
     * other result polls quietly, so eight pending replies end without a screen, though a paid
     * status still opens success.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            orderType = 2;
            isPay(false,true);
        } else if (requestCode == 1) {
            orderType = 2;
            isPay(false,false);
            ToastUtil.show(context, "正在检查订单状态");
        }
    }

    /**
     * Ticks every second with the time left in ms; for example 125000 gives s 125 and the text
     * "2分5秒".
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // setTime treats exactly "00秒" as expiry, so only onFinish shows the overdue message.
            setTime("00秒");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            int s = (int) (millisUntilFinished / 1000);
            setTime(s / 60 + "分" + s % 60 + "秒");
        }
    }

    void setTime(String time) {
        if ("00秒".equals(time)) {
            mNotice.setText("你已经逾期，订单将被自动取消。");
        } else {
            mNotice.setText(getText("请在", time, "内进行支付，逾期未付款订单将被自动取消。"));
        }
    }

    /**
     * Colours only str2, from index str1.length() up to (str1 + str2).length(); with "请在" the span
     * starts at index 2.
     */
    public SpannableString getText(String str1, String str2, String str3) {
        SpannableString ss = new SpannableString(str1 + str2 + str3);
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.col_organge)), str1.length(), (str1 + str2).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
    /**
     * Schedules one more status check after SLEEP_TIME on pollHandler, so onDestroy can remove it;
     * nothing is scheduled once the activity is finishing.
     */
    void sleepTime(final boolean isGoActivity) {
        if (isFinishing()) {
            return;
        }
        pollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isPay(false,isGoActivity);
            }
        }, SLEEP_TIME);
    }
    /**
     * Reuses a single ProgressDialog that cannot be cancelled by touch or back, so it stays until
     * a status reply hides it; nothing happens once the activity is finishing.
     */
    void showOrderLoading(boolean isShow){
        if(!isFinishing()){
            if(isShow){
                if(pd != null){
                    pd.show();
                }else{
                    pd = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
                    pd.setMessage("查询支付状态");
                    pd.setCanceledOnTouchOutside(false);
                    pd.setCancelable(false);
                    pd.show();
                }
            }else{
                if(pd != null && pd.isShowing()){
                    pd.dismiss();
                }
            }
        }
    }
    /**
     * Set by the receiver when Home is pressed; onResume reads and clears it.
     */
    boolean isClickHome = false;
    @Override
    protected void onResume() {
        super.onResume();
        if (isClickHome&&!isGoPay) {
            if (position == 0) {
                isClickHome = false;
                isGoPay = true;
                showOrderGoPayDialog();
            }
        }
    }

    private void showOrderGoPayDialog() {
        // The confirm button is labelled as payment success; pressing it polls the status and
        // opens the result screen.
        DialogTips.showDialog(context, "提示", "支付中", "支付遇到问题", "支付成功", null, new DialogTips.OnClickSureListener() {
            @Override
            public void clickSure(View view) {
                DialogTips.dismissDialog();
                isPay(false,true);
            }
        }, null);
    }
}
