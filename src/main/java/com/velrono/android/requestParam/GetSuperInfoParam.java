/*
 * Holds a request url plus three GET parameters: uid, last_visit_time_type and
 * last_visit_api_time. Only those three go into the GET map, in that order. The url is kept apart
 * and can only be read through getUrl. No POST bundle is built.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 入口角标信息（请求地址由服务器下发）
 */
public class GetSuperInfoParam extends AbstractRequestParams {

	/**
	 * Left out of createGetRequestBundle's output; this is the only field with a getter.
	 */
	private String url;
	private String uid;
	private String last_visit_time_type;
	private String last_visit_api_time;

	public GetSuperInfoParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", uid);
		params.put("last_visit_time_type", last_visit_time_type);
		params.put("last_visit_api_time", last_visit_api_time);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setLast_visit_time_type(String last_visit_time_type) {
		this.last_visit_time_type = last_visit_time_type;
	}

	public void setLast_visit_api_time(String last_visit_api_time) {
		this.last_visit_api_time = last_visit_api_time;
	}

}
