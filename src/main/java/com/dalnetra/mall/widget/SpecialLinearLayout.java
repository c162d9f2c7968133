/*
 * A configurable list row made of a title with an optional icon, a right-side value with a hint,
 * an optional next arrow, optional top and bottom lines, and pressed and unpressed background
 * colors. initView reads the attributes, picks one of two layouts by specialType, and caches the
 * child views in fields. The public setters later adjust those cached views. setRightText and
 * setRightTextHtml realign the value after layout: left when it wraps, right when it fits on one
 * line.
 */
package com.dalnetra.mall.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.lib.common.DisplayUtil;

public class SpecialLinearLayout extends LinearLayout {
	
	private String titleText ;
	private String rightText;
	private String rightTextHint;
	private Drawable imageIcon;
	private float titleTextSize;
	private float rightTextSize;
	private int titleTextColor;
	private int rightTextHintColor;
	private int rightTextColor;
	private boolean hasTopLine ;
	private boolean hasBottomLine;
	private boolean hasNextArrow ;
	private boolean hasImage;
	private int unClickColor;
	private int clickColor;
	//样式
	private int specialType;
	
	private View topLineView;
	private View bottomLineView;
	private ImageView img_titleIcon;
	private TextView tv_title;
	private ImageView img_nextIcon;
	private TextView tv_rightValue;

	
	/**
	 * Left padding in dp for the title, applied only when it is greater than 0; the -1 start value
	 * is replaced by the attribute read, whose default is 0.
	 */
	private int titleLeft = -1;
	
	private boolean singleLine;
	
	public SpecialLinearLayout(Context context) {
		super(context);
		initView(context, null);
	}

	public SpecialLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	@SuppressLint("NewApi")
	public SpecialLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	/**
	 * Acts only as a switch: any value above 0 adds a fixed 5dp right padding to the value text,
	 * and the number itself is not used as the amount.
	 */
	private int rightValueRight = -1;
	
	/**
	 * 初始化数据
	 * @param attrs
	 * hasImage 是否显示图标
	 */
	private void initView(Context context, AttributeSet attrs) {
		// obtainStyledAttributes accepts a null set, and each getter then returns the default
		// passed to it, so rows built in code get the same defaults as XML rows without
		// attributes.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.specialLinearLayout);
		if(array != null) {
			titleText = array.getString(0);
			rightText = array.getString(1);
			rightTextHint = array.getString(7);
			imageIcon = array.getDrawable(2);
			titleTextSize = array.getDimension(3, 32);
			rightTextSize = array.getDimension(4, 28);
			titleTextColor = array.getColor(5, context.getResources().getColor(com.dalnetra.mall.lib.R.color.specialTitleColor));
			rightTextHintColor = array.getColor(8, context.getResources().getColor(R.color.tv_cob0));
			rightTextColor = array.getColor(6, context.getResources().getColor(com.dalnetra.mall.lib.R.color.letter_grey_deep_11));
			hasTopLine = array.getBoolean(9, true);
			hasBottomLine = array.getBoolean(10,true);
			hasNextArrow = array.getBoolean(11, true);
			hasImage = array.getBoolean(12, false);
			unClickColor = array.getColor(13, getResources().getColor(com.dalnetra.mall.lib.R.color.item_unclick_bg));
			clickColor = array.getColor(14, getResources().getColor(com.dalnetra.mall.lib.R.color.item_click_bg));
			specialType = array.getInt(15, 0);
			titleLeft = array.getInt(17, 0);
			rightValueRight = array.getInt(18, 0);
			singleLine = array.getBoolean(16, false);
			array.recycle();	
		}
		LayoutInflater infalater = LayoutInflater.from(context);
		View layoutView;
		if(specialType == 0) {
			// attachToRoot is true, so the children join this layout. Both layouts are searched
			// with the same ids below, so each must contain all of them.
			layoutView = infalater.inflate(R.layout.layout_special_linearlayout, this,true);
		}else {
			layoutView = infalater.inflate(R.layout.layout_special_linearlayout_wrap, this,true);
		}
		
		topLineView = layoutView.findViewById(R.id.topLineView);
		bottomLineView = layoutView.findViewById(R.id.bottomLineView);
		
		img_titleIcon = (ImageView) layoutView.findViewById(R.id.img_titleIcon);
		tv_title = (TextView) layoutView.findViewById(R.id.tv_title);
		img_nextIcon = (ImageView) layoutView.findViewById(R.id.img_nextIcon);
		tv_rightValue = (TextView) layoutView.findViewById(R.id.tv_rightValue);
	
		
		//设置上下线是否显示
		setVisible(topLineView, hasTopLine);
		setVisible(bottomLineView, hasBottomLine);
		//设置title左侧图标
		setVisible(img_titleIcon, hasImage);
		//设置下一条按钮
		setVisible(img_nextIcon, hasNextArrow);
		//设置标题
		tv_title.setText(titleText);
		
		// For example, titleLeft 12 gives a left padding of dip2px(context, 12). setPadding
		// replaces all four sides, so the title's other paddings become 0.
		if(titleLeft > 0)
			tv_title.setPadding(DisplayUtil.dip2px(context, titleLeft), 0, 0, 0);
		
		//设置右侧提示文字
		tv_rightValue.setText(rightText);
		// The hint is applied only if rightText is empty at construction; later calls to
		// setRightText do not touch the hint or its color.
		if(TextUtils.isEmpty(rightText)) {
			tv_rightValue.setHint(rightTextHint);
			tv_rightValue.setHintTextColor(rightTextHintColor);
		}
		
		//设置图标
		img_titleIcon.setImageDrawable(imageIcon);
		// Sizes read in pixels are converted through DisplayUtil.px2sp and applied as SP units.
		titleTextSize = DisplayUtil.px2sp(context, titleTextSize);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
		rightTextSize = DisplayUtil.px2sp(context, rightTextSize);
		tv_rightValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, rightTextSize);
		
