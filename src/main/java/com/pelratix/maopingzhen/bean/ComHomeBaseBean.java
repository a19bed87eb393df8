/*
 * Holds one home-screen resource: its type and id, a url and a list of ComHomeExtendBean extras,
 * each carrying a single setValue string.
 */
package com.pelratix.maopingzhen.bean;

import java.util.List;

/**
 * 首页资源
 */
public class ComHomeBaseBean {

	private String resourceType;
	private String resourceId;
	private String url;
	/**
	 * Null until set; it is not created empty, so readers must check for null before iterating.
	 */
	private List<ComHomeExtendBean> funResourceExtends;

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<ComHomeExtendBean> getFunResourceExtends() {
		return funResourceExtends;
	}

	public void setFunResourceExtends(List<ComHomeExtendBean> funResourceExtends) {
		this.funResourceExtends = funResourceExtends;
	}
}
