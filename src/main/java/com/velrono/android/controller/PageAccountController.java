/*
 * Fetches the current user's account in a background task and reports its progress to the listener
 * given at construction. On success the account and UserInfo's static dynamic bean are both
 * written to preferences before the listener hears of it, so the two preference getters then
 * return the fresh data. Every preference access and task start is skipped, or yields null, when
 * context is null.
 */
package com.velrono.android.controller;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.UserInfo;
import com.velrono.android.bean.UserInfoDynamicBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;

public class PageAccountController extends BaseController {
    private GetUserAccountTask task;
    private UserAdapter userListener;

    /**
     * The listener is cast to UserAdapter here, so passing any other IAdapter<UserInfo>
     * implementation throws ClassCastException at construction.
     */
    public PageAccountController(Context context, AbstractController.IAdapter<UserInfo> listener) {
        super(context);
        this.userListener = (UserAdapter) listener;
    }

    public interface UserAdapter extends AbstractController.IAdapter<UserInfo> {

    }

    public interface AccountInfoAdapter extends AbstractController.IAdapter<UserInfoDynamicBean> {

    }

    public void saveGuideVersion() {
        if (context != null) {
            VelronoPerference.saveGuideVersion(context, "NewAccountFragment",
                    Utils.getVersion(context, VelronoConfig.VELRONO_PACKAGE_NAME));
        }
    }

    private void saveUserInfo(UserInfoDynamicBean result) {
        if (context != null) {
            VelronoPerference.saveUserInfoDynamic(context, result);
        }
    }

    private void saveUserAccount(UserInfo result) {
        if (context != null) {
            VelronoPerference.saveUserInfoNew(context, result);
        }
    }

    public void requestUserAccountInfo() {
        if (context != null) {
            // Each call replaces the stored task, so stopRequest can cancel only the most recently
            // started one; earlier tasks keep running.
            task = new GetUserAccountTask(context);
            task.execute2();
        }
    }

    public UserInfoDynamicBean getUserInfoFromPreference() {
        if (context != null) {
            return VelronoPerference.getUserInfoDynamic(context);
        } else {
            return null;
        }
    }

    public UserInfo getUserAccountFromPreference() {
        if (context != null) {
            return VelronoPerference.getUserInfoNew(context);
        } else {
            return null;
        }
    }

    public void stopRequest() {
        Utils.cancelTask(task);
    }

    private class GetUserAccountTask extends FLGenericTask<UserInfo> {
        public GetUserAccountTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected UserInfo getContent() throws HttpException {
            VelronoApi api = new VelronoApi(PageAccountController.this.context);
            return api.getUseInfoNew();
        }

        @Override
        protected void onAnyError(int statusCode, String statusText) {
            userListener.requestError(statusCode, statusText);
        }

        @Override
        protected void onSuccess(UserInfo result) {
            // Both saves run before requestSuccess so a listener that reads preferences sees the
            // new values; the dynamic bean comes from UserInfo's static field, not from result.
            saveUserAccount(result);
            saveUserInfo(UserInfo.dynamicBean);
            userListener.requestSuccess(result);
        }

        @Override
        protected void onTaskBegin() {
            userListener.requestStart();
        }

        @Override
        protected void onTaskFinished() {
            userListener.requestEnd();
        }
    }
}
