package com.pelratix.maopingzhen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.ui.activity.ApplicationData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import server.BackendServer;

/**
 * Runs each test against the server replacement (one per JVM, reset to its seed before each test)
 * with the app's hosts pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static BackendServer server;

	@Before
	public void pointAppAtServer() {
		if (server == null) {
			server = BackendServer.start(0);
			HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSocketFactory());
		}
		server.reset();
		HttpMain.HOST_1 = "127.0.0.1:" + server.getPort() + "/kongtongapp/";
		HttpMain.HOST_2 = "127.0.0.1:" + server.getPort() + "/";
	}

	/** The seeded user's session, as NoLoginActivity saves it. */
	protected static void login() {
		ApplicationData.globalContext.getSharedPreferences("file_user_info", Context.MODE_PRIVATE).edit()
				.putString("user_info_token", "seed-token-1").commit();
	}

	protected static <T extends Activity> T start(Class<T> clz, Bundle extras) {
		Intent intent = new Intent(ApplicationData.globalContext, clz);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return Robolectric.buildActivity(clz, intent).setup().get();
	}

	/** Runs the main looper until the condition holds (replies arrive on other threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static Intent waitForStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}
}
