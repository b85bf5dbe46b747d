/*
 * Plain holder pairing an int action type with the link to open, set and read through accessors.
 */
package com.velrono.android.bean;

/**
 * 超级返的点击动作：type 为动作类型，link 为要打开的地址
 */
public class SuperfanActionBean {

	private int type;
	private String link;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
