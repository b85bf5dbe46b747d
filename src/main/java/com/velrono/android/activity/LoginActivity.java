/*
 * Signs a user in with an account name and password or through Taobao, QQ, Weibo or WeChat, and
 * returns a result to the screen that started it. Every network call goes through one
 * PageLoginController, which is given this activity's listener objects when it is created and
 * reports progress, errors and results back through them. Password login takes two requests: the
 * controller first fetches a dynamic key, then that key is DES-encoded with the user's details and
 * sent with the login request. Successful logins end in onLoginSuccess, which sets the result,
 * broadcasts a login action and finishes the activity.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talteto.android.lib.R;
import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.bean.AccessToken;
import com.velrono.android.bean.UserLoginData;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.bean.WxTokenBean;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.service.PullService;
import com.velrono.android.util.DES;
import com.velrono.android.util.SkinSettingManager;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.VelronoUrl;
import com.velrono.android.util.Utils;
import com.velrono.android.view.SwitchButton;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps its controller in the inherited controller field and casts it to PageLoginController at
 * each use. The isVisualBind flag changes how a union-login success is handled and whether
 * progress bars are hidden when a request ends.
 */
public class LoginActivity extends BaseSherlockSubActivity {

    /**
     * Intent extra key read into callbackUserParam on create and written back onto the result
     * intent when that value is non-empty.
     */
    public static final String TYPE_PAGE_PARAM = "type";

    public static final String TAOBAO_FETCH_URL = "taobao_return_url";

    /**
     * Page type supplied by the caller through TYPE_PAGE_PARAM; when it is null or empty, no such
     * extra is added to the result.
     */
    private String callbackUserParam;

    /**
     * Data URI of the starting intent, copied onto the result intent when not null.
     */
    private Uri callbackUri;

    /**
     * Tracks only the eye-image toggle; the switch below sets the input type without changing this
     * flag.
     */
    private boolean isPwdShown = false;

    /**
     * True when started with the VISUAL_BIND extra. In that mode, request-end callbacks leave the
     * progress bar showing, and a union-login success with an already valid session does not
     * finish the activity.
     */
    boolean isVisualBind;

    public static final String VISUAL_BIND = "visual_bind";

    private Button btnLogin;

    private TextView tv_reg;

    private EditText etName, etPwd;

    private ImageView iv_showpwd;

    private View btnTaobao, btnWeibo, btnQQ, btnWechat;

    private EditText etVcode;

    private ImageView vcodeImg;

    private SwitchButton pwd_selector;

    /**
     * pwdEncoded is set on each login click and reused by the dynamic-key and login callbacks, so
     * those callbacks rely on a click having happened first. sessionID is passed unchanged to
     * requestDynamicKey.
     */
    String sessionID, pwdEncoded;

    String appType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener fields passed here are already set, because field initialisers run when the
        // activity is constructed, before onCreate. The controller has to exist before
        // getUserLoginDataFromPreference below and before any click handler uses it.
        controller = new PageLoginController(this, checkVerifyListener,
                null, loginListener, unionLoginListener, bindAdapter, dmKeyListener);

        Intent intent = getIntent();
        // Both values are kept so onLoginSuccess can hand them back to the caller.
        this.callbackUserParam = intent.getStringExtra(TYPE_PAGE_PARAM);
        this.callbackUri = intent.getData();

        this.isVisualBind = intent.getBooleanExtra(VISUAL_BIND, false);

        setContentView(R.layout.new_login_view);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setCustomView(R.layout.bar_login);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        etName = (EditText) findViewById(R.id.login_username);

