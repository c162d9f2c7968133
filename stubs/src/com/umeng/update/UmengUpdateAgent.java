/* Stand-in for Umeng's update check: there is no update server here; it logs the check. */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "update check: no update server");
	}
}
