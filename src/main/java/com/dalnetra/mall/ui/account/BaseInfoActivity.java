/*
 * Shows the signed-in user's avatar, nickname and sex and sends edits to the server. A nickname
 * comes back from InputTextActivity_ (request code 1) and a new avatar from the photo picker
 * (request code 2). The avatar is first uploaded, and the returned file name is then sent to the
 * customer-update endpoint. Every successful response except the upload triggers a fresh user-info
 * fetch through LoginUtil. The resulting "get_userinfo" broadcast refills the views through
 * setUserInfoView. On Lollipop and later, the screen enters with a shared-element transition on
 * the head image and a delayed circular reveal, and leaves through the matching exit transition.
 */
package com.dalnetra.mall.ui.account;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rallelio.czwygjgc.Manifest;
import com.rallelio.czwygjgc.R;
import com.kogitune.activity_transition.ActivityTransition;
import com.kogitune.activity_transition.ExitActivityTransition;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.FileUtil;
import com.dalnetra.mall.constant.ImageLoaderInitUtil;
import com.dalnetra.mall.constant.LoginUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.DisplayUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.net.photopicker.activity.TakePhoneToolActivity;
import com.dalnetra.mall.model.ImageAndTextParam;
import com.dalnetra.mall.model.UserInfo;
import com.dalnetra.mall.ui.merchant.MallProductsActivity_;
import com.dalnetra.mall.widget.DialogBottomChoose;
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

@EActivity(R.layout.activity_base_info)
public class BaseInfoActivity extends BaseActivity {

    @ViewById(R.id.bi_head)
    ImageView head;
    /**
     * Circular display options that use the same placeholder drawable for all three image slots,
     * so loading, empty and failed avatars look alike.
     */
    DisplayImageOptions options = ImageLoaderInitUtil.getCircleDisplayImageOptions(R.drawable.ic_injoy_headbg_bg,
            R.drawable.ic_injoy_headbg_bg, R.drawable.ic_injoy_headbg_bg, true);
    @ViewById(R.id.bi_name)
    SpecialLinearLayout name;
    @ViewById(R.id.bi_sex)
    SpecialLinearLayout sex;
    private RequestTaskManager manager;
    UserInfo userinfo;
    private String mPicPath;
    /**
     * True once state has been saved or restored. While false, initView plays the circular reveal,
     * so a recreated screen does not replay it.
     */
    boolean isShowUpdate = false;
    /**
     * Kept so that initView, which runs later from afterview, can pass it to
     * ActivityTransition.start.
     */
    Bundle savedInstanceState;
    @ViewById(R.id.bi_lins)
    View lins;
    ExitActivityTransition exitTransition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        // Read here, before views are bound, so initView sees the restored flag.
        if (savedInstanceState != null) isShowUpdate = savedInstanceState.getBoolean("isShowUpdate", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Once state has been saved, the recreated instance skips the circular reveal in initView.
        isShowUpdate = true;
        outState.putBoolean("isShowUpdate", isShowUpdate);
    }

    @AfterViews
    void afterview() {
        initView();
        // The manager must exist before setUserInfoView, which hands it to LoginUtil when no
        // cached user info is found.
        manager = new RequestTaskManager();
        setUserInfoView();
        initBroadcast();
    }

