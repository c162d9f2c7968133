/*
 * Stand-in for TalkingData analytics: there is no analytics server here. Events are kept in
 * memory and logged.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TCAgent {

	public static final List<String> events = new ArrayList<String>();

	public static void init(Context context) {
	}

	public static void setReportUncaughtExceptions(boolean report) {
	}

	public static void onEvent(Context context, String eventId) {
		record("event " + eventId);
	}

	public static void onResume(Context context) {
		record("resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		record("pause " + context.getClass().getSimpleName());
	}

	private static synchronized void record(String event) {
		events.add(event);
		Log.d("TCAgent", event);
	}
}
