/*
 * Runs sign-in for the app: account and device logins, registration, and third-party logins
 * through QQ, Weibo, WeChat and Taobao. Most third-party paths end in a union-login request to the
 * app's server. Each third-party flow builds an AccessToken holding an open id, a token, an
 * absolute expiry in epoch milliseconds and a type, and may add a nickname. The token then goes
 * either to a caller-supplied adapter or straight into a LoginUnionTask, whose outcome reaches the
 * UnionLoginAdapter given at construction. Static helpers keep the shared auth data on the
 * application class and in preferences in step after login, renewal, failed renewal and logout.
 * The QQ and Weibo SSO handlers are kept in fields so the hosting Activity can forward its
 * activity results to them.
 */
package com.velrono.android.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.BindBaichuanUserTask;
import com.velrono.android.asynctask.BudouGetPassCodeTask;
import com.velrono.android.asynctask.CheckingNeedVerifyTask;
import com.velrono.android.asynctask.GetDynamicKeyTask;
import com.velrono.android.asynctask.ITaskListener;
import com.velrono.android.asynctask.LoginByDmTask;
import com.velrono.android.asynctask.UserRegTask;
import com.velrono.android.bean.AccessToken;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.bean.UserLoginData;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.bean.WxTokenBean;
import com.velrono.android.bean.WxUserBean;
import com.velrono.android.bean.weibo.AccountBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.http.NetworkUtils;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.manager.AlibabaSDKManager;
import com.velrono.android.requestParam.BudouUnionLoginParam;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;
import com.taobao.top.android.TOPUtils;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.TopParameters;
import com.taobao.top.android.api.ApiError;
import com.taobao.top.android.api.TopApiListener;
import com.taobao.top.android.api.WebUtils;
import com.taobao.top.android.auth.AuthError;
import com.taobao.top.android.auth.AuthException;
import com.taobao.top.android.auth.AuthorizeListener;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.AccountAPI;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;


public class PageLoginController extends BaseController {

    /**
     * Created anew by each qqLogin call and kept so qqAuthorizeCallBack can pass onActivityResult
     * to it; null until qqLogin runs.
     */
    private Tencent mTencent;
    /**
     * Set by weiboLogin and cleared once the Weibo uid lookup completes; while it is null,
     * weiboAuthorizeCallBack does nothing.
     */
    private SsoHandler mSsoHandler;
    /**
     * The most recently started union-login task; every new start overwrites it, so stopRequest
     * can cancel only the latest one.
     */
    private LoginUnionTask mLoginUnionTask;

    /**
     * Gets start, end, success and error from every LoginUnionTask, which calls it directly, so
     * union login needs a constructor that sets it.
     */
    private UnionLoginAdapter unionLoginListener;
    private CheckVerifyCodeAdapter checkVerifyListener;
    private LoginAdapter loginListener;
    private DmKeyAdapter dmKeyListener;
    /**
     * Fallback receiver for Weibo and other third-party events when no per-call adapter is passed;
     * only the last two constructors set it.
     */
    private BindAdapter bindAdapter;
    private UserRegAdapter userRegAdapter;

    /**
     * Leaves every adapter null, so only calls that take their own adapter, or need none, suit an
     * instance built this way.
     */
    public PageLoginController(Context context) {
        super(context);
    }

    /**
     * The cast needs the argument to implement UnionLoginAdapter; a plain IAdapter throws
     * ClassCastException here, while null passes through.
     */
    public PageLoginController(Context context, IAdapter<UserOAuthData> unionLoginListener) {
        super(context);
        this.unionLoginListener = (UnionLoginAdapter) unionLoginListener;
    }

    /**
     * Each cast needs its argument to implement the matching sub-interface
     * (CheckVerifyCodeAdapter, LoginAdapter, UnionLoginAdapter, DmKeyAdapter), or construction
     * throws ClassCastException; null arguments pass the casts unchanged.
     */
    public PageLoginController(Context context, IAdapter<Boolean> checkVerifyListener,
                               IAdapter<Pair<String, Bitmap>> getPassCodeListener,
                               IAdapter<UserOAuthData> loginListener,
                               IAdapter<UserOAuthData> unionLoginListener, BindAdapter bindAdapter,
                               IAdapter<String> dmKeyAdapter) {
        super(context);
        this.checkVerifyListener = (CheckVerifyCodeAdapter) checkVerifyListener;
        this.loginListener = (LoginAdapter) loginListener;
        this.unionLoginListener = (UnionLoginAdapter) unionLoginListener;
        this.bindAdapter = bindAdapter;
        dmKeyListener = (DmKeyAdapter) dmKeyAdapter;
    }

