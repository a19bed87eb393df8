/*
 * Shows the user's messages in a paged XListView. initData starts with an empty list and loads the
 * first page; pull-to-refresh restarts from offset 0, and load-more asks for the next offset.
 * getWeb appends each page returned by HttpMain.getMessageList and passes the list and two paging
 * flags to updateXlistUI. Both the back view and the back key go through back(), which first opens
 * MainFrameActivity when the screen was started with the CLEAR_NOTI_ACTION intent action.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.MessageListBean;
import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.http.Result;
import com.pelratix.maopingzhen.ui.adapter.HistoryInfoAdapter;
import com.pelratix.maopingzhen.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * 消息
 */
public class HistoryInfoActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private TextView mTV_title;
	private ImageView mImg_back;

	private String mStrTitle = "我的消息";

	private XListView mXlistView;
	private HistoryInfoAdapter mHistoryAdapter;
	private List<MessageListBean> mDataMessage;
	private Map<String, String> keyValues = new HashMap<String, String>();
	/**
	 * True while the current request comes from a pull-to-refresh; it decides whether the offset
	 * is 0 and whether the list is cleared on success.
	 */
	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_list);
		initView();
		initData();
		registerListener();
	}

	@Override
	protected void initView() {

		// 标题
		mTV_title = (TextView) findViewById(R.id.title_tv_name);
		mTV_title.setVisibility(View.VISIBLE);
		mTV_title.setText(mStrTitle);

		// 返回
		mImg_back = (ImageView) findViewById(R.id.title_back_iv);
		mImg_back.setVisibility(View.VISIBLE);

		// 消息列表
		mXlistView = (XListView) findViewById(R.id.hisory_xlist);
		mHistoryAdapter = new HistoryInfoAdapter(this);
		mXlistView.init(mHistoryAdapter, this, this);
	}

	@Override
	protected void registerListener() {
		mImg_back.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mDataMessage = new ArrayList<MessageListBean>();
		getWeb();
	}

	@Override
	public void onClick(View v) {
		int tag = v.getId();
		switch (tag) {

		// 返回
		case R.id.title_back_iv:
			back();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// back() finishes the activity, and the key event is still passed on to the base class
			// afterwards.
			back();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		String action = getIntent().getAction();
		// Only that one action leads to MainFrameActivity; with no action or any other action, the
		// screen just closes.
		if (!TextUtils.isEmpty(action)) {
			if (action.equals("com.pelratix.maopingzhen.push.CLEAR_NOTI_ACTION")) {
				Tools.intentClass(this, MainFrameActivity.class, null);
			}
		}
		finish();
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		// The list is emptied before the request, so the offset computed in getWeb is already 0
		// before the refresh override applies.
		mDataMessage.clear();
		getWeb();
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		getWeb();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public void getWeb() {
		keyValues.clear();
		// The offset is the number of messages already held, so after two pages of 10 the next
		// request starts at 20; a refresh forces 0.
		keyValues.put("iDisplayStart", "" + mDataMessage.size());
		if (isRefresh) {
			keyValues.put("iDisplayStart", "0");
		}
		HttpMain.getMessageList(keyValues, new Response.Listener<Result<List<MessageListBean>>>() {

			@Override
			public void onResponse(Result<List<MessageListBean>> response) {
				if (response != null) {
					if (response.getRet() == 1) {
						if (isRefresh) {
							mDataMessage.clear();
						}
						List<MessageListBean> data = response.getData("message", new TypeToken<List<MessageListBean>>() {
						});
						// Pages hold at most 10 items. Exactly 10 passes true,false to
						// updateXlistUI, while 1 to 9 items, an empty page, a failed ret, a null
						// response or a network error all pass false,true. For example, 23
						// messages load as 10, 10 and then 3, and the third page switches the
						// flags.
						if (data.size() < 10 && data.size() != 0) {
							mDataMessage.addAll(data);
							updateXlistUI(mXlistView, mDataMessage, mHistoryAdapter, false, true);
						} else if (data.size() == 10) {
							mDataMessage.addAll(data);
							updateXlistUI(mXlistView, mDataMessage, mHistoryAdapter, true, false);
						} else if (data.size() == 0) {
							updateXlistUI(mXlistView, mDataMessage, mHistoryAdapter, false, true);
						}
					} else {
						updateXlistUI(mXlistView, mDataMessage, mHistoryAdapter, false, true);
					}
				} else {
					updateXlistUI(mXlistView, mDataMessage, mHistoryAdapter, false, true);
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				updateXlistUI(mXlistView, mDataMessage, mHistoryAdapter, false, true);
			}
		});
	}
}
