/*
 * Fetches the logged-in user's profile on a worker task. The request carries the stored user id
 * and verify code; a response whose status is not "1" becomes an HttpException with the server's
 * info text. The data object goes to the optional listener, and errors go to its onException.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取登录用户的信息（data 中有 username），和 UserInfoFragment 使用同一个接口
 */
public class BudouUserInfoTask extends FLGenericTask<JSONObject> {
    private static final String USER_INFO_URL = "https://api.shop.example/api/user/getUserInfo";

    private UserInfoListener mListener;

    public BudouUserInfoTask(Context ctx, UserInfoListener listener) {
        super(ctx);
        this.mListener = listener;
    }

    @Override
    protected JSONObject getContent() throws HttpException {
        // Both values come from VelronoApplication.userAuthdata and are appended to the query as
        // they are.
        String url = USER_INFO_URL + "?userid=" + VelronoApplication.userAuthdata.id
                + "&oauth_code=" + VelronoApplication.userAuthdata.verifyCode;
        String result = VelronoApi.getInstance(ctx).openUrlByHttpClient(url);
        try {
            JSONObject json = new JSONObject(result);
            // optString also turns a numeric status 1 into "1", so both forms count as success.
            if (!"1".equals(json.optString("status"))) {
                throw new HttpException(json.optString("info"));
            }
            // Returns null when data is missing or is not an object, and the listener then
            // receives null.
            return json.optJSONObject("data");
        } catch (JSONException e) {
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
        } catch (NullPointerException e) {
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
        }
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onSuccess(JSONObject result) {
        // The listener is optional; without it, the result and any error are dropped.
        if (mListener != null) {
            mListener.onSuccess(result);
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
     * 与 BudouAccountNewNumHintTask.NewHintListner 相同：onSuccess(JSONObject) 和 onException(int, String)
     */
    public interface UserInfoListener extends BudouAccountNewNumHintTask.NewHintListner {
    }
}
