/*
 * Asks the server whether login needs an image captcha, and forwards each task stage to the given
 * IAdapter.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.api.UserApi;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;

/**
 * 查询登录是否需要图片验证码
 */
public class CheckingNeedVerifyTask extends FLGenericTask<Boolean> {
    private AbstractController.IAdapter<Boolean> listener;

    public CheckingNeedVerifyTask(Context ctx, AbstractController.IAdapter<Boolean> listener) {
        super(ctx);
        this.listener = listener;
    }

    @Override
    protected Boolean getContent() throws HttpException {
        return new UserApi(ctx).CheckingNeedVerify();
    }

    /**
     * Each lifecycle hook maps one-to-one onto an IAdapter call, so the listener must not be null.
     */
    @Override
    protected void onTaskBegin() {
        listener.requestStart();
    }

    /**
     * Receives the server's answer: true means a captcha is needed.
     */
    @Override
    protected void onSuccess(Boolean needVerify) {
        listener.requestSuccess(needVerify);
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
