/*
 * Binds PlayKongTongBean items to rows showing a title, a date and a network image. Rows are
 * reused through a ViewHolder stored in the view's tag.
 */
package com.pelratix.maopingzhen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.PlayKongTongBean;
import com.pelratix.maopingzhen.ui.activity.ApplicationData;
import com.pelratix.maopingzhen.utils.Tools;

/**
 * 新闻资讯adapter
 */
public class ActivityAdapter extends BaseResultAdapter<PlayKongTongBean> {

	public ActivityAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing the parent with false applies the parent's layout params without attaching
			// the row; the ListView attaches it itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_activity, parent, false);
			holder = new ViewHolder();
			holder.img = (NetworkImageView) convertView.findViewById(R.id.list_item_activity_img);
			holder.tv_title = (TextView) convertView.findViewById(R.id.list_item_activity_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.list_item_activity_time);
			convertView.setTag(holder);
		} else {
			// A recycled row already has its views found, so only the data is rebound.
			holder = (ViewHolder) convertView.getTag();
		}
		PlayKongTongBean bean = mItems.get(position);
		holder.tv_title.setText(bean.getTitle());
		holder.tv_time.setText(Tools.getSubString(bean.getCreateDate(), "."));
		// The image loads through the application's shared ImageLoader and cache. A recycled
		// NetworkImageView is given the new URL on every bind.
		ApplicationData.globalContext.setImageView(holder.img, bean.getPhotoUrl());
		return convertView;
	}

	class ViewHolder {
		NetworkImageView img;
		TextView tv_title, tv_time;
	}
}
