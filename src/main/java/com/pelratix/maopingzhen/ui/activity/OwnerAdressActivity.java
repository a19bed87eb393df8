/*
 * Lists the signed-in user's delivery addresses from the server, lets each row be deleted or made
 * default through the adapter's callbacks, and opens OwnerAdressNewActivity to add or edit one.
 * When launched with the CHECK_ADDRESS extra set to true, it also works as a picker: tapping a row
 * returns that AdressBean under "address" with RESULT_OK. mDataAdress is shared by the adapter,
 * the click handlers and the result paths, and updateView empties it and fetches it again. A
 * single responseListener serves both item requests and reads the type field to tell a delete
 * result from a set-default result, so type must be set before getItemWeb is called.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.AdressBean;
import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.http.Result;
import com.pelratix.maopingzhen.http.network.ResponseListener;
import com.pelratix.maopingzhen.ui.adapter.AdressAdapter;
import com.pelratix.maopingzhen.ui.adapter.PublicParentInterBack;
import com.pelratix.maopingzhen.ui.dialog.CustomDialog;
import com.pelratix.maopingzhen.ui.manager.MyGlobalManager;
import com.pelratix.maopingzhen.utils.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的地址
 */
public class OwnerAdressActivity extends BaseActivity implements OnItemClickListener, PublicParentInterBack {

	/**
	 * Request code for OwnerAdressNewActivity: 0x100 is 256.
	 */
	public static final int CHECK_ADDRESS = 0x00000100;

	public static int requestCode = CHECK_ADDRESS;
	/**
	 * Evaluates to 257. OwnerAdressNewActivity returns it after a successful save, and
	 * onActivityResult refreshes only on this pair of codes.
	 */
	public static int resultCode = requestCode + 1;
	
	private List<AdressBean> mDataAdress;
	private ImageView mImg_back;
	private ListView listView;
	private TextView mTv_titleName,noData;
	private AdressAdapter mAdapter;
	private TextView mBtn_New;
	/**
	 * True means the pending item request is a delete, false a set-default; responseListener reads
	 * it when the reply arrives.
	 */
	private boolean type = true;// 选择删除或者设置默认
	private boolean entranceType = false;//判断是外部入口进入还是个人中心进入
	/**
	 * Id of the address the caller currently holds, compared with item_id after a delete.
	 */
	private String id="";//传入进来点击的地址id
	/**
	 * Id of the address last confirmed for deletion in the dialog.
	 */
	private String item_id="";

