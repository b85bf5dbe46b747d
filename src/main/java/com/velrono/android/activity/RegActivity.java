/*
 * Runs the registration screen, which has a phone tab and a mail tab and also offers sign-up
 * through third-party accounts. Every server call goes through one PageLoginController, built in
 * onCreate with three listeners and a bind adapter; those callbacks drive the progress bar, toasts
 * and the activity result. Mail sign-up posts the form directly. Phone sign-up requests a pass
 * code and then hands off to a verify-code activity, whose RESULT_OK comes back through
 * onActivityResult. A "visual_bind" intent extra switches the same screen into a bind/update mode
 * with different labels and a different mode string.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talteto.android.lib.R;
import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.bean.AccessToken;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.bean.UserLoginData;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.bean.WxTokenBean;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.service.PullService;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.VelronoUrl;
import com.velrono.android.util.Utils;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

import java.util.LinkedHashMap;
import java.util.Map;

public class RegActivity extends BaseSherlockSubActivity {

	/**
	 * Request code for the verify-code activity started by onRegPhoneClick; onActivityResult
	 * matches on it to finish registration.
	 */
	private static final int PHONE = 1;
	
	private TextView phoneTab;
	private TextView mailTab;
	
	private LinearLayout phoneArea;
	private View mailArea;
	
	private Button btnPhoneConfirm;
	private Button btnMailConfirm;
	
	private EditText etPhone;
	private EditText etUserName;
	private EditText etUserPwd;
	private EditText etEmail;

	private View btnTaobao;
	private View btnQQ;
	private View btnWeibo;
	private View btnWechat;

	private String userParam;

	/**
	 * Read once from the "visual_bind" extra in onCreate; it changes labels, the success toast,
	 * the progress-bar handling on the WeChat token and what a union-login success does.
	 */
	boolean isVisualBind;
	
	private TextView tvInfo;

	/**
	 * Inclusive bounds checked on mail submit: a password of length 8 to 25 that also passes
	 * Utils.validatePwd is accepted.
	 */
	public static final int PWD_MIN_LENGTH = 8;
	public static final int PWD_MAX_LENGTH = 25;

	/**
	 * MD5 of the typed password, set in onRegMailClick before the request starts so
	 * userRegListener can store it on success.
	 */
	String pwdEncoded;
	String sessionID;

	private boolean isVcodeRequired = false;

	/**
	 * Passed to loadSchemeName at the end of onCreate; "0" for plain registration, "1" in bind
	 * mode.
	 */
	private String mode = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		isVisualBind = getIntent().getBooleanExtra("visual_bind", false);
		getSupportActionBar().setTitle(R.string.register_title_new);
		setThemeTitle(this, R.string.register_title_new, null);

		// The controller reports back only through these listeners, so they must exist before it
		// is built; field initializers run before onCreate, so they do.
		controller = new PageLoginController(this, unionLoginListener,
				userRegListener, bindAdapter);

		phoneTab = (TextView) findViewById(R.id.tab_btn_phone);
		mailTab = (TextView) findViewById(R.id.tab_btn_mail);

		phoneArea = (LinearLayout) findViewById(R.id.phone_reg_area);
		mailArea = findViewById(R.id.mail_reg_area);

		// The screen opens on the mail form; each tab swaps the white/black backgrounds and shows
		// only its own area.
		phoneTab.setBackgroundResource(R.drawable.tab_white_right);
		mailTab.setBackgroundResource(R.drawable.tab_black_left);
		phoneArea.setVisibility(View.GONE);
		mailArea.setVisibility(View.VISIBLE);

		findViewById(R.id.warn_link).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		phoneTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneTab.setBackgroundResource(R.drawable.tab_black_right);
				mailTab.setBackgroundResource(R.drawable.tab_white_left);

				phoneArea.setVisibility(View.VISIBLE);
				mailArea.setVisibility(View.GONE);
			}
		});

		mailTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneTab.setBackgroundResource(R.drawable.tab_white_right);
				mailTab.setBackgroundResource(R.drawable.tab_black_left);

				phoneArea.setVisibility(View.GONE);
				mailArea.setVisibility(View.VISIBLE);
			}
		});

		btnMailConfirm = (Button) findViewById(R.id.btn_confirm_mail);
		btnPhoneConfirm = (Button) findViewById(R.id.btn_confirm_phone);

		etPhone = (EditText) findViewById(R.id.reg_phone);
		etUserName = (EditText) findViewById(R.id.reg_username);
		etUserPwd = (EditText) findViewById(R.id.reg_password);
		etEmail = (EditText) findViewById(R.id.reg_email);

		btnPhoneConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and only the first failure is toasted: an empty number, then
				// Utils.validatePhone, and only then is a pass code requested.
				if (TextUtils.isEmpty(etPhone.getText())) {
					VelronoToast.makeText(RegActivity.this,
							getString(R.string.register_toast_phone),
							Toast.LENGTH_SHORT).show();
				} else if (!Utils.validatePhone(etPhone.getText().toString())) {
					VelronoToast.makeText(RegActivity.this,
							R.string.register_toast_phone_illegal,
							Toast.LENGTH_SHORT).show();
				} else {
					onRegPhoneClick();
				}
			}
		});

		btnMailConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Emptiness is checked for all three fields before any format check, so an empty
				// password is reported before a malformed username.
				if (TextUtils.isEmpty(etUserName.getText())) {
					VelronoToast.makeText(RegActivity.this,
							getString(R.string.register_toast_username),
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(etEmail.getText())) {
					VelronoToast.makeText(RegActivity.this,
							getString(R.string.register_toast_email),
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(etUserPwd.getText())) {
					VelronoToast
							.makeText(RegActivity.this,
									getString(R.string.login_edittext_hint_pwd),
									Toast.LENGTH_SHORT).show();
				} else if (!Utils.validateUserName(etUserName.getText()
						.toString())) {
					VelronoToast.makeText(RegActivity.this,
							R.string.register_toast_username_illegal,
							Toast.LENGTH_SHORT).show();
				} else if (!Utils.validateMail(etEmail.getText().toString())) {
					VelronoToast.makeText(RegActivity.this,
							R.string.register_toast_mail_illegal,
							Toast.LENGTH_SHORT).show();
				} else {
					// Password rules come last: for example "abc1234" (7 chars) fails on length, a
					// 26-char string fails on the upper bound, and either shows the same toast.
					String pwdS = etUserPwd.getText().toString();
					if (pwdS.length() < PWD_MIN_LENGTH
							|| !Utils.validatePwd(pwdS)
							|| pwdS.length() > PWD_MAX_LENGTH) {
						VelronoToast.makeText(RegActivity.this,
								R.string.register_toast_pwd_illegal,
								Toast.LENGTH_SHORT).show();
					} else {
						onRegMailClick();
					}
				}
			}
		});

		// The field listeners warn only when focus leaves a non-empty field and never block
		// submission; the confirm buttons re-check everything.
		etPhone.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String phone = etPhone.getText().toString();
				if (!hasFocus && phone.length() != 0) {
					if (!Utils.validatePhone(phone)) {
						VelronoToast.makeText(RegActivity.this,
								R.string.register_toast_phone_illegal,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		etUserName.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String nameS = etUserName.getText().toString();
				if (!hasFocus && nameS.length() != 0) {
					if (!Utils.validateUserName(nameS)) {
						VelronoToast.makeText(RegActivity.this,
								R.string.register_toast_username_illegal,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		etUserPwd.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String pwdS = etUserPwd.getText().toString();
				if (!hasFocus && pwdS.length() != 0) {
					// On blur only the minimum length and validatePwd are checked; the
					// 25-character upper bound is enforced only by the mail confirm button.
					if (pwdS.length() < PWD_MIN_LENGTH
							|| !Utils.validatePwd(pwdS)) {
						VelronoToast.makeText(RegActivity.this,
								R.string.register_toast_pwd_illegal,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		etEmail.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String mailS = etEmail.getText().toString();
				if (!hasFocus && mailS.length() != 0) {
					if (!Utils.validateMail(mailS)) {
						VelronoToast.makeText(RegActivity.this,
								R.string.register_toast_mail_illegal,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		initUnionLoginView();

		tvInfo = (TextView) findViewById(R.id.tv_info);

		// Bind mode keeps the same forms but relabels the title, tabs, buttons and info text, and
		// sets mode to "1" before the scheme name is loaded below.
		if (isVisualBind) {
			getSupportActionBar().setTitle(R.string.updata_title);
			mailTab.setText(R.string.updata_mail);
			phoneTab.setText(R.string.updata_phone);
			btnPhoneConfirm.setText(R.string.option_feedback_btn_commit);
			btnMailConfirm.setText(R.string.option_feedback_btn_commit);
			tvInfo.setText(R.string.updata_info_text);
			mode = "1";
		}
		mSchemeName = loadSchemeName(mode);
	}

	private void initUnionLoginView() {

		int sum = 0;

		btnTaobao = findViewById(R.id.taobao_login);
		btnTaobao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((PageLoginController) controller).taobaoLoginByBC(RegActivity.this);
			}
		});
		btnQQ = findViewById(R.id.qq_login);
		btnQQ.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When resourceData.nobindMail is set, a token adapter is passed in; its success
				// asks for the nickname, and the nickname adapter then starts the union login task
				// with that token.
				if (VelronoApplication.resourceData.nobindMail)
					((PageLoginController) controller).qqLogin(new QQTokenImplement());
				else
					((PageLoginController) controller).qqLogin();
			}
		});
		btnWeibo = findViewById(R.id.sina_login);
		btnWeibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (VelronoApplication.resourceData.nobindMail)
					((PageLoginController) controller)
							.weiboLogin(new WeiBoTokenImplement());
				else
					((PageLoginController) controller).weiboLogin();
			}
		});
		btnWechat = findViewById(R.id.wechat_login);
		btnWechat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// WeChat login is started only when the package "com.tencent.mm" is installed;
				// otherwise a long toast is shown and nothing is requested.
				if (Utils
						.isAppInstalled(RegActivity.this, "com.tencent.mm")) {
					((PageLoginController) controller)
							.weixinLogin("fanliappwechatregistertrack");
				} else {
					VelronoToast.makeText(getApplicationContext(),
							R.string.weixin_not_install, Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		LinearLayout unionLoginArea = (LinearLayout) findViewById(R.id.union_login_area);
		unionLoginArea.setWeightSum(sum);

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// A "weixin_code" extra delivered to this already-running activity is exchanged for an
		// access token; intents without that extra are ignored here.
		String code = intent.getStringExtra("weixin_code");
		if (!TextUtils.isEmpty(code)) {
			VelronoUrl url = new VelronoUrl("https://api.weixin.qq.com/sns/oauth2/access_token");
			Map<String, String> queries = new LinkedHashMap<String, String>();
			queries.put("appid", VelronoConfig.WEIXIN_LOGIN_APPID);
			queries.put("secret", VelronoConfig.WEIXIN_LOGIN_SECRET);
			queries.put("code", code);
			queries.put("grant_type", "authorization_code");
			url.addQueries(queries);
			// The LinkedHashMap keeps the query parameters in the order put: appid, secret, code,
			// grant_type.
			String finalUrl = url.build();
			((PageLoginController) controller)
					.requestWXToken(finalUrl, (PageLoginController.WechatTokenAdapter) wechatTokenListener);
			super.onNewIntent(intent);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the PHONE branch acts on the result; after the switch every result, whatever its
		// request code, is also forwarded to the Weibo and QQ authorize callbacks in the
		// controller.
		switch (requestCode) {
		case PHONE:
			// RESULT_OK from the verify-code activity carries the RegisterBean in the "result"
			// extra, and the same success path as mail registration then finishes this screen.
			if (resultCode == RESULT_OK) {// 注册成功
				RegisterBean regBean = (RegisterBean) data
						.getSerializableExtra("result");
				onRegisterSuccess(RegActivity.this, regBean);
			}
			break;
		case 4:
			if (data != null) {
				String url = data.getStringExtra("taobao_return_url");
			}
			break;
		default:
			if (resultCode == RESULT_OK && isVisualBind && Utils.isUserOAuthValid()
					&& VelronoApplication.userAuthdata.loginType == 1) {
			}
			break;
		}

		((PageLoginController) controller).weiboAuthorizeCallBack(requestCode,
				resultCode, data);
		((PageLoginController) controller).qqAuthorizeCallBack(requestCode,
				resultCode, data);
	}

	/**
	 * The number is captured as final so the callback opens the verify page with the number the
	 * code was sent to, even if the field is edited meanwhile.
	 */
	private void onRegPhoneClick() {
		// 发送短信验证码，再到验证码页（注册结果由onActivityResult的PHONE处理）
		final String phone = etPhone.getText().toString();
		((PageLoginController) controller).getPassCode(phone, new PageLoginController.GetPassCodeAdapter() {

			@Override
			public void requestSuccess(Boolean sent) {
				// The bind flag is forwarded so the verify page runs in the same mode as this
				// screen.
				Intent intent = new Intent(RegActivity.this, RegisterSubmitVerifyCodeActivity.class);
				intent.putExtra(RegisterSubmitVerifyCodeActivity.RESOURCE_FROM, RegisterSubmitVerifyCodeActivity.FROM_REG);
				intent.putExtra(RegisterSubmitVerifyCodeActivity.PHONE_NUMBER_EXTRA, phone);
				intent.putExtra("visual_bind", isVisualBind);
				startActivityForResult(intent, PHONE);
			}

			@Override
			public void requestError(int status, String errorMsg) {
				VelronoToast.makeText(RegActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void requestStart() {
			}

			@Override
			public void requestEnd() {
			}
		});
	}

	/**
	 * The hash must be stored before requestUserReg, because userRegListener.requestSuccess reads
	 * pwdEncoded; the request itself is given the plain password text.
	 */
	protected void onRegMailClick() {
		// 对密码进行md5加密
		pwdEncoded = Utils
				.getMD5Str(etUserPwd.getText().toString());
		((PageLoginController) controller).requestUserReg(etUserName.getText().toString(),
				etEmail.getText().toString(), etUserPwd.getText().toString(),
				VelronoPerference.getChannelInfo(this));
	}

	/**
	 * Clears leftover visual data, then returns RESULT_OK with an empty intent and closes; the ctx
	 * and result arguments are not read.
	 */
	public void onRegisterSuccess(Context ctx, RegisterBean result) {
		// 如果有之前遗留的vd，就删除掉
		PageLoginController.deleteVisualData();

		Intent resultIntent = new Intent();
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	/**
	 * Returns RESULT_CANCELED with an empty intent and closes.
	 */
	public void onRegisterError() {
		Intent resultIntent = new Intent();
		setResult(RESULT_CANCELED, resultIntent);
		finish();
	}

	/**
	 * The result carries "type" only when userParam is non-empty; setResult comes before finish so
	 * the caller receives it.
	 */
	public void onLoginSuccess() {
		Intent resultIntent = new Intent();
		if (!TextUtils.isEmpty(userParam)) {
			resultIntent.putExtra("type", userParam);
		}
		setResult(RESULT_OK, resultIntent);

		// 重新请求拉取数据
		Intent intent = new Intent(PullService.ACTION_PULL_LOGIN);
		// Limiting the broadcast to the configured package means only that package's receivers get
		// the pull-after-login action.
		intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
		sendBroadcast(intent);
		finish();
	}

	/**
	 * Hides the progress bar through runOnUiThread, so bind-adapter callbacks may call it from any
	 * thread.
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
	 * 微信授权后用openid和access_token请求用户信息
	 */
	
	private AbstractController.IAdapter<WxTokenBean> wechatTokenListener = new PageLoginController.WechatTokenAdapter() {
		
		// Handles the code-for-token exchange requested in onNewIntent; on success it builds the
		// user-info request.
		@Override
		public void requestStart() {
			showProgressBar();
		}
		
		@Override
		public void requestEnd() {
			// In bind mode the progress bar is left showing when the token request ends; otherwise
			// it is hidden.
			if (!isVisualBind)
				hideProgressBar();
		}
		
		@Override
		public void requestError(int status, String errorMsg) {
			VelronoToast.makeText(RegActivity.this, errorMsg,
					Toast.LENGTH_SHORT).show();
			// Besides the toast, each token failure is logged with event code 2001 and the server
			// status.
			new AccessLogTask(RegActivity.this,
					2001, status, errorMsg)
					.execute2();
		}
		
		@Override
		public void requestSuccess(WxTokenBean wxToken) {
			String openid = wxToken.openId;
			String token = wxToken.accessToken;
			String expiringTime = wxToken.expiresIn;
			try {
				// expiresIn is in seconds and is turned into an absolute millisecond time: "7200"
				// gives now + 7,200,000 ms; a non-numeric value throws, is caught, and no
				// user-info request is made.
				AccessToken accesstoken = new AccessToken(openid, token,
						System.currentTimeMillis() + Long.parseLong(expiringTime)
								* 1000, "wechat");
	
				// The user-info URL takes the fresh token and openid, and the built AccessToken is
				// passed along with it to reqestWeixinInfo.
				VelronoUrl url = new VelronoUrl("https://api.weixin.qq.com/sns/userinfo");
				Map<String, String> queries = new LinkedHashMap<String, String>();
				queries.put("access_token", accesstoken.token);
				queries.put("openid", accesstoken.openId);
				url.addQueries(queries);
				String finalUrl = url.build();
	
				((PageLoginController)controller).reqestWeixinInfo(accesstoken, finalUrl, null);
	
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Callbacks from the controller's third-party authorization flows; the completion and error
	 * paths for QQ, Weibo and the Tb methods end the progress bar through onTaskEnd.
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
		public void onOtherComplete(AccessToken mToken) {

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
			// The Weibo error, cancel and exception callbacks only show a long toast and do not
			// call onTaskEnd.
			VelronoToast.makeText(getApplicationContext(),
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onWeiboCancel() {
			VelronoToast.makeText(getApplicationContext(), "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			VelronoToast.makeText(getApplicationContext(),
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

		// onTaskEnd runs first, so the progress bar is hidden even when errorMsg is empty and no
		// toast is shown.
		@Override
		public void onTbError(String errorMsg) {
			onTaskEnd();
			if (!TextUtils.isEmpty(errorMsg)) {
				VelronoToast.makeText(getApplicationContext(), errorMsg,
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onTbAuthException(String errorMsg) {
			onTaskEnd();
			if (!TextUtils.isEmpty(errorMsg)) {
				VelronoToast.makeText(getApplicationContext(), errorMsg,
						Toast.LENGTH_LONG).show();
			}
		}
	};
	
	private AbstractController.IAdapter<UserOAuthData> unionLoginListener = new PageLoginController.UnionLoginAdapter() {
		
		// Listener for the union login; the progress bar is shown at the start and hidden at the
		// end whatever the outcome.
		@Override
		public void requestStart() {
			showProgressBar();
		}
		
		@Override
		public void requestEnd() {
			hideProgressBar();
		}
		
		@Override
		public void requestError(int status, String errorMsg) {
			// The two passport status codes are not toasted; every other error shows the server
			// message.
			if (status != VelronoApi.ERROR_CODE_UNION_LOGIN_UNBINDING_PASSPORT
					&& status != VelronoApi.ERROR_CODE_UNION_LOGIN_FAILED_PASSPORT) {
				VelronoToast.makeText(RegActivity.this,
						errorMsg, Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		public void requestSuccess(UserOAuthData data) {
			// A response counts as valid only with an id of at least 0 and a non-empty verifyCode;
			// for example id 0 passes, while id -1 or a blank code shows the network-data error
			// instead.
			if (data != null && data.id > -1
					&& !TextUtils.isEmpty(data.verifyCode)) {
				// In bind mode with a valid session, only loginType 1 gives feedback (the
				// already-bound toast); other types do nothing and the screen stays open.
				if (isVisualBind && Utils.isUserOAuthValid()) {
					short loginType = VelronoApplication.userAuthdata.loginType;
					switch (loginType) {
					default:
						break;
					case 1:
						VelronoToast
								.makeText(
										RegActivity.this,
										getString(R.string.phone_already_bind),
										Toast.LENGTH_LONG).show();
						break;
					}
				} else {
					PageLoginController.onLoginSuccess(RegActivity.this, data);
					onLoginSuccess();
				}
			} else {
				VelronoToast.makeText(
						RegActivity.this,
						getString(R.string.net_data_error),
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private AbstractController.IAdapter<RegisterBean> userRegListener = new PageLoginController.UserRegAdapter() {
		
		// Listener for the mail registration started by onRegMailClick, using the same validity
		// rule as union login.
		@Override
		public void requestStart() {
			showProgressBar();
		}
		
		@Override
		public void requestEnd() {
			hideProgressBar();
		}
		
		@Override
		public void requestError(int status, String errorMsg) {
			VelronoToast.makeText(RegActivity.this,
					errorMsg, Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void requestSuccess(RegisterBean result) {
			// On a valid result the user is stored, logged in, shown a toast, and the screen is
			// closed with RESULT_OK.
			UserOAuthData data = result.getResult();
			if (data != null && data.id > -1
					&& !TextUtils.isEmpty(data.verifyCode)) {
				UserLoginData login = new UserLoginData();
				login.username = etUserName.getText().toString();
				// The saved login pairs the username field with the MD5 hash kept in pwdEncoded,
				// not the plain text.
				login.usrpwd = pwdEncoded;
				VelronoPerference.saveUserLoginData(RegActivity.this, login);// 保存用户信息
				PageLoginController.onLoginSuccess(RegActivity.this, data);
				VelronoToast.makeText(
						RegActivity.this,
						isVisualBind ? R.string.register_visual_toast_success
								: R.string.register_toast_success,
						Toast.LENGTH_SHORT).show();
				// Finishing here means no further callbacks from this screen reach the user once
				// registration succeeds.
				onRegisterSuccess(RegActivity.this, result);
			} else {
				VelronoToast.makeText(
						RegActivity.this,
						getString(R.string.net_data_error),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Last step of the Weibo chain: with a token and nickname in hand, it starts the union login
	 * task, whose result is handled separately.
	 */
	private class WeiBoNickNameImplement implements
			PageLoginController.NickNameAdapter {

		@Override
		public void requestStart() {
		}

		@Override
		public void requestEnd() {
		}

		@Override
		public void requestError(int status, String errorMsg) {
			VelronoToast.makeText(RegActivity.this,
					errorMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void requestSuccess(AccessToken data) {
			((PageLoginController) controller).startUnionLoginTask(data);
		}
	}

	/**
	 * First step of the Weibo chain when nobindMail is set: a received token leads to a nickname
	 * request; failures only toast.
	 */
	private class WeiBoTokenImplement implements
			PageLoginController.TokenAdapter {

		@Override
		public void requestStart() {
		}

		@Override
		public void requestEnd() {
		}

		@Override
		public void requestError(int status, String errorMsg) {
			VelronoToast.makeText(RegActivity.this,
					errorMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void requestSuccess(AccessToken data) {
			((PageLoginController) controller).getWeiboNickName(data,
					new WeiBoNickNameImplement());
		}
	}

	/**
	 * Last step of the QQ chain, mirroring the Weibo one: it starts the union login task with the
	 * token.
	 */
	private class QQNickNameImplement implements
			PageLoginController.NickNameAdapter {

		@Override
		public void requestStart() {
		}

		@Override
		public void requestEnd() {
		}

		@Override
		public void requestError(int status, String errorMsg) {
			VelronoToast.makeText(RegActivity.this,
					errorMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void requestSuccess(AccessToken data) {
			((PageLoginController) controller).startUnionLoginTask(data);
		}
	}

	/**
	 * First step of the QQ chain when nobindMail is set: a received token leads to getQQNickName
	 * with a QQNickNameImplement.
	 */
	private class QQTokenImplement implements PageLoginController.TokenAdapter {

		@Override
		public void requestStart() {
		}

		@Override
		public void requestEnd() {
		}

		@Override
		public void requestError(int status, String errorMsg) {
			VelronoToast.makeText(RegActivity.this,
					errorMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void requestSuccess(AccessToken data) {
			((PageLoginController) controller).getQQNickName(data,
					new QQNickNameImplement());
		}
	}

	/**
	 * Stops the controller's running request before the base class cancels its own task.
	 */
	@Override
	protected void cancelTask() {
		((PageLoginController) controller).stopRequest();
		super.cancelTask();
	};

	@Override
	public void initData() {
	}
}
