/*
 * Holds one category parsed from JSON, with id, name and tag read leniently and zc_cid read
 * strictly so that its absence is marked.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ThsCate extends JsonDataObject implements Serializable {

	private static final long serialVersionUID = -2969940615387007778L;

	private int id;

	private String name;

	private String tag;

	private int zc_cid;

	public ThsCate() {
		super();
	}

	public ThsCate(String jsonStr) throws HttpException {
		super(jsonStr);
	}

	public ThsCate(JSONObject jObject) throws HttpException {
		super(jObject);
	}

	@Override
	public ThsCate initFromJsonObject(JSONObject jObject) throws HttpException {
		// Returns null for null input instead of this, so callers must check the result.
		if (jObject == null)
			return null;

		id = jObject.optInt("id");
		name = jObject.optString("name");
		tag = jObject.optString("tag");
		// getInt throws when the key is missing or not numeric, and the catch records -1. So -1
		// means no usable zc_cid, a case that optInt would have hidden behind 0.
		try {
			zc_cid = jObject.getInt("zc_cid");
		} catch (JSONException e) {
			zc_cid = -1;
		}

		return this;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getZc_cid() {
		return zc_cid;
	}

	public void setZc_cid(int zc_cid) {
		this.zc_cid = zc_cid;
	}



}
