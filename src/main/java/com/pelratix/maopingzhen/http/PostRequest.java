/*
 * Builds a Volley POST whose form fields come from getParams. parseNetworkResponse runs on
 * Volley's worker thread, parses the body text as a Result and passes it through
 * HttpClient.tokenFail; deliverResponse then hands it to the ResponseListener. Network errors
 * reach the same listener's onErrorResponse through the error listener given to super.
 */
package com.pelratix.maopingzhen.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.reflect.TypeToken;
import com.pelratix.maopingzhen.http.network.ResponseListener;
import com.pelratix.maopingzhen.utils.JsonUtil;

import java.util.Map;

/**
 * 表单方式的 POST 请求，返回按 Result 解析后交给 ResponseListener
 */
public class PostRequest<T> extends Request<Result<T>> {

	private final Map<String, String> mParams;
	private final ResponseListener<?, T> mListener;

	public PostRequest(String url, Map<String, String> params, final ResponseListener<?, T> listener) {
		// The anonymous error listener forwards to listener, so one object gets both outcomes;
		// listener is final so it can be captured.
		super(Method.POST, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onErrorResponse(error);
			}
		});
		this.mParams = params;
		this.mListener = listener;
	}

	@Override
	protected Map<String, String> getParams() {
		// Volley form-encodes this map into the body; a null or empty map means no body.
		return mParams;
	}

	@Override
	protected Response<Result<T>> parseNetworkResponse(NetworkResponse response) {
		// Decoded with the platform default charset, not the one in the response headers.
		String parsed = new String(response.data);
		Result<T> r = JsonUtil.fromJson(parsed, new TypeToken<Result<T>>() {
		});
		// tokenFail sees each parsed result before delivery, on the parsing thread.
		HttpClient.tokenFail(r);
		return Response.success(r, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(Result<T> response) {
		mListener.onResponse(response);
	}
}
