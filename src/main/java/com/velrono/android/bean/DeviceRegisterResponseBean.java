/*
 * Wraps the device id the server returns from device registration.
 */
package com.velrono.android.bean;

import org.json.JSONObject;

/**
 * 设备注册的结果：服务器分配的设备 id
 */
public class DeviceRegisterResponseBean {

	private String deviceId;

	public static DeviceRegisterResponseBean extractFromJSON(JSONObject data) {
		DeviceRegisterResponseBean bean = new DeviceRegisterResponseBean();
		// data must be non-null. An absent "devid" gives "", not null.
		bean.deviceId = data.optString("devid");
		return bean;
	}

	public String getDeviceId() {
		return deviceId;
	}
}
