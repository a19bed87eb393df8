/*
 * Shows the about screen: a title bar whose back button finishes the activity, and a
 * NetworkImageView whose image is loaded by handing it and MyGlobalManager.GET_CODE_URL to
 * ApplicationData.globalContext.setImageView.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.ui.manager.MyGlobalManager;

/**
 * 关于
 */
public class OwnerAboutActivity extends BaseActivity {

	private TextView tv_Title;
	private ImageView mImg_Back;
	private NetworkImageView mImgCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or Android throws when it
		// is applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_owner_about);

		// initView must run first, because registerListener and initData use the views it looks
		// up.
		initView();
		registerListener();
		initData();
	}

	@Override
	protected void initView() {
		tv_Title = (TextView) findViewById(R.id.title_tv_name);
		mImg_Back = (ImageView) findViewById(R.id.title_back_iv);
		tv_Title.setVisibility(View.VISIBLE);
		
		mImgCode = (NetworkImageView) findViewById(R.id.owner_about_code);
		
		ApplicationData.globalContext.setImageView(mImgCode, MyGlobalManager.GET_CODE_URL);
	}

	@Override
	protected void initData() {
		tv_Title.setText("关于");
	}

	@Override
	protected void registerListener() {
		mImg_Back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int tag = v.getId();
		switch (tag) {
		case R.id.title_back_iv:// 返回
			finish();
			break;

		default:
			break;
		}

	}
}
