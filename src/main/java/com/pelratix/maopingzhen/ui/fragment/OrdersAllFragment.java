/*
 * Lists the signed-in user's orders in pages fetched with HttpMain.postMyOder, or opens
 * NoLoginActivity when no token is stored. initDate only creates the empty list. The first request
 * comes from onResume, which clears the list and reloads each time the fragment resumes. onRefresh
 * also clears before calling getWeb, while onLoadMore requests from the current list size, so the
 * offset sent always equals the number of orders already held. Replies are parsed from the
 * "orders" key, appended to mDataOrder and shown through updateXlistUI with mAdapter.
 */
package com.pelratix.maopingzhen.ui.fragment;

import android.content.Intent;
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
import com.pelratix.maopingzhen.ui.adapter.OrderAdapter;
import com.pelratix.maopingzhen.ui.manager.MyGlobalManager;
import com.pelratix.maopingzhen.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONObject;

/**
 * 订单全部。。。
 * 
 */
public class OrdersAllFragment extends TravelBaseFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView mXlistView;
	private List<MyOrderBean> mDataOrder;
	private OrderAdapter mAdapter;
	private Map<String, String> keyValues = new HashMap<String, String>();
	/**
	 * Reused for each NoLoginActivity launch; it is cleared first, so it carries only the
	 * BACK_HOME flag.
	 */
	private Bundle mBundle = new Bundle();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mMainView is the base class's view field; initViews reads it, so it must be inflated
		// first.
		mMainView = inflater.inflate(R.layout.orders_all, null);
		initViews();
		initDate();
		register();
		OrderAdapter mOrderAdapter = new OrderAdapter(getActivity());
		mOrderAdapter.setSuc(new OrderAdapter.CancleSuccess() {

			@Override
			public void success(int ret) {
				if (ret == 1) {
					mDataOrder.clear();
					getWeb();
				}
			}
		});
		return mMainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing before getWeb makes the offset 0, so each resume reloads the first page instead
		// of appending to the old list.
		mDataOrder.clear();
		getWeb();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initViews() {
		super.initViews();
		mXlistView = (XListView) mMainView.findViewById(R.id.order_xlist);
		mAdapter = new OrderAdapter(getActivity());
		mXlistView.init(mAdapter, this, this);
	}

	@Override
	protected void initDate() {
		// Only creates the empty list; unlike the other list fragments, no request is sent here.
		mDataOrder = new ArrayList<MyOrderBean>();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only hiding is handled here, by stopping a running pull-refresh; showing the fragment
		// again does not reload.
		if (hidden) {
			stopXlistView();
		}
	}

	/** 注销xlistview 加载动画 */
	private void stopXlistView() {
		if (mXlistView != null && mXlistView.ismPullRefreshing()) {
			mXlistView.stopRefresh();
		}
	}

	public void register() {
	}

	@Override
	protected void initDebugDate() {

	}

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
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onRefresh() {
		// There is no refresh flag here; clearing the list is what makes getWeb send offset 0.
		mDataOrder.clear();
		getWeb();
	}

	@Override
	public void onLoadMore() {
		// Sends the current list size as the offset, e.g. 10 after one full page, so the next page
		// is appended.
		getWeb();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public void getWeb() {
		showDialog();
		keyValues.clear();
		// Orders are requested only when a token exists; status is always sent as "0" and
		// iDisplayStart as the list size.
		if (!Tools.isEmpty(HttpMain.getToken())) {
			keyValues.put("token", HttpMain.getToken());
			keyValues.put("status", "0");
			keyValues.put("iDisplayStart", mDataOrder.size() + "");
			// 网络请求================
			HttpMain.postMyOder(keyValues,
					new ResponseListener<JSONObject, List<MyOrderBean>>() {

						@Override
						public void onResponse(
								Result<List<MyOrderBean>> response) {
							if (response != null) {
								if (response.getRet() == 1) {
									List<MyOrderBean> mData = response.getData("orders", new TypeToken<List<MyOrderBean>>() {
									});
									System.out.println("****************>"
											+ "我的订单" + mData);
									if (mData != null) {
										// Only a full page of 10 passes (true, false) to
										// updateXlistUI; short or empty pages, a null list, a
										// failed ret, a null response and a network error pass
										// (false, true). A failed ret shows no message.
										if (mData.size() < 10
												&& mData.size() != 0) {
											mDataOrder.addAll(mData);
											updateXlistUI(mXlistView,
													mDataOrder, mAdapter,
													false, true);
										} else if (mData.size() == 10) {
											mDataOrder.addAll(mData);
											updateXlistUI(mXlistView,
													mDataOrder, mAdapter,
													true, false);
										} else if (mData.size() == 0) {
											updateXlistUI(mXlistView,
													mDataOrder, mAdapter,
													false, true);
										}
									} else {
										updateXlistUI(mXlistView, mDataOrder,
												mAdapter, false, true);
									}
								} else {
									updateXlistUI(mXlistView, mDataOrder,
											mAdapter, false, true);
								}
							} else {
								updateXlistUI(mXlistView, mDataOrder, mAdapter,
										false, true);
							}
							hideDialog();
						}

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							updateXlistUI(mXlistView, mDataOrder, mAdapter,
									false, true);
							hideDialog();
						}
					});
		} else {
			// Without a token, the loading state is ended here before NoLoginActivity opens, since
			// no callback will run to do it.
			stopXlistView();
			hideDialog();
			mBundle.clear();
			mBundle.putBoolean(MyGlobalManager.BACK_HOME, true);
			Tools.intentClass(getActivity(), NoLoginActivity.class, mBundle);
		}
	}

	@Override
	public boolean onBackPressed() {
		// Returns true only when it stopped a running pull-refresh.
		if (mXlistView != null && mXlistView.ismPullRefreshing()) {
			mXlistView.stopRefresh();
			return true;
		}
		return false;
	}

}
