/*
 * Shows the phone number a verification code was sent to, takes the code the user types, and
 * forwards phone and code to the next screen chosen by the int extra under RESOURCE_FROM: FROM_REG
 * opens PhoneRegPasswordActivity for a result, and FROM_PWD opens RetrievePasswordNewActivity. A
 * 60-second CountDownTimer keeps the resend button disabled while it counts the shared count field
 * down in the button's label. A resend tap after the countdown resets count, restarts the timer
 * and asks the server for a new code by the path that matches the source. When the registration
 * screen returns RESULT_OK, its RegisterBean is handed back to this screen's caller and this
 * screen finishes.
 */
package com.velrono.android.activity;

import android.content.Intent;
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
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.util.VelronoToast;

public class RegisterSubmitVerifyCodeActivity extends BaseSherlockSubActivity implements View.OnClickListener {

    private static final String TAG = RegisterSubmitVerifyCodeActivity.class.getSimpleName();

    public static final String PHONE_NUMBER_EXTRA = "phone_number_extra";

    public static final String CODE_NUMBER_EXTRA = "code_number_extra";

    /**
     * Sixty seconds in one-second ticks, which matches the starting value of count, so the label
     * and the timer run out together.
     */
    private static final int MILLIS_IN_FUTURE = 60000;

    private static final int COUNT_DOWN_INTERVAL = 1000;

    /**
     * Number shown in the resend label. Each timer tick lowers it by one, and requestVerifyCode
     * puts it back to 60 before starting a new countdown.
     */
    private int count = 60;

    public static final int FROM_REG = 1;
    public static final int FROM_PWD = 2;

    public static final String RESOURCE_FROM = "resource_from";

    private TextView mPhoneNumTextView;

    private EditText mVerifyCodeInputEdit;

    private Button mReSubmBtn;

    private Button mSubmitBtn;

    private String code;

    /**
     * Holds FROM_REG, FROM_PWD or -1 when the extra is missing. With -1 no title is set and a
     * submit does nothing, because both title and submit only branch on the two known values.
     */
    private int source;

    // 可视绑定标识，true表示当前注册该绑定可视
    private boolean isVisualBind;

    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        source = intent.getIntExtra(RESOURCE_FROM, -1);
        // Read only so it can be passed on unchanged to PhoneRegPasswordActivity on the
        // registration path.
        isVisualBind = intent.getBooleanExtra("visual_bind", false);

        // The layout has to be set before the findViewById calls below, or they would find no
        // views.
        setContentView(R.layout.acitivity_submit_verfiy_code);
        if (source == FROM_REG) {
            getSupportActionBar().setTitle(getText(R.string.register_title_new));
            setThemeTitle(this, R.string.register_title_new, null);
        } else if (source == FROM_PWD) {
            getSupportActionBar().setTitle(getText(R.string.retrieve_pwd_title));
            setThemeTitle(this, R.string.retrieve_pwd_title, null);
        }
        phoneNumber = intent.getStringExtra(PHONE_NUMBER_EXTRA);
        mPhoneNumTextView = (TextView) findViewById(R.id.phone_number);
        mVerifyCodeInputEdit = (EditText) findViewById(R.id.verify_code_input);
        mSubmitBtn = (Button) findViewById(R.id.submit_verify_code_btn);
        mReSubmBtn = (Button) findViewById(R.id.submit_redo_btn);
        // The resend button starts locked and gray, with the label already formatted from count
        // (60) so the text is right before the first tick arrives.
        mReSubmBtn.setClickable(false);
        mReSubmBtn.setEnabled(false);
        mReSubmBtn.setBackgroundResource(R.drawable.selector_btn_big_gray);
        mReSubmBtn.setText(String.format(getString(R.string.register_resubmit_verify_code_btn), count));

