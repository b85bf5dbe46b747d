/*
 * Sends one GET parameter, channel, and gathers resource keys added one at a time into a single
 * comma-joined POST field named keys.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源配置：渠道放在GET参数，要取的资源key以逗号分隔放在POST的keys
 */
public class GetResourceParam extends AbstractRequestParams {

	private String channel;
	/**
	 * Starts empty rather than null, so createPostRequestBundle can always join it. Keys stay in
	 * the order they were added, and duplicates are not removed.
	 */
	private List<String> keys = new ArrayList<String>();

	public GetResourceParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("channel", channel);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		Bundle param = new Bundle();
		// TextUtils.join puts commas only between items. Adding a then b gives "a,b", and with no
		// keys added the field is an empty string.
		param.putString("keys", TextUtils.join(",", keys));
		return param;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void addKey(String key) {
		keys.add(key);
	}

}
