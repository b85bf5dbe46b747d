/*
 * Holds a signed-in user's identity and OAuth token as a Serializable bean, built by its
 * constructors or by one of three static parsers over a server JSON reply. extractFromJSON and
 * extractFromJSONLoginUnion read their keys with opt* calls, so a missing key never throws.
 * extractFromJSONReg requires an id and a verify_code, and tries three id key names in turn. Every
 * path through the no-argument constructor gets an expiry fourteen days after creation.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOAuthData implements Serializable {

    /**
     * Objects serialized with a different value fail to deserialize, so this must stay fixed for
     * any instance that has already been written out.
     */
    private static final long serialVersionUID = -7541106246412635393L;

    /**
     * Values for loginType; only these two are defined here.
     */
    public static final short TYPE_NORMAL = 0;

    public static final short TYPE_VISUAL = 1;

    /**
     * 用户登录类型，0表示正式，1表示临时登录
     */
    public short loginType = TYPE_NORMAL;  //这个字段用于存储用户登录类型：是否为临时用户

    /**
     * 登录id
     */
    public long id = -1L;  //这个字段用于存储用户ID  -1

    /**
     * OAUTH代码
     */
    public String verifyCode;   //这个字段用于存储用户Token

    /**
     * Absolute expiry in epoch milliseconds, formed as System.currentTimeMillis() plus a span.
     */
    public long expiringTime;

    public String name;

    public String mama_id;

    public boolean is_rookie;

    public String avatar;

    public String mama_level;

    public String mama_status;
    public String mama_level_img;
    public String mama_level_color;
    public String mobile;

    public UserOAuthData() {
        // 14*24*60*60*1000 = 1,209,600,000 ms. That still fits in int (max 2,147,483,647), so the
        // product is exact before it is widened to long for the addition.
        expiringTime = System.currentTimeMillis() + 14 * 24 * 60 * 60 * 1000;
    }

    public UserOAuthData(long id, String verify_code, long expiringTime) {
        this.id = id;
        this.verifyCode = verify_code;
        this.expiringTime = expiringTime;
    }

    public String getIdStr() {
        return String.valueOf(id);
    }

    /**
     * Delegates with the same fourteen-day window as the no-argument constructor.
     */
    public UserOAuthData(long id, String verify_code) {
        this(id, verify_code, System.currentTimeMillis() + 14 * 24 * 60 * 60
                * 1000);
    }

    /**
     * Missing keys do not throw: optLong gives 0, optString gives an empty string and optBoolean
     * gives false. A reply without userid therefore yields id 0 rather than the -1 field default.
     */
    public static UserOAuthData extractFromJSON(JSONObject msgContent)
            throws HttpException {
        UserOAuthData auth = new UserOAuthData();
        auth.id = msgContent.optLong("userid");
        auth.verifyCode = msgContent.optString("oauth_code");
        auth.name = msgContent.optString("username");
        auth.mama_id = msgContent.optString("mama_id");
        auth.is_rookie = msgContent.optBoolean("is_rookie");
        auth.avatar = msgContent.optString("avatar");
        auth.mama_level = msgContent.optString("mama_level");
        auth.mama_status = msgContent.optString("mama_status");
        auth.mama_level_img = msgContent.optString("mama_level_img");
        auth.mama_level_color = msgContent.optString("mama_level_color");
        auth.mobile = msgContent.optString("mobile");
        return auth;
    }

    /**
     * Reads exactly the same keys, with the same defaults, as extractFromJSON.
     */
    public static UserOAuthData extractFromJSONLoginUnion(JSONObject msgContent)
            throws HttpException {
        UserOAuthData auth = new UserOAuthData();
        auth.id = msgContent.optLong("userid");
        auth.verifyCode = msgContent.optString("oauth_code");
        auth.name = msgContent.optString("username");
        auth.mama_id = msgContent.optString("mama_id");
        auth.is_rookie = msgContent.optBoolean("is_rookie");
        auth.avatar = msgContent.optString("avatar");
        auth.mama_level = msgContent.optString("mama_level");
        auth.mama_status = msgContent.optString("mama_status");
        auth.mama_level_img = msgContent.optString("mama_level_img");
        auth.mama_level_color = msgContent.optString("mama_level_color");
        auth.mobile = msgContent.optString("mobile");
        return auth;
    }

    /**
     * Reads the id from userid, then u_id, then uid, each time together with verify_code, and the
     * first pair that both parse wins. If all three fail, the HttpException wraps the first
     * JSONException, not the last. A failed attempt may already have stored its id, which a later
     * successful attempt overwrites.
     */
    public static UserOAuthData extractFromJSONReg(JSONObject msgContent)
            throws HttpException {
        UserOAuthData auth = new UserOAuthData();
        try {
            auth.id = msgContent.getLong("userid");
            auth.verifyCode = msgContent.getString("verify_code");
        } catch (JSONException e) {
            try {
                auth.id = msgContent.getLong("u_id");
                auth.verifyCode = msgContent.getString("verify_code");
            } catch (JSONException e1) {
                try {
                    auth.id = msgContent.getLong("uid");
                    auth.verifyCode = msgContent.getString("verify_code");
                } catch (JSONException e2) {
                    throw new HttpException(e);
                }
            }
        }
        return auth;
    }

}
