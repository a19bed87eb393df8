/*
 * Shows address rows and forwards taps on the default, edit and delete controls to a
 * PublicParentInterBack set by the page. Each tap passes back the clicked view and the object in
 * its tag, so the page tells the actions apart by view and reads the data from the tag.
 */
package com.pelratix.maopingzhen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.AdressBean;
import com.pelratix.maopingzhen.utils.Tools;

/**
 * 收货地址adapter，删除、编辑、设为默认交回页面处理
 */
public class AdressAdapter extends BaseResultAdapter<AdressBean> implements View.OnClickListener {

	private PublicParentInterBack mBackInter;

	public AdressAdapter(Context context) {
		super(context);
	}

	public void setBackInter(PublicParentInterBack backInter) {
		this.mBackInter = backInter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_adress, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.list_item_adress_name);
			holder.tv_mobile = (TextView) convertView.findViewById(R.id.list_item_adress_mobile);
			holder.tv_address = (TextView) convertView.findViewById(R.id.list_item_adress_address);
			holder.cb_default = (CheckBox) convertView.findViewById(R.id.list_item_adress_icon);
			holder.lin_default = convertView.findViewById(R.id.list_item_adress_icon_lin);
			holder.tv_edit = convertView.findViewById(R.id.list_item_adress_eidt);
			holder.tv_delete = convertView.findViewById(R.id.list_item_adress_delete);
			// Listeners are attached once, when a row is created. Each bind only updates the tags,
			// so the shared onClick always sees the item currently shown in that row.
			holder.lin_default.setOnClickListener(this);
			holder.tv_edit.setOnClickListener(this);
			holder.tv_delete.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AdressBean bean = mItems.get(position);
		holder.tv_name.setText(bean.getName());
		holder.tv_mobile.setText(bean.getMobile());
		holder.tv_address.setText(bean.getAllAddress());
		// isDefault 为 "1"（可能带 ".0"）表示默认地址
		holder.cb_default.setChecked("1".equals(Tools.getSubString(bean.getIsDefault(), ".")));
		// 删除只交回地址id（原样，与结算页传入的id比较），编辑和设为默认交回整个bean
		holder.tv_delete.setTag(bean.getId());
		holder.tv_edit.setTag(bean);
		holder.lin_default.setTag(bean);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// If no callback has been set, taps do nothing.
		if (mBackInter != null) {
			mBackInter.onBackActivity(v, v.getTag());
		}
	}

	class ViewHolder {
		TextView tv_name, tv_mobile, tv_address;
		CheckBox cb_default;
		View lin_default, tv_edit, tv_delete;
	}
}
