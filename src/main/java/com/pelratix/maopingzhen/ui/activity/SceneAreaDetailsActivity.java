/*
 * A title-bar-only screen titled 景区详情, with no other behaviour.
 */
package com.pelratix.maopingzhen.ui.activity;

/**
 * 景区详情
 */
public class SceneAreaDetailsActivity extends TitleActivity {

	@Override
	protected String getTitleName() {
		return "景区详情";
	}
}
