/*
 * Receives WeChat SDK callbacks for this app. onCreate and onNewIntent both look up the social
 * SDK's WeChat handler and then let handleIntent dispatch the intent to onReq or onResp. Each
 * callback first forwards the event to that handler, when one was found, so the social SDK also
 * sees it. The activity then finishes. A successful auth response with a login or registration
 * state first opens the matching screen with the returned code.
 */
package com.bellara.android.apps.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bellara.android.apps.R;
import com.velrono.android.activity.BudouLoginActivity;
import com.velrono.android.activity.RegActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.util.VelronoConfig;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class WXEntryActivity extends BaseSherlockActivity implements
		IWXAPIEventHandler {

	public static String cd;
	private IWXAPI api;
	protected UMWXHandler mWxHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The false argument turns off the SDK's app signature check for this API instance.
		api = WXAPIFactory.createWXAPI(this, VelronoConfig.WEIXIN_LOGIN_APPID,
				false);

		// initWXHandler runs before handleIntent so mWxHandler is already set when the dispatched
		// callbacks forward the event.
		initWXHandler();

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent() calls return this new intent instead of the one that
		// created the activity.
		setIntent(intent);

		initWXHandler();

		api.handleIntent(intent, this);
	}

	protected void initWXHandler() {
		SocializeConfig socializeConfig = SocializeConfig.getSocializeConfig();
		SHARE_MEDIA platform = SocializeConfig.getSelectedPlatfrom();
		// The request code chooses which registered SSO handler to fetch: 10086 by default, 10085
		// when the selected platform is WEIXIN_CIRCLE.
		int requestCode = 10086;
		if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
			requestCode = 10085;
		}

		UMSsoHandler ssoHandler = socializeConfig.getSsoHandler(requestCode);
		// If the code maps to no handler or to another handler type, mWxHandler keeps its previous
		// value, which starts as null.
		if (ssoHandler instanceof UMWXHandler) {
			mWxHandler = (UMWXHandler) ssoHandler;
		}
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		if (mWxHandler != null) {
			mWxHandler.getWXEventHandler().onReq(req);
		}

		req.getType();
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {

		if (mWxHandler != null) {
			mWxHandler.getWXEventHandler().onResp(resp);
		}

		String state = null;
		switch (resp.errCode) {
		// Denied and cancelled auth responses are handled the same way, and each path through
		// these two cases reaches finish().
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if (resp instanceof SendAuth.Resp) {
				state = ((SendAuth.Resp) resp).state;
				if (state != null
						&& state.startsWith("fanliappwechatloginnopagetrack")) {
					String[] splitedStr = state.split("@");
					if (splitedStr == null) {
						break;
					}
				}
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (resp instanceof SendAuth.Resp) {
				state = ((SendAuth.Resp) resp).state;
				if (state != null
						&& state.startsWith("fanliappwechatloginnopagetrack")) {
					String[] splitedStr = state.split("@");
					if (splitedStr == null) {
						break;
					}
				}
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			// An auth response whose state is exactly "fanliappwechatlogintrack" or
			// "fanliappwechatregistertrack" starts the login or registration screen with the code.
			// Any other response only closes this activity.
			if (resp instanceof SendAuth.Resp) {
				// The code may be null here; it is passed on unchanged as the "weixin_code" extra.
				final String code = ((SendAuth.Resp) resp).code;
				state = ((SendAuth.Resp) resp).state;
				if (TextUtils.isEmpty(state)) {
					finish();
				} else if (state.equals("fanliappwechatlogintrack")
						|| state.equals("fanliappwechatregistertrack")) {
					Intent intentLogin = new Intent(this, state.equals("fanliappwechatlogintrack")
							? BudouLoginActivity.class : RegActivity.class);
					intentLogin.putExtra("weixin_code", code);
					// REORDER_TO_FRONT brings an already running instance of the target screen to
					// the front, and that instance gets this intent through onNewIntent.
					intentLogin
							.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intentLogin);
					// The target screen slides in from the bottom; 0 means no exit animation for
					// this activity.
					overridePendingTransition(R.anim.slide_in_from_bottom, 0);
				}
			}
			finish();
			break;
		default:
			finish();
			break;
		}
	}

}
