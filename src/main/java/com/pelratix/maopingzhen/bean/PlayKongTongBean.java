/*
 * Holds one news item from HttpMain.playKongTong: id, title, a page url, a photo url and creation
 * date, all kept as strings.
 */
package com.pelratix.maopingzhen.bean;

/**
 * 新闻资讯
 */
public class PlayKongTongBean {

	private String id;
	private String title;
	/**
	 * Two separate urls, htmlUrl for the page and photoUrl for the image; neither is checked or
	 * resolved here.
	 */
	private String htmlUrl;
	private String photoUrl;
	private String createDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
