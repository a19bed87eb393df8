/*
 * Starts the local backend, makes HTTPS use the server's client socket factory, points both app
 * hosts at the server, then builds the launcher activity and feeds the intent it starts into the
 * main frame. Once the home list fills, it prints each visible text in the window, marks list
 * rows, and stops the server.
 */
package com.pelratix.maopingzhen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.ui.activity.LoadingActivity;
import com.pelratix.maopingzhen.ui.activity.MainFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import javax.net.ssl.HttpsURLConnection;

import server.BackendServer;

/**
 * The start: runs the server replacement on 127.0.0.1, points the app at it, launches the app
 * under Robolectric from its launcher activity and prints what the main screen shows.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Port 0 asks for any free port, so the port actually used is read back with getPort.
		BackendServer server = BackendServer.start(0);
		HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSocketFactory());
		HttpMain.HOST_1 = "127.0.0.1:" + server.getPort() + "/kongtongapp/";
		HttpMain.HOST_2 = "127.0.0.1:" + server.getPort() + "/";
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent next = shadowOf(loading).getNextStartedActivity();
		MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class, next).setup().visible().get();
		ListView list = (ListView) main.findViewById(R.id.home_cate_xlist);
		// Replies come in on other threads, so the main looper is run until the adapter holds more
		// than two entries, the two that HomeScreensTest does not count as rows. It gives up
		// silently after 500 rounds of about 20ms.
		for (int i = 0; i < 500 && list.getAdapter().getCount() <= 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + main.getClass().getSimpleName() + " (server 127.0.0.1:" + server.getPort() + ")");
		print(main.getWindow().getDecorView(), "");
		server.stop();
	}

	private static void print(View view, String indent) {
		// A view that is invisible or gone is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children of a ListView get a "  | " prefix so their rows stand apart; other groups
			// keep their parent's indent.
			String inner = view instanceof ListView ? indent + "  | " : indent;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), inner);
			}
		}
	}
}
