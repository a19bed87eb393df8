package com.pelratix.maopingzhen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.ProductBean;
import com.pelratix.maopingzhen.ui.activity.ApplicationData;

/**
 * 结算页的商品adapter
 */
public class CommitAdapter extends BaseResultAdapter<ProductBean> {

	public CommitAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_commit, parent, false);
			holder = new ViewHolder();
			holder.img = (NetworkImageView) convertView.findViewById(R.id.list_item_commit_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.list_item_commit_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.list_item_commit_price);
			holder.tv_quantity = (TextView) convertView.findViewById(R.id.list_item_commit_quantity);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductBean bean = mItems.get(position);
		holder.tv_name.setText(bean.getName());
		holder.tv_price.setText("￥" + bean.getPrice());
		holder.tv_quantity.setText("x" + bean.getQuantity());
		ApplicationData.globalContext.setImageView(holder.img, bean.getImg());
		return convertView;
	}

	class ViewHolder {
		NetworkImageView img;
		TextView tv_name, tv_price, tv_quantity;
	}
}