		// For example, rightValueRight 3 or 30 both give the same 5dp right padding, and top, left
		// and bottom become 0.
		if(rightValueRight > 0) {
			tv_rightValue.setPadding(0, 0,
					DisplayUtil.dip2px(context, 5), 0);
		}
		
		// Limits the value to one line and cuts overflow with an ellipsis at the end.
		if(singleLine) {
			tv_rightValue.setSingleLine(true);
			tv_rightValue.setEllipsize(TruncateAt.END);
		}
		//设置文本颜色
		tv_title.setTextColor(titleTextColor);
		tv_rightValue.setTextColor(rightTextColor);
		//设置背景颜色的变化
		
		
		set(clickColor, unClickColor);
	}


	private void setVisible(View view, boolean flag) {
		if(flag) {
			view.setVisibility(View.VISIBLE);
		}else {
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only on SDK versions below 21 is a StateListDrawable built; on 21 and above this does
	 * nothing and the background comes from XML. Entries are matched in order: pressed first, then
	 * a negated state id meaning "not pressed", then an empty set as the catch-all. setCallback
	 * lets the drawable invalidate this view.
	 */
	private void set(int clickColor, int unclickColor) {
		if(Build.VERSION.SDK_INT < 21) {
			Drawable drawable = null;
			StateListDrawable selector = new StateListDrawable();
			int pressed = android.R.attr.state_pressed;
			Drawable clickDrawable = new ColorDrawable(clickColor);
			Drawable unClickDrawalbe = new ColorDrawable(unclickColor);
			selector.addState(new int[]{pressed}, clickDrawable);
			pressed = -pressed;
			selector.addState(new int[]{pressed}, unClickDrawalbe);
			selector.addState(new int[0], unClickDrawalbe);
			drawable = selector;
			drawable.setCallback(this);
			setBackgroundDrawable(drawable);
		}
	} 

	/**
	 * 获取右侧文本输入框信息
	 * @return
	 */
	public String getRightText() {
		// Returns the displayed text, not the hint, so an empty value gives an empty string.
		return tv_rightValue.getText().toString();
	}
	
	/**
	 * 设置右侧文本输入框信息
	 */
	public void setRightText(String value) {
		if(tv_rightValue != null) {
			
			tv_rightValue.setText(value);
			
			// The check is posted so it runs after the new text is laid out; getLineCount is only
			// reliable then. For example, text that wraps to two lines becomes LEFT aligned.
			tv_rightValue.post(new Runnable() {
				
				@Override
				public void run() {
					
					if(tv_rightValue.getLineCount() > 1) {
						tv_rightValue.setGravity(Gravity.LEFT);
					}else {
						tv_rightValue.setGravity(Gravity.RIGHT);
					}
				}
			});
		}
	}
	
	public void setRightTextHtml(String value) {
		if(tv_rightValue != null) {
			// Html.fromHtml turns the markup into styled text before the same line-count alignment
			// runs.
			tv_rightValue.setText(Html.fromHtml(value));
			tv_rightValue.post(new Runnable() {

				@Override
				public void run() {

					if (tv_rightValue.getLineCount() > 1) {
						tv_rightValue.setGravity(Gravity.LEFT);
					} else {
						tv_rightValue.setGravity(Gravity.RIGHT);
					}
				}
			});
		}
	}
	/**
	 * 获取title文本
	 * @return
	 */
	public String getTitleText() {
		return tv_title.getText().toString();
	}
	
	public void setTitleText(String title) {
		if(tv_title != null) {
			tv_title.setText(title);
		}
	}
	/**
	 * 设置右侧颜色
	 */
	public void setRightTextColor(int rightTextColor) {
		if(tv_rightValue != null) {
			tv_rightValue.setTextColor(rightTextColor);
		}
	}
	
	/**
	 * 设置title颜色
	 */
	public void setTextColor(int titleTextColor) {
		if(tv_title != null) {
			tv_title.setTextColor(titleTextColor);
		}
	}
	
	/**
	 * 根据标志位 显示或隐藏 箭头图标
	 */
	public void setNextImageVisible(boolean isNeedShow) {
		
		if(isNeedShow) {
			if(img_nextIcon !=null) {
				img_nextIcon.setVisibility(View.VISIBLE);
			}
		}else {
			if(img_nextIcon != null) {
				img_nextIcon.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 设置右侧文本背景
	 */
	public void setRightText(int imgResId) {
		// This int overload sets the value's background resource, not its text; a resource id
		// picks this version over the String one.
		if(tv_rightValue != null) {
			tv_rightValue.setBackgroundResource(imgResId);
		}
	}
	
	/**
	 * Applies to the title only; the right value's single-line setting comes from the singleLine
	 * attribute.
	 */
	public void setLineSingle() {
		if(tv_title!= null) {
			tv_title.setSingleLine();
			tv_title.setEllipsize(TruncateAt.END);
		}
	}
	
	public void setTitleIcon(int imgResource) {
		if(img_titleIcon != null) {
			img_titleIcon.setImageResource(imgResource);
		}
	}

	/**
	 * Values are raw pixels with no dp conversion, unlike the padding set in initView.
	 */
	public void setRightTextPadding(int left, int top, int rigth, int bottmon) {
		if(tv_rightValue != null) {
			tv_rightValue.setPadding(left, top, rigth, bottmon);;
		}
	}
	
}
