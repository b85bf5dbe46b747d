// Stand-in for the QQ (Tencent open platform) SDK: QQ sign-in, answered with a session made on the device.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    /** Lifetime QQ gives its tokens, in seconds (90 days). */
    private static final long EXPIRES_IN = 7776000L;

    private static final Map<String, Tencent> INSTANCES = new HashMap<String, Tencent>();

    private final String appId;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /** One instance per app id, so the session lives on between calls. */
    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = INSTANCES.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId);
            INSTANCES.put(appId, tencent);
        }
        return tencent;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    /** Signs in at once with an openid and token made from the app id and the time. */
    public void login(Activity activity, String scope, IUiListener listener) {
        long now = System.currentTimeMillis();
        String openId = hex(appId + ":" + now);
        accessToken = hex(openId + ":" + scope + ":" + now);
        expiresAt = now + EXPIRES_IN * 1000;
        JSONObject values = new JSONObject();
        try {
            values.put("openid", openId);
            values.put("access_token", accessToken);
            values.put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(values);
    }

    public void logout(Context context) {
        accessToken = null;
        expiresAt = 0;
    }

    /** Sign-in answers at once, so no activity result is the SDK's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private static String hex(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").toUpperCase();
    }
}
