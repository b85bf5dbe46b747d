/*
 * Sends a request with no fields of its own, inheriting SimpleRequestParam's empty GET map and
 * null POST bundle.
 */
package com.velrono.android.requestParam;

import android.content.Context;

/**
 * 检查新版本（版本号在公共参数c_v里）
 */
public class GetUpdateInfoParam extends SimpleRequestParam {

	public GetUpdateInfoParam(Context context) {
		super(context);
	}

}
