/*
 * Subclass that binds BaseFragment's annotated views and provides a builder. onCreate registers
 * this instance as a listener on its own notifier. onCreateView keeps the inflated root so
 * findViewById can search it. onViewCreated then fires the notifier, which calls onViewChanged to
 * assign every field. New instances come from builder().build().
 */
package com.dalnetra.mall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseFragment_
    extends BaseFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped so init_ registers into this instance's notifier;
        // the previous one is restored afterwards so other components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before a root view exists, every lookup returns null, so fields bound at that point stay
        // null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static BaseFragment_ .FragmentBuilder_ builder() {
        return new BaseFragment_ .FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is stored so findViewById can resolve ids against it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the view hierarchy exists when onViewChanged performs its lookups.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the layout lacks the id, which is why most BaseFragment
        // setters null-check their view.
        imgHeaderNext = ((ImageView) hasViews.findViewById(R.id.img_header_next));
        rlHeader = ((RelativeLayout) hasViews.findViewById(R.id.rl_header));
        barHeight = ((View) hasViews.findViewById(R.id.rl_view));
        imgRightImage = ((ImageView) hasViews.findViewById(R.id.iv_rightImage));
        lpTitle = ((TextView) hasViews.findViewById(R.id.lp_prompt_title));
        tvBack = ((TextView) hasViews.findViewById(R.id.tv_back));
        rlPrompt = ((View) hasViews.findViewById(R.id.lp_prompt));
        bottomLine = ((View) hasViews.findViewById(R.id.bottom_Line));
        tvTitle = ((TextView) hasViews.findViewById(R.id.tv_Title));
        tvRightText = ((TextView) hasViews.findViewById(R.id.tv_rightText));
        lpimg = ((ImageView) hasViews.findViewById(R.id.lp_prompt_img));
        llTitle = ((LinearLayout) hasViews.findViewById(R.id.ll_title));
        imgBack = ((ImageView) hasViews.findViewById(R.id.iv_back));
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Each call creates a new fragment that takes the builder's Bundle as its arguments; the
         * builder adds nothing to it.
         */
        public BaseFragment build() {
            BaseFragment_ fragment_ = new BaseFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
