/*
 * Turns a JSON array into TaobaoProducts, one per element, in array order.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 购物车里的商品
 */
public class TaobaoProductList {

	private List<TaobaoProduct> products;

	/**
	 * jsonArray must not be null; TaobaoCart only calls this when its products array exists.
	 */
	public TaobaoProductList(JSONArray jsonArray) throws HttpException {
		products = new ArrayList<TaobaoProduct>();
		for (int i = 0; i < jsonArray.length(); i++) {
			products.add(new TaobaoProduct(jsonArray.optJSONObject(i)));
		}
	}

	public List<TaobaoProduct> getProducts() {
		return products;
	}
}
