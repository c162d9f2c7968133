/*
 * A full-screen popup that lists share targets, turns each tap into a share through
 * ShareContentUtil and reports the chosen target to an optional onClickType listener as a code
 * string. Each constructor stores the activity and content and then builds the view in initView.
 * showAsDropDown shows the window and slides the panel in, while a tap on the backdrop fades it
 * out in dissView and dismisses only when that animation ends. The type field, 0 or 1, decides
 * whether the Weibo button shares at all. getColor supplies the translucent black shades that both
 * the fade-out and expand animations use.
 */
package com.dalnetra.mall.lib.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.PopupWindow;

import com.dalnetra.mall.lib.R;
import com.dalnetra.mall.lib.common.Constant;
import com.dalnetra.mall.lib.common.LogUtil;
import com.dalnetra.mall.lib.common.WeixinApp;

@SuppressLint("InlinedApi")
public class CustomerShareBoard extends PopupWindow implements
		android.view.View.OnClickListener {
	private View rootView;// 视图
	private View bg;// 背景框
	private View lin;// 根布局
	private Activity context;
	private ShareContentBean bean;

	onClickType click;// 接口实例
	/**
	 * 0 from the two-argument constructor, 1 from the three-argument one; onClick skips the Sina
	 * share when it is 1.
	 */
	int type;

	/**
	 * 这个方法用来把具体点击了哪一个回掉出去 目前传出的是字符串，如"1","2"...都是都应该分享方式
	 * 
	 * @param click
	 */
	public void setClick(onClickType click) {
		this.click = click;
	}

	/**
	 * 分享的接口回调方法
	 * 
	 */

	public interface onClickType {
		public void back(String type);
	}

	@SuppressWarnings("deprecation")
	public CustomerShareBoard(Activity context, ShareContentBean bean) {
		super(context);
		this.context = context;
		this.bean = bean;
		type = 0;

		this.initView(context);
	}

	/**
	 * 该构造方法用于生成不能分享到新浪微博的分享版
	 * 
	 * @param context
	 * @param bean
	 * @param type
	 *            未使用，分享版类型固定为1（不能分享到新浪微博）
	 */
	@SuppressWarnings("deprecation")
	public CustomerShareBoard(Activity context, ShareContentBean bean, int type) {
		super(context);
		this.context = context;
		this.bean = bean;
		// The passed type is ignored, so this constructor always yields 1.
		this.type = 1;
		this.initView(context);
	}

	// 获得插件的root视图
	@SuppressWarnings("deprecation")
	private void initView(Context context) {
		// Runs before the layout is inflated, with the argument values as shown.
		WeixinApp.setWeixin(context, "0", 0);// 初始化微信参数
		rootView = LayoutInflater.from(context).inflate(
				R.layout.view_share_custom_board, null);
		bg = (View) rootView.findViewById(R.id.vscb_rela);
		lin = (View) rootView.findViewById(R.id.vscb_lin);
		rootView.findViewById(R.id.wechat).setOnClickListener(this);
		rootView.findViewById(R.id.wechat_circle).setOnClickListener(this);
		rootView.findViewById(R.id.qq).setOnClickListener(this);
		rootView.findViewById(R.id.weibo).setOnClickListener(this);
		rootView.findViewById(R.id.qq_zone).setOnClickListener(this);
		rootView.findViewById(R.id.cancel).setOnClickListener(this);
		rootView.findViewById(R.id.sms).setOnClickListener(this);
		// The backdrop closes the window through the animated dissView, whereas the cancel button
		// calls dismiss directly with no fade.
		bg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dissView();
			}
		});
		this.setContentView(rootView);// 表示这个pop将里的哪个样式
		this.setWidth(LayoutParams.MATCH_PARENT);// 设置布局大小
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);// 设置获取焦点
		this.setOutsideTouchable(true);// 设置点击外部消失
		// PopupWindow only honours outside-touch dismissal when a background drawable is set, so
		// an empty BitmapDrawable is supplied.
		this.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体可点击
		this.setTouchable(true);
		

	}

	/**
	 * 显示PopupWindow
	 * 
	 */
	@Override
	public void showAsDropDown(View parent) {
		super.showAsDropDown(parent);
		anim();
	}

	void dissView() {
		int targtetWidth = lin.getHeight();
		// Pins the panel to its current pixel height while the fade runs.
		lin.getLayoutParams().height = targtetWidth;
		Animation dismissAnim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				// interpolatedTime rises from 0 to 1, so the alpha passed in falls from 1 to 0 and
				// the backdrop fades from #7d000000 to #00000000.
				String color = getColor(1 - interpolatedTime, "000000");
				LogUtil.logE(context, color);
				bg.setBackgroundColor(Color.parseColor(color));
				// The window is dismissed only on the final frame, after the fade has finished.
				if (interpolatedTime >= 1) {
					dismiss();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		dismissAnim.setDuration(300);
		bg.startAnimation(dismissAnim);
	}

	public void anim() {
		Animation enterAnim = AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_in);
		// The backdrop is set straight to a fixed translucent black rather than faded in; only the
		// panel is animated.
		bg.setBackgroundColor(Color.parseColor("#88000000"));
		lin.startAnimation(enterAnim);
	}

	public void expand() {
		lin.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Measured with UNSPECIFIED specs, so this is the panel's full natural height before it is
		// collapsed to 0.
		final int targtetWidth = lin.getMeasuredHeight();

		lin.getLayoutParams().height = 0;
		lin.setVisibility(View.VISIBLE);
		Animation dismisesAnim = new Animation() {

			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				String color = getColor(interpolatedTime, "000000");
				bg.setBackgroundColor(Color.parseColor(color));
				// Intermediate frames scale the measured height; the last frame switches to
				// WRAP_CONTENT so later content changes can resize the panel.
				lin.getLayoutParams().height = (interpolatedTime == 1) ? LayoutParams.WRAP_CONTENT
						: (int) (targtetWidth * interpolatedTime);
				lin.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		dismisesAnim.setDuration(500);
		bg.startAnimation(dismisesAnim);
	}

	@SuppressWarnings("unused")
	public String getColor(float num, String color) {
		String hString;
		if (num > 0 && num <= 1) {
			// Maps num in (0,1] to an alpha of 0 to 125, e.g. 0.5 gives 62, "3e", "#3e000000"; 0.1
			// gives 12, "c", padded to "0c".
			hString = Integer.toHexString((int) (125 * num));
			if (hString.length() == 1) {
				hString = "0" + hString;
			}
			hString = "#" + hString + color;
		} else {
			// Zero, negative or values above 1 give fully transparent black.
			hString = "#00000000";
		}
		return hString;
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if (id==R.id.wechat) {
			// Each share is started before the listener hears about it; the codes are "1" WeChat,
			// "2" Moments, "3" QQ, "4" QZone and "5" SMS.
			ShareContentUtil.getShareContent().shareContentByFlatForm(context,
					Constant.PLAT_FORM.WEIXIN, bean);
			if (click != null) {
				click.back("1");
			}

		} else if (id==R.id.wechat_circle) {
			ShareContentUtil.getShareContent().shareContentByFlatForm(context,
					Constant.PLAT_FORM.WEIXIN_CIRCLE, bean);
			if (click != null) {
				click.back("2");
			}

		} else if (id==R.id.qq) {
			ShareContentUtil.getShareContent().shareContentByFlatForm(context,
					Constant.PLAT_FORM.QQ, bean);
			if (click != null) {
				click.back("3");
			}

		} else if (id==R.id.weibo) {
			// The Weibo branch never calls the listener, whatever type is.
			if (type != 1) {
				ShareContentUtil.getShareContent().shareContentByFlatForm(
						context, Constant.PLAT_FORM.SINA, bean);
			}

		} else if (id==R.id.sms) {

			ShareContentUtil.getShareContent().shareContentByFlatForm(
					context, Constant.PLAT_FORM.SMS, bean);
			if (click != null) {
				click.back("5");
			}

		} else if (id==R.id.qq_zone) {
			ShareContentUtil.getShareContent().shareContentByFlatForm(context,
					Constant.PLAT_FORM.QZONE, bean);
			if (click != null) {
				click.back("4");
			}

		} else if (id==R.id.cancel) {
			dismiss();
		}
	}

}
