/*
 * Form for creating or editing a delivery address. When the launch extras hold an AdressBean under
 * "spot_bundle_data", its values fill the form, with area ids turned into names through
 * ApplicationData.mAreaDb, and saving sends its receiverId as an update. When there are no extras,
 * a blank bean is used instead. Province, city and county are picked from bottom-sheet lists built
 * by mAreaDb.findArea: each pick writes the area id into mBean and its name into a text view.
 * getWeb checks the fields in form order, posts them through postUpdateArea, and on ret 1 returns
 * OwnerAdressActivity.resultCode so the list screen refreshes.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.AdressBean;
import com.pelratix.maopingzhen.bean.AreaBean;
import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.http.Result;
import com.pelratix.maopingzhen.http.network.ResponseListener;
import com.pelratix.maopingzhen.ui.adapter.MyDialogListAdapter;
import com.pelratix.maopingzhen.ui.dialog.CustomBottomSlideOutDialog;
import com.pelratix.maopingzhen.ui.manager.MyGlobalManager;
import com.pelratix.maopingzhen.utils.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新建或编辑收货地址
 */
public class OwnerAdressNewActivity extends BaseActivity {

	private TextView mTv_titleName;

	/**
	 * Default title. editText replaces it whenever extras are present.
	 */
	private String mStrTitleName = "新建收货地址";
	private Bundle mBundle = new Bundle();
	private ImageView mImg_titleBack;
	/**
	 * True only when a bean came in the extras. It makes getWeb send receiverId and show the
	 * update toast.
	 */
	private boolean isUpdate = false;
	private Map<String, String> mKeyValues = new HashMap<String, String>();


	// 获取的缓存数据
	private AdressBean mBean; // 保存缓存收货地址数据
	private String mStrReceive; // 收货人
	private String mStrPhone; // 电话
	private String mStrProvice; // 省份
	private String mStrCity; // 城市
	private String mStrCounty; // 县，区
	private String mStrDetails; // 详细地址
	/**
	 * Sent only when isUpdate is true.
	 */
	private String mStrReceiverId; // 地址id,用来更新使用

	private EditText mEdi_Receive, mEdi_Phone;
	private TextView m_Provice, m_City, m_County;
	private EditText mEdi_Details;
	private TextView mBtn_Save;
	
