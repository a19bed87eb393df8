/*
 * Lets the user choose the server host pair that HttpMain uses. When the screen is created, it
 * checks the radio button whose first host equals HttpMain.HOST_1. Each button's listener then
 * writes its own pair into the static HttpMain.HOST_1 and HOST_2 when that button becomes checked.
 * The listeners are attached after the initial check, so showing the current choice does not
 * rewrite the hosts. The next button opens LoadingActivity once the hosts have been set.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.http.HttpMain;

/**
 * 测试环境设置
 *
 */
public class TestSettingActivity extends Activity {

	/**
	 * rbn_xin is bound to the view R.id.rbn_qin.
	 */
	private RadioButton rbn_developer, rbn_test, rbn_line ,rbn_zhimin ,rbn_xin;

	/**
	 * 线上
	 */
	private String line_1 = "api.shop.example/kongtongapp/", line_2 = "mall.shop.example/";
	
	/**
	 * 测试环境
	 */
	private String test_2 = "172.25.0.244:8888/", test_1 = "172.25.0.244:8484/kongtongapp/";
	
	/**
	 * 开发环境
	 */
	private String developer_2 = "172.25.0.245:8888/", developer_1 = "172.25.0.245:8484/kongtongapp/";
	
	
	/**
	 * In each pair, the _1 host is both compared with and written to HOST_1, while the _2 host is
	 * only written to HOST_2.
	 */
	private String zhimin_2 = "mall.shop.example/",
				    zhimin_1 = "192.168.1.100:8484/kongtongapp/" ;

	private String xin_2 = "mall.shop.example/",
				   xin_1 = "192.168.1.115:8280/kongtongapp/" ; 

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		rbn_developer = (RadioButton) findViewById(R.id.rbn_developer);
		rbn_test = (RadioButton) findViewById(R.id.rbn_test);
		rbn_line = (RadioButton) findViewById(R.id.rbn_line);
		rbn_zhimin = (RadioButton) findViewById(R.id.rbn_zhimin);
		rbn_xin = (RadioButton) findViewById(R.id.rbn_qin);

		// The first pair whose _1 host matches decides which button is checked. If none matches,
		// no button starts checked and the hosts are left unchanged.
		if (line_1.equals(HttpMain.HOST_1)) {
			rbn_line.setChecked(true);
		} else if (test_1.equals(HttpMain.HOST_1)) {
			rbn_test.setChecked(true);
		} else if (developer_1.equals(HttpMain.HOST_1)) {
			rbn_developer.setChecked(true);
		} else if(zhimin_1.equals(HttpMain.HOST_1)){
			rbn_zhimin.setChecked(true);
		}else if(xin_1.equals(HttpMain.HOST_1)){
			rbn_xin.setChecked(true);
		}
		
		
		
		
		rbn_xin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the newly checked button writes. The unchecked callback of the previous
				// button does nothing, so the last checked pair stays in effect.
				if (isChecked) {
					HttpMain.HOST_1 = xin_1;
					HttpMain.HOST_2 = xin_2;
				}
			}
		});
		
		
		rbn_zhimin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					HttpMain.HOST_1 = zhimin_1;
					HttpMain.HOST_2 = zhimin_2;
				}
			}
		});
		
		rbn_developer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					HttpMain.HOST_1 = developer_1;
					HttpMain.HOST_2 = developer_2;
				}
			}
		});
		rbn_test.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					HttpMain.HOST_1 = test_1;
					HttpMain.HOST_2 = test_2;
				}
			}
		});
		rbn_line.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					HttpMain.HOST_1 = line_1;
					HttpMain.HOST_2 = line_2;
				}
			}
		});

		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This screen stays on the back stack under LoadingActivity, because it is not
				// finished here.
				startActivity(new Intent(TestSettingActivity.this, LoadingActivity.class));
			}
		});
	}
}
