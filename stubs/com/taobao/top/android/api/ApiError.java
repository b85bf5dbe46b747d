// Stand-in for the Taobao TOP Android SDK: an error answer of the API.
package com.taobao.top.android.api;

public class ApiError {

    private final String errorCode;
    private final String msg;

    public ApiError(String errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return errorCode + " " + msg;
    }
}
