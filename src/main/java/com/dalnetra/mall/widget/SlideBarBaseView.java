/*
 * Draws the letters given to setIndexs, each in an equal slice of its height, and maps a touch's y
 * to a slice. Down and move report the index and letter with onFlip; up and cancel report
 * onFlipUp. With no letters it draws nothing and takes no touches.
 */
package com.dalnetra.mall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A column of index letters: touching it reports the letter under the finger. */
public class SlideBarBaseView extends View {

	public interface OnSlideBarBaseViewFlipListener {
		void onFlip(int index, String mChar);

		void onFlipUp();
	}

	private char[] indexs = new char[0];
	private OnSlideBarBaseViewFlipListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlideBarBaseView(Context context) {
		this(context, null);
	}

	public SlideBarBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0x66, 0x66, 0x66));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public void setFlipListener(OnSlideBarBaseViewFlipListener listener) {
		this.listener = listener;
	}

	public void setIndexs(char[] indexs) {
		this.indexs = indexs;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (indexs.length == 0) {
			return;
		}
		float h = (float) getHeight() / indexs.length;
		for (int i = 0; i < indexs.length; i++) {
			canvas.drawText(String.valueOf(indexs[i]), getWidth() / 2f, h * i + h / 2 - (paint.ascent() + paint.descent()) / 2,
					paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (indexs.length == 0) {
			// Returning false leaves the touch to other views.
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// With 26 letters on 520 px, y 130 gives 6.5, cut to slice 6. Clamping keeps a
				// finger above or below the bar on the first or last letter.
				int index = (int) (event.getY() / getHeight() * indexs.length);
				index = Math.max(0, Math.min(indexs.length - 1, index));
				if (listener != null) {
					listener.onFlip(index, String.valueOf(indexs[index]));
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (listener != null) {
					listener.onFlipUp();
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