        mSubmitBtn.setOnClickListener(this);
        mReSubmBtn.setOnClickListener(this);
        startCountDown();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        // nothing to do
    }

    @Override
    public void onResume() {
        // The phone label is filled only when the extra was given. Otherwise the TextView keeps
        // whatever text the layout gives it.
        if (phoneNumber != null) {
            mPhoneNumTextView.setText(String.format(getString(R.string.register_submit_verify_code_phone_text),
                    phoneNumber));
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit_verify_code_btn) {
            // The code is trimmed first, so input made only of spaces counts as empty and shows
            // the hint toast instead of being submitted.
            code = mVerifyCodeInputEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(code)) {
                submitVerifyCode(code);
            } else {
                VelronoToast.makeText(this, R.string.register_edittext_verify_code_hint, Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (id == R.id.submit_redo_btn) {
            // Without a phone number a resend tap is ignored, and the countdown is not restarted.
            if (phoneNumber != null) {
                requestVerifyCode(phoneNumber);
            }
        }
    }

    /**
     * 开启倒计时
     */
    private void startCountDown() {
        // Each tick lowers count and rewrites the label. onFinish is the only place that unlocks
        // the button and turns it orange.
        new CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                count--;
                mReSubmBtn.setText(String.format(getString(R.string.register_resubmit_verify_code_btn), count));
            }

            @Override
            public void onFinish() {
                mReSubmBtn.setText(getString(R.string.register_resubmit_verify_code_clickable_btn));
                mReSubmBtn.setClickable(true);
                mReSubmBtn.setEnabled(true);
                mReSubmBtn.setBackgroundResource(R.drawable.selector_btn_big_orange);
            }
        }.start();
        // The button is locked again after start() because a restart from requestVerifyCode
        // happens while the button is orange and enabled after the previous countdown.
        mReSubmBtn.setBackgroundResource(R.drawable.selector_btn_big_gray);
        mReSubmBtn.setEnabled(false);
        mReSubmBtn.setClickable(false);
    }

    /**
     * 提交验证码
     * @param code
     */
    private void submitVerifyCode(String code) {
        if (source == FROM_REG) {
            Intent intent = new Intent(RegisterSubmitVerifyCodeActivity.this, PhoneRegPasswordActivity.class);
            intent.putExtra(PHONE_NUMBER_EXTRA, phoneNumber);
            intent.putExtra(CODE_NUMBER_EXTRA, code);
            intent.putExtra("visual_bind", isVisualBind);
            // Request code 0 is the one onActivityResult checks before passing the registration
            // result back.
            startActivityForResult(intent, 0);
        } else if (source == FROM_PWD) {
            Intent intent = new Intent(RegisterSubmitVerifyCodeActivity.this, RetrievePasswordNewActivity.class);
            // On the retrieval path the phone number goes under the "mail_address" key with type
            // 1. The screen is started without a result, so this activity stays on the stack.
            intent.putExtra("mail_address", phoneNumber);
            intent.putExtra("code", code);
            intent.putExtra("type", 1);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from request 0 is handled. Any other outcome leaves this screen open so
        // the user can try again.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            RegisterBean resultBean = (RegisterBean) data.getSerializableExtra("result");
            Intent resultIntent = new Intent();
            // The "result" extra is copied only when present, but RESULT_OK is returned either way
            // before finishing.
            if (resultBean != null) {
                resultIntent.putExtra("result", resultBean);
            }
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * 重求获取验证码
     */
    private void requestVerifyCode(String phone) {
        // count is reset before startCountDown so the label counts from 60 again, not from where
        // the last countdown stopped.
        count = 60;
        mReSubmBtn.setClickable(false);
        mReSubmBtn.setEnabled(false);
        startCountDown();
        // Retrieval re-sends through sendPhone, the same server call
        // RetrievePasswordByPhoneActivity uses. Registration goes through
        // PageLoginController.getPassCode, where only an error gives feedback, as a toast with the
        // server's message.
        if (source == FROM_PWD) {
            sendPhone(phone);
        } else if (source == FROM_REG) {
            new PageLoginController(this).getPassCode(phone, new PageLoginController.GetPassCodeAdapter() {
                @Override
                public void requestSuccess(Boolean sent) {
                }

                @Override
                public void requestError(int status, String errorMsg) {
                    VelronoToast.makeText(RegisterSubmitVerifyCodeActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void requestStart() {
                }

                @Override
                public void requestEnd() {
                }
            });
        }
    }

    private void sendPhone(String phone) {
        // The server call runs in doInBackground. An HttpException is only printed and leaves the
        // status null, which onPostExecute treats as failure.
        new FLAsyncTask<String>() {
            @Override
            protected String doInBackground(Void... params) {
                VelronoApi mApi = null;
                String mStatus = null;
                try {
                    mApi = new VelronoApi(RegisterSubmitVerifyCodeActivity.this);
                    mStatus = mApi.sendRetrievePwdMail(RegisterSubmitVerifyCodeActivity.this, phone, 1);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                return mStatus;
            }

            @Override
            protected void onPostExecute(String result) {
                // null shows the generic failure text, "1" means the code was sent and shows
                // nothing, and any other string is shown as the server's own message.
                if (result == null) {
                    VelronoToast
                        .makeText(
                            RegisterSubmitVerifyCodeActivity.this,
                            RegisterSubmitVerifyCodeActivity.this.getString(R.string.verify_code_failed),
                            Toast.LENGTH_SHORT).show();
                } else if (!result.equals("1")) {
                    VelronoToast.makeText(RegisterSubmitVerifyCodeActivity.this, result, Toast.LENGTH_SHORT).show();
                }
                super.onPostExecute(result);
            }
        }.execute2();
    }

    /**
     * Adds no behaviour of its own and only hands over to the base class.
     */
    @Override
    protected void cancelTask() {
        super.cancelTask();
    }

}
