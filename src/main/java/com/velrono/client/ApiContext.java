/*
 * Holds client settings that are fixed at construction, plus the device id and certificate key set
 * after authentication. The last two are volatile, so a value set on one thread is seen by others.
 */
package com.velrono.client;

/**
 * 客户端接口环境：设备类型、来源号，以及设备认证后得到的设备id和签名证书
 */
public class ApiContext {

    private final String deviceType;
    private final int source;
    /**
     * Starts empty, and a null passed in is stored as empty, so getDeviceId never returns null;
     * certKey is null until it is set.
     */
    private volatile String deviceId = "";
    private volatile String certKey;

    public ApiContext(String deviceType, int source) {
        this.deviceType = deviceType;
        this.source = source;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId == null ? "" : deviceId;
    }

    public String getCertKey() {
        return certKey;
    }

    public void setCertKey(String certKey) {
        this.certKey = certKey;
    }
}
