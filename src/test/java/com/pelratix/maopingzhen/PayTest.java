/*
 * Tests the payment screens, with PayTask answering from a canned result string. payState taps pay
 * and returns the pay_state that the result screen receives. Here resultStatus 9000 leads to "-1",
 * while a tap with no canned result leads to "-2". The booking tests check the order that
 * PayAliWxActivity creates, its choice of payment method, and how it handles an unknown product
 * and the back key.
 */
package com.pelratix.maopingzhen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelratix.maopingzhen.bean.MyOrderBean;
import com.pelratix.maopingzhen.ui.activity.ApplicationData;
import com.pelratix.maopingzhen.ui.activity.PayAliGoTojiesuanActivityi;
import com.pelratix.maopingzhen.ui.activity.PayAliLiJiZhiFuActivityi;
import com.pelratix.maopingzhen.ui.activity.PayAliWxActivity;
import com.pelratix.maopingzhen.ui.activity.PaySuccessFaileActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends AppTestBase {

	@After
	public void unpaid() {
		PayTask.setResultForTest(null);
	}

	/** Taps pay and returns the pay_state the result screen is opened with; the pay screen closes. */
	private static String payState(Activity pay) throws Exception {
		pay.findViewById(R.id.ll_pay).performClick();
		Intent next = waitForStarted(pay);
		assertEquals(PaySuccessFaileActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(pay.isFinishing());
		return next.getStringExtra("pay_state");
	}

	@Test
	public void paysSubmittedOrderPendingThenUnpaid() throws Exception {
		login();
		Bundle extras = new Bundle();
		extras.putString("orderid_id", "901.0");
		extras.putString("orderid_totalprice", "87.00");
		PayAliGoTojiesuanActivityi pay = start(PayAliGoTojiesuanActivityi.class, extras);
		assertEquals("87.00", ((TextView) pay.findViewById(R.id.alipay_tv_zongjia)).getText().toString());
		// Status 8000 shows the pending-confirmation toast and keeps the screen open. After the
		// canned result is cleared, the next tap gives "-2".
		PayTask.setResultForTest("resultStatus={8000};result={};memo={}");
		pay.findViewById(R.id.ll_pay).performClick();
		waitForToast("支付结果确认中");
		assertFalse(pay.isFinishing());
		PayTask.setResultForTest(null);
		assertEquals("-2", payState(pay));
	}

	@Test
	public void paysListedOrder() throws Exception {
		login();
		MyOrderBean order = new MyOrderBean();
		order.setId("901.0");
		order.setTotalPrice("87.00");
		Bundle extras = new Bundle();
		// This screen takes a serialized MyOrderBean under orderid_id, whereas the other pay
		// screen takes the id as a string.
		extras.putSerializable("orderid_id", order);
		PayAliLiJiZhiFuActivityi pay = start(PayAliLiJiZhiFuActivityi.class, extras);
		assertEquals("87.00", ((TextView) pay.findViewById(R.id.alipay_tv_zongjia)).getText().toString());
		PayTask.setResultForTest("resultStatus={9000};result={};memo={}");
		assertEquals("-1", payState(pay));
	}

	private static Bundle booking(String productId) {
		Bundle extras = new Bundle();
		extras.putString("shoping_id", productId);
		extras.putString("room_number", "2");
		extras.putString("phone_number", "13900000009");
		extras.putString("person_name", "张三");
		extras.putString("shoping_price", "168");
		extras.putString("product_name", "标准间");
		return extras;
	}

	private static boolean chosen(ListView list, int position) {
		return ((RadioButton) list.getAdapter().getView(position, null, list).findViewById(R.id.list_item_pay_check))
				.isChecked();
	}

	@Test
	public void paysBooking() throws Exception {
		login();
		// Built through a controller so the activity can be paused and resumed later.
		ActivityController<PayAliWxActivity> c = Robolectric.buildActivity(PayAliWxActivity.class,
				new Intent(ApplicationData.globalContext, PayAliWxActivity.class).putExtras(booking("621"))).setup();
		PayAliWxActivity pay = c.get();
		ListView list = pay.findViewById(R.id.adress_xlist);
		// The list must show two payment methods.
		waitFor(() -> list.getAdapter().getCount() == 2);
		JsonArray orders = server.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("orders");
		// The order count is recorded after the booking's order is created. The last check shows
		// that resuming and paying add no further order.
		int created = orders.size();
		c.pause().resume();
		JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
		// The total is 2 rooms × 168 = 336.00.
		assertEquals("336.00", order.get("totalPrice").getAsString());
		assertEquals("13900000009", order.get("phone").getAsString());
		assertEquals("336.00", ((TextView) pay.findViewById(R.id.alipay_tv_zongjia)).getText().toString());
		assertTrue(chosen(list, 0));
		// Choosing method 1 unchecks method 0. Paying with method 1 shows a not-yet-available
		// toast and keeps the screen open.
		list.performItemClick(null, 1, 1);
		assertTrue(chosen(list, 1) && !chosen(list, 0));
		pay.findViewById(R.id.ll_pay).performClick();
		assertEquals("正在开发，敬请期待", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		// Back on method 0 with no canned result, paying gives "-2".
		list.performItemClick(null, 0, 0);
		assertEquals("-2", payState(pay));
		assertEquals(created, orders.size());
	}

	@Test
	public void bookingOfUnknownProductOffersRetryAndBackAsks() throws Exception {
		login();
		// Unknown product 999 shows the retry view and hides the payment list.
		PayAliWxActivity pay = start(PayAliWxActivity.class, booking("999"));
		View retry = pay.findViewById(R.id.no_data);
		waitFor(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, pay.findViewById(R.id.pay_list_ll).getVisibility());
		// The back key asks before closing. button2 (negative) keeps the screen, while the title
		// back arrow followed by button1 finishes it.
		pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(pay.isFinishing());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(android.R.id.button2).performClick();
		assertFalse(pay.isFinishing());
		pay.findViewById(R.id.title_back_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		assertTrue(pay.isFinishing());
	}
}
