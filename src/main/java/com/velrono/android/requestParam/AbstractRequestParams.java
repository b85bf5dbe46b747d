package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.http.NetworkUtils;

import org.apache.http.message.BasicNameValuePair;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数基类。GET参数 = 公共参数(c_aver,c_src,c_v,devid) + 子类参数，子类的同名参数（非null时）覆盖公共参数
 */
public abstract class AbstractRequestParams {

	protected Context context;

	public AbstractRequestParams(Context context) {
		this.context = context;
	}

	protected abstract Map<String, String> createGetRequestBundle();

	protected abstract Bundle createPostRequestBundle();

	public Map<String, String> getNetRequestGetBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (BasicNameValuePair pair : NetworkUtils.createCommonParams("1.0")) {
			params.put(pair.getName(), pair.getValue());
		}
		Map<String, String> own = createGetRequestBundle();
		if (own != null) {
			for (Map.Entry<String, String> e : own.entrySet()) {
				if (e.getValue() != null) {
					params.put(e.getKey(), e.getValue());
				}
			}
		}
		return params;
	}

	public Bundle getNetRequestPostBundle() {
		Bundle bundle = createPostRequestBundle();
		return bundle == null ? new Bundle() : bundle;
	}

	public Map<String, String> getNetNoPramaRequestGetBundle() {
		return createGetRequestBundle();
	}

	public Bundle getNetNoPramaRequestPostBundle() {
		return createPostRequestBundle();
	}

}