	/**
	 * The area dialog that is open. Its item click dismisses it through this field, and each
	 * showListDialog call replaces it.
	 */
	private CustomBottomSlideOutDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.owner_adress_new);
		// initView runs before registerListener and initData because both attach listeners to its
		// views. The extras are read afterwards so that editText can write into those views.
		initView();
		registerListener();
		initData();

		// 获取缓存数据
		Bundle bundle = getIntent().getExtras();

		// editText runs for any non-null extras, so the title switches to the edit title even when
		// the bean is absent.
		if (bundle!=null) {
			
			mBean = (AdressBean) bundle.getSerializable("spot_bundle_data");
			
			if (mBean!=null) {
				
				// Ids are passed through Tools.getSubString with ".", the same way they are when
				// sent in getWeb.
				mStrReceiverId = Tools.getSubString(mBean.getId(),".");
				mStrReceive = mBean.getName();
				mStrPhone = mBean.getMobile();

				// The local area database turns each id into a display name for the form, while
				// mBean keeps the ids that getWeb sends.
				mStrProvice = ApplicationData.mAreaDb.getArea(Tools.getSubString(mBean.getProvinceId(),"."));
				mStrCity = ApplicationData.mAreaDb.getArea(Tools.getSubString(mBean.getCityId(),"."));
				mStrCounty = ApplicationData.mAreaDb.getArea(Tools.getSubString(mBean.getCountyId(),"."));
				mStrDetails = mBean.getAddress();
				
				isUpdate = true;
			}

			editText();
		}else {
			
			// A fresh bean gives the area picker a place to store ids for a new address.
			mBean = new AdressBean("","","","","","","","","0");
			
			isUpdate = false;
		}

	}

	@Override
	protected void initView() {
		mTv_titleName = (TextView) findViewById(R.id.title_tv_name);
		mImg_titleBack = (ImageView) findViewById(R.id.title_back_iv);

		mEdi_Receive = (EditText) findViewById(R.id.owner_adres_edi_receive);
		mEdi_Phone = (EditText) findViewById(R.id.owner_adres_edi_phone);
		m_Provice = (TextView) findViewById(R.id.owner_adres_edi_provice);
		m_City = (TextView) findViewById(R.id.owner_adres_edi_city);
		m_County = (TextView) findViewById(R.id.owner_adres_edi_county);
		mEdi_Details = (EditText) findViewById(R.id.owner_adres_edi_detailes);
		mBtn_Save = (TextView) findViewById(R.id.owner_btn_save);

		mTv_titleName.setText(mStrTitleName);

	}

	/**
	 * 获取数据填充数据
	 */
	private void editText() {

		// Null or empty values become "", so those fields show blank.
		mEdi_Receive.setText(!TextUtils.isEmpty(mStrReceive) ? mStrReceive : "");
		mEdi_Phone.setText(!TextUtils.isEmpty(mStrPhone) ? mStrPhone : "");
		m_Provice.setText(!TextUtils.isEmpty(mStrProvice) ? mStrProvice : "");
		m_City.setText(!TextUtils.isEmpty(mStrCity) ? mStrCity : "");
		m_County.setText(!TextUtils.isEmpty(mStrCounty) ? mStrCounty : "");
		mEdi_Details.setText(!TextUtils.isEmpty(mStrDetails) ? mStrDetails : "");

		// The edit title is set here because initView has already shown the default one.
		mStrTitleName = "编辑收货地址";
		mTv_titleName.setText(!TextUtils.isEmpty(mStrTitleName) ? mStrTitleName
				: "");

	}

	@Override
	protected void registerListener() {
		mImg_titleBack.setOnClickListener(this);
		mBtn_Save.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		// The area views are made clickable here instead of in registerListener; onCreate calls
		// both.
		m_Provice.setOnClickListener(this);
		m_City.setOnClickListener(this);
		m_County.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int tag = v.getId();
		switch (tag) {
		case R.id.owner_adres_edi_provice:// 选择省份
			// Asks findArea for the children of "0" and treats the pick as a province (level 0).
			getProvinces("0", 0);
			break;
		case R.id.owner_adres_edi_city:// 选择城市
			// A city list needs a province to be chosen first. Without one, the province list
			// opens instead.
			if (!TextUtils.isEmpty(m_Provice.getText().toString().trim())) {
				getProvinces(Tools.getSubString(mBean.getProvinceId(),"."), 1);
			} else {
				getProvinces("0", 0);
			}

			break;
		case R.id.owner_adres_edi_county:// 选择区域
			// Falls back one level at a time. For example, with a province set but the city blank,
			// tapping county opens that province's city list.
			if (!TextUtils.isEmpty(m_Provice.getText().toString().trim())) {
				if (!TextUtils.isEmpty(m_City.getText().toString().trim())) {
					getProvinces(Tools.getSubString(mBean.getCityId(),"."), 2);
				} else {
					getProvinces(Tools.getSubString(mBean.getProvinceId(),"."), 1);
				}
			} else {
				getProvinces("0", 0);
			}

			break;
		case R.id.title_back_iv:
			finish();
			break;
		case R.id.owner_btn_save:// 保存
			// 获取网络添加数据
			getWeb();
			break;
		default:
			break;
		}

	}

	/**
	 * 获取网络添加数据
	 */
	public void getWeb() {
		
		// Clearing drops parameters left over from an earlier attempt that stopped at validation.
		mKeyValues.clear();

		// Without a token, the user goes to NoLoginActivity and nothing is sent.
		if (TextUtils.isEmpty(HttpMain.getToken())) {
			mBundle.clear();
			mBundle.putBoolean(MyGlobalManager.BACK_HOME, true);
			Tools.intentClass(this, NoLoginActivity.class, mBundle);
			return;
		} else {
			mKeyValues.put("Token", HttpMain.getToken());
			
			if (isUpdate) {
				mKeyValues.put("receiverId", mStrReceiverId);
			}
		}

		// Trimmed text is both checked and sent. The first empty field shows its toast and
		// returns, before any dialog or request.
		if (!TextUtils.isEmpty(mEdi_Receive.getText().toString().trim())) {
			mKeyValues.put("name", mEdi_Receive.getText().toString().trim());
		} else {
			Tools.showToast("收货人不能为空", false);
			return;
		}

		if (!TextUtils.isEmpty(mEdi_Phone.getText().toString().trim())) {
			mKeyValues.put("mobile", mEdi_Phone.getText().toString().trim());
		} else {
			Tools.showToast("联系方式不能为空", false);
			return;
		}

		// Area fields are checked by their visible text, but the value sent is the id stored in
		// mBean.
		if (!TextUtils.isEmpty(m_Provice.getText().toString().trim())) {
			mKeyValues.put("provinceId",Tools.getSubString(mBean.getProvinceId(),"."));
		} else {
			Tools.showToast("请完善省份信息", false);
			return;
		}

		if (!TextUtils.isEmpty(m_City.getText().toString().trim())) {
			mKeyValues.put("cityId",Tools.getSubString(mBean.getCityId(),"."));
		} else {
			Tools.showToast("请完善城市信息", false);
			return;
		}

		if (!TextUtils.isEmpty(m_County.getText().toString().trim())) {
			mKeyValues.put("countyId",Tools.getSubString(mBean.getCountyId(),"."));
		} else {
			Tools.showToast("请完善区县信息", false);
			return;
		}

		if (!TextUtils.isEmpty(mEdi_Details.getText().toString().trim())) {
			mKeyValues.put("address", mEdi_Details.getText().toString().trim());
		} else {
			Tools.showToast("请完善详细地址信息", false);
			return;
		}
		

		// Sent as "1" for both new and edited addresses.
		mKeyValues.put("isDefault", "1");

		// The progress dialog opens just before the request, and each reply and error path calls
		// hideDialog.
		showDialog();

		HttpMain.postUpdateArea(mKeyValues, new ResponseListener<JSONObject, String>() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Tools.showToast(getApplicationContext().getString(R.string.net_no_wifi), false);
				hideDialog();
			}

			@Override
			public void onResponse(Result<String> response) {
				if (response != null) {
					
					// On ret 1 the result code is set and the screen closes. Any other ret shows
					// the server's message and keeps the form open so the user can retry.
					if (response.getRet()==1) {
						if (isUpdate) {
							
							Tools.showToast("更新地址成功", false);

						} else {
							Tools.showToast("添加地址成功", false);
						}
						// No data intent is attached; the list screen checks only the request and
						// result codes.
						setResult(OwnerAdressActivity.resultCode);
						finish();
					} else {
						Tools.showToast(response.getMsg(), false);
					}
					
				}else {
					
					Tools.showToast(getApplicationContext().getString(R.string.net_no_wifi), false);
				}
				// Runs for both null and non-null responses, including after finish.
				hideDialog();
			}
			
		});
		
		
		
	}

	
	
	/**
	 * 获取地区列表
	 */
	private void getProvinces(String ids, final int level) {

		// 获取本地缓存地址列表
		final List<AreaBean> list_areaBeans = ApplicationData.mAreaDb.findArea(ids);
		// A null or empty area list shows a toast and opens no dialog.
		if (list_areaBeans == null || list_areaBeans.size() <= 0) {
			Tools.showToast("获取地区列表失败！", false);
			return;
		}
		showListDialog(list_areaBeans, level);
	}

	
	/**
	 * 通用底部弹出列表框
	 * 
	 * @param list_areaBeans
	 */
	public void showListDialog(final List<AreaBean> list_areaBeans,
			final int level) {

		// A new view, adapter and dialog are built on every call.
		View master = View.inflate(this, R.layout.dialog_list, null);
		ListView mdialog = (ListView) master.findViewById(R.id.my_dialog_list);
		mdialog.setAdapter(new MyDialogListAdapter(this, list_areaBeans));

		mdialog.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// level is the one being picked: 0 province, 1 city, 2 county. Picking a
				// higher level blanks the text of the lower ones but leaves their ids in mBean.
				// Because getWeb checks the text, not the id, the user must pick the lower levels
				// again before saving.
				switch (level) {
				case 0:// 选择的省份
					// AreaBean uses getProvincesId and getProvincesName at every level; level
					// decides which mBean id and which text view they fill.
					mBean.setProvinceId(list_areaBeans.get(position)
							.getProvincesId());
					m_Provice
							.setText(list_areaBeans.get(position)
									.getProvincesName());
					// 重置城市数据
					m_City.setText("");
					// 重置县区数据
					m_County.setText("");
					break;
				case 1:// 选择的城市
					mBean.setCityId(list_areaBeans.get(position)
							.getProvincesId());
					m_City.setText(list_areaBeans.get(position)
							.getProvincesName());
					// 重置区县数据
					m_County.setText("");
					break;
				case 2:// 选择的区县
					mBean.setCountyId(list_areaBeans.get(position)
							.getProvincesId());
					m_County.setText(list_areaBeans.get(position)
							.getProvincesName());
					break;
				default:
					break;
				}

				// The dialog closes after any pick, including an unknown level.
				dialog.dismiss();

			}
		});

		dialog = new CustomBottomSlideOutDialog(this, master,
				true, true, false);
		dialog.show();
	}

}
