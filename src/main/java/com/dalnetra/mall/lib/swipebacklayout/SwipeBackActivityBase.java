/*
 * Contract for activities whose swipe-back layout can be toggled or used to finish them.
 */
package com.dalnetra.mall.lib.swipebacklayout;

public interface SwipeBackActivityBase {

	public SwipeBackLayout getSwipeBackLayout();

	public void setSwipeBackEnable(boolean enable);

	public void scrollToFinishActivity();

}
