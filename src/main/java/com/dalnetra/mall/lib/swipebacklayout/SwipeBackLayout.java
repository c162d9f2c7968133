/*
 * attachToActivity moves the decor view's first child into this layout and puts the layout into
 * the decor. A ViewDragHelper with left-edge tracking captures that child only for touches
 * starting at the left edge and clamps its drag to 0…width. Each move updates scrollPercent,
 * reports the threshold once per drag, and finishes the activity at full width. A release settles
 * the child out or back, and computeScroll drives that animation. The enabled flag gates both
 * touch methods.
 */
package com.dalnetra.mall.lib.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an activity's content and lets the user drag it to the right from the left edge; past
 * the threshold the activity finishes.
 */
public class SwipeBackLayout extends FrameLayout {

	public interface SwipeListener {
		void onScrollStateChange(int state, float scrollPercent);

		void onEdgeTouch(int edgeFlag);

		void onScrollOverThreshold();
	}

	/**
	 * Fraction of the width, for example 324 px on a 1080 px screen.
	 */
	private static final float SCROLL_THRESHOLD = 0.3f;

	private final ViewDragHelper dragHelper;
	private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
	private Activity activity;
	private View content;
	private boolean enabled = true;
	private float scrollPercent;
	private boolean overThreshold;

	public SwipeBackLayout(Context context) {
		super(context);
		dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				// Only left-edge touches capture. overThreshold is reset so each new drag can
				// report crossing again.
				boolean edge = dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
				if (edge) {
					overThreshold = false;
					for (SwipeListener l : listeners) {
						l.onEdgeTouch(ViewDragHelper.EDGE_LEFT);
					}
				}
				return edge;
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				return child.getWidth();
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				// Holds the content between its resting place and one full width to the right;
				// left -20 becomes 0.
				return Math.min(child.getWidth(), Math.max(0, left));
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				// Left 540 on a 1080 px wide view gives 0.5.
				scrollPercent = Math.abs((float) left / changedView.getWidth());
				if (scrollPercent >= SCROLL_THRESHOLD && !overThreshold) {
					overThreshold = true;
					for (SwipeListener l : listeners) {
						l.onScrollOverThreshold();
					}
				}
				// isFinishing keeps finish from running twice; the 0, 0 transition turns off the
				// window animation after the slide.
				if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
					activity.finish();
					activity.overridePendingTransition(0, 0);
				}
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				// Any rightward fling, or a drag past 30%, slides the content out; otherwise it
				// springs back to 0.
				int left = xvel > 0 || scrollPercent > SCROLL_THRESHOLD ? releasedChild.getWidth() : 0;
				dragHelper.settleCapturedViewAt(left, 0);
				// Invalidating starts computeScroll, which steps the settle.
				invalidate();
			}

			@Override
			public void onViewDragStateChanged(int state) {
				for (SwipeListener l : listeners) {
					l.onScrollStateChange(state, scrollPercent);
				}
			}
		});
		dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
	}

	public void addSwipeListener(SwipeListener listener) {
		listeners.add(listener);
	}

	public void setEnableGesture(boolean enable) {
		enabled = enable;
	}

	/** Moves the activity's content into this layout. */
	public void attachToActivity(Activity activity) {
		this.activity = activity;
		// Must run after the content view is set, since it moves the decor's first child.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View child = decor.getChildAt(0);
		decor.removeView(child);
		addView(child);
		content = child;
		decor.addView(this);
	}

	/** Slides the content out and finishes the activity. */
	public void scrollToFinishActivity() {
		// smoothSlideViewTo is false when the content is already there, and the activity then
		// finishes directly.
		if (content != null && dragHelper.smoothSlideViewTo(content, content.getWidth(), 0)) {
			invalidate();
		} else if (activity != null) {
			activity.finish();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return enabled && dragHelper.shouldInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enabled) {
			return false;
		}
		dragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		// Keeps asking for frames while the helper is still moving the view.
		if (dragHelper.continueSettling(true)) {
			postInvalidateOnAnimation();
		}
	}
}
