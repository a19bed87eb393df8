/*
 * Shows a paged list of the user's orders requested with status "5", rendered by
 * OnLineNoShouAdpter. No fetch happens in onCreateView; the list is cleared and refetched from
 * offset 0 on every onResume, and again whenever the adapter's success callback reports ret 1.
 * Pull-to-refresh restarts from the top, while load-more fetches the next page using the current
 * list size as the offset. Replies pass through updateXlistUI, which de-duplicates the list,
 * refreshes the adapter and sets the footer; with no login token the no-login screen opens
 * instead.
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
import com.pelratix.maopingzhen.ui.adapter.OnLineNoShouAdpter;
import com.pelratix.maopingzhen.ui.manager.MyGlobalManager;
import com.pelratix.maopingzhen.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONObject;

public class OrdersShouHuoFragment extends TravelBaseFragment implements XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener{

	private XListView mXlistView;
	private OnLineNoShouAdpter onLineNoShouAdpter;
	/**
	 * Orders gathered over all loaded pages; its size is the paging offset sent with each request.
	 */
	private List<MyOrderBean> mDataOrder;
	private Map<String, String> keyValues=new HashMap<String,String>();
	private Bundle mBundle=new Bundle();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView=inflater.inflate(R.layout.orders_noshouhuo, null);
		initView();
		// initData must run here because onResume, which follows onCreateView, clears this list
		// and would fail on null.
		initData();
		// Registered after initView, since the adapter only exists once initView has built it.
		// When the adapter reports ret 1 the whole list is reloaded from the start.
		onLineNoShouAdpter.setSuccess(new OnLineNoShouAdpter.SuccessShouHuo() {
			
			@Override
			public void success(int ret) {
				//  1成功
				if (ret == 1 ) {
					mDataOrder.clear();
					getWeb();
				}
			}
		});
		return mMainView;
	}
	
	public void initView(){
		mXlistView=(XListView) mMainView.findViewById(R.id.order_xlist);
		onLineNoShouAdpter=new OnLineNoShouAdpter(getActivity());
		mXlistView.init(onLineNoShouAdpter, this, this);
	}
	
	public void initData(){
		 mDataOrder=new ArrayList<MyOrderBean>();
		 mDataOrder.clear();
	}

	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden && mXlistView != null && mXlistView.ismPullRefreshing()) {
			mXlistView.stopRefresh();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs after the base onResume starts analytics; clearing first makes each return to this
		// fragment reload from offset 0.
		mDataOrder.clear();
		getWeb();
	}
	
	private void stopXlistView() {
		if (mXlistView != null && mXlistView.ismPullRefreshing()) {
			mXlistView.stopRefresh();
		}
	}
    
    public void getWeb(){
    	showDialog();
    	keyValues.clear();
		if(!Tools.isEmpty(HttpMain.getToken())){
			keyValues.put("token", HttpMain.getToken());
			// Offset example: with 10 orders held, "iDisplayStart" is "10" and the reply continues
			// after them.
			keyValues.put("status", "5");
			keyValues.put("iDisplayStart", mDataOrder.size()+"");
			HttpMain.postMyOder(keyValues, new ResponseListener<JSONObject, List<MyOrderBean>>() {
				
				@Override
				public void onResponse(Result<List<MyOrderBean>> response) {
					if (response != null) {
						if (response.getRet() == 1) {
							List<MyOrderBean> listBean=response.getData("orders", new TypeToken<List<MyOrderBean>>() {	});
							if (listBean != null) {
								// 10 items keep load-more on; 1 to 9 or 0 items end paging and
								// hide the footer; more than 10 matches no branch and leaves the
								// list and footer untouched.
								if (listBean.size() < 10 && listBean.size() != 0) {
									mDataOrder.addAll(listBean);
									updateXlistUI(mXlistView, mDataOrder, onLineNoShouAdpter, false, true);
								} else if (listBean.size() == 10) {
									mDataOrder.addAll(listBean);
									updateXlistUI(mXlistView, mDataOrder, onLineNoShouAdpter, true, false);
								} else if (listBean.size() == 0) {
									updateXlistUI(mXlistView, mDataOrder, onLineNoShouAdpter, false, true);
								}
							}else {
								updateXlistUI(mXlistView, mDataOrder, onLineNoShouAdpter, false, true);
							}
						}else {
							updateXlistUI(mXlistView, mDataOrder, onLineNoShouAdpter, false, true);
						}
					}else {
						updateXlistUI(mXlistView, mDataOrder, onLineNoShouAdpter, false, true);
					}
					hideDialog();
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					// On failure the current items stay, paging stops, the footer hides and a
					// network toast appears.
					updateXlistUI(mXlistView, mDataOrder, onLineNoShouAdpter, false, true);
					hideDialog();
					Tools.showToast(getActivity().getString(R.string.net_no_wifi), false);
				}
			});
		}else {
			// Without a token, stop any refresh and open NoLoginActivity with BACK_HOME true.
			stopXlistView();
			hideDialog();
			mBundle.clear();
			mBundle.putBoolean(MyGlobalManager.BACK_HOME, true);
			Tools.intentClass(getActivity(), NoLoginActivity.class, mBundle);
		}
    }

	@Override
	public boolean onBackPressed() {
		// Back is consumed only to stop a running pull-refresh.
		if (mXlistView != null && mXlistView.ismPullRefreshing()) {
			mXlistView.stopRefresh();
			return true;
		}else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		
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
	protected void initDate() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void onRefresh() {
		// Resets the offset to 0 so the reply replaces the list.
		mDataOrder.clear();
		getWeb();
	}

	@Override
	public void onLoadMore() {
		// Continues from the current list size.
		getWeb();
	}

}
