/*
 * A title-bar-only screen titled 注册, with no other behaviour.
 */
package com.pelratix.maopingzhen.ui.activity;

/**
 * 注册
 */
public class RegisterActivity extends TitleActivity {

	@Override
	protected String getTitleName() {
		return "注册";
	}
}
