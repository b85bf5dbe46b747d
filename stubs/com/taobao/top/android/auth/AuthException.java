// Stand-in for the Taobao TOP Android SDK: a failure while signing in.
package com.taobao.top.android.auth;

public class AuthException extends Exception {

    public AuthException(Exception cause) {
        super(cause);
    }
}
