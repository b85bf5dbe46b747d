/*
 * Wraps one shop's cart from the cart JSON, keeping its products as a TaobaoProductList built from
 * the products array.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一个店铺的购物车
 */
public class TaobaoCart extends JsonDataObject {

	private TaobaoProductList taobaoProducts;

	public TaobaoCart(JSONObject jsonObject) throws HttpException {
		super(jsonObject);
	}

	@Override
	public TaobaoCart initFromJsonObject(JSONObject jsonObject) throws HttpException {
		if (jsonObject == null) {
			throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
		}
		// A missing products array leaves taobaoProducts null, so callers of getTaobaoProducts
		// must expect null. Returning this lets the call be chained.
		JSONArray products = jsonObject.optJSONArray("products");
		if (products != null) {
			taobaoProducts = new TaobaoProductList(products);
		}
		return this;
	}

	public TaobaoProductList getTaobaoProducts() {
		return taobaoProducts;
	}
}