    /**
     * Set-up for registration screens: union-login results, registration results and the bind
     * fallback; the registration adapter must implement UserRegAdapter.
     */
    public PageLoginController(Context context, IAdapter<UserOAuthData> unionLoginListener,
                               IAdapter<RegisterBean> userRegAdapter,BindAdapter bindAdapter) {
        super(context);
        this.unionLoginListener = (UnionLoginAdapter) unionLoginListener;
        this.userRegAdapter = (UserRegAdapter) userRegAdapter;
        this.bindAdapter = bindAdapter;
    }

    /**
     * 保存登录后的用户数据（跟 onRenewSuccess 是一样的）
     */
    public static void onLoginSuccess(Context context, UserOAuthData userData) {
        // Invalid data leaves the current session untouched. Otherwise the network client, the
        // in-memory copy and the stored copy are all set to the same object, so later requests and
        // stored state agree.
        if (Utils.isUserOAuthValid(userData)) {
            VelronoApplication.mApi.setAuthData(userData);
            VelronoApplication.userAuthdata = userData;
            VelronoPerference.saveAuthToken(context, userData);
            // Only a loginType of 0 also removes the cached files handled by deleteVisualData;
            // other types keep them.
            if (userData.loginType == 0)
                deleteVisualData();
        }
    }

    /**
     * Applies a renewed session in exactly the same steps as onLoginSuccess; invalid data is
     * ignored.
     */
    public static void onRenewSuccess(Context context, UserOAuthData userData) {
        if (Utils.isUserOAuthValid(userData)) {
            VelronoApplication.mApi.setAuthData(userData);
            VelronoApplication.userAuthdata = userData;
            VelronoPerference.saveAuthToken(context, userData);
            if (userData.loginType == 0)
                deleteVisualData();
        }
    }

    public static void onLogout(Context context) {
        // CookieSyncManager.getInstance throws IllegalStateException unless createInstance has run
        // first, so this line must come before the sync below.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // Drops all WebView cookies so embedded web pages no longer carry the old sign-in.
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();

        BudouApplication.getAppInstance().mamaLogout();

        // clearUserData changes the shared userAuthdata object in place, and the next line
        // installs that same reset object in the API client instead of a new one.
        clearUserData();
        VelronoApplication.mApi.setAuthData(VelronoApplication.userAuthdata);
        // Stored auth is removed only after the in-memory copy has been reset.
        VelronoPerference.forgetAuth(context);

        VelronoPerference.removeUserInfoNew(context);
        VelronoPerference.removeUserInfoDynamic(context);

        Utils.clearPidList();

        deleteVisualData();

        // As the last step, empties the buffer of visited ids when one exists.
        clearVisitedBuffer();
    }

    private static void clearVisitedBuffer() {
        // The buffer may be null; it is then left null instead of being created.
        if (VelronoApplication.tbidBuffer != null)
            VelronoApplication.tbidBuffer.clear();
    }

    private static void clearUserData() {
        // Requires userAuthdata to be non-null. The object is reused, so every holder of this
        // reference sees id and expiringTime reset to 0 and verifyCode set to an empty string.
        VelronoApplication.userAuthdata.id = 0;
        VelronoApplication.userAuthdata.expiringTime = 0;
        VelronoApplication.userAuthdata.verifyCode = "";
    }

