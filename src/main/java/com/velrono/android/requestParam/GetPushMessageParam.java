/*
 * Carries a push token report. The caller sets token, type, state, reason, c_aver and c_sign, and
 * they are returned in that order as the GET map, with no POST bundle. Getters let the first four
 * fields be read back, but c_aver and c_sign can only be written. Nothing here computes c_sign; it
 * is sent exactly as passed to setC_sign.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上报推送token（需c_sign签名）
 */
public class GetPushMessageParam extends AbstractRequestParams {

	private String token;
	private String type;
	private String state;
	private String reason;
	private String c_aver;
	private String c_sign;

	public GetPushMessageParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", token);
		params.put("type", type);
		params.put("state", state);
		params.put("reason", reason);
		params.put("c_aver", c_aver);
		// c_sign is inserted after every other key, and an unset value goes in as null like the
		// rest.
		params.put("c_sign", c_sign);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setC_aver(String c_aver) {
		this.c_aver = c_aver;
	}

	public void setC_sign(String c_sign) {
		this.c_sign = c_sign;
	}

}
