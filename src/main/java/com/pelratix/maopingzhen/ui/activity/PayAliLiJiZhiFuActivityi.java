/*
 * Runs an Alipay checkout for an order passed as a serialized MyOrderBean, whose id and total
 * price drive the request and the display. A tap on the pay row calls getWeb, which posts the
 * order id to get the pay list and its order serial number. getWebPay then posts that serial
 * number to get a signed payInfo string, and gotoPay sends it to the Alipay SDK on a worker
 * thread. mHandler receives the SDK result on the main thread and opens PaySuccessFaileActivity
 * with pay_state -1 on status 9000 or -2 on other failures, while 8000 only shows a toast.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.alipay.H5PayDemoActivity;
import com.pelratix.maopingzhen.alipay.PayResult;
import com.pelratix.maopingzhen.bean.MyOrderBean;
import com.pelratix.maopingzhen.bean.OrdersBean;
import com.pelratix.maopingzhen.bean.OrdersItemsBean;
import com.pelratix.maopingzhen.bean.PayListBean;
import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.http.Result;
import com.pelratix.maopingzhen.http.network.ResponseListener;
import com.pelratix.maopingzhen.ui.adapter.PayListAdapter;
import com.pelratix.maopingzhen.ui.manager.MyGlobalManager;
import com.pelratix.maopingzhen.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import me.maxwin.view.XListView;

import org.json.JSONObject;

public class PayAliLiJiZhiFuActivityi extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener ,View.OnClickListener{
	/**
	 * Tags the SDK result message; handleMessage acts only on this code.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private LinearLayout ll_pay;
	private ImageView title_back_iv;
	private TextView title_tv_name;
	private Bundle bundle;
	private OrdersBean data;
	private List<OrdersItemsBean> orderItems;
	private PayListAdapter payListAdapter;
	/**
	 * Order read from the serializable extra; when it is null the total stays blank and getWeb
	 * sends nothing.
	 */
	private MyOrderBean mOrderData;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				payResult.getResult();// 同步返回需要验证的信息
				// A null status fails both equals checks and takes the pay_state -2 path.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。				
					bundle.clear();
					bundle.putString("pay_state", "-1");
					Tools.intentClass(PayAliLiJiZhiFuActivityi.this, PaySuccessFaileActivity.class,bundle);
					finish();				
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Tools.showToast("支付结果确认中",false);
					} else {
						bundle.clear();
						bundle.putString("pay_state", "-2");
						Tools.intentClass(PayAliLiJiZhiFuActivityi.this, PaySuccessFaileActivity.class,bundle);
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
	private String totalprice;
	private String payInfo;
	/**
	 * Shared by both requests and cleared before each one, so the pay request carries orderSn,
	 * paymentconfigId and token but not orderId.
	 */
	private Map<String, String> keyValues = new HashMap<String, String>();
	/**
	 * Set by getWeb's reply handler and read by getWebPay.
	 */
	private String orderSn;
	private PayListBean paylistdata;
	private boolean isDefault=true;
	/**
	 * Payment config id; starts as 4 and changes only through onItemClick or setPayType.
	 */
	private String mStr_Type="4";
	private String paytypes;
	private TextView alipay_tv_zongjia;
	private String totalprice2;
	private Bundle mBundle = new Bundle();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_ali_wx_local);
		// Without extras, mOrderData stays null and the screen shows no total.
		bundle=getIntent().getExtras();
		if (bundle != null) {
			// The order is stored under key orderid_id as a Serializable; a value of another type
			// makes this cast throw ClassCastException.
			mOrderData = (MyOrderBean)bundle.getSerializable("orderid_id");
			bundle.getString("orderid_id");
		}
		// Views must be found in initView before registerListener attaches click listeners to
		// them.
		initView();
		initData();
		registerListener();
	}

	@Override
	protected void initView() {
		title_tv_name =(TextView) findViewById(R.id.title_tv_name);
		title_tv_name.setText("支付订单");
		ll_pay=(LinearLayout) findViewById(R.id.ll_pay);
		title_back_iv=(ImageView) findViewById(R.id.title_back_iv);
		alipay_tv_zongjia = (TextView) findViewById(R.id.alipay_tv_zongjia);
		// The total is shown only when an order was passed in.
		if (mOrderData !=null ) {
			Tools.setTextViewComm(alipay_tv_zongjia, null,mOrderData.getTotalPrice(), null);
		}
	}

	@Override
	protected void registerListener() {
		title_back_iv.setOnClickListener(this);
		ll_pay.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	
	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
		case R.id.ll_pay:
		  // Each tap runs the whole request chain again from the pay list.
		  getWeb();
			break;
		case R.id.title_back_iv:
			finish();
			break;
		default:
			break;
		}	
	}
	
	private void gotoPay(final String payInfo) {
        // Without payInfo no payment starts and the user sees nothing.
        if (payInfo != null) {
            // PayTask.pay blocks while the Alipay screen is open, so it runs off the main thread
            // and hands its result to mHandler.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                	PayTask alipay = new PayTask(PayAliLiJiZhiFuActivityi.this);
                    // 调用支付接口非同步支付，获取支付结果
                    String result = alipay.pay(payInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }


            };
            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }
	

	/**
	 * First step of payment. Without a token it opens the login screen with BACK_HOME set and
	 * sends no request. A failed request shows a toast, a reply with ret 1 but no data the server
	 * message; a reply whose ret is not 1 is dropped without a message.
	 */
	public void getWeb(){
		if(mOrderData != null ){
		keyValues.clear();
		// The order id comes from the bean rather than from a string extra.
		String subString =Tools.getSubString(mOrderData.getId(),".");
		keyValues.put("orderId", subString);
		if (!TextUtils.isEmpty(HttpMain.getToken())) {
			keyValues.put("token", HttpMain.getToken());
			HttpMain.postPayList(keyValues, new ResponseListener<JSONObject, PayListBean>() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Tools.showToast("请求支付列表失败", false);
				}
				@Override
				public void onResponse(Result<PayListBean> response) {
					if(response!=null&&response.getRet()==1){
						// The TypeToken subclass carries the generic type, so the reply data is
						// parsed into a PayListBean.
						paylistdata= response.getData(new TypeToken<PayListBean>() {
						});
						if (paylistdata != null) {
							orderSn =  paylistdata.getOrderSn();
							// Proceeds to the pay request only when the pay list parsed.
							getWebPay();
						} else {
							Tools.showToast(response.getMsg(), false);
						}
					}
				}
			});
		} else {
			mBundle.clear();
			mBundle.putBoolean(MyGlobalManager.BACK_HOME, true);
			Tools.intentClass(PayAliLiJiZhiFuActivityi.this, NoLoginActivity.class,mBundle);
		}		
		}
	}
	

	/**
	 * Second request, started from getWeb's reply once orderSn is known. It fetches payInfo for
	 * that serial number and hands it to gotoPay. The token is checked again; if it is empty, the
	 * login screen opens with BACK_HOME set. A reply whose ret is not 1 shows nothing; ret 1
	 * without data shows the server message.
	 */
	public void getWebPay(){
	keyValues.clear();
	String subString =Tools.getSubString(orderSn, ".");
	keyValues.put("orderSn", subString);
	// Fixed at 4 regardless of mStr_Type.
	keyValues.put("paymentconfigId", "4");
	if (!TextUtils.isEmpty(HttpMain.getToken())) {
		keyValues.put("token", HttpMain.getToken());
		HttpMain.postPayAli(keyValues, new ResponseListener<JSONObject, String>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Tools.showToast("请求payinfor失败", false);
			}
			@Override
			public void onResponse(Result<String> response) {
				if(response!=null&&response.getRet()==1){
					// The reply data is a string map; a missing payInfo key gives null, and
					// gotoPay then does nothing.
					Map<String, String> data = response.getData();
					if (data != null) {
						payInfo = data.get("payInfo");
						gotoPay(payInfo);
					} else {
						Tools.showToast(response.getMsg(), false);
					}		
				}
			}
		});
	} else {
		mBundle.clear();
		mBundle.putBoolean(MyGlobalManager.BACK_HOME, true);
		Tools.intentClass(PayAliLiJiZhiFuActivityi.this, NoLoginActivity.class,mBundle);
	}		
	}
	/**
	 * 获取支付宝 SDK 版本号
	 */
	public void getSDKVersion() {
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Tools.showToast(version,false);
	}

	/**
	 * 原生的H5（手机网页版支付切natvie支付） 【对应page_url请求参数】
	 * 
	 * @param v
	 */
	public void h5Pay(View v) {
		Intent intent = new Intent(this, H5PayDemoActivity.class);
		Bundle extras = new Bundle();
		/**
		 * url是测试的网站，在app内部打开页面是基于webview打开的，demo中的webview是H5PayDemoActivity，
		 * demo中拦截url进行支付的逻辑是在H5PayDemoActivity中shouldOverrideUrlLoading方法实现，
		 * 商户可以根据自己的需求来实现
		 */
		String url = "http://m.meituan.com";
		// url可以是一号店或者美团等第三方的购物wap站点，在该网站的支付过程中，支付宝sdk完成拦截支付
		extras.putString("url", url);
		intent.putExtras(extras);
		startActivity(intent);
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getOrderInfo(String subject, String body, String price) {
		// Returns the last server payInfo and ignores subject, body and price; null until a pay
		// reply arrives.
		return payInfo;
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
	 * 
	 */
	private String getOutTradeNo() {
		// Result is ten date digits from MMddHHmmss followed by the first five characters of a
		// random int's text, 15 characters in all; for example, 1201093005 plus 987654321 gives
		// 120109300598765.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Returns the ready-made sign_type parameter with its value in quotes.
		return "sign_type=\"RSA\"";
	}

	@Override
	public void onItemClick(AdapterView<?>  parent, View view, int position,long id) {
		// Skips the tap while orderItems is null or empty.
		if (orderItems!=null&&orderItems.size()>0) {
			// Resets every default flag before marking the tapped one, so at most one stays
			// selected.
			clearType();
			// Subtracts one from position before indexing, so row position 1 maps to orderItems
			// index 0.
			orderItems.get(position-1).setDefault(true);
			payListAdapter.notifyDataSetChanged();
            mStr_Type=Tools.getSubString(orderItems.get(position-1).getPayconfigId(), ".");
		}	
	}
	
	private void clearType(){
		  for (int i = 0; i < orderItems.size(); i++) {
			  orderItems.get(i).setDefault(false);
			}
	}
	/**
	 * Uses the first item's config id as the selection; no change on a null or empty list.
	 */
	private void setPayType(){
		if (orderItems!=null&&orderItems.size()>0) {
            mStr_Type=Tools.getSubString(orderItems.get(0).getPayconfigId(), ".");
		}	
	}
}
