/*
 * Holds one URL mapping rule read from a non-null JSON object; an absent key becomes "".
 */
package com.velrono.android.bean;

import org.json.JSONObject;

/**
 * 网址映射规则：地址匹配 regex 时转到 target
 */
public class MappingRule {

	private String name;
	private String regex;
	private String target;

	public MappingRule(JSONObject jsonObject) {
		name = jsonObject.optString("name");
		regex = jsonObject.optString("regex");
		target = jsonObject.optString("target");
	}

	public String getName() {
		return name;
	}

	public String getRegex() {
		return regex;
	}
}
