/*
 * A LinearLayout that shows an optional left image and two text lines, top and bottom, taken from
 * XML attributes. Each piece is hidden when its attribute is absent or an empty string.
 * Everything, including inflation, happens only when attributes are supplied, so a view built in
 * code has no children.
 */
package com.dalnetra.mall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.lib.common.DisplayUtil;

public class SpecialLLWithMulTextView extends LinearLayout{

	private Context context;

	public SpecialLLWithMulTextView(Context context) {
		super(context);
		this.context = context;
		initView(null);
	}

	public SpecialLLWithMulTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(attrs);
	}

	
	/**
	 * All reads, inflation and styling run inside the attrs check; with null attrs this method
	 * returns without adding any view.
	 */
	private void initView(AttributeSet attrs) {
		if(attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.specialllMuliTextView);
			// Indices are positions in the specialllMuliTextView styleable array. The text colors
			// default to the shared title color, and the sizes default to 32 and 28 pixels.
			Drawable leftImage = array.getDrawable(6);
			String topText = array.getString(0);
			int topTextColor = array.getColor(1, context.getResources().getColor(com.dalnetra.mall.lib.R.color.specialTitleColor));
			float topTextSize = array.getDimension(2, 32);
			String bottomTextString = array.getString(3);
			int bottomTextColor = array.getColor(4, context.getResources().getColor(com.dalnetra.mall.lib.R.color.specialTitleColor));
			float bottomTextSize = array.getDimension(5, 28);
			
			LayoutInflater infate = LayoutInflater.from(context);
			// Attaches the layout's children directly to this LinearLayout.
			View view = infate.inflate(R.layout.layout_special_multi_textview, this);
			ImageView leftIamge = (ImageView) view.findViewById(R.id.iv_leftImage);
			TextView topTextView = (TextView) view.findViewById(R.id.tv_TopText);
			TextView bottomTextView = (TextView) view.findViewById(R.id.tv_bottomText);
			setVisibleAndValue(leftIamge, leftImage);
			setVisibleAndValue(topTextView, topText);
			setVisibleAndValue(bottomTextView, bottomTextString);
			//设置属性
			topTextView.setTextColor(topTextColor);
			// Sizes read in pixels are converted through DisplayUtil.px2sp and then applied as SP
			// units.
			topTextSize = DisplayUtil.px2sp(context, topTextSize);
			topTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, topTextSize);
			bottomTextView.setTextColor(bottomTextColor);
			bottomTextSize = DisplayUtil.px2sp(context, bottomTextSize);
			bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bottomTextSize);
			// Recycled last, after all values have been copied into locals and applied.
			array.recycle();
		}
	}
	
	/**
	 * A null object or an empty string hides the view. Otherwise the object is cast by view type:
	 * an ImageView expects a Drawable and a TextView expects a String, and a mismatched object
	 * would throw ClassCastException.
	 */
	private void setVisibleAndValue(View view, Object object) {
	
		if(object == null || "".equals(object)) {
			view.setVisibility(View.GONE);
		}else {
			
			if(view instanceof ImageView) {
				((ImageView)view).setImageDrawable((Drawable)object);
			}else if(view instanceof TextView) {
				((TextView)view).setText((String)object);
			}
			
		}
	}
}
