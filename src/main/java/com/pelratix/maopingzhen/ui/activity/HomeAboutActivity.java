/*
 * Shows the about screen: it sets the title from R.string.aboutour, hides the right-hand title
 * icon and loads the image at MyGlobalManager.GET_CODE_URL into the NetworkImageView through
 * ApplicationData.globalContext. Only the back view gets a click listener, and onClick finishes
 * the activity.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.ui.manager.MyGlobalManager;

/**
 * 关于我们
 */
public class HomeAboutActivity extends BaseActivity{
	// 返回
	private ImageView iv_Back;
	private LinearLayout ll_Content;
	private TextView title_tv_name;
	private ImageView title_right_iv;
	private NetworkImageView mImgCode;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.owner_about);
		initView();
		registerListener();
		initData();
	}

	@Override
	protected void initView() {
		title_tv_name = (TextView) findViewById(R.id.title_tv_name);
		title_tv_name.setText(getString(R.string.aboutour));
		// 返回
		iv_Back = (ImageView) findViewById(R.id.title_back_iv);
		title_right_iv = (ImageView) findViewById(R.id.title_right_iv);
		title_right_iv.setVisibility(View.GONE);
		
		mImgCode = (NetworkImageView) findViewById(R.id.owner_about_code);
		ApplicationData.globalContext.setImageView(mImgCode,MyGlobalManager.GET_CODE_URL);
		
		addRunView();
	}
	
	private void addRunView() {
	}

	@Override
	protected void registerListener() {
		// 返回
		iv_Back.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		// The view id is not checked, because iv_Back is the only view registered with this
		// listener.
		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
