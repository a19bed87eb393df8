/*
 * Search screen with an input box and a cancel link: the keyboard's search action hides the soft
 * keyboard and calls searchServie, which only writes a log line, while cancel closes the screen.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.utils.LogTools;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener
{
	private EditText ed_Input;
	private TextView tv_Cancel;
	// 键盘输入法
	private InputMethodManager imm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		initView();
		registerListener();
	}

	@Override
	protected void initView()
	{
		ed_Input = (EditText) this.findViewById(R.id.search_input);
		tv_Cancel = (TextView) this.findViewById(R.id.search_cancel);
		// Fetched once here and used by onEditorAction to hide the keyboard.
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void registerListener()
	{
		ed_Input.setOnEditorActionListener(this);
		tv_Cancel.setOnClickListener(this);
	}

	@Override
	protected void initData()
	{
	}

	@Override
	public void onClick(View v)
	{
		int tag = v.getId();
		switch (tag)
		{
			case R.id.search_cancel :
				this.finish();
				break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			// Any view in this window supplies the window token, so the cancel view's token is
			// enough to hide the keyboard.
			imm.hideSoftInputFromWindow(tv_Cancel.getWindowToken(), 0);
			searchServie();
		}
		// Returning true marks every editor action as handled, not only search, so the system's
		// default handling for other actions is skipped.
		return true;
	}

	// 搜索
	private void searchServie()
	{
		LogTools.showLog(SearchActivity.class.toString(), "serarch");
	}
}
