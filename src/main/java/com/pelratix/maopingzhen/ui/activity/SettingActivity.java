/*
 * Settings screen showing the app version and cache size, with a push-notification switch, an
 * update check, a cache clear and a logout button. onCreate binds the views, attaches listeners
 * and loads state, then presets RESULT_CANCELED so the caller sees RESULT_OK only after logout.
 * The push switch is stored as a boolean preference and mirrored into JPush by stopping or
 * resuming its service.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.ui.manager.DataCleanManager;
import com.pelratix.maopingzhen.ui.manager.UpdateManager;
import com.pelratix.maopingzhen.utils.SharePreferenceManager;
import com.pelratix.maopingzhen.utils.Tools;

public class SettingActivity extends BaseActivity
{
	private RelativeLayout re_up;
	//清空缓存
	private RelativeLayout re_Clear;
	//显示当前版本号
	private TextView setting_banbenhao;
	private TextView tv_Size;
	//返回
	private ImageView title_back_iv;
	//标题
	private TextView title_tv_name;
	//推送消息
	private ImageView iv_push;
	//退出
	private TextView btn_login_out;
	private SharePreferenceManager sp;
	//默认没有开推送
	private boolean isOpenPush = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initView();
		registerListener();
		initData();
		// The default result is cancelled; only the logout branch replaces it with RESULT_OK.
		this.setResult(Activity.RESULT_CANCELED);
	}

	@Override
	protected void initView()
	{
		setting_banbenhao = (TextView) findViewById(R.id.setting_banbenhao);
		title_tv_name = (TextView) findViewById(R.id.title_tv_name);
		btn_login_out = (TextView) findViewById(R.id.btn_login_out);
		title_tv_name.setText("设置");
		title_back_iv = (ImageView) findViewById(R.id.title_back_iv);
		iv_push = (ImageView) findViewById(R.id.setting_push_switch);
		re_up = (RelativeLayout) findViewById(R.id.frame_owner_re_up);
		re_Clear = (RelativeLayout) findViewById(R.id.frame_owner_re_clear);
		tv_Size = (TextView) findViewById(R.id.ower_tv_size);
		try
		{
			// If the size lookup throws, the label keeps its layout text.
			tv_Size.setText(DataCleanManager.getTotalCacheSize(this) + "");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void registerListener()
	{
		re_Clear.setOnClickListener(this);
		re_up.setOnClickListener(this);
		iv_push.setOnClickListener(this);
		title_back_iv.setOnClickListener(this);
		btn_login_out.setOnClickListener(this);
	}

	@Override
	protected void initData()
	{
		setting_banbenhao.setText(Tools.getVersionName());
		// The logout button is shown only when a non-empty token exists.
		if (TextUtils.isEmpty(HttpMain.getToken()))
		{
			btn_login_out.setVisibility(View.GONE);
		} else
		{
			btn_login_out.setVisibility(View.VISIBLE);
		}
		sp = SharePreferenceManager.getInstance();
		// The preference file is chosen through createFile before the push flag is read from it
		// and later written by setStyle.
		sp.createFile(this, "software_receive_message_name");
		isOpenPush = sp.getReceiver("is_receive_message_key");
		if (isOpenPush)
		{
			iv_push.setImageResource(R.drawable.ic_open);
		} else
		{
			iv_push.setImageResource(R.drawable.ic_close);
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
			case R.id.setting_push_switch :
				switchPush();
				break;
			case R.id.title_back_iv :
				this.finish();
				break;
			case R.id.frame_owner_re_up :
				UpdateManager updateManager = new UpdateManager(this);
				updateManager.isUpdate(true);
				break;
			case R.id.frame_owner_re_clear :
				// The success toast is shown before clearing and regardless of the result.
				Tools.showToast("清除缓存成功", true);
				deleteCash();
				break;
			case R.id.btn_login_out:
				// The token is cleared before the OK result is set and the screen finishes.
				ApplicationData.globalContext.clearToken();
				this.setResult(Activity.RESULT_OK);
				this.finish();
				break;
		}
	}

	/*
	 * 清除缓存
	 */
	private void deleteCash()
	{
		DataCleanManager.clearAllCache(this);
		try
		{
			tv_Size.setText(DataCleanManager.getTotalCacheSize(this) + "");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/*
	 * 切换推送开关
	 */
	private void switchPush()
	{
		// Both branches call setStyle with the new value, so a tap always applies the flipped
		// state.
		isOpenPush = !isOpenPush;
		if (isOpenPush)
		{
			setStyle(isOpenPush);
			//开启推送
		} else
		{
			//关闭推送
			setStyle(isOpenPush);
		}
	}

	/**
	 * 设置推送开关状态，并开启或停止推送
	 * @param isOpen
	 */
	private void setStyle(boolean isOpen)
	{
		System.out.println("检测推送服务是否关闭：" + JPushInterface.isPushStopped(this));
		if (isOpen)
		{
			iv_push.setImageResource(R.drawable.ic_open);
			sp.setReceiver("is_receive_message_key", true);
			//开启推送
			if (JPushInterface.isPushStopped(this))
			{
				JPushInterface.resumePush(this);
			}
		} else
		{
			iv_push.setImageResource(R.drawable.ic_close);
			// The off state is saved before the service is stopped, so the preference reflects the
			// user's choice even if stopPush is skipped.
			sp.setReceiver("is_receive_message_key", false);
			//停止推送
			if (!JPushInterface.isPushStopped(this))
			{
				JPushInterface.stopPush(this);
			}
		}
	}
}
