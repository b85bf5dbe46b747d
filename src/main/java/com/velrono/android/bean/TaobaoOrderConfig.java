/*
 * Parses a JSON configuration into an order-capture setup with three parts: a URL string, a list
 * of URL-plus-script rules read from "catchorderinfo", and a list of status-to-action mappings
 * read from "orderstatusact". initFromJsonObject fills the fields and returns this, or null when
 * given null. The string and JSONObject constructors hand their input to JsonDataObject. The
 * nested holder classes are plain public-field records and, like the outer class, Serializable, so
 * a parsed config can be passed or stored whole.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaobaoOrderConfig extends JsonDataObject implements Serializable {

	private static final long serialVersionUID = 4730366601419143904L;

	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_FAIL = 0;
	public static final int STATUS_ERROR = -1;

	public static final String STATE_NOT_LOGINED = "NOT_LOGINED";
	public static final String STATE_NOT_LOADED = "NOT_LOADED";

	public static final String ACTION_CLOSE = "close";
	public static final String ACTION_POPUP = "popup";
	public static final String ACTION_TIP = "tip";

	private String orderinfourl;

	private List<OrderInfoRule> orderInfoRules;
	private List<OrderStatusAct> orderStatusActs;

	public TaobaoOrderConfig() {
		super();
	}

	public TaobaoOrderConfig(String jsonStr) throws HttpException {
		super(jsonStr);
	}

	public TaobaoOrderConfig(JSONObject jObject) throws HttpException {
		super(jObject);
	}

	@Override
	public TaobaoOrderConfig initFromJsonObject(JSONObject jObject)
			throws HttpException {
		if (jObject == null)
			return null;
		// optString yields an empty string, not null, when the key is absent.
		orderinfourl = jObject.optString("orderinfourl");

		// A missing or non-array key leaves the existing list untouched, which is null on a fresh
		// object, while an empty array yields an empty list. Calling this again on the same object
		// therefore keeps the old rules when the key is absent.
		JSONArray urlList = jObject.optJSONArray("catchorderinfo");
		if (urlList != null) {
			orderInfoRules = new ArrayList<OrderInfoRule>();
			for (int i = 0; i < urlList.length(); i++) {
				JSONObject jRule = urlList.optJSONObject(i);
				// Entries that are not JSON objects are skipped, so the list can be shorter than
				// the array.
				if (jRule != null) {
					OrderInfoRule rule = new OrderInfoRule();
					rule.url = jRule.optString("url");
					rule.js = jRule.optString("js");
					orderInfoRules.add(rule);
				}
			}
		}

		JSONArray jActs = jObject.optJSONArray("orderstatusact");
		if (jActs != null) {
			orderStatusActs = new ArrayList<OrderStatusAct>();
			for (int i = 0; i < jActs.length(); i++) {
				JSONObject jAct = jActs.optJSONObject(i);
				if (jAct != null) {
					OrderStatusAct act = new OrderStatusAct();
					JSONArray jList = jAct.optJSONArray("status");
					// A missing "status" array leaves statusList null, so readers must check it
					// before iterating.
					if (jList != null) {
						act.statusList = new ArrayList<String>();
						for (int j = 0; j < jList.length(); j++) {
							act.statusList.add(jList.optString(j));
						}
					}
					act.action = jAct.optString("action");
					act.info = jAct.optString("info");
					orderStatusActs.add(act);
				}

			}
		}

		return this;
	}

	public String getOrderinfourl() {
		return orderinfourl;
	}

	public void setOrderinfourl(String orderinfourl) {
		this.orderinfourl = orderinfourl;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this config.
	 */
	public List<OrderInfoRule> getOrderInfoRules() {
		return orderInfoRules;
	}

	public void setOrderInfoRules(List<OrderInfoRule> orderInfoRules) {
		this.orderInfoRules = orderInfoRules;
	}

	public List<OrderStatusAct> getOrderStatusActs() {
		return orderStatusActs;
	}

	public void setOrderStatusActs(List<OrderStatusAct> orderStatusActs) {
		this.orderStatusActs = orderStatusActs;
	}

	public static class OrderInfoRule implements Serializable {
		private static final long serialVersionUID = 1L;
		public String url;
		public String js;
	}

	public static class JsOrderResult implements Serializable {
		private static final long serialVersionUID = 1L;
		public int status;
		public String info;
		public String data;
	}

	public static class OrderStatusAct implements Serializable {
		private static final long serialVersionUID = 1L;
		public List<String> statusList;
		public String action;
		public String info;
	}
}
