/*
 * Holds an order after submission, as HttpMain.addReceiverOrder and postPayList deliver it: order
 * id, serial number and total price as strings.
 */
package com.pelratix.maopingzhen.bean;

import java.io.Serializable;

/**
 * 提交后的订单
 */
public class PayListBean implements Serializable {

	/**
	 * A fixed version id lets it travel in an Intent extra.
	 */
	private static final long serialVersionUID = 1L;

	private String orderId;
	private String orderSn;
	private String totalPrice;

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

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
}
