/*
 * Parses URL mapping rules through JsonDataObject's string constructor. It accepts an object with
 * a "rules" array or a bare array, and both paths end in initFromJsonArray.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网址映射规则表：{"rules":[...]} 或直接为规则数组
 */
public class MappingRuleList extends JsonDataObject {

	private List<MappingRule> rules;

	public MappingRuleList(String data) throws HttpException {
		super(data);
	}

	@Override
	public MappingRuleList initFromJsonObject(JSONObject jsonObject) throws HttpException {
		if (jsonObject == null) {
			throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
		}
		// An absent "rules" key gives null here, which yields an empty rule list rather than an
		// exception.
		return initFromJsonArray(jsonObject.optJSONArray("rules"));
	}

	@Override
	protected MappingRuleList initFromJsonArray(JSONArray jsonArray) throws HttpException {
		// The list is always created, so getRules never returns null after parsing.
		rules = new ArrayList<MappingRule>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.optJSONObject(i);
				// Elements that are not objects are skipped.
				if (obj != null) {
					rules.add(new MappingRule(obj));
				}
			}
		}
		return this;
	}

	public List<MappingRule> getRules() {
		return rules;
	}
}
