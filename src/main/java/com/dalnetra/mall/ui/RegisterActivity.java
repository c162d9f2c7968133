/*
 * Collects a phone number and password for sign-up, enabling the next button only while both
 * fields hold text. On next it checks the phone format, a password length of 6 to 20 and
 * CommonFunction.ChekIsEmpty, then posts the phone to the server's registration check. On success
 * the security code screen opens for a result; error "18" offers a return to login. Broadcasts
 * from later steps either return the entered credentials as RESULT_OK or close the screen. A
 * static reference to the live instance is kept for getInstantActivity and cleared on destroy.
 */
package com.dalnetra.mall.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.rallelio.czwygjgc.Manifest;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.constant.TCAgentUtil;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.ConstantUtil;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.widget.DialogTips;
import com.dalnetra.mall.widget.SpecialButton;
import com.dalnetra.mall.widget.SpecialLLToggleButton;
import com.dalnetra.mall.widget.SpecialLLWithEditText;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 注册页面
 */
@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    @ViewById(R.id.set_phone)
    SpecialLLWithEditText setPhone;// 输入电话号码
    @ViewById(R.id.set_pwd)
    SpecialLLToggleButton setPwd;// 输入密码
    @ViewById(R.id.btn_next)
    SpecialButton btnNext;// 下一步
    @ViewById(R.id.tv_webTips)
    TextView tvWebTips;// 网站提示

    private RequestTaskManager manager;
    /**
     * Set in initView, and cleared in onDestroy only if it still points at this instance, so a
     * newer instance is not lost.
     */
    private static RegisterActivity registerActivity;

    public final int UPDATE_TEXT = 0;
    public final int END_TIMER = 1;

    private String mPhone;// 电话号码
    private String mPwd;// 密码
    /**
     * Both flags start true (empty), so the button stays disabled until each field's listener
     * reports text.
     */
    private boolean mIsPhone = true;// 电话号码为空
    private boolean mIsInputPwd = true;// 密码为空
    private boolean mIsNext = false;// 下一步按钮是否可用

    public static RegisterActivity getInstantActivity() {
        return registerActivity;
    }

    @AfterViews
    void initView() {
        manager = new RequestTaskManager();
        registerActivity = this;
        setSwipeBackEnable(false);
        setBottomLineVisible(true);
        setBackListener(imgBack);
        setTitle(context.getResources().getString(R.string.register_title));
        btnNext.setOnClickListener(this);

        // 网站提示
        String webTips = context.getResources().getString(R.string.webTips);
        String webProtol = context.getResources().getString(R.string.webProtol);
        tvWebTips.setText(webTips);
        // Links the protocol text in the tips view to the agreement page under
        // ConstantUtil.BASE_URL.
        handleTextViewURl(webProtol, tvWebTips, ConstantUtil.BASE_URL + "/html/agreement.html");
        // 手机号码输入完成
        setPhone.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {

            @Override
            public void afterTextChange(String value, boolean isnull) {
                // isnull reports an empty field; every change recomputes the button state.
                mIsPhone = isnull;
                updateButtonState();
            }
        });

        // 密码输入完成
        setPwd.setMyChangeTextListener(new SpecialLLToggleButton.MyChangeTextListener() {

            @Override
            public void afterTextChange(String value, boolean isnull) {
                mIsInputPwd = isnull;
                updateButtonState();
            }
        });
        // The password starts hidden, and the toggle's flag then decides its visibility directly.
        setPwd.changePwdVisible(false);// 不显示密码
        setPwd.setOnChangeListener(new SpecialLLToggleButton.OnChangeLister() {

            @Override
            public void onChange(boolean isChange) {
                setPwd.changePwdVisible(isChange);
            }
        });
        initBroadcast();
    }

    private void initBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("register_succeed"); // 返回
        filter.addAction("finish_activity");// 关闭页面
        // Only senders holding the app's BROADCAST permission are received; the receiver is
        // removed in onDestroy.
        registerReceiver(mReceiver, filter, Manifest.permission.BROADCAST, null);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Copies the phone and password extras into a RESULT_OK result for the starting
            // screen, then leaves through onBackPressed.
            if ("register_succeed".equals(action)) {
                // 返回数据
                Intent i = new Intent();
                i.putExtra("result_phone", intent.getStringExtra("result_phone"));
                i.putExtra("result_pwd", intent.getStringExtra("result_pwd"));
                RegisterActivity.this.context.setResult(RESULT_OK, i);
                onBackPressed();
            } else if ("finish_activity".equals(action)) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        if (registerActivity == this)
            registerActivity = null;
        super.onDestroy();
    }

    /**
     * 更新按钮状态
     */
    private void updateButtonState() {
        // The button gets false, and mIsNext becomes true, only when both fields hold text;
        // otherwise it gets true and taps are ignored.
        if (!mIsPhone && !mIsInputPwd) {
            btnNext.setIsNeedCheck(false);
            mIsNext = true;
        } else {
            btnNext.setIsNeedCheck(true);
            mIsNext = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // 下一步
                if (mIsNext) {
                    mPhone = setPhone.getText().toString();// 电话号码
                    mPwd = setPwd.getValue();// 密码
                    // Checks run in order: phone format, length 6 to 20 inclusive, then
                    // ChekIsEmpty. The first failure shows its toast and sends no request.
                    // Example: a valid phone with a 5 character password reaches the
                    // login_pwdTips2 toast.
                    if (CommonFunction.isMobileNO(mPhone)) {
                        if (!CommonFunction.isEmpty(mPwd) && mPwd.length() >= 6 && mPwd.length() <= 20) {
                            if(CommonFunction.ChekIsEmpty(mPwd)){
                                // 验证手机号是否注册
                                checkPhoneValidRequest(mPhone);
                                // The analytics event is logged only after all checks pass and the
                                // request has been started.
                                TCAgentUtil.collectionEvents(context,"register_phone_nextBtn");
                            }else{
                                ToastUtil.show(context, "密码不能包含空格");
                            }

                        } else {
                            ToastUtil.show(context, getString(R.string.login_pwdTips2));
                        }
                    } else {
                        ToastUtil.show(context, "你输入的是一个无效的手机号码");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 验证手机号是否注册
     */
    private void checkPhoneValidRequest(String phone) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("custPhone", phone);
        // The flag string tags this request for the handler callbacks.
        manager.requestDataByPost(context, true, "/customer/customer/phoneRegistCheck.json", "checkPhoneValidRequest", values,
                new MyRequestHandler() {

                    @Override
                    public void onSuccess(Object obj, String flag) {
                        // Success means the number is free to register, so the security code step
                        // opens.
                        startActivity();
                    }

                    @Override
                    public void onFailure(Object obj, String flag, String errorNo) {
                        // Error number "18" leads to the login prompt; any other failure shows the
                        // returned object's text.
                        if ("18".equals(errorNo)) {
                            showLoginRemindDialog();// 登录账号
                        } else {
                            ToastUtil.show(context, obj.toString());
                        }
                    }
                });
    }

    // 登录账号信息
    @UiThread
    void showLoginRemindDialog() {
        // @UiThread posts this call to the UI thread, so the request handler can call it.
        // Confirming leaves this screen through onBackPressed.
        DialogTips.showDialog(context, "提示", "该手机号已经注册，是否直接登录示例商城？"
                , "取消", "好", new DialogTips.OnClickCancelListener() {
                    @Override
                    public void clickCancel(View v) {
                        DialogTips.dismissDialog();
                    }
                }, new DialogTips.OnClickSureListener() {
                    @Override
                    public void clickSure(View v) {
                        DialogTips.dismissDialog();
                        onBackPressed();
                    }
                });
    }

    /**
     * 进入安全验证页面
     */
    private void startActivity() {
        // Passes the checked phone and password and a startActivity extra of "1", starting the
        // screen with request code 5 so that its result returns here.
        RegisterSecurityCodeActivity_.intent(context).custPhone(mPhone).custPassword(mPwd).startActivity("1")
                .startForResult(5);
        ToActivityAnim();
    }

}
