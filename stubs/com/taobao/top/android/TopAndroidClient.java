// Stand-in for the Taobao TOP Android SDK: the client of one registered app key (OAuth settings, tokens, API calls).
package com.taobao.top.android;

import android.content.Context;

import com.taobao.top.android.api.ApiError;
import com.taobao.top.android.api.TopApiListener;
import com.taobao.top.android.auth.AccessToken;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopAndroidClient {

    /** Where the Taobao OAuth pages are. */
    public enum Env {
        PRODUCTION("https://oauth.taobao.com/authorize");

        private final String authUrl;

        Env(String authUrl) {
            this.authUrl = authUrl;
        }

        public String getAuthUrl() {
            return authUrl;
        }
    }

    private static final Map<String, TopAndroidClient> CLIENTS = new HashMap<String, TopAndroidClient>();

    private final String appKey;
    private final String redirectURI;
    private final Map<String, AccessToken> tokens = new HashMap<String, AccessToken>();

    private TopAndroidClient(String appKey, String redirectURI) {
        this.appKey = appKey;
        this.redirectURI = redirectURI;
    }

    public static synchronized void registerAndroidClient(Context context, String appKey,
            String appSecret, String redirectURI) {
        CLIENTS.put(appKey, new TopAndroidClient(appKey, redirectURI));
    }

    public static synchronized TopAndroidClient getAndroidClientByAppKey(String appKey) {
        return CLIENTS.get(appKey);
    }

    /** Parameters of the OAuth implicit flow: the token comes back in the redirect's fragment. */
    public Map<String, String> getProtocolParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("response_type", "token");
        params.put("view", "wap");
        return params;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getRedirectURI() {
        return redirectURI;
    }

    public Env getEnv() {
        return Env.PRODUCTION;
    }

    /** Server time; the stand-in has no server and answers with the device clock. */
    public Date getTime() {
        return new Date();
    }

    public synchronized void addAccessToken(AccessToken token) {
        tokens.put((String) token.getAdditionalInformation().get("taobao_user_id"), token);
    }

    /**
     * Answers from the token the user signed in with: taobao.user.buyer.get gives the nick the
     * sign-in returned; other methods are not available.
     */
    public void api(TopParameters params, Long userId, TopApiListener listener, boolean async) {
        AccessToken token;
        synchronized (this) {
            token = tokens.get(String.valueOf(userId));
        }
        if (token == null) {
            listener.onError(new ApiError("27", "Invalid session"));
            return;
        }
        if (!"taobao.user.buyer.get".equals(params.getMethod())) {
            listener.onError(new ApiError("22", "Invalid method " + params.getMethod()));
            return;
        }
        try {
            JSONObject user = new JSONObject();
            for (String field : params.getFields()) {
                user.put(field, token.getAdditionalInformation().get("taobao_user_" + field));
            }
            listener.onComplete(new JSONObject().put("user_buyer_get_response",
                    new JSONObject().put("user", user)));
        } catch (JSONException e) {
            listener.onException(e);
        }
    }
}
