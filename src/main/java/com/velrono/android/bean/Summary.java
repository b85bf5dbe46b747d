/*
 * Reads the column count and minimal height once, in the constructor; there are no setters
 * afterwards.
 */
package com.velrono.android.bean;

import org.json.JSONObject;

/**
 * 入口布局：列数和最小高度
 */
public class Summary {

	private int cols;
	private int minimal_height;

	/**
	 * jsonObject must not be null; a missing key leaves the value at 0.
	 */
	public Summary(JSONObject jsonObject) {
		cols = jsonObject.optInt("cols");
		minimal_height = jsonObject.optInt("minimal_height");
	}

	public int getCols() {
		return cols;
	}

	public int getMinimal_height() {
		return minimal_height;
	}
}
