/*
 * Shows a paged list of ComBaseBean items from HttpMain.getScenicList and opens
 * SceneAreaDetailsActivity with the tapped item's id. onCreateView sets up the XListView and
 * adapter before initDate fires the first request. onRefresh and onLoadMore reuse getWeb, with
 * isRefresh choosing between offset zero and the current list size. Replies are parsed from the
 * "scenic" key, appended to mDataScenic and passed to updateXlistUI. Entries 4 and 5 of
 * HttpMain.getCityMessage() are stored in lon and lat and checked when the fragment is shown
 * again.
 */
package com.pelratix.maopingzhen.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.ComBaseBean;
import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.http.Result;
import com.pelratix.maopingzhen.ui.activity.SceneAreaDetailsActivity;
import com.pelratix.maopingzhen.ui.adapter.ComAdapter;
import com.pelratix.maopingzhen.ui.manager.MyDebugManager;
import com.pelratix.maopingzhen.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * 在线门票界面
 * 
 */
public class OnLineTicketFragment extends TravelBaseFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private View view;
	private XListView xListView;
	private LinearLayout rl_title_all;
	private LinearLayout ll_shaixuan;
	private List<ComBaseBean> mDataScenic;
	private ComAdapter mScenicAdapter;
	/**
	 * Set by onRefresh and cleared by onLoadMore; it tells getWeb to ask from offset 0 and tells
	 * the callback to replace the list.
	 */
	private boolean isRefresh = false;

	/** 请求数据的参数 */
	private Map<String, String> mKeyValues = new HashMap<String, String>();

	@Override
	protected boolean hasCache() {
		return false;
	}

	@Override
	protected void refrshDate() {

	}

	@Override
	protected void loadMoreDate() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home_scene_area, null);
		initView();
		initDate();
		// Stored after initDate has sent the first request; onHiddenChanged compares the current
		// city entries against this pair.
		lon = HttpMain.getCityMessage().get(4);
		lat = HttpMain.getCityMessage().get(5);
		return view;
	}

	private void initView() {
		rl_title_all = (LinearLayout) view.findViewById(R.id.rl_title_all);
		rl_title_all.setVisibility(View.GONE);
		ll_shaixuan = (LinearLayout) view.findViewById(R.id.ll_shaixuan);
		ll_shaixuan.setVisibility(View.GONE);
		xListView = (XListView) view.findViewById(R.id.home_cate_xlist);
		mScenicAdapter = new ComAdapter(getActivity());
		xListView.init(mScenicAdapter, this, this);
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Last-seen values of entries 4 and 5 of HttpMain.getCityMessage(), updated only when
	 * onHiddenChanged triggers a reload.
	 */
	private String lon = "";
	private String lat = "";

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			// Reloads only when both entries differ from the stored pair; if just one changed,
			// nothing is reloaded and lon and lat keep their old values.
			if (!HttpMain.getCityMessage().get(4).equals(lon)
					&& !HttpMain.getCityMessage().get(5).equals(lat)) {
				onRefresh();
				lon = HttpMain.getCityMessage().get(4);
				lat = HttpMain.getCityMessage().get(5);
			}
		} else {
			// When hidden, a running pull-refresh is stopped.
			if (xListView != null && xListView.ismPullRefreshing()) {
				xListView.stopRefresh();
			}
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		// Emptying the list first makes the refresh start over; getWeb also sends offset 0 because
		// isRefresh is set.
		mDataScenic.clear();
		getWeb();
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		getWeb();
	}

	@Override
	protected void initDate() {
		mDataScenic = new ArrayList<ComBaseBean>();
		getWeb();
	}

	@Override
	protected void initDebugDate() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row position p maps to mDataScenic index p - 1; positions outside 1..size, and null
		// entries, open nothing.
		if (position >= 1 && position <= mDataScenic.size()) {
			if (mDataScenic.get(position - 1) != null) {
				Bundle bundle = new Bundle();
				bundle.putString("product_id", mDataScenic.get(position - 1)
						.getId());
				Tools.intentClass(getActivity(), SceneAreaDetailsActivity.class,
						bundle);
			}
		}
	}

	/** 获取景区列表 */
	public void getWeb() {
		showDialog();
		mKeyValues.clear();
		// The offset equals the number of items already held, e.g. 10 after one full page, and a
		// refresh replaces it with 0. No other parameter is sent.
		mKeyValues.put("iDisplayStart", mDataScenic.size() + "");
		if (isRefresh) {
			mKeyValues.put("iDisplayStart", "0");
		}
		HttpMain.getScenicList(mKeyValues,
				new Response.Listener<Result<List<ComBaseBean>>>() {
					@Override
					public void onResponse(Result<List<ComBaseBean>> response) {
						if (response != null) {
							if (response.getRet() == 1) {
								if (isRefresh) {
									mDataScenic.clear();
								}
								List<ComBaseBean> mData = response.getData("scenic", new TypeToken<List<ComBaseBean>>() {
								});
								if (mData != null) {
									// A page of exactly 10 items is the only case passing (true,
									// false) to updateXlistUI; shorter or empty pages, a null
									// list, a failed ret, a null response and a network error pass
									// (false, true).
									if (mData.size() < 10 && mData.size() != 0) {
										mDataScenic.addAll(mData);
										updateXlistUI(xListView, mDataScenic,
												mScenicAdapter, false, true);
									} else if (mData.size() == 10) {
										mDataScenic.addAll(mData);
										updateXlistUI(xListView, mDataScenic,
												mScenicAdapter, true, false);
									} else if (mData.size() == 0) {
										updateXlistUI(xListView, mDataScenic,
												mScenicAdapter, false, true);
									}
								} else {
									updateXlistUI(xListView, mDataScenic,
											mScenicAdapter, false, true);
								}
							} else {// 请求失败
								if (MyDebugManager.IS_DEBUG_TEST) {
									Tools.showToast(response.getMsg(), true);
								}
								updateXlistUI(xListView, mDataScenic,
										mScenicAdapter, false, true);
							}
						} else {
							updateXlistUI(xListView, mDataScenic,
									mScenicAdapter, false, true);
						}
						// Reached after every branch above, so the dialog from showDialog is
						// hidden on each reply; the error listener hides it too.
						hideDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						updateXlistUI(xListView, mDataScenic, mScenicAdapter,
								false, true);
						hideDialog();
					}
				});
	}

	@Override
	public boolean onBackPressed() {
		// Consumes the back press only to stop a running pull-refresh.
		if (xListView != null && xListView.ismPullRefreshing()) {
			xListView.stopRefresh();
			return true;
		}
		return false;
	}

}
