/*
 * Parses the count and text for an entry's badge out of a server JSON string.
 */
package com.velrono.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入口的角标信息：数量或文字
 */
public class SuperInfoBean {

	public int m_count;
	public String m_info_text;

	/**
	 * 数据格式不对或 status 不为 1 时返回 null
	 */
	public static SuperInfoBean extractFromJsonStr(String str) {
		if (str == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(str);
			JSONObject data = json.optJSONObject("data");
			// status is compared as text, so both 1 and "1" pass. For example,
			// {"status":1,"data":{"count":3}} gives m_count 3 and m_info_text "".
			if (!"1".equals(json.optString("status")) || data == null) {
				return null;
			}
			SuperInfoBean bean = new SuperInfoBean();
			bean.m_count = data.optInt("count");
			bean.m_info_text = data.optString("info_text");
			return bean;
		} catch (JSONException e) {
			return null;
		}
	}
}
