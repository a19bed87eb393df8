/*
 * A title-bar-only screen titled 忘记密码, with no other behaviour.
 */
package com.pelratix.maopingzhen.ui.activity;

/**
 * 忘记密码
 */
public class ForgetPassWordActivity extends TitleActivity {

	@Override
	protected String getTitleName() {
		return "忘记密码";
	}
}
