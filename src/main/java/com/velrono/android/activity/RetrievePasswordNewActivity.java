/*
 * Sets a new password after retrieval, using the "mail_address", "code" and "type" extras passed
 * in by the verification-code screen. After local checks, MailTask sends the address, code, new
 * password and type through sendNewPassword. If the server returns true, the controller is asked
 * for a dynamic key. dmKeyListener uses that key to build a DES login serial and logs in with
 * requestLoginByDm. loginListener then saves the credentials, records the login and opens the main
 * tab screen. The steps run strictly in that order: change password, get the key, log in. Each
 * step shows the progress bar while it runs.
 */
package com.velrono.android.activity;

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
import com.velrono.android.bean.UserLoginData;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.util.DES;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;

public class RetrievePasswordNewActivity extends BaseSherlockSubActivity {

    private EditText setPwdEdit;

    private EditText conPwdEdit;

    private Button modifyPwdBtn;

    /**
     * Kept in a field so cancelTask can stop a password request that is still running.
     */
    private MailTask mTask;

    private String mailAddress;

    private String code;

    /**
     * -1 when the extra is missing. Otherwise it is passed unchanged to sendNewPassword, and the
     * verification-code screen supplies 1.
     */
    private int type;

    /**
     * Last step of the chain. On success it saves the address with the plain trimmed password from
     * the field, then opens the main tab activity with FLAG_ACTIVITY_CLEAR_TOP so the retrieval
     * screens above it are cleared.
     */
    private AbstractController.IAdapter<UserOAuthData> loginListener = new PageLoginController.LoginAdapter() {

        @Override
        public void requestStart() {
            showProgressBar();
        }

        @Override
        public void requestEnd() {
            hideProgressBar();
        }

        @Override
        public void requestError(int serverCode, String showMsg) {
            VelronoToast.makeText(RetrievePasswordNewActivity.this, showMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void requestSuccess(UserOAuthData data) {
            VelronoPerference.saveUserLoginData(RetrievePasswordNewActivity.this, new UserLoginData(mailAddress,
                setPwdEdit.getText().toString().trim()));
            PageLoginController.onLoginSuccess(RetrievePasswordNewActivity.this, data);
            startActivity(new Intent(RetrievePasswordNewActivity.this, VelronoApplication.mIGetActivityClass
                .getMainTabActivity()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    };

    /**
     * Second step of the chain, run after the password change succeeds. The dynamic key it
     * receives is used to sign the login request.
     */
    private AbstractController.IAdapter<String> dmKeyListener = new PageLoginController.DmKeyAdapter() {

        @Override
        public void requestStart() {
            showProgressBar();
        }

        @Override
        public void requestEnd() {
            hideProgressBar();
        }

        @Override
        public void requestError(int serverCode, String showMsg) {
            VelronoToast.makeText(RetrievePasswordNewActivity.this, showMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void requestSuccess(String dmKey) {
            // If building the serial fails for any reason, loginSn falls back to "".
            // requestLoginByDm is still called, with the empty serial.
            String loginSn = "";
            try {
                String email = mailAddress;
                String case_pass = Utils.getMD5Str(setPwdEdit.getText().toString().trim());
                String imei = Utils.getIMEI(RetrievePasswordNewActivity.this);
                String mac = Utils.getLocalMacAddress(RetrievePasswordNewActivity.this);
                // The text encoded with dmKey joins, in this order, the address, the MD5 of the
                // trimmed new password, the IMEI and the MAC address. The login call below sends
                // the same parts separately.
                loginSn = DES.encode(dmKey, email + case_pass + imei + mac);
            } catch (Exception e) {
                loginSn = "";
                e.printStackTrace();
            }
            ((PageLoginController) controller).requestLoginByDm(Utils.getIMEI(RetrievePasswordNewActivity.this),
                Utils.getLocalMacAddress(RetrievePasswordNewActivity.this), mailAddress, Utils.getMD5Str(
                    setPwdEdit.getText().toString().trim()), Utils.getUUID(RetrievePasswordNewActivity.this),
                "", "", loginSn);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        mailAddress = intent.getStringExtra("mail_address");
        code = intent.getStringExtra("code");
        type = intent.getIntExtra("type", -1);

        setContentView(R.layout.activity_retrieve_password_new);
        getSupportActionBar().setTitle(getText(R.string.retrieve_pwd_title));
        setThemeTitle(this, R.string.retrieve_pwd_title, null);
        // 成员变量初始化
        setPwdEdit = (EditText) findViewById(R.id.set_pwd);// 新密码
        conPwdEdit = (EditText) findViewById(R.id.confirm_pwd);// 确认新密码
        modifyPwdBtn = (Button) findViewById(R.id.btn_modify);

        modifyPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String setPwdTxt = setPwdEdit.getText().toString().trim();
                String conPwdTxt = conPwdEdit.getText().toString().trim();

                // Both fields must be non-empty and pass Utils.validatePwd. If either fails, both
                // fields are cleared and a generic input error is shown.
                if (!TextUtils.isEmpty(setPwdTxt) && Utils.validatePwd(setPwdTxt) && !TextUtils.isEmpty(conPwdTxt)
                    && Utils.validatePwd(conPwdTxt)) {
                    // A mismatch only shows a toast and keeps both fields, so the user can correct
                    // one of them.
                    if (!setPwdTxt.equals(conPwdTxt)) {
                        VelronoToast.makeText(RetrievePasswordNewActivity.this,
                            RetrievePasswordNewActivity.this.getString(R.string.pwd_not_same), Toast.LENGTH_SHORT)
                            .show();
                    } else {
                        // The length bounds from RegActivity are inclusive at both ends. A length
                        // outside them shows the password tips instead of sending anything.
                        if (setPwdTxt.length() >= RegActivity.PWD_MIN_LENGTH && setPwdTxt.length() <= RegActivity.PWD_MAX_LENGTH) {
                            setNewPwd();
                        } else {
                            VelronoToast.makeText(RetrievePasswordNewActivity.this,
                                RetrievePasswordNewActivity.this.getString(R.string.pwd_tips), Toast.LENGTH_SHORT)
                                .show();
                        }
                    }
                } else {
                    VelronoToast.makeText(RetrievePasswordNewActivity.this, R.string.retrieve_pwd_input_error,
                        Toast.LENGTH_SHORT).show();
                    setPwdEdit.setText("");
                    conPwdEdit.setText("");
                }
            }
        });

        // controller is created with both listeners before super.onCreate. MailTask and
        // dmKeyListener later cast this same field to PageLoginController to run the next step.
        controller = new PageLoginController(this, null, null, loginListener, null, null, dmKeyListener);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {

    }

    /**
     * Each tap starts a fresh MailTask and replaces mTask, so cancelTask reaches only the most
     * recent one.
     */
    private void setNewPwd() {
        mTask = new MailTask(this);
        mTask.execute2();
    }

    private class MailTask extends FLGenericTask<Boolean> {

        public MailTask(final Context ctx) {
            super(ctx);
        }

        @Override
        protected Boolean getContent() throws HttpException {
            // The password is read from the field when the task runs, so it is the same trimmed
            // text the later login and saved credentials use, as long as the field is not edited
            // in between.
            final VelronoApi mApi = new VelronoApi(RetrievePasswordNewActivity.this);
            return mApi.sendNewPassword(RetrievePasswordNewActivity.this, mailAddress, code, setPwdEdit.getText()
                .toString().trim(), type);
        }

        @Override
        protected void onSuccess(final Boolean result) {
            // Only true starts the dynamic-key request with the IMEI and MAC, which leads on to
            // the automatic login. false only shows the failure toast.
            if (result) {
                VelronoToast.makeText(RetrievePasswordNewActivity.this,
                    RetrievePasswordNewActivity.this.getString(R.string.modify_success), Toast.LENGTH_SHORT)
                    .show();

                // 动态密钥
                ((PageLoginController) controller).requestDynamicKey(Utils.getIMEI(RetrievePasswordNewActivity.this),
                    Utils.getLocalMacAddress(RetrievePasswordNewActivity.this));
            } else {
                VelronoToast.makeText(RetrievePasswordNewActivity.this,
                    RetrievePasswordNewActivity.this.getString(R.string.modify_fail), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Server and network errors show the message supplied by the task framework, and the login
         * chain is not started.
         */
        @Override
        protected void onAnyError(final int serverCode, final String showMsg) {
            VelronoToast.makeText(RetrievePasswordNewActivity.this, showMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onTaskBegin() {
            RetrievePasswordNewActivity.this.showProgressBar();
        }

        @Override
        protected void onTaskFinished() {
            RetrievePasswordNewActivity.this.hideProgressBar();
        }
    }

    @Override
    protected void cancelTask() {
        // The running password request is cancelled before the base class does its own
        // cancellation.
        Utils.cancelTask(mTask);
        super.cancelTask();
    }

}
