/*
 * Extends BrinotraFragment and uses the AndroidAnnotations view-notification API to bind its views
 * and route its threading. onCreate registers this fragment as a view-changed listener while the
 * fragment's own notifier is the current one. onCreateView then supplies the content view.
 * onViewCreated fires that notifier, which calls onViewChanged to look up every view field, attach
 * the click handlers and finally run afterview(). The four overridden update methods re-post the
 * superclass call to the main looper, so callers on any thread can use them. Instances are
 * obtained through builder().
 */
package com.dalnetra.mall.brinotra;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.brinotra.map.MapView;
import com.dalnetra.mall.model.MapMall;
import com.dalnetra.mall.widget.NoScrollGirdView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fragment subclass that binds the views of fragment_brinotra, routes six clicks to click(view),
 * and runs four UI updates on the main thread.
 */
public final class BrinotraFragment_
    extends BrinotraFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered by init_ during onCreate and notifies it from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Tied to the main looper. Runnables posted by the four overrides run on the UI thread in the
     * order they were posted, after the posting call has returned.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    /**
     * Set by onCreateView. findViewById searches only inside this view.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ the current notifier so the registration done in init_
        // lands in it. The notifier returned here is put back afterwards, so later registrations
        // elsewhere go to it rather than to this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the listener is registered before any superclass
        // setup.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView has run there is no content view, so every lookup returns null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view. fragment_brinotra is inflated only when it
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_brinotra, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current at the time. Only the call from onCreate
        // makes that onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass runs first. Then the notifier calls onViewChanged with this fragment as
        // the HasViews, so each lookup goes through findViewById above into contentView_.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BrinotraFragment_.FragmentBuilder_ builder() {
        return new BrinotraFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout yields a null field. A view of a different class than the
        // cast would throw ClassCastException here.
        bottomLine = ((View) hasViews.findViewById(R.id.bottom_Line));
        barHeight = ((View) hasViews.findViewById(R.id.rl_view));
        lpTitle = ((TextView) hasViews.findViewById(R.id.lp_prompt_title));
        lpimg = ((ImageView) hasViews.findViewById(R.id.lp_prompt_img));
        tvTitle = ((TextView) hasViews.findViewById(R.id.tv_Title));
        rlPrompt = ((View) hasViews.findViewById(R.id.lp_prompt));
        imgHeaderNext = ((ImageView) hasViews.findViewById(R.id.img_header_next));
        tvRightText = ((TextView) hasViews.findViewById(R.id.tv_rightText));
        imgBack = ((ImageView) hasViews.findViewById(R.id.iv_back));
        imgRightImage = ((ImageView) hasViews.findViewById(R.id.iv_rightImage));
        tvBack = ((TextView) hasViews.findViewById(R.id.tv_back));
        llTitle = ((LinearLayout) hasViews.findViewById(R.id.ll_title));
        rlHeader = ((RelativeLayout) hasViews.findViewById(R.id.rl_header));
        locationImg = ((ImageView) hasViews.findViewById(R.id.fm_location));
        mapView = ((MapView) hasViews.findViewById(R.id.fg_map));
        layout = ((View) hasViews.findViewById(R.id.layout));
        search = ((View) hasViews.findViewById(R.id.map_search));
        mBottom = ((LinearLayout) hasViews.findViewById(R.id.fm_bottom));
        locationImgbg = ((ImageView) hasViews.findViewById(R.id.fm_location_bg));
        mNum = ((TextView) hasViews.findViewById(R.id.fm_floor_num));
        fm_floor = ((View) hasViews.findViewById(R.id.fm_floor));
        search_text = ((View) hasViews.findViewById(R.id.map_search_text));
        close = ((ImageView) hasViews.findViewById(R.id.fm_close));
        gv = ((NoScrollGirdView) hasViews.findViewById(R.id.fm_gv));
        name = ((TextView) hasViews.findViewById(R.id.map_name));
        {
            // Each block looks the view up again and attaches a listener only if it exists. All
            // six ids, including btn_zoomin and btn_zoomout, which have no field, call the same
            // click(view) with the tapped view.
            View view = hasViews.findViewById(R.id.fm_floor);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        BrinotraFragment_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.fm_location);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        BrinotraFragment_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_zoomin);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        BrinotraFragment_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_zoomout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        BrinotraFragment_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.map_search);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        BrinotraFragment_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.map_search_text);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        BrinotraFragment_.this.click(view);
                    }

                }
                );
            }
        }
        // Called last, so afterview runs with every field assigned and every click listener
        // attached.
        afterview();
    }

    @Override
    public void addBottomView(final MapMall mapMall, final MapPoint point) {
        // The superclass call runs later, even when this is called on the main thread, so its
        // effect is not visible when this method returns.
        handler_.post(new Runnable() {


            public void run() {
                BrinotraFragment_.super.addBottomView(mapMall, point);
            }

        }
        );
    }

    @Override
    public void addBottom(final String name, final String floor, final String logPic, final MapPoint point) {
        // Same deferral as addBottomView. The final parameters are captured by the runnable.
        handler_.post(new Runnable() {


            public void run() {
                BrinotraFragment_.super.addBottom(name, floor, logPic, point);
            }

        }
        );
    }

    @Override
    public void hideBackground(final boolean flag, final String result) {
        // Deferred to the main thread like the other update overrides.
        handler_.post(new Runnable() {


            public void run() {
                BrinotraFragment_.super.hideBackground(flag, result);
            }

        }
        );
    }

    @Override
    public void setMessage() {
        // Deferred to the main thread like the other update overrides.
        handler_.post(new Runnable() {


            public void run() {
                BrinotraFragment_.super.setMessage();
            }

        }
        );
    }

    /**
     * Holds the arguments bundle that build() attaches to the new fragment.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        /**
         * Private, so builder() is the only way to get one.
         */
        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * The bundle is always empty, since the builder has no setters. The caller gets the
         * subclass typed as BrinotraFragment.
         */
        public BrinotraFragment build() {
            BrinotraFragment_ fragment_ = new BrinotraFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
