/*
 * A single-method contract through which a screen loads its data.
 */
package com.velrono.android.activity.base;

/**
 * 页面数据初始化（需要登录的页面在登录成功后再次调用）
 */
public interface InitDataInterface {
	void initData();
}
