/*
 * Renders reply rows from ComReMarkBean items, showing the author avatar, name, publish time and
 * content. Each row caches its looked-up views in a ViewHolder stored in its tag.
 */
package com.pelratix.maopingzhen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.ComReMarkBean;
import com.pelratix.maopingzhen.ui.activity.ApplicationData;
import com.pelratix.maopingzhen.utils.Tools;
import com.pelratix.maopingzhen.widget.CircleImageView;

/**
 * 回帖列表adapter
 */
public class RemarkAdapter extends BaseResultAdapter<ComReMarkBean> {

	public RemarkAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are found once. A recycled row reuses the holder
		// kept in its tag and skips the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_remark, parent, false);
			holder = new ViewHolder();
			holder.img_icon = (CircleImageView) convertView.findViewById(R.id.list_item_remark_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.list_item_remark_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.list_item_remark_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.list_item_remark_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ComReMarkBean bean = mItems.get(position);
		holder.tv_name.setText(bean.getPublishName());
		// The publish time is passed through Tools.getSubString with a "." argument before it is
		// shown.
		holder.tv_time.setText(Tools.getSubString(bean.getPublishTime(), "."));
		holder.tv_content.setText(bean.getContent());
		// The avatar is loaded by its address through the application object, like the other
		// network images in these adapters.
		ApplicationData.globalContext.setImageView(holder.img_icon, bean.getAuthorPic());
		return convertView;
	}

	class ViewHolder {
		CircleImageView img_icon;
		TextView tv_name, tv_time, tv_content;
	}
}
