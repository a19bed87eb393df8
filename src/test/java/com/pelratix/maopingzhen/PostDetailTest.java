/*
 * Drives LandLordActivity, the detail screen of one social post, through a whole visit. It checks
 * the post's own fields, waits for its replies to load, and sends a reply first without a login
 * and then with one. It then opens the full reply list and finally a second post that has no
 * address. Posts come from server.data() and are handed to the screen in its extras. The reply
 * that is sent is checked both on screen and in that same data.
 */
package com.pelratix.maopingzhen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelratix.maopingzhen.bean.SocialInfoBean;
import com.pelratix.maopingzhen.ui.activity.*;
import com.pelratix.maopingzhen.utils.JsonUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class PostDetailTest extends AppTestBase {

	/**
	 * Returns the view's text as a plain String, so assertEquals compares strings and not
	 * CharSequence objects.
	 */
	private static String text(LandLordActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The post as the app reads it from a reply: through a raw map, so ids arrive as "501.0". */
	private static LandLordActivity open(int index, boolean withAddress) {
		// Gson reads the post into an untyped map first, which turns every JSON number into a
		// Double. The map is then written back to JSON and read into SocialInfoBean.
		Map<?, ?> raw = JsonUtil.fromJson(server.data().getAsJsonArray("posts").get(index).toString(),
				new TypeToken<Map<?, ?>>() { });
		SocialInfoBean post = JsonUtil.fromJson(JsonUtil.toJson(raw), new TypeToken<SocialInfoBean>() { });
		// With no address the screen cannot show a distance. The second open at the end checks
		// this.
		if (!withAddress) {
			post.setAddress(null);
		}
		Bundle extras = new Bundle();
		// The screen reads the whole post as a Serializable under the key product_id.
		extras.putSerializable("product_id", post);
		return start(LandLordActivity.class, extras);
	}

	@Test
	public void postShowsItselfListsRepliesAndTakesAReply() throws Exception {
		LandLordActivity a = open(0, true);
		assertEquals("今天登上了崆峒山，云海太美了！", text(a, R.id.landlor_top_tv_content));
		assertEquals("爱旅行的小王", text(a, R.id.landlor_top_tv_name));
		assertEquals("崆峒山景区", text(a, R.id.landlor_top_tv_adress));
		assertEquals("9946.0km", text(a, R.id.landlor_top_tv_km));
		// The count covers the three seeded replies of post 0.
		assertEquals("回贴(3)", text(a, R.id.fdb_tv_remar_count));
		assertEquals(2, ((GridView) a.findViewById(R.id.landlor_top_gridview)).getAdapter().getCount());
		ListView replies = a.findViewById(R.id.food_bellow_listview);
		// The reply list fills after the screen opens, so the test waits for three rows instead of
		// checking at once.
		waitFor(() -> replies.getAdapter().getCount() == 3);

		EditText input = a.findViewById(R.id.lanlor_main_edt_content);
		input.setText("我也想去");
		// Without a login, sending opens NoLoginActivity and posts nothing.
		a.findViewById(R.id.lanlor_main_btn_send).performClick();
		assertEquals(NoLoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		login();
		input.setText("");
		a.findViewById(R.id.lanlor_main_btn_send).performClick();
		// Once logged in, empty content is refused with this toast.
		assertEquals("内容 不能为空", ShadowToast.getTextOfLatestToast());
		input.setText("我也想去");
		a.findViewById(R.id.lanlor_main_btn_send).performClick();
		// The accepted reply makes the list grow from three rows to four.
		waitFor(() -> replies.getAdapter().getCount() == 4);
		assertEquals("回贴(4)", text(a, R.id.fdb_tv_remar_count));
		assertEquals("", input.getText().toString());
		// The new reply is appended to the server's own copy of the post, after the three seeded
		// ones, so it sits at index 3.
		JsonArray held = ((JsonObject) server.data().getAsJsonArray("posts").get(0)).getAsJsonArray("replies");
		assertEquals("我也想去", held.get(3).getAsJsonObject().get("content").getAsString());

		a.findViewById(R.id.fdb_tv_remar_more).performClick();
		Intent all = shadowOf(a).getNextStartedActivity();
		assertEquals(MyReviewsActivity.class.getName(), all.getComponent().getClassName());
		assertEquals("3", all.getStringExtra("type"));
		// The id goes out as "501" even though the map round-trip gave the bean "501.0".
		assertEquals("501", all.getStringExtra("id"));

		a = open(1, false);
		// This post was opened without its address, so the distance field shows 未知.
		assertEquals("未知", text(a, R.id.landlor_top_tv_km));
		assertEquals("回贴(2)", text(a, R.id.fdb_tv_remar_count));
	}
}
