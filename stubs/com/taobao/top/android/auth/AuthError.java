// Stand-in for the Taobao TOP Android SDK: an OAuth error answer (error and description).
package com.taobao.top.android.auth;

public class AuthError {

    private String error;
    private String errorDescription;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }
}
