/*
 * Shows a web page whose address comes from the htmlUrl intent extra, under a title bar whose back
 * icon closes the screen.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelratix.maopingzhen.R;

/**
 * 活动、资讯页面：打开 htmlUrl
 */
public class HuoDongCatagaryActivity extends BaseActivity {

	protected WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initView();
		registerListener();
		initData();
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.title_tv_name)).setText("详情");
		mWebView = (WebView) findViewById(R.id.web_view);
		// With a plain WebViewClient set, links that are followed load inside this WebView instead
		// of being handed to another app.
		mWebView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void registerListener() {
		findViewById(R.id.title_back_iv).setOnClickListener(this);
	}

	/** 要打开的网址 */
	protected String getUrl() {
		return getIntent().getStringExtra("htmlUrl");
	}

	@Override
	protected void initData() {
		// With no URL, the WebView stays blank.
		if (getUrl() != null) {
			mWebView.loadUrl(getUrl());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_iv) {
			finish();
		}
	}
}