    void initView() {
        setBackListener(imgBack);
        setTitle("基本资料");
        setBottomLineVisible(true);
        lins.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            exitTransition = ActivityTransition.with(getIntent()).to(findViewById(R.id.bi_head)).duration(600).start(savedInstanceState);
            if (!isShowUpdate) {
                try {
                    revealImageCircular();
                } catch (Exception e) {
                }
            }
        }
    }

    void setUserInfoView() {
        userinfo = UserInfo.getUserInfo(context);
        if (userinfo != null) {
            ImageLoader.getInstance().displayImage(userinfo.custHeadpic, head, options);
            name.setRightText(userinfo.custNickName);
            sex.setRightText(userinfo.custSex);
        } else {
            // With no cached user, the views stay empty until the fetch completes and the
            // "get_userinfo" broadcast calls this method again.
            new LoginUtil(context).getUserInfo(manager, spUtil.getData("user_token", "").toString());
        }
    }

    @Click({R.id.bi_lin, R.id.bi_name, R.id.bi_sex, R.id.bi_head})
    void click(View v) {
        long curClickTime = Calendar.getInstance().getTimeInMillis();
        // ignore clicks within 600 ms of the previous one
        if ((curClickTime - lastClickTime) > ConstantHelperUtil.MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            onNoDoubleClick(v);
        }
    }

    private void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.bi_lin:
                goModifyHeadPic();
                break;
            case R.id.bi_name:
                InputTextActivity_.intent(context).type(1).result(name.getRightText()).startForResult(1);
                ToActivityAnim();
                break;
            case R.id.bi_sex:
                chooseSex();
                break;
            case R.id.bi_head:
                // The preview needs userinfo.custHeadpic, so taps are ignored until user info has
                // loaded.
                if (userinfo == null) break;
                Intent intent = MallProductsActivity_.intent(context).get();
                Bundle bundle = new Bundle();
                // The current avatar URL is wrapped as a single ImageAndTextParam, with an empty
                // description and page display turned off, and passed as the "data" extra to
                // MallProductsActivity_.
                ArrayList<ImageAndTextParam> list = new ArrayList<ImageAndTextParam>();
                ImageAndTextParam cm = new ImageAndTextParam();
                cm.setDescription("");
                cm.setRecommendPic(userinfo.custHeadpic);
                cm.setIsShowPage(false);
                list.add(cm);
                bundle.putSerializable("data", list);
                intent.putExtras(bundle);
                startActivity(intent);
                ToActivityAnim(3);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == android.app.Activity.RESULT_OK) {
            String result = data.getStringExtra(ConstantHelperUtil.RESULT);
            name.setRightText(result);
            // The new nickname is sent only when no user info is cached or it differs from the
            // cached one. An unchanged name just updates the label.
            if (userinfo == null || !result.equals(userinfo.custNickName)) {
                request(result, null, null);
            }
        } else if (requestCode == 2 && data != null) {
            String picPath = data.getStringExtra("picPath");
            List<String> picPaths = data.getStringArrayListExtra("picPaths");
            // The picker returns either a single picPath or a picPaths list. When picPath is
            // empty, the first list entry is used. Either way the file is uploaded and shown at
            // once from local storage, before the server confirms.
            if (CommonFunction.isEmpty(picPath) && picPaths != null && picPaths.size() > 0) {
                mPicPath = picPaths.get(0);
                if (!CommonFunction.isEmpty(mPicPath)) {
                    upLoad(mPicPath);
                    ImageLoader.getInstance().displayImage("file://" + mPicPath, head, options);
                }
            } else {
                mPicPath = picPath;
                if (!CommonFunction.isEmpty(mPicPath)) {
                    upLoad(mPicPath);
                    ImageLoader.getInstance().displayImage("file://" + mPicPath, head, options);
                }
            }
        }
    }

    /**
     * Empty or null arguments are left out of the body. For example, request(null, "2", null)
     * sends only custId, token and custSex=2. All updates share the AMEND_USERINFO tag, so
     * onSuccess treats them alike.
     */
    void request(String custNickName, String custSex, String custHeadpic) {
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("custId", spUtil.getData("user_id", ""));
        request.put("token", spUtil.getData("user_token", ""));
        if (!TextUtils.isEmpty(custNickName))
            request.put("custNickName", custNickName);
        if (!TextUtils.isEmpty(custSex))
            request.put("custSex", custSex);
        if (!TextUtils.isEmpty(custHeadpic))
            request.put("custHeadpic", custHeadpic);
        manager.requestDataByPost(context, true, "/customer/customer/updateCustomer.json", "AMEND_USERINFO", request, mHandler);
    }

    MyRequestHandler mHandler = new MyRequestHandler() {
        @Override
        public void onSuccess(Object result, String method, String tag) {
            if ("upload".equals(tag)) {
                // The upload reply is read as a JSON array, and the first element's fileName
                // becomes custHeadpic. Passing empty nickname and sex keeps those fields out of
                // the update. The local image cache directory is then deleted.
                JSONArray ja = JSON.parseArray(result.toString());
                JSONObject jo = (JSONObject) (ja.get(0));
                request("", "", jo.getString("fileName"));
                String dirPath = ConstantHelperUtil.SD_IMAGE_CACHE;
                File path = new File(dirPath);
                if (path != null) {
                    FileUtil.deleteFile(path);
                }
            } else {
                // Any other successful response, which here means a profile update, refetches user
                // info so the views and cached UserInfo agree with the server.
                new LoginUtil(context).getUserInfo(manager, spUtil.getData("user_token", "").toString());
            }
        }

        @Override
        public void onFailure(Object result, String tag, String errorCode) {
            new ErrorCodeUtil(context).toErrorCode(errorCode, result.toString());
        }
    };

    void upLoad(String picName) {
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("attach", 2);
        if (!TextUtils.isEmpty(picName)) {
            File file = new File(picName);
            // A missing file is left out, and the upload request is still sent without an image.
            if (file.exists())
                request.put("imageFile", file);
        }
        manager.requestDataByPost(context, true, "/common/upload/uploadImage.json", "upload", request, mHandler);
    }

    void chooseSex() {
        List<String> list = new ArrayList<>();
        list.add("男");
        list.add("女");
        list.add("保密");
        DialogBottomChoose dialog = new DialogBottomChoose(context, new DialogBottomChoose.ItemClickListener() {
            @Override
            public void onItemClick(int postion) {
                if (postion == 0 && !"男".equals(userinfo.custSex))
                    request(null, "1", null);
                else if (postion == 1 && !"女".equals(userinfo.custSex))
                    request(null, "2", null);
                else if (postion == 2 && !"保密".equals(userinfo.custSex))
                    request(null, "3", null);
            }
        }, list);
        dialog.showDialog();
    }

    private void initBroadcast() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("get_userinfo");
        // Only senders holding this permission can deliver "get_userinfo". onDestroy unregisters
        // the receiver.
        registerReceiver(mReceiver, mFilter, Manifest.permission.BROADCAST, null);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("get_userinfo".equals(action)) {
                setUserInfoView();
            }
        }
    };

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    void goModifyHeadPic() {
        Intent intent = new Intent(context, TakePhoneToolActivity.class);
        intent.putExtra("isCap", true);
        intent.putExtra("mImageCount", 0);
        // The picker's result arrives in onActivityResult under request code 2.
        startActivityForResult(intent, 2);
        overridePendingTransition(com.dalnetra.mall.lib.R.anim.activity_alpha, R.anim.alpha_out);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void revealImageCircular() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The reveal is centred 55 dp in from the right edge and 105 dp down, and grows from
            // radius 0 to 1080 px over 1000 ms. For example, on a 1080 px-wide screen where 55 dp
            // converts to 165 px, the centre's x is 915.
            int w = DeviceInfoUtil.getWidth(context);
            int x = DisplayUtil.dip2px(context, 55);
            int y = DisplayUtil.dip2px(context, 105);
            lins.setVisibility(View.INVISIBLE);
            // The 600 ms delay equals the enter-transition duration set in initView. Before that,
            // lins stays invisible.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity may have finished, or been backgrounded, during the delay. The
                    // reveal only starts while this screen is in the foreground and on top.
                    // Otherwise lins is simply made visible without animation.
                    if (context == null || isFinishing()) {
                        return;
                    }
                    lins.setVisibility(View.VISIBLE);
                    if (!CommonFunction.isApplicationBroughtToBackground(context) &&
                            CommonFunction.isTopActivy(context, "com.dalnetra.mall.ui.account.BaseInfoActivity_")) {// 验证是否在后台
                        Animator anim = ViewAnimationUtils.createCircularReveal(lins, w - x, y, 0, 1080);
                        anim.setDuration(1000);
                        anim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                head.setVisibility(View.VISIBLE);
                            }
                        });
                        anim.start();
                    }
                }
            }, 600);
        }
    }

    @Override
    public void onBackPressed() {
        // Before Lollipop, and when no exit transition was set up, the default back behaviour
        // applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (exitTransition != null) {
                exitTransition.exit(this);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
