/*
 * Subclasses TitleActivity, answering getTitleName with one fixed Chinese string.
 */
package com.pelratix.maopingzhen.ui.activity;

/**
 * 在线游玩商家
 */
public class OnlinePlayCatagary extends TitleActivity {

	@Override
	protected String getTitleName() {
		return "在线游玩";
	}
}
