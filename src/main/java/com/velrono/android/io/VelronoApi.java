package com.velrono.android.io;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.velrono.android.api.IVelronoApi;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.CashAccountBean;
import com.velrono.android.bean.CommonQuestionBean;
import com.velrono.android.bean.CommonResponseStruct;
import com.velrono.android.bean.DeviceRegisterResponseBean;
import com.velrono.android.bean.VelronoTotalCountBean;
import com.velrono.android.bean.JumpRecordBean;
import com.velrono.android.bean.MappingRuleList;
import com.velrono.android.bean.NewUpdateInfoBean;
import com.velrono.android.bean.NewsBean;
import com.velrono.android.bean.PullMessage;
import com.velrono.android.bean.PullNotify;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.bean.ShopInfoBean;
import com.velrono.android.bean.SplashBean;
import com.velrono.android.bean.SuperInfoBean;
import com.velrono.android.bean.UserInfo;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.bean.VerifyCode;
import com.velrono.android.bean.WxTokenBean;
import com.velrono.android.bean.WxUserBean;
import com.velrono.android.dynamic.DynamicInfo;
import com.velrono.android.http.FLException;
import com.velrono.android.http.FLHttpClient;
import com.velrono.android.http.VelronoHttpEngine;
import com.velrono.android.http.VelronoMsg;
import com.velrono.android.http.HttpException;
import com.velrono.android.http.HttpsURLConnectionImpl;
import com.velrono.android.http.NetworkUtils;
import com.velrono.android.http.Response;
import com.velrono.android.http.ResponseException;
import com.velrono.android.http.ResponseWrapper;
import com.velrono.android.requestParam.AbstractRequestParams;
import com.velrono.android.requestParam.BindBaichuanUserParam;
import com.velrono.android.requestParam.BudouCookieUploadParam;
import com.velrono.android.requestParam.BudouLoginParam;
import com.velrono.android.requestParam.BudouLogoutParam;
import com.velrono.android.requestParam.BudouPassCodeParam;
import com.velrono.android.requestParam.BudouUnionLoginParam;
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
import com.velrono.android.requestParam.SimpleRequestParam;
import com.velrono.android.requestParam.UpdateDeviceParam;
import com.velrono.android.requestParam.UploadTaobaoOrderParam;
import com.velrono.android.service.PullService;
import com.velrono.android.util.ErrorLog;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.VelronoUrl;
import com.velrono.android.util.JsonParser;
import com.velrono.android.util.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有请求都为同步方法，不可在UI线程调用！！！
 */

public class VelronoApi implements IVelronoApi {
    public static final String TAG = "Velrono_API";

    public static final int PHONE = 1, MAIL = 2, NAME = 3;
    public static final String ENTRY_CACHE = "entry_cache", HOME_CACHE = "home_cache", TODAY_SELECT_CACHE = "today_select_cache";

    public static String LAST_VISIT_API_TIME = "last_visit_api_time", LAST_VISIT_WEB_URL_TIME = "last_visit_web_url_time";

    protected Context context;
    private static volatile VelronoApi instance;

    protected FLHttpClient http = null;
    private VelronoHttpEngine httpEngine;
    private VelronoHttpEngine urlConnectionEngine;

