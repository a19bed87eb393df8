/*
 * Main screen with two tabs, handled by BaseTabActivity, and a set of entry views that each open
 * another screen. An entry click is resolved by index: the position of the clicked id in ENTRY_IDS
 * selects the class at the same position in ENTRY_CLASSES.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.ui.fragment.OnLinePlayFragment;
import com.pelratix.maopingzhen.ui.fragment.OnLineTicketFragment;
import com.pelratix.maopingzhen.ui.fragment.TravelBaseFragment;

/**
 * 主界面：在线门票、在线游玩两个标签，以及各功能入口
 */
public class MainFrameActivity extends BaseTabActivity {

	/**
	 * Must keep the same length and order as ENTRY_CLASSES. For example, the third id,
	 * main_entry_adress, opens the third class, OwnerAdressActivity.
	 */
	private static final int[] ENTRY_IDS = { R.id.main_entry_car, R.id.main_entry_order, R.id.main_entry_adress,
			R.id.main_entry_message, R.id.main_entry_news, R.id.main_entry_search, R.id.main_entry_query,
			R.id.main_entry_setting, R.id.main_entry_about, R.id.main_entry_owner_about, R.id.main_entry_login };
	private static final Class<?>[] ENTRY_CLASSES = { ShoppingBusCatagoryActivity.class, OwnerOrderActivity.class,
			OwnerAdressActivity.class, HistoryInfoActivity.class, OldHistoryActivity.class, SearchActivity.class,
			StrategyQueryActivity.class, SettingActivity.class, HomeAboutActivity.class, OwnerAboutActivity.class,
			NoLoginActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_frame);
		initView();
		registerListener();
		initData();
	}

	@Override
	protected void initView() {
		initTabs((TextView) findViewById(R.id.main_tab_ticket), (TextView) findViewById(R.id.main_tab_play));
	}

	@Override
	protected void registerListener() {
		for (int id : ENTRY_IDS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected TravelBaseFragment createFragment(int index) {
		// Index 0 gets the ticket fragment, and any other index gets the play fragment.
		return index == 0 ? new OnLineTicketFragment() : new OnLinePlayFragment();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < ENTRY_IDS.length; i++) {
			if (v.getId() == ENTRY_IDS[i]) {
				goToActivity(ENTRY_CLASSES[i], null);
				// Returns after the first match, so the click does not also reach the tab
				// handling.
				return;
			}
		}
		// Clicks that are not entries, such as the two tab views, go to BaseTabActivity to switch
		// tabs.
		super.onClick(v);
	}
}
