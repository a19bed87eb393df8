/*
 * Sets up process-wide state when the app process starts: a Volley request queue, an image loader
 * backed by a small in-memory bitmap cache, the area database, and a record of which activity is
 * currently resumed. The area database file is copied from assets before AreaDB is constructed on
 * it. Other classes reach this state through static members: addRequest puts requests on the
 * shared queue, and globalContext lets adapters call setImageView. The fields are only assigned in
 * onCreate, so they must not be used before the application has been created.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.pelratix.maopingzhen.database.AreaDB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 应用：请求队列、图片加载、地区数据库、当前 Activity
 */
public class ApplicationData extends Application {

	/**
	 * Assigned in onCreate; static so that adapters and helpers can reach the application without
	 * being handed a Context.
	 */
	public static ApplicationData globalContext;
	public static AreaDB mAreaDb;

	private static RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;
	private Activity mCurrentActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		globalContext = this;
		mRequestQueue = Volley.newRequestQueue(this);
		// An LruCache that does not override sizeOf counts entries, so at most 20 bitmaps are kept
		// and the least recently used one is evicted first.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
		// The copy runs before AreaDB is constructed so that the database file already exists when
		// AreaDB opens it.
		copyAreaDb();
		mAreaDb = new AreaDB(this, AreaDB.AREA_DB_NAME);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
				// Tracks the activity that is in front, so getCurrentActivity returns the resumed
				// screen.
				mCurrentActivity = activity;
			}

			public void onActivityPaused(Activity activity) {
				// Only a pause from the tracked activity clears the field. A pause from any other
				// activity leaves the current one in place.
				if (mCurrentActivity == activity) {
					mCurrentActivity = null;
				}
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/**
	 * 首次启动时把随应用发布的地区数据库复制到 databases 目录
	 */
	private void copyAreaDb() {
		File file = getDatabasePath(AreaDB.AREA_DB_NAME);
		// If the file already exists, nothing is copied, so the copy only happens on first launch
		// or after the app data has been cleared.
		if (file.exists()) {
			return;
		}
		// On a fresh install the databases directory may not exist yet.
		file.getParentFile().mkdirs();
		try {
			InputStream in = getAssets().open(AreaDB.AREA_DB_NAME);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void addRequest(Request<?> request) {
		mRequestQueue.add(request);
	}

	public void setImageView(NetworkImageView view, String url) {
		view.setImageUrl(url, mImageLoader);
	}

	/** 清空保存的 token */
	public void clearToken() {
		// Stores an empty string under the key instead of removing it. commit writes
		// synchronously.
		getSharedPreferences("file_user_info", Context.MODE_PRIVATE).edit().putString("user_info_token", "").commit();
	}

	/** 当前显示的 Activity */
	public Activity getCurrentActivity() {
		return mCurrentActivity;
	}

	public int getVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns 0 when the package lookup fails.
			return 0;
		}
	}

	/** 设备标识，取不到时为空串 */
	public String getPhonimei() {
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
