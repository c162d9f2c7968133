/*
 * Handles the broadcast sent when one of the app's notifications is tapped. It takes the Intent
 * stored under "realIntent" and launches it, and logs any exception the launch throws.
 */
package com.dalnetra.mall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ClickReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		if(intent != null) {
			Intent realIntent = intent.getParcelableExtra("realIntent");
			if(realIntent != null) {
				// A receiver's context is not an Activity, so starting an activity from here needs
				// the NEW_TASK flag.
				realIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if(realIntent != null) {
					try {
						context.startActivity(realIntent);
					} catch(Exception e) {
						Log.e("ClickReceiver", e.toString());
					}
				}
			}
		}
	}
}
