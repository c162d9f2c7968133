/*
 * Stand-in for the Alipay SDK (billing: not rebuilt). There is no Alipay here: every payment
 * answers as a cancelled one does.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
