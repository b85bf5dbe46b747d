/*
 * Wraps one ResponseWrapper and exposes its body as text, JSON, a VelronoMsg or a stream. A JSON
 * parse failure becomes FLException, while the static asJSONObject returns null instead.
 */
package com.velrono.android.http;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FLHttpClient的请求结果
 */
public class Response {

    private final ResponseWrapper wrapper;

    public Response(ResponseWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public String asString() {
        return wrapper.getContent();
    }

    public JSONObject asJSONObject() throws HttpException {
        try {
            // Invalid JSON throws FLException with the data-format message and status 0.
            return new JSONObject(asString());
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    public VelronoMsg asVelronoMsg() throws HttpException {
        return new VelronoMsg(asJSONObject());
    }

    public InputStream asBufferStream() {
        // The body has already been fully read, so this stream never touches the network.
        return new ByteArrayInputStream(wrapper.getBody());
    }

    /**
     * 解析json字符串，为空或格式不对时返回null
     */
    public static JSONObject asJSONObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
