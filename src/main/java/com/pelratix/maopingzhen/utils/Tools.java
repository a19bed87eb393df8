/*
 * Static helpers for the app's screens: string checks and cuts, toasts, activity starts, view
 * text, password masking and banner sizing, and lookups of the version name and resources. Toasts,
 * getVersionName and getString read ApplicationData.globalContext, so they need it set before they
 * are called. The three intent methods all build their Intent in buildIntent, which attaches an
 * optional bundle and adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
 */
package com.pelratix.maopingzhen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.ui.activity.ApplicationData;

import java.util.Locale;

/**
 * 常用工具
 */
public class Tools {

	private static final String TAG = "Tools";

	public static boolean isEmpty(String str) {
		// Only null and "" count as empty; a string holding only spaces does not.
		return str == null || str.length() == 0;
	}

	/**
	 * 截取 sep 之前的部分，如 "12.0" 截为 "12"；没有 sep 时原样返回，null 返回 null
	 */
	public static String getSubString(String str, String sep) {
		if (str == null || sep == null || !str.contains(sep)) {
			return str;
		}
		// The cut stops at the first occurrence: "1.2.3" with "." gives "1".
		return str.substring(0, str.indexOf(sep));
	}

	public static void showToast(String text, boolean isLong) {
		Toast.makeText(ApplicationData.globalContext, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void intentClass(Context context, Class<?> clz, Bundle bundle) {
		context.startActivity(buildIntent(context, clz, bundle));
	}

	public static void intentResultClass(Activity activity, int requestCode, Class<?> clz, Bundle bundle) {
		activity.startActivityForResult(buildIntent(activity, clz, bundle), requestCode);
	}

	public static void intentFlagClass(Context context, int flag, Class<?> clz, Bundle bundle) {
		Intent intent = buildIntent(context, clz, bundle);
		// addFlags ORs the caller's flag with any NEW_TASK flag buildIntent already set, so
		// neither one replaces the other.
		intent.addFlags(flag);
		context.startActivity(intent);
	}

	private static Intent buildIntent(Context context, Class<?> clz, Bundle bundle) {
		Intent intent = new Intent(context, clz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// A context that is not an Activity, such as the application context, has no task to start
		// into, so the platform requires FLAG_ACTIVITY_NEW_TASK there.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/**
	 * 显示 前缀+值+后缀，为 null 的部分不显示
	 */
	public static void setTextViewComm(TextView view, String prefix, String value, String suffix) {
		StringBuilder sb = new StringBuilder();
		if (prefix != null) {
			sb.append(prefix);
		}
		if (value != null) {
			sb.append(value);
		}
		if (suffix != null) {
			sb.append(suffix);
		}
		view.setText(sb.toString());
	}

	/**
	 * 显示或隐藏密码，并切换眼睛图标
	 */
	public static void upEditPassWord(boolean isLook, EditText edit, ImageView eye) {
		if (isLook) {
			edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			eye.setImageResource(R.drawable.eye_open);
		} else {
			edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			eye.setImageResource(R.drawable.eye_close);
		}
		// Puts the cursor after the last character, so typing carries on at the end once the mask
		// changes.
		edit.setSelection(edit.getText().length());
	}

	/** 保留一位小数 */
	public static String formatFloat1(float value) {
		// Locale.US keeps the decimal point a '.', so 3.14159f gives "3.1" whatever the device
		// locale is.
		return String.format(Locale.US, "%.1f", value);
	}

	/** 横幅：屏幕宽，高为宽的一半 */
	public static LinearLayout.LayoutParams getBannerLayou(Context context) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// Integer halving: a 1080px wide screen gives 1080x540, and a 1081px wide one gives
		// 1081x540.
		return new LinearLayout.LayoutParams(width, width / 2);
	}

	public static String getVersionName() {
		Context context = ApplicationData.globalContext;
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name gives an empty string instead of an exception.
			return "";
		}
	}

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static String getString(int resId) {
		return ApplicationData.globalContext.getString(resId);
	}
}
