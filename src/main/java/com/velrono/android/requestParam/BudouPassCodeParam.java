package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 发送手机登录验证码（loginByMobile第1步）
 */
public class BudouPassCodeParam extends AbstractBudouParams {

	private String phone;

	public BudouPassCodeParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("mobile", phone);
		params.put("mobilestep", "1");
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
