/*
 * Turns downward drags that start with the content at its top into a pull-to-refresh gesture.
 * Interception claims a gesture once the finger moves down past the touch slop while canPull
 * holds. onTouchEvent then grows the header with the drag. On release past the threshold it holds
 * the header at threshold height, sets mRefreshing and calls the listener. The flag blocks new
 * pulls until onRefreshComplete.
 */
package com.pelratix.maopingzhen.ui.scroview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新的外层：第一个子控件是下拉时长高的提示头，子类把可滚动的控件放在它下面。
 * 在顶部下拉超过 60dp 后松手，调用 onPullDownToRefresh，直到 onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final TextView mHeader;
	private final int mThreshold;
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private float mStartY;
	private boolean mRefreshing = false;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 60dp in pixels; at density 3.0 the threshold is 180px.
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		// The header starts at zero height, so it stays hidden until a pull. Subclasses add their
		// content after it, so it remains child 0.
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** 可滚动的控件是否已在顶部 */
	protected abstract boolean isReadyForPull();

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	private boolean canPull() {
		return mMode == Mode.PULL_FROM_START && !mRefreshing && isReadyForPull();
	}

	private void setHeaderHeight(int height) {
		// A drag above the start point gives a negative height, which is clamped to zero.
		mHeader.getLayoutParams().height = Math.max(0, height);
		mHeader.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mStartY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Example: with a 24px slop, a move 30px below the down point while the content is at
			// its top returns true, and the rest of the gesture goes to onTouchEvent with mStartY
			// still at the down point.
			return canPull() && ev.getY() - mStartY > mTouchSlop;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			// Claiming the down event makes this view the target for the rest of the gesture when
			// no child took it.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (canPull()) {
				int height = (int) (ev.getY() - mStartY);
				setHeaderHeight(height);
				mHeader.setText(height > mThreshold ? "松开刷新" : "下拉刷新");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release is judged by the header's current height: with a 180px threshold, letting go
			// at 200px starts a refresh, while 150px snaps back to zero.
			if (!mRefreshing && mHeader.getLayoutParams().height > mThreshold) {
				mRefreshing = true;
				mHeader.setText("正在刷新...");
				setHeaderHeight(mThreshold);
				if (mListener != null) {
					mListener.onPullDownToRefresh(this);
				}
			} else if (!mRefreshing) {
				setHeaderHeight(0);
			}
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}
}
