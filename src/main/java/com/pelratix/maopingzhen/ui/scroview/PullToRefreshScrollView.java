/*
 * Moves the children declared in the layout into a vertical LinearLayout inside a ScrollView that
 * fills the space below the pull header. A pull is allowed only while that scroll view is at its
 * top.
 */
package com.pelratix.maopingzhen.ui.scroview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉刷新的 ScrollView：布局里写在它里面的子控件被放进一个 ScrollView（内含竖向 LinearLayout）
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	private ScrollView mScrollView;

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mScrollView = new ScrollView(getContext());
		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(VERTICAL);
		// 第 0 个是下拉提示头，其余都是布局里的子控件
		while (getChildCount() > 1) {
			// Taking index 1 each time and appending it keeps the children in their declared
			// order.
			View child = getChildAt(1);
			removeViewAt(1);
			content.addView(child);
		}
		mScrollView.addView(content, new ScrollView.LayoutParams(
				ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));
		// Zero height with weight 1 gives the scroll view all the height left after the header.
		addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	@Override
	protected boolean isReadyForPull() {
		return mScrollView.getScrollY() == 0;
	}
}
