/*
 * Shows one message dialog at a time, kept in a static field and filled from a map of texts.
 * showDialog dismisses any earlier instance, builds a new one, offsets its window and shows it.
 * onCreate then sets the title, content and button from the map keys "title", "content" and
 * "btnText". While the button reads "拆开", a tap swaps in the "title2", "content2" and "btnText2"
 * texts and starts the frame animation; otherwise a tap goes to the listener or dismisses the
 * dialog. onDetachedFromWindow clears the static references.
 */
package com.dalnetra.mall.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.lib.common.CommonFunction;

import java.util.HashMap;
import java.util.Map;

public class DialogSignActivity extends Dialog implements View.OnClickListener {
	
	private ImageView ivAnim;
	private TextView tvTitle,tvContent;
	private Button btnCommit;

    private static Context mContext;

    private Map<String, Object> mDataMap = new HashMap<String, Object>();
	
	/**
	 * This is assigned only here, so setCancelable(false) always applies. Back presses and outside
	 * touches cannot close the dialog.
	 */
	private static boolean mCanCancel = false;
	
	private OnClickCommListener commListener;

	
	private static DialogSignActivity dialogSignActivity;
	
	public static void showDialog(Context context, Map<String, Object> map,
			OnClickCommListener commListener) {
		showDialog(context, map, commListener, null);
	}
	
	public static void showDialog(Context context,Map<String, Object> map,
			OnClickCommListener commListener,
			final OnBackListener backListener) {
		// Only one instance exists at a time: the previous one is dismissed and dropped before a
		// new one is built.
		if (dialogSignActivity != null) {
			if (dialogSignActivity.isShowing()) {
				dialogSignActivity.dismiss();
			}
			dialogSignActivity = null;
		}
		
		dialogSignActivity = new DialogSignActivity(context, map, commListener);
		
		if (backListener != null) {
			
			dialogSignActivity.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					
					backListener.backClick(null);
				}
			});
		} else {
			DialogSignActivity.dismissDialog();
		}
		
		Window win = dialogSignActivity.getWindow();
        // A fresh LayoutParams replaces the window's attributes wholesale, carrying only the
        // vertical offset of -300 px.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.y = -300;
        win.setAttributes(params);
		
		dialogSignActivity.show();
	}
	
	public static void isAnimation() {
		if (dialogSignActivity != null && dialogSignActivity.isShowing()) {
			dialogSignActivity.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		}
	}
	
	public static void dismissDialog() {
		if (dialogSignActivity != null && dialogSignActivity.isShowing()) {
			dialogSignActivity.dismiss();
			dialogSignActivity = null;
		}
	}
	
	public static void dismissDialog(Context contexts) {
		if (dialogSignActivity != null && dialogSignActivity.isShowing()
				&& !CommonFunction.isEmpty(mContext)) {
			// Contexts are matched by their toString, so a different context leaves the current
			// dialog open.
			if (contexts.toString().equals(mContext.toString())) {
				dialogSignActivity.dismiss();
				dialogSignActivity = null;
			}
		}
	}
	
	private DialogSignActivity(Context context) {
		super(context);
	}

	private DialogSignActivity(Context context,Map<String, Object> map, 
			OnClickCommListener commListener) {
		super(context);
		mContext = context;

        mDataMap = map;
		
		this.commListener = commListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_sign_activity);
		
		initView();
		
		// Each key must be present in the map. A missing key makes get return null, and toString
		// then throws NullPointerException.
		initData(mDataMap.get("title").toString(),
                mDataMap.get("content").toString(), mDataMap.get("btnText").toString(), false);
	}

	public void initView() {
		tvTitle =(TextView) findViewById(R.id.tv_title);
		tvContent = (TextView) findViewById(R.id.tv_content);
		btnCommit = (Button) findViewById(R.id.btn_commit);
		ivAnim = (ImageView) findViewById(R.id.iv_anim);
		
		btnCommit.setOnClickListener(this);
		
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(mCanCancel);
		
		Window window = getWindow();
		//透明的背景
		ColorDrawable drawable = new ColorDrawable(android.graphics.Color.TRANSPARENT);
		window.setBackgroundDrawable(drawable);
	}

	public void initData(String title, String content, String btnContent,
						 boolean isAnim) {
		tvTitle.setText(Html.fromHtml(title));
		tvContent.setText(Html.fromHtml(content));
		btnCommit.setText(btnContent);
	}

	public void setCommListener(OnClickCommListener commListener) {
		this.commListener = commListener;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The identity check stops an older instance that detaches after a newer one was shown
		// from clearing the newer one's reference.
		if (dialogSignActivity == this) {
			dialogSignActivity = null;
			mContext = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
				String text = btnCommit.getText().toString();
				// The button label doubles as state. While it reads "拆开", a tap switches to the
				// second-stage texts. Once the label has changed to btnText2, later taps go to
				// commListener, or dismiss the dialog when there is none.
				if (!CommonFunction.isEmpty(text) && "拆开".equals(text)) {
					initData(mDataMap.get("title2").toString(),
                            mDataMap.get("content2").toString(),
                            mDataMap.get("btnText2").toString(), true);
					startAnimation(ivAnim);
				} else {
					if (commListener != null) {
						commListener.clickCommon(v);
					} else {
						dismiss();
					}
				}
			break;

		default:
			break;
		}
	}
	/**
	 * 播放动画
	 * @param imageView
     */
	private void startAnimation(ImageView imageView) {
		// The ImageView's drawable must be an AnimationDrawable, or the cast throws
		// ClassCastException. The view is made visible only after the animation starts.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
		animationDrawable.start();
		imageView.setVisibility(View.VISIBLE);
	}


	public interface OnBackListener {
		public void backClick(View v);
	}
	
	public interface OnClickCommListener {
		public void clickCommon(View v);
	}
}
