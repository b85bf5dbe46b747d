/*
 * Parses one home or settings entry from a JSON object. The JsonDataObject(JSONObject) constructor
 * calls initFromJsonObject. A nested font_size becomes a FontSize, and sub_entry_list is parsed
 * recursively into child Entry objects. bottom and subEntry are not read from JSON; callers set
 * them.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页/设置页的一个入口。type 为 "group" 时 sub_entry_list 为子入口，"separator" 为分隔；
 * info_url 不为空时从该地址取角标。
 */
public class Entry extends JsonDataObject {

	/**
	 * No field may get an initializer. Java runs initializers after super(jsonObject), which would
	 * overwrite the values initFromJsonObject has already set.
	 */
	private int id;
	private String name;
	private String sub_title;
	private String type;
	private String url;
	private String pic;
	private String bg_pic;
	private String bg_color;
	private String info_text;
	private String info_url;
	private int info_type;
	private String last_visit_time_type;
	private double percent_of_height;
	private FontSize font_size;
	private List<Entry> sub_entry_list;
	/**
	 * Not parsed; false until a caller uses the setter.
	 */
	private boolean bottom;
	private boolean subEntry;

	public Entry(JSONObject jsonObject) throws HttpException {
		super(jsonObject);
	}

	@Override
	public Entry initFromJsonObject(JSONObject jsonObject) throws HttpException {
		// This also applies to children: a non-object element in sub_entry_list arrives here as
		// null, and one bad child fails the whole parse.
		if (jsonObject == null) {
			throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
		}
		id = jsonObject.optInt("id");
		name = jsonObject.optString("name");
		sub_title = jsonObject.optString("sub_title");
		type = jsonObject.optString("type");
		url = jsonObject.optString("url");
		pic = jsonObject.optString("pic");
		bg_pic = jsonObject.optString("bg_pic");
		bg_color = jsonObject.optString("bg_color");
		info_text = jsonObject.optString("info_text");
		info_url = jsonObject.optString("info_url");
		info_type = jsonObject.optInt("info_type");
		last_visit_time_type = jsonObject.optString("last_visit_time_type");
		// 0 when the key is absent or not numeric.
		percent_of_height = jsonObject.optDouble("percent_of_height", 0);
		JSONObject font = jsonObject.optJSONObject("font_size");
		// font_size stays null when absent, so readers must check it.
		if (font != null) {
			font_size = new FontSize(font);
		}
		JSONArray subArray = jsonObject.optJSONArray("sub_entry_list");
		// sub_entry_list is null when the key is absent, but an empty list when the array is
		// empty.
		if (subArray != null) {
			sub_entry_list = new ArrayList<Entry>();
			for (int i = 0; i < subArray.length(); i++) {
				// Recursion goes as deep as the nesting in the JSON.
				sub_entry_list.add(new Entry(subArray.optJSONObject(i)));
			}
		}
		return this;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSub_title() {
		return sub_title;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getPic() {
		return pic;
	}

	public String getBg_pic() {
		return bg_pic;
	}

	public String getBg_color() {
		return bg_color;
	}

	public String getInfo_text() {
		return info_text;
	}

	public String getInfo_url() {
		return info_url;
	}

	public int getInfo_type() {
		return info_type;
	}

	public String getLast_visit_time_type() {
		return last_visit_time_type;
	}

	public double getPercent_of_height() {
		return percent_of_height;
	}

	public FontSize getFont_size() {
		return font_size;
	}

	public List<Entry> getSub_entry_list() {
		return sub_entry_list;
	}

	public boolean isBottom() {
		return bottom;
	}

	public void setBottom(boolean bottom) {
		this.bottom = bottom;
	}

	public boolean isSubEntry() {
		return subEntry;
	}

	public void setSubEntry(boolean subEntry) {
		this.subEntry = subEntry;
	}
}
