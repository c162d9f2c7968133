/*
 * Shows a short toast or a toast of the given length, and does nothing when the context is null.
 */
package com.dalnetra.mall.lib.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

	public static void show(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	/** Callers on other threads are moved to the main thread. */
	public static void show(final Context context, final String msg, final int duration) {
		if (context == null) return;
		// On the main thread the toast is shown at once; on any other thread it is posted to the
		// main looper, because a toast needs a looper thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, duration).show();
				}
			});
		}
	}
}
