/*
 * Wraps a ScrollView whose single vertical child holds zoomContainer on top (zoom view underneath,
 * header view over it) and the content view below. dispatchTouchEvent stretches zoomContainer by
 * half of a downward drag while the scroll is at its top, and snaps it back on release. This needs
 * a zoom view and setHeaderViewSize with a height above 0. Each scroll change calls fadeTitle,
 * which sets the colours and visibility of the caller's title bar, status bar, title and bottom
 * line.
 */
package com.dalnetra.mall.lib.pullrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A scroll view whose top is a picture (the zoom view) with a header over it: pulling down at
 * the top stretches the picture, and scrolling fades the title bar from clear to its colour.
 */
public class PullToZoomScrollView extends FrameLayout implements IPullToZoom<ScrollView> {

	private final ScrollView scrollView;
	private final LinearLayout root;
	private final FrameLayout zoomContainer;
	private View headerView;
	private View zoomView;
	private View contentView;
	private boolean parallax = true;
	private int headerHeight;
	private float lastY = -1;
	private boolean zooming;

	private View titleBar;
	private View bottomLine;
	private View statusBar;
	private TextView title;
	/**
	 * Six hex digits without '#'; fadeTitle adds it before Color.parseColor, which throws on text
	 * it can't parse.
	 */
	private String headColor = "ec6c00";

	public PullToZoomScrollView(Context context) {
		this(context, null);
	}

	public PullToZoomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The anonymous subclass exists to hook onScrollChanged; t is the new vertical scroll
		// offset.
		scrollView = new ScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				fadeTitle(t);
			}
		};
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		zoomContainer = new FrameLayout(context);
		root.addView(zoomContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		scrollView.addView(root, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setView(View titleBar, View bottomLine) {
		this.titleBar = titleBar;
		this.bottomLine = bottomLine;
		// Applies the fade at scroll 0 at once, so the bar starts clear.
		fadeTitle(0);
	}

	public void setView(View titleBar, View bottomLine, View statusBar, TextView title) {
		// These are stored before delegating, so the first fade covers them too.
		this.statusBar = statusBar;
		this.title = title;
		setView(titleBar, bottomLine);
	}

	/** The colour the title bar reaches, as "rrggbb". */
	public void setHeadColor(String rgb) {
		headColor = rgb;
		fadeTitle(scrollView.getScrollY());
	}

	public void setHeaderView(View view) {
		if (headerView != null) {
			zoomContainer.removeView(headerView);
		}
		headerView = view;
		// Bottom gravity keeps the header at the picture's lower edge while the container grows.
		zoomContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				android.view.Gravity.BOTTOM));
	}

	public void setZoomView(View view) {
		if (zoomView != null) {
			zoomContainer.removeView(zoomView);
		}
		zoomView = view;
		// Index 0 puts the zoom view under the header view.
		zoomContainer.addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setScrollContentView(View view) {
		if (contentView != null) {
			root.removeView(contentView);
		}
		contentView = view;
		root.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setParallax(boolean parallax) {
		this.parallax = parallax;
	}

	public void setHeaderViewSize(int width, int height) {
		headerHeight = height;
		// This height is also the resting height that zooming returns to; while it is 0, zooming
		// is off.
		zoomContainer.setLayoutParams(new LinearLayout.LayoutParams(width, height));
	}

	/** The title bar's alpha follows the scroll over the first two thirds of the picture. */
	private void fadeTitle(int y) {
		if (titleBar == null) {
			return;
		}
		// Example: headerHeight 600 gives range 400, so scroll 200 gives alpha 127 and scroll 400
		// or more gives 255. The floor of 1 avoids dividing by zero before layout.
		int range = Math.max(1, (headerHeight > 0 ? headerHeight : zoomContainer.getHeight()) * 2 / 3);
		int alpha = Math.min(255, Math.max(0, y * 255 / range));
		int color = Color.parseColor("#" + headColor);
		int faded = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
		titleBar.setBackgroundColor(faded);
		if (statusBar != null) {
			statusBar.setBackgroundColor(faded);
		}
		if (title != null) {
			// Black text once the bar is more than half opaque.
			title.setTextColor(alpha > 128 ? Color.BLACK : Color.WHITE);
		}
		if (bottomLine != null) {
			// The line shows only at full opacity.
			bottomLine.setVisibility(alpha == 255 ? VISIBLE : GONE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (zoomView != null && headerHeight > 0) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastY = ev.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// Measured from the down point. For example, headerHeight 600 and dy 100 give
					// a height of 650.
					float dy = ev.getY() - lastY;
					if (scrollView.getScrollY() == 0 && dy > 0) {
						zooming = true;
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) zoomContainer.getLayoutParams();
						lp.height = headerHeight + (int) (dy / 2);
						zoomContainer.setLayoutParams(lp);
						// Consuming the move keeps it from the ScrollView while the picture
						// stretches.
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// The height is restored at once, without animation.
					if (zooming) {
						zooming = false;
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) zoomContainer.getLayoutParams();
						lp.height = headerHeight;
						zoomContainer.setLayoutParams(lp);
					}
					break;
				default:
					break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public View getHeaderView() {
		return headerView;
	}

	@Override
	public boolean isHideHeader() {
		return headerView == null;
	}

	@Override
	public boolean isPullToZoomEnabled() {
		return zoomView != null;
	}

	@Override
	public ScrollView getPullRootView() {
		return scrollView;
	}

	@Override
	public View getZoomView() {
		return zoomView;
	}

	@Override
	public boolean isZooming() {
		return zooming;
	}

	@Override
	public boolean isParallax() {
		return parallax;
	}

	/**
	 * No styled attributes are read; every setting comes from the setters.
	 */
	@Override
	public void handleStyledAttributes(TypedArray a) {
	}
}
