/*
 * Parses the standard response envelope from raw text. It keeps status, info, and data
 * re-serialized as JSON text, and reports success only when status is 1.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用返回结构 {"status":1,"info":"...","data":...}，status 为 1 表示成功，data 保留原始的 JSON 文本
 */
public class CommonResponseStruct {

	/**
	 * The -1 default survives a parse failure or an absent status, so isSuccessful is then false.
	 */
	private int status = -1;
	private String info;
	private String data;

	public CommonResponseStruct(String result) {
		try {
			JSONObject json = new JSONObject(result);
			status = json.optInt("status", -1);
			info = json.optString("info");
			Object obj = json.opt("data");
			// An object or array becomes its JSON text, and a number such as 5 becomes "5". An
			// absent or explicit JSON null gives null.
			data = obj == null || obj == JSONObject.NULL ? null : obj.toString();
		} catch (JSONException e) {
			// A failure to parse leaves status at -1 and replaces info with the format-error
			// message instead of the server's text.
			info = HttpException.MSG_DATA_FORMAT_ERROR;
		} catch (NullPointerException e) {
			info = HttpException.MSG_DATA_FORMAT_ERROR;
		}
	}

	public boolean isSuccessful() {
		return status == 1;
	}

	public int getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}

	public String getData() {
		return data;
	}
}
