package com.dalnetra.mall.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.rallelio.czwygjgc.R;

/**
 * The app's button: orange when ready, grey while its form still needs checking
 * (setIsNeedCheck(true)) or while it is disabled.
 */
public class SpecialButton extends Button {

	private boolean needCheck = false;

	public SpecialButton(Context context) {
		this(context, null);
	}

	public SpecialButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextColor(Color.WHITE);
		setBackGround(R.color.col_organge, R.color.bg_color_orag);
	}

	/** true shows the button as not ready yet (grey); false as ready. */
	public void setIsNeedCheck(boolean needCheck) {
		this.needCheck = needCheck;
		refreshDrawableState();
		setAlpha(needCheck ? 0.5f : 1f);
	}

	/** Background colours (resource ids): normal and pressed; disabled is grey. */
	public void setBackGround(int colorRes, int pressedColorRes) {
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { -android.R.attr.state_enabled },
				new ColorDrawable(getResources().getColor(R.color.btnStartUnClicked)));
		bg.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(getResources().getColor(pressedColorRes)));
		bg.addState(new int[0], new ColorDrawable(getResources().getColor(colorRes)));
		setBackgroundDrawable(bg);
	}
}
