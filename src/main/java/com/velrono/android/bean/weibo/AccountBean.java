/*
 * Reads the uid once at construction; json must be non-null, and a missing uid gives "".
 */
package com.velrono.android.bean.weibo;

import org.json.JSONObject;

/**
 * 微博 account/get_uid 的结果
 */
public class AccountBean {

	private String mUid;

	public AccountBean(JSONObject json) {
		mUid = json.optString("uid");
	}

	public String getmUid() {
		return mUid;
	}
}
