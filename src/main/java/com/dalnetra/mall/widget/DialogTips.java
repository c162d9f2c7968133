/*
 * Shows one title-and-message dialog at a time, with either one button or a cancel/confirm pair.
 * Every showDialog overload funnels into the nine-argument version, which dismisses the previous
 * static instance, builds a new one and shows it. Showing runs onCreate, which binds the views and
 * picks the button layout from the texts. Each button tap goes to its matching listener, or
 * dismisses the dialog when that listener is null. The creating context is kept statically so that
 * dismissDialog(Context) can close only a dialog built with that context.
 */
package com.dalnetra.mall.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.lib.common.CommonFunction;

public class DialogTips extends Dialog implements View.OnClickListener {
	
	private LinearLayout llBtns;
	private SpecialButton btnComm, btnCancel, btnSure;
	private TextView tvTitle,tvContent;
	
	/**
	 * Each constructor call sets this, and nothing in this class clears it, so it refers to the
	 * context of the most recent dialog.
	 */
	private static Context context;
	private static boolean mCanCancel = false;

	private String title, content, cancelText, sureText;
	
	private OnClickCommListener commListener;
	private OnClickCancelListener cancelListener;
	private OnClickSureListener sureListener;
	
	private static DialogTips dialogTips;

	public static void showDialog(Context context,String title, String content,
			String cancelText, String sureText) {
		
		// This overload passes two texts and no listeners. If both texts are non-empty, the cancel
		// and confirm buttons both just dismiss the dialog.
		showDialog(context, title, content, cancelText, sureText, null,
                null);
	}
	
	public static void showDialog(Context context,String title, String content,
			String sureText, OnClickCommListener commListener) {
		
		// cancelText is null, so initData always picks the single common button labelled sureText.
		showDialog(context, title, content, null, sureText, null,
				null, commListener);
	}
	
	public static void showDialog(Context context, String title, String content,
			String sureText, OnClickCommListener commListener, boolean canCancel) {
		// mCanCancel is static and set only by this overload. It is read while the dialog is
		// shown, then restored to the default for later dialogs.
		mCanCancel = canCancel;
		showDialog(context, title, content, null, sureText, null,
				null, commListener);
		mCanCancel = false;
	}
	
	public static void showDialog(Context context, String title, String content,
			String cancelText, String sureText,
			OnClickCancelListener cancelListener, OnClickSureListener sureListener) {
		
		showDialog(context, title, content, cancelText, sureText, cancelListener,
				sureListener, null);
	}
	
	public static void showDialog(Context context, String title, String content,
			String cancelText, String sureText,
			OnClickCancelListener cancelListener, OnClickSureListener sureListener,
			OnClickCommListener commListener) {
		
		showDialog(context, title, content, cancelText, sureText, cancelListener, sureListener, commListener, null);
	}
	
	public static void showDialog(Context context, String title, String content,
			String cancelText, String sureText, 
			OnClickCancelListener cancelListener, OnClickSureListener sureListener, 
			OnClickCommListener commListener, 
			final OnBackListener backListener) {
		// Only one instance exists at a time: any earlier dialog is dismissed and its reference
		// dropped first.
		if (dialogTips != null) {
			if (dialogTips.isShowing()) {
				dialogTips.dismiss();
			}
			dialogTips = null;
		}
		
		dialogTips = new DialogTips(context, title, content, cancelText, sureText, cancelListener,
				sureListener, commListener);
		
		// Back presses reach this cancel listener only when the dialog was shown through the
		// canCancel overload with true. Otherwise setCancelable(false) blocks them.
		if (backListener != null) {
			
			dialogTips.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					
					backListener.backClick(null);
				}
			});
		} else {
			DialogTips.dismissDialog();
		}
		
		dialogTips.show();
	}
	
	public static void isAnimation() {
		if (dialogTips != null && dialogTips.isShowing()) {
			dialogTips.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		}
	}
	
	public static void dismissDialog() {
		if (dialogTips != null && dialogTips.isShowing()) {
			dialogTips.dismiss();
			dialogTips = null;
		}
	}
	
	public static void dismissDialog(Context contexts) {
		if (dialogTips != null && dialogTips.isShowing()
				&& !CommonFunction.isEmpty(context)) {
			// The dialog is closed only if the toString of contexts equals that of the context
			// that built it; otherwise it stays up.
			if (contexts.toString().equals(context.toString())) {
				dialogTips.dismiss();
				dialogTips = null;
			}
		}
	}
	
	private DialogTips(Context context) {
		super(context);
	}

	private DialogTips(Context context, String title, String content,
					   String cancelText, String sureText,
					   OnClickCancelListener cancelListener,
					   OnClickSureListener sureListener, 
					   OnClickCommListener commListener) {
		super(context);
		DialogTips.context = context;
		
		this.title = title;
		this.content = content;
		this.cancelText = cancelText;
		this.sureText = sureText;
		
		this.cancelListener = cancelListener;
		this.sureListener = sureListener;
		this.commListener = commListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_tips);
		
		initView();
		
		initData();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_Title);
		tvContent = (TextView) findViewById(R.id.tv_Content);
		llBtns = (LinearLayout) findViewById(R.id.ll_btns);
		btnCancel = (SpecialButton) findViewById(R.id.btn_cancel);
		btnSure = (SpecialButton) findViewById(R.id.btn_sure);
		btnComm = (SpecialButton) findViewById(R.id.btn_common);
		
		btnCancel.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnComm.setOnClickListener(this);
		
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(mCanCancel);
		
		Window window = getWindow();
		//透明的背景
		ColorDrawable drawable = new ColorDrawable(android.graphics.Color.TRANSPARENT);
		window.setBackgroundDrawable(drawable);
	}

	private void initData() {
		tvTitle.setText(title);
		tvContent.setText(content);
		
		// One empty text is enough to get the single-button layout. cancelText "" with sureText
		// "OK" shows one common button labelled OK, while two non-empty texts show the pair.
		if (TextUtils.isEmpty(cancelText) || TextUtils.isEmpty(sureText)) {
			llBtns.setVisibility(View.GONE);
			btnComm.setVisibility(View.VISIBLE);
			// The common button always shows sureText, so when sureText is the empty text it
			// appears with no label.
			btnComm.setText(sureText);
		} else {
			llBtns.setVisibility(View.VISIBLE);
			btnComm.setVisibility(View.GONE);
			btnCancel.setText(cancelText);
			btnSure.setText(sureText);
		}
	}

	public void setCancelListener(OnClickCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public void setSureListener(OnClickSureListener sureListener) {
		this.sureListener = sureListener;
	}

	public void setCommListener(OnClickCommListener commListener) {
		this.commListener = commListener;
	}

	@Override
	public void onClick(View v) {
		// The listener branches do not dismiss the dialog, so a supplied listener has to close it
		// itself, for example through dismissDialog().
		switch (v.getId()) {
		case R.id.btn_cancel:
			if (cancelListener != null) {
				cancelListener.clickCancel(v);
			} else {
				dismiss();
			}
			break;
		case R.id.btn_sure:
			if (sureListener != null) {
				sureListener.clickSure(v);
			} else {
				dismiss();
			}
			break;
		case R.id.btn_common:
			if (commListener != null) {
				commListener.clickCommon(v);
			} else {
				dismiss();
			}
			break;

		default:
			break;
		}
	}
	
	public interface OnBackListener {
		public void backClick(View v);
	}

	public interface OnClickCancelListener {
		public void clickCancel(View v);
	}
	
	public interface OnClickSureListener {
		public void clickSure(View v);
	}
	
	public interface OnClickCommListener {
		public void clickCommon(View v);
	}
}
