/*
 * Holds summary counters for a user: order count, amounts got and in total, credits, and counts of
 * new orders and favorites, all as public fields with matching accessors. Instances come from the
 * constructors, from extractFromJSON below, or from UserInfo.extractFromJSON. That method fills
 * the same fields from a profile object with different scaling and keys, and stores the result in
 * UserInfo.dynamicBean.
 */
package com.velrono.android.bean;

import com.velrono.android.util.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoDynamicBean {
	public int orderTotal = 0;
	public double velronoGot = 0;
	public int creditsGot = 0;
	public int ordersNew = 0;
	public int favsStatusNew = 0;
	public double velronoTotal = 0;
	public long velronoFb = 0;

	public UserInfoDynamicBean() {
	}

	/**
	 * Leaves velronoFb, ordersNew and favsStatusNew at 0. The float arguments are widened to
	 * double.
	 */
	public UserInfoDynamicBean(float velronoGot, int creditsGot, int orderTotal,
			float velronoTotal) {
		super();
		this.velronoGot = velronoGot;
		this.creditsGot = creditsGot;
		this.orderTotal = orderTotal;
		this.velronoTotal = velronoTotal;
	}

	public UserInfoDynamicBean(float velronoGot, int creditsGot, int orderTotal,
			float velronoTotal, long velronoFb) {
		super();
		this.velronoGot = velronoGot;
		this.creditsGot = creditsGot;
		this.orderTotal = orderTotal;
		this.velronoTotal = velronoTotal;
		this.velronoFb = velronoFb;
	}

	/**
	 * Double.valueOf throws NumberFormatException for text that is not a number and
	 * NullPointerException for null, so both strings must hold numbers.
	 */
	public UserInfoDynamicBean(String velronoGot, int creditsGot, int orderTotal,
			String velronoTotal, long velronoFb) {
		super();
		this.velronoGot = Double.valueOf(velronoGot);
		this.creditsGot = creditsGot;
		this.orderTotal = orderTotal;
		this.velronoTotal = Double.valueOf(velronoTotal);
		this.velronoFb = velronoFb;
	}

	/**
	 * Unlike UserInfo, "velrono" is taken unscaled here, and credits come from "credit", which fills
	 * both creditsGot and velronoFb. ordersNew stays 0.
	 */
	public static UserInfoDynamicBean extractFromJSON(JSONObject jsonObject)
			throws JSONException {
		UserInfoDynamicBean bean = new UserInfoDynamicBean();
		bean.velronoGot = JsonParser.getDoubleSafe(jsonObject, "velrono");
		bean.setCreditsGot(JsonParser.getIntSafe(jsonObject, "credit"));
		bean.setOrderTotal(JsonParser.getIntSafe(jsonObject, "ordertotal"));
		bean.setFavsStatusNew(JsonParser.getIntSafe(jsonObject, "favorite_status"));
		bean.velronoTotal = JsonParser.getDoubleSafe(jsonObject, "velrono_total");
		// The int read from "credit" is widened to long. For example, a credit of 250 sets both
		// creditsGot and velronoFb to 250.
		bean.setVelronoFb(JsonParser.getIntSafe(jsonObject, "credit"));

		return bean;
	}

	public int getOrderTotal() {
		return orderTotal;
	}

	public void setOrderTotal(int orderTotal) {
		this.orderTotal = orderTotal;
	}

	public double getVelronoGot() {
		return velronoGot;
	}

	/**
	 * Takes a float, so a value set here carries only float precision even though the field is a
	 * double.
	 */
	public void setVelronoGot(float velronoGot) {
		this.velronoGot = velronoGot;
	}

	public int getCreditsGot() {
		return creditsGot;
	}

	public void setCreditsGot(int creditsGot) {
		this.creditsGot = creditsGot;
	}

	public int getOrdersNew() {
		return ordersNew;
	}

	public void setOrdersNew(int ordersNew) {
		this.ordersNew = ordersNew;
	}

	public int getFavsStatusNew() {
		return favsStatusNew;
	}

	public void setFavsStatusNew(int favsStatusNew) {
		this.favsStatusNew = favsStatusNew;
	}

	public double getVelronoTotal() {
		return velronoTotal;
	}

	/**
	 * Like setVelronoGot, it narrows what callers can pass to float precision.
	 */
	public void setVelronoTotal(float velronoTotal) {
		this.velronoTotal = velronoTotal;
	}

	public long getVelronoFb() {
		return velronoFb;
	}

	public void setVelronoFb(long velronoFb) {
		this.velronoFb = velronoFb;
	}

	@Override
	public String toString() {
		return "UserInfoDynamicBean [orderTotal=" + orderTotal + ", velronoGot="
				+ velronoGot + ", creditsGot=" + creditsGot + ", ordersNew="
				+ ordersNew + ", favsStatusNew=" + favsStatusNew
				+ ", velronoTotal=" + velronoTotal + ", velronoFb=" + velronoFb + "]";
	}

}
