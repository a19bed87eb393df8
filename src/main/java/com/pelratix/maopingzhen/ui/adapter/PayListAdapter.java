/*
 * Shows payment methods as rows with a name and a radio button whose checked state mirrors each
 * bean's default flag. The adapter keeps the caller's own list, so the page changes which bean is
 * the default and then calls notifyDataSetChanged to redraw.
 */
package com.pelratix.maopingzhen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.OrdersItemsBean;

import java.util.List;

/**
 * 支付方式adapter，选中的（默认的）支付方式打勾
 */
public class PayListAdapter extends BaseResultAdapter<OrdersItemsBean> {

	/**
	 * 直接持有页面的列表，页面改动后调用 notifyDataSetChanged
	 */
	public PayListAdapter(Context context, List<OrdersItemsBean> list) {
		super(context);
		// The caller's list is assigned directly, so later edits to it appear after
		// notifyDataSetChanged without passing data in again.
		this.mItems = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_pay_list, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.list_item_pay_name);
			holder.rb_check = (RadioButton) convertView.findViewById(R.id.list_item_pay_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrdersItemsBean bean = mItems.get(position);
		holder.tv_name.setText(bean.getName());
		// The button only reflects the bean, and no click listener is attached here, so a new
		// choice must come from the page updating the beans.
		holder.rb_check.setChecked(bean.getDefault());
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		RadioButton rb_check;
	}
}
