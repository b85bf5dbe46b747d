/*
 * Declares the server operations the app relies on: device registration and update, login and
 * logout, news, update, resource and splash data, push tokens, order and cookie uploads, access
 * logs, and raw URL fetches. Most methods take one request-param object. Some take a plain URL
 * string, and two take nothing. Results come back as parsed beans, raw JSONObjects, strings,
 * booleans or nothing. Every method declares HttpException, so callers such as background tasks
 * can route all failures through one exception type.
 */
package com.velrono.android.api;

import com.velrono.android.bean.CommonQuestionBean;
import com.velrono.android.bean.DeviceRegisterResponseBean;
import com.velrono.android.bean.MappingRuleList;
import com.velrono.android.bean.NewUpdateInfoBean;
import com.velrono.android.bean.NewsBean;
import com.velrono.android.bean.SplashBean;
import com.velrono.android.bean.SuperInfoBean;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.bean.WxTokenBean;
import com.velrono.android.bean.WxUserBean;
import com.velrono.android.dynamic.DynamicInfo;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.BindBaichuanUserParam;
import com.velrono.android.requestParam.BudouCookieUploadParam;
import com.velrono.android.requestParam.BudouLoginParam;
import com.velrono.android.requestParam.BudouLogoutParam;
import com.velrono.android.requestParam.DeviceRegistParam;
import com.velrono.android.requestParam.GetBudouAccountHintNumParam;
import com.velrono.android.requestParam.GetDynamicKeyParam;
import com.velrono.android.requestParam.GetDynamicParam;
import com.velrono.android.requestParam.GetMappingRuleParam;
import com.velrono.android.requestParam.GetNewsInfoParam;
import com.velrono.android.requestParam.GetPushMessageParam;
import com.velrono.android.requestParam.GetResourceParam;
import com.velrono.android.requestParam.GetSuperInfoParam;
import com.velrono.android.requestParam.GetUpdateInfoParam;
import com.velrono.android.requestParam.LoginByDynamicKeyParam;
import com.velrono.android.requestParam.RenewVerifycodeParam;
import com.velrono.android.requestParam.SendAccessLogParam;
import com.velrono.android.requestParam.UpdateDeviceParam;
import com.velrono.android.requestParam.UploadTaobaoOrderParam;

import java.util.List;

import org.json.JSONObject;

public interface IVelronoApi {
    /**
     * Returns the reply as an untyped JSONObject, so callers read the fields themselves.
     * getAccountNewHints and sendDeviceToken follow the same pattern.
     */
    JSONObject getResourcesData(GetResourceParam getResourceParam) throws HttpException;

    SuperInfoBean getSuperInfo(GetSuperInfoParam param) throws HttpException;

    NewUpdateInfoBean getUpdateInfo(GetUpdateInfoParam param) throws HttpException;

    DeviceRegisterResponseBean deviceRegist(DeviceRegistParam param) throws HttpException;

    /**
     * Reports the outcome as a boolean, as do bindBaichuanUser, uploadTaobaoOrder, uploadCookie
     * and renewVerifyCode. Failures can still arrive as HttpException.
     */
    boolean updateDevice(UpdateDeviceParam param) throws HttpException;

    NewsBean getNewsInfo(GetNewsInfoParam param) throws HttpException;

    /**
     * Shares its UserOAuthData return type with loginByDm, so both login paths can feed the same
     * session handling.
     */
    UserOAuthData login(BudouLoginParam param) throws HttpException;

    String logout(BudouLogoutParam param) throws HttpException;

    /**
     * Takes a raw URL string rather than a param object.
     */
    WxUserBean getWxUserInfo(String url) throws HttpException;

    /**
     * Takes a raw URL string and returns a token bean, unlike the param-object calls around it.
     */
    WxTokenBean getWxAccessToken(String url) throws HttpException;

    String getDynamicKey(GetDynamicKeyParam param) throws HttpException;

    DynamicInfo getDynamicInfo(GetDynamicParam param) throws HttpException;

    JSONObject getAccountNewHints(GetBudouAccountHintNumParam param) throws HttpException;

    MappingRuleList getMappingRules(GetMappingRuleParam param) throws HttpException;

    UserOAuthData loginByDm(LoginByDynamicKeyParam param) throws HttpException;

    JSONObject sendDeviceToken(GetPushMessageParam pushParam) throws HttpException;

    boolean bindBaichuanUser(BindBaichuanUserParam param) throws HttpException;

    boolean uploadTaobaoOrder(UploadTaobaoOrderParam param) throws HttpException;

    boolean uploadCookie(BudouCookieUploadParam param) throws HttpException;

    CommonQuestionBean getCommonQuestion() throws HttpException;

    List<SplashBean> getSplashData() throws HttpException;

    boolean renewVerifyCode(RenewVerifycodeParam param) throws HttpException;

    /**
     * Returns nothing, so the only outcome a caller can observe is an HttpException.
     */
    void sendAccessLog(SendAccessLogParam param) throws HttpException;

    /**
     * Shares its signature with openUrlByHttpClient: both take a URL and return the body as a
     * String.
     */
    String openUrlByUrlConnection(String url) throws HttpException;

    String openUrlByHttpClient(String url) throws HttpException;

    /**
     * Also takes postData. The public modifier is implicit for interface methods and changes
     * nothing.
     */
    public String goUrl(String url, String postData) throws HttpException;

}
