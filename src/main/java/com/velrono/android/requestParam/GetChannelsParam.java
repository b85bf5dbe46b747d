/*
 * Assembles the GET parameters for a channel-list request. These are fixed position and platform
 * values, two timestamps, a market id from Utils and the user id when the login is valid. Both
 * timestamps default to "0" when unset or empty, and no POST body is built.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetChannelsParam extends AbstractRequestParams {
	
	private String last_visit_api_time;
	private String open_app_time;
	
	public GetChannelsParam(Context context) {
		super(context);
	}
	
	/**
	 * Returns "0" for a null or empty value and stores that default back into the field, so later
	 * reads also see "0".
	 */
	public String getLast_visit_api_time() {
		if (TextUtils.isEmpty(last_visit_api_time)){
			last_visit_api_time = "0";
		}
		return last_visit_api_time;
	}
	
	public void setLast_visit_api_time(String last_visit_api_time) {
		this.last_visit_api_time = last_visit_api_time;
	}
	
	public String getOpen_app_time() {
		if (TextUtils.isEmpty(open_app_time)){
			open_app_time = "0";
		}
		return open_app_time;
	}
	
	public void setOpen_app_time(String open_app_time) {
		this.open_app_time = open_app_time;
	}
	
    @Override
    protected Map<String, String> createGetRequestBundle() {

        Map<String, String> params = new LinkedHashMap<String, String>();
        
        params.put("position", "2");
        params.put("platform", "android");
        params.put("open_app_time", getOpen_app_time());
        params.put("last_visit_api_time", getLast_visit_api_time());
        params.put("mc", Utils.getMarketId(context));
        // uid is the logged-in user's id as text, so id 42 gives "42". Without a valid login the
        // key is still sent, with an empty value.
        params.put("uid", Utils.isUserOAuthValid() ? "" + VelronoApplication.userAuthdata.id : "");
        
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

}
