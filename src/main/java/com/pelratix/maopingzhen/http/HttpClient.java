/*
 * Builds and queues Volley requests against an address and path: a GET parsed into a Result, a
 * form POST and a single-image upload. Each request overrides getHeaders, so when Volley sends it,
 * getHttpHeaders assembles token and device headers and _MakeSign signs them together with the
 * request parameters. GET responses pass through tokenFail, which clears the stored token and
 * opens TokenFaildActivity on code 2006. Every request is handed to ApplicationData.addRequest,
 * and each GET URL is first appended to a private log file.
 */
package com.pelratix.maopingzhen.http;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.reflect.TypeToken;
import com.pelratix.maopingzhen.http.form.FormImage;
import com.pelratix.maopingzhen.http.network.PostUploadRequest;
import com.pelratix.maopingzhen.http.network.ResponseListener;
import com.pelratix.maopingzhen.ui.activity.ApplicationData;
import com.pelratix.maopingzhen.ui.activity.TokenFaildActivity;
import com.pelratix.maopingzhen.utils.JsonUtil;
import com.pelratix.maopingzhen.utils.StringUtils;
import com.pelratix.maopingzhen.utils.Tools;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONObject;

public class HttpClient {

	/**
	 * Sent as the appkey header and appended as the last pair of every signature string.
	 */
	public final static String APP_KEY = "YOUR_APP_KEY";
	private static final String TAG = "HttpClient";

	public HttpClient() {

	}

	/**
	 * Factory only; the request methods are static and need no instance.
	 */
	public static HttpClient newHttp() {
		return new HttpClient();
	}

