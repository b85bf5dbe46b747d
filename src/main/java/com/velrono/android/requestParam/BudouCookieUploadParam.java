package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上传淘宝登录cookie
 */
public class BudouCookieUploadParam extends AbstractBudouParams {

	private String cookie;
	private String uid;
	private String oauth_code;

	public BudouCookieUploadParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("cookie", cookie);
		params.put("userid", uid);
		params.put("oauth_code", oauth_code);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setOauth_code(String oauth_code) {
		this.oauth_code = oauth_code;
	}

}
