/*
 * Runs the login screen: it reads an optional flag from the launching intent, binds the views, and
 * routes every click through one onClick switch. A login tap checks the trimmed phone and
 * password, shows the progress dialog and sends them through HttpMain.login. When the server
 * returns ret 1, the avatar, phone, nickname and token are written to the "file_user_info" store
 * and the screen closes. The back arrow and the back key share one rule: when the flag isBackMain
 * is set, they first reopen MainFrameActivity with FLAG_ACTIVITY_CLEAR_TOP and FROM_HIDE set to
 * true.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.USerInfoBean;
import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.http.Result;
import com.pelratix.maopingzhen.http.network.ResponseListener;
import com.pelratix.maopingzhen.ui.manager.MyDebugManager;
import com.pelratix.maopingzhen.ui.manager.MyGlobalManager;
import com.pelratix.maopingzhen.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NoLoginActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView no_login_look;
	private ImageView title_back_iv;
	private TextView mBtn_register;
	private TextView title_tv_name;
	private TextView mBtn_Enter;
	private TextView tv_forget_password;
	private EditText mEdi_Phone;
	private EditText mEdi_Pass;
	
	private int checknum = 0;
	/**
	 * Starts false, so the first tap on the eye icon passes true to Tools.upEditPassWord, and each
	 * later tap flips the value again.
	 */
	private boolean isLook = false;
	/**
	 * Holds the login parameters and is reused for every attempt, so it is cleared before each
	 * request to drop the values from an earlier try.
	 */
	private Map<String,String>mKeyValues=new HashMap<String, String>();
	/**是否退到主界面*/
	private boolean isBackMain =false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are null when the screen is started without a bundle, and isBackMain then
		// stays false.
		Bundle arges=getIntent().getExtras();
		if(arges!=null){
			this.isBackMain=arges.getBoolean(MyGlobalManager.BACK_HOME,false);
		}
		setContentView(R.layout.no_login_ui);
		// initView must run after setContentView so findViewById can find the views, and
		// registerListener must come after initView because it uses the fields that initView
		// fills.
		initView();
		registerListener();
	}
	
	@Override
	protected void initView() {
		title_back_iv=(ImageView)findViewById(R.id.title_back_iv);
		title_tv_name=(TextView)findViewById(R.id.title_tv_name);
		title_tv_name.setText("登录");
		tv_forget_password=(TextView)findViewById(R.id.tv_forget_password);
		mBtn_register=(TextView)findViewById(R.id.bt_phone_register);
		no_login_look=(ImageView)findViewById(R.id.no_login_look);
		mBtn_Enter=(TextView)findViewById(R.id.no_loging_btn_enter);
		mEdi_Phone=(EditText)findViewById(R.id.no_login_edi_phone);
		mEdi_Pass=(EditText)findViewById(R.id.no_login_edi_pass);
	}

	@Override
	protected void registerListener() {
		title_back_iv.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
		mBtn_register.setOnClickListener(this);
		no_login_look.setOnClickListener(this);
		mBtn_Enter.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		case R.id.no_login_look:
			upLookPaas(v);
			break;
		case R.id.tv_forget_password:
			// Forget password and register both finish this screen, so going back from them does
			// not return here.
			Tools.intentClass(this, ForgetPassWordActivity.class, null);
			finish();
			break;
		case R.id.no_loging_btn_enter:
			onEnterLogin();
			break;
		case R.id.bt_phone_register:
			Tools.intentClass(this, RegisterActivity.class, null);
			finish();
			break;
		case R.id.title_back_iv:
			//判断是否返回主页面
			if(isBackMain){
				Bundle bundler=new Bundle();
				bundler.putBoolean("FROM_HIDE", true);
				Tools.intentFlagClass(this, Intent.FLAG_ACTIVITY_CLEAR_TOP, MainFrameActivity.class, bundler);
			}
			finish();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 描述：是否显示输入框密码
	 * @param v
	 */
	private void upLookPaas(View v){
		isLook=!isLook;
		Tools.upEditPassWord(isLook, mEdi_Pass, no_login_look);
	}

	/**
     * 描述：登录系统
     */
	private void onEnterLogin(){
		// Both checks test the trimmed text, so input made only of spaces is refused the same way
		// as an empty field.
		if(Tools.isEmpty(mEdi_Phone.getText().toString().trim())){
			Tools.showToast("请输入手机号", false);
			return;
		}
		if(Tools.isEmpty(mEdi_Pass.getText().toString().trim())){
			Tools.showToast("请输入密码", false);
			return;
		}
		// The dialog opened here is closed in both callbacks, on error and on every response
		// branch.
		showDialog();
		mKeyValues.clear();
		mKeyValues.put("userName", mEdi_Phone.getText().toString().trim());
		mKeyValues.put("password", mEdi_Pass.getText().toString().trim());
		 HttpMain.login(mKeyValues, new ResponseListener<JSONObject,USerInfoBean>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Error text is shown only while the debug flag is on; otherwise the dialog just
                // closes and the user sees no message.
                if (MyDebugManager.IS_DEBUG_TEST) {
                    Tools.showToast(error.getMessage(), true);
                }
                hideDialog();
            }
          

            @Override
            public void onResponse(Result<USerInfoBean> response) {
                if (response != null) {
                    // Only ret 1 counts as success; any other value shows the server's message and
                    // leaves the screen open for another try.
                    if (response.getRet() == 1) {
                    	//登录成功
                    	USerInfoBean uInfo = response.getData(new TypeToken<USerInfoBean>() {
                        });
                    	// User data is saved before finish, so the next screen can already read
                    	// it.
                    	onSaveUserInfo(uInfo);
                    	finish();
                    } else {
                        Tools.showToast(response.getMsg(), true);
                    }
                } else {
                    Tools.showToast("非法参数", true);
                }
                hideDialog();
            }
        });
	}
	/**
	 * 描述：保存用户信息
	 */
	private void onSaveUserInfo(USerInfoBean uInfo){
		// With null data nothing is stored, yet the caller still finishes the screen.
		if(uInfo!=null){
			// createFile is called first, so the values below are written after the
			// "file_user_info" store is set up; the nickname is kept under the key
			// "user_info_atlas".
			mShareInstacen.createFile(this, "file_user_info");
			mShareInstacen.setValue("user_info_icon", uInfo.getAvatar());
			mShareInstacen.setValue("user_info_phone", uInfo.getPhone());
			mShareInstacen.setValue("user_info_atlas", uInfo.getNickname());
			mShareInstacen.setValue("user_info_token", uInfo.getToken());
		}
	}
	
	@Override
	public void onBackPressed() {
		//判断是否返回主页面
		if(isBackMain){
			Bundle bundler=new Bundle();
			bundler.putBoolean("FROM_HIDE", true);
			Tools.intentFlagClass(this, Intent.FLAG_ACTIVITY_CLEAR_TOP, MainFrameActivity.class, bundler);
		}
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
