/*
 * Holds a gender and a channel for a catalog query and maps them to the gdid and chid URL
 * parameters. No POST body is built.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class NineDotNineCatlogParam extends AbstractJavaServerParams {

	private String gender;
	private String channel;

	/**
	 * Both ints become decimal strings here, so gender 1 and channel 3 are stored as "1" and "3".
	 * The setters take strings directly and bypass this conversion.
	 */
	public NineDotNineCatlogParam(Context context, int gender, int channel) {
		super(context);
		this.gender = String.valueOf(gender);
		this.channel = String.valueOf(channel);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		//增加URL上的参数
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("gdid", gender);
		params.put("chid", channel);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

}
