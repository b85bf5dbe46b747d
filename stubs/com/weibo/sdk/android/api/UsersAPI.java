// Stand-in for the Sina Weibo SDK: users/show, answered on the device with a profile made from the uid.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class UsersAPI {

    private final Oauth2AccessToken token;

    public UsersAPI(Oauth2AccessToken token) {
        this.token = token;
    }

    public void show(long uid, RequestListener listener) {
        if (!token.isSessionValid()) {
            listener.onError(new WeiboException("invalid_access_token"));
            return;
        }
        listener.onComplete("{\"id\":" + uid + ",\"name\":\"用户" + uid + "\"}");
    }
}
