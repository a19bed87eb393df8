/*
 * Shows each cart store as a row with a checkbox, its name and a nested product list, and keeps
 * store flags in step with product flags. Store flags in mSelect and per-store ProductAdapters in
 * pAdapterList are indexed like mList. This class never adds to either list, so both must be
 * filled to mList's size before getView runs. Store clicks push state down to products, product
 * clicks push it up through getSelect, and both paths end in onSelectChanged.
 */
package com.pelratix.maopingzhen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.StoreBean;
import com.pelratix.maopingzhen.ui.activity.ShoppingBusCatagoryActivity;
import com.pelratix.maopingzhen.widget.GuoListview;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车店铺adapter，每个店铺一个勾选框和它的商品列表
 */
public class StoreAdapter extends BaseAdapter {

	private Context mContext;
	/** 页面的店铺集合，页面填充后调用 notifyDataSetChanged */
	private List<StoreBean> mList;
	/** 每个店铺是否选中，与 mList 下标一致 */
	private List<Boolean> mSelect = new ArrayList<Boolean>();
	/** 每个店铺的商品adapter，与 mList 下标一致 */
	public List<ProductAdapter> pAdapterList = new ArrayList<ProductAdapter>();

	public StoreAdapter(Context context, List<StoreBean> list) {
		this.mContext = context;
		this.mList = list;
	}

	public List<Boolean> getSelect() {
		return mSelect;
	}

	public ProductAdapter getPAdapter(int i) {
		return pAdapterList.get(i);
	}

	public List<ProductAdapter> getPAdapterList() {
		return pAdapterList;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_store, parent, false);
			holder = new ViewHolder();
			holder.cb_store = (CheckBox) convertView.findViewById(R.id.list_item_store_cb);
			holder.tv_name = (TextView) convertView.findViewById(R.id.list_item_store_name);
			holder.lv_product = (GuoListview) convertView.findViewById(R.id.list_item_store_lv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(mList.get(position).getShopName());
		// The tick is reset from mSelect on every bind, so a recycled row does not keep another
		// store's state.
		holder.cb_store.setChecked(mSelect.get(position));
		// Each row's nested list gets the product adapter at the same index as its store.
		holder.lv_product.setAdapter(pAdapterList.get(position));
		// 勾选店铺：店铺下的商品全部跟着勾选或取消
		holder.cb_store.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = ((CheckBox) v).isChecked();
				mSelect.set(position, checked);
				ProductAdapter pAdapter = pAdapterList.get(position);
				// Example: ticking a store whose products are [false, true] sets both to true, and
				// unticking it sets both to false.
				for (int j = 0; j < pAdapter.getSelect().size(); j++) {
					pAdapter.getSelect().set(j, checked);
				}
				pAdapter.notifyDataSetChanged();
				onSelectChanged();
			}
		});
		return convertView;
	}

	/**
	 * 店铺勾选变化后：所有店铺都选中则勾上全选，否则取消全选，并更新总金额
	 */
	void onSelectChanged() {
		// mContext must be a ShoppingBusCatagoryActivity; any other context fails this cast.
		ShoppingBusCatagoryActivity activity = (ShoppingBusCatagoryActivity) mContext;
		// The empty check keeps select-all off when there are no stores, because an empty list
		// contains no false and would otherwise count as all selected.
		activity.checkAll(!mSelect.isEmpty() && !mSelect.contains(false));
		activity.updateAmount();
	}

	class ViewHolder {
		CheckBox cb_store;
		TextView tv_name;
		GuoListview lv_product;
	}
}
