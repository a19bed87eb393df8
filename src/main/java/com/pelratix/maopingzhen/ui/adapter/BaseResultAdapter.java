/*
 * Base class for the list adapters. It keeps the items in its own list, which getCount and getItem
 * read, and uses the position as the item id.
 */
package com.pelratix.maopingzhen.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表adapter的基类，持有一份数据的拷贝
 */
public abstract class BaseResultAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mItems = new ArrayList<T>();

	public BaseResultAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * 替换数据并刷新，null 当作空列表
	 */
	public void setItemsAndUpdate(List<T> items) {
		// The items are copied into mItems, so later changes to the caller's list do not reach the
		// adapter until this method is called again.
		mItems.clear();
		if (items != null) {
			mItems.addAll(items);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
