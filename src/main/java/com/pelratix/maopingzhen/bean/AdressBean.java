/*
 * Holds one delivery address as plain strings, set in one go by the nine-argument constructor and
 * changed field by field through setters. It is Serializable, so a whole address can be put into
 * an Intent extra or Bundle and read back as the same type.
 */
package com.pelratix.maopingzhen.bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AdressBean implements Serializable {

	/**
	 * Fixed at 1 so serialized copies stay readable while the fields keep their names and types.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String mobile;
	/**
	 * Province, city and county are kept as ids, apart from the address and allAddress text.
	 */
	private String provinceId;
	private String cityId;
	private String countyId;
	private String address;
	private String allAddress;
	/**
	 * A string, not a boolean, so any test of it is a text comparison.
	 */
	private String isDefault;

	/**
	 * Stores the arguments in the given order with no checks; nulls are kept as they are.
	 */
	public AdressBean(String id, String name, String mobile, String provinceId, String cityId,
			String countyId, String address, String allAddress, String isDefault) {
		this.id = id;
		this.name = name;
		this.mobile = mobile;
		this.provinceId = provinceId;
		this.cityId = cityId;
		this.countyId = countyId;
		this.address = address;
		this.allAddress = allAddress;
		this.isDefault = isDefault;
	}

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

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCountyId() {
		return countyId;
	}

	public void setCountyId(String countyId) {
		this.countyId = countyId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAllAddress() {
		return allAddress;
	}

	public void setAllAddress(String allAddress) {
		this.allAddress = allAddress;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
