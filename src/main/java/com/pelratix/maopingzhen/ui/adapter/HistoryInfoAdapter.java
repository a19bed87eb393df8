/*
 * Binds MessageListBean items to rows showing a title, content and creation date. Rows are reused
 * through a ViewHolder kept in the view's tag.
 */
package com.pelratix.maopingzhen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.MessageListBean;
import com.pelratix.maopingzhen.utils.Tools;

/**
 * 消息列表adapter
 */
public class HistoryInfoAdapter extends BaseResultAdapter<MessageListBean> {

	public HistoryInfoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against the parent without attaching it, so the row keeps the list's layout
			// params.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_history_info, parent, false);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.list_item_history_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.list_item_history_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.list_item_history_time);
			convertView.setTag(holder);
		} else {
			// A recycled row already holds its ViewHolder, so only the three texts are reset.
			holder = (ViewHolder) convertView.getTag();
		}
		MessageListBean bean = mItems.get(position);
		holder.tv_title.setText(bean.getTitle());
		holder.tv_content.setText(bean.getContent());
		holder.tv_time.setText(Tools.getSubString(bean.getCreateDate(), "."));
		return convertView;
	}

	class ViewHolder {
		TextView tv_title, tv_content, tv_time;
	}
}
