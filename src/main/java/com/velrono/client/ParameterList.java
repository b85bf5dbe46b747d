/*
 * Collects parameters in a TreeMap, so they iterate in ascending name order. A null value is
 * stored as empty, a repeated name replaces the earlier value, and getParams returns the live map.
 */
package com.velrono.client;

import java.util.Map;
import java.util.TreeMap;

/**
 * 需要签名的参数，按参数名排序
 */
public class ParameterList {

    private final TreeMap<String, String> params = new TreeMap<String, String>();

    public void put(String name, String value) {
        params.put(name, value == null ? "" : value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
