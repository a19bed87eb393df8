/*
 * Shows the online shopping cart grouped by shop. initData loads the cart from the server and
 * builds one StoreBean per shop, each holding its ProductBean goods, a ProductAdapter and an
 * unselected store flag in StoreAdapter. The three are appended together, so list,
 * adapter.getSelect() and adapter.pAdapterList stay aligned by index. The per-product selection
 * flags drive updateAmount, toDeleteCartItem and toSettlement, and each of them walks the stores
 * and their goods in the same nested order. The title button toggles edit mode, which swaps the
 * settlement controls for a delete button, and an OK result from settlement resets edit mode and
 * reloads the cart.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.ProductBean;
import com.pelratix.maopingzhen.bean.ReceiverAddressBean;
import com.pelratix.maopingzhen.bean.StoreBean;
import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.http.Result;
import com.pelratix.maopingzhen.http.network.ResponseListener;
import com.pelratix.maopingzhen.ui.adapter.ProductAdapter;
import com.pelratix.maopingzhen.ui.adapter.StoreAdapter;
import com.pelratix.maopingzhen.ui.dialog.CustomDialog;
import com.pelratix.maopingzhen.utils.Tools;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 线上的购物车
 *
 */
public class ShoppingBusCatagoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView lv_store; // 店铺列表

	private StoreAdapter adapter; // 店铺适配器

	/**
	 * Holds only shops whose response entry had a "goods" list; position i here matches position i
	 * in adapter.getSelect() and adapter.pAdapterList.
	 */
	private List<StoreBean> list; // 店铺的集合

	private CheckBox cb_select_all; // 全选按钮

	private TextView tv_total; // 总计

	private Button bt_go_jiesuan;// 去结算

	/**
	 * Flipped by the title button and read by updateEditeStatus to choose between the settlement
	 * controls and the delete button.
	 */
	private boolean isEdite = false;// 是否编辑状态

	private TextView title_right_iv;// 编辑

	private LinearLayout empty_layout, normal_layout;// 空页面和普通页面

	private LinearLayout ll_total_amount;// 总计布局

	private Button btn_delete;// 删除
	private TextView title_tv_name;// 页面title
	private ImageView title_back_iv;// 返回

	/**
	 * initView ends by calling initData, so the cart request starts before registerListener
	 * attaches the click handlers.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_bus_catagory);
		initView();
		registerListener();
	}

	protected void initView() {
		cb_select_all = (CheckBox) findViewById(R.id.cb_select_all);
		lv_store = (ListView) findViewById(R.id.lv_store);
		title_right_iv = (TextView) findViewById(R.id.title_right_iv);
		empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
		normal_layout = (LinearLayout) findViewById(R.id.normal_layout);
		ll_total_amount = (LinearLayout) findViewById(R.id.ll_total_amount);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		// initData clears and refills this same list instance and then calls notifyDataSetChanged,
		// rather than assigning a new list.
		list = new ArrayList<StoreBean>();
		adapter = new StoreAdapter(this, list);
		lv_store.setAdapter(adapter);
		lv_store.setOnItemClickListener(this);
		title_tv_name = (TextView) findViewById(R.id.title_tv_name);
		title_tv_name.setText("购物车");
		title_back_iv = (ImageView) findViewById(R.id.title_back_iv);
		tv_total = (TextView) findViewById(R.id.tv_total);
		bt_go_jiesuan = (Button) findViewById(R.id.bt_go_jiesuan);
		// Runs last, once every view that the load callback touches has been bound.
		initData();
	}

	protected void registerListener() {
		title_back_iv.setOnClickListener(this);
		bt_go_jiesuan.setOnClickListener(this);
		title_right_iv.setOnClickListener(this);
		findViewById(R.id.img_empty_car).setOnClickListener(this);
	}

	/**
	 * 加载店铺信息
	 */
	@SuppressWarnings({ "unchecked" })
	protected void initData() {

		// 清空Adapter及数据集
		list.clear();
		// All three parallel collections are cleared together, so a reload never leaves store
		// flags or product adapters at indices that no longer match list.
		adapter.pAdapterList.clear();
		adapter.getSelect().clear();
		showDialog();
		HttpMain.getProductToCar(new ResponseListener<JSONObject, Object>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Tools.showToast("加载购物车失败", false);
				hideDialog();
			}

			@Override
			public void onResponse(Result<Object> result) {
				// Only a non-null result with ret 1 is read. Any other result leaves the cleared
				// lists as they are and does not switch layouts, and the progress dialog is still
				// hidden below.
				if (result != null && result.getRet() == 1) {
					ArrayList<Map> cartItems = (ArrayList<Map>) result
							.getData().get("cartItems");
					if (cartItems != null) {
						// Each entry is one shop. An entry without a "goods" list is skipped and
						// adds nothing to any of the three collections.
						for (int i = 0; i < cartItems.size(); i++) {
							Map map = cartItems.get(i);
							ArrayList<Map> plist = (ArrayList<Map>) map
									.get("goods");
							if (plist != null) {
								StoreBean store = new StoreBean();
								store.setShopName((String) map.get("shopName"));
								ArrayList<ProductBean> products = new ArrayList<ProductBean>();
								for (int j = 0; j < plist.size(); j++) {
									Map<String, Object> productMap = plist
											.get(j);
									ProductBean info = new ProductBean();
									// Numbers go through toString and Double.valueOf, so any
									// numeric form is accepted and truncated to int where needed.
									// For example, an id of 12.0 becomes 12 and a quantity of 2.7
									// becomes 2. A missing key leaves the bean's default value.
									if (null != productMap.get("id"))
										info.setId(Double.valueOf(
												productMap.get("id").toString())
												.intValue());
									if (null != productMap.get("price"))
										info.setPrice(Double
												.valueOf(productMap.get("price")
														.toString()));
									if (null != productMap.get("name"))
										info.setName(productMap.get("name")
												.toString());
									if (null != productMap.get("quantity"))
										info.setQuantity(Double.valueOf(
												productMap.get("quantity")
														.toString()).intValue());
									if (null != productMap.get("cartItemId"))
										info.setCartItemId(Double.valueOf(
												productMap.get("cartItemId")
														.toString()).intValue());
									if (null != productMap.get("img"))
										info.setImg(productMap.get("img")
												.toString());
									products.add(info);
								}
								store.setProducts(products);
								// Each shop gets its own ProductAdapter, which receives the shared
								// StoreAdapter and the loop index i.
								ProductAdapter pAdapter = new ProductAdapter(
										ShoppingBusCatagoryActivity.this, products, adapter, i);
								// The store flag, product adapter and store are appended in one
								// step to keep the three collections the same length. Every store
								// starts unselected.
								adapter.getSelect().add(false);
								adapter.pAdapterList.add(pAdapter);
								list.add(store); // 添加到集合中
							}
						}
						adapter.notifyDataSetChanged();
						// list is never null at this point, so the size check alone decides the
						// layout. With no shops, the empty page is shown and the edit button is
						// hidden.
						if (list == null || list.size() == 0) {
							empty_layout.setVisibility(View.VISIBLE);
							normal_layout.setVisibility(View.GONE);
							title_right_iv.setVisibility(View.GONE);// 右上角编辑
						} else {
							empty_layout.setVisibility(View.GONE);
							normal_layout.setVisibility(View.VISIBLE);
							title_right_iv.setVisibility(View.VISIBLE);// 右上角编辑
						}
					}
				}
				hideDialog();
			}
		});
	}

	/**
	 * 
	 * @function:删除购物车中的商品
	 * @return:void
	 */
	public void toDeleteCartItem() {
		// Collects the cartItemId of every selected product into a comma-joined string. For
		// example, selected ids 5 and 9 give "5,9,", and the trailing comma is cut off by the
		// substring below.
		StringBuffer cartItems = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).getGoods().size(); j++) {
				// Assumes the product adapter's select list has the same length and order as the
				// store's goods.
				if (adapter.getPAdapter(i).getSelect().get(j)) {
					cartItems.append(list.get(i).getGoods().get(j)
							.getCartItemId()
							+ ",");
				}
			}
		}
		// An empty buffer means nothing is selected, so the user is told and no request is sent.
		if (TextUtils.isEmpty(cartItems.toString())) {
			Tools.showToast("没有选择商品", false);
		} else {
			showDialog();
			HttpMain.toDeleteCartItem(cartItems.toString().substring(0,
					cartItems.length() - 1),
					new ResponseListener<JSONObject, Object>() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Tools.showToast("删除失败", false);
							hideDialog();
						}

						@Override
						public void onResponse(Result<Object> result) {
							if (result != null) {
								if (result.getRet() == 1) {
									Tools.showToast("删除成功", false);
									// After a successful delete, the cart is reloaded from the
									// server, which also rebuilds all selection state instead of
									// removing entries locally.
									initData();
								} else {
									Tools.showToast("删除失败", false);
								}
							}
							hideDialog();
						}
					});
		}
	}

	/**
	 * 删除所选商品 原理就是通过迭代器将所选要删除的商品，存到相应的集合里，然后让它自动删除list集合中的商品
	 */
	private void deleteProduct() {

		// Walks the store flags, stores and product adapters in lockstep. Removal goes through the
		// iterators so the lists can be changed while they are being traversed.
		ListIterator<Boolean> storeB = adapter.getSelect().listIterator();
		ListIterator<StoreBean> storeL = list.listIterator();
		ListIterator<ProductAdapter> adapterL = adapter.getPAdapterList()
				.listIterator();

		// Only storeB's hasNext is checked; storeL and adapterL are advanced once per step and
		// rely on the three lists being the same length.
		while (storeB.hasNext()) {
			boolean storeSelected = storeB.next();
			StoreBean store = storeL.next();
			ProductAdapter pAdapter = adapterL.next();
			ListIterator<Boolean> productB = pAdapter.getSelect()
					.listIterator();
			ListIterator<ProductBean> productL = store.getGoods()
					.listIterator();

			// For a selected store, every product flag and product is removed, then the store's
			// entry is removed from all three lists.
			if (storeSelected) { // 需要删除整个商铺
				while (productB.hasNext()) {
					productB.next();
					productB.remove();
					productL.next();
					productL.remove();
				}
				storeB.remove();
				storeL.remove();
				adapterL.remove();
			} else { // 集合中所选的商品都删除完

				// productL is advanced before the flag is read so both iterators sit on the same
				// index. Removing from both keeps the flag list aligned with the goods.
				while (productB.hasNext()) {
					productL.next();

					// 判断商品是否需要删除
					if (productB.next()) {

						// 删除相应的商品
						productB.remove();
						productL.remove();
					}
				}
			}
		}

		// The total and count are recomputed from the remaining selections before the list view is
		// refreshed.
		updateAmount();// 更新钱
		adapter.notifyDataSetChanged(); // 适配器更新
		cb_select_all.setChecked(false); // 更新全选按钮的状态
	}

	public void toSettlement() {
		// Builds the same comma-joined cartItemId string as toDeleteCartItem.
		StringBuffer cartItems = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).getGoods().size(); j++) {
				if (adapter.getPAdapter(i).getSelect().get(j)) {
					cartItems.append(list.get(i).getGoods().get(j)
							.getCartItemId()
							+ ",");
				}
			}
		}
		if (TextUtils.isEmpty(cartItems.toString())) {
			Tools.showToast("没有选择商品", false);
		} else {
			HttpMain.toSettlement(cartItems.toString().substring(0,
					cartItems.length() - 1),
					new ResponseListener<JSONObject, Object>() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Tools.showToast("进入结算中心失败", false);
						}

						@Override
						public void onResponse(Result<Object> result) {
							if (result.getRet() == 1) {
								Bundle bundler = new Bundle();
								Object drObject = result.getData().get(
										"defaultReceiver");
								// Only a non-String defaultReceiver is read into a
								// ReceiverAddressBean. Otherwise the bundle carries no
								// "defaultReceiver" entry.
								if (drObject != null
										&& !(drObject instanceof String)) {

									Map<String, Object> defaultReceiver = (Map<String, Object>) result
											.getData().get("defaultReceiver");
									if (defaultReceiver != null) {
										ReceiverAddressBean receiverAddressBean = new ReceiverAddressBean();
										receiverAddressBean
												.setAllAddress((String) defaultReceiver
														.get("allAddress"));
										receiverAddressBean
												.setId(defaultReceiver.get("id")
														.toString());
										receiverAddressBean
												.setMobile((String) defaultReceiver
														.get("mobile"));
										receiverAddressBean
												.setName((String) defaultReceiver
														.get("name"));
										receiverAddressBean
												.setZipcode((String) defaultReceiver
														.get("zipcode"));
										bundler.putSerializable(
												"defaultReceiver",
												receiverAddressBean);
									}
								}
								// totalPayment and deliveryFee are passed on as the string form of
								// whatever the server returned.
								bundler.putString("totalPayment", result
										.getData().get("totalPayment")
										.toString());
								bundler.putString("deliveryFee", result
										.getData().get("deliveryFee")
										.toString());
								// The selected products are gathered in the same nested order as
								// the ids sent to the server.
								ArrayList<ProductBean> productlist = new ArrayList<ProductBean>();
								for (int i = 0; i < list.size(); i++) {
									for (int j = 0; j < list.get(i).getGoods()
											.size(); j++) {
										if (adapter.getPAdapter(i).getSelect()
												.get(j)) {
											productlist.add(list.get(i)
													.getGoods().get(j));
										}
									}
								}
								bundler.putSerializable("productlist",
										productlist);
								// Started for a result with REQUEST_SETTEMENT_CODE so that
								// onActivityResult can reset and reload the cart after RESULT_OK.
								Tools.intentResultClass(
										ShoppingBusCatagoryActivity.this,
										REQUEST_SETTEMENT_CODE,
										GotoJieSuanActivity.class, bundler);

							} else {
								Tools.showToast(result.getMsg(), false);
							}
						}
					});
		}
	}

	/**
	 * 编辑 和完成 切换 按钮的状态
	 */
	public void updateEditeStatus() {

		// Edit mode hides the settlement button and the total and shows delete; leaving it
		// restores them. The title label always names the next action.
		if (isEdite) { // 编辑
			title_right_iv.setText("完成");
			bt_go_jiesuan.setVisibility(View.GONE);
			ll_total_amount.setVisibility(View.GONE);
			btn_delete.setVisibility(View.VISIBLE);
		} else { // 完成
			title_right_iv.setText("编辑");
			bt_go_jiesuan.setVisibility(View.VISIBLE);
			ll_total_amount.setVisibility(View.VISIBLE);
			btn_delete.setVisibility(View.GONE);
		}
	}

	/**
	 * 单击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_back_iv:
			finish();
			break;

		case R.id.title_right_iv:
			isEdite = isEdite ? false : true;
			updateEditeStatus();
			break;

		case R.id.img_empty_car:
			// When this screen was opened with FROM_ONLIE_SHOP true, it closes and returns
			// RESULT_OK to its caller. Otherwise it opens MainFrameActivity with
			// FLAG_ACTIVITY_CLEAR_TOP and FROM_CAR set.
			if (getIntent().getBooleanExtra("FROM_ONLIE_SHOP", false)) {
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				Bundle bundler = new Bundle();
				bundler.putBoolean("FROM_CAR", true);
				Tools.intentFlagClass(
						ShoppingBusCatagoryActivity.this,
						Intent.FLAG_ACTIVITY_CLEAR_TOP, MainFrameActivity.class,
						bundler);
			}
			break;

		case R.id.cb_select_all:

			// Copies the checkbox state to every store flag and every product flag, then
			// recomputes the total and redraws.
			boolean flag = cb_select_all.isChecked();

			for (int i = 0; i < adapter.getSelect().size(); i++) {
				adapter.getSelect().set(i, flag);

				for (int j = 0; j < adapter.getPAdapter(i).getSelect().size(); j++) {
					adapter.getPAdapter(i).getSelect().set(j, flag);
				}
			}

			// 更新商品总金额
			updateAmount();

			// 适配器更新
			adapter.notifyDataSetChanged();

			break;

		case R.id.btn_delete:

			// Only the confirm button deletes, and it deletes on the server through
			// toDeleteCartItem.
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("确定要删除商品吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							toDeleteCartItem();
						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			break;
			
		case R.id.bt_go_jiesuan:
			toSettlement();
			break;
		}
	}

	/**
	 * 商品款式更新，总金额相应的更新
	 */
	public void updateAmount() {

		// Sums quantity × price over the selected products and counts them. For example, 12.5 × 3
		// plus 4.0 × 1 gives 41.5 with a count of 2.
		double amount = 0;
		int selectedcount = 0;
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).getGoods().size(); j++) {
				if (adapter.getPAdapter(i).getSelect().get(j)) {
					double price = list.get(i).getGoods().get(j).getPrice();
					amount += list.get(i).getGoods().get(j).getQuantity()
							* price;
					selectedcount++;
				}
			}
		}

		// Uses the default-locale format, capped at two decimals, so 3.14159 shows as 3.14 and
		// grouping separators follow the locale.
		DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
		df.setMaximumFractionDigits(2);
		Tools.setTextViewComm(tv_total, "总计：", df.format(amount), null);
		bt_go_jiesuan.setText("去结算  (" + selectedcount + ")");

	}

	/**
	 * 店铺全选
	 * 
	 * @param checked 是否选中
	 */
	public void checkAll(boolean checked) {
		// setChecked only changes the checkbox's checked state. The select-all loop in onClick
		// runs only on a click.
		cb_select_all.setChecked(checked);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	private static final int REQUEST_SETTEMENT_CODE = 256;

	/**
	 * Only an OK return from settlement leaves edit mode and reloads the cart; every other result
	 * is ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_SETTEMENT_CODE) {
			isEdite = false;
			updateEditeStatus();
			initData();
		}
	}
}
