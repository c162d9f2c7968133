/*
 * Drives the settings screen: it shows the signed-in user's phone and third-party (WeChat, QQ,
 * Weibo) binding state, and handles phone change, password change, binding, unbinding, cache
 * clearing and logout. Setup runs in afterview, which loads the user, calls setIogin to fill the
 * rows and registers the receiver; for phone logins setIogin fires a binding-info request whose
 * reply reaches setData. request and resonse share one handler path keyed by three tag strings,
 * and bind or unbind replies call setIogin again to refresh. Fields bindType, thridUserId and the
 * profile fields carry state from setData or the WeChat authorization into the next request.
 */
package com.dalnetra.mall.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.rallelio.czwygjgc.Manifest;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.FileUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.constant.TCAgentUtil;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.Constant;
import com.dalnetra.mall.lib.common.ConstantUtil;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.common.WeixinApp;
import com.dalnetra.mall.lib.net.NetCheckUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.umeng.AuthorizeUtil;
import com.dalnetra.mall.model.AccoutBindParam;
import com.dalnetra.mall.model.AppInfoModel;
import com.dalnetra.mall.model.UserInfo;
import com.dalnetra.mall.ui.LoginActivity_;
import com.dalnetra.mall.ui.RegisterSecurityCodeActivity_;
import com.dalnetra.mall.ui.account.InputTextActivity_;
import com.dalnetra.mall.widget.DialogBottomChoose;
import com.dalnetra.mall.widget.DialogTips;
import com.dalnetra.mall.widget.SpecialButton;
import com.dalnetra.mall.widget.SpecialLinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * description:设置
 */
