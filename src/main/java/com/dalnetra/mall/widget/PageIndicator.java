package com.dalnetra.mall.widget;

import android.support.v4.view.ViewPager;

/** 
 * 分页器对ViewPage的接口 
 */  
public interface PageIndicator extends ViewPager.OnPageChangeListener {  
  
    /** 
     * 绑定一维视图 
     *
     * @param view 
     */  
    void setViewPager(ViewPager view);  
  
    /** 
     * 绑定一维视图，并指定默认分页 
     * 
     * @param view 
     * @param initialPosition 
     */  
    void setViewPager(ViewPager view, int initialPosition);  
  
    /** 
     * 设置当前分页 
     * 
     * @param item 
     */  
    void setCurrentItem(int item);  
  
    /** 
     * 设置页号更改监听器 
     * 
     * @param listener 
     */  
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);  
  
    /**
     * 当视图绑定的数据更改时，通知视图更新数据 
     */  
    void notifyDataSetChanged();
}
