/*
 * Gathers a user id, an OAuth code and a start/end time window as strings, and returns them to
 * AbstractBudouParams as an ordered GET map; no POST bundle is built. The setters fill the fields
 * and must be called before the map is requested, since unset fields are put as null.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用户订单新数量（时间为毫秒）
 */
public class GetBudouAccountHintNumParam extends AbstractBudouParams {

	private String userId;
	private String oauthCode;
	private String startTime;
	private String endTime;

	public GetBudouAccountHintNumParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// The fields are camelCase but the keys sent are lower case with underscores, so oauthCode
		// goes out as oauth_code and startTime as start_time.
		params.put("userid", userId);
		params.put("oauth_code", oauthCode);
		params.put("start_time", startTime);
		params.put("end_time", endTime);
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

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}
