package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.BudouCookieUploadParam;

/**
 * Uploads a cookie tied to the current user and forwards every callback to the listener. The
 * listener is called unguarded, so it must not be null.
 */
public class BudouCookieUploadTask extends FLGenericTask<Boolean> {
    private AbstractController.IAdapter<Boolean> listener;
    private String cookie;

    public BudouCookieUploadTask(Context ctx, String cookie,
                                 AbstractController.IAdapter<Boolean> listener) {
        super(ctx);
        this.listener = listener;
        this.cookie = cookie;
    }

    @Override
    protected Boolean getContent() throws HttpException {
        VelronoApi velronoApi = new VelronoApi(ctx);

        BudouCookieUploadParam param = new BudouCookieUploadParam(ctx);

        param.setCookie(cookie);
        // Id and oauth code come from global auth data, which must be non-null here.
        param.setUid(String.valueOf(VelronoApplication.userAuthdata.id));
        param.setOauth_code(VelronoApplication.userAuthdata.verifyCode);
        return velronoApi.uploadCookie(param);
    }

    @Override
    protected void onTaskBegin() {
        listener.requestStart();
    }

    @Override
    protected void onSuccess(Boolean isSuccess) {
        listener.requestSuccess(isSuccess);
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
