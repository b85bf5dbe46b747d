/*
 * Sends the given cart content to the server on a worker task and ignores both the result and any
 * error.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;

/**
 * 上报淘宝购物车数据（解析失败时上报错误信息），结果不通知
 */
public class SendCartDataTask extends FLGenericTask<Void> {
    private String content;

    public SendCartDataTask(Context ctx, String content) {
        super(ctx);
        this.content = content;
    }

    @Override
    protected Void getContent() throws HttpException {
        // Uses a fresh VelronoApi instance rather than a shared one.
        new VelronoApi(ctx).sendCartData(ctx, content);
        // Void has no value, so null is the only possible result.
        return null;
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onSuccess(Void result) {
    }

    @Override
    protected void onTaskFinished() {
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
    }
}
