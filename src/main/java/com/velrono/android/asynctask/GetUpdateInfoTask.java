/*
 * Requests update information through VelronoBusiness and passes a non-null result to the optional
 * listener. Failures reach no listener.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.NewUpdateInfoBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.GetUpdateInfoParam;

/**
 * 检查版本更新，结果交给 listener（没有新版本时 mid 为 null），出错时不通知
 */
public class GetUpdateInfoTask extends FLGenericTask<NewUpdateInfoBean> {
    private UpdateInfoCallBackListener mListener;

    public GetUpdateInfoTask(Context ctx, UpdateInfoCallBackListener listener) {
        super(ctx);
        this.mListener = listener;
    }

    @Override
    protected NewUpdateInfoBean getContent() throws HttpException {
        GetUpdateInfoParam param = new GetUpdateInfoParam(ctx);
        return VelronoBusiness.getInstance(ctx).getUpdateInfo(param);
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onSuccess(NewUpdateInfoBean result) {
        // Nothing is delivered when the result is null or no listener was given.
        if (result != null && mListener != null) {
            mListener.onSuccess(result);
        }
    }

    @Override
    protected void onTaskFinished() {
    }

    /**
     * Errors are swallowed, so callers cannot tell a failed check from a missing result.
     */
    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
    }

    /**
     * The single callback, called only with a non-null result.
     */
    public interface UpdateInfoCallBackListener {
        void onSuccess(NewUpdateInfoBean result);
    }
}
