/*
 * Sends messages to android.util.Log at error, info or debug level, but only while the flag set by
 * setEntry is true; a null message is logged as "null".
 */
package com.dalnetra.mall.lib.common;

import android.content.Context;
import android.util.Log;

/**
 * Log wrapper: nothing is logged until setEntry turns it on.
 */
public class LogUtil {

	private static boolean show = false;
	private static String entry = "";

	public static void setEntry(boolean isShow, String entryName) {
		show = isShow;
		entry = entryName;
	}

	private static String tag(Context context) {
		// With a context, the log line is tagged with the simple name of the context's class;
		// without one, the entry name from setEntry is used.
		return context == null ? entry : context.getClass().getSimpleName();
	}

	public static void logE(Context context, String msg) {
		if (show) Log.e(tag(context), String.valueOf(msg));
	}

	public static void logI(Context context, String msg) {
		if (show) Log.i(tag(context), String.valueOf(msg));
	}

	public static void logD(Context context, String msg) {
		if (show) Log.d(tag(context), String.valueOf(msg));
	}
}
