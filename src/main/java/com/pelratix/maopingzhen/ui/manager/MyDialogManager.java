/*
 * Process-wide singleton that keeps at most one loading dialog open and builds two-button prompts
 * through CustomDialog.Builder.
 */
package com.pelratix.maopingzhen.ui.manager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelratix.maopingzhen.ui.dialog.CustomDialog;

/**
 * 加载框和通用提示框
 */
public class MyDialogManager {

	private static MyDialogManager instance;
	private Dialog mLoading;

	public static synchronized MyDialogManager getManagerInstance() {
		if (instance == null) {
			instance = new MyDialogManager();
		}
		return instance;
	}

	public void showDialog(Context context) {
		// Any earlier loading dialog is closed first, so mLoading only ever tracks the newest one.
		hideDialog();
		// The dialog is indeterminate and cancelable, so the back key can close it while mLoading
		// still refers to it.
		mLoading = ProgressDialog.show(context, null, "加载中...", true, true);
	}

	public void hideDialog() {
		if (mLoading != null) {
			try {
				// Dismissing can throw once the dialog's window is gone, so the error is caught
				// and logged and the reference is still cleared.
				mLoading.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mLoading = null;
		}
	}

	public void showCommonDialog(Context context, String message, String title, String ok, String cancel,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton(ok, okListener);
		builder.setNegativeButton(cancel, cancelListener);
		builder.create().show();
	}
}
