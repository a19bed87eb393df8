/*
 * Keeps one fragment slot for each tab view passed to initTabs and switches between them in a
 * single FragmentTransaction. The selected fragment gets the first chance to consume the back key.
 * initTabs shows tab 0 at once, so it must be called after a layout with an R.id.tab_content
 * container has been set.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.ui.fragment.TravelBaseFragment;
import com.pelratix.maopingzhen.ui.service.BackHandledInterface;

/**
 * 以标签切换若干碎片的界面：每个碎片第一次显示时才加入，之后显示一个、隐藏其余；返回键先交给当前碎片
 */
public abstract class BaseTabActivity extends BaseActivity implements BackHandledInterface {

	private TravelBaseFragment mSelectedFragment;
	/**
	 * Matches mTabs by index. A null slot means that tab's fragment has not been created yet.
	 */
	private TravelBaseFragment[] mFragments;
	private TextView[] mTabs;

	/** 第 index 个标签的碎片 */
	protected abstract TravelBaseFragment createFragment(int index);

	protected void initTabs(TextView... tabs) {
		mTabs = tabs;
		mFragments = new TravelBaseFragment[tabs.length];
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < mTabs.length; i++) {
			if (v == mTabs[i]) {
				showTab(i);
			}
		}
	}

	public void showTab(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < mFragments.length; i++) {
			mTabs[i].setSelected(i == index);
			if (i == index) {
				// This is assigned before the fragment is created, so for a new tab
				// mSelectedFragment stays null until the fragment reports itself through
				// setSelectedFragment.
				mSelectedFragment = mFragments[i];
				if (mFragments[i] == null) {
					mFragments[i] = createFragment(i);
					transaction.add(R.id.tab_content, mFragments[i]);
				} else {
					transaction.show(mFragments[i]);
				}
			} else if (mFragments[i] != null) {
				transaction.hide(mFragments[i]);
			}
		}
		transaction.commit();
	}

	@Override
	public void setSelectedFragment(TravelBaseFragment selectedFragment) {
		// 隐藏的碎片（回到本界面时也会 onStart）不接返回键
		if (!selectedFragment.isHidden()) {
			this.mSelectedFragment = selectedFragment;
		}
	}

	@Override
	public void onBackPressed() {
		// If no fragment is selected, or the selected fragment returns false, the default back
		// behaviour runs.
		if (mSelectedFragment == null || !mSelectedFragment.onBackPressed()) {
			super.onBackPressed();
		}
	}
}
