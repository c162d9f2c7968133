/*
 * Checks CalendarCard through its OnCellClickListener: changeDate appends "year-month" to changed
 * after each slide, and clickDate appends the tapped date's toString to clicked. Month moves are
 * checked across a year boundary, counted from today's month. Taps are checked at cell centres on
 * a 700 by 600 layout.
 */
package com.dalnetra.mall.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.dalnetra.mall.model.CustomDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The sign-in calendar: months move with the slides, and a tap reports the day under it. */
@RunWith(RobolectricTestRunner.class)
public class CalendarCardTest {

	private final List<String> changed = new ArrayList<String>();
	private final List<String> clicked = new ArrayList<String>();

	private final CalendarCard.OnCellClickListener listener = new CalendarCard.OnCellClickListener() {
		@Override
		public void clickDate(CustomDate date) {
			clicked.add(date.toString());
		}

		@Override
		public void changeDate(CustomDate date) {
			changed.add(date.year + "-" + date.month);
		}
	};

	@Test
	public void slidesMoveTheSharedMonthAcrossYears() {
		// There are two cards because the test relies on the shown month being shared between
		// instances: b starts from the month that a left.
		CalendarCard a = new CalendarCard(RuntimeEnvironment.getApplication(), listener);
		CalendarCard b = new CalendarCard(RuntimeEnvironment.getApplication(), listener);
		Calendar now = Calendar.getInstance();
		// Sliding left this many times from the current month lands on December of last year. In
		// March, for example, months is 3, and the three slides give 2, 1 and then 12 of the
		// previous year.
		int months = now.get(Calendar.MONTH) + 1;
		for (int i = 0; i < months; i++) {
			a.leftSlide();
		}
		assertEquals((now.get(Calendar.YEAR) - 1) + "-12", changed.get(changed.size() - 1));
		// One right slide on the other card moves from that December to January of this year; the
		// test expects the month written without a leading zero.
		b.rightSlide();
		assertEquals(now.get(Calendar.YEAR) + "-1", changed.get(changed.size() - 1));
	}

	@Test
	public void tapReportsTheDayOfThatCell() {
		CalendarCard card = new CalendarCard(RuntimeEnvironment.getApplication(), listener);
		card.measure(700, 600);
		card.layout(0, 0, 700, 600);
		// 7 columns of 100 and 6 rows of 100: find the cell of the 10th of the month shown.
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK is 1 for Sunday, and the test assumes Sunday is the first column. A month
		// starting on Wednesday (4) puts the 10th at cell 4 − 1 + 9 = 12, which is row 1, column
		// 5, with its centre at (550, 150).
		int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + 9;
		float x = (cell % 7) * 100 + 50, y = (cell / 7) * 100 + 50;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point and the same time t make a tap.
		card.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		card.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		Calendar now = Calendar.getInstance();
		// The test expects CustomDate.toString to give year-month-day without zero padding.
		assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-10", clicked.get(0));
	}
}
