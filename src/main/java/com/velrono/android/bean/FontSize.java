/*
 * Holds the title and subtitle font sizes read from a JSON object, which must be non-null; an
 * absent key becomes 0.
 */
package com.velrono.android.bean;

import org.json.JSONObject;

/**
 * 入口标题和副标题的字号（dip），0 表示使用默认字号
 */
public class FontSize {

	private int title;
	private int sub_title;

	public FontSize(JSONObject jsonObject) {
		title = jsonObject.optInt("title");
		sub_title = jsonObject.optInt("sub_title");
	}

	public int getTitle() {
		return title;
	}

	public int getSub_title() {
		return sub_title;
	}
}
