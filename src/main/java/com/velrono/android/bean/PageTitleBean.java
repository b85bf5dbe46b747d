/*
 * Mutable holder for one page-title rule (rule, state, title, name), filled through setters.
 */
package com.velrono.android.bean;

/**
 * 网页标题规则：name 为规则分组（exception、taobao、shops、velrono），地址匹配 rule 时使用 title
 */
public class PageTitleBean {

	private String rule;
	private String state;
	private String title;
	private String name;

	public void setRule(String rule) {
		this.rule = rule;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setName(String name) {
		this.name = name;
	}
}