	/**
	 * Reused for every launch and cleared before each one, so extras from an earlier launch are
	 * not carried over.
	 */
	private Bundle mBundle = new Bundle();
	/**
	 * Shared by getWeb and getItemWeb; each clears it before filling it.
	 */
	private Map<String, String> keyValues = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.owner_adress);
		
		// Both extras are read before the views are set up, so every later handler sees the entry
		// mode.
		entranceType = getIntent().getBooleanExtra("CHECK_ADDRESS", false);
		id = getIntent().getStringExtra("id");
		
		initView();
		// initData runs after initView because it attaches the adapter to listView.
		initData();
		registerListener();
	}
	
	@Override
	protected void initView() {
		mTv_titleName = (TextView) findViewById(R.id.title_tv_name);
		mTv_titleName.setText("我的地址");
		mImg_back = (ImageView) findViewById(R.id.title_back_iv);

		listView = (ListView) findViewById(R.id.adress_xlist);
		noData = (TextView) findViewById(R.id.no_data_ondata);
		
		mAdapter = new AdressAdapter(this);
		// Row buttons call back into this activity, and those calls arrive in onBackActivity.
		mAdapter.setBackInter(this);
		
		mBtn_New = (TextView) findViewById(R.id.owner_btn_new);
	}
	
	@Override
	protected void registerListener() {
		mImg_back.setOnClickListener(this);
		mBtn_New.setOnClickListener(this);
		
		listView.setOnItemClickListener(this);
		
	}

	@Override
	protected void initData() {
		mDataAdress = new ArrayList<AdressBean>();

		listView.setAdapter(mAdapter);

		updateView();

	}

	@Override
	public void onClick(View v) {
		int tag = v.getId();
		
		switch (tag) {
		case R.id.owner_btn_new:// 新建地址
			// Started for a result with requestCode, so a save made there triggers a refresh in
			// onActivityResult.
			Tools.intentResultClass(this, requestCode, OwnerAdressNewActivity.class, null);
			break;
		case R.id.title_back_iv:
			
			if (entranceType) {
				// With exactly one address, leaving counts as picking it. Otherwise the result is
				// cancelled so the caller keeps its current choice, unless that choice was deleted
				// here (isdelete).
				if (mDataAdress.size()==1) {
					
					// The launch intent is reused as the result, so every extra it came with goes
					// back to the caller too.
					Intent intent = getIntent().putExtra("address", mDataAdress.get(0));
					setResult(RESULT_OK, intent);
				}else if (!getIntent().getBooleanExtra("isdelete", false)) {
					setResult(RESULT_CANCELED);
				}
			}
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 更新界面
	 */
	private void updateView() {

		// Clearing before the fetch makes the response replace the rows instead of adding to them.
		mDataAdress.clear();
		getWeb();

	}



	/**
	 * 获取数据
	 */
	private void getWeb() {

		keyValues.clear();

		// Without a token, NoLoginActivity opens with BACK_HOME true, no request is sent, and the
		// list stays empty.
		if (TextUtils.isEmpty(HttpMain.getToken())) {
			mBundle.clear();
			mBundle.putBoolean(MyGlobalManager.BACK_HOME, true);
			Tools.intentClass(this, NoLoginActivity.class, mBundle);
		} else {
			keyValues.put("token", HttpMain.getToken());
			
			HttpMain.postReceiverList(keyValues, new Listener<Result<List<AdressBean>>>() {

				@Override
				public void onResponse(Result<List<AdressBean>> response) {
					if (response != null) {

						// The list is read from the "receivers" entry. The TypeToken supplies the
						// generic element type that Gson needs.
						List<AdressBean> mData = response.getData("receivers",new TypeToken<List<AdressBean>>() {
						});
						if (mData == null || mData.size() == 0) {
							// The emptied list is still passed to the adapter so that old rows
							// disappear, and the no-data text takes the list's place.
							mAdapter.setItemsAndUpdate(mDataAdress);
							noData.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
							return;
						}else {
							noData.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						}
						
						mDataAdress.addAll(mData);

						mAdapter.setItemsAndUpdate(mDataAdress);
						
					}

				}

			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// A network error only shows a toast. After updateView's clear, the list is
					// left empty.
					Tools.showToast(getString(R.string.net_no_wifi), false);
				}

			});

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//判断是外部传进来还是个人中心进来
		if (entranceType) {
			
			// position is used directly as an index into mDataAdress, the list last passed to the
			// adapter.
			Intent intent = getIntent().putExtra("address", mDataAdress.get(position));
			setResult(RESULT_OK, intent);
			
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Applies the same one-address auto-pick as the title back button, but without setting
		// RESULT_CANCELED. Keys other than back take no action.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK: {
			if (entranceType && mDataAdress.size()==1) {
					
					Intent intent = getIntent().putExtra("address", mDataAdress.get(0));
					setResult(RESULT_OK, intent);
			}
			finish();
			break;
		}
		}
		return false;
	}

	@Override
	public void onBackActivity(View v, final Object object) {
		// The view id tells which row control was tapped. The object is converted with
		// String.valueOf for a delete, cast to Serializable for an edit, and cast to AdressBean
		// for set-default.
		switch (v.getId()) {
		case R.id.list_item_adress_delete:

			// A delete waits for confirmation. Cancelling leaves type and item_id unchanged.
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("确定要删除吗?");
			builder.setTitle("提示");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							// type and item_id are set before the request so the reply handler
							// knows it was a delete and which id to compare with id.
							type = true;
							item_id = String.valueOf(object);
							getItemWeb(type, String.valueOf(object));
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							//取消不删除内容
						}
					});
			builder.create().show();
			break;
		case R.id.list_item_adress_eidt:
			mBundle.clear();
			mBundle.putSerializable(
					"spot_bundle_data",
					(Serializable) object);
			Tools.intentResultClass(this, requestCode,
					OwnerAdressNewActivity.class, mBundle);
			break;
		case R.id.list_item_adress_icon_lin:
			type = false;
			// For set-default, the bean's id goes through Tools.getSubString with "."; the delete
			// path sends String.valueOf(object) as it is.
			getItemWeb(type, Tools.getSubString(((AdressBean)object).getId(), "."));
			break;
		}
	}

	ResponseListener<JSONObject, String> responseListener = new ResponseListener<JSONObject, String>() {
		
		@Override
		public void onResponse(Result<String> response) {
			// Only ret 1 counts as success. Any other ret gives no toast and no refresh.
			if (response.getRet() == 1) {
				if (type) {
					Tools.showToast("删除成功", false);
					// The caller passed in the id of the address it currently holds. If that
					// address is deleted, RESULT_FIRST_USER with isdelete=true is returned so the
					// caller can drop it.
					if (entranceType && id.equals(item_id)) {
						Intent intent = getIntent();
						Bundle bundle = new Bundle();
						bundle.putBoolean("isdelete", true);
						intent.putExtras(bundle);
						setResult(RESULT_FIRST_USER,intent);
					}
					updateView();
				} else {
					Tools.showToast("设置成功", false);
					// The list is not fetched again after set-default; the adapter is only redrawn
					// with the current data.
					mAdapter.setItemsAndUpdate(mDataAdress);
				}
			}
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
			// On error, type picks which failure toast is shown.
			if (type) {
				Tools.showToast("删除失败", false);
			} else {
				Tools.showToast("设置失败", false);
			}
		}
	};
	
	
	/**
	 * 删除地址或设置默认地址
	 * 
	 * @param type
	 * @param ids
	 */
	private void getItemWeb(boolean type, String ids) {

		// The type parameter shadows the field, and callers pass the field's current value. Only
		// receiverId and token are sent, and type chooses the endpoint.
		keyValues.clear();

		keyValues.put("receiverId", ids);
		keyValues.put("token", HttpMain.getToken());

		if (type) {
			// 删除地址
			HttpMain.postDeleteAdress(keyValues,responseListener);
			
		} else {
			// 设置默认地址
			HttpMain.postSettingDefaultAdress(keyValues,responseListener);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A refresh happens only when the child was started with 256 and returned 257. Leaving the
		// edit screen without saving returns neither, so nothing is fetched.
		if (requestCode==OwnerAdressActivity.requestCode && resultCode==OwnerAdressActivity.resultCode) {
			updateView();
		}
		
	}
}
