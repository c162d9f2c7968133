/*
 * Callback that receives a wheel's old and new values when its value changes.
 */
package com.dalnetra.mall.lib.wheel;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
