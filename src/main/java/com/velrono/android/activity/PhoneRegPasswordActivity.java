/*
 * Last step of phone registration: it takes the phone number and verification code from the
 * launching intent, lets the user type a password, checks it locally and sends all three to the
 * server through SendPhoneVerifyCodeTask. A successful reply either logs the user in through
 * PageLoginController or, when the result reports isVisual, saves the existing auth data with
 * loginType 0. Both paths hand RESULT_OK back to the caller and finish, and a progress bar shows
 * while the request runs.
 */
package com.velrono.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talteto.android.lib.R;
import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;

/**
 * 手机注册设置密码界面
 * 
 */
public class PhoneRegPasswordActivity extends BaseSherlockSubActivity {
	private EditText mEdit;
	private Button mBtn;
	private String phoneNumber;
	private String code;
	private SendPhoneVerifyCodeTask verifyTask;
	/**
	 * Read from the visual_bind extra with default false; it only chooses which success toast the
	 * isVisual path shows.
	 */
	boolean isVisualBind;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
        // Both extras go to the server with the password; an extra that is missing leaves its
        // field null.
        phoneNumber = intent.getStringExtra("phone_number_extra");
        code = intent.getStringExtra("code_number_extra");
        isVisualBind=intent.getBooleanExtra("visual_bind",false);
		setContentView(R.layout.activity_phone_set_password);
		CharSequence funcName = getText(R.string.register_title_new);
		getSupportActionBar().setTitle(funcName);
		
		mEdit = (EditText) findViewById(R.id.set_password);
		mBtn = (Button) findViewById(R.id.btn_confirm);
		mBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkInput()) 
				{
					sendPassword();
				} 
				else
				{
					VelronoToast.makeText(PhoneRegPasswordActivity.this, R.string.phone_number_password_error_hint, Toast.LENGTH_SHORT).show();
				}
			}
		});
		super.onCreate(savedInstanceState);
	}

	private void sendPassword() {
		verifyTask = new SendPhoneVerifyCodeTask(this);
		verifyTask.execute2();
	}
	
	@Override
	public void initData() {
		
	}

	/**
	 * 验证密码长度与格式，提交到服务器验证
	 */
	private boolean checkInput() {
		// The trimmed text is checked, so surrounding spaces neither count toward the length nor
		// reach the server, since getContent trims the same way; both length bounds are inclusive.
		String pwd = mEdit.getText().toString().trim();
		if(TextUtils.isEmpty(pwd) || pwd.length() < RegActivity.PWD_MIN_LENGTH || pwd.length() > RegActivity.PWD_MAX_LENGTH
				|| !Utils.validatePwd(pwd))
			return false;

		return true;
	}
	
	private void onRegisterSuccess(Context ctx, RegisterBean result) {
		// Non-visual result: the login controller records the login and the whole result always
		// goes back to the caller.
		if (!result.isVisual()) {
			PageLoginController.onLoginSuccess(ctx, result.getResult());
			Intent resultIntent = new Intent();
			resultIntent.putExtra("result", result);
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
		} else {
			// Visual result: the global auth data is switched to loginType 0 and persisted, and
			// the visual data is deleted before returning.
			VelronoApplication.userAuthdata.loginType=0;
			VelronoPerference.saveAuthToken(this, VelronoApplication.userAuthdata);
			VelronoToast.makeText(this, isVisualBind ? R.string.register_visual_toast_success:R.string.register_toast_success, Toast.LENGTH_SHORT)
					.show();
			PageLoginController.deleteVisualData();
			final Intent resultIntent = new Intent();
			// The result is attached only when getShowWelcom() is 1; otherwise the caller gets
			// RESULT_OK with an empty intent.
			if (result.getShowWelcom() == 1) {
				resultIntent.putExtra("result", result);
			}
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
		}
	}
	
	@Override
	protected void cancelTask() {
		Utils.cancelTask(verifyTask);
		super.cancelTask();
	}
	
	private class SendPhoneVerifyCodeTask extends FLGenericTask<RegisterBean>
	{

		public SendPhoneVerifyCodeTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected RegisterBean getContent() throws HttpException {
			VelronoApi mApi = new VelronoApi(PhoneRegPasswordActivity.this);
			// The password is read from the field again at request time rather than passed in.
			return mApi.sendRegParameters(PhoneRegPasswordActivity.this, 
					phoneNumber, code, mEdit.getText().toString().trim());
		}

		@Override
		protected void onAnyError(int code, String msg) {
			VelronoToast.makeText(PhoneRegPasswordActivity.this, msg, Toast.LENGTH_LONG).show();
		}

		@Override
		protected void onSuccess(RegisterBean result) {
			// A reply without a result object counts as a failed registration.
			if (result==null||result.getResult()==null) {
				VelronoToast.makeText(PhoneRegPasswordActivity.this, getString(R.string.reg_fail), Toast.LENGTH_SHORT).show();
			}else {
				onRegisterSuccess(ctx, result);
			}			
		}

		@Override
		protected void onTaskBegin() {
			showProgressBar();
		}

		@Override
		protected void onTaskFinished() {
			hideProgressBar();
		}

	}
}
