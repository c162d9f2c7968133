/*
 * Runs the SMS verification step shared by registration, forgotten password, phone change, phone
 * binding, payment-password change and card binding. The startActivity extra picks both the
 * operationType sent with the code request and the request the entered code is later submitted to.
 * On entry it registers a close-on-broadcast receiver and asks the server to text a code. A
 * successful send starts a 60-second countdown; when the countdown ends, or when a send fails, the
 * hint becomes a resend link. Submit stays inert until exactly four characters are typed, and
 * every back action goes through a confirm dialog.
 */
package com.dalnetra.mall.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallelio.czwygjgc.Manifest;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.LoginUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.constant.TCAgentUtil;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.CryptUtil;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.ui.setting.AmendPhoneActivity_;
import com.dalnetra.mall.widget.DialogBottomChoose;
import com.dalnetra.mall.widget.DialogTips;
import com.dalnetra.mall.widget.SpecialButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_register_security_code)
public class RegisterSecurityCodeActivity extends BaseActivity implements View.OnClickListener {

    @ViewById(R.id.tv_security_code_hint)
    TextView tvSecurityCodeHint;
    @ViewById(R.id.tv_phone)
    TextView tvPhone;
    @ViewById(R.id.tv_time_hint)
    TextView tvTimeHint;
    @ViewById(R.id.set_invitation_code)
    EditText setInvitationCode;
    @ViewById(R.id.btn_submit)
    SpecialButton btnSubmit;

    /**
     * Phone number the code is sent to, and the phone submitted with every later request from this
     * screen.
     */
    @Extra
    String custPhone;
    /**
     * Password carried from the previous screen; it is sent as-is for registration and for phone
     * binding (type 1).
     */
    @Extra
    String custPassword;
    /**
     * 跳转过来的页面
     */
    @Extra
    String startActivity;
    private RequestTaskManager manager;
    /**
     * Seconds left in the countdown; it stays -1 until the first successful send sets it to 60.
     */
    private long recordTime = -1;
    /**
     * Created on each successful send and cancelled when the count reaches zero or the activity is
     * destroyed; it stays null if no send has succeeded.
     */
    private Timer smsTimer = null;
    /**
     * Set only by the text watcher; clicks on submit are ignored while it is false.
     */
    private boolean isSubmit = false;
    /**
     * 要绑定的卡号
     */
    @Extra
    String mCardNum;
    @Extra
    String operationType;
    /**
     * 发送验证码的操作类型：1注册、2忘记登录密码、3修改手机号、4绑定手机、5修改支付密码、24绑定亨卡
     */
    private String mOperationType = "1";
    private DialogBottomChoose dialog;
    private String mCode;
    private int mType;

    @AfterViews
    void initView() {
        setSwipeBackEnable(false);
        setBackListener(imgBack, 1);
        setBackImage(R.drawable.ic_x_back);
        setBottomLineVisible(true);
        setTitle(context.getResources().getString(R.string.input_security_code));
        btnSubmit.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        manager = new RequestTaskManager();
        tvSecurityCodeHint.setText(Html.fromHtml("<font color=#b0b0b0 >" + "我们已发送" + "</font>" + "<font color=#ef2d2a >" + "验证码" + "</font>" + "<font color=#b0b0b0 >" + "短信到" + "</font>"));
        // 显示手机号
        tvPhone.setText(custPhone);
        // Maps startActivity to the server's operation type: "1" to "5" pass through unchanged,
        // "6" becomes "24" and "7" reuses "3". An empty or unknown value keeps the default "1".
        // Only the forgot-password path relabels the submit button.
        if (!CommonFunction.isEmpty(startActivity)) {
            // 注册
            if ("1".equals(startActivity)) {
                mOperationType = "1";
            } else if (startActivity.equals("2")) {
                /**
                 * 来自“忘记密码”页面
                 */
                mOperationType = "2";
                btnSubmit.setText("下一步");
            } else //修改手机号
                if (startActivity.equals("3")) {
                    mOperationType = "3";
                } else //绑定手机号
                    if (startActivity.equals("4")) {
                        mOperationType = "4";
                    } else //修改支付密码
                        if (startActivity.equals("5")) {
                            mOperationType = "5";
                        } else if (startActivity.equals("6")) {
                            // 绑定亨卡
                            mOperationType = "24";
                        } else if (startActivity.equals("7")) {
                            // 修改手机号
                            mOperationType = "3";
                        }
        }
        // The receiver is registered before the first send, so a "finish_activity" broadcast
        // closes this screen at any point; onDestroy releases it.
        initBroadcast();
        // A code is requested as soon as the screen opens, with no user action needed.
        sendVcodeMsg();
    }

