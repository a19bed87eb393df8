/*
 * Robolectric tests of the login screen and of how the app reacts to an expired token. The first
 * test drives NoLoginActivity through its input checks, the password-visibility toggle, and a
 * refused and then an accepted login. It then checks what the file_user_info preferences hold and
 * where the screen's links and back key lead. The other two tests store "expired" as the token and
 * check that a request then empties HttpMain's token. A plain listener gets ret 2006 with a
 * message, while with an activity shown the listener gets ret 0 and TokenFaildActivity opens.
 */
package com.pelratix.maopingzhen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.pelratix.maopingzhen.http.*;
import com.pelratix.maopingzhen.http.network.ResponseListener;
import com.pelratix.maopingzhen.ui.activity.*;
import com.pelratix.maopingzhen.ui.manager.MyGlobalManager;

import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class LoginTest extends AppTestBase {

	/**
	 * This is the preferences file the login screen writes; mode 0 is MODE_PRIVATE.
	 */
	private static SharedPreferences userInfo() {
		return ApplicationData.globalContext.getSharedPreferences("file_user_info", 0);
	}

	/**
	 * Clicks the view, then returns the next intent this activity started, or null if it started
	 * none.
	 */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void loginRefusesEmptyFieldsShowsServerMessageSavesUserAndHasItsLinks() throws Exception {
		NoLoginActivity a = start(NoLoginActivity.class, null);
		EditText phone = a.findViewById(R.id.no_login_edi_phone), pass = a.findViewById(R.id.no_login_edi_pass);
		// A phone made only of a space is refused as empty, the same as no input.
		phone.setText(" ");
		pass.setText("123456");
		click(a, R.id.no_loging_btn_enter);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		phone.setText("13800000001");
		pass.setText("");
		click(a, R.id.no_loging_btn_enter);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// Each click of this view flips the password between shown and hidden.
		click(a, R.id.no_login_look);
		assertTrue(pass.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		click(a, R.id.no_login_look);
		assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
		// A wrong password shows the server's message and keeps the screen open. The right one
		// finishes the screen and stores the phone, the atlas and icon values, and a token for
		// which the server holds a session.
		pass.setText("654321");
		click(a, R.id.no_loging_btn_enter);
		waitForToast("用户名或密码错误");
		assertFalse(a.isFinishing());
		pass.setText("123456");
		click(a, R.id.no_loging_btn_enter);
		waitFor(a::isFinishing);
		SharedPreferences saved = userInfo();
		assertEquals("13800000001", saved.getString("user_info_phone", null));
		assertEquals("平凉游客", saved.getString("user_info_atlas", null));
		assertTrue(saved.getString("user_info_icon", "").endsWith("/files/photo.png"));
		assertTrue(server.data().getAsJsonObject("sessions").has(saved.getString("user_info_token", "")));

		// Register and forgot-password each start their own screen, and forgot-password also
		// finishes this one.
		a = start(NoLoginActivity.class, null);
		assertEquals(RegisterActivity.class.getName(), click(a, R.id.bt_phone_register).getComponent().getClassName());
		a = start(NoLoginActivity.class, null);
		assertEquals(ForgetPassWordActivity.class.getName(),
				click(a, R.id.tv_forget_password).getComponent().getClassName());
		assertTrue(a.isFinishing());
		// Back starts nothing unless BACK_HOME is true. In that case it opens MainFrameActivity
		// with FLAG_ACTIVITY_CLEAR_TOP and finishes.
		a = start(NoLoginActivity.class, null);
		a.onBackPressed();
		assertNull(shadowOf(a).getNextStartedActivity());
		Bundle home = new Bundle();
		home.putBoolean(MyGlobalManager.BACK_HOME, true);
		a = start(NoLoginActivity.class, home);
		a.onBackPressed();
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals(MainFrameActivity.class.getName(), main.getComponent().getClassName());
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(a.isFinishing());
	}

	@Test
	public void expiredLoginClearsTokenAndOpensTokenFaild() throws Exception {
		// commit() writes the token synchronously, so it is stored before the activity starts.
		userInfo().edit().putString("user_info_token", "expired").commit();
		OwnerAdressActivity a = start(OwnerAdressActivity.class, null);
		// Opening this screen with the expired token leads to TokenFaildActivity and leaves the
		// stored token empty.
		Intent expired = waitForStarted(a);
		assertEquals(TokenFaildActivity.class.getName(), expired.getComponent().getClassName());
		assertEquals("", HttpMain.getToken());
		// The captured intent is replayed to build TokenFaildActivity. Its title and button must
		// be visible, and the button opens login and finishes the screen.
		TokenFaildActivity t = Robolectric.buildActivity(TokenFaildActivity.class, expired).setup().get();
		assertEquals(View.VISIBLE, t.findViewById(R.id.title_content).getVisibility());
		assertEquals(View.VISIBLE, t.findViewById(R.id.title_btn).getVisibility());
		assertEquals(NoLoginActivity.class.getName(), click(t, R.id.title_btn).getComponent().getClassName());
		assertTrue(t.isFinishing());
	}

	@Test
	public void ret2006IsRewrittenForGetAndPostOnlyWithACurrentActivity() throws Exception {
		List<Result<?>> replies = new ArrayList<>();
		userInfo().edit().putString("user_info_token", "expired").commit();
		// No activity has been started in this test, so the listener itself receives ret 2006 with
		// the expired-login message.
		HttpClient.<Object>get(HttpMain.HOST_2, "mall/receiver/list", new HttpParams(), replies::add, e -> { });
		waitFor(() -> replies.size() == 1);
		assertEquals(2006, replies.get(0).getRet());
		assertEquals("登录已过期，请重新登录", replies.get(0).getMsg());
		assertEquals("", HttpMain.getToken());

		userInfo().edit().putString("user_info_token", "expired").commit();
		// With RegisterActivity shown, a POST with null parameters reaches its listener as ret 0
		// with an empty message, and the shown activity opens TokenFaildActivity instead.
		Activity shown = start(RegisterActivity.class, null);
		HttpClient.post(HttpMain.HOST_2, "mall/cart/list", null, new ResponseListener<JSONObject, Object>() {
			public void onResponse(Result<Object> response) {
				replies.add(response);
			}

			public void onErrorResponse(VolleyError error) {
			}
		});
		waitFor(() -> replies.size() == 2);
		assertEquals(0, replies.get(1).getRet());
		assertEquals("", replies.get(1).getMsg());
		assertEquals("", HttpMain.getToken());
		assertEquals(TokenFaildActivity.class.getName(),
				shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
	}
}
