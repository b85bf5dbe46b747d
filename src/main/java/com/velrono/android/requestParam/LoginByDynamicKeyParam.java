/*
 * Packs eight login fields into an ordered GET map, with no POST bundle: the device identifiers
 * deviceno, flUuid, idfa, idfv, mac and sn, then username and userpassword. Each field is filled
 * through its own setter before the map is requested, and any field left unset is put with a null
 * value. Field names and parameter keys match one to one.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 动态密钥登录
 */
public class LoginByDynamicKeyParam extends AbstractRequestParams {

	private String deviceno;
	private String flUuid;
	private String idfa;
	private String idfv;
	private String mac;
	private String sn;
	private String username;
	private String userpassword;

	public LoginByDynamicKeyParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("deviceno", deviceno);
		params.put("flUuid", flUuid);
		params.put("idfa", idfa);
		params.put("idfv", idfv);
		params.put("mac", mac);
		params.put("sn", sn);
		params.put("username", username);
		// userpassword goes into the same GET map as the other fields, exactly as given to
		// setUserpassword; no encoding or hashing happens in this class.
		params.put("userpassword", userpassword);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public void setDeviceno(String deviceno) {
		this.deviceno = deviceno;
	}

	public void setFlUuid(String flUuid) {
		this.flUuid = flUuid;
	}

	public void setIdfa(String idfa) {
		this.idfa = idfa;
	}

	public void setIdfv(String idfv) {
		this.idfv = idfv;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserpassword(String userpassword) {
		this.userpassword = userpassword;
	}

}
