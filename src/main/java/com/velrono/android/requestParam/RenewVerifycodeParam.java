/*
 * Sends a user id and the current verify code as GET parameters, with no POST bundle.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 刷新登录verify_code
 */
public class RenewVerifycodeParam extends AbstractRequestParams {

	private String uid;
	private String verifyCode;

	public RenewVerifycodeParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// The uid field goes out under the key u_id, not uid.
		params.put("u_id", uid);
		params.put("verify_code", verifyCode);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

}
