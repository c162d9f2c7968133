/*
 * Placeholder pane that, once its views are ready, shows a loading-result view with a fixed
 * message and image.
 */
package com.dalnetra.mall.ui.fragment;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_mall_white)
public class MallWhiteFragment extends BaseFragment {

    @AfterViews void afterview() {
        setLoadingResult(true, "即将上线，敬请期待", R.drawable.ic_loading_fail_parking, null);
    }

}
