package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLAsyncTask;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.SendAccessLogParam;

/**
 * Sends one access-log entry. Every callback is empty, so the caller never hears whether the
 * report succeeded or failed.
 */
public class AccessLogTask extends FLGenericTask<Void> {
    public static final int PUSH_MARKETING_CLICK = 1000;
    public static final int PUSH_MESSAGE_CLICK = 1001;
    public static final int PUSH_MARKETING_SHOW = 1002;
    public static final int PUSH_MESSAGE_SHOW = 1003;
    public static final int WEB_EXC_SHOW = 1100;

    public static final int API_RENEW = 2000;
    public static final int API_LOGIN_FAIL = 2001;
    public static final int API_SELECT = 2010;

    public static final int API_CHANNEL = 3000;
    public static final int API_GO_URL = 3001;

    public static final int CAMERA_ERROR = 4000;

    public static final int TAOBAO_ORDER_ERROR = 4100;

    private int type;
    private String log;
    private int code;

    public AccessLogTask(Context ctx, int type, int errorCode, String log) {
        // Runs at background thread priority. The other tasks here use the single-argument base
        // constructor.
        super(ctx, FLAsyncTask.THREAD_PRIORITY_BACKGROUND);
        this.type = type;
        this.log = log;
        this.code = errorCode;
    }

    @Override
    protected Void getContent() throws HttpException {
        SendAccessLogParam param = new SendAccessLogParam(ctx);
        // Code and type are sent as decimal strings. For example, type 2001 with errorCode 5 sends
        // report_type "2001" and code "5".
        param.setCode("" + code);
        param.setMsg(log);
        param.setReport_type("" + type);
        VelronoApi.getInstance(ctx).sendAccessLog(param);
        return null;
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onSuccess(Void content) {
    }

    @Override
    protected void onTaskFinished() {
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
    }
}
