/*
 * Holds one city entry as strings: id, name, a sort key, longitude, latitude and a position value,
 * each null until set.
 */
package com.pelratix.maopingzhen.bean;

/**
 * 城市
 */
public class CityBean {

	private String id;
	private String areaname;
	private String sortKey;
	/**
	 * Coordinates stay as text, so any arithmetic needs parsing first, and a null or non-numeric
	 * value must be handled there.
	 */
	private String lng;
	private String lat;
	private String position;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
