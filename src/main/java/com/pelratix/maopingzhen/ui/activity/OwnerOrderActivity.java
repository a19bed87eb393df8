/*
 * Order screen with a title bar and three tabs, switched by BaseTabActivity. Each tab's fragment
 * is built the first time that tab is selected.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.ui.fragment.OrdersAllFragment;
import com.pelratix.maopingzhen.ui.fragment.OrdersRefulseFragment;
import com.pelratix.maopingzhen.ui.fragment.OrdersShouHuoFragment;
import com.pelratix.maopingzhen.ui.fragment.TravelBaseFragment;

/**
 * 我的订单：全部、待收货、退款三个标签
 */
public class OwnerOrderActivity extends BaseTabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_owner_order);
		initView();
		registerListener();
		initData();
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.title_tv_name)).setText("我的订单");
		initTabs((TextView) findViewById(R.id.order_tab_all), (TextView) findViewById(R.id.order_tab_shouhuo),
				(TextView) findViewById(R.id.order_tab_refulse));
	}

	@Override
	protected void registerListener() {
		findViewById(R.id.title_back_iv).setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected TravelBaseFragment createFragment(int index) {
		switch (index) {
		case 0:
			return new OrdersAllFragment();
		case 1:
			return new OrdersShouHuoFragment();
		default:
			// Index 2, and any index beyond it, gets the refund fragment.
			return new OrdersRefulseFragment();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_iv) {
			finish();
		} else {
			// Other clicks reach BaseTabActivity, which compares them with the tab views.
			super.onClick(v);
		}
	}
}
