package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 检查新版本（版本号在公共参数c_v里）
 */
public class GetUpdateInfoParam extends AbstractRequestParams {

	public GetUpdateInfoParam(Context context) {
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
