// Stand-in for the Alipay SDK (PayTask): billing answers unpaid. pay() always reports the
// user's cancel (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={};result={}";
	}
}