    public static void deleteVisualData() {
        // The path is the external storage root, then the cache directory constant, then "d".
        // File.delete removes a file or an empty directory, and its boolean result is not used.
        File f = new File(Environment
                .getExternalStorageDirectory().getAbsolutePath()
                + VelronoConfig.VELRONO_CACHE_DIR + "d");
        if (f.exists()) {
            f.delete();
        }
        // A second fixed location directly under Android/data on external storage, handled the
        // same way.
        f = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/Android/data/d");
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * 登录校验失效时清除校验码
     */
    public static void onRenewFailed(Context context) {
        // Only verifyCode is cleared, to null here instead of logout's empty string; id and expiry
        // are kept. The client and the stored verify code are then updated and the visited buffer
        // emptied.
        VelronoApplication.userAuthdata.verifyCode = null;
        VelronoApplication.mApi.setAuthData(VelronoApplication.userAuthdata);
        VelronoPerference.forgetVerifyCode(context);

        clearVisitedBuffer();
    }

    /**
     * Registration runs in UserRegTask, and its result goes to userRegAdapter, which only the
     * four-argument constructor sets.
     */
    public void requestUserReg(String userName, String email, String pwd, String refurl) {
        UserRegTask regTask = new UserRegTask(context, userName, email, pwd, refurl, userRegAdapter);
        regTask.execute2();
    }

    /**
     * Reports to the listener passed in this call, not to the checkVerifyListener field.
     */
    public void checkingNeedVerify(IAdapter checkVerifyListener) {
        CheckingNeedVerifyTask checkingNeedVerifyTask = new CheckingNeedVerifyTask(context, checkVerifyListener);
        checkingNeedVerifyTask.execute2();
    }

    /**
     * Uses the per-call listener and starts the task with execute(), while the other tasks here
     * use execute2().
     */
    public void getPassCode(String phone, GetPassCodeAdapter getPassCodeListener) {
        BudouGetPassCodeTask getPassCodeTask = new BudouGetPassCodeTask(context, phone, getPassCodeListener);
        getPassCodeTask.execute();
    }

    public void requestDynamicKey(String name, String pwd, String code, String sid, String appType,
                                  String deviceno, String mac) {
        GetDynamicKeyTask loginTask = new GetDynamicKeyTask(context, deviceno, mac, dmKeyListener);
        loginTask.execute2();
    }

    /**
     * The result goes to dmKeyListener, which only the six-adapter constructor sets.
     */
    public void requestDynamicKey(String deviceno, String mac) {
        GetDynamicKeyTask loginTask = new GetDynamicKeyTask(context, deviceno, mac, dmKeyListener);
        loginTask.execute2();
    }

    /**
     * The task constructor takes sn before mac, an order that differs from this method's
     * parameters. The result goes to loginListener.
     */
    public void requestLoginByDm(String deviceno, String mac, String username, String userpassword,
                                 String flUuid, String idfa, String idfv, String sn) {
        LoginByDmTask loginTask = new LoginByDmTask(context, deviceno, username, userpassword, sn,
                mac, flUuid, idfa, idfv, loginListener);
        loginTask.execute2();
    }


    /**
     * Returns null when the controller has no context; otherwise returns the login data held in
     * preferences.
     */
    public UserLoginData getUserLoginDataFromPreference() {
        if (context != null) {
            return VelronoPerference.getUserLoginData(context);
        } else {
            return null;
        }
    }


    /**
     * Must be called from the Activity's onActivityResult during Weibo SSO, because
     * WeiboAuthDialogListener only fires after this forwards the result. It is ignored when no SSO
     * is in progress.
     */
    public void weiboAuthorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            // SSO 授权回调
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Passes the result to Tencent so the IUiListener set up in qqLogin is called; before any
     * qqLogin call it does nothing.
     */
    public void qqAuthorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Adds client_id, redirect_uri and a random rand value to the client's protocol parameters,
     * then builds a GET URL on the environment's auth URL. An IOException while building becomes a
     * RuntimeException, and a null context throws IllegalArgumentException.
     */
    public String getTaobaoAuthorizeStr() throws IllegalArgumentException, RuntimeException {
        if (context == null) {
            throw new IllegalArgumentException("activity must not null.");
        }
        final TopAndroidClient client = Utils.getTopAndroidClientPrimary(context);
        Map<String, String> params = client.getProtocolParams();
        params.put(OAUTH_CLIENT_ID, client.getAppKey());
        params.put(OAUTH_REDIRECT_URI, client.getRedirectURI());
        // A random int, which may be negative (for example "-48213"), so the URL differs on each
        // call.
        params.put("rand", String.valueOf(new Random().nextInt()));
        try {
            URL url = WebUtils.buildGetUrl(client.getEnv().getAuthUrl(), params, null);
            return url.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Query keys for the OAuth authorize request built in getTaobaoAuthorizeStr.
     */
    private static final String OAUTH_CLIENT_ID = "client_id";
    private static final String OAUTH_REDIRECT_URI = "redirect_uri";


    /**
     * Starts union login with a token that is already in hand; it replaces mLoginUnionTask, so
     * stopRequest now cancels this task.
     */
    public void startUnionLoginTask(AccessToken token) {
        mLoginUnionTask = new LoginUnionTask(context, token);
        mLoginUnionTask.execute2();
    }

    /**
     * Comma-separated permission list passed to Tencent.login.
     */
    private static final String SCOPE =
            "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,"
                    + "add_share,add_topic,list_album,upload_pic,add_album,set_user_face,"
                    + "get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";


    /**
     * With no adapter, a QQ token goes straight into union login.
     */
    public void qqLogin() {
        qqLogin(null);
    }

    public void qqLogin(final TokenAdapter qqlistener) {
        if (context != null) {
            // A fresh Tencent instance is made on every call and replaces the one that
            // qqAuthorizeCallBack forwards to.
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
            // If a session is already valid, this call logs out instead of logging in, and a
            // further call is needed to start a new login.
            if (!mTencent.isSessionValid()) {
                IUiListener listener = new IUiListener() {
                    @Override
                    public void onError(UiError error) {
                        if(qqlistener != null){
                            // The error detail is forwarded with code 0, and a cancel uses code 1;
                            // without an adapter, both are dropped.
                            qqlistener.requestError(0, error.errorDetail);
                        }
                    }

                    @Override
                    public void onComplete(Object values) {
                        // 开启一个异步任务请求union登录
                        String access_token = null;
                        String expires_in = null;
                        String open_id = null;
                        // A missing key stops parsing with a JSONException, leaving later values
                        // null. The null check below then returns, and the adapter gets no
                        // callback.
                        try {
                            access_token = ((JSONObject) values).getString("access_token");
                            expires_in = ((JSONObject) values).getString("expires_in");
                            open_id = ((JSONObject) values).getString("openid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (access_token == null || expires_in == null || open_id == null)
                            return;
                        // The expiry is absolute: now plus expires_in seconds times 1000. For
                        // example, expires_in "7776000" at time T gives T + 7,776,000,000 ms. A
                        // non-numeric value throws NumberFormatException.
                        AccessToken token = new AccessToken(open_id, access_token,
                                System.currentTimeMillis() + Long.parseLong(expires_in) * 1000, "qq");
                        // With an adapter, the caller decides what to do with the token; without
                        // one, union login starts at once.
                        if(qqlistener != null){
                            qqlistener.requestSuccess(token);
                        }else{
                            mLoginUnionTask = new LoginUnionTask(context, token);
                            mLoginUnionTask.execute2();
                        }
                        
                    }

                    @Override
                    public void onCancel() {
                        if( qqlistener != null){
                            qqlistener.requestError(1, "user cancel");
                        }
                    }
                };
                // Tencent.login needs an Activity, so a context of any other kind throws
                // ClassCastException here.
                mTencent.login((Activity) context, SCOPE, listener);
            } else {
                mTencent.logout(context);
            }
        }
    }

    /**
     * With no adapter, the Weibo results go to bindAdapter and then to union login.
     */
    public void weiboLogin() {
        weiboLogin(null);
    }

    public void weiboLogin(TokenAdapter adapter) {
        // Cookies are cleared only when no Weibo auth is stored, so a fresh authorization does not
        // reuse an earlier web session.
        if (!VelronoPerference.isWeiboAuth(context)) {
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
        }
        Weibo mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://passport.example/Oauth/callback/type/sina");
        // Kept in mSsoHandler so weiboAuthorizeCallBack can deliver the activity result; the cast
        // needs an Activity context.
        mSsoHandler = new SsoHandler((Activity) context, mWeibo);
        mSsoHandler.authorize(new WeiboAuthDialogListener(adapter));

    }

    /**
     * The app id is registered before sendReq. The callback string is sent as the request's state
     * value, which the OAuth flow returns unchanged with the response.
     */
    public void weixinLogin(String callback) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, VelronoConfig.WEIXIN_LOGIN_APPID);
        api.registerApp(VelronoConfig.WEIXIN_LOGIN_APPID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = callback;
        api.sendReq(req);
    }


    /**
     * Loads the WeChat nickname for an existing token from the given url, then reports it or logs
     * in, as WXUserInfoTask decides.
     */
    public void reqestWeixinInfo(AccessToken accesstoken,String url,WechatNickNameAdapter adapter) {
        WXUserInfoTask task  = new WXUserInfoTask(context,accesstoken,url,adapter);
        task.execute2();
    }

    /**
     * Loads WeChat user info, copies its nickname onto the given token, then reports to the
     * adapter or starts union login. With a null adapter, start, end and error callbacks are
     * skipped.
     */
    class WXUserInfoTask extends FLGenericTask<WxUserBean>{
        private AccessToken accesstoken;
        private String url;
        private WechatNickNameAdapter adapter;
        
        public WXUserInfoTask(Context ctx,AccessToken accesstoken,String url,WechatNickNameAdapter adapter) {
            super(ctx);
            this.accesstoken = accesstoken;
            this.url = url;
            this.adapter = adapter;
        }

        @Override
        protected WxUserBean getContent() throws HttpException {
            VelronoApi api = new VelronoApi(ctx);
            return api.getWxUserInfo(url);
        }

        @Override
        protected void onSuccess(WxUserBean result) {
            // The token is changed in place, so the caller's AccessToken object also gets the
            // nickname; result must be non-null here.
            accesstoken.nickName = result.nickname;
            if(adapter != null){
                adapter.requestSuccess(accesstoken);
            }else{
                //只有当adapter为空的时候才表示直接联合登陆
                mLoginUnionTask = new LoginUnionTask(context, accesstoken);
                mLoginUnionTask.execute2();
            }
        }

        @Override
        protected void onAnyError(int code, String msg) {
            // The toast appears even when an adapter is present, so the adapter should not show
            // the same message again.
            VelronoToast.makeText(ctx, msg,Toast.LENGTH_SHORT).show();
            if(adapter != null){
                adapter.requestError(code, msg);
            }
        }
        @Override
        protected void onTaskBegin() {
            if(adapter != null){
                adapter.requestStart();
            }
        }

        @Override
        protected void onTaskFinished() {
            if(adapter != null){
                adapter.requestEnd();
            }
        }
    }


    /**
     * Accepts only a URI whose scheme, host, port and path all match the client's redirect URI;
     * anything else, including null, returns without a callback. Success data comes from the
     * fragment, errors from the query string.
     */
    public void receiveTaobaoCallback(Uri uri) {
        final TopAndroidClient client = Utils.getTopAndroidClientPrimary(context);
        Uri redirectUri = Uri.parse(client.getRedirectURI());
        // uri is checked for null before any of its parts are compared.
        if (uri == null || !(uri.getScheme().equals(redirectUri.getScheme())
                && uri.getHost().equals(redirectUri.getHost())
                && uri.getPort() == redirectUri.getPort()
                && uri.getPath().equals(redirectUri.getPath()))) {
            return;
        }
        String errorStr = uri.getQueryParameter("error");
        AuthorizeListener listener = getAuthorizeListener();
        if (errorStr == null) {
            String fragment = uri.getFragment();
            // A fragment such as "access_token=abc&expires_in=3600" becomes two bundle entries.
            // Pieces without exactly one '=', such as "flag" or "a=b=c", are dropped.
            String[] kv = fragment.split("&");
            Bundle values = new Bundle();
            for (String each : kv) {
                String[] keyValue = each.split("=");
                if (keyValue != null && keyValue.length == 2) {
                    values.putString(keyValue[0], keyValue[1]);
                }
            }
            final com.taobao.top.android.auth.AccessToken token = TOPUtils.convertToAccessToken(values);
            // The server time is fetched on a single-thread executor, but invokeAll blocks the
            // calling thread until client.getTime returns or throws.
            Callable<Date> task = new Callable<Date>() {
                @Override
                public Date call() throws Exception {
                    return client.getTime();
                }
            };
            List<Callable<Date>> tasks = new ArrayList<Callable<Date>>();
            tasks.add(task);
            ExecutorService es = Executors.newSingleThreadExecutor();
            try {
                List<Future<Date>> results = es.invokeAll(tasks);
                // On success, the token's start date is the server time and the token is stored on
                // the client. If this throws, onAuthException runs, and onComplete below still
                // runs with the same token.
                token.setStartDate(results.get(0).get());
                client.addAccessToken(token);
            } catch (Exception e) {
                listener.onAuthException(new AuthException(e));
            }
            
            listener.onComplete(token);
        } else {
            // Error branch: the error and error_description query values are copied into an
            // AuthError for the listener.
            String errorDes = uri.getQueryParameter("error_description");
            AuthError error = new AuthError();
            error.setError(errorStr);
            error.setErrorDescription(errorDes);
            listener.onError(error);
        }
    }

    /**
     * onComplete looks up the buyer nick with taobao.user.buyer.get for the token's user. On the
     * UI thread, it then builds an AccessToken that prefers sub-account id over the main one and
     * starts union login. The anonymous fields keep values between the nested callbacks.
     */
    private AuthorizeListener getAuthorizeListener() {
        return new AuthorizeListener() {
        	String id, nick, r2_expires, nickname, token;

            @Override
            public void onComplete(com.taobao.top.android.auth.AccessToken accessToken) {
                if (context == null) {
                    AuthError error = new AuthError();
                    error.setError("context is null");
                    onError(error);
                    return;
                }
                TopParameters params = new TopParameters();
                params.setMethod("taobao.user.buyer.get");
                params.addFields("nick");
                // This id must be a numeric string, because Long.parseLong below throws
                // NumberFormatException otherwise, null included.
                id = accessToken.getAdditionalInformation().get("taobao_user_id");
                final TopAndroidClient client = Utils.getTopAndroidClientPrimary(context);
                client.api(params, Long.parseLong(id),
                        new TopApiListener() {
                            @Override
                            public void onComplete(JSONObject json) {
                            	try {
                            		// If the response lacks this path, nickname stays null and the
                            		// login still goes ahead with a null nickname.
                            		nickname = json.getJSONObject("user_buyer_get_response").getJSONObject("user").getString("nick");
								} catch (JSONException e) {
									e.printStackTrace();
								}
                            	((Activity)context).runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
					                    // sub_taobao_user_id is used when present; otherwise the
					                    // main taobao_user_id is used, and nick follows the same
					                    // rule.
					                    id = accessToken.getAdditionalInformation().get("sub_taobao_user_id");
					                    if (id == null)
					                    	id = accessToken.getAdditionalInformation().get("taobao_user_id");
					                    nick = accessToken.getAdditionalInformation().get("sub_taobao_user_nick");
					                    if(nick == null)
					                    	nick = accessToken.getAdditionalInformation().get("taobao_user_nick");
					                    // r2_expires_in is read as seconds: "86400" gives now +
					                    // 86,400,000 ms. The buyer nickname from the API call, not
					                    // nick, is what goes into the token.
					                    r2_expires = accessToken.getAdditionalInformation().get("r2_expires_in");
					                    token = accessToken.getValue();
					                    mLoginUnionTask = new LoginUnionTask(context, 
					                    		new AccessToken(id, token, Long.parseLong(r2_expires) * 1000 + System.currentTimeMillis(), "taobao",	nickname));
					                    mLoginUnionTask.execute2();
									}
								});
    
                            }

                            @Override
                            public void onError(ApiError error) {
                            }

                            @Override
                            public void onException(Exception e) {
                            }
                        }, true);
            }

            @Override
            public void onAuthException(AuthException e) {
            }

            @Override
            public void onError(AuthError e) {
            }
        };
    }

    /**
     * Exchanges a code through the given url for a WxTokenBean and reports every stage to
     * wechatListener, which must be non-null.
     */
    class WXAccessTokenTask extends FLGenericTask<WxTokenBean>{
        private String url;
        private WechatTokenAdapter wechatListener;
        public WXAccessTokenTask(Context ctx,String url,WechatTokenAdapter wechatListener) {
            super(ctx);
            this.url = url;
            this.wechatListener = wechatListener;
        }

        @Override
        protected WxTokenBean getContent() throws HttpException {
            VelronoApi api = new VelronoApi(ctx);
            return api.getWxAccessToken(url);
        }
        @Override
        protected void onSuccess(WxTokenBean result) {
            // A null body counts as a failure with code -1 and the message literal below.
            if(result != null){
                wechatListener.requestSuccess(result);
            }else{
                wechatListener.requestError(-1, "token为空");
            }
        }
        
        @Override
        protected void onAnyError(int code, String msg) {
            wechatListener.requestError(code, msg);
        }
        @Override
        protected void onTaskBegin() {
            wechatListener.requestStart();
        }
        @Override
        protected void onTaskFinished() {
            wechatListener.requestEnd();
        }
        
        
    }
    /**
     * Calls Weibo users/show with openId as the uid and stores the "name" field as the nickname,
     * or an empty string if it is absent. With a null listener, the token goes to
     * bindAdapter.onOtherComplete, the path LoginUnionTask takes for Sina accounts that still need
     * binding.
     */
    public void getWeiboNickName(final AccessToken mToken,final NickNameAdapter listener){
        // The expiry is passed as the absolute millisecond value held in the token, turned into a
        // string.
        Oauth2AccessToken accessToken = new Oauth2AccessToken(mToken.token, String.valueOf(mToken.expiringTime));
        UsersAPI userAPI = new UsersAPI(accessToken);
        // openId must be numeric, or Long.parseLong throws before any request is sent.
        userAPI.show(Long.parseLong(mToken.openId), new RequestListener(){

            @Override
            public void onIOException(IOException e) {
                if(listener != null){
                    listener.requestError(0, e.getMessage());
                }else{
                    bindAdapter.onException();
                }
            }

            @Override
            public void onError(WeiboException e) {
                if(listener != null){
                    listener.requestError(0, e.getMessage());
                }else{
                    bindAdapter.onException();
                }
            }

            @Override
            public void onComplete(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String name = obj.optString("name");
                    mToken.nickName = name;
                    if(listener != null){
                        listener.requestSuccess(mToken);
                    }else{
                        bindAdapter.onOtherComplete(mToken);
                    }
                } catch (JSONException e) {
                    if(listener != null){
                        listener.requestError(0, e.getMessage());
                    }else{
                        bindAdapter.onException();
                    }
                }
            }
            
        });
    }
    
