/*
 * Wraps one string, setValue, for ComHomeBaseBean's list of extras.
 */
package com.pelratix.maopingzhen.bean;

/**
 * 首页资源扩展
 */
public class ComHomeExtendBean {

	private String setValue;

	public String getSetValue() {
		return setValue;
	}

	public void setSetValue(String setValue) {
		this.setValue = setValue;
	}
}
