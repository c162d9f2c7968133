/*
 * Keeps a ViewPager from following the finger. It never intercepts or consumes touches, so pages
 * change only through setCurrentItem, while its children still receive their touches.
 */
package com.dalnetra.mall.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager that only code moves: finger swipes are ignored. */
public class NoViewPager extends ViewPager {

	public NoViewPager(Context context) {
		super(context);
	}

	public NoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
