/*
 * Two static checks of radio state. Bluetooth counts as off when the device has no default
 * adapter. Wi-Fi is read from the WifiManager of the application context.
 */
package com.dalnetra.mall.widget;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;

/** Whether Bluetooth or Wi-Fi is on, which indoor location needs. */
public class BlueToothUtil {

	public static boolean isOpenBluethoot() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	public static boolean isWiFiActive(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi != null && wifi.isWifiEnabled();
	}
}
