/*
 * Renews the stored login by sending the oauth id and verify code. On a true reply it extends the
 * expiry and hands the updated data to PageLoginController; on false it ends the login. The
 * refresh time is recorded after either outcome, while a request error is only logged.
 */
package com.velrono.android.asynctask;

import android.content.Context;
import android.widget.Toast;

import com.talteto.android.lib.R;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.service.PullService;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;

public class RenewTask extends FLGenericTask<Boolean> {
    /**
     * Changed in place by onSuccess, which sets its expiringTime.
     */
    private UserOAuthData oauth;

    public RenewTask(Context context, int taskCode, UserOAuthData oauth) {
        super(context, taskCode);
        this.oauth = oauth;
    }

    @Override
    protected Boolean getContent() throws HttpException {
        VelronoApi mApi = new VelronoApi(ctx);
        return mApi.renewVerifyCode(oauth.id, oauth.verifyCode);

    }

    @Override
    protected void onTaskFinished() {

    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        new AccessLogTask(ctx, 2000, errorCode, errorMsg).execute2();
    }

    @Override
    protected void onSuccess(Boolean result) {
        if (result) {
            // 14 * 24 * 3600 * 1000L is 1,209,600,000 ms, which is fourteen days. The int part
            // 1,209,600 is widened by the long literal, so the product does not overflow.
            oauth.expiringTime = System.currentTimeMillis() + 14 * 24 * 3600 * 1000L;
            PageLoginController.onRenewSuccess(ctx, oauth);
        } else {
            PageLoginController.onRenewFailed(ctx);
            new AccessLogTask(ctx, 2000, 2000, "").execute2();
            if (!VelronoConfig.isDebug) {
                VelronoToast.makeText(ctx, ctx.getString(R.string.account_expired), Toast.LENGTH_SHORT).show();
            }
        }
        // 更新最后一次renew token的时间
        PullService.saveUpdateTime(ctx, "TYPE_INTERFACE_REFRESH_LOGIN");
    }

}
