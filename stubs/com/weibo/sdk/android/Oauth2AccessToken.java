// Stand-in for the Sina Weibo SDK: an OAuth 2 token and when it expires.
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {

    private final String token;
    private long expiresTime;

    /** expiresIn is in seconds from now. */
    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token;
        if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
            expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        }
    }

    public String getToken() {
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token)
                && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
    }
}
