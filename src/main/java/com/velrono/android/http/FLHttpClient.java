/*
 * Builds and sends form POSTs for the rebate APIs through the shared VelronoHttpEngine. post()
 * puts the common parameters from NetworkUtils first, appends the caller's, and wraps the raw
 * result in a Response. The postWithAuth variants first pass the caller's list through withAuth,
 * which adds the logged-in user's id and verify code from authData under the id name each API
 * expects. postOnly and doConnection skip the common parameters.
 */
package com.velrono.android.http;

import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.io.VelronoApi;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 返利（passport/fun/push）接口的POST客户端，每次请求都带公共参数（c_aver为当前接口版本）
 */
public class FLHttpClient {

    private final VelronoHttpEngine engine = VelronoHttpEngine.getInstance(null);
    /**
     * Null until set through the constructor or setVerifyCode; withAuth treats null as logged out.
     */
    private UserOAuthData authData;
    private String apiVersion = "1.0";

    public FLHttpClient() {
    }

    public FLHttpClient(UserOAuthData authData) {
        this.authData = authData;
    }

    public void setVerifyCode(UserOAuthData authData) {
        this.authData = authData;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public Response post(String url) throws HttpException {
        return post(url, null);
    }

    public Response post(String url, List<BasicNameValuePair> params) throws HttpException {
        ArrayList<BasicNameValuePair> all = NetworkUtils.createCommonParams(apiVersion);
        if (params != null) {
            all.addAll(params);
        }
        // The LinkedHashMap keeps common-first order, and a caller parameter with a common name
        // replaces that value in place. Passing c_aver=2.0, for example, sends c_aver=2.0 as the
        // first field.
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (BasicNameValuePair p : all) {
            fields.put(p.getName(), p.getValue());
        }
        // encodeForm returns percent-encoded ASCII, so getBytes() with Android's default charset
        // gives the same bytes as UTF-8.
        return new Response(engine.execute("POST", url, "application/x-www-form-urlencoded; charset=UTF-8",
                VelronoHttpEngine.encodeForm(fields).getBytes(), false));
    }

    public Response postPassport(String url, List<BasicNameValuePair> params) throws HttpException {
        return post(url, params);
    }

    public Response postWithAuth(String url, List<BasicNameValuePair> params) throws HttpException {
        return postWithAuth(url, params, true);
    }

    /**
     * 返利老接口的登录参数为u_id和verify_code
     * 
     * @param mustAuth 为true时未登录直接报错，为false时未登录则不带登录参数
     */
    public Response postWithAuth(String url, List<BasicNameValuePair> params, boolean mustAuth)
            throws HttpException {
        // For example, params [a=1] with id 42 and verify code v are sent as c_aver, c_src, c_v,
        // devid, a=1, u_id=42, verify_code=v.
        return post(url, withAuth(params, "u_id", mustAuth));
    }

    public Response postWithAuthPassport(String url) throws HttpException {
        return postWithAuthPassport(url, null);
    }

    /**
     * passport接口的登录参数为userid和verify_code
     */
    public Response postWithAuthPassport(String url, List<BasicNameValuePair> params) throws HttpException {
        return post(url, withAuth(params, "userid", true));
    }

    /**
     * 只发参数和文件（multipart），不带公共参数。files里的值为File或字符串
     */
    public Response postOnly(String url, List<BasicNameValuePair> params, Bundle files) throws HttpException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        if (params != null) {
            for (BasicNameValuePair p : params) {
                fields.put(p.getName(), p.getValue());
            }
        }
        Map<String, File> fileMap = new LinkedHashMap<String, File>();
        if (files != null) {
            for (String key : files.keySet()) {
                // A File value becomes a file part, any other non-null value is sent as its
                // String.valueOf text, and nulls are dropped. A bundle key that is already in
                // params overwrites that text field.
                Object value = files.get(key);
                if (value instanceof File) {
                    fileMap.put(key, (File) value);
                } else if (value != null) {
                    fields.put(key, String.valueOf(value));
                }
            }
        }
        return new Response(engine.httpMultipart(url, fields, fileMap));
    }

    public Response postImg(String url) throws HttpException {
        // Issues a plain GET with no body and no common parameters, and holds the whole response
        // body in memory.
        return new Response(engine.execute("GET", url, null, null, false));
    }

    /**
     * 请求已拼好参数的地址，返回json，内容为空或不是json时返回null
     */
    public JSONObject doConnection(String url, boolean isPost) throws HttpException {
        // The url must already carry its parameters. A POST here sends an empty form body.
        String result = isPost ? engine.httpPost(url, null, (Bundle) null) : engine.httpGet(url, null);
        return Response.asJSONObject(result);
    }

    private List<BasicNameValuePair> withAuth(List<BasicNameValuePair> params, String idName, boolean mustAuth)
            throws HttpException {
        // The list is copied, so the caller's list is never changed.
        ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        if (params != null) {
            list.addAll(params);
        }
        // Logged out means no authData, a negative id or an empty verify code. An id of 0 counts
        // as logged in.
        if (authData == null || authData.id < 0 || TextUtils.isEmpty(authData.verifyCode)) {
            if (mustAuth) {
                // Thrown before any network traffic, with status
                // VelronoApi.ERROR_CODE_VERIFY_CODE_NULL.
                throw new FLException("请先登录", VelronoApi.ERROR_CODE_VERIFY_CODE_NULL);
            }
            return list;
        }
        list.add(new BasicNameValuePair(idName, String.valueOf(authData.id)));
        list.add(new BasicNameValuePair("verify_code", authData.verifyCode));
        return list;
    }
}
