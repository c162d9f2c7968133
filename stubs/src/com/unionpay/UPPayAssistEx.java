/*
 * Stand-in for the UnionPay SDK (billing: not rebuilt). There is no UnionPay here: the payment
 * screen answers the caller's onActivityResult with pay_result "cancel", as a cancelled one does.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	public static final int REQUEST_CODE = 10;

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String orderTn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", orderTn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}
}
