/*
 * Lists one store's cart products with a checkbox each and keeps a parallel list of selection
 * flags that starts all false. Each instance is tied to a StoreAdapter and to its own row index
 * there. Ticking a product recomputes whether the whole store counts as selected, redraws the
 * store list, and lets the store adapter update the select-all box and the amount.
 */
package com.pelratix.maopingzhen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.ProductBean;
import com.pelratix.maopingzhen.ui.activity.ApplicationData;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车里一个店铺的商品adapter
 */
public class ProductAdapter extends BaseAdapter {

	private Context mContext;
	/** 店铺的商品集合（与 StoreBean 的 goods 是同一个） */
	private List<ProductBean> mList;
	/** 每个商品是否选中，开始全部未选 */
	private List<Boolean> mSelect = new ArrayList<Boolean>();
	private StoreAdapter mStoreAdapter;
	/** 所属店铺在 StoreAdapter 里的下标 */
	private int mStoreIndex;

	/**
	 * mSelect gets one false per product only here, and getView reads it by the same position as
	 * mList, so the product list must not change size without building a new adapter.
	 */
	public ProductAdapter(Context context, List<ProductBean> list, StoreAdapter storeAdapter, int storeIndex) {
		this.mContext = context;
		this.mList = list;
		this.mStoreAdapter = storeAdapter;
		this.mStoreIndex = storeIndex;
		for (int i = 0; i < list.size(); i++) {
			mSelect.add(false);
		}
	}

	/**
	 * Returns the live list, not a copy, so StoreAdapter can write through it when a store
	 * checkbox is toggled.
	 */
	public List<Boolean> getSelect() {
		return mSelect;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_product, parent, false);
			holder = new ViewHolder();
			holder.cb_product = (CheckBox) convertView.findViewById(R.id.list_item_product_cb);
			holder.img = (NetworkImageView) convertView.findViewById(R.id.list_item_product_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.list_item_product_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.list_item_product_price);
			holder.tv_quantity = (TextView) convertView.findViewById(R.id.list_item_product_quantity);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductBean bean = mList.get(position);
		holder.tv_name.setText(bean.getName());
		holder.tv_price.setText("￥" + bean.getPrice());
		holder.tv_quantity.setText("x" + bean.getQuantity());
		ApplicationData.globalContext.setImageView(holder.img, bean.getImg());
		// The tick comes from mSelect rather than from the recycled view, so scrolling does not
		// carry one product's tick to another.
		holder.cb_product.setChecked(mSelect.get(position));
		// 勾选商品：店铺是否选中取决于它的商品是否全部选中
		holder.cb_product.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: with flags [true, false, true], ticking the second product leaves no
				// false in the list, so the store flag becomes true; unticking any product sets it
				// back to false.
				mSelect.set(position, ((CheckBox) v).isChecked());
				mStoreAdapter.getSelect().set(mStoreIndex, !mSelect.contains(false));
				// The store list is redrawn so its checkbox shows the new flag, and then
				// onSelectChanged re-evaluates select-all and the amount.
				mStoreAdapter.notifyDataSetChanged();
				mStoreAdapter.onSelectChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		CheckBox cb_product;
		NetworkImageView img;
		TextView tv_name, tv_price, tv_quantity;
	}
}
