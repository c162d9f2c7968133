/*
 * Adds pinch zoom to an ImageView. A ScaleGestureDetector rescales the image matrix about the
 * pinch focus and keeps the total scale between 1 and 4. Once zoomed, onTouchEvent stops the
 * parent from intercepting touches.
 */
package com.dalnetra.mall.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture that pinching zooms (1x to 4x); taps and long presses still reach its listeners, and
 * at 1x swipes go on to the pager around it.
 */
public class GestureImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private float scale = 1f;
	private final ScaleGestureDetector detector;

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Clamps the running total, then applies only the ratio to it. At scale 3 a pinch
				// factor of 2 gives next = 4 and factor = 4/3.
				float next = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
				float factor = next / scale;
				scale = next;
				setScaleType(ScaleType.MATRIX);
				// Starts from the current image matrix so each step builds on the last. Switching
				// to MATRIX first makes the view draw with it.
				matrix.set(getImageMatrix());
				matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		if (scale > 1f && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Claiming ACTION_DOWN keeps the rest of the gesture coming to this view, even when no
		// click listener would take it.
		return super.onTouchEvent(event) || detector.isInProgress()
				|| event.getActionMasked() == MotionEvent.ACTION_DOWN;
	}
}
