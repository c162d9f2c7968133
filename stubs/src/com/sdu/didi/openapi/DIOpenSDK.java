/* Stand-in for the DiDi ride SDK: there is no DiDi here; it logs the page that was asked for. */
package com.sdu.didi.openapi;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class DIOpenSDK {

	public static void registerApp(Context context, String appId, String secret) {
		Log.i("DIOpenSDK", "registerApp " + appId);
	}

	public static void showDDPage(Context context, HashMap<String, String> params) {
		Log.i("DIOpenSDK", "showDDPage " + params);
	}
}
