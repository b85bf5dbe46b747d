package com.velrono.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talteto.android.lib.R;
import com.talteto.android.utils.ApiHtppConn;
import com.talteto.model.ConfigModel;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.asynctask.BudouGetPassCodeTask;
import com.velrono.android.asynctask.BudouLoginTask;
import com.velrono.android.bean.AccessToken;
import com.velrono.android.bean.UserLoginData;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.bean.WxTokenBean;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.service.PullService;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoUrl;
import com.velrono.android.util.Utils;
import com.taobao.tae.sdk.callback.CallbackContext;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Login screen using a phone number plus SMS verify code, or Taobao, QQ or WeChat. On success it
 * returns RESULT_OK to the caller and finishes.
 */
public class BudouLoginActivity extends BaseSherlockActivity implements View.OnClickListener
{
	/**
	 * Extra key under which the Taobao flow returns its callback URL to onActivityResult.
	 */
	final public static String	TAOBAO_FETCH_URL	= "taobao_return_url";
	/**
	 * Extra key read in onCreate and echoed back in the success result.
	 */
	public static final String	TYPE_PAGE_PARAM		= "type";

	private ImageView			m_ivReturn;
	private TextView			errorNumTxt;
	private LinearLayout		vcArea;				// 获取验证码按钮
	private LinearLayout		phoneNumArea;		// 手机号码输入区域
	private EditText			m_etPhoneNum;		// 手机号码输入框
	private EditText			m_etVerifyCode;		// 验证码输入框
	private TextView			m_tvGetVerifyCode1;	// 获取验证码按钮
	private TextView			m_tvGetVerifyCode2;	// 获取验证码按钮
	private Button				m_btnLogin;			// 登录按钮
	private final int			PHONE_NUM_LENGTH	= 11;
	private TimeCount			timeCount;

	private TextView			m_tvUserAgreement;
	private final String		USER_AGREEMENT_URL	= "http://passport.store.example/reg/agreement_h5";

	private ImageView			m_ivTaobaoLogin;
	private ImageView			m_ivQQLogin;
	private ImageView			m_ivWeChatLogin;

	private String				callbackUserParam;
	private Uri					callbackUri;

	private boolean				isNeedLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getScreenWidth(); // 获取屏幕像素

		Intent intent = getIntent();
		callbackUserParam = intent.getStringExtra(TYPE_PAGE_PARAM);
		callbackUri = intent.getData();

		// The layout must be set before initViews calls findViewById.
		setContentView(R.layout.activity_budou_login);
		// 60000 ms total with 1000 ms ticks, so the get-code button stays locked for 60 seconds.
		timeCount = new TimeCount(60000, 1000); // 构造CountDownTimer对象

		// The controller must exist before initDatas, which casts it to PageLoginController.
		controller = new PageLoginController(this, unionLoginListener);

		initViews();
		initDatas();

		boolean isFirst = intent.getBooleanExtra("BudouLoginActivity_isFirst", false);

