/*
 * Lists orders awaiting receipt. Each row shows the shop name, order time and total, plus an inner
 * product list bound by a new AllProductAdpter. Orders with status "9" show as received. Other
 * orders get a confirm button, which asks in a CustomDialog and, on confirm, posts the token and
 * order id through HttpMain. A ret of 1 shows a toast and calls the SuccessShouHuo callback; any
 * other ret shows the server's message.
 */
package com.pelratix.maopingzhen.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.MyOrderBean;
import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.http.Result;
import com.pelratix.maopingzhen.http.network.ResponseListener;
import com.pelratix.maopingzhen.ui.dialog.CustomDialog;
import com.pelratix.maopingzhen.utils.Tools;
import com.pelratix.maopingzhen.widget.GuoListview;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 待收货订单adapter，可以确认收货
 */
public class OnLineNoShouAdpter extends BaseResultAdapter<MyOrderBean> {

	/**
	 * 确认收货成功后回调，ret 为服务器返回的 ret
	 */
	public interface SuccessShouHuo {
		void success(int ret);
	}

	private SuccessShouHuo mSuccess;

	public OnLineNoShouAdpter(Context context) {
		super(context);
	}

	public void setSuccess(SuccessShouHuo success) {
		this.mSuccess = success;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the layout params of the row's XML root are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_owner_order, null);
			holder = new ViewHolder();
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.lv_product = (GuoListview) convertView.findViewById(R.id.lv_product);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
			holder.tv_order_all = (TextView) convertView.findViewById(R.id.tv_order_all);
			holder.shoping_tv_pay = (TextView) convertView.findViewById(R.id.shoping_tv_pay);
			// The cancel button is hidden once, when the row is created. Rows are only reused
			// within this adapter, so it stays hidden.
			convertView.findViewById(R.id.shoping_tv_quxiao).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyOrderBean bean = mItems.get(position);
		// The same processed id is sent to the server and given to the inner product adapter.
		final String orderId = Tools.getSubString(bean.getId(), ".");
		String status = Tools.getSubString(bean.getOrderStatus(), ".");
		holder.tv_content.setText(bean.getShopName());
		holder.tv_order_time.setText("下单时间：" + Tools.getSubString(bean.getCreateDate(), "."));
		Tools.setTextViewComm(holder.tv_order_all, "订单总额：", bean.getTotalPrice(), null);

		// "9" 已收货：不再显示确认收货，商品可以评价
		if ("9".equals(status)) {
			holder.tv_status.setText("已收货");
			holder.shoping_tv_pay.setVisibility(View.GONE);
		} else {
			holder.tv_status.setText("待收货");
			// Visibility and the listener are reset on every bind, because a recycled row may come
			// from a received order whose button was hidden.
			holder.shoping_tv_pay.setVisibility(View.VISIBLE);
			holder.shoping_tv_pay.setText("确认收货");
			holder.shoping_tv_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
					builder.setMessage("确定要收货吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The dialog closes before the request is sent. The result is reported
							// only through a toast.
							getWebShouHuo(orderId);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});
		}

		// A new inner adapter is created on each bind. The status is set before the items, so
		// review buttons reflect this order.
		AllProductAdpter pad = new AllProductAdpter(mContext);
		pad.setType(status);
		pad.setId(orderId);
		holder.lv_product.setAdapter(pad);
		pad.setItemsAndUpdate(bean.getProducts());
		return convertView;
	}

	/**
	 * 确认收货
	 */
	private void getWebShouHuo(String orderId) {
		Map<String, String> keyValues = new HashMap<String, String>();
		keyValues.put("token", HttpMain.getToken());
		keyValues.put("orderId", orderId);
		HttpMain.postOkGetShoping(keyValues, new ResponseListener<JSONObject, String>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Tools.showToast(Tools.getString(R.string.net_no_wifi), false);
			}

			@Override
			public void onResponse(Result<String> response) {
				if (response == null) {
					// A null response is ignored and no message is shown.
					return;
				}
				if (response.getRet() == 1) {
					Tools.showToast("收货成功", false);
					if (mSuccess != null) {
						// Passes the ret value, which is 1 on this path.
						mSuccess.success(response.getRet());
					}
				} else {
					Tools.showToast(response.getMsg(), false);
				}
			}
		});
	}

	class ViewHolder {
		TextView tv_content, tv_status, tv_order_time, tv_order_all, shoping_tv_pay;
		GuoListview lv_product;
	}
}
