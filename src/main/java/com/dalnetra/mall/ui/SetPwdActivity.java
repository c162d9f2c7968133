/*
 * Lets the user choose a new login password after the previous screen has verified a phone code.
 * The button enables once at least six characters are entered. A click also checks a 20-character
 * maximum and rejects spaces, then posts the phone, password and code to the password-set
 * endpoint. On success the password is stored locally in CryptUtil mode-1 form, keyed by user id,
 * and the screen closes; a success toast shows only when flag is "ModifyPwd".
 */
package com.dalnetra.mall.ui;

import android.view.View;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.constant.TCAgentUtil;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.CryptUtil;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.widget.SpecialButton;
import com.dalnetra.mall.widget.SpecialLLToggleButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 设置密码页面（请求）
 */
@EActivity(R.layout.activity_set_pwd)
public class SetPwdActivity extends BaseActivity implements View.OnClickListener {
    @ViewById(R.id.set_pwd)
    SpecialLLToggleButton setPwd;
    @ViewById(R.id.btn_submit)
    SpecialButton btnSubmit;

    //从上一个页面传过来的手机号
    @Extra
    String phoneNumber;

    /**
     * Verification code from the previous screen; it is sent on unchanged and not checked again
     * here.
     */
    @Extra
    String code;
    @Extra
    String flag;
    /**
     * 通过跳转参数传递的密码
     */
    @Extra
    String phonePwd;

    private RequestTaskManager manager;
    /**
     * 密码输入框是否为空
     */
    private boolean mIsPwd = true;
    /**
     * Gate set by updateButtonState; while it is false, a click with an otherwise valid password
     * still sends nothing.
     */
    private boolean isSubmit = false;

    @AfterViews
    void afterView() {
        // 设置登录密码
        setTitle(context.getResources().getString(R.string.set_login_pwd));
        setBackListener(imgBack, 1);
        setBackImage(R.drawable.ic_x_back);
        setBottomLineVisible(true);
        btnSubmit.setText(getString(R.string.set_name));
        btnSubmit.setOnClickListener(this);
        manager = new RequestTaskManager();
        setPwd.setMyChangeTextListener(new SpecialLLToggleButton.MyChangeTextListener() {

            @Override
            public void afterTextChange(String value, boolean isEmpty) {
                // isEmpty is stored as the widget reports it, so mIsPwd true means the field is
                // empty; it starts true so that submit begins disabled.
                mIsPwd = isEmpty;
                updateButtonState();
            }
        });
        // The password starts hidden; the toggle then shows or hides it.
        setPwd.changePwdVisible(false);
        setPwd.setOnChangeListener(new SpecialLLToggleButton.OnChangeLister() {

            @Override
            public void onChange(boolean isOpen) {
                setPwd.changePwdVisible(isOpen);
            }
        });

    }

    private void updateButtonState() {
        String pwd = setPwd.getValue();
        // Needs a non-empty value of at least six characters: "abc12" keeps the button disabled
        // while "abc123" enables it. No upper bound is checked here.
        if (!mIsPwd && pwd.length() >= 6) {
            isSubmit = true;
            btnSubmit.setIsNeedCheck(false);
        } else {
            isSubmit = false;
            btnSubmit.setIsNeedCheck(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String mPwd = setPwd.getValue();
                // The 20-character limit is checked only on click, so a 21-character entry enables
                // the button but shows the length tip instead of sending a request.
                if (!CommonFunction.isEmpty(mPwd) && mPwd.length() >= 6 && mPwd.length() <= 20) {
                    // When CommonFunction.ChekIsEmpty returns false, the password is rejected with
                    // the no-spaces message.
                    if (!CommonFunction.ChekIsEmpty(mPwd)) {
                        ToastUtil.show(context, "密码不能包含空格");
                        return;
                    }

                    if (isSubmit) {
                        setPwdRequest();
                        TCAgentUtil.collectionEvents(context, "psw_modify_click");

                    }
                } else {
                    ToastUtil.show(context, getString(R.string.login_pwdTips2));
                }
                break;
            default:
                break;
        }
    }

    private void setPwdRequest() {

        // Held as final so the success callback saves exactly the value that was sent.
        final String pwd = setPwd.getValue();

        Map<String, Object> values = new HashMap<>();
        // 手机号码
        values.put("custPhone", phoneNumber);
        // 密码
        values.put("custPassword", pwd);
        // 验证码
        values.put("validCode", code);
        manager.requestDataByPost(context, true, "/customer/customer/passwordSet.json", "passwordset", values, new MyRequestHandler() {

            // The callback's code parameter shadows the field; the request has already used the
            // field's value.
            @Override
            public void onSuccess(Object result, String code) {
                //保存密码到本地
                savePwd(pwd);
                backActivity();
            }

            @Override
            public void onFailure(Object result, String code, String errorCode) {
                ToastUtil.show(context, result.toString());
                if ("18".equals(errorCode)) {
                }
            }
        });
    }

    /**
     * 保存当前用户密码
     *
     * @param pwd
     */
    private void savePwd(String pwd) {
        // The stored user id is the key, so the saved value matches what
        // RegisterSecurityCodeActivity reads back with mode 2 for the same user.
        String userId = (String) spUtil.getData("user_id", "");//加密用的key
        spUtil.saveData("user_pwd", CryptUtil.enOrDecrypt(context, pwd, userId, 1));
    }

    @UiThread
    void backActivity() {
        // Only the "ModifyPwd" flag shows the toast; the forgot-password path passes
        // "ForgetPwdActivity" and closes without one.
        if (!CommonFunction.isEmpty(flag) && "ModifyPwd".equals(flag)) {
            ToastUtil.show(context, "修改密码成功");
        }
        onBackPressed();
    }

    /**
     * Both system back and backActivity finish with the library's alpha and login_exit animations
     * instead of the slide pair used elsewhere.
     */
    @Override
    public void onBackPressed() {
        finish();
        // 不需要  左右动画效果了
		overridePendingTransition(com.dalnetra.mall.lib.R.anim.alpha, com.dalnetra.mall.lib.R.anim.login_exit);
    }
}
