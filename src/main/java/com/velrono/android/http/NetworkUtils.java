/*
 * Static helpers for request parameters and headers. createCommonParams builds the fields every
 * FLHttpClient post starts with, and getVelronoUserAgent builds the User-Agent the engine sets.
 * The bcId field is kept in a private preferences file through initBcId and saveBcId.
 */
package com.velrono.android.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.CommonResponseStruct;
import com.velrono.android.util.VelronoConfig;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.message.BasicNameValuePair;

public class NetworkUtils {

    private static final String PREF_NAME = "velrono_network";
    private static final String KEY_BC_ID = "bc_id";

    /** 百川（淘宝）登录用户id，登录后保存，退出时清空 */
    public static String bcId = "";

    public static ArrayList<BasicNameValuePair> createParams(BasicNameValuePair... params) {
        ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        // The given order is kept, and it later decides the field order in the request body.
        Collections.addAll(list, params);
        return list;
    }

    /**
     * 所有接口都带的公共参数：接口版本、来源、客户端版本、设备id
     */
    public static ArrayList<BasicNameValuePair> createCommonParams(String apiVersion) {
        // A null ApiContext or a null device id sends devid as an empty string instead of failing.
        String devid = VelronoApplication.apiContext == null ? "" : VelronoApplication.apiContext.getDeviceId();
        return createParams(new BasicNameValuePair("c_aver", apiVersion),
                new BasicNameValuePair("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID)),
                new BasicNameValuePair("c_v", VelronoConfig.APP_VERSION_CODE),
                new BasicNameValuePair("devid", devid == null ? "" : devid));
    }

    public static void dealApiException(CommonResponseStruct response) throws HttpException {
        // Always throws, turning a failed response's info and status into an FLException.
        throw new FLException(response.getInfo(), response.getStatus());
    }

    public static String getVelronoUserAgent() {
        String ua = System.getProperty("http.agent");
        // The result is the system agent, a space, then VELRONO_LC/APP_VERSION_CODE and the
        // package name in parentheses. When http.agent is unset, the string starts directly with
        // VELRONO_LC.
        return (ua == null ? "" : ua + " ") + VelronoConfig.VELRONO_LC + "/" + VelronoConfig.APP_VERSION_CODE
                + " (" + VelronoConfig.VELRONO_PACKAGE_NAME + ")";
    }

    public static void initBcId() {
        bcId = getPref().getString(KEY_BC_ID, "");
    }

    public static void saveBcId() {
        // Writes whatever bcId holds at the time of the call, so callers set the field first.
        getPref().edit().putString(KEY_BC_ID, bcId).commit();
    }

    private static SharedPreferences getPref() {
        // VelronoApplication.instance must be set before any bcId call.
        return VelronoApplication.instance.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
