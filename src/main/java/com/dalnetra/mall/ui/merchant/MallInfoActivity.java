/*
 * Shows one merchant's detail screen. It posts tagged requests through RequestTaskManager, and
 * mHandler routes each reply to response(), which sends the detail to setInitData and the coupons
 * to the coupon list. The lists mlist, addlist, urls, couponlist and des are filled from those
 * replies and read again by the click handlers. Follow and unfollow requests swap the two button
 * groups and adjust followNum. On API 21 and above, when a headImg extra is present, the header
 * runs a shared-element transition and then a circular reveal instead of showing a loading state.
 * A "get_userinfo" broadcast reloads the user and fetches the detail again.
 */
package com.dalnetra.mall.ui.merchant;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.rallelio.czwygjgc.Manifest;
import com.rallelio.czwygjgc.R;
import com.kogitune.activity_transition.ActivityTransition;
import com.kogitune.activity_transition.ExitActivityTransition;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.CommonObjectUtil;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.ImageLoaderInitUtil;
import com.dalnetra.mall.constant.LoginUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.constant.TCAgentUtil;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.DisplayUtil;
import com.dalnetra.mall.lib.common.GlideCircleTransform;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.brinotra.ChoosePointActivity_;
import com.dalnetra.mall.model.HomeCouponInfo;
import com.dalnetra.mall.model.HomeMallDes;
import com.dalnetra.mall.model.HomeMallFls;
import com.dalnetra.mall.model.HomeMallInfo;
import com.dalnetra.mall.model.ImageAndTextParam;
import com.dalnetra.mall.model.MallInfoEinty;
import com.dalnetra.mall.model.UserInfo;
import com.dalnetra.mall.ui.LoginActivity_;
import com.dalnetra.mall.ui.adapter.GridViewImageAdapter;
import com.dalnetra.mall.ui.merchant.adapter.MallPicAdapter;
import com.dalnetra.mall.ui.merchant.adapter.MallProducstAdapter;
import com.dalnetra.mall.widget.BaseViewPager;
import com.dalnetra.mall.widget.CirclePageIndicator;
import com.dalnetra.mall.widget.DialogBottomChoose;
import com.dalnetra.mall.widget.DialogQRcode;
import com.dalnetra.mall.widget.DialogTips;
import com.dalnetra.mall.widget.SpecialLinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 商户详情
 */
@EActivity(R.layout.activity_mallinfo)
public class MallInfoActivity extends BaseActivity {
    @ViewById(R.id.mallinfo_head)
    ImageView mallinfo_head;
    @ViewById(R.id.mallinfo_head_bg)
    ImageView mallinfo_head_bg;
    @ViewById(R.id.mallinfo_gui)
    CirclePageIndicator mallinfo_gui;
    @ViewById(R.id.mallinfo_mallname)
    TextView mallinfo_mallname;
    @ViewById(R.id.mallinfo_vp)
    BaseViewPager mallinfo_vp;
    /**
     * Address row; each click rebuilds a bottom dialog from addlist. It is disabled when the
     * merchant has no shop locations.
     */
    @ViewById(R.id.mallinfo_addmap)
    SpecialLinearLayout mallinfo_addmap;
    /**
     * Phone row; each click rebuilds a bottom dialog from mlist. It is disabled when no contact
     * number is set.
     */
    @ViewById(R.id.mallinfo_callphone)
    SpecialLinearLayout mallinfo_callphone;
    /**
     * Follow button. It is disabled while its request is pending and enabled again in response()
     * or onFailure.
     */
    @ViewById(R.id.mallinfo_follow)
    TextView mallinfo_follow;
    /**
     * Unfollow button, with the same disable and re-enable cycle as mallinfo_follow.
     */
    @ViewById(R.id.mallinfo_follow1)
    TextView mallinfo_follow1;
    @ViewById(R.id.mallinfo_follownumber)
    TextView mallinfo_follownumber;
    @ViewById(R.id.mallinfo_othermall)
    SpecialLinearLayout mallinfo_othermall;
    @ViewById(R.id.mallinfo_couponlist)
    LinearLayout mallinfo_couponlist;
    @ViewById(R.id.mallinfo_more)
    LinearLayout mallinfo_more;
    @ViewById(R.id.mallinfo_morecoupon)
    TextView mallinfo_morecoupon;
    @ViewById(R.id.mallinfo_description)
    TextView mallinfo_description;
    @ViewById(R.id.mallinfo_morecoupon_img)
    ImageView mallinfo_morecoupon_img;
    @ViewById(R.id.mallinfo_fontlayout)
    LinearLayout mallinfo_fontlayout;
    @ViewById(R.id.weixinfont)
    TextView weixinfont;
    @ViewById(R.id.img_weichat)
    ImageView img_weichat;
    @ViewById(R.id.mallinfo_mallintroduce)
    SpecialLinearLayout mallinfo_mallintroduce;
    @ViewById(R.id.mallinfo_mallproducts)
    SpecialLinearLayout mallinfo_mallproducts;
    /**
     * Content container. It is hidden during the reveal delay and on load failure.
     */
    @ViewById(R.id.mallinfo)
    ScrollView mallinfoView;

