/*
 * Base for requests that add nothing beyond AbstractRequestParams: the GET map is empty and the
 * POST bundle is null. GetMappingRuleParam, GetNewsInfoParam and GetUpdateInfoParam extend it
 * without overriding anything.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 只带公共参数的请求
 */
public class SimpleRequestParam extends AbstractRequestParams {

	public SimpleRequestParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		// Returns a fresh, empty, mutable map on each call rather than a shared constant.
		Map<String, String> params = new LinkedHashMap<String, String>();
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

}
