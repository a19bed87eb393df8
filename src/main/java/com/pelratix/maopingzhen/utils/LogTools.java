/*
 * Writes messages to Android's log at info level.
 */
package com.pelratix.maopingzhen.utils;

import android.util.Log;

public class LogTools {

	public static void showLog(String tag, String msg) {
		Log.i(tag, msg);
	}
}
