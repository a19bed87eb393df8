/*
 * Adapter for the area list shown in a dialog. It is filled in the constructor and shows each
 * AreaBean's province name.
 */
package com.pelratix.maopingzhen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.AreaBean;

import java.util.List;

/**
 * 底部弹出框里的地区列表adapter
 */
public class MyDialogListAdapter extends BaseResultAdapter<AreaBean> {

	public MyDialogListAdapter(Context context, List<AreaBean> list) {
		super(context);
		// A null list leaves the adapter empty, because setItemsAndUpdate treats null as no items.
		setItemsAndUpdate(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_dialog_list, parent, false);
		}
		// There is no ViewHolder, so the text view is looked up again on every bind.
		TextView tv_name = (TextView) convertView.findViewById(R.id.list_item_dialog_name);
		tv_name.setText(mItems.get(position).getProvincesName());
		return convertView;
	}
}