    public static VelronoApi getInstance(Context context) {
        if(instance == null) {
            synchronized(VelronoApi.class) {
                if(instance == null) {
                    instance = new VelronoApi(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public VelronoApi(Context ctx) {
        this.context = ctx;
        if(Utils.isUserOAuthValid()) {
            http = new FLHttpClient(VelronoApplication.userAuthdata);
        } else {
            http = new FLHttpClient();
        }
        httpEngine = VelronoHttpEngine.getInstance(ctx);
        urlConnectionEngine = VelronoHttpEngine.getHttpUrlConnectionInstance(ctx);
    }

    public static final int ERROR_BUDOU_FAV_ALREADY_DO_FAV = 90003;
    public static final int ERROR_BUDOU_FAV_FAIL_DO_FAV = 90005;
    public static final int ERROR_CODE_EMAIL_BINDING_ALREADY_PASSPORT = 10004;
    public static final int ERROR_CODE_BINDING_ALREADY_MAIL = 50002;
    public static final int ERROR_CODE_UNION_LOGIN_UNBINDING_PASSPORT = 40007;
    public static final int ERROR_CODE_UNION_LOGIN_FAILED_PASSPORT = 20007;
    public static final int ERROR_CODE_VERIFY_CODE_NULL = 1005000;

    /**
     * 手机相关注册，登录，获取验证码,重置密码
     */
    public UserOAuthData login(Context context, final String uName, final String pwdEncoded, final String passCode,
            final String sid, String apptype) throws HttpException {
        ArrayList<BasicNameValuePair> params = NetworkUtils.createParams(new BasicNameValuePair("account_name", uName),
                new BasicNameValuePair("userpw", pwdEncoded));
        if(!TextUtils.isEmpty(passCode)) {
            params.add(new BasicNameValuePair("passcode", passCode));
            params.add(new BasicNameValuePair("sid", sid));
        }
        params.add(new BasicNameValuePair("deviceno", Utils.getIMEI(context)));
        params.add(new BasicNameValuePair("flUuid", Utils.getUUID(context)));
        params.add(new BasicNameValuePair("security_id", Utils.getSrcureId(context)));
        params.add(new BasicNameValuePair("apptype", apptype));
        params.add(new BasicNameValuePair("devicetype", String.valueOf(2)));
        return UserOAuthData.extractFromJSON(getMsgContent(http.post(VelronoConfig.API_LOGIN_API_PATH, params)
                .asJSONObject()));
    }

    // 更新verifycode
    public boolean renewVerifyCode(long uid, final String token) throws HttpException {
        try {
            String rslt = http.post(
                    VelronoConfig.API_RENEW_VERIFY_API_PATH,
                    NetworkUtils.createParams(new BasicNameValuePair("u_id", String.valueOf(uid)),
                            new BasicNameValuePair("verify_code", token))).asString();
            return (new JSONObject(rslt).getInt("status") == 1) ? true : false;
        } catch(JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    public UserOAuthData loginUnion(Context ctx, BudouUnionLoginParam param) throws HttpException {
        Map<String, String> getParams = param.getNetRequestGetBundle();
        String result = httpEngine.httpGet("http://mall-wx.example/api/oauth/unionLogin", getParams);
        try {
            JSONObject json = new JSONObject(result);
            if(json.getString("status").equals("1")) {
                return UserOAuthData.extractFromJSONLoginUnion(json.getJSONObject("data"));
            } else {
                throw new FLException(json.optString("info"), json.getInt("status"));
            }
        } catch(JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    public RegisterBean bindUnion(Context ctx, final String openId, final String token, final String nick,
            final String type, final String userid, final String verify_code) throws HttpException {
        try {
            Response res = http.post(
                    "http://passport.rebate.example/client/oauth/unionbind",
                    NetworkUtils.createParams(new BasicNameValuePair("openid", openId),
                            new BasicNameValuePair("oauth_token", token), new BasicNameValuePair("type", type),
                            new BasicNameValuePair("username", nick), new BasicNameValuePair("userid", userid),
                            new BasicNameValuePair("verify_code", verify_code),
                            new BasicNameValuePair("deviceno", Utils.getIMEI(ctx)),
                            new BasicNameValuePair("flUuid", Utils.getUUID(ctx)),
                            new BasicNameValuePair("mac", Utils.getMac()),
                            new BasicNameValuePair("security_id", Utils.getSrcureId(ctx))));
            JSONObject json = res.asJSONObject();
            VelronoMsg msg = new VelronoMsg(json, 2);
            if(msg.statuscode == 1) {
                RegisterBean bean = new RegisterBean();
                bean.setSuccess(true);
                JSONObject data = json.getJSONObject("data");
                bean.setShowWelcom(JsonParser.getIntSafe(data, "show_welcome_page"));
                String welcomStr = JsonParser.getStringSafe(data, "welcome_page");
                if(!TextUtils.isEmpty(welcomStr)) {
                    bean.setWelcomPage(welcomStr);
                }
                return bean;
            } else {
                throw new FLException(msg.msg, msg.statuscode);
            }
        } catch(JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    public RegisterBean regUnion(Context ctx, final String openId, final String token, final String type,
            final String username, final String mail, final String device) throws HttpException {
        try {
            Response res = http.post(
                    "http://passport.rebate.example/client/oauth/unionreg",
                    NetworkUtils.createParams(new BasicNameValuePair("openid", openId),
                            new BasicNameValuePair("oauth_token", token), new BasicNameValuePair("type", type),
                            new BasicNameValuePair("username", username), new BasicNameValuePair("useremail", mail),
                            new BasicNameValuePair("device", Utils.getIMEI(ctx)),
                            new BasicNameValuePair("deviceno", Utils.getIMEI(ctx)),
                            new BasicNameValuePair("flUuid", Utils.getUUID(ctx)),
                            new BasicNameValuePair("security_id", Utils.getSrcureId(ctx)),
                            new BasicNameValuePair("apptype", Utils.getMarketId(ctx)),
                            new BasicNameValuePair("refurl", VelronoPerference.getChannelInfo(ctx))));
            JSONObject json = res.asJSONObject();
            VelronoMsg msg = new VelronoMsg(json, 2);
            if(msg.statuscode == 1) {
                JSONObject data = json.getJSONObject("data");
                RegisterBean bean = new RegisterBean();
                bean.setResult(UserOAuthData.extractFromJSONLoginUnion(msg.content));
                bean.setShowWelcom(JsonParser.getIntSafe(data, "show_welcome_page"));
                String welcomStr = JsonParser.getStringSafe(data, "welcome_page");
                if(!TextUtils.isEmpty(welcomStr)) {
                    bean.setWelcomPage(welcomStr);
                }
                return bean;
            } else {
                throw new FLException(msg.msg, msg.statuscode);
            }
        } catch(ResponseException e) {
            throw new FLException(e.getMessage(), e.getStatusCode());
        } catch(JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    /**
     * 从服务器获取返利足迹
     * 
     * @throws HttpException
     * @throws JSONException
     */
    public ArrayList<JumpRecordBean> getJumpRecord() throws HttpException, JSONException {
        return JumpRecordBean.extractFromJsonArray(getMsgContent(
                http.postWithAuth(VelronoConfig.API_JUMP_RECORD, null, false).asJSONObject()).getJSONArray("track_list"));
    }

    /**
     * @param json
     *            总的Http返回消息
     * @return 返回的data内容
     * @throws HttpException
     */
    public JSONObject getMsgContent(JSONObject json) throws HttpException {
        try {
            if(json.getString("status").equals("1")) {
                return json.getJSONObject("data");
            } else {
                throw new FLException(json.getString("info"), json.optInt("status"));
            }
        } catch(JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    public void setAuthData(UserOAuthData authdata) {
        http.setVerifyCode(authdata);
    }

    public VelronoMsg request(Context ctx, String url, ArrayList<BasicNameValuePair> params, boolean needAuth)
            throws HttpException {
        return needAuth ? http.postWithAuth(url, params).asVelronoMsg() : http.post(url, params).asVelronoMsg();
    }

    // 获取用户信息
    public UserInfo getUseInfoNew() throws HttpException {
        try {
            return UserInfo.extractFromJSON(getMsgContent(http.postWithAuthPassport(
                    "http://passport.rebate.example/Mobileapi/i/user/getUserInfo").asJSONObject()));
        } catch(JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    public boolean getVerifyCode(Context context, final String number, int confirmFlag) throws HttpException {
        try {
            JSONObject json;

            if(confirmFlag == 1) {
                http.setApiVersion("2.0");
                json = http.postWithAuthPassport(
                        "http://passport.rebate.example/Mobileapi/i/mobile/sendVerifyMessage",
                        NetworkUtils.createParams(new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
                                new BasicNameValuePair("flUuid", Utils.getUUID(context)),
                                new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                                new BasicNameValuePair("pos", "608"),
                                new BasicNameValuePair("mobile", number))).asJSONObject();
            } else {
                http.setApiVersion("1.0");
                json = http.postWithAuthPassport("http://passport.rebate.example/Mobileapi/i/mobile/sendVerifyMessage",
                        NetworkUtils.createParams(
                                new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
                                new BasicNameValuePair("flUuid", Utils.getUUID(context)),
                                new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                                new BasicNameValuePair("pos", "620"),
                                new BasicNameValuePair("mobile", number))).asJSONObject();
            }

            if(json.getString("status").equals("1")) {
                return true;
            } else {
                throw new FLException(json.optString("info"));
            }
        } catch(Exception e) {
            return false;
        } finally {
            http.setApiVersion("1.0");
        }
    }

    public boolean sendVerifyCode(Context context, final String number, final String code) throws HttpException {
        try {
            JSONObject json = http.postWithAuthPassport(
                    "http://passport.rebate.example/Mobileapi/i/mobile/checkVerifyMessage",
                    NetworkUtils.createParams(
                            new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
                            new BasicNameValuePair("flUuid", Utils.getUUID(context)),
                            new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                            new BasicNameValuePair("pos", "620"),
                            new BasicNameValuePair("mobile", number), new BasicNameValuePair("code", code)))
                    .asJSONObject();

            if(json.getString("status").equals("1")) {
                return true;
            } else {
                throw new FLException(json.optString("info"));
            }
        } catch(JSONException e) {
            throw new FLException(HttpException.MSG_DATA_FORMAT_ERROR);
        }
    }

    // 绑定手机
    public boolean bindPhone(Context context, final String number) throws HttpException {
        try {
            JSONObject json = http
                    .postWithAuthPassport(
                            "http://passport.rebate.example/mobileapi/i/mobile/bindPhone",
                            NetworkUtils
                                    .createParams(new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
                                            new BasicNameValuePair("flUuid", Utils.getUUID(context)),
                                            new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                                            new BasicNameValuePair("mobile", number))).asJSONObject();

            if(json.getString("status").equals("1")) {
                return true;
            } else {
                throw new FLException(json.optString("info"));
            }
        } catch(JSONException e) {
            throw new FLException(HttpException.MSG_DATA_FORMAT_ERROR);
        }
    }

    public boolean getVerifyCodeReg(Context context, final BudouPassCodeParam params) throws HttpException {
        Map<String, String> getParams = params.getNetRequestGetBundle();
        String result = httpEngine.httpGet("http://mall-wx.example/api/user/loginByMobile", getParams);
        CommonResponseStruct response = new CommonResponseStruct(result);
        if(response.isSuccessful()) {
            return true;
        } else {
            NetworkUtils.dealApiException(response);
            return false;
        }
    }

    public RegisterBean sendRegParameters(Context context, final String number, final String code,
            final String password) throws HttpException {
        try {
            JSONObject json = http.postPassport(
                    "https://passport.rebate.example/mobileapi/i/user/mobileFastReg",
                    NetworkUtils.createParams(new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
                            new BasicNameValuePair("flUuid", Utils.getUUID(context)),
                            new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                            new BasicNameValuePair("mobile", number), new BasicNameValuePair("mobilestep", "2"),
                            new BasicNameValuePair("rand_code", code), new BasicNameValuePair("userpassword", password),
                            new BasicNameValuePair("apptype", Utils.getMarketId(context)),
                            new BasicNameValuePair("refurl", VelronoPerference.getChannelInfo(context)))).asJSONObject();
            if(json.getString("status").equals("1")) {
                JSONObject data = json.getJSONObject("data");
                UserOAuthData result = UserOAuthData.extractFromJSONReg(data);
                RegisterBean bean = null;
                if(result != null) {
                    bean = new RegisterBean();
                    bean.setResult(result);
                    bean.setShowWelcom(JsonParser.getIntSafe(data, "show_welcome_page"));
                    String welcomStr = JsonParser.getStringSafe(data, "welcome_page");
                    if(!TextUtils.isEmpty(welcomStr)) {
                        bean.setWelcomPage(welcomStr);
                    }
                }
                return bean;
            } else {
                throw new FLException(json.optString("info"));
            }
        } catch(JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    /**
     * 发送重置密码验证码（type 1：phone,2：邮箱,3：用户名）
     */
    public String sendRetrievePwdMail(Context context, final String mail, final int type) throws HttpException {
        JSONObject json = null;
        try {
            switch(type) {
            case VelronoApi.PHONE:
                json = http.postPassport(
                        "http://passport.rebate.example/mobileapi/i/mobile/sendVerifyCodeForReset",
                        NetworkUtils.createParams(new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
                                new BasicNameValuePair("flUuid", Utils.getUUID(context)),
                                new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                                new BasicNameValuePair("mobile", mail))).asJSONObject();
                break;
            case VelronoApi.MAIL:
                json = http.postPassport(
                        "http://passport.rebate.example/mobileapi/i/email/sendVerifyCodeForReset",
                        NetworkUtils.createParams(new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
                                new BasicNameValuePair("flUuid", Utils.getUUID(context)),
                                new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                                new BasicNameValuePair("useremail", mail))).asJSONObject();
                break;
            case VelronoApi.NAME:
                json = http.postPassport(
                        "http://passport.rebate.example/mobileapi/i/email/sendVerifyCodeForReset",
                        NetworkUtils.createParams(new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
                                new BasicNameValuePair("flUuid", Utils.getUUID(context)),
                                new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                                new BasicNameValuePair("username", mail))).asJSONObject();
                break;
            }
            String result = null;
            if(json != null && json.getString("status").equals("1")) {
                switch(type) {
                case VelronoApi.PHONE:
                    result = String.valueOf(json.get("data"));
                    break;
                case VelronoApi.MAIL:
                case VelronoApi.NAME:
                    result = String.valueOf(json.getJSONObject("data").getString("useremail"));
                    break;
                }
            } else
                result = (json == null) ? "" : json.optString("info");
            return result;
        } catch(JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        } catch(Exception e) {
            throw new FLException(FLException.MSG_NETWORK_ERROR);
        }
    }

    /**
     * 设置新密码（type 1：phone,2：邮箱,3：用户名）
     */
    public Boolean sendNewPassword(Context context, final String number, final String code, final String password,
            final int type) throws HttpException {
        JSONObject json = null;
        try {
            switch(type) {
            case VelronoApi.PHONE:
                json = http.postPassport(
                        "https://passport.rebate.example/mobileapi/i/user/resetPassword",
                        NetworkUtils.createParams(new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
                                new BasicNameValuePair("flUuid", Utils.getUUID(context)),
                                new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                                new BasicNameValuePair("mobile", number), new BasicNameValuePair("type", "1"),
                                new BasicNameValuePair("userpassword", password), new BasicNameValuePair("code", code)))
                        .asJSONObject();
                break;
            case VelronoApi.MAIL:
                json = http.postPassport(
                        "https://passport.rebate.example/mobileapi/i/user/resetPassword",
                        NetworkUtils.createParams(new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
                                new BasicNameValuePair("flUuid", Utils.getUUID(context)),
                                new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                                new BasicNameValuePair("useremail", number), new BasicNameValuePair("type", "2"),
                                new BasicNameValuePair("userpassword", password), new BasicNameValuePair("code", code)))
                        .asJSONObject();
                break;
            case VelronoApi.NAME:
                json = http.postPassport(
                        "https://passport.rebate.example/mobileapi/i/user/resetPassword",
                        NetworkUtils.createParams(new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
                                new BasicNameValuePair("flUuid", Utils.getUUID(context)),
                                new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                                new BasicNameValuePair("username", number), new BasicNameValuePair("type", "3"),
                                new BasicNameValuePair("userpassword", password), new BasicNameValuePair("code", code)))
                        .asJSONObject();
                break;
            }
            if(json != null && json.getString("status").equals("1")) {
                return true;
            } else
                throw new FLException((json == null) ? "" : json.optString("info"));
        } catch(JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    /**
     * 根据用户id查询可提现的金额和总金额
     * 
     */
    public VelronoTotalCountBean countToatalQuery() throws HttpException {
        JSONObject json;
        try {
            json = http.postWithAuthPassport("http://passport.rebate.example/mobileapi/i/payaccount/getDuixianCountByUserid").asJSONObject();
            if(json != null && json.getString("status").equals("1")) {
                JSONObject data = json.getJSONObject("data");
                return VelronoTotalCountBean.extractFromJsonRecord(data);
            } else
                throw new FLException(json.optString("info"));
        } catch(JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    /**
     * 提现前检查是否需要验证码
     * 
     */
    public VerifyCode checkNeedPassCode(Context context, final String payMothod, final String account,
            final String mount, final String cashType) throws HttpException {
        try {
            http.setApiVersion("2.0");
            JSONObject json = http.post(
                    "http://passport.rebate.example/Mobileapi/i/payaccount/prepareCash",
                    NetworkUtils.createParams(new BasicNameValuePair("userid", String
                            .valueOf(VelronoApplication.userAuthdata.id)), new BasicNameValuePair("verify_code",
                            VelronoApplication.userAuthdata.verifyCode), new BasicNameValuePair("pay_method", payMothod),
                            new BasicNameValuePair("pay_account", account), new BasicNameValuePair("amount", mount),
                            new BasicNameValuePair("cash_type", cashType))).asJSONObject();
            if(json != null && json.getString("status").equals("1")) {
                JSONObject data = json.getJSONObject("data");
                return VerifyCode.extractFromJson(data);
            } else
                throw new FLException(json.optString("info"));
        } catch(JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        } finally {
            http.setApiVersion("1.0");
        }
    }

    /**
     * 绑定身份证
     * 
     */

    public boolean bindedID(Context contex, final String id) throws HttpException {
        try {
            JSONObject json = http.postWithAuthPassport("http://passport.rebate.example/mobileapi/i/user/bindUserIdentify",
                    NetworkUtils.createParams(new BasicNameValuePair("identify", id))).asJSONObject();
            if(json.getString("status").equals("1")) {
                return true;
            } else {
                throw new FLException(json.optString("info"));
            }
        } catch(JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    /**
     * 绑定真实姓名
     * 
     * @return
     * @throws HttpException
     */
    public boolean bindedName(Context contex, final String name) throws HttpException {
        try {
            JSONObject json = http.postWithAuthPassport("http://passport.rebate.example/mobileapi/i/user/bindRealname",
                    NetworkUtils.createParams(new BasicNameValuePair("realname", name))).asJSONObject();
            if(json.getString("status").equals("1")) {
                return true;
            } else {
                throw new FLException(json.optString("info"));
            }
        } catch(JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    /**
     * 获取绑定账户列表
     * 
     */
    public ArrayList<CashAccountBean> getBindedAccount(Context context) throws HttpException {
        try {
            JSONObject json = http.postWithAuthPassport("http://passport.rebate.example/mobileapi/i/user/getUserBanks").asJSONObject();
            if(json.getString("status").equals("1")) {
                return CashAccountBean.extractFromJsonArray(json.getJSONArray("data"));
            } else
                throw new FLException(json.optString("info"));
        } catch(JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    /**
     * 绑定账户（pay_method为2时不传pay_bank）
     * 
     */
    public boolean bindedAccount(Context context, CashAccountBean account) throws HttpException {
        try {
            JSONObject json = null;
            if(account.getPaymethod().equals("2"))
                json = http.postWithAuthPassport(
                        "http://passport.rebate.example/mobileapi/i/payaccount/bindPayaccount",
                        NetworkUtils
                                .createParams(new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
                                        new BasicNameValuePair("flUuid", Utils.getUUID(context)),
                                        new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                                        new BasicNameValuePair("pay_method", account.getPaymethod()),
                                        new BasicNameValuePair("pay_account", account.getPayaccount()))).asJSONObject();
            else if(account.getPaymethod().equals("1"))
                json = http.postWithAuthPassport(
                        "http://passport.rebate.example/mobileapi/i/payaccount/bindPayaccount",
                        NetworkUtils
                                .createParams(new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
                                        new BasicNameValuePair("flUuid", Utils.getUUID(context)),
                                        new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                                        new BasicNameValuePair("pay_method", account.getPaymethod()),
                                        new BasicNameValuePair("pay_account", account.getPayaccount()),
                                        new BasicNameValuePair("pay_bank", account.getPaybank()))).asJSONObject();
            if(json != null && json.getString("status").equals("1")) {
                return true;
            } else
                throw new FLException((json == null) ? "" : json.optString("info"));
        } catch(JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    /**
     * 兑现
     * 
     */
    public boolean autoCashDuixian(Context context, final float amount, final String account, final String method,
            final String code) throws HttpException {
        try {
            http.setApiVersion("2.0");
            JSONObject json = http.postWithAuthPassport(
                    "http://passport.rebate.example/mobileapi/i/payaccount/autoCashDuixian",
                    NetworkUtils.createParams(new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
                            new BasicNameValuePair("flUuid", Utils.getUUID(context)),
                            new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                            new BasicNameValuePair("amount", String.valueOf(amount)),
                            new BasicNameValuePair("pay_account", account), new BasicNameValuePair("pay_method", method),
                            new BasicNameValuePair("code", code))).asJSONObject();
            if(json != null && json.getString("status").equals("1")) {
                return true;
            } else
                throw new FLException(json.optString("info"));
        } catch(JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        } finally {
            http.setApiVersion("1.0");
        }
    }

    public boolean autoCashAlipayJifen(Context context, final long amount, final String code) throws HttpException {
        try {
            http.setApiVersion("2.0");
            JSONObject json = http.postWithAuthPassport(
                    "http://passport.rebate.example/mobileapi/i/payaccount/autoCashAlipayJifen",
                    NetworkUtils.createParams(new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
                            new BasicNameValuePair("flUuid", Utils.getUUID(context)),
                            new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                            new BasicNameValuePair("amount", String.valueOf(amount)), new BasicNameValuePair(
                                    "pay_method", "2"),
                            new BasicNameValuePair("code", code))).asJSONObject();
            if(json != null && json.getString("status").equals("1")) {
                return true;
            } else
                throw new FLException(json.optString("info"));
        } catch(JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        } finally {
            http.setApiVersion("1.0");
        }
    }

    /**
     * 获取商家信息，失败时返回null
     * 
     */
    public ShopInfoBean getShopInfoByid(Context context, final String id) throws HttpException {

        try {
            ShopInfoBean shopInfo = new ShopInfoBean();
            JSONObject json = http.post(VelronoConfig.API_GET_SHOP_INFO,
                    NetworkUtils.createParams(new BasicNameValuePair("id", id))).asJSONObject();
            shopInfo.setM_id(id);
            if(json != null && json.getString("status").equals("1")) {
                JSONObject data = json.getJSONObject("data");
                String gendan = data.optString("app_special_gendan");
                if(TextUtils.isEmpty(gendan)) {
                    gendan = data.optString("gendan");
                }
                shopInfo.setM_updata(data.optString("is_notice_new"));
                shopInfo.setM_update_time(data.optString("update_time"));
                shopInfo.setM_name(data.optString("name"));
                String wufanli = data.optString("wufanli");
                if(!TextUtils.isEmpty(wufanli)) {
                    shopInfo.setM_info(TextUtils.isEmpty(gendan) ? "" : (gendan.replaceAll("\n", "<br/>") + wufanli
                            .replaceAll("\n", "<br/>")));
                } else {
                    shopInfo.setM_info(TextUtils.isEmpty(gendan) ? "" : gendan.replaceAll("\n", "<br/>"));
                }
                shopInfo.setVelrono(data.optString("velrono_formatted_app"));
                return shopInfo;
            } else
                return null;
        } catch(JSONException e) {
            return null;
        }
    }

    /**
     * @param pid
     *            淘宝商品id
     * @param u_id
     *            用户id
     * @param price
     *            商品价格
     * @param commission_rate
     *            淘宝提成
     * @return 返利内容
     */
    public String getTaobaoVelronoByid(Context context, final long pid, final long u_id, final double price,
            final double commission_rate) throws HttpException {
        String content = null;
        try {
            JSONObject json = http.post(VelronoConfig.API_GET_VELRONO_INFO,
                    NetworkUtils.createParams(new BasicNameValuePair("pid", String.valueOf(pid)),
                            new BasicNameValuePair("u_id", String.valueOf(u_id)), new BasicNameValuePair("price",
                                    String.valueOf(price)), new BasicNameValuePair("commission_rate",
                                    String.valueOf(commission_rate)))).asJSONObject();
            if(json != null && json.getString("status").equals("1")) {
                content = json.getJSONObject("data").getString("velrono_content");
            }
            return content;
        } catch(JSONException e) {
            return null;
        }
    }

    /**
     * 拉取，主动获取消息
     * 
     * @throws HttpException
     * 
     */
    public PullMessage[] sendPullMessage(Context context) throws HttpException {
        try {
            JSONObject json = http.doConnection(
                    "http://push.rebate.example/message?userId="
                            + String.valueOf(VelronoApplication.userAuthdata.id) + "&verify_code="
                            + VelronoApplication.userAuthdata.verifyCode + "&lc=" + VelronoConfig.VELRONO_LC + "_push"
                            + "&appVersion=" + VelronoConfig.APP_VERSION_CODE_PUSH, false);
            if(json != null && json.getString("data").equals("50003")) {
                throw new FLException("50003");
            } else
                return (json != null) ? PullMessage.extractFromJsonArray(json.getJSONArray("data")) : null;

        } catch(JSONException e) {
            throw new FLException("");
        }
    }

    /**
     * 获取通知推送列表
     * 
     * @param context
     * @param timestamp
     * @param userid
     * @return
     * @throws HttpException
     */
    public PullNotify[] sendPullNotify(Context context, String timestamp, String userid) throws HttpException {
        try {
            JSONObject json;
            if(userid != null) {
                json = http.doConnection(
                        "http://push.rebate.example/marketing" + "?" + "timeStamp=" + timestamp + "&deviceno="
                                + Utils.getIMEI(context) + "&flUuid=" + Utils.getUUID(context) + "&security_id="
                                + Utils.getSrcureId(context) + "&userid=" + userid + "&lc=" + VelronoConfig.VELRONO_LC
                                + "_push" + "&appVersion=" + VelronoConfig.APP_VERSION_CODE_PUSH, false);
            } else {
                json = http.doConnection("http://push.rebate.example/marketing" + "?" + "timeStamp=" + timestamp
                        + "&deviceno=" + Utils.getIMEI(context) + "&flUuid=" + Utils.getUUID(context)
                        + "&security_id=" + Utils.getSrcureId(context) + "&lc=" + VelronoConfig.VELRONO_LC + "_push"
                        + "&appVersion=" + VelronoConfig.APP_VERSION_CODE_PUSH, false);
            }

            VelronoLog.d(PullService.class.getName(), "json:" + json);

            if(json == null) {
                throw new FLException("");
            }
            return PullNotify.extractFromJsonArray(json.getJSONArray("data"));
        } catch(JSONException e) {
            throw new FLException("");
        }
    }

    /**
     * 发送监控文件
     * 
     * @param context
     * 
     * @param files
     *            发送的参数
     * @return 发送成功与否
     * @throws HttpException
     */
    public boolean sendMonitorFile(Context context, final Bundle files) throws HttpException {
        try {
            http.setApiVersion("3.0");
            JSONObject json = http
                    .postOnly("http://fun.rebate.example/mobileapi/i/upload/urlTracking",
                            NetworkUtils.createParams(
                                    new BasicNameValuePair("userid", String
                                            .valueOf(VelronoApplication.userAuthdata.id)),
                                    new BasicNameValuePair("verify_code", VelronoApplication.userAuthdata.verifyCode)),
                                    files)
                    .asJSONObject();
            return (json != null && json.getString("status").equals("1")) ? json.getString("data").equals("1") : false;
        } catch(JSONException e) {
            throw new FLException("");
        } finally {
            http.setApiVersion("1.0");
        }
    }

    /**
     * 发送图片文件，在摄像和相册类中需要
     * 
     * @param files
     *            发送的参数
     * @param type
     *            1，摄像，2，相册
     * @return 返回网络url
     * @throws HttpException
     */
    public String[] sendImageFile(Context context, String url, final Bundle files, String ud, final int type)
            throws HttpException {
        String[] urls;
        try {
            http.setApiVersion("3.0");

            VelronoUrl newUrl = new VelronoUrl(url);
            Map<String, String> queries = new LinkedHashMap<String, String>();
            if(Utils.isUserOAuthValid()) {
                queries.put("userid", String.valueOf(VelronoApplication.userAuthdata.id));
                queries.put("verify_code", VelronoApplication.userAuthdata.verifyCode);
            }
            queries.put("ud", ud);

            newUrl.addQueries(queries);
            String newurl = newUrl.build();

            JSONObject json = http.postOnly(newurl, null, files).asJSONObject();
            if(json != null && json.getString("status").equals("1")) {
                urls = null;
                JSONArray array = json.optJSONArray("data");
                if(array != null) {
                    urls = new String[array.length()];
                    for(int i = 0; i < array.length(); i++) {
                        urls[i] = array.optString(i);
                    }
                }
                return urls;
            } else if(json != null)
                throw new FLException(json.optString("info"));
        } catch(JSONException e) {
            if(type == 1) {
                ErrorLog.CameraErrorLog.error5++;
            } else if(type == 2) {
                ErrorLog.AlbumErrorLog.error5++;
            }
            throw new FLException("");
        } finally {
            http.setApiVersion("1.0");
        }
        return null;
    }

    /**
     * 发送加入购物车数据
     * 
     * @param context
     * 
     * @param content
     *            发送的内容
     * @throws HttpException
     */
    public void sendCartData(Context context, String content) throws HttpException {
        try {
            JSONObject json = http
                    .post("http://fun.rebate.example/mobileapi/i/track/applog",
                            NetworkUtils.createParams(
                                    new BasicNameValuePair("report_type", "1000"),
                                    new BasicNameValuePair("userid", String
                                            .valueOf(VelronoApplication.userAuthdata.id)),
                                    new BasicNameValuePair("content", content))).asJSONObject();
            if(VelronoConfig.isDebug) {
                if(json != null && json.getString("status").equals("1")) {
                    VelronoLog.d(TAG, "sendCartData success");
                } else {
                    VelronoLog.e(TAG, "sendCartData returns error");
                }
            }
        } catch(JSONException e) {
            throw new FLException("");
        } finally {
            http.setApiVersion("1.0");
        }
    }

    public void sendShareFeedBack(Context context, String type, int state, String target, String cd)
            throws HttpException {
        try {
            http.setApiVersion("3.0");
            /*
             * cd：你的cd[] type：你的type值 userid：你的用户id status： 0代表失败，不要要cd[]
             * 1代表成功，需要cd[]
             */
            JSONObject json = http.post(
                    "http://fun.rebate.example/mobileapi/i/share/feedback",
                    NetworkUtils.createParams(new BasicNameValuePair("verify_code",
                            VelronoApplication.userAuthdata.verifyCode),
                            new BasicNameValuePair("devid", Utils.getIMEI(context)),
                            new BasicNameValuePair("flUuid", Utils.getUUID(context)),
                            new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                            new BasicNameValuePair("userid", String.valueOf(VelronoApplication.userAuthdata.id)),
                            new BasicNameValuePair("status", String.valueOf(state)),
                            new BasicNameValuePair("target", target),
                            new BasicNameValuePair("cd", cd),
                            new BasicNameValuePair("type", type)
                    )).asJSONObject();
            if(VelronoConfig.isDebug) {
                if(json != null && json.getString("status").equals("1")) {
                    VelronoLog.d(TAG, "sendCartData success");
                } else {
                    VelronoLog.e(TAG, "sendCartData returns error");
                }
            }
        } catch(JSONException e) {
            throw new FLException("");
        } finally {
            http.setApiVersion("1.0");
        }
    }

    public InputStream requestBitmap(String url) throws HttpException {
        return http.postImg(url).asBufferStream();
    }

    @Override
    public String getDynamicKey(GetDynamicKeyParam param) throws HttpException {
        Map<String, String> getParams = param.getNetRequestGetBundle();
        String result = httpEngine.httpGet("http://passport.rebate.example/client/user/getDynamicKey", getParams);
        VelronoMsg msg;
        try {
            msg = new VelronoMsg(new JSONObject(result), VelronoMsg.MODE_STRING);
            if(msg.statuscode == 1) {
                return msg.data;
            } else {
                throw new FLException(msg.msg, msg.statuscode);
            }
        } catch(JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    @Override
    public UserOAuthData loginByDm(LoginByDynamicKeyParam param) throws HttpException {
        Map<String, String> getParams = param.getNetRequestGetBundle();
        String result = httpEngine.httpGet("http://passport.rebate.example/client/user/loginByDynamicKey", getParams);
        VelronoMsg msg;
        try {
            msg = new VelronoMsg(new JSONObject(result));
            if(msg.statuscode == 1) {
                return UserOAuthData.extractFromJSON(msg.content);
            } else {
                throw new FLException(msg.msg, msg.statuscode);
            }
        } catch(JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    @Override
    public UserOAuthData login(BudouLoginParam param) throws HttpException {
        Map<String, String> getParams = param.getNetRequestGetBundle();
        String result = httpEngine.httpGet("http://mall-wx.example/api/user/loginByMobile", getParams);
        try {
            JSONObject json = new JSONObject(result);
            if(json.getString("status").equals("1")) {
                return UserOAuthData.extractFromJSON(json.getJSONObject("data"));
            } else {
                throw new FLException(json.optString("info"), json.getInt("status"));
            }
        } catch(JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    @Override
    public NewUpdateInfoBean getUpdateInfo(GetUpdateInfoParam param) throws HttpException {
        Map<String, String> getParams = param.getNetRequestGetBundle();
        String result = httpEngine.httpGet("http://passport.rebate.example/Mobileapi/i/app/checkUpgrade", getParams);
        try {
            return NewUpdateInfoBean.extractFromJSON(new JSONObject(result));

        } catch(JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    @Override
    public NewsBean getNewsInfo(GetNewsInfoParam param) throws HttpException {
        Map<String, String> getParams = param.getNetRequestGetBundle();
        String result = httpEngine.httpGet("http://push.rebate.example/notice", getParams);
        try {
            return NewsBean.extractFromJSON(new JSONObject(result));

        } catch(JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    @Override
    public boolean renewVerifyCode(RenewVerifycodeParam param) throws HttpException {
        Map<String, String> getParams = param.getNetRequestGetBundle();
        try {
            String result = httpEngine.httpGet(VelronoConfig.API_RENEW_VERIFY_API_PATH, getParams);
            return (new JSONObject(result).getInt("status") == 1) ? true : false;
        } catch(JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    /* 拿到super_info */
    @Override
    public SuperInfoBean getSuperInfo(GetSuperInfoParam param) throws HttpException {
        Map<String, String> getParams = param.getNetRequestGetBundle();
        String result = httpEngine.httpGet(param.getUrl(), getParams);
        return SuperInfoBean.extractFromJsonStr(result);
    }

    /* 获取闪屏数据 */
    @Override
    public List<SplashBean> getSplashData() throws HttpException {
        SimpleRequestParam param = new SimpleRequestParam(context);
        Map<String, String> getParams = param.getNetRequestGetBundle();
        String result = httpEngine.httpGet(VelronoConfig.API_SEARCH_TAOBAO_CATALOG, getParams);
        JSONObject json;
        try {
            json = Response.asJSONObject(result);
            if(json != null && json.getString("status").equals("1")) {
                return SplashBean.extractFromJsonArray(json.optJSONArray("data"));
            } else if(json != null) {
                throw new FLException(json.optString("info"));
            }
        } catch(JSONException e) {
            throw new FLException("");
        }
        return null;
    }

    @Override
    public void sendAccessLog(SendAccessLogParam param) throws HttpException {
        Map<String, String> getParams = param.getNetRequestGetBundle();
        httpEngine.httpGet("http://wap.rebate.example/app/log/", getParams);
    }

    @Override
    public boolean updateDevice(UpdateDeviceParam param) throws HttpException {
        Map<String, String> getParams = param.getNetRequestGetBundle();
        String result = httpEngine.httpGet("http://passport.rebate.example/mobileapi/i/device/update", getParams);
        JSONObject json = Response.asJSONObject(result);
        if(json == null) {
            throw new FLException(FLException.MSG_NETWORK_ERROR);
        }
        String status = json.optString("status");
        if(!"1".equals(status)) {
            throw new FLException(json.optString("info"));
        }
        return true;
    }

    @Override
    public DeviceRegisterResponseBean deviceRegist(DeviceRegistParam param) throws HttpException {
        Map<String, String> getParams = param.getNetRequestGetBundle();
        String result = httpEngine.httpGet("http://passport.rebate.example/client/device/regist", getParams);
        JSONObject rslt;
        try {
            rslt = Response.asJSONObject(result);
            if(rslt != null && rslt.getString("status").equals("1")) {
                return DeviceRegisterResponseBean.extractFromJSON(rslt.getJSONObject("data"));
            } else if(rslt != null) {
                throw new FLException(rslt.optString("info"));
            }
        } catch(JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
        return null;
    }

    @Override
    public CommonQuestionBean getCommonQuestion() throws HttpException {
        SimpleRequestParam param = new SimpleRequestParam(context);
        Map<String, String> getParams = param.getNetRequestGetBundle();
        String result = httpEngine.httpGet("http://wap.rebate.example/xml/questionjson.html", getParams);
        return CommonQuestionBean.extractFromJSON(Response.asJSONObject(result));
    }

    @Override
    public String goUrl(String url, String postData) throws HttpException {
        SimpleRequestParam param = new SimpleRequestParam(context);
        Map<String, String> getParams = param.getNetRequestGetBundle();
        String fullUrl = url + "?" + postData;
        ResponseWrapper response = httpEngine.httpGet(fullUrl, getParams, true);
        JSONObject json;
        if(response == null) {
            return null;
        } else {
            // 保存cookie
            Map<String, String> headers = response.getHeadersAll();
            if(headers != null) {
                CookieManager cookieManager = CookieManager.getInstance();
                for(String headerKey : headers.keySet()) {
                    if(headerKey == null) {
                        continue;
                    }
                    if(headerKey.equalsIgnoreCase("Set-Cookie2") || headerKey.equalsIgnoreCase("Set-Cookie")) {
                        String value = headers.get(headerKey);
                        cookieManager.setCookie(fullUrl, value);
                    }
                }
            }
            String result = response.getContent();
            if(TextUtils.isEmpty(result)) {
                return null;
            }
            try {
                json = new JSONObject(result);
                String statusCode = json.optString("status");
                if(!"0".equals(statusCode) && !"1".equals(statusCode)) {
                    String errorMsg = json.optString("info");
                    int errorCode = 0;
                    try {
                        errorCode = Integer.parseInt(statusCode);
                    } catch(NumberFormatException e) {
                    }
                    throw new FLException(errorMsg, errorCode);
                }
                return statusCode;
            } catch(JSONException e) {
                throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
            }
        }
    }

    @Override
    public String openUrlByHttpClient(String url) throws HttpException {
        // No param
        return httpEngine.httpGet(url, null);
    }

    @Override
    public String openUrlByUrlConnection(String url) throws HttpException {
        // No param
        return urlConnectionEngine.httpGet(url, null);
    }

    public JSONObject postUrlByHttpClientWithNoCommonParam(String url, AbstractRequestParams param)
            throws HttpException {
        Map<String, String> getParams = param.getNetNoPramaRequestGetBundle();
        Bundle postParams = param.getNetNoPramaRequestPostBundle();
        String result = httpEngine.httpPost(url, getParams, postParams);

        try {
            return new JSONObject(result);
        } catch(JSONException e) {
            throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    @Override
    public WxTokenBean getWxAccessToken(String url) throws HttpException {
        String result = "";
        try {
            result = HttpsURLConnectionImpl.getInstance(context).doConnection(url);
        } catch(Exception e1) {
            e1.printStackTrace();
        }
        try {
            JSONObject json = new JSONObject(result);
            return WxTokenBean.extractFromJson(json);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public WxUserBean getWxUserInfo(String url) throws HttpException {
        String result = "";
        try {
            result = HttpsURLConnectionImpl.getInstance(context).doConnection(url);
        } catch(Exception e1) {
            e1.printStackTrace();
        }
        try {
            JSONObject json = new JSONObject(result);
            return WxUserBean.extractFromJson(json);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public MappingRuleList getMappingRules(GetMappingRuleParam params) throws HttpException {
        Map<String, String> getParams = params.getNetRequestGetBundle();
        String result = httpEngine.httpGet("http://m.api.mall.example/app/v1/protocol/imapping.htm", getParams);
        CommonResponseStruct response = new CommonResponseStruct(result);
        if(response.isSuccessful()) {
            MappingRuleList list = new MappingRuleList(response.getData());
            if(list.getRules() != null && list.getRules().size() > 0) {
                VelronoPerference.saveString(context, "ifanli_mapping", response.getData());
            }
            return list;
        } else {
            NetworkUtils.dealApiException(response);
        }
        return null;
    }

    @Override
    public org.json.JSONObject sendDeviceToken(GetPushMessageParam params) throws HttpException {
        Map<String, String> getParams = params.getNetRequestGetBundle();
        String result = httpEngine.httpGet("http://passport.rebate.example/Mobileapi/i/device/tokenRegist", getParams);
        try {
            String data = new JSONObject(result).optString("data");
            JSONObject dataObj = new JSONObject();
            dataObj.put("data", Integer.parseInt(data));
            return dataObj;
        } catch(JSONException | NumberFormatException e) {
            e.printStackTrace();
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    @Override
    public DynamicInfo getDynamicInfo(GetDynamicParam params) throws HttpException {
        Map<String, String> getParams = params.getNetRequestGetBundle();
        String result = httpEngine.httpGet("http://m.api.mall.example/app/v1/protocol/luascript.htm", getParams);
        CommonResponseStruct response = new CommonResponseStruct(result);
        if(response.isSuccessful()) {
            return new DynamicInfo(response.getData());
        } else {
            NetworkUtils.dealApiException(response);
        }
        return null;
    }

    @Override
    public boolean uploadTaobaoOrder(UploadTaobaoOrderParam params) throws HttpException {
        Map<String, String> getParams = params.getNetRequestGetBundle();
        Bundle postParams = params.getNetRequestPostBundle();
        String result = httpEngine.httpPost("http://m.api.mall.example/app/zd.htm", getParams,
                postParams.getString("body"));
        CommonResponseStruct response = new CommonResponseStruct(result);
        return response.isSuccessful();
    }

    @Override
    public JSONObject getResourcesData(GetResourceParam param) throws HttpException {
        Map<String, String> getParams = param.getNetRequestGetBundle();
        Bundle postParams = param.getNetRequestPostBundle();
        String result = httpEngine.httpPost(VelronoConfig.API_GET_RESOURCES, getParams, postParams);
        JSONObject json;
        try {
            json = new JSONObject(result);
            if(json != null && json.getString("status").equals("1")) {
                return json.getJSONObject("data");
            } else if(json != null) {
                throw new HttpException(json.optString("info"));
            }
        } catch(JSONException e) {
            throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
        }
        return null;
    }

    @Override
    public boolean bindBaichuanUser(BindBaichuanUserParam params) throws HttpException {
        Map<String, String> getParams = params.getNetRequestGetBundle();
        String result = httpEngine.httpGet("http://mall-wx.example/api/user/bindBaichuanUser", getParams);
        CommonResponseStruct response = new CommonResponseStruct(result);
        return response.isSuccessful();
    }

    @Override
    public String logout(BudouLogoutParam param) throws HttpException {
        Map<String, String> getParams = param.getNetRequestGetBundle();
        String result = httpEngine.httpGet("http://mall-wx.example/api/user/logout", getParams);
        try {
            return new JSONObject(result).optString("status");
        } catch(JSONException e) {
            e.printStackTrace();
            throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    @Override
    public JSONObject getAccountNewHints(GetBudouAccountHintNumParam param) throws HttpException {
        Map<String, String> getParams = param.getNetRequestGetBundle();
        String result = httpEngine.httpGet("http://mall-wx.example/api/user/getUserOrderCount", getParams);
        try {
            JSONObject jsonObject = new JSONObject(result);
            return jsonObject == null || !jsonObject.optString("status").equals("1") ? null : jsonObject
                    .optJSONObject("data");
        } catch(JSONException e) {
            e.printStackTrace();
            throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    @Override
    public boolean uploadCookie(BudouCookieUploadParam params) throws HttpException {
        Map<String, String> getParams = params.getNetRequestGetBundle();
        String result = httpEngine.httpGet("http://mall-wx.example/api/user/bindUserSid", getParams);
        CommonResponseStruct response = new CommonResponseStruct(result);
        return response.isSuccessful();
    }
}
