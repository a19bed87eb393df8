/*
 * Holds request parameters in a HashMap, leaving out null keys and values when built from a map,
 * and can render them as a URL-encoded query string.
 */
package com.pelratix.maopingzhen.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数。空值不发送。
 */
public class HttpParams {

	/**
	 * HashMap order is not insertion order, so toString may list fields in any order.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	public HttpParams() {
	}

	public HttpParams(Map<String, String> keyValues) {
		if (keyValues != null) {
			for (Map.Entry<String, String> entry : keyValues.entrySet()) {
				// Skipping nulls here keeps URLEncoder.encode in toString from receiving null.
				if (entry.getKey() != null && entry.getValue() != null) {
					params.put(entry.getKey(), entry.getValue());
				}
			}
		}
	}

	public Map<String, String> getParams() {
		// Returns the live map; changes made through it show in later toString calls.
		return params;
	}

	/**
	 * URL 编码的 k=v&k=v
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by Java, so this only wraps the checked exception.
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
