/*
 * Holder for one completed HTTP exchange, filled by VelronoHttpEngine.execute after the body has
 * been read.
 */
package com.velrono.android.http;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 一次HTTP请求的结果：状态码、响应头和响应体
 */
public class ResponseWrapper {

    private final int statusCode;
    private final Map<String, String> headers;
    private final byte[] body;

    public ResponseWrapper(int statusCode, Map<String, String> headers, byte[] body) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, String> getHeadersAll() {
        // Null unless the request asked for headers.
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    public String getContent() {
        try {
            // The body is decoded as UTF-8 on every call. The platform-charset fallback runs only
            // if UTF-8 is unsupported.
            return new String(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(body);
        }
    }
}
