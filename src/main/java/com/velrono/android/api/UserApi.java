/*
 * Calls the server's account endpoints: whether verification is needed, plain registration, and
 * signed calls that create a device-bound visual user, bind it to another account, or upgrade it
 * by email or a two-step phone exchange. Each call posts form fields through the inherited http
 * client and expects a JSON reply whose status is the string "1". Otherwise it throws an
 * FLException carrying the server's info text or a fixed message. The signed calls switch the
 * shared client to API version 3.0 and restore 1.0 in a finally block.
 */
package com.velrono.android.api;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.http.FLException;
import com.velrono.android.http.HttpException;
import com.velrono.android.http.NetworkUtils;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.util.CertificationUtils;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.JsonParser;
import com.velrono.android.util.Utils;
import com.velrono.client.ParameterList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserApi extends VelronoApi {

    /**
     * Kept for the Utils, VelronoPerference and CertificationUtils lookups that every request
     * needs.
     */
    private Context context;

    public UserApi(Context ctx) {
        super(ctx);

        context = ctx;
    }

    public boolean CheckingNeedVerify() throws HttpException {
        JSONObject jsonObject;
        try {
            jsonObject = http.post(VelronoConfig.API_CHECK_VERIFY_API_PATH).asJSONObject();
            // Throws JSONException when the reply has no integer data field, which the catch turns
            // into the data-format message. Only the value 1 yields true; 0, 2 or any other value
            // yields false.
            int data = jsonObject.getInt("data");
            return data == 1 ? true : false;
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }

    }

    public RegisterBean userRegister(String userName, String email, String pwd,
            String refurl) throws HttpException {

        try {
            JSONObject jsonObject = http
                    .post(VelronoConfig.API_REG_API_PATH,
                            NetworkUtils.createParams(
                                    new BasicNameValuePair("username",
                                            userName), new BasicNameValuePair(
                                            "useremail", email),
                                    new BasicNameValuePair("userpw", pwd),
                                    new BasicNameValuePair("refurl", VelronoPerference.getChannelInfo(context)),
                                    new BasicNameValuePair("deviceno",
                                            Utils.getIMEI(context)),
                                    new BasicNameValuePair("flUuid",
                                            Utils.getUUID(context)),
                                    new BasicNameValuePair("security_id",
                                            Utils.getSrcureId(context)),
                                    new BasicNameValuePair("devicetype",
                                            String.valueOf(2)),
                                    new BasicNameValuePair("apptype", Utils
                                            .getMarketId(context)))).asJSONObject();

            // A missing status key also throws JSONException, so it ends in the data-format error
            // rather than the branch below.
            if (jsonObject == null
                    || !jsonObject.getString("status").equals("1")) {
                // An empty info string is replaced by the generic network message, so the user
                // never sees an empty error.
                if (jsonObject == null || jsonObject.getString("info").isEmpty()) {
                    throw new FLException(FLException.MSG_NETWORK_ERROR);
                } else {
                    throw new FLException(jsonObject.getString("info"));
                }
            }

            // getJSONObject throws when data is absent, so a success reply without data still
            // fails with the data-format message.
            JSONObject data = jsonObject.getJSONObject("data");
            RegisterBean bean = new RegisterBean();
            bean.setResult(UserOAuthData.extractFromJSONReg(data));
            bean.setShowWelcom(JsonParser.getIntSafe(data, "show_welcome_page"));
            String welcomePage = JsonParser.getStringSafe(data, "welcome_page");
            // The welcome page is set only when non-empty; otherwise the bean keeps its default
            // value.
            if (!TextUtils.isEmpty(welcomePage)) {
                bean.setWelcomPage(welcomePage);
            }
            return bean;

        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    public UserOAuthData visualDeviceRegister() throws HttpException {
        JSONObject jsonObject;
        try {
            // Changes the version on the shared client, so every request sent through it is 3.0
            // until the finally block sets it back to 1.0 on every exit path, including
            // exceptions.
            http.setApiVersion("3.0");

            // The timestamp is in whole seconds and computed once, so the signed value and the
            // posted value match; for example, 1234567 ms gives "1234".
            String t = String.valueOf(System.currentTimeMillis() / 1000);
            ParameterList params = new ParameterList();
            params.put("c_aver", "3.0");
            params.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
            params.put("c_v", VelronoConfig.APP_VERSION_CODE);
            params.put("devid", VelronoApplication.apiContext.getDeviceId());
            params.put("t", t);
            params.put("mc", Utils.getMarketId(context));

            String sign;
            try {
                // The signature covers every entry put into params above, so the signed keys and
                // values must stay in step with what the server checks.
                sign = CertificationUtils.getInstance(context).signRequest(params);
            } catch (IllegalAccessException e) {
                // Signing failures surface as the generic network message, so callers cannot tell
                // them apart from a lost connection.
                throw new FLException(FLException.MSG_NETWORK_ERROR);
            } catch (RuntimeException e){
                throw new FLException(FLException.MSG_NETWORK_ERROR);
            }

            jsonObject = http
                    .post("https://passport.app.example/mobileapi/i/user/autoRegist",
                            NetworkUtils.createParams(
                                    new BasicNameValuePair("c_sign", sign),
                                    new BasicNameValuePair("t", t),
                                    new BasicNameValuePair("mc", Utils.getMarketId(context))
                            )).asJSONObject();

            if (jsonObject == null
                    || !jsonObject.getString("status").equals("1")) {
                // Unlike userRegister, an empty info string is passed through as is. A missing
                // info key throws JSONException and ends in the data-format message.
                if (jsonObject != null) {
                    throw new FLException(jsonObject.getString("info"));
                } else {
                    throw new FLException(FLException.MSG_NETWORK_ERROR);
                }
            }

            JSONObject data = jsonObject.getJSONObject("data");
            // Only the data object is passed on; a missing one throws and becomes the data-format
            // error.
            return UserOAuthData.extractFromJSON(data);

        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        } finally {
            http.setApiVersion("1.0");
        }
    }

    /**
     * Sends the two id and verify-code pairs both inside the signature and as form fields. Returns
     * true on success; failures are thrown, so the result is never false.
     */
    public Boolean visualUserBind(String uid, String vf, String vuid, String vvf) throws HttpException {
        JSONObject jsonObject;
        try {
            http.setApiVersion("3.0");

            String t = String.valueOf(System.currentTimeMillis() / 1000);
            ParameterList params = new ParameterList();
            // These four values and mc and t are repeated below with the same keys; changing one
            // without the other breaks the signature match.
            params.put("userid", uid);
            params.put("verify_code", vf);
            params.put("combine_userid", vuid);
            params.put("combine_verify", vvf);
            params.put("mc", Utils.getMarketId(context));
            params.put("t", t);

            String sign;
            try {
                sign = CertificationUtils.getInstance(context).signRequest(params);
            } catch (IllegalAccessException e) {
                throw new FLException(FLException.MSG_NETWORK_ERROR);
            } catch (RuntimeException e){
                throw new FLException(FLException.MSG_NETWORK_ERROR);
            }

            jsonObject = http
                    .post("https://passport.app.example/mobileapi/i/user/userbind",
                            NetworkUtils.createParams(
                                    new BasicNameValuePair("userid", uid),
                                    new BasicNameValuePair("verify_code", vf),
                                    new BasicNameValuePair("combine_userid", vuid),
                                    new BasicNameValuePair("combine_verify", vvf),
                                    new BasicNameValuePair("mc", Utils.getMarketId(context)),
                                    new BasicNameValuePair("t", t),
                                    new BasicNameValuePair("c_sign", sign)
                            )).asJSONObject();

            if (jsonObject == null
                    || !jsonObject.getString("status").equals("1")) {
                if (jsonObject != null) {
                    throw new FLException(jsonObject.getString("info"));
                } else {
                    throw new FLException(FLException.MSG_NETWORK_ERROR);
                }
            }

            return true;

        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        } finally {
            http.setApiVersion("1.0");
        }
    }

    /**
     * Upgrades a visual user with email, name and password. The account id and verify code
     * identify the visual user, and the device and version fields are signed alongside them.
     */
    public RegisterBean visualMailReg(String uid, String vc, String useremail, String username, String userpw) throws HttpException {
        JSONObject jsonObject;
        try {
            http.setApiVersion("3.0");

            String t = String.valueOf(System.currentTimeMillis() / 1000);
            ParameterList params = new ParameterList();
            params.put("c_aver", "3.0");
            params.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
            params.put("c_v", VelronoConfig.APP_VERSION_CODE);
            params.put("devid", VelronoApplication.apiContext.getDeviceId());
            params.put("userid", uid);
            params.put("verify_code", vc);
            params.put("useremail", useremail);
            params.put("username", username);
            // Signed under userpassword, the same key used in the posted form below.
            params.put("userpassword", userpw);
            params.put("refurl", VelronoPerference.getChannelInfo(context));
            params.put("mc", Utils.getMarketId(context));
            params.put("t", t);

            String sign;
            try {
                sign = CertificationUtils.getInstance(context).signRequest(params);
            } catch (IllegalAccessException e) {
                throw new FLException(FLException.MSG_NETWORK_ERROR);
            } catch (RuntimeException e){
                throw new FLException(FLException.MSG_NETWORK_ERROR);
            }

            jsonObject = http
                    .post("https://passport.app.example/mobileapi/i/user/vuserReg",
                            NetworkUtils.createParams(
                                    new BasicNameValuePair("userid", uid),
                                    new BasicNameValuePair("verify_code", vc),
                                    new BasicNameValuePair("useremail", useremail),
                                    new BasicNameValuePair("username", username),
                                    new BasicNameValuePair("userpassword", userpw),
                                    new BasicNameValuePair("refurl", VelronoPerference.getChannelInfo(context)),
                                    new BasicNameValuePair("mc", Utils.getMarketId(context)),
                                    new BasicNameValuePair("t", t),
                                    new BasicNameValuePair("c_sign", sign)
                            )).asJSONObject();

            if (jsonObject == null || !jsonObject.getString("status").equals("1")) {
                if (jsonObject != null) {
                    throw new FLException(jsonObject.getString("info"));
                } else {
                    throw new FLException(FLException.MSG_NETWORK_ERROR);
                }
            }

            RegisterBean bean = new RegisterBean();
            // The visual and success flags are set on every successful return, which separates
            // this result from the plain registration bean.
            bean.setVisual(true);
            bean.setSuccess(true);
            // optJSONObject returns null instead of throwing when data is absent, so a success
            // reply without data still produces a bean here.
            JSONObject data = jsonObject.optJSONObject("data");
            bean.setShowWelcom(JsonParser.getIntSafe(data, "show_welcome_page"));
            String welcomePage = JsonParser.getStringSafe(data, "welcome_page");
            if (!TextUtils.isEmpty(welcomePage)) {
                bean.setWelcomPage(welcomePage);
            }
            return bean;

        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        } finally {
            http.setApiVersion("1.0");
        }
    }

    /**
     * First of two calls to the same endpoint, distinguished by mobilestep "1". It sends the phone
     * number and returns true once the server accepts it; otherwise it throws.
     */
    public Boolean visualPhoneRegStep1(String uid, String vc, String phone) throws HttpException {
        JSONObject jsonObject;
        try {
            http.setApiVersion("3.0");

            String t = String.valueOf(System.currentTimeMillis() / 1000);
            ParameterList params = new ParameterList();
            params.put("c_aver", "3.0");
            params.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
            params.put("c_v", VelronoConfig.APP_VERSION_CODE);
            params.put("devid", VelronoApplication.apiContext.getDeviceId());
            params.put("userid", uid);
            params.put("verify_code", vc);
            params.put("mobile", phone);
            // The step value is signed as well as posted, so both copies must say the same step.
            params.put("mobilestep", "1");
            params.put("refurl", VelronoPerference.getChannelInfo(context));
            params.put("mc", Utils.getMarketId(context));
            params.put("t", t);

            String sign;
            try {
                sign = CertificationUtils.getInstance(context).signRequest(params);
            } catch (IllegalAccessException e) {
                throw new FLException(FLException.MSG_NETWORK_ERROR);
            } catch (RuntimeException e){
                throw new FLException(FLException.MSG_NETWORK_ERROR);
            }

            jsonObject = http
                    .post("https://passport.app.example/mobileapi/i/user/vuserMobileReg",
                            NetworkUtils.createParams(
                                    new BasicNameValuePair("userid", uid),
                                    new BasicNameValuePair("verify_code", vc),
                                    new BasicNameValuePair("mobile", phone),
                                    new BasicNameValuePair("mobilestep", "1"),
                                    new BasicNameValuePair("refurl", VelronoPerference.getChannelInfo(context)),
                                    new BasicNameValuePair("mc", Utils.getMarketId(context)),
                                    new BasicNameValuePair("t", t),
                                    new BasicNameValuePair("c_sign", sign)
                            )).asJSONObject();

            if (jsonObject == null
                    || !jsonObject.getString("status").equals("1")) {
                if (jsonObject != null) {
                    throw new FLException(jsonObject.getString("info"));
                } else {
                    throw new FLException(FLException.MSG_NETWORK_ERROR);
                }
            }

            return true;

        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        } finally {
            http.setApiVersion("1.0");
        }
    }

    /**
     * Second call of the phone exchange, with mobilestep "2". It adds rand_code and the password
     * to the fields from step one, and builds the same kind of result bean as visualMailReg.
     */
    public RegisterBean visualPhoneRegStep2(String uid, String vc, String phone, String code, String userpw) throws HttpException {
        JSONObject jsonObject;
        try {
            http.setApiVersion("3.0");

            String t = String.valueOf(System.currentTimeMillis() / 1000);
            ParameterList params = new ParameterList();
            params.put("c_aver", "3.0");
            params.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
            params.put("c_v", VelronoConfig.APP_VERSION_CODE);
            params.put("devid", VelronoApplication.apiContext.getDeviceId());
            params.put("userid", uid);
            params.put("verify_code", vc);
            params.put("mobile", phone);
            params.put("rand_code", code);
            params.put("userpassword", userpw);
            // Must match the posted mobilestep below, or the signature will not fit the form.
            params.put("mobilestep", "2");
            params.put("refurl", VelronoPerference.getChannelInfo(context));
            params.put("mc", Utils.getMarketId(context));
            params.put("t", t);

            String sign;
            try {
                sign = CertificationUtils.getInstance(context).signRequest(params);
            } catch (IllegalAccessException e) {
                throw new FLException(FLException.MSG_NETWORK_ERROR);
            } catch (RuntimeException e){
                throw new FLException(FLException.MSG_NETWORK_ERROR);
            }

            jsonObject = http
                    .post("https://passport.app.example/mobileapi/i/user/vuserMobileReg",
                            NetworkUtils.createParams(
                                    new BasicNameValuePair("userid", uid),
                                    new BasicNameValuePair("verify_code", vc),
                                    new BasicNameValuePair("mobile", phone),
                                    new BasicNameValuePair("rand_code", code),
                                    new BasicNameValuePair("userpassword", userpw),
                                    new BasicNameValuePair("mobilestep", "2"),
                                    new BasicNameValuePair("refurl", VelronoPerference.getChannelInfo(context)),
                                    new BasicNameValuePair("mc", Utils.getMarketId(context)),
                                    new BasicNameValuePair("t", t),
                                    new BasicNameValuePair("c_sign", sign)
                            )).asJSONObject();

            if (jsonObject == null
                    || !jsonObject.getString("status").equals("1")) {
                if (jsonObject != null) {
                    throw new FLException(jsonObject.getString("info"));
                } else {
                    throw new FLException(FLException.MSG_NETWORK_ERROR);
                }
            }

            RegisterBean bean = new RegisterBean();
            bean.setVisual(true);
            bean.setSuccess(true);
            // optJSONObject tolerates a missing data object, so success depends only on the status
            // check above.
            JSONObject data = jsonObject.optJSONObject("data");
            bean.setShowWelcom(JsonParser.getIntSafe(data, "show_welcome_page"));
            String welcomePage = JsonParser.getStringSafe(data, "welcome_page");
            if (!TextUtils.isEmpty(welcomePage)) {
                bean.setWelcomPage(welcomePage);
            }
            return bean;

        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        } finally {
            http.setApiVersion("1.0");
        }
    }
}
