/*
 * Holds version-update info parsed from a whole response. The fields are filled only when status
 * is "1" and data is an object; otherwise every field stays null, which reads as no new version.
 */
package com.velrono.android.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 版本更新信息。没有新版本时 mid 为 null；mpersist 为 "1" 时强制更新。
 */
public class NewUpdateInfoBean implements Serializable {

	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = -3146582815040744167L;

	private String mid;
	private String mlink;
	private String mpersist;
	private String mtitle;
	private String mcontent;
	private String mbutton;

	/**
	 * @param json 接口返回的整个结果 {"status":"1","data":{...}}
	 */
	public static NewUpdateInfoBean extractFromJSON(JSONObject json) {
		// Always returns a bean, never null, even for null input.
		NewUpdateInfoBean bean = new NewUpdateInfoBean();
		JSONObject data = json == null ? null : json.optJSONObject("data");
		// optString turns a numeric status 1 into "1", so both 1 and "1" pass.
		if (data != null && "1".equals(json.optString("status"))) {
			// The null fallback keeps absent keys null rather than "", so a null mid marks a
			// missing update.
			bean.mid = data.optString("mid", null);
			bean.mlink = data.optString("mlink", null);
			bean.mpersist = data.optString("mpersist", null);
			bean.mtitle = data.optString("mtitle", null);
			bean.mcontent = data.optString("mcontent", null);
			bean.mbutton = data.optString("mbutton", null);
		}
		return bean;
	}

	public String getMid() {
		return mid;
	}

	public String getMlink() {
		return mlink;
	}

	public String getMpersist() {
		return mpersist;
	}

	public String getMtitle() {
		return mtitle;
	}

	public String getMcontent() {
		return mcontent;
	}

	public String getMbutton() {
		return mbutton;
	}
}
