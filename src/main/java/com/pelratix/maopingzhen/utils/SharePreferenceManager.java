/*
 * Singleton wrapper that reads and writes string and boolean values in one private
 * SharedPreferences file.
 */
package com.pelratix.maopingzhen.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 的封装：先 createFile 选定文件，再读写
 */
public class SharePreferenceManager {

	private static SharePreferenceManager instance;
	private SharedPreferences mPreferences;

	public static synchronized SharePreferenceManager getInstance() {
		if (instance == null) {
			instance = new SharePreferenceManager();
		}
		return instance;
	}

	public void createFile(Context context, String fileName) {
		// mPreferences is null until this runs, so any read or write before it throws
		// NullPointerException; a later call switches all access to the new file.
		mPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public void setValue(String key, String value) {
		// commit writes synchronously before returning.
		mPreferences.edit().putString(key, value).commit();
	}

	public boolean getReceiver(String key) {
		return mPreferences.getBoolean(key, false);
	}

	public void setReceiver(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}
}
