/*
 * Lists the comments for one content item, identified by the id extra, one page at a time. The
 * start offset sent to the server is the number of comments already held. Refresh therefore clears
 * mData first so the request starts from 0, and load-more simply requests again. Each successful
 * page is appended to mData, and the whole list is passed to the adapter through updateXlistUI.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.ComReMarkBean;
import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.http.Result;
import com.pelratix.maopingzhen.ui.adapter.RemarkAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * 全部回帖：按页加载，下拉从头加载，上拉加载下一页
 */
public class MyReviewsActivity extends BaseActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private XListView mXlistView;
	private RemarkAdapter mAdapter;
	/**
	 * Holds every page loaded so far. Its size is the start offset of the next request.
	 */
	private List<ComReMarkBean> mData = new ArrayList<ComReMarkBean>();
	private Map<String, String> mKeyValues = new HashMap<String, String>();
	private String mId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_reviews);
		mId = getIntent().getStringExtra("id");
		initView();
		registerListener();
		initData();
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.title_tv_name)).setText("全部回帖");
		mXlistView = (XListView) findViewById(R.id.reviews_xlist);
		mAdapter = new RemarkAdapter(this);
		mXlistView.init(mAdapter, this, this);
	}

	@Override
	protected void registerListener() {
		findViewById(R.id.title_back_iv).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		getWeb();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_iv) {
			finish();
		}
	}

	@Override
	public void onRefresh() {
		// Clearing before the request makes start 0, so the first page replaces the old list.
		mData.clear();
		getWeb();
	}

	@Override
	public void onLoadMore() {
		getWeb();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	private void getWeb() {
		// The map is reused across requests, so it is cleared before the parameters are set again.
		mKeyValues.clear();
		mKeyValues.put("contentId", mId);
		// For example, after two full pages mData holds 20 items, so this request asks for start
		// 20.
		mKeyValues.put("start", mData.size() + "");
		HttpMain.getSocialMarkList(mKeyValues, new Response.Listener<Result<List<ComReMarkBean>>>() {
			@Override
			public void onResponse(Result<List<ComReMarkBean>> response) {
				List<ComReMarkBean> page = null;
				// Only ret 1 counts as success. A null response or any other ret adds no items.
				if (response != null && response.getRet() == 1) {
					page = response.getData("socialCommentList", new TypeToken<List<ComReMarkBean>>() {
					});
				}
				if (page != null) {
					mData.addAll(page);
				}
				// 满一页（10 条）才可能还有下一页
				boolean isMore = page != null && page.size() == 10;
				// A page of 10 keeps load-more enabled. A page of 7, or a failed parse, turns it
				// off and passes isShow as true.
				updateXlistUI(mXlistView, mData, mAdapter, isMore, !isMore);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the list keeps the items it already had and load-more is
				// turned off.
				updateXlistUI(mXlistView, mData, mAdapter, false, true);
			}
		});
	}
}
