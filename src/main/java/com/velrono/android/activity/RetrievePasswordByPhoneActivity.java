/*
 * Takes a phone number for password retrieval, checks it, and asks the server to send a code
 * through sendRetrievePwdMail with type 1. While the request runs, a 30-second CodeCountDownTimer
 * held in mCountDownTimer keeps the confirm button locked and shows the seconds left. A reply of
 * "1" opens RegisterSubmitVerifyCodeActivity in FROM_PWD mode with the phone number. A null or any
 * other reply shows a toast, cancels the timer and unlocks the button at once. onDestroy cancels
 * any running timer so it cannot touch the button after the screen is gone.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talteto.android.lib.R;
import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLAsyncTask;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;

public class RetrievePasswordByPhoneActivity extends BaseSherlockSubActivity {

    private CountDownTimer mCountDownTimer;

    private EditText mPhoneEdit;

    private Button confirmBtn;

    /**
     * Thirty seconds of lockout, ticking once per second.
     */
    private static final int WAITING_MILLISECONDS_TIMEOUT = 30 * 1000; // 等待30秒

    private static final int WAITING_MILLISECONDS = 1 * 1000;

    /**
     * Set on every confirm tap. The success handler in sendPhone reads this field, not its own
     * parameter, to pass the number on.
     */
    String phoneStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_retrieve_password_phone);

        // 设置标题
        getSupportActionBar().setTitle(getText(R.string.retrieve_pwd_title));
        setThemeTitle(this, R.string.retrieve_pwd_title, null);
        // 成员变量初始化
        mPhoneEdit = (EditText) findViewById(R.id.set_phone);
        confirmBtn = (Button) findViewById(R.id.btn_confirm);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneStr = mPhoneEdit.getText().toString().trim();
                // Both an empty number and one that fails Utils.validatePhone give the same long
                // toast and clear the field, so the user retypes it from scratch.
                if(!TextUtils.isEmpty(phoneStr) && Utils.validatePhone(phoneStr)){
                    sendPhone(phoneStr);
                    // The countdown starts at the same time as the request, so the button is
                    // locked even before the server answers.
                    setUpCounter();
                } else {
                    VelronoToast.makeText(RetrievePasswordByPhoneActivity.this, R.string.retrieve_pwd_phone_input_error, Toast.LENGTH_LONG).show();
                    mPhoneEdit.setText("");
                }
            }
        });

        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void setUpCounter() {
        // Each call makes a new timer and replaces the reference, so cancel in onDestroy or
        // sendPhone reaches only the latest one.
        mCountDownTimer = new CodeCountDownTimer(WAITING_MILLISECONDS_TIMEOUT, WAITING_MILLISECONDS);
        mCountDownTimer.start();
    }

    private class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(final long millisInFuture, final long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            // Integer division gives whole seconds, for example 29400 ms left shows as 29. The
            // lock and the gray background are applied again on every tick.
            confirmBtn.setText(getResources().getString(R.string.retrieve_pwd_phone_btn) + "(" + millisUntilFinished / 1000 + ")");
            confirmBtn.setEnabled(false);
            confirmBtn.setBackgroundResource(R.drawable.selector_btn_big_gray);
        }

        @Override
        public void onFinish() {
            confirmBtn.setText(getResources().getString(R.string.retrieve_pwd_phone_btn));
            confirmBtn.setEnabled(true);
            confirmBtn.setBackgroundResource(R.drawable.selector_btn_big_orange);
        }
    }

    private void sendPhone(String phone) {
        new FLAsyncTask<String>() {
            @Override
            protected String doInBackground(Void... params) {
                VelronoApi mApi = null;
                String mStatus = null;
                try {
                    mApi = new VelronoApi(RetrievePasswordByPhoneActivity.this);
                    mStatus = mApi.sendRetrievePwdMail(RetrievePasswordByPhoneActivity.this, phone, 1);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                return mStatus;
            }

            @Override
            protected void onPostExecute(String result) {
                // Failure path: the timer is cancelled and the button is reset by hand, because
                // cancelling a CountDownTimer does not call onFinish.
                if (result == null) {
                    VelronoToast
                        .makeText(
                            RetrievePasswordByPhoneActivity.this,
                            RetrievePasswordByPhoneActivity.this.getString(R.string.verify_code_failed),
                            Toast.LENGTH_SHORT).show();
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    confirmBtn.setText(getResources().getString(R.string.retrieve_pwd_phone_btn));
                    confirmBtn.setEnabled(true);
                    confirmBtn.setBackgroundResource(R.drawable.selector_btn_big_orange);
                } else if (result.equals("1")) {
                    Intent intent = new Intent(RetrievePasswordByPhoneActivity.this, RegisterSubmitVerifyCodeActivity.class);
                    intent.putExtra(RegisterSubmitVerifyCodeActivity.RESOURCE_FROM, RegisterSubmitVerifyCodeActivity.FROM_PWD);
                    intent.putExtra(RegisterSubmitVerifyCodeActivity.PHONE_NUMBER_EXTRA, phoneStr);
                    RetrievePasswordByPhoneActivity.this.startActivity(intent);
                } else {
                    // Any reply other than "1" is shown as the server's message, then the button
                    // is unlocked the same way as on failure.
                    VelronoToast.makeText(RetrievePasswordByPhoneActivity.this, result, Toast.LENGTH_SHORT).show();
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    confirmBtn.setText(getResources().getString(R.string.retrieve_pwd_phone_btn));
                    confirmBtn.setEnabled(true);
                    confirmBtn.setBackgroundResource(R.drawable.selector_btn_big_orange);
                }
                super.onPostExecute(result);
            }
        }.execute2();
    }
}
