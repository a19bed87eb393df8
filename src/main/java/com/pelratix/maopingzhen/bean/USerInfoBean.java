/*
 * Holds the logged-in user's avatar, phone, nickname and token, the type HttpMain.login delivers
 * through its listener.
 */
package com.pelratix.maopingzhen.bean;

/**
 * 登录用户
 */
public class USerInfoBean {

	private String avatar;
	private String phone;
	private String nickname;
	/**
	 * HttpMain.getToken reads a stored copy from preferences, not this field.
	 */
	private String token;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
