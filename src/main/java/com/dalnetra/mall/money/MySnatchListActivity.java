/*
 * Hosts three tabbed fragments under one title bar. afterView fills fragments with the three
 * private fragment fields, which are never assigned in this class and so start as null slots, then
 * selects tab 0. Each tab tap goes to setTabBg, which recolours the labels and underlines and then
 * calls changeFragment. changeFragment hides every fragment created so far, then either shows the
 * one at the position or, if its slot is null, builds it with getFragment, stores it in the slot
 * and adds it to the my_snatch_fm container. A fragment is therefore created on first selection
 * and afterwards only shown or hidden.
 */
package com.dalnetra.mall.money;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ActivityToActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mysnatch)
public class MySnatchListActivity extends BaseActivity {
    // Fragment 所有夺宝 进行中 我的获奖
    @ViewById(R.id.my_snatch_tab1)
    TextView mTab1;
    @ViewById(R.id.my_snatch_tab2)
    TextView mTab2;
    @ViewById(R.id.my_snatch_tab3)
    TextView mTab3;

    @ViewById(R.id.my_snatch_tab1_line)
    View lin1;
    @ViewById(R.id.my_snatch_tab2_line)
    View lin2;
    @ViewById(R.id.my_snatch_tab3_line)
    View lin3;

    /**
     * These stay null; they only give fragments three slots, so positions 0 to 2 can index it.
     */
    private AllSnatchFragment allSnatchFragment;
    private ProcessingFragment processingFragment;
    private MyAlreadyFragment myAlreadyFragment;
    private List<Fragment> fragments;

    @AfterViews
    void afterView() {
        setHeadView();
        fragments = new ArrayList<>();
        fragments.add(allSnatchFragment);
        fragments.add(processingFragment);
        fragments.add(myAlreadyFragment);
        setTabBg(0);
    }

    void setHeadView() {
        setBackListener(imgBack);
        setBottomLineVisible(true);
        setRightImage(R.drawable.ic_snatch_problem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityToActivity.toActivity(context, 30001, "http://www.mall.example/onebuy/problem.html",
                        "常见问题", null, null, "{\"titleShow\":1}", null);
            }
        });
        setTitle("我的夺宝");
    }

    /**
     * Positions 0 and 1 are matched explicitly and any other value styles tab 3. The selected tab
     * gets orange text and underline, the others get grey text and a white underline.
     */
    private void setTabBg(int position) {
        if (position == 0) {
            mTab1.setTextColor(Color.parseColor("#ec6c00"));
            mTab2.setTextColor(Color.parseColor("#999999"));
            mTab3.setTextColor(Color.parseColor("#999999"));

            lin1.setBackgroundColor(Color.parseColor("#ec6c00"));
            lin2.setBackgroundColor(Color.parseColor("#ffffff"));
            lin3.setBackgroundColor(Color.parseColor("#ffffff"));
        } else if (position == 1) {
            mTab2.setTextColor(Color.parseColor("#ec6c00"));
            mTab1.setTextColor(Color.parseColor("#999999"));
            mTab3.setTextColor(Color.parseColor("#999999"));

            lin1.setBackgroundColor(Color.parseColor("#ffffff"));
            lin2.setBackgroundColor(Color.parseColor("#ec6c00"));
            lin3.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            mTab3.setTextColor(Color.parseColor("#ec6c00"));
            mTab1.setTextColor(Color.parseColor("#999999"));
            mTab2.setTextColor(Color.parseColor("#999999"));

            lin1.setBackgroundColor(Color.parseColor("#ffffff"));
            lin2.setBackgroundColor(Color.parseColor("#ffffff"));
            lin3.setBackgroundColor(Color.parseColor("#ec6c00"));
        }
        changeFragment(position);
    }

    private void changeFragment(final int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragment(transaction);
        // For example, the first tap on tab 2 (position 1) finds a null slot, so a
        // ProcessingFragment_ is created, stored at index 1 and added; later taps on that tab only
        // show it.
        if (position < fragments.size() && fragments.get(position) != null) {
            // commitAllowingStateLoss does not throw if the activity state is already saved, but
            // that tab change may be lost when the state is restored.
            transaction.show(fragments.get(position)).commitAllowingStateLoss();
        } else {
            Fragment fragment  = getFragment(position);
            if (position < fragments.size()) {
                fragments.set(position, fragment);
            } else {
                fragments.add(position, fragment);
            }
            transaction.add(R.id.my_snatch_fm, fragment).commitAllowingStateLoss();
        }
    }

    private Fragment getFragment(int index) {
        Fragment fragment = null;
        if (index == 0) {
            fragment = new AllSnatchFragment_();
        } else if (index == 1) {
            fragment = new ProcessingFragment_();
        } else if (index == 2) {
            fragment = new MyAlreadyFragment_();
        }
        return fragment;
    }

    /**
     * This also hides the fragment about to be shown; the show added later in the same transaction
     * leaves that one visible.
     */
    public void hideFragment(FragmentTransaction transaction) {
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
    }

    /**
     * Maps each tab id to the position that setTabBg and changeFragment use.
     */
    @Click({R.id.my_snatch_tab1, R.id.my_snatch_tab2, R.id.my_snatch_tab3})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_snatch_tab1:
                setTabBg(0);
                break;
            case R.id.my_snatch_tab2:
                setTabBg(1);
                break;
            case R.id.my_snatch_tab3:
                setTabBg(2);
                break;
        }
    }
}
