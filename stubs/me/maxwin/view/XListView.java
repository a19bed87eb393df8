// Stand-in for the XListView library (a pull-to-refresh ListView), which no registry serves.
// Here: a ListView with a pull-down header (list position 0) and a load-more footer, built from
// plain TextViews. A pull at the top released past 60dp calls onRefresh; a tap on the footer,
// when load-more is enabled, calls onLoadMore.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final String HINT_PULL = "下拉刷新";
	private static final String HINT_READY = "松开刷新数据";
	private static final String HINT_REFRESHING = "正在刷新...";
	private static final String FOOTER_MORE = "查看更多";
	private static final String FOOTER_LOADING = "正在加载...";

	private IXListViewListener mListener;
	private final LinearLayout mHeader;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	private final TextView mFooter;
	/** 松手刷新所需的下拉高度 (60dp) */
	private final int mThreshold;
	private int mHeaderHeight = 0;
	private float mLastY = -1;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private boolean mPullLoadEnable = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = new LinearLayout(context);
		mHeader.setOrientation(LinearLayout.VERTICAL);
		mHeader.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText(HINT_PULL);
		mHeaderTime = new TextView(context);
		mHeader.addView(mHeaderHint);
		mHeader.addView(mHeaderTime);
		// 列表给高度为 0 的表头不限高，所以高度设在内层上
		LinearLayout headerBox = new LinearLayout(context);
		headerBox.addView(mHeader);
		setHeaderHeight(0);
		addHeaderView(headerBox, null, false);

		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		int pad = mThreshold / 4;
		mFooter.setPadding(pad, pad, pad, pad);
		mFooter.setText(FOOTER_MORE);
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// 隐藏时外层高度为 0
		LinearLayout footerBox = new LinearLayout(context);
		footerBox.addView(mFooter, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footerBox, null, false);
	}

	public void init(ListAdapter adapter, IXListViewListener listener,
			AdapterView.OnItemClickListener itemListener) {
		setAdapter(adapter);
		mListener = listener;
		setOnItemClickListener(itemListener);
	}

	private void setHeaderHeight(int height) {
		mHeaderHeight = Math.max(0, height);
		mHeader.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));
	}

	/**
	 * In this stub the header jumps straight to its new height, and load-more starts only from a
	 * tap on the footer. The XListView library animates the header back with a Scroller, and it
	 * also starts load-more when the footer is pulled up at the end of the list.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY < 0) {
				mLastY = ev.getRawY();
			}
			float delta = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (!mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderHeight > 0 || delta > 0)) {
				setHeaderHeight(mHeaderHeight + (int) delta);
				mHeaderHint.setText(mHeaderHeight > mThreshold ? HINT_READY : HINT_PULL);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mPullRefreshing && mHeaderHeight > 0) {
				if (mHeaderHeight > mThreshold) {
					mPullRefreshing = true;
					mHeaderHint.setText(HINT_REFRESHING);
					setHeaderHeight(mThreshold);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
				// 下拉已被这里处理，列表只收到取消
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		if (mPullLoadEnable && !mPullLoading) {
			mPullLoading = true;
			mFooter.setText(FOOTER_LOADING);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText(HINT_PULL);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooter.setText(FOOTER_MORE);
		}
	}

	public boolean ismPullRefreshing() {
		return mPullRefreshing;
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最后更新: " + time);
	}

	/** 关闭后底部只显示文字，点击不再加载 */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		if (enable && !mPullLoading) {
			mFooter.setText(FOOTER_MORE);
		}
	}

	public void setShowFooterView(boolean show) {
		mFooter.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setFootTextId(int stringResId) {
		mFooter.setText(stringResId);
	}
}
