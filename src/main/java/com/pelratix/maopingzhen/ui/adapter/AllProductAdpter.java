/*
 * Lists the products of one order with name, price, quantity and image. When the status set
 * through setType is "9" and a product still has an unReviewId, the row shows a review button.
 * That button opens GoToPingJiaActivity with the id, image and name in a bundle. getView reads the
 * status on every bind, so setType must be called before the rows are bound.
 */
package com.pelratix.maopingzhen.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.ProductBean;
import com.pelratix.maopingzhen.ui.activity.ApplicationData;
import com.pelratix.maopingzhen.ui.activity.GoToPingJiaActivity;
import com.pelratix.maopingzhen.utils.Tools;

/**
 * 订单里的商品adapter，已收货的订单可以评价商品
 */
public class AllProductAdpter extends BaseResultAdapter<ProductBean> {

	/** 订单状态，"9" 表示已收货 */
	private String type;
	/** 订单id */
	private String id;

	public AllProductAdpter(Context context) {
		super(context);
	}

	public void setType(String type) {
		this.type = type;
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
			holder.tv_pingjia = (TextView) convertView.findViewById(R.id.list_item_product_pingjia);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ProductBean bean = mItems.get(position);
		holder.tv_name.setText(bean.getName());
		// For example, a price of 12.5 and a quantity of 2 display as ￥12.5 and x2.
		holder.tv_price.setText("￥" + bean.getPrice());
		holder.tv_quantity.setText("x" + bean.getQuantity());
		ApplicationData.globalContext.setImageView(holder.img, bean.getImg());
		// 已收货且还没评价的商品才显示评价按钮
		if ("9".equals(type) && !Tools.isEmpty(bean.getUnReviewId())) {
			holder.tv_pingjia.setVisibility(View.VISIBLE);
			// A new listener is set on every bind, so a recycled row captures the current bean
			// rather than the one it showed before.
			holder.tv_pingjia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("unReviewId", bean.getUnReviewId());
					bundle.putString("img", bean.getImg());
					bundle.putString("name", bean.getName());
					Tools.intentClass(mContext, GoToPingJiaActivity.class, bundle);
				}
			});
		} else {
			// Hidden explicitly, because a recycled row may still show the button from an earlier
			// product.
			holder.tv_pingjia.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		NetworkImageView img;
		TextView tv_name, tv_price, tv_quantity, tv_pingjia;
	}
}
