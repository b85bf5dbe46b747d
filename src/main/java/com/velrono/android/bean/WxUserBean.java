/*
 * Reads the nickname from a WeChat user JSON; null input gives null and a missing nickname gives
 * "".
 */
package com.velrono.android.bean;

import org.json.JSONObject;

/**
 * 微信 sns/userinfo 的结果
 */
public class WxUserBean {

	public String nickname;

	public static WxUserBean extractFromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		WxUserBean bean = new WxUserBean();
		bean.nickname = json.optString("nickname");
		return bean;
	}
}
