/*
 * Binds refund orders into the same row layout used for ordinary orders. Every row gets the fixed
 * 退款单 label, the order time and the total. A new RefuseProductAdpter, given the order id and the
 * order's products, fills each row's nested list. Unlike the main order adapter, it sets up no
 * pay, cancel or receipt actions and makes no network calls.
 */
package com.pelratix.maopingzhen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.MyOrderBean;
import com.pelratix.maopingzhen.utils.Tools;
import com.pelratix.maopingzhen.widget.GuoListview;

/**
 * 订单adapter
 */
public class OrderRefuseAdapter extends BaseResultAdapter<MyOrderBean> {
    public OrderRefuseAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Own copy of the context, passed to each nested refund product adapter.
     */
    private Context context;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder viewHolder = null;
        // A new row is inflated and its views looked up once; recycled rows reuse the holder kept
        // in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_owner_order, null);
            viewHolder = new ViewHoder();
            viewHolder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.lv_product = (GuoListview) convertView.findViewById(R.id.lv_product);
            viewHolder.stor_ll_shoping = (RelativeLayout) convertView.findViewById(R.id.stor_ll_shoping);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.tv_order_all = (TextView) convertView.findViewById(R.id.tv_order_all);
            viewHolder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHoder) convertView.getTag();
        }

        // The create date is passed through Tools.getSubString with "." before it is shown after
        // the label.
        viewHolder.tv_order_time.setText("下单时间:" + Tools.getSubString(mItems.get(position).getCreateDate(), "."));
        Tools.setTextViewComm(viewHolder.tv_order_all, "订单总额:", mItems.get(position).getTotalPrice(), null);
        // The status text is fixed, whatever the order's own status field holds.
        viewHolder.tv_status.setText("退款单");
        // A fresh nested adapter per bind keeps a recycled row from showing another order's
        // products; it gets the id before the list is attached and filled.
        RefuseProductAdpter pad = new RefuseProductAdpter(context);
        pad.setId(mItems.get(position).getId());
        viewHolder.lv_product.setAdapter(pad);
        pad.setItemsAndUpdate(mItems.get(position).getProducts());
        viewHolder.tv_content.setText(mItems.get(position).getShopName());

        return convertView;
    }

    /**
     * Caches the row's child views; the pay and cancel views of the shared layout are never looked
     * up here.
     */
    class ViewHoder {
        public TextView tv_content;
        public CheckBox cb_select;
        public GuoListview lv_product;
        public RelativeLayout stor_ll_shoping;
        public TextView tv_status, tv_order_time, tv_order_all;

    }


}
