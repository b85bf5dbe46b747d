/*
 * Builds the GET parameters for a banner request keyed by an integer cid, and adds the user id
 * only when the login is valid. No POST body is built.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetZcBannerParam extends AbstractRequestParams {
	
	private int cid;
	
	public GetZcBannerParam(Context context) {
		super(context);
	}
	
    @Override
    protected Map<String, String> createGetRequestBundle() {
    	Map<String, String> params = new LinkedHashMap<String, String>();
        
        // cid is always sent, and an unset cid goes out as "0" because the int field defaults to
        // zero.
        params.put("cid", "" + cid);
        // Without a valid login the userid key is omitted entirely, rather than sent empty as in
        // GetChannelsParam.
        if (Utils.isUserOAuthValid()) {
        	params.put("userid", String.valueOf(VelronoApplication.userAuthdata.id));
        }
        return params;
    }
    
    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

}
