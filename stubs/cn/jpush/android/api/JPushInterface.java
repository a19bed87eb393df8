// Stand-in for the JPush Android client (push service), which no registry serves. It receives no
// pushes; it keeps the stopped state in the app's preferences, as the real client keeps it across
// starts.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private static final String PREFS = "jpush_stand_in";
	private static final String KEY_STOPPED = "push_stopped";

	public static boolean isPushStopped(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_STOPPED, false);
	}

	public static void stopPush(Context context) {
		setStopped(context, true);
	}

	public static void resumePush(Context context) {
		setStopped(context, false);
	}

	private static void setStopped(Context context, boolean stopped) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean(KEY_STOPPED, stopped).apply();
	}
}
