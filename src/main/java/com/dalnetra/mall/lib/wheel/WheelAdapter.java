/*
 * Supplies a wheel with its item count, the text per index, and the maximum length.
 */
package com.dalnetra.mall.lib.wheel;

public interface WheelAdapter {
	
	public int getItemsCount();
	
	public String getItem(int index);

	public int getMaximumLength();
}
