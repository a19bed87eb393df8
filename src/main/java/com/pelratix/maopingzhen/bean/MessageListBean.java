/*
 * Holds one message from the list HttpMain.getMessageList returns: id, title, body and creation
 * date, all strings with no parsing or defaults.
 */
package com.pelratix.maopingzhen.bean;

/**
 * 消息
 */
public class MessageListBean {

	private String id;
	private String title;
	private String content;
	/**
	 * The date stays as raw text.
	 */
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