		ConfigModel configModel = BudouApplication.getAppInstance().getConfigModel();
		if (null != configModel) {
			// The SPM value depends on the BudouLoginActivity_isFirst extra. The hit is skipped
			// when no config model is loaded.
			ApiHtppConn.connUrl("user/t?spm=" + (isFirst ? configModel.SPM.FRIRST_LOGIN : configModel.SPM.LOGIN));
		}
		// WXEntryActivity starts this screen anew when it is not open: the WeChat code then comes here.
		onNewIntent(intent);
	}

	PageLoginController.UnionLoginAdapter	unionLoginListener	= new PageLoginController.UnionLoginAdapter() {

																@Override
																public void requestSuccess(UserOAuthData data)
																{
																	// A login counts as successful only with a non-null
																	// result, id >= 0 and a non-empty verifyCode.
																	// Anything else is shown as a data error.
																	if (null != data && -1 < data.id && !TextUtils.isEmpty(data.verifyCode)) {
																		PageLoginController.onLoginSuccess(BudouLoginActivity.this, data);
																		onLoginSuccess();
																	} else {
																		errorNumTxt.setVisibility(View.VISIBLE);
																		errorNumTxt.setText(getApplicationContext().getResources().getString(R.string.net_data_error));
																	}
																}

																@Override
																public void requestStart()
																{
																	showProgressBar();
																}

																@Override
																public void requestError(int errno, String error)
																{
																	errorNumTxt.setVisibility(View.VISIBLE);
																	errorNumTxt.setText(error);
																}

																@Override
																public void requestEnd()
																{
																	hideProgressBar();
																}
															};

	@Override
	protected void onNewIntent(Intent intent)
	{

		String code = intent.getStringExtra("weixin_code");
		// Only intents that carry a weixin_code extra are handled; any other new intent is ignored
		// here.
		if (!TextUtils.isEmpty(code)) {
			// Exchanges the WeChat authorization code for an access token. The LinkedHashMap keeps
			// the query parameters in the order they are put.
			VelronoUrl shortAuthorizeUrl = new VelronoUrl("https://api.weixin.qq.com/sns/oauth2/access_token");
			Map<String, String> queries = new LinkedHashMap<String, String>();
			queries.put("appid", VelronoConfig.WEIXIN_LOGIN_APPID);
			queries.put("secret", VelronoConfig.WEIXIN_LOGIN_SECRET);
			queries.put("code", code);
			queries.put("grant_type", "authorization_code");
			shortAuthorizeUrl.addQueries(queries);
			String shortAuthorizeUrlString = shortAuthorizeUrl.build();
			((PageLoginController) controller).requestWXToken(shortAuthorizeUrlString, (PageLoginController.WechatTokenAdapter) wechatTokenListener);
			super.onNewIntent(intent);
		}
	}

	AbstractController.IAdapter<WxTokenBean>	wechatTokenListener	= new PageLoginController.WechatTokenAdapter() {

													@Override
													public void requestStart()
													{
														showProgressBar();
													}

													@Override
													public void requestEnd()
													{
														hideProgressBar();
													}

													@Override
													public void requestError(int errno, String error)
													{
														errorNumTxt.setVisibility(View.VISIBLE);
														errorNumTxt.setText(error);
													}

													@Override
													public void requestSuccess(WxTokenBean result)
													{
														// The openId and accessToken from the token response
														// feed the user-info request below.
														String openid = result.openId;
														String token = result.accessToken;
														String expiringTime = result.expiresIn;
														try {
															// expiresIn is in seconds and is turned into an
															// absolute expiry in milliseconds; for example
															// "7200" gives now + 7,200,000 ms. A missing or
															// non-numeric value throws here, so no user-info
															// request follows.
															AccessToken accesstoken = new AccessToken(openid, token, System.currentTimeMillis() + Long.parseLong(expiringTime) * 1000,
																	"wechat");
															VelronoUrl url = new VelronoUrl("https://api.weixin.qq.com/sns/userinfo");
															Map<String, String> queries = new LinkedHashMap<String, String>();
															queries.put("access_token", accesstoken.token);
															queries.put("openid", accesstoken.openId);
															url.addQueries(queries);
															String link = url.build();
															((PageLoginController) controller).reqestWeixinInfo(accesstoken, link, null);

														} catch (Exception e) {

														}
													}
												};

	@Override
	public void onResume()
	{
		super.onResume();

		MobclickAgent.onEvent(getApplicationContext(), "loginwindow_open");
	}

	@Override
	public void onPause()
	{
		super.onPause();

	}

	@Override
	protected void onDestroy()
	{
		MobclickAgent.onEvent(getApplicationContext(), "loginwindow_close");
		super.onDestroy();
	}

	private void initViews()
	{
		m_ivReturn = (ImageView) findViewById(R.id.iv_budou_login_return);
		m_ivReturn.setOnClickListener(this);
		errorNumTxt = (TextView) findViewById(R.id.error_num_txt);
		phoneNumArea = (LinearLayout) findViewById(R.id.phone_num_area);
		m_etPhoneNum = (EditText) findViewById(R.id.et_login_phone_num);
		m_etPhoneNum.addTextChangedListener(m_TextWatcherPhone);
		m_etPhoneNum.requestFocus();

		m_etVerifyCode = (EditText) findViewById(R.id.et_login_verify_code);

		m_etVerifyCode.addTextChangedListener(m_TextWatcherVc);

		vcArea = (LinearLayout) findViewById(R.id.tv_get_verify_code_area);
		vcArea.setOnClickListener(this);

		m_tvGetVerifyCode1 = (TextView) findViewById(R.id.tv_get_verify_code1);
		m_tvGetVerifyCode2 = (TextView) findViewById(R.id.tv_get_verify_code2);

		m_btnLogin = (Button) findViewById(R.id.btn_login);

		m_btnLogin.setOnClickListener(this);

		m_tvUserAgreement = (TextView) findViewById(R.id.tv_user_agreement);

		m_tvUserAgreement.setOnClickListener(this);

		m_ivTaobaoLogin = (ImageView) findViewById(R.id.taobao_login);
		m_ivTaobaoLogin.setOnClickListener(this);

		m_ivQQLogin = (ImageView) findViewById(R.id.qq_login);
		m_ivQQLogin.setOnClickListener(this);

		m_ivWeChatLogin = (ImageView) findViewById(R.id.wechat_login);
		m_ivWeChatLogin.setOnClickListener(this);

		final View del = findViewById(R.id.btn_del);
		m_etPhoneNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// 输入框为空时隐藏清除按钮
				del.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{

				m_etPhoneNum.setText("");
			}
		});

		final View del2 = findViewById(R.id.btn_del2);
		m_etVerifyCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// 输入框为空时隐藏清除按钮
				del2.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		del2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{

				m_etVerifyCode.setText("");
			}
		});
	}

	/** 初始化登陆界面 已保留的用户名 */
	private void initDatas()
	{
		UserLoginData userData = ((PageLoginController) controller).getUserLoginDataFromPreference();
		// With a saved username, the phone field is prefilled and focus moves straight to the
		// verify-code field.
		if (!TextUtils.isEmpty(userData.username)) {
			m_etPhoneNum.setText(userData.username);
			m_etVerifyCode.requestFocus(); // 使光标落到验证码输入框
			m_etVerifyCode.setBackgroundResource(R.drawable.bg_round_purple);
			phoneNumArea.setBackgroundResource(R.drawable.bg_round_purple);
		}
	}

	class TimeCount extends CountDownTimer
	{
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish()
		{// 计时完毕
			vcArea.setClickable(true);
			m_tvGetVerifyCode1.setTextColor(Color.parseColor("#ededed"));
			m_tvGetVerifyCode1.setText(getString(R.string.get_verify_code_hint1));
			m_tvGetVerifyCode2.setTextColor(Color.parseColor("#ededed"));
			m_tvGetVerifyCode2.setText(getString(R.string.get_verify_code_hint2));
			vcArea.setBackgroundResource(R.drawable.bg_round_purple_solid);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{// 计时过程显示
			vcArea.setClickable(false);
			// Integer division truncates the remaining time; for example 45300 ms shows as 45.
			m_tvGetVerifyCode1.setText(millisUntilFinished / 1000 + getString(R.string.regain_verify_code_after1));
			m_tvGetVerifyCode1.setTextColor(Color.parseColor("#ededed"));
			m_tvGetVerifyCode2.setText(getString(R.string.regain_verify_code_after2));
			m_tvGetVerifyCode2.setTextColor(Color.parseColor("#ededed"));
		}
	}

	private boolean isNumeric(String str)
	{
		// "[0-9]*" also matches the empty string. Callers therefore check the length first:
		// exactly 11 for a phone number, at least 1 for a code.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent)
	{
		switch (requestCode) {
			// For requestCode 240, the URL returned under TAOBAO_FETCH_URL is handed to the
			// controller. A null result intent is ignored.
			case 240:
				if (resultIntent != null) {
					String url = resultIntent.getStringExtra(TAOBAO_FETCH_URL);
					((PageLoginController) controller).receiveTaobaoCallback(Uri.parse(url));
				}
				break;

			default:
				break;
		}

		// Every result, whatever its request code, is also offered to the QQ handler and to
		// CallbackContext. Each call has its own try, so a throw in one does not skip the other or
		// the super call.
		try {
			((PageLoginController) controller).qqAuthorizeCallBack(requestCode, resultCode, resultIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			CallbackContext.onActivityResult(requestCode, resultCode, resultIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, resultIntent);
	}

	@Override
	public void onClick(View v)
	{
		// Clicks that Utils.isFastDoubleClick(800) flags are dropped before any branch runs.
		if (Utils.isFastDoubleClick(800)) {
			return;
		}
		int id = v.getId();
		if (id == R.id.tv_get_verify_code_area) {
			getPasscodeTask();
			MobclickAgent.onEvent(getApplicationContext(), "loginwindow_code_click");

		} else if (id == R.id.btn_login) {
			loginTask();
			MobclickAgent.onEvent(getApplicationContext(), "loginbutton_click");

		} else if (id == R.id.taobao_login) {
			if (Utils.isFastDoubleClick(800))
				return;

			try {
				((PageLoginController) controller).taobaoLoginByBC(BudouLoginActivity.this);
				MobclickAgent.onEvent(getApplicationContext(), "logintaobao_click");

			} catch (IllegalArgumentException e) {
				
			} catch (RuntimeException e) {
				
			} catch (Exception e) {
				
			}

		} else if (id == R.id.qq_login) {
			if (Utils.isFastDoubleClick(800))
				return;

			((PageLoginController) controller).qqLogin();
			MobclickAgent.onEvent(getApplicationContext(), "loginqq_click");

		} else if (id == R.id.wechat_login) {
			if (Utils.isFastDoubleClick(800))
				return;

			// WeChat login is started only if the com.tencent.mm package is installed. Otherwise
			// the error text explains why nothing happens.
			if (Utils.isAppInstalled(BudouLoginActivity.this, "com.tencent.mm")) {
				((PageLoginController) controller).weixinLogin("fanliappwechatlogintrack");
			} else {
				errorNumTxt.setVisibility(View.VISIBLE);
				errorNumTxt.setText(getApplicationContext().getResources().getString(R.string.weixin_not_install));
			}

			MobclickAgent.onEvent(getApplicationContext(), "loginweixin_click");

		} else if (id == R.id.tv_user_agreement) {
			// The agreement URL is URL-encoded because it travels as the url query parameter of
			// the in-app scheme link.
			String fanlischeme = VelronoConfig.VELRONO_SCHEME + "://m.api.store.example"
					+ "/jump?url=" + URLEncoder.encode(USER_AGREEMENT_URL)
					+ "&nav=1";
			Utils.openVelronoScheme(BudouLoginActivity.this, fanlischeme);
		} else if (id == R.id.iv_budou_login_return) {
			if (isNeedLogin) {
				showQuitDialog(this);
			} else {
				finish();
				// No enter animation; the closing screen slides out to the bottom.
				overridePendingTransition(0, R.anim.slide_out_to_bottom);
			}
		}
	}

	private void getPasscodeTask()
	{
		if (Utils.isFastDoubleClick(800))
			return;

		String m_strPhoneNum = m_etPhoneNum.getText().toString().trim();
		// A phone number passes only if it is exactly 11 characters after trim and all ASCII
		// digits. Any other input falls through to the error at the end.
		if (PHONE_NUM_LENGTH == m_strPhoneNum.length()) {
			if (isNumeric(m_strPhoneNum)) {
				// The countdown starts before the request result is known and is not reset on
				// failure. Only onFinish makes vcArea clickable again.
				timeCount.start(); // 点击“获取验证码”按钮开始计时

				vcArea.setBackgroundResource(R.drawable.bg_round_gray_solid);

				new BudouGetPassCodeTask(this, m_strPhoneNum, new PageLoginController.GetPassCodeAdapter() {

					@Override
					public void requestSuccess(Boolean result)
					{
						// A false result marks the phone area red. The countdown keeps running.
						if (!result) {
							phoneNumArea.setBackgroundResource(R.drawable.bg_round_red);
						}
					}

					@Override
					public void requestStart()
					{

					}

					@Override
					public void requestError(int errno, String error)
					{
						errorNumTxt.setVisibility(View.VISIBLE);
						errorNumTxt.setText(error);
						phoneNumArea.setBackgroundResource(R.drawable.bg_round_red);
					}

					@Override
					public void requestEnd()
					{

					}
				}).execute2();

				return;
			}
		}
		errorNumTxt.setVisibility(View.VISIBLE);
		errorNumTxt.setText(getResources().getString(R.string.error_phone_num));
		phoneNumArea.setBackgroundResource(R.drawable.bg_round_red);
	}

	private void loginTask()
	{
		if (Utils.isFastDoubleClick(800))
			return;

		final String m_strPhoneNum = m_etPhoneNum.getText().toString().trim();
		String code = m_etVerifyCode.getText().toString().trim();
		if (PHONE_NUM_LENGTH == m_strPhoneNum.length()) {
			if (isNumeric(m_strPhoneNum)) {
				// A code passes with one or more digits; no upper length is checked here.
				if (1 <= code.length() && isNumeric(code)) {
					new BudouLoginTask(this, m_strPhoneNum, code, new PageLoginController.LoginAdapter() {

						@Override
						public void requestSuccess(UserOAuthData result)
						{
							// Same success rule as the union-login listener: non-null result, id
							// >= 0 and a non-empty verifyCode.
							if (null != result && -1 < result.id && !TextUtils.isEmpty(result.verifyCode)) {

								// 登录成功后保留手机号码（用户名）便于下次登陆时使用
								VelronoPerference.saveUserLoginData(BudouLoginActivity.this, new UserLoginData(m_strPhoneNum, ""));

								PageLoginController.onLoginSuccess(BudouLoginActivity.this, result);
								onLoginSuccess();
							} else {
								errorNumTxt.setVisibility(View.VISIBLE);
								errorNumTxt.setText(getApplicationContext().getResources().getString(R.string.net_data_error));
								m_etVerifyCode.setBackgroundResource(R.drawable.bg_round_red);
								new AccessLogTask(BudouLoginActivity.this, AccessLogTask.API_LOGIN_FAIL, -1, "").execute2();
							}
						}

						@Override
						public void requestStart()
						{
							showProgressBar();
						}

						@Override
						public void requestError(int errno, String error)
						{
							errorNumTxt.setVisibility(View.VISIBLE);
							errorNumTxt.setText(error);
							m_etVerifyCode.setBackgroundResource(R.drawable.bg_round_red);
						}

						@Override
						public void requestEnd()
						{
							hideProgressBar();
						}
					}).execute2();

					return;
				} else {
					// 验证码有误
					errorNumTxt.setVisibility(View.VISIBLE);
					errorNumTxt.setText(getResources().getString(R.string.input_correct_verify_code));
					m_etVerifyCode.setBackgroundResource(R.drawable.bg_round_red);
					return;
				}
			}
		}
		// 请输入正确的手机号码
		errorNumTxt.setVisibility(View.VISIBLE);
		errorNumTxt.setText(getResources().getString(R.string.error_phone_num));
		phoneNumArea.setBackgroundResource(R.drawable.bg_round_red);
	}

	private void onLoginSuccess()
	{
		BudouApplication.getAppInstance().checkMamaStatus();
		BudouApplication.getAppInstance().initMsgCount();

		// The result carries the original type extra, the data URI and every incoming extra, so
		// the caller gets back what it sent along with RESULT_OK.
		Intent resultIntent = new Intent();
		if (!TextUtils.isEmpty(callbackUserParam)) {
			resultIntent.putExtra(TYPE_PAGE_PARAM, callbackUserParam);
		}
		if (callbackUri != null) {
			resultIntent.setData(callbackUri);
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			resultIntent.putExtras(bundle);
		}

		// setResult must come before finish() for the result to reach the calling activity.
		setResult(RESULT_OK, resultIntent);

		Intent intent = new Intent(PullService.ACTION_PULL_LOGIN);
		// setPackage limits the login broadcast to the VELRONO_PACKAGE_NAME package.
		intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
		sendBroadcast(intent);
		finish();

	}

	private void getScreenWidth()
	{
		DisplayMetrics dm = new DisplayMetrics();
		BudouLoginActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);

	}

	TextWatcher	m_TextWatcherVc	= new TextWatcher() {
									@Override
									public void onTextChanged(CharSequence s, int start, int before, int count)
									{
										// Android calls onTextChanged before afterTextChanged, so
										// temp is already set when it is read below.
										temp = s; // temp保存改变后的文本
									}

									@Override
									public void beforeTextChanged(CharSequence s, int start, int count, int after)
									{

									}

									private CharSequence	temp;

									@Override
									public void afterTextChanged(Editable s)
									{
										errorNumTxt.setVisibility(View.GONE);

										// The login button turns solid purple once the code field
										// holds at least one character.
										if (temp.length() >= 1) {
											m_etVerifyCode.setBackgroundResource(R.drawable.bg_round_purple);
											m_btnLogin.setBackgroundResource(R.drawable.bg_round_purple_solid);
										} else {
											m_etVerifyCode.setBackgroundResource(R.drawable.bg_round_purple);
											m_btnLogin.setBackgroundResource(R.drawable.bg_round_gray_solid);
										}

									}
								};
	TextWatcher	m_TextWatcherPhone	= new TextWatcher() {

										@Override
										public void onTextChanged(CharSequence s, int start, int before, int count)
										{
											// Same ordering as the verify-code watcher: temp holds
											// the text after the change, before afterTextChanged
											// reads it.
											temp = s; // temp保存改变后的文本
										}

										@Override
										public void beforeTextChanged(CharSequence s, int start, int count, int after)
										{

										}

										private CharSequence	temp;

										@Override
										public void afterTextChanged(Editable s)
										{
											errorNumTxt.setVisibility(View.GONE);

											// Exactly 11 characters enables the code field
											// styling; any other length greys out the code field
											// and vcArea.
											if (temp.length() == PHONE_NUM_LENGTH) {
												m_etVerifyCode.setBackgroundResource(R.drawable.bg_round_purple);
												// vcArea is unclickable while the countdown runs, so
												// the button only turns purple again when a new code
												// may be requested.
												if (vcArea.isClickable()) {
													vcArea.setBackgroundResource(R.drawable.bg_round_purple_solid);
												}
												phoneNumArea.setBackgroundResource(R.drawable.bg_round_purple);
											} else {
												m_etVerifyCode.setBackgroundResource(R.drawable.bg_round_gray);
												vcArea.setBackgroundResource(R.drawable.bg_round_gray_solid);
												phoneNumArea.setBackgroundResource(R.drawable.bg_round_purple);
											}

										}
									};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back behaves like the return button. Returning true consumes the key, so the default
		// back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isNeedLogin) {
				showQuitDialog(this);
			} else {
				finish();
				overridePendingTransition(0, R.anim.slide_out_to_bottom);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
