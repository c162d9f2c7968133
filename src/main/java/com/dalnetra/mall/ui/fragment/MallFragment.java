/*
 * Hosts the mall tab page, which switches between a list pane and a second pane inside the
 * container fg_fm using two header tabs. afterview reads the starting tab from the arguments, and
 * setTabText restyles the tabs and then calls setFragmentChange to swap the child fragment. The
 * child fragments are created lazily on first use and then only hidden or shown, so each one keeps
 * its state across tab switches. The second pane is the map fragment when the stored "enablemap"
 * flag is "1"; otherwise it is a placeholder page. Activity results and popup dismissal are
 * forwarded to whichever children exist.
 */
package com.dalnetra.mall.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseFragment;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.lib.common.LogUtil;
import com.dalnetra.mall.brinotra.BrinotraFragment_;
import com.dalnetra.mall.ui.MainActivity_;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_mall)
public class MallFragment extends BaseFragment {

    private MallListFragment_ listFragment;
    private BrinotraFragment_ brinotraFragment;
    private MallWhiteFragment_ whiteFragment;
    private FragmentTransaction fragmentTransaction;
    @ViewById(R.id.mall_tabs) View tabsView;
    @ViewById(R.id.mall_tab1) TextView tab1;
    @ViewById(R.id.mall_tab2) TextView tab2;
    /**
     * Tab that is currently styled. It starts at 0, so the first setTabText call always restyles.
     */
    public int searchtab = 0;
    public int index = 1;

    @AfterViews
    void afterview() {
        addBar(0);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing argument reads as 0, which maps to tab 1. For example, no bundle value or
            // 0 gives 1, and 2 stays 2.
            index = bundle.getInt("index") == 0 ? 1 : bundle.getInt("index");
        }
        setTabText(index);

        ViewGroup.LayoutParams params = tabsView.getLayoutParams();
        // The tab strip takes two thirds of the screen width. For example, 1080 px gives 720 px.
        params.width = DeviceInfoUtil.getWidth(context) * 2 / 3;
        tabsView.setLayoutParams(params);
    }

    @Click({R.id.mall_tab1, R.id.mall_tabs, R.id.mall_tab2, R.id.tv_rightText})
    void click(View v) {
        long time = Calendar.getInstance().getTimeInMillis();
        // Debounce based on the inherited lastClickTime: a click is handled only if more than
        // MIN_CLICK_DELAY_TIME has passed since the last accepted one.
        if (time - lastClickTime > ConstantHelperUtil.MIN_CLICK_DELAY_TIME) {
            lastClickTime = time;
            onNoDoubleClick(v);
        }
    }

    private void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.mall_tab1:
                index = 1;
                setTabText(index);
                break;
            case R.id.mall_tab2:
                index = 2;
                setTabText(index);
                break;
            // mall_tabs and tv_rightText are bound to the click handler but fall through here and
            // do nothing.
            default:
                break;
        }
    }

    public void setTabText(int i) {
        switch (i) {
            case 1:
                // Repeating the current tab skips the restyle and the host callback, but
                // setFragmentChange still runs below.
                if (searchtab != 1) {
                    searchtab = 1;
                    tab1.setTextColor(context.getResources().getColor(com.brinotra.map.R.color.white));
                    tab2.setTextColor(context.getResources().getColorStateList(R.color.color_selector_orag));
                    tab1.setBackgroundResource(R.drawable.shape_round_left_orag);
                    tab2.setBackgroundResource(R.drawable.common_round_right_orag);
                    ((MainActivity_) context).onScrollDirectionChanged(true);
                }
                break;
            case 2:
                if (searchtab != 2) {
                    searchtab = 2;
                    tab1.setTextColor(context.getResources().getColorStateList(R.color.color_selector_orag));
                    tab2.setTextColor(context.getResources().getColor(com.brinotra.map.R.color.white));
                    tab1.setBackgroundResource(R.drawable.common_round_left_orag);
                    tab2.setBackgroundResource(R.drawable.shape_round_right_orag);
                    ((MainActivity_) context).onScrollDirectionChanged(false);
                }
                break;
            // Values other than 1 and 2 restyle nothing, yet setFragmentChange still picks its
            // default, non-list pane.
            default:
                break;
        }
        setFragmentChange(i);
    }

    // 清除地图
    public void cleanMap() {
        if (brinotraFragment != null) {
            brinotraFragment.clearMap();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logE(context, "商户页回调");
        // Results with null data are dropped. Request code 2 goes to the list pane, and every
        // other code goes to the map pane.
        if (data != null) {
            if (requestCode == 2) {
                if (listFragment != null) {
                    listFragment.onActivityResult(requestCode, resultCode, data);
                }
            } else {
                if (brinotraFragment != null) {
                    brinotraFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    public void setFragmentChange(int i) {
        // Each switch opens a new transaction, hides every child created so far, then adds or
        // shows just one child.
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        hideFragments(fragmentTransaction);
        switch (i) {
            case 1:
                if (listFragment == null) {
                    listFragment = new MallListFragment_();
                    // The list pane commits with commit(), while the other panes use
                    // commitAllowingStateLoss().
                    fragmentTransaction.add(R.id.fg_fm, listFragment).commit();
                } else {
                    fragmentTransaction.show(listFragment).commit();
                }
                break;
            default:
                // The flag is read on every switch, so the map and placeholder fragments can both
                // exist; hideFragments hides both.
                if (util.getData("enablemap", "0").toString().equals("1")) {
                    if (brinotraFragment == null) {
                        brinotraFragment = new BrinotraFragment_();
                        fragmentTransaction.add(R.id.fg_fm, brinotraFragment).commitAllowingStateLoss();
                    } else {
                        fragmentTransaction.show(brinotraFragment).commitAllowingStateLoss();
                    }
                } else if (whiteFragment == null) {
                    whiteFragment = new MallWhiteFragment_();
                    fragmentTransaction.add(R.id.fg_fm, whiteFragment).commitAllowingStateLoss();
                } else {
                    fragmentTransaction.show(whiteFragment).commitAllowingStateLoss();
                }
                break;
        }
    }

    public void closePop() {
        if (listFragment != null) {
            listFragment.dismiss();
        }
    }

    /**
     * Null checks are needed because each child exists only after its first selection.
     */
    void hideFragments(FragmentTransaction ft) {
        if (listFragment != null)
            ft.hide(listFragment);
        if (brinotraFragment != null)
            ft.hide(brinotraFragment);
        if (whiteFragment != null)
            ft.hide(whiteFragment);
    }

}
