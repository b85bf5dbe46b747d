package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 退出登录
 */
public class BudouLogoutParam extends AbstractBudouParams {

	private String userId;
	private String oauthCode;

	public BudouLogoutParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("userid", userId);
		params.put("oauth_code", oauthCode);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOauthCode(String oauthCode) {
		this.oauthCode = oauthCode;
	}

}
