/*
 * Supplies the query parameters for fetching the dynamic library. The only parameter is luav, and
 * no POST body is built.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求动态库的参数
 */
public class GetDynamicParam extends AbstractJavaServerParams {

	private String luav;
	
	public GetDynamicParam(Context context) {
		super(context);

	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// luav is left out of the map when it is null or empty, so the request may carry no
		// parameters at all.
		if(!TextUtils.isEmpty(luav)){
			params.put("luav", luav);
		}
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public void setLuav(String luav) {
		this.luav = luav;
	}

	public String getLuav() {
		return luav;
	}

}
