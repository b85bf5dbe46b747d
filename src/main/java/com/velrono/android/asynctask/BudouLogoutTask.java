package com.velrono.android.asynctask;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.BudouLogoutParam;

public class BudouLogoutTask extends FLGenericTask<String> {
    private String TAG = "BudouLogoutTask";

    private String userId;
    private String verifyCode;
    private LogoutListener mListener;

    /**
     * Sets no listener, userId or verifyCode. The ids stay null, and only the listener can be
     * supplied later through setListener.
     */
    public BudouLogoutTask(Context ctx, int threadPriority) {
        super(ctx, threadPriority);
    }

    public BudouLogoutTask(Context ctx, LogoutListener listener, String userId, String verifyCode) {
        super(ctx);
        this.mListener = listener;
        this.userId = userId;
        this.verifyCode = verifyCode;
    }

    @Override
    protected String getContent() throws HttpException {
        BudouLogoutParam params = new BudouLogoutParam(ctx);
        params.setUserId(userId);
        params.setOauthCode(verifyCode);

        VelronoApi api = new VelronoApi(ctx);
        return api.logout(params);
    }

    @Override
    protected void onTaskBegin() {

    }

    @Override
    protected void onSuccess(String result) {
        // A null or empty result counts as neither success nor error, so the listener gets no
        // call.
        if (!TextUtils.isEmpty(result) && mListener != null) {
            mListener.onSuccess(result);
        }
    }

    @Override
    protected void onTaskFinished() {

    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        // Errors are reported only when a listener is set.
        if (mListener != null) {
            mListener.onException(errorCode, errorMsg);
        }
    }

    public interface LogoutListener {
        void onSuccess(String result);

        void onException(int errorCode, String errorMsg);
    }

    public void setListener(LogoutListener listener) {
        this.mListener = listener;
    }
}
