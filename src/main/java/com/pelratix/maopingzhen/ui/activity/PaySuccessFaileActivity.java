/*
 * Shows the outcome of a payment from the pay_state extra: "-1" gives the success image and "-2"
 * the failure image. It also offers ways to leave the screen. Viewing orders opens
 * OwnerOrderActivity when a token exists, and otherwise NoLoginActivity with BACK_HOME set. The
 * home button opens MainFrameActivity, and each button, including the title back icon, finishes
 * this screen.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.ui.manager.MyGlobalManager;
import com.pelratix.maopingzhen.utils.Tools;

public class PaySuccessFaileActivity extends BaseActivity {

	private ImageView title_back_iv;
	private TextView title_tv_name;
	private Bundle bundle;
	private ImageView iv_pay_state;
	private TextView look_order;
	private TextView go_to_home;
	private String pay_state;
	private Bundle mBundle = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_success_faile);

		bundle = getIntent().getExtras();
		if (bundle != null) {
			pay_state = bundle.getString("pay_state");
		}
		// Views are looked up before initData, which sets the title and the state image on them.
		initView();
		initData();
		registerListener();
	}

	@Override
	protected void initView() {
		title_tv_name = (TextView) findViewById(R.id.title_tv_name);
		title_back_iv = (ImageView) findViewById(R.id.title_back_iv);
		iv_pay_state = (ImageView) findViewById(R.id.iv_pay_state);
		look_order = (TextView) findViewById(R.id.look_order);
		go_to_home = (TextView) findViewById(R.id.go_to_home);
	}

	@Override
	protected void registerListener() {
		title_back_iv.setOnClickListener(this);
		look_order.setOnClickListener(this);
		go_to_home.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		title_tv_name.setText("支付结果");
		// Any pay_state other than "-1" or "-2" leaves the image as the layout defines it.
		if (pay_state.equalsIgnoreCase("-1")) {
			iv_pay_state.setImageResource(R.drawable.pay_success);
		} else if (pay_state.equalsIgnoreCase("-2")) {
			iv_pay_state.setImageResource(R.drawable.pay_faile);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back_iv:
			finish();
			break;
		case R.id.look_order:
			if (!TextUtils.isEmpty(HttpMain.getToken())) {
				Tools.intentClass(PaySuccessFaileActivity.this, OwnerOrderActivity.class, null);
			} else {
				mBundle.clear();
				mBundle.putBoolean(MyGlobalManager.BACK_HOME, true);
				Tools.intentClass(PaySuccessFaileActivity.this, NoLoginActivity.class, mBundle);
				
			}
			// Runs after either branch, so this screen is not left on the back stack.
			finish();
			break;
		case R.id.go_to_home:
			Tools.intentClass(PaySuccessFaileActivity.this, MainFrameActivity.class, null);
			finish();
			break;

		default:
			break;
		}

	}
}
