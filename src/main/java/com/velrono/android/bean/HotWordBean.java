/*
 * Plain mutable holder for one hot search word and its type, filled only through setters.
 */
package com.velrono.android.bean;

/**
 * 热门搜索词，updated 为热词版本
 */
public class HotWordBean {

	private int typeid;
	private String typename;
	private String keyword;
	private int updated;

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getUpdated() {
		return updated;
	}

	public void setUpdated(int updated) {
		this.updated = updated;
	}
}
