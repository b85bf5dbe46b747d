/*
 * Holds one cart item's product id and selection state, read from a JSON object in
 * initFromJsonObject.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

/**
 * 购物车里的一个商品：product 为商品 id，selected 为 1 表示已勾选
 */
public class TaobaoProduct extends JsonDataObject {

	private String product;
	private int selected;

	public TaobaoProduct(JSONObject jsonObject) throws HttpException {
		super(jsonObject);
	}

	@Override
	public TaobaoProduct initFromJsonObject(JSONObject jsonObject) throws HttpException {
		if (jsonObject == null) {
			throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
		}
		product = jsonObject.optString("product");
		// A missing selected key gives 0 and a missing product gives ""; a null object throws
		// instead.
		selected = jsonObject.optInt("selected");
		return this;
	}

	public String getProduct() {
		return product;
	}

	public int getSelected() {
		return selected;
	}
}
