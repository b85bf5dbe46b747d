/*
 * Builds the GET parameters deviceno and mac, in that order, from values set through its two
 * setters; there is no POST bundle, and unset values are put as null.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取动态登录密钥
 */
public class GetDynamicKeyParam extends AbstractRequestParams {

	private String deviceno;
	private String mac;

	public GetDynamicKeyParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		// A fresh map is built on every call, so setter calls made after an earlier request still
		// show up the next time the map is requested.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("deviceno", deviceno);
		params.put("mac", mac);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public void setDeviceno(String deviceno) {
		this.deviceno = deviceno;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

}
