/*
 * Tests the payment-result screen and the review screen. PaySuccessFaileActivity picks its picture
 * from pay_state, and its order button opens login without a user or the order list with one.
 * GoToPingJiaActivity refuses an empty comment and sends score, text and anonymity to the server.
 * On a second review it shows the server's refusal, and it sends a logged-out user to login.
 */
package com.pelratix.maopingzhen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.*;

import com.google.gson.JsonObject;
import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.ui.activity.*;
import com.pelratix.maopingzhen.ui.manager.MyGlobalManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayResultAndReviewTest extends AppTestBase {

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertOpened(Class<?> clz, Intent intent) {
		assertEquals(clz.getName(), intent.getComponent().getClassName());
	}

	/**
	 * Returns the resource id that the state image's drawable was created from, read through
	 * Robolectric's shadow.
	 */
	private static int picture(Activity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.iv_pay_state)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void payResultShowsItsPictureAndOpensOrdersLoginOrHome() {
		Bundle state = new Bundle();
		// pay_state "-1" shows pay_success, and "-2" below shows pay_faile.
		state.putString("pay_state", "-1");
		PaySuccessFaileActivity a = start(PaySuccessFaileActivity.class, state);
		assertEquals(R.drawable.pay_success, picture(a));
		// With no user logged in, the order button opens login with BACK_HOME set and finishes
		// this screen.
		Intent login = click(a, R.id.look_order);
		assertOpened(NoLoginActivity.class, login);
		assertTrue(login.getBooleanExtra(MyGlobalManager.BACK_HOME, false));
		assertTrue(a.isFinishing());

		login();
		state.putString("pay_state", "-2");
		a = start(PaySuccessFaileActivity.class, state);
		assertEquals(R.drawable.pay_faile, picture(a));
		assertOpened(OwnerOrderActivity.class, click(a, R.id.look_order));
		a = start(PaySuccessFaileActivity.class, state);
		assertOpened(MainFrameActivity.class, click(a, R.id.go_to_home));
		assertTrue(a.isFinishing());
	}

	@Test
	public void reviewRefusesEmptyCommentIsHeldByTheServerAndNeedsALogin() throws Exception {
		login();
		Bundle item = new Bundle();
		item.putString("unReviewId", "951.0");
		item.putString("img", "https://" + HttpMain.HOST_2 + "files/photo.png");
		item.putString("name", "平凉核桃");
		GoToPingJiaActivity a = start(GoToPingJiaActivity.class, item);
		assertEquals("平凉核桃", ((TextView) a.findViewById(R.id.list_item_order_tv_name1)).getText().toString());
		EditText comment = a.findViewById(R.id.pinlun_tv_count);
		// A comment of only spaces is refused as empty.
		comment.setText("  ");
		click(a, R.id.pingjia_bt_tijiao);
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((RatingBar) a.findViewById(R.id.tb_start)).setRating(4);
		click(a, R.id.cb_pingjia);
		comment.setText("核桃很香");
		click(a, R.id.pingjia_bt_tijiao);
		waitFor(a::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		JsonObject review = server.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("orders")
				.get(3).getAsJsonObject().getAsJsonArray("products").get(0).getAsJsonObject().getAsJsonObject("review");
		assertEquals("{\"score\":\"4\",\"content\":\"核桃很香\",\"isAnonymou\":\"1\"}",
				review.toString().replaceAll(",\"createDate\":\"[^\"]*\"", ""));

		// A second review of the same item is refused by the server, so its message appears and
		// the screen stays open.
		a = start(GoToPingJiaActivity.class, item);
		((EditText) a.findViewById(R.id.pinlun_tv_count)).setText("再评一次");
		click(a, R.id.pingjia_bt_tijiao);
		waitForToast("没有待评价的商品");
		assertFalse(a.isFinishing());

		// Once the token is cleared, submitting opens login with BACK_HOME instead of sending.
		ApplicationData.globalContext.clearToken();
		Intent login = click(a, R.id.pingjia_bt_tijiao);
		assertOpened(NoLoginActivity.class, login);
		assertTrue(login.getBooleanExtra(MyGlobalManager.BACK_HOME, false));
	}
}
