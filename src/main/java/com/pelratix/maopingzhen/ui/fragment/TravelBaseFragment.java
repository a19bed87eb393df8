/*
 * Abstract base for the app's fragments that ties each one to its host activity, analytics, and
 * shared list and navigation helpers. onCreate names the page "fragment N" from the "num" argument
 * and requires the host activity to implement BackHandledInterface. onStart and becoming visible
 * register the fragment with that host as the selected one. onResume and onPause open and close
 * the analytics page under that name. Subclasses use the static updateXlistUI to push loaded data
 * into an XListView, showDialog and hideDialog around requests, and intentActivityFromType to open
 * a detail screen for a home-page item.
 */
package com.pelratix.maopingzhen.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.ComHomeBaseBean;
import com.pelratix.maopingzhen.bean.ComHomeExtendBean;
import com.pelratix.maopingzhen.ui.activity.HomeSceneAreaListActivity;
import com.pelratix.maopingzhen.ui.activity.HotelDetailsActivity;
import com.pelratix.maopingzhen.ui.activity.HuoDongCatagaryActivity;
import com.pelratix.maopingzhen.ui.activity.SceneAreaDetailsActivity;
import com.pelratix.maopingzhen.ui.activity.TravelCatagaryDetailsActivity;
import com.pelratix.maopingzhen.ui.adapter.BaseResultAdapter;
import com.pelratix.maopingzhen.ui.manager.MyDialogManager;
import com.pelratix.maopingzhen.ui.scroview.PullToRefreshScrollView;
import com.pelratix.maopingzhen.ui.service.BackHandledInterface;
import com.pelratix.maopingzhen.utils.Tools;

import java.lang.reflect.Field;
import java.util.List;

import me.maxwin.view.XListView;

public abstract class TravelBaseFragment extends Fragment implements View.OnClickListener {

	// 主布局view
	protected View mMainView;
	protected View mBody_layout;
	protected ImageView mNoNetworkImage;
	protected View mNologin_View;

	/**
	 * When set, hideDialog also ends its refresh animation.
	 */
	public PullToRefreshScrollView mPullToView;
	protected BackHandledInterface mBackHandledInterface;

	/**
	 * Analytics page name shared by onResume and onPause.
	 */
	private String mPageName;
	private int mNum;
	
