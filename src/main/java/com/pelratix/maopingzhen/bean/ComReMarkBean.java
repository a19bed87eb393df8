/*
 * Holds one reply from the list HttpMain.getSocialMarkList returns: id, author name and picture,
 * text and publish time, all strings.
 */
package com.pelratix.maopingzhen.bean;

/**
 * 回帖
 */
public class ComReMarkBean {

	private String id;
	private String publishName;
	private String authorPic;
	private String content;
	/**
	 * Kept as the server's text; nothing here parses it into a date.
	 */
	private String publishTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPublishName() {
		return publishName;
	}

	public void setPublishName(String publishName) {
		this.publishName = publishName;
	}

	public String getAuthorPic() {
		return authorPic;
	}

	public void setAuthorPic(String authorPic) {
		this.authorPic = authorPic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
}
