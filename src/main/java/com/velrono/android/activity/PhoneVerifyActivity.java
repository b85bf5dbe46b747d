/*
 * Confirms the phone number passed in the PHONE_NUMBER extra. The get-code button disables itself
 * for a 60-second countdown and asks the server in the background to send a code; the confirm
 * button sends the number and the typed code through GetPhoneVerifyCodeTask. A true reply sets
 * RESULT_OK and finishes, a false reply shows a wrong-code toast, and a null reply shows a
 * submit-failure toast.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talteto.android.lib.R;
import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLAsyncTask;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.util.VelronoToast;

public class PhoneVerifyActivity extends BaseSherlockSubActivity implements View.OnClickListener
{
	/**
	 * One tick per second over 60 seconds drives the countdown label.
	 */
	private static final int COUNT_DOWN_INTERVAL = 1000;
	private static final int MILLIS_IN_FUTURE = 60*1000;
	public static final String PHONE_NUMBER = "phone_number";
	private TextView mPhoneTxt;
	private Button getCodeBtn;
	private EditText codeEdit;
	private Button confirmBtn;
	private String number;
	private String code;
	/**
	 * Seconds left as shown on the button; onTick decrements it, so the first tick turns 60 into
	 * 59.
	 */
	private int count = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_phone_verify);
		String funcName = getString(R.string.phone_verify);
		getSupportActionBar().setTitle(funcName);
		setThemeTitle(this, R.string.phone_verify, null);
		number = getIntent().getStringExtra(PHONE_NUMBER);
		mPhoneTxt = (TextView) findViewById(R.id.phone_number);
		mPhoneTxt.setText(String.format(
				getString(R.string.register_submit_verify_code_phone_text),
				number));
		codeEdit = (EditText) findViewById(R.id.edit_verify_code);
		getCodeBtn = (Button) findViewById(R.id.get_verify_code);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		getCodeBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		if (id == R.id.get_verify_code) 
		{
			// The button is disabled before the request is sent, so further taps are ignored until
			// the countdown finishes.
			startCountDown();
			getCode(number);
		}
		else if (id == R.id.confirm_btn) 
		{
			// Stored in the field because GetPhoneVerifyCodeTask reads number and code from the
			// fields; nothing is sent when the number extra was missing or the code is blank.
			code = codeEdit.getText().toString().trim();
			if (number != null && !TextUtils.isEmpty(code)) 
			{
				sendPhoneAndCode(number, code);
				
			}
		}
	}
	
	private void getCode(String phone) {
		new FLAsyncTask<Boolean>(){

			@Override
			protected Boolean doInBackground(Void... params) {
				Boolean sent;
				try {
					VelronoApi mApi=new VelronoApi(PhoneVerifyActivity.this);
					sent = mApi.getVerifyCode(PhoneVerifyActivity.this,number, 0);
				} catch (HttpException e) 
				{
					VelronoToast.makeText(PhoneVerifyActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
					// A null result marks a failed request, so onPostExecute shows the same
					// failure toast as a false reply.
					sent=null;
				}
				return sent;
			}

			@Override
			protected void onPostExecute(Boolean result) 
			{
				if (result == null || !result) 
					VelronoToast.makeText(PhoneVerifyActivity.this, getString(R.string.verify_code_failed), Toast.LENGTH_SHORT).show();
				super.onPostExecute(result);
			}
			
		}.execute2();
	}

	private void sendPhoneAndCode(String number, String code) 
	{
		GetPhoneVerifyCodeTask verifyCodeTask = new GetPhoneVerifyCodeTask(this);
		verifyCodeTask.execute2();
	}

	/**
	 * Created once with the activity and restarted by startCountDown; onFinish re-enables the
	 * button with its orange background so a new code can be requested.
	 */
	private CountDownTimer timer = new CountDownTimer(MILLIS_IN_FUTURE,
			COUNT_DOWN_INTERVAL) {
		@Override
		public void onTick(long millisUntilFinished) {
			count--;
			getCodeBtn
					.setText(String.format(
							getString(R.string.register_resubmit_verify_code_btn),
							count));
		}

		@Override
		public void onFinish() {
			getCodeBtn
					.setText(getString(R.string.register_resubmit_verify_code_clickable_btn));
			getCodeBtn.setClickable(true);
			getCodeBtn.setEnabled(true);
			getCodeBtn.setBackgroundResource(R.drawable.selector_btn_big_orange);
		}
	};

	private void startCountDown() {
		getCodeBtn.setClickable(false);
		getCodeBtn.setEnabled(false);
		getCodeBtn.setBackgroundResource(R.drawable.selector_btn_big_gray);
		// Reset so that a restarted countdown begins from 60 again.
		count = 60;
		timer.start();
	}
	
	@Override
	public void initData() {
		
	}
	
	private class GetPhoneVerifyCodeTask extends FLGenericTask<Boolean>
	{
		public GetPhoneVerifyCodeTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected Boolean getContent() throws HttpException 
		{
			// Sends the number and code fields as they are when the request runs.
			return VelronoApplication.mApi.sendVerifyCode(PhoneVerifyActivity.this, number, code);
		}

		@Override
		protected void onAnyError(int code, String msg) 
		{
			// Request errors show the message reported by the task.
			VelronoToast.makeText(PhoneVerifyActivity.this, msg, Toast.LENGTH_SHORT)
			.show();
		}

		@Override
		protected void onSuccess(Boolean result) 
		{
			if(result == null)
			{
				VelronoToast.makeText(PhoneVerifyActivity.this, getString(R.string.submit_fail), Toast.LENGTH_SHORT)
				.show();
			}
			else if(result == true)
			{
				setResult(RESULT_OK);
				finish();
			}
			else
			{	
				VelronoToast.makeText(PhoneVerifyActivity.this, getString(R.string.verify_code_error), Toast.LENGTH_SHORT)
				.show();
			}
		}
		@Override
		protected void onTaskBegin() {
			
		}

		@Override
		protected void onTaskFinished() {
			
		}
	}
}
