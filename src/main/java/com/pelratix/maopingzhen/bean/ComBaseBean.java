/*
 * Holds the id, name, image and address of one list item; HttpMain returns lists of it from both
 * the seller and the scenic list requests.
 */
package com.pelratix.maopingzhen.bean;

/**
 * 景区、商家列表项
 */
public class ComBaseBean {

	private String id;
	private String name;
	private String img;
	private String address;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
