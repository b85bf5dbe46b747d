package com.velrono.android.util;

import java.net.URLDecoder;

public class UrlUtils {

	/**
	 * 解析第一个?之后的参数（a=1&b=2），值做url解码；url为空时返回空的Parameters
	 */
	public static Parameters getParamsFromUrl(String url) {
		Parameters params = new Parameters();
		if (url == null) {
			return params;
		}
		int start = url.indexOf('?');
		if (start < 0) {
			return params;
		}
		for (String pair : url.substring(start + 1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String value = pair.substring(eq + 1);
			try {
				value = URLDecoder.decode(value, "UTF-8");
			} catch (Exception e) {
				// 不是合法的编码时保留原值
			}
			params.put(pair.substring(0, eq), value);
		}
		return params;
	}
}
