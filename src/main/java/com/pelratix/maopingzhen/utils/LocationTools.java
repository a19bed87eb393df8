/*
 * Process-wide holder of location fields, exposed only through getters, plus a lookup of an area
 * name's id in the application's area database.
 */
package com.pelratix.maopingzhen.utils;

import com.pelratix.maopingzhen.ui.activity.ApplicationData;

/**
 * 当前位置，定位之前各项为空串
 */
public class LocationTools {

	private static LocationTools instance;

	private String province = "";
	private String city = "";
	private String county = "";
	private String address = "";
	private String latitude = "";
	private String longitude = "";

	public static synchronized LocationTools getInstance() {
		if (instance == null) {
			instance = new LocationTools();
		}
		return instance;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCounty() {
		return county;
	}

	public String getAddress() {
		return address;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	/** 地区名对应的地区 id */
	public String getCodeId(String name) {
		// Delegates to ApplicationData.mAreaDb, which must be set up before this is called.
		return ApplicationData.mAreaDb.getAreaId(name);
	}
}