    /**
     * The listener must be non-null, because QQUserInfoTask calls it at every stage without
     * checking.
     */
    public void getQQNickName(final AccessToken mToken, final NickNameAdapter listener) {
        QQUserInfoTask task = new QQUserInfoTask(context, mToken, listener);
        task.execute2();
    }

    class QQUserInfoTask extends FLGenericTask<AccessToken> {
        private AccessToken accesstoken;
        private NickNameAdapter adapter;

        public QQUserInfoTask(Context ctx, AccessToken accesstoken, NickNameAdapter adapter) {
            super(ctx);
            this.accesstoken = accesstoken;
            this.adapter = adapter;
        }

        @Override
        protected AccessToken getContent() throws HttpException {
            // The Graph response reports success with ret 0. Any other ret, or a missing one (read
            // as -1), becomes an HttpException with the response's msg.
            String url = "https://graph.qq.com/user/get_user_info?access_token=" + accesstoken.token
                    + "&oauth_consumer_key=YOUR_QQ_APP_ID&openid=" + accesstoken.openId;
            try {
                JSONObject obj = new JSONObject(new VelronoApi(ctx).openUrlByUrlConnection(url));
                if (obj.optInt("ret", -1) != 0) {
                    throw new HttpException(obj.optString("msg"));
                }
                // The nickname is written onto the same token that is returned, so the caller's
                // object changes too.
                accesstoken.nickName = obj.optString("nickname");
                return accesstoken;
            } catch (JSONException e) {
                throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
            } catch (NullPointerException e) {
                throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
            }
        }

