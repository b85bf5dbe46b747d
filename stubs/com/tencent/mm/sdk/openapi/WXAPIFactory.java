// Stand-in for the WeChat SDK: makes the IWXAPI, which answers a sign-in the way WeChat does (via the app's WXEntryActivity).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context, appId);
    }

    private static class StandInApi implements IWXAPI {

        private static final String KEY_TYPE = "_wxapi_command_type";
        private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
        private static final String KEY_CODE = "_wxapi_sendauth_resp_token";
        private static final String KEY_STATE = "_wxapi_sendauth_resp_state";

        private final Context context;
        private final String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        /** There is no WeChat to register with; the app id is the one given at creation. */
        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        /**
         * A sign-in is granted at once: like WeChat, this starts the app's
         * {package}.wxapi.WXEntryActivity with an answer carrying a code and the request's state.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendAuth.Req)) {
                return false;
            }
            long now = System.currentTimeMillis();
            Intent intent = new Intent().setClassName(context,
                    context.getPackageName() + ".wxapi.WXEntryActivity");
            intent.putExtra(KEY_TYPE, SendAuth.TYPE);
            intent.putExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            intent.putExtra(KEY_CODE, Long.toHexString(now)
                    + Integer.toHexString((appId + now).hashCode()));
            intent.putExtra(KEY_STATE, ((SendAuth.Req) req).state);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra(KEY_TYPE, 0) != SendAuth.TYPE) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            resp.code = intent.getStringExtra(KEY_CODE);
            resp.state = intent.getStringExtra(KEY_STATE);
            handler.onResp(resp);
            return true;
        }
    }
}
