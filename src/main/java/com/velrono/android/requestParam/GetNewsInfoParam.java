package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 公告
 */
public class GetNewsInfoParam extends AbstractRequestParams {

	public GetNewsInfoParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

}
