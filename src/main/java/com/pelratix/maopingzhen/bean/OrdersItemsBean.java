/*
 * Holds one payment method offered for an order: its config id, display name and a default flag.
 */
package com.pelratix.maopingzhen.bean;

/**
 * 支付方式
 */
public class OrdersItemsBean {

	private String payconfigId;
	private String name;
	/**
	 * A primitive boolean here, unlike the String flags in the address beans, so it reads false
	 * when unset.
	 */
	private boolean isDefault;

	public String getPayconfigId() {
		return payconfigId;
	}

	public void setPayconfigId(String payconfigId) {
		this.payconfigId = payconfigId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
