/*
 * Holds one area record as three strings, an id, a name and a parentid, with only getters and
 * setters.
 */
package com.pelratix.maopingzhen.bean;

/**
 * 地区（省、市、区县）
 */
public class AreaBean {

	private String provincesId;
	private String provincesName;
	/**
	 * No constructor is declared, so all fields start null until a setter fills them.
	 */
	private String parentid;

	public String getProvincesId() {
		return provincesId;
	}

	public void setProvincesId(String provincesId) {
		this.provincesId = provincesId;
	}

	public String getProvincesName() {
		return provincesName;
	}

	public void setProvincesName(String provincesName) {
		this.provincesName = provincesName;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
}
