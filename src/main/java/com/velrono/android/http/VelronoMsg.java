/*
 * Splits an API reply JSON into status, info and data.
 */
package com.velrono.android.http;

import org.json.JSONObject;

/**
 * 接口返回的 {"status":..,"info":..,"data":..}
 */
public class VelronoMsg {

    /** data为json对象，解析到content（默认） */
    public static final int MODE_OBJECT = 1;
    /** data为字符串，放在data */
    public static final int MODE_STRING = 3;

    public int statuscode;
    public String msg;
    public JSONObject content;
    public String data;

    public VelronoMsg(JSONObject json) {
        this(json, MODE_OBJECT);
    }

    public VelronoMsg(JSONObject json, int mode) {
        // A missing field gives 0 or an empty string instead of an error.
        statuscode = json.optInt("status");
        msg = json.optString("info");
        // Any mode other than MODE_STRING fills content, which is null when data is not an object.
        // The field for the other mode stays null.
        if (mode == MODE_STRING) {
            data = json.optString("data");
        } else {
            content = json.optJSONObject("data");
        }
    }
}
