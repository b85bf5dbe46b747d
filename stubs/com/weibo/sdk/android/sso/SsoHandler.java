// Stand-in for the Sina Weibo SDK: Weibo sign-in, answered with a token made on the device.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

    /** Lifetime given to tokens, in seconds (30 days). */
    private static final String EXPIRES_IN = "2592000";

    private final Weibo weibo;

    public SsoHandler(Activity activity, Weibo weibo) {
        this.weibo = weibo;
    }

    /** Grants at once with a token made from the app key and the time. */
    public void authorize(WeiboAuthListener listener) {
        String seed = weibo.getAppKey() + ":" + System.currentTimeMillis();
        Bundle values = new Bundle();
        values.putString("access_token", UUID.nameUUIDFromBytes(seed.getBytes()).toString()
                .replace("-", ""));
        values.putString("expires_in", EXPIRES_IN);
        listener.onComplete(values);
    }

    /** authorize answers at once, so no activity result is left for the SDK. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
