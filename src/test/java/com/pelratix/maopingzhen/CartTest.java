/*
 * Drives the shopping cart, its checkout and the receiver pick against the local server, checking
 * the shown totals and the cart and orders the server stores. cart() logs in, opens the cart and
 * waits for the given number of store rows; store() idles the looper first so views reflect the
 * last click. settle() presses the settle button and returns the intent it started, which must use
 * request code 256. AddressTest reuses cart and settle to reach the checkout.
 */
package com.pelratix.maopingzhen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelratix.maopingzhen.bean.ProductBean;
import com.pelratix.maopingzhen.bean.ReceiverAddressBean;
import com.pelratix.maopingzhen.ui.activity.GotoJieSuanActivity;
import com.pelratix.maopingzhen.ui.activity.OwnerAdressActivity;
import com.pelratix.maopingzhen.ui.activity.PayAliGoTojiesuanActivityi;
import com.pelratix.maopingzhen.ui.activity.ShoppingBusCatagoryActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends AppTestBase {

	static JsonObject user() {
		// The first seeded user, whose cart, receivers and orders the tests read and change
		// directly.
		return server.data().getAsJsonArray("users").get(0).getAsJsonObject();
	}

	static ShoppingBusCatagoryActivity cart(int stores) throws Exception {
		login();
		ShoppingBusCatagoryActivity a = start(ShoppingBusCatagoryActivity.class, null);
		waitFor(() -> ((ListView) a.findViewById(R.id.lv_store)).getChildCount() == stores);
		return a;
	}

	static View store(Activity a, int i) {
		// Idles first, so the rows rebuilt after the previous click are the ones returned.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return ((ListView) a.findViewById(R.id.lv_store)).getChildAt(i);
	}

	static CheckBox storeBox(Activity a, int i) {
		return store(a, i).findViewById(R.id.list_item_store_cb);
	}

	static CheckBox productBox(Activity a, int i, int j) {
		ListView products = store(a, i).findViewById(R.id.list_item_store_lv);
		// Product rows are laid-out children of the store's nested list, so j must be one that is
		// on screen.
		return products.getChildAt(j).findViewById(R.id.list_item_product_cb);
	}

	/** The total, the settle count and the select-all box, as shown. */
	static String shown(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_total)).getText() + " "
				+ ((TextView) a.findViewById(R.id.bt_go_jiesuan)).getText() + " "
				+ ((CheckBox) a.findViewById(R.id.cb_select_all)).isChecked();
	}

	static Intent settle(Activity a) throws Exception {
		a.findViewById(R.id.bt_go_jiesuan).performClick();
		IntentForResult[] next = new IntentForResult[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
		// 256 is also the request code the checkout uses to pick a receiver.
		assertEquals(256, next[0].requestCode);
		return next[0].intent;
	}

	static void confirm() {
		AddressTest.confirm();
	}

	@Test
	public void cartSettlesAndDeletesTheChecked() throws Exception {
		ShoppingBusCatagoryActivity a = cart(2);
		a.findViewById(R.id.cb_select_all).performClick();
		// Select-all checks all three items, which come to 270.
		assertEquals("总计：270 去结算  (3) true", shown(a));
		Intent checkout = settle(a);
		assertEquals(GotoJieSuanActivity.class.getName(), checkout.getComponent().getClassName());
		// The checkout receives 280.00, the 270 plus the 10.00 delivery fee, together with the
		// default receiver 801.
		assertEquals("280.00 10.00 801", checkout.getStringExtra("totalPayment") + " "
				+ checkout.getStringExtra("deliveryFee") + " "
				+ ((ReceiverAddressBean) checkout.getSerializableExtra("defaultReceiver")).getId().replace(".0", ""));
		assertEquals(3, ((List<?>) checkout.getSerializableExtra("productlist")).size());

		// The title's right icon switches to edit mode, where delete takes the place of settle.
		a.findViewById(R.id.title_right_iv).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_delete).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.bt_go_jiesuan).getVisibility());
		storeBox(a, 1).performClick();
		a.findViewById(R.id.btn_delete).performClick();
		// Delete only asks first; the server cart still holds three items until the dialog is
		// confirmed.
		assertEquals(3, user().getAsJsonArray("cart").size());
		confirm();
		waitFor(() -> ((ListView) a.findViewById(R.id.lv_store)).getChildCount() == 1);
		// With store 1's items gone, item 703 is now first in the server cart.
		assertEquals(703, user().getAsJsonArray("cart").get(0).getAsJsonObject().get("cartItemId").getAsInt());

		a.findViewById(R.id.cb_select_all).performClick();
		a.findViewById(R.id.btn_delete).performClick();
		confirm();
		// Removing the last items swaps the normal layout for the empty one.
		waitFor(() -> a.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.normal_layout).getVisibility());
		assertEquals(0, user().getAsJsonArray("cart").size());
	}

	@Test
	public void checkBoxesFollowEachOtherAndTheTotalFollowsThem() throws Exception {
		ShoppingBusCatagoryActivity a = cart(2);
		productBox(a, 0, 0).performClick();
		// Product 0,0 alone costs 77; one product out of two leaves its store box clear.
		assertEquals("总计：77 去结算  (1) false", shown(a));
		assertFalse(storeBox(a, 0).isChecked());
		productBox(a, 0, 1).performClick();
		assertTrue(storeBox(a, 0).isChecked());
		// Both products of store 0 checked turn its store box on: 77 + 25 = 102.
		assertEquals("总计：102 去结算  (2) false", shown(a));
		storeBox(a, 1).performClick();
		assertTrue(productBox(a, 1, 0).isChecked());
		// Checking store 1 checks its single product: 102 + 168 = 270, and with every box checked
		// select-all turns on.
		assertEquals("总计：270 去结算  (3) true", shown(a));
		productBox(a, 0, 0).performClick();
		assertFalse(storeBox(a, 0).isChecked());
		// 270 - 77 = 193, and store 0 is no longer complete.
		assertEquals("总计：193 去结算  (2) false", shown(a));
		storeBox(a, 1).performClick();
		assertFalse(productBox(a, 1, 0).isChecked());
		// Clearing store 1 clears its product: 193 - 168 = 25.
		assertEquals("总计：25 去结算  (1) false", shown(a));
		a.findViewById(R.id.cb_select_all).performClick();
		// Select-all then checks every box again.
		assertTrue(storeBox(a, 0).isChecked() && productBox(a, 0, 0).isChecked() && productBox(a, 1, 0).isChecked());
	}

	@Test
	public void checkoutRefusesNoReceiverThenSubmitsWithThePickedOne() throws Exception {
		// Clearing every default means the checkout opens with no receiver held.
		for (JsonElement each : user().getAsJsonArray("receivers")) {
			each.getAsJsonObject().addProperty("isDefault", "0");
		}
		ShoppingBusCatagoryActivity cart = cart(2);
		productBox(cart, 0, 0).performClick();
		storeBox(cart, 1).performClick();
		GotoJieSuanActivity a = Robolectric.buildActivity(GotoJieSuanActivity.class, settle(cart)).setup().get();
		// The checked items come to 77 + 168 = 245; with the 10.00 delivery fee both the price and
		// the total show 255.00.
		assertEquals("255.00 10.00 255.00", text(a, R.id.txt_price) + " " + text(a, R.id.txt_deliveryFee) + " "
				+ text(a, R.id.order_zongjia));
		assertEquals(2, ((ListView) a.findViewById(R.id.goto_jiesuan_listview)).getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_address_ll).getVisibility());
		a.findViewById(R.id.ll_submit_oders).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		// Gives any stray order request time to arrive; the server still has four orders.
		Thread.sleep(200);
		assertEquals(4, user().getAsJsonArray("orders").size());

		a.findViewById(R.id.goto_jiesuan_user).performClick();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(256, pick.requestCode);
		OwnerAdressActivity list = Robolectric.buildActivity(OwnerAdressActivity.class, pick.intent).setup().get();
		((ListView) list.findViewById(R.id.adress_xlist)).performItemClick(AddressTest.row(list, 2, 1), 1, 1);
		// Tapping a row while picking returns that receiver and finishes the list.
		assertTrue(list.isFinishing());
		shadowOf(a).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("北京市海淀区中关村大街2号", text(a, R.id.txt_top_address));
		assertEquals(View.VISIBLE, a.findViewById(R.id.have_address_ll).getVisibility());

		// Clears earlier starts so waitForStarted sees only the one this submit causes.
		shadowOf(a).clearNextStartedActivities();
		a.findViewById(R.id.ll_submit_oders).performClick();
		Intent pay = AppTestBase.waitForStarted(a);
		assertEquals(PayAliGoTojiesuanActivityi.class.getName(), pay.getComponent().getClassName());
		JsonArray orders = user().getAsJsonArray("orders");
		JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
		// The id reaches payment as a number written with ".0", so that part is cut before
		// comparing.
		assertEquals(order.get("id").getAsString(), pay.getStringExtra("orderid_id").replace(".0", ""));
		// The new order holds 255.00, receiver 802 picked above, and both checked products.
		assertEquals("255.00 255.00 802 2", order.get("totalPrice").getAsString() + " "
				+ pay.getStringExtra("orderid_totalprice") + " " + order.get("receiverId") + " "
				+ order.getAsJsonArray("products").size());
		// Ordering removes the checked items, so the unchecked product's item 702 is now first in
		// the cart.
		assertEquals(702, user().getAsJsonArray("cart").get(0).getAsJsonObject().get("cartItemId").getAsInt());
		// The checkout ends with RESULT_OK toward the cart.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
