/*
 * Holds the order HttpMain.getOrders creates: id, serial number, total payment and the
 * OrdersItemsBean list of payment methods offered for it.
 */
package com.pelratix.maopingzhen.bean;

import java.util.List;

/**
 * 预订生成的订单及其支付方式
 */
public class OrdersBean {

	private String orderId;
	private String orderSn;
	/**
	 * The amount is kept as text exactly as received.
	 */
	private String totalPayment;
	/**
	 * Null until set, so check it before use.
	 */
	private List<OrdersItemsBean> orderItems;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getTotalPayment() {
		return totalPayment;
	}

	public void setTotalPayment(String totalPayment) {
		this.totalPayment = totalPayment;
	}

	public List<OrdersItemsBean> getOrderItems() {
		return orderItems;
	}

	public void setOrderItems(List<OrdersItemsBean> orderItems) {
		this.orderItems = orderItems;
	}
}
