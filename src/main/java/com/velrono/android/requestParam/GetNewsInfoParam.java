/*
 * Sends a request with no fields of its own, inheriting SimpleRequestParam's empty GET map and
 * null POST bundle.
 */
package com.velrono.android.requestParam;

import android.content.Context;

/**
 * 公告
 */
public class GetNewsInfoParam extends SimpleRequestParam {

	public GetNewsInfoParam(Context context) {
		super(context);
	}

}
