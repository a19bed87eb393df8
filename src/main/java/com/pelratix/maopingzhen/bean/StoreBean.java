/*
 * Holds one shop in a cart together with its ProductBean goods.
 */
package com.pelratix.maopingzhen.bean;

import java.util.List;

/**
 * 购物车中的店铺，goods 为其商品
 */
public class StoreBean {

	private String shopName;
	private List<ProductBean> goods;

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public List<ProductBean> getGoods() {
		return goods;
	}

	/**
	 * Stores the given list as goods, read back through getGoods.
	 */
	public void setProducts(List<ProductBean> goods) {
		this.goods = goods;
	}
}
