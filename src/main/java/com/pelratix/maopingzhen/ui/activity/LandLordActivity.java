/*
 * Shows the detail page for one social post and lets the user reply to it. onCreate reads the post
 * from the intent extras, builds the views and adapters, fills the header from the post, then
 * requests the reply list and sends an operation record for the post. Sending a reply, a
 * successful post and pull-to-refresh all lead back to getWeb, which reloads the reply list. Every
 * request builds its parameters in the one shared mKeyValues map, so each one clears it first.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.ComReMarkBean;
import com.pelratix.maopingzhen.bean.SocialInfoBean;
import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.http.Result;
import com.pelratix.maopingzhen.http.network.ResponseListener;
import com.pelratix.maopingzhen.ui.adapter.OtherPictureAdapter;
import com.pelratix.maopingzhen.ui.adapter.RemarkAdapter;
import com.pelratix.maopingzhen.ui.manager.MyDebugManager;
import com.pelratix.maopingzhen.ui.scroview.PullToRefreshBase;
import com.pelratix.maopingzhen.ui.scroview.PullToRefreshScrollView;
import com.pelratix.maopingzhen.utils.AMapUtil;
import com.pelratix.maopingzhen.utils.LocationTools;
import com.pelratix.maopingzhen.utils.Tools;
import com.pelratix.maopingzhen.widget.CircleImageView;
import com.pelratix.maopingzhen.widget.GuoGridView;
import com.pelratix.maopingzhen.widget.GuoListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LandLordActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private Button mBtn_Send;
	private EditText mEdt_Content;
	private CircleImageView mImg_Icon;
	private TextView mTv_name, mTv_time, mTv_content, mTv_adress, mTv_km;
	private ImageView mImgGender;
	private GuoGridView mGridView;
	private GuoListview mGuolistView_Recomm;
	private ImageView mImg_TitleBack;
	private TextView mTv_TitleName;
	private TextView mTv_RemarkCount, mTv_RemarkMore;

	private OtherPictureAdapter mAdapterPicture;
	private RemarkAdapter mRemarkAdapter;

	/**
	 * Post id as trimmed by Tools.getSubString in initData; it is sent as contentId in every
	 * request and passed on when all replies are opened.
	 */
	private String mStr_MarkId = "";
	/**
	 * Sent as the "beautiful" parameter by addOperatino.
	 */
	private String mStr_Type = "2";
	/**
	 * Reply count parsed from the post, then raised by one after each successful reply so the
	 * label updates without reloading the post.
	 */
	private int mNumMarkCount = 0;


	/**
	 * Shared by getWeb, addOperatino and postWebCommonn; each clears it before adding its own
	 * keys, so no keys carry over from one request to the next.
	 */
	private Map<String, String> mKeyValues = new HashMap<String, String>();

	/**
	 * Accumulated replies handed to mRemarkAdapter; it is created in initData before the first
	 * getWeb call.
	 */
	private List<ComReMarkBean> mDataRemark;

	LocationTools tools = LocationTools.getInstance();
	private SocialInfoBean mObjectInfo = null;

	private Bundle mBundle = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_landlor_main);
		// The post arrives as a Serializable under "product_id"; without extras mObjectInfo stays
		// null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.mObjectInfo = (SocialInfoBean) bundle
					.getSerializable("product_id");
		}
		// initView must run first, because initData writes into the views and adapters it creates
		// and registerListener attaches to them.
		initView();
		initData();
		registerListener();
	}

	@Override
	protected void initView() {
		mTv_TitleName = (TextView) findViewById(R.id.title_tv_name);
		mImg_TitleBack = (ImageView) findViewById(R.id.title_back_iv);
		mTv_TitleName.setText("帖子详情");
		mPullToView = (PullToRefreshScrollView) findViewById(R.id.landlor_pullview);
		mPullToView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mBtn_Send = (Button) findViewById(R.id.lanlor_main_btn_send);
		mEdt_Content = (EditText) findViewById(R.id.lanlor_main_edt_content);
		mImg_Icon = (CircleImageView) findViewById(R.id.landlor_top_img_icon);
		mTv_name = (TextView) findViewById(R.id.landlor_top_tv_name);

		mTv_time = (TextView) findViewById(R.id.landlor_top_tv_time);
		mTv_content = (TextView) findViewById(R.id.landlor_top_tv_content);
		mTv_adress = (TextView) findViewById(R.id.landlor_top_tv_adress);

		mTv_km = (TextView) findViewById(R.id.landlor_top_tv_km);
		mGridView = (GuoGridView) findViewById(R.id.landlor_top_gridview);
		mImgGender = (ImageView) findViewById(R.id.landlor_top_img_sex);
		mGuolistView_Recomm = (GuoListview) findViewById(R.id.food_bellow_listview);

		mTv_RemarkCount = (TextView) findViewById(R.id.fdb_tv_remar_count);
		mTv_RemarkMore = (TextView) findViewById(R.id.fdb_tv_remar_more);
		mTv_RemarkMore.setText("查看全部回帖");

		mRemarkAdapter = new RemarkAdapter(this);
		mGuolistView_Recomm.setAdapter(mRemarkAdapter);

		mAdapterPicture = new OtherPictureAdapter(LandLordActivity.this, true);
		mGridView.setAdapter(mAdapterPicture);
		// Keeping the nested list and grid from taking focus stops the enclosing scroll view from
		// jumping to them once they fill.
		mGuolistView_Recomm.setFocusable(false);
		mGridView.setFocusable(false);
	}

	@Override
	protected void initData() {
		mDataRemark = new ArrayList<ComReMarkBean>();
		setUiData(mObjectInfo);
		mStr_MarkId = Tools.getSubString(mObjectInfo.getId(), ".");
		getWeb();
		addOperatino();
	}

	@Override
	protected void registerListener() {
		mImg_TitleBack.setOnClickListener(this);
		mTv_RemarkMore.setOnClickListener(this);
		mPullToView.setOnRefreshListener(this);
		mBtn_Send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The click listeners set in registerListener all route here by view id.
		int tag = v.getId();
		switch (tag) {
		case R.id.lanlor_main_btn_send:
			postWebCommonn();
			break;
		case R.id.fdb_tv_remar_more:
			// Type "3" and the post id go to MyReviewsActivity, which shows the full reply list.
			Bundle bundle = new Bundle();
			bundle.putString("type", "3");
			bundle.putString("id", mStr_MarkId);
			Tools.intentClass(LandLordActivity.this, MyReviewsActivity.class,
					bundle);
			break;
		case R.id.title_back_iv:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Does nothing when info is null, so the views keep their layout defaults.
	 */
	private void setUiData(SocialInfoBean info) {
		if (info != null) {
			if (!TextUtils.isEmpty(info.getAuthorPic()))
				ApplicationData.globalContext.setImageView(mImg_Icon,
						info.getAuthorPic());
			mTv_name.setText(info.getPublishName());
			mTv_time.setText(info.getPublishTime());
			mTv_content.setText(info.getContent());
			mTv_adress.setText(info.getAddress());
			// A missing coordinate is replaced by "10" so parseDouble always gets a number; the
			// distance runs from the post's point to the current location held by LocationTools.
			LatLng latStart = new LatLng(Double.parseDouble(Tools
					.isEmpty(info.getLatitude()) ? "10" : info.getLatitude()),
					Double.parseDouble(Tools.isEmpty(info.getLongitude()) ? "10"
							: info.getLongitude()));

			LatLng latEnd = new LatLng(Double.parseDouble(Tools.isEmpty(tools
					.getLatitude()) ? "10" : tools.getLatitude()),
					Double.parseDouble(Tools.isEmpty(tools.getLongitude()) ? "10"
							: tools.getLongitude()));
			float km = AMapUtil.getDistance(latStart, latEnd);
			// The distance is divided by 1000 to show kilometres, so a value of 2500 becomes 2.5
			// before Tools.formatFloat1 formats it and "km" is appended.
			mTv_km.setText(Tools.formatFloat1(km / 1000.0f) + "km");

			if (Tools.isEmpty(info.getAddress())) {
				mTv_adress.setText("未知地址");
			}

			// The distance label depends on whether the address is empty, not on the coordinates:
			// with no address it shows "未知", even if coordinates were present.
			if (Tools.isEmpty(info.getAddress())) {
				mTv_km.setText("未知");
			} else {
				mTv_km.setText(Tools.formatFloat1(km / 1000.0f) + "km");
			}

			// The picture grid is filled only when the post has at least one URL.
			if (info.getPictureUrls() != null
					&& info.getPictureUrls().size() > 0) {
				mAdapterPicture.setItemsAndUpdate(info.getPictureUrls());
			}

			mTv_RemarkCount.setText("回贴("
					+ Tools.getSubString(info.getCommentCounts(), ".") + ")");

			// An empty comment count is read as 0; otherwise the value trimmed by getSubString is
			// parsed as an int.
			mNumMarkCount = Integer.parseInt(Tools.isEmpty(info
					.getCommentCounts()) ? "0" : Tools.getSubString(info
					.getCommentCounts(), "."));

			// Role "1", in any letter case, gets the youke_yes icon; every other role, null
			// included, gets dizhu_yes.
			if (info.getRole() != null && info.getRole().equalsIgnoreCase("1")) {
				mImgGender.setImageResource(R.drawable.youke_yes);
			} else {
				mImgGender.setImageResource(R.drawable.dizhu_yes);
			}

		}

	}

	/**
	 * Reloads the reply list from the server behind a progress dialog.
	 */
	private void getWeb() {
		showDialog();
		mKeyValues.clear();
		mDataRemark.clear();
		mKeyValues.put("contentId", mStr_MarkId);
		// The start offset is read after mDataRemark was cleared just above, so it is 0 here.
		mKeyValues.put("start", mDataRemark.size() + "");
		HttpMain.getSocialMarkList(mKeyValues,
				new Response.Listener<Result<List<ComReMarkBean>>>() {
					@Override
					public void onResponse(Result<List<ComReMarkBean>> response) {
						if(response != null){
							// Only a response with ret 1 is read; its list comes from the
							// "socialCommentList" key.
							if (response.getRet() == 1) {
								List<ComReMarkBean> mData = response.getData(
										"socialCommentList",
										new TypeToken<List<ComReMarkBean>>() {
										});

								if (mData != null) {
									if (mData.size() == 0) {

									} else {
										// Each non-empty size branch does the same thing: it
										// appends the page and pushes the whole list to the
										// adapter.
										if (mData.size() < 10
												&& mData.size() != 0) {
											mDataRemark.addAll(mData);
											mRemarkAdapter
													.setItemsAndUpdate(mDataRemark);
										} else if (mData.size() == 10) {
											mDataRemark.addAll(mData);
											mRemarkAdapter
													.setItemsAndUpdate(mDataRemark);
										} else {

											mDataRemark.addAll(mData);
											mRemarkAdapter
													.setItemsAndUpdate(mDataRemark);

										}
									}

								}
							}
						}

						// Runs for every response, including null or non-1 results, so the dialog
						// is always closed.
						hideDialog();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideDialog();
					}
				});

	}

	/**
	 * Reports an operation on this post, along with the user's region codes, address and
	 * coordinates; the reply is not used.
	 */
	private void addOperatino() {
		mKeyValues.clear();
		mKeyValues.put("beautiful", mStr_Type);
		mKeyValues.put("contentId", mStr_MarkId);
		// Province, city and county names are turned into codes through LocationTools.getCodeId
		// before sending.
		mKeyValues.put("province", tools.getCodeId(tools.getProvince()));
		mKeyValues.put("city", tools.getCodeId(tools.getCity()));
		mKeyValues.put("county", tools.getCodeId(tools.getCounty()));
		mKeyValues.put("address", tools.getAddress());
		mKeyValues.put("longitude", tools.getLongitude());
		mKeyValues.put("latitude", tools.getLatitude());
		HttpMain.postSocialAddOperation(mKeyValues,
				new ResponseListener<JSONObject, String>() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResponse(Result<String> response) {
						if (response != null) {
							if (response.getRet() == 1) {

							}
						}
					}
				});
	}

	/**
	 * Sends the typed reply: with no token the user is sent to NoLoginActivity, and empty text
	 * shows a toast instead of making a request.
	 */
	private void postWebCommonn() {
		if (Tools.isEmpty(HttpMain.getToken())) {
			Tools.intentClass(LandLordActivity.this, NoLoginActivity.class,
					null);
		} else {
			if (mEdt_Content.getText().toString().length() > 0) {
				mKeyValues.clear();
				mKeyValues.put("contentId", mStr_MarkId);
				mKeyValues.put("province",
						tools.getCodeId(tools.getProvince()));
				mKeyValues.put("city", tools.getCodeId(tools.getCity()));
				mKeyValues.put("county", tools.getCodeId(tools.getCounty()));
				mKeyValues.put("address", tools.getAddress());
				mKeyValues.put("longitude", tools.getLongitude());
				mKeyValues.put("latitude", tools.getLatitude());
				mKeyValues.put("content", mEdt_Content.getText().toString());
				// The login token checked above goes along with the reply.
				mKeyValues.put("token", HttpMain.getToken());
				showDialog();
				HttpMain.postSocialInfoMark(mKeyValues,
						new ResponseListener<JSONObject, String>() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// The error text is toasted only when MyDebugManager.IS_DEBUG_TEST
								// is set.
								if (MyDebugManager.IS_DEBUG_TEST
										&& error != null)
									Tools.showToast(error.getMessage(), true);
								hideDialog();
							}

							@Override
							public void onResponse(Result<String> response) {
								if (response != null) {
									// On success the input is cleared, the count label goes up by
									// one and the list is reloaded; on any other ret the server
									// message is toasted.
									if (response.getRet() == 1) {
										mEdt_Content.setText("");
										mNumMarkCount++;
										mTv_RemarkCount.setText("回贴("
												+ mNumMarkCount + ")");
										getWeb();
									} else {
										Tools.showToast(response.getMsg(), true);

									}

								}
								hideDialog();
							}
						});
			} else {
				Tools.showToast("内容 不能为空", true);
			}

		}

	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

		// Pull-down clears the shown replies and reloads them from the start.
		mDataRemark.clear();
		getWeb();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-up also goes through getWeb, which clears the list itself before requesting.
		getWeb();
	}

}