        @Override
        protected void onSuccess(AccessToken result) {
            adapter.requestSuccess(result);
        }

        @Override
        protected void onAnyError(int code, String msg) {
            adapter.requestError(code, msg);
        }

        @Override
        protected void onTaskBegin() {
            adapter.requestStart();
        }

        @Override
        protected void onTaskFinished() {
            adapter.requestEnd();
        }
    }

    /**
     * The Baichuan login reports a session whose user id becomes both the nickname and the saved
     * bcId. The session is handed to LoginUnionTask so a successful login is bound to that user
     * before it is reported.
     */
    public void taobaoLoginByBC(final Activity activity) {
        AlibabaSDKManager.showLogin(activity, new LoginCallback() {

            @Override
            public void onSuccess(Session session) {
                String nickname = session.getUser().id;
                NetworkUtils.bcId = session.getUser().id;
                NetworkUtils.saveBcId();
                // getLoginTime is treated as seconds and added to now; for example, 1000 gives now
                // + 1,000,000 ms. openId and token are empty strings on this path.
                String r2_expires = String.valueOf(session.getLoginTime());
                mLoginUnionTask = new LoginUnionTask(context,
                        new AccessToken("", "", Long.parseLong(r2_expires)
                                * 1000 + System.currentTimeMillis(),
                                "taobao", nickname), session);
                mLoginUnionTask.execute2();
            }

            @Override
            public void onFailure(int code, String message) {
                // A failure only shows a toast; no adapter is notified.
                VelronoToast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }

        });
    }

