package com.pelratix.maopingzhen.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.ui.adapter.BaseResultAdapter;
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
	public PullToRefreshScrollView mPullToView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mShareInstacen = SharePreferenceManager.getInstance();
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void registerListener();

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
	public void updateXlistUI(final XListView mXlistView, List list, BaseResultAdapter<?> adapter,
			final boolean isMore, final boolean isShow) {
		if (list != null && adapter != null) {
			for (int i = 0; i < list.size() - 1; i++) {
				for (int j = list.size() - 1; j > i; j--) {
					if (list.get(j).equals(list.get(i))) {
						list.remove(j);
					}
				}
			}
			adapter.setItemsAndUpdate(list);
		}
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				mXlistView.stopRefresh();
				mXlistView.stopLoadMore();
				mXlistView.setRefreshTime("刚刚");
				mXlistView.setShowFooterView(true);
				if (!isMore) {
					mXlistView.setFootTextId(R.string.xlistview_footer_hint_end);
					if (isShow) {
						mXlistView.setShowFooterView(false);
					}
				}
				mXlistView.setPullLoadEnable(isMore);
			}
		});
	}
}
