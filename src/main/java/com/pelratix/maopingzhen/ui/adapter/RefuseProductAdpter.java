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
 * 退款单里的商品adapter，只显示商品
 */
public class RefuseProductAdpter extends BaseResultAdapter<ProductBean> {

	/** 订单id */
	private String id;

	public RefuseProductAdpter(Context context) {
		super(context);
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_order_product, parent, false);
			holder = new ViewHolder();
			holder.img = (NetworkImageView) convertView.findViewById(R.id.list_item_product_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.list_item_product_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.list_item_product_price);
			holder.tv_quantity = (TextView) convertView.findViewById(R.id.list_item_product_quantity);
			convertView.findViewById(R.id.list_item_product_pingjia).setVisibility(View.GONE);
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
