/*
 * Holds static app-wide values: a login extra key, the QR image address built from
 * HttpMain.HOST_1, and the files directory path. The path is read when the class first loads, so
 * ApplicationData.globalContext must already be set.
 */
package com.pelratix.maopingzhen.ui.manager;

import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.ui.activity.ApplicationData;

public class MyGlobalManager {

	/** 离开登录页时是否回到主界面 */
	public static final String BACK_HOME = "BACK_HOME";

	/** 关于页的二维码图片 */
	public static String GET_CODE_URL = "https://" + HttpMain.HOST_1 + "qrcode.png";

	/** 应用文件目录 */
	public static String KTROOT = ApplicationData.globalContext.getFilesDir().getPath();
}
