/*
 * Confirms an order before payment and shows either the address panel or the no-address panel,
 * depending on whether a receiver came with the intent. Tapping the user row opens
 * OwnerAdressActivity for a result, and onActivityResult replaces or drops receiverAnddressBean
 * and redraws the panels, using setAddress when an address is present. Tapping submit runs
 * addReceiverOrder, which needs both an address and a token. On success it opens the pay screen
 * with the returned PayListBean and finishes with RESULT_OK; every other path leaves the default
 * RESULT_CANCELED.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.AdressBean;
import com.pelratix.maopingzhen.bean.PayListBean;
import com.pelratix.maopingzhen.bean.ProductBean;
import com.pelratix.maopingzhen.bean.ReceiverAddressBean;
import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.http.Result;
import com.pelratix.maopingzhen.http.network.ResponseListener;
import com.pelratix.maopingzhen.ui.adapter.CommitAdapter;
import com.pelratix.maopingzhen.ui.manager.MyGlobalManager;
import com.pelratix.maopingzhen.utils.Tools;
import com.pelratix.maopingzhen.widget.GuoListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Order confirmation screen. It reads defaultReceiver, totalPayment, deliveryFee and productlist
 * from the intent, submits the order and then opens its pay screen, PayAliGoTojiesuanActivityi.
 */
public class GotoJieSuanActivity extends BaseActivity {

	private TextView mTv_titleName;
	private ImageView mImg_back;

