/*
 * Registers a user by email, sending user name, email, password and refurl through
 * UserApi.userRegister. Each lifecycle hook is forwarded to a UserRegAdapter: requestStart when
 * the task begins, requestSuccess with the RegisterBean, requestError with code and message, and
 * requestEnd when it finishes.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.api.UserApi;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.HttpException;

/**
 * 邮箱注册
 */
public class UserRegTask extends FLGenericTask<RegisterBean> {
    private String userName;
    private String email;
    private String pwd;
    private String refurl;
    /**
     * Never checked for null, and every hook calls it, so callers must always pass an adapter.
     */
    private PageLoginController.UserRegAdapter userRegListener;

    public UserRegTask(Context ctx, String userName, String email, String pwd, String refurl,
                       PageLoginController.UserRegAdapter userRegListener) {
        super(ctx);
        this.userName = userName;
        this.email = email;
        this.pwd = pwd;
        this.refurl = refurl;
        this.userRegListener = userRegListener;
    }

    @Override
    protected RegisterBean getContent() throws HttpException {
        // refurl is passed through as given; nothing here validates any of the four values.
        return new UserApi(ctx).userRegister(userName, email, pwd, refurl);
    }

    @Override
    protected void onTaskBegin() {
        userRegListener.requestStart();
    }

    @Override
    protected void onSuccess(RegisterBean result) {
        userRegListener.requestSuccess(result);
    }

    @Override
    protected void onTaskFinished() {
        userRegListener.requestEnd();
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        userRegListener.requestError(errorCode, errorMsg);
    }
}
