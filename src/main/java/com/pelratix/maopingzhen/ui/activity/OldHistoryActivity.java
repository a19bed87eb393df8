/*
 * Shows a pulled, paged list of "NEWS" items in an XListView. onCreate reads an optional title,
 * initView sets that title and binds the adapter, and initData creates the backing list and
 * fetches the first page. getWeb requests either the next page, starting at the count already
 * loaded, or the first page again on pull refresh. Each reply appends to or replaces playKongTong,
 * and the page size decides whether more loading stays available. Tapping a row opens
 * HuoDongCatagaryActivity with that item's html and photo URLs.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.PlayKongTongBean;
import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.http.Result;
import com.pelratix.maopingzhen.ui.adapter.ActivityAdapter;
import com.pelratix.maopingzhen.ui.manager.MyDebugManager;
import com.pelratix.maopingzhen.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class OldHistoryActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener{
	private Map<String, String> mKeyValuse = new HashMap<String, String>();
	private ActivityAdapter activityAdapter;
	private List<PlayKongTongBean> playKongTong;
	/**
	 * Page size: only a reply of exactly this many items is treated as a full page.
	 */
	private int mCount = 10;
	/** 标题文字 */
	private TextView mTv_titleName;
	private ImageView mImg_back;
	/**标题的名字**/
	private String mStrTitleName="";
	private XListView mXlistView;
	/** 是否是刷新 */
	private boolean isRefresh = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_old_history);
		Bundle mArges=getIntent().getExtras();
		if(mArges!=null){
			//标题的名字
			this.mStrTitleName=mArges.getString("com_title_name");
		}
		initView();
		initData();
		registerListener();
	}
	@Override
	protected void initView() {
		mTv_titleName=(TextView)findViewById(R.id.title_tv_name);
		mImg_back=(ImageView)findViewById(R.id.title_back_iv);
		mTv_titleName.setVisibility(View.VISIBLE);
		// Falls back to the string resource when no "com_title_name" extra was given or it was
		// empty.
		mTv_titleName.setText(Tools.isEmpty(mStrTitleName) ? getString(R.string.com_today_city_name) : mStrTitleName);
		mXlistView = (XListView) findViewById(R.id.old_hisory_xlist);
		activityAdapter = new ActivityAdapter(this);
		mXlistView.init(activityAdapter,this,this);
	}

	@Override
	protected void registerListener() {
		mImg_back.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		playKongTong = new ArrayList<>();
		getWeb();
	}

	@Override
	public void onClick(View v) {
		int tag = v.getId();
		switch (tag) {
		case R.id.title_back_iv:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		getWeb();
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		getWeb();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 belongs to the list's header row, so position 1 maps to index 0; taps outside
		// 1..size are ignored.
		if (position < 1 || position > playKongTong.size()) {
			return;
		}
		PlayKongTongBean playKongTongBean = this.playKongTong.get(position - 1);
		if (playKongTongBean == null) {
			return;
		}
		Bundle bundle = new Bundle();
		String htmlUrl = playKongTongBean.getHtmlUrl();
		String photoUrl = playKongTongBean.getPhotoUrl();
		bundle.putString("htmlUrl", htmlUrl);
		bundle.putString("photoUrl", photoUrl);
		Tools.intentClass(this, HuoDongCatagaryActivity.class, bundle);
	}
	/**
	 * 网络请求
	 */
	public void getWeb() {
		showDialog();
		mKeyValuse.clear();
		mKeyValuse.put("code", "NEWS");
		// The offset is the number of items already held. For example, after two full pages it is
		// 20; a refresh overrides it with 0.
		mKeyValuse.put("start", String.valueOf(playKongTong.size()));
		if (isRefresh) {
			mKeyValuse.put("start", "0");
		}
		HttpMain.playKongTong(mKeyValuse, new Response.Listener<Result<List<PlayKongTongBean>>>() {

			@Override
			public void onResponse(Result<List<PlayKongTongBean>> response) {
				if (response != null) {
					if (response.getRet() == 1) {
						// The old items are cleared only after a successful reply, so a failed
						// refresh keeps the current list on screen.
						if (isRefresh) {
							playKongTong.clear();
						}
						List<PlayKongTongBean> data = response.getData("list", new TypeToken<List<PlayKongTongBean>>() {
						});
						if (data != null) {
							// Example: with pages of 10, 3 items append and pass (false, true), 10
							// items append and pass (true, false), and 0 items only pass (false,
							// true); a full page is the only case that passes true first.
							if (data.size() < mCount && data.size() != 0) {
								playKongTong.addAll(data);
								updateXlistUI(mXlistView, playKongTong, activityAdapter, false, true);
							} else if (data.size() == mCount) {
								playKongTong.addAll(data);
								updateXlistUI(mXlistView, playKongTong, activityAdapter, true, false);
							} else if (data.size() == 0) {
								updateXlistUI(mXlistView, playKongTong, activityAdapter, false, true);
							}

						} else {
							updateXlistUI(mXlistView, playKongTong, activityAdapter, false, true);
						}

					} else {
						if (MyDebugManager.IS_DEBUG_TEST) {
							Tools.showToast(response.getMsg(), true);
						}
						updateXlistUI(mXlistView, playKongTong, activityAdapter, false, true);
					}
				} else {
					updateXlistUI(mXlistView, playKongTong, activityAdapter, false, true);
				}
				hideDialog();
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the list is updated with the data it already holds, which
				// ends the pending refresh or load and closes the dialog.
				updateXlistUI(mXlistView, playKongTong, activityAdapter, false, true);
				hideDialog();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// While a pull refresh is running, the back key only stops it; a second press leaves the
		// screen.
		if(mXlistView != null && mXlistView.ismPullRefreshing()){
			mXlistView.stopRefresh();
		}else{
			super.onBackPressed();
		}
	}
}
