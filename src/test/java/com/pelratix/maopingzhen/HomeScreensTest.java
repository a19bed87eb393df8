/*
 * Exercises the launcher, the main frame's two tab lists, the message and news lists, the about
 * screens, search, the ask-an-expert form and the test-environment switch. open() reaches the list
 * of any paged screen, and pages() checks its paging against the server: a first page of ten,
 * load-more through the footer, the end of data, and pull to refresh. Row counts leave out two
 * adapter entries, the last of which wraps the footer. Most checks run the main looper until a
 * condition holds, because replies come back on other threads.
 */
package com.pelratix.maopingzhen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.pelratix.maopingzhen.bean.ComHomeBaseBean;
import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.ui.activity.*;
import com.pelratix.maopingzhen.ui.fragment.TravelBaseFragment;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The start, the main frame's two lists, messages, news, about, search, ask an expert, test environment. */
public class HomeScreensTest extends AppTestBase {

	/** The list of a paged screen: 0 ticket tab, 1 play tab (chosen by a tap), 2 messages, 3 news. */
	private static ListView open(int screen) {
		// Screens 2 and 3 are activities of their own; screens 0 and 1 are fragments of the main
		// frame.
		if (screen > 1) {
			Class<? extends Activity> c = screen == 2 ? HistoryInfoActivity.class : OldHistoryActivity.class;
			Activity a = start(c, null);
			return a.findViewById(screen == 2 ? R.id.hisory_xlist : R.id.old_hisory_xlist);
		}
		MainFrameActivity main = start(MainFrameActivity.class, null);
		if (screen == 1) {
			main.findViewById(R.id.main_tab_play).performClick();
			shadowOf(getMainLooper()).idle();
		}
		// The play fragment exists only after its tab has been tapped, so index 1 is valid only on
		// that path.
		return main.getSupportFragmentManager().getFragments().get(screen).getView().findViewById(R.id.home_cate_xlist);
	}

	private static int rows(ListView list) {
		// The first data row sits at position 1 and the footer is last: twelve rows give a count
		// of 14 and positions 1 to 12.
		return list.getAdapter().getCount() - 2;
	}

	private static void waitRows(ListView list, int n) throws Exception {
		waitFor(() -> rows(list) == n);
	}

	/** All the text a row (list position) shows. */
	private static String row(ListView list, int position) {
		return text(list.getAdapter().getView(position, null, list));
	}

