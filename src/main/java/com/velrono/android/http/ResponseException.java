/*
 * Raised by the engine for a non-2xx answer, with the HTTP code as statusCode, for example 404.
 */
package com.velrono.android.http;

/**
 * 服务器返回了非2xx的HTTP状态码
 */
public class ResponseException extends HttpException {

    private static final long serialVersionUID = 1L;

    public ResponseException(String msg, int httpStatus) {
        super(msg, httpStatus);
    }
}
