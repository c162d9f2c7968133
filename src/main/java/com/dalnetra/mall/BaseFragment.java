/*
 * Base fragment for screens that share a header bar, a status-bar spacer and a loading or empty
 * prompt. The annotated view fields are filled by the generated subclass once the fragment's view
 * exists. onCreate keeps the host activity and the "user_info" preferences for the helpers below.
 * The title, right-text and right-image setters check their view for null first, so layouts
 * without those views are tolerated. addBar and ToActivityAnim use the cached activity, so they
 * need onCreate to have run.
 */
package com.dalnetra.mall;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.SharedPreferenceUtil;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshListView;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class BaseFragment extends Fragment {
    @ViewById(R.id.img_header_next)
    protected ImageView imgHeaderNext;
    @ViewById(R.id.tv_Title)
    protected TextView tvTitle;
    @ViewById(R.id.iv_back)
    protected ImageView imgBack;
    @ViewById(R.id.tv_back)
    protected TextView tvBack;
    @ViewById(R.id.tv_rightText)
    protected TextView tvRightText;
    @ViewById(R.id.iv_rightImage)
    protected ImageView imgRightImage;
    @ViewById(R.id.rl_header)
    protected RelativeLayout rlHeader;
    @ViewById(R.id.bottom_Line)
    protected View bottomLine;
    @ViewById(R.id.ll_title)
    protected LinearLayout llTitle;
    public Activity context;
    public SharedPreferenceUtil util;
    // 双击拦截
    protected final int MIN_CLICK_DELAY_TIME = 600;
    protected long lastClickTime = 0;
    @ViewById(R.id.rl_view)
    protected View barHeight;
    /**
     * Set to true by addBar only on API 19 and above.
     */
    public boolean isAddBar = false;
    @ViewById(R.id.lp_prompt_img)
    protected ImageView lpimg;
    @ViewById(R.id.lp_prompt_title)
    protected TextView lpTitle;
    @ViewById(R.id.lp_prompt)
    protected View rlPrompt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here, so helpers that use context throw NullPointerException if called before
        // onCreate.
        context = getActivity();
        util = CommonFunction.initSharedPreferences(context, "user_info");

    }

    /**
     * 启动IOS上拉加载效果
     *
     * @param pListView
     * @param listener
     */
    public void initPullListView(PullToRefreshListView pListView,
                                 OnRefreshListener<ListView> listener) {
        // The listener is optional; the settings below are applied either way.
        if (null != listener) {
            pListView.setOnRefreshListener(listener);
        }
        // Both pull gestures are turned off, so loading is driven only by scrolling to the end of
        // the list.
        pListView.setPullLoadEnabled(false);
        pListView.setPullRefreshEnabled(false);
        pListView.setScrollLoadEnabled(true);
        pListView.doPullRefreshing(false);
    }

    public void setRightImage(int id, OnClickListener listener) {
        if (null != imgRightImage) {
            imgRightImage.setVisibility(View.VISIBLE);
            imgRightImage.setImageResource(id);
            if (null != listener) {
                imgRightImage.setOnClickListener(listener);
            }
        }
    }

    public void addBar() {
        // Passing 1 shows the spacer but keeps its layout background.
        addBar(1);
    }

    /**
     * 显示状态栏占位view
     *
     * @param color 0 使用 bg_header 背景色, 其他保持默认
     */
    public void addBar(int color) {
        // The spacer is shown only on KitKat (API 19) and above; on older versions it is hidden
        // and isAddBar is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            barHeight.setVisibility(View.VISIBLE);
            if (color == 0) {
                barHeight.setBackgroundColor(context.getResources().getColor(R.color.bg_header));
            }
            isAddBar = true;
        } else {
            barHeight.setVisibility(View.GONE);
        }

    }

    public void setRightText(String rightText, OnClickListener listener) {
        if (null != tvRightText) {
            tvRightText.setVisibility(View.VISIBLE);
            tvRightText.setText(rightText);
            // Unlike setRightImage, a null listener is passed through here, which clears any
            // earlier click handler.
            tvRightText.setOnClickListener(listener);
        }
    }

    public void setTitle(String title, boolean isNextShow) {
        setTitle(title, isNextShow, null);
    }

    public void setTitle(String title, boolean isNextShow, OnClickListener listener) {
        if (null != tvTitle) {
            // Concatenating with "" shows a null title as the text "null" rather than throwing.
            tvTitle.setText("" + title);
            if (null != listener) {
                tvTitle.setOnClickListener(listener);
            }
        }
        // The arrow is updated even when tvTitle is missing from the layout.
        if (null != imgHeaderNext) {
            if (isNextShow)
                imgHeaderNext.setVisibility(View.VISIBLE);
            else
                imgHeaderNext.setVisibility(View.GONE);
        }
    }

    public void setLoadingResult(boolean isShow, String strTitle, int imgId, OnClickListener listener) {
        if (null != rlPrompt) {
            if (isShow) {
                rlPrompt.setVisibility(View.VISIBLE);
                // An imgId of 0 selects the default background image.
                if (imgId == 0) {
                    lpimg.setImageResource(R.drawable.default_background_img);
                } else {
                    lpimg.setImageResource(imgId);
                }
                // strTitle must not be null because toString() is called on it; an empty string
                // falls back to the default retry text.
                if (!TextUtils.isEmpty(strTitle.toString())) {
                    lpTitle.setText(strTitle);
                } else {
                    lpTitle.setText("刚才走神了,再试一次吧!");
                }
            } else {
                rlPrompt.setVisibility(View.GONE);
            }
            // The listener is attached whether the prompt is shown or hidden, so passing null
            // removes the click handler.
            rlPrompt.setOnClickListener(listener);

        }
    }

    public void ToActivityAnim() {
        // Type 1 selects the push-right/push-left pair.
        ToActivityAnim(1);
    }

    /**
     * Must be called right after the host activity starts or finishes an activity for the override
     * to apply; 0 gives the login transition, 1 the push transition, and any other value the zoom
     * pair.
     */
    public void ToActivityAnim(int animType) {
        if (animType == 0) {
            context.overridePendingTransition(R.anim.login_enter, com.dalnetra.mall.lib.R.anim.alpha);
        } else if (animType == 1) {
            context.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        } else {
            context.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }
}
