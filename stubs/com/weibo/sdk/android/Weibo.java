// Stand-in for the Sina Weibo SDK: the app's Weibo registration (its app key).
package com.weibo.sdk.android;

public class Weibo {

    private static Weibo instance;

    private final String appKey;

    private Weibo(String appKey) {
        this.appKey = appKey;
    }

    /** The redirect URL matters only to Weibo's own sign-in page, which the stand-in does not show. */
    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        if (instance == null) {
            instance = new Weibo(appKey);
        }
        return instance;
    }

    public String getAppKey() {
        return appKey;
    }
}
