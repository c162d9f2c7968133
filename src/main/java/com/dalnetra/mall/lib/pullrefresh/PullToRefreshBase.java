/*
 * Stacks a header row, a container holding the subclass's view (which takes the remaining height)
 * and a footer row. onInterceptTouchEvent takes over a gesture once it moves past the touch slop
 * in an enabled direction while the subclass reports that it is at that edge. onTouchEvent then
 * tracks the distance from the down point and switches the row text at a 60 dp threshold. On
 * release it starts a refresh or a load, which tells the listener. The running state lives in the
 * rows: REFRESHING in the header or footer is what the isPull… checks read, and the complete
 * methods reset it.
 */
package com.dalnetra.mall.lib.pullrefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A view that is refreshed by pulling it down and loads more by pulling it up: a header row, the
 * refreshable view that the subclass makes, and a footer row. The listener is told when either
 * starts; doComplete ends both.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToLoadMore(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Header texts: release to refresh, refreshing, or the pull-down prompt for every other state.
	 */
	private static class HeaderLoadingLayout extends LoadingLayout {
		HeaderLoadingLayout(Context context) {
			super(context);
		}

		@Override
		protected String textFor(State state) {
			switch (state) {
				case RELEASE_TO_REFRESH:
					return "松开刷新";
				case REFRESHING:
				case LOADING:
					return "正在刷新…";
				default:
					return "下拉刷新";
			}
		}
	}

	protected T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private OnRefreshListener<T> mRefreshListener;
	/**
	 * By default pull-down refresh is on and pull-up loading is off.
	 */
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	/**
	 * Only decides whether startLoading shows the footer row.
	 */
	private boolean mScrollLoadEnabled = false;
	private final int mTouchSlop;
	/**
	 * 60 dp, for example 180 px at density 3, that a pull must pass before release starts a
	 * refresh or a load.
	 */
	private final int mThreshold;
	/**
	 * The y of the gesture's down event; pull distances are measured from it, not from the
	 * previous move.
	 */
	private float mLastY = -1;
	private float mPulled;
	private boolean mPulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderLayout = new HeaderLoadingLayout(context);
		mFooterLayout = new FooterLoadingLayout(context);
		mHeaderLayout.setVisibility(GONE);
		mFooterLayout.setVisibility(GONE);
		// Runs during this constructor, before the subclass's field initialisers, so the subclass
		// must not depend on its own fields here.
		mRefreshableView = createRefreshableView(context, attrs);
		FrameLayout container = new FrameLayout(context);
		container.addView(mRefreshableView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the container all the height the two rows leave.
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mRefreshListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	public boolean isPullRefreshEnabled() {
		return mPullRefreshEnabled;
	}

	public boolean isPullLoadEnabled() {
		return mPullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean enabled) {
		mScrollLoadEnabled = enabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public LoadingLayout getHeaderLoadingLayout() {
		return mHeaderLayout;
	}

	public LoadingLayout getFooterLoadingLayout() {
		return mFooterLayout;
	}

	public boolean isPullRefreshing() {
		// Loading also counts as REFRESHING, but in the footer, because startLoading sets that
		// state there.
		return mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING;
	}

	public boolean isPullLoading() {
		return mFooterLayout.getState() == ILoadingLayout.State.REFRESHING;
	}

	/**
	 * Starts a refresh as a pull down would, and tells the listener, once the caller's current
	 * work on the main thread is done.
	 */
	public void doPullRefreshing(boolean smoothScroll) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		});
	}

	/**
	 * The early return keeps a second trigger from calling the listener again while a refresh
	 * runs.
	 */
	protected void startRefreshing() {
		if (isPullRefreshing()) {
			return;
		}
		// A list whose pull-down refresh is off refreshes without showing the header.
		mHeaderLayout.setVisibility(mPullRefreshEnabled ? VISIBLE : GONE);
		mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	/** Starts loading more, as a pull up would, and tells the listener. */
	protected void startLoading() {
		if (isPullLoading()) {
			return;
		}
		// With scroll loading on, the footer stays as it is, so a load can run without showing the
		// row.
		if (!isScrollLoadEnabled()) {
			mFooterLayout.setVisibility(VISIBLE);
		}
		mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToLoadMore(this);
		}
	}

	public void onPullDownRefreshComplete() {
		mHeaderLayout.setState(ILoadingLayout.State.RESET);
		mHeaderLayout.setVisibility(GONE);
	}

	public void onPullUpRefreshComplete() {
		// NO_MORE_DATA survives completion, so pulling up stays blocked in onTouchEvent until the
		// caller sets another state.
		if (mFooterLayout.getState() != ILoadingLayout.State.NO_MORE_DATA) {
			mFooterLayout.setState(ILoadingLayout.State.RESET);
		}
		mFooterLayout.setVisibility(GONE);
	}

	/** Ends a refresh and a load, whichever is running. */
	public void doComplete() {
		onPullDownRefreshComplete();
		onPullUpRefreshComplete();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once set, mPulling holds for the rest of the gesture; it is cleared on the next down or
		// on release in onTouchEvent.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getY();
				mPulled = 0;
				mPulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mLastY;
				// && binds tighter than ||, so the slop test applies to both directions. For
				// example, with a 24 px slop, a 30 px downward move while the view is at its top
				// is taken over.
				if (Math.abs(dy) > mTouchSlop && (dy > 0 && mPullRefreshEnabled && isReadyForPullDown()
						|| dy < 0 && mPullLoadEnabled && isReadyForPullUp())) {
					mPulling = true;
				}
				break;
			default:
				break;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Returning true keeps the rest of the gesture here when no child took the down
				// event.
				mLastY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				// Positive means pulled down, negative means pulled up.
				mPulled = ev.getY() - mLastY;
				// A running refresh keeps its text. For example, with a 180 px threshold, pulling
				// 200 px shows release-to-refresh and pulling 100 px shows the pull prompt.
				if (mPulled > 0 && mPullRefreshEnabled && !isPullRefreshing()) {
					mHeaderLayout.setVisibility(VISIBLE);
					mHeaderLayout.setState(mPulled > mThreshold ? ILoadingLayout.State.RELEASE_TO_REFRESH
							: ILoadingLayout.State.PULL_TO_REFRESH);
				} else if (mPulled < 0 && mPullLoadEnabled
						&& mFooterLayout.getState() != ILoadingLayout.State.NO_MORE_DATA) {
					mFooterLayout.setVisibility(VISIBLE);
					mFooterLayout.setState(-mPulled > mThreshold ? ILoadingLayout.State.RELEASE_TO_REFRESH
							: ILoadingLayout.State.PULL_TO_REFRESH);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mPulling = false;
				// A short pull falls to the last branch, which hides and resets only the rows that
				// are not running a refresh or a load.
				if (mPulled > mThreshold && mPullRefreshEnabled) {
					startRefreshing();
				} else if (-mPulled > mThreshold && mPullLoadEnabled
						&& mFooterLayout.getState() != ILoadingLayout.State.NO_MORE_DATA) {
					startLoading();
				} else {
					if (!isPullRefreshing()) {
						onPullDownRefreshComplete();
					}
					if (!isPullLoading()) {
						onPullUpRefreshComplete();
					}
				}
				// Cleared so the next gesture's release does not reuse this distance.
				mPulled = 0;
				return true;
			default:
				// Other actions, such as extra pointers, go to the plain LinearLayout handling.
				return super.onTouchEvent(ev);
		}
	}
}