    /**
     * Header area. afterview sizes it to 318/640 of the screen width.
     */
    @ViewById(R.id.lml_rela)
    View rela;
    @ViewById(R.id.id_recyclerview)
    RecyclerView rv;

    @ViewById(R.id.couponlist_layout)
    LinearLayout couponlist_layout;

    @ViewById(R.id.recommend_layout)
    LinearLayout recommend_layout;

    @ViewById(R.id.rl_add_attention)
    RelativeLayout rlAddAttention;

    @ViewById(R.id.rl_already_attention)
    RelativeLayout rlAlreadyAttention;

    @ViewById(R.id.mallintroduce_layout)
    LinearLayout mallintroduce_layout;

    /**
     * Merchant logo path from the caller. When it is non-empty on API 21 and above, the transition
     * path in initView is used.
     */
    @Extra
    String headImg;
    /**
     * Merchant id. Every request sends "0" in its place when it is empty.
     */
    @Extra
    String ctId;
    /**
     * Screen width in pixels, set in afterview. The header height, the head margins and the
     * recommend item size are all derived from it.
     */
    public int width;
    /**
     * Current user, or null when not logged in. setUser refreshes it, and follow and unfollow need
     * it to be non-null.
     */
    UserInfo user;
    /**
     * Shop locations from the detail reply. Its order matches addlist, so a dialog position picks
     * the same entry in both.
     */
    List<HomeMallFls> mallFlsList = new ArrayList<HomeMallFls>();
    private List<HomeMallDes> des;
    /**
     * All coupons from the coupons reply, filled with addAll. The expand and collapse toggle
     * slices this list.
     */
    private List<HomeCouponInfo> couponlist = new ArrayList<HomeCouponInfo>();
    /**
     * Contact numbers shown in the phone dialog, in the order A, B, C.
     */
    private List<String> mlist = new ArrayList<>();
    /**
     * "floor-shopNo" labels shown in the address dialog. They are built in the same loop as
     * mallFlsList.
     */
    private List<String> addlist = new ArrayList<>();
    private DialogBottomChoose dialog;
    private LayoutInflater inflater;
    private DialogQRcode qRcode;
    private String othermallName;
    /**
     * Circular image options for the head logo, used only on the non-transition path.
     */
    DisplayImageOptions options = ImageLoaderInitUtil.getCircleDisplayImageOptions(R.drawable.ic_injoy_headbg_bg, R.drawable.ic_injoy_headbg_bg, R.drawable.ic_injoy_headbg_bg, true);
    /**
     * Options for the pictures on the logo pager pages.
     */
    DisplayImageOptions options1 = ImageLoaderInitUtil.getDisplayImageOptions(R.drawable.ic_fail_load_white, R.drawable.ic_fail_load_white, R.drawable.ic_fail_load_white, false);
    /**
     * Category id taken from info.cfId and passed as industry when opening other merchants of the
     * same kind.
     */
    String cfNameId = "";
    private List<String> urls = new ArrayList<>();
    private MallProducstAdapter logoadapter;
    /**
     * The tags choose the URL and parameters in request(), and the same strings route replies in
     * response() and onFailure.
     */
    final String tagMallInfo = "tagMallInfo", recommends = "recommends", follow = "follow", cancel = "cancel", coupons = "coupons";

    @AfterViews
    void afterview() {
        // Runs first. When a user is logged in, this already starts a detail request with the
        // loading indicator shown.
        setUser();
        initBroadcast();
        // Must be set before any reply arrives, because initViewPagerData and setMallCoupons
        // inflate through it.
        inflater = LayoutInflater.from(this);
        width = DeviceInfoUtil.getWidth(context);
        setheadtext();
        CommonObjectUtil.saveData(context, 10006, ctId);
        mallinfo_callphone.setLineSingle();
        mallinfo_addmap.setLineSingle();
        // The header keeps a 640:318 ratio. For example, width 1080 gives h = 536.625, which
        // becomes 536 when cast.
        float h = width * (float) 318 / 640;
        setView(rela, (int) h, 0);
        initView();
    }

