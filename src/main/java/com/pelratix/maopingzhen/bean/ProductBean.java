/*
 * Holds one product line as used in carts and orders: numeric id, cart item id and quantity, a
 * double price, name, image and an unReviewId string. It is Serializable so MyOrderBean can carry
 * it.
 */
package com.pelratix.maopingzhen.bean;

import java.io.Serializable;

/**
 * 商品
 */
public class ProductBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	/**
	 * A double, so sums of prices pick up binary rounding, e.g. 0.1 + 0.2 gives
	 * 0.30000000000000004.
	 */
	private double price;
	/**
	 * Primitive ints read 0 when unset, so 0 cannot be told apart from a missing value.
	 */
	private int quantity;
	private int cartItemId;
	private String img;
	private String unReviewId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getCartItemId() {
		return cartItemId;
	}

	public void setCartItemId(int cartItemId) {
		this.cartItemId = cartItemId;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUnReviewId() {
		return unReviewId;
	}

	public void setUnReviewId(String unReviewId) {
		this.unReviewId = unReviewId;
	}
}
