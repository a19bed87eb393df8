/*
 * Holds one spot's details from HttpMain.getSpotDetails: id, name, introduction and lists of image
 * and audio urls.
 */
package com.pelratix.maopingzhen.bean;

import java.util.List;

/**
 * 景点详情
 */
public class SpotBean {

	private String id;
	private String name;
	private String introduction;
	/**
	 * Both lists start null and are not created here, so an absent list and an empty one are
	 * different states for readers.
	 */
	private List<String> imgUrl;
	private List<String> audioUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public List<String> getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(List<String> imgUrl) {
		this.imgUrl = imgUrl;
	}

	public List<String> getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(List<String> audioUrl) {
		this.audioUrl = audioUrl;
	}
}
