/*
 * Shows product rows exactly as AllProductAdpter does. Unless setType is called with "9", no
 * review button appears.
 */
package com.pelratix.maopingzhen.ui.adapter;

import android.content.Context;

/**
 * 结算页的商品adapter，只显示商品
 */
public class CommitAdapter extends AllProductAdpter {

	public CommitAdapter(Context context) {
		super(context);
	}
}
