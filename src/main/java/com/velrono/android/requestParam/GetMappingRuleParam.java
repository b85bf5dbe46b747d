/*
 * Sends a request with no fields of its own, inheriting SimpleRequestParam's empty GET map and
 * null POST bundle.
 */
package com.velrono.android.requestParam;

import android.content.Context;

/**
 * 链接映射规则
 */
public class GetMappingRuleParam extends SimpleRequestParam {

	public GetMappingRuleParam(Context context) {
		super(context);
	}

}
