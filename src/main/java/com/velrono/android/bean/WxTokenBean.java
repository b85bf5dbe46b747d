/*
 * Builds a token holder from the WeChat token JSON, keeping openid, token and expiry as strings.
 */
package com.velrono.android.bean;

import org.json.JSONObject;

/**
 * 微信 oauth2/access_token 的结果，没有 access_token 时为 null
 */
public class WxTokenBean {

	public String openId;
	public String accessToken;
	public String expiresIn;

	public static WxTokenBean extractFromJson(JSONObject json) {
		// Only the presence of access_token is checked; a missing openid or expires_in becomes an
		// empty string.
		if (json == null || !json.has("access_token")) {
			return null;
		}
		WxTokenBean bean = new WxTokenBean();
		bean.openId = json.optString("openid");
		bean.accessToken = json.optString("access_token");
		bean.expiresIn = json.optString("expires_in");
		return bean;
	}
}
