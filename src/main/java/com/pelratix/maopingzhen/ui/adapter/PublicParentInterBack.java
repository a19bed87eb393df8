package com.pelratix.maopingzhen.ui.adapter;

import android.view.View;

/**
 * adapter 把行内的点击交回给页面
 */
public interface PublicParentInterBack {

	/**
	 * @param v 被点击的控件
	 * @param object 这一行交回的数据
	 */
	void onBackActivity(View v, Object object);
}
