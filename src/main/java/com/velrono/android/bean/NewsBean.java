/*
 * Extracts the link of an announcement from a whole response, returning null unless status is "1"
 * and data is an object.
 */
package com.velrono.android.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 公告：link 为要打开的地址
 */
public class NewsBean implements Serializable {

	private static final long serialVersionUID = 3391617027265331158L;

	private String link;

	/**
	 * @param json 接口返回的整个结果，没有公告时返回 null
	 */
	public static NewsBean extractFromJSON(JSONObject json) {
		JSONObject data = json == null ? null : json.optJSONObject("data");
		// A numeric status 1 also passes, because optString returns it as "1".
		if (data == null || !"1".equals(json.optString("status"))) {
			return null;
		}
		NewsBean bean = new NewsBean();
		// An absent link gives "", not null.
		bean.link = data.optString("link");
		return bean;
	}

	public String getLink() {
		return link;
	}
}
