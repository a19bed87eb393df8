/*
 * Reuses the parent product adapter unchanged and adds only a context constructor.
 */
package com.pelratix.maopingzhen.ui.adapter;

import android.content.Context;

/**
 * 退款单里的商品adapter，只显示商品（不设订单状态，所以没有评价按钮）
 */
public class RefuseProductAdpter extends AllProductAdpter {

	public RefuseProductAdpter(Context context) {
		super(context);
	}
}
