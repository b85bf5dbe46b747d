/*
 * Reads typed fields from a JSONObject, falling back to 0 or "" when the object is null, the key
 * is missing or the value cannot be converted.
 */
package com.velrono.android.util;

import org.json.JSONObject;

/**
 * 取json字段，字段不存在或格式不对时返回0或空字符串，不抛异常
 */
public class JsonParser {

	public static int getIntSafe(JSONObject json, String key) {
		// optInt converts numeric strings and truncates doubles: "12" gives 12, and 3.7 gives 3.
		return json == null ? 0 : json.optInt(key, 0);
	}

	public static String getStringSafe(JSONObject json, String key) {
		// isNull is checked first because optString would turn a JSON null into the text "null".
		return json == null || json.isNull(key) ? "" : json.optString(key, "");
	}

	public static float getFloatSafe(JSONObject json, String key) {
		return json == null ? 0f : (float) json.optDouble(key, 0);
	}

	public static double getDoubleSafe(JSONObject json, String key) {
		return json == null ? 0d : json.optDouble(key, 0);
	}
}
