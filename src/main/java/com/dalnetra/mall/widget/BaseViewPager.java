package com.dalnetra.mall.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A banner pager: startScroll() moves to the next page every 4 s, from the last back to the
 * first, and a touch holds it. With setIsOutScroll(true) it keeps its swipes from the list or
 * scroll view it sits in.
 */
public class BaseViewPager extends ViewPager {

	private static final long INTERVAL = 4000;
	private boolean outScroll;
	private boolean scrolling;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
			}
			postDelayed(this, INTERVAL);
		}
	};

	public BaseViewPager(Context context) {
		super(context);
	}

	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsOutScroll(boolean outScroll) {
		this.outScroll = outScroll;
	}

	public void startScroll() {
		removeCallbacks(next);
		scrolling = true;
		postDelayed(next, INTERVAL);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (outScroll && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(ev.getAction() != MotionEvent.ACTION_UP
					&& ev.getAction() != MotionEvent.ACTION_CANCEL);
		}
		if (scrolling) {
			removeCallbacks(next);
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				postDelayed(next, INTERVAL);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
