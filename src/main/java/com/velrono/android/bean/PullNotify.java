/*
 * Holds one pushed notification. extractFromJsonArray builds an array of them from a server JSON
 * array, and PushNotifyDao stores and reloads the same seven fields under column names equal to
 * the JSON keys used here.
 */
package com.velrono.android.bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送的通知：有 lunch_time 的到时展示，没有的立即展示
 */
public class PullNotify implements Serializable {

	private static final long serialVersionUID = 6021427893342107762L;

	private String id;
	private String title;
	private String content;
	private String intval;
	private String link;
	private String time;
	private String type;

	/**
	 * Returns null for a null array; otherwise an array of the same length, index for index. For
	 * example, [{"id":"7"}, 3] gives a notify with id "7" at 0 and a null slot at 1, because a
	 * non-object element leaves its slot unset.
	 */
	public static PullNotify[] extractFromJsonArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		PullNotify[] result = new PullNotify[array.length()];
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj != null) {
				PullNotify notify = new PullNotify();
				notify.id = obj.optString("id");
				// title, content, link and time fall back to null when the key is absent, while
				// id, intval and type become the empty string.
				notify.title = obj.optString("title", null);
				notify.content = obj.optString("content", null);
				notify.intval = obj.optString("intval");
				notify.link = obj.optString("btn_link", null);
				notify.time = obj.optString("lunch_time", null);
				notify.type = obj.optString("type");
				result[i] = notify;
			}
		}
		return result;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIntval() {
		return intval;
	}

	public void setIntval(String intval) {
		this.intval = intval;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
