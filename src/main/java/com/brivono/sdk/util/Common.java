package com.brivono.sdk.util;

import android.util.Log;

import com.brivono.sdk.config.BrinotraLocationConfig;

public class Common {

	/** Logs while the SDK's debug setting is on. */
	public static void println(String tag, String msg) {
		if (BrinotraLocationConfig.isDebug()) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
