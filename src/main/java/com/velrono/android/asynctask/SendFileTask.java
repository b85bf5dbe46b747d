/*
 * Uploads the monitoring files described by a Bundle and forwards every task stage, including the
 * boolean upload result, to the listener.
 */
package com.velrono.android.asynctask;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;

/**
 * 上传监控数据库文件，成功与否交给 listener
 */
public class SendFileTask extends FLGenericTask<Boolean> {
    private Bundle files;
    private CallbackListener listener;

    public SendFileTask(Context ctx, Bundle files, CallbackListener listener) {
        super(ctx);
        this.files = files;
        this.listener = listener;
    }

    @Override
    protected Boolean getContent() throws HttpException {
        // The Bundle is passed on to VelronoApi unchanged.
        return new VelronoApi(ctx).sendMonitorFile(ctx, files);
    }

    @Override
    protected void onTaskBegin() {
        // Each hook calls the listener directly, so the listener must not be null.
        listener.requestStart();
    }

    @Override
    protected void onSuccess(Boolean result) {
        listener.requestSuccess(result);
    }

    @Override
    protected void onTaskFinished() {
        listener.requestEnd();
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        listener.requestError(errorCode, errorMsg);
    }

    /**
     * 即 AbstractController.IAdapter&lt;Boolean&gt;
     */
    public interface CallbackListener extends AbstractController.IAdapter<Boolean> {
    }
}