@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
    @ViewById(R.id.setting_phone)
    SpecialLinearLayout phone;//手机
    @ViewById(R.id.setting_third)
    SpecialLinearLayout third;//第三方信息
    @ViewById(R.id.setting_us)
    SpecialLinearLayout us;//关于我们
    @ViewById(R.id.btn_exit)
    SpecialButton exit;//退出按钮

    /**
     * Third-party login type read from preferences ("1" WeChat, "2" QQ, "3" Weibo as mapped in
     * setThirdText; "0" by default); setData branches on it.
     */
    String loginType;
    /**
     * Null when nobody is signed in; setIogin and gotoLogin branch on that.
     */
    UserInfo user;

    /**
     * Request tags: each selects the URL and parameters in request and the branch taken in resonse
     * and onFailure.
     */
    final String tagInfo = "tagInfo";
    final String tagBind = "tagBind";
    final String tagUnBind = "tagUnBind";
    private String mTag;
    /**
     * 当前对象
     */
    AccoutBindParam accoutBindParam;
    /**
     * Filled by setData from the binding-info reply or by the WeChat picker, then sent as
     * thirdPartyType in bind and unbind requests.
     */
    String bindType;//绑定类型
    String thridUserId;//要解绑的id
    String custNickName, custSex;//绑定所需要参数
    String custHeadpic;

    @AfterViews
    void afterview() {
        // The user must be loaded before initView, since setIogin decides what to show from it.
        user = UserInfo.getUserInfo(context);
        loginType = spUtil.getData("user_third_party_type", "0").toString();
        initView();
        exit.setTextColor(getResources().getColor(com.brinotra.map.R.color.black));
        exit.setBackGround(com.brinotra.map.R.color.white, R.color.bg_fc);
        us.setRightText("v" + CommonFunction.getVersionName(context));
        initBroadcast();
        WeixinApp.position = 0;
        Constant constant = new Constant();
        // Configures Constant with the WeChat app id and secret before any authorization in
        // BindWeixin is attempted.
        constant.initShareKeys(context, WeixinApp.getAppID(),
                WeixinApp.getAppSecret(), "", "");
    }

    void initView() {
        setBackListener(imgBack);
        setTitle("设置");
        setBottomLineVisible(true);
        setIogin();
    }

    /**
     * Fills the phone and third-party rows from stored login data; called at setup, on resume,
     * after bind or unbind succeeds and on the phone-changed broadcast.
     */
    void setIogin() {
        if (user != null) {
            phone.setRightText("");
            String type = spUtil.getData("user_login_way", "0").toString();
            // Login way "1" is phone login: only this path asks the server for binding info, whose
            // reply reaches setData.
            if ("1".equals(type)) {
                //手机
                String phonetext = spUtil.getData("user_phone", "").toString();
                // Keeps the first three and the last four digits of an 11-character number, e.g.
                // 12345678901 becomes 123****8901; the stored phone needs at least 11 characters.
                phonetext = phonetext.substring(0, 3) + "****" + phonetext.substring(7, 11);
                Log.e("shoji", phonetext);
                phone.setRightText(phonetext);
                request(tagInfo);
            } else if ("2".equals(type)) {
                //微信等
                setThirdText(loginType, user.custNickName);
            }
        } else {
            // "-1" matches no case in setThirdText, so the row shows the unbound icon and title.
            setThirdText("-1", "绑定账号");
            exit.setText("去登录");
        }
    }

    /**
     * Maps a type code to an icon and a title for the third-party row; any unknown code, including
     * "0", gives the "未绑定" title that goBind checks to choose binding over unbinding.
     */
    void setThirdText(String type, String content) {
        int iconType;
        String title;
        if ("1".equals(type)) {
            iconType = R.drawable.ic_weixin;
            title = "微信";
        } else if ("2".equals(type)) {
            iconType = R.drawable.ic_qq;
            title = "QQ";
        } else if ("3".equals(type)) {
            iconType = R.drawable.ic_weibo;
            title = "微博";
        } else {
            iconType = R.drawable.ic_bind_no;
            title = "未绑定";
        }
        third.setTitleIcon(iconType);
        third.setTitleText(title);
        third.setRightText(content);
    }

    @Click({R.id.setting_phone, R.id.setting_pwd, R.id.setting_third, R.id.setting_us, R.id.setting_cache,
            R.id.btn_exit})
    void click(View v) {
        // Clicks within MIN_CLICK_DELAY_TIME of the last accepted one are dropped, so a double tap
        // opens one screen or dialog only.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > ConstantHelperUtil.MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    private void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.setting_phone:
                AmendDialog();
                break;
            case R.id.setting_pwd:
                TCAgentUtil.collectionEvents(context, "setting_pwd");
                checkPwd();
                break;
            case R.id.setting_third:
                goBind();
                break;
            case R.id.setting_us:
                AboutUsActivity_.intent(context).start();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                break;
            case R.id.setting_cache:
                String dirPath = ConstantHelperUtil.SD_CACHE;
                File path = new File(dirPath);
                if (path != null) {
                    // The size is measured before deleting so the toast can report how much was
                    // freed; a zero-formatted size shows the "nothing cached" message.
                    String fileSize = FileUtil.getFormatSize(FileUtil.getFileSizes(path));
                    FileUtil.deleteFile(path);
                    if (fileSize.equals("0.0Byte(s)") || fileSize.equals("0Byte(s)")) {
                        ToastUtil.show(context, "没有缓存了");
                    } else {
                        ToastUtil.show(context, "已清除" + fileSize);
                    }
                }
                break;
            case R.id.btn_exit:
                gotoLogin();
                break;
        }
    }

    /**
     * 更改手机号对话框
     */
    void AmendDialog() {
        int type;
        // An empty right text means no phone is shown, so type 1 opens the phone screen directly;
        // a shown phone first asks for confirmation and then goes through security-code
        // verification.
        if (TextUtils.isEmpty(phone.getRightText())) {
            type = 1;
        } else {
            type = 2;
        }
        if (type == 1) {
            TCAgentUtil.collectionEvents(context, "setting_phone");
            AmendPhoneActivity_.intent(context).type(type).start();
            ToActivityAnim();
        } else {
            DialogTips.showDialog(context, "", "更改登录手机号？", "取消", "确定", new DialogTips.OnClickCancelListener() {
                @Override
                public void clickCancel(View view) {

                    DialogTips.dismissDialog();
                }
            }, new DialogTips.OnClickSureListener() {
                @Override
                public void clickSure(View view) {

                    DialogTips.dismissDialog();
                    // Passes the stored phone number with start code "7" to the security-code
                    // screen.
                    RegisterSecurityCodeActivity_.intent(context).custPhone(spUtil.getData("user_phone", "")
                            .toString()).startActivity("7").start();
                    ToActivityAnim();
                }
            });
        }
    }

    void checkPwd() {
        // Only a phone login stores a password; without one, the user is told to sign in by phone.
        String custPassword = spUtil.getData("user_pwd", "").toString();
        if (TextUtils.isEmpty(custPassword)) {
            ToastUtil.show(context, "请使用手机登录");
        } else {
            InputTextActivity_.intent(context).type(7).start();
            ToActivityAnim();
        }
    }

    /**
     * Sends one POST for the given tag, carrying custId and token on every call; user must be
     * non-null because custId is read from it.
     */
    void request(String tag) {
        if (TextUtils.isEmpty(tag)) {
            mTag = tag;
        }
        MyRequestHandler mHandler = new MyRequestHandler() {
            @Override
            public void onSuccess(Object result, String value, String tag) {
                resonse(result.toString(), tag);
            }

            @Override
            public void onFailure(Object result, String tag, String errorcode) {
                mTag = tag;
                // A failed binding-info lookup is shown as "not bound" instead of an error;
                // failures of bind or unbind go through ErrorCodeUtil.
                if (tag.equals(tagInfo)) {
                    setThirdText("0", "绑定账号");
                } else {
                    new ErrorCodeUtil(context).toErrorCode(errorcode, result.toString());
                }
            }

        };
        Map<String, Object> request = new HashMap<String, Object>();
        String url = "";
        request.put("custId", user.custId);
        request.put("token", spUtil.getData("user_token", ""));
        if (tag.equals(tagInfo)) {
            url = "/customer/customer/queryBindingInfo.json";
        } else if (tag.equals(tagBind)) {
            request.put("thirdPartyType", bindType);
            request.put("thridUserId", thridUserId);
            request.put("custNickName", custNickName);
            request.put("custHeadpic", custHeadpic);
            request.put("custSex", custSex);
            url = "/customer/customer/thirdPartyBinding.json";
        } else if (tag.equals(tagUnBind)) {
            request.put("thirdPartyType", bindType);
            // The third-party id is sent only after a binding-info reply has been stored by
            // setData, which is where thridUserId is set for unbinding.
            if (accoutBindParam != null) {
                request.put("thridUserId", thridUserId);
            }
            url = "/customer/customer/thirdPartyUnBinding.json";
        }
        // Handler callbacks receive the tag back, which routes the reply in resonse or onFailure.
        new RequestTaskManager().requestDataByPost(context, true, url, tag, request, mHandler);
    }

    /**
     * Binding info is parsed into AccoutBindParam; bind and unbind replies just rerun setIogin,
     * which for a phone login requests the info again and so redraws the row.
     */
    void resonse(String result, String tag) {
        if (tag.equals(tagInfo)) {
            setData(JSON.parseObject(result.toString(), AccoutBindParam.class));
        } else if (tag.equals(tagBind)) {
            setIogin();
        } else if (tag.equals(tagUnBind)) {
            setIogin();
        }
    }

    /**
     * 设置第三方绑定信息
     */
    public void setData(AccoutBindParam cm) {
        // Kept so goBind can tell whether there is binding data to unbind.
        accoutBindParam = cm;
        if ("1".equals(spUtil.getData("user_login_way", "0").toString())) {//手机登录
            // Checked in order QQ, WeChat, Weibo: the first non-empty id wins, e.g. a reply with
            // both QQ and WeChat ids sets bindType "2" and unbinds QQ.
            if (!TextUtils.isEmpty(cm.custQq)) {
                //qq
                thridUserId = cm.custQq;
                bindType = "2";
                setThirdText("2", "解除绑定");
            } else if (!TextUtils.isEmpty(cm.custWeichat)) {
                //微信
                bindType = "1";
                thridUserId = cm.custWeichat;
                setThirdText("1", "解除绑定");
            } else if (!TextUtils.isEmpty(cm.custWeiblog)) {
                //微博
                thridUserId = cm.custWeiblog;
                bindType = "3";
                setThirdText("3", "解除绑定");
            } else {
                //无
                bindType = spUtil.getData("user_phone", "").toString();
                setThirdText("0", "绑定账号");
            }

        } else if ("0".equals(loginType)) {
            if (!TextUtils.isEmpty(cm.custQq)) {
                //qq
                setThirdText("2", "解除绑定");
            } else if (!TextUtils.isEmpty(cm.custWeichat)) {
                //微信
                setThirdText("1", "解除绑定");
            } else if (!TextUtils.isEmpty(cm.custWeiblog)) {
                //微博
                setThirdText("3", "解除绑定");
            } else {
                //无
                setThirdText("0", "绑定账号");
            }

        } else {//微信等登录
            // For third-party logins the phone row switches between binding a new phone and
            // changing the existing one.
            if (TextUtils.isEmpty(cm.custPhone)) {
                phone.setTitleText("绑定手机号");
                phone.setRightText("");
            } else {
                phone.setTitleText("修改手机号");
                phone.setRightText(cm.custPhone);
            }
        }
    }

    /**
     * Logs the user out locally: clears the login flag in AppInfoModel, blanks every stored
     * credential and profile key, drops the cached user and broadcasts "login_exit" to other
     * listeners.
     */
    void cleanUser() {
        TCAgentUtil.collectionEvents(context, "exit_account");
        AppInfoModel model = AppInfoModel.getAppInfo(context);
        model.setLoginNO(false);
        AppInfoModel.saveAppInfo(context, JSON.toJSONString(model));
        spUtil.saveData("user_id", "");
        spUtil.saveData("user_token", "");
        spUtil.saveData("user_login_way", "");
        spUtil.saveData("user_phone", "");
        spUtil.saveData("user_pwd", "");
        spUtil.saveData("user_thrid_userid", "");
        spUtil.saveData("user_info", "");
        UserInfo.saveUserInfo(context, "");
        ConstantUtil.custId = "";
        user = null;
        sendBroadcast(new Intent("login_exit"));
    }

    /**
     * 微信绑定或解绑（根据当前绑定状态）
     */
    void goBind() {
        // Binding and unbinding are only allowed for a phone login; other logins get a toast.
        if ("1".equals(spUtil.getData("user_login_way", "0").toString())) {
            // The row title decides the action: an unbound title opens the picker, any other title
            // unbinds using bindType and thridUserId from setData.
            if ("去绑定".equals(third.getTitleText()) || "未绑定".equals(third.getTitleText())) {
                TCAgentUtil.collectionEvents(context, "setting_bind");
                List<String> list = new ArrayList<>();
                list.add("微信");
                DialogBottomChoose dialog = new DialogBottomChoose(context, new DialogBottomChoose
                        .ItemClickListener() {
                    @Override
                    public void onItemClick(int postion) {
                        // The picker lists only WeChat, so position 0 is the only choice handled.
                        if (postion == 0) {
                            bindType = "1";
                            ToastUtil.show(context, "正在调取微信，请稍后");
                            BindWeixin();
                        }
                    }
                }, list);
                dialog.showDialog();
            } else if (!CommonFunction.isEmpty(accoutBindParam)) {
                TCAgentUtil.collectionEvents(context, "setting_unbind");
                request(tagUnBind);
            }
        } else {
            ToastUtil.show(context, "请使用手机登录");
        }
    }

    //微信绑定
    void BindWeixin() {
        // On successful authorization the WeChat profile is copied into the bind fields and a bind
        // request follows.
        AuthorizeUtil.AuthorizeSuccessListener listener = new AuthorizeUtil.AuthorizeSuccessListener() {
            @Override
            public void onAuthorizeSuccess(Map<String, Object> authMap) {
                String sex = authMap.get("sex").toString();
                // Sex code "1" maps to 男, "2" to 女, and empty or any other value to 保密.
                custSex = (TextUtils.isEmpty(sex)) ? "保密" : ("1".equals(sex)) ? "男" : ("2".equals(sex)) ? "女" : "保密";
                // Missing unionid, nickname or avatar become empty strings so the bind request
                // still carries every key.
                thridUserId = (CommonFunction.isEmpty(authMap.get("unionid")) ? "" : authMap.get("unionid")
                        .toString());
                custNickName = (CommonFunction.isEmpty(authMap.get("nickname")) ? "" : authMap.get("nickname")
                        .toString());
                custHeadpic = (CommonFunction.isEmpty(authMap.get("headimgurl")) ? "" : authMap.get("headimgurl")
                        .toString());
                request(tagBind);

            }

        };
        // Authorization starts only when the network is available; otherwise nothing happens.
        if (NetCheckUtil.isNetOk(context)) {
            AuthorizeUtil.getAuthorizeUtil().doAuthorize(context, Constant.PLAT_FORM.WEIXIN, listener);
        }

    }

    /**
     * 退出登录
     */
    void gotoLogin() {
        // A signed-in user confirms through a one-item dialog; any pick closes the screen, and
        // only position 0 clears the login.
        if (user != null) {//登录了底部显示 点击弹框
            List<String> list = new ArrayList<>();
            list.add("退出当前账号");
            DialogBottomChoose dialog = new DialogBottomChoose(context, new DialogBottomChoose
                    .ItemClickListener() {
                @Override
                public void onItemClick(int postion) {
                    if (postion == 0) {//注消
                        cleanUser();
                    }
                    onBackPressed();
                }
            }, list);
            dialog.showDialog();
        } else {//未登录直接到登录页面
            // With no user, stored login data is cleared anyway before the login screen opens.
            cleanUser();
            LoginActivity_.intent(context).start();
            overridePendingTransition(R.anim.login_enter, com.dalnetra.mall.lib.R.anim.alpha);
        }

    }

    private void initBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("get_userinfo");
        filter.addAction("update_bind_phone_succeed");
        // Only senders holding the app's BROADCAST permission can reach this receiver;
        // registration here is paired with the unregister in onDestroy.
        context.registerReceiver(mReceiver, filter, Manifest.permission.BROADCAST, null);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context mContext, Intent intent) {
            String action = intent.getAction();
            // Only "update_bind_phone_succeed" triggers a refresh; "get_userinfo" is registered
            // but leads to no action here.
            if (!"get_userinfo".equals(action) && "update_bind_phone_succeed".equals(action)) {
                setIogin();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // After a one-second delay the user is reloaded and the rows are rebuilt, so changes made
        // on screens opened from here show up on return.
        Handler mHandle = new Handler();
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                user = UserInfo.getUserInfo(context);
                initView();
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in initBroadcast so the destroyed activity stops
        // getting broadcasts.
        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

}
