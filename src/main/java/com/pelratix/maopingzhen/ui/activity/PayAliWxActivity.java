/*
 * Creates an order for a product from the launching intent's extras, lists the payment options the
 * server returns, and runs the chosen option through the Alipay SDK. onResume calls getWeb until
 * an order arrives. getWeb stores the order number and preselects the first option, whose config
 * id feeds getWebPay. getWebPay fetches a payInfo string, and gotoPay hands it to PayTask on a
 * worker thread; the result comes back to mHandler on the main thread. The handler opens
 * PaySuccessFaileActivity with pay_state "-1" or "-2" and finishes, except for status "8000",
 * which only shows a toast.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.alipay.H5PayDemoActivity;
import com.pelratix.maopingzhen.alipay.PayResult;
import com.pelratix.maopingzhen.bean.OrdersBean;
import com.pelratix.maopingzhen.bean.OrdersItemsBean;
import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.http.Result;
import com.pelratix.maopingzhen.http.network.ResponseListener;
import com.pelratix.maopingzhen.ui.adapter.PayListAdapter;
import com.pelratix.maopingzhen.ui.manager.MyDialogManager;
import com.pelratix.maopingzhen.ui.manager.MyGlobalManager;
import com.pelratix.maopingzhen.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PayAliWxActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ImageView title_back_iv;
	private Bundle bundle;
	private String room_number;
	private String phone_number;
	private String person_name;
	private String shoping_price;
	private String product_name;
	private String orderid_id;
	private ListView adress_xlist;
	private PayListAdapter payListAdapter;
	private List<OrdersItemsBean> orderItems;
	private String payInfo;
	private String paytypes;
	private TextView title_tv_name;
	private TextView alipay_tv_zongjia;
	private LinearLayout ll_pay;
	private OrdersBean data;
	private String tag;
	private LinearLayout pay_list_ll;
	private TextView no_data;
	private String orderSn;
	private String subString;

	/**
	 * The what value that marks the pay thread's result message, so handleMessage can pick it out
	 * in its switch.
	 */
	private static final int SDK_PAY_FLAG = 0x01;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity.
	 * Results posted from the pay thread are therefore handled where views may be touched and
	 * activities started.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {

					// Reuses the extras bundle from the launch intent, cleared so that only
					// pay_state is passed to the result screen.
					bundle.clear();
					bundle.putString("pay_state", "-1");
					Tools.intentClass(PayAliWxActivity.this, PaySuccessFaileActivity.class, bundle);
					finish();

				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Tools.showToast("支付结果确认中", false);

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						bundle.clear();
						bundle.putString("pay_state", "-2");
						Tools.intentClass(PayAliWxActivity.this, PaySuccessFaileActivity.class, bundle);
						finish();
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};
	/**
	 * A shared request parameter map. getWeb and getWebPay each clear it before filling it, so one
	 * request's keys never leak into the other's.
	 */
	private Map<String, String> keyValues = new HashMap<String, String>();
	/**
	 * Holds the selected payment config id. It starts as "4" so the pay button works before any
	 * option is chosen. The first returned option or a tapped row replaces it.
	 */
	private String mStr_Type = "4";
	private Bundle mBundle = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_ali_wx);

		// All order fields come from these extras; without them they stay null and are sent as
		// null request values.
		bundle = getIntent().getExtras();

		if (bundle != null) {
			room_number = bundle.getString("room_number");
			phone_number = bundle.getString("phone_number");
			person_name = bundle.getString("person_name");
			subString = Tools.getSubString(bundle.getString("shoping_id"), ".");
			shoping_price = bundle.getString("shoping_price");
			product_name = bundle.getString("product_name");
			orderid_id = bundle.getString("orderid_id");
			tag = bundle.getString("tag");
		}
		System.out.println("房间数量：" + room_number + "==联系电话" + phone_number + "==联系人" + person_name + "==商品id" + subString
				+ "==商品单价" + shoping_price);
		// initView must run first, because initData and registerListener use the views it looks
		// up.
		initView();
		initData();
		registerListener();
	}

	@Override
	protected void initView() {
		adress_xlist = (ListView) findViewById(R.id.adress_xlist);
		title_tv_name = (TextView) findViewById(R.id.title_tv_name);

		title_tv_name.setText("支付订单");
		alipay_tv_zongjia = (TextView) findViewById(R.id.alipay_tv_zongjia);
		ll_pay = (LinearLayout) findViewById(R.id.ll_pay);

		pay_list_ll = (LinearLayout) findViewById(R.id.pay_list_ll);
		no_data = (TextView) findViewById(R.id.no_data);
		title_back_iv = (ImageView) findViewById(R.id.title_back_iv);
	}

	@Override
	protected void initData() {
		// Hiding no_data here makes onResume's check pass on the first resume, which triggers the
		// initial order request.
		pay_list_ll.setVisibility(View.VISIBLE);
		no_data.setVisibility(View.GONE);
		orderItems = new ArrayList<OrdersItemsBean>();
		payListAdapter = new PayListAdapter(PayAliWxActivity.this, orderItems);
		adress_xlist.setAdapter(payListAdapter);		
	}

	@Override
	protected void registerListener() {
		title_back_iv.setOnClickListener(this);
		ll_pay.setOnClickListener(this);
		no_data.setOnClickListener(this);
		adress_xlist.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pay:
			// Only config id "4" sends a pay request; any other selected option only shows a
			// toast.
			if (mStr_Type.equalsIgnoreCase("4")) {
				getWebPay();
			} else {
				Tools.showToast("正在开发，敬请期待", false);
			}
			break;
		case R.id.no_data:
			getWeb();
			break;
		case R.id.title_back_iv:
			onback();
			break;
		default:
			break;
		}
	}

	/**
	 * A null payInfo starts nothing. PayTask.pay blocks until the payment finishes, so it runs on
	 * its own thread and reports back through mHandler.
	 */
	private void gotoPay(final String payInfo) {
		if (payInfo != null) {

			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(PayAliWxActivity.this);
					String result = alipay.pay(payInfo, true);
					// The raw result string travels in obj and is parsed by PayResult in
					// handleMessage.
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initData hides no_data, so resumes request the order until one has been created. Once a
		// -5 response shows no_data, only tapping it retries.
		if (no_data.getVisibility() == View.GONE && data == null) {
			getWeb();
		}
	}

	private void onback() {
		// The back key and the title back icon both end up here. Only the confirm button finishes
		// the activity; cancel just closes the dialog.
		MyDialogManager.getManagerInstance().showCommonDialog(PayAliWxActivity.this, "订单已生成，确定要返回么？", "提示", "确定", "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * 订单
	 */
	public void getWeb() {
		// Sends token, productId, num and phone. Without a token, no request is made and
		// NoLoginActivity opens with BACK_HOME set.
		keyValues.clear();
		if (!TextUtils.isEmpty(HttpMain.getToken())) {
			keyValues.put("token", HttpMain.getToken());
			keyValues.put("productId", subString);
			keyValues.put("num", room_number);
			keyValues.put("phone", phone_number);
			HttpMain.getOrders(keyValues, new Response.Listener<Result<OrdersBean>>() {

				@Override
				public void onResponse(Result<OrdersBean> response) {
					// For ret 1, the list is replaced with the order's items, the first item is
					// marked selected, and its config id becomes mStr_Type. The adapter only
					// refreshes when there is at least one item. Other ret values besides -5
					// change nothing.
					if (response != null && response.getRet() == 1) {
						data = response.getData(new TypeToken<OrdersBean>() {
						});
						if (data != null) {
							orderItems.clear();
							orderItems.addAll(data.getOrderItems());
							if(orderItems!=null&&!orderItems.isEmpty()){
								orderItems.get(0).setDefault(true);
								mStr_Type = Tools.getSubString(orderItems.get(0).getPayconfigId(), ".");
								payListAdapter.notifyDataSetChanged();
							}
							// The order total goes into alipay_tv_zongjia. orderSn is kept for
							// getWebPay, which sends it as the order to pay.
							Tools.setTextViewComm(alipay_tv_zongjia, null, data.getTotalPayment(), null);
							orderSn = data.getOrderSn();
						}
						pay_list_ll.setVisibility(View.VISIBLE);
						no_data.setVisibility(View.GONE);
					} else if (response != null && response.getRet() == -5) {
						pay_list_ll.setVisibility(View.GONE);
						no_data.setVisibility(View.VISIBLE);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Tools.showToast("生成订单失败", false);
				}
			});
		} else {
			mBundle.clear();
			mBundle.putBoolean(MyGlobalManager.BACK_HOME, true);
			Tools.intentClass(PayAliWxActivity.this, NoLoginActivity.class, mBundle);
		}
	}

	/**
	 * 支付接口
	 */
	public void getWebPay() {
		// An empty id or "-1" counts as no option chosen and only shows a toast.
		if (!Tools.isEmpty(mStr_Type) && !mStr_Type.equalsIgnoreCase("-1")) {
			keyValues.clear();
			keyValues.put("paymentconfigId", mStr_Type);
			if (!TextUtils.isEmpty(HttpMain.getToken())) {
				keyValues.put("token", HttpMain.getToken());
				keyValues.put("orderSn", orderSn);
				HttpMain.postPayAli(keyValues, new ResponseListener<JSONObject, String>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Tools.showToast("请求payinfor失败", false);
					}

					@Override
					public void onResponse(Result<String> response) {
						if (response != null) {
							if (response.getRet() == 1) {
								// The pay string is read from the "payInfo" key of the returned
								// map and handed straight to gotoPay.
								Map<String, String> payMap = response.getData();
								if (payMap != null) {
									payInfo = payMap.get("payInfo");
									gotoPay(payInfo);
								} else {
									Tools.showToast(response.getMsg(), false);
								}
							} else if (response != null && response.getRet() == -5) {
								pay_list_ll.setVisibility(View.GONE);
								no_data.setVisibility(View.VISIBLE);
							}
						}
					}
				});
			} else {
				mBundle.clear();
				mBundle.putBoolean(MyGlobalManager.BACK_HOME, true);
				Tools.intentClass(PayAliWxActivity.this, NoLoginActivity.class, mBundle);
			}
		} else {
			Tools.showToast("请您选择支付方式，谢谢！", true);
		}
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 监听按键事件, 判断是否是返回按钮
		switch (keyCode) {
		// Returning true consumes the back key, so the default finish is replaced by the
		// confirmation dialog.
		case KeyEvent.KEYCODE_BACK:
			onback();
			return true;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * get the sdk version. 获取SDK版本号
	 * 
	 */
	public void getSDKVersion() {
		// Shows the Alipay SDK version string in a toast.
		PayTask payTask = new PayTask(PayAliWxActivity.this);
		String version = payTask.getVersion();
		Tools.showToast(version, false);
	}

	/**
	 * native to H5PayDemoActivity. 直接调用H5页面外卡支付
	 * 
	 */
	public void h5Pay(View v) {
		// Opens H5PayDemoActivity, passing a page address under the "url" extra.
		Intent intent = new Intent(this, H5PayDemoActivity.class);
		Bundle extras = new Bundle();
		// 要在H5PayDemoActivity中打开的测试页面
		String url = "http://m.meituan.com";
		extras.putString("url", url);
		intent.putExtras(extras);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Keeps exactly one row selected. For example, tapping position 1 of three rows leaves the
		// flags false, true, false, and mStr_Type takes the config id of row 1.
		if(orderItems!=null&&orderItems.size()>0){
			clearType();
			orderItems.get(position).setDefault(true);
			payListAdapter.notifyDataSetChanged();
			mStr_Type = Tools.getSubString(orderItems.get(position).getPayconfigId(),".");
		}
	}

	/**
	 * 清除所有支付方式的选中状态
	 */
	private void clearType() {
		for (int i = 0; i < orderItems.size(); i++) {
			orderItems.get(i).setDefault(false);
		}
	}
}
