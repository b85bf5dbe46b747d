/*
 * Base class for objects built from JSON. The string constructor parses the text, sends objects to
 * initFromJsonObject and arrays to initFromJsonArray, and rejects anything else with the
 * format-error exception. Subclass constructors call super, so initFromJsonObject runs before the
 * subclass's own constructor body.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.http.HttpException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 由 JSON 构造的数据对象。子类实现 initFromJsonObject，数组形式的数据实现 initFromJsonArray；
 * 数据格式不对时抛出 HttpException(MSG_DATA_FORMAT_ERROR)。
 */
public abstract class JsonDataObject {

	public JsonDataObject() {
	}

	public JsonDataObject(String jsonString) throws HttpException {
		// A null or empty string is rejected before parsing.
		if (TextUtils.isEmpty(jsonString)) {
			throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
		}
		Object json;
		try {
			// nextValue reads only the first JSON value. A top-level string or number such as
			// "abc" or 5 falls to the last branch and throws.
			json = new JSONTokener(jsonString).nextValue();
		} catch (JSONException e) {
			throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
		}
		if (json instanceof JSONObject) {
			// The return value is ignored; the subclass fills its own fields.
			initFromJsonObject((JSONObject) json);
		} else if (json instanceof JSONArray) {
			initFromJsonArray((JSONArray) json);
		} else {
			throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
		}
	}

	public JsonDataObject(JSONObject jsonObject) throws HttpException {
		initFromJsonObject(jsonObject);
	}

	public abstract JsonDataObject initFromJsonObject(JSONObject jsonObject) throws HttpException;

	/**
	 * Rejects arrays by default; subclasses that accept a top-level array override this.
	 */
	protected JsonDataObject initFromJsonArray(JSONArray jsonArray) throws HttpException {
		throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
	}
}
