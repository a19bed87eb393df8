/*
 * Holds one mutable static debug switch, off by default.
 */
package com.pelratix.maopingzhen.ui.manager;

public class MyDebugManager {

	/** 调试时显示服务器消息 */
	public static boolean IS_DEBUG_TEST = false;
}
