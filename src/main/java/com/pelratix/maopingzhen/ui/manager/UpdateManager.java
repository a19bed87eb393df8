/*
 * Checks the server for a newer build and offers a download. isUpdate requests app/version. A
 * successful result with data compares the server's versionCode with the installed one. A higher
 * server value opens a two-button prompt, and its download choice opens the returned url.
 */
package com.pelratix.maopingzhen.ui.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelratix.maopingzhen.http.HttpClient;
import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.http.HttpParams;
import com.pelratix.maopingzhen.http.Result;
import com.pelratix.maopingzhen.ui.activity.ApplicationData;
import com.pelratix.maopingzhen.utils.Tools;

import java.util.Map;

/**
 * 检查更新：服务器上的版本更新时提示下载
 */
public class UpdateManager {

	private Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * @param showNewest 已是最新版本时是否提示
	 */
	public void isUpdate(final boolean showNewest) {
		HttpClient.get(HttpMain.HOST_1, "app/version", new HttpParams(),
				new Response.Listener<Result<Object>>() {
					@Override
					public void onResponse(Result<Object> response) {
						Map data = response.getData();
						// Any ret other than 1, or missing data, shows the server's message and
						// ends the check.
						if (response.getRet() != 1 || data == null) {
							Tools.showToast(response.getMsg(), false);
							return;
						}
						// Going through the string form and Double accepts both "12" and "12.0"
						// and gives 12 in either case.
						int versionCode = Double.valueOf(data.get("versionCode").toString()).intValue();
						if (versionCode > ApplicationData.globalContext.getVersionCode()) {
							showUpdate((String) data.get("versionName"), (String) data.get("url"));
						} else if (showNewest) {
							Tools.showToast("已经是最新版本", false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Tools.showToast("检查更新失败", false);
					}
				});
	}

	private void showUpdate(String versionName, final String url) {
		MyDialogManager.getManagerInstance().showCommonDialog(mContext, "发现新版本 " + versionName + "，是否下载？",
				"版本更新", "下载", "以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The url opens in whichever app handles ACTION_VIEW for it.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}
}
