/*
 * Shows a paged list of ComBaseBean items fetched through HttpMain.getSellerList and opens
 * OnlinePlayCatagary for a tapped row. onCreateView builds the XListView and adapter, then
 * initDate starts the first request. onRefresh and onLoadMore call getWeb again, with isRefresh
 * deciding whether the offset restarts at zero. Each reply is appended to mDataSeller and handed
 * to updateXlistUI together with the adapter. Entries 4 and 5 of HttpMain.getCityMessage() are
 * kept in lon and lat, so showing the fragment again reloads when either has changed.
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
import com.pelratix.maopingzhen.ui.activity.OnlinePlayCatagary;
import com.pelratix.maopingzhen.ui.adapter.ComAdapter;
import com.pelratix.maopingzhen.ui.manager.MyDebugManager;
import com.pelratix.maopingzhen.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * 在线游玩界面
 * 
 */
public class OnLinePlayFragment extends TravelBaseFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private View view;
	private ComAdapter mSellerAdapter;
	private XListView xListView;
	private List<ComBaseBean> mDataSeller;
	private LinearLayout rl_title_all;
	private LinearLayout ll_shaixuan;
	private Map<String, String> keyValues = new HashMap<String, String>();
	/**
	 * Page size: in getWeb, a reply with exactly mCount items is handled differently from a
	 * shorter one.
	 */
	private int mCount = 10;
	/**
	 * Holds entry 4 of HttpMain.getCityMessage(); together with lat it is the pair seen at the
	 * last load, compared in onHiddenChanged.
	 */
	private String lon = "";
	private String lat = "";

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
		// Views are set up first because getWeb, started by initDate, reports back through
		// xListView and mSellerAdapter.
		initView();
		initDate();
		// Read after initDate, so these hold the pair present when the first request was sent, and
		// onHiddenChanged compares against them.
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
		mSellerAdapter = new ComAdapter(getActivity());
		xListView.init(mSellerAdapter, this, this);
	}

	@Override
	protected void initDate() {
		mDataSeller = new ArrayList<ComBaseBean>();
		getWeb();
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions start at 1, so position p maps to mDataSeller index p - 1. Clicks outside
		// 1..size are ignored.
		if (position >= 1 && position <= mDataSeller.size()) {
			// A null entry in the list is skipped rather than opened.
			if (mDataSeller.get(position - 1) != null) {
				Bundle bundle = new Bundle();
				bundle.putString("product_id", mDataSeller.get(position - 1)
						.getId());
				Tools.intentClass(getActivity(), OnlinePlayCatagary.class,
						bundle);
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			// Reloads when either entry differs from the stored pair.
			if (!HttpMain.getCityMessage().get(4).equals(lon)
					|| !HttpMain.getCityMessage().get(5).equals(lat)) {
				onRefresh();
				lon = HttpMain.getCityMessage().get(4);
				lat = HttpMain.getCityMessage().get(5);
			}
		} else {
			// Hiding the fragment stops a running pull-refresh so that state does not carry over
			// while hidden.
			if (xListView != null && xListView.ismPullRefreshing()) {
				xListView.stopRefresh();
			}
		}
	}

	@Override
	protected void initDebugDate() {
	}

	/**
	 * Set by onRefresh and cleared by onLoadMore; getWeb and its callback read it to restart at
	 * offset 0 and to replace, rather than extend, mDataSeller.
	 */
	private boolean isRefresh = false;

	@Override
	public void onRefresh() {
		isRefresh = true;
		// Clearing here leaves the data list empty while the request runs; getWeb then sends
		// offset 0 because isRefresh is set.
		mDataSeller.clear();
		getWeb();
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		getWeb();
	}

	public void getWeb() {
		// The dialog shown here is hidden at the end of both the success and the error callbacks.
		showDialog();
		keyValues.clear();
		keyValues.put("typeCode", "1701");
		// The offset is the number of items already held, e.g. 20 after two full pages, so a
		// load-more asks for the next page; a refresh overwrites it with 0.
		keyValues.put("iDisplayStart", mDataSeller.size() + "");
		if (isRefresh) {
			keyValues.put("iDisplayStart", "0");
		}
		HttpMain.getSellerList(keyValues,
				new Response.Listener<Result<List<ComBaseBean>>>() {
					@Override
					public void onResponse(Result<List<ComBaseBean>> response) {
						if (response != null) {
							if (response.getRet() == 1) {
								// On a refresh the list is cleared again here, so it ends up
								// holding only this reply's page.
								if (isRefresh) {
									mDataSeller.clear();
								}
								List<ComBaseBean> mData = response.getData("seller", new TypeToken<List<ComBaseBean>>() {
								});
								if (mData != null) {
									// Only a full page of mCount items passes (true, false) to
									// updateXlistUI; a short page, an empty page, a null list, a
									// failed ret, a null response and a network error pass (false,
									// true).
									if (mData.size() < mCount
											&& mData.size() != 0) {
										mDataSeller.addAll(mData);
										updateXlistUI(xListView, mDataSeller,
												mSellerAdapter, false, true);
									} else if (mData.size() == mCount) {
										mDataSeller.addAll(mData);
										updateXlistUI(xListView, mDataSeller,
												mSellerAdapter, true, false);
									} else if (mData.size() == 0) {
										updateXlistUI(xListView, mDataSeller,
												mSellerAdapter, false, true);
									}
								} else {
									updateXlistUI(xListView, mDataSeller,
											mSellerAdapter, false, true);
								}
							} else {// 请求失败
								// The server message is shown as a toast only when the debug flag
								// is on.
								if (MyDebugManager.IS_DEBUG_TEST) {
									Tools.showToast(response.getMsg(), true);
								}
								updateXlistUI(xListView, mDataSeller,
										mSellerAdapter, false, true);
							}
						} else {
							updateXlistUI(xListView, mDataSeller,
									mSellerAdapter, false, true);
						}
						hideDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						updateXlistUI(xListView, mDataSeller, mSellerAdapter,
								false, true);
						hideDialog();
					}
				});
	}

	@Override
	public boolean onBackPressed() {
		// Returns true only when it stopped a running pull-refresh; otherwise returns false.
		if (xListView != null && xListView.ismPullRefreshing()) {
			xListView.stopRefresh();
			return true;
		}
		return false;
	}

}
