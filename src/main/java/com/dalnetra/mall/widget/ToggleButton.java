/*
 * Draws a pill-shaped switch itself: a rounded track in onColor when on and light grey when off, a
 * white knob at the matching end, and optionally a label on the knob's free side. A click flips
 * the state through setToggle and then tells the listener. setToggle called directly only redraws
 * and does not notify anyone.
 */
package com.dalnetra.mall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** An on/off switch: a tap turns it over and tells the listener. */
public class ToggleButton extends View {

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private boolean on;
	private boolean hasText = true;
	private int onColor = Color.rgb(0x4c, 0xd9, 0x64);
	private OnToggleChanged listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setToggle(!on);
				if (listener != null) {
					// on is read after setToggle, so the listener gets the new state.
					listener.onToggle(on);
				}
			}
		});
	}

	public void setOnColor(int color) {
		onColor = color;
		invalidate();
	}

	public void setHasText(boolean hasText) {
		this.hasText = hasText;
		invalidate();
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	public void setToggle(boolean on) {
		this.on = on;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Asks for 52x30 dp, i.e. 156x90 px at density 3; resolveSize lets an exact or smaller
		// parent size win.
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		paint.setColor(on ? onColor : Color.LTGRAY);
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob's centre sits one radius from the left or right end; the radius 2 px smaller
		// leaves a rim of track around it.
		canvas.drawCircle(on ? w - r : r, r, r - 2, paint);
		if (hasText) {
			paint.setTextSize(h / 2.5f);
			paint.setTextAlign(Paint.Align.CENTER);
			// The label goes opposite the knob, on the left when on; the baseline at r + h/7
			// lowers the text toward the centre.
			canvas.drawText(on ? "开" : "关", on ? r : w - r, r + h / 7, paint);
		}
	}
}
