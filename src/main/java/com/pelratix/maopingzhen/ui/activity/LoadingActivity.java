/*
 * Launch screen that opens MainFrameActivity and finishes at once, so pressing back from the main
 * screen does not return here.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.pelratix.maopingzhen.utils.Tools;

/**
 * 启动页：进入主界面
 */
public class LoadingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.intentClass(this, MainFrameActivity.class, null);
		finish();
	}
}
