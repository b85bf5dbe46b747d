/*
 * Reads the cashable and total amounts as strings from a JSON record.
 */
package com.velrono.android.bean;

import org.json.JSONObject;

/**
 * 用户的可提现金额和总金额
 */
public class VelronoTotalCountBean {

	private String cashable;
	private String total;

	/**
	 * obj must not be null; a missing key gives the empty string.
	 */
	public static VelronoTotalCountBean extractFromJsonRecord(JSONObject obj) {
		VelronoTotalCountBean bean = new VelronoTotalCountBean();
		bean.cashable = obj.optString("cashable");
		bean.total = obj.optString("total");
		return bean;
	}
}
