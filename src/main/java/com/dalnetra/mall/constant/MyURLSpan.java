package com.dalnetra.mall.constant;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

/** A link in a text that hands its clicks to a listener. */
public class MyURLSpan extends ClickableSpan {

	public interface MyClickListener {
		void onMyClick(View widget);
	}

	private final MyClickListener listener;

	public MyURLSpan(Context context, MyClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View widget) {
		if (listener != null) {
			listener.onMyClick(widget);
		}
	}
}
