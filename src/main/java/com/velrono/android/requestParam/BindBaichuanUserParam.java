package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 绑定百川（淘宝）用户
 */
public class BindBaichuanUserParam extends AbstractBudouParams {

	private String userid;
	private String bcid;
	private String oauth_code;

	public BindBaichuanUserParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("userid", userid);
		params.put("bcid", bcid);
		params.put("oauth_code", oauth_code);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setBcid(String bcid) {
		this.bcid = bcid;
	}

	public void setOauth_code(String oauth_code) {
		this.oauth_code = oauth_code;
	}

}
