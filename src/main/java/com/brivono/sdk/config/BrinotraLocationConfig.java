/*
 * Process-wide static settings read by the location code. Common.println checks the debug flag,
 * and MainThreadHandler stamps each fix with the mid. Nothing resets them.
 */
package com.brivono.sdk.config;

import android.content.Context;

/** The location SDK's settings: context, debug output, the mall's map id and its north angle. */
public class BrinotraLocationConfig {
	private static Context context;
	private static boolean debug;
	private static String mid;
	private static double angle;

	public static void setContext(Context context) {
		// Only the application context is kept, so this static field does not hold an Activity in
		// memory.
		BrinotraLocationConfig.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	public static void setDebug(boolean debug) {
		BrinotraLocationConfig.debug = debug;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static void setMid(String mid) {
		BrinotraLocationConfig.mid = mid;
	}

	public static String getMid() {
		return mid;
	}


	public static void setAngle(double angle) {
		BrinotraLocationConfig.angle = angle;
	}

}
