/*
 * Runs a login request built from device and account identifiers and reports every stage to a
 * PageLoginController.LoginAdapter. The constructor only stores values. getContent copies them
 * into a LoginByDynamicKeyParam and calls VelronoBusiness.loginByDm. The lifecycle hooks forward
 * start, success with the UserOAuthData, error code and message, and end to the listener.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.LoginByDynamicKeyParam;
import com.velrono.android.util.VelronoLog;

public class LoginByDmTask extends FLGenericTask<UserOAuthData> {
    private Context context;
    private String device;
    private String username;
    private String userpassword;
    private String sn;
    private String mac;
    private String flUuid;
    private String idfa;
    private String idfv;
    /**
     * Must not be null, because all four lifecycle hooks call it without a check.
     */
    private PageLoginController.LoginAdapter loginListener;

    public LoginByDmTask(Context context, String device, String username, String userPassword,
                         String sn, String macAddress, String flUuid, String idfa, String idfv,
                         PageLoginController.LoginAdapter loginListener) {
        super(context);
        this.context = context;
        this.device = device;
        this.username = username;
        this.userpassword = userPassword;
        this.sn = sn;
        this.mac = macAddress;
        this.flUuid = flUuid;
        this.idfa = idfa;
        this.idfv = idfv;
        this.loginListener = loginListener;
    }


    @Override
    protected UserOAuthData getContent() throws HttpException {
        VelronoLog.i("Velrono", sn);
        // Each setter receives the constructor argument of the matching name, with macAddress
        // stored as mac.
        LoginByDynamicKeyParam param = new LoginByDynamicKeyParam(context);
        param.setDeviceno(device);
        param.setFlUuid(flUuid);
        param.setIdfa(idfa);
        param.setIdfv(idfv);
        param.setMac(mac);
        param.setSn(sn);
        param.setUsername(username);
        param.setUserpassword(userpassword);
        return VelronoBusiness.getInstance(context).loginByDm(param);
    }

    @Override
    protected void onSuccess(UserOAuthData result) {
        loginListener.requestSuccess(result);
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        loginListener.requestError(errorCode, errorMsg);
    }

    @Override
    protected void onTaskBegin() {
        loginListener.requestStart();
    }

    @Override
    protected void onTaskFinished() {
        loginListener.requestEnd();
    }

}
