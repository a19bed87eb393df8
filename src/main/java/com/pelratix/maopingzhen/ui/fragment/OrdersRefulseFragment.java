/*
 * Shows a pull-to-refresh, paged list of the user's orders requested with status "4", rendered by
 * OrderRefuseAdapter. onCreateView inflates the layout, binds the adapter and fetches the first
 * page. Pull-to-refresh clears the list and fetches again, while load-more fetches the next page
 * using the number of orders already held as the offset. Every reply goes through the shared
 * updateXlistUI helper, which de-duplicates mDataOrder, refreshes the adapter and sets the footer
 * state. Without a login token no request is made and the no-login screen opens instead.
 */
package com.pelratix.maopingzhen.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.MyOrderBean;
import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.http.Result;
import com.pelratix.maopingzhen.http.network.ResponseListener;
import com.pelratix.maopingzhen.ui.activity.NoLoginActivity;
import com.pelratix.maopingzhen.ui.adapter.OrderRefuseAdapter;
import com.pelratix.maopingzhen.ui.manager.MyGlobalManager;
import com.pelratix.maopingzhen.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONObject;

public class OrdersRefulseFragment extends TravelBaseFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private XListView mXlistView;
	private OrderRefuseAdapter orderRefuseAdapter;
	/**
	 * Orders gathered across all loaded pages; its size is sent as the paging offset, so it must
	 * be cleared before any fetch meant to start from the top.
	 */
	private List<MyOrderBean> mDataOrder;
	/**
	 * Request parameters, reused and cleared at the start of each getWeb call.
	 */
	private Map<String, String> keyValues = new HashMap<String, String>();
	/**
	 * Reused for the no-login navigation and cleared before each use.
	 */
	private Bundle mBundle = new Bundle();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.orders_refulse, null);
		// initView must run first because the fetch started by initDate hands its results to the
		// adapter that initView creates.
		initView();
		initDate();
		return mMainView;
	}

	private void initView() {
		mXlistView = ((XListView) mMainView.findViewById(R.id.order_xlist));
		orderRefuseAdapter = new OrderRefuseAdapter(getActivity());
		mXlistView.init(orderRefuseAdapter, this, this);
	}

	@Override
	protected void initDate() {
		mDataOrder = new ArrayList<MyOrderBean>();
		mDataOrder.clear();
		getWeb();
	}

	@Override
	public boolean onBackPressed() {
		// While a pull-to-refresh is running, Back only stops it and reports itself as consumed;
		// otherwise false leaves Back to the host.
		if (mXlistView != null && mXlistView.ismPullRefreshing()) {
			mXlistView.stopRefresh();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Stops a pending pull-refresh animation as soon as the fragment is hidden.
		if (hidden && mXlistView != null && mXlistView.ismPullRefreshing()) {
			mXlistView.stopRefresh();
		}
	}

	@Override
	protected void refrshDate() {

	}

	@Override
	protected void loadMoreDate() {

	}

	@Override
	protected boolean hasCache() {
		return false;
	}

	@Override
	protected void initDebugDate() {
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	// ---------------------------------------------xlistview刷新数据-------------------------------------------

	@Override
	public void onRefresh() {
		// Clearing first resets the offset to 0, so the reply replaces the list instead of
		// extending it.
		mDataOrder.clear();
		getWeb();
	}

	@Override
	public void onLoadMore() {
		// No clearing here: the offset is the current list size, so the request asks for the
		// orders after those already shown.
		getWeb();
	}

	public void getWeb() {
		// The dialog is hidden again on every path below, including the no-token branch and both
		// callbacks.
		showDialog();
		keyValues.clear();
		if (!Tools.isEmpty(HttpMain.getToken())) {
			keyValues.put("token", HttpMain.getToken());
			keyValues.put("status", "4");
			// The offset counts orders, not pages: with 20 orders held this sends "20". Because
			// updateXlistUI removes duplicates from mDataOrder in place, duplicates do not inflate
			// the next offset.
			keyValues.put("iDisplayStart", mDataOrder.size() + "");
			HttpMain.postMyOder(keyValues,
					new ResponseListener<JSONObject, List<MyOrderBean>>() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// On a network failure the list keeps what it has, load-more is turned
							// off and the footer hidden, then a toast is shown.
							updateXlistUI(mXlistView, mDataOrder,
									orderRefuseAdapter, false, true);
							hideDialog();
							Tools.showToast(
									getActivity()
											.getString(R.string.net_no_wifi),
									false);
						}

						@Override
						public void onResponse(Result<List<MyOrderBean>> response) {
							if (response != null) {
								if (response.getRet() == 1) {
									List<MyOrderBean> listBean = response.getData(
											"orders",
											new TypeToken<List<MyOrderBean>>() {
											});
									if (listBean != null) {
										// Exactly 10 items keep load-more enabled; 1 to 9 items or
										// an empty page end paging and hide the footer. A page
										// larger than 10 matches none of these branches, so
										// neither the list nor the footer changes and only the
										// dialog is hidden.
										if (listBean.size() < 10
												&& listBean.size() != 0) {
											mDataOrder.addAll(listBean);
											updateXlistUI(mXlistView,
													mDataOrder,
													orderRefuseAdapter, false,
													true);
										} else if (listBean.size() == 10) {
											mDataOrder.addAll(listBean);
											updateXlistUI(mXlistView,
													mDataOrder,
													orderRefuseAdapter, true,
													false);
										} else if (listBean.size() == 0) {
											updateXlistUI(mXlistView,
													mDataOrder,
													orderRefuseAdapter, false,
													true);
										}
									} else {
										updateXlistUI(mXlistView, mDataOrder,
												orderRefuseAdapter, false, true);
									}
								} else {
									// A ret other than 1, a null data list or a null response all
									// end paging without adding items.
									updateXlistUI(mXlistView, mDataOrder,
											orderRefuseAdapter, false, true);
								}
							} else {
								updateXlistUI(mXlistView, mDataOrder,
										orderRefuseAdapter, false, true);
							}
							hideDialog();
						}
					});
		} else {
			// No token: stop any pull-refresh, then open NoLoginActivity with BACK_HOME set to
			// true.
			stopXlistView();
			hideDialog();
			mBundle.clear();
			mBundle.putBoolean(MyGlobalManager.BACK_HOME, true);
			Tools.intentClass(getActivity(), NoLoginActivity.class, mBundle);
		}
	}

	private void stopXlistView() {
		if (mXlistView != null && mXlistView.ismPullRefreshing()) {
			mXlistView.stopRefresh();
		}
	}
}
