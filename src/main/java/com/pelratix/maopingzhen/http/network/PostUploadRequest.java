/*
 * Builds a Volley POST whose body is multipart/form-data made from a list of FormImage parts, one
 * part per image. getBody writes each part's headers, its PNG bytes and a CRLF, then the closing
 * boundary, and getBodyContentType announces the same boundary. The class is abstract, so a
 * subclass supplies the response parsing Volley requires; deliverResponse then parses the string
 * as a Result, runs HttpClient.tokenFail and passes it on. Errors go to the same listener.
 */
package com.pelratix.maopingzhen.http.network;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pelratix.maopingzhen.http.HttpClient;
import com.pelratix.maopingzhen.http.Result;
import com.pelratix.maopingzhen.http.form.FormImage;
import com.pelratix.maopingzhen.utils.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 以 multipart/form-data 上传图片，返回按 Result 解析后交给 ResponseListener
 */
public abstract class PostUploadRequest<T> extends Request<String> {

	/**
	 * The boundary must not occur inside any image bytes, or the receiver would split the part
	 * there.
	 */
	private static final String BOUNDARY = "----MaopingzhenFormBoundary";
	private final List<FormImage> mListItem;
	private final ResponseListener<String, T> mListener;

	public PostUploadRequest(String url, List<FormImage> listItem, final ResponseListener<String, T> listener) {
		super(Method.POST, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onErrorResponse(error);
			}
		});
		this.mListItem = listItem;
		this.mListener = listener;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// An empty list yields only the closing boundary line.
			for (FormImage image : mListItem) {
				bos.write(("--" + BOUNDARY + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + image.getName() + "\"; filename=\""
						+ image.getFileName() + "\"\r\n"
						+ "Content-Type: " + image.getMime() + "\r\n\r\n").getBytes("UTF-8"));
				bos.write(image.getValue());
				bos.write("\r\n".getBytes("UTF-8"));
			}
			// The closing delimiter adds two hyphens after the boundary, as the multipart format
			// requires.
			bos.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		} catch (IOException e) {
			// On a write error the bytes written so far are still returned.
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

	@Override
	protected void deliverResponse(String response) {
		// Parsing happens here at delivery, on the delivery thread rather than Volley's worker
		// thread.
		Result<T> r = JsonUtil.fromJson(response, new TypeToken<Result<T>>() {
		});
		HttpClient.tokenFail(r);
		mListener.onResponse(r);
	}
}
