/*
 * Holds one splash entry: its ad and background image addresses and its start and end times, all
 * as strings. extractFromJsonArray builds these entries from JSON, and SplashDao stores the same
 * five fields.
 */
package com.velrono.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 闪屏：广告图、背景图和展示时间段
 */
public class SplashBean implements Serializable {

	private static final long serialVersionUID = -1186514312905213376L;

	private String id;
	private String adUrl;
	private String bgUrl;
	private String startTime;
	private String endTime;

	/**
	 * Never returns null: a null array gives an empty list. Non-object elements are skipped, so
	 * the list can be shorter than the array; for example, [{...}, 5] gives one bean.
	 */
	public static List<SplashBean> extractFromJsonArray(JSONArray array) {
		List<SplashBean> list = new ArrayList<SplashBean>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj != null) {
				SplashBean bean = new SplashBean();
				// Every key uses optString without a fallback, so a missing key gives the empty
				// string rather than null.
				bean.id = obj.optString("id");
				bean.adUrl = obj.optString("ad_url");
				bean.bgUrl = obj.optString("bg_url");
				bean.startTime = obj.optString("start_time");
				bean.endTime = obj.optString("end_time");
				list.add(bean);
			}
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public String getBgUrl() {
		return bgUrl;
	}

	public void setBgUrl(String bgUrl) {
		this.bgUrl = bgUrl;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
