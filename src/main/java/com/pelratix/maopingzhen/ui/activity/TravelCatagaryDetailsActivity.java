/*
 * A title-bar-only screen titled 详情, with no other behaviour.
 */
package com.pelratix.maopingzhen.ui.activity;

/**
 * 旅游详情
 */
public class TravelCatagaryDetailsActivity extends TitleActivity {

	@Override
	protected String getTitleName() {
		return "详情";
	}
}
