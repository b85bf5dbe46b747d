/*
 * Builds the query parameters for a login request that sends a mobile number and a verification
 * code, along with a fixed step value of "2". Callers set both fields before the base class asks
 * for the GET map, and no POST body is built.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class BudouLoginParam extends AbstractBudouParams {

	private String mobile;
	private String randCode;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public String getRandCode() {
		return randCode;
	}

	public void setRandCode(String randCode) {
		this.randCode = randCode;
	}

	public BudouLoginParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		// LinkedHashMap keeps the keys in insertion order when iterated, so mobile, mobilestep and
		// rand_code come out in that order.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("mobile", getMobile());
		params.put("mobilestep", "2");
		params.put("rand_code", getRandCode());
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

}
