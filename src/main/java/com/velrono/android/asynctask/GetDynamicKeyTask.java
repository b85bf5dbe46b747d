package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.GetDynamicKeyParam;

/**
 * Fetches a key for the device number and mac through VelronoBusiness. All four callbacks go to the
 * listener, which must be non-null.
 */
public class GetDynamicKeyTask extends
        FLGenericTask<String> {

    private Context context;
    private String deviceno;
    private String mac;
    private PageLoginController.DmKeyAdapter dmKeyListener;

    public GetDynamicKeyTask(Context ctx, String deviceno, String mac, PageLoginController.DmKeyAdapter dmKeyListener) {
        super(ctx);
        // Holds the same Context passed to the base class.
        this.context = ctx;
        this.deviceno = deviceno;
        this.mac = mac;
        this.dmKeyListener = dmKeyListener;
    }

    @Override
    protected String getContent() throws HttpException {
        GetDynamicKeyParam param = new GetDynamicKeyParam(context);
        param.setDeviceno(deviceno);
        param.setMac(mac);

        return VelronoBusiness.getInstance(context).getDynamicKey(param);
    }

    @Override
    protected void onTaskBegin() {
        dmKeyListener.requestStart();
    }

    @Override
    protected void onSuccess(String key) {
        dmKeyListener.requestSuccess(key);
    }

    @Override
    protected void onTaskFinished() {
        dmKeyListener.requestEnd();
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        dmKeyListener.requestError(errorCode, errorMsg);
    }
}