	/**
	 * 初始化Layout
	 **/
	protected void initViews() {
		if (mMainView != null) {
			mBody_layout = mMainView.findViewById(R.id.layout_body);
			mNoNetworkImage = ((ImageView) mMainView.findViewById(R.id.iv_nonetwork));
			mNoNetworkImage.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		
	}

	/**
	 * 初始化数据
	 **/
	protected abstract void initDate();

	/**
	 * 模拟测试数据
	 **/
	protected abstract void initDebugDate();

	/**
	 * 刷新
	 **/
	protected abstract void refrshDate();

	/***
	 * 加载更多
	 **/
	protected abstract void loadMoreDate();

	/***
	 * 是否加载缓存
	 ***/
	protected abstract boolean hasCache();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments mNum is 1, giving "fragment 1"; with arguments that lack "num",
		// Bundle.getInt returns 0, giving "fragment 0".
		mNum = getArguments() != null ? getArguments().getInt("num") : 1;
		mPageName = String.format("fragment %d", mNum);
		// Fails at creation if the host does not implement the interface; past this point
		// mBackHandledInterface is non-null.
		if (!(getActivity() instanceof BackHandledInterface)) {
			throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
		} else {
			this.mBackHandledInterface = (BackHandledInterface) getActivity();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	/**
	 * 返回一个Boolean值。当返回true时，代表Fragment拦截了Back按键。
	 * 否则代表Fragment不会对Back按键进行处理。
	 */
	public abstract boolean onBackPressed();

	@Override
	public void onHiddenChanged(boolean hidden) {
		// The fragment claims the selected slot only when it becomes visible, so the last one
		// shown is the one registered.
		if (!hidden && mBackHandledInterface != null) {
			mBackHandledInterface.setSelectedFragment(this);
			Tools.log("当前显示的碎片:" + this);
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onStart() {
		// Also registers on start, covering fragments that are shown without any hidden-state
		// change.
		if (mBackHandledInterface != null) {
			mBackHandledInterface.setSelectedFragment(this);
		}
		super.onStart();
	}

	/**
	 * Mutates the given list: duplicates by equals are removed in place, keeping the first
	 * occurrence, before the adapter receives it. Footer state is applied in a posted Runnable so
	 * it runs after the current message, and mXlistView is used there without a null check.
	 */
	public static void updateXlistUI(final XListView mXlistView,
			List list, BaseResultAdapter<?> adapter,
			final boolean isMore, final boolean isShow) {
		if (list != null && list.size() >= 0 && adapter != null) {
			// Example: [A,B,A,C,B] with i=0 removes index 2, leaving [A,B,C,B]; with i=1 it
			// removes index 3, giving [A,B,C]. Walking j downward means a removal only shifts
			// items that were already checked.
			for (int i = 0; i < list.size() - 1; i++) {
				for (int j = list.size() - 1; j > i; j--) {
					if (list.get(j).equals(list.get(i))) {
						 list.remove(j);
					}
				}
			}
			adapter.setItemsAndUpdate(list);
		}

		// The Handler binds to the calling thread's Looper, so this must be called from a thread
		// that has one.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				mXlistView.stopRefresh();
				mXlistView.stopLoadMore();
				mXlistView.setRefreshTime("刚刚");
				mXlistView.setShowFooterView(true);
				// isMore true keeps the footer and load-more; isMore false with isShow false shows
				// the end hint; isMore false with isShow true hides the footer.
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

	/**
	 * Shared by all navigation calls and cleared before each one, so keys from an earlier item
	 * never carry into the next screen.
	 */
	private Bundle mBundle=new Bundle();
	public void intentActivityFromType(ComHomeBaseBean bean) {
		if (bean != null) {
			List<ComHomeExtendBean> list = bean.getFunResourceExtends();
			// Items with extension entries always open the scene-area list with the first entry's
			// value, whatever their resource type.
			if (list != null && list.size() > 0) {
				mBundle.clear();
				isGoToActivity("spot_bundle_name",
						list.get(0).getSetValue(),HomeSceneAreaListActivity.class,
						mBundle);
			}else{
				String type = Tools.getSubString(bean.getResourceType(),".");
				if (!TextUtils.isEmpty(type)) {
					// A non-numeric type throws NumberFormatException; numeric codes other than
					// the four below do nothing.
					int intType = Integer.parseInt(type);
					switch (intType) {
						case 2001:
							mBundle.clear();
							isGoToActivity("product_id",bean.getResourceId(),SceneAreaDetailsActivity.class,mBundle);
							break;
						case 2003:// 酒店
							mBundle.clear();
							isGoToActivity("partyId",bean.getResourceId(),HotelDetailsActivity.class,mBundle);
				
							break;
						case 2004:
							mBundle.clear();
							isGoToActivity("product_id", bean.getResourceId(),TravelCatagaryDetailsActivity.class,mBundle);
							break;
						case 1000:// 活动
							mBundle.clear();
							isGoToActivity("htmlUrl", bean.getUrl(),HuoDongCatagaryActivity.class,mBundle);
							break;
					}
				}
			
			}
		}
	}

	public void isGoToActivity(String bundleKey, String bundleValue, Class<?> clz,Bundle bundle) {
		// A null or empty value shows a toast instead of navigating, so a screen never opens
		// without its key.
		if (!TextUtils.isEmpty(bundleValue)) {
			bundle.putString(bundleKey, bundleValue);
			goToActivity(clz, bundle);
		} else {
			Tools.showToast("暂无详情，敬请期待！", false);
		}
	}

	public void goToActivity(Class<?> clz, Bundle bundle) {
		Tools.intentClass(getActivity(), clz, bundle);
	}
	
	public void showDialog(){
		MyDialogManager.getManagerInstance().showDialog(getActivity());
	}
	
	public void hideDialog(){
		MyDialogManager.getManagerInstance().hideDialog();
		// Also ends the pull-to-refresh scroll view's animation, so callers need only this one
		// call after a request.
		if (mPullToView != null) {
			mPullToView.onRefreshComplete();
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private child manager field by reflection; if the
			// field is missing or inaccessible, the detach fails with a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
