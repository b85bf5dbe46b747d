package com.velrono.android.util;

/**
 * 由各版本提供的页面类
 */
public interface IGetActivityClass {

	/** 主页（带tab的页面） */
	Class<?> getMainTabActivity();

	/** 闪屏之后进入的页面 */
	Class<?> getViewUserGuide();
}
