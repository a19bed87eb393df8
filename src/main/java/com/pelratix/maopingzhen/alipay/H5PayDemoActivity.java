/*
 * Opens the web page whose address arrives in the launching intent.
 */
package com.pelratix.maopingzhen.alipay;

import com.pelratix.maopingzhen.ui.activity.HuoDongCatagaryActivity;

/**
 * 网页支付：打开 url
 */
public class H5PayDemoActivity extends HuoDongCatagaryActivity {

	@Override
	protected String getUrl() {
		// Null when the intent carries no url extra.
		return getIntent().getStringExtra("url");
	}
}
