package com.velrono.android.util;

import java.util.HashMap;
import java.util.Map;

/**
 * url中解析出的查询参数
 */
public class Parameters {

	private final Map<String, String> mParams = new HashMap<String, String>();

	void put(String name, String value) {
		mParams.put(name, value);
	}

	/** 没有该参数时返回null */
	public String getParameter(String name) {
		return mParams.get(name);
	}
}
