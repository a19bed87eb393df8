/*
 * Tests the app's HTTP layer and its parsing helpers against the test server. It covers GET, POST,
 * GET without parameters and image upload through HttpClient, query encoding in HttpParams, the
 * typed getData accessors of Result, Tools.getSubString, and how PayResult splits a payment result
 * string. The request test checks what the listener receives and what server.data() holds
 * afterwards. It also reads the last line of file_out.txt in the app's files directory to see the
 * URL that was sent. Requests answer asynchronously, so each check on a reply follows a waitFor on
 * the value its listener fills in.
 */
package com.pelratix.maopingzhen;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelratix.maopingzhen.alipay.PayResult;
import com.pelratix.maopingzhen.bean.PayListBean;
import com.pelratix.maopingzhen.http.HttpClient;
import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.http.HttpParams;
import com.pelratix.maopingzhen.http.Result;
import com.pelratix.maopingzhen.http.form.FormImage;
import com.pelratix.maopingzhen.http.network.ResponseListener;
import com.pelratix.maopingzhen.ui.activity.ApplicationData;
import com.pelratix.maopingzhen.utils.JsonUtil;
import com.pelratix.maopingzhen.utils.Tools;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class HttpTest extends AppTestBase {

	/** Holds the answer a request delivers. */
	static class Got<K> implements ResponseListener<K, Object> {
		/**
		 * volatile makes a write from whichever thread delivers the reply visible to the test
		 * thread that polls this field.
		 */
		volatile Result<Object> result;

		@Override
		public void onResponse(Result<Object> response) {
			result = response;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Turns a transport error into a test failure instead of leaving result null.
			throw new AssertionError(error);
		}
	}

	/**
	 * Builds a map from alternating keys and values, so ("a","1","b","2") puts a=1 and b=2. An odd
	 * count throws on the last key, and a repeated key keeps its later value.
	 */
	private static Map<String, String> map(String... pairs) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Test
	public void signedGetPostAndUploadReachTheServer() throws Exception {
		login();
		// A one-element array lets the lambda store the reply, since a lambda may only capture
		// effectively final locals.
		final Result<?>[] get = new Result<?>[1];
		// The parameters mix non-ASCII text, a space, an ampersand and an empty value so that the
		// encoding of each can be checked in the sent URL.
		HttpClient.<Object>get(HttpMain.HOST_1, "news/list",
				new HttpParams(map("code", "NEWS", "iDisplayStart", "10", "q", "崆峒 a&b", "empty", "")),
				r -> get[0] = r, e -> fail(e.toString()));
		waitFor(() -> get[0] != null);
		assertEquals(1, get[0].getRet());
		assertEquals(2, ((List<?>) get[0].getData().get("list")).size());
		// The last line written to file_out.txt must be the URL just sent. Its q value must be
		// UTF-8 percent-encoded, with the space sent as '+' and '&' sent as %26 so the pair is not
		// split.
		List<String> lines = Files.readAllLines(
				new File(ApplicationData.globalContext.getFilesDir(), "file_out.txt").toPath());
		String line = lines.get(lines.size() - 1);
		assertTrue(line, line.startsWith("https://" + HttpMain.HOST_1 + "news/list?"));
		assertTrue(line, line.contains("q=%E5%B4%86%E5%B3%92+a%26b") && line.contains("iDisplayStart=10"));

		// The note is empty and the reason contains a newline. Success is checked both by ret 1
		// and by the server's first order of its first user now having orderStatus 4.
		Got<org.json.JSONObject> post = new Got<org.json.JSONObject>();
		HttpClient.post(HttpMain.HOST_2, "mall/order/cancel", new HttpParams(map("orderId", "901", "note", "",
				"reason", "不要了\n谢谢")), post);
		waitFor(() -> post.result != null);
		assertEquals(post.result.getMsg(), 1, post.result.getRet());
		JsonObject order = server.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("orders")
				.get(0).getAsJsonObject();
		assertEquals("4", order.get("orderStatus").getAsString());

		final Result<?>[] noParams = new Result<?>[1];
		// Null parameters must still yield a working request rather than failing.
		HttpClient.<Object>get(HttpMain.HOST_1, "app/version", null, r -> noParams[0] = r, e -> fail(e.toString()));
		waitFor(() -> noParams[0] != null);
		assertEquals(noParams[0].getMsg(), 1, noParams[0].getRet());

		Got<String> upload = new Got<String>();
		// A 4x4 ARGB bitmap gives a non-empty upload, which the server records as image.png with
		// type image/png.
		HttpClient.uploadImage(HttpMain.HOST_1, "upload/image",
				new FormImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)), upload);
		waitFor(() -> upload.result != null);
		assertEquals(upload.result.getMsg(), 1, upload.result.getRet());
		JsonObject saved = server.data().getAsJsonArray("uploads").get(0).getAsJsonObject();
		assertEquals("image.png", saved.get("name").getAsString());
		assertEquals("image/png", saved.get("type").getAsString());
		assertTrue(saved.get("size").getAsInt() > 0);
	}

	@Test
	public void subStringIsThePartBeforeTheSeparator() {
		// Yields the text before the first separator: "1.2.3" gives "1", a leading separator gives
		// "", no separator returns the whole string, and null gives null.
		assertEquals("901", Tools.getSubString("901.0", "."));
		assertEquals("1", Tools.getSubString("1.2.3", "."));
		assertEquals("", Tools.getSubString(".5", "."));
		assertEquals("621", Tools.getSubString("621", "."));
		assertNull(Tools.getSubString(null, "."));
	}

	@Test
	public void paramsAreUrlEncodedWithoutNulls() {
		// The key holds a space and the value holds '&' and '=', so both must be escaped to keep
		// the pair whole. The null value is dropped, while the empty one stays as "empty=". Pairs
		// are sorted because HashMap order is not fixed.
		Map<String, String> values = map("城 市", "崆峒&a=b", "empty", "");
		values.put("none", null);
		HttpParams params = new HttpParams(values);
		assertFalse(params.getParams().containsKey("none"));
		String[] pairs = params.toString().split("&");
		java.util.Arrays.sort(pairs);
		assertArrayEquals(new String[] { "%E5%9F%8E+%E5%B8%82=%E5%B4%86%E5%B3%92%26a%3Db", "empty=" }, pairs);
		// A null map gives an empty query string.
		assertEquals("", new HttpParams(null).toString());
	}

	@Test
	public void resultDataWholeOneKeyMissingOrNone() {
		// getData(TypeToken) converts the whole data object, and getData(key, TypeToken) converts
		// a single entry. A missing key or missing data gives null rather than an exception.
		Result<Object> r = JsonUtil.fromJson(
				"{\"ret\":1,\"msg\":\"ok\",\"data\":{\"orderId\":901,\"orderSn\":\"SN1\",\"list\":[{\"id\":1},{\"id\":2}]}}",
				new TypeToken<Result<Object>>() {
				});
		assertEquals(1, r.getRet());
		PayListBean whole = r.getData(new TypeToken<PayListBean>() {
		});
		assertEquals("SN1", whole.getOrderSn());
		// Taking the part before '.' gives "901" whether or not the converted id text carries a
		// fractional part.
		assertEquals("901", Tools.getSubString(whole.getOrderId(), "."));
		List<Map<String, Object>> list = r.getData("list", new TypeToken<List<Map<String, Object>>>() {
		});
		assertEquals(2, list.size());
		assertNull(r.getData("missing", new TypeToken<List<Map<String, Object>>>() {
		}));
		Result<Object> none = JsonUtil.fromJson("{\"ret\":-5,\"msg\":\"无\"}", new TypeToken<Result<Object>>() {
		});
		assertEquals("无", none.getMsg());
		assertNull(none.getData());
		assertNull(none.getData(new TypeToken<PayListBean>() {
		}));
		assertNull(none.getData("list", new TypeToken<Object>() {
		}));
	}

	@Test
	public void payResultSplitsStatusResultAndMemo() {
		// Each field comes from a key={value} segment. The result value keeps its inner braces and
		// '=' intact, and an empty memo reads "". Key order does not matter, a key that is absent
		// gives null, and both null and empty input leave every field null.
		PayResult paid = new PayResult("resultStatus={9000};result={{\"code\":\"10000\",\"sign\":\"a=b\"}};memo={}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("{\"code\":\"10000\",\"sign\":\"a=b\"}", paid.getResult());
		assertEquals("", paid.getMemo());
		PayResult reordered = new PayResult("memo={用户取消};resultStatus={6001}");
		assertEquals("6001", reordered.getResultStatus());
		assertEquals("用户取消", reordered.getMemo());
		assertNull(reordered.getResult());
		assertNull(new PayResult(null).getResultStatus());
		assertNull(new PayResult("").getResult());
	}
}
