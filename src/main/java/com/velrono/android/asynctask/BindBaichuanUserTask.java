package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.BindBaichuanUserParam;

/**
 * Binds the bcid to the given user. Only a true server result reaches the listener.
 */
public class BindBaichuanUserTask extends FLGenericTask<Boolean> {
    private ITaskListener listener;
    private String bcid;
    private String uid;
    private String verifyCode;

    public BindBaichuanUserTask(Context ctx, String bcid, String uid, String verifyCode) {
        super(ctx);
        this.bcid = bcid;
        this.uid = uid;
        this.verifyCode = verifyCode;
    }

    @Override
    protected Boolean getContent() throws HttpException {
        BindBaichuanUserParam param = new BindBaichuanUserParam(ctx);
        param.setUserid(uid);
        param.setBcid(bcid);
        param.setOauth_code(verifyCode);

        return VelronoApi.getInstance(ctx).bindBaichuanUser(param);
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onSuccess(Boolean content) {
        // Unboxing needs a non-null result. A false result, a missing listener, or any error
        // (onAnyError is empty) leaves the listener uncalled.
        if (content && listener != null) {
            listener.onSuccess(null);
        }
    }

    @Override
    protected void onTaskFinished() {
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
    }

    public ITaskListener getListener() {
        return listener;
    }

    /**
     * Must be set before success is delivered, or the result is dropped.
     */
    public void setListener(ITaskListener listener) {
        this.listener = listener;
    }
}
