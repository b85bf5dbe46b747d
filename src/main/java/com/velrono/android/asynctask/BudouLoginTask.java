package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.BudouLoginParam;

/**
 * Logs in with a phone number and a verification code, and forwards all four callbacks. The
 * listener must be non-null because none are guarded.
 */
public class BudouLoginTask extends FLGenericTask<UserOAuthData> {
    private String phone;
    private String code;
    private PageLoginController.LoginAdapter listener;

    public BudouLoginTask(Context ctx, String phone, String code, PageLoginController.LoginAdapter listener) {
        super(ctx);
        this.phone = phone;
        this.code = code;
        this.listener = listener;
    }

    @Override
    protected UserOAuthData getContent() throws HttpException {
        BudouLoginParam param = new BudouLoginParam(ctx);
        param.setMobile(phone);
        // The code given to the constructor is sent as the rand code.
        param.setRandCode(code);

        VelronoApi velronoApi = new VelronoApi(ctx);
        return velronoApi.login(param);
    }

    @Override
    protected void onTaskBegin() {
        listener.requestStart();
    }

    @Override
    protected void onSuccess(UserOAuthData data) {
        // The data is passed through as is, even if it is null.
        listener.requestSuccess(data);
    }

    @Override
    protected void onTaskFinished() {
        listener.requestEnd();
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        listener.requestError(errorCode, errorMsg);
    }
}
