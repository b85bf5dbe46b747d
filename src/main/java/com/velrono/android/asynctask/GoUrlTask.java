/*
 * Sends postData to the go-url API path. When the reply is non-empty, it turns on WebView cookie
 * acceptance and syncs cookies, then tells the optional GoUrlListener. Every error is logged
 * through AccessLogTask, and codes 5003 or 5004 also end the login through PageLoginController and
 * show the message in a toast.
 */
package com.velrono.android.asynctask;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;

public class GoUrlTask extends FLGenericTask<String> {

    private String postData;
    private GoUrlListener listener;

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public GoUrlTask(Context context, String postData) {
        super(context);
        this.postData = postData;
    }

    @Override
    protected String getContent() throws HttpException {
        // Without a valid OAuth session no request is made and null is returned. If onSuccess then
        // receives null it does nothing, so the listener gets neither callback.
        if (Utils.isUserOAuthValid()) {
            return VelronoApi.getInstance(ctx).goUrl(VelronoConfig.API_GO_URL_API_PATH, postData);
        } else
            return null;
    }

    @Override
    protected void onTaskBegin() {

    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        if (errorCode == 5003 || errorCode == 5004) {
            PageLoginController.onRenewFailed(ctx);
            Toast.makeText(ctx, errorMsg, Toast.LENGTH_LONG).show();
        }
        // Logging happens for every error code, before the listener is told.
        new AccessLogTask(ctx, AccessLogTask.API_GO_URL, errorCode, errorMsg).execute2();

        if (listener != null) {
            listener.onException(errorCode, errorMsg);
        }

    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onSuccess(String result) {

        // Cookies are enabled and synced before the listener's onSuccess runs.
        if (!TextUtils.isEmpty(result)) {
            // 如果调用了解析成功，就开启cookie功能
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptCookie(true);
            CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
            cookieSyncManager.sync();
            if (listener != null) {
                listener.onSuccess();
            }
        }

    }

    /**
     * Optional. Without a listener, the task still has its cookie, logging and login side effects.
     */
    public void setListener(GoUrlListener listener) {
        this.listener = listener;
    }

    public static interface GoUrlListener {
        public void onSuccess();

        public void onException(int errorCode, String errorMsg);
    }

    @Override
    protected void onTaskFinished() {

    }

}
