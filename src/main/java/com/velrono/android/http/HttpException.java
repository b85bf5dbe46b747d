/*
 * Base checked exception for every request failure here. statusCode stays 0 unless a constructor
 * sets it.
 */
package com.velrono.android.http;

/**
 * 网络请求异常，statusCode为服务器返回的status或HTTP状态码（未知时为0）
 */
public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    public static String MSG_DATA_FORMAT_ERROR = "数据格式错误";

    private int statusCode;

    public HttpException(String msg) {
        super(msg);
    }

    public HttpException(String msg, int statusCode) {
        super(msg);
        this.statusCode = statusCode;
    }

    public HttpException(Throwable cause) {
        // Wraps an I/O failure and reuses its message, while statusCode remains 0.
        super(cause.getMessage(), cause);
    }

    public int getStatusCode() {
        return statusCode;
    }
}
