/*
 * Drives the receiver-address screens against the local server and checks both what the screens
 * show and what the server stores. The helpers read receivers straight from the server data, wait
 * for list rows to be laid out, press the positive button of the latest dialog, and pick area
 * names from the dialog list that a form field opens. The tests cover set-default, edit and delete
 * on the list, the result the list hands back to the checkout, editing and adding through the form
 * with its blank-field checks, and lookups in the area database.
 */
package com.pelratix.maopingzhen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelratix.maopingzhen.bean.AdressBean;
import com.pelratix.maopingzhen.bean.AreaBean;
import com.pelratix.maopingzhen.bean.CityBean;
import com.pelratix.maopingzhen.database.AreaDB;
import com.pelratix.maopingzhen.ui.activity.ApplicationData;
import com.pelratix.maopingzhen.ui.activity.GotoJieSuanActivity;
import com.pelratix.maopingzhen.ui.activity.OwnerAdressActivity;
import com.pelratix.maopingzhen.ui.activity.OwnerAdressNewActivity;
import com.pelratix.maopingzhen.ui.activity.ShoppingBusCatagoryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends AppTestBase {

	static JsonArray receivers() {
		return server.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("receivers");
	}

	/**
	 * Indexes follow the server's stored order, so after a delete the remaining receiver moves to
	 * index 0.
	 */
	static JsonObject receiver(int i) {
		return receivers().get(i).getAsJsonObject();
	}

	/** Row i of the list once it shows n rows. */
	static View row(Activity a, int n, int i) throws Exception {
		ListView list = a.findViewById(R.id.adress_xlist);
		// waitFor throws AssertionError after 500 looper rounds if the laid-out row count never
		// reaches n.
		waitFor(() -> list.getChildCount() == n);
		return list.getChildAt(i);
	}

	static void confirm() {
		// button1 is the positive button of the most recently shown dialog, so only that dialog is
		// confirmed.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks the named entry of the area list the tapped field opens. */
	static void pick(Activity a, int field, String name) {
		a.findViewById(field).performClick();
		// Rows are built with getView rather than read from laid-out children, so entries that are
		// off screen are found too.
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.list_item_dialog_name)).getText().toString())) {
				// The index is passed as both position and id.
				list.performItemClick(row, i, i);
				return;
			}
		}
		// Fails with the missing name as the message.
		fail(name);
	}

	/** Opened to pick from the checkout (holding the default 801), as the checkout opens it. */
	@Test
	public void addressListDeletesSetsDefaultEditsAndReportsTheHeldOne() throws Exception {
		ShoppingBusCatagoryActivity cart = CartTest.cart(2);
		// Select-all checks every item, so settling hands the checkout all the products.
		cart.findViewById(R.id.cb_select_all).performClick();
		GotoJieSuanActivity checkout = Robolectric.buildActivity(GotoJieSuanActivity.class, CartTest.settle(cart)).setup().get();
		checkout.findViewById(R.id.goto_jiesuan_user).performClick();
		// The list is opened for a result; this one intent both builds the list screen and later
		// carries the list's result back to the checkout.
		IntentForResult pick = shadowOf(checkout).getNextStartedActivityForResult();
		OwnerAdressActivity a = Robolectric.buildActivity(OwnerAdressActivity.class, pick.intent).setup().get();
		// Tapping the icon area of row 1 makes that receiver the default: isDefault moves from
		// index 0 to index 1 in the server data.
		row(a, 2, 1).findViewById(R.id.list_item_adress_icon_lin).performClick();
		waitForToast("设置成功");
		assertEquals("1", receiver(1).get("isDefault").getAsString());
		assertEquals("0", receiver(0).get("isDefault").getAsString());

		row(a, 2, 0).findViewById(R.id.list_item_adress_eidt).performClick();
		Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(OwnerAdressNewActivity.class.getName(), edit.getComponent().getClassName());
		// The bean's id comes back as "801.0", so ".0" is cut before comparing.
		assertEquals("801", ((AdressBean) edit.getSerializableExtra("spot_bundle_data")).getId().replace(".0", ""));

		// another address than the held one: the checkout keeps its receiver
		row(a, 2, 1).findViewById(R.id.list_item_adress_delete).performClick();
		// The tap only opens a dialog; the server keeps both receivers until the dialog is
		// confirmed.
		assertEquals(2, receivers().size());
		confirm();
		waitForToast("删除成功");
		assertEquals(801, receiver(0).get("id").getAsInt());
		// Replays the list's current result code and intent into the checkout under the request
		// that opened the list.
		shadowOf(checkout).receiveResult(pick.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		assertEquals(View.VISIBLE, checkout.findViewById(R.id.have_address_ll).getVisibility());

		// the held one: isdelete, and the checkout asks for a receiver
		row(a, 1, 0).findViewById(R.id.list_item_adress_delete).performClick();
		confirm();
		// Once the last receiver is gone, the list hides and the empty view shows; waiting for the
		// empty view also covers the reload.
		waitFor(() -> a.findViewById(R.id.no_data_ondata).getVisibility() == View.VISIBLE);
		assertEquals(0, receivers().size());
		assertEquals(View.GONE, a.findViewById(R.id.adress_xlist).getVisibility());
		a.findViewById(R.id.title_back_iv).performClick();
		// Back now reports result code 1, after which the checkout switches to its no-address
		// block.
		assertEquals(1, shadowOf(a).getResultCode());
		shadowOf(checkout).receiveResult(pick.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		assertEquals(View.VISIBLE, checkout.findViewById(R.id.no_address_ll).getVisibility());
		assertEquals(View.GONE, checkout.findViewById(R.id.have_address_ll).getVisibility());
		// submitting now asks for a receiver and sends nothing
		ShadowToast.reset();
		checkout.findViewById(R.id.ll_submit_oders).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editedAddressIsSavedAndTheListReloads() throws Exception {
		login();
		OwnerAdressActivity list = start(OwnerAdressActivity.class, null);
		row(list, 2, 0).findViewById(R.id.list_item_adress_eidt).performClick();
		Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
		OwnerAdressNewActivity a = Robolectric.buildActivity(OwnerAdressNewActivity.class, edit).setup().get();
		assertEquals("编辑收货地址", text(a, R.id.title_tv_name));
		// The form opens already filled from the bean, county included.
		assertEquals("朝阳区", text(a, R.id.owner_adres_edi_county));
		// Picking a city clears the county chosen before, so a county must be picked again before
		// saving.
		pick(a, R.id.owner_adres_edi_city, "北京市");
		assertEquals("", text(a, R.id.owner_adres_edi_county));
		pick(a, R.id.owner_adres_edi_county, "海淀区");
		a.findViewById(R.id.owner_btn_save).performClick();
		waitForToast("更新地址成功");
		assertTrue(a.isFinishing());
		assertEquals(2, receivers().size());
		// countyId follows the new pick while the address text still names the old district, so
		// the area ids and the address text are stored apart.
		assertEquals(110108, receiver(0).get("countyId").getAsInt());
		assertEquals("北京市朝阳区建国路1号", receiver(0).get("address").getAsString());

		// Changes the server record without the app; seeing "reloaded" in the list proves that the
		// returned result makes the list fetch again instead of keeping its old rows.
		receiver(0).addProperty("allAddress", "reloaded");
		shadowOf(list).receiveResult(edit, shadowOf(a).getResultCode(), null);
		waitFor(() -> text(list, R.id.list_item_adress_address).equals("reloaded"));
	}

	@Test
	public void newAddressRefusesEachBlankFieldInFormOrder() throws Exception {
		login();
		OwnerAdressActivity list = start(OwnerAdressActivity.class, null);
		list.findViewById(R.id.owner_btn_new).performClick();
		Intent form = shadowOf(list).getNextStartedActivityForResult().intent;
		OwnerAdressNewActivity a = Robolectric.buildActivity(OwnerAdressNewActivity.class, form).setup().get();
		// Each save is pressed with one more field filled: save i must name field i as the first
		// blank one, then field i is filled, so the form has to check its fields in this order.
		String[] toasts = { "收货人不能为空", "联系方式不能为空", "请完善省份信息", "请完善城市信息", "请完善区县信息",
				"请完善详细地址信息" };
		Runnable[] fill = { () -> ((TextView) a.findViewById(R.id.owner_adres_edi_receive)).setText("李四"),
				() -> ((TextView) a.findViewById(R.id.owner_adres_edi_phone)).setText("13900000000"),
				() -> pick(a, R.id.owner_adres_edi_provice, "湖北省"),
				() -> pick(a, R.id.owner_adres_edi_city, "宜昌市"),
				() -> pick(a, R.id.owner_adres_edi_county, "夷陵区"),
				() -> ((TextView) a.findViewById(R.id.owner_adres_edi_detailes)).setText("发展大道3号") };
		for (int i = 0; i < toasts.length; i++) {
			a.findViewById(R.id.owner_btn_save).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			fill[i].run();
		}
		// a province picked again blanks city and county
		pick(a, R.id.owner_adres_edi_provice, "甘肃省");
		assertEquals("", text(a, R.id.owner_adres_edi_city) + text(a, R.id.owner_adres_edi_county));
		a.findViewById(R.id.owner_btn_save).performClick();
		assertEquals("请完善城市信息", ShadowToast.getTextOfLatestToast());
		pick(a, R.id.owner_adres_edi_city, "平凉市");
		pick(a, R.id.owner_adres_edi_county, "崆峒区");
		// Gives any stray request time to arrive, showing that the refused saves sent nothing.
		Thread.sleep(200);
		assertEquals(2, receivers().size());

		a.findViewById(R.id.owner_btn_save).performClick();
		waitForToast("添加地址成功");
		// The form returns the list's own resultCode constant, and handing it to the list below
		// makes the list reload to three rows.
		assertEquals(OwnerAdressActivity.resultCode, shadowOf(a).getResultCode());
		JsonObject added = receiver(2);
		// The new receiver stores the ids of the picked names and is saved as the default, "1".
		assertEquals("李四 620000 620800 620802 1", added.get("name").getAsString() + " " + added.get("provinceId")
				+ " " + added.get("cityId") + " " + added.get("countyId") + " " + added.get("isDefault").getAsString());
		shadowOf(list).receiveResult(form, shadowOf(a).getResultCode(), null);
		waitFor(() -> ((ListView) list.findViewById(R.id.adress_xlist)).getAdapter().getCount() == 3);
	}

	@Test
	public void areaLookUpsReadTheShippedDatabase() {
		// Reads the area database that ships with the app; an unknown name, or a name under the
		// wrong parent, gives "" rather than null.
		AreaDB db = ApplicationData.mAreaDb;
		assertEquals("420000", db.getAreaId("湖北省"));
		// With a parent id, the name only matches among that parent's children.
		assertEquals("110100", db.getAreaId("北京市", "110000"));
		assertEquals("", db.getAreaId("北京市", "420000") + db.getAreaId(""));
		assertEquals("夷陵区", db.getArea("420506"));
		List<String> names = new ArrayList<>();
		for (AreaBean each : db.findArea("420500")) {
			names.add(each.getProvincesName() + each.getParentid());
		}
		assertEquals("[西陵区420500, 夷陵区420500, 秭归县420500]", names.toString());
		CityBean city = db.findCityId("620802");
		assertEquals("崆峒区 kongtong 106.684223 35.54173 K", city.getAreaname() + " " + city.getSortKey() + " "
				+ city.getLng() + " " + city.getLat() + " " + city.getPosition());
		assertEquals("[北京市, 北京市, 武汉市, 宜昌市]", cityNames(db.findCity(420000, "北京市")));
		// Search matches by sort key, as "yi" does, or by name, as "崆" does; district names come
		// back with their city after a hyphen.
		assertEquals("[宜昌市, 夷陵区-宜昌]", cityNames(db.findCity("yi")));
		assertEquals("[崆峒区-平凉]", cityNames(db.findCity("崆")));
	}

	/**
	 * Keeps only the area names, in the order the database returns them.
	 */
	static String cityNames(List<CityBean> cities) {
		List<String> names = new ArrayList<>();
		for (CityBean each : cities) {
			names.add(each.getAreaname());
		}
		return names.toString();
	}
}