	public static <T> void uploadImage(String addr, String uri,
			FormImage image, final ResponseListener<String, T> listener) {
		String url = _MakePostUrl(addr, uri);
		// The upload request takes a list, so the single image is wrapped in a one-element list.
		List<FormImage> listItem = new ArrayList<FormImage>();
		listItem.add(image);
		// Upload headers are signed over an empty parameter set, so only header values enter the
		// signature.
		final HttpParams paramsNext = new HttpParams();
		PostUploadRequest<T> request = new PostUploadRequest<T>(url, listItem,
				listener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getHttpHeaders(paramsNext);
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				// The body is returned as raw text in the platform default charset, with no Result
				// parsing or token check.
				String parsed = new String(response.data);
				return Response.success(parsed,
						HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		ApplicationData.addRequest(request);
	}

	/**
	 * GET 请求
	 */
	public final static <T> void get(String addr, String uri,
			final HttpParams params,
			final Response.Listener<Result<T>> listener, final Response.ErrorListener exceptionListener) {
		// Query parameters go into the URL; the same params object, or an empty one when null, is
		// reused for the signature.
		String url = _MakeUrl(ApplicationData.globalContext, addr, uri,
				params);
		writeUrl(url);
		final HttpParams paramsNext = params == null ? new HttpParams() : params;
		JsonRequest<Result<T>> request = new JsonRequest<Result<T>>(Request.Method.GET,
				url, null, listener, exceptionListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getHttpHeaders(paramsNext);
			}

			@Override
			protected Response<Result<T>> parseNetworkResponse(NetworkResponse response) {
				String parsed = new String(response.data);
				Result<T> r = JsonUtil.fromJson(parsed,
						new TypeToken<Result<T>>() {
						});
				// Runs on the parse path before the listener sees the result, so a 2006 result may
				// already have been reset to 0 with an empty message.
				tokenFail(r);
				return Response.success(r,
						HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		// 30-second timeout and zero retries, so a timed-out GET is reported once to
		// exceptionListener rather than resent.
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
				30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		request.setRetryPolicy(retryPolicy);
		ApplicationData.addRequest(request);
	}

	/**
	 * Appends each URL and a newline to file_out.txt in app-private storage; the append flag keeps
	 * earlier entries, and failures are only logged.
	 */
	public static void writeUrl(String url) {
		try {
			FileOutputStream fos = ApplicationData.globalContext.openFileOutput("file_out.txt",
					ApplicationData.globalContext.MODE_PRIVATE
							| ApplicationData.globalContext.MODE_APPEND);
			fos.write((url+"\n").getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void tokenFail(Result<?> result) {
		// 2006: token expired
		if (result.getRet() == 2006) {
			ApplicationData.globalContext.clearToken();
			// Only when an activity is in front does it navigate and reset ret and msg; otherwise
			// the token is cleared but the result keeps 2006.
			if (ApplicationData.globalContext.getCurrentActivity() != null) {
				Tools.intentClass(ApplicationData.globalContext.getCurrentActivity(),
						TokenFaildActivity.class, null);
				result.setRet(0);
				result.setMsg("");
			}
		}
	}

	/**
	 * POST 请求
	 */
	public final static <T> void post(String addr, String uri,
			HttpParams params,
			final ResponseListener<JSONObject, T> listener) {
		String url = _MakePostUrl(addr, uri);
		// A null params is replaced so that getParams() and the signature still have a map to
		// read.
		if (params == null) {
			params = new HttpParams();
		}
		final HttpParams paramsNext = params;
		PostRequest<T> request = new PostRequest<T>(url,
				params.getParams(), listener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getHttpHeaders(paramsNext);
			}
		};
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
				30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		request.setRetryPolicy(retryPolicy);
		ApplicationData.addRequest(request);
	}

	static HashMap<String, String> getHttpHeaders(HttpParams params) {
		HashMap<String, String> headers = new HashMap<String, String>();
		// Headers set to "" (pixel, position, systemversion, networkmode, isp) are sent but
		// skipped by _MakeSign, so they are not signed.
		headers.put("token", HttpMain.getToken());
		headers.put("versionCode", ApplicationData.globalContext.getVersionCode() + "");
		// Current time in milliseconds, so the signature changes from one request to the next even
		// with identical params.
		headers.put("randomCode", (System.currentTimeMillis()) + "");
		headers.put("pixel", "");
		headers.put("imei", ApplicationData.globalContext.getPhonimei());
		headers.put("brand", Build.MODEL);
		headers.put("position", "");
		headers.put("type", "2");
		headers.put("systemversion", "");
		headers.put("networkmode", "");
		headers.put("isp", "");
		// Computed before sign and appkey are added, so neither header is in the signed set;
		// appkey enters only as the fixed suffix.
		String sign = _MakeSign(params, headers);
		headers.put("sign", sign);
		headers.put("appkey", APP_KEY);
		return headers;
	}

	private static String _MakeUrl(ApplicationData appContext, String addr, String uri, HttpParams params) {
		String url;
		if (addr.startsWith("http://")) {
			url = addr + uri;
		} else {
			url = "https://" + addr + uri;
		}
		if (params != null) {
			url += "?" + params.toString();
		}
		return url;
	}

	private static String _MakePostUrl(String addr, String uri) {
		return "https://" + addr + uri;
	}

	/**
	 * Plain String ordering for the TreeSet in _MakeSign, which also drops a key found in both
	 * params and headers.
	 */
	static class SignCompare implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			String o1 = (String) lhs;
			String o2 = (String) rhs;
			return o1.compareTo(o2);
		}

	}

	// MD5 over the sorted key=value pairs of params and headers, followed by the app key; the
	// headers themselves stay as they are
	private static String _MakeSign(HttpParams params, HashMap<String, String> header) {
		TreeSet<String> ss = new TreeSet<String>(new SignCompare());
		ss.addAll(params.getParams().keySet());
		ss.addAll(header.keySet());
		// Header values are copied first and params put over them, so a parameter with the same
		// key as a header wins in the signature.
		HashMap<String, String> values = new HashMap<String, String>(header);
		values.putAll(params.getParams());

		StringBuffer sb = new StringBuffer();
		for (String key : ss) {
			String value = values.get(key);
			// Values over 1024 bytes are cut to their first 1024 bytes, decoded again with the
			// default charset, before signing.
			if (!TextUtils.isEmpty(value) && value.getBytes().length > 1024) {
				value = new String(value.getBytes(), 0, 1024);
			}
			// Empty values are left out: sorted keys a, b, c with b empty give
			// "a=..&c=..&appkey=...".
			if (!TextUtils.isEmpty(value)) {
				sb.append(key + "=" + value + "&");
			}
		}
		sb.append("appkey=" + APP_KEY);
		// The uppercased MD5 of the joined string becomes the sign header.
		return StringUtils.toMd5(sb.toString()).toUpperCase();
	}

}
