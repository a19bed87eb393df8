// Stand-in for the Alipay SDK's PayTask (billing), which no registry serves. Here pay() answers
// "user cancelled" (unpaid) every time; only a test's own call to setResultForTest may set
// another answer. Nothing is charged and no network is used.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static final String UNPAID = "resultStatus={6001};result={};memo={用户取消}";

	/** Set only by tests; null means unpaid. */
	private static volatile String sResultForTest;

	public PayTask(Activity activity) {
	}

	/** For tests only: the raw answer pay() gives next (null: unpaid again). */
	public static void setResultForTest(String result) {
		sResultForTest = result;
	}

	public String pay(String orderInfo, boolean showLoading) {
		String result = sResultForTest;
		return result != null ? result : UNPAID;
	}

	public String getVersion() {
		return "stand-in";
	}
}
