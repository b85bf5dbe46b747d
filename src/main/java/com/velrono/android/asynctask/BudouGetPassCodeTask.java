package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.BudouPassCodeParam;

/**
 * Asks the server to send a verification code to the given phone number. Only success and error
 * reach the listener; start and end are not forwarded.
 */
public class BudouGetPassCodeTask extends
        FLGenericTask<Boolean> {
    private PageLoginController.GetPassCodeAdapter getPassCodeListener;
    private String phone;

    /**
     * The listener is used unguarded in onSuccess and onAnyError, so it must be non-null.
     */
    public BudouGetPassCodeTask(Context context, String phone, PageLoginController.GetPassCodeAdapter getPassCodeListener) {
        super(context);
        this.getPassCodeListener = getPassCodeListener;
        this.phone = phone;
    }

    @Override
    protected Boolean getContent() throws HttpException {
        VelronoApi velronoApi = new VelronoApi(ctx);
        BudouPassCodeParam param = new BudouPassCodeParam(ctx);
        param.setPhone(phone);

        // The Boolean result goes to the listener unchanged.
        return velronoApi.getVerifyCodeReg(ctx, param);
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onSuccess(Boolean isSend) {
        getPassCodeListener.requestSuccess(isSend);
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        getPassCodeListener.requestError(errorCode, errorMsg);
    }

    @Override
    protected void onTaskFinished() {
    }
}
