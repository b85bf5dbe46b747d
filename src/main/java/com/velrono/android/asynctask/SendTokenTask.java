/*
 * Sends the push registration token to the server, along with a reason, state and type wrapped in
 * GetPushMessageParam, through VelronoBusiness.sendDeviceToken. The integer "data" field of the
 * reply goes to an optional listener. Failures go to the listener's onException. The listener must
 * be set with setListener before the task runs, or the outcome is dropped.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.GetPushMessageParam;

import org.json.JSONObject;

/**
 * 把推送注册得到的 token 发给服务器，服务器返回的 data（1 表示成功）交给 listener
 */
public class SendTokenTask extends FLGenericTask<JSONObject> {
    private String reason;
    private String state;
    private String token;
    private String type;
    /**
     * May stay null; both callbacks check it before use.
     */
    private sendTokenTaskListener listener;

    public SendTokenTask(Context ctx, String reason, String state, String token, String type) {
        super(ctx);
        this.reason = reason;
        this.state = state;
        this.token = token;
        this.type = type;
    }

    public void setListener(sendTokenTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected JSONObject getContent() throws HttpException {
        GetPushMessageParam param = new GetPushMessageParam(ctx);
        param.setReason(reason);
        param.setState(state);
        param.setToken(token);
        param.setType(type);
        return VelronoBusiness.getInstance(ctx).sendDeviceToken(param);
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onSuccess(JSONObject result) {
        if (listener != null && result != null) {
            // optInt returns 0 when "data" is absent or not numeric, so the listener sees 0 rather
            // than an error. A null result produces no callback at all.
            listener.onSuccess(result.optInt("data"));
        }
    }

    @Override
    protected void onTaskFinished() {
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        // The error code and message are forwarded unchanged.
        if (listener != null) {
            listener.onException(errorCode, errorMsg);
        }
    }

    /**
     * Callback for the token upload: onSuccess gets the server's data value, onException gets the
     * error code and message.
     */
    public interface sendTokenTaskListener {
        void onSuccess(int result);

        void onException(int errorCode, String message);
    }
}
