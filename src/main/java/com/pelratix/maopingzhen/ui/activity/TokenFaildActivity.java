/*
 * Screen shown when the login is no longer valid. It reveals the title layout's content and
 * button, and the button opens NoLoginActivity and closes this screen.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.view.View;

import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.utils.Tools;

/**
 * 登录已失效，重新登录
 */
public class TokenFaildActivity extends TitleActivity {

	@Override
	protected String getTitleName() {
		return "登录失效";
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These views belong to the shared title layout and are made visible only here, after
		// super.onCreate has set that layout.
		findViewById(R.id.title_content).setVisibility(View.VISIBLE);
		findViewById(R.id.title_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.title_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_btn) {
			Tools.intentClass(this, NoLoginActivity.class, null);
			// Finishing means that pressing back from the next screen does not return here.
			finish();
		} else {
			super.onClick(v);
		}
	}
}
