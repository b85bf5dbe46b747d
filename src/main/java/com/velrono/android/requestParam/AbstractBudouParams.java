package com.velrono.android.requestParam;

import android.content.Context;

/**
 * mall-wx接口的参数
 */
public abstract class AbstractBudouParams extends AbstractRequestParams {

	public AbstractBudouParams(Context context) {
		super(context);
	}

}