	private LinearLayout mLin_SwitchUser, no_address_ll, have_address_ll, address_ll, mLin_Commit;
	private GuoListview mGuoListView;
	private CommitAdapter mComAdapter;
	private ArrayList<ProductBean> mDataProduct;
	private TextView txt_name, txt_phone, txt_address, txt_isdefault, txt_top_address, txt_deliveryFee, txt_price,
			order_zongjia;
	/**
	 * Current delivery address. Null means none is chosen, which blocks addReceiverOrder and shows
	 * the no-address panel.
	 */
	private ReceiverAddressBean receiverAnddressBean;
	private String totalPayment, deliveryFee;
	private Map<String, String> keyValues = new HashMap<String, String>();
	/**
	 * Reused for the login redirect and cleared before each use.
	 */
	private Bundle mBundle = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goto_jiesuan);
		initView();
		initData();
		registerListener();
		// RESULT_CANCELED is the default outcome; only a successful order submission replaces it
		// with RESULT_OK.
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void initView() {
		mTv_titleName = (TextView) findViewById(R.id.title_tv_name);
		mImg_back = (ImageView) findViewById(R.id.title_back_iv);
		mTv_titleName.setText("确认下单");

		order_zongjia = (TextView) findViewById(R.id.order_zongjia);
		no_address_ll = (LinearLayout) findViewById(R.id.no_address_ll);
		have_address_ll = (LinearLayout) findViewById(R.id.have_address_ll);
		address_ll = (LinearLayout) findViewById(R.id.address_ll);
		txt_address = (TextView) findViewById(R.id.txt_address);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_phone = (TextView) findViewById(R.id.txt_phone);
		txt_isdefault = (TextView) findViewById(R.id.txt_isdefault);
		txt_top_address = (TextView) findViewById(R.id.txt_top_address);
		txt_deliveryFee = (TextView) findViewById(R.id.txt_deliveryFee);
		txt_price = (TextView) findViewById(R.id.txt_price);
		mGuoListView = (GuoListview) findViewById(R.id.goto_jiesuan_listview);
		mComAdapter = new CommitAdapter(this);
		mGuoListView.setAdapter(mComAdapter);
		mLin_SwitchUser = (LinearLayout) findViewById(R.id.goto_jiesuan_user);
		mLin_Commit = (LinearLayout) findViewById(R.id.ll_submit_oders);
	}

	@Override
	protected void registerListener() {
		mImg_back.setOnClickListener(this);
		mLin_Commit.setOnClickListener(this);
		mLin_SwitchUser.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		receiverAnddressBean = (ReceiverAddressBean) getIntent().getSerializableExtra("defaultReceiver");
		totalPayment = getIntent().getStringExtra("totalPayment");
		deliveryFee = getIntent().getStringExtra("deliveryFee");
		mDataProduct = (ArrayList<ProductBean>) getIntent().getSerializableExtra("productlist");
		// The adapter gets the product list from the intent, and addReceiverOrder later iterates
		// that same list to collect cart item ids.
		mComAdapter.setItemsAndUpdate(mDataProduct);
		if (receiverAnddressBean == null) {
			no_address_ll.setVisibility(View.VISIBLE);
			have_address_ll.setVisibility(View.GONE);
			address_ll.setVisibility(View.GONE);
		} else {
			setAddress();
		}
		// totalPayment fills both txt_price and order_zongjia; the delivery fee has its own view
		// and is not added to either value here.
		Tools.setTextViewComm(txt_price, null, totalPayment, null);
		Tools.setTextViewComm(txt_deliveryFee, null, deliveryFee, null);
		Tools.setTextViewComm(order_zongjia, null, totalPayment, null);
	}

	@Override
	public void onClick(View v) {
		int tag = v.getId();
		switch (tag) {
		case R.id.title_back_iv:
			finish();
			break;
		case R.id.goto_jiesuan_user:
			Bundle bundle = new Bundle();
			bundle.putBoolean("CHECK_ADDRESS", true);
			// An id is always put, using "" when no address is set, so the address screen receives
			// the key in both cases.
			if (receiverAnddressBean != null && !TextUtils.isEmpty(receiverAnddressBean.getId())) {
				bundle.putString("id", receiverAnddressBean.getId());
			} else {
				bundle.putString("id", "");
			}
			// The request code must match the checks in onActivityResult.
			Tools.intentResultClass(this, OwnerAdressActivity.CHECK_ADDRESS, OwnerAdressActivity.class, bundle);
			break;
		case R.id.ll_submit_oders:
			addReceiverOrder();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交订单 addReceiverOrder
	 */
	public void addReceiverOrder() {
		keyValues.clear();
		StringBuffer cartItems = new StringBuffer();
		// Each cart item id is followed by a comma, so items 12 and 15 give "12,15," with a
		// trailing separator. The string is built before the address check but is only sent after
		// it.
		for (ProductBean product : mDataProduct) {
			cartItems.append(product.getCartItemId() + ",");
		}
		// The address is checked before the token, so a user with no address is asked to choose
		// one even if not logged in.
		if (receiverAnddressBean == null) {
			Tools.showToast("请选择收货地址", false);
		} else {
			// The receiver id is passed through Tools.getSubString with "." before sending, the
			// same call GoToPingJiaActivity makes on its review id.
			keyValues.put("receiverId", Tools.getSubString(receiverAnddressBean.getId(), "."));
			keyValues.put("cartItems", cartItems.toString());
			// Without a token the login screen is opened with BACK_HOME set and nothing is sent.
			if (TextUtils.isEmpty(HttpMain.getToken())) {
				mBundle.clear();
				mBundle.putBoolean(MyGlobalManager.BACK_HOME, true);
				Tools.intentClass(this, NoLoginActivity.class, mBundle);
				return;
			} else {
				keyValues.put("token", HttpMain.getToken());
			}
			HttpMain.addReceiverOrder(keyValues, new ResponseListener<JSONObject, PayListBean>() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Tools.showToast("订单提交失败", false);
				}

				@Override
				public void onResponse(Result<PayListBean> result) {
					// Success needs both ret 1 and a PayListBean parsed from the data; if either
					// check fails, the server message is shown and this screen stays open.
					if (result.getRet() == 1) {
						PayListBean payListBean = result.getData(new TypeToken<PayListBean>() {
						});
						if (payListBean != null) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("payListBean", payListBean);
							// The order id and total price go as separate extras alongside the
							// whole bean.
							bundle.putString("orderid_id", payListBean.getOrderId());
							bundle.putString("orderid_totalprice", payListBean.getTotalPrice());
							goToActivity(PayAliGoTojiesuanActivityi.class, bundle);
							// Set after the pay screen is launched so the caller knows the order was
							// placed.
							setResult(RESULT_OK);
							finish();
						} else {
							Tools.showToast(result.getMsg(), false);
						}
					} else {
						Tools.showToast(result.getMsg(), false);
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A chosen address is copied field by field into receiverAnddressBean, creating one when
		// none exists, so a later submission uses the new id.
		if (resultCode == RESULT_OK && requestCode == OwnerAdressActivity.CHECK_ADDRESS) {
			AdressBean address = (AdressBean) data.getSerializableExtra("address");
			if (receiverAnddressBean == null) {
				receiverAnddressBean = new ReceiverAddressBean();
			}
			receiverAnddressBean.setAllAddress(address.getAllAddress());
			receiverAnddressBean.setId(address.getId());
			receiverAnddressBean.setMobile(address.getMobile());
			receiverAnddressBean.setName(address.getName());
			// isDefault is passed through Tools.getSubString with "." before it is stored, and
			// setAddress then compares the stored value with "1".
			receiverAnddressBean.setIsdefault(Tools.getSubString(address.getIsDefault(), "."));
			setAddress();
		} else if (resultCode == RESULT_CANCELED && requestCode == OwnerAdressActivity.CHECK_ADDRESS) {
			// 取消选择时保持当前地址
		} else if (resultCode == RESULT_FIRST_USER && requestCode == OwnerAdressActivity.CHECK_ADDRESS) {
			// RESULT_FIRST_USER is read as a delete notice: when isdelete is true, the current
			// address is dropped and the no-address panel is shown; without that flag nothing
			// changes.
			Bundle extras = data.getExtras();

			if (extras.getBoolean("isdelete")) {
				receiverAnddressBean = null;
				no_address_ll.setVisibility(View.VISIBLE);
				have_address_ll.setVisibility(View.GONE);
				address_ll.setVisibility(View.GONE);
				Tools.showToast("请选择收货地址", true);
			}
		} else if (requestCode == OwnerAdressActivity.CHECK_ADDRESS) {
			// Any other result code for the address request switches the panels to the no-address
			// state and shows a failure toast.
			no_address_ll.setVisibility(View.VISIBLE);
			have_address_ll.setVisibility(View.GONE);
			address_ll.setVisibility(View.GONE);
			Tools.showToast("选择收货地址失败", true);
		}
	}

	/**
	 * Requires receiverAnddressBean to be non-null. It shows the filled address panel, hides the
	 * other two and writes the same full address into both txt_top_address and txt_address; the
	 * default tag is visible only when isdefault equals "1".
	 */
	private void setAddress() {
		no_address_ll.setVisibility(View.GONE);
		have_address_ll.setVisibility(View.VISIBLE);
		address_ll.setVisibility(View.GONE);
		txt_name.setText(receiverAnddressBean.getName());
		txt_phone.setText(receiverAnddressBean.getMobile());
		if ("1".equals(receiverAnddressBean.getIsdefault())) {
			txt_isdefault.setVisibility(View.VISIBLE);
		} else {
			txt_isdefault.setVisibility(View.GONE);
		}
		txt_top_address.setText(receiverAnddressBean.getAllAddress());
		txt_address.setText(receiverAnddressBean.getAllAddress());
	}
}
