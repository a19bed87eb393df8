/*
 * Holds one post: id, author picture and name, publish time, text content, an address with
 * latitude and longitude, a list of picture urls, a comment count and a role. It is Serializable
 * so a post can be placed in an Intent or Bundle; the list object in pictureUrls must then be a
 * serializable List implementation too.
 */
package com.pelratix.maopingzhen.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子
 */
public class SocialInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String authorPic;
	private String publishName;
	private String publishTime;
	private String content;
	private String address;
	/**
	 * Coordinates are strings in latitude-then-longitude order, the reverse of the longitude-first
	 * order HttpMain.getCityMessage returns.
	 */
	private String latitude;
	private String longitude;
	private List<String> pictureUrls;
	/**
	 * A count kept as text; parse it before comparing or adding, since string order puts "10"
	 * before "9".
	 */
	private String commentCounts;
	/**
	 * Free text; this class gives its values no meaning.
	 */
	private String role;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAuthorPic() {
		return authorPic;
	}

	public void setAuthorPic(String authorPic) {
		this.authorPic = authorPic;
	}

	public String getPublishName() {
		return publishName;
	}

	public void setPublishName(String publishName) {
		this.publishName = publishName;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public List<String> getPictureUrls() {
		return pictureUrls;
	}

	public void setPictureUrls(List<String> pictureUrls) {
		this.pictureUrls = pictureUrls;
	}

	public String getCommentCounts() {
		return commentCounts;
	}

	public void setCommentCounts(String commentCounts) {
		this.commentCounts = commentCounts;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
