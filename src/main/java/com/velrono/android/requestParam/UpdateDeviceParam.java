/*
 * Collects seven device-update fields (c_aver, jailbreak, lastappver, mc, t, userid and c_sign)
 * and returns them as an ordered GET map, with no POST bundle. Every field except c_sign has a
 * getter, so c_sign can only be written. The class takes c_sign as given from setC_sign and does
 * not compute it.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 更新设备信息（需c_sign签名）
 */
public class UpdateDeviceParam extends AbstractRequestParams {

	private String c_aver;
	private String jailbreak;
	private String lastappver;
	private String mc;
	private String t;
	private String userid;
	private String c_sign;

	public UpdateDeviceParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("c_aver", c_aver);
		params.put("jailbreak", jailbreak);
		params.put("lastappver", lastappver);
		params.put("mc", mc);
		params.put("t", t);
		params.put("userid", userid);
		// c_sign is put last; because the map is a LinkedHashMap, the keys come out in the same
		// order as the fields are declared.
		params.put("c_sign", c_sign);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public String getC_aver() {
		return c_aver;
	}

	public void setC_aver(String c_aver) {
		this.c_aver = c_aver;
	}

	public String getJailbreak() {
		return jailbreak;
	}

	public void setJailbreak(String jailbreak) {
		this.jailbreak = jailbreak;
	}

	public String getLastappver() {
		return lastappver;
	}

	public void setLastappver(String lastappver) {
		this.lastappver = lastappver;
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setC_sign(String c_sign) {
		this.c_sign = c_sign;
	}

}
