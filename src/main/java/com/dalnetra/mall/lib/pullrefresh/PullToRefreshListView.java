/*
 * Hosts a ListView, inflated from one of four layouts, inside the pull-to-refresh base. It uses
 * its own scroll callbacks for automatic load-more and for a header colour fade. The list reports
 * every scroll event to this object. When scrolling stops or flings, the last item is fully
 * visible and the list footer is not at NO_MORE_DATA, it starts loading; it then passes the event
 * on to any listener given through setOnScrollListener. The footer moves between REFRESHING, RESET
 * and NO_MORE_DATA through startLoading, onPullUpRefreshComplete and setHasMoreData. The header
 * fade only runs after setView has supplied a header.
 */
package com.dalnetra.mall.lib.pullrefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dalnetra.mall.lib.R;

@SuppressLint("InflateParams")
public class PullToRefreshListView extends
        PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    /**
     * Assigned only in createRefreshableView, so every method that uses it needs that method to
     * have run first.
     */
    private ListView mListView;
    /**
     * Created lazily by setScrollLoadEnabled(true) and then reused, so its state survives being
     * hidden and shown again.
     */
    private LoadingLayout mLoadMoreFooterLayout;

    /**
     * Outside listener; the list's real scroll listener is this object, which forwards each
     * callback here after handling it.
     */
    private AbsListView.OnScrollListener mScrollListener;

    /**
     * Header whose background onScroll fades; bottomLine is set GONE in every branch of onScroll.
     */
    private View headerView;
    private View bottomLine;
    private Context context;

    /**
     * Both are read from the SectionListview attributes before the list is inflated; type picks
     * the layout: 1 without divider, 2 section list, 3 zoom list, any other value the default
     * list.
     */
    private boolean mIsSection = false;
    private int type = 0;  //用不同的布局来设定Divider

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {  //加入刷新
        this(context, attrs, 0);

    }

    public PullToRefreshListView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs);
        this.context = context;
        // 设置PullLoadEnabled of false
        setPullLoadEnabled(false);
    }

    public void setView(View headerView, View bottomLine) {
        this.headerView = headerView;
        this.bottomLine = bottomLine;
    }

    @SuppressLint("NewApi")
    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {

        // attrs is null when the view is built from code, so type stays 0 and the default layout
        // is used.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.SectionListview);
            mIsSection = a.getBoolean(R.styleable.SectionListview_isSection, mIsSection);
            type = a.getInteger(R.styleable.SectionListview_type, 0);
            a.recycle();
        }

        if (type == 2) {
            mListView = (ListView) LayoutInflater.from(context).inflate(
                    R.layout.view_section_listview, null);
        } else if (type == 1) {
            mListView = (ListView) LayoutInflater.from(context).inflate(
                    R.layout.view_listview_without_divider, null);
        } else if (type == 3) {
            // The zoom list's constructor casts its context to Activity, so type 3 needs an
            // Activity context. Its own setOnScrollListener only stores the listener, so the later
            // call below keeps its internal parallax listener in place and chains this object
            // behind it.
            mListView = (PullToZoomListViewTwo) LayoutInflater.from(context).inflate(
                    R.layout.pull_zoom_listview, null);
        } else {
            mListView = (ListView) LayoutInflater.from(context).inflate(
                    R.layout.view_listview, null);
        }

        // 监听列表滚动
        mListView.setOnScrollListener(this);

        if (Build.VERSION.SDK_INT > 14) {
            mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        return mListView;
    }

    /**
     * When hasMore is false, both the list footer and the footer that getFooterLoadingLayout
     * returns are marked; with scroll-load on these are the same object. When hasMore is true,
     * only the returned footer is reset, and only if it sits at NO_MORE_DATA, so a footer that is
     * REFRESHING is left as is.
     */
    public void setHasMoreData(boolean hasMore) {
        if (!hasMore) {
            if (null != mLoadMoreFooterLayout) {
                mLoadMoreFooterLayout.setState(ILoadingLayout.State.NO_MORE_DATA);
            }
            LoadingLayout footerLoadingLayout = getFooterLoadingLayout();
            if (null != footerLoadingLayout) {
                footerLoadingLayout.setState(ILoadingLayout.State.NO_MORE_DATA);
            }
        } else {
            // More data again: a footer left at NO_MORE_DATA goes back to its reset state.
            LoadingLayout footerLoadingLayout = getFooterLoadingLayout();
            if (null != footerLoadingLayout
                    && footerLoadingLayout.getState() == ILoadingLayout.State.NO_MORE_DATA) {
                footerLoadingLayout.setState(ILoadingLayout.State.RESET);
            }
        }
    }

    /**
     * Replaces only the forwarding target; the list keeps this object as its own listener.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mScrollListener = l;
    }

    public AbsListView.OnScrollListener getOnScrollListener() {
        return mScrollListener;
    }

    /**
     * Pull-up readiness and new pull-up readiness both mean the last row is fully on screen.
     */
    @Override
    protected boolean isReadyForPullUp() {
        return isLastItemVisible();
    }

    public boolean isReadyForNewPullUp() {
        return isLastItemVisible();
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isFirstItemVisible();
    }

    /**
     * 开始刷新
     */
    @Override
    protected void startLoading() {
        // The footer is marked REFRESHING after the base class's own startLoading has run.
        super.startLoading();
        if (mLoadMoreFooterLayout != null) {
            mLoadMoreFooterLayout.setState(ILoadingLayout.State.REFRESHING);
        }
    }

    /**
     * 开始新数据的刷新
     */
    public void startNewLoading() {
        startLoading();
    }


    /**
     * 刷新完毕
     */
    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        if (mLoadMoreFooterLayout != null) {
            mLoadMoreFooterLayout.setState(ILoadingLayout.State.RESET);//重置
        }
    }

    /**
     * The getParent check keeps repeated enabling from adding the same footer twice. Disabling
     * calls show(false) but does not remove the view from the list.
     */
    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled) { // 设置支持上拉
            if (mLoadMoreFooterLayout == null) {
                mLoadMoreFooterLayout = new FooterLoadingLayout(getContext());
            }
            if (mLoadMoreFooterLayout.getParent() == null) {
                mListView.addFooterView(mLoadMoreFooterLayout, null, true);
            }
            mLoadMoreFooterLayout.show(true);
        } else {
            if (mLoadMoreFooterLayout != null) {
                mLoadMoreFooterLayout.show(false);
            }
        }
    }

    /**
     * 获得尾部加载提示布局
     */
    @Override
    public LoadingLayout getFooterLoadingLayout() {//尾部提示的布局
        // After scroll-load is enabled this is the list footer; otherwise the base class decides.
        if (isScrollLoadEnabled()) {
            return mLoadMoreFooterLayout;
        }
        return super.getFooterLoadingLayout();
    }

    /**
     * 界面滚动状态改变
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动停止或快速滑动时，若已滑到底部则开始加载更多
        if (isScrollLoadEnabled() && hasMoreData()) {
            // Only IDLE or FLING starts a load, so dragging at the bottom waits until the finger
            // lifts.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                if (isReadyForPullUp()) {
                    startLoading();
                }
            }
        }

        // The outside listener is called after the load check, for every state change.
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * 界面滑动
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // The fade only applies while adapter position 0 is on screen; lower down the header uses
        // the solid resource colour.
        if (firstVisibleItem == 0) {
            int y = getHeaderY();
            //根据滑动的距离进行改变头部颜色
            if (headerView != null) {
                int headHeight = headerView.getHeight();
                int height = headHeight;
                // The threshold divides before it multiplies. For a 150 px header it is 150/3*2 =
                // 100. With y = 130, getColor(50, 30) gives alpha 153, "#99ec6c00". From y = 150
                // on, the header is fully opaque. A header of height 0 gets "#00", which is
                // transparent.
                if (y < height / 3 * 2) {
                    headerView.setBackgroundColor(Color.TRANSPARENT);
                    if (bottomLine != null) {
                        bottomLine.setVisibility(View.GONE);
                    }
                } else {
                    String color = getColor(height - height / 3 * 2, y - height / 3 * 2, "ec6c00");
                    headerView.setBackgroundColor(Color.parseColor(color));
                    if (bottomLine != null) {
                        bottomLine.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if (headerView != null) {
                headerView.setBackgroundColor(getResources().getColor(
                        R.color.bg_color_orag));
                if (bottomLine != null) {
                    bottomLine.setVisibility(View.GONE);
                }
            }
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }
    }

    /**
     * 根据最大距离和当前距离，已经提供的颜色，返回不同颜色
     */
    public String getColor(int height, int y, String color) {
        //最大距离为  height
        //当前滑动距离  y
        String tempColor = "";
        if (height == 0 || y == 0) {
            tempColor = "#00" + color;
        } else if (height < y) {
            tempColor = "#ff" + color;
        } else {
            float t = (float) y / height;
            int a = (int) (255 * t);
            String alpha = Integer.toHexString(a);
            if (alpha.length() == 1) {
                alpha = "0" + alpha;
            }
            tempColor = "#" + alpha + color;
        }
        //最终颜色  tempColor
        return tempColor;
    }

    /**
     * 下拉高度
     */
    public int getHeaderY() {
        // Assumes every row has the first visible child's height. For example, position 2, child
        // height 100 and top -30 give 30 + 200 = 230. From onScroll it is only called at position
        // 0, so there it equals -top.
        int y = 0;
        View c = mListView.getChildAt(0);
        if (c != null) {
            int top = c.getTop();
            int firstVisiblePosition = mListView.getFirstVisiblePosition();
            y = -top + firstVisiblePosition * c.getHeight();
        }
        return y;
    }

    /**
     * Adding 0.5 before truncating rounds to nearest; for example, 10 dp at density 2.75 gives
     * 27.5 + 0.5, so 28.
     */
    public int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * True before any list footer exists, so load-more is not blocked until a footer is marked
     * NO_MORE_DATA.
     */
    public boolean hasMoreData() {
        return mLoadMoreFooterLayout == null
                || mLoadMoreFooterLayout.getState() != ILoadingLayout.State.NO_MORE_DATA;
    }

    /**
     * 判断第一个是否显示出来
     */
    private boolean isFirstItemVisible() {
        final Adapter adapter = mListView.getAdapter();

        if (null != adapter && adapter.isEmpty()) {
            // 数据为空时不作特殊处理
        }
        /**
         * 第一个是否显示出来，我们通过判断第一个视图的Top的值来判断
         */
        final int mostTop = (mListView.getChildCount() > 0) ? mListView
                .getChildAt(0).getTop() : 0;
        return mListView.getFirstVisiblePosition() == 0 && mostTop >= 0;
    }

    /**
     * 判断最后一个Item是否显示出来，当滑动到底部是，需要加载更多数据
     */
    private boolean isLastItemVisible() {
        final Adapter adapter = mListView.getAdapter();
        //判断如果为空则返回false
        if (null == adapter || adapter.isEmpty()) {
            return false;
        } else {
            int lastItemPosition = adapter.getCount() - 1;
            int lastVisiblePosition = mListView.getLastVisiblePosition();
            // Accepts the last or second-to-last position; for example, with a count of 20 the
            // last visible position may be 18 or 19.
            if (lastVisiblePosition >= lastItemPosition - 1) {
                final int childIndex = lastVisiblePosition
                        - mListView.getFirstVisiblePosition();
                final int childCount = mListView.getChildCount();
                // Clamping to childCount - 1 keeps getChildAt within the children that are
                // actually attached.
                final int index = Math.min(childIndex, childCount - 1);
                final View lastVisibleChild = mListView.getChildAt(index);
                if (lastVisibleChild != null) {
                    // The last child must be fully visible, its bottom within the list's bottom
                    // edge.
                    return lastVisibleChild.getBottom() <= mListView.getHeight();
                }
            }
        }
        return false;
    }

    /**
     * 设置适配器
     */
    public void setAdapter(BaseAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    /**
     * 去除分割线
     */
    public void hideDivider() {
        mListView.setDivider(null);
    }

    /**
     * 设置条目点击事件
     */
    public void setOnItemClickListener(
            AdapterView.OnItemClickListener mOnItemClickListener) {
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * 获得 mListView 对象
     */
    public ListView getListView() {
        return mListView;
    }

    /**
     * Returns the list footer even when scroll-load is off, unlike getFooterLoadingLayout.
     */
    public LoadingLayout getLoadingLayout() {
        return mLoadMoreFooterLayout;
    }
}
