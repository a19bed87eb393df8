/*
 * Tests the order screen OwnerOrderActivity against the orders of the test server's first user.
 * The helpers wait for a tab's fragment list to load, bind single rows as the adapter does, and
 * read an order's orderStatus from server.data(). This lets each row action be checked both on the
 * server and in the redrawn list. The tests cover paying, cancelling, confirming receipt and
 * reviewing from rows, rows with an empty or unknown status, and every tab opening NoLoginActivity
 * when no user is logged in.
 */
package com.pelratix.maopingzhen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.pelratix.maopingzhen.bean.MyOrderBean;
import com.pelratix.maopingzhen.ui.activity.GoToPingJiaActivity;
import com.pelratix.maopingzhen.ui.activity.NoLoginActivity;
import com.pelratix.maopingzhen.ui.activity.OwnerOrderActivity;
import com.pelratix.maopingzhen.ui.activity.PayAliLiJiZhiFuActivityi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrdersTest extends AppTestBase {

	/** The order list of the tab's fragment, waited for until it holds that many orders. */
	private static ListView tab(OwnerOrderActivity a, int index, int orders) throws Exception {
		// First waits until the fragment at index exists. Then it waits until the adapter count
		// equals the orders plus two extra positions, the first being the header.
		waitFor(() -> a.getSupportFragmentManager().getFragments().size() > index);
		Fragment f = a.getSupportFragmentManager().getFragments().get(index);
		ListView list = f.getView().findViewById(R.id.order_xlist);
		waitFor(() -> list.getAdapter().getCount() == orders + 2);
		return list;
	}

	/** Order row i (the header is position 0), bound as the list binds it. */
	private static View row(ListView list, int i) {
		// A null convertView forces a freshly inflated row, and i + 1 skips the header.
		return list.getAdapter().getView(i + 1, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Finds the order by id and returns its orderStatus, or null if no order has that id.
	 */
	private static String status(String id) {
		for (JsonElement order : server.data().getAsJsonArray("users").get(0).getAsJsonObject()
				.getAsJsonArray("orders")) {
			if (order.getAsJsonObject().get("id").getAsString().equals(id)) {
				return order.getAsJsonObject().get("orderStatus").getAsString();
			}
		}
		return null;
	}

	private static void confirm(View button) {
		button.performClick();
		// button1 is the dialog's positive button, so this accepts whatever the button asked to
		// confirm.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
	}

	@Test
	public void listsPaysCancelsReceivesAndReviewsOrders() throws Exception {
		login();
		OwnerOrderActivity a = start(OwnerOrderActivity.class, null);
		ListView all = tab(a, 0, 4);
		// The first tab lists four orders with these labels in this order; the unpaid order is row
		// 3.
		String[] labels = { "已收货", "作废单", "待收货", "待付款" };
		for (int i = 0; i < 4; i++) {
			assertEquals(labels[i], text(row(all, i), R.id.tv_status));
		}
		View unpaid = row(all, 3);
		unpaid.findViewById(R.id.shoping_tv_pay).performClick();
		Intent pay = waitForStarted(a);
		assertEquals(PayAliLiJiZhiFuActivityi.class.getName(), pay.getComponent().getClassName());
		// replace(".0", "") lets an id stored as "901" or "901.0" both match.
		assertEquals("901", ((MyOrderBean) pay.getSerializableExtra("orderid_id")).getId().replace(".0", ""));
		// A confirmed cancel sets order 901 to status 4 on the server, and the redrawn row then
		// shows the 作废单 label.
		confirm(unpaid.findViewById(R.id.shoping_tv_quxiao));
		waitFor(() -> "4".equals(status("901")));
		waitFor(() -> "作废单".equals(text(row(all, 3), R.id.tv_status)));

		// The review button of product 0 opens GoToPingJiaActivity with the unReviewId, product
		// name and image URL, while product 1 hides its button.
		ListView products = row(all, 0).findViewById(R.id.lv_product);
		products.getAdapter().getView(0, null, products).findViewById(R.id.list_item_product_pingjia).performClick();
		Intent review = waitForStarted(a);
		assertEquals(GoToPingJiaActivity.class.getName(), review.getComponent().getClassName());
		assertTrue(review.getStringExtra("unReviewId").startsWith("951"));
		assertEquals("平凉核桃", review.getStringExtra("name"));
		assertTrue(review.getStringExtra("img").endsWith("/files/photo.png"));
		assertEquals(View.GONE, products.getAdapter().getView(1, null, products)
				.findViewById(R.id.list_item_product_pingjia).getVisibility());

		// Confirming receipt sets order 902 to status 9 and leaves this tab with only its two
		// extra positions.
		a.findViewById(R.id.order_tab_shouhuo).performClick();
		ListView toReceive = tab(a, 1, 1);
		confirm(row(toReceive, 0).findViewById(R.id.shoping_tv_pay));
		waitFor(() -> "9".equals(status("902")));
		waitFor(() -> toReceive.getAdapter().getCount() == 2);

		a.findViewById(R.id.order_tab_refulse).performClick();
		ListView refunds = tab(a, 2, 2);
		assertEquals("退款单", text(row(refunds, 0), R.id.tv_status));
	}

	@Test
	public void aRecycledUnpaidRowShowsNoButtonsForAnEmptyOrUnknownStatus() throws Exception {
		login();
		for (JsonElement order : server.data().getAsJsonArray("users").get(0).getAsJsonObject()
				.getAsJsonArray("orders")) {
			String id = order.getAsJsonObject().get("id").getAsString();
			if (id.equals("903") || id.equals("904")) {
				// Order 903 gets an empty status and order 904 gets the unknown status "10".
				order.getAsJsonObject().addProperty("orderStatus", id.equals("903") ? "" : "10");
			}
		}
		OwnerOrderActivity a = start(OwnerOrderActivity.class, null);
		ListView all = tab(a, 0, 4);
		for (int i = 0; i < 2; i++) {
			// Row 3 is passed in as a recycled convertView. Binding each odd order into it must
			// reset the label and hide both buttons rather than keep the unpaid row's ones.
			View row = all.getAdapter().getView(i + 1, row(all, 3), all);
			assertEquals("暂无状态", text(row, R.id.tv_status));
			assertEquals(View.GONE, row.findViewById(R.id.shoping_tv_pay).getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.shoping_tv_quxiao).getVisibility());
		}
	}

	@Test
	public void withoutLoginEachTabOpensLoginAndHidesItsLoadingDialog() throws Exception {
		OwnerOrderActivity a = start(OwnerOrderActivity.class, null);
		// 0 marks the first tab, which is already showing and needs no click.
		int[] tabs = { 0, R.id.order_tab_shouhuo, R.id.order_tab_refulse };
		for (int tab : tabs) {
			if (tab != 0) {
				a.findViewById(tab).performClick();
			}
			// Idling the main looper runs posted work, so the redirect and the dialog dismissal
			// have happened before the checks.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(NoLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// Clearing started intents lets the next tab's check see only its own intent.
			shadowOf(a).clearNextStartedActivities();
		}
	}
}
