/*
 * Hosts two tabs of treasure lists in one container, showing one fragment and hiding the other. A
 * tab click goes through setTabBg, which recolors the tab labels and underlines and then calls
 * changeFragment; a tab's fragment is created the first time it is selected and is shown or hidden
 * after that. A broadcast receiver, registered in afterView and removed in onDestroy, lets other
 * screens ask the second tab to reload or close this screen.
 */
package com.dalnetra.mall.money;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rallelio.czwygjgc.Manifest;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ActivityToActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 类描述: 抢宝列表界面
 */
@EActivity(R.layout.activity_snachlist)
public class SnatchListActivity extends BaseActivity {
    @ViewById(R.id.snatch_tab1)
    TextView mTab1;
    @ViewById(R.id.snatch_tab1_line)
    View lin1;
    @ViewById(R.id.snatch_tab2)
    TextView mTab2;
    @ViewById(R.id.snatch_tab2_line)
    View lin2;
    /**
     * Indexed by tab position; a null slot means that tab's fragment has not been created yet.
     */
    private List<Fragment> fragments;
    private SoonFragment soonFragment;
    private AlreadyFragment alreadyFragment;

    /**
     * 类描述: 初始化视图
     */
    @AfterViews
    void afterView() {
        setHeadView();
        initBroadcast();

        fragments = new ArrayList<Fragment>();
        // Both fields are unassigned at this point, so the list starts as two null slots and the
        // first setTabBg(0) creates the first tab's fragment.
        fragments.add(soonFragment);
        fragments.add(alreadyFragment);
        setTabBg(0);

    }

    /**
     * 类描述: 设置头部标题
     */
    void setHeadView() {
        setBackListener(imgBack);
        setBottomLineVisible(true);
        setRightImage(R.drawable.ic_snatch_problem, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {//点击了头部右侧按钮
                //打开常见问题页面
                ActivityToActivity.toActivity(context, 30001,
                        "http://www.mall-help.example/onebuy/problem.html",
                        "常见问题", null, null, "{\"titleShow\":1}", null);
            }
        });
        setTitle("夺宝列表");
    }

    private void setTabBg(int type) {
        // The selected tab's label and underline share one highlight color; the other label is
        // greyed and its underline blends into the background.
        if (type == 0) {
            mTab1.setTextColor(Color.parseColor("#ec6c00"));
            mTab2.setTextColor(Color.parseColor("#999999"));
            lin1.setBackgroundColor(Color.parseColor("#ec6c00"));
            lin2.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            mTab2.setTextColor(Color.parseColor("#ec6c00"));
            mTab1.setTextColor(Color.parseColor("#999999"));
            lin1.setBackgroundColor(Color.parseColor("#ffffff"));
            lin2.setBackgroundColor(Color.parseColor("#ec6c00"));
        }
        changeFragment(type);
    }

    private void changeFragment(int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Hides every created fragment first, so only the chosen one stays visible.
        hideFragment(ft);
        if (position >= fragments.size() || fragments.get(position) == null) {
            // 如果fragment还没有instance，则new一个并且使用add方法加到fragments中，否则使用show方法来显示。
            Fragment fragment = getFragment(position);
            fragments.add(position, fragment);
            // commitAllowingStateLoss lets the switch go through even after the activity state has
            // been saved, at the cost of losing the switch if that state is restored.
            ft.add(R.id.snatch_fm, fragment).commitAllowingStateLoss();
        } else {
            ft.show(fragments.get(position)).commitAllowingStateLoss();
        }
    }

    private Fragment getFragment(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                // Creates the generated subclasses so their annotated views and callbacks are
                // wired; any other position yields null.
                fragment = new SoonFragment_();
                break;
            case 1:
                fragment = new AlreadyFragment_();
                break;
        }
        return fragment;
    }

    public void hideFragment(FragmentTransaction ft) {
        for (Fragment tf : fragments) {
            if (tf != null) {
                ft.hide(tf);
            }
        }
    }

    @Click({R.id.snatch_tab1, R.id.snatch_tab2})
    void click(View v) {
        switch (v.getId()) {
            case R.id.snatch_tab1:
                setTabBg(0);
                break;
            case R.id.snatch_tab2:
                setTabBg(1);
                break;

        }
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action))
                return;
            if ("update_snatch".equals(action)) {
                // The second slot is null until that tab has been opened once, so the reload is
                // skipped before then.
                if (fragments.get(1) != null) {
                    ((AlreadyFragment_) fragments.get(1)).update(action);
                }
            } else if ("finish_activity".equals(action)) {
                finish();
            }
        }
    };

    private void initBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_snatch");
        filter.addAction("finish_activity");
        // Only senders holding the given permission reach this receiver.
        context.registerReceiver(mReceiver, filter, Manifest.permission.BROADCAST, null);
    }

    @Override
    protected void onDestroy() {
        if (mReceiver != null) {
            // Matches the registration in initBroadcast, so the receiver does not outlive the
            // activity.
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }
}