    @TextChange(R.id.set_invitation_code)
    void setInvitationCode() {
        // Only a length of exactly four enables submit; for example "123" and "12345" both leave
        // isSubmit false and the button in its check state.
        if (setInvitationCode.getText().toString().length() == 4) {
            btnSubmit.setIsNeedCheck(false);
            isSubmit = true;
        } else {
            isSubmit = false;
            btnSubmit.setIsNeedCheck(true);
        }
    }

    /**
     * Runs on the UI thread because the Timer calls it once a second from its own background
     * thread.
     */
    @UiThread
    void countDown() {
        // The first tick fires at once and lowers 60 to 59, so the hint counts 59 down to 1. The
        // tick that reaches 0 cancels the timer and shows the resend link.
        if (recordTime > 0) {
            tvTimeHint.setText("接收短信大概需要" + recordTime + "秒");
            tvTimeHint.setEnabled(false);
        } else {
            smsTimer.cancel();
            showGetCodeView();
        }
    }

    /**
     * The click listener is attached only here, so the hint becomes tappable only after the
     * countdown ends or a send fails.
     */
    @UiThread
    void showGetCodeView() {
        tvTimeHint.setText("收不到验证码？");
        tvTimeHint.setEnabled(true);
        tvTimeHint.setTextColor(getResources().getColor(R.color.tv_blue));
        tvTimeHint.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_time_hint://收不到验证码？
                List<String> list = new ArrayList<String>();
                list.add("重新发送验证码");
                // The dialog has one entry, at position 0, which resends the code with the same
                // phone and operation type.
                dialog = new DialogBottomChoose(context, new DialogBottomChoose.ItemClickListener() {
                    @Override
                    public void onItemClick(int postion) {
                        switch (postion) {
                            case 0://重新发送验证码
                                sendVcodeMsg();
                                break;
                        }
                    }
                }, list);
                dialog.showDialog();
                break;

            case R.id.btn_submit:
                // Ignores clicks until the entered code has exactly four characters.
                if (isSubmit) {
                    checkSecurityCodeRequest();
                }
                break;
            case R.id.iv_back://左上方返回按钮
                // 弹出退出对话框
                dialogShow();
                break;

        }
    }

    /**
     * Posts the phone and operation type to the send-code endpoint. On success the countdown
     * starts; on failure the server message and the resend link show at once.
     */
    private void sendVcodeMsg() {

        Map<String, Object> values = new HashMap<>();
        // 手机号
        values.put("custPhone", custPhone);
        // 获取验证码的分类
        values.put("operationType", mOperationType);
        manager.requestDataByPost(context, true, "/customer/customer/sendVcodeMsg.json", "sendVcodemsg", values, new MyRequestHandler() {

            @Override
            public void onSuccess(Object result, String tag) {
                // The countdown starts only after the server has accepted the send request.
                updateSmsTimer();

            }

            @Override
            public void onFailure(Object result) {
                //获取验证码失败
                ToastUtil.show(context, result.toString());
                showGetCodeView();
            }
        });
    }

    /**
     * Resets the count to 60 and schedules a tick every 1000 ms with no initial delay; because of
     * this reset, each successful resend starts the count again.
     */
    @UiThread
    void updateSmsTimer() {
        recordTime = 60;
        smsTimer = new Timer();
        smsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                recordTime--;
                countDown();
            }

        }, 0, 1000);
        tvSecurityCodeHint.setVisibility(View.VISIBLE);
    }


    /**
     * 验证验证码是否正确的请求
     */
    private void checkSecurityCodeRequest() {
        // 用户输入的验证码
        String code = setInvitationCode.getText().toString();
        //执行手机号注册的请求
        if ("1".equals(startActivity)) {
            // Registration sends the code with the phone and password in one request. The other
            // branches send it to the check endpoint ("2", "5", "7"), to a phone bind ("3" as type
            // 2, "4" as type 1) or to a card bind ("6"). Any other startActivity sends nothing.
            phoneRegist(custPhone, custPassword, code);
        } else if (!CommonFunction.isEmpty(startActivity)
                && (startActivity.equals("2") || "7".equals(startActivity) || "5".equals(startActivity))) {
            TCAgentUtil.collectionEvents(context, "psw_forget_phoneCode_nextBtn");
            Map<String, Object> values = new HashMap<>();
            // 手机号
            values.put("custPhone", custPhone);
            // 验证码
            values.put("validCode", code);
            // This endpoint only validates the code. The forgot-password and payment-password
            // flows then pass the same code on to SetPwdActivity with flag "ForgetPwdActivity",
            // and "7" moves on to AmendPhoneActivity with type 2.
            manager.requestDataByPost(context, true, "/customer/customer/checkVCode.json", "checkVcode", values, new MyRequestHandler() {

                @Override
                public void onSuccess(Object result, String tag) {
                    //忘记密码 -- 验证码来的
                    if (TextUtils.equals("2", startActivity) || TextUtils.equals("5", startActivity)) {
                        // 忘记登陆密码----设置登录密码
                        SetPwdActivity_.intent(context).phoneNumber(custPhone).code(code).flag("ForgetPwdActivity").start();
                    } else if (TextUtils.equals("7", startActivity)) {
                        // 修改手机号
                        AmendPhoneActivity_.intent(context).type(2).start();
                    }
                    // Both navigation branches share these two calls, so this screen closes once
                    // the next one has been started.
                    ToActivityAnim();
                    finish();
                }

                @Override
                public void onFailure(Object result, String tag, String errorCode) {
                    // Error codes 18 and 12 show the wrong-code message. Other failures go
                    // through ErrorCodeUtil.
                    if ("18".equals(errorCode) || "12".equals(errorCode)) {
                        ToastUtil.show(context, "验证码不正确，请核实后重新输入", 1);
                    } else {
                        new ErrorCodeUtil(context).toErrorCode(errorCode, result.toString());
                    }
                }
            });
        } else if ("3".equals(startActivity)) {      //修改手机号绑定请求
            amendPhone(code, 2);
        } else if ("4".equals(startActivity)) {      //绑定手机号的绑定请求
            amendPhone(code, 1);
        } else if ("6".equals(startActivity)) {
            //绑定亨卡
            BindAccountCard(code);
        }
    }

    /**
     * 绑定 亨卡
     *
     * @param code
     */
    void BindAccountCard(String code) {
        // Card binding authenticates with the stored user id and token, and sends the card number
        // from the mCardNum extra together with the phone and code.
        Map<String, Object> values = new HashMap<>();
        // 用户id
        values.put("custId", spUtil.getData("user_id", ""));
        // token
        values.put("token", spUtil.getData("user_token", ""));
        values.put("mobile", custPhone);
        values.put("cardCode", mCardNum);
        values.put("vcode", code);
        manager.requestDataByPost(context, true, "/customer/custMembershipCard/bindCustMembershipCard.json", "BIND_CARD", values, new MyRequestHandler() {

            @Override
            public void onSuccess(Object result, String value) {
                // Other screens learn of the binding through the "card_success" broadcast; this
                // screen then closes with a slide animation.
                sendBroadcast(new Intent("card_success"));
                ToastUtil.show(context, "绑定成功，正在刷新个人信息");
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }

            @Override
            public void onFailure(Object result, String tag, String errorCode) {
                // Only error code 18 gets the local verification-failed message; every other code
                // goes to ErrorCodeUtil.
                if ("18".equals(errorCode)) {
                    ToastUtil.show(context, "验证码校验失败！");
                } else {
                    new ErrorCodeUtil(context).toErrorCode(errorCode, result.toString());
                }
            }
        });
    }

    /**
     * 执行手机号的网络注册请求
     */
    private void phoneRegist(String phone, String pwd, String validCode) {
        TCAgentUtil.collectionEvents(context, "register_phone_submit");
        Map<String, Object> values = new HashMap<>();
        // 手机号码
        values.put("custPhone", phone);
        // 密码
        values.put("custPassword", pwd);
        // 验证码
        values.put("validCode", validCode);
        // 商城ID
        values.put("cpId", spUtil.getData("mall_id", ConstantHelperUtil.mallId));
        // The device id is fetched twice and added only when CommonFunction.isEmpty reports it
        // non-empty, so the request leaves out custDeviceid rather than sending an empty value.
        if (!CommonFunction.isEmpty(DeviceInfoUtil.getDeviceId(context))) {
            // 设备ID
            values.put("custDeviceid", DeviceInfoUtil.getDeviceId(context));
        }
        // 注册来源
        values.put("custRegisterSource", "1");

        manager.requestDataByPost(context, true, "/customer/customer/phoneRegist.json", "phoneRegist", values, new MyRequestHandler() {

            @Override
            public void onSuccess(Object result, String tag) {
                ToastUtil.show(context, "注册成功");
                // The phone and password go back in a "register_succeed" broadcast, which
                // setPackage limits to this app's own package.
                Intent i = new Intent("register_succeed");
                i.putExtra("result_phone", phone);
                i.putExtra("result_pwd", pwd);
                i.setPackage(getPackageName());
                sendBroadcast(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }

            @Override
            public void onFailure(Object result, String tag, String errorCode) {
                // Registration failures show the server message as-is, without the ErrorCodeUtil
                // mapping the other requests use.
                ToastUtil.show(context, result.toString());
            }
        });
    }

    /**
     * 修改手机号请求
     */
    void amendPhone(String validCode, final int type) {

        this.mCode = validCode;
        this.mType = type;
        Map<String, Object> request = new HashMap<>();
        // 手机号
        request.put("custPhone", custPhone);
        // 验证码
        request.put("validCode", validCode);
        // 1：绑定手机号；2：修改手机号
        request.put("type", type);

        // Type 1 (binding, "4") sends the password from the extra. Type 2 (changing, "3") sends
        // the stored user_pwd passed through CryptUtil mode 2, keyed by the user id, which is the
        // same key SetPwdActivity uses when it stores the mode-1 value.
        if (type == 1) {
            //当前还未绑定手机号
            request.put("custPassword", custPassword);
        } else {
            request.put("custPassword", CryptUtil.enOrDecrypt(context, spUtil.getData("user_pwd", "").toString(), spUtil.getData("user_id", "").toString(), 2));
        }
        request.put("token", spUtil.getData("user_token", ""));
        request.put("custId", spUtil.getData("user_id", "").toString());
        //提交请求
        manager.requestDataByPost(context, true, "/customer/customer/phoneBind.json", "PHONE_BIND", request, new MyRequestHandler() {
            @Override
            public void onSuccess(Object result, String value) {
                // The toast text depends on startActivity: "3" says modified, and any other value
                // says bound.
                ToastUtil.show(context, "3".equals(startActivity) ? "修改成功！" : "绑定成功！");
                // Binding announces itself with "update_bind_phone_succeed". A phone change
                // instead logs in again with the new phone and the stored password before closing.
                if ("4".equals(startActivity)) {
                    sendBroadcast(new Intent("update_bind_phone_succeed"));
                    finish();
                } else if ("3".equals(startActivity)) {
                    String pwd = CryptUtil.enOrDecrypt(context, spUtil.getData("user_pwd", "").toString(), spUtil.getData("user_id", "").toString(), 2);
                    new LoginUtil(context).phoneLogin(manager, custPhone, pwd, false);
                    finish();
                }
            }

            @Override
            public void onFailure(Object result, String tag, String errorcode) {
                new ErrorCodeUtil(context).toErrorCode(errorcode, result.toString());
            }
        });
    }

    /**
     * System back does not close the screen directly; it opens the same confirm dialog as the back
     * icon.
     */
    @Override
    public void onBackPressed() {
        dialogShow();
    }

    public void dialogShow() {
        // "等待" only dismisses the dialog and leaves the countdown running; "返回" closes the screen
        // with a slide animation.
        DialogTips.showDialog(context, "", "验证码短信可能略有延迟，确定返回并重新开始？", "等待", "返回", new DialogTips.OnClickCancelListener() {
            @Override
            public void clickCancel(View view) {
                DialogTips.dismissDialog();
            }
        }, new DialogTips.OnClickSureListener() {

            @Override
            public void clickSure(View view) {
                DialogTips.dismissDialog();
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

            }
        });
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("finish_activity".equals(action)) {
                finish();
            }
        }
    };

    //初始化广播接收器
    private void initBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("finish_activity");
        // Manifest.permission.BROADCAST is set as the required sender permission, so only
        // broadcasters holding it reach this receiver. The null handler means delivery happens on
        // the main thread.
        registerReceiver(mReceiver, filter, Manifest.permission.BROADCAST, null);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver and cancels any running timer, so no tick calls countDown after
        // the activity is gone.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Both buttons do the same thing: dismiss the dialog, set RESULT_OK and close with a slide
     * animation.
     */
    public void dialogShowBind() {
        DialogTips.showDialog(context, "提示", "绑定资料提交成功", "取消", "返回上个界面", new DialogTips.OnClickCancelListener() {
            @Override
            public void clickCancel(View view) {
                DialogTips.dismissDialog();
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        }, new DialogTips.OnClickSureListener() {

            @Override
            public void clickSure(View view) {
                DialogTips.dismissDialog();
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

            }
        });
    }

}
