/*
 * Reports a log entry made of code, msg and report_type as ordered GET parameters filled through
 * setters. There is no POST bundle, and unset fields are put as null.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 访问日志
 */
public class SendAccessLogParam extends AbstractRequestParams {

	private String code;
	private String msg;
	private String report_type;

	public SendAccessLogParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		// A new map is built on each call, so it holds the setter values as they stand at the time
		// of the call.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("code", code);
		params.put("msg", msg);
		params.put("report_type", report_type);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setReport_type(String report_type) {
		this.report_type = report_type;
	}

}
