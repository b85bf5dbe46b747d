package com.velrono.android.requestParam;

import android.content.Context;

/**
 * Java服务器(m.api.mall.example)接口的参数
 */
public abstract class AbstractJavaServerParams extends AbstractRequestParams {

	public AbstractJavaServerParams(Context context) {
		super(context);
	}

}
