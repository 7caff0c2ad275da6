// Stand-in for the Alipay SDK (PayTask): billing answers unpaid. pay() reports the user's
// cancel (resultStatus 6001) unless a test has called setPaid(true); then it reports the
// payment done (9000). Only a test may call setPaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** Test hook: whether the next payments go through. */
	public static void setPaid(boolean paid) {
		PayTask.paid = paid;
	}

	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={};result={}";
	}
}
