package com.dalnetra.mall.lib.pullrefresh;

/**
 * 内容 加载框
 * 封装了下拉时，顶部或底部显示的内容
 * 分别有上下箭头和进度条的切换
 */
public interface ILoadingLayout {

    //获取加载框的当前状态，状态都是在ILoadingLayout定义的
    State getState();

    void setState(State state);

    //滑动屏幕的时候的动画
    void onPull(float scale);

    //获取内容的大小
    int getContentSize();

    //状态改变
    enum State {
        NONE,
        RESET,//重置
        PULL_TO_REFRESH,//下拉刷新
        RELEASE_TO_REFRESH,//放开刷新
        REFRESHING,//正在刷新
        @Deprecated
        LOADING,
        /**
         * NO_MORE_DATA stops scroll-triggered loading, because PullToRefreshListView.hasMoreData
         * checks the footer for this state.
         */
        NO_MORE_DATA,
    }


}
