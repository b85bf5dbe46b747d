/*
 * Parses pulled messages from a JSON array into an array of PullMessage holding type, title,
 * content, url and interval, all read through getters.
 */
package com.velrono.android.bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拉取的消息：type 1 跟单，2 返利到账，大于 10 为活动（打开 url）；interval 为下次拉取的间隔
 */
public class PullMessage implements Serializable {

	private static final long serialVersionUID = -4977282744418329915L;

	private int type;
	private String title;
	private String content;
	private String url;
	private long interval;

	public static PullMessage[] extractFromJsonArray(JSONArray array) {
		if (array == null) {
			// A null array gives null, not an empty array.
			return null;
		}
		// The result has one slot for each element. A slot stays null when its element is not an
		// object, so callers must check each one.
		PullMessage[] result = new PullMessage[array.length()];
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj != null) {
				PullMessage msg = new PullMessage();
				msg.type = obj.optInt("type");
				// The null fallback keeps an absent title, content or url null rather than "".
				msg.title = obj.optString("title", null);
				msg.content = obj.optString("content", null);
				msg.url = obj.optString("url", null);
				// An absent interval becomes 0.
				msg.interval = obj.optLong("interval");
				result[i] = msg;
			}
		}
		return result;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public long getInterval() {
		return interval;
	}

	@Override
	public String toString() {
		// Content and interval are left out of this text.
		return "type=" + type + ",title=" + title + ",url=" + url;
	}
}
