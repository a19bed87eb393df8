/*
 * Holds a receiver's id, name, mobile, full address, zipcode and an isdefault string. It is
 * Serializable with a fixed version id so it can be placed in an Intent or Bundle.
 */
package com.pelratix.maopingzhen.bean;

import java.io.Serializable;

/**
 * 默认收货人
 */
public class ReceiverAddressBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String mobile;
	private String allAddress;
	private String zipcode;
	/**
	 * Lower-case isdefault here, unlike isDefault in AdressBean, so code copying between the two
	 * types must map the names by hand.
	 */
	private String isdefault;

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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAllAddress() {
		return allAddress;
	}

	public void setAllAddress(String allAddress) {
		this.allAddress = allAddress;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}
}
