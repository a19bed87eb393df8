/*
 * Walks SettingActivity through each of its settings in turn. These are the version label, the
 * size and clearing of the cache, the push switch, the update offer with its download link, and
 * logout once a user is logged in. Push state is checked in three places: the drawable the switch
 * shows, a flag in shared preferences, and JPushInterface's stopped state.
 */
package com.pelratix.maopingzhen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import cn.jpush.android.api.JPushInterface;

import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.ui.activity.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

public class SettingTest extends AppTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Gives the resource id the switch's drawable was created from, as Robolectric's shadow
	 * recorded it. ic_open means push is on and ic_close means it is off.
	 */
	private static int pushIcon(Activity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.setting_push_switch)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Gives the saved push choice, or false when none has been written yet.
	 */
	private static boolean pushSaved(Activity a) {
		return a.getSharedPreferences("software_receive_message_name", 0).getBoolean("is_receive_message_key", false);
	}

	@Test
	public void settingsShowVersionClearCacheSwitchPushOfferUpdateAndLogOut() throws Exception {
		ApplicationData app = ApplicationData.globalContext;
		try (FileOutputStream out = new FileOutputStream(new java.io.File(app.getCacheDir(), "old.tmp"))) {
			// Writes 2048 zero bytes into the cache dir, so the size label reads 2.00KB (2048 /
			// 1024 = 2, shown with two decimals).
			out.write(new byte[2048]);
		}
		// Push starts stopped, so the switch opens on ic_close and the first tap turns push on.
		JPushInterface.stopPush(app);
		SettingActivity a = start(SettingActivity.class, null);
		assertEquals("1.0", text(a, R.id.setting_banbenhao));
		assertEquals("2.00KB", text(a, R.id.ower_tv_size));
		// While no one is logged in, the logout button is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.btn_login_out).getVisibility());
		a.findViewById(R.id.frame_owner_re_clear).performClick();
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0B", text(a, R.id.ower_tv_size));

		assertEquals(R.drawable.ic_close, pushIcon(a));
		a.findViewById(R.id.setting_push_switch).performClick();
		assertEquals(R.drawable.ic_open, pushIcon(a));
		assertTrue(pushSaved(a));
		assertFalse(JPushInterface.isPushStopped(app));
		a.findViewById(R.id.setting_push_switch).performClick();
		assertEquals(R.drawable.ic_close, pushIcon(a));
		assertFalse(pushSaved(a));
		assertTrue(JPushInterface.isPushStopped(app));

		a.findViewById(R.id.frame_owner_re_up).performClick();
		// The update offer arrives as a dialog after the version check answers, so the test waits
		// for it.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本 1.1，是否下载？", ((TextView) update.findViewById(android.R.id.message)).getText().toString());
		// button1 is the dialog's positive button. Pressing it hands the APK URL to the system
		// with ACTION_VIEW.
		update.findViewById(android.R.id.button1).performClick();
		Intent download = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("https://" + HttpMain.HOST_2 + "files/maopingzhen-1.1.apk", download.getDataString());

		login();
		// The screen is opened again after login so that it shows the logout button.
		a = start(SettingActivity.class, null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_login_out).getVisibility());
		// Logout empties the token, returns RESULT_OK and finishes the screen.
		a.findViewById(R.id.btn_login_out).performClick();
		assertEquals("", HttpMain.getToken());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}
}
