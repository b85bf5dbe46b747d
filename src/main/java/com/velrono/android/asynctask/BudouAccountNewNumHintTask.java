package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.GetBudouAccountHintNumParam;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Fetches new-hint data for the logged-in user, covering local midnight today up to the request
 * time.
 */
public class BudouAccountNewNumHintTask extends FLGenericTask<JSONObject> {
    private String TAG = "BudouAccountNewNumHintTask";

    private NewHintListner mListener;

    public BudouAccountNewNumHintTask(Context ctx) {
        super(ctx);
    }

    public BudouAccountNewNumHintTask(Context ctx, NewHintListner listener) {
        this(ctx);
        this.mListener = listener;
    }

    @Override
    protected JSONObject getContent() throws HttpException {
        GetBudouAccountHintNumParam params = new GetBudouAccountHintNumParam(ctx);
        // Reads global auth data directly, so userAuthdata must be non-null when this runs.
        params.setUserId(String.valueOf(VelronoApplication.userAuthdata.id));
        params.setOauthCode(VelronoApplication.userAuthdata.verifyCode);
        params.setStartTime(String.valueOf(getStartTime()));
        params.setEndTime(String.valueOf(System.currentTimeMillis()));

        VelronoApi api = new VelronoApi(ctx);
        return api.getAccountNewHints(params);
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onSuccess(JSONObject json) {

        // A null result is dropped without calling onException. The listener is optional for both
        // outcomes.
        if (json != null && mListener != null) {
            mListener.onSuccess(json);
        }
    }

    @Override
    protected void onTaskFinished() {
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        if (mListener != null) {
            mListener.onException(errorCode, errorMsg);
        }
    }

    /**
     * Returns today's local midnight in epoch milliseconds, using the default time zone. For
     * example, a call at 15:42 yields the instant of 00:00:00.000 that day.
     */
    private Long getStartTime() {
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        return todayStart.getTime().getTime();
    }

    public interface NewHintListner {
        void onSuccess(JSONObject result);

        void onException(int errorCode, String errorMsg);
    }

}
