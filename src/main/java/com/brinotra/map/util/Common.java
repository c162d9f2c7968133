package com.brinotra.map.util;

import android.util.Log;

import com.brinotra.map.config.AppContext;

public class Common {

	/** Logs while the map's debug setting is on. */
	public static void println(String tag, String msg) {
		if (AppContext.isDebug()) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
