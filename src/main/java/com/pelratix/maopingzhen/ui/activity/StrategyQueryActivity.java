/*
 * Shows a form for asking a question, with a title field and a content field under a fixed page
 * title. Pressing send shows a success toast and closes the screen without reading or sending the
 * text that was entered.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.utils.Tools;

public class StrategyQueryActivity extends BaseActivity {
	private TextView mTv_Title_Name ;
	private ImageView mImg_Ttiel_Back ;
	private EditText mEd_title ;
	private EditText mEd_Content ;
	private TextView  mTv_Send ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strategy_query_activity);
		initView();
		initData();
		registerListener();
	}
	@Override
	protected void initView() {
		mTv_Title_Name = (TextView) this.findViewById(R.id.title_tv_name);
		mTv_Title_Name.setVisibility(View.VISIBLE);
		mTv_Title_Name.setText("我要问达人");
		
		mImg_Ttiel_Back = (ImageView) this.findViewById(R.id.title_back_iv);
		mEd_title = (EditText) this.findViewById(R.id.strategy_query_edt_title);
		mEd_Content = (EditText) this.findViewById(R.id.strategy_query_edt_content);
		mTv_Send = (TextView) this.findViewById(R.id.strategy_query_tv_send);
	}
	@Override
	protected void registerListener() {
		mImg_Ttiel_Back.setOnClickListener(this);
		mTv_Send.setOnClickListener(this);
	}
	@Override
	protected void initData() {
		
	}

	@Override
	public void onClick(View v) {
		// Back and send both finish the activity; send also shows the toast first.
		int tag = v.getId() ;
		switch (tag) {
		case R.id.title_back_iv:
			this.finish();
			break;
		case R.id.strategy_query_tv_send: //发布
			Tools.showToast("发布成功 ...", true);
			this.finish();
			
			break ;
		default:
			break;
		}
	}

}
