package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 第三方账号登录（wechat/qq/taobao/sina）
 */
public class BudouUnionLoginParam extends AbstractBudouParams {

	private String type;
	private String openid;
	private String nickname;

	public BudouUnionLoginParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("type", type);
		params.put("openid", openid);
		params.put("nickname", nickname);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