    /**
     * Places a 90dp round placeholder near the left, with its top 30dp above the bottom of the
     * header. The transition target then sits where the logo overlaps the header edge.
     */
    void setHeadMargins() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(DisplayUtil.dip2px(context, 10), (int) (width * (float) 318 / 640) - DisplayUtil.dip2px(context, 30), DisplayUtil.dip2px(context, 10), DisplayUtil.dip2px(context, 10));
        lp.height = DisplayUtil.dip2px(context, 90);
        lp.width = DisplayUtil.dip2px(context, 90);
        mallinfo_head_bg.setLayoutParams(lp);
    }

    void initView() {
        // Transition path. Both requests pass false for isShow so no loading state covers the
        // animation, and the placeholder receives the shared element plus a Glide copy of the
        // logo.
        if (Build.VERSION.SDK_INT >= 21 && !TextUtils.isEmpty(headImg)) {
            request(tagMallInfo, false);
            request(coupons, false);
            setHeadMargins();
            // The returned exit transition is kept in exitTransition. The enter animation runs on
            // mallinfo_head_bg for 600 ms.
            exitTransition = ActivityTransition.with(getIntent()).to(mallinfo_head_bg).duration(600).start(bundle);
            Glide.with(context)
                    .load(ConstantHelperUtil.getUrlPic(headImg))
                    .transform(new GlideCircleTransform(context))
                    .placeholder(R.drawable.ic_injoy_headbg_bg)
                    .error(R.drawable.ic_injoy_headbg_bg)
                    .into(mallinfo_head_bg);
            // Starts the delayed reveal. setInitData skips showing the content on this path, so
            // the reveal alone makes it visible.
            revealImageCircular();
        } else {
            request(tagMallInfo, true);
            request(coupons, true);
            // Without a transition the placeholder is not needed. setInitData later shows the
            // content and loads the logo through ImageLoader.
            mallinfo_head_bg.setVisibility(View.GONE);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void revealImageCircular() {
        final int x = DisplayUtil.dip2px(context, 55);
        final int y = DisplayUtil.dip2px(context, 230);
        mallinfoView.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may have finished during the 700 ms delay, so nothing is touched
                // then.
                if (context != null && !MallInfoActivity.this.isFinishing()) {
                    mallinfoView.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(ConstantHelperUtil.getUrlPic(headImg))
                            .transform(new GlideCircleTransform(context))
                            .placeholder(R.drawable.ic_injoy_headbg_bg)
                            .error(R.drawable.ic_injoy_headbg_bg)
                            .into(mallinfo_head);
                    // The reveal is skipped when the app is in the background or another activity
                    // is on top. The check compares the top activity against the MallInfoActivity_
                    // subclass that AndroidAnnotations generates.
                    if (CommonFunction.isApplicationBroughtToBackground(context) || !CommonFunction.isTopActivy(context, "com.dalnetra.mall.ui.merchant.MallInfoActivity_")) {
                        return;
                    }
                    Animator anim = ViewAnimationUtils.createCircularReveal(mallinfoView, x, y, 0, 1080);
                    anim.setDuration(800);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            super.onAnimationStart(animator);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            mallinfo_head_bg.setVisibility(View.GONE);
                        }
                    });
                    anim.start();
                }
            }
        }, 700);
    }


    /**
     * Sets up the title bar through BaseActivity helpers: the back button, the bottom divider and
     * the title.
     */
    void setheadtext() {
        setBackListener(imgBack);
        setBottomLineVisible(true);
        setTitle("商户详情");
    }

    @Click({R.id.mallinfo_othermall, R.id.mallinfo_addmap, R.id.mallinfo_callphone, R.id.mallinfo_fontlayout, R.id.mallinfo_more, R.id.mallinfo_mallproducts, R.id.mallintroduce_layout, R.id.mallinfo_mallintroduce, R.id.mallinfo_follow, R.id.mallinfo_follow1})
    void onclick(final View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > ConstantHelperUtil.MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    /**
     * 处理防止快速多次点击事件
     *
     * @param v
     */
    private void onNoDoubleClick(View v) {
        switch (v.getId()) {
            // This row is enabled only when sameFormat is "1". It passes the category id and name
            // loaded by setInitData.
            case R.id.mallinfo_othermall:
                MallListActivity_.intent(context).industry(cfNameId).industryName(othermallName).ctId(ctId).start();
                ToActivityAnim();
                break;
            case R.id.mallinfo_addmap:
                // With no shop locations nothing happens. Otherwise the dialog is rebuilt in
                // address mode (type 1) before it is shown.
                if (addlist.size() > 0) {
                    setMallPhone(addlist, 1);
                    dialog.showDialog();
                }

                break;
            case R.id.mallinfo_callphone:
                // Same as the address row, but in phone mode (type 2) using mlist.
                if (mlist.size() > 0) {
                    setMallPhone(mlist, 2);
                    dialog.showDialog();
                }


                break;
            case R.id.mallinfo_fontlayout:
                // Rebuilds the QR dialog from the values saved in setInitData. If no QR code was
                // ever set, qRcode stays null and nothing is shown.
                setQRcode(mQrcode, mQrAccount);
                if (qRcode != null) {
                    qRcode.show();
                }
                break;
            case R.id.mallinfo_more://查看更多优惠券
                // The toggle state is read from the label text. When expanded, mode 2 clears the
                // list and redraws the first two coupons. When collapsed, coupons from index 2
                // onward are appended below the two already shown. For example, with 5 coupons,
                // expanding appends items 2 to 4.
                if ("收起".equals(mallinfo_morecoupon.getText().toString())) {
                    setMallCoupons(couponlist, 2);
                    mallinfo_morecoupon.setText("查看更多优惠");
                    mallinfo_morecoupon_img.setImageResource(R.drawable.arrow_down);
                } else {
                    setMallCoupons(couponlist.subList(2, couponlist.size()), 0);
                    // A tail of two or fewer, for example from 4 coupons, makes setMallCoupons
                    // hide the toggle. It is set visible again here so the list can still
                    // collapse.
                    mallinfo_more.setVisibility(View.VISIBLE);
                    mallinfo_morecoupon.setText("收起");
                    mallinfo_morecoupon_img.setImageResource(R.drawable.arrow_up);
                }
                break;
            case R.id.mallinfo_mallproducts://商品
                // Opens the product pager at the first recommended item.
                mallProduct(0);

                break;
            case R.id.mallintroduce_layout://商户介绍
                MallDesActivity_.intent(context).ctId(ctId).start();
                ToActivityAnim();
                break;
            case R.id.mallinfo_mallintroduce://商户介绍
                MallDesActivity_.intent(context).ctId(ctId).start();
                ToActivityAnim();
                break;
            case R.id.mallinfo_follow://关注
                // A logged-in user sends the follow request and the button stays disabled until a
                // reply arrives. A logged-out user goes to login instead.
                if (user != null) {
                    TCAgentUtil.collectionEvents(context, "mall_follow");
                    request(follow, true);
                    mallinfo_follow.setEnabled(false);
                } else {
                    LoginActivity_.intent(context).toStart(1).start();
                    overridePendingTransition(R.anim.login_enter, com.dalnetra.mall.lib.R.anim.alpha);
                }

                break;
            case R.id.mallinfo_follow1://取消关注
                // Mirrors the follow case for unfollow, using mallinfo_follow1.
                if (user != null) {
                    TCAgentUtil.collectionEvents(context, "mall_cancelfollow");
                    request(cancel, true);
                    mallinfo_follow1.setEnabled(false);
                } else {
                    LoginActivity_.intent(context).toStart(1).start();
                    overridePendingTransition(R.anim.login_enter, com.dalnetra.mall.lib.R.anim.alpha);
                }

                break;
        }

    }


    /**
     * 对界面初始化数据
     *
     * @param mallinfoEinty 实体类
     */
    private void setInitData(MallInfoEinty mallinfoEinty) {
        // Fills every section from the detail reply, or shows the error page when the merchant DTO
        // is null. The detail can arrive more than once (from setUser, initView, the login
        // broadcast and retry), so the lists are cleared before they are refilled.
        final HomeMallInfo info = mallinfoEinty.commercialTenantDTO;
        if (info != null) {
            mlist.clear();
            addlist.clear();
            urls.clear();

            // The same test as the non-transition path in initView. Only here is the content made
            // visible and the logo loaded. On the transition path the reveal does both.
            if (Build.VERSION.SDK_INT < 21 || TextUtils.isEmpty(headImg)) {
                mallinfoView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(ConstantHelperUtil.getUrlPic(info.logoPic2), mallinfo_head, options);
            }
            // Up to five show pictures are collected in the order A to E, and empty ones are
            // skipped. setMallLogo builds one pager page per entry.
            if (!TextUtils.isEmpty(info.showPicA2)) {
                urls.add(info.showPicA2);
            }
            if (!TextUtils.isEmpty(info.showPicB2)) {
                urls.add(info.showPicB2);
            }
            if (!TextUtils.isEmpty(info.showPicC2)) {
                urls.add(info.showPicC2);
            }
            if (!TextUtils.isEmpty(info.showPicD2)) {
                urls.add(info.showPicD2);
            }
            if (!TextUtils.isEmpty(info.showPicE2)) {
                urls.add(info.showPicE2);
            }
            setMallLogo();
            mallinfo_mallname.setText(info.ctName);//商户名称
            othermallName = info.cfName;
            mallinfo_othermall.setTitleText(info.cfName);//商户类别
            // When sameFormat is "1" the category row links to similar merchants. Otherwise it is
            // disabled and its arrow hidden.
            if ("1".equals(info.sameFormat)) {//同类
                mallinfo_othermall.setRightText("其他同类商户");
            } else {
                mallinfo_othermall.setRightText("");
                mallinfo_othermall.setEnabled(false);
                mallinfo_othermall.setNextImageVisible(false);
            }
            // Builds the address title and the dialog labels in one pass. For example, shops
            // F1/101 and F2/205 give "F1-101,F2-205" after the stored mall name, and addlist gets
            // the two labels separately.
            if (info.flshops.size() > 0) {//店铺所在商场标签
                mallFlsList = info.flshops;
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < info.flshops.size(); i++) {
                    if (i != info.flshops.size() - 1) {
                        sb.append(info.flshops.get(i).flName + "-" + info.flshops.get(i).shopNo + ",");
                    } else {
                        sb.append(info.flshops.get(i).flName + "-" + info.flshops.get(i).shopNo);
                    }
                    addlist.add(info.flshops.get(i).flName + "-" + info.flshops.get(i).shopNo);
                }
                mallinfo_addmap.setTitleText(spUtil.getData("mall_name", ConstantHelperUtil.mallName) + sb.toString());

            } else {
                // With no shop locations, only the stored mall name is shown and the row cannot be
                // clicked.
                mallinfo_addmap.setTitleText(spUtil.getData("mall_name", "").toString());
                mallinfo_addmap.setEnabled(false);
                mallinfo_addmap.setNextImageVisible(false);
            }
            // custBoolean chooses which follow group is visible for the current user.
            if (mallinfoEinty.custBoolean) {
                rlAddAttention.setVisibility(View.GONE);
                rlAlreadyAttention.setVisibility(View.VISIBLE);
            } else {
                rlAddAttention.setVisibility(View.VISIBLE);
                rlAlreadyAttention.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(info.contactA)) {
                mlist.add(info.contactA);
            }
            if (!TextUtils.isEmpty(info.contactB)) {
                mlist.add(info.contactB);
            }
            if (!TextUtils.isEmpty(info.contactC)) {
                mlist.add(info.contactC);
            }
            // Numbers are joined with commas and no trailing comma. For example, two numbers give
            // "a,b".
            if (mlist.size() > 0) {//联系电话标签
                StringBuffer phone = new StringBuffer();
                for (int i = 0; i < mlist.size(); i++) {
                    if (i < mlist.size() - 1) {
                        phone.append(mlist.get(i) + ",");
                    } else {
                        phone.append(mlist.get(i));
                    }

                }
                mallinfo_callphone.setTitleText(phone.toString());
            } else {
                mallinfo_callphone.setTitleText("暂无");
                mallinfo_callphone.setEnabled(false);
                mallinfo_callphone.setNextImageVisible(false);
            }
            // tenantcount must be numeric, or Integer.valueOf throws NumberFormatException. Counts
            // below 20 show a fixed message instead of the number.
            followNum = Integer.valueOf(mallinfoEinty.tenantcount);
            if (Integer.valueOf(mallinfoEinty.tenantcount) < 20) {
                mallinfo_follownumber.setText("关注人数少于20人");
            } else {
                mallinfo_follownumber.setText(mallinfoEinty.tenantcount + "人已关注");
            }
            // When a public account name exists, its code and account are saved for the click
            // handler and the dialog is built now. Otherwise the row is disabled and the icon
            // hidden.
            if (!TextUtils.isEmpty(info.qrName)) {
                weixinfont.setText("微信公众号 " + info.qrName);
                mQrcode = info.qrCode2;
                mQrAccount = info.qrAccount;
                setQRcode(info.qrCode2, info.qrAccount);
            } else {
                weixinfont.setText("微信公众号 " + "暂无");
                mallinfo_fontlayout.setEnabled(false);
                img_weichat.setVisibility(View.GONE);
            }
            des = new ArrayList<>();
            // des2 feeds both the recommend strip and mallProduct, so a tapped position points at
            // the same item in the pager.
            des = info.des2;
            setrecommendlist(info.des2);

            // The first des1 entry with non-empty content becomes the description. The section is
            // hidden when no entry has content.
            if (info.des1.size() > 0) {
                for (int i = 0; i < info.des1.size(); i++) {
                    if (!TextUtils.isEmpty(info.des1.get(i).content)) {
                        mallinfo_description.setText(info.des1.get(i).content);
                        mallintroduce_layout.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        mallintroduce_layout.setVisibility(View.GONE);
                    }

                }
            } else {
                mallintroduce_layout.setVisibility(View.GONE);
            }
            cfNameId = info.cfId;
        } else {
            hideBackground(false, "该商户不存在！");
        }

    }

    /**
     * 商品推荐
     *
     * @param list
     */
    private void setrecommendlist(List<HomeMallDes> list) {
        // Shows a horizontal strip of recommended items, or hides the section when the list is
        // empty. Each item is a third of the width minus 40dp. For example, 1080 px at 3x density
        // gives (1080 − 120) / 3 = 320. setView is given this value in the same way afterview
        // gives it the header height.
        int size = list.size();
        if (size > 0) {
            recommend_layout.setVisibility(View.VISIBLE);
            int w_itemicon = (int) (((float) width - DisplayUtil.dip2px(context, 40)) / 3);
            setView(rv, w_itemicon, 0);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv.setLayoutManager(manager);
            MallPicAdapter.onItemPositionClick click = new MallPicAdapter.onItemPositionClick() {
                @Override
                public void back(int positon) {
                    mallProduct(positon);
                    Log.e("positon", positon + "");
                }
            };
            final MallPicAdapter adapter = new MallPicAdapter(context, w_itemicon, list, click);
            rv.setAdapter(adapter);
        } else {
            recommend_layout.setVisibility(View.GONE);
        }


    }


    /**
     * 商户logo
     */
    private void setMallLogo() {

        // initViewPagerData adds one empty entry to urls when it is empty, so the pager always has
        // at least one page. The indicator is attached only for two or more pages.
        logoadapter = new MallProducstAdapter(initViewPagerData(urls));
        mallinfo_vp.setAdapter(logoadapter);
        if (urls.size() > 1) {
            mallinfo_gui.setViewPager(mallinfo_vp);
        }

    }

    /**
     * 商户优惠券
     */
    private void setMallCoupons(List<HomeCouponInfo> list, int more) {
        // Renders coupons into mallinfo_couponlist. A list of two or fewer hides the toggle and
        // draws all of them. For longer lists, mode 1 appends the first two, mode 2 clears and
        // draws the first two, and any other mode appends all. Only mode 2 removes the existing
        // rows.
        int size = 0;
        if (list.size() <= 2) {
            mallinfo_more.setVisibility(View.GONE);
            size = list.size();
        } else if (list.size() > 2) {
            mallinfo_more.setVisibility(View.VISIBLE);
            if (more == 1) {
                size = 2;
            } else if (more == 2) {
                mallinfo_couponlist.removeAllViews();
                size = 2;
            } else {
                size = list.size();
            }

        }
        for (int i = 0; i < size; i++) {

            View view = inflater.inflate(R.layout.item_mallcoupons, null);
            ImageView mallpreferential_img = (ImageView) view.findViewById(R.id.mallpreferential_img);
            TextView mallpreferential_name = (TextView) view.findViewById(R.id.mallpreferential_name);
            TextView mallpreferential_name1 = (TextView) view.findViewById(R.id.mallpreferential_name1);
            final HomeCouponInfo couponInfo = list.get(i);
            // The icon comes from the coupon class through getTypeImg.
            mallpreferential_img.setImageDrawable(context.getResources().getDrawable(getTypeImg(couponInfo.couponClass)));//优惠券类型
            mallpreferential_name.setText(couponInfo.title);//优惠券名称
            mallpreferential_name1.setText(couponInfo.subtitle);//优惠券副标题
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String couponID = couponInfo.id;
                    String cuuponType = couponInfo.couponClass;
                    MallCouponsInfoAvtivity_.intent(context).couponID(couponID).cuuponType(cuuponType).ctId(ctId).cashtype(couponInfo.cashType).start();
                    ToActivityAnim();
                }
            });

            mallinfo_couponlist.addView(view);
        }
    }


    /**
     * 展示二维码
     */
    private String mQrcode, mQrAccount;

    /**
     * A dialog is created only for a non-empty code. Otherwise any dialog built earlier is left as
     * it is.
     */
    private void setQRcode(String qrcode, String qrname) {
        if (!TextUtils.isEmpty(qrcode)) {
            qRcode = new DialogQRcode(context, qrcode, qrname, 1);
        }

    }

    /**
     * 选择商户地址或联系电话
     */
    private void setMallPhone(final List<String> list, final int type) {
        // Builds a new bottom dialog listing the given strings. Type 1 treats a pick as a shop
        // location and type 2 as a phone number. For type 1 the position indexes mallFlsList,
        // which lines up with addlist.
        dialog = new DialogBottomChoose(context, new DialogBottomChoose.ItemClickListener() {
            @Override
            public void onItemClick(final int postion) {
                dialog.dismiss();
                if (type == 1) {
                    // The map opens only when the stored "enablemap" flag is "1". Its default "0"
                    // shows a notice instead.
                    if ("1".equals(spUtil.getData("enablemap", "0").toString())) {
                        // Passes the stored mall id, the floor relId and the whole selected floor
                        // entry as fastjson text.
                        ChoosePointActivity_.intent(context).mid(spUtil.getData("mall_id", ConstantHelperUtil.mallId).toString()).fid(mallFlsList.get(postion).relId).mallfloor(JSON.toJSONString(mallFlsList.get(postion))).start();
                    } else {
                        ToastUtil.show(context, "商场地图即将上线，敬请期待");
                    }

                } else if (type == 2) {
                    String phoneNum = list.get(postion);
                    callPhone(phoneNum);
                }
            }
        }, list);
    }

    /**
     * Viewpager适配器
     *
     * @param urls 加载页图片数据
     * @return views  页面
     */
    private List<View> initViewPagerData(List<String> urls) {

        // Makes one ImageView page per URL and loads it through ImageLoader with options1. An
        // empty list first gets a single "" entry, which also changes the caller's urls list.
        List<View> guidViews = new ArrayList<View>();
        if (urls.size() <= 0) {
            urls.add("");
        }
        for (int i = 0; i < urls.size(); i++) {
            ImageView guidView = (ImageView) inflater.inflate(R.layout.item_mallinfologo, null);

            Log.e("img", urls.get(i));
            ImageLoader.getInstance().displayImage(ConstantHelperUtil.getUrlPic(urls.get(i)), guidView, options1);
            guidViews.add(guidView);
        }
        return guidViews;
    }

    /**
     * Asks for confirmation, then opens the dialer with the number prefilled through ACTION_DIAL.
     * The call itself is not placed.
     */
    void callPhone(final String phoneNum) {
        DialogTips.showDialog(context, "", phoneNum, "取消", "拨出", new DialogTips.OnClickCancelListener() {
            @Override
            public void clickCancel(View view) {
                DialogTips.dismissDialog();
            }
        }, new DialogTips.OnClickSureListener() {
            @Override
            public void clickSure(View view) {
                DialogTips.dismissDialog();
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNum));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the parameters and endpoint for the tag. Detail, follow and unfollow send the
     * merchant as "id", and coupons send it as "ctId". custId is added only for a logged-in user
     * with a non-empty id. The reply reaches mHandler with the same tag.
     */
    void request(String tag, boolean isShow) {
        Map<String, Object> request = new HashMap<String, Object>();
        String url = null;
        if (TextUtils.equals(follow, tag)) {
            request.put("id", TextUtils.isEmpty(ctId) ? "0" : ctId);
            if (user != null && !TextUtils.isEmpty(user.custId)) {
                request.put("custId", user.custId);
            }
            url = "/commercialtenant/CommercialTenant/AddCustCt.json";
        } else if (TextUtils.equals(cancel, tag)) {
            request.put("id", TextUtils.isEmpty(ctId) ? "0" : ctId);
            if (user != null && !TextUtils.isEmpty(user.custId)) {
                request.put("custId", user.custId);
            }
            url = "/commercialtenant/CommercialTenant/DeleteCustCt.json";
        } else if (TextUtils.equals(coupons, tag)) {
            request.put("ctId", TextUtils.isEmpty(ctId) ? "0" : ctId);
            url = "/coupon/NewCommercialTenantCoupon/QueryNewCommercialTenantCoupons.json";
        } else if (TextUtils.equals(tagMallInfo, tag)) {
            request.put("id", TextUtils.isEmpty(ctId) ? "0" : ctId);
            if (user != null && !TextUtils.isEmpty(user.custId)) {
                request.put("custId", user.custId);
            }
            url = "/commercialtenant/CommercialTenant/QueryCommercialTenantDetail.json";
        }
        new RequestTaskManager().requestDataByPost(context, isShow, url, tag, request, mHandler);

    }

    /**
     * Parses only non-empty results. Follow and unfollow are handled outside that check, so they
     * update the screen even when the reply body is empty.
     */
    void response(String result, String tag) {
        if (!TextUtils.isEmpty(result.toString())) {
            if (tag.equals(tagMallInfo)) {
                MallInfoEinty mallInfoEinty = JSON.parseObject(result, MallInfoEinty.class);
                if (mallInfoEinty != null) {
                    setInitData(mallInfoEinty);
                } else {
                    // A parse that gives null shows the error page with the raw reply as its
                    // message.
                    hideBackground(false, result);
                }

            } else if (tag.equals(coupons)) {
                // Coupons are appended to couponlist, then the first two are drawn in mode 1.
                couponlist.addAll(JSON.parseArray(result, HomeCouponInfo.class));
                if (couponlist.size() > 0) {
                    mallinfo_more.setVisibility(View.VISIBLE);
                    couponlist_layout.setVisibility(View.VISIBLE);
                    setMallCoupons(couponlist, 1);
                }
            }

        }
        // Follow succeeded. The count moves only when it is already shown as a number: 20 becomes
        // 21 and reads "21人已关注", while 19 keeps the fixed text. Listeners of "update_web" are
        // notified and the user info is fetched again.
        if (tag.equals(follow)) {
            rlAddAttention.setVisibility(View.GONE);
            rlAlreadyAttention.setVisibility(View.VISIBLE);
            mallinfo_follow1.setTextColor(context.getResources().getColorStateList(R.color.color_selector_white));
            if (followNum >= 20) {
                followNum = followNum + 1;
                mallinfo_follownumber.setText(followNum + "人已关注");
            }
            ToastUtil.show(context, "关注商户成功");
            mallinfo_follow.setEnabled(true);
            sendBroadcast(new Intent("update_web"));
            new LoginUtil(context).getUserInfo(new RequestTaskManager(), spUtil.getData("user_token", "").toString());
        } else if (tag.equals(cancel)) {
            rlAddAttention.setVisibility(View.VISIBLE);
            rlAlreadyAttention.setVisibility(View.GONE);
            mallinfo_follow.setTextColor(context.getResources().getColorStateList(R.color.color_selector_orag));
            if (followNum > 20) {
                followNum = followNum - 1;
                mallinfo_follownumber.setText(followNum + "人已关注");
            }
            ToastUtil.show(context, "取消关注");
            mallinfo_follow1.setEnabled(true);
            sendBroadcast(new Intent("update_web"));
            new LoginUtil(context).getUserInfo(new RequestTaskManager(), spUtil.getData("user_token", "").toString());
        }

    }


    /**
     * Maps coupon class "1" to "5" to a color. Any other value, including null, gets the same
     * color as "1".
     */
    int getColor(String type) {
        return ("1".equals(type)) ? context.getResources().getColor(R.color.rb_main_text_selected) : (("2".equals(type) ? context.getResources().getColor(R.color.coupon_brown) :
                (("3".equals(type) ? context.getResources().getColor(R.color.coupon_red) :
                        (("4".equals(type) ? context.getResources().getColor(R.color.coupon_blue) :
                                (("5".equals(type) ? context.getResources().getColor(R.color.coupon_green) : context.getResources().getColor(R.color.rb_main_text_selected)))))))));
    }

    /**
     * Maps coupon class "1" to "5" to its icon. Any other value, including null, gets the same
     * icon as "1".
     */
    private int getTypeImg(String type) {
        int drawable = ("1".equals(type)) ? R.drawable.ic_zhe : (("2".equals(type) ? R.drawable.ic_jian :
                (("3".equals(type) ? R.drawable.ic_mian :
                        (("4".equals(type) ? R.drawable.ic_zeng :
                                (("5".equals(type) ? R.drawable.ic_dai : R.drawable.ic_zhe))))))));

        return drawable;
    }

    /**
     * Working copy of the follower count, so follow and unfollow can update the text without
     * fetching it again.
     */
    int followNum = 0;
    MyRequestHandler mHandler = new MyRequestHandler() {
        @Override
        public void onSuccess(Object result, String value, String tag) {
            // Every success goes to response() as a string, together with its tag.
            response(result.toString(), tag);
        }

        @Override
        public void onFailure(Object result, String tag, String errorCode) {
            // Shows the server error for its code when there is a message. A failed detail request
            // then shows the error page with a retry, and a failed follow or unfollow enables its
            // button again.
            if (!TextUtils.isEmpty(result.toString())) {
                new ErrorCodeUtil(context).toErrorCode(errorCode, result.toString());
            }
            if (tag.equals(tagMallInfo)) {
                hideBackground(false, result.toString());
            } else if (tag.equals(follow)) {
                mallinfo_follow.setEnabled(true);
            } else if (tag.equals(cancel)) {
                mallinfo_follow1.setEnabled(true);
            }
        }
    };


    ExitActivityTransition exitTransition;
    GridViewImageAdapter mAdapter;

    /**
     * Listens for "get_userinfo" and accepts only senders holding the app's broadcast permission.
     * onDestroy unregisters it, so the two must stay paired.
     */
    private void initBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("get_userinfo");
        registerReceiver(mReceiver, filter, Manifest.permission.BROADCAST, null);
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("get_userinfo".equals(action)) {
                setUser();
            }
        }
    };

    /**
     * A logged-out user triggers no request here. initView issues its own detail request either
     * way.
     */
    void setUser() {
        user = UserInfo.getUserInfo(context);
        if (user != null) {
            request(tagMallInfo, true);
        }
    }

    @UiThread
    void hideBackground(boolean flag, String result) {
        if (flag) {
            mallinfoView.setVisibility(View.VISIBLE);
            setLoadingResult(false, null, 0, null);
        } else {
            mallinfoView.setVisibility(View.GONE);
            int resId = 0;
            setLoadingResult(true, result, resId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    request(tagMallInfo, true);
                }
            });
        }
    }

    /**
     * 商品list
     */
    private void mallProduct(int position) {
        // Does nothing when there are no recommended items. Otherwise it wraps each entry's text
        // and picture, with paging on, and opens the product screen with the whole list as "data"
        // and the starting "position".
        if (des != null && des.size() > 0) {

            ArrayList<ImageAndTextParam> list = new ArrayList<ImageAndTextParam>();
            for (int i = 0; i < des.size(); i++) {
                ImageAndTextParam iap = new ImageAndTextParam();
                iap.setDescription(des.get(i).content);
                iap.setRecommendPic(des.get(i).picUrl2);
                iap.setIsShowPage(true);
                list.add(iap);
            }
            Intent intent = new Intent(this, MallProductsActivity_.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", list);
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            startActivity(intent);

            ToActivityAnim(3);
            list.clear();
        }
    }

}