        etPwd = (EditText) findViewById(R.id.login_password);

        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });

        tv_reg = (TextView) findViewById(R.id.tv_reg);
        tv_reg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A RESULT_OK from registration is treated as a completed login in
                // onActivityResult.
                startActivityForResult(new Intent(LoginActivity.this, RegActivity.class), ACCESS_AUTHORIZE_FROM_REG);
            }
        });

        iv_showpwd = (ImageView) findViewById(R.id.iv_showpwd);
        iv_showpwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips between the password variation and the plain-text variation and swaps the
                // eye icon to match. setInputType replaces the whole type, so TYPE_CLASS_TEXT is
                // repeated in both branches.
                if (isPwdShown) {
                    isPwdShown = false;
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_showpwd.setImageResource(R.drawable.input_pwd_hide);
                } else {
                    isPwdShown = true;
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
                    iv_showpwd.setImageResource(R.drawable.input_pwd_show);
                }
            }
        });

        etVcode = (EditText) findViewById(R.id.verify_code);
        vcodeImg = (ImageView) findViewById(R.id.verify_img);

        // Prefills the last saved name, which loginListener stores on success, and moves focus to
        // the password field. With no saved name, both fields stay empty.
        UserLoginData userData = ((PageLoginController) controller)
                .getUserLoginDataFromPreference();
        if (!TextUtils.isEmpty(userData.username)) {
            etName.setText(userData.username);
            etPwd.requestFocus();
        }

        pwd_selector = (SwitchButton) findViewById(R.id.pwd_selector);
        pwd_selector
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Checked shows the password as plain text and unchecked masks it.
                        // isPwdShown is not updated here, so the eye icon can disagree with the
                        // field after this switch is used.
                        if (isChecked) {
                            etPwd.setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_NORMAL);
                        } else {
                            etPwd.setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                    }
                });

        initUnionLoginView();

        setThemeTitle(this, R.string.login_btn_lable, null);

        // Runs after setContentView and the theme setup, so btnLogin is already bound and
        // mThemeType is available.
        setCustomLoginButton();
    }

    private void initUnionLoginView() {
        int sum = 0;

        btnTaobao = findViewById(R.id.taobao_login);
        btnTaobao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((PageLoginController) controller).taobaoLoginByBC(LoginActivity.this);
            }
        });

        btnQQ = findViewById(R.id.qq_login);
        btnQQ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Repeat clicks that Utils.isFastDoubleClick reports for the 800 interval are
                // dropped, so one burst of taps starts a single QQ login.
                if (!Utils.isFastDoubleClick(800)) {
                    // With nobindMail set, the chain QQTokenImplement then QQNickNameImplement
                    // ends in startUnionLoginTask. Otherwise the controller's own qqLogin handles
                    // the whole flow.
                    if (VelronoApplication.resourceData.nobindMail) {
                        ((PageLoginController) controller)
                                .qqLogin(new QQTokenImplement());
                    } else {
                        ((PageLoginController) controller).qqLogin();
                    }
                }
            }

        });

        btnWeibo = findViewById(R.id.sina_login);
        btnWeibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same split as QQ, through WeiBoTokenImplement and WeiBoNickNameImplement, but
                // without the double-click guard.
                if (VelronoApplication.resourceData.nobindMail) {
                    ((PageLoginController) controller)
                            .weiboLogin(new WeiBoTokenImplement());
                } else {
                    ((PageLoginController) controller).weiboLogin();
                }
            }
        });

        btnWechat = findViewById(R.id.wechat_login);
        btnWechat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // WeChat login needs the client app with this package name installed; without it,
                // only a toast is shown. The authorisation code comes back later through
                // onNewIntent.
                if (Utils.isAppInstalled(LoginActivity.this,
                        "com.tencent.mm")) {
                    ((PageLoginController) controller)
                            .weixinLogin("fanliappwechatlogintrack");
                } else {
                    VelronoToast.makeText(getApplicationContext(),
                            R.string.weixin_not_install, Toast.LENGTH_LONG).show();
                }

            }
        });

        LinearLayout unionLoginArea = (LinearLayout) findViewById(R.id.union_login_area);
        unionLoginArea.setWeightSum(sum);
    }

    private void setCustomLoginButton() {
        // Only runs when Utils.needChangeTheme is true. Any theme other than FEMALE gets the male
        // selector.
        if (Utils.needChangeTheme()) {
            if (mThemeType == SkinSettingManager.FEMALE) {
                btnLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_login_female));
            } else {
                btnLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_login_male));
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents without a non-empty weixin_code extra are ignored entirely, including the call
        // to super.
        String wxCode = intent.getStringExtra("weixin_code");
        if (!TextUtils.isEmpty(wxCode)) {
            // exchange the WeChat auth code for an access token
            VelronoUrl url = new VelronoUrl(
                    "https://api.weixin.qq.com/sns/oauth2/access_token");
            // A LinkedHashMap iterates in insertion order, so the parameters are handed to
            // addQueries as appid, secret, code, grant_type.
            Map<String, String> queries = new LinkedHashMap<String, String>();
            queries.put("appid", VelronoConfig.WEIXIN_LOGIN_APPID);
            queries.put("secret", VelronoConfig.WEIXIN_LOGIN_SECRET);
            queries.put("code", wxCode);
            queries.put("grant_type", "authorization_code");
            url.addQueries(queries);
            String finalUrl = url.build();
            ((PageLoginController) controller).requestWXToken(finalUrl,
                    (PageLoginController.WechatTokenAdapter) wechatTokenListener);
            super.onNewIntent(intent);
        }

    }

    /**
     * Starts password login. Both fields must be non-empty, otherwise a hint toast is shown and
     * nothing is sent. The name and verification code are trimmed, but the password is hashed
     * exactly as typed, so a trailing space gives a different digest.
     */
    protected void onLoginClick() {
        if (TextUtils.isEmpty(etName.getText())) {
            VelronoToast.makeText(LoginActivity.this,
                    getString(R.string.login_edittext_hint_username),
                    Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(etPwd.getText())) {
            VelronoToast.makeText(LoginActivity.this,
                    getString(R.string.login_edittext_hint_pwd),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        String name = etName.getText().toString().trim();
        // Stored in a field so that dmKeyListener and loginListener both use this same digest.
        pwdEncoded = Utils.getMD5Str(etPwd.getText().toString());
        String passcode = etVcode.getText().toString().trim();

        appType = Utils.getMarketId(this);
        ((PageLoginController) controller).requestDynamicKey(name, pwdEncoded,
                passcode, sessionID, appType, Utils.getIMEI(LoginActivity.this),
                Utils.getLocalMacAddress(LoginActivity.this));

    }

    /**
     * Only shows errors; the start, end and success callbacks do nothing.
     */
    private AbstractController.IAdapter<Boolean> checkVerifyListener = new PageLoginController.CheckVerifyCodeAdapter() {
        @Override
        public void requestStart() {
        }

        @Override
        public void requestEnd() {
        }

        @Override
        public void requestError(int errorCode, String message) {
            VelronoToast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
        }

        @Override
        public void requestSuccess(Boolean data) {
        }
    };

    /**
     * Second step of password login: receives the dynamic key and turns it into the signed login
     * request, showing the progress bar while the key request runs.
     */
    private AbstractController.IAdapter<String> dmKeyListener = new PageLoginController.DmKeyAdapter() {
        public void requestStart() {
            showProgressBar();
        }

        public void requestEnd() {
            hideProgressBar();
        }

        @Override
        public void requestError(int errorCode, String message) {
            VelronoToast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void requestSuccess(String data) {
            // If encoding throws, sn stays empty and the login request is still sent with it.
            String sn = "";
            try {
                // The key string is the trimmed name, the password digest, the IMEI and the MAC
                // joined with no separator. requestLoginByDm then receives the untrimmed name
                // along with the same device values.
                sn = DES.encode(data, etName.getText().toString().trim() + pwdEncoded + Utils.getIMEI(LoginActivity.this) + Utils.getLocalMacAddress(LoginActivity.this));
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((PageLoginController) controller).requestLoginByDm(Utils.getIMEI(LoginActivity.this), Utils.getLocalMacAddress(LoginActivity.this),
                    etName.getText().toString(), pwdEncoded, Utils.getUUID(LoginActivity.this),
                    "", "", sn);
        }
    };

    /**
     * Receives the token exchanged in onNewIntent and requests the user profile. Errors are
     * toasted and logged as login failures through AccessLogTask.
     */
    private AbstractController.IAdapter<WxTokenBean> wechatTokenListener = new PageLoginController.WechatTokenAdapter() {

        @Override
        public void requestError(int errorCode, String message) {
            VelronoToast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
            new AccessLogTask(LoginActivity.this, AccessLogTask.API_LOGIN_FAIL, errorCode, message).execute2();
        }

        @Override
        public void requestSuccess(WxTokenBean result) {
            String openId = result.openId;
            String token = result.accessToken;
            // expiresIn is read as seconds and turned into an absolute time in milliseconds: with
            // 7200 the expiry is now plus 7,200,000 ms. A non-numeric value makes parseLong throw,
            // the catch absorbs it, and no profile request is made.
            String expiringTime = result.expiresIn;

            try {
                AccessToken accesstoken = new AccessToken(openId, token,
                        System.currentTimeMillis() + Long.parseLong(expiringTime)
                                * 1000, "wechat");

                VelronoUrl url = new VelronoUrl(
                        "https://api.weixin.qq.com/sns/userinfo");
                Map<String, String> queries = new LinkedHashMap<String, String>();
                queries.put("access_token", accesstoken.token);
                queries.put("openid", accesstoken.openId);

                url.addQueries(queries);

                // The profile request is given a null listener, so this activity gets no direct
                // callback for its result.
                String finalUrl = url.build();

                ((PageLoginController) controller).reqestWeixinInfo(accesstoken,
                        finalUrl, null);
            } catch (Exception e) {

            }
        }

        @Override
        public void requestStart() {
            showProgressBar();
        }

        @Override
        public void requestEnd() {
            // In visual-bind mode the progress bar stays up after the request ends.
            if (!isVisualBind) {
                hideProgressBar();
            }
        }
    };

    /**
     * Final step of password login, fed by requestLoginByDm.
     */
    private AbstractController.IAdapter<UserOAuthData> loginListener = new PageLoginController.LoginAdapter() {
        @Override
        public void requestError(int errorCode, String message) {
            VelronoToast.makeText(LoginActivity.this, message,
                    Toast.LENGTH_SHORT).show();
            new AccessLogTask(LoginActivity.this, AccessLogTask.API_LOGIN_FAIL, errorCode, message)
                    .execute2();
        }

        @Override
        public void requestSuccess(UserOAuthData data) {
            // A result counts as a login only when it is present, has an id of zero or more and a
            // non-empty verifyCode. Anything else is reported as a data error and logged with code
            // -1 and an empty message.
            if (data != null && data.id > -1 && !TextUtils.isEmpty(data.verifyCode)) {

                // Saves the untrimmed name together with the digest; this is what onCreate
                // prefills from on the next launch.
                VelronoPerference.saveUserLoginData(LoginActivity.this,
                        new UserLoginData(etName.getText().toString(), pwdEncoded));

                // The controller's static success handling runs before the activity sets its
                // result and finishes.
                PageLoginController.onLoginSuccess(LoginActivity.this, data);

                onLoginSuccess();
            } else {
                VelronoToast.makeText(LoginActivity.this,
                        getString(R.string.net_data_error), Toast.LENGTH_SHORT).show();

                new AccessLogTask(LoginActivity.this, AccessLogTask.API_LOGIN_FAIL, -1, "").execute2();
            }

        }

        @Override
        public void requestStart() {
            showProgressBar();
        }

        @Override
        public void requestEnd() {
            if (!isVisualBind) {
                hideProgressBar();
            }
        }
    };

    /**
     * Result listener for third-party logins, given to the controller at creation.
     */
    private AbstractController.IAdapter<UserOAuthData> unionLoginListener = new PageLoginController.UnionLoginAdapter() {

        @Override
        public void requestError(int errorCode, String message) {

            // Errors with either of these two union-login codes are not toasted; every other code
            // shows its message.
            if (errorCode != VelronoApi.ERROR_CODE_UNION_LOGIN_UNBINDING_PASSPORT
                    && errorCode != VelronoApi.ERROR_CODE_UNION_LOGIN_FAILED_PASSPORT) {
                VelronoToast.makeText(LoginActivity.this, message,
                        Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void requestSuccess(UserOAuthData data) {

            if (data != null && data.id > -1 && !TextUtils.isEmpty(data.verifyCode)) {
                // In visual-bind mode with a session that is already valid, nothing logs in again
                // and the activity stays open. Only loginType 1 shows a message; any other type
                // gives no feedback.
                if (isVisualBind && Utils.isUserOAuthValid()) {
                    short userType = VelronoApplication.userAuthdata.loginType;
                    if (userType == 1) {
                        VelronoToast.makeText(LoginActivity.this,
                                getString(R.string.phone_already_bind),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    PageLoginController.onLoginSuccess(LoginActivity.this, data);

                    onLoginSuccess();
                }
            } else {
                VelronoToast.makeText(LoginActivity.this, getString(R.string.net_data_error), Toast.LENGTH_SHORT).show();

                new AccessLogTask(LoginActivity.this, AccessLogTask.API_LOGIN_FAIL, -1, "").execute2();
            }

        }

        @Override
        public void requestStart() {
            showProgressBar();
        }

        @Override
        public void requestEnd() {
            if (!isVisualBind) {
                hideProgressBar();
            }
        }

    };

    /**
     * Builds the caller's result from the page type and URI of the starting intent, then adds all
     * of its original extras last, so those win on any key clash. It then broadcasts the login
     * action and finishes.
     */
    public void onLoginSuccess() {
        Intent resultIntent = new Intent();
        if (!TextUtils.isEmpty(callbackUserParam)) {
            resultIntent.putExtra(TYPE_PAGE_PARAM, callbackUserParam);
        }
        if (callbackUri != null) {
            resultIntent.setData(callbackUri);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            resultIntent.putExtras(extras);
        }
        setResult(RESULT_OK, resultIntent);

        // setPackage limits the broadcast to receivers in the configured package.
        Intent intent = new Intent(PullService.ACTION_PULL_LOGIN);
        intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
        sendBroadcast(intent);

        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful registration finishes this screen as a login. Every result, including that
        // one, is still forwarded to both the Weibo and the QQ authorisation callbacks, whatever
        // its request code.
        switch (requestCode) {
            case ACCESS_AUTHORIZE_FROM_REG:
                if (resultCode == RESULT_OK) {
                    onLoginSuccess();
                }
                break;

            default:
                break;
        }

        ((PageLoginController) controller).weiboAuthorizeCallBack(requestCode, resultCode, data);
        ((PageLoginController) controller).qqAuthorizeCallBack(requestCode, resultCode, data);
    }

    /**
     * Posts the hide through runOnUiThread, so it runs on the main thread whichever thread calls
     * the bind callbacks.
     */
    private void onTaskEnd() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                hideProgressBar();
            }
        });
    }

    /**
     * Completion and error callbacks for third-party authorisation. Completions only end the
     * progress bar. The Weibo error, cancel and exception callbacks show a toast but leave the
     * progress bar as it is.
     */
    private PageLoginController.BindAdapter bindAdapter = new PageLoginController.BindAdapter() {

        @Override
        public void onException() {
            onTaskEnd();
        }

        @Override
        public void onQQComplete(AccessToken mToken) {
            onTaskEnd();
        }

        @Override
        public void onOtherComplete(AccessToken token) {
            onTaskEnd();
        }

        @Override
        public void onWeiboComplete(String response) {
            onTaskEnd();
        }

        @Override
        public void onWeiboStartRequest() {
            showProgressBar();
        }

        @Override
        public void onWeiboError(WeiboDialogError e) {
            VelronoToast.makeText(getApplicationContext(), "Auth error : " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboCancel() {
            VelronoToast.makeText(getApplicationContext(), "Auth cancel",
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            VelronoToast.makeText(getApplicationContext(),
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onTbError(String msg) {
            onTaskEnd();

            // An empty message ends the progress without a toast.
            if (!TextUtils.isEmpty(msg)) {
                VelronoToast.makeText(getApplicationContext(),
                        msg, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onTbAuthException(String msg) {
            onTaskEnd();

            if (!TextUtils.isEmpty(msg)) {
                VelronoToast.makeText(getApplicationContext(),
                        msg, Toast.LENGTH_LONG).show();
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Overrides the base hook with no work; all setup happens in onCreate.
     */
    @Override
    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops the controller's pending request before the base class cancels its own task.
     */
    @Override
    protected void cancelTask() {
        ((PageLoginController) controller).stopRequest();
        super.cancelTask();
    }

    /**
     * Second Weibo step when nobindMail is set: after the nickname lookup succeeds, union login
     * starts with the token.
     */
    private class WeiBoNickNameImplement implements PageLoginController.NickNameAdapter {

        @Override
        public void requestError(int errorCode, String message) {
            VelronoToast.makeText(LoginActivity.this, message,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void requestSuccess(AccessToken data) {
            ((PageLoginController) controller).startUnionLoginTask(data);
        }

        @Override
        public void requestStart() {

        }

        @Override
        public void requestEnd() {

        }
    }

    /**
     * First Weibo step when nobindMail is set. Success passes the token on to the nickname
     * request, so union login starts only once both steps succeed; an error at either step just
     * shows a toast.
     */
    private class WeiBoTokenImplement implements PageLoginController.TokenAdapter {

        @Override
        public void requestError(int errorCode, String message) {
            VelronoToast.makeText(LoginActivity.this, message,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void requestSuccess(AccessToken data) {
            ((PageLoginController) controller).getWeiboNickName(data,
                    new WeiBoNickNameImplement());
        }

        @Override
        public void requestStart() {
        }

        @Override
        public void requestEnd() {

        }
    }

    /**
     * Second QQ step: after the nickname lookup succeeds, union login starts with the token.
     */
    private class QQNickNameImplement implements PageLoginController.NickNameAdapter {

        @Override
        public void requestError(int errorCode, String message) {
            VelronoToast.makeText(LoginActivity.this, message,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void requestSuccess(AccessToken data) {
            ((PageLoginController) controller).startUnionLoginTask(data);
        }

        @Override
        public void requestStart() {
        }

        @Override
        public void requestEnd() {

        }
    }

    /**
     * First QQ step when nobindMail is set; success hands the token to getQQNickName with a fresh
     * QQNickNameImplement.
     */
    private class QQTokenImplement implements PageLoginController.TokenAdapter {

        @Override
        public void requestError(int errorCode, String message) {
            VelronoToast.makeText(LoginActivity.this, message,
                    Toast.LENGTH_SHORT).show();

        }

        @Override
        public void requestSuccess(AccessToken data) {

            ((PageLoginController) controller).getQQNickName(data,
                    new QQNickNameImplement());
        }

        @Override
        public void requestStart() {
        }

        @Override
        public void requestEnd() {

        }

    }
}
