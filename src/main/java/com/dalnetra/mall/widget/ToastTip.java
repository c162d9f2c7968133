/*
 * Static helpers that show a short, vertically centered custom toast with text, an image, or both,
 * built from one shared layout. Each show method builds a new ToastTip with its own inflated view,
 * stores it in toastTip and shows it. The stored field is only ever overwritten.
 */
package com.dalnetra.mall.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallelio.czwygjgc.R;

public class ToastTip extends Toast {
	/**
	 * Holds the most recently built toast; it is assigned by each show method and read nowhere
	 * else.
	 */
	private static ToastTip toastTip = null;

    public ToastTip(Context context) {
		super(context);
	}
    
	public static void showText(Context ctx, String msg) {

		toastTip = ToastTip.makeTextToast(ctx, msg);
		toastTip.show();
	}
	
	public static void showTextandImg(Context context, int res, String msg) {
		toastTip = ToastTip.makeImgAndTextToast(context, res, msg);
		toastTip.show();
	}
	
	public static void showImg(Context context, int res) {
		toastTip = ToastTip.makeImgToast(context, res);
		toastTip.show();
	}


	/**
	 * 得到自定义的带有图标的Toast
	 * 
	 * @param context
	 * @param text
	 *            显示的文字
	 * @return
	 */

	private static ToastTip makeImgAndTextToast(Context context, int image,
			CharSequence text) {
		// Inflated with a null root because the view is handed to the toast and has no parent.
		ToastTip result = new ToastTip(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.layout_toast, null);
		ImageView img = (ImageView) v.findViewById(R.id.tips_icon);
		TextView tv = (TextView) v.findViewById(R.id.tips_msg);
		img.setImageResource(image);
		tv.setText(text);
		result.setView(v);
		// Centered vertically with zero x and y offsets, using the short display length.
		result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		result.setDuration(Toast.LENGTH_SHORT);

		return result;
	}

	private static ToastTip makeTextToast(Context context, CharSequence text) {

		ToastTip result = new ToastTip(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The text-only variant leaves tips_icon as the layout defines it.
		View v = inflater.inflate(R.layout.layout_toast, null);

		TextView tv = (TextView) v.findViewById(R.id.tips_msg);
		tv.setText(text);
		result.setView(v);
		result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		result.setDuration(Toast.LENGTH_SHORT);

		return result;
	}

	private static ToastTip makeImgToast(Context context, int image) {
		ToastTip result = new ToastTip(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The image-only variant leaves tips_msg as the layout defines it.
		View v = inflater.inflate(R.layout.layout_toast, null);
		ImageView img = (ImageView) v.findViewById(R.id.tips_icon);
		img.setImageResource(image);
		result.setView(v);
		result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		result.setDuration(Toast.LENGTH_SHORT);

		return result;
	}
}
