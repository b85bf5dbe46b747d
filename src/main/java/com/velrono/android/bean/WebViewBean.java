/*
 * Plain holder; mTc is set through setmTc and formerUrl is only read.
 */
package com.velrono.android.bean;

/**
 * 网页的跳转信息：mTc 为统计用的来源，formerUrl 为跳转前的地址
 */
public class WebViewBean {

	private String mTc;
	private String formerUrl;

	public void setmTc(String mTc) {
		this.mTc = mTc;
	}

	public String getFormerUrl() {
		return formerUrl;
	}
}
