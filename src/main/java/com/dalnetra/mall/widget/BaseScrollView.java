/*
 * Tints a header view as the scroll position changes. Once the view has scrolled a third of the
 * header's height, the header gets a translucent black background; above that point the header is
 * transparent. Callers must pass the views through setView, and until then scrolling changes
 * nothing.
 */
package com.dalnetra.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.dalnetra.mall.lib.R;
import com.dalnetra.mall.lib.common.DisplayUtil;

public class BaseScrollView extends ScrollView {
    private View headerView,bottomLine;
    private Context context;
    public BaseScrollView(Context context) {
        super(context);
        this.context=context;
    }
    public BaseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }
    /**
     * Either argument may be null. A null header turns the tinting off, and a null line is
     * skipped.
     */
    public void setView(View headerView,View bottomLine){
        this.headerView=headerView;
        this.bottomLine=bottomLine;
    }
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // This runs on every scroll step, so the colour is set again each time, not only when the
        // threshold is crossed.
        if(headerView!=null) {
            int height = headerView.getHeight();
            // Integer division: if the header is 300 px tall, the switch happens at t = 100.
            if (t < height/3*1) {
                headerView.setBackgroundColor(0);
                //黑线隐藏
                if(bottomLine!=null){
                    bottomLine.setVisibility(View.GONE);
                }
            } else if(t >= height/3*1){
                headerView.setBackgroundColor(getResources().getColor(R.color.transparent_black_80_100));
                if(bottomLine!=null){
                    bottomLine.setVisibility(View.GONE);
                }
            }
        }
    }
}
