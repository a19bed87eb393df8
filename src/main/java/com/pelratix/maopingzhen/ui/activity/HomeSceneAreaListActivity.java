/*
 * A title-bar-only screen titled 景区列表, with no other behaviour.
 */
package com.pelratix.maopingzhen.ui.activity;

/**
 * 景区列表
 */
public class HomeSceneAreaListActivity extends TitleActivity {

	@Override
	protected String getTitleName() {
		return "景区列表";
	}
}
