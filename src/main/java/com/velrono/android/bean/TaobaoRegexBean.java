/*
 * Holds one host-prefix and regex pair. parseRegexs flattens a rules JSON into such pairs,
 * listToMap groups them back by host, and TaobaoItemRulesDao stores the pairs as rows.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品 id 正则：host 为网址前缀，regex 的第一个分组为商品 id。
 * 规则的 JSON 形如 {"http://item.taobao.com/":["id=(\\d+)", ...], ...}
 */
public class TaobaoRegexBean {

	private String host;
	private String regex;

	public TaobaoRegexBean() {
	}

	public TaobaoRegexBean(String host, String regex) {
		this.host = host;
		this.regex = regex;
	}

	/**
	 * 解析失败时返回 null
	 */
	public static List<TaobaoRegexBean> parseRegexs(String content) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(content);
			List<TaobaoRegexBean> list = new ArrayList<TaobaoRegexBean>();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String host = keys.next();
				// A key whose value is an array yields one pair per element; any other value is
				// stored whole as its string. For example, {"a/":["x","y"],"b/":"z"} gives (a/,x),
				// (a/,y), (b/,z).
				JSONArray regexs = json.optJSONArray(host);
				if (regexs != null) {
					for (int i = 0; i < regexs.length(); i++) {
						list.add(new TaobaoRegexBean(host, regexs.optString(i)));
					}
				} else {
					list.add(new TaobaoRegexBean(host, json.optString(host)));
				}
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 按 host 归类，保持原有顺序
	 */
	public static Map<String, List<String>> listToMap(List<TaobaoRegexBean> list) {
		// For example, (a/,x), (b/,z), (a/,y) gives {a/=[x,y], b/=[z]}; a null list gives an empty
		// map, never null.
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		if (list == null) {
			return map;
		}
		for (TaobaoRegexBean bean : list) {
			List<String> regexs = map.get(bean.host);
			if (regexs == null) {
				regexs = new ArrayList<String>();
				map.put(bean.host, regexs);
			}
			regexs.add(bean.regex);
		}
		return map;
	}

	public String getHost() {
		return host;
	}

	public String getRegex() {
		return regex;
	}
}
