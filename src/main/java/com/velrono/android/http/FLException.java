/*
 * Exception used for API-level failures and for network I/O errors. It carries a user-facing
 * message and the optional status code inherited from HttpException.
 */
package com.velrono.android.http;

/**
 * 接口返回错误，带服务器的提示信息和status
 */
public class FLException extends HttpException {

    private static final long serialVersionUID = 1L;

    public static String MSG_NETWORK_ERROR = "网络连接失败，请检查网络设置";

    public FLException(String msg) {
        super(msg);
    }

    public FLException(String msg, int statusCode) {
        super(msg, statusCode);
    }
}
