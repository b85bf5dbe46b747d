/*
 * Builds a list of withdrawal accounts from a JSON array, copying pay_method, pay_account and
 * pay_bank into fields that are read through getters.
 */
package com.velrono.android.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现账户：paymethod 1 银行卡（需要 paybank），2 支付宝
 */
public class CashAccountBean {

	private String paymethod;
	private String payaccount;
	private String paybank;

	public static ArrayList<CashAccountBean> extractFromJsonArray(JSONArray array) {
		ArrayList<CashAccountBean> list = new ArrayList<CashAccountBean>();
		// A null array gives an empty list, never null.
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			// Elements that are not objects are skipped, so the list can be shorter than the
			// array.
			if (obj != null) {
				CashAccountBean bean = new CashAccountBean();
				// optString returns "" for absent keys, so an account without a bank has paybank
				// "" rather than null.
				bean.paymethod = obj.optString("pay_method");
				bean.payaccount = obj.optString("pay_account");
				bean.paybank = obj.optString("pay_bank");
				list.add(bean);
			}
		}
		return list;
	}

	public String getPaymethod() {
		return paymethod;
	}

	public String getPayaccount() {
		return payaccount;
	}

	public String getPaybank() {
		return paybank;
	}
}
