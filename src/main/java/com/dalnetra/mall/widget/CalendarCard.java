/*
 * Draws one month as a grid of 7 columns and 6 rows and turns taps into dates. The month lives in
 * the static showDate, which every new card resets to the current month. leftSlide and rightSlide
 * step it by one month, and update redraws the card and reports the month through changeDate.
 * Drawing and tapping both place day d at cell first + d - 1, where first is the weekday column of
 * the month's first day.
 */
package com.dalnetra.mall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.dalnetra.mall.model.CustomDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One month as a grid of 6 weeks (Sunday first). The cards of a pager share the month shown:
 * leftSlide and rightSlide move it back and forward and report it with changeDate; the days
 * given with setDate are marked as signed; a tapped day is reported with clickDate.
 */
public class CalendarCard extends View {

	public interface OnCellClickListener {
		void clickDate(CustomDate date);

		void changeDate(CustomDate date);
	}

	private static final int ROWS = 6;
	private static final int COLS = 7;
	/** The month the cards show, shared by all of them. */
	private static CustomDate showDate;

	private final OnCellClickListener listener;
	private List<String> signedDays = new ArrayList<String>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CalendarCard(Context context, OnCellClickListener listener) {
		super(context);
		this.listener = listener;
		Calendar now = Calendar.getInstance();
		// Calendar months run from 0 to 11, so 1 is added here; showDate keeps months as 1 to 12.
		showDate = new CustomDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, 1);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
		markPaint.setColor(Color.rgb(0xff, 0x7a, 0x2e));
	}

	public void setDate(List<String> days) {
		// The list is copied, so later changes by the caller do not reach the card. Days are
		// matched as text against zero-padded yyyy-MM-dd keys, so a day written without padding
		// never matches.
		signedDays = new ArrayList<String>(days);
		invalidate();
	}

	public void leftSlide() {
		move(-1);
	}

	public void rightSlide() {
		move(1);
	}

	/** Redraws the shown month and reports it. */
	public void update() {
		invalidate();
		if (listener != null) {
			listener.changeDate(showDate);
		}
	}

	private void move(int months) {
		// Counting months from year 0 carries across years. For month 1 of year y with -1, the
		// index is y*12 - 1, which splits into year y - 1, month 12.
		int index = showDate.year * 12 + showDate.month - 1 + months;
		showDate = new CustomDate(index / 12, index % 12 + 1, 1);
		update();
	}

	/** The weekday column (0 Sunday) of the month's first day. */
	private int firstColumn() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(showDate.year, showDate.month - 1, 1);
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	private int daysInMonth() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(showDate.year, showDate.month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// The height is six rows of square cells: a width of 700 px gives 100 px cells and a
		// height of 600 px.
		setMeasuredDimension(w, resolveSize(w / COLS * ROWS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cw = (float) getWidth() / COLS, ch = (float) getHeight() / ROWS;
		int first = firstColumn();
		for (int day = 1; day <= daysInMonth(); day++) {
			int cell = first + day - 1;
			// With first 3, day 5 falls in cell 7, which is column 0 of row 1.
			float cx = (cell % COLS) * cw + cw / 2, cy = (cell / COLS) * ch + ch / 2;
			String key = String.format("%04d-%02d-%02d", showDate.year, showDate.month, day);
			boolean signed = signedDays.contains(key);
			if (signed) {
				canvas.drawCircle(cx, cy, Math.min(cw, ch) / 2.5f, markPaint);
			}
			textPaint.setColor(signed ? Color.WHITE : Color.rgb(0x33, 0x33, 0x33));
			// Shifting by half of ascent plus descent centres the digits vertically on cy.
			canvas.drawText(String.valueOf(day), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Taking the down event is what lets the later up event reach this view.
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
			int col = (int) (event.getX() / getWidth() * COLS);
			int row = (int) (event.getY() / getHeight() * ROWS);
			// Reverses the drawing formula. Cells before the first day or after the last give a
			// day out of range and report nothing; for example, row 0, column 1 with first 3 gives
			// -1.
			int day = row * COLS + col - firstColumn() + 1;
			if (day >= 1 && day <= daysInMonth() && listener != null) {
				listener.clickDate(new CustomDate(showDate.year, showDate.month, day));
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