    /**
     * 微博认证授权回调类。 1. SSO 授权时，需要调用
     * {@link SsoHandler#authorizeCallBack} 后， 该回调才会被执行。 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
     */
    class WeiboAuthDialogListener implements WeiboAuthListener {
        /**
         * Set only after the uid response parses. It stays null on a parse failure, which sends
         * the flow into the error branch below.
         */
        private AccessToken token = null;

        /**
         * When null, every outcome of this flow goes to bindAdapter instead.
         */
        private TokenAdapter listener;

        public WeiboAuthDialogListener(TokenAdapter listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            final String tokenStr = values.getString("access_token");
            final String expires_in = values.getString("expires_in");
            Oauth2AccessToken accessToken = new Oauth2AccessToken(tokenStr, expires_in);
            // An invalid session ends the flow here, and no adapter is notified.
            if (accessToken.isSessionValid()) {
                AccountAPI userAPI = new AccountAPI(accessToken);
                

                // The start callback fires before the asynchronous uid request is sent.
                if (listener != null) {
                    listener.requestStart();
                } else {
                    bindAdapter.onWeiboStartRequest();
                }
                userAPI.getUid(new RequestListener() {

                    @Override
                    public void onComplete(String response) {
                        // SSO has finished once the uid arrives; clearing the handler makes any
                        // later weiboAuthorizeCallBack do nothing.
                        mSsoHandler = null;
                        try {
                            AccountBean bean = new AccountBean(new JSONObject(response));
                            // expires_in is in seconds: "157679999" gives now + 157,679,999,000
                            // ms. A NumberFormatException here is not caught by the JSONException
                            // handler.
                            token = new AccessToken(bean.getmUid(), tokenStr, Long.parseLong(expires_in)
                                    * 1000
                                    + System.currentTimeMillis(), "sina");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (token == null) {
                            if (listener != null) {
                                listener.requestError(0, "token is null");
                            } else {
                                bindAdapter.onException();
                            }
                        } else {

                            if (listener != null) {
                                listener.requestSuccess(token);
                            } else {
                                ((Activity) context).runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        mLoginUnionTask = new LoginUnionTask(context, token);
                                        mLoginUnionTask.execute2();
                                    }
                                });

                            }
                        }
                    }

                    @Override
                    public void onIOException(IOException e) {

                        if (listener != null) {
                            listener.requestError(0, e.getMessage());
                        } else {
                            bindAdapter.onException();
                        }
                    }

                    @Override
                    public void onError(WeiboException e) {

                        if (listener != null) {
                            listener.requestError(0, e.getMessage());
                        } else {
                            bindAdapter.onException();
                        }
                    }
                });


            }
        }

        /**
         * These three callbacks always go to bindAdapter, even when a TokenAdapter was passed, so
         * Weibo login needs bindAdapter to be set.
         */
        @Override
        public void onError(WeiboDialogError e) {
            bindAdapter.onWeiboError(e);
        }

        @Override
        public void onCancel() {
            bindAdapter.onWeiboCancel();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            bindAdapter.onWeiboException(e);
        }


    }


    /**
     * Runs WXAccessTokenTask; the adapter gets start and end, plus either the token bean or an
     * error.
     */
    public void requestWXToken(final String url, final WechatTokenAdapter wechatListener) {
        WXAccessTokenTask task = new WXAccessTokenTask(context, url, wechatListener);
        task.execute2();
    }

    /**
     * Constructors cast their arguments to these sub-interfaces, so an implementation must declare
     * the exact sub-interface, not just IAdapter.
     */
    public interface UnionLoginAdapter extends IAdapter<UserOAuthData> {
    }

    public interface CheckVerifyCodeAdapter extends IAdapter<Boolean> {
    }

    public interface GetPassCodeAdapter extends IAdapter<Boolean> {
    }

    public interface LoginAdapter extends IAdapter<UserOAuthData> {
    }

    public interface DmKeyAdapter extends IAdapter<String> {
    }
    public interface UserRegAdapter extends IAdapter<RegisterBean> {
    }
    public interface WechatTokenAdapter extends IAdapter<WxTokenBean> {
    }
    public interface WechatNickNameAdapter extends IAdapter<AccessToken> {
    }
    public interface NickNameAdapter extends IAdapter<AccessToken> {
    }
    public interface TokenAdapter extends IAdapter<AccessToken> {
    }

    /**
     * Fallback callbacks for third-party authorization when no per-call adapter is supplied. Weibo
     * dialog errors, cancels and exceptions always arrive here.
     */
    public interface BindAdapter {
        
        //请求开始前回调
        void onWeiboStartRequest();

        //请求异常后回调
        void onException();

        /**
         * Receives a token for an account that still needs binding, from getWeiboNickName with a
         * null listener or from LoginUnionTask's error path.
         */
        void onOtherComplete(AccessToken result);
        
        // 出现错误时回调
        public void onWeiboError(WeiboDialogError e);

        // 请求结束后回调
        public void onWeiboComplete(String result);

        // 取消授权后回调
        public void onWeiboCancel();

        // 授权期间发生异常情况,比如说网络异常
        public void onWeiboException(WeiboException e);

        // qq回调
        public void onQQComplete(AccessToken result);

        // 淘宝授权异常
        public void onTbAuthException(String errorDescription);

        // 淘宝授权错误
        public void onTbError(String errorDescription);

    }




    /**
     * Sends the token's type, openid and nickname to the server's union login. When a session is
     * present, success is reported only after a bind task for that session also succeeds.
     */
    public class LoginUnionTask extends FLGenericTask<UserOAuthData> {
        private AccessToken mToken;
        private Session session;

        public LoginUnionTask(Context ctx, AccessToken token) {
            super(ctx);
            this.mToken = token;
        }

        public LoginUnionTask(Context ctx, AccessToken token, Session session) {
            super(ctx);
            this.mToken = token;
            this.session = session;
        }

        @Override
        protected UserOAuthData getContent() throws HttpException {
            VelronoApi api = new VelronoApi(context);
            BudouUnionLoginParam param = new BudouUnionLoginParam(ctx);
            param.setType(mToken.type);
            param.setOpenid(mToken.openId);
            param.setNickname(mToken.nickName);
            return api.loginUnion(context, param);
        }
        
        @Override
        protected void onTaskFinished() {
            unionLoginListener.requestEnd();
        }
        
        @Override
        public void onTaskBegin() {
            unionLoginListener.requestStart();
        }

        @Override
        public void onAnyError(int code, String msg) {
            // The error is always reported first. For the unbound or failed-passport codes, a Sina
            // token then has its nickname fetched before binding, other non-QQ tokens go straight
            // to onOtherComplete, and QQ tokens get nothing more.
            unionLoginListener.requestError(code, msg);
            if (code == VelronoApi.ERROR_CODE_UNION_LOGIN_UNBINDING_PASSPORT
                    || code == VelronoApi.ERROR_CODE_UNION_LOGIN_FAILED_PASSPORT) {
                if(!mToken.type.equals("qq")){
                    if(mToken.type.equals("sina")){
                        getWeiboNickName(mToken, null);
                    }else{
                        bindAdapter.onOtherComplete(mToken);
                    }
                }
            }
        }

        @Override
        protected void onSuccess(final UserOAuthData result) {
            // With a session, saving login data and reporting success both wait for the bind task.
            // A bind failure is reported as an error even though the server login succeeded.
            if (session != null) {
                // The server's numeric user id is sent as a string, together with its verify code.
                BindBaichuanUserTask task = new BindBaichuanUserTask(context, session.getUserId(), String.valueOf(result.id), result.verifyCode);
                task.setListener(new ITaskListener() {

                    @Override
                    public void onSuccess(Object obj) {
                        if (ctx != null) {
                            VelronoPerference.saveUserLoginData(ctx, mToken, mToken.type, mToken.nickName);
                        }
                        unionLoginListener.requestSuccess(result);
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onException(int code, String msg) {
                        unionLoginListener.requestError(code, msg);
                    }
                });
                task.execute2();
            } else {
                // Login data is saved before success is reported, so the listener can read it
                // back; this step is skipped without a context.
                if (ctx != null) {
                    VelronoPerference.saveUserLoginData(ctx, mToken, mToken.type, mToken.nickName);
                }
                unionLoginListener.requestSuccess(result);
            }
        }
    }

    /**
     * Cancels only the latest union-login task; the nickname, token and Taobao tasks are not
     * tracked.
     */
    public void stopRequest() {
        Utils.cancelTask(mLoginUnionTask);
    }
}
