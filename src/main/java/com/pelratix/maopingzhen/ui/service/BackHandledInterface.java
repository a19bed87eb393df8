/*
 * Lets a fragment register itself with its host activity as the current one.
 */
package com.pelratix.maopingzhen.ui.service;

import com.pelratix.maopingzhen.ui.fragment.TravelBaseFragment;

/**
 * 宿主 Activity 记下当前显示的碎片，返回键先交给它
 */
public interface BackHandledInterface {

	void setSelectedFragment(TravelBaseFragment selectedFragment);
}
