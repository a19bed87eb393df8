/*
 * Callback pair for POST requests: one parsed Result on success, or a Volley error.
 */
package com.pelratix.maopingzhen.http.network;

import com.android.volley.VolleyError;
import com.pelratix.maopingzhen.http.Result;

/**
 * POST 请求的回调
 */
public interface ResponseListener<K, T> {

	void onResponse(Result<T> response);

	void onErrorResponse(VolleyError error);
}
