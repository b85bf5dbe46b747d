/*
 * Reads the "data" array of a response into question/answer pairs. Each pair is a
 * BasicNameValuePair whose name is the title and whose value is the content.
 */
package com.velrono.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 常见问题：问题（title）和回答（content）
 */
public class CommonQuestionBean {

	private List<BasicNameValuePair> questions;

	/**
	 * @param json 接口返回的整个结果，为 null 或没有 data 数组时返回 null
	 */
	public static CommonQuestionBean extractFromJSON(JSONObject json) {
		JSONArray array = json == null ? null : json.optJSONArray("data");
		if (array == null) {
			return null;
		}
		CommonQuestionBean bean = new CommonQuestionBean();
		bean.questions = new ArrayList<BasicNameValuePair>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj != null) {
				// Elements that are not objects are skipped. An absent title or content becomes
				// "".
				bean.questions.add(new BasicNameValuePair(obj.optString("title"), obj.optString("content")));
			}
		}
		return bean;
	}
}
