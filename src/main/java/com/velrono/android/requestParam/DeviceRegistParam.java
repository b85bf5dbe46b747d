/*
 * Collects the four device identifiers set through the setters and returns them to
 * AbstractRequestParams as an ordered GET map; no POST bundle is built. The setters have to run
 * before the map is requested, because any field left unset is put in with a null value.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 设备注册，返回设备id和签名证书
 */
public class DeviceRegistParam extends AbstractRequestParams {

	private String deviceno;
	private String flUuid;
	private String mac;
	private String devicetype;

	public DeviceRegistParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		// LinkedHashMap keeps insertion order, so the parameters come out as deviceno, flUuid,
		// mac, devicetype. A new map is built on each call, so it always reflects the current
		// field values.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("deviceno", deviceno);
		params.put("flUuid", flUuid);
		params.put("mac", mac);
		params.put("devicetype", devicetype);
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

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

}
