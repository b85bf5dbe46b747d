/*
 * Parses the entry configuration from a string through JsonDataObject's string constructor. The
 * object form reads an optional summary and then the entry_list array. A bare top-level array also
 * works, because the base constructor sends arrays straight to initFromJsonArray.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 入口配置：{"summary":{...},"entry_list":[...]}
 */
public class EntryList extends JsonDataObject {

	private List<Entry> entry_list;
	/**
	 * Stays null when "summary" is absent or the input is a bare array.
	 */
	private Summary summary;

	public EntryList(String jsonString) throws HttpException {
		super(jsonString);
	}

	@Override
	public EntryList initFromJsonObject(JSONObject jsonObject) throws HttpException {
		if (jsonObject == null) {
			throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
		}
		JSONObject summaryObj = jsonObject.optJSONObject("summary");
		if (summaryObj != null) {
			summary = new Summary(summaryObj);
		}
		// An absent entry_list reaches initFromJsonArray as null and throws.
		return initFromJsonArray(jsonObject.optJSONArray("entry_list"));
	}

	@Override
	protected EntryList initFromJsonArray(JSONArray jsonArray) throws HttpException {
		if (jsonArray == null) {
			throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
		}
		entry_list = new ArrayList<Entry>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Every element goes through Entry's constructor, so a null or non-object element
			// throws and fails the whole list.
			entry_list.add(new Entry(jsonArray.optJSONObject(i)));
		}
		return this;
	}

	public List<Entry> getEntry_list() {
		return entry_list;
	}

	public Summary getSummary() {
		return summary;
	}
}
