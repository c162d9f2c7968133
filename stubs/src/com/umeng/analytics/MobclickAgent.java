/*
 * Stand-in for Umeng analytics: there is no analytics server here. Events are kept in memory
 * and logged.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

	public static final List<String> events = new ArrayList<String>();

	public static void setDebugMode(boolean debug) {
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
		record("event " + eventId + " " + map + " " + value);
	}

	public static void onResume(Context context) {
		record("resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		record("pause " + context.getClass().getSimpleName());
	}

	private static synchronized void record(String event) {
		events.add(event);
		Log.d("MobclickAgent", event);
	}
}