	private static String text(View v) {
		// Concatenates the text of each TextView, each followed by a space, depth-first through
		// view groups.
		String s = v instanceof TextView ? ((TextView) v).getText() + " " : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += text(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	private static View footer(ListView list) {
		ListAdapter a = list.getAdapter();
		// Its first child is the part that is hidden once paging ends.
		return ((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0);
	}

	/** A finger pulls the list down from its top by 200px and lets go. */
	private static void pull(ListView list) {
		// Down at y=10, moves to 110 and then 210, up at 210: a 200px drag at x=50 with event
		// times 0 to 3ms.
		int[] ys = { 10, 110, 210, 210 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 50, ys[i], 0));
		}
	}

	/** First page of ten starting with first, load-more appends the last two and ends, a pull reloads page one. */
	private static void pages(ListView list, String first, String last) throws Exception {
		// Ten rows at first, then twelve, so row 12 is the last one.
		waitRows(list, 10);
		assertTrue(row(list, 1).contains(first));
		assertEquals(View.VISIBLE, footer(list).getVisibility());
		footer(list).performClick();
		waitRows(list, 12);
		assertTrue(row(list, 12).contains(last));
		assertEquals(View.GONE, footer(list).getVisibility());
		pull(list);
		waitRows(list, 10);
		assertTrue(row(list, 1).contains(first));
		assertEquals(View.VISIBLE, footer(list).getVisibility());
	}

	/** Back goes first to the shown tab: a pull on its list stops and the frame stays. */
	private static void backStopsThePull(Activity main, XListView tickets) {
		pull(tickets);
		assertTrue(tickets.ismPullRefreshing());
		// This first back press only ends the tab's refresh; a second one finishes the frame, as
		// the launcher test shows at its end.
		main.onBackPressed();
		assertFalse(tickets.ismPullRefreshing() || main.isFinishing());
	}

	/** The row at position 1 is tapped; the screen it starts. */
	private static Intent tapFirst(ListView list) {
		// No view is passed, only position 1, the first data row.
		list.performItemClick(null, 1, 0);
		return shadowOf((Activity) list.getContext()).getNextStartedActivity();
	}

	@Test
	public void launcherOpensMainFrameWithTabsAndEntries() throws Exception {
		LoadingActivity loading = start(LoadingActivity.class, null);
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(MainFrameActivity.class.getName(), next.getComponent().getClassName());
		// The loading screen finishes itself after starting the main frame.
		assertTrue(loading.isFinishing());
		ActivityController<MainFrameActivity> frame = Robolectric.buildActivity(MainFrameActivity.class, next).setup();
		MainFrameActivity main = frame.get();
		View ticket = main.findViewById(R.id.main_tab_ticket), play = main.findViewById(R.id.main_tab_play);
		assertTrue(ticket.isSelected());
		List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
		// Only the ticket fragment exists until the play tab is first tapped.
		assertEquals(1, tabs.size());
		waitFor(() -> row(tabs.get(0).getView().findViewById(R.id.home_cate_xlist), 1).contains("崆峒山"));
		play.performClick();
		shadowOf(getMainLooper()).idle();
		List<Fragment> both = main.getSupportFragmentManager().getFragments();
		// Switching tabs hides the other fragment instead of removing it, so both stay in the
		// manager.
		assertTrue(play.isSelected() && !ticket.isSelected() && both.get(0).isHidden() && !both.get(1).isHidden());
		waitFor(() -> row(both.get(1).getView().findViewById(R.id.home_cate_xlist), 1).contains("崆峒山庄"));
		ticket.performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(ticket.isSelected() && !both.get(0).isHidden() && both.get(1).isHidden());
		XListView tickets = both.get(0).getView().findViewById(R.id.home_cate_xlist);
		backStopsThePull(main, tickets);
		// Ids and screens pair up by index; each tap must start exactly the matching activity.
		int[] ids = { R.id.main_entry_car, R.id.main_entry_order, R.id.main_entry_adress, R.id.main_entry_message,
				R.id.main_entry_news, R.id.main_entry_search, R.id.main_entry_query, R.id.main_entry_setting,
				R.id.main_entry_about, R.id.main_entry_owner_about, R.id.main_entry_login };
		Class<?>[] screens = { ShoppingBusCatagoryActivity.class, OwnerOrderActivity.class, OwnerAdressActivity.class,
				HistoryInfoActivity.class, OldHistoryActivity.class, SearchActivity.class, StrategyQueryActivity.class,
				SettingActivity.class, HomeAboutActivity.class, OwnerAboutActivity.class, NoLoginActivity.class };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// Runs the frame through pause, stop, restart and resume, as when coming back from a
		// started screen, then checks that back still stops the tab's pull first.
		frame.pause().stop().restart().start().resume(); // back from that screen
		backStopsThePull(main, tickets);
		// With no pull running, back now finishes the frame.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/** Navigation from a home bean through the shown tab: the extend list wins, else the type cut at "." picks the screen and its one extra. */
	@Test
	public void homeBeanOpensTheScreenOfItsType() {
		MainFrameActivity main = start(MainFrameActivity.class, null);
		TravelBaseFragment tab = (TravelBaseFragment) main.getSupportFragmentManager().getFragments().get(0);
		// The first two beans share a type; only the extend list on the first one sends it to the
		// list screen with the first setValue.
		String[] beans = { "{resourceType:'2001.0',resourceId:'9',funResourceExtends:[{setValue:'崆峒'},{setValue:'x'}]}",
				"{resourceType:'2001.0',resourceId:'301'}", "{resourceType:'2003',resourceId:'401'}",
				"{resourceType:'2004.0',resourceId:'501'}", "{resourceType:'1000.0',resourceId:'9',url:'http://h/a'}" };
		Class<?>[] screens = { HomeSceneAreaListActivity.class, SceneAreaDetailsActivity.class, HotelDetailsActivity.class,
				TravelCatagaryDetailsActivity.class, HuoDongCatagaryActivity.class };
		String[] extras = { "spot_bundle_name 崆峒", "product_id 301", "partyId 401", "product_id 501", "htmlUrl http://h/a" };
		for (int i = 0; i < beans.length; i++) {
			tab.intentActivityFromType(new Gson().fromJson(beans[i], ComHomeBaseBean.class));
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Exactly one extra each, so nothing else travels with the intent.
			assertEquals(1, next.getExtras().size());
			assertEquals(extras[i].split(" ")[1], next.getStringExtra(extras[i].split(" ")[0]));
		}
		// An empty resourceId gives the no-details toast instead of opening a screen.
		tab.intentActivityFromType(new Gson().fromJson("{resourceType:'2003.0',resourceId:''}", ComHomeBaseBean.class));
		assertEquals("暂无详情，敬请期待！", ShadowToast.getTextOfLatestToast());
		tab.intentActivityFromType(new Gson().fromJson("{resourceType:'3000.0',resourceId:'7'}", ComHomeBaseBean.class));
		// A type with no matching screen starts nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void ticketTabPagesScenicAreasAndOpensOne() throws Exception {
		ListView list = open(0);
		pages(list, "崆峒山", "龙隐寺");
		Intent detail = tapFirst(list); // ids come through the raw data map as numbers: "301.0"
		assertEquals(SceneAreaDetailsActivity.class.getName(), detail.getComponent().getClassName());
		// Compared as a double, so both "301.0" and "301" pass.
		assertEquals(301, Double.parseDouble(detail.getStringExtra("product_id")), 0);
	}

	@Test
	public void playTabPagesSellersOfType1701AndOpensOne() throws Exception {
		ListView list = open(1);
		pages(list, "崆峒山庄", "望驾山房");
		Intent detail = tapFirst(list);
		assertEquals(OnlinePlayCatagary.class.getName(), detail.getComponent().getClassName());
		assertEquals(201, Double.parseDouble(detail.getStringExtra("product_id")), 0);
	}

	@Test
	public void messagesPageByPage() throws Exception {
		pages(open(2), "崆峒山景区开放时间调整", "国庆假期预约提醒");
	}

	@Test
	public void newsPagesAndOpensItsPage() throws Exception {
		ListView list = open(3);
		pages(list, "崆峒山迎来春季旅游高峰", "冬季冰雪游启动");
		Intent page = tapFirst(list);
		assertEquals(HuoDongCatagaryActivity.class.getName(), page.getComponent().getClassName());
		// The expected URL carries the test server's port, so the news link follows the server the
		// app is pointed at.
		assertEquals("https://127.0.0.1:" + server.getPort() + "/files/news-101.html", page.getStringExtra("htmlUrl"));
	}

	/** Each list holding exactly ten: a full page keeps load-more on, a failed or empty next page ends it. */
	@Test
	public void pagingRule() throws Exception {
		for (String array : new String[] { "scenic", "sellers", "messages", "news" }) {
			// Each array is seeded with twelve entries; removing two leaves ten, one full page.
			server.data().getAsJsonArray(array).remove(0);
			server.data().getAsJsonArray(array).remove(0);
		}
		String host = HttpMain.HOST_1;
		for (int screen = 0; screen < 4; screen++) {
			ListView list = open(screen);
			waitRows(list, 10);
			waitFor(() -> footer(list).getVisibility() == View.VISIBLE);
			// With HOST_1 pointed at port 1 the next-page request fails; the footer hides and the
			// ten rows stay.
			HttpMain.HOST_1 = "127.0.0.1:1/kongtongapp/";
			footer(list).performClick();
			waitFor(() -> footer(list).getVisibility() == View.GONE);
			assertEquals(10, rows(list));
			// With the host restored, the pull reloads page one and load-more turns back on.
			HttpMain.HOST_1 = host;
			pull(list);
			waitFor(() -> footer(list).getVisibility() == View.VISIBLE);
			// This time the next page comes back empty, which ends paging as well.
			footer(list).performClick();
			waitFor(() -> footer(list).getVisibility() == View.GONE);
			assertEquals(10, rows(list));
		}
	}

	@Test
	public void aboutScreensShowTitleAndQrCodeFromServer() throws Exception {
		String[] titles = { "关于我们", "关于" };
		// Reads the private mUrl of NetworkImageView by reflection to see which URL the view was
		// given.
		Field url = NetworkImageView.class.getDeclaredField("mUrl");
		url.setAccessible(true);
		for (int i = 0; i < 2; i++) {
			Class<? extends Activity> c = i == 0 ? HomeAboutActivity.class : OwnerAboutActivity.class;
			Activity about = start(c, null);
			assertEquals(titles[i], ((TextView) about.findViewById(R.id.title_tv_name)).getText().toString());
			NetworkImageView code = about.findViewById(R.id.owner_about_code);
			assertEquals("https://" + HttpMain.HOST_1 + "qrcode.png", url.get(code));
			// ImageLoader hands replies over after 100ms of the paused clock
			waitFor(() -> {
				// Each round moves the paused clock forward 50ms, so two rounds cover the handover
				// delay.
				shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
				return code.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) code.getDrawable()).getBitmap() != null;
			});
			// A width of 64px shows that the server's image was decoded into the view.
			assertEquals(64, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
		}
	}

	@Test
	public void searchActionHidesKeyboardAndLogsCancelCloses() {
		SearchActivity search = start(SearchActivity.class, null);
		EditText input = search.findViewById(R.id.search_input);
		InputMethodManager imm = (InputMethodManager) search.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is shown first so that the search action can be seen hiding it.
		imm.showSoftInput(input, 0);
		input.setText("崆峒山");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertFalse(shadowOf(imm).isSoftInputVisible());
		// Class.toString() begins with "class ", so the test builds the tag the same way the
		// activity logs under it.
		assertEquals("serarch", ShadowLog.getLogsForTag(SearchActivity.class.toString()).get(0).msg);
		search.findViewById(R.id.search_cancel).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void askExpertSendToastsAndCloses() {
		StrategyQueryActivity query = start(StrategyQueryActivity.class, null);
		((EditText) query.findViewById(R.id.strategy_query_edt_title)).setText("门票");
		((EditText) query.findViewById(R.id.strategy_query_edt_content)).setText("几点开门？");
		// Sending shows the toast and finishes at once; nothing needs to be waited for.
		query.findViewById(R.id.strategy_query_tv_send).performClick();
		assertEquals("发布成功 ...", ShadowToast.getTextOfLatestToast());
		assertTrue(query.isFinishing());
	}

	/** Only values and the started intent: no request may go to the fixed addresses. */
	@Test
	public void testEnvironmentFollowsAndSetsHosts() {
		// Both hosts are saved so the finally block can restore them, since later tests in the
		// same JVM read these statics.
		String host1 = HttpMain.HOST_1, host2 = HttpMain.HOST_2;
		try {
			// The screen reads HOST_1 when it is created to decide which button starts checked;
			// this value selects the test button.
			HttpMain.HOST_1 = "172.25.0.244:8484/kongtongapp/";
			TestSettingActivity setting = start(TestSettingActivity.class, null);
			RadioButton test = setting.findViewById(R.id.rbn_test), line = setting.findViewById(R.id.rbn_line);
			assertTrue(test.isChecked());
			// Choosing line sets both hosts at once.
			line.performClick();
			assertFalse(test.isChecked());
			assertEquals("api.shop.example/kongtongapp/", HttpMain.HOST_1);
			assertEquals("mall.shop.example/", HttpMain.HOST_2);
			((RadioButton) setting.findViewById(R.id.rbn_developer)).performClick();
			assertEquals("172.25.0.245:8484/kongtongapp/", HttpMain.HOST_1);
			assertEquals("172.25.0.245:8888/", HttpMain.HOST_2);
			// Next starts the loading screen again but leaves the setting screen open.
			setting.findViewById(R.id.btn_next).performClick();
			Intent next = shadowOf(setting).getNextStartedActivity();
			assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
			assertFalse(setting.isFinishing());
		} finally {
			HttpMain.HOST_1 = host1;
			HttpMain.HOST_2 = host2;
		}
	}
}
