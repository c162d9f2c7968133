package com.dalnetra.mall.lib.pullrefresh;

import android.content.res.TypedArray;
import android.view.View;

/**
 * 下拉和缩放的接口
 */
public interface IPullToZoom<T extends View> {

    //获取头部
    View getHeaderView();

    //是否隐藏头部
    boolean isHideHeader();

    //是否可以被处理下拉和缩放事件
    boolean isPullToZoomEnabled();

    //获取视图
    T getPullRootView();

    //获取缩放的视图
    View getZoomView();

    /**
     * 是否正在还原或下拉的过程中
     */
    boolean isZooming();

    //是否视差执行
    boolean isParallax();

    //处理样式属性
    void handleStyledAttributes(TypedArray a);


}
