/*
 * Lets the user review one order item: onCreate reads unReviewId, img and name from the intent
 * extras, and initView fills the header and wires a rating bar and a checkbox whose listeners keep
 * the score and isAnonymou fields current. Tapping the submit view checks that the comment text is
 * not blank and then calls getWeb, which sends token, unReviewId, score, content and isAnonymou
 * through HttpMain.postShopPingJia. A ret of 1 closes the screen. Without a stored token the login
 * screen is opened and nothing is sent.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.http.Result;
import com.pelratix.maopingzhen.http.network.ResponseListener;
import com.pelratix.maopingzhen.ui.manager.MyGlobalManager;
import com.pelratix.maopingzhen.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 去评价页面
 */
public class GoToPingJiaActivity extends BaseActivity implements View.OnClickListener {

	private ImageView title_back_iv;
	private TextView title_tv_name;
	private NetworkImageView list_item_order_iv1;
	private TextView list_item_order_tv_name1;
	private RatingBar tb_start;
	private TextView pingjia_bt_tijiao;
	private EditText pinlun_tv_count;
	private RatingBar list_item_order_rating1;
	private String img,name;
	/**
	 * Whole-star rating last reported by tb_start; it stays 0 if the user never moves the bar, and
	 * getWeb then sends 0.
	 */
	private int score;
	private CheckBox cb_pingjia;
	private RadioButton niming_rt;
	/**
	 * Value derived from unReviewId in onCreate and sent as the unReviewId parameter; it is null
	 * when the activity starts without extras.
	 */
	private String subString;
	private Map<String, String> keyValues = new HashMap<String, String>();
	/**
	 * Sent as isAnonymou: "1" while cb_pingjia is checked and "0" otherwise, starting at "0" to
	 * match an unchecked box.
	 */
	private String isAnonymou = "0";
	private Bundle mBundle;
	private Bundle mLoginBundle = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goto_pingjia);
		mBundle = getIntent().getExtras();
		// Without extras, img, name and subString stay null, so the name view gets null text and
		// no image is requested.
		if(mBundle!=null){
			String unReviewId = mBundle.getString("unReviewId");
			img = mBundle.getString("img");
			name = mBundle.getString("name");
			//截取出Id
			subString = Tools.getSubString(unReviewId, ".");
		}
		initView();
		initData();
		registerListener();

	}

	@Override
	protected void initView() {
		list_item_order_tv_name1 = (TextView) findViewById(R.id.list_item_order_tv_name1);
		list_item_order_tv_name1.setText(name);
		list_item_order_iv1 = (NetworkImageView) findViewById(R.id.list_item_order_iv1);
		title_tv_name = (TextView) findViewById(R.id.title_tv_name);
		title_tv_name.setText("待评价");
		title_back_iv = (ImageView) findViewById(R.id.title_back_iv);
		// 店铺评分
		tb_start = (RatingBar) findViewById(R.id.tb_start);
		tb_start.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The cast drops the fraction, so a rating of 3.5 is stored as 3.
				score = (int)ratingBar.getRating();
			}

		});
		
		cb_pingjia = (CheckBox) findViewById(R.id.cb_pingjia);
		cb_pingjia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					isAnonymou = "1";
				}else{
					isAnonymou = "0";
				}
			}
		});
		
		// Only a non-empty url is handed to the image loader; otherwise the view is left as the
		// layout defines it.
		if(!TextUtils.isEmpty(img)){
			ApplicationData.globalContext.setImageView(list_item_order_iv1, img);
		}
		pingjia_bt_tijiao = (TextView) findViewById(R.id.pingjia_bt_tijiao);
		pinlun_tv_count = (EditText) findViewById(R.id.pinlun_tv_count);
		list_item_order_rating1 = (RatingBar) findViewById(R.id.list_item_order_rating1);
		niming_rt = (RadioButton) findViewById(R.id.niming_rt);

	}

	@Override
	protected void registerListener() {
		title_back_iv.setOnClickListener(this);
		pingjia_bt_tijiao.setOnClickListener(this);
		niming_rt.setOnClickListener(this);
		list_item_order_rating1.setOnClickListener(this);

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.pingjia_bt_tijiao:
			String trim = pinlun_tv_count.getText().toString().trim();
			// Blank or whitespace-only text shows a toast and sends nothing; for example, "   "
			// trims to "" and stops here.
			if(trim==null||trim.isEmpty()){
				Tools.showToast("请输入评论内容",false);
			}else{
				getWeb();
			}
			break;
		//返回
		case R.id.title_back_iv:
			finish();
			break;
			
		default:
			break;
		}
	}
	
	public void getWeb(){
		// The shared map is cleared first so no parameters from an earlier attempt reach this
		// request.
		keyValues.clear();
		if(!TextUtils.isEmpty(HttpMain.getToken())){
			keyValues.put("token", HttpMain.getToken());
			keyValues.put("unReviewId", subString);
			keyValues.put("score", score+"");
			String trim = pinlun_tv_count.getText().toString().trim();
			keyValues.put("content", trim);
			keyValues.put("isAnonymou", isAnonymou);
			HttpMain.postShopPingJia(keyValues, new ResponseListener<JSONObject, String>() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Tools.showToast("评价失败，请检查网络",false);
				}

				@Override
				public void onResponse(Result<String> response) {
					String msg = response.getMsg();
					// Only ret 1 closes the screen; any other ret shows the server message and
					// keeps the form filled for another try.
					if(response!=null && response.getRet()==1){
						Tools.showToast(msg,false);
						finish();
					}else{
						Tools.showToast(msg,false);
					}
				}
			});
		}else{
			// The reused bundle is cleared before BACK_HOME is set, so only that flag goes to
			// NoLoginActivity.
			mLoginBundle.clear();
        	mLoginBundle.putBoolean(MyGlobalManager.BACK_HOME, true);
        	Tools.intentClass(this, NoLoginActivity.class, mLoginBundle);
		}
	}
}
