/*
 * Binds MyOrderBean orders into rows of list_item_owner_order. Each order's status code becomes a
 * label and decides which of the two action buttons show, and each row gets a fresh
 * AllProductAdpter for its nested product list. The cancel and confirm-receipt buttons first ask
 * for confirmation in a CustomDialog. They then post the order id and the stored token through
 * HttpMain, and on ret 1 they toast and call the static CancleSuccess listener. With no token they
 * open NoLoginActivity instead, while the pay button opens PayAliLiJiZhiFuActivityi with the whole
 * order bean.
 */
package com.pelratix.maopingzhen.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.MyOrderBean;
import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.http.Result;
import com.pelratix.maopingzhen.http.network.ResponseListener;
import com.pelratix.maopingzhen.ui.activity.NoLoginActivity;
import com.pelratix.maopingzhen.ui.activity.PayAliLiJiZhiFuActivityi;
import com.pelratix.maopingzhen.ui.dialog.CustomDialog;
import com.pelratix.maopingzhen.ui.manager.MyGlobalManager;
import com.pelratix.maopingzhen.utils.Tools;
import com.pelratix.maopingzhen.widget.GuoListview;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单adapter
 */
public class OrderAdapter extends BaseResultAdapter<MyOrderBean> {

    /**
     * One listener shared by every OrderAdapter instance; both success paths call it directly, so
     * it must be set before any cancel or receipt request succeeds.
     */
    private static CancleSuccess suc;

    public interface CancleSuccess {
        /**
         * Receives the response's ret, which is 1 whenever it is called from this adapter.
         */
        void success(int ss);
    }

    private String totalPrice, orderid;
    /**
     * Set only by a successful cancel, so it holds 1 once any cancel has succeeded.
     */
    private int ret;

    /**
     * Keeps its own copy of the context, used for dialogs, the nested product adapter and
     * launching other screens.
     */
    public OrderAdapter(Context context) {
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
        // Ids are row positions, so they change when items are added or removed ahead of a row.
        return position;
    }


