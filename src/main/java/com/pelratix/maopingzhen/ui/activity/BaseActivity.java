/*
 * Base class for the app's screens. It loads the shared preference manager in onCreate, declares
 * the three setup hooks, and provides helpers for the loading dialog, navigation and paged-list
 * updates. Subclasses call initView, registerListener and initData themselves, after
 * setContentView.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.pelratix.maopingzhen.ui.adapter.BaseResultAdapter;
import com.pelratix.maopingzhen.ui.fragment.TravelBaseFragment;
import com.pelratix.maopingzhen.ui.manager.MyDialogManager;
import com.pelratix.maopingzhen.ui.scroview.PullToRefreshScrollView;
import com.pelratix.maopingzhen.utils.SharePreferenceManager;
import com.pelratix.maopingzhen.utils.Tools;

import java.util.List;

import me.maxwin.view.XListView;

/**
 * 所有界面的基类
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected SharePreferenceManager mShareInstacen;
	/**
	 * Optional. When a subclass sets it, hideDialog also ends the pull-to-refresh state, so the
	 * spinner stops together with the dialog.
	 */
	public PullToRefreshScrollView mPullToView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mShareInstacen = SharePreferenceManager.getInstance();
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void registerListener();

	/**
	 * An empty default, so screens without clicks need not override it. Subclasses pass clicks
	 * they do not handle here through super.onClick.
	 */
	@Override
	public void onClick(View v) {
	}

	public void showDialog() {
		MyDialogManager.getManagerInstance().showDialog(this);
	}

	public void hideDialog() {
		MyDialogManager.getManagerInstance().hideDialog();
		if (mPullToView != null) {
			mPullToView.onRefreshComplete();
		}
	}

	public void goToActivity(Class<?> clz, Bundle bundle) {
		Tools.intentClass(this, clz, bundle);
	}

	/**
	 * 与 TravelBaseFragment 的相同：去重后更新列表，再按是否还有下一页设置列表底部
	 */
	public void updateXlistUI(XListView mXlistView, List list, BaseResultAdapter<?> adapter, boolean isMore,
			boolean isShow) {
		TravelBaseFragment.updateXlistUI(mXlistView, list, adapter, isMore, isShow);
	}
}
