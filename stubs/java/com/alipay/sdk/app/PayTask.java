// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): there is no Alipay app here, so pay()
// answers "cancelled by the user" (6001) unless a test has called setPaidForTest(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** Sets whether later pay() calls answer paid (9000) or cancelled (6001). */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	/** Blocks like the real flow; run it off the main thread. */
	public String pay(String orderInfo, boolean showLoading) {
		// Answers at once without showing any Alipay screen; the activity and showLoading are
		// ignored.
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
