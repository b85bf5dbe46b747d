// Stand-in for the Sina Weibo SDK: account/get_uid, answered on the device with a uid made from the token.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class AccountAPI {

    private final Oauth2AccessToken token;

    public AccountAPI(Oauth2AccessToken token) {
        this.token = token;
    }

    public void getUid(RequestListener listener) {
        if (!token.isSessionValid()) {
            listener.onError(new WeiboException("invalid_access_token"));
            return;
        }
        long uid = 1000000000L + (token.getToken().hashCode() & 0x7fffffffL);
        listener.onComplete("{\"uid\":" + uid + "}");
    }
}
