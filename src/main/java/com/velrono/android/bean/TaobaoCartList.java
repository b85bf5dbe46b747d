/*
 * Builds the per-shop cart list from a JSON string. initFromJsonObject takes the carts array, and
 * initFromJsonArray turns each element into a TaobaoCart, which in turn builds its
 * TaobaoProductList of TaobaoProducts.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 淘宝购物车页面取到的购物车数据：按店铺分的购物车数组
 */
public class TaobaoCartList extends JsonDataObject {

	private List<TaobaoCart> taobaoCarts;

	public TaobaoCartList(String jsonString) throws HttpException {
		super(jsonString);
	}

	@Override
	public TaobaoCartList initFromJsonObject(JSONObject jsonObject) throws HttpException {
		if (jsonObject == null) {
			throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
		}
		// A missing carts key gives null here, which initFromJsonArray rejects with HttpException.
		return initFromJsonArray(jsonObject.optJSONArray("carts"));
	}

	@Override
	protected TaobaoCartList initFromJsonArray(JSONArray jsonArray) throws HttpException {
		if (jsonArray == null) {
			throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
		}
		taobaoCarts = new ArrayList<TaobaoCart>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// optJSONObject yields null for a non-object element, and
			// TaobaoCart.initFromJsonObject throws HttpException for null.
			taobaoCarts.add(new TaobaoCart(jsonArray.optJSONObject(i)));
		}
		return this;
	}

	public List<TaobaoCart> getTaobaoCarts() {
		return taobaoCarts;
	}
}
