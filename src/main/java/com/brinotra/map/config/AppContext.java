package com.brinotra.map.config;

import android.content.Context;

/** The map's settings: debug output. The map id is the one the map is loaded with. */
public class AppContext {
	private static boolean debug;

	public static void init(Context context, String mapId, boolean debug) {
		AppContext.debug = debug;
	}

	public static boolean isDebug() {
		return debug;
	}
}
