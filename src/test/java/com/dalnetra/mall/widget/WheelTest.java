/*
 * Checks WheelView with a three-item ArrayWheelAdapter. A drag built from raw MotionEvents moves
 * the current item and notifies the changing listeners, and an adapter built from null behaves as
 * an empty one.
 */
package com.dalnetra.mall.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.dalnetra.mall.lib.wheel.ArrayWheelAdapter;
import com.dalnetra.mall.lib.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wheel picks the item the drag stops on and tells its listeners. */
@RunWith(RobolectricTestRunner.class)
public class WheelTest {

	@Test
	public void draggingUpTwoRowsChoosesTheItemTwoFurther() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setAdapter(new ArrayWheelAdapter<Object>(new Object[] { "男", "女", "保密" }));
		final int[] changed = new int[2];
		wheel.addChangingListener((w, oldValue, newValue) -> {
			changed[0] = oldValue;
			changed[1] = newValue;
		});
		// Row height in pixels, taken as 40 dp per item: 40 px at density 1, 80 px at density 2.
		float row = 40 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300 - 2 * row, 0));
		// Although the up point is five rows above the down point, the test expects item 2, the
		// last of the three items, and nothing further.
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300 - 5 * row, 0));
		assertEquals(2, wheel.getCurrentItem());
		// changed[1] holds the newValue of the last change reported to the listener.
		assertEquals(2, changed[1]);
	}

	@Test
	public void anAdapterWithoutItemsGivesNone() {
		// A null items array counts as zero items, and getItem at index 0 then gives null instead
		// of throwing.
		ArrayWheelAdapter<Object> empty = new ArrayWheelAdapter<Object>(null);
		assertEquals(0, empty.getItemsCount());
		assertNull(empty.getItem(0));
	}
}
