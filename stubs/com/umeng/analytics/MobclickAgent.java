// Stand-in for the Umeng analytics SDK, which no registry serves. It sends nothing; it only notes
// the page that is open.
package com.umeng.analytics;

public class MobclickAgent {

	private static String sCurrentPage;

	public static void onPageStart(String pageName) {
		sCurrentPage = pageName;
	}

	public static void onPageEnd(String pageName) {
		if (pageName != null && pageName.equals(sCurrentPage)) {
			sCurrentPage = null;
		}
	}
}
