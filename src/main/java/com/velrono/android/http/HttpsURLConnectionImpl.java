/*
 * Lazily created process-wide holder that sends GET requests through the engine returned by
 * getHttpUrlConnectionInstance.
 */
package com.velrono.android.http;

import android.content.Context;

/**
 * 请求https接口（微信登录）。VelronoHttpEngine的HttpURLConnection对https地址即为HttpsURLConnection，
 * 证书按系统默认的信任库校验
 */
public class HttpsURLConnectionImpl {

    private static HttpsURLConnectionImpl instance;

    private final VelronoHttpEngine engine;

    private HttpsURLConnectionImpl(Context context) {
        engine = VelronoHttpEngine.getHttpUrlConnectionInstance(context);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized HttpsURLConnectionImpl getInstance(Context context) {
        if (instance == null) {
            instance = new HttpsURLConnectionImpl(context);
        }
        return instance;
    }

    /**
     * Returns the body as UTF-8 text. A non-2xx answer throws ResponseException, and an I/O
     * failure throws FLException.
     */
    public String doConnection(String url) throws Exception {
        return engine.httpGet(url, null);
    }
}
