/*
 * Template for screens that show only a title bar. onCreate sets the shared title layout, then
 * runs initView, registerListener and initData in that order. Subclasses supply the title text
 * through getTitleName.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelratix.maopingzhen.R;

/**
 * 只有标题栏（标题和返回）的界面
 */
public abstract class TitleActivity extends BaseActivity {

	protected abstract String getTitleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		initView();
		registerListener();
		initData();
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.title_tv_name)).setText(getTitleName());
	}

	@Override
	protected void registerListener() {
		findViewById(R.id.title_back_iv).setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	/**
	 * Handles only the back icon. Subclasses that add their own buttons pass other clicks here.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_iv) {
			finish();
		}
	}
}
