package com.dalnetra.mall.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A picture on the product pager screen. */
public class PhotoView extends ImageView {

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
