/*
 * Callbacks marking when a wheel's scrolling starts and when it finishes.
 */
package com.dalnetra.mall.lib.wheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
