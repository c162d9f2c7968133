/*
 * Hosts the app's three bottom tabs, creating each tab fragment on its first visit and keeping it
 * in a three-slot list indexed by tab position, so later switches only hide and show. The radio
 * group listener maps the checked button to a position and sends users without a stored user_id to
 * login instead of the third tab. It then calls changeImage and changeFragment. Broadcasts from
 * other screens select tabs and call into the cached fragments, and OK results from started
 * activities are forwarded to every cached fragment. Network location fixes feed goChooseCity,
 * which may offer a city switch dialog, and a double back press exits the app.
 */
package com.dalnetra.mall.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.rallelio.czwygjgc.Manifest;
import com.rallelio.czwygjgc.R;
import com.umeng.update.UmengUpdateAgent;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.BaseApplication;
import com.dalnetra.mall.constant.CommonObjectUtil;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.LocationUtil;
import com.dalnetra.mall.constant.UploadDataConstant;
import com.dalnetra.mall.lib.common.DisplayUtil;
import com.dalnetra.mall.lib.common.LogUtil;
import com.dalnetra.mall.lib.common.WeixinApp;
import com.dalnetra.mall.ui.fragment.HomeFragment_;
import com.dalnetra.mall.ui.fragment.MallFragment_;
import com.dalnetra.mall.ui.fragment.MyFragment_;
import com.dalnetra.mall.ui.setting.ChooseCityActivity_;
import com.dalnetra.mall.widget.DialogTips;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 主界面
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity implements AMapLocationListener {

    @ViewById(R.id.rg_btns)
    RadioGroup rgBtns; // 底部导航按钮容器
    @ViewById(R.id.rb_orangeclubMeeting)
    RadioButton home;
    @ViewById(R.id.rb_newOrangeClub)
    RadioButton mall;
    @ViewById(R.id.rb_me)
    RadioButton me;
    @ViewById(R.id.main_tab)
    View tabView;
    @ViewById(R.id.main_center)
    ImageView center;
    /**
     * Starting tab from the launch intent (0 home, 1 mall, 2 me), later kept in step with the
     * checked radio button.
     */
    @Extra
    int currentPosition; // 当前Fragment的位置

    /**
     * Slot i holds the fragment for tab i, or null until that tab is first shown; initFragment
     * must fill the three slots before changeFragment, onActivityResult or the receiver index into
     * it.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();// 保存fragment对象，避免重复加载
    private int ic_main_injoy_up;
    LocationUtil location;
    LocationManagerProxy mLocationManagerProxy;

    /**
     * Passed to a newly created mall fragment as its "index" argument; the go_map broadcast sets
     * it to 2.
     */
    int index = 1;// 广场页面的标签位置
    /**
     * Set to 1 when the third tab is tapped while logged out; the login_succeed_isShow broadcast
     * uses it to switch to that tab, and that broadcast or onActivityResult resets it to 0.
     */
    int isGoMy = 0;// 控制未登录去我的界面
    /**
     * Measured tab bar height from getViewHeight, used as the slide distance in downAnim.
     */
    int heightView;

    @AfterViews
    void afterview() {
        setSwipeBackEnable(false);
        addBar();
        // Measured here, before any animation can run, because downAnim reads heightView.
        getViewHeight(tabView);
        initFragment();// 初始化fragment
        changeFragment(currentPosition);// 切换fragment
        // The listener is attached only after this block, so this initial check does not run
        // changeFragment a second time.
        if (currentPosition == 0) {
            home.setChecked(true);
        } else if (currentPosition == 1) {
            mall.setChecked(true);
        } else if (currentPosition == 2) {
            me.setChecked(true);
        }

        // 底部导航
        rgBtns.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                                              @Override
                                              public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                  // Button ids other than these three leave
                                                  // currentPosition unchanged.
                                                  switch (checkedId) {
                                                      case R.id.rb_orangeclubMeeting:
                                                          currentPosition = 0;
                                                          break;
                                                      case R.id.rb_newOrangeClub:
                                                          currentPosition = 1;
                                                          break;
                                                      case R.id.rb_me:
                                                          // An empty user_id counts as logged out. The
                                                          // previous tab's button is checked again, which
                                                          // re-enters this listener for that tab, and login
                                                          // opens instead. Example: on tab 1, tapping me
                                                          // checks mall, which runs changeFragment(1), and
                                                          // this outer call then returns.
                                                          if (TextUtils.isEmpty(spUtil.getData("user_id", "").toString())) {
                                                              if (currentPosition == 1)
                                                                  mall.setChecked(true);
                                                              if (currentPosition == 0)
                                                                  home.setChecked(true);
                                                              // Remembered so that a later login_succeed_isShow
                                                              // broadcast moves to the me tab.
                                                              isGoMy = 1;
                                                              LoginActivity_.intent(context).start();
                                                              overridePendingTransition(R.anim.login_enter, com.dalnetra.mall.lib.R.anim.alpha);

                                                              return;
                                                          }
                                                          currentPosition = 2;
                                                          break;
                                                  }
                                                  changeImage();
                                                  changeFragment(currentPosition);
                                              }
                                          }

        );

        initBroadcast();
        init();
        setWeixinInfo();
        // 调用友盟自动更新
        UmengUpdateAgent.update(context);
    }

    /**
     * Sets the up image first and replaces it with the plain one only when home is checked, so
     * exactly one of the two remains.
     */
    void changeImage() {
        center.setImageResource(R.drawable.ic_main_injoy_up);
        if (home.isChecked())
            center.setImageResource(R.drawable.ic_main_injoy);
    }

    /**
     * 微信注册
     */
    void setWeixinInfo() {
        WeixinApp.setWeixin(context, "0", 2);
    }

    /**
     * 初始化fragment
     */
    void initFragment() {
        // Clearing and then adding three nulls gives one empty slot per tab, whatever the list
        // held before.
        fragments.clear();
        fragments.add(null);// 初始化fragment
        fragments.add(null);
        fragments.add(null);
    }

    /**
     * 切换fragment
     *
     * @param position 切换的Fragment的位置
     */
    public void changeFragment(int position) {
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();

        // Every created fragment is hidden first, so only the target is visible after the commit.
        hideFragment(ft);

        // A fragment already created is only shown. Example: switching to tab 1 a second time
        // hides slots 0 and 2 and shows the cached slot 1 without rebuilding it.
        if (position < fragments.size() && fragments.get(position) != null) {
            Fragment fragment = fragments.get(position);
            // commitAllowingStateLoss commits even after the activity state has been saved,
            // instead of throwing.
            ft.show(fragment).commitAllowingStateLoss();
        } else {//第一次添加fragment
            LogUtil.logE(context, "添加" + position);
            Fragment fragment = getFragment(position);
            // A position inside the list overwrites its null slot; otherwise the fragment is
            // inserted at that position.
            if (position < fragments.size()) {
                fragments.set(position, fragment);
            } else {
                fragments.add(position, fragment);
            }
            // Added into the R.id.fl container; fragments from earlier tabs stay added but hidden.
            ft.add(R.id.fl, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Positions 0 to 2 map to the home, mall and my fragments; any other value returns null. The
     * mall fragment reads index only at creation, so later changes to index reach it through
     * setTabText.
     */
    private Fragment getFragment(int position) {
        Fragment fragment = null;
        if (position == 0) {
            fragment = new HomeFragment_();
        } else if (position == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            fragment = new MallFragment_();
            fragment.setArguments(bundle);
        } else if (position == 2) {
            fragment = new MyFragment_();
        }
        return fragment;
    }

    /**
     * 隐藏所有fragment
     *
     * @param ft FragmentTransaction对象
     */
    private void hideFragment(android.support.v4.app.FragmentTransaction ft) {
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                ft.hide(fragment);
            }
        }
    }

    /**
     * UNSPECIFIED specs let the view report its wanted size before layout; only the measured
     * height is kept.
     */
    void getViewHeight(View view) {
        // UNSPECIFIED 父容器不对view有任何限制，要多大给多大
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        heightView = view.getMeasuredHeight();
        w = view.getMeasuredWidth();
    }

    /**
     * Shows or hides the tab bar at once, without animation.
     */
    public void onScrollDirectionChanged(boolean isScrollToUp) {
        if (isScrollToUp) {
            tabView.setVisibility(View.VISIBLE);
        } else {
            tabView.setVisibility(View.GONE);
        }
    }

    /**
     * isanim is true while no tab animation runs: the listener clears it on start and sets it on
     * end, so upAnim and downAnim start nothing during a running slide. isUp records the direction
     * last started.
     */
    boolean isanim = true;
    boolean isUp = true;

    /**
     * Slides the view up from one own-height below into place over 300 ms. Fill-after keeps the
     * end position.
     */
    void upAnim(View v) {
        // 向上
        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        mShowAction.setDuration(300);
        mShowAction.setFillAfter(true);

        // Made visible before the check, so the view is shown even when a running animation blocks
        // the slide.
        v.setVisibility(View.VISIBLE);
        if (isanim) {
            isUp = true;
            mShowAction.setAnimationListener(tabAnimListener);
            v.startAnimation(mShowAction);
        }
    }

    /**
     * Slides the view down by heightView, converted through DisplayUtil.dip2px, over 500 ms. The
     * view becomes GONE only when onAnimationEnd runs.
     */
    void downAnim(View v) {
        // 向下
        TranslateAnimation mHiddenAction = new TranslateAnimation(0f, 0f, 0f,
                DisplayUtil.dip2px(context, heightView));
        mHiddenAction.setDuration(500);
        mHiddenAction.setFillAfter(true);
        if (isanim) {
            isUp = false;
            mHiddenAction.setAnimationListener(tabAnimListener);
            v.startAnimation(mHiddenAction);
        }
    }

    Animation.AnimationListener tabAnimListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            isanim = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            isanim = true;
            LogUtil.logE(context, "" + isUp);
            // The final visibility follows isUp as set by whichever slide was started last.
            if (!isUp) {
                tabView.setVisibility(View.GONE);
            } else {
                tabView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press goes through the two-press exit check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * Shared by all instances; true during the 2000 ms window after a first back press.
     */
    private static Boolean isExit = false;

    private void exitBy2Click() {
        // First press: shows a toast, sets the flag and schedules a Timer to clear it. A second
        // press within the window saves an exit time tag through CommonObjectUtil and exits
        // through BaseApplication.
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            // When the mall tab is showing and its searchtab is 2, the first press also sets its
            // tab text to 1 and clears its map.
            if (mall.isChecked())
                if (fragments != null && fragments.get(1) != null) {
                    if (((MallFragment_) fragments.get(1)).searchtab == 2) {
                        ((MallFragment_) fragments.get(1)).setTabText(1);
                        ((MallFragment_) fragments.get(1)).cleanMap();
                    }
                }
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000); // 2秒后重置退出标记

        } else {
            Log.e("main", "退出应用");
            CommonObjectUtil.saveData(context, 10003, UploadDataConstant.getTimeTag());
            BaseApplication.exitApp();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning activity clears the pending request to open the me tab.
        isGoMy = 0;
        LogUtil.logE(context, "首页回调");
        // Only RESULT_OK results are passed on, unchanged, to each fragment created so far.
        if (resultCode == RESULT_OK) {
            if (fragments.get(0) != null)
                fragments.get(0).onActivityResult(requestCode, resultCode, data);
            if (fragments.get(1) != null)
                fragments.get(1).onActivityResult(requestCode, resultCode, data);
            if (fragments.get(2) != null) {
                fragments.get(2).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void initBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_exit");
        filter.addAction("get_userinfo");
        filter.addAction("get_mall");
        filter.addAction("go_map");
        filter.addAction("login_succeed_isShow");
        // Only broadcasts from senders holding the app's BROADCAST permission arrive; the receiver
        // is removed in onDestroy.
        context.registerReceiver(mReceiver, filter, Manifest.permission.BROADCAST, null);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("广播", action);
            // Intents without an action are ignored.
            if (TextUtils.isEmpty(action))
                return;
            // Checking a tab button runs the tab listener, which switches the fragment.
            if ("get_mall".equals(action)) {
                mall.setChecked(true);
            } else if ("login_succeed_isShow".equals(action)) {
                // After login, the me tab opens only if it was requested while logged out; any
                // open mall popup is then closed.
                if (isGoMy == 1)
                    me.setChecked(true);
                isGoMy = 0;
                if (fragments != null && fragments.get(1) != null) ((MallFragment_) fragments.get(1)).closePop();
            } else if ("login_exit".equals(action)) {
                // On logout the me fragment is updated, home is selected and any mall popup is
                // closed.
                if (fragments != null && fragments.get(2) != null)
                    ((MyFragment_) fragments.get(2)).update(action);
                home.setChecked(true);
                if (fragments != null && fragments.get(1) != null) ((MallFragment_) fragments.get(1)).closePop();
            } else if ("get_userinfo".equals(action)) {
                // Runs only once slot 2 exists, then updates every cached MyFragment_.
                if (fragments != null && fragments.size() > 1 && fragments.get(2) != null) {
                    for (int i = 0; i < fragments.size(); i++) {
                        if (fragments.get(i) instanceof MyFragment_)
                            ((MyFragment_) (fragments.get(i))).update(action);
                    }
                }
            } else if ("go_map".equals(action)) {
                // Stores 2 so that a mall fragment created later starts on that tab, updates an
                // existing one, then selects the mall tab.
                index = 2;
                if (fragments != null && fragments.get(1) != null)
                    ((MallFragment_) fragments.get(1)).setTabText(index);
                mall.setChecked(true);
            }
        }
    };

    @Override
    public void onDestroy() {
        if (mReceiver != null)
            context.unregisterReceiver(mReceiver);
        // Removing updates before destroy stops further onLocationChanged calls into this
        // activity.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
        }
        super.onDestroy();
    }

    // GPS功能
    private void init() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        // 不使用GPS，每隔60秒发起一次网络定位请求
        mLocationManagerProxy.setGpsEnable(false);
        // Network provider, a 60000 ms interval and 15 as the minimum distance; fixes arrive in
        // onLocationChanged(AMapLocation).
        mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, this);
    }

    /**
     * The platform Location callbacks are empty; only the AMapLocation overload acts.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Each fix replaces the stored location and runs the city check again.
        location = new LocationUtil(amapLocation);
        goChooseCity();
    }



    /**
     * Set when onPause removes updates, so onResume requests them again only after a pause.
     */
    private boolean locationPaused = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (locationPaused && mLocationManagerProxy != null) {
            mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, this);
        }
        locationPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            locationPaused = true;
        }
    }

    /**
     * 切换城市
     */
    void goChooseCity() {
        // Containment, not equality: the city from the fix matches when it contains the saved
        // city_name. On a mismatch the dialog shows only while ConstantHelperUtil.isShowGps is
        // false, and the flag is then set so later fixes do not prompt again.
        if (location != null) {
            String city = spUtil.getData("city_name", "").toString();
            String cityN = location.getCity().toString();
            if (!cityN.contains(city)) {
                if (!ConstantHelperUtil.isShowGps)
                    chooseMallDialog(location.getCity());
                ConstantHelperUtil.isShowGps = true;
            }
        }
    }

    void chooseMallDialog(String name) {
        // Cancel only closes the dialog; confirm closes it and opens ChooseCityActivity_.
        DialogTips.showDialog(context,
                "", "你目前所在的城市是" + name + ",是否切换广场",
                "取消", "确定", new DialogTips.OnClickCancelListener() {
                    @Override
                    public void clickCancel(View v) {
                        DialogTips.dismissDialog();
                    }
                }, new DialogTips.OnClickSureListener() {
                    @Override
                    public void clickSure(View v) {
                        DialogTips.dismissDialog();
                        ChooseCityActivity_.intent(context).start();
                    }
                });
    }
}
