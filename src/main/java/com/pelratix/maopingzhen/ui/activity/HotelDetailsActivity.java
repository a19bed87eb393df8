/*
 * A title-bar-only screen titled 酒店详情, with no other behaviour.
 */
package com.pelratix.maopingzhen.ui.activity;

/**
 * 酒店详情
 */
public class HotelDetailsActivity extends TitleActivity {

	@Override
	protected String getTitleName() {
		return "酒店详情";
	}
}
