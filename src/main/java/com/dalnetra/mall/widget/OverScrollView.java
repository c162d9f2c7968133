/*
 * Sets the over-scroll mode to always in both constructors, so over-scrolling stays allowed
 * whichever constructor the layout or code uses.
 */
package com.dalnetra.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that keeps the over-scroll bounce. */
public class OverScrollView extends ScrollView {

	public OverScrollView(Context context) {
		super(context);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	public OverScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}
}
