/*
 * Builds a list of visit records (title, url, time) from a JSON array.
 */
package com.velrono.android.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 返利足迹：去过的商家或商品
 */
public class JumpRecordBean {

	private String title;
	private String url;
	private String time;

	public static ArrayList<JumpRecordBean> extractFromJsonArray(JSONArray array) {
		ArrayList<JumpRecordBean> list = new ArrayList<JumpRecordBean>();
		// A null array gives an empty list, never null.
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			// Elements that are not objects are skipped; absent keys become "".
			if (obj != null) {
				JumpRecordBean bean = new JumpRecordBean();
				bean.title = obj.optString("title");
				bean.url = obj.optString("url");
				bean.time = obj.optString("time");
				list.add(bean);
			}
		}
		return list;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getTime() {
		return time;
	}
}
