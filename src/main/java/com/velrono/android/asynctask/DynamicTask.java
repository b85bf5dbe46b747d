package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.dynamic.DynamicFacade;
import com.velrono.android.dynamic.DynamicInfo;
import com.velrono.android.dynamic.FileOperate;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.GetDynamicParam;

/**
 * Fetches dynamic info, sending the cached version when one exists. A non-null result is handed to
 * DynamicFacade.
 */
public class DynamicTask extends FLGenericTask<DynamicInfo> {

    public DynamicTask(Context ctx) {
        super(ctx);
    }

    @Override
    protected DynamicInfo getContent() throws HttpException {
        GetDynamicParam params = new GetDynamicParam(ctx);

        // The cached object may be absent. In that case luav is left unset.
        DynamicInfo dynamicInfo = (DynamicInfo) FileOperate
                .getSerializableObj(FileOperate.getDynamicInfoPath(ctx));

        if (dynamicInfo != null) {
            // The cached info's getV() value is sent as luav.
            params.setLuav(dynamicInfo.getV());
        }

        return VelronoApi.getInstance(ctx).getDynamicInfo(params);
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onSuccess(DynamicInfo content) {
        if (content != null) {
            // A null result and every error are ignored.
            DynamicFacade.getInstance().executeDynamicProcedure(content);
        }
    }

    @Override
    protected void onTaskFinished() {
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
    }

}