    private Context context;
    /**
     * Reused request parameters for both order calls; each call clears it before filling in token
     * and orderId.
     */
    private Map<String, String> keyValues = new HashMap<>();
    /**
     * Reused extras for the login redirect; cleared before each use so earlier extras do not carry
     * over.
     */
    private Bundle mBundle = new Bundle();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder viewHolder = null;
        // A new row is inflated and its views looked up once; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_owner_order, null);
            viewHolder = new ViewHoder();
            viewHolder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.lv_product = (GuoListview) convertView.findViewById(R.id.lv_product);
            viewHolder.stor_ll_shoping = (RelativeLayout) convertView.findViewById(R.id.stor_ll_shoping);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
            viewHolder.shoping_tv_pay = (TextView) convertView.findViewById(R.id.shoping_tv_pay);
            viewHolder.shoping_tv_quxiao = (TextView) convertView.findViewById(R.id.shoping_tv_quxiao);
            viewHolder.tv_order_all = (TextView) convertView.findViewById(R.id.tv_order_all);
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHoder) convertView.getTag();
        }

        orderid = mItems.get(position).getId();
        totalPrice = mItems.get(position).getTotalPrice();
        // The status code is taken from getOrderStatus through Tools.getSubString with "."; a null
        // or empty result counts as no status.
        String status = Tools.getSubString(mItems.get(position).getOrderStatus(), ".");
        if (status == null || status.isEmpty()) {
            viewHolder.tv_status.setText("暂无状态");
            // Both buttons are hidden explicitly because a recycled row may still show them from
            // an earlier status "0" or "5" order.
            viewHolder.shoping_tv_pay.setVisibility(View.GONE);
            viewHolder.shoping_tv_quxiao.setVisibility(View.GONE);
        } else {
            // Only "0" shows both buttons. "5" shows just the pay button, relabelled to confirm
            // receipt. Every other code hides both buttons; an unknown one shows the placeholder.
            if (status.equalsIgnoreCase("0")) { //表示待付款，这里应该显示两个按钮 1，取消 2，立即付款
                viewHolder.tv_status.setText("待付款");
                viewHolder.shoping_tv_pay.setVisibility(View.VISIBLE);
                viewHolder.shoping_tv_quxiao.setVisibility(View.VISIBLE);
                // The click handlers read these tags back from the clicked view: pay needs the
                // whole bean, cancel only the id.
                viewHolder.shoping_tv_pay.setTag(mItems.get(position));//这个地方放的是这个item里所有的属性
                viewHolder.shoping_tv_quxiao.setTag(mItems.get(position).getId());//这里只放订单id
                viewHolder.shoping_tv_quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CustomDialog.Builder builder = new CustomDialog.Builder(context);
                        builder.setMessage("确定要取消订单吗？");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The tag set above for this button is the order id string, so the
                                // cast matches what was stored.
                                String tag = (String) (v.getTag());


                                String subString = Tools.getSubString(tag, ".");
                                // The network call runs only after the user confirms; the negative
                                // button just closes the dialog.
                                getWebCancle(subString);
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

                viewHolder.shoping_tv_pay.setText("立即付款");
                viewHolder.shoping_tv_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a bean tag starts payment; on a status "5" row this same view
                        // carries a plain id string instead.
                        if (v.getTag() instanceof MyOrderBean) {
                            Bundle bundle = new Bundle();
                            // The payment screen receives the whole order under the "orderid_id"
                            // key.
                            bundle.putSerializable("orderid_id", (MyOrderBean) v.getTag());
                            Tools.intentClass(context, PayAliLiJiZhiFuActivityi.class, bundle);
                        }
                    }
                });


            } else if (status.equalsIgnoreCase("2")) { //表示待消费
                viewHolder.tv_status.setText("待消费");
                viewHolder.shoping_tv_pay.setVisibility(View.GONE);
                viewHolder.shoping_tv_quxiao.setVisibility(View.GONE);
            } else if (status.equalsIgnoreCase("3")) { //表示退款单
                viewHolder.tv_status.setText("退款单");
                viewHolder.shoping_tv_pay.setVisibility(View.GONE);
                viewHolder.shoping_tv_quxiao.setVisibility(View.GONE);
            } else if (status.equalsIgnoreCase("4")) { //表示作废单
                viewHolder.tv_status.setText("作废单");
                viewHolder.shoping_tv_pay.setVisibility(View.GONE);
                viewHolder.shoping_tv_quxiao.setVisibility(View.GONE);
            } else if (status.equalsIgnoreCase("5")) { //表示待收货
                viewHolder.tv_status.setText("待收货");
                viewHolder.shoping_tv_pay.setVisibility(View.VISIBLE);
                // Here the pay button's tag is the order id string, which the confirm dialog casts
                // back to String.
                viewHolder.shoping_tv_pay.setTag(mItems.get(position).getId());
                viewHolder.shoping_tv_pay.setText("确认收货");
                viewHolder.shoping_tv_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CustomDialog.Builder builder = new CustomDialog.Builder(context);
                        builder.setMessage("确定要收货吗？");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                String tag = (String) (v.getTag());
                                String subString = Tools.getSubString(tag, ".");
                                // Confirming receipt runs only after the user accepts the dialog.
                                getWebShouHuo(subString);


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
                // Cancel is hidden because a recycled row may still show it from a status "0"
                // order.
                viewHolder.shoping_tv_quxiao.setVisibility(View.GONE);

            } else if (status.equalsIgnoreCase("6")) { //表示待发货
                viewHolder.tv_status.setText("待发货");
                viewHolder.shoping_tv_quxiao.setVisibility(View.GONE);
                viewHolder.shoping_tv_pay.setVisibility(View.GONE);
            } else if (status.equalsIgnoreCase("7")) { //表示退货


                viewHolder.tv_status.setText("退货");
                viewHolder.shoping_tv_pay.setVisibility(View.GONE);
                viewHolder.shoping_tv_quxiao.setVisibility(View.GONE);
            } else if (status.equalsIgnoreCase("8")) { //表示已完成
                viewHolder.tv_status.setText("已完成");

                viewHolder.shoping_tv_pay.setVisibility(View.GONE);
                viewHolder.shoping_tv_quxiao.setVisibility(View.GONE);
            } else if (status.equalsIgnoreCase("1")) { //表示已使用
                viewHolder.tv_status.setText("已使用");

                viewHolder.shoping_tv_pay.setVisibility(View.GONE);
                viewHolder.shoping_tv_quxiao.setVisibility(View.GONE);

            } else if (status.equalsIgnoreCase("9")) { //表示已收货
                viewHolder.tv_status.setText("已收货");

                viewHolder.shoping_tv_pay.setVisibility(View.GONE);
                viewHolder.shoping_tv_quxiao.setVisibility(View.GONE);
            } else {
                viewHolder.tv_status.setText("暂无状态");
                viewHolder.shoping_tv_pay.setVisibility(View.GONE);
                viewHolder.shoping_tv_quxiao.setVisibility(View.GONE);
            }
        }

        // A new product adapter is made on every bind, so the nested list always shows this row's
        // order and never a recycled one's.
        AllProductAdpter pad = new AllProductAdpter(context);
        viewHolder.lv_product.setAdapter(pad);
        // The nested adapter receives the same status code used above, which can be null when the
        // order has no status.
        pad.setType(status);
        String idd = mItems.get(position).getId();
        Tools.getSubString(idd, ".");
        pad.setId(idd);
        pad.setItemsAndUpdate(mItems.get(position).getProducts());
        viewHolder.tv_content.setText(mItems.get(position).getShopName());

        // The create date goes through Tools.getSubString with "." before it is shown after the
        // label.
        viewHolder.tv_order_time.setText("下单时间：" + Tools.getSubString(mItems.get(position).getCreateDate(), "."));
        Tools.setTextViewComm(viewHolder.tv_order_all, "订单总额：", mItems.get(position).getTotalPrice(), null);

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHoder {
        public TextView tv_content;
        public CheckBox cb_select;
        public GuoListview lv_product;
        public RelativeLayout stor_ll_shoping;
        public TextView tv_status, tv_order_time, tv_order_all;
        public TextView shoping_tv_quxiao, shoping_tv_pay;

    }

    /**
     * 取消订单
     */
    public void getWebCancle(String tag) {

        // Clears the shared parameter map so values from an earlier call are not posted again.
        keyValues.clear();

        // A token must be both non-null and non-empty; otherwise no request is sent and the login
        // screen opens with BACK_HOME set to true.
        if (HttpMain.getToken() != null && !HttpMain.getToken().isEmpty()) {
            keyValues.put("token", HttpMain.getToken());
            keyValues.put("orderId", tag + "");

            HttpMain.postCancleDingdan(keyValues, new ResponseListener<JSONObject, String>() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    // Any Volley error shows the same network message; no listener is called.
                    Tools.showToast(Tools.getString(R.string.net_no_wifi), false);

                }

                @Override
                public void onResponse(Result<String> response) {

                    // Only ret 1 counts as success; a null response or any other ret produces no
                    // toast and no callback.
                    if (response != null && response.getRet() == 1) {
                        ret = response.getRet();
                        Tools.showToast("取消成功", false);
                        // Tells the shared listener the cancel succeeded, passing ret (1 here).
                        suc.success(ret);
                    }

                }

            });
        } else {
            mBundle.clear();
            mBundle.putBoolean(MyGlobalManager.BACK_HOME, true);
            Tools.intentClass(context, NoLoginActivity.class, mBundle);
        }
    }


    /**
     * 确认收货
     */
    public void getWebShouHuo(String flag) {
        // Follows the same steps as getWebCancle: clear the map, check the token, post, and call
        // the listener on ret 1.
        keyValues.clear();
        if (HttpMain.getToken() != null && !HttpMain.getToken().isEmpty()) {
            keyValues.put("token", HttpMain.getToken());
            keyValues.put("orderId", flag);
            HttpMain.postOkGetShoping(keyValues, new ResponseListener<JSONObject, String>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Tools.showToast(Tools.getString(R.string.net_no_wifi), false);
                }

                @Override
                public void onResponse(Result<String> response) {
                    // A null response or any ret other than 1 is ignored without feedback.
                    if (response != null && response.getRet() == 1) {
                        int ret = response.getRet();
                        Tools.showToast("收货成功", false);
                        suc.success(ret);
                    }
                }
            });
        } else {

            // Without a token the user is sent to the login screen with BACK_HOME set, and nothing
            // is posted.
            mBundle.clear();
            mBundle.putBoolean(MyGlobalManager.BACK_HOME, true);
            Tools.intentClass(mContext, NoLoginActivity.class, mBundle);
        }

    }

    /**
     * Returns the listener shared by all instances, which may be null if no adapter has set one.
     */
    public static CancleSuccess getSuc() {
        return suc;
    }

    /**
     * Writes the static field, so the most recent call from any OrderAdapter replaces the listener
     * for all of them.
     */
    public void setSuc(CancleSuccess suc) {
        OrderAdapter.suc = suc;
    }
}
