/*
 * Binds ComBaseBean items to rows with a name, an address and a network image. Found views are
 * kept in a ViewHolder on the row's tag so they are not looked up again on each bind.
 */
package com.pelratix.maopingzhen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.ComBaseBean;
import com.pelratix.maopingzhen.ui.activity.ApplicationData;

/**
 * 景区、商家列表adapter
 */
public class ComAdapter extends BaseResultAdapter<ComBaseBean> {

	public ComAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_com, parent, false);
			holder = new ViewHolder();
			holder.img = (NetworkImageView) convertView.findViewById(R.id.list_item_com_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.list_item_com_name);
			holder.tv_address = (TextView) convertView.findViewById(R.id.list_item_com_address);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses its ViewHolder, and only the text and image are rebound.
			holder = (ViewHolder) convertView.getTag();
		}
		ComBaseBean bean = mItems.get(position);
		holder.tv_name.setText(bean.getName());
		holder.tv_address.setText(bean.getAddress());
		// Uses the application's shared ImageLoader, so rows with the same image URL can use the
		// cached bitmap instead of fetching it again.
		ApplicationData.globalContext.setImageView(holder.img, bean.getImg());
		return convertView;
	}

	class ViewHolder {
		NetworkImageView img;
		TextView tv_name, tv_address;
	}
}
