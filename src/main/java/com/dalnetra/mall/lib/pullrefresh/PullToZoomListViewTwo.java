/*
 * Turns a ListView's first header into a container that is as wide as the screen and 0.6 of that
 * width tall. Dragging down while the header is fully shown stretches it, and releasing animates
 * it back. onTouchEvent turns finger movement into a scale of the base height, clamped between 1
 * and mMaxScale, and reports progress to an OnStateChange listener in steps of 100 px of extra
 * height. finishPull fires onRefresh once when the header is released above 1.5 times its base
 * height; isRefreshing stays set until computeRefresh clears it. An internal scroll listener
 * shifts the header image as the header scrolls away, then forwards events to the listener set
 * through setOnScrollListener. The context must be an Activity.
 */
package com.dalnetra.mall.lib.pullrefresh;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToZoomListViewTwo extends ListView {

    /**
     * Computes 1 + (x-1)^5, which maps 0 to 0 and 1 to 1 and already reaches about 0.97 at x =
     * 0.5, so the spring-back moves fast at first and settles slowly.
     */
    private static final Interpolator sInterpolator = new Interpolator() {
        public float getInterpolation(float paramAnonymousFloat) {
            float f = paramAnonymousFloat - 1.0F;
            return 1.0F + f * (f * (f * (f * f)));
        }
    };
    /**
     * 控制回弹速度
     */
    private static final int MIN_SETTLE_DURATION = 200; // ms
    private static final int INVALID_POINTER = -1;

    /**
     * Set to 2.0 by every constructor, so the header can stretch to at most twice its base height.
     */
    private final float mMaxScale;//
    /**
     * A release above this scale fires onRefresh; at or below it, the listener gets NO_PUSH.
     */
    private final float REFRESH_SCALE = 1.5f;//超过这个高度重置
    /**
     * isRefreshing makes onRefresh fire once per refresh. oldRefreshStation holds the last step
     * reported, and -1 makes the next step always count as new.
     */
    private boolean isRefreshing = false;
    private int oldRefreshStation = -1;

    protected int mActivePointerId = INVALID_POINTER;//

    private OnStateChange mRefreshListener;
    private FrameLayout mHeaderContainer;
    /**
     * Base header height; every scale is relative to it. It is 0.6 × the screen width, plus any
     * extra passed to reloadHeaderView.
     */
    private int mHeaderHeight;
    private View mHeaderImg;
    private float mLastMotionY;
    /**
     * mLastScale is the unclamped scale of the latest touch step; mScale is the clamped scale last
     * applied, which finishPull and the animation read.
     */
    private float mLastScale;
    private float mScale;
    private int mScreenWidth;
    private OnScrollListener listener;
    //头部下拉状态
    public static class STATE {
        public static final int PULL_DOWNING = 1;
        public static final int PUSH_UPING = 2;
        public static final int RESET = 3;
        public static final int NO_PUSH = 4;//未下拉头部
    }

    public PullToZoomListViewTwo(Context context) {
        super(context);
        mMaxScale = 2.0F;
        init(context);
    }

    public PullToZoomListViewTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxScale = 2.0F;
        init(context);
    }

    public PullToZoomListViewTwo(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMaxScale = 2.0F;
        init(context);
    }

    //初始化头部View
    private void init(Context context) {
        mHeaderContainer = new FrameLayout(context);
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(localDisplayMetrics);//获取手机像素宽度
        mScreenWidth = localDisplayMetrics.widthPixels;
        // For example, a 1080 px wide screen gives a 648 px header.
        mHeaderHeight = (int) (0.6F * mScreenWidth);//默认宽度的0.6倍为头部高度
        AbsListView.LayoutParams localObject = new AbsListView.LayoutParams(
                mScreenWidth, mHeaderHeight);//头部容器的宽高
        mHeaderContainer.setLayoutParams(localObject);
        if (mHeaderImg != null) {
            FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(
                    -1, -1);
            mHeaderImg.setLayoutParams(localLayoutParams);
            mHeaderContainer.addView(mHeaderImg);
        }
        // Added in the constructor, so the container is adapter position 0; getScrolledY counts on
        // that.
        addHeaderView(mHeaderContainer);//将容器头部View加入到列表中
        // Calling super bypasses this class's setOnScrollListener, so the internal listener is the
        // one the list really uses; the override only stores an outside listener.
        super.setOnScrollListener(new InternalScrollerListener());
    }

    //==============================================================
    //--------------内部滑动监听类------------------------------------------------
    private class InternalScrollerListener implements OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (null != listener) {
                listener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // localFloat is how much of the header has scrolled off the top. For example, with
            // base 600 and bottom 400 it is 200, and the image is scrolled by -60. The image then
            // moves down inside the container and drifts at 70% of the list's speed. Outside that
            // range the image is reset, but only if it is not already at 0.
            float localFloat = mHeaderHeight - mHeaderContainer.getBottom();
            if ((localFloat > 0.0F) && (localFloat < mHeaderHeight) && (mHeaderImg != null)) {
                int offset = (int) (localFloat * 0.3D);
                mHeaderImg.scrollTo(0, -offset);
            } else if ((mHeaderImg != null) && (mHeaderImg.getScrollY() != 0)) {
                mHeaderImg.scrollTo(0, 0);
            }

            if (listener != null) {
                listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

        }
    }

    //================view的事件======================
    //------------触摸事件控制----------------------------------------------------
    private boolean isNeedCancelParent;

    public boolean onTouchEvent(MotionEvent event) {
        int curPointerIndex;
        // Only the masked action is compared, so events from any pointer index reach the same
        // cases.
        switch ((MotionEvent.ACTION_MASK & event.getAction())) {
            case MotionEvent.ACTION_DOWN: {
                curPointerIndex = event.getActionIndex();
                // The scale at touch down comes from the header's bottom, so a header at rest (600
                // of 600) starts at 1.0. Arming isNeedCancelParent lets the first stretch of this
                // gesture cancel the list's own handling.
                mActivePointerId = event.getPointerId(curPointerIndex);
                if (mActivePointerId != INVALID_POINTER) {
                    mLastMotionY = event.getY(curPointerIndex);
                    abortAnimation();
                    mLastScale = mHeaderContainer.getBottom()
                            / (float) mHeaderHeight;
                    isNeedCancelParent = true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // For move events the action index is 0, so the first pointer becomes the active
                // one.
                curPointerIndex = event.getActionIndex();
                mActivePointerId = event.getPointerId(curPointerIndex);
                if (mActivePointerId == INVALID_POINTER) {
                    finishPull();
                    isNeedCancelParent = true;
                    break;
                }
                // The header only stretches while it is fully shown. Otherwise the Y position is
                // just tracked, so a later stretch starts from the current finger position and
                // does not jump.
                if (mHeaderContainer.getBottom() >= mHeaderHeight) {
                    ViewGroup.LayoutParams localLayoutParams = this.mHeaderContainer
                            .getLayoutParams();
                    float f1 = event.getY(curPointerIndex);//获取相对于视图的坐标y
                    float f2 = (event.getY(curPointerIndex) - this.mLastMotionY)
                            + this.mHeaderContainer.getBottom();//高度
                    //推移的距离：移动的距离增加
                    float f3 = (f2 / this.mHeaderHeight - this.mLastScale) / 2.0F
                            + this.mLastScale;
                    if (((this.mLastScale <= 1.0D) && (f3 <= this.mLastScale))) {
                        //如果刚开始或缩小状态
                        localLayoutParams.height = this.mHeaderHeight;
                        this.mHeaderContainer.setLayoutParams(localLayoutParams);
                        if (null != mRefreshListener) {
                            oldRefreshStation = -1;
                            mRefreshListener.isState(STATE.RESET, 0);
                        }
                        return super.onTouchEvent(event);
                    }
                    float tempScale = this.mLastScale;
                    // Growth is half the finger movement, scaled by base over current height, so
                    // resistance rises as the header grows. For example, a 40 px move adds 20 px
                    // at height 600 but only 12 px at height 1000.
                    f2 = 0.5F * (f1 - this.mLastMotionY)
                            * (mHeaderHeight * 1.0f / localLayoutParams.height);
                    float f7 = localLayoutParams.height + f2;//新的高度
                    this.mLastScale = (f7 / this.mHeaderHeight);
                    mScale = clamp(this.mLastScale, 1.0F, mMaxScale);

                    if (null != mRefreshListener) {
                        // The unclamped previous scale is compared with the new clamped one to
                        // pick the direction. The step is the extra height before this move
                        // divided by 100; for example, height 850 over base 600 gives step 2, and
                        // it is only reported when it changes.
                        if (tempScale < this.mScale) {
                            int tempStation = (localLayoutParams.height - mHeaderHeight) / 100;
                            if (oldRefreshStation != tempStation) {
                                mRefreshListener.isState(STATE.PULL_DOWNING, tempStation);//下拉中
                                oldRefreshStation = tempStation;
                            }
                        } else {
                            int tempStation = Math.abs((localLayoutParams.height - mHeaderHeight) / 100);
                            if (oldRefreshStation != tempStation) {
                                mRefreshListener.isState(STATE.PUSH_UPING, tempStation);//上推中
                                oldRefreshStation = tempStation;
                            }
                        }
                    }
                    localLayoutParams.height = (int) (mHeaderHeight * this.mScale);//刷新后头部的高度
                    mHeaderContainer.setLayoutParams(localLayoutParams);
                    this.mLastMotionY = f1;
                    // The first stretch in a gesture sends the list a CANCEL copy of the event, so
                    // the list's own scroll and press handling stop. The copy is recycled, and the
                    // move is consumed.
                    if (isNeedCancelParent) {//首次拖动头部时，取消列表自身的触摸处理
                        isNeedCancelParent = false;
                        MotionEvent obtain = MotionEvent.obtain(event);
                        obtain.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(obtain);//将 ACTION_CANCEL 事件交给父类处理
                        obtain.recycle();
                    }
                    return true;
                } else {
                    mLastMotionY = event.getY(curPointerIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                finishPull();
                break;
            }
            case 6: {
                curPointerIndex = event.getActionIndex();
                int secondPointerId = event.getPointerId(curPointerIndex);
                if (secondPointerId == this.mActivePointerId) {
                    finishPull();
                }
            }
        }
        // Every path not consumed above still reaches the normal ListView handling.
        return super.onTouchEvent(event);
    }

    //拖拉后回复原状态
    private void finishPull() {
        // Does nothing unless the header is taller than its base. For example, at base 600 a
        // release at scale 1.6 fires onRefresh if no refresh is running, while a release at 1.4
        // reports NO_PUSH with step (840-600)/100 = 2. Both cases animate back.
        mActivePointerId = INVALID_POINTER;
        if (mHeaderContainer.getBottom() > mHeaderHeight) {
            if (this.mScale > REFRESH_SCALE) {
                if (!isRefreshing) {
                    isRefreshing = true;
                    if (null != mRefreshListener) {
                        mRefreshListener.onRefresh();
                    }
                }
            }else{
                ViewGroup.LayoutParams localLayoutParams = this.mHeaderContainer
                        .getLayoutParams();
                int tempStation = Math.abs((localLayoutParams.height - mHeaderHeight) / 100);
                if (null != mRefreshListener) {
                    mRefreshListener.isState(STATE.NO_PUSH, tempStation);//回到未下拉状态
                }
            }
            pullBackAnimation();
        }
    }
    //下拉后返回
    @SuppressLint("NewApi")
    private void pullBackAnimation() {
        // Each frame sets the container height to the animated scale times the base height, going
        // from the last clamped scale down to 1.
        ValueAnimator localValueAnimator = ValueAnimator.ofFloat(mScale, 1.0F);
        localValueAnimator.setInterpolator(sInterpolator);
        localValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object localObject = animation.getAnimatedValue();
                float f = Float.parseFloat(localObject.toString());
                AbsListView.LayoutParams localLayoutParams = (AbsListView.LayoutParams) mHeaderContainer
                        .getLayoutParams();
                localLayoutParams.height = (int) (f * mHeaderHeight);
                PullToZoomListViewTwo.this.mHeaderContainer.setLayoutParams(localLayoutParams);
            }
        });
        // Duration grows with the stretch; for example, scale 2 gives 400 ms and scale 1.2 gives
        // 240 ms.
        localValueAnimator.setDuration((long) (MIN_SETTLE_DURATION * mScale));
        localValueAnimator.start();
    }

    //控制滚动
    private void abortAnimation() {

    }

    //=======================================================
    //--------------------监听---------------------------------------------------
    //自定义状态监听
    public interface OnStateChange {
        /**
         * icon is one of the STATE codes; progress is the 100 px step, 0 with RESET or -1 from
         * computeRefresh.
         */
        void isState(int icon, int progress);

        void onRefresh();
    }

    public void setOnStateChange(OnStateChange syncListener) {
        this.mRefreshListener = syncListener;
    }

    /**
     * Overrides ListView's setter and only stores the listener, which the internal listener calls
     * after its own work.
     */
    public void setOnScrollListener(OnScrollListener l) {
        this.listener = l;
    }

    //==========================================================================
    //------------一般方法-----------------------------------------------------

    //获取缩放的View
    public View getHeaderImageView() {
        return mHeaderImg;
    }

    /**
     * 将值限制在 min 和 max 之间
     */
    private float clamp(float paramFloat1, float min, float max) {
        // For example, clamp(2.3, 1, 2) gives 2 and clamp(0.8, 1, 2) gives 1.
        return Math.min(Math.max(paramFloat1, min), max);
    }

    //外界动态设置Header View
    public void setHeaderView(View localImageView) {
        // null is ignored. The new view replaces whatever the container held and fills it, since
        // -1 is MATCH_PARENT.
        if (localImageView != null) {
            mHeaderImg = localImageView;
            updateHeaderView();
        }

    }

    //更新头部缩放的View
    private void updateHeaderView() {
        if (mHeaderContainer != null) {
            mHeaderContainer.removeAllViews();
        }

        if (mHeaderImg != null) {
            FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(
                    -1, -1);
            mHeaderImg.setLayoutParams(localLayoutParams);
            mHeaderContainer.addView(mHeaderImg);
        }
    }

    //获取滑动的距离
    public int getScrolledY() {
        // Treats position 0 as the header of base height and assumes every other row has the first
        // visible child's height. For example, position 3, child height 200 and top -50 give 50 +
        // 2×200 + 600 = 1050. At position 0 the result is just -top.
        int y = 0;
        View c = getChildAt(0);
        if (c != null) {
            int top = c.getTop();
            int firstVisiblePosition = getFirstVisiblePosition();
            int headerHeight = 0;
            if(firstVisiblePosition >= 1){//如果是头部，存在空的header，多一个头部
                headerHeight = mHeaderHeight;
            }
            y = -top + Math.max(firstVisiblePosition - 1, 0) * c.getHeight() + headerHeight;
        }
        return y;
    }

    //根据额外高度重新设置头部高度
    public void reloadHeaderView(int listViewHeight){
        if (mHeaderContainer != null) {
            // For example, a 1080 px wide screen with 100 px of extra height gives a new base of
            // 748. The fresh layout params also drop any current stretch.
            mHeaderHeight =  (int) (0.6F * mScreenWidth) + listViewHeight;
            AbsListView.LayoutParams localObject = new AbsListView.LayoutParams(
                    mScreenWidth, mHeaderHeight);//头部容器的宽高
            mHeaderContainer.setLayoutParams(localObject);
        }
    }

    //恢复到原始状态
    public void computeRefresh() {
        // Clearing the flag lets the next release above 1.5 fire onRefresh again. The listener
        // gets NO_PUSH with progress -1 to return its indicator to rest.
        isRefreshing = false;
        if(null != mRefreshListener){
            mRefreshListener.isState(STATE.NO_PUSH,-1);
        }
        if(mActivePointerId != INVALID_POINTER){
        }
    }
}
