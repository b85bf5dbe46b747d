package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.HttpException;

/**
 * Stores a listener that no method here calls.
 */
public class GetPassCodeTask extends
        FLGenericTask<String> {
    private Context context;
    private PageLoginController.GetPassCodeAdapter getPassCodeListener;

    public GetPassCodeTask(Context context, PageLoginController.GetPassCodeAdapter getPassCodeListener) {
        super(context);
        this.context = context;
        this.getPassCodeListener = getPassCodeListener;
    }

    @Override
    protected String getContent() throws HttpException {
        // Always yields null, and no request is made here.
        return null;
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onSuccess(String result) {
    }

    @Override
    protected void onTaskFinished() {
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
    }
}
