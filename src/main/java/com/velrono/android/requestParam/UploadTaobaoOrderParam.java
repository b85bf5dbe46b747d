/*
 * Prepares an order upload in two parts: the body goes into the POST bundle, while the query
 * carries the uid and a signature under smg. The signature is derived from the uid and the start
 * of the body. It is the MD5 hex digest of "body=<up to 50 chars>&uid=<uid>", upper-cased and then
 * DES-encoded.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.dynamic.MD5;
import com.velrono.android.util.DES;
import com.velrono.android.util.VelronoLog;

import java.util.LinkedHashMap;
import java.util.Map;

public class UploadTaobaoOrderParam extends AbstractJavaServerParams {

	private String uid;
	/** smg = DES(MD5(body=X&uid=X)) （body去前50字符） */
	private String smg;
	private String body;

	public UploadTaobaoOrderParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", uid);
		// The signature is added only when both uid and body are non-empty. Otherwise the query
		// carries just uid, which may itself be null.
		if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(body)) {
			String bodyStr = "body=";
			//超过50字符截取头部50个字符
			if (body.length() <= 50) {
				bodyStr += body;
			} else {
				bodyStr += body.substring(0, 50);
			}
			VelronoLog.w("upload", "body:" + bodyStr);
			String bodyMd5 = MD5.hexdigest(bodyStr + "&uid=" + uid);
			// If DES encoding throws, the exception is printed and smg is left out, so the
			// returned map holds only uid.
			try {
				String desStr = DES.encode("YOUR_KEY", bodyMd5.toUpperCase());
				params.put("smg", desStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		//POST方法需要设置的参数
		Bundle param = new Bundle();
		// A null body yields an empty bundle rather than null, unlike the other parameter classes
		// here that return null.
		if (body != null) {
			param.putString("body", body);
		}
		return param;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSmg() {
		return smg;
	}

	public void setSmg(String smg) {
		this.smg = smg;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

}
