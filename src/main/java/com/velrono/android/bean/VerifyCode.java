/*
 * Turns a JSON check result into one flag: need_code of exactly 1 means true, and any other or
 * missing value means false.
 */
package com.velrono.android.bean;

import org.json.JSONObject;

/**
 * 提现前的检查结果：是否需要短信验证码
 */
public class VerifyCode {

	private boolean needCode;

	public static VerifyCode extractFromJson(JSONObject obj) {
		VerifyCode code = new VerifyCode();
		code.needCode = obj.optInt("need_code") == 1;
		return code;
	}
}
