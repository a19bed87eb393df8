/*
 * Builds a dialog around a view supplied by the caller and pins its window to the bottom of the
 * screen at full width with a white background. It uses the system input-method animation, so the
 * window slides in from below.
 */
package com.pelratix.maopingzhen.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 从屏幕底部滑出的对话框，内容占满屏幕宽度
 */
public class CustomBottomSlideOutDialog extends Dialog {

	/**
	 * @param content 显示的内容
	 * @param cancelable 返回键能否关闭
	 * @param cancelOnTouchOutside 点击外面能否关闭
	 * @param fullScreen true 时占满屏幕高度，false 时高度随内容
	 */
	public CustomBottomSlideOutDialog(Context context, View content, boolean cancelable,
			boolean cancelOnTouchOutside, boolean fullScreen) {
		super(context);
		// The title feature must be requested before setContentView, because the window rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(content);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelOnTouchOutside);
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Clearing the decor view's default padding lets the content reach both screen edges.
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(android.R.style.Animation_InputMethod);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				fullScreen ? WindowManager.LayoutParams.MATCH_PARENT
						: WindowManager.LayoutParams.WRAP_CONTENT);
	}
}
