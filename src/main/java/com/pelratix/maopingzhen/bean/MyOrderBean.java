/*
 * Holds one order from the list HttpMain.postMyOder returns: its id, shop name, creation date,
 * total price, status and the ProductBean items in it. It is Serializable, as is ProductBean, so
 * an order with its items can be put into an Intent or Bundle.
 */
package com.pelratix.maopingzhen.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String shopName;
	private String createDate;
	/**
	 * Price and status are strings; the total is not recomputed from products here.
	 */
	private String totalPrice;
	private String orderStatus;
	/**
	 * The element type must stay Serializable for the order to serialize.
	 */
	private List<ProductBean> products;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public List<ProductBean> getProducts() {
		return products;
	}

	public void setProducts(List<ProductBean> products) {
		this.products = products;
	}
}
