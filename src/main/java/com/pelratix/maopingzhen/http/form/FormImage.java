/*
 * Describes one image part for a multipart upload, with fixed field name, file name and MIME type
 * and a Bitmap encoded as PNG on each getValue call.
 */
package com.pelratix.maopingzhen.http.form;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 上传的图片：表单字段名、文件名、类型和 PNG 数据
 */
public class FormImage {

	private String mName = "file";
	private String mFileName = "image.png";
	private String mMime = "image/png";
	private Bitmap mBitmap;

	public FormImage(Bitmap bitmap) {
		this.mBitmap = bitmap;
	}

	public String getName() {
		return mName;
	}

	public String getFileName() {
		return mFileName;
	}

	public String getMime() {
		return mMime;
	}

	public byte[] getValue() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Compresses anew on every call, so repeated calls repeat the encoding; mBitmap must be
		// non-null.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
		return bos.toByteArray();
	}
}
