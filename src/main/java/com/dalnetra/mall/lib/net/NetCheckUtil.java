/*
 * Reads the active network from ConnectivityManager. Any connected network counts as OK, and a
 * network counts as Wi-Fi only when it is connected and of type TYPE_WIFI.
 */
package com.dalnetra.mall.lib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetCheckUtil {

	public static boolean isNetOk(Context context) {
		NetworkInfo info = manager(context).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = manager(context).getActiveNetworkInfo();
		// When there is no active network, info is null and the result is false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static ConnectivityManager manager(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
